/*
 * Reads and writes financial register rows through a content provider under the "finsale" path,
 * choosing at construction between the work provider and the collect provider. Records travel as
 * FinancialDB.FinancialData. Reads turn cursor rows into records with FinancialDB.GetCursorData,
 * and writes turn records into ContentValues with getContentData. CalcFinRecData joins the two: it
 * fetches the stored row, adds the incoming counters and then updates or inserts. Direct resolver
 * calls go through the inherited DBContext, which both constructors set before anything else runs.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FinNetworkDB extends MyDBHelper
{
    final Uri FINWORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "finsale");
    final Uri FINCOLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "finsale");
    private final String KEY_TYPE = "type";
    public final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";
    private final String KEY_PERI_QTY = "peri_qty";
    private final String KEY_PERI_AMT = "peri_amt";
    FinancialDB FinDB = new FinancialDB();
    /**
     * Set once by a constructor and used by every method except ClearSumRegister, which always
     * writes to FINCOLLECT_URI.
     */
    Uri CONTENT_URI;

    /**
     * IsCollect true selects the collect provider; false selects the work provider.
     */
    public FinNetworkDB (Context NewContext, boolean IsCollect)
    {
        DBContext = NewContext;
        if (IsCollect) {
            CONTENT_URI = FINCOLLECT_URI;
        } else {
            CONTENT_URI = FINWORK_URI;
        }
    }

    public FinNetworkDB (boolean IsCollect)
    {
        // Takes the context from MainActivity, so MainActivity must already have a context
        // available when this constructor runs.
        DBContext = MainActivity.getMainContext();
        if (IsCollect) {
            CONTENT_URI = FINCOLLECT_URI;
        } else {
            CONTENT_URI = FINWORK_URI;
        }
    }

    /**
     * Builds one record per cursor row, in the order the cursor returns them; an empty table gives
     * an empty list.
     */
    public List<FinancialDB.FinancialData> GetFinReport()
    {
        List<FinancialDB.FinancialData> FinReportData = new ArrayList();
        Cursor DataCursor = getAllTitles(CONTENT_URI);
        if( DataCursor.moveToFirst() ) {
            do {
                FinancialDB.FinancialData ReportData = new FinancialDB.FinancialData();
                // The record returned by GetCursorData is what goes into the list, not necessarily
                // the fresh object created above.
                ReportData = FinDB.GetCursorData(DataCursor, ReportData);
                FinReportData.add(ReportData);
            } while (DataCursor.moveToNext());
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return FinReportData;
    }

    // Returns the record data from the financial register.
    public FinancialDB.FinancialData GetFinRecData( int RecordNo )
    {
        FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
        // KEY_TYPE is passed as the column argument of the inherited lookup.
        Cursor DataCursor = getTitleByRecID( CONTENT_URI, RecordNo, KEY_TYPE );
        // Init runs before the null check, so a missing cursor and an empty result both return an
        // initialised record; CalcFinRecData treats its DBRecNo of 0 as "no stored row".
        FinData.Init();
        if( DataCursor == null ) {
            return FinData;
        }

        // set the cursor to right position
        if( DataCursor.moveToFirst() ) {
            // Only the first matching row is read.
            FinData = FinDB.GetCursorData(DataCursor, FinData);
        }

        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }

        return FinData;
    }

    /**
     * Converts each record with getContentData in list order and passes the whole batch to the
     * inherited BulkInsert, returning its result.
     */
    public int DoBulkInsert(List<FinancialDB.FinancialData> FinData)
    {
        List<ContentValues> AllContentData = new ArrayList();
        ContentValues ContentData;

        for (FinancialDB.FinancialData RecData : FinData) {
            ContentData = new ContentValues();
            ContentData = getContentData(RecData);
            AllContentData.add(ContentData);
        }

        return BulkInsert(CONTENT_URI, AllContentData);
    }

    public void InsertFinRecData( FinancialDB.FinancialData FinData )
    {
        // The returned row Uri is ignored, so FinData.DBRecNo stays unchanged after the insert.
        DBContext.getContentResolver().insert(CONTENT_URI, getContentData(FinData) );
    }

    public void InsertFinRecData( ContentValues Values )
    {
        DBContext.getContentResolver().insert(CONTENT_URI, Values );
    }

    // Updates the record in the financial register, or inserts it when it has no row id.
    public void UpdateFinRecData( FinancialDB.FinancialData FinData )
    {
        // A DBRecNo of 0 marks a record that has no stored row yet.
        if( FinData.DBRecNo == 0 ) {
            InsertFinRecData(FinData);
            return;
        }

        // All six columns are rewritten, so the stored totals are replaced, not added to; DBRecNo
        // 5 gives the selection KEY_ROWID + "=5".
        DBContext.getContentResolver().update( CONTENT_URI, getContentData(FinData), KEY_ROWID + "=" + FinData.DBRecNo, null );
    }

    /**
     * Changes only the name column, on every row whose type equals the record's Type; the totals
     * stay as they are.
     */
    public void UpdateFinRecMsg( List<FinancialDB.FinancialData> MsgData)
    {
        for (FinancialDB.FinancialData NewData : MsgData) {
            ContentValues NewValue = new ContentValues();
            NewValue.put( KEY_NAME, NewData.RecName );

            DBContext.getContentResolver().update( CONTENT_URI, NewValue,
                KEY_TYPE + "=" + NewData.Type, null);
        }
    }

    // Updates the record with the given row id in the financial register.
    public void UpdateFinRecData( int DBRecNo, ContentValues Values )
    {
        DBContext.getContentResolver().update( CONTENT_URI, Values, KEY_ROWID + "=" + DBRecNo, null);
    }

    public void ClearDataBase()
    {
        // A null selection deletes every row behind CONTENT_URI.
        DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }

    public void ClearAllRegister()
    {
        // Delegates to the inherited deleteTitleNotEqual with the value 0 on the type column.
        deleteTitleNotEqual(CONTENT_URI, 0, KEY_TYPE);
    }

    public void ClearSumRegister( boolean IsPeriod )
    {
        ContentValues Values = new ContentValues();
        EBCD Zero = new EBCD();

        // IsPeriod picks the period pair of columns; otherwise the running qty/amt pair is reset,
        // and the other pair is left untouched.
        if( IsPeriod ) {
            // Uses the same toFormatedString(21) call as getContentData, so the reset strings have
            // the same format as the written ones.
            Values.put( KEY_PERI_QTY, Zero.toFormatedString(21) );
            Values.put( KEY_PERI_AMT, Zero.toFormatedString(21) );
        } else {
            Values.put( KEY_QTY, Zero.toFormatedString(21) );
            Values.put( KEY_AMT, Zero.toFormatedString(21) );
        }

        // Updates row ids 1 through 72 one at a time. Rows outside that range are not reset, and
        // ids with no row simply match nothing.
        for( int DBRecNo = 1; DBRecNo <= 72; DBRecNo++ ) {
            DBContext.getContentResolver().update(FINCOLLECT_URI, Values, KEY_ROWID + "=" + DBRecNo, null);
        }
    }

    public void CalcFinRecData( FinancialDB.FinancialData FinData )
    {
        // The lookup uses FinData.DBRecNo as the record number.
        FinancialDB.FinancialData OrgData = GetFinRecData(FinData.DBRecNo);
        // Type and name are copied only when nothing is stored; an existing row keeps its own.
        if( OrgData.DBRecNo == 0 ) {
            OrgData.Type = FinData.Type;
            OrgData.RecName = FinData.RecName;
        }
        // Example: a stored Amount of 10.00 plus an incoming 2.50 is written back as 12.50. The
        // other three counters add up the same way.
        OrgData.Amount.Add(FinData.Amount);
        OrgData.Quantity.Add(FinData.Quantity);
        OrgData.Peri_Amount.Add(FinData.Peri_Amount);
        OrgData.Peri_Quantity.Add(FinData.Peri_Quantity);

        // OrgData.DBRecNo decides between update and insert.
        UpdateFinRecData(OrgData);
    }

    /**
     * This mapping of six fields is shared by single inserts, updates and bulk inserts.
     */
    public ContentValues getContentData(FinancialDB.FinancialData FinData)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put( KEY_TYPE, FinData.Type );
        initialValues.put( KEY_NAME, FinData.RecName );
        initialValues.put( KEY_QTY, FinData.Quantity.toFormatedString(21) );
        initialValues.put( KEY_AMT, FinData.Amount.toFormatedString(21) );
        initialValues.put( KEY_PERI_QTY, FinData.Peri_Quantity.toFormatedString(21) );
        initialValues.put( KEY_PERI_AMT, FinData.Peri_Amount.toFormatedString(21) );

        return initialValues;
    }
}
