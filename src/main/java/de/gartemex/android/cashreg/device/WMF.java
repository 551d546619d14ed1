/*
 * Links the register to a drink dispenser over a serial port. Callers build short command frames
 * of ASCII digits and append them to a shared queue. One background thread, started after the port
 * opens, sends the head frame (or a one-byte poll when the queue is empty) and reads the reply.
 * Positive replies remove the head frame; negative ones make it retry and drop the frame after a
 * configured number of failures. Any other reply is a dispenser request naming a clerk, item and
 * check, which CheckRequestData books into that open check before answering. StartConnection must
 * run first, because the frame builders only queue and nothing reaches the device until the thread
 * runs.
 */
package de.gartemex.android.cashreg.device;

import android.os.Handler;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SetMenuDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.Define;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.sepcheck.SepFinalize;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class WMF {
    /**
     * Created lazily by getInstance. The constructor is also public, so only callers that go
     * through getInstance share this one queue and port.
     */
    private static WMF StatusInstance = null;
    /**
     * Price-shift level used for the item lookup in CheckRequestData. It is static and is written
     * both there and in IsCheckInRange, so the last writer before the lookup decides the level.
     */
    private static int PrcSftLevel = 0;
    /**
     * Written into the Error field when the queue is empty. If no poll is sent in that cycle, this
     * nonzero value makes the loop skip reading a reply.
     */
    private final int NOTHING_SEND = 999;
    /**
     * Command bytes that open outgoing frames. Every queued frame starts with one of these,
     * followed by ASCII digits and a checksum. RequestData on its own, as a single byte, is the
     * idle poll.
     */
    private final byte RequestData = 0x45;
    private final byte EnableClerk = 0x41;
    private final byte DisableClerk = 0x42;
    private final byte ClearAllCredit = 0x43;
    private final byte EnableCredit = 0x4b;
    private final byte CancelCredit = 0x53;
    private final byte EnableClerkCredit = 0x51;
    private final byte CancelClerkCredit = 0x71;
    private final byte TableAssignment = 0x40;
    /**
     * Reply codes. The three NG codes make the poll thread retry the head frame, and Record_OK
     * removes it. CheckRequestData also answers the dispenser with Record_OK or Record_NG.
     */
    private final byte Cancel_NG = 0x54;
    private final byte Record_NG = 0x46;
    private final byte Void_NG = 0x66;
    private final byte Record_OK = 0x52;

    private SeriellPort ComPort = new SeriellPort();
    /**
     * Starts true, but StartConnection clears it. The poll thread runs only while it is true, and
     * it exits within one wait cycle after CloseConnection clears it.
     */
    public boolean IsConnected = true;

    /**
     * Outgoing frames in send order. Callers on any thread append to it. Only the poll thread
     * reads index 0 and removes it. A frame stays at the head until it is acknowledged or dropped
     * after repeated failures.
     */
    List<WMFBuffer> WMFRequest = Collections.synchronizedList(new ArrayList<WMFBuffer>());

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WMF getInstance() {
        if (StatusInstance == null) {
            StatusInstance = new WMF();
        }
        return StatusInstance;
    }

    public WMF() {
    }

    /**
     * Looks up the port settings configured for the dispenser device and opens the port; a port
     * number of 0 or less means none is configured, and nothing opens. The poll thread starts five
     * seconds later through a Handler bound to the calling thread's Looper, so this must be called
     * from a thread that has one. The returned value is IsConnected at return time, before that
     * delayed start has run.
     */
    public boolean StartConnection() {
        IOParameterDB Param = new IOParameterDB();
        IOParameterDB.SerielValues ComValues = Param.GetComPortByDevice(MainActivity.getMainContext().getString(R.string.init_wmf));
        IsConnected = false;
        if (ComValues.ComPortNo > 0) {
            if (ComPort.OpenComport(ComValues)) {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        IsConnected = true;
                        StartWMFThread();
                    }
                };
                handler.postDelayed(r, 5000);
            }
        }
        return IsConnected;
    }

    /**
     * Clearing IsConnected also stops the poll thread, which checks the flag in its loop condition
     * and during every 200 ms wait.
     */
    public void CloseConnection() {
        ComPort.CloseComPort();
        IsConnected = false;
    }

    /**
     * Single send-and-receive loop for the port. Each cycle either polls (empty queue) or sends
     * the head frame, then reads a reply, acts on it and idles for up to 600 ms. FailureCt counts
     * NG replies to a queued frame. ReqFailCt counts empty or failed reads and is reset whenever a
     * non-empty reply arrives.
     */
    private void StartWMFThread() {
        IsConnected = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SeriellPort.SerialData WMFData = new SeriellPort.SerialData();
                int FailureCt = 0;
                // With the debit system on, the idle poll is sent every cycle. Otherwise it is
                // sent only once, on the first empty-queue cycle, and later idle cycles send
                // nothing.
                boolean UseDebit = GeneralSysPGM.getInstance().UseDebitSystem();
                boolean IsRequest = true;
                boolean IsFirst = true;
                int MaxFailureCt = GeneralSysPGM.getInstance().GetWMFBreakTimes();
                int ReqFailCt = 0;

                // A configured break count of 0 falls back to 6. With 6, a frame is dropped on the
                // 6th NG reply (>=) but only after the 7th failed read (>).
                if (MaxFailureCt == 0) {
                    MaxFailureCt = 6;
                }
                while (IsConnected) {
                    if (WMFRequest.isEmpty()) {
                        WMFData.Error = NOTHING_SEND;
                        if ((UseDebit == true) || (IsFirst == true)) {
                            WMFData.Length = 1;
                            WMFData.Buffer[0] = RequestData;
                            ComPort.SendBytes(WMFData);
                            IsFirst = false;
                        }
                        IsRequest = true;
                    } else {
                        // The head frame is copied, not removed. It is removed only on Record_OK
                        // or after the failure limits below, so an unanswered frame is sent again
                        // on the next cycle.
                        WMFBuffer Send = WMFRequest.get(0);
                        WMFData.Length = Send.Len;
                        System.arraycopy(Send.Buffer, 0, WMFData.Buffer, 0, Send.Len);
                        ComPort.SendBytes(WMFData);
                        IsRequest = false;
                    }
                    // Only read an answer if something was sent successfully
                    if (WMFData.Error == 0) {
                        // Error == 1 is treated as a completed read. Any other value counts as a
                        // failed read in the branch further down.
                        WMFData = ComPort.GetBytes(WMFData, 5);
                        if (WMFData.Error == 1) {
                            if (WMFData.Length > 0) {
                                ReqFailCt = 0;
                                switch (WMFData.Buffer[0]) {
                                    case Record_NG:
                                    case Cancel_NG:
                                    case Void_NG:
                                        // An NG after a poll is not counted. An NG to a queued
                                        // frame counts towards MaxFailureCt, and reaching that
                                        // limit drops the frame so the queue can move on. The
                                        // one-second pause comes before the same frame is resent.
                                        if (IsRequest == false) {
                                            ++FailureCt;
                                            if (FailureCt >= MaxFailureCt) {
                                                if (!WMFRequest.isEmpty()) {
                                                    WMFRequest.remove(0);
                                                }
                                                FailureCt = 0;
                                            }
                                        }
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case Record_OK:
                                        // Record_OK after a poll leaves the queue alone. After a
                                        // frame it confirms the head frame, which is then removed.
                                        if (IsRequest == false) {
                                            if (!WMFRequest.isEmpty()) {
                                                WMFRequest.remove(0);
                                            }
                                            FailureCt = 0;
                                        }
                                        break;
                                    default:
                                        // Any other first byte is taken as a dispenser request.
                                        // The answer is Record_OK, Record_NG or nothing; it is
                                        // nothing (length 0) when all nine data digits are '0'.
                                        WMFData = CheckRequestData(WMFData);
                                        if (WMFData.Length > 0) {
                                            ComPort.SendBytes(WMFData);
                                        }
                                }
                            } else {
                                // An empty reply counts as a failure. Past the limit the head
                                // frame, if there is one, is dropped, and ReqFailCt keeps counting
                                // until a non-empty reply resets it.
                                ++ReqFailCt;
                                if (ReqFailCt > MaxFailureCt) {
                                    if (!WMFRequest.isEmpty()) {
                                        WMFRequest.remove(0);
                                    }
                                }
                            }
                        } else {
                            // A failed read while polling means the device is not answering. After
                            // more than MaxFailureCt of these in a row, the port is closed,
                            // DrinkDisp's error handler gets a message and the thread ends. A
                            // failed read after a frame only drops that frame once past the limit.
                            if (IsRequest == true) {
                                ++ReqFailCt;
                                if (ReqFailCt > MaxFailureCt) {
                                    CloseConnection();
                                    DrinkDisp.CreateDrinkDispError.sendEmptyMessage(0);
                                    return;
                                }
                            } else {
                                ++ReqFailCt;
                                if (ReqFailCt > MaxFailureCt) {
                                    if (!WMFRequest.isEmpty()) {
                                        WMFRequest.remove(0);
                                    }
                                }
                            }
                        }
                    }
                    // Idle pause of up to three 200 ms sleeps. It is cut short as soon as a frame
                    // is queued, and a cleared IsConnected ends the thread here.
                    int WaitCount = 0;
                    while ((WaitCount < 3)) {
                        try {
                            Thread.sleep(200);
                            if (!WMFRequest.isEmpty()) {
                                break;
                            }
                            if (!IsConnected) {
                                return;
                            }
                            ++WaitCount;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Handles one request frame from the dispenser and rewrites WMFData in place as the reply. A
     * bad checksum gives Record_NG. Bytes 0-1 hold the clerk secret number, 2-5 the item random
     * code and 6-8 the check number, each as ASCII digits. If a check is resolved, the item is
     * booked and the reply is Record_OK; if no check can be found, the reply is Record_NG.
     */
    private SeriellPort.SerialData CheckRequestData(SeriellPort.SerialData WMFData) {
        if (!CalcRcvCheckSum(WMFData.Buffer, WMFData.Length)) {
            WMFData.Length = 1;
            WMFData.Buffer[0] = Record_NG;
            return WMFData;
        }

        // The loop only tests whether any of the nine digits differs from '0'. Its body runs at
        // most once, because it always returns.
        for (int n = 0; n < 9; ++n) {
            if (WMFData.Buffer[n] != 0x30) {
                EBCD CheckNo = new EBCD();
                EBCD ClerkNo = new EBCD();
                EBCD ItemNo = new EBCD();
                // Subtracting 0x30 turns each ASCII digit into its value, and the first byte of
                // each field goes into the highest digit. For example, bytes '1','2','3' at 6-8
                // set check digits 3, 2 and 1 to 1, 2 and 3.
                ClerkNo.SetDigitData(2, 1, WMFData.Buffer[0] - 0x30);
                ClerkNo.SetDigitData(1, 1, WMFData.Buffer[1] - 0x30);
                ItemNo.SetDigitData(4, 1, WMFData.Buffer[2] - 0x30);
                ItemNo.SetDigitData(3, 1, WMFData.Buffer[3] - 0x30);
                ItemNo.SetDigitData(2, 1, WMFData.Buffer[4] - 0x30);
                ItemNo.SetDigitData(1, 1, WMFData.Buffer[5] - 0x30);
                CheckNo.SetDigitData(3, 1, WMFData.Buffer[6] - 0x30);
                CheckNo.SetDigitData(2, 1, WMFData.Buffer[7] - 0x30);
                CheckNo.SetDigitData(1, 1, WMFData.Buffer[8] - 0x30);

                EIndexReg Index = new EIndexReg();
                EDetailReg ItemDtl = new EDetailReg();
                ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();

                ClerkDB DB = new ClerkDB();
                DB.GetClerkBySecretNo(ClerkNo, ClerkPGM);
                ClerkLocationDB ClerkLoc = new ClerkLocationDB();
                ClerkLocationDB.LocationData ClerkLocData = ClerkLoc.GetLocationByName(ClerkPGM.Location);
                ClerkDataPGM ClerkData = new ClerkDataPGM();
                ClerkData.ReadPGM(ClerkPGM.ClerkPGM);
                // The level starts as the clerk's own price-shift level from the clerk program.
                PrcSftLevel = ClerkData.GetClerkSftLevel();

                // When the check fits the clerk's location, IsCheckInRange may overwrite
                // PrcSftLevel with the location's price-shift level.
                IsCheckInRange(ClerkLocData, CheckNo);

                // Level 1 is folded into 0, and both are then replaced by the current PriceSftKey
                // level; only levels 2 and above are kept.
                if (PrcSftLevel == 1) {
                    PrcSftLevel = 0;
                }
                if (PrcSftLevel < 2) {
                    PrcSftLevel = PriceSftKey.getInstance().GetPriceSftLevel();
                }

                // A zero check number means the dispenser named no check, so the clerk's interrupt
                // check number is used instead.
                if (CheckNo.IsZero()) {
                    CheckNo = new EBCD(ClerkPGM.GetClerkInterruptNo());
                }
                // The check lookup tries three numbers in turn. First the received (or interrupt)
                // check; then a number with digit 4 = 1, digit 3 = 0 and the two clerk digits
                // below (clerk 07 gives 1,0,0,7); then the clerk's interrupt check.
                Index = CurrentReg.getInstance().GetExternalIndex(CheckNo, ClerkNo);
                if (Index == null) {
                    CheckNo.SetDigitData(4, 1, 1);
                    CheckNo.SetDigitData(3, 1, 0);
                    CheckNo.SetDigitData(2, 1, WMFData.Buffer[0] - 0x30);
                    CheckNo.SetDigitData(1, 1, WMFData.Buffer[1] - 0x30);
                    Index = CurrentReg.getInstance().GetExternalIndex(CheckNo, ClerkNo);
                }
                if (Index == null) {
                    CheckNo = new EBCD(ClerkPGM.GetClerkInterruptNo());
                    Index = CurrentReg.getInstance().GetExternalIndex(CheckNo, ClerkNo);
                }

                if (Index != null) {
                    ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
                    ItemDB DataItemDB = new ItemDB();
                    ItemData = DataItemDB.GetItemByRandomCode(ItemNo.toFormatedString(4), PrcSftLevel);
                    // DBRecNo 0 means no item with this code at this price level. Nothing is
                    // booked, but the reply is still Record_OK because a check was found.
                    if (ItemData.DBRecNo != 0) {

                        ItemDataPGM ItemPGM = new ItemDataPGM();
                        ItemPGM.ReadPGM(ItemData);

                        // Works on a copy of the calculation context, initialised for a normal
                        // entry (not reverse, not training) under the requesting clerk.
                        CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCopyOfContext();
                        MyContext.Init();
                        MyContext.CalReverse = false;
                        MyContext.IsTraining = false;
                        MyContext.ClerkNo.SetEBCD(ClerkNo);

                        // Amount equals the unit price because exactly one unit is booked.
                        ItemDtl.Amount.SetEBCD(ItemData.Price);
                        ItemDtl.Price.SetEBCD(ItemData.Price);
                        // One unit: digit 5 of the quantity is set to 1. SendItem reads this digit
                        // as the low quantity digit, so it sends '0','1'.
                        ItemDtl.Quantity.SetDigitData(5, 1, 1);
                        ItemDtl.Entry.SetEBCD(ItemDtl.Quantity);
                        ItemDtl.RndCode = ItemData.RandomCode.trim();
                        ItemDtl.PGM.SetEBCD(ItemData.ItemPGM);
                        ItemDtl.FunctionCode = FuncCode.FC_ITEM;
                        ItemDtl.ItemName = ItemData.ItemText;
                        ItemDtl.DepartmenLink = ItemData.DeptLink;
                        ItemDtl.GroupLink = ItemData.GroupLink;
                        ItemDtl.PriceSft = ItemData.PriceLevel;

                        // Map the item type to the detail type
                        switch (ItemPGM.GetItemType()) {
                            case Define.PREPARATION_ITEM:
                                ItemDtl.DtlType = DTLTYPE.PREPARATION_TYPE;
                                break;
                            case Define.CONDIMENT_ITEM:
                                ItemDtl.DtlType = DTLTYPE.CONDIMENT_TYPE;
                                break;
                            case Define.BOTTLELINK_ITEM:
                                ItemDtl.DtlType = DTLTYPE.BOTTLEITEM_TYPE;
                                break;
                            default:
                                ItemDtl.DtlType = DTLTYPE.PLU_TYPE;
                        }

                        // When the item follows its department, the order settings and group come
                        // from the department record, but the item's own single-bon count is saved
                        // and put back.
                        if (ItemPGM.IsItemFollowsDepartment() == true) {
                            int Save = ItemData.NumOfSingleBon.GetInt();

                            DepartmentDB DeptDB = new DepartmentDB();
                            ItemDB.ItemPGMData DeptData = DeptDB.GetDeptByName(ItemData.DeptLink);
                            ItemDtl.CopyOrder(DeptData);
                            ItemDtl.GroupLink = DeptData.GroupLink;
                            ItemDtl.NumOfSingleBon = Save;
                        } else {
                            ItemDtl.GroupLink = ItemData.GroupLink;
                            ItemDtl.CopyOrder(ItemData);
                        }

                        // The key handler registered for the detail type runs CalculateIndex and
                        // then CalculateFile with the resolved index and context. A missing table
                        // entry or handler skips this step.
                        FuncKeyTable Table = FuncKeyTable.getInstance();
                        FuncKeyTable.DtlKeyTbl DtlKey = Table.GetFunction(ItemDtl.DtlType);
                        if (DtlKey != null) {
                            FuncKey PostPrintItem = Table.GetFuncInstance(DtlKey.KeyClass);
                            if (PostPrintItem != null) {
                                PostPrintItem.CalculateIndex(ItemDtl, Index, MyContext);
                                PostPrintItem.CalculateFile(ItemDtl, Index);
                            }
                        }

                        List<EDetailReg> Detail = new ArrayList<EDetailReg>();
                        Detail.add(ItemDtl);

                        // A set menu adds each member as a condiment-type sub-line copied from the
                        // main detail, with price and amount cleared and one item level deeper.
                        // ItemPGM is re-read for each member, so the dispenser test uses the
                        // member's own program and may queue an enable frame for it.
                        if (ItemData.SetMenu.trim().length() > 0) {
                            SetMenuDB.SetMenuData PluData;
                            SetMenuDB SetPLU = new SetMenuDB();
                            List<SetMenuDB.SetMenuData> SetData = SetPLU.GetSetMenuData(ItemData.SetMenu.trim());
                            ListIterator<SetMenuDB.SetMenuData> iter = SetData.listIterator();
                            while (iter.hasNext()) {
                                PluData = iter.next();
                                ItemDB PLUDB = new ItemDB();
                                ItemDB.ItemPGMData SetItemData = PLUDB.GetItemByRandomCode(PluData.RandomCode);
                                ItemPGM.ReadPGM(SetItemData);
                                EDetailReg PluDtl = new EDetailReg();
                                ItemDtl.CopyDetail(PluDtl);
                                PluDtl.PGM.SetEBCD(SetItemData.ItemPGM);
                                PluDtl.RndCode = SetItemData.RandomCode;
                                PluDtl.ItemName = SetItemData.ItemText;
                                PluDtl.DtlType = DTLTYPE.CONDIMENT_TYPE;
                                PluDtl.Amount.Clear();
                                PluDtl.Price.Clear();
                                ++PluDtl.ItemLevel;
                                Detail.add(PluDtl);

                                if (ItemPGM.IsDrinkDispItem() == true) {
                                    int MyClerkNo;
                                    // Managers book on the check's current clerk; other clerks use
                                    // the logged-in clerk's secret number.
                                    if (CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) {
                                        MyClerkNo = Index.CurrentClerkNo.GetDigitData(1, 3);
                                    } else {
                                        MyClerkNo = ClerkKey.getClerkPGM().SecretNo.GetDigitData(1, 3);
                                    }
                                    SendItem(PluDtl, MyClerkNo);
                                }
                            }
                        }

                        // A minus check number is finalized at once and marked finished. Any other
                        // check gets a new-balance line and is marked as new balance.
                        if (CheckNo.IsMinus() == true) {
                            SepFinalize Finalize = new SepFinalize();
                            List<EDetailReg> Sep = Finalize.DoExternFinalize(Index, false);
                            Detail.addAll(Sep);
                            Index.CheckSTS = EIndexReg.CHECKSTS_FIN;
                        } else {
                            EDetailReg NewBalance = DoNewBalance(Index);
                            Detail.add(NewBalance);
                            Index.CheckSTS = EIndexReg.CHECKSTS_NB;
                        }

                        // Order of steps after the detail list is built: register the index and
                        // details, save them, start the detail finish thread, print a post receipt
                        // for finalized checks, write the journal memo, and send the order print.
                        CurrentReg.getInstance().PutAllRelease(Index, Detail);
                        CalcDetailDB Import = new CalcDetailDB();
                        Import.SaveDetailData(Detail);

                        CalDetailFile.getInstance().CreateDtlFinThread(Index);
                        if (CheckNo.IsMinus() == true) {
                            List<EDetailReg> NewDetail = CurrentReg.getInstance().GetDetailList(Index.CheckNo, false);
                            Receipt.getInstance().CreatePostReceipt(Index, NewDetail, false, false);
                        }
                        JMemo.getInstance().StartJMemo(Index);
                        for (EDetailReg JDetail : Detail) {
                            JMemo.getInstance().SaveJMemoData(Index, JDetail);
                            JDetail.IsConsolidate = false;
                        }
                        JMemo.getInstance().EndJMemo(Index);

                        Order OrderPrint = Order.getInstance();
                        OrderPrint.CreateOrderPrint(Index, Detail);
                    }
                    WMFData.Length = 1;
                    WMFData.Buffer[0] = Record_OK;
                } else {
                    WMFData.Length = 1;
                    WMFData.Buffer[0] = Record_NG;
                }
                return WMFData;
            }
        }
        // Length 0 tells the poll loop to send nothing back.
        WMFData.Length = 0;
        return WMFData;
    }

    /**
     * Queues a 5-byte frame: command, three '0' digits, checksum. The checksum over '0','0','0' is
     * 0x30 XOR 0x30 XOR 0x30 = 0x30.
     */
    public void ClearAllCredit() {
        int pos = 0;
        WMFBuffer Send = new WMFBuffer();
        Arrays.fill(Send.Buffer, (byte) 0);

        Send.Buffer[pos++] = ClearAllCredit;
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
        Send.Len = pos;
        WMFRequest.add(Send);
    }

    /**
     * When check info sending is enabled, queues a table assignment frame: command, three check
     * digits, two clerk digits, checksum. Minus and zero check numbers are never sent. For
     * example, check 123 with clerk 7 gives '1','2','3','0','7' after the command byte.
     */
    public void CreateOpenCheck(EIndexReg Index) {
        if (Index.CheckNo.IsMinus()) {
            return;
        }
        if (Index.CheckNo.IsZero()) {
            return;
        }

        if (GeneralSysPGM.getInstance().IsSendCheckInfo()) {
            int pos = 0;
            WMFBuffer Send = new WMFBuffer();
            int CheckNo = Index.CheckNo.GetDigitData(1, 3);
            Arrays.fill(Send.Buffer, (byte) 0);
            Send.Buffer[pos++] = TableAssignment;
            Send.Buffer[pos++] = (byte) (0x30 + (CheckNo / 100));
            CheckNo %= 100;
            Send.Buffer[pos++] = (byte) (0x30 + (CheckNo / 10));
            Send.Buffer[pos++] = (byte) (0x30 + (CheckNo % 10));

            int ClerkNo;
            if (CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) {
                ClerkNo = Index.CurrentClerkNo.GetDigitData(1, 3);
            } else {
                ClerkNo = ClerkKey.getClerkPGM().SecretNo.GetDigitData(1, 3);
            }
            Send.Buffer[pos++] = (byte) (0x30 + (ClerkNo / 10));
            Send.Buffer[pos++] = (byte) (0x30 + (ClerkNo % 10));
            Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
            Send.Len = pos;
            WMFRequest.add(Send);
        }
    }

    /**
     * Same frame as CreateOpenCheck, but with '0','0' in the clerk field. For example, check 45
     * gives '0','4','5','0','0'.
     */
    public void CreateCloseCheck(EIndexReg Index) {
        if (Index.CheckNo.IsMinus()) {
            return;
        }
        if (Index.CheckNo.IsZero()) {
            return;
        }

        if (GeneralSysPGM.getInstance().IsSendCheckInfo()) {
            int pos = 0;
            WMFBuffer Send = new WMFBuffer();
            int CheckNo = Index.CheckNo.GetDigitData(1, 3);
            Arrays.fill(Send.Buffer, (byte) 0);
            Send.Buffer[pos++] = TableAssignment;
            Send.Buffer[pos++] = (byte) (0x30 + (CheckNo / 100));
            CheckNo %= 100;
            Send.Buffer[pos++] = (byte) (0x30 + (CheckNo / 10));
            Send.Buffer[pos++] = (byte) (0x30 + (CheckNo % 10));
            Send.Buffer[pos++] = 0x30;
            Send.Buffer[pos++] = 0x30;
            Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
            Send.Len = pos;
            WMFRequest.add(Send);
        }
    }

    /**
     * When clerk info sending is enabled, queues the DisableClerk command followed by '0', the two
     * clerk digits and the checksum. CreateCloseClerk sends the same layout with EnableClerk.
     */
    public void CreateOpenClerk(EBCD SecretNo) {
        if (GeneralSysPGM.getInstance().IsSendClerkInfo()) {
            int pos = 0;
            WMFBuffer Send = new WMFBuffer();
            int ClerkNo = SecretNo.GetDigitData(1, 3);
            Arrays.fill(Send.Buffer, (byte) 0);
            Send.Buffer[pos++] = DisableClerk;
            Send.Buffer[pos++] = 0x30;
            Send.Buffer[pos++] = (byte) (0x30 + ClerkNo / 10);
            Send.Buffer[pos++] = (byte) (0x30 + ClerkNo % 10);
            Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
            Send.Len = pos;
            WMFRequest.add(Send);
        }
    }

    public void CreateCloseClerk(EBCD SecretNo) {
        if (GeneralSysPGM.getInstance().IsSendClerkInfo()) {
            int pos = 0;
            WMFBuffer Send = new WMFBuffer();
            int ClerkNo = SecretNo.GetDigitData(1, 3);
            Arrays.fill(Send.Buffer, (byte) 0);
            Send.Buffer[pos++] = EnableClerk;
            Send.Buffer[pos++] = 0x30;
            Send.Buffer[pos++] = (byte) (0x30 + ClerkNo / 10);
            Send.Buffer[pos++] = (byte) (0x30 + ClerkNo % 10);
            Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
            Send.Len = pos;
            WMFRequest.add(Send);
        }
    }

    /**
     * Entry point for dispenser items that arrive over the network. A true Status queues a cancel
     * frame, otherwise an enable frame, for the given secret number.
     */
    public void RcvNetDrinkDispItem(ItemDB.WMFSendData WMFData) {
        LogCat.LogDebug("RcvNetDrinkDispItem WMF " + WMFData.RandomCode);
        EDetailReg WMFItem = new EDetailReg();
        WMFItem.Quantity.SetEBCD(WMFData.Quantity);
        WMFItem.RndCode = WMFData.RandomCode;
        WMFItem.PGM.SetEBCD(WMFData.ItemPGM);

        if (WMFData.Status) {
            SendCancelItem(WMFItem, WMFData.SecretNo);
        } else {
            SendItem(WMFItem, WMFData.SecretNo);
        }
    }

    /**
     * Frame layout: cancel command; '0','0'; quantity digits 6 and 5; with clerk credit, '0' and
     * two clerk digits; digits 4 to 1 of the random code; checksum. That is 10 bytes, or 13 with
     * clerk credit. Items that are not dispenser items, or whose two quantity digits read 0 or
     * less, queue nothing. For example, quantity 1 and code 0042 without clerk credit give
     * '0','0','0','1','0','0','4','2' between the command and the checksum.
     */
    private void SendCancelItem(EDetailReg Item, int ClerkNo) {
        int pos = 0;
        boolean IsClerkCredit = GeneralSysPGM.getInstance().UseClerkCredit();
        EBCD Number = new EBCD();
        WMFBuffer Send = new WMFBuffer();
        Number.fromFormatedString(Item.RndCode.getBytes());

        ItemDataPGM ItemPGM = new ItemDataPGM();
        ItemPGM.ReadPGM(Item);
        if (!ItemPGM.IsDrinkDispItem()) {
            return;
        }
        if (Item.Quantity.GetDigitData(5, 2) <= 0) {
            return;
        }

        Arrays.fill(Send.Buffer, (byte) 0);
        if (IsClerkCredit == true) {
            Send.Buffer[pos++] = CancelClerkCredit;
        } else {
            Send.Buffer[pos++] = CancelCredit;
        }
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = (byte) (0x30 + Item.Quantity.GetDigitData(6, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Item.Quantity.GetDigitData(5, 1));
        if (IsClerkCredit == true) {
            Send.Buffer[pos++] = 0x30;
            Send.Buffer[pos++] = (byte) (0x30 + (ClerkNo / 10));
            Send.Buffer[pos++] = (byte) (0x30 + (ClerkNo % 10));
        }
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(4, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(3, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(2, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(1, 1));
        Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
        Send.Len = pos;
        WMFRequest.add(Send);
    }

    /**
     * Same layout and guards as SendCancelItem, using the enable command bytes instead of the
     * cancel ones.
     */
    private void SendItem(EDetailReg Item, int ClerkNo) {
        int pos = 0;
        boolean IsClerkCredit = GeneralSysPGM.getInstance().UseClerkCredit();
        EBCD Number = new EBCD();
        WMFBuffer Send = new WMFBuffer();
        Number.fromFormatedString(Item.RndCode.getBytes());

        ItemDataPGM ItemPGM = new ItemDataPGM();
        ItemPGM.ReadPGM(Item);
        if (!ItemPGM.IsDrinkDispItem()) {
            return;
        }
        if (Item.Quantity.GetDigitData(5, 2) <= 0) {
            return;
        }

        Arrays.fill(Send.Buffer, (byte) 0);
        if (IsClerkCredit == true) {
            Send.Buffer[pos++] = EnableClerkCredit;
        } else {
            Send.Buffer[pos++] = EnableCredit;
        }
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = 0x30;
        Send.Buffer[pos++] = (byte) (0x30 + Item.Quantity.GetDigitData(6, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Item.Quantity.GetDigitData(5, 1));
        if (IsClerkCredit == true) {
            Send.Buffer[pos++] = 0x30;
            Send.Buffer[pos++] = (byte) (0x30 + (ClerkNo / 10));
            Send.Buffer[pos++] = (byte) (0x30 + (ClerkNo % 10));
        }
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(4, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(3, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(2, 1));
        Send.Buffer[pos++] = (byte) (0x30 + Number.GetDigitData(1, 1));
        Send.Buffer[pos++] = CalcSendCheckSum(Send.Buffer);
        Send.Len = pos;
        WMFRequest.add(Send);
    }

    /**
     * Builds the new-balance line. The check's subtotal is added to its total, the line takes the
     * new total as price and the subtotal as amount, and the subtotal is then cleared. For
     * example, total 10.00 and subtotal 2.50 give a line priced 12.50 with amount 2.50, and the
     * subtotal becomes 0.
     */
    private EDetailReg DoNewBalance(EIndexReg Index) {
        EDetailReg NB = new EDetailReg();

        Index.TLAmount.Add(Index.STAmount);
        FunctionDB DB = new FunctionDB();
        FunctionDB.FuncPGMData FuncData = DB.GetKeyBoardFuncCode(FuncCode.FC_NB);

        NB.ItemName = FuncData.ItemText;
        NB.PGM = FuncData.ItemPGM;
        NB.RndCode = FuncData.FunctionID.trim();
        NB.DtlType = DTLTYPE.NB_TYPE;
        NB.FunctionCode = FuncCode.FC_NB;
        NB.Price.SetEBCD(Index.TLAmount);
        NB.Amount.SetEBCD(Index.STAmount);
        NB.Quantity.SetInt(10000);

        Index.STAmount.Clear();
        return NB;
    }

    /**
     * XORs the bytes from index 1 up to the first zero byte, so the command byte at index 0 is
     * left out. It must be called before the checksum slot is written, while that slot and
     * everything after it are still 0 from the fill; data bytes are 0x30 plus a digit and so never
     * zero. Results below 0x30 are raised by 0x30. For example, clerk digits '0','0','7' give 0x30
     * XOR 0x30 XOR 0x37 = 0x37.
     */
    private byte CalcSendCheckSum(byte[] SendBuffer) {
        byte CRC = SendBuffer[1];

        for (int idx = 2; (SendBuffer[idx] != 0) && (idx < SendBuffer.length); ++idx) {
            CRC = (byte) (SendBuffer[idx] ^ CRC);
        }

        if (CRC < 0x30) {
            CRC += 0x30;
        }
        return (CRC);
    }

    /**
     * XORs bytes 0 to Len-2, including the first byte, and compares the result with the last byte.
     * No 0x30 adjustment is applied on this side. Len must be at least 1, which the poll loop
     * ensures before calling.
     */
    private boolean CalcRcvCheckSum(byte[] RcvBuffer, int Len) {
        byte CRC = RcvBuffer[0];

        for (int i = 1; i < Len - 1; ++i) {
            CRC = (byte) (RcvBuffer[i] ^ CRC);
        }
        return (CRC == RcvBuffer[Len - 1]);
    }

    /**
     * Both this wrapper and the method it calls are synchronized on this instance. This only
     * serializes starting the worker thread, not the work the thread does.
     */
    public synchronized void StartDrinkDispConnection(EIndexReg Index, List<EDetailReg> Detail) {
        _StartDrinkDispConnection(Index, Detail);
    }

    /**
     * Walks the detail list on a new thread, so the caller must not change the list meanwhile.
     * Each drink-type detail that is a dispenser item is handled as follows: without a local
     * connection it goes to DrinkDisp for network sending; otherwise void or refund lines queue a
     * cancel frame and all others an enable frame.
     */
    private synchronized void _StartDrinkDispConnection(EIndexReg Index, List<EDetailReg> Detail) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ListIterator<EDetailReg> iterator = Detail.listIterator();
                EDetailReg DetailData = new EDetailReg();

                int ClerkNo;
                if (CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) {
                    ClerkNo = Index.CurrentClerkNo.GetDigitData(1, 3);
                } else {
                    ClerkNo = ClerkKey.getClerkPGM().SecretNo.GetDigitData(1, 3);
                }
                // Sets the shared current context's clerk to the global index's clerk before the
                // frames are built.
                CalFileContext.getInstance().GetCurrentContext().ClerkNo.SetEBCD(CurrentReg.GlobalIndex.CurrentClerkNo);
                while (iterator.hasNext()) {
                    DetailData = iterator.next();
                    if (DTLTYPE.IsDrinkDtlType(DetailData.DtlType)) {
                        ItemDataPGM PluPGM = new ItemDataPGM();
                        PluPGM.ReadPGM(DetailData);
                        if (PluPGM.IsDrinkDispItem() == true) {
                            if (!IsConnected) {
                                DrinkDisp Drinks = DrinkDisp.getInstance();
                                Drinks.SendNetDrinkDispItem(DetailData, Index);
                            } else {
                                if ((DetailData.Status.IsVoidSTS() == true) || DetailData.Status.IsRefundSTS()) {
                                    SendCancelItem(DetailData, ClerkNo);
                                } else {
                                    SendItem(DetailData, ClerkNo);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reduces the check number to its integer part by shifting out its decimal digits, then tests
     * it against the clerk location. If both bounds are zero, every check passes and the price
     * shift is left alone. A minus check passes only if it equals the logged-in clerk's interrupt
     * number. Otherwise, when a location record exists (DBRecNo > 0), the check must lie within
     * From..To inclusive, and on success the location's price shift goes into PrcSftLevel. For
     * example, with range 10..20, check 15 passes and sets the level, while check 21 fails.
     */
    private boolean IsCheckInRange(ClerkLocationDB.LocationData ClerkLocData, EBCD CheckNo) {
        EBCD CurCheckNo = new EBCD(CheckNo);
        CurCheckNo.ShiftRigth(CheckNo.GetDpCt());
        if (ClerkLocData.FromCheckNo.IsZero() && ClerkLocData.ToCheckNo.IsZero()) {
            return true;
        }
        if (CheckNo.IsMinus()) {
            EBCD InttCheckNo = ClerkKey.getClerkPGM().GetClerkInterruptNo();
            if (CurCheckNo.GetCompareResult(InttCheckNo) != 0) {
                return false;
            }
            if (ClerkLocData.DBRecNo > 0) {
                PrcSftLevel = ClerkLocData.PcrSft;
            }
        } else {
            if (ClerkLocData.DBRecNo > 0) {
                if (CurCheckNo.GetCompareResult(ClerkLocData.FromCheckNo) < 0) {
                    return false;
                }
                if (CurCheckNo.GetCompareResult(ClerkLocData.ToCheckNo) > 0) {
                    return false;
                }
                PrcSftLevel = ClerkLocData.PcrSft;
            }
        }
        return true;
    }

    /**
     * One outgoing frame. Len is the number of bytes used from the 24-byte buffer, at most 13 for
     * the frames built here. As an inner class, each buffer holds a reference to its WMF instance.
     */
    public class WMFBuffer {
        int Len = 0;
        byte[] Buffer = new byte[24];
    }
}
