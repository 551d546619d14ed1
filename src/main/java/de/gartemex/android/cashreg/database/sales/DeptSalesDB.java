/*
 * Stores and reads department sales records through a content provider URI, converting between
 * cursor rows and ItemSalesData objects. Reads use query helpers inherited from MyDBHelper, copy
 * each row into a record with GetCursorData, then close the cursor. Writes turn a record into
 * ContentValues with getContentData and pass them to the content resolver. The column index
 * constants must match the column order of the returned rows, with column 0 read as the row id. A
 * constructor must set DBContext before any other method is called.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class DeptSalesDB extends MyDBHelper
{
	final Uri DEPTSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"),"deptsale");

	private final String KEY_RNDCODE = "rndcode";
	private final String KEY_NAME = "name";
	private final String KEY_QTY = "qty";
	private final String KEY_AMT = "amt";
	private final String KEY_DISCOUNT = "discount";

	/**
	 * Cursor positions that GetCursorData reads. Position 0 is the row id, so these assume rows
	 * come back as id, rndcode, name, qty, amt, discount, in that order.
	 */
	private final int KEY_RNDCODE_IDNO = 1;
	private final int KEY_NAME_IDNO = 2;
	private final int KEY_QTY_IDNO = 3;
	private final int KEY_AMT_IDNO = 4;
	private final int KEY_DISCOUNT_IDNO = 5;

	public DeptSalesDB()
	{
		// Takes the context from MainActivity, so that context must already exist when this
		// constructor runs.
		DBContext = MainActivity.getMainContext();
	}

	public DeptSalesDB(Context NewContext)
	{
		DBContext = NewContext;
	}

	public List<ItemSalesData> GetSalesReport()
	{
		ItemSalesData ReportData;
		Cursor DataCursor;
		List<ItemSalesData> SalesData = new ArrayList<>();

		// Returns every row, sorted by rndcode.
		DataCursor = GetSortetTitle(DEPTSALE_URI,KEY_RNDCODE, null,true);
		if(DataCursor.moveToFirst())
		{
			do
			{
				// Each row needs a fresh record, because GetCursorData fills the instance it is
				// given and returns that same instance; reusing one object would fill the list
				// with the same object several times.
				ReportData = new ItemSalesData();
				SalesData.add(GetCursorData(DataCursor,ReportData));

			}while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
		{
			DataCursor.close();
		}
		return SalesData;
	}

	public ItemSalesData GetRecData(int RecordNo)
	{
		Cursor DataCursor;
		ItemSalesData SalesData = new ItemSalesData();

		// Looks up one row by its row id. If no row matches, Init resets the record, so callers
		// still get a record back.
		DataCursor = getTitleByRecID(DEPTSALE_URI,RecordNo,KEY_ROWID);
		if(DataCursor.moveToFirst())
		{
			SalesData = GetCursorData(DataCursor,SalesData);
		}
		else
		{
			SalesData.Init();
		}
		if(DataCursor != null || !DataCursor.isClosed())
		{
			DataCursor.close();
		}
		return SalesData;
	}

	public ItemSalesData GetSalesRecDataByRndCode(String RndCode)
	{
		ItemSalesData SalesData = new ItemSalesData();
		Cursor DataCursor;

		// The search uses the trimmed code, but the check below compares the argument exactly as
		// given. Stored codes are trimmed on write, so an argument such as " A1" finds candidate
		// rows and matches none of them.
		DataCursor = SearchStringTitle(DEPTSALE_URI,RndCode.trim(),KEY_RNDCODE, null,false);
		// The record is reset before the loop, so it stays reset if nothing matches. When several
		// rows match, the first one in cursor order is returned.
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			do
			{
				if(RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO)))
				{
					SalesData = GetCursorData(DataCursor,SalesData);
					break;
				}
			}while(DataCursor.moveToNext());
		}
		if(DataCursor != null || !DataCursor.isClosed())
		{
			DataCursor.close();
		}
		return SalesData;
	}

	public ItemSalesData GetSalesRecDataByName(String Name)
	{
		ItemSalesData SalesData = new ItemSalesData();
		Cursor DataCursor;

		// Same lookup by name, with the same exact-match rule against the untrimmed argument.
		DataCursor = SearchStringTitle(DEPTSALE_URI,Name.trim(),KEY_NAME, null,false);
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			do
			{
				if(Name.equals(DataCursor.getString(KEY_NAME_IDNO)))
				{
					SalesData = GetCursorData(DataCursor,SalesData);
					break;
				}
			}while(DataCursor.moveToNext());
		}
		if(DataCursor != null || !DataCursor.isClosed())
		{
			DataCursor.close();
		}
		return SalesData;
	}

	/**
	 * Update or Insert new DeptSales record
	 * @param SalesData	items of rec
	 */
	public void UpdateSalesRecData(ItemSalesData SalesData)
	{
		// A positive DBRecNo updates that row by row id. Zero or a negative value inserts a new
		// row, and the new row id is not written back into SalesData.
		if(SalesData.DBRecNo > 0)
		{
			DBContext.getContentResolver().update(DEPTSALE_URI,getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo,null);
		}
		else
		{
			DBContext.getContentResolver().insert(DEPTSALE_URI, getContentData(SalesData));
		}
	}

	public void ClearDataBase()
	{
		// No selection is passed, so every row in the deptsale table is targeted.
		DBContext.getContentResolver().delete(DEPTSALE_URI, null,null);
	}

	public void ClearSumRegister()
	{
		deleteTitleNotEqual(DEPTSALE_URI, 0, KEY_ROWID);
	}

	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<>();
		String[] SortTitle = {KEY_ROWID};
		// Only the row id column is fetched and rows are sorted by rndcode, so getInt(0) below
		// reads the ids in code order.
		Cursor DataCursor = GetSortetTitle(DEPTSALE_URI,SortTitle, KEY_RNDCODE, null, true);

		if(DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}
			while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
		{
			DataCursor.close();
		}
		return AllData;
	}

	/**
	 * Do a Bulk update
	 * @param ContentData	items for update
	 * @return 				result of the bulk update
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(DEPTSALE_URI, ContentData);
	}

	/**
	 * Do a Bulk insert
	 * @param ContentData	items to insert
	 * @return 				result of the bulk insert
	 */
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(DEPTSALE_URI, ContentData);
	}

	/**
	 * Copy Data to ContentValues for the DataBase
	 * @param SalesData	items of rec
	 * @return values to store
	 */
	public ContentValues getContentData(ItemSalesData SalesData)
	{
		ContentValues Values = new ContentValues();

		// The code is trimmed before storing, so exact lookups by code must pass a trimmed value.
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		// Numeric fields are stored as formatted values of width 21. GetCursorData reads them back
		// as blobs with fromFormatedString, so the two formats must stay in step.
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(21));

		return Values;
	}

	/**
	 * Copy Data from cursor into the given record
	 * @param DBCursor	cursor from db
	 * @param SalesData	items of rec
	 * @return the filled record
	 */
	private ItemSalesData GetCursorData(Cursor DBCursor,ItemSalesData SalesData)
	{
		// Fills the record passed in and returns that same object.
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		return SalesData;
	}

	/**
	 * Copy Data from cursor
	 * @param DBCursor cursor
	 * @return new record with data
	 */
	public ItemSalesData GetCursorData(Cursor DBCursor)
	{
		// Same mapping as the private overload but into a new record, so the two must be changed
		// together.
		ItemSalesData SalesData = new ItemSalesData();

		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		return SalesData;
	}
}
