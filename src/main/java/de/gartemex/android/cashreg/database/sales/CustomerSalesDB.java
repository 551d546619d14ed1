/*
 * Keeps sales totals per customer (quantity, amount, discount and points, keyed by customer code)
 * in a content-provider table. Lookups by code or by row id turn cursor rows into CustomerSaleData
 * objects through GetCursorData, which reads columns by position; writes pass through
 * getContentData to the ContentResolver of DBContext. There are two write paths. UpdateRecData
 * accumulates: it reads the stored row for the code and adds the new quantity, amount and discount
 * before writing, or inserts the record when the code has no row yet. UpdateData writes the record
 * exactly as given, updating by row id when DBRecNo is above 0 and inserting otherwise.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerSalesDB
extends MyDBHelper
{
	/**
	 * The sales provider's authority with the path "customer" appended; all reads, writes and
	 * deletes in this class go to this URI.
	 */
	final Uri CUSTOMERSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "customer");
	
	public final String KEY_CODE   			= "rndcode";
	private final String KEY_QTY    		= "qty";
	private final String KEY_AMT    		= "amt";
	private final String KEY_DISCOUNT		= "discount";
	private final String KEY_POINTS         = "points";	
	private final String KEY_FUTURE_1		= "future_1";
	private final String KEY_FUTURE_2		= "future_2";	
	private final String KEY_FUTURE_3		= "future_3";
	private final String KEY_FUTURE_4		= "future_4";
	private final String KEY_FUTURE_5		= "future_5";	
	private final String KEY_FUTURE_6		= "future_6";
	
	/**
	 * Cursor positions for GetCursorData, with position 0 being the row id; they assume the column
	 * order id, rndcode, qty, amt, discount, points.
	 */
	private final int KEY_CODE_IDNO 	= 1;
	private final int KEY_QTY_IDNO 		= 2;
	private final int KEY_AMT_IDNO 		= 3;
	private final int KEY_DISCOUNT_IDNO = 4;
	private final int KEY_POINTS_IDNO   = 5;

	/**
	 * In-memory copy of one customer row; DBRecNo 0 means no row exists yet, which sends both
	 * update methods to their insert branch.
	 */
	public static class CustomerSaleData
	{
		public int DBRecNo;
		public String CustomerNo;				// Nummer des Kunden
		public EBCD Quantity;					// Menge pro Kunde
		public EBCD Amount;						// Umsatzsumme je Kunde
		public EBCD Discount;					// Rabattsumme je Kunde
		public EBCD Points;					    // Punktezahl je Kunde
		
		public CustomerSaleData()
		{
			CustomerNo 	= new String();	
			Quantity	= new EBCD();
			Amount		= new EBCD();
			Discount	= new EBCD();
			Points      = new EBCD();
		}
		//--------------------------------------------------------------------------------------------------------- 
		public void Init()
		{
			// Clears the existing EBCD objects in place, and resets DBRecNo to 0 so the record
			// counts as not yet stored.
			DBRecNo 	= 0;
			CustomerNo	= "";
			Quantity.Clear();
			Amount.Clear();
			Discount.Clear();
			Points.Clear();
		}
	}	
	//--------------------------------------------------------------------------------------------------------------
	// Erzeugung und Zuweisung des DB-Kontextes
	//
	public CustomerSalesDB()
	{
	   	// The inherited DBContext serves every resolver call, so it is set here from
	   	// MainActivity.getMainContext() before any other method can run.
	   	DBContext = MainActivity.getMainContext();			// Anwenderkontext des Hauptprogrammes
	}
	//--------------------------------------------------------------------------------------------------------------
	// Erzeugung und Zuweisung des DB-Kontextes
	//
	public CustomerSalesDB(Context NewContext)
	{
	   	// Lets callers use their own Context instead of the one from MainActivity.
	   	DBContext = NewContext;			// übergebener Anwenderkontext
	}
	//--------------------------------------------------------------------------------------------------------------
	// Anlegen der Datenbasis (wenn Ihr noch nicht vorhanden ist)
	//
	public void CheckAndCreateDB()
	{
		// Only the code column is requested, because the query merely tests whether the table can
		// be read.
		String[] ONLY_PGM = new String[1];
		ONLY_PGM[0]			= KEY_CODE;
		Cursor DataCursor	= null;
		try
		{
			// If this probe throws SQLException, the table is treated as missing and is created in
			// the catch block.
			DataCursor = GetSortetString(CUSTOMERSALE_URI, ONLY_PGM, KEY_CODE, null, true);
		}
		catch (SQLException e)
		{
		    // Database creation needs the SalesDataProvider object itself, so the client's local
		    // provider is cast to that type; the client is released as soon as CreateNewDatabase
		    // returns.
		    ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
		    SalesDataProvider FreeProvider = (SalesDataProvider) client.getLocalContentProvider();
		    FreeProvider.CreateNewDatabase(1501);
		    client.release();
		}
		//---------------------------------- Cursor wieder freigeben, wenn DB-offen ---------------------------------
		if (DataCursor != null) DataCursor.close();
	}
	//--------------------------------------------------------------------------------------------------------------
	// anhand Kundennummer die Datenbasis suchen. 
	//
	public CustomerSaleData GetCustomerData(String CustomerNo)
	{
		CustomerSaleData FreeData = new CustomerSaleData();		
		
		// The helper search receives the trimmed code, and the loop then keeps only an exact
		// match.
		Cursor DataCursor	= SearchStringTitle(CUSTOMERSALE_URI, CustomerNo.trim(), KEY_CODE, null, true); 
		//-------------------------------------- Passenden Eintrag suchen... --------------------------------------------- 
		FreeData.Init();
		if (DataCursor.moveToFirst()) 
		{                                                      						// Iterating through all the cursors 
		    do                             
		    {     
				// Matches the trimmed code ignoring case, and the first match wins; for example,
				// "k100 " finds a stored "K100". With no match, the Init-ed record with DBRecNo 0
				// is returned, which later makes UpdateRecData insert.
				if (CustomerNo.trim().equalsIgnoreCase(DataCursor.getString(1).trim()) == true)
				{
					FreeData = GetCursorData(DataCursor);
					break;
				}
		    } while (DataCursor.moveToNext());
		}
		//---------------------------------- Cursor wieder freigeben, wenn DB-offen ---------------------------------
		if ((DataCursor!= null) && (!DataCursor.isClosed()))
		   DataCursor.close();			
		//------------------------------------------- Gefundene Daten über geben... -----------------------------------
		return(FreeData);
	}	
	//--------------------------------------------------------------------------------------------------------------
	// Alle Kunden mit Umsatz oder Rabatt für den Report auslesen. 
	//
	public List<CustomerSaleData> GetCustomerReport()
	{
		List<CustomerSaleData> AllReportData = new ArrayList<CustomerSaleData>();
		
		// Reads all rows sorted by customer code and keeps only those worth reporting.
		Cursor DataCursor	= GetSortetString(CUSTOMERSALE_URI, KEY_CODE, null, true); 
		//-------------------------------------- Alle Daten übertragen --------------------------------------------- 
		if (DataCursor.moveToFirst()) 
		{                                                      						// Iterating through all the cursors 
		    do                             
		    {     
		    	CustomerSaleData SalesData = GetCursorData(DataCursor);
		    	// A customer is listed only if its amount or its discount is non-zero. Quantity
		    	// alone does not count, so a row with quantity 3 but amount 0 and discount 0 is
		    	// left out.
		    	if ((SalesData.Amount.IsZero() == false)  || (SalesData.Discount.IsZero() == false))
			    	AllReportData.add(SalesData);
		    } while (DataCursor.moveToNext());
		}
		//---------------------------------- Cursor wieder freigeben, wenn DB-offen ---------------------------------
		if ((DataCursor!= null) && (!DataCursor.isClosed()))
		   DataCursor.close();			
		//------------------------------------------- Gefundene Daten über geben... -----------------------------------
		return(AllReportData);
	}	
	//--------------------------------------------------------------------------------------------------------------
	// anhand Datenbankrecord-Nummer die Datenbasis auslesen.
	//
	public CustomerSaleData GetRecData(int RecordNo)
	{
		CustomerSaleData FinData = new CustomerSaleData();
		
		// Fetches by row id and uses only the first row returned; an unknown id yields an Init-ed
		// record with DBRecNo 0.
		Cursor DataCursor = getTitleByRecID(CUSTOMERSALE_URI, RecordNo, KEY_ROWID);
		if (DataCursor.moveToFirst())
		{
	   	 	FinData	= GetCursorData(DataCursor); 
		} 
		else 
		{
			FinData.Init();			// Alles auf dem Anfangszustand bringen..
		}
		//---------------------------------- Cursor wieder freigeben, wenn DB-offen ---------------------------------
		if ((DataCursor!= null) && (!DataCursor.isClosed()))
		   DataCursor.close();			
		//------------------------------------------- Gefundene Daten über geben... -----------------------------------
		return(FinData);
	}	
	
	// --------------------------------------------------------------------------------------------------------------
	// der Datensatz wird verändert
	//
	public void UpdateRecData(CustomerSaleData FreeData)
	{
		// The current totals are read first, so the values passed in act as increments rather than
		// replacements.
		CustomerSaleData NewCalcData = GetCustomerData(FreeData.CustomerNo);		// Aktuelle Daten auslesen
		if (NewCalcData.DBRecNo > 0) 												// Vorhandener Datensatz
		{
			//************ Daten werden nochmal neu hochgezählt...*********************
			NewCalcData.Amount.Add(FreeData.Amount);
			// Adds onto the freshly read record, which leaves FreeData itself unchanged. For
			// example, a stored amount of 10.00 plus a passed 2.50 writes 12.50. Points are not
			// added here, so the points written are the ones already stored.
			NewCalcData.Discount.Add(FreeData.Discount);
			NewCalcData.Quantity.Add(FreeData.Quantity);
			// The update targets the row id found by the lookup, not the DBRecNo carried in
			// FreeData.
			DBContext.getContentResolver().update(CUSTOMERSALE_URI, getContentData(NewCalcData), KEY_ROWID + "=" + NewCalcData.DBRecNo,null);
		}
		else
		{
			// The code has no row yet, so the passed record is stored as it is, and its totals
			// become the starting values.
			DBContext.getContentResolver().insert(CUSTOMERSALE_URI, getContentData(FreeData));					
		}
	}	
	// --------------------------------------------------------------------------------------------------------------
	//
	public void UpdateData(CustomerSaleData FreeData)
	{
		//------------------------------------------- Daten schreiben... --------------------------------------------
		if (FreeData.DBRecNo > 0)					// Aktualisieren 
			DBContext.getContentResolver().update(CUSTOMERSALE_URI, getContentData(FreeData), KEY_ROWID + "=" + FreeData.DBRecNo,null);
		else										// Neuer Datensatz
			DBContext.getContentResolver().insert(CUSTOMERSALE_URI, getContentData(FreeData));
	}
	//--------------------------------------------------------------------------------------------------------------
	// löscht den übergebenen Record
	//
	public void DeleteData(int DBRecNo)
	{
		// Takes a row id such as DBRecNo from GetRecData or an entry from GetBackupItems.
		deleteTitle(CUSTOMERSALE_URI, DBRecNo);
	}
	//--------------------------------------------------------------------------------------------------------------
	// Bulk - Update
	//
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		// Returns the helper's result unchanged, for this table's URI.
		return(BulkUpdate(CUSTOMERSALE_URI, ContentData));
	}
	//--------------------------------------------------------------------------------------------------------------
	// Bulk - Insert
	//
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return(BulkInsert(CUSTOMERSALE_URI, ContentData));
	}
	//--------------------------------------------------------------------------------------------------------------
	// Alle Sumeneinträge im Register löschen
	//
	public void ClearSumRegister()
	{
		// Gives the value 0 and the code column to the helper's not-equal delete, whereas
		// ClearDataBase deletes with no selection.
		deleteTitleNotEqual(CUSTOMERSALE_URI, 0, KEY_CODE);
	}	
	//--------------------------------------------------------------------------------------------------------------
	// Alle Einträge der Datenbank löschen
	//
	public void ClearDataBase()
	{
		// Null selection and null arguments leave the provider with no row filter.
		DBContext.getContentResolver().delete(CUSTOMERSALE_URI, null, null);
	}	
	// --------------------------------------------------------------------------------------------------------------
	//
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();

		String[] SortTitle = new String [1];
		// Only the row id is projected, so getInt(0) below reads the id.
		SortTitle[0] = KEY_ROWID;
		               
		// Sorting by customer code returns the ids in code order rather than in id order.
		Cursor DataCursor = GetSortetString(CUSTOMERSALE_URI, SortTitle, KEY_CODE, null, true);
		if (DataCursor.moveToFirst()) 
		{                                                      // Iterating through all the cursors 
		    do                             
		    {            	
		    	AllData.add(DataCursor.getInt(0));
		    } while (DataCursor.moveToNext());
		}
		//---------------------------------- Cursor wieder freigeben, wenn DB-offen ---------------------------------
		if ((DataCursor!= null) && (!DataCursor.isClosed()))
		   DataCursor.close();			
		//------------------------------------------- Gefundene Daten über geben... -----------------------------------
		return(AllData);
	}
	// --------------------------------------------------------------------------------------------------------------
	//
	public ContentValues getContentData(CustomerSaleData ReportData)
	{
	 	ContentValues Values = new ContentValues();

	 	// The code is trimmed when stored, which matches the trimmed comparison in
	 	// GetCustomerData.
	 	Values.put(KEY_CODE, 			ReportData.CustomerNo.trim());
	 	// Totals are stored as EBCD formatted strings with argument 21 and parsed back from the
	 	// blob by fromFormatedString in GetCursorData, so the two conversions have to stay paired.
	 	Values.put(KEY_QTY, 		    ReportData.Quantity.toFormatedString(21));	 			// Quantity		- Menge (Integer) 
	 	Values.put(KEY_AMT, 		    ReportData.Amount.toFormatedString(21));				// Amount 		- Umsatz 
	 	Values.put(KEY_DISCOUNT	, 	    ReportData.Discount.toFormatedString(21));				// Discount		-	Gesamtrabatt
	 	Values.put(KEY_POINTS, 		    ReportData.Points.toFormatedString(21));				// Punkte

	 	// The reserved columns are rewritten with a fixed zero string on every insert and update.
	 	Values.put(KEY_FUTURE_1, 	    "00000000000000000000");
	 	Values.put(KEY_FUTURE_2, 	    "00000000000000000000");
	 	Values.put(KEY_FUTURE_3, 	    "00000000000000000000");
	 	Values.put(KEY_FUTURE_4, 	    "00000000000000000000");
	 	Values.put(KEY_FUTURE_5, 		"00000000000000000000");
	 	Values.put(KEY_FUTURE_6, 		"00000000000000000000");
		return(Values);
	}
	// --------------------------------------------------------------------------------------------------------------
	//
	public CustomerSaleData GetCursorData(Cursor DBCursor)
	{
		CustomerSaleData ReportData = new CustomerSaleData();

		// Positional reads need a cursor that carries all columns in table order, such as the ones
		// from the search, the sorted report query and the record-id lookup; a one-column
		// projection would not fit.
		ReportData.DBRecNo		 = DBCursor.getInt(0);
		ReportData.CustomerNo	 = DBCursor.getString(KEY_CODE_IDNO);
		ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		ReportData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		ReportData.Points.fromFormatedString(DBCursor.getBlob(KEY_POINTS_IDNO));
		return(ReportData);
	}
}
