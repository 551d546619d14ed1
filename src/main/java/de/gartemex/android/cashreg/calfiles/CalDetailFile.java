package de.gartemex.android.cashreg.calfiles;

import de.gartemex.android.cashreg.calfiles.salesdata.ClerkPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ClerkSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.CurrencyPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.CurrencySalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.CustomerSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.DeptPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.DeptSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.FinSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.FuncPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.FuncSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.GTSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.GroupPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.GroupSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ItemPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ItemSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.MixMatchPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.MixMatchSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.PledgePeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.PledgeSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ShopPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.ShopSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.SubDeptPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.SubDeptSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.VoidPeriSalesCalc;
import de.gartemex.android.cashreg.calfiles.salesdata.VoidSalesCalc;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.DiscountKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * <h1>Calculate cash register data to all files</h1>
 * This class implements the complete process for calculation
 * all cashregister data to all reporter files.<br>
 * The calculation process is running in a separate thread to bypass
 * any delay for user interface.
 *
 */
public class CalDetailFile {
    // Finance calculation running
    private static boolean IsFinCalc = false; // status of thread
    /**
     * Cleared only by the single-entry case in the detail loop, and set back to true at the end of
     * every calculation.
     */
    public static boolean DoJMemStore = true;  // status of JMem storage
    private static CalDetailFile CalFileInstance = null;    // The instance of this calc object

    /**
     * Is Calculation running in thread?
     *
     * @return  true= calculation running/false= no calculation running
     */
    public static boolean IsDuringCalculation(){
        // True from the moment a calculation claims the flag until the end of its run.
        return IsFinCalc;
    }
    /**
     * <h1>Internal helper to calculate detail data</h1>
     * @return  Instance of CalDetailfile
     */
    public static CalDetailFile getInstance(){
        // Created on the first call. Later calls return the same object.
        if(CalFileInstance == null){
            CalFileInstance = new CalDetailFile();
        }
        return CalFileInstance;
    }

    /**
     * <h1>Start calculation process</h1>
     * Main call for calculation process of all reporter data
     *
     * @param   Index       Index for this calculation
     */
    public void StartDtlFinCalculation(EIndexReg Index){
        CreateDtlFinThread(Index);
    }

