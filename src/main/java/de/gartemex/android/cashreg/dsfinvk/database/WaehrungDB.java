/*
 * Keeps one amount per currency text under the waehrung path of the dsfinvkprovider, using the
 * inherited MyDBHelper helpers and the content resolver of DBContext. AddZahlart looks up the row
 * whose ZAHLART equals the currency. It then either inserts the new entry or adds its amount to
 * the stored one. GetDetailFromCursor and SetContentValues map between rows and WAEHRUNG holders.
 * CheckAndCreateDB probes the table and asks the provider to rebuild it if the probe throws.
 */
package de.gartemex.android.cashreg.dsfinvk.database;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.DSFinVKProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class WaehrungDB extends MyDBHelper {

	/**
	 * The currency text goes into the column named ZAHLART of the Waehrungen create statement.
	 */
	private final String KEY_Z_TYP = "ZAHLART";
	public final String KEY_VALUE = "BETRAG";

	/**
	 * Positions 1 and 2 follow _id at 0 in the Waehrungen create statement.
	 */
	final int Z_TYP_ID = 1;
	final int VALUE_ID = 2;

	final Uri CURRENCY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.dsfinvkprovider"),"waehrung");
	
	public WaehrungDB(){
		super();
		DBContext = MainActivity.getMainContext();
	}

	public WaehrungDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}
	
	@Override
	public void CheckAndCreateDB() {
		String[] ONLY_PGM = {KEY_VALUE};
		Cursor DataCursor = null;
		try {
			DataCursor = GetSortetString(CURRENCY_URI, ONLY_PGM, KEY_VALUE, null, true);
		} catch(SQLException ex) {
			// table not usable: let the provider recreate it
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.dsfinvkprovider");
			DSFinVKProvider provider =  (DSFinVKProvider) providerClient.getLocalContentProvider();
			// 301 with 0 is the pair for which CloseModulDB.onUpgrade drops and recreates only the
			// Waehrungen table.
			provider.CreateNewDatabase(301,0);
			providerClient.release();
		}
		if (DataCursor != null) {
			DataCursor.close();
		}
	}
	
	public List<WAEHRUNG> GetAllData() {
		List<WAEHRUNG> CalcDetails = new ArrayList<WAEHRUNG>();

		Cursor DataCursor = getAllTitles(CURRENCY_URI);

		if (DataCursor.moveToFirst()) {
			do {
				CalcDetails.add(GetDetailFromCursor(DataCursor));
			} while (DataCursor.moveToNext());
		}
		
		if ((DataCursor != null) || (!DataCursor.isClosed())){
			DataCursor.close();
		}
		return CalcDetails;
	}

	// adds the amount to a matching currency entry, or inserts a new one
	public boolean AddZahlart(WAEHRUNG CalcType) {
		WAEHRUNG FuncData = new WAEHRUNG();

		// Exact match, not trimmed. Only a row with the same currency text gets the amount.
		String q = "ZAHLART = ?";
		String SelArgs[] = {CalcType.Currency};

		Cursor DataCursor = DBContext.getContentResolver().query(CURRENCY_URI, null, q, SelArgs, null);

		if (DataCursor.moveToFirst()) {
			FuncData = GetDetailFromCursor(DataCursor);
		}

		if ((DataCursor != null) && (!DataCursor.isClosed())) {
			DataCursor.close();
		}

		// DBRecNo stays 0 when no row matched. Example: a stored 500 for a currency plus an
		// incoming 250 makes the update write 750.
		if (FuncData.DBRecNo == 0) {
			insertTitle(CURRENCY_URI, SetContentValues(CalcType));
		}else {
			FuncData.Value = FuncData.Value + CalcType.Value;
			updateTitle(CURRENCY_URI,FuncData.DBRecNo,SetContentValues(FuncData));
		}

		return true;
	}
	
	public void ClearDataBase(){
		DBContext.getContentResolver().delete(CURRENCY_URI,null,null);
	}
	
	/**
	 * No _id is put, so an insert lets the database assign one and an update gets it separately.
	 */
	public ContentValues SetContentValues(WAEHRUNG Detail) {
		ContentValues ContentData = new ContentValues();

		ContentData.put(KEY_Z_TYP, Detail.Currency);
		ContentData.put(KEY_VALUE, Detail.Value);

		return ContentData;
	}
	
	public WAEHRUNG GetDetailFromCursor(Cursor Data) {
		WAEHRUNG NewDetail = new WAEHRUNG();
		NewDetail.DBRecNo = Data.getInt(0);
		NewDetail.Currency = Data.getString(Z_TYP_ID);
		NewDetail.Value = Data.getLong(VALUE_ID);
		return NewDetail;
	}
	
	/**
	 * Texts start empty rather than null; DBRecNo 0 marks an entry not read from the table.
	 */
	public static class WAEHRUNG {

		public int DBRecNo = 0;
		public String Currency = new String();
		public long Value = 0;

		public WAEHRUNG() {

		}
	}
}
