/*
 * Reads and writes per-item sales totals in the itemsale table of either the work or the collect
 * sales provider. The constructor picks the provider once and stores its URI in CONTENT_URI, which
 * every later call uses. The shared ItemSalesDB instance converts rows to ItemSalesData and back.
 * CalcSalesData adds a sale into the stored row for its random code and price level: it looks the
 * row up with GetSalesRecData, then writes it back with UpdateSalesRecData.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemNetworkDB extends MyDBHelper
{
    /**
     * Both URIs use the itemsale path and differ only in provider authority, so the same table is
     * addressed in the work or the collect store.
     */
    final Uri ITEMWORK_URI 		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"itemsale");
    final Uri ITEMCOLLECT_URI 	= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"itemsale");

    ItemSalesDB ItemDB	= new ItemSalesDB();

	private final String KEY_RNDCODE = "rndcode";
	private final String KEY_PRCSFT  = "prcsft";
	/**
	 * Cursor column index of the rndcode value, which GetSalesRecData reads to confirm a match.
	 */
	private final int KEY_RNDCODE_IDNO = 1;

	Uri CONTENT_URI;

    /**
     * IsCollect true selects the collect provider and false the work provider; no method here
     * changes the choice later.
     */
    public ItemNetworkDB(Context NewContext,boolean IsCollect)
	{
    	DBContext = NewContext;
		if (IsCollect)
		{
    		CONTENT_URI = ITEMCOLLECT_URI;
		}
		else
		{
			CONTENT_URI = ITEMWORK_URI;
		}
    }

    /**
     * Same as the other constructor, but the context comes from MainActivity.getMainContext().
     */
    public ItemNetworkDB(boolean IsCollect)
	{
    	DBContext = MainActivity.getMainContext();
		if (IsCollect)
		{
    		CONTENT_URI = ITEMCOLLECT_URI;
		}
		else
		{
			CONTENT_URI = ITEMWORK_URI;
		}
    }

    /**
     * Collects every row into a list, in the order GetSortetTitle gives for rndcode and prcsft; a
     * table with no rows gives an empty list.
     */
    public List<ItemSalesData> GetSalesReport()
	{
		List<ItemSalesData> SalesData = new ArrayList<ItemSalesData>();

		Cursor DataCursor = GetSortetTitle(CONTENT_URI,KEY_RNDCODE,KEY_PRCSFT,true);
		if (DataCursor.moveToFirst())
		{
			do
			{
				SalesData.add(ItemDB.GetCursorData(DataCursor));
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null)||(!DataCursor.isClosed()))
		{
			DataCursor.close();
		}

		return SalesData;
	}

    /**
     * The first row whose code matches is converted and returned; if no row matches, the record
     * after Init() is returned unchanged.
     */
    public ItemSalesData GetSalesRecData(String RndCode,int SftNo)
	{
    	ItemSalesData SalesData = new ItemSalesData();

		Cursor DataCursor = SearchStringIntTitle(CONTENT_URI,RndCode.trim(),KEY_RNDCODE,SftNo,KEY_PRCSFT,null);
    	SalesData.Init();

		if (DataCursor.moveToFirst())
		{
			do
			{
				// Each row is checked again with both sides trimmed and case ignored, so an
				// argument of " ab12 " matches a stored "AB12".
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_IDNO).trim()))
				{
					SalesData = ItemDB.GetCursorData(DataCursor);
					break;
				}
			}
			while (DataCursor.moveToNext());
		} // if

		if ((DataCursor != null)||(!DataCursor.isClosed()))
		{
			DataCursor.close();
		}

    	return SalesData;
	}

	public void ClearDataBase()
	{
		DBContext.getContentResolver().delete(CONTENT_URI, null, null);
	}

	/**
	 * ClearDataBase deletes every row; this instead goes through deleteTitleNotEqual with the
	 * value 0 on the rndcode column.
	 */
	public void ClearSumRegister()
	{
		deleteTitleNotEqual(CONTENT_URI, 0, KEY_RNDCODE);
	}

	/**
	 * All records are converted first and sent in one BulkInsert call, and the count that
	 * BulkInsert reports is returned.
	 */
	public int DoBulkInsert(List<ItemSalesData> SalesData)
	{
		int RecordsAffected = 0;
		List<ContentValues> AllContentData	= new ArrayList<ContentValues>();

		for (ItemSalesDB.ItemSalesData RecData : SalesData)
		{
			ContentValues ContentData = new ContentValues();
			ContentData = ItemDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}
		RecordsAffected = BulkInsert(CONTENT_URI,AllContentData);

		return RecordsAffected;
	}


	public void InsertSalesRecData(ItemSalesData SalesData)
	{
		DBContext.getContentResolver().insert(CONTENT_URI, ItemDB.getContentData(SalesData));
	}

	/**
	 * A positive DBRecNo updates the row with that id; zero or a negative value inserts a new row
	 * instead.
	 */
	public void UpdateSalesRecData(ItemSalesData SalesData)
	{
		if (SalesData.DBRecNo > 0)
		{
			DBContext.getContentResolver().update(CONTENT_URI, ItemDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		}
		else
		{
			DBContext.getContentResolver().insert(CONTENT_URI, ItemDB.getContentData(SalesData));
		} // else
	}

	/**
	 * Merges one sale into the stored totals. A row not found (DBRecNo 0) first gets the sale's
	 * code, price level and text. Then amount, quantity, discount and housebon are added, so a
	 * stored quantity of 2 plus a sale of 3 is written back as 5.
	 */
	public void CalcSalesData(ItemSalesData CalcData)
	{
		ItemSalesData NewCalcData = GetSalesRecData(CalcData.RandomCode,CalcData.PriceLevel);
		if (NewCalcData.DBRecNo == 0)
		{
			NewCalcData.RandomCode  = CalcData.RandomCode;
			NewCalcData.PriceLevel  = CalcData.PriceLevel;
			NewCalcData.ItemText 	= CalcData.ItemText;
		}
		NewCalcData.Amount		.Add(CalcData.Amount);
		NewCalcData.Quantity	.Add(CalcData.Quantity);
		NewCalcData.Discount	.Add(CalcData.Discount);
		NewCalcData.Housebon	.Add(CalcData.Housebon);

		UpdateSalesRecData(NewCalcData);
	}

}
