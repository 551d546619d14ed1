/*
 * Loads the function-key list from a language-specific raw text resource into a content provider
 * and reads it back as FuncKeyData records. CreateDataBase inserts every record, while
 * UpdateDataBase overwrites rows by running number and inserts only those it cannot update. Both
 * parse through getContentValues and report progress to CashnessActivity's handler. Lookups copy
 * each cursor row with GetCursorData, and a constructor must set DBContext first.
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

public class FuncKeysDB extends MyDBHelper {

    final Uri FUNCKEY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "funckeys");

    /**
     * One function-key row; a fresh instance stands for "not found" in the lookups below. ItemPGM
     * is created up front because GetCursorData fills it in place.
     */
    public static final class FuncKeyData{
        public int DBRecNo;
        public int FunctionCode;
        public String ItemText = new String();
        public EBCD ItemPGM = new EBCD();
    };

    
    private final String KEY_FUNCCODE    = "funccode";
    private final String KEY_NAME        = "name";
    private final String KEY_PGM         = "pgm";
    
    /**
     * Column positions that assume the cursor delivers _id, funccode, name, pgm in that order, as
     * GuideDB declares allfunckeys.
     */
    private final int KEY_FUNCCODE_IDNO  = 1;
    private final int KEY_NAME_IDNO      = 2;
    private final int KEY_PGM_IDNO       = 3;
                
    /**
     * Sent as the what field of the first progress message, with the label "Function Keys".
     */
    private int MacKeyCounter = 70;
    
    /**
     * Takes the context from MainActivity.getMainContext(), so it works only once that returns a
     * usable context.
     */
    public FuncKeysDB() {
        this.DBContext = MainActivity.getMainContext();
    }
    
    public FuncKeysDB(Context NewContext) {
        this.DBContext = NewContext;
    }

    /**
     * Opens the German resource unless Language exactly equals the English, French, Spanish or
     * Italian label from the string resources; any other value loads German. Every record is
     * inserted as a new row, so calling this on a filled table adds duplicates. synchronized locks
     * only this instance.
     */
    public synchronized boolean CreateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_funckeys);

        if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.en_funckeys);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.fr_funckeys);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.sp_funckeys);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.it_funckeys);
        }

        Scanner KeyScanner = new Scanner(Input);
        // The handler gets one start message, then what 1 after each record and what 0 at the end.
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacKeyCounter, "Function Keys"));

        // Splitting on both ';' and newline turns each line "code;name;pgm" into three tokens
        // consumed in order by getContentValues.
        KeyScanner.useDelimiter("[;\n]");
        while(KeyScanner.hasNext()) {
            DBContext.getContentResolver().insert(FUNCKEY_URI, getContentValues(KeyScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return (true);

    }

    /**
     * Record n of the file replaces row _id n, and DataRecNo advances whether the record was
     * updated or inserted. For example, with 3 records and 2 existing rows, rows 1 and 2 are
     * updated and the third record is inserted.
     */
    public synchronized boolean UpdateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_funckeys);
        if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.en_funckeys);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.fr_funckeys);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.sp_funckeys);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.it_funckeys);
        }

        Scanner KeyScanner = new Scanner(Input);
        int DataRecNo = 1;
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacKeyCounter, "Function Keys"));

        KeyScanner.useDelimiter("[;\n]");
        while(KeyScanner.hasNext()) {
            ContentValues Values = getContentValues(KeyScanner);
            // Update the record with the running number, insert it if it does not exist yet
            if(DBContext.getContentResolver().update(FUNCKEY_URI, Values, KEY_ROWID + "=?", new String[] { String.valueOf(DataRecNo++) }) <= 0 ) {
                DBContext.getContentResolver().insert(FUNCKEY_URI, Values);
            }
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return (true);

    }
    /**
     * Stops at the first row whose funccode equals FuncCode exactly and copies it into FuncData.
     * NewFuncData is only a scratch copy for the test. With no match, the caller gets a fresh
     * FuncKeyData with FunctionCode 0.
     */
    public FuncKeyData GetKeyBoardFuncCode(int FuncCode) {
        //Get a new data element to work with
        FuncKeyData FuncData = new FuncKeyData();

        Cursor DataCursor = SearchLongTitle(FUNCKEY_URI, FuncCode, KEY_FUNCCODE, null, false);
        if(DataCursor.moveToFirst()) {
         do {
             FuncKeyData NewFuncData = new FuncKeyData();
             if(GetCursorData(DataCursor, NewFuncData).FunctionCode == FuncCode) {
                 FuncData = GetCursorData(DataCursor, FuncData);
                 break;
             }
         } while(DataCursor.moveToNext());
        }
        if(DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
        return FuncData;
    }

    /**
     * A null cursor or a missing _id RecNo yields a fresh FuncKeyData.
     */
    public FuncKeyData GetFuncKeyByRecNo(long RecNo) {
        //Get a new data element to work with
         FuncKeyData FuncData = new FuncKeyData();
        Cursor DataCursor = getTitle(FUNCKEY_URI, RecNo);
        if(DataCursor == null) return(FuncData);
        if(DataCursor.moveToFirst()) {
            FuncData = GetCursorData(DataCursor, FuncData);
        }
        if(DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
        return FuncData;
    }

    /**
     * Builds a new FuncKeyData per row so list entries share no objects; an empty table gives an
     * empty list.
     */
    public List<FuncKeyData> GetAllFuncKeyData() {
        List<FuncKeyData> AllData = new ArrayList<FuncKeyData>();
        Cursor DataCursor = getAllTitles(FUNCKEY_URI);
        if(DataCursor.moveToFirst()) {
            do {
                FuncKeyData FuncData = new FuncKeyData();
                AllData.add(GetCursorData(DataCursor, FuncData));
            } while(DataCursor.moveToNext());

        }
        if(DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
        return AllData;
    }

    /**
     * Compares trimmed names without regard to case and never breaks, so when several rows match,
     * the last one wins.
     */
    public FuncKeyData GetFuncKeyByName(String Name) {
        FuncKeyData FuncData = new FuncKeyData();
        Cursor DataCursor = SearchStringTitle(FUNCKEY_URI, Name, KEY_NAME, null, true);
        if(DataCursor.moveToFirst()) {
            do {
                if(Name.trim().equalsIgnoreCase(DataCursor.getString(KEY_NAME_IDNO).trim()))  {
                    FuncData = GetCursorData(DataCursor, FuncData);
                }
            } while(DataCursor.moveToNext());
        }
        if(DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
        return FuncData;
    }

    /**
     * Returns the name of the last row whose funccode equals FuncCode. Without a match it returns
     * the default ItemText of a fresh FuncKeyData.
     */
    public String GetFuncKeyName(int FuncCode) {

        //Get a new data element to work with
        FuncKeyData NewData = new FuncKeyData();

        Cursor DataCursor = SearchLongTitle(FUNCKEY_URI, FuncCode, KEY_FUNCCODE, null, false);
        if(DataCursor.moveToFirst()) {
            do {
                if(DataCursor.getInt(KEY_FUNCCODE_IDNO) == FuncCode) {
                    NewData = GetCursorData(DataCursor, NewData);
                }
            } while(DataCursor.moveToNext());
        }
        if(DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
        return NewData.ItemText;
    }

    /**
     * Fills PGMData in place and returns that same object; column 0 is the row id.
     */
    public FuncKeyData GetCursorData(Cursor DBCursor, FuncKeyData PGMData) {
        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.FunctionCode = DBCursor.getInt(KEY_FUNCCODE_IDNO);
        PGMData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
        PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
        return PGMData;
    }


    /**
     * Reads three tokens per record. If the input ends mid-record, Scanner.next throws
     * NoSuchElementException and loading stops.
     */
    private ContentValues getContentValues(Scanner scanner) {
        ContentValues Values = new ContentValues();
        Values.put(KEY_FUNCCODE, scanner.next());
        Values.put(KEY_NAME, scanner.next());
        Values.put(KEY_PGM, scanner.next());

		return Values;
	}

}
