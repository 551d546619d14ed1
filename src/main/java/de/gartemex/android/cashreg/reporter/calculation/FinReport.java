/*
 * Accumulates financial report totals into a SparseArray of Hourly.FinDataTbl slots keyed by
 * integer, one journal detail line per call. CalcFinReport switches on the detail's DtlType and
 * status flags, and adds or subtracts the detail's Amount, Price, Entry or Discount into fixed
 * slots, in most cases also moving the slot's Quantity by 10000. Static flags carry state from one
 * call to the next, such as an open split check, a pending void correction, a reopen or a prepaid
 * adjustment. Details must therefore be fed in receipt order, and that state is shared by every
 * FinReport instance. The detail itself is also changed in place: signs are flipped, amounts or
 * quantities cleared, and status bits reset.
 */
package de.gartemex.android.cashreg.reporter.calculation;

import android.util.SparseArray;

import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.TipKey;
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.reporter.analyze.Hourly;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Has no instance fields; every flag below is static, so separate instances read and write one
 * shared set of carried state.
 */
public class FinReport {

    /**
     * Set by CUSTADJUSTPREPAID_TYPE. The next counted TOTAL_TYPE then skips its slot 2 amount and
     * count, and clears this flag.
     */
    private static boolean NoNetCalc = false;
    /**
     * Set by REOPEN_TYPE. A following SWISS_RND_TYPE line then also subtracts its rounding from
     * slot 28. It is cleared by that rounding line or by any item line that reaches the end of the
     * item branch.
     */
    private static boolean IsReOpenCalc = false;
    /**
     * Armed by VOIDCOR_TYPE. The next voided item, voided reopened tip, voided deposit or voided
     * reopened cash back moves its amount into slot 27 and clears the flag, so one void correction
     * is booked once.
     */
    private static boolean IsVoidCorCalc = false;
    /**
     * Receives the Amount of the latest VOIDCOR_TYPE line; item lines that reach the end of the
     * item branch clear its Amount.
     */
    private static Hourly.FinDataTbl VoidCorData = new Hourly.FinDataTbl();
    /**
     * Receives a copy of each voided item detail that carries discount status.
     */
    private static EDetailReg VoidDtlData = new EDetailReg();
    /**
     * True between a SEPCHECK_TYPE line and the next NB_TYPE or counted TOTAL_TYPE line. While
     * set, discount lines and countable item lines post nothing.
     */
    private static boolean IsSepCheck = false;
    /**
     * Records whether the latest tender line was a cheque, credit or card tender rather than cash;
     * CHANGE_TYPE reads it.
     */
    private static boolean IsNoCashFin = false;

