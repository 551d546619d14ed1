/*
 * Converts check index records between the EIndexReg structure and rows of the check-tracking
 * content providers, and migrates their index tables. CreateContentIndexData maps each field to a
 * named column. GetIndexFromCursor reads the fields back by fixed column position and falls back
 * to defaults for columns an older table lacks. The upgrade methods probe for a newer column by
 * querying just that column. When the probe throws SQLException, they read every row through
 * GetIndexFromCursor, have the provider recreate its database, and bulk-insert the rows through
 * CreateContentIndexData, so old rows reach the new layout with defaults in the new columns.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;

import de.gartemex.android.cashreg.contentprovider.CheckTracking;
import de.gartemex.android.cashreg.contentprovider.ExtCheckTracking;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IndexDB {

	/**
	 * Column names used in this class only by CreateContentIndexData when writing rows; reading
	 * ignores them and uses the positions declared below, so each name and its position must
	 * describe the same column.
	 */
	private final String KEY_CHECKID 				= "check_id";
	private final String KEY_CHECKTYPE 				= "check_type";
	public final String KEY_CHECKNO 				= "check_no";
	private final String KEY_MCID 					= "mc_id";
	public 	final String KEY_CHECKSTS 				= "checksts";
	private final String KEY_CONSEQNO 				= "conseqno";
	private final String KEY_WEEKDAY 				= "weekday";
	private final String KEY_DATE 					= "date";
	private final String KEY_TIME 					= "time";
	private final String KEY_OPENCLERK 				= "open_clerk";
	private final String KEY_FIRSTCLERKK 			= "first_clerk";
	private final String KEY_CURCLERK 				= "cur_clerk";
	private final String KEY_OPENCT 				= "open_ct";
	private final String KEY_TLQUANTITY 			= "tl_quantity";
	private final String KEY_TLAMOUNT 				= "tl_amount";
	private final String KEY_TLDISCOUNT 			= "tl_discount";
	private final String KEY_STQUANTITY 			= "st_quantity";
	private final String KEY_STAMOUNT 				= "st_amount";
	private final String KEY_STDISCOUNT 			= "st_discount";
	private final String KEY_TAX1 					= "tax1";
	private final String KEY_TAX2 					= "tax2";
	private final String KEY_TAX3 					= "tax3";
	private final String KEY_TAX4 					= "tax4";
	private final String KEY_TAX5 					= "tax5";
	private final String KEY_TAX6 					= "tax6";
	private final String KEY_NO_TAX 				= "notax";
	private final String KEY_OPEN_MCID 				= "open_mc_id";
	private final String KEY_OPEN_CONSEQNO 			= "open_conseqno";
	private final String KEY_OPEN_DATE 				= "open_date";
	private final String KEY_OPEN_TIME 				= "open_time";
	private final String KEY_OPEN_WEEKDAY 			= "openweekday";
	private final String KEY_CHECKNAME 				= "checkname";
	private final String KEY_AGECTRL_18 			= "age_ctrl_18";
	private final String KEY_AGECTRL_16 			= "age_ctrl_16";
	private final String KEY_TRAINIGCLERK 			= "trainingclerk";
	private final String KEY_RCTCOUNTER 			= "rctcounter";
	private final String KEY_RCTNUMBER 				= "rctnumber";
	private final String KEY_STATUS 				= "status";
	private final String KEY_CUSTCT 				= "cust_ct";
	private final String KEY_CUSTNO 				= "cust_no";

	/**
	 * A table without these three columns is handled by a separate fallback in GetIndexFromCursor
	 * that sets all three to zero.
	 */
	private final String KEY_TRANSNUM 				= "transnum";
	private final String KEY_OPENTRANSTIME 			= "open_transtime";
	private final String KEY_TRANSTIME 				= "transtime";
	
	private final String KEY_BONPOS					= "bonpos";

	/**
	 * Zero-based cursor column positions read by GetIndexFromCursor; position 0 is never read.
	 * They assume a full-row cursor, as queried with a null projection, whose columns come in
	 * exactly this order.
	 */
	public final int CHECKID_ID 			= 1;
	final int CHECKTYPE_ID 			= 2;
	final int CHECKNO_ID 			= 3;
	final int MCID_ID 				= 4;
	public final int CHECKSTS_ID 			= 5;
	final int CONSEQNO_ID 			= 6;
	final int DAYOFWEEK_ID 			= 7;
	final int DATE_ID 				= 8;
	final int TIME_ID 				= 9;
	final int OPENCLERK_ID 			= 10;
	final int FIRSTCLERKK_ID 		= 11;
	public final int CURCLERK_ID 			= 12;
	final int OPENCT_ID 			= 13;
	final int TLQUANTITY_ID 		= 14;
	final int TLAMOUNT_ID 			= 15;
	final int TLDISCOUNT_ID 		= 16;
	final int STQUANTITY_ID 		= 17;
	final int STAMOUNT_ID 			= 18;
	final int STDISCOUNT_ID 		= 19;
	final int TAX1_ID 				= 20;
	final int TAX2_ID 				= 21;
	final int TAX3_ID 				= 22;
	final int TAX4_ID 				= 23;
	final int TAX5_ID 				= 24;
	final int TAX6_ID 				= 25;
	final int NOTAX_ID 				= 26;
	final int OPEN_MCID_ID 			= 27;
	final int OPEN_CONSEQNO_ID 		= 28;
	final int OPEN_DATE_ID 			= 29;
	final int OPEN_TIME_ID 			= 30;
	final int OPEN_DAYOFWEEK_ID 	= 31;
	final int CHECKNAME_ID 			= 32;
	final int AGECTRL_18_ID 		= 33;
	final int AGECTRL_16_ID 		= 34;
	final int TRAINING_ID 			= 35;
	final int RCTCOUNTER_ID 		= 36;
	final int RCTNUMBER_ID 			= 37;
	final int STATUS_ID 			= 38;
	final int CUSTCT_ID 			= 39;
	final int CUSTNO_ID 			= 40;
	/**
	 * Position 41 has no column name here and CreateContentIndexData writes no value for it; it
	 * lies between the customer and transaction columns, so adding or removing a column before it
	 * shifts every later position.
	 */
	public final int BUSY_FLAG_ID 			= 41;
	
	final int TRANSNUM_ID 			= 42;
	final int TRANOPENTIME_ID 		= 43;
	final int TRANSTIME_ID 			= 44;
	
	final int BonPOS_ID 			= 45;
	

	/**
	 * INDEX_URI addresses the main index table and SAVEDETAIL_URI the index table of the external
	 * check-tracking provider; both end in the path segment index.
	 */
	final Uri INDEX_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "index");
	final Uri SAVEDETAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.extchecktrack"), "index");

	// ..................................................................................................................
	// Erzeugen der Content Values für einen Index Record aus Dem Eintrage der gefüllten EIndexReg Struktur
	// ..................................................................................................................
	public ContentValues CreateContentIndexData(EIndexReg Index)
	{
		// Each EBCD field is written as formatted text, which GetIndexFromCursor reads back as a
		// blob and restores with fromFormatedString, so the two methods must agree on every
		// column.
		ContentValues ContentData = new ContentValues();

		ContentData.put(KEY_CHECKID, Index.CheckID);
		ContentData.put(KEY_CHECKTYPE, Index.CheckType);
		ContentData.put(KEY_CHECKNO, Index.CheckNo.toString(12));
		ContentData.put(KEY_MCID, Index.MCID.toString());
		ContentData.put(KEY_CHECKSTS, Index.CheckSTS);

		ContentData.put(KEY_CONSEQNO, Index.SeqNo.toString(6));
		ContentData.put(KEY_WEEKDAY, Index.DayOfWeek);
		ContentData.put(KEY_DATE, Index.Date.toString());
		ContentData.put(KEY_TIME, Index.Time.toString());

		ContentData.put(KEY_OPENCLERK, Index.OpenClerkNo.toString(8));
		// The first_clerk column receives LastClerkNo, and GetIndexFromCursor reads that same
		// column back into LastClerkNo, so the round trip keeps the value in place.
		ContentData.put(KEY_FIRSTCLERKK, Index.LastClerkNo.toString(8));
		ContentData.put(KEY_CURCLERK, Index.CurrentClerkNo.toString(8));

		ContentData.put(KEY_OPENCT, Index.OpenCt);
		ContentData.put(KEY_TLQUANTITY, Index.TLQuantity.toFormatedString(21));
		ContentData.put(KEY_TLAMOUNT, Index.TLAmount.toFormatedString(21));
		ContentData.put(KEY_TLDISCOUNT, Index.TLDiscount.toFormatedString(21));

		ContentData.put(KEY_STQUANTITY, Index.STQuantity.toFormatedString(21));
		ContentData.put(KEY_STAMOUNT, Index.STAmount.toFormatedString(21));
		ContentData.put(KEY_STDISCOUNT, Index.STDiscount.toFormatedString(21));

		ContentData.put(KEY_TAX1, Index.Tax1.toFormatedString(21));
		ContentData.put(KEY_TAX2, Index.Tax2.toFormatedString(21));
		ContentData.put(KEY_TAX3, Index.Tax3.toFormatedString(21));
		ContentData.put(KEY_TAX4, Index.Tax4.toFormatedString(21));
		ContentData.put(KEY_TAX5, Index.Tax5.toFormatedString(21));
		ContentData.put(KEY_TAX6, Index.Tax6.toFormatedString(21));
		ContentData.put(KEY_NO_TAX, Index.TaxFree.toFormatedString(21));

		ContentData.put(KEY_OPEN_MCID, Index.OpenMCID.toString());
		ContentData.put(KEY_OPEN_CONSEQNO, Index.OpenSeqNo.toString(6));
		ContentData.put(KEY_OPEN_DATE, Index.OpenDate.toString());
		ContentData.put(KEY_OPEN_TIME, Index.OpenTime.toString());
		ContentData.put(KEY_OPEN_WEEKDAY, Index.OpenDayOfWeek);

		ContentData.put(KEY_CHECKNAME, Index.CheckName.toString());
		ContentData.put(KEY_AGECTRL_18, Index.AgeCtrl_18);
		ContentData.put(KEY_AGECTRL_16, Index.AgeCtrl_16);

		// The boolean is stored as 1 or 0; on reading, only 1 counts as true.
		if( Index.IsTrainingClerk == true )
			ContentData.put(KEY_TRAINIGCLERK, 1);
		else
			ContentData.put(KEY_TRAINIGCLERK, 0);

		ContentData.put(KEY_RCTCOUNTER, Index.RctCounter);
		ContentData.put(KEY_RCTNUMBER, Index.RctNumber.toFormatedString(8));

		// With a null Status, the status column is left out of the values entirely rather than
		// written empty.
		if( Index.Status != null  )
			ContentData.put(KEY_STATUS, Index.Status.GetStatus().toFormatedString(20));

		ContentData.put(KEY_CUSTCT, Index.CustCt);
		ContentData.put(KEY_CUSTNO, Index.CustNumber);
		
		ContentData.put(KEY_TRANSNUM, (Long)Index.TransActionNumber);
		ContentData.put(KEY_TRANSTIME, (Long)Index.TransActionTime);
		ContentData.put(KEY_OPENTRANSTIME, (Long)Index.OpenTransActionTime);
		
		ContentData.put(KEY_BONPOS, Index.BonPosCt);
		
		return ContentData;
	}

	// ..................................................................................................................
	// Füllen des Records für einen Index Eintrag aus dem gelieferten Cursor und der Übergebnen Struktur
	// ..................................................................................................................
	public EIndexReg GetIndexFromCursor(EIndexReg NewIndex, Cursor IndexData)
	{
		// Fills the caller's object and returns it; the cursor must already stand on a row. Scalar
		// fields are replaced, while EBCD fields are filled in place through fromFormatedString,
		// so NewIndex must already hold those members.
		NewIndex.CheckID = IndexData.getInt(CHECKID_ID);
		NewIndex.CheckType = IndexData.getInt(CHECKTYPE_ID);
		NewIndex.CheckNo.fromFormatedString(IndexData.getBlob(CHECKNO_ID));
		NewIndex.MCID = IndexData.getString(MCID_ID);
		NewIndex.CheckSTS = IndexData.getInt(CHECKSTS_ID);

		NewIndex.SeqNo.fromFormatedString(IndexData.getBlob(CONSEQNO_ID));
		NewIndex.DayOfWeek = IndexData.getInt(DAYOFWEEK_ID);
		NewIndex.Date = IndexData.getString(DATE_ID);
		NewIndex.Time = IndexData.getString(TIME_ID);

		NewIndex.OpenClerkNo.fromFormatedString(IndexData.getBlob(OPENCLERK_ID));
		NewIndex.LastClerkNo.fromFormatedString(IndexData.getBlob(FIRSTCLERKK_ID));
		NewIndex.CurrentClerkNo.fromFormatedString(IndexData.getBlob(CURCLERK_ID));

		NewIndex.OpenCt = IndexData.getInt(OPENCT_ID);
		NewIndex.TLQuantity.fromFormatedString(IndexData.getBlob(TLQUANTITY_ID));
		NewIndex.TLAmount.fromFormatedString(IndexData.getBlob(TLAMOUNT_ID));
		NewIndex.TLDiscount.fromFormatedString(IndexData.getBlob(TLDISCOUNT_ID));

		NewIndex.STQuantity.fromFormatedString(IndexData.getBlob(STQUANTITY_ID));
		NewIndex.STAmount.fromFormatedString(IndexData.getBlob(STAMOUNT_ID));
		NewIndex.STDiscount.fromFormatedString(IndexData.getBlob(STDISCOUNT_ID));

		NewIndex.Tax1.fromFormatedString(IndexData.getBlob(TAX1_ID));
		NewIndex.Tax2.fromFormatedString(IndexData.getBlob(TAX2_ID));
		NewIndex.Tax3.fromFormatedString(IndexData.getBlob(TAX3_ID));
		NewIndex.Tax4.fromFormatedString(IndexData.getBlob(TAX4_ID));
		NewIndex.Tax5.fromFormatedString(IndexData.getBlob(TAX5_ID));
		NewIndex.Tax6.fromFormatedString(IndexData.getBlob(TAX6_ID));
		NewIndex.TaxFree.fromFormatedString(IndexData.getBlob(NOTAX_ID));

		NewIndex.OpenMCID = IndexData.getString(OPEN_MCID_ID);
		NewIndex.OpenSeqNo.fromFormatedString(IndexData.getBlob(OPEN_CONSEQNO_ID));
		NewIndex.OpenDate = IndexData.getString(OPEN_DATE_ID);
		NewIndex.OpenTime = IndexData.getString(OPEN_TIME_ID);
		NewIndex.OpenDayOfWeek = IndexData.getInt(OPEN_DAYOFWEEK_ID);


		NewIndex.CheckName = IndexData.getString(CHECKNAME_ID);
		NewIndex.AgeCtrl_18 = IndexData.getInt(AGECTRL_18_ID);
		NewIndex.AgeCtrl_16 = IndexData.getInt(AGECTRL_16_ID);

		// Any stored value other than 1 gives false.
		int Training = IndexData.getInt(TRAINING_ID);
		if( Training == 1 )
			NewIndex.IsTrainingClerk = true;
		else
			NewIndex.IsTrainingClerk = false;

		NewIndex.RctCounter = IndexData.getInt(RCTCOUNTER_ID);
		NewIndex.RctNumber.fromFormatedString(IndexData.getBlob(RCTNUMBER_ID));

		// If the table has fewer columns than these positions, the cursor throws
		// IllegalStateException. Every value in this block then falls back to a default, including
		// status and customer values already read. A table that has customer columns but no bonpos
		// column keeps its customer values and gets BonPosCt 1.
		try 
		{
			NewIndex.BusyFlag = IndexData.getInt(BUSY_FLAG_ID);

			// A fresh EBCD is filled from the blob and passed to SetStatus, so NewIndex.Status
			// must not be null.
			EBCD Status = new EBCD();
			Status.fromFormatedString(IndexData.getBlob(STATUS_ID));
			NewIndex.Status.SetStatus(Status);


			// ----------------------------------------------------------------
			// Customer Data lesen
			// ----------------------------------------------------------------
			NewIndex.CustCt = IndexData.getInt(CUSTCT_ID);
			NewIndex.CustNumber	= IndexData.getString(CUSTNO_ID);
			
			try
			{
				NewIndex.BonPosCt = IndexData.getInt(BonPOS_ID);
			} catch (IllegalStateException e)
			{
				NewIndex.BonPosCt = 1;
			}
		} catch (IllegalStateException e) 
		{
			LogCat.LogError("GetIndexFromCursor failed "+IndexData.getColumnCount());
			// Without position 41, the busy flag is taken from the last column instead; for a
			// cursor with 41 columns that is position 40.
			NewIndex.BusyFlag = IndexData.getInt(IndexData.getColumnCount()-1);
			EBCD Status = new EBCD();
			NewIndex.Status.SetStatus(Status);


			// ----------------------------------------------------------------
			// Customer Data vorbelegen
			// ----------------------------------------------------------------
			NewIndex.CustCt = 0;
			NewIndex.CustNumber	= " ";
			
			NewIndex.BonPosCt = 1;

		}
		// This block is independent of the one above. For example, a cursor with positions up to
		// 41 keeps its busy, status and customer values, sets BonPosCt to 1 and zeroes only the
		// three transaction values.
		try {
			// ----------------------------------------------------------------
			// Transaktionsdaten lesen
			// ----------------------------------------------------------------
			NewIndex.TransActionNumber =IndexData.getLong(TRANSNUM_ID);
			NewIndex.TransActionTime =IndexData.getLong(TRANSTIME_ID);
			NewIndex.OpenTransActionTime =IndexData.getLong(TRANOPENTIME_ID);

		} catch (IllegalStateException e) {
			NewIndex.TransActionNumber = 0;
			NewIndex.TransActionTime = 0;
			NewIndex.OpenTransActionTime = 0;
		}
		
		
		return NewIndex;
	}

	// ..................................................................................................................
	// Upgrade der Index DB
	// ..................................................................................................................
	public void UpgradeIndexDB(Context DBContext)
	{
		// Two probes run on every call, first for open_transtime and then for bonpos. When the
		// first probe rebuilds the table, the second probes the rebuilt one.
		Cursor DataCursor = null;
		
		//---- Testen ob Feld Open TransActionTime existiert
		String[] ONLY_PGM =
		{
			"open_transtime"
		};
		
		try 
		{
    	    // Only the SQLException branch migrates; when this query succeeds, its cursor is
    	    // simply closed below.
    	    DataCursor = DBContext.getContentResolver().query(INDEX_URI, ONLY_PGM,  null, null, null);
		} catch (SQLException e) 
		{
		    LogCat.LogError("UpgradeIndexDB ");
		    
			List<EIndexReg> AllData = new ArrayList<EIndexReg>();

			// *******************************************************************************
			//  Leeren Index / Buffer lesen
			// *******************************************************************************
    	    DataCursor = DBContext.getContentResolver().query(INDEX_URI, null,  null, null, null);
		    // Every row is read with a full projection, and GetIndexFromCursor's fallbacks zero
		    // the missing transaction columns. All rows must be in memory before the database is
		    // recreated.
		    if( DataCursor.moveToFirst() )
		    {
		    	do
		    	{
		    		EIndexReg NewDetail = new EIndexReg();
		    		AllData.add(GetIndexFromCursor(NewDetail, DataCursor));
		    	} while( DataCursor.moveToNext() );
		    }
			
			//---- Neue DB anlegen
			ContentResolver resolver = DBContext.getContentResolver();
			ContentProviderClient client = resolver
					.acquireContentProviderClient("de.gartemex.android.cashreg.checktracking"); // ContentProviderName
			// getLocalContentProvider returns the provider object only when it runs in this
			// process. The cast to CheckTracking is needed because CreateNewDatabase is not
			// reachable through ContentResolver.
			CheckTracking SysProvider = (CheckTracking) client.getLocalContentProvider();
			// The arguments differ from those in the bonpos branch below only in the second value.
			SysProvider.CreateNewDatabase(101, 0);
			client.release();

			int i=0;
			// One ContentValues per saved row, in cursor order. With no rows the bulk insert is
			// skipped and the debug line logs 0.
			ContentValues[] InsertData = new ContentValues[AllData.size()];

			// --------------------------------------------------------
			// Alle Events in neue Version schreiben
			// --------------------------------------------------------
			for(EIndexReg OldData : AllData )
			{
				InsertData[i] = new ContentValues();
				InsertData[i] = CreateContentIndexData(OldData);
				i++;
			}
			if( InsertData.length > 0)
			{
				// i is reused to hold the row count bulkInsert reports, which is what gets logged.
				i = DBContext.getContentResolver().bulkInsert(INDEX_URI, InsertData);
			}
			LogCat.LogDebug("BulkInsert = "+i);
			
		}
		
		if( DataCursor != null )
		{
			DataCursor.close();
		}
		
		//---- Testen ob Feld BonPOS existiert
		String[] BonIDPGM =
		{
			"bonpos"
		};
		
		try 
		{
    	    DataCursor = DBContext.getContentResolver().query(INDEX_URI, BonIDPGM,  null, null, null);
    	    // Only the column's existence matters, so the probe cursor is closed at once.
    	    if( DataCursor != null )
    	    {
    	    	DataCursor.close();
    	    }
		} catch (SQLException e) 
		{
			//---- Neue DB anlegen
			ContentResolver resolver = DBContext.getContentResolver();
			ContentProviderClient client = resolver
					.acquireContentProviderClient("de.gartemex.android.cashreg.checktracking"); // ContentProviderName
			CheckTracking SysProvider = (CheckTracking) client.getLocalContentProvider();
			// Unlike the open_transtime branch, no rows are read or reinserted here before or
			// after the database is recreated.
			SysProvider.CreateNewDatabase(101, 1);
			client.release();

		}
	}

	// ..................................................................................................................
	// Upgrade der Index DB auf der SD - KARTE
	// ..................................................................................................................
	public void UpgradeSaveIndexDB(Context DBContext)
	{
		// Same probe-and-rebuild as UpgradeIndexDB, keyed on bonpos, for the external provider's
		// index table. Nothing happens when no external card path is found. An
		// IllegalArgumentException from the probe is only printed, so that case ends without
		// migrating.
		int i;
		Cursor	DataCursor = null;
		List<EIndexReg> AllData = new ArrayList<EIndexReg>();
		
		//---- Testen ob Feld BonPOS existiert
		String[] ONLY_PGM =
		{
			"bonpos"
		};
		
	    SDCardLib SDCArd = new SDCardLib(DBContext);
	    String ExternPath;
	    String BackupPath;

		ExternPath = SDCArd.GetExternalSDCardPath();
		if( ExternPath == null )
			return;
		
		try 
		{
    	    DataCursor = DBContext.getContentResolver().query(SAVEDETAIL_URI, ONLY_PGM,  null, null, null);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (SQLException e) 
		{
			if( ExternPath != null )
			{
			    //---- Pfade für Datensicherung auf SD - Karte
				BackupPath = ExternPath + "//KlarCash//"+Build.MODEL.trim()+"//CheckTrack//";
				
				//----Verzeichnis anlegen, falls es nicht existiert
			    File LogDirectory = new File(BackupPath);
			    
			    //---- Prüfen, ob Verzeichnis existiert
			    if(!LogDirectory.exists())
			    {
			        //---- Verzeichnis anlegen, Rückkehr wenn Fehler
			        if(!LogDirectory.mkdirs())
			        	return;
			    } else
			    {
				    // A missing directory is created, and the method ends if that fails. An
				    // existing directory must hold only plain files: any subdirectory makes the
				    // method return before anything is read or deleted.
				    File[] filenames = LogDirectory.listFiles();
				    
				    for(File tmpf : filenames) 
				    {
				        if(tmpf.isFile()) 
				        {
				            
				        } else 
				        {
				        	return;
				        }

				    }
			    }
			}

		    try {
				// -----------------------------------------------------------------
				// Leeren Index / Buffer lesen
				// -----------------------------------------------------------------
		        LogCat.LogError("UpgradeSaveIndexDB ");
	    	    // All rows are read into memory first. If this read throws SQLException, the
	    	    // method returns before any backup file is deleted or the database is recreated.
	    	    DataCursor = DBContext.getContentResolver().query(SAVEDETAIL_URI, null,  null, null, null);
	    	    
			    if( DataCursor.moveToFirst() )
			    {
			    	do
			    	{
			    		EIndexReg NewDetail = new EIndexReg();
			    		AllData.add(GetIndexFromCursor(NewDetail, DataCursor));
			    	} while( DataCursor.moveToNext() );
			    }
						
			} catch (SQLException e1) 
			{
				return;
			}
			

			if( ExternPath != null )
			{
			    //---- Pfade für Datensicherung auf SD - Karte
				BackupPath = ExternPath + "//KlarCash//"+Build.MODEL.trim()+"//CheckTrack//";
				
			    // Every plain file in the backup directory is deleted and its name is logged;
			    // subdirectories were already ruled out by the check above.
			    File LogDirectory = new File(BackupPath);
			    
			    //---- Vorhandene Dateien im Verzeichnis löschen
			    if(LogDirectory.exists())
			    {
				    File[] filenames = LogDirectory.listFiles();
				    
				    for(File tmpf : filenames) 
				    {
				        if(tmpf.isFile()) 
				        {
				            LogCat.LogError("UpgradeSaveIndexDB "+tmpf.getName());
				            tmpf.delete();
				        } 

				    }
			    }
			}


		    try 
			{
				//---- Neue DB anlegen
				ContentResolver resolver = DBContext.getContentResolver();
				// Recreation and reinsertion share one try, and any exception ends the method
				// silently, after the backup files are already gone.
				ContentProviderClient client = resolver
						.acquireContentProviderClient("de.gartemex.android.cashreg.extchecktrack"); // ContentProviderName
				ExtCheckTracking SysProvider = (ExtCheckTracking) client.getLocalContentProvider();
				SysProvider.CreateNewDatabase(101);
				client.release();
    	    
				i=0;
				// Built as in UpgradeIndexDB: with no rows nothing is inserted and 0 is logged.
				ContentValues[] InsertData = new ContentValues[AllData.size()];
				
	    	    // --------------------------------------------------------
	    	    // Alle Events in neue Version schreiben
	    	    // --------------------------------------------------------
				for(EIndexReg OldData : AllData )
				{
					InsertData[i] = new ContentValues();
					InsertData[i] = CreateContentIndexData(OldData);
					i++;
				}
				if( InsertData.length > 0)
				{
					i = DBContext.getContentResolver().bulkInsert(SAVEDETAIL_URI, InsertData);
				}
				LogCat.LogDebug("BulkInsert = "+i);
			} catch (Exception e1) 
			{
			    // Fehler beim Anlegen werden ignoriert
			}
			
		}
		
		// Closes whichever cursor was last assigned: the probe cursor when bonpos exists,
		// otherwise the full-read cursor.
		if( DataCursor != null )
		{
			DataCursor.close();
		}
		
	    return; 
	}

}
