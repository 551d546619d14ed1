/*
 * Stores and retrieves the cash register's sub-department records through the system content
 * provider at SUBDEPT_URI, using the query, insert, update and delete helpers inherited from
 * MyDBHelper. Rows are converted in both directions between ItemPGMData and ContentValues.
 * SetContentValues writes numbers as fixed-width formatted strings and colours as text, and
 * GetCursorData reads a full row back by column position. When the table cannot be queried,
 * CheckAndCreateDB has the provider build a new database, and CreateDataBase fills it from a
 * language-specific raw resource whose semicolon-separated records getContentValues parses. The
 * lookups by name, random code or record number return a freshly constructed ItemPGMData when no
 * row qualifies.
 */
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
import de.gartemex.android.cashreg.database.system.FunctionDB.FuncKeyboard;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemSortData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Each instance keeps the Context it is given in the inherited DBContext field. CreateDataBase and
 * CheckAndCreateDB read resources, localized strings and the content resolver through that field,
 * while GetAllOrderGroups queries through MainActivity's context instead.
 */
public class SubDepartmentDB extends MyDBHelper 
{
	/**
	 * Content URI of the subdept table on the system provider. Every read and write in this class
	 * is directed at this URI.
	 */
	final Uri	SUBDEPT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"),"subdept");
	/**
	 * Column names of the subdept table. KEY_RANDOMCODE and KEY_KEYSIZE are public, while the
	 * other names are private to this class.
	 */
	public final String KEY_RANDOMCODE 		= "randomcode";
	private final String KEY_STRING			= "name";
	private final String KEY_PRICE			= "price";
	private final String KEY_PGM			= "pgm";
	private final String KEY_DEPTLINK		= "deptlink";
	private final String KEY_GROUPLINK		= "grouplink";
	private final String KEY_UNITSTOCK		= "unitstock";
	private final String KEY_MINSTOCK		= "minstock";
	private final String KEY_SETMENU		= "setmenu";
	private final String KEY_PULLDOWN1		= "pulldown1";
	private final String KEY_PULLDOWN2		= "pulldown2";
	private final String KEY_PULLDOWN3		= "pulldown3";
	private final String KEY_PULLDOWN4		= "pulldown4";
	private final String KEY_MAXENTRY		= "maxentry";
	private final String KEY_NUMOFKPBON		= "kpbonnum";
	private final String KEY_ORDERGROUP		= "ordergroup";
	private final String KEY_ORDERPRINT1	= "orderprint1";
	private final String KEY_ORDERPRINT2	= "orderprint2";
	private final String KEY_ORDERPRINT3	= "orderprint3";
	private final String KEY_ORDERPRINT4	= "orderprint4";
	private final String KEY_ORDERPRINT5	= "orderprint5";
	private final String KEY_ORDERPRINT6	= "orderprint6";
	private final String KEY_ORDERPRINT7	= "orderprint7";
	private final String KEY_ORDERPRINT8	= "orderprint8";
	private final String KEY_ORDERPRINT9	= "orderprint9";
	private final String KEY_ORDERPRINT10	= "orderprint10";
	private final String KEY_ORDERPRINT11	= "orderprint11";
	private final String KEY_ORDERPRINT12	= "orderprint12";
	private final String KEY_ORDERPRINT13	= "orderprint13";
	private final String KEY_ORDERPRINT14	= "orderprint14";
	private final String KEY_ORDERPRINT15	= "orderprint15";
	private final String KEY_ORDERPRINT16	= "orderprint16";
	private final String KEY_PREPLINK		= "preplink";
	private final String KEY_CONDIMENT		= "condilink";
	private final String KEY_TEXTCOLOR		= "textcolor";
	private final String KEY_BACKCOLOR		= "backcolor";
	private final String KEY_BMPLINK		= "bmplink";
	public final String	 KEY_KEYSIZE    = "keysize";
	private final String KEY_KEYPOS			= "keypos";
	private final String KEY_KEYNAME		= "keyname";
	private final String KEY_CONDPRICE		= "condiprice";
	private final String KEY_TARA			= "tara";
	private final String KEY_KEYWIDTH		= "keywidth";
	private final String KEY_KEYHIGTH		= "keyhigth";
	
