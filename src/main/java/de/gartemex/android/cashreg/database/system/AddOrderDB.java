/*
 * Stores and reads the extra order texts tied to an item's random code in the additemorder table
 * of the system content provider. It converts between cursor rows, ContentValues and the
 * AddOrderData holder. Reads go through GetCursorData, which maps columns by fixed position.
 * Writes go through SetContentValues or getContentValues, which both pad the random code to 14
 * characters, while the inherited MyDBHelper methods make the provider calls. The columns id_1,
 * id_2 and id_3 carry DoDisplay, DoReceipt and DoOrder, and the filtered getters keep a row only
 * when its flag is above zero.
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

public class AddOrderDB extends MyDBHelper
{
	/**
	 * Column names of the table; id_1 to id_3 hold the display, receipt and order flags, while
	 * id_4 and id_5 are passed through unchanged.
	 */
	private final String KEY_PGM	  = "pgm";
	private final String KEY_ID_1	  = "id_1";
	private final String KEY_ID_2	  = "id_2";
	private final String KEY_ID_3	  = "id_3";
	private final String KEY_ID_4	  = "id_4";
	private final String KEY_ID_5	  = "id_5";
	
	public final String KEY_RANDOMCODE= "randomcode";
	public final String KEY_STRING 	  = "name";
	public final String KEY_PRCSFT    = "prcsft";
	

	/**
	 * Cursor positions used by GetCursorData; position 0 is the row id, so any cursor read through
	 * it must return all columns in this order.
	 */
	private final int KEY_RANDOMCODE_IDNO = 1;
	private final int KEY_STRING_IDNO = 2;
	private final int KEY_PGM_IDNO = 3;
	private final int KEY_PRCSFT_IDNO = 4;
	private final int KEY_ID1_IDNO    = 5;
	private final int KEY_ID2_IDNO    = 6;
	private final int KEY_ID3_IDNO    = 7;
	private final int KEY_ID4_IDNO    = 8;
	private final int KEY_ID5_IDNO    = 9;

	final Uri ADORDER_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "additemorder");
	
	/**
	 * One table row; DBRecNo is the row id and stays 0 for a record that was not stored or not
	 * found.
	 */
	public static final class AddOrderData
	{
		public int    DBRecNo = 0;
		public String RandomCode = new String();
		public String OrderText = new String();
		public EBCD   ItemPGM = new EBCD();
		public int    PriceLevel = 0;
		public int	  DoDisplay = 0;
		public int	  DoReceipt = 0;
		public int	  DoOrder   = 0;
		public int	  Item_ID_4 = 0;
		public int	  Item_ID_5 = 0;
	}
	
    public AddOrderDB() { DBContext = MainActivity.getMainContext(); }
    public AddOrderDB(Context TheContext) { DBContext = TheContext; }
	
    /**
     * Reports success without changing anything.
     */
    public synchronized boolean UpdateDataBase()
    {
    	return true;
    }
	/**
	 * Probes the table with a query on randomcode sorted by randomcode; if that throws an
	 * SQLException, the provider is asked to build its database, and on success the probe cursor
	 * is closed.
	 */
	public void CheckAndCreateDB()
	{
		String[] ONLY_PGM = {KEY_RANDOMCODE};
		Cursor DataCursor = null;
		try
		{
			DataCursor = GetSortetString(ADORDER_URI, ONLY_PGM, KEY_RANDOMCODE, null, true);
		}
		catch (SQLException e)
		{
			// table missing: let the provider create it
			ContentProviderClient SystemProviderClnt = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
    		// getLocalContentProvider yields the provider object only when it runs in this
    		// process, which the cast relies on.
    		SystemProvider TheSystemProvider = (SystemProvider) SystemProviderClnt.getLocalContentProvider();
    		TheSystemProvider.CreateNewDatabase(1421);
    		SystemProviderClnt.release();			
		}
		if (DataCursor != null) DataCursor.close();
	}
	  
	/**
	 * Returns every row whose random code matches, whatever its price level, or an empty list when
	 * none match.
	 */
	public List<AddOrderData> GetAddOrderDataByRndCode(String RndCode)
	{
		List<AddOrderData> AllOrderData = new ArrayList<AddOrderData>();
		// The caller's code is trimmed before the search, while SetContentValues stores codes
		// space-padded.
		Cursor DataCursor = SearchStringTitle(ADORDER_URI, RndCode.trim(), 
										   KEY_RANDOMCODE, null, true);
		if (DataCursor.moveToFirst()) {
		 do {
			 AddOrderData AddItem = GetCursorData(DataCursor);
			 AllOrderData.add(AddItem);
		 } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllOrderData;		
	}

	/**
	 * Like the one-argument form, but narrowed to rows whose prcsft column equals PriceLevel.
	 */
	public List<AddOrderData> GetAddOrderDataByRndCode(String RndCode, int PriceLevel)
	{
		List<AddOrderData> AllOrderData = new ArrayList<AddOrderData>();
		Cursor DataCursor = SearchRandomPrcLvl(ADORDER_URI, RndCode.trim(), 
										        KEY_RANDOMCODE, PriceLevel, KEY_PRCSFT, null);
		if (DataCursor.moveToFirst()) {
		 do {
			 AddOrderData AddItem = GetCursorData(DataCursor);
			 AllOrderData.add(AddItem);
		 } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllOrderData;		
	}
 
	/**
	 * Same query as GetAddOrderDataByRndCode(String, int), keeping only rows with DoDisplay above
	 * zero; for example, flags 1, 0, 0 pass here but not in the order or receipt variants.
	 */
	public List<AddOrderData> GetAddOrderDataForDisplay(String RndCode, int PriceLevel)
	{
		List<AddOrderData> AllOrderData = new ArrayList<AddOrderData>();
		Cursor DataCursor = SearchRandomPrcLvl(ADORDER_URI, RndCode.trim(), 
										        KEY_RANDOMCODE, PriceLevel, KEY_PRCSFT, null);
		if (DataCursor.moveToFirst()) {
		 do {
			 AddOrderData AddItem = GetCursorData(DataCursor);
			 if (AddItem.DoDisplay > 0) AllOrderData.add(AddItem);
		 } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllOrderData;		
	}

	/**
	 * Keeps only rows with DoOrder (id_3) above zero.
	 */
	public List<AddOrderData> GetAddOrderDataForOrder(String RndCode, int PriceLevel)
	{
		List<AddOrderData> AllOrderData = new ArrayList<AddOrderData>();
		Cursor DataCursor = SearchRandomPrcLvl(ADORDER_URI, RndCode.trim(), 
										        KEY_RANDOMCODE, PriceLevel, KEY_PRCSFT, null);
		if (DataCursor.moveToFirst()) {
		 do {
			 AddOrderData AddItem = GetCursorData(DataCursor);
			 if (AddItem.DoOrder > 0) AllOrderData.add(AddItem);
		 } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllOrderData;		
	}

	/**
	 * Keeps only rows with DoReceipt (id_2) above zero.
	 */
	public List<AddOrderData> GetAddOrderDataForReceipt(String RndCode, int PriceLevel)
	{
		List<AddOrderData> AllOrderData = new ArrayList<AddOrderData>();
		Cursor DataCursor = SearchRandomPrcLvl(ADORDER_URI, RndCode.trim(), 
										        KEY_RANDOMCODE, PriceLevel, KEY_PRCSFT, null);
		if (DataCursor.moveToFirst()) {
		 do {
			 AddOrderData AddItem = GetCursorData(DataCursor);
			 if (AddItem.DoReceipt > 0) AllOrderData.add(AddItem);
		 } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllOrderData;		
	}

	
	/**
	 * Returns a fresh default record rather than null when no row has this id, so callers must
	 * check DBRecNo.
	 */
	public AddOrderData GetItemByRecNo(int RecNo)
	{
	    AddOrderData PGMData = new AddOrderData();
		Cursor DataCursor = getTitle(ADORDER_URI, RecNo);
		if (DataCursor.moveToFirst()) {
			PGMData = GetCursorData(DataCursor);
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return PGMData;	
	}

	public void DeleteData(int DBRecNo) {
		 deleteTitle(ADORDER_URI, DBRecNo);	
	}
	
	public void DeleteData(AddOrderData PGMData) {
		 deleteTitle(ADORDER_URI,  PGMData.DBRecNo );	
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(ADORDER_URI, DBRecNo, ContentData);
	}

	/**
	 * Writes every field of NewData over the row with its DBRecNo and returns whatever updateTitle
	 * reports.
	 */
	public boolean UpDateData(AddOrderData NewData)
	{
		return updateTitle(ADORDER_URI, NewData.DBRecNo, SetContentValues(NewData));
	}

	public void InsertData(ContentValues ContentData)
	{
		insertTitle(ADORDER_URI, ContentData);
	}

	/**
	 * The row id in PGMData is not put into the values, so the stored row gets whatever id the
	 * provider assigns.
	 */
	public void InsertData(AddOrderData PGMData)
	{
		insertTitle(ADORDER_URI, SetContentValues(PGMData));
	}

	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(ADORDER_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(ADORDER_URI, ContentData);
	}
	
	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(ADORDER_URI, ContentData);
	}

	/**
	 * A null selection deletes every row of the table.
	 */
	public void ClearDataBase()
	{
	  DBContext.getContentResolver().delete(ADORDER_URI, null, null);
	}
	  
	/**
	 * Collects only row ids, with randomcode and prcsft passed as the sort columns, so a backup
	 * can fetch each row later through GetItemByRecNo.
	 */
	public List<Integer> GetBackupItems()
	{		  
		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle = {KEY_ROWID};
		Cursor DataCursor = GetSortetTitle(ADORDER_URI, SortTitle, KEY_RANDOMCODE, KEY_PRCSFT, true);
		if (DataCursor.moveToFirst()) {
			  do {
				  AllData.add(DataCursor.getInt(0));
			  } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) || (DataCursor.isClosed())) {
			DataCursor.close();
		}
		return AllData;		
	    
	}

	
	/**
	 * Reads the current cursor row by fixed positions and parses the pgm blob back into the EBCD
	 * with fromFormatedString.
	 */
	public AddOrderData GetCursorData(Cursor DBCursor)
	{
	    AddOrderData PGMData = new AddOrderData();
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.RandomCode = DBCursor.getString(KEY_RANDOMCODE_IDNO);
		PGMData.OrderText  = DBCursor.getString(KEY_STRING_IDNO);
		PGMData.PriceLevel = DBCursor.getInt   (KEY_PRCSFT_IDNO);
		PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		PGMData.DoDisplay = DBCursor.getInt(KEY_ID1_IDNO);
		PGMData.DoReceipt = DBCursor.getInt(KEY_ID2_IDNO);
		PGMData.DoOrder   = DBCursor.getInt(KEY_ID3_IDNO);
		PGMData.Item_ID_4 = DBCursor.getInt(KEY_ID4_IDNO);
		PGMData.Item_ID_5 = DBCursor.getInt(KEY_ID5_IDNO);
		return PGMData;
	}

	/**
	 * %14s left-pads the random code with spaces to 14 characters, so "A12" becomes eleven spaces
	 * followed by "A12", while longer codes stay as they are.
	 */
	public ContentValues SetContentValues(AddOrderData PGMData)
	{
		ContentValues ItemValues = new ContentValues(); 
		ItemValues.put(KEY_RANDOMCODE, String.format("%14s", PGMData.RandomCode));
		ItemValues.put(KEY_STRING, PGMData.OrderText);
		ItemValues.put(KEY_PRCSFT, PGMData.PriceLevel);
		// The program is stored in EBCD's formatted form with 20 as the size argument, which is
		// the form that fromFormatedString in GetCursorData reads back.
		ItemValues.put(KEY_PGM, PGMData.ItemPGM.toFormatedString(20));
		ItemValues.put(KEY_ID_1, PGMData.DoDisplay);
		ItemValues.put(KEY_ID_2, PGMData.DoReceipt);
		ItemValues.put(KEY_ID_3, PGMData.DoOrder);
		ItemValues.put(KEY_ID_4, PGMData.Item_ID_4);
		ItemValues.put(KEY_ID_5, PGMData.Item_ID_5);
		
		return ItemValues;
	}
	
	/**
	 * Reads nine tokens in column order: random code, name, price level, program, then id_1 to
	 * id_5, each stored as a String except that the code is padded first.
	 */
	public ContentValues getContentValues(Scanner s)
    {
    	ContentValues ItemValues = new ContentValues();
        try {
            ItemValues.put(KEY_RANDOMCODE, String.format("%14s", s.next()));
            ItemValues.put(KEY_STRING, s.next());
            ItemValues.put(KEY_PRCSFT, s.next());
            ItemValues.put(KEY_PGM, s.next());
            ItemValues.put(KEY_ID_1, s.next());
            ItemValues.put(KEY_ID_2, s.next());
            ItemValues.put(KEY_ID_3, s.next());
            ItemValues.put(KEY_ID_4, s.next());
            ItemValues.put(KEY_ID_5, s.next());
        } catch (NoSuchElementException e) {
            LogCat.LogError("Scanner AddOrderDB");
        }
    	return ItemValues;
    }
	
}
