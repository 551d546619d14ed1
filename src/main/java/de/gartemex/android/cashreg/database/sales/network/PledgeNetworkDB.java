/*
 * Keeps pledge sales totals, keyed by random code, in the pledgesale table of the work or collect
 * sales provider chosen at construction. PledgeSalesDB converts between cursor rows,
 * PledgeSalesData and ContentValues. CalcSalesData reads the stored row for a code, adds the in
 * and out amounts and quantities, and writes the result back. The write goes through
 * UpdateSalesRecData, which updates by row id or inserts a new row.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB.PledgeSalesData;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class PledgeNetworkDB extends MyDBHelper
{
    final Uri WORK_URI 		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"),"pledgesale");
    final Uri COLLECT_URI 	= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"),"pledgesale");

	PledgeSalesDB MainDB = new PledgeSalesDB();
	Uri CONTENT_URI;

    /**
     * IsCollect true selects the collect provider and false the work provider.
     */
    public PledgeNetworkDB(Context NewContext,boolean IsCollect)
	{
    	DBContext = NewContext;
		if (IsCollect)
		{
    		CONTENT_URI = COLLECT_URI;
		}
		else
		{
			CONTENT_URI = WORK_URI;
		}
    }

    /**
     * Same as the other constructor, but the context comes from MainActivity.getMainContext().
     */
    public PledgeNetworkDB(boolean IsCollect)
	{
    	DBContext = MainActivity.getMainContext();
		if (IsCollect)
		{
    		CONTENT_URI = COLLECT_URI;
		}
		else
		{
			CONTENT_URI = WORK_URI;
		}
    }

    /**
     * Reads every row in the order getAllTitles gives, handing GetCursorData a fresh
     * PledgeSalesData to fill for each row.
     */
    public List<PledgeSalesData> GetSalesReport()
	{
		List<PledgeSalesData> SalesData = new ArrayList<PledgeSalesData>();

		Cursor DataCursor = getAllTitles(CONTENT_URI);

		if (DataCursor.moveToFirst())
		{
			do
			{
				PledgeSalesData ReportData = new PledgeSalesData();
				SalesData.add(MainDB.GetCursorData(DataCursor, ReportData));
			}
			while (DataCursor.moveToNext());
		}
		if ((DataCursor != null)||(!DataCursor.isClosed()))
		{
			DataCursor.close();
		}

		return SalesData;
	}

    public PledgeSalesData GetSalesRecData(String RndCode)
	{
    	PledgeSalesData SalesData = new PledgeSalesData();

		Cursor DataCursor = SearchStringTitle(CONTENT_URI, RndCode.trim(), "rndcode", null, false);
		// A null cursor returns the record as constructed, without calling Init().
		if (DataCursor == null)
		{
			return SalesData;
		}
		if (DataCursor.moveToFirst())
		{
			do
			{
				// Column 1 is rndcode; the trimmed argument is compared ignoring case.
				if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(1)))
				{
					SalesData = MainDB.GetCursorData(DataCursor, SalesData);
					break;
				}
				else
				{
					// The record is reset after each row that does not match, so a search with no
					// match ends with Init() values, just like a cursor with no rows.
					SalesData.Init();
				} // else
			}
			while (DataCursor.moveToNext());
		} // if
		else
		{
			SalesData.Init();
		}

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
	 * All records are converted first and sent in one BulkInsert call, and its count is returned.
	 */
	public int DoBulkInsert(List<PledgeSalesData> SalesData)
	{
		int RecordsAffected = 0;
		List<ContentValues> AllContentData	= new ArrayList<ContentValues>();

		for (PledgeSalesDB.PledgeSalesData RecData : SalesData)
		{
			ContentValues ContentData = new ContentValues();
			ContentData = MainDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}
		RecordsAffected = BulkInsert(CONTENT_URI,AllContentData);

		return RecordsAffected;
	}

	public void InsertSalesRecData(PledgeSalesData SalesData)
	{
		DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
	}

	/**
	 * A DBRecNo above 0 updates the row with that id; otherwise a new row is inserted.
	 */
	public void UpdateSalesRecData(PledgeSalesData SalesData)
	{
		if (SalesData.DBRecNo > 0)
		{
			DBContext.getContentResolver().update(CONTENT_URI, MainDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		}
		else
		{
			DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
		} // else
	}

	/**
	 * A code not yet stored (DBRecNo 0) first gets its code and text, then all four counters are
	 * added, so a stored QTY_IN of 4 plus a sale's 1 becomes 5. The log line shows the looked-up
	 * values from before this merge.
	 */
	public void CalcSalesData(PledgeSalesData CalcData)
	{
		PledgeSalesData NewCalcData = GetSalesRecData(CalcData.RandomCode);
		LogCat.LogCalc("CalcSalesData " + NewCalcData.RandomCode + " " + NewCalcData.DBRecNo);
		if (NewCalcData.DBRecNo == 0)
		{
			NewCalcData.RandomCode	= CalcData.RandomCode;
			NewCalcData.ItemText 	= CalcData.ItemText;
		}
		NewCalcData.AMT_IN		.Add(CalcData.AMT_IN);
		NewCalcData.AMT_OUT		.Add(CalcData.AMT_OUT);
		NewCalcData.QTY_IN		.Add(CalcData.QTY_IN);
		NewCalcData.QTY_OUT		.Add(CalcData.QTY_OUT);
		UpdateSalesRecData(NewCalcData);
	}

}
