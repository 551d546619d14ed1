/*
 * Keeps per-function sales totals in the "funcsale" table of either the work provider or the
 * collect provider. Rows are identified by a function id string together with an integer function
 * code. FreeFuncDB converts between cursor rows, FreeFuncData and ContentValues. CalcFreeRecData
 * fetches the row for an id/code pair, adds the incoming amount and quantity, then updates that
 * row or inserts a new one.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FreeNetworkDB extends MyDBHelper
{
    final Uri FUNCWORK_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "funcsale");
    final Uri FUNCCOLLECT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "funcsale");
    private final String KEY_CODE = "funccode";
    /**
     * The "funcid" column; its values are compared against FunctionID.
     */
    private final String KEY_TYPE = "funcid";
    FreeFuncDB FreeDB = new FreeFuncDB();
    Uri CONTENT_URI;

    public FreeNetworkDB (Context NewContext, boolean IsCollect)
    {
        DBContext = NewContext;
        if( IsCollect ) {
            CONTENT_URI = FUNCCOLLECT_URI;
        } else {
            CONTENT_URI = FUNCWORK_URI;
        }
    }

    public FreeNetworkDB (boolean IsCollect)
    {
        DBContext = MainActivity.getMainContext();
        if( IsCollect ) {
            CONTENT_URI = FUNCCOLLECT_URI;
        } else {
            CONTENT_URI = FUNCWORK_URI;
        }
    }

    public List<FreeFuncDB.FreeFuncData> GetFreeReport()
    {
        List<FreeFuncDB.FreeFuncData> FreeReportData = new ArrayList();
        // Sorted on the funccode column, with true as the inherited helper's flag.
        Cursor DataCursor = GetSortetTitle( CONTENT_URI, KEY_CODE, null, true );
        if( DataCursor.moveToFirst() ) {
            do {
                FreeFuncDB.FreeFuncData ReportData = new FreeFuncDB.FreeFuncData();
                FreeReportData.add( FreeDB.GetCursorData( DataCursor, ReportData));
            } while (DataCursor.moveToNext());
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return FreeReportData;
    }

    // Returns the record matching the function id and function code.
    public FreeFuncDB.FreeFuncData GetFreeRecData( String KeyID, int FuncCode )
    {
        FreeFuncDB.FreeFuncData FreeData = new FreeFuncDB.FreeFuncData();
        // The provider search is narrowed by the trimmed id and the code. The loop below still
        // re-checks each row before accepting it.
        Cursor DataCursor = SearchStringIntTitle( CONTENT_URI, KeyID.trim(), KEY_TYPE, FuncCode, KEY_CODE, null );
        // Returned unchanged when no row matches, with DBRecNo left as Init sets it.
        FreeData.Init();

        // set the cursors to right position
        if(DataCursor.moveToFirst() ) {
            do {
                FreeFuncDB.FreeFuncData NewData = new FreeFuncDB.FreeFuncData();
                NewData = FreeDB.GetCursorData(DataCursor, NewData);
                // The id comparison is trimmed and ignores case, and the code must be equal; " A1
                // " with code 3 matches a stored "a1" with code 3. The first match wins.
                if (KeyID.trim().equalsIgnoreCase(NewData.FunctionID.trim()) && FuncCode==NewData.FunctionCode ) {
                    FreeData = FreeDB.GetCursorData(DataCursor, NewData);
                    break;
                }
            } while( DataCursor.moveToNext() );
        }

        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }

        return FreeData;
    }

    public int DoBulkInsert(List<FreeFuncDB.FreeFuncData> FreeData)
    {
        List<ContentValues> AllContentData = new ArrayList();
        ContentValues ContentData;

        for (FreeFuncDB.FreeFuncData RecData : FreeData) {
            ContentData = new ContentValues();
            ContentData = FreeDB.getContentData(RecData);
            AllContentData.add(ContentData);
        }

        return BulkInsert(CONTENT_URI, AllContentData);
    }

    /**
     * A positive DBRecNo updates that row; zero or a negative value inserts a new one.
     */
    public void UpdateFreeRecData( FreeFuncDB.FreeFuncData FreeData)
    {
        if( FreeData.DBRecNo > 0 ) {
            DBContext.getContentResolver().update( CONTENT_URI, FreeDB.getContentData(FreeData),
                KEY_ROWID + "=" + FreeData.DBRecNo, null);
        } else {
            DBContext.getContentResolver().insert(CONTENT_URI, FreeDB.getContentData(FreeData) );
        }
    }

    public void InsertFreeRecData( FreeFuncDB.FreeFuncData FinData )
    {
        DBContext.getContentResolver().insert(CONTENT_URI, FreeDB.getContentData(FinData) );
    }

    public void ClearDataBase()
    {
        DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }

    public void ClearSumRegister()
    {
        // Delegates to deleteTitleNotEqual with the value 0 on the funccode column.
        deleteTitleNotEqual(CONTENT_URI, 0, KEY_CODE);
    }

    /**
     * Keyed by FunctionID and FunctionCode, not by row id; only Amount and Quantity are added up.
     */
    public void CalcFreeRecData(FreeFuncDB.FreeFuncData CalcData)
    {
        FreeFuncDB.FreeFuncData NewCalcData = GetFreeRecData( CalcData.FunctionID, CalcData.FunctionCode );
        // Text, id and code are copied only for a new record, so an existing row keeps its stored
        // text.
        if( NewCalcData.DBRecNo == 0 ) {
            NewCalcData.ItemText = CalcData.ItemText;
            NewCalcData.FunctionID = CalcData.FunctionID;
            NewCalcData.FunctionCode = CalcData.FunctionCode;
        }

        NewCalcData.Amount.Add( CalcData.Amount );
        NewCalcData.Quantity.Add( CalcData.Quantity );
        UpdateFreeRecData(NewCalcData);
    }
}
