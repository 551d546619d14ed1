/*
 * Prints the start receipt as report 888. After checking the report printer and the device status,
 * it builds the logo, header, optional range line, one line per grand-total record, and a date and
 * clerk footer, and queues them as one print job. With the Austrian LoxBox setting, it also calls
 * AustrianBillRequest with the global index and appends either a QR code, a malfunction notice, or
 * both. In that mode it also renames report 888 to "Nullbeleg" when the start receipt was already
 * executed or when grand-total record 6 is zero. The lines are buffered and queued only if ErrorNo
 * reports no error at the end; otherwise they are dropped.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StartBelegReport {



        public StartBelegReport() {
        }




        /**
         * Returns without printing when no report printer record exists or when AskForBoxStatus(1)
         * returns false; both checks come before a job number is reserved.
         */
        public void StartReport() {


            boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();


            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
            if (PrinterTypeData.DBRecNo == 0)
                return; // Errorhandling !!!
            if (LoxBox.getInstance().AskForBoxStatus(1) == false)
                return;

            // With the Austrian setting and the start receipt already executed, report 888 is
            // renamed before any line is formatted.
            if(GeneralSysPGM.getInstance().IsAustrianLoxBox() == true)
            {
                if (GeneralSysPGM.getInstance().IsStartbelegExecuted() == true) {
                    ReportDB ReportData = new ReportDB();
                    ReportData.SetReportName(888,"Nullbeleg");
                }
            }
            int PrinterID = PrintQueue.GetNextJobNo();
            List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
            ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
            RctMessage RctMesg = new RctMessage();

            // The logo is always printed here, unlike RetoureEntryReport, where it is optional.
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));


            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(888, true),
                    true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            // The header uses mode 1 and no period; the range line below likewise passes false for
            // the period.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(888, 1,
                    false), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            if (GeneralSysPGM.getInstance().IsPrintLastReportDate() == true) {
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(888, false),
                                true, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
            PrintDetail.addAll(CreateReport(PrinterID, PrinterTypeData));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));

            if(GeneralSysPGM.getInstance().IsAustrianLoxBox() == true) {
                LoxBox.getInstance().AustrianBillRequest(1,CurrentReg.GlobalIndex);
                // NumOfBuffer is read after the QR request, and this buffer number is the one the
                // QR print command uses.
                int QRCodeError = LoxBox.getInstance().AskForAustrianQRCode();
                int BufNumber = LoxBox.getInstance().NumOfBuffer;
                // The notice joins the malfunction message and the message after it with a space.
                // Only BitMapCreateErr decides whether the QR code is printed: a QR error alone
                // prints both the notice and the code, while a bitmap error prints only the
                // notice.
                if ((QRCodeError > 0) || (LoxBox.getInstance().BitMapCreateErr > 0))
                {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(
                            SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION) + " " + SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION + 1)),
                            false, IsTrainClerk));
                }
                if(LoxBox.getInstance().BitMapCreateErr == 0) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintSignedQRCode(BufNumber), false, IsTrainClerk));
                }
                // A zero amount in grand-total record 6 also renames report 888, this time after
                // all the lines have been formatted.
                GrandTotalDB GT_DB = new GrandTotalDB();

                FinancialDB.FinancialData GTData;
                GTData = GT_DB.GetRecData(6);
                if(GTData.Amount.IsZero() == true)
                {
                    ReportDB ReportData = new ReportDB();
                    ReportData.SetReportName(888,"Nullbeleg");
                }

            }


            // Any error left in ErrorNo discards the lines built above, so nothing is buffered or
            // queued.
            if(ErrorNo.getInstance().GetError() == 0) {
                PrintBuffer PrtBuf = new PrintBuffer();
                PrtBuf.PutDetailData(PrintDetail);

                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0,
                        false,null);
            }

        }




        /**
         * Returns one line per grand-total record, in the order GetReport yields them, each with
         * the trimmed record name, its quantity and its amount, followed by one line feed. An
         * empty list of records yields only the line feed.
         */
        public List<PrintBufferDB.PrintData> CreateReport(int PrinterID, PrinterDB.PrinterData PrinterTypeData)
        {

            boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

            ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

            List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
            // Runs MakeTblTrsIndex for the current clerk and global index before the totals are
            // read, as the return-entry report builders do.
            CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
            GrandTotalDB GT_DB = new GrandTotalDB();
            FinancialDB.FinancialData CurFinData;
            List<FinancialDB.FinancialData> GTDtlData = new ArrayList<>();

            GTDtlData = GT_DB.GetReport();
            Iterator<FinancialDB.FinancialData> GTDtlIterator = GTDtlData.iterator();

            while(GTDtlIterator.hasNext()) {
                CurFinData = GTDtlIterator.next();
                PrintDetail.addAll(
                        PrintLibrary.getInstance().Put2PrintData(
                                PrinterID, PrintFormat.ReportCharQuantityAmount(
                                        CurFinData.RecName.trim(), CurFinData.Quantity, CurFinData.Amount), true,IsTrainClerk));
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            return PrintDetail;
        }



}
