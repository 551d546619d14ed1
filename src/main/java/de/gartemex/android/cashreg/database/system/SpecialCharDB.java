/*
 * Stores the special character strings in a single-column provider table and keeps a static
 * in-memory copy for lookups by record number. CreateDataBase and UpdateDataBase read one string
 * per token from a language-specific raw file. GetCharDataFromDB and GetAllSpecialCharData serve
 * from the static list, loading it when IsInMemory is false; CreateDataBase and UpdateRecallMsg
 * clear the flag so the next read reloads. The Direct methods query the table every time.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class SpecialCharDB extends MyDBHelper
{
	final Uri SPECCHAR_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "specchar");
	
	/**
	 * Static, so every instance shares one cache; GetAllSpecialCharData hands out this list
	 * itself, so callers see later clears and reloads.
	 */
	public static List<String> SpcCharData = new ArrayList<String>();
	public static boolean IsInMemory = false;
	
	public final String KEY_STRING = "string";
	/**
	 * Used only as the progress bar maximum.
	 */
	private int MAX_ITEMS = 86;
	
	public SpecialCharDB()
	{
		DBContext = MainActivity.getMainContext();
	}
	
	public SpecialCharDB(Context context)
	{
		DBContext = context;
	}
	
	public synchronized boolean CreateDataBase(String Language)
	{
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_specialchar);

		//Sprache
		if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.en_specialchar);
		if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.fr_specialchar);
		if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.sp_specialchar);
		if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.it_specialchar);

		Scanner GroupScanner = new Scanner(Input);
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MAX_ITEMS,"Special Character"));
		GroupScanner.useDelimiter("[;\n]");
		while (GroupScanner.hasNext())
		{
			insertTitle(SPECCHAR_URI, getContentValues(GroupScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		
		IsInMemory = false;
		
		return true;
	}

	public synchronized boolean UpdateDataBase(String Language, int MsgNo)
	{
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_specialchar);

		//Sprache
		if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.en_specialchar);
		if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.fr_specialchar);
		if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.sp_specialchar);
		if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.it_specialchar);

		Scanner KeyScanner = new Scanner(Input);
		// Records are numbered from 1 in file order. MsgNo 0 writes every record, and any other
		// value writes only that record; for MsgNo 3 all records are still parsed to keep the
		// count, but only the third is written.
		int DataRecNo=1;
		
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MAX_ITEMS,"Special Character"));
		KeyScanner.useDelimiter("[;\n]");
		while (KeyScanner.hasNext())
		{
			ContentValues Values = getContentValues(KeyScanner);
			if(MsgNo == DataRecNo || MsgNo == 0)
			{
				// When updateTitle reports failure, for example because the row does not exist
				// yet, the record is inserted instead.
				if(!updateTitle(SPECCHAR_URI,DataRecNo, Values)) 
					insertTitle(SPECCHAR_URI, Values);
			}
			DataRecNo++;
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		
		return true;
	}

	public String GetCharDataDirect(int SpecialCharRec)
	{
		String CharData = new String();
		
		Cursor DataCursor = getTitle(SPECCHAR_URI,SpecialCharRec);
		if(DataCursor.moveToFirst())
		{
			// Column 1 holds the string; a missing row returns an empty string.
			CharData = DataCursor.getString(1);
		}
		if(DataCursor != null && !DataCursor.isClosed())
			DataCursor.close();
		
		return CharData;
	}

	public String GetCharDataFromDB(int SpecialCharRec)
	{
		String CharData = new String();
		ReadCharDataFromDB();
		// Record numbers are 1-based, so record 1 is index 0; this assumes getAllTitles returns
		// rows in record order. A number outside the list size makes List.get throw.
		CharData = SpcCharData.get(SpecialCharRec-1);
		return CharData;
	}

	private void ReadCharDataFromDB()
	{
		if(IsInMemory)
			return;
		UpdateAllCharData();
	}
	
	public void UpdateAllCharData()
	{
		SpcCharData.clear();
		Cursor DataCursor = getAllTitles(SPECCHAR_URI);
		if(DataCursor.moveToFirst())
		{
			do
			{
				SpcCharData.add(DataCursor.getString(1));
			}	while(DataCursor.moveToNext());
			// The flag is set only when at least one row was read, so an empty table is queried
			// again on every cached read.
			IsInMemory = true;
		}				
		if(DataCursor != null && !DataCursor.isClosed())
			DataCursor.close();
	}

	public List<String> GetAllCharDataDirect()
	{
		List<String> AllData = new ArrayList<String>();
		
		Cursor DataCursor = getAllTitles(SPECCHAR_URI);
		if(DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getString(1));
			}	while(DataCursor.moveToNext());
		}
		if(DataCursor != null && !DataCursor.isClosed())
			DataCursor.close();
		
		return AllData;
	}
	
	public List<String> GetAllSpecialCharData()
	{
		ReadCharDataFromDB();
		return SpcCharData;
	}

	//RecallMsg
	public void UpdateRecallMsg(List<String> MsgData)
	{
		Iterator<String> ite = MsgData.iterator();
		int loop=1;
		
		while(ite.hasNext())
		{
			ContentValues NewValue = new ContentValues();
			NewValue.put(KEY_STRING,ite.next()); 
			updateTitle(SPECCHAR_URI,loop++,NewValue); 
		}
		IsInMemory = false;
	}
	
	public void UpdateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(SPECCHAR_URI,DBRecNo,ContentData); 
	}
		
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle = new String[]{KEY_ROWID};
		
		Cursor DataCursor = getAllTitles(SPECCHAR_URI, SortTitle);
		if(DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));	
			}	while(DataCursor.moveToNext());
		}
		//Datenbank Cursor schließen (wichtig)
		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return AllData;
	}
	
	private ContentValues getContentValues(Scanner s) 
	{
		ContentValues GroupValues = new ContentValues();
		
		try
    	{
			// Each record is a single token, so one line or semicolon-separated field becomes one
			// row.
			GroupValues.put(KEY_STRING, s.next());
    	}
    	catch (NoSuchElementException e) 
        {
			LogCat.LogError("Scanner SpecCharDB");
        }
		
		return GroupValues;
	}

}
