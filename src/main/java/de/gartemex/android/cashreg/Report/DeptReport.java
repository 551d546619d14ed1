/*
 * Builds the department sales report as lists of print lines and passes them to the print buffer
 * and print queue for the report printer. StartReport looks up that printer and calls the
 * six-argument CreateReport. It then stores the lines and queues one or two jobs. CreateReport
 * chooses current or period sales, loads the gross base for percentages and hands the body to the
 * seven-argument overload, which also marks lines for the journal memo in mode 1. CreateA4Report
 * lays out the same sales rows for an A4 format without a job number, and scheduler runs with a
 * reporter licence also fill the static fields of Department.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriDeptSalesDB;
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
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.Department;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields; each call reads its data again from the sales databases and from the clerk,
 * register and system singletons.
 */
public class DeptReport {
    
    /**
     * Writes the headline, header and date line to the journal memo only when Parameter is
     * nonzero; the header gets mode 1 and, as its last argument, Parameter.IsDigitData(4, 1), the
     * slot the print path fills with IsPeriod.
     */
    public void Write2JMemo(EBCD Parameter){
        
        if (!Parameter.IsZero()){
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(5 , true));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(5, 1, Parameter.IsDigitData(4, 1)));
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        }
        
    }
        
    /**
     * Returns without doing anything when no printer record matches the report printer name, which
     * GetPrinterByName signals with DBRecNo 0. Otherwise the lines are built and written to the
     * print buffer under a fresh job number before any AddJob call.
     */
    public void StartReport(int Mode , boolean DontCut , boolean PrintHeader, boolean PrintFooter, boolean IsPeriod){
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        if (PrinterTypeData.DBRecNo == 0){
            return;
        }
        
        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        PrintDetail.addAll(CreateReport(Mode, PrinterID , PrinterTypeData, PrintHeader, PrintFooter, IsPeriod));
        new PrintBuffer().PutDetailData(PrintDetail);
        
        // Mode 1 ends with a job flagged true, report mode 5 and the PrintReportResult handler;
        // every other mode queues one job with mode 0 and no handler.
        if (Mode == 1){
            // 5 is the same report number used for the headline and counter, so a period run
            // queues with 1005.
            int RepMode = 5;
            // period reports are marked by an offset of 1000
            if (IsPeriod)
                RepMode += 1000;  
                
            // For a copy when cutting is allowed, the stored lines are first queued as a job
            // without a handler. They are then given a new job number and stored again, and the
            // job below prints them a second time with the handler attached.
            if (ReportMode.IsReportCopy && !DontCut){
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob( PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                // The loop changes PrintID on the same objects held in PrintDetail, so the second
                // PutDetailData stores every line under the new job number.
                while(ite.hasNext())
                    ite.next().PrintID = PrinterID;
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),  true, RepMode, DontCut, ReportMode.PrintReportResult);
        }else{
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER),  false, 0, DontCut, null);
        }    
    }
    
    /**
     * Assembles the whole report: optional logo, the body from the overload below and an optional
     * footer, in that order. It returns the list without storing or queuing anything.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode , int PrinterID , PrinterDB.PrinterData PrinterTypeData , boolean wHeader, boolean wFooter, boolean IsPeriod){
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        EBCD GrossAMT = new EBCD();
        
        
        // The logo lines from RctMessage come first and only when a header is requested.
        if (wHeader)
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));

        DeptSalesDB SalesDB = new DeptSalesDB();
        PeriDeptSalesDB P_SalesDB = new PeriDeptSalesDB();

        List<ItemSalesDB.ItemSalesData> SalesReportData = new ArrayList<ItemSalesDB.ItemSalesData>();

        // Period runs read PeriDeptSalesDB and all others read DeptSalesDB; both give the
        // ItemSalesData rows that the overload prints.
        if (IsPeriod)
            SalesReportData = P_SalesDB.GetSalesReport();
        else
            SalesReportData = SalesDB.GetSalesReport();

        // Scheduler runs with a reporter licence replace Department.ItemData with these rows and
        // set Z_Number to the stored counter plus one. The counter's second argument is true for
        // every mode except 0.
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
            de.gartemex.android.cashreg.reporter.reports.Department.ItemData.clear();
            de.gartemex.android.cashreg.reporter.reports.Department.ItemData.addAll(SalesReportData);
            de.gartemex.android.cashreg.reporter.reports.Department.Z_Number.SetEBCD(new RepCounterDB().GetCounter(5, (Mode != 0), IsPeriod));
            de.gartemex.android.cashreg.reporter.reports.Department.RepMode = Mode;
            de.gartemex.android.cashreg.reporter.reports.Department.Z_Number.Inc();

        }
        
        // GrossAMT is the divisor for every percentage line. It comes from financial record 1,
        // period or current amount, and is loaded only when percentage printing is on; otherwise
        // it stays a fresh EBCD.
        if (GeneralSysPGM.getInstance().IsPercentagePrint()){

            FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecByRecNo(1);
            if (IsPeriod)
                GrossAMT.SetEBCD(FinData.Peri_Amount);
            else
                GrossAMT.SetEBCD(FinData.Amount);
        }

        
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, SalesReportData, wHeader, IsPeriod, GrossAMT));
        // The footer adds the date line and the clerk line for the current clerk's SecretNo, both
        // flagged for the journal.
        if (wFooter){
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk ));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }
        return PrintDetail;
    }
        
        
    /**
     * Formats the report body from the given rows. Put2JMemo is true only in mode 1, so the item
     * and total lines reach the journal only then; the headline and header lines are always
     * flagged and the line feeds never are.
     */
    public  List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<ItemSalesDB.ItemSalesData>  SalesReportData , boolean wHeader,  boolean IsPeriod, EBCD GrossAMT){
        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();
        EBCD TotalHousebon = new EBCD();
        EBCD TotalHouseQTY = new EBCD();
        boolean Put2JMemo = false;
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        if (Mode == 1)
            Put2JMemo = true;
        
        
        // Repeats the Department counter setup. Because SetEBCD reloads Z_Number from RepCounterDB
        // before Inc, running this after the six-argument CreateReport does not stack a second
        // increment.
        if (MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
            Department.Z_Number.SetEBCD(new RepCounterDB().GetCounter(5, (Mode != 0), IsPeriod));
            Department.RepMode = Mode;
            Department.Z_Number.Inc();

        }
        
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        SpecialChar SpcChar = new SpecialChar();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(5 , wHeader), true, IsTrainClerk ));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        // The header is printed only for modes below 2; a mode of 2 or more starts with the
        // headline and then the rows.
        if (Mode < 2){
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(5,Mode,IsPeriod) , true, IsTrainClerk ));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        }
        // The range line needs both mode 1 and the system setting for last report date.
        if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()){
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(5,IsPeriod) , true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        }
        
        
        for (ItemSalesDB.ItemSalesData CurSalesData : SalesReportData){
            // A row whose amount and quantity are both zero prints nothing and adds nothing to any
            // total.
            if (CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())
                continue;
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount) , Put2JMemo, IsTrainClerk));
            // Each nonzero discount gets its own indented line under the item and is summed into
            // TotalDiscAMT.
            if (!CurSalesData.Discount.IsZero()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString().trim(), TotalDiscQTY, CurSalesData.Discount) , Put2JMemo, IsTrainClerk));
                TotalDiscAMT.Add(CurSalesData.Discount);
           
            }
            // House voucher lines print the row's own voucher quantity, and both its amount and
            // quantity are summed for the closing line.
            if (!CurSalesData.Housebon.IsZero()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetHouseBonString(), CurSalesData.HousebonQty, CurSalesData.Housebon) , Put2JMemo, IsTrainClerk));
                TotalHousebon.Add(CurSalesData.Housebon);
                TotalHouseQTY.Add(CurSalesData.HousebonQty);    
            }
            
            // The share is amount times 100 divided by GrossAMT, so 250 out of a gross 1000 prints
            // 25. Rows with a zero amount print no share.
            if (GeneralSysPGM.getInstance().IsPercentagePrint() && !CurSalesData.Amount.IsZero()){
                EBCD PercAMT = new EBCD(CurSalesData.Amount);
                PercAMT.Mul(100);
                PercAMT.Div(GrossAMT);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT) , Put2JMemo, IsTrainClerk));            
            }    
                

            // Only item amount and quantity go into the grand total; discount and voucher sums are
            // kept apart.
            TotalAMT.Add(CurSalesData.Amount);
            TotalQTY.Add(CurSalesData.Quantity);
        }

        // The closing block is the dash line, the total line, the total share, and then the
        // discount and voucher totals, each only when nonzero.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine() , Put2JMemo, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY , TotalAMT), Put2JMemo, IsTrainClerk));

        // The total share uses the same formula on TotalAMT and is skipped when the total is zero.
        if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero()){
            EBCD PercAMT = new EBCD(TotalAMT);
            PercAMT.Mul(100);
            PercAMT.Div(GrossAMT);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT) , Put2JMemo, IsTrainClerk));
        }

        if (!TotalDiscAMT.IsZero())
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY , TotalDiscAMT), Put2JMemo,IsTrainClerk));
        if (!TotalHousebon.IsZero())
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetHouseBonString(), TotalHouseQTY, TotalHousebon) , Put2JMemo, IsTrainClerk));
        // A single line feed, not flagged for the journal, ends the body.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        return PrintDetail;
    }    
    
    /**
     * Builds the same department rows for an A4 layout and returns them with job number 0, with no
     * header, footer, journal flag or training flag. It prints no voucher lines.
     */
    public List<PrintBufferDB.PrintData> CreateA4Report(List<ItemSalesDB.ItemSalesData>  SalesReportData , EBCD GrossAMT){
        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();
        EBCD TotalDiscAMT = new EBCD();
        EBCD TotalDiscQTY = new EBCD();

        
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        
        
        // The format is chosen by the fixed name A4Printer, not by a printer record.
        ReportFMT PrintFormat = new ReportFMT("A4Printer");
        SpecialChar SpcChar = new SpecialChar();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        
        for (ItemSalesDB.ItemSalesData CurSalesData : SalesReportData){
            if (CurSalesData.Amount.IsZero() && CurSalesData.Quantity.IsZero())
                continue;
            // Each item row also carries its RandomCode, while discount and summary rows pass null
            // in that place.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity, CurSalesData.Amount, CurSalesData.RandomCode) , false, false ));
            if (!CurSalesData.Discount.IsZero()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount("  "+SpcChar.GetDiscountString().trim(), TotalDiscQTY, CurSalesData.Discount,null) , false, false));
                TotalDiscAMT.Add(CurSalesData.Discount);
           
            }
            
            
            if (GeneralSysPGM.getInstance().IsPercentagePrint() && !CurSalesData.Amount.IsZero()){
                EBCD PercAMT = new EBCD(CurSalesData.Amount);
                PercAMT.Mul(100);
                PercAMT.Div(GrossAMT);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportPercentAmount(PercAMT) , false, false));            
            }    
                

            TotalAMT.Add(CurSalesData.Amount);
            TotalQTY.Add(CurSalesData.Quantity);
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine() , false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalString().trim(), TotalQTY , TotalAMT,null), false, false));

        // Here the discount total comes before the total share, the reverse of the order in the
        // receipt layout.
        if (!TotalDiscAMT.IsZero())
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalDiscountString().trim(), TotalDiscQTY , TotalDiscAMT,null), false, false));

        if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero()){
            EBCD PercAMT = new EBCD(TotalAMT);
            PercAMT.Mul(100);
            PercAMT.Div(GrossAMT);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportPercentAmount(PercAMT) , false, false));
        }
        
        return PrintDetail;
    }    

    
}
