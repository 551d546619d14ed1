/*
 * Builds the lines of the financial report from the financial tape records and hands them to the
 * report printer's print buffer and queue. StartReport finds the report printer and calls the
 * six-argument CreateReport. That method adds an optional logo, the record lines from the
 * seven-argument overload, terminal balance sections, grand totals and a footer. CreateA4Report
 * and CreateEndLine reuse parts of this for other outputs. Every record line passes the same
 * filter: a per-type suppression flag from IsForce2Print, forced printing for types 1 to 3, and
 * zero skipping.
 */
package de.gartemex.android.cashreg.Report;

import android.os.Build;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.payment.CCV.CCVPayment;
import de.gartemex.android.cashreg.payment.Dojo;
import de.gartemex.android.cashreg.payment.EvalonPayment;
import de.gartemex.android.cashreg.payment.Jaldevan;
import de.gartemex.android.cashreg.payment.SixPayment;
import de.gartemex.android.cashreg.print.LostReportPrint;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.Financial;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinReport
    {
    /**
     * Zero-terminated list of record types that are printed even when their amount or quantity is
     * zero. ForcePrint scans it, and the trailing 0 stops the scan before it can run past the end.
     */
    int[] Force2Print = new int[]{1, 2, 3, 0};
    /**
     * Per-type suppression flags indexed by FinancialData.Type: wherever this class checks an
     * entry, true drops that record's line from the report. Entries 1 to 60 are read from the
     * GeneralSysPGM singleton when a FinReport is created, so each report method, which creates a
     * fresh FinReport, sees the current settings. Entries 0 and 61 to 73 are always false. Type
     * values index the array directly and must lie between 0 and 73.
     */
    public boolean[] IsForce2Print = new boolean[] { false,                                                         // 0
            GeneralSysPGM.getInstance().PrintFinancialGross(),                                // 1
            GeneralSysPGM.getInstance().PrintFinancialNet(),                                  // 2
            GeneralSysPGM.getInstance().PrintFinancialCashInDrw(),                            // 3
            GeneralSysPGM.getInstance().PrintFinancialCashTotal(),                            // 4
            GeneralSysPGM.getInstance().PrintFinancialCreditInDrw(),                          // 5
            GeneralSysPGM.getInstance().PrintFinancialCreditTotal(),                          // 6
            GeneralSysPGM.getInstance().PrintFinancialScheckInDrw(),                          // 7
            GeneralSysPGM.getInstance().PrintFinancialScheckTotal(),                          // 8
            GeneralSysPGM.getInstance().PrintFinancialCardInDrw(),                            // 9
            GeneralSysPGM.getInstance().PrintFinancialCardTotal(),                            // 10
            GeneralSysPGM.getInstance().PrintFinancialCoupon(),                               // 11
            GeneralSysPGM.getInstance().PrintFinancialCover(),                                // 12
            GeneralSysPGM.getInstance().PrintFinancialOpenChecks(),                           // 13
            GeneralSysPGM.getInstance().PrintFinancialPrePaid(),                              // 14
            GeneralSysPGM.getInstance().PrintFinancialRegTrans(),                             // 15
            GeneralSysPGM.getInstance().PrintFinancialRCPO(),                                 // 16
            GeneralSysPGM.getInstance().PrintFinancialRefound(),                              // 17
            GeneralSysPGM.getInstance().PrintFinancialDiscount(),                             // 18
            GeneralSysPGM.getInstance().PrintFinancialSTDiscount(),                           // 19
            GeneralSysPGM.getInstance().PrintFinancialCancel(),                               // 20
            GeneralSysPGM.getInstance().PrintFinancialHousebon(),                             // 21
            GeneralSysPGM.getInstance().PrintFinancialCommission(),                           // 22
            GeneralSysPGM.getInstance().PrintFinancialRappenRnd(),                            // 23
            GeneralSysPGM.getInstance().PrintFinancialBottleReturn(),                         // 24
            GeneralSysPGM.getInstance().PrintFinancialExtraCharge(),                          // 25
            GeneralSysPGM.getInstance().PrintFinancialSTExtraCharge(),                        // 26
            GeneralSysPGM.getInstance().PrintFinancialVoid(),                                 // 27
            GeneralSysPGM.getInstance().PrintFinancialReopenChecks(),                         // 28
            GeneralSysPGM.getInstance().PrintFinancialCouponSale(),                           // 29
            GeneralSysPGM.getInstance().PrintFinancialLine30(),                               // 30
            GeneralSysPGM.getInstance().PrintFinancialLine31(),                               // 31
            GeneralSysPGM.getInstance().PrintFinancialLine32(),                               // 32
            GeneralSysPGM.getInstance().PrintFinancialLine33(),                               // 33
            GeneralSysPGM.getInstance().PrintFinancialLine34(),                               // 34
            GeneralSysPGM.getInstance().PrintFinancialLine35(),                               // 35
            GeneralSysPGM.getInstance().PrintFinancialLine36(),                               // 36
            GeneralSysPGM.getInstance().PrintFinancialLine37(),                               // 37
            GeneralSysPGM.getInstance().PrintFinancialTA1(),                                  // 38
            GeneralSysPGM.getInstance().PrintFinancialTAx1(),                                 // 39
            GeneralSysPGM.getInstance().PrintFinancialVAT1(),                                 // 40
            GeneralSysPGM.getInstance().PrintFinancialTA2(),                                  // 41
            GeneralSysPGM.getInstance().PrintFinancialTAx2(),                                 // 42
            GeneralSysPGM.getInstance().PrintFinancialVAT2(),                                 // 43
            GeneralSysPGM.getInstance().PrintFinancialTA3(),                                  // 44
            GeneralSysPGM.getInstance().PrintFinancialTAx3(),                                 // 45
            GeneralSysPGM.getInstance().PrintFinancialVAT3(),                                 // 46
            GeneralSysPGM.getInstance().PrintFinancialTA4(),                                  // 47
            GeneralSysPGM.getInstance().PrintFinancialTAx4(),                                 // 48
            GeneralSysPGM.getInstance().PrintFinancialVAT4(),                                 // 49
            GeneralSysPGM.getInstance().PrintFinancialTA5(),                                  // 50
            GeneralSysPGM.getInstance().PrintFinancialTAx5(),                                 // 51
            GeneralSysPGM.getInstance().PrintFinancialVAT5(),                                 // 52
            GeneralSysPGM.getInstance().PrintFinancialTA6(),                                  // 53
            GeneralSysPGM.getInstance().PrintFinancialTAx6(),                                 // 54
            GeneralSysPGM.getInstance().PrintFinancialVAT6(),                                 // 55
            GeneralSysPGM.getInstance().PrintFinancialTaxFree(),                              // 56
            GeneralSysPGM.getInstance().PrintFinancialLine57(),                               // 57
            GeneralSysPGM.getInstance().PrintFinancialLine58(),                               // 58
            GeneralSysPGM.getInstance().PrintFinancialLine59(),                               // 59
            GeneralSysPGM.getInstance().PrintFinancialLine60(),                               // 60
            false,                                                                        // 61
            false,                                                                        // 62
            false,                                                                        // 63
            false,                                                                        // 64
            false,                                                                        // 65
            false,                                                                        // 66
            false,                                                                        // 67
            false,                                                                        // 68
            false,                                                                        // 69
            false,                                                                        // 70
            false,                                                                        // 71
            false,                                                                        // 72
            false                                                                         // 73
            };



    /**
     * Writes the report head line, the header and the date line to the journal, using the format
     * for the printer type named by string resource UP_370. Nothing is written when Parameter is
     * zero.
     */
    public void Write2JMemo(EBCD Parameter)
        {
        // The header's third argument is the slot the seven-argument CreateReport fills with the
        // period flag; here it comes from a digit test on Parameter, with the mode fixed to 1.
        if(!Parameter.IsZero())
            {
            //Format for printing
            ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));

            //First print the Headerline
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(1, true));

            //first printout
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(1, 1, Parameter.IsDigitData(4, 1)));

            //Print Date Line
            JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
            }
        }

    /**
     * Builds the financial report for the report printer and queues it. Mode 1 queues it with
     * report mode 1, or 1001 for period reports, plus ReportMode.PrintReportResult. Any other Mode
     * queues it with report mode 0 and no callback. DontCut is passed to the final job and also
     * blocks the extra copy.
     */
    public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter, boolean IsPeriod)
        {
        //Set the printer for financial
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // GetPrinterByName fills and returns the record. DBRecNo stays 0 when no printer carries
        // the report printer name, and the method then returns before anything is built or queued.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        if(PrinterTypeData.DBRecNo == 0)
            return;
        //Create the report
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        //get printer no
        int PrinterID = PrintQueue.GetNextJobNo();
        // The job number is taken before the report is built because every PrintData line is
        // stamped with it, so the buffered lines and the queued job carry the same number.
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, PrintHeader, PrintFooter, IsPeriod));

        //Save the document for printing into buffer
        new PrintBuffer().PutDetailData(PrintDetail);

        if(Mode == 1)
            {
            // Example: Mode 1 with IsPeriod gives RepMode 1 + 1000 = 1001; without it RepMode
            // stays 1.
            int RepMode = 1;
            if(IsPeriod)
                RepMode += 1000;
            //Want to print a slave copy
            if (ReportMode.IsReportCopy && !DontCut)
                {
                // For a copy, the lines already buffered under the first job number are queued as
                // one job. The same PrintData objects are then restamped with a new job number and
                // buffered a second time, so each job has its own buffered lines. The first job
                // passes false and no callback; only the last job passes true and
                // ReportMode.PrintReportResult.
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                //Now make a new one
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext())
                    ite.next().PrintID = PrinterID;
                // Restamping changes only PrintID on the existing objects, so the same list is
                // buffered again under the new number.
                new PrintBuffer().PutDetailData(PrintDetail);
                }
            //Start printing
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, DontCut, ReportMode.PrintReportResult);
            }
        else
            {
            //Start printing
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, DontCut, null);
            }
        }

    /**
     * Builds the complete report for one printer, in print order. It adds an optional logo and the
     * record lines from the seven-argument overload with open checks included. For non-period
     * reports in Mode 1 it then adds the terminal sections, followed by grand totals for Mode 1,
     * the scheduler data and an optional date and clerk footer.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, boolean wHeader, boolean wFooter, boolean IsPeriod)
        {
        RctMessage RctMesg = new RctMessage();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        //Format for printing
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        // The seven-argument overload makes the same MakeTblTrsIndex call again, so it also runs
        // when that overload is called directly.
        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);

        // Here this flag governs only the grand total lines, so only Mode 1 sends them to the
        // journal.
        boolean Put2JMemo = false;

        if(Mode == 1)
            Put2JMemo = true;

        //First print the Headerline
        if(wHeader)
            {
            // The logo lines come from the receipt message named by REPORTLOGO, formatted for this
            // printer type.
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
            }
        //Get the financial tape
        FinancialDB FinDB = new FinancialDB();
        List<FinancialDB.FinancialData> FinReportData = new ArrayList<FinancialDB.FinancialData>();
        // The record list is kept in FinReportData so a scheduler run can copy it into
        // Financial.FinData further down.
        FinReportData = FinDB.GetFinReport();
        // WithOpenChecks is true here, so a zero type 13 record is replaced by a live sum of the
        // open checks.
        PrintDetail.addAll(CreateReport(Mode, PrinterID, PrinterTypeData, FinReportData, wHeader, IsPeriod, true));

        // Terminal balances are added only to non-period reports in Mode 1. Protocol 5 also needs
        // SDK 19 or later. On PAX hardware, protocol 3 only starts the Evalon command and adds no
        // lines, and any other protocol value adds the Jaldevan lines.
        if(!IsPeriod)
            {
            //Shall a dojo report be printed ???
            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 5 && Mode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                PrintDetail.addAll(new Dojo().ExecuteDojoReport(PrinterID, PrinterTypeData));
            // The Six terminal used for this balance is disconnected only at the end of this
            // method, after the grand totals and footer are built.
            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2 && Mode == 1)
                PrintDetail.addAll(SixPayment.getInstance().CreateBalance(PrinterID, PrinterTypeData));
            //Shall a NOVEL-Pay balance be printed ???
            if (ModelSupport.getInstance().IsPaxHardware() && Mode == 1)
                {
                // The PAX check does not depend on the protocol checks around it, so on PAX
                // hardware protocols 2, 5 and 6 add their own section and then also the Jaldevan
                // lines.
                if(GeneralSysPGM.getInstance().GetEFTProtocoll() == 3)
                    {
                    EvalonPayment.getInstance().StartShortRptCmd();
                    }
                else
                    {
                    PrintDetail.addAll(new Jaldevan().StartShortRptCmd(PrinterID, PrinterTypeData));
                    }
                }

            // Protocol 6 adds the CCV closed-day result. Like the other terminal sections, it is
            // skipped for period reports and for any Mode other than 1.
            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 6  && Mode == 1)
                PrintDetail.addAll(new CCVPayment().StartClosedDayCommand(PrinterID, PrinterTypeData));
            }

            //Print the grand totals
            if(Mode == 1 && GeneralSysPGM.getInstance().IsPrintGT())
                {
                // Grand totals use their running Quantity and Amount, never period values. This
                // block sits outside the IsPeriod check, so period reports in Mode 1 include it
                // too.
                GrandTotalDB       GT_DB;
                List<FinancialDB.FinancialData> GTTapeData = new ArrayList<FinancialDB.FinancialData>();
                Iterator<FinancialDB.FinancialData> GTDtlData;
                GT_DB = new GrandTotalDB();
                GTTapeData = GT_DB.GetReport();
                GTDtlData = GTTapeData.iterator();

            while (GTDtlData.hasNext())
                {
                // Record number 6 is left out unless a LoxBox is connected. Every other grand
                // total line is printed, even when zero.
                FinancialDB.FinancialData CurFinData = GTDtlData.next();
                //For not use internal LOXBOX
                if(GeneralSysPGM.getInstance().IsLoxBoxConnected() || (CurFinData.DBRecNo != 6))
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), CurFinData.Quantity, CurFinData.Amount), Put2JMemo, IsTrainClerk));
                }
            //Write an empty line into printbuffer
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }

        //Get Report Status from Scheduler
        if(MainActivity.HasReporterLicence)
            {
            // A scheduler run copies the financial records into Financial.FinData, along with the
            // counter from RepCounterDB (counter 1, with Mode != 0 and the period flag) and the
            // mode. The clear comes first so records from an earlier run do not remain.
            if(MainActivity.IsFromScheduler)
                {
                Financial.FinData.clear();
                Financial.FinData.addAll(FinReportData);
                Financial.Z_Number.SetEBCD(new RepCounterDB().GetCounter(1, (Mode != 0), IsPeriod));
                Financial.RepMode = Mode;
                }
            }
        //Only for debugging ...
        LogCat.LogLoxBox("Financial.Z_Number2 " + Financial.Z_Number.toFormatedString(6));
        // The footer is the same date and clerk pair that CreateEndLine builds, and both lines
        // also go to the journal.
        if(wFooter)
            {
            //Print Date Line
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
            }

        // The Six connection is closed under the same protocol, mode and period conditions that
        // added its balance, after every line has been built.
        if(!IsPeriod)
            {
            //Disconnect if connected
            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 2 && Mode == 1)
                SixPayment.getInstance().DisconnectEftDevice();
            }

        return(PrintDetail);
        }

    /**
     * Turns the financial records into report lines for one printer: the head line, Mode-dependent
     * headers, one line per record that passes the filters, and a final line feed. Mode 1 writes
     * record lines to the journal. Mode 99 keeps the head line out of the journal and adds the
     * lost-report header and range. Any Mode below 2 adds the financial header. Records must
     * arrive in tape order, because tax lines consume the two records after their base, and the
     * difference and average lines depend on earlier records.
     */
    public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<FinancialDB.FinancialData> AllFinData, boolean wHeader, boolean IsPeriod, boolean WithOpenChecks)
        {
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        //Format for printing
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        boolean Put2JMemo = false;
        EBCD QTY = new EBCD();
        EBCD AMT = new EBCD();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        Iterator<FinancialDB.FinancialData> FinDtlData;

        // A fresh FinReport reads the suppression flags from GeneralSysPGM now, so the report uses
        // the settings current at this call.
        FinReport FinancialReport = new FinReport();
        // When set, zero records are printed instead of skipped, and tax recalculation also runs
        // for zero base amounts.
        boolean IsNoZeroSkip = GeneralSysPGM.getInstance().IsNoFinancialZeroSkip();
        // withJMem controls only the head line and the lost-report header; record lines use
        // Put2JMemo instead.
        boolean withJMem = true;

        // Holds the amount of the latest type 1 record so the type 12 line can divide it by the
        // cover count.
        EBCD NetForAverage = new EBCD();

        if(Mode == 99)
            withJMem = false;

        if(Mode == 1)
            Put2JMemo = true;

        //Get Report Status from Scheduler
        if(MainActivity.HasReporterLicence)
            {
            if(MainActivity.IsFromScheduler)
                {
                // These are the same scheduler fields the six-argument overload sets, except
                // FinData, so the counter is also set when this overload is called on its own.
                Financial.Z_Number.SetEBCD(new RepCounterDB().GetCounter(1, (Mode != 0), IsPeriod));
                Financial.RepMode = Mode;
                }
            }
        LogCat.LogLoxBox("Financial.Z_Number " + Financial.Z_Number.toFormatedString(6));



        //First print the Headerline
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(1, wHeader), withJMem, IsTrainClerk));
        // Each header block is followed by one line feed, which is never written to the journal.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        //Print headerline on X and Z printing
        if(Mode < 2)
            {
            //Now print Header for Financial
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(1, Mode, IsPeriod), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        //Add an extra line for date range
        if((Mode == 1) && GeneralSysPGM.getInstance().IsPrintLastReportDate())
            {
            // The range line is built with the period flag and appears only in Mode 1 when
            // IsPrintLastReportDate is set.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(1, IsPeriod), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        // Mode 99 gets no financial header, because 99 is not below 2. It gets the lost-report
        // header instead, plus a range from LostReportPrint sized to this printer's receipt width.
        if(Mode == 99)
            {
            //Now print header
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateLostReportHeader(1), withJMem, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

            //Print range
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, LostReportPrint.CreateReportRange(PrintFormat.MaxReceiptLen), false, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        // QTY and AMT are reused for every record. MnyDcAMT carries an amount from a type 3, 5, 7
        // or 9 record to the following type 4, 6, 8 or 10 record.
        FinDtlData = AllFinData.iterator();
        EBCD MnyDcAMT = new EBCD();
        while (FinDtlData.hasNext())
            {
            FinancialDB.FinancialData CurFinData = FinDtlData.next();

            //Set totals or period totals
            if(IsPeriod)
                {
                // Period reports read the period fields. All later checks and lines use QTY and
                // AMT, so they follow this choice.
                QTY.SetEBCD(CurFinData.Peri_Quantity);
                AMT.SetEBCD(CurFinData.Peri_Amount);
			    }
            else
                {
                QTY.SetEBCD(CurFinData.Quantity);
                AMT.SetEBCD(CurFinData.Amount);
                }

            //First print the totalline for taxcalculation
            if((GeneralSysPGM.getInstance().IsReCalcTax()) && (CurFinData.DBRecNo >= 38))
                {
                TaxCalc.TaxData    CurTaxData;
                TaxCalc.TaxCalData TaxData;
                // DoTaxCalculation returns one TaxCalData whose Gross, Tax and Ta values feed the
                // three lines printed below.
                TaxCalc TaxCalculation = new TaxCalc();
                int                TaxNo = 0;

                // Only the six base records map to a tax number: 38 to 1, 41 to 2, 44 to 3, 47 to
                // 4, 50 to 5 and 53 to 6. Any other record from 38 up keeps TaxNo 0 and falls
                // through to the normal line handling below.
                switch(CurFinData.DBRecNo)
                    {
                    case 53:
                        TaxNo = 6;
                        break;
                    case 44:
                        TaxNo = 3;
                        break;
                    case 47:
                        TaxNo = 4;
                        break;
                    case 50:
                        TaxNo = 5;
                        break;
                    case 41:
                        TaxNo = 2;
                        break;
                    case 38:
                        TaxNo = 1;
                        break;
                    }
                // A zero base amount skips recalculation unless IsNoZeroSkip is set. The base
                // record and its tax records are then handled one by one by the normal rules.
                if(!AMT.IsZero() || IsNoZeroSkip)
                    {
                    // If the base record's type is suppressed, its tax records are also handled
                    // one by one below. Otherwise this branch consumes the base record and the
                    // next two, all printed with the base quantity. For DBRecNo 41 that means
                    // lines for 41, 42 and 43, after which the loop resumes at 44. Two more
                    // records must follow the base, or next() throws NoSuchElementException.
                    if((TaxNo > 0) && !FinancialReport.IsForce2Print[CurFinData.Type])
                        {
                        CurTaxData = new TaxCalc().GetDBTaxData(TaxNo);
                        // With calculation type 2, the base is the second record's amount (its
                        // period amount on period reports) and the
                        // first line shows the calculated gross. Otherwise the base is this
                        // record's amount, which is printed unchanged. Both paths print the
                        // calculated tax on the second record's line.
                        if(CurTaxData.CalType == 2)
                            {
                            FinancialDB.FinancialData NextFinData;
                            // This call advances the loop's own iterator, so the record is
                            // consumed here and is not seen again by the loop.
                            NextFinData = FinDtlData.next();
                            TaxData = TaxCalculation.DoTaxCalculation(TaxNo, IsPeriod ? NextFinData.Peri_Amount : NextFinData.Amount);
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, TaxData.Gross), Put2JMemo, IsTrainClerk));
                            // A suppressed second record drops only its own line; the third record
                            // is still read and checked.
                            if(!FinancialReport.IsForce2Print[NextFinData.Type])
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(NextFinData.RecName.trim(), QTY, TaxData.Tax), Put2JMemo, IsTrainClerk));
                            }
                        else
                            {
                            TaxData = TaxCalculation.DoTaxCalculation(TaxNo, AMT);
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, AMT), Put2JMemo, IsTrainClerk));
                            // CurFinData moves to the second record. Only its name and type are
                            // used, because its stored amount is replaced by the calculated tax.
                            CurFinData = FinDtlData.next();
                            if(!FinancialReport.IsForce2Print[CurFinData.Type])
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, TaxData.Tax), Put2JMemo, IsTrainClerk));
                            }
                        //Get Ta line
                        CurFinData = FinDtlData.next();
                        // The third record prints TaxData.Ta. The continue then skips the normal
                        // handling, so none of these three records updates NetForAverage or the
                        // difference amount.
                        if(!FinancialReport.IsForce2Print[CurFinData.Type])
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, TaxData.Ta), Put2JMemo, IsTrainClerk));
                        continue;
                        }
                    }
                }
            //Check for net sales no 1
            if(CurFinData.Type == 1)
                {
                // Any later type 1 record overwrites this value, so the average uses the last one
                // seen before the type 12 record.
                NetForAverage.SetEBCD(AMT);
                }
            //Check for a difference line
            if(CurFinData.Type == 3 || CurFinData.Type == 5 || CurFinData.Type == 7 || CurFinData.Type == 9)
                MnyDcAMT.SetEBCD(AMT);

            // ForcePrint is true only for types 1, 2 and 3. This branch takes those with a zero
            // amount or quantity, and the next branch takes the rest, so these types always get a
            // line unless suppressed. Example: type 2 with quantity 0 and amount 12.50 is printed
            // here, and the continue stops it from being printed twice.
            if(!FinancialReport.IsForce2Print[CurFinData.Type] && FinancialReport.ForcePrint(CurFinData.Type) && (AMT.IsZero() || QTY.IsZero()))
                {
                //Forced lines are printed even when zero
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, AMT), Put2JMemo, IsTrainClerk));
                continue;
                }
            // A record prints when its amount or quantity is nonzero, or IsNoZeroSkip is set, and
            // its type is not suppressed.
            if((!AMT.IsZero() || !QTY.IsZero() || IsNoZeroSkip) && !FinancialReport.IsForce2Print[CurFinData.Type])
                {
                    // Type 12 prints either the quantity together with the average from
                    // NetForAverage, or the quantity alone.
                    if(CurFinData.Type == 12)
                        {
                        if(GeneralSysPGM.getInstance().IsAverageCoverPrint())
                            {
                            // The average is formed in place: NetForAverage gets decimal count 4
                            // through SetDpCt and is divided by the cover quantity, so it no
                            // longer holds the type 1 amount afterwards. If no type 1 record came
                            // earlier, it is still zero and the average prints as zero.
                            NetForAverage.SetDpCt(4);
                            NetForAverage.Div(QTY);
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, NetForAverage), Put2JMemo, IsTrainClerk));
                            }
                        else
                            {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantity(CurFinData.RecName.trim(), QTY), Put2JMemo, IsTrainClerk));
                            }
                        }
                    else
                        {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, AMT), Put2JMemo, IsTrainClerk));
                        // The total lines of types 4, 6, 8 and 10 follow their in-drawer partners
                        // 3, 5, 7 and 9 and add a difference line. Example: in-drawer 100.00 and
                        // total 95.00 leave MnyDcAMT at 5.00, which is negated to -5.00, so the
                        // printed difference is total minus in-drawer. A zero difference keeps its
                        // sign.
                        if(CurFinData.Type == 4 || CurFinData.Type == 6 || CurFinData.Type == 8 || CurFinData.Type == 10)
                            {
                            //If Difference exist
                            MnyDcAMT.Sub(AMT);
                            if(!MnyDcAMT.IsZero())
                                MnyDcAMT.ChangeSign();

                            // The difference line prints even when it is zero, but only after its
                            // total line was printed. A zero or suppressed total line produces no
                            // difference line.
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), MnyDcAMT), Put2JMemo, IsTrainClerk));
                            }
                        }
                }
            else if((AMT.IsZero() && QTY.IsZero() && !IsNoZeroSkip) && !FinancialReport.IsForce2Print[CurFinData.Type])
                {
                //Bypassing printing
                if(CurFinData.Type == 13)
                    {
                    // This point is reached only when the stored type 13 record is zero and zero
                    // skipping applies. If WithOpenChecks is set, the line is rebuilt from the
                    // open checks NetCheckTrack reports at this moment.
                    if(!FinancialReport.IsForce2Print[CurFinData.Type] && WithOpenChecks)
                        {
                        EBCD OpenAmt = new EBCD();
                        EBCD OpenQTY = new EBCD();
                        NetCheckTrack CurChkStatus;
                        List<EIndexReg> OpenChkData = new ArrayList<EIndexReg>();
                        Iterator<EIndexReg> OpenDtlData;
                        EIndexReg CurCheckData;
                        CurChkStatus = new NetCheckTrack();
                        OpenChkData = CurChkStatus.GetOpenChecks();
                        OpenDtlData = OpenChkData.iterator();
                        while (OpenDtlData.hasNext())
                            {
                            CurCheckData = OpenDtlData.next();
                            OpenAmt.Add(CurCheckData.TLAmount);
                            }
                        // Example: three open checks give 3 × 10000 = 30000 with 4 decimal places,
                        // which prints as a quantity of 3.0000.
                        OpenQTY.SetInt(OpenChkData.size());
                        //QTY needs to be in 4 Comma positions
                        OpenQTY.Mul(10000);
                        OpenQTY.SetDpCt(4);
                        //EBCD must be set to total fiscal amount
                        OpenAmt.SetDpCt(EBCD.GetAmtDpCt());
                        //only if different to zero
                        if(!OpenAmt.IsZero() || !OpenQTY.IsZero())
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), OpenQTY, OpenAmt), Put2JMemo, IsTrainClerk));
                        }
                    }
            }
        }
        // The closing line feed stays out of the journal.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        //Return List
        return(PrintDetail);
        }

    /**
     * Scans Force2Print up to its 0 end marker and returns true when RecNo is found. Example:
     * RecNo 2 checks entry 0, then matches at entry 1. RecNo 4 reaches the 0 at index 3 and
     * returns false. RecNo 0 or below skips the loop and returns false. Values above 3 never index
     * past 3, because the marker returns first.
     */
    public boolean ForcePrint(int RecNo)
        {
        for(int n = 0; n < RecNo; n++)
            {
            if(Force2Print[n] == 0)
                return(false);
            if(Force2Print[n] == RecNo)
                return(true);
            }
        return(false);
        }

    /**
     * Builds the record lines in the A4 printer format from a given list, using the same
     * per-record rules as the seven-argument CreateReport. It adds no headers, no tax
     * recalculation and no closing line feed, and writes nothing to the journal. Every line
     * carries printer ID 0, and the scheduler fields of Financial are not touched.
     */
    public List<PrintBufferDB.PrintData> CreateA4Report(List<FinancialDB.FinancialData> AllFinData, boolean IncludeOpenChecks, boolean isPeriod)
        {
        boolean   IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        //Format for printing
        ReportFMT PrintFormat = new ReportFMT("A4Printer");


        boolean Put2JMemo = false;
        EBCD QTY = new EBCD();
        EBCD AMT = new EBCD();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        FinReport FinancialReport = new FinReport();

        boolean IsNoZeroSkip = GeneralSysPGM.getInstance().IsNoFinancialZeroSkip();

        EBCD NetForAverage = new EBCD();


        Iterator<FinancialDB.FinancialData> FinDtlData;


        FinDtlData = AllFinData.iterator();
        // MnyDcAMT and NetForAverage carry values across iterations. The list must therefore keep
        // each in-drawer record before its total record, and the type 1 record before type 12.
        EBCD MnyDcAMT = new EBCD();
        while (FinDtlData.hasNext())
            {
            FinancialDB.FinancialData CurFinData = FinDtlData.next();

            //Set totals or period totals
            if(isPeriod)
                {
                QTY.SetEBCD(CurFinData.Peri_Quantity);
                AMT.SetEBCD(CurFinData.Peri_Amount);
                }
            else
                {
                QTY.SetEBCD(CurFinData.Quantity);
                AMT.SetEBCD(CurFinData.Amount);
                }
            //Check for net sales no 1
            if(CurFinData.Type == 1)
                {
                NetForAverage.SetEBCD(AMT);
                }
            //Check for a difference line
            if(CurFinData.Type == 3 || CurFinData.Type == 5 || CurFinData.Type == 7 || CurFinData.Type == 9)
                MnyDcAMT.SetEBCD(AMT);


            // Types 1, 2 and 3 are printed here when their amount or quantity is zero, as in
            // CreateReport.
            if(!FinancialReport.IsForce2Print[CurFinData.Type] && FinancialReport.ForcePrint(CurFinData.Type) && (AMT.IsZero() || QTY.IsZero()))
                {
                //Forced lines are printed even when zero
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, AMT), Put2JMemo, IsTrainClerk));
                continue;
                }
            if((!AMT.IsZero() || !QTY.IsZero() || IsNoZeroSkip) && !FinancialReport.IsForce2Print[CurFinData.Type])
                {
                if(CurFinData.Type == 12)
                    {
                    if(GeneralSysPGM.getInstance().IsAverageCoverPrint())
                        {
                        NetForAverage.SetDpCt(4);
                        NetForAverage.Div(QTY);
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, NetForAverage), Put2JMemo, IsTrainClerk));
                        }
                    else
                        {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantity(CurFinData.RecName.trim(), QTY), Put2JMemo, IsTrainClerk));
                        }
                    }
                else
                    {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), QTY, AMT), Put2JMemo, IsTrainClerk));
                    // The difference is total minus in-drawer, as traced in CreateReport, and is
                    // printed only when the total line above it is printed.
                    if(CurFinData.Type == 4 || CurFinData.Type == 6 || CurFinData.Type == 8 || CurFinData.Type == 10)
                        {
                        //If Difference exist
                        MnyDcAMT.Sub(AMT);
                        if(!MnyDcAMT.IsZero())
                            MnyDcAMT.ChangeSign();

                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharAmount(new SpecialChar().GetDifferenceString(), MnyDcAMT), Put2JMemo, IsTrainClerk));
                        }
                    }
                }
            else if((AMT.IsZero() && QTY.IsZero() && !IsNoZeroSkip) && !FinancialReport.IsForce2Print[CurFinData.Type])
                {
                //Bypassing printing
                if(CurFinData.Type == 13)
                    {
                    // IncludeOpenChecks works like WithOpenChecks: a zero type 13 record is
                    // replaced by the current open-check count and sum.
                    if(!FinancialReport.IsForce2Print[CurFinData.Type] && IncludeOpenChecks)
                        {
                        EBCD OpenAmt = new EBCD();
                        EBCD OpenQTY = new EBCD();
                        NetCheckTrack CurChkStatus;
                        List<EIndexReg> OpenChkData = new ArrayList<EIndexReg>();
                        Iterator<EIndexReg> OpenDtlData;
                        EIndexReg CurCheckData;
                        CurChkStatus = new NetCheckTrack();
                        OpenChkData = CurChkStatus.GetOpenChecks();
                        OpenDtlData = OpenChkData.iterator();
                        while (OpenDtlData.hasNext())
                            {
                            CurCheckData = OpenDtlData.next();
                            OpenAmt.Add(CurCheckData.TLAmount);
                            }
                        // Multiplying by 10000 gives the count 4 decimal places, so 2 open checks
                        // print as 2.0000.
                        OpenQTY.SetInt(OpenChkData.size());
                        //QTY needs to be in 4 Comma positions
                        OpenQTY.Mul(10000);
                        OpenQTY.SetDpCt(4);
                        //EBCD must be set to total fiscal amount
                        OpenAmt.SetDpCt(EBCD.GetAmtDpCt());
                        //only if different to zero
                        if(!OpenAmt.IsZero() || !OpenQTY.IsZero())
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(), OpenQTY, OpenAmt), Put2JMemo, IsTrainClerk));
                        }
                    }
                }
            }
        // Unlike CreateReport, no line feed is appended, so the caller gets only record lines.
        return(PrintDetail);
        }

    /**
     * Builds the report footer for one printer: the date line and the clerk line for the current
     * clerk's secret number, both also written to the journal. It matches the footer CreateReport
     * adds when wFooter is set.
     */
    public List<PrintBufferDB.PrintData> CreateEndLine(int PrinterID, PrinterDB.PrinterData PrinterTypeData)
        {
        //Format for printing
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));

        return(PrintDetail);
        }

    }
