/*
 * Closes a sale by turning the running amounts of an EIndexReg into a list of EDetailReg records.
 * The finalize methods fold the subtotal into the total, add the Ta value of every rate with
 * CalType 2, and when Swiss rounding is on they add a rounding-difference detail. They then add a
 * total detail, an optional currency-exchange detail, a payment detail, and finally the per-rate
 * tax, taxable and tax-free details from CreateTax. The singleton's RoundValue field carries the
 * rounding difference from a finalize method into CreateTax, which reports it once and clears it,
 * so CreateTax must run after the rounding step. The variants differ in three ways: the payment
 * function used, whether the list is stored through CalcDetailDB, and whether JMemo journal
 * records are written. DoNewBalance creates a single New Balance detail and leaves the Index
 * amounts untouched.
 */
package de.gartemex.android.cashreg.sepcheck;

import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared through getInstance, so every caller works on the same RoundValue.
 */
public class SepFinalize
{
    // SepFinalize Instance value
    private static SepFinalize SepFinInstance = null;
    /**
     * Holds the Swiss-rounded total minus the unrounded total from the last finalize that rounded.
     * CreateTax turns it into a printed rounding detail and clears it only when the on-receipt
     * option is also set. Otherwise it keeps its value until the next rounding finalize overwrites
     * it with SetEBCD.
     */
    private EBCD RoundValue = new EBCD();

    /**************************************************************************************
     * getInstance()
     **************************************************************************************/
    public static synchronized SepFinalize getInstance ()
    {
        // getInstance is synchronized, so two first calls made at the same time still create only
        // one instance.
        if (SepFinInstance == null)
        {
            SepFinInstance = new SepFinalize();
        }
        return SepFinInstance;
    }

    /**************************************************************************************
     * DoNewBalance
     * Description: Create Finalize details for New Balance
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     * Return value
     *      List<EDetailReg>
     *          The Calculation and Finalize Details
     **************************************************************************************/
    public List<EDetailReg> DoNewBalance(EIndexReg Index)
    {
        // Variable
        EDetailReg NB = new EDetailReg();
        List<EDetailReg> Details = new ArrayList<EDetailReg>();

        // Function data
        FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_NB);
        // DBRecNo 0 means no keyboard record exists for FC_NB. The call then falls back to the
        // cash finalize, which folds the totals and stores its own list through CalcDetailDB, so
        // nothing below runs.
        if (FuncData.DBRecNo == 0)
        {
            // No New Balance function, finalize as cash
            Details.addAll(DoFinalize(Index));
            return Details;
        }

        // Create New Balance record
        NB.ItemName = FuncData.ItemText;
        NB.PGM     = FuncData.ItemPGM;
        // FunctionID is trimmed here, while the finalize methods copy it to RndCode untrimmed.
        NB.RndCode = FuncData.FunctionID.trim();
        NB.DtlType = DTLTYPE.NB_TYPE;
        NB.FunctionCode = FuncCode.FC_NB;

        // Set amounts
        NB.Price.SetEBCD(Index.TLAmount);
        NB.Amount.SetEBCD(Index.STAmount);
        NB.Quantity.SetInt(10000);

