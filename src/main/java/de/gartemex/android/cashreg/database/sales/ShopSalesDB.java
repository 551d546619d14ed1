/*
 * Reads and writes shop sales rows through the sales content provider at its "shopsale" path, and
 * maps each row to a ShopSalesData object. getContentData turns an object into ContentValues for
 * writes, and GetCursorData fills an object back from a row using fixed column positions.
 * Quantity, amount and PGM are written as formatted EBCD values and read back from blobs.
 * CheckAndCreateDB probes the table and has the provider build a new database when that query
 * throws SQLException. Lookups that find no exact match return a record reset by Init, whose
 * DBRecNo of 0 makes UpdateSalesRecData insert rather than update.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopSalesDB extends MyDBHelper
{
	/**
	 * Every query, update, insert and delete in this class targets this URI, built from the
	 * provider authority plus the table path.
	 */
	final Uri SHOPSALE_URI		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "shopsale"); 
	
	private final String KEY_NAME ="name";
	private final String KEY_QTY	 = "qty";
	private final String KEY_AMT	 = "amt";
	private final String KEY_PGM	 = "pgm";
	private final String KEY_LINK	 = "link";
	/**
	 * Cursor positions of the columns in a full row; position 0 is the row id that GetCursorData
	 * reads. These must follow the table's column order, or each field is read from the wrong
	 * column.
	 */
	private final int KEY_NAME_IDNO = 0x01;
	private final int KEY_QTY_IDNO  = 0x02;
	private final int KEY_AMT_IDNO = 0x03;
	private final int KEY_PGM_IDNO = 0x04;
	private final int KEY_LINK_IDNO = 0x05;

	/**
	 * Holder for one row. DBRecNo 0 marks a record that has no row yet. Discount and IsAdded are
	 * neither written by getContentData nor read by GetCursorData in this class.
	 */
	public static class ShopSalesData
	{
		public int DBRecNo;
		public String ItemText=new String();
		public EBCD Quantity=new EBCD();
		public EBCD Amount=new EBCD();
		public EBCD Discount=new EBCD();
		public String ItemLink=new String();
		public EBCD PGM=new EBCD();
		public boolean IsAdded=false;

		/**
		 * Resets to the empty state. Because DBRecNo becomes 0, a reset record passed to
		 * UpdateSalesRecData is inserted as a new row.
		 */
		public void Init()
		{
			DBRecNo=0;
			ItemText="";
			Quantity.Clear();
			Amount.Clear();
			Discount.Clear();
			PGM.Clear();
			ItemLink="";
			IsAdded=false;
		}
	}
	
	public ShopSalesDB()
	{
		super();
		DBContext=MainActivity.getMainContext();
	}
	
	public ShopSalesDB(Context NewContext)
	{
		super();
		DBContext = NewContext;
	}

	public void CheckAndCreateDB()
	{
		// Only the link column is requested, because the query serves just as a probe of whether
		// the table can be read.
		String[] ONLY_PGM={KEY_LINK};
		Cursor DataCursor = null;
		
		try
		{
			/* try to access the salesdata contentprovider */
			DataCursor=GetSortetString(SHOPSALE_URI,ONLY_PGM,KEY_LINK,null,true);
		}
		catch (SQLException e)
		{
			/* if the call for data fails the database is missing, so we have to create a new one */
			ContentProviderClient CPC=DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			// The cast requires the provider to run in this process, since getLocalContentProvider
			// returns null otherwise.
			SalesDataProvider SaleProvider =(SalesDataProvider)CPC. getLocalContentProvider();
			SaleProvider.CreateNewDatabase(0x83);
			// The client is released once the database has been created.
			CPC.release();
		}
		
		// The cursor stays null when the creation path ran, hence the check.
		if(DataCursor!=null)
			DataCursor.close();
	}
	
	/**
	 * GetSalesReport
	 * 
	 * collects all shop sales records of the database into a list
	 */
	public List<ShopSalesData> GetSalesReport()
	{
		List<ShopSalesData> SalesData=new ArrayList<ShopSalesData>();
		
		Cursor DataCursor=getAllTitles(SHOPSALE_URI);
		
		if(DataCursor.moveToFirst())
		{
			do
			{
				// A fresh object is needed for each row: GetCursorData fills the object it is
				// given and returns it, so reusing one would fill the list with the same instance.
				ShopSalesData ReportData=new ShopSalesData();
				SalesData.add(GetCursorData(DataCursor,ReportData));
			}while (DataCursor.moveToNext());
		}

		if(DataCursor!=null||!DataCursor.isClosed())
			DataCursor.close();
		return(SalesData);
	}

	/*
	 * GetSalesRecData
	 * 
	 * dual selection here. Search the name field in the button and a part of the 
	 * link string. Both must fit. So we have to walk through the list.
	 */
	public ShopSalesData GetSalesRecData(String Name,String Link)
	{
		ShopSalesData FinData=new ShopSalesData();
		
		// Each of these four letters becomes an underscore, which LIKE treats as any single
		// character. For example, "Käse" becomes "K_se", which also matches a stored "Kase", so
		// the exact comparison in the loop below decides.
		String nameFixed=Name.replaceAll("\u00FC", "_").replaceAll("\u00E4", "_").replaceAll("\u00F6", "_").replaceAll("\u00DF", "_");
		String linkFixed=Link.replaceAll("\u00FC", "_").replaceAll("\u00E4", "_").replaceAll("\u00F6", "_").replaceAll("\u00DF", "_");
		
		String Selection="("+KEY_NAME+" LIKE ? ) AND ("+KEY_LINK+" LIKE ? )";
		// The % wrappers make both patterns substring matches; a name of "Tee" also matches
		// "Eistee". The query only narrows the candidates.
		String[] SelArgs = {"%"+nameFixed.trim()+"%","%"+linkFixed.trim()+"%"};

		// A null projection returns all columns, which GetCursorData's fixed positions rely on.
		Cursor DataCursor=DBContext.getContentResolver().query(SHOPSALE_URI, null, Selection, SelArgs, null);
		
		if(DataCursor.moveToFirst())
		{
			do
			{
				FinData=GetCursorData(DataCursor,FinData);
				// The loop stops at the first row whose trimmed name and link equal the trimmed
				// arguments. Any other row is cleared by Init, so a search with no exact hit
				// returns a record with DBRecNo 0.
				if(FinData.ItemText.trim().equals(Name.trim())&&FinData.ItemLink.trim().equals(Link.trim()))
					break;
				FinData.Init();
			}while (DataCursor.moveToNext());
		}
		else
			FinData.Init();

		if(DataCursor!=null || !DataCursor.isClosed())
			DataCursor.close();
	
		return(FinData);
	}

	/*
	 * GetSalesRecData by Name
	 * 
	 * selection by name
	 */
	public ShopSalesData GetSalesRecData(String Name)
	{
		ShopSalesData FinData=new ShopSalesData();

		Cursor DataCursor=SearchStringTitle(SHOPSALE_URI,Name,KEY_NAME,null,false);
		
		if(DataCursor.moveToFirst())
		{
			do
			{
				FinData=GetCursorData(DataCursor,FinData);
				// Only the stored text is trimmed here, so Name must be passed without surrounding
				// spaces to match.
				if(FinData.ItemText.trim().equals(Name))
					break;
				FinData.Init();
			}while (DataCursor.moveToNext());
		}
		else
			FinData.Init();

		if(DataCursor!=null || !DataCursor.isClosed())
			DataCursor.close();
	
		return(FinData);
	}
	
	/*
	 * write sales data
	 */
	public void UpdateSalesRecData(ShopSalesData SalesData)
	{
		
		// A positive DBRecNo updates that row by id. Otherwise a row is inserted, for example when
		// a lookup found nothing; the new row id is not written back into SalesData.
		if(SalesData.DBRecNo>0)
			DBContext.getContentResolver().update(SHOPSALE_URI, getContentData(SalesData), KEY_ROWID+"="+SalesData.DBRecNo, null);
		else
			DBContext.getContentResolver().insert(SHOPSALE_URI, getContentData(SalesData));
	}
	
	/*
	 * InsertData
	 * 
	 * inserts a new record into the database
	 */
	public void InsertData(ShopSalesData PGMData)
	{
		// Inserts whatever DBRecNo holds, going through the inherited helper instead of the
		// resolver.
		insertTitle(SHOPSALE_URI, getContentData(PGMData));
	}

	public void ClearDataBase()
	{
		// With a null selection, every row of the table is deleted.
		DBContext.getContentResolver().delete(SHOPSALE_URI, null,null);
	}

	/*
	 * data conversion functions
	 * getcontentdata convert the internal data structure to
	 * a contentvalue for database usage
	 */
	public ContentValues getContentData(ShopSalesData SalesData)
	{
		// Quantity and amount share one EBCD format code and PGM uses another. GetCursorData reads
		// these back with fromFormatedString, so the two must stay consistent.
		ContentValues Values= new ContentValues();
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(0x15));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(0x15));
		Values.put(KEY_PGM, SalesData.PGM.toFormatedString(0x14));
		Values.put(KEY_LINK, SalesData.ItemLink);
		
		return(Values);
	}
	
	/*
	 * GetCursorData
	 * 
	 * fills the data structure from the current cursor row
	 */
	public ShopSalesData GetCursorData(Cursor DBCursor,ShopSalesData SalesData)
	{
		// Column 0 holds the row id that later updates use in their selection.
		SalesData.DBRecNo=DBCursor.getInt(0);
		SalesData.ItemText=DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		SalesData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		SalesData.ItemLink=DBCursor.getString(KEY_LINK_IDNO);
		
		return(SalesData);
	}
	
	/*
	 * GetBackupItems - all data records for backup
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData=new ArrayList<Integer>();
		// Only row ids are fetched; a caller can load each one with GetRecData.
		String[] SortTitle={KEY_ROWID};

		Cursor DataCursor=GetSortetTitle(SHOPSALE_URI,SortTitle,KEY_ROWID,null,true);
		
		if(DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}while (DataCursor.moveToNext());
		}
		if(DataCursor!=null||!DataCursor.isClosed())
			DataCursor.close();
		
		return(AllData);
	}
	
	/*
	 * GetRecData
	 * 
	 * get data record by select id
	 */
	public ShopSalesData GetRecData(int RecordNo)
	{
		ShopSalesData SalesData=new ShopSalesData();
		
		// When no row has this id, the record is reset by Init.
		Cursor DataCursor=getTitle(SHOPSALE_URI,RecordNo);
		
		if(DataCursor.moveToFirst())
		{
			SalesData=GetCursorData(DataCursor,SalesData);
		}
		else
			SalesData.Init();
		
		if(DataCursor!=null||DataCursor.isClosed())
			DataCursor.close();
		
		return(SalesData);
	}

	/*
	 * bulk functions - if more then one record has to be processed
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return(BulkUpdate(SHOPSALE_URI,ContentData));
	}
	
	/*
	 * DoBulkInsert
	 * 
	 * inserts more then one record into database
	 */
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return(BulkInsert(SHOPSALE_URI,ContentData));
	}

}
