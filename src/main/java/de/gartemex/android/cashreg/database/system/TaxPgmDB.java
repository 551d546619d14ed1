/*
 * Keeps tax program rows (tax name, a second name, rate, rounding and calculation type) in the
 * system content provider, sending every read and write through the inherited helper methods
 * against one fixed URI. Seeding reads a language-specific raw text resource and turns each group
 * of five tokens into one row with getContentValues, posting progress messages as it goes. Reads
 * turn cursor rows back into TaxCalc.TaxData with GetCursorData, which depends on the column index
 * constants matching the provider's column order. SetContentValues does the reverse mapping for
 * writes.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class TaxPgmDB extends MyDBHelper{
	
	/**
	 * Every method in this class addresses this single table path under the system database
	 * authority.
	 */
	final Uri TAXPGM_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "taxpgm"); 
	
	private final String 	KEY_TAXNAME 		= "tax_name";
	private final String 	KEY_TANAME 			= "ta_name";
	private final String 	KEY_RATE 			= "rate";
	private final String 	KEY_ROUND 			= "round";
	private final String 	KEY_CALTYPE			= "caltype";
	
	/**
	 * These are cursor column positions used by GetCursorData, with position 0 being the row id,
	 * so they must follow the order in which the provider returns columns.
	 */
	private final int		TAXSTRING_ID		= 1;
	private final int		TASTRING_ID			= 2;
    private final int		RATE_ID		        = 3;
	private final int		ROUND_ID			= 4;
	private final int		CAL_TYPE_ID			= 5;
	
	public TaxPgmDB()
	{
		DBContext = MainActivity.getMainContext();
	}
	
	public TaxPgmDB(Context context)
	{		
		DBContext = context;
	}

	public synchronized boolean CreateDataBase(String language) 
	{						
		// The German file is the default, and each later comparison replaces it only on an exact
		// match with the localized language label, so an unrecognised language falls back to the
		// German data.
		InputStream My_InputStream = DBContext.getResources().openRawResource(R.raw.de_tax);	
		if (language.compareTo(DBContext.getString(R.string.sel_english))==0)
			My_InputStream = DBContext.getResources().openRawResource(R.raw.en_tax);
		if (language.compareTo(DBContext.getString(R.string.sel_french))==0)
			My_InputStream = DBContext.getResources().openRawResource(R.raw.fr_tax);
		if (language.compareTo(DBContext.getString(R.string.sel_spain))==0)
			My_InputStream = DBContext.getResources().openRawResource(R.raw.sp_tax);
		if (language.compareTo(DBContext.getString(R.string.sel_italiano))==0)
			My_InputStream = DBContext.getResources().openRawResource(R.raw.it_tax);

		Scanner MyPgmScanner = new Scanner(My_InputStream);
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(20,"Tax PGM Data"));
		// Splitting on both semicolons and line ends makes the file one flat token stream, so each
		// record must have exactly five fields or every following record shifts out of alignment.
		MyPgmScanner.useDelimiter("[;\n]");		
	    while (MyPgmScanner.hasNext()) {
	    	// Each pass consumes five tokens and inserts one row, sending message 1 per row;
	    	// message 0 after the loop ends the progress sequence started by message 20.
	    	insertTitle(TAXPGM_URI, getContentValues(MyPgmScanner));
	    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
	    }
	    CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    return true;
	}	

    public synchronized boolean UpdateDataBase(String language)
    {
        InputStream My_InputStream = DBContext.getResources().openRawResource(R.raw.de_tax);
        if (language.compareTo(DBContext.getString(R.string.sel_english))==0)
            My_InputStream = DBContext.getResources().openRawResource(R.raw.en_tax);
        if (language.compareTo(DBContext.getString(R.string.sel_french))==0)
            My_InputStream = DBContext.getResources().openRawResource(R.raw.fr_tax);
        if (language.compareTo(DBContext.getString(R.string.sel_spain))==0)
            My_InputStream = DBContext.getResources().openRawResource(R.raw.sp_tax);
        if (language.compareTo(DBContext.getString(R.string.sel_italiano))==0)
            My_InputStream = DBContext.getResources().openRawResource(R.raw.it_tax);

        Scanner MyPgmScanner = new Scanner(My_InputStream);

        // Records are matched to row ids by their position in the file, starting at 1, and a
        // record is inserted only when the update touched no row. For example, a file with 4
        // records and a table holding ids 1 to 3 updates those three rows and inserts the fourth.
        int DBRecNo = 1;
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(20,"Tax PGM Data"));
        MyPgmScanner.useDelimiter("[;\n]");
        // read and update data, if not exist, insert data
        while (MyPgmScanner.hasNext())
        {
            ContentValues ContentData = getContentValues(MyPgmScanner);
            if(DBContext.getContentResolver().update(TAXPGM_URI, ContentData, KEY_ROWID+"=?",
                    new String[]{String.valueOf(DBRecNo++)}) <= 0)
            {
                DBContext.getContentResolver().insert(TAXPGM_URI, ContentData);
            }
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);      // update progress bar
        }

        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);      // update progress bar
        return true;
    }
	
	/**
	 * When no row has this number, the freshly constructed TaxData with default fields is returned
	 * instead of null.
	 */
	public TaxCalc.TaxData GetDBTaxData(int TaxRecNo)
	{
		TaxCalc.TaxData TaxData = new TaxCalc.TaxData();
		Cursor TaxCursor = getTitle(TAXPGM_URI, TaxRecNo);
		if (TaxCursor.moveToFirst())
		{
			TaxData = GetCursorData(TaxCursor);
		}
		if (TaxCursor != null || !TaxCursor.isClosed())
		    TaxCursor.close();

		return TaxData;
	}
	

	public List<String> GetAllTaxLink()
	{
		List<String> AllTaxString = new ArrayList<String>();
		Cursor DataCursor = getAllTitles(TAXPGM_URI);
		if (DataCursor.moveToFirst()) {
			do {
				// Column 1 is the tax name, the same field that GetCursorData reads through
				// TAXSTRING_ID.
				AllTaxString.add(DataCursor.getString(1));
			} while (DataCursor.moveToNext());
		}
		if(DataCursor != null || !DataCursor.isClosed())
		    DataCursor.close();
				
		return AllTaxString;
	}

	public List<TaxCalc.TaxData> GetAllTaxData()
	{
		List<TaxCalc.TaxData> AllTaxData = new ArrayList<TaxCalc.TaxData>();
		
		Cursor DataCursor = getAllTitles(TAXPGM_URI);
		if (DataCursor.moveToFirst()) {
			do {
				AllTaxData.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());
		}
		if(DataCursor != null || !DataCursor.isClosed())
		    DataCursor.close();


		return AllTaxData;
	}	
	
	public String GetTaxLinkString(int TaxRecNo)
	{
		// A missing record yields the system's no-tax-link message instead of an empty string, so
		// the result can be shown directly.
		String TaxString = new String();
		
		Cursor DataCursor = getTitle(TAXPGM_URI, TaxRecNo);	
		if (DataCursor.moveToFirst()){
			TaxString = DataCursor.getString(1);
		}
		else
			TaxString = SysMsg.GetPGMText(SysMsg.PGM_NOTAXLINK);
					
		if(DataCursor != null || !DataCursor.isClosed())
		    DataCursor.close();
		
		return TaxString;
	}

	public void UpdateData(TaxCalc.TaxData TaxData)
	{
		// TaxData.RecNo selects the row, so it must carry the id that GetCursorData read back from
		// the cursor.
		updateTitle(TAXPGM_URI, TaxData.RecNo, SetContentValues(TaxData));
	}


	public void InsertData(TaxCalc.TaxData TaxData)
	{
		insertTitle(TAXPGM_URI, SetContentValues(TaxData));
	}
	
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(TAXPGM_URI, ContentData);
	}

	
	public void DeleteData(int DBRecNo)
	{
		deleteTitle(TAXPGM_URI, DBRecNo);
	}	

	public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData)
	{
		return BulkUpdate(TAXPGM_URI, ContentData);	
	}

	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(TAXPGM_URI, ContentData);	
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(TAXPGM_URI, ContentData);	
	}
	
	public void DoClearDatabase()
	{
		deleteTitleNotEqual(TAXPGM_URI, 0, KEY_ROWID);
	}
	
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();
		// The projection holds only the row id, which is why column 0 is read below.
		String[] SortTitle = {KEY_ROWID };
		
		Cursor DataCursor = getAllTitles(TAXPGM_URI, SortTitle);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}
		if(DataCursor != null || !DataCursor.isClosed())
		    DataCursor.close();

		return AllData;
	}
	
	public ContentValues getContentValues(Scanner aScanner)
	{
		ContentValues values = new ContentValues();
		// If the scanner runs out partway through a record, the error is logged and the values
		// read so far are returned, so the caller still writes a partial row.
		try 
		{
	        values.put(KEY_TAXNAME, aScanner.next()); 
	        values.put(KEY_TANAME, aScanner.next()); 
	        // Rate and rounding are stored as the raw text tokens taken from the file.
	        values.put(KEY_RATE, aScanner.next()); 
	        values.put(KEY_ROUND, aScanner.next());
	        values.put(KEY_CALTYPE, aScanner.next());
        } 
        catch (NoSuchElementException e) 
        {
			LogCat.LogError("Scanner TaxPGMDB");
		}

		return values;
	}

    public ContentValues SetContentValues(TaxCalc.TaxData PGMData)
    {
        ContentValues values = new ContentValues();

        values.put(KEY_TAXNAME, PGMData.TAXString);
        values.put(KEY_TANAME, PGMData.TAString);
        // The rate is written as text with four decimal places, the format that fromFormatedString
        // parses again when the row is read back.
        values.put(KEY_RATE, PGMData.RATE.toFormatedDpString(4, false));
        values.put(KEY_ROUND, PGMData.Round);
        values.put(KEY_CALTYPE, PGMData.CalType);

        return values;
    }	
	
	private TaxCalc.TaxData GetCursorData(Cursor DataCursor)
	{
		TaxCalc.TaxData PGMData = new TaxCalc.TaxData();
    	// Get Data from Cursor
        PGMData.RecNo = DataCursor.getInt(0);     		// DBRecNo
        // Trimming drops any surrounding whitespace or stray line-end characters left in the
        // stored text.
        PGMData.TAXString = DataCursor.getString(TAXSTRING_ID).trim();
        PGMData.TAString = DataCursor.getString(TASTRING_ID).trim();
        // The rate column is read as a blob and parsed into the existing RATE object rather than a
        // new one.
        PGMData.RATE.fromFormatedString( DataCursor.getBlob(RATE_ID));
        PGMData.Round = DataCursor.getInt(ROUND_ID);
        PGMData.CalType = DataCursor.getInt(CAL_TYPE_ID);
        
        return PGMData;			
	}
	
}
