/*
 * Builds analysis reports for a cash register over a date range, first as printable receipt lines
 * and optionally as an A4 PDF. StartCreateReports runs ReportCreator in the background. It fills
 * the shared static PrintDetail list with a logo, a date header, each selected report and a
 * footer, then shows the result in a layout. PrintCurrentReport and CreateCurrentA4Report reuse
 * that list and the stored start and end dates, so they only make sense after a report run. The
 * helper methods read journal copies numbered 1 to MaxTerminals and turn their records into signed
 * ItemByDeptClass rows: sales stay positive, while cancel and separated-check lines are negated
 * before sorting.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.LinearLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.reporter.reports.CreateReports;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class CreateAnalyze {

    /**
     * Print lines shared by the whole class: ReportCreator fills them, and both ShowReport and
     * PrintCurrentReport read them, so each new report run clears the list first.
     */
    public static List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
    /**
     * Start date as printed in the header, with a leading '0' replaced by a space; the A4 path
     * trims it and GetItemsByDeptFromJCopy turns the space back into '0'.
     */
    private static StringBuffer PrintStartDate = new StringBuffer();
    private static StringBuffer PrintEndDate = new StringBuffer();
    /**
     * Layout that onPreExecute empties and onPostExecute fills; StartCreateReports must set it
     * before the task starts, or those steps fail on null.
     */
    private static LinearLayout mShowRepLayout;
    /**
     * Carried between ConvertFromJData calls: void items add it to their discount and then clear
     * it, and GetItemsByDeptFromJCopy resets it whenever a department yields records.
     */
    private static EBCD DiscountAmt = new EBCD();
    /**
     * Number of journal copies the query loops walk (copies 1 to MaxTerminals); it stays 1 until
     * doInBackground reads the connection table and caps it at 11.
     */
    public static int MaxTerminals = 1;
    /**
     * Start time of the hospitality day, read in onPreExecute; every time window and
     * hospitality-day query starts from it, so it is null before the first report run.
     */
    public static String HospitalityDayTime;

    /**
     * One report row. DeptName is reused as a bucket key: Convert2Group overwrites it with the
     * group link, and GetItemsByTime overwrites it with a "start --> end" window label.
     */
    public static class ItemByDeptClass {
        public int DBRecNo;
        public String DeptName;
        public String SubDeptName;
        public String GroupName;
        public String ItemRndCode;
        public String ItemName;
        public EBCD Amount;
        public EBCD Quantity;
        public EBCD Discount;
        public EBCD HouseAmt;
        public EBCD HouseQty;
        public EBCD Status;
        public EBCD PGM;
        public int PrcLvl;
        public int GroupRecNo;
        public String TimeStamp;
        public int DtlType;

        /**
         * Every string starts empty and every EBCD starts as a new zero value, so callers can use
         * SetEBCD, Add or IsZero on any field without null checks, and ItemRndCode.isEmpty() marks
         * an entry with no item data.
         */
        public ItemByDeptClass() {
            DBRecNo = 0;
            DeptName = "";
            SubDeptName = "";
            GroupName = "";
            ItemRndCode = "";
            ItemName = "";
            Amount = new EBCD();
            Quantity = new EBCD();
            Discount = new EBCD();
            HouseAmt = new EBCD();
            HouseQty = new EBCD();
            Status = new EBCD();
            PGM = new EBCD();
            PrcLvl = 0;
            GroupRecNo = 0;
            TimeStamp = "";
            DtlType = DTLTYPE.NULL_TYPE;
        }
    }

    /**
     * Sends the lines already collected in PrintDetail to the report printer, so it must follow a
     * completed report run; the guidance box stays visible for about a second.
     */
    public void PrintCurrentReport() {
        Guidance.getInstance().ClearGuidanceMSGBox();
        Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(),
                MainActivity.getMainLayout());

        // One job number is reserved and written into every detail line, so all lines of this
        // report belong to the same queued job.
        int PrinterID = PrintQueue.GetNextJobNo();
        for (PrintBufferDB.PrintData Detail : CreateAnalyze.PrintDetail)
            Detail.PrintID = PrinterID;

        PrintBuffer WorkBuffer = new PrintBuffer();
        WorkBuffer.PutDetailData(CreateAnalyze.PrintDetail);

        // The job is added only after the buffer holds the detail lines, so the queue finds its
        // data under PrinterID.
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 0, false,
                ReportMode.PrintReportResult);

        // Wait 1 second for get message box readable
        Handler handler = new Handler();
        // Handler() binds to the calling thread's Looper, so this method has to run on a thread
        // that has one, such as the UI thread.
        handler.postDelayed(() -> Guidance.getInstance().ClearGuidanceMSGBox(), 1000);
    }

    /**
     * Setting is a nine-entry flag array, and index 0 to 8 each switch one report on; the dates
     * are passed as strings and stored after leading-zero padding in doInBackground.
     */
    public void StartCreateReports(boolean[] Setting, final String StartDate, final String EndDate, final LinearLayout ShowRepLayout) {
        mShowRepLayout = ShowRepLayout;

        // AsyncTask passes the three values as an Object array, which doInBackground casts back by
        // position: 0 is the flags, 1 is the start date, 2 is the end date.
        new ReportCreator().execute(Setting, StartDate, EndDate);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground on a worker thread;
     * all three share state only through the static fields of CreateAnalyze.
     */
    private static class ReportCreator extends AsyncTask<Object, Object, Void> {

        @Override
        protected void onPreExecute() {
            Guidance.getInstance().ClearGuidanceMSGBox();
            Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(),
                    MainActivity.getMainLayout());
            // The list is cleared on the UI thread before the worker appends, so lines from an
            // earlier run never mix into the new report.
            CreateAnalyze.PrintDetail.clear();
            CreateAnalyze.mShowRepLayout.removeAllViews();
            // Read before doInBackground starts, because the report classes and the time-window
            // helpers here all start their windows at this time.
            CreateAnalyze.HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
        }

        @Override
        protected Void doInBackground(Object... params) {
            RctMessage RctMesg = new RctMessage();
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));

            // Raised for the length of report generation and lowered just before return; other
            // code can check it to ignore input meanwhile.
            MainActivity.DontReact = true;
            boolean[] Setting = (boolean[]) params[0];
            CreateAnalyze.PrintStartDate = new StringBuffer();
            CreateAnalyze.PrintEndDate = new StringBuffer();
            // At most 11 terminal journals are read
            MaxTerminals = new ConnectionTblDB().getMaxSize();
            // Journal copies are numbered from 1, so a cap of 11 means the loops read copies 1 to
            // 11 at most.
            if(MaxTerminals > 11)
                MaxTerminals = 11;

            // params[1] and params[2] must be non-empty strings, since charAt(0) below throws on
            // an empty string.
            CreateAnalyze.PrintStartDate.append((String) params[1]);
            CreateAnalyze.PrintEndDate.append((String) params[2]);
            // A leading '0' is shown as a space in the header, for example "0x..." prints as "
            // x..."; the A4 path trims it off again.
            if (CreateAnalyze.PrintStartDate.charAt(0) == '0') {
                CreateAnalyze.PrintStartDate.setCharAt(0, ' ');
            }
            if (CreateAnalyze.PrintEndDate.charAt(0) == '0') {
                CreateAnalyze.PrintEndDate.setCharAt(0, ' ');
            }

            CreateAnalyze.PrintDetail.addAll(RctMesg.CreateRctMessageData(0,
                    MainActivity.getMainContext().getString(R.string.REPORTLOGO),
                    MainActivity.getMainContext().getString(R.string.TM_T88)));

            // Equal start and end strings give a single "from" line; otherwise the centered line
            // names both ends with the "upto" text between them.
            if (CreateAnalyze.PrintStartDate.toString().compareTo(CreateAnalyze.PrintEndDate.toString()) == 0) {
                CreateAnalyze.PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
                        PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT_FROM) + " " +CreateAnalyze.PrintStartDate), false,
                        false));
            } else {
                CreateAnalyze.PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
                        PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT_FROM) + " " +
                                CreateAnalyze.PrintStartDate + " " + SysMsg.GetPGMText(SysMsg.PGM_REPORT_UPTO) +
                                " " + CreateAnalyze.PrintEndDate), false, false));
            }

            CreateAnalyze.PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
                    ReportFMT.LINEFEED(1), false, false));

            // Each report appends to the same PrintDetail list, so the flag order 0 to 8 is also
            // the order of the sections in the printout.
            if (Setting[0])
                new ItemByDeptReport().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[1])
                new ItemByGroupReport().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[2])
                new ItemTopQuantity().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[3])
                new ItemTopAmount().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[4])
                new ItemByTime().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[5])
                new TimeByItem().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[6])
                new CheckByTime().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[7])
                new CheckByAmount().CreateReport(CreateAnalyze.PrintStartDate.toString(),
                        CreateAnalyze.PrintEndDate.toString(), CreateAnalyze.PrintDetail, 0, false);
            if (Setting[8])
                new Hourly().CreateReport(CreateAnalyze.PrintStartDate.toString(), CreateAnalyze.PrintEndDate.toString(),
                        CreateAnalyze.PrintDetail, 0, false);

            // The date line and the clerk line of the current clerk close the report after all
            // selected sections.
            CreateAnalyze.PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
                    PrintFormat.CreateReportDateLine(), false, false));
            CreateAnalyze.PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,
                    PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), false, false));
            MainActivity.DontReact = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs after doInBackground has returned, so PrintDetail is complete
            // when ShowReport renders it into the stored layout.
            Guidance.getInstance().ClearGuidanceMSGBox();
            new CreateReports();
            CreateReports.ShowReport(CreateAnalyze.mShowRepLayout, CreateAnalyze.PrintDetail);
            super.onPostExecute(result);
        }
    }

    /**
     * Builds one PDF from the selected A4 reports over the dates stored by the last report run,
     * and returns true only when at least one report was selected and createPDF_Report threw
     * nothing.
     */
    public boolean CreateCurrentA4Report(boolean[] Setting) {
       List<GeneratePDF.PDF_ReportData> RepData = new ArrayList<GeneratePDF.PDF_ReportData>();
        boolean IncCounter = false;
        boolean ret = false;

        Guidance.getInstance().ClearGuidanceMSGBox();
        Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(),
                MainActivity.getMainLayout());

        // The counter is read before any report is built, and that value is later passed to
        // IncRepCounter, so one PDF raises it at most once however many reports return Mode 4.
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        int CurRepCounter = RepNumber.GetRepCounter();

        if (Setting[0] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new ItemByDeptReport().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            // A Mode of 4 from any selected report is enough to mark the counter for increment.
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[1] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new ItemByGroupReport().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[2] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new ItemTopQuantity().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[3] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new ItemTopAmount().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[4] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new ItemByTime().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[5] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new TimeByItem().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[6] == true) {
            GeneratePDF.PDF_ReportData ItemDept = new CheckByTime().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(ItemDept);
            if(ItemDept.Mode == 4) IncCounter = true;
        }
        if (Setting[7] == true) {
            GeneratePDF.PDF_ReportData CheckAmount = new CheckByAmount().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(CheckAmount);
            if(CheckAmount.Mode == 4) IncCounter = true;
        }
        if (Setting[8] == true) {
            GeneratePDF.PDF_ReportData CheckAmount = new Hourly().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
            RepData.add(CheckAmount);
            if(CheckAmount.Mode == 4) IncCounter = true;
        }

        // With no flag set, no PDF is attempted and the method returns false; an exception from
        // PDF creation is printed and also leaves the result false, with the counter unchanged.
        if(!RepData.isEmpty()) {
            try {
                GeneratePDF.createPDF_Report(RepData);
                if (IncCounter) RepNumber.IncRepCounter(CurRepCounter);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not the PDF succeeded, and clears the guidance box about one second
        // later on this thread's Looper.
        Handler handler = new Handler();
        handler.postDelayed(() -> Guidance.getInstance().ClearGuidanceMSGBox(), 1000);
        return ret;
    }

    /**
     * Changes each item in place: DeptName is replaced by the group link and GroupRecNo by that
     * group's record number, and then the list is sorted by group.
     */
    public List<ItemByDeptClass> Convert2Group(List<ItemByDeptClass> AllItems) {
        DepartmentDB DeptDB = new DepartmentDB();
        ItemDB PluDB = new ItemDB();
        GroupDB MainDB = new GroupDB();

        //Get for each item the GroupRecNo and set it in GroupRecNo
        for (ItemByDeptClass Item : AllItems) {
            ItemDataPGM ItemPGM = new ItemDataPGM();
            ItemPGM.ReadPGM(Item.PGM);

            // Items that follow their department take the group link stored on the department
            // found by DeptName; other items look themselves up by random code and price level.
            if (ItemPGM.IsItemFollowsDepartment() == true) {
                ItemDB.ItemPGMData GroupLink = DeptDB.GetDeptByName(Item.DeptName);
                Item.DeptName = GroupLink.GroupLink;
            } else {
                ItemDB.ItemPGMData ItemData = PluDB.GetItemByRandomCode(Item.ItemRndCode, Item.PrcLvl);
                Item.DeptName = ItemData.GroupLink;
            }

            // The group is found by the link name just written into DeptName, so this step must
            // come after the if/else above.
            Item.GroupRecNo = MainDB.GetGroupByName(Item.DeptName).DBRecNo;
        }

        //Now sort by GroupRecNo
        return new SortLibrary().StartItemByGroupSorting(AllItems);
    }

    /**
     * Walks one hospitality day in TimeFrame-minute windows and returns the receipt headers of
     * each window, each window sorted on its own, so the result stays in window order.
     */
    public List<EIndexReg> GetChecksByTime(String Date, int TimeFrame) {
        List<EIndexReg> AllItems = new ArrayList<EIndexReg>();
        ClockLib TimeLib = new ClockLib();
        RctTrack RctTrackData = new RctTrack();

        // Dots in the date become dashes before it goes to ClockLib.
        String NewDate = Date.replace('.', '-');
        String SearchTime = HospitalityDayTime;

        // From its use here, index 2 of the result is the query date, index 1 is the window end,
        // and index 0 feeds the next IncrementTime call.
        String[] NewNextDateTime = TimeLib.IncrementTime(NewDate, SearchTime, TimeFrame);

        // TimeFrame must be positive; zero throws ArithmeticException. For example, 60 gives 24
        // windows, 15 gives 96, and 7 gives 205, because integer division drops the remainder and
        // leaves 1435 of the 1440 minutes covered.
        int MaxLoop = (24 * 60) / TimeFrame;

        for (int count = 0; count < MaxLoop; ++count) {
            List<EIndexReg> ItemList = RctTrackData.GetRctHeaderDuringTimeFrame(NewNextDateTime[2], SearchTime, NewNextDateTime[1]);
            if (ItemList.size() > 0) {
                LogCat.LogReporter("GetChecksByTime " + ItemList.size() + " " + NewNextDateTime[2] + " " + SearchTime + " " + NewNextDateTime[1]);
                AllItems.addAll(new SortLibrary().StartCheckSorting(ItemList));
            }

            // The end of this window becomes the start of the next, so the windows touch end to
            // start without gaps.
            SearchTime = NewNextDateTime[1];
            NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime, TimeFrame);
        }

        return AllItems;
    }

    /**
     * Queries a single window on every journal copy for one clerk's entries; the caller supplies
     * the IncrementTime result and the start time, and MaxTerminals must already be set.
     */
    public List<JMemo.JMemoData> GetDetailsByTimeAndClerk(String[] NewNextDateTime, String SearchTime, EBCD ClerkNo) {
        List<JMemo.JMemoData> AllItems = new ArrayList<JMemo.JMemoData>();

        // Results are joined copy by copy, without sorting or merging across copies.
        for (int count = 1; count <= MaxTerminals; ++count) {
            AllItems.addAll(new JMemCopy(count).GetEntryDuringTimeFrameByClerk(NewNextDateTime[2], SearchTime,
                    NewNextDateTime[1], ClerkNo));
        }
        if (AllItems.size() > 0) {
            LogCat.LogReporter("GetDetailsByTimeAndClerk " + AllItems.size() + " " + NewNextDateTime[2] + " " + SearchTime +
                    " " + NewNextDateTime[1] + " " + ClerkNo.toString(8));
        }

        return AllItems;
    }

    /**
     * Same single-window query as GetDetailsByTimeAndClerk but without a clerk filter, joining the
     * entries of copies 1 to MaxTerminals.
     */
    public List<JMemo.JMemoData> GetDetailsByTime(String[] NewNextDateTime, String SearchTime) {
        List<JMemo.JMemoData> AllItems = new ArrayList<JMemo.JMemoData>();

        for (int count = 1; count <= MaxTerminals; ++count) {
            AllItems.addAll(new JMemCopy(count).GetEntryDuringTimeFrame(NewNextDateTime[2], SearchTime, NewNextDateTime[1]));
        }
        if (AllItems.size() > 0) {
            LogCat.LogReporter("GetDetailsByTime " + AllItems.size() + " " + NewNextDateTime[2] + " " + SearchTime + " " +
                    NewNextDateTime[1]);
        }

        return AllItems;
    }

    /**
     * Builds item rows per time window for one hospitality day. Each window gathers items,
     * separated-check items and cancelled items from every journal copy, labels them with the
     * window range in DeptName, sorts them and appends them to the result, so rows of the same
     * item in different windows stay separate.
     */
    public List<ItemByDeptClass> GetItemsByTime(String Date, int TimeFrame) {
        List<ItemByDeptClass> AllItems = new ArrayList<ItemByDeptClass>();
        List<ItemByDeptClass> TimeItems = new ArrayList<ItemByDeptClass>();
        ClockLib TimeLib = new ClockLib();

        String NewDate = Date.replace('.', '-');
        String SearchTime = HospitalityDayTime;
        List<JMemo.JMemoData> ItemList;

        String[] NewNextDateTime = TimeLib.IncrementTime(NewDate, SearchTime, TimeFrame);

        // As in GetChecksByTime: TimeFrame must be positive, and 1440 / TimeFrame windows are
        // walked.
        int MaxLoop = (24 * 60) / TimeFrame;

        for (int count = 0; count < MaxLoop; ++count) {
            // The current window is saved before it is advanced below, because the separated-check
            // and cancel queries still need this window after SearchTime has moved on.
            String[] CurNextDateTime = NewNextDateTime;
            String CurSearchTime = SearchTime;

            AllItems.clear();
            ItemList = new ArrayList<JMemo.JMemoData>();

            for(int loop = 1; loop <= MaxTerminals; ++loop) {
                ItemList.addAll(new JMemCopy(loop).GetItemDuringTimeFrame(NewNextDateTime[2], SearchTime, NewNextDateTime[1]));
            }

            if (ItemList.size() > 0) {
                LogCat.LogReporter("GetItemsByTime " + ItemList.size() + " " + NewNextDateTime[2] + " " + SearchTime + " " +
                        NewNextDateTime[1]);
            }
            if (ItemList.size() > 0) {
                List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();
                for (JMemo.JMemoData SingleItem : ItemList) {
                    // Bottle entries are left out of the time analysis. ConvertFromJData returns
                    // null for records it drops, and a list holding one empty row for non-item
                    // detail types, and that empty row is still labelled and kept here.
                    if ((SingleItem.DtlType != DTLTYPE.BOTTLELINK_TYPE) && (SingleItem.DtlType != DTLTYPE.BOTTLEITEM_TYPE)) {
                        List<ItemByDeptClass> DeptItem = ConvertFromJData(SingleItem);
                        if (DeptItem != null) {
                            // The window label, for example "<start> --> <end>", replaces the
                            // department name so the sort groups rows by window.
                            DeptItem.get(0).DeptName = SearchTime + " --> " + NewNextDateTime[1];
                            FoundItems.addAll(DeptItem);
                        }
                    }
                }
                AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));
            }

            // The window moves forward here, so from this point the code uses CurSearchTime and
            // CurNextDateTime for the window just read.
            SearchTime = NewNextDateTime[1];
            NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime, TimeFrame);

            // get all separated items for this timeframe
            List<JMemo.JMemoData> SepChkList = new ArrayList<JMemo.JMemoData>();
            // Each separated-check marker found in the window is expanded, by its check ID and
            // type, into the full check from every journal copy, and those lines come back negated
            // by CreateSepItems.
            for(int loop = 1; loop <= MaxTerminals; ++loop) {
                SepChkList.addAll(new JMemCopy(loop).
                        GetDtlTypeDuringTimeFrame(CurNextDateTime[2], CurSearchTime, CurNextDateTime[1], DTLTYPE.SEPCHECK_TYPE));
            }
                if (SepChkList.size() > 0) {
                    List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();
                    for (JMemo.JMemoData SepChkKey : SepChkList) {
                        List<JMemo.JMemoData> SepItemList = new ArrayList<JMemo.JMemoData>();
                        for(int loop2 = 1; loop2 <= MaxTerminals; ++loop2) {
                            SepItemList.addAll(new JMemCopy(loop2).
                                    GetDataByIDandType(SepChkKey.CheckID, SepChkKey.CheckType));
                        }

                        FoundItems.addAll(CreateSepItems(SepItemList));
                        // The relabel runs over all rows collected so far for the window, so rows
                        // from earlier markers get the same label again.
                        for (ItemByDeptClass Item : FoundItems) {
                            Item.DeptName = CurSearchTime + " --> " + CurNextDateTime[1];
                        }
                    }
                    AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));
                }

            // Sort cancel items in
            List<JMemo.JMemoData> CancelList = new ArrayList<JMemo.JMemoData>();
            for(int loop = 1; loop <= MaxTerminals; ++loop) {
                CancelList.addAll(new JMemCopy(loop).
                        GetDtlTypeDuringTimeFrame(CurNextDateTime[2], CurSearchTime, CurNextDateTime[1], DTLTYPE.CANCEL_TYPE));
            }
                // Cancelled checks are expanded the same way as separated checks, and
                // CreateCancelItems negates each converted value a second time.
                if (CancelList.size() > 0) {
                    List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();
                    for (JMemo.JMemoData CancelKey : CancelList) {
                        List<JMemo.JMemoData> SepItemList = new ArrayList<JMemo.JMemoData>();
                        for(int loop2 = 1; loop2 <= MaxTerminals; ++loop2) {
                            SepItemList.addAll(new JMemCopy(loop2).
                                    GetDataByIDandType(CancelKey.CheckID, CancelKey.CheckType));
                        }
                        FoundItems.addAll(CreateCancelItems(SepItemList, false, true));
                        for (ItemByDeptClass Item : FoundItems) {
                            Item.DeptName = CurSearchTime + " --> " + CurNextDateTime[1];
                        }
                    }
                    AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));
                    // After cancel rows are merged, status bit (2, 2) is reset on every row of
                    // this window, including sales and separated-check rows, and not only on
                    // cancel rows.
                    for (ItemByDeptClass HouseItem : AllItems) {
                        HouseItem.Status.ResetBitData(2, 2);
                    }
                }

            // Sort Items again
            AllItems = new SortLibrary().StartItemByDeptSorting(AllItems, true);

            // Rows are appended by reference, and AllItems is a new list after the final sort, so
            // the clear at the top of the next window does not empty what TimeItems already holds.
            TimeItems.addAll(AllItems);
        }
        return TimeItems;
    }

    /**
     * Turns one journal record into a list of one report row, or returns null to drop it. Cancel
     * records come back with negated amount and quantity. The method can change the passed record:
     * its Status, Amount and Discount may be rewritten.
     */
    private List<ItemByDeptClass> ConvertFromJData(JMemo.JMemoData SingleItem) {
        List<ItemByDeptClass> AllItems = new ArrayList<ItemByDeptClass>();
        ItemByDeptClass DeptItem = new ItemByDeptClass();
        ItemSTS Status = new ItemSTS(SingleItem.Status);

        // Separated-check markers are always dropped here; their lines are counted through
        // CreateSepItems.
        if (Status.IsSepChkItem() == true) return null;
        // Non item entries give an empty entry
        if (DTLTYPE.IsItemDtlType(SingleItem.DtlType) == false) {
            // The empty row has an empty ItemRndCode, which lets callers that check it discard the
            // row.
            AllItems.add(DeptItem);
            return AllItems;
        }

        // Names and links are filled before the status checks, so the two early returns that
        // follow still give a named row.
        DeptItem.DtlType = SingleItem.DtlType;    // Just for additional values
        DeptItem.DeptName = SingleItem.DeptLink;
        DeptItem.GroupName = SingleItem.GroupLink;
        DeptItem.SubDeptName = SingleItem.SubLink;
        DeptItem.ItemRndCode = SingleItem.RndCode;
        DeptItem.ItemName = SingleItem.ItemName;
        DeptItem.TimeStamp = SingleItem.Time;

        // A record with all three statuses counts only as a discount: the price goes into Discount
        // and the quantity is zero.
        if ((Status.IsReporterCalcSTS() == true) && (Status.IsHouseChangeSTS() == true) &&
                (Status.IsRedPriceChangeSTS() == true)) {
            DeptItem.Discount.SetEBCD(SingleItem.Price);
            DeptItem.Quantity.Clear();
            AllItems.add(DeptItem);
            return AllItems;
        }

        // Cancel records are handled completely in this branch and return before the filters and
        // sign rules below.
        if (Status.IsCancelSTS()) {
            LogCat.LogLogger("Cancel = " + SingleItem.ItemName + " " + SingleItem.Price.toFormatedAmountString());

            // Amount and quantity are negated, so a cancelled item lowers the totals once it is
            // merged with sales.
            DeptItem.Amount.SetEBCD(SingleItem.Amount);
            DeptItem.Quantity.SetEBCD(SingleItem.Quantity);

            DeptItem.Amount.ChangeSign();
            DeptItem.Quantity.ChangeSign();

            // Calculate Employee (House) bonuses
            if (Status.IsHouseBonSTS() == true) {
                // For a house bon, the record's Discount is the house amount, and the house
                // quantity is negated like the quantity.
                DeptItem.HouseAmt.SetEBCD(SingleItem.Discount);
                DeptItem.HouseQty.SetEBCD(SingleItem.Quantity);
                DeptItem.HouseQty.ChangeSign();
            }

            //If items has C@+ we must add SingleItem.Discount to Amount to get original Price
            if (Status.IsRedPriceSTS() == true) {
                // Example: amount 10.00 and discount 2.00 give -10.00 after the sign change, and
                // -12.00 after the discount is subtracted.
                DeptItem.Discount.SetEBCD(SingleItem.Discount);
                DeptItem.Amount.Sub(SingleItem.Discount);
            }

            // A cancelled refund flips its quantity back to positive.
            if (Status.IsRefundSTS() == true) DeptItem.Quantity.ChangeSign();

            // Checked only after the row is built, so a cancelled later-price item is still
            // dropped.
            if (Status.IsLaterPriceItem()) return null;   // is also prepayment

            AllItems.add(DeptItem);
            return AllItems;
        }

        // Each of these filters drops the record; discount and tax-change records survive only
        // when they are void or cancel records (discounts also when marked as new items).
        if (Status.IsNoCalcSTS()) return null;
        if ((Status.IsDiscountSTS()) && (!Status.IsVoidSTS()) && (!Status.IsCancelSTS()) && (!Status.IsNewItemSts())) return null;
        if (Status.IsLaterPriceItem()) return null;
        if ((Status.IsNewTaxChangeSTS()) && (!Status.IsVoidSTS()) && (!Status.IsCancelSTS())) return null;
        if (Status.IsPreOrderItemSTS()) return null;

        // Preparation items, set items and condiments have their discount status reset, and the
        // result is written back into the record, so later reads of the same record object see the
        // change.
        if (SingleItem.DtlType == DTLTYPE.PREPARATION_TYPE) {
            Status.ResetDiscountSTS();
            SingleItem.Status.SetEBCD(Status.GetStatus());
        }
        if (Status.IsDepenceSetItem()) {
            Status.ResetDiscountSTS();
            SingleItem.Status.SetEBCD(Status.GetStatus());
        }

        if (SingleItem.DtlType == DTLTYPE.CONDIMENT_TYPE) {
            if (Status.IsNonDiscountSTS()) Status.ResetDiscountSTS();
            if (Status.IsNewItemSts()) Status.ResetDiscountSTS();
            SingleItem.Status.SetEBCD(Status.GetStatus());
        }

        // Set again with the same values as before the status checks.
        DeptItem.DtlType = SingleItem.DtlType;
        DeptItem.DeptName = SingleItem.DeptLink;
        DeptItem.GroupName = SingleItem.GroupLink;
        DeptItem.SubDeptName = SingleItem.SubLink;
        DeptItem.ItemRndCode = SingleItem.RndCode;
        DeptItem.ItemName = SingleItem.ItemName;
        DeptItem.TimeStamp = SingleItem.Time;

        //after Storno Item price not correct or Pre Internal Cor to
        if (Status.IsShopCorItemSTS()) SingleItem.Amount.Clear();

        // Three house cases: a house bon with house change and no void keeps the real amount; any
        // other house bon books the record's Discount as the house amount, negated unless void,
        // and leaves Amount at zero; anything else books the plain amount.
        if ((Status.IsHouseBonSTS()) && (Status.IsHouseChangeSTS()) && (!Status.IsVoidSTS())) {
            DeptItem.Amount.SetEBCD(SingleItem.Amount);
            DeptItem.HouseQty.SetEBCD(SingleItem.Quantity);
        } else if ((Status.IsHouseBonSTS()) || ((Status.IsHouseBonSTS()) && (Status.IsVoidSTS()))) {
            DeptItem.HouseAmt.SetEBCD(SingleItem.Discount);
            DeptItem.HouseQty.SetEBCD(SingleItem.Quantity);

            if (!(Status.IsVoidSTS())) DeptItem.HouseAmt.ChangeSign();
        } else {
            DeptItem.Amount.SetEBCD(SingleItem.Amount);
        }

        // Quantity, status, program data and price level are copied for every case that reaches
        // this point.
        DeptItem.Quantity.SetEBCD(SingleItem.Quantity);
        DeptItem.Status.SetEBCD(SingleItem.Status);
        DeptItem.PGM.SetEBCD(SingleItem.PGM);
        DeptItem.PrcLvl = SingleItem.PrcSft;

        // Refunds count with a negative quantity.
        if (Status.IsRefundSTS()) DeptItem.Quantity.ChangeSign();
        // A void row takes whatever discount is carried in DiscountAmt, and the carry is then
        // cleared so it is used only once.
        if (Status.IsVoidSTS()) {
            DeptItem.Discount.Add(DiscountAmt);
            DiscountAmt.Clear();
        }
        if (Status.IsRedPriceSTS()) {
            // Example for a plain reduced price, with amount 8.00 and discount 2.00: Amount
            // becomes 10.00 and Discount -2.00. A refund first negates the record's Discount,
            // which gives the same shift in the other direction.
            if ((!Status.IsVoidSTS()) && (!Status.IsReCalcSTS()))  {
                if(Status.IsRefundSTS()) {
                    SingleItem.Discount.ChangeSign();
                    DeptItem.Discount.Add(SingleItem.Discount);
                    DeptItem.Amount.Sub(SingleItem.Discount);
                } else {
                    DeptItem.Discount.Sub(SingleItem.Discount);
                    DeptItem.Amount.Add(SingleItem.Discount);
                }
            } else {
                // Void or recalculated reduced-price rows add the discount and subtract it from
                // the amount instead.
                DeptItem.Discount.Add(SingleItem.Discount);
                DeptItem.Amount.Sub(SingleItem.Discount);
            }
        }
        // A price-change row counts against the totals, so both amount and quantity are negated.
        if (Status.IsRedPriceChangeSTS()) {
            DeptItem.Amount.ChangeSign();
            DeptItem.Quantity.ChangeSign();
        }
        //if Item is cancel by storno SingleItem.Discount is the original amount
        if (SingleItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE) DeptItem.Amount.ChangeSign();

        // Delivery items count only as a negative amount and with zero quantity.
        if (Status.IsDeliveryItemSTS()) {
            DeptItem.Amount.ChangeSign();
            DeptItem.Quantity.Clear();
        }

        AllItems.add(DeptItem);
        return AllItems;
    }

    /**
     * Concatenates the per-copy results for copies 1 to MaxTerminals without merging rows across
     * copies; ClerkNo and wAllItems are passed on unchanged.
     */
    public List<ItemByDeptClass> GetItemsByDept(String Date, EBCD ClerkNo, boolean wAllItems) {
        List<ItemByDeptClass> AllItems = new ArrayList<ItemByDeptClass>();

        for(int count = 1; count <= MaxTerminals; ++count) {
            AllItems.addAll(GetItemsByDeptFromJCopy(Date, count, ClerkNo, wAllItems));
        }

        return AllItems;
    }

    /**
     * Collects one journal copy's rows for one hospitality day: department by department, then
     * separated checks, then cancelled checks, each batch sorted before it is appended.
     */
    public List<ItemByDeptClass> GetItemsByDeptFromJCopy(String Date, int JMemDBNo, EBCD ClerkNo, boolean wAllItems) {
        JMemCopy JDataBase = new JMemCopy(JMemDBNo);
        List<ItemByDeptClass> AllItems = new ArrayList<ItemByDeptClass>();
        DepartmentDB DeptDB = new DepartmentDB();
        List<ItemDB.ItemSortData> AllDeptData = DeptDB.GetSortetDepartments(true);   // get all department names

        // Reverses the header padding: dots become dashes and a leading space becomes '0' again;
        // the following day, from IncrementDay, closes the hospitality day.
        String NewDate = Date.replace('.', '-');
        NewDate = NewDate.replace(' ', '0');
        String NewNextDate = new ClockLib().IncrementDay(NewDate);

        // get all items for this departments
        for (ItemDB.ItemSortData DeptData : AllDeptData) {
            LogCat.LogReporter("GetItemsByDept " + NewDate + " " + NewNextDate + " " + JMemDBNo + " " + DeptData.ItemText);
            // Each query covers the whole hospitality day, from HospitalityDayTime on NewDate up
            // to NewNextDate, for one department and optionally one clerk.
            List<JMemo.JMemoData> ItemList = JDataBase.GetItemByDepartmentDuringHospDay(NewDate, NewNextDate, HospitalityDayTime, DeptData.ItemText, ClerkNo);
            if (ItemList.size() > 0) {
                // The discount carry used by void rows in ConvertFromJData starts at zero for each
                // department that has records.
                DiscountAmt.Clear();     // Clear Discount Amount on Department change!
                LogCat.LogReporter("GetItemsByDept " + ItemList.size() + " " + NewNextDate + " " + HospitalityDayTime + " " + DeptData.ItemText);
                List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();
                for (JMemo.JMemoData SingleItem : ItemList) {
                    // wAllItems true keeps bottle entries that are otherwise skipped.
                    if (((SingleItem.DtlType != DTLTYPE.BOTTLELINK_TYPE) && (SingleItem.DtlType != DTLTYPE.BOTTLEITEM_TYPE)) || (wAllItems == true)) {
                        // A record that passes only the discount-type test is returned by
                        // ConvertFromJData as an empty row and is then dropped by the ItemRndCode
                        // check below.
                        if ((DTLTYPE.IsItemDtlType(SingleItem.DtlType) == true) || (DTLTYPE.IsDtlTypeDiscount(SingleItem.DtlType))) {
                            List<ItemByDeptClass> DeptItem = ConvertFromJData(SingleItem);
                            if (DeptItem != null) {
                                if((DeptItem.isEmpty() == false) && (DeptItem.get(0).ItemRndCode.isEmpty() == false)) {
                                    FoundItems.addAll(DeptItem);
                                }
                            }
                        }
                    }
                }
                AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));

                // Remove all items where quantity, amount, discount and house amount are 0
                ListIterator<ItemByDeptClass> ItemIte = AllItems.listIterator();
                // The filter runs over AllItems, including earlier departments, and keeps a row if
                // any of quantity, amount, discount or house amount is non-zero; house quantity is
                // not checked.
                List<ItemByDeptClass> SaveClass = new ArrayList<ItemByDeptClass>();
                while (ItemIte.hasNext()) {
                    ItemByDeptClass NewDeptItem = ItemIte.next();
                    if ( (NewDeptItem.Quantity.IsZero()) && (NewDeptItem.Amount.IsZero()) &&
                            (NewDeptItem.Discount.IsZero()) && (NewDeptItem.HouseAmt.IsZero() == true)) {
                        continue;
                    }
                    SaveClass.add(NewDeptItem);
                }
                AllItems.clear();
                AllItems.addAll(SaveClass);
            }
        }

        // get all separated items for this hospitality day
        List<JMemo.JMemoData> SepChkList = JDataBase.GetItemByDtlTypeDuringHospDay(NewDate, NewNextDate, HospitalityDayTime,
                DTLTYPE.SEPCHECK_TYPE, ClerkNo);
        // Separated checks of the day are expanded by check ID and type into negated item rows,
        // after the department rows and the zero filter.
        if (SepChkList.size() > 0) {
            List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();
            for (JMemo.JMemoData SepChkKey : SepChkList) {
                List<JMemo.JMemoData> SepItemList = JDataBase.GetDataByIDandType(SepChkKey.CheckID, SepChkKey.CheckType);
                FoundItems.addAll(CreateSepItems(SepItemList));
            }
            AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));
        }

        // Get all cancel checks out
        List<JMemo.JMemoData> CancelList = JDataBase.GetItemByDtlTypeDuringHospDay(NewDate, NewNextDate, HospitalityDayTime,
                DTLTYPE.CANCEL_TYPE, ClerkNo);
        if (CancelList.size() > 0) {
            List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();
            for (JMemo.JMemoData CancelKey : CancelList) {
                // Cancel lines are fetched by check ID and sequence number, unlike the time
                // analysis, which fetches by check ID and type.
                List<JMemo.JMemoData> SepItemList = JDataBase.GetDataByIDandSeqNo(CancelKey.CheckID, CancelKey.SeqNo);
                FoundItems.addAll(CreateCancelItems(SepItemList, wAllItems, false));
            }
            AllItems.addAll(new SortLibrary().StartItemByDeptSorting(FoundItems, true));
            // As in GetItemsByTime, bit (2, 2) is cleared on every row collected for this copy,
            // not only on cancel rows.
            for (ItemByDeptClass HouseItem : AllItems) {
                HouseItem.Status.ResetBitData(2, 2);
            }
        }

        return AllItems;
    }

    /**
     * Turns the lines of one separated check into rows with negated amount and quantity, so they
     * offset the same sales counted elsewhere; the discount keeps its sign.
     */
    private List<ItemByDeptClass> CreateSepItems(List<JMemo.JMemoData> SepItemList) {
        List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();

        for (JMemo.JMemoData SepItem : SepItemList) {
            ItemSTS Status = new ItemSTS(SepItem.Status);
            // The marker line, bottle lines and non-item detail types are skipped, so only real
            // items are offset.
            if (Status.IsSepChkItem()) continue;   // Remove sep check sign
            if (SepItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE) continue;
            if (SepItem.DtlType == DTLTYPE.BOTTLELINK_TYPE) continue;
            if (DTLTYPE.IsItemDtlType(SepItem.DtlType) == false) continue;
            // Only department, code, name, the three values, status and price level are copied;
            // GroupName and TimeStamp stay empty.
            ItemByDeptClass DeptItem = new ItemByDeptClass();

            DeptItem.DeptName = SepItem.DeptLink;
            DeptItem.ItemRndCode = SepItem.RndCode;
            DeptItem.ItemName = SepItem.ItemName;
            DeptItem.Amount.SetEBCD(SepItem.Amount);
            DeptItem.Discount.SetEBCD(SepItem.Discount);
            DeptItem.Quantity.SetEBCD(SepItem.Quantity);
            DeptItem.Status.SetEBCD(SepItem.Status);
            DeptItem.PrcLvl = SepItem.PrcSft;

            DeptItem.Amount.ChangeSign();
            DeptItem.Quantity.ChangeSign();
            FoundItems.add(DeptItem);
        }

        return FoundItems;
    }

    /**
     * Converts the lines of a cancelled check through ConvertFromJData and then negates all five
     * values; a line that ConvertFromJData already negated as a cancel record therefore ends
     * positive again.
     */
    private List<ItemByDeptClass> CreateCancelItems(List<JMemo.JMemoData> SepItemList, boolean wAllItems, boolean IsFromAnalyze) {
        List<ItemByDeptClass> FoundItems = new ArrayList<ItemByDeptClass>();

        for (JMemo.JMemoData SepItem : SepItemList) {

            // Bottle lines are kept only when wAllItems is true, and null detail types and lines
            // with status bit (1, 4) set are always skipped.
            if (((SepItem.DtlType == DTLTYPE.BOTTLELINK_TYPE) || (SepItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE)) && (wAllItems != true))
                continue;

            if (SepItem.DtlType == DTLTYPE.NULL_TYPE) continue;
            if (SepItem.Status.GetBitData(1, 4) == true) continue;

            // Null and empty-code results from the conversion are dropped, as in the department
            // loop.
            List<ItemByDeptClass> DeptItem = ConvertFromJData(SepItem);
            if (DeptItem != null) {
                if((DeptItem.isEmpty() == false) && (DeptItem.get(0).ItemRndCode.isEmpty() == false)) {
                    // In debug mode, SetDpCt(0) is called on amount, discount and quantity before
                    // their signs change.
                    if (DevDefine.IsInDebugMode) {
                        DeptItem.get(0).Amount.SetDpCt(0);
                        DeptItem.get(0).Discount.SetDpCt(0);
                        DeptItem.get(0).Quantity.SetDpCt(0);
                    }

                    DeptItem.get(0).Amount.ChangeSign();
                    DeptItem.get(0).Discount.ChangeSign();
                    DeptItem.get(0).Quantity.ChangeSign();
                    DeptItem.get(0).HouseAmt.ChangeSign();
                    DeptItem.get(0).HouseQty.ChangeSign();
                    FoundItems.addAll(DeptItem);
                }
            }
        }

        return FoundItems;
    }

    /**
     * Copies every row that has any non-zero value into a new list, folding the discount into the
     * amount and negating the house amount; the input rows are not changed.
     */
    public static List<ItemByDeptClass> CreateDiscountItems(List<ItemByDeptClass> AllItems) {
        int Size = AllItems.size();
        List<ItemByDeptClass> NewItemData = new ArrayList<ItemByDeptClass>();

        for (int count = 0; count < Size; ++count) {
            ItemByDeptClass SalesData = new ItemByDeptClass();
            ItemByDeptClass DeptSales = AllItems.get(count);

            // A row is left out only when quantity, amount, house amount, discount and house
            // quantity are all zero.
            if ((DeptSales.Quantity.IsZero() != true) || (DeptSales.Amount.IsZero() != true) ||
                    (DeptSales.HouseAmt.IsZero() != true) || (DeptSales.Discount.IsZero() != true) ||
                    (DeptSales.HouseQty.IsZero() != true)) {
                // SubDeptName, GroupRecNo and TimeStamp are not copied and keep their defaults.
                SalesData.DeptName = DeptSales.DeptName;
                SalesData.GroupName = DeptSales.GroupName;
                SalesData.ItemRndCode = DeptSales.ItemRndCode;
                SalesData.ItemName = DeptSales.ItemName;
                SalesData.Amount.SetEBCD(DeptSales.Amount);
                SalesData.Quantity.SetEBCD(DeptSales.Quantity);
                SalesData.Discount.SetEBCD(DeptSales.Discount);
                SalesData.HouseAmt.SetEBCD(DeptSales.HouseAmt);
                SalesData.HouseQty.SetEBCD(DeptSales.HouseQty);
                SalesData.Status.SetEBCD(DeptSales.Status);
                SalesData.PGM.SetEBCD(DeptSales.PGM);
                SalesData.PrcLvl = DeptSales.PrcLvl;
                SalesData.DtlType = DeptSales.DtlType;

                // Example: amount 10.00 with discount -2.00 gives 8.00.
                SalesData.Amount.Add(DeptSales.Discount);
                // The house amount is stored negated in the new row.
                SalesData.HouseAmt.ChangeSign();
                NewItemData.add(SalesData);
            }
        }

        return NewItemData;
    }
}
