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
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Reads and writes the selection table through the system content provider and maps its rows to
 * and from SelectionData.
 */
public class SelectionDB extends MyDBHelper {

	//------------------------------------------------------------------------------
	//	              Data Field		             
	//------------------------------------------------------------------------------
	
	// URI of the selection table in the system provider
	final Uri SELECTION_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "selection"); 
	
	// All Keys used in the database
	private final String KEY_MAINID="mainid";
	private final String KEY_MAINCODE="mainfunccode";
	private final String KEY_MAINNAME="mainname";
	
	private final String KEY_FUNCTION="funcid";
	private final String KEY_FUNCCODE="funccode";
	private final String KEY_NAME="name";
	
	private final String KEY_KIND="id";
	private final String KEY_POS="pos";
	private final String KEY_KEYBOARDPOS="keyboardpos";
	private final String KEY_PGM="pgm";
	private final String KEY_FUTURE_1="future_1";
	private final String KEY_FUTURE_2="future_2";
	private final String KEY_FUTURE_3="future_3";
	private final String KEY_FUTURE_4="future_4";
	private final String KEY_FUTURE_5="future_5";
	
	// Cursor Field ID for fetching data
	private final int KEY_MAINID_ID=1;
	private final int KEY_MAINCODE_ID=2;
	private final int KEY_MAINNAME_ID=3;
	private final int KEY_FUNCTION_ID=4;
	private final int KEY_FUNCCODE_ID=5;
	private final int KEY_NAME_ID=6;
	private final int KEY_POSKIND_ID=7;
	private final int KEY_POS_ID=8;
	private final int KEY_KEYBOARDPOS_ID=9;
	private final int KEY_PGM_ID=10;
	private final int KEY_FUTURE_1_ID=11;
	private final int KEY_FUTURE_2_ID=12;
	private final int KEY_FUTURE_3_ID=13;
	private final int KEY_FUTURE_4_ID=14;
	private final int KEY_FUTURE_5_ID=15;
	
	//------------------------------------------------------------------------------
	//	              Connection ,open Close
	//------------------------------------------------------------------------------
    public SelectionDB (Context context) 
    {
		DBContext = context;
	}

    /** Simple constructor, all data are fetch from MainActivity File*/
    public SelectionDB () 
    {
		// MainActivity must already hold its context when this constructor runs.
		DBContext = MainActivity.getMainContext();
	}
    
	// Creating a new Table
	public synchronized boolean CreateDataBase(String Language)
	{
		// Zugriff auf Resource
		InputStream Input;
		Input = DBContext.getResources().openRawResource(R.raw.keyselection);
		Scanner KeyScanner = new Scanner(Input);
		
		// The progress handler gets this count and label first, then a 1 for each inserted record
		// and a 0 when done.
		int MacCounter=20;
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MacCounter, "KeySelection"));
		// Semicolons and newlines both end a field, so records are read as runs of 15 tokens, not
		// as lines. A missing or extra field in one record shifts every record after it.
		KeyScanner.useDelimiter("[;\n]");
		
		while (KeyScanner.hasNext()) 
		{
			// If the last record is short, getContentValues logs the problem and returns the
			// fields it read, and that partial row is still inserted.
			insertTitle(SELECTION_URI,getContentValues(KeyScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);		
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}	
	
	// Upgrade Selection Database: if the future_5 column can't be queried, the database
	// is recreated and the departments are inserted as selection keys
	public void UpgradeSelectionDB()
	{
        String[] ONLY_PGM = new String []{KEY_MAINNAME};
        Cursor DataCursor=null;

		try{				
			// Sorting by future_5 only succeeds when that column exists. An SQLException here is
			// what triggers the rebuild.
			DataCursor = this.GetSortetString(SELECTION_URI, ONLY_PGM, KEY_FUTURE_5, null, true);
		}catch(SQLException e)
		{
			// Daten sichern
			List<ItemDB.ItemPGMData> AllData = new ArrayList<ItemDB.ItemPGMData>();
			DepartmentDB Department = new DepartmentDB(DBContext);
			
			AllData.addAll(Department.GetAllDepartments());
			
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			// The cast only works when SystemProvider runs in this process, since
			// getLocalContentProvider returns null otherwise.
			final SystemProvider MySystemProvider = (SystemProvider) client.getLocalContentProvider(); 
			MySystemProvider.CreateNewDatabase(3301);
			client.release();
					
			for(ItemDB.ItemPGMData NewData:AllData)
			{
				SelectionData SelectData = new SelectionData();

				SelectData.MainFuncCode=FuncCode.FC_DEPT;
				SelectData.MainFuncID=NewData.RandomCode;
				SelectData.MainItemName=NewData.ItemText;
				
				SelectData.FuncCode=FuncCode.FC_DEPT;
				SelectData.FuncID=NewData.RandomCode;
				SelectData.ItemName=NewData.ItemText;
				
				// Kind 0 is what the main-key queries filter on, so every department becomes a
				// main selection key.
				SelectData.KindOfID=0;
				SelectData.KeyPos=NewData.KeyPos;
				SelectData.KeyBoardPos=NewData.KeyBoardPos;
				
				SelectData.PGM.Clear();
				SelectData.PGM.ChangeBitData(true,1,2);
				
				SelectData.Future_1.Clear();
				SelectData.Future_2.Clear();
				SelectData.Future_3.Clear();
				SelectData.Future_4=" ";
				SelectData.Future_5=" ";
				
				InsertData(SelectData);
			}
		}
		
		// The cursor is non-null only when the query succeeded, which means no rebuild took place.
		if(DataCursor!= null)DataCursor.close();
	}	
	
	//------------------------------------------------------------------------------
	//              Database Functions
	//------------------------------------------------------------------------------

	/** <br>
	 * returns the Data of Main Keys 
	 * @return data as List<SelectionData>
	 */
	public List<SelectionData> GetMainKeyData()
	{
		List<SelectionData> AllData = new ArrayList<SelectionData>();
		
		// the neccesary elements of the query
		final String q = KEY_KIND+" =?";
		// Kind 0 selects the main keys. Rows are ordered by keyboard, then by numeric position.
		final String[] SelArgs=new String[]{String.valueOf(0)};
		final StringBuffer OrderBy = new StringBuffer();
		
		OrderBy.append(KEY_KIND);
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_KEYBOARDPOS);
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		// Adding +0 makes SQLite sort pos numerically even when it is stored as text, so "10"
		// comes after "9" rather than before "2".
		OrderBy.append(KEY_POS+"+0");
		OrderBy.append(" ASC ");
		Cursor DataCursor = this.DBContext.getContentResolver().query(SELECTION_URI,null,q,SelArgs,OrderBy.toString());
		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			do
			{
				AllData.add(GetCursorData(DataCursor));
			}while(DataCursor.moveToNext());
		}		
		
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return AllData;
	}

	/** <br>
	 * returns the Data of all Keys 
	 * @return data as List<SelectionData>
	 * @param MainFuncID
	 * @param MainFuncCode
	 */	
	public List<SelectionData> GetAllKeyData(String MainFuncID,int MainFuncCode)
	{
		List<SelectionData> AllData = new ArrayList<SelectionData>();
		
		// the neccesary elements of the query
		final String q = KEY_MAINCODE+" =? and "+KEY_MAINID+" like ? ";
		// MainFuncCode must match exactly. The ID match is narrowed further inside the loop.
		final String[] SelArgs=new String[]{String.valueOf(MainFuncCode),"%"+MainFuncID+"%"};
		final StringBuffer OrderBy = new StringBuffer();
		
		OrderBy.append(KEY_POS+"+0");
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_KIND);
		OrderBy.append(" ASC ");
		
		Cursor DataCursor = this.DBContext.getContentResolver().query(SELECTION_URI,null,q,SelArgs,OrderBy.toString());
		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			do
			{
				// LIKE with %...% also matches IDs that only contain MainFuncID, and % or _ inside
				// it act as wildcards. This exact, trimmed, case-insensitive comparison keeps only
				// true matches. The trim is needed because stored IDs are left-padded to 14
				// characters.
				if(DataCursor.getString(KEY_MAINID_ID).trim().equalsIgnoreCase(MainFuncID.trim()))
					AllData.add(GetCursorData(DataCursor));
			}while(DataCursor.moveToNext());
		}		
		
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return AllData;
	}	
	/** <br>
	 * gives back an array for the Main Selection 
	 * @return data as List<SelectionData>
	 * @param KeyBoardPos
	 */	
	public List<SelectionData> GetKeyBoardArray(int KeyBoardPos)
	{
		List<SelectionData> AllData = new ArrayList<SelectionData>();
		
		// the neccesary elements of the query
		final String q = KEY_KEYBOARDPOS+" =? and "+KEY_KIND+" =?";
		// Only main keys (kind 0) of the given keyboard are returned, in numeric position order.
		final String[] SelArgs=new String[]{String.valueOf(KeyBoardPos),String.valueOf(0)};
		final StringBuffer OrderBy = new StringBuffer();
		
		OrderBy.append(KEY_KIND);
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_POS+"+0");
		OrderBy.append(" ASC ");
		
		Cursor DataCursor = this.DBContext.getContentResolver().query(SELECTION_URI,null,q,SelArgs,OrderBy.toString());
		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			do
			{
				AllData.add(GetCursorData(DataCursor));
			}while(DataCursor.moveToNext());
		}		
		
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return AllData;
	}	
	/** <br>
	 * returns a List<>String of all Main Selection Keys 
	 * @return data as List<String>
	 */
	public List<String> GetAllMainSelKeys()
	{
		List<String> ListString = new ArrayList<String>();
		
		// the neccesary elements of the query
		final String q = KEY_KIND+" =?";
		final String[] SelArgs=new String[]{String.valueOf(0)};		
		
		final StringBuffer OrderBy = new StringBuffer();
		
		OrderBy.append(KEY_KIND);
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_KEYBOARDPOS);
		OrderBy.append(" ASC ");
		OrderBy.append(", ");
		OrderBy.append(KEY_POS);
		OrderBy.append(" ASC ");
		
		Cursor DataCursor = this.DBContext.getContentResolver().query(SELECTION_URI,null,q,SelArgs,OrderBy.toString());		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			do
			{
				// Trim strips the 24-character padding added when the row was stored.
				ListString.add(DataCursor.getString(KEY_MAINNAME_ID).trim());
			}while(DataCursor.moveToNext());
		}		
		
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return ListString;
	}
	/**
	 * check if the Selection Text exist in database , ignore uppercase and lowercase<br>
	 * searches the main name of the main selection keys
	 * @param SelKeyName
	 * @return the first result, if the item is not in database an empty SelectionData is returned
	 */
	public SelectionData IsMainSelKeysExist(String SelKeyName)
	{
		// If nothing matches, the default SelectionData with DBRecNo 0 is returned.
		SelectionData FuncData = new SelectionData();
		
		final String q = KEY_KIND+" =? and "+KEY_MAINNAME+" like?";
		// The query is a substring match, and SQLite LIKE ignores case for ASCII letters, so the
		// loop below keeps only a trimmed, case-insensitive exact match of the name.
		final String[] SelArgs=new String[]{String.valueOf(0),"%"+SelKeyName+"%"};
		final StringBuffer OrderBy = new StringBuffer();
		
		// The empty order string leaves row order to the provider, so "first match" is not a
		// stable choice when several names match.
		Cursor DataCursor = this.DBContext.getContentResolver().query(SELECTION_URI,null,q,SelArgs,OrderBy.toString());
		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			do
			{
				if(DataCursor.getString(KEY_MAINNAME_ID).trim().equalsIgnoreCase(SelKeyName.trim()))
				{
					FuncData = GetCursorData(DataCursor);
					break;
				}
			}while(DataCursor.moveToNext());
		}	
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return FuncData;
	}	
	/**
	 * returns the function for a specified Selection Key
	 * @param RecNo
	 * @return one result in the selection data class
	 */
	public SelectionData GetKeyByRecNo(long RecNo)
	{
		// If RecNo does not exist, the result is a default SelectionData with DBRecNo 0.
		SelectionData FuncData = new SelectionData();
				
		Cursor DataCursor = this.getTitle(SELECTION_URI,RecNo);
		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			FuncData = GetCursorData(DataCursor);
		}	
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return FuncData;
	}
	/**
	 * deleting the Database entry 
	 * @param DBRecNo
	 */
	public void DeleteData(int DBRecNo)
	{
		deleteTitle(SELECTION_URI, DBRecNo);		
	}
	/**
	 * deleting the Database entry 
	 * @param PGMData
	 */
	public void DeleteData(SelectionData PGMData)
	{
		deleteTitle(SELECTION_URI, PGMData.DBRecNo);		
	}	
	/**
	 * updating the Database entry with the ContentValues 
	 * @param DBRecNo
	 * @param ContentData
	 */
	public void UpDateData(int DBRecNo,ContentValues ContentData)
	{
		updateTitle(SELECTION_URI, DBRecNo, ContentData);
	}
	/**
	 * updating the Database entry 
	 * @param NewData
	 */
	public void UpDateData(SelectionData NewData)
	{
		try
		{
			// An SQLException is swallowed, so the caller gets no signal when the update fails.
			updateTitle(SELECTION_URI, NewData.DBRecNo, SetContentValues(NewData));
		}catch(SQLException e) 
		{
		}		
	}
	/**
	 * inserting the ContentValues to Database 
	 * @param ContentData
	 */
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(SELECTION_URI,ContentData);
	}
	/**
	 * inserting the Data to Database 
	 * @param PGMData
	 */
	public void InsertData(SelectionData PGMData)
	{
		insertTitle(SELECTION_URI,SetContentValues(PGMData));
	}
	/**
	 * BulkUpdate to increase the Performance
	 * ContentData all the Data which has to chang
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(SELECTION_URI, ContentData);
	}		
	/**
	 * BulkInsert to increase the Performance
	 * ContentData as an array of informations
	 */
	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(SELECTION_URI, ContentData);
	}	
	
	/**
	 * BulkInsert to increase the Performance
	 * ContentData as an List of informations
	 */
	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(SELECTION_URI, ContentData);
	}
	/**
	 * deletes all informations in this table
	 */	
	public void DoClearDatabase()
	{
		// A null selection deletes every row in the selection table.
		DBContext.getContentResolver().delete(SELECTION_URI, null, null);
	}
	
	/** <br>
	 * returns the row IDs of all items of the database
	 * @return data as List<Integer>
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();
		
		// Only the row id column is requested, so it is read at index 0 below.
		String[] SortTitle={KEY_ROWID};
		
		Cursor DataCursor = this.getAllTitles(SELECTION_URI,SortTitle);
		
		// put data into the list
		if(DataCursor.moveToFirst()) 
		{
			do
			{
				// put all IDs into Array
				AllData.add(DataCursor.getInt(0));
			}while(DataCursor.moveToNext());
		}
		// close cursor
		if(DataCursor!=null || !DataCursor.isClosed())DataCursor.close();
		return AllData;
	}	
		
	
	//------------------------------------------------------------------------------
	//              Intern Functions
	//------------------------------------------------------------------------------
	
	/** <br>
	 * Set the ContentValues to the Database 
	 * @param 	PGMData
	 * @return 	the values which has to be transfered to the Databse
	 */
	private ContentValues SetContentValues(SelectionData PGMData)
    {        
        final ContentValues Values = new ContentValues();

        // %14s right-aligns the value with leading spaces and never truncates. For example "42"
        // becomes twelve spaces followed by "42", while a 16-character ID is stored unchanged at
        // 16 characters.
        Values.put(KEY_MAINID, String.format("%14s", PGMData.MainFuncID));
        Values.put(KEY_MAINCODE, PGMData.MainFuncCode);
        // Names are padded the same way to 24 characters, so readers must trim before comparing or
        // displaying.
        Values.put(KEY_MAINNAME, String.format("%24s", PGMData.MainItemName));
        
        Values.put(KEY_FUNCTION, String.format("%14s", PGMData.FuncID));
        Values.put(KEY_FUNCCODE, PGMData.FuncCode);
        Values.put(KEY_NAME, String.format("%24s", PGMData.ItemName));
        
        Values.put(KEY_KIND, PGMData.KindOfID);
        Values.put(KEY_POS, PGMData.KeyPos);
        Values.put(KEY_KEYBOARDPOS, PGMData.KeyBoardPos);

		// PGM and Future_1 to Future_3 are written with width 20 and read back as blobs in
		// GetCursorData. Writer and reader must agree on this format.
		Values.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
        
		Values.put(KEY_FUTURE_1, PGMData.Future_1.toFormatedString(20));
        Values.put(KEY_FUTURE_2, PGMData.Future_2.toFormatedString(20));
        Values.put(KEY_FUTURE_3, PGMData.Future_3.toFormatedString(20));
        Values.put(KEY_FUTURE_4, PGMData.Future_4);
        Values.put(KEY_FUTURE_5, PGMData.Future_5);
        
        return Values;
    }
	
	/** <br>
	 * Scanns the incomming data to the ContentValue
	 * @param 	s
	 * @return 	the ContentValues which has to be transfered to the Databse
	 */
	public ContentValues getContentValues(Scanner s)
    {        
        final ContentValues Values = new ContentValues();
        try
        {
	        // Tokens are read in the raw file's field order and must stay in this sequence. Only
	        // IDs and names are padded. Codes, kind, positions, PGM and the future fields go in
	        // exactly as scanned, with no EBCD formatting.
	        Values.put(KEY_MAINID, String.format("%14s", s.next()));
	        Values.put(KEY_MAINCODE, s.next());
	        Values.put(KEY_MAINNAME, String.format("%24s", s.next()));
	        
	        Values.put(KEY_FUNCTION, String.format("%14s", s.next()));
	        Values.put(KEY_FUNCCODE, s.next());
	        Values.put(KEY_NAME, String.format("%24s", s.next()));
	        
	        Values.put(KEY_KIND, s.next());
	        Values.put(KEY_POS, s.next());
	        Values.put(KEY_KEYBOARDPOS, s.next());
	
			Values.put(KEY_PGM, s.next());
	        
			Values.put(KEY_FUTURE_1, s.next());
	        Values.put(KEY_FUTURE_2, s.next());
	        Values.put(KEY_FUTURE_3, s.next());
	        Values.put(KEY_FUTURE_4, s.next());
	        Values.put(KEY_FUTURE_5, s.next());
        }
        catch(NoSuchElementException e)
        {
        	LogCat.LogError("Scanner Selection");
        }        
        return Values;
    }
	
	/** *
	 * Fill all incomming data to the class 
	 * @param DBCursor
	 * @return return the data as a class
	 */
	private SelectionData GetCursorData(Cursor DBCursor)
	{
		final SelectionData PGMData = new SelectionData();

		// put all into the class which has to return to the user so he can work with the data
		PGMData.DBRecNo = DBCursor.getInt(0);
        
        PGMData.MainFuncID = DBCursor.getString(KEY_MAINID_ID);
        PGMData.MainFuncCode = DBCursor.getInt(KEY_MAINCODE_ID);
        PGMData.MainItemName = DBCursor.getString(KEY_MAINNAME_ID);        
        
        PGMData.FuncID = DBCursor.getString(KEY_FUNCTION_ID);
        PGMData.FuncCode = DBCursor.getInt(KEY_FUNCCODE_ID);
        PGMData.ItemName = DBCursor.getString(KEY_NAME_ID);
        
        PGMData.KindOfID = DBCursor.getInt(KEY_POSKIND_ID);
        
        // key positions
        PGMData.KeyPos = DBCursor.getInt(KEY_POS_ID);
        PGMData.KeyBoardPos = DBCursor.getInt(KEY_KEYBOARDPOS_ID);		

        // programmable Data
        PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_ID));
        
        // futures Data
        PGMData.Future_1.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_1_ID));
        PGMData.Future_2.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_2_ID));
        PGMData.Future_3.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_3_ID));
        PGMData.Future_4 = DBCursor.getString(KEY_FUTURE_4_ID);
        PGMData.Future_5 = DBCursor.getString(KEY_FUTURE_5_ID);      
        
		
		return PGMData;
	}	
	
	/**<br>
	 * Selection Data
	 */
	public static final class SelectionData
	{
		public int DBRecNo=0;

        public String MainItemName="";
        public String MainFuncID="";
        public int MainFuncCode=0;
        
        public String ItemName="";
        public String FuncID="";
        public int FuncCode=0;
        
        public int KindOfID=0;
		public int KeyPos=0;
		public int KeyBoardPos=0;
		
		// programmable Data
		public EBCD PGM = new EBCD();
		
		public EBCD Future_1 = new EBCD();
		public EBCD Future_2 = new EBCD();
		public EBCD Future_3 = new EBCD();
		
		public String Future_4="";
		public String Future_5="";
		
		/**
		 * Clears codes, IDs, names and kind, but leaves DBRecNo, positions, PGM and the future
		 * fields untouched.
		 */
		public void SetMain()
		{
			this.MainFuncID="";
			this.MainFuncCode=0;
			this.FuncID="";
			this.FuncCode=0;
			this.KindOfID=0;
			this.MainItemName="";
			this.ItemName="";
		}
	}
	//------------------------------------------------------------------------------
}
