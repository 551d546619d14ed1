/*
 * Sorts the cash register's report lists with private comparators, and for check indexes, items,
 * RCPO functions and hourly rows it folds neighbouring duplicates into one entry by adding up
 * their totals. Each public method sorts the caller's list in place and returns that same list, so
 * the caller's other references to it see the change. The merge loops walk the list with a
 * ListIterator and step back with previous() after each merge. The surviving entry is then
 * compared again with the entry that now follows it, so a run of any length collapses into its
 * first entry. ItemByTimeSorting cuts the list into department runs and feeds each run through
 * StartItemByDeptSorting.
 */
package de.gartemex.android.cashreg.reporter.library;

import de.gartemex.android.cashreg.database.journal.JMemo.JMemoData;
import de.gartemex.android.cashreg.database.sales.CurrencySalesDB.CurrencySaleData;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB.FreeFuncData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze.ItemByDeptClass;
import de.gartemex.android.cashreg.reporter.analyze.Hourly.PeriFinDataTbl;
import de.gartemex.android.cashreg.reporter.reports.RCPO.RCPOFuncData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class SortLibrary {

    /**
     * Returns the caller's list after CheckComparator sorting; of two merged neighbours the
     * earlier one survives and receives the later one's TLAmount and TLQuantity.
     */
    public List<EIndexReg> StartCheckSorting(List<EIndexReg> ToSortIndexList){
        // Sort by check number, then merge neighbouring entries with the same check number and sub number
        CheckComparator icc = new CheckComparator();
        Collections.sort(ToSortIndexList, icc);

        ListIterator<EIndexReg> ite = ToSortIndexList.listIterator();
        // Rnd1 and Rnd2 are scratch values that SetEBCD reloads on every step, so no new objects
        // are created per entry.
        EBCD Rnd1 = new EBCD();
        EBCD Rnd2 = new EBCD();

        while(ite.hasNext()){
            EIndexReg Index1 = ite.next();
            Rnd1.SetEBCD(Index1.CheckNo);

            if(ite.hasNext()){
                EIndexReg Index2 = ite.next();
                Rnd2.SetEBCD(Index2.CheckNo);

                // A pair merges only when Compare on the two check numbers returns true and both
                // have the same GetDpCt(); when Compare fails, the else branch steps back so
                // Index2 starts the next round.
                if(Rnd1.Compare(Rnd2)){
                    // This previous() returns Index2 and leaves the cursor before it, which is
                    // what lets the remove() below delete Index2; if the GetDpCt values differ,
                    // nothing more happens and Index2 starts the next round.
                    ite.previous();

                    if(Rnd1.GetDpCt() == Rnd2.GetDpCt()){

                        Index1.TLAmount.Add(Index2.TLAmount);
                        Index1.TLQuantity.Add(Index2.TLQuantity);

                        ite.remove();

                        // Looks at the entry after the removed one: if it also matches Index1, two
                        // steps back put the cursor before Index1 so Index1 absorbs it next round;
                        // otherwise one step back makes that entry start the next round. For
                        // example, three entries with equal check data end as one entry after two
                        // rounds.
                        if(ite.hasNext()){

                            EIndexReg Index3 = ite.next();
                            Rnd2.SetEBCD(Index3.CheckNo);

                            if(Rnd1.Compare(Rnd2)) {
                                if(Rnd1.GetDpCt() == Rnd2.GetDpCt()){
                                    ite.previous();
                                }
                            }
                            ite.previous();
                        }
                    }
                }
                else{
                    ite.previous();
                }
            }
        }

        return ToSortIndexList;
    }

    public List<EIndexReg> StartCheckSeqSorting(List<EIndexReg> ToSortIndexList){
        // Sort by customer number and check number, then merge entries with the same check and customer

        CustNoComparator icc2 = new CustNoComparator();
        CheckComparator icc = new CheckComparator();
        // Collections.sort is stable, so sorting by customer first and by check second orders
        // entries by check with ties in customer order, which places equal check and customer
        // pairs next to each other.
        Collections.sort(ToSortIndexList, icc2);
        Collections.sort(ToSortIndexList, icc);

        ListIterator<EIndexReg> ite = ToSortIndexList.listIterator();

        while(ite.hasNext()){
            EIndexReg OrgIndex = ite.next();

            if(ite.hasNext()){
                EIndexReg NextIndex = ite.next();

                // The merge key is IsSame on CheckNo plus exact, case-sensitive equality of the
                // trimmed customer numbers.
                if(
                        (OrgIndex.CheckNo.IsSame(NextIndex.CheckNo))
                        && (OrgIndex.CustNumber.trim().equals(NextIndex.CustNumber.trim()))
                        ){
                    OrgIndex.TLQuantity.Add(NextIndex.TLQuantity);
                    OrgIndex.TLAmount.Add(NextIndex.TLAmount);
                    ite.previous(); // Step back so remove() drops the merged next entry
                    ite.remove();
                    // This second previous() returns OrgIndex, so the next round reads it again
                    // against the entry that followed the removed one; three rows of one check and
                    // customer end as one row holding the sum of all three quantities and amounts.
                    ite.previous();
                }
                else{
                    ite.previous();
                }
            }
            else{
                // The last entry has no neighbour to compare with, so the loop stops here.
                break;
            }
        }

        return ToSortIndexList;
    }

    /**
     * With InclPrepItem true, PREPARATION_TYPE entries are kept; with false they are dropped. In
     * both cases entries whose trimmed ItemRndCode is blank are removed. Returns the caller's
     * list.
     */
    public List<ItemByDeptClass> StartItemByDeptSorting(List<ItemByDeptClass> ToSortIndexList, boolean InclPrepItem){
        // Sort by item code and price level, then merge neighbouring entries of the same department

        ItemLvlComparator ItemArray = new ItemLvlComparator();
        // ItemLvlComparator orders by the hash of the trimmed code and then by price level, so the
        // order is not alphabetical; it only brings equal code and level together. Department is
        // not part of the sort key, so only neighbours that also share DeptName merge, and
        // ItemByTimeSorting passes a single department at a time.
        Collections.sort(ToSortIndexList, ItemArray);

        ListIterator<ItemByDeptClass> ite = ToSortIndexList.listIterator();
        String Rnd1 = new String();
        String Rnd2 = new String();
        String Link1 = new String();
        String Link2 = new String();
        int Sft1, Sft2;

        while(ite.hasNext()){

            ItemByDeptClass Item1 = ite.next();
            Rnd1 = Item1.ItemRndCode.trim();
            Sft1 = Item1.PrcLvl;
            Link1 = Item1.DeptName.trim();

            if(InclPrepItem){

                // After Item1 is removed, continue makes the entry after it the next round's
                // Item1.
                if(Rnd1.isEmpty()){ ite.remove(); continue;}
            }
            else{

                // Exclude reference and empty positions
                if((Item1.DtlType == DTLTYPE.PREPARATION_TYPE) || (Rnd1.isEmpty())){
                    ite.remove(); continue;
                }
            }

            if(ite.hasNext()){

                ItemByDeptClass NextItem = ite.next();
                Rnd2 = NextItem.ItemRndCode.trim();
                Sft2 = NextItem.PrcLvl;
                Link2 = NextItem.DeptName.trim();

                // An empty-code neighbour is removed without stepping back, so the entry after it
                // becomes the next round's Item1 and is not compared with this Item1.
                if(Rnd2.isEmpty()){ ite.remove(); continue;}
                // An excluded reference neighbour is dropped, and Item1 is read again for the entry after it.
                if(!InclPrepItem && (NextItem.DtlType == DTLTYPE.PREPARATION_TYPE)){ ite.remove(); ite.previous(); continue;}

                // Entries merge only when department and item code match ignoring case and the
                // price levels are equal; any mismatch steps back so NextItem starts the next
                // round.
                if(Link1.compareToIgnoreCase(Link2) == 0){
                    // Item code and price level are the same
                    if((Rnd1.compareToIgnoreCase(Rnd2) == 0) & (Sft1 == Sft2)){

                        // previous() returns NextItem again, so Item2 is the neighbour being
                        // folded in, and the cursor sits where remove() will delete it.
                        ItemByDeptClass Item2 = ite.previous();

                        // Item2's status decides which of its counters reach Item1; the branches
                        // are tested in order: house bon, old detail, discount, then all others.
                        ItemSTS Status = new ItemSTS(Item2.Status);

                        if(Status.IsHouseBonSTS()){ // No AMT
                            // A house bon entry with a zero Amount adds its HouseAmt and HouseQty.
                            // Its HouseQty also counts as Quantity unless the house-change status
                            // is set, and a voided house-change entry adds its own Quantity
                            // instead.
                            if(Item2.Amount.IsZero()){
                                //Amount conditions - No AMT

                                Item1.HouseAmt.Add(Item2.HouseAmt);
                                Item1.HouseQty.Add(Item2.HouseQty);

                                if(!Status.IsHouseChangeSTS()){
                                    Item1.Quantity.Add(Item2.HouseQty);
                                }

                                if(Status.IsHouseChangeSTS() && Status.IsVoidSTS()){
                                    Item1.Quantity.Add(Item2.Quantity);
                                }
                            }
                            else{
                                // With a non-zero Amount, Item2's Amount and Quantity go into the
                                // house counters instead of the regular ones.
                                Item1.HouseAmt.Add(Item2.Amount);
                                Item1.HouseQty.Add(Item2.Quantity);
                            }

                            // Example: Item1.Amount 10 and a non-void house bon Item2.Amount 4
                            // leave Item1.Amount at 6.
                            if(!Status.IsVoidSTS()){
                                Item1.Amount.Sub(Item2.Amount); // Subtract Amount instead adding
                            }

                        }
                        else if(Status.IsOldDtlSTS()){
                            // Old-detail entries add their counters only when IsNewPriceItem is
                            // set; otherwise nothing is added, but Item2 is still removed below,
                            // so its counters drop out of the list.
                            if(Status.IsNewPriceItem()){
                                Item1.HouseAmt.Add(Item2.HouseAmt);
                                Item1.HouseQty.Add(Item2.HouseQty);
                                Item1.Amount.Add(Item2.Amount);
                                Item1.Quantity.Add(Item2.Quantity);
                            }
                        }
                        else if(Status.IsDiscountSTS()){
                            // Discount entries always add their Discount; amount, quantity and
                            // house counters are added only when the discount is voided or
                            // cancelled.
                            Item1.Discount.Add(Item2.Discount);

                            if(Status.IsVoidSTS() || Status.IsCancelSTS()){
                                Item1.HouseAmt.Add(Item2.HouseAmt);
                                Item1.HouseQty.Add(Item2.HouseQty);
                                Item1.Amount.Add(Item2.Amount);
                                Item1.Quantity.Add(Item2.Quantity);
                            }
                        }
                        else{
                            // Every other status adds all five counters.
                            Item1.HouseAmt.Add(Item2.HouseAmt);
                            Item1.HouseQty.Add(Item2.HouseQty);
                            Item1.Amount.Add(Item2.Amount);
                            Item1.Quantity.Add(Item2.Quantity);
                            Item1.Discount.Add(Item2.Discount);
                        }

                        // Deletes Item2, the element that the previous() call above returned last.
                        ite.remove();

                        // Looks ahead: when the next entry has the same code, two steps back put
                        // the cursor before Item1 so the next round compares Item1 with it;
                        // otherwise one step back makes it the next Item1. Only the code is
                        // checked here; department and level are checked in the next round.
                        if(ite.hasNext()){
                            ItemByDeptClass NextItem2 = ite.next();
                            Rnd2 = NextItem2.ItemRndCode.trim();
                            if(Rnd1.compareToIgnoreCase(Rnd2) == 0){
                                ite.previous();
                            }
                            ite.previous();
                        }
                    }
                    else{
                        ite.previous();
                    }
                }
                else{
                    ite.previous();
                }
            }
        }

        return ToSortIndexList;
    }

    /**
     * Sorts by DeptName with String.compareTo, which is case-sensitive and does not trim; the sort
     * is stable, so entries of one department keep their earlier order.
     */
    public List<ItemByDeptClass> FinalItemByDeptSorting(List<ItemByDeptClass> ToSortIndexList) {

        ItemComparator ItemArray = new ItemComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /**
     * Orders by GroupRecNo ascending; equal numbers keep their earlier order.
     */
    public List<ItemByDeptClass> StartItemByGroupSorting(List<ItemByDeptClass> ToSortIndexList){

        GroupLvlComparator ItemArray = new GroupLvlComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /**
     * Largest Amount first, with negative amounts after all non-negative ones; nothing is merged.
     */
    public List<ItemByDeptClass> StartItemByAmountSorting(List<ItemByDeptClass> ToSortIndexList){

        AmountLvlComparator ItemArray = new AmountLvlComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /**
     * Largest Quantity first, with negative quantities after all non-negative ones.
     */
    public List<ItemByDeptClass> StartItemByQuantitySorting(List<ItemByDeptClass> ToSortIndexList){

        QuantityLvlComparator ItemArray = new QuantityLvlComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /**
     * Orders by the hash of the untrimmed ItemRndCode and then by price level; this groups equal
     * codes but is not alphabetical.
     */
    public List<ItemByDeptClass> StartItemByRndCodeSorting(List<ItemByDeptClass> ToSortIndexList){

        RndCodeLvlComparator ItemArray = new RndCodeLvlComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /**
     * Largest TLAmount first; checks are not merged.
     */
    public List<EIndexReg> StartCheckByAmountSorting(List<EIndexReg> ToSortIndexList){

        CheckAmountLvlComparator ItemArray = new CheckAmountLvlComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    public List<JMemoData> StartCheckByTypeSorting(List<JMemoData> ToSortIndexList){

        CheckTypeComparator ItemArray = new CheckTypeComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    public List<FreeFuncData> StartFunctionSorting(List<FreeFuncData> ToSortIndexList){

        FunctionComparator ItemArray = new FunctionComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /**
     * Sorts by function code, function id and add-on text, then folds each neighbour into the
     * earlier entry when DtlType is equal and the trimmed FunctionID and AddOnText match ignoring
     * case; FunctionCode is not part of the merge test.
     */
    public List<RCPOFuncData> StartRCPOSorting(List<RCPOFuncData> ToSortIndexList){

        RCPOComparator ItemArray = new RCPOComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        ListIterator<RCPOFuncData> ite = ToSortIndexList.listIterator();

        while(ite.hasNext()){
            RCPOFuncData OrgIndex = ite.next();

            if(ite.hasNext()){
                RCPOFuncData NextIndex = ite.next();

                // Example: neighbours with the same DtlType, FunctionIDs "A " and "a" and equal
                // add-on text merge, and the first keeps the summed Quantity and Amount.
                if((OrgIndex.DtlType == NextIndex.DtlType)
                        && (OrgIndex.FunctionID.trim().equalsIgnoreCase(NextIndex.FunctionID.trim()))
                        && (OrgIndex.AddOnText.trim().equalsIgnoreCase(NextIndex.AddOnText.trim()))
                        ){
                    OrgIndex.Quantity.Add(NextIndex.Quantity);
                    OrgIndex.Amount.Add(NextIndex.Amount);
                    ite.previous(); // Step back so remove() drops the merged next entry

                    ite.remove();
                    // Stepping back to OrgIndex lets it absorb any further matching neighbours.
                    ite.previous();
                }
                else{
                    ite.previous();
                }
            }
            else{
                break;
            }
        }

        return ToSortIndexList;
    }


    /**
     * Splits the list into runs of consecutive entries with the same trimmed DeptName. It sorts
     * and merges each run through StartItemByDeptSorting with preparation entries excluded, then
     * writes the results back into the caller's list in run order.
     */
    public List<ItemByDeptClass> ItemByTimeSorting(List<ItemByDeptClass> ToSortIndexList){

        List<ItemByDeptClass> SortedItems = new ArrayList<ItemByDeptClass>();
        List<ItemByDeptClass> ToSortItems = new ArrayList<ItemByDeptClass>();
        ListIterator<ItemByDeptClass> ite = ToSortIndexList.listIterator();
        // LastDept starts as the first entry's department, so the first entry joins the first run;
        // for an empty list the loop never runs and the list stays empty.
        String LastDept = " ";

        if(!ToSortIndexList.isEmpty()){
            LastDept = ToSortIndexList.get(0).DeptName.trim();
        }

        // Sort and merge each run of items belonging to the same department
        while(ite.hasNext()){

            ItemByDeptClass SortItem = ite.next();

            // A department that appears again after a different one starts a new run, so its
            // entries are merged apart from the earlier run.
            if(LastDept.equals(SortItem.DeptName.trim())){
                ToSortItems.add(SortItem);
            }
            else{
                LastDept = SortItem.DeptName.trim();
                // StartItemByDeptSorting returns the list it was given, so addAll must copy the
                // entries into SortedItems before clear() empties that list for reuse.
                ToSortItems = StartItemByDeptSorting(ToSortItems, false);
                SortedItems.addAll(ToSortItems);
                ToSortItems.clear();
                ToSortItems.add(SortItem);
            }
        }

        // The last run has no later department change to flush it, so it is processed here.
        if (!ToSortItems.isEmpty()) {
            ToSortItems = StartItemByDeptSorting(ToSortItems, false);
            SortedItems.addAll(ToSortItems);
        }

        // The input list is replaced only after the loop, because changing it while ite walks it
        // would invalidate the iterator.
        ToSortIndexList.clear();

        ToSortIndexList.addAll(SortedItems);

        return ToSortIndexList;
    }

    /**
     * Sorts by RecNo and then stably by StartHour, which gives hour order with RecNo order inside
     * each hour. Neighbours with equal trimmed hour text and equal RecNo are merged into the
     * first; for example, hour "08" with RecNo 2 at quantities 1 and 3 becomes one row with
     * quantity 4.
     */
    public List<PeriFinDataTbl> HourlySorting(List<PeriFinDataTbl> ToSortIndexList){

        HourlyComparator ItemArray = new HourlyComparator();
        // The RecNo sort must run first, because the stable StartHour sort that follows keeps it
        // as the order among equal hours.
        Collections.sort(ToSortIndexList,new ContentComparator());
        Collections.sort(ToSortIndexList, ItemArray);

        ListIterator<PeriFinDataTbl> ite = ToSortIndexList.listIterator();

        while(ite.hasNext()){
            PeriFinDataTbl OrgIndex = ite.next();

            if(ite.hasNext()){
                PeriFinDataTbl NextIndex = ite.next();

                if(OrgIndex.StartHour.trim().equals(NextIndex.StartHour.trim()) && OrgIndex.RecNo == NextIndex.RecNo){
                    OrgIndex.Quantity.Add(NextIndex.Quantity);
                    OrgIndex.Amount.Add(NextIndex.Amount);
                    ite.previous(); // Step back so remove() drops the merged next entry

                    ite.remove();
                    ite.previous();
                }
                else{
                    ite.previous();
                }
            }
            else{
                break;
            }
        }

        return ToSortIndexList;
    }

    /**
     * Orders currency sales by FunctionCode ascending.
     */
    public List<CurrencySaleData> StartCurrencySorting(List<CurrencySaleData> ToSortIndexList){

        CurrencyComparator ItemArray = new CurrencyComparator();
        Collections.sort(ToSortIndexList, ItemArray);

        return ToSortIndexList;
    }

    /*
    Inner Class for sorting items by department name
     */
    private class ItemComparator implements Comparator<ItemByDeptClass> {

        @Override
        public int compare(ItemByDeptClass lhs, ItemByDeptClass rhs) {
            int ret;

            // Reduces compareTo's result to -1, 0 or 1.
            ret = lhs.DeptName.compareTo(rhs.DeptName);

            if(ret == 0){
                return 0;
            }
            else {
                if(ret > 0){
                    return 1;
                }
                else{
                    return -1;
                }
            }
        }
    }

    /*
    Inner Class for sorting items by trimmed item code hash and price level
     */
    private class ItemLvlComparator implements Comparator<ItemByDeptClass> {

        @Override
        public int compare(ItemByDeptClass lhs, ItemByDeptClass rhs) {
            int ret;

            // Comparing hash codes instead of the text groups equal codes, but the order has no
            // relation to the alphabet; two different codes with the same hash are ordered by
            // price level alone and can interleave.
            if(lhs.ItemRndCode.trim().hashCode() > rhs.ItemRndCode.trim().hashCode()){
                ret = 1;
            }
            else if(lhs.ItemRndCode.trim().hashCode()  < rhs.ItemRndCode.trim().hashCode()){
                ret = -1;
            }
            else {
                if(lhs.PrcLvl < rhs.PrcLvl){
                    ret = -1;
                }
                else if(lhs.PrcLvl > rhs.PrcLvl){
                    ret = 1;
                }
                else {
                    ret = 0;
                }
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting items by group record number
     */
    private class GroupLvlComparator implements Comparator<ItemByDeptClass> {

        @Override
        public int compare(ItemByDeptClass lhs, ItemByDeptClass rhs) {
            int ret;

            if(lhs.GroupRecNo < rhs.GroupRecNo){
                ret = -1;
            }
            else if(lhs.GroupRecNo > rhs.GroupRecNo){
                ret = 1;
            }
            else{
                ret = 0;
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting items by amount, descending, negative amounts last
     */
    private class AmountLvlComparator implements Comparator<ItemByDeptClass> {

        @Override
        public int compare(ItemByDeptClass lhs, ItemByDeptClass rhs) {
            int ret;

            // A positive GetCompareResult puts lhs first, so the order is descending.
            if(lhs.Amount.GetCompareResult(rhs.Amount) > 0){
                ret = -1;
            }
            else if(lhs.Amount.GetCompareResult(rhs.Amount) < 0){
                ret = 1;
            }
            else{
                ret = 0;
            }

            // Whatever GetCompareResult reports, a negative value goes after a non-negative one,
            // while two negatives or two non-negatives keep the GetCompareResult order. Example:
            // 5, -2, 8 sort as 8, 5, -2.
            if(lhs.Amount.IsMinus() || rhs.Amount.IsMinus()){
                if(lhs.Amount.IsMinus()){
                    if(!rhs.Amount.IsMinus()){
                        ret = 1;
                    }
                }
                if(!lhs.Amount.IsMinus()){
                    if(rhs.Amount.IsMinus()){
                        ret = -1;
                    }
                }
            }
            return ret;
        }
    }

    /*
    Inner Class for sorting items by quantity, descending, negative quantities last
     */
    private class QuantityLvlComparator implements Comparator<ItemByDeptClass> {

        @Override
        public int compare(ItemByDeptClass lhs, ItemByDeptClass rhs) {
            int ret;

            if(lhs.Quantity.GetCompareResult(rhs.Quantity) > 0){
                ret = -1;
            }
            else if(lhs.Quantity.GetCompareResult(rhs.Quantity) < 0){
                ret = 1;
            }
            else{
                ret = 0;
            }

            // Same rule as for amounts: a negative quantity always goes after a non-negative one.
            if(lhs.Quantity.IsMinus() || rhs.Quantity.IsMinus()){
                if(lhs.Quantity.IsMinus()){
                    if(!rhs.Quantity.IsMinus()){
                        ret = 1;
                    }
                }
                if(!lhs.Quantity.IsMinus()){
                    if(rhs.Quantity.IsMinus()){
                        ret = -1;
                    }
                }
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting items by item code hash and price level
     */
    private class RndCodeLvlComparator implements Comparator<ItemByDeptClass> {

        @Override
        public int compare(ItemByDeptClass lhs, ItemByDeptClass rhs) {
            int ret;

            // Unlike ItemLvlComparator, the hash is taken of the untrimmed code, so codes that
            // differ only in surrounding spaces normally land in separate groups.
            if(lhs.ItemRndCode.hashCode() > rhs.ItemRndCode.hashCode()){
                ret = 1;
            }
            else if(lhs.ItemRndCode.hashCode()  < rhs.ItemRndCode.hashCode()){
                ret = -1;
            }
            else {
                if(lhs.PrcLvl < rhs.PrcLvl){
                    ret = -1;
                }
                else if(lhs.PrcLvl > rhs.PrcLvl){
                    ret = 1;
                }
                else {
                    ret = 0;
                }
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting checks by main check number, then by sub check number
     */
    private class CheckComparator implements Comparator<EIndexReg> {

        @Override
        public int compare(EIndexReg lhs, EIndexReg rhs) {
            int ret = 0;

            // When both check numbers have a positive GetDpCt, each copy is split: GetDigitData(1,
            // GetDpCt()) gives the sub number and ShiftRigth(GetDpCt()) leaves the main number,
            // which is compared first.
            if((lhs.CheckNo.GetDpCt() > 0) && (rhs.CheckNo.GetDpCt() > 0)){
                // The copies keep ShiftRigth from changing the CheckNo of the list entries
                // themselves.
                EBCD LeftCheck = new EBCD(lhs.CheckNo);
                EBCD RigthCheck = new EBCD(rhs.CheckNo);

                int LSubChechNo = LeftCheck.GetDigitData(1, LeftCheck.GetDpCt());
                int RSubChechNo = RigthCheck.GetDigitData(1, RigthCheck.GetDpCt());

                LeftCheck.ShiftRigth(LeftCheck.GetDpCt());
                RigthCheck.ShiftRigth(RigthCheck.GetDpCt());

                ret = LeftCheck.GetCompareResult(RigthCheck);

                if(ret == 0){
                    if(LSubChechNo > RSubChechNo){
                        ret = 1;
                    }
                    if(LSubChechNo < RSubChechNo){
                        ret = -1;
                    }
                }
            }
            else if(lhs.CheckNo.GetDpCt() > 0){
                EBCD LeftCheck = new EBCD(lhs.CheckNo);

                LeftCheck.ShiftRigth(LeftCheck.GetDpCt());

                ret = LeftCheck.GetCompareResult(rhs.CheckNo);

                if(ret == 0) ret = 1; // Normal before partial check
            }
            else if(rhs.CheckNo.GetDpCt() > 0){
                EBCD RigthCheck = new EBCD(rhs.CheckNo);
                RigthCheck.ShiftRigth(RigthCheck.GetDpCt());

                ret = lhs.CheckNo.GetCompareResult(RigthCheck);

                if(ret == 0) ret = -1; // Normal before partial check
            }
            else{
                // Neither check has a sub part, so GetCompareResult decides directly.
                ret = lhs.CheckNo.GetCompareResult(rhs.CheckNo);
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting checks by total amount, descending
    */
    private class CheckAmountLvlComparator implements Comparator<EIndexReg> {

        @Override
        public int compare(EIndexReg lhs, EIndexReg rhs) {
            int ret;

            // A larger lhs TLAmount returns -1, so the order is descending.
            if(lhs.TLAmount.GetCompareResult(rhs.TLAmount) > 0){
                ret = -1;
            }
            else if(lhs.TLAmount.GetCompareResult(rhs.TLAmount) < 0){
                ret = 1;
            }
            else{
                ret = 0;
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting memo data by check type
    */
    private class CheckTypeComparator implements Comparator<JMemoData> {

        @Override
        public int compare(JMemoData lhs, JMemoData rhs) {
            int ret;

            if(lhs.CheckType < rhs.CheckType){
                ret = -1;
            }
            else if(lhs.CheckType > rhs.CheckType){
                ret = 1;
            }
            else{
                ret = 0;
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting free functions by function code
    */
    private class FunctionComparator implements Comparator<FreeFuncData> {

        @Override
        public int compare(FreeFuncData lhs, FreeFuncData rhs) {
            int ret;

            if(lhs.FunctionCode > rhs.FunctionCode){
                ret = 1;
            }
            else if(lhs.FunctionCode < rhs.FunctionCode){
                ret = -1;
            }
            else{
                ret = 0;
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting RCPO data by function code, function id and add-on text
    */
    private class RCPOComparator implements Comparator<RCPOFuncData> {

        @Override
        public int compare(RCPOFuncData lhs, RCPOFuncData rhs) {
            int ret;

            if(lhs.FunctionCode > rhs.FunctionCode){
                ret = 1;
            }
            else if(lhs.FunctionCode >= rhs.FunctionCode){
                ret = lhs.FunctionID.compareTo(rhs.FunctionID);
                if(ret != 0){
                    if(ret > 0){
                        ret = 1;
                    }
                    else ret = -1;
                }
                else{
                    ret = lhs.AddOnText.compareTo(rhs.AddOnText);
                    if(ret != 0){
                        if(ret > 0){
                            ret = 1;
                        }
                        else ret = -1;
                    }
                    else{
                        ret = 0;
                    }
                }
            }
            else{
                ret = -1;
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting checks by customer number
     */
    private class CustNoComparator implements Comparator<EIndexReg> {

        @Override
        public int compare(EIndexReg lhs, EIndexReg rhs) {
            int ret;

            // Compares trimmed customer numbers ignoring case; StartCheckSeqSorting uses it for
            // its first sorting pass.
            ret = lhs.CustNumber.trim().compareToIgnoreCase(rhs.CustNumber.trim());

            return ret;
        }
    }

    /**
     * Orders hourly rows by trimmed StartHour ignoring case; the comparison is on the text, not on
     * numeric hour values.
     */
    private class HourlyComparator implements Comparator<PeriFinDataTbl> {

        @Override
        public int compare(PeriFinDataTbl lhs, PeriFinDataTbl rhs) {
            int ret = 0;

            ret = lhs.StartHour.trim().compareToIgnoreCase(rhs.StartHour.trim());

            return ret;
        }
    }

    /**
     * Orders hourly rows by RecNo ascending; HourlySorting runs it before the hour sort.
     */
    private class ContentComparator implements Comparator<PeriFinDataTbl> {

        @Override
        public int compare(PeriFinDataTbl lhs, PeriFinDataTbl rhs) {
            int ret = 0;

            if(lhs.RecNo > rhs.RecNo){
                ret = 1;
            }
            else if(lhs.RecNo < rhs.RecNo){
                ret = -1;
            }
            else {
                ret = 0;
            }

            return ret;
        }
    }

    /*
    Inner Class for sorting currency sales by function code
    */
    private class CurrencyComparator implements Comparator<CurrencySaleData> {

        @Override
        public int compare(CurrencySaleData lhs, CurrencySaleData rhs) {
            int ret;

            if(lhs.FunctionCode > rhs.FunctionCode){
                ret = 1;
            }
            else if(lhs.FunctionCode < rhs.FunctionCode){
                ret = -1;
            }
            else{
                ret = 0;
            }

            return ret;
        }
    }

}
