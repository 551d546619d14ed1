/*
 * Renders a customer-card entry of a sale detail as text for the screen, receipt and journal, and
 * lets its key start an NFC clerk sign-on. The FuncKey calls that would compute amounts,
 * discounts, index totals or report lines return null, a new EBCD or an empty list, so the entry
 * contributes no figures. The three text builders share one layout: a line with the card-ID label
 * and LinkRndCode, then, only when RndCode is not blank, a line with the item name (or the
 * customer-number label when the name is blank) followed by " #" and RndCode.
 */
package de.gartemex.android.cashreg.customer;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;

import java.util.ArrayList;
import java.util.List;

public class CustCardInfo implements FuncKey
{
    @Override
    public void SetFuncCode(int FuncCode)
    {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        // Passes the key's function record number to the NFC clerk sign-on and returns that call's
        // result as the key result.
        return new ClerkKey().SignWithNFCKey(ClickedKey.GetFuncRecordNo());
    }

    public void ExecuteKey(String Msg)
    {
        // no function
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        // The detail is copied into a fresh view's DetailItem together with the old-detail flag
        // before the text is set and the view is appended to the main display.
        RegView DTLView = new RegView(MainActivity.getMainContext(), true);
        OutString WriteString = new OutString();
        CustGroupPGM KeyPGM = new CustGroupPGM();

        DtlData.CopyDetail(DTLView.DetailItem);
        DTLView.IsOldDtl = IsOldDtl;

        KeyPGM.ReadPGM(DtlData.PGM);
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID) + ": " + DtlData.LinkRndCode, false, false, 0, false));
        // RndCode and ItemName must not be null, since both are trimmed. Example: LinkRndCode
        // "1234", RndCode "56" and a blank ItemName give "<card ID label>: 1234" then "<customer
        // number label> #56"; a blank RndCode leaves only the first line.
        if (!DtlData.RndCode.trim().isEmpty()) {
            String CustNo = new String();
            if (!DtlData.ItemName.trim().isEmpty()) {
                CustNo = DtlData.ItemName;
            } else {
                CustNo = SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER);
            }
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(CustNo + " #" + DtlData.RndCode, false, false, 0, false));
        }
        DTLView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(DTLView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        // Same two lines as WriteDisplay, but formatted by a PrintFMT for the given printer type
        // instead of the shared screen formatter.
        PrintFMT PrintFMT1 = new PrintFMT(PrinterType);
        OutString WriteString = new OutString();
        CustGroupPGM KeyPGM = new CustGroupPGM();

        KeyPGM.ReadPGM(DtlData.PGM);
        WriteString.SetOutStringBuffer(PrintFMT1.Char(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID) + ": " + DtlData.LinkRndCode, false, false, 0, false));
        if (!DtlData.RndCode.trim().isEmpty()) {
            String CustNo = new String();
            if (!DtlData.ItemName.trim().isEmpty()) {
                CustNo = DtlData.ItemName;
            } else {
                CustNo = SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER);
            }
            WriteString.SetOutStringBuffer(PrintFMT1.Char(CustNo + " #" + DtlData.RndCode, false, false, 0, false));
        }
        return WriteString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        // The journal gets exactly the receipt text.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        // Builds the same text as WriteDisplay but returns it to the caller instead of adding a
        // view to the main display.
        OutString WriteString = new OutString();
        CustGroupPGM KeyPGM = new CustGroupPGM();

        KeyPGM.ReadPGM(DtlData.PGM);
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID) + ": " + DtlData.LinkRndCode, false, false, 0, false));
        if (!DtlData.RndCode.trim().isEmpty()) {
            String CustNo = new String();
            if (!DtlData.ItemName.trim().isEmpty()) {
                CustNo = DtlData.ItemName;
            } else {
                CustNo = SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER);
            }
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(CustNo + " #" + DtlData.RndCode, false, false, 0, false));
        }
        return WriteString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        // A freshly constructed EBCD is returned; nothing is read from the detail.
        EBCD Amount = new EBCD();
        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, final int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        // The list is returned empty, so this function contributes no report lines.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        return FuncPrintData;
    }
}
