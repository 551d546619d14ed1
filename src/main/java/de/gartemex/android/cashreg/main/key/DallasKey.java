/*
 * Signs a clerk in with a Dallas key. The key-button ExecuteKey first runs the automatic finalize
 * step when the registration table is in the FINALIZE state. It then hands the button's record
 * number to ClerkKey.SignWithDallasKey and returns that result. The string overload starts from a
 * raw key id. It clears the separate-check screen and the reporter view, cancels any pending table
 * key click, and dispatches a synthetic FC_DALLAS button carrying the id through
 * KeyClick.ManualClick. All other FuncKey members return null, an empty EBCD, an empty list or
 * nothing.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.reporter.gui.ReporterMain;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;

import java.util.ArrayList;
import java.util.List;

public class DallasKey implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // Finalize the open registration before signing in
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.FINALIZE){
            // The pending registration is finalized before sign-in, so the new clerk does not take
            // over an open FINALIZE registration. A new FinalizeKey instance is used on each call.
            FinalizeKey MyFinKey = new FinalizeKey();
            MyFinKey.ExecuteAutoKey();
        }

        ClerkKey ClerkSign = new ClerkKey();
        // The sign-in result is returned unchanged as this key's result.
        return ClerkSign.SignWithDallasKey(ClickedKey.GetFuncRecordNo());
    }

    // Simulates a Dallas key click with the given record number
    public void ExecuteKey(String Msg) {
        // When the separate-check screen is shown, any open key dialog is dismissed first, and
        // then the separate check is cancelled. This keeps no dialog open over the sign-in.
        if (SepCheckMain.IsSepCheckDisplayed){
            if (SepCheckMain.getInstance().KeyDialog != null) SepCheckMain.getInstance().KeyDialog.dismiss();
            SepCheckMain.getInstance().CancelByDallasKey();
        }
        // A running reporter only has its main view cleared here.
        if (ReporterMain.IsReporterRunning) ReporterMain.ClearReporterMainView();
        KeyClick CheckKey = new KeyClick();
        // Any pending table key click is cancelled before the synthetic click is issued.
        TableDef.getInstance().CancelKeyKlick();
        // The button is built only to be dispatched and is never added to a view. Msg becomes its
        // record number, the same field the key-button ExecuteKey passes to SignWithDallasKey.
        KeyButton CheckButton = new KeyButton(MainActivity.getMainContext());
        CheckButton.SetFuncRecordNo(Msg);
        CheckButton.SetFunctionCode(FuncCode.FC_DALLAS);
        CheckKey.ManualClick(CheckButton);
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
        // Returns null rather than an empty OutString, and WriteJournal passes that null straight
        // through.
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        // Display output is null as well, unlike the empty EBCD from ReCalcAmount.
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
        // A Dallas key adds no lines to the function programming report.
        return new ArrayList<>();
    }
}
