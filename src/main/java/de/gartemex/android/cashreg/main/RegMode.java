/*
 * Keeps the register's operating mode and the start-of-registration state in static fields shared
 * by every caller. SetCurrentMode and GetCurrentMode track a top-level mode plus a sub-mode.
 * SetCheckRegistrationStatus and SetRegistrationStatus each move Reg_Status from REGSTART to
 * REGBUSY once. On the way they reset displays and key flags, run device, network and check-number
 * checks, start the memo journal and, when configured, a TSE transaction. A failing check sets an
 * ErrorNo code and calls ClearRegistrationStatus, which puts Reg_Status back to REGSTART so the
 * next attempt repeats every check. While REGBUSY, both setters return true without doing anything
 * until ClearRegistrationStatus is called.
 */
package de.gartemex.android.cashreg.main;

import android.os.Handler;

import de.gartemex.android.cashreg.MixMatch.MixMatchCalc;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FloorPlanDB;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ClerkNameKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;
import de.gartemex.android.cashreg.main.key.MnyDecKey;
import de.gartemex.android.cashreg.main.key.PledgeKey;
import de.gartemex.android.cashreg.main.key.RefoundKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.ValidationKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

public class RegMode {
	    
	/**
	 * Top-level values held in CurECRMode; SetCurrentMode maps every non-zero request to MODE_REG.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_INIT = 1;
	public static final int MODE_REG = 2;
	
    /**
     * Sub-mode values kept in CurSubMode and passed to SetCurrentMode, for example RF_MODE when a
     * refund check is reopened.
     */
    public static final int REG_MODE = 11;
    public static final int RF_MODE = 12;
    public static final int TRG_MODE = 13;
    public static final int MGR_MODE = 14;
    public static final int PGM_MODE = 15;
    public static final int XZ_MODE   = 16;
//-------------------------------------------------------------------

	private static int CurSubMode = MODE_INIT;
	/**
	 * CurSubMode starts at MODE_INIT, so GetCurCurrentSubMode reports 1 before the first
	 * SetCurrentMode call, while CurECRMode starts at MODE_NONE.
	 */
	private static int CurECRMode = MODE_NONE;

	public static int GetCurrentMode()
	{
	    // A stored MODE_INIT is reported as MODE_NONE, and the field itself is reset, so later
	    // calls also see 0.
	    if (CurECRMode == MODE_INIT)
	    {
	        CurECRMode = MODE_NONE;
	    }
		return CurECRMode;
	}

    public static int GetCurrentSubMode()
    {
        return CurSubMode;
    }

	public static void SetCurrentMode(int Mode)
	{
		RegStatus regStatus = RegStatus.getInstance();
        // While status 8 is set, mode changes are ignored; SetRegistrationStatus relies on this by
        // switching to RF_MODE before it sets that status.
        if(regStatus.IsStatus(8))
        {
            return ;
        }

		// Example: SetCurrentMode(RF_MODE) stores CurECRMode = 2 and CurSubMode = 12, while
		// SetCurrentMode(MODE_NONE) sets both to 0.
		if (Mode == MODE_NONE)
		{
			CurECRMode = Mode;
			CurSubMode = Mode;
		}
		else
		{
			CurECRMode = MODE_REG;
			CurSubMode = Mode;
		}
	}

	/** 
	 Get String of current mode	 
	*/
	public static String GetCurModeString()
	{
	    String ModeString = new String();
	    SpecialChar CharPGM = new SpecialChar();
	    // The mode text comes from SpecialChar for the current sub-mode, starting from an empty
	    // string.
	    return CharPGM.GetRegModeString(ModeString, CurSubMode);
	}


