/*
 * Reads and writes producer rows, each pairing an EBCD identifier with a name, through the shared
 * info-system content provider, using the query, insert, update and delete helpers inherited from
 * MyDBHelper. Cursor rows have the record number in column 0 and identifier and name after it;
 * GetCursorData turns a row into a ProducerData and SetContentValues builds the values for a
 * write. CheckExistingDB creates the database when a probe query fails, so it belongs before other
 * calls on a fresh install.
 */
package de.gartemex.android.cashreg.database.info;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.InfoSystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ProducerDB extends MyDBHelper
{
  /**
   * Every method here addresses the table through this URI; its authority must match the one
   * CheckExistingDB uses to reach the provider.
   */
  final Uri PRODUCER_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "producer");

/** Key's für Datenbank **/
  public final String KEY_PRODUCER = "producerid";
  public final String KEY_NAME = "name";

  
  public static ProducerData ProducerPGMData = new ProducerData();

  
/* Index für die Spalten */  
  private final int KEY_PRODUCER_ID = 1;
  /**
   * Cursor positions: 0 holds the record number, 1 the identifier and 2 the name, so a change in
   * the table's column order breaks every read here.
   */
  private final int KEY_NAME_ID = 2;





  /**
   * Holder for one row; DBRecNo stays 0 until filled from a cursor, and Init clears identifier and
   * name but leaves DBRecNo as it was.
   */
  public static final class ProducerData
    {
      public int DBRecNo = 0;
      public EBCD ProducerID = new EBCD();
      public String Name = new String();


      public void Init()
        {
          ProducerID.Clear();
          Name = new String();
        }
    }

  
  public ProducerDB()
    {
      DBContext = MainActivity.getMainContext();

    }

  public ProducerDB(Context DBContext)
    {
      this.DBContext = DBContext;
    }
  
/** Prüfen ob die Datenbank existiert
 * Erstellen wenn notwendig
 */
  public void CheckExistingDB()
    {
     String[] ONLY_PGM = {KEY_PRODUCER};
     Cursor DataCursor = null;

      try
        {
          DataCursor = GetSortetString(PRODUCER_URI, ONLY_PGM, KEY_PRODUCER, null, true);
        }
      catch(SQLException e)
        {
          // A failed probe is taken to mean the table is missing; the cast needs the provider's
          // local instance, so this only works with the provider in this process, and the client
          // is released after creation with argument 901.
          ContentProviderClient provider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
          ((InfoSystemProvider)(provider.getLocalContentProvider())).CreateNewDatabase(901);
          provider.release();
        }

      if( DataCursor != null ) DataCursor.close();
    }

  
  /** Holt den Producernamen zur ID
   * @param ProducerID ID
   * @return  Name
   */
  public String GetProducer(String ProducerID)
    {
      String Producer = new String();

      // With no match the empty string is returned; otherwise the trimmed name from column 2 of
      // the first matching row.
      Cursor DataCursor = SearchRandom(PRODUCER_URI, ProducerID, KEY_PRODUCER, null, false);
      if(DataCursor.moveToFirst())
        {
          Producer = DataCursor.getString(KEY_NAME_ID);
        }
      if(DataCursor != null) DataCursor.close();

      return Producer.trim();
    }
  
  
  /**
   * Methode zum Holen der Daten mittels Record-Nr
   * @param DBRecNo Datensatznummer
   * @return Daten
   */
  public ProducerData GetProducerByRecNo(int DBRecNo )
    {
    // A record number with no row yields a fresh ProducerData with DBRecNo 0, never null.
    ProducerData NewData = new ProducerData();

      /* Cursor holen */
      Cursor DataCursor = getTitle(  PRODUCER_URI, DBRecNo);
      if (DataCursor.moveToFirst())
        {
          NewData = GetCursorData(DataCursor);
        }

      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return NewData;
    }

  public void DeleteData(int DBRecNo)
    {
      deleteTitle(PRODUCER_URI, DBRecNo);
    }
  
/** 
 * Löscht gegebene Daten aus DB
 * @param PGMData
 */
  public void DeleteData(ProducerData PGMData)
    {
      // Deletion goes by DBRecNo only, so an object never loaded from the table targets record
      // number 0.
      deleteTitle(PRODUCER_URI, PGMData.DBRecNo);
    }

/**
 * Überträgt Daten in DB
 * @param DBRecNo Datensatznummer
 * @param ContentData
 */
  public void UpDateData(int DBRecNo, ContentValues ContentData)
    {
      updateTitle(PRODUCER_URI, DBRecNo, ContentData);
    }

  /**
   * Überträgt Daten in DB
   * @param ContentData
   */
    public void InsertData(ContentValues ContentData)
      {
        insertTitle(PRODUCER_URI, ContentData);
      }

    
  /**
   * Überträgt Daten in DB
   * @param PGMData
   */
  public void InsertData(ProducerData PGMData)
    {
      insertTitle(PRODUCER_URI, SetContentValues(PGMData));
    }

  public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData)
    {
      return BulkUpdate(PRODUCER_URI, ContentData);
    }


  public int DoBulkInsert(ContentValues[] ContentData)
    {
      return BulkInsert(PRODUCER_URI, ContentData);
    }
  
  public int DoBulkInsert(List<ContentValues> ContentData)
    {
      return BulkInsert(PRODUCER_URI, ContentData);
    }

    public void DoClearDatabase()
      {
        // Empties the table through the inherited helper, passing KEY_ROWID and 0 as the not-equal
        // condition.
        deleteTitleNotEqual(PRODUCER_URI, 0, KEY_ROWID);
      }

    public List<Integer> GetBackupItems()
      {
      List<Integer> AllData = new ArrayList<Integer>();
      int Position = 0;
      String[] SortTitle = {KEY_ROWID};


        Cursor DataCursor = getAllTitles(  PRODUCER_URI, SortTitle);

        if (DataCursor.moveToFirst())
          {
            do
              {
                AllData.add(DataCursor.getInt(Position));
               } while (DataCursor.moveToNext());
          }

        if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

        return AllData;
      }

    public ContentValues getContentValues(Scanner s)
      {
        ContentValues Values = new ContentValues();

        try
          {
            // Tokens are read in column order; if the Scanner runs out, the fields read so far are
            // returned with no error, e.g. a line holding only an identifier gives values with
            // KEY_PRODUCER alone.
            Values.put(KEY_PRODUCER, s.next());
            Values.put(KEY_NAME, s.next());
          }
        catch(NoSuchElementException e)
          {
            // Fehlende Felder werden ignoriert
          }
        return Values;
      }


  /**
 * Vorbereiten der Daten für die DB
 * @param PGMData
 * @return Values zum Schreiben in DB
 */
  public ContentValues SetContentValues(ProducerData PGMData)
    {
      ContentValues FileValues = new ContentValues();

      // The identifier is written in its formatted form with argument 14, which GetCursorData
      // parses back from the blob.
      FileValues.put(KEY_PRODUCER, PGMData.ProducerID.toFormatedString(14));
      FileValues.put(KEY_NAME, PGMData.Name);

      return FileValues;
    }

/**
 * Holt die Daten aus der Datenbank
 * @param DBCursor
 * @return Daten
 */
  private ProducerData GetCursorData(Cursor DBCursor)
    {
      ProducerData PGMData = new ProducerData();

      /* Daten holen */
      PGMData.DBRecNo = DBCursor.getInt(0);
      PGMData.ProducerID.fromFormatedString(DBCursor.getBlob(KEY_PRODUCER_ID));
      PGMData.Name = DBCursor.getString(KEY_NAME_ID);

      return PGMData;
    }

 
}
