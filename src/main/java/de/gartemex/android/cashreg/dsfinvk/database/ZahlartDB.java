/*
 * Keeps one amount per pair of payment type and payment name under the zahlart path of the
 * dsfinvkprovider, using the MyDBHelper helpers and the content resolver of DBContext. AddZahlart
 * narrows candidates with a LIKE query and picks the first row whose trimmed texts equal the new
 * entry's. It then either adds the amount to that row or inserts the entry. GetDetailFromCursor
 * and SetContentValues map between rows and ZahlArt holders. CheckAndCreateDB asks the provider to
 * rebuild the table if a probe query throws.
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

public class ZahlartDB extends MyDBHelper {

	private final String KEY_Z_TYP = "ZAHLART_TYP";
	private final String KEY_Z_NAME ="ZAHLART_NAME";
	public final String KEY_VALUE = "BETRAG";

	/**
	 * Positions follow _id at 0 in the Zahlart create statement: ZAHLART_TYP at 1, ZAHLART_NAME at
	 * 2, BETRAG at 3.
	 */
	final int Z_TYP_ID = 1;
	final int Z_NAME_ID = 2;
	final int VALUE_ID = 3;

	final Uri ZAHLART_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.dsfinvkprovider"),"zahlart");
	
	public ZahlartDB(){
		super();
		DBContext = MainActivity.getMainContext();
	}

	public ZahlartDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}
	
	@Override
	public void CheckAndCreateDB() {
		String[] ONLY_PGM = {KEY_VALUE};
		Cursor DataCursor = null;
		try {
			DataCursor = GetSortetString(ZAHLART_URI, ONLY_PGM, KEY_VALUE, null, true);
		} catch(SQLException ex) {
			// table not usable: let the provider recreate it
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.dsfinvkprovider");
			DSFinVKProvider provider =  (DSFinVKProvider) providerClient.getLocalContentProvider();
			// 201 with 0 is the pair for which CloseModulDB.onUpgrade drops and recreates only the
			// Zahlart table.
			provider.CreateNewDatabase(201,0);
			providerClient.release();
		}
		if (DataCursor != null) {
			DataCursor.close();
		}
	}
	
	public List<ZahlArt> GetAllData() {
		List<ZahlArt> CalcDetails = new ArrayList<ZahlArt>();

		Cursor DataCursor = getAllTitles(ZAHLART_URI);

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

	// adds the amount to the entry with the same payment type, or inserts a new one
	public boolean AddZahlart(ZahlArt CalcType) {
		ZahlArt FuncData = new ZahlArt();

		String q = "ZAHLART_TYP like ? and ZAHLART_NAME like ?";
		// The % wildcards make this a broad contains-match, so the loop below must still check for
		// equality. Example: for type "Bar", rows "Bar" and "Unbar" both come back, and only "Bar"
		// is taken.
		String SelArgs[] = {"%"+CalcType.Z_Typ.trim()+"%", "%"+CalcType.Z_Name.trim()+"%"};

		Cursor DataCursor = DBContext.getContentResolver().query(ZAHLART_URI, null, q, SelArgs, null);

		if (DataCursor.moveToFirst()) {

			do {
				// Column 1 is ZAHLART_TYP. compareTo is case-sensitive while LIKE is not, so "BAR"
				// and "bar" end up as separate rows. Column 2 is ZAHLART_NAME and is compared
				// the same way.
				if (DataCursor.getString(1).trim().compareTo(CalcType.Z_Typ.trim()) == 0
						&& DataCursor.getString(2).trim().compareTo(CalcType.Z_Name.trim()) == 0){
					FuncData = GetDetailFromCursor(DataCursor);
					// The first equal row wins; any later equal rows are left untouched.
					break;
				}
			} while (DataCursor.moveToNext());

		}

		if ((DataCursor != null) || (!DataCursor.isClosed())){
			DataCursor.close();
		}

		// DBRecNo is still 0 when the loop found no equal row. Example: a stored 2000 plus an
		// incoming 500 updates the row to 2500.
		if (FuncData.DBRecNo == 0) {
			insertTitle(ZAHLART_URI, SetContentValues(CalcType));
		} else {
			FuncData.Value = FuncData.Value + CalcType.Value;
			updateTitle(ZAHLART_URI,FuncData.DBRecNo,SetContentValues(FuncData));
		}

		return true;
	}
	
	public void ClearDataBase(){
		DBContext.getContentResolver().delete(ZAHLART_URI,null,null);
	}
	
	/**
	 * No _id is put, so inserts get a new id and updates target the id passed alongside.
	 */
	public ContentValues SetContentValues(ZahlArt Detail) {
		ContentValues ContentData = new ContentValues();

		ContentData.put(KEY_Z_TYP, Detail.Z_Typ);
		ContentData.put(KEY_Z_NAME, Detail.Z_Name);
		ContentData.put(KEY_VALUE, Detail.Value);

		return ContentData;
	}
	
	public ZahlArt GetDetailFromCursor(Cursor Data) {
		ZahlArt NewDetail = new ZahlArt();
		NewDetail.DBRecNo = Data.getInt(0);
		NewDetail.Z_Typ = Data.getString(Z_TYP_ID);
		NewDetail.Z_Name = Data.getString(Z_NAME_ID);
		NewDetail.Value = Data.getLong(VALUE_ID);
		return NewDetail;
	}
	
	public static class ZahlArt {

		public int DBRecNo = 0;
		public String Z_Typ = new String();
		public String Z_Name = new String();
		public long  Value = 0;
		
		public ZahlArt() {

		}
	}
}
