/*
 * Handles the customer-count key. ExecuteKey checks the ten-key entry, loads the key's program,
 * and then either sets the current transaction's customer count to the entered whole number or
 * adds it. It then echoes the value to the main display, the customer display, the journal memo
 * and the internal terminal display. ReadPGM must run before any program flag query, and both
 * ExecuteKey and GetFuncPGMReportData call it before branching. The detail record built in
 * ExecuteKey carries the entry and key name that WriteDisplay, WriteJournal and DisplayWrite
 * format, while most receipt, order and calculation hooks return null, an empty EBCD or do
 * nothing.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CustNoKeyPGM;

import java.util.ArrayList;
import java.util.List;

public class CustNoEntry extends CustNoKeyPGM implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // CreateFunctionArea returns -1 only when no digits were typed and the key has a link
        // string; in that case a function area opens and this key registers nothing.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
            return -1;

        // An empty entry or one longer than 24 digits is refused before any transaction state is
        // touched.
        if (MainActivity.KeyPad.GetTenKeyData().KeyCount == 0)
            return ErrorNo.ERR_ENTRY_ZERO;
        else if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 24)
            return ErrorNo.ERR_ENTRY_GREAT;

        if (MainActivity.KeyPad.GetEntry().GetDpCt()>0)
            return ErrorNo.ERR_WRONG_DOT_PLU;        //Nur ganze Zahlen erlaubt

        // Loads this key's program so the overwrite, no-add and print flags below reflect its
        // settings.
        ReadPGM(ClickedKey.GetFuncPGM());

        EDetailReg NumberKeyText = new EDetailReg();
        NumberKeyText.Entry.SetEBCD(MainActivity.KeyPad.GetEntry());
        NumberKeyText.FunctionCode = ClickedKey.GetFunctionCode();
        NumberKeyText.ItemName = ClickedKey.GetKeyString();
        NumberKeyText.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        NumberKeyText.DtlType = DTLTYPE.CUSTENTRY_TYPE;
        NumberKeyText.OrderPrinter1 = ClickedKey.GetPGMLinkString();

        // Later steps read the value from NumberKeyText.Entry, not from the keypad.
        MainActivity.KeyPad.ClearTenkeyData(true);
        // If registration status cannot be set, the error already recorded in ErrorNo is returned.
        if (RegMode.SetRegistrationStatus() == false)
            return (ErrorNo.getInstance().GetError());

        // With the no-add flag a count can be given only once: with a count of 3, entering 2
        // returns ERR_FIXENTRY, while a first entry on a count of 0 goes through.
        if (IsNotAllowedAddValue() && CurrentReg.getInstance().GetCurrentIndex().CustCt > 0)
            return ErrorNo.ERR_FIXENTRY;    //Fehler anzeigen;

        // Overwrite replaces the count and otherwise it accumulates: a count of 3 with an entry of
        // 2 becomes 2 when overwriting and 5 when adding.
        if (IsOverwriteValue())
            CurrentReg.getInstance().GetCurrentIndex().CustCt = NumberKeyText.Entry.GetInt();    //sonst addieren
        else
            CurrentReg.getInstance().GetCurrentIndex().CustCt += NumberKeyText.Entry.GetInt();

        // The status flags record whether the customer count should appear on the receipt and on
        // the order print.
        if (PrintOnReceipt())
            CurrentReg.getInstance().GetCurrentIndex().Status.SetCustNoOnRct();
        if (PrintOnOrder())
            CurrentReg.getInstance().GetCurrentIndex().Status.SetCustNoOnOrder();

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(NumberKeyText.ItemName, NumberKeyText.Entry));

        WriteDisplay(NumberKeyText, false);
        new CustomerDisplay().Write(NumberKeyText.ItemName, NumberKeyText.Entry);
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), NumberKeyText);
        new PaxInternalDisplay().Write(NumberKeyText.ItemName, NumberKeyText.Entry, CurrentReg.getInstance().GetCurrentIndex());
        CurrentReg.getInstance().GetCurrentIndex().Status.SetNoCalcSTS();

        return 0; //Kein Fehler
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    /**
     * Builds a new view row for the main display from the detail's entry and name, passing
     * IsOldDtl through to the view unchanged.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView NumberView = new RegView(MainActivity.getMainContext(), true);

        NumberView.DetailItem = DtlData;
        NumberView.IsOldDtl = IsOldDtl;
        NumberView.SetDispData(MakeFMT.getInstance().NumberChar(NumberView.DetailItem.Entry, NumberView.DetailItem.ItemName, 0));
        MainActivity.MainDisp.AddMainDisplay(NumberView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * Formats the same number-and-name line as the display, but through PrintFMT for the given
     * printer type.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(WriteFMT.NumberChar(DtlData.Entry, DtlData.ItemName, 0));
        return PrintString;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return MakeFMT.getInstance().NumberChar(DtlData.Entry, DtlData.ItemName, 0);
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

    /**
     * Returns 0 to let the key continue when digits were entered or the link is blank. Otherwise
     * it opens the linked function area and returns -1, so ExecuteKey stops.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if (MainActivity.KeyPad.GetEntry().IsZero() == false)
            return 0;

        if (Link.trim().length() == 0)
            return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);

        return -1;
    }

    /**
     * Describes the key's program as report lines. Overwrite is checked first, so a program with
     * both flags prints the overwrite text; with neither flag it prints the add text. The index's
     * training-clerk flag is passed on to every line.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        ReadPGM(FuncData.ItemPGM);
        if (IsOverwriteValue())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OVERWRITE_CUSTENTRY), true), true, MyIndex.IsTrainingClerk));
        else if (IsNotAllowedAddValue())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ALLOW_ADD_CUSTENTRY), true), true, MyIndex.IsTrainingClerk));
        else
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADD_CUSTENTRY), true), true, MyIndex.IsTrainingClerk));
        return FuncPrintData;
    }
}
