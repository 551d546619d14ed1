/*
 * Builds an inventory report from the rows InventorySalesDB.GetReport returns, turning each row
 * with a positive DBRecNo into print lines grouped under level headings. StartReport is the
 * standalone path: it looks up the report printer, assembles the logo, head line, header, optional
 * range, level groups, item lines and footer, stores them with PrintBuffer and queues a print job
 * on PrintQueue, in mode 1 possibly as two jobs. The first CreateReport overload wraps the list
 * overload with an optional logo and footer and returns the lines without buffering or queuing
 * them. Write2JMemo writes a short heading to JMemo on its own.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.InventorySalesDB;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class InventoryReport
{
    /**
     * Writes the head line, header and date line to the journal memo only when Parameter is
     * non-zero; a zero value writes nothing. The format is built from the UP_370 string resource
     * rather than from a printer type, and the header is always requested with mode 1 and no
     * period.
     */
    public void Write2JMemo(EBCD Parameter)
    {
        ReportFMT PrintFormat;

        if (Parameter.IsZero() != true)
        {
            PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));

            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(54, true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(54, 1, false));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }

    /**
     * Returns the finished lines to the caller, who supplies the job number and printer data;
     * nothing is stored in the print buffer or queued here. wHeader controls both the logo here
     * and the head-line call in the list overload.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode,
                                        int PrinterID,
                                        PrinterDB.PrinterData PrinterTypeData,
                                        boolean wHeader,
                                        boolean wFooter,
                                        boolean IsPeriod)
    {
        List<PrintBufferDB.PrintData> PrintDetail;

        ReportFMT PrintFormat;
        boolean IsTrainClerk;
        InventorySalesDB SalesDB;
        RctMessage RctMesg;

        List<PrintBufferDB.PrintData>PrintData;
        List<OrderEntrySalesDB.OrderEntryData>SaleskData;

        RctMesg = new RctMessage();

        IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        PrintDetail = new ArrayList<>();

        // The list overload called below repeats this same MakeTblTrsIndex call, so it runs twice
        // on this path.
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        if (wHeader != false)
        {
            PrintData = RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType);
            PrintDetail.addAll(PrintData);
        }

        SalesDB = new InventorySalesDB();

        PrintData = new ArrayList<PrintBufferDB.PrintData>();
        SaleskData = SalesDB.GetReport();

        // The list overload adds the head line, header, optional range, level groups, item lines
        // and a trailing line feed, so this method only adds the logo before and the footer after.
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, SaleskData, wHeader, IsPeriod));

        if (wFooter != false)
        {
            // Footer date and clerk lines are always flagged for the journal, whatever the mode.
            PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk);
            PrintDetail.addAll(PrintData);

            PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk);
            PrintDetail.addAll(PrintData);
        }
        return PrintDetail;
    }

    /**
     * Mode 1 flags level and item lines for the journal, may print the range and queues the job
     * with a report mode and result callback; any other mode queues a plain job. DontCut is passed
     * to the queue and also suppresses the extra copy job.
     */
    public void StartReport(int Mode,
                            boolean DontCut,
                            boolean PrintHeader,
                            boolean PrintFooter,
                            boolean IsPeriod)
    {
        int LevelNo;
        int PrinterID;
        boolean Put2JMemo = false;

        List<PrintBufferDB.PrintData> PrintDetail;

        ReportFMT PrintFormat;
        boolean IsTrainClerk;
        InventorySalesDB SalesDB;
        RctMessage RctMesg;

        List<PrintBufferDB.PrintData>PrintData;
        List<OrderEntrySalesDB.OrderEntryData>SalesData;
        String LevelString;

        RctMesg = new RctMessage();

        IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        // LevelNo starts at 0, so the first row with a non-zero level gets a heading. Headings
        // appear only when the level changes between consecutive rows: levels 1, 1, 2 give
        // headings before rows one and three, while 1, 2, 1 print the level 1 heading twice.
        LevelNo = 0;

        if (Mode == 1)
        {
            Put2JMemo = true;
        }
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // GetPrinterByName fills the passed record; a DBRecNo of 0 ends the method before a job
        // number is taken or any line is buffered.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

        if (PrinterTypeData.DBRecNo == 0)
        {
            return;
        }
        PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        // Every print line built below carries this job number, which is how the buffered lines
        // and the queued job refer to each other.
        PrinterID = PrintQueue.GetNextJobNo();

        PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        //
        // Check
        //      Header wanted ?
        //
        if (PrintHeader == true)
        {
            PrintData = RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType);
            PrintDetail.addAll(PrintData);
        }

        //
        // Print Inventory Header
        //
        PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(54, PrintHeader), true, IsTrainClerk);
        // The head line is always flagged for the journal, while the line feeds that separate the
        // sections never are.
        PrintDetail.addAll(PrintData);

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

   //
   // Print Header
   //
        PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID,
                PrintFormat.CreateReportHeader(54, Mode, IsPeriod), true, IsTrainClerk);

        PrintDetail.addAll(PrintData);
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
   //
   // Print Range
   //
        if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate()))
        {
            PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat
                            .CreateReportRange(54, IsPeriod),
                    true,
                    IsTrainClerk);

            PrintDetail.addAll(PrintData);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFMT.LINEFEED(1),
                    false,
                    IsTrainClerk));
        }
        SalesDB = new InventorySalesDB();

        if (MainActivity.IsKlaRCashLiteApp == true)
        {
            SalesDB.ClearDataBase();
        }

        PrintData = new ArrayList<PrintBufferDB.PrintData>();
        SalesData = SalesDB.GetReport();

        for (OrderEntrySalesDB.OrderEntryData OrderData : SalesData)
        {
            // Rows whose DBRecNo is zero or negative are skipped entirely, including the level
            // check, so they never trigger a heading.
            if (OrderData.DBRecNo > 0)
            {
                //
                // Level groups
                //
                if (LevelNo != OrderData.Level)
                {
                    LevelNo = OrderData.Level;

                    // The heading is the program text for the level number, a space and the level,
                    // so level 3 gives that text followed by " 3".
                    LevelString = SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER) + " " + String.valueOf(OrderData.Level);

                    PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LevelString, true, true, 0, true), Put2JMemo, IsTrainClerk);
                    PrintDetail.addAll(PrintData);

                    PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk);
                    PrintDetail.addAll(PrintData);
                }
                //
                // Print item postion
                //
                PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.OrderReport( OrderData.ItemText, OrderData.RandomCode,
                                OrderData.Quantity),
                        Put2JMemo,
                        IsTrainClerk);

                PrintDetail.addAll(PrintData);
            }
        }
        PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk);
        PrintDetail.addAll(PrintData);

        if (PrintFooter == true)
        {
            PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk);
            PrintDetail.addAll(PrintData);

            PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk);

            PrintDetail.addAll(PrintData);
        }
        //
        // Update PrintBufferDatabase
        //
        new PrintBuffer().PutDetailData(PrintDetail);

        if (Mode == 1)
        {
            // RepMode is 54 for a normal report and 1054 when IsPeriod is set; it is passed to
            // both AddJob calls of this branch.
            int RepMode = 54;

            if (IsPeriod != false)
            {
                RepMode += 1000;
            }
            //
            // Report Copy and Report Print Parallel
            //
            if ((ReportMode.IsReportCopy == true) && (DontCut == false))
            {
                //
                // Add Cut job to Report Printer No1
                //
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);

                PrinterID = PrintQueue.GetNextJobNo();

                for (PrintBufferDB.PrintData Data : PrintDetail)
                {
                    Data.PrintID = PrinterID;
                }
                //
                // Update PrintBufferDatabase
                //
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            // Only this job, which in the copy case uses the second job number, is queued with the
            // true flag and the PrintReportResult callback.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
        }
        else
        {
            // Modes other than 1 queue one job with report mode 0 and no callback.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
        }
    }

    /**
     * Builds the head line, header, optional range, level groups and item lines from the given
     * list without logo or footer, and neither buffers nor queues them. wHeader is used only for
     * the head-line call; the journal flag for level and item lines follows Mode.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode,
                                        int PrinterID,
                                        PrinterDB.PrinterData PrinterTypeData,
                                        List<OrderEntrySalesDB.OrderEntryData> ItemReportData,
                                        boolean wHeader,
                                        boolean IsPeriod)
    {
        int LevelNo;
        boolean IsTrainClerk;
        boolean Put2JMemo;
        ReportFMT PrintFormat;

        List<PrintBufferDB.PrintData> PrintDetail;
        List<PrintBufferDB.PrintData> PrintData;
        String LevelString;

        IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        Put2JMemo = false;
        LevelNo = 0;

        PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        //
        // Print in JMemo
        //
        if (Mode == 1)
        {
            Put2JMemo = true;
        }
        //
        // Print Inventory Header
        //
        PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(54, wHeader), true, IsTrainClerk);
        PrintDetail.addAll(PrintData);

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        //
        // Print Header
        //
        PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID,
                PrintFormat.CreateReportHeader(54, Mode, IsPeriod), true, IsTrainClerk);

        PrintDetail.addAll(PrintData);
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        //
        // Print Range
        //
        if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate()))
        {
            PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat
                            .CreateReportRange(54, IsPeriod),
                    true,
                    IsTrainClerk);
            PrintDetail.addAll(PrintData);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFMT.LINEFEED(1),
                    false,
                    IsTrainClerk));
        }
        //
        // Print Inventory result
        //
        for (OrderEntrySalesDB.OrderEntryData OrderData : ItemReportData
                )
        {
            // Same rules as StartReport: only positive DBRecNo rows count, and headings follow
            // changes of Level between consecutive rows starting from 0.
            if (OrderData.DBRecNo > 0)
            {
                //
                // Level groups
                //
                if (LevelNo != OrderData.Level)
                {
                    LevelNo = OrderData.Level;

                    LevelString = SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER) + " " + String.valueOf(OrderData.Level);

                    PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LevelString, true, true, 0, true), Put2JMemo, IsTrainClerk);
                    PrintDetail.addAll(PrintData);

                    PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk);
                    PrintDetail.addAll(PrintData);
                }
                //
                // Print item postion
                //
                PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.OrderReport( OrderData.ItemText, OrderData.RandomCode,
                                OrderData.Quantity),
                        Put2JMemo,
                        IsTrainClerk);

                PrintDetail.addAll(PrintData);
            }
        }
        // A closing line feed is always added, even when the list is empty or every row is
        // skipped.
        PrintData = PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk);
        PrintDetail.addAll(PrintData);

        return PrintDetail;
    }
}
