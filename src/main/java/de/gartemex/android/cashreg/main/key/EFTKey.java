/*
 * Drives a card payment terminal from the register. ExecuteKey checks the licence, function area,
 * hardware and keypad entry, then StartEFTDevice runs the key's terminal command. StartEFTPayment
 * runs an authorization, or a refund on Pax hardware. Apart from the synchronous protocol 6 path,
 * terminal work runs on a new thread. Before that thread starts, the register is put into WAITTBL
 * with pressed key code FC_EFT_WAIT. The thread posts its error number to the static handler,
 * which clears InEFTPayment for result messages and passes the result to
 * RegTable.ExecuteTablePostEntry. GetFuncPGMReportData prints the key's programmed command for
 * codes 0 to 6.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.ZVTProtocol;
import de.gartemex.android.cashreg.device.ZVT_TCPIP;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.pgm.EFTKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.payment.CCV.CCVPayment;
import de.gartemex.android.cashreg.payment.Jaldevan;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import pl.jaldevan.integration.lib.nvp.commands.transactions.PurchaseCmd;

public class EFTKey extends EFTKeyPGM implements FuncKey {
    /**
     * Static flag shared by all instances. It is set true inside the payment worker and set false
     * by the handler on messages 4, 1080 and 33.
     */
    public static boolean InEFTPayment = false;
    /**
     * Created once, when the class is initialized. A Handler built without arguments binds to the
     * Looper of that thread, and every worker below posts its result here.
     */
    public static Handler ResponceFromZVTThread = new ResponceFromZVTThread();

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // Without an EFT licence the key returns 128 before it looks at the program or the keypad.
        if (!MainActivity.HasEFTLicence)
            return 128;
        EBCD Amount = new EBCD();
        // A return of -1 means a function area was opened for the key's link instead of running a
        // command, and ExecuteKey passes that -1 on.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
            return -1;
        // The key's program is read before GetKeyFunction is called below.
        ReadPGM(ClickedKey.GetFuncPGM());

        // These terminal commands return ERR_PAYMENT_DEVICE on Pax hardware. Pax is used only in
        // StartEFTPayment.
        if(ModelSupport.getInstance().IsPaxHardware()) {
            return ErrorNo.ERR_PAYMENT_DEVICE;
        }

        int CMD_VOUCHER = 4;
        // A voucher needs between 1 and 14 typed digits. No digits returns ERR_NO_ENTRY and 15
        // digits returns ERR_ENTRY_GREAT. A valid entry copies the TenKey data into the amount.
        if (GetKeyFunction() == CMD_VOUCHER) {
            if (MainActivity.KeyPad.GetTenKeyData().KeyCount <= 0)
                return ErrorNo.ERR_NO_ENTRY;
            if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 14)
                return ErrorNo.ERR_ENTRY_GREAT;

            Amount.SetEBCD(MainActivity.KeyPad.GetTenKeyData().TenKey);
        }
        int CMD_VOID = 3;
        // A void takes the entry when at least one digit was typed. With no digits the amount
        // stays zero. Values above 9999 return 12, so 42 passes and 12345
        // is rejected.
        if (GetKeyFunction() == CMD_VOID && MainActivity.KeyPad.GetTenKeyData().KeyCount > 0) {
            Amount.SetEBCD(MainActivity.KeyPad.GetTenKeyData().TenKey);
            if (Amount.GetInt() > 9999)
                return ErrorNo.ERR_ENTRY_GREAT;
        }
        // The pressed key code is reset to 0 before the command starts. The protocol 4 and
        // ZVTProtocol paths then set it to FC_EFT_WAIT.
        TableDef.getInstance().SetPressedKeyCode(0);
        StartEFTDevice(Amount);
        // Returns 0 straight away. For protocols other than 6, the real result arrives later as a
        // handler message.
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {

        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    /**
     * Returns 0 to let the key run when the entry is nonzero or the link is blank. Only a zero
     * entry with a non-blank link opens the function area on FuncDisp and returns -1.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            return 0;
        if (Link.trim().length() == 0)
            return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

    /*
        CMD_SIGNON      0
        CMD_SIGNOFF     1
        CMD_RCT_AGAIN   2
        CMD_VOID        3
        CMD_VOUCHER     4
        CMD_SHORTRPT    5
        CMD_DIAGNOSTIC  6
        CMD_LAST_RECEIPT    7
        CMD_LAST_RECEIPTCC  8
        CMD_FREE            9

     */
    public void StartEFTDevice(EBCD Amount) {
        // The command and the amount are copied into final locals so the worker threads can read
        // them.
        final int Command = GetKeyFunction();
        final EBCD EFTAmount = Amount;

        // Protocol 6 acts only on sign-on (0) and ticket print (2), and runs them through
        // CCVPayment on the calling thread. The other codes do nothing, and this path sets no wait
        // state and posts no message.
        if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 6) {
            switch (Command) {
                case 0:
                    new CCVPayment().ConnectEftDevice(0);
                    break;
                case 2:
                    new CCVPayment().ExecuteTicketPrint();
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    break;
            }
        } else {
            // The wait state is set before the worker starts. The register stays waiting until the
            // handler receives message 1080.
            RegTable.SetNextRegStatus(RegTable.WAITTBL);
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);

            // Protocol 4 creates a new ZVT_TCPIP for each command, and its void passes the amount.
            // A code outside 0 to 9 matches no case, so ErrNo stays 0 and message 1080 is still
            // posted.
            if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 4) {
                new Thread(() -> {
                    int ErrNo = 0;
                    switch (Command) {
                        case 0:
                            ErrNo = new ZVT_TCPIP().StartSignOnCmd();
                            break;
                        case 1:
                            ErrNo = new ZVT_TCPIP().StartSignOffCmd();
                            break;
                        case 2:
                            ErrNo = new ZVT_TCPIP().StartRctAgainCmd(0);
                            break;
                        case 3:
                            ErrNo = new ZVT_TCPIP().StartVoidCmd(EFTAmount);
                            break;
                        case 4:
                            ErrNo = new ZVT_TCPIP().StartVoucherCmd(EFTAmount);
                            break;
                        case 5:
                            ErrNo = new ZVT_TCPIP().StartShortRptCmd();
                            break;
                        case 6:
                            ErrNo = new ZVT_TCPIP().StartDiagnosticCmd();
                            break;
                        case 7:
                            // Codes 7 and 8 reuse the receipt-again call with arguments 3 and 2,
                            // while code 2 passes 0.
                            ErrNo = new ZVT_TCPIP().StartRctAgainCmd(3);
                            break;
                        case 8:
                            ErrNo = new ZVT_TCPIP().StartRctAgainCmd(2);
                            break;
                        case 9:
                            ErrNo = new ZVT_TCPIP().StartTerminalFreeCmd();
                            break;
                    }
                    // Message 1080 carries the error number in arg1, and the handler passes it to
                    // ExecuteTablePostEntry.
                    ResponceFromZVTThread.sendMessage(ResponceFromZVTThread.obtainMessage(1080, ErrNo, 0));
                }).start();
            } else {
                new Thread(new Runnable() {
                    // Each worker creates its own ZVTProtocol instance.
                    private ZVTProtocol ZVT700 = new ZVTProtocol();

                    @Override
                    public void run() {
                        int ErrNo;
                        switch (Command) {
                            case 0:
                            // Here an unknown code falls to default and runs sign-on, whereas the
                            // protocol 4 branch runs no command.
                            default:
                                ErrNo = ZVT700.StartSignOnCmd();
                                break;
                            case 1:
                                ErrNo = ZVT700.StartSignOffCmd();
                                break;
                            case 2:
                                ErrNo = ZVT700.StartRctAgainCmd(0);
                                break;
                            case 3:
                                ErrNo = ZVT700.StartVoidCmd();
                                break;
                            case 4:
                                ErrNo = ZVT700.StartVoucherCmd(EFTAmount);
                                break;
                            case 5:
                                ErrNo = ZVT700.StartShortRptCmd();
                                break;
                            case 6:
                                ErrNo = ZVT700.StartDiagnosticCmd();
                                break;
                            case 7:
                                ErrNo = ZVT700.StartRctAgainCmd(3);
                                break;
                            case 8:
                                ErrNo = ZVT700.StartRctAgainCmd(2);
                                break;
                            case 9:
                                ErrNo = ZVT700.StartTerminalFreeCmd();
                                break;
                        }
                        ResponceFromZVTThread.sendMessage(ResponceFromZVTThread.obtainMessage(1080, ErrNo, 0));
                    }
                }).start();
            }
        }
    }

    /**
     * Always runs on a worker thread. Pax hardware uses Jaldevan, refunding when status 8 is set
     * and authorizing otherwise. Other hardware uses ZVT_TCPIP under protocol 4 and ZVTProtocol
     * otherwise.
     */
    public void StartEFTPayment(EBCD Value) {
        final EBCD EFTAmount = Value;

        // The wait state is set on the calling thread before the worker starts, as in
        // StartEFTDevice.
        RegTable.SetNextRegStatus(RegTable.WAITTBL);
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_EFT_WAIT);

        new Thread(new Runnable() {
            private ZVTProtocol ZVT700 = new ZVTProtocol();
            private Jaldevan PaxPayment = new Jaldevan();

            @Override
            public void run() {
                // The flag is set only once the worker starts running, not before start() returns
                // to the caller.
                InEFTPayment = true;
                int ErrNo;
                if (ModelSupport.getInstance().IsPaxHardware()) {
                    if (RegStatus.getInstance().IsStatus(8))
                        ErrNo = PaxPayment.StartRefound(EFTAmount);
                    else
                        ErrNo = PaxPayment.StartAuthorize(EFTAmount,null);
                } else {
                    if (GeneralSysPGM.getInstance().GetEFTProtocoll() == 4) {
                        ErrNo = new ZVT_TCPIP().StartAuthorize(EFTAmount);
                    } else {
                        ErrNo = ZVT700.StartAuthorize(EFTAmount);
                    }
                }
                // Register status 134217728 selects message 33 instead of 4. The handler treats
                // both the same way, except for the code it passes on.
                if (RegStatus.getInstance().IsStatus(134217728))
                    ResponceFromZVTThread.sendMessage(ResponceFromZVTThread.obtainMessage(33, ErrNo, 0));
                else
                    ResponceFromZVTThread.sendMessage(ResponceFromZVTThread.obtainMessage(4, ErrNo, 0));
            }
        }).start();
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // The stored item program is read first. Command codes 0 to 6 each add one line, pairing
        // the key-program label with a text for that command. Codes 7 to 9 return the empty list.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        ReadPGM(FuncData.ItemPGM);
        switch (GetKeyFunction()) {
            case 0:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_SIGN_EFT_ON)), true, MyIndex.IsTrainingClerk));
                break;
            case 1:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_SIGN_EFT_OFF)), true, MyIndex.IsTrainingClerk));
                break;
            case 2:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_EFT_RCT_AGAIN)), true, MyIndex.IsTrainingClerk));
                break;
            case 3:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_EFT_VOID)), true, MyIndex.IsTrainingClerk));
                break;
            case 4:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_EFT_COUPON)), true, MyIndex.IsTrainingClerk));
                break;
            case 5:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_EFT_REPORT)), true, MyIndex.IsTrainingClerk));
                break;
            case 6:
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM),
                        SysMsg.GetPGMText(SysMsg.PGM_EFT_DIAGNOSTIC)), true, MyIndex.IsTrainingClerk));
                break;
        }
        return FuncPrintData;
    }

    /**
     * Messages 4, 1080 and 33 end the wait: the handler clears InEFTPayment, sets the pressed key
     * code to the message code and calls ExecuteTablePostEntry with arg1. Message 34 carries a tip
     * amount in obj and runs TipKey automatically. Message 1082 carries card information and
     * passes it to a new EFTPaymentKey. Neither 34 nor 1082 changes InEFTPayment.
     */
    static private class ResponceFromZVTThread extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.i("EFT_DATA", "ResponceFromZVTThread " + msg.what);
            if (msg.what == 4 || msg.what == 1080) {
                InEFTPayment = false;
                TableDef.getInstance().SetPressedKeyCode(msg.what);
                RegTable.ExecuteTablePostEntry(msg.arg1, msg.what);
            }
            if (msg.what == 34) {
                EBCD TipAmount = (EBCD)msg.obj;
                LogCat.LogDebug("EFT Key " + TipAmount.toFormatedAmountString(null));
                new TipKey().ExecuteAutoKey(TipAmount, true);
            }
            if (msg.what == 1082) {
                PurchaseCmd.Extra CardInfo = (PurchaseCmd.Extra)msg.obj;
                new EFTPaymentKey().SetJaldevanInfo(CardInfo);
            }
            if (msg.what == 33) {
                InEFTPayment = false;
                TableDef.getInstance().SetPressedKeyCode(msg.what);
                RegTable.ExecuteTablePostEntry(msg.arg1, msg.what);
            }
        }
    }

}
