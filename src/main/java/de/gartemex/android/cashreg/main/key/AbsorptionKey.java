/*
 * Function key that books an absorption detail of a fixed or keyed amount for the current clerk.
 * ExecuteKey checks the mode and the entry, limits the amount by the total of financial record 3,
 * and builds the detail. It then shows the detail on the clerk and customer displays, writes the
 * journal memo, and books a TSE transaction when that is enabled. After that it may open the
 * drawer, saves the detail, may print a receipt, runs the file calculation and closes the journal.
 * CalculateFile books the amount back through the drawer calculation and then through the quantity
 * and amount calculation. The write methods format the item name and amount as one line. Both
 * ExecuteKey and GetFuncPGMReportData call ReadPGM before the DoClerkOpenDrawer, DoRctPrinting and
 * DoPrintSignArea checks.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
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
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugs into the FuncKey dispatch; the program flag checks come from RCPOKeyPGM.
 */
public class AbsorptionKey extends RCPOKeyPGM implements FuncKey {
    @Override
    public void SetFuncCode(int FuncCode) {
        /* Keine weiteren subfunktions */
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        EBCD Amount = new EBCD();
        List<EDetailReg> Detail = new ArrayList<>();
        EDetailReg LoanDetail = new EDetailReg();
        EIndexReg MyIndex = new EIndexReg();
        CalDetailFile DtlFileRec = CalDetailFile.getInstance();

        // Registration is refused with ERR_WRONGMODE while register status 4 is set.
        if (RegStatus.getInstance().IsStatus(4))
            return ErrorNo.ERR_WRONGMODE;

        LoanDetail.DtlType = DTLTYPE.ABSORPTION_TYPE;

        // The main display is cleared and the clerk header shown before validation, so a rejected
        // entry still leaves a cleared display.
        MainActivity.MainDisp.ClearMainDisplay();
        MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());

