/*
 * Splits item discounts and subtotal discounts recorded in a register detail list across the items
 * they cover, producing one discount detail per item, and rebuilds index and detail records from
 * journal memo data. Both calculators walk the details in order and stop at the first
 * finalize-type entry. They gather discount-eligible items, and when a discount entry is reached
 * they divide its amount among the gathered items with the same DiscCounter, adding any leftover
 * to one of those items. SetItemDiscount2Journal runs both calculators, writes the resulting lines
 * into the journal memo between StartInfoJMemo and EndInfoJMemo, then saves them through
 * CalcDiscountDB. The reopen methods turn journal memo rows into details with CreateJMemDetail
 * before running the same calculations.
 */
package de.gartemex.android.cashreg.library;

import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields; every method builds its own working lists, so no state carries over between
 * calls.
 */
public class DiscCalcLibrary {

    public DiscCalcLibrary() {
    }

    /**
     * Item-discount lines come before subtotal-discount lines in the combined list, and that order
     * is kept in the journal and in CalcDtl. Status flags on the returned line objects are changed
     * in place.
     */
    public void SetItemDiscount2Journal(EIndexReg MyIndex, List<EDetailReg> AllDetail) {
        List<EDetailReg> DiscountDtl = new ArrayList<>();
        List<EDetailReg> CalcDtl = new ArrayList<>();

        DiscountDtl.addAll(GetSetmenuDiscountItems(AllDetail));
        // Passes true so the subtotal split runs; with false CreateSubDiscDetail returns an empty
        // list.
        DiscountDtl.addAll(CreateSubDiscDetail(AllDetail, true));
        if (DiscountDtl.size() > 0) {
            // The outer loop only finds the first entry with discount status. The break after
            // EndInfoJMemo means the journal block runs at most once, and the inner loop then
            // handles every discount entry.
            for (EDetailReg DiscDtl : DiscountDtl) {
                if (!DiscDtl.Status.IsDiscountSTS()) {
                    continue;
                }
                JMemo.getInstance().StartInfoJMemo(MyIndex);
                for (EDetailReg ItemDtl : DiscountDtl) {
                    if (!ItemDtl.Status.IsDiscountSTS()) {
                        continue;
                    }
                    // Lines whose share came out as zero are neither journaled nor passed to
                    // CalcDiscountDB.
                    if (ItemDtl.Price.IsZero()) {
                        continue;
                    }

                    // The flags are set before SaveJMemoData so the journal record carries them.
                    ItemDtl.Status.SetNoCalcSTS();
                    ItemDtl.Status.SetDontPrintSTS();
                    ItemDtl.Status.SetReporterCalcSTS();
                    ItemDtl.Status.SetHouseChangeSTS();
                    ItemDtl.Status.SetRedPriceChangeSTS();
                    JMemo.getInstance().SaveJMemoData(MyIndex, ItemDtl);

                    // After journaling, NoCalc is cleared and CalcDisc is set, and Discount takes
                    // the share held in Price. The saved copy is therefore marked as calculated
                    // while the journal copy is not.
                    ItemDtl.Status.ResetNoCalcSTS();
                    ItemDtl.Status.SetCalcDiscSTS();
                    ItemDtl.Discount.SetEBCD(ItemDtl.Price);

                    CalcDtl.add(ItemDtl);
                }
                JMemo.getInstance().EndInfoJMemo(MyIndex);
                break;
            }
            // Runs whenever DiscountDtl had entries, even if no line passed the filters and
            // CalcDtl is empty.
            CalcDiscountDB DiscDB = new CalcDiscountDB();
            DiscDB.SaveDetailData(CalcDtl);
        }
    }

    /**
     * Runs CreateDiscountDetail and marks every result as reporter-calculated, except dependent
     * set items. All results are returned, flagged or not.
     */
    private List<EDetailReg> GetSetmenuDiscountItems(List<EDetailReg> AllDetail) {
        List<EDetailReg> SetMenuDtl = new ArrayList<>();
        List<EDetailReg> DiscountDtl = new ArrayList<>(CreateDiscountDetail(AllDetail));
        if (DiscountDtl.size() > 0) {
            for (EDetailReg DiscDtl : DiscountDtl) {
                if (!DiscDtl.Status.IsDepenceSetItem()) {
                    DiscDtl.Status.SetReporterCalcSTS();
                }
                SetMenuDtl.add(DiscDtl);
            }
        }
        return SetMenuDtl;
    }

