/*
 * Runs cash-register reports and, after a Z run, clears the totals behind them. An entry (EBCD)
 * gives the report number in digits 1 to 3, the period flag in digit 4, the Z flag in digit 6 and
 * a copy flag in bit 5. StartReportMode checks the entry, backs up the report and posts
 * _StartReportMode to the handler queue, which prints through the matching report class. Z results
 * reach the static PrintReportResult handler, which calls ClearReport to reset the sales
 * databases, write the clear record to the journal and move the register table status on. The
 * static CurUsedRepNo is set by a Z start and reset by the handler, so the same Z report cannot
 * start twice before its result has been handled.
 */
package de.gartemex.android.cashreg.Report;

import android.os.Handler;
import android.os.Message;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.License.LicenseManager;
import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.MixMatchSalesDB;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.sales.SubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.sales.VMPFileDB;
import de.gartemex.android.cashreg.database.sales.VoidSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriCurrencySalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriFreeFuncDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriItemSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriMixMatchSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriPledgeSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriShopSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriSubDeptSalesDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriVoidSalesDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.JMemoBackup;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.TSEBackup;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.CustTrack;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.LicenceControl;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.BatchReportKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.StockEntryKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

public class ReportMode
{
/**
 * Values for the entry's digit 6 and for the mode passed to the report classes and RepCounterDB;
 * only a nonzero digit 6 sends StartReportMode down the Z path of counter, backup, broadcast and
 * register table save.
 */
final static public int X_MODE = 0;
final static public int Z_MODE = 1;

//Rep.No.
final static public int Z_MODE_OFF = 9000;
final static public int Z_MODE_ON = 9001;
final static public int Z_MODE_CLEAR = 9010;

/**
 * Report numbers, compared with digits 1 to 3 of an entry in _StartReportMode and ClearReport; a
 * number with no case in _StartReportMode only clears the keypad and guidance.
 */
final static public int FINANCIAL = 1;
final static public int FREEFUNCTION = 2;
final static public int SUBDEPTSALES = 3;
final static public int ITEMSALES = 4;
final static public int DEPTSALES = 5;
final static public int GROUPSALES = 6;
final static public int CLERKSALES = 7;

/**
 * JOURNAL and PGMJOURNAL are compared as three digits to choose the journal print message, and as
 * digits 1 to 2 to skip the counter, backup and broadcast block in StartReportMode.
 */
final static public int JOURNAL = 20;
final static public int PGMJOURNAL = 21;
final static public int TSEJOURNAL = 22;

final static public int OPENCHECK = 25;
final static public int OPENCHECK_BY_CLERK = 26;
final static public int NEW_VOUCHER = 27;
final static public int REDEEMED_VOUCHER = 28;
final static public int EXPIRED_VOUCHER = 29;

final static public int ORDERENTRY = 52;
final static public int RETOURENTRY = 53;
final static public int INVENTORY = 54;

final static public int MIXMATCH = 41;
final static public int CUSTGROUP = 42;
final static public int CURRENCY = 49;


final static public int CUSTOMER = 37;
final static public int PLEDGESALES = 78;
final static public int VMP_SALES = 80;

final static public int MNYDECLARATION = 34;
final static public int VOIDREASON = 82;

/**
 * Detail reports numbered CUSTOMER (37) plus 100, 200 or 300; ClearReport clears the matching
 * customer track index for each, and StartReportMode always forces PREORDERDTLS into X mode.
 */
final static public int PREORDERDTLS = 237;
final static public int CUSTOMERDTLS = 337;
final static public int INVOICEDTLS = 137;

final static public int TIMEATTENDANCE = 13;

final static public int FIRSTLASTSALE = 90;
final static public int NOT_FOUND_PLU = 76;

final static public int CHECKBYTIME = 2007;
final static public int CHECKBYAMTREPORT = 2008;
final static public int ITEMBYDEPTREPORT = 2001;
final static public int ITEMBYGROUPREPORT = 2002;
final static public int ITEMTOPQUANTITY = 2003;
final static public int ITEMTOPAMOUNT = 2004;
final static public int ITEMBYTIME = 2005;
final static public int TIMEBYITEM = 2006;
final static public int DAYBYHOUR = 2009;
final static public int RCPO_REPORT = 2010;


final static public int AllCLERKSALES = 17;

final static public int GTREPORT = 800;

final static public int SHOPREPORT = 18;
/**
 * In Z mode DAILYREPORT skips the counter and backup block in StartReportMode, and ClearReport
 * treats it as a combined clear of financial, free function, department and clerk totals.
 */
final static public int DAILYREPORT = 999;
final static public int BATCHREPORT = 998;

/**
 * StartReportMode never treats STARTBELEG as Z mode, whatever digit 6 holds, and ClearReport has
 * an empty case for it.
 */
final static public int STARTBELEG = 888;
final static public int ITEMSTOCK = 64;

/**
 * Period variants, each its base report number plus 1000, e.g. PERIFINANCIAL 1001 = FINANCIAL 1 +
 * 1000 and PERIDAILYREPORT 1999 = 999 + 1000.
 */
final static public int PERIFINANCIAL = 1001;
final static public int PERIFREEFUNCTION = 1002;
final static public int PERISUBDEPTSALES = 1003;
final static public int PERIITEMSALES = 1004;
final static public int PERIDEPTSALES = 1005;
final static public int PERIGROUPSALES = 1006;
final static public int PERICLERKSALES = 1007;
final static public int PERISHOPREPORT = 1018;

final static public int PERITIMEATTENDANCE = 1013;

final static public int PERIAllCLERKSALES = 1017;
final static public int PERIDAILYREPORT = 1999;
final static public int PERIGTREPORT = 1800;
final static public int PERIMIXMATCH = 1041;
final static public int PERICURRENCY = 1049;
final static public int PERIPLEDGESALES = 1078;
final static public int PERIVOIDREASON = 1082;

/**
 * JOURNALCLEAR (120) is JOURNAL plus 100 and is also the key under which every journal clear
 * records its time in RepCounterDB, whether it comes from JOURNAL, JOURNALCLEAR, a financial or a
 * daily clear.
 */
final static public int COPYJOURNAL = 1020;
final static public int JOURNALCLEAR = 120;
final static public int SHORTJOURNAL = 2020;

/**
 * Reset to false and then set from bit 5 on each call of StartReportMode(EBCD), so a copy flag
 * never carries over from an earlier interactive run.
 */
static public boolean IsReportCopy = false;

/**
 * Department link filter for the ITEMSTOCK clear: an empty or all-space value clears the whole
 * item stock database, any other value clears only entries with that link.
 */
static public String StockDeptLink = "";

/**
 * Created when the class is loaded, so it is bound to the looper of the thread that loads it;
 * interactive, unprinted and network results all come back through this one handler.
 */
static public Handler PrintReportResult = new PrintReportResult();


/**
  This function returns an error number. Zero is No Error
**/
public int StartReportMode(EBCD Entry)
{
  // Cleared first so that bit 5, read further down, is the only source of the copy flag for this
  // run.
  IsReportCopy = false;

  //Pre-order details only in X mode
  if (Entry.GetDigitData(1, 3) == PREORDERDTLS)
    Entry.SetDigitData(6, 1, X_MODE);
  //Temp licence: no Z mode
  if (CashnessActivity.HasTempLicence())
    Entry.SetDigitData(6, 1, X_MODE);
  //Open checks by clerk only in X mode
  if (Entry.GetDigitData(1, 3) == OPENCHECK_BY_CLERK)
    Entry.SetDigitData(6, 1, X_MODE);

  // Taken after the forced X-mode rules above so they win; STARTBELEG counts as X mode here even
  // with digit 6 set.
  boolean IsZMode = Entry.IsDigitData(6, 1) && Entry.GetDigitData(1, 3) != STARTBELEG;

  //Training clerks may not run reports
  if (CurrentClerk.getInstance().IsClerkTraining()&&!MainActivity.HasSwissLicence)
    return 37;

  //Journals show their own wait message
  if (Entry.GetDigitData(1, 3) == JOURNAL || Entry.GetDigitData(1, 3) == PGMJOURNAL)
    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_PRINT, MainActivity.getMainContext(), MainActivity.getMainLayout());
  else
    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());

  // Blocks the calling thread, polling every 100 ms, until CalDetailFile ends its calculation, so
  // the backup and report below start only after it; an interrupt is only logged and the wait goes
  // on.
  while (CalDetailFile.IsDuringCalculation())
  {
    try
    { Thread.sleep(100L); }
    catch (Exception ex)
    { ex.printStackTrace(); }
  }

  // When digits 1 to 2 read 1, the lock box is asked for status 1 and the current clerk's drawer
  // is opened before any backup.
  if (Entry.GetDigitData(1, 2) == 1)
  {
    LoxBox.getInstance().AskForBoxStatus(1);
    ECRDrawer DrawerDriver = new ECRDrawer();
    DrawerDriver.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
  }

  if (Entry.GetBitData(5, 1))
    IsReportCopy = true;

  //Report Type Jmemo: No Buffer
  if (Entry.GetDigitData(1, 2) != JOURNAL && Entry.GetDigitData(1, 2) != PGMJOURNAL)
  {
    //Same report already running in Z mode
    if (CurUsedRepNo == Entry.GetDigitData(1, 3) && IsZMode)
    {
      // Returns success without starting anything; CurUsedRepNo is reset by PrintReportResult or
      // by a failed backup in the other StartReportMode, so the same Z report stays blocked until
      // then.
      Guidance.getInstance().ClearGuidanceMSGBox();
      return 0;
    }
    else
    {
      // Daily and open-check reports skip the counter, backup and broadcast here; all other
      // non-journal Z reports take this path.
      if (IsZMode && Entry.GetDigitData(1, 3) != DAILYREPORT &&
               Entry.GetDigitData(1, 3) != OPENCHECK && Entry.GetDigitData(1, 3) != OPENCHECK_BY_CLERK)
      {
        //Increase before Backup
        RepCounterDB CounterDB = new RepCounterDB();
        // The counter is raised only around ExecuteBackup and lowered right after, whatever the
        // backup returned, so it is higher only while the backup runs and ends where it started.
        CounterDB.IncReportCounter(Entry.GetDigitData(1, 3), IsZMode? Z_MODE : X_MODE, Entry.IsDigitData(4, 1));

        ReportBackup Backup = new ReportBackup();
        final int ErrNo = Backup.ExecuteBackup(Entry.GetDigitData(1, 3), Entry.IsDigitData(4, 1), false);
        CounterDB.DecReportCounter(Entry.GetDigitData(1, 3), IsZMode? Z_MODE : X_MODE, Entry.IsDigitData(4, 1));
        // A failed backup ends the run before CurUsedRepNo is set, so the same report can be
        // retried at once.
        if (ErrNo != 0)
        {
          Guidance.getInstance().ClearGuidanceMSGBox();
          return ErrNo;
        }

        // Marks this report as running; the guard above refuses the same number in Z mode until
        // the marker is reset.
        CurUsedRepNo = Entry.GetDigitData(1, 3);
        if (IsZMode)
        {
          // Only slot 0 is filled, with the path of the backup just written; the receiver gets the
          // whole nine-slot array.
          String[] ReportPath = new String[9];
          ReportPath[0] = ReportBackup.LastFilePath;

          // The broadcast is skipped only for the financial report while the financial journal
          // clear is set; every other report, and the financial one without that setting, is
          // broadcast here.
          if (!GeneralSysPGM.getInstance().IsFinJournalClear() ||
            Entry.GetDigitData(1, 3) != FINANCIAL)
          {
            Message msg = new Message();
            msg.obj = ReportPath;
            MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
          }
        }
      } //Block
    } //End of IsZMode
  } //Journal

  // Copies the keypad entry before ClearTenkeyData below empties it; the journal reports use the
  // copy as their start point.
  final EBCD StartPoint = new EBCD(MainActivity.KeyPad.GetEntry());

  final boolean z = IsZMode;
  // new Handler() binds to the calling thread's looper, so the posted report runs only after this
  // method has returned, after the keypad clear and register table change below.
  Handler mHandler = new Handler();
  mHandler.postDelayed(() ->
  {
    // The wait message stays open for a Z run with journal clear set and for PGMJOURNAL;
    // _StartReportMode clears it for Z runs only when this flag is true.
    boolean IsMsgClear = true;
    if(z && GeneralSysPGM.getInstance().IsFinJournalClear())
      IsMsgClear = false;
    if (Entry.GetDigitData(1, 3) == PGMJOURNAL)
      IsMsgClear = false;

    // Passes DontCut false, head and footer true, the copied StartPoint and the period flag from
    // digit 4.
    _StartReportMode(Entry, StartPoint, false, true, true, IsMsgClear, Entry.IsDigitData(4, 1));
  }, 10L);

  MainActivity.KeyPad.ClearTenkeyData(true);

  // Returns an error already pending in ErrorNo; the posted report still runs.
  if (ErrorNo.getInstance().GetError() != 0)
    return ErrorNo.getInstance().GetError();

  // In Z mode the current register table is saved and the next status set to 606, before the
  // posted report runs.
  if (IsZMode)
  {
    RegTable.SaveCurrentRegTable();
    RegTable.SetNextRegStatus(606);
  }

  return 0;
}

