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
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.floorplan.FloorPlanContent;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Interface for Database Connection to the Floorplan table.
 * This is a Database Interface Class for the SystemProvider
 */
public class FloorPlanDB extends MyDBHelper {
	
	/*
	 * Database Keys Table Item
	 */
	public final String KEY_FLOOR_ID = "floorid";
	public final String KEY_TYPE_ID = "typeid";
	public final String KEY_KEYTYPE = "keytype";
	public final String KEY_TEXTCOLOR = "textcolor";
	public final String KEY_BACKCOLOR = "backcolor";
	public final String KEY_IMAGELINK = "bmplink";
	public final String KEY_FUNCCODE = "funccode";
	public final String KEY_NAME = "name";
	public final String KEY_TEXTSIZE = "textsize";
	public final String KEY_PGM = "pgm";
	public final String KEY_POS_X = "posx";
	public final String KEY_POS_Y = "posy";
	public final String KEY_HEIGTH = "heigth";
	public final String KEY_WIDTH = "width";
	public final String KEY_SCREENID = "screenid";
	public final String KEY_FUTURE_1 = "future_1";
	public final String KEY_FUTURE_2 = "future_2";
	public final String KEY_FUTURE_3 = "future_3";
	public final String KEY_FUTURE_4 = "future_4";
	public final String KEY_FUTURE_5 = "future_5";
	public final String KEY_FUTURE_6 = "future_6";
	
	/*
	 * Elemet Position
	 */
	public final int KEY_FLOOR_ID_NO = 1;
	/**
	 * Cursor column positions, with 0 as the row id. This order differs from the name list above
	 * and must follow the table's column order, because GetCursorData reads by position only.
	 */
	public final int KEY_TYPE_ID_NO = 2;
	public final int KEY_KEYTYPE_NO = 3;
	public final int KEY_FUNCCODE_NO = 4;
	public final int KEY_NAME_NO = 5;
	public final int KEY_PGM_NO = 6;
	public final int KEY_TEXTSIZE_NO = 7;
	public final int KEY_TEXTCOLOR_NO = 8;
	public final int KEY_BACKCOLOR_NO = 9;
	public final int KEY_IMAGELINK_NO = 10;
	public final int KEY_POS_X_NO = 11;
	public final int KEY_POS_Y_NO = 12;
	public final int KEY_HEIGTH_NO = 13;
	public final int KEY_WIDTH_NO = 14;
	public final int KEY_SCREENID_NO = 15;
	public final int KEY_FUTURE_1_NO = 16;
	public final int KEY_FUTURE_2_NO = 17;
	public final int KEY_FUTURE_3_NO = 18;
	public final int KEY_FUTURE_4_NO = 19;
	public final int KEY_FUTURE_5_NO = 20;
	public final int KEY_FUTURE_6_NO = 21;
	
