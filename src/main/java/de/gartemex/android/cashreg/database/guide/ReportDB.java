/*
 * Holds report titles keyed by report id in a table behind a content provider URI. CreateDataBase
 * and UpdateDataBase load reportid;string pairs from a language-specific raw resource and send
 * progress messages to the CashnessActivity handler. GetReportName and SetReportName read and
 * rewrite a single title by its report id.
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
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.io.InputStream;
import java.util.Scanner;

public class ReportDB  extends MyDBHelper {

    final Uri REPORT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "report");

    private final String KEY_REPORTID= "reportid";
    private final String KEY_STRING  = "string";
    /**
     * Cursor position of the title text read by GetReportName.
     */
    private final int KEY_STRING_IDNO  = 2;

    /**
     * Passed as the what code of the first progress message in both loaders.
     */
    private int  MAX_ITEMS = 7;


    // Constructor
    public ReportDB() {
        DBContext = MainActivity.getMainContext();
    }

    public ReportDB(Context DBContext) {
        this.DBContext = DBContext;
    }


    // Create DataBase
    public synchronized boolean CreateDataBase(String Language) {
        // de_report is the default; an exact match of Language with one of the four selectable
        // language strings replaces it.
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_english))==0 )  Input = DBContext.getResources().openRawResource(R.raw.en_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_french))==0 )   Input = DBContext.getResources().openRawResource(R.raw.fr_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0 )    Input = DBContext.getResources().openRawResource(R.raw.sp_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0 ) Input = DBContext.getResources().openRawResource(R.raw.it_report);
        Scanner DataScanner = new Scanner(Input);

        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MAX_ITEMS, "Report Titles"));

        // ';' and newline both split tokens, so each record is two tokens: report id, then title;
        // an odd token count makes getContentValues throw NoSuchElementException.
        DataScanner.useDelimiter("[;\n]");
        while ( DataScanner.hasNext() ) {
            insertTitle(REPORT_URI, getContentValues(DataScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return true;
    }

    // Update DataBase
    public synchronized boolean UpdateDataBase(String Language) {
        InputStream Input = DBContext.getResources().openRawResource(R.raw.de_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_english))==0 )  Input = DBContext.getResources().openRawResource(R.raw.en_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_french))==0 )   Input = DBContext.getResources().openRawResource(R.raw.fr_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0 )    Input = DBContext.getResources().openRawResource(R.raw.sp_report);
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0 ) Input = DBContext.getResources().openRawResource(R.raw.it_report);
        Scanner KeyScanner = new Scanner(Input);

        int DataRecNo = 1;

        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MAX_ITEMS, "Report Titles"));

        KeyScanner.useDelimiter("[;\n]");
        while ( KeyScanner.hasNext() ) {
            ContentValues Values = getContentValues(KeyScanner);
            // The n-th record of the file updates the row with row id n, counting from 1; when the
            // update changes no row, the record is inserted, so a shorter table is extended at its
            // end.
            if (DBContext.getContentResolver().update(REPORT_URI, Values, KEY_ROWID+"="+DataRecNo++, null) <= 0) {
                DBContext.getContentResolver().insert(REPORT_URI, Values);
            }
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

        return true;
    }


    // Getting single data dtls
    public String GetReportName(int ReportID) {

        // Returned as an empty string when neither a built-in id nor a stored row matches.
        String ReportName = new String();

        // built-in reporter reports
        if ( ReportID > 2000) {
            // Ids 2001 to 2010 map to fixed system texts without touching the table; other ids
            // above 2000 fall through to the database lookup.
            switch ( ReportID ) {
                case 2001: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_DEPT);
                case 2002: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_GROUP);
                case 2003: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_QTY_50);
                case 2004: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_AMT_50);
                case 2005: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_ITEM_BY_TIME);
                case 2006: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_TIME_BY_ITEM);
                case 2007: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_CHEK_BY_TIME);
                case 2008: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_CHECK_BY_AMT);
                case 2009: return SysMsg.GetPGMText(SysMsg.PGM_REPORTER_HOURLY);
                case 2010: return SysMsg.GetPGMText(SysMsg.REP_EATIN_TAKEOUT);
            }
        }

        // from Database
        Cursor DataCursor = getTitleByRecID(REPORT_URI, ReportID, KEY_REPORTID);
        // Every row with this report id is read, so the last one wins if ids repeat.
        if (DataCursor.moveToFirst()) {
            do {
                ReportName = DataCursor.getString(KEY_STRING_IDNO);
            } while (DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }

        return ReportName;
    }

    // Update single data dtls
    public void SetReportName(int ReportID, String ReportName) {

        ContentValues Values = new ContentValues();

        Values.put(KEY_REPORTID, ReportID);
        Values.put(KEY_STRING, ReportName);

        // Only an existing row is changed: the first row with this report id is updated by its row
        // id, and if none exists, nothing is written.
        Cursor DataCursor = getTitleByRecID(REPORT_URI, ReportID, KEY_REPORTID);
        if (DataCursor.moveToFirst()) {
            DBContext.getContentResolver().update(REPORT_URI, Values, KEY_ROWID+"="+DataCursor.getInt(0), null);
        }
        if (DataCursor != null || !DataCursor.isClosed()) {
            DataCursor.close();
        }
    }


    private ContentValues getContentValues(Scanner scanner) {
        ContentValues Datas = new ContentValues();

        // The report id is stored as the token text, not converted to a number.
        Datas.put(KEY_REPORTID, scanner.next());
        Datas.put(KEY_STRING, scanner.next());

        return Datas;
    }
}