    // Create a new thread for the calculation process
    public void CreateDtlFinThread(final EIndexReg Index){
        // The caller returns at once. The outer thread starts the calculation thread and waits for
        // it with join.
        new Thread(new Runnable(){
            @Override
            public synchronized void run(){
                // The constructor copies Index here, on the outer thread, not at the time of the
                // call. Changes the caller makes to Index right after StartDtlFinCalculation can
                // still end up in this calculation.
                DtlFinCalculation runnableJob = new DtlFinCalculation(Index);
                Thread CalcThread = new Thread(runnableJob);
                CalcThread.start();
                try {
                    CalcThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Implentation of Dynamic Pricing calculation
     * @param ItemData  Related item data
     */
    private void DoRedPriceCalculation(EDetailReg ItemData) {
        // Void and reopened items are not reversed.
        if(ItemData.Status.IsVoidSTS() || ItemData.Status.IsReOpenSTS()) return;
        EDetailReg DtlData = new EDetailReg();
        FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(
                ItemData.LinkFuncCode, ItemData.LinkRndCode);
        int Qty = 1;

        // Without a key record (DBRecNo not above 0) the name falls back to the red price text.
        if(KeyData.DBRecNo > 0) DtlData.ItemName = KeyData.ItemText;
        else DtlData.ItemName = new SpecialChar().GetRedPriceString();
        DtlData.FunctionCode = ItemData.LinkFuncCode;
        DtlData.RndCode = ItemData.LinkRndCode;
        DtlData.DtlType = DTLTYPE.REDPRICE_TYPE;   // Red price calculation
        DtlData.Price.SetEBCD(ItemData.Amount);  // reverse own amount
        DtlData.Amount.SetEBCD(ItemData.Amount);  // reverse own amount
        DtlData.Discount.SetEBCD(ItemData.Discount);  // reverse discount
        CalFileData.getInstance().CalFreeAmount(DtlData,
                CalFileContext.getInstance().GetCurrentContext());
        // Count -1 for a negative amount, so the booked count follows the sign of the amount.
        if(DtlData.Amount.IsMinus()) Qty = -1;
        CalFileData.getInstance().CalFixAmount(CalFileData.DISCOUNT_REC, DtlData.Discount, Qty,
                CalFileContext.getInstance().GetCurrentContext());
        CalFileData.getInstance().GrandTotal(CalFileData.GT5_DISCOUNT_REC, DtlData.Discount,
                CalFileContext.getInstance().GetCurrentContext());

        // The reversal works on a copy of the context with CalReverse set, so the shared current
        // context is left unchanged.
        if(ItemData.Status.IsOldDtlSTS()){ // old item data must also be reverse
            CalFileContext.CalContext MyContext = CalFileContext.getInstance().GetCopyOfContext();
            EBCD Zero = new EBCD();
            // correct Gross amount from external discount key
            MyContext.CalReverse = true;
            CalFileData.getInstance().CalFinGross(Zero, DtlData.Discount, MyContext);
            CalFileData.getInstance().CalItemFileDiscount(ItemData, MyContext);
        }
    }

    /**
     * Implentation of TaxChange calculation
     * @param ItemData  Related item data
     */
    private void DoTaxChangeCalculation(EDetailReg ItemData) {
        FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(
                ItemData.LinkFuncCode, ItemData.LinkRndCode);
        EDetailReg DtlData = new EDetailReg();

        // Nothing is booked when no key record exists for the linked function.
        if(KeyData.DBRecNo > 0) {
            DtlData.ItemName = KeyData.ItemText;
            DtlData.FunctionCode = ItemData.LinkFuncCode;
            DtlData.RndCode = ItemData.LinkRndCode;
            // Function code 46 selects type 26, any other code type 25.
            if(KeyData.FunctionCode == FuncCode.FC_TAKEOUT) DtlData.DtlType = DTLTYPE.TAKEOUT_TYPE;  // Tax change tip calculation
            else DtlData.DtlType = DTLTYPE.EATIN_TYPE;  // Tax change surcharge calculation

            // Price becomes item price times quantity with the amount decimal count. Amount stays
            // the single item price.
            DtlData.Price.SetEBCD(ItemData.Price);
            DtlData.Price.SetDpCt(EBCD.GetAmtDpCt());
            DtlData.Price.Mul(ItemData.Quantity); // calculate total services
            DtlData.Amount.SetEBCD(ItemData.Price);
            DtlData.Amount.SetDpCt(EBCD.GetAmtDpCt());
            CalFileData.getInstance().CalFreeAmount(DtlData,
                    CalFileContext.getInstance().GetCurrentContext());
        }
    }

    /**
     * Implentation of Tip calculation
     * @param ItemData  Related item data
     */
    private void DoTipCalculation(EDetailReg ItemData) {
        EDetailReg DtlData = new EDetailReg();

        // Reopened or void tips are skipped unless their FIN calculation finished. Any void tip is
        // then skipped as well, because the whole receipt is void.
        if((ItemData.Status.IsReOpenSTS() || ItemData.Status.IsVoidSTS()) &&
                !ItemData.Status.IsFINCalcSTS()) return;   // no change back tip if restart not finished
        if(ItemData.Status.IsVoidSTS()) return;   // no void calculation because complete receipt is void
        // Works on a copy, so negating the amount leaves ItemData unchanged.
        ItemData.CopyDetail(DtlData);
        DtlData.Amount.ChangeSign();

        CalFileData.getInstance().CalFinNet(0, DtlData.Amount,
                CalFileContext.getInstance().GetCurrentContext());

    }

    /**
     * Implentation of Hash Item calculation
     * @param ItemData  Related item data
     */
    private void DoNetCalculation(EDetailReg ItemData) {
        EDetailReg DtlData = new EDetailReg();
        // Books the negated amount of a copy into net. ItemData itself is not changed.
        ItemData.CopyDetail(DtlData);
        DtlData.Amount.ChangeSign();
        CalFileData.getInstance().CalFinNet(0, DtlData.Amount,
                CalFileContext.getInstance().GetCurrentContext());
    }

    /**
     * Implentation of House Bon calculation
     * @param ItemData  Related item data
     */
    private void DoHouseBonCalculation(EDetailReg ItemData) {
        FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(
                ItemData.LinkFuncCode, ItemData.LinkRndCode);
        EDetailReg DtlData = new EDetailReg();

        // A void house change entry and dependent set items are not booked.
        if(ItemData.Status.IsHouseChangeSTS() && ItemData.Status.IsVoidSTS()) return;
        if(ItemData.Status.IsDepenceSetItem()) return;
        if(KeyData.DBRecNo > 0) DtlData.ItemName = KeyData.ItemText;
        else DtlData.ItemName = new SpecialChar().GetHouseBonString();
        DtlData.FunctionCode = ItemData.LinkFuncCode;
        DtlData.RndCode = ItemData.LinkRndCode;
        DtlData.DtlType = DTLTYPE.HOUSEBON_TYPE;   // House bon item from PLU file
        // Price and amount are taken from the item discount. The price gets two decimal places.
        DtlData.Price.SetEBCD(ItemData.Discount);
        DtlData.Price.SetDpCt(2);  // set decimal point for value
        DtlData.Amount.SetEBCD(ItemData.Discount);
        DtlData.Quantity.SetEBCD(ItemData.Quantity);

        // Sign rules by status: a normal entry books negated price and amount with unchanged
        // quantity. A cancelled entry keeps price and amount as stored and negates quantity,
        // because the price is negated twice. A void entry keeps price, amount and quantity as
        // stored, or negates price and quantity when it is also cancelled.
        if(!ItemData.Status.IsVoidSTS()) DtlData.Price.ChangeSign();
        if(!ItemData.Status.IsVoidSTS() && !ItemData.Status.IsCancelSTS())
            DtlData.Amount.ChangeSign();   // for financial handling, reverse discount amount
        if(ItemData.Status.IsCancelSTS()) {
            DtlData.Price.ChangeSign();
            DtlData.Quantity.ChangeSign();   // for financial handling back, reverse discount amount
        }
        CalFileData.getInstance().CalFixAmount(CalFileData.HOUSEBON_REC, DtlData.Amount, DtlData.Quantity,
                CalFileContext.getInstance().GetCurrentContext());
        CalFileData.getInstance().CalFreeQtyAmount(DtlData,
                CalFileContext.getInstance().GetCurrentContext());
        // No grand total for cancel
        if(!ItemData.Status.IsVoidSTS() && !ItemData.Status.IsCancelSTS() )
            CalFileData.getInstance().GrandTotal(CalFileData.GT5_DISCOUNT_REC, DtlData.Amount,
                    CalFileContext.getInstance().GetCurrentContext());
    }

    /**
     * <h1>Class implementing calculation process</h1>
     * The thread implements the main stepps for calculation.<br><br>
     * First all plu items are processed,<br>
     * second all discounts are processed.<br><br>
     * This ensures that all sales are inside the reporter files.<br>
     * <br>
     * Refer description for all calculation stepps.<br><br>
     * The class and functions are synchronized to avoid collision with other threads<br>
     * if there where more than one running.
     */
    private class DtlFinCalculation implements Runnable {
        EIndexReg Index = new EIndexReg();  // index references for this calculation
        CalcDetail CalcData;    // detail with storage link
        CalcDetailDB CalcDtlDB;     // database buffer
        List<CalcDetail> Detail;    // detail list
        int loop;

        /**
         * <h1>Initialization for calculation</h1>
         * This constructor object prepaires all data base references and pointers
         * for later calculation<br><br>
         * @param   FinIndex    Index of calculated receipt
         */
        DtlFinCalculation(EIndexReg FinIndex){
            CalcData = new CalcDetail();
            Detail = new ArrayList<>();
            CalcDtlDB = new CalcDetailDB();
            loop = 0;
            // Deep copy, so this run keeps its own index values.
            Index.Copy(FinIndex);   // make a deep copy of Index
        }

        @Override
        public void run() {
            synchronized (CalDetailFile.class){
                boolean CancelSTS;
                // Waits, polling every 100 ms, until any earlier calculation clears IsFinCalc,
                // then claims it. The flag is cleared only at the end of this method, so
                // calculations run one after another.
                while(IsFinCalc) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // TODO Dialog for not calculatable?
                        e.printStackTrace();
                    }

                }
                IsFinCalc = true;
                try {
                PrepaireDBforCalculation();
                Detail.addAll(CalcDtlDB.GetDetailData());
                // Helper to start discount calculation after all data is inside the calculation files
                int CheckSTS = Index.CheckSTS;
                int DtlSize = Detail.size();
                CancelSTS = Index.Status.IsCancelSTS();

                // Rows are reloaded after every pass until the buffer comes back empty. Entries
                // written to the buffer while a pass runs are therefore calculated in a later pass
                // of the same run.
                while (Detail.size() > 0) {
                    for (CalcDetail calcDetail : Detail) {
                        CalcData = calcDetail;
                        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(CalcData.DetailData.DtlType);
                        if (DtlKey != null) {
                            FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                            if (PostPrintItem != null) {
                                if (DtlKey.DoFileCalc) {
                                    // Reset data for this entry
                                    CalFileContext.getInstance().GetCurrentContext().Init();
                                    // Store Clerk No for this item
                                    CalFileContext.getInstance().GetCurrentContext().ClerkNo.SetEBCD(Index.CurrentClerkNo);
                                    LogCat.LogCalc("DtlFinCalculation ClerkNo " + Index.CurrentClerkNo + " " +
                                                    CalcData.DetailData.DtlType + " " +
                                                    CalcData.DetailData.ItemName + " " +
                                                    CalcData.DetailData.Status.GetStatus().toString() + " " +
                                                    CalcData.DetailData.RegID);
                                    CalFileContext.getInstance().GetCurrentContext().IsTraining = Index.IsTrainingClerk;
                                    // Clerk totals are booked only for non-training clerks.
                                    // Training entries still run with IsTraining set.
                                    if (!Index.IsTrainingClerk) CalFileContext.getInstance().GetCurrentContext().CalClerk = true;
                                    if (CalcData.DetailData.Status.IsFullHashItemSTS() &&
                                            CalcData.DetailData.Status.IsNoCalcSTS() &&
                                            CalcData.DetailData.Status.IsReporterCalcSTS())
                                        DoNetCalculation(CalcData.DetailData);

                                    if (!CalcData.DetailData.Status.IsNoCalcSTS()) {
                                        EDetailReg CopyCalcData;
                                        // make a deep copy of detail data, this ensures data is available multiple, especially by Reporter database
                                        CopyCalcData = new EDetailReg();
                                        CalcData.DetailData.CopyDetail(CopyCalcData);
                                        // house change item of a cancelled receipt is not calculated
                                        if (CancelSTS &&
                                                CalcData.DetailData.Status.IsHouseChangeSTS()) {
                                            // A house change entry of a cancelled receipt is not
                                            // passed to CalculateFile. It is only counted in loop.
                                            loop++;
                                        } else {
                                            // CalculateFile gets the copy, so CalcData.DetailData
                                            // stays as read from the buffer for the mix and match
                                            // step below.
                                            PostPrintItem.CalculateFile(CopyCalcData, Index);
                                        }
                                        if (CalcData.DetailData.MixMatchID != 0 &&
                                                (CalcData.DetailData.DtlType == DTLTYPE.CONDIMENT_TYPE || CalcData.DetailData.Status.IsMMSetMenuItem())) {
                                            // The mix and match record number is the ID divided by
                                            // 100 with the remainder dropped, e.g. MixMatchID 1203
                                            // reads record 12.
                                            MixAndMatchDB.MixAndMatchData mixData = new MixAndMatchDB().GetDataByRecNo(CalcData.DetailData.MixMatchID / 100);
                                            CalFileData.getInstance().CalcMixMatch(mixData.Name, CalcData.DetailData.Price,
                                                    CalcData.DetailData.Quantity, CalFileContext.getInstance().GetCurrentContext());
                                        }
                                    }
                                } // end if
                                // Applies when the current batch holds exactly one entry of type
                                // 160 or 161. That entry is saved on its own via SaveSingleData.
                                // If the first batch also had exactly one entry, DoJMemStore is
                                // cleared so the full journal, report client and cloud storage
                                // below are skipped for this run.
                                if (Detail.size() == 1 && ((CalcData.DetailData.DtlType == DTLTYPE.RECEIPT_TYPE) || (CalcData.DetailData.DtlType == DTLTYPE.RECEIPT_COPY_TYPE))){
                                    LogCat.LogCalc("PrintDtl "  +   CalcData.DetailData.DtlType );
                                    if(DtlSize == 1) {
                                        DoJMemStore = false;  // No storage to JMemory
                                    }
                                    JMemCopy Copy = new JMemCopy();
                                    Copy.SaveSingleData(Index, CalcData.DetailData);
                                }
                            }
                        }
                        // TODO Buffer must be cleared concurrent to storage process
                        while (!CalcDtlDB.DelDetailData(CalcData.DBRecNo)) {
                            loop++;
                            // TODO check for deadlock,
                            // truncate table??
                            // Clear old entries?
                        }
                    } // for
                    Detail.clear(); // remove old item
                    Detail.addAll(CalcDtlDB.GetDetailData());   // get following data from buffer
                }
                // Start calculation of discount calculation
                CalcDiscountDB DiscCalcDB = new CalcDiscountDB();
                // Discounts are handled only after the detail buffer is fully drained, so every
                // sale is already in the reporter files when discounts are booked.
                List<CalcDetail> DiscountDetail = new ArrayList<>(DiscCalcDB.GetDetailData());
                EBCD RefoundAmount = new EBCD();           // total refound discount amount
                int RFCounter = 0;                         // refound discount counter
                // Calculate all discount keys
                if(CheckSTS == 2) DiscountKey.IsEndCalculation = true;  // for correct amount calculation

                while (DiscountDetail.size() > 0) {
                    ListIterator<CalcDetail> iterator = DiscountDetail.listIterator();
                    while (iterator.hasNext()) {
                        // Index of the entry within the current discount batch. It is stored in
                        // DtlPos before the house bon calculation, so it restarts at 0 for every
                        // reloaded batch.
                        final int Pos = iterator.nextIndex();   // for discount key reference
                        CalcData = iterator.next();
                        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(CalcData.DetailData.DtlType);
                        if (DtlKey == null) continue;
                        FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                        if (PostPrintItem == null) continue;
                        if (DtlKey.DoFileCalc) {
                            // Korrektur for internal discount
                            if (CalcData.DetailData.DtlType == DTLTYPE.TBLTRS_TYPE || CalcData.DetailData.DtlType == DTLTYPE.NUMBER_TYPE ||
                                    CalcData.DetailData.DtlType == DTLTYPE.CUSTINQUIRYPOINTS_TYPE || CalcData.DetailData.DtlType == DTLTYPE.CUSTINQUIRYPREPAID_TYPE ||
                                    CalcData.DetailData.DtlType == DTLTYPE.CUSTINQUIRYBONUS_TYPE) continue;
                            LogCat.LogCalc("CalculateDetail " +
                                    CalcData.DetailData.DtlType + " " +
                                    CalcData.DetailData.ItemName + " " +
                                    CalcData.DetailData.Status.GetStatus().toFormatedString(20) + " " +
                                    CalcData.DetailData.Amount.toFormatedAmountString(null));

                            if (CalcData.DetailData.Status.IsCalcDiscSTS()) { //PLU Related Discount
                                // Full hash items get no item file discount here.
                                if (!CalcData.DetailData.Status.IsFullHashItemSTS())
                                    CalFileData.getInstance().CalItemFileDiscount(CalcData.DetailData,
                                            CalFileContext.getInstance().GetCurrentContext());
                            } else {
                                // Check for house bon key pos before item void
                                if (CalcData.DetailData.Status.IsHouseBonSTS() &&
                                        !CalcData.DetailData.Status.IsCalcHouseSTS()) {
                                    // Reverse internal calculation for cancelled house change
                                    if (CancelSTS &&
                                            CalcData.DetailData.Status.IsHouseChangeSTS()) {
                                        // A house bon of a cancelled receipt that is also a house
                                        // change entry is skipped and only counted in loop.
                                        // Reopened entries are skipped as well.
                                        loop++;
                                    } else if (!CalcData.DetailData.Status.IsReOpenSTS()) {
                                        CalcData.DetailData.DtlPos = Pos;
                                        DoHouseBonCalculation(CalcData.DetailData);
                                    }
                                }
                                // Check for tax change key pos before item void
                                if (CalcData.DetailData.Status.IsTaxChangeSTS() &&
                                        CalcData.DetailData.Status.IsFINCalcSTS() &&
                                        !CalcData.DetailData.Status.IsReOpenSTS()) {
                                    // No tax change if reopen failed
                                    DoTaxChangeCalculation(CalcData.DetailData);
                                }
                                // Check for red price data for calculation
                                if (CalcData.DetailData.Status.IsRedPriceSTS() &&
                                        CalcData.DetailData.Status.IsFINCalcSTS()) {
                                    DoRedPriceCalculation(CalcData.DetailData);
                                }
                                if (CalcData.DetailData.DtlType == DTLTYPE.TIP_TYPE &&
                                        CalcData.DetailData.Status.IsFINCalcSTS()) {
                                    DoTipCalculation(CalcData.DetailData);
                                }
                                if (CalcData.DetailData.DtlType == DTLTYPE.CASH_BACK_TYPE) {
                                    if (CalcData.DetailData.Status.IsFINCalcSTS())
                                        DoTipCalculation(CalcData.DetailData);
                                    if (CalcData.DetailData.Status.IsReOpenSTS() && CalcData.DetailData.Status.IsCancelSTS()) {
                                        // normally not included because of cancel calculation
                                        // correct net sale for undone repeat supply
                                        CalFileData.getInstance().CalFinNet(0, CalcData.DetailData.Amount,
                                                CalFileContext.getInstance().GetCurrentContext());
                                        CalFileData.getInstance().CalFinDrawer(1, -1, CalcData.DetailData.Amount,
                                                CalFileContext.getInstance().GetCurrentContext());
                                        // correct SB Count to lesser value for undone rep price
                                        CalcData.DetailData.Price.SetEBCD(CalcData.DetailData.Amount);
                                        CalcData.DetailData.Price.ChangeSign();
                                        CalcData.DetailData.Quantity.SetInt(10000);
                                        CalcData.DetailData.Quantity.ChangeSign();
                                        CalFileData.getInstance().CalFreeQtyAmount(CalcData.DetailData,
                                                CalFileContext.getInstance().GetCurrentContext());
                                    }
                                }

                                if (CalcData.DetailData.Status.IsRefundSTS() &&
                                        CalcData.DetailData.Status.IsFINCalcSTS() &&
                                        !DTLTYPE.IsDtlTypeDiscount(CalcData.DetailData.DtlType) &&
                                        !CalcData.DetailData.Status.IsReOpenSTS() &&
                                        !CalcData.DetailData.Status.IsVoidSTS()) {   // keep discount tstns for other handling
                                    // Refund count and amount accumulate across all discount
                                    // batches and are booked once after the loop.
                                    RFCounter++;
                                    RefoundAmount.Add(CalcData.DetailData.Amount);
                                }
                                if (CalcData.DetailData.Status.IsFullHashItemSTS() && // update hash total for pos change
                                        !CalcData.DetailData.Status.IsVoidSTS() &&
                                        CheckSTS == 2)
                                    DoNetCalculation(CalcData.DetailData);
                            } // end if house bon key
                        } // end if Calculation needed for discount
                    } // while loop for all elements
                    // Every row of the batch is deleted before the reload, so rows added meanwhile
                    // are handled in the next pass.
                    for (CalcDetail calcDetail : DiscountDetail) {
                        // TODO Check for number off counts before clear
                        DiscCalcDB.DelDetailData(calcDetail.DBRecNo);
                    }
                    DiscountDetail.clear(); // remove old item
                    DiscountDetail.addAll(DiscCalcDB.GetDetailData());   // get following data from buffer
                }
                // Make a complete refound discount to file
                // always done for transaction counter
                if (!RefoundAmount.IsZero() || RFCounter > 0) {
                    RefoundAmount.ChangeSign();
                    CalFileData.getInstance().CalFixAmount(CalFileData.RETOURE_REC, RefoundAmount, RFCounter,
                            CalFileContext.getInstance().GetCurrentContext());
                    RefoundKey.RefoundDetail.Price.SetEBCD(RefoundAmount);
                    RefoundKey.RefoundDetail.Quantity.SetInt(RFCounter);
                    // SetInt puts the plain counter in Quantity; the shift aligns it with the
                    // quantity scale of detail entries.
                    RefoundKey.RefoundDetail.Quantity.ShiftLeft(4);   // alligne quantity to internal detail
                    CalFileData.getInstance().CalFreeQtyAmount(RefoundKey.RefoundDetail,
                            CalFileContext.getInstance().GetCurrentContext());
                }
                RefoundAmount.Clear();
                // Update and end calculation
                UpdateDBforCalculation();
                DiscountKey.IsEndCalculation = false;
                // Reporter JournalMem Only with DB licence
                if (MainActivity.HasReporterLicence || MainActivity.HasBakeryAppLicence ||
                        MainActivity.HasCloudLicence) {
                    // Journal storage requires one of these licences, a first batch with entries
                    // and DoJMemStore not cleared by the single-entry case.
                    if (DoJMemStore && DtlSize > 0) {
                        LogCat.LogReporter("JMemCopy().SaveData " + Index.SeqNo.toFormatedString(6));
                        new JMemCopy().SaveData(Index.SeqNo, Index.CheckID);
                    }
                }
                // Report client
                if (MainActivity.HasReportClientLicence) {
                    if (DoJMemStore && DtlSize > 0) {
                        CurrentReg.getInstance().SendOwnJMemData(Index.SeqNo);
                    }
                }
                // Fiscal Cloud
                if (GeneralSysPGM.getInstance().GetCloudConnection() > 0 &&
                        GeneralSysPGM.getInstance().GetCloudConnection() != 4) {
                    if (DtlSize > 0 && DoJMemStore) {
                        JMemCopy FCloud = new JMemCopy();
                        FCloud.SaveCloudData(Index);
                    }
                }

                } finally {
                // Both flags are restored here, also after a failed run: the next waiting
                // calculation may start, and journal storage is enabled again.
                IsFinCalc = false;
                DoJMemStore = true;
                }
            }
        }
    }

    public static class CalcDetail{
        /**
         * Buffer row key. It is used to delete the entry once it has been handled.
         */
        public int DBRecNo;
        public EDetailReg DetailData= new EDetailReg();
    }

    /**
     * <h1>Clear all file data for calculation</h1>
     * The objects for calculation clear all data of reporter files.<br><br>
     * The cash register data must be totally colculated later for correct<br>
     * totals, subtotals and amounts.
     */
    private void PrepaireDBforCalculation(){
        // Reporter file totals are prepared before the buffer is read. Every entry is then booked
        // from scratch into these files.
        FinSalesCalc.StartCalculation();
        GTSalesCalc.StartCalculation();
        FuncSalesCalc.StartCalculation();
        FuncPeriSalesCalc.StartCalculation();
        ItemSalesCalc.StartCalculation();
        ItemPeriSalesCalc.StartCalculation();
        DeptSalesCalc.StartCalculation();
        DeptPeriSalesCalc.StartCalculation();
        SubDeptSalesCalc.StartCalculation();
        SubDeptPeriSalesCalc.StartCalculation();
        GroupSalesCalc.StartCalculation();
        GroupPeriSalesCalc.StartCalculation();
        ClerkSalesCalc.StartCalculation();
        ClerkPeriSalesCalc.StartCalculation();
        ShopSalesCalc.StartCalculation();
        ShopPeriSalesCalc.StartCalculation();
        PledgeSalesCalc.StartCalculation();
        PledgePeriSalesCalc.StartCalculation();
        CurrencySalesCalc.StartCalculation();
        CurrencyPeriSalesCalc.StartCalculation();
        VoidSalesCalc.StartCalculation();
        VoidPeriSalesCalc.StartCalculation();
        MixMatchSalesCalc.StartCalculation();
        MixMatchPeriSalesCalc.StartCalculation();
        CustomerSalesCalc.StartCalculation();
    }

    /**
     * <h1>Update records after calculation</h1>
     * The objects for calculation update all the actual data records
     */
    private void UpdateDBforCalculation(){
            LogCat.LogCalc("UpdateDB start Start");
            // Writes back the totals of every file prepared in PrepaireDBforCalculation. It runs
            // after the refund booking so that booking is included.
            new FinSalesCalc().EndCalculation();
            new GTSalesCalc().EndCalculation();
            new FuncSalesCalc().EndCalculation();
            new FuncPeriSalesCalc().EndCalculation();
            new ItemSalesCalc().EndCalculation();
            new ItemPeriSalesCalc().EndCalculation();
            new DeptSalesCalc().EndCalculation();
            new DeptPeriSalesCalc().EndCalculation();
            new SubDeptSalesCalc().EndCalculation();
            new SubDeptPeriSalesCalc().EndCalculation();
            new GroupSalesCalc().EndCalculation();
            new GroupPeriSalesCalc().EndCalculation();
            new ClerkSalesCalc().EndCalculation();
            new ClerkPeriSalesCalc().EndCalculation();
            new ShopSalesCalc().EndCalculation();
            new ShopPeriSalesCalc().EndCalculation();
            new PledgeSalesCalc().EndCalculation();
            new PledgePeriSalesCalc().EndCalculation();
            new CurrencySalesCalc().EndCalculation();
            new CurrencyPeriSalesCalc().EndCalculation();
            new VoidSalesCalc().EndCalculation();
            new VoidPeriSalesCalc().EndCalculation();
            new MixMatchSalesCalc().EndCalculation();
            new MixMatchPeriSalesCalc().EndCalculation();
            new CustomerSalesCalc().EndCalculation();
            LogCat.LogCalc("UpdateDB start End");
    }
}
