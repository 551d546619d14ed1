package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ClerkDB extends MyDBHelper
{
	/**
	 * clerk program data
	 */
	public static class ClerkPGMData
	{
		/**
		 * This is the database row id; 0 means the record is not stored yet.
		 */
		public int		DBRecNo;
		public String 	ClerkName = new String();	/** field: name */
		public String	Title = new String();    	/** field: title */
		public EBCD		SecretNo = new EBCD();		/** field: clerkno */
		public String	DallasID = new String();	/** field: dallesno */
		public EBCD		PersonalNo = new EBCD();	/** field: persno */
		public String	KeyCardNo = new String();	/** field: keycardno */
		public EBCD		ClerkPGM = new EBCD();		/** field: pgm */
		public EBCD		Function = new EBCD();		/** field: function */
		public String	KeyLink = new String();		/** field: link */
		public String	Location = new String();	/** field: location */
		//--- not in DB ---->
		public boolean	SignedByKey = false;
		public boolean	SignedByDalles = false;
		public boolean	SignedByNFC = false;
		public boolean	IsSignedOn = false;
		// not in DB <-----

		public EBCD		BufferNo = new EBCD();		/** field: bufferno */
		/**
		 * StartDept is stored in the column named link1.
		 */
		public String 	StartDept = new String(); 	/** field: link1 */
		public int		FloorPlan;					/** field: floorplan */
		public EBCD		Function2 = new EBCD();		/** field: function2 */

		/**
		 * Only the row id, the sign-on flags, SecretNo, BufferNo, KeyLink and StartDept are reset;
		 * name, title, numbers and the other fields keep their values. DBRecNo 0 is what callers
		 * test for "not found" or "new record".
		 */
		public void Init()
		{
			DBRecNo = 0;
			SignedByKey = false;
			SignedByDalles = false;
			SignedByNFC = false;
			IsSignedOn = false;
			SecretNo.Clear();
			BufferNo.Clear();
			KeyLink = "";
			StartDept = "";
		}

		/**
		 * Returns the clerk's buffer number with its sign changed. If the buffer number is zero,
		 * the secret number is used instead. For example, BufferNo 0 and SecretNo 12 give -12.
		 * While status 1048576 is set, the manager key's signed-as-clerk data is used instead of
		 * this object's.
		 */
		public EBCD GetClerkInterruptNo()
		{
			EBCD ClerkBuffer = new EBCD();

			// status flag 1048576: signed on as clerk by the manager key
			if ( RegStatus.getInstance().IsStatus(1048576) )
			{
				ClerkBuffer.SetEBCD(ManagerKey.GetSignedAsClerkData().BufferNo);
				if ( ClerkBuffer.IsZero() )
					ClerkBuffer.SetEBCD(ManagerKey.GetSignedAsClerkData().SecretNo);
			}
				else
			{
				ClerkBuffer.SetEBCD(BufferNo);
				if ( ClerkBuffer.IsZero() )
					ClerkBuffer.SetEBCD(SecretNo);
			}

			/** change the sign of BufferNo */
			ClerkBuffer.ChangeSign();
			return ClerkBuffer;
		}
	}

    // Database table
	public final String KEY_NAME 		= "name";
	/**
	 * These are SQL column names stored in the table, so renaming one changes the schema.
	 */
	private final String KEY_TITLE 		= "title";
    public final String KEY_CLERKNO		= "clerkno";
    private final String KEY_DALLASNO   = "dallesno";
    private final String KEY_CARDNO		= "keycardno";
    private final String KEY_PERSNO		= "persno";
    private final String KEY_PGM 		= "pgm";
    private final String KEY_FUNCTION 	= "function";
    public final String KEY_KEYLINK 	= "link";
    private final String KEY_LOCATION 	= "location";
    private final String KEY_BUFFERNO 	= "bufferno";
	private final String KEY_STARTDEPT 	= "link1";
	private final String KEY_FUNCTION2 	= "function2";
    private final String KEY_FLOORPLAN 	= "floorplan";
    
    // define unformated data index
    private final int KEY_NAME_IDNO 	= 1;
    private final int KEY_TITLE_IDNO 	= 2;
    private final int KEY_CLERKNO_IDNO 	= 3;
    private final int KEY_DALLASNO_IDNO = 4;
    private final int KEY_KEYCARD_IDNO	= 5;
    private final int KEY_PERSNO_IDNO 	= 6;
    private final int KEY_PGM_IDNO 		= 7;
    private final int KEY_FUNC_IDNO 	= 8;
    private final int KEY_KEYLINK_IDNO 	= 9;
    private final int KEY_LOCATION_IDNO = 10;
    private final int KEY_BUFFERNO_IDNO = 11;
	private final int KEY_START_IDNO	= 12;
	private final int KEY_FUNC2_IDNO	= 15;
	private final int KEY_FLOOR_IDNO    = 17;

	final Uri CLERKPGM_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "clerkpgm");

	/**
	 * constructor
	 */
	public ClerkDB() 
	{
		// contentProvider needs the context
		DBContext = MainActivity.getMainContext();
	}

	/**
	 * constructor
	 * @param context	ContentProvider context
	 */
	public ClerkDB(Context context)
	{super ();
		DBContext = context;
		}

	/**
	 * read the language sql table and create database
	 *
	 * @param Language	filter language
	 */
	public synchronized boolean  CreateDataBase(String Language)
    {
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_clerk);
		
		// select the language specific source
		if ( Language.compareTo(DBContext.getString(R.string.sel_english))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.en_clerk);

		if ( Language.compareTo(DBContext.getString(R.string.sel_french))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.fr_clerk);

		if ( Language.compareTo(DBContext.getString(R.string.sel_spain))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.sp_clerk);

		if ( Language.compareTo(DBContext.getString(R.string.sel_italiano))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.it_clerk);

    	Scanner DeptScanner = new Scanner(Input);
		// The progress handler gets one start message with a caption, one message with code 1 per
		// record, and 0 when done.
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(10, "Clerk Programm"));
		// Both ';' and a line break end a token, so each record must end its last field with a
		// line break and hold no empty-line gaps.
		DeptScanner.useDelimiter("[;\n]");
		while ( DeptScanner.hasNext() )
		{
			insertTitle(CLERKPGM_URI, getContentValues(DeptScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
   		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

   		return true;
    }

	/**
	 * update the record data from external source
	 *
	 * @param Language	filter language
	 */
	public synchronized boolean UpdateDataBase(String Language)
	{
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_clerk);

		// select the language specific source
		if ( Language.compareTo(DBContext.getString(R.string.sel_english))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.en_clerk);

		if ( Language.compareTo(DBContext.getString(R.string.sel_french))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.fr_clerk);

		if ( Language.compareTo(DBContext.getString(R.string.sel_spain))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.sp_clerk);

		if ( Language.compareTo(DBContext.getString(R.string.sel_italiano))	== 0 )
			Input = DBContext.getResources().openRawResource(R.raw.it_clerk);

		Scanner KeyScanner = new Scanner(Input);
		int DataRecNo = 1;
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(10, "Clerk Programm"));
		KeyScanner.useDelimiter("[;\n]");
		while ( KeyScanner.hasNext() )
		{
			ContentValues Values = getContentValues(KeyScanner);
			// Record n of the resource file overwrites row id n, so row ids are expected to start
			// at 1 in file order. When no row with that id exists, the record is inserted instead.
			if ( DBContext.getContentResolver().update(CLERKPGM_URI, Values, KEY_ROWID + "=?", new String[]{String.valueOf(DataRecNo++)}) <= 0 )
				DBContext.getContentResolver().insert(CLERKPGM_URI, Values);
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);

		return true;
	}

	/**
	 * Upgrade current ClerkTable
	 */
	public void UpgradeClerkDB()
	{
		final String[] ONLY_PGM = {KEY_FLOORPLAN};

		Cursor DataCursor;
		try {
			// This query only probes for the floorplan column. An SQLException means the table
			// lacks it, so the rows are read out, the database is recreated and the rows are
			// written back.
			DataCursor = GetSortetString(CLERKPGM_URI, ONLY_PGM, KEY_FLOORPLAN, null, true);
		}
			catch (SQLException e)
		{
			// floorplan column missing: recreate the table and restore the data
			List<ClerkPGMData> AllData = new ArrayList<ClerkPGMData>();
			// Every old row is copied into memory before CreateNewDatabase runs, because the table
			// is rebuilt after this. FloorPlan comes back as 0 for each row, since these rows
			// cannot supply column 17.
			DataCursor = getAllTitles(CLERKPGM_URI);
			if ( DataCursor.moveToFirst() )
			{
				do
				{
					ClerkPGMData ClerkData = new ClerkPGMData();
					AllData.add(GetCursorData(DataCursor, ClerkData));
				}
					while (DataCursor.moveToNext());
			}

			// The cast only works because the provider runs in the same process;
			// getLocalContentProvider gives the provider object itself.
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			SystemProvider mProvider = (SystemProvider) client.getLocalContentProvider();
			mProvider.CreateNewDatabase(201);
			client.release();

			// insert data now
			int index = 0;
			ContentValues[] InsertData = new ContentValues[AllData.size()];
			for (ClerkPGMData OldData: AllData)
			{
				InsertData[index] = new ContentValues();
				// setContentValues writes no row id, so the restored records get new row ids in
				// list order, not their old ones.
				InsertData[index++] = setContentValues(OldData);
			}

			// If the old table was empty, the insert is skipped and the recreated table stays
			// empty.
			if ( InsertData.length > 0 )
				DBContext.getContentResolver().bulkInsert(CLERKPGM_URI, InsertData);
		}

		if ( DataCursor != null )
			DataCursor.close();
	}

	/**
	 * remove all data from the table but not the system record
	 */
	public void DoClearDatabase()
	{
		// Every row except row id 0 is deleted.
		deleteTitleNotEqual(CLERKPGM_URI, 0, KEY_ROWID);
	}

	/**
	 * is the clerk exist search by DallasID
	 *
	 * @param DallasID the ID from the record
	 * @return boolean
	 */
	public boolean IsClerkByDallasIDExist(String DallasID)
	{
		boolean	ret = false;

		// A blank or all-space ID never matches anything.
		if ( DallasID.trim().length() > 0 )
		{
			Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, DallasID.trim(), KEY_DALLASNO, null, false);
			// Only the first returned row is checked. It counts only if its trimmed ID equals the
			// trimmed argument exactly.
			if (DataCursor.moveToFirst())
			{
				ClerkPGMData PGMData = new ClerkPGMData();
				PGMData = GetCursorData(DataCursor, PGMData);
				if ( DallasID.trim().compareTo(PGMData.DallasID.trim()) == 0 )
					ret = true;
			}

			if ( (DataCursor != null) || (!DataCursor.isClosed()))
				DataCursor.close();
		}

		return ret;
	}

	/**
	 * is the clerk exist search by NFC ID
	 *
	 * @param DallasID the ID from the record
	 * @return boolean
	 */
	public boolean IsClerkByNFCIDExist(String DallasID)
	{
		boolean	ret = false;

		if ( DallasID.trim().length() > 0 )
		{
			Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, DallasID.trim(), KEY_CARDNO, null, false);
			if ( DataCursor.moveToFirst() )
			{
				ClerkPGMData PGMData = new ClerkPGMData();
				PGMData = GetCursorData(DataCursor, PGMData);
				if ( DallasID.trim().compareTo(PGMData.KeyCardNo.trim()) == 0 )
					ret = true;
			}

			if ( (DataCursor != null) || (!DataCursor.isClosed()))
				DataCursor.close();
		}

		return ret;
	}

	/**
	 * is the clerk exist determine by PersonalNo
	 *
	 * @param PersNo the personal number
	 * @return boolean
	 */
	public boolean IsClerkByPersNoExist(EBCD PersNo)
	{
		boolean	ret = false;

		// The text search may return candidates that are not exact matches. Each one is parsed
		// back to EBCD, and only a numerically equal number counts; the first hit ends the loop.
		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, PersNo.toFormatedString(8), KEY_PERSNO, null, false);
		if (DataCursor.moveToFirst())
		{
			do
			{
				EBCD ClerkNo = new EBCD();
				ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));
				if ( ClerkNo.Compare(PersNo) )
				{
					ret = true;
					break;
				}
			}
			while (DataCursor.moveToNext());
		}

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return ret;
	}

	/**
	 * is the clerk exist determine by clerkno
	 *
	 * @param SecretNo the secret number
	 * @return boolean
	 */
	public boolean IsClerkExist(EBCD SecretNo)
	{
		boolean	ret = false;

		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, SecretNo.toFormatedString(6), KEY_CLERKNO, null, false);
		if (DataCursor.moveToFirst())
		{
			do
			{
				EBCD ClerkNo = new EBCD();
				ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_CLERKNO_IDNO));
				if ( ClerkNo.Compare(SecretNo) )
				{
					ret = true;
					break;
				}
			}
				while (DataCursor.moveToNext());
		}

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return ret;
	}

	/**
	 * seek for the entry in the database determine by DallasID
	 *
	 * @param DallasID DallasID from the database
	 * @return data record
 	 */
	public ClerkPGMData GetClerkByDallasID(String DallasID, ClerkPGMData PGMData)
	{
		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, DallasID.trim(), KEY_DALLASNO, null, false);
		if (DataCursor.moveToFirst())
		{
			PGMData = GetCursorData(DataCursor, PGMData);
			// A near match is rejected by Init, which also sets DBRecNo to 0, so the caller sees
			// "not found".
			if ( DallasID.trim().compareTo(PGMData.DallasID.trim()) != 0 )
				PGMData.Init();
		}
		else
			PGMData.DBRecNo = 0;

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return PGMData;
	}

	/**
	 * seek for the entry in the database determine by NFCID
	 *
	 * @param NFCID NFCID from the database
	 * @return data record
 	 */
	public ClerkPGMData GetClerkByNFCID(String NFCID, ClerkPGMData PGMData)
	{
		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, NFCID.trim(), KEY_CARDNO, null, false);
		if (DataCursor.moveToFirst())
		{
			PGMData = GetCursorData(DataCursor, PGMData);
			if ( NFCID.trim().compareTo(PGMData.KeyCardNo.trim()) != 0 )
				PGMData.Init();
		}
		else
			PGMData.DBRecNo = 0;

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return PGMData;
	}

	/**
	 * search for the secret number and return the clerk data
	 *
	 * @param SecretNo	secret number to search
	 * @return data record
	 */
	public ClerkPGMData GetClerkBySecretNo(EBCD SecretNo, ClerkPGMData PGMData)
	{
		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, SecretNo.toFormatedString(6), KEY_CLERKNO, null, false);
		// Init runs before the search, so a missing secret number leaves DBRecNo at 0.
		PGMData.Init();
		if (DataCursor.moveToFirst())
		{
			do
			{
				EBCD ClerkNo = new EBCD();
				ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_CLERKNO_IDNO));
				if ( ClerkNo.Compare(SecretNo) )
				{
					PGMData = GetCursorData(DataCursor, PGMData);
					break;
				}
			}
				while (DataCursor.moveToNext());
		}

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return PGMData;
	}

	/**
	 * search for the clerk personal number and return the clerk data
	 *
	 * @param PersonalNo	number to seek
	 * @return data record
	 */
	public ClerkPGMData GetClerkByPersonalNo(EBCD PersonalNo, ClerkPGMData PGMData)
	{
		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, PersonalNo.toFormatedString(8), KEY_PERSNO, null, false);
		PGMData.Init();
		if (DataCursor.moveToFirst())
		{
			do
			{
				EBCD ClerkNo = new EBCD();
				ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));
				if ( ClerkNo.Compare(PersonalNo) )
				{
					PGMData = GetCursorData(DataCursor, PGMData);
					break;
				}
			}
				while (DataCursor.moveToNext());
		}

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return PGMData;
	}

	/**
	 * seek for the entry in the database
	 *
	 * @param RecNo	Database record number
	 * @return data record
	 */
	public ClerkPGMData GetClerkByRecNo(int RecNo, ClerkPGMData PGMData)
	{
		Cursor DataCursor = getTitle(CLERKPGM_URI, RecNo);
		// With no cursor, the caller's record comes back untouched, DBRecNo included.
		if ( DataCursor == null )
			return PGMData;

		if (DataCursor.moveToFirst())
			PGMData = GetCursorData(DataCursor, PGMData);
		else
			PGMData.DBRecNo = 0;

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return PGMData;
	}

	/**
	 * search for the secret number and return the clerk name
	 *
	 * @param SecretNo	secret number to seek
	 * @return string with the name
	 */
	public String GetClerkNameBySecretNo(EBCD SecretNo)
	{
		String	ClerkName = new String();

		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, SecretNo.toFormatedString(6), KEY_CLERKNO, null, false);
		if (DataCursor.moveToFirst())
		{
			do
			{
				EBCD ClerkNo = new EBCD();
				ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_CLERKNO_IDNO));
				if ( ClerkNo.Compare(SecretNo) )
				{
					// The name is taken from the first row whose number is numerically equal. An
					// empty string means no clerk has this number.
					ClerkName = DataCursor.getString(KEY_NAME_IDNO);
					break;
				}
			}
				while (DataCursor.moveToNext());
		}

		if ( (DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return ClerkName;
	}

	/**
	 * get names of all clerks
	 *
	 * @return	list of all names
	 */
	public List<String> GetAllClerkNames()
	{
		List<String> AllClerkNo = new ArrayList<String>();

		Cursor DataCursor =  getAllTitles(CLERKPGM_URI);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				AllClerkNo.add(DataCursor.getString(KEY_NAME_IDNO));
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllClerkNo;
	}

	/**
	 * get secret clerk numbers of all clerks
	 *
	 * @return	list of all secret clerk numbers
	 */
	public List<EBCD> GetAllClerkNo()
	{
		List<EBCD> AllClerkNo = new ArrayList<EBCD>();

		Cursor DataCursor =  getAllTitles(CLERKPGM_URI);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				EBCD ClerkNo = new EBCD();
				ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_CLERKNO_IDNO));
				AllClerkNo.add(ClerkNo);
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllClerkNo;
	}

	/**
	 * Get all clerk data
	 *
	 * @return	all clerk data
	 */
	public List<ClerkPGMData> GetAllClerks()
	{
		List<ClerkPGMData> AllClerks = new ArrayList<ClerkPGMData>();

		Cursor DataCursor = getAllTitles(CLERKPGM_URI);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				ClerkPGMData PGMData = new ClerkPGMData();
				AllClerks.add(GetCursorData(DataCursor, PGMData));
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllClerks;
	}

	/**
	 * Get All clerk data by name
	 *
	 * @return	all clerk data by name
	 */
	public List<ClerkPGMData> GetAllClerksByName()
	{
		List<ClerkPGMData> AllClerks = new ArrayList<ClerkPGMData>();

		Cursor DataCursor = GetSortetTitle(CLERKPGM_URI, null, KEY_NAME, true);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				ClerkPGMData PGMData = new ClerkPGMData();
				AllClerks.add(GetCursorData(DataCursor, PGMData));
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllClerks;
	}
	
	/**
	 * get all clerk matching the wildcard string
	 *
	 * @param ItemName		name for the search with wildcard
	 * @return data records
	 */
	public List<ClerkPGMData> GetDataByWildCardName(String ItemName)
	{
		List<ClerkPGMData> AllData = new ArrayList<ClerkPGMData>();
		
		Cursor DataCursor = SearchWildCardString(CLERKPGM_URI, ItemName.trim(), KEY_NAME, null, false);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				ClerkPGMData PGMData = new ClerkPGMData();
				AllData.add(GetCursorData(DataCursor, PGMData));
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}

	/**
	 * get all clerks by the number
	 *
	 * @param Number		number
	 * @return data records
	 */
	public List<ClerkPGMData> GetAllCLerksByPersNo(String Number)
	{
		List<ClerkPGMData> AllData = new ArrayList<ClerkPGMData>();

		Cursor DataCursor = SearchStringTitle(CLERKPGM_URI, Number.trim(), KEY_PERSNO, null, true);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				ClerkPGMData PGMData = new ClerkPGMData();
				AllData.add(GetCursorData(DataCursor, PGMData));
			}
			while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}

	/**
	 * get clerk buffer no
	 *
	 * @param SecretNo	the secret code from the clerk
	 * @return bufferno from the clerk
	 */
	public EBCD GetClerkBufferNo(EBCD SecretNo)
	{
		final String[] projection = {KEY_BUFFERNO};
		// The key is matched as its 6-digit formatted text. Only the first match's buffer number
		// is used, and the result stays a cleared EBCD when nothing matches.
		String selection = String.format("%s = '%s'", KEY_CLERKNO, SecretNo.toFormatedString(6));
		EBCD BufferNo = new EBCD();

		Cursor DataCursor = getSelectedTitle(CLERKPGM_URI, projection, selection);
		if ( DataCursor != null )
		{
			if (DataCursor.moveToFirst())
				BufferNo.fromFormatedString(DataCursor.getBlob(0));

			if ((DataCursor != null) || (!DataCursor.isClosed()))
				DataCursor.close();
		}

		return BufferNo;
	}

	/**
	 * save the modified clerk data or new data
	 *
	 * @param ClerkPGM	Data from the Clerk
	 */
	public void SaveClerkData(ClerkPGMData ClerkPGM)
	{
		// DBRecNo 0 marks a new clerk and inserts a row. Any other value overwrites that row id.
		if ( ClerkPGM.DBRecNo == 0 )
			insertTitle(CLERKPGM_URI, setContentValues(ClerkPGM));
			else
			updateTitle(CLERKPGM_URI, ClerkPGM.DBRecNo, setContentValues(ClerkPGM));
	}

	/**
	 * save the clerk floor plan
	 *
	 * @param ClerkPGM	Data from the Clerk
	 */
	public void SaveClerkCurrentFloorPlan(ClerkPGMData ClerkPGM)
	{
		ContentValues ClerkValues = new ContentValues();
		ClerkValues.put(KEY_FLOORPLAN, ClerkPGM.FloorPlan);
		// Only the floorplan column is written; the other columns keep their stored values.
		updateTitle(CLERKPGM_URI, ClerkPGM.DBRecNo, ClerkValues);
	}


	/**
	 * delete record
	 *
	 * @param RecNo	database record number to delete
	 */
	public void DeleteData(int RecNo)
	{
		deleteTitle(CLERKPGM_URI, RecNo);
	}

	/**
	 * update/write database record
	 *
	 * @param RecNo	database record number to update
	 * @param ContentData content values
	 */
	public void UpDateData(int RecNo, ContentValues ContentData)
	{
		updateTitle(CLERKPGM_URI, RecNo, ContentData);
	}

	/**
	 * insert record
	 *
	 * @param ContentData	ContentData
	 */
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(CLERKPGM_URI, ContentData);
	}

	/**
	 * make a buld update in the database
	 *
	 * @param ContentData	Array of update content data
	 * @return int			number of data update
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(CLERKPGM_URI, ContentData);
	}

	/**
	 * insert bulkdata
	 *
	 * @param ContentData array of database record data
	 * @return number of inserted records
	 */
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(CLERKPGM_URI, ContentData);
	}

	/**
	 * insert bulkdata
	 *
	 * @param ContentData array of database record data
	 * @return number of inserted records
	 */
	public int DoBulkInsert(List <ContentValues> ContentData)
	{
		return BulkInsert(CLERKPGM_URI, ContentData);
	}

	/**
	 * get all items from the database for backup
	 *
	 * @return db record numbers
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();

		final String[] SortTitle = {KEY_ROWID};
		// The row ids come back ordered by clerk number, not by row id.
		Cursor DataCursor = GetSortetTitle(CLERKPGM_URI, SortTitle, KEY_CLERKNO, null, true);
		if ( DataCursor.moveToFirst() )
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}
				while (DataCursor.moveToNext());
		}

		if ((DataCursor != null) || (!DataCursor.isClosed()))
			DataCursor.close();

		return AllData;
	}

	/**
	 * spreadsheet scanner
	 *
	 * @param scanner Scanner
	 * @return content values
	 */
	public ContentValues getContentValues(Scanner scanner)
	{
		ContentValues ClerkValues = new ContentValues();

		try {
			// The tokens must appear in exactly this order in each raw-resource record, 13 per
			// record. A short record throws on the first missing token, and the values already
			// read stay in the map.
			ClerkValues.put(KEY_NAME		, scanner.next());
			ClerkValues.put(KEY_TITLE		, scanner.next());
			ClerkValues.put(KEY_CLERKNO		, scanner.next());
			ClerkValues.put(KEY_DALLASNO	, scanner.next());
			ClerkValues.put(KEY_CARDNO		, scanner.next());
			ClerkValues.put(KEY_PERSNO		, scanner.next());
			ClerkValues.put(KEY_PGM			, scanner.next());
			ClerkValues.put(KEY_FUNCTION	, scanner.next());
			ClerkValues.put(KEY_KEYLINK		, scanner.next());
			ClerkValues.put(KEY_LOCATION	, scanner.next());
			ClerkValues.put(KEY_BUFFERNO	, scanner.next());
			ClerkValues.put(KEY_STARTDEPT	, scanner.next());
			ClerkValues.put(KEY_FUNCTION2	, scanner.next());
			// The floor plan always starts at 0, whatever the resource file holds.
			ClerkValues.put(KEY_FLOORPLAN	, "0");	// current value !
		}
		catch (NoSuchElementException e)
		{
			// A record that runs out of tokens still yields a row. Function2 gets a 20-digit zero
			// value, the same width setContentValues uses, and the floor plan gets 0.
			ClerkValues.put(KEY_FUNCTION2	, "00000000000000000000");
			ClerkValues.put(KEY_FLOORPLAN	, "0");	// current value !
			LogCat.LogError("Scanner ClerkDB");
		}

		return ClerkValues;
	}

	/**
	 * set PGMData in the cold storage
	 *
	 * @param ClerkPGM 	PGMData
	 * @return cold storage
	 */
	private ContentValues setContentValues(ClerkPGMData ClerkPGM)
	{
		ContentValues ClerkValues = new ContentValues();

		ClerkValues.put(KEY_NAME		, ClerkPGM.ClerkName);
		ClerkValues.put(KEY_TITLE		, ClerkPGM.Title);
		// The widths here (6, 8, 20, 4) must match the widths the lookups use when they format
		// search keys. Otherwise a stored number is not found by its text.
		ClerkValues.put(KEY_CLERKNO		, ClerkPGM.SecretNo.toFormatedString(6));
		ClerkValues.put(KEY_DALLASNO	, ClerkPGM.DallasID);
		ClerkValues.put(KEY_CARDNO		, ClerkPGM.KeyCardNo);
		ClerkValues.put(KEY_PERSNO		, ClerkPGM.PersonalNo.toFormatedString(8));
		ClerkValues.put(KEY_PGM			, ClerkPGM.ClerkPGM.toFormatedString(20));
		ClerkValues.put(KEY_FUNCTION	, ClerkPGM.Function.toFormatedString(20));
		ClerkValues.put(KEY_KEYLINK		, ClerkPGM.KeyLink);
		ClerkValues.put(KEY_LOCATION	, ClerkPGM.Location);
		ClerkValues.put(KEY_BUFFERNO	, ClerkPGM.BufferNo.toFormatedString(4));
		ClerkValues.put(KEY_STARTDEPT	, ClerkPGM.StartDept);
		ClerkValues.put(KEY_FUNCTION2	, ClerkPGM.Function2.toFormatedString(20));
		ClerkValues.put(KEY_FLOORPLAN	, ClerkPGM.FloorPlan);

		return ClerkValues;
	}

	/**
	 * get PGMData from the cold storage
	 *
	 * @param DBCursor 	cold storage
	 * @param PGMData	PGMData
	 */
	private ClerkPGMData GetCursorData(Cursor DBCursor, ClerkPGMData PGMData)
	{
		// Column 0 is the row id. The other indexes are fixed column positions that must match the
		// table layout. Positions 13, 14 and 16 are not read here.
		PGMData.DBRecNo			= DBCursor.getInt(0);

		PGMData.ClerkName		= DBCursor.getString(KEY_NAME_IDNO);
		PGMData.Title			= DBCursor.getString(KEY_TITLE_IDNO);
		PGMData.SecretNo.fromFormatedString(DBCursor.getBlob(KEY_CLERKNO_IDNO));
		PGMData.DallasID		= DBCursor.getString(KEY_DALLASNO_IDNO);
		PGMData.KeyCardNo		= DBCursor.getString(KEY_KEYCARD_IDNO);
		PGMData.PersonalNo.fromFormatedString(DBCursor.getBlob(KEY_PERSNO_IDNO));
		PGMData.ClerkPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
		PGMData.Function.fromFormatedString(DBCursor.getBlob(KEY_FUNC_IDNO));
		PGMData.KeyLink			= DBCursor.getString(KEY_KEYLINK_IDNO);
		PGMData.Location		= DBCursor.getString(KEY_LOCATION_IDNO);
		PGMData.BufferNo.fromFormatedString(DBCursor.getBlob(KEY_BUFFERNO_IDNO));
		PGMData.StartDept		= DBCursor.getString(KEY_START_IDNO);

		if ( PGMData.StartDept == null )
			PGMData.StartDept = "";

		// The cursor may end before column 15 or 17, and reading past its last column throws.
		// Function2 and FloorPlan therefore fall back to cleared and 0 so the rest of the record
		// is still returned.
		try {
			PGMData.Function2	.fromFormatedString(DBCursor.getBlob(KEY_FUNC2_IDNO));
			PGMData.FloorPlan	= DBCursor.getInt(KEY_FLOOR_IDNO);
		}
			catch (RuntimeException e)
			{
				PGMData.Function2.Clear();
				PGMData.FloorPlan = 0;
				LogCat.LogError("Cursor ClerkDB");
			}

		return PGMData;
	}
}
