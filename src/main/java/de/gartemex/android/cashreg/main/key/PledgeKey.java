package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.PledgeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PledgeKey extends PledgeKeyPGM implements FuncKey {

    /**
     * One pledge line is shared by all instances. ExecuteKey fills it, CalculatePledgeAmt
     * overwrites its price and quantity, and IsPriceEANPrint reads its stored PGM; a new
     * ExecuteKey overwrites the fields of this same object.
     */
    public static EDetailReg PledgeDetail = new EDetailReg();

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Loads this key's program so the flag getters below reflect it. If SetRegistrationStatus
        // fails, the current error number is returned and PledgeDetail is left untouched.
        ReadPGM(ClickedKey.GetFuncPGM());
        if (! RegMode.SetRegistrationStatus())
            return ErrorNo.getInstance().GetError();
        // pledge registration status
        RegStatus.getInstance().SetStatus(16);
        // Sign-off takes precedence: when both options are set, only 64 is set besides 16, never
        // 32.
        if (IsUntilSignOff())
            RegStatus.getInstance().SetStatus(64);
        else if (IsUntilFin())
            RegStatus.getInstance().SetStatus(32);
        PledgeDetail.FunctionCode = ClickedKey.GetFunctionCode();
        PledgeDetail.ItemName = new SpecialChar().GetPledgeRetoureString();
        PledgeDetail.DtlType = DTLTYPE.PLEDGE_TYPE;
        PledgeDetail.RndCode = ClickedKey.GetFuncRecordNo();
        PledgeDetail.PGM = ClickedKey.GetFuncPGM();
        PledgeDetail.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
        // Starts as one unit scaled by ShiftLeft(4); CalculatePledgeAmt replaces it with the
        // summed bottle quantity.
        PledgeDetail.Quantity.SetInt(1);
        PledgeDetail.Quantity.ShiftLeft(4);
        WriteStartDisplay();
        return 0;
    }

    public boolean IsPriceEANPrint() {
        // Reloads the program stored in PledgeDetail, so the answer refers to the pledge key last
        // executed rather than whichever program was read last.
        ReadPGM(PledgeDetail.PGM);
        return IsPrintBarCode();
    }

    public void CalculatePledgeAmt() {
        // Does nothing unless status 16 was set by ExecuteKey.
        if (! RegStatus.getInstance().IsStatus(16))
            return;
        // Price and quantity are rebuilt from scratch. For example, bottle lines with amounts 0.25
        // and 0.15 and quantities 1 and 2 give price 0.40 and quantity 3. Other line types are
        // ignored, and with no bottle lines both stay cleared.
        PledgeDetail.Price.Clear();
        PledgeDetail.Quantity.Clear();
        List<RegView> DetailData = MainActivity.MainDisp.GetRegViewData();
        for (Iterator<RegView> ite = DetailData.iterator(); ite.hasNext(); ) {
            RegView KeyView = ite.next();
            if (KeyView.DetailItem.DtlType == DTLTYPE.BOTTLEITEM_TYPE) {
                PledgeDetail.Price.Add(KeyView.DetailItem.Amount);
                PledgeDetail.Quantity.Add(KeyView.DetailItem.Quantity);
            }
        }
        // Flags are read from the pledge key's stored program; without the print-barcode option
        // the totals are kept and nothing more happens.
        ReadPGM(PledgeDetail.PGM);
        if (! IsPrintBarCode())
            return;
        KeyButton EANCodeKey1 = new KeyButton(MainActivity.getMainContext());
        // Both flag code and item code must be nonzero to build an EAN.
        if ((GetFlagCode() == 0) || (GetItemCode() == 0))
            return;
        // The price EAN is built from item code, flag code and the summed price, with an optional
        // price proof digit. It is set as the program of a temporary key and registered by running
        // EANCodeKey on it.
        EANCodeKey1.SetFuncPGM(new ScanCodeLib().GetPriceEAN(String.valueOf(GetItemCode()), GetFlagCode(), PledgeDetail.Price, IsIncludePriceProofDigit()));
        new EANCodeKey().ExecuteKey(EANCodeKey1);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    public void WriteStartDisplay() {
        WriteDisplay(PledgeDetail, false);
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);
        OutString WriteString = new OutString();
        // Nothing is shown when the previous detail type on the display is 23. Otherwise a copy of
        // the detail is added as a new view whose text is the formatted item name.
        if (MainDisplay.GetPreviousDtlType() == 23)
            return;
        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, false));
        ItemView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        // Receipt output is just the item name; WriteJournal reuses it unchanged.
        PrintString.SetOutStringBuffer(PrintFormat.Char(DtlData.ItemName, true, true, 0, true));
        return PrintString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Totals are posted through CalFreeQtyAmount in the current calculation context.
        CalFileData.getInstance().CalFreeQtyAmount(DtlData, CalFileContext.getInstance().GetCurrentContext());
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true);
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a fresh EBCD rather than null, unlike CalculateIndex and the discount methods.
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

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        // Emits one print line per enabled option of the given program, in fixed order. Flag and
        // item codes are printed with their value, and only when positive; a program with
        // everything off yields an empty list.
        ReadPGM(FuncData.ItemPGM);
        if (IsOnlyOneTime())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_ONETIME), true), true, MyIndex.IsTrainingClerk));
        if (IsUntilFin())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_FIN), true), true, MyIndex.IsTrainingClerk));
        if (IsUntilSignOff())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_SIGNOFF), true), true, MyIndex.IsTrainingClerk));
        if (IsPrintBarCode())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_CODE), true), true, MyIndex.IsTrainingClerk));
        if (IsIncludePriceProofDigit())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_PRICE), true), true, MyIndex.IsTrainingClerk));
        if (GetFlagCode() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_FLAG), String.valueOf(GetFlagCode())), true, MyIndex.IsTrainingClerk));
        if (GetItemCode() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_ITEM), String.valueOf(GetItemCode())), true, MyIndex.IsTrainingClerk));
        return FuncPrintData;
    }
}
