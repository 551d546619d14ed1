/*
 * Stores and reads reason records through the system content provider's voidreason URI, using the
 * MyDBHelper query, insert, update and delete helpers. Each record is a name, PGM flag data and
 * two spare columns. Reads map a cursor row into a VoidReasonData by column position in
 * GetCursorData, and SetContentValues does the reverse for inserts. getContentValues builds the
 * same column values from scanned text tokens. CheckExistingDB probes the table with a sorted name
 * query and, if that throws SQLException, asks the in-process SystemProvider to create a new
 * database.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class VoidReasonDB  extends MyDBHelper
{

	public static int VoidReason = 0;
	public static int CancelReason = 1;
	public static int RefoundReason = 2;

	/**
	 * Content URI of the voidreason table; every read and write in this class goes through it.
	 */
	final Uri REASON_URI = Uri.withAppendedPath(Uri.parse("content://" +
			"de.gartemex.android.cashreg.systemdatabase"), "voidreason");
	

	
	public final String KEY_NAME =						"name";
	public final String KEY_PGM =				    		"pgm";
	public final String KEY_FUTURE_1 =				    "future_1";
	public final String KEY_FUTURE_2 =						"future_2";
	

	
	/**
	 * Cursor column indexes read by GetCursorData, which takes the row id from index 0; they
	 * follow the key order name, pgm, future_1, future_2, so a change to the column order must be
	 * mirrored here.
	 */
	private final int KEY_NAME_IDNO =			1;
	private final int KEY_PGM_IDNO =							2;
	private final int KEY_FUTURE_1_IDNO=				 3;
	private final int KEY_FUTURE_2_IDNO =						4;

	
	/**
	 * One reason row in memory; DBRecNo stays 0 until the object is filled from a cursor row.
	 */
	public static final class VoidReasonData
	{
		public int			DBRecNo =						0;
		public String		Reason	=						new String();
		public EBCD			PGM	=							new EBCD();
		public String		Future_1 =							new String();
		public EBCD			Future_2 =							new EBCD();


		/**
		 * Blanks the record with a space-padded name and cleared flag data; Future_1 becomes an
		 * empty string rather than padding.
		 */
		public void Init()
		{
			Reason =			"                              ";
			PGM.Clear();
			Future_1 =			"";
			Future_2.Clear();
		}
		

		/**
		 * The flag getters and setters pair by their first argument to PGM's bit calls: 1, 2 and 3
		 * select the stock-change, cancel and return flags, so any new flag needs a distinct value
		 * in both.
		 */
		public boolean IsStockChange()
		{
			return (PGM.GetBitData(1, 1));
		}

		public boolean IsCancelReason()
		{
			return (PGM.GetBitData(2, 1));
		}

		public boolean IsReturnReason()
		{
			return (PGM.GetBitData(3, 1));
		}

		public void SetStockChange(boolean IsSet)
		{
			PGM.ChangeBitData(IsSet, 1, 1);
		}

		public void SetCancelReason(boolean IsSet)
		{
			PGM.ChangeBitData(IsSet, 2, 1);
		}


		public void SetReturnReason(boolean IsSet)
		{
			PGM.ChangeBitData(IsSet, 3, 1);
		}
	}

	
	/**
	 * Takes the main activity's context; the other constructor accepts any context for provider
	 * access.
	 */
	public VoidReasonDB ()
	{
		super();
		DBContext = MainActivity.getMainContext();
	}
	
	public VoidReasonDB (Context SelContext)
	{
		super();
		DBContext = SelContext;
	}
	
	
	/**
	 * Opens a name-sorted cursor only to test that the table can be queried, then closes it. On
	 * SQLException the provider is acquired by authority and its local SystemProvider instance
	 * creates a new database; getLocalContentProvider only returns an instance when the provider
	 * runs in this process.
	 */
	public void CheckExistingDB ()
	{
		Cursor DataCursor = null;
		
		String ONLY_PGM[] = new String[] {
				KEY_NAME};


		try
		{
			DataCursor=GetSortetString(REASON_URI, ONLY_PGM, KEY_NAME, null, true);
		}
		catch (SQLException SQLExcp)
		{
			ContentProviderClient provClient = 
					DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");    
			SystemProvider newcontentProvider = (SystemProvider)provClient.getLocalContentProvider();
			newcontentProvider.CreateNewDatabase(3801);
			provClient.release();
		}
		
		if (DataCursor != null)
			DataCursor.close();			
	}

	/**
	 * With no row for DBRecNo the result is the fresh empty VoidReasonData, whose DBRecNo is 0.
	 */
	public VoidReasonData GetReasonDataByRecNo(int DBRecNo)
	{
		VoidReasonData	 NewData = new  VoidReasonData();	
		
		Cursor DataCursor = getTitle(REASON_URI, DBRecNo);
		if (DataCursor.moveToFirst())
		   {
				NewData = GetCursorData(DataCursor);
		   }
		
		if (DataCursor == null && DataCursor.isClosed()){}
		else
		{
			DataCursor.close();	
		}
		return NewData;
	}

	/**
	 * Maps each row in cursor order; an empty table yields an empty list.
	 */
	public List<VoidReasonData> GetAllReasonData()
	{
		List<VoidReasonData>  AllItems	 = new ArrayList<VoidReasonData>();	


		Cursor DataCursor = getAllTitles(REASON_URI);
		if (DataCursor.moveToFirst())
		{
			do
				{
					AllItems.add(GetCursorData(DataCursor));			
				}		
			while (DataCursor.moveToNext());
		}
		
		if (DataCursor == null && DataCursor.isClosed()){}
		else
		{
			DataCursor.close();	
		}
		return AllItems;
	}

	/**
	 * Only the name column is requested, so index 0 is the name; names come back sorted by name
	 * and, unlike GetCursorData, untrimmed.
	 */
	public List<String> GetStringAllReasons()
	{
		List<String>  AllPullDowns	 = new ArrayList<String>();	
		
		String SortTitle[] = new String[] {
				KEY_NAME};
		
		Cursor DataCursor = GetSortetString(REASON_URI, SortTitle,  KEY_NAME,  null, true);
		if (DataCursor.moveToFirst())
		{
			do
			{
				AllPullDowns.add(DataCursor.getString(0));			
			}		
			while (DataCursor.moveToNext());
		}
		
		if (DataCursor == null && DataCursor.isClosed()){}
		else
		{
			DataCursor.close();	
		}
		return AllPullDowns;
		
	}

	public void DeleteData(int DBRecNo)
	{
		deleteTitle(REASON_URI, DBRecNo);
	}

	
	/**
	 * Deletes by the record's DBRecNo, so the object must have come from the table.
	 */
	public void DeleteData(VoidReasonData PGMData)
	{
		deleteTitle(REASON_URI, PGMData.DBRecNo);
	}
	
	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(REASON_URI, DBRecNo, ContentData);
	}
	
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(REASON_URI, ContentData);
	}
	
	public  void InsertData(VoidReasonData PGMData)
	{
		insertTitle(REASON_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData)
	{
		return BulkUpdate(REASON_URI, ContentData);	
	}


	
	public  int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(REASON_URI, ContentData);
	}
	
	public  int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(REASON_URI, ContentData);	
	}

	/**
	 * Empties the table by deleting every row whose row id differs from 0.
	 */
	public void DoClearDatabase()
	{
		deleteTitleNotEqual(REASON_URI, 0, KEY_ROWID);
	}
	
	/**
	 * Collects only the row ids, in cursor order.
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer>  AllData	 = new ArrayList<Integer>();	
		
		String SortTitle[] = new String[] {
				KEY_ROWID};
				
		Cursor DataCursor= getAllTitles(REASON_URI, SortTitle);
		if (DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));			
			}		
			while (DataCursor.moveToNext());
		}
		
		if (DataCursor == null && DataCursor.isClosed()){}
		else
		{
			DataCursor.close();	
		}
		return AllData;
		
	}
	
	
	
	/**
	 * Reads four whitespace-separated tokens in column order name, pgm, future_1, future_2. If the
	 * input runs out, the error is logged and the values read so far are returned, so a short line
	 * gives a partial ContentValues.
	 */
	public  ContentValues getContentValues(Scanner s)
	{ 		
		ContentValues Values = new ContentValues();
		try 
		{
			Values.put(KEY_NAME, s.next());
			Values.put(KEY_PGM, s.next());
			Values.put(KEY_FUTURE_1, s.next());
			Values.put(KEY_FUTURE_2, s.next());
			
		}
		catch (NoSuchElementException e)
		{
			LogCat.LogError("Scanner VoidReasonDB");
		}
		
		return Values;
		
	}
	
	/**
	 * PGM and Future_2 are both stored via toFormatedString(20), the form GetCursorData decodes
	 * from the blob with fromFormatedString.
	 */
	public ContentValues SetContentValues(VoidReasonData PGMData)
	{
		ContentValues FileValues = new ContentValues();
		FileValues.put(KEY_NAME, PGMData.Reason);
		FileValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
		FileValues.put(KEY_FUTURE_1, PGMData.Future_1);
		FileValues.put(KEY_FUTURE_2, PGMData.Future_2.toFormatedString(20));
		
		return FileValues;
	}
	
	/**
	 * Name and Future_1 are trimmed on read, so padding from Init or a padded insert does not come
	 * back.
	 */
	private VoidReasonData GetCursorData (Cursor DBCursor)
	{
		VoidReasonData PGMData = new VoidReasonData();
		PGMData.DBRecNo =						DBCursor.getInt(0);
		PGMData.Reason  = 						DBCursor.getString(KEY_NAME_IDNO).trim();
		PGMData.Future_1 =						DBCursor.getString(KEY_FUTURE_1_IDNO).trim();
		PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		PGMData.Future_2.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_2_IDNO));
				
		return PGMData;
	}
	

	
}
