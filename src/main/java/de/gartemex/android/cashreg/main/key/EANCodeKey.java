/*
 * Records an EAN barcode as a detail line. On a key press it builds an EANCODE_TYPE detail from
 * the key's program value and adds it to the main display. The output methods render that value as
 * a 13-character string and a barcode. Receipt and journal output use barcode code 104, while
 * WriteEANCode uses 110. Both print a readable text line before the barcode only for the internal
 * printer on VR200 hardware. The calculation methods return null, an empty EBCD or nothing.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;

import java.util.ArrayList;
import java.util.List;

public class EANCodeKey implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // The detail exists only long enough to be passed to WriteDisplay. ExecuteKey returns 0 on
        // every call.
        EDetailReg EANDetail = new EDetailReg();

        EANDetail.DtlType = DTLTYPE.EANCODE_TYPE;
        // PGM holds the key's function program value. Every output method below formats this value
        // to 13 characters.
        EANDetail.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        WriteDisplay(EANDetail,false);
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // A new RegView is built for each call. CopyDetail is called on the detail with the view's
        // DetailItem, and the old-detail flag is passed through before the view joins the main
        // display.
        RegView ItemView = new RegView(MainActivity.getMainContext(),false);

        DtlData.CopyDetail(ItemView.DetailItem);
        ItemView.IsOldDtl = IsOldDtl;
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        // Output starts with one line feed. A text line is added only on the internal printer with
        // VR200 hardware, and the barcode is added on every printer.
        OutString WriteString = new OutString();

        WriteString.SetString(PrintFMT.LINEFEED(1));
        // The printer type is trimmed and compared, ignoring case, with the INTERNAL string
        // resource. Surrounding spaces in the type therefore do not stop a match.
        if (PrinterType.trim().compareToIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))==0 &&
            ModelSupport.getInstance().IsVR200Hardware())
            WriteString.SetOutStringBuffer(new PrintFMT(PrinterType).Char(DtlData.PGM.toFormatedString(13),true,false,0,false));
        // This method differs from WriteEANCode only in the barcode code passed to PRINTBARCODE.
        WriteString.SetString(PrintFMT.PRINTBARCODE(104,DtlData.PGM.toFormatedString(13)));

        return WriteString;
    }
    /**
     * This is not an interface method. It builds the same output as WriteReceipt, but with barcode
     * code 110.
     */
    public OutString WriteEANCode(EDetailReg DtlData, String PrinterType) {
        OutString WriteString = new OutString();

        WriteString.SetString(PrintFMT.LINEFEED(1));
        if (PrinterType.trim().compareToIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL))==0 &&
            ModelSupport.getInstance().IsVR200Hardware())
            WriteString.SetOutStringBuffer(new PrintFMT(PrinterType).Char(DtlData.PGM.toFormatedString(13),true,false,0,false));
        WriteString.SetString(PrintFMT.PRINTBARCODE(110,DtlData.PGM.toFormatedString(13)));

        return WriteString;
    }


    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal output is exactly the receipt output.
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        // The display text uses the same 13-character value as the printouts, built through
        // MakeFMT instead of a printer-specific PrintFMT.
        return MakeFMT.getInstance().Char(DtlData.PGM.toFormatedString(13),false,false,0,false);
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
        return new ArrayList<PrintBufferDB.PrintData>();
    }
}
