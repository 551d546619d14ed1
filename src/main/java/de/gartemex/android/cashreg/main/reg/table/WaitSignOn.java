/*
 * Drives the state that waits for a clerk to sign on. PreExecute resets the mode, keypad,
 * registration status and open windows, and shows the sign-off text on the customer display.
 * Execute takes Dallas and NFC reader events: a non-empty ID signs a known clerk on (or books time
 * attendance in secret mode), and an empty one signs the clerk off. ExecutePostEntry shows errors,
 * enforces compulsory time attendance, and after a sign-on picks the next table: resume an
 * interrupted check or go to the first compulsory entry table. NextTable, inherited from TableDef,
 * is reset to 0 at the start of Execute, and a non-zero value is what ExecutePostEntry treats as a
 * completed sign-on.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Handler;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.ScreenLogo;
import de.gartemex.android.cashreg.main.define.CustDispGuide;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.KeyPad;
import de.gartemex.android.cashreg.main.gui.TimeAttendanceDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.DepartmentKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.NFCKey;
import de.gartemex.android.cashreg.main.key.SelectionKey;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

public class WaitSignOn extends TableDef{

	ClerkKey CurClerk = new ClerkKey();

    public WaitSignOn()
	{
		FuncTable.put(11			, new KeyTbl(2, DepartmentKey.class,0));
		FuncTable.put(140				, new KeyTbl(2, SelectionKey.class,0));
		FuncTable.put(1002				, new KeyTbl(2, DallasKey.class,2));

		FuncTable.put(1004	                , new KeyTbl(2, NFCKey.class,2));

		FuncTable.put(20			, new KeyTbl(2, ClerkKey.class,2));
		FuncTable.put(103					, new KeyTbl(2, ClerkKey.class,2));
		FuncTable.put(528	, new KeyTbl(2, ClerkKey.class,2));
		FuncTable.put(130			, new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(131			, new KeyTbl(2, FunctionKey.class,0));		
		FuncTable.put(132		, new KeyTbl(2, FunctionKey.class,0));		
		FuncTable.put(133		, new KeyTbl(2, FunctionKey.class,0));	
		FuncTable.put(134		, new KeyTbl(2, FunctionKey.class,0));	
		FuncTable.put(135			, new KeyTbl(2, FunctionKey.class,0));	
		FuncTable.put(136		, new KeyTbl(2, FunctionKey.class,0));	
		FuncTable.put(137		, new KeyTbl(2, FunctionKey.class,0));	
		FuncTable.put(138	, new KeyTbl(2, FunctionKey.class,0));	
		FuncTable.put(139       , new KeyTbl(2, FunctionKey.class,0));
		FuncTable.put(237               , new KeyTbl(2, TimeAttendKey.class,0));
        FuncTable.put(637              , new KeyTbl(2, TimeAttendKey.class,0));

	}

	@Override
	public int PreExecute()
	{
		if(!ScreenLogo.getInstance().IsScreenLogoActive()){
			Guidance.getInstance().SetSignOnMessage();
		}
		RegMode.SetCurrentMode(RegMode.MODE_NONE);
		MainActivity.InfoDisp.UpdateMode();	
        final CustDispGuide DispGuide = new CustDispGuide();
        // With a clear time set, the sign-off text is written after that many seconds; for example
        // a value of 5 posts the write 5000 ms later.
        if (GeneralSysPGM.getInstance().GetDispTimeClear() > 0)
        {
            final Handler handler=new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked at run time, so nothing is written if a clerk has signed on and the
                    // table has changed during the delay.
                    if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.WAITSIGNON)
                    {
                        DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
                    }
                }
            }, GeneralSysPGM.getInstance().GetDispTimeClear() * 1000);
        }
        else
        {
            DispGuide.WriteGuide(CustDispGuide.CUSTDISP_SIGNOFF);
        }
		MainActivity.InfoDisp.ClearClerk();
		MainActivity.KeyPad.ClearTenkeyData(true);
		RegStatus.getInstance().ClearStatus();
		RegMode.ClearRegistrationStatus();
		MainActivity.ItemDisp.PriceLevelItemArea();
		if (FileListDisplay.TimeReasonListDisp) new FileListDisplay().ClearFileListWindow();
		if (TimeAttendanceDisplay.IsWinShown) TimeAttendanceDisplay.ClearTimeAttendanceDisplay();

		// An error still pending from the previous state is shown again on the sign-on screen.
		if (ErrorNo.getInstance().GetError() > 0) MainActivity.ErrorGuide.CreateError(ErrorNo.getInstance().GetError());
		if (MainActivity.SysPGMData.StartDeptList.trim().length() > 0 ) 
		{
			MainActivity.ItemDisp.ChangeEndItemArea(MainActivity.SysPGMData.StartDeptList.trim());
		}
		if (MainActivity.SysPGMData.StartFuncList.trim().length() > 0 )
		{
			if (ModelSupport.getInstance().IsMobile())
				MainActivity.FuncDisp.CreateSignOffMobilScreen(MainActivity.SysPGMData.StartFuncList.trim());
			else
				MainActivity.FuncDisp.CreateStartScreen(MainActivity.SysPGMData.StartFuncList.trim());
		}
		MainActivity.IsFromRestore = false;
		return 0;
	}

	@Override
	public int Execute(int FunctionCode,String Msg,String AddMag)
	{	
		int Rsp = 0;
		NextTable = 0;
		KeyButton Key = new KeyButton(MainActivity.getMainContext());
		Key.DoKeyClick();
		switch(FunctionCode)
		{
			case FuncCode.FC_DALLAS:
				if (Msg.trim().length() > 0)
				{
					// In secret mode the Dallas ID books time attendance instead of signing a
					// clerk on.
					if (KeyPad.IsSecretMode)
					{
						Rsp = new TimeAttendKey().SignWithDallas(Msg);
					}
					else
					{
						// The clerk must exist for this Dallas ID; otherwise ERR_UNKNOWNCLERK is
						// returned and the key is not executed.
						ClerkDB ClerkDB = new ClerkDB();
						if (ClerkDB.IsClerkByDallasIDExist(Msg))
							new DallasKey().ExecuteKey(Msg);
						else Rsp = ErrorNo.ERR_UNKNOWNCLERK;
					}
				}
				else
				{
					// An empty ID signs the current clerk off.
					ClerkKey ClerkEntry = new ClerkKey();
					ClerkEntry.DoClerkSignOff(true);
				}
				break;
			case FuncCode.FC_NFC:
				if (Msg.trim().length() > 0) {
                    ClerkDB ClerkDB = new ClerkDB();
                    // NFC follows the same rules as Dallas, except that there is no secret-mode
                    // branch.
                    if (ClerkDB.IsClerkByNFCIDExist(Msg)) new NFCKey().ExecuteKey(Msg);
                    else Rsp = ErrorNo.ERR_UNKNOWNCLERK;
                } else {
                    ClerkKey ClerkEntry = new ClerkKey();
                    ClerkEntry.DoClerkSignOff(true);
                }
                break;
			default:
				Rsp = 1;
				break;
		}
		// A zero result skips ExecutePostEntry here, so only errors are reported from this method.
		if (Rsp > 0) ExecutePostEntry(Rsp);
		return Rsp;
	}
	
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// The tenkey entry is cleared first, without touching the customer display, before any
		// branch is taken.
		MainActivity.KeyPad.ClearTenkeyDataWOCustDisplay(true);
		// Branch order matters: a positive error is shown, -1 ends silently, and compulsory time
		// attendance then blocks sign-on unless the pressed key was FC_TIMEATTEND or
		// FC_SEL_ATTEND.
		if (ErrNo > 0)
		{
			MainActivity.ErrorGuide.CreateError(ErrNo);			
		}
		else if (ErrNo == -1) return;
		else if (GeneralSysPGM.getInstance().IsTimeAttendCompulsory() && !TimeAttendKey.ClerkHasSignedOn() && (GetPressedKeyCode() != FuncCode.FC_TIMEATTEND) && (GetPressedKeyCode() != FuncCode.FC_SEL_ATTEND))
		{
			MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_TIMEATTEND_SIGNED);
			return;
		}
		else if (NextTable != 0)
		{	
			Guidance.getInstance().ResetGuideLineMsg();
			MainActivity.InfoDisp.UpdateClerk(ClerkKey.getClerkPGM().ClerkName);	
			MainActivity.InfoDisp.UpdateMode();
			MainActivity.KeyPad.DisplayEntryArea(ClerkKey.getClerkPGM().ClerkName);
			MainActivity.MainDisp.ClearMainDisplay();
			EBCD ClerkNo = new EBCD();
			EBCD CheckNo = new EBCD();
			// The interrupt number and the secret number are packed as EBCD values to look up the
			// clerk's open check.
			CheckNo.SetEBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo());
			ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
			if (GeneralSysPGM.getInstance().IsClerkAutoSignOff())
			{
				LogCat.LogTime("GetClerkIndex  Start");
				// Wait a limited time for the clerk's check to be released
				boolean CheckBusy = CurrentReg.getInstance().IsCheckBusy(CheckNo);
				int counter = 0;
				// Polls every 50 ms; because counter is compared before it is incremented, the
				// loop breaks on the 22nd pass, about 1100 ms at most.
				while(CheckBusy)
				{
					try {
						Thread.sleep(50);
						CheckBusy = CurrentReg.getInstance().IsCheckBusy(CheckNo);
						if (counter++ > 20) break;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
				}
				LogCat.LogTime("GetClerkIndex  End " + counter);
			}

			// An open check for this clerk resumes registration: REGBUSY if SetRegistrationStatus
			// succeeds, otherwise CLERKINTERRUPTBL.
			if (CurrentReg.getInstance().IsClerkIndexExist(CheckNo,ClerkNo))
			{
				LogCat.LogInfo("IsClerkIndexExisttrue");
				if (RegMode.SetRegistrationStatus())
				{
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
				}
				else RegTable.SetNextRegStatus(RegTable.CLERKINTERRUPTBL);
			}
			else 
			{

				// If an error is pending and the clerk is not a service clerk, outside the small
				// mobile app, the sign-on screen is rebuilt and the table stays unchanged;
				// otherwise the error is dropped.
				if (ErrorNo.getInstance().GetError() > 0)
				{
					ClerkDataPGM ClerkPGM = new ClerkDataPGM();
					ClerkPGM.ReadPGM(ClerkKey.getClerkPGM().ClerkPGM);
					if (!ClerkPGM.IsClerkService() && !MainActivity.IsSmallMobileApp)
					{
						PreExecute();
						return;
					}
					else ErrorNo.getInstance().ClearError();
				}
				// Only the first compulsory entry found sets NextTable; if none applies, NextTable
				// keeps the non-zero value that led into this branch.
				if (CurrentClerk.getInstance().IsCheckCompulsory()) 
				{
					Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);
					NextTable = RegTable.CHECKCOMPULSARYTBL;
				}
				else if (CurrentClerk.getInstance().IsHouseCompulsory()) 
				{
					Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
					NextTable = RegTable.EATINCOMPULSARYTBL;
				}
				else if (CurrentClerk.getInstance().IsCustNoCompulsory()) 
				{
					Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
					NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
				}				
				else if (CurrentClerk.getInstance().IsReverenceNoCompulsory()) 
				{
					Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);					
					NextTable = RegTable.NUMBERCOMPULSARYTBL;
				}				
				if (GeneralSysPGM.getInstance().GetChangeEntryCompulsory())
				{
					// When change entry is compulsory and financial record 32 has a zero amount,
					// CHANGECOMPULSORYTBL overrides any compulsory table chosen above.
					FinancialDB.FinancialData FinData =  new FinancialDB().GetFinRecData(32);
					if (FinData.Amount.IsZero())
					{
						Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
						NextTable = RegTable.CHANGECOMPULSORYTBL;
					}
				}
				RegTable.SetNextRegStatus(NextTable);
			}

			// The training notice is skipped when HasSwissLicence is set.
			if (CurrentClerk.getInstance().IsClerkTraining() && !MainActivity.HasSwissLicence)
			{
				Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_TRAINING_INFO, MainActivity.getMainContext(), MainActivity.getMainLayout());
			}
			// The time-attendance note is shown only if the clerk has not booked time attendance
			// and the note option is on.
			if (!TimeAttendKey.ClerkHasSignedOn())
            {
			    if (GeneralSysPGM.getInstance().IsTimeAttendNote())
                {
                    Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_TIMEATTEND_INFO, MainActivity.getMainContext(), MainActivity.getMainLayout());
                }
            }
		}
		else 
		{
			// With no sign-on, ESC while the time-reason list is open closes the list, clears the
			// pressed key and empties the tenkey entry.
			if (FileListDisplay.TimeReasonListDisp)
			{
				if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
				{
					new FileListDisplay().ClearFileListWindow();
					TableDef.getInstance().SetPressedKeyCode(0);
					MainActivity.KeyPad.ClearTenkeyData(true);
				}
			}
		}		
	}
}
