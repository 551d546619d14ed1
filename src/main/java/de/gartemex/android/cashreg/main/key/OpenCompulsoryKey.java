/*
 * Lifts compulsory-entry requirements (check, customer, eat-in, number) during registration, and
 * reports which of them a key program permits. ExecuteKey reads the clicked key's program and
 * handles the payment-terminal digit first. It then looks at the compulsory table RegTable is
 * currently showing and raises the matching static Open*Compulsory flags, which
 * SetOpenCompulsoryReset and ResetCheckCompulsory later consume. GetFuncPGMReportData prints one
 * line per permitted option. All other FuncKey methods except ReCalcAmount do nothing or return
 * null.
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
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.OpenKeyPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.payment.SixPayment;

import java.util.ArrayList;
import java.util.List;

public class OpenCompulsoryKey extends OpenKeyPGM implements FuncKey {
    /**
     * These flags are static, so every instance shares them and they persist across key presses.
     * ExecuteKey only ever sets them to true. ResetCheckCompulsory clears the check flag and
     * SetOpenCompulsoryReset clears the other three.
     */
    public static boolean OpenCheckCompulsary           = false;
    public static boolean OpenCustomerCompulsory        = false;
    public static boolean OpenEatInCompulsory           = false;
    public static boolean OpenNumberCompulsory          = false;

    public static boolean ClearSignOffCompulsory		= false;

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    public OpenCompulsoryKey() {
        super();
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey){
        boolean RetOpenCompulsory = false;

        // Loads the clicked key's program before any IsOpen*Compulsory check in this method.
        ReadPGM(ClickedKey.GetFuncPGM());

        // Digit 20 of the key program controls the payment terminal
        if (ClickedKey.GetFuncPGM().GetDigitData(20,1) == 1) {
            // Value 1 releases the terminal and value 2 logs it in. Both return 0 at once, so no
            // flag or register status changes; any other value falls through.
            SixPayment.getInstance().DisposeTerminal();
            return 0;
        }else if (ClickedKey.GetFuncPGM().GetDigitData(20,1) == 2) {
            SixPayment.getInstance().LoginTerminal();
            return 0;
        }

        // Each table block opens the requirement its table asks for when the program permits it.
        // It also opens every other requirement the clerk enforces and the program permits.
        // Example: on EATINCOMPULSARYTBL, with eat-in and customer permitted and the clerk
        // requiring a customer number, the eat-in and customer flags become true while the number
        // flag keeps its prior value.
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL){
            if (IsOpenCheckCompulsory()){
                OpenCheckCompulsary = true;
                RetOpenCompulsory = true;
                if (CurrentClerk.getInstance().IsCustNoCompulsory() && IsOpenCustomerCompulsory())
                    OpenCustomerCompulsory = true;
                if (CurrentClerk.getInstance().IsHouseCompulsory() && IsOpenEatInCompulsory())
                    OpenEatInCompulsory = true;
                if (CurrentClerk.getInstance().IsReverenceNoCompulsory() && IsOpenNumberCompulsory())
                    OpenNumberCompulsory = true;
                // Only the check table records the key text in the journal memo.
                JMemo.getInstance().SaveJMemoTextData(ClickedKey.GetKeyString());
            }
        }
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTENTRYCOMPULSARYTBL){
            if (IsOpenCustomerCompulsory()){
                OpenCustomerCompulsory = true;
                RetOpenCompulsory = true;
                if (CurrentClerk.getInstance().IsHouseCompulsory() && IsOpenEatInCompulsory())
                    OpenEatInCompulsory = true;
                if (CurrentClerk.getInstance().IsReverenceNoCompulsory() && IsOpenNumberCompulsory())
                    OpenNumberCompulsory = true;
            }
        }
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.EATINCOMPULSARYTBL){
            if (IsOpenEatInCompulsory()){
                OpenEatInCompulsory = true;
                RetOpenCompulsory = true;
                if (CurrentClerk.getInstance().IsCustNoCompulsory() && IsOpenCustomerCompulsory())
                    OpenCustomerCompulsory = true;
                if (CurrentClerk.getInstance().IsReverenceNoCompulsory() && IsOpenNumberCompulsory())
                    OpenNumberCompulsory = true;
            }
        }
        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.NUMBERCOMPULSARYTBL){
            if (IsOpenNumberCompulsory()){
                OpenNumberCompulsory = true;
                RetOpenCompulsory = true;
                if (CurrentClerk.getInstance().IsCustNoCompulsory() && IsOpenCustomerCompulsory())
                    OpenCustomerCompulsory = true;
                if (CurrentClerk.getInstance().IsHouseCompulsory() && IsOpenEatInCompulsory())
                    OpenEatInCompulsory = true;
            }
        }
        // This check applies whatever the current table is: a pending validation compulsory error
        // is cleared when the number permission is set, and that counts as a successful open.
        if (ErrorNo.getInstance().GetCompulsoryError() == ErrorNo.ERR_VALIDATION_COMPULSORY){
            if (IsOpenNumberCompulsory()){
                Guidance.getInstance().ResetGuideLineMsg();
                ErrorNo.getInstance().ClearCompulsoryError();
                RetOpenCompulsory = true;
            }
        }
        // On success the key text is shown and the register returns to REGSTART. If nothing was
        // opened, the key is refused with ERR_NO_ACCESS_RIGHTS.
        if (RetOpenCompulsory){
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
            Guidance.getInstance().ResetGuideLineMsg();
            RegTable.SetNextRegStatus(RegTable.REGSTART);
            return 0;
        }
        return ErrorNo.ERR_NO_ACCESS_RIGHTS;
    }

    /**
     * Clears only the check flag, which SetOpenCompulsoryReset leaves untouched, so the two resets
     * act independently.
     */
    public static void ResetCheckCompulsory(){
        OpenCheckCompulsary = false;
    }

    /*
        Applies the pending open compulsory entries to the global index status and clears the flags
     */
    public static void SetOpenCompulsoryReset(){

        // The customer flag is applied through SetNoCalcSTS. Because the flags are cleared after
        // being applied, a second call without a new ExecuteKey sets nothing.
        if (OpenEatInCompulsory)
            CurrentReg.GlobalIndex.Status.SetEatInEntry();
        if (OpenNumberCompulsory)
            CurrentReg.GlobalIndex.Status.SetNoNumEntry();
        if (OpenCustomerCompulsory)
            CurrentReg.GlobalIndex.Status.SetNoCalcSTS();
        OpenCustomerCompulsory  = false;
        OpenEatInCompulsory     = false;
        OpenNumberCompulsory    = false;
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

    /**
     * Delegates to WriteReceipt, which returns null, so this key produces no journal text.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    /**
     * Returns a fresh EBCD rather than null, unlike the other calculation methods here.
     */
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
        OutString PrintData;
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        // Reads the stored item program rather than a clicked key's. Lines are added in the order
        // check, eat-in, number, validation, customer, and the list is empty when nothing is
        // permitted.
        ReadPGM(FuncData.ItemPGM);

        if (IsOpenCheckCompulsory()){
            PrintData = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_CHECK), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintData,true,false));
        }
        if (IsOpenEatInCompulsory()){
            PrintData = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_EATIN), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintData,true,false));
        }
        if (IsOpenNumberCompulsory()){
            PrintData = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_NUMBER), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintData,true,false));
        }
        if (IsOpenValidationCompulsory()){
            PrintData = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_VALIDATION), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintData,true,false));
        }
        if (IsOpenCustomerCompulsory()){
            PrintData = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPEN_CUSTOMER), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintData,true,false));
        }
        return FuncPrintData;
    }
}
