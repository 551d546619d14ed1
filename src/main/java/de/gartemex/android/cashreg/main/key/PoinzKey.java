/*
 * Fetches a one-time Poinz code, shows it as a display line, and prints it as a QR code on receipt
 * and journal. ExecuteKey builds a detail of POINZ_TYPE that carries the code's QR text in
 * ItemName. WriteDisplay adds that detail to the main display, and WriteReceipt later turns the
 * same ItemName into a QR print command. No totals are posted; the calculation, order and
 * display-text methods return null, an empty EBCD or nothing.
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
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.payment.Poinz;

import java.util.ArrayList;
import java.util.List;

public class PoinzKey implements FuncKey {
    @Override
    public void SetFuncCode(int FuncCode) { }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Requests a code with argument 1. When ErrorCode is nonzero nothing is displayed, yet the
        // key still returns 0, so no error reaches the caller.
        Poinz.PoinzResult PoinzCode = new Poinz().GetPoinzOneTimeCode(1);
        if (PoinzCode.ErrorCode == 0) {
            EDetailReg EANDetail = new EDetailReg();
            EANDetail.DtlType = DTLTYPE.POINZ_TYPE;
            EANDetail.ItemName = PoinzCode.QRCode;
            WriteDisplay(EANDetail, false);
        }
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
        // The view holds only a copy of the detail; no display text is built from ItemName here.
        RegView ItemView = new RegView(MainActivity.getMainContext(), false);

        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString WriteString = new OutString();
        // One line feed precedes the QR code, which is printed from the URL text held in ItemName.
        WriteString.SetString(PrintFMT.LINEFEED(1));
        WriteString.SetString(PrintFMT.PrintQRCodeFromURL(DtlData.ItemName));
        return WriteString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal output is identical to the receipt.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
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
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // An empty list means program reports print nothing for this key.
        return new ArrayList<>();
    }
}
