/*
 * Reads and writes shop sales rows through a content provider, choosing at construction between
 * the work provider and the collect provider for all later calls. A ShopSalesDB instance converts
 * rows between cursors, ContentValues and ShopSalesData objects, and the inherited helpers from
 * MyDBHelper do the querying, inserting and deleting. CalcSalesData is the accumulation path: it
 * looks up the stored row for an item, adds the incoming totals and writes the row back as an
 * update or an insert. CheckAndCreateDB asks both providers to rebuild the table when a query
 * against the work provider throws.
 */
package de.gartemex.android.cashreg.database.sales.network;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesCollectProvider;
import de.gartemex.android.cashreg.contentprovider.SalesWorkProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopNetworkDB extends MyDBHelper{
	 
	final Uri WORK_URI 		= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "shopsale");
	final Uri COLLECT_URI 	= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "shopsale");
	/**
	 * The constructor sets this once to one of the two URIs above. Every method reads it except
	 * CheckAndCreateDB, which always queries WORK_URI.
	 */
	Uri CONTENT_URI = null;

	/**
	 * Used only to convert cursor rows into ShopSalesData and records into ContentValues.
	 */
	ShopSalesDB MainDB = null;
	private final String KEY_NAME = "name";
	private final String KEY_LINK = "link";
	  
	public ShopNetworkDB(Context NewContext, boolean IsCollect)
	{
		DBContext = NewContext;
		MainDB = new ShopSalesDB(DBContext);
		
		if (IsCollect)
		{
			CONTENT_URI = COLLECT_URI;
		}
		else
		{
			CONTENT_URI = WORK_URI;			
		}
	}
	  
	/**
	 * Same as the other constructor, except that the context comes from MainActivity instead of a
	 * parameter.
	 */
	public ShopNetworkDB(boolean IsCollect)
	{
		DBContext = MainActivity.getMainContext();
		MainDB = new ShopSalesDB(DBContext);
		
		if (IsCollect)
		{
			CONTENT_URI = COLLECT_URI;
		}
		else
		{
			CONTENT_URI = WORK_URI;			
		}
	}
	  
	public void CheckAndCreateDB() 
	{
		String[] ONLY_PGM = new String[] { KEY_NAME };
		Cursor DataCursor=null;
		try
		{
			// A SQLException from this query is taken to mean the table is missing. The cursor is
			// only closed afterwards and is never read.
			DataCursor = GetSortetString(WORK_URI, ONLY_PGM, KEY_NAME, null, true);
		}
		catch (SQLException e)
		{
			// Table missing: recreate it in both the work and the collect database
			final ContentProviderClient client = DBContext.getContentResolver()
					.acquireContentProviderClient(
							"de.gartemex.android.cashreg.salesworkprovider");
			// getLocalContentProvider returns a provider object only when the provider runs in
			// this process, and both casts rely on that. Each client is released as soon as its
			// rebuild call returns.
			SalesWorkProvider sysProvider = (SalesWorkProvider) client
					.getLocalContentProvider();
			sysProvider.CreateNewDatabase(131);
			client.release();
			final ContentProviderClient colclient = DBContext.getContentResolver()
					.acquireContentProviderClient(
							"de.gartemex.android.cashreg.salescollectprovider");
			SalesCollectProvider colSysProvider = (SalesCollectProvider) colclient
					.getLocalContentProvider();
			colSysProvider.CreateNewDatabase(131);
			colclient.release();
		}
		if (DataCursor != null) DataCursor.close();
	}

	/**
	 * Returns one ShopSalesData per row at CONTENT_URI, in the order the provider gives them, and
	 * an empty table gives an empty list. Each row gets a new object because the list keeps
	 * references to the objects it holds.
	 */
	public List<ShopSalesDB.ShopSalesData> GetSalesReport()
	{
		           List<ShopSalesDB.ShopSalesData> SalesData = new ArrayList<ShopSalesDB.ShopSalesData>();
		           Cursor DataCursor = getAllTitles(CONTENT_URI);
		           if (DataCursor.moveToFirst()) 
		           {
		               do 
		               {
		            	   ShopSalesDB.ShopSalesData ReportData = new ShopSalesDB.ShopSalesData();
		            	   SalesData.add(MainDB.GetCursorData(DataCursor,ReportData));
		               } while (DataCursor.moveToNext());
		           }
	           if (DataCursor!=null||!DataCursor.isClosed()) DataCursor.close();
		           
		           return SalesData;
    }

	/**
	 * Refills one object for each candidate row and stops at the first row whose trimmed ItemText
	 * equals Name exactly. A row that does not match is reset with Init, so when nothing matches
	 * the caller gets a record that Init has reset. Name itself is not trimmed here, so callers
	 * pass it trimmed, as CalcSalesData does.
	 */
	public ShopSalesDB.ShopSalesData GetSalesRecData(String Name)
		{
			           ShopSalesDB.ShopSalesData FinData = new ShopSalesDB.ShopSalesData();
			           
					   Cursor DataCursor = SearchStringTitle(CONTENT_URI, Name, KEY_NAME, null, false);
			           if (DataCursor.moveToFirst()) 
			           {
			               do 
			               {
			            	   FinData = MainDB.GetCursorData(DataCursor, FinData);
 			            	   if (FinData.ItemText.trim().equals(Name))
			            	   {
			            		   break;
			            	   }
			            	   FinData.Init();
			               } while (DataCursor.moveToNext());
			           }
			           else
			           {
			               FinData.Init();
			           }
		           if (DataCursor!=null||!DataCursor.isClosed()) DataCursor.close();
			           
			           return FinData;
	    }

	public ShopSalesDB.ShopSalesData GetSalesRecData(String Name, String Link)
		{
			           ShopSalesDB.ShopSalesData FinData = new ShopSalesDB.ShopSalesData();
			           
			           String OrgName = Name, OrgLink = Link;
			           // Umlauts become the single-character LIKE wildcard
			           Name = Name.replaceAll("ü", "_");
			           Name = Name.replaceAll("ä", "_");
 			           Name = Name.replaceAll("ö", "_");
			           Name = Name.replaceAll("ß", "_");
			           Link = Link.replaceAll("ü", "_");
			           Link = Link.replaceAll("ä", "_");
 			           Link = Link.replaceAll("ö", "_");
			           Link = Link.replaceAll("ß", "_");

					   String Selection = "("+KEY_NAME+" LIKE ? ) AND ("+KEY_LINK+" LIKE ? )";
					   // The % wrapping makes LIKE a substring match: Name "Tee" also matches
					   // "Eistee", and "Müsli" becomes "%M_sli%", where _ matches any single
					   // character. Only lowercase ä, ö, ü and ß are replaced. For these reasons
					   // the loop below keeps only a row whose trimmed name and link equal the
					   // original arguments exactly.
					   String SelArgs[] = { "%"+Name.trim()+"%",
							   				"%"+Link.trim()+"%"};

					   // A null projection returns every column, and a null sort order leaves the
					   // row order to the provider.
					   Cursor DataCursor = DBContext.getContentResolver().query(CONTENT_URI, null, Selection, SelArgs, null);
			           if (DataCursor.moveToFirst()) 
			           {
			               do 
			               {
			            	   FinData = MainDB.GetCursorData(DataCursor, FinData);
			            	   if (FinData.ItemText.trim().equals(OrgName) &&
			            		   FinData.ItemLink.trim().equals(OrgLink))
			            	   {
			            		   break;
			            	   }
			            	   FinData.Init();
			               } while (DataCursor.moveToNext());
			           }
			           else
			           {
			               FinData.Init();
			           }
		           if (DataCursor!=null||!DataCursor.isClosed()) DataCursor.close();
		           
			       return FinData;
	    }

	  public void ClearDataBase()
	  {
	      DBContext.getContentResolver().delete(CONTENT_URI, null, null);
	  }

	  /**
	   * Reads every row through GetSalesReport and then deletes them one at a time by row id.
	   * ClearDataBase, by contrast, issues a single delete with no selection.
	   */
	  public void ClearSumRegister(EBCD ClerkNo)
	  {
		  List<ShopSalesDB.ShopSalesData> SalesDtlData = new ArrayList<ShopSalesDB.ShopSalesData>();
		  ShopSalesDB.ShopSalesData CurSalesData;

		  SalesDtlData = GetSalesReport();

          for (Iterator<ShopSalesDB.ShopSalesData> Slsdat = SalesDtlData.iterator();Slsdat.hasNext();)
		  {
        	  CurSalesData = Slsdat.next();
        	  this.deleteTitleEqual(CONTENT_URI,CurSalesData.DBRecNo,KEY_ROWID);
		  }
  	  }

	  /**
	   * Converts each record and passes the whole list to BulkInsert in one call, returning the
	   * count BulkInsert reports. An empty list still reaches BulkInsert.
	   */
	  public int DoBulkInsert(List<ShopSalesDB.ShopSalesData>SalesData)
	  {
		  List<ContentValues> AllContentData = new ArrayList<ContentValues>();
		  for (ShopSalesDB.ShopSalesData RecData : SalesData)
		  {
		      ContentValues ContentData = new ContentValues();
		      ContentData = MainDB.getContentData(RecData);
			  AllContentData.add(ContentData);
		  }
		  return BulkInsert(CONTENT_URI, AllContentData);
	  }

	  /**
	   * A DBRecNo above 0 is taken as the row id of an existing row, and that row is updated. A
	   * value of 0 or below leads to an insert, and the provider assigns the id.
	   */
	  public void UpdateSalesRecData(ShopSalesDB.ShopSalesData SalesData)
	  {
	      if (SalesData.DBRecNo > 0)
	      {
	    	  DBContext.getContentResolver().update(CONTENT_URI, MainDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
	      }
	      else
	      {
	    	  DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
	      }
	  }

	  public void InsertData(ShopSalesDB.ShopSalesData PGMData)
	  {
	      insertTitle(CONTENT_URI, MainDB.getContentData(PGMData));
	  }
	  
	  /**
	   * The value from PGM.GetDigitData(1,3) selects the lookup. Values 49 and 4 match on both
	   * name and link, and any other value matches on name alone. So two items with the same name
	   * but different links are kept as separate rows only in the first case.
	   */
	  public void CalcSalesData(ShopSalesDB.ShopSalesData CalcData)
	  {
		  ShopSalesDB.ShopSalesData NewCalcData= new ShopSalesDB.ShopSalesData();

		  if (CalcData.PGM.GetDigitData(1,3) == 49)
		  { 
			  NewCalcData = GetSalesRecData(CalcData.ItemText.trim(), CalcData.ItemLink.trim());
		  }
		  else if (CalcData.PGM.GetDigitData(1,3) == 4)
		  { 
			  NewCalcData = GetSalesRecData(CalcData.ItemText.trim(), CalcData.ItemLink.trim());
		  }
		  else
		  {
			  NewCalcData = GetSalesRecData(CalcData.ItemText.trim());
		  }
		  // A DBRecNo of 0 is handled as a new item, so the name, link and PGM are copied from the
		  // input before the totals are added. Otherwise the stored name, link and PGM are kept,
		  // and only amount, quantity and discount change.
		  if (NewCalcData.DBRecNo == 0)
		  {
			  NewCalcData.ItemText = CalcData.ItemText;
			  NewCalcData.ItemLink = CalcData.ItemLink;
			  NewCalcData.PGM.SetEBCD(CalcData.PGM);
		  }
		  NewCalcData.Amount 	 .Add(CalcData.Amount);
		  NewCalcData.Quantity .Add(CalcData.Quantity);
		  NewCalcData.Discount 	 .Add(CalcData.Discount);

		  // Updates the found row or inserts the new one, according to the DBRecNo rule in
		  // UpdateSalesRecData.
		  UpdateSalesRecData(NewCalcData);
	  }

}
