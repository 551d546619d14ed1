/*
 * Keeps a table of position/name pairs behind the "orderadvice" path of the order entry content
 * provider. CheckAndCreateDB probes the table with a sorted query. If that query throws
 * SQLException, it asks the provider for a new database, and CreateDataBase then fills it from a
 * raw resource, with getContentValues reading one position/name pair per record. The read methods
 * map rows into ProductionDaysDB.ProdDaysData, taking column 0 as row id, 1 as pos and 2 as name.
 * Every method uses DBContext, which one of the two constructors sets.
 */
package de.gartemex.android.cashreg.database.OrderEntry;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.OrderEntryProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class OrderAdviceDB extends MyDBHelper {

	public final String KEY_POS="pos";
	public final String KEY_STRING="name";
	
	/**
	 * Creates an OrderAdviceDB instance using the main context
	 * 
	 */
	public OrderAdviceDB() {
		DBContext =MainActivity.getMainContext();	
	}	
	
	/**
	 * Creates an OrderAdviceDB instance using the given context
	 * 
	 */
	public OrderAdviceDB(Context MainActivityContext) {
		DBContext =MainActivityContext;
	}	
	
	final Uri ORDERADVICE_URI = Uri
			.withAppendedPath(Uri
					.parse("content://de.gartemex.android.cashreg.orderentryprovider"),
					"orderadvice");

	@Override
	public synchronized boolean CreateDataBase()
	{
	    // The delimiter splits on both ';' and newline, so a line "3;Text" yields the tokens "3"
	    // and "Text". Each loop pass consumes two tokens. With an odd token count, the last pass
	    // inserts values that hold only pos.
	    Scanner DBScanner = new Scanner (DBContext.getResources().openRawResource( R.raw.orderadvice));
	    DBScanner.useDelimiter("[;\n]");
        while (DBScanner.hasNext()) 
        {
        	insertTitle(ORDERADVICE_URI,getContentValues(DBScanner));
        }
		return true;
	}
	
	
 
	
	public void CheckAndCreateDB( )
	{
		// The cursor serves only as a probe that the table exists and is closed at the end, so
		// projecting one column sorted by name is enough.
		String[] ONLY_PGM ={"name"};
		Cursor DataCursor = null;
		
		try 
		{
			DataCursor = GetSortetString(ORDERADVICE_URI, ONLY_PGM, 
				 "name", null, true);
		}
		catch (SQLException e) 
		{
		    // Table missing: recreate the database and fill it from the raw resource
		    ContentProviderClient cp = DBContext.getContentResolver()
	 				.acquireContentProviderClient("de.gartemex.android.cashreg.orderentryprovider");
		    // getLocalContentProvider returns an object only when the provider runs in this
		    // process. The cast relies on that.
		    OrderEntryProvider Dp = (OrderEntryProvider)cp.getLocalContentProvider();

			Dp.CreateNewDatabase(921);
			// The client is released before CreateDataBase refills the table through insertTitle.
			cp.release();
			CreateDataBase();
		}
		if ( DataCursor != null )
			DataCursor.close();
	}

	
	
	public String GetCharDataDirect(int SpecialCharRec)
	{
		String CharData=new String();
		
		// The int is concatenated into the selection, so no quoting or bound arguments are needed.
		String q = "pos = "+String.valueOf(SpecialCharRec);

		Cursor DataCursor =DBContext.getContentResolver().query(ORDERADVICE_URI, null, 
				q, null,null);

		if (DataCursor.moveToFirst()) 
		{  
			// Column 2 is name. When no row has that pos, the empty string from the initialisation
			// is returned.
			CharData=DataCursor.getString(2);
		}
		if ( DataCursor != null && !DataCursor.isClosed()  ) DataCursor.close();
		return CharData;
	}

	
	public ProductionDaysDB.ProdDaysData GetDataByRecNo(int CharRec)
	{
		ProductionDaysDB.ProdDaysData Data=new ProductionDaysDB.ProdDaysData();
		
		// Looks up by row id. If no row matches, the ProdDaysData is returned with its default
		// values.
		Cursor DataCursor = getTitle(ORDERADVICE_URI,CharRec);

		if (DataCursor.moveToFirst()) 
		{  
			Data.Pos=DataCursor.getInt(1);
			Data.ProdDayName=DataCursor.getString(2);
		}
		if ( DataCursor != null && !DataCursor.isClosed()  ) DataCursor.close();
		return Data;
	}
	
	// Get all entries in an array list
	public List<ProductionDaysDB.ProdDaysData> GetAllItems(){

		List<ProductionDaysDB.ProdDaysData> AllData = new ArrayList<ProductionDaysDB.ProdDaysData>();

		Cursor DataCursor=getAllTitles(ORDERADVICE_URI);

		if (DataCursor.moveToFirst()) 
		{  
			do 
			{

				ProductionDaysDB.ProdDaysData Data = new ProductionDaysDB.ProdDaysData();

				// Unlike GetDataByRecNo, this also fills DBRecNo from the row id column.
				Data.DBRecNo=DataCursor.getInt(0);
				Data.Pos=DataCursor.getInt(1);
				
				Data.ProdDayName=DataCursor.getString(2);
				
				AllData.add(Data);
			} while (DataCursor.moveToNext());
		}
		if ( DataCursor != null || !DataCursor.isClosed()  ) DataCursor.close();
		return AllData;
	}

	public void UpdateData(int DBRecNo,ContentValues ContentData)
	{
		updateTitle(ORDERADVICE_URI,DBRecNo,ContentData);
	}


	public List<Integer> GetBackupItems()
	{

		List<Integer> AllData = new ArrayList<Integer>();
		String[] SortTitle={KEY_ROWID};

		Cursor DataCursor= getAllTitles(ORDERADVICE_URI,SortTitle);

		if (DataCursor.moveToFirst()) 
		{  
			do 
			{
				AllData.add(DataCursor.getInt(0));
			}
			while (DataCursor.moveToNext());
		}
		if ( DataCursor != null || !DataCursor.isClosed()  ) DataCursor.close();

		// An empty table yields the list [1], so callers always receive at least one entry.
		if (AllData.isEmpty()) AllData.add(1);
		
		return AllData;
	}


	// Adds a record to the database
	public void InsertData(ContentValues ContentData)
	{
		insertTitle(ORDERADVICE_URI,ContentData);
	}

	public void DoClearDatabase()
	{
		DBContext.getContentResolver().delete( ORDERADVICE_URI, null, null);
	}

	
	public ContentValues getContentValues(Scanner s) 
	{
		ContentValues GroupValues = new ContentValues();
		
		try 
		{
			// Both values are stored as the raw token strings, including pos.
			GroupValues.put( KEY_POS, s.next());
			GroupValues.put( KEY_STRING, s.next());
		}
		catch (NoSuchElementException e)
		{
			LogCat.LogError("OrderAdviceDB SpecCharDB");
		}
		return GroupValues;
	}	
	
	
}
