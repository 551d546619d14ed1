/*
 * Stores and reads free-function sales records in the funcsale table of the sales content
 * provider. Each record holds a function id string, an integer function code, a name, and a
 * quantity and amount kept as EBCD values. Readers get a cursor from the inherited MyDBHelper
 * query helpers, turn each row into a FreeFuncData holder with GetCursorData, and close the
 * cursor. Writers build ContentValues with getContentData. UpdateFreeRecData chooses update or
 * insert from the holder's record number, so a holder that was read back keeps its row id and is
 * rewritten in place.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FreeFuncDB extends MyDBHelper {
    //Data-Table
    final Uri FUNCSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "funcsale");
    private final String KEY_TYPE = "funcid";
    private final String KEY_CODE = "funccode";
    private final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";

    /**
     * Column positions that GetCursorData reads; position 0 is read separately as the row id.
     */
    private final int KEY_TYPE_IDNO = 1;
    private final int KEY_CODE_IDNO = 2;
    private final int KEY_NAME_IDNO = 3;
    private final int KEY_QTY_IDNO = 4;
    private final int KEY_AMT_IDNO = 5;

    /**
     * DBContext must be set before any content resolver call, so both constructors assign it.
     */
    public FreeFuncDB() {
        super();
        DBContext = MainActivity.getMainContext();
    }

    public FreeFuncDB(Context NewContext) {
        super();
        DBContext = NewContext;
    }

    /**
     * Returns one holder per row, ordered by function code; an empty table gives an empty list.
     */
    public List<FreeFuncData> GetFreeReport() {
        List<FreeFuncData> FreeReportData = new ArrayList<>();
        String SelArray = null;
        Cursor DataCursor = GetSortetTitle(FUNCSALE_URI, KEY_CODE, SelArray, true);
        if (DataCursor.moveToFirst()) {
            do {
                // A new holder is needed for each row because the list keeps the reference.
                FreeFuncData ReportData = new FreeFuncData();
                FreeReportData.add(GetCursorData(DataCursor, ReportData));
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FreeReportData;
    }

    /**
     * Takes the first row whose function code equals FuncCode; with no match the holder stays
     * Init-cleared with DBRecNo 0, so passing it to UpdateFreeRecData inserts a new row.
     */
    public FreeFuncData GetFreeRecDataByFuncCode(int FuncCode) {
        String SelArray = null;
        FreeFuncData FreeData = new FreeFuncData();
        Cursor DataCursor = SearchIntegerTitle(FUNCSALE_URI, FuncCode, KEY_CODE, SelArray, true);
        FreeData.Init();
        if (DataCursor.moveToFirst()) {
            FreeFuncData NewData = new FreeFuncData();
            NewData = GetCursorData(DataCursor, NewData);
            FreeData = GetCursorData(DataCursor, NewData);
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FreeData;
    }

    /**
     * Each row the provider returns is checked again here against a trimmed, case-insensitive id
     * and an exact code, and the first row that passes wins; for example KeyID " Tip " matches a
     * stored "TIP" with the same code.
     */
    public FreeFuncData GetFreeRecData(String KeyID, int FuncCode) {
        String SelArray = null;
        FreeFuncData FreeData = new FreeFuncData();
        Cursor DataCursor = SearchStringIntTitle(FUNCSALE_URI, KeyID.trim(), KEY_TYPE, FuncCode, KEY_CODE, SelArray);
        FreeData.Init();
        if (DataCursor.moveToFirst()) {
            do {
                FreeFuncData NewData = new FreeFuncData();
                NewData = GetCursorData(DataCursor, NewData);
                if (KeyID.trim().equalsIgnoreCase(NewData.FunctionID.trim()) && (FuncCode == NewData.FunctionCode)) {
                    FreeData = GetCursorData(DataCursor, NewData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FreeData;
    }

    /**
     * Same as the two-key lookup, but the name must also match after trimming and ignoring case,
     * so rows sharing an id and code are told apart by name.
     */
    public FreeFuncData GetFreeRecData(String KeyID, int FuncCode, String KeyName) {
        String SelArray = null;
        FreeFuncData FreeData = new FreeFuncData();
        Cursor DataCursor = SearchStringIntTitle(FUNCSALE_URI, KeyID.trim(), KEY_TYPE, FuncCode, KEY_CODE, SelArray);
        FreeData.Init();
        if (DataCursor.moveToFirst()) {
            do {
                FreeFuncData NewData = new FreeFuncData();
                NewData = GetCursorData(DataCursor, NewData);
                if (NewData.ItemText.trim().equalsIgnoreCase(KeyName.trim()) && KeyID.trim().equalsIgnoreCase(NewData.FunctionID.trim()) && (FuncCode == NewData.FunctionCode)) {
                    FreeData = GetCursorData(DataCursor, NewData);
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FreeData;
    }

    /**
     * Looks up by row id; with no match it returns an Init-cleared holder whose DBRecNo is 0.
     */
    public FreeFuncData GetRecData(int RecordNo) {
        FreeFuncData FinData = new FreeFuncData();
        Cursor DataCursor = getTitleByRecID(FUNCSALE_URI, RecordNo, KEY_ROWID);
        if (DataCursor.moveToFirst()) {
            FinData = GetCursorData(DataCursor, FinData);
        } else {
            FinData.Init();
        }
        if ((DataCursor != null) || DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FinData;
    }

    /**
     * DBRecNo above 0 updates the row with that id; 0 or below inserts. The new row id is not
     * written back into FreeData, so saving the same unsaved holder twice inserts two rows.
     */
    public void UpdateFreeRecData(FreeFuncData FreeData) {
        if (FreeData.DBRecNo > 0) {
            DBContext.getContentResolver().update(FUNCSALE_URI, getContentData(FreeData), KEY_ROWID + "=" + FreeData.DBRecNo, null);
        } else {
            DBContext.getContentResolver().insert(FUNCSALE_URI, getContentData(FreeData));
        }
    }

    /**
     * Calls deleteTitleNotEqual with 0 on the function-code column, while ClearDataBase deletes
     * every row.
     */
    public void ClearSumRegister() {
        deleteTitleNotEqual(FUNCSALE_URI, 0, KEY_CODE);
    }

    /**
     * A null selection makes the resolver delete every row in the table.
     */
    public void ClearDataBase() {
        DBContext.getContentResolver().delete(FUNCSALE_URI, null, null);
    }

    /**
     * Collects the first column of each row, ordered by function code, with SortTitle naming only
     * the row-id column.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String SortTitle[] = {KEY_ROWID};
        String SelArray = null;

        Cursor DataCursor = GetSortetTitle(FUNCSALE_URI, SortTitle, KEY_CODE, SelArray, true);
        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (!DataCursor.isClosed())) {
            DataCursor.close();
        }
        return AllData;
    }

    public int DoBulkUpdate(UpdateContent[] ContentData) {
        return BulkUpdate(FUNCSALE_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return BulkInsert(FUNCSALE_URI, ContentData);
    }


    /**
     * FunctionID is stored trimmed, so lookups that trim their key compare like with like;
     * quantity and amount are stored via toFormatedString(21), and GetCursorData reads those
     * columns back as blobs.
     */
    public ContentValues getContentData(FreeFuncData FreeData) {
        ContentValues Values = new ContentValues();
        Values.put(KEY_TYPE, FreeData.FunctionID.trim());
        Values.put(KEY_CODE, FreeData.FunctionCode);
        Values.put(KEY_NAME, FreeData.ItemText);
        Values.put(KEY_QTY, FreeData.Quantity.toFormatedString(21));
        Values.put(KEY_AMT, FreeData.Amount.toFormatedString(21));
        return Values;
    }

    /**
     * Fills the given holder in place and returns it; Quantity and Amount are parsed into the
     * holder's existing EBCD objects, so they must not be null.
     */
    public FreeFuncData GetCursorData(Cursor DBCursor, FreeFuncData ReportData) {
        ReportData.DBRecNo = DBCursor.getInt(0);
        ReportData.FunctionID = DBCursor.getString(KEY_TYPE_IDNO);
        ReportData.FunctionCode = DBCursor.getInt(KEY_CODE_IDNO);
        ReportData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
        ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
        return ReportData;
    }

    /**
     * Holder for one funcsale row; DtlType is not written by getContentData or read by
     * GetCursorData.
     */
    public static class FreeFuncData {
        public int DBRecNo;
        public String FunctionID;
        public int FunctionCode;
        public String ItemText;
        public EBCD Quantity;
        public EBCD Amount;
        public int DtlType;

        /**
         * The EBCD fields are allocated here because GetCursorData, Init and Copy call methods on
         * them rather than replacing them.
         */
        public FreeFuncData() {
            FunctionID = new String();
            ItemText = new String();
            Quantity = new EBCD();
            Amount = new EBCD();
            DtlType = 0;
        }

        public void Init() {
            DBRecNo = 0;
            FunctionCode = 0;
            FunctionID = "";
            ItemText = "";
            Quantity.Clear();
            Amount.Clear();
            DtlType = 0;
        }

        /**
         * Strings are shared as references, which is harmless because they are immutable; Quantity
         * and Amount are set through SetEBCD on this holder's own objects rather than by
         * reassignment.
         */
        public void Copy(FreeFuncData SrcData) {
            DBRecNo = SrcData.DBRecNo;
            FunctionCode = SrcData.FunctionCode;
            FunctionID = SrcData.FunctionID;
            ItemText = SrcData.ItemText;
            Quantity.SetEBCD(SrcData.Quantity);
            Amount.SetEBCD(SrcData.Amount);
            DtlType = SrcData.DtlType;
        }
    }
}
