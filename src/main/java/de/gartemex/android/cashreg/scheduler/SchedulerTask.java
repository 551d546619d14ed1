/*
 * Polls the scheduler database on a background thread every 30 s, or every 2 s while a due job
 * waits for the register to reach REGSTART. For each entry, CheckSchedulerData decodes its
 * settings through SchedulerPGM, checks from the interval type whether today qualifies, and uses
 * AddTime to turn the stored start time and validity into today's window. An entry inside its
 * window runs once: its window end is saved into EndTime to mark it done, and EndTime is cleared
 * again after the window has passed. Price-level actions run directly, and every other action is
 * posted as a message to MainActivity.ExecuteSchedulerMsg.
 */
package de.gartemex.android.cashreg.scheduler;

import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB.SchedulerData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ClockLib.ClockStruct;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.key.PriceSftKey;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;

/*******************************************************************************************
 * This class will be called in preset intervals to check the scheduler databank 
 * If any time matches for an entry it is delivered to execution   
 *******************************************************************************************/
public class SchedulerTask {
	
	/**
	 * StopScheduler clears this, and the thread leaves within one 200 ms sleep after finishing its
	 * current check.
	 */
	private static boolean SchedulerRun = true;
	/**
	 * Set when an entry is due but the register is not in REGSTART; it shortens the next wait from
	 * 30 s to 2 s.
	 */
	private static boolean JobPending = false;

	
	public void StartScheduler()
	{
		SchedulerRun = true;
    // Each call starts another thread, and all such threads share the static flags.
    new Thread(new Runnable(){
				@Override
				public void run() {
					while (SchedulerRun)
					{
     				  LogCat.LogTime("Scheduler Task " + JobPending);
							CheckSchedulerData();
   				    try
   			      {
   				    	int WaitTime;
   				    	// 150 sleeps of 200 ms give 30 s between checks; 10 give 2 s while a job
   				    	// is pending.
   				    	if (!JobPending)
   				    	{
   				    	  WaitTime = 150;
   				    	}
   				    	else
   				    	{
   				    		WaitTime = 10;
   				    	}
    				    	for (int count = 0; count < WaitTime; count++)
    				    	{
    				    		Thread.sleep(200);   // WaitTime * 200 ms
    				    		if (!SchedulerRun) break;
    				    	}
   			      }
   			      catch (InterruptedException e)
   			      {
   			          // An interrupt ends the current wait early, and the loop checks again at
   			          // once while SchedulerRun holds.
   			          e.printStackTrace();
   			      } 
					}
				 }
		}).start();
	}
	
