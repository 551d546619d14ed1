/*
 * Reads and writes an order buffer table behind the "orderbuf" path of the order entry provider.
 * Each row belongs to a level and holds a code, a text, EBCD amounts, a program value and an item
 * record number. SetContentValues and GetCursorData convert between OrderBufferData and rows.
 * GetCursorData reads by the fixed indexes KEY_*_ID, so those indexes, the KEY_* names and the
 * table's column order must stay in step. Most reads filter on the level column. DoClearDatabase
 * removes one level, and ClearOpenOrders clears the levels named by certain keyboard function
 * programs.
 */
package de.gartemex.android.cashreg.database.OrderEntry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>ACCESS TO ORDERBUFFER</h1> <p>This class provides the functions for
 * reading and writing the order buffer</p>
 */
public class OrderBufferDB extends MyDBHelper  {

	
	/**
	 * Creates OrderBufferDB instance to run functions
	 */
	public OrderBufferDB() {

		DBContext =MainActivity.getMainContext();	
	}

	/**
	 * Creates OrderBufferDB instance to run functions
	 */
	public OrderBufferDB(Context MainActivityContext) {

		DBContext =MainActivityContext;	
	}
	
	final Uri ORDERBUF_URI     = Uri
			.withAppendedPath(Uri
					.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
					"orderbuf");

	private final String KEY_LEVEL  = "level";
	private final String KEY_RNDCODE = "randomcode";
	private final String KEY_NAME  = "name";
	private final String KEY_PRICE  = "price";
	private final String KEY_LOTSIZE = "lotsize";
	private final String KEY_AMOUNT      = "amount";
	private final String KEY_QUANTITY        = "quantity";
	private final String KEY_ENTRY   = "entry";
	private final String KEY_PGM    = "pgm";
	private final String KEY_ITEMRECNO     = "dbrecno";
	
	/**
	 * These indexes assume the row id is in column 0 and the columns level through dbrecno follow
	 * in columns 1 to 10, as the KEY_* names are listed. A cursor with another projection or
	 * column order would be read into the wrong fields.
	 */
	private final int KEY_LEVEL_ID  = 1;
	private final int KEY_RNDCODE_ID = 2;
	private final int KEY_NAME_ID  = 3;
	private final int KEY_PRICE_ID  = 4;
	private final int KEY_LOTSIZE_ID = 5;
	private final int KEY_AMOUNT_ID      = 6;
	private final int KEY_QUANTITY_ID        = 7;
	private final int KEY_ENTRY_ID   = 8;
	private final int KEY_PGM_ID    = 9;
	private final int KEY_ITEMRECNO_ID   = 10;
	
	
	
	/**
	 * Both lifecycle hooks do nothing and report success.
	 */
	@Override
	public synchronized boolean CreateDataBase()
	{  return true;    }
	
	@Override
	public synchronized boolean UpdateDataBase()
	{  return true;    }
	
	public void UpgradeOrderBufferDB()
	{
	}
	
	
	
	/**
	 * GetOrderItemByRecNo( RecNo )
	 * @param RecNo
	 * @return
	 */
	public OrderBufferData GetOrderItemByRecNo(long RecNo)
	{

		// When no row has this id, a default object with DBRecNo 0 and empty strings is returned.
		OrderBufferData FuncData = new OrderBufferData();
		
		Cursor DataCursor = getTitle(ORDERBUF_URI,RecNo);

		/* Database has a Record for that item */
		if (DataCursor.moveToFirst()) 
		{  
			FuncData=GetCursorData(DataCursor);
		}
		if ( !DataCursor.isClosed()) DataCursor.close();
		
		return FuncData;
	}	
	
	
	public List<OrderBufferData> GetAllBufferData(int LevelNo)
	{
		List<OrderBufferData> AllData = new ArrayList<OrderBufferData>();

		// Selects every row whose level column equals LevelNo.
		Cursor DataCursor = getTitleByRecID(ORDERBUF_URI,LevelNo,KEY_LEVEL);

		if (DataCursor.moveToFirst()) 
		{  
			do 
			{
				OrderBufferData Data=GetCursorData(DataCursor);
				AllData.add(Data);
			}
			while (DataCursor.moveToNext());
		}
		if ( !DataCursor.isClosed()  ) DataCursor.close();
		return AllData;
	}


