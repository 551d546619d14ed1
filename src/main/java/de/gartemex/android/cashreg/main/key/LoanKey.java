/*
 * Books a loan amount as a complete transaction of its own. ExecuteKey checks the mode and the
 * entry, then builds a LOAN_TYPE detail from the keypad entry or from the key's preset price. It
 * shows that detail on the keypad, customer, main and Pax displays, then runs journal, TSE,
 * drawer, detail save, receipt and final calculation in that order, and sets the compulsory end.
 * WriteDisplay puts the loan line on the main display, and the line is then read back from there
 * for the TSE and for saving. CalculateFile books the amount into the drawer, fixed-amount and
 * quantity statistics.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegStart;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * DoClerkOpenDrawer, DoRctPrinting and DoPrintSignArea answer from the program data last loaded by
 * ReadPGM, so each method calls ReadPGM before checking them.
 */
public class LoanKey extends RCPOKeyPGM implements FuncKey {

    /**
     * Left empty; the function code comes from the clicked key during ExecuteKey.
     */
    @Override
    public void SetFuncCode(int FuncCode) {

    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey){
        // Holds the one loan line this key books; it is filled step by step below.
        EDetailReg LoanDetail=new EDetailReg(); //Temporärer Detailspeicher
        // Filled by MakeNetWorkIndex and then passed to the journal, the TSE, the receipt and the
        // final calculation, so all of them share one transaction index.
        EIndexReg MyIndex= new EIndexReg();

        //Sind wir im richtigen Status?
        if( RegStatus.getInstance().IsStatus(4) )    return ErrorNo.ERR_WRONGMODE;

        // Only the type is set here; amount, name and codes are filled after the entry checks.
        LoanDetail.DtlType=DTLTYPE.LOAN_TYPE;

        //Register,KeyPad und Display vorbereiten
        MainActivity.MainDisp.ClearMainDisplay();
        // The display is cleared before the entry checks, so an error return still leaves a
        // cleared display with the clerk name in the head area.
        MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());

        //PriceZero or Entrybook zero
        if(ClickedKey.GetPrice().IsZero() && MainActivity.KeyPad.GetEntry().IsZero()) return ErrorNo.ERR_ENTRY_ZERO;
        // Exactly one of preset price and keypad entry must be non-zero: both zero returns
        // ERR_ENTRY_ZERO, both non-zero returns ERR_FIXENTRY.
        if(!ClickedKey.GetPrice().IsZero() && !MainActivity.KeyPad.GetEntry().IsZero()) return ErrorNo.ERR_FIXENTRY;

        //Keine Nachkommastellen in der Eingabe erlaubt
        if(MainActivity.KeyPad.GetEntry().GetDecimalDigit()>0) return ErrorNo.ERR_WRONG_DOT_PLU;

        // Loads the key's program so the drawer, receipt and sign-area options further down answer
        // for this key.
        ReadPGM(ClickedKey.GetFuncPGM());


        // The transaction index is derived from the clerk's interrupt number.
        CurrentReg.getInstance().MakeNetWorkIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

        //Werte  abspeichern
        LoanDetail.Amount.SetEBCD(MainActivity.KeyPad.MoveEntry());
        // Swiss rounding applies only to the typed entry; a preset price copied in on the next
        // line is used unrounded.
        if(GeneralSysPGM.getInstance().IsPriceSwissRounding())
            LoanDetail.Amount.SetEBCD(new RoundLibrary().DoSwissRounding(LoanDetail.Amount)); //Wir rechnen Swissrounding
        // After the checks above, a zero amount can only mean the entry was empty, so the preset
        // price is used, e.g. entry 0 and price 5.00 gives amount 5.00.
        if(LoanDetail.Amount.IsZero())  LoanDetail.Amount.SetEBCD(ClickedKey.GetPrice()); //Wenn wir  statt Entry Price nehmen
        // Price and amount are kept equal for a loan line.
        LoanDetail.Price.SetEBCD(LoanDetail.Amount);
        LoanDetail.ItemName=ClickedKey.GetKeyString();
        // RndCode carries the function record number of the pressed key.
        LoanDetail.RndCode=ClickedKey.GetFuncRecordNo();
        LoanDetail.FunctionCode=ClickedKey.GetFunctionCode();