    /**
     * Rebuilds details from journal rows, then returns only the item-discount split, so a reopened
     * check gets its per-item discount lines back.
     */
    public List<EDetailReg> GetReOpenDiscDetail(List<JMemo.JMemoData> DetailData) {
        List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
        for (JMemo.JMemoData JData : DetailData) {
            AllDetail.add(CreateJMemDetail(JData));
        }
        return new ArrayList<EDetailReg>(CreateDiscountDetail(AllDetail));
    }

    /**
     * Same as GetReOpenDiscDetail but for subtotal discounts, always run in finalize mode.
     */
    public List<EDetailReg> GetReOpenSubDiscDetail(List<JMemo.JMemoData> DetailData) {
        List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
        for (JMemo.JMemoData JData : DetailData) {
            AllDetail.add(CreateJMemDetail(JData));
        }
        return new ArrayList<EDetailReg>(CreateSubDiscDetail(AllDetail, true));
    }

    /**
     * Returns the adjusted item lines together with one line per item for each item discount
     * found. Each entry is processed on a fresh copy. The count index can jump forward when an
     * item discount scans ahead for the items it covers.
     */
    public List<EDetailReg> CreateDiscountDetail(List<EDetailReg> AllDetails) {
        List<EDetailReg> NewDetails = new ArrayList<>();
        List<EDetailReg> DiscDetails = new ArrayList<>();
        // These flags change how the next item discount collects and orders its targets. Both are
        // reset after every item-discount entry.
        boolean IsDepenceVoidItem = false;
        boolean IsVoidCorrectItem = false;
        // DiscCounter of the most recent main set item, given to the dependent set items that
        // follow it.
        String MainDiscItemCt = "";

        for (int count = 0; count < AllDetails.size(); count++) {
            EDetailReg NewDtl = new EDetailReg();
            NewDtl.CopySrcDetail(AllDetails.get(count));
            // Entries after a finalize-type detail are never examined.
            if (DTLTYPE.IsTSEFinalizeType(NewDtl.DtlType)) {
                // finalize item
                break;
            }
            if (NewDtl.DtlType == DTLTYPE.VOIDCOR_TYPE) {
                IsVoidCorrectItem = true;
            }
            if (DTLTYPE.IsTSEItemDtlType(NewDtl.DtlType)) {
                ItemDataPGM PGMData = new ItemDataPGM();
                PGMData.ReadPGM(NewDtl);
                // A new price entered later on a live item gets an extra counter line. It is a
                // copy with its price cleared and its quantity made negative, unless it is a
                // refund.
                if (PGMData.IsLaterPriceEntry()) {
                    if ((NewDtl.Status.IsNewPriceItem()) && (!NewDtl.Status.IsCancelSTS()) && (!NewDtl.Status.IsVoidSTS()) &&
                            (!NewDtl.Status.IsReOpenSTS())) {
                        EDetailReg CpyItem = new EDetailReg();
                        CpyItem.CopySrcDetail(NewDtl);
                        if (!NewDtl.Status.IsRefundSTS()) {
                            CpyItem.Quantity.ChangeSignToMinus();
                        }
                        CpyItem.Price.Clear();
                        NewDetails.add(CpyItem);
                    }
                }
                // Normalizes the price sign: items programmed as minus-price are forced negative.
                // Other negative prices are made positive unless the item is a refund.
                if (PGMData.IsMinusPrice()) {
                    NewDtl.Price.ChangeSignToMinus();
                }
                if (NewDtl.Price.IsMinus()) {
                    if (!PGMData.IsMinusPrice()) {
                        if (!NewDtl.Status.IsRefundSTS()) {
                            NewDtl.Price.ChangeSign();
                        }
                    }
                }
                // A main set item carries no price or amount of its own. Its dependents are priced
                // at Rate, and Amount becomes Rate × Quantity, so a dependent with Rate 2.50 and
                // Quantity 3 gets Amount 7.50, negated on refund.
                if (NewDtl.Status.IsMainSetItemSTS()) {
                    NewDtl.Price.Clear();
                    NewDtl.Amount.Clear();
                    MainDiscItemCt = NewDtl.DiscCounter;
                }
                if (NewDtl.Status.IsDepenceSetItem()) {
                    NewDtl.Price.SetEBCD(NewDtl.Rate);
                    NewDtl.Amount.SetEBCD(NewDtl.Rate.Mul(NewDtl.Quantity));
                    if (NewDtl.Status.IsRefundSTS()) {
                        NewDtl.Amount.ChangeSign();
                    }
                    // Giving dependents the main item's counter lets the main item's discount
                    // reach them in the DiscCounter match below.
                    NewDtl.DiscCounter = MainDiscItemCt;
                }
                // Discount-eligible items are held for the next item discount instead of being
                // emitted. A voided one is also emitted as it stands.
                if (NewDtl.Status.IsDiscountSTS()) {
                    EDetailReg CpyItem = new EDetailReg();
                    if (NewDtl.Status.IsVoidSTS()) {
                        NewDetails.add(NewDtl);
                    }
                    CpyItem.CopySrcDetail(NewDtl);
                    DiscDetails.add(CpyItem);
                    if (DTLTYPE.IsDepenceDtlType(CpyItem.DtlType)) {
                        if (CpyItem.Status.IsVoidSTS()) {
                            IsDepenceVoidItem = true;
                        }
                    }
                } else {
                    if (NewDtl.DtlType == DTLTYPE.BOTTLEITEM_TYPE) {
                        NewDtl.Quantity.ChangeSign();
                    }
                    // A house-bon item is emitted twice: once with its quantity negated, and once
                    // as a copy taken before that change, with the original quantity and price
                    // cleared.
                    if ((NewDtl.Status.IsHouseBonSTS()) && ((!NewDtl.Price.IsZero()) || (NewDtl.Status.IsHouseChangeSTS()))) {
                        EDetailReg HouseDtl = new EDetailReg();
                        HouseDtl.CopySrcDetail(NewDtl);
                        HouseDtl.Price.Clear();
                        NewDtl.Quantity.ChangeSign();
                        NewDetails.add(NewDtl);
                        NewDetails.add(HouseDtl);
                    } else if ((NewDtl.Status.IsNewTaxChangeSTS()) && (!NewDtl.Status.IsVoidSTS())) ;
                    else {
                        // Refund items are emitted with a positive price unless programmed
                        // minus-price, and with their quantity sign flipped.
                        if (NewDtl.Status.IsRefundSTS()) {
                            if (NewDtl.Price.IsMinus() && (!PGMData.IsMinusPrice())) {
                                NewDtl.Price.ChangeSign();
                            }
                            NewDtl.Quantity.ChangeSign();
                        }
                        NewDetails.add(NewDtl);
                    }
                }
            } else {
                // A cancel entry appends a reversing copy of everything emitted so far.
                // Item-discount lines reverse by price sign, all others by quantity sign. The
                // copies go into a separate list first because NewDetails cannot be added to while
                // it is being iterated.
                if (NewDtl.DtlType == DTLTYPE.CANCEL_TYPE) {
                    List<EDetailReg> CancelDetails = new ArrayList<>();
                    for (EDetailReg CancelDtl : NewDetails) {
                        EDetailReg ItemDtl = new EDetailReg();
                        ItemDtl.CopySrcDetail(CancelDtl);
                        if (DTLTYPE.IsDtlTypeItemDiscount(ItemDtl.DtlType)) {
                            ItemDtl.Price.ChangeSign();
                        } else {
                            ItemDtl.Quantity.ChangeSign();
                        }
                        CancelDetails.add(ItemDtl);
                    }
                    NewDetails.addAll(CancelDetails);
                }
                // A subtotal discount ends the collection, so a later item discount does not reach
                // items before it.
                if (DTLTYPE.IsDtlTypeSTDiscount(NewDtl.DtlType)) {
                    DiscDetails.clear();
                }
                if (DTLTYPE.IsDtlTypeItemDiscount(NewDtl.DtlType)) {
                    // With no collected targets, or after a voided dependent, the discount entry
                    // must find its items ahead of it in the list.
                    if ((DiscDetails.size() == 0) || (IsDepenceVoidItem)) {
                        for (int loop = count + 1; loop < AllDetails.size(); loop++) {
                            EDetailReg LoopDtl = new EDetailReg();
                            AllDetails.get(loop).CopyDetail(LoopDtl);
                            // An item discount followed directly by another discount has nothing
                            // to scan, so the scan stops.
                            if ((DTLTYPE.IsDtlTypeDiscount(LoopDtl.DtlType)) && (loop == count + 1)) {
                                break;
                            }
                            if (DTLTYPE.IsVoidDtlType(LoopDtl.DtlType)) {
                                continue;
                            }
                            // Stops at the first entry without discount status. count becomes loop
                            // - 1 so the outer loop's count++ resumes at that entry.
                            if (!LoopDtl.Status.IsDiscountSTS()) {
                                count = loop - 1;
                                break;
                            }
                            if (LoopDtl.Price.IsMinus()) {
                                ItemDataPGM PGMData = new ItemDataPGM();
                                PGMData.ReadPGM(LoopDtl);
                                if (!PGMData.IsMinusPrice()) {
                                    if (!LoopDtl.Status.IsRefundSTS()) {
                                        LoopDtl.Price.ChangeSign();
                                    }
                                }
                            }
                            if (LoopDtl.Status.IsMainSetItemSTS()) {
                                LoopDtl.Amount.Clear();
                            }
                            if (LoopDtl.Status.IsDepenceSetItem()) {
                                LoopDtl.Price.SetEBCD(LoopDtl.Rate);
                                LoopDtl.Amount.SetEBCD(LoopDtl.Rate.Mul(LoopDtl.Quantity));
                            }

                            // Dependent entries are emitted and collected while the scan
                            // continues. Reaching a main entry ends the scan. Other
                            // discount-status entries are skipped.
                            if (DTLTYPE.IsDepenceDtlType(LoopDtl.DtlType)) {
                                EDetailReg MainDtl = new EDetailReg();
                                MainDtl.CopySrcDetail(LoopDtl);
                                NewDetails.add(MainDtl);
                                DiscDetails.add(LoopDtl);
                            } else if (DTLTYPE.IsMainDtlType(LoopDtl.DtlType)) {
                                EDetailReg MainDtl = new EDetailReg();
                                MainDtl.CopySrcDetail(LoopDtl);
                                NewDetails.add(MainDtl);
                                DiscDetails.add(LoopDtl);
                                // Setting count to loop means the outer count++ continues at loop +
                                // 1, so the main item and the dependents scanned before it are not
                                // processed a second time.
                                count = loop;
                                break;
                            }
                        }
                        // Reversing the list makes the descending split below visit the targets in
                        // scan order. After a void correction the order is left as collected.
                        if (!IsVoidCorrectItem) {
                            List<EDetailReg> CpyDetails = new ArrayList<EDetailReg>();

                            for (int DiscItemPos = DiscDetails.size() - 1; DiscItemPos >= 0; DiscItemPos--) {
                                CpyDetails.add(DiscDetails.get(DiscItemPos));
                            }
                            DiscDetails.clear();
                            DiscDetails.addAll(CpyDetails);
                        }
                    }
                    if (DiscDetails.size() > 0) {
                        EDetailReg DiscItem;
                        EDetailReg RestDtl = new EDetailReg();
                        // TlAmount and Discount stay fixed for every call to CalcDiscount.
                        // AllDiscount starts at the full discount and tracks how much is still
                        // unassigned.
                        EBCD TlAmount = new EBCD(NewDtl.Amount);
                        EBCD AllDiscount = new EBCD(NewDtl.Discount);
                        EBCD Discount = new EBCD(NewDtl.Discount);
                        EBCD ItemDiscount;
                        // divide discount on discounted items
                        for (int DiscItemPos = DiscDetails.size() - 1; DiscItemPos >= 0; DiscItemPos--) {
                            DiscItem = DiscDetails.get(DiscItemPos);
                            // ItemDiscount starts as the item's amount, and the value
                            // DiscountKey.CalcDiscount leaves in it is used as that item's share.
                            ItemDiscount = new EBCD(DiscItem.Amount);
                            // calculate discount
                            DiscountKey.CalcDiscount(ItemDiscount, Discount, TlAmount);

                            // Only targets with the same DiscCounter and without non-discount
                            // status get a line. Main set items are excluded because their amount
                            // was cleared.
                            if (DiscItem.DiscCounter.compareTo(NewDtl.DiscCounter) == 0) {
                                // same discount
                                if (!DiscItem.Status.IsNonDiscountSTS()) {
                                    LogCat.LogInfo("ItemDisc : " + DiscItem.ItemName + " " +
                                            DiscItem.DiscCounter + " " + NewDtl.ItemName + " " +
                                            NewDtl.DiscCounter);
                                    if (!DiscItem.Status.IsMainSetItemSTS()) {
                                        if (NewDtl.DtlType == DTLTYPE.DISC_PERMINUS_TYPE) {
                                            ItemDiscount.ChangeSign();
                                        }
                                        if (NewDtl.DtlType == DTLTYPE.DISC_AMTMINUS_TYPE) {
                                            ItemDiscount.ChangeSign();
                                        }
                                        DiscItem.Price.SetEBCD(ItemDiscount);
                                        // AllDiscount is added to when the discount is negative
                                        // but the share is not, so both move in the same
                                        // direction. For example, with a positive 1.00 discount
                                        // and shares of 0.33, 0.33 and 0.33, it ends at 0.01.
                                        if (Discount.IsMinus() && (!DiscItem.Price.IsMinus())) {
                                            AllDiscount.Add(DiscItem.Price);
                                        } else {
                                            AllDiscount.Sub(DiscItem.Price);
                                        }
                                        // The discount line is posted with quantity 1, and the
                                        // whole share is carried in Price.
                                        DiscItem.Price.ChangeSignToMinus(!DiscItem.Quantity.IsMinus());
                                        DiscItem.Quantity.SetInt(1);
                                        // For a voided target under a plus-type discount, the sign
                                        // is flipped back.
                                        if (DiscItem.Status.IsVoidSTS()) {
                                            if (NewDtl.DtlType == DTLTYPE.DISC_PERPLUS_TYPE) {
                                                DiscItem.Price.ChangeSign();
                                            }
                                            if (NewDtl.DtlType == DTLTYPE.DISC_AMTPLUS_TYPE) {
                                                DiscItem.Price.ChangeSign();
                                            }
                                        }
                                        NewDetails.add(DiscItem);
                                        // RestDtl ends as the last line emitted by the descending
                                        // loop, which is the earliest matching entry in
                                        // DiscDetails.
                                        RestDtl = DiscItem;
                                    }
                                }
                            }
                        }
                        // The unassigned remainder, such as the 0.01 above, is added to RestDtl so
                        // the lines add up to the full discount.
                        if (!AllDiscount.IsZero()) {
                            LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " +
                                    RestDtl.Price.toFormatedAmountString() + " " +
                                    AllDiscount.toFormatedAmountString() + " " +
                                    RestDtl.Status.GetStatus().toString());
                            RestDtl.Price.Add(AllDiscount);
                            LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " +
                                    RestDtl.Price.toFormatedAmountString());
                        }
                        // Targets are cleared after each item discount, so none is discounted
                        // twice by the same pass.
                        DiscDetails.clear();
                    }
                    IsVoidCorrectItem = false;
                    IsDepenceVoidItem = false;
                }
            }
        }
        return NewDetails;
    }

    /**
     * Gathers eligible items and, at each subtotal discount, splits that discount across those
     * gathered since the previous one. Unlike CreateDiscountDetail, it emits only discount lines,
     * never the items themselves.
     */
    public List<EDetailReg> CreateSubDiscDetail(List<EDetailReg> AllDetails, boolean IsFinalize) {
        List<EDetailReg> NewDetails = new ArrayList<>();
        List<EDetailReg> DiscDetails = new ArrayList<>();

        // Returns an empty list unless finalizing and given a list.
        if ((!IsFinalize) || (AllDetails == null)) return NewDetails;
        for (int count = 0; count < AllDetails.size(); count++) {
            EDetailReg NewDtl = new EDetailReg();
            AllDetails.get(count).CopyDetail(NewDtl);
            if (DTLTYPE.IsTSEFinalizeType(NewDtl.DtlType)) {
                // finalize item
                break;
            }
            if (DTLTYPE.IsTSEItemDtlType(NewDtl.DtlType)) {
                EDetailReg CpyItem = new EDetailReg();
                if (NewDtl.Status.IsDiscountSTS()) {
                    CpyItem.CopySrcDetail(NewDtl);
                    if (NewDtl.Status.IsMainSetItemSTS()) {
                        CpyItem.Price.Clear();
                        CpyItem.Amount.Clear();
                    }
                    // Dependent set items are priced at Rate as in CreateDiscountDetail, but their
                    // DiscCounter is not replaced here.
                    if (NewDtl.Status.IsDepenceSetItem()) {
                        CpyItem.Price.SetEBCD(NewDtl.Rate);
                        CpyItem.Amount.SetEBCD(NewDtl.Rate.Mul(NewDtl.Quantity));
                        if (NewDtl.Status.IsRefundSTS()) {
                            CpyItem.Amount.ChangeSign();
                        }
                    }
                    // Negative prices are made positive unless the item is programmed minus-price.
                    // There is no refund exception here, unlike the item path.
                    if (CpyItem.Price.IsMinus()) {
                        ItemDataPGM PGMData = new ItemDataPGM();
                        PGMData.ReadPGM(CpyItem);
                        if (!PGMData.IsMinusPrice()) {
                            CpyItem.Price.ChangeSign();
                        }
                    }
                    DiscDetails.add(CpyItem);
                }
            } else {
                // Non-item entries other than subtotal discounts are ignored.
                if (DTLTYPE.IsDtlTypeSTDiscount(NewDtl.DtlType)) {
                    EDetailReg DiscItem;
                    EBCD TlAmount = new EBCD(NewDtl.Amount);
                    EBCD AllDiscount = new EBCD(NewDtl.Discount);
                    EBCD Discount = new EBCD(NewDtl.Discount);
                    EBCD ItemDiscount;
                    LogCat.LogInfo("IsDtlTypeDiscount " + TlAmount.toFormatedAmountString() + "  " + Discount.toFormatedAmountString());
                    // divide discount on discounted items
                    EDetailReg RestDtl = new EDetailReg();
                    for (int DiscItemPos = DiscDetails.size() - 1; DiscItemPos >= 0; DiscItemPos--) {
                        DiscItem = DiscDetails.get(DiscItemPos);
                        ItemDiscount = new EBCD(DiscItem.Amount);
                        // calculate discount
                        DiscountKey.CalcDiscount(ItemDiscount, Discount, TlAmount);

                        // Items whose counter differs from this discount's are not emitted, and
                        // they are dropped when DiscDetails is cleared below.
                        if (DiscItem.DiscCounter.compareTo(NewDtl.DiscCounter) == 0) {
                            // same discount
                            LogCat.LogInfo("STCalc : " + DiscItem.ItemName + " " +
                                    DiscItem.DiscCounter + " " + NewDtl.ItemName + " " +
                                    NewDtl.DiscCounter);
                            if (!DiscItem.Status.IsMainSetItemSTS()) {
                                if (NewDtl.DtlType == DTLTYPE.DISC_ST_PERMINUS_TYPE) {
                                    ItemDiscount.ChangeSign();
                                }
                                if (NewDtl.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) {
                                    ItemDiscount.ChangeSign();
                                }
                                if (NewDtl.DtlType == DTLTYPE.DISC_MM_PERMINUS_TYPE) {
                                    ItemDiscount.ChangeSign();
                                }
                                if (NewDtl.DtlType == DTLTYPE.DISC_MM_AMTMINUS_TYPE) {
                                    ItemDiscount.ChangeSign();
                                }
                                LogCat.LogTSE("DiscountDetail " + DiscItem.ItemName + " " + Discount.toFormatedAmountString() + " " +
                                        ItemDiscount.toFormatedAmountString() + " " +
                                        AllDiscount.toFormatedAmountString() + " " +
                                        DiscItem.Status.IsRefundSTS());
                                DiscItem.Price.SetEBCD(ItemDiscount);
                                // For minus-type discounts, the remainder accounting depends on
                                // the item's programming and refund state.
                                if ((NewDtl.DtlType == DTLTYPE.DISC_ST_PERMINUS_TYPE) || (NewDtl.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE) ||
                                        (NewDtl.DtlType == DTLTYPE.DISC_MM_PERMINUS_TYPE) || (NewDtl.DtlType == DTLTYPE.DISC_MM_AMTMINUS_TYPE)) {
                                    ItemDataPGM PGMData = new ItemDataPGM();
                                    PGMData.ReadPGM(DiscItem);
                                    if (!PGMData.IsMinusPrice()) {
                                        if (!DiscItem.Status.IsRefundSTS()) {
                                            if (Discount.IsMinus() && (!ItemDiscount.IsMinus())) {
                                                AllDiscount.Add(ItemDiscount);
                                            } else {
                                                AllDiscount.Sub(ItemDiscount);
                                            }
                                        } else {
                                            ItemDiscount.ChangeSign();
                                            AllDiscount.Add(ItemDiscount);
                                        }
                                    } else {
                                        ItemDiscount.ChangeSign();
                                        AllDiscount.Add(ItemDiscount);
                                    }
                                } else {
                                    // Plus-type discounts use the same sign rule as the
                                    // item-discount split.
                                    if (Discount.IsMinus() && (!ItemDiscount.IsMinus())) {
                                        AllDiscount.Add(ItemDiscount);
                                    } else {
                                        AllDiscount.Sub(ItemDiscount);
                                    }
                                }
                                LogCat.LogTSE("DiscountDetail2 " + DiscItem.ItemName + " " +
                                        ItemDiscount.toFormatedAmountString() + " " +
                                        AllDiscount.toFormatedAmountString());
                                // As in the item path, each line has quantity 1 and its share in
                                // Price.
                                DiscItem.Price.ChangeSignToMinus(!DiscItem.Quantity.IsMinus());
                                DiscItem.Quantity.SetInt(1);
                                if (DiscItem.Status.IsVoidSTS()) {
                                    if (NewDtl.DtlType == DTLTYPE.DISC_ST_PERPLUS_TYPE) {
                                        DiscItem.Price.ChangeSign();
                                    }
                                    if (NewDtl.DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE) {
                                        DiscItem.Price.ChangeSign();
                                    }
                                }
                                NewDetails.add(DiscItem);
                                RestDtl = DiscItem;
                            }
                        }
                    }
                    // Any remainder goes to the last line emitted, so the lines for this discount
                    // add up to its full Discount.
                    if (!AllDiscount.IsZero()) {
                        LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " +
                                RestDtl.Price.toFormatedAmountString() + " " +
                                AllDiscount.toFormatedAmountString() + " " +
                                RestDtl.Status.GetStatus().toString());
                        RestDtl.Price.Add(AllDiscount);
                        LogCat.LogTSE("Rest Discount " + RestDtl.ItemName + " " +
                                RestDtl.Price.toFormatedAmountString());
                    }
                    // Each subtotal discount only covers items gathered after the previous one.
                    DiscDetails.clear();
                }
            }

        }
        return NewDetails;
    }

    /**
     * Builds an index from one journal memo header row. Every "Open" field is set to the same
     * value as its current counterpart, and all three clerk numbers come from CurrentClerkNo.
     * CheckName is taken from the row's ItemName.
     */
    public EIndexReg CreateJMemIndex(JMemo.JMemoData JmemData) {
        EIndexReg MyIndex = new EIndexReg();
        MyIndex.CheckType = JmemData.CheckType;
        MyIndex.CheckID = JmemData.CheckID;
        MyIndex.CheckNo.SetEBCD(JmemData.CheckNo);
        MyIndex.MCID = JmemData.MCID;
        MyIndex.OpenMCID = JmemData.MCID;
        MyIndex.SeqNo.SetEBCD(JmemData.SeqNo);
        MyIndex.OpenSeqNo.SetEBCD(MyIndex.SeqNo);
        MyIndex.OpenDayOfWeek = MyIndex.DayOfWeek = JmemData.DayOfWeek;
        MyIndex.OpenDate = MyIndex.Date = JmemData.Date;
        MyIndex.OpenTime = MyIndex.Time = JmemData.Time;
        MyIndex.LastClerkNo.SetEBCD(JmemData.CurrentClerkNo);
        MyIndex.CurrentClerkNo.SetEBCD(JmemData.CurrentClerkNo);
        MyIndex.OpenClerkNo.SetEBCD(JmemData.CurrentClerkNo);
        MyIndex.IsTrainingClerk = JmemData.IsTraining;
        MyIndex.RctCounter = JmemData.RctCounter;
        MyIndex.RctNumber.SetEBCD(JmemData.RctNumber);
        MyIndex.CheckName = JmemData.ItemName;
        MyIndex.Status.SetStatus(JmemData.Status);
        MyIndex.TransActionNumber = JmemData.TransNumber;
        MyIndex.TransActionTime = JmemData.TransTime;

        return MyIndex;
    }

    /**
     * Copies the journal row into a new detail. Item-type rows get their order data and GroupLink
     * from the master data, and department rows move their department link into GroupLink.
     */
    public EDetailReg CreateJMemDetail(JMemo.JMemoData JmemData) {
        EDetailReg Detail = new EDetailReg();

        Detail.CheckNo.SetEBCD(JmemData.CheckNo);
        Detail.FunctionCode = JmemData.FunctionCode;
        Detail.DtlType = JmemData.DtlType;
        Detail.RndCode = JmemData.RndCode;
        Detail.PGM.SetEBCD(JmemData.PGM);
        Detail.Status.SetStatus(JmemData.Status);
        Detail.Entry.SetEBCD(JmemData.Entry);
        Detail.Quantity.SetEBCD(JmemData.Quantity);
        Detail.Amount.SetEBCD(JmemData.Amount);
        Detail.Price.SetEBCD(JmemData.Price);
        Detail.Discount.SetEBCD(JmemData.Discount);
        Detail.Rate.SetEBCD(JmemData.Rate);
        Detail.ItemName = JmemData.ItemName;
        Detail.ItemLevel = JmemData.ItemLevel;
        Detail.LinkFuncCode = JmemData.LinkCode;
        Detail.LinkRndCode = JmemData.LinkRandom;
        Detail.DepartmenLink = JmemData.DeptLink;
        Detail.PriceSft = JmemData.PrcSft;
        Detail.OrderChgLink = JmemData.OrderChg;
        if (DTLTYPE.IsItemDtlType(Detail.DtlType)) {
            ItemDB.ItemPGMData DeptData;
            ItemDataPGM ItemPGM = new ItemDataPGM();
            ItemPGM.ReadPGM(Detail.PGM);
            // Items that follow their department take order data from the department looked up by
            // the link name. Other items are looked up in ItemDB by random code.
            if (ItemPGM.IsItemFollowsDepartment()) {
                DeptData = (new DepartmentDB()).GetDeptByName(Detail.DepartmenLink);
                Detail.CopyOrder(DeptData);
                Detail.GroupLink = DeptData.GroupLink;
            } else {
                DeptData = (new ItemDB()).GetItemByRandomCode(Detail.RndCode);
                Detail.CopyOrder(DeptData);
                Detail.GroupLink = DeptData.GroupLink;
            }
        }
        // A department row has no parent department, so its own link becomes the group link and
        // the department link is emptied.
        if (Detail.DtlType == DTLTYPE.DEPARTMENT_TYPE) {
            Detail.GroupLink = Detail.DepartmenLink;
            Detail.DepartmenLink = "";
        }

        return Detail;
    }
}
