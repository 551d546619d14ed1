/*
 * Stores set-menu entries (group name, type, code, item text, price and maximum quantity) through
 * a content URI, using the inherited MyDBHelper calls for every read and write. CreateDataBase
 * seeds the table from a language-specific raw text file, parsing each record with
 * getContentValues. Queries turn cursor rows into SetMenuData objects via GetCursorData, which
 * relies on the column positions held in the *_IDNO constants. SetContentValues does the reverse
 * for inserts and updates and writes Price and MaxQTY as formatted decimal strings.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class SetMenuDB extends MyDBHelper {

    final Uri SETMENUE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "setmenue");

    private final String KEY_NAME = "name";
    private final String KEY_TYPE = "type";
    private final String KEY_RANDOMCODE = "randomcode";
    private final String KEY_STRING = "itemname";
    private final String KEY_PRICE = "price";
    private final String KEY_MAXQTY = "maxqty";

    /**
     * Cursor column positions for the fields; column 0 holds the row id, so these only hold when a
     * query returns all columns in table order.
     */
    private final int KEY_NAME_IDNO = 1;
    private final int KEY_TYPE_IDNO = 2;
    private final int KEY_RANDOM_IDNO = 3;
    private final int KEY_STRING_IDNO = 4;
    private final int KEY_PRICE_IDNO = 5;
    private final int KEY_MAXQTY_IDNO = 6;

    /**
     * Holds one table row in memory; DBRecNo stays 0 for an object that has not been read from the
     * database.
     */
    public static final class SetMenuData {
        public int DBRecNo;
        public String Name;
        public int Type;
        public String RandomCode;
        public String ItemText;
        public EBCD Price;
        public EBCD MaxQTY;

        public SetMenuData() {
            Name = new String();
            RandomCode = new String();
            ItemText = new String();
            Price = new EBCD();
            MaxQTY = new EBCD();
        }
    }

    public SetMenuDB() {
        DBContext = MainActivity.getMainContext();
    }

    public SetMenuDB(Context ContextForDataBase) {
        DBContext = ContextForDataBase;
    }


    /**
     * Opens the de_setmenu resource first as the fallback; each later comparison that matches the
     * localized language name replaces the stream, so an unmatched language keeps that fallback.
     */
    synchronized public boolean CreateDataBase(String Language) {

        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_setmenu);

        if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.en_setmenu);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.fr_setmenu);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.sp_setmenu);
        }
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
            Input = DBContext.getResources().openRawResource(R.raw.it_setmenu);
        }

        // With ';' and newline as delimiters, each line gives six tokens in the order
        // getContentValues reads them, so one loop pass inserts one row.
        Scanner FileScanner = new Scanner(Input);

        // Progress is reported to the handler as a start message tagged "Setmenu", one message
        // with what=1 per inserted row, and what=0 when the file is used up.
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(20, "Setmenu"));
        FileScanner.useDelimiter("[;\n]");
        while (FileScanner.hasNext()) {
            insertTitle(SETMENUE_URI, getContentValues(FileScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return true;
    }

    /**
     * Returns true only when a search on the name column finds more than one row; a blank or
     * whitespace-only group skips the query and gives false.
     */
    public boolean IsSetMenuData(String SetMenuGroup) {
        boolean ret = false;

        if (SetMenuGroup.trim().length() > 0) {

            Cursor DataCursor = SearchStringTitle(SETMENUE_URI, SetMenuGroup, KEY_NAME, null, true);
            if (DataCursor.getCount() > 1) {
                ret = true;
            }
            if ((DataCursor != null) || (!DataCursor.isClosed())) {
                DataCursor.close();
            }
        }
        return ret;
    }

    /**
     * Keeps only rows whose name equals the group after trimming and ignoring case, so any other
     * rows the search returns are dropped; gives an empty list when none match.
     */
    public List<SetMenuData> GetSetMenuData(String SetMenuGroup) {
        List<SetMenuData> SetMenuContent = new ArrayList<>();

        Cursor DataCursor = SearchStringTitle(SETMENUE_URI, SetMenuGroup, KEY_NAME, null, true);
        if (DataCursor.moveToFirst()) {
            do {
                String NewString = DataCursor.getString(KEY_NAME_IDNO);
                if (NewString.trim().equalsIgnoreCase(SetMenuGroup.trim())) {
                    SetMenuContent.add(GetCursorData(DataCursor));
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (!DataCursor.isClosed())) {
            DataCursor.close();
        }
        return SetMenuContent;
    }

    /**
     * Returns one entry per group name. Because rows come sorted by name, each group arrives as a
     * run, and only the first row of a run is kept; names A, a, B yield the first A row and the B
     * row, since the comparison trims and ignores case.
     */
    public List<SetMenuData> GetAllSetMenu() {
        List<SetMenuData> AllPullDowns = new ArrayList<>();

        Cursor DataCursor = GetSortetString(SETMENUE_URI, KEY_NAME, null, true);
        if (DataCursor.moveToFirst()) {
            String SetMenuString = new String();
            do {
                String NewString = DataCursor.getString(KEY_NAME_IDNO);
                if (!NewString.trim().equalsIgnoreCase(SetMenuString.trim())) {
                    AllPullDowns.add(GetCursorData(DataCursor));
                    SetMenuString = NewString;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (!DataCursor.isClosed())) {
            DataCursor.close();
        }

        return AllPullDowns;
    }

    /**
     * Gives a fresh SetMenuData with DBRecNo 0 and empty fields when no row has this id, so
     * callers can't tell "missing" apart from an empty record by nullness.
     */
    public SetMenuData GetSetMenuByRecNo(int RecNo) {

        SetMenuData AllPullDowns = new SetMenuData();

        Cursor DataCursor = getTitle(SETMENUE_URI, RecNo);
        if (DataCursor.moveToFirst()) {

            AllPullDowns = GetCursorData(DataCursor);
        }
        if ((DataCursor != null) || (!DataCursor.isClosed())) {
            DataCursor.close();
        }
        return AllPullDowns;
    }

    /**
     * Same run-based de-duplication as GetAllSetMenu, but the query projects only the name column,
     * so the name is read at index 0 and returned trimmed.
     */
    public List<String> GetStringAllSetMenu() {
        List<String> AllSetmenu = new ArrayList<>();

        String[] ONLY_NAME = {KEY_NAME};

        Cursor DataCursor = GetSortetString(SETMENUE_URI, ONLY_NAME, KEY_NAME, null, true);
        if (DataCursor.moveToFirst()) {
            String SetMenuString = new String();
            do {
                String NewString = DataCursor.getString(0);
                if (!NewString.trim().equalsIgnoreCase(SetMenuString.trim())) {
                    AllSetmenu.add(NewString.trim());
                    SetMenuString = NewString;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || (!DataCursor.isClosed())) {
            DataCursor.close();
        }
        return AllSetmenu;
    }


    public void UpdateData(SetMenuData PGMData) {
        updateTitle(SETMENUE_URI, PGMData.DBRecNo, SetContentValues(PGMData));
    }

    public void InsertData(SetMenuData PGMData) {
        insertTitle(SETMENUE_URI, SetContentValues(PGMData));
    }

    public void InsertData(ContentValues ContentData) {
        insertTitle(SETMENUE_URI, ContentData);
    }

    public void DeleteData(SetMenuData PGMData) {
        deleteTitle(SETMENUE_URI, PGMData.DBRecNo);
    }

    public void DeleteData(int DBRecNo) {
        deleteTitle(SETMENUE_URI, DBRecNo);
    }

    public int DoBulkUpdate(UpdateContent[] ContentData) {
        return BulkUpdate(SETMENUE_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return BulkInsert(SETMENUE_URI, ContentData);
    }

    public int DoBulkInsert(List<ContentValues> ContentData) {
        return BulkInsert(SETMENUE_URI, ContentData);
    }

    /**
     * Passes row id 0 and the row-id column to deleteTitleNotEqual, removing every row whose id is
     * not 0.
     */
    public void DoClearDatabase() {
        deleteTitleNotEqual(SETMENUE_URI, 0, KEY_ROWID);
    }

    /**
     * Collects the row ids in the order getAllTitles returns them, reading each id from column 0
     * of the one-column projection.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<>();

        String[] SortTitle = {KEY_ROWID};
        Cursor DataCursor = getAllTitles(SETMENUE_URI, SortTitle);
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

    /**
     * Price keeps the amount decimal places from EBCD.GetAmtDpCt(), while MaxQTY is always written
     * with 4, so both are stored as text strings rather than as numbers.
     */
    private ContentValues SetContentValues(SetMenuData PGMData) {

        ContentValues FileValues = new ContentValues();
        FileValues.put(KEY_NAME, PGMData.Name);
        FileValues.put(KEY_TYPE, PGMData.Type);
        FileValues.put(KEY_RANDOMCODE, PGMData.RandomCode);
        FileValues.put(KEY_STRING, PGMData.ItemText);
        FileValues.put(KEY_PRICE, PGMData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false));
        FileValues.put(KEY_MAXQTY, PGMData.MaxQTY.toFormatedDpString(4, false));

        return FileValues;
    }

    /**
     * If the scanner runs out partway through a record, the error is logged and the values read so
     * far are still returned, so CreateDataBase inserts a row with the remaining columns missing.
     */
    public ContentValues getContentValues(Scanner s) {

        ContentValues FileValues = new ContentValues();
        try {
            FileValues.put(KEY_NAME, s.next());
            FileValues.put(KEY_TYPE, s.next());
            FileValues.put(KEY_RANDOMCODE, s.next());
            FileValues.put(KEY_STRING, s.next());
            FileValues.put(KEY_PRICE, s.next());
            FileValues.put(KEY_MAXQTY, s.next());
        } catch (NoSuchElementException ignored) {
            LogCat.LogError("Scanner SetMenuDB");
        }

        return FileValues;
    }

    /**
     * Price and MaxQTY are fetched as blobs and parsed back by fromFormatedString, reversing the
     * formatted strings SetContentValues stores.
     */
    private SetMenuData GetCursorData(Cursor DBCursor) {

        SetMenuData PGMData = new SetMenuData();
        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.Name = DBCursor.getString(KEY_NAME_IDNO);
        PGMData.Type = DBCursor.getInt(KEY_TYPE_IDNO);
        PGMData.RandomCode = DBCursor.getString(KEY_RANDOM_IDNO);
        PGMData.ItemText = DBCursor.getString(KEY_STRING_IDNO);
        PGMData.MaxQTY.fromFormatedString(DBCursor.getBlob(KEY_MAXQTY_IDNO));
        PGMData.Price.fromFormatedString(DBCursor.getBlob(KEY_PRICE_IDNO));

        return PGMData;
    }

}