/**
  Report number currently processed in Z mode.
**/
private static int CurUsedRepNo = 0;


/**
  This function backs up a report requested over the network and posts the result.
**/
public void StartNetReportMode(EBCD Entry)
{
  LogCat.LogDebug("StartNetReportMode " + Entry.GetDigitData(1, 4));

  // Sent as the message object; digit 20 set to 1 tells PrintReportResult not to broadcast the
  // backup path when it clears.
  EBCD MSG = new EBCD();

  ReportBackup Backup = new ReportBackup();
  // Backup only, no print: the error number is sent as both what and arg2, so PrintReportResult
  // clears the report only on 0 and shows ERR_Z_REPORTCLEAR otherwise.
  final int ErrNo = Backup.ExecuteBackup(Entry.GetDigitData(1, 3), Entry.IsDigitData(4, 1), false);
  MSG.SetDigitData(20, 1, 1); //To make identify for Report Save on other reporter

  // arg1 carries digits 1 to 4 of the entry, which hold both the report number and the period
  // digit that ClearReport reads.
  PrintReportResult.sendMessage(PrintReportResult.obtainMessage(ErrNo, Entry.GetDigitData(1, 4), ErrNo, MSG));
  MainActivity.KeyPad.ClearTenkeyData(true);
}

/**
  This function starts the creation of a report.
**/
public int StartReportMode(EBCD Entry, boolean DontPrint, boolean DontSave, boolean DontCut, boolean PrintHead, boolean PrintFooter)
{
  // An empty entry, or one whose first two digits are 0, counts as no report and returns 0 with no
  // side effect.
  if (Entry.IsZero())
    return 0;

  if (Entry.GetDigitData(1, 2) == 0)
    return 0;

  LogCat.LogDebug("StartReportMode " + Entry.GetDigitData(1, 4));

  //No Journal and No Save
  if (Entry.GetDigitData(1, 2) != JOURNAL && !DontSave)
  {
    ReportBackup Backup = new ReportBackup();
    final int ErrNo = Backup.ExecuteBackup(Entry.GetDigitData(1, 3), Entry.IsDigitData(4, 1), false);
    if (ErrNo != 0)
    {
      // Resets the running marker so the report can be started again after a failed backup.
      CurUsedRepNo = 0;
      return ErrNo;
    }
  }

  //Without printing, only the financial Z report goes on, on PAX hardware or with EFT protocol 2
  if (DontPrint)
  {
    // By operator precedence this reads A || B || (!Pax && EFT != 2): the run stops here unless
    // the report is FINANCIAL, digit 6 is exactly 1 and the hardware is PAX or the EFT protocol is
    // 2.
    if (Entry.GetDigitData(1, 3) != FINANCIAL || Entry.GetDigitData(6, 1) != 1 || !ModelSupport.getInstance().IsPaxHardware() &&
        GeneralSysPGM.getInstance().GetEFTProtocoll() != 2)
    {
      // For a Z entry the result is posted with what and arg2 0 and the entry itself as object, so
      // PrintReportResult goes straight to ClearReport with no print; the entry's digit 20 decides
      // whether the backup path is broadcast.
      if (Entry.IsDigitData(6, 1))
      {
        PrintReportResult.sendMessage(PrintReportResult.obtainMessage(0, Entry.GetDigitData(1, 4), 0,Entry));
      }
      MainActivity.KeyPad.ClearTenkeyData(true);
      return 0;
    }
  }

  Handler mHandler = new Handler();
  mHandler.postDelayed(() ->
  {
    // Here the start point is a new empty EBCD, not the keypad entry used by the interactive
    // start.
    final EBCD StartPoint = new EBCD();

    boolean IsPeriode = Entry.IsDigitData(4, 1);

    // DoClearGuide is false, so _StartReportMode clears the guidance only for X-mode entries.
    _StartReportMode(Entry, StartPoint, DontCut, PrintHead, PrintFooter, false, IsPeriode);
  }, 10L);

  MainActivity.KeyPad.ClearTenkeyData(true);

  if (ErrorNo.getInstance().GetError() != 0)
    return ErrorNo.getInstance().GetError();

  return 0;
}

