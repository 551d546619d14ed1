/*
 * Keeps the table of register connections (name, type, IP address, check and clerk master, PGM
 * data and MAC address) behind the system content provider. Lookups by record number, name, IP,
 * MAC, check master or clerk master each map the first matching row into a ConnectData. If no row
 * matches, they return a blank ConnectData with DBRecNo 0. Record 1 is handled as the device's own
 * entry: UpgradeDB re-creates the database around it and DeleteAllData keeps it. GetCursorData and
 * SetContentValues are the only places where columns are mapped to fields, so a schema change has
 * to be made in both.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectionTblDB extends MyDBHelper {

	/**
	 * Content URI of the connection table: the system provider authority plus the "connection"
	 * path.
	 */
	final Uri CONNECTION_URI = Uri.withAppendedPath(
			Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "connection"); 
	
	/**
	 * Cursor column positions after the row id at 0; the MAC address is last at 7, and
	 * GetCursorData reads it separately inside a guard.
	 */
	private final int KEY_NAME_ID = 1; 
	private final int KEY_TYPE_ID = 2; 
	private final int KEY_IP_ID = 3; 
	private final int KEY_CHECK_ID = 4; 
	private final int KEY_CLERK_ID = 5; 
	private final int KEY_PGM_ID = 6;
	private final int KEY_MAC_ID = 7;

	private final String KEY_NAME = "ecrname"; 
	private final String KEY_TYPE = "type"; 
	private final String KEY_IP = "ipadress"; 
	private final String KEY_CHECK = "checktrack"; 
	private final String KEY_CLERK = "clerkintr"; 
	private final String KEY_PGM = "pgm";
	private final String KEY_MAC = "macadress";

	
	public ConnectionTblDB() {
		DBContext = MainActivity.getMainContext();
	}
	
	public ConnectionTblDB(Context context) {
		DBContext = context;
	}
	
	/**
	 * Detects the mac column by querying it; if the query succeeds nothing changes, and only an
	 * SQLException starts the rebuild below.
	 */
	public void UpgradeDB() {
	
		ConnectData SysPGMData;
		final String[] ONLY_PGM = { KEY_MAC };
		Cursor DataCursor = null;
		try{
			DataCursor = GetSortetString(CONNECTION_URI,
					ONLY_PGM , KEY_MAC, null, true);
		}
		catch (SQLException e) {
			// No mac column yet: rebuild the database and re-insert the own entry with its mac address
			SysPGMData = GetConnectDataByRecNo(1);
			ContentProviderClient PClient = DBContext.getContentResolver().acquireContentProviderClient(
					"de.gartemex.android.cashreg.systemdatabase"); 
			// getLocalContentProvider gives the provider object only when it runs in this process,
			// and the cast to SystemProvider depends on that; the client is released right after
			// the rebuild.
			SystemProvider UserProvider = (SystemProvider)PClient.getLocalContentProvider();
			UserProvider.CreateNewDatabase(601);
			PClient.release();

			SysPGMData.MacAdress = new NetworkLib().getLocalMacAdress(DBContext);
			LogCat.LogDebug("MyMacAdress " + SysPGMData.MacAdress);
			// SetContentValues leaves out DBRecNo, so the re-inserted row takes the id the new
			// table assigns.
			insertTitle(CONNECTION_URI, SetContentValues(SysPGMData));

		}
		finally{
			// DataCursor is still null here when the query threw.
			if(DataCursor != null)
			DataCursor.close();
		}   
	}

	/**
	 * One connection row, Serializable with a fixed serialVersionUID; strings start empty and PGM
	 * starts as a new EBCD, so a blank instance is safe to read fields from.
	 */
	public static final class ConnectData implements Serializable{
		private static final long serialVersionUID = 1L;
		public int DBRecNo;
		public String ECRName = new String();
		public String ECRType = new String();
		public String IPAdress = new String();
		public String MacAdress = new String();
		public String CheckMaster = new String();
		public String ClerkMaster = new String();
		public EBCD PGM = new EBCD();
	}

	public List<ConnectData> GetAllConnectData() {
	
		List<ConnectData> Data = new ArrayList<ConnectData>();
		
		Cursor DataCursor = getAllTitles(CONNECTION_URI);
		
		if (DataCursor.moveToFirst()) {
			do {
				Data.add(GetCursorData(DataCursor));
			} while (DataCursor.moveToNext());
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return Data;
	}

	/**
	 * Returns the row count, or 0 when the table is empty.
	 */
	public int getMaxSize() {
		
		Cursor DataCursor = null;
		int Counter = 0;

		DataCursor = getAllTitles(CONNECTION_URI);
		
		if (DataCursor.moveToFirst()) {
			Counter = DataCursor.getCount();
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close(); 

		return Counter;
	}

	public ConnectData GetConnectDataByRecNo(int DBRecNo) {
	
		ConnectData Data = new ConnectData();
		
		Cursor DataCursor = getTitle(CONNECTION_URI, DBRecNo);

		if (DataCursor.moveToFirst()) {
			Data = GetCursorData(DataCursor);
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return Data;
	}
	
	/**
	 * Only the first row the search returns is used; any later rows with the same name are
	 * ignored.
	 */
	public ConnectData GetConnectDataByECRName(String ECRName) {
	
		ConnectData Data = new ConnectData();
		
		Cursor DataCursor = SearchStringTitle(CONNECTION_URI, ECRName, KEY_NAME, null, true);
		
		if (DataCursor.moveToFirst()) {
			Data = GetCursorData(DataCursor);
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return Data;
	}
	
	public ConnectData GetConnectDataByIPAdress(String IPAdress) {
	
		ConnectData Data = new ConnectData();
		
		Cursor DataCursor = SearchStringTitle(CONNECTION_URI, IPAdress, KEY_IP, null, true);
		
		// The IP and MAC lookups also handle a null cursor and return the blank record in that
		// case.
		if(DataCursor != null){
		if (DataCursor.moveToFirst()) {
			Data = GetCursorData(DataCursor);
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();}
		return Data;
	}

	public ConnectData GetConnectDataByMACAdress(String MACAdress) {

		ConnectData Data = new ConnectData();

		Cursor DataCursor = SearchStringTitle(CONNECTION_URI, MACAdress, KEY_MAC, null, true);

		if(DataCursor != null){
			if (DataCursor.moveToFirst()) {
				Data = GetCursorData(DataCursor);
			}

			if (DataCursor != null || DataCursor.isClosed() == false)
				DataCursor.close();}
		return Data;
	}

	public ConnectData GetConnectDataByCheckMaster(String CheckMaster){
	
		ConnectData Data = new ConnectData();
		
		Cursor DataCursor = SearchStringTitle(CONNECTION_URI, CheckMaster, KEY_CHECK, null, true);
		
		if (DataCursor.moveToFirst()) {
			Data = GetCursorData(DataCursor);
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return Data;
	}
	
	public ConnectData GetConnectDataByClerkMaster(String ClerkMaster){
		
		ConnectData Data = new ConnectData();
		
		Cursor DataCursor = SearchStringTitle(CONNECTION_URI, ClerkMaster, KEY_CLERK, null, true);
		
		if (DataCursor.moveToFirst()) {
			Data = GetCursorData(DataCursor);
		}

		if (DataCursor != null || DataCursor.isClosed() == false)
			DataCursor.close();
		return Data;
	}
	
	/**
	 * Overwrites every column of row DBRecNo with the record's values.
	 */
	public void UpdateData(ConnectData PGMData) {
		updateTitle(CONNECTION_URI, PGMData.DBRecNo, SetContentValues(PGMData));
	}
	
	public void InsertData(ConnectData PGMData) {
		// Records whose MAC is the all-zero address string are not stored, and the call then does
		// nothing.
		if(!PGMData.MacAdress.equals("00:00:00:00:00:00"))
		insertTitle(CONNECTION_URI, SetContentValues(PGMData));
	}
	
	public void DeleteData(int DBRecNo) {
		deleteTitle(CONNECTION_URI, DBRecNo);
	}
	
	/**
	 * Passes 1 to deleteTitleNotEqual, so every row except record 1, the entry UpgradeDB treats as
	 * the device's own, is removed.
	 */
	public void DeleteAllData() {
		deleteTitleNotEqual(CONNECTION_URI, 1, KEY_ROWID);
	}

	private ConnectData GetCursorData(Cursor DataCursor){
		ConnectData Data = new ConnectData();
		Data.DBRecNo = DataCursor.getInt(0);
		Data.ECRName = DataCursor.getString(KEY_NAME_ID);
		Data.ECRType = DataCursor.getString(KEY_TYPE_ID);
		Data.IPAdress = DataCursor.getString(KEY_IP_ID);
		Data.CheckMaster = DataCursor.getString(KEY_CHECK_ID);
		Data.ClerkMaster = DataCursor.getString(KEY_CLERK_ID);
		// PGM is rebuilt from the stored blob with fromFormatedString, and SetContentValues writes
		// it as PGM.toString(8), so the two formats must match.
		Data.PGM.fromFormatedString(DataCursor.getBlob(KEY_PGM_ID));
		// If the cursor has no column at KEY_MAC_ID, the exception is logged and MacAdress stays
		// empty instead of the whole read failing.
		try {
			Data.MacAdress = DataCursor.getString(KEY_MAC_ID);
		}
		catch(Exception e){
			LogCat.LogError(" ConnectionTbl DB Access");
		}
		return Data;
	}

	/**
	 * DBRecNo is left out, so the row id is taken from the URI on update or assigned on insert.
	 */
	private ContentValues SetContentValues(ConnectData PGMData) {
		ContentValues Values = new ContentValues();
		Values.put(KEY_NAME, PGMData.ECRName);
		Values.put(KEY_TYPE, PGMData.ECRType);
		Values.put(KEY_IP, PGMData.IPAdress);
		Values.put(KEY_CHECK, PGMData.CheckMaster);
		Values.put(KEY_CLERK, PGMData.ClerkMaster);
		Values.put(KEY_PGM, PGMData.PGM.toString(8));
		Values.put(KEY_MAC, PGMData.MacAdress);
		return Values;
	}
}