	/**
	 * Column positions within a full row, with the row id at position 0. GetCursorData reads these
	 * same positions as literal numbers. Keyhigth is at 43 and keywidth at 44, although the name
	 * constants above list width first.
	 */
	private final int	KEY_RANDOMCODE_IDNO		= 1;	
	private final int	KEY_STRING_IDNO			= 2;
	private final int	KEY_PRICE_IDNO			= 3;
	private final int	KEY_PGM_IDNO			= 4;
	private final int	KEY_DEPTLINK_IDNO		= 5;
	private final int	KEY_GROUPLINK_IDNO		= 6;
	private final int	KEY_UNITSTOCK_IDNO		= 7;
	private final int	KEY_MINSTOCK_IDNO		= 8;
	private final int	KEY_SETMENU_IDNO		= 9;
	private final int	KEY_PULLDOWN1_IDNO		= 10;
	private final int	KEY_PULLDOWN2_IDNO		= 11;
	private final int	KEY_PULLDOWN3_IDNO		= 12;
	private final int	KEY_PULLDOWN4_IDNO		= 13;
	private final int	KEY_MAXENTRY_IDNO		= 14;
	private final int	KEY_NUMOFKPBON_IDNO		= 15;
	private final int	KEY_ORDERGROUP_IDNO		= 16;
	private final int	KEY_ORDERPRINT1_IDNO	= 17;
	private final int	KEY_ORDERPRINT2_IDNO	= 18;
	private final int	KEY_ORDERPRINT3_IDNO	= 19;
	private final int	KEY_ORDERPRINT4_IDNO	= 20;
	private final int	KEY_ORDERPRINT5_IDNO	= 21;
	private final int	KEY_ORDERPRINT6_IDNO	= 22;
	private final int	KEY_ORDERPRINT7_IDNO	= 23;
	private final int	KEY_ORDERPRINT8_IDNO	= 24;
	private final int	KEY_ORDERPRINT9_IDNO	= 25;
	private final int	KEY_ORDERPRINT10_IDNO	= 26;
	private final int	KEY_ORDERPRINT11_IDNO	= 27;
	private final int	KEY_ORDERPRINT12_IDNO	= 28;
	private final int	KEY_ORDERPRINT13_IDNO	= 29;
	private final int	KEY_ORDERPRINT14_IDNO	= 30;
	private final int	KEY_ORDERPRINT15_IDNO	= 31;
	private final int	KEY_ORDERPRINT16_IDNO	= 32;
	private final int	KEY_PREPLINK_IDNO		= 33;
	private final int	KEY_CONDIMENT_IDNO		= 34;
	private final int	KEY_TEXTCOLOR_IDNO		= 35;
	private final int	KEY_BACKCOLOR_IDNO		= 36;
	private final int	KEY_BMPLINK_IDNO		= 37;
	private final int	KEY_KEYSIZE_IDNO		= 38;
	private final int	KEY_KEYPOS_IDNO			= 39;
	private final int	KEY_KEYNAME_IDNO		= 40;
	private final int	KEY_CONDPRICE_IDNO		= 41;
	private final int	KEY_TARA_IDNO			= 42;
	private final int	KEY_KEYHIGTH_IDNO		= 43;
	private final int	KEY_KEYWIDTH_IDNO		= 44;
	
	public SubDepartmentDB()
	{
		DBContext = MainActivity.getMainContext();
	}
	
	/**
	 * Takes an explicit context. CreateDataBase opens the raw resources and compares against the
	 * localized language strings through this context.
	 */
	public SubDepartmentDB(Context context)
	{
		DBContext = context;
	}

