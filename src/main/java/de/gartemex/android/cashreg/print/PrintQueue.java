/*
 * Keeps a fixed table of 300 print-job slots and runs a background thread that dispatches each
 * waiting slot to a printer driver chosen by the printer's configured connection and type. A
 * caller reserves a slot number with GetNextJobNo and then fills that slot through one of the Add
 * methods. Every 300 ms the polling thread started by StartPrintQueue looks up each idle slot's
 * printer by name. It then either sends the job to a print server or starts a local driver,
 * marking the slot busy and holding one busy flag per connection class. Results arrive at the
 * PrintQueueResult handler, keyed by slot index in msg.what and error code in arg1. The handler
 * releases the flags, notifies the caller, and on failure reroutes the job to a backup printer or
 * parks it in LostTypeID. The constructor must run before any slot is touched, because it fills
 * both arrays.
 */
package de.gartemex.android.cashreg.print;

import android.os.Handler;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetPrint;
import de.gartemex.android.cashreg.NetCheckTrack.PrintContainer;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.device.Sampos.InternalSamposPrinter;
import de.gartemex.android.cashreg.device.Service.InternalDevicePrinter;
import de.gartemex.android.cashreg.device.Sumni.InternalSumniPrinter;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.PrintErrorTbl;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrintQueue {
    /**
     * Driver instances shared by every job; most other drivers are created fresh for each
     * dispatch.
     */
    static PartnerTech PartnerTech = new PartnerTech();
    static EPSONPrinter EPSONPrinter = new EPSONPrinter();
    /**
     * Receives job results with msg.what = slot index, arg1 = error code (0 = success) and arg2
     * passed through; the no-argument Handler binds to the Looper of the thread that loads this
     * class.
     */
    public static Handler PrintQueueResult = new _PrintQueueResult();
    public static final int NODATAEXIST = -1;
    public static final int SUCCESS = 0;
    public static final int NOPRINTER = 1;
    /**
     * Slot 0 is never handed out or accepted, so usable slots are 1..299.
     */
    private static final int MAXPRINTQUEUE = 300;
    /**
     * Values stored in PrintType.IsBusy; BUSY stops the polling thread from dispatching the slot
     * again until the result handler clears it.
     */
    public static final int NONEBUSY = 0;
    public static final int BUSY = 1;

    /**
     * Last slot number handed out; GetNextJobNo advances it before returning, so the first job
     * gets slot 1.
     */
    private static int WritePtr = 0;

    /**
     * Each flag allows only one job at a time on its connection class; the polling thread sets it
     * and the result handler clears it. Network and USB printers share NetworkBusy.
     */
    private static boolean SeriellBusy = false;
    private static boolean NetworkBusy = false;
    private static boolean InternalBusy = false;
    /**
     * Set while GetNextJobNo advances the pointer; other callers poll it in 100 ms sleeps.
     */
    private static boolean NextJobIsBusy = false;

    /**
     * Loop condition of the polling thread; StopThread clears it.
     */
    private static boolean PrintQueueRun = true;

    /**
     * Active jobs indexed by slot number; a non-zero PrintID marks the slot as occupied.
     */
    public static PrintType[] TypeID = new PrintType[MAXPRINTQUEUE];

    /**
     * Jobs that failed with no backup printer, indexed by their PrintID rather than by the slot
     * they ran in.
     */
    public static PrintType[] LostTypeID = new PrintType[MAXPRINTQUEUE];

    /**
     * Replaces every slot in both static arrays with a fresh PrintType, so constructing again
     * discards all queued and lost jobs.
     */
    public PrintQueue() {
        WritePtr = 0;
        for (int loop = 0; loop < MAXPRINTQUEUE; loop++) {
            TypeID[loop] = new PrintType();
            LostTypeID[loop] = new PrintType();
        }
    }

    /**
     * One queue slot. PrintID is the key of the buffered print data handed to drivers, and IsBusy,
     * Connection and the flags drive the dispatch and result logic.
     */
    public static final class PrintType {
        public volatile int PrintID;
        public int ErrorID;
        public int IsBusy;
        public String Connection = "";
        public String PrinterName = "";
        public boolean DoPrintConfirm = false;
        public int JobNo;
        public boolean IsPartPrint = false;
        /**
         * The constructor's Init call resets this to null, so a fresh slot has no response handler
         * until an Add method sets one.
         */
        public Handler ResponceHandler = new Handler();
        public boolean IsFromExternal = false; // job was added by an external device

        public PrintType() {
            super();
            Init();
        }

        /**
         * Returns the slot to the free state; PrintID = 0 is what the polling thread and
         * GetNextLostJob test for emptiness.
         */
        public void Init() {
            PrintID = 0;
            ErrorID = 0;
            IsBusy = 0;
            Connection = "";
            PrinterName = "";
            DoPrintConfirm = false;
            JobNo = 0;
            IsPartPrint = false;
            ResponceHandler = null;
            IsFromExternal = false;
        }
    }

    /**
     * Scans from index 0 upward and returns the first lost job with a non-zero PrintID, or null
     * when none is parked.
     */
    public static PrintType GetNextLostJob() {
        for (int loop = 0; loop < MAXPRINTQUEUE; loop++) {
            if (LostTypeID[loop].PrintID != 0)
                return LostTypeID[loop];
        }
        return null;
    }

    /**
     * The argument is used directly as the array index (a job's PrintID), so it must lie in 0..299
     * or the access throws.
     */
    public static PrintType GetCurLostJob(int LostJobID) {
        return LostTypeID[LostJobID];
    }

    /**
     * Frees the lost entry stored under this PrintID.
     */
    public static void ClearLostJob(int PrintID) {
        LostTypeID[PrintID].Init();
        if (RegTable.getInstance().GetLastRegTbl() == 604) { // if report is open, could be journal print!
            JMemoReport.BreakJournalPrint();
            JMemoReport.PrintJMemResult.sendEmptyMessage(0);
        }
    }

    /**
     * Reserves the next slot number in ring order and deletes any print data buffered under that
     * number. For example, WritePtr 299 yields 1, and WritePtr 5 yields 6.
     */
    public static int GetNextJobNo() {
        PrintBuffer PrintBuffer1 = new PrintBuffer();

        // Waits while another caller is between setting and clearing the flag below.
        while (NextJobIsBusy) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        NextJobIsBusy = true;
        WritePtr = IncPointer(WritePtr);
        PrintBuffer1.DeletePrintData(WritePtr);
        NextJobIsBusy = false;
        return WritePtr;
    }

    /**
     * Registers a job in slot IdNo with PrintID equal to the slot. An IdNo outside 1..299 is
     * ignored silently, but the cloud step below still runs. MainPrinter must not be null because
     * it is trimmed.
     */
    public static void AddJob(int IdNo, String MainPrinter, boolean DoPrintConfirm, int JobNo,
                              boolean IsPartPrint, Handler Responce) {
        if ((IdNo > 0) && (IdNo < MAXPRINTQUEUE)) {
            TypeID[IdNo].ErrorID = 0;
            TypeID[IdNo].IsBusy = 0;
            TypeID[IdNo].PrinterName = MainPrinter.trim();
            TypeID[IdNo].DoPrintConfirm = DoPrintConfirm;
            TypeID[IdNo].JobNo = JobNo;
            TypeID[IdNo].IsPartPrint = IsPartPrint;
            TypeID[IdNo].ResponceHandler = Responce;
            // PrintID is written last. The polling thread reads this volatile field first, so a
            // thread that sees it non-zero also sees the fields assigned above it.
            TypeID[IdNo].PrintID = IdNo;
        }
        // For a cloud connection value above 0 other than 4, jobs aimed at the report printer save
        // cloud data under a copy of the current register index with its sequence number
        // incremented; the current index itself is left unchanged.
        if ((GeneralSysPGM.getInstance().GetCloudConnection() > 0) &&
                (GeneralSysPGM.getInstance().GetCloudConnection() != 4) &&
                (MainPrinter.compareTo(MainActivity.getMainContext().getString(R.string.REPORTPRINTER)) == 0)) {
            EIndexReg myIndex = new EIndexReg();
            myIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());
            myIndex.SeqNo.Inc();
            new JMemCopy().SaveCloudData(myIndex);
        }
    }

    /**
     * Same registration as AddJob, but it marks the job as external and performs no cloud save.
     */
    public static void AddExternalJob(int IdNo, String MainPrinter, boolean DoPrintConfirm, int JobNo,
                                      boolean IsPartPrint, Handler Responce) {
        if ((IdNo > 0) && (IdNo < MAXPRINTQUEUE)) {
            TypeID[IdNo].ErrorID = 0;
            TypeID[IdNo].IsBusy = 0;
            TypeID[IdNo].PrinterName = MainPrinter.trim();
            TypeID[IdNo].DoPrintConfirm = DoPrintConfirm;
            TypeID[IdNo].JobNo = JobNo;
            TypeID[IdNo].IsPartPrint = IsPartPrint;
            TypeID[IdNo].ResponceHandler = Responce;
            TypeID[IdNo].IsFromExternal = true;
            TypeID[IdNo].PrintID = IdNo;
        }
    }

    /**
     * Lets the slot (IdNo) and the print-data key (PrintID) differ. The result handler uses this
     * to run the original job's data on a backup printer from a new slot.
     */
    public static void AddNewJob(int IdNo, int PrintID, String MainPrinter, boolean DoPrintConfirm, int JobNo,
                                 boolean IsPartPrint, Handler Responce, boolean IsFromExt) {
        if ((IdNo > 0) && (IdNo < MAXPRINTQUEUE)) {
            TypeID[IdNo].ErrorID = 0;
            TypeID[IdNo].IsBusy = 0;
            TypeID[IdNo].PrinterName = MainPrinter.trim();
            TypeID[IdNo].DoPrintConfirm = DoPrintConfirm;
            TypeID[IdNo].JobNo = JobNo;
            TypeID[IdNo].IsPartPrint = IsPartPrint;
            TypeID[IdNo].ResponceHandler = Responce;
            TypeID[IdNo].IsFromExternal = IsFromExt;
            TypeID[IdNo].PrintID = PrintID;
        }
    }

    /**
     * Parks a failed job under its PrintID; a later lost job with the same PrintID overwrites the
     * entry.
     */
    public static void AddLostJob(int PrintID, String MainPrinter, boolean DoPrintConfirm, int JobNo,
                                  boolean IsPartPrint, Handler Responce, boolean IsFromExt) {
        if ((PrintID > 0) && (PrintID < MAXPRINTQUEUE)) {
            LostTypeID[PrintID].PrintID = PrintID;
            LostTypeID[PrintID].ErrorID = 0;
            LostTypeID[PrintID].IsBusy = 0;
            LostTypeID[PrintID].PrinterName = MainPrinter.trim();
            LostTypeID[PrintID].DoPrintConfirm = DoPrintConfirm;
            LostTypeID[PrintID].JobNo = JobNo;
            LostTypeID[PrintID].IsPartPrint = IsPartPrint;
            LostTypeID[PrintID].ResponceHandler = Responce;
            LostTypeID[PrintID].IsFromExternal = IsFromExt;
        }
    }

    /**
     * Reports only the three connection flags, so jobs waiting in slots without a dispatched
     * driver count as not pending.
     */
    public static boolean IsPrintJobPending() {
        if (InternalBusy)
            return true;
        if (NetworkBusy)
            return true;
        return SeriellBusy;
    }

    /**
     * Posts the real start to a Handler on the caller's Looper, so the thread starts only when
     * that Looper processes the message.
     */
    public void StartPrintQueue() {
        Handler ThreadHandler = new Handler();
        ThreadHandler.post(this::_StartPrintQueue);
    }

    /**
     * Sets the run flag and launches the polling thread; each call starts another thread scanning
     * the same slots.
     */
    public void _StartPrintQueue() {
        PrintQueueRun = true;

        new Thread(new Runnable() {

            // One connection-table accessor created per polling thread and reused for every
            // print-server lookup.
            ConnectionTblDB ConnectTbl = new ConnectionTblDB();

            @Override
            public void run() {
                while (PrintQueueRun) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Starts at 1 because slot 0 is never assigned.
                    for (int loop = 1; loop < MAXPRINTQUEUE; loop++) {
                        if (TypeID[loop].PrintID != 0) {
                            // Busy slots are skipped until the result handler frees them or resets
                            // IsBusy.
                            if (TypeID[loop].IsBusy == 0) {
                                PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
                                PrinterDB CurPrinter = new PrinterDB();
                                // The printer is looked up by the name stored in the slot; DBRecNo
                                // 0 means no such printer, and such a job is dropped at the final
                                // else without notifying the caller.
                                PrinterTypeData = CurPrinter.GetPrinterByName(TypeID[loop].PrinterName, PrinterTypeData);
                                if (PrinterTypeData.DBRecNo != 0) {
                                    LogCat.LogTracking("PrintServer " + TypeID[loop].PrintID + " "
                                            + PrinterTypeData.PrinterName + " "
                                            + PrinterTypeData.PrintServer + " "
                                            + PrinterTypeData.Connection.trim() + " "
                                            + PrinterTypeData.PrinterType.trim());
                                    // A printer with a print server set is sent over the network
                                    // to that server instead of a local driver, unless
                                    // IsAustrianLoxBox is true.
                                    if ((!PrinterTypeData.PrintServer.trim().isEmpty()) &&
                                            (!GeneralSysPGM.getInstance().IsAustrianLoxBox())) {
                                        ConnectionTblDB.ConnectData Data = ConnectTbl.GetConnectDataByECRName(PrinterTypeData.PrintServer);
                                        // Only connection records with DBRecNo above 1 are used.
                                        // Otherwise the job falls through to local dispatch by
                                        // connection type below.
                                        if (Data.DBRecNo > 1) {
                                            PrintContainer PrinterData = new PrintContainer();
                                            PrinterData.IPAdress = Data.IPAdress;
                                            // The container carries a copy of the slot and all
                                            // buffered lines for this PrintID and printer name.
                                            PrinterData.ServerType.Copy(TypeID[loop]);
                                            PrinterData.CopyPrintData(new PrintBuffer().GetAllServerPrintData(TypeID[loop].PrintID,
                                                    PrinterTypeData.PrinterName));
                                            // Marked busy before the synchronous send so that a
                                            // pending result message cannot cause a second
                                            // dispatch. No connection flag is set and Connection
                                            // stays as registered, so the handler releases no flag
                                            // for this job.
                                            TypeID[loop].IsBusy = BUSY;
                                            int ErrNo = new DoNetPrint().SendPrintData(PrinterData);
                                            // Any send error is reported as error code 513 in
                                            // arg1, which drives the handler's backup or lost-job
                                            // path.
                                            if (ErrNo != 0) {
                                                LogCat.LogTracking("PrintServer Error " + ErrNo);
                                                PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(loop, 513, 0));
                                            } else {
                                                // A successful job is reported only when
                                                // confirmation was requested; otherwise the slot is
                                                // freed immediately.
                                                if (TypeID[loop].DoPrintConfirm)
                                                    PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(loop, 0, 0));
                                                else
                                                    TypeID[loop].Init();
                                            }
                                            // Skips the local-connection dispatch below for this
                                            // slot.
                                            continue;
                                        }
                                    }
                                    if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) {
                                        // Only one internal job runs at a time; a slot that finds
                                        // the flag set stays idle and is retried on the next 300
                                        // ms scan.
                                        if ((!InternalBusy) && (TypeID[loop].IsBusy != BUSY)) {
                                            InternalBusy = true;
                                            TypeID[loop].IsBusy = BUSY;
                                            TypeID[loop].Connection = PrinterTypeData.Connection.trim();
                                            // Explicit printer types (Epson, Star, Bixolon) are
                                            // matched before the hardware checks, so a configured
                                            // type wins over the detected device. The last branch
                                            // falls back to the generic internal driver.
                                            if ((PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P60))) ||
                                                    (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_P80)))) {
                                                EPSONPrinter.StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                        TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, false,
                                                        PrinterTypeData.PrinterName);
                                            } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SM_S230I))) {
                                                new STARPrinter().StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                        TypeID[loop].IsPartPrint, PrinterTypeData.PrinterName.trim(), false);
                                            } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SPP_R200))) {
                                                new BIXOLONPrinter().StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                        TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, true,
                                                        PrinterTypeData.PrinterName);
                                            } else if (ModelSupport.getInstance().IsPaxHardware()) {
                                                new GenerateBitMap().StartPrint(TypeID[loop].PrintID, loop, TypeID[loop].IsPartPrint);
                                            } else if (ModelSupport.getInstance().IsP2LiteHardware()) {
                                                new InternalSamposPrinter().StartPrint(TypeID[loop].PrintID, loop, TypeID[loop].IsPartPrint);
                                            } else if (ModelSupport.getInstance().IsSumniInternalPrinterHardware()) {
                                                new InternalSumniPrinter().StartPrint(TypeID[loop].PrintID, loop, TypeID[loop].IsPartPrint);
                                            } else if (ModelSupport.getInstance().HasExternalDriverHardware()) {
                                                new InternalDevicePrinter().StartPrint(TypeID[loop].PrintID, loop, TypeID[loop].IsPartPrint);
                                            } else {
                                                Internal Internal = new Internal();
                                                Internal.StartPrint(TypeID[loop].PrintID, loop, TypeID[loop].IsPartPrint);
                                            }
                                        }
                                    } else if ((PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK))) ||
                                            (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB)))) {
                                        // Network and USB jobs share this flag, so a USB job waits
                                        // while a network job is running and vice versa. If the
                                        // flag is set the slot stays idle until a later scan.
                                        if (!NetworkBusy) {
                                            NetworkBusy = true;
                                            TypeID[loop].IsBusy = BUSY;
                                            TypeID[loop].Connection = PrinterTypeData.Connection.trim();
                                            // In each branch that distinguishes USB from network,
                                            // USB passes USBPath with false and network passes
                                            // IPAdress with true.
                                            if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_U220))) {
                                                if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))) {
                                                    EPSONPrinter.StartTMU220Print(TypeID[loop].PrintID, loop, PrinterTypeData.USBPath.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, false,
                                                            PrinterTypeData.PrinterName);
                                                } else {
                                                    EPSONPrinter.StartTMU220Print(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, true,
                                                            PrinterTypeData.PrinterName);
                                                }
                                            } else if ((PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88))) ||
                                                    (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_H6000)))) {
                                                if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))) {
                                                    EPSONPrinter.StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.USBPath.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, false,
                                                            PrinterTypeData.PrinterName);
                                                } else
                                                    EPSONPrinter.StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, true,
                                                            PrinterTypeData.PrinterName);
                                            } else if ((PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600))) ||
                                                    (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100))) ||
                                                    (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880)))) {
                                                if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))) {
                                                    PartnerTech.StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.USBPath.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, false,
                                                            PrinterTypeData.PrinterName);

                                                } else
                                                    PartnerTech.StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, true,
                                                            PrinterTypeData.PrinterName);
                                            } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20))) {
                                                // This type always uses USBPath and false, whatever
                                                // its connection.
                                                new DravalorPrinter().StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.USBPath.trim(),
                                                        TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, false,
                                                        PrinterTypeData.PrinterName);
                                            } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS))) {
                                                if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))) {
                                                    new BIXOLONPrinter().StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.USBPath.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, false,
                                                            PrinterTypeData.PrinterName);
                                                } else
                                                    new BIXOLONPrinter().StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                            TypeID[loop].IsPartPrint, PrinterTypeData.PrinterType, true,
                                                            PrinterTypeData.PrinterName);
                                            } else
                                                new VRNetworkPrinter().StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.IPAdress.trim(),
                                                        TypeID[loop].IsPartPrint);
                                        }
                                    } else if (PrinterTypeData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL))) {
                                        // The port string maps to COM number 1, 2 or 3 for the
                                        // speed lookup. A port matching none of them gives 0, but
                                        // the raw port string is still passed to the driver.
                                        if (!SeriellBusy) {
                                            SeriellBusy = true;
                                            int ComPortNo = 0;
                                            VRSeriellPrinter Seriell = new VRSeriellPrinter();
                                            if (PrinterTypeData.Port.trim().equals(MainActivity.getMainContext().getString(R.string.PGM_PORT_1)))
                                                ComPortNo = 1;
                                            if (PrinterTypeData.Port.trim().equals(MainActivity.getMainContext().getString(R.string.PGM_PORT_2)))
                                                ComPortNo = 2;
                                            if (PrinterTypeData.Port.trim().equals(MainActivity.getMainContext().getString(R.string.PGM_PORT_3)))
                                                ComPortNo = 3;
                                            TypeID[loop].IsBusy = BUSY;
                                            TypeID[loop].Connection = PrinterTypeData.Connection.trim();
                                            Seriell.StartPrint(TypeID[loop].PrintID, loop, PrinterTypeData.Port.trim(),
                                                    new IOParameterDB().GetSpeedFromIO(ComPortNo),
                                                    TypeID[loop].IsPartPrint);
                                        }
                                    } else {
                                        // For a connection type that matches none of the above,
                                        // the job counts as finished without printing. A confirmed
                                        // job also clears the guide message and reports success to
                                        // the handler.
                                        if (TypeID[loop].DoPrintConfirm) {
                                            MainActivity.ClearMSGGuide.sendEmptyMessage(0);
                                            PrintQueueResult.sendMessage(PrintQueueResult.obtainMessage(loop, 0, 0));
                                        } else
                                            TypeID[loop].Init();
                                    }
                                } else
                                    TypeID[loop].Init();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The thread checks the flag only at the top of its loop, so it exits after finishing the
     * current sleep and scan.
     */
    public void StopThread() {
        PrintQueueRun = false;
    }

    /**
     * On a background thread, builds a list with one printer per physical target, sets up the
     * progress bar with the count and text, and steps it once per printer. It sends the graphic
     * logo to internal, serial, and network printers other than TM_T88, then sends 0 to end the
     * progress display.
     */
    public void LoadGraphicLogo() {
        new Thread(() -> {
            List<PrinterDB.PrinterData> GraphicPrinter = new ArrayList<>();
            PrinterDB CurPrinter = new PrinterDB();
            List<PrinterDB.PrinterData> AllPrinter = CurPrinter.GetAllPrinter();
            for (PrinterDB.PrinterData Printer : AllPrinter) {
                // The list is built before any sending, so two printers at the same IP receive the
                // logo only once.
                if (IsNotInList(Printer.Connection.trim(), Printer.Port.trim(), Printer.IPAdress.trim(), GraphicPrinter)) {
                    GraphicPrinter.add(Printer);
                }
            }
            if (GraphicPrinter.size() > 0) {
                MainActivity.MainProgressBarUpdate.sendMessage(MainActivity.MainProgressBarUpdate.obtainMessage(GraphicPrinter.size(),
                        "Send Graphic Logo to Printer"));
                for (PrinterDB.PrinterData printerData : GraphicPrinter) {
                    MainActivity.MainProgressBarUpdate.sendEmptyMessage(1);
                    if (printerData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) {
                        Internal InternPrinter = new Internal();
                        InternPrinter.LoadGraphicLogo();
                    }
                    if (printerData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL))) {
                        // Same port-to-COM mapping as in the dispatch loop; 0 if the port matches
                        // none of the three.
                        int ComPortNo = 0;
                        VRSeriellPrinter SerPrinter = new VRSeriellPrinter();
                        if (printerData.Port.trim().equals(MainActivity.getMainContext().getString(R.string.PGM_PORT_1)))
                            ComPortNo = 1;
                        if (printerData.Port.trim().equals(MainActivity.getMainContext().getString(R.string.PGM_PORT_2)))
                            ComPortNo = 2;
                        if (printerData.Port.trim().equals(MainActivity.getMainContext().getString(R.string.PGM_PORT_3)))
                            ComPortNo = 3;
                        SerPrinter.LoadGraphicLogo(printerData.Port,
                                new IOParameterDB().GetSpeedFromIO(ComPortNo));

                    }
                    if ((printerData.Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK)))
                            && (!printerData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88)))) {
                        VRNetworkPrinter NetPrinter = new VRNetworkPrinter();
                        NetPrinter.LoadGraphicLogo(printerData.IPAdress);
                    }
                }
                MainActivity.MainProgressBarUpdate.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Returns false when a printer already in the list has the same target for the candidate's
     * connection type. That target is the connection for internal, the port for serial, the IP for
     * network, and a listed USBPath equal to the third argument for USB. A listed printer's own
     * connection type is not compared, so a serial candidate matches any listed printer with the
     * same port.
     */
    private boolean IsNotInList(String Connection, String Port, String IPAdress, List<PrinterDB.PrinterData> GraphPrinter) {
        for (PrinterDB.PrinterData Printer : GraphPrinter) {
            if ((Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) &&
                    (Printer.Connection.trim().equals(Connection)))
                return false;
            else if ((Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL))) &&
                    (Printer.Port.trim().equals(Port)))
                return false;
            else if ((Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK))) &&
                    (Printer.IPAdress.trim().equals(IPAdress)))
                return false;
            else if ((Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))) &&
                    (Printer.USBPath.trim().equals(IPAdress)))
                return false;
        }
        return true;
    }

    /**
     * Advances a slot number and wraps past 299 back to 1, never 0.
     */
    private static int IncPointer(int Pointer) {
        if (++Pointer >= MAXPRINTQUEUE)
            Pointer = 1;
        return Pointer;
    }

    /**
     * Runs on the Looper the handler was bound to, so slot changes made here interleave with the
     * polling thread only through the shared static fields.
     */
    private static class _PrintQueueResult extends Handler {
        @Override
        public void handleMessage(Message msg) {
            boolean DoClearJob = true;

            LogCat.LogDebug("PrintServerResult " + TypeID[msg.what].JobNo + " "
                    + TypeID[msg.what].PrinterName + " "
                    + TypeID[msg.what].PrintID + " "
                    + msg.what + " " + msg.arg1 + " " + msg.arg2);
            if (msg.what < MAXPRINTQUEUE) {
                // On success, a confirming caller receives what = 0, arg1 = JobNo and arg2 passed
                // through. The connection flag is then released according to the Connection the
                // dispatch loop recorded in the slot, and the slot is freed.
                if (msg.arg1 == 0) {
                    if ((TypeID[msg.what].DoPrintConfirm) && (TypeID[msg.what].ResponceHandler != null))
                        TypeID[msg.what].ResponceHandler.sendMessage(PrintQueueResult.obtainMessage(msg.arg1,
                                TypeID[msg.what].JobNo, msg.arg2));
                    if (TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))) {
                        InternalBusy = false;
                    } else if ((TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK))) ||
                            (TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))))
                        NetworkBusy = false;
                    else if (TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL)))
                        SeriellBusy = false;
                    TypeID[msg.what].Init();
                } else {
                    // On failure, the printer is looked up again by name to find its configured
                    // backup printer.
                    PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
                    PrinterDB CurPrinter = new PrinterDB();
                    PrinterTypeData = CurPrinter.GetPrinterByName(TypeID[msg.what].PrinterName, PrinterTypeData);
                    if (PrinterTypeData.BackupPrinter.trim().length() > 0) { // do backup
                        // While an error dialog awaits a response, the same result is re-posted
                        // every 3 s and the slot is kept. The slot stays BUSY and is not
                        // redispatched, but the connection flag below is still released so other
                        // jobs can proceed.
                        if (!(MainActivity.ErrorGuide.IsResponceError)) {
                            // Confirmed jobs are not rerouted; the error goes to the report result
                            // handler with what = error code, arg1 = JobNo and arg2 = error code.
                            if (TypeID[msg.what].DoPrintConfirm) {
                                msg.arg2 = msg.arg1;
                                ReportMode.PrintReportResult.sendMessage(PrintQueueResult.obtainMessage(msg.arg1,
                                        TypeID[msg.what].JobNo, msg.arg1, null));
                            } else { // show an error unless the printer program suppresses backup messages
                                // Unless the printer's order program suppresses backup error
                                // messages, a printer error is raised. The job is then requeued in
                                // a new slot on the backup printer with the original PrintID, so
                                // it uses the same print data.
                                AddOrderPGM PrinterPGM = new AddOrderPGM();
                                PrinterPGM.ReadPGM(PrinterTypeData.OrderPGM);
                                if (!PrinterPGM.IsBackupErrorMsg()) {
                                    ErrorNo.getInstance().SetError(ErrorNo.ERR_PRINTER);
                                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_PRINTER, PrinterTypeData.PrinterName);
                                }
                                AddNewJob(GetNextJobNo(), TypeID[msg.what].PrintID, PrinterTypeData.BackupPrinter.trim(),
                                        TypeID[msg.what].DoPrintConfirm,
                                        TypeID[msg.what].JobNo, TypeID[msg.what].IsPartPrint, TypeID[msg.what].ResponceHandler,
                                        TypeID[msg.what].IsFromExternal);
                            }
                        } else { // wait to continue
                            PrintQueueResult.sendMessageDelayed(PrintQueueResult.obtainMessage(msg.what, msg.arg1, 0), 3000);
                            DoClearJob = false;
                        }
                    } else {
                        // Without a backup, the job is parked among the lost jobs. Unless register
                        // table 600 is current, the error is saved as ERR_PRINTSERVER when that
                        // was the result code, and as ERR_BACKUP for any other error.
                        AddLostJob(TypeID[msg.what].PrintID, PrinterTypeData.PrinterName.trim(),
                                TypeID[msg.what].DoPrintConfirm,
                                TypeID[msg.what].JobNo, TypeID[msg.what].IsPartPrint, TypeID[msg.what].ResponceHandler,
                                TypeID[msg.what].IsFromExternal);
                        if (RegTable.getInstance().GetCurrentRegTbl() != 600) {
                            int ErrorID = 0;
                            if (msg.arg1 == ErrorNo.ERR_PRINTSERVER)
                                ErrorID = ErrorNo.ERR_PRINTSERVER;
                            else
                                ErrorID = ErrorNo.ERR_BACKUP;
                            PrintErrorTbl PrintErrorTbl = new PrintErrorTbl();
                            PrintErrorTbl.SaveCurTable(TypeID[msg.what].PrintID, ErrorID);
                        }
                    }
                    // Releases the connection flag on every failure path, including the
                    // delayed-retry case.
                    if (TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL)))
                        InternalBusy = false;
                    if ((TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.NETWORK))) ||
                            (TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.USB))))
                        NetworkBusy = false;
                    if (TypeID[msg.what].Connection.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL)))
                        SeriellBusy = false;
                    // The slot stays occupied only while the delayed retry is pending; the backup
                    // and lost-job paths free it because the job now lives elsewhere.
                    if (DoClearJob)
                        TypeID[msg.what].Init();
                }
            }
        }
    }

    /**
     * Serializable pair of a printer name and an error number. The fixed serialVersionUID keeps
     * serialized instances readable while the fields stay the same.
     */
    public static class ErrorSendData implements Serializable {

        private static final long serialVersionUID = 1L;
        public String PrinterName = "";
        public int ErrorNo = 0;
    }
}
