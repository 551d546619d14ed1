/*
 * Handles the number function key: digits typed on the keypad, or a number or code passed in by
 * extended number entry, become a number-type detail record. That record is shown on the main
 * display and on the customer and Pax displays, and saved to the JMemo journal. ReadPGM from the
 * base class loads the key's program and must run before IsExtendedEntry, GetMaxEntry or
 * GetMinEntry are read. WriteDisplay, DisplayWrite and WriteReceipt (which WriteJournal reuses)
 * show the linked code text instead of the number when the entry is zero and a code is present.
 * WriteOrder always prints the number. CalculateFile counts each record as one unit.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.ExtendNumberDisplay;
import de.gartemex.android.cashreg.main.key.pgm.NumberKeyPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.ExtendNumberTable;

import java.util.ArrayList;
import java.util.List;

public class NumberKey extends NumberKeyPGM implements FuncKey {
    /**
     * The function code is not kept here; each detail takes it from the clicked key or from
     * FC_NUMBER.
     */
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        //with extended entry the number display is opened
        //and -16 is returned, to allow key to chain down
        ReadPGM(ClickedKey.GetFuncPGM());

        // Extended entry opens the number display only while status flag 134217728 is clear; with
        // the flag set, the key falls through to normal keypad entry.
        if (IsExtendedEntry() &&
            ( ! RegStatus.getInstance().IsStatus(134217728))
            )
        {
            // Models with vertical programming reject extended entry before any display is
            // created.
            if(ModelSupport.getInstance().IsVerticalPGM())
                return ErrorNo.ERR_WRONGMODE;

            new ExtendNumberDisplay().CreateNumberDisplay(ClickedKey.GetKeyString());
            // The current table is saved after the display is built, so the later extended entry
            // can return to it.
            new ExtendNumberTable().SaveCurTable();
            return ErrorNo.ERR_EXTENDNUMBER;       //allow extended num display
        }

        if( MainActivity.KeyPad.GetTenKeyData().KeyCount == 0 )
            return ErrorNo.ERR_ENTRY_ZERO;
        // A hard cap of 20 digits applies even when no maximum is programmed.
        if( MainActivity.KeyPad.GetTenKeyData().KeyCount > 20 )
            return ErrorNo.ERR_ENTRY_GREAT;
        // Any decimal point in the entry is rejected, so the number is always stored as an
        // integer.
        if( MainActivity.KeyPad.GetEntry().GetDpCt() > 0 )
            return ErrorNo.ERR_WRONG_DOT_PLU;
        // A programmed maximum of 0 means no limit; with a maximum of 6, a 7-digit entry returns
        // ERR_ENTRY_GREAT.
        if( (  GetMaxEntry() > 0 ) &&  ( MainActivity.KeyPad.GetTenKeyData().KeyCount > GetMaxEntry() ) )
            return ErrorNo.ERR_ENTRY_GREAT;
        // With a minimum of 4, a 3-digit entry returns ERR_ENTRY_LESS; 0 disables the check.
        if( (  GetMinEntry() > 0 ) &&  ( MainActivity.KeyPad.GetTenKeyData().KeyCount < GetMinEntry() ) )
            return ErrorNo.ERR_ENTRY_LESS;

        EDetailReg NumberKeyText = new EDetailReg();

        //get Number from Keypad
        NumberKeyText.Entry.SetEBCD(MainActivity.KeyPad.GetEntry());
        // Decimal places are forced to 0, matching the dot check above.
        NumberKeyText.Entry.SetDpCt(0);
        NumberKeyText.FunctionCode  = ClickedKey.GetFunctionCode();
        NumberKeyText.ItemName      = ClickedKey.GetKeyString();
        NumberKeyText.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        NumberKeyText.DtlType       = DTLTYPE.NUMBER_TYPE;
        // Holds the key's function record number; the extended-entry ExecuteKey stores KeyNo here
        // instead.
        NumberKeyText.RndCode       = ClickedKey.GetFuncRecordNo();
        NumberKeyText.OrderPrinter1 = ClickedKey.GetPGMLinkString();

        // The keypad is cleared only after its entry was copied, and it stays cleared even if the
        // registration status check below fails.
        MainActivity.KeyPad.ClearTenkeyData(true);
        if( ! RegMode.SetRegistrationStatus() )
            return ErrorNo.getInstance().GetError();
        CurrentReg.GlobalIndex.Status.SetNoNumEntry();

        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(NumberKeyText.ItemName, NumberKeyText.Entry));

        new CustomerDisplay().WriteQTY(NumberKeyText.ItemName, NumberKeyText.Entry);

        WriteDisplay(NumberKeyText,false);

        // internal Pax display
        new PaxInternalDisplay().WriteQTY(NumberKeyText.ItemName, NumberKeyText.Entry, CurrentReg.getInstance().GetCurrentIndex());

        // save to JMemo
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), NumberKeyText);

        // Set only on the success path, after the journal save.
        VoidKey.IsErrorItem = true;

        return 0;
    }

    /**
     * True only when Code parses as a Java int; "+12" and "-5" pass, while an empty string or an
     * out-of-range value such as "3000000000" fails.
     */
    private boolean CodeIsNumber(String Code)
    {
        try    {
            Integer.parseInt(Code);
        } catch(NumberFormatException e) {
            return false;
        }
        return  true;
    }

    /**
     * Entry point for extended number entry, where the caller supplies the number, the code text
     * and the key number. Unlike the keypad path, no length or min/max check is made.
     */
    public int ExecuteKey(EBCD Number, String Code, int KeyNo, boolean HasNoUnderLine)
    {
        EDetailReg NumberKeyText = new EDetailReg();

        FunctionDB.FuncPGMData FuncData;
        // A DBRecNo of 0 means no record exists for this key number, so the program of key "1" is
        // used instead.
        FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_NUMBER,String.valueOf(KeyNo));
        if(FuncData.DBRecNo == 0)
            FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_NUMBER,"1");

        ReadPGM(FuncData.ItemPGM);

        // A numeric code stores Number as the entry; otherwise Entry is not set here and the code
        // is kept in LinkRndCode, which the display methods show when Entry is zero.
        if(CodeIsNumber(Code) == true) {
            NumberKeyText.Entry.SetEBCD(Number);
            NumberKeyText.Entry.SetDpCt(0);
        }
        else {
            NumberKeyText.LinkRndCode = Code;
        }

        NumberKeyText.FunctionCode  = FuncCode.FC_NUMBER;
        NumberKeyText.ItemName      = new SpecialChar().GetExtendNumberString(KeyNo);
        NumberKeyText.PGM.SetEBCD(FuncData.ItemPGM);
        NumberKeyText.DtlType       = DTLTYPE.NUMBER_TYPE;
        NumberKeyText.RndCode       = String.valueOf(KeyNo);
        NumberKeyText.OrderPrinter1 = FuncData.PGMLink;

        MainActivity.KeyPad.ClearTenkeyData(true);
        if( ! RegMode.SetRegistrationStatus() )
            return ErrorNo.getInstance().GetError();
        CurrentReg.GlobalIndex.Status.SetNoNumEntry();

        WriteDisplay(NumberKeyText,false);

        // Runs after WriteDisplay has already added this entry's view to the main display.
        if( HasNoUnderLine == true ) {
            MainActivity.MainDisp.RemoveLastDtlLine();
        }

        // Only key 1 updates the keypad entry area and the customer and Pax displays; other keys
        // appear on the main display and in the journal only.
        if(KeyNo == 1) {
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(NumberKeyText.ItemName, NumberKeyText.Entry));

            // CustomDisplay
            new CustomerDisplay().WriteQTY(NumberKeyText.ItemName, NumberKeyText.Entry);

            // Internal Display
            new PaxInternalDisplay().WriteQTY(NumberKeyText.ItemName, NumberKeyText.Entry, CurrentReg.getInstance().GetCurrentIndex());
        }

        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), NumberKeyText);

        VoidKey.IsErrorItem = true;

        return 0;
    }


    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView NumberView = new RegView(MainActivity.getMainContext(),true);

        NumberView.DetailItem = DtlData;
        NumberView.IsOldDtl = IsOldDtl;

        // A zero entry with a non-blank linked code shows the code text; every other case shows
        // the number.
        if(DtlData.Entry.IsZero() && (!DtlData.LinkRndCode.trim().isEmpty())) {
            NumberView.SetDispData(MakeFMT.getInstance().CharChar(NumberView.DetailItem.LinkRndCode, NumberView.DetailItem.ItemName, 0));
        }
        else {
            NumberView.SetDispData(MakeFMT.getInstance().NumberChar(NumberView.DetailItem.Entry, NumberView.DetailItem.ItemName, 0));
        }

        MainActivity.MainDisp.AddMainDisplay(NumberView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        PrintFMT WriteFMT;
        WriteFMT = new PrintFMT(PrinterType);

        OutString PrintString = new OutString();
        // Prints Entry even when the detail carries only a linked code.
        PrintString.SetOutStringBuffer(WriteFMT.OrderNumberChar(DtlData.Entry,DtlData.ItemName));
        return PrintString;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT WriteFMT;
        WriteFMT = new PrintFMT(PrinterType);

        OutString PrintString = new OutString();

        // Returns CharChar's OutString directly instead of wrapping a buffer as the number branch
        // does.
        if(DtlData.Entry.IsZero() && (!DtlData.LinkRndCode.trim().isEmpty())) {
            return  WriteFMT.CharChar(DtlData.LinkRndCode,DtlData.ItemName, 0);
        }

        PrintString.SetOutStringBuffer(WriteFMT.NumberChar(DtlData.Entry,DtlData.ItemName,0));

        return PrintString;

    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

        CalFileContext.CalContext TextContext;
        TextContext = CalFileContext.getInstance().GetCopyOfContext();

        //count as a quantity of one
        DtlData.Quantity.SetInt(10000);  // 1 * 10000
        // With 4 decimal places, 10000 reads as 1.0000, one unit.
        DtlData.Quantity.SetDpCt(4);

        CalFileData.getInstance().CalFreeQuantity(DtlData, TextContext);
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {

        if(DtlData.Entry.IsZero() && (!DtlData.LinkRndCode.trim().isEmpty())) {
            return  MakeFMT.getInstance().CharChar(DtlData.LinkRndCode, DtlData.ItemName, 0);
        }

        return  MakeFMT.getInstance().NumberChar(DtlData.Entry,DtlData.ItemName,0);
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // A number entry contributes no amount on recalculation.
        return new EBCD();
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return null; }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData , int PrinterID, PrintFMT PrintFormat , EIndexReg MyIndex){
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        // Loads this record's program so the limits below belong to FuncData rather than to the
        // last key executed.
        ReadPGM(FuncData.ItemPGM);
        // The maximum and minimum lines are printed only when set; a 0 limit prints nothing.
        if( GetMaxEntry() > 0 )
            FuncPrintData.addAll (PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_REVERENCENUMBER),GetMaxEntry()),true,MyIndex.IsTrainingClerk));
        if( GetMinEntry() > 0 )
            FuncPrintData.addAll (PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MIN_REVERENCENUMBER),GetMinEntry()),true,MyIndex.IsTrainingClerk));
        return FuncPrintData;

    }
}
