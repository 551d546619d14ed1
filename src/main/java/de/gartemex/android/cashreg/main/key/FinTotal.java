/*
 * Handles the total key that closes a sale. ExecuteKey builds a total row labelled as total or
 * balance, sets its status flags from RegStatus, shows it and saves it to the journal. In three
 * cases it marks the row NoCalc and returns at that point; otherwise it posts the sale amount,
 * less the tip and any full-hash item amounts, to the cash box grand total. The tip in
 * TipKey.TipAmount is cleared afterwards. CalculateFile later posts the row's amount plus
 * DepositKey.DepositAmount as net sales and clears the deposit, so this class shares static state
 * with TipKey, DepositKey and ItemKey.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class FinTotal implements FuncKey
{

    @Override
    public void SetFuncCode(int FuncCode)
    {

    }

    /**
     * The order of the RegStatus checks matters: hash marking comes first, then three early
     * returns, and FullHashItemSTS is only set when none of them applied.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {

        SpecialChar CharPGM = new SpecialChar();
        RegView TotalView = new RegView(MainActivity.getMainContext(), false);
        String TotalString = CharPGM.GetTotalString();
        // Program digit GetDigitData(1,1) equal to 1 makes this a balance key. It changes the
        // label here and later takes the early return that marks the row NoCalc, hash and
        // pre-order.
        if(ClickedKey.GetFuncPGM().GetDigitData(1,1) == 1)
        {
            TotalString = CharPGM.GetBalanceString();
        }
        TotalView.DetailItem.DtlType = DTLTYPE.TOTAL_TYPE;
        TotalView.DetailItem.Price.SetEBCD(ClickedKey.GetPrice());
        TotalView.DetailItem.Amount.SetEBCD(ClickedKey.GetAmount());
        TotalView.DetailItem.ItemName = TotalString;

        /* Display */
        if(TotalView.DetailItem.Amount.GetIntDigit() > 10)
        {
            TotalView.SetDispData(MakeFMT.getInstance().CharAmount(TotalString, TotalView.DetailItem.Amount, false));
        }
        else
        {
            TotalView.SetDispData(MakeFMT.getInstance().CharDBLAmount(TotalString,TotalView.DetailItem.Amount));
        }
        // The decimal count is set after the display text is built, so the stored Price and Amount
        // carry EBCD.GetAmtDpCt() while the shown text was formatted before this step.
        TotalView.DetailItem.Price.SetDpCt(EBCD.GetAmtDpCt());
        TotalView.DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());

        if(RegStatus.getInstance().IsStatus(67108864)){ TotalView.DetailItem.Status.SetHashItemSTS(); }
        // The three early returns save the row and display it but skip the grand total update and
        // the tip reset below, so TipKey.TipAmount keeps its value in these cases.
        if(RegStatus.getInstance().IsStatus(536870912))
        {
            TotalView.DetailItem.Status.SetNoCalcSTS();
            TotalView.DetailItem.Status.SetShopCorItemSTS();
            MainActivity.MainDisp.AddMainDisplay(TotalView);
            JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TotalView.DetailItem);
            return 0;
        }
        if(RegStatus.getInstance().IsStatus(134217728))
        {
            TotalView.DetailItem.Status.SetNoCalcSTS();
            TotalView.DetailItem.Status.SetPreOrderItemSTS();
            MainActivity.MainDisp.AddMainDisplay(TotalView);
            JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TotalView.DetailItem);
            return 0;
        }
        if(ClickedKey.GetFuncPGM().GetDigitData(1,1) == 1)
        {
            TotalView.DetailItem.Status.SetNoCalcSTS();
            TotalView.DetailItem.Status.SetHashItemSTS();
            TotalView.DetailItem.Status.SetPreOrderItemSTS();
            MainActivity.MainDisp.AddMainDisplay(TotalView);
            JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TotalView.DetailItem);
            return 0;
        }
        if(RegStatus.getInstance().IsStatus(1073741824)){ TotalView.DetailItem.Status.SetFullHashItemSTS(); }

        MainActivity.MainDisp.AddMainDisplay(TotalView);
        JMemo.getInstance().SaveJMemoData(CurrentReg.GlobalIndex, TotalView.DetailItem);

        // Worked example: a key amount of 25.00, a tip of 3.00 and one full-hash item of 5.00 give
        // 17.00 for LoxBoxGrandTotal.
        EBCD Amount = new EBCD(ClickedKey.GetAmount());
        Amount.Sub(TipKey.TipAmount);

        /* sub amount of full hash item */
        if(ItemKey.HasFullHashItem)
        {
            // Only rows already on the main display are scanned, so full-hash items must be
            // displayed before the total key runs.
            List<EDetailReg> AllDtl = MainActivity.MainDisp.GetDetailData();
            for(EDetailReg SingleDtl : AllDtl)
            {
                if(SingleDtl.Status.IsFullHashItemSTS())
                {
                    Amount.Sub(SingleDtl.Amount);
                }
            }
        }

        CalFileData gtCashBox = new CalFileData();
        // Unlike CalculateFile, this posting uses GetCurrentContext and never sets a reverse flag.
        gtCashBox.LoxBoxGrandTotal(Amount, CalFileContext.getInstance().GetCurrentContext());

        /* reset tip amount */
        TipKey.TipAmount.Clear();
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    /**
     * Rebuilds the screen row from a stored detail, using the same width choice as ExecuteKey.
     * IsOldDtl is not consulted.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        RegView NewView = new RegView(MainActivity.getMainContext(), false);
        NewView.DetailItem.CopySrcDetail(DtlData);
        if(NewView.DetailItem.Amount.GetIntDigit() > 10)
        {
            NewView.SetDispData(MakeFMT.getInstance().CharAmount(DtlData.ItemName, NewView.DetailItem.Amount, false));
        }
        else
        {
            NewView.SetDispData(MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName, NewView.DetailItem.Amount));
        }
        MainActivity.MainDisp.AddMainDisplay(NewView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        OutString PrintString = new OutString();

        // Receipt printers outside validation get a dash line and the wide total, with the
        // big-letter setting applied. Slip printers and validation runs get one plain line with
        // the trimmed name.
        if(PrinterType.equals(MainActivity.getMainContext().getString(R.string.SLIPPRINTER)) == false && !ValidationKey.isValidation)
        {
            PrintString.SetStringBuffer(new PrintFMT(PrinterType).PrintDashLine());
            PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).DBLCharDBLAmount(DtlData.ItemName, DtlData.Amount, GeneralSysPGM.getInstance().IsPrintInBigLetter(),false));
        }
        else
        {
            PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName.trim(), DtlData.Amount));
        }

        return PrintString;
    }

    /**
     * The journal text is the same as the receipt text for the same printer type.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    /**
     * Adds the pending deposit before posting. For example, Amount 20.00 with deposit 1.50 posts
     * 21.50 to CalFinNet record 1.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
        CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
        EBCD Amount = new EBCD(DtlData.Amount);
        Amount.Add(DepositKey.DepositAmount);
        FinContext.ClerkNo.SetEBCD(Index.CurrentClerkNo);
        if(DtlData.Status.IsVoidSTS()){ FinContext.CalReverse = true; }

        // Hash totals post nothing and leave DepositKey.DepositAmount untouched, so the deposit is
        // only cleared after it has been posted.
        if(! DtlData.Status.IsHashItemSTS())
        {
            LogCat.LogCalc("CalculateFile CalFinNet " + DtlData.Amount.toFormatedAmountString(null) + " " + DepositKey.DepositAmount.toFormatedAmountString());
            CalFileData.getInstance().CalFinNet(1, Amount, FinContext);
            DepositKey.DepositAmount.Clear();
        }
        return ;
    }

    /**
     * Screen text always starts with a single dash line, followed by the total using the same
     * width rule as ExecuteKey.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString PrintString = new OutString();
        PrintString.SetString(MakeFMT.getInstance().PrintDashLine());
        if(DtlData.Amount.GetIntDigit() > 10)
        {
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
        }
        else
        {
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName, DtlData.Amount));
        }

        return PrintString;
    }

    /**
     * Returns a newly constructed EBCD; totals are never recalculated here.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        return new EBCD();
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

    /**
     * Returns an empty list, so this key adds no report lines.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        return new ArrayList<>();
    }
}
