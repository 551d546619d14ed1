/*
 * Builds the printed report of return entries read from RetoureEntrySalesDB, and either queues it
 * as its own print job or returns the lines to a caller that builds a larger report. StartReport
 * does the whole run itself: it looks up the report printer and reserves a job number, then adds
 * header lines, a heading for each level and one line per entry, and an optional footer. It then
 * stores the lines in the print buffer and queues the job, or two jobs when a copy is asked for.
 * The first CreateReport puts the optional logo and footer around the second, which only formats a
 * given list of entries. Both overloads tag every line with the caller's PrinterID. Mode 1 turns
 * on the flag passed with level and entry lines and selects the report mode used when queuing.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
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
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state of its own; each call reads the current clerk, register and printer settings
 * again from shared singletons and databases.
 */
public class RetoureEntryReport {


    public RetoureEntryReport()  {
    }

    /**
     * Writes only the headline, the header (mode 1, not a period) and the date line of report 53
     * to the journal, and does so only when Parameter is non-zero. No entry lines are written
     * here.
     */
    public void Write2JMemo(EBCD Parameter)
    {
        if(Parameter.IsZero() == false) {
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(53, true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(53,
                    1, false));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());

        }

    }


    /**
     * Adds the logo (when wHeader is set) and a date and clerk footer (when wFooter is set) around
     * the entry lines built by the overload below. The caller supplies the job number and must
     * buffer and queue the returned lines itself.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,
                                                      PrinterDB.PrinterData PrinterTypeData,
                                                      boolean wHeader, boolean wFooter,boolean IsPeriod)
    {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // Runs before the entries are read; the overload called below repeats the same call with
        // the same clerk secret number and global index.
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
        if(wHeader == true)
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
        RetoureEntrySalesDB SalesDB = new RetoureEntrySalesDB();
        if(MainActivity.IsKlaRCashLiteApp)
            SalesDB.ClearDataBase();


        List<OrderEntrySalesDB.OrderEntryData> SaleskData = SalesDB.GetReport();
        // IsPeriod is passed through to the header and range lines, and wHeader reaches only the
        // headline formatting there, since the logo is already added above.
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, SaleskData, wHeader, IsPeriod));
        if(wFooter == true) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true,IsTrainClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true,IsTrainClerk));
        }

        return PrintDetail;
    }

    /**
     * Builds and queues the report as a separate print job. PrintHeader adds the logo and is also
     * passed to the headline, and PrintFooter adds the date and clerk lines. DontCut is handed to
     * the queued job and also stops the extra copy from being made.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
    {
        boolean Put2JMemo = false;
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        int LevelNo=0;
        if(Mode == 1)
            Put2JMemo = true;
        List<OrderEntrySalesDB.OrderEntryData> SalesData;
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        int         RepMode;
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
        // Without a printer record named by REPORTPRINTER, the method returns before a job number
        // is reserved, so nothing is buffered or queued.
        if (PrinterTypeData.DBRecNo == 0)
            return; // Errorhandling !!!


        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        // Every line built below carries this job number until a copy renumbers them.
        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        if(PrintHeader == true)
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(53, PrintHeader), true,IsTrainClerk));
        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,IsTrainClerk));
        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(53, Mode,
                        IsPeriod), true,IsTrainClerk));
        PrintDetail.addAll(
                PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,IsTrainClerk));
        // The range line appears only in mode 1, and only when the system program asks for the
        // last report date.
        if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate() == true)) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(53, IsPeriod), true,IsTrainClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,IsTrainClerk));
        }


        RetoureEntrySalesDB SalesDB = new RetoureEntrySalesDB();
        SalesData = SalesDB.GetReport();
        // Entries with DBRecNo 0 or less are skipped. A heading is printed each time Level differs
        // from the last printed entry's level, starting from 0. For levels 2, 2, 3, headings come
        // before the first 2 and before the 3, while entries of level 0 at the start get no
        // heading. Grouping therefore depends on the order in which GetReport returns the entries.
        for(OrderEntrySalesDB.OrderEntryData OrderData : SalesData) {
            if(OrderData.DBRecNo > 0) {
                if(LevelNo != OrderData.Level) {
                    // The level's configured text is used as the heading. When that text is blank,
                    // the PGM_USE_LEVELNUMBER message is used instead, followed by a space and the
                    // level number.
                    String HeadString = new OrderCharDB().GetCharDataDirect(OrderData.Level);
                    if (HeadString.trim().isEmpty())
                    {
                        LevelNo = OrderData.Level;

                        String LevelString = SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER) + " " + OrderData.Level;
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LevelString, true, true,
                                0, true), Put2JMemo,IsTrainClerk));
                    }
                    else
                    {
                        LevelNo = OrderData.Level;
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(HeadString, true, true,
                                0, true), Put2JMemo,IsTrainClerk));
                    }
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
                }
                // Level and item lines pass Put2JMemo, so they carry the flag only in mode 1,
                // while header and footer lines always pass true and line feeds always pass false.
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.OrderReport(OrderData.ItemText,
                        OrderData.RandomCode,OrderData.Quantity), Put2JMemo,IsTrainClerk));
            }
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
        if(PrintFooter == true) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true,IsTrainClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true,IsTrainClerk));
        }
        // The lines are stored in the print buffer before the job with the same number is queued.
        PrintBuffer PrtBuf = new PrintBuffer();
        PrtBuf.PutDetailData(PrintDetail);
        // Only mode 1 queues with a report mode and a result callback; any other mode queues a
        // single job with mode 0 and no callback.
        if(Mode == 1)
        {
            // Report mode 53, plus 1000 for a period report, so a period run queues mode 1053.
            RepMode = 53;
            if(IsPeriod)
                RepMode += 1000;
            // For a copy, the first job is queued under the original number with no callback.
            // Every line is then renumbered to a fresh job number and buffered again. That second
            // job is the one queued below with the true flag and the PrintReportResult callback.
            if(ReportMode.IsReportCopy && (DontCut == false))
            {
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode,
                        false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext())
                {
                    (ite.next()).PrintID = PrinterID;
                }
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode,
                    DontCut,ReportMode.PrintReportResult);
        }
        else
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0,
                DontCut,null);

    }



    //***********************************************************************************
    //
    //   Erzeugen einer Orderdaten
    //
    //************************************************************************************
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,
                                                      PrinterDB.PrinterData PrinterTypeData,
                                                      List<OrderEntrySalesDB.OrderEntryData> ItemReportData, boolean wHeader,boolean IsPeriod)
    {
        // Formats a list of entries given by the caller, under the caller's job number, without
        // logo, footer or queuing. Unlike StartReport, level headings here always use the
        // level-number message and never the configured level text.
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);


        boolean Put2JMemo = false;
        int LevelNo = 0;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);


        if (Mode == 1)
            Put2JMemo = true;
        // wHeader only reaches the headline here; the logo itself is added by the first overload.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(53, wHeader),
                true,IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader(53, Mode,
                IsPeriod), true,IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
        if ((Mode == 1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate() == true)) {
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(53, IsPeriod), true,IsTrainClerk));
            PrintDetail.addAll(
                    PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false,IsTrainClerk));
        }
        // Uses the same rules as StartReport: entries with DBRecNo 0 or less are ignored, and a
        // heading is added whenever Level changes from the last printed entry, starting from 0.
        for(OrderEntrySalesDB.OrderEntryData OrderData : ItemReportData) {
            if(OrderData.DBRecNo > 0) {
                if(LevelNo != OrderData.Level) {
                    LevelNo = OrderData.Level;

                    String LevelString = SysMsg.GetPGMText(SysMsg.PGM_USE_LEVELNUMBER) + " " + OrderData.Level;
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LevelString, true, true,
                            0, true), Put2JMemo,IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.OrderReport(OrderData.ItemText,
                        OrderData.RandomCode,OrderData.Quantity), Put2JMemo,IsTrainClerk));
            }
        }
        // A trailing line feed separates the entries from whatever the caller adds next, such as
        // the footer.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,IsTrainClerk));
        return PrintDetail;
    }




}
