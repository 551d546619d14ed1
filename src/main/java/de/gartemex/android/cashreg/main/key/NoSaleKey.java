/*
 * Handles the no-sale key. It refuses the key when status flag 8 is set or an amount was typed.
 * Otherwise it records a detail of type NO_SALE_TYPE without selling anything: it shows the key
 * label on the main, customer and Pax displays, journals it and closes a TSE transaction when that
 * is enabled. It then opens drawers, saves the detail and may print a receipt, all as the key's
 * function program says. ReadPGM loads that program into inherited state, and every Do* check
 * reads from that state.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

public class NoSaleKey extends RCPOKeyPGM implements FuncKey {

    public NoSaleKey()
    {
    }

    public void SetFuncCode(int FuncCode)
    {
    }

    public int ExecuteKey(KeyButton ClickedKey)
    {
        EDetailReg KeyDetail;
        EIndexReg MyIndex;
        List<EDetailReg> Detail;

        KeyDetail = new EDetailReg();
        MyIndex = new EIndexReg();

        // Status flag 8 rejects the key with ERR_RF_OPERATION before anything is cleared,
        // displayed or recorded.
        if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;

        // The main display is cleared and headed with the clerk name before the entry check, so a
        // rejected key still leaves it cleared.
        MainActivity.MainDisp.ClearMainDisplay();
        MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());

        // A no-sale carries no amount, so any non-zero keypad entry is refused.
        if (!MainActivity.KeyPad.GetEntry().IsZero())
        {
            return ErrorNo.ERR_ENTRY_NOTALLOWED;
        }

        ReadPGM(ClickedKey.GetFuncPGM());
            
        // MyIndex is built from the clerk's interrupt number. The same index is then shared by the
        // journal memo, the TSE call, the receipt and the final calculation.
        CurrentReg.getInstance().MakeNetWorkIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

        // Amount is never assigned here, so every display shows whatever default EDetailReg gives
        // it.
        KeyDetail.DtlType = DTLTYPE.NO_SALE_TYPE;
        KeyDetail.ItemName = ClickedKey.GetKeyString();
        KeyDetail.RndCode = ClickedKey.GetFuncRecordNo();
        KeyDetail.FunctionCode = ClickedKey.GetFunctionCode();

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(KeyDetail.ItemName, KeyDetail.Amount));

        CustomerDisplay CrDisp  = new CustomerDisplay();
        CrDisp.Write(ClickedKey.GetKeyString(), KeyDetail.Amount);

        // Display
        WriteDisplay(KeyDetail, false);

        // The memo is opened here and closed by EndJMemo only after printing and calculation.
        // Every step in between writes under the same index.
        JMemo.getInstance().StartJMemo(MyIndex);
        JMemo.getInstance().SaveJMemoData(MyIndex, KeyDetail);
        PaxInternalDisplay PaxDisplay = new PaxInternalDisplay();
        PaxDisplay.Write(ClickedKey.GetKeyString(), KeyDetail.Amount, MyIndex);

        // The TSE receives the new detail data taken from the main display, which now includes the
        // view that WriteDisplay just added.
        if (DevDefine.UseTSESpec())
        {
            WormAPI.getInstance().FinnishTSESingleTransaction(MyIndex, MainActivity.MainDisp.GetNewDetailData(true));
        }

        // The key's program is read again so that the drawer, receipt and sign-area checks below
        // use this key's settings.
        ReadPGM(ClickedKey.GetFuncPGM());

        // The clerk's own drawer takes precedence. Drawers 1 and 2 are checked only when it is not
        // set, and both can open.
        if (DoClerkOpenDrawer())
        {
            new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
        }
        else
        {
            if (DoOpenDrawer_1())
            {
                new ECRDrawer().OpenDrawer(1);
            }
            if (DoOpenDrawer_2())
            {
                new ECRDrawer().OpenDrawer(2);
            }
        }

        // The main display's new detail data is copied into a fresh list. That one list is saved
        // to the calculation buffer and also handed to the receipt.
        Detail = new ArrayList<>();
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));

        new CalcDetailDB().SaveDetailData(Detail);

        if (DoRctPrinting())
        {
            boolean PrintSignArea = DoPrintSignArea();
            // CheckSTS is set to 2 only when a receipt is printed, and it is set before the
            // receipt is created.
            MyIndex.CheckSTS = 2;
            Receipt.getInstance().CreatePostReceiptWithSignArea(MyIndex, Detail, PrintSignArea);
        }

        // The final calculation runs before the journal memo closes. A return of 0 signals success
        // to the caller.
        CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);

        JMemo.getInstance().EndJMemo(MyIndex);

        return 0;
    }

    public EBCD CalculateIndex(EDetailReg DtlData, EIndexReg Index, CalFileContext.CalContext CUR)
    {
        return null;
    }

    /**
     * Builds a monospace bold view holding a copy of the detail and only its item name, then
     * appends it to the main display. The view is also marked old or new.
     */
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        OutString RCPDString;

        RegView WinView = new RegView(MainActivity.getMainContext());

        RCPDString = new OutString();
        DtlData.CopyDetail(WinView.DetailItem);
        WinView.IsOldDtl = IsOldDtl;
        WinView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        RCPDString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, true, 0, false));
        WinView.SetDispData(RCPDString);
        MainActivity.MainDisp.AddMainDisplay(WinView);
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    /**
     * The printed form is the item name followed by a double dash line, formatted for the given
     * printer type.
     */
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        OutString PrintString;
        PrintFMT PrtFMT;

        PrintString = new OutString();
        PrtFMT = new PrintFMT(PrinterType);
        PrintString.SetOutStringBuffer(PrtFMT.Char(DtlData.ItemName, false, true, 0, false));
        PrintString.SetStringBuffer(PrtFMT.PrintDoubleDashLine());
        return PrintString;
    }

    /**
     * The journal entry is identical to the receipt text.
     */
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    /**
     * Quantity is set to 1 and shifted left four EBCD places before the free-quantity amount is
     * calculated in the current calculation context.
     */
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
        DtlData.Quantity.SetInt(1);
        DtlData.Quantity.ShiftLeft(4);
        CalFileData.getInstance().CalFreeQtyAmount(DtlData, CalFileContext.getInstance().GetCurrentContext());
    }

    /**
     * Same layout as WriteReceipt, but built with the display formatter instead of a
     * printer-specific one.
     */
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString PrintString;

        PrintString = new OutString();
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, false, true, 0, false));
        PrintString.SetStringBuffer(MakeFMT.getInstance().PrintDoubleDashLine());
        return PrintString;
    }

    /**
     * No recalculation happens; a new EBCD is always returned.
     */
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        EBCD Amount;

        Amount = new EBCD();
        return Amount;
    }
    /**
     * Discounts do not apply to this key, so both discount methods return null.
     */
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return null; }

    /**
     * Adds one program-text line for each enabled option, in this order: clerk drawer, drawer 1,
     * drawer 2, receipt, sign area. Unlike ExecuteKey, drawers 1 and 2 are listed even when the
     * clerk drawer is set. The training-clerk flag is passed with every line.
     */
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintBufferDB.PrintData> FuncPrintData;

        FuncPrintData = new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);

        if (DoClerkOpenDrawer())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_CLERKDRAWER), true), true, MyIndex.IsTrainingClerk));
        }
        if (DoOpenDrawer_1())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_1), true), true, MyIndex.IsTrainingClerk));
        }
        if (DoOpenDrawer_2())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_2), true), true, MyIndex.IsTrainingClerk));
        }
        if (DoRctPrinting())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT), true), true, MyIndex.IsTrainingClerk));
        }
        if (DoPrintSignArea())
        {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA), true), true, MyIndex.IsTrainingClerk));
        }

        return FuncPrintData;
    }
}
