/*
 * Opens the preparation selection for the item on the current main display line, using the
 * preparation link stored in that item's program. ExecuteKey checks the line and the item step by
 * step and returns an error number at the first failing check. On success it hands the linked
 * items to the item display. The key adds no detail line of its own: its display, print,
 * calculation and report methods are empty or return null, an empty EBCD or an empty list.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.gui.MainDisplay;

import java.util.ArrayList;
import java.util.List;

public class PreparationKey implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        RegView MainView = MainDisplay.GetMainDtl();
        // The lite-app check runs before the null check, so 851 is returned there even when no
        // main line exists.
        if (MainActivity.IsKlaRCashLiteApp)
            return 851;
        if (MainView == null)
            return ErrorNo.ERR_PREPARATIONLINK;
        // Only the types accepted by IsPreparationDtlType qualify; any other type gives
        // ERR_PREPARATIONLINK.
        if (! IsPreparationDtlType(MainView.DetailItem.DtlType))
            return ErrorNo.ERR_PREPARATIONLINK;
        // The item is looked up by the detail's random code; DBRecNo 0 means no record was found,
        // which is reported as ERR_WRONGKEY.
        ItemDB.ItemPGMData ItemPGM = new ItemDB().GetItemByRandomCode(MainView.DetailItem.RndCode);
        if (ItemPGM.DBRecNo == 0)
            return ErrorNo.ERR_WRONGKEY;
        // A link made only of spaces counts as empty.
        if (ItemPGM.PrepItemLink.trim().length() == 0)
            return ErrorNo.ERR_PREPARATIONLINK;
        // Linked items are fetched with the link as stored, while the area receives the trimmed
        // link. The clicked key is passed along.
        MainActivity.ItemDisp.CreatePrepCondiArea(new PreparationLinkDB().GetLinkPrepItems(ItemPGM.PrepItemLink), 8, ItemPGM.PrepItemLink.trim(), ClickedKey);
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Returns null like WriteReceipt, so this key contributes nothing to the journal.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }


    // detail types that can take preparations
    private boolean IsPreparationDtlType(int DtlType) {
        return ((DtlType == DTLTYPE.PLU_TYPE) || (DtlType == DTLTYPE.CONDIMENT_TYPE) || (DtlType == DTLTYPE.DEPARTMENT_TYPE) || (DtlType == DTLTYPE.DRINKDISP_ITEM_TYPE) || (DtlType == DTLTYPE.PETROL_TYPE));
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
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // An empty list means program reports print nothing for this key.
        return new ArrayList<>();
    }
}
