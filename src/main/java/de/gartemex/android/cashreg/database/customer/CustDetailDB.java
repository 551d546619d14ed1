/*
 * Reads and writes a register check's per-customer detail rows through the content provider at
 * CUSTDETAIL_URI. CreateContentDetailData turns an EDetailReg and its EIndexReg into
 * ContentValues. It writes the check number, sequence number and customer index in the text forms
 * that the lookup methods later match on. GetDetailFromCursor reverses this by reading a full row
 * by fixed column position. The lookups filter by sequence number, record number or check number,
 * convert each row, close the cursor and, when asked, delete the same rows. UpgradeDetailDB probes
 * the table and asks the local CheckTracking provider to rebuild the database when the probe
 * throws.
 */
package de.gartemex.android.cashreg.database.customer;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.CheckTracking;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class CustDetailDB extends MyDBHelper 
{
	/**
	 * Uses the same authority that UpgradeDetailDB passes to acquireContentProviderClient, so the
	 * queries and the rebuild reach one provider.
	 */
	final Uri CUSTDETAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "custdetail");
	
	public final String KEY_ROWID 		= "_id";  
	public final String KEY_CHECKID 	= "check_id";
	public final String KEY_CHECKNO 	= "check_no";
	public final String KEY_FUNCCODE 	= "funccode";
	public final String KEY_DTLTYPE		= "dtltype";
	public final String KEY_RNDCODE 	= "randomcode";
	public final String KEY_ITEMNAME 	= "itemname";
	public final String KEY_DEPTLINK 	= "deptlink";
	public final String KEY_GROUPLINK 	= "grouplink";
	public final String KEY_PGM 			= "pgm";
	public final String KEY_STATUS 		= "status";
	public final String KEY_ENTRY 		= "entry";
	public final String KEY_QUANTITY  	= "quantity";
	public final String KEY_AMOUNT  		= "amount";
	public final String KEY_PRICE   		= "price";
	public final String KEY_RATE  		= "rate";
	public final String KEY_DISCOUNT  	= "discount";
	public final String KEY_LINKITEM  	= "linkitem";
	public final String KEY_ITEMLEVEL 	= "itemlevel";
	public final String KEY_PRICELEVEL 	= "pricelevel";
	public final String KEY_LINKFUNC 	= "linkfunc";
	public final String KEY_LINKRANDOM 	= "linkrandom";
	public final String KEY_TEXTCOLOR 	= "textcolor";
	public final String KEY_BACKCOLOR 	= "backcolor";
	public final String KEY_ORDERLINK 	= "orderlink";
	public final String KEY_PRCLVLLINK 	= "prclvllink";
	public final String KEY_FUTURE1 		= "future1";	// Discount counter
	public final String KEY_FUTURE2 		= "future2";  
	/**
	 * The subdepartment link, mix-and-match ID and customer index live in the spare future3,
	 * future6 and future7 columns; the constant names give their meaning and the strings give the
	 * real column names.
	 */
	public final String KEY_SUBDEPTLINK = "future3";
	public final String KEY_FUTURE4 		= "future4"; 
	public final String KEY_FUTURE5 		= "future5";
	public final String KEY_MIXMATCHID	= "future6";
	public final String KEY_CUSTINDEX		= "future7";
	public final String KEY_CURCLERK		= "cur_clerk";
	public final String KEY_CONSEQNO  	= "conseqno";
	public final String KEY_UTCTIME 		= "utc_time";
	public final String KEY_WEEKDAY 		= "weekday";
	public final String KEY_DATE 			= "date";
	public final String KEY_TIME 			= "time";
	
	/**
	 * Zero-based positions of each column in a row fetched with a null projection, used by
	 * GetDetailFromCursor. They follow the order of the KEY_ names after _id, so adding or
	 * reordering table columns means updating both lists together.
	 */
	public final int REGID_ID  		= 1;  
	public final int CHECKNO_ID  	= 2;
	public final int FUNCCODE_ID  	= 3;
	public final int DTLTYPE_ID		= 4;
	public final int RNDCODE_ID  		= 5;
	public final int ITEMNAME_ID  	= 6;
	public final int DEPTLINK_ID  	= 7;
	public final int GROUPLINK_ID  	= 8;
	public final int PGM_ID  			= 9;
	public final int STATUS_ID  		= 10;
	public final int ENTRY_ID  		= 11;
	public final int QUANTITY_ID 		= 12;
	public final int AMOUNT_ID 		= 13;
	public final int PRICE_ID   		= 14;
	public final int RATE_ID  			= 15;
	public final int DISCOUNT_ID  	= 16;
	public final int LINKITEM_ID  	= 17;
	public final int LEVEL_ID  		= 18;
	public final int PRICELEVEL_ID  	= 19;
	public final int LINKFUNC_ID  	= 20;
	public final int LINKRANDOM_ID 	= 21;
	public final int TEXTCOLOR_ID 	= 22;
	public final int BACKCOLOR_ID 	= 23;
	public final int ORDERLINK_ID 	= 24;
	public final int PRCLVLLINK_ID 	= 25;
	public final int FUTURE1_ID 		= 26;	// Discount counter
	public final int FUTURE2_ID 		= 27;  
	public final int SUBDEPTLINK_ID 	= 28;	// Subdepartment code
	public final int FUTURE4_ID	 	= 29; 
	public final int FUTURE5_ID 		= 30;
	public final int MIXMATCHID_ID 	= 31;	// Mix Or Match ID
	public final int CUSTINDEX_ID 	= 32;
	public final int CURCLERK_ID		= 33;
	public final int CONSEQNO_ID  	= 34;
	public final int UTCTIME_ID 		= 35;
	public final int DAYOFWEEK_ID 	= 36;
	public final int DATE_ID 			= 37;
	public final int TIME_ID 			= 38;

	/**
	 * The query and delete methods below call MainActivity.getMainContext() themselves; only
	 * UpgradeDetailDB uses the DBContext set here.
	 */
	public CustDetailDB() 
	{
		DBContext = MainActivity.getMainContext();
	}

	public CustDetailDB(Context NewContext) 
	{
		DBContext = NewContext;
	}
	
	public void UpgradeDetailDB()
	{
		// The probe asks for just the conseqno column; if the provider throws SQLException for it,
		// the catch block rebuilds the database.
		final String[] ONLY_PGM =  
		{
			KEY_CONSEQNO
     	};
			
		Cursor DataCursor = null;
		try
		{
			DataCursor = DBContext.getContentResolver().query(CUSTDETAIL_URI, ONLY_PGM, null, null, null);
		}
		catch(SQLException SqlErr)
		{
			LogCat.LogError("UpgradeCustDetailDB ");
			// getLocalContentProvider returns the provider object only when it runs in this
			// process, so the cast to CheckTracking depends on that. The client is released once
			// CreateNewDatabase returns.
			ContentProviderClient CntClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.checktracking");
			CheckTracking CheckTrkProvider = (CheckTracking)CntClient.getLocalContentProvider(); 
			CheckTrkProvider.CreateNewDatabase(201 ,0);
			CntClient.release();
		}
		
		// DataCursor stays null when the query threw, so only a successful probe has a cursor to
		// close.
		if(DataCursor != null)
		{
			DataCursor.close();
		}
	}

	/**
	 * Returns column 0 of each row whose conseqno contains the six-wide sequence text anywhere,
	 * because LIKE with % on both sides matches a substring rather than the whole field.
	 */
	public List<Integer> GetBackupItemsBySeqNo(EBCD SeqNo)
	{
		List<Integer> AllData = new ArrayList<Integer>();
		String where = KEY_CONSEQNO + " like '%"+ SeqNo.toString(6) + "%'";
		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CUSTDETAIL_URI, null, where, null, null);
		// Put all customer ID in a list
		if(DataCursor.moveToFirst())
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}
			while(DataCursor.moveToNext());
		}
		// close the cursor
		if( DataCursor != null || DataCursor.isClosed() == false)
		{
			DataCursor.close();
		}
		
		return AllData;
	}

	/**
	 * Reads one row through the helper's getTitle for RecNo; when the cursor has no row, the
	 * fresh, unfilled EDetailReg is returned rather than null.
	 */
	public EDetailReg GetDetailByRecNo(int RecNo) 
	{
		EDetailReg Detail = new EDetailReg();
		Cursor DataCursor = getTitle(CUSTDETAIL_URI,RecNo);
		if(DataCursor.moveToFirst())
		{
			Detail = GetDetailFromCursor(Detail, DataCursor);
		}
		
		// close the cursor
		if( DataCursor != null && DataCursor.isClosed() == false)
		{
			DataCursor.close();
		}
		return Detail;
	}

	/**
	 * Matches rows exactly on the customer index and the six-wide sequence text, the forms
	 * CreateContentDetailData writes from Index.CheckType and Index.SeqNo.toString(6). With
	 * DoDelete, rows are removed only after being copied into the list and the cursor closed, so
	 * the caller keeps the data it deleted. No match gives an empty list and deletes nothing.
	 */
	public List<EDetailReg> GetDetailDataBySeqNo(EBCD SeqNo, int CustIndexID, boolean DoDelete)
	{
		List<EDetailReg> Details = new ArrayList<EDetailReg>();
		String where = KEY_CUSTINDEX + " =? AND " + KEY_CONSEQNO + " =? "; 
		String[] whereArgs = new String[] { String.valueOf(CustIndexID), SeqNo.toString(6)};
		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CUSTDETAIL_URI, null, where, whereArgs, null);
		// Put all filtered data in list
		if(DataCursor.moveToFirst())
		{
			do
			{
				EDetailReg DtlData = new EDetailReg();
				DtlData = GetDetailFromCursor(DtlData, DataCursor);
				Details.add(DtlData);
			}
			while(DataCursor.moveToNext());
		}
		// close the cursor
		if( DataCursor != null && DataCursor.isClosed() == false)
		{
			DataCursor.close();
		}
		// Delete the data in list
		if(DoDelete)
		{
			MainActivity.getMainContext().getContentResolver().delete(CUSTDETAIL_URI, where, whereArgs);
		}
		return Details;
	}

	/**
	 * Example: a CheckNo of " 0042 " is trimmed to "0042" and ltrim strips it to "42". A stored
	 * check_no whose trimmed text is "000000000042" also becomes "42", so the row matches.
	 */
	public List<EDetailReg> GetDetailsByCheckNo( String CheckNo, int CustIndexID, boolean DoDelete)
	{
		List<EDetailReg> Details = new ArrayList<EDetailReg>();
		String where = KEY_CUSTINDEX + " =? AND ltrim(trim(" + KEY_CHECKNO + "), '0') = ltrim(?, '0')";
		// The check number is trimmed and compared without leading zeros, so a shorter number
		// matches the padded toString(12) text stored in check_no.
		String[] whereArgs = new String[] { String.valueOf(CustIndexID), CheckNo.trim()};
		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CUSTDETAIL_URI, null, where, whereArgs, null);
		// Put all filtered data in list
		if(DataCursor.moveToFirst())
		{
			do
			{
				EDetailReg DtlData = new EDetailReg();
				DtlData = GetDetailFromCursor(DtlData, DataCursor);
				Details.add(DtlData);
			}
			while(DataCursor.moveToNext());
		}
		// close the cursor
		if( DataCursor != null && DataCursor.isClosed() == false)
		{
			DataCursor.close();
		}
		// Delete the data in list
		if(DoDelete)
		{
			// The delete uses the same where clause and arguments as the query, so it removes the
			// rows just read for this customer index and check number.
			MainActivity.getMainContext().getContentResolver().delete(CUSTDETAIL_URI, where, whereArgs);
		}
		return Details;
	}

	/**
	 * Builds the insert values for one detail line. The check and sequence numbers come from the
	 * index record, not the detail, written with widths 12 and 6 so the lookups can match them.
	 * Register amounts and codes are stored as formatted text of width 20 or 21, which
	 * GetDetailFromCursor reads back with fromFormatedString.
	 */
	public ContentValues CreateContentDetailData(EDetailReg Detail, EIndexReg Index)
	{
		ContentValues ContentData = new ContentValues();
		// Shared scratch for both colors: Hex2Ascii fills the char array, and the buffer is
		// emptied between the text and background colors so the second value does not carry the
		// first.
		char[] CharBaseColor = new char[9];
		StringBuffer StringBaseColor = new StringBuffer(10);

		ContentData.put(KEY_CHECKID, Detail.RegID);
		ContentData.put(KEY_CHECKNO, Index.CheckNo.toString(12));
		ContentData.put(KEY_FUNCCODE, Detail.FunctionCode);
		ContentData.put(KEY_DTLTYPE, Detail.DtlType);
		ContentData.put(KEY_RNDCODE, Detail.RndCode.toString());
		ContentData.put(KEY_ITEMNAME, Detail.ItemName.toString());
		ContentData.put(KEY_DEPTLINK, Detail.DepartmenLink.toString());
		ContentData.put(KEY_GROUPLINK, Detail.GroupLink.toString());
		ContentData.put(KEY_PGM, Detail.PGM.toFormatedString(20));
		ContentData.put(KEY_STATUS, Detail.Status.GetStatus().toFormatedString(20));
		ContentData.put(KEY_ENTRY, Detail.Entry.toFormatedString(21));
		ContentData.put(KEY_QUANTITY, Detail.Quantity.toFormatedString(21));
		ContentData.put(KEY_AMOUNT, Detail.Amount.toFormatedString(21));
		ContentData.put(KEY_PRICE, Detail.Price.toFormatedString(21));
		ContentData.put(KEY_RATE, Detail.Rate.toFormatedString(21));
		ContentData.put(KEY_DISCOUNT, Detail.Discount.toFormatedString(21));
		ContentData.put(KEY_LINKITEM, Detail.LinkItemCt);
		ContentData.put(KEY_PRICELEVEL, Detail.PriceSft);
		ContentData.put(KEY_ITEMLEVEL, Detail.ItemLevel);
		ContentData.put(KEY_LINKFUNC, Detail.LinkFuncCode);
		ContentData.put(KEY_LINKRANDOM, Detail.LinkRndCode);
		ContentData.put(KEY_ORDERLINK, Detail.OrderChgLink);
		ContentData.put(KEY_PRCLVLLINK, Detail.PrcLvlLink);
		ContentData.put(KEY_FUTURE1, Detail.DiscCounter);
		ContentData.put(KEY_FUTURE2, Detail.Future2);
		ContentData.put(KEY_SUBDEPTLINK, Detail.SubdeptLink);
		ContentData.put(KEY_CONSEQNO, Index.SeqNo.toString(6));
		// The index's CheckType becomes the customer index column, the CustIndexID that
		// GetDetailDataBySeqNo and GetDetailsByCheckNo filter on.
		ContentData.put(KEY_CUSTINDEX, Index.CheckType);
		ContentData.put(KEY_DATE, Index.Date);
		ContentData.put(KEY_TIME, Index.Time);
		ContentData.put(KEY_MIXMATCHID, Detail.MixMatchID);
		// Text color
		Library.Hex2Ascii(Detail.KeyTextColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ContentData.put(KEY_TEXTCOLOR, StringBaseColor.toString());
		// Back color
		StringBaseColor.delete(0, StringBaseColor.length());
		Library.Hex2Ascii(Detail.KeyBackGround, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ContentData.put(KEY_BACKCOLOR, StringBaseColor.toString());
		// Current clerk number
		ContentData.put(KEY_CURCLERK, Detail.ClerkNo.toFormatedString(21));
		return ContentData;
	}

	/**
	 * Fills the given object from the cursor's current row by fixed position and returns that same
	 * object. The cursor must already sit on a row of a full-column query, or the positions point
	 * at the wrong columns. RegID comes from check_id, the column written from Detail.RegID.
	 */
	public EDetailReg GetDetailFromCursor(EDetailReg NewDetail, Cursor DetailData)
	{
		NewDetail.RegID = DetailData.getInt(REGID_ID);
		NewDetail.CheckNo.fromFormatedString(DetailData.getBlob(CHECKNO_ID));
		NewDetail.FunctionCode = DetailData.getInt(FUNCCODE_ID);
		NewDetail.DtlType = DetailData.getInt(DTLTYPE_ID);
	
		NewDetail.RndCode = DetailData.getString(RNDCODE_ID);
		NewDetail.ItemName = DetailData.getString(ITEMNAME_ID);
		NewDetail.DepartmenLink = DetailData.getString(DEPTLINK_ID);
		NewDetail.GroupLink = DetailData.getString(GROUPLINK_ID);
		
		NewDetail.PGM.fromFormatedString(DetailData.getBlob(PGM_ID));
		// Status goes through a temporary EBCD into SetStatus, mirroring the
		// GetStatus().toFormatedString(20) used when writing.
		EBCD Status = new EBCD();
		Status.fromFormatedString(DetailData.getBlob(STATUS_ID));
		NewDetail.Status.SetStatus(Status);
		NewDetail.Entry.fromFormatedString(DetailData.getBlob(ENTRY_ID));
		NewDetail.Quantity.fromFormatedString(DetailData.getBlob(QUANTITY_ID));
		
		NewDetail.Amount.fromFormatedString(DetailData.getBlob(AMOUNT_ID));
		NewDetail.Price.fromFormatedString(DetailData.getBlob(PRICE_ID));
		NewDetail.Rate.fromFormatedString(DetailData.getBlob(RATE_ID));
		NewDetail.Discount.fromFormatedString(DetailData.getBlob(DISCOUNT_ID));
	
		NewDetail.LinkItemCt = DetailData.getInt(LINKITEM_ID);
		NewDetail.ItemLevel = DetailData.getInt(LEVEL_ID);
		NewDetail.PriceSft = DetailData.getInt(PRICELEVEL_ID);
		NewDetail.LinkFuncCode = DetailData.getInt(LINKFUNC_ID);
		NewDetail.LinkRndCode =  DetailData.getString(LINKRANDOM_ID);
		NewDetail.OrderChgLink = DetailData.getString(ORDERLINK_ID);
		NewDetail.PrcLvlLink = DetailData.getString(PRCLVLLINK_ID);
		NewDetail.DiscCounter = DetailData.getString(FUTURE1_ID);
		NewDetail.Future2 = DetailData.getString(FUTURE2_ID);
		NewDetail.SubdeptLink = DetailData.getString(SUBDEPTLINK_ID);
		NewDetail.Date = DetailData.getString(DATE_ID) ;
		NewDetail.Time = DetailData.getString(TIME_ID) ;
		NewDetail.SeqNo.fromFormatedString(DetailData.getBlob(CONSEQNO_ID));
		// Text color in string format but it must be hexadecimal format
		NewDetail.KeyTextColor = Library.Ascii2Hex(DetailData.getBlob(TEXTCOLOR_ID));
		// Back color in string format but it must be hexadecimal format
		NewDetail.KeyBackGround=  Library.Ascii2Hex(DetailData.getBlob(BACKCOLOR_ID));
		NewDetail.ClerkNo.fromFormatedString(DetailData.getBlob(CURCLERK_ID));
		NewDetail.MixMatchID = DetailData.getInt(MIXMATCHID_ID);
		return NewDetail;
	}
}
