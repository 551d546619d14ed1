/*
 * Opens a condiment selection for the item row that is active on the main display. ExecuteKey
 * checks, in order, the app variant, that a row exists, the row's detail type, the item record
 * looked up by random code, and the item's condiment link. Any failed check returns an error code,
 * and only a full pass opens the area through ItemDisp. The output, calculation and report methods
 * produce nothing for this key.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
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

public class CondimentKey implements FuncKey {


    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        RegView MainView = MainDisplay.GetMainDtl();                // Hole aktive Zeile
        // The variant check comes before any row checks, so the Lite build returns 851 even when
        // no row is selected.
        if (MainActivity.IsKlaRCashLiteApp)                      // KlaRCash/Lite Version
            return 851;                                          // Nicht bei KlaRCash/Lite aktiviert

        // The null test must come before reading DetailItem on the next check, or a missing row
        // would throw instead of returning an error code.
        if (MainView == null)                                           // Keine Artikelzeile vorhanden
            return ErrorNo.ERR_CONDIMENTLINK;

        if (!DTLTYPE.IsCondimentDtlType(MainView.DetailItem.DtlType))   // Keine Artikelzeile
            return ErrorNo.ERR_CONDIMENTLINK;

        ItemDB ItemPGM= new ItemDB();                                   // Erzeuge Itemklasse
        // The item is found again by the row's random code, not by its name. A DBRecNo of 0 is
        // treated as no matching item, which gives ERR_WRONGKEY rather than a condiment error.
        ItemDB.ItemPGMData ItemRecord = ItemPGM.GetItemByRandomCode(MainView.DetailItem.RndCode);   // Hole Artikelsatz
        if (ItemRecord.DBRecNo == 0)
            return ErrorNo.ERR_WRONGKEY;

        // An item whose condiment link is blank after trimming has no condiments to offer, so it
        // is rejected before any link lookup.
        if (ItemRecord.CondimentLink.trim().length() == 0)
            return ErrorNo.ERR_CONDIMENTLINK;

        CondimentLinkDB CondiLink = new CondimentLinkDB();              // Erzeuge CondimentLink Class
        // The area gets the items linked to the untrimmed link value, but the trimmed link as its
        // label. The clicked key is passed through so the area can refer back to the pressing key.
        MainActivity.ItemDisp.CreatePrepCondiArea(CondiLink.GetLinkCondiItems(ItemRecord.CondimentLink),
                                                9, ItemRecord.CondimentLink.trim(),
                                                ClickedKey );
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        return;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        return;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // WriteReceipt returns null, so the journal also gets null; the two outputs stay identical
        // if the receipt routine ever produces text.
        return WriteReceipt(DtlData, PrinterType);  // Gleiche Routine wie beim Bon
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }


    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // A new EBCD rather than null, so amount recalculation over mixed rows still gets a value
        // from this key.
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData,
                                                              int PrinterID, PrintFMT PrintFormat,
                                                              EIndexReg MyIndex) {
        // An empty list rather than null, so report builders can iterate without a null check.
        return new ArrayList<PrintBufferDB.PrintData>();
    }

}
