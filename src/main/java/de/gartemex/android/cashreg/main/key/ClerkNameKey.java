/*
 * Turns a clerk key press into a display row showing the clerk's name, and formats that same name
 * for the screen, the receipt and the journal. ExecuteKey builds a clerk-name detail and passes it
 * to WriteDisplay, which puts it on the main display and records the clerk in the shared
 * LastClerkNo. WriteReceipt, WriteJournal and DisplayWrite all render ItemName with the same Char
 * flags, so printed and shown text match. The calculation, discount and report methods add nothing
 * for this row type.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

public class ClerkNameKey implements FuncKey {

    /**
     * Static, so every ClerkNameKey instance shares one last-clerk value; ExecuteKey compares
     * against it, and WriteDisplay sets it.
     */
    private static EBCD LastClerkNo = new EBCD();

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        EDetailReg ClerkNameDtl = new EDetailReg();
        // When clerk-change printing is off, the key does nothing and still returns 0, so no row
        // is created.
        if (!GeneralSysPGM.getInstance().IsPrintClerkNameChange())  // Prüfen ob aktiviert
            return 0;
        // A row is built only when Compare against LastClerkNo returns false. The name comes from
        // ClerkKey's current clerk program, not from the pressed key, and is trimmed so padding
        // does not reach the display.
        if (!ClickedKey.GetFuncPGM().Compare(LastClerkNo)) {
            ClerkNameDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());
            ClerkNameDtl.DtlType =  DTLTYPE.CLERKNAME_TYPE;
            ClerkNameDtl.ItemName =  ClerkKey.getClerkPGM().ClerkName.trim();
            WriteDisplay(ClerkNameDtl,false);
            // WriteDisplay has just stored this detail's PGM in LastClerkNo, and this Clear resets
            // it right away, so the next press compares against the cleared value.
            LastClerkNo.Clear();
        }
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

        // Any call to WriteDisplay, not only the one from ExecuteKey, adds a row to the main
        // display and overwrites LastClerkNo with the detail's PGM.
        RegView DisplayView = new RegView(MainActivity.getMainContext(),true); // Erstelle RegView für Display
        DisplayView.DetailItem = DtlData;
        DisplayView.IsOldDtl = IsOldDtl;
        DisplayView.SetDispData(MakeFMT.getInstance().Char(DisplayView.DetailItem.ItemName,
                false,true,0, true));
        MainActivity.MainDisp.AddMainDisplay(DisplayView);
        LastClerkNo.SetEBCD(DtlData.PGM); // Setze akt. Aktiven Clerk

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {

        PrintFMT WriteFMT = new PrintFMT(PrinterType); // Erstelle Formatklasse
        OutString PrintString = new OutString();
        // A PrintFMT is built for each printer type, so column layout follows that printer while
        // the Char flags stay the same as on the display.
        PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName,false, true,0,true));
        return PrintString;

    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);  // Gleiche Prozedur wie beim Bon!
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        return;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {

        OutString WriteString = new OutString();
        // Uses the shared MakeFMT formatter rather than a printer-specific one, matching the text
        // WriteDisplay puts on screen.
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,
                false,true,0,true));
        return WriteString;

    }


    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // A clerk-name row carries no amount, so a new EBCD is returned instead of null, and
        // callers that add up amounts get a value.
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
        // An empty list rather than null: this function adds no report lines, and callers can
        // still iterate the result.
        return new ArrayList<PrintBufferDB.PrintData>();
    }

}
