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
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Access to the function key table of the system content provider. All reads and writes go through
 * FUNCKEY_URI.
 */
public class FunctionDB extends MyDBHelper {
	/**
	 * 
	 * Class to hold special database data  
	 *	
	 */
	public static final class FuncPGMData implements Serializable
	{
		/**
		 * One row of the function table. DBRecNo is the row id: it finds the row on update and
		 * delete but is never written as a value.
		 */
		private static final long serialVersionUID = 1L;
		public int DBRecNo;				// Database record number
		public String FunctionID;		// Random String identifier
		public int FunctionCode;
		public String ItemText;
		public EBCD Price;
		public EBCD ItemPGM;
		public int TextColor;
		public int BackColor;
		public String BMPLink;		// Bitmap filename on device
		public int KeySize;
		public int KeyBoardPos;
		public int KeyPos;
		public String KeyName;
		public String KeyMain;
		public String KeyLink;
		public int KeyHigth;
		public int KeyWidth;
		public boolean IsAdded;
		public String PGMLink;		
		public int MainKeyHigth;	// Additional key hight for main keys
		public EBCD AddFuncPGM;
		public EBCD FuturePGM_2;
		public String FutureText_1;
		public String FutureText_2;
		
		
		/**
		 * Every reference field starts non-null, so GetCursorData can fill the EBCD fields in
		 * place with fromFormatedString.
		 */
		public FuncPGMData()
		{
			FunctionID = new String();
			ItemText = new String();
			Price = new EBCD();
			ItemPGM = new EBCD();
			BMPLink = new String();
			KeyName = new String();
			KeyMain = new String();
			KeyLink = new String();
			PGMLink = new String();
			AddFuncPGM = new EBCD();
			FuturePGM_2 = new EBCD();
			FutureText_1 = new String();
			FutureText_2 = new String();
		}
		
		/**
		 * Resets all fields in place. Unlike a new object, FunctionID becomes "1", not empty.
		 */
		public void Init()
		{
			DBRecNo = 0;
			FunctionID = "1";
			FunctionCode = 0;
			ItemText = "";
			Price.Clear();
			ItemPGM.Clear();
			TextColor = 0;
			BackColor = 0;
			BMPLink = "";
			KeySize = 0;
			KeyBoardPos = 0;
			KeyPos = 0;
			KeyName = "";
			KeyMain = "";
			KeyLink = "";
			KeyHigth = 0;
			KeyWidth = 0;
			IsAdded = false;
			PGMLink = "";
			MainKeyHigth = 0;
			AddFuncPGM.Clear();
			FuturePGM_2.Clear();
			FutureText_1 = "";
			FutureText_2 = "";
		}
	}
	
	/**
	 * Key size limits. The methods here set only MaxKeyWidth and MaxKeyHigth, and leave both 0
	 * when no record matches.
	 */
	public static class FuncKeyboard
	{
		public int MaxKeyWidth;
		public int MaxKeyHigth;
		public int Width;
		public int Heigth;
	}
	
	/**
	 * Instantiate the database helper class with the context of the main activity.
	 */
	public FunctionDB()
	{
		// Takes the main activity's context, so MainActivity must already provide one when this
		// runs.
		DBContext = MainActivity.getMainContext();
	}	

	/**
	 * Instantiate the database helper class. 
	 * @param context Context of the application that uses the database
	 */
	public FunctionDB(Context context)
	{
		DBContext = context;
	}
	
