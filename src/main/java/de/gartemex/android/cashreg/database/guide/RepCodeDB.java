/*
 * Keeps a table of report key definitions, each a name with a program code, behind a content
 * provider URI. CreateDataBase and UpdateDataBase fill it from a language-specific raw text
 * resource of name;pgm pairs and report progress through the CashnessActivity handler. The
 * GetDtlType methods read rows back as FuncKeysDB.FuncKeyData through GetCursorData. Lookups rely
 * on cursor columns in the order row id, name, program code.
 */
package de.gartemex.android.cashreg.database.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class RepCodeDB  extends MyDBHelper{
    final Uri REPCODE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "repcode");

    private final String KEY_NAME = "name";
    private final String KEY_PGM  = "pgm";
    /**
     * Cursor column positions read by GetCursorData and GetDtlTypeByName; column 0 is taken as the
     * row number.
     */
    private final int KEY_NAME_IDNO = 1;
    private final int KEY_PGM_IDNO  = 2;

    // Constructor
    public RepCodeDB() {
        // Without a context argument, the context comes from MainActivity.getMainContext().
        DBContext = MainActivity.getMainContext();
    }

    public RepCodeDB(Context DBContext) {
        this.DBContext = DBContext;
    }


    // Create DataBase
    public synchronized boolean CreateDataBase(String Language) {
        // de_xz_keys is used unless Language exactly equals one of the four selectable language
        // strings, in which case the matching assignment below replaces it.
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_english))==0 )  Input = DBContext.getResources().openRawResource(R.raw.en_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_french))==0 )   Input = DBContext.getResources().openRawResource(R.raw.fr_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0 )   Input =  DBContext.getResources().openRawResource(R.raw.sp_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0 )  Input = DBContext.getResources().openRawResource(R.raw.it_xz_keys);
        Scanner KeyScanner = new Scanner(Input);

        int MacCounter = 10;

        // Opens the progress display with what code 10 and a label; each record below then sends
        // code 1, and the end sends code 0.
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter, "Report Key Def"));

        // Both ';' and newline separate tokens, so a line such as "A;B" gives name A and program
        // B, and each loop pass consumes exactly two tokens.
        KeyScanner.useDelimiter("[;\n]");
        while ( KeyScanner.hasNext() ) {
            insertTitle(REPCODE_URI, getContentValues(KeyScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return true;
    }

    // Update DataBase
    public synchronized boolean UpdateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_english))==0 )  Input = DBContext.getResources().openRawResource(R.raw.en_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_french))==0 )   Input = DBContext.getResources().openRawResource(R.raw.fr_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0 )   Input =  DBContext.getResources().openRawResource(R.raw.sp_xz_keys);
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0 )  Input = DBContext.getResources().openRawResource(R.raw.it_xz_keys);
        Scanner KeyScanner = new Scanner(Input);

        int MacCounter = 10;
        // Rows are matched by position: the n-th record of the file updates the row whose row id
        // is n, starting at 1.
        int DataRecNo = 1;

        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter, "Report Key Def"));

        KeyScanner.useDelimiter("[;\n]");
        while ( KeyScanner.hasNext() ) {
            ContentValues Values = getContentValues(KeyScanner);
            // If no row with that id exists, the update count is 0 and the record is inserted
            // instead; for example, a file with 12 records over a table of 10 rows updates rows 1
            // to 10 and inserts the last two.
            if (DBContext.getContentResolver().update(REPCODE_URI, Values, KEY_ROWID + "=?", new String[]{String.valueOf(DataRecNo++)}) <= 0) {
                DBContext.getContentResolver().insert(REPCODE_URI, Values);
            }
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return true;
    }


    // Getting single data dtls
    public FuncKeysDB.FuncKeyData GetDtlTypeByRecNo(long RecNo) {
        // When no row is found, the caller gets this empty default object rather than null.
        FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();

        Cursor DataCursor = getTitle(REPCODE_URI, RecNo);
        if (DataCursor.moveToFirst()) {
            FuncData = GetCursorData(DataCursor, FuncData);
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FuncData;
    }


    // Getting single data dtls
    public FuncKeysDB.FuncKeyData GetDtlTypeByName(String RepName) {
        FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();

        // Candidates from the search are filtered again by exact trimmed comparison; if several
        // rows match, the last one read overwrites the earlier ones.
        Cursor DataCursor = SearchStringTitle(REPCODE_URI, RepName, KEY_NAME, null, true);
        if (DataCursor.moveToFirst()) {
            do {
                if ( DataCursor.getString(KEY_NAME_IDNO).trim().compareTo(RepName.trim()) == 0 ) {
                    FuncData = GetCursorData(DataCursor, FuncData);
                }
            } while (DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FuncData;
    }


    // Getting single data dtls
    public FuncKeysDB.FuncKeyData GetDtlTypeByPGM(int ReportNo) {
        FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();

        // The report number is turned into the EBCD program code form stored in the pgm column and
        // compared as its 12-character string; only the first matching row is used.
        EBCD PGMCode = new EBCD(ReportNo);
        PGMCode.SetDigitData(7, 1, 9);

        Cursor DataCursor = SearchStringTitle(REPCODE_URI, PGMCode.toString(12), KEY_PGM, null, true);
        if (DataCursor.moveToFirst()) {
            FuncData = GetCursorData(DataCursor, FuncData);
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return FuncData;
    }


    // Getting All data dtls
    public List<FuncKeysDB.FuncKeyData> GetAllDtlTypeData() {
        List<FuncKeysDB.FuncKeyData> AllData = new ArrayList<FuncKeysDB.FuncKeyData>();

        Cursor DataCursor = getAllTitles(REPCODE_URI);
        if (DataCursor.moveToFirst()) {
            do {
                // A new object per row is needed because GetCursorData fills and returns the
                // object it is given; reusing one would leave every list entry pointing at the
                // last row.
                FuncKeysDB.FuncKeyData FuncData = new FuncKeysDB.FuncKeyData();
                AllData.add(GetCursorData(DataCursor,FuncData));
            } while (DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return AllData;
    }


    // Getting single Cursor
    public FuncKeysDB.FuncKeyData GetCursorData(Cursor DBCursor, FuncKeysDB.FuncKeyData PGMData) {

        // Fills the passed object in place and returns that same object; the program code is
        // parsed from the blob in column 2.
        PGMData.DBRecNo  = DBCursor.getInt(0);
        PGMData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
        PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));

        return PGMData;
    }


    /**
     * Reads the name, then the program code; an odd number of tokens makes the second next() throw
     * NoSuchElementException.
     */
    private ContentValues getContentValues(Scanner scanner) {
        ContentValues Values = new ContentValues();
        Values.put(KEY_NAME, scanner.next());
        Values.put(KEY_PGM, scanner.next());
        return Values;
    }
}
