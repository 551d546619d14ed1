/*
 * Keeps the pre-order items for one weekday in a table reached through a content provider, with
 * one table per weekday. The constructor picks that table's URI once, and every read, write,
 * delete and bulk call afterwards targets it, mostly through helpers inherited from MyDBHelper.
 * Records travel as PreOrderData. SetContentValues turns a record into column values, and
 * GetCursorData reads one back by fixed column positions. getContentValues builds column values
 * directly from scanner tokens for import.
 */
package de.gartemex.android.cashreg.database.OrderEntry;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class PreOrderEntryDB extends MyDBHelper {

	/**
	 * All seven weekday URIs share one provider authority and differ only in the table path
	 * appended to it.
	 */
	final Uri PREORDER_SUN_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_sun");

	final Uri PREORDER_MON_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_mon");

	final Uri PREORDER_TUE_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_tue");

	final Uri PREORDER_WED_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_wed");

	final Uri PREORDER_THU_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_thu");

	final Uri PREORDER_FRI_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_fri");

	final Uri PREORDER_SAT_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
			"preorder_sat");

	// field names

	private final String KEY_CUSTNO     = "cust_no";
	/**
	 * Column names used as ContentValues keys; the column order they stand for is fixed by the
	 * positions GetCursorData reads.
	 */
	private final String KEY_ORDERDATE  = "orderdate";
	private final String KEY_RANDOMCODE = "randomcode";
	private final String KEY_ITEMNAME   = "name";
	private final String KEY_NORM_PRICE = "norm_price";
	private final String KEY_SPEC_PRICE = "spec_price";
	private final String KEY_ADVICE_QTY = "adviceqty";
	private final String KEY_DELIVERYTIME = "deliverytime";
	private final String KEY_CUST_QTY   = "custqty";
	private final String KEY_MIN_QTY    = "minqty"   ;
	private final String KEY_MAX_QTY    = "maxqty"   ;
	private final String KEY_UNIT_QTY   = "unitqty"  ;
	private final String KEY_ORDER_LOGIC= "orderlogik" ;
	private final String KEY_EXTENSION  = "extension" ;
	private final String KEY_COLOR_LINK = "colorlink";
	private final String KEY_PGM        = "pgm" ;
	private final String KEY_LAST_DATE   = "lastdate" ;
	private final String KEY_LAST_ORDER  = "lastorder"  ;
	private final String KEY_LAST_RETURN = "lastreturn" ;
	private final String KEY_LAST_DATE1  = "lastdate1" ;
	private final String KEY_LAST_ORDER1 = "lastorder1" ;
	private final String KEY_LAST_RETURN1= "lastreturn1"  ;
	private final String KEY_LAST_DATE2   = "lastdate2" ;
	private final String KEY_LAST_ORDER2  = "lastorder2" ;
	private final String KEY_LAST_RETURN2 = "lastreturn2"  ;
	private final String KEY_LAST_DATE3   = "lastdate3" ;
	private final String KEY_LAST_ORDER3  = "lastorder3" ;
	private final String KEY_LAST_RETURN3 = "lastreturn3"  ;
	private final String KEY_LASTQTY      = "lastqty" ;

	/**
	 * Position of the random code column in a full row. Both GetItemByRandomCode and GetCursorData
	 * read it, so it must stay in step with the column layout.
	 */
	private final int KEY_RANDOMCODE_ID		  = 3;

	/**
	 * The table this instance works on, set once by the constructor. DoClearDatabase and all the
	 * read, write and bulk calls use it.
	 */
	Uri CONTENT_URI;

	/**
	 * Maps 2 to 7 onto Monday to Saturday; any other number, including 1, 0 or a negative one,
	 * selects the Sunday table.
	 */
	public PreOrderEntryDB(int DataBaseNo) {
		super();

		// DoClearDatabase reaches the content resolver through this context.
		DBContext = MainActivity.getMainContext();

		switch (DataBaseNo) {
		case 2:
			CONTENT_URI = PREORDER_MON_URI;
			break;
		case 3:
			CONTENT_URI = PREORDER_TUE_URI;
			break;
		case 4:
			CONTENT_URI = PREORDER_WED_URI;
			break;
		case 5:
			CONTENT_URI = PREORDER_THU_URI;
			break;
		case 6:
			CONTENT_URI = PREORDER_FRI_URI;
			break;
		case 7:
			CONTENT_URI = PREORDER_SAT_URI;
			break;
		default:
			CONTENT_URI = PREORDER_SUN_URI;
			break;
		}
	}


	/**
	 * Reports success without doing any work; nothing here creates the table.
	 */
	@Override
	public synchronized boolean CreateDataBase() {
		return true;
	}


	/**
	 * Reports success without doing any work; nothing here changes the table.
	 */
	@Override
	public synchronized boolean UpdateDataBase() {
		return true;
	}


	/**
	 * Returns an empty PreOrderData with DBRecNo 0 when no row has the given number, so callers
	 * never receive null.
	 */
	public PreOrderData GetOrderItemByRecNo(long RecNo){
		PreOrderData FuncData = new PreOrderData();
		Cursor DataCursor = getTitle(CONTENT_URI, RecNo);

		if (DataCursor.moveToFirst())
			FuncData = GetCursorData(DataCursor);

		if (!DataCursor.isClosed()){
			DataCursor.close();
		}

		return FuncData;
	}

	/**
	 * Builds one PreOrderData per row in cursor order; an empty table gives an empty list.
	 */
	public List<PreOrderData> GetAllPreOderData(){
		List<PreOrderData> AllData = new ArrayList<PreOrderData>();
		Cursor DataCursor = getAllTitles(CONTENT_URI);

		if (DataCursor.moveToFirst())
			do {
				AllData.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());

		if (!DataCursor.isClosed()){
			DataCursor.close();
		}

		return AllData;
	}


	/**
	 * Blank or "0" codes return an empty record without querying. Otherwise the loop takes only
	 * the first row whose trimmed code equals the trimmed argument, ignoring case. Other rows the
	 * search returns are skipped. Because imported codes are padded to 14 characters, the trim
	 * lets "4711" match a stored code of ten spaces plus "4711".
	 */
	public PreOrderData GetItemByRandomCode(String RandomCode){
		PreOrderData PGMData = new PreOrderData();

		if (RandomCode.trim().length()<=0){
			return PGMData;
		}

		if (RandomCode.trim().equalsIgnoreCase("0")){
			return PGMData;
		}

		Cursor DataCursor = SearchRandom(CONTENT_URI, RandomCode, KEY_RANDOMCODE, null, false);

		if (DataCursor.moveToFirst()){
			do{
				// Compares the trimmed stored code with the trimmed search code, ignoring case;
				// this check is what rejects rows that are not exact matches.
				if ( RandomCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RANDOMCODE_ID).trim()) ){
					PGMData = GetCursorData(DataCursor);
					break;
				}
			} while (DataCursor.moveToNext());
		}

		if (!DataCursor.isClosed()){
			DataCursor.close();
		}

		return PGMData;
	}

	public void DeleteData(int DBRecNo){
		deleteTitle(CONTENT_URI, DBRecNo);
	}

	/**
	 * Deletes by the record's DBRecNo, so the record must have come from a read of this table.
	 */
	public void DeleteData(PreOrderData PGMData){
		deleteTitle(CONTENT_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData){
		updateTitle(CONTENT_URI, DBRecNo, ContentData);
	}

	/**
	 * Rewrites every column of the row named by NewData.DBRecNo with values from SetContentValues.
	 */
	public void UpDateData(PreOrderData NewData){
		try{
			updateTitle(CONTENT_URI, NewData.DBRecNo, SetContentValues(NewData));
		}catch (SQLException e) {

		}
	}


	public void InsertData(ContentValues ContentData){
		insertTitle(CONTENT_URI , ContentData);
	}

	public void InsertData(PreOrderData PGMData){
		insertTitle(CONTENT_URI , SetContentValues(PGMData));
	}

	/**
	 * Each UpdateContent goes to this instance's table; the count comes from the inherited
	 * BulkUpdate.
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(CONTENT_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(CONTENT_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(CONTENT_URI, ContentData);
	}

	/**
	 * A null selection deletes every row of this weekday's table; the other weekday tables are
	 * untouched.
	 */
	public void DoClearDatabase(){
		DBContext.getContentResolver().delete(CONTENT_URI, null, null);
	}

	/**
	 * Requests only the row id column and collects each value from position 0, giving the row
	 * numbers in cursor order.
	 */
	public List<Integer> GetAllItems() {
		List<Integer> AllData = new ArrayList<Integer>();

		String[] SortTitle = { KEY_ROWID };

		Cursor DataCursor = getAllTitles(CONTENT_URI, SortTitle);

		if (DataCursor.moveToFirst()) {

			do {

				AllData.add(DataCursor.getInt(0));

			} while (DataCursor.moveToNext());

		}

		if (!DataCursor.isClosed())	DataCursor.close();

		return AllData;
	}

	/**
	 * Same as GetAllItems, except an empty table yields the list [1], so the caller always gets at
	 * least one entry.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();

		String[] SortTitle = { KEY_ROWID };

		Cursor DataCursor = getAllTitles(CONTENT_URI, SortTitle);

		if (DataCursor.moveToFirst()) {

			do {

				AllData.add(DataCursor.getInt(0));

			} while (DataCursor.moveToNext());

		}

		if (!DataCursor.isClosed())	DataCursor.close();

		// For an empty table this adds 1 as the single entry.
		if (AllData.isEmpty()) AllData.add(Integer.valueOf(1));

		return AllData;
	}

	/**
	 * Prices are written with 5 decimal places and quantities with 3. ColorLink goes through
	 * Hex2Ascii into a 9-character buffer, and OrderPGM is formatted to width 20. GetCursorData
	 * reverses each of these conversions.
	 */
	public ContentValues SetContentValues(PreOrderData PGMData){
		ContentValues ItemValues = new ContentValues();
		char[] CharBaseColor = new char[9];
		StringBuilder  StringBaseColor = new StringBuilder(10);

		ItemValues.put(KEY_CUSTNO      , PGMData.CustNumber);
		ItemValues.put(KEY_ORDERDATE   , PGMData.OrderDate);
		ItemValues.put(KEY_RANDOMCODE  , PGMData.RandomCode);
		ItemValues.put(KEY_ITEMNAME    , PGMData.ItemText);
		ItemValues.put(KEY_NORM_PRICE  , PGMData.Normal_Price.toFormatedDpString(5, false)) ;
		ItemValues.put(KEY_SPEC_PRICE  , PGMData.Special_Price.toFormatedDpString(5, false));
		ItemValues.put(KEY_ADVICE_QTY  , PGMData.Advice_QTY.toFormatedDpString(3, false));
		ItemValues.put(KEY_DELIVERYTIME, PGMData.DeliveryWeekDay);
		ItemValues.put(KEY_CUST_QTY    , PGMData.Customer_QTY.toFormatedDpString(3, false));
		// The min column receives Max_QTY and the max column receives Min_QTY. GetCursorData
		// mirrors this when reading, so each field round-trips to itself. Changing one side
		// without the other would swap the two values.
		ItemValues.put(KEY_MIN_QTY     , PGMData.Max_QTY.toFormatedDpString(3, false));
		ItemValues.put(KEY_MAX_QTY     , PGMData.Min_QTY.toFormatedDpString(3, false));
		ItemValues.put(KEY_UNIT_QTY    , PGMData.Unit_QTY.toFormatedDpString(3, false));
		ItemValues.put(KEY_ORDER_LOGIC , PGMData.OrderLogic);
		ItemValues.put(KEY_EXTENSION   , PGMData.Extension);
		// Turns the integer color value into characters in CharBaseColor; GetCursorData turns the
		// stored bytes back with Ascii2Hex.
		Library.Hex2Ascii(PGMData.ColorLink, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ItemValues.put(KEY_COLOR_LINK  , StringBaseColor.toString());
		ItemValues.put(KEY_PGM         , PGMData.OrderPGM.toFormatedString(20));
		ItemValues.put(KEY_LAST_DATE   , PGMData.LastDate);
		ItemValues.put(KEY_LAST_ORDER  , PGMData.LastOrder.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_RETURN , PGMData.LastReturn.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_DATE1  , PGMData.LastDate1);
		ItemValues.put(KEY_LAST_ORDER1 , PGMData.LastOrder1.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_RETURN1, PGMData.LastReturn1.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_DATE2  , PGMData.LastDate2);
		ItemValues.put(KEY_LAST_ORDER2 , PGMData.LastOrder2.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_RETURN2, PGMData.LastReturn2.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_DATE3  , PGMData.LastDate3);
		ItemValues.put(KEY_LAST_ORDER3 , PGMData.LastOrder3.toFormatedDpString(3, false));
		ItemValues.put(KEY_LAST_RETURN3, PGMData.LastReturn3.toFormatedDpString(3, false));
		// LastEntry is stored under the lastqty column.
		ItemValues.put(KEY_LASTQTY     , PGMData.LastEntry.toFormatedDpString(3, false));

		return ItemValues;
	}

	/**
	 * Reads a full row by position. It relies on the table's column order: position 0 is the row
	 * id, then customer number, order date, random code (position 3), item name, and so on up to
	 * lastqty at 29. A different projection or column order would fill the wrong fields.
	 */
	private PreOrderData GetCursorData(Cursor DBCursor){
		PreOrderData PGMData = new PreOrderData();

		// column indices
		int KEY_CUSTNO_ID       = 1;
		int KEY_ORDERDATE_ID    = 2;
		int KEY_ITEMNAME_ID     = 4;
		int KEY_NORM_PRICE_ID   = 5;
		int KEY_SPEC_PRICE_ID   = 6;
		int KEY_ADVICE_QTY_ID   = 7;
		int KEY_DELIVERYTIME_ID = 8;
		int KEY_CUST_QTY_ID     = 9;
		int KEY_MIN_QTY_ID      = 10;
		int KEY_MAX_QTY_ID      = 11;
		int KEY_UNIT_QTY_ID     = 12;
		int KEY_ORDER_LOGIC_ID  = 13;
		int KEY_EXTENSION_ID    = 14;
		int KEY_COLOR_LINK_ID   = 15;
		int KEY_PGM_ID          = 16;
		int KEY_LAST_DATE_ID    = 17;
		int KEY_LAST_ORDER_ID   = 18;
		int KEY_LAST_RETURN_ID  = 19;
		int KEY_LAST_DATE1_ID   = 20;
		int KEY_LAST_ORDER1_ID  = 21;
		int KEY_LAST_RETURN1_ID = 22;
		int KEY_LAST_DATE2_ID   = 23;
		int KEY_LAST_ORDER2_ID  = 24;
		int KEY_LAST_RETURN2_ID = 25;
		int KEY_LAST_DATE3_ID   = 26;
		int KEY_LAST_ORDER3_ID  = 27;
		int KEY_LAST_RETURN3_ID = 28;
		int KEY_LASTQTY_ID      = 29;

		PGMData.DBRecNo       = DBCursor.getInt(0);
		PGMData.CustNumber    = DBCursor.getString(KEY_CUSTNO_ID);
		PGMData.OrderDate     = DBCursor.getString(KEY_ORDERDATE_ID);
		PGMData.RandomCode    = DBCursor.getString(KEY_RANDOMCODE_ID);
		PGMData.ItemText      = DBCursor.getString(KEY_ITEMNAME_ID);
		// Numeric columns are read as raw bytes and parsed by the EBCD object already created in
		// the new record.
		PGMData.Normal_Price.fromFormatedString(DBCursor.getBlob(KEY_NORM_PRICE_ID));
		PGMData.Special_Price.fromFormatedString(DBCursor.getBlob(KEY_SPEC_PRICE_ID));
		PGMData.Advice_QTY.fromFormatedString(DBCursor.getBlob(KEY_ADVICE_QTY_ID));
		PGMData.DeliveryWeekDay = DBCursor.getInt(KEY_DELIVERYTIME_ID);
		PGMData.Customer_QTY.fromFormatedString(DBCursor.getBlob(KEY_CUST_QTY_ID));
		// Mirrors the crossed min and max write in SetContentValues, so Max_QTY and Min_QTY come
		// back unchanged.
		PGMData.Max_QTY.fromFormatedString(DBCursor.getBlob(KEY_MIN_QTY_ID));
		PGMData.Min_QTY.fromFormatedString(DBCursor.getBlob(KEY_MAX_QTY_ID));
		PGMData.Unit_QTY.fromFormatedString(DBCursor.getBlob(KEY_UNIT_QTY_ID));
		PGMData.OrderLogic    = DBCursor.getInt(KEY_ORDER_LOGIC_ID);
		PGMData.Extension     = DBCursor.getString(KEY_EXTENSION_ID);
		byte[] CharBaseColor  = DBCursor.getBlob(KEY_COLOR_LINK_ID);
		PGMData.ColorLink     = Library.Ascii2Hex(CharBaseColor);
		PGMData.OrderPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));
		PGMData.LastDate      = DBCursor.getString(KEY_LAST_DATE_ID);
		PGMData.LastOrder.fromFormatedString(DBCursor.getBlob(KEY_LAST_ORDER_ID));
		PGMData.LastReturn.fromFormatedString(DBCursor.getBlob(KEY_LAST_RETURN_ID));
		PGMData.LastDate1     = DBCursor.getString(KEY_LAST_DATE1_ID);
		PGMData.LastOrder1.fromFormatedString(DBCursor.getBlob(KEY_LAST_ORDER1_ID));
		PGMData.LastReturn1.fromFormatedString(DBCursor.getBlob(KEY_LAST_RETURN1_ID));
		PGMData.LastDate2     = DBCursor.getString(KEY_LAST_DATE2_ID);
		PGMData.LastOrder2.fromFormatedString(DBCursor.getBlob(KEY_LAST_ORDER2_ID));
		PGMData.LastReturn2.fromFormatedString(DBCursor.getBlob(KEY_LAST_RETURN2_ID));
		PGMData.LastDate3     = DBCursor.getString(KEY_LAST_DATE3_ID);
		PGMData.LastOrder3.fromFormatedString(DBCursor.getBlob(KEY_LAST_ORDER3_ID));
		PGMData.LastReturn3.fromFormatedString(DBCursor.getBlob(KEY_LAST_RETURN3_ID));
		PGMData.LastEntry.fromFormatedString(DBCursor.getBlob(KEY_LASTQTY_ID));

		return PGMData;
	}

	/**
	 * Consumes 28 tokens in column order, customer number through lastreturn3, and sets lastqty to
	 * "0" itself. Every value is stored as the raw token string. If the scanner runs out of
	 * tokens, the error is logged and the values read so far are returned. A short line therefore
	 * gives a partial set of columns.
	 */
	public ContentValues getContentValues(Scanner s)
	{
		ContentValues ItemValues = new ContentValues();

		try {
			// Right-aligns the customer number in 14 characters; for example "4711" becomes ten
			// spaces followed by "4711".
			ItemValues.put(KEY_CUSTNO      , String.format("%14s",s.next()));
			ItemValues.put(KEY_ORDERDATE   , s.next());
			// Pads the random code the same way to 14 characters; GetItemByRandomCode trims both
			// sides before comparing.
			ItemValues.put(KEY_RANDOMCODE  , String.format("%14s",s.next()));
			ItemValues.put(KEY_ITEMNAME    , s.next());
			ItemValues.put(KEY_NORM_PRICE  , s.next());
			ItemValues.put(KEY_SPEC_PRICE  , s.next());
			ItemValues.put(KEY_ADVICE_QTY  , s.next());
			ItemValues.put(KEY_DELIVERYTIME, s.next());
			ItemValues.put(KEY_CUST_QTY    , s.next());
			ItemValues.put(KEY_MIN_QTY     , s.next());
			ItemValues.put(KEY_MAX_QTY     , s.next());
			ItemValues.put(KEY_UNIT_QTY    , s.next());
			ItemValues.put(KEY_ORDER_LOGIC , s.next());
			ItemValues.put(KEY_EXTENSION   , s.next());
			ItemValues.put(KEY_COLOR_LINK  , s.next());
			ItemValues.put(KEY_PGM         , s.next());
			ItemValues.put(KEY_LAST_DATE   , s.next());
			ItemValues.put(KEY_LAST_ORDER  , s.next());
			ItemValues.put(KEY_LAST_RETURN , s.next());
			ItemValues.put(KEY_LAST_DATE1  , s.next());
			ItemValues.put(KEY_LAST_ORDER1 , s.next());
			ItemValues.put(KEY_LAST_RETURN1, s.next());
			ItemValues.put(KEY_LAST_DATE2  , s.next());
			ItemValues.put(KEY_LAST_ORDER2 , s.next());
			ItemValues.put(KEY_LAST_RETURN2, s.next());
			ItemValues.put(KEY_LAST_DATE3  , s.next());
			ItemValues.put(KEY_LAST_ORDER3 , s.next());
			ItemValues.put(KEY_LAST_RETURN3, s.next());
			// The import never carries a last quantity, so each imported row starts at "0".
			ItemValues.put(KEY_LASTQTY     , "0");
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner PreOrderDB");
		}

		return ItemValues;
	}


	/**
	 * Holds one row as plain public fields. Strings default to "" and numeric fields get a fresh
	 * EBCD, so an unfilled record has no null fields. DBRecNo stays 0 until the record is read
	 * from the table.
	 */
	public static final class PreOrderData implements Serializable{
		private static final long serialVersionUID = 1L;

		/**
		 * Row id; the update and delete calls that take a record use it to pick their row.
		 */
		public int DBRecNo;
		public String CustNumber = "";
		public String OrderDate = "";
		public String RandomCode = "";
		public String ItemText = "";
		public EBCD Normal_Price = new EBCD();
		public EBCD Special_Price = new EBCD();
		public EBCD Advice_QTY = new EBCD();
		public int DeliveryWeekDay;
		public EBCD Customer_QTY = new EBCD();
		public EBCD Max_QTY = new EBCD();
		public EBCD Min_QTY = new EBCD();
		public EBCD Unit_QTY = new EBCD();
		public int OrderLogic;
		public String Extension = "";
		/**
		 * Integer form of the color link; it is stored in the table as characters produced by
		 * Hex2Ascii.
		 */
		public int ColorLink;
		public EBCD OrderPGM = new EBCD();
		public String LastDate = "";
		public EBCD LastOrder = new EBCD();
		public EBCD LastReturn = new EBCD();
		public String LastDate1 = "";
		public EBCD LastOrder1 = new EBCD();
		public EBCD LastReturn1 = new EBCD();
		public String LastDate2 = "";
		public EBCD LastOrder2 = new EBCD();
		public EBCD LastReturn2 = new EBCD();
		public String LastDate3 = "";
		public EBCD LastOrder3 = new EBCD();
		public EBCD LastReturn3 = new EBCD();
		public EBCD LastEntry = new EBCD();
	}
}