    /**
     * Posts one detail into FinData and returns the same array object. Every key the chosen case
     * reads must already be present, because SparseArray.get yields null for a missing key and the
     * chained Amount or Quantity access would then throw. Slots are changed in place through Add
     * and Sub, so the caller's array changes even if the return value is ignored.
     */
    public SparseArray<Hourly.FinDataTbl> CalcFinReport(EDetailReg DtlData, SparseArray<Hourly.FinDataTbl> FinData, int CheckID) {

        // Logged before any case flips signs or clears fields, so this line shows the detail as it
        // was passed in.
        LogCat.LogReporter(DtlData.ItemName+" "+DtlData.DtlType+" "+DtlData.Amount.toFormatedString(10)+" "+DtlData.Quantity.toFormatedString(10));

        // This first pass runs for every tender line, including FinCE ones that the second switch
        // skips, so a later CHANGE_TYPE line sees the type of the tender just before it.
        switch (DtlData.DtlType) {
            case DTLTYPE.CASH_TYPE:
                IsNoCashFin = false;
                break;
            case DTLTYPE.CHEQUE_TYPE:
            case DTLTYPE.CREDIT_TYPE:
            case DTLTYPE.CARD_TYPE:
                IsNoCashFin = true;
                break;
        }

        switch (DtlData.DtlType) {
            case DTLTYPE.CASH_TYPE:
                // FinCE tenders add nothing. A voided tender reverses both the Price and one count
                // step, so a 20.00 tender followed by its void leaves slot 3 at zero amount and
                // zero count.
                if (DtlData.Status.IsFinCESTS()) break;
                if (DtlData.Status.IsVoidSTS()) {FinData.get(3).Amount.Sub(DtlData.Price);FinData.get(3).Quantity.Sub(10000);}
                else {FinData.get(3).Amount.Add(DtlData.Price);FinData.get(3).Quantity.Add(10000);}
                break;
            // Cheque, credit and card tenders follow the cash pattern, posting into slots 7, 5 and
            // 9.
            case DTLTYPE.CHEQUE_TYPE:
                if (DtlData.Status.IsFinCESTS()) break;
                if (DtlData.Status.IsVoidSTS()) {FinData.get(7).Amount.Sub(DtlData.Price);FinData.get(7).Quantity.Sub(10000);}
                else {FinData.get(7).Amount.Add(DtlData.Price);FinData.get(7).Quantity.Add(10000);}
                break;
            case DTLTYPE.CREDIT_TYPE:
                if (DtlData.Status.IsFinCESTS()) break;
                if (DtlData.Status.IsVoidSTS()) {FinData.get(5).Amount.Sub(DtlData.Price);FinData.get(5).Quantity.Sub(10000);}
                else {FinData.get(5).Amount.Add(DtlData.Price);FinData.get(5).Quantity.Add(10000);}
                break;
            case DTLTYPE.CARD_TYPE:
                if (DtlData.Status.IsFinCESTS()) break;
                if (DtlData.Status.IsVoidSTS()) {FinData.get(9).Amount.Sub(DtlData.Price);FinData.get(9).Quantity.Sub(10000);}
                else {FinData.get(9).Amount.Add(DtlData.Price);FinData.get(9).Quantity.Add(10000);}
                break;
            case DTLTYPE.NB_TYPE:
                IsSepCheck = false;
                break;
            case DTLTYPE.PLEDGEFIN_TYPE:
                // The sign is flipped on the detail itself before posting, so an Amount of 5.00
                // adds -5.00 to slot 24, and the caller's detail keeps the negative sign
                // afterwards.
                DtlData.Amount.ChangeSign();
                FinData.get(24).Amount.Add(DtlData.Amount);
                FinData.get(24).Quantity.Add(10000);
                break;
            // These types post nothing; listing them keeps them out of the default branch's
            // not-found log.
            case DTLTYPE.TOTAL_CE_TYPE:
            case DTLTYPE.HOUSEBON_TYPE:
            case DTLTYPE.REDPRICE_TYPE:
            case DTLTYPE.CURRENCY_TYPE:
            case DTLTYPE.RECEIPT_TYPE:
            case DTLTYPE.RECEIPT_COPY_TYPE:
            case DTLTYPE.TEXT_TYPE:
                break;
            case DTLTYPE.TOTAL_TYPE:
                // A voided total reverses the amount and count in slot 2, plus the slot 12 step
                // when auto calculation is on. It breaks before the flag resets below, so
                // NoNetCalc and IsSepCheck survive a voided total.
                if (DtlData.Status.IsVoidSTS()) {
                    FinData.get(2).Amount.Sub(DtlData.Amount);
                    FinData.get(2).Quantity.Sub(10000);
                    if (!GeneralSysPGM.getInstance().IsNoAutoCalc()) FinData.get(12).Quantity.Sub(10000);
                    break;
                }
                // Pre-order and shop-correction totals neither post nor reset the carried flags.
                if (!DtlData.Status.IsPreOrderItemSTS() && !DtlData.Status.IsShopCorItemSTS()) {
                    if (!NoNetCalc) {
                        // Full-hash totals are counted in slot 2 without adding their amount.
                        if (!DtlData.Status.IsFullHashItemSTS()) FinData.get(2).Amount.Add(DtlData.Amount);
                        FinData.get(2).Quantity.Add(10000);
                    }
                    if (!GeneralSysPGM.getInstance().IsNoAutoCalc()) FinData.get(12).Quantity.Add(10000);
                    // Reset only after a counted total, so a prepaid adjustment or split check
                    // stays in effect until the receipt's own total arrives.
                    NoNetCalc = false;
                    IsSepCheck = false;
                }
                break;
            case DTLTYPE.CHANGE_TYPE:
                // Change is skipped when the line is not FinCE and the last tender was cash, or
                // when it comes from the currency function. Otherwise it is taken out of slot 3.
                // For example, after a card tender, change of 2.00 moves slot 3 by -2.00 in amount
                // and +1 step in count.
                if ((!DtlData.Status.IsFinCESTS() && !IsNoCashFin) || DtlData.FunctionCode == FuncCode.FC_CURRENCY) break;
                FinData.get(3).Amount.Sub(DtlData.Price);
                FinData.get(3).Quantity.Add(10000);
                break;
            // Each tax rate posts Entry, Price and Amount into a group of slots with no count
            // step; a voided tax line subtracts the same three values.
            case DTLTYPE.TAX1_TYPE:
                if (DtlData.Status.IsVoidSTS()) {FinData.get(38).Amount.Sub(DtlData.Entry);FinData.get(40).Amount.Sub(DtlData.Amount);FinData.get(39).Amount.Sub(DtlData.Price);}
                else {FinData.get(38).Amount.Add(DtlData.Entry);FinData.get(40).Amount.Add(DtlData.Amount);FinData.get(39).Amount.Add(DtlData.Price);}
                break;
            case DTLTYPE.TAX2_TYPE:
                if (DtlData.Status.IsVoidSTS()) {FinData.get(41).Amount.Sub(DtlData.Entry);FinData.get(43).Amount.Sub(DtlData.Amount);FinData.get(42).Amount.Sub(DtlData.Price);}
                else {FinData.get(41).Amount.Add(DtlData.Entry);FinData.get(43).Amount.Add(DtlData.Amount);FinData.get(42).Amount.Add(DtlData.Price);}
                break;
            case DTLTYPE.TAX3_TYPE:
                if (DtlData.Status.IsVoidSTS()) {FinData.get(44).Amount.Sub(DtlData.Entry);FinData.get(46).Amount.Sub(DtlData.Amount);FinData.get(45).Amount.Sub(DtlData.Price);}
                else {FinData.get(44).Amount.Add(DtlData.Entry);FinData.get(46).Amount.Add(DtlData.Amount);FinData.get(45).Amount.Add(DtlData.Price);}
                break;
            case DTLTYPE.TAX4_TYPE:
                if (DtlData.Status.IsVoidSTS()) {FinData.get(47).Amount.Sub(DtlData.Entry);FinData.get(52).Amount.Sub(DtlData.Amount);FinData.get(51).Amount.Sub(DtlData.Price);}
                else {FinData.get(47).Amount.Add(DtlData.Entry);FinData.get(52).Amount.Add(DtlData.Amount);FinData.get(51).Amount.Add(DtlData.Price);}
                break;
            case DTLTYPE.TAX5_TYPE:
                if (DtlData.Status.IsVoidSTS()) {FinData.get(50).Amount.Sub(DtlData.Entry);FinData.get(52).Amount.Sub(DtlData.Amount);FinData.get(51).Amount.Sub(DtlData.Price);}
                else {FinData.get(50).Amount.Add(DtlData.Entry);FinData.get(52).Amount.Add(DtlData.Amount);FinData.get(51).Amount.Add(DtlData.Price);}
                break;
            case DTLTYPE.TAX6_TYPE:
                if (DtlData.Status.IsVoidSTS()) {FinData.get(53).Amount.Sub(DtlData.Entry);FinData.get(55).Amount.Sub(DtlData.Amount);FinData.get(54).Amount.Sub(DtlData.Price);}
                else {FinData.get(53).Amount.Add(DtlData.Entry);FinData.get(55).Amount.Add(DtlData.Amount);FinData.get(54).Amount.Add(DtlData.Price);}
                break;
            // Tax-free lines only move the slot 56 amount, never its count.
            case DTLTYPE.TAXFREE_TYPE:
                if (DtlData.Status.IsVoidSTS()) FinData.get(56).Amount.Sub(DtlData.Amount);
                else FinData.get(56).Amount.Add(DtlData.Amount);
                break;
            // Received-on-account and paid-out lines count in slot 16 and also in a tender slot
            // chosen by the key program. GetCalcValueAs 0, 1, 2 and 3 select slots 3, 7, 5 and 9,
            // the slots of cash, cheque, credit and card. Any other value posts to slot 16 only,
            // so k = 2 adds the amount to both slot 16 and slot 5.
            case DTLTYPE.RC_TYPE:
            case DTLTYPE.PO_TYPE:
                if (DtlData.Status.IsFinCESTS()) break;
                FinData.get(16).Amount.Add(DtlData.Amount);
                FinData.get(16).Quantity.Add(10000);
                // The key program is parsed from the detail's own PGM on each line, so a setting
                // change affects only lines that carry the new program.
                RCPOKeyPGM pgm = new RCPOKeyPGM();
                pgm.ReadPGM(DtlData.PGM);
                int k = pgm.GetCalcValueAs();
                if (k == 0) {
                    FinData.get(3).Amount.Add(DtlData.Amount);
                    FinData.get(3).Quantity.Add(10000);
                }
                if (k == 1) {
                    FinData.get(7).Amount.Add(DtlData.Amount);
                    FinData.get(7).Quantity.Add(10000);
                }
                if (k == 2) {
                    FinData.get(5).Amount.Add(DtlData.Amount);
                    FinData.get(5).Quantity.Add(10000);
                }
                if (k == 3) {
                    FinData.get(9).Amount.Add(DtlData.Amount);
                    FinData.get(9).Quantity.Add(10000);
                }
                break;
            // Coupon sales post to slot 29 without any status check.
            case DTLTYPE.COUPONSALE_TYPE:
                FinData.get(29).Amount.Add(DtlData.Amount);
                FinData.get(29).Quantity.Add(10000);
                break;
            case DTLTYPE.SWISS_RND_TYPE:
                // A void flips the detail's sign first so that the shared Add below reverses the
                // earlier rounding. Lines that are not printed, or that are RFCalc lines, post
                // nothing, yet the reopen flag is cleared in every case.
                if (DtlData.Status.IsVoidSTS()) DtlData.Amount.ChangeSign();
                if (!DtlData.Status.IsDontPrintSTS() && !DtlData.Status.IsRFCalcSTS()) {
                    FinData.get(23).Amount.Add(DtlData.Amount);
                    if (IsReOpenCalc) FinData.get(28).Amount.Sub(DtlData.Amount);
                }
                IsReOpenCalc = false;
                break;
            case DTLTYPE.LOAN_TYPE:
                // A loan counts both in slot 3 and in its own slot 32.
                FinData.get(3).Amount.Add(DtlData.Amount);
                FinData.get(3).Quantity.Add(10000);
                FinData.get(32).Amount.Add(DtlData.Amount);
                FinData.get(32).Quantity.Add(10000);
                break;
            case DTLTYPE.ABSORPTION_TYPE:
                // An absorption lowers the slot 3 amount while still raising its count by one
                // step.
                FinData.get(3).Amount.Sub(DtlData.Amount);
                FinData.get(3).Quantity.Add(10000);
                break;
            case DTLTYPE.DISC_PERPLUS_TYPE:
            case DTLTYPE.DISC_AMTPLUS_TYPE:
                // Split-check lines are skipped. For refunds, a voided old RFCalc line first flips
                // its Discount sign on the detail. A plain refund lowers the slot 25 count; a
                // voided, RFCalc or cancelled refund raises it. The amount is added unless the
                // line is RFCalc or cancelled. For example, a refund with no other flags gives
                // slot 25 -1 step and +Discount.
                if (IsSepCheck) break;
                if (DtlData.Status.IsRefundSTS()) {
                    if (DtlData.Status.IsRFCalcSTS() && DtlData.Status.IsVoidSTS() && DtlData.Status.IsOldDtlSTS())
                        DtlData.Discount.ChangeSign();
                    if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                        FinData.get(25).Quantity.Sub(10000);
                    else FinData.get(25).Quantity.Add(10000);
                    if (!DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                        FinData.get(25).Amount.Add(DtlData.Discount);
                    else FinData.get(25).Amount.Sub(DtlData.Discount);
                } else if (DtlData.Status.IsVoidSTS()) {
                    FinData.get(25).Amount.Add(DtlData.Discount);
                    FinData.get(25).Quantity.Sub(10000);
                } else if (!DtlData.Status.IsCancelSTS() && !DtlData.Status.IsRFCalcSTS()) {
                    FinData.get(25).Quantity.Add(10000);
                    FinData.get(25).Amount.Add(DtlData.Discount);
                } else {
                    FinData.get(25).Amount.Sub(DtlData.Discount);
                    FinData.get(25).Quantity.Sub(10000);
                }
                break;
            // Minus discounts mirror the plus rules in slot 18 with the amount direction reversed,
            // so a plain line subtracts its Discount. Reduced-price items also post to slot 18
            // further down.
            case DTLTYPE.DISC_PERMINUS_TYPE:
            case DTLTYPE.DISC_AMTMINUS_TYPE:
                if (IsSepCheck) break;
                if (DtlData.Status.IsRefundSTS()) {
                    if (DtlData.Status.IsRFCalcSTS() && DtlData.Status.IsVoidSTS() && DtlData.Status.IsOldDtlSTS())
                        DtlData.Discount.ChangeSign();
                    if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                        FinData.get(18).Quantity.Sub(10000);
                    else FinData.get(18).Quantity.Add(10000);
                    if (!DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                        FinData.get(18).Amount.Sub(DtlData.Discount);
                    else FinData.get(18).Amount.Add(DtlData.Discount);
                } else if (DtlData.Status.IsVoidSTS()) {
                    FinData.get(18).Amount.Sub(DtlData.Discount);
                    FinData.get(18).Quantity.Sub(10000);
                } else if (!DtlData.Status.IsCancelSTS() && !DtlData.Status.IsRFCalcSTS()) {
                    FinData.get(18).Quantity.Add(10000);
                    FinData.get(18).Amount.Sub(DtlData.Discount);
                } else {
                    FinData.get(18).Amount.Add(DtlData.Discount);
                    FinData.get(18).Quantity.Sub(10000);
                }
                break;
            case DTLTYPE.DISC_ST_PERPLUS_TYPE:
                // Percent subtotal discounts clear their ReCalc bit on the detail before falling
                // through, so the ReCalc test below can only skip amount-type subtotal discounts.
                DtlData.Status.ResetReCalcSTS();
                // falls through
            case DTLTYPE.DISC_ST_AMTPLUS_TYPE:
                if (IsSepCheck) break;
                // ReCalc and void-discount lines post nothing but still reach the log line below.
                if (!DtlData.Status.IsReCalcSTS() && !DtlData.Status.IsVoidDiscSTS()) {
                    if (!DtlData.Status.IsCancelSTS() && !DtlData.Status.IsRFCalcSTS()) {
                        FinData.get(26).Amount.Add(DtlData.Discount);
                        // The amount is added for every line that is neither cancelled nor RFCalc.
                        // The count rises only when the line is neither a refund nor a void, so a
                        // refunded subtotal discount adds its amount while lowering the count.
                        if (!DtlData.Status.IsRefundSTS() && !DtlData.Status.IsVoidSTS())
                            FinData.get(26).Quantity.Add(10000);
                        else FinData.get(26).Quantity.Sub(10000);
                        LogCat.LogLogger("+"+DtlData.ItemName+" "+DtlData.DtlType+" "+DtlData.Status.GetStatus().toFormatedString(20)+" "+DtlData.Discount.toFormatedString(10));
                    } else {
                        FinData.get(26).Amount.Sub(DtlData.Discount);
                        FinData.get(26).Quantity.Sub(10000);
                        LogCat.LogLogger("-"+DtlData.ItemName+" "+DtlData.DtlType+" "+DtlData.Status.GetStatus().toFormatedString(20)+" "+DtlData.Discount.toFormatedString(10));
                    }
                }
                LogCat.LogLogger("="+DtlData.ItemName+" "+DtlData.Status.GetStatus().toFormatedString(20)+" "+FinData.get(19).Amount.toFormatedAmountString()+" "+FinData.get(19).Quantity.toFormatedQuantityString());
                break;
            case DTLTYPE.DISC_ST_PERMINUS_TYPE:
            case DTLTYPE.DISC_MM_PERMINUS_TYPE:
                // Percent subtotal and mix-match minus discounts clear ReCalc on the detail, as
                // the plus case does, before sharing the amount-type rules.
                DtlData.Status.ResetReCalcSTS();
                // falls through
            case DTLTYPE.DISC_ST_AMTMINUS_TYPE:
            case DTLTYPE.DISC_MM_AMTMINUS_TYPE:
                // A single combined exit: split check, ReCalc or void-discount lines leave slot 19
                // untouched, and no log line is written for them.
                if (IsSepCheck || DtlData.Status.IsReCalcSTS() || DtlData.Status.IsVoidDiscSTS()) break;
                // Cancelled or RFCalc lines add the Discount back and remove a step. Other lines
                // subtract it and count up, or count down when the line is a refund or a void.
                if (DtlData.Status.IsCancelSTS() || DtlData.Status.IsRFCalcSTS()) {
                    FinData.get(19).Amount.Add(DtlData.Discount);
                    FinData.get(19).Quantity.Sub(10000);
                } else {
                    FinData.get(19).Amount.Sub(DtlData.Discount);
                    if (!DtlData.Status.IsRefundSTS() && !DtlData.Status.IsVoidSTS())
                        FinData.get(19).Quantity.Add(10000);
                    else FinData.get(19).Quantity.Sub(10000);
                }
                break;
            case DTLTYPE.CARD_ADDITIONAL_TYPE:
                // Slot 30 takes the Discount here, while CUSTADJUSTPREPAID_TYPE adds its Price to
                // the same slot.
                FinData.get(30).Amount.Add(DtlData.Discount);
                FinData.get(30).Quantity.Add(10000);
                break;
            case DTLTYPE.VOIDCOR_TYPE:
                // Posts nothing to FinData; it only arms IsVoidCorCalc, so the correction amount
                // lands in slot 27 when the next qualifying voided line arrives.
                VoidCorData.Amount.SetEBCD(DtlData.Amount);
                VoidCorData.Quantity.SetInt(10000);
                IsVoidCorCalc = true;
                break;
            case DTLTYPE.CANCEL_TYPE:
                // Cancellations post their Price to slot 20, while the cancelled items reverse
                // their own amounts in the item branch.
                FinData.get(20).Amount.Add(DtlData.Price);
                FinData.get(20).Quantity.Add(10000);
                break;
            case DTLTYPE.CURRENCYCHANGE_TYPE:
                // When auto calculation is on, each currency change also counts one step in slot
                // 12, as a counted total does.
                if (!GeneralSysPGM.getInstance().IsNoAutoCalc()) FinData.get(12).Quantity.Add(10000);
                break;
            case DTLTYPE.SEPCHECK_TYPE:
                IsSepCheck = true;
                break;
            case DTLTYPE.TIP_TYPE:
                // Reporter-calculated tips only adjust the slot 2 amount: down for a void, up
                // otherwise.
                if (DtlData.Status.IsReporterCalcSTS()) {
                    if (DtlData.Status.IsVoidSTS()) FinData.get(2).Amount.Sub(DtlData.Amount);
                    else FinData.get(2).Amount.Add(DtlData.Amount);
                    break;
                }
                // Non-taxable tips post to slot 31 and taxable ones to slot 36.
                int Feld = 31;
                if (TipKey.IsTaxableTip(DtlData.PGM)) Feld = 36;
                // A cancelled tip moves its amount back from the tip slot into slot 2 and removes
                // a count step.
                if (DtlData.Status.IsCancelSTS()) {
                    FinData.get(2).Amount.Add(DtlData.Amount);
                    FinData.get(Feld).Amount.Sub(DtlData.Amount);
                    FinData.get(Feld).Quantity.Sub(10000);
                } else {
                    // A normal tip moves its amount out of slot 2 into the tip slot. For example,
                    // a non-taxable 3.00 tip gives slot 2 -3.00 and slot 31 +3.00 with +1 step.
                    // Void or points-calculated tips count down instead.
                    if (!DtlData.Status.IsReOpenSTS()) {
                        FinData.get(2).Amount.Sub(DtlData.Amount);
                        FinData.get(Feld).Amount.Add(DtlData.Amount);
                        if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsPointsCalc())
                            FinData.get(Feld).Quantity.Add(10000);
                        else FinData.get(Feld).Quantity.Sub(10000);
                    } else {
                        // For a reopened receipt, a voided tip adds to the tip amount, lowers its
                        // count and books a pending void correction into slot 27. A non-voided
                        // reopened tip only restores slot 2.
                        if (DtlData.Status.IsVoidSTS()) {
                            FinData.get(Feld).Amount.Add(DtlData.Amount);
                            FinData.get(Feld).Quantity.Sub(10000);
                            if (IsVoidCorCalc) {FinData.get(27).Amount.Sub(DtlData.Amount);FinData.get(27).Quantity.Add(10000);IsVoidCorCalc = false;}
                        } else FinData.get(2).Amount.Add(DtlData.Amount);
                    }
                }
                break;
            case DTLTYPE.DEPOSIT_TYPE:
                // Plain deposits, that is not reopened, recalculated or cancelled ones, are posted
                // here. A pre-order deposit that is already FINCalc exits before any tender slot
                // is touched; other pre-order deposits are first taken out of slot 33.
                if (!DtlData.Status.IsReOpenSTS() && !DtlData.Status.IsReCalcSTS() && !DtlData.Status.IsCancelSTS()) {
                    if (DtlData.Status.IsPreOrderItemSTS()) {
                        if (DtlData.Status.IsFINCalcSTS()) break;
                        FinData.get(33).Amount.Sub(DtlData.Amount);
                        if (DtlData.Status.IsVoidSTS()) FinData.get(33).Quantity.Sub(10000);
                        else FinData.get(33).Quantity.Add(10000);
                    }
                    DepositKeyPGM DPK = new DepositKeyPGM();
                    DPK.ReadPGM(DtlData.PGM);
                    // The deposit key program decides the tender slot: credit (slot 5) or cash
                    // (slot 3). NoCalc deposits leave the amount alone and count only when voided.
                    // In the cash path, RFCalc deposits also lower the count.
                    if (DPK.IsKreditCalculation()) {
                        if (!DtlData.Status.IsNoCalcSTS()) FinData.get(5).Amount.Sub(DtlData.Amount);
                        if (DtlData.Status.IsVoidSTS()) FinData.get(5).Quantity.Sub(10000);
                        else if (!DtlData.Status.IsNoCalcSTS()) FinData.get(5).Quantity.Add(10000);
                    } else {
                        if (!DtlData.Status.IsNoCalcSTS()) FinData.get(3).Amount.Sub(DtlData.Amount);
                        if (DtlData.Status.IsVoidSTS()) FinData.get(3).Quantity.Sub(10000);
                        else if (DtlData.Status.IsRFCalcSTS()) FinData.get(3).Quantity.Sub(10000);
                        else if (!DtlData.Status.IsNoCalcSTS()) FinData.get(3).Quantity.Add(10000);
                    }
                    // A voided deposit consumes a pending void correction. A refunded one is also
                    // taken out of slot 17 while its count there rises.
                    if (DtlData.Status.IsVoidSTS() && IsVoidCorCalc) {FinData.get(27).Amount.Sub(DtlData.Amount);FinData.get(27).Quantity.Add(10000);IsVoidCorCalc = false;}
                    if (DtlData.Status.IsRefundSTS()) {FinData.get(17).Amount.Sub(DtlData.Amount);FinData.get(17).Quantity.Add(10000);}
                    break;
                }
                // Recalculated deposits come out of slot 2. Reopened ones come out of slot 3 when
                // voided, or go back into slot 2 otherwise. Cancelled ones go back into slot 3
                // with one step fewer.
                if (DtlData.Status.IsReCalcSTS()) FinData.get(2).Amount.Sub(DtlData.Amount);
                else if (DtlData.Status.IsReOpenSTS()) {
                    if (DtlData.Status.IsVoidSTS()) FinData.get(3).Amount.Sub(DtlData.Amount);
                    else FinData.get(2).Amount.Add(DtlData.Amount);
                }
                else if (DtlData.Status.IsCancelSTS()) {
                    FinData.get(3).Amount.Add(DtlData.Amount);
                    FinData.get(3).Quantity.Sub(10000);
                }
                break;
            case DTLTYPE.COUPON_FIN_TYPE:
                // The Amount sign is flipped on the detail unless either IsDigitData check on the
                // program holds. A voided line subtracts its Price and a step before the shared
                // add, so its net count change is zero.
                if (!DtlData.PGM.IsDigitData(8, 2) && !DtlData.PGM.IsDigitData(11, 1)) DtlData.Amount.ChangeSign();
                if (DtlData.Status.IsVoidSTS()) {
                    FinData.get(11).Amount.Sub(DtlData.Price);
                    FinData.get(11).Quantity.Sub(10000);
                }
                FinData.get(11).Amount.Add(DtlData.Amount);
                FinData.get(11).Quantity.Add(10000);
                break;
            // Customer card information lines post nothing.
            case DTLTYPE.CUSTCARDINFO_TYPE:
            case DTLTYPE.CUSTCARDCLEAR_TYPE:
            case DTLTYPE.CUSTCARDPOINTS_TYPE:
            case DTLTYPE.CUSTCARDDISCOUNT_TYPE:
            case DTLTYPE.CUSTCARDPRCSFT_TYPE:
            case DTLTYPE.CUSTCARDBONUS_TYPE:
                break;
            case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
                // Arms NoNetCalc, so the receipt's next counted total is counted without its slot
                // 2 amount and count.
                NoNetCalc = true;
                FinData.get(30).Amount.Add(DtlData.Price);
                FinData.get(30).Quantity.Add(10000);
                break;
            case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
                // Point inquiries share slot 11 with COUPON_FIN_TYPE.
                FinData.get(11).Amount.Add(DtlData.Amount);
                FinData.get(11).Quantity.Add(10000);
                break;
            case DTLTYPE.CUSTINQUIRYPREPAID_TYPE:
                FinData.get(14).Amount.Add(DtlData.Amount);
                FinData.get(14).Quantity.Add(10000);
                break;
            case DTLTYPE.CUSTTRS_TYPE:
                // Customer transfers marked NoCalc leave slot 15 untouched.
                if (!DtlData.Status.IsNoCalcSTS()) {
                    FinData.get(15).Amount.Add(DtlData.Amount);
                    FinData.get(15).Quantity.Add(10000);
                }
                break;
            case DTLTYPE.CUSTACCOUNT_TYPE:
                FinData.get(34).Amount.Add(DtlData.Amount);
                FinData.get(34).Quantity.Add(10000);
                break;
            // Item lines post item sales to slot 1 and feed refund, house-bon, reduced-price,
            // void-correction and provision slots. Several steps rewrite the detail's Amount,
            // Quantity or Discount, and later steps read the rewritten values, so the order of
            // these blocks matters.
            case DTLTYPE.PLU_TYPE:
            case DTLTYPE.CONDIMENT_TYPE:
            case DTLTYPE.CONDIMENT_SET_TYPE:
            case DTLTYPE.DEPARTMENT_TYPE:
            case DTLTYPE.SCANPLU_TYPE:
            case DTLTYPE.BOTTLELINK_TYPE:
            case DTLTYPE.SINGLEITEM_TYPE:
            case DTLTYPE.BOTTLEITEM_TYPE:
            case DTLTYPE.PETROL_TYPE:
            case DTLTYPE.SUBDEPARTMENT_TYPE:
                // Shop-correction items are zeroed on the detail before any posting, so they can
                // still count but add no amount.
                if (DtlData.Status.IsShopCorItemSTS()) DtlData.Amount.Clear();
                // NoCalc and split-check items touch only slot 2, and only when full-hash and
                // reporter-calculated: the amount is added unless the item is voided or a
                // split-check item.
                if (DtlData.Status.IsNoCalcSTS() || DtlData.Status.IsSepChkItem()) {
                    if (DtlData.Status.IsFullHashItemSTS() && DtlData.Status.IsReporterCalcSTS()) {
                        if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsSepChkItem())
                            FinData.get(2).Amount.Add(DtlData.Amount);
                        else FinData.get(2).Amount.Sub(DtlData.Amount);
                    }
                } else if (!IsSepCheck && (!DtlData.Status.IsFINCalcSTS() || DtlData.Status.IsReOpenSTS() || DtlData.Status.IsCancelSTS())) {
                    // Discount-status items pass only when voided, cancelled or new. Later-price
                    // items never pass, and new-tax-change items pass only when voided or
                    // cancelled.
                    if (!DtlData.Status.IsDiscountSTS() || DtlData.Status.IsVoidSTS() || DtlData.Status.IsCancelSTS() || DtlData.Status.IsNewItemSts()) {
                        if (!DtlData.Status.IsLaterPriceItem() && (!DtlData.Status.IsNewTaxChangeSTS() || DtlData.Status.IsVoidSTS() || DtlData.Status.IsCancelSTS())) {
                            // A voided item consumes a pending void correction by subtracting its
                            // amount from slot 27. A count step is added only when IsMainDtlType
                            // holds for the line's type.
                            if (DtlData.Status.IsVoidSTS() && IsVoidCorCalc) {
                                FinData.get(27).Amount.Sub(DtlData.Amount);
                                if (DTLTYPE.IsMainDtlType(DtlData.DtlType))
                                    FinData.get(27).Quantity.Add(10000);
                            }
                            // A delivery item is negated and its quantity zeroed, so slot 1 gets a
                            // negative amount and no count.
                            if (DtlData.Status.IsDeliveryItemSTS()) {
                                DtlData.Amount.ChangeSign();
                                DtlData.Quantity.Clear();
                            }
                            // Cancelling flips both amount and quantity, so the slot 1 update
                            // below reverses the original sale.
                            if (DtlData.Status.IsCancelSTS()) {
                                DtlData.Amount.ChangeSign();
                                DtlData.Quantity.ChangeSign();
                            }
                            // House-bon items post to slot 21. With a nonzero Discount, the
                            // Discount is negated unless the item is voided or cancelled, and the
                            // break then skips the refund, slot 1 amount, reduced-price, provision
                            // and flag-reset steps. Without a Discount, the Amount goes to slot 21
                            // and is then negated. A 4.00 item thus gives slot 21 +4.00 and slot 1
                            // -4.00, with no slot 1 quantity added below.
                            if (DtlData.Status.IsHouseBonSTS()) {
                                if (DtlData.Status.IsVoidSTS()) DtlData.Amount.ChangeSign();
                                if (!DtlData.Discount.IsZero()) {
                                    if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsCancelSTS())
                                        DtlData.Discount.ChangeSign();
                                    FinData.get(21).Amount.Add(DtlData.Discount);
                                    FinData.get(21).Quantity.Add(DtlData.Quantity);
                                    if (!DtlData.Status.IsHashItemSTS() && !DtlData.Status.IsFullHashItemSTS())
                                        FinData.get(1).Quantity.Add(DtlData.Quantity);
                                    break;
                                } else {
                                    FinData.get(21).Amount.Add(DtlData.Amount);
                                    FinData.get(21).Quantity.Add(DtlData.Quantity);
                                    if (!DtlData.Status.IsHashItemSTS() && !DtlData.Status.IsFullHashItemSTS() && (!DtlData.Status.IsHouseChangeSTS() || DtlData.Status.IsVoidSTS()))
                                        FinData.get(1).Quantity.Add(DtlData.Quantity);
                                    DtlData.Amount.ChangeSign();
                                }
                            }
                            // Refunds post to slot 17. Reduced-price changes add the amount and
                            // lower the count, and reporter-calculated refunds add only the
                            // Discount. Plain refunds subtract the amount and flip the detail's
                            // Quantity, or clear it for house bons. A plain refund of 2 units at
                            // 6.00 gives slot 17 -6.00 and +1 step, and lowers the slot 1 quantity
                            // by 2 units.
                            if (DtlData.Status.IsRefundSTS()) {
                                if (DtlData.Status.IsRedPriceChangeSTS()) {
                                    FinData.get(17).Amount.Add(DtlData.Amount);
                                    FinData.get(17).Quantity.Sub(10000);
                                } else if (DtlData.Status.IsReporterCalcSTS()) {
                                    FinData.get(17).Amount.Add(DtlData.Discount);
                                } else {
                                    FinData.get(17).Amount.Sub(DtlData.Amount);
                                    if (!DtlData.Status.IsHouseBonSTS()) {
                                        if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                                            FinData.get(17).Quantity.Add(10000);
                                        else FinData.get(17).Quantity.Sub(10000);
                                        DtlData.Quantity.ChangeSign();
                                    } else DtlData.Quantity.Clear();
                                }
                            }
                            // Hash and full-hash items stay out of slot 1. Reduced-price changes
                            // subtract amount and quantity there, or add the quantity back when
                            // the line is a refund.
                            if (!DtlData.Status.IsHashItemSTS() && !DtlData.Status.IsFullHashItemSTS()) {
                                if (DtlData.Status.IsRedPriceChangeSTS()) {
                                    FinData.get(1).Amount.Sub(DtlData.Amount);
                                    if (!DtlData.Status.IsRefundSTS())
                                        FinData.get(1).Quantity.Sub(DtlData.Quantity);
                                    else FinData.get(1).Quantity.Add(DtlData.Quantity);
                                } else {
                                    FinData.get(1).Amount.Add(DtlData.Amount);
                                    if (!DtlData.Status.IsHouseBonSTS())
                                        FinData.get(1).Quantity.Add(DtlData.Quantity);
                                }
                            }
                            if (DtlData.Status.IsDiscountSTS() && DtlData.Status.IsVoidSTS())
                                VoidDtlData.CopySrcDetail(DtlData);
                            // Reduced-price discounts add to slot 18 and count up, or count down
                            // on a refund. Voided, cancelled or RFCalc lines subtract the Discount
                            // and a step.
                            if (DtlData.Status.IsRedPriceSTS()) {
                                if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsCancelSTS() && !DtlData.Status.IsRFCalcSTS()) {
                                    FinData.get(18).Amount.Add(DtlData.Discount);
                                    if (!DtlData.Status.IsRefundSTS())
                                        FinData.get(18).Quantity.Add(10000);
                                    else FinData.get(18).Quantity.Sub(10000);
                                } else {
                                    FinData.get(18).Amount.Sub(DtlData.Discount);
                                    FinData.get(18).Quantity.Sub(10000);
                                }
                            }
                            // Provisions are computed only when the program's digit data at (15,
                            // 3) is nonzero. The item's program and the program of the clerk found
                            // by ClerkNo are loaded, and each provision number 1 to 9 that both
                            // enable adds one posting to slot 22.
                            if (DtlData.PGM.GetDigitData(15, 3) != 0) {
                                ItemDataPGM ipgm = new ItemDataPGM();
                                ipgm.ReadPGM(DtlData);
                                ClerkDB.ClerkPGMData CD = new ClerkDB.ClerkPGMData();
                                ClerkDataPGM CDPGM = new ClerkDataPGM();
                                ClerkDB C = new ClerkDB();
                                C.GetClerkBySecretNo(DtlData.ClerkNo, CD);
                                CDPGM.ReadPGM(CD.ClerkPGM);
                                EBCD Kosten;
                                for (int i = 1; i < 10; i++) {
                                    if (ipgm.IsProvision(i) && CDPGM.IsProvision(i)) {
                                        ProvisionDB PDB = new ProvisionDB();
                                        ProvisionDB.ProvRateData PV = PDB.GetProvisionByRecNo(i);
                                        Kosten = new EBCD();
                                        TaxCalc T = new TaxCalc();
                                        int MwStNo = ipgm.GetTaxStatus();
                                        // The amount is taken net of tax for the item's tax
                                        // status, set to the amount decimal count, multiplied by
                                        // the provision rate and shifted right by two places. It
                                        // uses the detail's Amount after any earlier sign flips,
                                        // and the slot 22 count follows the sign of the result.
                                        Kosten.SetEBCD(T.GetNetFromAmount(MwStNo, DtlData.Amount));
                                        Kosten.SetDpCt(EBCD.GetAmtDpCt());
                                        Kosten.Mul(PV.Rate);
                                        Kosten.ShiftRigth(2);
                                        FinData.get(22).Amount.Add(Kosten);
                                        if (Kosten.IsMinus()) {
                                            FinData.get(22).Quantity.Sub(10000);
                                        } else {
                                            FinData.get(22).Quantity.Add(10000);
                                        }
                                    }
                                }
                            }
                            // Reached only by items that pass every filter and do not take the
                            // house-bon break. A pending reopen or void correction therefore lasts
                            // at most until the next processed item.
                            VoidCorData.Amount.Clear();
                            IsReOpenCalc = IsVoidCorCalc = false;
                        }
                    }
                }
                break;
            case DTLTYPE.PREPARATION_TYPE:
                // Preparations count only on refunds; new-tax-change preparations are skipped
                // unless voided or cancelled. Only the slot 17 count moves, never its amount.
                if ((DtlData.Status.IsNewTaxChangeSTS() && !DtlData.Status.IsVoidSTS() && !DtlData.Status.IsCancelSTS()) || !DtlData.Status.IsRefundSTS()) break;
                if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                    FinData.get(17).Quantity.Add(10000);
                else FinData.get(17).Quantity.Sub(10000);
                break;
            case DTLTYPE.CASH_BACK_TYPE:
                // Reporter-calculated cash back only adjusts the slot 2 amount.
                if (DtlData.Status.IsReporterCalcSTS()) {
                    if (DtlData.Status.IsVoidSTS()) FinData.get(2).Amount.Sub(DtlData.Amount);
                    else FinData.get(2).Amount.Add(DtlData.Amount);
                    break;
                }
                // For a reduced-price change, a void takes the amount out of slot 3 and, unless
                // reopened, adds it to slot 2; otherwise both slots 2 and 3 gain it.
                if (DtlData.Status.IsRedPriceChangeSTS()) {
                    if (DtlData.Status.IsVoidSTS()) {
                        FinData.get(3).Amount.Sub(DtlData.Amount);
                        if (!DtlData.Status.IsReOpenSTS()) FinData.get(2).Amount.Add(DtlData.Amount);
                    } else {
                        FinData.get(3).Amount.Add(DtlData.Amount);
                        FinData.get(2).Amount.Add(DtlData.Amount);
                    }
                    break;
                }
                // Cancelled cash back posts nothing. Not-reopened cash back only leaves slot 2
                // when FINCalc. Reopened voided cash back only consumes a pending void correction.
                // Reopened non-void cash back is added to slots 2 and 3.
                if (DtlData.Status.IsCancelSTS()) break;
                if (!DtlData.Status.IsReOpenSTS()) {
                    if (DtlData.Status.IsFINCalcSTS()) FinData.get(2).Amount.Sub(DtlData.Amount);
                    break;
                }
                if (DtlData.Status.IsVoidSTS()) {
                    if (IsVoidCorCalc) {FinData.get(27).Amount.Sub(DtlData.Amount);FinData.get(27).Quantity.Add(10000);IsVoidCorCalc = false;}
                    break;
                }
                if (DtlData.Status.IsReOpenSTS()) FinData.get(2).Amount.Add(DtlData.Amount);
                FinData.get(3).Amount.Add(DtlData.Amount);
                break;
            case DTLTYPE.REOPEN_TYPE:
                // Every reopen adds its amount to slot 28, but hidden reopens add no count. It
                // also arms IsReOpenCalc for the next rounding line.
                FinData.get(28).Amount.Add(DtlData.Amount);
                if (!DtlData.Status.IsDontPrintSTS()) FinData.get(28).Quantity.Add(10000);
                IsReOpenCalc = true;
                break;
            case DTLTYPE.CUSTENTRY_TYPE:
                // With auto calculation off, the slot 12 count comes from the detail's Entry,
                // which is shifted left by four places in place on the detail. This replaces the
                // single steps that totals and currency changes add when auto calculation is on.
                if (GeneralSysPGM.getInstance().IsNoAutoCalc()) {
                    DtlData.Entry.ShiftLeft(4);
                    FinData.get(12).Quantity.Add(DtlData.Entry);
                }
                break;
            default:
                // Unknown detail types post nothing and are only logged.
                LogCat.LogReporter("FinNotFound "+DtlData.ItemName+" "+DtlData.DtlType);
                break;
        }
        // Logged after posting, so it shows slot 2 including this detail's effect.
        LogCat.LogLogger(DtlData.ItemName+" "+DtlData.Status.GetStatus().toFormatedString(20)+" "+FinData.get(2).Amount.toFormatedAmountString(null) + " " + FinData.get(2).Quantity.toFormatedQuantityString());
        return FinData;
    }
}
