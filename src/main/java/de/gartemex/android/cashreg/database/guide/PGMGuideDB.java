/*
 * Loads programming-guide message texts from a language-specific raw resource into the pgmguide
 * provider path and returns one message by row id. CreateDataBase inserts every token as a row.
 * UpdateDataBase rewrites row n with token n and inserts when that row is missing. GetPGMGiudeMsg
 * reads row MsgID back, so message numbers match positions in the file only while rows stay in
 * file order.
 */
package de.gartemex.android.cashreg.database.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.InputStream;
import java.util.Scanner;

public class PGMGuideDB extends MyDBHelper {

    final Uri PGMGUIDE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "pgmguide");
    
    private final String KEY_STRING = "string";
    
    /**
     * Position of the string column in a cursor that lists _id first.
     */
    private final int KEY_STRING_IDNO = 1;    
                
    /**
     * Sent as the what field of the opening progress message, with the label "PGM Guide".
     */
    private final int AllMsgCounter = 1450;
    
    public PGMGuideDB() {
        this.DBContext = MainActivity.getMainContext();
    }
    
    public PGMGuideDB(Context NewContext) {
        this.DBContext = NewContext;
    }

    /**
     * German is the default, and only an exact match with the English, French, Spanish or Italian
     * label switches files. Every token becomes a new row, so a second call on a filled table adds
     * duplicates.
     */
    public synchronized boolean CreateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_pgmguide);

        if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.en_pgmguide);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.fr_pgmguide);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.sp_pgmguide);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.it_pgmguide);
        }

        Scanner DataScanner = new Scanner(Input);
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(AllMsgCounter, "PGM Guide"));

        // Because ';' is also a delimiter, a line holding a semicolon is stored as several
        // messages, shifting every later row number.
        DataScanner.useDelimiter("[;\n]");
        while(DataScanner.hasNext()) {
            DBContext.getContentResolver().insert(PGMGUIDE_URI, getContentValues(DataScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return (true);

    }

    private ContentValues getContentValues(Scanner scanner) {
        ContentValues GroupValues  = new ContentValues();
        GroupValues.put(KEY_STRING, scanner.next());
        return GroupValues;
    }

    /**
     * Returns the freshly created String unchanged when no row has _id MsgID.
     */
    public String GetPGMGiudeMsg(int MsgID) {

        String PGMString = new String();

        Cursor DataCursor = getTitle(PGMGUIDE_URI, MsgID);
        if(DataCursor.moveToFirst()) PGMString = DataCursor.getString(KEY_STRING_IDNO);
        if(DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
        return PGMString;
    }

    /**
     * Uses the same language choice and progress messages as CreateDataBase. DataRecNo counts
     * every token whether it was updated or inserted. For example, with 5 tokens and 3 existing
     * rows, rows 1 to 3 are updated and the last 2 tokens are inserted.
     */
    public synchronized boolean UpdateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_pgmguide);

        if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.en_pgmguide);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.fr_pgmguide);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.sp_pgmguide);
        }
        if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
            Input = DBContext.getResources().openRawResource(R.raw.it_pgmguide);
        }

        Scanner DataScanner = new Scanner(Input);
        int DataRecNo = 1;
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(AllMsgCounter, "PGM Guide"));

        DataScanner.useDelimiter("[;\n]");
        while(DataScanner.hasNext()) {
            ContentValues Values = getContentValues(DataScanner);
            // Update the record with the running number, insert it if it does not exist yet
            if(DBContext.getContentResolver().update(PGMGUIDE_URI, Values, KEY_ROWID + "=?", new String[] { String.valueOf(DataRecNo++) }) <= 0 ) {
                DBContext.getContentResolver().insert(PGMGUIDE_URI, Values);
            }
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return (true);

    }

}
