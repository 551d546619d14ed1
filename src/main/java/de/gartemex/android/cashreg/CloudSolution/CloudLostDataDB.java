/*
 * Reaches the table only through the journal content provider at LOSTDATA_URI, using MyDBHelper's
 * query and insert helpers and the context set at construction. CheckAndCreateDB probes the table
 * with a sorted query on the kind column; on a SQLException it asks the in-process provider to
 * rebuild this table. AddLostData writes one row per queued item, and ClearDataBase deletes them
 * all.
 */
package de.gartemex.android.cashreg.CloudSolution;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.JMemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

/**
 * Cloud data that has not reached the cloud back office yet (table lostclouddata of the journal
 * provider). CloudConnection queues here.
 */
public class CloudLostDataDB extends MyDBHelper {

	private final String KEY_CHECK_ID = "check_id";
	private final String KEY_SEQNO = "conseqno";
	private final String KEY_PATH = "path";
	private final String KEY_PGMNO = "pgmno";
	/**
	 * The data and the kind are stored in the spare columns future1 and future5.
	 */
	private final String KEY_DATA = "future1";
	private final String KEY_KIND = "future5";

	/**
	 * Provider authority plus the path lostdata; every query, insert and delete in this class goes
	 * through it.
	 */
	final Uri LOSTDATA_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"),"lostdata");

	public CloudLostDataDB(){
		super();
		// The default constructor takes MainActivity's context; CloudConnection always uses this
		// constructor.
		DBContext = MainActivity.getMainContext();
	}

	public CloudLostDataDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}

	@Override
	public void CheckAndCreateDB() {
		String[] ONLY_PGM = {KEY_KIND};
		Cursor DataCursor = null;
		try {
			// Only the kind column is read; a cursor coming back shows the table can be queried.
			DataCursor = GetSortetString(LOSTDATA_URI, ONLY_PGM, KEY_KIND, null, true);
		} catch(SQLException ex) {
			// table not usable: let the provider recreate it
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
			// getLocalContentProvider returns the provider only when it runs in this process; the
			// cast requires it to be a JMemProvider.
			JMemProvider provider =  (JMemProvider) providerClient.getLocalContentProvider();
			// JMemProviderDB.onUpgrade: the pair 901 from 0 drops and recreates only lostclouddata.
			provider.CreateNewDatabase(901,0);
			providerClient.release();
		}
		// After the exception path the cursor is still null; a cursor from a successful query is
		// closed at once.
		if (DataCursor != null) {
			DataCursor.close();
		}
	}

	/**
	 * One queued entry: Kind is one of the CloudConnection kinds, the other values may be empty.
	 */
	public void AddLostData(int Kind, int CheckID, String SeqNo, String Path, String PGMNo, String Data) {
		ContentValues ContentData = new ContentValues();
		// Numbers are stored as integers and strings as given, so empty strings are stored as
		// empty text.
		ContentData.put(KEY_KIND, Kind);
		ContentData.put(KEY_CHECK_ID, CheckID);
		ContentData.put(KEY_SEQNO, SeqNo);
		ContentData.put(KEY_PATH, Path);
		ContentData.put(KEY_PGMNO, PGMNo);
		ContentData.put(KEY_DATA, Data);
		insertTitle(LOSTDATA_URI, ContentData);
	}

	public void ClearDataBase(){
		// A null selection deletes every queued row of every kind.
		DBContext.getContentResolver().delete(LOSTDATA_URI,null,null);
	}
}
