/*
 * Keeps sub-department sales rows keyed by rndcode in either the work or the collect content
 * provider, selected in the constructor and held in CONTENT_URI. SubDeptSalesDB maps cursor rows
 * and ContentValues to ItemSalesData, and the inherited helper performs the queries and deletes.
 * CalcSalesData reads the stored row through GetSalesRecData, adds the incoming figures, and
 * writes the result back through UpdateSalesRecData. That write is an update when a row id is
 * known and an insert otherwise.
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
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class SubDeptNetworkDB extends MyDBHelper {
	
	/**
	 * Both URIs address the subdeptsale table on different provider authorities.
	 */
	final Uri WORK_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "subdeptsale");
	
	final Uri COLLECT_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "subdeptsale");
	
	Uri CONTENT_URI;
	
	SubDeptSalesDB MainDB=null;
	
	private final String KEY_RNDCODE = "rndcode";
	/**
	 * Column index that GetSalesRecData compares against, so rndcode must be the second column of
	 * the search cursor.
	 */
	private final int KEY_RNDCODE_IDNO = 1;

	
	public SubDeptNetworkDB(Context newContext,boolean isCollect){
		DBContext = newContext;
		MainDB = new SubDeptSalesDB(DBContext);
		if (isCollect) CONTENT_URI=COLLECT_URI;
		else CONTENT_URI=WORK_URI;
	}
	
	/**
	 * Uses MainActivity's context, which must be available when this is constructed.
	 */
	public SubDeptNetworkDB(boolean isCollect){
		DBContext = MainActivity.getMainContext();
		MainDB = new SubDeptSalesDB(DBContext);
		if (isCollect) CONTENT_URI=COLLECT_URI;
		else CONTENT_URI=WORK_URI; }
	
	
	/* datenbank erzeugen, wenn notwendig */
	public void CheckAndCreateDB(){
		Cursor DataCursor;
		String[] ONLY_PGM = { KEY_RNDCODE };
		DataCursor=null;
		try{
			// Always probes the work provider. An SQLException triggers creation of the database
			// in both the work and collect providers.
			DataCursor = GetSortetString(WORK_URI,ONLY_PGM,KEY_RNDCODE,null,true);
		}catch(SQLException e){
			ContentProviderClient  client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesworkprovider");
        	SalesWorkProvider workSysProvider = (SalesWorkProvider) client.getLocalContentProvider();
        	workSysProvider.CreateNewDatabase(221);
        	client.release();
        	
        	ContentProviderClient  colclient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salescollectprovider");
        	SalesCollectProvider colSysProvider = (SalesCollectProvider) colclient.getLocalContentProvider();
        	colSysProvider.CreateNewDatabase(221);
        	colclient.release();
		}
		// DataCursor is still null when the probe failed.
		if (DataCursor!=null) DataCursor.close();	
	}
		
	public List<ItemSalesData> GetSalesReport(){
		Cursor DataCursor;
		List<ItemSalesData> SalesData = new ArrayList<ItemSalesData>();
		// Returns every row ordered on rndcode, and an empty list when none exist.
		DataCursor = GetSortetTitle(CONTENT_URI,KEY_RNDCODE,null,true);
	    if (DataCursor.moveToFirst())
	      do {
	    	  SalesData.add(MainDB.GetCursorData(DataCursor)); 
	    	  } while (DataCursor.moveToNext());
	    if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}

	
	public ItemSalesData GetSalesRecData(String RndCode){
		Cursor DataCursor;
		ItemSalesData SalesData = new ItemSalesData();
		// The search uses the trimmed code. The loop below then requires an exact, case-sensitive
		// match against the untrimmed argument and the untrimmed column value.
		DataCursor = SearchStringTitle(CONTENT_URI,RndCode.trim(),KEY_RNDCODE,null,false);
		// This initialised record is returned when no row matches, and CalcSalesData reads DBRecNo
		// 0 as not stored.
		SalesData.Init();
	    if (DataCursor.moveToFirst())
	      do {
	    	  if (RndCode.equals(DataCursor.getString(KEY_RNDCODE_IDNO))){	    		  
	    		  SalesData = MainDB.GetCursorData(DataCursor); 
	    		  break;
	    	  } 
	      } while (DataCursor.moveToNext());
	    if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}
	
	
	public void ClearDataBase(){
		// With no selection, every row on the chosen provider is removed.
		DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }

	public void ClearSumRegister(){
		// The inherited helper gets 0 and the rndcode column and decides what is deleted.
		deleteTitleNotEqual(CONTENT_URI, 0, KEY_RNDCODE);
    }

	
	/**
	 * Builds one ContentValues per record through SubDeptSalesDB and returns the result of a
	 * single BulkInsert.
	 */
	public int DoBulkInsert(final List<ItemSalesData> SalesData){
		List<ContentValues> AllContentData = new ArrayList<ContentValues>();
		for (ItemSalesData RecData : SalesData) {
			ContentValues ContentData = new ContentValues();
			ContentData = MainDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}
		return BulkInsert(CONTENT_URI, AllContentData);
    }
	
	
	public void InsertSalesRecData(ItemSalesData SalesData){
		DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
	}

	
	public void UpdateSalesRecData(ItemSalesData SalesData){
		// DBRecNo above zero selects an update by KEY_ROWID, otherwise a fresh insert.
		if (SalesData.DBRecNo > 0){
		DBContext.getContentResolver().update(CONTENT_URI, MainDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		} else DBContext.getContentResolver().insert(CONTENT_URI, MainDB.getContentData(SalesData));
	}
	
	
	public void CalcSalesData(ItemSalesData CalcData){
		ItemSalesData NewCalcData = GetSalesRecData(CalcData.RandomCode);
		// Logs the code and row number found before the merge, where 0 means no stored row.
		LogCat.LogCalc("CalcSalesData "+NewCalcData.RandomCode+" "+NewCalcData.DBRecNo);
		// A new total takes its code and text from the incoming record before it is inserted.
		if (NewCalcData.DBRecNo==0){
			NewCalcData.RandomCode=CalcData.RandomCode;
			NewCalcData.ItemText=CalcData.ItemText;
		}
		// Amount, Quantity and Discount are each folded into the stored values through Add.
		NewCalcData.Amount.Add(CalcData.Amount);
		NewCalcData.Quantity.Add(CalcData.Quantity);
		NewCalcData.Discount.Add(CalcData.Discount);
		UpdateSalesRecData(NewCalcData);
    }
	
	
}
