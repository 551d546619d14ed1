/*
 * Keeps the detail records of a check in the savedtl table of the check-tracking provider and
 * reads them back. Conversion between EDetailReg and row values is delegated to a DetailDB, and
 * the query, delete and bulk-insert calls to helpers of MyDBHelper. ClearDetailData and
 * GetLostDetails both match the check_no column against the check number formatted with
 * EIndexReg.CheckNoLen(), so they select the same rows.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LostDetailDB extends MyDBHelper {
	
	/**
	 * The savedtl path on the same provider authority as the main index table.
	 */
	final Uri LOSTDTL_URI 
				= Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "savedtl");
	
	/**
	 * Used only to convert detail records to row values and back.
	 */
	DetailDB DetailRegData = new DetailDB();

	
    // ***************************************************************************
	// DataBase Constructor
    // ***************************************************************************
    public LostDetailDB(Context context) 
    {
    	// DBContext is not declared in this class; the helper calls below use it through the
    	// resolver.
    	DBContext = context;
    }
    
    // ***************************************************************************
	// DataBase Constructor
    // ***************************************************************************
    public LostDetailDB() 
    {
    	// Takes the context from MainActivity.getMainContext() instead of from a parameter.
    	DBContext = MainActivity.getMainContext();
    }
   
    
    // ..................................................................................................................
    // Lösche alle Kassen Beleg Detail Daten für eine Kassenbelegnummer
    // ..................................................................................................................
    public void ClearDetailData(EBCD CheckNo)
    {
    	deleteStringTitle(LOSTDTL_URI, CheckNo.toString(EIndexReg.CheckNoLen()), "check_no");
    }
   	
    // ..................................................................................................................
    // Löschen der Datenbank
    // ..................................................................................................................
    public void ClearDataBase()
    {
    	// Passes no selection, so the delete targets every row of the savedtl table, not just one
    	// check's.
    	DBContext.getContentResolver().delete(LOSTDTL_URI, null, null);
    }
    
    // ..................................................................................................................
    // Speichere alle Detail Daten für einen Kassenbeleg
    // ..................................................................................................................
    public void SaveDetailData(List<EDetailReg> SaveDetails)
    {
    	Iterator<EDetailReg> ite = SaveDetails.iterator();
    	// One array slot per record. All records are converted before the single BulkInsert, so an
    	// exception during conversion prints its stack trace and none of them is inserted.
    	ContentValues[] ContentData = new ContentValues[SaveDetails.size()];
    	int i=0;

    	// ----------------------------------------------------------
    	// Alle Events gesammelt schreiben
    	// ----------------------------------------------------------
    	try 
    	{
    		while( ite.hasNext() )
			{
				EDetailReg DetailRecord = ite.next();
				ContentData[i++] = DetailRegData.CreateContentDetailData(DetailRecord);
			}
			BulkInsert(LOSTDTL_URI, ContentData);
		} 
    	catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
    
    // ..................................................................................................................
    // Lese alle verlorenen Detail Daten für einen Kassenbeleg
    // ..................................................................................................................
	public List<EDetailReg> GetLostDetails(EBCD CheckNo)
    {
    	List<EDetailReg> LostDetails = new ArrayList<EDetailReg>();

		// Each matching row becomes a fresh EDetailReg through DetailDB.GetDetailFromCursor, in
		// cursor order. An empty list is returned when no row matches.
		Cursor DataCursor = SearchStringTitle(LOSTDTL_URI, CheckNo.toString(EIndexReg.CheckNoLen()), "check_no", null, true);
		if( DataCursor.moveToFirst() )
		{
    		do
    		{
    			EDetailReg NewData = new EDetailReg();
    			NewData = DetailRegData.GetDetailFromCursor(NewData, DataCursor);
    			LostDetails.add(NewData);
    			
    		} while( DataCursor.moveToNext() );

		}
		
		if( DataCursor != null || !DataCursor.isClosed() )
		{
			DataCursor.close();
		}

    	return LostDetails;
    }
    
}
