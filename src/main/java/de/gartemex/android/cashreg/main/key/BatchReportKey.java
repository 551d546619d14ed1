/*
 * Runs a programmed batch of up to nine reports, started by a key press, by a scheduler call or by
 * the money-declaration call, either as a plain run or as a close-mode (Z) run that also resets
 * the totals. ExecuteKey, ScheduleReport and MnyDecReport load the key programming into the shared
 * static EBCD fields. A Z run then starts StartBackup on a worker thread, whose result comes back
 * through ResponceFromBatchReportKey; any other run posts ExecuteReport to a Handler.
 * ExecuteReport builds the print lines of every slot and sends them to the report printer queue or
 * shows them in the journal view. ClearSumRegister empties the matching sales registers and is
 * called from ExecuteReport itself when nothing is printed or the report is displayed. The static
 * flags IsZReport, IsReportDisplay and IsCuttingReport carry the state of the current run between
 * these steps.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.ClerkReport;
import de.gartemex.android.cashreg.Report.CurrencyReport;
import de.gartemex.android.cashreg.Report.CustGroupReport;
import de.gartemex.android.cashreg.Report.CustomerReport;
import de.gartemex.android.cashreg.Report.DeptReport;
import de.gartemex.android.cashreg.Report.FinReport;
import de.gartemex.android.cashreg.Report.FreeReport;
import de.gartemex.android.cashreg.Report.GroupReport;
import de.gartemex.android.cashreg.Report.InventoryReport;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.Report.MixMatchReport;
import de.gartemex.android.cashreg.Report.MnyDecReport;
import de.gartemex.android.cashreg.Report.NFPReport;
import de.gartemex.android.cashreg.Report.OrderEntryReport;
import de.gartemex.android.cashreg.Report.PLUReport;
import de.gartemex.android.cashreg.Report.PledgeSalesReport;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.Report.RetoureEntryReport;
import de.gartemex.android.cashreg.Report.ShopReport;
import de.gartemex.android.cashreg.Report.StockReport;
import de.gartemex.android.cashreg.Report.SubDeptReport;
import de.gartemex.android.cashreg.Report.TimeAttendanceReport;
import de.gartemex.android.cashreg.Report.VoidReport;
import de.gartemex.android.cashreg.Report.VoucherReport;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.RepCodeDB;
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
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.JMemoBackup;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.MainHandler;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.BatchRepPGM;
import de.gartemex.android.cashreg.main.key.pgm.CurrencyKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.AutoFinalizeCheck;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.reporter.analyze.ItemByTime;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Key handler for the batch report function. The programming getters used throughout (GetReport1
 * to GetReport9, IsZReport, IsPeriode, DoDisplayReport, DoNotPrint and the rest) are inherited,
 * and each entry point below calls ReadPGM with the stored programming before it reads them.
 */
public class BatchReportKey  extends BatchRepPGM implements FuncKey
{
    /**
     * Main programming of the key being run. It is static, so it outlives the call to ExecuteKey
     * and is what the deferred ExecuteReport, the StartBackup thread and ClearSumRegister read
     * again. A newer key press or scheduler call overwrites it for all of them.
     */
    private static EBCD BatchPGM = new EBCD();
    /**
     * Name of the pressed key or scheduled function. It becomes the journal view title and is
     * handed to ScheduleReport.StartSendingReports together with BatchPGM.
     */
    private static String KeyString = "";
    /**
     * Set true only when ExecuteReport shows the batch in the journal view. While it is true,
     * ClearSumRegister leaves the register table alone instead of switching back to REGSTART.
     */
    public static boolean IsReportDisplay = false;
    /**
     * Set when the financial report is queued as its own print job ahead of the rest of the batch.
     * The next ClearSumRegister call then only resets it and returns without clearing anything.
     */
    private static boolean IsCuttingReport = false;
    /**
     * Cached result of IsZReport() for the current run, taken in ExecuteKey, ScheduleReport and
     * MnyDecReport. ClearSumRegister reads this field rather than the method.
     */
    public static boolean IsZReport = false;
    /**
     * Additional key programming, loaded together with BatchPGM through the two-argument ReadPGM.
     */
    private static EBCD ExtBatchPGM = new EBCD();

