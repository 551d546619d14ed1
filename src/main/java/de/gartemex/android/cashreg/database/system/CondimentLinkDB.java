/*
 * Reads and writes the condiment link table through the system content provider, using the cursor
 * helpers inherited from MyDBHelper. Each row ties a condiment name to one item, found by random
 * code and PrcSft, and also holds the key height and width. GetCursorData turns a full row into a
 * CondiPrepLinkData by fixed column position, and SetContentValues turns one back into column
 * values for inserts. The name listings depend on the cursor being sorted by name, because they
 * drop a row only when its name matches the row kept just before it.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CondimentLinkDB extends MyDBHelper {

	/**
	 * Content URI of the condiment table, made from the system provider authority plus the
	 * "condiment" path; every read and write in this class goes through it.
	 */
	final Uri CONDIMENT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "condiment");

	public final String KEY_NAME = "name";
	public final String KEY_RANDOMCODE = "randomcode";
	public final String KEY_PRCSFT = "prcsft";
	public final String KEY_STRING = "itemname";//Itemtitle
	public final String KEY_KEYHIGTH = "keyhigth"; 
	public final String KEY_KEYWIDTH = "keywidth";

	/**
	 * Cursor column positions used by GetCursorData, with position 0 being the row id; they must
	 * follow the table's column order, or values land in the wrong fields.
	 */
	private final int KEY_NAME_IDNO = 1;
	private final int KEY_RANDOM_IDNO = 2;
	private final int KEY_PRCSFT_IDNO = 3;
	private final int KEY_STRING_IDNO = 4;
	private final int KEY_KEYHIGTH_IDNO = 5; 
	private final int KEY_KEYWIDTH_IDNO = 6;


	public CondimentLinkDB() {
		DBContext = MainActivity.getMainContext();
	}

	public CondimentLinkDB(Context context) {
		DBContext = context;
	}

	/**
	 * One condiment link row, with DBRecNo holding the row id; the strings start empty rather than
	 * null, so a lookup that finds nothing still returns usable blank fields.
	 */
	public static final class CondiPrepLinkData {
		public int DBRecNo;
		public String Name = new String();
		public String RandomCode = new String();
		public String ItemText = new String();
		public int PrcSft;
		public int KeyHigth;
		public int KeyWidth;
	}


	/**
	 * Returns each distinct condiment name once, comparing each name with the last kept name
	 * (trimmed, case ignored); e.g. sorted names "Salt", "Sauce", "sauce " give "Salt", "Sauce".
	 * The last kept name starts empty, so a blank name is never added.
	 */
	public List<String> GetAllCondiment(){
		List<String> AllCondi = new ArrayList<String>();

		String[] ONLY_NAME = { KEY_NAME };

		Cursor DataCursor = GetSortetString(CONDIMENT_URI, ONLY_NAME,
				KEY_NAME, null, true);

		if (DataCursor.moveToFirst()) {
			String CondiString = new String();
			do {
				// Column 0 is the name here because only the name column was requested.
				String NewString = DataCursor.getString(0);
				if(!NewString.trim().equalsIgnoreCase(CondiString.trim())) {
					AllCondi.add(NewString);
					CondiString = NewString;
				}
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return AllCondi;
	}


	/**
	 * Passes each matching row's random code and PrcSft to ItemDB.GetItemByRandomCode, so the list
	 * holds one item per link row, in cursor order.
	 */
	public List<ItemDB.ItemPGMData> GetLinkCondiItems(String CondiLink) {
		List<ItemDB.ItemPGMData> CondiItems = new ArrayList<ItemDB.ItemPGMData>();

		ItemDB LinkItem = new ItemDB();

		Cursor DataCursor = SearchStringTitle(CONDIMENT_URI, CondiLink,
				KEY_NAME, null, true);

		if (DataCursor.moveToFirst()) {
			do {
				CondiPrepLinkData LinkData = GetCursorData(DataCursor);
				// Whatever rows the search returns, only exact name matches (trimmed, case
				// ignored) are kept.
				if(LinkData.Name.trim().equalsIgnoreCase(CondiLink.trim()))
					CondiItems.add(LinkItem.GetItemByRandomCode(LinkData.RandomCode, LinkData.PrcSft));
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return CondiItems;
	}


	/**
	 * Like GetAllCondiment, but keeps the whole first row of each name group; the full-row query
	 * lets the name be read at KEY_NAME_IDNO.
	 */
	public List<CondiPrepLinkData> GetAllMainCondiments(){

		List<CondiPrepLinkData> AllItems = new ArrayList<CondiPrepLinkData>();

		Cursor DataCursor = GetSortetString(CONDIMENT_URI,                 
				KEY_NAME, null, true);

		if (DataCursor.moveToFirst()) {
			String SetMenuString = new String();
			do {
				String NewString = DataCursor.getString(KEY_NAME_IDNO);
				if(!NewString.trim().equalsIgnoreCase(SetMenuString.trim())) {
					AllItems.add(GetCursorData(DataCursor));
					SetMenuString = NewString;
				}
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return AllItems;
	}


	/**
	 * Returns a blank record with DBRecNo 0 when no row has this id.
	 */
	public CondiPrepLinkData GetCondimentsByRecNo(int RecNo){
		CondiPrepLinkData AllItems = new CondiPrepLinkData();
		Cursor DataCursor = getTitle(CONDIMENT_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			AllItems = GetCursorData(DataCursor);
		}
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return AllItems;
	}

	/**
	 * Returns the link rows themselves instead of the linked items, with the same exact-name
	 * filter as GetLinkCondiItems.
	 */
	public List<CondiPrepLinkData> GetAllItemCondiments(String CondiLink){

		List<CondiPrepLinkData> AllItems = new ArrayList<CondiPrepLinkData>();

		Cursor DataCursor = SearchStringTitle(CONDIMENT_URI, CondiLink, KEY_NAME, null, true);

		if (DataCursor.moveToFirst()) {
			do {
				CondiPrepLinkData LinkData = GetCursorData(DataCursor);
				if(LinkData.Name.trim().equalsIgnoreCase(CondiLink.trim()))
					AllItems.add(LinkData);
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return AllItems;
	}


	public void DeleteData(int DBRecNo) {
		deleteTitle(CONDIMENT_URI, DBRecNo);
	}


	public void DeleteData(CondiPrepLinkData PGMData) {
		deleteTitle(CONDIMENT_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(CONDIMENT_URI, DBRecNo, ContentData);
	}

	public void InsertData(ContentValues ContentData) {
		insertTitle(CONDIMENT_URI, ContentData);
	}

	public void InsertData(CondiPrepLinkData PGMData) {
		insertTitle(CONDIMENT_URI, SetContentValues(PGMData));
	}


	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(CONDIMENT_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(CONDIMENT_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(CONDIMENT_URI, ContentData);
	}

	/**
	 * Passes 0 and the row id column to deleteTitleNotEqual, so rows whose id differs from 0 are
	 * removed.
	 */
	public void DoClearDatabase() {		
		deleteTitleNotEqual(CONDIMENT_URI, 0, KEY_ROWID);
	}

	/**
	 * Collects the row id of every row in the order getAllTitles returns them.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();

		String[] SortTitle = { KEY_ROWID };
		Cursor DataCursor = getAllTitles(CONDIMENT_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return AllData;
	}


	/**
	 * DBRecNo is not put, so an insert gets a fresh row id and an update leaves the row id
	 * unchanged.
	 */
	public ContentValues SetContentValues(CondiPrepLinkData PGMData) {
		ContentValues FileValues = new ContentValues();
		FileValues.put(KEY_NAME, PGMData.Name);
		FileValues.put(KEY_RANDOMCODE, PGMData.RandomCode);
		FileValues.put(KEY_STRING, PGMData.ItemText);
		FileValues.put(KEY_PRCSFT, PGMData.PrcSft);
		FileValues.put(KEY_KEYWIDTH, PGMData.KeyWidth);
		FileValues.put(KEY_KEYHIGTH, PGMData.KeyHigth);
		return FileValues;
	}

	private CondiPrepLinkData GetCursorData(Cursor DBCursor) {
		CondiPrepLinkData PGMData = new CondiPrepLinkData();
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.Name = DBCursor.getString(KEY_NAME_IDNO);
		PGMData.RandomCode = DBCursor.getString(KEY_RANDOM_IDNO);
		PGMData.ItemText = DBCursor.getString(KEY_STRING_IDNO);
		PGMData.PrcSft = DBCursor.getInt(KEY_PRCSFT_IDNO);
		PGMData.KeyHigth = DBCursor.getInt(KEY_KEYHIGTH_IDNO);
		PGMData.KeyWidth = DBCursor.getInt(KEY_KEYWIDTH_IDNO);
		return PGMData;
	}
}
