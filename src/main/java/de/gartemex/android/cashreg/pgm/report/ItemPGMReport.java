/*
 * Prints a report of programmed item settings, grouped by department, on the printer named by the
 * report printer resource. StartReportPrinting runs the work on a new background thread. That
 * thread looks up the printer, collects one department or all departments, and turns each item
 * into print lines through PrintItemData. Each department is queued as its own print job, and the
 * worker polls until the main-thread handler PrintItemReportResult reports that job's outcome.
 * Static flags shared by the two threads carry the outcome, and any user break set through
 * BreakCurrentPrint, back to the loop. Every run that gets past the printer lookup ends by
 * messaging ResponceFromPrintThread, which restores the register state.
 */
package de.gartemex.android.cashreg.pgm.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

/**
 * All coordination state here is static, so every instance and every run reads and writes the same
 * three flags rather than per-report copies.
 */
public class ItemPGMReport {

    // ---------------------------------------------------------------------------------------------
    // Variables

    static private boolean DoErrorEnd = false;
    /**
     * Set through BreakCurrentPrint. The worker loop reads it only after the current department's
     * job has reported back, so a break stops the report at a department boundary, never in the
     * middle of a department. DoErrorEnd above is set by PrintItemReportResult and is checked at
     * the same point.
     */
    static private boolean DoBreakEnd = false;
    /**
     * Written by PrintItemReportResult on the main thread and polled by the worker thread every
     * 100 ms. Volatile makes the main thread's write visible to the polling loop. The worker
     * clears it before queuing each department job, so a true left over from the previous job
     * cannot end the next wait early.
     */
    static private volatile boolean DoNextStep = false;

    // ---------------------------------------------------------------------------------------------
    // Initial Application

