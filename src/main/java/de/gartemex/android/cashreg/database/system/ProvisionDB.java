/*
 * Manages name and rate rows in the "provision" table of the system content provider.
 * CreateDataBase inserts every two-token row of a raw resource chosen by language. UpdateDataBase
 * walks the same resource and writes row n onto row id n, inserting only where that id is missing.
 * Reads turn cursor rows into ProvRateData, with the rate decoded through EBCD, and UpdateProvData
 * writes text and rate back by record number. The bulk and backup calls pass straight through to
 * MyDBHelper with PROVISION_URI.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ProvisionDB extends MyDBHelper
{
	// Database Table Name
	final Uri	PROVISION_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"),"provision");
	
	/**************************************************************************
	 * Datebank Funktionen
	 **************************************************************************/
	public ProvisionDB()
	{
		DBContext = MainActivity.getMainContext();
	}

	public ProvisionDB(Context DbContext)
	{
		DBContext = DbContext;
	}

	//Datenbank erzeugen
	//
		public synchronized boolean CreateDataBase(String Language)
		{		
			int MacCounter = 10;	
			// German is the default resource; a Language matching none of the four strings keeps
			// it.
			InputStream Input = DBContext.getResources().openRawResource(R.raw.de_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
				Input = DBContext.getResources().openRawResource(R.raw.en_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
					Input = DBContext.getResources().openRawResource(R.raw.fr_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
					Input = DBContext.getResources().openRawResource(R.raw.sp_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
					Input = DBContext.getResources().openRawResource(R.raw.it_provision);
				
			Scanner KeyScanner = new Scanner(Input);
				
	 		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter,"Provision"));
			// Semicolons and line ends both split fields, so each row is simply the next two
			// tokens.
			KeyScanner.useDelimiter("[;\n]");
			while (KeyScanner.hasNext()) 
			{
				insertTitle(PROVISION_URI, getContentValues (KeyScanner));
				CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
			} 
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
			return true;
		}
	
	//Datenbank aktualisieren, fehlende Datensätze werden eingefügt
	//
	public synchronized boolean UpdateDataBase(String Language)
	{		
  			long		DataRecNo;
			int MacCounter = 10;	
			InputStream Input = DBContext.getResources().openRawResource(R.raw.de_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
				Input = DBContext.getResources().openRawResource(R.raw.en_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
					Input = DBContext.getResources().openRawResource(R.raw.fr_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
					Input = DBContext.getResources().openRawResource(R.raw.sp_provision);
			if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
					Input = DBContext.getResources().openRawResource(R.raw.it_provision);
				
			Scanner KeyScanner = new Scanner(Input);
				
			// Row ids are taken to start at 1 and follow the resource order one for one.
			DataRecNo = 1;
			
	 		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter,"Provision"));
			KeyScanner.useDelimiter("[;\n]");
			while (KeyScanner.hasNext()) 
			{
    			ContentValues Values = getContentValues (KeyScanner);
    			// An update count of zero or less means no row has that id, so the same values are
    			// inserted instead.
    			if (DBContext.getContentResolver().update(PROVISION_URI, Values, KEY_ROWID + "=?", new String[]{String.valueOf(DataRecNo++)}) <= 0)
    	    		DBContext.getContentResolver().insert(PROVISION_URI, Values);
				CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
			} 
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
			return true;
		}
	
	// Daten abfragen nach DB Datensatznummer abfragen
	//
	public ProvRateData GetProvisionByRecNo(long RecNo)
	{
		ProvRateData FuncData = new ProvRateData();
		
		Cursor DataCursor = getTitle(PROVISION_URI, RecNo);
		
		if(DataCursor.moveToFirst())
		{
			FuncData = GetCursorData(DataCursor, FuncData);
		}
		
		if (DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return FuncData;
	}

	// Alle Daten abfragen
	//
	public List<ProvRateData> GetAllProvisionData()
	{
		List<ProvRateData> AllData = new ArrayList<ProvRateData>();
				       	
		Cursor DataCursor = getAllTitles(PROVISION_URI);
		
		if (DataCursor.moveToFirst()) 
		{
	   		do
	   		{
	   			ProvRateData FuncData = new ProvRateData();
	   			AllData.add(GetCursorData(DataCursor, FuncData));
	     	}
	   		while (DataCursor.moveToNext());
	   	}
	   	
	   	if (DataCursor != null || !DataCursor.isClosed())
	   		DataCursor.close();
	   	
	   	return AllData;
	}

	// Daten zurückschreiben
	//
	public void UpdateProvData(List<ProvRateData> ProvData)
	{
		for (ProvRateData Data : ProvData)
		{
			ContentValues NewValue = new ContentValues();
			NewValue.put(KEY_NAME,	Data.ItemText);						// String
			// The rate is stored as EBCD's formatted amount string, which GetCursorData later
			// reads back from the blob column.
			NewValue.put(KEY_RATE,	Data.Rate.toFormatedAmountString(null));		// Rate
  	   		updateTitle(PROVISION_URI,	Data.DBRecNo, NewValue);
		}
	}
	
	//Datenbank löschen
	public void DoClearDatabase()
	{
		deleteTitleNotEqual(PROVISION_URI,0,KEY_ROWID);
	}
	/**************************************************************************
	 * Bulk Funktionen
	 **************************************************************************/
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(PROVISION_URI, ContentData);
	}

	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(PROVISION_URI, ContentData);
	}
	
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return  BulkInsert(PROVISION_URI, ContentData);
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(PROVISION_URI, ContentData);
	}

	
	public List<Integer> GetBackupItems()
	{
			List<Integer> AllData = new ArrayList<Integer>();

	    	String[] SortTitle = new String[]
    	    {
       			KEY_ROWID
    	    };
    	       	
	       	Cursor DataCursor = getAllTitles(PROVISION_URI, SortTitle);
	       	
	       	if (DataCursor.moveToFirst()) 
	       	{
	       		// Daten auslesen
	       		do
	       		{
	         			AllData.add(DataCursor.getInt(0));
	         	}
	       		while (DataCursor.moveToNext());
	       	}
	       	
	       	if (DataCursor != null || !DataCursor.isClosed())
	       		DataCursor.close();
	       	
	       	return AllData;
	}

	/**************************************************************************
	 * Datenbank Hilfsfunktionen
	 **************************************************************************/
    public ProvRateData GetCursorData(Cursor DBCursor, ProvRateData PGMData)
    {
		PGMData.DBRecNo 		= DBCursor.getInt(0);							// Datenbank Nummer
		PGMData.ItemText		= DBCursor.getString(KEY_NAME_IDNO);			// String
		PGMData.Rate.fromFormatedString(DBCursor.getBlob(KEY_RATE_IDNO));		// Rate as Blob

		return PGMData;
	}
    
    /**
     * Takes the next two tokens as name and rate. If the input ends after the name, the error is
     * logged and only the name is returned.
     */
    public ContentValues getContentValues(Scanner s)
    {
    	ContentValues Values = new ContentValues();
    	try 
    	{
			Values.put(KEY_NAME,s.next());				// String
			Values.put(KEY_RATE,s.next());				// Rate
		} 
		catch (NoSuchElementException e) 
		{
			LogCat.LogError("Scanner ProvisionDB");
		}
    	return Values; 
    }

   	/**
   	 * One provision row. DBRecNo stays 0 until it is filled from a cursor, and Rate always starts
   	 * as a new EBCD.
   	 */
   	public static final class ProvRateData
   	{
   		public	int		DBRecNo;				// Datenbank Nummer
   		public	String	ItemText;				// String
   		public	EBCD	Rate;					// Rate as EBCD

   		public ProvRateData ()
   		{
   			ItemText = new String();
   			Rate = new EBCD();
   		}
   	}
   		
   	private final String KEY_NAME		= "name";		// Bezeichnung
	private final String KEY_RATE		= "rate"; 

	/**
	 * Cursor positions, with the row id at 0, then name and rate in table order.
	 */
	private final int KEY_NAME_IDNO			= 1;
	private final int KEY_RATE_IDNO			= 2;
}
