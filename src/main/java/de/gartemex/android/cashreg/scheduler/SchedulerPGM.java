/*
 * Holds one scheduler entry's settings in an EBCD record and reads and writes each setting as a
 * fixed digit field: interval type, day of week, day of month, action and price level, plus one
 * bit flag. ReadPGM loads a stored record, the getters decode it, and each setter writes the same
 * positions as its getter. The constants name the interval types and action codes that
 * SchedulerTask switches on.
 */
package de.gartemex.android.cashreg.scheduler;

import de.gartemex.android.cashreg.library.EBCD;

/*******************************************************************************************
 * shared data file for scheduler   
 *******************************************************************************************/
public class SchedulerPGM {
	
	/**
	 * Action codes kept in the three-digit field at position 5; SchedulerTask posts every one
	 * except ACTION_PRCLVL to the main handler as what code action + 1.
	 */
	public static final int ACTION_PRCLVL = 0;
	public static final int ACTION_JOURNAL = 1;
	public static final int ACTION_BACKUP = 2;
	public static final int ACTION_REBOOT = 3;
	public static final int ACTION_REPORT = 4;
	public static final int ACTION_RESTORE = 5;
	public static final int ACTION_REORG = 6;
	public static final int ACTION_NETREPORT = 7;
	public static final int ACTION_LOCATION = 8;
	public static final int ACTION_LOGFILE = 9;
	public static final int ACTION_REPORTER = 10;
	public static final int ACTION_ORDERENTRY = 11;
	public static final int ACTION_JMEMO = 12;
	public static final int ACTION_REP_BACKUP = 13;
	public static final int ACTION_DSFINV_K = 14;
	public static final int ACTION_CSV_REPORT = 15;
	public static final int ACTION_MAIL_DSFINV = 16;
	
	/**
	 * Interval codes in the one-digit field at position 1; SchedulerTask runs an entry with any
	 * other value on no day.
	 */
	public static final int SCHEDULE_DAILY = 0;
	public static final int SCHEDULE_WEEKLY = 1;
	public static final int SCHEDULE_MONTHLY = 2;
	/**
	 * Day-of-month value meaning the month's last day; it is an instance field, so callers read it
	 * through an object.
	 */
	public final int END_OF_MONTH = 0;
	
	private EBCD   DataPGM;
	

	public SchedulerPGM() {
		DataPGM = new EBCD();
	}
	
	/**
	 * Loads the given record into DataPGM through SetEBCD, so one instance can be reused by
	 * calling this before reading each entry.
	 */
	public void ReadPGM(EBCD SchedulerPGM)
	{
		DataPGM.SetEBCD(SchedulerPGM);
	}

	/**
	 * Returns the held EBCD object itself, so changes made through it change this record's
	 * settings.
	 */
	public EBCD GetPGMData()
	{
		return DataPGM;
	}
	

	public int GetIntervallType()
	{
		return DataPGM.GetDigitData(1, 1);
	}

	public int GetDayOfWeek()
	{
		return DataPGM.GetDigitData(2, 1);
	}
 
	public int GetDayOfMonth()
	{
		return DataPGM.GetDigitData(3, 2);
	}

	public int GetScheduleAction()
	{
		return DataPGM.GetDigitData(5, 3);
	}
	
	public int GetPriceLevel()
	{
		return DataPGM.GetDigitData(8, 1);
	}

	public boolean IsOnlyPriceSftItems()		
	{
		// A bit, not a digit, at position 9 with length 1.
		return DataPGM.GetBitData(9, 1);
	}
	
	
  public void SetIntervallType(int IntervallType)
	{
		DataPGM.SetDigitData(1, 1, IntervallType);
	}
	
  public void SetDayOfWeek(int IntervallType)
	{
		DataPGM.SetDigitData(2, 1, IntervallType);
	}
  
	public void SetDayOfMonth(int IntervallType)
	{
		DataPGM.SetDigitData(3, 2, IntervallType);
	}
	
	public void SetScheduleAction(int IntervallType)
	{
		DataPGM.SetDigitData(5, 3, IntervallType);
	}
	
	public void SetPriceLevel(int IntervallType)
	{
		DataPGM.SetDigitData(8, 1, IntervallType);
	}

	public void SetOnlyPriceSftItems(boolean OnlySftItems)		
	{
		// ChangeBitData takes the value first, then position and length, unlike SetDigitData.
		DataPGM.ChangeBitData(OnlySftItems, 9, 1);
	}
	
}
