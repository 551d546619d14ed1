/*
 * Stores and reads links between an item's random code and allergen IDs through the info-system
 * content provider. CheckExistingDB probes the table and has the provider create it if the probe
 * throws. After that, the read, insert, update, delete and bulk methods go through the inherited
 * MyDBHelper calls on ITEMALLERGEN_URI. SetContentValues and GetCursorData convert between
 * ItemAllergenData and the stored columns, so their widths and column positions have to match.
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

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ItemAllergensDB extends MyDBHelper
{
	/**
	 * Every query and write in this class goes to this provider path.
	 */
	final Uri   ITEMALLERGEN_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "itemallergens");

	public final String KEY_RANDOM            = "randomcode";
	public final String KEY_ALLERGEN        = "allergenid";

	/**
	 * Held at class level, so one instance is shared by every caller, separate from any
	 * ItemAllergensDB object.
	 */
	public static ItemAllergenData ItemAllergenPGMData = new ItemAllergenData();

	/**
	 * Positions read by GetCursorData, with position 0 holding the row id; they must match the
	 * column order the provider returns.
	 */
	private final int KEY_RNDCODE_ID 			= 1;
	private final int KEY_ALLERGEN_ID 			= 2;

	public ItemAllergensDB()
	{
		DBContext = MainActivity.getMainContext();
	}

	public ItemAllergensDB(Context ctx)
	{
		DBContext = ctx;
	}

	/**
	 * Call this before other access so that a missing table is created first.
	 */
	public void CheckExistingDB()
	{
		String ONLY_PGM[] = {KEY_RANDOM};

	    Cursor DataCursor = null;
	    try
	    {
	    	// This query is only a probe: the cursor is closed unread, and an SQLException is
	    	// taken to mean the table must be created.
	    	DataCursor = GetSortetString(ITEMALLERGEN_URI, ONLY_PGM, KEY_RANDOM, null, true);
	    }
	    catch(SQLException e)
	    {
			// Datenbank anlegen
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
			// getLocalContentProvider returns the provider object only when it runs in this
			// process, which the cast and the CreateNewDatabase call rely on.
			InfoSystemProvider provider = (InfoSystemProvider) providerClient.getLocalContentProvider();
			provider.CreateNewDatabase(401);
			providerClient.release();
	    }
	    if (DataCursor != null) DataCursor.close();
	}
	
	/**
	 * Returns one entry per row that SearchRandom matches for RndCode; no match gives an empty
	 * list.
	 */
	public List<ItemAllergenData> GetItemAllergens(String RndCode)
	{
		List<ItemAllergenData> AllData = new ArrayList<ItemAllergenData>();
	    Cursor DataCursor = SearchRandom(ITEMALLERGEN_URI, RndCode, KEY_RANDOM, KEY_ALLERGEN, false);
		 
	    if (DataCursor.moveToFirst())
	    {
	        do
	        {
	        	AllData.add(GetCursorData(DataCursor));
	        }
	        while (DataCursor.moveToNext());
	    }
	    if (DataCursor != null)
	    {
		    DataCursor.close();
	    }
	    return(AllData);
	}

	public ItemAllergenData GetAllergenByRecNo(int DBRecNo)
	{
		// If no row has this number, the fresh object is returned with DBRecNo 0, which callers
		// can test for.
		ItemAllergenData NewData = new ItemAllergenData();

	    Cursor DataCursor = getTitle(ITEMALLERGEN_URI, DBRecNo);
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

	public int DeleteData(EBCD RandomCode)
	{
		final String where = KEY_RANDOM + " LIKE ?";
		// The leading % matches any stored code that ends in the eight-character text, so a code
		// stored at width 14 is still found. The return value is the number of deleted rows.
		final String args[] = {"%"+RandomCode.toFormatedString(8)};

		return((DBContext.getContentResolver().delete(ITEMALLERGEN_URI, where, args)));
	}

	public void DeleteData(int DBRecNo)
	{
		deleteTitle(ITEMALLERGEN_URI, DBRecNo);
	}
	
	public void DeleteData(ItemAllergenData PGMData)
	{
		deleteTitle(ITEMALLERGEN_URI, PGMData.DBRecNo);
	}
	
	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(ITEMALLERGEN_URI, DBRecNo, ContentData);
	}

	public void InsertData(ContentValues ContentData)
	{
		insertTitle(ITEMALLERGEN_URI, ContentData);
	}
	
	public void InsertData(ItemAllergenData PGMData)
	{
		insertTitle(ITEMALLERGEN_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent ContentData[])
	{
		return(BulkUpdate(ITEMALLERGEN_URI, ContentData));
	}

	public int DoBulkInsert(ContentValues ContentData[])
	{
		return(BulkInsert(ITEMALLERGEN_URI, ContentData));
	}

	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return(BulkInsert(ITEMALLERGEN_URI, ContentData));
	}

	public void DoClearDatabase()
	{
		deleteTitleNotEqual(ITEMALLERGEN_URI, 0, KEY_ROWID);
	}

	public List<Integer> GetBackupItems()
	{
		List<Integer> 	AllData = new ArrayList<Integer>();
		String[] 	SortTitle = new String[] {KEY_ROWID};
		Cursor 		DataCursor = getAllTitles(ITEMALLERGEN_URI, SortTitle);
	    if (DataCursor.moveToFirst())
	    {
	        do
	        {
	        	// Column 0 is the row id; an empty table yields an empty list.
	        	AllData.add(DataCursor.getInt(0));
	        }
	        while (DataCursor.moveToNext());
	    }
	    if (DataCursor != null || !DataCursor.isClosed())
	    {
		    DataCursor.close();
	    }
		return(AllData);
	}

	public ContentValues getContentValues(Scanner s)
	{
		ContentValues Values = new ContentValues();

		try
		{
			// Tokens are read in column order. If the input runs out, the catch keeps what was
			// already put, so a short record gives a partial ContentValues.
			Values.put(KEY_RANDOM,  s.next());
			Values.put(KEY_ALLERGEN,  s.next());
		}
		catch (NoSuchElementException e)
		{
			// incomplete record: keep the values read so far
		}
		return(Values);
	}

	public ContentValues SetContentValues(ItemAllergenData PGMData)
	{
		ContentValues FileValues = new ContentValues();
		
		// Fixed widths of 14 and 6 set how the codes are stored; DeleteData relies on the last
		// eight characters of this random-code text.
		FileValues.put(KEY_RANDOM,  PGMData.RandomCode.toFormatedString(14));
		FileValues.put(KEY_ALLERGEN,  PGMData.AllergenID.toFormatedString(6));

		return(FileValues);
	}

	private ItemAllergenData GetCursorData(Cursor DBCursor)
	{
		ItemAllergenData PGMData = new ItemAllergenData();

		// EBCD values come back as blobs and are parsed with fromFormatedString, the reverse of
		// SetContentValues.
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.RandomCode.fromFormatedString(DBCursor.getBlob(KEY_RNDCODE_ID));		
		PGMData.AllergenID.fromFormatedString(DBCursor.getBlob(KEY_ALLERGEN_ID));		

		return(PGMData);
	}

	public static final class ItemAllergenData
	{
		public int 		DBRecNo = 0;

		public EBCD 	RandomCode 	= new EBCD();				// RandomCode
		public EBCD 	AllergenID 	= new EBCD();
		
		/**
		 * Clears both codes in place but leaves DBRecNo unchanged.
		 */
		public void Init()
		{
			RandomCode.Clear();
			AllergenID.Clear();
		}
	}
}
