/*
 * Builds receipt print jobs for a cash register. Each job looks up a printer record by name and
 * turns the check's index and detail lines into print lines tagged with a job number from
 * PrintQueue. It then stores those lines with PrintBuffer and queues the number with
 * PrintQueue.AddJob. Guest, copy, post and save jobs are Runnable inner classes that take their
 * own copy of the index when constructed and run on new threads, and most Create methods of the
 * singleton join that thread at once. The static IsBusy flag lets guest jobs run one at a time,
 * and HasReceiptPrint lets a copy job wait briefly for a running guest job. Other methods print
 * single vouchers, save receipt tracking and network data, and build A4 PDF receipts for a LAN
 * printer or a mail broadcast, gated by the reporter licence flag.
 */
package de.gartemex.android.cashreg.print;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;
import de.gartemex.android.cashreg.main.key.ReceiptOnOffKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.payment.Poinz;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Used as a lazily created singleton through getInstance; the class has no instance fields, so all
 * state shared between jobs lives in the static flags below.
 */
public class Receipt {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Receipt RctInstance = null;
    /**
     * True while a StartGuestPrintJob is building and queueing its receipt; other guest jobs poll
     * it every 100 ms at the start of run. It is cleared in a finally block, so an exception
     * inside a job does not keep later guest jobs waiting.
     */
    protected static boolean IsBusy = false;
    /**
     * Raised together with IsBusy by the guest job; StartCopyGuestPrintJob polls it before
     * queueing, so a copy started during a guest print is queued after that print when it finishes
     * within the wait.
     */
    public static boolean HasReceiptPrint = false;
    /**
     * Set by StartCopyGuestPrintJob once its printer was found and cleared right after its job is
     * queued; this class only writes it.
     */
    public static boolean HasReceiptCopyPrint = false;

    /**
     * Synchronized so two threads calling at the same time cannot both see null and create two
     * instances.
     */
    public static synchronized Receipt getInstance(){
        if (RctInstance == null) {
            RctInstance = new Receipt();
        }
        return RctInstance;
    }

    /**
     * Prints a short card receipt on the clerk's current receipt printer: a header chosen by
     * Error, a dash line, the card serial number and the EBCD amount, framed by the post-receipt
     * logo and bottom messages.
     */
    public void PrintCardConvertReceipt(int Error, EBCD Value, String SerialNo){

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterData = new PrinterDB.PrinterData();
        PrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterData);
        // DBRecNo 0 means no printer record has that name; the method then returns before taking a
        // job number, so nothing is buffered or queued.
        if (PrinterData.DBRecNo == 0){
            return;
        }

        // Every print line below is tagged with this number so the buffer and the queue entry
        // belong to the same job.
        int PrinterID = PrintQueue.GetNextJobNo();