	/*
	 * URI
	 */
	final Uri	FLOORPLAN_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "floorplan");
	
	
	/**
	 * Constructor Class to set Context
	 */
	public FloorPlanDB(){		
		DBContext = MainActivity.getMainContext();
	}
	
	/**
	 * Constructor Class with given Context
	 * @param ctx Application Context
	 */
	public FloorPlanDB(Context ctx){		
		DBContext = ctx;
	}
	
	/**
	 * Used by MyDBHelper to fill the table from the raw floor key data -> DO NOT USE!
	 */
	@Override
	synchronized public boolean CreateDataBase(){
		// Inserts one row per raw record through the provider. The progress handler gets what 1
		// per row and 0 at the end.
		Scanner 	FloorKeyScanner;
		InputStream	Input;
		
		// --------- Now we have to create the Data -----------------------
		
		if (ModelSupport.getInstance().IsVR100ModelType()) { 
			// The floor key file depends on the model type. Both files must follow the field
			// layout that getContentValues reads.
			Input = DBContext.getResources().openRawResource(R.raw.v1_floorkeys);
		} else {
			Input = DBContext.getResources().openRawResource(R.raw.v7_floorkeys);
		}
	
		FloorKeyScanner = new Scanner(Input);
		
		// Update ProgressBar
		CashnessActivity.ProgressBarUpdate.sendMessage( CashnessActivity.ProgressBarUpdate.obtainMessage(10, "Floor Plan"));
		
		// ---------- Loop through Scanner Data --------
		FloorKeyScanner.useDelimiter("[;\n]");
		// Semicolons and line ends are both delimiters, so the scanner sees no record boundary.
		// Every getContentValues call takes the next 15 fields, and a line with more or fewer
		// fields shifts every row after it.
		while (FloorKeyScanner.hasNext())
		{	
			insertTitle(FLOORPLAN_URI, getContentValues(FloorKeyScanner));
			// Update ProgressBar
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage( 1 );
		}
		
		// Hide ProgressBar
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage( 0 );
		return true;
	}
	
	/**
	 * Probes the table with a query on future_5. An SQLException from it is taken to mean the
	 * column is missing. The system database is then recreated through the provider, and this
	 * table is refilled from the raw floor keys. When the probe succeeds, nothing is changed.
	 */
	@Override
	public void UpgradeDataBase(){
		// Check if new table already exist
		String[] ONLY_PGM = { KEY_FUTURE_5 };
		Cursor DataCursor = null;
		try {
			DataCursor = GetSortetString(FLOORPLAN_URI, ONLY_PGM, KEY_FUTURE_5, null, true);
		} catch (SQLException e) {	
			// Now lets upgrade the database
			List<ItemDB.ItemPGMData>	AllData = new ArrayList<>();
			
			final DepartmentDB DepartmentData = new DepartmentDB(DBContext);
			AllData.addAll(DepartmentData.GetAllDepartments());
			
			// Let the SystemProvider create a new database
			ContentProviderClient mCProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
			((SystemProvider)mCProvider.getLocalContentProvider()).CreateNewDatabase(3401);
			mCProvider.release();
			/*
			* Recreate Table
			*/
			CreateDataBase();	
		}
		// A cursor exists only when the probe succeeded.
		if (DataCursor != null){
			DataCursor.close();
		}
	}

	/**
	 * Returns the First occurrence Check Name for a given Check No.
	 * Using this function -> Opend the Database
	 * @param CheckNo Check No CD
	 * @return Empty String if not exist
	 */
	public String GetCheckName(EBCD CheckNo){
		String Name = new String();
		// Get all Elements with the Check function code
		String where = KEY_FUNCCODE + " =? ";
		// Only rows with function code 61 are scanned. Each row's number is taken from its PGM
		// data with GetDigitData(1, 6).
		String[]	whereArgs = { String.valueOf(61) };
		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(FLOORPLAN_URI,	null, where, whereArgs, null);
		
		if (DataCursor.moveToFirst()) {
			do {
				FloorPlanContent	FloorCont = GetCursorData(DataCursor);
				EBCD DBCheckNo = new EBCD();
				DBCheckNo.SetInt(FloorCont.KeyPGM.GetDigitData(1, 6));
				
				if (CheckNo.Compare(DBCheckNo)) { // Make sure, it data A Check
					// Lets make sure, that Check Num has a valid Length
					if (CheckNo.GetDpCt() == DBCheckNo.GetDpCt()) {
						// Make sure, that this entry is a Check Name
						if (FloorCont.KeyPGM.GetBitData(8, 1)) {
							Name = FloorCont.KeyName;
						}
						// Stops at the first row whose number and digit count match, even when bit
						// 8 is not set. In that case the name stays empty and is not looked up in
						// later rows.
						break;
					}
				}				
			} while (DataCursor.moveToNext());
		}		
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}
		return Name;
	}
	
	
	/**
	 * Returns the First occurrence of the Check Location for a given Check No.
	 * Using this function -> Opend the Database
	 * @param CheckNo Check No CD
	 * @return Empty String if not exist
	 */
	public String GetLocation(EBCD CheckNo){
		String Name = new String();
		// Get all Elements with the Check function code
		String where = KEY_FUNCCODE + " =? ";
		// Same matching as GetCheckName but without the bit 8 test. The first row with an equal
		// number and digit count gives its Location, read from future_3.
		String[]	whereArgs = { String.valueOf(61) };
		Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(FLOORPLAN_URI,	null, where, whereArgs, null);
		
		if (DataCursor.moveToFirst()) {
			do {
				FloorPlanContent	FloorCont = GetCursorData(DataCursor);
				EBCD DBCheckNo = new EBCD();
				DBCheckNo.SetInt(FloorCont.KeyPGM.GetDigitData(1, 6));
				
				if (CheckNo.Compare(DBCheckNo)) { // Make sure, it data A Check
					// Lets make sure, that Check Num has a valid Length
					if (CheckNo.GetDpCt() == DBCheckNo.GetDpCt()) {
							Name = FloorCont.Location;
						break;
					}
				}				
			} while (DataCursor.moveToNext());
		}		
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}
		return Name;
	}
	
	
	
	
	/**
	 * Get the FloorPlan Content for a given FloorPlanID
	 * Using this function -> Opend the Database
	 * @param FloorPlanID item 
	 * @return a List of FloorPlanContent
	 */
	public List<FloorPlanContent> GetFloorPlanContent(int FloorPlanID){
		// Empty list when no row has this floor id. Rows keep the order the provider returns.
		List<FloorPlanContent>	AllContents = new ArrayList<>();
		Cursor DataCursor = getTitleByRecID(FLOORPLAN_URI, FloorPlanID, KEY_FLOOR_ID );
		if (DataCursor.moveToFirst()) {
			do {
				AllContents.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());			
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}
		
		return AllContents;
	}
	
	/**
	 * Check if Floorplan exist
	 * @param FloorPlanID int
	 * @return true,false
	 */
	public boolean DoesFloorPlanExist(int FloorPlanID){
		boolean	DoesExist = false;
		// Check if we have regulary MainActivity
		if (MainActivity.IsKlaRCashLiteApp) {
			// The lite app never reports a floor plan and does not query the database.
			return false;
		}
		Cursor DataCursor = getTitleByRecID(FLOORPLAN_URI, FloorPlanID, KEY_FLOOR_ID );
		if (DataCursor.moveToFirst()) {
			DoesExist = true;
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}	
		return DoesExist;		
	}
	
	/**
	 * Get the FloorPlan Content Data for a given RecordNo
	 * Using this function -> Opend the Database
	 * @param DBRecNo int
	 * @return a single FloorPlanContent. Empty Content if DBRecNo not exist
	 */
	public FloorPlanContent GetDataByRecNo(int DBRecNo){
		// Returned unchanged when DBRecNo has no row.
		FloorPlanContent FloorContent = new FloorPlanContent();		
		
		Cursor DataCursor = getTitle(FLOORPLAN_URI, DBRecNo );		
		if (DataCursor.moveToFirst()) {
			FloorContent = GetCursorData(DataCursor); 
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}	
		
		return FloorContent;		
	}
	
	/**
	 * Gets the Floor content for the given FloorPlanID and ScreenID
	 * @param FloorPlanID
	 * @param ScreenID
	 * @return FloorPlanContent
	 */
	public FloorPlanContent GetDataByScreenID(int FloorPlanID, int ScreenID){
		FloorPlanContent FloorContent = new FloorPlanContent();	
		String where = KEY_FLOOR_ID + " =? and " + KEY_SCREENID + " =? ";
		String[]	whereArgs = {String.valueOf(FloorPlanID), String.valueOf(ScreenID)};
		Cursor DataCursor = DBContext.getContentResolver().query(FLOORPLAN_URI, null, where, whereArgs, null);	
		// If several rows share floor and screen id, only the first is read.
		if (DataCursor.moveToFirst()) {
			FloorContent = GetCursorData(DataCursor); 
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}	
		
		return FloorContent;		
	}
	
	/**
	 * Inserts, updates or deletes the given content depending on its RecordNo and delete flag
	 * @param FloorContent
	 * @return DBRecNo of the content
	 */
	public int UpDateFloorContent(FloorPlanContent FloorContent){
		ContentValues ContentData = setContentValues(FloorContent);
		int	MyDBRecNo = FloorContent.DBRecNo;
		// Now we have to decide, witch kind of operation we will have to apply

		LogCat.LogDebug("UpDateFloorContentDB "+FloorContent.DBRecNo);
		// DBRecNo 0 marks content not stored yet. It is inserted, and the new row id, narrowed
		// from long to int, is returned. Deleted content with DBRecNo 0 is neither stored nor
		// deleted, and 0 is returned. Stored content keeps and returns its DBRecNo after update or
		// delete.
		if (FloorContent.DBRecNo == 0) {
			if (! FloorContent.IsDeleted) {
				MyDBRecNo = (int)InsertData(ContentData);
				LogCat.LogDebug("DB Insert "+ MyDBRecNo);
			}
		}else {
			if (! FloorContent.IsDeleted) {
				UpDateData(FloorContent.DBRecNo, ContentData);
			}else {
				DeleteData(FloorContent);
			}
		}
			
		return MyDBRecNo;
	}
	
	
	/**
	 * Delete Data for a given Database RecordNo 
	 * Using this function -> Uses ContentProvider
	 * @param DBRecNo
	 */
	public void DeleteData(int DBRecNo){
		
		deleteTitle(FLOORPLAN_URI, DBRecNo );		
		
	}
	
	/**
	 * Delete Data for a given FloorPlanContent 
	 * Using this function -> Uses ContentProvider
	 * @param PGMData FloorPlanConten
	 */
	public void DeleteData(FloorPlanContent PGMData){
		
		deleteTitle(FLOORPLAN_URI, PGMData.DBRecNo );		
		
	}
	
	/**
	 * Update Data for a given Database RecordNo 
	 * Using this function -> Uses ContentProvider
	 * @param DBRecNo
	 * @param ContentData ContentValues to be updated
	 */
	public void UpDateData(int DBRecNo, ContentValues ContentData){
		updateTitle(FLOORPLAN_URI, DBRecNo, ContentData);
		
	}
	
	/**
	 * Insert the given Data into Database
	 * Using this function -> Uses ContentProvider
	 * @param ContentData ContentValues to be insert
	 * @return DBRecNo
	 */
	public long InsertData(ContentValues ContentData){
		return	insertTitle(FLOORPLAN_URI, ContentData);		
	}
	
	/**
	 * Update the given Data in Database
	 * Using this function -> Uses ContentProvider
	 * @param ContentData ContentData to be updated
	 * @return Number of Updates
	 */
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		
		return BulkUpdate(FLOORPLAN_URI, ContentData);
	}
	
	/**
	 * Insert the given Data into Database
	 * Using this function -> Uses ContentProvider
	 * @param ContentData ContentValues to be insert
	 * @return Number of Inserts
	 */
	public int DoBulkInsert(ContentValues[] ContentData) {
		
		return BulkInsert(FLOORPLAN_URI, ContentData);
	}	
	
	/**
	 * Insert the given Data into Database
	 * Using this function -> Uses ContentProvider
	 * @param ContentData ContentValues to be insert from List
	 * @return Number of Inserts
	 */
	public int DoBulkInsert(List<ContentValues> ContentData) {
		
		return BulkInsert(FLOORPLAN_URI, ContentData);
	}
	
	/**
	 * Delete all Elements from Database
	 * Using this function -> Uses ContentProvider
	 */
	public void ClearDatabase(){
		// A null selection removes every floor plan row.
		DBContext.getContentResolver().delete(FLOORPLAN_URI,null,null );
	}
		
	/**
	 * Get all Backup removable items
	 * @return List of database record keys
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<>();
		
		String[] SortTitle = { KEY_ROWID };		
		// Only row ids are fetched, ordered by floorid.
		Cursor DataCursor = GetSortetTitle(FLOORPLAN_URI, SortTitle, KEY_FLOOR_ID, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add( DataCursor.getInt(0));				
			} while (DataCursor.moveToNext());			
		}
		if ((DataCursor != null) || (! DataCursor.isClosed())){
			DataCursor.close();
		}
		
		return AllData;
	}
	
	/**
	 * Get all data for the given Cursor position
	 * @param DBCursor
	 * @return FloorPlanContent
	 */
	private FloorPlanContent GetCursorData(Cursor	DBCursor){
		FloorPlanContent	FloorContent = new FloorPlanContent();
		// All positions assume a cursor carrying every column in table order, as the null
		// projections in this class give. Of the reserve columns only future_3 is read, as
		// Location.
		FloorContent.DBRecNo = DBCursor.getInt(0);
		FloorContent.FloorID = DBCursor.getInt(KEY_FLOOR_ID_NO);
		FloorContent.TypeID = DBCursor.getInt(KEY_TYPE_ID_NO);
		FloorContent.KeyType = DBCursor.getInt(KEY_KEYTYPE_NO);
		FloorContent.KeyCode = DBCursor.getInt(KEY_FUNCCODE_NO);		
		// Trimmed, so padding in the stored name does not reach KeyName.
		FloorContent.KeyName = DBCursor.getString(KEY_NAME_NO).trim();
		FloorContent.KeyPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_NO));
		FloorContent.KeyTextSize = DBCursor.getInt(KEY_TEXTSIZE_NO);				
		// Colors are stored as ASCII text and turned back with Ascii2Hex, the reverse of Hex2Ascii
		// in setContentValues.
		FloorContent.TextColor = Library.Ascii2Hex(DBCursor.getBlob(KEY_TEXTCOLOR_NO));
		byte[] CharBaseColor = DBCursor.getBlob(KEY_BACKCOLOR_NO);
		FloorContent.BackColor = Library.Ascii2Hex(CharBaseColor);		
		FloorContent.Image = DBCursor.getString(KEY_IMAGELINK_NO);
		
		FloorContent.PosX = DBCursor.getInt(KEY_POS_X_NO);
		FloorContent.PosY = DBCursor.getInt(KEY_POS_Y_NO);
		FloorContent.Heigth = DBCursor.getInt(KEY_HEIGTH_NO);
		FloorContent.Width = DBCursor.getInt(KEY_WIDTH_NO);
		FloorContent.Location = DBCursor.getString(KEY_FUTURE_3_NO);
		return FloorContent;
	}
	
	/**
	 * Create the ContentValue for the given FloorPlanContent
	 * @param FloorContent
	 * @return ContentValue from FloorContent
	 */
	private ContentValues setContentValues(FloorPlanContent FloorContent){
		final ContentValues FloorValues = new ContentValues();
		
		// One 9-char buffer serves both colors. The StringBuffer is emptied after the text color
		// so that the back color string holds only its own characters.
		char[] CharBaseColor = new char[9];
		StringBuffer StringBaseColor = new StringBuffer(10);
		
		FloorValues.put(KEY_FLOOR_ID, FloorContent.FloorID);
		FloorValues.put(KEY_TYPE_ID, FloorContent.TypeID);
		FloorValues.put(KEY_KEYTYPE, FloorContent.KeyType);
		
		Library.Hex2Ascii(FloorContent.TextColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		FloorValues.put(KEY_TEXTCOLOR, StringBaseColor.toString());
		StringBaseColor.delete(0, StringBaseColor.length());
		
		Library.Hex2Ascii(FloorContent.BackColor, CharBaseColor);
		StringBaseColor.append(CharBaseColor);
		FloorValues.put(KEY_BACKCOLOR, StringBaseColor.toString());		
		FloorValues.put(KEY_IMAGELINK, FloorContent.Image);
		FloorValues.put(KEY_FUNCCODE, FloorContent.KeyCode);
		FloorValues.put(KEY_NAME, FloorContent.KeyName);	
		
		FloorValues.put(KEY_TEXTSIZE, FloorContent.KeyTextSize );
		// Stored in the toFormatedString(20) form that GetCursorData reads back with
		// fromFormatedString.
		FloorValues.put(KEY_PGM, FloorContent.KeyPGM.toFormatedString(20) );
		FloorValues.put(KEY_POS_X, FloorContent.PosX );
		FloorValues.put(KEY_POS_Y, FloorContent.PosY );
		FloorValues.put(KEY_HEIGTH, FloorContent.Heigth );
		FloorValues.put(KEY_WIDTH, FloorContent.Width );
		FloorValues.put(KEY_SCREENID, FloorContent.ScreenID );
		FloorValues.put(KEY_FUTURE_3, FloorContent.Location );
		// Every write resets future_1, 2, 4, 5 and 6 to empty strings, so values put there by
		// other code do not survive an update. Writing future_5 needs the column that
		// UpgradeDataBase probes for.
		FloorValues.put(KEY_FUTURE_1, "" );
		FloorValues.put(KEY_FUTURE_2, "" );
		FloorValues.put(KEY_FUTURE_4, "" );
		FloorValues.put(KEY_FUTURE_5, "" );
		FloorValues.put(KEY_FUTURE_6, "");
		
		return FloorValues;
	}
	
	/**
	 * Reads the next floor key record from the given Scanner
	 * @param s Scanner for the DBInputString
	 * @return ContentValues
	 */
	public ContentValues	getContentValues(Scanner s){
		final ContentValues FloorValues = new ContentValues();
		
		try {
			// Fields are read in the raw file's order, which is the column position order, not the
			// name list order. screenid is not in the file and is not set for rows created from
			// it.
			FloorValues.put(KEY_FLOOR_ID, s.next());
			FloorValues.put(KEY_TYPE_ID, s.next());
			FloorValues.put(KEY_KEYTYPE, s.next());
			FloorValues.put(KEY_FUNCCODE, s.next());
			FloorValues.put(KEY_NAME, s.next());		
			FloorValues.put(KEY_PGM, s.next());
			FloorValues.put(KEY_TEXTSIZE, s.next());
			FloorValues.put(KEY_TEXTCOLOR, s.next());
			FloorValues.put(KEY_BACKCOLOR, s.next());
			FloorValues.put(KEY_IMAGELINK, s.next());
			FloorValues.put(KEY_POS_X, s.next());
			FloorValues.put(KEY_POS_Y, s.next());
			FloorValues.put(KEY_HEIGTH, s.next());
			FloorValues.put(KEY_WIDTH, s.next());			
			// Location is the 15th field. When the input ends here it is stored empty, so the last
			// record is still kept.
			try {
				FloorValues.put(KEY_FUTURE_3, s.next());
			} catch (Exception e) {
				FloorValues.put(KEY_FUTURE_3, "" );
			}
			FloorValues.put(KEY_FUTURE_1, "" );
			FloorValues.put(KEY_FUTURE_2, "" );
			FloorValues.put(KEY_FUTURE_4, "" );
			FloorValues.put(KEY_FUTURE_5, "" );
			FloorValues.put(KEY_FUTURE_6, "");
		} catch (NoSuchElementException e) {
			// A record cut short is logged, and the fields read so far are still returned;
			// CreateDataBase inserts them anyway.
			LogCat.LogError("Scanner FloorPlanDB");
		}
		
		return FloorValues;
	}

}
