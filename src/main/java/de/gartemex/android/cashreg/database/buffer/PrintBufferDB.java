/*
 * Converts print-spool rows to and from PrintData holders. CreateContentPrintData turns a holder
 * into ContentValues keyed by the column names below, and the two cursor readers fill a holder by
 * fixed column positions. The readers append text rather than replace it, so each call needs a
 * fresh or cleared holder.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class PrintBufferDB
{

	public static final String KEY_ROWID = "_id";
	
	public static final String KEY_PRINTID = "printid";
	
	public static final String KEY_PRINTERNO = "printno";
	
	public static final String KEY_PRINTDATA = "printdata";

	
	/**
	 * Cursor positions, with position 0 holding _id, which neither reader reads; a cursor must
	 * list its columns in this order.
	 */
	public static final int PRINTSPOOL_ID = 1;
	
	public static final int PRINTERNO_ID = 2;
	
	public static final int PRINTDATA_ID = 3;

	public static class PrintData  implements Serializable
	{
    	/** Enable java to transform objects in streams */
    	private static final long serialVersionUID = 1L;	
		
		public int PrintID = 0;
		
		public int PrinterNo = 0;
		
		public StringBuffer Data2Print		= new StringBuffer(80);
		
		
		public PrintData()
		{
			PrintID = 0;
			
			PrinterNo = 0;
			
			// The buffer is already empty here; this only restates the reset alongside the other
			// fields.
			Data2Print.setLength(0);
		}
	}
	

	public static ContentValues CreateContentPrintData(PrintData Data)
	{
		ContentValues    ContentData = new ContentValues();
		
		ContentData.put(KEY_PRINTID, Data.PrintID);
		
		ContentData.put(KEY_PRINTERNO, Data.PrinterNo);
		
		ContentData.put(KEY_PRINTDATA, Data.Data2Print.toString());
		
		return(ContentData);
	}
	
	
	/**
	 * Appends the row's text to whatever Data2Print already holds, so reusing one holder across
	 * rows joins their texts.
	 */
	public static PrintData GetDetailFromCursor(PrintData PrintDetail, Cursor CursorData)
	{
		PrintDetail.PrintID		 = CursorData.getInt(PRINTSPOOL_ID);
		
		PrintDetail.PrinterNo    = CursorData.getInt(PRINTERNO_ID);
		
		PrintDetail.Data2Print.append(CursorData.getString(PRINTDATA_ID));
		
		// Adds a newline only when the buffer is longer than 4 characters: "ABCDE" becomes
		// "ABCDE\n", while "ABC" stays unchanged. The length counts any text already in the
		// holder.
		if (PrintDetail.Data2Print.length() > 4)
		{
			PrintDetail.Data2Print.append("\n");
		}
		
		return(PrintDetail);
	}
	

	/**
	 * Fills the holder the same way but never adds a newline.
	 */
	public static PrintData GetDetailFromCursorForServer(PrintData PrintDetail, Cursor CursorData)
	{
		PrintDetail.PrintID		 = CursorData.getInt(PRINTSPOOL_ID);
		
		PrintDetail.PrinterNo    = CursorData.getInt(PRINTERNO_ID);
		
		PrintDetail.Data2Print.append(CursorData.getString(PRINTDATA_ID));
		
		return(PrintDetail);
	}
	
}
