/*
 * Keeps the grand-total registers as rows of type, name, quantity and amount in the gtsale table,
 * handled as FinancialDB.FinancialData holders. The table is seeded from a per-language raw
 * resource of records separated by semicolons and newlines. Each resource is chosen by comparing
 * the language string with localized option names, falling back to de_grandtotal.
 * UpdateTotalizerString later renames rows from the same files, and UpgradeDataBase adds a single
 * missing record. GetRecData finds a row by its type column, while UpdateRecData and
 * ClearSumRegister address rows by row id.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GrandTotalDB extends MyDBHelper {
    //Data-Table
    final Uri GTSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "gtsale");
    public final String KEY_TYPE = "type";
    private final String KEY_NAME = "name";
    private final String KEY_QTY = "qty";
    private final String KEY_AMT = "amt";

    /**
     * Cursor column positions for GetCursorData; position 0 is the row id.
     */
    private final int KEY_TYPE_IDNO = 1;
    private final int KEY_NAME_IDNO = 2;
    private final int KEY_QTY_IDNO = 3;
    private final int KEY_AMT_IDNO = 4;

    public GrandTotalDB() {
        super();
        DBContext = MainActivity.getMainContext();
    }

    public GrandTotalDB(Context NewContext) {
        super();
        DBContext = NewContext;
    }

    /**
     * Inserts one row per record. It sends message 6 labelled "Grand Total" first, an empty
     * message 1 after each insert, and 0 when finished. RetStat is always true.
     */
    public synchronized boolean CreateDataBase(String Language) {
        boolean RetStat;
        Scanner DeptScanner;

        // Default resource; each following test replaces it only when Language equals that
        // option's localized string exactly, so Language equal to getString(sel_french) ends with
        // fr_grandtotal.
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_grandtotal);
        if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.en_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.fr_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.sp_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.it_grandtotal);
        }

        DeptScanner = new Scanner(Input);
        RetStat = true;

        //Send Message to Progress Window
        Message ProgressMsg = CashnessActivity.ProgressBarUpdate.obtainMessage(6, "Grand Total");
        CashnessActivity.ProgressBarUpdate.sendMessage(ProgressMsg);

        // Semicolon and newline both end a token, so a line with four fields gives four tokens and
        // each getContentValues call consumes exactly one record; a record with a missing field
        // shifts every following record.
        DeptScanner.useDelimiter("[;\n]");
        while (DeptScanner.hasNext()) {
            DBContext.getContentResolver().insert(GTSALE_URI, getContentValues(DeptScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return (RetStat);
    }

    /**
     * Each record's first field is used as the row id to update. Only the name is written, so
     * type, qty and amt keep their stored values.
     */
    public void UpdateTotalizerString(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_grandtotal);
        if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.en_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.fr_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.sp_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.it_grandtotal);
        }

        Scanner KeyScanner;
        KeyScanner = new Scanner(Input);

        KeyScanner.useDelimiter("[;\n]");
        while (KeyScanner.hasNext()) {
            FinancialDB.FinancialData RecData = new FinancialDB.FinancialData();
            // Integer.valueOf throws NumberFormatException when the first field is not numeric,
            // which stops the whole rename.
            RecData.DBRecNo = Integer.valueOf(KeyScanner.next());
            RecData.Type = RecData.DBRecNo;
            RecData.RecName = KeyScanner.next();
            //Update Title
            ContentValues Title = new ContentValues();
            Title.put(KEY_NAME, RecData.RecName);
            updateTitle(GTSALE_URI, RecData.DBRecNo, Title);

            //Skip Rest of String
            KeyScanner.next();
            // Discarding the two remaining tokens keeps the scanner aligned so the next iteration
            // starts at the next record's id.
            KeyScanner.next();
        }
        KeyScanner.close();
    }

    /**
     * Runs only when GetRecData finds no row of type GTRecNo. It then parses every record and
     * inserts only the GTRecNo-th one, counting from 1; for GTRecNo 3, records 1 and 2 are parsed
     * and dropped, and record 3 is inserted. The existence check matches on the type value, while
     * the inserted record is chosen by its position in the file.
     */
    public void UpgradeDataBase(String Language, int GTRecNo) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_grandtotal);
        if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.en_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.fr_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.sp_grandtotal);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.it_grandtotal);
        }

        Scanner KeyScanner = new Scanner(Input);
        int DataRecNo = 1;
        //Test if record does exist
        FinancialDB.FinancialData TestData = GetRecData(GTRecNo);
        if (TestData.DBRecNo == 0) {
            KeyScanner.useDelimiter("[;\n]");
            while (KeyScanner.hasNext()) {
                ContentValues Values = getContentValues(KeyScanner);
                if (GTRecNo == DataRecNo) {
                    insertTitle(this.GTSALE_URI, Values);
                }
                DataRecNo++;
            }
        }

    }

    /**
     * Returns every row in the order the provider gives, with one new holder per row.
     */
    public List<FinancialDB.FinancialData> GetReport() {
        List<FinancialDB.FinancialData> FinReportData = new ArrayList<FinancialDB.FinancialData>();
        Cursor DataCursor = getAllTitles(GTSALE_URI);

        if (DataCursor.moveToFirst()) {
            do {
                FinancialDB.FinancialData ReportData = new FinancialDB.FinancialData();
                ReportData = GetCursorData(DataCursor, ReportData);
                FinReportData.add(ReportData);
            } while (DataCursor.moveToNext());
        }

        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FinReportData;
    }

    /**
     * Looks up by the type column, not the row id; a null cursor returns a fresh holder without
     * calling Init, and no match returns an Init-cleared holder.
     */
    public FinancialDB.FinancialData GetRecData(int RecordNo) {
        FinancialDB.FinancialData FinData = new FinancialDB.FinancialData();
        Cursor DataCursor = getTitleByRecID(GTSALE_URI, RecordNo, KEY_TYPE);
        if (DataCursor == null) {
            return FinData;
        }
        if (DataCursor.moveToFirst()) {
            FinData = GetCursorData(DataCursor, FinData);
        } else {
            FinData.Init();
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FinData;
    }

    /**
     * Always an update addressed by DBRecNo; there is no insert fallback as in FreeFuncDB.
     */
    public void UpdateRecData(FinancialDB.FinancialData FinData) {
        DBContext.getContentResolver().update(GTSALE_URI, getContentData(FinData), KEY_ROWID + "=" + FinData.DBRecNo, null);
    }

    /**
     * Zeroes quantity and amount for row ids 1 to 10, stopping at the first id that updates no
     * row, so a missing row 3 leaves rows 4 to 10 unchanged. Type and name are kept.
     */
    public void ClearSumRegister() {
        ContentValues Values = new ContentValues();
        EBCD Zero = new EBCD();
        boolean bRet = true;
        long RowID = 1;

        Values.put(KEY_QTY, Zero.toFormatedString(21));
        Values.put(KEY_AMT, Zero.toFormatedString(21));

        while ((RowID <= 10) && bRet) {
            bRet = DBContext.getContentResolver().update(GTSALE_URI, Values, KEY_ROWID + "=" + RowID, null) > 0;
            RowID = RowID + 1;
        }
    }

    /**
     * Collects the first column of each row, ordered by row id, with SortTitle naming only the
     * row-id column.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String SortTitle[] = {KEY_ROWID};
        String SelArray = null;

        Cursor DataCursor = GetSortetTitle(GTSALE_URI, SortTitle, KEY_ROWID, SelArray, true);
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
        return BulkUpdate(GTSALE_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return BulkInsert(GTSALE_URI, ContentData);
    }


    /**
     * Consumes exactly four tokens in file order: type, name, quantity, amount. Quantity is stored
     * with toFormatedQuantityString(false) and amount with toFormatedDpString(2, false), not with
     * the toFormatedString(21) that getContentData uses.
     */
    private ContentValues getContentValues(Scanner s) {
        ContentValues Values = new ContentValues();

        Values.put(KEY_TYPE, s.next());
        Values.put(KEY_NAME, s.next());
        EBCD QTY = new EBCD();
        QTY.fromFormatedString(s.next().getBytes());
        Values.put(KEY_QTY, QTY.toFormatedQuantityString(false));
        EBCD AMT = new EBCD();
        AMT.fromFormatedString(s.next().getBytes());
        Values.put(KEY_AMT, AMT.toFormatedDpString(2, false));
        return Values;
    }

    public ContentValues getContentData(FinancialDB.FinancialData FinData) {
        ContentValues Values = new ContentValues();
        Values.put(KEY_TYPE, FinData.Type);
        Values.put(KEY_NAME, FinData.RecName);
        Values.put(KEY_QTY, FinData.Quantity.toFormatedString(21));
        Values.put(KEY_AMT, FinData.Amount.toFormatedString(21));
        return Values;
    }

    /**
     * Fills the given holder in place; the type column is read as an int, and Quantity and Amount
     * are parsed into the holder's existing EBCD objects.
     */
    public FinancialDB.FinancialData GetCursorData(Cursor DBCursor, FinancialDB.FinancialData ReportData) {
        ReportData.DBRecNo = DBCursor.getInt(0);
        ReportData.Type = DBCursor.getInt(KEY_TYPE_IDNO);
        ReportData.RecName = DBCursor.getString(KEY_NAME_IDNO);
        ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
        return ReportData;
    }
}
