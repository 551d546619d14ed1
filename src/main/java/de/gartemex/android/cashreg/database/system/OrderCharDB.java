/*
 * Keeps a fixed set of order character strings in the "orderchar" table of the system content
 * provider, addressed by record numbers from 1. CreateDataBase fills the table with blank entries
 * while sending progress messages to the CashnessActivity handler. UpgradeDB calls it when record
 * 1 is missing or cannot be read. Reads take the text from column 1, and UpdateOrderChar writes a
 * list back by position.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class OrderCharDB extends MyDBHelper {
	final Uri ORDERCHAR_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "orderchar");

	public final String KEY_STRING;
	/**
	 * Sent as the total in the first progress message; the insert loop uses the literal 99, which
	 * equals it.
	 */
	private int MAX_ITEMS = 99;

	public OrderCharDB() {
		KEY_STRING = "string";
		
		DBContext = MainActivity.getMainContext();
	}

	public OrderCharDB(Context context) {
		KEY_STRING = "string";

		DBContext = context;
	}

	// Creates 99 empty order character entries and reports the progress.
	public synchronized boolean CreateDataBase() {
		ContentValues OrderValue = new ContentValues();
		OrderValue.put(KEY_STRING, "                   ");

    	// Progress messages: first one with what set to 99 and a label, then what 1 once per
    	// inserted row, then what 0 when done.
    	CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MAX_ITEMS, "Order Character"));
		
		for (int count = 1; count <= 99; count++) {
			// The same ContentValues is reused for every insert, since each row gets the same
			// blank string.
			insertTitle(ORDERCHAR_URI, OrderValue);
	    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		
    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		   
		return true;
	}
	
	public synchronized boolean UpgradeDB() {
		try {
			// Record 1 serves as a probe: a missing row and an SQLException both lead to creating
			// the entries, and the method returns true either way.
			String CharData = GetCharDataDirect(1);
			if (CharData == null) {
				CreateDataBase();				
			}
		} catch (SQLException e) {
			CreateDataBase();
		}
		return true;
	}

	
	// Get the Order Character
	public String GetCharDataDirect(int OrderCharRec) {		
		String CharData = null;
		Cursor DataCursor = getTitle(ORDERCHAR_URI, OrderCharRec);
		if (DataCursor.moveToFirst()) {

			// Column 1 holds the string; null is returned when the record does not exist.
			CharData = DataCursor.getString(1);
			
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return CharData;
	}

	// Bildet Liste aller OrderCharData
	public List<String> GetAllOrderCharData() {		
		List<String> AllData = new ArrayList<String>();
		
		Cursor DataCursor = getAllTitles(ORDERCHAR_URI);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getString(1));
			} while (DataCursor.moveToNext());			
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return AllData;
	}
	
	
	public void UpdateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(ORDERCHAR_URI, DBRecNo, ContentData);
	}
	
	/**
	 * The list is written by position, element 0 to record 1, element 1 to record 2 and so on; a
	 * three-item list updates records 1 to 3 and leaves the rest. The key "string" equals
	 * KEY_STRING.
	 */
	public void UpdateOrderChar(List<String> MsgData) {
		int loop = 1;
		Iterator<String> ite = MsgData.iterator();
		
		while(ite.hasNext()) {
			ContentValues NewValue = new ContentValues();
			NewValue.put("string", ite.next());
			updateTitle(ORDERCHAR_URI, loop++, NewValue);
		}
	}

	public List<Integer> GetBackupItems() {		
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle = { KEY_ROWID };
		
		Cursor DataCursor = getAllTitles(ORDERCHAR_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());			
		} 
		
		if ((DataCursor != null) && (!DataCursor.isClosed()) ) DataCursor.close();		
		return AllData;
	}

	/**
	 * Takes the next token from the scanner as the string value; if the scanner is exhausted, the
	 * error is logged and an empty ContentValues is returned.
	 */
	public ContentValues getContentValues(Scanner s) {

		ContentValues GroupValues = new ContentValues();
		
		try {
			GroupValues.put("string", s.next());		

		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner OrderCharDB");
		} 
		
		return GroupValues;
	}

}
