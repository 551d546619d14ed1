/*
 * Loads and queries the shop report definition rows behind a system content provider URI; each row
 * holds a function ID, function code, detail type, report number, record number, text and random
 * code. CreateDataBase fills the table from a language-specific raw file, and CheckAndCreateDB
 * asks the provider to rebuild the database when a probe query throws. The lookup methods turn
 * cursor rows into ClerkRepDefDB.ClerkRepData through GetCursorData, and the rest pass
 * ContentValues straight to the inherited MyDBHelper calls on the same URI.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShopRepDefDB extends MyDBHelper
{
	final Uri SHOPREP_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "shoprep");
		
	//Funcid|Funccode|DtlType|Reportno|Recno|Text|RandomCode
	private final String KEY_FUNCID = "funcid";
	private final String KEY_FUNCCODE = "funccode";
	private final String KEY_DTLTYPE = "dtltype";
	private final String KEY_REPORTNO = "reportno";
	private final String KEY_RECNO = "recno";
	private final String KEY_STRING = "name";
	private final String KEY_RANDOMCODE = "randomcode";

	/**
	 * These indices must match the column order the queries return: column 0 is the row id, then
	 * the seven fields in the order of the KEY_ names above.
	 */
	private final int KEY_FUNCID_IDNO = 1;
	private final int KEY_FUNCCODE_IDNO = 2;
	private final int KEY_DTLTYPE_IDNO = 3;
	private final int KEY_REPORTNO_IDNO = 4;
	private final int KEY_RECNO_IDNO = 5;
	private final int KEY_STRING_IDNO = 6;
	private final int KEY_RANDOMCODE_IDNO = 7;
	
	public ShopRepDefDB()
	{
		DBContext = MainActivity.getMainContext();
	}
	
	public ShopRepDefDB(Context context)
	{
		DBContext = context;
	}	

	public synchronized boolean CreateDataBase(String Language)
	{
		// The German file is the default; each check below swaps in another file only when
		// Language equals that localized name, so an unmatched language keeps German.
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_clerkreport);

		//Sprache
		if(Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.en_clerkreport);
		if(Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.fr_clerkreport);
		if(Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.sp_clerkreport);
		if(Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
			Input = DBContext.getResources().openRawResource(R.raw.it_clerkreport);
		
		Scanner DeptScanner = new Scanner(Input);
		// Passed as the progress maximum together with the title; each inserted record then sends
		// one step and 0 ends the bar.
		final int MaxItems = 10;
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxItems,"Shop Report"));
		// Semicolons and newlines both split tokens, so each record is just the next seven tokens
		// read by getContentValues.
		DeptScanner.useDelimiter("[;\n]");
		while (DeptScanner.hasNext())
		{
			insertTitle(SHOPREP_URI, getContentValues(DeptScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		
		return true;
	}

	public void CheckAndCreateDB()
	{
		String[] ONLY_PGM = new String[]{KEY_FUNCID};
		Cursor DataCursor = null;
		try
		{
			// The query is only a probe: a thrown SQLException is the signal to rebuild, and a
			// cursor that comes back is closed unused.
			DataCursor = GetSortetString(SHOPREP_URI,ONLY_PGM,KEY_FUNCID,null,true);
		}
		catch (SQLException e)
		{
			ContentProviderClient ctProviderClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
	        // The provider is reached in-process so its own CreateNewDatabase can be called, and
	        // the client is released afterwards.
	        SystemProvider sysProvider = (SystemProvider)ctProviderClient.getLocalContentProvider();
	        sysProvider.CreateNewDatabase(411);
	        ctProviderClient.release();
		}
		if(DataCursor != null)
			DataCursor.close();
	}
	
	public ClerkRepDefDB.ClerkRepData IsFunctionExist(String FuncID, int FuncCode, int DtlType, int ReportNo, int RecNo)
	{
		ClerkRepDefDB.ClerkRepData SalesData = new ClerkRepDefDB.ClerkRepData();
		Cursor DataCursor;
	
		// Lookup order is report plus record number when both are positive, else detail type, else
		// function ID with function code.
		if(ReportNo > 0 && RecNo > 0)
		{
			DataCursor = SearchDoubleLongTitle(SHOPREP_URI,ReportNo,KEY_REPORTNO,RecNo,KEY_RECNO);
		}
		else
		{
			if(DtlType > 0)
			{
				// A detail-type hit returns the first row at once, without the function ID and
				// code check applied below.
				DataCursor = getTitleByRecID(SHOPREP_URI,DtlType,KEY_DTLTYPE);
				if(DataCursor.moveToFirst())													//Bei gefunden beenden
				{
					SalesData = GetCursorData(DataCursor,SalesData);
					if(DataCursor != null || !DataCursor.isClosed())
						DataCursor.close();
					return SalesData;
				}		
				else
				{
					DataCursor.close();	
				}
			}
	
			if(FuncCode > 0)
			{
				// If no row matches both values, every row with this function code is fetched
				// instead. For FuncID "pay" and FuncCode 5, a stored " PAY " then still matches in
				// the trimmed, case-insensitive loop below.
				DataCursor = SearchStringIntTitle(SHOPREP_URI,FuncID,KEY_FUNCID,FuncCode,KEY_FUNCCODE,null);
				if(!DataCursor.moveToFirst())												//Nicht gefunden: Suche nur nach Funccode
				{
					DataCursor.close();									
					DataCursor = getTitleByRecID(SHOPREP_URI,FuncCode,KEY_FUNCCODE);
				}
			}
			else
				return SalesData;
		}
		
		if(DataCursor.moveToFirst())
		{
			//Update ClerkRep Structure
			SalesData.Init();
			do
			{
				ClerkRepDefDB.ClerkRepData NewData = new ClerkRepDefDB.ClerkRepData();
				NewData = GetCursorData(DataCursor,NewData);	
				if(FuncID.trim().equalsIgnoreCase(NewData.FunctionID.trim()) && FuncCode == NewData.FunctionCode)
				{
					SalesData = GetCursorData(DataCursor,NewData);	
					break;
				}
			}	while(DataCursor.moveToNext());
		}
		else
			SalesData.Init();

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		return SalesData;
	}

	public ClerkRepDefDB.ClerkRepData IsItemExist(String RandomCode, int RepCode)
	{
		ClerkRepDefDB.ClerkRepData SalesData = new ClerkRepDefDB.ClerkRepData();
		// The query narrows by random code and report number, and the loop then requires a
		// trimmed, case-insensitive match on the random code column before taking a row.
		Cursor DataCursor = SearchStringIntTitle(SHOPREP_URI,RandomCode.trim(),KEY_RANDOMCODE,RepCode,KEY_REPORTNO,null);
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			do
			{
				if(RandomCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RANDOMCODE_IDNO).trim()))
				{
					SalesData = GetCursorData(DataCursor,SalesData);	
					break;
				}
			}	while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		return SalesData;
	}

	public ClerkRepDefDB.ClerkRepData IsVoidReasonExist(String Reason, int RepCode)
	{
		ClerkRepDefDB.ClerkRepData SalesData = new ClerkRepDefDB.ClerkRepData();
		Cursor DataCursor = SearchStringIntTitle(SHOPREP_URI,Reason.trim(),KEY_STRING,RepCode,KEY_REPORTNO,null);
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			do
			{
				if(Reason.trim().equalsIgnoreCase(DataCursor.getString(KEY_STRING_IDNO).trim()))
				{
					SalesData = GetCursorData(DataCursor,SalesData);	
					break;
				}
			}	while(DataCursor.moveToNext());
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		return SalesData;
	}
	
	public ClerkRepDefDB.ClerkRepData IsCurrencyExist(String CurrencyName, int KeyCode)
	{
		ClerkRepDefDB.ClerkRepData SalesData = new ClerkRepDefDB.ClerkRepData();
		// A currency is looked up through the random code column with the key code in funccode,
		// and the first returned row is taken without any further check.
		Cursor DataCursor = SearchStringIntTitle(SHOPREP_URI,CurrencyName.trim(),KEY_RANDOMCODE,KeyCode,KEY_FUNCCODE,null);
		SalesData.Init();
		if(DataCursor.moveToFirst())
		{
			SalesData = GetCursorData(DataCursor,SalesData);	
		}

		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		return SalesData;
	}
	
	public ClerkRepDefDB.ClerkRepData GetShopRepData(int DBRecNo)
	{
		ClerkRepDefDB.ClerkRepData ClerkData = new ClerkRepDefDB.ClerkRepData();
		
		// A missing row leaves the returned object as freshly constructed, without Init.
		Cursor DataCursor = getTitle(SHOPREP_URI,DBRecNo);
		if(DataCursor != null)
		{
			if(DataCursor.moveToFirst())
			{
				ClerkData = GetCursorData(DataCursor, ClerkData);
			}
			if(!DataCursor.isClosed())
				DataCursor.close();
		}
		
		return ClerkData;
	}
	
	public List<ClerkRepDefDB.ClerkRepData> GetAllShopRepData()
	{
		List<ClerkRepDefDB.ClerkRepData> AllRepData = new ArrayList<ClerkRepDefDB.ClerkRepData>();
		
		// Passes reportno, funccode and funcid as the key arguments to GetSortetTitle; every
		// returned row becomes one entry.
		Cursor DataCursor = GetSortetTitle(SHOPREP_URI,KEY_REPORTNO,KEY_FUNCCODE,KEY_FUNCID,true);
		if(DataCursor.moveToFirst())
		{
			do
			{
				ClerkRepDefDB.ClerkRepData PGMData = new ClerkRepDefDB.ClerkRepData();
				AllRepData.add(GetCursorData(DataCursor,PGMData));	
			}	while(DataCursor.moveToNext());
		}

		//Datenbank Cursor schließen (wichtig)
		if(DataCursor != null || !DataCursor.isClosed())
			DataCursor.close();
		
		return AllRepData;
	}
	
	public void UpdateData(ClerkRepDefDB.ClerkRepData MsgData)
	{
		updateTitle(SHOPREP_URI,MsgData.DBRecNo,SetContentValues(MsgData)); 
	}

	public void UpdateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(SHOPREP_URI,DBRecNo,ContentData); 
	}
	
	public void InsertData(ClerkRepDefDB.ClerkRepData MsgData)
	{
		insertTitle(SHOPREP_URI, SetContentValues(MsgData));
	}

	public void InsertData(ContentValues ContentData)
	{
		insertTitle(SHOPREP_URI, ContentData);
	}
	
	public void DeleteData(int DBRecNo)
	{
		deleteTitle(SHOPREP_URI, DBRecNo); 
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(SHOPREP_URI,ContentData);
	}
	
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(SHOPREP_URI,ContentData);
	}	

	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(SHOPREP_URI,ContentData);
	}	

	public void DoClearDatabase()
	{
		// Removes every row whose row id differs from 0.
		deleteTitleNotEqual(SHOPREP_URI,0,KEY_ROWID);
	}

	public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();
        // Only the row id column is projected, so column 0 of each row is the id collected below.
        String[] SortTitle = new String[]{KEY_ROWID};

        Cursor DataCursor = getAllTitles(SHOPREP_URI, SortTitle);
        if(DataCursor.moveToFirst())
        {
            do
            {
                AllData.add(DataCursor.getInt(0));
            }	while(DataCursor.moveToNext());
        }

        // Database Cursor closed
        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return AllData;
    }

	
	/**
	 * Fills and returns the same object it is given; the cursor must already be on a row whose
	 * columns follow the _IDNO order.
	 */
	public ClerkRepDefDB.ClerkRepData GetCursorData(Cursor DBCursor, ClerkRepDefDB.ClerkRepData PGMData)
	{ 
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.FunctionID = DBCursor.getString(KEY_FUNCID_IDNO);
		PGMData.FunctionCode = DBCursor.getInt(KEY_FUNCCODE_IDNO);
		PGMData.DtlType = DBCursor.getInt(KEY_DTLTYPE_IDNO);
		PGMData.ReportNo = DBCursor.getInt(KEY_REPORTNO_IDNO);
		PGMData.RecordNo = DBCursor.getInt(KEY_RECNO_IDNO);
		PGMData.Text = DBCursor.getString(KEY_STRING_IDNO);
		PGMData.RandomCode = DBCursor.getString(KEY_RANDOMCODE_IDNO);
		return PGMData;
	}
	
	public ContentValues getContentValues(Scanner s) 
	{
		ContentValues Values = new ContentValues();
		
		try
    	{
			// The tokens are taken in file order: function ID, function code, detail type, report
			// number, record number, text, random code.
			Values.put(KEY_FUNCID, s.next());
			Values.put(KEY_FUNCCODE, s.next());
			Values.put(KEY_DTLTYPE, s.next());
			Values.put(KEY_REPORTNO, s.next());
			Values.put(KEY_RECNO, s.next());
			Values.put(KEY_STRING, s.next());
			Values.put(KEY_RANDOMCODE, s.next());
    	}
    	catch (NoSuchElementException e) 
        {
			LogCat.LogError("Scanner ShopRepDB");
        }
		
		return Values;
	}
	  
	/**
	 * Produces the same seven keys as getContentValues, but from a data object, for the insert and
	 * update methods.
	 */
	public ContentValues SetContentValues(ClerkRepDefDB.ClerkRepData PGMData) 
	{
		ContentValues Values = new ContentValues();

		Values.put(KEY_FUNCID, PGMData.FunctionID);
		Values.put(KEY_FUNCCODE,PGMData.FunctionCode);
		Values.put(KEY_DTLTYPE,PGMData.DtlType);
		Values.put(KEY_REPORTNO, PGMData.ReportNo);
		Values.put(KEY_RECNO,PGMData.RecordNo);
		Values.put(KEY_STRING,PGMData.Text);
		Values.put(KEY_RANDOMCODE,PGMData.RandomCode);
		
		return Values;
	}

}