	/**
	 * Fill the function table with the default data of the selected language.
	 * The data are read from the raw resource file of the language.
	 * @param Language Selected language
	 * @return Always TRUE 
	 */
	public synchronized boolean CreateDataBase(String Language) 
	{
	    // The German file is the default. Any Language that does not exactly match one of the four
	    // selection strings (case-sensitive compareTo) loads it.
	    InputStream Input = DBContext.getResources().openRawResource(R.raw.de_function);
	    if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) {
	    	Input = DBContext.getResources().openRawResource(R.raw.en_function);
	    }	    
	    if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0) {
	    	Input = DBContext.getResources().openRawResource(R.raw.fr_function);
	    }
	    if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) {
	    	Input = DBContext.getResources().openRawResource(R.raw.sp_function);
	    }
	    if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) {
	    	Input = DBContext.getResources().openRawResource(R.raw.it_function);
	    }
	    Scanner DeptScanner = new Scanner(Input);
	    // The progress maximum is fixed at 39, whatever number of records the file holds.
	    int MaxItems = 39;
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxItems, "Functions"));  	    
	    // Both ';' and newline end a field, so records are read by field count rather than by
	    // line. A line with more or fewer than the 19 fields read by getScannerValues shifts every
	    // later record.
	    DeptScanner.useDelimiter("[;\n]");
        while (DeptScanner.hasNext())
        {
            insertTitle(FUNCKEY_URI, getScannerValues(DeptScanner));
			// One progress step is sent per inserted record, and 0 is sent once after the last
			// one.
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }    
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    
		return true;
	}
	
	public void UpgradeDB()
	{
		String[] ONLY_PGM = new String[] {KEY_FUTURE_STRING2};
		Cursor DataCursor;

		try {
			// This query is only a probe. It throws SQLException when the table has no
			// KEY_FUTURE_STRING2 column, and that exception alone starts the rebuild below.
			DataCursor = GetSortetString(FUNCKEY_URI, ONLY_PGM, KEY_FUTURE_STRING2, null, true);		
		} 
		catch (SQLException e) {
			// We have to upgrade the function database because in old database versions the new string fields are missing
			List<FuncPGMData> AllData = new ArrayList<FuncPGMData>();
			// All rows are copied into memory before the provider recreates the database, so they
			// can be written back afterwards.
			DataCursor = getAllTitles(FUNCKEY_URI);		
			if(DataCursor.moveToFirst()){
				do{			
					FuncPGMData PGMData = new FuncPGMData();
					AllData.add(GetCursorData(DataCursor, PGMData));
				}while(DataCursor.moveToNext());
			}		
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			SystemProvider myProvider = (SystemProvider)client.getLocalContentProvider();
			// The cast works only while the provider runs in this process, because
			// getLocalContentProvider returns null otherwise.
			myProvider.CreateNewDatabase(901);
			client.release();
									
			// SetContentValues carries no row id, so the old record numbers are not written back
			// with the data.
			ContentValues[] InsertData = new ContentValues[AllData.size()];
			int index = 0;
			for (FuncPGMData OldData : AllData)
			{	
				InsertData[index] = new ContentValues();
				InsertData[index++] = SetContentValues(OldData); 
			}
			
			if (InsertData.length > 0)
			{
				DBContext.getContentResolver().bulkInsert(FUNCKEY_URI, InsertData);			
			}	
		}
		// Closes whichever cursor is current: the probe cursor when no upgrade ran, the
		// getAllTitles cursor otherwise.
		if (DataCursor != null) {
			DataCursor.close();
		}
	}
	
	public FuncKeyboard GetFuncKeyboard(String FuncName, String FuncID)
	{
		FuncKeyboard Keyboard = new FuncKeyboard(); 
		
		String[] projection = new String[] {KEY_KEYWIDTH, KEY_KEYHIGTH, KEY_STRING, KEY_FUNCID };
		
		// Each of ü, ä, ö and ß becomes '_', which LIKE treats as any single character. The query
		// therefore matches whatever is stored at those positions.
		String srchname = FuncName.replaceAll("ü", "_").replaceAll("ä", "_").replaceAll("ö", "_").replaceAll("ß", "_");
		String where = KEY_STRING + " LIKE ? AND " + KEY_FUNCID + " LIKE ?";
		String min[] = new String[] {"%"+srchname.trim()+"%", "%"+FuncID.trim()+"%"};
		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, projection, where, min, null);
		if (DataCursor != null)   
		{
			if (DataCursor.moveToFirst())
			{
				// Only the first row is checked, against FuncName, both sides trimmed. Without an
				// exact match both key sizes stay 0.
				if ((DataCursor.getString(2).trim().compareTo(FuncName.trim()) == 0) && (DataCursor.getString(3).trim().compareTo(FuncID.trim()) == 0))
				{
					Keyboard.MaxKeyWidth = DataCursor.getInt(0);
					Keyboard.MaxKeyHigth = DataCursor.getInt(1);			
				}			
			}
			if ((DataCursor == null) && (DataCursor.isClosed())) {
				return Keyboard;
			}
			else {
				DataCursor.close();
			}
		}	
		return Keyboard;
	}
		
	public FuncKeyboard GetFuncKeyboard(String FuncID, int FuncCode)
	{
		FuncKeyboard Keyboard = new FuncKeyboard(); 
		Cursor DataCursor = SearchStringIntTitle(FUNCKEY_URI, FuncID, KEY_FUNCID, FuncCode, KEY_FUNCCODE, null);
		if (DataCursor != null)   
		{
			if (DataCursor.moveToFirst())
			{
				// Reads by KEY_*_IDNO position, so this assumes the cursor holds all columns in
				// table order.
				Keyboard.MaxKeyWidth = DataCursor.getInt(KEY_KEYWIDTH_IDNO);
				Keyboard.MaxKeyHigth = DataCursor.getInt(KEY_KEYHIGTH_IDNO);			
			}
			if ((DataCursor == null) && (DataCursor.isClosed())) {
				return Keyboard;
			}
			else {
				DataCursor.close();
			}
		}	
		return Keyboard;		
	}	
		
	/**
	 * Get the data for a named function
	 * @param FuncName Function name
	 * @return Read data. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetFunctionByName(String FuncName)
	{
		FuncPGMData FuncData = new FuncPGMData();
		Cursor DataCursor = SearchStringTitle(FUNCKEY_URI, FuncName, KEY_KEYNAME, null, false);		
		if (DataCursor != null)   
		{	
			if (DataCursor.moveToFirst())
			{
				do {
					FuncData = GetCursorData(DataCursor, FuncData);					
				}	while ( (FuncData.KeyName.trim().equalsIgnoreCase(FuncName.trim())) ? false: DataCursor.moveToNext());
			}

			if ((DataCursor == null) && (DataCursor.isClosed())) {
				return FuncData;
			}
			else {
				DataCursor.close();
			}				
		}		
		return FuncData;
	}
	
	/**
	 * Get the data for a named function
	 * @param FuncName Function name
	 * @param FuncCode Function code for which the data are searched. 
	 * @return Read data. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetFunctionByNameAndKeyCode(String FuncName, int FuncCode)
	{
		FuncPGMData FuncData = new FuncPGMData();
		Cursor DataCursor = SearchStringIntTitle(FUNCKEY_URI, FuncName, KEY_KEYNAME, FuncCode, KEY_FUNCCODE, null);		
		if (DataCursor != null)   
		{	
			if (DataCursor.moveToFirst())
			{
				do {
					FuncData = GetCursorData(DataCursor, FuncData);					
				}	while ( (FuncData.FunctionCode != FuncCode) ? DataCursor.moveToNext() : false);
			}
			if ((DataCursor == null) && (DataCursor.isClosed())) {
				return FuncData;
			}
			else {
				DataCursor.close();
			}				
		}		
		return FuncData;
	}
	
	/**
	 * Get the data for a function, which is linked to a main function
	 * @param FuncName Function name
	 * @param FuncCode Function code for which the data are searched. 
	 * @return Read data. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetKeyFunctionFromMain(String FuncName, int FuncCode)
	{
		FuncPGMData FuncData = new FuncPGMData();
		Cursor DataCursor = SearchStringIntTitle(FUNCKEY_URI, FuncName, KEY_KEYMAIN, FuncCode, KEY_FUNCCODE, null);		
		if (DataCursor != null)   
		{	
			if (DataCursor.moveToFirst())
			{
				do {
					FuncData = GetCursorData(DataCursor, FuncData);					
				}	while ( (FuncData.FunctionCode != FuncCode) ? DataCursor.moveToNext() : false);
			}
			if ((DataCursor == null) && (DataCursor.isClosed())) {
				return FuncData;
			}
			else {
				DataCursor.close();
			}				
		}		
		return FuncData;
	}
		
	/**
	 * Get the data from the database for a selected record number
	 * @param DBRecNo Database record number
	 * @return Data for the selected record number
	 */
	public FuncPGMData GetFuncCodeByRecNo(int DBRecNo)
	{
		FuncPGMData FuncData = new FuncPGMData();
		Cursor DataCursor = getTitle(FUNCKEY_URI, DBRecNo);		

		if( DataCursor.moveToFirst())
		{
			FuncData = GetCursorData(DataCursor, FuncData);
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}
		return FuncData;
	}
	
	/**
	 * Used for keyboard database to get the data for a defined function code.  
	 * @param FuncCode FuncCode
	 * @return Read data. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetKeyBoardFuncCode(int FuncCode)
	{
		FuncPGMData FuncData = new FuncPGMData();
		Cursor DataCursor = SearchLongTitle(FUNCKEY_URI, FuncCode, KEY_FUNCCODE, null, false);		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncData = GetCursorData(DataCursor, FuncData);					
			}	while ( (FuncData.FunctionCode != FuncCode) ? DataCursor.moveToNext() : false);
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}				
		return FuncData;
	}	
	
	/**
	 * Used for keyboard database to get all data for a defined function code.  
	 * @param FuncCode FuncCode
	 * @return List with the found data. If nothing is found, the list is empty.
	 */
	public List<FuncPGMData> GetKeyBoardFuncCodes(int FuncCode)
	{
		List<FuncPGMData> FuncData = new ArrayList<FuncPGMData>();

		Cursor DataCursor = SearchLongTitle(FUNCKEY_URI, FuncCode, KEY_FUNCCODE, null, false);		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();
				NewData = GetCursorData(DataCursor, NewData);
				if( NewData.FunctionCode == FuncCode)
				{
					FuncData.add(NewData);
				}
			}	while ( DataCursor.moveToNext() );
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}				
		return FuncData;
	}	
		
	/**
	 * Get the keydata for a defined funktion code and the virtual key id. The random id must be one 
	 * of the function-ID of the defined group 
	 * @param FuncCode Function code for which the data are searched. 
	 * @param RandomCode Function identifier
	 * @return Data for a defined key. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetFunctionKey(int FuncCode, String RandomCode)
	{
		FuncPGMData FuncData = new FuncPGMData();
		Cursor DataCursor = SearchStringIntTitle(FUNCKEY_URI, RandomCode, KEY_FUNCID, FuncCode, KEY_FUNCCODE, null);
		if (DataCursor.moveToFirst())
		{
			do {
				FuncData = GetCursorData(DataCursor, FuncData);
			} while ((FuncData.FunctionCode == FuncCode) && (FuncData.FunctionID.trim().equalsIgnoreCase(RandomCode.trim())) ? false : DataCursor.moveToNext() );	
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}

	/**
	 * Get the keydata for a defined funktion code, the key id and the name of the key.
	 * The random id must be one of the function-ID of the defined group and the name must be in the database
	 * @param FuncCode Function code for which the data are searched. 
	 * @param RandomCode Function identifier
	 * @param FuncName Key name
	 * @return Data for a defined key. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetFunctionKey(int FuncCode, String RandomCode, String FuncName)
	{
		FuncPGMData FuncData = new FuncPGMData();

		String q = KEY_FUNCCODE + " =? and " + KEY_FUNCID + " like ? and " + KEY_KEYNAME + " like ?";
		// Both text arguments are wrapped in '%', so this is a substring match. All matching rows
		// share the code, and the last one the cursor delivers is returned.
		String[] SelArgs = new String[] {String.valueOf(FuncCode), "%"+RandomCode.trim()+"%", "%"+FuncName.trim()+"%"};
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append(KEY_FUNCCODE);
		OrderBy.append(" ASC ");		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, null, q, SelArgs, OrderBy.toString());		
		if(DataCursor.moveToFirst()){
			do{			
				FuncData = GetCursorData(DataCursor, FuncData);
			}while(DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}	
	
	public FuncPGMData GetFunctionKeyByKeyName(int FuncCode, String ItemName)
	{
		FuncPGMData FuncData = new FuncPGMData();

		String q = KEY_FUNCCODE + " =? and " + KEY_KEYNAME + " like ?";
		// Substring match on the key name. The last matching row is returned.
		String[] SelArgs = new String[] {String.valueOf(FuncCode), "%"+ItemName.trim()+"%"};
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append(KEY_FUNCCODE);
		OrderBy.append(" ASC ");		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, null, q, SelArgs, OrderBy.toString());		
		if(DataCursor.moveToFirst()){
			do{			
				FuncData = GetCursorData(DataCursor, FuncData);
			}while(DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}
	
	public FuncPGMData GetFunctionKeyByPGMLink(int FuncCode, String ItemName)
	{
		FuncPGMData FuncData = new FuncPGMData();

		String q = KEY_FUNCCODE + " =? and " + KEY_KEYPGMLINK + " like ?";
		// Substring match on the program link. The last matching row is returned.
		String[] SelArgs = new String[] {String.valueOf(FuncCode), "%"+ItemName.trim()+"%"};
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append(KEY_FUNCCODE);
		OrderBy.append(" ASC ");		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, null, q, SelArgs, OrderBy.toString());		
		if(DataCursor.moveToFirst()){
			do{			
				FuncData = GetCursorData(DataCursor, FuncData);
			}while(DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}	
		
	/**
	 * Get the keydata for a defined funktion code, the key id and the name of the key.
	 * The random id must be one of the function-ID of the defined group and the name must be in the database
	 * @param RandomCode Function identifier
	 * @param ItemName Key name
	 * @param FuncCode Function code for which the data are searched. 
	 * @return Data for a defined key. If no record is found, all data fields keep their default values.
	 */
	public FuncPGMData GetFunctionKeyByName(String RandomCode, int FuncCode, String ItemName)
	{
		FuncPGMData FuncData = new FuncPGMData();

		String q = KEY_FUNCCODE + " =? and " + KEY_FUNCID + " like ? and " + KEY_STRING + " like ?";
		// Substring match on ID and item text. The last matching row is returned.
		String[] SelArgs = new String[] {String.valueOf(FuncCode), "%"+RandomCode.trim()+"%", "%"+ItemName.trim()+"%"};
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append(KEY_FUNCCODE);
		OrderBy.append(" ASC ");		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, null, q, SelArgs, OrderBy.toString());		
		if(DataCursor.moveToFirst()){
			do{			
				FuncData = GetCursorData(DataCursor, FuncData);
			}while(DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}	
			
	/**
	 * Get all keydata with a key main group that matches the given selection criteria and sort the key for key position  
	 * @param Main Main group of the keys
	 * @return List with the keys. If no key is linked to the main group, the list is empty. 
	 */
	public List<FuncPGMData> GetFunctionByGroup(String Main)
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();
		Cursor DataCursor = SearchStringTitle(FUNCKEY_URI, Main.trim(), KEY_KEYMAIN, KEY_KEYPOS, true);		

		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();
				NewData = GetCursorData(DataCursor, NewData);
				// Only keep keys whose main group matches exactly
				if ( Main.trim().equalsIgnoreCase(NewData.KeyMain.trim()))
				{
					FuncData.add(NewData);
				}
			}	while ( DataCursor.moveToNext() );
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		

		return FuncData;
	}
	
	/**
	 * Get all defined functions sorted by main group. The result is returned as a list. 
	 * @return  List with all defined functions. 
	 */
	public List<FuncPGMData> GetAllFunction()
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();

		Cursor DataCursor = GetSortetString(FUNCKEY_URI, KEY_KEYMAIN, null, true);
		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();

				NewData = GetCursorData(DataCursor, NewData);
				FuncData.add(NewData);
			}	while ( DataCursor.moveToNext() );
		}

		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}

	/**
	 * Get all defined functions. The result is returned as a list.
	 * The result is sorted by function code. 
	 * @return  List with all defined functions. 
	 */
	public List<FuncPGMData> GetAllFunctionSortByFuncCode()
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();

		Cursor DataCursor = GetSortetString(FUNCKEY_URI, KEY_FUNCCODE, null, true);
		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();

				NewData = GetCursorData(DataCursor, NewData);
				FuncData.add(NewData);
			}	while ( DataCursor.moveToNext() );
		}

		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}

	/**
	 * Get all finance keys for keyboard. These are keys with code <= 4 and ID <= 99,
	 * without link group, with zero price and without program bit 3.
	 * @return List with all finance keys. 
	 */
	public List<FuncPGMData> GetAllFinFunction()
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();

		int LastFuncCode = 0;
		String LastFuncID = new String();

		Cursor DataCursor = GetSortetTextString(FUNCKEY_URI, KEY_FUNCCODE, KEY_FUNCID, true);
		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();
				NewData = GetCursorData(DataCursor, NewData);
				
				// Finance keys are those with code up to 4, no link group, zero price and ItemPGM
				// bit 3 not set. The ID limit is checked below.
				if ((NewData.FunctionCode <= 4) && (NewData.KeyLink.trim().isEmpty()) && (NewData.Price.IsZero()) && (!NewData.ItemPGM.GetBitData(3, 1))) {
					try {
						// In a do-while, continue jumps to moveToNext, so IDs above 99 are
						// skipped. A non-numeric ID only prints the stack trace, and the record is
						// still taken.
						if ( Integer.parseInt(NewData.FunctionID.trim()) > 99) {
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Rows come sorted by code and then ID, so only the first of each code/ID pair
					// is added. Example: (1,"5"), (1,"5"), (1,"7"), (2,"5") gives (1,"5"),
					// (1,"7"), (2,"5"). LastFuncCode starts at 0, so a first record with code 0 is
					// added only if its ID differs from the empty LastFuncID.
					if (LastFuncCode != NewData.FunctionCode) {
						FuncData.add(NewData);
						LastFuncCode = NewData.FunctionCode;
						LastFuncID   = NewData.FunctionID;
					} else {
						// This ID comparison is exact, untrimmed and case-sensitive, unlike the
						// trimmed parse above.
						if ( LastFuncID.compareTo(NewData.FunctionID) != 0) {
							FuncData.add(NewData);
							LastFuncCode = NewData.FunctionCode;
							LastFuncID   = NewData.FunctionID;
						}
					}
				}
			}	while ( DataCursor.moveToNext() );
		}

		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}
	/**
	 * Get all defined functions. The result is returned as a list. 
	 * Only keys which have a link group are returned. Keys without link group are ignored.
	 * @return  List with all defined functions. 
	 */
	public List<FuncPGMData> GetAllFunctionWithLink()
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();

		Cursor DataCursor = GetSortetString(FUNCKEY_URI, KEY_KEYLINK, null, true);
		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();

				NewData = GetCursorData(DataCursor, NewData);
				if (NewData.KeyLink.trim().length() > 0)
				{
					FuncData.add(NewData);
				}
			}	while ( DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}

	/**
	 * Get all defined functions for selected key code, sorted by keyboard position. 
	 * @return  List with all defined functions. 
	 */
	public List<FuncPGMData> GetAllFunctionByKeyCode(int KeyCode)
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();
		StringBuffer OrderBy = new StringBuffer();	
		
		String q = KEY_FUNCCODE + " =?";
		String[] SelArgs = new String[] {String.valueOf(KeyCode)};
		OrderBy.append(KEY_KEYBOARDPOS);
		OrderBy.append(" ASC ");		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, null, q, SelArgs, OrderBy.toString());		
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();

				NewData = GetCursorData(DataCursor, NewData);
				FuncData.add(NewData);
			}	while ( DataCursor.moveToNext() );
		}

		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}
	/**
	 * Get the names of all used link groups.
	 * @return  List with the link group names. 
	 */
	public List<String> GetFunctionByLink()
	{
		List<String> FuncData  = new ArrayList<String>();

		Cursor DataCursor = GetSortetString(FUNCKEY_URI, KEY_KEYLINK, null, true);
		
		if (DataCursor.moveToFirst())
		{
			String MainLinkString = new String();
			do {
				FuncPGMData NewData = new FuncPGMData();

				NewData = GetCursorData(DataCursor, NewData);
				if (NewData.KeyLink.trim().length() > 0 )
				{
					// Relies on the cursor being sorted by link, since only consecutive equal
					// names (ignoring case, untrimmed) are folded. Blank links are skipped.
					if (!NewData.KeyLink.equalsIgnoreCase(MainLinkString))
					{
						FuncData.add(NewData.KeyLink);
						MainLinkString = NewData.KeyLink;
					}
				}
			}	while ( DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}		
		return FuncData;
	}
	
	/**
	 * Get the names of the main groups that match the given main group.
	 * @return  Sorted list with the main group names. 
	 */
	public List<String> GetAllMainGroups(String MainGroup)
	{
		List<String> FuncData  = new ArrayList<String>();

		String[] SortTitle = {KEY_KEYMAIN};
		Cursor DataCursor = SearchStringTitle(FUNCKEY_URI, SortTitle, MainGroup.trim(), KEY_KEYMAIN, KEY_KEYPOS, true);
		
		if (DataCursor.moveToFirst())
		{
			String MainLinkString = new String();
			do {
				String NewString = DataCursor.getString(0).trim();
				// Only consecutive equal names are folded. A name appears once only if the cursor
				// returns equal names next to each other. The list is sorted afterwards.
				if( !NewString.equalsIgnoreCase(MainLinkString))
				{
					FuncData.add(NewString);
					MainLinkString = NewString;
				}
			}	while ( DataCursor.moveToNext());
		}
		if (!DataCursor.isClosed()) {
			DataCursor.close();
		}
		SortIndex Index = new SortIndex();
		return Index.StartStringSorting(FuncData);
	}
	
	/**
	 * Get all defined functions sorted by main group and key position.
	 * @return List with all defined functions. 
	 */
	public List<FuncPGMData> GetReportFunction()
	{
		List<FuncPGMData> FuncData  = new ArrayList<FuncPGMData>();

		Cursor DataCursor = GetSortetTitle(FUNCKEY_URI, KEY_KEYMAIN, KEY_KEYPOS, null, true);
		if (DataCursor.moveToFirst())
		{
			do {
				FuncPGMData NewData = new FuncPGMData();

				NewData = GetCursorData(DataCursor, NewData);
				FuncData.add(NewData);
			}	while ( DataCursor.moveToNext() );
		}
		
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return FuncData;
		}
		else {
			DataCursor.close();
		}
		return FuncData;
	}

	public String GetOrderPriority(String OrderGroup)
	{
		// Returns the function ID of the last row whose program link equals OrderGroup, or an
		// empty string when none does.
		String[] projection = new String[] {KEY_KEYPGMLINK, KEY_FUNCID};
		
		String srchname = OrderGroup.replaceAll("ü", "_").replaceAll("ä", "_").replaceAll("ö", "_").replaceAll("ß", "_");
		String where = KEY_KEYPGMLINK + " LIKE ? ";
		String min[] = new String[] {"%"+srchname.trim()+"%"};
		
		Cursor DataCursor = DBContext.getContentResolver().query(FUNCKEY_URI, projection, where, min, null);
		String Priority = new String();
		
		if (DataCursor != null)   
		{
			if (DataCursor.moveToFirst())
			{
				do {

					// The stored link and OrderGroup are both trimmed. When several rows match, the
					// last one's function ID wins.
					if (DataCursor.getString(0).trim().equalsIgnoreCase(OrderGroup.trim()))
					{
						Priority = DataCursor.getString(1);
					}
				}	while ( DataCursor.moveToNext() );
			}
			if ((DataCursor == null) && (DataCursor.isClosed())) {
				return Priority;
			}
			else {
				DataCursor.close();
			}		
		}
		return Priority;
	}
	
	/**
	 * Delete the data for a selected database record number
	 * 
	 * @param DBRecNo Record number of selected data
	 */
	public void DeleteData(int DBRecNo)
	{
		deleteTitle(FUNCKEY_URI, DBRecNo);
	}

	/**
	 * Delete the record of the given function data. The record is identified by its database record number. 
	 * 
	 * @param PGMData Function data of the record to delete
	 */
	public void DeleteData(FuncPGMData PGMData)
	{
		deleteTitle(FUNCKEY_URI, PGMData.DBRecNo);
	}
	
	/**
	 * Update the database with a new value.
	 * 
	 * @param DBRecNo Record number, which has to changed
	 * @param ContentData Contents of the record
	 */
	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(FUNCKEY_URI, DBRecNo, ContentData);
	}

	/**
	 * Update the database with a new value.
	 * 
	 * @param NewData Database values of the fuction
	 */
	public void UpDateData(FuncPGMData NewData)
	{
		// The row is found by DBRecNo, and all other fields are overwritten.
		updateTitle(FUNCKEY_URI, NewData.DBRecNo, SetContentValues(NewData));
	}	
	
	/**
	 * Insert new data in the database. The unique record number is updated automatically
	 * 
	 * @param ContentData Database data for insert as new record
	 */
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(FUNCKEY_URI, ContentData);
	}

	/**
	 * Insert new data in the database. The unique record number is updated automatically
	 * 
	 * @param PGMData Function data for insert as new record
	 */
	public void InsertData(FuncPGMData PGMData)
	{
		insertTitle(FUNCKEY_URI, SetContentValues(PGMData));
	}

	/**
	 * Perform multiple updates to the function table using a bulk update. 
	 * 
	 * @param ContentData Array of UpdateContentStructure data containing separate content descriptions and SQL strings for update
	 * @return Number of records updated 
	 */
	public int  DoBulkUpdate(UpdateContent[] ContentData)
	{
		return BulkUpdate(FUNCKEY_URI, ContentData);	
	}
	
	public int  DoBulkUpdate(List<UpdateContent> ContentData)
	{
		return BulkUpdate(FUNCKEY_URI, ContentData);	
	}
	
	/**
	 * Perform multiple inserts into the function table using a bulk insert.    
	 * 
	 * @param ContentData Array of ContentValues content data to insert
	 * @return Number of records inserted
	 */
	public int  DoBulkInsert(ContentValues[] ContentData)
	{
		return BulkInsert(FUNCKEY_URI, ContentData);	
	}

	public int  DoBulkInsert(List<ContentValues> ContentData)
	{
		return BulkInsert(FUNCKEY_URI, ContentData);	
	}

	/**
	 * Delete all records of the function table.
	 */
	public void DoClearDatabase()
	{
		// Deletes every row whose row id is not 0.
		deleteTitleNotEqual(FUNCKEY_URI, 0, KEY_ROWID);		
	}

	/**
	 * Get the record numbers of all database entries, sorted by main group and key position. 
	 * This function is used during Backup and Restore to copy the values into the backup file
	 * @return List with all record numbers
	 */
	public List<Integer> GetBackupItems()
	{
		// Collects only row ids, in main group and key position order.
		List<Integer> AllData = new ArrayList<Integer>();
		
		String[] SortTitle = {KEY_ROWID};
		Cursor DataCursor = GetSortetTitle(FUNCKEY_URI, SortTitle, KEY_KEYMAIN, KEY_KEYPOS, true);
		if(DataCursor.moveToFirst()){
			do{			
				AllData.add(DataCursor.getInt(0));								
			}while(DataCursor.moveToNext());
		}
		if ((DataCursor == null) && (DataCursor.isClosed())) {
			return AllData;
		}
		else {
			DataCursor.close();
		}
		return AllData;
	}
	
	// ==================== Fill class data we the cursor data  =========================
	public FuncPGMData GetCursorData(Cursor DBCursor,  FuncPGMData PGMData)
	{
		// Columns are read by position, not by name, so the cursor must hold every column in table
		// order with the row id at 0, matching the KEY_*_IDNO constants. A narrower projection
		// shifts every field.
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.FunctionID = DBCursor.getString(1);
		PGMData.FunctionCode = DBCursor.getInt(2);
		
		PGMData.ItemText = DBCursor.getString(3);
		PGMData.Price.fromFormatedString(DBCursor.getBlob(4));
		PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(5));
		PGMData.TextColor = Library.Ascii2Hex(DBCursor.getBlob(6));
		PGMData.BackColor = Library.Ascii2Hex(DBCursor.getBlob(7));
		PGMData.BMPLink =DBCursor.getString(8);
		PGMData.KeySize = DBCursor.getInt(9);
		PGMData.KeyBoardPos = DBCursor.getInt(10);
		PGMData.KeyPos = DBCursor.getInt(11);
		PGMData.KeyName = DBCursor.getString(12);
		PGMData.KeyMain = DBCursor.getString(13);
		PGMData.KeyLink = DBCursor.getString(14);
		PGMData.KeyHigth = DBCursor.getInt(15);
		PGMData.KeyWidth = DBCursor.getInt(16);
		PGMData.PGMLink = DBCursor.getString(17);

		// Columns 18 to 22 are read separately because a table created before these columns
		// existed gives a cursor without them. The RuntimeException then resets only these fields
		// to their defaults. Fields 0 to 17 keep the values already read.
		try {
			PGMData.MainKeyHigth = DBCursor.getInt(18);
			PGMData.AddFuncPGM.fromFormatedString(DBCursor.getBlob(19));
			PGMData.FuturePGM_2.fromFormatedString(DBCursor.getBlob(20));
			PGMData.FutureText_1 = DBCursor.getString(21);
			PGMData.FutureText_2 = DBCursor.getString(22);
		} catch (RuntimeException e) {
			PGMData.MainKeyHigth = 0;
			PGMData.AddFuncPGM.Clear();
			PGMData.FuturePGM_2.Clear();
			PGMData.FutureText_1 = "";
			PGMData.FutureText_2 = "";
			// Cursor error. We need upgrade of function database
			LogCat.LogError("Cursor FunctionDB");
		}
		return PGMData;
	}

	// ================================  Functions for array access to the database =========================
	
	private ContentValues SetContentValues (FuncPGMData FuncData)
	{
		ContentValues KeyValues = new ContentValues();
		// One char buffer and one StringBuffer serve both colours. The StringBuffer is emptied
		// between them so the back colour is not appended to the text colour.
		char[] CharBaseColor = new char[9];		
		StringBuffer StringBaseColor = new StringBuffer(10);		

		KeyValues.put(KEY_FUNCID, FuncData.FunctionID);
		KeyValues.put(KEY_FUNCCODE, FuncData.FunctionCode);
		KeyValues.put(KEY_STRING, FuncData.ItemText);
		// Price and program fields are stored as formatted blobs, which GetCursorData reads back
		// with fromFormatedString.
		KeyValues.put(KEY_PRICE, FuncData.Price.toFormatedString(9));
		KeyValues.put(KEY_PGM, FuncData.ItemPGM.toFormatedString(20));
		Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		KeyValues.put(KEY_TEXTCOLOR, StringBaseColor.toString());
		StringBaseColor.delete(0,  StringBaseColor.length());
		Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		KeyValues.put(KEY_BACKCOLOR, StringBaseColor.toString());
		KeyValues.put(KEY_BMPLINK, FuncData.BMPLink);
		KeyValues.put(KEY_KEYSIZE, FuncData.KeySize);
		KeyValues.put(KEY_KEYNAME, FuncData.KeyName);
		KeyValues.put(KEY_KEYBOARDPOS, FuncData.KeyBoardPos);
		KeyValues.put(KEY_KEYPOS, FuncData.KeyPos);
		KeyValues.put(KEY_KEYMAIN, FuncData.KeyMain);
		KeyValues.put(KEY_KEYLINK, FuncData.KeyLink);
		KeyValues.put(KEY_KEYHIGTH, FuncData.KeyHigth);
		KeyValues.put(KEY_KEYWIDTH, FuncData.KeyWidth);
		KeyValues.put(KEY_KEYPGMLINK, FuncData.PGMLink);
		KeyValues.put(this.KEY_MAINKEYHIGTH, FuncData.MainKeyHigth);
		KeyValues.put(KEY_FUTURE_PGM1, FuncData.AddFuncPGM.toFormatedString(20));
		KeyValues.put(KEY_FUTURE_PGM2, FuncData.FuturePGM_2.toFormatedString(20));
		KeyValues.put(KEY_FUTURE_STRING1, FuncData.FutureText_1);
		KeyValues.put(KEY_FUTURE_STRING2, FuncData.FutureText_2);
		return KeyValues;
	}

	/**
	 * Read all database parameters for the CURRENT PROGRAM TABLE DEFINITION from file and return these in a ContentValues array 
	 * 
	 * @param s Current scanner position in the file for the CURRENT DATABASE TABLE DEFINITION. If the definition is changed, this function must be rewritten
	 * @return New database entry
	 */
	public ContentValues getContentValues (Scanner s)
	{
		// Same field order and error handling as getScannerValues; only the logged text differs.
		ContentValues DeptValues = new ContentValues();

		try {
			DeptValues.put(KEY_FUNCID, s.next());
			DeptValues.put(KEY_FUNCCODE, s.next());
			DeptValues.put(KEY_STRING, s.next());
			DeptValues.put(KEY_PRICE, s.next());
			DeptValues.put(KEY_PGM, s.next());
			DeptValues.put(KEY_TEXTCOLOR, s.next());
			DeptValues.put(KEY_BACKCOLOR, s.next());
			DeptValues.put(KEY_BMPLINK, s.next());
			DeptValues.put(KEY_KEYSIZE, s.next());
			DeptValues.put(KEY_KEYBOARDPOS, s.nextInt());
			DeptValues.put(KEY_KEYPOS, s.nextInt());
			DeptValues.put(KEY_KEYNAME, s.next());
			DeptValues.put(KEY_KEYMAIN, s.next());
			DeptValues.put(KEY_KEYLINK, s.next());
			DeptValues.put(KEY_KEYHIGTH, s.next());
			DeptValues.put(KEY_KEYWIDTH, s.next());
			DeptValues.put(KEY_KEYPGMLINK, s.next());
			DeptValues.put(KEY_MAINKEYHIGTH, s.next());
			DeptValues.put(KEY_FUTURE_PGM1, s.next());
		} catch (NoSuchElementException e) {
			// Scanner error. Not all fields were found in the file
			LogCat.LogError("Scanner FunctionDB");
		}
		return DeptValues;
	}
	
	/**
	 * Read all database parameters for the CURRENT DATABASE TABLE DEFINITION from file and return these in a ContentValues array 
	 * 
	 * @param s Current scanner position in the file for the CURRENT DATABASE TABLE DEFINITION. If the definition is changed, this function must be rewritten
	 * @return New database entry
	 */
	public ContentValues getScannerValues (Scanner s)
	{
		// Reads one record as 19 fields in table order, from KEY_FUNCID to KEY_FUTURE_PGM1. pgm_3,
		// name_2 and name_3 are not read from the file. A non-integer keyboard or key position
		// throws InputMismatchException, which is a NoSuchElementException. So both that and a
		// short file end the read early and return the values put so far.
		ContentValues DeptValues = new ContentValues();

		try {
			DeptValues.put(KEY_FUNCID, s.next());
			DeptValues.put(KEY_FUNCCODE, s.next());
			DeptValues.put(KEY_STRING, s.next());
			DeptValues.put(KEY_PRICE, s.next());
			DeptValues.put(KEY_PGM, s.next());
			DeptValues.put(KEY_TEXTCOLOR, s.next());
			DeptValues.put(KEY_BACKCOLOR, s.next());
			DeptValues.put(KEY_BMPLINK, s.next());
			DeptValues.put(KEY_KEYSIZE, s.next());
			DeptValues.put(KEY_KEYBOARDPOS, s.nextInt());
			DeptValues.put(KEY_KEYPOS, s.nextInt());
			DeptValues.put(KEY_KEYNAME, s.next());
			DeptValues.put(KEY_KEYMAIN, s.next());
			DeptValues.put(KEY_KEYLINK, s.next());
			DeptValues.put(KEY_KEYHIGTH, s.next());
			DeptValues.put(KEY_KEYWIDTH, s.next());
			DeptValues.put(KEY_KEYPGMLINK, s.next());
			DeptValues.put(KEY_MAINKEYHIGTH, s.next());
			DeptValues.put(KEY_FUTURE_PGM1, s.next());
		} catch (NoSuchElementException e) {
			// Scanner error. Not all fields were found in the file
			LogCat.LogError("Scanner FunctionDB2");
		}
		return DeptValues;
	}
	
	public final String KEY_FUNCID	 	= "funcid";	   	
	public final String KEY_FUNCCODE 	= "funccode";
	public final String KEY_STRING	 	= "name";
	private final String KEY_PRICE	 	= "price";
	private final String KEY_PGM		= "pgm";
	private final String KEY_TEXTCOLOR 	= "textcolor";
	private final String KEY_BACKCOLOR 	= "backcolor";
	private final String KEY_BMPLINK	= "bmplink";
	public final String KEY_KEYSIZE	 	= "keysize";
	private final String KEY_KEYBOARDPOS = "keyboardpos";	
	private final String KEY_KEYPOS	 	= "keypos";
	private final String KEY_KEYNAME	= "keyname";
	private final String KEY_KEYMAIN	= "main";
	private final String KEY_KEYLINK	= "link";
	public final String KEY_KEYHIGTH 	= "keyhigth";
	public final String KEY_KEYWIDTH	= "keywidth";
	public final String KEY_KEYPGMLINK  = "pgmlink";
	public final String KEY_MAINKEYHIGTH  = "mainkeyhigh";
	private final String KEY_FUTURE_PGM1 = "pgm_2";
	private final String KEY_FUTURE_PGM2 = "pgm_3";
	private final String KEY_FUTURE_STRING1 = "name_2";
	private final String KEY_FUTURE_STRING2 = "name_3";

	/**
	 * Column positions in the cursor, with column 0 as the row id. GetCursorData uses the same
	 * numbers as literals, so both must change together with the table layout.
	 */
	private final int KEY_FUNCID_IDNO 	   = 1;
	private final int KEY_FUNCCODE_IDNO    = 2;
	private final int KEY_STRING_IDNO 	   = 3;
	private final int KEY_PRICE_IDNO	   = 4;	
	private final int KEY_PGM_IDNO		   = 5;
	private final int KEY_TEXTCOLOR_IDNO   = 6;	
	private final int KEY_BACKCOLOR_IDNO   = 7;	
	private final int KEY_BMPLINK_IDNO 	   = 8;	
	private final int KEY_KEYSIZE_IDNO	   = 9;	
	private final int KEY_KEYBOARDPOS_IDNO = 10;		
	private final int KEY_KEYPOS_IDNO      = 11;	
	private final int KEY_KEYNAME_IDNO	   = 12;	
	private final int KEY_KEYMAIN_IDNO	   = 13;	
	private final int KEY_KEYLINK_IDNO 	   = 14;	
	private final int KEY_KEYHIGTH_IDNO    = 15;	
	private final int KEY_KEYWIDTH_IDNO	   = 16;
	private final int KEY_KEYPGMLINK_IDNO  = 17;
	private final int KEY_MAINKEYHIGTH_IDNO  = 18;
	private final int KEY_FUTURE_PGM1_IDNO  = 19;
	private final int KEY_FUTURE_PGM2_IDNO  = 20;
	private final int KEY_FUTURE_STRING1_IDNO  = 21;
	private final int KEY_FUTURE_STRING2_IDNO  = 22;

	
	final Uri FUNCKEY_URI;

	{
		// Built per instance in an initializer. The authority is the same one acquired in
		// UpgradeDB.
		FUNCKEY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "function");		
	}	

}
