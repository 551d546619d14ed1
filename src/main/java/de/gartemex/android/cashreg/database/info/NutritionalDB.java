/*
 * Reads and writes the nutritional table through the infosystem content provider; each row pairs a
 * nutritionalid with a name. NutritValueData carries one row. SetContentValues builds insert
 * values from it, and GetCursorData rebuilds it from a cursor whose column 0 is the row id,
 * followed by the id and the name. A constructor fixes the Context that all later provider calls
 * use. GetAllNutrits returns the whole table keyed by the numeric id, and CheckExistingDB creates
 * the database when a probe query fails.
 */
package de.gartemex.android.cashreg.database.info;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.SparseArray;

import de.gartemex.android.cashreg.contentprovider.InfoSystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class NutritionalDB extends MyDBHelper{	
	/**
	 * DBRecNo is 0 in a record that was not read from a row, which is what the lookups return when
	 * nothing matches.
	 */
	final public static class NutritValueData {
		public int DBRecNo = 0;
		public EBCD NutritID = new EBCD();
		public String Text = new String();

		/**
		 * Leaves DBRecNo untouched, so a reused record keeps its row number.
		 */
		public void Init(){
			this.NutritID.Clear();
			this.Text = new String();
			return;
		}
	}
	final Uri NUTRITIONAL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"),"nutritional");

	/**
	 * Static, so every instance and caller shares this one record.
	 */
	public static NutritValueData NutritValuePGMData = new NutritValueData();	
	
	public final String KEY_NUTRITIONAL = "nutritionalid";
	public final String KEY_NAME = "name";
	/**
	 * Column positions after the row id at 0; GetCursorData depends on the query returning
	 * nutritionalid at 1 and name at 2.
	 */
	private final int KEY_NUTRITIONAL_ID = 1;
	private final int KEY_NAME_ID = KEY_NUTRITIONAL_ID + 1;
	
	public NutritionalDB() {
		super();
		/*
		 * Uses always the Main Context!
		 */
		DBContext = MainActivity.getMainContext();
		return;
	}

	public NutritionalDB(Context DBContext) {
		super();
		/*
		 * Uses always the transmitted Context!
		 */
		this.DBContext = DBContext;
		return;
	}
	
	/**
	 * An SQLException from the probe query is treated as a missing database, which the provider
	 * then creates; the cursor is closed only when the probe succeeded.
	 */
	public void CheckExistingDB(){
		//Project for empty values
		final String[] ONLY_PGM = {KEY_NUTRITIONAL};		
		Cursor DataCursor = null;
		try{
			DataCursor = GetSortetString(NUTRITIONAL_URI, ONLY_PGM, KEY_NUTRITIONAL, null, true);
		}
		catch(SQLException e){
			//No Databasefile at the moment
			ContentProviderClient ContentProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
			InfoSystemProvider ItemProvider = (InfoSystemProvider) ContentProvider.getLocalContentProvider();
			ItemProvider.CreateNewDatabase(401);
			ContentProvider.release();
		}
		if (DataCursor!=null) DataCursor.close();
		return;
	}
	
	/**
	 * Keys each record by NutritID.GetInt(). SparseArray.append is cheapest when keys arrive in
	 * ascending order and otherwise falls back to put. If two rows carry the same id, the later
	 * row therefore replaces the earlier one.
	 */
	public SparseArray<NutritValueData> GetAllNutrits(){
		SparseArray<NutritValueData> AllData = new SparseArray<NutritValueData>();
		Cursor DataCursor = getAllTitles(NUTRITIONAL_URI);
				
		if (DataCursor.moveToFirst()) {
			do {
				NutritValueData NewData = GetCursorData(DataCursor);
				AllData.append(NewData.NutritID.GetInt(), NewData);
				} while (DataCursor.moveToNext());
			}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}
	
	/**
	 * Reads one row by row number and returns an empty record with DBRecNo 0 if no row matches.
	 */
	public NutritValueData GetAllergenByRecNo(int DBRecNo) {
		NutritValueData NewData = new NutritValueData();
		Cursor DataCursor = getTitle(NUTRITIONAL_URI, DBRecNo);
		if (DataCursor.moveToFirst()) {
			NewData = GetCursorData(DataCursor);			
		}
		if(DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return NewData;
	}
	
	/**
	 * The leading % makes this a suffix match, so any row whose id text ends with the 6-wide
	 * formatted value is deleted. Returns the number of rows deleted.
	 */
	public int DeleteData(EBCD RandomCode){
		// The pattern is passed as a bound argument, so the formatted code reaches LIKE as a value
		// and is not spliced into the SQL text.
		String where = KEY_NUTRITIONAL +" LIKE ?";
		String[] whereArgs = new String[]{"%"+ RandomCode.toFormatedString(6)};

		return DBContext.getContentResolver().delete(
				NUTRITIONAL_URI,
				where,
				whereArgs
		);
	}

	public void DeleteData(int DBRecNo){
		deleteTitle(NUTRITIONAL_URI, DBRecNo);
		return;
	}
	public void DeleteData(NutritValueData PGMData){
		deleteTitle(NUTRITIONAL_URI, PGMData.DBRecNo);
		return;
	}

	public void UpDateData(int DBRecNo,ContentValues ContentData){
		updateTitle(NUTRITIONAL_URI,DBRecNo, ContentData);
		return;
	}
	
	public void InsertData(ContentValues ContentData){
		insertTitle(NUTRITIONAL_URI,ContentData);
		return;
	}
	public void InsertData(NutritValueData PGMData){
		insertTitle(NUTRITIONAL_URI,SetContentValues(PGMData));
		return;
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(NUTRITIONAL_URI,ContentData);
	}
	
	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(NUTRITIONAL_URI,ContentData);
	}
	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(NUTRITIONAL_URI,ContentData);
	}
	
	/**
	 * Clears the table through deleteTitleNotEqual, with 0 as the compared value on the row-id
	 * column.
	 */
	public void DoClearDatabase(){
		this.deleteTitleNotEqual(NUTRITIONAL_URI, 0, KEY_ROWID);
	}
    
	/**
	 * Returns the row ids of all rows from column 0, or an empty list for an empty table.
	 */
	public List<Integer> GetBackupItems(){
		List<Integer> AllData = new ArrayList<Integer>();		
		String[] SortTitle = { KEY_ROWID };
		Cursor DataCursor = getAllTitles(NUTRITIONAL_URI,SortTitle);		
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
				} while (DataCursor.moveToNext());
			}
		if(DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}

	/**
	 * Takes two scanner tokens as id and name. If the first is missing, the result is empty; if
	 * only the second is missing, it holds just the id.
	 */
	public ContentValues getContentValues(Scanner s) {
		ContentValues Values = new ContentValues();
		try{
			Values.put(KEY_NUTRITIONAL, s.next());//EBCD
			Values.put(KEY_NAME, s.next());//String
		}
		catch (NoSuchElementException NoElement) {}
		return Values;
	}
	
	/**
	 * Stores the id as 6-wide formatted text, the same width that DeleteData(EBCD) matches
	 * against.
	 */
	public ContentValues SetContentValues(NutritValueData PGMData) {
		ContentValues FileValues = new ContentValues();
		FileValues.put(KEY_NUTRITIONAL, PGMData.NutritID.toFormatedString(6));
		FileValues.put(KEY_NAME, PGMData.Text);
		return FileValues;
	}

	/**
	 * The id is read as a blob and parsed back with fromFormatedString, and the name is read as
	 * plain text.
	 */
	private NutritValueData GetCursorData(Cursor DBCursor) {
		NutritValueData PGMData = new NutritValueData();
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.NutritID.fromFormatedString(DBCursor.getBlob(KEY_NUTRITIONAL_ID));
		PGMData.Text = DBCursor.getString(KEY_NAME_ID);
		return PGMData;
	}

}