        /*-------------------------------------------------------------------------------*/
        /* Stimmt die registrierte Absorption?						 */
        /*-------------------------------------------------------------------------------*/
        if (ClickedKey.GetPrice().IsZero() && MainActivity.KeyPad.GetEntry().IsZero())
            return ErrorNo.ERR_ENTRY_ZERO;
        if (!ClickedKey.GetPrice().IsZero() && !MainActivity.KeyPad.GetEntry().IsZero())
            return ErrorNo.ERR_FIXENTRY;
        // A keyed entry with decimal places is rejected.
        if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0) {
            return ErrorNo.ERR_WRONG_DOT_PLU;
        }
        /*-------------------------------------------------------------------------------*/
        /* Programm lesen							 */
        /*-------------------------------------------------------------------------------*/
        ReadPGM(ClickedKey.GetFuncPGM());

        /*-------------------------------------------------------------------------------*/
        /* Total-Betrag von Absorption		                         */
        /*-------------------------------------------------------------------------------*/
        FinancialDB FinDB = new FinancialDB();
        // The total from financial record 3 is the upper limit. The keyed entry, or the preset key
        // price when nothing is keyed, is compared with it here; the preset price is filled in later.
        Amount.SetEBCD(FinDB.GetFinRecByRecNo(3).Amount);

        // From here on, the keyed value lives only in LoanDetail.Amount.
        LoanDetail.Amount.SetEBCD(MainActivity.KeyPad.MoveEntry());
        // For example, with a limit of 50.00, a keyed 60.00 fails with ERR_ENTRY_GREAT; with
        // nothing keyed and a preset price of 20.00, the price is compared instead and passes.
        if ((LoanDetail.Amount.IsZero() ? ClickedKey.GetPrice() : LoanDetail.Amount).GetCompareResult(Amount) > 0)
            return ErrorNo.ERR_ENTRY_GREAT;


        /*-------------------------------------------------------------------------------*/
        /* Indexangaben						                                             */
        /*-------------------------------------------------------------------------------*/

        EBCD ClerkNo = new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo());
        // The index is built from the clerk interrupt number of the current clerk program.
        CurrentReg.getInstance().MakeNetWorkIndex(ClerkNo, MyIndex);

        /*-------------------------------------------------------------------------------*/
        /* Betrag und Detaildaten setzen                                                 */
        /*-------------------------------------------------------------------------------*/

        if (GeneralSysPGM.getInstance().IsPriceSwissRounding())
            LoanDetail.Amount.SetEBCD(new RoundLibrary().DoSwissRounding(LoanDetail.Amount));

        if (LoanDetail.Amount.IsZero()) LoanDetail.Amount.SetEBCD(ClickedKey.GetPrice());
        // Price and amount are equal because an absorption has no quantity.
        LoanDetail.Price.SetEBCD(LoanDetail.Amount);

        LoanDetail.ItemName = ClickedKey.GetKeyString();
        // RndCode holds the function record number of the key.
        LoanDetail.RndCode = ClickedKey.GetFuncRecordNo();
        LoanDetail.FunctionCode = ClickedKey.GetFunctionCode();

        /*-------------------------------------------------------------------------------*/
        /* Clerk-Display						                             */
        /*-------------------------------------------------------------------------------*/
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(LoanDetail.ItemName, LoanDetail.Amount));

        /*-------------------------------------------------------------------------------*/
        /* Kundendisplay						                                         */
        /*-------------------------------------------------------------------------------*/
        CustomerDisplay CustomDisp = new CustomerDisplay();
        CustomDisp.Write(ClickedKey.GetKeyString(), LoanDetail.Amount);

        // Puts the detail on the main display; the TSE and save steps below read
        // MainActivity.MainDisp.GetNewDetailData(true).
        WriteDisplay(LoanDetail, false);

        /*-------------------------------------------------------------------------------*/
        /* Journal							                                             */
        /*-------------------------------------------------------------------------------*/
        JMemo.getInstance().StartJMemo(MyIndex);
        JMemo.getInstance().SaveJMemoData(MyIndex, LoanDetail);
        PaxInternalDisplay Pax = new PaxInternalDisplay();
        Pax.Write(ClickedKey.GetKeyString(), LoanDetail.Amount, MyIndex);


        // A TSE transaction is finished only when the device definition enables TSE.
        if (DevDefine.UseTSESpec()) {
            /*-------------------------------------------------------------------------------*/
            /* TSE-Buchung						 */
            /*-------------------------------------------------------------------------------*/
            WormAPI.getInstance().FinnishTSESingleTransaction(MyIndex,
                    MainActivity.MainDisp.GetNewDetailData(true));
        }
        if (DoClerkOpenDrawer()) new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
        // The same detail list is saved through CalcDetailDB and passed to the receipt below.
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
        new CalcDetailDB().SaveDetailData(Detail);

        /*-------------------------------------------------------------------------------*/
        /* Eventueller Abschlußdruck						 */
        /*-------------------------------------------------------------------------------*/
        if (DoRctPrinting()) {
            boolean PrintSignArea = DoPrintSignArea();
            // CheckSTS is set to 2 on the index only when a receipt is printed, right before the
            // receipt is created.
            MyIndex.CheckSTS = 2;
            Receipt.getInstance().CreatePostReceiptWithSignArea(MyIndex, Detail, PrintSignArea);
        }

        // The file calculation runs on the index after saving and printing, and before the journal
        // memo is closed.
        DtlFileRec.StartDtlFinCalculation(MyIndex);

        /*-------------------------------------------------------------------------------*/
        /* Journalabschluss							 */
        /*-------------------------------------------------------------------------------*/
        JMemo.getInstance().EndJMemo(MyIndex);

        MainDisplay.StartFinDelayDispClear();
        return 0;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        OutString LoanString = new OutString();

        RegView WinView = new RegView(MainActivity.getMainContext());

        DtlData.CopyDetail(WinView.DetailItem);
        WinView.IsOldDtl = IsOldDtl;

        WinView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        LoanString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName,DtlData.Amount));
        WinView.SetDispData(LoanString);
        MainActivity.MainDisp.AddMainDisplay(WinView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        PrintFMT PrtFMT = new PrintFMT(PrinterType);

        PrintString.SetOutStringBuffer(PrtFMT.CharDBLAmount(DtlData.ItemName,DtlData.Amount));
        PrintString.SetStringBuffer(PrtFMT.PrintDoubleDashLine());

        return PrintString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        /*-------------------------------------------------------------------------------*/
        /* File zurückrechnen							 */
        /*-------------------------------------------------------------------------------*/

        FinancialDB FinDB = new FinancialDB();
        CalFileContext.CalContext CalcContext = new CalFileContext.CalContext();
        EBCD Amount = new EBCD();
        EBCD LoanAmount = new EBCD();
        Amount.SetEBCD(FinDB.GetFinRecByRecNo(3).Amount);
        LoanAmount.SetEBCD(FinDB.GetFinRecByRecNo(32).Amount);
        Amount.Sub(DtlData.Amount);
        Amount.Sub(LoanAmount);
        /*-------------------------------------------------------------------------------*/
        /* Initialisierung CalcContext				                                     */
        /*-------------------------------------------------------------------------------*/
        CalcContext = CalFileContext.getInstance().GetCopyOfContext();
        // CalReverse is true only for the CalFinDrawer call and is reset before CalFreeQtyAmount.
        CalcContext.CalReverse = true;
        CalFileData.getInstance().CalFinDrawer(1,-1,DtlData.Amount,CalcContext);

        /*-------------------------------------------------------------------------------*/
        /* Beträge setzen							 */
        /*-------------------------------------------------------------------------------*/
        CalcContext.CalClerk = true;
        CalcContext.CalReverse = false;
        // Sets Quantity on DtlData itself to 1 shifted left by 4, so the caller's detail keeps
        // this quantity after the call.
        DtlData.Quantity.SetInt(1);
        DtlData.Quantity.ShiftLeft(4);
        CalFileData.getInstance().CalFreeQtyAmount(DtlData, CalcContext);
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString PrintString = new OutString();

        PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName, DtlData.Amount));
        PrintString.SetStringBuffer(MakeFMT.getInstance().PrintDoubleDashLine());

        return PrintString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        EBCD ReturnAmount = new EBCD();

        /*-------------------------------------------------------------------------------*/
        /* Bei einem Neuberechnen der Journaldaten nur aufheben		                 */
        /*-------------------------------------------------------------------------------*/
        return ReturnAmount;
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
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        ReadPGM(FuncData.ItemPGM);

        if (DoClerkOpenDrawer())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER), true),
                    true, MyIndex.IsTrainingClerk));

        if (DoRctPrinting())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT), true),
                    true, MyIndex.IsTrainingClerk));

        if (DoPrintSignArea())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA), true),
                    true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }
}
