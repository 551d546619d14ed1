/*
 * Records stock changes from a register key press or a scanned code, and prints a confirmation
 * slip for the changes collected so far. A key press first sets the static function code through
 * SetFuncCode. ExecuteKey then maps that code to an item lookup, a department lookup or the arming
 * of a minus entry. For an item, the keypad entry is applied to the current stock as an addition,
 * a subtraction or an absolute override. The result goes to StockControl and to the main display
 * as a stock-change detail. Later, ExecuteKeyFromDallas prints and journals those details and then
 * clears the display and register status.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.StockControl;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the two ExecuteKey methods, WriteDisplay, ResetSellOutStockItems and StartConfirmPrint do
 * work here; the other FuncKey methods return null, an empty list, a fresh EBCD or nothing.
 */
public class StockEntryKey implements FuncKey{

    /**
     * Holds the function code of the key being handled; SetFuncCode must be called before
     * ExecuteKey, and ExecuteKey may rewrite it as it chains OK to item number to item.
     */
    private static int PressedFuncCode=0;
    /**
     * Armed by the refund key and read by the next item entry from either path, which subtracts
     * instead of adds and then clears it; an entry rejected before that point leaves it armed.
     */
    private static boolean IsMinus = false;

    /**
     * When either of these flags is set (and no minus entry is armed), the entered value replaces
     * the stock instead of being added, and the recorded change becomes the difference.
     */
    public static boolean IsOverrideMode = false;
    /**
     * Also makes the key path mark the item as sold out and broadcast it; the scanner path only
     * uses it for the override arithmetic.
     */
    public static boolean IsSellOutEntry = false;

    @Override
    public void SetFuncCode(int FuncCode){
        PressedFuncCode = FuncCode;
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
        ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();

        // The OK key counts as an item-number key only when the general system program allows it;
        // otherwise the press is rejected with no other effect.
        if(PressedFuncCode==FuncCode.FC_OK)
            if(GeneralSysPGM.getInstance().IsOKKeyPLU())
                PressedFuncCode=FuncCode.FC_ITEMNO;
            else
                return ErrorNo.ERR_WRONGKEY;

        // ********* Minus Entry *********
        if (PressedFuncCode == FuncCode.FC_REFOUND) {
            // Only shows the key text and arms IsMinus; the quantity itself comes with the
            // following item entry.
            MainActivity.KeyPad.DisplayEntryArea(ClickedKey.GetKeyString());
            IsMinus = true;
            return 0;
        }

        // ********* [x] Multipl Key *********
        if (PressedFuncCode == FuncCode.FC_ITEMNO) {
            // An item number is only accepted after the multiply key, so the digits before it are
            // the quantity and the current entry is the item number.
            if (!MainActivity.KeyPad.MulKeyData.IsMul())
                return ErrorNo.ERR_ENTRY_ZERO;

            if (MainActivity.KeyPad.GetEntry().IsZero())
                return ErrorNo.ERR_ENTRY_ZERO;

            // With decimals the entry is turned into a code string with its decimals, otherwise
            // into a zero-padded string of the keyed digit count; the code found through the
            // multi-EAN table becomes the key's record number for the item block below.
            if (MainActivity.KeyPad.GetEntry().GetDpCt() > 0)
                ClickedKey.SetFuncRecordNo(new MultiEANDB().GetMultiEANCode(MainActivity.KeyPad.GetEntry().toFormatedDpString(MainActivity.KeyPad.GetEntry().GetDpCt(),false)));
            else
                ClickedKey.SetFuncRecordNo(new MultiEANDB().GetMultiEANCode(MainActivity.KeyPad.GetEntry().toFormatedZeroString(MainActivity.KeyPad.KeyPadData.KeyCount)));

            // Deliberately falls through into the item block below, which then works with the
            // rewritten record number.
            PressedFuncCode = FuncCode.FC_ITEM;   // Set to PLU Sale

            // Set Quantity
            EBCD Quantity = new EBCD(1);
            // Moves the quantity keyed before the multiply key into the entry, so the item block
            // treats it as the stock amount.
            MainActivity.KeyPad.SetTenkey(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity), false);
            // Clearing the multiply state keeps the item block from applying the quantity a second
            // time.
            MainActivity.KeyPad.MulKeyData.Init();
        }

