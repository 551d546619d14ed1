/*
 * Reads and writes print rows in the receipt content provider's "print" table, where every row
 * carries the job number in "printid". Producers store a job's rows with PutDetailData before
 * queuing it, and readers fetch them by the same number. GetAllServerPrintData also replaces rows
 * that hold a TSE QR marker with lines generated from the transaction data found in that marker.
 */
package de.gartemex.android.cashreg.print;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class PrintBuffer {
/**
 * All methods go through this content URI, so every read, insert and delete targets the same
 * provider table.
 */
final Uri PRINT_URI = Uri.withAppendedPath(Uri
        .parse("content://de.gartemex.android.cashreg.receiptprovider"), "print");

/**
 * Returns the open cursor itself, so the caller must close it.
 */
public Cursor GetPrintData(int PrintID){
	
	String where = "printid =? ";
	String[] whereArgs = new String[] { String.valueOf(PrintID) };
	return MainActivity.getMainContext().getContentResolver().query(PRINT_URI, null, where, whereArgs, null);
}

/**
 * Rows are returned in the order the provider's cursor gives them, and an empty list is returned
 * when the job has no rows.
 */
public List<PrintBufferDB.PrintData> GetAllPrintData(int PrintID){
	
	String where = "printid =? ";
	String[] whereArgs = new String[] { String.valueOf(PrintID) };
	Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(PRINT_URI, null, where, whereArgs, null);		
	List<PrintBufferDB.PrintData> PrintData1 = new ArrayList <PrintBufferDB.PrintData>();
	if (DataCursor.moveToFirst())
	  {
       do 
         {
	       PrintBufferDB.PrintData PGMData = new PrintBufferDB.PrintData();
         PrintData1.add(PrintBufferDB.GetDetailFromCursor(PGMData, DataCursor));
	     } while (DataCursor.moveToNext()) ;
	  }  
	if (DataCursor != null || DataCursor.isClosed())
	  DataCursor.close();
	return PrintData1;
}

/**
 * Works like GetAllPrintData, except that a row containing the ESC "|##QR" marker is replaced, in
 * place, by the generated TSE lines.
 */
public List<PrintBufferDB.PrintData> GetAllServerPrintData(int PrintID, String PrinterName){
	
	String where = "printid =? ";
	String[] whereArgs = new String[] { String.valueOf(PrintID) };
	Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(PRINT_URI, null, where, whereArgs, null);		
	List<PrintBufferDB.PrintData> PrintData1 = new ArrayList <PrintBufferDB.PrintData>();
	if (DataCursor.moveToFirst())
	  {
       do 
         {
	       PrintBufferDB.PrintData PGMData = new PrintBufferDB.PrintData();
         PGMData = PrintBufferDB.GetDetailFromCursorForServer(PGMData, DataCursor);
         // we check here if Print TSE Value to Printer
         if (PGMData.Data2Print.toString().contains("\u001b|##QR"))
         {
        	// Reading starts at index 6, just past the six-character marker when the marker opens
        	// the data. Characters before ';' form the transaction number and those after it form
        	// the time, up to '%' or index 255. For example, ESC "|##QR42;abc%" gives "42" and
        	// "abc".
        	int z = 6;
        	StringBuffer TransNum = new StringBuffer();
        	StringBuffer TransTime = new StringBuffer();
        	boolean IsFirst = true;
        	while (z < 255)
        	{
        		if (PGMData.Data2Print.charAt(z) == ';') 
        			IsFirst = false;
        		else
        		if (PGMData.Data2Print.charAt(z) == '%') 
        			break;
        		else
        		if (IsFirst)
        			TransNum.append(PGMData.Data2Print.charAt(z));
        		else
        			TransTime.append(PGMData.Data2Print.charAt(z));
        	  z++;	
        	}
        	LogCat.LogInfo("TSECode Printing :"+TransNum);
        	PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        	PrinterTypeData = new PrinterDB().GetPrinterByName(PrinterName, PrinterTypeData);
        	// Integer.valueOf throws NumberFormatException if the collected transaction number is
        	// empty or not numeric.
        	OutString WormString = WormAPI.GenerateTSEValueString(Integer.valueOf(TransNum.toString()), TransTime.toString(), PrinterTypeData.PrinterType);
        	 // GetString is 1-based here. Each generated line becomes its own row with the
        	 // original printer and job number, so the lines keep their place in the job.
        	 for (int n=1;n<=WormString.GetUsedLines();n++)
             {             		// its in the Buffer for Print, Now create one Database Entry
                PrintBufferDB.PrintData TSEData = new PrintBufferDB.PrintData();
                TSEData.PrinterNo = PGMData.PrinterNo;
                TSEData.PrintID   = PGMData.PrintID;
             	TSEData.Data2Print.append(WormString.GetString(n));
             	PrintData1.add(TSEData);        			        		
             }        			   
         }
         else
	       PrintData1.add(PGMData);
	     } while (DataCursor.moveToNext()) ;
	  }  
	if (DataCursor != null || DataCursor.isClosed())
	  DataCursor.close();
	
	
	return PrintData1;
}


/**
 * Returns the number of rows the provider deleted for the job.
 */
public long DeletePrintData(int PrintID){
	String where = "printid =? ";
	String[] whereArgs = new String[] { String.valueOf(PrintID) };
	   return MainActivity.getMainContext().getContentResolver().delete(PRINT_URI, where, whereArgs);
}

/**
 * Returns true whatever the insert does, because the insert result is not checked.
 */
public boolean PutDetailData(PrintBufferDB.PrintData PrintData){
	  boolean Success = true;
		MainActivity.getMainContext().getContentResolver().insert(PRINT_URI, PrintBufferDB.CreateContentPrintData(PrintData));
  return Success;
}

/**
 * All rows go in one bulkInsert call, with the array sized to the list. The method always returns
 * true.
 */
public boolean PutDetailData(List<PrintBufferDB.PrintData> Data2Print){
	ContentValues[] ContentData = new ContentValues[Data2Print.size()];
	int i = 0;
	for (PrintBufferDB.PrintData DetailData : Data2Print)
		ContentData[i++] = PrintBufferDB.CreateContentPrintData(DetailData);

	MainActivity.getMainContext().getContentResolver().bulkInsert(PRINT_URI, ContentData);
	
return true;
}


}
