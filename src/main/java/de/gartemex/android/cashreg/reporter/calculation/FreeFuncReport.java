/*
 * Builds per-function report totals from the detail lines of a check. Each line goes to
 * CalcFreeReport, which keeps a SparseArray of records keyed by detail type or function number.
 * Item lines feed side totals such as reduced price, refund, eat-in or take-out and house bon.
 * Other lines are booked under their own key through AddFreeFuncData and SaveFuncData. Static
 * flags and totals carry state from one line to the next, so the lines must arrive in receipt
 * order: house bon totals build up over the items and are written out at the finalize line, and a
 * void or correction line changes how the following lines are booked.
 */
package de.gartemex.android.cashreg.reporter.calculation;

import android.util.SparseArray;

import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.reporter.reports.Currency;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Every field is static, so every instance shares one set of running totals and flags, and state
 * left by one check carries into the next until a line resets it.
 */
public class FreeFuncReport {

    /**
     * Running house bon amount, built up from house bon item lines. It is written into the
     * FC_HOUSEBON record at a finalize or house-cancel-calc line, or absorbed by a HOUSEBON_TYPE
     * line. CANCEL_TYPE lines clear it.
     */
    public static EBCD HouseBonAmount   = new EBCD();
    /**
     * Running house bon count, kept in step with HouseBonAmount and cleared together with it.
     */
    public static EBCD HouseBonQty      = new EBCD();

    /**
     * Key of the eat-in or take-out record that the last tax-change item was booked to. It is
     * reset to 0 at each finalize or house-cancel-calc line.
     */
    private static int LastEatInKey = 0;

    /**
     * Set by SEPCHECK lines and by CHANGE lines that are not currency changes. While it is set,
     * item and subtotal discounts are skipped and NB lines are not counted. Payment lines and NB
     * lines clear it.
     */
    private static boolean IsSepOperation = false;

    /**
     * Holds the type, amount and quantity of the last VOIDCOR line. Init clears it at payments, NB
     * lines and the ends of corrections.
     */
    private static FreeFuncDB.FreeFuncData VoidData = new FreeFuncDB.FreeFuncData();
    /**
     * Receives a copy of each voided discount item line.
     */
    private static EDetailReg VoidDtlData           = new EDetailReg();
    /**
     * Set by a REOPEN line so that the next SWISS_RND line adds its rounding to the reopen record.
     * That SWISS_RND line clears it.
     */
    private static boolean IsReOpenCalc             = false;
    /**
     * Set when a VOIDCOR line is booked. While it is set, voided item, deposit, tip and cash back
     * lines are booked against the record at LastVoidKey.
     */
    private static boolean IsVoidCorCalc            = false;
    /**
     * Read and cleared by the tip and cash back handling in this class but never set by it. While
     * it is set, those lines reduce the count of the record at LastVoidKey and are not booked
     * under their own key.
     */
    public static boolean IsCancelCalc              = false;
    /**
     * Key of the record opened by the last VOID, ERRCOR or VOIDCOR line: detail type times 1000
     * plus the numeric round code. Later correction lines book against this key.
     */
    public static int LastVoidKey                   = 0;
    /**
     * Set by ERRCOR lines and by VOID lines without reporter-calc status. It works like
     * IsVoidCorCalc but keeps the amount on ERRCOR records.
     */
    private static boolean IsErrorCorCalc           = false;