	/**
	 * Imports every record of the chosen language file into the table and returns true once the
	 * scanner is exhausted. The method is synchronized, so two imports through the same instance
	 * cannot interleave their inserts.
	 */
	public synchronized boolean CreateDataBase(final String Language)
	{
		InputStream Input;
		
		// The German file is the default. Each following comparison replaces it when Language
		// equals that localized selection string, so a language that matches none of them loads
		// German.
		Input = DBContext.getResources().openRawResource(R.raw.de_subdept);
		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.en_subdept);
		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.fr_subdept);
		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.sp_subdept);
		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0)
			Input = DBContext.getResources().openRawResource(R.raw.it_subdept);
		
	   	Scanner DeptScanner = new Scanner(Input);
    	
    	// Sends message 20 with a label before the loop, code 1 after each inserted record and
    	// code 0 after the last one. The handler therefore sees one code-1 message per row.
    	CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(20,
													   			 			 "SubDeptartments"));		    	
    	// Fields are split on semicolons and records on newlines. getContentValues takes exactly
    	// 44 tokens per call, so every record in the file must have exactly that many fields for
    	// the following records to stay aligned.
    	DeptScanner.useDelimiter("[;\n]");
    	while(DeptScanner.hasNext())
    	{
    		// Each pass parses one record and inserts it at once. The loop stops when the scanner
    		// has no token left.
    		insertTitle(SUBDEPT_URI, getContentValues(DeptScanner));
    		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
       	}
    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    	
		return true;
	}
	
	/**
	 * Probes the table with a query on deptlink. The cursor is not read; it only shows whether the
	 * query throws.
	 */
	public void CheckAndCreateDB(final String Language)
	{
		final String[] ONLY_PGM = {KEY_DEPTLINK};
		Cursor DataCursor = null;
		
		try
		{
			DataCursor = GetSortetString(SUBDEPT_URI, ONLY_PGM, KEY_DEPTLINK, null, true);
		}
		catch(SQLException SQLExp)
		{
			// table missing: recreate the database and fill it from the raw resources
			ContentProviderClient CP = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			// The local provider instance creates the new database before CreateDataBase runs, so
			// the inserts go into the fresh table. The client is released first.
			SystemProvider SD = (SystemProvider) CP.getLocalContentProvider();

			SD.CreateNewDatabase(811);
			
			CP.release();
			CreateDataBase(Language);
		}
		
		// Only a successful probe leaves a cursor. After recreation the variable is still null.
		if (DataCursor != null)
			DataCursor.close();			
	}
	
	/**
	 * Returns key width and height for the department whose name equals DeptName. When no row
	 * qualifies, the fields keep the values set by the FuncKeyboard constructor.
	 */
	public FuncKeyboard GetFuncKeyboard(String DeptName)
	{

		FuncKeyboard Keyboard = new FuncKeyboard();

        final String[] projection = new String[] {
        					            KEY_KEYWIDTH,
    		    						KEY_KEYHIGTH, 
    		    						KEY_STRING};
	
    	// Apostrophes are doubled so that a name like Chef's stays inside the SQL literal. The
    	// trailing % makes this a prefix match, which the loop below narrows to the exact name.
    	final String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'" ;

    	Cursor DataCursor = getSelectedTitle(SUBDEPT_URI, projection, selection);
        
        if (DataCursor != null)
        {
    		if(DataCursor.moveToFirst())
    		{
    			do 
    			{
   					// A row is taken only if its trimmed name equals the trimmed DeptName,
   					// ignoring case. For example, 'Bar' picks the row 'bar' but not 'Bar Snacks'.
   					if (DeptName.trim().equalsIgnoreCase(DataCursor.getString(2).trim()))
    		    	{
    		    		// The column indices follow the projection: 0 is width, 1 is height and 2
    		    		// is name.
    		    		Keyboard.MaxKeyWidth  = DataCursor.getInt(0);       		    		
    		    		Keyboard.MaxKeyHigth  = DataCursor.getInt(1);
    		    		break;
    		    	}
    			} 
    			while (DataCursor.moveToNext());
    		}
    		if (DataCursor != null || DataCursor.isClosed() == false)
    			DataCursor.close();
        }

    	return Keyboard;

	}
	
	/**
	 * Returns record number, random code and name for each row, ordered by name. DoDownwards is
	 * passed to GetSortetTitle unchanged as its ordering flag.
	 */
	public List<ItemSortData> GetSortetDepartments(boolean DoDownwards)
	{
		List<ItemSortData> AllDeptData = new ArrayList<ItemSortData>();
		
		final String[] SortTitle = 
			 						  {KEY_ROWID, 
									   KEY_RANDOMCODE, 
									   KEY_STRING};
		
		Cursor DataCursor = GetSortetTitle(SUBDEPT_URI, SortTitle, KEY_STRING, null, DoDownwards);

		if (DataCursor.moveToFirst())
		{
			do
			{
				ItemSortData NewData = new ItemSortData();
				
				NewData.DBRecNo 	= DataCursor.getInt(0);
				NewData.RandomCode  = DataCursor.getString(1);
				NewData.ItemText 	= DataCursor.getString(2);
				AllDeptData.add(NewData);
				
			}
			while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return AllDeptData;		
	}

	/**
	 * Runs the same query as GetSortetDepartments but keeps only the trimmed names.
	 */
	public List<String> GetSortetStringItems(boolean DoDownwards)
	{
		List<String> AllDeptData = new ArrayList<String>();
		
		final String[] SortTitle = 
			 						  {KEY_ROWID, 
									   KEY_RANDOMCODE, 
									   KEY_STRING};
		
		Cursor DataCursor = GetSortetTitle(SUBDEPT_URI, SortTitle, KEY_STRING, null, DoDownwards);

		if (DataCursor.moveToFirst())
		{
			do
			{
				AllDeptData.add(DataCursor.getString(2).trim());				
			}
			while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return AllDeptData;		
	}
	
	/**
	 * Finds the department whose stored random code equals RandomCode after trimming, ignoring
	 * case.
	 */
	public ItemPGMData GetDeptByRandomCode(final String RandomCode)
	{
		ItemPGMData PGMData = new ItemPGMData();
		
		// The search results are ordered by key position, and the loop takes the first row in that
		// order whose code matches exactly.
		Cursor DataCursor = SearchRandom(SUBDEPT_URI, RandomCode.trim(), KEY_RANDOMCODE, KEY_KEYPOS, true);
		
		if (DataCursor != null)		
		{
			if (DataCursor.moveToFirst())
			{
   				final String RandomCode1 = RandomCode.trim();
				do
				{
		    	    final String RndString = DataCursor.getString(1);
		    	    // Codes are stored right-aligned to 14 characters, so both sides are trimmed
		    	    // before the case-insensitive comparison. For example, a stored value of ten
		    	    // spaces plus 'A123' matches the argument 'a123'.
		    	    if (RndString.trim().compareToIgnoreCase(RandomCode1) == 0)
		    	    {
		    	    	PGMData = GetCursorData(DataCursor);
		    	    	break;
		    	    }
	    		}
				while (DataCursor.moveToNext());
			}
	    	if (DataCursor != null || DataCursor.isClosed() == false)
	    		DataCursor.close();
		}
	    
		return PGMData;
	}
	
	/**
	 * Takes the first row returned by the wildcard search on the trimmed name, with no exact-name
	 * check. If no row is returned, the default ItemPGMData is kept.
	 */
	public ItemPGMData GetDeptByName(String ItemName)
	{
		ItemPGMData PGMData = new ItemPGMData();
		
		Cursor DataCursor = SearchWildCardString(SUBDEPT_URI, ItemName.trim(), KEY_STRING, null, true);
		
		if (DataCursor.moveToFirst())
		{
			PGMData = GetCursorData(DataCursor);
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		
		return PGMData;
		
	}
	
	/**
	 * Returns the random code of the first row whose name starts with DeptName, or an empty string
	 * when no row does. The first prefix match is used as returned, with no exact-name comparison.
	 */
	public String GetDeptRandomByName(String DeptName)
	{
		String RndCode = new String();
		
        final String[] projection = new String[] {KEY_RANDOMCODE};	
    	final String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'" ;
    	
    	Cursor DataCursor = getSelectedTitle(SUBDEPT_URI, projection, selection);
        
    	if (DataCursor.moveToFirst())
		{
			RndCode = DataCursor.getString(0);
		}

    	if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
    	
    	return RndCode;		
	}
	
	/**
	 * Loads the row with this record number through getTitle. GetCursorData expects that cursor to
	 * hold every column at the positions of the _IDNO constants.
	 */
	public ItemPGMData GetDeptByRecNo(final int RecNo)
	{
		ItemPGMData PGMData = new ItemPGMData();
		
		Cursor DataCursor = getTitle(SUBDEPT_URI, RecNo);
		
		if (DataCursor.moveToFirst())
		{
			PGMData = GetCursorData(DataCursor);
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		
		return PGMData;
	}
	
	/**
	 * Collects the trimmed name of each row in the order getAllTitles returns them. Position 2 is
	 * the name in the full-row layout.
	 */
	public List<String> GetAllDepartment()
	{
		List<String> ListString = new ArrayList<String>();
		
		Cursor DataCursor = getAllTitles(SUBDEPT_URI);
		
		if (DataCursor.moveToFirst())
		{
			do
			{
				ListString.add(DataCursor.getString(2).trim());
			}
			while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		
		return ListString;
	}
	
	public List<ItemPGMData> GetAllDepartments()
	{
		List<ItemPGMData> PGMData = new ArrayList<ItemPGMData>();
		
		Cursor DataCursor = getAllTitles(SUBDEPT_URI);
		
		if (DataCursor.moveToFirst())
		{
			do
			{
				PGMData.add(GetCursorData(DataCursor));				
			}
			while (DataCursor.moveToNext());
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		return PGMData;
	}
	
	/**
	 * Returns every row as ItemPGMData, sorted by the keypos column.
	 */
	public List<ItemPGMData> GetAllDepartmentsByKeyPos()
	{
		List<ItemPGMData> PGMData = new ArrayList<ItemPGMData>();
		
		Cursor DataCursor = GetSortetTitle(SUBDEPT_URI, KEY_KEYPOS, null, true);
		
		if (DataCursor.moveToFirst())
		{
			do
			{
				PGMData.add(GetCursorData(DataCursor));				
			}
			while (DataCursor.moveToNext());
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		return PGMData;
	}
	
	/**
	 * Returns the program data of the named department. It stays as constructed when no name
	 * starts with DeptName.
	 */
	public EBCD GetDeptPGM(String DeptName)
	{
        EBCD DeptPGM = new EBCD();
		
        final String[] projection = new String[] {KEY_STRING,KEY_PGM};	
    	final String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'" ;
        		
    	Cursor DataCursor = getSelectedTitle(SUBDEPT_URI, projection, selection);
        
    	if (DataCursor.moveToFirst())
		{
    		// With several prefix matches, only the exact, case-insensitive name is used, and if
    		// none is exact DeptPGM stays as constructed. With a single match, that row is taken
    		// even when its name only begins with DeptName; for example, 'Wine' alone serves the
    		// argument 'Win'.
    		if (DataCursor.getCount() > 1)
    		{
    			do
    			{
    				if (DataCursor.getString(0).trim().compareToIgnoreCase(DeptName.trim()) == 0)
    				{
    					// The pgm column holds the 20-wide formatted string written by
    					// SetContentValues and is read back here as bytes.
    					DeptPGM.fromFormatedString(DataCursor.getBlob(1));
    					break;
    				}
    			} 
    			while (DataCursor.moveToNext());
    		}
    		else
    			DeptPGM.fromFormatedString(DataCursor.getBlob(1));
    		
		}

    	if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		
		return DeptPGM;
	}
	
	/**
	 * Lists the distinct, non-blank order groups in numeric order.
	 */
	public List<String> GetAllOrderGroups()
	{
		List<String> OrderGroups = new ArrayList<String>();
		String		 LastString = new String();
        final String[] projection = new String[] { KEY_ORDERGROUP};	
    	// The query skips rows whose order group is exactly one space. The +0 in the sort clause
    	// makes SQLite compare the values as numbers, so '10' sorts after '9' rather than after
    	// '1'.
    	final String where = KEY_ORDERGROUP + " !=? ";
        		
    	final String[] whereArgs = {" "};
    	
    	Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(SUBDEPT_URI, 
    																			projection,
																				where,
																				whereArgs,
																				KEY_ORDERGROUP+"+0 ASC");
    	
    	if (DataCursor.moveToFirst())
		{
    		do
    		{
    			String GroupString = DataCursor.getString(0);
    			
    			// Because rows arrive sorted, equal groups are adjacent, and comparing each with
    			// the previous value removes repeats; for example, '1','1','2' becomes ['1','2'].
    			// A blank value is not added but still becomes the value for the next comparison.
    			if (LastString.equalsIgnoreCase(GroupString) == false)
    			{
    				if (GroupString.trim().length() > 0)
    					OrderGroups.add(GroupString);
    				LastString = GroupString;
    			}
    		} 
    		while (DataCursor.moveToNext());
		}

    	if (DataCursor != null || DataCursor.isClosed())
    		DataCursor.close();
    	
		return OrderGroups;
	}
	
	/**
	 * Renames the group link of every sub-department linked to OldName and logs how many rows were
	 * rewritten.
	 */
	public void UpdateGroupLink(final String OldName, final String NewName)
	{
		Cursor DataCursor = SearchString(SUBDEPT_URI, OldName.trim(), KEY_GROUPLINK, KEY_KEYPOS, true);
		long count = 0;
		
		if (DataCursor.moveToFirst())
		{
			do 
			{
				ItemPGMData PGMData = new ItemPGMData();
				
				PGMData = GetCursorData(DataCursor);

				// Only rows whose trimmed grouplink equals the trimmed OldName, ignoring case, are
				// changed, whatever else the search returned.
				if (OldName.trim().equalsIgnoreCase(PGMData.GroupLink.trim()))
				{
					// NewName is stored as given, without trimming. The whole row is then written
					// back through UpDateData, which rebuilds every column with SetContentValues.
					PGMData.GroupLink = NewName;
			    	
					if (UpDateData(PGMData))
						count++;
				}
				
			} 
			while (DataCursor.moveToNext());
		}
		
		if (DataCursor != null || DataCursor.isClosed() == false)
    		DataCursor.close();
		// count includes only the updates that updateTitle reported as successful.
		LogCat.LogCalc("UpdateDepartmentLink " + OldName + " " + NewName + " " + count);
	}

	public void DeleteData(final int DBRecNo)
	{
		deleteTitle(SUBDEPT_URI, DBRecNo);
	}
	
	public void DeleteData(final ItemPGMData PGMData)
	{
		deleteTitle(SUBDEPT_URI, PGMData.DBRecNo);
	}
	
	/**
	 * Passes the caller's values through unchanged, so their keys must be this table's column
	 * names.
	 */
	public void UpDateData(final int DBRecNo, final ContentValues ContentData)
	{
		updateTitle(SUBDEPT_URI, DBRecNo, ContentData);
	}
	
	/**
	 * Rewrites every column of the row identified by NewData.DBRecNo and returns the helper's
	 * success flag.
	 */
	public boolean UpDateData(final ItemPGMData NewData)
	{		
		return updateTitle(SUBDEPT_URI, NewData.DBRecNo, SetContentValues(NewData));
	}

	public void InsertData(final ContentValues ContentData)
	{
		insertTitle(SUBDEPT_URI, ContentData);
	}
	/**
	 * Serializes PGMData with SetContentValues. DBRecNo is not among those values, so it does not
	 * choose the new row's id.
	 */
	public void InsertData(final ItemPGMData PGMData)
	{
		insertTitle(SUBDEPT_URI, SetContentValues(PGMData));
	}
	
	public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData)
	{
		return BulkUpdate(SUBDEPT_URI, ContentData);
	}
	
	public int DoBulkInsert(final ContentValues[] ContentData)
	{
		return BulkInsert(SUBDEPT_URI, ContentData);
	}

	public int DoBulkInsert(final List<ContentValues> ContentData)
	{
		return BulkInsert(SUBDEPT_URI, ContentData);
	}

	/**
	 * Delegates to deleteTitleNotEqual with the random-code column and the value 0. Which rows are
	 * removed is decided by that helper.
	 */
	public void DoClearDatabase()
	{
		deleteTitleNotEqual(SUBDEPT_URI, 0, KEY_RANDOMCODE);
	}

	/**
	 * Returns the row id of each record, ordered by random code.
	 */
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();
		
		final String[] SortTitle = {KEY_ROWID};
		
		Cursor DataCursor = GetSortetTitle(SUBDEPT_URI, SortTitle, KEY_RANDOMCODE, null, true);

		if (DataCursor.moveToFirst())
		{
			do 
			{
				AllData.add(DataCursor.getInt(0));
			} 
			while (DataCursor.moveToNext());

		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();

		return AllData;
	}
	
	/**
	 * Builds the full column set for one department from PGMData. Only the row id is left out,
	 * because the callers pass it separately.
	 */
	private ContentValues SetContentValues(final ItemPGMData PGMData)
	{
	    ContentValues ItemValues = new ContentValues();
	    char CharBaseColor[] = new char[9];
	    StringBuffer StringBaseColor = new StringBuffer(10);
	    
	    // %14s right-aligns the code in a field at least 14 characters wide; for example, 'A123'
	    // becomes ten spaces followed by 'A123'. Longer codes are kept whole, and lookups trim the
	    // padding away again.
	    ItemValues.put(KEY_RANDOMCODE,String.format("%14s",PGMData.RandomCode));					   
	    ItemValues.put(KEY_STRING, 		PGMData.ItemText);   
	    // Numeric fields are stored as formatted strings of fixed width. The widths are 9 for
	    // price, 20 for pgm, 7 for unit stock, 9 for min stock, 7 for max entry, 2 for the bon
	    // count and 7 for tara.
	    ItemValues.put(KEY_PRICE, 		PGMData.Price.toFormatedString(9));	            
	    ItemValues.put(KEY_PGM, 		PGMData.ItemPGM.toFormatedString(20));		            
	    ItemValues.put(KEY_DEPTLINK, 	PGMData.DeptLink);		            
	    ItemValues.put(KEY_GROUPLINK, 	PGMData.GroupLink);		            
	    ItemValues.put(KEY_UNITSTOCK, 	PGMData.UnitStock.toFormatedString(7));	            
	    ItemValues.put(KEY_MINSTOCK, 	PGMData.MinStock.toFormatedString(9));		          
	    ItemValues.put(KEY_SETMENU, 	PGMData.SetMenu);		          
	    ItemValues.put(KEY_PULLDOWN1, 	PGMData.PullDownLink1);		          
	    ItemValues.put(KEY_PULLDOWN2, 	PGMData.PullDownLink2);		          
	    ItemValues.put(KEY_PULLDOWN3, 	PGMData.PullDownLink3);		          
	    ItemValues.put(KEY_PULLDOWN4, 	PGMData.PullDownLink4);		          
	    ItemValues.put(KEY_MAXENTRY, 	PGMData.MaxEntry.toFormatedString(7));		          
	    ItemValues.put(KEY_NUMOFKPBON, 	PGMData.NumOfSingleBon.toFormatedString(2));	  	          
	    ItemValues.put(KEY_ORDERGROUP, 	PGMData.OrderGroup);		          
	    ItemValues.put(KEY_ORDERPRINT1,PGMData.OrderPrinter1); 
	    ItemValues.put(KEY_ORDERPRINT2,PGMData.OrderPrinter2);
	    ItemValues.put(KEY_ORDERPRINT3,PGMData.OrderPrinter3);
	    ItemValues.put(KEY_ORDERPRINT4,PGMData.OrderPrinter4);
	    ItemValues.put(KEY_ORDERPRINT5,PGMData.OrderPrinter5);
	    ItemValues.put(KEY_ORDERPRINT6,PGMData.OrderPrinter6); 
	    ItemValues.put(KEY_ORDERPRINT7,PGMData.OrderPrinter7); 		          
	    ItemValues.put(KEY_ORDERPRINT8,PGMData.OrderPrinter8);		                   
	    ItemValues.put(KEY_ORDERPRINT9, PGMData.OrderPrinter9);			
	    ItemValues.put(KEY_ORDERPRINT10,PGMData.OrderPrinter10);		
	    ItemValues.put(KEY_ORDERPRINT11,PGMData.OrderPrinter11);		
	    ItemValues.put(KEY_ORDERPRINT12,PGMData.OrderPrinter12);		
	    ItemValues.put(KEY_ORDERPRINT13,PGMData.OrderPrinter13);		
	    ItemValues.put(KEY_ORDERPRINT14,PGMData.OrderPrinter14);		
	    ItemValues.put(KEY_ORDERPRINT15,PGMData.OrderPrinter15);		
	    ItemValues.put(KEY_ORDERPRINT16,PGMData.OrderPrinter16);		
	    ItemValues.put(KEY_PREPLINK, 	PGMData.PrepItemLink);		          
	    ItemValues.put(KEY_CONDIMENT, 	PGMData.CondimentLink);		          
	    
	    // Hex2Ascii converts the text colour into the 9-character array, which is appended whole
	    // and stored as text. GetCursorData converts it back with Ascii2Hex.
	    Library.Hex2Ascii(PGMData.TextColor, CharBaseColor);
	    StringBaseColor.append(CharBaseColor);
	    ItemValues.put(KEY_TEXTCOLOR, 	StringBaseColor.toString());		          
	    
	    // Emptying the buffer stops the text colour from being prefixed to the back colour. The
	    // same array is reused for the second conversion.
	    StringBaseColor.delete(0, StringBaseColor.length());
	    Library.Hex2Ascii(PGMData.BackColor,CharBaseColor);
	    StringBaseColor.append(CharBaseColor);
	    ItemValues.put(KEY_BACKCOLOR, 	StringBaseColor.toString());		          
	    ItemValues.put(KEY_BMPLINK, 	PGMData.BMPLink);		          
	    ItemValues.put(KEY_KEYSIZE, 	PGMData.KeySize);		          
	    ItemValues.put(KEY_KEYNAME, 	PGMData.KeyName);		          
	    ItemValues.put(KEY_KEYPOS, 		PGMData.KeyPos);		          
	    ItemValues.put(KEY_KEYWIDTH, 	PGMData.KeyWidth);		          
	    ItemValues.put(KEY_KEYHIGTH, 	PGMData.KeyHigth);		          
	    // CondimentLevel is stored in the condiprice column.
	    ItemValues.put(KEY_CONDPRICE,   PGMData.CondimentLevel);		          
	    ItemValues.put(KEY_TARA, 	    PGMData.ItemTara.toFormatedString(7));		          
		  
	    return ItemValues;
	}
	
	/**
	 * Reads one record from the scanner as raw strings, without parsing numbers or colours. Only
	 * the random code is reformatted, padded to 14 characters as in SetContentValues.
	 */
	public ContentValues getContentValues(Scanner s)
	{
		ContentValues Values = new ContentValues();
	    
		try
		{
		    // Tokens are read in the file's field order, which differs from the column order.
		    // Condiprice and tara come before the colours, and keyhigth comes before keywidth.
		    Values.put(KEY_RANDOMCODE,String.format("%14s",s.next()));
		    Values.put(KEY_STRING, 		s.next());   
		    Values.put(KEY_PRICE, 		s.next());	            
		    Values.put(KEY_PGM, 		s.next());		            
		    Values.put(KEY_DEPTLINK, 	s.next());		            
		    Values.put(KEY_GROUPLINK, 	s.next());		            
		    Values.put(KEY_UNITSTOCK, 	s.next());	            
		    Values.put(KEY_MINSTOCK, 	s.next());		          
		    Values.put(KEY_SETMENU, 	s.next());		          
		    Values.put(KEY_PULLDOWN1, 	s.next());		          
		    Values.put(KEY_PULLDOWN2, 	s.next());		          
		    Values.put(KEY_PULLDOWN3, 	s.next());		          
		    Values.put(KEY_PULLDOWN4, 	s.next());		          
		    Values.put(KEY_MAXENTRY, 	s.next());		          
		    Values.put(KEY_NUMOFKPBON, 	s.next());	  	          
		    Values.put(KEY_ORDERGROUP, 	s.next());		          
		    Values.put(KEY_ORDERPRINT1,s.next()); 
		    Values.put(KEY_ORDERPRINT2,s.next());
		    Values.put(KEY_ORDERPRINT3,s.next());
		    Values.put(KEY_ORDERPRINT4,s.next());
		    Values.put(KEY_ORDERPRINT5,s.next());
		    Values.put(KEY_ORDERPRINT6,s.next()); 
		    Values.put(KEY_ORDERPRINT7,s.next()); 		          
		    Values.put(KEY_ORDERPRINT8,s.next());		                   
		    Values.put(KEY_ORDERPRINT9, s.next());			
		    Values.put(KEY_ORDERPRINT10,s.next());		
		    Values.put(KEY_ORDERPRINT11,s.next());		
		    Values.put(KEY_ORDERPRINT12,s.next());		
		    Values.put(KEY_ORDERPRINT13,s.next());		
		    Values.put(KEY_ORDERPRINT14,s.next());		
		    Values.put(KEY_ORDERPRINT15,s.next());		
		    Values.put(KEY_ORDERPRINT16,s.next());		
		    Values.put(KEY_PREPLINK, 	s.next());		          
		    Values.put(KEY_CONDIMENT, 	s.next());		          
		    Values.put(KEY_CONDPRICE, 	s.next());		          
		    Values.put(KEY_TARA, 		s.next());		          
		    Values.put(KEY_TEXTCOLOR, 	s.next());		          
		    Values.put(KEY_BACKCOLOR, 	s.next());		          
		    Values.put(KEY_BMPLINK, 	s.next());		          
		    Values.put(KEY_KEYSIZE, 	s.next());		          
		    Values.put(KEY_KEYPOS, 		s.next());		          
		    Values.put(KEY_KEYNAME, 	s.next());		          
		    Values.put(KEY_KEYHIGTH, 	s.next());		          
		    Values.put(KEY_KEYWIDTH, 	s.next());		          
		}
		catch(NoSuchElementException e)
		{
			LogCat.LogError("Scanner SubDepartmentDB");
		}
		
		return Values;
	}
	
	/**
	 * Maps a full row by fixed positions, with the row id at 0. The cursor must carry the columns
	 * at the positions given by the _IDNO constants.
	 */
	public ItemPGMData GetCursorData(Cursor DBCursor)
	{
		ItemPGMData PGMData = new ItemPGMData();
		
		PGMData.DBRecNo    		= DBCursor.getInt(0);
		PGMData.RandomCode 		= DBCursor.getString(1);
		PGMData.ItemText   		= DBCursor.getString(2);		
		// Numeric fields are rebuilt from the stored formatted strings, which are read as byte
		// arrays.
		PGMData.Price.fromFormatedString(DBCursor.getBlob(3));
		PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(4));
		PGMData.DeptLink 		= DBCursor.getString(5);
		PGMData.GroupLink 		= DBCursor.getString(6);
		PGMData.UnitStock.fromFormatedString(DBCursor.getBlob(7));
		PGMData.MinStock.fromFormatedString(DBCursor.getBlob(8));
		PGMData.SetMenu			= DBCursor.getString(9);
		PGMData.PullDownLink1  	= DBCursor.getString(10);
		PGMData.PullDownLink2   = DBCursor.getString(11);
		PGMData.PullDownLink3  	= DBCursor.getString(12);
		PGMData.PullDownLink4  	= DBCursor.getString(13);
		PGMData.MaxEntry.fromFormatedString(DBCursor.getBlob(14));
		PGMData.NumOfSingleBon .fromFormatedString(DBCursor.getBlob(15));
		PGMData.OrderGroup 		= DBCursor.getString(16);
		PGMData.OrderPrinter1 	= DBCursor.getString(17);
		PGMData.OrderPrinter2 	= DBCursor.getString(18);	
		PGMData.OrderPrinter3 	= DBCursor.getString(19);
		PGMData.OrderPrinter4 	= DBCursor.getString(20);	
		PGMData.OrderPrinter5 	= DBCursor.getString(21);
		PGMData.OrderPrinter6 	= DBCursor.getString(22);
		PGMData.OrderPrinter7	= DBCursor.getString(23);
		PGMData.OrderPrinter8 	= DBCursor.getString(24);
		PGMData.OrderPrinter9 	= DBCursor.getString(25);
		PGMData.OrderPrinter10 	= DBCursor.getString(26);
		PGMData.OrderPrinter11 	= DBCursor.getString(27);
		PGMData.OrderPrinter12 	= DBCursor.getString(28);
		PGMData.OrderPrinter13 	= DBCursor.getString(29);
		PGMData.OrderPrinter14 	= DBCursor.getString(30);
		PGMData.OrderPrinter15 	= DBCursor.getString(31);
		PGMData.OrderPrinter16 	= DBCursor.getString(32);
		PGMData.PrepItemLink 	= DBCursor.getString(33);
		PGMData.CondimentLink 	= DBCursor.getString(34);
		// Both colours are read as raw bytes and turned back into values by Ascii2Hex, which
		// reverses the conversion done in SetContentValues.
		byte[] CharBaseColor 		= DBCursor.getBlob(35);
		PGMData.TextColor		= Library.Ascii2Hex(CharBaseColor);
		PGMData.BackColor    	= Library.Ascii2Hex(DBCursor.getBlob(36));
		PGMData.BMPLink     	= DBCursor.getString(37);
		PGMData.KeySize  		= DBCursor.getInt(38);    	
		PGMData.KeyPos  		= DBCursor.getInt(39);
		PGMData.KeyName  		= DBCursor.getString(40);
		// Width is read from position 44 and height from 43, matching KEY_KEYWIDTH_IDNO and
		// KEY_KEYHIGTH_IDNO.
		PGMData.KeyWidth 		= DBCursor.getInt(44);
		PGMData.KeyHigth 		= DBCursor.getInt(43);
		PGMData.CondimentLevel 	= DBCursor.getInt(41);
		PGMData.ItemTara.fromFormatedString(DBCursor.getBlob(42));
		
		return PGMData;
	}
}