	public List<OrderEntrySalesDB.OrderEntryData> GetOrderEntryFromBuffer(int LevelNo)
	{	
		List<OrderEntrySalesDB.OrderEntryData> AllData = new ArrayList<OrderEntrySalesDB.OrderEntryData>();
		Cursor DataCursor;
		// The level is passed as a bound argument rather than concatenated into the selection.
		String where = KEY_LEVEL + " =? ";
		String [] whereArgs = { String.valueOf(LevelNo)};

		DataCursor =DBContext.getContentResolver().query(ORDERBUF_URI, null, 
				where, whereArgs, null);

		/* Database has a Record for that item */
		if (DataCursor.moveToFirst()) 
		{  
			do 
			{

				OrderBufferData BufferData = GetCursorData(DataCursor);
				
				OrderEntrySalesDB.OrderEntryData OrderData = new OrderEntrySalesDB.OrderEntryData();
				
				OrderData.DBRecNo = BufferData.DBRecNo;
				OrderData.Level  = BufferData.LevelNo;
				OrderData.RandomCode = BufferData.RandomCode;
				OrderData.ItemText  = BufferData.ItemText;
				// Only Entry is carried over, and it becomes the order quantity. Price, lot size,
				// amount and PGM are dropped, and Date is filled with two spaces.
				OrderData.Quantity.SetEBCD(BufferData.Entry);
				OrderData.Date = "  ";
				AllData.add(OrderData);
			}
			while (DataCursor.moveToNext());
		}
		if ( !DataCursor.isClosed()  ) DataCursor.close();
		return AllData;
	}	
	
	
	
	public OrderBufferData GetOrderItemByLevelNo(String RndCode, int LevelNo)
	{

		OrderBufferData FuncData = new OrderBufferData();
		// The codes are trimmed before searching. The loop then checks column 2 again with trimmed
		// equality and keeps only the first row whose code matches exactly. If no row matches, the
		// default object is returned.
		Cursor DataCursor = SearchStringIntTitle(ORDERBUF_URI, RndCode.trim(), KEY_RNDCODE, 
				 LevelNo, KEY_LEVEL, null);
		/* Database has a Record for that item */
		if (DataCursor.moveToFirst()) 
		{  
			do
			{
				if ( RndCode.trim().equals( DataCursor.getString(2).trim()))
				{
					FuncData=GetCursorData(DataCursor);
					break;
				}
			}
			while (DataCursor.moveToNext());
		}
		if ( !DataCursor.isClosed()  ) DataCursor.close();
		return FuncData;
	}
	
	/**
	 * Returns the number of buffer records of the given level
	 * @param LevelNo
	 * @return
	 */
	public int GetUsedRecords(int LevelNo)
	{

		int UsedRecords = 0;
		
		Cursor DataCursor = getTitleByRecID(ORDERBUF_URI,LevelNo,KEY_LEVEL);

		/* Database has a Record for that item */
		if (DataCursor.moveToFirst()) 
		{  
			// getCount counts every row of the level. An empty cursor leaves the result at 0.
			UsedRecords =DataCursor.getCount();
		}
		if ( DataCursor != null || !DataCursor.isClosed()  ) DataCursor.close();
		
		return UsedRecords;
	}	
	
	public void DeleteData(int DBRecNo)
	{
		deleteTitle(ORDERBUF_URI, DBRecNo);
	}	

	public void DeleteData(OrderBufferData PGMData)
	{
		deleteTitle(ORDERBUF_URI, PGMData.DBRecNo);
	}	

	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{	 
		updateTitle(ORDERBUF_URI,DBRecNo,ContentData);
	}

	
	
	/**
	 * Writes every field of NewData, converted by SetContentValues, to the row NewData.DBRecNo.
	 */
	public void UpDateData(OrderBufferData NewData)
	{	
		try
		{
			updateTitle(ORDERBUF_URI,NewData.DBRecNo,SetContentValues(NewData));
		}
		catch (SQLException e)
		{
			// update failures are ignored
		}
	}

	public void InsertData( ContentValues ContentData)
	{
		insertTitle(ORDERBUF_URI,ContentData);
	}
	
	public void InsertData(OrderBufferData PGMData)
	{
		insertTitle( ORDERBUF_URI, SetContentValues(PGMData));
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(ORDERBUF_URI,ContentData);
	}
	
