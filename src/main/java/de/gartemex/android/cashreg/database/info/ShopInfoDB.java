/*
 * Keeps info texts keyed by a clerk or personnel number in the shopinfo table of the info-system
 * provider, each with an EBCD program value that IsInfoExist reads as a time. Lookups use either
 * inherited search helpers or LIKE queries sent straight to the ContentResolver, and each lookup
 * re-checks a row's key with EBCD.Compare, so SQL only narrows the candidates. Rows become
 * ShopInfoData through GetCursorData; IsClerkInfoExist and IsShopInfoExist also copy their hit
 * into the static ShopPGMData, which callers read after a true result. CheckExistingDB creates the
 * database when a probe query fails.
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
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ShopInfoDB extends MyDBHelper
{
  final Uri SHOPINFO_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.infosystemprovider"), "shopinfo");

/** Key's für Datenbank **/
  public final String KEY_PERSNO = "clerk";
  public final String KEY_PGM = "pgm";
  public final String KEY_TEXT = "infotext";

  
  /**
   * Static, so all instances share it; IsClerkInfoExist, IsShopInfoExist and anything calling Init
   * or SetData on it overwrite its content.
   */
  public static ShopInfoData ShopPGMData = new ShopInfoData();

  
/* Index für die Spalten */  
  private final int KEY_PERSNO_IDNO = 1;
  private final int KEY_PGM_IDNO = 2;
  /**
   * Cursor positions: 0 holds the record number, then clerk key, program value and text; the
   * lookups below read the key at position 1 directly.
   */
  private final int KEY_TEXT_IDNO = 3;


  /**
   * Init sets InfoText to a single space, not empty; neither Init nor SetData touches DBRecNo, so
   * a SetData copy keeps the target's own record number.
   */
  public static final class ShopInfoData
    {
      public int DBRecNo = 0;
      public EBCD PersonalNo = new EBCD();
      public EBCD PGM = new EBCD();
      public String InfoText = new String();


      public void Init()
        {
          PersonalNo.Clear();
          PGM.Clear();
          InfoText = " ";
        }
      
      public void SetData(ShopInfoData Src)
        {
          PersonalNo.SetEBCD(Src.PersonalNo);
          PGM.SetEBCD(Src.PGM);
          InfoText = Src.InfoText;
        }
    }

  
  
  public ShopInfoDB()
    {
      DBContext = MainActivity.getMainContext();
    }

  public ShopInfoDB(Context DBContext)
    {
      this.DBContext = DBContext;
    }
  