    /**
     * Bound to the main looper, so both the StartBackup worker thread and ExecuteReport can post
     * to it. msg.what carries the outcome: the backup error number (0 when there was none) or -1
     * from ExecuteReport.
     */
    public static final Handler ResponceFromBatchReportKey = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogCat.LogInfo("ResponceFromBatchReportKey " + msg.what);
            // A result is applied only while the register is still waiting in WAITTBL; messages
            // arriving in any other table are ignored.
            if (RegTable.CurRegTable == RegTable.WAITTBL)
            {
                // The pressed key code is set to FC_BATCHSTART first, so the wait table handles
                // the posted result as coming from the batch-start function.
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_BATCHSTART);
                RegTable.ExecuteTablePostEntry(msg.what, FuncCode.FC_BATCHSTART);
            }
        }
    };

    /**
     * The function code is not stored; everything this key does comes from its programming.
     */
    @Override
    public void SetFuncCode(int FuncCode)
    {

    }

    /**
     * Handles a key press. It checks the conditions that can refuse the run, opens drawers if
     * programmed, and then starts the run. A Z run goes to StartBackup; any other run is posted to
     * ExecuteReport so that it runs only after this method has returned. The method returns an
     * error number on refusal and -1 once the run has been started.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        // The run is refused outright while register status 8 is set.
        if (RegStatus.getInstance().IsStatus(8))
            return ErrorNo.ERR_RF_OPERATION;

        // The pressed key's programming is copied into the static fields, so every deferred step
        // of this run reads this key's settings.
        BatchPGM.SetEBCD(ClickedKey.GetFuncPGM());
        ExtBatchPGM.SetEBCD(ClickedKey.GetAddFuncPGM());
        KeyString = ClickedKey.GetKeyString();
        ReadPGM(BatchPGM, ExtBatchPGM);

        // A key press always runs with IsFromScheduler false; ScheduleReport is the path that sets
        // it true.
        MainActivity.IsFromScheduler = false; // set not from Scheduler
        // ExecuteReport sets this flag again, but only when the batch is displayed.
        IsReportDisplay = false;
        // The Z flag is cached once here; ClearSumRegister relies on this cached value later.
        IsZReport = IsZReport();
        // Both refusal checks below apply only to non-periodic runs.
        if (!IsPeriode())
        {
            // With the no-financial-with-open-checks option on, a Z run is blocked while checks
            // are still open. It is blocked only if the batch includes report 1.
            if (GeneralSysPGM.getInstance().IsNoFinWithOpenChecks() && IsZReport())
            {
                // Odd positions 3 to 19 give nine two-digit fields of the programming. A field
                // equal to 1 is the number ExecuteReport maps to FinReport. For example, with
                // fields 05, 01, 00, the match is found at count 5.
                for (int count = 3; count < 20; count += 2)
                {
                    if (BatchPGM.GetDigitData(count, 2) == 1)
                    {
                        // check if there are still open checks
                        if (!new NetCheckTrack().GetOpenChecks().isEmpty())
                        {
                            // With open checks, auto-finalize saves the key and the current table
                            // for AutoFinalizeCheck and returns ERR_AUTO_FINALIZE_CHECK; otherwise
                            // ERR_FIN_WO_OPEN_CHECK is returned. In both cases nothing of the run
                            // has been started yet.
                            if (GeneralSysPGM.getInstance().IsAutoCheckFinalize())
                            {
                                AutoFinalizeCheck.ClickedKey = ClickedKey;
                                new AutoFinalizeCheck().SaveCurTable();
                                return ErrorNo.ERR_AUTO_FINALIZE_CHECK;
                            }
                            return ErrorNo.ERR_FIN_WO_OPEN_CHECK;
                        }

                    }
                }
            }
            // A money declaration must be done first when the matching option is on.
            // IsMnyDecCompulsory covers Z runs and IsMnyDecCompulsoryXMode covers all other runs.
            // Either one matters only when MnyDecKey reports no declaration and the financial
            // report is part of the batch.
            if (((GeneralSysPGM.getInstance().IsMnyDecCompulsory() && IsZReport())
                    || (GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode() && !IsZReport()))
                    && !MnyDecKey.IsMnyDcPerformed())
            {
                for (int count = 3; count < 20; count += 2)
                {
                    if (BatchPGM.GetDigitData(count, 2) == 1)
                    {
                        // The method returns before any wait box or table change, so a refusal
                        // leaves the register as it was.
                        return ErrorNo.ERR_MNYDC_COMPULSORY;
                    }
                }

            }
        }

        // From here on the run is committed. The wait box is shown, the current table is saved,
        // and the register moves to WAITTBL, which ResponceFromBatchReportKey requires before it
        // acts on a result.
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());
        RegTable.SaveCurrentRegTable();
        RegTable.SetNextRegStatus(RegTable.WAITTBL);
        // The clerk's own drawer always opens here. Further drawers open only when a report field
        // holds 49, the number ExecuteReport maps to CurrencyReport.
        if (DoOpenDrawer())
        {
            new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
            // For each field equal to 49, every keyboard key with function code 49 is read as a
            // CurrencyKeyPGM. Its drawer opens when it is set (above 0) and differs from the
            // clerk's drawer. For example, with clerk drawer 1 and keys set to drawers 0, 1 and 2,
            // only drawer 2 opens in addition.
            for (int i = 3; i < 20; i += 2)
                if (BatchPGM.GetDigitData(i, 2) == 49)
                {
                    FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
                    List<FunctionDB.FuncPGMData> FuncData = FuncDB.GetKeyBoardFuncCodes(49);
                    for (FunctionDB.FuncPGMData CurrencyData : FuncData)
                    {
                        CurrencyKeyPGM KeyPGM = new CurrencyKeyPGM();
                        KeyPGM.ReadPGM(CurrencyData.ItemPGM);
                        if (KeyPGM.GetDrawerNo() > 0 && KeyPGM.GetDrawerNo() != CurrentClerk.getInstance().GetDrawerNo())
                        {
                            new ECRDrawer().OpenDrawer(KeyPGM.GetDrawerNo());
                        }
                    }

                }
        }
        // A Z run starts the backup thread. Any other run posts ExecuteReport through a Handler
        // built without a looper, which binds to the calling thread's looper, and the call runs 10
        // ms later.
        if (this.IsZReport())
        {
            StartBackup(IsPeriode());
        }
        else
        {
            Handler handler = new Handler();
            handler.postDelayed(this::ExecuteReport, 10);
        }

        // Whether a function area actually opens is decided inside CreateFunctionArea; its return
        // value is not used here.
        CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo());
        // -1 is the result once the run has started; the refusals above return their error numbers
        // instead.
        return -1;
    }

    /**
     * This key adds no detail lines of its own, so the FuncKey calculation and output hooks below
     * return null, return an empty value or do nothing.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }   /* End of CalculateIndex */

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData,String PrinterType)
    {
        return null;
    }   /* End of WriteOrder */

    @Override
    public OutString WriteReceipt(EDetailReg DtlData,String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData,String PrinterType)
    {
        // Delegates to WriteReceipt, so the journal output is null as well.
        return WriteReceipt( DtlData, PrinterType);
    }   /* End of WriteJournal */

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
    }   /* End of CalculateFile */

    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        return null;
    }   /* End of DisplayWrite */

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        // Returns a new, empty EBCD rather than null.
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