	public int DoBulkInsert( ContentValues[] ContentData)
	{
		return BulkInsert(ORDERBUF_URI,ContentData);
	}

	
	public int DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(ORDERBUF_URI,ContentData);
	}
	
	public void DoClearDatabase(int LevelNo)
	{
		// Deletes all rows whose level column equals LevelNo. Other levels are kept.
		deleteTitleEqual(ORDERBUF_URI,LevelNo,KEY_LEVEL);
	}	

	public void ClearOpenOrders()
	{
		// Uses the main context rather than DBContext.
		FunctionDB db = new FunctionDB(MainActivity.getMainContext());
		
		List<FunctionDB.FuncPGMData> FuncListData=
			db.GetKeyBoardFuncCodes( 238);
		
		// A level is cleared only when the program's DoFreeEntry is true and GetKindOfFunktion
		// returns 2 or less. When several programs name the same level, it is cleared once per
		// match.
		for (	FunctionDB.FuncPGMData FuncData : FuncListData)
		{
			OrderEntryKeyPGM  OrderPGM=new OrderEntryKeyPGM(FuncData.ItemPGM);
			if ( OrderPGM.DoFreeEntry() )
			{
		    	if ( OrderPGM.GetKindOfFunktion() <= 2)
				  DoClearDatabase(OrderPGM.GetLevelNo());
			}
		}
	}

	public List<Integer> GetBackupItems()
	{

		List<Integer> AllData = new ArrayList<Integer>();

		// Rows are sorted by row id. Unlike OrderAdviceDB, an empty table yields an empty list.
		String[] SortTitle={KEY_ROWID};

		Cursor DataCursor= getAllTitles(ORDERBUF_URI,SortTitle);

		if (DataCursor.moveToFirst()) 
		{  
			do 
			{
			    AllData.add(DataCursor.getInt(0));
			}
			while (DataCursor.moveToNext());
		}
		if ( DataCursor != null || !DataCursor.isClosed()  ) DataCursor.close();
		return AllData;
	}
	

	// set DB Values (key / Value) from Data structure
	public ContentValues SetContentValues( OrderBufferData PGMData ) 
	{
		ContentValues ItemValues = new ContentValues();

		ItemValues.put( KEY_LEVEL,  PGMData.LevelNo);
		ItemValues.put( KEY_RNDCODE, PGMData.RandomCode );
		ItemValues.put( KEY_NAME, PGMData.ItemText );
		// Price is formatted with 5 decimal places. Lot size, amount, quantity and entry use
		// EBCD.GetAmtDpCt() places, and PGM uses a 20-character format. GetCursorData parses these
		// back with fromFormatedString.
		ItemValues.put( KEY_PRICE, PGMData.Price.toFormatedDpString(5, false ));
		ItemValues.put( KEY_LOTSIZE, PGMData.LotSize.toFormatedDpString(EBCD.GetAmtDpCt(),
												  false ) ); 
		ItemValues.put( KEY_AMOUNT, PGMData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false ));
		ItemValues.put( KEY_QUANTITY, PGMData.Quantity.toFormatedDpString(EBCD.GetAmtDpCt(), false ));
		ItemValues.put( KEY_ENTRY, PGMData.Entry.toFormatedDpString(EBCD.GetAmtDpCt(), false ));
		ItemValues.put( KEY_PGM, PGMData.PGM.toFormatedString(20));
		ItemValues.put( KEY_ITEMRECNO,  PGMData.ItemDataDBRecNo);

		return ItemValues;	
	}

	
	private OrderBufferData GetCursorData( Cursor DBCursor ) 
	{
		OrderBufferData PGMData = new OrderBufferData();

		// Column 0 holds the row id, which is kept as DBRecNo for later updates and deletes.
		PGMData.DBRecNo     = DBCursor.getInt(0);
		PGMData.LevelNo     = DBCursor.getInt(KEY_LEVEL_ID);
		PGMData.RandomCode  = DBCursor.getString(KEY_RNDCODE_ID);
		PGMData.ItemText    = DBCursor.getString(KEY_NAME_ID);

		// The EBCD fields are read as blobs and parsed into the objects the OrderBufferData
		// constructor created.
		PGMData.Price.fromFormatedString( DBCursor.getBlob(KEY_PRICE_ID));
		PGMData.LotSize.fromFormatedString( DBCursor.getBlob(KEY_LOTSIZE_ID));
		PGMData.Amount.fromFormatedString( DBCursor.getBlob(KEY_AMOUNT_ID));
		PGMData.Quantity.fromFormatedString( DBCursor.getBlob(KEY_QUANTITY_ID));
		PGMData.Entry.fromFormatedString( DBCursor.getBlob(KEY_ENTRY_ID));
		PGMData.PGM.fromFormatedString( DBCursor.getBlob(KEY_PGM_ID));

		PGMData.ItemDataDBRecNo   = DBCursor.getInt(KEY_ITEMRECNO_ID);
		return PGMData;
	}
	
	/**
	 * Holds one buffer row. The constructor gives non-null strings and a fresh EBCD for each
	 * amount, so GetCursorData and SetContentValues can call methods on them directly. LevelNo and
	 * ItemDataDBRecNo stay at the int default 0.
	 */
	public static final class OrderBufferData
	{ 
		public int DBRecNo;
		public int LevelNo;
		public String   RandomCode;
		public String   ItemText;
		public EBCD   Price;
		public EBCD   LotSize;
		public EBCD   Amount;
		public EBCD   Quantity;
		public EBCD   Entry;
		public EBCD   PGM;
		public int ItemDataDBRecNo;
			
		public OrderBufferData()
		{ 
			DBRecNo = 0;
			RandomCode=""; 
			ItemText=""; 
			Price = new EBCD();
			LotSize = new EBCD();
			Amount = new EBCD();
			Quantity = new EBCD();
			Entry = new EBCD();
			PGM = new EBCD();

		}
	}
	
	
}
