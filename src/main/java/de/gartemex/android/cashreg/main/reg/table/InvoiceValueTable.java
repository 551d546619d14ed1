/*
 * Handles the invoice step that begins by showing the ERR_INVOICEVALUE message and then lets the
 * clerk choose how the invoice is printed. The static setters store the settings first. Execute
 * rejects every key except a Dallas-key sign-on and always hands its result to ExecutePostEntry.
 * ExecutePostEntry branches on the stored pressed-key code. It can show the message again, print
 * or slip the invoice with or without a customer name, open customer entry, or return to sign-on.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ReceiptKey;
import de.gartemex.android.cashreg.main.key.SlipPrintKey;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class InvoiceValueTable extends TableDef {
    
    /**
     * These settings are private and static, separate from the public flags of InvoiceEntryTable,
     * so each table must be configured through its own setters.
     */
    private static boolean DoAddOnRct = false;
    private static boolean DoRctCopy = false;
    private static boolean IsQuestCheck = false;
    private static String  CustName = new String();

    /**
     * CheckNo is copied into the register's last check number, shared with InvoiceEntryTable.
     */
    public static void SetInvoiceEnviroment(EBCD CheckNo, boolean IsAddOnRct, boolean IsRctCopy, boolean IsQuest)
    {
        CurrentReg.LastCheckNo.SetEBCD(CheckNo);
        DoAddOnRct = IsAddOnRct;
        DoRctCopy = IsRctCopy;
        IsQuestCheck = IsQuest;
    }

    /**
     * Unlike InvoiceEntryTable, no "NONE" fallback is applied to a blank name before printing.
     */
    public static void SetInvoiceEnviroment(String CustomerName)
    {
        CustName = CustomerName;
    }

    public InvoiceValueTable()
    {
        super();

        // Function codes 1006 and 1005 get the same entries as in InvoiceEntryTable.
        FuncTable.put(1006, new KeyTbl(2, null, 0));
        FuncTable.put(1005, new KeyTbl(2, null, 0));
    }
    
    @Override
    public int PreExecute()
    {
        // PreExecute returns 0 whether or not the message could be shown.
        MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_INVOICEVALUE);
        return 0;
    }

    @Override
    public int Execute(int FunctionCode, String Msg, String AddMsg) {
        
        int Rsp = 0;
        KeyButton KeyHandler = new KeyButton(MainActivity.getMainContext());
        KeyHandler.DoKeyClick();

        switch (FunctionCode) {
        case FuncCode.FC_DALLAS: // Function = Cancel
            // Same sign-on logic as InvoiceEntryTable: a non-blank Msg gives ERR_ALLREADYSIGNED,
            // and a blank Msg signs on only if FC_DALLAS is not already stored.
            if (Msg.trim().length() > 0)
            {
                Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
            }
            else
            {
                if (TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
                {
                	TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                    ClerkKey Clerk = new ClerkKey();
                    Rsp = Clerk.SignWithDallasKey(Msg);
                }
            }
                break;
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
        
        // ExecutePostEntry runs for every code, so the pressed-key state is reset even after
        // ERR_WRONGKEY.
        ExecutePostEntry(Rsp);
        return Rsp;
    }

    @Override
    public void ExecutePostEntry(int ErrNo) {
        // Clears the ten-key data with true here, where InvoiceEntryTable passes false.
        MainActivity.KeyPad.ClearTenkeyData(true);
        // FC_ESC re-shows the invoice-value message and leaves the register status unchanged.
        if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC) // TOTAL FUNCTION
        {
            CustEntryDisplay.getInstance().ClearCustDisplay();
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_INVOICEVALUE);
        } 
        else if (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL) /* MINUS KEY */ {
            if (IsQuestCheck) {
                SlipPrintKey Slip = new SlipPrintKey();
                // The slip path passes an empty name with no copy and no sign area. The receipt
                // path passes "NONE" and honours DoRctCopy.
                ErrNo = Slip.ExecuteInvoiceRct(DoAddOnRct, "", false, false);
            }
            else
            {
                ReceiptKey Receipt = new ReceiptKey();
                ErrNo = Receipt.ExecuteInvoiceRct(DoAddOnRct, "NONE", DoRctCopy, false, false);
            }
            if (ErrNo > 0)
            {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            /* NEXT LOOP .. */
            RegTable.SetNextRegStatus(RegTable.FINALIZE);
        } 
        else if (GetPressedKeyCode() == FuncCode.FC_ERROROK) /* PLUS KEY */ {
            // Opens customer entry; the invoice is printed only on a later FC_OK.
            CustEntryDisplay.getInstance().CreateCustomerEntry(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA));
        } 
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY) // KEY_OK
        {
            // Unlike InvoiceEntryTable, a successful sign-on prints nothing here; it only returns
            // to WAITSIGNON.
            CustEntryDisplay.getInstance().ClearCustDisplay();
            /* NEXT LOOP .. */
            RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
        } 
        else if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK)
        {
            // The slip always gets copy and sign area false, while the receipt uses DoRctCopy.
            if (IsQuestCheck)
            {
                SlipPrintKey Slip = new SlipPrintKey();
                ErrNo = Slip.ExecuteInvoiceRct(DoAddOnRct, CustName, false, false);
            }
            else
            {
                ReceiptKey Receipt = new ReceiptKey();
                ErrNo = Receipt.ExecuteInvoiceRct(DoAddOnRct, CustName, DoRctCopy, false, false);
            }
            if (ErrNo > 0)
            {
                MainActivity.ErrorGuide.CreateError(ErrNo);
            }
            /* NEXT LOOP .. */
            RegTable.SetNextRegStatus(RegTable.FINALIZE);
        }
        // Clearing both codes ends this key cycle, so a stale FC_DALLAS or FC_ERROROK cannot steer
        // the next call.
        SetPressedKeyCode(0);
        TableDef.getInstance().SetPressedKeyCode(0);
    }
}