/**
  This function runs the report selected by the entry.
**/
public void _StartReportMode(EBCD Entry, final EBCD StartPoint, boolean DontCut, boolean PrintHead, boolean PrintFooter, boolean DoClearGuide, boolean IsPeriod)
{
  // Each case builds a report object and passes the mode from digit 6, mostly with the cut, head,
  // footer and period flags; the open-check, VMP and not-found-PLU reports take no period flag and
  // STARTBELEG takes no argument.
  final int ReportNo = Entry.GetDigitData(1, 3);
  switch (ReportNo)
  {
    case FINANCIAL:
    {
      FinReport FinReport = new FinReport();
      FinReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case FREEFUNCTION:
    {
      FreeReport FreeReport = new FreeReport();
      FreeReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case SUBDEPTSALES:
    {
      SubDeptReport SubReport = new SubDeptReport();
      SubReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case ITEMSALES:
    {
      PLUReport ItemReport = new PLUReport();
      ItemReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case DEPTSALES:
    {
      DeptReport DeptReport = new DeptReport();
      DeptReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case GROUPSALES:
    {
      GroupReport GroupReport = new GroupReport();
      GroupReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case CLERKSALES:
    {
      ClerkReport ClerkReport = new ClerkReport();
      // Unlike AllCLERKSALES, this case passes the current clerk's SecretNo and none of the cut,
      // head or footer flags.
      ClerkReport.StartReport(Entry.GetDigitData(6, 1), ClerkKey.getClerkPGM().SecretNo, IsPeriod);
    }
    break;

    case TIMEATTENDANCE:
    {
      TimeAttendanceReport TimeReport = new TimeAttendanceReport();
      TimeReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case SHOPREPORT:
    {
      ShopReport ShopReport = new ShopReport();
      ShopReport.StartReport(Entry.GetDigitData(6, 1), IsPeriod);
    }
    break;

    case INVENTORY:
    {
      InventoryReport InvR = new InventoryReport();
      InvR.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case DAILYREPORT:
    {
      new DailyReport().StartReport(Entry.GetDigitData(6, 1), IsPeriod);
      // Keeps the guidance open for a Z daily report by dropping DoClearGuide; an X-mode daily
      // report is still cleared below.
      DoClearGuide = false;
    }
    break;

    case JOURNALCLEAR:
    case JOURNAL:
    {
      JMemoReport JMemReport = new JMemoReport();
      // JOURNALCLEAR only clears and JOURNAL prints from StartPoint; both then record the time
      // under JOURNALCLEAR, in either mode.
      if (Entry.GetDigitData(1, 3) == JOURNALCLEAR)
        JMemReport.OnlyClear();
      else
        JMemReport.StartReport(Entry.GetDigitData(6, 1), StartPoint);

      //to record the Clear Time
      new RepCounterDB().SetLastReportTime(JOURNALCLEAR, false);
    }
    break;

    case PGMJOURNAL:
    {
      PGMJMemoReport PGMMemReport = new PGMJMemoReport();
      // StartPoint is passed for both start arguments of this report.
      PGMMemReport.StartReport(Entry.GetDigitData(6, 1), StartPoint, StartPoint);
    }
    break;

    case AllCLERKSALES:
    {
      ClerkReport AllClerkReport = new ClerkReport();
      AllClerkReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case MIXMATCH:
      new MixMatchReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    break;

    case CUSTGROUP:
      new CustGroupReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    break;

    case CURRENCY:
      new CurrencyReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    break;

    case CUSTOMER:
      new CustomerReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    break;

    case PLEDGESALES:
      new PledgeSalesReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    break;

    case VMP_SALES:
      new VMPSalesReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter);
      break;

    case MNYDECLARATION:
      new MnyDecReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    break;

    case STARTBELEG:
      new StartBelegReport().StartReport();
    break;

    case ITEMSTOCK:
    {
      StockReport Report = new StockReport();
      Report.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case VOIDREASON:
    {
      VoidReport Report = new VoidReport();
      Report.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }

    break;

    case OPENCHECK: 
    {
      OpenCheckReport AllChkReport = new OpenCheckReport();
      AllChkReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter);
    }
    break;

    case OPENCHECK_BY_CLERK:
    {
      OpenCheckReport ClerkChkReport = new OpenCheckReport();
      ClerkChkReport.StartClerkCheckReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter);
    }
    break;

    case NEW_VOUCHER: 
    case REDEEMED_VOUCHER:
    case EXPIRED_VOUCHER:
    {
      VoucherReport ChkReport = new VoucherReport();
      // The three voucher reports share one class and get the report number to tell them apart.
      ChkReport.StartReport(Entry.GetDigitData(1, 3), Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case ORDERENTRY:
    {
      OrderEntryReport OrdReport = new OrderEntryReport();
      OrdReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case RETOURENTRY: 
    {
      RetoureEntryReport RetReport = new RetoureEntryReport();
      RetReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case PREORDERDTLS: 
    {
      PreOrderReport PreReport = new PreOrderReport();
      PreReport.StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter, IsPeriod);
    }
    break;

    case NOT_FOUND_PLU:
      new NFPReport().StartReport(Entry.GetDigitData(6, 1), DontCut, PrintHead, PrintFooter);
     break;

    default:
    {
      //clear entries and guidence
      MainActivity.KeyPad.ClearTenkeyData(true);
      // Returns before the guidance and error handling below, so a pending ErrorNo is not shown
      // for an unknown report number.
      Guidance.getInstance().ClearGuidanceMSGBox();
      return;
    }
  } //End case

  // Guidance is cleared when asked or when digit 6 is 0 (X mode); a Z run otherwise leaves it
  // open, and PrintReportResult clears it when its result arrives.
  if ((DoClearGuide||!Entry.IsDigitData(6, 1)))
  {
    Guidance.getInstance().ClearGuidanceMSGBox();
  }

  // Shows any error the report class left in ErrorNo.
  if (ErrorNo.getInstance().GetError() != 0)
    MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
}

/**
 * Resets the totals behind a finished Z report chosen by digits 1 to 3 of ReportNo, with digit 4
 * picking the period databases where a case has them. ClearParameter is written to the journal by
 * each case's report class that has Write2JMemo, and DoSendPath false suppresses the broadcast of
 * the last backup path.
 */
static public void ClearReport(final EBCD ReportNo, final EBCD ClearParameter, boolean DoSendPath)
{
  LogCat.LogDebug("ClearReport " + ReportNo.GetInt());

  // Clerk, batch and daily reports are left out here; the daily case records the times of its four
  // parts itself.
  if (ReportNo.GetDigitData(1, 3) != CLERKSALES && ReportNo.GetDigitData(1, 3) != BATCHREPORT && ReportNo.GetDigitData(1, 3) != DAILYREPORT)
    new RepCounterDB().SetLastReportTime(ReportNo.GetDigitData(1, 3), ReportNo.IsDigitData(4, 1));
   
  if (DoSendPath)
  {
    // Broadcasts the last backup file path in slot 0, as the interactive Z start does.
    String[] ReportPath = new String[9];
    ReportPath[0] = ReportBackup.LastFilePath;
    Message msg = new Message();
    msg.obj = ReportPath;
    MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
  }
 
  // Set before any case runs, including a number that falls to default.
  CurrentReg.getInstance().GetCurrentIndex().Status.SetNoNumEntry();

  switch (ReportNo.GetDigitData(1, 3))
  {
    case BATCHREPORT:
      new BatchReportKey().ClearSumRegister();
    break;

    case DAILYREPORT:
    {
      // Financial totals are cleared in both modes; digit 4 then picks the period or current free
      // function, department and clerk databases.
      new FinancialDB().ClearSumRegister(ReportNo.IsDigitData(4, 1));

      RepCounterDB CounterDB = new RepCounterDB();
      boolean IsPeriode = ReportNo.IsDigitData(4, 1);
      if (ReportNo.IsDigitData(4, 1))
      {
        new PeriFreeFuncDB().ClearSumRegister();
        new PeriDeptSalesDB().ClearSumRegister();
        new PeriClerkSalesDB().ClearAllSumRegister();
      }
      else
      {
        new FreeFuncDB().ClearSumRegister();
        new DeptSalesDB().ClearSumRegister();
        new ClerkSalesDB().ClearAllSumRegister();

        // The TSE handler start, receipt and journal copy pruning and shop clear below run only
        // for a non-period daily report.
        new MainHandler().StartTSEHandler();
        if (MainActivity.HasReporterLicence)
        {
          // With the reporter licence, DeleteLastMonth runs on the receipt track and on eleven
          // journal copies, the default one and numbers 2 to 11; without it only
          // RctTrack.DeleteLastWeek runs.
          RctTrack RctT = new RctTrack();
          RctT.DeleteLastMonth();
          JMemCopy JMemCpy = new JMemCopy();
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(2);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(3);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(4);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(5);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(6);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(7);
          JMemCpy.DeleteLastMonth();

          JMemCpy = new JMemCopy(8);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(9);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(10);
          JMemCpy.DeleteLastMonth();
          JMemCpy = new JMemCopy(11);
          JMemCpy.DeleteLastMonth();
        }
        else
        {
          RctTrack RctT = new RctTrack();
          RctT.DeleteLastWeek();
        }

        // This shop clear also writes ClearParameter to the journal through ShopReport.
        if (GeneralSysPGM.getInstance().IsFinShopReportClear())
        {
          new ShopSalesDB().ClearDataBase();
          ShopReport ShopReport = new ShopReport();
          ShopReport.Write2JMemo(ClearParameter);
        }
      }

      // Records the last report time of the four reports the daily run covers, with the same
      // period flag, then counts one Z daily report.
      CounterDB.SetLastReportTime(FINANCIAL, IsPeriode);
      CounterDB.SetLastReportTime(FREEFUNCTION, IsPeriode);
      CounterDB.SetLastReportTime(DEPTSALES, IsPeriode);
      CounterDB.SetLastReportTime(AllCLERKSALES, IsPeriode);
      CounterDB.IncReportCounter(DAILYREPORT, Z_MODE, IsPeriode);

      if (GeneralSysPGM.getInstance().IsWMFClearAllCredits())
        DrinkDisp.getInstance().ClearAllCredit();

      //Reset receipt number
      if (MainActivity.HasSwissLicence && GeneralSysPGM.getInstance().IsResetReceiptNumber())
      {
        SysPGM pgm = new SysPGM();
        pgm.ResetRctNo();
      }

      //Resetting Sequence
      if (GeneralSysPGM.getInstance().IsResetConsecutiveNumber())
      {
        SysPGM pgm = new SysPGM();
        pgm.ResetSeqNo();
      }
      //Resetting Auto BonNo(to the seting value in Prog Mode)
      if (GeneralSysPGM.getInstance().ResetAutoCheck())
      {
        // The check number restarts from the start value set in program mode, copied into a new
        // EBCD.
        EBCD StartNo = new EBCD(GeneralSysPGM.getInstance().GetStartAutoCheckNo());

        SysPGM pgm = new SysPGM();
        pgm.SetCheckNo(StartNo);
      }

      //Only when set in Prog Mode, will the JMemo be cleared
      if ((GeneralSysPGM.getInstance().IsFinJournalClear())&&
          (!ReportNo.IsDigitData(4, 1)))
      {
        // Clears first, then saves through a fresh JMemoReport; both run only for a non-period run
        // with journal clear set.
        JMemoReport JMemReport = new JMemoReport();
        JMemReport.OnlyClear();
        JMemReport = new JMemoReport();
        JMemReport.SaveJMemo();

        //to record the Clear Time
        new RepCounterDB().SetLastReportTime(JOURNALCLEAR, false);
      }
      else
      {
        // Without a journal clear the next register status becomes 2, unless the register table is
        // marked as not to change; most cases below end the same way.
        if (!RegTable.getInstance().IsNoChangeTable())
          RegTable.SetNextRegStatus(2);
      }

      // On builds using the TSE spec, the Worm service is reconnected when it is not connected.
      if (DevDefine.UseTSESpec())
      {
        if (!GeneralSysPGM.getInstance().IsTSEConnected())
          WormAPI.getInstance().ConnectWormService();
      }

      //Sell Out Stock Items
      StockEntryKey Stock = new StockEntryKey();
      Stock.ResetSellOutStockItems();


      //Don t Delete Check, when is no Check Master
      if (DoNetCheckTrack.IamCheckMaster)
      {
        //clear lost details; clear the check track only when no check is open
        new LostDetailDB().ClearDataBase();

        // With open checks left, only used checks are removed and open transactions stay; with
        // none, the whole check track is cleared and all open transactions are closed.
        if (!new CheckTrack().GetOpenChecks().isEmpty())
        {
          CheckTrack ChkTrack = new CheckTrack();
          ChkTrack.ClearUsedChecks();
        }
        else
        {
          CheckTrack ChkTrack = new CheckTrack();
          ChkTrack.ClearCheckTrackDataBase();

          WormAPI.getInstance().CloseAllOpenTransaction();
        }
      }
      else
      {
        // A terminal that is not check master always closes all open transactions.
        WormAPI.getInstance().CloseAllOpenTransaction();
      }

      // Clerk key assignments are cleared at the end of every daily clear, period or not.
      new ClerkAssignmet().ClearClerkKeys();
    }
    break;

    case MNYDECLARATION: 
    {
      MoneyDecDB MnyDecDB = new MoneyDecDB();
      // No period variant and no journal record for the money declaration clear.
      MnyDecDB.ClearSumRegister();

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case FINANCIAL: 
    {
      FinancialDB FinDB = new FinancialDB();
      // Unlike most cases, the period flag is passed as an argument instead of choosing a separate
      // period database.
      FinDB.ClearSumRegister(ReportNo.IsDigitData(4, 1));
 
      //Start TSE handler
      if (!ReportNo.IsDigitData(4, 1))
      {
        new MainHandler().StartTSEHandler();
      }

      //Clear Database for Temp Customer
      TempCustomerDB TempCust = new TempCustomerDB();
      // Temp customer data is cleared on every financial clear, period or not.
      TempCust.DoClearDatabase();
      // Here the reporter, bakery app or cloud licence all lead to the monthly pruning, where the
      // daily clear needs the reporter licence.
      if (MainActivity.HasReporterLicence || MainActivity.HasBakeryAppLicence
                                                 || MainActivity.HasCloudLicence)
      {
        RctTrack RctT = new RctTrack();
        RctT.DeleteLastMonth();
        JMemCopy JMemCpy = new JMemCopy();
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(2);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(3);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(4);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(5);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(6);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(7);
        JMemCpy.DeleteLastMonth();

        JMemCpy = new JMemCopy(8);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(9);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(10);
        JMemCpy.DeleteLastMonth();
        JMemCpy = new JMemCopy(11);
        JMemCpy.DeleteLastMonth();
      }
      else
      {
        RctTrack RctT = new RctTrack();
        RctT.DeleteLastWeek();
      }

      FinReport FinReport = new FinReport();
      // The financial journal record is written after the pruning and before the counter resets
      // below.
      FinReport.Write2JMemo(ClearParameter);

      if (GeneralSysPGM.getInstance().IsWMFClearAllCredits())
        DrinkDisp.getInstance().ClearAllCredit();

      //Reset receipt number
      if (MainActivity.HasSwissLicence && GeneralSysPGM.getInstance().IsResetReceiptNumber())
      {
        SysPGM pgm = new SysPGM();
        pgm.ResetRctNo();
      }

      //Resetting Sequence
      if (GeneralSysPGM.getInstance().IsResetConsecutiveNumber())
      {
        SysPGM pgm = new SysPGM();
        pgm.ResetSeqNo();
      }

      //Resetting Auto BonNo(to the seting value in Prog Mode)
      if (GeneralSysPGM.getInstance().ResetAutoCheck())
      {
        EBCD StartNo = new EBCD(GeneralSysPGM.getInstance().GetStartAutoCheckNo());

        SysPGM pgm = new SysPGM();
        pgm.SetCheckNo(StartNo);
      }

      //Shop-Report Also Resetting when settings
      if (GeneralSysPGM.getInstance().IsFinShopReportClear()&&!ReportNo.IsDigitData(4, 1))
      {
        new ShopSalesDB().ClearDataBase();
        ShopReport ShopReport = new ShopReport();
        ShopReport.Write2JMemo(ClearParameter);
      }

      //Only when set in Prog Mode, will the JMemo be cleared
      if ((GeneralSysPGM.getInstance().IsFinJournalClear())&&
          (!ReportNo.IsDigitData(4, 1)))
      {
        JMemoReport JMemReport = new JMemoReport();
        JMemReport.OnlyClear();
        JMemReport = new JMemoReport();
        JMemReport.SaveJMemo();

        //to record the Clear Time
        new RepCounterDB().SetLastReportTime(JOURNALCLEAR, false);
      }
      else
      {
        if (!RegTable.getInstance().IsNoChangeTable())
          RegTable.SetNextRegStatus(2);
      }

      if (DevDefine.UseTSESpec())
      {
        if (!GeneralSysPGM.getInstance().IsTSEConnected())
          WormAPI.getInstance().ConnectWormService();
      }

      // Licence check after each financial clear: fewer than 8 available days shows a warning;
      // fewer than 2 first tries to activate a new licence when the current one is set to
      // continue.
      LicenceControl LicCtrl = new LicenceControl();
      int AvailableDays;
      final int NumOfWeeks = 8;
      if ((AvailableDays = LicCtrl.GetAvaiableDays()) < NumOfWeeks)
      {
        //Try to activate a new licence when less than 2 days are left
        int LicResult = 1;
        // LicResult stays 1 unless an activation is tried, so no attempt counts as not activated;
        // only a result of 0 or less skips the error.
        if (AvailableDays < 2)
        {
          if (LicenseManager.ecrLicense.Continues)
          {
            final LicenseManager lManager = new LicenseManager();
            LicResult = lManager.ActivateNewLicense(LicenseManager.ecrLicense.MainLicenseCode, "");
          }
        }
        if (LicResult > 0)//not activate
        {
          int ErrNo = 800;
          // At 0 days or fewer, error 800 is shown, the app is told to close after 5000 ms, and
          // break leaves the switch at once, skipping the shutdown, stock and check-track steps;
          // the journal data send after the switch still runs.
          if (AvailableDays <= 0)
          {
            MainActivity.ErrorGuide.CreateError(ErrNo);
            //close application
            MainActivity.CloseApplication.sendEmptyMessageDelayed(0, 5000);
            break;
          }
          else
          {
            // The error number is 800 plus the days left, e.g. 5 days gives 805.
            if (AvailableDays < NumOfWeeks)
              ErrNo += AvailableDays; //Day left
            else
              ErrNo = 809;
            MainActivity.ErrorGuide.CreateError(ErrNo);
          }
        }
      }

      //Shutdown System
      if (GeneralSysPGM.getInstance().IsShutDownSystemAfterZ()&&!GeneralSysPGM.getInstance().IsFinJournalClear()&&
                                     !BatchReportKey.IsReportDisplay&&(!ReportNo.IsDigitData(4, 1)))
      {
        // Waits 5000 ms per connection table entry, or 5000 ms when there are none; e.g. 3 entries
        // give 15000 ms before the shutdown message.
        int Counter = new ConnectionTblDB().getMaxSize();
        if (Counter > 0)
          Counter = Counter * 5000;
        else
          Counter = 5000;
        JMemoBackup.ShutDownFromJMemThread.sendEmptyMessageDelayed(0, Counter);
      }

      //Update Query in Stock
      new StockEntryKey().ResetSellOutStockItems();

      //Don t Delete Check, when is no Check Master
      if (DoNetCheckTrack.IamCheckMaster)
      {
        //clear lost details; clear the check track only when no check is open
        new LostDetailDB().ClearDataBase();

        // Same open-check rule as in the daily clear.
        if (!new CheckTrack().GetOpenChecks().isEmpty())
        {
          CheckTrack ChkTrack = new CheckTrack();
          ChkTrack.ClearUsedChecks();
        }
        else
        {
          CheckTrack ChkTrack = new CheckTrack();
          ChkTrack.ClearCheckTrackDataBase();
          //Delete all open Transactions
          WormAPI.getInstance().CloseAllOpenTransaction();
        }
      }
      else
      {
        //Delete all open Transactions
        LogCat.LogError("CloseAllOpenTransaction");
        WormAPI.getInstance().CloseAllOpenTransaction();
      }
    }
    break;

    case FREEFUNCTION: 
    {
      // Digit 4 picks the period or current free function database; in this method only this case
      // also clears the guidance box itself.
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriFreeFuncDB FreeDB = new PeriFreeFuncDB();
        FreeDB.ClearSumRegister();
      }
      else
      {
        FreeFuncDB FreeDB = new FreeFuncDB();
        FreeDB.ClearSumRegister();
      }

      FreeReport FreeFuncReport = new FreeReport();
      FreeFuncReport.Write2JMemo(ClearParameter);

      Guidance.getInstance().ClearGuidanceMSGBox();

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case SUBDEPTSALES: 
    {
      // Same pattern for sub-departments, items, departments and groups below: digit 4 picks the
      // database, then the report class writes ClearParameter to the journal.
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriSubDeptSalesDB SubDeptDB = new PeriSubDeptSalesDB();
        SubDeptDB.ClearSumRegister();
      }
      else
      {
        SubDeptSalesDB SubDeptDB = new SubDeptSalesDB();
        SubDeptDB.ClearSumRegister();
      }

      SubDeptReport SubDeptReport = new SubDeptReport();
      SubDeptReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case ITEMSALES: 
    {
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriItemSalesDB PluDB = new PeriItemSalesDB();
        PluDB.ClearSumRegister();
      }
      else
      {
        ItemSalesDB PluDB = new ItemSalesDB();
        PluDB.ClearSumRegister();
      }

      PLUReport PLUReport = new PLUReport();
      PLUReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case DEPTSALES: 
    {
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriDeptSalesDB DeptDB = new PeriDeptSalesDB();
        DeptDB.ClearSumRegister();
      }
      else
      {
        DeptSalesDB DeptDB = new DeptSalesDB();
        DeptDB.ClearSumRegister();
      }

      DeptReport DeptReport = new DeptReport();
      DeptReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case GROUPSALES: 
    {
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriGroupSalesDB GroupDB = new PeriGroupSalesDB();
        GroupDB.ClearSumRegister();
      }
      else
      {
        GroupSalesDB GroupDB = new GroupSalesDB();
        GroupDB.ClearSumRegister();
      }

      GroupReport GroupReport = new GroupReport();
      GroupReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case CLERKSALES:
    {
      // Only the current clerk's totals are cleared, by SecretNo, and no journal record is
      // written.
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriClerkSalesDB ClerkSale = new PeriClerkSalesDB();
        ClerkSale.ClearSumRegister(ClerkKey.getClerkPGM().SecretNo);
      }
      else
      {
        ClerkSalesDB ClerkSale = new ClerkSalesDB();
        ClerkSale.ClearSumRegister(ClerkKey.getClerkPGM().SecretNo);
      }

     if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case AllCLERKSALES: 
    {
      // Clears the whole clerk database rather than sum registers, then writes the journal record
      // and clears clerk key assignments.
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriClerkSalesDB ClerkAllSale = new PeriClerkSalesDB();
        ClerkAllSale.ClearDataBase();
      }
      else
      {
        ClerkSalesDB ClerkAllSale = new ClerkSalesDB();
        ClerkAllSale.ClearDataBase();
      }

      ClerkReport ClerkReport = new ClerkReport();
      ClerkReport.Write2JMemo(ClearParameter);
      //Clear clerk key assignments
      ClerkAssignmet ClerkAssign = new ClerkAssignmet();
      ClerkAssign.ClearClerkKeys();

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case TIMEATTENDANCE: 
    {
      TimeAttendanceDB TimeAttenDB = new TimeAttendanceDB();
      // Only old entries are cleared, with no period variant and no journal record.
      TimeAttenDB.ClearOldEntries();
      
      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case SHOPREPORT: 
    {
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriShopSalesDB ShopsalesDB = new PeriShopSalesDB();
        ShopsalesDB.ClearDataBase();
      }
      else
      {
        ShopSalesDB ShopsalesDB = new ShopSalesDB();
        ShopsalesDB.ClearDataBase();
      }

      ShopReport ShopReport = new ShopReport();
      ShopReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case INVENTORY:
    {
      InventorySalesDB InvDB = new InventorySalesDB();
      InvDB.ClearDataBase();

      InventoryReport InvReport = new InventoryReport();
      InvReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case RETOURENTRY:
    {
      RetoureEntrySalesDB RetDB = new RetoureEntrySalesDB();
      RetDB.ClearDataBase();

      RetoureEntryReport RetReportC = new RetoureEntryReport();
      RetReportC.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case ORDERENTRY:
    {
      OrderEntrySalesDB OrderDB = new OrderEntrySalesDB();
      OrderDB.ClearDataBase();

      OrderEntryReport OrderReport = new OrderEntryReport();
      OrderReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case OPENCHECK:
    {
      NetCheckTrack NCT = new NetCheckTrack();
      // Clears open checks through NetCheckTrack; OPENCHECK_BY_CLERK below clears nothing and
      // keeps the register status.
      NCT.ClearOpenChecks();

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case OPENCHECK_BY_CLERK:
      break;

    case PREORDERDTLS:
    {
      // The three detail reports clear only their customer track index and log it; the register
      // status is not changed.
      new CustTrack().ClearCustTrackDataBase(CustIndexDB.PREORDER_INDEX);
      LogCat.LogError("PREORDERDTLS Clear");
    }
    break;

    case CUSTOMERDTLS:
    {
      new CustTrack().ClearCustTrackDataBase(CustIndexDB.CUSTOMER_INDEX);
      LogCat.LogError("CUSTOMERDTLS Clear");
    }
    break;

    case INVOICEDTLS:
    {
      new CustTrack().ClearCustTrackDataBase(CustIndexDB.INVOICE_INDEX);
      LogCat.LogError("INVOICEDTLS Clear");
    }
    break;

    case MIXMATCH:
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriMixMatchSalesDB MixMatchDB = new PeriMixMatchSalesDB();
        MixMatchDB.ClearSumRegister();
      }
      else
      {
        MixMatchSalesDB MixMatchDB = new MixMatchSalesDB();
        MixMatchDB.ClearSumRegister();
      }

      MixMatchReport MixMatchReport = new MixMatchReport();
      MixMatchReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    break;

    case CURRENCY:
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriCurrencySalesDB CurrencyDB = new PeriCurrencySalesDB();
        CurrencyDB.ClearSumRegister();
      }
      else
      {
        CurrencySalesDB CurrencyDB = new CurrencySalesDB();
        CurrencyDB.ClearSumRegister();
      }

      CurrencyReport CurrencyReport = new CurrencyReport();
      CurrencyReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    break;

    case CUSTOMER:
    case CUSTGROUP:
    case NEW_VOUCHER:
    case REDEEMED_VOUCHER:
    case EXPIRED_VOUCHER:
      // Nothing is cleared for these reports; only the register status moves on.
      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    break;

    case JOURNAL:
    {
      JMemoReport JMemReport = new JMemoReport();

      // Same clear-then-save order and time record as the journal clear in the financial case.
      JMemReport.OnlyClear();
      JMemReport = new JMemoReport();
      JMemReport.SaveJMemo();

      //to record the Clear Time
      new RepCounterDB().SetLastReportTime(JOURNALCLEAR, false);
    }
    break;

    case STARTBELEG: 
    break;

    case PLEDGESALES:
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriPledgeSalesDB PledgeDB = new PeriPledgeSalesDB();
        PledgeDB.ClearSumRegister();
      }
      else
      {
        PledgeSalesDB PledgeDB = new PledgeSalesDB();
        PledgeDB.ClearSumRegister();
      }

      PledgeSalesReport PledgeReport = new PledgeSalesReport();
      PledgeReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    break;

    case VMP_SALES:
    {
      VMPFileDB VMPFile = new VMPFileDB();
      VMPFile.ClearVMPFile();

      VMPSalesReport VMPSalesRep = new VMPSalesReport();
      VMPSalesRep.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case VOIDREASON:
      if (ReportNo.IsDigitData(4, 1))
      {
        PeriVoidSalesDB VoidDB = new PeriVoidSalesDB();
        VoidDB.ClearSumRegister();
      }
      else
      {
        VoidSalesDB VoidDB = new VoidSalesDB();
        VoidDB.ClearSumRegister();
      }

      VoidReport VoidReport = new VoidReport();
      VoidReport.Write2JMemo(ClearParameter);

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    break;

    case NOT_FOUND_PLU:
    {
      NFPSalesDB NFPDB = new NFPSalesDB();
      NFPDB.ClearReport();

      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    case TSEJOURNAL:
    {
      // The TSE report is saved and its result only logged; an error does not stop the clear or
      // change the status.
      int Err = new TSEBackup().SaveTSEReport(false);
      LogCat.LogInfo("TSE_Backup Result = " + Err);
    }
    break;

    case ITEMSTOCK:
    {
      // trim makes a value of only spaces clear the whole database as well.
      if (StockDeptLink.trim().isEmpty())
        new ItemStockDB().ClearDataBase();
      else
        new ItemStockDB().ClearByDeptLink(StockDeptLink);
      if (!RegTable.getInstance().IsNoChangeTable())
        RegTable.SetNextRegStatus(2);
    }
    break;

    default:
      break;
  } //End of Switch

  // Runs after every case, including default and the licence break, so a sequence number reset
  // above is already applied when the own journal data is sent.
  CurrentReg.getInstance().SendOwnJMemData(new SysPGM().GetSeqNo());
}

/**
 * Receives what = error number, arg1 = digits 1 to 4 of the report entry, arg2 = error number or
 * 0, and obj = an optional EBCD whose digit 20 marks a run that must not broadcast the backup
 * path.
 */
private static class PrintReportResult extends Handler
{
  @Override
  public void handleMessage(Message msg)
  {
    LogCat.LogDebug("PrintReportResult " + msg.what + " " + msg.arg1 + " " + msg.arg2);
    Guidance.getInstance().ClearGuidanceMSGBox();

    // Clears the running marker on every result, success or not, so the same Z report can be
    // started again.
    CurUsedRepNo = 0;

    final EBCD ReportNo;
    EBCD ClearParameter;
    boolean  DoSendPath = true;

    // Only what and arg2 both 0 lead to ClearReport; any other result shows ERR_Z_REPORTCLEAR and
    // sets the next register status to 2.
    if (msg.what == 0)
    {
      if (msg.arg2 != 0)
      {
         MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_Z_REPORTCLEAR);
         RegTable.SetNextRegStatus(2);
      }
      else
      {
        ReportNo = new EBCD(msg.arg1);
        ClearParameter = new EBCD();
        if (msg.obj != null)
        {
          // The object is copied, digit 20 read into DoSendPath and reset to 0, so the marker does
          // not reach the journal record written from ClearParameter.
          ClearParameter.SetEBCD((EBCD)msg.obj);
          DoSendPath = !ClearParameter.IsDigitData(20, 1);
          ClearParameter.SetDigitData(20, 1, 0);
        }

        // Guidance is cleared once more for all reports except FINANCIAL before the clear starts.
        if (ReportNo.GetDigitData(1, 3) != FINANCIAL)
          Guidance.getInstance().ClearGuidanceMSGBox();

        ClearReport(ReportNo, ClearParameter, DoSendPath);
      }
    }
    else
    {
      MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_Z_REPORTCLEAR);
      RegTable.SetNextRegStatus(2);
    }

    // KeyLog moves on to its next step after every result, errors included.
    MainActivity.KeyLog.PerformNextStep();
  }
}
} //end class