//-----------------------------------------------------------------
/*
                          + + + +   S U B R O U T I N E S   + + + +
*/
//-----------------------------------------------------------------

    public int CreateFunctionArea(String Link, String KeyName, String RndCode)
    {
        // Opens the linked function area only when the keypad entry is zero and a link is set. It
        // returns 0 when it skips and -1 when the area was opened.
        if (!MainActivity.KeyPad.GetEntry().IsZero())
        {
            return 0;
        }
        // The link is trimmed first, so a link of only spaces counts as empty.
        if (Link.trim().length()==0)
            return 0;


        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;

    }
    /**
     * Scheduler entry point. It looks through the keyboard keys with function code 411 for the
     * first one whose name matches LinkFuncName and starts that key's batch. This path skips the
     * refusal checks, drawer opening, SaveCurrentRegTable and the function area that ExecuteKey
     * performs. When no key matches, nothing happens and no wait box appears.
     */
    public void ScheduleReport(String LinkFuncName)
    {
        FunctionDB DB = new FunctionDB();
        List<FunctionDB.FuncPGMData> FuncData = DB.GetKeyBoardFuncCodes(411);

        for (FunctionDB.FuncPGMData KeyData : FuncData)
        {
            // The comparison trims both names and ignores case, so " Daily Z " matches "daily z".
            if (KeyData.KeyName.trim().compareToIgnoreCase(LinkFuncName.trim()) != 0)
                continue;

            BatchPGM.SetEBCD(KeyData.ItemPGM);
            ExtBatchPGM.SetEBCD(KeyData.AddFuncPGM);
            ReadPGM(BatchPGM, ExtBatchPGM);
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());
            RegTable.SetNextRegStatus(RegTable.WAITTBL);

            // The Z flag is cached here as well, for ClearSumRegister.
            IsZReport = IsZReport();
            // *** Check is Z report and create backup
            if (IsZReport())
            {
                // The scheduler flag and name are set before the backup starts. Whichever of
                // ExecuteReport and ClearSumRegister then sees the flag hands the output to
                // ScheduleReport.StartSendingReports and resets it.
                MainActivity.IsFromScheduler = true;
                KeyString = LinkFuncName;
                StartBackup(IsPeriode());
            }
            else
            {
                Handler handler = new Handler();
                // Both values are set inside the posted runnable, immediately before ExecuteReport
                // reads them.
                handler.postDelayed(() ->
                {
                    MainActivity.IsFromScheduler = true;
                    KeyString = LinkFuncName;
                    ExecuteReport();
                }, 10);
            }

            // Only the first matching key is run.
            break;
        }
    }

    /**
     * Runs a batch key found by name among the function code 411 keys, as ScheduleReport does.
     * This path leaves IsFromScheduler as it is and, for a non-Z run, waits 300 ms before
     * ExecuteReport.
     */
    public void MnyDecReport(String LinkFuncName)
    {
        FunctionDB DB = new FunctionDB();
        List<FunctionDB.FuncPGMData> FuncData = DB.GetKeyBoardFuncCodes(411);

        for (FunctionDB.FuncPGMData KeyData : FuncData)
        {
            if (KeyData.KeyName.trim().compareToIgnoreCase(LinkFuncName.trim()) != 0)
                continue;

            BatchPGM.SetEBCD(KeyData.ItemPGM);
            ExtBatchPGM.SetEBCD(KeyData.AddFuncPGM);
            ReadPGM(BatchPGM, ExtBatchPGM);
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(), MainActivity.getMainLayout());
            RegTable.SetNextRegStatus(RegTable.WAITTBL);

            IsZReport = IsZReport();
            // *** Check is Z report and create backup
            if (IsZReport())
            {
                KeyString = LinkFuncName;
                StartBackup(IsPeriode());
            }
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(this::ExecuteReport, 300);
            }

            break;
        }
    }

    /**
     * Builds the print lines of all nine slots into one list with shared IsStart/IsEnd framing,
     * then queues them for printing, shows them in the journal view, or keeps them unprinted. In
     * close mode without printing, and when the report is displayed, it resets the totals itself
     * through ClearSumRegister.
     */
    public void ExecuteReport()
    {
        PrintBufferDB.PrintData PrintData;
        boolean IsEnd;
        int PrinterID;
        int Mode = 0;

        boolean IsFinReport = false;
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // The report printer is looked up by the name stored in REPORTPRINTER. Its printer type
        // selects the layout used by every report below.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // With no printer record (DBRecNo 0), the method returns before reading the programming or
        // building any report.
        if (PrinterTypeData.DBRecNo == 0)
            return;
        // The programming is read from the static fields, so the getters reflect the key that
        // started this run.
        ReadPGM(BatchPGM, ExtBatchPGM); // Read Key Programming

        // Wait until the calculation of the financial report is finished
        while (CalDetailFile.IsDuringCalculation())
        {
            // The polling loop checks every 100 ms and has no time limit. Interruptions and other
            // exceptions are only logged, and the loop goes on checking.
            try
            {
                Thread.sleep(100);
            }catch (Exception exp){exp.printStackTrace();}
        }

        // Mode 1 is passed to every CreateReport call of a Z run; otherwise Mode stays 0.
        if (IsZReport())
            Mode = 1; //Close Mode
        // PrintDetail collects the whole batch, while copyPrintDetail holds only the lines of the
        // current slot. IsStart is true until the first report has been added.
        boolean IsStart = true;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        List<PrintBufferDB.PrintData> copyPrintDetail = new ArrayList<>();
        PrinterID = 0;
        // Display runs use printer ID 0. Otherwise a job number is reserved now and used for all
        // lines until a financial cut takes a new one.
        if (!DoDisplayReport())
        {
            PrinterID = PrintQueue.GetNextJobNo();
        }

        // Each pass handles one slot. IsEnd is true when the next slot is 0 or this is slot 9. For
        // example, with slots 1, 5, 0, …, pass 1 has IsEnd false and pass 2 has IsEnd true. The
        // later passes have RepNo 0, fall to default and add nothing.
        for (int count = 1; count <= 9; count++)
        {
            copyPrintDetail.clear();
            boolean isSingleNoPrint = false;
            int RepNo = 0;
            IsEnd = false;
            int NextRepNo = 0;
            switch (count)
            {
                case 1:
                    RepNo = GetReport1();
                    if ((NextRepNo = GetReport2()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport1();
                    break;
                case 2:
                    RepNo = GetReport2();
                    if ((NextRepNo = GetReport3()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport2();
                    break;
                case 3:
                    RepNo = GetReport3();
                    if ((NextRepNo = GetReport4()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport3();
                    break;
                case 4:
                    RepNo = GetReport4();
                    if ((NextRepNo = GetReport5()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport4();
                    break;
                case 5:
                    RepNo = GetReport5();
                    if ((NextRepNo = GetReport6()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport5();
                    break;
                case 6:
                    RepNo = GetReport6();
                    if ((NextRepNo = GetReport7()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport6();
                    break;
                case 7:
                    RepNo = GetReport7();
                    if ((NextRepNo = GetReport8()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport7();
                    break;
                case 8:
                    RepNo = GetReport8();
                    if ((NextRepNo = GetReport9()) == 0) IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport8();
                    break;
                case 9:
                    RepNo = GetReport9();
                    IsEnd = true;
                    isSingleNoPrint = DoNotPrintReport9();
                    break;
            }

            // With financial cutting on, the financial report always closes its own block,
            // whatever slot follows it.
            if (RepNo==1 && GeneralSysPGM.getInstance().IsFincialBatchReportCutting())
                IsEnd = true;

            // When the batch is only displayed and not printed, the layout is that of the TM_T88
            // printer type.
            if (DoDisplayReport() && DoNotPrint()) PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);


            // check if report is printed
            if (DoNotPrint() || DoDisplayReport())
            {
                // Per-slot no-print flags are ignored when the whole batch is displayed or not
                // printed, so every slot's lines stay in PrintDetail.
                isSingleNoPrint = false;
            }

            // Dispatch by report number. Numbers without a case, including 0, add no lines.
            switch (RepNo)
            {
                case 1:
                    copyPrintDetail.addAll(new FinReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    IsFinReport = true;
                    break;
                case 2:
                    copyPrintDetail.addAll(new FreeReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 3:
                    copyPrintDetail.addAll(new SubDeptReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 4:
                    copyPrintDetail.addAll(new PLUReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 5:
                    copyPrintDetail.addAll(new DeptReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 6:
                    copyPrintDetail.addAll(new GroupReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 13:
                    copyPrintDetail.addAll(new TimeAttendanceReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 41:
                    copyPrintDetail.addAll(new MixMatchReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 34:
                    copyPrintDetail.addAll(new MnyDecReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 37:
                    copyPrintDetail.addAll(new CustomerReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 64:
                    copyPrintDetail.addAll(new StockReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 76:
                    // The NFP report is always built from non-periodic totals, even in a periodic
                    // run.
                    copyPrintDetail.addAll(new NFPReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, false));
                    break;
                case 78:
                    copyPrintDetail.addAll(new PledgeSalesReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 17:
                    copyPrintDetail.addAll(new ClerkReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 49:
                    copyPrintDetail.addAll(new CurrencyReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 18:
                    copyPrintDetail.addAll(new ShopReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 42:
                    copyPrintDetail.addAll(new CustGroupReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 82:
                    copyPrintDetail.addAll(new VoidReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 27:
                case 28:
                case 29:
                    // The voucher report receives RepNo so it can tell 27, 28 and 29 apart.
                    copyPrintDetail.addAll(new VoucherReport().CreateReport(RepNo, Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 52:
                    copyPrintDetail.addAll(new OrderEntryReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 53:
                    copyPrintDetail.addAll(new RetoureEntryReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 54:
                    copyPrintDetail.addAll(new InventoryReport().CreateReport(Mode, PrinterID, PrinterTypeData, IsStart, IsEnd, IsPeriode()));
                    break;
                case 90:
                    // Report 90 empties ScheduleReport.ReportPath and has ItemByTime store the
                    // report for the reporter date. During a Z run, ClearSumRegister later
                    // forwards the collected paths.
                    ScheduleReport.ReportPath.clear();
                    new ItemByTime().StoreReport(new ClockLib().GetReporterDate());
                    if (IsEnd)
                    {
                        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
                        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
                        copyPrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
                        copyPrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
                    }
                    continue;
                default:
                    break;
            }
            // A slot flagged as not printed is still built, so its CreateReport runs, but its
            // lines are left out of PrintDetail.
            if (!isSingleNoPrint)
                PrintDetail.addAll(copyPrintDetail);

            // A financial cut happens only when printing, for report 1, with the cutting option on
            // and another report following. The lines collected so far are then queued as their
            // own job and a fresh job number is taken for the rest. Without a cut, IsStart becomes
            // false after the slot. After a cut it stays true, so the next report is built as the
            // start of the new job.
            if (!DoDisplayReport() && !DoNotPrint() && RepNo==1 && GeneralSysPGM.getInstance().IsFincialBatchReportCutting() && NextRepNo>0)
            {
                // The flag makes the first ClearSumRegister call after this one a no-op that only
                // resets it.
                IsCuttingReport = true;
                // Save data to print buffer
                new PrintBuffer().PutDetailData(PrintDetail);
                //Close Mode
                if (Mode == 1)
                {
                    ReadPGM(BatchPGM); // Read standard programming
                    // RepMode is 998 for a Z run, or 1998 when the run is periodic.
                    int RepMode = 998;
                    if (IsPeriode())
                        RepMode += 1000;	// It is Periodic Report
                    // For a report copy, the buffered lines are queued once under the current ID
                    // without a result callback. They are then retagged with a new job number and
                    // buffered again. Only the job on that new number carries
                    // ReportMode.PrintReportResult.
                    if (IsReportCopy())
                    {
                        Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                        PrinterID = PrintQueue.GetNextJobNo();
                        while (ite.hasNext())
                        {
                            PrintData = ite.next();
                            PrintData.PrintID = PrinterID;
                        }
                        new PrintBuffer().PutDetailData(PrintDetail);
                    }
                    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, false, ReportMode.PrintReportResult);

                    // Clear print data buffer
                    PrintDetail.clear();

                }
                else
                {
                    // In a non-Z run, the cut part is queued with mode 0 and no result callback.
                    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
                }

                // All reports after the cut use this new job number.
                PrinterID = PrintQueue.GetNextJobNo();
            }
            else
                IsStart = false;
        }

        // Only batches that are not displayed go through this part.
        if (!DoDisplayReport())
        {
            IsReportDisplay = false;
            // With no printing there is no print job. A Z run therefore clears its totals straight
            // away, and a scheduled run is handed on.
            if (DoNotPrint())
            {
                if (Mode == 1)
                {
                    // ClearSumRegister also hands on a scheduled run and resets IsFromScheduler,
                    // so after a Z run the check below finds the flag false and nothing is sent
                    // twice.
                    ClearSumRegister();
                }
                if (MainActivity.IsFromScheduler)
                {
                    new ScheduleReport().StartSendingReports(KeyString, BatchPGM);
                    MainActivity.IsFromScheduler = false;
                }
            }
            else
            {
                // Save data to print buffer
                new PrintBuffer().PutDetailData(PrintDetail);
                // A printed Z run queues its jobs the same way as the financial cut above: an
                // optional copy job, then the final job with the result callback.
                if (Mode == 1)
                {
                    ReadPGM(BatchPGM); // Read standard programming
                    int RepMode = 998;
                    if (IsPeriode())
                        RepMode += 1000;	// It is Periodic Report
                    if (IsReportCopy())
                    {
                        Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                        PrinterID = PrintQueue.GetNextJobNo();
                        while (ite.hasNext())
                        {
                            PrintData = ite.next();
                            PrintData.PrintID = PrinterID;
                        }
                        new PrintBuffer().PutDetailData(PrintDetail);
                    }
                    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, false, ReportMode.PrintReportResult);

                }
                else
                {
                    // A printed run that is not Z is queued with mode 0 and no result callback.
                    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
                }
            }
        }

        // A displayed batch opens the journal view titled with KeyString and lists PrintDetail in
        // it. The tenkey entry is cleared afterwards.
        if (DoDisplayReport())
        {
            // Display the report in the journal view
            IsReportDisplay = true;
            Guidance.getInstance().ClearGuidanceMSGBox();
            RegTable.SetNextRegStatus(RegTable.JOURNALVIEWTBL);
            MainActivity.JournalViewDisp.CreateJournalViewWindow(KeyString, false, false, false, false);
            MainActivity.JournalViewDisp.DisplayPrintDetailEntry(PrintDetail);
            MainActivity.KeyPad.ClearTenkeyData(false); //clear old entry
            // For a displayed Z run, SaveRegTable is pointed at the journal view and the handler
            // gets -1 while still in WAITTBL. The totals are then cleared at once. Because
            // IsReportDisplay is true, ClearSumRegister does not switch the table to REGSTART.
            if (Mode == 1)
            {
                RegTable.SaveRegTable=RegTable.JOURNALVIEWTBL;
                if (RegTable.CurRegTable == RegTable.WAITTBL)
                {
                    ResponceFromBatchReportKey.sendEmptyMessage(-1);
                }
                ClearSumRegister();
            }
            else if (MainActivity.IsFromScheduler)
            {
                //Report is executed by the scheduler
                new ScheduleReport().StartSendingReports(KeyString, BatchPGM);
                // The flag is reset after handing on, so the same result is not sent twice.
                MainActivity.IsFromScheduler = false;
            }
        }
        else if (RegTable.CurRegTable == RegTable.WAITTBL)
        {
            // A run still in WAITTBL gets -1 and the wait box is cleared, with one exception. For
            // a non-periodic Z run that included the financial report while financial journal
            // clearing is on, both are left as they are here.
            if(Mode!=1 || !IsFinReport || !GeneralSysPGM.getInstance().IsFinJournalClear() || IsPeriode())
            {
                ResponceFromBatchReportKey.sendEmptyMessage(-1);
                Guidance.getInstance().ClearGuidanceMSGBox();
            }
        }
    }

    /**
     * Backs up each slot's report on a worker thread at the start of a Z run. Each ExecuteBackup
     * call is bracketed by IncReportCounter and DecReportCounter by 1. The loop stops at the first
     * error number above 0. The error number goes to ResponceFromBatchReportKey and the array of
     * backup paths goes to ExecuteZReportBroadcast, both of which are sent even after an error.
     */
    public void StartBackup(boolean IsPeriod)
    {
        new Thread(() ->
        {
            int ErrNo = 0;
            ReportBackup RepBackup = new ReportBackup();
            // The static BatchPGM is read from this worker thread, so it holds whichever key was
            // loaded last.
            ReadPGM(BatchPGM); // Read standard programming
            RepCounterDB CounterDB = new RepCounterDB();
            // generate all selected reports
            String[] ReportPath = new String[9];
            for (int count = 1; count <= 9; count++)
            {
                switch (count)
                {
                    case 1:
                        // The report counter is raised by 1 for the duration of the backup and
                        // lowered again afterwards. Empty slots (0) go through the same steps.
                        CounterDB.IncReportCounter(GetReport1(), 1, IsPeriod);
                        // For the order entry report (52), AddUnsavedOrder runs before its backup.
                        if (GetReport1() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport1(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport1(), 1, IsPeriod);
                        break;
                    case 2:
                        CounterDB.IncReportCounter(GetReport2(), 1, IsPeriod);
                        if (GetReport2() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport2(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport2(), 1, IsPeriod);
                        break;
                    case 3:
                        CounterDB.IncReportCounter(GetReport3(), 1, IsPeriod);
                        if (GetReport3() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport3(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport3(), 1, IsPeriod);
                        break;
                    case 4:
                        CounterDB.IncReportCounter(GetReport4(), 1, IsPeriod);
                        if (GetReport4() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport4(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport4(), 1, IsPeriod);
                        break;
                    case 5:
                        CounterDB.IncReportCounter(GetReport5(), 1, IsPeriod);
                        if (GetReport5() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport5(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport5(), 1, IsPeriod);
                        break;
                    case 6:
                        CounterDB.IncReportCounter(GetReport6(), 1, IsPeriod);
                        if (GetReport6() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport6(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport6(), 1, IsPeriod);
                        break;
                    case 7:
                        CounterDB.IncReportCounter(GetReport7(), 1, IsPeriod);
                        if (GetReport7() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport7(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport7(), 1, IsPeriod);
                        break;
                    case 8:
                        CounterDB.IncReportCounter(GetReport8(), 1, IsPeriod);
                        if (GetReport8() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport8(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport8(), 1, IsPeriod);
                        break;
                    case 9:
                        CounterDB.IncReportCounter(GetReport9(), 1, IsPeriod);
                        if (GetReport9() == 52)
                            new OrderEntryReport().AddUnsavedOrder();
                        ErrNo = RepBackup.ExecuteBackup(GetReport9(), IsPeriod, false);
                        CounterDB.DecReportCounter(GetReport9(), 1, IsPeriod);
                        break;
                }
                // On an error the loop ends, so the failing slot and all later slots keep null
                // paths.
                if (ErrNo > 0)
                    break;
                // LastFilePath is a static value, read right after the matching ExecuteBackup
                // call.
                ReportPath[count - 1] = ReportBackup.LastFilePath;
            }
            // The error number is 0 when every backup succeeded.
            ResponceFromBatchReportKey.sendEmptyMessage(ErrNo);
            // Pass the backup file paths to the Z report broadcast handler
            Message msg = new Message();
            // The path array is sent even after an error, possibly with null entries.
            msg.obj = ReportPath;
            MainActivity.ExecuteZReportBroadcast.sendMessage(msg);

        }).start();

    }

    /**
     * Resets the totals of each slot's report after a Z run and records its last report time. For
     * the financial report it also takes care of journals, numbering, checks and TSE transactions.
     * Finally it returns a non-displayed Z run to REGSTART.
     */
    public void ClearSumRegister()
    {
        ReadPGM(BatchPGM); // Read programming
        boolean IsPeriod = IsPeriode();
        boolean IsFinancial = false;
        String[] ReportPath = new String[9];
        LogCat.LogDebug("ClearSumRegister " + IsPeriod + " "+IsCuttingReport);

        // The first call after a financial cut only resets the flag and clears nothing.
        if (IsCuttingReport)
        {
            IsCuttingReport = false;
            return;
        }

        // A scheduled run is handed to ScheduleReport before anything is cleared. The flag is
        // reset so that callers checking it afterwards do not send the reports again.
        if (MainActivity.IsFromScheduler)
        {
            new ScheduleReport().StartSendingReports(KeyString, BatchPGM);
            MainActivity.IsFromScheduler = false;
        }
        // Every slot, including empty ones with RepNo 0, gets SetLastReportTime. Number 0 then
        // matches no case in the switch.
        for (int count = 1; count <= 9; count++)
        {
            int RepNo = 0;
            switch (count)
            {
                case 1:
                    RepNo = GetReport1();
                    break;
                case 2:
                    RepNo = GetReport2();
                    break;
                case 3:
                    RepNo = GetReport3();
                    break;
                case 4:
                    RepNo = GetReport4();
                    break;
                case 5:
                    RepNo = GetReport5();
                    break;
                case 6:
                    RepNo = GetReport6();
                    break;
                case 7:
                    RepNo = GetReport7();
                    break;
                case 8:
                    RepNo = GetReport8();
                    break;
                case 9:
                    RepNo = GetReport9();
                    break;
            }
            // Reports 25, 26 and 76 are always recorded as non-periodic, even in a periodic run.
            // For example, a periodic run with 76 calls SetLastReportTime(76, false).
            if((RepNo == 25 || RepNo == 26 || RepNo == 76))
                new RepCounterDB().SetLastReportTime(RepNo, false);
            else
                new RepCounterDB().SetLastReportTime(RepNo, IsPeriod);
            switch (RepNo)
            {
                // Clearing the financial totals triggers all the further end-of-day steps below,
                // each behind its own option or licence check.
                case 1:
                    FinancialDB FinDB = new FinancialDB();
                    FinDB.ClearSumRegister(IsPeriod);
                    // The TSE handler is started only after a non-periodic clear.
                    if(!IsPeriod)
                    {
                        new MainHandler().StartTSEHandler();
                    }
                    // With the WMF option on, all drink dispenser credits are cleared through
                    // DrinkDisp.
                    if (GeneralSysPGM.getInstance().IsWMFClearAllCredits())
                    {
                        DrinkDisp.getInstance().ClearAllCredit();
                    }
                   //Check if auto check number should now reset
                    if (GeneralSysPGM.getInstance().ResetAutoCheck())
                    {
                       // The auto check number goes back to the configured start number.
                       EBCD StartNo = new EBCD(GeneralSysPGM.getInstance().GetStartAutoCheckNo());
                       new SysPGM().SetCheckNo(StartNo);
                    }

                    // Without both the reporter and the bakery licence, only the last week of the
                    // receipt journal is deleted. With either licence, the last month is deleted
                    // from the receipt journal and from JMemCopy default and 2 to 11.
                    if(!MainActivity.HasReporterLicence && !MainActivity.HasBakeryAppLicence)
                    {
                        // Delete last week rct journal
                        new RctTrack().DeleteLastWeek();
                    }
                    else
                    {
                        new RctTrack().DeleteLastMonth();
                        new JMemCopy().DeleteLastMonth();
                        new JMemCopy(2).DeleteLastMonth();
                        new JMemCopy(3).DeleteLastMonth();
                        new JMemCopy(4).DeleteLastMonth();
                        new JMemCopy(5).DeleteLastMonth();
                        new JMemCopy(6).DeleteLastMonth();
                        new JMemCopy(7).DeleteLastMonth();
                        new JMemCopy(8).DeleteLastMonth();
                        new JMemCopy(9).DeleteLastMonth();
                        new JMemCopy(10).DeleteLastMonth();
                        new JMemCopy(11).DeleteLastMonth();
                    }
                    // Shop sales are cleared here only for a non-periodic run with the shop-clear
                    // option.
                    if ( GeneralSysPGM.getInstance().IsFinShopReportClear())
                    {
                        if(!IsPeriod)
                        {
                            new ShopSalesDB().ClearDataBase();
                        }
                    }
                    if (GeneralSysPGM.getInstance().IsFinJournalClear())
                    {
                        // The journal steps run only for non-periodic runs. The last time of
                        // report number 120 is recorded as non-periodic.
                        if (!IsPeriod)
                        {
                            new JMemoReport().OnlyClear(); //Clear Journal
                            new JMemoReport().SaveJMemo(); //Printout Journal
                            new RepCounterDB().SetLastReportTime(120, false);
                        }
                    }
                    // The receipt number is reset only with the Swiss licence and the matching
                    // option.
                    if (MainActivity.HasSwissLicence)
                    {
                        if (GeneralSysPGM.getInstance().IsResetReceiptNumber())
                        {
                            new SysPGM().ResetRctNo();
                        }
                    }
                    if (GeneralSysPGM.getInstance().IsResetConsecutiveNumber())
                    {
                        // The consecutive number reset depends only on its option, in both
                        // periodic and non-periodic runs.
                        new SysPGM().ResetSeqNo();
                    }
                    // Marks that the financial totals were cleared, for the TSE and shutdown steps
                    // at the end.
                    IsFinancial = true;

                    // Delete all sold Out Status
                    new StockEntryKey().ResetSellOutStockItems();
                    // On the check master, lost details are cleared. With no open checks, all TSE
                    // transactions are closed and the check track database is cleared. With open
                    // checks, only used checks are removed, so the open ones remain. Other
                    // stations close all open TSE transactions and leave check data alone.
                    if (DoNetCheckTrack.IamCheckMaster)
                    {
                        new LostDetailDB().ClearDataBase();

                        if (new CheckTrack().GetOpenChecks().isEmpty())
                        {
                            WormAPI.getInstance().CloseAllOpenTransaction(); //no open checks, so close the TSE transactions
                            new CheckTrack().ClearCheckTrackDataBase();//Clear Database !!only if no open checks
                        }
                        else
                        {
                            new CheckTrack().ClearUsedChecks();
                        }

                    }
                    else
                    {
                        WormAPI.getInstance().CloseAllOpenTransaction();
                    }

                    break;
                // Most reports below follow one pattern: a periodic run clears the Peri database
                // and any other run clears the current sales database.
                case 2:
                    if(IsPeriod)
                    {
                        PeriFreeFuncDB FreeDB = new PeriFreeFuncDB();
                        FreeDB.ClearSumRegister();
                    }
                    else
                    {
                        FreeFuncDB FreeDB = new FreeFuncDB();
                        FreeDB.ClearSumRegister();
                    }
                    break;

                case 3:
                    if(IsPeriod)
                    {
                        PeriSubDeptSalesDB SubDeptDB = new PeriSubDeptSalesDB();
                        SubDeptDB.ClearSumRegister();
                    }
                    else
                    {
                        SubDeptSalesDB SubDeptDB = new SubDeptSalesDB();
                        SubDeptDB.ClearSumRegister();
                    }
                    // falls through: item sales are cleared as well
                case 4:
                    if(IsPeriod)
                    {
                        PeriItemSalesDB PluDB = new PeriItemSalesDB();
                        PluDB.ClearSumRegister();
                    }
                    else
                    {
                        ItemSalesDB PluDB = new ItemSalesDB();
                        PluDB.ClearSumRegister();
                    }
                    break;

                case 5:
                    if(IsPeriod)
                    {
                        PeriDeptSalesDB DeptDB = new PeriDeptSalesDB();
                        DeptDB.ClearSumRegister();
                    }
                    else
                    {
                        DeptSalesDB DeptDB = new DeptSalesDB();
                        DeptDB.ClearSumRegister();
                    }
                    break;

                case 6:
                    if(IsPeriod)
                    {
                        PeriGroupSalesDB GroupDB = new PeriGroupSalesDB();
                        GroupDB.ClearSumRegister();
                    }
                    else
                    {
                        GroupSalesDB GroupDB = new GroupSalesDB();
                        GroupDB.ClearSumRegister();
                    }
                    break;

                // Clerk sales are cleared in either mode, and assigned clerk keys are reset in
                // both cases.
                case 17:
                    // Clerk Reports
                    if(IsPeriod)
                    {
                        PeriClerkSalesDB ClerkAllSale = new PeriClerkSalesDB();
                        ClerkAllSale.ClearDataBase();
                    }
                    else
                    {
                        ClerkSalesDB ClerkAllSale = new ClerkSalesDB();
                        ClerkAllSale.ClearDataBase();
                    }
                    // Reset Assigned Keys
                    new ClerkAssignmet().ClearClerkKeys();
                    break;

                case 18:
                    if (IsPeriod)
                    {
                        PeriShopSalesDB PeriShop = new PeriShopSalesDB();
                        PeriShop.ClearDataBase();
                    }
                    else
                    {
                        ShopSalesDB Shops = new ShopSalesDB();
                        Shops.ClearDataBase();
                    }
                    break;

                // Money declaration has a single database, cleared in both periodic and
                // non-periodic runs.
                case 34:
                    MoneyDecDB MnyDecDB = new MoneyDecDB();
                    MnyDecDB.ClearSumRegister();
                    break;


                // Report 90 copies the collected report paths into the nine-slot array. It sends
                // them to ExecuteZReportBroadcast only when there is at least one path.
                case 90:
                    if(ScheduleReport.ReportPath.size()>0)
                    {
                        int n=0;
                        for( String Path : ScheduleReport.ReportPath)
                        {
                            // At most nine paths are passed on; for example, with 12 collected
                            // paths only the first 9 are sent.
                            if(n>=ReportPath.length)
                                break;
                            ReportPath[n++] = Path;
                        }
                        // Pass the report paths to the Z report broadcast handler
                        Message msg = new Message();
                        msg.obj = ReportPath;
                        MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
                    }
                    break;

                // Order entry (52), return entry (53) and inventory (54) have no periodic database
                // and are cleared in both modes.
                case 52:
                    OrderEntrySalesDB OrderDB = new OrderEntrySalesDB();
                    OrderDB.ClearSumRegister();
                    break;

                case 53:
                    RetoureEntrySalesDB RetoureDB = new RetoureEntrySalesDB();
                    RetoureDB.ClearSumRegister();
                    break;

                case 54:
                    InventorySalesDB InventoryDB = new InventorySalesDB();
                    InventoryDB.ClearSumRegister();
                    break;

                case 41:
                    if(IsPeriod)
                    {
                        PeriMixMatchSalesDB MixMatchDB = new PeriMixMatchSalesDB();
                        MixMatchDB.ClearSumRegister();
                    }
                    else
                    {
                        MixMatchSalesDB MixMatchDB = new MixMatchSalesDB();
                        MixMatchDB.ClearSumRegister();
                    }
                    break;

                case 49:
                    if (IsPeriod)
                    {
                        PeriCurrencySalesDB CurDB = new PeriCurrencySalesDB();
                        CurDB.ClearSumRegister();
                    }
                    else
                    {
                        CurrencySalesDB CurDB = new CurrencySalesDB();
                        CurDB.ClearSumRegister();
                    }
                    break;

                case 64:
                    // Clear Stock Database
                    if (!IsPeriod)
                    {
                        // Stock data is cleared only in a non-periodic run; a periodic Z run
                        // leaves it as it is.
                        new ItemStockDB().ClearDataBase();
                    }
                    break;

                // NFP totals are cleared in both periodic and non-periodic runs.
                case 76:
                    // Clear No Financial Report
                    new NFPSalesDB().ClearReport();
                    break;

                case 78:
                    if (IsPeriod)
                    {
                        PeriPledgeSalesDB PerisalesDB = new PeriPledgeSalesDB();
                        PerisalesDB.ClearSumRegister();
                    }
                    else
                    {
                        PledgeSalesDB SalesDB = new PledgeSalesDB();
                        SalesDB.ClearSumRegister();
                    }
                    break;

                case 82:
                    if (IsPeriod)
                    {
                        PeriVoidSalesDB VoidDB = new PeriVoidSalesDB();
                        VoidDB.ClearSumRegister();
                    }
                    else
                    {
                        VoidSalesDB VoidDB = new VoidSalesDB();
                        VoidDB.ClearSumRegister();
                    }
                    break;
            }
        }

        // The closing steps use the flag cached at the start of the run. A displayed Z run stays
        // in the journal view that ExecuteReport opened.
        if(IsZReport && !IsReportDisplay)
        {
            RegTable.SetNextRegStatus(RegTable.REGSTART);
            Guidance.getInstance().ClearGuidanceMSGBox();

            if (IsFinancial)
            {
                // When the TSE spec is in use but not connected, the worm service is reconnected
                // after the financial clear.
                if(DevDefine.UseTSESpec() && !GeneralSysPGM.getInstance().IsTSEConnected())
                {
                    WormAPI.getInstance().ConnectWormService();
                }

                // The shutdown happens only with its option on, financial journal clearing off,
                // and in a non-periodic run.
                if(GeneralSysPGM.getInstance().IsShutDownSystemAfterZ() && !GeneralSysPGM.getInstance().IsFinJournalClear() && !IsPeriod)
                {
                    // Shutdown delay grows with the number of connections
                    int counter = (new ConnectionTblDB().getMaxSize());
                    // The delay is 5000 ms for each connection, with a minimum of 5000 ms. For
                    // example, 3 connections give 15000 ms, and 0 or fewer give 5000 ms.
                    if(counter>0)
                    {
                        counter *= 5000;
                    }
                    else
                        counter = 5000;

                    // JMemoBackup's handler receives the message once the delay has passed.
                    JMemoBackup.ShutDownFromJMemThread.sendEmptyMessageDelayed(0, counter);
                }

            }
        }
    }

    // Return print lines of the key programming
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        // Lists the options that are on (Z, periodic, copy, drawer, display, no print), each on
        // its own line. A header line follows, then one line per slot whose report number resolves
        // to a name; slots without a name, such as 0, are skipped. The programming is read from
        // FuncData.ItemPGM with the single-argument ReadPGM.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        ReadPGM(FuncData.ItemPGM); // Read Programming

        if (this.IsZReport())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_Z), true), true, MyIndex.IsTrainingClerk));
        if (IsPeriode())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERIODIC), true), true, MyIndex.IsTrainingClerk));
        if (IsReportCopy())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REPORT_COPY), true), true, MyIndex.IsTrainingClerk));
        if (DoOpenDrawer())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER), true), true, MyIndex.IsTrainingClerk));
        if (DoDisplayReport())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISPLAY_REPORT), true), true, MyIndex.IsTrainingClerk));
        if (DoNotPrint())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_PRINT_REPORT), true), true, MyIndex.IsTrainingClerk));

        FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_REPORT), " "), true, MyIndex.IsTrainingClerk));
        // Each slot number is turned into a name through GetStringData, which queries RepCodeDB
        // again for every slot.
        String RepString = GetStringData(GetReport1());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport2());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport3());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport4());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport5());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport6());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport7());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport8());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));
        RepString = GetStringData(GetReport9());
        if (RepString.length() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(" ", RepString), true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }

    /**
     * Searches all report code records for the one whose three-digit number at digit position 1
     * equals ReportNo and returns its trimmed text. Codes 999, 80, 7, 20 and 120 are never
     * matched, so GetStringData(120) returns an empty string. With no match the result is also an
     * empty string, which makes the caller skip that slot.
     */
    public String GetStringData(int ReportNo)
    {

        RepCodeDB RepDB = new RepCodeDB();
        List<FuncKeysDB.FuncKeyData> AllData = RepDB.GetAllDtlTypeData();
        String RepString = "";
        for (FuncKeysDB.FuncKeyData RepData : AllData)
        {
            int RepNo = RepData.ItemPGM.GetDigitData(1, 3);
            if (RepNo == 999 || RepNo == 80 || RepNo==7 || RepNo==20 || RepNo==120)
                continue;

            if (RepNo == ReportNo)
            {
                RepString = RepData.ItemText.trim();
                break;
            }
        }
        return RepString.trim();
    }
}
