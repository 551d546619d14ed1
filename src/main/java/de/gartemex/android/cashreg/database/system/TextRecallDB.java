/*
 * Keeps recall message records in the textrecall table of the system database, reaching them only
 * through a content provider URI and the query helpers inherited from MyDBHelper. CreateDataBase
 * and UpdateDataBase seed the table from a raw resource chosen by language. Each record in that
 * resource is split by a Scanner into ten tokens, which getContentValues turns into ContentValues.
 * Reads map cursor columns by fixed index into RecallMSGData, and SetContentValues maps them back
 * for writes. The PGM column holds an EBCD value stored as a blob. UpgradeTextRecallDB detects an
 * older table without printer8, saves all rows, has SystemProvider build a new database and
 * reinserts the saved rows.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class TextRecallDB extends MyDBHelper {  	
	/**
	 * Every method addresses the table through this provider URI, and UpgradeTextRecallDB uses the
	 * same authority to reach SystemProvider directly.
	 */
	final Uri TEXTRECALL_URI = Uri.withAppendedPath(
		    Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "textrecall");
	
	/**
	 * Column names, in the same order in which getContentValues reads the ten tokens of one
	 * resource record.
	 */
	private final String KEY_MESSAGE = "message";
	private final String KEY_ORDER = "orderprinter";
	private final String KEY_PGM = "pgm";
	private final String KEY_ORDER_2 = "printer2";
	private final String KEY_ORDER_3 = "printer3";
	private final String KEY_ORDER_4 = "printer4";
	private final String KEY_ORDER_5 = "printer5";
	private final String KEY_ORDER_6 = "printer6";
	private final String KEY_ORDER_7 = "printer7";
	private final String KEY_ORDER_8 = "printer8";
	    
	/**
	 * Cursor column positions, with the row id at index 0. GetCursorData depends on the provider
	 * returning full rows in this column order.
	 */
	private final int KEY_MESSAGE_IDNO = 1;
	private final int KEY_ORDER_IDNO = 2;
	private final int KEY_PGM_IDNO = 3;
	private final int KEY_ORDER2_IDNO = 4;
	private final int KEY_ORDER3_IDNO = 5;
	private final int KEY_ORDER4_IDNO = 6;
	private final int KEY_ORDER5_IDNO = 7;
	private final int KEY_ORDER6_IDNO = 8;
	private final int KEY_ORDER7_IDNO = 9;
	private final int KEY_ORDER8_IDNO = 10;
	
    // ***************************************
    // *                                     *
    // *    Constructor / Destructor         * 
    // *                                     *
    // ***************************************
	
    public TextRecallDB() {
    	// DBContext must be set here, because every resource lookup and content resolver call
    	// below goes through it.
    	super();
		DBContext = MainActivity.getMainContext();
    }

    public TextRecallDB(Context context) {
    	super();
		DBContext = context;
    }
       
	// ********************************
	// *       Create / Update            *
	// ********************************
	synchronized public boolean CreateDataBase(String Language) {
		// German is the fallback: any Language that equals none of the four localized names keeps
		// this stream. Language must not be null, since compareTo is called on it.
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_textrecall);
		
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.en_textrecall);
		}
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.fr_textrecall);
		}
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.sp_textrecall);
		}
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.it_textrecall);
		}
		
		// Progress is reported to the CashnessActivity handler: message 5 with a label before the
		// loop, 1 per record and 0 after the loop.
		Scanner DataScanner = new Scanner(Input);
		// Init ProgressBar
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(5, "TextRecall Messages"));
		// Semicolon and newline are both delimiters, so record boundaries come only from counting
		// ten tokens. A line with nine fields pulls the first field of the next line into its
		// printer8 column.
		DataScanner.useDelimiter("[;\n]");
		
		while (DataScanner.hasNext()) {
			// Rows are inserted in file order and nothing is cleared first, so calling this on a
			// filled table adds duplicates.
			insertTitle(TEXTRECALL_URI, getContentValues(DataScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
				
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}

	
	synchronized public boolean UpdateDataBase(String Language) {
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_textrecall);
		
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.en_textrecall);
		}
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.fr_textrecall);
		}
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.sp_textrecall);
		}
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
			Input = DBContext.getResources().openRawResource(R.raw.it_textrecall);
		}
		
		Scanner KeyScanner = new Scanner(Input);
		// Records are matched to rows by position: the nth record in the file updates the row
		// whose id is n. For example, the third record updates row id 3. If no row was updated,
		// the values are inserted and the provider picks the new id.
		int DataRecNo = 1;
		
		// Init ProgressBar
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(5, "TextRecall Messages"));
		KeyScanner.useDelimiter("[;\n]");
		
		// Update Data, insert if the record does not exist yet
		while (KeyScanner.hasNext()) {
			ContentValues Values = getContentValues(KeyScanner);
			
			if (DBContext.getContentResolver().update(TEXTRECALL_URI, Values, KEY_ROWID + "=?", new String[] {String.valueOf(DataRecNo++)}) <= 0) {
				DBContext.getContentResolver().insert(TEXTRECALL_URI, Values);
			}
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
				
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}
	
	
		
	// ********************************************************
	// * 							 					      *
	// *    Verwalte TextRecall                           * 
	// *										                   * 
	// ********************************************************

	public void UpgradeTextRecallDB() {
	   	List<RecallMSGData> AllData;
		Cursor DataCursor = null;
		String[] ONLY_PGM = {KEY_ORDER_8};
		
		try {
			// The query sorts on printer8 only to find out whether that column exists. An
			// SQLException is taken to mean the table still has the older layout.
			DataCursor = GetSortetString(TEXTRECALL_URI, ONLY_PGM, KEY_ORDER_8, null, true);
		} catch (SQLException e) {
			AllData = new ArrayList<RecallMSGData>();
			// GetCursorData falls back to two spaces for printer columns it cannot read, so rows
			// from the older layout still load.
			DataCursor = getAllTitles(TEXTRECALL_URI);
			
			if (DataCursor.moveToFirst()) {
			   	do {
					RecallMSGData MsgData = new RecallMSGData();
					
					// Get EntryData
					AllData.add(GetCursorData(DataCursor, MsgData));
				} while (DataCursor.moveToNext()); 
			}
			
			// Create New Database
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			((SystemProvider) client.getLocalContentProvider()).CreateNewDatabase(3101);
			client.release();
			// Fill New Database
			for (RecallMSGData OldData : AllData) {
				// SetContentValues carries no row id, so the reinserted rows get new ids from the
				// provider.
				InsertData(OldData);
			}
		}
		
		if (DataCursor != null)
			DataCursor.close();
	}
	
	
	/**
	 * Returns a default record (DBRecNo 0, empty Message) when no row has this id.
	 */
	public RecallMSGData GetRecallMsg(int DBRecNo) {
		RecallMSGData MsgData = new RecallMSGData();
		
		Cursor DataCursor = getTitle(TEXTRECALL_URI, DBRecNo);
		if (DataCursor.moveToFirst()) {
			MsgData = GetCursorData(DataCursor, MsgData);
		}
		
		// Close Cursor and return MsgData
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		return MsgData;
	}

	
	public RecallMSGData GetRecallMsg(String Msg) {
		RecallMSGData MsgData = new RecallMSGData();
		
		// Candidate rows come from SearchStringTitle. The loop keeps only a row whose Message,
		// trimmed, equals Msg trimmed; for example, a stored "Coffee   " matches "Coffee". The
		// first such row is returned.
		Cursor DataCursor = SearchStringTitle(TEXTRECALL_URI, Msg, KEY_MESSAGE, null, true);
		
		if (DataCursor.moveToFirst()) {
			do {
				MsgData = GetCursorData(DataCursor, MsgData);
				if (MsgData.Message.trim().equals(Msg.trim())) {
					if (DataCursor != null) DataCursor.close();
					return MsgData;
				}
			} while (DataCursor.moveToNext());
		}
		
		// Close Cursor and return MsgData
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		// Without an exact match this returns an empty record.
		MsgData = new RecallMSGData();
		return MsgData;
	}

	
	/**
	 * Get All RecallMSGData
	 * 
	 * @return - List<RecallMSGData>
	 */
	public List<RecallMSGData> GetRecallAllMsg(){
	   	List<RecallMSGData> AllData = new ArrayList<RecallMSGData>();
		RecallMSGData PGMData;
		
		Cursor DataCursor = getAllTitles(TEXTRECALL_URI);
		if (DataCursor.moveToFirst()) {
		   	do {
				// Each row gets a new object, because GetCursorData fills and returns the instance
				// passed in. Reusing one instance would leave every list entry as the same object.
				PGMData = new RecallMSGData();
		   		PGMData = GetCursorData(DataCursor, PGMData);
				AllData.add(PGMData);
			} while (DataCursor.moveToNext()); 
		}
		
		// Close Cursor
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		
		// Return All PGMData
		return AllData;
	}
	
	
	public List<String> GetStringAllMsg() {
		String ONLY_NAME[] = {KEY_MESSAGE};
		List<String> AllPullDowns = new ArrayList<String>();
		
		// Only the message column is projected, so getString(0) reads it. The list follows the
		// sort on that column.
		Cursor DataCursor = GetSortetString (TEXTRECALL_URI, ONLY_NAME, KEY_MESSAGE, null, true);
		if (DataCursor.moveToFirst()) {
		   	do {
		   		AllPullDowns.add(DataCursor.getString(0));
		   	} while (DataCursor.moveToNext());
		}
		
		// Close Cursor
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		// Return All Messages
		return AllPullDowns;
	}
	
	public void UpdateData(RecallMSGData MsgData) {
		// The row to update is chosen by MsgData.DBRecNo, and all ten columns are overwritten.
		updateTitle(TEXTRECALL_URI, MsgData.DBRecNo, SetContentValues(MsgData));
	}
	
	public void InsertData(RecallMSGData MsgData) {
		insertTitle(TEXTRECALL_URI, SetContentValues(MsgData));
	}
	
	public void InsertData(ContentValues ContentData) {
		insertTitle(TEXTRECALL_URI, ContentData);
	}
	
	public void DeleteData(int DBRecNo) {
		deleteTitle(TEXTRECALL_URI, DBRecNo);
	}
		
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(TEXTRECALL_URI, ContentData);
	}
	
	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(TEXTRECALL_URI, ContentData); 
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(TEXTRECALL_URI, ContentData); 
	}
		
	public void DoClearDatabase() {
		// Lösche alle Recall Messages
		deleteTitleNotEqual(TEXTRECALL_URI, 0, KEY_ROWID);
	}
	
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		String SortTitle[] = {KEY_ROWID};
		// Projects only the row id column, so getInt(0) yields the ids.
		Cursor DataCursor = getAllTitles(TEXTRECALL_URI, SortTitle);
		
		if (DataCursor.moveToFirst()) {
		   	do {
		   		AllData.add(DataCursor.getInt(0));
		   	} while (DataCursor.moveToNext());
		}

		// Close Cursor
		if (DataCursor != null || (!DataCursor.isClosed())) DataCursor.close();
		return AllData;
	}
	
    /**
     * Holds one row in memory. A new instance has empty strings, DBRecNo 0 and a fresh EBCD.
     */
    public static final class RecallMSGData {
    	public int DBRecNo;
    	public String Message = "";
    	public String OrderPrinter = "";
    	public EBCD PGM = new EBCD();
    	public String Printer_2 = "";
    	public String Printer_3 = "";
    	public String Printer_4 = "";
    	public String Printer_5 = "";
    	public String Printer_6 = "";
    	public String Printer_7 = "";
    	public String Printer_8 = "";
    	
	   	public RecallMSGData() {
		}
	   
	   	/**
	   	 * Unlike the constructor, this fills each text field with 30 spaces instead of empty
	   	 * strings.
	   	 */
	   	public void Init() {
	   		StringBuilder InitString = new StringBuilder();
			for (int i = 0; i < 30; i++) {
				InitString.append(" ");
			}
			DBRecNo = 0;
			Message = InitString.toString();
			OrderPrinter = InitString.toString();
			PGM.Clear();
			Printer_2 = InitString.toString();
			Printer_3 = InitString.toString();
			Printer_4 = InitString.toString();
			Printer_5 = InitString.toString();
			Printer_6 = InitString.toString();
			Printer_7 = InitString.toString();
			Printer_8 = InitString.toString();
	   	}
    }
    
	// ************************************
	// *       Cursor Methods             *
	// ************************************

    public RecallMSGData GetCursorData(Cursor DBCursor, RecallMSGData PGMData) {
		// Fills the given object in place and returns that same object, reading each column by its
		// fixed index.
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.Message = DBCursor.getString(KEY_MESSAGE_IDNO);
		PGMData.OrderPrinter = DBCursor.getString(KEY_ORDER_IDNO);
		// The pgm blob is decoded by EBCD.fromFormatedString, the counterpart of toFormatedString
		// in SetContentValues.
		PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
			
		// Older databases have no printer2..printer8 columns
		try {
			PGMData.Printer_2 = DBCursor.getString(KEY_ORDER2_IDNO);
			PGMData.Printer_3 = DBCursor.getString(KEY_ORDER3_IDNO);
			PGMData.Printer_4 = DBCursor.getString(KEY_ORDER4_IDNO);
			PGMData.Printer_5 = DBCursor.getString(KEY_ORDER5_IDNO);
			PGMData.Printer_6 = DBCursor.getString(KEY_ORDER6_IDNO);
			PGMData.Printer_7 = DBCursor.getString(KEY_ORDER7_IDNO);
			PGMData.Printer_8 = DBCursor.getString(KEY_ORDER8_IDNO);
		} catch (RuntimeException e) {
			PGMData.Printer_2 = "  ";
			PGMData.Printer_3 = "  ";
			PGMData.Printer_4 = "  ";
			PGMData.Printer_5 = "  ";
			PGMData.Printer_6 = "  ";
			PGMData.Printer_7 = "  ";
			PGMData.Printer_8 = "  ";
		}
		return PGMData;
    }
    
	// ********************************************
	// *        Scanner Methods                   * 
	// ********************************************

    public ContentValues getContentValues(Scanner scanner) {
		ContentValues Values = new ContentValues();	
		
		try {
			// Each call consumes exactly the ten tokens of one record, which keeps the Scanner
			// aligned for the next call.
			Values.put(KEY_MESSAGE, scanner.next());
			Values.put(KEY_ORDER, scanner.next());
			Values.put(KEY_PGM, scanner.next());
			Values.put(KEY_ORDER_2, scanner.next());
			Values.put(KEY_ORDER_3, scanner.next());
			Values.put(KEY_ORDER_4, scanner.next());
			Values.put(KEY_ORDER_5, scanner.next());
			Values.put(KEY_ORDER_6, scanner.next());
			Values.put(KEY_ORDER_7, scanner.next());
			Values.put(KEY_ORDER_8, scanner.next());
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner TextRecallDB");
			Values.put(KEY_ORDER_2, "");
			Values.put(KEY_ORDER_3, "");
			Values.put(KEY_ORDER_4, "");
			Values.put(KEY_ORDER_5, "");
			Values.put(KEY_ORDER_6, "");
			Values.put(KEY_ORDER_7, "");
			Values.put(KEY_ORDER_8, "");
		}
		
		return Values;
    }
    
    public ContentValues SetContentValues(RecallMSGData PGMData) {
		ContentValues Values = new ContentValues();	
		
		Values.put(KEY_MESSAGE, PGMData.Message);
		Values.put(KEY_ORDER, PGMData.OrderPrinter);
		// The EBCD is stored in the form fromFormatedString reads back, with 20 passed as the
		// argument.
		Values.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
		Values.put(KEY_ORDER_2, PGMData.Printer_2);
		Values.put(KEY_ORDER_3, PGMData.Printer_3);
		Values.put(KEY_ORDER_4, PGMData.Printer_4);
		Values.put(KEY_ORDER_5, PGMData.Printer_5);
		Values.put(KEY_ORDER_6, PGMData.Printer_6);
		Values.put(KEY_ORDER_7, PGMData.Printer_7);
		Values.put(KEY_ORDER_8, PGMData.Printer_8);
		
		return Values;
    }
}
