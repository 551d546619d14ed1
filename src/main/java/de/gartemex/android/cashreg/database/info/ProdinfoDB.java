/*
 * Reads and writes the product-info table through the infosystem content provider; each row links
 * a randomcode to a producerid, a picture name and a description. ProductInfoData holds one row.
 * SetContentValues converts it to insert values, and GetCursorData converts a cursor row back,
 * expecting the row id in column 0 and the four columns after it. Lookups go by row number or by
 * random code, and GetInfoByRandomCode narrows SearchRandom's results to an exact trimmed,
 * case-insensitive match. Every call uses the Context chosen by the constructor and the MyDBHelper
 * methods with PRODINFO_URI.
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

public class ProdinfoDB extends MyDBHelper{	
	/**
	 * DBRecNo is 0 in records that a lookup returns without finding a row.
	 */
	final public static class ProductInfoData {
		public int DBRecNo = 0;
		public EBCD RandomCode = new EBCD();
		public EBCD ProducerID = new EBCD();
		public String Picture = new String();
		public String Description = new String();

		/**
		 * Clears both codes in place and replaces the strings; DBRecNo is not reset.
		 */
		public void Init(){
			this.RandomCode.Clear();
			this.ProducerID.Clear();
			this.Picture = new String();
			this.Description = new String();
			return;
		}
	}
	final Uri PRODINFO_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"),"prodinfo");

	public final String KEY_RANDOM = "randomcode";
	public final String KEY_PRODUCER = "producerid";
	public final String KEY_PICTURE = "picname";
	public final String KEY_NAME = "description";
	/**
	 * Cursor positions after the row id at 0: randomcode 1, producerid 2, picname 3, description
	 * 4. GetCursorData and the exact-match loop both rely on this order.
	 */
	private final int KEY_RNDCODE_ID = 1;
	private final int KEY_PRODUCER_ID = KEY_RNDCODE_ID + 1;
	private final int KEY_PICTURE_ID = KEY_PRODUCER_ID + 1;
	private final int KEY_NAME_ID = KEY_PICTURE_ID + 1;
	
	public ProdinfoDB() {
		super();
		/*
		 * Uses always the Main Context!
		 */
		DBContext = MainActivity.getMainContext();
		return;
	}

	public ProdinfoDB(Context DBContext) {
		super();
		/*
		 * Uses always the transmitted Context!
		 */
		this.DBContext = DBContext;
		return;
	}
	
	/**
	 * Probes with a one-column query and, on SQLException, has the provider create the database.
	 * The client is released after the create call, and a cursor exists to close only if the probe
	 * worked.
	 */
	public void CheckExistingDB(){
		//Project for empty values
		final String[] ONLY_PGM = {KEY_RANDOM};		
		Cursor DataCursor = null;
		try{
			DataCursor = GetSortetString(PRODINFO_URI, ONLY_PGM, KEY_RANDOM, null, true);
		}
		catch(SQLException e){
			//No Databasefile at the moment
			ContentProviderClient ContentProvider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
			InfoSystemProvider ItemProvider = (InfoSystemProvider) ContentProvider.getLocalContentProvider();
			ItemProvider.CreateNewDatabase(1001);
			ContentProvider.release();
		}
		if (DataCursor!=null) DataCursor.close();
		return;
	}

	/**
	 * Returns an empty record without querying when the trimmed code is empty or is "0".
	 */
	public ProductInfoData GetInfoByRandomCode(String RandomCode){
		ProductInfoData PGMData = new ProductInfoData();
		if(RandomCode.trim().length()<=0) return PGMData;
		if(RandomCode.trim().equalsIgnoreCase("0")) return PGMData;
		// The loop below filters the rows from SearchRandom, so only a row with exactly this code
		// is returned.
		Cursor DataCursor = SearchRandom(PRODINFO_URI, RandomCode, KEY_RANDOM, null, false);
		if (DataCursor.moveToFirst()) {
			do {
				//Look for exactly matching values
				if(RandomCode.trim().equalsIgnoreCase(DataCursor.getString(KEY_RNDCODE_ID).trim())) {
					PGMData = GetCursorData(DataCursor);
					break;
					}
				} while (DataCursor.moveToNext());
			}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return PGMData;
	}
	
	/**
	 * Returns an empty record with DBRecNo 0 when no row has this number.
	 */
	public ProductInfoData GetProdInfoByRecNo(int DBRecNo){
		ProductInfoData NewData = new ProductInfoData();
		Cursor DataCursor = getTitle(PRODINFO_URI, DBRecNo);
		if (DataCursor.moveToFirst()) {
			NewData = GetCursorData(DataCursor);			
		}
		if (DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return NewData;
	}
	
	/**
	 * Deletes by suffix match: the leading % lets LIKE accept any randomcode whose text ends with
	 * the 8-wide formatted code. The result is the deleted-row count the resolver reports.
	 */
	public int DeleteData(EBCD RandomCode){
		String where = KEY_RANDOM +" LIKE ?";
		String[] whereArgs = new String[]{"%"+ RandomCode.toFormatedString(8)};

		return DBContext.getContentResolver().delete(
				PRODINFO_URI,
				where,
				whereArgs
		);
	}

	public void DeleteData(int DBRecNo){
		deleteTitle(PRODINFO_URI, DBRecNo);
		return;
	}
	
	public void DeleteData(ProductInfoData PGMData){
		deleteTitle(PRODINFO_URI, PGMData.DBRecNo);
		return;
	}

	public void UpDateData(int DBRecNo,ContentValues ContentData){
		updateTitle(PRODINFO_URI,DBRecNo, ContentData);
		return;
	}
	
	public void InsertData(ContentValues ContentData){
		insertTitle(PRODINFO_URI,ContentData);
		return;
	}
	public void InsertData(ProductInfoData PGMData){
		insertTitle(PRODINFO_URI,SetContentValues(PGMData));
		return;
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(PRODINFO_URI,ContentData);
	}
	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(PRODINFO_URI,ContentData);
	}
	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(PRODINFO_URI,ContentData);
	}
	
	/**
	 * Clears the table through deleteTitleNotEqual, with 0 as the compared value on the row-id
	 * column.
	 */
	public void DoClearDatabase(){
		this.deleteTitleNotEqual(PRODINFO_URI, 0, KEY_ROWID);
	}
    
	/**
	 * Returns the row id of every row from column 0, or an empty list for an empty table.
	 */
	public List<Integer> GetBackupItems(){
		List<Integer> AllData = new ArrayList<Integer>();		
		String[] SortTitle = { KEY_ROWID };
		Cursor DataCursor = getAllTitles(PRODINFO_URI,SortTitle);		
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
				} while (DataCursor.moveToNext());
			}
		if(DataCursor!=null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}
    
	/**
	 * Reads four tokens in column order. A NoSuchElementException ends reading quietly and returns
	 * only the columns filled so far; for example, two tokens give randomcode and producerid.
	 */
	public ContentValues getContentValues(Scanner s) {
		ContentValues Values = new ContentValues();
		try{
			Values.put(KEY_RANDOM, s.next());//EBCD
			Values.put(KEY_PRODUCER, s.next());//EBCD
			Values.put(KEY_PICTURE, s.next());//String
			Values.put(KEY_NAME, s.next());//String
		}
		catch (NoSuchElementException NoElement) {}
		return Values;
	}
	
	/**
	 * Stores randomcode as 14-wide formatted text and producerid as 6-wide, which is wider than
	 * the 8-wide form that DeleteData(EBCD) searches for as a suffix.
	 */
	public ContentValues SetContentValues(ProductInfoData PGMData) {
		ContentValues FileValues = new ContentValues();
		FileValues.put(KEY_RANDOM, PGMData.RandomCode.toFormatedString(14));
		FileValues.put(KEY_PRODUCER, PGMData.ProducerID.toFormatedString(6));
		FileValues.put(KEY_PICTURE, PGMData.Picture);
		FileValues.put(KEY_NAME, PGMData.Description);
		return FileValues;
	}

	/**
	 * Codes come back as blobs parsed by fromFormatedString, while GetInfoByRandomCode reads the
	 * same randomcode column as a string instead.
	 */
	private ProductInfoData GetCursorData(Cursor DBCursor) {
		ProductInfoData PGMData = new ProductInfoData();
		PGMData.DBRecNo = DBCursor.getInt(0);
		PGMData.RandomCode.fromFormatedString(DBCursor.getBlob(KEY_RNDCODE_ID));
		PGMData.ProducerID.fromFormatedString(DBCursor.getBlob(KEY_PRODUCER_ID));
		PGMData.Picture = DBCursor.getString(KEY_PICTURE_ID);
		PGMData.Description = DBCursor.getString(KEY_NAME_ID);
		return PGMData;
	}
}