        //Keypadanzeige
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(LoanDetail.ItemName, LoanDetail.Amount));

        //Kundendisplay
        new CustomerDisplay().Write(ClickedKey.GetKeyString(),LoanDetail.Amount);

        //Hauptdisplay
        WriteDisplay(LoanDetail,false);

        //Journalkopf vorbereiten
        JMemo.getInstance().StartJMemo(MyIndex);
        //Journalinhalt füllen
        JMemo.getInstance().SaveJMemoData(MyIndex,LoanDetail);


        //Pax internes Display
        new PaxInternalDisplay().Write(ClickedKey.GetKeyString(),LoanDetail.Amount,MyIndex);

        /**************************/
        /* Das Kassese spezfische */
        /**************************/

        //TSE (Frist bevor wir das Detailarray bearbeiten)
        if(DevDefine.UseTSESpec())
            WormAPI.getInstance().FinnishTSESingleTransaction(MyIndex, MainActivity.MainDisp.GetNewDetailData(true));

        //Kassenlade
        if(DoClerkOpenDrawer())  new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());

        //Detailspeichern
        List<EDetailReg> Detail = new ArrayList<>();
        // The detail that is saved and printed is taken from the main display, not from
        // LoanDetail, so it relies on WriteDisplay having added the line first.
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
        new CalcDetailDB().SaveDetailData(Detail);

        //Bondruck
        if(DoRctPrinting()) {
            boolean PrintSignArea = DoPrintSignArea();
            // CheckSTS is set to 2 only when a receipt is printed.
            MyIndex.CheckSTS = 2;
            Receipt.getInstance().CreatePostReceiptWithSignArea(MyIndex,Detail,PrintSignArea);
        }

        //Endkalulationen (CalciteFile und Kassenbestand)
        CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);

        //Journalende schreiben
        JMemo.getInstance().EndJMemo(MyIndex);

        //Ende Transaktion
        MainDisplay.StartFinDelayDispClear();
        // A loan closes the transaction at once, and ExecuteKey returns 0 for success.
        RegStart.IsCompulsoryEnd =true; //direkt totalsperre
        return 0;

    }



    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // Returns null; a loan contributes no index calculation.
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // Builds one bold monospace row holding the item name and the amount, and appends it to
        // the main display.
        OutString LoanString= new OutString();

        RegView WinView = new RegView(MainActivity.getMainContext());

        // The detail is copied into the view so the display keeps the full record, which
        // GetNewDetailData can later return.
        DtlData.CopyDetail( WinView.DetailItem); //Detaildaten speichern
        WinView.IsOldDtl=IsOldDtl;
        //Aufbauen des Anzeigestrings
        WinView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        LoanString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount( DtlData.ItemName,DtlData.Amount));
        WinView.SetDispData(LoanString);
        MainActivity.MainDisp.AddMainDisplay(WinView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString= new OutString();
        PrintFMT PrtFMT = new PrintFMT(PrinterType);
        // The receipt shows the name and amount on one line, followed by a double dash line as a
        // separator.
        PrintString.SetOutStringBuffer(PrtFMT.CharDBLAmount(DtlData.ItemName, DtlData.Amount));
        PrintString.SetStringBuffer(PrtFMT.PrintDoubleDashLine());
        return PrintString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // Journal and receipt use the same text.
        return WriteReceipt(DtlData,PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Works on a copy of the calculation context, so setting CalClerk below does not change
        // the shared context.
        CalFileContext.CalContext CalcContext=CalFileContext.getInstance().GetCopyOfContext();

        // The drawer booking runs before CalClerk is set, so it is calculated without the clerk
        // flag.
        CalFileData.getInstance().CalFinDrawer(1, 1, DtlData.Amount, CalcContext);
        CalcContext.CalClerk=true; //Clerk auch rechnen
        // The fixed-amount booking runs with the clerk flag set.
        CalFileData.getInstance().CalFixAmount(32,DtlData.Amount,1,CalcContext);
        // Overwrites the caller's Quantity with 1 shifted left by 4 before the statistics call
        // reads DtlData.
        DtlData.Quantity.SetInt(1);
        DtlData.Quantity.ShiftLeft(4);
        CalFileData.getInstance().CalFreeQtyAmount(DtlData, CalcContext); //Statistik
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        // Same layout as WriteReceipt, but formatted for the display through MakeFMT instead of a
        // printer format.
        OutString PrintString= new OutString();
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount( DtlData.ItemName,DtlData.Amount));
        PrintString.SetStringBuffer(MakeFMT.getInstance().PrintDoubleDashLine());
        return PrintString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns an empty EBCD rather than null.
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
        // Collects one print line for each enabled option (drawer, receipt, sign area); the list
        // stays empty when none is set.
        List<PrintBufferDB.PrintData> FuncPrintData =new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);

        // Kassenlade
        if(DoClerkOpenDrawer())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER),true),true,MyIndex.IsTrainingClerk));
        // Bondruck
        if(DoRctPrinting())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT),true),true,MyIndex.IsTrainingClerk));
        // Unterschriftenbereich
        if(DoPrintSignArea())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA),true),true,MyIndex.IsTrainingClerk));
        return  FuncPrintData;
    }

}