/** Prüfen ob die Datenbank existiert
 * Erstellen wenn notwendig
 */
  public void CheckExistingDB()
    {
     String[] ONLY_PGM = {KEY_PERSNO};
     Cursor DataCursor = null;

      try
        {
          DataCursor = GetSortetString(SHOPINFO_URI, ONLY_PGM, KEY_PERSNO, null, true);
        }
      catch(SQLException e)
        {
          // When the probe throws, the provider's local instance creates the database with
          // argument 101; the cast needs the provider in this process, and the client is released
          // afterwards.
          ContentProviderClient provider = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.infosystemprovider");
          ((InfoSystemProvider)(provider.getLocalContentProvider())).CreateNewDatabase(101);
          provider.release();
        }

      if( DataCursor != null ) DataCursor.close();
    }

  
  
  /**
   * Methode zum Holen der Daten mittels Record-Nr
   * @param DBRecNo Datensatznummer
   * @return Daten
   */
  public ShopInfoData GetInfoDataByRecNo(int DBRecNo )
    {
    // A record number with no row yields a fresh ShopInfoData with DBRecNo 0, never null.
    ShopInfoData NewData = new ShopInfoData();

      /* Cursor holen */
      Cursor DataCursor = getTitle(  SHOPINFO_URI, DBRecNo);
      if (DataCursor.moveToFirst())
        {
          NewData = GetCursorData(DataCursor);
        }

      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return NewData;
    }

  
  /** Sucht alle Daten von ClerkNo und gibt diese zurück
   * @param ClerkNo Clerkaufrag
   * @return Datenliste
   */
  public List<ShopInfoData> GetShopInfoByClerkNo(EBCD ClerkNo)
    {
    List<ShopInfoData> AllInfo =  new ArrayList<ShopInfoData>();
    EBCD PersNo;

      // The key is formatted with argument 4 for the search, and only rows whose parsed key
      // compares equal to ClerkNo are kept; GetShopInfoByPersNo and GetShopInfoByDallasKey work
      // the same way with 8 and 14.
      Cursor DataCursor = SearchStringTitle(SHOPINFO_URI, ClerkNo.toFormatedString(4), KEY_PERSNO, null, false);
      if(DataCursor.moveToFirst())
        {
          do
            {
              PersNo = new EBCD();
              PersNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));

              if(PersNo.Compare(ClerkNo))
                {
                  AllInfo.add(GetCursorData(DataCursor));
                }

             } while (DataCursor.moveToNext());
        }
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return AllInfo;
    }


  /** Prüft ob für PersNo Info hinterlegt ist und gibt diese zurück
   * @param ClerkNo Pin Nr des Clerk's
   * @return Datenliste
   */
  public List<ShopInfoData> GetShopInfoByPersNo(EBCD ClerkNo)
    {
    List<ShopInfoData> AllInfo =  new ArrayList<ShopInfoData>();
    EBCD PersNo;

      // Argument 8 matches the format SetContentValues writes, so keys stored from ShopInfoData
      // are searched in their stored form.
      Cursor DataCursor = SearchStringTitle(SHOPINFO_URI, ClerkNo.toFormatedString(8), KEY_PERSNO, null, false);
      if(DataCursor.moveToFirst())
        {
          do
            {
              PersNo = new EBCD();
              PersNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));

              if(PersNo.Compare(ClerkNo))
                {
                  AllInfo.add(GetCursorData(DataCursor));
                }
             } while (DataCursor.moveToNext());
        }
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return AllInfo;
    }


  /** Prüft ob für Dallaskey Info hinterlegt ist und gibt diese zurück
   * @param ClerkNo  Dallaskey des Clerks
   * @return Datenliste
   */
  public List<ShopInfoData> GetShopInfoByDallasKey(EBCD ClerkNo)
    {
    List<ShopInfoData> AllInfo =  new ArrayList<ShopInfoData>();
    EBCD PersNo;

      Cursor DataCursor = SearchStringTitle(SHOPINFO_URI, ClerkNo.toFormatedString(14), KEY_PERSNO, null, false);
      if(DataCursor.moveToFirst())
        {
          do
            {
              PersNo = new EBCD();
              PersNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));

              if(PersNo.Compare(ClerkNo))
                {
                  AllInfo.add(GetCursorData(DataCursor));
                }

             } while (DataCursor.moveToNext());
        }
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return AllInfo;
    }

  /** Sucht nur nach ClerkID und gibt diese zurück
   * @param ClerkID Clerkaufrag
   * @return Datenliste
   */
  public List<ShopInfoData> GetShopInfoByAll(EBCD ClerkID)
    {
     List<ShopInfoData> AllInfo =  new ArrayList<ShopInfoData>();

      // Both patterns carry % on each side, so any row whose key contains the 6- or 8-formatted
      // text is a candidate; rows that only contain it within a longer key are then dropped by
      // Compare.
      String q = KEY_PERSNO+" LIKE ? OR "+KEY_PERSNO+" LIKE ? ";
      String[] SelArgs = { "%"+ClerkID.toFormatedString(6)+"%", "%"+ClerkID.toFormatedString(8)+"%"};

      EBCD PersNo;
      // A null projection returns every column, which keeps the fixed positions valid for
      // GetCursorData.
      Cursor DataCursor = DBContext.getContentResolver().query(SHOPINFO_URI, null, q, SelArgs, null);
      if(DataCursor.moveToFirst())
        {
          do
            {
              PersNo = new EBCD();
              PersNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));

              if(PersNo.Compare(ClerkID))
                {
                  AllInfo.add(GetCursorData(DataCursor));
                }
             } while (DataCursor.moveToNext());
        }
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return AllInfo;
    }


  

  /** Sucht nach Info die hinterlegt wurde
   * @param ClerkID Clerk ID
   * @param PersNo PIN Nr
   * @return true wenn gefunden
   */
  public boolean IsInfoExist(EBCD ClerkID, EBCD PersNo)
    {
     boolean IsExist = false;
     EBCD ClerkNo;
     EBCD ShopNo =  new EBCD(99999999);
     boolean IsInTime = false;
     
      String q = KEY_PERSNO+" LIKE ? or "+KEY_PERSNO+" LIKE ? or "+KEY_PERSNO+" LIKE ? " ;
      // A pattern with a leading % and no trailing % is a suffix match: candidates end with the
      // key ShopNo also holds, the 6-formatted ClerkID or the 8-formatted PersNo.
      String[] SelArgs = { "%"+"99999999", "%"+ClerkID.toFormatedString(6), "%"+PersNo.toFormatedString(8)};

      /*  Clerk suchen */
      Cursor DataCursor = DBContext.getContentResolver().query(SHOPINFO_URI, null, q, SelArgs, null);
      if(DataCursor.moveToFirst())
        {
          do
            {
              ClerkNo = new EBCD();
              ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));

              if(ClerkNo.Compare(ClerkID) || ClerkNo.Compare(ShopNo) || ClerkNo.Compare(PersNo)) // Ist was gefunden?
                {
                  if(!IsInTime)     // TimerInfo schon ausgewertet ?, Ja = dann kann nur noch MasterInfo gefunden werden sonst wird OK nicht hier ausgewertet
                    {
                      EBCD Time = new EBCD();
                      Time.fromFormatedString(DataCursor.getBlob(KEY_PGM_IDNO));        // Holt Endezeit
                      Time.ShiftRigth(4);                                               // Tag auf 0 setzen
                      // IsGreaterOrSame lets a current time equal to the shifted value count as
                      // reached, and a zero value always passes.
                      if(Time.IsZero() || new ClockLib().GetTimeInBCD().IsGreaterOrSame(Time))   // Wenn Zeit erreicht oder Endezeit 0
                        {                                                              // dann kann Hinweis angezeigt werden
                          IsExist = true;
                          break;
                        }
                    // Starts a run of matches: following matching rows are skipped until a
                    // non-matching row clears the flag, e.g. a match whose time lies ahead
                    // followed directly by a match whose time has passed still gives false.
                    IsInTime = true;

                    }
                }
              else IsInTime = false;

             } while (DataCursor.moveToNext());
        }
      
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return IsExist;
    }

  
  /** Sucht nach Info die hinterlegt wurde
   * @param ClerkID Clerk ID
   * @param PersNo PIN Nr
   * @return true wenn gefunden
   */
  public boolean IsClerkInfoExist(EBCD ClerkID, EBCD PersNo)
    {
     boolean IsExist = false;
     EBCD ClerkNo;

      String q = KEY_PERSNO+" LIKE ? or "+KEY_PERSNO+" LIKE ? " ;
      // Only suffix matches on ClerkID and PersNo; unlike IsInfoExist there is no shop-wide key
      // and no time check.
      String[] SelArgs = { "%"+ClerkID.toFormatedString(6), "%"+PersNo.toFormatedString(8)};

      /*  Clerk suchen */
      Cursor DataCursor = DBContext.getContentResolver().query(SHOPINFO_URI, null, q, SelArgs, null);
      if(DataCursor.moveToFirst())
        {
          do
            {
              ClerkNo = new EBCD();
              ClerkNo.fromFormatedString(DataCursor.getBlob(KEY_PERSNO_IDNO));

              if(ClerkNo.Compare(ClerkID) || ClerkNo.Compare(PersNo)) // Ist was gefunden?
                {
                  // The first row passing Compare is copied into ShopPGMData and ends the loop;
                  // each rejected row before it resets ShopPGMData with Init, and an empty result
                  // leaves ShopPGMData as it was.
                  ShopPGMData.SetData(GetCursorData(DataCursor));
                  IsExist = true;
                  break;
                }
              else ShopPGMData.Init();


             } while (DataCursor.moveToNext());
        }
      
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return IsExist;
    }
  
  
  /** Sucht nach Shopinfo die hinterlegt wurde
   * @return true wenn gefunden
   */
  public boolean IsShopInfoExist()
    {
     boolean IsExist = false;

      String q = KEY_PERSNO+" LIKE ? " ;
      String[] SelArgs = { "%"+"99999999"};

      /*  Clerk suchen */
      Cursor DataCursor = DBContext.getContentResolver().query(SHOPINFO_URI, null, q, SelArgs, null);
      // Only the first candidate is taken and it is not re-checked with Compare; with no row
      // ShopPGMData keeps its earlier content.
      if(DataCursor.moveToFirst())
        {
          ShopPGMData.SetData(GetCursorData(DataCursor));
          IsExist = true;
        }

      
      if(DataCursor != null ||!DataCursor.isClosed()) DataCursor.close();

      return IsExist;
    }

  

