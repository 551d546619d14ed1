/*
 * Builds the time-attendance report from the sign-on and sign-off records in TimeAttendanceDB, one
 * block per clerk with a non-zero personal number. CreateDailyReport lists each entry of the
 * current day, and CreateMonthlyReport prints one summary line per day plus a total for a month
 * range. CreateReport only returns the assembled print lines; StartReport assembles the same
 * sections and then stores them in a PrintBuffer and queues the jobs in PrintQueue itself. Both
 * builders shift the Time_In and Time_Out fields of the records they read to seconds since the
 * start of the day, so those record objects no longer hold timestamps afterwards.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB.TimeAttendData;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkDB.ClerkPGMData;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB;
import de.gartemex.android.cashreg.database.system.TimeAttendReasonDB.TimeReasonData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds no fields; every method builds its own formatter, lists and database helpers per call, so
 * calls do not share state through this class.
 */
public class TimeAttendanceReport
{

	/**
	 * Writes only the head line, the header (mode 1, not a period) and the date line for report
	 * number 13 to the journal memo, and only when Parameter is non-zero; no attendance data is
	 * read here.
	 */
	public void Write2JMemo(EBCD Parameter)
	{
		if (!Parameter.IsZero())
		{
			ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext()
					.getString(R.string.UP_370));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(13, true));
			JMemo.getInstance().SaveJMemoTextData(
					PrintFormat.CreateReportHeader(13, 1, false));
			JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
		}
	}

	/**
	 * Returns the report lines without queuing a job, so the caller must buffer and print them.
	 * The footer is formatted with the printer type passed in, while the logo and the daily or
	 * monthly sections use the printer found by name below.
	 */
	public List<PrintData> CreateReport(int Mode, int PrinterID, PrinterData PrinterTypeData,
			boolean wHeader, boolean wFooter, boolean IsPeriod)
	{
		final RctMessage RctMesg = new RctMessage();
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		final ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		final List<PrintData> PrintDetail = new ArrayList<PrintData>();
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,
				CurrentReg.GlobalIndex);
		final PrinterDB CurPrinter = new PrinterDB();
		// The printer registered under the report printer name is looked up, with PrinterTypeData
		// passed as the second argument, and that result drives the logo and section formatting.
		final PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(
				MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

		if (wHeader)
		{
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity
					.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));
		}
		// IsPeriod only selects which builder runs; both builders add their own head line and
		// optional header, so none is added here.
		if (IsPeriod)
		{
			PrintDetail.addAll(CreateMonthlyReport(Mode, PrinterID, PrinterTypeData1, wHeader,
					IsPeriod));
		}
		else
		{
			PrintDetail.addAll(CreateDailyReport(Mode, PrinterID, PrinterTypeData1, wHeader,
					IsPeriod));
		}
		// The date and clerk lines pass true as the third argument, which is the same argument the
		// builders pass as Put2JMemo.
		if (wFooter)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true,
					IsTrainClerk));
		}
		return PrintDetail;
	}

	/**
	 * Builds the report and queues it on the report printer. Mode 1 queues it with report number
	 * 13 and the report result callback, and may queue a copy first; every other mode queues one
	 * plain job.
	 */
	public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter,
			boolean IsPeriod)
	{
		RctMessage RctMesg = new RctMessage();
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterData PrinterTypeData = new PrinterData();
		final PrinterData PrinterTypeData1 = CurPrinter.GetPrinterByName(MainActivity
				.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

		// A zero record number ends the method before a job number is taken, so nothing is
		// buffered or queued.
		if (PrinterTypeData1.DBRecNo == 0)
			return;

		final ReportFMT PrintFormat = new ReportFMT(PrinterTypeData1.PrinterType);
		// Every line built below carries this job number, which is how the buffered lines and the
		// queued job are matched.
		int PrinterID = PrintQueue.GetNextJobNo();

		final List<PrintData> PrintDetail = new ArrayList<PrintData>();
		if (PrintHeader)
		{
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity
					.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData1.PrinterType));
		}

		// In this app variant the attendance table is cleared here, before the daily or monthly
		// builder reads it.
		if (MainActivity.IsKlaRCashLiteApp)
		{
			new TimeAttendanceDB().ClearDataBase();
		}
		if (IsPeriod)
		{
			PrintDetail.addAll(CreateMonthlyReport(Mode, PrinterID, PrinterTypeData1, PrintHeader,
					IsPeriod));
		}
		else
		{
			PrintDetail.addAll(CreateDailyReport(Mode, PrinterID, PrinterTypeData1, PrintHeader,
					IsPeriod));
		}
		if (PrintFooter)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true,
					IsTrainClerk));
		}
		PrintBuffer ptrBuffer = new PrintBuffer();
		ptrBuffer.PutDetailData(PrintDetail);

		// Mode 1 uses report number 13, raised by 1000 for a period report, so a monthly report is
		// queued as 1013.
		if (Mode == 1)
		{
			int RepMode = 13;
			if (IsPeriod)
			{
				RepMode += 1000;
			}
			// For a copy that may be cut, the lines already buffered under the first job number
			// are queued without the callback. They are then given a fresh job number and stored
			// again, so the final job below carries the callback and prints a second time.
			if (ReportMode.IsReportCopy == true && DontCut == false)
			{
				// Queue the copy, then store the same lines again under a new job number
				Iterator<PrintData> ite = PrintDetail.iterator();
				PrintQueue.AddJob(PrinterID,
						MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false,
						RepMode, false, null);
				PrinterID = PrintQueue.GetNextJobNo();
				// Every line must get the new number, or part of the copy would stay attached to
				// the first job.
				while (ite.hasNext())
				{
					PrintData Value = ite.next();
					Value.PrintID = PrinterID;
				}
				new PrintBuffer().PutDetailData(PrintDetail);
			}
			// Only this last job gets ReportMode.PrintReportResult, so the callback is registered
			// once even when a copy was queued.
			PrintQueue.AddJob(PrinterID,
					MainActivity.getMainContext().getString(R.string.REPORTPRINTER), true, RepMode,
					DontCut, ReportMode.PrintReportResult);
		}
		else
			PrintQueue.AddJob(PrinterID,
					MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0,
					DontCut, null);
	}

	/**
	 * Lists every sign-on and sign-off between the start and end of the current day, then the day
	 * total, per clerk. Journal output (Put2JMemo) is on only in mode 1, the header is added for
	 * modes 0 and 1, and the range line only in mode 1 when the system setting asks for it.
	 */
	public List<PrintData> CreateDailyReport(int Mode, int PrinterID,
			PrinterData PrinterTypeData, boolean wHeader, boolean IsPeriod)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		final ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		boolean Put2JMemo = false;

		final List<PrintData> PrintDetail = new ArrayList<PrintData>();

		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,
				CurrentReg.GlobalIndex);

		if (Mode == 1)
			Put2JMemo = true;
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.CreateReportHeadLine(13, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFMT.LINEFEED(1), false, IsTrainClerk));

		if (Mode < 2)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportHeader(13, Mode, IsPeriod), true,
					IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}
		if (Mode == 1
				&& GeneralSysPGM.getInstance().IsPrintLastReportDate() == true)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportRange(13, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}

		ClockLib CLib = new ClockLib();
		long CurStartDay = CLib.GetCurrentDayStart();
		long CurEndDay = CLib.GetCurrentDayEnd();

		// The two clerk lists are joined without removing duplicates, so a clerk returned by both
		// queries gets two blocks.
		List<ClerkPGMData> AllClerkData = new ClerkDB().GetAllClerks();
		AllClerkData.addAll(new TimeAttendanceDB().GetSignedClerks());
		LogCat.LogDebug("Time " + CLib.GetAttendanceTime(CurStartDay) + " "
				+ CLib.GetAttendanceTime(CurEndDay));

		for (ClerkPGMData ClerkData : AllClerkData)
		{
			// A zero personal number cannot be matched to attendance records, so such clerks are
			// skipped.
			if (ClerkData.PersonalNo.IsZero())
				continue;

			List<TimeAttendData> SalesReportData = new TimeAttendanceDB().GetTimeAttendByPersNo(
					ClerkData.PersonalNo, CurStartDay, CurEndDay);

			// Clerks with no entries today get no name line at all, so the report shows only
			// clerks who signed on.
			if (SalesReportData.isEmpty())
			{
				continue;
			}
			// The name and dash lines are always printed with the training flag false, unlike the
			// time lines.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.Char(ClerkData.ClerkName.trim(), false, true, 0, true), Put2JMemo,
					false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintDashLine(), false, false));
			long TotalDayTime = 0;
			for (TimeAttendData TimeData : SalesReportData)
			{
				// Times are printed as seconds since the start of the day
				TimeData.Time_In -= CurStartDay;
				// The shifted value is split into hours and minutes; for example 30600 seconds
				// after the day start gives 30600 / 3600 = 8 and 510 % 60 = 30, printed as 08:30.
				int s_hours = (int) (TimeData.Time_In / 3600);
				int s_mins = (int) (TimeData.Time_In / 60 % 60);

				// The reason record number is read from two digits of PGM starting at position 1;
				// if that reason text is empty the generic login text is printed instead.
				TimeReasonData SignOnData = new TimeAttendReasonDB()
						.GetReasonDataByRecNo(TimeData.PGM.GetDigitData(1, 2));
				if (SignOnData.Reason.isEmpty())
					SignOnData.Reason = SysMsg.GetPGMText(SysMsg.PGM_EFT_LOGIN);
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
						PrinterID,
						PrintFormat.Char(String.format(Locale.GERMANY,
								"%-24s :   %02d:%02d ", SignOnData.Reason,
								s_hours, s_mins)), Put2JMemo, IsTrainClerk));
				// A Time_Out of zero marks an entry that is still open; it prints a --:--
				// placeholder and adds nothing to the day total.
				if (TimeData.Time_Out > 0)
				{
					TimeReasonData SignOffData = new TimeAttendReasonDB()
							.GetReasonDataByRecNo(TimeData.PGM.GetDigitData(3, 2));
					if (SignOffData.Reason.isEmpty())
						SignOffData.Reason = SysMsg.GetPGMText(SysMsg.PGM_LOG_OFF);
					TimeData.Time_Out -= CurStartDay;
					int e_hours = (int) (TimeData.Time_Out / 3600);
					int e_mins = (int) (TimeData.Time_Out / 60 % 60);

					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
							PrinterID,
							PrintFormat.Char(String.format(Locale.GERMANY,
									"%-24s :   %02d:%02d ", SignOffData.Reason,
									e_hours, e_mins)), Put2JMemo, IsTrainClerk));
					// Both times are now seconds since the day start, so the difference is the
					// worked time; 30600 in and 45000 out add 14400 seconds, which is 04:00.
					TotalDayTime += (TimeData.Time_Out - TimeData.Time_In);
				}
				else
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
							PrinterID,
							PrintFormat.Char(String.format(Locale.GERMANY,
									"%-24s :   --:-- ", "  ")), Put2JMemo,
							IsTrainClerk));
				}
			}
			// The separator and total are skipped when no entry was closed, so a clerk who is
			// still signed on shows no total.
			if (TotalDayTime != 0)
			{
				// Hours are not wrapped at 24, so a total of 90000 seconds prints as 25:00.
				int s_hours = (int) (TotalDayTime / 3600);
				int s_mins = (int) (TotalDayTime / 60 % 60);
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
						PrinterID,
						PrintFormat.Char(String.format(Locale.GERMANY,
								"%-24s    =======", "  ")), Put2JMemo,
						IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
						PrinterID,
						PrintFormat.Char(String.format(Locale.GERMANY,
								"%-24s     %02d:%02d ", " ", s_hours,
								s_mins)), Put2JMemo, IsTrainClerk));
			}
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFMT.LINEFEED(1), false, false));
		}
		return PrintDetail;
	}

	/**
	 * Prints one summary per day (first sign-on, last sign-off, summed worked time) and a total
	 * per clerk. Days are grouped by comparing each record with the previous one, so the records
	 * of one day must come back from GetTimeAttendByPersNo next to each other.
	 */
	public List<PrintData> CreateMonthlyReport(int Mode, int PrinterID,
			PrinterData PrinterTypeData, boolean wHeader, boolean IsPeriod)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		final ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		boolean Put2JMemo = false;

		final List<PrintData> PrintDetail = new ArrayList<PrintData>();

		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,
				CurrentReg.GlobalIndex);
		SpecialChar SpcChar = new SpecialChar();

		ClockLib cLib = new ClockLib();

		boolean IsLargePrinter = false;
		// Only the exact type name A4Printer selects the wide layout, which keeps the remark on
		// the day line instead of a separate line.
		if (PrinterTypeData.PrinterType.compareTo("A4Printer") == 0)
			IsLargePrinter = true;

		if (Mode == 1)
			Put2JMemo = true;
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.CreateReportHeadLine(13, wHeader), true, IsTrainClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFMT.LINEFEED(1), false, IsTrainClerk));

		if (Mode < 2)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportHeader(13, Mode, IsPeriod), true,
					IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}
		if (Mode == 1
				&& GeneralSysPGM.getInstance().IsPrintLastReportDate() == true)
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.CreateReportRange(13, IsPeriod), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFMT.LINEFEED(1), false, IsTrainClerk));
		}

		ClockLib CLib = new ClockLib();
		// In the first days of a month the previous month is still included
		long FirstOfMonth = CLib.GetFirstOfMonth(Calendar.getInstance().get(Calendar.YEAR), Calendar
				.getInstance().get(Calendar.MONTH));
		// On the first five days of a month the range starts at the first of the previous month;
		// on the 3rd, for example, the whole previous month is still covered.
		if (Calendar.getInstance().get(Calendar.DATE) <= 5)
			FirstOfMonth = CLib.GetPreviousFirstOfMonth(
					Calendar.getInstance().get(Calendar.YEAR),
					Calendar.getInstance().get(Calendar.MONTH));

		// The range ends now, not at the end of the month, so later records are left out.
		long LastOfMonth = CLib.GetCurrentAttendTime();

		List<ClerkPGMData> AllClerkData = new ClerkDB().GetAllClerks();
		AllClerkData.addAll(new TimeAttendanceDB().GetSignedClerks());

		for (ClerkPGMData ClerkData : AllClerkData)
		{
			if (ClerkData.PersonalNo.IsZero())
				continue;

			// The month total is reset per clerk, so each clerk's total covers only that clerk's
			// days.
			long TotalTimeOfMonth = 0;
			LogCat.LogDebug("Time " + CLib.GetAttendanceTime(FirstOfMonth) + " "
					+ CLib.GetAttendanceTime(LastOfMonth) + " ");

			List<TimeAttendData> SalesReportData = new TimeAttendanceDB().GetTimeAttendByPersNo(
					ClerkData.PersonalNo, FirstOfMonth, LastOfMonth);

			if (SalesReportData.isEmpty())
			{
				continue;
			}
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.Char(ClerkData.ClerkName.trim(), false, true, 0, true), Put2JMemo,
					false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
					PrintFormat.PrintDashLine(), false, false));
			// LastTime holds the day base of the previous record (zero before the first),
			// FirstTime the first sign-on of the current day, and EndTime its last sign-off, with
			// zero meaning the last entry is still open.
			long LastTime = 0;
			long TotalDayTime = 0;
			int FirstTime = 0;
			int EndTime = 0;
			String LastDate = new String();
			String Remark = " ";
			int count = 0;
			for (TimeAttendData TimeData : SalesReportData)
			{
				++count;
				cLib.getFormattedDateFromTimestamp(TimeData.Time_In * 1000);
				// Nothing is printed for the first record; a day line is only written once a
				// record from a different day is seen, and the last day is printed after the loop.
				if (LastTime > 0)
				{
					// A new day begins: print the summary line of the previous day
					if (LastTime != CLib.GetCurrentDateOfMonth(TimeData.Time_In))
					{
						// The day line has three forms: open with no closed time (--:-- total),
						// open with some closed time (total but no end), or closed (start, end and
						// total). Receipt printers put a non-blank remark on its own line.
						if (EndTime == 0)
						{
							if (TotalDayTime == 0)
							{
								if (IsLargePrinter == true)
								{
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
											PrinterID,
											PrintFormat.Char(String.format(Locale.GERMANY,
													" %-10s  %02d:%02d --> --:-- = --:--   %-20s",
													LastDate, FirstTime / 3600,
													FirstTime / 60 % 60, Remark)), true,
											IsTrainClerk));
								}
								else
								{
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
											PrinterID,
											PrintFormat.Char(String.format(Locale.GERMANY,
													" %-10s  %02d:%02d --> --:-- = --:--   %-20s",
													LastDate, FirstTime / 3600,
													FirstTime / 60 % 60, Remark)), true,
											IsTrainClerk));
									if (!Remark.trim().isEmpty())
										PrintDetail.addAll(PrintLibrary.getInstance()
												.Put2PrintData(
														PrinterID,
														PrintFormat.Char(String.format(
																Locale.GERMANY,
																"  %-20s  ", Remark)), true,
														IsTrainClerk));
								}
							}
							else
							{
								if (IsLargePrinter == true)
								{
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
											PrinterID,
											PrintFormat.Char(String.format(Locale.GERMANY,
													" %-10s  %02d:%02d --> --:-- = %02d:%02d   %-20s",
													LastDate, FirstTime / 3600,
													FirstTime / 60 % 60, (int) (TotalDayTime / 3600),
													(int) (TotalDayTime / 60 % 60), Remark)), true,
											IsTrainClerk));
								}
								else
								{
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
											PrinterID,
											PrintFormat.Char(String.format(Locale.GERMANY,
													" %-10s  %02d:%02d --> --:-- = %02d:%02d",
													LastDate, FirstTime / 3600,
													FirstTime / 60 % 60, (int) (TotalDayTime / 3600),
													(int) (TotalDayTime / 60 % 60))), true, IsTrainClerk));
									if (!Remark.trim().isEmpty())
										PrintDetail.addAll(PrintLibrary.getInstance()
												.Put2PrintData(
														PrinterID,
														PrintFormat.Char(String.format(
																Locale.GERMANY,
																"  %-20s  ", Remark)), true,
														IsTrainClerk));
								}
							}
						}
						else
						{
							if (IsLargePrinter == true)
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
										PrinterID,
										PrintFormat.Char(String.format(Locale.GERMANY,
												" %-10s  %02d:%02d --> %02d:%02d = %02d:%02d   %-20s",
												LastDate, FirstTime / 3600, FirstTime / 60 % 60,
												EndTime / 3600, EndTime / 60 % 60,
												(int) (TotalDayTime / 3600), (int) (TotalDayTime / 60 % 60),
												Remark)),
										true, IsTrainClerk));
							}
							else
							{
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
										PrinterID,
										PrintFormat.Char(String.format(Locale.GERMANY,
												" %-10s  %02d:%02d --> %02d:%02d = %02d:%02d ",
												LastDate, FirstTime / 3600, FirstTime / 60 % 60,
												EndTime / 3600, EndTime / 60 % 60,
												(int) (TotalDayTime / 3600), (int) (TotalDayTime / 60 % 60))),
										true, IsTrainClerk));
								if (!Remark.trim().isEmpty())
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
											PrinterID,
											PrintFormat.Char(String.format(Locale.GERMANY,
													"  %-20s  ", Remark)), true, IsTrainClerk));
							}
						}
						// FirstTime and TotalDayTime are reset for the new day; EndTime is not
						// reset here because the current record sets it below.
						TotalTimeOfMonth += TotalDayTime;
						FirstTime = 0;
						TotalDayTime = 0;
						LastTime = CLib.GetCurrentDateOfMonth(TimeData.Time_In);
						// The remark of the record that opens a new day is kept and printed with
						// that day's line.
						Remark = TimeData.Remark;
					}
				}
				LastDate = cLib.getFormattedDateFromTimestamp(TimeData.Time_In * 1000);
				// The result of GetCurrentDateOfMonth is subtracted from Time_In below, so it
				// serves as the start of the record's day in seconds.
				LastTime = CLib.GetCurrentDateOfMonth(TimeData.Time_In);
				int CalcStartTime = 0;
				// Times are kept as seconds since the start of their day
				if (FirstTime == 0)
				{
					TimeData.Time_In -= LastTime;
					FirstTime = (int) TimeData.Time_In;
					CalcStartTime = (int) TimeData.Time_In;
				}
				else
					CalcStartTime = (int) (TimeData.Time_In - LastTime);
				// For example, entries 28800 to 43200 and 46800 to 61200 seconds add 14400 each;
				// the day prints as 08:00 --> 17:00 = 08:00.
				if (TimeData.Time_Out > 0)
				{
					TimeData.Time_Out -= LastTime;
					EndTime = (int) TimeData.Time_Out;
					TotalDayTime += (EndTime - CalcStartTime);
				}
				else
					EndTime = 0;
			}
			// This prints the last day of the clerk, which the loop itself never reaches; it uses
			// the short layout without the remark on every printer type.
			if (EndTime == 0)
			{
				if (TotalDayTime == 0)
				{
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
							PrinterID,
							PrintFormat.Char(String.format(Locale.GERMANY,
									" %-10s  %02d:%02d --> --:-- = --:--", LastDate,
									FirstTime / 3600, FirstTime / 60 % 60)), true, IsTrainClerk));
				}
				else
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
							PrinterID,
							PrintFormat.Char(String.format(Locale.GERMANY,
									" %-10s  %02d:%02d --> --:-- = %02d:%02d", LastDate,
									FirstTime / 3600, FirstTime / 60 % 60, (int) (TotalDayTime / 3600),
									(int) (TotalDayTime / 60 % 60))), true, IsTrainClerk));
			}
			else
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
						PrinterID,
						PrintFormat.Char(String.format(Locale.GERMANY,
								" %-10s  %02d:%02d --> %02d:%02d = %02d:%02d", LastDate,
								FirstTime / 3600, FirstTime / 60 % 60, EndTime / 3600,
								EndTime / 60 % 60, (int) (TotalDayTime / 3600),
								(int) (TotalDayTime / 60 % 60))),
						true, IsTrainClerk));
			TotalTimeOfMonth += TotalDayTime;
			// The double dash line and the month total follow the clerk's last day; 162000 seconds
			// print as 45:00 because hours are not wrapped.
			if (SalesReportData.size() == count)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFormat.PrintDoubleDashLine(), false, IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(
						PrinterID,
						PrintFormat.Char(String.format(Locale.GERMANY,
								" %-10s                  = %02d:%02d",
								SpcChar.GetTotalString().trim(), (int) (TotalTimeOfMonth / 3600),
								(int) (TotalTimeOfMonth / 60 % 60))), Put2JMemo, IsTrainClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
						PrintFMT.LINEFEED(1), false, IsTrainClerk));
			}
		}
		// One more line feed closes the report after the last clerk block.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFMT.LINEFEED(1), false, IsTrainClerk));
		return PrintDetail;
	}

	/**
	 * Builds the monthly report for the A4 layout with mode 2, which leaves out the header and
	 * range lines and keeps journal output off, using job number 0 and no logo.
	 */
	public List<PrintData> CreateA4Report()
	{
		List<PrintData> PrintDetail = new ArrayList<PrintData>();
		PrinterData PrinterTypeData = new PrinterData();
		PrinterTypeData.PrinterType = "A4Printer";

		PrintDetail.addAll(CreateMonthlyReport(2, 0, PrinterTypeData, false,
				false));
		return PrintDetail;
	}

}
