/*
 * Stores and reads the cash register's journal memo rows through the content provider at
 * JMEMO_URI, each row written as ContentValues built by getContentData. A receipt is written as a
 * batch: StartJMemo or StartInfoJMemo opens it in the static JMemValues list, SaveJMemoData and
 * similar calls append content rows, and EndJMemo or EndInfoJMemo appends an end row and
 * bulk-inserts the whole list. Most text overloads of SaveJMemoTextData insert one row at once
 * instead of buffering it. The lookups filter by sequence number, row id, check id, or function
 * code and detail type, and GetJDataFromCursor turns each row into a JMemoData by column position.
 * JMemValues, IsJMemSaved and LastSeqNo are static, so every instance shares one open batch.
 */
package de.gartemex.android.cashreg.database.journal;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.JMemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.gui.JournalViewDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JMemo extends MyDBHelper
{
  /**
   * Row-role codes that getContentData stores in the jmemo_id column. They mark a row as the
   * start, content, end, single or info row of a batch, and GetJMemoEndRec filters on
   * ENDJMEMO_TYPE.
   */
  public static final int CONTENTJMEMO_TYPE = 9001;
  public static final int ENDJMEMO_TYPE = 9002;
  public static final int SINGLEJMEMO_TYPE = 9003;
  public static final int STARTJMEMO_TYPE = 9000;
  public static final int INFOJMEMO_TYPE = 9004;

  /**
   * Created lazily by getInstance.
   */
  private static JMemo JMemoInstance = null;
  /**
   * Sequence number of the last batch flushed by EndJMemo or EndInfoJMemo, or set again by
   * SaveSingleJMemoData.
   */
  public static EBCD LastSeqNo = new EBCD();

  /**
   * True once JMemValues has been bulk-inserted. The next Start call clears the list only while
   * this is true, so rows added by several Start calls with no End between them stay together in
   * one batch.
   */
  public static boolean IsJMemSaved = true;
  final Uri JMEMO_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jmemo");
  /**
   * Column names, used both as ContentValues keys when writing and in query filters and sort
   * orders.
   */
  private final String KEY_JMEMOID = "jmemo_id";
  private final String KEY_CHECKID = "check_id";
  private final String KEY_CHECKTYPE = "check_type";
  public final String KEY_CHECKNO = "check_no";
  private final String KEY_MCID = "mc_id";
  private final String KEY_CONSEQNO = "conseqno";
  private final String KEY_WEEKDAY = "weekday";
  private final String KEY_DATE = "date";
  private final String KEY_TIME = "time";
  private final String KEY_CURCLERK = "cur_clerk";
  private final String KEY_FUNCCODE = "funccode";
  private final String KEY_DTLTYPE = "dtltype";
  private final String KEY_RNDCODE = "randomcode";
  private final String KEY_ITEMNAME = "itemname";
  private final String KEY_PGM = "pgm";
  private final String KEY_STATUS = "status";
  private final String KEY_ENTRY = "entry";
  private final String KEY_QUANTITY = "quantity";
  private final String KEY_AMOUNT = "amount";
  private final String KEY_PRICE = "price";
  private final String KEY_PRCSFT = "prcsft";
  private final String KEY_DISCOUNT = "discount";
  private final String KEY_RATE = "rate";
  private final String KEY_LINKFUNC = "linkfunc";
  private final String KEY_LINKRANDOM = "linkrandom";
  private final String KEY_TRAINING = "training";
  private final String KEY_RCTCOUNTER = "rctcounter";
  private final String KEY_RCTNUMBER = "rctnumber";
  private final String KEY_ITEMLEVEL = "itemlvl";
  private final String KEY_DEPTLINK = "deptlink";
  private final String KEY_GROUPLINK = "grouplink";
  private final String KEY_SUBLINK = "sublink";
  private final String KEY_BONPOS = "bonpos";


  /**
   * Column positions read by GetJDataFromCursor, with position 0 being the row id. Rows are read
   * by position and not by name, so these values must follow the column order of the cursors that
   * the queries return.
   */
  private final int JMEMO_ID = 1;
  private final int CHECKID_ID = 2;
  private final int CHECKTYPE_ID = 3;
  private final int CHECKNO_ID = 4;
  private final int MCID_ID = 5;    // MCID
  private final int CONSEQNO_ID = 6;
  private final int DAYOFWEEK_ID = 7;
  private final int DATE_ID = 8;
  private final int TIME_ID = 9;
  private final int CURCLERK_ID = 10;
  private final int FUNCCODE_ID = 11;
  private final int DTLTYPE_ID = 12;
  private final int RNDCODE_ID = 13;
  private final int ITEMNAME_ID = 14;
  private final int PGM_ID = 15;
  private final int STATUS_ID = 16;
  private final int ENTRY_ID = 17;
  private final int QUANTITY_ID = 18;
  private final int AMOUNT_ID = 19;
  private final int PRICE_ID = 20;
  private final int PRCSFT_ID = 21;
  private final int DISCOUNT_ID = 22;
  private final int RATE_ID = 23;
  private final int LINKFUNC_ID = 24;
  private final int LINKRANDOM_ID = 25;
  private final int TRAINCLK_ID = 26;
  private final int RCTCOUNTER_ID = 27;
  private final int RCTNUMBER_ID = 28;
  private final int LEVEL_ID = 29;
  private final int DEPTLINK_ID = 30;
  private final int GROUPLINK_ID = 31;
  private final int SUBLINK_ID = 32;
  private final int BONPOS_ID = 33;

  /**
   * Rows waiting for the next bulk insert. The list is not emptied after an insert; the next Start
   * call clears it.
   */
  private static List<ContentValues> JMemValues = new ArrayList<ContentValues>();

  //---------------------------------------------------------------------------
  public static class JMemoData implements Serializable
  {
    private static final long serialVersionUID = 1L;

    /**
     * Row id, taken from cursor column 0.
     */
    public int DBRecNo;
    public int JMemoID;
    public int CheckID;
    public int CheckType;
    public EBCD CheckNo = new EBCD();
    public String MCID = new String();
    public EBCD SeqNo = new EBCD();
    public int DayOfWeek;

    public String Date = new String();
    public String Time = new String();
    public EBCD CurrentClerkNo = new EBCD();

    public int FunctionCode = 0;
    public int DtlType;
    public String RndCode = new String();
    public String ItemName = new String();

    public EBCD PGM = new EBCD();
    public EBCD Status = new EBCD();
    public EBCD Entry = new EBCD();
    public EBCD Quantity = new EBCD();
    public EBCD Amount = new EBCD();
    public EBCD Price = new EBCD();
    public int PrcSft;
    public EBCD Discount = new EBCD();
    public EBCD Rate = new EBCD();
    public int LinkCode = 0;
    public String LinkRandom = new String();
    public boolean IsTraining = false;

    public int ItemLevel;
    public int RctCounter;
    public EBCD RctNumber = new EBCD();
    public String DeptLink = new String();

    public String GroupLink = new String();
    public String SubLink = new String();
    /**
     * RctPGM, CustNo, TransNumber, TransTime, OrderChg and Signatur are never read from the
     * database. GetJDataFromCursor only sets OrderChg and CustNo to empty, so the other fields
     * keep their initial values, or earlier values on a reused object.
     */
    public EBCD RctPGM = new EBCD();

    public String CustNo = new String();
    public long TransNumber;
    public long TransTime;
    public String OrderChg = new String();
    public String Signatur = new String();
    public int BonPos;

    //------------------------------------
    public void Init()
    {
      // Resets every field to zero or empty. Lookups call it when no row matches, so a JMemoData
      // passed in by the caller does not keep values from an earlier read.
      DBRecNo = 0;
      JMemoID = 0;
      CheckID = 0;
      CheckType = 0;
      CheckNo.Clear();
      MCID = "";
      SeqNo.Clear();
      DayOfWeek = 0;
      Date = "";
      Time = "";
      CurrentClerkNo.Clear();
      FunctionCode = 0;
      DtlType = 0;
      RndCode = "";
      ItemName = "";
      PGM.Clear();
      Status.Clear();
      Entry.Clear();
      Quantity.Clear();
      Amount.Clear();
      Price.Clear();
      PrcSft = 0;
      Discount.Clear();
      Rate.Clear();
      LinkCode = 0;
      LinkRandom = "";
      IsTraining = false;
      ItemLevel = 0;
      RctCounter = 0;
      RctNumber.Clear();
      DeptLink = "";
      GroupLink = "";
      SubLink = "";
      RctPGM.Clear();
      CustNo = "";
      TransNumber = 0;
      TransTime = 0;
      OrderChg = "";
      Signatur = "";
      BonPos = 0;
    }

    //------------------------------------------------------------
    public EDetailReg CopyDtl(EDetailReg Dtl)
    {
      // Copies only the detail-level fields into the given EDetailReg and returns that same
      // object. Index fields such as SeqNo, Date, CheckNo, and the GroupLink and SubLink strings,
      // are not copied.
      Dtl.FunctionCode = FunctionCode;
      Dtl.DtlType = DtlType;
      Dtl.RndCode = RndCode;
      Dtl.ItemName = ItemName;
      Dtl.PGM.SetEBCD(PGM);
      Dtl.Status.SetStatus(Status);
      Dtl.Entry.SetEBCD(Entry);
      Dtl.Quantity.SetEBCD(Quantity);
      Dtl.Amount.SetEBCD(Amount);
      Dtl.Price.SetEBCD(Price);
      Dtl.PriceSft = PrcSft;
      Dtl.Discount.SetEBCD(Discount);
      Dtl.Rate.SetEBCD(Rate);
      Dtl.ItemLevel = ItemLevel;
      Dtl.LinkFuncCode = LinkCode;
      Dtl.LinkRndCode = LinkRandom;
      Dtl.DepartmenLink = DeptLink;
      Dtl.BonPos = BonPos;
      return Dtl;
    }
  }

  //-----------------------------------------------------
  public static synchronized JMemo getInstance()
  {
    // Synchronized so that callers racing on the first call still get a single shared instance.
    if (JMemoInstance == null)
    {
      JMemoInstance = new JMemo();
    }

    return JMemoInstance;
  }

  //-----------------------------------------------------
  public JMemo()
  {
    super();
    // Uses the main activity's context for the content resolver calls that go through DBContext.
    DBContext = MainActivity.getMainContext();
  }

  //-----------------------------------------------------
  public JMemo(Context MyContext)
  {
    super();
    // Lets the caller choose the context that is used for DBContext.
    DBContext = MyContext;
  }

  //------------------------------------------------------------
  // Probes for newer columns and upgrades the database when a query on them fails
  public void CheckAndCreateDB()
  {
    // Queries the sublink column only as a probe. If the query throws SQLException, the provider
    // is fetched as a local JMemProvider and CreateNewDatabase(101, 0) is called on it.
    String[] ONLY_PGM = {KEY_SUBLINK};
    Cursor DataCursor = null;

    try
    {
      DataCursor = GetSortetString(JMEMO_URI, ONLY_PGM, KEY_JMEMOID, null, true);
    } catch (SQLException e)
    {
      LogCat.LogError("JMemo CheckAndCreateDB ");

      ContentResolver resolver = DBContext.getContentResolver();
      ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
      JMemProvider SysProvider = ((JMemProvider) client.getLocalContentProvider());
      SysProvider.CreateNewDatabase(101, 0);
      client.release();
    }

    if (DataCursor != null) DataCursor.close();

    // Second probe, for the bonpos column, which calls CreateNewDatabase(101, 1) on failure. It
    // runs after the sublink probe, so both upgrades can happen in one call.
    String[] BonPos = {KEY_BONPOS};
    try
    {
      DataCursor = GetSortetString(JMEMO_URI, BonPos, KEY_JMEMOID, null, true);
    } catch (SQLException e)
    {
      LogCat.LogError("JMemo CheckAndCreateDB ");

      ContentResolver resolver = DBContext.getContentResolver();
      ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
      JMemProvider SysProvider = ((JMemProvider) client.getLocalContentProvider());
      SysProvider.CreateNewDatabase(101, 1);
      client.release();
    }

    if (DataCursor != null) DataCursor.close();
  }

  //------------------------------------------------------------
  public int SaveJMemoTextData(String Text)
  {
    EIndexReg IndexData = new EIndexReg();
    EDetailReg DetailData = new EDetailReg();
    StringBuffer NewText = new StringBuffer();

    // When HasSwissLicence is set and the clerk type is 3, nothing is written and 0 is returned.
    // Every write method here starts with the same guard.
    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return 0;

    NewText.append(Text);
    // Text passes through JournalViewDisplay.ConvertDataString, and its PrintString becomes the
    // stored item name.
    DetailData.ItemName = new JournalViewDisplay().ConvertDataString(NewText).PrintString.toString();
    DetailData.DtlType = DTLTYPE.TEXT_TYPE;
    // The index starts as a copy of the current register index, then gets a fresh sequence number
    // from SysPGM, check id 0, the current date and time, and the clerk PGM's SecretNo as the
    // open, last and current clerk number. Each text row is therefore stored under its own
    // sequence number. This overload takes its time from GetCurrentTime, while the other overloads
    // use GetCurrentTimewWithSecond.
    IndexData.Copy(CurrentReg.getInstance().GetCurrentIndex());
    IndexData.SeqNo.SetEBCD(new SysPGM().GetSeqNo());

    IndexData.CheckID = 0;
    IndexData.OpenDate = IndexData.Date = new ClockLib().GetCurrentDate();
    IndexData.OpenTime = IndexData.Time = new ClockLib().GetCurrentTime();
    IndexData.DayOfWeek = IndexData.OpenDayOfWeek = new ClockLib().GetDayOfTheWeek();
    IndexData.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.OpenCt = 1;
    IndexData.OpenMCID = MainActivity.SysPGMData.EcrName;
    IndexData.OpenSeqNo.SetEBCD(IndexData.SeqNo);
    IndexData.MCID = MainActivity.SysPGMData.EcrName;
    // Inserted at once, outside any batch. The return value is the last path segment of the
    // inserted row's Uri, parsed as an int; a Uri ending in 57 returns 57.
    Uri result = DBContext.getContentResolver().insert(JMEMO_URI, getContentData(CONTENTJMEMO_TYPE, IndexData, DetailData));

    return Integer.valueOf(result.getLastPathSegment());
  }

  //------------------------------------------------------------
  public int SaveJMemoTextData(OutString Text)
  {
    EIndexReg IndexData = new EIndexReg();
    EDetailReg DetailData = new EDetailReg();
    int StartEntry = 0;

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return StartEntry;

    DetailData.DtlType = DTLTYPE.TEXT_TYPE;
    IndexData.Copy(CurrentReg.getInstance().GetCurrentIndex());
    IndexData.SeqNo.SetEBCD(new SysPGM().GetSeqNo());

    IndexData.CheckID = 0;
    IndexData.OpenDate = IndexData.Date = new ClockLib().GetCurrentDate();
    IndexData.OpenTime = IndexData.Time = new ClockLib().GetCurrentTimewWithSecond();
    IndexData.DayOfWeek = IndexData.OpenDayOfWeek = new ClockLib().GetDayOfTheWeek();
    IndexData.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.OpenCt = 1;
    IndexData.OpenMCID = MainActivity.SysPGMData.EcrName;
    IndexData.OpenSeqNo.SetEBCD(IndexData.SeqNo);
    IndexData.MCID = MainActivity.SysPGMData.EcrName;

    // Writes one row per used line, with lines counted from 1. Every row shares the same index and
    // so the same sequence number, and only ItemName changes on the reused detail.
    for (int Line = 1; Line <= Text.GetUsedLines(); ++Line)
    {
      StringBuffer NewText = new StringBuffer();

      NewText.append(Text.GetString(Line));
      DetailData.ItemName = new JournalViewDisplay().ConvertDataString(NewText).PrintString.toString();

      Uri result = DBContext.getContentResolver().insert(JMEMO_URI, getContentData(CONTENTJMEMO_TYPE, IndexData, DetailData));
      // Only the first line's row id is returned. When the text has no used lines, nothing is
      // inserted and 0 is returned.
      if (Line == 1) StartEntry = Integer.valueOf(result.getLastPathSegment());
    }

    return StartEntry;
  }

  //------------------------------------------------------------
  public int SaveJMemoTextData(StringBuffer Text)
  {
    EIndexReg IndexData = new EIndexReg();
    EDetailReg DetailData = new EDetailReg();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return 0;

    // The buffer is converted directly, with no copy made first.
    DetailData.ItemName = new JournalViewDisplay().ConvertDataString(Text).PrintString.toString();
    DetailData.DtlType = DTLTYPE.TEXT_TYPE;
    IndexData.Copy(CurrentReg.getInstance().GetCurrentIndex());
    IndexData.SeqNo.SetEBCD(new SysPGM().GetSeqNo());

    IndexData.CheckID = 0;
    IndexData.OpenDate = IndexData.Date = new ClockLib().GetCurrentDate();
    IndexData.OpenTime = IndexData.Time = new ClockLib().GetCurrentTimewWithSecond();
    IndexData.DayOfWeek = IndexData.OpenDayOfWeek = new ClockLib().GetDayOfTheWeek();
    IndexData.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
    IndexData.OpenCt = 1;
    IndexData.OpenMCID = MainActivity.SysPGMData.EcrName;
    IndexData.OpenSeqNo.SetEBCD(IndexData.SeqNo);
    IndexData.MCID = MainActivity.SysPGMData.EcrName;

    Uri result = DBContext.getContentResolver().insert(JMEMO_URI, getContentData(CONTENTJMEMO_TYPE, IndexData, DetailData));

    return Integer.valueOf(result.getLastPathSegment());
  }

  //------------------------------------------------------------
  public int SaveJMemoTextData(String Text, EIndexReg Index)
  {
    EDetailReg DetailData = new EDetailReg();
    StringBuffer NewText = new StringBuffer();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return 0;

    NewText.append(Text);
    DetailData.ItemName = new JournalViewDisplay().ConvertDataString(NewText).PrintString.toString();
    DetailData.DtlType = DTLTYPE.TEXT_TYPE;
    // Buffers the row under the caller's index instead of inserting it, so it is written only by
    // the next EndJMemo or EndInfoJMemo. The return value is the list size, not a row id: after
    // StartJMemo and this call it is 2.
    JMemValues.add(getContentData(CONTENTJMEMO_TYPE, Index, DetailData));

    return JMemValues.size();
  }

  //------------------------------------------------------------
  public void StartJMemo(EIndexReg IndexData)
  {
    EDetailReg DetailData = new EDetailReg();
    EIndexReg Index = new EIndexReg();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // The customer display gets the index before anything is buffered.
    ExternalCustDisplay.getInstance().SendVideoData(IndexData);
    Index.Copy(IndexData);
    // The start row carries the check name. Its time is refreshed, but its date is kept from the
    // index.
    DetailData.ItemName = IndexData.CheckName;
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();

    // When RegStatus reports status 1048576, the current clerk number is copied into LastClerkNo,
    // which getContentData writes to cur_clerk, and the row gets manager status.
    if (RegStatus.getInstance().IsStatus(1048576))
    {
      Index.LastClerkNo.SetEBCD(IndexData.CurrentClerkNo);
      DetailData.Status.SetManagerSTS();
    }

    // Drops the already-flushed rows of the previous batch. An unflushed batch is kept and
    // extended.
    if (IsJMemSaved) JMemValues.clear();
    JMemValues.add(getContentData(STARTJMEMO_TYPE, Index, DetailData));
    IsJMemSaved = false;
  }

  //------------------------------------------------------------
  public void SaveSingleJMemoData(EIndexReg IndexData, EDetailReg DetailData)
  {
    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Only the single row uses this copy, which has the current date and time. StartJMemo and
    // EndJMemo get the caller's IndexData, so EndJMemo also overwrites the caller's
    // CurrentClerkNo.
    EIndexReg Index = new EIndexReg();
    Index.Copy(IndexData);
    Index.Date = new ClockLib().GetCurrentDate();
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();

    // Start, single row and end are bulk-inserted together by EndJMemo as one three-row batch,
    // unless an open batch was already pending.
    StartJMemo(IndexData);
    JMemValues.add(getContentData(SINGLEJMEMO_TYPE, Index, DetailData));
    EndJMemo(IndexData);

    LastSeqNo.SetEBCD(Index.SeqNo);
  }

  //------------------------------------------------------------
  public void SaveAllSingleJMemoData(EIndexReg IndexData, EDetailReg DetailData)
  {
    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Unlike SaveSingleJMemoData, the copy is passed to Start and End, so the caller's index is
    // not changed, and the middle row is written with the content type.
    EIndexReg Index = new EIndexReg();
    Index.Copy(IndexData);
    Index.Date = new ClockLib().GetCurrentDate();
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();

    StartJMemo(Index);
    JMemValues.add(getContentData(CONTENTJMEMO_TYPE, Index, DetailData));
    EndJMemo(Index);

    // Cloud copy only when the cloud connection setting is above 0 and not 4. It is passed the
    // original IndexData.
    if (GeneralSysPGM.getInstance().GetCloudConnection() > 0)
    {
      if (GeneralSysPGM.getInstance().GetCloudConnection() != 4) new JMemCopy().SaveCloudData(IndexData);
    }

    // Runs after EndJMemo has inserted the batch, so JMemCopy and SendOwnJMemData are called with
    // its sequence number and check id once the rows are stored.
    new JMemCopy().SaveData(Index.SeqNo, Index.CheckID);
    CurrentReg.getInstance().SendOwnJMemData(Index.SeqNo);
  }

  //------------------------------------------------------------
  public void SaveJMemoData(EIndexReg IndexData, EDetailReg DetailData)
  {
    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Sends the detail to the customer display, buffers it with the current date and time, and
    // adds it to the TSE item list.
    ExternalCustDisplay.getInstance().SendVideoData(DetailData);
    EIndexReg Index = new EIndexReg();
    Index.Copy(IndexData);
    Index.Date = new ClockLib().GetCurrentDate();
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();

    // Only buffered. Call this between a Start and an End call; a row added while IsJMemSaved is
    // true is discarded by the next Start call's clear.
    JMemValues.add(getContentData(CONTENTJMEMO_TYPE, Index, DetailData));
    MainDisplay.AddTSEItem(DetailData);
  }

  //------------------------------------------------------------
  public void EndJMemo(EIndexReg IndexData)
  {
    EDetailReg DetailData = new EDetailReg();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Changes the caller's index: LastClerkNo is copied into CurrentClerkNo.
    IndexData.CurrentClerkNo.SetEBCD(IndexData.LastClerkNo);

    DetailData.ItemName = IndexData.CheckName;
    EIndexReg Index = new EIndexReg();
    Index.Copy(IndexData);
    Index.Date = new ClockLib().GetCurrentDate();
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();
    // The end row carries the check name and the index status.
    DetailData.Status.SetStatus(IndexData.Status.GetStatus());
    JMemValues.add(getContentData(ENDJMEMO_TYPE, Index, DetailData));

    // One bulk insert writes the start row, all buffered rows and this end row. The list is then
    // marked as flushed, and its sequence number is kept in LastSeqNo.
    BulkInsert(JMEMO_URI, JMemValues);
    IsJMemSaved = true;
    LastSeqNo.SetEBCD(Index.SeqNo);
  }

  //------------------------------------------------------------
  public void StartInfoJMemo(EIndexReg IndexData)
  {
    EDetailReg DetailData = new EDetailReg();
    EIndexReg Index = new EIndexReg();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Same steps as StartJMemo, except that the opening row is written with INFOJMEMO_TYPE.
    ExternalCustDisplay.getInstance().SendVideoData(IndexData);
    Index.Copy(IndexData);
    DetailData.ItemName = IndexData.CheckName;
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();

    if (RegStatus.getInstance().IsStatus(1048576))
    {
      Index.LastClerkNo.SetEBCD(IndexData.CurrentClerkNo);
      DetailData.Status.SetManagerSTS();
    }

    if (IsJMemSaved) JMemValues.clear();

    JMemValues.add(getContentData(INFOJMEMO_TYPE, Index, DetailData));
    IsJMemSaved = false;
  }

  //------------------------------------------------------------
  public void EndInfoJMemo(EIndexReg IndexData)
  {
    EDetailReg DetailData = new EDetailReg();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Same as EndJMemo. Info batches also close with an ENDJMEMO_TYPE row, so GetJMemoEndRec finds
    // them too.
    IndexData.CurrentClerkNo.SetEBCD(IndexData.LastClerkNo);

    DetailData.ItemName = IndexData.CheckName;
    EIndexReg Index = new EIndexReg();
    Index.Copy(IndexData);
    Index.Date = new ClockLib().GetCurrentDate();
    Index.Time = new ClockLib().GetCurrentTimewWithSecond();
    DetailData.Status.SetStatus(IndexData.Status.GetStatus());
    JMemValues.add(getContentData(ENDJMEMO_TYPE, Index, DetailData));

    BulkInsert(JMEMO_URI, JMemValues);
    IsJMemSaved = true;
    LastSeqNo.SetEBCD(Index.SeqNo);
  }

  //------------------------------------------------------------
  public void SaveJMemoAllInfoData(EDetailReg DetailData)
  {
    EIndexReg IndexData = new EIndexReg();

    if ((MainActivity.HasSwissLicence) && (CurrentClerk.getInstance().GetClerkType() == 3)) return;

    // Builds the index through CurrentReg.MakeRestoreIndex from the clerk's interrupt number. It
    // then writes a three-row info batch: start, one content row and end.
    CurrentReg.getInstance().MakeRestoreIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), IndexData);
    StartInfoJMemo(IndexData);
    JMemValues.add(getContentData(CONTENTJMEMO_TYPE, IndexData, DetailData));
    EndInfoJMemo(IndexData);
  }

  //-----------------------------------------------------------------------------
  public JMemoData GetJMemoDataFromSeqNo(EBCD SeqNo, JMemoData JData)
  {
    // The sequence number is formatted to width 6, as getContentData stores it. Only the first
    // matching row is read into JData.
    Cursor DataCursor = SearchStringTitle(JMEMO_URI, SeqNo.toString(6), KEY_CONSEQNO, null, false);

    if (DataCursor.moveToFirst())
    {
      JData = GetJDataFromCursor(JData, DataCursor);
    }
    else JData.Init();

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JData;
  }

  //-----------------------------------------------------------------------------
  public List<JMemoData> GetJMemoDataFromSeqNo(EBCD SeqNo)
  {
    List<JMemoData> JMemData = new ArrayList<JMemoData>();

    // Returns every row stored under the sequence number, for example a whole batch, or an empty
    // list when none match.
    Cursor DataCursor = SearchStringTitle(JMEMO_URI, SeqNo.toString(6), KEY_CONSEQNO, null, false);

    if (DataCursor.moveToFirst())
    {
      do
      {
        JMemoData JData = new JMemoData();
        JMemData.add(GetJDataFromCursor(JData, DataCursor));
      } while (DataCursor.moveToNext());
    }

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JMemData;
  }

  //-----------------------------------------------------------------------------
  public List<JMemoData> GetJMemoDataFromSeqNo(EBCD SeqNo, int CheckID)
  {
    List<JMemoData> JMemData = new ArrayList<JMemoData>();

    // Same as the one-argument version, but the rows must also match the check_id column.
    Cursor DataCursor = SearchStringIntTitle(JMEMO_URI, SeqNo.toString(6), KEY_CONSEQNO, CheckID, KEY_CHECKID, null);

    if (DataCursor.moveToFirst())
    {
      do
      {
        JMemoData JData = new JMemoData();
        JMemData.add(GetJDataFromCursor(JData, DataCursor));
      } while (DataCursor.moveToNext());
    }

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JMemData;
  }

  //-----------------------------------------------------------------------------
  public boolean IsSeqNoExist(EBCD SeqNo)
  {
    boolean SeqNoExist = false;

    // True as soon as any row carries this sequence number.
    Cursor DataCursor = SearchStringTitle(JMEMO_URI, SeqNo.toString(6), KEY_CONSEQNO, null, false);

    if (DataCursor.moveToFirst()) SeqNoExist = true;

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return SeqNoExist;
  }

  //---------------------------------------------------------------------------
  public JMemoData GetJMemoEndRec(EBCD SeqNo)
  {
    // Looks for the row with this sequence number whose jmemo_id is ENDJMEMO_TYPE, which is the
    // end row of that batch. The result is always a new object.
    Cursor DataCursor = SearchStringIntTitle(JMEMO_URI, SeqNo.toString(6), KEY_CONSEQNO, ENDJMEMO_TYPE, KEY_JMEMOID, null);

    JMemoData JData = new JMemoData();
    if (DataCursor.moveToFirst())
    {
      JData = GetJDataFromCursor(JData, DataCursor);
    }
    else JData.Init();

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JData;
  }

  //---------------------------------------------------------------------------
  public JMemoData GetJMemoDataRec(int RecNo, JMemoData JData)
  {
    // Reads by row id through getTitle, into the caller's object, which is cleared when there is
    // no match.
    Cursor DataCursor = getTitle(JMEMO_URI, RecNo);

    if (DataCursor.moveToFirst())
    {
      JData = GetJDataFromCursor(JData, DataCursor);
    }
    else JData.Init();

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JData;
  }

  //-----------------------------------------------------------------------------
  public JMemoData GetJMemoDataRec(int RecNo)
  {
    // Same lookup as the two-argument version, but into a new object.
    Cursor DataCursor = getTitle(JMEMO_URI, RecNo);
    JMemoData JMemData = new JMemoData();

    if (DataCursor.moveToFirst())
    {
      JMemData = GetJDataFromCursor(JMemData, DataCursor);
    }
    else JMemData.Init();

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JMemData;
  }

  //------------------------------------------------------------------------------------------------
  public List<JMemoData> GetJMemByCheckID(int CheckID)
  {
    List<JMemoData> JMemData = new ArrayList<JMemoData>();

    // Returns every row whose check_id matches.
    Cursor DataCursor = getTitleByRecID(JMEMO_URI, CheckID, KEY_CHECKID);

    if (DataCursor.moveToFirst())
    {
      do
      {
        JMemoData JData = new JMemoData();
        JMemData.add(GetJDataFromCursor(JData, DataCursor));
      } while (DataCursor.moveToNext());
    }

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return JMemData;
  }

  //-----------------------------------------------------------------------------
  public List<JMemoData> GetDataByFCandType(int FuncCode, int DtlType)
  {
    List<JMemoData> ItemData = new ArrayList<JMemoData>();
    // Matches function code and detail type and leaves out rows written with the training flag
    // set.
    String where = KEY_FUNCCODE + " =? AND " + KEY_DTLTYPE + " =?  AND " + KEY_TRAINING + " == 0 ";
    String[] whereArgs = new String[]{String.valueOf(FuncCode), String.valueOf(DtlType)};

    // Date and time are compared as the stored text, earliest first.
    StringBuffer OrderBy = new StringBuffer();
    OrderBy.append(KEY_DATE);
    OrderBy.append(" ASC, ");
    OrderBy.append(KEY_TIME);
    OrderBy.append(" ASC ");

    // Queries through the main activity's resolver, not DBContext, and maps rows with the shared
    // instance.
    Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(JMEMO_URI, null, where, whereArgs, OrderBy.toString());

    if (DataCursor.moveToFirst())
    {
      do
      {
        JMemoData PGMData = new JMemoData();
        ItemData.add(getInstance().GetJDataFromCursor(PGMData, DataCursor));
      } while (DataCursor.moveToNext());
    }

    if ((DataCursor != null) || (DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return ItemData;
  }

  //-------------------------------------------------------
  public void ClearDB()
  {
    // Passes 0 and jmemo_id to deleteTitleNotEqual. ClearDataBase, by contrast, passes no
    // selection at all.
    deleteTitleNotEqual(JMEMO_URI, 0, KEY_JMEMOID);
  }

  //---------------------------------------------------------------------------
  public void ClearDataBase()
  {
    DBContext.getContentResolver().delete(JMEMO_URI, null, null);
  }

  //---------------------------------------------------------------------------
  public List<Integer> GetBackupItems()
  {
    List<Integer> AllData = new ArrayList<Integer>();

    // Returns the row ids in ascending order.
    String[] SortTitle = {KEY_ROWID};
    Cursor DataCursor = GetSortetTitle(JMEMO_URI, SortTitle, KEY_ROWID, null, true);

    if (DataCursor.moveToFirst())
    {
      do
      {
        AllData.add(DataCursor.getInt(0));
      } while (DataCursor.moveToNext());
    }

    if ((DataCursor != null) || (!DataCursor.isClosed()))
    {
      DataCursor.close();
    }

    return AllData;
  }

  //-----------------------------------------------------------------------------

  public ContentValues getContentData(int JMemoID, EIndexReg IndexData, EDetailReg DetailData)
  {
    ContentValues ContentData = new ContentValues();

    // The JMemoID argument is the row-role code, not a record id.
    ContentData.put(KEY_JMEMOID, JMemoID);
    ContentData.put(KEY_CHECKID, IndexData.CheckID);
    // The check_type column gets OpenCt, and GetJDataFromCursor reads it back into CheckType.
    ContentData.put(KEY_CHECKTYPE, IndexData.OpenCt);
    ContentData.put(KEY_CHECKNO, IndexData.CheckNo.toString(12));
    ContentData.put(KEY_MCID, IndexData.MCID.toString());
    // The fixed width of 6 is what the sequence-number lookups rely on when they format their
    // search value the same way.
    ContentData.put(KEY_CONSEQNO, IndexData.SeqNo.toString(6));
    ContentData.put(KEY_WEEKDAY, IndexData.DayOfWeek);

    // This detail type carries its own date and time
    if (DetailData.DtlType == DTLTYPE.PREORDER_TYPE)
    {
      // Dots in the detail's date become dashes, so a dotted date string is stored dash-separated.
      ContentData.put(KEY_DATE, DetailData.Date.replace('.', '-'));
      ContentData.put(KEY_TIME, DetailData.Time.toString());
    }
    else
    {
      ContentData.put(KEY_DATE, IndexData.Date.toString());
      ContentData.put(KEY_TIME, IndexData.Time.toString());
    }

    // The cur_clerk column holds LastClerkNo, formatted to width 8.
    ContentData.put(KEY_CURCLERK, IndexData.LastClerkNo.toString(8));
    ContentData.put(KEY_TRAINING, IndexData.IsTrainingClerk);
    ContentData.put(KEY_RCTCOUNTER, IndexData.RctCounter);
    ContentData.put(KEY_RCTNUMBER, IndexData.RctNumber.toFormatedString(8));

    ContentData.put(KEY_FUNCCODE, DetailData.FunctionCode);
    ContentData.put(KEY_DTLTYPE, DetailData.DtlType);
    ContentData.put(KEY_RNDCODE, DetailData.RndCode.toString());
    ContentData.put(KEY_ITEMNAME, DetailData.ItemName.toString());

    // EBCD values are stored as formatted strings of width 20 or 21, and are read back as blobs
    // through fromFormatedString.
    ContentData.put(KEY_PGM, DetailData.PGM.toFormatedString(20));
    ContentData.put(KEY_STATUS, DetailData.Status.GetStatus().toFormatedString(20));
    ContentData.put(KEY_ENTRY, DetailData.Entry.toFormatedString(21));
    ContentData.put(KEY_QUANTITY, DetailData.Quantity.toFormatedString(21));
    ContentData.put(KEY_AMOUNT, DetailData.Amount.toFormatedString(21));

    ContentData.put(KEY_PRICE, DetailData.Price.toFormatedString(21));
    ContentData.put(KEY_PRCSFT, DetailData.PriceSft);
    ContentData.put(KEY_DISCOUNT, DetailData.Discount.toFormatedString(21));
    ContentData.put(KEY_LINKFUNC, DetailData.LinkFuncCode);
    ContentData.put(KEY_LINKRANDOM, DetailData.LinkRndCode);

    ContentData.put(KEY_RATE, DetailData.Rate.toFormatedString(21));
    ContentData.put(KEY_ITEMLEVEL, DetailData.ItemLevel);
    // For department rows with an empty department link, the group link is stored in its place.
    if (DetailData.DtlType == DTLTYPE.DEPARTMENT_TYPE)
    {
      if (DetailData.DepartmenLink.isEmpty())
      {
        ContentData.put(KEY_DEPTLINK, DetailData.GroupLink);
      }
      else
      {
        ContentData.put(KEY_DEPTLINK, DetailData.DepartmenLink);
      }
    }
    else
    {
      ContentData.put(KEY_DEPTLINK, DetailData.DepartmenLink);
    }

    ContentData.put(KEY_GROUPLINK, DetailData.GroupLink);
    ContentData.put(KEY_SUBLINK, DetailData.SubdeptLink);


    // For a detail whose FunctionCode and DtlType are both 0, the pgm value put above is replaced
    // by IndexData.CheckType, because a second put with the same key overwrites the first.
    if ((DetailData.FunctionCode == 0) && (DetailData.DtlType == 0))
    {
      ContentData.put(KEY_PGM, IndexData.CheckType);
    }
    ContentData.put(KEY_BONPOS, DetailData.BonPos);

    return ContentData;
  }

  //-----------------------------------------------------------------------------
  public JMemoData GetJDataFromCursor(JMemoData JData, Cursor JMemCursor)
  {
    // Reads every column by position from the column-index fields, so it depends on their order.
    JData.DBRecNo = JMemCursor.getInt(0);      // rowid
    JData.JMemoID = JMemCursor.getInt(JMEMO_ID);
    JData.CheckID = JMemCursor.getInt(CHECKID_ID);
    JData.CheckType = JMemCursor.getInt(CHECKTYPE_ID);

    JData.CheckNo.fromFormatedString(JMemCursor.getBlob(CHECKNO_ID));
    JData.MCID = JMemCursor.getString(MCID_ID);
    JData.SeqNo.fromFormatedString(JMemCursor.getBlob(CONSEQNO_ID));
    JData.DayOfWeek = JMemCursor.getInt(DAYOFWEEK_ID);

    JData.Date = JMemCursor.getString(DATE_ID);
    JData.Time = JMemCursor.getString(TIME_ID);
    JData.CurrentClerkNo.fromFormatedString(JMemCursor.getBlob(CURCLERK_ID));
    // Any positive training value counts as training; 0 or a negative value does not.
    int TrainClerk = JMemCursor.getInt(TRAINCLK_ID);
    if (TrainClerk <= 0)
    {
      JData.IsTraining = false;
    }
    else
    {
      JData.IsTraining = true;
    }

    JData.FunctionCode = JMemCursor.getInt(FUNCCODE_ID);
    JData.DtlType = JMemCursor.getInt(DTLTYPE_ID);
    JData.RndCode = JMemCursor.getString(RNDCODE_ID);
    JData.ItemName = JMemCursor.getString(ITEMNAME_ID);

    JData.PGM.fromFormatedString(JMemCursor.getBlob(PGM_ID));
    JData.Status.fromFormatedString(JMemCursor.getBlob(STATUS_ID));
    JData.Entry.fromFormatedString(JMemCursor.getBlob(ENTRY_ID));
    JData.Quantity.fromFormatedString(JMemCursor.getBlob(QUANTITY_ID));
    JData.Amount.fromFormatedString(JMemCursor.getBlob(AMOUNT_ID));
    JData.Price.fromFormatedString(JMemCursor.getBlob(PRICE_ID));

    JData.PrcSft = JMemCursor.getInt(PRCSFT_ID);
    JData.Discount.fromFormatedString(JMemCursor.getBlob(DISCOUNT_ID));

    JData.LinkCode = JMemCursor.getInt(LINKFUNC_ID);
    JData.LinkRandom = JMemCursor.getString(LINKRANDOM_ID);
    JData.Rate.fromFormatedString(JMemCursor.getBlob(RATE_ID));

    JData.ItemLevel = JMemCursor.getInt(LEVEL_ID);
    JData.RctCounter = JMemCursor.getInt(RCTCOUNTER_ID);
    JData.RctNumber.fromFormatedString(JMemCursor.getBlob(RCTNUMBER_ID));

    JData.DeptLink = JMemCursor.getString(DEPTLINK_ID);

    // These fields have no column and are blanked on every read.
    JData.OrderChg = "";
    JData.CustNo = "";

    // Older databases may lack these columns
    try
    {
      // If one of these reads throws, the fields not yet read keep whatever values JData already
      // held.
      JData.GroupLink = JMemCursor.getString(GROUPLINK_ID);
      JData.SubLink = JMemCursor.getString(SUBLINK_ID);
      JData.BonPos = JMemCursor.getInt(BONPOS_ID);
    } catch (Exception e)
    {
    }

    return JData;
  }
}
