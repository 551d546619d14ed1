/*
 * Keeps printer settings in the "printer" table of the system content provider, reading and
 * writing rows through the inherited MyDBHelper calls with PRINTER_URI. CreateDataBase fills the
 * table from a raw resource chosen by language, taking nine fields per row and reporting progress
 * to CashnessActivity.ProgressBarUpdate. UpgradeDB and InsertSlipPrinter migrate the same way:
 * they load every row into PrinterData, have SystemProvider create a new database, then insert the
 * rows again. GetCursorData and SetContent convert between cursor columns, ContentValues and
 * PrinterData, and they depend on the fixed column positions in the *_IDNO constants.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Every method uses the inherited DBContext, so one of the two constructors must set it before any
 * call.
 */
public class PrinterDB extends MyDBHelper
{
	/**************************************************************************
	 * Datenbank Struktur
	 **************************************************************************/
    // Database Table Name
	final Uri	PRINTER_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"),"printer");
	
	/**************************************************************************
	 * Datebank Funktionen
	 **************************************************************************/
	public PrinterDB()
	{
		// Takes the application's main context when the caller has none to pass.
		DBContext = MainActivity.getMainContext();
	}

	public PrinterDB(Context DbContext)
	{
		DBContext = DbContext;
	}
	
    //Datenbank erzeugen
	//
  	public synchronized boolean CreateDataBase(String Language)
	{
    		// The German resource is the default, and each later language match replaces it; a
    		// Language that matches none of the four strings gets the German rows.
    		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_printer);
    		if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
	    		Input = DBContext.getResources().openRawResource(R.raw.en_printer);
    		if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
    			Input = DBContext.getResources().openRawResource(R.raw.fr_printer);
    		if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
    			Input = DBContext.getResources().openRawResource(R.raw.sp_printer);
    		if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
    			Input = DBContext.getResources().openRawResource(R.raw.it_printer);
    		
    		Scanner DataScanner = new Scanner(Input);
    		
