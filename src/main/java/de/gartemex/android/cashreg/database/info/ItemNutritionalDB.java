/*
 * Reads and writes rows of the item-nutritional table through the infosystem content provider;
 * each row ties a randomcode to a nutritionalid with volume, quantity and GDA text. Records travel
 * as ItemNutritValueData. SetContentValues turns one into column values for insert, and
 * GetCursorData turns a cursor row back into one, relying on the row id in column 0 and the five
 * columns in the order the index constants give. A constructor picks the Context, and every query,
 * insert, update and delete then runs through the MyDBHelper methods with ITEMNUTRIT_URI.
 * CheckExistingDB creates the database through the provider when a probe query throws.
 */
package de.gartemex.android.cashreg.database.info;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.InfoSystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ItemNutritionalDB extends MyDBHelper{	
	/**
	 * One table row in memory; DBRecNo stays 0 in a record that was not filled from a database
	 * row, as the lookups below return a fresh record when nothing is found.
	 */
	final public static class ItemNutritValueData {
		public int DBRecNo = 0;
		public EBCD RandomCode = new EBCD();
		public EBCD NutritID = new EBCD();
		public String Volume = new String();
		public String Quantity = new String();
		public String GDA = new String();

		/**
		 * Clears both EBCD values in place and replaces the strings, but leaves DBRecNo unchanged,
		 * so a reused record keeps its old row number.
		 */
		public void Init(){
			this.RandomCode.Clear();
			this.NutritID.Clear();
			this.Volume = new String();
			this.Quantity = new String();
			this.GDA = new String();
			return;
		}
	}
	final Uri ITEMNUTRIT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"),"itemnutritional");

	/**
	 * Static, so this single record is shared by every instance and every caller in the process.
	 */
	public static ItemNutritValueData ItemNutritValuePGMData = new ItemNutritValueData();	
	
	public final String KEY_RANDOM = "randomcode";
	public final String KEY_NUTRIT = "nutritionalid";
	public final String KEY_VOLUME = "volume";
	public final String KEY_QUANTITY = "quantity";
	public final String KEY_GDA = "gda";
	/**
	 * Cursor column positions used by GetCursorData: the row id sits at 0, then randomcode at 1
	 * through gda at 5; they must match the column order the queries return.
	 */
	private final int KEY_RNDCODE_ID = 1;
	private final int KEY_NUTRIT_ID = KEY_RNDCODE_ID + 1;
	private final int KEY_VOLUME_ID = KEY_NUTRIT_ID + 1;
	private final int KEY_QUANTITY_ID = KEY_VOLUME_ID + 1;
	private final int KEY_GDA_ID = KEY_QUANTITY_ID + 1;
	
	public ItemNutritionalDB() {
		super();
		/*
		 * Uses always the Main Context!
		 */
		DBContext = MainActivity.getMainContext();
		return;
	}

	public ItemNutritionalDB(Context DBContext) {
		super();
		/*
		 * Uses always the transmitted Context!
		 */
		this.DBContext = DBContext;
		return;
	}
	
	/**
	 * Probes the table with a one-column query; an SQLException is taken to mean there is no
	 * database file yet, and the provider is then asked to build it.
	 */
	public void CheckExistingDB(){
		//Project for empty values
		final String[] ONLY_PGM = {KEY_RANDOM};		
		Cursor DataCursor = null;
		try{
			DataCursor = GetSortetString(ITEMNUTRIT_URI, ONLY_PGM, KEY_RANDOM, null, true);
		}
		catch(SQLException e){
			//No Databasefile at the moment
			ContentProviderClient ContentProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
			// The provider is reached directly as an InfoSystemProvider object, and the client is
			// released right after the create call.
			InfoSystemProvider ItemProvider = (InfoSystemProvider) ContentProvider.getLocalContentProvider();
			ItemProvider.CreateNewDatabase(801);
			ContentProvider.release();
		}
		// Only a successful probe leaves a cursor to close; after the create path it is still
		// null.
		if (DataCursor!=null) DataCursor.close();
		return;
	}
	
	/**
	 * Collects every row SearchRandom returns for this code, in cursor order, with no further
	 * exact-match filter; the list is empty when nothing matches.
	 */
	public List<ItemNutritValueData> GetItemNutrit(String RandomCode){
		List<ItemNutritValueData> AllData = new ArrayList<ItemNutritValueData>();
		
		Cursor DataCursor = SearchRandom(ITEMNUTRIT_URI, RandomCode, KEY_RANDOM, KEY_NUTRIT, false);
				
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(GetCursorData(DataCursor));
				} while (DataCursor.moveToNext());
			}
		if (DataCursor!=null) DataCursor.close();
		return AllData;
	}
	
	/**
	 * Returns an empty record with DBRecNo 0 when no row has this row number.
	 */
	public ItemNutritValueData GetNutritInfoByRecNo(int DBRecNo) {
		ItemNutritValueData NewData = new ItemNutritValueData();
		Cursor DataCursor = getTitle(ITEMNUTRIT_URI, DBRecNo);
		if (DataCursor.moveToFirst()) {
			NewData = GetCursorData(DataCursor);			
		}
		if(DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return NewData;
	}

	public void DeleteData(int DBRecNo){
		deleteTitle(ITEMNUTRIT_URI, DBRecNo);
		return;
	}
	public void DeleteData(ItemNutritValueData PGMData){
		deleteTitle(ITEMNUTRIT_URI, PGMData.DBRecNo);
		return;
	}

	public void UpDateData(int DBRecNo,ContentValues ContentData){
		updateTitle(ITEMNUTRIT_URI,DBRecNo, ContentData);
		return;
	}
	
	public void InsertData(ContentValues ContentData){
		insertTitle(ITEMNUTRIT_URI,ContentData);
		return;
	}
	public void InsertData(ItemNutritValueData PGMData){
		insertTitle(ITEMNUTRIT_URI,SetContentValues(PGMData));
		return;
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(ITEMNUTRIT_URI,ContentData);
	}
	
	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(ITEMNUTRIT_URI,ContentData);
	}
	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(ITEMNUTRIT_URI,ContentData);
	}
	
	/**
	 * Clears the table through deleteTitleNotEqual, passing 0 as the compared value and the row-id
	 * column as the key.
	 */
	public void DoClearDatabase(){
		this.deleteTitleNotEqual(ITEMNUTRIT_URI, 0, KEY_ROWID);
	}
    
	/**
	 * Lists the row id of every row, read from column 0; an empty table gives an empty list.
	 */
	public List<Integer> GetBackupItems(){
		List<Integer> AllData = new ArrayList<Integer>();		
		String[] SortTitle = { KEY_ROWID };
		Cursor DataCursor = getAllTitles(ITEMNUTRIT_URI,SortTitle);		
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
				} while (DataCursor.moveToNext());
			}
		if(DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}

	/**
	 * Builds column values from the next five scanner tokens in fixed order. If input ends early,
	 * the exception is swallowed and only the columns read so far are returned; for example, three
	 * tokens yield randomcode, nutritionalid and volume only.
	 */
	public ContentValues getContentValues(Scanner s) {
		ContentValues Values = new ContentValues();
		try{
			Values.put(KEY_RANDOM, s.next());//EBCD
			Values.put(KEY_NUTRIT, s.next());//EBCD
			Values.put(KEY_VOLUME, s.next());//String
			Values.put(KEY_QUANTITY, s.next());//String
			Values.put(KEY_GDA, s.next());//String
		}
		catch (NoSuchElementException NoElement) {}
		return Values;
	}
	
	/**
	 * The two codes are stored as formatted text, randomcode 14 wide and nutritionalid 6 wide,
	 * while the three strings go in unchanged.
	 */
	public ContentValues SetContentValues(ItemNutritValueData PGMData) {
		ContentValues FileValues = new ContentValues();
		FileValues.put(KEY_RANDOM, PGMData.RandomCode.toFormatedString(14));
		FileValues.put(KEY_NUTRIT, PGMData.NutritID.toFormatedString(6));
		FileValues.put(KEY_VOLUME, PGMData.Volume);
		FileValues.put(KEY_QUANTITY, PGMData.Quantity);
		FileValues.put(KEY_GDA, PGMData.GDA);
		return FileValues;
	}

	/**
	 * Reads both codes back as blobs and parses them with fromFormatedString, the reverse of the
	 * formatting done in SetContentValues.
	 */
	private ItemNutritValueData GetCursorData(Cursor DBCursor) {
		ItemNutritValueData PGMData = new ItemNutritValueData();
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.RandomCode.fromFormatedString(DBCursor.getBlob(KEY_RNDCODE_ID));
		PGMData.NutritID.fromFormatedString(DBCursor.getBlob(KEY_NUTRIT_ID));
		PGMData.Volume = DBCursor.getString(KEY_VOLUME_ID);
		PGMData.Quantity = DBCursor.getString(KEY_QUANTITY_ID);
		PGMData.GDA = DBCursor.getString(KEY_GDA_ID);
		return PGMData;
	}

}
