/*
 * Builds the printable stock report from stock records and item master data. It either returns the
 * entries for a caller to embed or queues them as print jobs itself. StartReport finds the report
 * printer, takes a job number from PrintQueue, assembles logo, headline, header, an optional range
 * line, entries for each stock record whose item is found, and a footer, then buffers them and
 * adds the job. The six-argument CreateReport wraps the list-taking overload with logo and footer,
 * and that overload renders only the body. Mode 1 marks a closure: item entries then also go to
 * the journal, and the range line and result callback apply.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields; every call creates its own database helpers and formatters, so calls do not
 * depend on each other's order.
 */
public class StockReport
{

    /**
     * Writes headline, a header with mode 1 and no period, and the date line straight to the
     * journal memo, and nothing is printed. A zero Parameter skips it all. The formatter here is
     * built from a string resource rather than from a printer type.
     */
    public void Write2JMemo(EBCD Parameter)
    {
        if (!Parameter.IsZero())
        {
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(64, true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(64, 1, false));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }

    /**
     * Returns complete report entries for a caller-chosen job id without queueing anything.
     * wHeader both adds the logo and is passed on so the headline is formatted to match.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod)
    {
        RctMessage RctMesg = new RctMessage();
        List<PrintBufferDB.PrintData> PrintDetail;
        ItemStockDB SalesDB;
        ReportFMT PrintFormat;

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        // The list-taking overload makes this same MakeTblTrsIndex call again, so it runs twice
        // per report built this way.
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
        if (wHeader)
        {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }
        SalesDB = new ItemStockDB();
        List<ItemStockDB.StockData> SalesStockData = new ArrayList<ItemStockDB.StockData>();

        // ClearDataBase runs before the read only in the Lite app variant; other variants read the
        // stock records as stored.
        if (MainActivity.IsKlaRCashLiteApp)
        {
            SalesDB.ClearDataBase();
        }

        // Replaces the empty list created above, which only served as a placeholder.
        SalesStockData = SalesDB.GetStockReport();
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, SalesStockData, wHeader, IsPeriod));
        if (wFooter)
        {
            // Date and clerk lines follow the body's trailing line feed; the third argument true
            // is the same journal flag used for headline and header.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }
        return PrintDetail;
    }

    /**
     * Assembles and queues the stock report on the printer named by the REPORTPRINTER resource. It
     * returns silently if that printer has no database record (DBRecNo 0). DontCut is passed to
     * the final job and, in closure mode, also suppresses the separate copy job.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
    {
        RctMessage RctMesg = new RctMessage();
        List<PrintBufferDB.PrintData> PrintDetail;
        List<ItemStockDB.StockData> SalesStockData;
        Iterator<PrintBufferDB.PrintData> ite;
        PrintBuffer PrintBuffer;
        ItemStockDB SalesDB;
        PrinterDB CurPrinter;
        ItemDB PluDataDB;
        ItemDB.ItemPGMData ItemData;
        ReportFMT PrintFormat;
        int RepMode = 64;
        int PrinterID = 0;
        boolean Put2JMemo = false;
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        // Put2JMemo is later passed as the third argument for item entries, so only closure
        // reports send item lines to the journal.
        if (Mode == 1)
        {
            Put2JMemo = true;
        }
        CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        if (PrinterTypeData.DBRecNo == 0)
        {
            return;
        }
        PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        // Every entry built below carries this job number, so it must be taken before the first
        // entry is added; the closure copy path swaps it later.
        PrinterID = PrintQueue.GetNextJobNo();

        PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        if (PrintHeader)
        {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }
        // Headline and header pass true as the third argument in every mode, while line feeds pass
        // false.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(64, PrintHeader), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(64, Mode,IsPeriod), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        // The range line appears only for a closure and only when the system program enables
        // printing the last report date.
        if (Mode == 1)   /* Closure */
        {
            if (GeneralSysPGM.getInstance().IsPrintLastReportDate())
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(64, IsPeriod), true, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        }
        SalesDB = new ItemStockDB();
        PluDataDB = new ItemDB();
        ItemData = new ItemDB.ItemPGMData();
        SalesStockData = new ArrayList<ItemStockDB.StockData>();

        // A blank StockDeptLink, or one starting with four dashes such as "----", means no
        // department filter, so all stock records are read.
        if ((ReportMode.StockDeptLink.trim().isEmpty()) || (ReportMode.StockDeptLink.trim().startsWith("----")))
        {
            SalesStockData = SalesDB.GetStockReport();
        }
        else
        {
            /* Fehlende Abteilungszuordnung aus den Artikeldaten nachtragen */
            SalesStockData =  SalesDB.GetStockReport();
            // Stock records with a blank DeptLink take the item's DeptLink and are written back
            // first, so the filtered query below also finds them.
            for (ItemStockDB.StockData ItemStock : SalesStockData) {
                if (ItemStock.DeptLink.trim().isEmpty())
                {
                    ItemStock.DeptLink = PluDataDB.GetItemByRandomCode(ItemStock.RandomCode).DeptLink;
                    SalesDB.UpdateSalesRecData(ItemStock);
                }
            }
            // The unfiltered list is discarded here and replaced by the department-filtered one.
            SalesStockData = SalesDB.GetStockReportByDeptLink(ReportMode.StockDeptLink);
        }

        for (ItemStockDB.StockData CurSalesData : SalesStockData)
        {
            // Each stock record is matched to its item by RandomCode. Records whose item is not
            // found (DBRecNo 0) are left out, since MinStock comes from the item.
            ItemData = PluDataDB.GetItemByRandomCode(CurSalesData.RandomCode);
            if (ItemData.DBRecNo > 0)
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.StockReport(CurSalesData.ItemText, CurSalesData.RandomCode, ItemData.MinStock, CurSalesData.Quantity),
                        Put2JMemo, IsTrainClerk));
            }
        }
        // A trailing line feed separates the item entries from the footer.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        if (PrintFooter)
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }
        // The entries are buffered under the current job number before any AddJob call refers to
        // it.
        PrintBuffer = new PrintBuffer();
        PrintBuffer.PutDetailData(PrintDetail);
        // Report mode starts at 64 and gets 1000 added for a period report, e.g. 64 becomes 1064;
        // non-closure jobs use 0.
        if (Mode == 1)   /* Closure */
        {
        /* Man muss den Report drucken */
            RepMode = 64;
            if (IsPeriod)
            {
                RepMode = RepMode + 1000;
            }
            // With a copy configured and cutting allowed, the buffered entries are queued first as
            // their own job without callback. Every entry is then renumbered to a fresh job id and
            // buffered again, so the final AddJob prints a second set.
            if (ReportMode.IsReportCopy)
            {
                if (!DontCut)
                {
                    /* Kopie als eigener Druckauftrag */
                    ite = PrintDetail.iterator();
                    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                    PrinterID = PrintQueue.GetNextJobNo();
                    // Changing PrintID in place also changes the entries already passed to the
                    // first buffer if it kept the same objects, so the first job must be added
                    // before this loop.
                    while (ite.hasNext())
                    {
                        ite.next().PrintID = PrinterID;
                    }
                    PrintBuffer = new PrintBuffer();
                    PrintBuffer.PutDetailData(PrintDetail);
                }
            }
            // Only this final job gets true as the third argument and the PrintReportResult
            // callback; with DontCut set, this is the sole job.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
        }
        else
        {
            // Non-closure reports are queued once, with mode 0 and no callback.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
        }
    }

    // Erstellt die Bestandsliste im Buffer
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<ItemStockDB.StockData> ItemReportData, boolean wHeader, boolean IsPeriod)
    {
        // Renders the body for any supplied stock list: headline, header, the optional closure
        // range line, item entries and a trailing line feed. Logo and footer are left to callers.
        // A null ItemReportData throws when iterated, and an empty one yields only the header
        // part.
        List<PrintBufferDB.PrintData> PrintDetail;
        Iterator ite;
        boolean Put2JMemo = false;

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

        // As in StartReport, only closure mode flags item entries for the journal.
        if (Mode == 1)
        {
            Put2JMemo = true;
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(64, wHeader), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(64, Mode, IsPeriod), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        if (Mode == 1)   /* Closure */
        {
            if (GeneralSysPGM.getInstance().IsPrintLastReportDate())
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(64, IsPeriod), true, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        }
        // The raw Iterator is why each element is cast to StockData below.
        ite = ItemReportData.iterator();
        ItemDB PluDataDB = new ItemDB();
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

        while (ite.hasNext())
        {
            ItemStockDB.StockData CurSalesData = (ItemStockDB.StockData) ite.next();
            // Same filter as in StartReport: stock records without a matching item (DBRecNo 0)
            // produce no entry.
            ItemData = PluDataDB.GetItemByRandomCode(CurSalesData.RandomCode);
            if (ItemData.DBRecNo > 0)
            {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.StockReport(CurSalesData.ItemText, CurSalesData.RandomCode, ItemData.MinStock, CurSalesData.Quantity),
                                   Put2JMemo, IsTrainClerk));
            }
        }
        // Ends the body with a line feed so that a footer appended by the caller starts on its own
        // line.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        return PrintDetail;
    }
}
