/*
 * Stores groups as rows of a content-provider table with a row id, a code padded to 14 characters
 * and a name, and reads them back into GroupPGMData or ItemDB record objects. CreateDataBase fills
 * the table from a raw resource picked by language and reports progress through
 * CashnessActivity.ProgressBarUpdate. SetContentValues applies the same padding when a record is
 * written back. Lookups go through inherited MyDBHelper calls and read cursor columns by position,
 * so they rely on column 0 holding the row id, 1 the code and 2 the name. When nothing matches,
 * lookups return an empty record or an empty list.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class GroupDB extends MyDBHelper {
	final Uri GROUPPGM_URI = Uri.withAppendedPath( Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "grouppgm" );
	final public String KEY_RANDOMCODE = "randomcode";
	final private String KEY_STRING = "name";
	/**
	 * Cursor column positions that match the column order the lookups below expect, with the row
	 * id at position 0.
	 */
	private final int KEY_RANDOMCODE_IDNO = 1; 
	private final int KEY_STRING_IDNO     = 2;

	/**
	 * Takes its context from MainActivity, so it needs that activity's context to be set before it
	 * is used.
	 */
	public GroupDB() {
		DBContext = MainActivity.getMainContext();
	}
	public GroupDB(Context mContext) {
		DBContext = mContext;
	}

	 /**
	  * Imports one record per line of the resource and returns true once the scanner has no more
	  * tokens.
	  */
	 public synchronized boolean CreateDataBase(String Language){
		Resources Res = DBContext.getResources();
		// The German resource is the default, and each of the later checks replaces it only when
		// Language equals that option's string exactly.
		InputStream Input=Res.openRawResource(R.raw.de_group);		
		if (Language.compareTo(DBContext.getString(R.string.sel_english))==0)
			Input=Res.openRawResource(R.raw.en_group);
		if (Language.compareTo(DBContext.getString(R.string.sel_french))==0)
			Input=Res.openRawResource(R.raw.fr_group);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0)
			Input=Res.openRawResource(R.raw.sp_group);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0)
			Input=Res.openRawResource(R.raw.it_group);
		Scanner GroupScanner = new Scanner(Input);
		// Progress protocol: message 2 with a label starts the step, each inserted record sends 1,
		// and 0 ends it.
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(2,"Groups"));
		// Semicolons and newlines both split tokens, so a line "code;name" yields exactly two
		// tokens, and getContentValues consumes them as one pair per loop.
		GroupScanner.useDelimiter("[;\n]");		
 		while (GroupScanner.hasNext()) {
 			insertTitle(GROUPPGM_URI,getContentValues(GroupScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}
	
	/**
	 * One group row: DBRecNo is the row id, and RandomCode keeps the padding it was stored with.
	 */
	public static final class GroupPGMData{
		public int DBRecNo;
		public String RandomCode = new String();
		public String ItemText   = new String();
	}
	
	/**
	 * Returns an empty GroupPGMData, with DBRecNo 0 and empty strings, when no row has this id.
	 */
	public GroupPGMData GetGroupByRecNo(int DBRecNo) {
		GroupPGMData NewData = new GroupPGMData();
		Cursor DataCursor = getTitle(GROUPPGM_URI,DBRecNo);
		if (DataCursor.moveToFirst()){
			NewData.DBRecNo      = DataCursor.getInt(0); 
			NewData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
			NewData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return NewData;
	}
	
	/**
	 * Builds a prefix LIKE filter, so "Bev" matches a name such as "Beverages". Returns the code
	 * of the first returned row, padding included, or an empty string when no row matches.
	 */
	public String GetGroupRandomByName(String DeptName) {
		String RndCode = new String();
		String[] projection={KEY_RANDOMCODE};
		// quotes are doubled so the name stays inside the SQL literal
		String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'";
		
		Cursor DataCursor = getSelectedTitle(GROUPPGM_URI,projection,selection);		
		if (DataCursor.moveToFirst()){
			RndCode = DataCursor.getString(0);
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return RndCode;		
	}
	
	/**
	 * Re-checks each returned row because stored codes are padded. For example, "   ...   A12"
	 * trimmed equals " a12 " trimmed when case is ignored. The first such row wins, and no match
	 * returns an empty record.
	 */
	public GroupPGMData GetGroupByRandomCode(String RandomCode) {
		GroupPGMData NewData = new GroupPGMData();
		Cursor DataCursor = SearchRandom(GROUPPGM_URI, RandomCode.trim(),KEY_RANDOMCODE, null, true);
		if (DataCursor.moveToFirst()){
			RandomCode =  RandomCode.trim();
			do {
				String RndString =  DataCursor.getString(KEY_RANDOMCODE_IDNO);
        		if (RndString.trim().compareToIgnoreCase(RandomCode)==0) {
        			NewData.DBRecNo      = DataCursor.getInt(0); 
        			NewData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
        			NewData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
        			break;
        		}
			} while (DataCursor.moveToNext());
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return NewData;
	}
	
	/**
	 * Same matching as GetGroupByRandomCode. It fills only DBRecNo, RandomCode and ItemText of an
	 * ItemDB.ItemPGMData, so a group can be handled where item records are expected.
	 */
	public ItemDB.ItemPGMData GetGroupByRandomCodeWithPGMData(String RandomCode) {
		ItemDB.ItemPGMData NewData = new ItemDB.ItemPGMData();
		Cursor DataCursor = SearchRandom(GROUPPGM_URI, RandomCode.trim(),KEY_RANDOMCODE, null, true);
		if (DataCursor.moveToFirst()){
			RandomCode =  RandomCode.trim();
			do {
				String RndString =  DataCursor.getString(KEY_RANDOMCODE_IDNO);
        		if (RndString.trim().compareToIgnoreCase(RandomCode)==0) {
        			NewData.DBRecNo      = DataCursor.getInt(0); 
        			NewData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
        			NewData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
        			break;
        		}
			} while (DataCursor.moveToNext());
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return NewData;
	}

	/**
	 * Keeps only a row whose trimmed name equals the trimmed ItemName, ignoring case, which turns
	 * the search result into an exact match. The first hit wins.
	 */
	public GroupPGMData GetGroupByName(String ItemName) {
		GroupPGMData PGMData = new GroupPGMData();
		Cursor DataCursor = SearchStringTitle(GROUPPGM_URI, ItemName.trim(),KEY_STRING, null, true);
		if (DataCursor.moveToFirst()){
			ItemName =  ItemName.trim();
			do {
				// Index 2 is the name column, the same position as KEY_STRING_IDNO.
				String RndString =  DataCursor.getString(2);
        		if (RndString.trim().compareToIgnoreCase(ItemName)==0) {
        			PGMData.DBRecNo      = DataCursor.getInt(0); 
        			PGMData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
        			PGMData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
        			break;
        		}
			} while (DataCursor.moveToNext());
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return PGMData;
	}

	/**
	 * Name match as in GetGroupByName, returned as an ItemDB.ItemPGMData with only its three
	 * shared fields set.
	 */
	public ItemDB.ItemPGMData GetGroupByNameWithPGMData(String ItemName) {
		ItemDB.ItemPGMData NewData = new ItemDB.ItemPGMData();
		Cursor DataCursor = SearchStringTitle(GROUPPGM_URI, ItemName.trim(),KEY_STRING, null, true);
		if (DataCursor.moveToFirst()){
			ItemName =  ItemName.trim();
			do {
				String RndString =  DataCursor.getString(2);
        		if (RndString.trim().compareToIgnoreCase(ItemName)==0) {
        			NewData.DBRecNo      = DataCursor.getInt(0); 
        			NewData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
        			NewData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
        			break;
        		}
			} while (DataCursor.moveToNext());
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return NewData;
	}
	/**
	 * Returns every group name trimmed of padding, in the order of the cursor, or an empty list
	 * when the table is empty.
	 */
	public List<String> GetAllGroups() {
		List<String> ListString = new ArrayList<String>();
		Cursor DataCursor = getAllTitles(GROUPPGM_URI);
		if (DataCursor.moveToFirst()){
			do {
				ListString.add(DataCursor.getString(KEY_STRING_IDNO).trim()); 
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return ListString;
	}
	/**
	 * Sorts on the name column and passes DoDownwards on to the helper to choose the direction.
	 */
	public List<GroupPGMData> GetSortetGroups(boolean DoDownwards) {
		List<GroupPGMData> AllDeptData = new ArrayList<GroupPGMData>();
		Cursor DataCursor = GetSortetTitle(GROUPPGM_URI, KEY_STRING, null, DoDownwards);
		if (DataCursor.moveToFirst()){
			do {
				GroupPGMData NewData = new GroupPGMData();
    			NewData.DBRecNo      = DataCursor.getInt(0); 
    			NewData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
    			NewData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
    			AllDeptData.add(NewData);
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return AllDeptData;
	}
	public List<ItemDB.ItemSortData> GetSortetAllGroups(boolean DoDownwards) {
		List<ItemDB.ItemSortData> AllDeptData = new ArrayList<ItemDB.ItemSortData>();
		// The projection order fixes the positions 0, 1 and 2 that the loop reads with the IDNO
		// constants.
		String SortTitle[]={KEY_ROWID, KEY_RANDOMCODE, KEY_STRING};
		Cursor DataCursor = GetSortetTitle(GROUPPGM_URI, SortTitle, KEY_STRING, null, DoDownwards);
		if (DataCursor.moveToFirst()){
			do {
				ItemDB.ItemSortData NewData = new ItemDB.ItemSortData();
    			NewData.DBRecNo      = DataCursor.getInt(0); 
    			NewData.RandomCode   = DataCursor.getString(KEY_RANDOMCODE_IDNO);
    			NewData.ItemText     = DataCursor.getString(KEY_STRING_IDNO);
    			AllDeptData.add(NewData);
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return AllDeptData;
	}

	
	public void DeleteData(int DBRecNo) { deleteTitle( GROUPPGM_URI, DBRecNo ); }
	public void DeleteData(GroupPGMData PGMData) { deleteTitle( GROUPPGM_URI, PGMData.DBRecNo); }

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(GROUPPGM_URI,DBRecNo,ContentData);
	}
	/**
	 * Writes the record back by its DBRecNo, re-padding RandomCode to 14 characters.
	 */
	public void UpDateData(GroupPGMData NewData) {
		updateTitle(GROUPPGM_URI,NewData.DBRecNo,SetContentValues(NewData));
	}

	public void InsertData(ContentValues ContentData) {
		insertTitle(GROUPPGM_URI,ContentData);
	}
	public void InsertData(GroupPGMData PGMData) {
		insertTitle(GROUPPGM_URI,SetContentValues(PGMData));
	}
	public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData) {
		return BulkUpdate( GROUPPGM_URI,ContentData);
	}
	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert( GROUPPGM_URI,ContentData);
	}
	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert( GROUPPGM_URI,ContentData);
	}
	/**
	 * Passes no selection, so the provider is asked to delete every group row.
	 */
	public void DoClearDatabase() {
		DBContext.getContentResolver().delete( GROUPPGM_URI, null, null);
	}
	/**
	 * Collects only row ids, ordered by code, and returns an empty list for an empty table.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		String SortTitle[]={KEY_ROWID};
		Cursor DataCursor = GetSortetTitle(GROUPPGM_URI, SortTitle, KEY_RANDOMCODE, null, true);
		if (DataCursor.moveToFirst()){
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return AllData; 		
	}
	
	/**
	 * Reads one code and one name token. The code is right-aligned to 14 characters, so "7"
	 * becomes thirteen spaces followed by "7", and longer codes are kept unchanged.
	 */
	public ContentValues getContentValues(Scanner GroupScanner) {
		ContentValues GroupValues = new ContentValues();
		try{
			GroupValues.put(KEY_RANDOMCODE,String.format("%14s", GroupScanner.next()));
			GroupValues.put(KEY_STRING,GroupScanner.next());
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner GroupDB");
		}
		return GroupValues;
	}
	/**
	 * Uses the same 14-character code format as the import, so that written and imported codes
	 * line up.
	 */
	public  ContentValues SetContentValues(GroupPGMData PGMData) {
		ContentValues ItemValues = new ContentValues();
		ItemValues.put(KEY_RANDOMCODE,String.format("%14s", PGMData.RandomCode));
		ItemValues.put(KEY_STRING,PGMData.ItemText);
		return ItemValues;
	}
}
