/*
 * Stores which ingredients an item contains, each with a percentage, keyed by the item's random
 * code, through the info-system content provider. CheckExistingDB probes the table first and asks
 * the in-process provider to create it when the probe throws. After that, the lookup, insert,
 * update, delete, bulk and backup methods go through the inherited MyDBHelper calls on
 * ITEMINGREDIENTS_URI. SetContentValues writes the three EBCD fields at fixed widths, and
 * GetCursorData reads them back as blobs by column position, so the two have to stay in step.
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

public class ItemIngredientsDB extends MyDBHelper
{
	final Uri   ITEMINGREDIENTS_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "itemingredients");

	public final String KEY_RANDOM            	= "randomcode";
	public final String KEY_INGREDIENT         	= "ingredientsid";
	public final String KEY_PERCENT            	= "percent";

	/**
	 * One instance is kept at class level and shared by all callers of the class.
	 */
	public static ItemIngredientsData ItemIngredientsPGMData = new ItemIngredientsData();

	/**
	 * Column positions used by GetCursorData; position 0 is the row id, so a change to the
	 * provider's column order must be made here as well.
	 */
	private final int KEY_RNDCODE_ID 			= 1;
	private final int KEY_INGREDIENT_ID 		= 2;
	private final int KEY_PERCENT_ID 			= 3;

	public ItemIngredientsDB()
	{
		DBContext = MainActivity.getMainContext();
	}

	public ItemIngredientsDB(Context ctx)
	{
		DBContext = ctx;
	}

	public void CheckExistingDB()
	{
		String ONLY_PGM[] = {KEY_RANDOM};

	    Cursor DataCursor = null;
	    try
	    {
	    	// The resulting cursor is only closed. An SQLException from this probe is what
	    	// triggers table creation below.
	    	DataCursor = GetSortetString(ITEMINGREDIENTS_URI, ONLY_PGM, KEY_RANDOM, null, true);
	    }
	    catch(SQLException e)
	    {
			// Datenbank anlegen
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
			// The cast needs the provider to run in this process, because getLocalContentProvider
			// returns it only then. The client is released after creation.
			InfoSystemProvider provider = (InfoSystemProvider) providerClient.getLocalContentProvider();
			provider.CreateNewDatabase(601);
			providerClient.release();
	    }
	    if (DataCursor != null) DataCursor.close();
	}
	
	/**
	 * Every row SearchRandom matches for RndCode becomes one entry; an empty result gives an empty
	 * list.
	 */
	public List<ItemIngredientsData> GetItemIngredients(String RndCode)
	{
		List<ItemIngredientsData> AllData = new ArrayList<ItemIngredientsData>();
	    Cursor DataCursor = SearchRandom(ITEMINGREDIENTS_URI, RndCode, KEY_RANDOM, KEY_INGREDIENT, false);
		 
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

	public ItemIngredientsData GetIncredientsByRecNo(int DBRecNo)
	{
		// If no row matches, this new object with DBRecNo 0 and untouched EBCD fields is returned.
		ItemIngredientsData NewData = new ItemIngredientsData();

	    Cursor DataCursor = getTitle(ITEMINGREDIENTS_URI, DBRecNo);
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
		// The leading % lets the pattern match stored codes of any length that end in the
		// eight-character text, such as codes written at width 14.
		final String args[] = {"%"+RandomCode.toFormatedString(8)};

		return((DBContext.getContentResolver().delete(ITEMINGREDIENTS_URI, where, args)));
	}

	public void DeleteData(int DBRecNo)
	{
		deleteTitle(ITEMINGREDIENTS_URI, DBRecNo);
	}
	
	public void DeleteData(ItemIngredientsData PGMData)
	{
		deleteTitle(ITEMINGREDIENTS_URI, PGMData.DBRecNo);
	}
	
	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(ITEMINGREDIENTS_URI, DBRecNo, ContentData);
	}

	public void InsertData(ContentValues ContentData)
	{
		insertTitle(ITEMINGREDIENTS_URI, ContentData);
	}
	
	public void InsertData(ItemIngredientsData PGMData)
	{
		insertTitle(ITEMINGREDIENTS_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent ContentData[])
	{
		return(BulkUpdate(ITEMINGREDIENTS_URI, ContentData));
	}

	public int DoBulkInsert(ContentValues ContentData[])
	{
		return(BulkInsert(ITEMINGREDIENTS_URI, ContentData));
	}

	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return(BulkInsert(ITEMINGREDIENTS_URI, ContentData));
	}

	public void DoClearDatabase()
	{
		deleteTitleNotEqual(ITEMINGREDIENTS_URI, 0, KEY_ROWID);
	}
	
	public List<Integer> GetBackupItems()
	{
		List<Integer> 	AllData = new ArrayList<Integer>();
		String[] 	SortTitle = new String[] {KEY_ROWID};
		Cursor 		DataCursor = getAllTitles(ITEMINGREDIENTS_URI, SortTitle);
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
	    // An empty table yields the list [1], so the result is never empty.
	    if(AllData.isEmpty()) AllData.add(1);
		return(AllData);
	}

	public ContentValues getContentValues(Scanner s)
	{
		ContentValues Values = new ContentValues();

		try
		{
			// Reads random code, ingredient and percent in order. If tokens run out, the values
			// read so far are returned without an error.
			Values.put(KEY_RANDOM,  s.next());
			Values.put(KEY_INGREDIENT,  s.next());
			Values.put(KEY_PERCENT,  s.next());
		}
		catch (NoSuchElementException e)
		{
			// incomplete record: keep the values read so far
		}
		return(Values);
	}

	public ContentValues SetContentValues(ItemIngredientsData PGMData)
	{
		ContentValues FileValues = new ContentValues();
		
		FileValues.put(KEY_RANDOM,  PGMData.RandomCode.toFormatedString(14));
		FileValues.put(KEY_INGREDIENT,  PGMData.IngredientsID.toFormatedString(6));
		// The percent is stored at width 10 next to widths 14 and 6, and each field is parsed back
		// from its blob in GetCursorData.
		FileValues.put(KEY_PERCENT,  PGMData.Percent.toFormatedString(10));

		return(FileValues);
	}

	private ItemIngredientsData GetCursorData(Cursor DBCursor)
	{
		ItemIngredientsData PGMData = new ItemIngredientsData();

		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.RandomCode.fromFormatedString(DBCursor.getBlob(KEY_RNDCODE_ID));		
		PGMData.IngredientsID.fromFormatedString(DBCursor.getBlob(KEY_INGREDIENT_ID));		
		PGMData.Percent.fromFormatedString(DBCursor.getBlob(KEY_PERCENT_ID));		

		return(PGMData);
	}

	public static final class ItemIngredientsData
	{
		public int 		DBRecNo = 0;

		public EBCD 	RandomCode 	= new EBCD();				// RandomCode
		public EBCD 	IngredientsID 	= new EBCD();
		public EBCD 	Percent 	= new EBCD();
		
		/**
		 * Clears the three EBCD fields in place, keeping the same objects and DBRecNo.
		 */
		public void Init()
		{
			RandomCode.Clear();
			IngredientsID.Clear();
			Percent.Clear();
		}
	}
}
