/*
 * Reads and writes item stock rows through one of two content providers, work or collect, chosen
 * once in the constructor and kept in CONTENT_URI for every later call. ItemStockDB converts
 * between cursor rows, StockData and ContentValues, and the inherited helper runs the sorted and
 * search queries. CalcSalesData uses GetSalesRecData and then UpdateSalesRecData to keep one
 * running row per rndcode. The first call for a code inserts that row, and later calls update it.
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
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB.StockData;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class StockNetworkDB extends MyDBHelper {
	
	/**
	 * Both URIs name the itemstock table and differ only in provider authority.
	 */
	final Uri STOCKWORK_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "itemstock");
	
	final Uri STOCKCOLLECT_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "itemstock");
	
	Uri CONTENT_URI;
	
	ItemStockDB StockDB=null;
	
	private final String KEY_RNDCODE = "rndcode";
	/**
	 * Cursor column index read as rndcode in GetSalesRecData, so the search cursor must hold
	 * rndcode second.
	 */
	private final int KEY_RNDCODE_IDNO = 1;
	
	/**
	 * isCollect true targets the collect provider, false the work provider.
	 */
	public StockNetworkDB(Context newContext,boolean isCollect){
		DBContext = newContext;
		StockDB = new ItemStockDB(DBContext);
		if (isCollect) CONTENT_URI=STOCKCOLLECT_URI;
		else CONTENT_URI=STOCKWORK_URI;
	}
	
	/**
	 * Takes its context from MainActivity, so that context must already exist.
	 */
	public StockNetworkDB(boolean isCollect){
		DBContext = MainActivity.getMainContext();
		StockDB = new ItemStockDB(DBContext);
		if (isCollect) CONTENT_URI=STOCKCOLLECT_URI;
		else CONTENT_URI=STOCKWORK_URI; }
	
	
	/* datenbank erzeugen, wenn notwendig */
	public void CheckAndCreateDB(){
		Cursor DataCursor;
		String[] ONLY_PGM = { KEY_RNDCODE };
		DataCursor=null;
		try{
			// Probes the work provider only, whatever CONTENT_URI holds. An SQLException sends
			// control to the catch, which creates the database in both providers with the same
			// fixed code.
			DataCursor = GetSortetString(STOCKWORK_URI,ONLY_PGM,KEY_RNDCODE,null,true);
		}catch(SQLException e){
			ContentProviderClient  client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesworkprovider");
        	SalesWorkProvider workSysProvider = (SalesWorkProvider) client.getLocalContentProvider();
        	workSysProvider.CreateNewDatabase(1301);
        	client.release();
        	
        	ContentProviderClient  colclient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salescollectprovider");
        	SalesCollectProvider colSysProvider = (SalesCollectProvider) colclient.getLocalContentProvider();
        	colSysProvider.CreateNewDatabase(1301);
        	colclient.release();
		}
		// DataCursor stays null when the probe threw, hence the null check.
		if (DataCursor!=null) DataCursor.close();	
	}
		
	public List<StockData> GetStockReport(){
		Cursor DataCursor;
		List<StockData> SalesData = new ArrayList<StockData>();
		// All rows come back sorted on rndcode, and an empty table gives an empty list.
		DataCursor = GetSortetTitle(CONTENT_URI,KEY_RNDCODE,null,true);
	    if (DataCursor.moveToFirst())
	      do {
	    	  SalesData.add(StockDB.GetCursorData(DataCursor)); 
	    	  } while (DataCursor.moveToNext());
	    if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}

	
	public StockData GetSalesRecData(String RndCode){
		Cursor DataCursor;
		StockData SalesData = new StockData();
		// The search narrows rows by the trimmed code. The loop then keeps the first row whose
		// rndcode equals it, ignoring case and surrounding spaces.
		DataCursor = SearchStringTitle(CONTENT_URI,RndCode.trim(),KEY_RNDCODE,null,false);
		// Without a match the caller gets this initialised record, and CalcSalesData treats its
		// DBRecNo of 0 as no stored row.
		SalesData.Init();
	    if (DataCursor.moveToFirst())
	      do {
	    	  if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_IDNO).trim()))
	    	  {
	    		  SalesData = StockDB.GetCursorData(DataCursor); 
	    		  break;
	    	  } 
	      } while (DataCursor.moveToNext());
	    if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}
	
	
	public void ClearDataBase(){
		// A null selection deletes every row on the chosen provider.
		DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }

	public void ClearSumRegister(){
		// Passes 0 and the rndcode column to the inherited helper, which decides which rows are
		// removed.
		deleteTitleNotEqual(CONTENT_URI, 0, KEY_RNDCODE);
    }

	
	/**
	 * ItemStockDB converts each record to ContentValues, and the whole batch goes through one
	 * BulkInsert call whose result is returned.
	 */
	public int DoBulkInsert(final List<StockData> SalesData){
		List<ContentValues> AllContentData = new ArrayList<ContentValues>();
		for (StockData RecData : SalesData) {
			ContentValues ContentData = new ContentValues();
			ContentData = StockDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}
		return BulkInsert(CONTENT_URI, AllContentData);
    }
	
	
	public void InsertSalesRecData(StockData SalesData){
		DBContext.getContentResolver().insert(CONTENT_URI, StockDB.getContentData(SalesData));
	}

	
	public void UpdateSalesRecData(StockData SalesData){
		// A positive DBRecNo is used as the row id for the update. Zero or less inserts a new row
		// instead.
		if (SalesData.DBRecNo > 0){
		DBContext.getContentResolver().update(CONTENT_URI, StockDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		} else DBContext.getContentResolver().insert(CONTENT_URI, StockDB.getContentData(SalesData));
	}
	
	
	public void CalcSalesData(StockData CalcData){
		StockData NewCalcData = GetSalesRecData(CalcData.RandomCode);
		// With no stored row, the code, text and department link are copied so the insert below
		// carries them.
		if (NewCalcData.DBRecNo==0){
			NewCalcData.RandomCode=CalcData.RandomCode;
			NewCalcData.ItemText=CalcData.ItemText;
			NewCalcData.DeptLink=CalcData.DeptLink;
		}
		// Only Quantity is accumulated through Add, and the other stored fields are left as read.
		NewCalcData.Quantity.Add(CalcData.Quantity);
		UpdateSalesRecData(NewCalcData);
    }
	
	
}