	public void StopScheduler()
	{
		SchedulerRun = false;
	}
	
	
	/*************************************************************************************************
	 * Here happens the access to the database 
	 *************************************************************************************************/
	private void CheckSchedulerData()
	{
		 // The list is read afresh on every pass, so entries saved to the database are seen on the
		 // next check.
		 List<SchedulerData> SchedulData = new SchedulerDB().GetAllSchedulerData();
		 SchedulerData CurData;
		 SchedulerPGM SchedulPGM = new SchedulerPGM();
		 ClockStruct ECRClock = new ClockLib().GetECRClock();
		 EBCD CurTime = new EBCD();
		 // Current time in the digit layout that StartTime and AddTime also use: year at 9, month
		 // at 7, day at 5, hour at 3, minute at 1.
		 CurTime.SetDigitData(9,4,ECRClock.Year);
		 CurTime.SetDigitData(7,2,ECRClock.Month);
		 CurTime.SetDigitData(5,2,ECRClock.Day);
		 CurTime.SetDigitData(3,2,ECRClock.Hour);
		 CurTime.SetDigitData(1,2,ECRClock.Minute);
		 boolean ExecuteScheduler;
		 EBCD StartTime; 
		 EBCD ValidTime; 
		 // Reset on each pass; an entry that finds the register busy sets it again below.
		 JobPending = false;
		 
		 
		 Iterator<SchedulerData> iterator = SchedulData.iterator(); 
		 while(iterator.hasNext()) 
		 {
			 CurData = iterator.next(); 
			 StartTime = new EBCD(CurData.StartTime);
			 // Validity holds a duration, hours at digit 3 and minutes at digit 1; AddTime later
			 // overwrites it with the window's end.
			 ValidTime = new EBCD(CurData.Validity);
			 ExecuteScheduler = false;
			 SchedulPGM.ReadPGM(CurData.PGM); 
			 if (SchedulPGM.GetIntervallType() == SchedulerPGM.SCHEDULE_DAILY)
			 {
				 ExecuteScheduler = true;
			 }
			 else
				 if (SchedulPGM.GetIntervallType() == SchedulerPGM.SCHEDULE_WEEKLY)
				 {
					 LogCat.LogDebug("SCHEDULE_WEEKLY " + (ECRClock.DayOfTheWeek - 1)  + " " + SchedulPGM.GetDayOfWeek());
			 	   // Stored day 0 matches a clock DayOfTheWeek of 1, since one is subtracted
			 	   // first.
			 	   if ((ECRClock.DayOfTheWeek - 1) == SchedulPGM.GetDayOfWeek())
			 	   {
					   ExecuteScheduler = true;
			 	   }
				 }
				 else
					 if (SchedulPGM.GetIntervallType() == SchedulerPGM.SCHEDULE_MONTHLY)
					 {
						 int DayOfMonth = SchedulPGM.GetDayOfMonth();
						 // Stored day 0 becomes the month's last day, e.g. 30 in a 30-day month; a
						 // stored 31 never matches in a shorter month.
						 if (DayOfMonth == SchedulPGM.END_OF_MONTH)
						 {
							 DayOfMonth = ECRClock.MaxMonthDays;
						 }
						 LogCat.LogDebug("SCHEDULE_MONTHLY " + ECRClock.Day  + " " + DayOfMonth);
				 	   if (DayOfMonth == ECRClock.Day)
				 	   {
						   ExecuteScheduler = true;
				 	   }
					 }
			 
			 if (ExecuteScheduler)
			 {
				 // Only the date is replaced, so StartTime keeps its stored hour and minute and
				 // becomes today's start.
				 StartTime.SetDigitData(9,4,ECRClock.Year);
		  	 StartTime.SetDigitData(7,2,ECRClock.Month);
			   StartTime.SetDigitData(5,2,ECRClock.Day);
				 // Before today's start time an entry does not run.
				 if (CurTime.GetCompareResult(StartTime) >= 0) 
				 {
					 // E.g. start 22:00 with validity 03:00 gives an end of 01:00 the next day.
					 AddTime(ValidTime, StartTime); 
					 if (CurTime.GetCompareResult(ValidTime) <= 0)
					 {
						 // Zero means the entry has not yet run in this window; saving the window
						 // end below blocks a second run until it is cleared.
						 if (CurData.EndTime.IsZero())
						 {
							 if (RegMode.GetRegStatus() == RegMode.REGSTART)
							 {
								 CurData.EndTime.SetEBCD(ValidTime);
								 new SchedulerDB().UpDateData(CurData); 
					       LogCat.LogTime("Start Scheduler " + CurData.Name);
							   JobPending = false;

							 // ACTION_PRCLVL runs on this thread; each other action posts what
							 // code action + 1, carrying either the trimmed LINK_1 as the message
							 // object or plain arguments, and some first store the record number
							 // in ScheduleReport.SchedulerDBRecNo.
							 switch (SchedulPGM.GetScheduleAction()) {
								 case SchedulerPGM.ACTION_PRCLVL:
									 new PriceSftKey().ExecuteFromScheduler(SchedulPGM.GetPriceLevel(), SchedulPGM.IsOnlyPriceSftItems());
									 break;
								 case SchedulerPGM.ACTION_JOURNAL:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_BACKUP, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_BACKUP:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_REBOOT, CurData.LINK_1.trim()));
									 break;
								 case SchedulerPGM.ACTION_REBOOT:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_REPORT, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_REPORT:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_RESTORE, CurData.LINK_1.trim()));
									 break;
								 case SchedulerPGM.ACTION_RESTORE:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_REORG, CurData.LINK_1.trim()));
									 break;
								 case SchedulerPGM.ACTION_REORG:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_NETREPORT, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_NETREPORT:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_LOCATION, CurData.LINK_1.trim()));
									 break;
								 case SchedulerPGM.ACTION_LOCATION:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_LOGFILE, CurData.LINK_1.trim()));
									 break;
								 case SchedulerPGM.ACTION_LOGFILE:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_REPORTER, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_REPORTER:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_ORDERENTRY, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_ORDERENTRY:
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_JMEMO, CurData.LINK_1.trim()));
									 break;
								 case SchedulerPGM.ACTION_JMEMO:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_REP_BACKUP, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_REP_BACKUP:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_DSFINV_K, 0, 0));
									 break;
								 case SchedulerPGM.ACTION_DSFINV_K:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 // The interval type travels as arg1 for this message and the
									 // next one.
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_CSV_REPORT, SchedulPGM.GetIntervallType(), 0));
									 break;
								 case SchedulerPGM.ACTION_CSV_REPORT:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(SchedulerPGM.ACTION_MAIL_DSFINV, SchedulPGM.GetIntervallType(), 0));
									 break;
								 case SchedulerPGM.ACTION_MAIL_DSFINV:
									 ScheduleReport.SchedulerDBRecNo = CurData.DBRecNo;
									 MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(17, 5, 0));
									 break;
							 }


							 }
							 else
							 {
								 JobPending = true;
							 }
						 }
					 }
					 else
					 {
						 // After the window, EndTime is cleared to re-arm the entry; before the
						 // start time, the window begun the day before is checked below.
						 if (!CurData.EndTime.IsZero())
						 {
							 CurData.EndTime.Clear();
							 new SchedulerDB().UpDateData(CurData); 
				       LogCat.LogTime("End Scheduler " + CurData.Name);
						 }
					 }
				 }
				 else
				 {
					 // EndTime is stored without its date, so the end of the window begun the day
					 // before is worked out here; once it has passed, a window that ended after
					 // midnight re-arms the entry too.
					 StartTime.SetDigitData(5,2,ECRClock.Day - 1);
					 // The day set above can be 0 on the first of a month, which the lenient
					 // GregorianCalendar in AddTime normalises into the preceding month. Example:
					 // start 22:00, validity 03:00, now 00:30 gives an end of 01:00 today, so
					 // EndTime is kept until 01:01.
					 AddTime(ValidTime, StartTime);
					 // This branch only clears and never runs an action.
					 if (!CurData.EndTime.IsZero() && CurTime.GetCompareResult(ValidTime) > 0)
					 {
						 CurData.EndTime.Clear();
						 new SchedulerDB().UpDateData(CurData);
						 LogCat.LogTime("End Scheduler " + CurData.Name);
					 }
				 }
			 }
		 }
	}

	
	/**************************************************************************************
	 *  update time and date
	 **************************************************************************************/
	private EBCD AddTime(EBCD Dst, EBCD Src)
	{
	  // A fixed zone with its own DST rules, so the addition below is done in that zone's local
	  // time.
	  SimpleTimeZone pdt = new SimpleTimeZone(-8 * 60 * 60 * 1000, "etc/GMT+8");

	  // Start of DST 
	  pdt.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);
	  // End of DST
	  pdt.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 60 * 60 * 1000);

	  Calendar calendar = new GregorianCalendar(pdt);

	  // The month digits pass to and from Calendar.MONTH without conversion.
	  calendar.set(Src.GetDigitData(9,4),
	  			       Src.GetDigitData(7,2),
	  			       Src.GetDigitData(5,2),
	  				     Src.GetDigitData(3,2),
	  				     Src.GetDigitData(1,2));
	  
	  // Example: Src 23:30 and Dst 01:45: adding 45 minutes gives 00:15 the next day, then 1 hour
	  // gives 01:15, with the date rolled over.
	  calendar.add(Calendar.MINUTE, Dst.GetDigitData(1,2));
	  calendar.add(Calendar.HOUR, Dst.GetDigitData(3,2));
	  
	  // The sum replaces the duration held in Dst, which is also returned; Src is only read.
	  Dst.SetDigitData(9,4,calendar.get(Calendar.YEAR));
	  Dst.SetDigitData(7,2,calendar.get(Calendar.MONTH));
	  Dst.SetDigitData(5,2,calendar.get(Calendar.DAY_OF_MONTH));
	  Dst.SetDigitData(3,2,calendar.get(Calendar.HOUR_OF_DAY));
	  Dst.SetDigitData(1,2,calendar.get(Calendar.MINUTE));
	  
	  return Dst;
	}
	
	
}
