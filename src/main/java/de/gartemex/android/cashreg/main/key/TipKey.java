/*
 * Handles the tip function key of the register: it checks and optionally rounds the keyed amount,
 * builds a tip detail line, shows it on the operator and customer displays, adds it to the
 * subtotal and saves it to the journal memo. Tips from the EFT device enter through
 * ExecuteAutoKey, which builds a key from the tip function record and reuses ExecuteKey. Other
 * methods render the detail for display, receipt and journal, and post it to the totals files,
 * choosing the taxable or non-taxable total by bit 13 of the key program. Static helpers share
 * TipAmount and TaxTipDtl to spread a taxable tip over the two tax amounts of the current index,
 * or to subtract that share again for an existing tip detail.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;

public class TipKey implements FuncKey {

    /**
     * Tip amount read by CalcTaxableTip; a zero value makes that method do nothing. Being static,
     * it keeps its value between calls.
     */
    public static EBCD TipAmount = new EBCD();
    /**
     * Built by CalcTaxableTip: Entry holds the tip, Amount the Tax1 share, Price the Tax2 share
     * and PriceSft the function code minus one. It is replaced on each full run and left as it was
     * when that method returns early.
     */
    public static EDetailReg TaxTipDtl;

    /**
     * Set by ExecuteAutoKey for device tips so ExecuteKey skips Swiss rounding. ExecuteKey clears
     * it only on its success path, so an error return leaves it set for the next key.
     */
    public static boolean EFTDeviceTip = false;

    public void SetFuncCode(int FuncCode) {
    }

    /**
     * Checks the keypad entry in a fixed order (non-zero, no decimal digits, registration status
     * allowed) before taking it with MoveEntry, so a rejected entry is not consumed. Returns 0 on
     * success, otherwise an error number.
     */
    public int ExecuteKey(KeyButton ClickedKey) {
        EDetailReg TipDetail = new EDetailReg();

        if (MainActivity.KeyPad.GetEntry().IsZero()) {
            return (ErrorNo.ERR_ENTRY_ZERO);
        }
        if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0) {
            return (ErrorNo.ERR_WRONG_DOT_PLU);
        }
        if (!RegMode.SetRegistrationStatus()) {
            return (ErrorNo.getInstance().GetError());
        }
        EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());
        // Swiss rounding applies only to hand-keyed amounts; device tips are booked as received.
        if (GeneralSysPGM.getInstance().IsPriceSwissRounding() && !EFTDeviceTip) {
            RoundLibrary ExecuteRounding = new RoundLibrary();
            Entry.SetEBCD(ExecuteRounding.DoSwissRounding(Entry));
        }
        TipDetail.Amount.SetEBCD(Entry);
        TipDetail.Price.SetEBCD(Entry);
        TipDetail.ItemName = ClickedKey.GetKeyString();
        TipDetail.RndCode = ClickedKey.GetFuncRecordNo();
        TipDetail.FunctionCode = ClickedKey.GetFunctionCode();
        TipDetail.DtlType = DTLTYPE.TIP_TYPE;
        // Post-increment: the tip takes the current receipt position and the counter moves on for
        // the next line.
        TipDetail.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;
        TipDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        // The key program is copied first, then bit 13 is set or cleared from the clerk's
        // taxable-tip setting, so the clerk setting overrides what the key record held.
        TipDetail.PGM = SetTaxableTip(TipDetail.PGM, CurrentClerk.getInstance().IsClerkTipTaxable());

        // Status 4: refund mode
        if (RegStatus.getInstance().IsStatus(4)) {
            // Amount, entry and price are negated together so later totals and printouts see a
            // negative tip.
            TipDetail.Amount.ChangeSign();
            TipDetail.Entry.ChangeSign();
            TipDetail.Price.ChangeSign();
            TipDetail.Status.SetRefundSTS();
        }

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(TipDetail.ItemName, TipDetail.Amount));

        CustomerDisplay LocCusDsp = new CustomerDisplay();
        LocCusDsp.Write(ClickedKey.GetKeyString(), TipDetail.Amount);

        WriteDisplay(TipDetail, false);
        // Adds the signed tip to the subtotal of the current index and refreshes the balance
        // shown.
        CalculateIndex(TipDetail, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());

        //Write Customer Display if you are PaxInternalDisplay
        new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), TipDetail.Amount, CurrentReg.getInstance().GetCurrentIndex());

        // Saved last, after the index already holds the tip.
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TipDetail);

        EFTDeviceTip = false;

        return (0);
    }

    /**
     * Books a tip without a key press. Looks up tip function record "1" and returns -1 if it has
     * no database record; otherwise it loads the amount into the keypad and returns the result of
     * ExecuteKey run with a key built from that record.
     */
    public int ExecuteAutoKey(EBCD Amount, boolean isFromEFTDevice) {
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();

        // Function code 34: tip key
        FuncData = FuncDB.GetFunctionKey(FuncCode.FC_TIP,"1" );
        if (FuncData.DBRecNo != 0) {
            // Clears the decimal count of the amount before it goes to the keypad, where
            // ExecuteKey rejects any entry with decimal digits.
            Amount.SetDpCt(0);
            MainActivity.KeyPad.SetTenkey(Amount, false);
            KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
            ClickedKey.SetKeyString(FuncData.ItemText);
            ClickedKey.SetFuncPGM(FuncData.ItemPGM);
            ClickedKey.SetPrice(FuncData.Price);
            ClickedKey.SetFunctionCode(FuncCode.FC_TIP);
            ClickedKey.SetFuncRecordNo("1");
            ClickedKey.SetPGMLinkString(FuncData.PGMLink);
            // Set just before ExecuteKey, which reads it for rounding and then clears it.
            EFTDeviceTip=isFromEFTDevice;
            return (ExecuteKey(ClickedKey));
        }else {
            return  -1;
        }
    }

    /**
     * Adds the detail amount to the subtotal only; TLAmount is returned unchanged. A refund tip is
     * negative and so lowers the subtotal.
     */
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        EBCD IndexAMT = new EBCD(Detail.Amount);

        Index.STAmount.Add(IndexAMT);
        MainActivity.InfoDisp.UpdateBalance(Index.STAmount);

        return (Index.TLAmount);
    }

    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView ItemView = new RegView(MainActivity.getMainContext(), true);
        OutString WriteString = new OutString();
        SpecialChar Refound = new SpecialChar();

        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;

        // Refunded tips get an extra refund text line above the amount, plus the refund key's text
        // colour when that colour is non-zero.
        if (DtlData.Status.IsRefundSTS()) {
            if ((RefoundKey.RefoundDetail.KeyTextColor != 0) && (DtlData.Status.IsRefundSTS())) {
                ItemView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
            }
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(Refound.GetRefoundString(), true, true, 0, false));
        }

        // Name and amount come from the copy in ItemView, which matches DtlData after CopyDetail.
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(ItemView.DetailItem.ItemName, ItemView.DetailItem.Amount, false));
        ItemView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * Receipt lines are an optional refund line, then name and amount; WriteJournal returns
     * exactly this output.
     */
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        SpecialChar Refound = new SpecialChar();

        if (DtlData.Status.IsRefundSTS()) {
            PrintString.SetOutStringBuffer(WriteFMT.Char(Refound.GetRefoundString(), true, true, 0, true));
        }

        PrintString.SetOutStringBuffer(WriteFMT.CharAmount(DtlData.ItemName, DtlData.Amount));

        return (PrintString);
    }


    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return (WriteReceipt(DtlData, PrinterType));
    }

    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Works on a copy of the shared context, so setting CalReverse for a cancelled line leaves
        // the context other keys use untouched.
        CalFileContext.CalContext NBCalContext = CalFileContext.getInstance().GetCopyOfContext();
        NBCalContext.CalReverse = DtlData.Status.IsCancelSTS();

        // Quantity is 1 shifted left four places. It is negated for a negative amount unless the
        // line is a refund.
        DtlData.Quantity.SetInt(1);
        DtlData.Quantity.ShiftLeft(4);

        if ((DtlData.Amount.IsMinus()) && (!DtlData.Status.IsRefundSTS())) {
            DtlData.Quantity.ChangeSign();
        }

        // A reopened line that is not voided posts only its amount to total 2, with zero quantity.
        // Every other line goes through the free quantity and amount posting, then to total 36 for
        // taxable tips or total 31 otherwise.
        if ((DtlData.Status.IsReOpenSTS()) && (!DtlData.Status.IsVoidSTS())) {
            DtlData.Quantity.Clear();
            CalFileData.getInstance().CalFixAmount(2, DtlData.Amount, DtlData.Quantity, NBCalContext);
        } else {
            CalFileData.getInstance().CalFreeQtyAmount(DtlData, NBCalContext);


            if (IsTaxableTip(DtlData.PGM)) {
                CalFileData.getInstance().CalFixAmount(36, DtlData.Amount, DtlData.Quantity, NBCalContext);
            } else {
                CalFileData.getInstance().CalFixAmount(31, DtlData.Amount, DtlData.Quantity, NBCalContext);

            }
        }
    }

    /**
     * Only name and amount, without the refund line that WriteDisplay adds.
     */
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString WriteString = new OutString();

        WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));

        return (WriteString);
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        EBCD Amount = new EBCD();

        return (Amount);

    }

    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return (null);
    }


    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return (null);
    }


    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        return (FuncPrintData);

    }

    // Taxable-tip flag: bit 13 of the key program
    public static boolean IsTaxableTip(EBCD KeyPGM) {
        return (KeyPGM.GetBitData(13, 1));
    }

    /**
     * Changes the passed program in place and returns that same object.
     */
    public EBCD SetTaxableTip(EBCD KeyPGM, boolean IsSet) {
        KeyPGM.ChangeBitData(IsSet, 13, 1);
        return (KeyPGM);
    }

    /**
     * Acts only when the current clerk's tips are taxable and TipAmount is non-zero. The base is
     * TL plus ST minus the tip, and both tax shares are added to the current index.
     */
    public static void CalcTaxableTip(int FuncCode) {

        if (CurrentClerk.getInstance().IsClerkTipTaxable()) {

            if (TipAmount.IsZero()) {
                return;
            }

            EIndexReg CurIndex = CurrentReg.getInstance().GetCurrentIndex();
            EBCD TLAmount = new EBCD(CurIndex.TLAmount);

            TLAmount.Add(CurIndex.STAmount);
            TLAmount.Sub(TipAmount);

            Long Tax1Amt = (new EBCD(CurIndex.Tax1)).GetAbsLong();
            Long Tax2Amt = (new EBCD(CurIndex.Tax2)).GetAbsLong();
            Long TipAmt = (new EBCD(TipAmount)).GetAbsLong();

            long PerAmount = TLAmount.GetAbsLong();
            long RestAmount = TipAmount.GetAbsLong();
            if (PerAmount == 0) {
                return;
            }

            // The tax share is taken as a whole percent of the untipped total and truncated twice.
            // Example: Tax1 190, TL+ST 1500 with a 500 tip gives PerAmount 1000, so the ratio is
            // 190*100/1000 = 19 and TipTax1 = 500*19/100 = 95. Tax1 195 still gives 19. If
            // PerAmount is zero, no tax share is taken.
            long TipTax1 = (TipAmt * ((Tax1Amt * 100L) / PerAmount)) / 100L;
            CurIndex.Tax1.Add(new EBCD(TipTax1));
            RestAmount = RestAmount - TipTax1;

            long TipTax2 = (TipAmt * ((Tax2Amt * 100L) / PerAmount)) / 100L;
            CurIndex.Tax2.Add(new EBCD(TipTax2));
            RestAmount = RestAmount - TipTax2;

            // The part of the tip not covered by the two shares is added to Tax1 when TipTax1 is
            // positive, otherwise to Tax2, and is counted into that share as well.
            if (RestAmount != 0) {
                if (TipTax1 > 0) {
                    CurIndex.Tax1.Add(new EBCD(RestAmount));
                    TipTax1 = TipTax1 + RestAmount;
                } else {
                    CurIndex.Tax2.Add(new EBCD(RestAmount));
                    TipTax2 = TipTax2 + RestAmount;
                }
            }

            TaxTipDtl = new EDetailReg();
            TaxTipDtl.DtlType = DTLTYPE.TAXTIP_TYPE;
            TaxTipDtl.Entry.SetEBCD(TipAmount);
            TaxTipDtl.Amount.SetLong(TipTax1);
            TaxTipDtl.Price.SetLong(TipTax2);
            TaxTipDtl.ItemName = "Taxable Tip";
            // FuncCode here is the int parameter, which obscures the imported FuncCode class
            // inside this method.
            TaxTipDtl.PriceSft = FuncCode - 1;

        }
    }

    /**
     * Works like CalcTaxableTip on an existing tip detail, using its amount and taxable bit with
     * the same ratio and truncation. It subtracts the shares and the remainder from Tax1 and Tax2
     * instead of adding them, and builds no TaxTipDtl. It returns early on a zero tip amount or a
     * zero base.
     */
    public static void CalcReOpenTaxableTip(EDetailReg TipDtl) {

        if (IsTaxableTip(TipDtl.PGM)) {

            if (TipDtl.Amount.IsZero()) {
                return;
            }

            EIndexReg CurIndex = CurrentReg.getInstance().GetCurrentIndex();
            EBCD TLAmount = new EBCD(CurIndex.TLAmount);

            TLAmount.Add(CurIndex.STAmount);
            TLAmount.Sub(TipDtl.Amount);

            Long Tax1Amt = (new EBCD(CurIndex.Tax1)).GetAbsLong();
            Long Tax2Amt = (new EBCD(CurIndex.Tax2)).GetAbsLong();
            Long TipAmt = (new EBCD(TipDtl.Amount)).GetAbsLong();

            long PerAmount = TLAmount.GetAbsLong();
            long RestAmount = TipDtl.Amount.GetAbsLong();
            if (PerAmount == 0) {
                return;
            }

            long TipTax1 = (TipAmt * ((Tax1Amt * 100L) / PerAmount)) / 100L;
            CurIndex.Tax1.Sub(new EBCD(TipTax1));
            RestAmount = RestAmount - TipTax1;

            long TipTax2 = (TipAmt * ((Tax2Amt * 100L) / PerAmount)) / 100L;
            CurIndex.Tax2.Sub(new EBCD(TipTax2));
            RestAmount = RestAmount - TipTax2;

            if (RestAmount != 0) {
                if (TipTax1 > 0) {
                    CurIndex.Tax1.Sub(new EBCD(RestAmount));
                } else {
                    CurIndex.Tax2.Sub(new EBCD(RestAmount));
                }
            }

        }
    }

}
