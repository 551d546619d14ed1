/*
 * Stores grand-total sales rows in the "gtsale" table of either the work provider or the collect
 * provider, as FinancialDB.FinancialData records. GrandTotalDB converts between cursor rows,
 * records and ContentValues. CalcSalesData fetches a row by record number, adds the incoming
 * amount, takes over name and type, and then updates or inserts.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class GTNetworkDB extends MyDBHelper
{
	final Uri WORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "gtsale");
	final Uri COLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "gtsale");
	/**
	 * Used for every conversion in both directions, even though the records are
	 * FinancialDB.FinancialData.
	 */
	GrandTotalDB MainDB = new GrandTotalDB();
	Uri CONTENT_URI;	
	
	
	public GTNetworkDB (Context NewContext, boolean IsCollect)
	{
		DBContext = NewContext;
		if( IsCollect ) {
			CONTENT_URI = COLLECT_URI;
		} else {
			CONTENT_URI = WORK_URI;
		}
		
	}

	public GTNetworkDB (boolean IsCollect)
	{
		DBContext = MainActivity.getMainContext();
		if( IsCollect ) {
			CONTENT_URI = COLLECT_URI;
		} else {
			CONTENT_URI = WORK_URI;
		}
	}
	
	
	public List<FinancialDB.FinancialData> GetSalesReport()
	{
        List<FinancialDB.FinancialData> FinReportData = new ArrayList();
		Cursor DataCursor = getAllTitles(CONTENT_URI);
		if( DataCursor.moveToFirst() ) {
			do {
				FinancialDB.FinancialData ReportData = new FinancialDB.FinancialData();
				ReportData = MainDB.GetCursorData(DataCursor, ReportData);
				FinReportData.add(ReportData);
			} while (DataCursor.moveToNext());
		}
		if( DataCursor != null || !DataCursor.isClosed() ) {
			DataCursor.close();
		}
		return FinReportData;
	}

    // Returns the record data from the grand total register.
    public FinancialDB.FinancialData GetSalesRecData( int RecordNo )
    {
    	FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
        // The literal "type" is passed as the column argument of the inherited lookup.
        Cursor DataCursor = getTitleByRecID( CONTENT_URI, RecordNo, "type" );
        // A null cursor returns a record that Init has not been called on.
        if( DataCursor == null ) {
            return FinData;
        }

        // set the cursor to right position
        if( DataCursor.moveToFirst() ) {
        	FinData = MainDB.GetCursorData(DataCursor, FinData);
        } else {
			// Init runs only when the cursor has no rows, in contrast to FinNetworkDB, which calls
			// it before reading.
			FinData.Init();
		}

        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }

        return FinData;
    }
    
    public void ClearDataBase()
    {
    	DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }
    
    public void ClearSumRegister()
    {
    	// Deletes every row, exactly as ClearDataBase does.
    	DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }


	public int DoBulkInsert(List<FinancialDB.FinancialData> SalesData)
	{
		List<ContentValues> AllContentData = new ArrayList();
		ContentValues ContentData;

		for (FinancialDB.FinancialData RecData : SalesData) {
			ContentData = new ContentValues();
			ContentData = MainDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}

		return BulkInsert(CONTENT_URI, AllContentData);
	}

    public void InsertSalesRecData( FinancialDB.FinancialData SalesData )
    {
        DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
    }

    public void UpdateSalesRecData(FinancialDB.FinancialData SalesData)
    {
    	// Logs name, row id and amount before each write, to follow changes to the totals.
    	LogCat.LogDebug("GT UpdateSalesRecData "+SalesData.RecName+" "+SalesData.DBRecNo+" "+ SalesData.Amount.toFormatedAmountString(null));
        // A positive DBRecNo updates that row; any other value inserts a new one.
        if( SalesData.DBRecNo > 0 ) {
            DBContext.getContentResolver().update(CONTENT_URI, MainDB.getContentData(SalesData),
			KEY_ROWID + "=" + SalesData.DBRecNo, null);
        } else {
            DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData) );
        }
    }
    
    public void CalcSalesData( FinancialDB.FinancialData CalcData )
    {
    	// CalcData.DBRecNo selects the stored row.
    	FinancialDB.FinancialData OrgData = GetSalesRecData(CalcData.DBRecNo);
    	// Only Amount is added up; a stored 100 plus an incoming 15 becomes 115, and the quantity
    	// is not touched.
    	OrgData.Amount.Add(CalcData.Amount);
		// Name and type always take the incoming values, even for an existing row.
		OrgData.RecName = CalcData.RecName;
		OrgData.Type = CalcData.Type;
    	
    	UpdateSalesRecData(OrgData);
    }
}
