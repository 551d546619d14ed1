/*
 * Stores receipt message lines (type, line number, print text, graphic number and formatting
 * flags) in a content-provider table under the "rctmsg" path, and loads them from per-language raw
 * text resources. CreateDataBase, UpdateDataBase and UpgradeDataBase pick a raw file by comparing
 * the language name with localized selection strings, then read twelve tokens per record through
 * getContentValues. Reads use MyDBHelper queries and map cursor columns by fixed index into
 * RctMSGData through GetCursorData. Writes turn RctMSGData back into ContentValues through
 * SetContentValues. Create and Update report progress to CashnessActivity.ProgressBarUpdate:
 * message 100 with a label at the start, 1 per record, and 0 at the end.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RctMsgDB extends MyDBHelper {

    /**
     * Every query, insert, update and delete in this class targets this URI, so all of them act on
     * the same table.
     */
    final Uri RCTMSG_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "rctmsg");

    /**
     * Holds one table row in memory. Without Init the strings are empty and every int is 0.
     */
    public static final class RctMSGData {
        public String RctType = new String();
        public int LineNo;
        public int GraphNo;
        public String PrintString = new String();
        public int Italic;
        public int Center;
        public int Heihth;
        public int Width;
        public int Underline;
        public int Invers;
        public int Bold;
        public int LineFeed;
        /**
         * Row id read from cursor column 0. UpdateData uses it to choose the row to overwrite.
         */
        public int DBRecNo;

        /**
         * Resets the holder to a blank line: PrintString becomes 47 spaces, RctType becomes empty,
         * and every number becomes 0, including DBRecNo.
         */
        public void Init() {
            StringBuffer InitString = new StringBuffer();
            for (int i = 0; i < 47; i++) {
                InitString.append(" ");
            }
            DBRecNo = 0;
            PrintString = InitString.toString();
            LineNo = 0;
            RctType = "";
            Center = 0;
            GraphNo = 0;
            Italic = 0;
            Center = 0;
            Heihth = 0;
            Width = 0;
            Underline = 0;
            Invers = 0;
            Bold = 0;
            LineFeed = 0;
        }
    }

    // ***********************************************
    // Database Fielddaten
    // ***********************************************
    private final String KEY_TYPE = "type";
    private final String KEY_LINE = "line";
    private final String KEY_STRING = "string";
    private final String KEY_GRAPH = "graphno";
    private final String KEY_ITALIC = "italic";
    private final String KEY_CENTER = "center";
    private final String KEY_HEIGTH = "heigth";
    private final String KEY_WIDTH = "width";
    private final String KEY_UNDERLINE = "underline";
    private final String KEY_INVERS = "invers";
    private final String KEY_BOLD = "bold";
    private final String KEY_LINEFEED = "linefeed";

    /**
     * Cursor column positions used by GetCursorData and GetStringByRctType. Column 0 is taken as
     * the row id, so these must match the column order the helper queries return.
     */
    private final int KEY_TYPE_IDNO = 1;
    private final int KEY_LINE_IDNO = 2;
    private final int KEY_STRING_IDNO = 3;
    private final int KEY_GRAPH_IDNO = 4;
    private final int KEY_ITALIC_IDNO = 5;
    private final int KEY_CENTER_IDNO = 6;
    private final int KEY_HEIGTH_IDNO = 7;
    private final int KEY_WIDTH_IDNO = 8;
    private final int KEY_UNDERLINE_IDNO = 9;
    private final int KEY_INVERS_IDNO = 10;
    private final int KEY_BOLD_IDNO = 11;
    private final int KEY_LINEFEED_IDNO = 12;


    /**
     * DBContext is the inherited context field. Here it comes from MainActivity, so this
     * constructor needs that context to be available already.
     */
    public RctMsgDB() {
        super();
        DBContext = MainActivity.getMainContext();
    }

    public RctMsgDB(Context context) {
        super();
        DBContext = context;
    }

    // ***********************************************
    // Öffentliche routinen
    // ***********************************************
    synchronized
    public boolean CreateDataBase(String Language) {
        // The German file is the default. Each later exact match against a localized language name
        // opens that language's file instead, so an unknown name keeps the German data.
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_rctmessage);
        if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.en_rctmessage);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.fr_rctmessage);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.sp_rctmessage);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.it_rctmessage);
        }

        Scanner DataScanner = new Scanner(Input);
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(100, "Receipt Messages"));
        // Both ';' and newline split tokens, so a record is exactly twelve consecutive tokens
        // wherever lines break. Two adjacent delimiters, such as a blank line, yield an empty
        // token that shifts every following field by one.
        DataScanner.useDelimiter("[;\n]");
        // Each pass consumes twelve tokens. If the file ends mid-record, getContentValues logs the
        // error and the partial values are still inserted.
        while (DataScanner.hasNext()) {
            insertTitle(RCTMSG_URI, getContentValues(DataScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return true;
    }

    synchronized
    public boolean UpdateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_rctmessage);
        if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.en_rctmessage);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.fr_rctmessage);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.sp_rctmessage);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.it_rctmessage);
        }

        Scanner KeyScanner = new Scanner(Input);
        // Matches the nth record in the file to row id n. Example: a file with 30 records and a
        // table with 25 rows overwrites rows 1–25 and inserts records 26–30.
        int DataRecNo = 1;
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(100, "Receipt Messages"));
        KeyScanner.useDelimiter("[;\n]");
        while (KeyScanner.hasNext()) {
            ContentValues Values = getContentValues(KeyScanner);
            // The post-increment means the first record uses row id 1. When no row was updated,
            // the same values are inserted as a new row.
            if (DBContext.getContentResolver().update(RCTMSG_URI, Values, KEY_ROWID + "=?", new String[]{String.valueOf(DataRecNo++)}) <= 0) {
                DBContext.getContentResolver().insert(RCTMSG_URI, Values);
            }
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return true;
    }

    synchronized
    public boolean UpgradeDataBase(String Language, String RctType) {
        // Loads from the file only when no row for this receipt type exists yet, so existing lines
        // of that type are never duplicated or overwritten.
        List<RctMSGData> RctData = GetMsgByRctType(RctType);
        if (RctData.isEmpty()) {
            InputStream Input = DBContext.getResources().openRawResource(R.raw.de_rctmessage);
            if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
                Input = DBContext.getResources().openRawResource(R.raw.en_rctmessage);
            }
            if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
                Input = DBContext.getResources().openRawResource(R.raw.fr_rctmessage);
            }
            if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
                Input = DBContext.getResources().openRawResource(R.raw.sp_rctmessage);
            }
            if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
                Input = DBContext.getResources().openRawResource(R.raw.it_rctmessage);
            }

            Scanner KeyScanner = new Scanner(Input);
            KeyScanner.useDelimiter("[;\n]");
            while (KeyScanner.hasNext()) {
                ContentValues Values = getContentValues(KeyScanner);
                // The file's type is trimmed and then compared case-sensitively with RctType. The
                // existence check above matches case-insensitively.
                if (Values.get(KEY_TYPE).toString().trim().equals(RctType)) {
                    LogCat.LogDebug("UpgradeDataBase " + Values.get(KEY_TYPE).toString() + " = " + RctType);
                    DBContext.getContentResolver().insert(RCTMSG_URI, Values);
                }
            }
        }
        return true;
    }

    public List<RctMSGData> GetMsgByRctType(String RctType) {
        Cursor DataCursor;

        List<RctMSGData> RctData = new ArrayList<RctMSGData>();
        // Searches the type column for the trimmed type, passing KEY_LINE to the helper alongside
        // it.
        DataCursor = SearchStringTitle(RCTMSG_URI, RctType.trim(), KEY_TYPE, KEY_LINE, true);
        if (DataCursor.moveToFirst()) {
            do {
                RctMSGData PGMData = new RctMSGData();
                PGMData = GetCursorData(DataCursor, PGMData);
                // Re-checks each row with a trimmed, case-insensitive equality, so only rows whose
                // type equals RctType are returned, even if the search result holds others.
                if (RctType.trim().compareToIgnoreCase(PGMData.RctType.trim()) == 0)
                    RctData.add(PGMData);
            } while (DataCursor.moveToNext());
        }
        // Closes the cursor unless it is null or already closed.
        if ((DataCursor == null) || DataCursor.isClosed()) {
        } else DataCursor.close();
        return RctData;
    }

    /**
     * Returns a holder with empty strings and zero fields (DBRecNo 0) when no row has this id.
     */
    public RctMSGData GetMsgByRecNo(int RecNo) {
        Cursor DataCursor;
        RctMSGData PGMData = new RctMSGData();

        DataCursor = getTitle(RCTMSG_URI, RecNo);
        if (DataCursor.moveToFirst()) {
            PGMData = GetCursorData(DataCursor, PGMData);
        }
        if ((DataCursor == null) || DataCursor.isClosed()) {
        } else DataCursor.close();
        return PGMData;
    }

    /**
     * Returns the print text of the first search result only, or an empty string when nothing is
     * found. Unlike GetMsgByRctType, it does not re-check the type.
     */
    public String GetStringByRctType(String RctType) {
        Cursor DataCursor;

        String RctData = new String();
        DataCursor = SearchStringTitle(RCTMSG_URI, RctType.trim(), KEY_TYPE, KEY_LINE, true);
        if (DataCursor.moveToFirst()) {
            RctData = DataCursor.getString(KEY_STRING_IDNO);
        }
        if ((DataCursor == null) || DataCursor.isClosed()) {
        } else DataCursor.close();
        return RctData;
    }

    /**
     * Returns the first search result as a full record, or an empty holder when nothing matches.
     * Like GetStringByRctType, it does not re-check the type.
     */
    public RctMSGData GetRctDataByRctType(String RctType) {
        Cursor DataCursor;
        RctMSGData PGMData = new RctMSGData();

        DataCursor = SearchStringTitle(RCTMSG_URI, RctType.trim(), KEY_TYPE, KEY_LINE, true);
        if (DataCursor.moveToFirst()) {
            PGMData = GetCursorData(DataCursor, PGMData);
        }
        if ((DataCursor == null) || DataCursor.isClosed()) {
        } else DataCursor.close();
        return PGMData;
    }

    /**
     * Builds a list of distinct receipt types from a query sorted on the type column.
     */
    public List<String> GetAllByRctType() {
        Cursor DataCursor;

        List<String> AllCondi = new ArrayList<String>();
        String[] ONLY_NAME = new String[]{KEY_TYPE};
        // The projection holds only the type column, so it is read at index KEY_TYPE_IDNO - 1 = 0.
        DataCursor = GetSortetString(RCTMSG_URI, ONLY_NAME, KEY_TYPE, null, true);
        if (DataCursor.moveToFirst()) {
            String CondiString = new String();
            do {
                String NewString = DataCursor.getString(KEY_TYPE_IDNO - 1);
                // Drops a row whose trimmed type equals the previous one, ignoring case. This
                // relies on equal types being adjacent in the sorted result. Example: "Bon", "bon
                // ", "Kopf" gives "Bon", "Kopf". A first row with an empty type is also dropped,
                // because the comparison starts from an empty string.
                if (!NewString.trim().equalsIgnoreCase(CondiString.trim())) {
                    AllCondi.add(NewString);
                    CondiString = NewString;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor == null) || DataCursor.isClosed()) {
        } else DataCursor.close();
        return AllCondi;
    }


    /**
     * Needs a DBRecNo taken from a read row. A freshly built holder has 0.
     */
    public void UpdateData(RctMSGData MsgData) {
        updateTitle(RCTMSG_URI, MsgData.DBRecNo, SetContentValues(MsgData));
    }

    public void InsertData(RctMSGData MsgData) {
        insertTitle(RCTMSG_URI, SetContentValues(MsgData));
    }

    public void InsertData(ContentValues ContentData) {
        insertTitle(RCTMSG_URI, ContentData);
    }

    public void DeleteData(int DBRecNo) {
        deleteTitle(RCTMSG_URI, DBRecNo);
    }

    public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData) {
        return (BulkUpdate(RCTMSG_URI, ContentData));
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return (BulkInsert(RCTMSG_URI, ContentData));
    }

    public int DoBulkInsert(List<ContentValues> ContentData) {
        return (BulkInsert(RCTMSG_URI, ContentData));
    }

    /**
     * Clears the table by calling deleteTitleNotEqual with the row-id column and 0.
     */
    public void DoClearDatabase() {
        deleteTitleNotEqual(RCTMSG_URI, 0, KEY_ROWID);
    }

    /**
     * Collects the row ids of all rows, passing the row-id column as the sort argument.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();

        String[] SortTitle = new String[]{KEY_ROWID};
        Cursor DataCursor = getAllTitles(RCTMSG_URI, SortTitle);
        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor == null) || DataCursor.isClosed()) {
        } else DataCursor.close();
        return AllData;
    }

    // ***********************************************
    // Interne routinen
    // ***********************************************
    public RctMSGData GetCursorData(Cursor DBCursor, RctMSGData PGMData) {
        // Column 0 is the row id. The other fields are read at the fixed index constants, so
        // changing the table's column order breaks this mapping.
        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.LineNo = DBCursor.getInt(KEY_LINE_IDNO);
        PGMData.RctType = DBCursor.getString(KEY_TYPE_IDNO);
        PGMData.PrintString = DBCursor.getString(KEY_STRING_IDNO);
        PGMData.GraphNo = DBCursor.getInt(KEY_GRAPH_IDNO);
        PGMData.Italic = DBCursor.getInt(KEY_ITALIC_IDNO);
        PGMData.Center = DBCursor.getInt(KEY_CENTER_IDNO);
        PGMData.Heihth = DBCursor.getInt(KEY_HEIGTH_IDNO);
        PGMData.Width = DBCursor.getInt(KEY_WIDTH_IDNO);
        PGMData.Underline = DBCursor.getInt(KEY_UNDERLINE_IDNO);
        PGMData.Invers = DBCursor.getInt(KEY_INVERS_IDNO);
        PGMData.Bold = DBCursor.getInt(KEY_BOLD_IDNO);
        PGMData.LineFeed = DBCursor.getInt(KEY_LINEFEED_IDNO);
        return PGMData;
    }

    // ***********************************************
    // routinen für die ContentValues
    // ***********************************************
    public ContentValues getContentValues(Scanner s) {
        // Reads twelve tokens in table column order and stores each as a string. If the scanner
        // runs out early, the error is logged and the values read so far are returned.
        ContentValues Values = new ContentValues();
        try {
            Values.put(KEY_TYPE, s.next());
            Values.put(KEY_LINE, s.next());
            Values.put(KEY_STRING, s.next());
            Values.put(KEY_GRAPH, s.next());
            Values.put(KEY_ITALIC, s.next());
            Values.put(KEY_CENTER, s.next());
            Values.put(KEY_HEIGTH, s.next());
            Values.put(KEY_WIDTH, s.next());
            Values.put(KEY_UNDERLINE, s.next());
            Values.put(KEY_INVERS, s.next());
            Values.put(KEY_BOLD, s.next());
            Values.put(KEY_LINEFEED, s.next());
        } catch (NoSuchElementException e) {
            LogCat.LogError("Scanner RctMsgDB");
        }
        return Values;
    }

    /**
     * Does not include DBRecNo, so an insert gets a new row id and an update takes the id from its
     * own argument.
     */
    public ContentValues SetContentValues(RctMSGData PGMData) {
        ContentValues Values = new ContentValues();
        Values.put(KEY_TYPE, PGMData.RctType);
        Values.put(KEY_LINE, PGMData.LineNo);
        Values.put(KEY_STRING, PGMData.PrintString);
        Values.put(KEY_GRAPH, PGMData.GraphNo);
        Values.put(KEY_ITALIC, PGMData.Italic);
        Values.put(KEY_CENTER, PGMData.Center);
        Values.put(KEY_HEIGTH, PGMData.Heihth);
        Values.put(KEY_WIDTH, PGMData.Width);
        Values.put(KEY_UNDERLINE, PGMData.Underline);
        Values.put(KEY_INVERS, PGMData.Invers);
        Values.put(KEY_BOLD, PGMData.Bold);
        Values.put(KEY_LINEFEED, PGMData.LineFeed);
        return Values;
    }
}