        // Set Status
        NB.Status.SetPostPrtSTS();
        // The same CheckNo DpCt test decides two things: the reporter-calc status below, and
        // whether the list is stored through CalcDetailDB.
        if (Index.CheckNo.GetDpCt() > 0)
        {
            NB.Status.SetReporterCalcSTS();
        }
        // Add to list
        Details.add(NB);
        // Save JMemo
        JMemo.getInstance().SaveJMemoData(Index, NB);
        if (Index.CheckNo.GetDpCt() > 0)
        {
            // Save Detail data
            new CalcDetailDB().SaveDetailData(Details);
        }
        // End
        return Details;

    } // public List<EDetailReg> DoNewBalance()

    /**************************************************************************************
     * DoFinalize
     * Description: Standard Finalize. Function Code 1 is Cash
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     * Return value
     *      List<EDetailReg>
     *          The Calculation and Finalize Details
     **************************************************************************************/
    public List<EDetailReg> DoFinalize(EIndexReg Index)
    {
        // Variable
        EDetailReg Cash = new EDetailReg();
        // Keeps the subtotal after STAmount is cleared, so that CreateTotal can put it into the
        // total detail's Price.
        EBCD SubTotal = new EBCD();
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        List<EDetailReg> Details = new ArrayList<EDetailReg>();

        // Function data
        FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_CASH);

        // Finish Totals
        Index.TLAmount.Add(Index.STAmount);
        // Set SubTotal
        SubTotal.SetEBCD(Index.STAmount);
        // Clear "ST"
        Index.STAmount.Clear();

        // Calculate Tax
        TaxCalc TaxCalculation = new TaxCalc();

        // Calculate tax
        for (int TaxNo = 1; TaxNo <= 6; TaxNo++) {
            // Only rates whose CalType is 2 change the total here. For each one, the Ta value that
            // DoTaxCalculation returns for that rate's Index tax field is added to TLAmount. Other
            // rates are left to CreateTax, which only reports them.
            TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
            if (CurTaxData.CalType == 2) {
                // Normal add
                EBCD CalcTax = new EBCD();
                TaxCalc.TaxCalData AddTaxData = new TaxCalc.TaxCalData();
                switch (TaxNo) {
                    case 1: {
                        CalcTax = Index.Tax1;
                        break;
                    }
                    case 2: {
                        CalcTax = Index.Tax2;
                        break;
                    }
                    case 3: {
                        CalcTax = Index.Tax3;
                        break;
                    }
                    case 4: {
                        CalcTax = Index.Tax4;
                        break;
                    }
                    case 5: {
                        CalcTax = Index.Tax5;
                        break;
                    }
                    case 6: {
                        CalcTax = Index.Tax6;
                        break;
                    }
                }
                AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
                Index.TLAmount.Add(AddTaxData.Ta);
            }
        }

        // RoundValue becomes the rounded total minus TLAmount. For example, if DoSwissRounding
        // returned 12.35 for a total of 12.33, RoundValue would be 0.02. TLAmount itself is not
        // replaced, so the cash detail below still carries the unrounded total.
        if (GeneralSysPGM.getInstance().IsSwissRounding()) {
            EBCD round = new EBCD(Index.TLAmount);
            EBCD Val = new RoundLibrary().DoSwissRounding(round);
            LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
            RoundValue.SetEBCD(Val);
            RoundValue.Sub(round);

            EDetailReg SwissDtl = new EDetailReg();
            SwissDtl.Amount.SetEBCD(RoundValue);
            SwissDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
            SwissDtl.ItemName = new SpecialChar().GetSwissRoundString();
            // This copy is marked don't-print and is not journaled in this variant. The printable
            // rounding line is added later by CreateTax when the on-receipt option is set.
            SwissDtl.Status.SetDontPrintSTS();
            Details.add(SwissDtl);
        }

        // Create Cash record
        Cash.DtlType = DTLTYPE.CASH_TYPE;
        Cash.FunctionCode = FuncCode.FC_CASH;
        Cash.ItemName = FuncData.ItemText;
        Cash.RndCode = FuncData.FunctionID;
        // The payment amount is the total after the CalType 2 additions. Its DpCt is set to 0, and
        // Price then mirrors Amount.
        Cash.Amount.SetEBCD(Index.TLAmount);
        Cash.Amount.SetDpCt(0);
        Cash.Price.SetEBCD(Cash.Amount);

        // Create Total
        Details.add(CreateTotal(Index, Index.TLAmount, SubTotal, true));

        // Create CE
        EDetailReg CeDtl = new EDetailReg();
        // CreateCE always returns a detail. Its DtlType is TOTAL_CE_TYPE only when a linked
        // currency was found, so an untyped result is dropped here.
        CeDtl.CopySrcDetail(CreateCE(Index, Index.TLAmount, SubTotal, true));
        if (CeDtl.DtlType == DTLTYPE.TOTAL_CE_TYPE) {
            // CE Detail exists
            Details.add(CeDtl);
        }

        // Add Cash
        Details.add(Cash);
        // Save JMemo
        JMemo.getInstance().SaveJMemoData(Index, Cash);

        // Calculate normal Taxes
        Details.addAll(CreateTax(Index, true));
        // Save Detail data
        new CalcDetailDB().SaveDetailData(Details);
        // End
        return Details;

    } // public List<EDetailReg> DoFinalize(EIndexReg Index)

    /**************************************************************************************
     * DoFinalize
     * Description: Standard Finalize.
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     *      - Functiondata
     *          Function data for the cash record
     *      - DoStoreCalcDB
     *          Store the details to Calculation
     * Return value
     *      List<EDetailReg>
     *          The Calculation and Finalize Details
     **************************************************************************************/
    public List<EDetailReg> DoFinalize(EIndexReg Index, FunctionDB.FuncPGMData FuncData, boolean DoStoreCalcDB)
    {
        // Variable
        EDetailReg Cash = new EDetailReg();
        // Keeps the subtotal for the total detail once STAmount has been cleared.
        EBCD SubTotal = new EBCD();
        List<EDetailReg> Details = new ArrayList<EDetailReg>();

        // Finish Totals
        Index.TLAmount.Add(Index.STAmount);
        // Set SubTotal
        SubTotal.SetEBCD(Index.STAmount);
        // Clear "ST"
        Index.STAmount.Clear();

        // Calculate Tax
        TaxCalc TaxCalculation = new TaxCalc();

        // Calculate tax
        for (int TaxNo = 1; TaxNo <= 6; TaxNo++) {
            // This is the same add-on tax pass as in the cash finalize. Each rate with CalType 2
            // adds its Ta value to TLAmount.
            TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
            if (CurTaxData.CalType == 2) {
                // Normal add
                EBCD CalcTax = new EBCD();
                TaxCalc.TaxCalData AddTaxData = new TaxCalc.TaxCalData();
                switch (TaxNo) {
                    case 1: {
                        CalcTax = Index.Tax1;
                        break;
                    }
                    case 2: {
                        CalcTax = Index.Tax2;
                        break;
                    }
                    case 3: {
                        CalcTax = Index.Tax3;
                        break;
                    }
                    case 4: {
                        CalcTax = Index.Tax4;
                        break;
                    }
                    case 5: {
                        CalcTax = Index.Tax5;
                        break;
                    }
                    case 6: {
                        CalcTax = Index.Tax6;
                        break;
                    }
                }
                AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
                Index.TLAmount.Add(AddTaxData.Ta);
            }
        }

        // Computes RoundValue and a don't-print rounding detail in the same way as the cash
        // finalize. The rounding detail is not journaled here.
        if (GeneralSysPGM.getInstance().IsSwissRounding()) {
            EBCD round = new EBCD(Index.TLAmount);
            EBCD Val = new RoundLibrary().DoSwissRounding(round);
            LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
            RoundValue.SetEBCD(Val);
            RoundValue.Sub(round);

            EDetailReg SwissDtl = new EDetailReg();
            SwissDtl.Amount.SetEBCD(RoundValue);
            SwissDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
            SwissDtl.ItemName = new SpecialChar().GetSwissRoundString();
            SwissDtl.Status.SetDontPrintSTS();
            Details.add(SwissDtl);
        }

        // Create Cash record, detail type follows the function code
        switch (FuncData.FunctionCode)
        {
            case FuncCode.FC_CHEQUE:
                Cash.DtlType = DTLTYPE.CHEQUE_TYPE;
                break;
            case FuncCode.FC_CREDIT:
                Cash.DtlType = DTLTYPE.CREDIT_TYPE;
                break;
            case FuncCode.FC_CARD:
                Cash.DtlType = DTLTYPE.CARD_TYPE;
                break;
            default:
                Cash.DtlType = DTLTYPE.CASH_TYPE;
                break;
        }

        Cash.FunctionCode = FuncData.FunctionCode;
        Cash.ItemName = FuncData.ItemText;
        Cash.RndCode = FuncData.FunctionID;
        Cash.Amount.SetEBCD(Index.TLAmount);
        Cash.Amount.SetDpCt(0);
        Cash.Price.SetEBCD(Cash.Amount);

        // Create Total
        Details.add(CreateTotal(Index, Index.TLAmount, SubTotal, true));
        // Create CE
        EDetailReg CeDtl = new EDetailReg();
        // CreateCE looks up the currency link of the FC_CASH function, not of FuncData. A cheque,
        // credit or card finalize therefore gets the cash key's exchange detail.
        CeDtl.CopySrcDetail(CreateCE(Index, Index.TLAmount, SubTotal, true));
        if (CeDtl.DtlType == DTLTYPE.TOTAL_CE_TYPE) {
            // CE Detail exists
            Details.add(CeDtl);
        }

        // Add Cash
        Details.add(Cash);
        // Save JMemo
        JMemo.getInstance().SaveJMemoData(Index, Cash);

        // Calculate normal Taxes
        Details.addAll(CreateTax(Index, true));
        // When false, the list is only returned. Journal memos have still been written, and
        // RoundValue may already have been cleared by CreateTax.
        if (DoStoreCalcDB)
        {
            // Save Detail data
            new CalcDetailDB().SaveDetailData(Details);
        }
        // End
        return Details;

    } // public List<EDetailReg> DoFinalize(EIndexReg Index, FunctionDB.FuncPGMData FuncData, boolean DoStoreCalcDB)

    /**************************************************************************************
     * DoExternFinalize
     * Description: Standard Finalize without storing to Calculation. Function Code 1 is Cash
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     * Return value
     *      List<EDetailReg>
     *          The Calculation and Finalize Details
     **************************************************************************************/
    public List<EDetailReg> DoExternFinalize(EIndexReg Index)
    {
        // Variable
        EDetailReg Cash = new EDetailReg();
        EBCD SubTotal = new EBCD();
        // Same steps as the one-argument DoFinalize, except that nothing is stored through
        // CalcDetailDB and the rounding detail is also journaled.
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        List<EDetailReg> Details = new ArrayList<EDetailReg>();

        // Function data
        FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_CASH);

        // Finish Totals
        Index.TLAmount.Add(Index.STAmount);
        // Set SubTotal
        SubTotal.SetEBCD(Index.STAmount);
        // Clear "ST"
        Index.STAmount.Clear();

        // Calculate Tax
        TaxCalc TaxCalculation = new TaxCalc();

        // Calculate tax
        for (int TaxNo = 1; TaxNo <= 6; TaxNo++) {
            // Adds the Ta value of each CalType 2 rate to TLAmount.
            TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
            if (CurTaxData.CalType == 2) {
                // Normal add
                EBCD CalcTax = new EBCD();
                TaxCalc.TaxCalData AddTaxData = new TaxCalc.TaxCalData();
                switch (TaxNo) {
                    case 1: {
                        CalcTax = Index.Tax1;
                        break;
                    }
                    case 2: {
                        CalcTax = Index.Tax2;
                        break;
                    }
                    case 3: {
                        CalcTax = Index.Tax3;
                        break;
                    }
                    case 4: {
                        CalcTax = Index.Tax4;
                        break;
                    }
                    case 5: {
                        CalcTax = Index.Tax5;
                        break;
                    }
                    case 6: {
                        CalcTax = Index.Tax6;
                        break;
                    }
                }
                AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
                Index.TLAmount.Add(AddTaxData.Ta);
            }
        }

        // Sets RoundValue and builds the don't-print rounding detail.
        if (GeneralSysPGM.getInstance().IsSwissRounding()) {
            EBCD round = new EBCD(Index.TLAmount);
            EBCD Val = new RoundLibrary().DoSwissRounding(round);
            LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
            RoundValue.SetEBCD(Val);
            RoundValue.Sub(round);

            EDetailReg SwissDtl = new EDetailReg();
            SwissDtl.Amount.SetEBCD(RoundValue);
            SwissDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
            SwissDtl.ItemName = new SpecialChar().GetSwissRoundString();
            SwissDtl.Status.SetDontPrintSTS();
            Details.add(SwissDtl);
            // Unlike both DoFinalize methods, this variant writes the don't-print rounding detail
            // to the journal.
            JMemo.getInstance().SaveJMemoData(Index, SwissDtl);
        }

        // Create Cash record
        Cash.DtlType = DTLTYPE.CASH_TYPE;
        Cash.FunctionCode = FuncCode.FC_CASH;
        Cash.ItemName = FuncData.ItemText;
        Cash.RndCode = FuncData.FunctionID;
        Cash.Amount.SetEBCD(Index.TLAmount);
        Cash.Amount.SetDpCt(0);
        Cash.Price.SetEBCD(Cash.Amount);

        // Create Total
        Details.add(CreateTotal(Index, Index.TLAmount, SubTotal, true));
        // Create CE
        EDetailReg CeDtl = new EDetailReg();
        CeDtl.CopySrcDetail(CreateCE(Index, Index.TLAmount, SubTotal, true));
        if (CeDtl.DtlType == DTLTYPE.TOTAL_CE_TYPE) {
            // CE Detail exists
            Details.add(CeDtl);
        }

        // Add Cash
        Details.add(Cash);
        // Save JMemo
        JMemo.getInstance().SaveJMemoData(Index, Cash);

        // Calculate normal Taxes
        Details.addAll(CreateTax(Index, true));

        // End
        return Details;

    } // public List<EDetailReg> DoExternFinalize(EIndexReg Index)

    /**************************************************************************************
     * DoExternFinalize
     * Description: Standard Finalize without storing to Calculation. Function Code 1 is Cash
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     *      - DoJournalPrint
     *          Print journal records to journal
     * Return value
     *      List<EDetailReg>
     *          The Calculation and Finalize Details
     **************************************************************************************/
    public List<EDetailReg> DoExternFinalize(EIndexReg Index, boolean DoJournalPrint)
    {
        // Variable
        EDetailReg Cash = new EDetailReg();
        EBCD SubTotal = new EBCD();
        // Builds the same list as the one-argument DoExternFinalize. DoJournalPrint gates every
        // JMemo write, including those inside CreateTotal, CreateCE and CreateTax.
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        List<EDetailReg> Details = new ArrayList<EDetailReg>();

        // Function data
        FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_CASH);

        // Finish Totals
        Index.TLAmount.Add(Index.STAmount);
        // Set SubTotal
        SubTotal.SetEBCD(Index.STAmount);
        // Clear "ST"
        Index.STAmount.Clear();

        // Calculate Tax
        TaxCalc TaxCalculation = new TaxCalc();

        // Calculate tax
        for (int TaxNo = 1; TaxNo <= 6; TaxNo++) {
            // Adds the Ta value of each CalType 2 rate to TLAmount.
            TaxCalc.TaxData CurTaxData = TaxCalculation.GetTaxData(TaxNo);
            if (CurTaxData.CalType == 2) {
                // Normal add
                EBCD CalcTax = new EBCD();
                TaxCalc.TaxCalData AddTaxData = new TaxCalc.TaxCalData();
                switch (TaxNo) {
                    case 1: {
                        CalcTax = Index.Tax1;
                        break;
                    }
                    case 2: {
                        CalcTax = Index.Tax2;
                        break;
                    }
                    case 3: {
                        CalcTax = Index.Tax3;
                        break;
                    }
                    case 4: {
                        CalcTax = Index.Tax4;
                        break;
                    }
                    case 5: {
                        CalcTax = Index.Tax5;
                        break;
                    }
                    case 6: {
                        CalcTax = Index.Tax6;
                        break;
                    }
                }
                AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
                Index.TLAmount.Add(AddTaxData.Ta);
            }
        }

        // The rounding detail joins the list either way. Only its journal memo depends on
        // DoJournalPrint.
        if (GeneralSysPGM.getInstance().IsSwissRounding()) {
            EBCD round = new EBCD(Index.TLAmount);
            EBCD Val = new RoundLibrary().DoSwissRounding(round);
            LogCat.LogDebug("SwissValue = " + Val.toFormatedAmountString() + " " + round.toFormatedAmountString());
            RoundValue.SetEBCD(Val);
            RoundValue.Sub(round);

            EDetailReg SwissDtl = new EDetailReg();
            SwissDtl.Amount.SetEBCD(RoundValue);
            SwissDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
            SwissDtl.ItemName = new SpecialChar().GetSwissRoundString();
            SwissDtl.Status.SetDontPrintSTS();
            Details.add(SwissDtl);
            if (DoJournalPrint) {
                JMemo.getInstance().SaveJMemoData(Index, SwissDtl);
            }
        }

        // Create Cash record
        Cash.DtlType = DTLTYPE.CASH_TYPE;
        Cash.FunctionCode = FuncCode.FC_CASH;
        Cash.ItemName = FuncData.ItemText;
        Cash.RndCode = FuncData.FunctionID;
        Cash.Amount.SetEBCD(Index.TLAmount);
        Cash.Amount.SetDpCt(0);
        Cash.Price.SetEBCD(Cash.Amount);

        // Create Total
        Details.add(CreateTotal(Index, Index.TLAmount, SubTotal, DoJournalPrint));
        // Create CE
        EDetailReg CeDtl = new EDetailReg();
        CeDtl.CopySrcDetail(CreateCE(Index, Index.TLAmount, SubTotal, DoJournalPrint));
        if (CeDtl.DtlType == DTLTYPE.TOTAL_CE_TYPE) {
            // CE Detail exists
            Details.add(CeDtl);
        }

        // Add Cash
        Details.add(Cash);
        // Save JMemo
        if (DoJournalPrint) {
            JMemo.getInstance().SaveJMemoData(Index, Cash);
        }

        // Calculate normal Taxes
        Details.addAll(CreateTax(Index, DoJournalPrint));

        // End
        return Details;

    } // public List<EDetailReg> DoExternFinalize(EIndexReg Index, boolean DoJournalPrint)

    /**************************************************************************************
     * CreateTotal
     * Description: Create the total detail
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     *      - Total
     *          Total amount
     *      - SubTotal
     *          Sub Total
     *      - DoJournalPrint
     *          Print to journal
     * Return value
     *      EDetailReg
     *          The Total detail
     **************************************************************************************/
    private EDetailReg CreateTotal(EIndexReg Index, EBCD Total, EBCD SubTotal, boolean DoJournalPrint)
    {
        // Price holds the subtotal and Amount the total, so a single detail carries both figures.
        // The journal memo is written before the detail is returned.
        SpecialChar CharPGM = new SpecialChar();
        EDetailReg TotalDtl = new EDetailReg();
        TotalDtl.DtlType = DTLTYPE.TOTAL_TYPE;
        TotalDtl.Price.SetEBCD(SubTotal);
        TotalDtl.Amount.SetEBCD(Total);
        TotalDtl.ItemName = CharPGM.GetTotalString();
        if (DoJournalPrint) {
            JMemo.getInstance().SaveJMemoData(Index, TotalDtl);
        }
        return TotalDtl;

    } // private EDetailReg CreateTotal(EIndexReg Index, EBCD Total, EBCD SubTotal, boolean DoJournalPrint)

    /**************************************************************************************
     * CreateCE
     * Description: Create the currency exchange detail for the currency linked to Function Code 1
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     *      - Total
     *          Total amount
     *      - SubTotal
     *          Sub Total
     *      - DoJournalPrint
     *          Print to journal
     * Return value
     *      EDetailReg
     *          The CE detail (DtlType 7 if created)
     **************************************************************************************/
    private EDetailReg CreateCE(EIndexReg Index, EBCD Total, EBCD SubTotal, boolean DoJournalPrint)
    {
        EDetailReg CeDtl = new EDetailReg();

        // Function data
        FunctionDB.FuncPGMData FuncData = new FunctionDB(MainActivity.getMainContext()).GetKeyBoardFuncCode(FuncCode.FC_CASH);
        // The converted amount starts from the total passed in. The SubTotal parameter is not read
        // here.
        EBCD CurrencyST = new EBCD(Total);

        if (FuncData.DBRecNo > 0)
        {
            // Get Link data
            CurrencyDB.CurrencyData CurData = new CurrencyDB.CurrencyData();
            // The currency is found by the trimmed PGMLink text of the cash function.
            CurData = new CurrencyDB().GetCurrencyByName(FuncData.PGMLink.trim());
            if (CurData.DBRecNo > 0)
            {
                // Calc Currency
                EBCD Rate = new EBCD();
                Rate.SetEBCD(CurData.Rate);
                // The stored rate is handled with DpCt 5, and that 5-decimal rate is also the one
                // placed in the CE detail.
                Rate.SetDpCt(5);

                CurrencyST.SetDpCt(EBCD.GetAmtDpCt());
                // The total is set to the standard amount DpCt and multiplied by the rate. The
                // product then carries one extra digit, which is removed below.
                CurrencyST.Mul(Rate);
                CurData.COIN.SetDpCt(0);
                // CoinValue is read from the COIN digits from 1 to its integer digit count, after
                // COIN's DpCt has been set to 0. A zero COIN skips the coin step in both branches.
                int CoinValue = CurData.COIN.GetDigitData(1, CurData.COIN.GetIntDigit());
                // Round at the end of exchange rate
                if (CurData.PGM.GetBitData(1, 1))
                {
                    // Cut off last digit, coin up rounding
                    CurrencyST.ShiftRigth(1);
                    if (!CurData.COIN.IsZero())
                    {
                        CurrencyST.SetEBCD(new RoundLibrary().Do_CoinUpRounding(CurrencyST, CoinValue));
                    }
                }
                else
                {
                    // round normal
                    CurrencyST.Add(5);
                    CurrencyST.ShiftRigth(1);
                    if (!CurData.COIN.IsZero())
                    {
                        CurrencyST.SetEBCD(new RoundLibrary().Do_CoinRounding(CurrencyST, CoinValue));
                    }
                }
                // Create CE detail
                CeDtl.DtlType = DTLTYPE.TOTAL_CE_TYPE;
                CeDtl.Rate.SetEBCD(Rate);
                CeDtl.Amount.SetEBCD(CurrencyST);
                CeDtl.ItemName = CurData.ItemText;
                // LinkRndCode carries the currency's trimmed Sign.
                CeDtl.LinkRndCode = CurData.Sign.trim();

                // Save JMEMO
                if (DoJournalPrint)
                {
                    JMemo.getInstance().SaveJMemoData(Index, CeDtl);
                }
            }
        }
        // End
        return CeDtl;

    } // private EDetailReg CreateCE(EIndexReg Index, EBCD Total, EBCD SubTotal, boolean DoJournalPrint)

    /**************************************************************************************
     * CreateTax
     * Description: Create normal tax records
     * Parameter:
     *      - Index
     *          The actual Index record for the operation
     *      - DoJournalPrint
     *          Print JMemo
     * Return value
     *      List<EDetailReg>
     *          The Calculation and Finalize Details
     **************************************************************************************/
    public List<EDetailReg> CreateTax(EIndexReg Index, boolean DoJournalPrint)
    {
        // local variables
        TaxCalc TaxCalculation = new TaxCalc();
        // Each rate maps to a pair of numeric detail types. The tax type is 8 plus twice the rate
        // number and the Ta type is one more, so rate 3 gives 14 and 15.
        int DtlTypeTa = 0;
        int DtlTypeTax = 0;
        EBCD CalcTax = new EBCD();
        List<EDetailReg> Details = new ArrayList<EDetailReg>();
        // Marks the first printed line of the tax block. Only a tax detail or the tax-free detail
        // can receive the dash line, but any tax or Ta detail clears the flag.
        boolean IsDashLine = true;

        // Calculate tax
        for (int TaxNo = 1; TaxNo <= 6; TaxNo++)
        {
            // Calculate tax
            TaxCalc.TaxCalData AddTaxData = new TaxCalc.TaxCalData();
            switch (TaxNo)
            {
                case 1: {
                    CalcTax = Index.Tax1;
                    DtlTypeTa   = 11;
                    DtlTypeTax  = 10;
                    break;
                }
                case 2: {
                    CalcTax = Index.Tax2;
                    DtlTypeTa   = 13;
                    DtlTypeTax  = 12;
                    break;
                }
                case 3: {
                    CalcTax = Index.Tax3;
                    DtlTypeTa   = 15;
                    DtlTypeTax  = 14;
                    break;
                }
                case 4: {
                    CalcTax = Index.Tax4;
                    DtlTypeTa   = 17;
                    DtlTypeTax  = 16;
                    break;
                }
                case 5: {
                    CalcTax = Index.Tax5;
                    DtlTypeTa   = 19;
                    DtlTypeTax  = 18;
                    break;
                }
                case 6: {
                    CalcTax = Index.Tax6;
                    DtlTypeTa   = 21;
                    DtlTypeTax  = 20;
                    break;
                }
            }
            // The figures for each rate are calculated again from the Index tax field, so they
            // match the amounts the finalize methods just used.
            AddTaxData = TaxCalculation.DoTaxCalculation(TaxNo, CalcTax);
            TaxCalc.TaxData CurTaxData = new TaxCalc().GetTaxData(TaxNo);

            // The tax detail puts Tax in Price and Ta in Amount, with Gross in Entry. The Ta
            // detail below swaps Price and Amount.
            if (!AddTaxData.Tax.IsZero())
            {
                // Tax amount exists
                // Create record
                EDetailReg TaxDtl = new EDetailReg();

                TaxDtl.DtlType = DtlTypeTax;
                TaxDtl.Price.SetEBCD(AddTaxData.Tax);
                TaxDtl.Amount.SetEBCD(AddTaxData.Ta);
                TaxDtl.Entry.SetEBCD(AddTaxData.Gross);
                TaxDtl.ItemName = AddTaxData.TAXString;
                TaxDtl.PGM.SetInt(TaxNo);
                TaxDtl.Rate.SetEBCD(CurTaxData.RATE);

                // Save to journal
                if (DoJournalPrint)
                {
                    JMemo.getInstance().SaveJMemoData(Index, TaxDtl);
                }
                // Save to Buffer
                Details.add(TaxDtl);

                // Set status of detail line
                if (IsDashLine)
                {
                    // Only the first rate that has a non-zero tax, with no earlier tax or Ta
                    // detail, gets the dash line. If the first non-empty rate has Ta but no tax,
                    // the flag clears without any line being marked.
                    TaxDtl.Status.SetPrintDashLine();
                }
                IsDashLine = false;
            }

            // For a rate with both values, the tax detail is added before its Ta detail.
            if (!AddTaxData.Ta.IsZero())
            {
                // Taxable amount exists
                // Create record
                EDetailReg TaDtl = new EDetailReg();

                TaDtl.DtlType = DtlTypeTa;
                TaDtl.Price.SetEBCD(AddTaxData.Ta);
                TaDtl.Amount.SetEBCD(AddTaxData.Tax);
                TaDtl.Entry.SetEBCD(AddTaxData.Gross);
                TaDtl.PGM.SetInt(TaxNo);
                TaDtl.ItemName = AddTaxData.TAString;
                TaDtl.Rate.SetEBCD(CurTaxData.RATE);

                // Save to journal
                if (DoJournalPrint)
                {
                    JMemo.getInstance().SaveJMemoData(Index, TaDtl);
                }
                // Save to Buffer
                Details.add(TaDtl);
                // Set Status of print position
                IsDashLine = false;
            }
            // A rate with a non-zero RATE but no amounts produces a don't-print Ta-type detail. It
            // is journaled when requested but not added to the returned list.
            if (AddTaxData.Ta.IsZero() && AddTaxData.Tax.IsZero())
            {
                // Nothing tax value
                if (!CurTaxData.RATE.IsZero())
                {
                    EDetailReg TaxDtl = new EDetailReg();
                    // The rate data is read again from the shared TaxCalc instance before RATE is
                    // copied.
                    CurTaxData = TaxCalculation.GetTaxData(TaxNo);

                    TaxDtl.DtlType = DtlTypeTa;
                    TaxDtl.ItemName = AddTaxData.TAString;
                    TaxDtl.PGM.SetInt(TaxNo);
                    TaxDtl.Rate.SetEBCD(CurTaxData.RATE);
                    TaxDtl.Status.SetDontPrintSTS();

                    // Save to journal
                    if (DoJournalPrint)
                    {
                        JMemo.getInstance().SaveJMemoData(Index, TaxDtl);
                    }
                }
            }
        }

        // Do Non Taxable
        if (!(Index.TaxFree.IsZero()))
        {
            // Set non taxable amount
            EDetailReg TaxFreeDtl = new EDetailReg();

            // The tax-free detail gets the dash line only when no tax or Ta detail came before it.
            if (IsDashLine)
            {
                TaxFreeDtl.Status.SetPrintDashLine();
            }
            TaxFreeDtl.DtlType = DTLTYPE.TAXFREE_TYPE;
            // Amount and Entry both carry the tax-free sum, and the tax-free detail follows all
            // per-rate details.
            TaxFreeDtl.Amount.SetEBCD(Index.TaxFree);
            TaxFreeDtl.Entry.SetEBCD(Index.TaxFree);
            TaxFreeDtl.ItemName = new SpecialChar().GetTaxFreeString();

            // Create JMemo
            if (DoJournalPrint)
            {
                JMemo.getInstance().SaveJMemoData(Index, TaxFreeDtl);
            }
            // Save to Buffer
            Details.add(TaxFreeDtl);
        }

        // Do Swiss Rounding
        if (GeneralSysPGM.getInstance().IsSwissRounding()
                && GeneralSysPGM.getInstance().IsSwissRoundingOnRct()
                && !RoundValue.IsZero() )
        {
            EDetailReg RoundDtl = new EDetailReg();
            RoundDtl.DtlType = DTLTYPE.SWISS_RND_TYPE;
            RoundDtl.Amount.SetEBCD(RoundValue);
            RoundDtl.ItemName = new SpecialChar().GetSwissRoundString();
            Details.add(RoundDtl);
            // Clearing RoundValue stops a later CreateTax call from printing the same difference
            // again. The detail's Amount has already been set above.
            RoundValue.Clear();
            if (DoJournalPrint) {
                JMemo.getInstance().SaveJMemoData(Index, RoundDtl);
            }
        }

        // End
        return Details;

    } // public List<EDetailReg> CreateTax(EIndexReg Index, boolean DoJournalPrint)

}
