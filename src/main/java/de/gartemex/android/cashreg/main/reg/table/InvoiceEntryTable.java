/*
 * Runs the customer-data step of invoice printing, after a total or a sign-on, as one table of the
 * register's state flow. The static setters store the invoice settings before the table is used.
 * PreExecute then fills and opens the customer entry display. Execute mostly rejects keys and
 * always passes its result to ExecutePostEntry. ExecutePostEntry reads the pressed-key code from
 * the shared TableDef instance, prints, mails or slips the invoice, chooses the next register
 * status and can open the drawer.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.print.Receipt;

public class InvoiceEntryTable extends TableDef {
    
    /**
     * Every field is static, so all instances and callers share one set of invoice settings, and
     * each value stays until a setter or ExecutePostEntry overwrites it.
     */
    public static boolean DoAddOnRct = false;
    public static String  CustName = new String();
    public static boolean IsReceiptCopy = false;
    public static boolean IsQuestCheck = false;
    public static boolean IsSignArea = false;
    public static boolean IsDoOpenDrawer = false;
    public static boolean IsA4Print = false;
    public static boolean IsMailPrint = false;
    /**
     * A non-blank value makes PreExecute preload the customer display with it; a blank or
     * whitespace-only value resets the display instead.
     */
    public static String  CustNumber = new String();

    /**
     * Leaves IsQuestCheck, IsSignArea and IsA4Print at whatever an earlier call set, so stale
     * values from a previous invoice can still apply.
     */
    public static void SetInvoiceEnviroment(EBCD CheckNo, boolean IsAddOnRct, boolean IsCopy)
    {
        CurrentReg.LastCheckNo.SetEBCD(CheckNo);
        DoAddOnRct = IsAddOnRct;
        IsReceiptCopy = IsCopy;
    }

    /**
     * Leaves IsA4Print untouched, so an A4 flag set earlier still takes precedence over the slip
     * and receipt paths in ExecutePostEntry.
     */
    public static void SetInvoiceEnviroment(EBCD CheckNo, boolean IsAddOnRct, boolean IsCopy, boolean IsQuest, boolean IsSign)
    {
        CurrentReg.LastCheckNo.SetEBCD(CheckNo);
        DoAddOnRct = IsAddOnRct;
        IsReceiptCopy = IsCopy;
        IsQuestCheck = IsQuest;
        IsSignArea = IsSign;
    }

    /**
     * Leaves IsQuestCheck and IsSignArea at their previous values.
     */
    public static void SetInvoiceEnviroment(EBCD CheckNo, boolean IsAddOnRct, boolean IsCopy, boolean IsA4Printer)
    {
        CurrentReg.LastCheckNo.SetEBCD(CheckNo);
        DoAddOnRct = IsAddOnRct;
        IsReceiptCopy = IsCopy;
        IsA4Print = IsA4Printer;
    }

    /**
     * ExecutePostEntry clears IsMailPrint at its end, so this must be called again before each
     * invoice that should be mailed.
     */
    public static void SetA4Printer(boolean IsA4Printer, boolean IsMailPrinter, final String CustNo)
    {
        IsA4Print = IsA4Printer;
        IsMailPrint = IsMailPrinter;
        CustNumber = CustNo;
    }

    /**
     * A blank name is replaced by "NONE" when the FC_OK branch of ExecutePostEntry runs.
     */
    public static void SetInvoiceEnviroment(String CustomerName)
    {
        CustName = CustomerName;
    }

    /**
     * The drawer is only opened in the FC_ESC and FC_OK branches of ExecutePostEntry, after the
     * next status is set, never on the sign-on branch.
     */
    public static void SetInvoiceDrawer(boolean IsDrawer)
    {
        IsDoOpenDrawer = IsDrawer;
    }

    public InvoiceEntryTable()
    {
        super();

        // Function codes 1006 and 1005 get identical entries in the inherited FuncTable.
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }
    
    @Override
    public int PreExecute()
    {
        // Trimming makes whitespace count as empty, so a CustNumber of "  " takes the
        // ReSetCustData branch.
        if (!CustNumber.trim().isEmpty())
        {
            CustEntryDisplay.getInstance().SetCustData(CustNumber, IsMailPrint);
        }
        else
        {
            CustEntryDisplay.getInstance().ReSetCustData(IsMailPrint);
        }
        // The entry dialog opens in both cases, only its preloaded data differs.
        CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));

        return 0;
    }

    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg) {
        
        int Rsp = 0;
        KeyButton KeyHandler = new KeyButton(MainActivity.getMainContext());
        // Click feedback is given for every code, including ones rejected below.
        KeyHandler.DoKeyClick();

        switch (FunctionCode) {
        // Trace: a non-blank Msg gives ERR_ALLREADYSIGNED and stores FC_DALLAS. A later call with
        // blank Msg then finds FC_DALLAS and leaves Rsp at 0 without signing, until
        // ExecutePostEntry resets the code to 0.
        case FuncCode.FC_DALLAS: // Function = Cancel
            if (Msg.trim().length() > 0)
            {
                Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
            }
            else
            {
                if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
                {
                    // The code is stored before signing so that ExecutePostEntry takes its sign-on
                    // branch even when SignWithDallasKey returns an error.
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                    ClerkKey Clerk = new ClerkKey();
                    Rsp = Clerk.SignWithDallasKey(Msg);
                }
            }
                break;
        // Every other incoming code, FC_OK and FC_ESC included, yields ERR_WRONGKEY. The FC_OK and
        // FC_ESC branches of ExecutePostEntry depend on the stored pressed-key code, not on the
        // code passed here.
        case FuncCode.FC_SCANNER: // Function = Clear
        case FuncCode.FC_DALLASKEY: // Function = Ok
        case FuncCode.FC_NFC: // Function = Start
            Rsp = ErrorNo.ERR_WRONGKEY; /* INCOMPATIBLE OPERATION */
            break;
        case FuncCode.FC_ERROROK: // Function = PLUS
        case FuncCode.FC_ERRORCANCEL: // Function = MINUS
        case 1007: // Function = MULTI
            Rsp = ErrorNo.ERR_WRONGKEY; /* INCOMPATIBLE OPERATION */
            break;
            
        case 116: // VOID FUNCTION
        case FuncCode.FC_OK:
        case FuncCode.FC_ESC: // TOTAL FUNCTION
        case FuncCode.FC_CLR:
            /* not allowed for invoice mode */
                Rsp = ErrorNo.ERR_WRONGKEY; /* INCOMPATIBLE OPERATION */
                break;

        default:
                Rsp = ErrorNo.ERR_WRONGKEY; /* INCOMPATIBLE OPERATION */
                break;
        }
        
        // Runs for every code, so the key pad and pressed-key state are reset even after a
        // rejected key.
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public void ExecutePostEntry(int ErrNo) {
        MainActivity.KeyPad.ClearTenkeyData(false);
        MainDisplay.StartFinDelayDispClear();

        // Each branch tests the code stored on the shared instance; when none matches, only the
        // resets at the end run.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) // KEY_OK
        {
            CustEntryDisplay.getInstance().ClearCustDisplay();
            // The receipt is printed only when signing returned zero or less; otherwise the error
            // is shown and the status still moves to WAITSIGNON.
            if (ErrNo <= 0) {
                ReceiptKey Receipt = new ReceiptKey();
                ErrNo = Receipt.ExecuteInvoiceRct(DoAddOnRct, "", IsReceiptCopy, IsSignArea, IsA4Print);
            }
            if (ErrNo > 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            /* NEXT LOOP .. */
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        }
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) // TOTAL FUNCTION
        {
            CustEntryDisplay.getInstance().ClearCustDisplay();
            // A4 output takes precedence over a slip print, and a slip over a normal receipt.
            if (IsA4Print)
            {
                // Closing with FC_ESC stores no customer on the current index. ErrNo is not
                // reassigned on the A4 paths, so the check below tests the value passed in.
                CurrentReg.getInstance().GetCurrentIndex().CustNumber = "";
                if (IsMailPrint)
                {
                    Receipt.getInstance().MailCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(), IsReceiptCopy);
                }
                else
                {
                    Receipt.getInstance().PrintCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(), IsReceiptCopy);
                }
            }
            else if (IsQuestCheck) {
                SlipPrintKey Slip = new SlipPrintKey();
                ErrNo = Slip.ExecuteInvoiceRct(DoAddOnRct, "", IsReceiptCopy, IsSignArea);
            }
            else 
            {
                ReceiptKey Receipt = new ReceiptKey();
                ErrNo = Receipt.ExecuteInvoiceRct(DoAddOnRct, "", IsReceiptCopy, IsSignArea, IsA4Print);
            }
            if (ErrNo > 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            /* NEXT LOOP .. */
            RegTable.SetNextRegStatus(RegTable.FINALIZE);
            // Skipped when SetInvoiceDrawer(false) was the last call; the flag is not reset here.
            if (IsDoOpenDrawer)
            {
                ECRDrawer Drawer = new ECRDrawer();
                Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
            }
        }
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK) {
            CustEntryDisplay.getInstance().ClearCustDisplay();
            // A name of "   " trims to length 0 and becomes "NONE". Because CustName is static, it
            // stays "NONE" until SetInvoiceEnviroment(String) is called again.
            if (CustName.trim().length() <= 0) {
                CustName = "NONE";
            }

            if (IsA4Print)
            {
                // The customer name, not a number, is written into CustNumber of the current index
                // for the A4 output.
                CurrentReg.getInstance().GetCurrentIndex().CustNumber = CustName;
                if (IsMailPrint)
                {
                    Receipt.getInstance().MailCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(), IsReceiptCopy);
                }
                else
                {
                    Receipt.getInstance().PrintCurrentA4Receipt(CurrentReg.getInstance().GetCurrentIndex(), IsReceiptCopy);
                }
            }
            else if (IsQuestCheck) {
                SlipPrintKey Slip = new SlipPrintKey();
                ErrNo = Slip.ExecuteInvoiceRct(DoAddOnRct, CustName, IsReceiptCopy, IsSignArea);
            }
            else
            {
                ReceiptKey Receipt = new ReceiptKey();
                ErrNo = Receipt.ExecuteInvoiceRct(DoAddOnRct, CustName, IsReceiptCopy, IsSignArea, IsA4Print);
            }
            if (ErrNo > 0) {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            /* NEXT LOOP .. */
            RegTable.SetNextRegStatus(RegTable.FINALIZE);
            if (IsDoOpenDrawer)
            {
                ECRDrawer Drawer = new ECRDrawer();
                Drawer.OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
            }
        }
        // Both resets are needed so the next Execute no longer sees FC_DALLAS or FC_DALLASKEY.
        // IsMailPrint alone is cleared; IsA4Print and CustNumber carry over.
        SetPressedKeyCode(0);
        TableDef.getInstance().SetPressedKeyCode(0);
        IsMailPrint = false;
    }
}
