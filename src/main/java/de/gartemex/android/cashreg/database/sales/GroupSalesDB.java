/*
 * Reads and writes group sales totals in the "groupsale" table through the app's content provider,
 * using the inherited query and bulk helpers plus the context's content resolver. Each row is
 * carried as an ItemSalesDB.ItemSalesData whose record number, random code, name, quantity, amount
 * and discount map one-to-one onto the table's columns. getContentData turns a record into
 * ContentValues for writing, and the two GetCursorData overloads turn a cursor row back into a
 * record. The lookups return an initialised empty record when nothing matches, and every
 * cursor-reading method closes its cursor before returning.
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

public class GroupSalesDB extends MyDBHelper
	{
	/**
	 * Content URI of the group sales table; every read, write and delete in this class goes
	 * through it.
	 */
	final Uri GROUPSALE_URI = 
			Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "groupsale");

	////////////////////////////////////////////////////////////////////////////
	// Kopfzeilen (Gruppen-Tabelle) - Texte										  
	////////////////////////////////////////////////////////////////////////////
	private final String	KEY_RNDCODE		= "rndcode";
	/**
	 * Column names used when building ContentValues in getContentData.
	 */
	private final String	KEY_NAME		= "name";
	private final String	KEY_QTY			= "qty";
	private final String	KEY_AMT			= "amt";
	private final String	KEY_DISCOUNT	= "discount";

	// Datenbank-Indices (Spalte 0 ist die Record-ID)
	private final int		KEY_RNDCODE_IDNO	= 1;
	/**
	 * Cursor positions for the columns above, with position 0 holding the row ID; these must stay
	 * in step with the table layout, or GetCursorData reads the wrong fields.
	 */
	private final int		KEY_NAME_IDNO		= 2;
	private final int		KEY_QTY_IDNO		= 3;
	private final int		KEY_AMT_IDNO		= 4;
	private final int		KEY_DISCOUNT_IDNO	= 5;

	////////////////////////////////////////////////////////////////////////////
	// CLASS: GroupSalesDB													  
	////////////////////////////////////////////////////////////////////////////	
	public GroupSalesDB()
		{
		// DBContext supplies the content resolver for update, insert and delete, so it must be set
		// before those methods are called.
		DBContext = MainActivity.getMainContext();
		};

	////////////////////////////////////////////////////////////////////////////
	// CLASS: GroupSalesDB													  
	////////////////////////////////////////////////////////////////////////////	
	public GroupSalesDB(Context NewContext)
		{
		// Lets callers use a context other than the main activity's.
		DBContext = NewContext;
		};

	////////////////////////////////////////////////////////////////////////////
	// Reading all the sum registers										  
	////////////////////////////////////////////////////////////////////////////
	public List<ItemSalesDB.ItemSalesData> GetSalesReport()
		{
		List<ItemSalesDB.ItemSalesData> SalesData;
		ItemSalesDB.ItemSalesData ReportData;

		SalesData = new ArrayList<ItemSalesDB.ItemSalesData>();
		// Each row becomes a new record object, so entries in the returned list never share state;
		// an empty table yields an empty list.
		Cursor DataCursor = getAllTitles(GROUPSALE_URI);

		if (DataCursor.moveToFirst())
			do
				{
				ReportData = new ItemSalesDB.ItemSalesData();
				SalesData.add(GetCursorData(DataCursor, ReportData));
				}
			while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Einen Verkaufsdatensatz nach der RndCode lesen						  
	////////////////////////////////////////////////////////////////////////////
	public ItemSalesDB.ItemSalesData GetSalesRecDataByRndCode(String RndCode)
		{
		// The record is initialised first, so a failed lookup returns an Init state rather than
		// leftover data.
		ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
		// The search result is checked again row by row, and the first row whose trimmed code
		// equals RndCode exactly, case included, wins. RndCode itself is not trimmed, so it must
		// be passed without surrounding spaces to match.
		Cursor DataCursor = SearchStringTitle(GROUPSALE_URI, RndCode, KEY_RNDCODE, null, false);
		SalesData.Init();

		if (DataCursor.moveToFirst())
			do
				{
				if (RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO).trim()))
					{
					SalesData = GetCursorData(DataCursor, SalesData);
					break;
					}
				}
			while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Einen Verkaufsdatensatz nach dem Namen lesen 						  
	////////////////////////////////////////////////////////////////////////////
	public ItemSalesDB.ItemSalesData GetSalesRecDataByName(String Name)
		{
		// Name is trimmed only for the search; the row check compares the untrimmed Name with the
		// untrimmed stored name. For example, " Bread" searches for "Bread" but never equals a
		// stored "Bread", so the empty record is returned.
		ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
		Cursor DataCursor = SearchStringTitle(GROUPSALE_URI, Name.trim(), KEY_NAME, null, false);
		SalesData.Init();

		if (DataCursor.moveToFirst())
			do
				{
				if (Name.equals(DataCursor.getString(KEY_NAME_IDNO)))
					{
					SalesData = GetCursorData(DataCursor, SalesData);
					break;
					}
				}
			while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Get a record based on its record number from the data base 			  
	////////////////////////////////////////////////////////////////////////////
	public ItemSalesDB.ItemSalesData GetRecData(int RecordNo)
		{
		ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();
		// Looks up the single row whose row ID equals RecordNo; when none exists, the record is
		// initialised instead of filled.
		Cursor DataCursor = getTitleByRecID(GROUPSALE_URI, RecordNo, KEY_ROWID);

		if (DataCursor.moveToFirst())
			{
			SalesData = GetCursorData(DataCursor, SalesData);
			}
		else
			{
			SalesData.Init();
			}
		;

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Update or insert new sales record to the database file 				  
	////////////////////////////////////////////////////////////////////////////
	public void UpdateSalesRecData(ItemSalesDB.ItemSalesData SalesData)
		{
		// Update record
		if (SalesData.DBRecNo > 0)
			DBContext.getContentResolver()
					.update(GROUPSALE_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		// Insert new record
		else
			DBContext.getContentResolver().insert(GROUPSALE_URI, getContentData(SalesData));
		}

	////////////////////////////////////////////////////////////////////////////
	// Clears the sum registers												  
	////////////////////////////////////////////////////////////////////////////
	public void ClearSumRegister()
		{
		// Remove all values which are unequal to '0'
		deleteTitleNotEqual(GROUPSALE_URI, 0, KEY_RNDCODE);
		};

	////////////////////////////////////////////////////////////////////////////
	// Calls the Content Provider to clear the data base (table)			  
	////////////////////////////////////////////////////////////////////////////
	public void ClearDataBase()
		{
		// Null selection and arguments delete every row of the table.
		DBContext.getContentResolver().delete(GROUPSALE_URI, null, null);
		}

	////////////////////////////////////////////////////////////////////////////
	// Reading the record IDs of all sales records from the data base file	  
	////////////////////////////////////////////////////////////////////////////	
	public List<Integer> GetBackupItems()
		{
		List<Integer> AllData = new ArrayList<Integer>();
		// Only the row-ID column is requested, so column 0 of each cursor row is the record ID
		// collected below.
		String[] SortTitle = new String[]
			{ KEY_ROWID };

		Cursor DataCursor = GetSortetTitle(GROUPSALE_URI, SortTitle, KEY_RNDCODE, null, true);

		if (DataCursor.moveToFirst())
			do
				{
				AllData.add(DataCursor.getInt(0));
				}
			while (DataCursor.moveToNext());

		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
		}

	////////////////////////////////////////////////////////////////////////////
	// Update all desired data 												  
	////////////////////////////////////////////////////////////////////////////
	public int DoBulkUpdate(UpdateContent[] ContentData)
		{
		// Returns the count reported by the inherited BulkUpdate for the group sales URI.
		return BulkUpdate(GROUPSALE_URI, ContentData);
		}

	////////////////////////////////////////////////////////////////////////////
	// Insert all desired data 												  
	////////////////////////////////////////////////////////////////////////////
	public int DoBulkInsert(ContentValues[] ContentData)
		{
		// Returns the count reported by the inherited BulkInsert for the group sales URI.
		return BulkInsert(GROUPSALE_URI, ContentData);
		}

	////////////////////////////////////////////////////////////////////////////
	// Builds the content values of a record for the database 				  
	//		Input value:	-Class ItemSalesData								  
	//		return value:	-ContentValues						  				  
	////////////////////////////////////////////////////////////////////////////
	public ContentValues getContentData(ItemSalesDB.ItemSalesData SalesData)
		{
		// The random code is trimmed before storing, so lookups compare against trimmed values.
		// Quantity, amount and discount are each stored as the output of toFormatedString(21).
		ContentValues Values = new ContentValues();
		Values.put(KEY_RNDCODE, SalesData.RandomCode.trim());
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(21));

		return Values;
		}

	////////////////////////////////////////////////////////////////////////////
	// Extracts the cursor data to the given class							  
	//		Input value:	-Class ItemSalesData and Cursor						  
	//		return value:	-Class ItemSalesData								  
	////////////////////////////////////////////////////////////////////////////
	private ItemSalesDB.ItemSalesData GetCursorData(Cursor DBCursor, ItemSalesDB.ItemSalesData SalesData)
		{
		// Fills the passed record in place and returns that same object, so the lookups that call
		// it keep their own instance.
		SalesData.DBRecNo = DBCursor.getInt(0); // Get record ID as well
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		// Numeric fields are read back as blobs and parsed with fromFormatedString, the reverse of
		// how getContentData stores them.
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));

		return SalesData;
		}

	/**
	 * Does the same mapping as the private overload, but into a new record, so a caller can pass a
	 * cursor it positions itself.
	 */
	public ItemSalesDB.ItemSalesData GetCursorData(Cursor DBCursor)
		{
		ItemSalesDB.ItemSalesData SalesData = new ItemSalesDB.ItemSalesData();

		SalesData.DBRecNo = DBCursor.getInt(0); // Get record ID as well
		SalesData.RandomCode = DBCursor.getString(KEY_RNDCODE_IDNO);
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));

		return SalesData;
		}

	}
