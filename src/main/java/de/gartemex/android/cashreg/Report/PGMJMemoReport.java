/*
 * Prints the program-change journal memo as a report on the printer named by the REPORTPRINTER
 * resource, working on a background thread. ThreadStartReport reads memo records from PGMJournal
 * in record order, starting at 1, until it gets a record whose DBRecNo is 0. It turns each record
 * into print lines according to its JMemoID and sends the lines to PrintQueue in batches, blocking
 * after each batch until PrintJMemResult sets DoNextStep. The static volatile flags DoErrorEnd,
 * DoBreakEnd and DoNextStep are shared between the worker thread, the main-looper handlers and
 * BreakJournalPrint. At the end it prints a trailer, saves summary lines to JMemo, increments the
 * report counter and posts ResponceFromPrintThread.
 */
package de.gartemex.android.cashreg.Report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class PGMJMemoReport {
    /**
     * Values of PGMNumber that GetIndividual switches on to choose a print layout for INDIVIDUAL
     * changes.
     */
    public static final int FUNCKEYID=2;
    public static final int ITEMKEYID=4;
    public static final int DEPTKEYID=5;
    public static final int GROUPKEYID=6;
    public static final int CLERKID=7;
    public static final int NONEPLUID=77;
    public static final int MULTIEANID=78;
    public static final int FINANCIALID=11;
    public static final int TEXTRECALLID=33;
    public static final int RCTMSGID=32;
    public static final int CLERKREPID=17;
    public static final int MNYDECID=34;
    public static final int LOCATIONID=9;
    public static final int CUSTOMERID=37;
    public static final int PRINTERID=24;
    public static final int SPECCHARID=23;
    public static final int TAXPGMID=40;
    public static final int LOGINDATAID=89;
    public static final int GENERALID=22;

    public static final int PROVISIONID=60;
    public static final int CURRENCYID=61;
    public static final int SCHEDULERID=62;

    public static final int CONNECTID=98;
    public static final int SERIALID=99;

    /**
     * Values of ChangeType: they choose the insert, change or delete guide line and whether an old
     * value is printed.
     */
    public static final int PGM_INSERT=0;
    public static final int PGM_CHANGE=1;
    public static final int PGM_DELETE=2;

    /**
     * Values of ChangeID: they choose how a 9001 record's old and new values are formatted, or
     * send it to GetIndividual.
     */
    public static final int STRINGCHANGE=1;
    public static final int BCDCHANGE=2;
    public static final int INTEGERCHANGE=3;
    public static final int BOOLEANCHANGE=4;

    public static final int INDIVIDUAL=5;

    /**
     * These flags are written on the main thread and by BreakJournalPrint and read by the polling
     * report thread, so they must stay volatile to be seen across threads.
     */
    private static volatile boolean DoErrorEnd=false;
    private static volatile boolean DoBreakEnd=false;
    private static volatile boolean DoNextStep=false;

    /**
     * Runs on the main looper after the report ends, whether normally or early. It resets
     * DoErrorEnd and DoBreakEnd so the next run starts without a stale error or break, and it sets
     * the register status back to 2.
     */
    public static final Handler ResponceFromPrintThread=new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogCat.LogInfo("ResponceFromPrintThread "+RegTable.getInstance().GetCurrentRegTbl()+" "+RegTable.getInstance().GetLastRegTbl());
            Guidance.getInstance().ClearGuidanceMSGBox();
            RegTable.SetNextRegStatus(2);
            DoErrorEnd=false;
            DoBreakEnd=false;
        }
    };

    /**
     * Result callback for each batch job. A result with what 0 and arg2 0 counts as success; what
     * 0 with a non-zero arg2, or any other what, raises ERR_JOURNALPRINT and sets DoErrorEnd.
     */
    public static final Handler PrintJMemResult=new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (msg.what==0) {
                if (msg.arg2!=0) {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_JOURNALPRINT);
                    DoErrorEnd=true;
                }
            } else {
                Guidance.getInstance().ClearGuidanceMSGBox();
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_JOURNALPRINT);
                DoErrorEnd=true;
            }
            // DoNextStep is written last, after DoErrorEnd, so the waiting thread already sees the
            // error flag when it wakes.
            DoNextStep=true;
        }
    };


    /**
     * Each call starts a new thread, so the database reads, formatting and the blocking wait for
     * batch results stay off the caller's thread.
     */
    public void StartReport(final int Mode, final EBCD StartPoint, final EBCD EndPoint) {
        Thread ReportThread=new Thread(new Runnable() { public void run() { ThreadStartReport(Mode,StartPoint,EndPoint); } });
        ReportThread.start();
    }

    public void ThreadStartReport(int mode, EBCD StartPoint, EBCD EndPoint) {
        // Counts the 9002 records in the current batch; it is reset to 0 each time a batch is
        // queued.
        int Counter=0;

        RctMessage RctMesg=new RctMessage();
        // Record numbers start at 1 and are read with a post-increment, so each call fetches the
        // next record in order.
        int RecNo=1;
        PrinterDB CurPrinter=new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData=new PrinterDB.PrinterData();
        // Looks up the report printer by the name in the REPORTPRINTER resource; a DBRecNo of 0
        // means no match, and the method then returns before printing anything or posting
        // ResponceFromPrintThread.
        PrinterTypeData=CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
        if (PrinterTypeData.DBRecNo==0) return;

        ReportFMT PrintFormat=new ReportFMT(PrinterTypeData.PrinterType);
        List<PrintBufferDB.PrintData> PrintDetail=new ArrayList<>();
        // Every Put2PrintData call tags its lines with this job number, and AddJob queues the job
        // under the same number. A fresh number is taken only after a batch finishes without error
        // or break.
        int PrinterID=PrintQueue.GetNextJobNo();

        // The logo message and the report header go only into the first job; later batches carry
        // entry lines only.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(21,true),false,false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,false));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader(21,0,false),false,false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,false));

        PGMJournal PGMJMemo=PGMJournal.getInstance();
        PGMJournal.PGMJMemoData PGMMemData=new PGMJournal.PGMJMemoData();
        PGMMemData=PGMJMemo.GetMemoDataRec(RecNo++);
        // Register status 604 is set while the report runs; ResponceFromPrintThread later sets it
        // to 2.
        RegTable.SetNextRegStatus(604);

        // An empty journal (the first read returns DBRecNo 0) skips the loop and prints only the
        // trailer.
        while (PGMMemData.DBRecNo!=0) {
            EIndexReg Index=new EIndexReg();
            Index=CreateDataIndex(PGMMemData);

            // A 9000 record opens an entry: the program name between dash lines, then one guide
            // line for insert, change or delete. Any other ChangeType prints only the name block.
            if (PGMMemData.JMemoID==9000) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(PGMMemData.PGMName,false,true,0,true),false,Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));

                switch (PGMMemData.ChangeType) {
                    case PGM_INSERT:
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_NEW_RECORD),false,false,0,true),false,Index.IsTrainingClerk));
                        break;
                    case PGM_CHANGE:
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_CHANGE_RECORD),false,false,0,true),false,Index.IsTrainingClerk));
                        break;
                    case PGM_DELETE:
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(new SysMsg().GetGuideText(SysMsg.PGM_DEL_RECORD),false, false,0,true),false,Index.IsTrainingClerk));
                        break;
                }
            }

            // A 9001 record carries one changed field. ChangeText is printed only if it is not
            // blank. For the four plain types the old value is left out when ChangeType is
            // PGM_INSERT. Example: INTEGERCHANGE with Old_Integer 3 and New_Integer 5 prints an
            // old line "3" and a new line "5" for PGM_CHANGE, but only "5" for PGM_INSERT.
            if (PGMMemData.JMemoID==9001) {
                if (!PGMMemData.ChangeText.trim().isEmpty()) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(PGMMemData.ChangeText,false,false,0,true),false,Index.IsTrainingClerk));
                }
                switch (PGMMemData.ChangeID) {
                    case STRINGCHANGE:
                        if (PGMMemData.ChangeType!=PGM_INSERT) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),PGMMemData.Old_String),false,Index.IsTrainingClerk));
                        }
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),PGMMemData.New_String),false,Index.IsTrainingClerk));
                        break;
                    case BCDCHANGE:
                        if (PGMMemData.ChangeType!=PGM_INSERT) {
                            // BCD values are rendered with toFormatedZeroString(20) before being
                            // placed beside the guide text.
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),PGMMemData.Old_PGM.toFormatedZeroString(20)),false,Index.IsTrainingClerk));
                        }
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),PGMMemData.New_PGM.toFormatedZeroString(20)),false,Index.IsTrainingClerk));
                        break;
                    case INTEGERCHANGE:
                        if (PGMMemData.ChangeType!=PGM_INSERT) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),String.valueOf(PGMMemData.Old_Integer)),false,Index.IsTrainingClerk));
                        }
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),String.valueOf(PGMMemData.New_Integer)),false,Index.IsTrainingClerk));
                        break;
                    case BOOLEANCHANGE:
                        if (PGMMemData.ChangeType!=PGM_INSERT) {
                            // Booleans print as the literal words TRUE or FALSE.
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_OLD_VALUE),PGMMemData.Old_Boolean?"TRUE":"FALSE"),false,Index.IsTrainingClerk));
                        }
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(new SysMsg().GetGuideText(SysMsg.PGM_NEW_VALUE),PGMMemData.New_Boolean?"TRUE":"FALSE"),false,Index.IsTrainingClerk));
                        break;
                    case INDIVIDUAL:
                        // INDIVIDUAL changes get a layout built by GetIndividual from the record's
                        // Old_* fields, formatted for the printer's type.
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,GetIndividual(PGMMemData,PrinterTypeData.PrinterType),false,Index.IsTrainingClerk));
                        break;
                }
            }

            // A 9002 record closes an entry with the date line, a receipt-number line only when
            // RctNumber is non-zero, and the clerk line for the record's ClerkNo.
            if (PGMMemData.JMemoID==9002) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateJMemoDateLine(Index),false,Index.IsTrainingClerk));
                if (!Index.RctNumber.IsZero()) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateRctNoLine(Index,false),false,Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(PGMMemData.ClerkNo),false,Index.IsTrainingClerk));
                Counter++;
                // Each fifth closing record flushes a batch. Example: with 12 entries, jobs are
                // queued after the 5th and the 10th, and the last 2 entries go out with the
                // trailer in the final job.
                if (Counter>=5) {
                    PrintBuffer PrintBuffer=new PrintBuffer();
                    PrintBuffer.PutDetailData(PrintDetail);

                    // DoNextStep is cleared before AddJob. If it were cleared afterwards, a result
                    // that arrived in between would be wiped out and the loop below would never
                    // end.
                    DoNextStep=false;
                    PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),true,0,true,PrintJMemResult);
                    // The list is emptied so the next batch starts with no lines.
                    PrintDetail.clear();
                    Counter=0;

                    // wait until the print job result handler reports back
                    // Polls every 100 ms with no timeout. Only PrintJMemResult ends this loop.
                    while (!DoNextStep) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    // The break flag is checked only here, after a batch result. A
                    // BreakJournalPrint call therefore takes effect at the next batch boundary. If
                    // fewer than five entries remain, the report finishes normally and
                    // ResponceFromPrintThread clears the flag.
                    if (DoErrorEnd  || DoBreakEnd)  {
                        if (DoBreakEnd) {
                            // On a user break, a short "Break by User" block is queued as a last
                            // job with no result callback. On an error, nothing more is printed.
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,false));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,false));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char("Break by User......",false,true,0,true),false,false));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,false));
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,false));

                            new PrintBuffer().PutDetailData(PrintDetail);
                            PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
                            PrintDetail.clear();
                        }

                        // An early exit still posts to the main thread so the guidance box,
                        // register status and flags are reset.
                        ResponceFromPrintThread.sendEmptyMessage(0);
                        return;
                    }
                    // A fresh job number is taken only once the previous batch has reported back,
                    // so batches reach the queue one after another.
                    PrinterID=PrintQueue.GetNextJobNo();
                }
            }
            PGMMemData=PGMJMemo.GetMemoDataRec(RecNo++);
        }

        // The trailer goes into whatever job is still open: a line feed, a dash line, the report
        // date and the current programming clerk's SecretNo.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(),false,false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo),false,false));

        PrintBuffer PrintBuffer=new PrintBuffer();
        PrintBuffer.PutDetailData(PrintDetail);

        // The final job is queued without a callback, so the thread does not wait for it before
        // finishing.
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,false,null);

        // Only the head line, journal header, date and clerk lines are saved as text through
        // JMemo; the per-entry detail lines are not stored.
        JMemo EJMemo=JMemo.getInstance();
        EJMemo.SaveJMemoTextData(PrintFormat.CreateReportHeadLine(21,false).toString());
        EJMemo.SaveJMemoTextData(PrintFormat.CreateJournalHeader(21,0));
        EJMemo.SaveJMemoTextData(PrintFormat.CreateReportDateLine());
        EJMemo.SaveJMemoTextData(PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo).toString());

        RepCounterDB CycleCounterDB=new RepCounterDB();
        // The report counter is incremented only on the normal path; an early return on error or
        // break skips it.
        CycleCounterDB.IncReportCounter(0,21,false);

        ResponceFromPrintThread.sendEmptyMessage(0);
    }


    /**
     * Copies the record's MCID, sequence number, weekday, date, time and clerk into a new
     * EIndexReg. Each value is mirrored into the Open*, Last and Current fields, so formatting
     * helpers that read either set get the same values. All other fields keep their defaults.
     */
    public EIndexReg CreateDataIndex(PGMJournal.PGMJMemoData JmemData) {
        EIndexReg MyIndex=new EIndexReg();
        MyIndex.MCID=JmemData.MCID;
        MyIndex.SeqNo.SetEBCD(JmemData.SeqNo);
        MyIndex.OpenSeqNo.SetEBCD(MyIndex.SeqNo);
        MyIndex.DayOfWeek=JmemData.DayOfWeek;
        MyIndex.OpenDayOfWeek=MyIndex.DayOfWeek;
        MyIndex.Date=JmemData.Date;
        MyIndex.OpenDate=MyIndex.Date;
        MyIndex.Time=JmemData.Time;
        MyIndex.OpenTime=MyIndex.Time;
        MyIndex.LastClerkNo.SetEBCD(JmemData.ClerkNo);
        MyIndex.CurrentClerkNo.SetEBCD(JmemData.ClerkNo);
        MyIndex.OpenClerkNo.SetEBCD(JmemData.ClerkNo);

        return MyIndex;
    }

    /**
     * Only raises the volatile flag. The report thread acts on it after the next batch result, and
     * ResponceFromPrintThread clears it.
     */
    public static void BreakJournalPrint() {
        DoBreakEnd=true;
    }

    /**
     * Groups PGMNumber values by the PrintFMT layout they use, always built from the Old_* fields.
     * Any number not listed falls through to an empty OutString.
     */
    private OutString GetIndividual(PGMJournal.PGMJMemoData PGMChangeData,String PrinterType) {
        PrintFMT PrintFormat=new PrintFMT(PrinterType);

        switch (PGMChangeData.PGMNumber) {
            case CLERKREPID:
            case GENERALID:
            case LOCATIONID:
            case MNYDECID:
            case FINANCIALID:
            case CLERKID:
            case TAXPGMID:
                // Number-plus-name layout built from the BCD Old_PGM and Old_String.
                return PrintFormat.PrintNameNumber(PGMChangeData.Old_PGM,PGMChangeData.Old_String);
            case CUSTOMERID:
                // Customers show Old_Future_String as the number, placed before the name.
                return PrintFormat.PrintNumberName(PGMChangeData.Old_Future_String,PGMChangeData.Old_String);
            case FUNCKEYID:
                // Function keys pass Old_PGM as an int together with the name and Old_Integer.
                return PrintFormat.PrintFuncKey(PGMChangeData.Old_PGM.GetInt(),PGMChangeData.Old_String,PGMChangeData.Old_Integer);
            case ITEMKEYID:
            case DEPTKEYID:
            case GROUPKEYID:
                // Item, department, group, multi-EAN and non-PLU records share the item-key layout
                // of Old_Future_String, name and Old_Integer.
                return PrintFormat.PrintItemKey(PGMChangeData.Old_Future_String,PGMChangeData.Old_String,PGMChangeData.Old_Integer);
            case MULTIEANID:
            case NONEPLUID:
                return PrintFormat.PrintItemKey(PGMChangeData.Old_Future_String,PGMChangeData.Old_String,PGMChangeData.Old_Integer);
            case TEXTRECALLID:
            case PRINTERID:
            case SPECCHARID:
                return PrintFormat.PrintNameNumber(PGMChangeData.Old_PGM,PGMChangeData.Old_String);
            case PROVISIONID:
            case CURRENCYID:
            case SCHEDULERID:
                return PrintFormat.PrintNameNumber(PGMChangeData.Old_PGM,PGMChangeData.Old_String);
            case CONNECTID:
                // Connection records print Old_Future_String through the MAC-code layout, with the
                // name and Old_Integer.
                return PrintFormat.PrintMacCodeName(PGMChangeData.Old_Future_String,PGMChangeData.Old_String,PGMChangeData.Old_Integer);
            case SERIALID:
                return PrintFormat.PrintNameNumber(PGMChangeData.Old_PGM,PGMChangeData.Old_String);
            case RCTMSGID:
                // Receipt messages use the integer-number variant, reading Old_Integer instead of
                // Old_PGM.
                return PrintFormat.PrintNameIntNumber(PGMChangeData.Old_Integer,PGMChangeData.Old_String);
        }
        return new OutString();
    }
}
