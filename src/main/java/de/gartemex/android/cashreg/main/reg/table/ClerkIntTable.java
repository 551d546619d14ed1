package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Runs when the clerk key is pressed and picks the next registration status for the signed-on
 * clerk.
 */
public class ClerkIntTable extends TableDef
{
	@Override
	public int PreExecute()
	{
		// Check clerk is not sign on, exit table
		if(CurrentClerk.getInstance().IsClerkSignOn() == false)
		{
			// With no clerk signed on, the table is left with no error.
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			return(0); 
		}

		// Clean the guide message as soon the clerk key is been press
		Guidance.getInstance().ResetGuideLineMsg();

		MainActivity.InfoDisp.UpdateClerk(ClerkKey.getClerkPGM().ClerkName);
		MainActivity.InfoDisp.UpdateMode();
		MainActivity.KeyPad.DisplayEntryArea(ClerkKey.getClerkPGM().ClerkName);

		MainActivity.MainDisp.ClearMainDisplay();

	  EBCD ClerkNo = new EBCD();
	  EBCD CheckNo = new EBCD();

		// Check the clerk interrupted is exist in the current open check
		CheckNo.SetEBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo());

		ClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);

		// Wait a short time while the system still handles the check of this clerk
		if(GeneralSysPGM.getInstance().IsClerkAutoSignOff() == true)			
		{
			// Polls at most 22 times at 50 ms, about 1.1 s, on the calling thread. An interrupted
			// sleep skips the counter step, so interrupts do not count toward the limit.
			int counter = 0;

			LogCat.LogTime("GetClerkIndex  Start");

			// Does wait while the check is busy
			boolean CheckBusy = CurrentReg.getInstance().IsCheckBusy(CheckNo);

			while(CheckBusy)
			{
			  try
			  {
			  	Thread.sleep(50);

					// Check again
					CheckBusy = CurrentReg.getInstance().IsCheckBusy(CheckNo);

					if(counter++ > 20)
						break;
			  } 
				catch(InterruptedException e)
				{
			    e.printStackTrace();
			  }
			}

			LogCat.LogTime("GetClerkIndex  End " + counter);
		}

		// does find the clerk index to display clerk key interrupted function
		if(CurrentReg.getInstance().IsClerkIndexExist(CheckNo,ClerkNo) == true)
		{
			// Does set the status depend on the registration mode
			if(RegMode.SetRegistrationStatus() == true)
			{
			  RegTable.SetNextRegStatus(RegTable.REGBUSY);
			  return(0);
			}

			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			
			return(ErrorNo.getInstance().GetError()); 
		}

		// On a pending error only a clerk with service function may go on
		if(ErrorNo.getInstance().GetError() > 0)
		{
			// Only a clerk with the service function clears a pending error; any other clerk is
			// sent back to status 1 with that error.
			ClerkDataPGM ClerkPGM = new ClerkDataPGM();

			// Does check it's a other clerk
			ClerkPGM.ReadPGM(ClerkKey.getClerkPGM().ClerkPGM);

			// Does check other clerk with service function is allow
			if(ClerkPGM.IsClerkService() != true)
			{
				RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
				return(ErrorNo.getInstance().GetError()); 
			}
			else
				ErrorNo.getInstance().ClearError();
		}

		// Clear any temporary message in display head area
  	MainActivity.MainDisp.ClearDisplayHeadArea();

		// 2 is the default. Check compulsory excludes the other three. Among house, customer and
		// reference, the last true one wins (506 over 504 over 501). A zero amount in financial
		// record 32 overrides all of them with 510.
		NextTable = RegTable.REGSTART;

		// Does check if check is compulsory
  	if(CurrentClerk.getInstance().IsCheckCompulsory() == true)
  	{
  		Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);
			NextTable = RegTable.CHECKCOMPULSARYTBL;
			
  	}
  	else
  	{
    	if(CurrentClerk.getInstance().IsHouseCompulsory() == true)
    	{
    		Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
			  NextTable = RegTable.EATINCOMPULSARYTBL;
    	}

    	if(CurrentClerk.getInstance().IsCustNoCompulsory() == true)
    	{
    		Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
			  NextTable = RegTable.CUSTENTRYCOMPULSARYTBL;
    	}    

    	if(CurrentClerk.getInstance().IsReverenceNoCompulsory() == true)
    	{
    		Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
			  NextTable = RegTable.NUMBERCOMPULSARYTBL;
    	}    
    }

  	if(GeneralSysPGM.getInstance().GetChangeEntryCompulsory() == true)
  	{
  		// Does read financial money to check out is = 0 or not
  		FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecData(32);
  		
  		// Check if the change total is zero during start of sales
  		if(FinData.Amount.IsZero() == true)
  		{
		  	// Set compulsory change is create message
		  	Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
			  NextTable = RegTable.CHANGECOMPULSORYTBL;
  		}
  	}

  	// Display training message
  	if(CurrentClerk.getInstance().IsClerkTraining() == true)
  	{
  		// Not shown on systems with swiss licence
  		if(MainActivity.HasSwissLicence == false)
  		{
				// Create training message box
				Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_TRAINING_INFO,MainActivity.getMainContext(),
					MainActivity.getMainLayout());
			}
  	}

 		RegTable.SetNextRegStatus(NextTable);

	  // Clear flag as soon key press to init table
		MainActivity.IsFromRestore = false;

		return(0);		
	}

	@Override
	public int Execute(int FunctionCode,String Msg,String AddMsg)
	{
		// Create a key press sound
		new KeyButton(MainActivity.getMainContext()).DoKeyClick();

		int Rsp = 0;

		switch(FunctionCode)
		{
		  // Clerk read from Dallas Key
		  case FuncCode.FC_DALLAS:
		  	// does call the function and sign on clerk
	  		Rsp = new ClerkKey().SignWithDallasKey(Msg);

	  		// Set the next table after sign on
	  		if(Rsp == 0)
	  			NextTable = RegTable.WAITSIGNON;
			break;

		  // Not a valid table for this function code
		  default:
		  	// Unhandled function codes give 6. ExecutePostEntry is empty here, so a NextTable set
		  	// for 1002 is not applied by this table.
		  	Rsp = ErrorNo.ERR_WRONGKEY;
		}

		// Does handle the window when this window has been reset
		ExecutePostEntry(Rsp);

		// Return resault to caller for handle problem
		return(Rsp);
	}

	// When post entry does handle special function
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
	}	
}
