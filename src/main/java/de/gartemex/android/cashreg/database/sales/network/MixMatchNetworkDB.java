/*
 * Keeps mix-and-match sales totals, keyed by name, in the mixmatch table of the work or collect
 * sales provider chosen at construction. A MixMatchSalesDB built on the same context converts
 * between cursor rows, ItemSalesData and ContentValues. CheckAndCreateDB probes the work table
 * and, when that query throws SQLException, asks both providers to build a new database.
 * CalcSalesData finds the stored row by item text, adds amount and quantity, and writes it back
 * through UpdateSalesRecData, which updates by row id or inserts.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesCollectProvider;
import de.gartemex.android.cashreg.contentprovider.SalesWorkProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class MixMatchNetworkDB extends MyDBHelper
{
    /**
     * Both URIs have the mixmatch path and differ only in provider authority; each constructor
     * stores one of them in CONTENT_URI.
     */
    final Uri VOIDWORK_URI 		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"mixmatch");
    final Uri VOIDCOLLECT_URI 	= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"mixmatch");

	/**
	 * Set in each constructor only after DBContext is assigned, because MixMatchSalesDB is built
	 * from that context.
	 */
	MixMatchSalesDB VoidDB = null;
	private final String KEY_NAME = "name";
	private final int KEY_NAME_IDNO = 1;

    Uri CONTENT_URI;

    /**
     * IsCollect true selects the collect provider and false the work provider.
     */
    public MixMatchNetworkDB(Context NewContext,boolean IsCollect)
	{
        DBContext = NewContext;
		VoidDB = new MixMatchSalesDB(DBContext);
		if (IsCollect)
		{
    		CONTENT_URI = VOIDCOLLECT_URI;
		}
		else
		{
			CONTENT_URI = VOIDWORK_URI;
		}
    }

    /**
     * Same as the other constructor, but the context comes from MainActivity.getMainContext().
     */
    public MixMatchNetworkDB(boolean IsCollect)
	{
    	DBContext = MainActivity.getMainContext();
		VoidDB = new MixMatchSalesDB(DBContext);
		if (IsCollect)
		{
    		CONTENT_URI = VOIDCOLLECT_URI;
		}
		else
		{
			CONTENT_URI = VOIDWORK_URI;
		}
    }

	/**
	 * The probe always queries the work URI and fetches only the name column, whatever CONTENT_URI
	 * holds. If the query fails with SQLException, the table is taken as missing and both the work
	 * and the collect provider are asked to create a new database with the same argument.
	 */
	public void CheckAndCreateDB()
	{
		String[] ONLY_PGM = {KEY_NAME};
		Cursor DataCursor = null;

		try
		{
			DataCursor = GetSortetString(VOIDWORK_URI, ONLY_PGM, KEY_NAME, null, true);
		}
		catch (SQLException e)
		{
			// table missing: recreate the work and collect sales databases
			ContentProviderClient Workclient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesworkprovider");
			// getLocalContentProvider returns the provider object only when it runs in this
			// process, and the cast gives direct access to CreateNewDatabase.
			SalesWorkProvider WorkSysProvider = (SalesWorkProvider) Workclient.getLocalContentProvider();
			WorkSysProvider.CreateNewDatabase(1601);
			// The client is released as soon as the call is done; the collect client below follows
			// the same acquire, call, release order.
			Workclient.release();

			ContentProviderClient Collectclient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salescollectprovider");
			SalesCollectProvider SysProvider = (SalesCollectProvider) Collectclient.getLocalContentProvider();
			SysProvider.CreateNewDatabase(1601);
			Collectclient.release();

		} // catch

		// The cursor stays null when the query threw, so only a successful probe has a cursor to
		// close.
		if (DataCursor != null)
		{
			DataCursor.close();
		}
	}

    /**
     * Collects every row, ordered by name through GetSortetTitle and converted by VoidDB; no rows
     * gives an empty list.
     */
    public List<ItemSalesData> GetSalesReport()
	{
		List<ItemSalesData> SalesData = new ArrayList<ItemSalesData>();

		Cursor DataCursor = GetSortetTitle(CONTENT_URI,KEY_NAME,null,true);
		if (DataCursor.moveToFirst())
		{
			do
			{
				SalesData.add(VoidDB.GetCursorData(DataCursor));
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
     * Returns the first row whose name equals the trimmed argument with case ignored. If no row
     * matches, the record after Init() is returned.
     */
    public ItemSalesData GetSalesRecData(String RndCode)
	{
    	ItemSalesData SalesData = new ItemSalesData();

		Cursor DataCursor = SearchStringTitle(CONTENT_URI,RndCode.trim(),KEY_NAME,null,false);
    	SalesData.Init();

		if (DataCursor.moveToFirst())
		{
			do
			{
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_NAME_IDNO).trim()))
				{
					SalesData = VoidDB.GetCursorData(DataCursor);
					// The row id from column 0 is stored in DBRecNo, so a later UpdateSalesRecData
					// updates this row rather than inserting a copy.
					SalesData.DBRecNo = DataCursor.getInt(0);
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
	 * value 0 on the name column.
	 */
	public void ClearSumRegister()
	{
		deleteTitleNotEqual(CONTENT_URI, 0, KEY_NAME);
	}

	/**
	 * All records are converted first and sent in one BulkInsert call, and its count is returned.
	 */
	public int DoBulkInsert(List<ItemSalesData> SalesData)
	{
		int RecordsAffected = 0;
		List<ContentValues> AllContentData	= new ArrayList<ContentValues>();

		for (ItemSalesDB.ItemSalesData RecData : SalesData)
		{
			ContentValues ContentData = new ContentValues();
			ContentData = VoidDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}
		RecordsAffected = BulkInsert(CONTENT_URI,AllContentData);

		return RecordsAffected;
	}

	public void InsertSalesRecData(ItemSalesData SalesData)
	{
		DBContext.getContentResolver().insert(CONTENT_URI, VoidDB.getContentData(SalesData));
	}

	/**
	 * A DBRecNo above 0 updates that row id; otherwise a new row is inserted.
	 */
	public void UpdateSalesRecData(ItemSalesData SalesData)
	{
		if (SalesData.DBRecNo > 0)
		{
			DBContext.getContentResolver().update(CONTENT_URI, VoidDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		}
		else
		{
			DBContext.getContentResolver().insert(CONTENT_URI, VoidDB.getContentData(SalesData));
		} // else
	}

	/**
	 * The lookup key is ItemText, matched against the name column, not RandomCode. Only amount and
	 * quantity are added, so a stored amount of 10.00 plus 2.50 is written back as 12.50.
	 */
	public void CalcSalesData(ItemSalesData CalcData)
	{
		ItemSalesData NewCalcData = GetSalesRecData(CalcData.ItemText);
		if (NewCalcData.DBRecNo == 0)
		{
			NewCalcData.ItemText 	= CalcData.ItemText;
		}
		NewCalcData.Amount		.Add(CalcData.Amount);
		NewCalcData.Quantity	.Add(CalcData.Quantity);

		UpdateSalesRecData(NewCalcData);
	}

}
