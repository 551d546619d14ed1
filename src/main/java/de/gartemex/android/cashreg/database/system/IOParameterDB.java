/*
 * Keeps serial-port settings as rows whose row id serves as the COM port number, with six text
 * columns for device name, speed, bit length, parity, stop bits and flow control. CreateDataBase
 * imports them from a raw resource with one record of six tokens per line. Reads go through
 * GetCursorData into SerielValues, and writes use setContentValues and update by ComPortNo. Each
 * reader closes its cursor and returns default values when no row is found.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class IOParameterDB extends MyDBHelper {
	final Uri IOPARAMETER_URI = Uri.withAppendedPath( Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "ioparameter" );

	public static final String KEY_NAME     = "name";
	public static final String KEY_SPEED    = "speed";
	public static final String KEY_BITLEN   = "bitlen";
	public static final String KEY_PARITY   = "parity";
	public static final String KEY_STOPBIT  = "stopbit";
	public static final String KEY_FLOWCTRL = "flowctrl";
	
	/**
	 * Cursor positions of the six settings. Position 0 is the row id, which is read as ComPortNo.
	 */
	public static final int KEY_NAME_IDNO     = 1; 
	public static final int KEY_SPEED_IDNO    = 2; 
	public static final int KEY_BITLEN_IDNO   = 3;
	public static final int KEY_PARITY_IDNO   = 4;
	public static final int KEY_STOPBIT_IDNO  = 5; 
	public static final int KEY_FLOWCTRL_IDNO = 6; 
	
	public IOParameterDB() {
		DBContext = MainActivity.getMainContext();
	}
	public IOParameterDB(Context mContext) {
		DBContext = mContext;
	}
	
	 /**
	  * Imports every record and reports progress with message 3 and a label, 1 per row and 0 at
	  * the end.
	  */
	 public synchronized boolean CreateDataBase(){
		 Resources Res = DBContext.getResources();
		 Scanner DeptScanner = new Scanner(Res.openRawResource(R.raw.serielport));
		 CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(3,"Seriel Port Settings"));
		 // Semicolons and newlines both split tokens, so each line must give exactly six fields to
		 // stay aligned with the next record.
		 DeptScanner.useDelimiter("[;\n]");		
	 		while (DeptScanner.hasNext()) {
		 		insertTitle(IOPARAMETER_URI,getContentValues(DeptScanner));
		 		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
			}
	 	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}
	
	/**
	 * Looks up the row whose id equals ComPort and returns its speed trimmed. If the row is
	 * missing, it returns an empty string.
	 */
	public String GetSpeedFromIO(int ComPort){
		SerielValues IOValue = new SerielValues();
		
        Cursor DataCursor = getTitle(IOPARAMETER_URI,ComPort);
		if (DataCursor.moveToFirst()){
			IOValue = GetCursorData(DataCursor,IOValue);
		} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return IOValue.Speed.trim();
	}

	/**
	 * Returns one SerielValues per row, in cursor order, or an empty list.
	 */
	public List<SerielValues> GetAllIOParamter () {
		List<SerielValues> IOData = new ArrayList<SerielValues>();
		Cursor DataCursor = getAllTitles(IOPARAMETER_URI);
		if (DataCursor.moveToFirst()){
			do {
				SerielValues NewData = new SerielValues();
				NewData = GetCursorData(DataCursor,NewData);
				IOData.add(NewData);
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return IOData;
	}
	
	/**
	 * Updates each entry by its ComPortNo, so entries need ids of existing rows, and a later
	 * duplicate id overwrites an earlier one.
	 */
	public void UpdateIOParamter (List <SerielValues> IOParameter) {
	    List<SerielValues> AllData = IOParameter;
   		Iterator<SerielValues> ite = AllData.iterator();
	    while(ite.hasNext()){
	    	SerielValues Parameter = ite.next();
	    	updateTitle(IOPARAMETER_URI, Parameter.ComPortNo, setContentValues(Parameter));
	    }
	}
	/**
	 * Returns defaults, with ComPortNo 0 and empty strings, when no row has this id.
	 */
	public SerielValues GetComPortData(int ComportNo) {
		SerielValues PGMData = new SerielValues();
		Cursor DataCursor = getTitle(IOPARAMETER_URI,ComportNo);
		if (DataCursor.moveToFirst()){
			PGMData = GetCursorData(DataCursor,PGMData);
			} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return PGMData;
	}
	/**
	 * Takes the first row of the search result without comparing its name again.
	 */
	public SerielValues GetComPortByDevice(String Device) {
		SerielValues PGMData = new SerielValues();
		Cursor DataCursor = SearchStringTitle(IOPARAMETER_URI, Device, KEY_NAME, null, false);
		if (DataCursor.moveToFirst()){
			PGMData = GetCursorData(DataCursor,PGMData);
			} 
		if (DataCursor != null || !DataCursor.isClosed())  	DataCursor.close();
		return PGMData;
	}
	/**
	 * Writes all six settings of the row given by ComPortNo.
	 */
	public void SetComPortData(SerielValues PGMData) {
		updateTitle(IOPARAMETER_URI,PGMData.ComPortNo,setContentValues(PGMData));
	}	
	
	/**
	 * Leaves ComPortNo out because it is the row id used as the update key, not a column value.
	 */
	private ContentValues setContentValues(SerielValues PGMData ){
		ContentValues Values = new ContentValues();
		Values.put(KEY_NAME,PGMData.Name);
		Values.put(KEY_SPEED,PGMData.Speed);
		Values.put(KEY_BITLEN,PGMData.BitLen);
		Values.put(KEY_PARITY,PGMData.Parity);
		Values.put(KEY_STOPBIT,PGMData.StopBit);		
		Values.put(KEY_FLOWCTRL,PGMData.FlowCtrl);		
		return Values;
	}
	
	/**
	 * Fills the passed object in place and returns that same object.
	 */
	private SerielValues GetCursorData (Cursor DBCursor, SerielValues PGMData) {
		PGMData.ComPortNo        = DBCursor.getInt(0);
		PGMData.Name             = DBCursor.getString(KEY_NAME_IDNO);
		PGMData.Speed            = DBCursor.getString(KEY_SPEED_IDNO);
		PGMData.BitLen           = DBCursor.getString(KEY_BITLEN_IDNO);
		PGMData.Parity           = DBCursor.getString(KEY_PARITY_IDNO);
		PGMData.StopBit          = DBCursor.getString(KEY_STOPBIT_IDNO);
		PGMData.FlowCtrl         = DBCursor.getString(KEY_FLOWCTRL_IDNO);
		return PGMData;
	}

	/**
	 * Reads the six tokens in the table's column order.
	 */
	private ContentValues getContentValues(Scanner ParameterScanner) {
		ContentValues Values = new ContentValues();
		try{
 			 Values.put(KEY_NAME,ParameterScanner.next());
			 Values.put(KEY_SPEED,ParameterScanner.next());
			 Values.put(KEY_BITLEN,ParameterScanner.next());
			 Values.put(KEY_PARITY,ParameterScanner.next());
			 Values.put(KEY_STOPBIT,ParameterScanner.next());
			 Values.put(KEY_FLOWCTRL,ParameterScanner.next());
		} catch (NoSuchElementException e) {
			LogCat.LogError("Scanner IOParameterDB");
		}			
		return Values;	
	}
	
	/**
	 * Holds one port's settings as text. ComPortNo is the row id and is 0 until a row has been
	 * read.
	 */
	public static final class SerielValues {
		public int    ComPortNo        = 0;
		public String Name             = new String();
		public String Speed            = new String();
	    public String BitLen           = new String();
	    public String Parity           = new String();
	    public String StopBit          = new String();
	    public String FlowCtrl         = new String();
	}

}
