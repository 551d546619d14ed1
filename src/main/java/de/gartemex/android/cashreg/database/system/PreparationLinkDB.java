/*
 * Reads and writes the rows that link a preparation name to items, through a content URI and the
 * query helpers of MyDBHelper. Each row holds a row id, a preparation name, the item's random
 * code, an item text and a key height and width. The list methods either drop rows with repeated
 * names from a name-sorted cursor or keep only the rows whose name matches a given one. Write
 * methods turn a CondiPrepLinkData into ContentValues, and getContentValues builds the same keys
 * from scanned text.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB.CondiPrepLinkData;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class PreparationLinkDB extends MyDBHelper {

	/**
	 * Every query, insert, update and delete in this class goes to this one provider path.
	 */
	final Uri PREPLINK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "preparation");


	private final String KEY_NAME = "name";
	private final String KEY_RANDOMCODE = "randomcode";
	private final String KEY_STRING = "itemname";
	private final String KEY_KEYHIGTH = "keyhigth";
	private final String KEY_KEYWIDTH = "keywidth";

	/**
	 * Column positions used by GetCursorData; position 0 is taken by the row id, so the name
	 * starts at 1.
	 */
	private final int KEY_NAME_IDNO = 1;
	private final int KEY_RANDOM_IDNO = 2;
	private final int KEY_STRING_IDNO = 3;
	private final int KEY_KEYHIGTH_IDNO = 4;
	private final int KEY_KEYWIDTH_IDNO = 5;

	/**
	 * Falls back to the main activity's context, so that activity's context must already exist.
	 */
	public PreparationLinkDB() {
		DBContext = MainActivity.getMainContext();
	}

	public PreparationLinkDB(Context ActualContext) {
		DBContext = ActualContext;
	}

	public List<String> GetAllPreparation()
	{
		List<String> AllPrep = new ArrayList<String>();
		
		String[] ONLY_NAME = { KEY_NAME };
		// Sorting by name puts equal names next to each other, which the duplicate check below
		// relies on.
		Cursor DataCursor=GetSortetString(PREPLINK_URI, ONLY_NAME, KEY_NAME, null, true);
		
		if (DataCursor.moveToFirst()) {
			// The check starts from an empty string, so a first name that trims to empty is
			// skipped. Names "Soup", "soup ", "Steak" give ["Soup", "Steak"].
			String PrepString=new String();
			do {
				String NewString=DataCursor.getString(0);
				if (!NewString.trim().equalsIgnoreCase(PrepString.trim()))
				{
					AllPrep.add(NewString);
					PrepString=NewString;
				}
			} while (DataCursor.moveToNext());
		}
		
		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllPrep;
	}
	
