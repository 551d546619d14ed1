/*
 * Signs clerks on and off the register by a typed secret number, a Dallas ID or an NFC card, and
 * keeps the signed-on clerk in a static record that getClerkPGM returns. ExecuteKey reads the key
 * program and then does one of four things: it forces a sign-off in the payment change table,
 * signs on from the keyboard for the OK or info-bar function codes, opens the key's linked
 * function area, or falls through to SignWithClerkKey. Each sign-on variant loads the clerk into
 * the shared record and runs DoAutoClerkNB to settle a busy sale. It then resets the register
 * status, sets the sign-on medium flags and calls SetClerkRegData before it builds the start
 * screen, location and price shift. DoClerkSignOff saves the floor plan and reinitializes the
 * record, while DoForceClerkSignOff skips the save and the auto-finalize.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.bakery.ClerkAssignmet;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenLogo;
import de.gartemex.android.cashreg.main.define.CustDispGuide;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.floorplan.FloorPlan;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.ClerkKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.MessageService;

import java.util.ArrayList;
import java.util.List;

public class ClerkKey extends ClerkKeyPGM implements FuncKey {


	/**
	 * Shared by every instance. getClerkPGM returns the manager's signed-as-clerk data instead
	 * while status bit 1048576 is set, so writes through getClerkPGM then land in that record.
	 */
	private static ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();
	ClerkDB MyClerkDB = new ClerkDB();
	/**
	 * Set from other keys through SetFuncCode. FC_OK or FC_INFOBAR send ExecuteKey to the keyboard
	 * sign-on, and the value stays on this instance between presses.
	 */
	int FunctionCode = 0;

	/**
	 * Both values are refreshed only when DoClerkAssignment is true. On a keyboard sign-on they go
	 * to AssignDrawerNo, with a HeadColor of 0 replaced by the current clerk's color first.
	 */
	int DrawerNo = -1;
	int HeadColor = 0;

	/**
	 * 他のKeyからClerkKeyを呼び出すときに、パラメータとして
	 * FuntionCodeをSetするためのメソッド。
	 *
	 * @param	FuncCode	Function Code	int
	 */
	@Override
	public void SetFuncCode(int FuncCode){
		FunctionCode = FuncCode;
	}

	/**
	 * Settles the open sale before a clerk change, but only while the register is busy. It returns
	 * 0 when nothing was needed or the call succeeded, and it stores a positive error in ErrorNo
	 * so callers can read it back with GetError.
	 */
	private int DoAutoClerkNB()
	{
		if ( RegMode.GetRegStatus() == RegMode.REGBUSY )
		{
			int Rsp;
			boolean IsLaterItem;
			// When later items exist, no automatic finalize branch can match, so the sale always
			// goes through NBKey.
			IsLaterItem = new FinalizeKey().IsLaterItemExist();
			// The finalize is chosen when auto cash on clerk interrupt is configured and the
			// current index is a clerk interrupt.
			if ( GeneralSysPGM.getInstance().IsAutoCashClerkInterrupt() &&
					CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) &&
					! IsLaterItem )
			{
				MainActivity.KeyPad.ClearTenkeyData(true);
				Rsp = new FinalizeKey().ExecuteAutoKeyNoCustEntry();
				// An ERR_FINCHANGE from the finalize counts as success.
				if ( Rsp == ErrorNo.ERR_FINCHANGE )
					Rsp = 0;
			}
			else if ( GeneralSysPGM.getInstance().IsAutoCashCheck() &&
					!CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) &&
					! IsLaterItem )
			{
				MainActivity.KeyPad.ClearTenkeyData(true);
				Rsp = new FinalizeKey().ExecuteAutoKeyNoCustEntry();
				if ( Rsp == ErrorNo.ERR_FINCHANGE )
					Rsp = 0;
			}
			else if ( GeneralSysPGM.getInstance().IsAutoCashZeroCheckAmount() &&
					!CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) &&
					! IsLaterItem )
			{
				// only execute autocash if no data yet in memory
				if ( ! CurrentReg.getInstance().GetCurrentIndex().TLAmount.IsZero() ||
						! CurrentReg.getInstance().GetCurrentIndex().STAmount.IsZero() ||
						MainActivity.MainDisp.GetDetailData().size() != 0 )
				{
					// execute normal NB
					Rsp = new NBKey().ExecuteNBAutoKey();
				}
				else
				{
					MainActivity.KeyPad.ClearTenkeyData(true);
					Rsp = new FinalizeKey().ExecuteAutoKeyNoCustEntry();
					if ( Rsp == ErrorNo.ERR_FINCHANGE )
						Rsp = 0;
				}
			}
			else
			{
				// No auto cash option applies, so the sale is closed by NB.
				Rsp = new NBKey().ExecuteNBAutoKey();
			}
			// Only positive codes are errors here, so 0 and any negative response both let the
			// clerk change go on.
			if ( Rsp > 0 )
			{
				ErrorNo.getInstance().SetError(Rsp);
				return Rsp;
			}
		}
		return 0;
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey) {

		// Secret mode is cleared on every press. SignWithClerkKey turns it on again only when no
		// clerk is on and nothing was typed.
		KeyPad.IsSecretMode = false;

		ReadPGM(ClickedKey.GetFuncPGM());

		// Without an assignment, the drawer and color from an earlier press on this instance stay
		// in use.
		if ( DoClerkAssignment() )
		{
			DrawerNo = GetDawerNo();
			HeadColor = GetHeadColor();
		}


		// In the payment change table a Dallas or NFC clerk is refused. A zero entry forces a
		// sign-off without the floor plan save or auto-finalize, and any other entry returns -1
		// without action.
		if ( RegTable.getInstance().GetCurrentRegTbl() == RegTable.PAYMENTCHGTBL )
		{
			EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());
			if ( getClerkPGM().SignedByDalles )
				return ErrorNo.ERR_WRONGSIGNMEDIUM;
            if ( getClerkPGM().SignedByNFC )
                return ErrorNo.ERR_WRONGSIGNMEDIUM;
            if ( Entry.IsZero() )
                return DoForceClerkSignOff(true);

			return -1;
		}


		// Keyboard sign-on (status 0). It is refused while sign-on is blocked, unless
		// IsServiceClerkKey accepts the entry, which includes an empty one.
		if ( FunctionCode == FuncCode.FC_OK || FunctionCode == FuncCode.FC_INFOBAR )
		{
			if ( GeneralSysPGM.getInstance().IsNoSignOnAllowed() &&
					! IsServiceClerkKey() )
				return ErrorNo.ERR_NO_SIGNON_POSSIBLE;

			// A key count of zero means there is nothing to sign with.
			if ( MainActivity.KeyPad.GetTenKeyData().KeyCount == 0 )
				return -1;

			return SignWithClerkKey(GetSecretNo(), 0 /*Keyboard*/);

		}

		// With no entry and a non-blank link, the key only opens its function area and stops with
		// -1. A typed entry skips this and goes on to sign-on.
		if ( CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo())
				== -1 )
			return -1;

		if ( getClerkPGM().SignedByDalles )
			return ErrorNo.ERR_WRONGSIGNMEDIUM;
        if ( getClerkPGM().SignedByNFC )
            return ErrorNo.ERR_WRONGSIGNMEDIUM;

		// sign off with zero entry
		if ( MainActivity.HasSimplexAppLicence )
			if ( MainActivity.KeyPad.GetTenKeyData().KeyCount == 1 && MainActivity.KeyPad.KeyPadData.TenKey.IsZero() )
				return DoClerkSignOff(true);

		// The key's status selects the medium recorded at sign-on: 0 for keyboard, 1 for Dallas,
		// anything else for NFC.
		return SignWithClerkKey(GetSecretNo(), ClickedKey.GetStatus());

	}

	/**
	 * Handles a Dallas reader event. A non-blank ID signs on when no clerk is on, and a blank ID
	 * signs off a Dallas-signed clerk. A key arriving while a keyboard-signed clerk is on gives
	 * ERR_ALLREADYSIGNED, and every other combination returns -1.
	 */
	public int SignWithDallasKey(String DallasID)
	{

		if ( getClerkPGM().IsSignedOn )
		{
			if ( getClerkPGM().SignedByKey && DallasID.trim().length() > 0 )
			{
				return ErrorNo.ERR_ALLREADYSIGNED;
			}
			if (  getClerkPGM().SignedByDalles && DallasID.trim().length() <= 0 )
				return DoClerkSignOff(true);

			return -1;
		}

		if ( DallasID.trim().length() > 0 )
			return DoClerkSignOn(DallasID);
		else if ( DallasID.trim().length() <= 0 )
			return -1;
		else 
			return 0;

	}

    /**
     * The same card as the signed-on one signs that clerk off. A different card first signs the
     * current clerk off without the screen, stops if that fails, and then signs the new card on.
     * Only the stored card number is trimmed before the comparison.
     */
    public int SignWithNFCKey(String DallasID)
    {
        if ( getClerkPGM().IsSignedOn )
        {
            if ( getClerkPGM().KeyCardNo.trim().compareTo(DallasID) == 0 )
            {
                return DoClerkSignOff(true);
            }
            else
            {
                int Rsp = DoClerkSignOff(false);
                if ( Rsp != 0 )
                    return Rsp;
                return DoClerkSignOnByNFC(DallasID);
            }
        }
        return DoClerkSignOnByNFC(DallasID);
    }

	/**
	 * A ClerkNo above 0 is the key's own secret number and replaces the typed entry, so typing on
	 * such a key gives ERR_SIGNENTRY. For example, a key with number 12 and an empty entry signs
	 * on clerk 12.
	 */
	public int SignWithClerkKey(int ClerkNo, int Status) { 

		int Rsp;
		EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());

		if (getClerkPGM().SignedByDalles && !Entry.IsZero() )
			return ErrorNo.ERR_WRONGSIGNMEDIUM;

		if ( !Entry.IsZero() && ClerkNo > 0 )
			return ErrorNo.ERR_SIGNENTRY;

        if (ClerkNo > 0)
            Entry.SetInt(ClerkNo);

		// With a clerk already on, a zero entry signs off. A new number switches clerks only at a
		// clerk interrupt, and only after the clerk is found and, if required, has signed on for
		// time attendance.
		if (getClerkPGM().IsSignedOn)
		{ 
		    if (Entry.IsZero()) 
		    	return DoClerkSignOff(true);
		    
		    if ( ! CurrentReg.getInstance().IsClerkInterrupt(CurrentReg.getInstance().GetCurrentIndex()) )
		       return ErrorNo.ERR_ALLREADYSIGNED;
		    if (Entry.IsZero()) 
		    	return -1;
		    if (! MyClerkDB.IsClerkExist(Entry)) 
		    	return ErrorNo.ERR_UNKNOWNCLERK; 
		    if ( GeneralSysPGM.getInstance().IsTimeAttendCompulsory() )
		    	if ( ! TimeAttendKey.ClerkHasSignedOn(Entry) )
		    		return ErrorNo.ERR_NO_TIMEATTEND_SIGNED;

		    // The old clerk is signed off without the screen before the new sign-on, and its
		    // result is ignored.
		    DoClerkSignOff(false); 
		    if ( CurrentClerk.getInstance().IsSignOffAfterFinalize() )
		    	OpenCompulsoryKey.ClearSignOffCompulsory = true;
		} 
		else if ( Entry.IsZero() )
		{ 
		    KeyPad.IsSecretMode = true;
		    MainActivity.KeyPad.DisplayEntryArea();
		    return -1;
		}



		Rsp = DoClerkSignOn(Entry, Status); 

		return Rsp; 

	}

	/**
	 * An empty entry passes at once, and fewer than four digits fails without a lookup. Otherwise
	 * the clerk is looked up into a local record and passes when digit (1,1) of its program is 4;
	 * for example, an entry of 123 gives false.
	 */
	public boolean IsServiceClerkKey()
	{
		EBCD ClerkNo = new EBCD(MainActivity.KeyPad.GetEntry());
		ClerkDB.ClerkPGMData C_PGMDATA = new ClerkDB.ClerkPGMData();

		boolean z = ClerkNo.IsZero();
		if  (  z )
		{
			return true;
		}
		if  (  ClerkNo.GetIntDigit() < 4 )
		{
			return false;
		}
		MyClerkDB.GetClerkBySecretNo(ClerkNo, C_PGMDATA);
        int C = C_PGMDATA.ClerkPGM.GetDigitData(
                1, 1 );
        return C == 4;
    }


	/**
	 * Returns -1 only when it opened the linked area. A return of 0 means the caller continues,
	 * which happens when keys were pressed, the entry is non-zero or the link is blank.
	 */
	public int CreateFunctionArea(String Link, String KeyName, String RndCode) {

		if (MainActivity.KeyPad.KeyPadData.KeyCount > 0) 
			return 0;
		if (!MainActivity.KeyPad.GetEntry().IsZero()) 
			return 0;
		if (Link.trim().length() == 0) 
			return 0;

		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}

	/**
	 * A DBRecNo of 0 after the lookup means no clerk has this Dallas ID.
	 */
	private int DoClerkSignOn(String DallasID)
	{ 

		MyClerkDB.GetClerkByDallasID(DallasID, getClerkPGM());
		ScreenLogo.getInstance().CloseScreenLogo();
		if (getClerkPGM().DBRecNo == 0) 
			return ErrorNo.ERR_UNKNOWNCLERK;

		if (CurrentClerk.getInstance().IsClerkLocked()) 
			return ErrorNo.ERR_UNKNOWNCLERK;

		// The sale is settled after the lookup and lock checks but before the status reset, so a
		// failure returns before any sign-on flag is set.
		if ( DoAutoClerkNB() != 0 )
		{
			return ErrorNo.getInstance().GetError();
		}
			
		RegStatus.getInstance().ResetAllStatus();
		getClerkPGM().IsSignedOn = true;
		getClerkPGM().SignedByKey = false;
		getClerkPGM().SignedByDalles = true;
        getClerkPGM().SignedByNFC = false;

	  	SetClerkRegData();

	  	if (getClerkPGM().KeyLink.trim().length() > 0) 
	  		MainActivity.FuncDisp.CreateStartScreen(getClerkPGM().KeyLink.trim());
		else
			MainActivity.FuncDisp.CreateStartScreen(MainActivity.getMainContext().getString(R.string.Main));



		// A clerk without a location of its own takes the system start location when one is set.
		if ( getClerkPGM().Location.trim().isEmpty() && !MainActivity.SysPGMData.StartLocation.trim().isEmpty() )
			ClerkLocation.getInstance().GetClerkLocation(MainActivity.SysPGMData.StartLocation);
		else
			ClerkLocation.getInstance().GetClerkLocation(getClerkPGM().Location);

		// A location price shift above 0 wins, and otherwise the clerk's default level is used.
		if ( ClerkLocation.getInstance().GetPrcSft() > 0 )
			PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
		else
			PriceSftKey.getInstance().SetClerkPriceSftLvl();

		MainDisplay.StopDelayDispClear();

		DrinkDisp.getInstance().CreateOpenClerk(getClerkPGM().SecretNo);

		MnyDecKey.ResetMnyDcPerformed();
		MainActivity.MainDisp.ChangeDisplayHeadColor(CurrentClerk.getInstance().GetHeadColor());

		if ( ClerkLocation.getInstance().ClerkHasLocation() )
			MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());


		return 0;
	}

    /**
     * Follows the Dallas path but looks up by NFC ID and sets only the NFC flag. It assigns no
     * drawer and restores no last check number.
     */
    private int DoClerkSignOnByNFC(String NFCID)
    {

        MyClerkDB.GetClerkByNFCID(NFCID, getClerkPGM());
        ScreenLogo.getInstance().CloseScreenLogo();
        if (getClerkPGM().DBRecNo == 0)
            return ErrorNo.ERR_UNKNOWNCLERK;

        if (CurrentClerk.getInstance().IsClerkLocked())
            return ErrorNo.ERR_UNKNOWNCLERK;

        if ( DoAutoClerkNB() != 0 )
        {
            return ErrorNo.getInstance().GetError();
        }

        RegStatus.getInstance().ResetAllStatus();
        getClerkPGM().IsSignedOn = true;
        getClerkPGM().SignedByKey = false;
        getClerkPGM().SignedByDalles = false;
        getClerkPGM().SignedByNFC = true;

        SetClerkRegData();

        if (getClerkPGM().KeyLink.trim().length() > 0)
            MainActivity.FuncDisp.CreateStartScreen(getClerkPGM().KeyLink.trim());
        else
            MainActivity.FuncDisp.CreateStartScreen(MainActivity.getMainContext().getString(R.string.Main));



        if ( getClerkPGM().Location.trim().isEmpty() && !MainActivity.SysPGMData.StartLocation.trim().isEmpty() )
            ClerkLocation.getInstance().GetClerkLocation(MainActivity.SysPGMData.StartLocation);
        else
            ClerkLocation.getInstance().GetClerkLocation(getClerkPGM().Location);

        if ( ClerkLocation.getInstance().GetPrcSft() > 0 )
            PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
        else
            PriceSftKey.getInstance().SetClerkPriceSftLvl();

        MainDisplay.StopDelayDispClear();

        DrinkDisp.getInstance().CreateOpenClerk(getClerkPGM().SecretNo);

        MnyDecKey.ResetMnyDcPerformed();
        MainActivity.MainDisp.ChangeDisplayHeadColor(CurrentClerk.getInstance().GetHeadColor());

        if ( ClerkLocation.getInstance().ClerkHasLocation() )
            MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());


        return 0;
    }

	/**
	 * The clerk message is sent for a keyboard sign-on when auto sign-off is on and this register
	 * is not the clerk master. This happens before the clerk is looked up or checked.
	 */
	private int DoClerkSignOn(EBCD SecretNo, int Status )
	{ 

		CurrentReg.getInstance().GetCurrentIndex().Status.SetNoNumEntry();

        if (GeneralSysPGM.getInstance().IsClerkAutoSignOff())
        {
            if (Status==0)
            {
                if (!new SysPGM().IsClerkSelfMaster())
                {
                    new MessageService().SendClerkMessage(SecretNo,0);
                }
            }
        }

		MainActivity.InfoDisp.ClearBalance();

	    MyClerkDB.GetClerkBySecretNo(SecretNo, getClerkPGM());
	
	    ScreenLogo.getInstance().CloseScreenLogo();
	
	    if (getClerkPGM().DBRecNo == 0) 
	    	return ErrorNo.ERR_UNKNOWNCLERK;
	
	    if (CurrentClerk.getInstance().IsClerkLocked()) 
	    	return ErrorNo.ERR_UNKNOWNCLERK;


		if ( DoAutoClerkNB() != 0 )
		{
			return ErrorNo.getInstance().GetError();
		}


	    RegStatus.getInstance().ResetAllStatus();


        getClerkPGM().IsSignedOn = true;
        getClerkPGM().SignedByKey = false;
        getClerkPGM().SignedByDalles = false;
        getClerkPGM().SignedByNFC = false;

		// After this block exactly one medium flag is set, and only the keyboard case assigns a
		// drawer.
		if ( Status == 0 )
		{ 
			getClerkPGM().SignedByKey = true;
			if ( HeadColor == 0 )
			  HeadColor = CurrentClerk.getInstance().GetHeadColor();
			new ClerkAssignmet().AssignDrawerNo(DrawerNo, HeadColor);
		} 
		else if ( Status == 1 )
		   getClerkPGM().SignedByDalles = true;
		else
			getClerkPGM().SignedByNFC = true;



		SetClerkRegData();

		if ( getClerkPGM().KeyLink.trim().length() > 0 )
			MainActivity.FuncDisp.CreateStartScreen(getClerkPGM().KeyLink.trim());
		else
			MainActivity.FuncDisp.CreateStartScreen(
					MainActivity.getMainContext().getString(R.string.Main));

		if ( getClerkPGM().Location.trim().isEmpty() && !MainActivity.SysPGMData.StartLocation.trim().isEmpty() )
			ClerkLocation.getInstance().GetClerkLocation(MainActivity.SysPGMData.StartLocation);
		else
			ClerkLocation.getInstance().GetClerkLocation(getClerkPGM().Location);


	   	// Mobile models also build a sign-off screen from the clerk's key link.
	   	if(getClerkPGM().KeyLink.trim().length() > 0 && ModelSupport.getInstance().IsMobile())
	      MainActivity.FuncDisp.CreateSignOffMobilScreen(getClerkPGM().KeyLink.trim().trim());

		if ( ClerkLocation.getInstance().GetPrcSft() > 0 )
		   PriceSftKey.getInstance().SetClerkPriceSftLvl(ClerkLocation.getInstance().GetPrcSft());
		else
		   PriceSftKey.getInstance().SetClerkPriceSftLvl();


		MainDisplay.StopDelayDispClear();
		DrinkDisp.getInstance().CreateOpenClerk(SecretNo);

		MnyDecKey.ResetMnyDcPerformed();
		MainActivity.MainDisp.ChangeDisplayHeadColor(CurrentClerk.getInstance().GetHeadColor());

		// Restores the last check number from the clerk's interrupt number, and sign-off clears it
		// again.
		CurrentReg.LastCheckNo.SetEBCD(getClerkPGM().GetClerkInterruptNo());

		if ( ClerkLocation.getInstance().ClerkHasLocation() )
			MainActivity.InfoDisp.CreateLocationArea(ClerkLocation.getInstance().GetLocationName());

		return 0;
	}


	/**
	 * The floor plan is saved from whichever record getClerkPGM gives before status bit 1048576 is
	 * reset. After that reset the calls below use the static record. A failed auto-finalize
	 * returns before Init, so the clerk stays signed on.
	 */
	public int DoClerkSignOff(boolean DoScreen)
	{ 

	    new ClerkDB().SaveClerkCurrentFloorPlan(getClerkPGM());

		// leave the manager-signed-as-clerk status
		RegStatus.getInstance().ResetStatus(1048576);

		DrinkDisp.getInstance().CreateCloseClerk(getClerkPGM().SecretNo);


	    if ( RegMode.GetRegStatus() == RegMode.REGBUSY )
	    {
	       if ( DoAutoClerkNB() != 0 )
              return ErrorNo.getInstance().GetError();
	     }

	  	getClerkPGM().Init();
	
	  	MainActivity.MainDisp.ClearDisplayHeadArea();


	    MainDisplay.StartDelayDispClear(DoScreen);

	    if(FloorPlan.DoFloorPlanActive)
	    	FloorPlan.getInstance().CloseFloorPlan();

	  	if(MainActivity.SysPGMData.StartFuncList.trim().length() > 0 && ModelSupport.getInstance().IsMobile())
	  	    MainActivity.DeptDisp.UpdateMobileDeptArea(null);

	    CurrentReg.LastCheckNo.Clear();

	    MainActivity.InfoDisp.DeleteLocationArea();

	    return 0;
	}


	/**
	 * Skips the floor plan save, the auto-finalize, the floor plan close and the mobile department
	 * update, and always returns 0.
	 */
	public int DoForceClerkSignOff(boolean DoScreen)
	{
		RegStatus.getInstance().ResetStatus(1048576);
		DrinkDisp.getInstance().CreateCloseClerk(getClerkPGM().SecretNo);

		getClerkPGM().Init();
			
		MainActivity.MainDisp.ClearDisplayHeadArea();

		MainDisplay.StartDelayDispClear(DoScreen);

		CurrentReg.LastCheckNo.Clear();

		MainActivity.InfoDisp.DeleteLocationArea();

		return 0; 

	}	

		
		
	/**
	 * Sets the register mode: 11 by default, 14 for a manager clerk and 13 for training. Training
	 * is checked last, so it wins when both apply.
	 */
	private void SetClerkRegData()
	{ 
		CustDispGuide CustDisplay = new CustDispGuide();
		int CurMode = 11;
		if ( CurrentClerk.getInstance().IsClerkManager() )
			CurMode = 14;
		if ( CurrentClerk.getInstance().IsClerkTraining() )
			CurMode = 13;

		RegMode.SetCurrentMode(CurMode);
		CustDisplay.SetSignOnGuide(getClerkPGM().ClerkName);
	}
	
	public static void setClerkPGM(ClerkDB.ClerkPGMData clerkPGM) {
		ClerkPGM = clerkPGM;
	}

	public static ClerkDB.ClerkPGMData getClerkPGM() {
		// a manager signed as clerk uses the manager's clerk data
		if ( RegStatus.getInstance().IsStatus(1048576) )
			return ManagerKey.GetSignedAsClerkData();
		return ClerkPGM;
	}
	
	/**
	 * Returns the static record directly, ignoring the manager override in getClerkPGM.
	 */
	public static ClerkDB.ClerkPGMData getOrgClerkPGM() {
		return ClerkPGM;
	}



	/**
	 * Looks the clerk up into a local record so the shared signed-on record is not touched.
	 */
	public String GetClerkName(EBCD ClerkNo)
	{ 

		ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();
	
		MyClerkDB.GetClerkBySecretNo(ClerkNo, ClerkPGM);
	
		return ClerkPGM.ClerkName; 
	}



	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext Context) {
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) 
	{
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType) 
	{ 
		return null;
	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) 
	{ 
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType) 
	{
	   // The journal text is the receipt text, which is null here.
	   return WriteReceipt(DtlData,PrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{
		return null;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) 
	{ 
		// Returns a fresh EBCD rather than null, unlike the other hooks.
		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData,
			List<CalDetailFile.CalcDetail> Detail) {
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
		return null;
	}




	/**
	 * Adds one line with the clerk secret number, formatted to six places, when the program's item
	 * value is non-zero, and otherwise returns an empty list.
	 */
	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
	   List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

	   if ( ! FuncData.ItemPGM.IsZero() )
			FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg
					.GetPGMText(SysMsg.PGM_CLERKSECRETNO), FuncData.ItemPGM.toFormatedString(6)),
					true, MyIndex.IsTrainingClerk));
	   return FuncPrintData;
	}



}
