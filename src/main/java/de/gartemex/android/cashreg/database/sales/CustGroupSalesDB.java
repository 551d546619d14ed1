/*
 * Keeps sales totals per customer group (quantity, amount and discount, keyed by group name) in a
 * content-provider table and converts between its rows and CustGroupSaleData objects. Reads use
 * cursor helpers inherited from MyDBHelper, and GetCursorData turns each row into an object by
 * reading columns by position. Writes build ContentValues in getContentData and send them to the
 * ContentResolver of DBContext, which one of the constructors must set before any other call. A
 * record with DBRecNo 0 stands for a group with no stored row, so a lookup miss followed by
 * UpdateData inserts a new row, while a hit is updated by its row id.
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

public class CustGroupSalesDB
extends MyDBHelper
{
	/**
	 * The sales provider's authority with the path "custgroup" appended; every query, update,
	 * insert and delete in this class targets this URI.
	 */
	final Uri CUSTGROUPSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"), "custgroup");
	
	public final String KEY_NAME   			= "name";
	private final String KEY_QTY    		= "qty";
	private final String KEY_AMT    		= "amt";
	private final String KEY_DISCOUNT		= "discount";
	private final String KEY_FUTURE_1		= "future_1";
	private final String KEY_FUTURE_2		= "future_2";	
	private final String KEY_FUTURE_3		= "future_3";	
	
	/**
	 * Cursor positions used by GetCursorData, with position 0 being the row id; they hold only
	 * while a query returns the columns in the order id, name, qty, amt, discount.
	 */
	private final int KEY_NAME_IDNO 	= 1;
	private final int KEY_QTY_IDNO 		= 2;
	private final int KEY_AMT_IDNO 		= 3;
	private final int KEY_DISCOUNT_IDNO = 4;

	/**
	 * One table row in memory; DBRecNo 0 marks a record that has no row yet, which UpdateData then
	 * inserts instead of updating.
	 */
	public static class CustGroupSaleData
	{
		public int DBRecNo;
		public String GroupName;				// Name der Kundengruppe
		public EBCD Quantity;					// Menge pro Kundengruppe
		public EBCD Amount;						// Umsatzsumme je Kundengruppe
		public EBCD Discount;					// Rabattsumme je Kundengruppe
		
		public CustGroupSaleData()
		{
			GroupName 	= new String();	
			Quantity	= new EBCD();
			Amount		= new EBCD();
			Discount	= new EBCD();
		}
		//--------------------------------------------------------------------------------------------------------- 
		public void Init()
		{
			// Resets the record in place, clearing the existing EBCD objects rather than replacing
			// them; DBRecNo 0 makes a later UpdateData insert a new row.
			DBRecNo 	= 0;
			GroupName	= "";
			Quantity.Clear();
			Amount.Clear();
			Discount.Clear();
		}
	}	
	//--------------------------------------------------------------------------------------------------------------
	// Erzeugung und Zuweisung des DB-Kontextes
	//
	public CustGroupSalesDB()
	{
	   	// Every resolver call in this class goes through the inherited DBContext, so it has to be
	   	// set here; this variant takes the context from MainActivity.getMainContext().
	   	DBContext = MainActivity.getMainContext();			// Anwenderkontext des Hauptprogrammes
	}
	//--------------------------------------------------------------------------------------------------------------
	// Erzeugung und Zuweisung des DB-Kontextes
	//
	public CustGroupSalesDB(Context NewContext)
	{
	   	// Lets callers that hold their own Context use the class without relying on MainActivity.
	   	DBContext = NewContext;			// übergebener Anwenderkontext
	}
	//--------------------------------------------------------------------------------------------------------------
	// Anlegen der Datenbasis (wenn Ihr noch nicht vorhanden ist)
	//
	public void CheckAndCreateDB()
	{
		// A one-column projection keeps the probe small, because the query only tests whether the
		// table can be read.
		String[] ONLY_PGM = new String[1];
		ONLY_PGM[0]			= KEY_NAME;
		Cursor DataCursor	= null;
		try
		{
			// The query acts as a probe: an SQLException is taken to mean the table is missing,
			// and the catch block creates it.
			DataCursor = GetSortetString(CUSTGROUPSALE_URI, ONLY_PGM, KEY_NAME, null, true);
		}
		catch (SQLException e)
		{
		    // Creating the database needs the provider object itself, so the client's local
		    // provider is cast to SalesDataProvider; the client is released right after
		    // CreateNewDatabase returns.
		    ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
		    SalesDataProvider FreeProvider = (SalesDataProvider) client.getLocalContentProvider();
		    FreeProvider.CreateNewDatabase(1501);
		    client.release();
		}
		//---------------------------------- Cursor wieder freigeben, wenn DB-offen ---------------------------------
		if (DataCursor != null) DataCursor.close();
	}
	//--------------------------------------------------------------------------------------------------------------
	// anhand Gruppenname die Datenbasis suchen. 
	//
	public CustGroupSaleData GetCustGroupData(String GroupName)
	{
		CustGroupSaleData FreeData = new CustGroupSaleData();		
		
		// The trimmed name goes to the helper's search, and the loop below filters the returned
		// rows again by exact name.
		Cursor DataCursor	= SearchStringTitle(CUSTGROUPSALE_URI, GroupName.trim(), KEY_NAME, null, true); 
		//-------------------------------------- Passenden Eintrag suchen... --------------------------------------------- 
		FreeData.Init();
		if (DataCursor.moveToFirst()) 
		{                                                      						// Iterating through all the cursors 
		    do                             
		    {     
				// A row is taken only if its trimmed name equals the trimmed key ignoring case,
				// and the first such row wins. For example, the key " Retail " matches a stored
				// "RETAIL". If no row matches, the Init-ed record with DBRecNo 0 is returned.
				if (GroupName.trim().equalsIgnoreCase(DataCursor.getString(1).trim()) == true)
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
	// Alle Einträge der Datenbasis für den Report auslesen. 
	//
	public List<CustGroupSaleData> GetGustGroupReport()
	{
		List<CustGroupSaleData> AllReportData = new ArrayList<CustGroupSaleData>();
		
		// Every row becomes one report entry, in the name order requested from the helper; an
		// empty table gives an empty list.
		Cursor DataCursor	= GetSortetString(CUSTGROUPSALE_URI, KEY_NAME, null, true); 
		//-------------------------------------- Alle Daten übertragen --------------------------------------------- 
		if (DataCursor.moveToFirst()) 
		{                                                      						// Iterating through all the cursors 
		    do                             
		    {     
		    	AllReportData.add(GetCursorData(DataCursor));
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
	public CustGroupSaleData GetRecData(int RecordNo)
	{
		CustGroupSaleData FinData = new CustGroupSaleData();
		
		// Looks the row up by its id and uses only the first row returned; an unknown id gives an
		// Init-ed record with DBRecNo 0.
		Cursor DataCursor = getTitleByRecID(CUSTGROUPSALE_URI, RecordNo, KEY_ROWID);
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
	//
	public void UpdateData(CustGroupSaleData FreeData)
	{
		//------------------------------------------- Daten schreiben... --------------------------------------------
		if (FreeData.DBRecNo > 0)					// Aktualisieren 
			DBContext.getContentResolver().update(CUSTGROUPSALE_URI, getContentData(FreeData), KEY_ROWID + "=" + FreeData.DBRecNo,null);
		else										// Neuer Datensatz
			DBContext.getContentResolver().insert(CUSTGROUPSALE_URI, getContentData(FreeData));
	}
	//--------------------------------------------------------------------------------------------------------------
	// Alle Sumeneinträge im Register löschen
	//
	public void ClearSumRegister()
	{
		// Hands the value 0 and the name column to the helper's not-equal delete, whereas
		// ClearDataBase below deletes with no selection at all.
		deleteTitleNotEqual(CUSTGROUPSALE_URI, 0, KEY_NAME);
	}	
	//--------------------------------------------------------------------------------------------------------------
	// Alle Einträge der Datenbank löschen
	//
	public void ClearDataBase()
	{
		// A null selection and null arguments give the provider no row filter for this delete.
		DBContext.getContentResolver().delete(CUSTGROUPSALE_URI, null, null);
	}	
	//--------------------------------------------------------------------------------------------------------------
	// löscht den übergebenen Record
	//
	public void DeleteData(int DBRecNo)
	{
		// Expects a row id such as DBRecNo from GetRecData or an entry from GetBackupItems.
		deleteTitle(CUSTGROUPSALE_URI, DBRecNo);
	}
	// --------------------------------------------------------------------------------------------------------------
	//
	public List<Integer> GetBackupItems()
	{
		List<Integer> AllData = new ArrayList<Integer>();

		// The projection holds only the row id, so column 0 of each cursor row is the id read
		// below.
		String[] SortTitle = new String [1];
		SortTitle[0] = KEY_ROWID;
		               
		// Sorting is by name, so the ids come back in group-name order rather than in id order.
		Cursor DataCursor = GetSortetString(CUSTGROUPSALE_URI, SortTitle, KEY_NAME, null, true);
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
	//--------------------------------------------------------------------------------------------------------------
	// Bulk - Update
	//
	public int DoBulkUpdate(UpdateContent[] ContentData)
	{
		// Returns the helper's result unchanged.
		return(BulkUpdate(CUSTGROUPSALE_URI, ContentData));
	}
	//--------------------------------------------------------------------------------------------------------------
	// Bulk - Insert
	//
	public int DoBulkInsert(ContentValues[] ContentData)
	{
		return(BulkInsert(CUSTGROUPSALE_URI, ContentData));
	}
	// --------------------------------------------------------------------------------------------------------------
	//
	public ContentValues getContentData(CustGroupSaleData ReportData)
	{
	 	ContentValues Values = new ContentValues();

	 	// The name is trimmed before it is stored, which matches the trimmed comparison in
	 	// GetCustGroupData.
	 	Values.put(KEY_NAME, 		ReportData.GroupName.trim());
	 	// Each EBCD total is written as its formatted string with argument 21 and read back from
	 	// the blob by fromFormatedString in GetCursorData, so the two conversions must be changed
	 	// together.
	 	Values.put(KEY_QTY, 		ReportData.Quantity.toFormatedString(21));	 			// Quantity		- Menge (Integer) 
	 	Values.put(KEY_AMT, 		ReportData.Amount.toFormatedString(21));				// Amount 		- Umsatz 
	 	Values.put(KEY_DISCOUNT	, 	ReportData.Discount.toFormatedString(21));				// Discount		-	Gesamtrabatt
	 	
	 	// The reserved columns get a fixed zero string on every write, so an update overwrites
	 	// whatever they held.
	 	Values.put(KEY_FUTURE_1, 	"00000000000000000000");
	 	Values.put(KEY_FUTURE_2, 	"00000000000000000000");
	 	Values.put(KEY_FUTURE_3, 	"00000000000000000000");
		return(Values);
	}
	// --------------------------------------------------------------------------------------------------------------
	//
	public CustGroupSaleData GetCursorData(Cursor DBCursor)
	{
		CustGroupSaleData ReportData = new CustGroupSaleData();

		// Reads by position, not by column name, so the cursor must carry every column in table
		// order; the one-column cursor used in GetBackupItems would not fit here.
		ReportData.DBRecNo		= DBCursor.getInt(0);
		ReportData.GroupName	= DBCursor.getString(KEY_NAME_IDNO);
		ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		ReportData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		return(ReportData);
	}
}