//Give all Link for this Item
	public List<ItemPGMData> GetLinkPrepItems(String PrepLink) {
		
		List<ItemPGMData> PrepItems = new ArrayList<ItemDB.ItemPGMData>();
		
		// Each matching row costs one item lookup by random code.
		ItemDB LinkItem = new ItemDB();

		Cursor DataCursor = SearchStringTitle(PREPLINK_URI, PrepLink, KEY_NAME, null,true);
		if (DataCursor.moveToFirst()) {
			do {
				CondiPrepLinkData LinkData=GetCursorData(DataCursor);
				// Only rows whose name equals PrepLink, ignoring case and outer whitespace, are
				// kept, whatever the search returned.
				if (LinkData.Name.trim().equalsIgnoreCase( PrepLink.trim() ))
				{
					PrepItems.add(LinkItem.GetItemByRandomCode(LinkData.RandomCode));
				}
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return PrepItems;
	}
	
	public List<CondiPrepLinkData> GetAllMainPreparations() {
		
		List<CondiPrepLinkData> AllItems = new ArrayList<CondiPrepLinkData>();
	
		// Column 1 is the name, so the first full row of each group of equal names is kept and the
		// rest are skipped.
		Cursor DataCursor = GetSortetString(PREPLINK_URI, KEY_NAME, null,true);
		if (DataCursor.moveToFirst()) {
			String SetMenuString=new String();
			do {
				String NewString=DataCursor.getString(1);
				if (!NewString.trim().equalsIgnoreCase(SetMenuString.trim()))
				{
					AllItems.add(GetCursorData(DataCursor));
					SetMenuString=NewString;
				}
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllItems;
	}

	public List<CondiPrepLinkData> GetAllItemPreparations(String PrepLink) {
		
		List<CondiPrepLinkData> AllItems = new ArrayList<CondiPrepLinkData>();

		Cursor DataCursor = SearchStringTitle(PREPLINK_URI, PrepLink, KEY_NAME, null,true);
		if (DataCursor.moveToFirst()) {
			do {
				CondiPrepLinkData LinkData=GetCursorData(DataCursor);
				if (LinkData.Name.trim().equalsIgnoreCase( PrepLink.trim() ))
				{
				AllItems.add(GetCursorData(DataCursor));
				}
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllItems;
	}
	
	public CondiPrepLinkData GetPreparationsByRecNo(int RecNo) {
		
		// If no row has this number, the caller gets this empty object rather than null.
		CondiPrepLinkData AllItems =new CondiPrepLinkData();
		
		Cursor DataCursor = getTitle(PREPLINK_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			AllItems=GetCursorData(DataCursor);
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllItems;
	}

	
	public void DeleteData(int DBRecNo) {
		deleteTitle(PREPLINK_URI, DBRecNo);
	}

	public void DeleteData(CondiPrepLinkData PGMData) {
		deleteTitle(PREPLINK_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(PREPLINK_URI, DBRecNo, ContentData);
	}

	public void UpDateData(CondiPrepLinkData NewData) {
		updateTitle(PREPLINK_URI, NewData.DBRecNo, SetContentValues(NewData));
	}

	public void InsertData(ContentValues ContentData) {
		insertTitle(PREPLINK_URI, ContentData);
	}

	public void InsertData(CondiPrepLinkData PGMData) {
		insertTitle(PREPLINK_URI, SetContentValues(PGMData));
	}

	/**
	 * Returns the count reported by the helper; the same holds for both DoBulkInsert overloads.
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(PREPLINK_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(PREPLINK_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(PREPLINK_URI, ContentData);
	}

	public void DoClearDatabase() {
		//Delete where ROWID NOT EQUAL 0		
		 deleteTitleNotEqual(PREPLINK_URI,0,KEY_ROWID);
	}

	//The Number is the Database Number
	public List<Integer> GetBackupItems() {

		List<Integer> AllData = new ArrayList<Integer>();

		String[] SortTitle = { KEY_ROWID };
		// Only the row id column is read, so each entry is a row number that DeleteData or
		// GetPreparationsByRecNo can take.
		Cursor DataCursor = getAllTitles(PREPLINK_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}


	/**
	 * Reads five whitespace-separated tokens in this order: name, random code, item text, width,
	 * height. Width comes before height here, unlike the cursor columns.
	 */
	public ContentValues getContentValues(Scanner KeyScanner)
	{
		ContentValues Values=new ContentValues();

		try
		{
			Values.put(KEY_NAME, KeyScanner.next());
			Values.put(KEY_RANDOMCODE, KeyScanner.next());
			Values.put(KEY_STRING, KeyScanner.next());
			Values.put(KEY_KEYWIDTH, KeyScanner.next());
			Values.put(KEY_KEYHIGTH, KeyScanner.next());
		}
		catch ( NoSuchElementException e  )
		{
			LogCat.LogError("Scanner PrepItemDB");
		}

		return Values;
	}

	private ContentValues SetContentValues(CondiPrepLinkData PGMData) {

		// Uses the same keys as getContentValues, so rows inserted from a scanned line and rows
		// inserted from an object share one layout.
		ContentValues FileValues = new ContentValues();

		FileValues.put(KEY_NAME, PGMData.Name);
		FileValues.put(KEY_RANDOMCODE, PGMData.RandomCode);
		FileValues.put(KEY_STRING, PGMData.ItemText);
		FileValues.put(KEY_KEYWIDTH, PGMData.KeyWidth);
		FileValues.put(KEY_KEYHIGTH, PGMData.KeyHigth);

		return FileValues;
	}

	private CondiPrepLinkData GetCursorData(Cursor DBCursor) {

		CondiPrepLinkData PGMData = new CondiPrepLinkData();

		// Expects the full row in table order, so it must not be used on a cursor that holds only
		// the name column, like the one in GetAllPreparation.
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.Name = DBCursor.getString(KEY_NAME_IDNO);
		PGMData.RandomCode = DBCursor.getString(KEY_RANDOM_IDNO);
		PGMData.ItemText = DBCursor.getString(KEY_STRING_IDNO);
		PGMData.KeyHigth = DBCursor.getInt(KEY_KEYHIGTH_IDNO);
		PGMData.KeyWidth = DBCursor.getInt(KEY_KEYWIDTH_IDNO);

		return PGMData;
	}

}
