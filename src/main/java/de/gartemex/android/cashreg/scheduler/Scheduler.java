/*
 * Runs a fixed table of countdown timers, each tied to an event number that stands for a condition
 * such as an open drawer, an open check window, the floor plan, log-file writing or a reboot.
 * RunScheduler fills the static table and StartScheduler arms a slot. Each message handled by
 * CheckCurScheduler triggers one CheckScheduler pass, which counts every used timer down by one.
 * On each pass IsEventActive asks whether the event's condition holds, and DoEventActive or
 * ClearEventActive then acts on it or frees the slot. The table and the IsRunning flag are static
 * and shared, and RunScheduler must run before slots are started or cleared, because both index
 * the list directly.
 */
package de.gartemex.android.cashreg.scheduler;

import android.os.Handler;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.key.OpenCheckKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Scheduler {

	/**
	 * True for the whole of a CheckScheduler pass; CheckCurScheduler drops any message that
	 * arrives while it is set instead of queuing another pass.
	 */
	public static boolean IsRunning = false;
	/**
	 * Highest slot index, not a count: RunScheduler builds indexes 0 to 10, and the start and
	 * clear methods refuse any number above it.
	 */
	private final int MAXTIMER = 10;
	
	/**
	 * Passed as StartSecond, this makes the start count negative, so CheckScheduler takes its
	 * immediate branch and counts the end value instead.
	 */
	public static final int STARTS_IMMEDIATELY = -1;

	/**
	 * Slot indexes for StartScheduler and ClearScheduler; drawer slots run 0 to 3 while the drawer
	 * event numbers below run 1 to 4, and slots 5 to 10 share their numbers with the events.
	 */
	public static final int DRAWERTIMER_1 = 0;
	public static final int DRAWERTIMER_2 = 1;
	public static final int DRAWERTIMER_3 = 2;
	public static final int DRAWERTIMER_4 = 3;
	
	public static final int MNYDECTIMER 	= 5;
	public static final int OPENCHKTIMER  = 6;
	public static final int FLOORPLANTIMER  = 7;
	public static final int ORDERSYSTEMTIMER  = 8;
	public static final int AUTOSTORELOGTIMER  = 9;
	public static final int AUTOREBOOTTIMER  = 10;
	
	/**
	 * Event numbers stored in EventNo and switched on by IsEventActive, DoEventActive and
	 * ClearEventActive; the four drawer numbers are also passed to ECRDrawer.IsDrawerOpen.
	 */
	private final int CheckDrawerSTS_1 		= 1;
	private final int CheckDrawerSTS_2 		= 2;
	private final int CheckDrawerSTS_3 		= 3;
	private final int CheckDrawerSTS_4 		= 4;
	private final int CheckMnyDecSTS 	= 5;
	private final int CheckOpenChkSTS = 6;	
	private final int FloorPlanChkSTS = 7;	
	private final int OrderSystemChkSTS = 8;	
	private final int AutoStoreLogCatSTS = 9;	
	private final int AutoRebootSTS = 10;	

	/**
	 * Static and indexed directly by slot number; it is empty until RunScheduler fills it, and
	 * each RunScheduler call appends eleven more timers.
	 */
	static List<ScheduleTimer> ECRScheduler = new ArrayList<ScheduleTimer>();

	
	/*******************************************************************************************
	 * Timer definition
	 *******************************************************************************************/
	static private class ScheduleTimer {
		boolean   IsUsed;
		/**
		 * Start count, lowered by one per pass; a negative value sends the timer through the
		 * immediate branch, and a delayed timer fires once it drops below 1.
		 */
		int 		T_NowTimeCt;
		/**
		 * End count used by the immediate branch; an end of zero or less from StartScheduler makes
		 * the timer repeating.
		 */
		int 		T_EndTimeCt;
		int 		ErrorNo;
		int 		EventNo;
		/**
		 * When set, the start count is reloaded from ContinueCt after firing instead of the timer
		 * being cleared.
		 */
		boolean  NeverEnds;
		int      ContinueCt;

		void Clear()
		{
			IsUsed = false;
			T_NowTimeCt = 0;
			T_EndTimeCt = 0;
			ErrorNo = 0;
			EventNo = 0;
			NeverEnds = false;
			ContinueCt = 0;
			return;
		}
	}
	
	
	/*******************************************************************************************
	 * create executable scheduler queue
	 *******************************************************************************************/
	public void RunScheduler()
	{
		// The <= creates eleven slots, indexes 0 to MAXTIMER, which the get calls by slot number
		// rely on.
		for (int i = 0; i <= MAXTIMER; i++)
		{
			ScheduleTimer NewTimer = new ScheduleTimer(); 
			NewTimer.Clear();
		  ECRScheduler.add(NewTimer);
		}
	}
	

	/*******************************************************************************************
	 * start scheduled timer
	 *******************************************************************************************/
	public boolean StartScheduler(int ScheduleNo, int StartSecond, int EndSecond, int ErrorNo, int EventNo, String NewMsg, int NewMsgID)
	{
		if (ScheduleNo > MAXTIMER)
		{
			return false;
		}
		// -1 (STARTS_IMMEDIATELY) is the lowest accepted start; any lower value is refused with
		// false.
		if (StartSecond < -1) 
		{
			return false;
		}
		ScheduleTimer CurTimer = ECRScheduler.get(ScheduleNo);
		CurTimer.IsUsed = true;
		CurTimer.T_NowTimeCt = StartSecond;
		CurTimer.T_EndTimeCt = EndSecond;
		// An end of zero or less makes the timer repeat with ContinueCt as its reload value, e.g.
		// StartScheduler(AUTOSTORELOGTIMER, 60, 0, ...) fires on every 60th pass.
		if (CurTimer.T_EndTimeCt <= 0)
		{
			CurTimer.NeverEnds = true;
			CurTimer.ContinueCt = CurTimer.T_NowTimeCt;
			CurTimer.T_EndTimeCt = 0;
		}
		CurTimer.ErrorNo = ErrorNo;
		CurTimer.EventNo = EventNo;	

		return true;
	}

	/*******************************************************************************************
	 * delete scheduled timer
	 *******************************************************************************************/
	public boolean ClearScheduler(int ScheduleNo)
	{
		if (ScheduleNo > MAXTIMER)
		{
			return false;
		}
		// Clearing any slot, not only a drawer slot, also removes the posted error and the error
		// guide's current error.
		ECRScheduler.get(ScheduleNo).Clear();
		//Cashdrawer remove Messages
		ErrorNo.getInstance().ClearPostError();
		MainActivity.ErrorGuide.ClearError();
		return true;
	}
	
	/*******************************************************************************************
	 * check scheduled timer
	 *******************************************************************************************/
	  public synchronized void CheckScheduler()
	  {
			// Each call is one tick for every used timer; synchronized, so two passes never run
			// over the static table at once.
			Iterator<ScheduleTimer> ite = ECRScheduler.iterator(); 
			IsRunning = true;
			while(ite.hasNext())
			{
				ScheduleTimer CurTimer = ite.next();
        if (CurTimer.IsUsed)
        {
        	if (CurTimer.T_NowTimeCt < 0)     // timer started immediately, runs until its end time expires
        	{
        		// A repeating timer starts with end 0, which the first pass lowers to -1 and later
        		// passes leave alone, so each following pass fires it while its event is active.
        		if (CurTimer.T_EndTimeCt >= 0)
        		{
        			CurTimer.T_EndTimeCt --;
        		}
	  	      // Example with StartScheduler(n, -1, 3, ...): passes 1 and 2 lower the end to 2 and
	  	      // 1 and fire if active, and pass 3 reaches 0 and clears the timer.
	  	      if (CurTimer.T_EndTimeCt < 1)
	  	      {
	  	      	if (CurTimer.NeverEnds)
	  	      	{
  	      			if (IsEventActive(CurTimer))
  	      			{
  	      				DoEventActive(CurTimer);
  	      			}
  	      			
	  	      		CurTimer.T_NowTimeCt = CurTimer.ContinueCt;
	  	      		continue;
	  	      	}
	  	      	else
	  	      	{
		  	      	// Event numbers without a case in ClearEventActive, such as
		  	      	// AutoStoreLogCatSTS, leave the timer in use here.
		  	      	ClearEventActive(CurTimer);
	  	      	}
	  	      }
	  	      else 
	  	      {
	  		      if (IsEventActive(CurTimer))
	  	      		{
	  		      	DoEventActive(CurTimer);
	  	      		}
	  	      }
        		continue;
        	}

        	if (!IsEventActive(CurTimer))      // time must run to the end or the event must be terminated
      		{
      			// For CheckMnyDecSTS, which IsEventActive never reports as active, this clears
      			// slot 5 and calls MnyDecKey.ResetMnyDcPerformed on the first pass.
      			ClearEventActive(CurTimer);
      		}
        	if (CurTimer.T_NowTimeCt >= 0)
        	{
        		CurTimer.T_NowTimeCt --;
        	}
      	  // Example with start 2 and end 3: pass 2 reaches 0 and fires, pass 3 goes to -1 and
      	  // fires again, and from pass 4 the negative start moves the timer to the branch above,
      	  // which counts down the end value.
      	  if (CurTimer.T_NowTimeCt < 1)  // time is out of running   
      	  {  
      			DoEventActive(CurTimer);
      			if (CurTimer.NeverEnds) 
      			{
      				// Reloading before the count goes negative keeps a repeating delayed timer in
      				// this branch, firing once every ContinueCt passes.
      				CurTimer.T_NowTimeCt = CurTimer.ContinueCt;
      			}
      		}
      	}
      }
			IsRunning = false;
	    return;
	  }
	  

	  
	  
	  /**
	   * Drawer events build a new ECRDrawer on each call; the reboot event is always active, while
	   * CheckMnyDecSTS, OrderSystemChkSTS and unknown numbers are never active.
	   */
	  private boolean IsEventActive(ScheduleTimer CurTimer)
	  {
	    switch (CurTimer.EventNo)
	    {
	    case CheckDrawerSTS_1:
	    case CheckDrawerSTS_2:
	    case CheckDrawerSTS_3:
	    case CheckDrawerSTS_4:
	      ECRDrawer Drawer = new ECRDrawer();
	      return Drawer.IsDrawerOpen(CurTimer.EventNo);

	  	case CheckOpenChkSTS:
	  		return OpenCheckKey.IsChkWindowOpen;
	  		 
	  	case FloorPlanChkSTS:
		  		return FloorPlan.DoFloorPlanActive; 
	  		
	    case AutoStoreLogCatSTS:
	    	return GeneralSysPGM.getInstance().StartAutoStoreLogCat();
	    	
	    case AutoRebootSTS:
	    	return true;
	    	
	    default:		
	    	return false;
	    }
	  }
	  
	  
	  /**
	   * CheckScheduler calls this on expiry of a delayed count and on every active pass of an
	   * immediate timer, so each case may run on many consecutive passes.
	   */
	  private void DoEventActive(ScheduleTimer CurTimer)
	  {
	    switch (CurTimer.EventNo)
	    {
	    case CheckDrawerSTS_1:
	    case CheckDrawerSTS_2:
	    case CheckDrawerSTS_3:
	    case CheckDrawerSTS_4:
	    	
	    	// No drawer error is raised while the register table is 558, or when the current clerk
	    	// may open the drawer.
	    	if (RegTable.getInstance().GetCurrentRegTbl() == 558)
	    	{
	    		return;
	    	}
	    	if (CurrentClerk.getInstance().IsOpenDrawerAllowed()) return;
	    	
				ErrorNo.getInstance().SetPostError(CurTimer.ErrorNo); 
	    	MainActivity.ErrorGuide.CreateError(CurTimer.ErrorNo);
	    	break;
	    	
	    case CheckOpenChkSTS:
	    {
	  	// A new check window is made only if the window flag is set, no network check is busy,
	  	// and, on mobile, the WLAN level is at least 41.
	  	if (!OpenCheckKey.IsChkWindowOpen) break; 
	    	if(DoNetCheckTrack.IsBusyNetCheck) break; 
	    	
	    		if(MainActivity.IsMobile)
	    		{
	    			NetworkLib NetLibTask = new NetworkLib();
								
			      if (NetLibTask.GetCurrentWLanLevel() < 41)  break;
	    		}
	      		// create new open check window
	    		OpenCheckKey OpChk = new OpenCheckKey();
	    		OpChk.CreateCheckWindow();
                break;
	    }
	    case FloorPlanChkSTS:
	    {
	  		if (FloorPlan.DoFloorPlanActive)
	  		{
	    		FloorPlan.getInstance().RefreschFloorPlan();
 	  		}
	    	break;	 
	    }
	    case AutoStoreLogCatSTS:
	    {
	    	if (GeneralSysPGM.getInstance().StartAutoStoreLogCat())
	    	{
	    		int UsedLines = LogCat.GetUsedLinesOfLogCat();
	    		// Strictly more than 3000 used lines writes the log file: 3001 triggers it, 3000
	    		// does not.
	    		if (UsedLines > 3000)
	    		{
	    			LogCat.LogInfo("LogSize " + UsedLines);
	    			LogCat.DoLogFile(MainActivity.getMainContext());
	    		}
	    	}
	    	break;	 
	    }
	    // SchedulerTask's ACTION_REBOOT also posts what code 4, but with arg1 0; this path sets
	    // arg1 to 1.
	    case AutoRebootSTS:
	    {
	    	// message 4 requests the reboot
     		MainActivity.ExecuteSchedulerMsg.sendMessage(MainActivity.ExecuteSchedulerMsg.obtainMessage(4, 1, 0));
	    	break;	 
	    }
	    
	    }
	  }
	  
	  /**
	   * Each handled case frees the slot whose index equals the event number; AutoStoreLogCatSTS
	   * and event 0 have no case and are left untouched.
	   */
	  private void ClearEventActive(ScheduleTimer CurTimer)
	  {
	    switch (CurTimer.EventNo)
	    {
	    case CheckDrawerSTS_1:
	    case CheckDrawerSTS_2:
	    case CheckDrawerSTS_3:
	    case CheckDrawerSTS_4:
	    {
				ErrorNo.getInstance().ClearPostError();
	    	ClearScheduler(CurTimer.EventNo);
	    	MainActivity.ErrorGuide.ClearError();
	    	break;
	    }
	    case CheckMnyDecSTS :
	    {
	    	ClearScheduler(CurTimer.EventNo);
				MnyDecKey.ResetMnyDcPerformed();
	    	break;
	    }
	  	case FloorPlanChkSTS:
	  	case CheckOpenChkSTS:
	  	case OrderSystemChkSTS:
	  	case AutoRebootSTS:
	  	{
     		ClearScheduler(CurTimer.EventNo);
     		break;
     	}
	   	
	    }
	  }
	  
	  

/*******************************************************************************************
 * Controls the calling of the scheduler
 *******************************************************************************************/
		 public static class CheckCurScheduler extends Handler {

	  	 /**
	  	  * Any message, whatever its what code, runs one pass on MainActivity.InternalScheduler
	  	  * unless a pass is already under way.
	  	  */
	  	 public void handleMessage(Message msg) {
	  		   if (IsRunning) return;
		  		 MainActivity.InternalScheduler.CheckScheduler();
		  		 return;
		   }   
	  }

}