    		// The section is announced with what=10 and a label, each inserted row sends what=1,
    		// and the end sends what=0.
    		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(10,"Printer Connection"));
    		// Both semicolons and line ends split fields, so getContentValues reads a row as the
    		// next nine tokens whatever the line breaks are. A line with eight fields pulls the
    		// first field of the next line into its own pgm column, and every later row shifts by
    		// one.
    		DataScanner.useDelimiter("[;\n]");
    		while (DataScanner.hasNext()) 
    		{ 
    			// A row cut short at the end of the resource still gets inserted, holding only the
    			// columns that getContentValues managed to read.
    			insertTitle(PRINTER_URI, getContentValues(DataScanner));
	     		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
    		} 
   		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
    	return true;
	}
	
  	/**
  	 * The migration runs only when querying the pgm column alone throws SQLException, which is
  	 * taken to mean the table has the old layout. When the query succeeds, the method only closes
  	 * the cursor.
  	 */
  	public void UpgradeDB()
  	{
    		String ONLY_PGM[] = new String[] 
    		{
    				KEY_ORDERPGM
    		};
    		
    		Cursor DataCursor = null; 
    		try
    		{
    			DataCursor = GetSortetString(PRINTER_URI, ONLY_PGM, KEY_ORDERPGM, null, true);
    		}
    		catch (SQLException e)
    		{
    			List <PrinterData> AllData = new ArrayList<PrinterData>();
    			
    			// The read works on an old table because GetCursorData catches the failure on the
    			// USB path and pgm columns, giving an empty OrderPGM.
    			DataCursor = getAllTitles(PRINTER_URI);
    			if (DataCursor.moveToFirst()) 
    			{
    					// Daten auslesen
    	    		do 
    	    		{
    	    			AllData.add(GetCursorData(DataCursor));
    	    		}	
    	    		while (DataCursor.moveToNext());
    	    	}
    			// Alte Datenbank entfernen
    			// und neue Datenbank anlegen
    			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
    			// The cast depends on the provider running in this process;
    			// getLocalContentProvider returns null otherwise.
    			SystemProvider provider = (SystemProvider) client.getLocalContentProvider();
    			provider.CreateNewDatabase(2001);
    	    	client.release();
    	    	
    	    	// Daten wieder in die Datenbank schreiben
    			for (PrinterData OldData : AllData )
    					InsertData(OldData);
    		}
	    	if (DataCursor != null)
	    		DataCursor.close();
	}
	
  	/**
  	 * Makes sure record 4 holds the slip printer. If record 4 is missing, the fourth resource row
  	 * is inserted. If record 4 has a different name, the table is rebuilt with the slip row put
  	 * before the old record 4. If record 4 already has the slip name, nothing happens.
  	 */
  	public void InsertSlipPrinter(String Language)
  	{
  		// GetPrinterByRecNo reports a missing row as DBRecNo 0.
  		PrinterData PGMData = GetPrinterByRecNo(4);
  		Cursor DataCursor = null;
  		if (PGMData.DBRecNo == 0)	// Slip noch nicht in der Datenbank
  		{
  			InputStream Input = DBContext.getResources().openRawResource(R.raw.de_printer);
  			if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
	    		Input = DBContext.getResources().openRawResource(R.raw.en_printer);
  			if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
  				Input = DBContext.getResources().openRawResource(R.raw.fr_printer);
  			if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
  				Input = DBContext.getResources().openRawResource(R.raw.sp_printer);
  			if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
  				Input = DBContext.getResources().openRawResource(R.raw.it_printer);
  			
  			Scanner DataScanner = new Scanner(Input);
  			DataScanner.useDelimiter("[;\n]");
  			// Rows 1 to 3 are read and thrown away so the scanner reaches the fourth row. For
  			// n=1,2,3 getContentValues only consumes 27 tokens, and n=4 inserts the next nine and
  			// stops.
  			for (int n = 1; n <= 4; n++)
  			{
  				if (n == 4)
  				{
  					insertTitle(PRINTER_URI,getContentValues(DataScanner));
  					break;
  				}
  				else
  					getContentValues(DataScanner);
  			}					
  		}
  		else if (PGMData.PrinterName.trim().compareToIgnoreCase(DBContext.getString(R.string.SLIPPRINTER)) != 0)
  		{
  			List <PrinterData> AllData = new ArrayList<PrinterData>();
  			
  			DataCursor = getAllTitles(PRINTER_URI);
  			if (DataCursor.moveToFirst()) 
  			{
  					// Daten auslesen
  	    		do 
  	    		{
  	    			AllData.add(GetCursorData(DataCursor));
  	    		}	
  	    		while (DataCursor.moveToNext());
  	    	}
  			// Alte Datenbank entfernen
  			// und neue Datenbank anlegen
  			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
  			SystemProvider provider = (SystemProvider) client.getLocalContentProvider();
  			provider.CreateNewDatabase(2001);
  	    	client.release();
  			
  			for (PrinterData OldData : AllData )
  			{	
  				// The resource slip row is inserted just before the old fourth record, and the old
  				// record follows it. All other records are inserted again in the order the cursor
  				// returned them.
  				if (OldData.DBRecNo == 4)		// den Eintrag auf der Recno 4 muß abgespeichert werden
  				{
  					InputStream Input = DBContext.getResources().openRawResource(R.raw.de_printer);
  					if (Language.compareTo(DBContext.getString(R.string.sel_english)) == 0) 
  			    		Input = DBContext.getResources().openRawResource(R.raw.en_printer);
  					if (Language.compareTo(DBContext.getString(R.string.sel_french)) == 0)
  						Input = DBContext.getResources().openRawResource(R.raw.fr_printer);
  					if (Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0) 
  						Input = DBContext.getResources().openRawResource(R.raw.sp_printer);
  					if (Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0) 
  						Input = DBContext.getResources().openRawResource(R.raw.it_printer);
 						
  	  			Scanner DataScanner = new Scanner(Input);
  	  			DataScanner.useDelimiter("[;\n]");
  	  			for (int n = 1; n <= 4; n++)
  	  			{
  	  				if (n == 4)
  	  				{
  	  					insertTitle(PRINTER_URI, getContentValues(DataScanner));
  	  					break;
  	  				}
  	  				else
  	  					getContentValues(DataScanner);
  	  			}
  	      			OldData.DBRecNo++;
  	      			InsertData(OldData);
  				}
  				else if (OldData.DBRecNo > 4)	// DBRecNo ab 5 um 1 erhöhen
  				{
  					OldData.DBRecNo++;
  					InsertData(OldData);
  				}
  				else
  					InsertData(OldData);
  			}
  		}
    	
    	if (DataCursor != null)
    		DataCursor.close();
  	}
    
    // **********************************************************************
    // Daten abfragen
	// Drucker nach DB Datensatznummer abfragen
	//
    public PrinterData GetPrinterByRecNo(int RecNo)
    {
    	PrinterData PGMData = new PrinterData();
    	Cursor DataCursor = getTitle(PRINTER_URI, RecNo);
    	
    	
    	if (DataCursor.moveToFirst())
    		PGMData = GetCursorData(DataCursor); 
    	else
    		PGMData.DBRecNo = 0;
    	
    	if (DataCursor != null || !DataCursor.isClosed())
    		DataCursor.close();
    	
    	return PGMData;
    }
	
	// Drucker Name abfragen
	//
    public PrinterData GetPrinterByName(String PrinterName, PrinterData PGMData)
    {
       	Cursor DataCursor = SearchStringTitle(PRINTER_URI, PrinterName.trim(), KEY_NAME, null, false);
      	
       	if (DataCursor.moveToFirst()) 
       	{
	       		do
	       		{
	       			PGMData = GetCursorData(DataCursor);
	       			// The search may return rows that are not exact matches, so each candidate is
	       			// checked again here.
	       			if (PrinterName.trim().compareTo(PGMData.PrinterName.trim()) == 0)
	       				break;
	       			PGMData.Init();
	       		}
	       		while (DataCursor.moveToNext());
       	}
       	else
       		PGMData.DBRecNo = 0;
       	
       	if (DataCursor != null || !DataCursor.isClosed())
       		DataCursor.close();
       	
       	return PGMData;
    }
	
	// Drucker Liste zur Auswahl abfragen
	//
    public List<PrinterData> GetAllPrinter()
    {
    	List<PrinterData> AllPrintData = new ArrayList<PrinterData>();
    	PrinterData PrintData;
    	
       	Cursor DataCursor = getAllTitles(PRINTER_URI);
       	
       	if (DataCursor.moveToFirst()) 
       	{
       		// Daten auslesen
       		do
       		{
       			PrintData = new PrinterData();
       			PrintData = GetCursorData(DataCursor);
       			
       			// In the lite app only records 1 to 4 are listed; record 5 and above are skipped.
       			if (MainActivity.IsKlaRCashLiteApp && (PrintData.DBRecNo > 4))
       				;
       			else
       				AllPrintData.add(PrintData);
         	}
       		while (DataCursor.moveToNext());
       	}
       	
       	if (DataCursor != null || !DataCursor.isClosed())
       		DataCursor.close();
       	
       	return AllPrintData;
    }
	
	// Drucker Liste zur Auswahl abfragen
	//
    public List<String> GetAllPrinterName()
    {
    	List<String> AllPrintData = new ArrayList<String>();
    	
       	Cursor DataCursor = getAllTitles(PRINTER_URI);
       	
       	if (DataCursor.moveToFirst()) 
       	{
       		// Daten auslesen
       		do
       		{
       			// Column 0 is the row id and column 1 the name, the same positions that
       			// GetCursorData reads.
       			if (MainActivity.IsKlaRCashLiteApp && DataCursor.getInt(0) > 4)
       				;
       			else
       				AllPrintData.add(DataCursor.getString(1));
         	}
       		while (DataCursor.moveToNext());
       	}
       	
       	if (DataCursor != null || !DataCursor.isClosed())
       		DataCursor.close();
       	
       	return AllPrintData;
    }
	
    /**
     * DBRecNo 0 marks a printer that is not stored yet, so it is inserted. Any other value updates
     * that row in place.
     */
    public void UpdatePrinter(PrinterData NewData)
	{
    	if (NewData.DBRecNo == 0)				// neue Daten
    		insertTitle(PRINTER_URI,SetContent(NewData));		
    	else												// alte Daten ändern
    		updateTitle(PRINTER_URI,NewData.DBRecNo, SetContent(NewData));
	}
	
	public void DeleteData(int DBRecNo)
	{
		deleteTitle(PRINTER_URI,DBRecNo);
	}
	
	public void UpDateData(int DBRecNo, ContentValues ContentData)
	{
		updateTitle(PRINTER_URI,DBRecNo, ContentData);
	}

	public void InsertData(ContentValues ContentData)
	{
		insertTitle(PRINTER_URI, ContentData);
	}

	public void InsertData(PrinterData PGMData)
	{
		insertTitle(PRINTER_URI, SetContent(PGMData));
	}

	/**
	 * Returns only the row ids. Because the projection holds just KEY_ROWID, each id is in column
	 * 0.
	 */
	public List<Integer> GetBackupItems()
	{
			List<Integer> AllData = new ArrayList<Integer>();

	    	String[] SortTitle = new String[]
    	    {
       			KEY_ROWID
    	    };
    	       	
	       	Cursor DataCursor = getAllTitles(PRINTER_URI, SortTitle);
	       	
	       	if (DataCursor.moveToFirst()) 
	       	{
	       		// Daten auslesen
	       		do
	       		{
	         			AllData.add(DataCursor.getInt(0));
	         	}
	       		while (DataCursor.moveToNext());
	       	}
	       	
	       	if (DataCursor != null || !DataCursor.isClosed())
	       		DataCursor.close();
	       	
	       	return AllData;
	}

	// *******************************************************
	// Interne Funktionen
	//
	private ContentValues SetContent(PrinterData NewData)
    {
    	ContentValues ClerkValues = new ContentValues();

    	ClerkValues.put(KEY_NAME,NewData.PrinterName);
    	ClerkValues.put(KEY_TYPE,NewData.PrinterType);
    	ClerkValues.put(KEY_CONNECT,NewData.Connection);
    	ClerkValues.put(KEY_PORT,NewData.Port);
    	ClerkValues.put(KEY_IP,NewData.IPAdress);
    	ClerkValues.put(KEY_BACKUP,NewData.BackupPrinter);
    	ClerkValues.put(KEY_SERVER,NewData.PrintServer);
    	ClerkValues.put(KEY_USBPATH,NewData.USBPath);
    	ClerkValues.put(KEY_ORDERPGM,NewData.OrderPGM.toFormatedString(20));
    	
    	return ClerkValues;
    }
    
    /**
     * Reads one resource row as nine tokens in the column order of the table. When the input runs
     * out partway, the error is logged and the values read so far are returned. For example, five
     * remaining tokens give name, type, connect, port and ipaddress only.
     */
    public ContentValues getContentValues(Scanner s)
    {
    	ContentValues ClerkValues = new ContentValues();
    	try 
    	{
			ClerkValues.put(KEY_NAME,s.next());				// Printer Name
			ClerkValues.put(KEY_TYPE,s.next());				// Printertype
			ClerkValues.put(KEY_CONNECT,s.next());			// Connection
			ClerkValues.put(KEY_PORT,s.next());				// Port Nummer 
			ClerkValues.put(KEY_IP,s.next());				// IP Adresse
			ClerkValues.put(KEY_BACKUP,s.next());			// Backup Druecker Name
			ClerkValues.put(KEY_SERVER,s.next());			// Druckserver Name
			ClerkValues.put(KEY_USBPATH,s.next());			// USB Path
			ClerkValues.put(KEY_ORDERPGM,s.next());			// Programmierung zugeordnet
    	}
		catch (NoSuchElementException e)
		{
			LogCat.LogError("Scanner PrinterDB");
		}

    	return ClerkValues;
    }
    
    /**
     * Reads columns by position, with the row id at 0 and pgm at 9. The first eight fields are
     * trimmed.
     */
    private PrinterData GetCursorData(Cursor DBCursor)
    {
		PrinterData PGMData = new PrinterData();

		PGMData.DBRecNo 		= DBCursor.getInt(0);									// Datenbank Nummer
		PGMData.PrinterName 	= DBCursor.getString(KEY_NAME_IDNO).trim();				// Printer Name
		PGMData.PrinterType 	= DBCursor.getString(KEY_TYPE_IDNO).trim();				// Printertype
		PGMData.Connection 		= DBCursor.getString(KEY_CONNECT_IDNO).trim();			// Connection
		PGMData.Port 			= DBCursor.getString(KEY_PORT_IDNO).trim();				// Port Nummer
		PGMData.IPAdress		= DBCursor.getString(KEY_IP_IDNO).trim();				// IP Adresse
		PGMData.BackupPrinter	= DBCursor.getString(KEY_BACKUP_IDNO).trim();			// Backup Drucker Name
		PGMData.PrintServer		= DBCursor.getString(KEY_SERVER_IDNO).trim();			// Druckserver Name
		// If reading the USB path or pgm column throws, for example on a table that lacks them,
		// OrderPGM is cleared and USBPath keeps its empty starting value.
		try
		{
			PGMData.USBPath			= DBCursor.getString(KEY_USBPATH_IDNO);				// USB Path
			PGMData.OrderPGM.fromFormatedString(DBCursor.getBlob(KEY_ORDERPGM_ID));		// Programmierung zugeordnet
		}
		catch (RuntimeException e)
		{
			PGMData.OrderPGM.Clear();
		}
		// A stored null USB path becomes a single space, so callers never get null.
		if (PGMData.USBPath == null)
			PGMData.USBPath = " ";

		return PGMData;
	}

	/**
	 * Plain holder for one printer row. DBRecNo stays 0 until the object is filled from the
	 * database.
	 */
	public static final class PrinterData
	{
		public		int		DBRecNo;		// Datenbank Record Nummer

		public 		String 	PrinterName;	// Printer Name
		public 		String 	PrinterType;	// Printertype
		public 		String 	Connection;		// Connection
		public 		String 	Port;			// Port Nummer 
		public 		String 	IPAdress;		// IP Adresse
		public 		String 	BackupPrinter;	// Backup Druecker Name
		public 		String 	PrintServer;	// Druckserver Name
		public 		String 	USBPath;		// USB Path
		public		EBCD	OrderPGM;		// Programmierung zugeordnet

		/**
		 * Every string starts empty and OrderPGM starts as a new EBCD, so a new object can be read
		 * or written without null checks.
		 */
		public		PrinterData()
		{
			PrinterName		= new String();	// Printer Name
			PrinterType		= new String();	// Printertype
			Connection		= new String();	// Connection
			Port			= new String();	// Port Nummer 
			IPAdress		= new String();	// IP Adresse
			BackupPrinter	= new String();	// Backup Druecker Name
			PrintServer		= new String();	// Druckserver Name
			USBPath			= new String();	// USB Path
			OrderPGM	= new EBCD();		// Programmierung zugeordnet
		}
		
		/**
		 * Resets an object so it can be reused, including DBRecNo back to 0, which callers read as
		 * "not found".
		 */
		public void Init()
		{
			DBRecNo			= 0;
			PrinterName		= "";
			PrinterType		= "";
			Connection		= "";
			Port			= "";
			IPAdress		= "";
			BackupPrinter	= "";
			PrintServer		= "";
			USBPath			= "";
			OrderPGM.Clear();
		}
	}

	/**
	 * Column names used in ContentValues and queries. KEY_NAME is public because callers need it
	 * for searches.
	 */
	public final String KEY_NAME		= "name";		// Printer Name
	private final String KEY_TYPE		= "type";		// Printertype
	private final String KEY_CONNECT	= "connect";	// Connection
	private final String KEY_PORT		= "port";		// Port Nummer 
	private final String KEY_IP			= "ipaddress";		// IP Adresse
	private final String KEY_BACKUP		= "backup";		// Backup Druecker Name
	private final String KEY_SERVER		= "server";		// Druckserver Name
	private final String KEY_USBPATH	= "usb_path";	// USB Path
	private final String KEY_ORDERPGM	= "pgm";	// Programmierung zugeordnet

	/**
	 * Cursor positions for each column. They must match the table's column order, with the row id
	 * at position 0.
	 */
	private final int KEY_NAME_IDNO			= 1;
	private final int KEY_TYPE_IDNO			= 2;
	private final int KEY_CONNECT_IDNO		= 3;
	private final int KEY_PORT_IDNO			= 4;
	private final int KEY_IP_IDNO			= 5;
	private final int KEY_BACKUP_IDNO		= 6;
	private final int KEY_SERVER_IDNO		= 7;
	private final int KEY_USBPATH_IDNO		= 8;
	private final int KEY_ORDERPGM_ID		= 9;
}