    /**
     * Books one detail line into FreeData and returns that same array. Item-type lines only update
     * side totals and return early. Tax, EFT payment, text and some other types are ignored. The
     * remaining types set flags in the switch and are then added to a record keyed by detail type
     * and round code. The caller's DtlData may be changed in place: signs, the round code and the
     * quantity can all be altered.
     */
    public SparseArray<FreeFuncDB.FreeFuncData> CalcFreeReport(EDetailReg DtlData, SparseArray<FreeFuncDB.FreeFuncData> FreeData,
                                                               int CheckID) {

        // Lines of a separate check are left out of the totals completely.
        if (DtlData.Status.IsSepChkItem()) return FreeData;

        if (DtlData.DtlType == DTLTYPE.DAILYFIN_TYPE) return FreeData;
        if (DtlData.DtlType == DTLTYPE.COUPONINFO_TYPE) return FreeData;

        // Item lines are handled only in this block, which always returns before the generic
        // booking below. So an item never gets a record of its own.
        if (DTLTYPE.IsItemDtlType(DtlData.DtlType)) {

            // Reduced-price items are also totalled per linked function key. The record is booked
            // only when that function key exists in FunctionDB.
            if ( (DtlData.Status.IsRedPriceSTS() == true) ) {
                FunctionDB  functionDB = new FunctionDB();
                FunctionDB.FuncPGMData FuncData = functionDB.GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
                if (FuncData.DBRecNo > 0) {
                    FreeFuncDB.FreeFuncData RedPriceData = new FreeFuncDB.FreeFuncData();
                    // Key is 27000 plus the numeric link round code. For example, " 3 " becomes
                    // 27003, and a non-numeric code falls back to 1, giving 27001.
                    int RedPriceKey = 27000 + tryParseInt(DtlData.LinkRndCode.trim(), 1);
                    // SparseArray.get returns the stored record when the key is present. Otherwise
                    // it returns the fresh record, whose DBRecNo of 0 marks it as new.
                    RedPriceData = FreeData.get(RedPriceKey, RedPriceData);
                    // Cancelled or refund-calculated lines take back both the amount and one count
                    // step of 10000. A void adds the amount as given but lowers the count.
                    if ((DtlData.Status.IsCancelSTS() == true) || (DtlData.Status.IsRFCalcSTS() == true)) {
                        RedPriceData.Amount.Sub(DtlData.Amount);
                        RedPriceData.Quantity.Sub(10000);
                    } else {
                        RedPriceData.Amount.Add(DtlData.Amount);
                        if (DtlData.Status.IsVoidSTS() == true)
                            RedPriceData.Quantity.Sub(10000);
                        else
                            RedPriceData.Quantity.Add(10000);
                    }
                    // Descriptive fields are filled in only when the record is first created.
                    // Later lines change only the totals.
                    if (RedPriceData.DBRecNo == 0) {
                        RedPriceData.FunctionCode = FuncData.FunctionCode;
                        RedPriceData.FunctionID = FuncData.FunctionID;
                        RedPriceData.ItemText = FuncData.ItemText;
                        RedPriceData.DtlType = DTLTYPE.REDPRICE_TYPE;
                    }
                    FreeData = SaveFuncData(RedPriceKey, RedPriceData, FreeData);
                }
            }

            // A refund-calculated item that is neither void nor reduced price goes only into the
            // refund record, at 53000 plus the FC_REFOUND function ID. The return skips the house
            // bon, eat-in and correction handling below, and it also skips the flag reset at the
            // end of this block.
            if ((DtlData.Status.IsRFCalcSTS() == true) && (DtlData.Status.IsVoidSTS() == false)
                    && (DtlData.Status.IsRedPriceSTS() == false)) {
                // Later-priced items are left out of the refund total.
                if (DtlData.Status.IsLaterPriceItem() == true) return FreeData;
                FunctionDB  functionDB = new FunctionDB();
                FunctionDB.FuncPGMData FuncData = functionDB.GetKeyBoardFuncCode(FuncCode.FC_REFOUND);
                if (FuncData.DBRecNo > 0) {
                    FreeFuncDB.FreeFuncData RetoureData = new FreeFuncDB.FreeFuncData();
                    int RetoureKey = 53000 + tryParseInt(FuncData.FunctionID.trim(), 1);
                    RetoureData = FreeData.get(RetoureKey, RetoureData);
                    RetoureData.Amount.Add(DtlData.Amount);
                    // The refund count goes down by one step while the amount is added as given.
                    RetoureData.Quantity.Sub(10000);
                    if (RetoureData.DBRecNo == 0) {
                        RetoureData.FunctionCode = FuncData.FunctionCode;
                        RetoureData.FunctionID = FuncData.FunctionID;
                        RetoureData.ItemText = FuncData.ItemText;
                        RetoureData.DtlType = DtlData.DtlType;
                    }
                    FreeData = SaveFuncData(RetoureKey, RetoureData, FreeData);
                }
                return  FreeData;
            }

            // Voided discount item lines are copied into the static VoidDtlData.
            if (DtlData.Status.IsDiscountSTS() && DtlData.Status.IsVoidSTS())
                VoidDtlData.CopySrcDetail(DtlData);

            // House bon items build up the static totals instead of being booked directly. The
            // inner check repeats the outer one and has no further effect.
            if ((DtlData.Status.IsHouseBonSTS() == true) && (DtlData.DtlType != DTLTYPE.PREPARATION_TYPE)) {
                if (DtlData.Status.IsHouseBonSTS() == true) {
                    if (DtlData.Status.IsNoCalcSTS() == false) {
                        // Flips the caller's amount in place for voids. The sign is not restored,
                        // so later branches for this line see the flipped value.
                        if (DtlData.Status.IsVoidSTS() == true) DtlData.Amount.ChangeSign();
                        // When the line carries a discount, the discount is what counts as house
                        // bon. For example, on a normal line a discount of 200 is negated and
                        // added as -200, while void and cancel lines add it unchanged.
                        if (DtlData.Discount.IsZero() == false) {
                            if ((DtlData.Status.IsVoidSTS() == true) || (DtlData.Status.IsCancelSTS() == true)) {
                                HouseBonAmount.Add(DtlData.Discount);
                                HouseBonQty.Add(DtlData.Quantity);
                            }
                            else {
                                DtlData.Discount.ChangeSign();
                                HouseBonAmount.Add(DtlData.Discount);
                                HouseBonQty.Add(DtlData.Quantity);
                            }
                        }
                        else {
                            HouseBonAmount.Add(DtlData.Amount);
                            HouseBonQty.Add(DtlData.Quantity);
                        }
                    }
                }
            }

            // Tax-change items that are not reopened or later-priced are totalled per eat-in or
            // take-out function. The first block runs outside void correction and the second runs
            // inside it.
            if (DtlData.Status.IsTaxChangeSTS() && !DtlData.Status.IsReOpenSTS() && !DtlData.Status.IsLaterPriceItem()) {
                FunctionDB functionDB = null;
                FunctionDB.FuncPGMData FuncData = null;
                if (IsVoidCorCalc == false) {
                    if (DtlData.DtlType != DTLTYPE.PREPARATION_TYPE) {
                        if (DtlData.Status.IsDepenceSetItem() == false) {
                            functionDB = new FunctionDB();

                            FuncData = functionDB.GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
                            // The record type is EATIN_TYPE only when the linked key has code
                            // FC_EATIN, and TAKEOUT_TYPE otherwise. The key is that type times
                            // 1000 plus the numeric link round code, with the code defaulting to
                            // 1.
                            int dtlType = DTLTYPE.TAKEOUT_TYPE;
                            if (FuncData.FunctionCode == FuncCode.FC_EATIN)
                                dtlType = DTLTYPE.EATIN_TYPE;
                            int baseKey = dtlType * 1000;
                            // If the parse step throws, the code is read instead as a formatted
                            // EBCD number.
                            try {
                                LastEatInKey = baseKey + tryParseInt(DtlData.LinkRndCode.trim(), 1);
                            } catch (Exception ex) {
                                EBCD LinkRndCode = new EBCD();
                                LinkRndCode.fromFormatedString(DtlData.LinkRndCode.trim().getBytes());
                                LastEatInKey = baseKey + LinkRndCode.GetInt();
                            }
                            FreeFuncDB.FreeFuncData EatInData = new FreeFuncDB.FreeFuncData();
                            EatInData = FreeData.get(LastEatInKey, EatInData);
                            // Cancelled lines subtract the amount, and all other lines add it.
                            if (DtlData.Status.IsCancelSTS()) EatInData.Amount.Sub(DtlData.Amount);
                            else EatInData.Amount.Add(DtlData.Amount);
                            // A voided line's negative quantity is flipped to positive in the
                            // caller's detail, so the subtraction below lowers the count. For
                            // example, -10000 becomes 10000, and 10000 is then subtracted.
                            if (DtlData.Status.IsVoidSTS() && DtlData.Quantity.IsMinus())
                                DtlData.Quantity.ChangeSign();
                            // Only a plain sale raises the count. Void, tax recalculation and
                            // cancel lower it.
                            if ((DtlData.Status.IsVoidSTS() == false) && (DtlData.Status.IsTaxReCalcSts() == false)
                                    && (DtlData.Status.IsCancelSTS() == false))
                                EatInData.Quantity.Add(DtlData.Quantity);
                            else EatInData.Quantity.Sub(DtlData.Quantity);

                            if (EatInData.DBRecNo == 0) {
                                EatInData.FunctionCode = FuncData.FunctionCode;
                                EatInData.FunctionID = FuncData.FunctionID;
                                EatInData.ItemText = FuncData.ItemText;
                                EatInData.DtlType = dtlType;
                            }
                            FreeData = SaveFuncData(LastEatInKey, EatInData, FreeData);
                        }
                    }
                }

                // Within a void correction, the detail's amount and quantity are added as they
                // stand, with no sign handling by status.
                if ((IsVoidCorCalc == true) && (DtlData.DtlType != DTLTYPE.PREPARATION_TYPE)) {
                    if (DtlData.Status.IsDepenceSetItem() == false) {
                        functionDB = new FunctionDB();
                        FuncData = functionDB.GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
                        int dtlType = DTLTYPE.TAKEOUT_TYPE;
                        if (FuncData.FunctionCode == FuncCode.FC_EATIN)
                            dtlType = DTLTYPE.EATIN_TYPE;
                        int baseKey = dtlType * 1000;
                        try {
                            LastEatInKey = baseKey + tryParseInt(DtlData.LinkRndCode.trim(), 1);
                        } catch (Exception ex) {
                            EBCD LinkRndCode = new EBCD();
                            LinkRndCode.fromFormatedString(DtlData.LinkRndCode.trim().getBytes());
                            LastEatInKey = baseKey + LinkRndCode.GetInt();
                        }
                        FreeFuncDB.FreeFuncData EatInData = new FreeFuncDB.FreeFuncData();
                        EatInData = FreeData.get(LastEatInKey, EatInData);

                        EatInData.Amount.Add(DtlData.Amount);
                        EatInData.Quantity.Add(DtlData.Quantity);

                        FreeData = SaveFuncData(LastEatInKey, EatInData, FreeData);
                    }
                }
            }
            // Refund items that are not later-priced, no-calc or discount lines go to the
            // FC_REFOUND record at 53000 plus its function ID.
            if ((DtlData.Status.IsRefundSTS() == true) && (DtlData.Status.IsLaterPriceItem() == false) && (DtlData.Status.IsNoCalcSTS() == false) &&
                    (DtlData.Status.IsDiscountSTS() == false)) {
                FunctionDB functionDB = new FunctionDB();
                FunctionDB.FuncPGMData FuncData = functionDB.GetKeyBoardFuncCode(FuncCode.FC_REFOUND);
                // A new tax-change line that is neither void nor cancelled is kept out of the
                // refund total. This works by zeroing the record number of the looked-up key, so
                // the block below is skipped.
                if (DtlData.Status.IsNewTaxChangeSTS() == true) {
                    if ((DtlData.Status.IsVoidSTS() == false) && (DtlData.Status.IsCancelSTS() == false)) FuncData.DBRecNo = 0;
                }
                if (FuncData.DBRecNo > 0) {
                    FreeFuncDB.FreeFuncData RetoureData = new FreeFuncDB.FreeFuncData();
                    int RetoureKey = 53000 + tryParseInt(FuncData.FunctionID.trim(), 1);
                    RetoureData = FreeData.get(RetoureKey, RetoureData);
                    // A reduced-price-change line adds its amount and lowers the count. A
                    // reduced-price line does the reverse.
                    if (DtlData.Status.IsRedPriceChangeSTS())
                    {
                        RetoureData.Amount.Add(DtlData.Amount);
                        RetoureData.Quantity.Sub(10000);
                    }
                    else if (DtlData.Status.IsRedPriceSTS()) {
                        RetoureData.Quantity.Add(10000);
                        RetoureData.Amount.Sub(DtlData.Amount);
                    }
                    else {
                        // For other refund lines, the amount is negated, booked, and then negated
                        // back at the end, so the caller's detail ends unchanged. House bon
                        // refunds only subtract the amount and leave the count alone.
                        DtlData.Amount.ChangeSign();
                        if ( (DtlData.Status.IsHouseBonSTS() == false)  ) {
                            if ((DtlData.Status.IsCancelSTS() == true)) RetoureData.Amount.Sub(DtlData.Amount);
                            else RetoureData.Amount.Add(DtlData.Amount);

                            // Only a plain refund raises the count. Void, refund-calc and cancel
                            // lower it.
                            if ((DtlData.Status.IsVoidSTS() == false) && (DtlData.Status.IsRFCalcSTS() == false)
                                    && (DtlData.Status.IsCancelSTS() == false))
                                RetoureData.Quantity.Add(10000);
                            else RetoureData.Quantity.Sub(10000);
                        } else RetoureData.Amount.Sub(DtlData.Amount);
                    }
                    if (RetoureData.DBRecNo == 0) {
                        RetoureData.FunctionCode = FuncData.FunctionCode;
                        RetoureData.FunctionID = FuncData.FunctionID;
                        RetoureData.ItemText = FuncData.ItemText;
                        RetoureData.DtlType = DtlData.DtlType;
                    }
                    FreeData = SaveFuncData(RetoureKey, RetoureData, FreeData);
                    // Restores the sign flipped above. The reduced-price branches never flipped
                    // it.
                    if (!DtlData.Status.IsRedPriceChangeSTS() && !DtlData.Status.IsRedPriceSTS())
                        DtlData.Amount.ChangeSign();
                }
            }
            // A voided refund discount takes its amount and one step off the refund record.
            if (DtlData.Status.IsRefundSTS() && DtlData.Status.IsDiscountSTS() && DtlData.Status.IsVoidSTS()) {
                FunctionDB FuncDB = new FunctionDB();
                FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_REFOUND);
                if (FuncData.DBRecNo > 0) {
                    FreeFuncDB.FreeFuncData RetoureData = new FreeFuncDB.FreeFuncData();
                    int RetoureKey = 53000 + tryParseInt(FuncData.FunctionID.trim(), 1);
                    RetoureData = FreeData.get(RetoureKey, RetoureData);
                    RetoureData.Amount.Sub(DtlData.Amount);
                    RetoureData.Quantity.Sub(10000);
                    FreeData = SaveFuncData(RetoureKey, RetoureData, FreeData);
                }
            }

            // In void correction mode, a voided item takes its amount off the record opened by the
            // last VOIDCOR line. Only main detail types add a count step there.
            if ((IsVoidCorCalc == true) && (DtlData.Status.IsVoidSTS() == true)) {
                FreeFuncDB.FreeFuncData VoidDtlData = new FreeFuncDB.FreeFuncData();
                VoidDtlData = FreeData.get(LastVoidKey, VoidDtlData);
                VoidDtlData.Amount.Sub(DtlData.Amount);
                if (DTLTYPE.IsMainDtlType(DtlData.DtlType) == true) VoidDtlData.Quantity.Add(10000);
                FreeData = SaveFuncData(LastVoidKey, VoidDtlData, FreeData);
                LogCat.LogLogger(DtlData.ItemName + " " + DtlData.Status.GetStatus().toFormatedString(20)
                        + " " + DtlData.Quantity.toFormatedQuantityString() + " " + DtlData.Amount.toFormatedAmountString() );
            }
            // In error correction mode, a voided item is set against the record at LastVoidKey. A
            // VOID_TYPE record takes both the amount and a count, while any other record gets only
            // the count. Preparation lines add nothing.
            if ( (IsErrorCorCalc == true) && (DtlData.Status.IsVoidSTS() == true) ) {
                FreeFuncDB.FreeFuncData VoidDtlData = new FreeFuncDB.FreeFuncData();
                VoidDtlData = FreeData.get(LastVoidKey, VoidDtlData);
                if (VoidDtlData.DtlType == DTLTYPE.VOID_TYPE) {
                    if (DtlData.DtlType != DTLTYPE.PREPARATION_TYPE) {
                        VoidDtlData.Amount.Sub(DtlData.Amount);
                        VoidDtlData.Quantity.Add(10000);
                        FreeData = SaveFuncData(LastVoidKey, VoidDtlData, FreeData);
                    }
                }
                else {
                    if (DtlData.DtlType != DTLTYPE.PREPARATION_TYPE) VoidDtlData.Quantity.Add(10000);
                    FreeData = SaveFuncData(LastVoidKey, VoidDtlData, FreeData);
                }
                VoidData.Init();
            }
            // Clearing both flags after each item line limits a correction to the item lines that
            // follow the correction line, up to this point.
            IsErrorCorCalc = false;
            IsVoidCorCalc = false;
            return FreeData;
        }

