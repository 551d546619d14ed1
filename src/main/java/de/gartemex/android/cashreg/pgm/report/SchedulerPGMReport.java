/*
 * Builds and queues a printed listing of every scheduler entry on the report printer.
 * StartReportPrinting first looks up the report printer and stops at once if none is configured.
 * Otherwise it gathers all print lines in one list: logo, title and dash line, then one block per
 * scheduler record, then a date and clerk footer. Each block holds the name, start time, validity,
 * interval details and action details. The list goes into the print buffer before a queue job is
 * added under the same job number. IsShortReport is accepted but never read, so short and full
 * calls print the same listing.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.scheduler.SchedulerPGM;

import java.util.ArrayList;
import java.util.List;

public class SchedulerPGMReport {

    public void StartReportPrinting(boolean IsShortReport) {

        RctMessage RctMesg = new RctMessage();
        int PrinterID;
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // The returned record is used, not the empty one passed in; its DBRecNo and PrinterType
        // drive the exit test and the line formatting below.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        //No configured report printer was found -> no print
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        CurrentReg MyReg = CurrentReg.getInstance();
        // MakeIndex fills MyIndex for the current clerk. Its IsTrainingClerk flag is passed only
        // to the header, the dash lines and the footer. The per-entry detail lines pass false
        // instead.
        MyReg.MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // One job number is taken per report and stamped on every line, so AddJob at the end can
        // refer to all of them.
        PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_SCHEDULER), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        SchedulerDB CurSchedulerDB = new SchedulerDB();
        List<SchedulerDB.SchedulerData> AllPGMData = CurSchedulerDB.GetAllSchedulerData();

        SchedulerPGM SchedulPGM = new SchedulerPGM();
        // Text is set only in the weekly branch and survives across loop passes. If GetDayOfWeek
        // returns a value outside 0 to 6, no case assigns it, and the day line repeats whatever
        // Text last held.
        String Text = new String();

        for (SchedulerDB.SchedulerData PGMData : AllPGMData) {

            // ReadPGM decodes this record's PGM field into the single reused SchedulPGM. The
            // interval, day and action getters below read that decoded state, so this call must
            // come first in every pass.
            SchedulPGM.ReadPGM(PGMData.PGM);
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), PGMData.Name), true, false));

            // StartTime and Validity are both rendered through GetTimeString, so Validity is
            // printed as a time of day, not as a count.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_START_TIME), new ClockLib().GetTimeString(PGMData.StartTime)), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INTERVAL_TIME), new ClockLib().GetTimeString(PGMData.Validity)), true, false));

            // Interval type: 0 = daily, 1 = weekly, 2 = monthly
            switch (SchedulPGM.GetIntervallType()) {

                // Only interval types 0, 1 and 2 are handled; any other value adds no interval
                // line and goes straight to the action lines.
                case 0:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INTERVAL), SysMsg.GetPGMText(SysMsg.PGM_DAILY)), true, false));
                break;

                // Weekly entries print two lines: the interval label, then the weekday chosen from
                // GetDayOfWeek.
                case 1:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INTERVAL), SysMsg.GetPGMText(SysMsg.PGM_WEEKLY)), true, false));

                    // Day of week: 0 = Sunday ... 6 = Saturday
                    switch (SchedulPGM.GetDayOfWeek()) {

                        case 0:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_SUNDAY);
                        break;

                        case 1:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_MONDAY);
                        break;

                        case 2:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_TUESDAY);
                        break;

                        case 3:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_WEDNESDAY);
                        break;

                        case 4:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_THURSDAY);
                        break;

                        case 5:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_FRIDAY);
                        break;

                        case 6:
                            Text = SysMsg.GetPGMText(SysMsg.PGM_SATURDAY);
                        break;
                    }

                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DAY_OF_WEEK), Text), true, false));
                break;

                case 2:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INTERVAL), SysMsg.GetPGMText(SysMsg.PGM_MONTHLY)), true, false));

                    // A day of month of 0 prints the end-of-month text instead of a number; any
                    // other value is printed as is, so 15 prints "15".
                    if (SchedulPGM.GetDayOfMonth() == 0)
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DAY_OF_MONTH), SysMsg.GetPGMText(SysMsg.PGM_END_OF_MONTH)), true, false));
                    else
                        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DAY_OF_MONTH), String.valueOf(SchedulPGM.GetDayOfMonth())), true, false));
                break;

            }

            // Action: 0 = price level change, 1 = clear journal, 2 = backup, 3 = reboot, 5 = restore
            switch (SchedulPGM.GetScheduleAction()) {

                // An action value with no case here, such as 4, adds no action line; the entry
                // still ends with its dash line.
                case 1:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACTION), SysMsg.GetPGMText(SysMsg.PGM_CLEAR_JOURNAL)), true, false));
                break;

                case 2:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACTION), SysMsg.GetPGMText(SysMsg.PGM_BACKUP_NAME)), true, false));
                    // The backup file name is LINK_1 with surrounding blanks trimmed.
                    // PGM_BACKUP_NAME serves both as the action text above and as the label of
                    // this line.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_BACKUP_NAME), PGMData.LINK_1.trim()), true, false));
                break;

                case 0:
                    // A price level change adds two more lines: the target level from
                    // GetPriceLevel and the only-shifted-items setting.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACTION), SysMsg.GetPGMText(SysMsg.PGM_PRICE_LVL_CHANGE)), true, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), String.valueOf(SchedulPGM.GetPriceLevel())), true, false));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS), SchedulPGM.IsOnlyPriceSftItems()), true, false));
                break;

                case 5:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACTION), SysMsg.GetPGMText(SysMsg.PGM_RESTORE_NAME)), true, false));
                    // Restore mirrors backup: same LINK_1 field, trimmed, under the restore label.
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RESTORE_NAME), PGMData.LINK_1.trim()), true, false));
                break;

                case 3:
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACTION), SysMsg.GetPGMText(SysMsg.PGM_SYSTEM_REBOOT)), true, false));
                break;
            }

            // Every entry, whatever its interval or action, ends with a dash line that uses the
            // clerk's training flag.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        }

        // Print clerk
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        // The footer uses the MyIndex built at the start, so its date and clerk lines match the
        // header's training state.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // All lines are in the buffer before AddJob queues the job under PrinterID. The job is
        // sent to the printer named by REPORTPRINTER, the same name used in the lookup.
        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }
}
