/*
 * Builds printed reports of open checks and hands their lines to the print buffer and print queue.
 * Each method gets the open checks from NetCheckTrack and sorts them with SortIndex. It then
 * formats each check into print lines tagged with one job number. StartReport lists every check
 * and ends with a count and amount total. StartClerkCheckReport groups the checks under each
 * clerk. StartReportByClerk returns one clerk's lines to a caller that supplies the job number and
 * printer data, and it neither buffers nor queues them. The first two methods store their lines
 * with PrintBuffer before adding the job to PrintQueue.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenCheckReport {
    /**
     * Mode 1 adds the report range line when IsPrintLastReportDate allows it, and can queue an
     * extra copy job; any other Mode skips both and queues a plain job. The value 25 goes to the
     * headline, header, range and mode 1 queue call alike.
     */
    public void StartReport(final int Mode,final boolean DontCut,final boolean PrintHeader,final boolean PrintFooter) {
        RctMessage RctMesg = new RctMessage();

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        EBCD TotalAMT = new EBCD();
        EBCD TotalQTY = new EBCD();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        // A DBRecNo of 0 from the name lookup means no report printer record was found, so the
        // method returns before taking a job number or building anything.
        if (PrinterTypeData.DBRecNo == 0) {
            return;
        }
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // One job number is taken here, and every line built below carries it so the buffered
        // lines and the queued job match.
        int PrinterID = PrintQueue.GetNextJobNo();
        // The current register index's CheckID is set to 0 before any report line is built.
        CurrentReg.getInstance().GetCurrentIndex().CheckID = 0;

        if (PrintHeader) {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(25, true), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(25,Mode, false), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        if (Mode == 1) {
            if (GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(25, false), true, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        }
        // Checks are read once and sorted, and only the sorted list is printed, so the print order
        // follows SortIndex rather than retrieval order.
        List<EIndexReg> OpenChkData = new NetCheckTrack().GetOpenChecks();
        List<EIndexReg> OpenChkData1 = new SortIndex().StartCheckSorting(OpenChkData);

        for (EIndexReg CurCheckData : OpenChkData1) {
            SpecialChar CharPGM = new SpecialChar();
            String TotalString = new String();
            TotalString = CharPGM.GetInfoBalanceString();

            // Each check gets five lines: name, balance label with its TLAmount, memo date, the
            // clerk it is currently assigned to, and a blank line.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(CurCheckData, false), false, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportDBLCharDBLAmount(TotalString, CurCheckData.TLAmount, false), false, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateJMemoDateLine(CurCheckData), false, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(CurCheckData.CurrentClerkNo), false, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

            // The quantity grows by one per check and the amount sums each TLAmount. With an empty
            // list the loop adds nothing, yet the dash line and total line below still print from
            // the untouched counters.
            TotalQTY.Inc();
            TotalAMT.Add(CurCheckData.TLAmount);

        }
        // The shift is applied once, after counting ends, and only to the quantity; the amount is
        // passed to the total line unshifted.
        TotalQTY.ShiftLeft(4);
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(new SpecialChar().GetTotalString(), TotalQTY, TotalAMT), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        if (PrintFooter) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }
        // Lines are written to the buffer before any AddJob call, so a queued job number already
        // has its lines stored.
        new PrintBuffer().PutDetailData(PrintDetail);

        if (Mode == 1) {
            // A copy is made only in mode 1 when ReportMode.IsReportCopy is set and cutting is not
            // suppressed. The first job is queued under the original number with the cut flag
            // false.
            if (ReportMode.IsReportCopy && !DontCut) {
                Iterator<PrintBufferDB.PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 25,false,null);
                // A new job number is taken and written into every line already in the list. The
                // list is then stored again, so the second job has lines carrying its own ID.
                PrinterID = PrintQueue.GetNextJobNo();
                while (ite.hasNext()) {
                    ite.next().PrintID = PrinterID;
                }
                new PrintBuffer().PutDetailData(PrintDetail);
            }
            // The final mode 1 job passes true, 25, the caller's DontCut and
            // ReportMode.PrintReportResult. It uses the new number if a copy was queued, otherwise
            // the original one.
            PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, 25, DontCut,ReportMode.PrintReportResult);
        } else {
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0,DontCut,null);
        }
    }

    /**
     * Uses the same printer lookup, early return and header sequence as StartReport, with 26 in
     * place of 25, but prints no totals. Mode only decides whether the range line appears. The job
     * is always queued with false and 0 whatever the Mode.
     */
    public void StartClerkCheckReport(final int Mode,final boolean DontCut, final boolean PrintHeader, final boolean PrintFooter) {
        RctMessage RctMesg = new RctMessage();

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        if (PrinterTypeData.DBRecNo == 0) {
            return;
        }
        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        int PrinterID = PrintQueue.GetNextJobNo();
        CurrentReg.getInstance().GetCurrentIndex().CheckID = 0;

        if (PrintHeader) {
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(26, true), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(26,Mode, false), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));

        if (Mode == 1) {
            if (GeneralSysPGM.getInstance().IsPrintLastReportDate()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(26, false), true, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        }

        ClerkDB AllClerks = new ClerkDB();
        // The order of clerk numbers returned by ClerkDB decides the order of the clerk sections.
        List<EBCD> AllClerkNo = AllClerks.GetAllClerkNo();

        // The balance label is fetched once and reused for every check of every clerk.
        SpecialChar CharPGM = new SpecialChar();
        String TotalString = new String();
        TotalString = CharPGM.GetInfoBalanceString();

        List<EIndexReg> OpenChkData = new NetCheckTrack().GetOpenChecks();
        List<EIndexReg> OpenChkData1 = new SortIndex().StartCheckSorting(OpenChkData);

        // For each clerk, the whole sorted check list is scanned again. A clerk with no matching
        // check gets no section at all. A check whose OpenClerkNo matches no listed clerk is never
        // printed.
        for (EBCD ClerkEntry: AllClerkNo) {
            // work on a copy of the clerk number
            EBCD ClerkNo = new EBCD();
            // The flag starts false for each clerk, so the clerk heading block prints once, just
            // before that clerk's first matching check.
            boolean IsHeadPrint = false;
            ClerkNo.SetEBCD(ClerkEntry);
            for (EIndexReg OpenCheck : OpenChkData1) {

                if (OpenCheck.OpenClerkNo.Compare(ClerkNo)) {
                    if (!IsHeadPrint) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, IsTrainClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkName(ClerkNo), false, IsTrainClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, IsTrainClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
                        IsHeadPrint = true;
                    }


                    // Unlike StartReport, the per-check lines leave out the clerk line and end
                    // after the memo date, because the section heading already names the clerk.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(OpenCheck, false), false, IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportDBLCharDBLAmount(TotalString, OpenCheck.TLAmount, false), false, IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateJMemoDateLine(OpenCheck), false, IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
                }

            }

        }

        if (PrintFooter) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
        }
        new PrintBuffer().PutDetailData(PrintDetail);
        // Queued without a copy or result callback, whatever Mode and ReportMode hold.
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0,DontCut,null);
    }

    /**
     * The caller owns the job number and printer record: no DBRecNo check is made here, nothing is
     * buffered or queued, and the current register index is left unchanged. Only checks whose
     * OpenClerkNo matches ClerkNo are included.
     */
    public List<PrintBufferDB.PrintData> StartReportByClerk(final EBCD ClerkNo,int PrinterID,PrinterDB.PrinterData PrinterTypeData) {

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
        boolean IsHeadPrint=false;

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        String TotalString = new String();
        SpecialChar CharPGM = new SpecialChar();
        TotalString = CharPGM.GetInfoBalanceString();
        List<EIndexReg> OpenChkData = new NetCheckTrack().GetOpenChecks();
        List<EIndexReg> OpenChkData1 = new SortIndex().StartCheckSorting(OpenChkData);

        for (EIndexReg OpenCheck : OpenChkData1) {
            if (OpenCheck.OpenClerkNo.Compare(ClerkNo)) {
                // The headline (with 25) is added only before the first matching check, so a clerk
                // without open checks yields an empty list and no headline.
                if (!IsHeadPrint) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(25, true), true, IsTrainClerk));
                    IsHeadPrint=true;
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(OpenCheck, false), false, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportDBLCharDBLAmount(TotalString, OpenCheck.TLAmount, false), false, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateJMemoDateLine(OpenCheck), false, IsTrainClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
            }
        }

        // Returned lines already carry the caller's PrinterID, so the caller can append them to
        // its own job before buffering it.
        return PrintDetail;
    }
}