        RctMessage RctMesg = new RctMessage();
        PrintFMT PrintFormat = new PrintFMT(PrinterData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTLOGO), PrinterData.PrinterType));


        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

        // Error selects the header: -1 prints the current card value line, ERR_CONVERSION_FAILED
        // the failure line, and any other code, for example 0, the success line.
        if (Error == -1) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Aktueller Kartenwert",  true, true, 0, false), false, false));
        }else if (Error == ErrorNo.ERR_CONVERSION_FAILED) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Konvertierung fehlgeschlagen!", true, true, 0, false), false, false));
        } else {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Konvertierung erfolgreich!",  true, true, 0, false), false, false));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Kundenkarten ID:" + SerialNo, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount("Betrag", Value), false, false));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));


        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTBOTTOM), PrinterData.PrinterType));

        // AddJob receives only the job number and the printer name, so the lines are put into the
        // buffer first under that number.
        PrintBuffer PrintBuffer = new PrintBuffer();
        PrintBuffer.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
    }


    /**
     * Builds a completed post receipt, optionally with a signature area, on a new thread and
     * blocks until it ends. If the wait is interrupted, the stack trace is printed and the method
     * returns while the job may still be running.
     */
    public void CreatePostReceiptWithSignArea(EIndexReg PrintIndex, List<EDetailReg> Detail, boolean PrintSignArea){
        StartPostPrintJob runnableJob = null;
        runnableJob = new StartPostPrintJob(PrintIndex, Detail, true, false, PrintSignArea, false);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes IsCompleted and IsCancel through; with IsCompleted false the job goes to the printer
     * named by the POSTPRINTER string and is dropped while ReceiptOnOffKey.IsPrinterOff is set.
     */
    public void CreatePostReceipt(EIndexReg PrintIndex, List<EDetailReg> Detail, boolean IsCompleted, boolean IsCancel){
        StartPostPrintJob runnableJob = null;
        runnableJob = new StartPostPrintJob(PrintIndex, Detail, IsCompleted, false, false, IsCancel);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always marks the post receipt as completed; IsCancel only enables the LoxBox request in
     * StartPostPrintJob, which also needs the LoxBox build switch and connection settings.
     */
    public void CreateCancelPostReceipt(EIndexReg PrintIndex, List<EDetailReg> Detail, boolean IsCancel, boolean PrintSignArea){
        StartPostPrintJob runnableJob = new StartPostPrintJob(PrintIndex, Detail, true, false, PrintSignArea, IsCancel);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets IsClerkTrans, which makes StartPostPrintJob skip the customer block, the POSTRCTTEXT
     * message and finalisation, so neither a points code nor a TSE code is added.
     */
    public void CreateClerkTransReceipt(EIndexReg PrintIndex, List<EDetailReg> Detail){
        StartPostPrintJob runnableJob = new StartPostPrintJob(PrintIndex, Detail, true, true, false, false);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a guest receipt from the given details rather than the register's temporary list,
     * without a signature area, and waits for the job to finish.
     */
    public void CreateSepGuestReceipt(EIndexReg Index, List<EDetailReg> Detail, boolean IncludeAddOn){
        StartGuestPrintJob runnableJob = new StartGuestPrintJob(Index, Detail, IncludeAddOn, false);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized on the singleton and joined, so a second caller waits until the first guest job
     * has finished. The detail lines come from the register's temporary list for Index.CheckNo,
     * read on the calling thread before the job starts.
     */
    public synchronized void CreateGuestReceipt(EIndexReg Index, boolean IncludeAddOn, boolean PrintSignArea){
        StartGuestPrintJob runnableJob = null;

        runnableJob = new StartGuestPrintJob(Index, CurrentReg.getInstance().GetTempDetailList(Index.CheckNo), IncludeAddOn, PrintSignArea);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the guest job and returns at once; ordering with other guest jobs then rests only on
     * the IsBusy wait inside run, since the lock is held only while the thread is started.
     */
    public synchronized void CreateGuestReceiptThread(EIndexReg Index, List<EDetailReg> Detail, boolean IncludeAddOn, boolean IsSignArea){
        LogCat.LogTime("CreateGuestReceiptThread ");
        StartGuestPrintJob runnableJob = new StartGuestPrintJob(Index, Detail, IncludeAddOn, IsSignArea);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
    }

    /**
     * Starts a copy job and returns without waiting; the copy job itself waits up to about a
     * second while HasReceiptPrint is set.
     */
    public void CreateCopyGuestReceiptThread(EIndexReg Index, List<EDetailReg> Detail, boolean IncludeAddOn, boolean IsSignArea){
        LogCat.LogTime("CreateGuestReceiptCopyThread ");
        StartCopyGuestPrintJob runnableJob = new StartCopyGuestPrintJob(Index, Detail, IncludeAddOn, IsSignArea);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
    }

    /**
     * Saves the register's temporary detail list for Index.CheckNo and blocks until the save,
     * including any network send, has finished.
     */
    public void SaveGuestReceipt(EIndexReg Index){
        List<EDetailReg> Detail = CurrentReg.getInstance().GetTempDetailList(Index.CheckNo);

        StartSaveGuestRctJob runnableJob = new StartSaveGuestRctJob(Index, Detail);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the save for the given details and returns at once, so the caller does not wait for
     * the TSE lookup or the network send.
     */
    public void SaveGuestReceipt(EIndexReg Index, List<EDetailReg> Details){
        StartSaveGuestRctJob runnableJob = new StartSaveGuestRctJob(Index, Details);
        Thread JobThread = new Thread(runnableJob);
        JobThread.start();
    }

    /**
     * After the licence check, builds a PDF from the given journal lines and starts the LAN A4
     * printer. A Handler made with no arguments binds to the calling thread's Looper, so this must
     * be called on a thread that has one; the work runs there after 10 ms and a second post clears
     * the guidance box after 1000 ms.
     */
    public void PrintCurrentA4Receipt(List<JMemo.JMemoData> PrintData) {
        if (!MainActivity.HasReporterLicence){
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_LICENCE);
            return;
        }
        try {
            Handler GuideHandler = new Handler();
            GuideHandler.postDelayed(() -> {
                // Any open guidance box is cleared before mode 2 is shown; the 1000 ms post below
                // closes it again.
                Guidance.getInstance().ClearGuidanceMSGBox();
                Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(), MainActivity.getMainLayout());
                try {
                    String CustomerNo = new String();
                    // The customer number comes from the first journal line whose CustNo is not
                    // blank; if every line is blank it stays empty.
                    for (JMemo.JMemoData JData : PrintData){
                        if (!JData.CustNo.trim().isEmpty()) {
                            CustomerNo = JData.CustNo.trim();
                            break;
                        }
                    }
                    GeneratePDF.createPDF_Receipt(PrintData, CustomerNo,false, null, false);

                    LanA4Printer Print = new LanA4Printer();
                    Print.StartReceiptPrinting();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }, 10);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the check's journal lines, builds the PDF and starts A4 printing, all on the calling
     * thread. The guidance box is cleared, shown in mode 2 through the MainActivity handlers, and
     * cleared again at the end, also after an exception because that is caught above.
     */
    public void PrintFinalizeA4Receipt(EIndexReg Index) {
        MainActivity.ClearMSGGuide.sendEmptyMessage(0);
        MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, 2, 0));
        try {
                List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();
                // The journal lines may not be written yet, so they are read up to 11 times (n
                // from 0 to 10), sleeping 500 ms after each empty read; if all reads stay empty
                // that is about 5.5 s before an empty list reaches the PDF step.
                for (int n = 0; n <= 10; n++) {
                    JMemData.addAll(new RctTrack().GetAllReceiptData(Index.CheckID));
                    if (JMemData.size() > 0){
                        break;
                    }
                    Thread.sleep(500);
                }
                LogCat.LogInfo("Print A4 " + JMemData.size());
                GeneratePDF.createPDF_Receipt(JMemData, Index.CustNumber,true,null, false);

                LanA4Printer Print = new LanA4Printer();
                Print.StartReceiptPrinting();

        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity.ClearMSGGuide.sendEmptyMessage(0);
    }


    /**
     * Works like the journal-list overload but reads the journal by CheckID itself. The runnable
     * posted after 500 ms starts a worker thread, and with IsRctCopy a copy is also printed on the
     * receipt printer from the same journal lines.
     */
    public void PrintCurrentA4Receipt(EIndexReg Index, boolean IsRctCopy) {
        if (!MainActivity.HasReporterLicence){
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_LICENCE);
            return;
        }
        try {
            Handler GuideHandler = new Handler();
            GuideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(), MainActivity.getMainLayout());
                    // Index is the register's live index, so its values are taken here, before
                    // the register is free again.
                    final int CheckID = Index.CheckID;
                    final String CustNumber = Index.CustNumber;
                    new Thread(() -> {
                    try {
                        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();
                        // This is the same retry loop as in PrintFinalizeA4Receipt. It sleeps on
                        // a worker thread, so the 3000 ms clear does not wait for it.
                        for (int n = 0; n <= 10; n++) {
                            JMemData.addAll(new RctTrack().GetAllReceiptData(CheckID));
                            if (JMemData.size() > 0){
                                break;
                            }
                            Thread.sleep(500);
                        }
                        GeneratePDF.createPDF_Receipt(JMemData, CustNumber,true,null, false);
                        LanA4Printer Print = new LanA4Printer();
                        Print.StartReceiptPrinting();

                        // The receipt-printer copy starts only after A4 printing was started, and
                        // it is skipped when building the PDF or printing throws, since both share
                        // this try block.
                        if (IsRctCopy) {
                            ReceiptCopyKey RctCopy = new ReceiptCopyKey();
                            RctCopy.StartReceiptCopyPrint(JMemData, false, CustNumber.trim(), true, false);
                        }


                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    }).start();
                }
            }, 500);

                // This clear runs on its own timer, independent of the worker thread, so it may
                // close the box before or after the PDF is finished.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Guidance.getInstance().ClearGuidanceMSGBox();
                    }
                }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mails the check's receipt as a PDF. It finds the customer's e-mail address and builds the
     * broadcast list; after 500 ms it reads the journal, creates the PDF and broadcasts the send
     * request, and with IsRctCopy it also prints a copy. Without the reporter licence it only
     * posts an error message with code 128 through MainActivity.
     */
    public void MailCurrentA4Receipt(EIndexReg Index, boolean IsRctCopy) {
        LogCat.LogDebug("MailCurrentA4Receipt "+ Index.CustNumber);
        if (!MainActivity.HasReporterLicence){
            MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(128, ""));
            return;
        }

        CustomerDB CustDB = new CustomerDB();
        // The trimmed CustNumber text is the key for all three lookups: regular customers by name,
        // then by number when the text is not blank, then temporary customers by name. Each
        // fallback runs only while DBRecNo is still 0.
        CustomerDB.CustomerData CustData = CustDB.GetCustomerByName(Index.CustNumber.trim());
        if (CustData.DBRecNo == 0){
            if (!Index.CustNumber.trim().isEmpty()) {
                CustData = CustDB.GetCustomerByNumber(Index.CustNumber.trim());
            }
        }
        if (CustData.DBRecNo == 0){
            TempCustomerDB TempCustomer = new TempCustomerDB();
            CustData = TempCustomer.GetCustomerByName(Index.CustNumber.trim());
        }
        String CustMailAdress = CustData.EMail.trim();
        // When none of the lookups gives an address, the method stops with
        // ERR_MAIL_ADDRESS_MISSING before anything is posted or built.
        if (CustMailAdress.trim().isEmpty()){
            MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_MAIL_ADDRESS_MISSING, ""));
            return;
        }

        // The list is read by position: entry 0 is the subject, 1 the PDF path, 2 to 4 are null
        // and 5 is the recipient. Adding or removing an entry shifts every later position.
        ArrayList<String> MailAdress = new ArrayList<String>();

        CompanyDataDB CompanyData = new CompanyDataDB();
        CompanyDataDB.ShopMsgData MsgData = CompanyData.GetShopData();

        // An empty company name in the shop data selects a fixed subject; otherwise the company
        // name is appended to the subject text.
        if (MsgData.Company.trim().isEmpty()){
            MailAdress.add("Ihre Rechnung vom KlaRCash Reporter");
        }else{
            MailAdress.add("Ihre Rechnung von "+MsgData.Company);
        }
        // The path is built from the SD card path and the trimmed device model.
        MailAdress.add(new SDCardLib().GetSDCardPath() + "/KlarCash/" + Build.MODEL.trim() + "/PDF/Receipt.pdf");
        MailAdress.add(null);
        MailAdress.add(null);
        MailAdress.add(null);
        MailAdress.add(CustMailAdress);

        try {
            Handler GuideHandler = new Handler();
            GuideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                    Guidance.getInstance().CreateGuidanceMSGBox(2, MainActivity.getMainContext(), MainActivity.getMainLayout());
                    try {
                        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();
                        for (int n = 0; n <= 10; n++) {
                            JMemData.addAll(new RctTrack().GetAllReceiptData(Index.CheckID));
                            if (JMemData.size() > 0){
                                break;
                            }
                            Thread.sleep(500);
                        }
                        // Only this PDF call passes true as the last argument; the print paths in
                        // this class pass false.
                        GeneratePDF.createPDF_Receipt(JMemData, Index.CustNumber,false, null, true);

                        SendCurrentReceipt(MailAdress);

                        if (IsRctCopy) {
                            // With a first A4 printer address above 0 the copy is printed on the
                            // LAN A4 printer; otherwise it goes to the receipt printer, built from
                            // the journal lines just read.
                            if (GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0() > 0) {
                                LanA4Printer Print = new LanA4Printer();
                                Print.StartReceiptPrinting();
                            }else {
                                ReceiptCopyKey RctCopy = new ReceiptCopyKey();
                                RctCopy.StartReceiptCopyPrint(JMemData, false, Index.CustNumber.trim(), true, false);
                            }
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, 500);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guidance.getInstance().ClearGuidanceMSGBox();
                }
            }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the list to another component through a broadcast with a fixed action string, carried
     * in the MailAddress extra; nothing here waits for or checks a reply.
     */
    private void SendCurrentReceipt(ArrayList<String> AllMailAddresses) {
        Intent Mail = new Intent();
        Mail.setAction("de.gartemex.android.mail.SendNewRctMail");
        Mail.putStringArrayListExtra("MailAddress", AllMailAddresses);
        MainActivity.getMainContext().sendBroadcast(Mail);
    }


    /**
     * Prints a voucher on the current receipt printer with the item text and price and a barcode
     * of the item's RandomCode; no logo or bottom messages are added, unlike the other jobs.
     */
    public void PrintRememberVoucher(ItemDB.ItemPGMData ItemData){
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterData = new PrinterDB.PrinterData();
        PrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterData);
        if (PrinterData.DBRecNo == 0){
            return;
        }

        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData>PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        PrintFMT PrintFormat = new PrintFMT(PrinterData.PrinterType);

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DBLCharDBLAmount(ItemData.ItemText, ItemData.Price, true, true), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PRINTBARCODE(110, ItemData.RandomCode), false, false));


        PrintBuffer Buffer = new PrintBuffer();
        Buffer.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);

    }

    /**
     * Prints a voucher with the guest logo, the check name, the total amount, a QR code made from
     * QRCodeName and the EKaBS message. Only the check name and dash line carry the training-clerk
     * flag; the total and QR lines pass false.
     */
    public void CreateEKaBSVoucher(EIndexReg Index, String QRCodeName){
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterData = new PrinterDB.PrinterData();
        PrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterData);
        if (PrinterData.DBRecNo == 0){
            return;
        }

        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterData.PrinterType);

        List<PrintBufferDB.PrintData>PrintDetail = new ArrayList<PrintBufferDB.PrintData>(new RctMessage().CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false , Index.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));

        SpecialChar Special = new SpecialChar();
        String TotalString = Special.GetTotalString();
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DBLCharDBLAmount(TotalString, Index.TLALLAmount, false, false), false, false));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromURL(QRCodeName), false, false));

        PrintDetail.addAll(new ArrayList<PrintBufferDB.PrintData>(new RctMessage().CreateRctMessageData(PrinterID, "EKaBS", PrinterData.PrinterType)));

        PrintBuffer Buffer = new PrintBuffer();
        Buffer.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
    }

    /**
     * Uses the same layout as CreateEKaBSVoucher, but its QR code is built from the check ID and
     * the end signature of TSE record 2, and the TSECode message closes the voucher.
     */
    public void CreateTSEQRCodeVoucher(EIndexReg Index){
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterData = new PrinterDB.PrinterData();
        PrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterData);
        if (PrinterData.DBRecNo == 0){
            return;
        }

        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterData.PrinterType);

        List<PrintBufferDB.PrintData>PrintDetail = new ArrayList<PrintBufferDB.PrintData>(new RctMessage().CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false , Index.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));

        SpecialChar Special = new SpecialChar();
        String TotalString = Special.GetTotalString();
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DBLCharDBLAmount(TotalString, Index.TLALLAmount, false, false), false, false));

        // Record 2 is read here whatever PrintSignatureAsQRCode says, while the receipt jobs read
        // record 3 unless that setting is on.
        int SerialNoRec = 2;

        TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
        TSE_QRCodeDB.SignaturData SerialData = TSEDB.GetTSEDataRec(SerialNoRec);
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur), false, Index.IsTrainingClerk));

        PrintDetail.addAll(new ArrayList<PrintBufferDB.PrintData>(new RctMessage().CreateRctMessageData(PrinterID, "TSECode", PrinterData.PrinterType)));

        PrintBuffer Buffer = new PrintBuffer();
        Buffer.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
    }


    /**
     * Writes a check's receipt lines to receipt tracking and, when network access is allowed,
     * sends them through NetCheckTrack. It works on its own index copy and its own detail objects,
     * so the register may go on changing its lists.
     */
    public class StartSaveGuestRctJob implements Runnable {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<EDetailReg>();

        /**
         * Each detail is copied into a new entry with IsConsolidate cleared, so ConsolidatePrinter
         * in run starts from unmarked entries.
         */
        StartSaveGuestRctJob(EIndexReg NewIndex, List<EDetailReg> Details){

            Index.Copy(NewIndex);

            for (EDetailReg PrintDetail : Details){
                EDetailReg NewDetail = new EDetailReg();
                NewDetail.CopySrcDetail(PrintDetail);
                NewDetail.IsConsolidate = false;
                Detail.add(NewDetail);
            }

        }

        @Override
        public void run() {

            // IsNoNetworkAccess takes IamClerkMaster for a check under a clerk interrupt and
            // IamCheckMaster otherwise; a true value skips both the TSE wait and the network send
            // below.
            boolean IsNoNetworkAccess = false;
            if (CurrentReg.getInstance().IsClerkInterrupt(Index.CheckNo)){
                IsNoNetworkAccess = DoNetCheckTrack.IamClerkMaster;
            } else{
                IsNoNetworkAccess = DoNetCheckTrack.IamCheckMaster;
            }

            // A report-client licence always enables the send, whatever the master flags say.
            if (MainActivity.HasReportClientLicence) {
                IsNoNetworkAccess = false;
            }

            RctTrack RctTracking = new RctTrack();

            List<EDetailReg> ConsDetail = new ArrayList<EDetailReg>();
            ConsDetail.addAll(PrintLibrary.getInstance().ConsolidatePrinter(Detail));

            List<RctTrack.RctTrackData> TrackDetail = new ArrayList<RctTrack.RctTrackData>();
            // The tracking list is framed by a start and an end record from Index, with one record
            // per consolidated line whose function entry has DoGstPrint, the same filter the guest
            // receipt uses. For example, 4 consolidated lines with 3 printable give 5 records.
            TrackDetail.add(RctTracking.StartRctTrackData(Index));
            for (EDetailReg DetailData : ConsDetail) {
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
                if (DtlKey != null) {
                    FuncKey GuestPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (GuestPrintItem != null) {
                        if (DtlKey.DoGstPrint) {
                            TrackDetail.add(RctTracking.SaveRctTrackData(Index, DetailData));
                        }
                    }
                }
            }

            TrackDetail.add(RctTracking.EndRctTrackData(Index));
            LogCat.LogTracking("StartSaveGuestRctJob TrackDetail "+ TrackDetail.size());
            // All records are written in one PutReceiptData call once the list is complete, before
            // any network step.
            RctTracking.PutReceiptData(TrackDetail);

            if(!IsNoNetworkAccess) {

                // With a TSE connected, the end data for this CheckID is looked up up to six times
                // (count 0 to 5) with 200 ms sleeps after each miss, about 1.2 s at most; the send
                // then goes ahead whether or not it was found.
                if (GeneralSysPGM.getInstance().IsTSEConnected()){
                    for (int count = 0; count <= 5; count++){
                        try {
                            TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
                            TSE_QRCodeDB.SignaturData TSEData = TSEDB.GetTSEEndDataByID(Index.CheckID);
                            if (TSEData.DBRecNo > 0){
                                break;
                            }
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                NetCheckTrack Network = new NetCheckTrack();
                // A failed response only sets ERR_NETWORK_RESPONCE; the tracking data already
                // saved stays as it is.
                ResponceContainer RspContainer = Network.SetAllRctData(Index, ConsDetail);
                if (!RspContainer.Success) {
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_NETWORK_RESPONCE);
                }
            }
        }
    }


    /**
     * Builds a copy of a guest receipt: logo and copy header, customer block, check name, detail
     * lines, clerk lines, deferred EFT block, bottom message, signature area, TSE code, add-on
     * text and a trailing EANCODE line.
     */
    public class StartCopyGuestPrintJob implements Runnable {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<EDetailReg>();
        boolean IncludeAddOn = false;
        boolean IsPrintSignArea = false;

        /**
         * Unlike the other jobs, this adds the caller's own detail objects rather than copies, so
         * clearing IsConsolidate here also changes the caller's entries.
         */
        StartCopyGuestPrintJob(EIndexReg NewIndex, List<EDetailReg> NewDetail, boolean IsAddOn, boolean IsSignArea){

            Index.Copy(NewIndex);
            Detail.addAll(NewDetail);
            for (EDetailReg RctDtl : Detail){
                RctDtl.IsConsolidate = false;
            }

            IncludeAddOn = IsAddOn;
            IsPrintSignArea = IsSignArea;
        }

        @Override
        public void run() {
            // IsCopy is fixed to true here and is passed to CreateRctNoLine for the receipt number
            // line.
            boolean IsCopy = true;
            RctMessage RctMesg = new RctMessage();
            EDetailReg EANDetail = null;

            int PrinterID = PrintQueue.GetNextJobNo();

            int ItemCt = 0;
            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            PrinterDB.PrinterData ReceiptPrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
            if (ReceiptPrinterData.DBRecNo == 0){
                return;
            }

            // Set only after a printer was found, so the early return above leaves the flag
            // untouched.
            HasReceiptCopyPrint = true;

            OutString EFTDetail = new OutString();

            PrintFMT PrintFormat = new PrintFMT(ReceiptPrinterData.PrinterType);

            List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), ReceiptPrinterData.PrinterType));
            // The copy header is added only when the index does not carry the post-print status.
            if (!Index.Status.IsPostPrtSTS()) {
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTCOPY), ReceiptPrinterData.PrinterType));
            }

            CustomerDB CustDB = new CustomerDB();
            CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
            // A null customer number becomes an empty string so that the trim calls below cannot
            // throw.
            if (Index.CustNumber == null){
                Index.CustNumber = "";
            }
            // Unlike the guest job, the copy prints the customer number and every non-blank
            // address line without reading the customer group program, and adds a line feed before
            // and after the block.
            if (!Index.CustNumber.trim().isEmpty()) {
                CustData = CustDB.GetCustomerByNumber(Index.CustNumber.trim());
                if (CustData.DBRecNo != 0){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                    if (!CustData.Name.trim().isEmpty()){
                        if (CustData.Title.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                        }else{
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Title.trim()+" "+CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                    }
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetCustNoString()+CustData.CustNumber, false, false, 0, true), false, Index.IsTrainingClerk));
                    if (!CustData.Address_1.trim().isEmpty()){
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_1, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_2.trim().isEmpty()){
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_2, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_3.trim().isEmpty()){
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_3, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_4.trim().isEmpty()) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_4, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_5.trim().isEmpty()){
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_5, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    if (!CustData.Address_6.trim().isEmpty()){
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_6, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                }
            }

            // The check name line is printed when no customer name is known, or when the name
            // differs from the check name ignoring case and outer spaces; a customer named ABC on
            // a check named abc gets no second name line.
            if (CustData.Name.trim().isEmpty()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false, Index.IsTrainingClerk));
            } else{
                if (!CustData.Name.trim().equalsIgnoreCase(Index.CheckName.trim())){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false, Index.IsTrainingClerk));
                }
            }


            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));

            List<EDetailReg> ConsDetail = new ArrayList<EDetailReg>();
            ConsDetail.addAll(PrintLibrary.getInstance().ConsolidatePrinter(Detail));
            // Each consolidated line is written by the FuncKey registered for its DtlType, and
            // only when that entry has DoGstPrint set; lines with no entry or no instance are
            // dropped.
            for (EDetailReg DetailData : ConsDetail) {
                if (DTLTYPE.IsMainDtlType(DetailData.DtlType)) {
                    if(!IsCopy) {
                        ItemCt = ItemCt + DetailData.Quantity.GetInt();
                    }
                }

                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
                if (DtlKey != null) {
                    FuncKey GuestPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (GuestPrintItem != null) {
                        if (DtlKey.DoGstPrint) {
                            // The sold-item counter is printed before a TOTAL_TYPE line when
                            // enabled, and before NB_TYPE lines that carry the post-print status;
                            // a fixed control string comes first when IsPrintInBigLetter is set.
                            if ((DetailData.DtlType == DTLTYPE.TOTAL_TYPE) && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt()) {
                                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                                }
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
                            }
                            if ((DetailData.DtlType == DTLTYPE.NB_TYPE) && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt() && DetailData.Status.IsPostPrtSTS()) {
                                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                                }
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
                            }
                            // Only the last EANCODE_TYPE line is kept, since each one overwrites
                            // EANDetail; it is printed at the very end of the receipt.
                            if (DetailData.DtlType == DTLTYPE.EANCODE_TYPE) {
                                EANDetail = new EDetailReg();
                                DetailData.CopyDetail(EANDetail);
                            } else if ((DetailData.DtlType == DTLTYPE.NB_TYPE) && (Index.CheckSTS == 2)) {
                                continue;
                            } else {
                                // With EFT protocol 2 the four EFT payment types are collected in
                                // EFTDetail and printed after the clerk lines; every other line,
                                // EFTPRINT_TYPE included, is printed in place.
                                if ((GeneralSysPGM.getInstance().GetEFTProtocoll() == 2) && ((DetailData.DtlType == DTLTYPE.EFTPAYMENT_TYPE) || (DetailData.DtlType == DTLTYPE.EFTPAYMENTDCC_TYPE) || (DetailData.DtlType == DTLTYPE.EFTPAYMENTRATE_TYPE) || (DetailData.DtlType == DTLTYPE.EFTPAYMENTCALC_TYPE)))
                                {
                                    EFTDetail.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData, ReceiptPrinterData.PrinterType), GeneralSysPGM.getInstance().IsPrintInBigLetter());
                                } else {
                                    OutString PrintString = new OutString();
                                    PrintString.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData, ReceiptPrinterData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, false, Index.IsTrainingClerk));
                                }
                            }
                        }
                    }
                }
            }

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOpenDateLine(Index), false, Index.IsTrainingClerk));
            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
            }
            // CheckSTS 1 prints the clerk line and a line feed; any other value prints the receipt
            // number line and the served-clerk line.
            if (Index.CheckSTS != 1 ){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateRctNoLine(Index, IsCopy), false, Index.IsTrainingClerk));
                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk));
            }
            else{
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(Index), false, Index.IsTrainingClerk));
                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }

            if (EFTDetail.GetUsedLines() > 0) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, EFTDetail, false, Index.IsTrainingClerk));
            }

            // Refund checks end with the ADVERTISMENT message and all others with GUESTRCTBOTTOM.
            if (Index.Status.IsRefundSTS()){
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADVERTISMENT), ReceiptPrinterData.PrinterType));
            }
            else{
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM), ReceiptPrinterData.PrinterType));
            }

            if (IsPrintSignArea) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(4), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }

            // The QR code combines this CheckID with the end signature of TSE record 3, or of
            // record 2 when PrintSignatureAsQRCode is on; here it follows the signature area.
            if (GeneralSysPGM.getInstance().IsTSEConnected()) {
                LogCat.LogInfo("StartCopyGuestPrintJob " + Index.CheckID);
                int SerialNoRec = 3;
                if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                    SerialNoRec = 2;
                }

                TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
                TSE_QRCodeDB.SignaturData SerialData = TSEDB.GetTSEDataRec(SerialNoRec);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur), false, Index.IsTrainingClerk));
            }

            if (IncludeAddOn){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADDONMSG), ReceiptPrinterData.PrinterType));
            }


            // The saved EANCODE line is written last through the FuncKey for its type; the lookup
            // result is used without a null check on the function entry.
            if (EANDetail != null){
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
                FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (PostPrintItem != null) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(EANDetail, ReceiptPrinterData.PrinterType), false, Index.IsTrainingClerk));
                }

            }

            PrintBuffer PrintBuffer = new PrintBuffer();
            PrintBuffer.PutDetailData(PrintDetail);
            // wait up to one second for a running guest receipt before queueing the copy
            int loop = 10;
            while (HasReceiptPrint){
                loop--;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (loop <= 0){
                    break;
                }
            }

            // The copy is queued even when the wait ran out while the guest job was still running.
            PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);

            HasReceiptCopyPrint = false;

        }
    }

    /**
     * Builds a check's guest receipt in this order: logo, customer block, demo line, receipt text,
     * check name, detail lines, date and clerk lines, deferred EFT block, bottom message, TSE
     * code, add-on text, signature area, points code, LoxBox QR code and a trailing EANCODE line.
     * Guest jobs run one at a time through the static IsBusy flag.
     */
    public class StartGuestPrintJob implements Runnable {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<EDetailReg>();
        /**
         * Total quantity of main items whose item program marks selective item 9; it is sent to
         * Poinz to request the one-time code.
         */
        int PoinzQty = 0;
        boolean IncludeAddOn = false;
        boolean IsPrintSignArea = false;

        /**
         * Each detail is copied into a new entry for the job. COUPONSALE_TYPE lines also create a
         * voucher right here on the calling thread, from the caller's own index and detail, even
         * if run later finds no printer.
         */
        StartGuestPrintJob(EIndexReg NewIndex, List<EDetailReg> NewDetail, boolean IsAddOn, boolean PrintSignArea){

            Index.Copy(NewIndex);
            for (EDetailReg RctDtl : NewDetail){
                EDetailReg CpyDetail = new EDetailReg();
                RctDtl.CopyDetail(CpyDetail);
                Detail.add(CpyDetail);
                if (RctDtl.DtlType == DTLTYPE.COUPONSALE_TYPE){
                    Voucher voucher = new Voucher();
                    voucher.CreateVoucher(NewIndex, RctDtl);
                }
            }

            IncludeAddOn = IsAddOn;
            IsPrintSignArea = PrintSignArea;
        }

        @Override
        public void run() {
            // Waits in 100 ms steps while another guest job holds IsBusy; an interrupt is
            // swallowed and the wait goes on.
            while (IsBusy) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            HasReceiptPrint = true;
            IsBusy = true;
            // Everything after raising the flags is inside this try, so the finally block lowers
            // them on every exit, including the early return when no printer is found.
            try {
            int ItemCt = 0;

            boolean IsCopy = false;

            RctMessage RctMesg = new RctMessage();
            EDetailReg EANDetail = null;

            int PrinterID = PrintQueue.GetNextJobNo();

            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            PrinterDB.PrinterData ReceiptPrinterData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
            if (ReceiptPrinterData.DBRecNo == 0){
                Receipt.IsBusy = false;
                HasReceiptPrint = false;
                return;
            }

            OutString EFTDetail = new OutString();

            PrintFMT PrintFormat = new PrintFMT(ReceiptPrinterData.PrinterType);

            List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), ReceiptPrinterData.PrinterType));


            CustomerDB CustDB = new CustomerDB();
            CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
            if (Index.CustNumber == null){
                Index.CustNumber = "";
            }
            if (!Index.CustNumber.trim().isEmpty()) {
                CustData = CustDB.GetCustomerByNumber(Index.CustNumber.trim());
                if (CustData.DBRecNo != 0){
                    // IgnoreCustPGM stays true unless GroupLink names an existing group, whose
                    // program is then read into KeyPGM. Without a group the address is always
                    // printed, while the number and telephone depend on KeyPGM as constructed.
                    boolean IgnoreCustPGM = true;
                    CustGroupPGM KeyPGM = new CustGroupPGM();
                    if (!CustData.GroupLink.trim().isEmpty()){
                            CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByName(CustData.GroupLink);
                            if (GroupData.DBRecNo > 0){

                                KeyPGM.ReadPGM(GroupData.PGM);
                                IgnoreCustPGM = false;
                            }

                    }
                    if (!CustData.Name.trim().isEmpty()){
                        if (CustData.Title.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                        }else{
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Title.trim()+" "+CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                    }
                    if (KeyPGM.PrintCustomerNumber()) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetCustNoString() + CustData.CustNumber, false, false, 0, true), false, Index.IsTrainingClerk));
                    }
                    if (IgnoreCustPGM || KeyPGM.PrintCustomerAdress()){
                        if (!CustData.Address_1.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_1, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_2.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_2, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_3.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_3, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_4.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_4, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_5.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_5, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_6.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_6, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                    }
                    if (KeyPGM.PrintCustomerTelephone()) {
                        if (!CustData.Telephon.trim().isEmpty()) {
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Telephon, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                    }
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                }
            }
            // A temporary licence adds a DEMORECHNUNG line and a line feed before the receipt
            // text.
            if (MainActivity.HasTempLicence){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("DEMORECHNUNG", true, true, 0, true), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }
            // A CheckSTS other than 2 gets the SUBTOTALRCT text. With 2, an RctCounter of 0 or 1
            // prints GUESTRCTTEXT, while 2 or more prints GUESTRCTCOPY and sets IsCopy; that stops
            // item and points counting and skips the points code.
            if(Index.CheckSTS != 2) {
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.SUBTOTALRCT), ReceiptPrinterData.PrinterType));
            } else {
                if(Index.RctCounter <= 1) {
                    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTTEXT), ReceiptPrinterData.PrinterType));
                    IsCopy = false;
                }else{
                    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,  MainActivity.getMainContext().getString(R.string.GUESTRCTCOPY), ReceiptPrinterData.PrinterType));
                    IsCopy = true;
                }
            }


            if (CustData.Name.trim().isEmpty()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false, Index.IsTrainingClerk));
            } else{
                if (!CustData.Name.trim().equalsIgnoreCase(Index.CheckName.trim())){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false, Index.IsTrainingClerk));
                }
            }
            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));

            List<EDetailReg> ConsDetail = PrintLibrary.getInstance().ConsolidatePrinter(Detail);
            for (EDetailReg DetailData : ConsDetail) {
                // Main detail types add their quantity to ItemCt, and also to PoinzQty when the
                // item program marks selective item 9. For example, quantities 2 and 3 with only
                // the first marked give ItemCt 5 and PoinzQty 2.
                if (DTLTYPE.IsMainDtlType(DetailData.DtlType)) {
                    if(!IsCopy) {
                        ItemDataPGM ItemPGM = new ItemDataPGM();
                        ItemPGM.ReadPGM(DetailData);
                        if (ItemPGM.IsSelectiveItem(9)) {
                            PoinzQty = PoinzQty + DetailData.Quantity.GetInt();
                        }
                        ItemCt = ItemCt + DetailData.Quantity.GetInt();
                    }
                }

                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
                if (DtlKey != null) {
                    FuncKey GuestPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (GuestPrintItem != null) {
                        if (DtlKey.DoGstPrint) {
                            if ((DetailData.DtlType == DTLTYPE.TOTAL_TYPE) && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt()) {
                                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                                }
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
                            }
                            if (DetailData.DtlType == DTLTYPE.EANCODE_TYPE) {
                                EANDetail = new EDetailReg();
                                DetailData.CopyDetail(EANDetail);
                            } else if ((DetailData.DtlType == DTLTYPE.NB_TYPE) && (Index.CheckSTS == 2)) {
                                continue;
                            } else {
                                OutString PrintString = new OutString();
                                // For an EFTPAYMENT_TYPE line printed with a signature area, a
                                // status digit read by GetDigitData(2, 1) with value 1 is set to 2
                                // on this entry before WriteReceipt renders it.
                                if ((DetailData.DtlType == DTLTYPE.EFTPAYMENT_TYPE) && IsPrintSignArea && (DetailData.Status.GetStatus().GetDigitData(2, 1) == 1)) {
                                    EBCD Status = DetailData.Status.GetStatus();
                                    Status.SetDigitData(2, 1, 2);
                                    DetailData.Status.SetStatus(Status);
                                }
                                // EFTPRINT_TYPE always goes to EFTDetail, and so do the four EFT
                                // payment types under EFT protocol 2; every other line prints in
                                // place. EFTPAYMENTDCC_TYPE, for example, prints here under
                                // protocol 1 and is deferred under protocol 2.
                                if ((DetailData.DtlType != DTLTYPE.EFTPRINT_TYPE) && ((GeneralSysPGM.getInstance().GetEFTProtocoll() != 2) || ((DetailData.DtlType != DTLTYPE.EFTPAYMENT_TYPE) && (DetailData.DtlType != DTLTYPE.EFTPAYMENTDCC_TYPE) && (DetailData.DtlType != DTLTYPE.EFTPAYMENTRATE_TYPE) && (DetailData.DtlType != DTLTYPE.EFTPAYMENTCALC_TYPE))))
                                {
                                    PrintString.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData, ReceiptPrinterData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, false, Index.IsTrainingClerk));
                                } else {
                                    EFTDetail.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData, ReceiptPrinterData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
                                }
                            }
                        }
                    }
                }
            }

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOpenDateLine(Index), false, Index.IsTrainingClerk));
            if (Index.CheckSTS != 1 ){
                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateRctNoLine(Index, IsCopy), false, Index.IsTrainingClerk));
                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk));
            }
            else{
                if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(Index), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }

            // The deferred EFT block follows the clerk lines and gets a line feed after it.
            if (EFTDetail.GetUsedLines() > 0) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, EFTDetail, false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }

            if (Index.Status.IsRefundSTS()){
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADVERTISMENT), ReceiptPrinterData.PrinterType));
            }
            else{
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM), ReceiptPrinterData.PrinterType));
            }

            // The QR code joins this CheckID with the end signature of TSE record 3, or of record
            // 2 when PrintSignatureAsQRCode is on.
            if (GeneralSysPGM.getInstance().IsTSEConnected()) {
                LogCat.LogInfo("StartGuestPrintJob " + Index.CheckID);
                int SerialNoRec = 3;
                if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                    SerialNoRec = 2;
                }

                TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
                TSE_QRCodeDB.SignaturData SerialData = TSEDB.GetTSEDataRec(SerialNoRec);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur), false, Index.IsTrainingClerk));


            }

            if (IncludeAddOn){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADDONMSG), ReceiptPrinterData.PrinterType));
            }

            if (IsPrintSignArea) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(4), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }

            // For a first print a one-time code is requested for PoinzQty; only ErrorCode 0 adds
            // the code and the points message with the quantity.
            if(!IsCopy) {
                Poinz.PoinzResult PoinzCode = new Poinz().GetPoinzOneTimeCode(PoinzQty);
                if (PoinzCode.ErrorCode == 0) {
                    EDetailReg POINZDetail = new EDetailReg();
                    POINZDetail.DtlType = DTLTYPE.POINZ_TYPE;
                    // The code text is carried in ItemName of a new POINZ_TYPE entry so that the
                    // FuncKey registered for that type can render it.
                    POINZDetail.ItemName = PoinzCode.QRCode;

                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(POINZDetail.DtlType);
                    FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (PostPrintItem != null) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(POINZDetail, ReceiptPrinterData.PrinterType), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(RctMesg.CreatePointRctMessageData(PrinterID, SysMsg.GetPGMText(SysMsg.PGM_RCT_POINTS_TEXT), ReceiptPrinterData.PrinterType, PoinzQty));
                    }
                }
            }

            // With the LoxBox build switch on and an Austrian LoxBox connected, a bill request
            // with first argument 2 is sent. If it succeeds, a QR code error or bitmap error
            // prints the malfunction line, and a good bitmap prints the signed QR code from
            // NumOfBuffer, so a QR error with a good bitmap prints both. A failed request prints
            // only the malfunction line.
            if (DevDefine.UseLoxBoxSpec && GeneralSysPGM.getInstance().IsLoxBoxConnected() && GeneralSysPGM.getInstance().IsAustrianLoxBox()) {
                LoxBox.getInstance().AustrianBillRequest(2, Index);
                if (LoxBox.getInstance().LastErrorNo == 0){
                    int QRCodeError = LoxBox.getInstance().AskForAustrianQRCode();
                    int BufNumber = LoxBox.getInstance().NumOfBuffer;
                    LogCat.Log("OEV", "BufNumber = " + BufNumber + " SeqNo = " + Index.SeqNo.toFormatedString(6));
                    if (QRCodeError > 0 || LoxBox.getInstance().BitMapCreateErr > 0) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                        // The malfunction text joins the message at PGM_LOXBOX_MALFUNCTION and the
                        // one after it with a space.
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION) + " " + SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION + 1)), false, Index.IsTrainingClerk));
                    }
                    if (LoxBox.getInstance().BitMapCreateErr == 0) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintSignedQRCode(BufNumber), false, Index.IsTrainingClerk));
                    }
                }else {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION) + " " + SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION + 1)), false, Index.IsTrainingClerk));
                }
            }

            if (EANDetail != null){
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
                FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (PostPrintItem != null) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(EANDetail, ReceiptPrinterData.PrinterType), false, Index.IsTrainingClerk));
                }

            }
            PrintBuffer PrintBuffer = new PrintBuffer();
            PrintBuffer.PutDetailData(PrintDetail);

            // The job goes to the current receipt printer, the same one looked up at the start of
            // run.
            PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);

            } finally {
            IsBusy = false;
            HasReceiptPrint = false;
            }

        }
    }

    /**
     * Builds a post receipt. IsComplete chooses the current receipt printer over the POSTPRINTER
     * printer, IsClerkTrans skips the customer and finalisation parts, IsPrintSignArea adds a
     * signature area and IsCancel allows the LoxBox request.
     */
    public class StartPostPrintJob implements Runnable {
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<EDetailReg>();
        boolean IsComplete = false;
        boolean IsClerkTrans = false;
        boolean IsPrintSignArea = false;
        boolean IsCancel = false;

        /**
         * Copies the index and each detail into objects owned by the job, so the caller's list is
         * not kept after construction.
         */
        StartPostPrintJob(EIndexReg PrintIndex, List<EDetailReg> NewDetail, boolean IsCompleted, boolean IsClerkTransRct, boolean DoPrintSignArea, boolean DoCancel){

            Index.Copy(PrintIndex);
            for (EDetailReg Dtl : NewDetail) {
                EDetailReg NewDtl = new EDetailReg();
                NewDtl.CopySrcDetail(Dtl);
                Detail.add(NewDtl);
            }

            IsComplete = IsCompleted;
            IsClerkTrans = IsClerkTransRct;
            IsPrintSignArea = DoPrintSignArea;
            IsCancel = DoCancel;
        }

        @Override
        public void run() {
            // While ReceiptOnOffKey.IsPrinterOff is set, only completed receipts are printed;
            // incomplete ones return before taking a job number.
            if (ReceiptOnOffKey.IsPrinterOff){
                if (!IsComplete){
                    return;
                }
            }

            EDetailReg EANDetail = null;

            RctMessage RctMesg = new RctMessage();
            int PrinterID = PrintQueue.GetNextJobNo();

            // Scratch entry used only for the previous-subtotal line below.
            EDetailReg DetailData = new EDetailReg();
            int PoinzQty = 0;
            boolean IsFinalzed = false;
            int ItemCt = 0;

            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
            // IsComplete selects the current receipt printer; otherwise the printer named by the
            // POSTPRINTER string is used, and the same choice is made again when the job is
            // queued.
            if (IsComplete){
                PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
            }else {
                PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.POSTPRINTER), PrinterTypeData);
            }
            if (PrinterTypeData.DBRecNo == 0){
                return;
            }

            PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

            OutString EFTDetail = new OutString();

            List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTLOGO), PrinterTypeData.PrinterType));
            if (MainActivity.HasTempLicence){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("DEMORECHNUNG", true, true, 0, true), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }
            // Clerk transfer receipts skip this whole block, so IsFinalzed stays false for them
            // whatever CheckSTS is.
            if (!IsClerkTrans){
                if (IsComplete) {
                    // The POSTRCTTEXT message appears only on completed receipts whose CheckSTS is
                    // 1.
                    if (Index.CheckSTS == 1) {
                        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTTEXT), PrinterTypeData.PrinterType));
                    }
                }

                // CheckSTS 2 marks the receipt as finalised, which later enables points counting,
                // the points code and the TSE code.
                if (Index.CheckSTS == 2){
                    IsFinalzed = true;
                }
                // With the IsSepOrderPrtSTS status, name and address come from the temporary
                // customer table, found by the trimmed customer number.
                if (Index.Status.IsSepOrderPrtSTS()){
                    TempCustomerDB TmpCust = new TempCustomerDB();
                    CustomerDB.CustomerData CustData = TmpCust.GetCustomerByNumber(Index.CustNumber.trim());
                    if (CustData.DBRecNo != 0){

                        if (!CustData.Name.trim().isEmpty()){
                            if (CustData.Title.trim().isEmpty()) {
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                            }else{
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Title.trim()+" "+CustData.Name, false, false, 0, true), false, Index.IsTrainingClerk));
                            }
                        }
                        if (!CustData.Address_1.trim().isEmpty()){
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_1, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_2.trim().isEmpty()){
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_2, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_3.trim().isEmpty()){
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_3, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_4.trim().isEmpty()){
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_4, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_5.trim().isEmpty()){
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_5, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        if (!CustData.Address_6.trim().isEmpty()){
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CustData.Address_6, false, false, 0, true), false, Index.IsTrainingClerk));
                        }
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

                    }
                }
            }

            // A zero check number leaves out both the check name and the dash line printed after
            // consolidation.
            if (!Index.CheckNo.IsZero()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(Index, true), false, Index.IsTrainingClerk));
            }

            // IsConsolidate is cleared on every copied entry before ConsolidatePrinter reads the
            // list.
            for (EDetailReg ResetDetail : Detail){
                ResetDetail.IsConsolidate = false;
            }

            List<EDetailReg> ConsDetail = new ArrayList<EDetailReg>();
            ConsDetail.addAll(PrintLibrary.getInstance().ConsolidatePrinter(Detail));
            Iterator<EDetailReg> iterator = ConsDetail.iterator();

            if (!Index.CheckNo.IsZero()) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
            }
            // With OpenCt above 1 and a non-zero PrevAmount, the previous amount is printed first
            // as a subtotal line, labelled with the FC_ST function's item text when that function
            // exists.
            if (Index.OpenCt > 1){
                if (Index.PrevAmount.IsZero() == false) {
                    DetailData.Amount.SetEBCD(Index.PrevAmount);
                    FunctionDB FuncDB = new FunctionDB();
                    FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_ST);
                    if (FuncData.DBRecNo != 0) {
                        DetailData.ItemName = FuncData.ItemText;
                    }
                    // This line is written by SubTotalKey directly, not through the function table
                    // used for the detail lines.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, new SubTotalKey().WriteSTReceipt(DetailData, PrinterTypeData.PrinterType), false, Index.IsTrainingClerk));
                }
            }

            EDetailReg PostDetail;
            while (iterator.hasNext()) {
                PostDetail = iterator.next();
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(PostDetail.DtlType);
                // PoinzQty counts only main items of a finalised receipt whose program marks
                // selective item 9, while ItemCt counts every main item. For example, quantities 1
                // and 4 with only the 4 marked give PoinzQty 4 and ItemCt 5.
                if (DTLTYPE.IsMainDtlType(PostDetail.DtlType)) {
                    if(IsFinalzed) {
                        ItemDataPGM ItemPGM = new ItemDataPGM();
                        ItemPGM.ReadPGM(PostDetail);
                        if (ItemPGM.IsSelectiveItem(9)) {
                            PoinzQty = PoinzQty + PostDetail.Quantity.GetInt();
                        }
                    }
                }
                if (DTLTYPE.IsMainDtlType(PostDetail.DtlType)) {
                    ItemCt = ItemCt + PostDetail.Quantity.GetInt();
                }

                if (DtlKey != null) {
                    FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (PostPrintItem != null) {
                        // The counter is printed before a TOTAL_TYPE line, and before NB_TYPE
                        // lines with the post-print status, using ItemCt as counted so far.
                        if ((PostDetail.DtlType == DTLTYPE.TOTAL_TYPE) && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt()) {
                            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                            }
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
                        }
                        if ((PostDetail.DtlType == DTLTYPE.NB_TYPE) && GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt() && PostDetail.Status.IsPostPrtSTS()) {
                            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
                            }
                            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintSoldItemCounter(ItemCt), false, Index.IsTrainingClerk));
                        }
                        // An EANCODE_TYPE line is kept for the end even when DoPostPrint is off;
                        // every other line is filtered by DoPostPrint, not by DoGstPrint.
                        if (PostDetail.DtlType == DTLTYPE.EANCODE_TYPE) {
                            EANDetail = new EDetailReg();
                            PostDetail.CopyDetail(EANDetail);
                        } else{
                            if (DtlKey.DoPostPrint) {
                                // Uses the same EFT split as the guest receipt: EFTPRINT_TYPE, and
                                // the four EFT payment types under EFT protocol 2, are deferred to
                                // EFTDetail.
                                if ((PostDetail.DtlType != DTLTYPE.EFTPRINT_TYPE) && ((GeneralSysPGM.getInstance().GetEFTProtocoll() != 2) || ((PostDetail.DtlType != DTLTYPE.EFTPAYMENT_TYPE) && (PostDetail.DtlType != DTLTYPE.EFTPAYMENTRATE_TYPE) && (PostDetail.DtlType != DTLTYPE.EFTPAYMENTDCC_TYPE) && (PostDetail.DtlType != DTLTYPE.EFTPAYMENTCALC_TYPE))))
                                {
                                    OutString PrintString = new OutString();
                                    PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt(PostDetail, PrinterTypeData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, false, Index.IsTrainingClerk));
                                } else {
                                    EFTDetail.SetOutStringBuffer(PostPrintItem.WriteReceipt(PostDetail, PrinterTypeData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
                                }
                            }
                        }
                    }
                }
            }

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
            }
            // Post receipts print CreateDateLine instead of CreateOpenDateLine, and have no
            // receipt number line in either CheckSTS branch.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(Index), false, Index.IsTrainingClerk));
            if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, "\u001b|3C", false, Index.IsTrainingClerk));
            }
            if (Index.CheckSTS != 1 ){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk));
            }
            else{
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(Index), false, Index.IsTrainingClerk));
            }
            // The deferred EFT block gets no line feed after it here, unlike on the guest receipt.
            if (EFTDetail.GetUsedLines() > 0) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, EFTDetail, false, Index.IsTrainingClerk));
            }

            if (Index.Status.IsRefundSTS()){
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADVERTISMENT), PrinterTypeData.PrinterType));
            }
            else{
                PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTBOTTOM), PrinterTypeData.PrinterType));
            }

            if (IsPrintSignArea) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(4), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false), false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
            }

            // Finalised receipts request a one-time code for PoinzQty; only ErrorCode 0 adds the
            // code line and the points message.
            if (IsFinalzed){
                Poinz.PoinzResult PoinzCode = new Poinz().GetPoinzOneTimeCode(PoinzQty);
                if (PoinzCode.ErrorCode == 0) {
                    EDetailReg POINZDetail = new EDetailReg();
                    POINZDetail.DtlType = DTLTYPE.POINZ_TYPE;
                    POINZDetail.ItemName = PoinzCode.QRCode;

                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(POINZDetail.DtlType);
                    FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                    if (PostPrintItem != null) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(POINZDetail, PrinterTypeData.PrinterType), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(RctMesg.CreatePointRctMessageData(PrinterID, SysMsg.GetPGMText(SysMsg.PGM_RCT_POINTS_TEXT), PrinterTypeData.PrinterType, PoinzQty));
                    }
                }
            }

            // Only cancel jobs send the LoxBox bill request, here with first argument 3; the
            // result is handled the same way as in the guest job.
            if (DevDefine.UseLoxBoxSpec && IsCancel && GeneralSysPGM.getInstance().IsLoxBoxConnected() && GeneralSysPGM.getInstance().IsAustrianLoxBox()) {
                LoxBox.getInstance().AustrianBillRequest(3, Index);
                if (LoxBox.getInstance().LastErrorNo == 0){
                    int QRCodeError = LoxBox.getInstance().AskForAustrianQRCode();
                    int BufNumber = LoxBox.getInstance().NumOfBuffer;
                    LogCat.Log("OEV", "BufNumber = " + BufNumber + " SeqNo = " + Index.SeqNo.toFormatedString(6));
                    if (QRCodeError > 0 || LoxBox.getInstance().BitMapCreateErr > 0) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION) + " " + SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION + 1)), false, Index.IsTrainingClerk));
                    }
                    if (LoxBox.getInstance().BitMapCreateErr == 0) {
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintSignedQRCode(BufNumber), false, Index.IsTrainingClerk));
                    }
                }else{
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION) + " " + SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_MALFUNCTION + 1)), false, Index.IsTrainingClerk));
                }
            }

            // Only finalised receipts get the TSE QR code, with the same record choice as the
            // guest job: 3, or 2 when PrintSignatureAsQRCode is on.
            if (GeneralSysPGM.getInstance().IsTSEConnected() && IsFinalzed) {
                LogCat.LogInfo("StartPostPrintJob " + Index.CheckID);
                int SerialNoRec = 3;

                if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
                    SerialNoRec = 2;
                }

                TSE_QRCodeDB TSEDB = new TSE_QRCodeDB();
                TSE_QRCodeDB.SignaturData SerialData = TSEDB.GetTSEDataRec(SerialNoRec);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur), false, Index.IsTrainingClerk));
            }

            // CheckSTS 1 with payment info enabled adds the balanced-string line just before the
            // trailing EANCODE line.
            if ((Index.CheckSTS ==1) && GeneralSysPGM.getInstance().IsPaymentInfoOnRct()){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetBalancedString(), true, true, 0, false), false, Index.IsTrainingClerk));
            }

            if (EANDetail != null){
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
                FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (PostPrintItem != null) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(EANDetail, PrinterTypeData.PrinterType), false, Index.IsTrainingClerk));
                }

            }


            PrintBuffer PrintBuffer = new PrintBuffer();
            PrintBuffer.PutDetailData(PrintDetail);
            // Queued to the same printer that was looked up at the start, chosen again by
            // IsComplete.
            if (IsComplete) {
                PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
            }else {
                PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.POSTPRINTER), false, 0, false, null);
            }

        }
    }
}
