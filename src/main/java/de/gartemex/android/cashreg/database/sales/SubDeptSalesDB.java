/*
 * Keeps the sub-department sales rows at the provider's "subdeptsale" path, storing them as
 * ItemSalesData with random code, name, quantity, amount and discount. Lookups by random code or
 * by name narrow the rows with the inherited search helper. They then walk the cursor for an exact
 * string match and fill the result only from that row. getContentData and the two GetCursorData
 * variants convert between objects and rows, and the variants depend on the column positions
 * declared below. CheckAndCreateDB probes the table and has the provider create a database when
 * the query throws SQLException.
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
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SubDeptSalesDB extends MyDBHelper
{
	final Uri SUBDEPTSALE_URI		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "subdeptsale"); 
	
	private final String KEY_RNDCODE = "rndcode";
	private final String KEY_NAME ="name";
	private final String KEY_QTY	 = "qty";
	private final String KEY_AMT	 = "amt";
	private final String KEY_DISCOUNT	 = "discount";
	/**
	 * Cursor positions after the row id at 0; GetCursorData and both lookups read columns by these
	 * numbers, so they must follow the table's column order.
	 */
	private final int KEY_RNDCODE_IDNO = 0x01;
	private final int KEY_NAME_IDNO = 0x02;
	private final int KEY_QTY_IDNO  = 0x03;
	private final int KEY_AMT_IDNO = 0x04;
	private final int KEY_DISCOUNT_IDNO = 0x05;

	
	
	/**
	 * Takes its context from the main activity; the other constructor uses the context the caller
	 * passes.
	 */
	public SubDeptSalesDB()
	{
		super();
		DBContext=MainActivity.getMainContext();
	}
	
	public SubDeptSalesDB(Context NewContext)
	{
		super();
		DBContext = NewContext;
	}

	public void CheckAndCreateDB()
	{
		// Only the random-code column is requested, because the query serves just as a probe.
		String[] ONLY_PGM={KEY_RNDCODE};
		Cursor DataCursor = null;
		
		try
		{
			/* try to access the salesdata contentprovider */
			DataCursor=GetSortetString(SUBDEPTSALE_URI,ONLY_PGM,KEY_RNDCODE,null,true);
		}
		catch (SQLException e)
		{
			/* if the call for data fails the database is missing, so we have to create a new one */
			ContentProviderClient CPC=DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			// The cast requires the provider to run in this process, since getLocalContentProvider
			// returns null otherwise.
			SalesDataProvider SaleProvider =(SalesDataProvider)CPC.getLocalContentProvider();
			// Passes a different creation code than the shop-sales table uses.
			SaleProvider.CreateNewDatabase(0xDD);
			CPC.release();
		}
		
		if(DataCursor!=null)
			DataCursor.close();
	}

	/*
	 * GetSalesReport
	 * 
	 * get data into a list
	 */
	public List<ItemSalesData> GetSalesReport()
	{
		List<ItemSalesData> SalesData=new ArrayList<ItemSalesData>();
		
		// Rows come back ordered by random code, and each gets a fresh object because
		// GetCursorData fills and returns the instance it is given.
		Cursor DataCursor=GetSortetTitle(SUBDEPTSALE_URI,KEY_RNDCODE,null,true);
		
		if(DataCursor.moveToFirst())
		{
			do
			{
				ItemSalesData ReportData=new ItemSalesData();
				SalesData.add(GetCursorData(DataCursor,ReportData));
			}while (DataCursor.moveToNext());
		}

		if(DataCursor!=null||!DataCursor.isClosed())
			DataCursor.close();
		
		return(SalesData);
	}

	/*
	 * GetRecData - get data by recno
	 */
	public ItemSalesData GetRecData(int RecordNo)
	{
		ItemSalesData SalesData=new ItemSalesData();
		
		// When no row has this id, the record is reset by Init.
		Cursor DataCursor=getTitleByRecID(SUBDEPTSALE_URI,RecordNo,KEY_ROWID);
		
		if(DataCursor.moveToFirst())
		{
			SalesData=GetCursorData(DataCursor,SalesData);
		}
		else
			SalesData.Init();

		if(DataCursor!=null||!DataCursor.isClosed())
			DataCursor.close();
		
		return(SalesData);
	}

	/*
	 * GetSalesRecDataByRndCode
	 * 
	 * search by random code, the code must match exactly
	 */
	public ItemSalesData GetSalesRecDataByRndCode(String RndCode)
	{
		ItemSalesData SalesData=new ItemSalesData();

		// The search argument is trimmed, but the check below compares the untrimmed RndCode. The
		// code must therefore be passed without surrounding spaces, which matches how
		// getContentData stores it.
		Cursor DataCursor=SearchStringTitle(SUBDEPTSALE_URI,RndCode.trim(),KEY_RNDCODE,null,false);
		
		// Init runs first, so the result stays in its reset state unless a row matches exactly.
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			do
			{
				if(RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO)))
				{
					SalesData=GetCursorData(DataCursor,SalesData);
					break;
				}
			}while (DataCursor.moveToNext());
		}

		if(DataCursor!=null||!DataCursor.isClosed())
			DataCursor.close();
	
		return(SalesData);
	}

	/*
	 * same as above, but searched by name: the name must match exactly,
	 * so we have to walk through the list
	 */
	public ItemSalesData GetSalesRecDataByName(String Name)
	{
		ItemSalesData SalesData=new ItemSalesData();

		Cursor DataCursor=SearchStringTitle(SUBDEPTSALE_URI,Name.trim(),KEY_NAME,null,false);
		
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			do
			{
				// The comparison is exact and case-sensitive, and the stored name is not trimmed,
				// so "Bread " does not match "Bread".
				if(Name.equals(DataCursor.getString(KEY_NAME_IDNO)))
				{
					SalesData=GetCursorData(DataCursor,SalesData);
					break;
				}
			}while (DataCursor.moveToNext());
		}

		if(DataCursor!=null || !DataCursor.isClosed())
			DataCursor.close();
	
		return(SalesData);
	}

	/* 
	 * write sales data 
	 */
	public void UpdateSalesRecData(ItemSalesData SalesData)
	{
		
		// A positive DBRecNo updates that row by id; otherwise a new row is inserted, and its id
		// is not written back into SalesData.
		if(SalesData.DBRecNo>0)
			DBContext.getContentResolver().update(SUBDEPTSALE_URI, getContentData(SalesData), KEY_ROWID+"="+SalesData.DBRecNo, null);
		else
			DBContext.getContentResolver().insert(SUBDEPTSALE_URI, getContentData(SalesData));
	}
	
	/*
	 * clear database - very dangerous
	 */
	public void ClearDataBase()
	{
		// With a null selection, every row of the table is deleted.
		DBContext.getContentResolver().delete(SUBDEPTSALE_URI, null,null);
	}

	/*
	 * ClearSumRegister
	 */
	public void ClearSumRegister()
	{
		// Unlike ClearDataBase, this goes through the inherited helper, passing 0 for the row-id
		// column.
		deleteTitleNotEqual(SUBDEPTSALE_URI,0,KEY_ROWID);
	}
	
	/*
	 * GetBackupItems - get all records
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData=new ArrayList<Integer>();
		String[] SortTitle={KEY_ROWID};

		// Only row ids are fetched, ordered by random code rather than by row id.
		Cursor DataCursor=GetSortetTitle(SUBDEPTSALE_URI,SortTitle,KEY_RNDCODE,null,true);
		
		if(DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}while (DataCursor.moveToNext());
		}
		
		if(DataCursor!=null||!DataCursor.isClosed())
			DataCursor.close();
		
		return(AllData);	
	}

	/*
	 * bulk functions - if more then one record has to be processed
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return(BulkUpdate(SUBDEPTSALE_URI,ContentData));
	}
	
	/*
	 * DoBulkInsert
	 * 
	 * inserts more then one record into database
	 */
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return(BulkInsert(SUBDEPTSALE_URI,ContentData));
	}

	/*
	 * getcontentdata convert the internal data structure to
	 * a contentvalue for database usage
	 */
	public ContentValues getContentData(ItemSalesData SalesData)
	{
		ContentValues Values= new ContentValues();
		// The random code is stored trimmed, so the exact lookup in GetSalesRecDataByRndCode
		// matches trimmed input.
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(0x15));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(0x15));
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(0x15));
		
		return(Values);
	}
	
	/*
	 * GetCursorData (overload)
	 * 
	 * fills the given data structure from the current cursor row
	*/
	private ItemSalesData GetCursorData(Cursor DBCursor,ItemSalesData SalesData)
	{
		SalesData.DBRecNo=DBCursor.getInt(0);
		SalesData.RandomCode=DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText=DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		
		return(SalesData);
	}
	
	/**
	 * Allocates a new object for each call, so callers outside this class can map rows without
	 * sharing an instance. Its column positions must match the private overload's.
	 */
	public ItemSalesData GetCursorData(Cursor DBCursor)
	{
		ItemSalesData SalesData=new ItemSalesData();
		
		SalesData.DBRecNo=DBCursor.getInt(0);
		SalesData.RandomCode=DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText=DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));

		return(SalesData);
	}

}
