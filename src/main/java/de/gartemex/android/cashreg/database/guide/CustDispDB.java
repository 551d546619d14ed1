/*
 * Loads customer-display guide texts from a language-specific raw resource into a content-provider
 * table and reads them back by guide id. CreateDataBase inserts every parsed record.
 * UpdateDataBase writes each record onto the row with the same position and inserts the record
 * when no row was updated. Both parse through getContentValues and report progress to
 * CashnessActivity.ProgressBarUpdate. GetCustDispMsg queries rows by guide id and passes their
 * text to an OutString. DBContext must be set by a constructor before any of these calls.
 */
package de.gartemex.android.cashreg.database.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.InputStream;
import java.util.Scanner;

public class CustDispDB extends MyDBHelper {
	
	/**
	 * Every insert, update and query in this class goes through this URI, so the provider must
	 * resolve its custguide path.
	 */
	final Uri CUSTDISP_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "custguide");
	
	private final String KEY_GUIDEID = "guideid";
	private final String KEY_STRING = "string";
	/**
	 * Cursor column index of the string column; it holds only if the provider returns the row id,
	 * guideid and string in that order.
	 */
	private final int KEY_STRING_IDNO = 2;
	
	public CustDispDB(){
 	   // The context comes from MainActivity, so getMainContext must already return a usable
 	   // context when this constructor runs.
 	   DBContext = MainActivity.getMainContext(); 
	}
	
	public CustDispDB(Context NewContext){		
	   DBContext = NewContext;
	}
	
	public synchronized boolean CreateDataBase(String Language){
		// German is the default and stays selected when Language matches none of the four
		// selection strings; a null Language throws at the first compareTo.
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_english))==0) Input = DBContext.getResources().openRawResource(R.raw.en_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_french))==0) Input = DBContext.getResources().openRawResource(R.raw.fr_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0) Input = DBContext.getResources().openRawResource(R.raw.sp_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0) Input = DBContext.getResources().openRawResource(R.raw.it_custguide);
		Scanner DataScanner = new Scanner(Input);
	    CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(2,"Customer Display Guide") );	        
		// Semicolons and newlines both split tokens, so a record is just the next two tokens: a
		// line "5;Welcome" gives guideid "5" and string "Welcome".
		DataScanner.useDelimiter("[;\n]");
		while(DataScanner.hasNext()) {
			DBContext.getContentResolver().insert(CUSTDISP_URI, getContentValues(DataScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;	
	}
	public synchronized boolean UpdateDataBase(String Language){
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_english))==0) Input = DBContext.getResources().openRawResource(R.raw.en_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_french))==0) Input = DBContext.getResources().openRawResource(R.raw.fr_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0) Input = DBContext.getResources().openRawResource(R.raw.sp_custguide);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0) Input = DBContext.getResources().openRawResource(R.raw.it_custguide);
		Scanner KeyScanner = new Scanner(Input);
		int DataRecNo = 1;
	    CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(2,"Customer Display Guide") );	   	 	
		KeyScanner.useDelimiter("[;\n]");
		while(KeyScanner.hasNext()) {
			ContentValues Values = getContentValues(KeyScanner);
			// File record n updates the row whose KEY_ROWID is n, counting from 1. If no such row
			// exists, the values are inserted instead, so row ids must follow the file's record
			// order.
			if(DBContext.getContentResolver().update(CUSTDISP_URI, Values, KEY_ROWID + "=" + DataRecNo++, null) <= 0)  
					DBContext.getContentResolver().insert(CUSTDISP_URI, Values);
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;	
	}
	
	private ContentValues getContentValues(Scanner s) {
		ContentValues GroupValues = new ContentValues();
		// Throws NoSuchElementException when the input ends after a guide id with no string token.
		GroupValues.put(KEY_GUIDEID , s.next());
		GroupValues.put(KEY_STRING , s.next());
		return GroupValues;
	}
	
	public OutString GetCustDispMsg(int MsgID) {
		Cursor DataCursor = null;
		OutString DispList = new OutString();
		DataCursor = getTitleByRecID(CUSTDISP_URI, MsgID, KEY_GUIDEID);
		// Each row returned for MsgID hands its string column to SetString, in cursor order. With
		// no row, the newly constructed OutString is returned unchanged.
		if (DataCursor.moveToFirst()) {
			do {
				DispList.SetString(DataCursor.getString(KEY_STRING_IDNO));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null)
			if (!DataCursor.isClosed())
				DataCursor.close();
		return DispList;
	}

}
