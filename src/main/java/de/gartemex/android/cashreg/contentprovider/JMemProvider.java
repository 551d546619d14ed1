package de.gartemex.android.cashreg.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.gartemex.android.cashreg.database.journal.JMemProviderDB;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;

/*
 * 
 * This class is the ContentProvider for the main Journal Database
 * For details of the Journal Database see class JMemProviderDB
 * 
 */

public class JMemProvider extends ContentProvider
{
	
	// Authority is the symbolic name for the provider class
	public static final String AUTHORITY = "de.gartemex.android.cashreg.jmemprovider";
	
	// UriMatcher used to handle content URI patterns main Journal
	public static final int JMEMO = 101;
	/**
	 * Each _ID code is one less than its collection code. All codes must stay distinct because a
	 * single matcher serves every table.
	 */
	private static final int JMEMO_ID = 100;
	public static final int JCOPY = 201;
	private static final int JCOPY_ID = 200;
	public static final int DTLCALC = 301;
	private static final int DTLCALC_ID = 300;
	private static final int DISCCALC = 401;
	private static final int DISCCALC_ID = 400;

	
	// UriMatcher used to handle content URI patterns
	public static final int JCOPY2 = 601;
	private static final int JCOPY2_ID = 600;
	private static final int JCOPY3 = 611;
	private static final int JCOPY3_ID = 610;
	private static final int JCOPY4 = 621;
	private static final int JCOPY4_ID = 620;
	private static final int JCOPY5 = 631;
	private static final int JCOPY5_ID = 630;
	private static final int JCOPY6 = 641;
	private static final int JCOPY6_ID = 640;
	private static final int JCOPY7 = 651;
	private static final int JCOPY7_ID = 650;
	private static final int JCOPY8 = 661;
	private static final int JCOPY8_ID = 660;
	private static final int JCOPY9 = 671;
	private static final int JCOPY9_ID = 670;
	private static final int JCOPY10 = 681;
	private static final int JCOPY10_ID = 680;
	private static final int JCOPY11 = 691;
	private static final int JCOPY11_ID = 690;
	
	// UriMatcher used to handle content URI patterns
	public static final int LOSTDATA = 901;
	private static final int LOSTDATA_ID = 900;

	// UriMatcher used to handle content URI patterns
	public static final int TSE_QR = 801;
	private static final int TSE_QR_ID = 800;
	public static final int TSE_COPY = 803;
	private static final int TSE_COPY_ID = 802;
	
	
	
