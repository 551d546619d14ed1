/*
 * Buffers calculation detail lines in the dtlcalc table of the in-memory content provider.
 * SaveDetailData turns each EDetailReg into ContentValues and writes them with one bulk insert,
 * and numeric fields are stored as formatted strings of fixed width. GetDetailData reads every row
 * back through GetDetailFromCursor, which relies on the provider's column order: row id at 0,
 * fields at 1 to 22, and subdeptlink at SUBDEPTLINK_ID. CheckAndCreateDB should run before these
 * calls, so the table exists before anything is written to it.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.contentprovider.JMemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CalcDetailDB extends MyDBHelper {
	
	final Uri CALCDTL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"),
			  							   "dtlcalc"); 
	
	DetailDB    DetailRegData  = new DetailDB();
	
	public final String KEY_SUBDEPTLINK = "subdeptlink";
	
	/**
	 * Cursor index of the subdeptlink column, read apart from the block of columns 1 to 22 that
	 * GetDetailFromCursor reads in order.
	 */
	public final int    SUBDEPTLINK_ID    		= 24;
	
	public CalcDetailDB() {
		DBContext = MainActivity.getMainContext();
	}

	public CalcDetailDB(Context NewContext) {
		DBContext = NewContext;		
	}
	
	// Eventuelle Erstellung der Datenbank und Filter
	@SuppressWarnings("deprecation")
	public void CheckAndCreateDB() {
		
    	Cursor 	        DataCursor = null;
		final String   	ONLY_PGM[] = {KEY_SUBDEPTLINK};

		// The query asks only for the subdeptlink column, sorted by it. An SQLException here is
		// taken to mean the table is not there, and the local JMemProvider is then asked to create
		// a database with the arguments 301 and 0.
		try {
    		DataCursor = GetSortetString(CALCDTL_URI, ONLY_PGM, KEY_SUBDEPTLINK, null, true);
    	}
    	catch (SQLException e) {
	    	ContentProviderClient client = DBContext.getContentResolver().
    			acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");

	    	// The cast works only when the provider runs in this process, because
	    	// getLocalContentProvider hands back the provider object itself.
	    	JMemProvider  SysProvider = (JMemProvider) client.getLocalContentProvider();
	    	SysProvider.CreateNewDatabase(301,0);
	    	// The client is released straight after the create call so it does not stay acquired.
	    	client.release();
    	}
		
    	// DataCursor stays null when the query threw, so it is closed only when the query
    	// succeeded.
    	if (DataCursor != null) 
    		DataCursor.close();	
    	
    	return;
	}
	
	/**
	 * Converts the details in iteration order into an array and sends them in one bulk insert; an
	 * empty list gives an empty array.
	 */
	public void SaveDetailData(List<EDetailReg> SaveDetails) {
		ContentValues ContentData [];
		
        Iterator<EDetailReg>      ite;
        int         i;

	    ite = SaveDetails.iterator();

		// The array is sized to the list, so index i follows the iterator one to one and each slot
		// is filled.
		ContentData = new ContentValues[SaveDetails.size()];
        i = 0;
    	while(ite.hasNext()) {
    		ContentData[i++] = CreateContentDetailData(ite.next());                 
    	}
	 
    	BulkInsert(CALCDTL_URI,ContentData);
			
		return;
	}

	/**
	 * Wraps a single detail in a one-element array so it goes through the same bulk-insert path as
	 * a list.
	 */
	public void SaveDetailData(EDetailReg SaveDetails) {
		ContentValues ContentData [] = new ContentValues[1];
		
		ContentData[0] = CreateContentDetailData(SaveDetails);
	 
    	BulkInsert(CALCDTL_URI,ContentData);
			
		return;
	}
	
	/**
	 * Builds one CalcDetail per row through GetDetailFromCursor, in cursor order.
	 */
	public List<CalDetailFile.CalcDetail> GetDetailData() {
		List<CalDetailFile.CalcDetail> 	CalcDetails = new ArrayList<CalDetailFile.CalcDetail>();
		Cursor 		   		DataCursor;
	 
		DataCursor = getAllTitles(CALCDTL_URI);
		if (DataCursor.moveToFirst()) {
			do {
				CalcDetails.add(GetDetailFromCursor(DataCursor));            	
			} while (DataCursor.moveToNext());
		}
		if (!DataCursor.isClosed())
			DataCursor.close();
		
		return CalcDetails;
	}
    
    /**
     * Deletes the row whose KEY_ROWID equals RecNo and returns the helper's success flag.
     */
    public boolean DelDetailData(int RecNo) {
		return deleteTitleEqual(CALCDTL_URI,RecNo,KEY_ROWID) ? true : false;
    }
			 			    	
	/**
	 * check_id comes from the current register's global index and not from Detail.RegID. Numeric
	 * fields are stored with toFormatedString using width 20 for pgm and status and width 21 for
	 * the amounts, and GetDetailFromCursor reads them back from blobs in the same columns.
	 */
	public ContentValues CreateContentDetailData(EDetailReg Detail) {
		ContentValues ContentData = new ContentValues();
		
		ContentData.put("check_id", 		CurrentReg.GlobalIndex.CheckID);
		ContentData.put("check_no", 		Detail.CheckNo.toString(12));
		ContentData.put("funccode", 	Detail.FunctionCode);
		ContentData.put("dtltype", 		Detail.DtlType);
		ContentData.put("randomcode",	Detail.RndCode);
		ContentData.put("itemname", 	Detail.ItemName);
		
		ContentData.put(KEY_SUBDEPTLINK, 	Detail.SubdeptLink);
		
		ContentData.put("deptlink", 	Detail.DepartmenLink);
		ContentData.put("grouplink",	Detail.GroupLink);
		ContentData.put("pgm", 			Detail.PGM.toFormatedString(20));
		ContentData.put("status", 		Detail.Status.GetStatus().toFormatedString(20));
		ContentData.put("entry", 		Detail.Entry.toFormatedString(21));
		ContentData.put("quantity", 	Detail.Quantity.toFormatedString(21));
		ContentData.put("amount", 		Detail.Amount.toFormatedString(21));
		ContentData.put("price", 		Detail.Price.toFormatedString(21));
		ContentData.put("rate", 		Detail.Rate.toFormatedString(21));
		ContentData.put("discount", 	Detail.Discount.toFormatedString(21));
		ContentData.put("linkitem", 	Detail.LinkItemCt);
		ContentData.put("pricelevel", 	Detail.PriceSft);
		ContentData.put("itemlevel", 	Detail.ItemLevel);
		ContentData.put("linkfunc", 	Detail.LinkFuncCode);
		ContentData.put("linkrandom", 	Detail.LinkRndCode);
		// the text color column holds the mix & match id here
		ContentData.put("textcolor", 	Detail.MixMatchID);

		return ContentData;
	}
	
	/**
	 * Reverses CreateContentDetailData. Column 0 becomes DBRecNo, and the formatted number columns
	 * are parsed back with fromFormatedString.
	 */
	public CalDetailFile.CalcDetail GetDetailFromCursor(Cursor Data) {
		CalDetailFile.CalcDetail	NewDetail = new CalDetailFile.CalcDetail();
		
		NewDetail.DBRecNo 	= Data.getInt(0);
	
		NewDetail.DetailData.RegID    	 	  = Data.getInt(1);
		NewDetail.DetailData.CheckNo.fromFormatedString(Data.getBlob(2));
		NewDetail.DetailData.FunctionCode = Data.getInt(3);
		NewDetail.DetailData.DtlType      = Data.getInt(4);
		NewDetail.DetailData.RndCode      = Data.getString(5);
		NewDetail.DetailData.ItemName     = Data.getString(6);
		
		NewDetail.DetailData.SubdeptLink  = Data.getString(SUBDEPTLINK_ID);
		
		NewDetail.DetailData.DepartmenLink = Data.getString(7);
		NewDetail.DetailData.GroupLink    = Data.getString(8);
		NewDetail.DetailData.PGM.fromFormatedString(Data.getBlob(9));
	
		// Status is parsed into a temporary EBCD first and then passed through SetStatus, because
		// it is stored only through GetStatus and SetStatus.
		EBCD	Status = new EBCD();
		Status.fromFormatedString(Data.getBlob(10));
		NewDetail.DetailData.Status.SetStatus(Status);

		NewDetail.DetailData.Entry.fromFormatedString(Data.getBlob(11));
		NewDetail.DetailData.Quantity.fromFormatedString(Data.getBlob(12));
		NewDetail.DetailData.Amount.fromFormatedString(Data.getBlob(13));
		NewDetail.DetailData.Price.fromFormatedString(Data.getBlob(14));
		NewDetail.DetailData.Rate.fromFormatedString(Data.getBlob(15));
		NewDetail.DetailData.Discount.fromFormatedString(Data.getBlob(16));
		NewDetail.DetailData.LinkItemCt   = Data.getInt(17);
		NewDetail.DetailData.ItemLevel    = Data.getInt(18);
		NewDetail.DetailData.PriceSft     = Data.getInt(19);
		NewDetail.DetailData.LinkFuncCode = Data.getInt(20);
		NewDetail.DetailData.LinkRndCode  = Data.getString(21);
		// Column 22 is where this table keeps the value written under textcolor.
		NewDetail.DetailData.MixMatchID   = Data.getInt(22);

		return NewDetail;
	}
}