/** Löscht Daten aus DB
 * @param PersNo Clerkaufrag
 */
  public int DeleteData(EBCD PersNo)
    {
      String where = KEY_PERSNO+" LIKE ?";
      // Removes each row whose key ends with the 8-formatted PersNo and returns the row count
      // reported by the ContentResolver.
      String[] whereArgs = {"%"+PersNo.toFormatedString(8)};
      return DBContext.getContentResolver().delete(SHOPINFO_URI, where, whereArgs);
    }

  public void DeleteData(int DBRecNo)
    {
      deleteTitle(SHOPINFO_URI, DBRecNo);
    }
  
/** 
 * Löscht gegebene Daten aus DB
 * @param PGMData
 */
  public void DeleteData(ShopInfoData PGMData)
    {
      deleteTitle(SHOPINFO_URI, PGMData.DBRecNo);
    }

/**
 * Überträgt Daten in DB
 * @param DBRecNo Datensatznummer
 * @param ContentData
 */
  public void UpDateData(int DBRecNo, ContentValues ContentData)
    {
      updateTitle(SHOPINFO_URI, DBRecNo, ContentData);
    }

  /**
   * Überträgt Daten in DB
   * @param ContentData
   */
    public void InsertData(ContentValues ContentData)
      {
        insertTitle(SHOPINFO_URI, ContentData);
      }

    
  /**
   * Überträgt Daten in DB
   * @param PGMData
   */
  public void InsertData(ShopInfoData PGMData)
    {
      insertTitle(SHOPINFO_URI, SetContentValues(PGMData));
    }

  public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData)
    {
      return BulkUpdate(SHOPINFO_URI, ContentData);
    }


  public int DoBulkInsert(ContentValues[] ContentData)
    {
      return BulkInsert(SHOPINFO_URI, ContentData);
    }
  
  public int DoBulkInsert(List<ContentValues> ContentData)
    {
      return BulkInsert(SHOPINFO_URI, ContentData);
    }

    public void DoClearDatabase()
      {
        // Empties the table through the inherited helper, passing KEY_ROWID and 0 as the not-equal
        // condition.
        deleteTitleNotEqual(SHOPINFO_URI, 0, KEY_ROWID);
      }

    public List<Integer> GetBackupItems()
      {
      List<Integer> AllData = new ArrayList<Integer>();
      int Position = 0;
      String[] SortTitle = {KEY_ROWID};


        Cursor DataCursor = getAllTitles(  SHOPINFO_URI, SortTitle);

        if (DataCursor.moveToFirst())
          {
            do
              {
                // Collects column 0 of each row in cursor order; an empty table gives an empty
                // list.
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
            // Tokens are taken in column order; on a short line the fields read so far are kept,
            // an error is logged and the partial values still go to the caller.
            Values.put(KEY_PERSNO, s.next());
            Values.put(KEY_PGM, s.next());
            Values.put(KEY_TEXT, s.next());
          }
        catch(NoSuchElementException e)
          {
            LogCat.LogError("Scanner EMailDB");
          }
        return Values;
      }


  /**
 * Vorbereiten der Daten für die DB
 * @param PGMData
 * @return Values zum Schreiben in DB
 */
  public ContentValues SetContentValues(ShopInfoData PGMData)
    {
      ContentValues FileValues = new ContentValues();

      // The key is written with argument 8, the same one GetShopInfoByPersNo and DeleteData(EBCD)
      // search with, and the program value with 20.
      FileValues.put(KEY_PERSNO, PGMData.PersonalNo.toFormatedString(8));
      FileValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
      FileValues.put(KEY_TEXT, PGMData.InfoText);

      return FileValues;
    }

/**
 * Holt die Daten aus der Datenbank
 * @param DBCursor
 * @return Daten
 */
  private ShopInfoData GetCursorData(Cursor DBCursor)
    {
      ShopInfoData PGMData = new ShopInfoData();

      /* Daten holen */
      PGMData.DBRecNo = DBCursor.getInt(0);
      PGMData.PersonalNo.fromFormatedString(DBCursor.getBlob(KEY_PERSNO_IDNO));
      PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
      // A null text becomes an empty string and stored text is trimmed, so surrounding spaces
      // never reach callers.
      PGMData.InfoText = DBCursor.isNull(KEY_TEXT_IDNO) ? "" : DBCursor.getString(KEY_TEXT_IDNO).trim();

      return PGMData;
    }

 
}
