/*
 * Keeps info texts for each item's random code together with a register program code through the
 * info-system content provider. CheckExistingDB creates the table when a probe query fails. The
 * other methods read, insert, update and delete rows through inherited MyDBHelper calls on
 * ITEMINFO_URI. SetContentValues stores the random code and text as plain strings and only the
 * program as a formatted EBCD, and GetCursorData reverses this by trimming the strings and parsing
 * the program blob.
 */
package de.gartemex.android.cashreg.database.info;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.InfoSystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ItemInfoDB extends MyDBHelper
{
	final Uri   ITEMINFO_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "iteminfo");

	public final String KEY_RANDOM          = "randomcode";
	public final String KEY_PGM             = "pgm";
	public final String KEY_TEXT            = "infotext";

	/**
	 * Column positions for GetCursorData; position 0 is the row id, so they must follow the
	 * provider's column order.
	 */
	private final int KEY_RNDCODE_IDNO 		= 1;
	private final int KEY_PGM_IDNO 			= 2;
	private final int KEY_TEXT_IDNO 		= 3;

	public ItemInfoDB()
	{
		DBContext = MainActivity.getMainContext();
	}
	
	public ItemInfoDB(Context ctx)
	{
		DBContext = ctx;
	}

	/**
	 * A failing probe query leads the in-process provider to create the table; the probe cursor
	 * itself is never read.
	 */
	public void CheckExistingDB()
	{
		String ONLY_PGM[] = {KEY_RANDOM};

	    Cursor DataCursor = null;
	    try
	    {
	    	DataCursor = GetSortetString(ITEMINFO_URI, ONLY_PGM, KEY_RANDOM, null, true);
	    }
	    catch(SQLException e)
	    {
			// Datenbank anlegen
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
			// The cast works only if the provider lives in this process, because
			// getLocalContentProvider returns it only then.
			InfoSystemProvider provider = (InfoSystemProvider) providerClient.getLocalContentProvider();
			provider.CreateNewDatabase(201);
			providerClient.release();
	    }
	    if (DataCursor != null) DataCursor.close();
	}
	
	/**
	 * Collects every row SearchRandom finds for this random code, in cursor order; no match gives
	 * an empty list.
	 */
	public List<ItemInfoData> GetAllInfoByRandom(String RandomCode)
	{
		ItemInfoData NewData;
		List<ItemInfoData> AllData = new ArrayList<ItemInfoData>();
	    Cursor DataCursor = SearchRandom(ITEMINFO_URI, RandomCode, KEY_RANDOM, null, false);
		 
	    if (DataCursor.moveToFirst())
	    {
	        do
	        {
	        	NewData = GetCursorData(DataCursor);
	        	AllData.add(NewData);
	        }
	        while (DataCursor.moveToNext());
	    }
	    if (DataCursor != null || !DataCursor.isClosed())
	    {
		    DataCursor.close();
	    }
	    return(AllData);
	}
	
	public ItemInfoData GetInfoDataByRecNo(int DBRecNo)
	{
		// When the record number is not found, a blank object with DBRecNo 0 is returned instead
		// of null.
		ItemInfoData NewData = new ItemInfoData();

	    Cursor DataCursor = getTitle(ITEMINFO_URI, DBRecNo);
	    if (DataCursor.moveToFirst())
	    {
	    	NewData = GetCursorData(DataCursor);
	    }
	    if (DataCursor != null || !DataCursor.isClosed())
	    {
	    	DataCursor.close();
	    }
		return(NewData);
	}

	public int DeleteData(EBCD RndCode)
	{
		final String where = KEY_RANDOM + " LIKE ?";
		// The pattern is % followed by the eight-character formatted code, so it deletes every row
		// whose stored random code ends in that text. The return value is the count of deleted
		// rows.
		final String args[] = {"%"+RndCode.toFormatedString(8)};

		return((DBContext.getContentResolver().delete(ITEMINFO_URI, where, args)));
	}

	public void DeleteData(int DBRecNo)
	{
		deleteTitle(ITEMINFO_URI, DBRecNo);
	}
	
	public void DeleteData(ItemInfoData PGMData)
	{
		deleteTitle(ITEMINFO_URI, PGMData.DBRecNo);
	}
	
	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(ITEMINFO_URI, DBRecNo, ContentData);
	}

	public void InsertData(ContentValues ContentData)
	{
		insertTitle(ITEMINFO_URI, ContentData);
	}
	
	public void InsertData(ItemInfoData PGMData)
	{
		insertTitle(ITEMINFO_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent ContentData[])
	{
		return(BulkUpdate(ITEMINFO_URI, ContentData));
	}

	public int DoBulkInsert(ContentValues ContentData[])
	{
		return(BulkInsert(ITEMINFO_URI, ContentData));
	}

	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return(BulkInsert(ITEMINFO_URI, ContentData));
	}

	public void DoClearDatabase()
	{
		deleteTitleNotEqual(ITEMINFO_URI, 0, KEY_ROWID);
	}

	public List<Integer> GetBackupItems()
	{
		List<Integer> 	AllData = new ArrayList<Integer>();
		String[] 	SortTitle = new String[] {KEY_ROWID};
		Cursor 		DataCursor = getAllTitles(ITEMINFO_URI, SortTitle);
	    if (DataCursor.moveToFirst())
	    {
	        do
	        {
	        	AllData.add(DataCursor.getInt(0));
	        }
	        while (DataCursor.moveToNext());
	    }
	    if (DataCursor != null || !DataCursor.isClosed())
	    {
		    DataCursor.close();
	    }
	    // An empty table still gives the list [1], so callers never get an empty list from this
	    // method.
	    if(AllData.isEmpty()) AllData.add(1);
		return(AllData);
	}

	public ContentValues getContentValues(Scanner s)
	{
		ContentValues Values = new ContentValues();

		try
		{
			// Reads three tokens in column order. A short record keeps the fields read before the
			// input ran out and logs an error.
			Values.put(KEY_RANDOM,  s.next());
			Values.put(KEY_PGM,  s.next());
			Values.put(KEY_TEXT,  s.next());
		}
		catch (NoSuchElementException e)
		{
			LogCat.LogError("Scanner EMailDB");
		}
		return(Values);
	}

	public ContentValues SetContentValues(ItemInfoData PGMData)
	{
		ContentValues FileValues = new ContentValues();
		
		FileValues.put(KEY_RANDOM,  PGMData.RndCode);
		// The program code is stored at a fixed width of 20, and GetCursorData parses it back from
		// a blob.
		FileValues.put(KEY_PGM,  PGMData.PGM.toFormatedString(20));
		FileValues.put(KEY_TEXT,  PGMData.InfoText);

		return(FileValues);
	}

	private ItemInfoData GetCursorData(Cursor DBCursor)
	{
		ItemInfoData PGMData = new ItemInfoData();

		PGMData.DBRecNo = DBCursor.getInt(0);
		// Both strings are trimmed on read, and a null text column becomes "" so callers do not
		// get null.
		PGMData.RndCode = DBCursor.getString(KEY_RNDCODE_IDNO).trim();		
		PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));		
		PGMData.InfoText = DBCursor.isNull(KEY_TEXT_IDNO) ? "" : DBCursor.getString(KEY_TEXT_IDNO).trim();		

		return(PGMData);
	}

	public static final class ItemInfoData
	{
		public int 		DBRecNo 	= 0;
		public String 	RndCode 		= new String();	// Randomcode
		public EBCD 	PGM 			= new EBCD();	// CashRegPGM
		public String 	InfoText 		= new String();	// InfoText für das Programm

		public void Init()
		{
			// Init sets the strings to a single space, not to the empty strings the fields start
			// with.
			RndCode = " ";
			PGM.Clear();
			InfoText = " ";
		}
		
		/**
		 * Copies the content fields only. DBRecNo is left as it is, and PGM is set through this
		 * object's own EBCD instead of taking Src's reference.
		 */
		public void SetData(ItemInfoData Src)
		{
			RndCode = Src.RndCode;
			PGM.SetEBCD(Src.PGM);
			InfoText = Src.InfoText;
		}
	}
}
