/*
 * Keeps pull-down groups in the "pulldown" table of the system content provider, one row per
 * selectable entry, and converts rows to and from PullDownData. CreateDataBase fills the table
 * from a raw resource file in the chosen language: a Scanner splits it on semicolons and newlines,
 * and getContentValues turns each ten-field record into one insert. All reads pass through
 * GetCursorData, which depends on fixed column positions, while SetContentValues is its inverse
 * for inserts and for the upgrade path. One of the two constructors must set DBContext before any
 * other call.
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
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class PullDownDB extends MyDBHelper {
	/**
	 * Content URI of the pull-down table; every helper call in this class goes through it.
	 */
	final Uri PULLDOWN_URI = Uri.withAppendedPath( Uri.parse("content://de.gartemex.android.cashreg.systemdatabase") , "pulldown" );

	private final String KEY_NAME = "name";
	private final String KEY_MINQTY = "minqty";
	private final String KEY_MAXQTY = "maxqty";
	private final String KEY_TYPE = "type";
	private final String KEY_RANDOMCODE = "randomcode";
	private final String KEY_STRING = "itemname";
	private final String KEY_TEXTCOLOR = "textcolor";
	private final String KEY_BACKCOLOR = "backcolor";
	private final String KEY_BITMAP = "bmplink";
	public final String KEY_KEYSIZE = "keysize";
	
	// Spaltennummern im Cursor
	private final int KEY_NAME_IDNO = 1;
	private final int KEY_MINQTY_IDNO = 2;
	private final int KEY_MAXQTY_IDNO = 3;
	private final int KEY_TYPE_IDNO = 4;
	private final int KEY_RANDOM_IDNO = 5;
	private final int KEY_STRING_IDNO = 6;
	private final int KEY_TEXTCOLOR_IDNO = 7;
	private final int KEY_BACKCOLOR_IDNO = 8;
	private final int KEY_BITMAP_IDNO = 9;
	/**
	 * These positions assume a cursor holding every column in table order, with the row id at 0,
	 * so GetCursorData must only receive cursors queried without a column list.
	 */
	private final int KEY_KEYSIZE_IDNO = 10;

	/*
	 * Konstruktor innerhalb der Activities
	 */
	public PullDownDB(){
		// Takes the context from MainActivity, so this constructor only works once that context is
		// available.
		DBContext = MainActivity.getMainContext();		
	}

	/*
	 * Konstruktor innerhalb des ContentProviders
	 */
	public PullDownDB(Context context){
		// Used by the provider, which passes its own context because no activity may exist yet.
		DBContext = context;		
	}

	
	/** 
	 * Pulldown-Tabelle aus der Datei der gewählten Sprache anlegen
	 */
	public synchronized boolean CreateDataBase( String Language ){		
		// German is the default; each compare below replaces the stream only when Language exactly
		// equals that localized selection label, e.g. the French label selects fr_pulldown, and
		// any other text keeps German.
		InputStream Input = DBContext.getResources().openRawResource( R.raw.de_pulldown );

		if( Language.compareTo(DBContext.getString( R.string.sel_english )) == 0 )
			Input = DBContext.getResources().openRawResource( R.raw.en_pulldown );
		if( Language.compareTo(DBContext.getString( R.string.sel_french )) == 0 )
			Input = DBContext.getResources().openRawResource( R.raw.fr_pulldown );		
		if( Language.compareTo(DBContext.getString( R.string.sel_spain )) == 0 )
			Input = DBContext.getResources().openRawResource( R.raw.sp_pulldown );				
		if( Language.compareTo(DBContext.getString( R.string.sel_italiano )) == 0 )
			Input = DBContext.getResources().openRawResource( R.raw.it_pulldown );	
		
		Scanner FileScanner = new Scanner( Input );
		
		// Announces this section to the progress handler; the loop then sends what 1 once per
		// record, and what 0 marks the end.
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage( 50, "Pulldown Groups" ));
		
		// With semicolon and newline both acting as delimiters, fields and records form one token
		// stream, so every record must hold exactly ten tokens or all later records shift.
		FileScanner.useDelimiter("[;\n]");
		
		// Each pass consumes one record through getContentValues and inserts it immediately.
		while( FileScanner.hasNext() ){
			insertTitle(PULLDOWN_URI, getContentValues( FileScanner ));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}

		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}

	
	/**
	 *  Tabelle auf die aktuelle Struktur bringen
	 */
	public void UpgradePullDownDB( ){
		// Alle Einträge in Liste
		List<PullDownData> AllData;

		// Spalte keysize gibt es erst ab Version 2201, fehlt sie, wird die Datenbank neu angelegt
		String[] ONLY_PGM = new String[] { KEY_KEYSIZE };
		Cursor DataCursor;
		
		// Probe query on keysize: only an SQLException here starts the migration, and on success
		// the cursor is simply closed below.
		try{
			DataCursor =  GetSortetString(PULLDOWN_URI, ONLY_PGM, KEY_KEYSIZE, null, true);
		}catch( SQLException e ){
			// Alte Daten lesen
			AllData = new ArrayList<PullDownData>();
			// Old rows are read as full rows; GetCursorData catches the failed read of the missing
			// keysize column and substitutes defaults.
			DataCursor = getAllTitles( PULLDOWN_URI );
			if( DataCursor.moveToFirst() ){
				do{
					AllData.add( GetCursorData( DataCursor ) );
				}while( DataCursor.moveToNext() );
			}

			// Datenbank komplett neu anlegen
			// Mit ProviderClient den lokalen Provider holen
			ContentProviderClient client = DBContext.getContentResolver().
					acquireContentProviderClient( "de.gartemex.android.cashreg.systemdatabase" );
			// Kann nur ein SystemProvider sein
			((SystemProvider)client.getLocalContentProvider()).CreateNewDatabase( 2201 );
			// The client is released only after the table has been recreated, because the cast
			// provider is used until then.
			client.release();
			
			// BULK Insert
			ContentValues[] InsertData;
			// Sized to the number of saved rows. SetContentValues omits DBRecNo, so old row ids
			// are not carried over.
			InsertData = new ContentValues[ AllData.size() ];
			int i = 0;
			for( PullDownData OldData : AllData ){
				InsertData[i] = new ContentValues();
				InsertData[i] = SetContentValues( OldData );
				i++;
			}

			// Skips the bulk insert when the old table was empty.
			if( InsertData.length > 0 )
				DBContext.getContentResolver().bulkInsert(PULLDOWN_URI, InsertData);

		}
		// Closes whichever cursor is current: the probe cursor on the normal path, or the
		// full-table cursor after migration.
		if( DataCursor != null )
			DataCursor.close();
	}


	/** 
	 * Alle Einträge einer PullDown-Gruppe
	 */
	public List<PullDownData> GetPullDownData( String PullDownGroup ){
		List<PullDownData> PullDownContent =  new ArrayList<PullDownData>(); 
		PullDownData PullDownItem;

		// The loop re-filters the results on trimmed, case-insensitive equality, so a group
		// "Drinks " keeps rows named "drinks" and drops any other names the search returns.
		Cursor DataCursor = SearchStringTitle(PULLDOWN_URI, PullDownGroup, KEY_NAME, 
				null, true);

		if( DataCursor.moveToFirst() ){
			do{
				PullDownItem = GetCursorData( DataCursor );
				if( PullDownItem.Name.trim().equalsIgnoreCase( PullDownGroup.trim() ) )
					PullDownContent.add( PullDownItem );
			}while ( DataCursor.moveToNext() );
		}

		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return PullDownContent;
	}


	/** 
	 * PullDowns
	 */
	public List<PullDownData> GetAllPullDown(){
		List<PullDownData> AllPullDowns =  new ArrayList<PullDownData>(); 

		// Sort by name
		Cursor DataCursor = GetSortetString(PULLDOWN_URI, KEY_NAME, null, true);

		// Relies on the name sort placing a group's rows next to each other; only the first row of
		// each run whose trimmed name differs case-insensitively from the previous one is kept, so
		// names "A", "a", "B" yield two entries.
		if( DataCursor.moveToFirst() ){
			// Starting empty means a first row whose name trims to "" is skipped.
			String SetMenuString = new String();
			String NewString;
			do{
				NewString = DataCursor.getString( KEY_NAME_IDNO );
				// Nur einfügen wenn neuer string
				if( !NewString.trim().equalsIgnoreCase( SetMenuString.trim() ) ){
					AllPullDowns.add( GetCursorData( DataCursor ) );
					SetMenuString = NewString;
				}
			}while( DataCursor.moveToNext() );
		}
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllPullDowns;
	}

	/** 
	 * PullDown by RecNo
	 */
	public PullDownData GetPullDownByRecNo( int RecNo ){
		// A missing cursor or row returns this default object, whose DBRecNo is 0.
		PullDownData AllPullDowns = new PullDownData();

		Cursor DataCursor = getTitle(PULLDOWN_URI, RecNo);

		if( DataCursor == null )
			return AllPullDowns;
		
		if( DataCursor.moveToFirst() ){
			AllPullDowns = GetCursorData( DataCursor );
		}
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllPullDowns;
	}

	
	/** 
	 * PullDowns
	 */
	public List<String> GetStringAllPullDowns(){
		List<String> AllPullDowns =  new ArrayList<String>(); 

		// Sort by name
		String[] ONLY_NAME = new String[] { KEY_NAME };

		// The projection holds only the name, so the loop reads column 0, with the same duplicate
		// folding as GetAllPullDown.
		Cursor DataCursor = GetSortetString(PULLDOWN_URI, ONLY_NAME, KEY_NAME, null, true);

		if( DataCursor.moveToFirst() ){
			String SetMenuString = new String();
			String NewString;
			do{
				NewString = DataCursor.getString( 0 );
				// Nur einfügen wenn neuer string
				if( !NewString.trim().equalsIgnoreCase( SetMenuString.trim() ) ){
					AllPullDowns.add( NewString );
					SetMenuString = NewString;
				}
			}while( DataCursor.moveToNext() );
		}
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllPullDowns;
	}

	
	/** 
	 * Prüft, ob es zur Gruppe mehr als einen Eintrag gibt
	 */
	public boolean IsPullDownData( String SetMenuGroup ){
		// True only when the search returns at least two rows, so a single-entry group yields
		// false; a blank group skips the query. Unlike GetPullDownData, the results are not
		// re-filtered.
		boolean ret = false;
		
		// Nur wenn nicht leer...
		if( SetMenuGroup.trim().length() > 0 ){
			Cursor DataCursor = SearchStringTitle( PULLDOWN_URI, SetMenuGroup, KEY_NAME,
					null, true );
	
			if( DataCursor.getCount() > 1 )
				ret = true;
	
			if( DataCursor != null || !DataCursor.isClosed() )
				DataCursor.close();
		}

		return ret;
	}

	
	/**
	 * DB Funktionen
	 */
	public void DeleteData( int DBRecNo ){
		deleteTitle( PULLDOWN_URI, DBRecNo );
	}

	public void DeleteData( PullDownData PGMData ){
		deleteTitle( PULLDOWN_URI, PGMData.DBRecNo );
	}

	public void UpDateData( int DBRecNo, ContentValues ContentData ){
		updateTitle( PULLDOWN_URI, DBRecNo, ContentData );
	}
	
	public void InsertData( ContentValues ContentData ){
		insertTitle( PULLDOWN_URI, ContentData );
	}

	public void InsertData( PullDownData PGMData ){
		insertTitle( PULLDOWN_URI, SetContentValues( PGMData ) );
	}

	public int DoBulkUpdate( UpdateContent[] ContentData ){
		return BulkUpdate( PULLDOWN_URI, ContentData);
	}
	
	public int DoBulkInsert( ContentValues[] ContentData ){
		return BulkInsert( PULLDOWN_URI, ContentData);
	}

	public int DoBulkInsert( List<ContentValues> ContentData ){
		return BulkInsert( PULLDOWN_URI, ContentData);
	}
	
	/**
	 * Deletes every row whose row id is not 0.
	 */
	public void DoClearDatabase(){
		deleteTitleNotEqual( PULLDOWN_URI, 0, KEY_ROWID );
	}
	

	/**
	 * All DB recordes
	 */
	public List<Integer> GetBackupItems(){
		// Alle Einträge in Liste
		List<Integer> AllData = new ArrayList<Integer>();

		// Nur Row-IDs
		String[] SortTitle = new String[] { KEY_ROWID };

		// Only the row id is projected, so the id is read from column 0.
		Cursor DataCursor = getAllTitles( PULLDOWN_URI, SortTitle );

		if( DataCursor.moveToFirst() ){
			do{
				AllData.add( DataCursor.getInt( 0 ) );
			}while( DataCursor.moveToNext() );
		}

		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return AllData;
	}

	
	/**
	 * Store Pull Down in Database
	 */
	public ContentValues SetContentValues( PullDownData PGMData ){
		final ContentValues FileValues = new ContentValues();
		// Library.Hex2Ascii fills this array for both colors, and the buffer is emptied between
		// them so the back color string does not include the text color.
		char[] CharBaseColor = new char[9];
		StringBuffer StringBaseColor = new StringBuffer( 10 );

		FileValues.put (KEY_NAME, PGMData.Name);
		// Quantities are stored as four-decimal formatted strings; GetCursorData parses them back
		// with fromFormatedString.
		FileValues.put (KEY_MINQTY, PGMData.MinQTY.toFormatedDpString(4,false));
		FileValues.put (KEY_MAXQTY, PGMData.MaxQTY.toFormatedDpString(4,false));
		FileValues.put (KEY_TYPE, PGMData.Type);
		FileValues.put (KEY_RANDOMCODE, PGMData.RandomCode);
		FileValues.put (KEY_STRING, PGMData.ItemText);
		Library.Hex2Ascii(PGMData.TextColor, CharBaseColor);
		StringBaseColor.append( CharBaseColor );
		FileValues.put (KEY_TEXTCOLOR, StringBaseColor.toString() );
		StringBaseColor.delete(0, StringBaseColor.length() );
		Library.Hex2Ascii(PGMData.BackColor, CharBaseColor);
		StringBaseColor.append( CharBaseColor );
		FileValues.put (KEY_BACKCOLOR, StringBaseColor.toString() );
		FileValues.put (KEY_BITMAP, PGMData.BitMapLink);
		FileValues.put (KEY_KEYSIZE, PGMData.KeySize );
		return FileValues;
	}	

	
	/**
	 * Einen Datensatz aus der Datei lesen
	 */
	public ContentValues getContentValues( Scanner s ){ 
		// The first six fields are required, and a missing one throws out of this method. If the
		// input ends before the last four, all four become defaults, even ones already read: eight
		// remaining tokens set both colors, then the bitmap read throws and resets them.
		final ContentValues FileValues = new ContentValues();
		FileValues.put (KEY_NAME, s.next() );
		FileValues.put (KEY_MINQTY, s.next() );
		FileValues.put (KEY_MAXQTY, s.next());
		FileValues.put (KEY_TYPE, s.next());
		FileValues.put (KEY_RANDOMCODE, s.next());
		FileValues.put (KEY_STRING, s.next());
		try{
			FileValues.put (KEY_TEXTCOLOR, s.next());
			FileValues.put (KEY_BACKCOLOR, s.next());
			FileValues.put (KEY_BITMAP, s.next());
			FileValues.put (KEY_KEYSIZE, s.next());
		}catch ( NoSuchElementException e ){
			FileValues.put (KEY_TEXTCOLOR, "0");
			FileValues.put (KEY_BACKCOLOR, "0");
			FileValues.put (KEY_BITMAP, " ");
			FileValues.put (KEY_KEYSIZE, "0");
			LogCat.LogError("Scanner PullDownDB");
		}		
		return FileValues;
	}


	/**
	 * Read Pull Down Values from Database
	 */
	private PullDownData GetCursorData( Cursor DBCursor ){
		// Required columns are read outside the try. The optional ones inside it fall back to 0,
		// 0, " " and 0 when a column is absent.
		PullDownData PGMData = new PullDownData();

		PGMData.DBRecNo = DBCursor.getInt( 0 );
		PGMData.Name = DBCursor.getString( KEY_NAME_IDNO );
		PGMData.MinQTY.fromFormatedString( DBCursor.getBlob(KEY_MINQTY_IDNO) );
		PGMData.MaxQTY.fromFormatedString( DBCursor.getBlob(KEY_MAXQTY_IDNO) );
		PGMData.Type = DBCursor.getInt( KEY_TYPE_IDNO );
		PGMData.RandomCode = DBCursor.getString( KEY_RANDOM_IDNO );
		PGMData.ItemText = DBCursor.getString( KEY_STRING_IDNO );
		try{
			// Colors are read back as bytes and converted by Library.Ascii2Hex, the inverse of the
			// Hex2Ascii text that SetContentValues stores.
			byte[] CharBaseColor = DBCursor.getBlob( KEY_TEXTCOLOR_IDNO );
			PGMData.TextColor = Library.Ascii2Hex( CharBaseColor );
			CharBaseColor = DBCursor.getBlob( KEY_BACKCOLOR_IDNO );
			PGMData.BackColor = Library.Ascii2Hex( CharBaseColor );
			PGMData.BitMapLink = DBCursor.getString( KEY_BITMAP_IDNO );
			PGMData.KeySize = DBCursor.getInt( KEY_KEYSIZE_IDNO );
		}catch( RuntimeException e ){
			PGMData.TextColor = 0;
			PGMData.BackColor = 0;
			PGMData.BitMapLink = " ";
			PGMData.KeySize = 0;
			LogCat.LogError("Cursor PullDownDB");
		}
		return PGMData;
	}


	/**
	 * All Data of one Pulldown
	 */
	public static final class PullDownData{
		/**
		 * Row id from column 0; it stays 0 on an object that was not loaded from a row.
		 */
		public int DBRecNo;

		public String Name = new String(); 		// SortString für SQL Darf hier nicht vergessen werden!
		public EBCD MinQTY = new EBCD();
		public EBCD MaxQTY = new EBCD();
		public int Type;
		public String RandomCode = new String();
		public String ItemText = new String();
		public int TextColor;
		public int BackColor;
		public String BitMapLink = new String();
		public int KeySize;
	}
}
