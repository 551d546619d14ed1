/*
 * Builds the product-group sales report as print lines: group sales rows are read from the daily
 * or the period store, sorted, and formatted one group at a time, with discount, house-receipt and
 * optional percentage-of-gross lines, then totals. StartReport resolves the report printer, wraps
 * the body from the list-based CreateReport with optional logo and footer lines, stores the result
 * in a PrintBuffer and queues one or two print jobs. The other CreateReport overload returns the
 * lines without queuing, and under a reporter licence it also fills the static Group fields when
 * run from the scheduler. CreateA4Report produces a bare A4 body, and Write2JMemo writes only the
 * report head to the journal memo.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriGroupSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Klasse zum Erstellen eines Warengruppenberichts
 *
 */

public class GroupReport
{
    /**
     * Writes the report head, header and date line to the journal memo; a zero parameter writes
     * nothing, otherwise digit data at position 4 of the parameter selects the period or daily
     * header, which is always built with mode 1.
     */
    public void Write2JMemo(EBCD Parameter) {
        ReportFMT PrintFormat;
        if (!Parameter.IsZero()) {
            PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(6, true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(6, 1, Parameter.IsDigitData(4, 1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
    }


    /**
     * Erstellen eines Warengruppenberichts
     *
     * @param Mode         beschreibt die Art des Berichtes
     * @param PrinterID    ID für den Druckerbuffer
     * @param PrinterTypeData Druckertyp für korrektes Zeichenformat
     * @param wHeader      Modus für Druck mit Kopfzeile true= Kopf, false= kein Kopf
     * @param wFooter      Modus für Druck mit Endzeile true= Ende, false= ohne Endzeile
     * @param IsPeriod     beschreibt, um welchen Teilbericht (Tag oder Periodisch) es sich handelt
     * @return Liste aller erzeugten Druckzeilen
     */

    public List<PrintBufferDB.PrintData> CreateReport(final int Mode, final int PrinterID, PrinterDB.PrinterData PrinterTypeData, final boolean wHeader, final boolean wFooter, final boolean IsPeriod)
    {
        // Returns the lines instead of queuing them, so the caller owns printing; the clerk
        // training flag is passed on with every line.
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        // Fußzeilen werden im Format des übergebenen Druckers erstellt
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<ItemSalesDB.ItemSalesData> SalesReportData;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        EBCD GrossAMT = new EBCD();

        PrinterDB CurPrinter = new PrinterDB();
        // The report printer is looked up by its configured name, and its type formats the logo
        // and the body, while the footer below uses the type of the printer passed in.
        PrinterDB.PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER) , PrinterTypeData);

        if (wHeader)
        {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));
        }


        GroupSalesDB SalesDB = new GroupSalesDB();
        PeriGroupSalesDB P_SalesDB = new PeriGroupSalesDB();
        // IsPeriod selects the period sales store over the daily one, and that choice is carried
        // through to the counter, the header text and the gross amount.
        if (IsPeriod)
            SalesReportData = P_SalesDB.GetSalesReport();
        else
            SalesReportData = SalesDB.GetSalesReport();

        // Mirrors the sales rows, counter and mode into the static Group fields for scheduler
        // runs; the inner CreateReport then reloads Z_Number from the same counter and increments
        // it, so Group ends up holding the counter plus one.
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
        {
            Group.ItemData.clear();
            Group.ItemData.addAll(SalesReportData);
            Group.Z_Number.SetEBCD(new RepCounterDB().GetCounter(6,Mode != 0,IsPeriod) );
            Group.RepMode = Mode;
        }

        // The gross base for percentages is financial record 1, period or daily amount; without
        // percentage printing GrossAMT stays at its new, empty value and is never used as a
        // divisor.
        if (GeneralSysPGM.getInstance().IsPercentagePrint())
        {
            FinancialDB finDB = new FinancialDB();
            FinancialDB.FinancialData FinData = finDB.GetFinRecByRecNo(1);
            if (IsPeriod)
                GrossAMT.SetEBCD(FinData.Peri_Amount);
            else
                GrossAMT.SetEBCD(FinData.Amount);
        }
        // wHeader is passed on as well, so the head line inside the body follows the same header
        // switch as the logo.
        PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData1,SalesReportData,wHeader,IsPeriod,GrossAMT));

        // Footer lines go through Put2PrintData with the journal flag true, so date and clerk line
        // are journaled in every mode.
        if (wFooter) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }

        return PrintDetail;
    }

    /**
     * Erstellen eines Warengruppenberichts
     *
     * @param Mode         beschreibt die Art des Berichtes
     * @param DontCut      sicherstellen, dass kein Schnitt gemacht wird
     * @param PrintHeader  Modus für Druck mit Kopfzeile
     * @param PrintFooter  Modus für Druck mit Endzeile
     * @param IsPeriod     beschreibt, um welchen Teilbericht (Tag oder Periodisch) es sich handelt
     */

    public void StartReport(final int Mode, boolean DontCut, final boolean PrintHeader, final boolean PrintFooter, final boolean IsPeriod)
    {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        List<ItemSalesDB.ItemSalesData> SalesReportData;
        ReportFMT PrintFormat;
        EBCD GrossAMT = new EBCD();
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // Resolves the report printer by name; a record number of 0 means none is set up, and the
        // method returns before a job number is taken or anything is buffered.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER) , PrinterTypeData);
        if ( PrinterTypeData.DBRecNo == 0 )
            return;

        PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        // The job number is taken before any line is built because every print line carries it as
        // its PrintID.
        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        if (PrintHeader)
        {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }

        GroupSalesDB SalesDB = new GroupSalesDB();
        PeriGroupSalesDB P_SalesDB = new PeriGroupSalesDB();

        // Same daily or period choice of data and gross amount as in the list-returning
        // CreateReport, kept in step by hand.
        if (IsPeriod)
            SalesReportData = P_SalesDB.GetSalesReport();
        else
            SalesReportData = SalesDB.GetSalesReport();

        if (GeneralSysPGM.getInstance().IsPercentagePrint())
        {
            FinancialDB finDB = new FinancialDB();
            FinancialDB.FinancialData FinData = finDB.GetFinRecByRecNo(1);
            if (IsPeriod)
                GrossAMT.SetEBCD(FinData.Peri_Amount);
            else
                GrossAMT.SetEBCD(FinData.Amount);
        }

        PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,SalesReportData,PrintHeader,IsPeriod,GrossAMT));

        if (PrintFooter)
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(),true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo),true, IsTrainClerk));
        }

        // The detail lines are stored in the print buffer before any job is queued, so every job
        // finds its data by job number.
        PrintBuffer PrintData = new PrintBuffer();
        PrintData.PutDetailData(PrintDetail);


        // Only mode 1 queues with a report number and the result callback; any other mode is
        // queued with report number 0, no callback and the caller's cut setting.
        if (Mode == 1)
        {
            // Report number 6 marks this report type; a period run becomes 1006.
            int RepMode = 6;

            // Periodenberichte werden mit einem Versatz von 1000 gekennzeichnet
            if (IsPeriod)
                RepMode += 1000;
            // For a report copy, without DontCut, the lines are queued twice: the first job gets
            // the current number and no callback, then a fresh number is drawn, every line is
            // re-tagged with it and stored again, so the second job holds its own copy of the
            // data.
            if (ReportMode.IsReportCopy && !DontCut) {
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext())
                    ite.next().PrintID = PrinterID;
                PrintData.PutDetailData(PrintDetail);
            }
            // Only the last queued job carries ReportMode.PrintReportResult, so the result is
            // handled once even when a copy was printed.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
        }
        else
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),  false, 0,DontCut, null);

    }


    /**
     * Formats the report body from an already loaded list; mode 1 marks the detail lines for the
     * journal memo, modes 0 and 1 add the header, and grossAMT is used only when percentage
     * printing is enabled.
     */
    public List<PrintBufferDB.PrintData> CreateReport(final int Mode, final int PrinterID, final PrinterDB.PrinterData PrinterData, final List<ItemSalesDB.ItemSalesData> SalesReportData, final boolean wHeader, final boolean IsPeriod, EBCD grossAMT)
    {
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        ReportFMT PrintFormat = new ReportFMT(PrinterData.PrinterType);
        boolean Put2JMemo = false;
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();
        EBCD TotalHousebon = new EBCD();
        EBCD TotalHouseQTY = new EBCD();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);


        SpecialChar SpcChar = new SpecialChar();


        if (Mode == 1) {
            Put2JMemo = true;
        }

        // Repeats the counter load from the other CreateReport but also increments it, and it runs
        // whenever this method is called under these flags, StartReport included.
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler)
        {
            Group.Z_Number.SetEBCD(new RepCounterDB().GetCounter( 6,Mode != 0,IsPeriod) );
            Group.RepMode = Mode;
            Group.Z_Number.Inc();
        }

        List<ItemSalesDB.ItemSalesData> SalesReportData1 = new ArrayList<>();
        SortIndex Sort = new SortIndex();
        // Rows are printed in the order returned by the group sort, not in store order.
        SalesReportData1 = Sort.StartGroupSorting(SalesReportData);

        // Head and header lines are always sent with the journal flag true, whatever the mode;
        // only the detail and total lines follow Put2JMemo.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(6,wHeader),true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));
        if (Mode < 2) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(6,Mode, IsPeriod),true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));
        }
        // The last-report range line is printed only for mode 1 and only when the system program
        // asks for it.
        if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(6,IsPeriod),true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));
        }

        Iterator<ItemSalesDB.ItemSalesData> SalesDtlData = SalesReportData1.iterator();
        while (SalesDtlData.hasNext()) {
            ItemSalesDB.ItemSalesData CurSalesData = SalesDtlData.next();
            // A group with both amount and quantity zero is left out and adds nothing to the
            // totals, but its discount and house-receipt lines below are still checked on their
            // own.
            if (!CurSalesData.Amount.IsZero() || !CurSalesData.Quantity.IsZero()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount),Put2JMemo, IsTrainClerk));
                TotalAMT.Add(CurSalesData.Amount);
                TotalQTY.Add(CurSalesData.Quantity);
            }
            // The discount line shows TotalDiscQTY as its quantity, which this loop never adds to,
            // so it prints the empty starting value; only the amount is totalled.
            if (!CurSalesData.Discount.IsZero()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetDiscountString().trim(), TotalDiscQTY, CurSalesData.Discount),Put2JMemo, IsTrainClerk));
                TotalDiscAMT.Add(CurSalesData.Discount);
            }
            if (!CurSalesData.Housebon.IsZero())
            {
                // House-receipt amount and quantity both go into the totals printed after the dash
                // line.
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetHouseBonString(), CurSalesData.HousebonQty, CurSalesData.Housebon),Put2JMemo, IsTrainClerk));
                TotalHousebon.Add(CurSalesData.Housebon);
                TotalHouseQTY.Add(CurSalesData.HousebonQty);
            }

            // Share of gross as amount times 100 divided by grossAMT; for example an amount of 50
            // against a gross of 200 gives 50 × 100 / 200 = 25, with rounding left to EBCD.
            if (GeneralSysPGM.getInstance().IsPercentagePrint() && !CurSalesData.Amount.IsZero()) {
                EBCD PercAMT = new EBCD(CurSalesData.Amount);
                PercAMT.Mul(100);
                PercAMT.Div(grossAMT);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT),Put2JMemo, IsTrainClerk));
            }
        }
        // After the dash line come the grand total over the printed groups, its share of gross
        // when nonzero, then the discount and house-receipt totals only when they are nonzero.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),Put2JMemo, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY, TotalAMT),Put2JMemo, IsTrainClerk));
        if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero()) {
            EBCD PercAMT = new EBCD(TotalAMT);
            PercAMT.Mul(100);
            PercAMT.Div(grossAMT);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT),Put2JMemo, IsTrainClerk));
        }

        if (!TotalDiscAMT.IsZero())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY, TotalDiscAMT),Put2JMemo, IsTrainClerk));
        }
        if (!TotalHousebon.IsZero())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetHouseBonString(), TotalHouseQTY, TotalHousebon),Put2JMemo, IsTrainClerk));
        }
        // The trailing line feed goes to the printer only, with the journal flag false.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, IsTrainClerk));

        return PrintDetail;
    }

    /**
     * Formats the same sorted group rows for an A4 layout with each row's RandomCode, tagged with
     * print ID 0 and the journal and training flags off; it has no header, house-receipt lines,
     * percentages or footer.
     */
    public List<PrintBufferDB.PrintData> CreateA4Report( final List<ItemSalesDB.ItemSalesData> SalesReportData)
    {
        ReportFMT PrintFormat = new ReportFMT("A4Printer");
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);


        SpecialChar SpcChar = new SpecialChar();


        List<ItemSalesDB.ItemSalesData> SalesReportData1 = new ArrayList<>();
        SortIndex Sort = new SortIndex();
        SalesReportData1 = Sort.StartGroupSorting(SalesReportData);


        Iterator<ItemSalesDB.ItemSalesData> SalesDtlData = SalesReportData1.iterator();
        while (SalesDtlData.hasNext()) {
            ItemSalesDB.ItemSalesData CurSalesData = SalesDtlData.next();
            if (!CurSalesData.Amount.IsZero() || !CurSalesData.Quantity.IsZero()) {
                // A zero row is skipped here too, and the code column is filled only for group
                // rows, never for discount or total lines.
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount,CurSalesData.RandomCode),false, false));
                TotalAMT.Add(CurSalesData.Amount);
                TotalQTY.Add(CurSalesData.Quantity);
            }
            if (!CurSalesData.Discount.IsZero()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount("  " + SpcChar.GetDiscountString().trim(), TotalDiscQTY, CurSalesData.Discount,null),false, false));
                TotalDiscAMT.Add(CurSalesData.Discount);
            }

        }
        // Totals are printed after an A4 dash line, with the discount total added only when any
        // discount was found.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine(),false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY, TotalAMT,null),false, false));

        if (!TotalDiscAMT.IsZero())
        {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY, TotalDiscAMT,null),false, false));
        }



        return PrintDetail;
    }

}
