/*
 * Runs the daily or period financial report from four sections: financial, free, department and
 * clerk. For mode 1 it first runs a report backup on a worker thread. StartReport sends mode 1 to
 * StartBackup, whose thread runs the backup and posts a result code to the main-thread handler;
 * other modes go straight to ExecuteReport. The handler turns those codes into simulated key
 * presses on register table 606. ExecuteReport builds the sections, buffers and queues them,
 * counts runs outside mode 1, then signals the handler or clears the guidance box.
 */
package de.gartemex.android.cashreg.Report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DailyReport {

    /**
     * Created on the main looper, so codes posted from the backup thread are handled on the main
     * thread. Messages are ignored unless register table 606 is current. A code of 0 acts as an
     * ESC press; any other code acts as a report start press and carries that code.
     */
    public static final Handler ResponceFromDailyReportThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(RegTable.CurRegTable == 606) {

                if(msg.what == 0) {

                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);

                    RegTable.ExecuteCurPostEntry(msg.what, FuncCode.FC_ESC);

                }
                else
                {

                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_REPORT_START);

                    RegTable.ExecuteTablePostEntry(msg.what, FuncCode.FC_REPORT_START);
                }
            }
        }
    };

    public void StartReport(int Mode, boolean IsPeriod)
    {

        if(Mode == 1)
            StartBackup(Mode, IsPeriod);
        else
            ExecuteReport(Mode, IsPeriod);

    }

    /**
     * Builds the same four sections in the same order as ExecuteReport with job number 0, without
     * checking the printer record and without buffering or queueing. In mode 1 it then posts to
     * ReportMode.PrintReportResult with ReportNo.GetDigitData(1, 4) as arg1 and ReportNo as obj.
     */
    public void ExecuteOnlineReport(int Mode, boolean IsPeriod, EBCD ReportNo)
    {

        PrinterDB CurPrinter = new PrinterDB();
        PrinterData    PrinterTypeData = new PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        FinReport CurReport = new FinReport();

        CurReport.CreateReport(Mode, 0, PrinterTypeData, true, false, IsPeriod);

        FreeReport FReport = new FreeReport();

        FReport.CreateReport(Mode, 0, PrinterTypeData, false, false,IsPeriod);

        DeptReport DReport = new DeptReport();

        DReport.CreateReport(Mode, 0, PrinterTypeData, false, false,IsPeriod);

        ClerkReport SReport = new ClerkReport();

        SReport.CreateReport(Mode, 0, PrinterTypeData, false, true,IsPeriod);

        if(Mode == 1)  ReportMode.PrintReportResult.sendMessage(ReportMode.PrintReportResult.obtainMessage(0, ReportNo.GetDigitData(1, 4), 0, ReportNo));
    }

    public void ExecuteReport(int Mode, boolean IsPeriod)
    {

        PrinterDB CurPrinter = new PrinterDB();
        PrinterData    PrinterTypeData = new PrinterData();

        // The lookup result is kept in PrinterTypeData1. A zero record number means no report
        // printer, so the drawer stays closed and nothing is printed.
        PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);

        if(PrinterTypeData1.DBRecNo == 0) return;

        List<PrintData> PrintDetail = new ArrayList<PrintData>();

        int PrinterID = PrintQueue.GetNextJobNo();

        // Open the clerk's cash drawer
        ECRDrawer CorEndorsement = new ECRDrawer();
        // The current clerk's drawer opens before any section is built.
        CorEndorsement.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());

        FinReport CurReport = new FinReport();

        // The financial section is the only one passed true in the fourth position, and the clerk
        // section is the only one passed true in the fifth.
        PrintDetail.addAll( CurReport.CreateReport(Mode, PrinterID, PrinterTypeData1, true, false, IsPeriod));

        FreeReport FReport = new FreeReport();

        PrintDetail.addAll( FReport.CreateReport(Mode, PrinterID, PrinterTypeData1, false, false,IsPeriod));

        DeptReport DReport = new DeptReport();

        PrintDetail.addAll( DReport.CreateReport(Mode, PrinterID, PrinterTypeData1, false, false,IsPeriod));

        ClerkReport SReport = new ClerkReport();

        PrintDetail.addAll( SReport.CreateReport(Mode, PrinterID, PrinterTypeData1, false, true,IsPeriod));

        new PrintBuffer().PutDetailData(PrintDetail);

        if(Mode == 1) {

            // Report mode is 999 for a daily report and 1999 for a period report.
            int RepMode = 999;
            if(IsPeriod) RepMode += 1000;

            // Same copy scheme as the customer report: the first job prints without a result
            // handler. The line objects are then re-tagged with a new job number and buffered
            // again for the final job.
            if(ReportMode.IsReportCopy)
            {
                Iterator<PrintData> ite = PrintDetail.iterator();
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, RepMode, false, null);
                PrinterID = PrintQueue.GetNextJobNo();
                while(ite.hasNext())
                {
                    PrintData CurData = ite.next();
                    CurData.PrintID = PrinterID;
                }

                new PrintBuffer().PutDetailData(PrintDetail);

            }

            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode, false, ReportMode.PrintReportResult);

        } else {
            // Runs outside mode 1 are queued without a result handler and are counted under report
            // 999.
            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false,null);

            new RepCounterDB().IncReportCounter(999,Mode,IsPeriod);
        }

        // On table 606, the ESC signal is sent unless a mode 1 daily report runs with the
        // financial journal clear; in that case nothing is sent from here. Outside table 606 the
        // guidance box is cleared instead.
        if(RegTable.CurRegTable == 606) {

            if (!GeneralSysPGM.getInstance().IsFinJournalClear() || Mode != 1 || IsPeriod)
                ResponceFromDailyReportThread.sendEmptyMessage(0);
        }
        else
            Guidance.getInstance().ClearGuidanceMSGBox();
    }

    /**
     * Runs on a new thread so the backup does not block the caller. Its result reaches the
     * register only through ResponceFromDailyReportThread.
     */
    public void StartBackup(final int Mode, final boolean IsPeriod)
    {

        new Thread(new Runnable() {
            @Override
            public void run() {

                int ErrNo;

                if(Mode == 1) {

                    ReportBackup RepBackup = new ReportBackup();

                    // A zero return means success and becomes code 9100999; any other return is an
                    // error code passed on unchanged.
                    ErrNo = RepBackup.ExecuteBackup(999,IsPeriod, false);
                    if(ErrNo == 0) {
                        ErrNo = 9100999;
                    }
                }
                else
                    ErrNo = 9000999;

                // Period runs add 1000 to codes above 10000; for example, 9100999 becomes 9101999.
                // Codes of 10000 or less stay as they are.
                if(IsPeriod && ErrNo > 10000)
                    ErrNo = ErrNo + 1000;

                ResponceFromDailyReportThread.sendEmptyMessage(ErrNo);

                // When the financial journal is not cleared, the last backup file path goes to
                // ExecuteZReportBroadcast as element 0 of a nine-element array whose other
                // elements stay null.
                if (!GeneralSysPGM.getInstance().IsFinJournalClear()) {

                    String[] ReportPath = new String[9];
                    ReportPath[0] = ReportBackup.LastFilePath;

                    Message msg = new Message();
                    msg.obj = ReportPath;

                    MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
                }

            }
        }).start();

    }

}
