/*
 * Maps the item table of the system content provider to and from Java objects. It seeds the table
 * from a language-specific raw resource of semicolon-separated records, merges changed item lines,
 * and answers lookups by code, name, wildcard, department link, type, order group and row id.
 * Reads go through query helpers inherited from MyDBHelper or straight through the
 * ContentResolver, and GetCursorData turns each full row into an ItemPGMData by fixed column
 * position. SetContentValues and getContentValues build the ContentValues used for writes. In lite
 * mode most lookups hide rows whose id is above the static MaxUsedItem, which GetMaxItemsValue
 * must set first; until then it is 0 and every row with a positive id is hidden.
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
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ItemDB extends MyDBHelper {
	
	/**
	 * Static, so shared by all ItemDB instances. GetMaxItemsValue sets it to the number of rows
	 * that fit the small-app limit, and GetAllItems uses it to cap its list in lite mode.
	 */
	private static int MaxItems = 0;
	/**
	 * Static and shared. Holds the row id of the last row inside the small-app limit, and
	 * lite-mode lookups drop rows with a larger id. Both values stay 0 until GetMaxItemsValue
	 * finds at least one row.
	 */
	private static int MaxUsedItem = 0;
	
	/**
	 * Content URI of the item table, passed to every helper call and every direct query in this
	 * class.
	 */
	final Uri ITEMPGM_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "itempgm");
	/**
	 * Row cap used in lite mode by GetMaxItemsValue, GetBackupItems and the department-link
	 * queries.
	 */
	public final int MaxSmallECRItems = DevDefine.GetSmallAppItems();
	
	public final String KEY_RANDOMCODE = "randomcode";
	private final String KEY_STRING = "name";
	private final String KEY_PRICE = "price";
	public final String KEY_PRCSFT = "prcsft";
	private final String KEY_ITEMTYPE = "itemtype";
	private final String KEY_PGM = "pgm";
	private final String KEY_DEPTLINK = "deptlink";
	private final String KEY_GROUPLINK = "grouplink";
	private final String KEY_UNITSTOCK = "unitstock";
	private final String KEY_MINSTOCK = "minstock";
	private final String KEY_SETMENU = "setmenu";
	private final String KEY_PULLDOWN1 = "pulldown1";
	private final String KEY_PULLDOWN2 = "pulldown2";
	private final String KEY_PULLDOWN3 = "pulldown3";
	private final String KEY_PULLDOWN4 = "pulldown4";
	private final String KEY_MAXENTRY = "maxentry";
	private final String KEY_NUMOFKPBON = "kpbonnum";
	private final String KEY_ORDERGROUP = "ordergroup";
	private final String KEY_ORDERPRINT1 = "orderprint1";
	private final String KEY_ORDERPRINT2 = "orderprint2";
	private final String KEY_ORDERPRINT3 = "orderprint3";
	private final String KEY_ORDERPRINT4 = "orderprint4";
	private final String KEY_ORDERPRINT5 = "orderprint5";
	private final String KEY_ORDERPRINT6 = "orderprint6";
	private final String KEY_ORDERPRINT7 = "orderprint7";
	private final String KEY_ORDERPRINT8 = "orderprint8";
	private final String KEY_ORDERPRINT9 = "orderprint9";
	private final String KEY_ORDERPRINT10 = "orderprint10";
	private final String KEY_ORDERPRINT11 = "orderprint11";
	private final String KEY_ORDERPRINT12 = "orderprint12";
	private final String KEY_ORDERPRINT13 = "orderprint13";
	private final String KEY_ORDERPRINT14 = "orderprint14";
	private final String KEY_ORDERPRINT15 = "orderprint15";
	private final String KEY_ORDERPRINT16 = "orderprint16";
	private final String KEY_PREPLINK = "preplink";
	private final String KEY_CONDIMENT = "condilink";
	private final String KEY_CONDPRICE = "condiprice";
	private final String KEY_BOTTLELINK = "bottlelink";
	private final String KEY_TARA = "tara";
	private final String KEY_TEXTCOLOR = "textcolor";
	private final String KEY_BACKCOLOR = "backcolor";
	private final String KEY_BMPLINK = "bmplink";
	public final String KEY_KEYSIZE = "keysize";
	private final String KEY_KEYPOS = "keypos";
	private final String KEY_KEYNAME = "keyname";
	private final String KEY_SELLOUT = "selloutitem";
	
	/**
	 * Zero-based cursor positions of the columns in table order, with position 0 being the row id.
	 * They are valid only for cursors that return every column in that order, which is what
	 * GetCursorData expects. The sorted-list methods reuse the first few values against their own
	 * short projections; for example, KEY_PRCSFT_IDNO - 1 gives 3, which is the prcsft slot of
	 * {rowid, randomcode, name, prcsft, ...}.
	 */
	private final int KEY_RANDOMCODE_IDNO = 1;
	private final int KEY_STRING_IDNO = 2;
	private final int KEY_PRICE_IDNO = 3;
	private final int KEY_PRCSFT_IDNO = 4;
	private final int KEY_ITEMTYPE_IDNO = 5;
	private final int KEY_PGM_IDNO = 6;
	private final int KEY_DEPTLINK_IDNO = 7;
	private final int KEY_GROUPLINK_IDNO = 8;
	private final int KEY_UNITSTOCK_IDNO = 9;
	private final int KEY_MINSTOCK_IDNO = 10;
	private final int KEY_SETMENU_IDNO = 11;
	private final int KEY_PULLDOWN1_IDNO = 12;
	private final int KEY_PULLDOWN2_IDNO = 13;
	private final int KEY_PULLDOWN3_IDNO = 14;
	private final int KEY_PULLDOWN4_IDNO = 15;
	private final int KEY_MAXENTRY_IDNO = 16;
	private final int KEY_NUMOFKPBON_IDNO = 17;
	private final int KEY_ORDERGROUP_IDNO = 18;
	private final int KEY_ORDERPRINT1_IDNO = 19;
	private final int KEY_ORDERPRINT2_IDNO = 20;
	private final int KEY_ORDERPRINT3_IDNO = 21;
	private final int KEY_ORDERPRINT4_IDNO = 22;
	private final int KEY_ORDERPRINT5_IDNO = 23;
	private final int KEY_ORDERPRINT6_IDNO = 24;
	private final int KEY_ORDERPRINT7_IDNO = 25;
	private final int KEY_ORDERPRINT8_IDNO = 26;
	private final int KEY_ORDERPRINT9_IDNO = 27;
	private final int KEY_ORDERPRINT10_IDNO = 28;
	private final int KEY_ORDERPRINT11_IDNO = 29;
	private final int KEY_ORDERPRINT12_IDNO = 30;
	private final int KEY_ORDERPRINT13_IDNO = 31;
	private final int KEY_ORDERPRINT14_IDNO = 32;
	private final int KEY_ORDERPRINT15_IDNO = 33;
	private final int KEY_ORDERPRINT16_IDNO = 34;
	private final int KEY_PREPLINK_IDNO = 35;
	private final int KEY_CONDIMENT_IDNO = 36;
	private final int KEY_CONDPRICE_IDNO = 37;
	private final int KEY_BOTTLELINK_IDNO = 38;
	private final int KEY_TARA_IDNO = 39;
	private final int KEY_TEXTCOLOR_IDNO = 40;
	private final int KEY_BACKCOLOR_IDNO = 41;
	private final int KEY_BMPLINK_IDNO = 42;
	private final int KEY_KEYSIZE_IDNO = 43;
	private final int KEY_KEYPOS_IDNO = 44;
	private final int KEY_KEYNAME_IDNO = 45;
	private final int KEY_SELLOUT_IDNO = 46;

	
	/**
	 * Takes its context from MainActivity, so that activity must already exist when this
	 * constructor runs.
	 */
	public ItemDB() {
		DBContext = MainActivity.getMainContext();
	}
	
	public ItemDB(Context cont) {
		DBContext = cont;
	}
	
	//Datenbank generieren
	public synchronized boolean CreateDataBase(String Language) {
		
		// The German resource is the default; each later comparison replaces the stream when
		// Language equals the matching localized label. A label that matches none of them keeps
		// German.
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_item);
		
		if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.en_item);
		
		if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.fr_item);
		
		if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.sp_item);

		if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.it_item);
		
		Scanner ItemScanner = new Scanner(Input);
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(400,"Items"));
		// Both ';' and '\n' end a token, so a record's line break works like one more field
		// separator. Each pass of the loop below must therefore use exactly one record's worth of
		// tokens, or every later record is shifted.
		ItemScanner.useDelimiter("[;\n]");

		// Each pass parses one record with getContentValues and inserts it, then sends message 1
		// to the progress handler, so the number of step messages equals the number of records
		// parsed. If a short last record runs out of tokens, its partly filled values are still
		// inserted.
		while(ItemScanner.hasNext()) {
			insertTitle(ITEMPGM_URI, getContentValues(ItemScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}
	
	//ItemDB überpüfen?
	@SuppressWarnings("deprecation")
	public void CheckAndUpgradeDB() {
		
		// Only the selloutitem column is asked for, so the query is no more than a probe that this
		// column exists.
		String[] ONLY_PGM = {KEY_SELLOUT};
		Cursor DataCursor = null;
		
		try {
			DataCursor = GetSortetString(ITEMPGM_URI, ONLY_PGM, KEY_SELLOUT, null, true);
			
		} 
		catch (SQLException e) {
			LogCat.LogError("ItemDB CheckAndUpgradeDB ");			
			ContentProviderClient mProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			SystemProvider mSystemDB = (SystemProvider)mProvider.getLocalContentProvider();
			mSystemDB.CreateNewDatabase(1401);
			mProvider.release();
		}
		
		if(DataCursor != null)
			DataCursor.close();
	}
	
	/**
	 * Each CRLF-separated line is one item. Its first token is thrown away, and the rest must
	 * follow the field order that getContentValues reads.
	 */
	public void UpdateChangedItems(String itemdatas) {
		
		String[] singleData = itemdatas.split("\r\n");
		
		for(String data: singleData) {
			
			Scanner KeyScanner = new Scanner(data);
			KeyScanner.useDelimiter("[;\n]");
			KeyScanner.next();
			ContentValues Values = getContentValues(KeyScanner);
			LogCat.LogDebug("UpdateChangedItems "+Values.getAsString(KEY_STRING));
			String RandomCode = Values.getAsString(KEY_RANDOMCODE);
			// Throws NumberFormatException if the price-level token is not an integer. It also
			// throws if parsing stopped before that token, because the value is then null.
			int PrcLvl = Integer.parseInt(Values.getAsString(KEY_PRCSFT));
			// Looks up the exact code and price-level pair. A DBRecNo of 0 means no row was found,
			// or in lite mode the row lies beyond MaxUsedItem; either way the line is inserted as
			// a new row.
			ItemPGMData orgData = GetItemByRandomCode(RandomCode, PrcLvl);

			if(orgData.DBRecNo == 0) {
				// New rows take the text key size from GeneralSysPGM when it is positive, in place
				// of the size read from the line.
				if(Values.containsKey(KEY_KEYSIZE)) {
					int KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
					if(KeySize > 0)
						Values.put(KEY_KEYSIZE, KeySize);
				}
				InsertData(Values);
				}
			else {
				// Existing rows get only code, text, key name, department link, price level, price
				// and program from the line. All other columns keep their stored values, because
				// UpDateData writes back the object that was read.
				orgData.RandomCode = Values.getAsString(KEY_RANDOMCODE);
				orgData.ItemText = Values.getAsString(KEY_STRING);
				orgData.KeyName = Values.getAsString(KEY_KEYNAME);
				orgData.DeptLink = Values.getAsString(KEY_DEPTLINK);
				orgData.PriceLevel =  Integer.parseInt(Values.getAsString(KEY_PRCSFT));
				orgData.Price.fromFormatedString(Values.getAsString(KEY_PRICE).getBytes());
				orgData.ItemPGM.fromFormatedString(Values.getAsString(KEY_PGM).getBytes());
				UpDateData(orgData);
			}
		}
	}
	
	/**
	 * SortLvl chooses the order: 1 sorts by name, 2 by random code, and any other value by key
	 * position. All three queries also filter on the given price level.
	 */
	public List<ItemPGMData> GetDeptLinkItemsArray(String DeptLink, int PriceLevel, int SortLvl) {
		
		List<ItemPGMData> FuncData = new ArrayList<ItemPGMData>();
		String DeptLinkTrimmed = DeptLink.trim();
		
		Cursor DataCursor;
		
		switch(SortLvl) {
		case 1: 
			DataCursor = SearchStringIntTitle(ITEMPGM_URI, DeptLinkTrimmed.trim(), KEY_DEPTLINK, PriceLevel, KEY_PRCSFT, KEY_STRING);
			break;
		case 2: 
			DataCursor = SearchStringIntTitleSortByRandom(ITEMPGM_URI, DeptLinkTrimmed.trim(), KEY_DEPTLINK, PriceLevel, KEY_PRCSFT, KEY_RANDOMCODE);
			break;
			default:
				DataCursor = SearchStringNumTitle(ITEMPGM_URI, DeptLinkTrimmed.trim(), KEY_DEPTLINK, PriceLevel, KEY_PRCSFT, KEY_KEYPOS);
				break;
		}

		if(DataCursor.moveToFirst()) {
			do {
				// The helper's match is checked again here, so only rows whose trimmed department
				// link equals the argument, ignoring case, are kept.
				if(DeptLinkTrimmed.equalsIgnoreCase(DataCursor.getString(KEY_DEPTLINK_IDNO).trim())) {

					ItemPGMData NewData = new ItemPGMData();
					NewData = GetCursorData(DataCursor, NewData);

					if(!MainActivity.IsKlaRCashLiteApp || (NewData.DBRecNo <= MaxUsedItem)) {
						// A row whose ItemPGM bit (7, 4) is set is dropped only when GeneralSysPGM
						// reports IsDeleteClosedItems. Rows with that bit clear are always kept.
						if(!NewData.ItemPGM.GetBitData(7, 4))
							FuncData.add(NewData);
						else {
							if(!GeneralSysPGM.getInstance().IsDeleteClosedItems()) 
								FuncData.add(NewData);
						}
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return FuncData;
	}
	
	/**
	 * Unlike the overload above, this one ignores price levels, so an item stored at several
	 * levels appears once per level, in key-position order.
	 */
	public List<ItemPGMData> GetDeptLinkItemsArray(String DeptLink) {
		
		List<ItemPGMData> FuncData = new ArrayList<ItemPGMData>();
		
		Cursor DataCursor = SearchString(ITEMPGM_URI, DeptLink.trim(), KEY_DEPTLINK, KEY_KEYPOS, true);
	
		if(DataCursor.moveToFirst()) {
			do {
				ItemPGMData NewData = new ItemPGMData();
				NewData = GetCursorData(DataCursor, NewData);

				// The lite check reads the row id from column 0 directly. The trimmed
				// department-link comparison then drops rows the search returned that do not match
				// exactly.
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {
					if(DeptLink.trim().equalsIgnoreCase(NewData.DeptLink.trim()))
						FuncData.add(NewData);
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			
		DataCursor.close();
		
		return FuncData;
	}


	/**
	 * Returns light rows sorted by code and price level. The boolean is simply passed on to
	 * GetSortetTitle; the query's own results show which direction it gives.
	 */
	public List<ItemSortData> GetSortetItems(boolean DoDownwards, boolean wPrcLvl) {
		
		List<ItemSortData> AllDeptData = new ArrayList<ItemSortData>();
		String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE, KEY_STRING, KEY_PRCSFT, KEY_PGM};
		Cursor DataCursor = GetSortetTitle(ITEMPGM_URI, SortTitle, KEY_RANDOMCODE, KEY_PRCSFT, DoDownwards);

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {

					// Column 3 of this projection is prcsft. When wPrcLvl is false, only rows at
					// level 0 or 1 pass, so an item stored at levels 1, 2 and 3 shows up once.
					if(wPrcLvl || (DataCursor.getInt(3) <= 1)) {
						ItemSortData NewData = new ItemSortData();
						NewData.DBRecNo = DataCursor.getInt(KEY_RANDOMCODE_IDNO -1);
						NewData.RandomCode = DataCursor.getString(KEY_RANDOMCODE_IDNO);
						NewData.ItemText = DataCursor.getString(KEY_STRING_IDNO);
						NewData.PriceLevel = DataCursor.getInt(KEY_PRCSFT_IDNO -1);
						NewData.ItemPGM.fromFormatedString(DataCursor.getBlob(4));
						AllDeptData.add(NewData);
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllDeptData;
	}

	public List<ItemSortData> GetSortetItems(int PriceLvl, boolean DoDownwards, int Limit) {
		
		List<ItemSortData> AllDeptData = new ArrayList<ItemSortData>();
		String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE, KEY_STRING, KEY_PRCSFT, KEY_KEYNAME};

		// The price level is matched with LIKE against its decimal text. For example, level 2
		// gives the pattern "2".
		String q = KEY_PRCSFT +" LIKE ? ";
		String[] SelArgs = {String.valueOf(PriceLvl)};

		StringBuffer SortBy = new StringBuffer();
		// Adding 0 makes SQLite compare the code as a number, so "9" sorts before "10" even though
		// the stored codes are left-padded text. Here true gives ASC and false gives DESC.
		SortBy.append(KEY_RANDOMCODE);
		SortBy.append("+0");

		if(DoDownwards)
			SortBy.append(" ASC ");
		else
			SortBy.append(" DESC ");

		// The limit is placed in the sort-order string. It takes effect only if the provider
		// copies that string into the SQL unchanged; a Limit of 0 or less adds nothing.
		if(Limit > 0) {
			SortBy.append(" Limit " + String.valueOf(Limit));
		}
				
		Cursor DataCursor = DBContext.getContentResolver().query(ITEMPGM_URI, SortTitle, q, SelArgs, SortBy.toString());

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {

					ItemSortData NewData = new ItemSortData();
					NewData.DBRecNo = DataCursor.getInt(KEY_RANDOMCODE_IDNO -1);
					NewData.RandomCode = DataCursor.getString(KEY_RANDOMCODE_IDNO);
					NewData.ItemText = DataCursor.getString(KEY_STRING_IDNO);
					NewData.PriceLevel = DataCursor.getInt(KEY_PRCSFT_IDNO -1);
					// Column 4 of this projection is keyname, so rows from this overload carry
					// KeyName but no ItemPGM data.
					NewData.KeyName = DataCursor.getString(4);
					AllDeptData.add(NewData);
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllDeptData;
	}

	/**
	 * Returns a fresh, empty record, with DBRecNo 0, for a blank code or the code "0". Otherwise
	 * it returns the first row whose trimmed code matches, that passes the lite check, and has
	 * price level 0 or 1.
	 */
	public ItemPGMData GetItemByRandomCode(String RandomCode) {

		ItemPGMData PGMData = new ItemPGMData();
		
		if(RandomCode.trim().length() <= 0)
			return PGMData;
		
		if(RandomCode.trim().equalsIgnoreCase("0"))
			return PGMData;
		
		Cursor DataCursor = (SearchRandom(ITEMPGM_URI, RandomCode, KEY_RANDOMCODE, null, false));

		if(DataCursor.moveToFirst()) {
			do {
				if(RandomCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RANDOMCODE_IDNO).trim())) {
					if((!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem))){
						
						// Uses the full-row position of prcsft (4), because SearchRandom returns
						// complete rows here.
						if(DataCursor.getInt(KEY_PRCSFT_IDNO) <=1) {
							PGMData = GetCursorData(DataCursor, PGMData);
							break;
						}
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return PGMData;
	}
	
	/**
	 * True as soon as the search returns more than one row. The codes are not checked again, so
	 * the answer rests on how exactly SearchRandom matches.
	 */
	public boolean ItemHasPriceLevel(String RandomCode) {
		boolean HasPriceLevel = false;
		
		if(RandomCode.trim().length() <= 0)
			return HasPriceLevel;
		
		if(RandomCode.trim().equalsIgnoreCase("0"))
			return HasPriceLevel;
		
		Cursor DataCursor = (SearchRandom(ITEMPGM_URI, RandomCode, KEY_RANDOMCODE, null, false));

		if(DataCursor.moveToFirst()) {
			if(DataCursor.getCount() > 1) {
				HasPriceLevel = true;
			}
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return HasPriceLevel;
	}

	/**
	 * Finds the row for one code and one price level. The lite check runs after the cursor is
	 * closed and swaps in an empty record when the found row lies beyond MaxUsedItem.
	 */
	public ItemPGMData GetItemByRandomCode(String RandomCode, int PriceLevel) {
		
		ItemPGMData PGMData = new ItemPGMData();

		Cursor DataCursor = (SearchRandomPrcLvl(ITEMPGM_URI, RandomCode.trim(), KEY_RANDOMCODE, PriceLevel, KEY_PRCSFT, null));

		if(DataCursor.moveToFirst()) {
			do {
				if(RandomCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RANDOMCODE_IDNO).trim())) {
					PGMData = GetCursorData(DataCursor, PGMData);
					break;
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		if(MainActivity.IsKlaRCashLiteApp) {
			if(PGMData.DBRecNo > MaxUsedItem)
				PGMData = new ItemPGMData();
		}

		return PGMData;
	}
	
	/**
	 * There is no break in the loop, so when several rows have the same trimmed name, ignoring
	 * case, the last one in cursor order wins. For example, "Cola" stored at levels 1 and 2
	 * returns whichever of the two comes last.
	 */
	public ItemPGMData GetItemByName(String ItemName) {
		
		ItemPGMData PGMData = new ItemPGMData();

		Cursor DataCursor = (SearchString(ITEMPGM_URI, ItemName.trim(), KEY_STRING, null, false));

		if(DataCursor.moveToFirst()) {
			do {
				if(DataCursor.getString(KEY_STRING_IDNO).trim().equalsIgnoreCase(ItemName.trim())) {
					PGMData = GetCursorData(DataCursor, PGMData);
				}
			}
			while(DataCursor.moveToNext());
		}
		
		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		if(MainActivity.IsKlaRCashLiteApp) {
			if(PGMData.DBRecNo > MaxUsedItem)
				PGMData = new ItemPGMData();
		}

		return PGMData;
	}
	
	/**
	 * Takes the first row the wildcard search returns, without checking the name again, then
	 * applies the lite check.
	 */
	public ItemPGMData GetItemByWildCardName(String ItemName) {
		
		ItemPGMData PGMData = new ItemPGMData();
		
		Cursor DataCursor = (SearchWildCardString(ITEMPGM_URI, ItemName.trim(), KEY_STRING, null, false));

		if(DataCursor.moveToFirst()) {
			PGMData = GetCursorData(DataCursor, PGMData);
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		if(MainActivity.IsKlaRCashLiteApp) {
			if(PGMData.DBRecNo > MaxUsedItem)
				PGMData = new ItemPGMData();
		}

		return PGMData;
	}

	/**
	 * Returns the row ids of all wildcard name matches, at every price level, subject to the lite
	 * check.
	 */
	public List<Integer> GetItemsByWildCardName(String ItemName) {
		
		List<Integer> AllData = new ArrayList<Integer>();

		Cursor DataCursor = (SearchWildCardString(ITEMPGM_URI, ItemName.trim(), KEY_STRING, null, false));

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {
					AllData.add(Integer.valueOf(DataCursor.getInt(0)));
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}
	
	public List<Integer> GetItemsByWildCardKeyName(String ItemName) {
		
		List<Integer> AllData = new ArrayList<Integer>();

		Cursor DataCursor = (SearchWildCardString(ITEMPGM_URI, ItemName.trim(), KEY_KEYNAME, null, false));

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {
					// Only base-level rows (prcsft 0 or 1) count, so each key name gives at most
					// one id per item rather than one per price level.
					if(DataCursor.getInt(KEY_PRCSFT_IDNO) <=1) {
						AllData.add(Integer.valueOf(DataCursor.getInt(0)));
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}
	
	/**
	 * Same as the key-name search, but the wildcard is applied to the random code column.
	 */
	public List<Integer> GetItemsByWildCardRandomCode(String ItemName) {
		
		List<Integer> AllData = new ArrayList<Integer>();

		Cursor DataCursor = (SearchWildCardString(ITEMPGM_URI, ItemName.trim(), KEY_RANDOMCODE, null, false));

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {
					if(DataCursor.getInt(KEY_PRCSFT_IDNO) <=1) {
						AllData.add(Integer.valueOf(DataCursor.getInt(0)));
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}
	
	/**
	 * In lite mode, a record number above MaxUsedItem is refused without querying, and the empty
	 * record (DBRecNo 0) comes back.
	 */
	public ItemPGMData GetItemByRecNo(int RecNo) {
		
		ItemPGMData PGMData = new ItemPGMData();

		if(MainActivity.IsKlaRCashLiteApp) {
			if(RecNo <= MaxUsedItem) {
				Cursor DataCursor = (getTitle(ITEMPGM_URI, RecNo));

				if(DataCursor.moveToFirst()) {
					PGMData = GetCursorData(DataCursor, PGMData);
				}

				if(DataCursor != null || !DataCursor.isClosed())
					DataCursor.close();

			}
		}
		else {
			Cursor DataCursor = (getTitle(ITEMPGM_URI, RecNo));

			if(DataCursor.moveToFirst()) {
				PGMData = GetCursorData(DataCursor, PGMData);
			}

			if(DataCursor != null || !DataCursor.isClosed())
				DataCursor.close();
		}
		
		return PGMData;
	}
	
	/**
	 * Collects the names of every row whose itemtype equals TypeNo. The projection holds the name
	 * column alone, so column 0 is the name.
	 */
	public List<String> GetItemTypeArray(int TypeNo) {
		
		List<String> ItemTypeList = new ArrayList<String>();
		String[] TypeString = {KEY_STRING};
		Cursor DataCursor = (getTitleByRecID(ITEMPGM_URI, TypeNo, KEY_ITEMTYPE, TypeString));

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {
					ItemTypeList.add(DataCursor.getString(0));
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return ItemTypeList;
	}
	
	/**
	 * In lite mode the list is capped by how many names it already holds, compared with MaxItems,
	 * rather than by row id.
	 */
	public List<String> GetAllItems() {

		List<String> ListString = new ArrayList<String>();

		Cursor DataCursor = (getAllTitles(ITEMPGM_URI));

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (ListString.size() <=  MaxItems)) {
					ListString.add(DataCursor.getString(KEY_STRING_IDNO).trim());
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();

		return ListString;
	}

	public List<String> GetSortetStringItems(boolean DoDownwards, boolean wPrcLvl) {

		List<String> AllDeptData = new ArrayList<String>();
		String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE, KEY_STRING, KEY_PRCSFT, KEY_PGM};
		Cursor DataCursor = GetSortetTitle(ITEMPGM_URI, SortTitle, KEY_RANDOMCODE, KEY_PRCSFT, DoDownwards);

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {

					if(wPrcLvl || (DataCursor.getInt(3) <= 1)) {
						AllDeptData.add(DataCursor.getString(KEY_STRING_IDNO).trim());
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();

		return AllDeptData;
	}
	
	/**
	 * Returns the names of items whose set-menu column is not blank and does not contain "-----",
	 * in code order. The same price-level rule as GetSortetItems applies.
	 */
	public List<String> GetSortetSetMenuLinkItems(boolean DoDownwards, boolean wPrcLvl) {

		List<String> AllDeptData = new ArrayList<String>();
		String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE, KEY_STRING, KEY_PRCSFT, KEY_SETMENU};
		Cursor DataCursor = GetSortetTitle(ITEMPGM_URI, SortTitle, KEY_RANDOMCODE, KEY_PRCSFT, DoDownwards);

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {

					if(wPrcLvl || (DataCursor.getInt(3) <= 1)) {
						
						if(DataCursor.getString(4).trim().length() > 0) {
							if(!DataCursor.getString(4).contains("-----"))
							AllDeptData.add(DataCursor.getString(KEY_STRING_IDNO).trim());
						}
					}
				}
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();
		return AllDeptData;
	}

	/**
	 * Returns the row id of the first row whose trimmed code matches, at any price level, or 0
	 * when there is none. In lite mode it also returns 0 when that row lies beyond MaxUsedItem.
	 */
	public int IsItemCodeExists(String RandomCode) {
		
		ItemPGMData PGMData = new ItemPGMData();

		Cursor DataCursor = (SearchRandom(ITEMPGM_URI, RandomCode.trim(), KEY_RANDOMCODE, null, false));

		if(DataCursor.moveToFirst()) {
			do {
				if(RandomCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RANDOMCODE_IDNO).trim())) {
					PGMData = GetCursorData(DataCursor, PGMData);
					break;
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		if(MainActivity.IsKlaRCashLiteApp) {
			if(PGMData.DBRecNo > MaxUsedItem)
				return 0;
		}

		return PGMData.DBRecNo;
	}
	
	/**
	 * Selects rows whose selloutitem equals "1" and returns light records holding their row id and
	 * code.
	 */
	public List<ItemSortData> GetSellOutItems() {
		
		List<ItemSortData> AllDeptData = new ArrayList<ItemSortData>();
		String[] projection = {KEY_ROWID,KEY_RANDOMCODE, KEY_SELLOUT};
		String where = KEY_SELLOUT+" =? ";
		String[] whereArgs = {"1"};

		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(ITEMPGM_URI, 
				projection, where, whereArgs, null);


		if(DataCursor.moveToFirst()) {
			do {
				ItemSortData NewData = new ItemSortData();

				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {

					NewData.DBRecNo = DataCursor.getInt(KEY_RANDOMCODE_IDNO -1);
					NewData.RandomCode = DataCursor.getString(KEY_RANDOMCODE_IDNO);
					NewData.PriceLevel = DataCursor.getInt(2);

					AllDeptData.add(NewData);
				}
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();

		return AllDeptData;
	}
	
	/**
	 * Returns trimmed order-group names, excluding groups stored as a single space. The +0 sort
	 * orders them numerically, and a value is skipped only when it equals the one just before it,
	 * ignoring case, so duplicates are removed only where equal values come out next to each
	 * other.
	 */
	public List<String> GetAllOrderGroups() {
		
		List<String> OrderGroups = new ArrayList<String>();
		String LastString = new String();
		String[] projection = {KEY_ORDERGROUP};
		String where = KEY_ORDERGROUP +" !=? ";
		String[] whereArgs = {" "};

		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(ITEMPGM_URI, 
			projection, where, whereArgs, KEY_ORDERGROUP+"+0 ASC");
	
		if(DataCursor.moveToFirst()) {
			do {
				
				String GroupString = DataCursor.getString(0);

				if(!LastString.equalsIgnoreCase(GroupString)) {
					if(GroupString.trim().length() > 0) {
						OrderGroups.add(GroupString.trim());
					}
					// LastString also takes blank values, so a later row equal to a skipped blank
					// is compared against that blank.
					LastString = GroupString;
				}
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();

		return OrderGroups;
	}

	public void DeleteData(int DBRecNo) {
		deleteTitle(ITEMPGM_URI, DBRecNo);
	}

	public void DeleteData(ItemPGMData PGMData) {
		deleteTitle(ITEMPGM_URI, PGMData.DBRecNo);
	}
	
	/**
	 * Renames a department link on every item that uses it. The exact trimmed, case-insensitive
	 * comparison guards against looser matches from SearchString, and the update count is only
	 * logged.
	 */
	public void UpdateDepartmentLink(String OldName, String NewName) {
		
		Cursor DataCursor = SearchString(ITEMPGM_URI, OldName.trim(), KEY_DEPTLINK, KEY_KEYPOS, true);
		long count = 0;
	
		if(DataCursor.moveToFirst()) {
			do {
				ItemPGMData NewData = new ItemPGMData();
				NewData = GetCursorData(DataCursor, NewData);
			
				if(OldName.trim().equalsIgnoreCase(NewData.DeptLink.trim())) {
					NewData.DeptLink = NewName;
					if(UpDateData(NewData))
						count++;
				}
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		LogCat.LogCalc("UpdateDepartmentLink "+OldName+" "+NewName+" "+String.valueOf(count));
	}
	
	/**
	 * Writes only the keypos column of one row and leaves the other columns as they are.
	 */
	public void UpDateKeyPosData(int DBRecNo, int KeyPos) {
		
		ContentValues ContentData = new ContentValues();
		ContentData.put(KEY_KEYPOS, KeyPos);

		updateTitle(ITEMPGM_URI, DBRecNo, ContentData);
	}
	
	public void UpDateData(int DBRecNo, ContentValues ContentData) {
		updateTitle(ITEMPGM_URI, DBRecNo, ContentData);
	}

	/**
	 * Rewrites every column that SetContentValues maps, keyed by DBRecNo, so the whole object must
	 * be filled first, for example by GetCursorData. The row id itself is never written.
	 */
	public boolean UpDateData(ItemPGMData NewData) {
		return updateTitle(ITEMPGM_URI, NewData.DBRecNo, SetContentValues(NewData));
	}
	
	public void InsertData(ContentValues ContentData) {
		insertTitle(ITEMPGM_URI, ContentData);
	}

	public void InsertData(ItemPGMData PGMData) {
		insertTitle(ITEMPGM_URI, SetContentValues(PGMData));
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(ITEMPGM_URI, ContentData);

	}
	
	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(ITEMPGM_URI, ContentData);
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData) {
		return BulkInsert(ITEMPGM_URI, ContentData);
	}
		
	/**
	 * Passes 0 and the randomcode column to deleteTitleNotEqual, which decides which rows are
	 * removed.
	 */
	public void DoClearDatabase() {
		deleteTitleNotEqual(ITEMPGM_URI, 0, KEY_RANDOMCODE);
	}
	
//Anzahl der Items überprüfen	
	public void GetMaxItemsValue() {
		// Reads up to MaxSmallECRItems row ids in ascending id order. MaxItems becomes the number
		// of rows returned, and MaxUsedItem becomes the id in the last one. Example: with a cap of
		// 50 and ids 1 to 40 and 45 to 200, it returns ids 1 to 40 and 45 to 54, so MaxItems is 50
		// and MaxUsedItem is 54. An empty table leaves both static values as they were.
		String[] SortTitle = {KEY_ROWID};
		Cursor DataCursor = GetSortetTitleWithLimit(ITEMPGM_URI, SortTitle, KEY_ROWID, KEY_PRCSFT, true, MaxSmallECRItems);
		if(DataCursor.moveToFirst()) {
			MaxItems = DataCursor.getCount();
			DataCursor.moveToLast();
			MaxUsedItem = DataCursor.getInt(0);
			LogCat.LogInfo("MaxItems = "+MaxItems+" MaxUsedItem = "+MaxUsedItem+" MaxSmallAppItems = "+DevDefine.GetSmallAppItems());
		}
	}
	
	/**
	 * Lists row ids in code and price-level order. MaxECRItems stays 0 unless lite mode applies
	 * the small-app cap, and what 0 means is left to GetSortetTitleWithLimit.
	 */
	public List<Integer> GetBackupItems() {
		
		List<Integer> AllData = new ArrayList<Integer>();
		int MaxECRItems = 0;
		
		String[] SortTitle = {KEY_ROWID};
		
		if(MainActivity.IsKlaRCashLiteApp)
			MaxECRItems = MaxSmallECRItems;

		Cursor DataCursor = GetSortetTitleWithLimit(ITEMPGM_URI, SortTitle, KEY_RANDOMCODE, KEY_PRCSFT, true, MaxECRItems);

		if(DataCursor.moveToFirst()) {
			do {
				AllData.add(Integer.valueOf(DataCursor.getInt(0)));
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}
	
	public List<Integer> GetItemsByDeptLink(String DeptLink) {
		
		List<Integer> AllData = new ArrayList<Integer>();
		String mDeptLink = DeptLink.trim();
		int MaxECRItems = 0;
		
		String[] SortTitle = {KEY_ROWID, KEY_DEPTLINK};
	
		if(MainActivity.IsKlaRCashLiteApp)
			MaxECRItems = MaxSmallECRItems;
		
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append(KEY_RANDOMCODE);
		OrderBy.append("+0");
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_PRCSFT);
		OrderBy.append(" ASC ");

		if(MaxECRItems > 0) {
			OrderBy.append(" Limit " + String.valueOf(MaxECRItems));
		}
		
		// SQLite's LIKE folds case only for ASCII letters, so the lower-case umlauts and ß become
		// '_', which matches any one character, and a '%' is added for a prefix match. For
		// example, "Getränke" becomes "Getr_nke%". The equalsIgnoreCase check below then keeps
		// only rows whose trimmed link equals the argument.
		String DeptLinkLike = DeptLink.replaceAll("ü", "_").replaceAll("ä", "_").replaceAll("ö", "_");
		DeptLinkLike = DeptLinkLike.replaceAll("ß", "_").trim();

		String q = KEY_DEPTLINK +" LIKE ? ";
		String[] SelArgs = {DeptLinkLike.toString().trim()+"%"};
				
		Cursor DataCursor = DBContext.getContentResolver().query(ITEMPGM_URI, SortTitle, q, SelArgs, OrderBy.toString());

		if(DataCursor.moveToFirst()) {
			do {
				String GroupString = DataCursor.getString(1).trim();
				if(mDeptLink.equalsIgnoreCase(GroupString))
					AllData.add(Integer.valueOf(DataCursor.getInt(0)));
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();

		return AllData;
	}
	
	/**
	 * Uses the same wildcard prefix pattern as GetItemsByDeptLink but does not check for exact
	 * equality afterwards. A link that only begins with the argument is therefore returned too;
	 * for example, "Bar" also matches "Barista".
	 */
	public List<ItemSortData> GetSortedItemsByDeptLink(String DeptLink) {
		
		List<ItemSortData> AllDeptData = new ArrayList<ItemSortData>();
		String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE, KEY_STRING, KEY_PRCSFT, KEY_PGM};
		
		int MaxECRItems = 0;
		
		if(MainActivity.IsKlaRCashLiteApp)
			MaxECRItems = MaxSmallECRItems;
		
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append(KEY_RANDOMCODE);
		OrderBy.append("+0");
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_PRCSFT);
		OrderBy.append(" ASC ");
	
		if(MaxECRItems > 0) {
			OrderBy.append(" Limit " + String.valueOf(MaxECRItems));
		}
		
		String DeptLink1 = DeptLink.replaceAll("ü", "_").replaceAll("ä", "_").replaceAll("ö", "_");
		DeptLink1 = DeptLink1.replaceAll("ß", "_");
		
		String q = KEY_DEPTLINK +" LIKE ? ";
		String[] SelArgs = {DeptLink1.toString().trim()+"%"};
		
		Cursor DataCursor = DBContext.getContentResolver().query(ITEMPGM_URI, SortTitle, q, SelArgs, OrderBy.toString());

		if(DataCursor.moveToFirst()) {
			do {
				if(!MainActivity.IsKlaRCashLiteApp || (DataCursor.getInt(0) <= MaxUsedItem)) {
					ItemSortData NewData = new ItemSortData();
					NewData.DBRecNo = DataCursor.getInt(KEY_RANDOMCODE_IDNO -1);
					NewData.RandomCode = DataCursor.getString(KEY_RANDOMCODE_IDNO);
					NewData.ItemText = DataCursor.getString(KEY_STRING_IDNO);
					NewData.PriceLevel = DataCursor.getInt(KEY_PRCSFT_IDNO -1);
					NewData.ItemPGM.fromFormatedString(DataCursor.getBlob(4));
					AllDeptData.add(NewData);
				}
			}
			while(DataCursor.moveToNext());
		}

		if((DataCursor != null) || !DataCursor.isClosed())
			DataCursor.close();

		return AllDeptData;
	}

	/**
	 * One full item row. DBRecNo 0 stands for "no row" in every lookup here. KeyBoardPos,
	 * KeyHigth, KeyWidth, IsCondimentDept and IsPreparationDept are neither read by GetCursorData
	 * nor written by SetContentValues.
	 */
	public static final class ItemPGMData implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public int DBRecNo = 0;
		public String RandomCode = new String();
		public String ItemText = new String();
		public EBCD Price = new EBCD();
		public int PriceLevel = 0;
		public int ItemType = 0;
		public EBCD ItemPGM = new EBCD();
		public String DeptLink = new String();
		public String GroupLink = new String();
		public EBCD UnitStock = new EBCD();
		public EBCD MinStock = new EBCD();
		public String SetMenu = new String();
		public String PullDownLink1 = new String();
		public String PullDownLink2 = new String();
		public String PullDownLink3 = new String();
		public String PullDownLink4 = new String();
		public EBCD MaxEntry = new EBCD();
		public EBCD NumOfSingleBon = new EBCD();
		public String OrderGroup = new String();
		public String OrderPrinter1 = new String();
		public String OrderPrinter2 = new String();
		public String OrderPrinter3 = new String();
		public String OrderPrinter4 = new String();
		public String OrderPrinter5 = new String();
		public String OrderPrinter6 = new String();
		public String OrderPrinter7 = new String();
		public String OrderPrinter8 = new String();
		public String OrderPrinter9 = new String();
		public String OrderPrinter10 = new String();
		public String OrderPrinter11 = new String();
		public String OrderPrinter12 = new String();
		public String OrderPrinter13 = new String();
		public String OrderPrinter14 = new String();
		public String OrderPrinter15 = new String();
		public String OrderPrinter16 = new String();
		public String PrepItemLink = new String();
		public String CondimentLink = new String();
		public int CondimentLevel = 0;
		public String BottleLink = new String();
		public EBCD ItemTara = new EBCD();
		public int TextColor = 0;
		public int BackColor = 0;
		public String BMPLink = new String();
		public int KeySize = 0;
		public String KeyName = new String();
		public int KeyBoardPos = 0;
		public int KeyPos = 0;
		public int KeyHigth = 0;
		public int KeyWidth = 0;
		public boolean IsCondimentDept = false;
		public boolean IsPreparationDept = false;
		public int IsSellOutItem = 0;
	}
	
	public static class ItemSendData implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String RandomCode = new String();
		public String ItemText = new String();
		public String KeyName = new String();
		public EBCD Price = new EBCD();
		public EBCD ItemPGM = new EBCD();
		public String DeptLink = new String();
		public int DBRecNo;
		
		/**
		 * Writes the six carried fields into the given record, leaves its other fields alone, and
		 * returns the same object. Price and program are passed to SetEBCD on the target's own
		 * EBCD objects instead of being assigned as references.
		 */
		public ItemPGMData Copy(ItemPGMData ItemData) {
			ItemData.ItemPGM.SetEBCD(ItemPGM);
			ItemData.ItemText = ItemText;
			ItemData.KeyName = KeyName;
			ItemData.RandomCode = RandomCode;
			ItemData.DeptLink = DeptLink;
			ItemData.Price.SetEBCD(Price);
			
			return ItemData;
		}
	}
	
	/**
	 * Light, non-serializable row used by the sorted and sell-out lists. Which fields are filled
	 * depends on the projection of the method that builds it.
	 */
	public static class ItemSortData {
		
		public String RandomCode = new String();
		public String ItemText = new String();
		public String KeyName = new String();
		public int PriceLevel;
		public EBCD ItemPGM = new EBCD();
		public int DBRecNo;
	}
	
	/**
	 * Serializable holder of a code, quantity, status flag, number and program. No method in this
	 * class creates or reads one.
	 */
	public static class WMFSendData implements Serializable {

		private static final long serialVersionUID = 1L;

		public String RandomCode = new String();
		public EBCD Quantity = new EBCD();
		public boolean Status = false;
		public int SecretNo = 0;
		public EBCD ItemPGM = new EBCD();
	}
	
	/**
	 * Requires a cursor positioned on a row that has all columns in table order, starting with the
	 * row id at position 0. The object passed in is filled in place and returned. Department and
	 * group links are trimmed, while the other strings keep their stored padding.
	 */
	public ItemPGMData GetCursorData(Cursor DBCursor, ItemPGMData PGMData) {
		
		PGMData.DBRecNo = DBCursor.getInt(KEY_RANDOMCODE_IDNO -1);
		PGMData.RandomCode = DBCursor.getString(KEY_RANDOMCODE_IDNO);
		PGMData.ItemText = DBCursor.getString(KEY_STRING_IDNO);
		PGMData.Price.fromFormatedString(DBCursor.getBlob(KEY_PRICE_IDNO));
		PGMData.PriceLevel = DBCursor.getInt(KEY_PRCSFT_IDNO);
		PGMData.ItemType = DBCursor.getInt(KEY_ITEMTYPE_IDNO);
		PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		PGMData.DeptLink = DBCursor.getString(KEY_DEPTLINK_IDNO).trim();
		PGMData.GroupLink = DBCursor.getString(KEY_GROUPLINK_IDNO).trim();
		PGMData.UnitStock.fromFormatedString(DBCursor.getBlob(KEY_UNITSTOCK_IDNO));
		PGMData.MinStock.fromFormatedString(DBCursor.getBlob(KEY_MINSTOCK_IDNO));
		PGMData.SetMenu = DBCursor.getString(KEY_SETMENU_IDNO);
		PGMData.PullDownLink1 = DBCursor.getString(KEY_PULLDOWN1_IDNO);
		PGMData.PullDownLink2 = DBCursor.getString(KEY_PULLDOWN2_IDNO);
		PGMData.PullDownLink3 = DBCursor.getString(KEY_PULLDOWN3_IDNO);
		PGMData.PullDownLink4 = DBCursor.getString(KEY_PULLDOWN4_IDNO);
		PGMData.MaxEntry.fromFormatedString(DBCursor.getBlob(KEY_MAXENTRY_IDNO));
		PGMData.NumOfSingleBon.fromFormatedString(DBCursor.getBlob(KEY_NUMOFKPBON_IDNO));
		PGMData.OrderGroup = DBCursor.getString(KEY_ORDERGROUP_IDNO);
		PGMData.OrderPrinter1 = DBCursor.getString(KEY_ORDERPRINT1_IDNO);
		PGMData.OrderPrinter2 = DBCursor.getString(KEY_ORDERPRINT2_IDNO);
		PGMData.OrderPrinter3 = DBCursor.getString(KEY_ORDERPRINT3_IDNO);
		PGMData.OrderPrinter4 = DBCursor.getString(KEY_ORDERPRINT4_IDNO);
		PGMData.OrderPrinter5 = DBCursor.getString(KEY_ORDERPRINT5_IDNO);
		PGMData.OrderPrinter6 = DBCursor.getString(KEY_ORDERPRINT6_IDNO);
		PGMData.OrderPrinter7 = DBCursor.getString(KEY_ORDERPRINT7_IDNO);
		PGMData.OrderPrinter8 = DBCursor.getString(KEY_ORDERPRINT8_IDNO);
		PGMData.OrderPrinter9 = DBCursor.getString(KEY_ORDERPRINT9_IDNO);
		PGMData.OrderPrinter10 = DBCursor.getString(KEY_ORDERPRINT10_IDNO);
		PGMData.OrderPrinter11 = DBCursor.getString(KEY_ORDERPRINT11_IDNO);
		PGMData.OrderPrinter12 = DBCursor.getString(KEY_ORDERPRINT12_IDNO);
		PGMData.OrderPrinter13 = DBCursor.getString(KEY_ORDERPRINT13_IDNO);
		PGMData.OrderPrinter14 = DBCursor.getString(KEY_ORDERPRINT14_IDNO);
		PGMData.OrderPrinter15 = DBCursor.getString(KEY_ORDERPRINT15_IDNO);
		PGMData.OrderPrinter16 = DBCursor.getString(KEY_ORDERPRINT16_IDNO);
		PGMData.PrepItemLink = DBCursor.getString(KEY_PREPLINK_IDNO);
		PGMData.CondimentLink = DBCursor.getString(KEY_CONDIMENT_IDNO);
		PGMData.CondimentLevel = DBCursor.getInt(KEY_CONDPRICE_IDNO);
		PGMData.BottleLink = DBCursor.getString(KEY_BOTTLELINK_IDNO);
		PGMData.ItemTara.fromFormatedString(DBCursor.getBlob(KEY_TARA_IDNO));

		// Colors are stored as ASCII hex text, and Library.Ascii2Hex turns that text back into an
		// int.
		byte[] CharBaseColor = DBCursor.getBlob(KEY_TEXTCOLOR_IDNO);

		PGMData.TextColor = Library.Ascii2Hex(CharBaseColor);
		PGMData.BackColor = Library.Ascii2Hex(DBCursor.getBlob(KEY_BACKCOLOR_IDNO));
		PGMData.BMPLink = DBCursor.getString(KEY_BMPLINK_IDNO);
		PGMData.KeySize = DBCursor.getInt(KEY_KEYSIZE_IDNO);
		PGMData.KeyPos = DBCursor.getInt(KEY_KEYPOS_IDNO);
		PGMData.KeyName = DBCursor.getString(KEY_KEYNAME_IDNO);
		
		// A cursor without the sell-out column, such as one from a table created before that
		// column existed, throws on the read. The value then falls back to 0 instead of failing
		// the whole row.
		try {
			PGMData.IsSellOutItem = DBCursor.getInt(KEY_SELLOUT_IDNO);
		} 
		catch (Exception e) {
			PGMData.IsSellOutItem = 0;
		}

		return PGMData;
	}
	
	public ContentValues SetContentValues(ItemPGMData PGMData) {
		
		ContentValues ItemValues = new ContentValues();
		char[] CharBaseColor = new char[9];
		StringBuffer StringBaseColor =  new StringBuffer(10);

		// "%16s" pads the code on the left with spaces to 16 characters and does not cut longer
		// codes; for example, "123" is stored as 13 spaces followed by "123". This is why the
		// lookups trim both sides before they compare.
		ItemValues.put(KEY_RANDOMCODE, String.format("%16s", PGMData.RandomCode));
		ItemValues.put(KEY_STRING, PGMData.ItemText);
		// The number passed to each toFormatedString call is the width the stored text is
		// formatted to, and it differs from column to column.
		ItemValues.put(KEY_PRICE, PGMData.Price.toFormatedString(9));
		ItemValues.put(KEY_PRCSFT, PGMData.PriceLevel);
		ItemValues.put(KEY_ITEMTYPE, PGMData.ItemType);
		ItemValues.put(KEY_PGM, PGMData.ItemPGM.toFormatedString(20));
		ItemValues.put(KEY_DEPTLINK, PGMData.DeptLink);
		ItemValues.put(KEY_GROUPLINK, PGMData.GroupLink);
		ItemValues.put(KEY_UNITSTOCK, PGMData.UnitStock.toFormatedString(7));
		ItemValues.put(KEY_MINSTOCK, PGMData.MinStock.toFormatedString(9));
		ItemValues.put(KEY_SETMENU, PGMData.SetMenu);
		ItemValues.put(KEY_PULLDOWN1, PGMData.PullDownLink1);
		ItemValues.put(KEY_PULLDOWN2, PGMData.PullDownLink2);
		ItemValues.put(KEY_PULLDOWN3, PGMData.PullDownLink3);
		ItemValues.put(KEY_PULLDOWN4, PGMData.PullDownLink4);
		ItemValues.put(KEY_MAXENTRY, PGMData.MaxEntry.toFormatedString(7));
		ItemValues.put(KEY_NUMOFKPBON, PGMData.NumOfSingleBon.toFormatedString(2));
		ItemValues.put(KEY_ORDERGROUP, PGMData.OrderGroup);
		ItemValues.put(KEY_ORDERPRINT1, PGMData.OrderPrinter1);
		ItemValues.put(KEY_ORDERPRINT2, PGMData.OrderPrinter2);
		ItemValues.put(KEY_ORDERPRINT3, PGMData.OrderPrinter3);
		ItemValues.put(KEY_ORDERPRINT4, PGMData.OrderPrinter4);
		ItemValues.put(KEY_ORDERPRINT5, PGMData.OrderPrinter5);
		ItemValues.put(KEY_ORDERPRINT6, PGMData.OrderPrinter6);
		ItemValues.put(KEY_ORDERPRINT7, PGMData.OrderPrinter7);
		ItemValues.put(KEY_ORDERPRINT8, PGMData.OrderPrinter8);
		ItemValues.put(KEY_ORDERPRINT9, PGMData.OrderPrinter9);
		ItemValues.put(KEY_ORDERPRINT10, PGMData.OrderPrinter10);
		ItemValues.put(KEY_ORDERPRINT11, PGMData.OrderPrinter11);
		ItemValues.put(KEY_ORDERPRINT12, PGMData.OrderPrinter12);
		ItemValues.put(KEY_ORDERPRINT13, PGMData.OrderPrinter13);
		ItemValues.put(KEY_ORDERPRINT14, PGMData.OrderPrinter14);
		ItemValues.put(KEY_ORDERPRINT15, PGMData.OrderPrinter15);
		ItemValues.put(KEY_ORDERPRINT16, PGMData.OrderPrinter16);
		ItemValues.put(KEY_PREPLINK, PGMData.PrepItemLink);
		ItemValues.put(KEY_CONDIMENT, PGMData.CondimentLink);
		ItemValues.put(KEY_CONDPRICE, PGMData.CondimentLevel);
		ItemValues.put(KEY_BOTTLELINK, PGMData.BottleLink);
		ItemValues.put(KEY_TARA, PGMData.ItemTara.toFormatedString(7));
		
		// The same 9-char buffer serves both colors. The StringBuffer is cleared between them so
		// the back color does not run on after the text color.
		Library.Hex2Ascii(PGMData.TextColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ItemValues.put(KEY_TEXTCOLOR, StringBaseColor.toString());
		StringBaseColor.delete(0, StringBaseColor.length());
		Library.Hex2Ascii(PGMData.BackColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ItemValues.put(KEY_BACKCOLOR, StringBaseColor.toString());
		ItemValues.put(KEY_BMPLINK, PGMData.BMPLink);
		ItemValues.put(KEY_KEYSIZE, PGMData.KeySize);
		ItemValues.put(KEY_KEYPOS, PGMData.KeyPos);
		ItemValues.put(KEY_KEYNAME, PGMData.KeyName);
		ItemValues.put(KEY_SELLOUT, PGMData.IsSellOutItem);

		return ItemValues;
	}
	
	/**
	 * Reads one record of 46 tokens in file order. Token 45 is skipped and token 46 is the key
	 * position, so the file's order differs from the table's column order. selloutitem is always
	 * set to "0". If the tokens run out, the error is logged and the partly filled values are
	 * returned.
	 */
	public ContentValues getContentValues(Scanner DataScanner) {

		ContentValues ItemValues = new ContentValues();

		try {
			// The code is padded on the left to 16 characters in the same way as in
			// SetContentValues, so rows loaded from files and rows written from objects compare
			// the same way once trimmed.
			ItemValues.put(KEY_RANDOMCODE, String.format("%16s", DataScanner.next()));
			ItemValues.put(KEY_STRING, DataScanner.next());
			ItemValues.put(KEY_PRICE, DataScanner.next());
			ItemValues.put(KEY_PRCSFT, DataScanner.next());
			ItemValues.put(KEY_ITEMTYPE, DataScanner.next());
			ItemValues.put(KEY_PGM, DataScanner.next());
			ItemValues.put(KEY_DEPTLINK, DataScanner.next());
			ItemValues.put(KEY_GROUPLINK, DataScanner.next());
			ItemValues.put(KEY_UNITSTOCK, DataScanner.next());
			ItemValues.put(KEY_MINSTOCK, DataScanner.next());
			ItemValues.put(KEY_SETMENU, DataScanner.next());
			ItemValues.put(KEY_PULLDOWN1, DataScanner.next());
			ItemValues.put(KEY_PULLDOWN2, DataScanner.next());
			ItemValues.put(KEY_PULLDOWN3, DataScanner.next());
			ItemValues.put(KEY_PULLDOWN4, DataScanner.next());
			ItemValues.put(KEY_MAXENTRY, DataScanner.next());
			ItemValues.put(KEY_NUMOFKPBON, DataScanner.next());
			ItemValues.put(KEY_ORDERGROUP, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT1, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT2, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT3, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT4, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT5, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT6, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT7, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT8, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT9, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT10, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT11, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT12, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT13, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT14, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT15, DataScanner.next());
			ItemValues.put(KEY_ORDERPRINT16, DataScanner.next());
			ItemValues.put(KEY_PREPLINK, DataScanner.next());
			ItemValues.put(KEY_CONDIMENT, DataScanner.next());
			ItemValues.put(KEY_CONDPRICE, DataScanner.next());
			ItemValues.put(KEY_BOTTLELINK, DataScanner.next());
			ItemValues.put(KEY_TARA, DataScanner.next());
			ItemValues.put(KEY_TEXTCOLOR, DataScanner.next());
			ItemValues.put(KEY_BACKCOLOR, DataScanner.next());
			ItemValues.put(KEY_BMPLINK, DataScanner.next());
			ItemValues.put(KEY_KEYSIZE, DataScanner.next());
			ItemValues.put(KEY_KEYNAME, DataScanner.next());
			// This token is consumed and discarded, which keeps the next read aligned on the key
			// position.
			DataScanner.next();
			ItemValues.put(KEY_KEYPOS, DataScanner.next());
			ItemValues.put(KEY_SELLOUT, "0");
		}
		catch (NoSuchElementException e) {
			LogCat.LogError("Scanner ItemDB");
		}
		return ItemValues;
	}
}
