/*
 * Shows the graphic-logo guidance box, and after 2000 ms clears it and has PrintQueue load the
 * graphic logo. ExecuteKey returns 0 straight away, before the logo is loaded. The other FuncKey
 * methods book, print and display nothing.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Handler;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.print.PrintQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FuncKey directly without a program base class, so it reads no key program data.
 */
public class LogoSendKey implements FuncKey{
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        Guidance Guide=new Guidance();

        Guide.CreateGuidanceMSGBox(Guidance.REC_GRAFICLOGO,MainActivity.getMainContext(),MainActivity.getMainLayout());

        // A Handler made with no arguments uses the Looper of the calling thread, so run executes
        // later on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    // The box is cleared before the logo load starts.
                    Guide.ClearGuidanceMSGBox();
                    new PrintQueue().LoadGraphicLogo();
                }
            }, 2000);

        return 0;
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
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns an empty EBCD, not null.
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat,EIndexReg MyIndex) {
        // Returns an empty list, so reports show no options for this key.
        return new ArrayList<>();
    }
}
