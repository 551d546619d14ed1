/*
 * Stores receipt logos as PNG byte blobs keyed by name in the provider's "rctlogo" table.
 * CreateDataBase seeds it from drawable resources. Both AddImage variants look up an existing row
 * by name through GetImageDBRecNo and then update or insert. The other methods return a logo as a
 * Bitmap, bytes, name or id list, and every add or successful delete clears LoxBox's
 * BMPisConverted flag.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RctLogoDB extends MyDBHelper {
	/**
	 * Content URI of the logo table, used by every query in this class.
	 */
	final Uri RCTLOGO_URI = Uri.withAppendedPath( Uri.parse("content://de.gartemex.android.cashreg.systemdatabase") , "rctlogo" );

	public final String KEY_STRING = "name";
	private final String KEY_IMAGE = "image";
	
	// Spaltennummern im Cursor
	private final int KEY_STRING_IDNO = 1;
	/**
	 * Image blob position in a full-row cursor; the row id is at 0 and the name at 1.
	 */
	private final int KEY_IMAGE_IDNO = 2;

	/*
	 * Konstruktor innerhalb der Activities
	 */
	public RctLogoDB(){
		DBContext = MainActivity.getMainContext();		
	}

	/*
	 * Konstruktor innerhalb des ContentProviders
	 */
	public RctLogoDB(Context context){
		DBContext = context;		
	}

	
	/** 
	 * Standard-Logos beim Anlegen der Datenbank eintragen
	 */
	public synchronized boolean CreateDataBase(){		
		// Parallel arrays: the loop stops at the 0 entry in logos, so the trailing null name is
		// never used.
		final String[] names = new String[] { "toprctlogo", null };
		final Integer[] logos = new Integer[] { R.drawable.toprctlogo, 0 };

		
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage( 20, "Key Images" ));

		// Liste endet mit 0
		for( int loop = 0; logos[loop] > 0; loop++ ){
			// Each drawable is decoded and then stored as PNG bytes, the same format AddImage
			// uses.
			final Bitmap b = BitmapFactory.decodeResource( DBContext.getResources(), logos[loop] );
			final byte[] data = getBitmapAsByteArray(b);

			ContentValues ImageValues = new ContentValues();
			ImageValues.put (KEY_STRING, names[loop] );
			ImageValues.put (KEY_IMAGE, data );

			insertTitle( RCTLOGO_URI, ImageValues );
			// One progress step per inserted logo, then what 0 after the loop.
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage( 1 );
		}

		CashnessActivity.ProgressBarUpdate.sendEmptyMessage( 0 );
		return true;
	}

	
	/**
	 * Bild nach Namen als Bitmap
	 */
	public Bitmap GetBitmapImage( String ImageName ){
		// Stays null when no row has that name.
		Bitmap b = null;
		
		// Abfrage
		Cursor DataCursor = SearchStringTitle(RCTLOGO_URI, ImageName.trim(), KEY_STRING, 
				null, false);

		// The cursor is closed right after reading the blob; the && check below then skips a
		// second close.
		if( DataCursor.moveToFirst() ){
			final byte[] imgByte = DataCursor.getBlob( KEY_IMAGE_IDNO );
			DataCursor.close();
			b = BitmapFactory.decodeByteArray( imgByte, 0, imgByte.length ); 
		}
			
		if( DataCursor != null && !DataCursor.isClosed() )
			DataCursor.close();

		return b;
	}

	
	public boolean IsBitmapImage( String ImageName ){		
		// Abfrage
		Cursor DataCursor = SearchStringTitle(RCTLOGO_URI, ImageName.trim(), KEY_STRING, 
				null, false);

		// Any matching row counts as present.
		if( DataCursor.moveToFirst() ){
			DataCursor.close();
			return true;
		}
			
		if( DataCursor != null && !DataCursor.isClosed() )
			DataCursor.close();

		return false;
	}

	
	/**
	 * Nur ImageByte
	 */
	public byte[] GetImageByName( String ImageName ){

		// Null is returned when no row matches.
		byte[] ImageData = null;
		// Abfrage
		Cursor DataCursor = SearchStringTitle(RCTLOGO_URI, ImageName.trim(), KEY_STRING, 
				null, false);

		if( DataCursor.moveToFirst() ){
			ImageData = DataCursor.getBlob( KEY_IMAGE_IDNO );
		}
			
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return ImageData;
	}
	
	
	/**
	 * Liste mit den Namen der Bilder
	 */
	public List<String> GetImageList(){
			
		List<String> BMPNames =  new ArrayList<String>();

		// Nur Namen
		String[] OnlyName = new String[] {KEY_STRING};
		
		// Abfrage
		Cursor DataCursor = GetSortetString(RCTLOGO_URI, OnlyName, KEY_STRING, null, true);

		// Only the name column is projected and sorted, so each name is read from column 0.
		if( DataCursor.moveToFirst() ){
			do{					
				BMPNames.add( DataCursor.getString( 0 ) );
			}while ( DataCursor.moveToNext() );
		}
			
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return BMPNames;
	}

	
	/**
	 * User Logos hinzufügen
	 */
	public void AddImage( String PathName, String LogoName, String RctName ){		
		// Logo Eintragen, wenn es schon einen Datensatz gibt dann überschreiben
		int DBRecNo = GetImageDBRecNo( RctName );

		// Datei laden (nur bei einem Bild wird was zurückgegeben)
		final Bitmap b = BitmapFactory.decodeFile( PathName + "//" + LogoName );

		// Kein Bild, nichts eintragen
		if( b == null )
			return;
		
		// Re-encodes the decoded file as PNG, whatever its original format.
		final byte[] data = getBitmapAsByteArray(b);

		ContentValues ImageValues = new ContentValues();
		// The row is stored under RctName, not the file name, so a file can replace any named
		// logo.
		ImageValues.put (KEY_STRING, RctName );
		ImageValues.put (KEY_IMAGE, data );

		// Einfügen oder erneuern
		if( DBRecNo > 0 )
			updateTitle( RCTLOGO_URI, DBRecNo, ImageValues );
		else
			insertTitle( RCTLOGO_URI, ImageValues );
		
		// Prüflauf nach dem Bild einfügen vermerken
		LoxBox.getInstance().BMPisConverted = false;
	}

	
	/**
	 * User Logos hinzufügen
	 */
	public void AddImage( String RctName, byte[] BitmapData ){		
		// Logo Eintragen, wenn es schon einen Datensatz gibt dann überschreiben
		int DBRecNo = GetImageDBRecNo( RctName );

		// Leere Daten nicht eintragen
		if( BitmapData == null )
			return;
		
		// An empty array is ignored just like null, leaving the table and the flag untouched.
		if( BitmapData.length == 0 )
			return;
		
		ContentValues ImageValues = new ContentValues();
		ImageValues.put( KEY_STRING, RctName );
		ImageValues.put( KEY_IMAGE, BitmapData );

		// Einfügen oder erneuern
		if( DBRecNo > 0 )
			updateTitle( RCTLOGO_URI, DBRecNo, ImageValues );
		else
			insertTitle( RCTLOGO_URI, ImageValues );
		
		// Prüflauf nach dem Bild einfügen vermerken
		LoxBox.getInstance().BMPisConverted = false;
	}
	
	
	/**
	 * User Logos löschen
	 */
	public void DeleteImage( String LogoName ){
		// An unknown name does nothing; only an actual delete clears the flag.
		int DBRecNo = GetImageDBRecNo( LogoName );
		
		if( DBRecNo > 0 ){
			deleteTitle( RCTLOGO_URI, DBRecNo );
			// Prüflauf nach dem Bild löschen vermerken
			LoxBox.getInstance().BMPisConverted = false;
		}
	}
	

	/**
	 * Recno des Images aus der Datenbank
	 */
	private int GetImageDBRecNo( String LogoName ){
		// Builds a literal selection; doubling quotes keeps names such as Bob's valid, giving name
		// = 'Bob''s'.
		String[] projection = new String[] { KEY_ROWID, KEY_STRING};
		// Hochkommas im Namen verdoppeln
		String selection = String.format("%s = '%s'", KEY_STRING,
				LogoName == null ? null : LogoName.replace("'", "''"));

		Cursor DataCursor = getSelectedTitle( RCTLOGO_URI, projection, selection );
		
		// 0 means no match; callers treat only values above 0 as an existing row.
		int DBRecNo = 0;
		if( DataCursor.moveToFirst() ){
			DBRecNo = DataCursor.getInt( 0 );
		}

		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return DBRecNo;
	}
	

	
	/**
	 * Logoname von ID erhalten
	 */
	public String GetImageNameByRecNo( int DBRecNo ){
		// Returns an empty string when the id has no row.
		String ImageName = new String();
		// Abfrage
		Cursor DataCursor = getTitle(RCTLOGO_URI, DBRecNo);

		if( DataCursor.moveToFirst() )
			ImageName = DataCursor.getString( KEY_STRING_IDNO );
		
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return ImageName;
	}
	
	
	/**
	 * Logos von ID erhalten
	 */
	public byte[] GetImageByRecNo( int DBRecNo ){

		// Returns null when the id has no row.
		byte[] ImageData = null;
		// Abfrage
		Cursor DataCursor = getTitle(RCTLOGO_URI, DBRecNo);

		if( DataCursor.moveToFirst() )
			ImageData = DataCursor.getBlob( KEY_IMAGE_IDNO );
		
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();

		return ImageData;
	}
	
	
	
	/**
	 * All DB recordes
	 */
	public List<Integer> GetBackupItems(){
		// Alle Einträge in Liste
		List<Integer> AllData = new ArrayList<Integer>();
		
		String[] SortTitle = new String[] { KEY_ROWID };
		
		// Returns row ids only, ordered by logo name.
		Cursor DataCursor = GetSortetTitle(RCTLOGO_URI, SortTitle, KEY_STRING, null, true);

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
	 * Bitmap als PNG-Bytearray erzeugen
	 */
	 private byte[] getBitmapAsByteArray(Bitmap bitmap) {
		// PNG is lossless, so Android ignores the quality argument of 0.
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);

		return outputStream.toByteArray();
	 }
	
	
	/**
	 * Namen aus der Datei lesen
	 */
	public ContentValues getContentValues( Scanner s ){ 
		// Reads a single name token; at end of input it returns empty values instead of throwing.
		final ContentValues Values = new ContentValues();
		try {
			Values.put (KEY_STRING, s.next() );
		} catch ( NoSuchElementException e ){}
		return Values;
	}

	
}
