/*
 * Keeps per-item stock rows in the item stock table of a content provider and maps them to
 * StockData records. Queries go through the helper's search and sort methods, and GetCursorData
 * turns each row into a record by fixed column position. getContentData builds the values written
 * back, and UpdateSalesRecData picks update or insert by the record's row id. Rows can also be
 * selected or deleted by the department link text, and getContentValues builds insert values from
 * scanned text tokens. CheckAndCreateDB has the provider recreate the database when the table
 * cannot be read.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ItemStockDB extends MyDBHelper
{
	final Uri ITEMSTOCK_URI = Uri.withAppendedPath(Uri.parse("content://" + "de.gartemex.android.cashreg.salesdataprovider"),"itemstock");

	public final String KEY_RNDCODE="rndcode";

	private final String KEY_NAME = "name";
	public final String KEY_QTY = "qty";
	/**
	 * The department link lives in the column named future_1.
	 */
	private final String KEY_DEPTLINK = "future_1";

	/**
	 * GetCursorData reads by these positions, with the row id in column 0, so they must match the
	 * table's column order.
	 */
	private final int KEY_RNDCODE_ID = 1;
	private final int KEY_NAME_ID = 2;
	private final int KEY_QTY_ID = 3;
	private final int KEY_DEPT_ID = 4;

	/**
	 * Only the code, text, quantity and link are stored by getContentData; the flags and the other
	 * quantities exist only in memory.
	 */
	public static class StockData implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public int DBRecNo;
		public String RandomCode = new String();
		public String ItemText = new String();
		public String DeptLink = new String();
		public EBCD Quantity = new EBCD();
		public boolean IsRF = false;
		public boolean IsVoid = false;
		public boolean IsMinusStock = false;
		public EBCD StockQty = new EBCD();
		public EBCD EntryQty = new EBCD();
		public EBCD MinStock = new EBCD();
		public boolean IsSellOutItem = false;

		public void Init()
		{
			DBRecNo = 0;
			RandomCode = "";
			ItemText = "";
			DeptLink = "";
			Quantity.Clear();
			IsRF = false;
			IsVoid = false;
			IsMinusStock = false;
			StockQty.Clear();
			EntryQty.Clear();
			MinStock.Clear();
			IsSellOutItem = false;
		}

		/**
		 * EBCD fields are copied into this record's own instances with SetEBCD rather than shared.
		 * Strings are shared references, and Java strings cannot be changed.
		 */
		public void Copy(StockData SrcData)
		{
			DBRecNo = SrcData.DBRecNo;
			RandomCode = SrcData.RandomCode;
			ItemText = SrcData.ItemText;
			DeptLink = SrcData.DeptLink;
			Quantity.SetEBCD(SrcData.Quantity);
			IsRF = SrcData.IsRF;
			IsVoid = SrcData.IsVoid;
			IsMinusStock = SrcData.IsMinusStock;
			StockQty.SetEBCD(SrcData.StockQty);
			EntryQty.SetEBCD(SrcData.EntryQty);
			MinStock.SetEBCD(SrcData.MinStock);
			IsSellOutItem = SrcData.IsSellOutItem;
		}
	}

	public ItemStockDB()
	{
		DBContext = MainActivity.getMainContext();
	}

	public ItemStockDB(Context NewContext)
	{
		DBContext = NewContext;
	}

	/**
	 * Probes the table by reading just the code column. If the read works, the cursor is closed at
	 * once and nothing else happens.
	 */
	public void CheckAndCreateDB()
	{
		String[] ONLY_PGM = new String[1];
		Cursor DataCursor = null;

		ONLY_PGM[0]=KEY_RNDCODE;

		try
		{
			DataCursor = GetSortetString(ITEMSTOCK_URI, ONLY_PGM, KEY_RNDCODE, null,true);
		}catch(SQLException e)
		{
			// table not readable: let the provider create the database anew
			ContentProviderClient provider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			// getLocalContentProvider returns the provider object only when it runs in this
			// process, and the cast and direct call depend on that.
			SalesDataProvider localprovider = (SalesDataProvider) provider.getLocalContentProvider();
			localprovider.CreateNewDatabase(1301);
			provider.release();
		}

		if(DataCursor != null)
			DataCursor.close();
	}


	public List<StockData> GetStockReport()
	{
		List<StockData> StockData = new ArrayList<StockData>();
		Cursor DataCursor = GetSortetTitle(ITEMSTOCK_URI,KEY_RNDCODE,null,true);
		if (DataCursor.moveToFirst()) {
			do {
				StockData.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return StockData ;
	}

	/**
	 * Returns the rows whose link column matches DeptLink as searched by the helper, or an empty
	 * list if there are none.
	 */
	public List<StockData> GetStockReportByDeptLink(String DeptLink)
	{
		List<StockData> StockData = new ArrayList<StockData>();
		Cursor DataCursor = SearchString(ITEMSTOCK_URI,DeptLink, KEY_DEPTLINK,null,true);
		if (DataCursor.moveToFirst()) {
			do {
				StockData.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return StockData ;
	}

	public StockData GetRecData(int RecordNo)
	{
		StockData StockData = new StockData();
		Cursor DataCursor = getTitleByRecID(ITEMSTOCK_URI,RecordNo,KEY_ROWID);
		if (DataCursor.moveToFirst()) {
			StockData = GetCursorData(DataCursor);
		}else
		{
			StockData.Init();
		}
		if (DataCursor != null || !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return StockData ;
	}

	/**
	 * Works like the sales lookup but by code alone. A trimmed, case-insensitive recheck picks the
	 * first matching row; otherwise an Init record with DBRecNo 0 is returned, which
	 * UpdateSalesRecData would then insert.
	 */
	public StockData GetSalesRecData(String RndCode)
	{
		StockData StockData = new StockData();
		Cursor DataCursor = SearchStringTitle(ITEMSTOCK_URI, RndCode.trim(), KEY_RNDCODE, null, false);
		StockData.Init();
		if (DataCursor.moveToFirst()) {
			do {
				if(RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim()))
				{
					StockData = GetCursorData(DataCursor);
					break;
				}
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return StockData;
	}

	/**
	 * A row id above 0 updates that row by its id; 0 or less inserts a new one.
	 */
	public void UpdateSalesRecData(StockData SalesData)
	{
		if(SalesData.DBRecNo > 0)
			DBContext.getContentResolver().update(ITEMSTOCK_URI, getContentData(SalesData), KEY_ROWID +"="+SalesData.DBRecNo, null);
		else
			DBContext.getContentResolver().insert(ITEMSTOCK_URI, getContentData(SalesData));
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(ITEMSTOCK_URI,DBRecNo, ContentData);
	}

	/**
	 * Deletes by DBRecNo only; the other fields of PGMData are not used.
	 */
	public void DeleteData(StockData PGMData)
	{
		deleteTitle(ITEMSTOCK_URI, PGMData.DBRecNo);
	}

	public void  InsertData(ContentValues ContentData)
	{
		insertTitle(ITEMSTOCK_URI, ContentData);
	}

	public void ClearSumRegister()
	{
		deleteTitleNotEqual(ITEMSTOCK_URI,0,KEY_RNDCODE);
	}

	public void ClearDataBase()
	{
		DBContext.getContentResolver().delete(ITEMSTOCK_URI, null, null);
	}

	public void ClearByDeptLink(String DeptLink)
	{
		// This deletes every row whose link equals the trimmed text. The text is passed as a
		// bound argument, so quotes, % and _ are taken literally.
		String where = KEY_DEPTLINK + "=?";
		DBContext.getContentResolver().delete(ITEMSTOCK_URI, where, new String[] { DeptLink.trim() });
	}

	/**
	 * Only the row id column is requested, so column 0 of each row is the id, and each id can be
	 * passed to GetRecData.
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData	 = new ArrayList<Integer>();
		String[] SortTitle = new String[1];
		SortTitle[0] = KEY_ROWID;
		Cursor DataCursor = GetSortetTitle(ITEMSTOCK_URI,SortTitle,KEY_RNDCODE,null,true);

		if (DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}
			while (DataCursor.moveToNext());
		}

		if (DataCursor != null || !DataCursor.isClosed())
		{
			DataCursor.close();
		}
		return AllData;
	}


//------------------------------ BULK Operation ------------------------------

	public int DoBulkUpdate(UpdateContent ContentData[])
	{
		return BulkUpdate(ITEMSTOCK_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues ContentData[])
	{
		return BulkInsert(ITEMSTOCK_URI, ContentData);
	}

	/**
	 * List form of the bulk insert, handed to the helper's List overload.
	 */
	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(ITEMSTOCK_URI, ContentData);
	}

//------------------------------ CURSOR To Data Structure ------------------------------


	public ContentValues getContentData(StockData SalesData)
	{
		// Only four columns are written. The code and link are trimmed, and the quantity is stored
		// with toFormatedString(21), the form GetCursorData decodes.
		ContentValues Values = new ContentValues();

		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME,SalesData.ItemText);
		Values.put(KEY_QTY,SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_DEPTLINK,SalesData.DeptLink.trim());
		return Values;
	}

	public StockData GetCursorData(Cursor DBCursor)
	{
		StockData SalesData = new StockData();

		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_ID);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_ID);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_ID));
		// Every quantity read gets SetDpCt(4) after decoding, whatever the stored form set.
		SalesData.Quantity.SetDpCt(4);

		SalesData.DeptLink = DBCursor.getString(KEY_DEPT_ID);
		// A missing link becomes a run of spaces, so callers can trim or compare it without a null
		// check.
		if(SalesData.DeptLink == null) SalesData.DeptLink = "                  ";

		return SalesData;
	}

	/**
	 * Reads four whitespace-separated tokens in order: code, name, quantity and link. The quantity
	 * goes in as the raw token, not EBCD formatted.
	 */
	public ContentValues getContentValues(Scanner s)
	{
		ContentValues ItemValues = new ContentValues();
		try
		{
			ItemValues.put(KEY_RNDCODE,s.next());
			ItemValues.put(KEY_NAME,s.next());
			ItemValues.put(KEY_QTY,s.next());
			ItemValues.put(KEY_DEPTLINK,s.next());
		}catch(NoSuchElementException ex)
		{
			// Short input is logged and the values read so far are returned; three tokens give
			// code, name and quantity but no link.
			LogCat.LogError("Scanner ItemStockDB");
		}
		return ItemValues;
	}
}