	/**
	 Check Status should be before set it -> done in ClearRegistrationStatus!
	 @return true = Status OK, false = Status ERROR! 
	 @param IsReopen Typ of opening (parked / lost register or defaut new register)
	*/
	public static boolean SetCheckRegistrationStatus(boolean IsReopen)
	{
        RegStatus regStatus = RegStatus.getInstance();
        // With status 536870912 set, the method reports success without touching Reg_Status or
        // running any check.
        if(regStatus.IsStatus(536870912))
        {
            return true;
        }

	    // Only the first call after ClearRegistrationStatus does work; it raises Reg_Status to
	    // REGBUSY, and later calls fall through to return true.
	    if (Reg_Status == REGSTART)
	    {
	        Reg_Status++;
	        RefoundKey.DontDoOrderPrint = false;
            MainDisplay.StopDelayDispClear();
            MainActivity.MainDisp.ClearMainDisplay();
            MainActivity.InfoDisp.ClearBalance();
            FinalizeKey.IsTotalPrint = false;
            CalFileContext.getInstance().GetCurrentContext().Init();
            MainActivity.Has_AllECR_Cleared = false;
            ValidationKey.MaxValidCt = 1;

            // A failed box status check aborts only a new registration; a reopened (parked or
            // lost) one continues despite it.
            if (!LoxBox.getInstance().AskForBoxStatus(2))
            {
                if (!IsReopen)
                {
                    // Each abort first resets Reg_Status to REGSTART, so the caller may retry, and
                    // only then records the error code.
                    ClearRegistrationStatus();
                    ErrorNo.getInstance().SetError(LoxBox.getInstance().LastErrorNo);
                    return false;
                }
            }

            // A zero check number is accepted only on reopen, where the existing index is resumed.
            if (CurrentReg.getInstance().GetCurrentIndex().CheckNo.IsZero() && !IsReopen)
            {
                ClearRegistrationStatus();
                ErrorNo.getInstance().SetError(ErrorNo.ERR_CHECKEMPTY);
                return false;
            }
            else
            {
                if (DevDefine.UseTSESpec())
                {
                    if (!IsReopen)
                    {
                        // A TSE transaction is started only for a new registration, so a reopen
                        // does not open a second one.
                        WormAPI.getInstance().StartTSETransaction(CurrentReg.GlobalIndex);
                    }
                }
            }

            if(DevDefine.IsMixAndMatch)
            {
                // The no-argument Handler posts to the calling thread's Looper, so MixMatch
                // checking runs about 100 ms later on that thread, after this method has returned.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        MixMatchCalc.StartMixMatchChecking();
                    }
                }, 100);
            }
	    }
	    return true;
	}


	/**
	 Check Status should be before set it -> done in ClearRegistrationStatus() 
	 @return TRUE = Status SET, FALSE = ERROR!
	*/
	public static boolean SetRegistrationStatus()
	{
	    RegStatus regStatus = RegStatus.getInstance();
        if(regStatus.IsStatus(536870912))
        {
            return true;
        }

	    // The wake lock is released on every call that passes the status 536870912 shortcut, even
	    // when Reg_Status is already REGBUSY.
	    MainActivity.ReleaseWakeLock();
	    if (Reg_Status == REGSTART)
	    {
	        Reg_Status ++;
	        
	        
            // clear print Key
            RefoundKey.DontDoOrderPrint = false;

            MainActivity.Has_AllECR_Cleared = false;
            
            FinalizeKey.IsTotalPrint = false;
            MainActivity.MainDisp.ClearMainDisplay();
            MainActivity.InfoDisp.ClearBalance();
            MnyDecKey.ResetMnyDcPerformed();
            ValidationKey.MaxValidCt = 1;

            // The checks that follow run in a fixed order (WLAN level, open drawer, box status);
            // the first to fail clears the status and leaves its own error code.
            if(!NetworkIndikator.getInstance().IsCurrentWLanLevelOK())
            {
                ClearRegistrationStatus();
                ErrorNo.getInstance().SetError(ErrorNo.ERR_NETWORK_LEVEL);
                return false;
            }

    	    // check if open drawer is accepted
    	    if (!CurrentClerk.getInstance().IsOpenDrawerAllowed())
    	    {
                ECRDrawer pDrawer = new ECRDrawer();
                // The drawer is tested only for clerks who are not allowed to register with an
                // open drawer.
                if (pDrawer.IsDrawerOpen( CurrentClerk.getInstance().GetDrawerNo()))
                {
                    ClearRegistrationStatus();
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_OPEN_DRAWER);
                    return false;
                }
    	    }
            
            if (!LoxBox.getInstance().AskForBoxStatus(2))
            {
                ClearRegistrationStatus();
                ErrorNo.getInstance().SetError(LoxBox.getInstance().LastErrorNo);
                return false;
            }
        	
            EBCD CheckNo = new EBCD();

            // check if we have an autocheck
            if (GeneralSysPGM.getInstance().UseAutoCheck() &&  GeneralSysPGM.getInstance().UseAutoCheckFromStart())
            {
                int ret = 0;
                // GetAutoCheckNo returns 0 on success; any other value is used directly as the
                // ErrorNo code.
                if ((ret = new CheckKey().GetAutoCheckNo()) == 0)
                {
                    EIndexReg MyIndex = new EIndexReg();
                    SpecialChar CharPGM = new SpecialChar();
                    MyIndex = CurrentReg.getInstance().GetIndex(CheckKey.CheckNoEntry);
                    // The head area prefers the stored check name, then the floor-plan name, and
                    // finally the check-number label padded to CheckNoLen.
                    if (MyIndex.CheckName.trim().isEmpty())
                    {
                        FloorPlanDB db = new FloorPlanDB();
                        MyIndex.CheckName = db.GetCheckName(MyIndex.CheckNo);
                    }
                    if (MyIndex.CheckName.trim().isEmpty())
                    {
                        MainActivity.MainDisp.DisplayHeadArea( CharPGM.GetCheckNoString() + " " +MyIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
                    }
                    else
                    {
                        MainActivity.MainDisp.DisplayHeadArea( MyIndex.CheckName.trim());
                    }

                    // With CheckSTS 1, the check's detail lines are redrawn, a subtotal is run
                    // automatically, and the stored subtotal is shown as balance.
                    if (MyIndex.CheckSTS == 1)
                    {
                        CurrentReg.getInstance().WriteDetailToScreen(MyIndex.CheckNo);
                        SubTotalKey pKey = new SubTotalKey();
                        pKey.ExecuteAutoKey();
                        MainActivity.InfoDisp.UpdateBalance(MyIndex.STAmount);
                    }
                }
                else
                {
                    ClearRegistrationStatus();
                    ErrorNo.getInstance().SetError(ret);
                    return false;
                }

                // start memo journal
    			JMemo.getInstance().StartJMemo(CurrentReg.getInstance().GetCurrentIndex());
                regStatus = RegStatus.getInstance();
                // A manager entry is added to the journal that was just started, before the status
                // flags are cleared.
                if (regStatus.IsStatus(1048576))
                {
                    ManagerKey.AddJMemo(CurrentReg.getInstance().GetCurrentIndex());
    			}
                // ClearStatus runs before the status 64 test, so the pledge start display depends
                // on what ClearStatus leaves set.
                RegStatus.getInstance().ClearStatus();

                if (RegStatus.getInstance().IsStatus(64))
                {
                    PledgeKey pKey = new PledgeKey();
                    pKey.WriteStartDisplay();
                }
                MainDisplay.StopDelayDispClear();
                CalFileContext.getInstance().GetCurrentContext().Init();

                // send modus change to external display!!
                ExternalCustDisplay.getInstance().SendExternalDisplay();

				if(DevDefine.UseTSESpec())
				{
					WormAPI.getInstance().StartTSETransaction(CurrentReg.GlobalIndex);
				}

                return true;
            }
            else
            {
                // Register open - get checknumber
                CheckNo.SetEBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo());
            	// GetClerkIndex reports problems only through ErrorNo, which is why the error is
            	// read right after the call.
            	CurrentReg.getInstance().GetClerkIndex(CheckNo);

                // Errors classed as info errors do not abort; that lets
                // ERR_LOXBOX_MEMORY_NEAR_FULL reach the error guide further down.
                if (ErrorNo.getInstance().IsError() && !ErrorNo.getInstance().IsInfoError(ErrorNo.getInstance().GetError()))
                {
                    ClearRegistrationStatus ();
                    return  false;
                }
                MainActivity.MainDisp.DisplayHeadArea( ClerkKey.getClerkPGM().ClerkName.trim());

                if (CurrentReg.getInstance().GetCurrentIndex().CheckSTS == 1)
                {
                    // A reopened refund check switches to RF_MODE and sets statuses 4 and 8; the
                    // mode is set first because status 8 blocks SetCurrentMode.
                    if (CurrentReg.getInstance().GetCurrentIndex().Status.IsRefundSTS())
                    {
                        SetCurrentMode(RF_MODE);
                        MainActivity.InfoDisp.UpdateMode();
                        RegStatus.getInstance().SetStatus(4);
                        RegStatus.getInstance().SetStatus(8);
                    }
            		CurrentReg.getInstance().WriteDetailToScreen(CheckNo);
            		MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                    // For a negative check number equal to the clerk's interrupt number, with a
                    // non-zero buffer, the clerk-name key is replayed with the clerk's secret
                    // number; for any negative number the response container is then cleared.
                    if (CheckNo.IsMinus())
                    {
                        // clerk name only interruptet mode
                        if (CheckNo.Compare(ClerkKey.getClerkPGM().GetClerkInterruptNo()) && !ClerkKey.getClerkPGM().BufferNo.IsZero())
                        {
                            KeyButton ClerkName = new KeyButton(MainActivity.getMainContext());
                            ClerkName.SetFuncPGM(ClerkKey.getClerkPGM().SecretNo);
                            ClerkNameKey pKey = new ClerkNameKey();
                            pKey.ExecuteKey(ClerkName);
                        }
            	    	CurrentReg.getInstance().ClearRspContainer();
                    }

                }
                else // normal mode
                {
                    // auto clerk name print enabled
                    if (GeneralSysPGM.getInstance().IsPrintClerkNameChange())
                    {
                        KeyButton ClerkName = new KeyButton(MainActivity.getMainContext());
                            if(!ClerkKey.getClerkPGM().BufferNo.IsZero())
                            {
                                ClerkName.SetFuncPGM(ClerkKey.getClerkPGM().SecretNo);
                                ClerkNameKey pKey = new ClerkNameKey();
                                pKey.ExecuteKey(ClerkName);
                            }
                    }
                }

                // The zero test comes after the detail and clerk-name steps, so those may already
                // have updated the screen when ERR_CHECKEMPTY aborts.
                if (CurrentReg.getInstance().GetCurrentIndex().CheckNo.IsZero())
                {
                    ClearRegistrationStatus();
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_CHECKEMPTY);
                    return false;
                }

                // start memo journal
    			JMemo.getInstance().StartJMemo(CurrentReg.getInstance().GetCurrentIndex());

                if (RegStatus.getInstance().IsStatus(1048576))
                {
                    ManagerKey.AddJMemo(CurrentReg.getInstance().GetCurrentIndex());
    			}
    			
                RegStatus.getInstance().ClearStatus();
                if (RegStatus.getInstance().IsStatus(64))
                {
                    PledgeKey pKey = new PledgeKey();
                    pKey.WriteStartDisplay();
                }
                MainDisplay.StopDelayDispClear();
                CalFileContext.getInstance().GetCurrentContext().Init();
                
            	// show the error guide for error 320
                if (ErrorNo.getInstance().GetError() == ErrorNo.ERR_LOXBOX_MEMORY_NEAR_FULL)
                {
            		MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
                }
            	
            	ValidationKey.MaxValidCt = 1;

                // send modus change to external display!!
                ExternalCustDisplay.getInstance().SendExternalDisplay();

				if(DevDefine.UseTSESpec())
				{
					WormAPI.getInstance().StartTSETransaction(CurrentReg.GlobalIndex);
				}

                if(DevDefine.IsMixAndMatch)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            MixMatchCalc.StartMixMatchChecking();
                        }
                    }, 100);
                }
                return true;
            }
	    }
		return true;
	}


	/**
	 clear Registration Status
	*/
	public static void ClearRegistrationStatus()
	{
	    // Besides resetting Reg_Status, this clears the auto-check block flag and the pressed key
	    // code, and stops MixMatch checking when that feature is on.
	    RefoundKey.DontUseAutoCheck = false;
        TableDef.getInstance().SetPressedKeyCode(0);
        Reg_Status=REGSTART;
        if(DevDefine.IsMixAndMatch)
        {
            MixMatchCalc.EndMixMatchChecking();
        }
	}

	/**
	  Get Registrater Status
	 @return int with status
	*/
	public static int GetRegStatus()
	{
	    // Returns 0 (REGSTART) before a registration starts and 1 (REGBUSY) after one of the
	    // setters has succeeded.
	    return Reg_Status;
	}

	/*----------------------------------------------------------------*\
	| intern section internal stuff
	\*----------------------------------------------------------------*/
	private static int Reg_Status = 0; // REGSTART
    /**
     * Reg_Status moves from REGSTART to REGBUSY through the increment in the setters.
     */
    public static int REGSTART = 0;
    public static int REGBUSY = 1;
    public static int REGPULLDOWN = 2;
}
