/*
 * Keeps running totals per transaction type under the gvtyp path of the dsfinvkprovider, using the
 * inherited MyDBHelper helpers and the content resolver of DBContext. AddGVTyp looks up the row
 * with the same tax key and trimmed texts. It then either inserts the new GVTyp or adds its three
 * amounts to the stored row. GetDetailFromCursor and SetContentValues convert between rows and
 * GVTyp holders for both reading and writing. CheckAndCreateDB probes the table and asks the
 * provider to rebuild it when the probe throws.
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

public class GVTypDB extends MyDBHelper {

	private final String KEY_GV_TYP = "GV_Typ";
	private final String KEY_GV_NAME ="GV_NAME";
	public final String KEY_AGENTUR ="AGENTUR_ID";
	private final String KEY_SCHLUESSEL ="UST_SCHLUESSEL";
	public final String KEY_BRUTTO = "Z_UMS_BRUTTO";
	public final String KEY_NETTO = "Z_UMS_NETTO";
	public final String KEY_UST = "Z_UST";

	/**
	 * Cursor positions for full-row queries, matching the column order of the GV_Typ create
	 * statement in CloseModulDB; index 0 is _id.
	 */
	final int GV_Type_ID = 1;
	final int GV_NAME_ID = 2;
	final int AGENTUR_ID = 3;
	final int UST_SCHLUESSEL_ID = 4;
	final int BRUTTO_ID = 5;
	final int NETTO_ID = 6;
	final int UST_ID = 7;

	final Uri GVTYPE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.dsfinvkprovider"),"gvtyp");
	
	/**
	 * Every method reaches the provider through DBContext, so both constructors set it before any
	 * use.
	 */
	public GVTypDB(){
		super();
		DBContext = MainActivity.getMainContext();
	}

	public GVTypDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}
	
	@Override
	public void CheckAndCreateDB() {
		String[] ONLY_PGM = {KEY_UST};
		Cursor DataCursor = null;
		try {
			DataCursor = GetSortetString(GVTYPE_URI, ONLY_PGM, KEY_UST, null, true);
		} catch(SQLException ex) {
			// table not usable: let the provider recreate it
			ContentProviderClient providerClient = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.dsfinvkprovider");
			DSFinVKProvider provider =  (DSFinVKProvider) providerClient.getLocalContentProvider();
			// 101 with 0 is the pair for which CloseModulDB.onUpgrade drops and recreates only the
			// GV_Typ table.
			provider.CreateNewDatabase(101,0);
			providerClient.release();
		}
		if (DataCursor != null) {
			DataCursor.close();
		}
	}
	
	public List<GVTyp> GetAllData() {
		List<GVTyp> CalcDetails = new ArrayList<GVTyp>();

		// An empty result skips the loop and returns an empty list.
		Cursor DataCursor = getAllTitles(GVTYPE_URI);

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

	// adds the amounts to a matching entry, or inserts a new one
	public boolean AddGVTyp(GVTyp CalcType) {
		GVTyp FuncData = new GVTyp();

		// Text fields must match exactly after trimming surrounding spaces.
		// Only the first matching row is used.
		String q = "UST_SCHLUESSEL =? and trim(GV_Typ) = ? and trim(GV_NAME) = ? and trim(AGENTUR_ID) = ?";
		// An empty field matches only an empty stored value. A null field throws on trim().
		String SelArgs[] = {String.valueOf(CalcType.UST_ID), CalcType.GV_Type.trim(), CalcType.GV_Name.trim(), CalcType.Agentur.trim()};

		Cursor DataCursor = DBContext.getContentResolver().query(GVTYPE_URI, null, q, SelArgs, null);

		if (DataCursor.moveToFirst()) {
			FuncData = GetDetailFromCursor(DataCursor);
		}

		if ((DataCursor != null) || (!DataCursor.isClosed())){
			DataCursor.close();
		}

		// A fresh GVTyp has DBRecNo 0, so 0 here means no row matched and the amounts go in as a
		// new row.
		if (FuncData.DBRecNo == 0) {
			insertTitle(GVTYPE_URI, SetContentValues(CalcType));
		} else {
			// Worked example: stored Brutto 1190 plus incoming 595 gives 1785. The update writes
			// the stored texts back unchanged along with the three sums.
			FuncData.Brutto += CalcType.Brutto;
			FuncData.Netto += CalcType.Netto;
			FuncData.Ust += CalcType.Ust;
			updateTitle(GVTYPE_URI,FuncData.DBRecNo,SetContentValues(FuncData));
		}

		return true;
	}

	public void ClearDataBase(){
		DBContext.getContentResolver().delete(GVTYPE_URI,null,null);
	}
	
	/**
	 * The _id column is left out. An insert therefore gets its id from the database, and an update
	 * is targeted by the id passed beside these values.
	 */
	public ContentValues SetContentValues(GVTyp Detail) {
		ContentValues ContentData = new ContentValues();

		ContentData.put(KEY_GV_TYP, Detail.GV_Type);
		ContentData.put(KEY_GV_NAME, Detail.GV_Name);
		ContentData.put(KEY_AGENTUR, Detail.Agentur);
		ContentData.put(KEY_SCHLUESSEL, Detail.UST_ID);
		ContentData.put(KEY_BRUTTO, Detail.Brutto);
		ContentData.put(KEY_NETTO , Detail.Netto);
		ContentData.put(KEY_UST, Detail.Ust);

		return ContentData;
	}
	
	public GVTyp GetDetailFromCursor(Cursor Data) {
		GVTyp NewDetail = new GVTyp();
		NewDetail.DBRecNo = Data.getInt(0);
		NewDetail.GV_Type = Data.getString(GV_Type_ID);
		NewDetail.GV_Name = Data.getString(GV_NAME_ID);
		NewDetail.Agentur = Data.getString(AGENTUR_ID);
		NewDetail.UST_ID = Data.getInt(UST_SCHLUESSEL_ID);
		NewDetail.Brutto = Data.getLong(BRUTTO_ID);
		NewDetail.Netto = Data.getLong(NETTO_ID);
		NewDetail.Ust = Data.getLong(UST_ID);
		return NewDetail;
	}
	
	/**
	 * Plain holder for one row. The texts start empty rather than null, so a new instance can go
	 * through the trim() calls in AddGVTyp.
	 */
	public static class GVTyp {

		public int DBRecNo = 0;
		public String GV_Type = new String();
		public String GV_Name = new String();
		public String Agentur = new String();
		public int UST_ID = 0;
		public long Brutto = 0;
		public long Netto = 0;
		public long Ust = 0;
		
		public GVTyp() {

		}
	}
}