	/**
	 * The root matches nothing, so match() returns -1 for unknown URIs. Every switch below then
	 * ends in its default case and throws.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static
	{
		// jmemdata table content URI
		sUriMatcher.addURI(AUTHORITY, "jmemo", JMEMO);
		// In UriMatcher, "#" matches only a numeric segment, so an ID case always carries a number
		// as its last path segment.
		sUriMatcher.addURI(AUTHORITY, "jmemo/#", JMEMO_ID);
		// jmemcopy table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy", JCOPY);
		sUriMatcher.addURI(AUTHORITY, "jcopy/#", JCOPY_ID);
		// calcdtl table content URI
		sUriMatcher.addURI(AUTHORITY, "dtlcalc", DTLCALC);
		sUriMatcher.addURI(AUTHORITY, "dtlcalc/#", DTLCALC_ID);
		// calcdisc table content URI
		sUriMatcher.addURI(AUTHORITY, "dtldisc", DISCCALC);
		sUriMatcher.addURI(AUTHORITY, "dtldisc/#", DISCCALC_ID);
	    // tse_qr table content URI
	    sUriMatcher.addURI(AUTHORITY, "tse_qr", TSE_QR);
	    sUriMatcher.addURI(AUTHORITY, "tse_qr/#", TSE_QR_ID);
	    // tse_copy table content URI
	    sUriMatcher.addURI(AUTHORITY, "tse_qr_copy", TSE_COPY);
	    sUriMatcher.addURI(AUTHORITY, "tse_qr_copy/#", TSE_COPY_ID);
		// jmemcopy2 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy2", JCOPY2);
		sUriMatcher.addURI(AUTHORITY, "jcopy2/#", JCOPY2_ID);
		// jmemcopy3 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy3", JCOPY3);
		sUriMatcher.addURI(AUTHORITY, "jcopy3/#", JCOPY3_ID);
		// jmemcopy4 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy4", JCOPY4);
		sUriMatcher.addURI(AUTHORITY, "jcopy4/#", JCOPY4_ID);
		// jmemcopy5 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy5", JCOPY5);
		sUriMatcher.addURI(AUTHORITY, "jcopy5/#", JCOPY5_ID);
		// jmemcopy6 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy6", JCOPY6);
		sUriMatcher.addURI(AUTHORITY, "jcopy6/#", JCOPY6_ID);
		// jmemcopy7 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy7", JCOPY7);
		sUriMatcher.addURI(AUTHORITY, "jcopy7/#", JCOPY7_ID);
		// jmemcopy8 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy8", JCOPY8);
		sUriMatcher.addURI(AUTHORITY, "jcopy8/#", JCOPY8_ID);
		// jmemcopy9 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy9", JCOPY9);
		sUriMatcher.addURI(AUTHORITY, "jcopy9/#", JCOPY9_ID);
		// jmemcopy10 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy10", JCOPY10);
		sUriMatcher.addURI(AUTHORITY, "jcopy10/#", JCOPY10_ID);
		// jmemcopy11 table content URI
		sUriMatcher.addURI(AUTHORITY, "jcopy11", JCOPY11);
		sUriMatcher.addURI(AUTHORITY, "jcopy11/#", JCOPY11_ID);
	    // lostclouddata table content URI
	    sUriMatcher.addURI(AUTHORITY, "lostdata", LOSTDATA);
	    sUriMatcher.addURI(AUTHORITY, "lostdata/#", LOSTDATA_ID);
	}
	
	// define SQL database for this provider
	
	private JMemProviderDB JMemDataBase;
	
	// creates the database helper
	
	@Override
	public boolean onCreate()
	{
		
	    // initialize local Journal Database
		
		JMemDataBase = new JMemProviderDB(getContext());
		
		// Returning true tells the framework the provider loaded.
		return true;
	}

	// resets all local databases to zero
	
	public void resetDatabase()
	{

		// Both version arguments are 0. The outcome depends entirely on what
		// JMemProviderDB.onUpgrade does with them.
		JMemDataBase.onUpgrade(JMemDataBase.getReadableDatabase(), 0, 0);
		
	}

	// resets selected local database to zero
	
	public void CreateNewDatabase(int DBType, int Version)
	{
	    // Version is passed before DBType, which is the reverse of this method's parameter order.
	    JMemDataBase.onUpgrade(JMemDataBase.getReadableDatabase(), Version, DBType);
	    JMemDataBase.getReadableDatabase().close();
	    // The helper is closed and rebuilt so that later calls get a fresh helper instead of the
	    // one that ran the upgrade.
	    JMemDataBase.close();
	    JMemDataBase = new JMemProviderDB(getContext());
	}

	// delete
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		
		// init delete parameters
		
		int delCount = 0;
		boolean IsFromID = false;
		String DB_Table = "";

		// match URI
		
		switch (sUriMatcher.match(uri))
		{
				
		// delete JMemo
		
		case JMEMO_ID:
			// There is no break here on purpose. The ID case sets the flag and falls through to
			// share the table name with the collection case. The same pattern repeats in every
			// case of delete, bulkInsert, insert and query.
			IsFromID = true;
		case JMEMO:
			DB_Table = "jmemdata";
			break;
			
			// delete JCopy
			
		case JCOPY_ID:
			IsFromID = true;
		case JCOPY:
			DB_Table = "jmemcopy";
			break;
			
			// delete DTL Calc
			
		case DTLCALC_ID:
			IsFromID = true;
		case DTLCALC:
			DB_Table = "calcdtl";
			break;

			// delete DISC Calc
			
		case DISCCALC_ID:
			IsFromID = true;
		case DISCCALC:
			DB_Table = "calcdisc";
			break;

			// delete TSE QR from ID
			
	    case TSE_QR_ID:
	        IsFromID = true;
        case TSE_QR:
	        DB_Table = "tse_qr";
            break;
            
            // delete TSE QR Copy from ID
            
        case TSE_COPY_ID:
            IsFromID = true;
        case TSE_COPY:
            DB_Table = "tse_copy";
            break;

		case JCOPY2_ID:
			IsFromID = true;
		case JCOPY2:
			DB_Table = "jmemcopy2";
			break;
			
			// delete JCopy 3
			
		case JCOPY3_ID:
			IsFromID = true;
		case JCOPY3:
			DB_Table = "jmemcopy3";
			break;
			
			// delete JCopy 4
			
		case JCOPY4_ID:
			IsFromID = true;
		case JCOPY4:
			DB_Table = "jmemcopy4";
			break;
			
			// delete JCopy 5
			
		case JCOPY5_ID:
			IsFromID = true;
		case JCOPY5:
			DB_Table = "jmemcopy5";
			break;
			
			// delete JCopy 6
			
		case JCOPY6_ID:
			IsFromID = true;
		case JCOPY6:
			DB_Table = "jmemcopy6";
			break;
			
			// delete JCopy 7
			
		case JCOPY7_ID:
			IsFromID = true;
		case JCOPY7:
			DB_Table = "jmemcopy7";
			break;
			
			// delete JCopy 8
			
		case JCOPY8_ID:
			IsFromID = true;
		case JCOPY8:
			DB_Table = "jmemcopy8";
			break;
			
			// delete JCopy 9
			
		case JCOPY9_ID:
			IsFromID = true;
		case JCOPY9:
			DB_Table = "jmemcopy9";
			break;
			
			// delete JCopy 10
			
		case JCOPY10_ID:
			IsFromID = true;
		case JCOPY10:
			DB_Table = "jmemcopy10";
			break;
			
			// delete JCopy 11
			
		case JCOPY11_ID:
			IsFromID = true;
		case JCOPY11:
			DB_Table = "jmemcopy11";
			break;
            
            // delete lost cloud data
            
        case LOSTDATA_ID:
            IsFromID = true;
        case LOSTDATA:
            DB_Table = "lostclouddata";
            break;
			
		default:
			throw new IllegalArgumentException("Unsupported URI for delete: " + uri);
		}
		
		// ID from where
		
		if (IsFromID)
		{
			// For "jmemo/42" the last segment is "42", which gives "_id = 42". A caller's
			// selection is ANDed after it.
			String idStr = uri.getLastPathSegment();
			String where = "_id = " + idStr;
			if (!TextUtils.isEmpty(selection))
			{
				where += " AND (" + selection + ")";
			}
			// selectionArgs bind only the "?" placeholders in the caller's selection. The id is
			// already part of the text.
			delCount = JMemDataBase.getReadableDatabase().delete(DB_Table, where, selectionArgs);
			
		}
		
		// Not from where
		
		else 
		{
			// A null selection deletes every row of the table.
			delCount = JMemDataBase.getReadableDatabase().delete(DB_Table, selection, selectionArgs);
		}
		
		// notify any observers
		
		if (delCount > 0)
		{
			// Observers are told only when something was actually removed, and they are told on
			// the URI the caller passed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		// return count of deleted entries
		
		return delCount;
	}
	
	// bulk insert - faster than multiple inserts
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) throws IllegalArgumentException
	{
		
		// init inserts
		
		int insertCount = 0;
		SQLiteDatabase sqlDB;
		boolean IsFromID = false;
		String DB_Table = "";
		
		// match URI
		
		switch (sUriMatcher.match(uri))
		{
		
		// handle Main Journal
		
		case JMEMO_ID:
			// As in delete, the ID case falls through to reuse the table name.
			IsFromID = true;
		case JMEMO:
			DB_Table = "jmemdata";
			break;
			
			// handle Copy Journal
			
		case JCOPY_ID:
			IsFromID = true;
		case JCOPY:
			DB_Table = "jmemcopy";
			break;
			
			// handle DTL Calculator
			
		case DTLCALC_ID:
			IsFromID = true;
		case DTLCALC:
			DB_Table = "calcdtl";
			break;
			
			// handle DISC Calculator
			
		case DISCCALC_ID:
			IsFromID = true;
		case DISCCALC:
			DB_Table = "calcdisc";
			break;

            // handle TSE QR
            
        case TSE_QR_ID:
            IsFromID = true;
        case TSE_QR:
            DB_Table = "tse_qr";
            break;
            
            // handle TSE QR copy
            
        case TSE_COPY_ID:
            IsFromID = true;
        case TSE_COPY:
            DB_Table = "tse_copy";
            break;
			
			// handle Copy 2
			
		case JCOPY2_ID:
			IsFromID = true;
		case JCOPY2:
			DB_Table = "jmemcopy2";
			break;
			
			// handle Copy 3
			
		case JCOPY3_ID:
			IsFromID = true;
		case JCOPY3:
			DB_Table = "jmemcopy3";
			break;
			
			// handle Copy 4
			
		case JCOPY4_ID:
			IsFromID = true;
		case JCOPY4:
			DB_Table = "jmemcopy4";
			break;
			
			// handle Copy 5
			
		case JCOPY5_ID:
			IsFromID = true;
		case JCOPY5:
			DB_Table = "jmemcopy5";
			break;
			
			// handle Copy 6
			
		case JCOPY6_ID:
			IsFromID = true;
		case JCOPY6:
			DB_Table = "jmemcopy6";
			break;
			
			// handle Copy 7
			
		case JCOPY7_ID:
			IsFromID = true;
		case JCOPY7:
			DB_Table = "jmemcopy7";
			break;
			
			// handle Copy 8
			
		case JCOPY8_ID:
			IsFromID = true;
		case JCOPY8:
			DB_Table = "jmemcopy8";
			break;
			
			// handle Copy 9
			
		case JCOPY9_ID:
			IsFromID = true;
		case JCOPY9:
			DB_Table = "jmemcopy9";
			break;
			
			// handle Copy 10
			
		case JCOPY10_ID:
			IsFromID = true;
		case JCOPY10:
			DB_Table = "jmemcopy10";
			break;
			
			// handle Copy 11
			
		case JCOPY11_ID:
			IsFromID = true;
		case JCOPY11:
			DB_Table = "jmemcopy11";
			break;
            
            // handle lost cloud data
            
        case LOSTDATA_ID:
            IsFromID = true;
        case LOSTDATA:
            DB_Table = "lostclouddata";
            break;
		
		default:
			throw new IllegalArgumentException("Unsupported URI for bulkInsert: " + uri);
		}
		
		// only URIs without ID are inserted
		
		if (!IsFromID)
		{
			// For an ID URI nothing is written and 0 is returned, without an exception.
			sqlDB = JMemDataBase.getReadableDatabase();
			
			// starts transaction

			try 
			{
				// All rows go into one transaction, so they commit together and are not committed
				// one at a time.
				sqlDB.beginTransaction();
				
				// steps for the values to be inserted
				
				for (ContentValues value : values)
				{
					// Null entries in the array are skipped and not counted.
					if (value != null)
					{
						long ID = sqlDB.insert(DB_Table, null, value);
						
						// SQLiteDatabase.insert returns -1 on failure, so only rows that got a
						// positive row id are counted.
						if (ID > 0)
							insertCount++;
					}
				}
				
				// transaction succesfull
				
			    sqlDB.setTransactionSuccessful();
			}
			
			// catch transacton
			
			catch (Exception e) 
			{
				insertCount = 0;
			} 
			
			// ends transaction
			
			finally
			{
				// This runs on every path, so the transaction is always closed even after an
				// exception.
				sqlDB.endTransaction();
			}
		}
			
		// return total count of bulk inserted entries
		if (insertCount > 0) getContext().getContentResolver().notifyChange(uri, null);
		return insertCount;
	
	}
	
	// inserts new lines
	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
        
		// init insert
		
		long id = 0;
		boolean IsFromID = false;
		String DB_Table = "";
		
		// match URI
		
		switch (sUriMatcher.match(uri))
		{
		
		// insert into Main Journal
		
		case JMEMO_ID:
			// The ID case falls through, but because the flag is set, no row is inserted for it.
			IsFromID = true;
		case JMEMO:
			DB_Table = "jmemdata";
			break;
			
			// insert into Copy Journal
			
		case JCOPY_ID:
			IsFromID = true;
		case JCOPY:
			DB_Table = "jmemcopy";
			break;
			
			// insert into DTL Calculator
			
		case DTLCALC_ID:
			IsFromID = true;
		case DTLCALC:
			DB_Table = "calcdtl";
			break;
			
			// insert into DISC Calculator
			
		case DISCCALC_ID:
			IsFromID = true;
		case DISCCALC:
			DB_Table = "calcdisc";
			break;

            // insert into TSE QR
            
        case TSE_QR_ID:
            IsFromID = true;
        case TSE_QR:
            DB_Table = "tse_qr";
            break;
            
            // insert into TSE QR Copy
            
        case TSE_COPY_ID:
            IsFromID = true;
        case TSE_COPY:
            DB_Table = "tse_copy";
            break;
			
			// insert into copy 2
			
		case JCOPY2_ID:
			IsFromID = true;
		case JCOPY2:
			DB_Table = "jmemcopy2";
			break;
			
			// insert into copy 3
			
		case JCOPY3_ID:
			IsFromID = true;
		case JCOPY3:
			DB_Table = "jmemcopy3";
			break;
			
			// insert into copy 4
			
		case JCOPY4_ID:
			IsFromID = true;
		case JCOPY4:
			DB_Table = "jmemcopy4";
			break;
			
			// insert into copy 5
			
		case JCOPY5_ID:
			IsFromID = true;
		case JCOPY5:
			DB_Table = "jmemcopy5";
			break;
			
			// insert into copy 6
			
		case JCOPY6_ID:
			IsFromID = true;
		case JCOPY6:
			DB_Table = "jmemcopy6";
			break;
			
			// insert into copy 7
			
		case JCOPY7_ID:
			IsFromID = true;
		case JCOPY7:
			DB_Table = "jmemcopy7";
			break;
			
			// insert into copy 8
			
		case JCOPY8_ID:
			IsFromID = true;
		case JCOPY8:
			DB_Table = "jmemcopy8";
			break;
			
			// insert into copy 9
			
		case JCOPY9_ID:
			IsFromID = true;
		case JCOPY9:
			DB_Table = "jmemcopy9";
			break;
			
			// insert into copy 10
			
		case JCOPY10_ID:
			IsFromID = true;
		case JCOPY10:
			DB_Table = "jmemcopy10";
			break;
			
			// insert into copy 11
			
		case JCOPY11_ID:
			IsFromID = true;
		case JCOPY11:
			DB_Table = "jmemcopy11";
			break;
            
            // insert into lost cloud data
            
        case LOSTDATA_ID:
            IsFromID = true;
        case LOSTDATA:
            DB_Table = "lostclouddata";
            break;
		
		default:
			throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
		}
		
		// only URIs without ID are inserted
		
		if (!IsFromID)
		{
			// For an ID URI, id stays 0 and the method ends in the SQLException below.
			id = JMemDataBase.getReadableDatabase().insert(DB_Table, null, values);
		}
		
		// insert succeeded
		
		if (id > 0)
		{
			// A new row id of 42 on ".../jmemo" gives ".../jmemo/42", which is both returned and
			// notified.
			Uri _uri = ContentUris.withAppendedId(uri, id);
			
			// notify any observers
			
			getContext().getContentResolver().notifyChange(_uri, null);
			
			// insert successfull
			
			return _uri;
		}
		
		// insert failed
		
		throw new SQLException("Problem while inserting into " + DB_Table + ", uri: " + uri);
	}
	
	// query entities
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		
		// start query
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		boolean IsFromID = false;
		String DB_Table = "";
		
		// match URI
		
		switch (sUriMatcher.match(uri))
		{
		
		// query Main Journal from ID
		
		case JMEMO_ID:
			// The ID case falls through to share the table name; the id limits the query below.
			IsFromID = true;
		case JMEMO:
			DB_Table = "jmemdata";
			break;
			
			// query Copy Journal from ID
			
		case JCOPY_ID:
			IsFromID = true;
		case JCOPY:
			DB_Table = "jmemcopy";
			break;
			
			// query DTL Calculator from ID
			
		case DTLCALC_ID:
			IsFromID = true;
		case DTLCALC:
			DB_Table = "calcdtl";
			break;
			
			// query DISC Calculator from ID
			
		case DISCCALC_ID:
			IsFromID = true;
		case DISCCALC:
			DB_Table = "calcdisc";
            break;

            // query TSE QR from ID
            
        case TSE_QR_ID:
            IsFromID = true;
        case TSE_QR:
            DB_Table = "tse_qr";
            break;
            
            // query TSE QR Copy from ID
            
        case TSE_COPY_ID:
            IsFromID = true;
        case TSE_COPY:
            DB_Table = "tse_copy";
            break;
			
			// query Copy 2 from ID
			
		case JCOPY2_ID:
			IsFromID = true;
		case JCOPY2:
			DB_Table = "jmemcopy2";
			break;
			
			// query Copy 3 from ID
			
		case JCOPY3_ID:
			IsFromID = true;
		case JCOPY3:
			DB_Table = "jmemcopy3";
			break;
			
			// query Copy 4 from ID
			
		case JCOPY4_ID:
			IsFromID = true;
		case JCOPY4:
			DB_Table = "jmemcopy4";
			break;
			
			// query Copy 5 from ID
			
		case JCOPY5_ID:
			IsFromID = true;
		case JCOPY5:
			DB_Table = "jmemcopy5";
			break;
			
			// query Copy 6 from ID
			
		case JCOPY6_ID:
			IsFromID = true;
		case JCOPY6:
			DB_Table = "jmemcopy6";
			break;
			
			// query Copy 7 from ID
			
		case JCOPY7_ID:
			IsFromID = true;
		case JCOPY7:
			DB_Table = "jmemcopy7";
			break;
			
			// query Copy 8 from ID
			
		case JCOPY8_ID:
			IsFromID = true;
		case JCOPY8:
			DB_Table = "jmemcopy8";
			break;
			
			// query Copy 9 from ID
			
		case JCOPY9_ID:
			IsFromID = true;
		case JCOPY9:
			DB_Table = "jmemcopy9";
			break;
			
			// query Copy 10 from ID
			
		case JCOPY10_ID:
			IsFromID = true;
		case JCOPY10:
			DB_Table = "jmemcopy10";
			break;
			
			// query Copy 11 from ID
			
		case JCOPY11_ID:
			IsFromID = true;
		case JCOPY11:
			DB_Table = "jmemcopy11";
			break;
            
            // query lost cloud data
            
        case LOSTDATA_ID:
            IsFromID = true;
        case LOSTDATA:
            DB_Table = "lostclouddata";
            break;
		
		default:
			throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		}
		
		// URI without ID
		
		// URI with ID is limited to that row
		if (IsFromID) qb.appendWhere("_id = " + uri.getLastPathSegment());
		{
			// set query table
			
			qb.setTables(DB_Table);
			
			// query data base
			
			Cursor cursor = qb.query(JMemDataBase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
			
			// notify any observers
			
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			
			// return correct cursor
			
			return cursor;
		}
	}
	
	// update values
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
        
		// init update
		
		int updateCount = 0;
		String DB_Table = "";


		// match URI
		
		switch (sUriMatcher.match(uri))
		{
		
		// update Main Journal from ID
		
		case JMEMO_ID:
		// In update, ID and collection URIs share the table name. The id in the path is added to
		// the where clause below.
		case JMEMO:
			DB_Table = "jmemdata";
			break;
			
			// update Copy Journal from ID
			
		case JCOPY_ID:
		case JCOPY:
			DB_Table = "jmemcopy";
			break;
			
			// update DTL Calculator from ID
			
		case DTLCALC_ID:
		case DTLCALC:
			DB_Table = "calcdtl";
			break;
			
			// update DISC Calculator from ID
			
		case DISCCALC_ID:
		case DISCCALC:
			DB_Table = "calcdisc";
			break;

			// update TSE QR from ID
			
		case TSE_QR_ID:
		case TSE_QR:
			DB_Table = "tse_qr";
            break;
            
            // update TSE QR Copy from ID
            
        case TSE_COPY_ID:
        case TSE_COPY:
            DB_Table = "tse_copy";
            break;

			// update Copy 2 from ID
		case JCOPY2_ID:
		case JCOPY2:
			DB_Table = "jmemcopy2";
			break;
			
			// update Copy 3 from ID
			
		case JCOPY3_ID:
		case JCOPY3:
			DB_Table = "jmemcopy3";
			break;
			
			// update Copy 4 from ID
			
		case JCOPY4_ID:
		case JCOPY4:
			DB_Table = "jmemcopy4";
			break;
			
			// update Copy 5 from ID
			
		case JCOPY5_ID:
		case JCOPY5:
			DB_Table = "jmemcopy5";
			break;
			
			// update Copy 6 from ID
			
		case JCOPY6_ID:
		case JCOPY6:
			DB_Table = "jmemcopy6";
			break;
			
			// update Copy 7 from ID
			 
		case JCOPY7_ID:
		case JCOPY7:
			DB_Table = "jmemcopy7";
			break;
			
			// update Copy 8 from ID
			
		case JCOPY8_ID:
		case JCOPY8:
			DB_Table = "jmemcopy8";
			break;
			
			// update Copy 9 from ID
			
		case JCOPY9_ID:
		case JCOPY9:
			DB_Table = "jmemcopy9";
			break;
			
			// update Copy 10 from ID
			
		case JCOPY10_ID:
		case JCOPY10:
			DB_Table = "jmemcopy10";
			break;
			
			// update Copy 11 from ID
			
		case JCOPY11_ID:
		case JCOPY11:
			DB_Table = "jmemcopy11";
			break;
            
            // update Lostclouddata
            
        case LOSTDATA_ID:
        case LOSTDATA:
            DB_Table = "lostclouddata";
            break;
		
		default:
			throw new IllegalArgumentException("Unsupported URI for update: " + uri);
		}
		
		// For an ID URI the row id limits the rows, and a caller's selection is ANDed after it.
		// Otherwise a null selection updates every row of the table.
		if (uri.getPathSegments().size() > 1)
		{
			String where = "_id = " + uri.getLastPathSegment();
			if (!TextUtils.isEmpty(selection))
			{
				where += " AND (" + selection + ")";
			}
			selection = where;
		}
		updateCount = JMemDataBase.getReadableDatabase().update(DB_Table, values, selection, selectionArgs);
		
		// notify any observer
		
		if (updateCount > 0)
		{
			// Observers are notified only when at least one row changed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		// return counted updates
		
		return updateCount;
	
	}
	
	/**
	 * Each table reports a single cursor.dir type for both its ID and its collection URI. Unknown
	 * URIs throw and never return null.
	 */
	@Override
	public String getType(Uri uri)
	{
		switch (sUriMatcher.match(uri))
		{
		case JMEMO_ID:
		case JMEMO:
			return "vnd.android.cursor.dir/jmemo";
			
		case JCOPY_ID:
		case JCOPY:
			return "vnd.android.cursor.dir/jcopyl";
			
		case DTLCALC_ID:
		case DTLCALC:
			return "vnd.android.cursor.dir/dtlcalc";
			
		case DISCCALC_ID:
		case DISCCALC:
			return "vnd.android.cursor.dir/dtldisc";
			
		case JCOPY2_ID:
		case JCOPY2:
			return "vnd.android.cursor.dir/jcopy2";
			
		case JCOPY3_ID:
		case JCOPY3:
			return "vnd.android.cursor.dir/jcopy3";
			
		case JCOPY4_ID:
		case JCOPY4:
			return "vnd.android.cursor.dir/jcopy4";
			
		case JCOPY5_ID:
		case JCOPY5:
			return "vnd.android.cursor.dir/jcopy5";
			
		case JCOPY6_ID:
		case JCOPY6:
			return "vnd.android.cursor.dir/jcopy6";
			
		case JCOPY7_ID:
		case JCOPY7:
			return "vnd.android.cursor.dir/jcopy7";
			
		case JCOPY8_ID:
		case JCOPY8:
			return "vnd.android.cursor.dir/jcopy8";
			
		case JCOPY9_ID:
		case JCOPY9:
			return "vnd.android.cursor.dir/jcopy9";
			
		case JCOPY10_ID:
		case JCOPY10:
			return "vnd.android.cursor.dir/jcopy10";
			
		case JCOPY11_ID:
		case JCOPY11:
			return "vnd.android.cursor.dir/jcopy11";
			
            // TSE QR
            
        case TSE_QR_ID:
        case TSE_QR:
            return "vnd.android.cursor.dir/tse_qr";
            
            // TSE QR Copy
            
        case TSE_COPY_ID:
        case TSE_COPY:
            return "vnd.android.cursor.dir/tse_copy";

		case LOSTDATA_ID:
		case LOSTDATA:
			return "vnd.android.cursor.dir/lostadata";
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
    /**
     * This is overridden only to log each batch call before running it.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException
    {
        // verbose debugging
        
        LogCat.LogError("JMemProvider applyBatch");
        
        // The default implementation applies each operation in turn through this provider's
        // insert, update and delete. No transaction spans the batch.
        return super.applyBatch(operations);
    }
}