    /**
     * Define responds of print thread
     */
    public static final Handler PrintItemReportResult = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any nonzero what, or a what of 0 with a nonzero arg2, counts as a failed job. The
            // guidance box is cleared, a journal print error is raised, and DoErrorEnd makes the
            // worker stop after this department. For example, what 0 with arg2 0 is the only
            // combination treated as success.
            if (msg.what == 0) {
                if (msg.arg2 != 0) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_JOURNALPRINT);
                    DoErrorEnd = true;
                }
            } else {
                Guidance.getInstance().ClearGuidanceMSGBox();
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_JOURNALPRINT);
                DoErrorEnd = true;
            }
            LogCat.LogDebug("PrintItemReportResult " + msg.what + " " + msg.arg2);
            // Released on success and on failure alike, so the worker never stays in its wait loop
            // once a result has arrived; the worker then reads DoErrorEnd to decide whether to
            // continue.
            DoNextStep = true;
        }
    };

    /**
     * Define responds of print thread
     */
    public static final Handler ResponceFromPrintThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A positive what marks a failed department lookup, since the worker sends 41 when the
            // entered code matches no department. The 0 sent at the normal end, after a break or
            // after a print error raises nothing here.
            if (msg.what > 0) {
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_SPLITTNOMAINITEM);
            }

            // Whatever the outcome, the register leaves the PROGRAMPRINTTBL state set at the start
            // of the run and returns to REGSTART. The flags are reset for the next run and the
            // entered code is cleared from the ten-key pad.
            Guidance.getInstance().ClearGuidanceMSGBox();
            RegTable.SetNextRegStatus(RegTable.REGSTART);
            DoErrorEnd = false;
            DoBreakEnd = false;
            MainActivity.KeyPad.ClearTenkeyData(true);
        }
    };

    // ---------------------------------------------------------------------------------------------
    // Print functions for the item program report

    /**
     * Print item program report
     *
     * @param IsShortReport true -> short report else complete report
     */
    public void StartReportPrinting(final boolean IsShortReport) {
        // The report runs on a new thread because PrintItemPGMReport blocks in a sleep loop while
        // each job prints, and both handlers post to the main looper. Blocking the main thread in
        // that loop would keep PrintItemReportResult from ever running, so the wait would never
        // end.
        Thread mMarketReportTask = new Thread(new Runnable() {
            @Override
            public void run() {
                PrintItemPGMReport(IsShortReport);
            }
        });
        mMarketReportTask.start();
    }

    /**
     * Prints the item settings of one department (entered code) or of all departments.
     *
     * @param IsShortReport true -> short report else complete report
     */
    private void PrintItemPGMReport(boolean IsShortReport) {
        // Select printer
        RctMessage RctMesg = new RctMessage();
        // MakeIndex fills MyIndex below from the clerk interrupt number. MyIndex later supplies
        // the training clerk flag for department headers and the data for the date and clerk
        // footer lines.
        EIndexReg MyIndex = new EIndexReg();
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterDB.PrinterData printerInfo = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // No printer record exists under the report printer name. The method returns before
        // touching the flags or the register state, so no job is queued and neither handler
        // receives a message.
        if (printerInfo.DBRecNo == 0) {
            return;
        }
        // Resets the shared flags so that results or a break left from an earlier run cannot
        // affect this one. Then marks the register as busy with program printing until
        // ResponceFromPrintThread sets it back.
        DoErrorEnd = false;
        DoBreakEnd = false;
        DoNextStep = false;
        RegTable.SetNextRegStatus(RegTable.PROGRAMPRINTTBL);

        // PrintDetail collects lines until they are handed to a PrintBuffer. The header lines
        // added next are not queued on their own: they travel with the first department's job, or
        // with the footer if there are no departments.
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // Each queued job takes its own number from GetNextJobNo, and every line built with
        // Put2PrintData carries that number. This is why a fresh number is fetched after each
        // completed department.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(printerInfo.PrinterType);

        // The report opens with the receipt message block for the report logo, followed by the
        // item settings title and one blank line.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), printerInfo.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_ITEMSETTING), true, true, 0, true), true, false));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

        // Select departments
        List<String> AllDepartments = new ArrayList<>();
        // A nonzero keypad entry selects a single department by its code, formatted to 14
        // characters for the lookup. A zero entry prints every department.
        if (!MainActivity.KeyPad.GetEntry().IsZero()) {
            DepartmentDB DPrecord = new DepartmentDB();
            ItemDB.ItemPGMData PGMItemData = DPrecord.GetDeptByRandomCode(MainActivity.KeyPad.GetEntry().toFormatedString(14));
            // The code is unknown. Message 41 makes ResponceFromPrintThread raise
            // ERR_SPLITTNOMAINITEM and reset the register, and the header lines already collected
            // are dropped without being printed.
            if (PGMItemData.DBRecNo == 0) {
                ResponceFromPrintThread.sendEmptyMessage(41);
                return;
            }
            // The department's text serves as its name, which is also the key that
            // GetDeptLinkItemsArray uses below to find its items.
            AllDepartments.add(PGMItemData.ItemText);
        } else {
            DepartmentDB DPrecord = new DepartmentDB();
            AllDepartments = DPrecord.GetAllDepartment();
        }

        // Each department becomes one print job: a dashed header with its name, one block per
        // item, and then a wait for the job's result before the next department is built.
        for (String DeptName : AllDepartments) {
            // Department header lines pass the training clerk flag from MyIndex, while item lines
            // and footer lines pass false in the same position.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(DeptName, false, true, 0, true), true, MyIndex.IsTrainingClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

            // Start reading all Items in the department
            ItemDB ItemRecord = new ItemDB();
            // A department with no linked items still prints its dashed header as a job of its own
            // and is still waited on.
            List<ItemDB.ItemPGMData> AllItems = ItemRecord.GetDeptLinkItemsArray(DeptName);

            for (ItemDB.ItemPGMData ItemData : AllItems) {
                // With IsShortReport set, each item is limited to its code line and its
                // text-and-price line.
                PrintDetail.addAll(PrintItemData(ItemData, PrinterID, PrintFormat, IsShortReport));
            }

            PrintBuffer PB = new PrintBuffer();
            PB.PutDetailData(PrintDetail);
            // Cleared before AddJob so that the wait below can end only on the answer to this job.
            // PrintItemReportResult is passed only for department jobs, so only those jobs are
            // waited on.
            DoNextStep = false;
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 0, true, PrintItemReportResult);
            // Clear Data for next print
            PrintDetail.clear();

            // wait for print thread is ready
            while (!DoNextStep) {
                try {
                    // Polls every 100 ms. An interrupt is printed as a stack trace and the loop
                    // carries on, so only DoNextStep ends the wait.
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A print error or a user break ends the report here, and the later departments and
            // the footer are not printed.
            if (DoErrorEnd || DoBreakEnd) {
                if (DoBreakEnd) {
                    // On a break, a short break notice framed by dashed and blank lines is queued
                    // as an extra job with no result handler, so it is not waited on. It uses
                    // PrinterID, the number of the department job just queued, because a new
                    // number is fetched only when a department completes.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Break by User......", false, true, 0, true), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

                    PB = new PrintBuffer();
                    PB.PutDetailData(PrintDetail);
                    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
                    // Clear Data for next print
                    PrintDetail.clear();
                }
                // Reached after both a break and an error. Message 0 restores the register state
                // without raising another error; the journal print error, if there is one, was
                // already raised by PrintItemReportResult.
                ResponceFromPrintThread.sendEmptyMessage(0);
                return;
            }
            // Fresh job number for the next department, or for the footer after the last one.
            PrinterID = PrintQueue.GetNextJobNo();
        } // (for)

        // Footer: a dashed line, a blank line, then the date line and the clerk line from MyIndex,
        // queued as the last job. No handler is passed, and message 0 is sent right after queuing
        // without waiting for any result from this job.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, false));

        PrintBuffer PB = new PrintBuffer();
        PB.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
        ResponceFromPrintThread.sendEmptyMessage(0);
    }

    /**
     * This procedure will create all necessary information for the report detail section.
     *
     * @param ItemData     Item data
     * @param PrinterID    Print job number
     * @param PrintFormat  Print engine mask
     * @param IsShortFlag  true -> short report (item line only) else complete report
     */
    private List<PrintBufferDB.PrintData> PrintItemData(ItemDB.ItemPGMData ItemData, int PrinterID, PrintFMT PrintFormat, boolean IsShortFlag) {

        // Returns the print lines for one item. The code line and the text, price and price-level
        // line are always included; unless IsShortFlag is set, one line per programmed setting
        // follows. Flag settings print only when set, and most text and number settings only when
        // non-blank or nonzero, so the length of each item's block varies.
        ItemDataPGM ItemPGM = new ItemDataPGM();

        AddItemDB.AddItemData AddData = new AddItemDB.AddItemData();
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ItemData.RandomCode), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmountLvl(ItemData.ItemText, ItemData.Price, ItemData.PriceLevel), true, false));

        // Read addition info
        ItemPGM.ReadPGM(ItemData);
        // ItemPGM was just loaded from ItemData and answers all the Is and Get setting queries
        // below. The additional item record is fetched by random code and price level, and only
        // its minimum entry is used.
        AddItemDB ARecord = new AddItemDB();
        AddData = ARecord.GetItemByRandomCode(ItemData.RandomCode, ItemData.PriceLevel);


        if (!IsShortFlag) {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), ItemData.KeyName), true, false));

            String KindOfItem = new String();
            // ItemType values 0 to 5 map to the kind-of-item texts. Any other value leaves
            // KindOfItem as the empty string, and the label prints with a blank value.
            switch (ItemData.ItemType) {
                case 0:
                    KindOfItem = SysMsg.GetPGMText(SysMsg.PGM_NORMALITEM);
                    break;
                case 1:
                    KindOfItem = SysMsg.GetPGMText(SysMsg.PGM_SINGLEITEM);
                    break;
                case 2:
                    KindOfItem = SysMsg.GetPGMText(SysMsg.PGM_PREPARATION);
                    break;
                case 3:
                    KindOfItem = SysMsg.GetPGMText(SysMsg.PGM_CONDIMENT);
                    break;
                case 4:
                    KindOfItem = SysMsg.GetPGMText(SysMsg.PGM_BOTTLEITEM);
                    break;
                case 5:
                    KindOfItem = SysMsg.GetPGMText(SysMsg.PGM_SCALEIEM);
                    break;
            }
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KINDOFITEM), KindOfItem), true, false));
            if (ItemPGM.IsItemFollowsDepartment()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMFOLLOWDEPT), true), true, false));
            }

            // An empty group link prints the no-link text instead of a blank value, so the group
            // line appears for every item in a full report.
            if (ItemData.GroupLink.isEmpty()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)), true, false));
            } else {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), ItemData.GroupLink), true, false));
            }

            TaxPgmDB TPrecord = new TaxPgmDB();
            // The tax link text comes from TaxPgmDB for the tax status held in ItemPGM, and this
            // line is printed for every item in a full report.
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAXLINK), TPrecord.GetTaxLinkString(ItemPGM.GetTaxStatus())), true, false));
            if (ItemPGM.IsHashItem()) { // Hash item
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_HASH_ITEM), true), true, false));
            }
            if (ItemPGM.IsFullHashItem()) { // Full hash item
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FULL_HASH_ITEM), true), true, false));
            }
            if (ItemPGM.IsZeroPrice()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ZEROITEM), true), true, false));
            }
            if (ItemPGM.IsMinusPrice()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MINUSITEM), true), true, false));
            }

            if (ItemPGM.IsDrinkDispItem()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DRINKDISP_ITEM), true), true, false));
            }

            if (ItemPGM.IsFreePriceEntry()) { // Free price entry
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FREE_ENTRY), true), true, false));
            }
            if (ItemPGM.IsLaterPriceEntry()) { // Late Price entry
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_LATER_PRICE), true), true, false));
            }
            // The minimum entry comes from the additional item record and the maximum entry from
            // the item record itself. Each prints only when nonzero, formatted with the amount
            // decimal count from EBCD.
            if (!AddData.MinEntry.IsZero()) { // Minimum entry
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_MINIMUMENTRY), AddData.MinEntry.toFormatedDpString(EBCD.GetAmtDpCt(), false)), true, false));
            }

            if (!ItemData.MaxEntry.IsZero()) { // Maximum entry
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), ItemData.MaxEntry.toFormatedDpString(EBCD.GetAmtDpCt(), false)), true, false));
            }
            // The dot-digit count is printed for every item, even when it is 0.
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEM_MAX_DOTDIGIT), String.valueOf(ItemPGM.GetNumberOf_X_DotDigit())), true, false));

            // Age control 1 prints the 18 text, and any other positive value prints the 16 text
            // (for example 2 or 5). Zero or a negative value prints nothing.
            if (ItemPGM.GetAgeControl() > 0) {
                if (ItemPGM.GetAgeControl() == 1) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_18), true), true, false));
                } else {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AGE_CONTROL_16), true), true, false));
                }
            }

            // Commission flags 1 to 9 are checked one by one, each with its own text, and only the
            // flags that are set print.
            if (ItemPGM.IsProvision(1)) { // Commission 1
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION1), true), true, false));
            }
            if (ItemPGM.IsProvision(2)) { // Commission 2
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION2), true), true, false));
            }
            if (ItemPGM.IsProvision(3)) { // Commission 3
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION3), true), true, false));
            }
            if (ItemPGM.IsProvision(4)) { // Commission 4
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION4), true), true, false));
            }
            if (ItemPGM.IsProvision(5)) { // Commission 5
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION5), true), true, false));
            }
            if (ItemPGM.IsProvision(6)) { // Commission 6
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION6), true), true, false));
            }
            if (ItemPGM.IsProvision(7)) { // Commission 7
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION7), true), true, false));
            }
            if (ItemPGM.IsProvision(8)) { // Commission 8
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION8), true), true, false));
            }
            if (ItemPGM.IsProvision(9)) { // Commission 9
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_COMMISSION9), true), true, false));
            }

            // The order group and each of the 16 order printers print only when the trimmed value
            // is non-blank, and it is the trimmed value that prints.
            if (ItemData.OrderGroup.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), ItemData.OrderGroup.trim()), true, false));
            }
            if (ItemData.OrderPrinter1.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1), ItemData.OrderPrinter1.trim()), true, false));
            }
            if (ItemData.OrderPrinter2.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2), ItemData.OrderPrinter2.trim()), true, false));
            }
            if (ItemData.OrderPrinter3.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3), ItemData.OrderPrinter3.trim()), true, false));
            }
            if (ItemData.OrderPrinter4.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4), ItemData.OrderPrinter4.trim()), true, false));
            }
            if (ItemData.OrderPrinter5.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5), ItemData.OrderPrinter5.trim()), true, false));
            }
            if (ItemData.OrderPrinter6.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6), ItemData.OrderPrinter6.trim()), true, false));
            }
            if (ItemData.OrderPrinter7.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7), ItemData.OrderPrinter7.trim()), true, false));
            }
            if (ItemData.OrderPrinter8.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8), ItemData.OrderPrinter8.trim()), true, false));
            }
            if (ItemData.OrderPrinter9.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9), ItemData.OrderPrinter9.trim()), true, false));
            }
            if (ItemData.OrderPrinter10.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10), ItemData.OrderPrinter10.trim()), true, false));
            }
            if (ItemData.OrderPrinter11.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11), ItemData.OrderPrinter11.trim()), true, false));
            }
            if (ItemData.OrderPrinter12.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12), ItemData.OrderPrinter12.trim()), true, false));
            }
            if (ItemData.OrderPrinter13.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13), ItemData.OrderPrinter13.trim()), true, false));
            }
            if (ItemData.OrderPrinter14.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14), ItemData.OrderPrinter14.trim()), true, false));
            }
            if (ItemData.OrderPrinter15.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15), ItemData.OrderPrinter15.trim()), true, false));
            }
            if (ItemData.OrderPrinter16.trim().length() > 0) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16), ItemData.OrderPrinter16.trim()), true, false));
            }

            // Printed only when the inverse kitchen printer colour flag is set in ItemPGM.
            if (ItemPGM.IsInverseKPColor()) { // Inverse kitchen printer colors
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KPINVERS), true), true, false));
            }

            // The number of single bons prints only when it is above 1, so 0 and 1 both print
            // nothing.
            if (ItemData.NumOfSingleBon.GetInt() > 1) { // Print number of single bon
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NUMOFBONS), ItemData.NumOfSingleBon.toFormatedString(1)), true, false));
            }
            if (ItemPGM.IsSingleOrderBon()) { // single Order bon
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER), true), true, false));
            }
            if (ItemPGM.IsSingleOrderbonConsolidation()) { // Print consolidation on single bon
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SINGLEBON_CONSOLIDATION), true), true, false));
            }

            // The set menu and the four pull-down links print only when non-blank and not equal,
            // ignoring case, to the no-link text. The comparison uses the untrimmed value, while
            // the printed value is trimmed.
            if (ItemData.SetMenu.trim().length() > 0) {
                if (!ItemData.SetMenu.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK))) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SETMENULINK), ItemData.SetMenu.trim()), true, false));
                }
            }
            // All four pull-down links share the PGM_PULLDOWNLINK label, so they print under the
            // same label in the order 1 to 4.
            if (ItemData.PullDownLink1.trim().length() > 0) {
                if (!ItemData.PullDownLink1.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK))) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), ItemData.PullDownLink1.trim()), true, false));
                }
            }
            if (ItemData.PullDownLink2.trim().length() > 0) {
                if (!ItemData.PullDownLink2.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK))) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), ItemData.PullDownLink2.trim()), true, false));
                }
            }
            if (ItemData.PullDownLink3.trim().length() > 0) {
                if (!ItemData.PullDownLink3.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK))) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), ItemData.PullDownLink3.trim()), true, false));
                }
            }
            if (ItemData.PullDownLink4.trim().length() > 0) {
                if (!ItemData.PullDownLink4.equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK))) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), ItemData.PullDownLink4.trim()), true, false));
                }
            }

            // A discount-closed item prints only that flag. Selective items 1 to 9 are checked
            // only when that flag is not set.
            if (ItemPGM.IsDiscountClosedItem()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISCOUNTITEM), true), true, false));
            } else {
                if (ItemPGM.IsSelectiveItem(1)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(2)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(3)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(4)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(5)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(6)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(7)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(8)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8), true), true, false));
                }
                if (ItemPGM.IsSelectiveItem(9)) {
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9), true), true, false));
                }
            }

            // The closed-item flag is checked separately from the discount-closed branch above, so
            // both can appear for the same item.
            if (ItemPGM.IsClosedItem()) { // closed Item
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLOSED_ITEM), true), true, false));
            }
            // Minimum stock and unit stock print only when nonzero, in the same amount format as
            // the entry limits.
            if (!ItemData.MinStock.IsZero()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MINSTOCK), ItemData.MinStock.toFormatedDpString(EBCD.GetAmtDpCt(), false)), true, false));
            }
            if (!ItemData.UnitStock.IsZero()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_UNITSTOCK), ItemData.UnitStock.toFormatedDpString(EBCD.GetAmtDpCt(), false)), true, false));
            }
            // The inline stock control and minus stock flags close each full item block and print
            // only when set.
            if (ItemPGM.IsInlineStockControl()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INLINE_STOCKCONTROL), true), true, false));
            }
            if (ItemPGM.IsMinusStockItem()) {
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ALLOW_MINUS_STOCK), true), true, false));
            }
        }// (IsShortFlag)
        // Built fresh on each call; the caller appends it to its own PrintDetail list.
        return PrintData;
    }

    /**
     * Only sets the flag. The running report stops after the department in progress has printed
     * and reported back, then queues the break notice as a final job.
     */
    public static void BreakCurrentPrint() {
        DoBreakEnd = true;
    }

} // (class)
