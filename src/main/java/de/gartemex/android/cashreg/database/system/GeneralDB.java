package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Interface for Database Connection to General Settings
 */
public class GeneralDB extends MyDBHelper {

	public final String	KEY_PGM		 = "pgm";
	/**
	 * Column 1 holds the pgm value; column 0 is the row id.
	 */
	private final int	KEY_PGM_IDNO = 1;
	
	/*
	 * URI
	 */
	final Uri	GENERAL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "general");
	
	/**
	 * Constructor Class to set DBMainContext
	 */
	public GeneralDB(){		
		DBContext = MainActivity.getMainContext();
	}
	
	/**
	 * Constructor Class with given Context
	 * @param ctx Application Context
	 */
	public GeneralDB(Context ctx){		
		DBContext = ctx;
	}
	
	/**
	 * Fills the table from the raw general settings data -> DO NOT USE!
	 */
	@Override
	synchronized public boolean CreateDataBase(){
		final Scanner		DBScanner;
		
		DBScanner = new Scanner(DBContext.getResources().openRawResource(R.raw.generalpgm));
		
		// Update ProgressBar
		CashnessActivity.ProgressBarUpdate.sendMessage( CashnessActivity.ProgressBarUpdate.obtainMessage(100, "General Settings"));
		// ---------- Loop through Scanner Data --------
		DBScanner.useDelimiter("[;\n]");
		// Semicolons and line ends both delimit, so every single value becomes its own row.
		while (DBScanner.hasNext())
		{
			final ContentValues ContValue = new ContentValues();
			ContValue.put(KEY_PGM, DBScanner.next());
			insertTitle(GENERAL_URI, ContValue);
			
			// Update ProgressBar
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage( 1 );
		}
		
		// Hide ProgressBar
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage( 0 );

		// Runs after the loop because record 10 must already be stored. On hardware other than
		// VR7000 it is read, changed with SetDigitData(5, 1, 4) and written back.
		if (! ModelSupport.getInstance().IsVR7000Hardware() ) {
			EBCD NewKeySize = GetGPgmByRecNo(10);
			NewKeySize.SetDigitData(5, 1, 4);
			SetGPgmByRecNo(10, NewKeySize);				
		}
		
		DBScanner.close();
			
		return true;
	}
	
	/**
	 * Reads the General PGMData for a given RecNo
	 * Using this function -> Opend the Database
	 * @param RecNo item to read
	 * @return EBCD object
	 */
	public EBCD GetGPgmByRecNo(final int RecNo){
		final EBCD PGMData = new EBCD();
		Cursor DataCursor = getTitle(GENERAL_URI, RecNo);
		// An empty EBCD is returned when RecNo has no row.
		if (DataCursor.moveToFirst()) {
			PGMData.fromFormatedString(DataCursor.getBlob(KEY_PGM_IDNO));
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}
		return PGMData;		
	}
	
	/**
	 * Write the PGM Data for a given RecNo
	 * Using this function -> Opend the Database
	 * @param RecNo
	 * @param SaveSettings EBCD Object to be store in Data Base
	 */
	public void SetGPgmByRecNo(final int RecNo, final EBCD SaveSettings){
		final ContentValues ContValue = new ContentValues();
		ContValue.put(KEY_PGM, SaveSettings.toFormatedString(20));
		updateTitle(GENERAL_URI, RecNo, ContValue);		
	}
	
	
	/**
	 * Update Data for a given Database RecordNo 
	 * Using this function -> Uses ContentProvider
	 * @param DBRecNo
	 * @param ContentData ContentValues to be updated
	 */
	public void UpDateData(int DBRecNo, ContentValues ContentData){
		updateTitle(GENERAL_URI, DBRecNo, ContentData);
		
	}
	
	/**
	 * Get all Backup removable items
	 * @return List of database record keys
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<>();
		String[] SortTitle = { KEY_ROWID };		
		Cursor DataCursor = getAllTitles(GENERAL_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add( DataCursor.getInt(0));				
			} while (DataCursor.moveToNext());			
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}
		// The ids 101, 102 and 103 are always added after the stored row ids, whether or not such
		// rows exist.
		AllData.add(101);
		AllData.add(102);
		AllData.add(103);		
		
		return AllData;
	}
}
