/*
 * Handles a key that adds a rate-based card surcharge line (CARD_ADDITIONAL_TYPE) to the current
 * sale. ExecuteKey computes the charge from the key's amount and rate, then shows the line, saves
 * it to the journal memo, adds it to the subtotal via CalculateIndex and sends it to the customer
 * display. WriteDisplay, DisplayWrite and WriteReceipt all lay the line out the same way: the
 * subtotal label with the base amount, then the rate, then the item name with the charge.
 * CalculateFile posts the charge to the totals files, and the remaining interface methods return
 * null or empty values.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class AddPaymentyKey implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey( KeyButton ClickedKey ) {
        EDetailReg DiscDtl = new EDetailReg();
        // Discount starts as the key's amount and is turned into the charge in place, while Rate
        // comes from the key's price.
        EBCD Discount = new EBCD(ClickedKey.GetAmount());
        EBCD Rate = new EBCD(ClickedKey.GetPrice());
        // rate is scaled to two decimals, so amount * rate / 10000 gives the surcharge
        Rate.ShiftLeft(2 - Rate.GetDpCt());
        // The decimal count is cleared so the multiply and divide act on the raw digits, and the
        // amount decimal count is reapplied afterwards; for example, raw amount 5000 with raw rate
        // 350 gives 5000 * 350 / 10000 = 175.
        Discount.SetRounding(1);
        Discount.SetDpCt(0);
        Discount.Mul(Rate);
        Discount.Div(10000);
        // Rate is set back to two decimals so MakeRate formats it consistently on display and
        // receipt.
        Rate.SetDpCt(2);
        Discount.SetDpCt(EBCD.GetAmtDpCt());
        DiscDtl.ItemName = new SpecialChar().GetAddPaymentString();
        DiscDtl.DtlType = DTLTYPE.CARD_ADDITIONAL_TYPE;
        // Amount keeps the base the charge was computed from, and Discount holds the charge
        // itself; every writer method prints both.
        DiscDtl.Amount.SetEBCD(ClickedKey.GetAmount());
        DiscDtl.Discount.SetEBCD(Discount);
        DiscDtl.Rate.SetEBCD(Rate);
        // False marks this as a new line rather than one replayed from an earlier detail.
        WriteDisplay(DiscDtl, false);
        // The detail is saved to the journal memo before the subtotal changes, both against the
        // same current index.
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DiscDtl);
        CalculateIndex(DiscDtl, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
        TableDef.getInstance().SetPressedKeyCode(0);
        ExternalCustDisplay.getInstance().ImmediatelyExternalDisplay(DiscDtl);
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // When the context is reversing, the sign flip makes the same call subtract the charge
        // from the subtotal instead of adding it.
        EBCD Discount = new EBCD(Detail.Discount);
        if(Context.CalReverse) Discount.ChangeSign();
        Index.STAmount.Add(Discount);
        MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
        // No value is returned to the caller; the effect is the subtotal change and the balance
        // refresh.
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);
        OutString DiscountString = new OutString();
        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;
        // The subtotal label is paired with the base amount, not with the running subtotal.
        DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetSubTotalString(),
                DtlData.Amount, false));
        DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
        DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Discount, false));
        ItemView.SetDispData( DiscountString );
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        // The surcharge produces no order printout.
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString DiscountString = new OutString();
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        DiscountString.SetOutStringBuffer(WriteFMT.CharAmount( new SpecialChar().GetSubTotalString(), DtlData.Amount ));
        DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
        DiscountString.SetOutStringBuffer(WriteFMT.CharAmount( DtlData.ItemName, DtlData.Discount ));
        return DiscountString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal prints exactly the receipt layout for the given printer type.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // The charge is posted both to a fixed-amount total and to a grand total, each in the
        // current calculation context.
        CalFileData.getInstance().CalFixAmount(
                30,
                DtlData.Discount,
                1,
                CalFileContext.getInstance().GetCurrentContext());
        CalFileData.getInstance().GrandTotal(5,
                DtlData.Discount, CalFileContext.getInstance().GetCurrentContext() );
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        // This builds the same three parts as WriteDisplay, but returns them instead of adding a
        // view to the main display.
        OutString DiscountString = new OutString();
        DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetSubTotalString(),
                DtlData.Amount, false));
        DiscountString.SetString(MakeFMT.getInstance().MakeRate(DtlData.Rate));
        DiscountString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Discount, false));
        return DiscountString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // KindOfReCalc is ignored, and a new EBCD is returned every time.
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
        // The key contributes no rows to function program reports.
        return new ArrayList<>();
    }
}
