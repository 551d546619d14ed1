/*
 * Reads and deletes rows of the customer index table, which a content provider exposes under the
 * custindex path, and turns each row into an EIndexReg through IndexDB.GetIndexFromCursor. Rows
 * are told apart by their check_type value, one of the four static index constants, and queries
 * filter on it either in SQL or by reading cursor column 2 in Java. Every method opens its own
 * cursor, reads all rows it needs, closes it and returns, so no cursor state outlives a call.
 */
package de.gartemex.android.cashreg.database.customer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.buffer.IndexDB;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class CustIndexDB extends MyDBHelper {
	/**
	 * Cursor column position of check_type, used where a helper query returns rows of every type
	 * and the type must be filtered in Java.
	 */
	final int CHECKTYPE_ID = 2;
	/**
	 * Cursor column position of the blob that GetBackupItems turns into an EBCD sequence number.
	 */
	final int CONSEQNO_ID = 6;
	final String KEY_CHECKTYPE = "check_type", KEY_CHECKNAME = "checkname",
			KEY_CHECKNO = "check_no", KEY_TRANSTIME = "transtime",
			KEY_DATE = "date";
	final Uri CUSTINDEX_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "custindex");
	/**
	 * Values stored in check_type; queries turn them into strings for the selection arguments.
	 */
	public static int INVOICE_INDEX = 0, PREORDER_INDEX = 1,
			CUSTOMER_INDEX = 2, ROOM_INDEX = 3;

	public CustIndexDB() {
		DBContext = MainActivity.getMainContext();
	}

	/**
	 * The context passed here is kept for helper calls such as getAllTitles; the direct content
	 * resolver queries below still go through MainActivity's context.
	 */
	public CustIndexDB(Context NewContext) {
		DBContext = NewContext;
	}

	/**
	 * Walks every index row, keeps those of the given type, and adds that row's first column times
	 * 10000 to each item number CustDetailDB returns for the row's sequence number. For example,
	 * first column 3 and detail item 17 give 30017.
	 */
	public List<Integer> GetBackupItems(int CustIndexID) {
		List<Integer> AllData = new ArrayList<Integer>();
		CustDetailDB CustDtl = new CustDetailDB();
		Cursor DataCursor;

		DataCursor = getAllTitles(CUSTINDEX_URI);

		if (DataCursor.moveToFirst()) {
			do {
				EBCD SeqNo = new EBCD();
				int BackupNo = DataCursor.getInt(0) * 10000;

				if (DataCursor.getInt(CHECKTYPE_ID) == CustIndexID) {
					SeqNo.fromFormatedString(DataCursor.getBlob(CONSEQNO_ID));
					List<Integer> DtlData = CustDtl
							.GetBackupItemsBySeqNo(SeqNo);
					for (Integer Data : DtlData) {
						Data += BackupNo;
						AllData.add(Data);
					}
				}
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}

	/**
	 * Returns a freshly built EIndexReg with no row data copied in when no row has this record
	 * number.
	 */
	public EIndexReg GetIndexDataByRecno(int RecNo) {
		EIndexReg Index = new EIndexReg();
		Cursor DataCursor;

		DataCursor = getTitle(CUSTINDEX_URI, RecNo);

		if (DataCursor.moveToFirst()) {
			Index = new IndexDB().GetIndexFromCursor(Index, DataCursor);
		}

		if ((DataCursor != null) && !(DataCursor.isClosed()))
			DataCursor.close();

		return Index;
	}

	/**
	 * True as soon as one row of the preorder type exists; no row content is read.
	 */
	public boolean IsPreOrderExist() {
		boolean ret = false;
		Cursor DataCursor;
		String where = KEY_CHECKTYPE + " =?";
		String[] whereArgs = { String.valueOf(PREORDER_INDEX) };

		DataCursor = MainActivity.getMainContext().getContentResolver()
				.query(CUSTINDEX_URI, null, where, whereArgs, null);

		if (DataCursor.moveToFirst())
			ret = true;

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();

		return ret;
	}

	/**
	 * Builds one of four selections: both flags match rows dated exactly today, isFromToday alone
	 * matches dates up to today, isTodayOrder alone compares transtime against a bound in seconds,
	 * and neither flag filters by type only.
	 */
	public List<EIndexReg> GetAllCustIndex(int CustIndexID,
			boolean isFromToday, boolean isTodayOrder) {
		Cursor DataCursor;
		List<EIndexReg> AllData = new ArrayList<EIndexReg>();
		IndexDB IndexConv = (new IndexDB());

		String where = KEY_CHECKTYPE + " =?";
		String[] whereArgs = { String.valueOf(CustIndexID) };
		String Sort = KEY_TRANSTIME + " ASC";
		ClockLib CLib = new ClockLib();

		// preorders are additionally sorted by numeric check number
		if (CustIndexID == PREORDER_INDEX)
			Sort = Sort.concat(", check_no+0 ASC");

		if (isFromToday && isTodayOrder) {
			where = where.concat(" AND " + KEY_DATE + " ==?");
			String[] newArgs = { String.valueOf(CustIndexID),
					CLib.GetCurrentDate() };
			DataCursor = MainActivity.getMainContext().getContentResolver()
					.query(CUSTINDEX_URI, null, where, newArgs, Sort);
		} else if (isFromToday) {
			where = where.concat(" AND " + KEY_DATE + " <=?");
			String[] newArgs = { String.valueOf(CustIndexID),
					CLib.GetCurrentDate() };
			DataCursor = MainActivity.getMainContext().getContentResolver()
					.query(CUSTINDEX_URI, null, where, newArgs, Sort);
		} else if (isTodayOrder) {
			where = where.concat(" AND " + KEY_TRANSTIME + " <=?");
			String[] newArgs = {
					String.valueOf(CustIndexID),
					String.valueOf(CLib
							.GetDateInMilliSecond(CLib.GetCurrentDate()) / 1000 + 89940) };// start of today in seconds plus 24 h 59 min

			DataCursor = MainActivity.getMainContext().getContentResolver()
					.query(CUSTINDEX_URI, null, where, newArgs, Sort);

			LogCat.LogDebug("isTodayOrder " + newArgs[1]);
		} else {
			DataCursor = MainActivity.getMainContext().getContentResolver()
					.query(CUSTINDEX_URI, null, where, whereArgs, Sort);
		}

		if (DataCursor.moveToFirst()) {
			do {
				EIndexReg RegData = new EIndexReg();

				AllData.add(IndexConv.GetIndexFromCursor(RegData, DataCursor));					
				LogCat.LogDebug("GetAllCustIndex "
						+ String.valueOf(RegData.TransActionTime) + " "
						+ RegData.CheckNo.toString(12));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}

	/**
	 * CustIndex is reset first, so with no match the caller gets the initialised object back.
	 */
	public EIndexReg GetCustIndexData(String CheckNo, int CustIndexID,
			EIndexReg CustIndex, boolean DoDelete) {
		Cursor DataCursor;
		IndexDB IndexConv = new IndexDB();
		// LIKE with wildcards on both sides matches any check number containing the text, so 12
		// matches both 112 and 120.
		String where = KEY_CHECKTYPE + " =? AND " + KEY_CHECKNO
				+ " like ?";
		String[] whereArgs = { String.valueOf(CustIndexID),
				"%" + CheckNo.trim() + "%" };

		DataCursor = MainActivity.getMainContext().getContentResolver()
				.query(CUSTINDEX_URI, null, where, whereArgs, null);
		CustIndex.Init();
		String MatchedNo = null;

		// Each matching row overwrites CustIndex, so the last row the cursor returns wins, and
		// MatchedNo holds that row's stored check number.
		if (DataCursor.moveToFirst()) {
			do {
				CustIndex = IndexConv.GetIndexFromCursor(CustIndex, DataCursor);
				MatchedNo = DataCursor.getString(DataCursor
						.getColumnIndex(KEY_CHECKNO));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();

		// The delete matches the stored check number of the returned row exactly.
		if (DoDelete && MatchedNo != null)
			MainActivity.getMainContext().getContentResolver()
					.delete(CUSTINDEX_URI, KEY_CHECKTYPE + " =? AND "
							+ KEY_CHECKNO + " =?", new String[] {
							String.valueOf(CustIndexID), MatchedNo });
		return CustIndex;
	}

	/**
	 * Customer numbers match as substrings; the date range is applied only when both timestamps
	 * are positive, and both ends are inclusive after conversion to receipt dates.
	 */
	public List<EIndexReg> GetCustIndexByDate(int CustIndexID, String CustNo,
			long StartDate, long EndDate) {
		Cursor DataCursor;
		IndexDB IndexConv = new IndexDB();
		String where = KEY_CHECKTYPE + " =? AND cust_no like ?";
		String[] whereArgs = { String.valueOf(CustIndexID), "%" + CustNo.trim() + "%" };
		List<EIndexReg> AllData = new ArrayList<EIndexReg>();

		// A zero or negative value for either timestamp drops the date filter entirely, not just
		// one bound.
		if (StartDate > 0 && EndDate > 0) {
			where = KEY_CHECKTYPE + " =? AND cust_no like ? and date >=?  and date <=?";
			whereArgs = new String[] { String.valueOf(CustIndexID), "%" + CustNo.trim() + "%",new ClockLib().getReceiptDateFromTimestamp(StartDate),new ClockLib().getReceiptDateFromTimestamp(EndDate)};
		}
		DataCursor = MainActivity.getMainContext().getContentResolver()
				.query(CUSTINDEX_URI, null, where, whereArgs, null);
		if (DataCursor.moveToFirst()) {
			do {
				EIndexReg RegData = new EIndexReg();

				AllData.add(IndexConv.GetIndexFromCursor(RegData, DataCursor));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}

	// search by name
	public List<EIndexReg> GetDataByWildCardName(String ItemName, int CustIndexID) {
		List<EIndexReg> AllData = new ArrayList<EIndexReg>();
		Cursor DataCursor;
		IndexDB IndexConv = (new IndexDB());
		DataCursor = SearchWildCardString(CUSTINDEX_URI, ItemName.trim(),
				KEY_CHECKNAME, null, false);

		if (DataCursor.moveToFirst()) {
			do {
				EIndexReg RegData = new EIndexReg();

				if (DataCursor.getInt(CHECKTYPE_ID) == CustIndexID)
					AllData.add(IndexConv.GetIndexFromCursor(RegData,
							DataCursor));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();
		return AllData;

	}

	/**
	 * Like the name search, the helper query is not limited by type, so rows of other types are
	 * skipped while reading the cursor.
	 */
	public List<EIndexReg> GetAllDataByNumber(String Number, int CustIndexID) {
		List<EIndexReg> AllData = new ArrayList<EIndexReg>();
		Cursor DataCursor;
		IndexDB IndexConv = (new IndexDB());

		DataCursor = SearchStringTitle(CUSTINDEX_URI, Number.trim(), KEY_CHECKNO,
				null, true);
		if (DataCursor.moveToFirst()) {
			do {
				EIndexReg RegData = new EIndexReg();

				if (DataCursor.getInt(CHECKTYPE_ID) == CustIndexID)
					AllData.add(IndexConv.GetIndexFromCursor(RegData,
							DataCursor));
			} while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || !(DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}
	
	

}
