/*
 * Stores single lines of text in the name column of the vmpsales table and reads them back for a
 * report, by row id, or as a list of row ids for backup. Each insert adds a new row, and no method
 * here updates an existing row.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class VMPFileDB extends MyDBHelper {

    /**
     * Content URI of the vmpsales table used by every call in this class.
     */
    final Uri VMPSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "vmpsales");
    
    private final String KEY_NAME = "name";

    /**
     * Cursor column of the text; column 0 is the row id.
     */
    private final int NAME_IDNO = 1;

    public VMPFileDB() {
        DBContext = MainActivity.getMainContext();
    }

    public VMPFileDB(Context NewContext) {
        DBContext = NewContext;
    }

    
    /**
     * Returns the trimmed text of every row in cursor order and skips rows that are empty after
     * trimming, so lines made only of whitespace never reach the report.
     */
    public List<String> GetVMPReport() {
        List<String> ReportData = new ArrayList<String>();
        Cursor DataCursor = getAllTitles(VMPSALE_URI);
        
        String VMPString;
        
        if( DataCursor.moveToFirst() ) {
            do {
            	VMPString = DataCursor.getString(NAME_IDNO).trim();
            	
            	if(VMPString.length() > 0){
            		ReportData.add(VMPString);
            	}
            }
            while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return ReportData;
    }

    /**
     * Each call adds one row, so the same text stored twice gives two rows.
     */
    public void InsertVMPData(String VMPData) {
        ContentValues Values = new ContentValues();
        
        Values.put(KEY_NAME, VMPData);
        
        DBContext.getContentResolver().insert(VMPSALE_URI, Values);
    }

    public void ClearVMPFile() {
        deleteTitleNotEqual(VMPSALE_URI, 32, KEY_NAME);
    }

    public void ClearDataBase() {
        DBContext.getContentResolver().delete(VMPSALE_URI, null, null);
    }

    /**
     * Returns the untrimmed text of the row with that id, or an empty string when no row matches.
     */
    public String GetRecData(int RecordNo) {
        String NFPString = new String();

        Cursor DataCursor = getTitleByRecID(VMPSALE_URI, RecordNo, KEY_ROWID);

        if( DataCursor.moveToFirst() ) {
        	NFPString = DataCursor.getString(NAME_IDNO);
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return NFPString;
    }
    
    /**
     * Collects the row id from column 0 of every row for backup.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = new String[] {KEY_ROWID};

        Cursor DataCursor = getAllTitles(VMPSALE_URI, SortTitle); 

        if( DataCursor.moveToFirst() ) {
            do {
                AllData.add(DataCursor.getInt(0));
            }while( DataCursor.moveToNext() );
        }
        if( DataCursor != null || !DataCursor.isClosed() ) {
            DataCursor.close();
        }
        return AllData;
    }
}