        // ********* PLU Key *********
        if (PressedFuncCode == FuncCode.FC_ITEM) {
            EDetailReg ItemChgDtl = new EDetailReg();

            // Checks run only on a plain entry: nothing keyed at all, or more than six digits
            // before or after the decimal point, sets an error. Any error standing in ErrorNo is
            // then returned.
            if (!MainActivity.KeyPad.MulKeyData.IsMul()) {

                if (MainActivity.KeyPad.GetEntry().IsZero() && MainActivity.KeyPad.KeyPadData.KeyCount == 0)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_NO_STOCK_ENTRY);

                if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 6)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

                if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 6)
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

                if (ErrorNo.getInstance().GetError() != 0)
                    return ErrorNo.getInstance().GetError();
            } else {
                // Set Quantity
                EBCD Quantity = new EBCD(1);
                MainActivity.KeyPad.SetTenkey(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity), false);
                MainActivity.KeyPad.MulKeyData.Init();
            }
            // Write into IChg detail
            ItemChgDtl.Entry.SetEBCD(MainActivity.KeyPad.GetEntry());
            // Normalises the entry to four decimals: an entry of 2.5 with one decimal is shifted
            // three places, so the stored digits stand for 2.5000.
            ItemChgDtl.Entry.SetDpCt(4);
            ItemChgDtl.Entry.ShiftLeft(4 - MainActivity.KeyPad.GetEntry().GetDpCt());

            // The item and its current stock are both looked up by the key's trimmed record
            // number; an unknown item is rejected before any stock changes.
            ItemData = new ItemDB().GetItemByRandomCode(ClickedKey.GetFuncRecordNo().trim());
            ItemStock.Copy(StockControl.getInstance().GetCurrentStock(ClickedKey.GetFuncRecordNo().trim()));

            LogCat.LogDebug("Stock Entry Item " + ItemData.ItemText + " " + ItemData.RandomCode + " " + ItemChgDtl.Entry.toFormatedQuantityString());

            // ********** Item found add this quantity to Stock File ****
            if (ItemData.DBRecNo <= 0)
                return ErrorNo.ERR_WRONGKEY;
            else {
                // A stock record number of zero means the item has no stock record yet, so the new
                // one takes its code and text from the item.
                if(ItemStock.DBRecNo == 0){
                    ItemStock.RandomCode = ItemData.RandomCode;
                    ItemStock.ItemText = ItemData.ItemText;
                }

                ItemStock.DeptLink = ItemData.DeptLink;

                // Worked case with current stock 12 and entry 3: a minus entry gives stock 9 and
                // records -3, while normal mode gives stock 15 and records +3.
                if (IsMinus) {
                    ItemStock.Quantity.Sub(ItemChgDtl.Entry);
                    ItemChgDtl.Entry.ChangeSign();
                } else if(!IsOverrideMode && !IsSellOutEntry){
                    ItemStock.Quantity.Add(ItemChgDtl.Entry);
                } else {
                    // Override Mode substract current stock
                    EBCD Value = new EBCD(ItemChgDtl.Entry);  // New Entry
                    // With stock 12 and an entry of 20, Value becomes 8. The stock is then set to
                    // 20, and the detail records +8, so the journal holds the change, not the new
                    // total.
                    Value.Sub(ItemStock.Quantity);      // New Entry minus actual Stock
                    ItemStock.Quantity.SetEBCD(ItemChgDtl.Entry); // Set Entry as new Stock value
                    ItemChgDtl.Entry.SetEBCD(Value);      // Entry is difference
                }

                // The detail carries both the change (Entry) and the resulting stock (Quantity);
                // StartConfirmPrint prints both from it later.
                ItemChgDtl.Quantity.SetEBCD(ItemStock.Quantity);
                ItemChgDtl.PGM.SetEBCD(ItemData.ItemPGM);
                ItemChgDtl.ItemName = ItemData.ItemText;
                ItemChgDtl.RndCode = ItemData.RandomCode;

                ItemChgDtl.FunctionCode = FuncCode.FC_ITEM;  // PLU Sale

                // This type is what StartConfirmPrint looks for to flag and print a line as a
                // stock change.
                ItemChgDtl.DtlType = DTLTYPE.STOCKCHG_ITEM_TYPE;  // Mark as Stock Entry item

                // The detail is shown on the main display before the stock is stored; the main
                // display is where StartConfirmPrint later collects new details.
                WriteDisplay(ItemChgDtl, false);
                StockControl.getInstance().UpdateCurrentStock(ItemStock);

                // Normal entries show the change keyed; override and sell-out show the resulting
                // stock, since the change is only a derived difference there.
                if(!IsOverrideMode && !IsSellOutEntry)
                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(ItemData.ItemText,ItemChgDtl.Entry));
                else
                    // Show on Display
                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(ItemData.ItemText, ItemStock.Quantity));

                IsMinus = false;    // Set to false after entry

                // ************* For Inline Stock item change Stock Value on Key Description **********
                ItemDataPGM PGMData = new ItemDataPGM();
                // For items with inline stock control, the key shows the new stock count as an
                // integer.
                PGMData.ReadPGM(ItemData.ItemPGM);
                if(PGMData.IsInlineStockControl()){
                    ClickedKey.KeySetStock();
                    ClickedKey.SetCurrentStock(ItemStock.Quantity.GetInt());
                }

                // ******** Set or Reset Sell Out Item **********************
                if(IsSellOutEntry){
                    // Marking a sell-out sets the flag and a minimum stock of 10000 with no
                    // decimals. It also turns on inline stock control and turns off minus stock in
                    // the item program, then saves the item.
                    ClickedKey.KeySetStock();
                    ItemData.IsSellOutItem = 1;
                    ItemData.MinStock.SetDpCt(0);
                    ItemData.MinStock.SetInt(10000);

                    PGMData.SetInlineStockControl(true);
                    PGMData.SetMinusStockItem(false);

                    ItemData.ItemPGM.SetEBCD(PGMData.GetPGMData());
                    new ItemDB().UpDateData(ItemData);
                    // The price is overwritten only after UpDateData, so the stored item keeps its
                    // price while the message carries the stock count in the price field.
                    ItemData.Price.SetEBCD(ItemStock.Quantity);     // Set new stock count in Price file
                    new MessageService().SendSellOutItemMessage(ItemData);

                    MainActivity.UpdateCurSellOutOnKey(ItemData.RandomCode.trim(),ClickedKey.getId());
                }
            }
        }

        // A department-number key is handled only when the key has a program link string; the
        // department is looked up by that name and only shown.
        if(PressedFuncCode == FuncCode.FC_DEPTNO && !ClickedKey.GetPGMLinkString().trim().isEmpty()){
            ItemData = new DepartmentDB().GetDeptByName(ClickedKey.GetPGMLinkString().trim());

            if (ItemData.DBRecNo <= 0)
                return ErrorNo.ERR_WRONG_DEPTNO;
            else {
                MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);
                MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,0);
                return 0;
            }
        }


        // A department key is looked up by its record number and only shown; no stock is changed,
        // and no check is made that a department was found.
        if(PressedFuncCode == FuncCode.FC_DEPT){

            ItemData = new DepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());

            MainActivity.KeyPad.DisplayEntryArea(ItemData.ItemText);
            MainActivity.ItemDisp.ChangeItemArea(ItemData.ItemText,0);
            return 0;
        }
        return 0;
    }

    /**
     * The confirmation print must run before the clears, because it collects the new details from
     * the main display that ClearMainDisplay removes.
     */
    public int ExecuteKeyFromDallas(){
        // Start Confirmation Print

        StartConfirmPrint();
        MainActivity.MainDisp.ClearMainDisplay();
        MainActivity.InfoDisp.ClearBalance();
        MainActivity.MainDisp.ClearDisplayHeadArea();
        RegStatus.getInstance().ClearStatus();

        return 0;
    }

    /**
     * Scanner path: the same stock update as the item key, but driven by a scanned code, always
     * showing the change and never marking sell-out or setting the department link.
     */
    public int ExecuteKey(String EANCode) {

        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();
        ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();

        EDetailReg ItemChgDtl = new EDetailReg();

        // The multiply quantity is moved into the entry here but cleared only after a successful
        // entry, so a rejected scan keeps the multiply state for the next try.
        if (MainActivity.KeyPad.MulKeyData.IsMul()) {
            // Set Quantity
            EBCD Quantity = new EBCD(1);
            MainActivity.KeyPad.SetTenkey(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity), false);
        }

        if (MainActivity.KeyPad.GetEntry().IsZero() && MainActivity.KeyPad.KeyPadData.KeyCount == 0)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_NO_STOCK_ENTRY);

        if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 6)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

        if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 6)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

        if (ErrorNo.getInstance().GetError() != 0)
            return ErrorNo.getInstance().GetError();

        // Write into IChg detail
        ItemChgDtl.Entry.SetEBCD(MainActivity.KeyPad.GetEntry());
        ItemChgDtl.Entry.SetDpCt(4);
        ItemChgDtl.Entry.ShiftLeft(4 - MainActivity.KeyPad.GetEntry().GetDpCt());

        // The scanned code is first mapped through the multi-EAN table; when that finds no item,
        // it is treated as a non-PLU code and the item is looked up by the code extracted from it.
        String RandomCode = new MultiEANDB().GetMultiEANCode(EANCode);
        ItemData = new ItemDB().GetItemByRandomCode(RandomCode);

        if(ItemData.DBRecNo==0){
            // Try for Non PLU Use EAN
            ScanCodeLib.NonPLUItem NPItem = new ScanCodeLib.NonPLUItem();
            NPItem = new ScanCodeLib().GetNonPluData(RandomCode);
            ItemData = new ItemDB().GetItemByRandomCode(NPItem.Code);
            RandomCode = NPItem.Code;
        }


        // The stock is read with the resolved code, so a non-PLU scan updates the stock of the
        // item its code points to.
        ItemStock.Copy(StockControl.getInstance().GetCurrentStock(RandomCode));

        LogCat.LogDebug("Stock Entry Item " + ItemData.ItemText + " " + ItemData.RandomCode + " " + ItemChgDtl.Entry.toFormatedQuantityString());

        // ********** Item found add this quantity to Stock File ****
        if (ItemData.DBRecNo <= 0)
            return ErrorNo.ERR_WRONGKEY;
        else {
            if(ItemStock.DBRecNo == 0){
                ItemStock.RandomCode = ItemData.RandomCode;
                ItemStock.ItemText = ItemData.ItemText;
            }

            if (IsMinus) {
                ItemStock.Quantity.Sub(ItemChgDtl.Entry);
                ItemChgDtl.Entry.ChangeSign();
            } else if(!IsOverrideMode && !IsSellOutEntry){
                ItemStock.Quantity.Add(ItemChgDtl.Entry);
            } else {
                // Override Mode substract current stock
                EBCD Value = new EBCD(ItemChgDtl.Entry);  // New Enty
                Value.Sub(ItemStock.Quantity);      // New Entry minus actual Stock
                ItemStock.Quantity.SetEBCD(ItemChgDtl.Entry); // Set Entry as new Stock value
                ItemChgDtl.Entry.SetEBCD(Value);      // Entry is difference
            }

            ItemChgDtl.Quantity.SetEBCD(ItemStock.Quantity);
            ItemChgDtl.PGM.SetEBCD(ItemData.ItemPGM);
            ItemChgDtl.ItemName = ItemData.ItemText;
            ItemChgDtl.RndCode = ItemData.RandomCode;

            ItemChgDtl.FunctionCode = FuncCode.FC_ITEM;  // PLU Sale
            ItemChgDtl.DtlType = DTLTYPE.STOCKCHG_ITEM_TYPE;  // Mark as Stock Entry item

            WriteDisplay(ItemChgDtl, false);
            StockControl.getInstance().UpdateCurrentStock(ItemStock);

            // Show on Display
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(ItemData.ItemText,ItemChgDtl.Entry));
            IsMinus = false;    // Set to false after entry
            MainActivity.KeyPad.MulKeyData.Init();  // Reset Mul after Item Entry
        }
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

        RegView DispView = new RegView(MainActivity.getMainContext(),true);
        DispView.DetailItem = DtlData;
        DispView.IsOldDtl = IsOldDtl;

        // Detail type 127 is shown with name, change and resulting stock; type 126 is shown by
        // name only. Any other type adds a view with no display data set.
        switch (DtlData.DtlType) {

            case 127:
                DispView.SetDispData(MakeFMT.getInstance().CharStockEntry(DispView.DetailItem.ItemName, DispView.DetailItem.Entry, DispView.DetailItem.Quantity));
                break;

            case 126:
                DispView.SetDispData(MakeFMT.getInstance().Char(DispView.DetailItem.ItemName,true,true,0,false));
                break;
        }
        MainActivity.MainDisp.AddMainDisplay(DispView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData,String PrinterType) {

        // Journal output is whatever WriteReceipt returns, which is null here.
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // No Action
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {

        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc){

        // Recalculation yields a freshly built EBCD and ignores the detail and the kind of
        // recalculation.
        EBCD Amount = new EBCD();

        return Amount;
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

        // No report lines exist for this function, so the list stays empty.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        return FuncPrintData;
    }


    // ****************************************
    // ******* Reset Items with Sell Out Flag
    // ****************************************
    public void ResetSellOutStockItems(){


        // Clears the sell-out state of each item that the item database reports as sold out. For
        // each one it resets the flag and minimum stock, disables inline and minus stock, saves
        // the item, updates its key and broadcasts the change.
        ItemDB DataBase = new ItemDB();
        ItemDB.ItemPGMData Item;

        List<ItemDB.ItemSortData> SortData = DataBase.GetSellOutItems();

        if (SortData.size()>0)
            for(ItemDB.ItemSortData ItemData: SortData){
                // The full record is reloaded by record number so that all fields are written back
                // by UpDateData, not just those of the sort data.
                Item = DataBase.GetItemByRecNo(ItemData.DBRecNo);
                ItemDataPGM PGMData = new ItemDataPGM();

                Item.IsSellOutItem=0;
                Item.MinStock.Clear();
                // The program bits are read from the sort entry's copy rather than from the
                // reloaded item, then modified and stored in the item.
                PGMData.ReadPGM(ItemData.ItemPGM);
                PGMData.SetInlineStockControl(false);
                PGMData.SetMinusStockItem(false);

                Item.ItemPGM.SetEBCD(PGMData.GetPGMData());

                DataBase.UpDateData(Item);

                MainActivity.UpdateSellOutOnKey(Item.RandomCode.trim(),true);

                new MessageService().SendSellOutItemMessage(Item);
            }
    }



    // *********** Start Confirmation Printing ************

    public void StartConfirmPrint(){

        // Prints a slip on the report printer for all new details on the main display and writes
        // them to the journal between a start and an end memo.
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // Without a printer registered under the report-printer name, the method returns before
        // anything is printed or journaled.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        if (PrinterTypeData.DBRecNo == 0)
            return;

        // The register index for the current clerk supplies clerk name, date line and the training
        // flag used on every print line.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex);

        // Add this Job to Job Queue
        int PrinterID = PrintQueue.GetNextJobNo();

        // Lines are formatted for the printer type of the report printer found above.
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        // Create Printer buffer List
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        List<EDetailReg> Detail = new ArrayList<>();

        // Get all new detail values
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));

        // Print Header

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO) , PrinterTypeData.PrinterType));

        // Print Clerk Name/No if enabled
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateClerkName(MyIndex),false,MyIndex.IsTrainingClerk));
        // The clerk name line and a dash line form the header under the logo message.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,MyIndex.IsTrainingClerk));

        // Write Journal Beginn
        JMemo.getInstance().StartJMemo(MyIndex);

        // Create Bufferdata for Detail Entry
        for(EDetailReg ItemDTL:Detail){
            // Stock-change details are flagged as stock changes and printed with code, change and
            // resulting stock; other details print by name only. Every detail, of either kind, is
            // saved to the journal.
            if(ItemDTL.DtlType == DTLTYPE.STOCKCHG_ITEM_TYPE) {
                ItemDTL.Status.SetStockChange();
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintCharStockEntry(ItemDTL.ItemName,ItemDTL.RndCode, ItemDTL.Entry, ItemDTL.Quantity), false,MyIndex.IsTrainingClerk));
            }
            else
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ItemDTL.ItemName,true,true,0,true), false,MyIndex.IsTrainingClerk));
            JMemo.getInstance().SaveJMemoData(MyIndex,ItemDTL);
        }
        // Create data for Cutting
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true,MyIndex.IsTrainingClerk));
        // Create data for Date and Clerk message
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,MyIndex.IsTrainingClerk));
        // After the cut-marked dash line and one line feed, the date and clerk lines close the
        // slip.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),false,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateClerkLine(MyIndex),false,MyIndex.IsTrainingClerk));

        //Store it into Buffer
        new PrintBuffer().PutDetailData(PrintDetail);
        //Add Job
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,false, null);

        // Write Journal End Stamp
        JMemo.getInstance().EndJMemo(MyIndex);
    }




}
