/*
 * Handles the FC_PO and FC_RC function keys of the register. ExecuteKey checks the register state,
 * the entry and, for FC_PO, the drawer cash. It then builds one detail line, signed,
 * currency-linked or rounded, and sends it to the displays, the journal memo, the drawers, the
 * detail store, the receipt printer and the report-file calculation. The other methods render a
 * stored detail for display, receipt and journal, post it into the report files in CalculateFile,
 * and list the key's programmed options for a report. MyFuncCode and the program loaded by ReadPGM
 * are shared state, and both have to be set before ExecuteKey or CalculateFile reads them.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;
import android.os.AsyncTask;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.LoxBox;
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
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.network.NetClientRequest;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Key handler used through the FuncKey interface; ReadPGM, the Do* program flags and
 * GetCalcValueAs are not declared here and come from its base types.
 */
public class RCPOKey extends RCPOKeyPGM implements FuncKey {

    /**
     * Picks the FC_PO or FC_RC behaviour in ExecuteKey. The default 0 matches neither case, so
     * DtlType keeps its default and the amount is not negated; SetFuncCode or
     * AutoExecutePrePaidCard must set it first.
     */
    private int MyFuncCode = 0;

    public RCPOKey() {}

    @Override
    public void SetFuncCode(int FuncCode) { MyFuncCode = FuncCode;}


    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        EDetailReg RCPDDetail = new EDetailReg();
        EIndexReg MyIndex = new EIndexReg();
        boolean IsCurrency = false;
        CurrencyDB.CurrencyData CurData = new CurrencyDB.CurrencyData();



        // Read once and used throughout: when set, the display is not cleared, the current index
        // is reused, no new journal memo is started, the drawer-cash check is skipped and a tax
        // view is built at the end.
        boolean isFromInquiryKey = RegStatus.getInstance().IsStatus(67108864);

        List<RegView> AllData = MainActivity.MainDisp.GetRegViewData();
        // While a registration is busy, this key may only follow text/number or prepaid lines; a
        // single line of any other type on the display rejects it with ERR_WRONGMODE.
        if(AllData.size() > 0 && RegMode.GetRegStatus() == RegMode.REGBUSY) {
            for(RegView Dtl : AllData) {
                if(!DTLTYPE.IsTextOrNumDtlType(Dtl.DetailItem.DtlType) &&
                        !DTLTYPE.IsPrePaidDtlType(Dtl.DetailItem.DtlType)) {
                    return ErrorNo.ERR_WRONGMODE;
                }
            }
        }


        // ==========================================================
        // Check Box Status
        //-----------------
        if(LoxBox.getInstance().AskForBoxStatus(2)  == false) {
            // The box keeps its own last error, which is copied into ErrorNo so the caller gets
            // the same code back.
            ErrorNo.getInstance().SetError(LoxBox.getInstance().LastErrorNo);
            return ErrorNo.getInstance().GetError();
        }


        // ==========================================================
        // Check Clerk Interrupt
        //-----------------
        if(CurrentReg.getInstance().IsCheckBusy(ClerkKey.getClerkPGM().GetClerkInterruptNo()) == true
           && AllData.isEmpty())
        {
            // With the clerk-interrupt check busy and nothing on the display, the error returned
            // depends on status 4: ERR_WRONGMODE if it is set, otherwise ERR_CLERKSINGLEBUSY.
            if(RegStatus.getInstance().IsStatus(4)) {
                return ErrorNo.ERR_WRONGMODE;
            }
            else {
                return ErrorNo.ERR_CLERKSINGLEBUSY;
            }
        }



        // ==========================================================
        // Check Registration Status
        //-----------------
        if(RegStatus.getInstance().IsStatus(4)) {
            // Status 4 is only accepted together with status 8; status 4 alone is rejected.
            if(!RegStatus.getInstance().IsStatus(8)) {
                return ErrorNo.ERR_WRONGMODE;
            }
        }

        // Loads this button's program; the drawer, printing, sign-area and cash-check flags and
        // GetCalcValueAs are all queried after this call.
        ReadPGM(ClickedKey.GetFuncPGM());

