/*
 * Keeps the production-day table of the order-entry content provider, where each row holds a row
 * id in column 0, a position in column 1 and a name in column 2. Lookups by position or record
 * number fill either a plain string or a ProdDaysData holder, and GetAllItems builds one holder
 * per row. Writes go through the inherited MyDBHelper helpers with ContentValues, which
 * getContentValues can build from a pair of scanned tokens. DBContext must be set by a constructor
 * before any call, since every query goes through its content resolver.
 */
package de.gartemex.android.cashreg.database.OrderEntry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ProductionDaysDB extends MyDBHelper{
	
    final Uri PRODUCTDAY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
    		"productday"); 
				  
	public final String KEY_POS       = "pos";
	public final String KEY_STRING     	= "name";
		
	/**
	 * Takes the context from MainActivity, so that context must already exist when this
	 * constructor runs.
	 */
	public ProductionDaysDB() {
		DBContext = MainActivity.getMainContext();
	}

	public ProductionDaysDB(Context Context) {
		DBContext   = Context;
	}
	
	/**
	 * Returns the name in column 2 of the first row whose pos equals the argument, or an empty
	 * string when no row matches.
	 */
	public String GetCharDataDirect(int SpecialCharRec) {
		String CharData = new String();
    	Cursor 	DataCursor;
		String 	where;
    	
		where      = KEY_POS + " = " + String.valueOf(SpecialCharRec);
		DataCursor =  DBContext.getContentResolver().query(PRODUCTDAY_URI, null, where, null, null);
    	if (DataCursor.moveToFirst()) 
			CharData = DataCursor.getString(2);
		
    	if((DataCursor != null) && (!DataCursor.isClosed()))
    		DataCursor.close();

		return CharData;
	}


	/**
	 * Fetches one row by record number through getTitle; DBRecNo is left at 0, and on no match the
	 * holder keeps Pos 0 and an empty name.
	 */
	public ProdDaysData GetDataByRecNo(int CharRec) {
		ProdDaysData Data = new ProdDaysData();
    	Cursor 		DataCursor;
    	
    	DataCursor = getTitle(PRODUCTDAY_URI,CharRec);
		if (DataCursor.moveToFirst()) {
			Data.Pos  			= DataCursor.getInt(1);
			Data.ProdDayName  	= DataCursor.getString(2);
		}
		if((DataCursor != null) && (!DataCursor.isClosed()))
			DataCursor.close();

		return Data;
	}
	
	/**
	 * Walks the cursor in its returned order and creates a new holder for each row, so the list
	 * entries never share state.
	 */
	public List<ProdDaysData> GetAllItems() {
		List<ProdDaysData> 	AllData = new ArrayList<ProdDaysData>();
		Cursor 		   		DataCursor;
		ProdDaysData		Data;

		DataCursor = getAllTitles(PRODUCTDAY_URI);
		if (DataCursor.moveToFirst()) {
			do {
				Data = new ProdDaysData();
				
				Data.DBRecNo       = DataCursor.getInt(0);
				Data.Pos  		   = DataCursor.getInt(1);
				Data.ProdDayName   = DataCursor.getString(2);

				AllData.add(Data);			
							
			} while (DataCursor.moveToNext());
		}
		if((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();
		
		return AllData;
	}

	public void UpdateData(int DBRecNo,ContentValues ContentData) {
		updateTitle(PRODUCTDAY_URI,DBRecNo,ContentData);	
		return;
	}

	/**
	 * Collects column 0 of every row, asking getAllTitles for order by KEY_ROWID.
	 */
	public List<Integer> GetBackupItems() {
    	List<Integer> 		AllData    = new ArrayList<Integer>();
    	Cursor 		   		DataCursor;
    	String SortTitle[] = {KEY_ROWID};
    	
    	DataCursor = getAllTitles(PRODUCTDAY_URI,SortTitle);
    	if (DataCursor.moveToFirst()) {
    		do {
    			AllData.add(DataCursor.getInt(0));			
    		} while (DataCursor.moveToNext());
    	}
    	if((DataCursor != null) || (!DataCursor.isClosed()))
    		DataCursor.close();
    	
		// On an empty table the caller still gets one entry, so the result is [1] rather than [].
		if (AllData.isEmpty())
			AllData.add(1);
    	
    	return AllData;
    }
	
	public void InsertData(ContentValues ContentData) {
		insertTitle(PRODUCTDAY_URI,ContentData);	
		
    	return;
    }
	
	public void DoClearDatabase() {
        DBContext.getContentResolver().delete(PRODUCTDAY_URI, null, null);

		return;
	}
	
    /**
     * Reads two whitespace-separated tokens, the first stored as pos and the second as name, both
     * as strings; for input "3 Monday" this gives pos "3" and name "Monday". If the scanner runs
     * out, the error is logged and whatever was stored so far is returned, for example pos only.
     */
    public ContentValues getContentValues(Scanner s) {
		ContentValues GroupValues = new ContentValues();
		
    	try {
	    	GroupValues.put(KEY_POS,  		s.next());
    		GroupValues.put(KEY_STRING, 	s.next());
	    	
    	} catch( NoSuchElementException e) {
    		LogCat.LogError("ProductionDaysDB SpecCharDB");
    	}
    	
		return GroupValues;
	}

	/**
	 * Plain holder for one row, whose defaults of 0 and an empty string stand for "not found".
	 */
	public static final class ProdDaysData {
		public int    	DBRecNo			= 0;
		public int    	Pos				= 0;
    	public String	ProdDayName 	= new String();
	}	
	
}