        if (DTLTYPE.IsTaxType(DtlData.DtlType)) return FreeData;

        if (DtlData.DtlType == DTLTYPE.EFTPAYMENT_TYPE) return FreeData;

        if ((DtlData.DtlType == DTLTYPE.RECALLTEXT_TYPE) || (DtlData.DtlType == DTLTYPE.TEXTENTRY_TYPE))
            return FreeData;

        // At a finalize or house-cancel-calc line, the pending house bon totals go into the
        // FC_HOUSEBON record at 24000 plus its function ID. The totals are cleared even when no
        // such key is configured.
        if (DTLTYPE.IsFinalizeType(DtlData.DtlType) || (DtlData.DtlType == DTLTYPE.HOUSECANCELCALC_TYPE)) {
            if (( HouseBonAmount.IsZero() == false) || (HouseBonQty.IsZero() == false)) {
                FunctionDB FuncDB = new FunctionDB();
                FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_HOUSEBON);
                if (FuncData.DBRecNo > 0) {
                    FreeFuncDB.FreeFuncData HouseData = new FreeFuncDB.FreeFuncData();
                    int HouseKey = 24000 + tryParseInt(FuncData.FunctionID.trim(), 1);
                    HouseData = FreeData.get(HouseKey, HouseData);
                    HouseData.Amount.Add(HouseBonAmount);
                    HouseData.Quantity.Add(HouseBonQty);
                    if (HouseData.DBRecNo == 0) {
                        HouseData.FunctionCode = FuncData.FunctionCode;
                        HouseData.FunctionID = FuncData.FunctionID;
                        HouseData.ItemText = FuncData.ItemText;
                        HouseData.DtlType = DtlData.DtlType;
                    }
                    FreeData = SaveFuncData(HouseKey, HouseData, FreeData);
                }
                HouseBonAmount.Clear();
                HouseBonQty.Clear();
                // A house-cancel-calc line ends here only when there were house bon totals.
                // Otherwise it goes on and is booked under its own key.
                if (DtlData.DtlType == DTLTYPE.HOUSECANCELCALC_TYPE) return FreeData;
            }
            LastEatInKey = 0;
        }

        switch (DtlData.DtlType) {
            case DTLTYPE.NULL_TYPE:
                return FreeData;
            case DTLTYPE.CHANGE_TYPE:
                // For a currency change, the first record whose text equals the link round code
                // has the price taken off it. If no record matches, the line falls through to the
                // generic booking.
                if (DtlData.FunctionCode == FuncCode.FC_CURRENCY) {
                    Currency.ChangeCurrencyFromFreeFunc(DtlData);

                    // The loop returns on the first match, so at most one record is changed.
                    for(int i = 0; i < FreeData.size(); i++) {
                        FreeFuncDB.FreeFuncData FreeDtlData = FreeData.valueAt(i);
                        if (FreeDtlData.ItemText.equals(DtlData.LinkRndCode)) {
                            FreeDtlData.Amount.Sub(DtlData.Price);
                            return SaveFuncData(FreeData.keyAt(i), FreeDtlData, FreeData);
                        }
                    }
                    break;
                } else {
                    // A non-currency change marks a separate operation and is not booked.
                    IsSepOperation = true;
                    return FreeData;
                }
            case DTLTYPE.SEPCHECK_TYPE:
                IsSepOperation = true;
                return FreeData;
            case DTLTYPE.TOTAL_CE_TYPE:
            case DTLTYPE.TOTAL_TYPE:
            case DTLTYPE.MDSUBTOTAL_TYPE:
            case DTLTYPE.SUBTOTAL_TYPE:
            case DTLTYPE.CUSTCARDINFO_TYPE:
            case DTLTYPE.CUSTCARDDISCOUNT_TYPE:
            case DTLTYPE.CUSTENTRY_TYPE:
            case DTLTYPE.TEXT_TYPE:
            case DTLTYPE.SHOPCOR_TYPE:
                return FreeData;
            case DTLTYPE.RC_TYPE:
            case DTLTYPE.PO_TYPE:
                Currency.AddPoRcFromFreeFunc(DtlData);
                break;
            case DTLTYPE.CURRENCY_TYPE:
            case DTLTYPE.CURRENCYCHANGE_TYPE:
                Currency.AddCurrencyFromFreeFunc(DtlData);
                break;
            case DTLTYPE.SWISS_RND_TYPE: {
                // Rounding is added to the first REOPEN_TYPE record, and only after a REOPEN line
                // has been seen. It never gets a record of its own, because this case always
                // returns.
                if (IsReOpenCalc) {
                    for(int i = 0; i < FreeData.size(); i++) {
                        FreeFuncDB.FreeFuncData FreeDtlData = FreeData.valueAt(i);
                        if (FreeDtlData.DtlType == DTLTYPE.REOPEN_TYPE) {
                            FreeDtlData.Amount.Add(DtlData.Amount);
                            FreeData = SaveFuncData(FreeData.keyAt(i), FreeDtlData, FreeData);
                            break;
                        }
                    }
                }
                IsReOpenCalc = false;
                return FreeData;
            }
            case DTLTYPE.DISC_PERPLUS_TYPE:
            case DTLTYPE.DISC_PERMINUS_TYPE:
            case DTLTYPE.DISC_AMTPLUS_TYPE:
            case DTLTYPE.DISC_AMTMINUS_TYPE:
                // An item discount line ends any pending void or error correction.
                IsErrorCorCalc = false;
                IsVoidCorCalc = false;
                break;
            case DTLTYPE.VOID_TYPE:
                // Voids with reporter-calc status are booked normally. All other voids open an
                // error-correction record the same way ERRCOR does.
                if (DtlData.Status.IsReporterCalcSTS() == true) break;
                // fall through
            case DTLTYPE.ERRCOR_TYPE:
                // For example, round code "2" gives the detail type times 1000 plus 2. Because the
                // detail type is part of the key, VOID and ERRCOR lines get records in different
                // key ranges.
                LastVoidKey = DtlData.DtlType * 1000 + tryParseInt(DtlData.RndCode.trim(), 1);
                IsErrorCorCalc = true;
                break;
            case DTLTYPE.VOIDCOR_TYPE:
                // Opens the void-correction key. AddFreeFuncData then stores the line in VoidData
                // and sets IsVoidCorCalc.
                LastVoidKey = DtlData.DtlType * 1000 + tryParseInt(DtlData.RndCode.trim(), 1);
                VoidData.Init();
                break;
            case DTLTYPE.COUPON_FIN_TYPE: {
                // The coupon amount is negated in place unless the program data check at position
                // 11 holds.
                if (DtlData.PGM.IsDigitData(11, 1) == false) DtlData.Amount.ChangeSign();
            } break;
            case DTLTYPE.DEPOSIT_TYPE:
                // During a correction, a deposit counts one step on the record at LastVoidKey. The
                // amount is taken off that record only when it is not an ERRCOR record.
                if (IsVoidCorCalc || IsErrorCorCalc) {
                    FreeFuncDB.FreeFuncData VoidDtlData = new FreeFuncDB.FreeFuncData();
                    VoidDtlData = FreeData.get(LastVoidKey, VoidDtlData);
                    if (VoidDtlData.DtlType != DTLTYPE.ERRCOR_TYPE)
                        VoidDtlData.Amount.Sub(DtlData.Amount);
                    VoidDtlData.Quantity.Add(10000);

                    FreeData = SaveFuncData(LastVoidKey, VoidDtlData, FreeData);
                    VoidData.Init();
                }
                // A refunded deposit that is not being recalculated raises the refund count and
                // takes its amount off the refund total. It is then also booked under its own key
                // below.
                if (DtlData.Status.IsRefundSTS() && !DtlData.Status.IsReCalcSTS()) {
                    FunctionDB FuncDB = new FunctionDB();
                    FunctionDB.FuncPGMData FuncData = FuncDB.GetKeyBoardFuncCode(FuncCode.FC_REFOUND);
                    if (FuncData.DBRecNo > 0) {
                        FreeFuncDB.FreeFuncData RetoureData = new FreeFuncDB.FreeFuncData();
                        int RetoureKey = 53000 + tryParseInt(FuncData.FunctionID.trim(), 1);
                        RetoureData = FreeData.get(RetoureKey, RetoureData);
                        RetoureData.Quantity.Add(10000);
                        RetoureData.Amount.Sub(DtlData.Amount);
                        if (RetoureData.DBRecNo == 0) {
                            RetoureData.FunctionCode = FuncData.FunctionCode;
                            RetoureData.FunctionID = FuncData.FunctionID;
                            RetoureData.ItemText = FuncData.ItemText;
                            RetoureData.DtlType = DtlData.DtlType;
                        }
                        FreeData = SaveFuncData(RetoureKey, RetoureData, FreeData);
                    }
                }
                break;
            case DTLTYPE.TIP_TYPE:
            case DTLTYPE.CASH_BACK_TYPE:
                // During a correction or cancel, a tip or cash back line is set against the record
                // at LastVoidKey. A cancel lowers that record's count, while a correction raises
                // it.
                if (IsVoidCorCalc || IsErrorCorCalc || IsCancelCalc) {
                    FreeFuncDB.FreeFuncData VoidDtlData = new FreeFuncDB.FreeFuncData();
                    VoidDtlData = FreeData.get(LastVoidKey, VoidDtlData);
                    if (VoidDtlData.DtlType != DTLTYPE.ERRCOR_TYPE)
                        VoidDtlData.Amount.Sub(DtlData.Amount);
                    if (IsCancelCalc) VoidDtlData.Quantity.Sub(10000);
                    else VoidDtlData.Quantity.Add(10000);

                    FreeData = SaveFuncData(LastVoidKey, VoidDtlData, FreeData);
                    VoidData.Init();
                }
                IsErrorCorCalc = false;
                IsVoidCorCalc = false;
                // With a cancel, the line is not booked under its own key, and the cancel flag is
                // consumed.
                if (IsCancelCalc)
                {
                    IsCancelCalc = false;
                    return FreeData;
                }
                break;
            case DTLTYPE.REOPEN_TYPE:
                IsReOpenCalc = true;
                break;
            case DTLTYPE.EFTPAYMENTCALC_TYPE:
                // The department link replaces the round code, so the key below depends on that
                // text.
                DtlData.RndCode = DtlData.DepartmenLink;
                break;
            default:
                break;
        }
        FreeFuncDB.FreeFuncData FreeDtlData = new FreeFuncDB.FreeFuncData();

        int FreeKey = 0;
        // A line without a round code is logged and booked under the bare base key. For example, a
        // detail type of 12 goes to key 12000.
        if (DtlData.RndCode.trim().isEmpty() == true) {
            int dtlType = DtlData.DtlType;
            LogCat.LogReporter("CalcFreeReport Unknown " + dtlType + " " + DtlData.ItemName);
            int baseKey = dtlType * 1000;
            FreeKey = baseKey;
        }
        else {
            switch (DtlData.DtlType) {
                // Eat-in and take-out lines that carry a round code are not booked, because their
                // totals come from tax-change items above.
                case DTLTYPE.EATIN_TYPE:
                case DTLTYPE.TAKEOUT_TYPE:
                    return FreeData;
                case DTLTYPE.DISC_PERPLUS_TYPE:
                case DTLTYPE.DISC_ST_PERPLUS_TYPE:
                    // Discounts are grouped by kind and sign into bands. Percent plus goes to
                    // 41000, percent minus to 42000, amount plus to 43000 and amount minus to
                    // 44000, each plus the numeric round code.
                    FreeKey = 41000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                case DTLTYPE.DISC_PERMINUS_TYPE:
                case DTLTYPE.DISC_ST_PERMINUS_TYPE:
                case DTLTYPE.DISC_MM_PERMINUS_TYPE:
                    FreeKey = 42000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                case DTLTYPE.DISC_AMTPLUS_TYPE:
                case DTLTYPE.DISC_ST_AMTPLUS_TYPE:
                    FreeKey = 43000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                case DTLTYPE.DISC_AMTMINUS_TYPE:
                case DTLTYPE.DISC_ST_AMTMINUS_TYPE:
                case DTLTYPE.DISC_MM_AMTMINUS_TYPE:
                    FreeKey = 44000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                case DTLTYPE.EFTPAYMENTCALC_TYPE:
                    // key is built from the department link text and the PGM value
                    FreeKey = DtlData.PGM.GetInt() + DtlData.RndCode.hashCode() + 221000;
                    break;
                case DTLTYPE.CURRENCY_TYPE:
                case DTLTYPE.CURRENCYCHANGE_TYPE:
                    FreeKey = 35000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                case DTLTYPE.CUSTADJUSTPOINTS_TYPE:
                case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
                    FreeKey = 81000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
                case DTLTYPE.CUSTINQUIRYPREPAID_TYPE:
                    FreeKey = 83000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
                default:
                    // The default key is the detail type times 1000 plus the round code. For
                    // example, type 5 with code "7" gives 5007.
                    FreeKey = DtlData.DtlType * 1000 + tryParseInt(DtlData.RndCode.trim(), 1);
                    break;
            }
        }

        // Fetches the existing record or a new one, adds this line to it, and stores it back.
        FreeDtlData = FreeData.get(FreeKey, FreeDtlData);
        FreeDtlData = AddFreeFuncData(DtlData, FreeDtlData, CheckID);
        FreeData = SaveFuncData(FreeKey, FreeDtlData, FreeData);
        return FreeData;
    }

    /**
     * Adds one detail line to its record and returns that record. The descriptive fields are
     * overwritten with this line's values each time. How the totals change depends on the detail
     * type and status flags, and some branches also change static state or the caller's detail.
     */
    private FreeFuncDB.FreeFuncData AddFreeFuncData(EDetailReg DtlData, FreeFuncDB.FreeFuncData FreeDtlData, int CheckID) {

        FreeFuncDB.FreeFuncData FreeData = new FreeFuncDB.FreeFuncData();
        // Step for one count. It is negated for void or cancel and set to 0 for recalculation, and
        // the recalc check comes last, so a voided recalc line counts 0.
        int Quantity = 10000;

        FreeDtlData.FunctionID = DtlData.RndCode;
        FreeDtlData.FunctionCode = DtlData.FunctionCode;
        FreeDtlData.ItemText = DtlData.ItemName;
        FreeDtlData.DtlType = DtlData.DtlType;

        if (DtlData.Status.IsVoidSTS() || DtlData.Status.IsCancelSTS()) Quantity *= -1;

        if (DtlData.Status.IsReCalcSTS()) Quantity = 0;

        // Reopened lines are skipped unless they are void, cancel, a subtotal discount, a tip or
        // cash back. A skipped line keeps its totals, but its descriptive fields have already been
        // replaced.
        if (DtlData.Status.IsReOpenSTS() == true) {
            if ((DtlData.Status.IsVoidSTS() == false) && (DtlData.Status.IsCancelSTS() == false)
                    && (DTLTYPE.IsDtlTypeSTDiscount(DtlData.DtlType) == false)
                    && (DtlData.DtlType != DTLTYPE.TIP_TYPE) && (DtlData.DtlType != DTLTYPE.CASH_BACK_TYPE))
                return FreeDtlData;
        }

        if (DtlData.DtlType == DTLTYPE.CARD_TYPE) LogCat.LogCalc("AddFreeFuncData " + DtlData.ItemName + " " + DtlData.Amount.toFormatedAmountString(null));

        switch (DtlData.DtlType) {
            case DTLTYPE.CASH_TYPE:
            case DTLTYPE.CHEQUE_TYPE:
            case DTLTYPE.CREDIT_TYPE:
            case DTLTYPE.CARD_TYPE:
                // Payments end any separate operation, even when FinCE status skips the booking.
                // They total the price, and voids subtract it.
                IsSepOperation = false;
                if (DtlData.Status.IsFinCESTS()) break;
                FreeDtlData.Quantity.Add(Quantity);
                if (DtlData.Status.IsVoidSTS())
                    FreeDtlData.Amount.Sub(DtlData.Price);
                else FreeDtlData.Amount.Add(DtlData.Price);
                VoidData.Init();
                break;
            case DTLTYPE.NB_TYPE:
                // NB lines are counted only when no separate operation is pending or when they
                // carry reporter-calc status.
                if ((IsSepOperation == false) || (DtlData.Status.IsReporterCalcSTS() == true))
                    FreeDtlData.Quantity.Add(Quantity);
                IsSepOperation = false;
                VoidData.Init();
                break;
            case DTLTYPE.PLEDGEFIN_TYPE:
                // Pledge totals are negated in the caller's detail and then booked like any other
                // function.
                DtlData.Amount.ChangeSign();
                // fall through: booked like any other function
            default: {
                // The detail's own quantity is used when it is non-zero. Otherwise one step of
                // 10000 is used, negated for void or cancel.
                if (!DtlData.Quantity.IsZero()) FreeDtlData.Quantity.Add(DtlData.Quantity);
                else FreeDtlData.Quantity.Add(Quantity);
                FreeDtlData.Amount.Add(DtlData.Amount);
            }
            break;
            case DTLTYPE.HOUSEBON_TYPE: {
                // The house bon line absorbs any totals not yet written out and then clears them,
                // so the next finalize does not book them again.
                FreeDtlData.Amount.Add(HouseBonAmount);
                FreeDtlData.Quantity.Add(HouseBonQty);
                HouseBonAmount.Clear();
                HouseBonQty.Clear();
            }
            break;
            case DTLTYPE.REDPRICE_TYPE:
                // Reduced-price totals are built in the item branch, so nothing is added here.
                break;
            case DTLTYPE.CANCEL_TYPE: {
                FreeDtlData.Quantity.Add(Quantity);
                FreeDtlData.Amount.Add(DtlData.Price);
                // A cancel drops any pending house bon totals.
                HouseBonAmount.Clear();
                HouseBonQty.Clear();
            }
            break;
            case DTLTYPE.TBLTRS_TYPE:
                FreeDtlData.Amount.Add(DtlData.Amount);
                FreeDtlData.Quantity.Add(10000);
                break;
            case DTLTYPE.CUSTCARDPOINTS_TYPE:
            case DTLTYPE.CUSTADJUSTPOINTS_TYPE:
                // Shifts the point entry left four places in the caller's detail before counting
                // it.
                DtlData.Entry.ShiftLeft(4);
                FreeDtlData.Quantity.Add(DtlData.Entry);
                break;
            case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
                FreeDtlData.Quantity.Add(10000);
                FreeDtlData.Amount.Add(DtlData.Entry);
                break;
            case DTLTYPE.CUSTINQUIRYPOINTS_TYPE:
            case DTLTYPE.CUSTINQUIRYPREPAID_TYPE:
                FreeDtlData.Quantity.Add(10000);
                FreeDtlData.Amount.Add(DtlData.Amount);
                break;
            case DTLTYPE.CUSTTRS_TYPE:
                if (DtlData.Status.IsNoCalcSTS()) break;
                FreeDtlData.Amount.Add(DtlData.Amount);
                FreeDtlData.Quantity.Add(10000);
                break;
            case DTLTYPE.CUSTACCOUNT_TYPE:
                FreeDtlData.Quantity.Add(10000);
                FreeDtlData.Amount.Add(DtlData.Price);
                break;
            case DTLTYPE.CLKTRANSCALC_TYPE:
                FreeDtlData.Quantity.Add(Quantity);
                FreeDtlData.Amount.Add(DtlData.Price);
                break;
            case DTLTYPE.REOPEN_TYPE: {
                if (DtlData.Status.IsNoCalcSTS()) break;
                FreeDtlData.Amount.Add(DtlData.Amount);
                if (DtlData.Status.IsDontPrintSTS() == false)
                    FreeDtlData.Quantity.Add(Quantity);
            }
            break;
            case DTLTYPE.PREORDER_TYPE:
                break;
            case DTLTYPE.PREORDERFIN_TYPE:
                FreeDtlData.Amount.Add(DtlData.Price);
                FreeDtlData.Quantity.Add(10000);
                FreeDtlData.ItemText = DtlData.LinkRndCode;
                break;
            // Outside void correction and recalculation: a cancel adds the negated step and
            // subtracts the amount, refund-calc subtracts both, and any other line adds both. An
            // old voided deposit additionally adds the void step, which is -10000, and its amount.
            case DTLTYPE.DEPOSIT_TYPE: {
                if (( IsVoidCorCalc == false) && (DtlData.Status.IsReCalcSTS() == false)){
                    if (DtlData.Status.IsCancelSTS()) {
                        FreeDtlData.Quantity.Add(Quantity);
                        FreeDtlData.Amount.Sub(DtlData.Amount);
                    } else {
                        if (DtlData.Status.IsRFCalcSTS()) {
                            FreeDtlData.Quantity.Sub(Quantity);
                            FreeDtlData.Amount.Sub(DtlData.Amount);
                        } else {
                            FreeDtlData.Quantity.Add(Quantity);
                            FreeDtlData.Amount.Add(DtlData.Amount);
                        }
                    }
                }
                if ((DtlData.Status.IsOldDtlSTS() == true) && (DtlData.Status.IsVoidSTS() == true) ) {
                    FreeDtlData.Quantity.Add(Quantity);
                    FreeDtlData.Amount.Add(DtlData.Amount);
                }
            }
            break;
            case DTLTYPE.DISC_ST_PERPLUS_TYPE:
                DtlData.Status.ResetReCalcSTS();
                // fall through
            case DTLTYPE.DISC_ST_AMTPLUS_TYPE: {
                if ((IsSepOperation == true) || (DtlData.Status.IsReCalcSTS() == true)) break;
                if (DtlData.Status.IsVoidDiscSTS() == true) break;
                if ((DtlData.Status.IsCancelSTS() == true) || (DtlData.Status.IsRFCalcSTS() == true)) {
                    FreeDtlData.Amount.Sub(DtlData.Discount);
                    FreeDtlData.Quantity.Sub(10000);
                } else {
                    FreeDtlData.Amount.Add(DtlData.Discount);
                    if ((DtlData.Status.IsRefundSTS() == true) || (DtlData.Status.IsVoidSTS() == true)) {
                        FreeDtlData.Quantity.Sub(10000);
                    }
                    else FreeDtlData.Quantity.Add(10000);
                }
            }
            break;
            case DTLTYPE.DISC_ST_PERMINUS_TYPE:
            case DTLTYPE.DISC_MM_PERMINUS_TYPE:
                DtlData.Status.ResetReCalcSTS();
                // fall through
            case DTLTYPE.DISC_ST_AMTMINUS_TYPE:
            // The same rules as the plus subtotal discounts, with the amount signs swapped, so a
            // plain line with a discount of 50 subtracts 50.
            case DTLTYPE.DISC_MM_AMTMINUS_TYPE: {
                if ((IsSepOperation == true) || (DtlData.Status.IsReCalcSTS() == true)) break;
                if (DtlData.Status.IsVoidDiscSTS() == true) break;
                if ((DtlData.Status.IsCancelSTS() == true) || (DtlData.Status.IsRFCalcSTS() == true)) {
                    FreeDtlData.Amount.Add(DtlData.Discount);
                    FreeDtlData.Quantity.Sub(10000);
                } else {
                    FreeDtlData.Amount.Sub(DtlData.Discount);
                    if ((DtlData.Status.IsRefundSTS() == true) || (DtlData.Status.IsVoidSTS() == true))
                        FreeDtlData.Quantity.Sub(10000);
                    else FreeDtlData.Quantity.Add(10000);
                }
            }
            break;
            case DTLTYPE.DISC_PERPLUS_TYPE:
            case DTLTYPE.DISC_AMTPLUS_TYPE: {
                if (IsSepOperation == true) break;
                // For refund lines, an old voided refund-calc line first has its discount negated
                // in place. A plain refund discount lowers the count and adds the discount. Void,
                // refund-calc and cancel raise the count, and refund-calc and cancel also subtract
                // the discount.
                if (DtlData.Status.IsRefundSTS()) {
                    if ((DtlData.Status.IsRFCalcSTS() == true) && (DtlData.Status.IsVoidSTS() == true) &&
                            (DtlData.Status.IsOldDtlSTS() == true)) {
                        DtlData.Discount.ChangeSign();
                    }
                    if (!DtlData.Status.IsVoidSTS() && !DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                        FreeDtlData.Quantity.Sub(10000);
                    else
                        FreeDtlData.Quantity.Add(10000);

                    if (!DtlData.Status.IsRFCalcSTS() && !DtlData.Status.IsCancelSTS())
                        FreeDtlData.Amount.Add(DtlData.Discount);
                    else
                        FreeDtlData.Amount.Sub(DtlData.Discount);
                } else {
                    // Outside refunds, a void lowers the count but still adds the discount. A
                    // cancel or refund-calc takes back both the discount and the count.
                    if (DtlData.Status.IsVoidSTS()) {
                        FreeDtlData.Quantity.Sub(10000);
                        FreeDtlData.Amount.Add(DtlData.Discount);
                    } else {
                        if ((DtlData.Status.IsCancelSTS() == false) && (DtlData.Status.IsRFCalcSTS() == false)) {
                            FreeDtlData.Quantity.Add(10000);
                            FreeDtlData.Amount.Add(DtlData.Discount);
                        } else {
                            FreeDtlData.Quantity.Sub(10000);
                            FreeDtlData.Amount.Sub(DtlData.Discount);
                        }
                    }
                }
            }
            break;
            case DTLTYPE.DISC_PERMINUS_TYPE:
            case DTLTYPE.DISC_AMTMINUS_TYPE: {
                if (IsSepOperation == true) break;
                // The refund rules of the plus discounts, with the amount signs swapped.
                if (DtlData.Status.IsRefundSTS() == true )
                {
                    if ((DtlData.Status.IsRFCalcSTS() == true) && (DtlData.Status.IsVoidSTS() == true) &&
                            (DtlData.Status.IsOldDtlSTS() == true)) {
                        DtlData.Discount.ChangeSign();
                    }
                    if ( (DtlData.Status.IsVoidSTS() == false) && (DtlData.Status.IsRFCalcSTS() == false)
                            && (DtlData.Status.IsCancelSTS() == false))
                        FreeDtlData.Quantity.Sub(10000);
                    else
                        FreeDtlData.Quantity.Add(10000);

                    if ((DtlData.Status.IsRFCalcSTS() == false) && (DtlData.Status.IsCancelSTS() == false))
                        FreeDtlData.Amount.Sub(DtlData.Discount);
                    else
                        FreeDtlData.Amount.Add(DtlData.Discount);
                }
                else {
                    // Outside refunds, a void lowers the count and subtracts the discount. A
                    // cancel or refund-calc lowers the count and adds the discount back.
                    if ((DtlData.Status.IsVoidSTS() == true) ) {
                        FreeDtlData.Quantity.Sub(10000);
                        FreeDtlData.Amount.Sub(DtlData.Discount);
                    }
                    else {
                        if ((DtlData.Status.IsCancelSTS() == false) && (DtlData.Status.IsRFCalcSTS() == false) )
                        {
                            FreeDtlData.Quantity.Add(10000);
                            FreeDtlData.Amount.Sub(DtlData.Discount);
                        }
                        else
                        {
                            FreeDtlData.Quantity.Sub(10000);
                            FreeDtlData.Amount.Add(DtlData.Discount);
                        }
                    }
                }
            }
            break;
            // The correction lines themselves add nothing, because their records are filled by the
            // lines that follow them.
            case DTLTYPE.ERRCOR_TYPE:
            case DTLTYPE.VOID_TYPE:
                break;
            case DTLTYPE.VOIDCOR_TYPE: {
                // Saves the correction line and switches CalcFreeReport into void-correction mode
                // for the item lines that follow.
                VoidData.DtlType = FreeDtlData.DtlType;
                VoidData.Amount.SetEBCD(DtlData.Amount);
                VoidData.Quantity.SetEBCD(DtlData.Quantity);
                IsVoidCorCalc = true;
            }
            break;
            case DTLTYPE.CASH_BACK_TYPE:
                // A reduced-price-change cash back adds nothing. A reopened and cancelled cash
                // back counts the negative step and subtracts its amount. All other cash back
                // lines follow the tip rules.
                if (DtlData.Status.IsRedPriceChangeSTS()) break;
                if (DtlData.Status.IsReOpenSTS() && DtlData.Status.IsCancelSTS()) {
                    FreeDtlData.Quantity.Add(Quantity);
                    FreeDtlData.Amount.Sub(DtlData.Amount);
                    break;
                }
                // fall through
            case DTLTYPE.TIP_TYPE: {
                // A tip is booked only when it is not reopened, or when it is a reopened void. A
                // cancel subtracts the amount, and the count uses the signed step in every case.
                if (DtlData.Status.IsNoCalcSTS()) break;
                if (DtlData.Status.IsReporterCalcSTS()) break;
                if ((DtlData.Status.IsReOpenSTS() == false) || (DtlData.Status.IsVoidSTS() == true)) {
                    if (DtlData.Status.IsCancelSTS()) {
                        FreeDtlData.Quantity.Add(Quantity);
                        FreeDtlData.Amount.Sub(DtlData.Amount);
                    } else {
                        FreeDtlData.Quantity.Add(Quantity);
                        FreeDtlData.Amount.Add(DtlData.Amount);
                    }
                }
            }
            break;
        }
        // A record still without text takes the text of the FreeFuncDB record for the same
        // function code.
        if (FreeDtlData.ItemText.trim().isEmpty()) {
            FreeFuncDB freeDB = new FreeFuncDB();
            FreeData = freeDB.GetFreeRecDataByFuncCode(FreeDtlData.FunctionCode);
            FreeDtlData.ItemText = FreeData.ItemText;
        }
        return FreeDtlData;
    }

    /**
     * A record with DBRecNo 0 is new: it is marked with 1 and appended, so later passes that find
     * it replace it with put. SparseArray.append behaves like put when the key is not above every
     * existing key.
     */
    private SparseArray<FreeFuncDB.FreeFuncData> SaveFuncData(int FreeKey, FreeFuncDB.FreeFuncData FreeDtlData,
                                                              SparseArray<FreeFuncDB.FreeFuncData> FreeData) {
        if (FreeDtlData.DBRecNo == 0) {
            FreeDtlData.DBRecNo = 1;
            FreeData.append(FreeKey, FreeDtlData);
        }
        else {
            FreeData.put(FreeKey, FreeDtlData);
        }
        return FreeData;
    }

    /**
     * Returns the integer value of the text, or defaultVal when it cannot be parsed. For example,
     * "12" gives 12, while "" and "A1" give defaultVal. Spaces are not trimmed here, so callers
     * trim first.
     */
    public int tryParseInt(String value, int defaultVal) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }
}
