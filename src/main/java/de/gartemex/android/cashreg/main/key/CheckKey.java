package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.customer.SetDiscountGroup;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.CustDispGuide;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.key.pgm.CheckKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * Check Key.
 * opens or picks up a check by its number
 */
public class CheckKey extends CheckKeyPGM implements FuncKey {

    public static EBCD CheckNoEntry = new EBCD();

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        int Rsp = 0;
        EIndexReg MyIndex;

        // is wlan-connection ok ?
        if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()) {
            return ErrorNo.ERR_NETWORK_LEVEL; // no table Server found
        }
        // Beleg ohne Beleg nicht möglich ?
        if (GeneralSysPGM.getInstance().IsNoCheckOperation() && ClickedKey.GetFunctionCode() == FuncCode.FC_CHECKNO) {
            return ErrorNo.ERR_NO_CHECK_OPERATION; // operation without receipt / invoice not allowed
        }
        // Lade noch offen
        if (!CurrentClerk.getInstance().IsOpenDrawerAllowed()) {
            boolean IsDrawerOpen = new ECRDrawer().IsDrawerOpen(CurrentClerk.getInstance().GetDrawerNo());
            if (IsDrawerOpen) {
                return ErrorNo.ERR_OPEN_DRAWER; // drawer not closed
            }
        }
        // check key entry with (value 0)
        if (MainActivity.KeyPad.KeyPadData.KeyCount > 0) {
            if (MainActivity.KeyPad.GetEntry().IsZero()) {
                return ErrorNo.ERR_ENTRY_ZERO; // zero entry check number
            }
        }
        // store Check Number in intermediate register
        CheckNoEntry.SetEBCD(new EBCD(MainActivity.KeyPad.GetEntry()));
        // Loads this key's PGM before IsOnlyOldChecks is read.
        ReadPGM(ClickedKey.GetFuncPGM());

        // is Check No is on
        if (IsOnlyOldChecks() && (ClickedKey.GetFunctionCode() == FuncCode.FC_CHECK)) {
            // find check Number in File
            if (!CurrentReg.getInstance().IsCheckIndexExist(CheckNoEntry)) {
                return ErrorNo.ERR_WRONG_CHECKNO; // Check entry has number format
            }
        }
        // Is entered CheckNo the current Index
        if (CheckNoEntry.IsSame(CurrentReg.getInstance().GetCurrentIndex().CheckNo) &&
                (RegMode.GetRegStatus() != RegMode.REGSTART)) {
            return ErrorNo.ERR_WRONG_CHECKNO; // Check entry has number format
        }
        // is Auto Check Number key
        if (GeneralSysPGM.getInstance().UseAutoCheck() && (MainActivity.KeyPad.KeyPadData.KeyCount == 0)) {
            Rsp = GetAutoCheckNo();
            if (Rsp > 0) {
                return Rsp;
            }
        } else { // Check Number key
            // A zero entry outside registration is passed on to the key stored for function 65.
            // Its result is ignored; -9 is always returned.
            if (MainActivity.KeyPad.GetEntry().IsZero() && (RegMode.GetRegStatus() != RegMode.REGBUSY)) {
                // is Check key from Key Board
                FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
                FuncData = new FunctionDB().GetFunctionKey(FuncCode.FC_OPENCHK, "1");
                if (FuncData.DBRecNo == 0) {
                    return ErrorNo.ERR_ENTRY_ZERO; // zero entry Check number
                } else { // execute Check key
                    KeyButton NewClickedKey = new KeyButton(MainActivity.getMainContext());
                    NewClickedKey.SetKeyString(FuncData.ItemText);
                    NewClickedKey.SetFuncPGM(FuncData.ItemPGM);
                    NewClickedKey.SetFuncRecordNo(FuncData.FunctionID.trim());
                    NewClickedKey.SetPGMLinkString(FuncData.PGMLink);
                    Rsp = new OpenCheckKey().ExecuteKey(NewClickedKey);

                    return ErrorNo.ERR_FLOORPLANENTRY; // clear amount area and set mode
                }
            }
        }
        // check availability
        if (!IsOpenCheckAvailable(CheckNoEntry)) {
            return 851; // all check numbers busy.
        }
        // check plausibility of entry
        if (!IsCheckEntryCorrect(CheckNoEntry)) {
            return ErrorNo.ERR_WRONG_CHECKNO; // Check entry has number format
        }
        // Clear TenKey
        MainActivity.KeyPad.ClearTenkeyData(false);
        // check Mode --------------------------------------------------------------------
        if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
            // check if clerk exist
            if (!CheckNoEntry.IsZero() && !ClerkLocation.getInstance().IsCheckInRange(CheckNoEntry)) {
                return ErrorNo.ERR_TABLERANGE; // check number is not allowed
            }
            // can we get this record
            Rsp = CurrentReg.getInstance().CanClerkGetIndex(CheckNoEntry);
            if (Rsp != 0) {
                return Rsp; // Error
            }
            // automatic pick up
            Rsp = new NBKey().ExecuteNBAutoKey();
            if (Rsp > 0) { // check not picked up -> return
                return Rsp;
            }
            // picked up without number
            if (CheckNoEntry.IsZero()) {
                TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_NB);
                return 0;
            }
        }
        // check number --------------------------------------------------------------------
        if (CheckNoEntry.IsZero()) {
            return ErrorNo.ERR_WRONG_CHECKNO; // Check entry has number format
        }
        EIndexReg Index = new EIndexReg();
        SpecialChar CharPGM = new SpecialChar();
        // check availability of number
        if (!ClerkLocation.getInstance().IsCheckInRange(CheckNoEntry)) {
            return ErrorNo.ERR_TABLERANGE; // check number is not allowed
        }
        // pick up existing check number or create a new key
        MyIndex = CurrentReg.getInstance().GetIndex(CheckNoEntry);
        if (ErrorNo.getInstance().GetError() > 0) {
            // if signon clerk indicate network down check signal
            if (MainActivity.IsMobile) {
                new NetworkLib().GetCurrentWLanLevel();
                new NetworkLib().GetScanLevelOfWLan();
            }
            return ErrorNo.getInstance().GetError(); // return access error
        }
        // is check already open
        if (MyIndex.CheckNo.IsZero()) {
            return ErrorNo.ERR_CHECKEMPTY; // check is open. pick up Error.
        }
        // set registration status
        if (!RegMode.SetCheckRegistrationStatus(false)) {
            return ErrorNo.getInstance().GetError();
        }
        // update balance display
        MainActivity.InfoDisp.UpdateBalance(null);
        // create check area
        if (!ClickedKey.GetPGMLinkString().trim().isEmpty()) {
            // set search name
            MyIndex.CheckName = ClickedKey.GetPGMLinkString();

        } else {
            // is a check from an order -> get search string
            if (MyIndex.CheckName.trim().isEmpty()) { // has no name then get name
                MyIndex.CheckName = new FloorPlanDB().GetCheckName(MyIndex.CheckNo);
            }
        }
        // create check header and update status
        if (MyIndex.CheckNo.IsMinus()) { // Clerk Key -> write Clerk name into Head Area
            MainActivity.MainDisp.DisplayHeadArea(new ClerkKey().GetClerkName(MyIndex.CurrentClerkNo).trim());
        } else
        if (!MyIndex.CheckName.trim().isEmpty()) { // has name then get name
            MainActivity.MainDisp.DisplayHeadArea(MyIndex.CheckName.trim());
        } else {
            MainActivity.MainDisp.DisplayHeadArea(CharPGM.GetCheckNoString() + ' ' + MyIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
        }
        // if online get data from Check Header
        if (MyIndex.CheckSTS == 1) {
            CurrentReg.getInstance().WriteDetailToScreen(MyIndex.CheckNo);
            new SubTotalKey().ExecuteAutoKey();
        }
        //is refund Status ?
        if( MyIndex.Status.IsRefundSTS() ){
            //set refund and refund negative mode
            RegMode.SetCurrentMode( 12 );
            MainActivity.InfoDisp.UpdateMode();
            RegStatus.getInstance().SetStatus( 4 );
            RegStatus.getInstance().SetStatus( 8 );
        }

        // set customer display
        if (MyIndex.CheckNo.IsMinus()) {
            // signon with Clerk Key
            new CustDispGuide().SetSignOnGuide(ClerkKey.getClerkPGM().ClerkName);
        } else {
            // check object
            new CustomerDisplay().Write(
                    CharPGM.GetCheckNoString() + ' ' + MyIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
            new PaxInternalDisplay().Write(
                    CharPGM.GetCheckNoString() + ' ' + MyIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen())
                    , CurrentReg.getInstance().GetCurrentIndex());

        }
        // Create Journal Memo Start Line
        JMemo.getInstance().StartJMemo(MyIndex);

        // set Price Level for article
        MainActivity.ItemDisp.PriceLevelItemArea();

        // get price shift for the location
        if( PriceSftKey.getInstance().GetPriceSftLevel() == 0 ){
            int PrcSft = new ClerkLocationDB().GetPriceSftByCheckNo( MyIndex.CheckNo );
            LogCat.LogDebug("CheckPrcSft " + String.valueOf(PrcSft));
            PriceSftKey.getInstance().SetCheckLocationPriceSftLvl( PrcSft );
        }
        // Create Drink Kitchen Check
        DrinkDisp.getInstance().CreateOpenCheck(MyIndex);
        // set calculate clerk file
        CalFileContext.getInstance().GetCurrentContext().CalClerk = true;

        // is a discount setting
        if (MyIndex.Status.IsDiscountSTS()) { //write discount in background thread
            // Runs in the background, so discounts may appear after this method has returned.
            new SetDiscountGroup().execute(MyIndex.CheckID);
        }

        // keep numeric key board open
        if (GeneralSysPGM.getInstance().HoldNumKeyboard()) {
            MainActivity.KeyPad.OpenMobileKeyPad();
        }
        // handle locations
        if (ClerkLocation.getInstance().HasTempLocation(MyIndex.CheckNo)) {
            MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());
            PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
            MainActivity.ItemDisp.PriceLevelItemArea();
        }
        return 0;
    }
    // Execute Scan
    public int ExecuteScanKey( String EANCode ){
        //check key
        FunctionDB.FuncPGMData FuncData = new FunctionDB( MainActivity.getMainContext() ).GetKeyBoardFuncCode( FuncCode.FC_CHECK );
        // Without a keyboard record for function 60 the scan still runs as function 60, but with
        // the PGM of the empty record.
        if( FuncData.DBRecNo == 0 ){
            FuncData.FunctionCode = FuncCode.FC_CHECK;
        }
        // store check number in amount area
        EBCD CheckNo = new EBCD();
        // Takes six characters, indexes 6 to 11, of the scanned code as the check number. A code
        // shorter than 12 characters throws StringIndexOutOfBoundsException.
        CheckNo.fromFormatedString( EANCode.substring( 6,12 ).getBytes() );
        // create key entry record
        KeyButton CheckButton = new KeyButton( MainActivity.getMainContext() );
        MainActivity.KeyPad.SetTenkey( CheckNo, false ); // show amount area
        CheckButton.SetFunctionCode( FuncData.FunctionCode );
        CheckButton.SetFuncPGM( FuncData.ItemPGM );
        CheckButton.setId( ScreenID.GetScreenID( ScreenID.DisplayViewID ));
        // store stored key
        MainActivity.KeyLog.StoreKeyDtl( CheckButton, 10 );
        MainActivity.KeyPad.ClearMobileKeypad(); // remove amount entry area
        // execute check key
        return ExecuteKey( CheckButton );
    }
    // Execute Auto Check
    public int AutoCheckKey( EBCD CheckNo ){
        // create key entry record
        KeyButton CheckButton = new KeyButton( MainActivity.getMainContext() );
        MainActivity.KeyPad.SetTenkey( CheckNo, false ); // show amount area
        // Function code 61 is the code that the no-check-operation setting refuses in ExecuteKey.
        CheckButton.SetFunctionCode( FuncCode.FC_CHECKNO );
        CheckButton.setId( ScreenID.GetScreenID( ScreenID.DisplayViewID ));
        // store stored key
        MainActivity.KeyLog.StoreKeyDtl( CheckButton, 10 );
        MainActivity.KeyPad.ClearMobileKeypad(); // remove amount entry area
        // execute check key
        return ExecuteKey( CheckButton );
    }

    //***********************************************************************************************
    // is Check entry correct
    public boolean IsCheckEntryCorrect(EBCD CheckNo) {
        // 0 = yes
        if (CheckNo.IsZero()) {
            // A zero entry is accepted here because it means auto number or pick up; the callers
            // reject zero later where a real number is needed.
            return true;
        }
        // no integer digits = no
        if (CheckNo.GetIntDigit() == 0) {
            return false;
        }
        // # digit to high = no
        if (CheckNo.GetIntDigit() <= EIndexReg.CheckNoLen() && CheckNo.GetDpCt() <= 2) {
            // # digit to high = no
            if ((CheckNo.GetIntDigit() + CheckNo.GetDpCt()) > EIndexReg.CheckNoLen()) {
                return false;
            }
        } else {
            return false;
        }
        // zero in the decimal part is not allowed
        if (CheckNo.GetDpCt() == 1 && CheckNo.GetDigitData(1, 1) == 0) {
            return false;
        }
        // zero in the decimal part is not allowed
        return CheckNo.GetDpCt() != 2 || CheckNo.GetDigitData(2, 1) != 0;
    }

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        return null;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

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

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal uses the receipt output, so it is null as well.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // A zero amount is returned instead of null, so callers can add it without a null test.
        EBCD Amount = new EBCD();
        // Amount set to 0
        return Amount;
    }

    @Override
    public EBCD CalcDiscount( EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }
    /**
     * Print lines for the PGM Data of the key
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {

        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        // Only function code 60 prints PGM lines. ReadPGM replaces this instance's loaded PGM
        // data.
        if( FuncData.FunctionCode == FuncCode.FC_CHECK ){
            // write PGM Data
            ReadPGM( FuncData.ItemPGM ); // read PGM Data
            if( IsOnlyOldChecks() ){
                FuncPrintData.addAll(
                        PrintLibrary.getInstance().Put2PrintData(PrinterID,
                            PrintFormat.PrintPGMString( SysMsg.GetPGMText( SysMsg.PGM_ONLY_OLD_CHECKS ),true ),
                            true, MyIndex.IsTrainingClerk )
                );
            }
        }
        return FuncPrintData;
    }
    //***********************************************************************************************
    // Check number helper

    // reset a Number from the SysPGM file
    public int ResetAutoCheckNo( EBCD CheckNo ){
        ResponceContainer Rsp = CurrentReg.getInstance().ResetAutoCheckNo( CheckNo );
        if( Rsp.ErrNo == 0 ){
            CheckNoEntry.SetEBCD( Rsp.CheckNo );
        }
        return Rsp.ErrNo;
    }

    // get Next AutoCheckNumber
    public int GetAutoCheckNo() {
        if( MainActivity.IsKlaRCashLiteApp ){
            // The lite app has no auto numbering; 851 is the same code as all check numbers busy.
            return 851; // all busy
        }
        if( RefoundKey.DontUseAutoCheck ){
            // This fixed number is used without consulting the index or SysPGM.
            CheckNoEntry.SetInt( 199991 );
            return 0;
        }
        ResponceContainer Rsp = CurrentReg.getInstance().GetNextAutoCheckNo();
        if( Rsp.ErrNo == 0 ){
            CheckNoEntry.SetEBCD( Rsp.CheckNo );
        }
        return Rsp.ErrNo;
    }

    // store this Check Number as current auto check number
    public ResponceContainer ResetThisAutoCheckNo( EBCD CheckNo ){
        // Always reports success; only SysPGM is updated.
        ResponceContainer Rsp = new ResponceContainer();

        SysPGM CheckPGM = new SysPGM();
        CheckPGM.SetCheckNo( CheckNo );
        Rsp.ErrNo = 0;
        return Rsp;
    }

    // get Next AutoCheckNumber
    public ResponceContainer GetNextAutoCheckNo() {

        // Finds the next free auto check number and stores it in SysPGM. The search runs from the
        // last stored number up to the end of the range, then wraps to the start number and
        // searches back up to that last number. ErrNo 0 means Rsp.CheckNo holds the number; 82
        // means it is outside the allowed range, 170 means no number is free.
        ResponceContainer Rsp = new ResponceContainer();
        EBCD MyCheckNoEntry = new EBCD();
        int EndCheckNo;
        int Start;
        int LastCheckNo;
        boolean CheckFound = false;
        SysPGM CheckPGM = new SysPGM();

        // get current Auto Check Number from SystemPGM and get next of it
        MyCheckNoEntry.SetEBCD( CheckPGM.GetCheckNo() );
        // A zero stored number means no auto number was given yet. A zero start number is raised
        // to 1, so numbering never begins at 0.
        if( MyCheckNoEntry.IsZero() ){
            //first call, set to Start Check Number from General Sys Pgm
            MyCheckNoEntry.SetEBCD( GeneralSysPGM.getInstance().GetStartAutoCheckNo() );
            if( MyCheckNoEntry.IsZero() ){
                MyCheckNoEntry.Inc();
            }
            CheckPGM.SetCheckNo( MyCheckNoEntry );
        }
        // check range
        LastCheckNo = MyCheckNoEntry.GetInt();
        EndCheckNo = GeneralSysPGM.getInstance().GetEndAutoCheckNo().GetInt();
        // An end number of 0 means no upper limit; the six digit maximum is used instead.
        if( EndCheckNo == 0 ){
            EndCheckNo = 999999;
        }
        // Is last check autocheck number greater or equal end auto check number
        if( MyCheckNoEntry.GetCompareResult( EndCheckNo ) >= 1 ){
            MyCheckNoEntry.SetEBCD( GeneralSysPGM.getInstance().GetStartAutoCheckNo() );
            if( MyCheckNoEntry.IsZero() ){
                MyCheckNoEntry.Inc();
            }
            CheckPGM.SetCheckNo( MyCheckNoEntry );
        }
        // check location iff clerk has location
        if( ClerkLocation.getInstance().ClerkHasLocation() ){
            // A clerk with a location is bound to that location's range. The start number is tried
            // first, then the location's first number. The general range check below must still
            // pass, or the result is 82.
            if( !ClerkLocation.getInstance().IsCheckInRange( MyCheckNoEntry ) ){
                MyCheckNoEntry.SetEBCD( GeneralSysPGM.getInstance().GetStartAutoCheckNo() );
                if( MyCheckNoEntry.IsZero() ){
                    MyCheckNoEntry.Inc();
                }
                CheckPGM.SetCheckNo( MyCheckNoEntry );

                if( !ClerkLocation.getInstance().IsCheckInRange( MyCheckNoEntry ) ){
                    MyCheckNoEntry.SetEBCD( ClerkLocation.getInstance().GetFirstCheckNo() );
                }
                if( !IsCheckInRange( MyCheckNoEntry ) ){
                    Rsp.ErrNo = ErrorNo.ERR_TABLERANGE;
                    return Rsp; // check number is not allowed
                }
            }
            // set new range
            LastCheckNo = MyCheckNoEntry.GetInt();
            EndCheckNo = ClerkLocation.getInstance().GetLastCheckNo().GetInt();
        }
        // Get next free check number
        // from current to high (to last)
        for( Start = LastCheckNo; Start <= EndCheckNo;Start++ ){
            if( !CurrentReg.getInstance().IsCheckIndexExist( MyCheckNoEntry ) ){
                CheckFound = true;
                CheckPGM.SetCheckNo( MyCheckNoEntry );
                break; // entry in range and not in index
            } else {
                MyCheckNoEntry.Inc();
            }
        }
        // did not find a new check -> start from low to high
        if( !CheckFound ){
            // The second pass uses IsCheckBusy, not IsCheckIndexExist. A number whose index exists
            // but is not busy can therefore be reused on wrap.
            MyCheckNoEntry.SetEBCD( GeneralSysPGM.getInstance().GetStartAutoCheckNo() );
            if( MyCheckNoEntry.IsZero() ){
                MyCheckNoEntry.Inc();
            }
            // from low to last
            for( Start = GeneralSysPGM.getInstance().GetStartAutoCheckNo().GetInt(); Start <= LastCheckNo;Start++ ){
                // When the start number is 0, the candidate was already raised to 1. Skipping the
                // Start == 0 step keeps the counter and the candidate in step.
                if( Start != 0 ){
                    // is there a empty index for the number
                    if( !CurrentReg.getInstance().IsCheckBusy( MyCheckNoEntry ) ){
                        // check range
                        if( MyCheckNoEntry.GetCompareResult( EndCheckNo ) > 1 ){
                            break; // end range was limiting
                        }
                        // check if current check with number is in the same check number
                        // case when entry was 1st check and current is 2nd the 2nd will be number 1
                        if( MyCheckNoEntry.GetCompareResult( CurrentReg.getInstance().GetCurrentIndex().CheckNo ) == 0 &&
                                CurrentReg.getInstance().GetCurrentIndex().CheckSTS != 2 ){
                            Rsp.ErrNo = ErrorNo.ERR_AUTO_CHECK_BUSY;
                            return Rsp;
                        }
                        CheckFound = true;
                        CheckPGM.SetCheckNo( MyCheckNoEntry );
                        break; // entry in range and not in index
                    } else {
                        MyCheckNoEntry.Inc();
                    }
                }
            }
        }
        // did not find one
        if( MyCheckNoEntry.GetCompareResult( EndCheckNo ) > 0 ){
            // max check count reached
            Rsp.ErrNo = ErrorNo.ERR_AUTO_CHECK_BUSY;
            return Rsp;
        }
        // did not find one
        if( !CheckFound ){
            Rsp.ErrNo = ErrorNo.ERR_AUTO_CHECK_BUSY;
            return Rsp;
        }
        // is in range of clerk location
        if( !ClerkLocation.getInstance().IsCheckInRange( MyCheckNoEntry ) ){
            Rsp.ErrNo = ErrorNo.ERR_TABLERANGE;
            return Rsp; // check number is not allowed
        }

        // The returned number stays in Rsp.CheckNo; SysPGM is advanced past it for the next call.
        CheckPGM.IncCheckNo(); //inc for next Auto Check number
        Rsp.ErrNo = 0;
        Rsp.CheckNo.SetEBCD( MyCheckNoEntry );

        return Rsp; // new Check Number
    }
    //**********************************************************************************************
    //
    // is Entry number in allowed range
    public boolean IsCheckInRange( EBCD CheckNo ){
        // remove memo part of number
        EBCD CurCheckNo = new EBCD( CheckNo );
        // Drops the decimal (memo) digits, so an entry of 125.3 is compared as 125.
        CurCheckNo.ShiftRigth( CheckNo.GetDpCt() );
        // Start area
        if( CurCheckNo.GetCompareResult( GeneralSysPGM.getInstance().GetStartAutoCheckNo() ) < 0 ){
            return false; // check not allowd, it is to low
        }
        // has end area
        return GeneralSysPGM.getInstance().GetEndAutoCheckNo().IsZero() ||
                CurCheckNo.GetCompareResult(GeneralSysPGM.getInstance().GetEndAutoCheckNo()) <= 0;
    }

    // is open Check available
    public static boolean IsOpenCheckAvailable( EBCD CheckNo ){
        // Only the lite app limits open checks; every other build always reports a free check.
        if( !MainActivity.IsKlaRCashLiteApp ){
            // Check only for Klarcash_lite
            return true;
        }
        //check order if check is open than limit is and it is open
        List<EIndexReg> OpenChkData = new NetCheckTrack().GetOpenChecks();
        int count = OpenChkData.size();

        // max open check = 5 for klarcash lite, 10 with plus licence
        int MaxOpen = 5;
        if( MainActivity.HasPlusAppLicence ){
            MaxOpen = 10;
        }
        // loop is the 1-based position in the open check list. An existing check is accepted only
        // if it is among the first MaxOpen entries. With MaxOpen 5 and seven open checks, the
        // check at position 6 is refused.
        int loop = 1;

        // init as if 0 is entered and is Auto Check
        int CurChk = CheckNo.GetTrueInt();

        for (EIndexReg index : OpenChkData) {
            if( CurChk == index.CheckNo.GetTrueInt() ){
                return (loop <= MaxOpen);
            }
            // is entry 0 = auto and current index is open
            if( ( CurChk == 0 ) && ( index.CheckNo.GetTrueInt() == CurrentReg.getInstance().GetCurrentIndex().CheckNo.GetTrueInt() ) ){
                return true;
            }
            loop++;
        }
        // current Check does not exist yet, than limit and amount of open checks
        return !(count >= MaxOpen);
    }

}
