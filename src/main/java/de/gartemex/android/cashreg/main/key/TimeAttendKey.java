/*
 * Runs the cash register's time-attendance key, which signs clerks on and off and prints the
 * attendance receipts and monthly reports. ExecuteKey (a personal number typed on the keypad) and
 * SignWithDallas (an ID string) read the clerk's last attendance record and choose sign-on or
 * sign-off. If sign reasons are configured, they show a reason list and park the record in static
 * fields. A second press with the FC_SEL_ATTEND code then finishes the action through DoSignOn or
 * DoSignOff. Those write the record, print a receipt and journal memo through PrintSignOnOff, and
 * clear the keypad.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.main.gui.TimeAttendanceDisplay;
import de.gartemex.android.cashreg.main.key.pgm.TimeAttendKeyPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimeAttendKey extends TimeAttendKeyPGM implements FuncKey {

    /**
     * Record awaiting completion between the press that opens the reason list and the
     * FC_SEL_ATTEND press that picks a reason; static so it survives across the separate key
     * objects.
     */
    private static TimeAttendanceDB.TimeAttendData ClerkTimeData = new TimeAttendanceDB.TimeAttendData();
    /**
     * Which action the pending reason choice completes: 0 none, OnReason or OffReason; reset to 0
     * after every reason selection.
     */
    private static int IsSignOn = 0;
    /**
     * Set only for an unknown ID in SignWithDallas, so that DoSignOn keeps the ID string as the
     * name. It stays set through the reason list because the FC_SEL_ATTEND branch returns before
     * ExecuteKey clears it; DoSignOn and DoSignOff reset it.
     */
    private static boolean IsFromDallas = false;
    /**
     * Inverse of IsPrintRct() from the key's program, written only in ExecuteKey. SignWithDallas
     * inherits whatever the last key press left here, which is true before any press.
     */
    private static boolean DoPrintRct = true;
    //...1 = Sign_On
    //...2 = Sign_Off
    private final int OnReason = 1;
    /**
     * Passed to GetSignReasons to fetch the sign-off reasons and used as the IsSignOn marker for a
     * pending sign-off.
     */
    private final int OffReason = 2;

    public TimeAttendKey() {

    }

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    /**
     * Returns 0 when the action completed or a reason list is shown, -1 when a function area was
     * shown instead, and otherwise an ErrorNo code.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // In the lite app, returns 851 without touching any attendance state.
        if (MainActivity.IsKlaRCashLiteApp)
            return 851;

        // Second stage: a reason key was chosen from the list built at the end of this method or
        // of SignWithDallas.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_SEL_ATTEND) {

            if (IsSignOn == OnReason) {
                // The key status goes into PGM digits 1-2, the same digits PrintSignOnOff reads
                // back as the sign-on reason record number; the key's program digits go into 5-7.
                ClerkTimeData.PGM.SetDigitData(1, 2, ClickedKey.GetStatus());
                ClerkTimeData.PGM.SetDigitData(5, 3, ClickedKey.GetFuncPGM().GetDigitData(2, 3));
                this.DoSignOn(ClerkTimeData);
            } else if (IsSignOn == OffReason) {
                // Sign-off uses digits 3-4 for the reason record number and 8-10 for the key's
                // program digits, so a record that passed through both stages holds both reasons.
                ClerkTimeData.PGM.SetDigitData(3, 2, ClickedKey.GetStatus());
                ClerkTimeData.PGM.SetDigitData(8, 3, ClickedKey.GetFuncPGM().GetDigitData(2, 3));
                this.DoSignOff(ClerkTimeData);
            }

            // Clears the pending state even when IsSignOn was 0, so a stray reason key only resets
            // the shared record.
            IsSignOn = 0;
            ClerkTimeData.Init();
            return 0;
        }

        // A fresh press is typed, not from an ID, so any flag left from an abandoned Dallas flow
        // is dropped here.
        IsFromDallas = false;

        // With an empty entry and a linked function string, the function area is displayed instead
        // and the press ends.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
            return -1;

        this.ReadPGM(ClickedKey.GetFuncPGM());

        DoPrintRct = !this.IsPrintRct();

        // No number typed: switches the keypad to secret mode so the personal number is entered
        // hidden, then asks for it.
        if (MainActivity.KeyPad.GetEntry().IsZero()) {
            KeyPad.IsSecretMode = true;
            MainActivity.KeyPad.DisplayEntryArea();
            return ErrorNo.ERR_NOCLRENTRY;
        }
        KeyPad.IsSecretMode = false;

        EBCD PersNo = new EBCD();

        // A personal number with a decimal point is rejected before the entry is moved out of the
        // keypad.
        if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0) {
            return ErrorNo.ERR_WRONG_DOT_PLU;
        }

       PersNo.SetEBCD(MainActivity.KeyPad.MoveEntry());

        if (PersNo.IsZero()) {
            return ErrorNo.ERR_WRONG_PROODIGIT;
        }

        // The number must carry a valid proof digit. The shift below moves it one digit right
        // before the clerk lookup, so the looked-up number no longer has that digit in its last
        // place.
        if (!new ScanCodeLib().CheckProofDigit(PersNo))
            return ErrorNo.ERR_WRONG_PROODIGIT;

        PersNo.ShiftRigth(1);

        ClerkDB.ClerkPGMData PGMData = new ClerkDB.ClerkPGMData();
        PGMData = new ClerkDB().GetClerkByPersonalNo(PersNo, PGMData);
        if (PGMData.DBRecNo == 0)
            return ErrorNo.ERR_UNKNOWNCLERK;

        // Decision tree repeated in SignWithDallas: no record or no start time means sign on; a
        // closed record means a new sign-on; an open record means sign-off, unless its latest
        // allowed sign-off time has passed.
        ClerkTimeData = new TimeAttendanceDB().GetLastEntry(PersNo);

        List<TimeAttendReasonDB.TimeReasonData> Reasons = new ArrayList<>();
        // The returned record is reused here without Init, so only PersNo is filled in before the
        // sign-on.
        if ((ClerkTimeData.DBRecNo == 0) || (ClerkTimeData.Time_In == 0)) {
            Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OnReason));
            ClerkTimeData.PersNo.SetEBCD(PersNo);
            // With no sign-on reasons configured, the clerk is signed on immediately and no list
            // appears.
            if (Reasons.size() == 0) {
                DoSignOn(ClerkTimeData);
                return 0;
            }
            IsSignOn = OnReason;
        } else {
            if (ClerkTimeData.Time_Out != 0) {
                // The last shift is closed, so the record is cleared to start a new entry for the
                // same personal number.
                ClerkTimeData.Init();
                ClerkTimeData.PersNo.SetEBCD(PersNo);
                Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OnReason));
                if (Reasons.size() == 0) {
                    DoSignOn(ClerkTimeData);
                    return 0;
                }
                IsSignOn = OnReason;
            } else {
                // Seconds left until the latest sign-off allowed for this start time; for example,
                // a deadline 3600 s ago gives -3600. The long difference is cast to int.
                int MaxSignOffTime = (int) (new ClockLib().GetLatestSignOffTime(ClerkTimeData.Time_In) - new ClockLib().GetCurrentAttendTime());
                LogCat.LogDebug("LastSignDate " + new ClockLib().GetAttendanceTime(new ClockLib().GetCurrentAttendTime()) + " " + new ClockLib().GetAttendanceTime(new ClockLib().GetLatestSignOffTime(ClerkTimeData.Time_In)) + " " + MaxSignOffTime);
                // An auto sign-off time of 0 forces a positive value, so an open record is never
                // treated as expired and always leads to sign-off.
                if (GeneralSysPGM.getInstance().GetAutoSignOffTime() == 0)
                    MaxSignOffTime = 1;
                // The deadline passed: the open record is abandoned and a new sign-on is started
                // instead of closing it.
                if (MaxSignOffTime < 0) {
                    ClerkTimeData.Init();
                    ClerkTimeData.PersNo.SetEBCD(PersNo);
                    Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OnReason));
                    if (Reasons.size() == 0) {
                        DoSignOn(ClerkTimeData);
                        return 0;
                    }
                    IsSignOn = OnReason;
                } else {
                    Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OffReason));
                    if (Reasons.size() == 0) {
                        DoSignOff(ClerkTimeData);
                        return 0;
                    }
                    IsSignOn = OffReason;
                }
            }
        }

        // Shows the reasons for the pending action; the chosen key comes back into ExecuteKey as
        // FC_SEL_ATTEND.
        new FileListDisplay().CreateTimeAttendListDisp(637, Reasons);
        return 0;
    }

    /**
     * Same sign-on/sign-off choice as ExecuteKey, keyed by an ID string instead of a typed number.
     * There is no proof-digit check, and an unknown ID is still accepted.
     */
    public int SignWithDallas(String DallasID) {

        ClerkDB.ClerkPGMData PGMData = new ClerkDB.ClerkPGMData();
        PGMData = new ClerkDB().GetClerkByDallasID(DallasID, PGMData);

        //...create clerk data when the DallasID is unknown...
        int DallasHashCode = DallasID.hashCode();
        // Flips a negative hash code to positive so it can be stored as a personal number.
        if (DallasHashCode < 0)
            DallasHashCode *= -1;
        // Unknown ID: builds a personal number from the hash with digits 9-14 zeroed, and flags
        // the record so DoSignOn keeps the ID as the name.
        if (PGMData.DBRecNo == 0) {
            PGMData.PersonalNo.SetInt(DallasHashCode);
            PGMData.PersonalNo.SetDigitData(9, 6, 0);

            IsFromDallas = true;
        } else {
            // A known clerk without a personal number gets the hash-based one, so attendance
            // records can still be matched to the same ID.
            if (PGMData.PersonalNo.IsZero())
                PGMData.PersonalNo.SetInt(DallasHashCode);
        }

        ClerkTimeData = new TimeAttendanceDB().GetLastEntry(PGMData.PersonalNo);

        List<TimeAttendReasonDB.TimeReasonData> Reasons = new ArrayList<>();
        if ((ClerkTimeData.DBRecNo == 0) || (ClerkTimeData.Time_In == 0)) {

            Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OnReason));
            ClerkTimeData.PersNo.SetEBCD(PGMData.PersonalNo);
            // The name comes from the clerk's record when one exists and from the raw ID
            // otherwise. DoSignOn rereads it by personal number.
            if (PGMData.DBRecNo == 0)
                ClerkTimeData.Name = DallasID;
            else
                ClerkTimeData.Name = PGMData.ClerkName;

            if (Reasons.size() == 0) {
                DoSignOn(ClerkTimeData);
                return 0;
            }
            IsSignOn = OnReason;
        } else {
            if (ClerkTimeData.Time_Out != 0) {
                ClerkTimeData.Init();
                ClerkTimeData.PersNo.SetEBCD(PGMData.PersonalNo);

                if (PGMData.DBRecNo == 0)
                    ClerkTimeData.Name = DallasID;
                else
                    ClerkTimeData.Name = PGMData.ClerkName;

                Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OnReason));
                if (Reasons.size() == 0) {
                    DoSignOn(ClerkTimeData);
                    return 0;
                }
                IsSignOn = OnReason;
            } else {
                // Same deadline rule as in ExecuteKey, including the override when the auto
                // sign-off time is 0.
                int MaxSignOffTime = (int) (new ClockLib().GetLatestSignOffTime(ClerkTimeData.Time_In) - new ClockLib().GetCurrentAttendTime());
                LogCat.LogDebug("LastSignDate " + new ClockLib().GetAttendanceTime(new ClockLib().GetCurrentAttendTime()) + " " + new ClockLib().GetAttendanceTime(new ClockLib().GetLatestSignOffTime(ClerkTimeData.Time_In)) + " " + MaxSignOffTime);
                if (GeneralSysPGM.getInstance().GetAutoSignOffTime() == 0)
                    MaxSignOffTime = 1;
                if (MaxSignOffTime < 0) {
                    ClerkTimeData.Init();
                    ClerkTimeData.PersNo.SetEBCD(PGMData.PersonalNo);

                    if (PGMData.DBRecNo == 0)
                        ClerkTimeData.Name = DallasID;
                    else
                        ClerkTimeData.Name = PGMData.ClerkName;

                    Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OnReason));
                    if (Reasons.size() == 0) {
                        DoSignOn(ClerkTimeData);
                        return 0;
                    }
                    IsSignOn = OnReason;
                } else {
                    Reasons.addAll(new TimeAttendReasonDB().GetSignReasons(OffReason));
                    if (Reasons.size() == 0) {
                        DoSignOff(ClerkTimeData);
                        return 0;
                    }
                    IsSignOn = OffReason;
                }
            }
        }

        new FileListDisplay().CreateTimeAttendListDisp(637, Reasons);
        return 0;
    }

    /**
     * True only when the current clerk is signed on and has at least one attendance record, in
     * which case the attendance display is opened as a side effect.
     */
    public boolean ClerkHasTimeAttendance(KeyButton ClickedKey) {
        TimeAttendanceDB TimeAttendDB = new TimeAttendanceDB();

        if (ClerkKey.getClerkPGM().IsSignedOn) {
            TimeAttendanceDB.TimeAttendData TimeData = TimeAttendDB.GetLastEntry(ClerkKey.getClerkPGM().PersonalNo);
            if (TimeData.DBRecNo == 0)
                return false;

            new TimeAttendanceDisplay().CreateTimeAttendDisplay();
            return true;
        }
        return false;
    }

    /**
     * Stamps the current attendance time as Time_In, saves and prints the record, then clears the
     * shared Dallas flag and the keypad.
     */
    public int DoSignOn(TimeAttendanceDB.TimeAttendData ClerkTimeData) {

        ClerkDB.ClerkPGMData PGMData = new ClerkDB.ClerkPGMData();
        PGMData = new ClerkDB().GetClerkByPersonalNo(ClerkTimeData.PersNo, PGMData);
        // A clerk found by personal number supplies the name. Otherwise the 8-digit formatted
        // number is used, except for a Dallas sign-on, whose name was already set to the ID.
        if (PGMData.DBRecNo > 0) {
            ClerkTimeData.Name = PGMData.ClerkName;
        } else {
            if (!IsFromDallas)
                ClerkTimeData.Name = ClerkTimeData.PersNo.toFormatedString(8);
        }
        ClerkTimeData.Time_In = new ClockLib().GetCurrentAttendTime();
        new TimeAttendanceDB().UpdateSalesRecData(ClerkTimeData);

        PrintSignOnOff(ClerkTimeData);

        IsFromDallas = false;
        MainActivity.KeyPad.ClearTenkeyData(true);
        return 0;
    }

    /**
     * Closes the record by stamping Time_Out. The name and PGM digits come from the record loaded
     * by GetLastEntry, plus any reason digits set in ExecuteKey.
     */
    public int DoSignOff(TimeAttendanceDB.TimeAttendData ClerkTimeData) {
        ClerkTimeData.Time_Out = new ClockLib().GetCurrentAttendTime();

        new TimeAttendanceDB().UpdateSalesRecData(ClerkTimeData);

        PrintSignOnOff(ClerkTimeData);

        IsFromDallas = false;
        MainActivity.KeyPad.ClearTenkeyData(true);
        return 0;
    }

    /**
     * Checks whether the clerk with this secret number may work under attendance rules. Training,
     * service and opted-out clerks always pass; others need an open record whose latest sign-off
     * time has not passed.
     */
    public static boolean ClerkHasSignedOn(EBCD ClerkNo) {
        ClerkDB.ClerkPGMData ClerkData = new ClerkDB.ClerkPGMData();
        ClerkDataPGM ClerkPGM = new ClerkDataPGM();

        ClerkData = new ClerkDB().GetClerkBySecretNo(ClerkNo, ClerkData);

        if (ClerkData.DBRecNo == 0) {
            return false;
        }
        ClerkPGM.ReadPGM(ClerkData.ClerkPGM);

        if (ClerkPGM.IsClerkTraining())
            return true;

        if (ClerkPGM.IsClerkService())
            return true;

        if (ClerkPGM.IsClerkDontTakePartOnTA())
            return true;

        TimeAttendanceDB.TimeAttendData TimeData = new TimeAttendanceDB().GetLastEntry(ClerkData.PersonalNo);
        if (TimeData.DBRecNo == 0)
            return false;

        if (TimeData.Time_Out != 0)
            return false;

        // No auto-sign-off-time override is applied here, so any negative difference counts as
        // signed off.
        int MaxSignOffTime = (int) (new ClockLib().GetLatestSignOffTime(TimeData.Time_In) - new ClockLib().GetCurrentAttendTime());
        LogCat.LogDebug("LastSignDate " + new ClockLib().GetAttendanceTime(new ClockLib().GetCurrentAttendTime()) + " " + new ClockLib().GetAttendanceTime(new ClockLib().GetLatestSignOffTime(TimeData.Time_In)) + " " + MaxSignOffTime);
        if (MaxSignOffTime < 0)
            return false;

        return true;
    }

    /**
     * Same check for the current clerk, but when neither the attendance note nor compulsory
     * attendance is set, everyone counts as signed on.
     */
    public static boolean ClerkHasSignedOn() {

        if (CurrentClerk.getInstance().IsClerkTraining())
            return true;
        if (CurrentClerk.getInstance().IsClerkService())
            return true;

        if (!GeneralSysPGM.getInstance().IsTimeAttendNote()) {
            if (!GeneralSysPGM.getInstance().IsTimeAttendCompulsory())
                return true;
        }

        ClerkDataPGM ClerkData = new ClerkDataPGM();

        ClerkData.ReadPGM(ClerkKey.getClerkPGM().ClerkPGM);
        if (ClerkData.IsClerkDontTakePartOnTA())
            return true;

        TimeAttendanceDB.TimeAttendData TimeData = new TimeAttendanceDB().GetLastEntry(ClerkKey.getClerkPGM().PersonalNo);
        if (TimeData.DBRecNo == 0)
            return false;

        if (TimeData.Time_Out != 0)
            return false;

        int MaxSignOffTime = (int) (new ClockLib().GetLatestSignOffTime(TimeData.Time_In) - new ClockLib().GetCurrentAttendTime());
        LogCat.LogDebug("LastSignDate " + new ClockLib().GetAttendanceTime(new ClockLib().GetCurrentAttendTime()) + " " + new ClockLib().GetAttendanceTime(new ClockLib().GetLatestSignOffTime(TimeData.Time_In)) + " " + MaxSignOffTime);
        if (MaxSignOffTime < 0)
            return false;

        return true;
    }

    /**
     * Prints the sign-on/off slip on the location's receipt printer and then writes a journal memo
     * of the event. Both returns above the memo skip it too, so without printing or a receipt
     * printer no memo is written.
     */
    public void PrintSignOnOff(TimeAttendanceDB.TimeAttendData ClerkTimeData) {
        if (!DoPrintRct)
            return;

        PrinterDB CurPrinter = new PrinterDB();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);

        if (PrinterTypeData.DBRecNo == 0)
            return;

        int PrinterID = PrintQueue.GetNextJobNo();
        RctMessage RctMesg = new RctMessage();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        // Builds an index from the personal number for the date line and the journal memo;
        // MyIndex1 is later modified for the memo.
        EIndexReg MyIndex1 = CurrentReg.getInstance().MakeIndex(ClerkTimeData.PersNo, MyIndex);

        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ClerkTimeData.Name.trim(), false, true, 0, true), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));

        String TimeReason;
        long TimeAttend;
        // Time_Out of 0 means this call comes from DoSignOn, so the sign-on reason digits and
        // start time are printed; otherwise the sign-off ones.
        if (ClerkTimeData.Time_Out == 0) {
            TimeAttendReasonDB.TimeReasonData Data = new TimeAttendReasonDB().GetReasonDataByRecNo(ClerkTimeData.PGM.GetDigitData(1, 2));
            TimeReason = Data.Reason.trim();
            // A reason record with empty text falls back to a German default label.
            if (TimeReason.isEmpty())
                TimeReason = "Anmeldung:  ";
            TimeAttend = ClerkTimeData.Time_In;
        } else {
            TimeAttendReasonDB.TimeReasonData Data = new TimeAttendReasonDB().GetReasonDataByRecNo(ClerkTimeData.PGM.GetDigitData(3, 2));
            TimeReason = Data.Reason.trim();
            if (TimeReason.isEmpty())
                TimeReason = "Abmeldung:  ";
            TimeAttend = ClerkTimeData.Time_Out;

            long Diff = 0;
            int Hour = 0;
            int Minute = 0;
            // The worked hours go only to the debug log; for example, 30600 s gives 8:30.
            Diff = ClerkTimeData.Time_Out - ClerkTimeData.Time_In;
            Hour = (int) (Diff / 3600);
            Minute = (int) ((Diff / 60) % 60);
            LogCat.LogDebug("TimeDiff = " + String.format(Locale.GERMAN, "%2d:%02d", Hour, Minute));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(TimeReason + "    " + new ClockLib().GetAttendanceTime(TimeAttend), false, false, 0, true), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex1), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        // The lines are stored in the print buffer under the job number before the job is queued,
        // so the queue finds them.
        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);

        EDetailReg SignOff = new EDetailReg();
        SignOff.ItemName = ClerkTimeData.Name;
        // The reason text and the timestamp (cast to int) are carried in LinkRndCode and
        // LinkFuncCode; WriteReceipt and DisplayWrite read them back from there.
        SignOff.LinkRndCode = TimeReason;
        SignOff.PGM.SetEBCD(ClerkTimeData.PGM);
        SignOff.DtlType = DTLTYPE.TIMEATTENDANCE_TYPE;
        SignOff.LinkFuncCode = (int) TimeAttend;
        SignOff.Entry.SetEBCD(ClerkTimeData.PersNo);

        // The memo is filed with the check number cleared, the clerk's name, and the
        // PREORDER_INDEX check type.
        MyIndex1.CheckNo.Clear();
        MyIndex1.CheckName = ClerkTimeData.Name;
        MyIndex1.CustCheckType = CustIndexDB.PREORDER_INDEX;

        // The memo is bracketed by Start and End around the single saved detail.
        JMemo.getInstance().StartJMemo(MyIndex1);
        JMemo.getInstance().SaveJMemoData(MyIndex1, SignOff);
        JMemo.getInstance().EndJMemo(MyIndex1);
    }

    /**
     * Prints the current clerk's monthly attendance on the report printer. Entries are grouped by
     * day: each entry gets a line with start, end and worked time, and each day with more than one
     * closed entry gets a subtotal. A month total follows.
     */
    public void PrintTimeAttendance(List<TimeAttendanceDB.TimeAttendData> PersTimeData, int Month) {
        ClockLib CLib = new ClockLib();

        PrinterDB CurPrinter = new PrinterDB();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

        if (PrinterTypeData.DBRecNo == 0)
            return;

        ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);

        int PrinterID = PrintQueue.GetNextJobNo();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();

        CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
        new SpecialChar();

        // Month is used directly as an index, so it must be 0 for January through 11.
        String[] MonthOfYear = new String[] {"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};

        PrintDetail.addAll(new RctMessage().CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(13, true), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ClerkKey.getClerkPGM().ClerkName.trim() + ": " + MonthOfYear[Month], false, true, 0, true), true, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));

        long LastTime = 0;
        int LoopCt = 0;
        long TotalDayTime = 0;
        long TotalMonthTime = 0;
        long Diff = 0;
        String EndLine = "                  -------  ";
        String EndSpace = "                   ";
        String TotalSpace = "Gesamt:            ";

        int s_hours = 0;
        int e_hours = 0;
        int g_hours = 0;

        int s_mins = 0;
        int e_mins = 0;
        int g_mins = 0;

        for (TimeAttendanceDB.TimeAttendData TimeData : PersTimeData) {

            // A day change is detected by comparing the day value of each start time with the
            // previous one, so entries must arrive sorted by time for days to group correctly.
            if (LastTime != CLib.GetCurrentDateOfMonth(TimeData.Time_In)) {
                // A day subtotal is printed only when the previous day had at least two closed
                // entries; a single entry already shows its own duration.
                if ((LastTime > 0) && (LoopCt > 1)) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(EndLine), false, IsTrainClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(EndSpace + String.format(Locale.GERMANY, "%02d:%02d", (int) (TotalDayTime / 3600), (int) ((TotalDayTime / 60) % 60))), false, IsTrainClerk));
                }
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
                // Time_In is multiplied by 1000 because the date formatter takes milliseconds
                // while attendance times are in seconds.
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(CLib.getFormattedDateFromTimestamp(TimeData.Time_In * 1000)), false, IsTrainClerk));
                TotalDayTime = 0;
                LoopCt = 0;
            }
            LastTime = CLib.GetCurrentDateOfMonth(TimeData.Time_In);

            // Subtracting the day value leaves the time of day in seconds. This modifies the
            // caller's list entries in place.
            TimeData.Time_In -= LastTime;
            s_hours = (int) (TimeData.Time_In / 3600);
            s_mins = (int) ((TimeData.Time_In / 60) % 60);

            if (TimeData.Time_Out != 0) {
                // The end time is also made relative to the start day, so a shift past midnight
                // shows an hour above 23.
                TimeData.Time_Out -= LastTime;
                e_hours = (int) (TimeData.Time_Out / 3600);
                e_mins = (int) ((TimeData.Time_Out / 60) % 60);

                // Only closed entries count toward the totals and LoopCt. For example, 08:00-12:30
                // (04:30) and 13:00-17:00 (04:00) give a day total of 08:30.
                Diff = TimeData.Time_Out - TimeData.Time_In;
                g_hours = (int) (Diff / 3600);
                g_mins = (int) ((Diff / 60) % 60);

                TotalDayTime += Diff;
                TotalMonthTime += Diff;
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(String.format(Locale.GERMANY, " %02d:%02d --> %02d:%02d = %02d:%02d  ", s_hours, s_mins, e_hours, e_mins, g_hours, g_mins) + TimeData.Remark), false, IsTrainClerk));
                LoopCt += 1;
            } else {
                // An open entry prints dashes for end and duration and adds nothing to the totals.
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(String.format(Locale.GERMANY, " %02d:%02d --> --:-- = --:--  ", s_hours, s_mins) + TimeData.Remark), false, IsTrainClerk));
            }
        }

        boolean PageBreak = false;
        // Closes the last day, which the loop never reaches a day change for.
        if (LoopCt > 1) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(EndLine), PageBreak, IsTrainClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(EndSpace + String.format(Locale.GERMANY, "%02d:%02d", (int) (TotalDayTime / 3600), (int) ((TotalDayTime / 60) % 60))), false, IsTrainClerk));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleDashLine(), false, false));
        // Hours are formatted with at least two digits, so a month total of 100 hours or more
        // simply prints wider.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(TotalSpace + String.format(Locale.GERMANY, "%02d:%02d", (int) (TotalMonthTime / 3600), (int) ((TotalMonthTime / 60) % 60))), false, IsTrainClerk));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), false, IsTrainClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), false, IsTrainClerk));

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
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

    /**
     * Rebuilds the slip's reason-and-time line from the memo detail written by PrintSignOnOff.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString WriteString = new OutString();
        PrintFMT PrtFMT = new PrintFMT(PrinterType);

        WriteString.SetOutStringBuffer(PrtFMT.Char(DtlData.LinkRndCode + "    " + new ClockLib().GetAttendanceTime(DtlData.LinkFuncCode), false, false, 0, true));
        WriteString.SetStringBuffer(PrtFMT.PrintDashLine());

        return WriteString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal shows the same text as the receipt.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

    }

    /**
     * Screen version: the reason and the time go in two separate buffer lines, followed by a dash
     * line.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString WriteString = new OutString();

        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.LinkRndCode, false, false, 0, true));
        WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new ClockLib().GetAttendanceTime(DtlData.LinkFuncCode), false, false, 0, true));
        WriteString.SetString(MakeFMT.getInstance().PrintDashLine());

        return WriteString;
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

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return new ArrayList<PrintBufferDB.PrintData>();
    }

    /**
     * Returns -1 only when the keypad is empty and a link string exists; the function area is then
     * shown, and ExecuteKey stops on that value.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {

        if (!MainActivity.KeyPad.GetEntry().IsZero()) {
            return 0;
        }
        if (Link.trim().length() == 0) {
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }
}
