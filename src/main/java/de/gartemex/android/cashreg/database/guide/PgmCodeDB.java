/*
 * Loads program-code definitions from a language-specific raw text resource into the pgmcodes
 * table, reached through PGMCODES_URI, and reads them back as FuncKeysDB.FuncKeyData objects. Each
 * record in the resource is a name and a pgm value, separated by ';' or a newline. CreateDataBase
 * inserts every record, while UpdateDataBase overwrites rows by their position and inserts a row
 * when the update fails. Both report progress through CashnessActivity.ProgressBarUpdate: one
 * labelled start message, a 1 for each record, then a 0. Each reader opens a cursor, copies rows
 * through GetCursorData and closes the cursor before returning.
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
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class PgmCodeDB extends MyDBHelper {
	final Uri PGMCODES_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "pgmcodes");
	
    private final String KEY_NAME = "name";
    private final String KEY_PGM = "pgm";

    /**
     * Cursor column positions; column 0 is the row id, which GetCursorData reads directly.
     */
    private final int KEY_NAME_IDNO = 1;
    private final int KEY_PGM_IDNO = 2;
    
    /**
     * Sent as the message code of the opening progress message.
     */
    private int MaxCounter=34;
	
	
	/**
	 * DBContext must be set before any other method runs, because all resource and database access
	 * goes through it.
	 */
	public PgmCodeDB(){
		DBContext = MainActivity.getMainContext();
	}
	
	public PgmCodeDB(Context NewContext){
		DBContext = NewContext;
	}
	
	public synchronized boolean CreateDataBase(String Language){
		// German is the fallback; each later match replaces the stream, so a language matching
		// none of the four strings loads the German file.
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_pgm_keys);
		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.en_pgm_keys);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.fr_pgm_keys);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.sp_pgm_keys);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.it_pgm_keys);
		}
		
		ContentValues Values;
		Scanner KeyScanner = new Scanner(Input );
		
		 CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxCounter, "PGM Key Def"));
		
		 // With this delimiter a line "A;B" yields the tokens A and B, so every record uses two
		 // tokens. A record missing its second field makes Scanner.next throw
		 // NoSuchElementException.
		 KeyScanner.useDelimiter("[;\n]");
	    while(KeyScanner.hasNext()){
	    	Values = getContentValues(KeyScanner);
	    	insertTitle(PGMCODES_URI, Values);
	    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
	    }
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    return true;
	}
	
	public synchronized boolean UpdateDataBase(String Language){
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_pgm_keys);
		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.en_pgm_keys);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.fr_pgm_keys);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.sp_pgm_keys);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.it_pgm_keys);
		}
	    
		int DataRecNo = 1;
		ContentValues Values;
		Scanner KeyScanner = new Scanner(Input );
		
		 CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxCounter, "PGM Key Def"));
		 
		 KeyScanner.useDelimiter("[;\n]");
		    while(KeyScanner.hasNext()){
		    	Values = getContentValues(KeyScanner);
		    	// Each line of the resource file maps to the record with the same row number
		    	if (!updateTitle(PGMCODES_URI, DataRecNo++, Values))
		    	{	
			    	// Reached when no row with this number could be updated, for example when the
			    	// resource has more lines than the table has rows.
			    	insertTitle(PGMCODES_URI, Values);
		    	}
		    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		    }
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    return true;
	}
	
	/**
	 * Returns an unfilled FuncKeyData when no row has this number.
	 */
	public FuncKeysDB.FuncKeyData GetDtlTypeByRecNo(long RecNo){
	    	FuncKeysDB.FuncKeyData FuncData=new FuncKeysDB.FuncKeyData();
	    	
			Cursor DataCursor = getTitle(PGMCODES_URI, RecNo);
			if (DataCursor.moveToFirst()){
				FuncData =  GetCursorData(DataCursor,FuncData);
			}
			
			if( DataCursor != null && !DataCursor.isClosed()) {
				DataCursor.close();
			}
			return FuncData;
	 }
		
	 public FuncKeysDB.FuncKeyData GetDtlTypeByName(String Name){
	    	FuncKeysDB.FuncKeyData FuncData=new FuncKeysDB.FuncKeyData();
	    	
			// The search result is filtered again below, so only a name that matches exactly after
			// trimming and ignoring case is used; if several rows match, the last one wins.
			Cursor DataCursor = SearchStringTitle(PGMCODES_URI, Name,KEY_NAME,null,true);
			if (DataCursor.moveToFirst()){
				do {
					LogCat.LogDebug("GetDtlTypeByName " + Name + " " + DataCursor.getString(KEY_NAME_IDNO));
					if (Name.trim().equalsIgnoreCase(DataCursor.getString(KEY_NAME_IDNO).trim())) {
						FuncData =  GetCursorData(DataCursor,FuncData);
					}
				}while (DataCursor.moveToNext());
			}

			if( DataCursor != null && !DataCursor.isClosed()) {
				DataCursor.close();
			}
			return FuncData;
	 }
	  
		
		public String GetPGMNameByPGMNo(EBCD PGMNo){
	    	FuncKeysDB.FuncKeyData FuncData=new FuncKeysDB.FuncKeyData();
	    	
			// Only the first row of the search result is used; with no hit, the ItemText of a new
			// FuncKeyData is returned.
			Cursor DataCursor = SearchStringTitle(PGMCODES_URI, PGMNo.toString(12),KEY_PGM,null,true);
			if (DataCursor.moveToFirst()){
				FuncData =  GetCursorData(DataCursor,FuncData);
			}
			
			if( DataCursor != null && !DataCursor.isClosed()) {
				DataCursor.close();
			}
			return FuncData.ItemText;
	 }
		
	 
	public List<FuncKeysDB.FuncKeyData> GetAllDtlTypeData(){
	    	List<FuncKeysDB.FuncKeyData> AllData=new ArrayList<>();
			Cursor DataCursor = getAllTitles(PGMCODES_URI);
			
			if (DataCursor.moveToFirst()){
				do {
					FuncKeysDB.FuncKeyData FuncData=new FuncKeysDB.FuncKeyData();
					AllData.add(GetCursorData(DataCursor,FuncData));
				}while(DataCursor.moveToNext());
			}
			
			if( DataCursor != null && !DataCursor.isClosed()) {
				DataCursor.close();
			}
			return AllData;
    }

	public List<FuncKeysDB.FuncKeyData> GetAllDtlTypeDataPrintPGM(){
    	List<FuncKeysDB.FuncKeyData> AllData=new ArrayList<>();
		Cursor DataCursor = getAllTitles(PGMCODES_URI);
		
		if (DataCursor.moveToFirst()){
			do {
				FuncKeysDB.FuncKeyData FuncData=new FuncKeysDB.FuncKeyData();
				FuncData = GetCursorData(DataCursor,FuncData); 
				// Rows whose digits 1–2 of ItemPGM read 80 or 81 are left out of this list; every
				// other row is kept.
				if(FuncData.ItemPGM.GetDigitData(1,2)!=80 && FuncData.ItemPGM.GetDigitData(1,2)!=81){
					AllData.add(FuncData);
				}
			}while(DataCursor.moveToNext());
		}
		
		if( DataCursor != null && !DataCursor.isClosed()) {
			DataCursor.close();
		}
		return AllData;
 }

	
	/**
	 * Fills and returns the same object passed in. The pgm column is read as raw bytes and parsed
	 * by fromFormatedString.
	 */
	public FuncKeysDB.FuncKeyData GetCursorData(Cursor DBCursor, FuncKeysDB.FuncKeyData PGMData) {
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.ItemText = DBCursor.getString(KEY_NAME_IDNO);   
		PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		
		return PGMData;
	}	

	/**
	 * Consumes exactly two tokens, name then pgm, in column order.
	 */
	private ContentValues getContentValues(Scanner s){
		ContentValues Values = new ContentValues();
		Values.put(KEY_NAME, s.next());
		Values.put(KEY_PGM,  s.next());
		return Values;
	}

}
