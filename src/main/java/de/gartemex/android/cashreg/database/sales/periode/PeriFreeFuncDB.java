/*
 * Reads and writes period free function totals held by a content provider, mapping each row to a
 * FreeFuncData. A row is identified either by its row id or by the pair of a function id string
 * and an integer function code. Reads query through the inherited MyDBHelper helpers, decode rows
 * in GetCursorData and close the cursor before returning; writes build ContentValues with
 * getContentData and update or insert by DBRecNo.
 */
package de.gartemex.android.cashreg.database.sales.periode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB.FreeFuncData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PeriFreeFuncDB extends MyDBHelper {
    /**
     * All operations in this class use this URI, whose path segment is "perifunc".
     */
    final Uri PERIFUNC_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "perifunc");

// Column names
    private final String KEY_TYPE = "funcid";
    private final String KEY_CODE = "funccode";
    private final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";

// Column numbers
    private final int KEY_TYPE_IDNO = 1;
    private final int KEY_CODE_IDNO = 2;
    private final int KEY_NAME_IDNO = 3;
    private final int KEY_QTY_IDNO = 4;
    private final int KEY_AMT_IDNO = 5;


    public PeriFreeFuncDB()
    {
        // DBContext is the inherited field used for every ContentResolver call here.
        DBContext = MainActivity.getMainContext();
    }

    public PeriFreeFuncDB(Context NewContext)
    {
        DBContext = NewContext;
    }

    /**
     * Builds a new FreeFuncData per row, sorted by the helper on funccode; an empty table gives an
     * empty list.
     */
    public List<FreeFuncData> GetFreeReport()
    {
        List<FreeFuncData> FreeReportData = new ArrayList<FreeFuncData>();

        Cursor DataCursor = GetSortetTitle(PERIFUNC_URI, KEY_CODE, null, true);

        if (DataCursor.moveToFirst()) {
            do {
                FreeFuncData ReportData = new FreeFuncData();

                FreeReportData.add(GetCursorData(DataCursor, ReportData));
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return FreeReportData;
    }

//---get a title by function ID and function code----
    public FreeFuncData GetFreeRecData(String KeyID, int FuncCode)
    {
        FreeFuncData FreeData = new FreeFuncData();

        // Queries on both the trimmed function id and the code, then keeps the first row whose
        // trimmed funcid equals KeyID ignoring case and whose funccode equals FuncCode, e.g. KeyID
        // " ab " matches a stored "AB" with the same code. With no match the object stays as Init
        // left it; KeyID must not be null.
        Cursor DataCursor = SearchStringIntTitle(PERIFUNC_URI, KeyID.trim(), KEY_TYPE, FuncCode, KEY_CODE, null);

        FreeData.Init();

        if (DataCursor.moveToFirst()) {
            do {
                // Each row is decoded into its own new object first, so a row that fails the test
                // leaves FreeData untouched.
                FreeFuncData NewData = new FreeFuncData();
                NewData = GetCursorData(DataCursor, NewData);

                if (KeyID.trim().equalsIgnoreCase(NewData.FunctionID.trim()) && FuncCode == NewData.FunctionCode) {
                    FreeData = GetCursorData(DataCursor, NewData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return FreeData;
    }

    //---get a title by Record Number----
    public FreeFuncData GetRecData(int RecordNo)
    {
        FreeFuncData FinData  = new FreeFuncData();

        // Looks up the row with row id RecordNo; without one the object is reset with Init.
        Cursor DataCursor = getTitleByRecID(PERIFUNC_URI, RecordNo, KEY_ROWID);

        if (DataCursor.moveToFirst()) {
            FinData = GetCursorData(DataCursor, FinData);
        }
        else {
            FinData.Init();
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return FinData;
    }

    //---updates a free function entry---
    public void UpdateFreeRecData(FreeFuncData FreeData)
    {
        // A positive DBRecNo updates the row with that id; zero or below inserts, and the new id
        // is not copied back into FreeData.
        if (FreeData.DBRecNo > 0)
            DBContext.getContentResolver().update(PERIFUNC_URI, getContentData(FreeData), KEY_ROWID + "=" + FreeData.DBRecNo, null);
        else
            DBContext.getContentResolver().insert(PERIFUNC_URI, getContentData(FreeData));
    }

    /**
     * A null selection sends the delete for the whole URI with no filter.
     */
    public void ClearDataBase() {DBContext.getContentResolver().delete(PERIFUNC_URI, null, null);}

//Delete entries by condition
    public void ClearSumRegister() {
        // Passes the value 0 and the funccode column, not the row id, to the inherited conditional
        // delete helper.
        deleteTitleNotEqual(PERIFUNC_URI, 0, KEY_CODE);
    }

    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = {KEY_ROWID};

        // Only the row id is projected, so getInt(0) reads it; the list holds row ids ordered by
        // funccode.
        Cursor DataCursor = GetSortetTitle(PERIFUNC_URI, SortTitle, KEY_CODE, null, true);

        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }

        if (DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return AllData;
    }

    //Updates multiple entries at one time
    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
        // Returns the count reported by the inherited batch helper.
        return BulkUpdate(PERIFUNC_URI, ContentData);
    }

    //Inserts multiple entries at one time
    public int DoBulkInsert(ContentValues[] ContentData)
    {
        return BulkInsert(PERIFUNC_URI, ContentData);
    }

//---Functions to save the data in the DB---
//Create an array with the data to be stored in the DB
    public ContentValues getContentData(FreeFuncData FreeData)
    {
        ContentValues Values = new ContentValues();

// The column name must be set here
        Values.put(KEY_TYPE, FreeData.FunctionID.trim());
        Values.put(KEY_CODE, FreeData.FunctionCode);
        Values.put(KEY_NAME, FreeData.ItemText);
        // Numbers are stored as toFormatedString(21) produces them and read back from blobs in
        // GetCursorData, so both methods must stay in step.
        Values.put(KEY_QTY, FreeData.Quantity.toFormatedString(21));
        Values.put(KEY_AMT, FreeData.Amount.toFormatedString(21));

        return Values;
    }

//get the data from the DB (column 0 holds the row id)
    private FreeFuncData GetCursorData(Cursor DBCursor, FreeFuncData ReportData)
    {
        ReportData.DBRecNo = DBCursor.getInt(0);
        ReportData.FunctionID   = DBCursor.getString(KEY_TYPE_IDNO);
        // The code is read as an int, matching the int put by getContentData and compared in
        // GetFreeRecData.
        ReportData.FunctionCode = DBCursor.getInt(KEY_CODE_IDNO);
        ReportData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
        ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));

        return ReportData;
    }
}
