/*
 * Buffers discount detail lines in the dtldisc table of the in-memory content provider, following
 * the same pattern as the calculation buffer. EDetailReg entries become ContentValues and are
 * saved with one bulk insert, then read back row by row into CalDetailFile.CalcDetail. Unlike the
 * calculation buffer, check_id comes from the detail's own RegID. The text and background colors
 * are also kept, turned into ASCII text with Library.Hex2Ascii on write and back with
 * Library.Ascii2Hex on read. Rows can be deleted one at a time by row id or all together.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CalcDiscountDB extends MyDBHelper {
	
	final Uri CALCDTL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"),
			  							   "dtldisc"); 
	
	DetailDB    DetailRegData  = new DetailDB();
	
	public final String KEY_SUBDEPTLINK = "subdeptlink";
	
	/**
	 * Cursor index of the subdeptlink column, read apart from the block of columns 1 to 22.
	 */
	public final int    SUBDEPTLINK_ID    		= 24;

	public CalcDiscountDB() {
		DBContext = MainActivity.getMainContext();
	}

	public CalcDiscountDB(Context NewContext) {
		DBContext = NewContext;		
	}
	
	/**
	 * Builds an array the size of the list, fills it in iteration order and sends everything in
	 * one bulk insert.
	 */
	public void SaveDetailData(List<EDetailReg> SaveDetails) {
		ContentValues ContentData [];
		
        Iterator<EDetailReg>      ite;
        int         i;

	    ite = SaveDetails.iterator();

		ContentData = new ContentValues[SaveDetails.size()];
        i = 0;
    	while(ite.hasNext()) {
    		ContentData[i++] = CreateContentDetailData(ite.next());                 
    	}
	 
    	BulkInsert(CALCDTL_URI,ContentData);
			
		return;
	}
	
	/**
	 * Reads every row of the discount table and converts each one with GetDetailFromCursor.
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
		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();
		
		return CalcDetails;
	}
    
	/**
	 * Deletes the single row whose KEY_ROWID equals RecNo.
	 */
	@SuppressWarnings("deprecation")
	public void DelDetailData(int RecNo) {

		deleteTitleEqual(CALCDTL_URI,RecNo,KEY_ROWID);

		return;
    }

	/**
	 * Deletes every row whose KEY_ROWID differs from 0, which empties the table as long as no row
	 * has id 0.
	 */
	@SuppressWarnings("deprecation")
	public void DelAllDetailData() {

    	deleteTitleNotEqual(CALCDTL_URI,0,KEY_ROWID);

		return;
    }
		
	/**
	 * The text fields are written through toString. The two key colors each go through a nine-char
	 * buffer and are stored as text under textcolor and backcolor.
	 */
	public ContentValues CreateContentDetailData(EDetailReg Detail) {
		ContentValues ContentData = new ContentValues();
		// Both colors reuse one char array and one StringBuffer, so the buffer must be emptied
		// between the two conversions.
		char    CharBaseColor[] = new char[9];
		StringBuffer StringBaseColor = new StringBuffer(10);
		
		ContentData.put("check_id", 		Detail.RegID);
		ContentData.put("check_no", 		Detail.CheckNo.toString(12));
		ContentData.put("funccode", 	Detail.FunctionCode);
		ContentData.put("dtltype", 		Detail.DtlType);
		ContentData.put("randomcode",	Detail.RndCode.toString());		
		ContentData.put("itemname", 	Detail.ItemName.toString());
		
		ContentData.put(KEY_SUBDEPTLINK, 	Detail.SubdeptLink.toString());
		
		ContentData.put("deptlink", 	Detail.DepartmenLink.toString());
		ContentData.put("grouplink",	Detail.GroupLink.toString());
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

		Library.Hex2Ascii(Detail.KeyTextColor,  CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ContentData.put("textcolor",StringBaseColor.toString());
		// Clearing the buffer here keeps backcolor from holding the text color's characters
		// followed by its own.
		StringBaseColor.delete(0, StringBaseColor.length());

		Library.Hex2Ascii(Detail.KeyBackGround,  CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		ContentData.put("backcolor",StringBaseColor.toString());

		return ContentData;
	}
	
	/**
	 * Mirrors CreateContentDetailData. Column 0 is the row id, columns 1 to 21 are the detail
	 * fields, and columns 22 and 23 hold the two colors.
	 */
	public CalDetailFile.CalcDetail GetDetailFromCursor(Cursor DetailData) {
		byte    CharBaseColor[];
		CalDetailFile.CalcDetail	NewDetail = new CalDetailFile.CalcDetail();
		
		NewDetail.DBRecNo = DetailData.getInt(0);
	
		NewDetail.DetailData.RegID    	 	  = DetailData.getInt(1);
		NewDetail.DetailData.CheckNo.fromFormatedString(DetailData.getBlob(2));
		NewDetail.DetailData.FunctionCode = DetailData.getInt(3);
		NewDetail.DetailData.DtlType      = DetailData.getInt(4);
		NewDetail.DetailData.RndCode      = DetailData.getString(5);
		NewDetail.DetailData.ItemName     = DetailData.getString(6);
		
		NewDetail.DetailData.SubdeptLink  = DetailData.getString(SUBDEPTLINK_ID);
		NewDetail.DetailData.DepartmenLink = DetailData.getString(7);
		NewDetail.DetailData.GroupLink    = DetailData.getString(8);
		NewDetail.DetailData.PGM.fromFormatedString(DetailData.getBlob(9));
	
		// Status is parsed into a temporary EBCD and applied with SetStatus, matching how it was
		// stored through GetStatus.
		EBCD	Status = new EBCD();
		Status.fromFormatedString(DetailData.getBlob(10));
		NewDetail.DetailData.Status.SetStatus(Status);

		NewDetail.DetailData.Entry.fromFormatedString(DetailData.getBlob(11));
		NewDetail.DetailData.Quantity.fromFormatedString(DetailData.getBlob(12));
		NewDetail.DetailData.Amount.fromFormatedString(DetailData.getBlob(13));
		NewDetail.DetailData.Price.fromFormatedString(DetailData.getBlob(14));
		NewDetail.DetailData.Rate.fromFormatedString(DetailData.getBlob(15));
		NewDetail.DetailData.Discount.fromFormatedString(DetailData.getBlob(16));
		NewDetail.DetailData.LinkItemCt   = DetailData.getInt(17);
		NewDetail.DetailData.ItemLevel    = DetailData.getInt(18);
		NewDetail.DetailData.PriceSft     = DetailData.getInt(19);
		NewDetail.DetailData.LinkFuncCode = DetailData.getInt(20);
		NewDetail.DetailData.LinkRndCode  = DetailData.getString(21);

		// The color text comes back as raw bytes and Library.Ascii2Hex turns it into the numeric
		// color kept on the detail.
		CharBaseColor		   = DetailData.getBlob(22);
		NewDetail.DetailData.KeyTextColor = Library.Ascii2Hex(CharBaseColor);
		CharBaseColor		   = DetailData.getBlob(23);
		NewDetail.DetailData.KeyBackGround = Library.Ascii2Hex(CharBaseColor);
		
		return NewDetail;
	}
}
