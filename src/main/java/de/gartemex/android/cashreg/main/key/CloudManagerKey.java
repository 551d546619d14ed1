/*
 * Handles the cloud manager key in two ways: it either opens a linked function area or starts a
 * cloud or backoffice program transfer. ExecuteKey first tries CreateFunctionArea, and only when
 * that declines does it pick the transfer path from the Android SDK level and the configured cloud
 * connection. None of the display, print, calculation or report methods produce output; each
 * returns null or does nothing.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Build;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.backoffice.Signum.Orgasoft;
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
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.List;

public class CloudManagerKey implements FuncKey {


    @Override
    public void SetFuncCode(int FuncCode) {

    }

    /**
     * Returns -1 only when the area was opened and 0 when it was declined. A pending keypad entry
     * or a blank link both decline, so pressing the key with a number typed skips the area even if
     * a link is set.
     */
    public int CreateFunctionArea(String Link, String KeyName,String RndCode) {

        if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;          // Prüfen ob bereits Eingabe
        if (Link.trim().length() == 0) return 0;                         // Prüfen gültige Linknummer
        MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName,RndCode);   // Aktiviere Funktionsbereich
        return -1;

    }


    @Override
    public int ExecuteKey(KeyButton ClickedKey) {


        // Erzeuge Funktionsbereich

        if (CreateFunctionArea(ClickedKey.GetLinkString(),
                               ClickedKey.GetKeyString(),
                               ClickedKey.GetFuncRecordNo()) == -1)
            return -1;

       // Reached only when no function area was opened. Below SDK 24, or with any cloud connection
       // setting other than 4, program request 900 goes through CloudConnection; only SDK 24 or
       // newer combined with setting 4 builds item programs through the backoffice class instead.
       if (Build.VERSION.SDK_INT < 24 ||
               GeneralSysPGM.getInstance().GetCloudConnection() != 4)
            CloudConnection.ExecutePGMRequest(900);
        else {
            Orgasoft OrgaSoft = new Orgasoft();
            OrgaSoft.CreateItemPGM();
        }
        // The function area case already returned -1 above, so 0 here means the transfer path was
        // taken.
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
        // This key leaves no detail row, so it has nothing to print and returns null.
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return null;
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
        return null;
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
        return null;
    }


}