        switch (MyFuncCode) {
            case FuncCode.FC_PO: {
                RCPDDetail.DtlType = DTLTYPE.PO_TYPE;
                break;
            }
            case FuncCode.FC_RC: {
                RCPDDetail.DtlType = DTLTYPE.RC_TYPE;
                break;
            }
        }


        // ==========================================================
        // Clear Main Display
        //-----------------
        if(RegMode.GetRegStatus() == RegMode.REGSTART) {
            if(!isFromInquiryKey) {
                MainActivity.MainDisp.ClearMainDisplay();
            }
            MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());
        }




        // ==========================================================
        // Check Amount
        //-----------------
        if (    (ClickedKey.GetPrice().IsZero() == true)
                && (MainActivity.KeyPad.GetEntry().IsZero() == true)    ) {

            return ErrorNo.ERR_ENTRY_ZERO;
        }

        if (    (ClickedKey.GetPrice().IsZero() == false)
                && (MainActivity.KeyPad.GetEntry().IsZero() == false)  ) {

            return ErrorNo.ERR_FIXENTRY;
        }

        // Keyed entries must have no decimal digits, so an entry typed with a dot is refused
        // before any amount is built.
        if (    (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0)  ) {

            return ErrorNo.ERR_WRONG_DOT_PLU;
        }


        // A dashed link string becomes a single space, which trims to empty, so the later checks
        // treat the key as having no currency link.
        if(ClickedKey.GetPGMLinkString().contains("-----")) {
            ClickedKey.SetPGMLinkString(" ");
        }

        // ==========================================================
        // Check for No Cash in Drawer
        //-----------------
        if (   (MyFuncCode == FuncCode.FC_PO)
                && (DoNoCashInDrawerCheck() == false )
                && (ClickedKey.GetPGMLinkString().trim().isEmpty() == true)
                && (isFromInquiryKey == false)) {

            FinancialDB FinDB = new FinancialDB();
            EBCD    DrawerAmount = new EBCD();
            // The drawer total starts from the Amount of financial record 3; it is copied into
            // DrawerAmount so the record's own value is not changed by the additions below.
            EBCD FinAmount = FinDB.GetFinRecByRecNo(3).Amount;
            DrawerAmount.SetEBCD(FinAmount);
            // Only with a network licence are other registers asked. The loop starts at index 1,
            // so with one connection entry nothing is added.
            if(MainActivity.HasNetworkLicence == true) {

                ConnectionTblDB ConDB = new ConnectionTblDB();
                List<ConnectionTblDB.ConnectData> AllConnectedECR = ConDB.GetAllConnectData();
                try {
                    // Add the drawer content of the other connected registers
                    if (AllConnectedECR.size() > 1) {
                        for (int n = 1; n < AllConnectedECR.size(); n++) {

                            NetClientRequest NetRequest;

                            // Each reply is parsed into an EBCD and added to the captured
                            // DrawerAmount; a null reply adds a fresh EBCD instead of parsed data.
                            NetClientRequest.AsyncResponse asyncResponse = new NetClientRequest.AsyncResponse() {
                                @Override
                                public void processFinish(String output){
                                    EBCD NewAmt = new EBCD();
                                    if(output != null) {
                                        NewAmt.fromFormatedString(output.getBytes());
                                    }
                                    DrawerAmount.Add(NewAmt);

                                    LogCat.LogDebug("processFinish == " + output + " " + DrawerAmount.toFormatedAmountString());
                                }
                            };
                            NetRequest = new NetClientRequest(asyncResponse);
                            // The get() call waits for each request before starting the next, so
                            // every reply is summed before the comparison. An exception from any
                            // request ends the loop, and the sum reached so far is used.
                            NetRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 56, AllConnectedECR.get(n).IPAdress, 1, 3).get();
                        }
                    }
                } catch(Exception e) {

                }

            }
            LogCat.LogDebug("DoNoCashInDrawerCheck == " + DrawerAmount.toFormatedAmountString());
            // Example: drawer total 20.00 and entry 25.00 gives a compare result above 0 and
            // ERR_ENTRY_GREAT. A negative drawer total refuses any payout.
            if (MainActivity.KeyPad.GetEntry().GetCompareResult(DrawerAmount) > 0 || DrawerAmount.IsMinus()) {
                return ErrorNo.ERR_ENTRY_GREAT;
            }
        }



        // ==========================================================
        // Create Index for Registration
        //-----------------
        if(RegMode.GetRegStatus() == RegMode.REGSTART) {
            if(!isFromInquiryKey) {
                CurrentReg.getInstance().MakeNetWorkIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
            } else {
                MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            }
        }
        else
        {
            MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            if(CurrentReg.getInstance().IsClerkInterrupt(MyIndex) == false) {
                return ErrorNo.ERR_WRONGMODE;
            }
        }

        // The keypad entry is consumed here; from this point on the method no longer returns an
        // error.
        RCPDDetail.Amount.SetEBCD(MainActivity.KeyPad.MoveEntry());



        // A non-empty link names a currency. When the lookup finds a record (DBRecNo above 0), a
        // zero amount takes the fixed price and the detail stores the currency name, its record
        // number and the FinCE status. An unknown name leaves the amount unlinked and also
        // unrounded, because the rounding branch is an else.
        if ( ClickedKey.GetPGMLinkString().trim().isEmpty() == false) {

            CurrencyDB CurDB = new CurrencyDB();
            CurData = CurDB.GetCurrencyByName(ClickedKey.GetPGMLinkString().trim());
            if (CurData.DBRecNo > 0) {
                EBCD CurrencyST = new EBCD();

                if(RCPDDetail.Amount.IsZero() == true) {
                    RCPDDetail.Amount.SetEBCD(ClickedKey.GetPrice());
                }

                // The amount passes through CurrencyST and comes back unchanged; IsCurrency is
                // what switches the displays to the currency form below.
                CurrencyST.SetEBCD(RCPDDetail.Amount);
                IsCurrency = true;
                RCPDDetail.Amount.SetEBCD(CurrencyST);
                RCPDDetail.LinkRndCode = ClickedKey.GetPGMLinkString().trim();
                RCPDDetail.LinkFuncCode = CurData.DBRecNo;
                RCPDDetail.Status.SetFinCESTS();
            }
        }
        else if(GeneralSysPGM.getInstance().IsPriceSwissRounding() == true) {
            RoundLibrary Rnd = new RoundLibrary();
            RCPDDetail.Amount.SetEBCD(Rnd.DoSwissRounding(RCPDDetail.Amount));

        }



        // Fallback for the unlinked path: with no keyed entry the fixed price becomes the amount.
        // The currency path has already done this.
        if(RCPDDetail.Amount.IsZero() == true) {
            RCPDDetail.Amount.SetEBCD(ClickedKey.GetPrice());
        }

        // Price copies the amount after the FC_PO negation but before the status-8 flip. Example:
        // FC_PO 10.00 gives Amount and Price of -10.00; with status 8 the Amount returns to 10.00
        // while Price stays -10.00.
        if (MyFuncCode == FuncCode.FC_PO) {
            RCPDDetail.Amount.ChangeSign();
        }
        RCPDDetail.Price.SetEBCD(RCPDDetail.Amount);
        RCPDDetail.ItemName = ClickedKey.GetKeyString();
        RCPDDetail.RndCode = ClickedKey.GetFuncRecordNo();
        RCPDDetail.FunctionCode = ClickedKey.GetFunctionCode();
        RCPDDetail.PGM = ClickedKey.GetFuncPGM();

        // Under status 8 both amount and quantity are negated and the detail is marked refund,
        // which WriteDisplay, WriteReceipt and CalculateFile all check.
        if(RegStatus.getInstance().IsStatus(8)) {
            RCPDDetail.Amount.ChangeSign();
            RCPDDetail.Quantity.ChangeSign();
            RCPDDetail.Status.SetRefundSTS();
        }




        // ==========================================================
        // Write the Buffer Detail to List Display
        //-----------------
        WriteDisplay(RCPDDetail, false);

        // The keypad entry area, the customer display and the internal display all show the same
        // item text and amount, with the currency sign when a currency link was found.
        if (IsCurrency == true) {
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringCEAmtForKeyPad(RCPDDetail.ItemName, RCPDDetail.Amount, CurData.Sign));
            CustomerDisplay CDisp = new CustomerDisplay();
            CDisp.WriteCE(ClickedKey.GetKeyString(), RCPDDetail.Amount, CurData.Sign);

            PaxInternalDisplay PaxDisp = new PaxInternalDisplay();
            PaxDisp.WriteCE(ClickedKey.GetKeyString(), RCPDDetail.Amount, CurData.Sign, MyIndex);
        } else {
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(RCPDDetail.ItemName, RCPDDetail.Amount));
            CustomerDisplay CDisp = new CustomerDisplay();
            CDisp.Write(ClickedKey.GetKeyString(), RCPDDetail.Amount);

            PaxInternalDisplay PaxDisp = new PaxInternalDisplay();
            PaxDisp.Write(ClickedKey.GetKeyString(), RCPDDetail.Amount, MyIndex);
        }


        // ==========================================================
        // Write to Journal Memo
        //-----------------
        if(!isFromInquiryKey) {
            // The memo is started only for a new registration; an inquiry writes into the memo
            // already open for its index.
            JMemo.getInstance().StartJMemo(MyIndex);
        }
        // The position is taken from the current index's counter before it is incremented.
        // Example: BonPosCt 3 gives BonPos 3 and leaves the counter at 4.
        RCPDDetail.BonPos = CurrentReg.getInstance().GetCurrentIndex().BonPosCt++;
        JMemo.getInstance().SaveJMemoData(MyIndex, RCPDDetail);


        if(isFromInquiryKey) {
            // An inquiry-started key also builds the tax view through a new FinalizeKey.
            FinalizeKey FinKey = new FinalizeKey();
            FinKey.CreateTaxView(null);
        }

        // ==========================================================
        // TSE Library
        //-----------------
        if(DevDefine.UseTSESpec() == true) {
            // When UseTSESpec is on, the new detail data from the display is handed to WormAPI
            // together with the index.
            WormAPI.getInstance().FinnishTSESingleTransaction(MyIndex, MainActivity.MainDisp.GetNewDetailData(true));
        }


        // The clerk's own drawer opens when DoClerkOpenDrawer is set. Drawers 1 and 2 open by
        // their own flags only when they are not the clerk's drawer number, whatever
        // DoClerkOpenDrawer says.
        if(DoClerkOpenDrawer() == true) {
            CurrentClerk Clerk = CurrentClerk.getInstance();
            ECRDrawer Drawer = new ECRDrawer();
            Drawer.OpenDrawer(Clerk.GetDrawerNo());
        }

        int ClerkDrawer = CurrentClerk.getInstance().GetDrawerNo();
        if(DoOpenDrawer_1() == true) {
            if(ClerkDrawer != 1) {
                ECRDrawer Drawer = new ECRDrawer();
                Drawer.OpenDrawer(1);
            }
        }

        if(DoOpenDrawer_2() == true) {
            if(ClerkDrawer != 2) {
                ECRDrawer Drawer = new ECRDrawer();
                Drawer.OpenDrawer(2);
            }
        }



        // ==========================================================
        // Save Detail Data and Print Receipt
        //-----------------
        List<EDetailReg> Detail = new ArrayList<>();
        // The same list of new details is both saved in CalcDetailDB and passed to the receipt, so
        // the printout and the stored data match.
        Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));

        CalcDetailDB CalcDB = new CalcDetailDB();
        CalcDB.SaveDetailData(Detail);


        if(DoRctPrinting() == true) {

            boolean PrintSignArea = DoPrintSignArea();
            boolean RctOnOff =  ReceiptOnOffKey.IsPrinterOff;

            // CheckSTS is set to 2 for the receipt, and the printer-off flag is cleared only for
            // this call and then restored. The post receipt therefore prints even while receipts
            // are switched off.
            MyIndex.CheckSTS = 2;
            ReceiptOnOffKey.IsPrinterOff = false;
            Receipt.getInstance().CreatePostReceiptWithSignArea(MyIndex, Detail, PrintSignArea);
            ReceiptOnOffKey.IsPrinterOff = RctOnOff;
        }



        // ==========================================================
        // ReCalculate Report Files
        //-----------------
        CalDetailFile CalFile = CalDetailFile.getInstance();
        // The report files are recalculated for this index before the journal memo is ended.
        CalFile.StartDtlFinCalculation(MyIndex);

        JMemo.getInstance().EndJMemo(MyIndex);



        // ==========================================================
        // Clear Register Values
        //-----------------
        if ( RegStatus.getInstance().IsStatus(8) == true || AllData.isEmpty() == false ) {
            CurrentReg.getInstance().PurgeIndex(MyIndex.CheckNo);
            RegMode.ClearRegistrationStatus();
        }

        // Final status is cleared, the display clear is scheduled with a delay, and MaxValidCt is
        // reset to 1 for the next validation.
        RegStatus.getInstance().ClearFinalStatus();

        MainDisplay.StartFinDelayDispClear();

        ValidationKey.MaxValidCt = 1;

        return 0;
    }


    /**
     * Runs FC_PO without a pressed key, using function-key record "1" from FunctionDB. If that
     * record is missing, ERR_WRONGKEY is returned. MyFuncCode stays FC_PO after the call.
     */
    public int AutoExecutePrePaidCard() {
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_PO, "1");
        if(FuncData.DBRecNo == 0) {
            return ErrorNo.ERR_WRONGKEY;
        }
        MyFuncCode = FuncCode.FC_PO;
        // A KeyButton is filled from the function record so ExecuteKey sees the same text,
        // program, record number and link as a real key.
        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
        ClickedKey.SetFunctionCode(FuncCode.FC_PO);
        ClickedKey.SetKeyString(FuncData.ItemText);
        ClickedKey.SetFuncPGM(FuncData.ItemPGM);
        ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
        ClickedKey.SetPGMLinkString(FuncData.PGMLink);

        return ExecuteKey(ClickedKey);
    }



    /**
     * Passes the given error number back unchanged.
     */
    public int AutoExecuteEFTCard(int ErrNo) {

        return ErrNo;
    }




    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }


    @Override
    public void  WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        OutString   RCPDString = new OutString();

        RegView WinView = new RegView(MainActivity.getMainContext());
        DtlData.CopyDetail(WinView.DetailItem);
        // IsOldDtl is stored on the view; ExecuteKey always passes false for the line it creates.
        WinView.IsOldDtl = IsOldDtl;
        WinView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        if(DtlData.Status.IsRefundSTS()) {
            RCPDString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(), true, true, 0, true));
        }

        if (DtlData.LinkFuncCode > 0) {
            CurrencyDB.CurrencyData CurData = new CurrencyDB.CurrencyData();
            CurrencyDB CurDB = new CurrencyDB();
            CurData = CurDB.GetCurrencyByRecNo(DtlData.LinkFuncCode);
            RCPDString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(DtlData.ItemName, DtlData.Amount, CurData.Sign, false));
        } else {
            RCPDString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName, DtlData.Amount));
        }

        WinView.SetDispData(RCPDString);
        MainActivity.MainDisp.AddMainDisplay(WinView);
    }


    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {

        return null;
    }


    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString   PrintString = new OutString();
        PrintFMT PrtFMT = new PrintFMT(PrinterType);

        if(DtlData.Status.IsRefundSTS()) {
            PrintString.SetOutStringBuffer(PrtFMT.Char(new SpecialChar().GetRefoundString(), true, true, 0, true));
        }

        if (DtlData.LinkFuncCode > 0) {
            CurrencyDB.CurrencyData CurData = new CurrencyDB.CurrencyData();
            CurrencyDB CurDB = new CurrencyDB();
            CurData = CurDB.GetCurrencyByRecNo(DtlData.LinkFuncCode);
            PrintString.SetOutStringBuffer(PrtFMT.CurrencyCharAmount(DtlData.ItemName, DtlData.Amount, CurData.Sign, false));
            PrintString.SetStringBuffer(PrtFMT.PrintDoubleDashLine());
        } else {
            if(    (PrinterType.equals(MainActivity.getMainContext().getString(R.string.SLIPPRINTER))==true)
                    || (ValidationKey.isValidation == true)  ) {
                PrintString.SetOutStringBuffer(PrtFMT.CharAmount(DtlData.ItemName, DtlData.Amount));
            } else {
                PrintString.SetOutStringBuffer(PrtFMT.CharDBLAmount(DtlData.ItemName, DtlData.Amount));
                PrintString.SetStringBuffer(PrtFMT.PrintDoubleDashLine());
            }
        }

        return PrintString;
    }



    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {

        return WriteReceipt(DtlData, PrinterType);
    }


    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

        CalFileContext.CalContext NewContext = new CalFileContext.CalContext();
        // All settings made below go on the object returned by GetCopyOfContext, not on the
        // freshly built one, which is discarded.
        NewContext = CalFileContext.getInstance().GetCopyOfContext();

        ReadPGM(DtlData.PGM);

        // The calc-as value picks the target: 1, 2 and 3 map to 2, 3 and 4, and any other value
        // maps to 1. Example: CalcKey 2 gives LinkFuncCode 3 on the currency path or
        // CalFinDrawer(3, ...) on the other.
        int CalcKey = GetCalcValueAs();
        if(DtlData.Status.IsRefundSTS()) {
            NewContext.CalReverse = true;
            DtlData.Amount.ChangeSign();
        }

        if (DtlData.LinkFuncCode > 0) {
            EDetailReg CurDtlType = new EDetailReg();
            // The free amount is posted from the original detail. A copy named after the currency
            // link then carries the mapped code and fixed quantity into CalCurrencyFile.
            CalFileData.getInstance().CalFreeAmount(DtlData, NewContext);
            CurDtlType.CopySrcDetail(DtlData);
            CurDtlType.ItemName = CurDtlType.LinkRndCode;

            switch(CalcKey) {
                case 1: {
                    CurDtlType.LinkFuncCode = 2;
                    break;
                }
                case 2: {
                    CurDtlType.LinkFuncCode = 3;
                    break;
                }
                case 3: {
                    CurDtlType.LinkFuncCode = 4;
                    break;
                }
                default: {
                    CurDtlType.LinkFuncCode = 1;
                    break;
                }
            }

            CurDtlType.Quantity.SetInt(10000);
            CalFileData.getInstance().CalCurrencyFile(CurDtlType, NewContext);

            // The same currency copy is posted a second time under code 47.
            CurDtlType.LinkFuncCode = 47;
            CalFileData.getInstance().CalCurrencyFile(CurDtlType, NewContext);
        } else {

            switch(CalcKey) {

                case 1: {
                    CalFileData.getInstance().CalFinDrawer(2, 1, DtlData.Amount, NewContext);
                    break;
                }
                case 2: {
                    CalFileData.getInstance().CalFinDrawer(3, 1, DtlData.Amount, NewContext);
                    break;
                }
                case 3: {
                    CalFileData.getInstance().CalFinDrawer(4, 1, DtlData.Amount, NewContext);
                    break;
                }
                default: {
                    CalFileData.getInstance().CalFinDrawer(1, 1, DtlData.Amount, NewContext);
                    break;
                }
            }

            // Besides the drawer posting, the amount goes to fixed amount 16 and, with the
            // quantity set to 1 shifted left four places, to the free quantity/amount file.
            CalFileData.getInstance().CalFixAmount(16, DtlData.Amount, 1, NewContext);

            DtlData.Quantity.SetInt(1);
            DtlData.Quantity.ShiftLeft(4);
            CalFileData.getInstance().CalFreeQtyAmount(DtlData, NewContext);
        }
    }




    @Override
    public OutString  DisplayWrite(EDetailReg DtlData) {
        OutString   PrintString = new OutString();


        if (DtlData.LinkFuncCode > 0) {
            CurrencyDB.CurrencyData CurData = new CurrencyDB.CurrencyData();
            CurrencyDB CurDB = new CurrencyDB();
            CurData = CurDB.GetCurrencyByRecNo(DtlData.LinkFuncCode);
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(DtlData.ItemName, DtlData.Amount, CurData.Sign, false));
        } else {
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharDBLAmount(DtlData.ItemName, DtlData.Amount));
        }
        PrintString.SetStringBuffer(MakeFMT.getInstance().PrintDoubleDashLine());

        return PrintString;
    }




    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        EBCD Amount = new EBCD();

        return Amount;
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

        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        ReadPGM(FuncData.ItemPGM);

        if(FuncData.Price.IsZero() == false) {
            // GetCurrencySign fills this three-char buffer, which is used to format the fixed
            // price.
            char[] Sign = new char[3];
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_FIXEDPRICE),
                            FuncData.Price.toFormatedAmountString(new SpecialChar().GetCurrencySign(Sign)))
                    , true, MyIndex.IsTrainingClerk));
        }

        if(DoClerkOpenDrawer() == true) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER),
                            true)
                    , true, MyIndex.IsTrainingClerk));
        }

        if(DoOpenDrawer_1() == true) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_1),
                            true)
                    , true, MyIndex.IsTrainingClerk));
        }
        if(DoOpenDrawer_2() == true) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_OPEN_DRAWER_2),
                            true)
                    , true, MyIndex.IsTrainingClerk));
        }



        if(DoRctPrinting() == true) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT),
                            true)
                    , true, MyIndex.IsTrainingClerk));
        }

        if(DoPrintSignArea() == true) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA),
                            true)
                    , true, MyIndex.IsTrainingClerk));
        }

        if(DoNoCashInDrawerCheck() == true) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_PAY_OUT_WO_CASH_IN_DW),
                            true)
                    , true, MyIndex.IsTrainingClerk));
        }

        // A link is printed only when it is non-empty and differs, ignoring case, from the
        // PGM_NOLINK text.
        if((FuncData.PGMLink.trim().isEmpty() == false)
                && (FuncData.PGMLink.trim().equalsIgnoreCase(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)) == false)) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(
                            SysMsg.GetPGMText(SysMsg.PGM_PRINT_FIN_CE),
                            FuncData.PGMLink.trim())
                    , true, MyIndex.IsTrainingClerk));
        }




        // A calc value n from 0 to 3 prints the name of function key n+1; any other value prints
        // no calc-as line.
        int Calc = GetCalcValueAs();
        FuncKeysDB FuncDB = new FuncKeysDB();
        switch( Calc ) {
            case 3: {
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.PrintPGMString(
                                SysMsg.GetPGMText(SysMsg.PGM_CALC_VALUE_AS),
                                FuncDB.GetFuncKeyName(4))
                        , true, MyIndex.IsTrainingClerk));
                break;
            }
            case 2: {
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.PrintPGMString(
                                SysMsg.GetPGMText(SysMsg.PGM_CALC_VALUE_AS),
                                FuncDB.GetFuncKeyName(3))
                        , true, MyIndex.IsTrainingClerk));
                break;
            }
            case 1: {
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.PrintPGMString(
                                SysMsg.GetPGMText(SysMsg.PGM_CALC_VALUE_AS),
                                FuncDB.GetFuncKeyName(2))
                        , true, MyIndex.IsTrainingClerk));
                break;
            }
            case 0: {
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                        PrintFormat.PrintPGMString(
                                SysMsg.GetPGMText(SysMsg.PGM_CALC_VALUE_AS),
                                FuncDB.GetFuncKeyName(1))
                        , true, MyIndex.IsTrainingClerk));
                break;
            }
        }

        return FuncPrintData;
    }




}
