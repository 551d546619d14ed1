/*
 * Stores, looks up and deletes coupon rows of the couponsales table through the inherited
 * MyDBHelper calls, each addressed by COUPONSALES_URI. CouponData holds one row in memory.
 * GetCursorData fills it from a cursor by fixed column index, and SetContentValues turns it back
 * into column-name values for insert and update. CreateNewVoucher gets a number from
 * GetNextVoucher, fills the dates through ClockLib and inserts the row. The read methods close
 * their cursor before returning.
 */
package de.gartemex.android.cashreg.database.coupon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class CouponSalesDB  extends MyDBHelper {
	/**
	 * Every call in this class passes this URI to a MyDBHelper method.
	 */
	final Uri COUPONSALES_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.couponprovider"), "couponsales");

	public static final class CouponData {
		public int DBRecNo;
		public String CouponName = new String();
		public String CouponNumber = new String();
		public EBCD PGM = new EBCD();
		public EBCD Amount = new EBCD();
		public String StartDate = new String();
		public String Enddate = new String();
		public int IsRedeemed;
		public String RedeemDate = new String();

		public void Init() {
			DBRecNo = 0;
			IsRedeemed = 0;
			CouponName = "";
			CouponNumber = "";
			StartDate = "";
			Enddate = "";
			RedeemDate = "";
			PGM.Clear();
			Amount.Clear();
		}
		/**
		 * PGM and Amount are copied into this object's own EBCD instances with SetEBCD, so later
		 * changes to NewData's EBCDs do not reach this copy. The strings are shared, which is
		 * harmless because they cannot change.
		 */
		public void Copy(CouponData NewData) {
			DBRecNo = NewData.DBRecNo;
			IsRedeemed = NewData.IsRedeemed;
			CouponName = NewData.CouponName;
			CouponNumber = NewData.CouponNumber;
			PGM.SetEBCD(NewData.PGM);
			Amount.SetEBCD(NewData.Amount);
			StartDate = NewData.StartDate;
			Enddate = NewData.Enddate;
			RedeemDate = NewData.RedeemDate;
		}
	}

	/**
	 * These names must equal the column names in CouponProviderDB's create statement, and the *_ID
	 * indices below must follow that statement's column order.
	 */
	public final String KEY_NAME        = "name";
	public final String KEY_NUMBER      = "coupon_no";
	private final String KEY_PGM        = "pgm";
	private final String KEY_AMOUNT     = "amount";
	private final String KEY_STARTDATE  = "startdate";
	private final String KEY_ENDDATE    = "enddate";
	private final String KEY_REDEEMED   = "isredeemed";
	private final String KEY_REDEEMDATE = "redeemdate";

	// Column indices in the couponsales table (0 is the row id)
	private final int KEY_NAME_ID        = 1;
	private final int KEY_NUMBER_ID      = 2;
	private final int KEY_PGM_ID         = 3;
	private final int KEY_AMOUNT_ID      = 4;
	private final int KEY_STARTDATE_ID   = 5;
	private final int KEY_ENDDATE_ID     = 6;
	private final int KEY_REDEEMED_ID    = 7;
	private final int KEY_REDEEMDATE_ID  = 8;

	/**
	 * DBContext is a MyDBHelper field. This constructor takes the context from MainActivity
	 * instead of from the caller.
	 */
	public CouponSalesDB() {
		DBContext = MainActivity.getMainContext();
	}

	public CouponSalesDB(Context context) {
		DBContext = context;
	}

	public CouponData GetCouponByNumber(String CouponNo ) {
		CouponData FuncData = new CouponData();
		// Each row the search returns is checked again for exact equality after trimming both
		// sides. If nothing matches, the method returns a fresh CouponData with DBRecNo 0 and
		// empty strings.
		Cursor DataCursor = SearchStringTitle(COUPONSALES_URI, CouponNo.trim(), KEY_NUMBER, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				CouponData CustData = GetCursorData(DataCursor);
				if (CustData.CouponNumber.trim().equals(CouponNo.trim())) {
					DataCursor.close();
					return CustData;
				}    
			} while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		return FuncData;
	} //End CouponData GetCouponByNumber

	/**
	 * If no row has this id, the result is an empty CouponData whose DBRecNo is 0.
	 */
	public CouponData GetCouponByRecNo(long RecNo) {
		CouponData FuncData = new CouponData();
		Cursor DataCursor = getTitle(COUPONSALES_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			FuncData = GetCursorData(DataCursor);
		}
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		return FuncData;
	}

	public CouponData CreateNewVoucher(EBCD Amount, EBCD PGM, String KeyName) {
		CouponData VoucherData = new CouponData();
		VoucherData.CouponName = KeyName;
		VoucherData.CouponNumber = GetNextVoucher();
		VoucherData.Amount.SetEBCD(Amount);
		VoucherData.PGM.SetEBCD(PGM);
		// Enddate is derived from StartDate by IncrementVoucherYear with 3. IsRedeemed 0 and the
		// dashed RedeemDate together mark a voucher that has not been redeemed.
		VoucherData.StartDate = new ClockLib().GetReporterDate();
		VoucherData.Enddate = new ClockLib().IncrementVoucherYear(VoucherData.StartDate,3);
		VoucherData.IsRedeemed = 0;
		VoucherData.RedeemDate = "--.--.----";
		InsertData(VoucherData);

		return VoucherData;
	}

	public String GetNextVoucher() {
		EBCD NextNo = new EBCD();
		// The first row of the cursor, sorted on coupon_no, supplies the base number. Index 2 is
		// the coupon_no column. With an empty table, NextNo is incremented from its freshly
		// constructed value.
		Cursor DataCursor = GetSortetTitle(COUPONSALES_URI,KEY_NUMBER,null, false);

		if (DataCursor.moveToFirst()) {
			NextNo.fromFormatedString(DataCursor.getString(2).getBytes());	
		}
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		NextNo.Inc();
		// The number is formatted to width 16, matching the varchar(16) coupon_no column.
		return NextNo.toFormatedString(16);
	}

	public List<CouponData> GetAllVoucher() {
		List<CouponData> FuncData = new ArrayList<CouponData>();

		Cursor DataCursor = getAllTitles(COUPONSALES_URI);
		if (DataCursor.moveToFirst()) {
			do {
				FuncData.add(GetCursorData(DataCursor));

			} while (DataCursor.moveToNext()) ;
		}  
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		return FuncData;
	}

	public boolean DeleteVoucherByNumber(String Number) {
		// When no coupon matches, GetCouponByNumber yields DBRecNo 0, and that 0 is what gets
		// passed to deleteTitle.
		CouponData Voucher = GetCouponByNumber(Number);
		return deleteTitle(COUPONSALES_URI, Voucher.DBRecNo);
	}

	public void DeleteData(int DBRecNo) {  // Clears a specific Databaserecord
		deleteTitle(COUPONSALES_URI, DBRecNo);
	}

	public void DeleteData(CouponData PGMData) {  // Clears a specific Databaserecord
		deleteTitle(COUPONSALES_URI, PGMData.DBRecNo);
	}

	public void UpDateData(int DBRecNo , ContentValues ContentData) {  //Updates a specific Record
		updateTitle(COUPONSALES_URI, DBRecNo ,ContentData);
	}

	public void UpDateData(CouponData NewData){
		// An SQLException from the update is caught and not rethrown, so the method returns
		// normally whether or not the row changed.
		try {
			updateTitle(COUPONSALES_URI, NewData.DBRecNo, SetContentValues(NewData));
		}
		catch (SQLException  e) {
			// Do nothing
		}
	}

	public void InsertData(ContentValues ContentData) {  // Inserts a new Databaserecord
		insertTitle(COUPONSALES_URI, ContentData );
	}
	public void InsertData(CouponData PGMData) {  // Inserts a new Databaserecord
		insertTitle(COUPONSALES_URI,SetContentValues(PGMData));
	}

	public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData) {  // Bulk Databaserecord Update
		return BulkUpdate(COUPONSALES_URI,ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {  // Inserts new Databaserecords
		return BulkInsert(COUPONSALES_URI,ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData) {  // Inserts new Databaserecords
		return BulkInsert(COUPONSALES_URI,ContentData);
	}

	public void DoClearDatabase() {  // Clears the Databaserecords
		// Deletes every row whose _id is not 0.
		deleteTitleNotEqual(COUPONSALES_URI, 0, KEY_ROWID);
	}

	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle= {KEY_ROWID};

		// Only _id is projected, so getInt(0) below reads the row id. The list holds ids in the
		// order the coupon_no sort returns them.
		Cursor DataCursor = GetSortetTitle(COUPONSALES_URI, SortTitle, KEY_NUMBER ,null, true);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext()) ;
		}  
		if ((DataCursor != null) || (!DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllData;
	}

	/**
	 * _id is not put, so an insert gets a new row id and an update leaves the id unchanged. PGM is
	 * written at width 20 to fit its varchar(20) column, and Amount with EBCD.GetAmtDpCt() decimal
	 * places.
	 */
	private ContentValues SetContentValues(CouponData PGMData) {
		ContentValues ItemValues = new  ContentValues();  
		ItemValues.put(KEY_NAME         ,PGMData.CouponName);
		ItemValues.put(KEY_NUMBER       ,PGMData.CouponNumber);
		ItemValues.put(KEY_REDEEMED     ,PGMData.IsRedeemed);
		ItemValues.put(KEY_PGM          ,PGMData.PGM.toFormatedString(20));
		ItemValues.put(KEY_AMOUNT       ,PGMData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false));
		ItemValues.put(KEY_STARTDATE    ,PGMData.StartDate);
		ItemValues.put(KEY_ENDDATE      ,PGMData.Enddate);
		ItemValues.put(KEY_REDEEMDATE   ,PGMData.RedeemDate);
		return ItemValues;
	}

	/**
	 * Reads eight tokens in table column order, split by the scanner's delimiter. If the input
	 * runs out, the error is logged and the values read so far are returned, so the result can be
	 * missing columns.
	 */
	public ContentValues getContentValues(Scanner s) {
		ContentValues ItemValues = new  ContentValues();  
		try{
			ItemValues.put(KEY_NAME      ,s.next());
			ItemValues.put(KEY_NUMBER    ,s.next());
			ItemValues.put(KEY_PGM       ,s.next());
			ItemValues.put(KEY_AMOUNT    ,s.next());
			ItemValues.put(KEY_STARTDATE ,s.next());
			ItemValues.put(KEY_ENDDATE   ,s.next());
			ItemValues.put(KEY_REDEEMED   ,s.next());
			ItemValues.put(KEY_REDEEMDATE   ,s.next());
		}
		catch(NoSuchElementException e) {
			LogCat.LogError("Scanner CouponSalesDB");
		}
		return ItemValues;
	}

	/**
	 * PGM and Amount are read as raw bytes with getBlob and parsed with fromFormatedString.
	 * IsRedeemed is read with getInt from its text column, so a stored "1" becomes 1.
	 */
	private CouponData GetCursorData(Cursor DBCursor) {
		CouponData PGMData = new CouponData();
		PGMData.DBRecNo         = DBCursor.getInt(0);
		PGMData.CouponName      = DBCursor.getString(KEY_NAME_ID);
		PGMData.CouponNumber    = DBCursor.getString(KEY_NUMBER_ID);

		PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));
		PGMData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMOUNT_ID));
		PGMData.StartDate      = DBCursor.getString(KEY_STARTDATE_ID);
		PGMData.Enddate        = DBCursor.getString(KEY_ENDDATE_ID);
		PGMData.IsRedeemed     = DBCursor.getInt(KEY_REDEEMED_ID);
		PGMData.RedeemDate     = DBCursor.getString(KEY_REDEEMDATE_ID);
		return PGMData;
	}
}
