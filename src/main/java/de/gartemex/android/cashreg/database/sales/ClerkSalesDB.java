/*
 * Keeps per-clerk sales lines in the sales provider's clerksale table. Each ClerkSalesData row
 * holds a clerk code, item text, quantity, amount, discount, PGM value and item link.
 * getContentData writes the EBCD values as formatted strings, and GetCursorData reads them back.
 * Lookups run a loose query, then confirm each candidate row in Java, and return a record with
 * DBRecNo 0 when nothing matches. UpdateSalesRecData turns that 0 into an insert and a positive
 * row id into an update. UpgradeSalesDB rebuilds the table when its probe query on the link and
 * discount columns fails.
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

public class ClerkSalesDB extends MyDBHelper {

	final Uri CLERKSALE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.salesdataprovider"),"clerksale");

	private final String 	KEY_CLERKNO		= "clerkno";
	private final String 	KEY_NAME		= "name";
	private final String 	KEY_QTY			= "qty";
	private final String 	KEY_AMT			= "amt";
	private final String 	KEY_PGM			= "pgm";
	private final String 	KEY_LINK		= "link";
	private final String 	KEY_DISCOUNT	= "discount";
	
	/**
	 * GetCursorData reads columns at these positions, with the row id at 0, so they hold only for
	 * cursors that return the named columns in this order.
	 */
	private final int	KEY_CLERKNO_IDNO	= 1;
	private final int	KEY_NAME_IDNO		= 2;
	private final int	KEY_QTY_IDNO		= 3;
	private final int   KEY_AMT_IDNO		= 4;
	private final int	KEY_PGM_IDNO		= 5;
	private final int	KEY_LINK_IDNO		= 6;
	private final int	KEY_DISCOUNT_IDNO	= 7;

	
	/**
	 * In-memory copy of one clerksale row; DBRecNo 0 marks a record that is not stored yet.
	 * getContentData does not write IsAdded or ReportNo.
	 */
	public static class ClerkSalesData {
		public int					DBRecNo;
		public EBCD					ClerkCode = new EBCD() ;
		public String				ItemText = new String();
		public EBCD					Quantity = new EBCD();
		public EBCD					Amount = new EBCD();
		public EBCD					Discount = new EBCD();
		public String				ItemLink = new String();
		public EBCD					PGM = new EBCD();
		public boolean				IsAdded = false;
		public int					ReportNo;
		
		/**
		 * Returns the record to an empty, unstored state. Lookups call it on each rejected
		 * candidate so they never hand back a non-matching row. ReportNo is left unchanged.
		 */
		public void Init() {
			DBRecNo = 0;
			ClerkCode.Clear();
			ItemText = "";
			Quantity.Clear();
			Amount.Clear();
			Discount.Clear();
			PGM.Clear(); 
			ItemLink = ""; 
			IsAdded = false;
		}
	}

	public ClerkSalesDB() {
		super();
		DBContext = MainActivity.getMainContext();
	}
	
	public ClerkSalesDB(Context NewContext) {
		super();
		DBContext = NewContext;
	}

	/**
	 * If the probe throws SQLException, every row is first read into memory. GetCursorData's try
	 * block lets rows without the later columns still be read. The provider is then asked to
	 * create the database with argument 101, and only after that are the saved rows inserted
	 * again.
	 */
	public void UpgradeSalesDB() {
		Cursor DataCursor;
		String[] ONLY_PGM = {KEY_LINK};
		
		try {
			DataCursor = GetSortetString(CLERKSALE_URI, ONLY_PGM, KEY_DISCOUNT, null, true);
		}
		catch (SQLException e) {
			List<ClerkSalesData> AllData = new ArrayList<ClerkSalesData>();
			DataCursor = getAllTitles(CLERKSALE_URI);
			if (DataCursor.moveToFirst()) {
				do {
					ClerkSalesData FinData = new ClerkSalesData();
					AllData.add(GetCursorData(DataCursor, FinData));
				} while (DataCursor.moveToNext());
			}
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			// getLocalContentProvider yields the provider object only when the provider runs in
			// this process.
			SalesDataProvider SalesProvider = (SalesDataProvider)client.getLocalContentProvider();
			SalesProvider.CreateNewDatabase(101);
			client.release();
			for (ClerkSalesData OldData : AllData)
				InsertData(OldData);
		}
		// On either path DataCursor holds the last cursor opened: the probe cursor or the
		// full-table cursor.
		if (DataCursor != null) DataCursor.close();
	}
	
	/**
	 * The search uses the four-character clerk code form, so each candidate is rechecked with
	 * ClerkCode.Compare before it is added.
	 */
	public List<ClerkSalesData> GetSalesReport(EBCD ClerkNo) {
		List<ClerkSalesData> SalesData = new ArrayList<ClerkSalesData>();
		Cursor DataCursor = SearchStringTitle(CLERKSALE_URI, ClerkNo.toFormatedString(4), KEY_CLERKNO, KEY_ROWID, false);
		if (DataCursor.moveToFirst()) {
			do {
				ClerkSalesData ReportData = new ClerkSalesData();
				ReportData = GetCursorData(DataCursor, ReportData);
				if (ReportData.ClerkCode.Compare(ClerkNo))
					SalesData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}

	public List<ClerkSalesData> GetSalesReport() {
		List<ClerkSalesData> SalesData = new ArrayList<ClerkSalesData>();
		Cursor DataCursor = getAllTitles(CLERKSALE_URI);
		if (DataCursor.moveToFirst()) {
			do {
				ClerkSalesData ReportData = new ClerkSalesData();
				SalesData.add(GetCursorData(DataCursor, ReportData));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}

	/**
	 * The loop reuses one record: a match breaks out with its data, a miss clears it. Example: if
	 * clerk 3 has no row named Bread, a cleared record with DBRecNo 0 comes back, and
	 * UpdateSalesRecData later inserts it as a new row.
	 */
	public ClerkSalesData GetSalesRecData(EBCD ClerkNo, String Name) {		
		ClerkSalesData 		FinData = new ClerkSalesData();
		Cursor				DataCursor = SearchStringStringTitle(CLERKSALE_URI, ClerkNo.toFormatedString(4), 
				  														KEY_CLERKNO, Name, KEY_NAME);
		if (DataCursor.moveToFirst()) {
			do {
				FinData = GetCursorData(DataCursor, FinData);
				if (FinData.ClerkCode.Compare(ClerkNo) && FinData.ItemText.trim().equals(Name)) 
					break;
				else
					FinData.Init();
			} while (DataCursor.moveToNext());
		}
		else
			FinData.Init();
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return FinData;
	}

	public ClerkSalesData GetSalesRecData(EBCD ClerkNo, String Name, String Link) {		
		ClerkSalesData 		FinData = new ClerkSalesData();
		String				OldName = new String(); 
		String				LinkName = new String();
		String				Selection;
		String[]            SelArgs;
		Cursor				DataCursor;
		
		OldName = Name;
		LinkName = Link;
		// _ is the single-character wildcard of SQL LIKE, so each ü, ä, ö or ß matches any one
		// stored character. The exact comparison below uses the unchanged OldName and LinkName and
		// rejects rows that matched only through the wildcard.
		String cleanName = Name.replaceAll("ü", "_");
		cleanName = cleanName.replaceAll("ä", "_");
		cleanName = cleanName.replaceAll("ö", "_");
		cleanName = cleanName.replaceAll("ß", "_");
		String cleanLink = Link.replaceAll("ü", "_");
		cleanLink = cleanLink.replaceAll("ä", "_");
		cleanLink = cleanLink.replaceAll("ö", "_");
		cleanLink = cleanLink.replaceAll("ß", "_");
		// Every argument is wrapped in %, so the query only narrows candidates by containment; the
		// loop decides.
		Selection = "(" + KEY_CLERKNO + " LIKE ? ) AND (" + KEY_NAME + " LIKE ? ) AND (" + KEY_LINK + " LIKE ? )";
		SelArgs = new String[]{"%" + ClerkNo.toFormatedString(4) + "%", "%" + cleanName.trim() +  "%", "%" + cleanLink.trim() +  "%"};
		DataCursor = DBContext.getContentResolver().query(CLERKSALE_URI, null, Selection, SelArgs, null);				
		
		if (DataCursor.moveToFirst()) {
			do {
				FinData = GetCursorData(DataCursor, FinData);
				if (FinData.ClerkCode.Compare(ClerkNo) && FinData.ItemText.trim().equals(OldName) &&
					FinData.ItemLink.trim().equals(LinkName)) 
					break;
				else
					FinData.Init();
			} while (DataCursor.moveToNext());
		}
		else
			FinData.Init();
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return FinData;
	}

	/**
	 * DBRecNo 0 or less, as a failed lookup returns, inserts a new row.
	 */
	public void UpdateSalesRecData(final ClerkSalesData SalesData) {
			if (SalesData.DBRecNo > 0)
				DBContext.getContentResolver().update(CLERKSALE_URI, getContentData(SalesData), KEY_ROWID + "=" + SalesData.DBRecNo, null);
			else
				DBContext.getContentResolver().insert(CLERKSALE_URI, getContentData(SalesData));
	}

	/**
	 * Inserts even when DBRecNo is set; UpgradeSalesDB uses this to store the rows it saved.
	 */
	public void InsertData(ClerkSalesData PGMData) {
		insertTitle(CLERKSALE_URI, getContentData(PGMData));
	}
	
	/**
	 * Deletes by row id only the rows that GetSalesReport confirmed for this clerk.
	 */
	public void ClearSumRegister(EBCD ClerkNo) {
		List<ClerkSalesData>	SalesReport = new ArrayList<ClerkSalesData>();
		
		SalesReport = GetSalesReport(ClerkNo);
		for (ClerkSalesData CurSalesData : SalesReport)	deleteTitleEqual(CLERKSALE_URI, CurSalesData.DBRecNo, KEY_ROWID);			
	}
	
	public void ClearDataBase() {
		DBContext.getContentResolver().delete(CLERKSALE_URI, null, null);			
	}
	
	public void ClearAllSumRegister() {
		deleteTitleNotEqual(CLERKSALE_URI, 0, KEY_CLERKNO);
		deleteTitleEqual(CLERKSALE_URI, 0, KEY_CLERKNO);
	}
	
	/**
	 * EBCD widths are 6 for the clerk code, 21 for quantity and amount, and 20 for PGM and
	 * discount. The row id is not among the values.
	 */
	public ContentValues getContentData(ClerkSalesData SalesData) {
		ContentValues  Values = new ContentValues();
		
		Values.put(KEY_CLERKNO, SalesData.ClerkCode.toFormatedString(6));
		Values.put(KEY_NAME, SalesData.ItemText);
		Values.put(KEY_QTY, SalesData.Quantity.toFormatedString(21));
		Values.put(KEY_AMT, SalesData.Amount.toFormatedString(21));
		Values.put(KEY_PGM, SalesData.PGM.toFormatedString(20));
		Values.put(KEY_LINK, SalesData.ItemLink);
		Values.put(KEY_DISCOUNT, SalesData.Discount.toFormatedString(20));
		return Values;				
	}
	
	/**
	 * Fills and returns the record passed in, so callers can reuse one instance.
	 */
	public ClerkSalesData GetCursorData(Cursor DBCursor, ClerkSalesData SalesData) {
		SalesData.DBRecNo = DBCursor.getInt(0);
		SalesData.ClerkCode.fromFormatedString(DBCursor.getBlob(KEY_CLERKNO_IDNO));
		SalesData.ItemText = DBCursor.getString(KEY_NAME_IDNO);
		SalesData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
		SalesData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
		// A RuntimeException while reading these three columns is swallowed, so the first five
		// fields are still returned and these fields keep their earlier values.
		try {
			SalesData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
			SalesData.ItemLink = DBCursor.getString(KEY_LINK_IDNO);
			SalesData.Discount.fromFormatedString(DBCursor.getBlob(KEY_DISCOUNT_IDNO));
		}
		catch(RuntimeException e) {}			
		return SalesData;
	}

	/**
	 * Only the row id is projected, so column 0 is the id that GetRecData accepts.
	 */
	public List<Integer> GetBackupItems() {
		List<Integer> AllData = new ArrayList<Integer>();
		
		String[] SortTitle = {KEY_ROWID};
		Cursor DataCursor = GetSortetTitle(CLERKSALE_URI, SortTitle, KEY_CLERKNO, null, true);
		if (DataCursor.moveToFirst()) {
			do {
				AllData.add(DataCursor.getInt(0));
			} while (DataCursor.moveToNext());
		}
		if (DataCursor != null || !DataCursor.isClosed()) DataCursor.close();
		return AllData;
	}

	/**
	 * A missing id returns a cleared record with DBRecNo 0.
	 */
	public ClerkSalesData GetRecData(int RecordNo) {
		ClerkSalesData 		SalesData = new ClerkSalesData();
		Cursor				DataCursor = getTitle(CLERKSALE_URI, RecordNo);

		if (DataCursor.moveToFirst())				
			SalesData = GetCursorData(DataCursor, SalesData);
		else
			SalesData.Init();
		if (DataCursor != null || DataCursor.isClosed()) DataCursor.close();
		return SalesData;
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData) {
		return BulkUpdate(CLERKSALE_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData) {
		return BulkInsert(CLERKSALE_URI, ContentData);
	}

}
