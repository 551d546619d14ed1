/*
 * Enters a price through the price key: either a new price for the line touched on the main
 * display, or a pending price kept for the next sale. ExecuteKey checks the keypad entry, then
 * repricing a touched line splits off extra quantity, signs the price and updates index, display,
 * balance and journal. If no line is touched, the entry is copied into the keypad's PriceKeyData
 * instead. GetPriceEntry and Init work on that keypad-held price, while getPrice and setPrice work
 * on this instance's own Price field. The remaining FuncKey methods return empty or null results.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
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
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.gui.MainDisplay;

import java.util.ArrayList;
import java.util.List;

public class PriceKey implements FuncKey {
    /**
     * Used only by getPrice and setPrice. ExecuteKey, GetPriceEntry and Init work on the keypad's
     * PriceKeyData instead.
     */
    private EBCD Price = new EBCD();

    @Override
    public void SetFuncCode(int FuncCode) {

    }
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        RegView PriceChgItem;
        RegView NewChgItem;
        boolean DoAddItem;
        // The three checks only record errors on the shared ErrorNo. The single check below
        // returns whatever error is set, so zero, more than 6 integer digits or more than 6
        // decimal digits all stop the key.
        if (MainActivity.KeyPad.GetEntry().IsZero())
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_ZERO);
        //Check amount overflow
        if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 6)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

        if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 6)
            ErrorNo.getInstance().SetError(ErrorNo.ERR_ENTRY_GREAT);

        if (ErrorNo.getInstance().GetError() != 0)
            //Return ERROR
            return ErrorNo.getInstance().GetError();

        //check if last item has found then it is a price change
        if (MainActivity.MainDisp.IsCursorDisplayed()) {
            // The touched line is repriced. NewChgItem is built up front but is only added when
            // the line's quantity has to be split.
            PriceChgItem = MainActivity.MainDisp.GetTouchDetail();
            NewChgItem = new RegView(MainActivity.getMainContext(), true);
            DoAddItem = false;
            /* Check validity of Price change */
            if (!PriceChgItem.DetailItem.Status.IsLaterPriceItem())
                return ErrorNo.ERR_PLU_FREEPRICE;
            // With a quantity above 1, the touched line is cut down to quantity 1 at the new price
            // and the copy keeps the rest at the old state. For example, a quantity of 3 leaves 1
            // repriced and a copy of 2.
            if (PriceChgItem.DetailItem.Quantity.GetCompareResult(1) > 0) {
                //The item allready has Qty not 1
                //Copy item and make the old item with qty of 1 for calculation
                PriceChgItem.DetailItem.CopyDetail(NewChgItem.DetailItem);
                // The quantity is set to 4 decimal places before the integer 1 is written, and the
                // copy then subtracts it.
                PriceChgItem.DetailItem.Quantity.SetDpCt(4);
                PriceChgItem.DetailItem.Quantity.SetInt(1);
                NewChgItem.DetailItem.Quantity.Sub(PriceChgItem.DetailItem.Quantity);
                //We have only one item in Qty
                DoAddItem = true;
            }
            PriceChgItem.DetailItem.Status.ResetLaterPriceItem();
            PriceChgItem.DetailItem.Price.SetEBCD(MainActivity.KeyPad.GetEntry());
            // In register status 4 and on refund lines the price is stored negative. Only other
            // lines get their text colour reset.
            if (RegStatus.getInstance().IsStatus(4) || PriceChgItem.DetailItem.Status.IsRefundSTS() ) {
                PriceChgItem.DetailItem.Price.ChangeSign();
            } else {
                //Set back the text color to normal
                PriceChgItem.DetailItem.KeyTextColor = 0;
            }
            // Because the line now always has quantity 1, its amount equals its price. Both are
            // then scaled to the amount's decimal places.
            PriceChgItem.DetailItem.Amount.SetEBCD(PriceChgItem.DetailItem.Price);
            PriceChgItem.DetailItem.Price.SetDpCt(EBCD.GetAmtDpCt());
            PriceChgItem.DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
            FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(PriceChgItem.DetailItem.DtlType);
            // Index, display, balance, cursor and journal are updated only when the function table
            // has an entry for the line's detail type.
            if (DtlKey != null) {
                //Get item if any for this key
                FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (ScreenItem != null) {
                    // Runs the detail type's own index calculation so the subtotal includes the
                    // new price before the balance is shown below.
                    ScreenItem.CalculateIndex(PriceChgItem.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
                    PriceChgItem.SetDispData(ScreenItem.DisplayWrite(PriceChgItem.DetailItem));
                    PriceChgItem.setText(PriceChgItem.DispData.GetAllString());
                }
                if (DoAddItem && ScreenItem != null)
                    NewChgItem.SetDispData(ScreenItem.DisplayWrite(NewChgItem.DetailItem));
                MainDisplay.UpdateMainDisplay(PriceChgItem, 0);
                if (PriceChgItem.IsOldDtl) {
                    PriceChgItem.DetailItem.Status.SetOldDtlSTS();
                    PriceChgItem.DetailItem.Status.SetNewPriceItem();
                }
                if (DoAddItem) {
                    if (PriceChgItem.IsOldDtl) {
                        NewChgItem.IsOldDtl = true;
                        NewChgItem.DetailItem.Status.SetOldDtlSTS();
                    }
                    MainActivity.MainDisp.AddMainDisplayAtCursorPos(NewChgItem, false);
                }
                MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                // After a split, the touch moves on to the next item. Otherwise the touched item
                // is cleared.
                if (DoAddItem)
                    MainActivity.MainDisp.SetNextTouchedItem();
                else
                    MainActivity.MainDisp.ClearTouchedItem();

                //Show sale in keypad area
                MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyAmtForKeyPad(PriceChgItem.DetailItem.ItemName, PriceChgItem.DetailItem.Quantity, PriceChgItem.DetailItem.Amount));
                // Lines from an earlier stage go to the old detail table. New lines are instead
                // flagged as new-price items, excluded from discounts and kept out of buffer
                // printing.
                if (PriceChgItem.IsOldDtl) {
                    //Put the old item in the old detail table
                    MainActivity.MainDisp.AddNewOldItem(PriceChgItem.DetailItem);
                } else {
                    //New sale item has entered. Signed this item as new price item.
                    PriceChgItem.DetailItem.Status.SetNewPriceItem();
                    //Don't discount new price items
                    PriceChgItem.DetailItem.Status.SetNoDiscPriceItem();
                    //No buffer print when is new price item.
                    PriceChgItem.DetailItem.Status.SetDontPrintSTS();
                }
                //Save journal memory
                PriceChgItem.DetailItem.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;
                // The line gets the next receipt position from the index counter, which is
                // post-incremented, before it is saved to the journal memory.
                JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PriceChgItem.DetailItem);
            }
        } else {
            // With no touched line, the entry is only kept as a pending price on the keypad and
            // shown with the key's text.
            MainActivity.KeyPad.PriceKeyData.getPrice().SetEBCD(MainActivity.KeyPad.GetEntry());
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), MainActivity.KeyPad.PriceKeyData.getPrice()));
        }
        //Clear Numpad area
        MainActivity.KeyPad.ClearTenkeyData(false);
        return 0;
    }

    /**
     * Returns the keypad-held pending price, not this instance's Price field.
     */
    public EBCD GetPriceEntry() {
        return MainActivity.KeyPad.PriceKeyData.getPrice();
    }

    /**
     * Clears the keypad-held pending price.
     */
    public void Init() {
        MainActivity.KeyPad.PriceKeyData.getPrice().Clear();
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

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
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Delegates to WriteReceipt, so the journal output is null as well.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        //No need for calculation
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        //DTL key no discount
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // Returns an empty list so report code can iterate it without a null check.
        return new ArrayList<PrintBufferDB.PrintData>();
    }

    public EBCD getPrice() {
        return Price;
    }

    public void setPrice(EBCD price) {
        // Writes through SetEBCD into the existing Price object rather than replacing the
        // reference, so earlier results of getPrice still point at the current value.
        Price.SetEBCD(price);
    }

}
