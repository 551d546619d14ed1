/*
 * Handles the separate-check function key, which splits items of one guest check off into another
 * check. ExecuteKey chooses one of two paths from the register table state. SepCheckRegBusy works
 * while a check is open: it treats the keypad entry as the destination check, or if there is no
 * entry, picks the target from the current check. SepCheckRegStart works when nothing is open: the
 * entry names the source check. After their checks pass, both paths either launch SepChkActivity
 * with intent extras or call SepCheckMain directly, then record the key via CalFreeAmount.
 */
package de.gartemex.android.cashreg.main.key;

import android.content.Intent;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.SepCheckKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.sepcheck.SepCheckMain;
import de.gartemex.android.cashreg.sepcheck.SepChkActivity;

import java.util.ArrayList;
import java.util.List;

public class SepChkKey extends SepCheckKeyPGM implements FuncKey {

    @Override
    public void SetFuncCode(int FuncCode){}

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // The lite app refuses the key with a fixed return code before any register state is read.
        if (MainActivity.IsKlaRCashLiteApp)
            return (851);

        RegStatus MyStatus = RegStatus.getInstance();

        // If this status bit is set, the key is rejected as a wrong key and nothing else is
        // checked.
        if (MyStatus.IsStatus(1073741824)) {
            return (ErrorNo.ERR_WRONGKEY);
        }

        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY) {        // register is running
            return (SepCheckRegBusy(ClickedKey));
        } else {
            return(SepCheckRegStart(ClickedKey));
        }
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

        OutString WriteString = new OutString();

        PrintFMT WriteFMT = new PrintFMT(PrinterType);

        // Builds one receipt line: the programmed "from check no" text, the check-number label,
        // then the detail's entry padded to the configured check-number length.
        WriteString.SetOutStringBuffer(WriteFMT.Char(SysMsg.GetPGMText(SysMsg.PGM_FROM_CHECKNO) + " " + (new SpecialChar()).GetCheckNoString()+" " + DtlData.Entry.toFormatedString(EIndexReg.CheckNoLen()),true,false,0,true));

        return WriteString;

    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType){
        // The journal gets exactly the receipt text.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    /**
     * Returns 0 or an ErrorNo code, and every error return happens before any separation starts. A
     * non-zero keypad entry is the destination check. A zero entry lets the current check or the
     * clerk-interrupt setting decide the target.
     */
    public int SepCheckRegBusy(KeyButton ClickedKey)
    {
        EBCD        SepCheckNo = new EBCD();
        EDetailReg  SepCheck = new EDetailReg();

        // MoveEntry takes the typed number off the keypad, so the number is read once here and
        // later cleared by ClearTenkeyData.
        SepCheckNo.SetEBCD(MainActivity.KeyPad.MoveEntry());        /* put checkno to new checkno */

        // Numbers are compared as strings, so entering the number of the open check fails at once.
        if (CurrentReg.getInstance().GetCurrentIndex().CheckNo.toString().equals(SepCheckNo.toString()))
            return (ErrorNo.ERR_SEP_SAME_CHECKNO);         /* check no to add is similar to current check no */

        SepCheck.FunctionCode = ClickedKey.GetFunctionCode();
        SepCheck.RndCode = ClickedKey.GetFuncRecordNo();
        SepCheck.DtlType = DTLTYPE.SEPCHECK_TYPE;
        SepCheck.ItemName = ClickedKey.GetKeyString();

        // Checks run in this order for an entered destination: clerk range, number format, then
        // access rights (only if the check already exists), then a free sub-number, then a
        // subtotal discount on that check.
        if (!SepCheckNo.IsZero())               /* check entered, so this one is the destination check */
        {
            if (!ClerkLocation.getInstance().IsCheckInRange(SepCheckNo))
                return (ErrorNo.ERR_TABLERANGE);  /* check not in the clerk's range */

            if (!(new CheckKey()).IsCheckEntryCorrect(SepCheckNo))
                return (ErrorNo.ERR_WRONG_CHECKNO);
            else
            {
                if (CurrentReg.getInstance().IsCheckIndexExist(SepCheckNo)) /* check already exists */  {
                    // Clerk type 1 is checked against the manager setting and any other type
                    // against the clerk setting. In both cases the clerk's own flag must also
                    // allow separate checks.
                    if (CurrentClerk.getInstance().GetClerkType() == 1) {      // manager
                        if (!GeneralSysPGM.getInstance().IsManagerSepCheck())
                            return (ErrorNo.ERR_NO_ACCESS_RIGHTS);
                    } else {
                        if (!GeneralSysPGM.getInstance().IsClerkSepCheck())
                            return (ErrorNo.ERR_NO_ACCESS_RIGHTS);
                    }

                    if (!CurrentClerk.getInstance().IsClerkSepCheck())
                        return (ErrorNo.ERR_NO_ACCESS_RIGHTS);
                }
            }

            if (IsNoSepCheckEmpty(SepCheckNo))
            {
                return (ErrorNo.ERR_NOFREESEPCHECK);
            }
            if (new DiscountKey().DtlHasSTDiscount(SepCheckNo))
                return (ErrorNo.ERR_SEPCHECK_DISCOUNT);
        }
        else
        {
            // When there is no clerk interrupt, SepCheckNo stays zero, so the separation gets no
            // destination and the current check is the source.
            if (!CurrentReg.getInstance().GetCurrentIndex().IsClerkInterrupt())   /* take current check as source */
            {
                if (IsNoSepCheckEmpty(CurrentReg.getInstance().GetCurrentIndex().CheckNo))
                {
                    return (ErrorNo.ERR_NOFREESEPCHECK);
                }
            }
            else
                /* means depend on Clerk interrupt */
            {
                /* check for clerk interrupt      */
                SepCheckNo.SetEBCD(GeneralSysPGM.getInstance().GetClerkInterruptSepCheck());

                if (SepCheckNo.IsZero())  /* no sep check programmed for clerk interrupt */
                {
                    // If no separate check is programmed for clerk interrupt and automatic check
                    // numbering returns 0, the check number held by CheckKey is used as the
                    // destination instead.
                    if (new CheckKey().GetAutoCheckNo() == 0)
                        SepCheckNo.SetEBCD(CheckKey.CheckNoEntry);
                }
            }
        }

        // This runs for both branches above and tests the check that is currently open, not the
        // destination.
        if (new DiscountKey().DtlHasSTDiscount())   /* current check has discount    return error */
        {
            return (ErrorNo.ERR_SEPCHECK_DISCOUNT);
        }

        // The busy test is skipped for a zero number, because zero means no destination was given.
        if (CurrentReg.getInstance().IsCheckBusy(SepCheckNo) && (!SepCheckNo.IsZero()))
            return (ErrorNo.ERR_CHECKSINGLEBUSY);

        /**************** all checks done to check !      now do separation of check ****************************/

        boolean ManagerSTS = RegStatus.getInstance().IsStatus(1048576);

        // The separation starts only when the NB auto step returns 0. If the manager status bit
        // was set before that step, it is set again afterwards.
        if (new NBKey().ExecuteNBAutoKey()==0) {
            if (ManagerSTS)
                RegStatus.getInstance().SetStatus(1048576);    // restore manager sep check status

            // ReadPGM is called before DoRctPrinting and DoAddOnRct, so both flags are read after
            // this key's program has been loaded.
            ReadPGM(ClickedKey.GetFuncPGM());

            // On mobile devices without direct hardware support, the split runs in SepChkActivity,
            // which gets the source and destination numbers as strings plus the two print flags.
            // Otherwise SepCheckMain runs it in place.
            if (MainActivity.IsMobile && !(ModelSupport.getInstance().IsSepCheckDirectHardware()))
            {
                Intent iFile = new Intent(MainActivity.getMainContext(), SepChkActivity.class);
                iFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iFile.putExtra("SepChkNo", CurrentReg.getInstance().GetCurrentIndex().CheckNo.toString());
                iFile.putExtra("DstChkNo", SepCheckNo.toString());
                iFile.putExtra("DoGRCT", DoRctPrinting());
                iFile.putExtra("AddOnMsg", DoAddOnRct());
                MainActivity.IsFromExternal = true;
                MainActivity.getMainContext().startActivity(iFile);
            } else {
                SepCheckMain.IsSepCheckDisplayed = true;
                boolean AddOnPrint = DoAddOnRct();
                boolean DoGrctPrint = DoRctPrinting();
                SepCheckMain.getInstance().StartSepCheckOperation(CurrentReg.getInstance().GetCurrentIndex().CheckNo, SepCheckNo, DoGrctPrint, AddOnPrint);
            }
        }

        // The detail is recorded, and the keypad cleared, whatever the NB step returned.
        CalFileData.getInstance().CalFreeAmount(SepCheck, CalFileContext.getInstance().GetCurrentContext());

        MainActivity.KeyPad.ClearTenkeyData(true);

        return 0;
    }

        /**
         * Handles the key when no check is open: the keypad entry must name an existing check that
         * belongs to this clerk and that has details. The keypad is cleared at once, so every
         * error return leaves it empty.
         */
        public int SepCheckRegStart(KeyButton ClickedKey)
        {
            EBCD        SourceCheckNo = new EBCD();
            EDetailReg  SepCheck = new EDetailReg();

            SourceCheckNo.SetEBCD(MainActivity.KeyPad.MoveEntry());

            MainActivity.KeyPad.ClearTenkeyData(true);

            // If status bit 8 is set, the key returns ERR_RF_OPERATION before the entry is
            // checked.
            if (RegStatus.getInstance().IsStatus(8))
                return (ErrorNo.ERR_RF_OPERATION);

           if (SourceCheckNo.IsZero())
                return (ErrorNo.ERR_ENTRY_ZERO);
            else
            {
                // If the entered check is not owned by this clerk's secret number, the error
                // depends on the current index's CheckSTS: a value of 1 gives ERR_WRONGCLERK, any
                // other value gives ERR_CHECKEMPTY.
                if (!CurrentReg.getInstance().IsClerkOwner(ClerkKey.getClerkPGM().SecretNo, SourceCheckNo))
                {
                    if (CurrentReg.getInstance().GetCurrentIndex().CheckSTS == 1)
                        return (ErrorNo.ERR_WRONGCLERK);
                    else
                        return (ErrorNo.ERR_CHECKEMPTY);   /* different clerk entry for sep CHeck */
                }

                if (!CurrentReg.getInstance().IsCheckIndexExist(SourceCheckNo))
                    return (ErrorNo.ERR_SEPCHECKCLOSED);       /* check doesn't exist, of course you cant separate*/
            }

            if (!CurrentReg.getInstance().IsCheckIndexExist(SourceCheckNo))   /* no check yet, so return error */
            {
                // A negative entry gets the clerk-busy code and a positive one the check-busy
                // code.
                if (SourceCheckNo.IsMinus())
                    return (ErrorNo.ERR_CLERKSINGLEBUSY);   /* wrong number entered , its minus */
                else
                    return (ErrorNo.ERR_CHECKSINGLEBUSY);
            }

            if (!CurrentReg.getInstance().CheckHasDetail(SourceCheckNo))
            {
                return (ErrorNo.ERR_SPLITTDETAILS);
            }

            if (IsNoSepCheckEmpty(SourceCheckNo))
                return (ErrorNo.ERR_NOFREESEPCHECK);

            if (new DiscountKey().DtlHasSTDiscount(SourceCheckNo))
                return (ErrorNo.ERR_SEPCHECK_DISCOUNT);

        /**************** all checks done to check !      now do separation of check ****************************/

            SepCheck.FunctionCode = ClickedKey.GetFunctionCode();
            SepCheck.RndCode = ClickedKey.GetFuncRecordNo();
            SepCheck.DtlType = DTLTYPE.SEPCHECK_TYPE;
            SepCheck.ItemName = ClickedKey.GetKeyString();

            // Unlike the busy path, the detail is recorded before the split is launched.
            CalFileData.getInstance().CalFreeAmount(SepCheck, CalFileContext.getInstance().GetCurrentContext());

            ReadPGM(ClickedKey.GetFuncPGM());

            if (MainActivity.IsMobile && !(ModelSupport.getInstance().IsSepCheckDirectHardware())) {
                Intent iFile = new Intent(MainActivity.getMainContext(), SepChkActivity.class);
                iFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iFile.putExtra("SepChkNo", SourceCheckNo.toString());
                // The destination is passed as "0" to the activity, and as an empty EBCD in the
                // direct call, so the split has no fixed target.
                iFile.putExtra("DstChkNo", "0");
                iFile.putExtra("DoGRCT", DoRctPrinting());
                iFile.putExtra("AddOnMsg", DoAddOnRct());
                MainActivity.IsFromExternal = true;
                // The running flag is set only on this path, before the activity starts.
                SepChkActivity.IsSepCheckRunning = true;
                MainActivity.getMainContext().startActivity(iFile);
            } else {
                boolean AddOnPrint = DoAddOnRct();
                boolean DoGrctPrint = DoRctPrinting();
                EBCD DstCheckNo = new EBCD();
                SepCheckMain.IsSepCheckDisplayed = true;
                SepCheckMain.getInstance().StartSepCheckOperation(SourceCheckNo, DstCheckNo, DoGrctPrint, AddOnPrint);
            }

            return 0;
        }


    /**
     * Returns true when no unused sub-check number is left after SourceCheck. A whole number first
     * gets one decimal place, so sub-checks are numbered in that place.
     */
    private boolean IsNoSepCheckEmpty(EBCD SourceCheck)
    {
        EBCD    TempCheckNo = new EBCD(SourceCheck);

        if (TempCheckNo.GetDpCt()==0)
        {
            TempCheckNo.ShiftLeft(1);   // move 1 digit and keep decimal point
            TempCheckNo.SetDpCt(1);
        }

        // The upper bound is a copy of the shifted number with one digit reset by SetDigitData and
        // 10 added. The search below stops at the first number with no existing check.
        EBCD    MaxCheckNo = new EBCD(TempCheckNo);
        MaxCheckNo.SetDigitData(1,1,0);
        MaxCheckNo.Add(10);

        TempCheckNo.Inc();                  /* skip source check */
        while (CurrentReg.getInstance().IsCheckIndexExist(TempCheckNo))
            TempCheckNo.Inc();

        // For example, if the bound is 13.0 and checks 12.1 through 12.9 all exist, the search
        // ends at 13.0. The compare then gives zero, so the method returns true and callers report
        // ERR_NOFREESEPCHECK.
        return (MaxCheckNo.GetCompareResult(TempCheckNo)<=0);   /* no free sub check number left */
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {

        OutString WriteString = new OutString();

        // Shows the same text as the receipt line, but formatted by MakeFMT for the screen instead
        // of by a printer-specific PrintFMT.
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_FROM_CHECKNO) + " " + (new SpecialChar()).GetCheckNoString()+" " + DtlData.Entry.toFormatedString(EIndexReg.CheckNoLen()),true,false,0,true));

        return WriteString;

    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // The key carries no amount, so a new EBCD is returned rather than null.
        EBCD Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail){
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail){
        return null;
    }

    /**
     * Report implementation for SEPCHECK function.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex){

        List <PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();

        // The function's stored program is loaded first, so the two flags below describe this
        // record and not the last key pressed.
        ReadPGM(FuncData.ItemPGM);

        // Adds one report line for each enabled option, guest receipt and then add-on receipt. The
        // index's training-clerk flag is passed to each line.
        if (DoRctPrinting())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINGUESTRCT),true),true,MyIndex.IsTrainingClerk));
        if (DoAddOnRct())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
                    PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT),true),true,MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }

}
