/*
 * Stores void-reason totals keyed by the name column in the work or collect content provider,
 * chosen at construction and fixed in CONTENT_URI. VoidSalesDB converts between cursor rows,
 * ContentValues and ItemSalesData, and the inherited helper supplies the sorted query, search and
 * bulk insert. CalcSalesData finds the stored row by name, adds the incoming figures, and saves
 * through UpdateSalesRecData. That step updates an existing row and inserts a new one.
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
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class VoidNetworkDB extends MyDBHelper {
	
	/**
	 * Both URIs point at the voidreason table, one per provider authority.
	 */
	final Uri VOIDWORK_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.salesworkprovider"), "voidreason");

	final Uri VOIDCOLLECT_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.salescollectprovider"), "voidreason");

	Uri CONTENT_URI;
	
	VoidSalesDB VoidDB=null;
	
	private final String KEY_NAME = "name";
	/**
	 * Cursor index read as the name in GetSalesRecData, so name must be the second column
	 * returned.
	 */
	private final int KEY_NAME_IDNO = 1;
	
	public VoidNetworkDB(Context newContext,boolean isCollect){
		DBContext = newContext;
		VoidDB = new VoidSalesDB(DBContext);
		if (isCollect) CONTENT_URI=VOIDCOLLECT_URI;
		else CONTENT_URI=VOIDWORK_URI;
	}
	
	/**
	 * Relies on MainActivity's context already being set.
	 */
	public VoidNetworkDB(boolean isCollect){
		DBContext = MainActivity.getMainContext();
		VoidDB = new VoidSalesDB(DBContext);
		if (isCollect) CONTENT_URI=VOIDCOLLECT_URI;
		else CONTENT_URI=VOIDWORK_URI; }
	
	
	/* datenbank erzeugen, wenn notwendig */
	public void CheckAndCreateDB(){
		Cursor DataCursor;
		String[] ONLY_PGM = { KEY_NAME };
		DataCursor=null;
		try{
			// Probes only the work provider on the name column. An SQLException creates the
			// database in both providers with the same fixed code.
			DataCursor = GetSortetString(VOIDWORK_URI,ONLY_PGM,KEY_NAME,null,true);
		}catch(SQLException e){
			ContentProviderClient  client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesworkprovider");
        	SalesWorkProvider workSysProvider = (SalesWorkProvider) client.getLocalContentProvider();
        	workSysProvider.CreateNewDatabase(1701);
        	client.release();
        	
        	ContentProviderClient  colclient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salescollectprovider");
        	SalesCollectProvider colSysProvider = (SalesCollectProvider) colclient.getLocalContentProvider();
        	colSysProvider.CreateNewDatabase(1701);
        	colclient.release();
		}
		// Null when the probe threw, so only a real cursor is closed.
		if (DataCursor!=null) DataCursor.close();	
	}
		
	public List<ItemSalesData> GetSalesReport(){
		Cursor DataCursor;
		List<ItemSalesData> SalesData = new ArrayList<ItemSalesData>();
		// All rows sorted on name, and an empty table returns an empty list.
		DataCursor = GetSortetTitle(CONTENT_URI,KEY_NAME,null,true);
	    if (DataCursor.moveToFirst())
	      do {
	    	  SalesData.add(VoidDB.GetCursorData(DataCursor)); 
	    	  } while (DataCursor.moveToNext());
	    if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}

	
	public ItemSalesData GetSalesRecData(String RndCode){
		Cursor DataCursor;
		ItemSalesData SalesData = new ItemSalesData();
		// Searches by the trimmed text, then keeps the first row whose name matches ignoring case
		// and surrounding spaces.
		DataCursor = SearchStringTitle(CONTENT_URI,RndCode.trim(),KEY_NAME,null,false);
		SalesData.Init();
	    if (DataCursor.moveToFirst())
	      do {
	    	  if (RndCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_NAME_IDNO).trim()))
	    	  {
	    		  SalesData = VoidDB.GetCursorData(DataCursor); 
	    		  // The row id from column 0 is set explicitly, so UpdateSalesRecData updates this
	    		  // row rather than inserting a duplicate.
	    		  SalesData.DBRecNo = DataCursor.getInt(0);
	    		  break;
	    	  } 
	      } while (DataCursor.moveToNext());
	    if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}
	
	
	public void ClearDataBase(){
		// Deletes all rows on the chosen provider, since no selection is given.
		DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }

	public void ClearSumRegister(){
		// Hands 0 and the name column to the inherited helper, which chooses the rows to delete.
		deleteTitleNotEqual(CONTENT_URI, 0, KEY_NAME);
    }

	
	/**
	 * Each record becomes ContentValues through VoidDB, and the count from one BulkInsert is
	 * returned.
	 */
	public int DoBulkInsert(final List<ItemSalesData> SalesData){
		List<ContentValues> AllContentData = new ArrayList<ContentValues>();
		for (ItemSalesData RecData : SalesData) {
			ContentValues ContentData = new ContentValues();
			ContentData = VoidDB.getContentData(RecData);
			AllContentData.add(ContentData);
		}
		return BulkInsert(CONTENT_URI, AllContentData);
    }
	
	
	public void InsertSalesRecData(ItemSalesData SalesData){
		DBContext.getContentResolver().insert(CONTENT_URI, VoidDB.getContentData(SalesData));
	}

	
	public void UpdateSalesRecData(ItemSalesData SalesData){
		// Positive DBRecNo updates that row id; zero or negative inserts.
		if (SalesData.DBRecNo > 0){
		DBContext.getContentResolver().update(CONTENT_URI, VoidDB.getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
		} else DBContext.getContentResolver().insert(CONTENT_URI, VoidDB.getContentData(SalesData));
	}
	
	
	public void CalcSalesData(ItemSalesData CalcData){
		// The name column holds ItemText, so the lookup goes by ItemText.
		ItemSalesData NewCalcData = GetSalesRecData(CalcData.ItemText);
		// Only ItemText is copied for a new row, because the name column is the sole key here.
		if (NewCalcData.DBRecNo==0){
			NewCalcData.ItemText=CalcData.ItemText;
		}
		// Amount and Quantity are accumulated through Add, and Discount keeps its stored value.
		NewCalcData.Amount.Add(CalcData.Amount);
		NewCalcData.Quantity.Add(CalcData.Quantity);
		UpdateSalesRecData(NewCalcData);
    }
	
	
}
