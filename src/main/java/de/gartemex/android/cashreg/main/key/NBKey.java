/*
 * Handles the NB function key, which closes the current check and sends it to the server.
 * ExecuteKey first checks mode, network level and server state, and on some paths hands off to
 * FinalizeKey: when no check is open, or when an auto-cash check has zero amounts. Otherwise it
 * adds an NB display line carrying the check total, updates the TSE transaction, and can register
 * a check EAN code. It then releases the check through PutAllRelease, saves the detail, discount
 * and journal data, and starts RctPrintExecute on a thread pool for receipts, orders and device
 * output. The static print flags are set from the key program in ExecuteKey and read later by that
 * background task; the other methods are FuncKey callbacks for display, printing and totals.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Typeface;
import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.NonPluDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.ClerkLocation;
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
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.key.pgm.NBKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NBKey extends NBKeyPGM implements FuncKey {

    /**
     * Customer display written once per executed key with the key text and the NB line's price.
     */
    CustomerDisplay  CustDisplay = new CustomerDisplay();
    /**
     * Shared by all instances: ExecuteKey sets it from the key program before starting
     * RctPrintExecute, and the task reads it on its own thread.
     */
    private static boolean doPostRctPrinting;
    /**
     * Set next to doPostRctPrinting; the task prints a receipt copy only when both flags are true.
     */
    private static boolean isPrintRctCopy;

    /**
     * method to execute the NB key
     *
     * @param ClickedKey - key data
     * @return int - return value or error number 0 = no error.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Becomes true when the zero-amount automatic finalize must not run, so the NB line is
        // registered instead.
        boolean NoAutoCash = false;
        // Returns before any display, TSE or network work, so a rejected key leaves the check as
        // it was.
        if ( RegStatus.getInstance().IsStatus(1073741824) )
            return ErrorNo.ERR_WRONGMODE;
        if ( !NetworkIndikator.getInstance().IsCurrentWLanLevelOK() )
            return ErrorNo.ERR_NETWORK_LEVEL;

        // The server for the current index must be running, because the release in PutAllRelease
        // goes to it.
        if ( !CurrentReg.getInstance().IsServerRunning(CurrentReg.getInstance().GetCurrentIndex()))
            return ErrorNo.ERR_NETWORK_MASTER;

        //no open check available - finalize automatically
        if (!CheckKey.IsOpenCheckAvailable(CurrentReg.getInstance().GetCurrentIndex().CheckNo) ) {
            // Any pending ten-key entry is moved out before the automatic finalize and put back
            // afterwards only if non-zero, so the clerk's typed entry outlives the finalize.
            EBCD Entry = new EBCD();
            if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
                Entry.SetEBCD(MainActivity.KeyPad.MoveEntry());

            // Records FC_ST as the pressed key code before FinalizeKey runs.
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ST);
            int ret = new FinalizeKey().ExecuteAutoKeyNoCustEntry();
            if ( !Entry.IsZero() )
                MainActivity.KeyPad.SetTenkey(Entry, false);
            return ret;
        }
        //if no amount on check, key finalize
        if ( GeneralSysPGM.getInstance().IsAutoCashZeroCheckAmount() && !CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) ) {
            // Auto-cash applies only to a check with zero total, zero subtotal and an open count
            // of exactly one; a check opened a second time, with OpenCt 2, goes on to the normal
            // NB path.
            if ( CurrentReg.getInstance().GetCurrentIndex().TLAmount.IsZero() && CurrentReg.getInstance().GetCurrentIndex().STAmount.IsZero() &&
                    CurrentReg.getInstance().GetCurrentIndex().OpenCt == 1 ) {
                // On a busy table, any item-type detail in the final detail data blocks auto-cash
                // even though the amounts are zero.
                if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY) {
                    // Works on a copy of the final detail list, so the loop does not iterate the
                    // display's own list.
                    List<EDetailReg> AllDetail = new ArrayList<> (MainActivity.MainDisp.GetFinDetailData());
                    for (EDetailReg LaterPriceItem : AllDetail) {
                        if (DTLTYPE.IsItemDtlType(LaterPriceItem.DtlType)) {
                            NoAutoCash = true;
                            break;
                        }
                    }
                }
                // Same entry save and restore as in the no-open-check path above.
                if ( !NoAutoCash ) {
                    EBCD Entry = new EBCD();
                    if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
                        Entry.SetEBCD(MainActivity.KeyPad.MoveEntry());

                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ST);
                    int ret = new FinalizeKey().ExecuteAutoKeyNoCustEntry();
                    if ( !Entry.IsZero() )
                        MainActivity.KeyPad.SetTenkey(Entry, false);
                    return ret;
                }
            }
        }
        //create FinalView
        RegView NBView = new RegView(MainActivity.getMainContext(), true );
        EIndexReg MyIndex = new EIndexReg();

        // Loads this key's program; the option queries on the next lines, and DoOpenDrawer and
        // IsPrintCheckEAN further down, read what it loaded, so it must come first.
        ReadPGM(ClickedKey.GetFuncPGM());
        doPostRctPrinting = DoPostRctPrinting();
        isPrintRctCopy = IsPrintRctCopy();

        // Works on a copy of the current index. TL gains ST, so with TL 10.00 and ST 2.50 the line
        // gets Amount 12.50 (check total) and Price 2.50 (this session's subtotal); ST is then
        // cleared only on the copy.
        MyIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());
        MyIndex.TLAmount.Add(MyIndex.STAmount);
        NBView.DetailItem.Amount.SetEBCD(MyIndex.TLAmount);
        NBView.DetailItem.Price.SetEBCD(MyIndex.STAmount);

        NBView.DetailItem.Quantity.SetInt(10000);
        MyIndex.STAmount.Clear();

        NBView.DetailItem.ItemName = ClickedKey.GetKeyString();
        NBView.DetailItem.DtlType = DTLTYPE.NB_TYPE;
        NBView.DetailItem.FunctionCode = FuncCode.FC_NB;
        NBView.DetailItem.RndCode = ClickedKey.GetFuncRecordNo();
        // The post-print status makes WriteReceipt print this line; WriteDisplay clears it again
        // for details reloaded from the saved table.
        NBView.DetailItem.Status.SetPostPrtSTS();
        NBView.SetDispData(MakeFMT.getInstance().CharAmount(ClickedKey.GetKeyString(), NBView.DetailItem.Price, false ) );
        MainActivity.MainDisp.AddMainDisplay((NBView));

        // Collects the index and new details that are handed to the background print task.
        CheckMemory MyCheck = new CheckMemory();
        //TSE Worm
        if (DevDefine.UseTSESpec()) {
            // The zero test here reads the current index, which still holds the original TL and
            // ST. A reopened check (OpenCt above 1) is never finished here, only updated.
            if ( GeneralSysPGM.getInstance().IsAutoCashZeroCheckAmount() && !CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) ) {
                if (CurrentReg.getInstance().GetCurrentIndex().OpenCt > 1) {
                    NoAutoCash = true;
                }
                if (CurrentReg.getInstance().GetCurrentIndex().TLAmount.IsZero() && CurrentReg.getInstance().GetCurrentIndex().STAmount.IsZero() && !NoAutoCash) {
                    // Finishes the TSE transaction for a zero-amount check, passing the same TSE
                    // detail list for both detail arguments.
                    WormAPI.getInstance().FinnishTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEDetailData(), MainActivity.MainDisp.GetTSEDetailData(), 7);
                } else {
                    // A reopened check with open count one sends the reopen detail data to the TSE
                    // instead of the normal TSE detail data.
                    if ( MyIndex.Status.IsReOpenSTS() && MyIndex.OpenCt == 1 )
                        WormAPI.getInstance().UpdateTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEReOpenDetailData());
                    else
                        WormAPI.getInstance().UpdateTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEDetailData());
                }
            } else {
                if ( MyIndex.Status.IsReOpenSTS() && MyIndex.OpenCt == 1 )
                    WormAPI.getInstance().UpdateTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEReOpenDetailData());
                else
                    WormAPI.getInstance().UpdateTSETransaction(MyIndex, MainActivity.MainDisp.GetTSEDetailData());
            }

        }

        MyCheck.IsAddOn = false;
        // The check EAN is built only when the key program asks for it and the check number is not
        // negative.
        if ( IsPrintCheckEAN() && !MyIndex.CheckNo.IsMinus() ) {
            List<NonPluDB.NonPLUData> AllNonPlu = new NonPluDB().GetAllNonPluCodes();
            //only the first check EAN code with a flag code is used
            for (NonPluDB.NonPLUData NonPlu : AllNonPlu) {
                // Only the first non-PLU code that matches is used, because the loop breaks after
                // it.
                if ( NonPlu.EANTyp == 6 && NonPlu.FlagCode > 0 ) {
                    KeyButton EANCodeKey1 = new KeyButton(MainActivity.getMainContext());
                    // Starts from the check number. The flag code takes two digits, or three when
                    // above 99: flag 25 gives SetDigitData(11, 2, 25) and flag 120 gives
                    // SetDigitData(10, 3, 120). After a one-digit left shift, the proof digit from
                    // ScanCodeLib goes into digit 1.
                    EBCD EANCode = new EBCD(MyIndex.CheckNo);
                    int len = 2;
                    if (NonPlu.FlagCode > 99)
                        len = 3;
                    EANCode.SetDigitData(13 - len, len, NonPlu.FlagCode);
                    EANCode.ShiftLeft(1);
                    int ProofDigit = new ScanCodeLib().GetProofDigit(EANCode);
                    EANCode.SetDigitData(1, 1, ProofDigit);
                    EANCodeKey1.SetFuncPGM(EANCode);
                    // Runs EANCodeKey with the built code as its function program.
                    new EANCodeKey().ExecuteKey(EANCodeKey1);
                    break;
                }
            }
        }

        // The new details (argument true) go into MyCheck for saving and printing, while normal
        // and void details together form the list saved for discounts.
        MyCheck.Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
        List<EDetailReg> AllDetail = new ArrayList<> ();
        AllDetail.addAll(MainActivity.MainDisp.GetDetailData());
        AllDetail.addAll(MainActivity.MainDisp.GetVoidDetailData());

        // Price equals Amount only when the check had no earlier total (TL 0, ST 5.00 gives both
        // 5.00), so one amount is shown; otherwise subtotal and total are shown together.
        if ( NBView.DetailItem.Price.Compare(NBView.DetailItem.Amount) )
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(), NBView.DetailItem.Price));
        else
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringSubTotalForKeyPad(ClickedKey.GetKeyString(), NBView.DetailItem.Price, NBView.DetailItem.Amount));

        CustDisplay.Write(ClickedKey.GetKeyString(), NBView.DetailItem.Price );

        // The manager flag is stored in the index before RegMode.ClearRegistrationStatus runs on
        // the next line.
        MyIndex.IsManagerClerk = RegStatus.getInstance().IsStatus(1048576);
        RegMode.ClearRegistrationStatus();
        MyIndex.CheckSTS = 1;
        // Sends the index and details to the server. On a positive error, the NB display line
        // added above is removed and the error returned, so no saving, journal, drawer or printing
        // happens.
        int NetError = CurrentReg.getInstance().PutAllRelease(MyIndex, MainActivity.MainDisp.GetDetailData());
        if ( NetError > 0 ) {
            MainDisplay.RemoveLastDetail();
            return NetError;
        }
        // Saving comes only after a successful release.
        new CalcDetailDB().SaveDetailData(MyCheck.Detail);
        new CalcDiscountDB().SaveDetailData(AllDetail);
        // Stores the NB line in the journal memo, then closes the memo for this index.
        JMemo.getInstance().SaveJMemoData(MyIndex, NBView.DetailItem);
        JMemo.getInstance().EndJMemo(MyIndex);
        new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), NBView.DetailItem.Price, MyIndex);
        // Copied after IsManagerClerk and CheckSTS were set, so the print task sees the final
        // index values.
        MyCheck.MyIndex.Copy(MyIndex);

        // The drawer opens only if the key program loaded by ReadPGM requests it.
        if (DoOpenDrawer())
            new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());

        CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
        // The task receives MyCheck, which this method does not touch after this point.
        new RctPrintExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MyCheck);
        RegStatus.getInstance().ClearFinalStatus();
        MainDisplay.StartFinDelayDispClear();
        // Only for a temporary clerk location are the mode display and the clerk's price shift
        // level refreshed here.
        if ( ClerkLocation.getInstance().IsTempLocation ) {
            MainActivity.InfoDisp.UpdateMode();
            PriceSftKey.getInstance().SetClerkPriceSftLvl();
        }

        return 0;
    }

    /**
     * method to execute the NB key automatically with the programmed NB function key data
     *
     * @return int - return value or error number 0 = no error.
     */
    public int ExecuteNBAutoKey() {
        // Returns 0 (no error) without doing anything while this status is set.
        if ( RegStatus.getInstance().IsStatus(134217728) )
            return 0;
        if ( RegStatus.getInstance().IsStatus(1073741824) ) {
            // This status hands the work to FinalizeKey's automatic key instead of NB.
            return new FinalizeKey().ExecuteAutoKey();
        }

        // Looks up NB function record "1" first and falls back to the keyboard function code;
        // DBRecNo 0 in both means no record, so ERR_WRONGKEY is returned.
        FunctionDB.FuncPGMData FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_NB, "1");
        if ( FuncData.DBRecNo == 0 ) {
            FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_NB);
            if ( FuncData.DBRecNo == 0 )
                return ErrorNo.ERR_WRONGKEY;
        }
        // Builds a key button from the stored record, so ExecuteKey runs with the record's text,
        // program and trimmed function ID.
        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext()) ;
        ClickedKey.SetKeyString(FuncData.ItemText);
        ClickedKey.SetFuncPGM(FuncData.ItemPGM);
        ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
        int ret = ExecuteKey(ClickedKey);
        // Set after ExecuteKey, so FC_NB replaces the FC_ST that the automatic finalize paths
        // record.
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_NB);
        return ret;
    }

    /**
     * method to execute the NB key with an empty function program.
     *
     * @return int - wrong or not allowed -> return error number.
     */
    public int ExecuteAutoKeyWOPrint () {
        FunctionDB.FuncPGMData FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_NB, "1");
        if ( FuncData.DBRecNo == 0 ) {
            FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_NB);
            if ( FuncData.DBRecNo == 0 )
                return ErrorNo.ERR_WRONGKEY;
        }
        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
        ClickedKey.SetKeyString(FuncData.ItemText);
        // The stored program is replaced by an empty EBCD; only text and record number come from
        // the database.
        EBCD ZeroPGM = new EBCD();
        ClickedKey.SetFuncPGM(ZeroPGM);
        ClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
        // Unlike ExecuteNBAutoKey, the pressed key code is set before ExecuteKey runs.
        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_NB);

        return ExecuteKey(ClickedKey);
    }

    /**
     * method to display the detail data evry detail with an line of dash chars
     *
     * @param DtlData - detail line data,
     * @param IsOldDtl - is old detail true/false - detail are from the saved detailtable
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        OutString NBString = new OutString();
        RegView DeptView = new RegView(MainActivity.getMainContext());
        DeptView.DetailItem = DtlData;
        DeptView.IsOldDtl = IsOldDtl;
        // Details reloaded from the saved table lose their post-print status, so WriteReceipt does
        // not print them again.
        if ( IsOldDtl)
            DeptView.DetailItem.Status.ResetPostPrtSTS();

        DeptView.setTypeface(Typeface.MONOSPACE, 1);
        // The NB line is shown as a fixed dash line in bold monospace instead of its name and
        // amount.
        NBString.SetString("  - - - - - - - - - - - - - -");
        DeptView.SetDispData(NBString);
        MainActivity.MainDisp.AddMainDisplay(DeptView);
    }


    /**
     * method to create the PrintData for the NB KEY
     *
     * @param DtlData - detail data,
     * @return OutString - return value PrintData = OutString
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        // A cancelled NB line produces an empty output.
        if ( DtlData.Status.IsCancelSTS() )
            return PrintString;
        // Only lines with post-print status print a dash line plus double-size name and amount.
        if ( DtlData.Status.IsPostPrtSTS() ) {
            PrintString.SetStringBuffer(new PrintFMT(PrinterType).PrintDashLine());
            PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).DBLCharDBLAmount(DtlData.ItemName, DtlData.Amount, true, false));
        }
        // The customer display target, matched case-insensitively, always gets a closing dash
        // line.
        if ( PrinterType.equalsIgnoreCase("CustDisplay") )
            PrintString.SetStringBuffer(new PrintFMT(PrinterType).PrintDashLine());

        return PrintString;
    }

    /**
     * method to create the Data for Order HotelPrinter - this key creates no order data
     *
     * @param DtlData - detail data,
     * @return OutString - always null
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * method to create the Data for the Journal Printer
     *
     * @param DtlData - detail data,
     * @return OutString - return value PrintData = OutString
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        PrintString.SetStringBuffer(new PrintFMT(PrinterType).PrintDashLine());

        // One amount is printed when Price equals a non-zero Amount, or when Price is zero.
        // Otherwise both are printed: Price 2.50 with Amount 12.50 prints price and amount.
        if (DtlData.Price.Compare(DtlData.Amount) && !DtlData.Amount.IsZero() )
            PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName, DtlData.Amount));
        else
            if ( DtlData.Price.IsZero() )
                PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharAmount(DtlData.ItemName, DtlData.Amount));
            else
                PrintString.SetOutStringBuffer(new PrintFMT(PrinterType).CharPriceAmount(DtlData.ItemName, DtlData.Price, DtlData.Amount));

        return PrintString;
    }



    /**
     * Method to set the PGM Number Code - not used by this key
     *
     */
    @Override
    public void SetFuncCode(int FuncCode) {

    }
    /**
     * Method to calculate the detail data to the IndexData
     *
     * @param Detail - new Detail line
     * @param Index - Index data of the complete Check - result data
     * @return EBCD - always null
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // Applies the same TL plus ST step as ExecuteKey, but ST is not cleared here.
        Index.TLAmount.Add(Index.STAmount);
        return null;
    }

    /**
     * Method to calculate the detail data to the TotalFile
     *
     * @param DtlData - new Detail line
     * @param Index - Index data of the complete Check - result data
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Works on a copy, so setting the clerk and reverse flag does not change the shared
        // calculation context.
        CalFileContext.CalContext NBCalContext = CalFileContext.getInstance().GetCopyOfContext();
        NBCalContext.ClerkNo.SetEBCD(Index.CurrentClerkNo);
        // Cancelled lines are calculated in reverse.
        NBCalContext.CalReverse = DtlData.Status.IsCancelSTS();
        CalFileData.getInstance().CalFreeAmount(DtlData, NBCalContext );
    }

    /**
     * method to build the Customer displays data for the external Cust. Display
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString PrintString = new OutString();
        PrintString.SetString(MakeFMT.getInstance().PrintDashLine());
        // Name and amount follow a dash line for the external display.
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false ) );
        return PrintString;
    }
    /**
     * Method to recal the amount of a detail (Discounts and Refunds)
     *
     *
     * @param DtlData - detail data,
     * @param KindOfReCalc - kind of recalculation
     * @return EBCD - always a zero amount for this key
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
    }


    /**
     * Method to calc the previous calculation formula to this calc.
     *
     * @param DtlData - new Detail line
     * @param Detail - Detail data of the complete Check - result data
     * @return EBCD - always null
     */
    @Override
    public EBCD CalcDiscount (EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    /**
     * Method to calc the previous calculation formula to this calc.
     *
     * @param DtlData - new Detail line
     * @param Detail - Detail data of the complete Check - result data
     * @return EBCD - always null
     */
    @Override
    public EBCD CalcDiscountDetail (EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }


    /**
     * GetPGM PrintData to the FunKey
     *
     * @param FuncData - reg function code
     * @param PrinterID - printer id
     * @param PrintFormat - Format for the printer
     * @param MyIndex - Index data
     * @return List<PrintBuffer> - printdata for the function pgm
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        // Loads the record's program into this key, so the option queries below describe that
        // record and not the last executed key.
        ReadPGM(FuncData.ItemPGM);
        // A price line is added only for a non-zero programmed price. Each enabled option then
        // adds one line in a fixed order: post receipt, drawer, receipt copy, check EAN.
        if ( !FuncData.Price.IsZero() ) {
            // Buffer passed to GetCurrencySign for the sign used in the price text.
            char[] Sign = new char[3];
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE),
                    FuncData.Price.toFormatedAmountString(new SpecialChar().GetCurrencySign(Sign))), true, MyIndex.IsTrainingClerk));
        }
        if ( DoPostRctPrinting() )
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINRCTPRINTING), true),
                    true, MyIndex.IsTrainingClerk));
        if ( DoOpenDrawer() )
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINOPENDRAWER), true),
                    true, MyIndex.IsTrainingClerk));
        if ( IsPrintRctCopy() )
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RECEIPT_COPY), true),
                    true, MyIndex.IsTrainingClerk));
        if ( IsPrintCheckEAN() )
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKEAN), true),
                    true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }

    /**
     * Inner class - Asyncron print execution
     *
     */
    private static class RctPrintExecute extends AsyncTask<CheckMemory, Void, Void> {
        @Override
        protected Void doInBackground(CheckMemory... param) {
            // Copies the index and the detail list. The order details are copied line by line, so
            // order printing gets its own detail objects.
            EIndexReg MyIndex = new EIndexReg();
            List<EDetailReg> OrderDetail = new ArrayList<>();

            MyIndex.Copy(param[0].MyIndex);
            List<EDetailReg> Detail = new ArrayList<> (param[0].Detail);
            for (EDetailReg OrderDtl:Detail) {
                EDetailReg NewDetail = new EDetailReg();
                OrderDtl.CopyDetail(NewDetail);
                OrderDetail.add(NewDetail);
            }

            // A post receipt is printed when programmed, or when voids exist and
            // VoidKey.PrintVoidReceipt is set. Otherwise one deposit receipt is made for each
            // post-print deposit line, so two such lines give two calls.
            if ( NBKey.doPostRctPrinting || (MainActivity.MainDisp.GetVoidItemCounter() > 0 && VoidKey.PrintVoidReceipt) ) {
                Receipt.getInstance().CreatePostReceipt(MyIndex, Detail, false, false);
            } else {
                for (EDetailReg DepoDtl : Detail) {
                    if (DepoDtl.DtlType == DTLTYPE.DEPOSIT_TYPE && DepoDtl.Status.IsPostPrtSTS() ) {
                        Receipt.getInstance().CreatePostReceipt(MyIndex, Detail, true, false);
                    }
                }
            }
            // The copy is a second call to the same post-receipt creation.
            if ( NBKey.doPostRctPrinting && NBKey.isPrintRctCopy )
                Receipt.getInstance().CreatePostReceipt(MyIndex, Detail, false, false);

            DrinkDisp.getInstance().CreateCloseCheck(MyIndex);
            DrinkDisp.getInstance().StartDrinkDispConnection(MyIndex, Detail);

            // Order printing uses the copied details and is skipped while
            // RefoundKey.DontDoOrderPrint is set.
            if ( !RefoundKey.DontDoOrderPrint )
                Order.getInstance().CreateOrderPrint(MyIndex, OrderDetail);
            ExternalCustDisplay.getInstance().SendFinKitchenItemData(Detail, MyIndex);
            // The location reset runs here on the background thread, while the view changes are
            // posted to the UI thread, as Android requires for views.
            ClerkLocation.getInstance().ResetTempLocation();
            MainActivity.GetActivity().runOnUiThread(() -> {
                //runs on the UI thread to update the display
                MainActivity.InfoDisp.DeleteLocationArea();
                // The location area is rebuilt only if the clerk still has a location, and the
                // price level is updated only for a price shift above zero.
                if (ClerkLocation.getInstance().ClerkHasLocation()) {
                    MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());
                    if (ClerkLocation.getInstance().GetPrcSft() > 0) {
                        PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
                        MainActivity.ItemDisp.PriceLevelItemArea();
                    }
                }
            });

            return null;
        }
    }

    /**
     * inner class to store the check memory data
     */
    public static class CheckMemory {
        /**
         * Filled in ExecuteKey and then read only by RctPrintExecute.
         */
        EIndexReg MyIndex = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<>();
        boolean IsAddOn = false;
    }

}
