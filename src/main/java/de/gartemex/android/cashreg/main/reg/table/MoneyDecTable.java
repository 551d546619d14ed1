/*
 * Handles the money declaration screen and registers no keys of its own in FuncTable. PreExecute
 * must run before the keys are handled. It sets the compulsory guidance message and stores in
 * CurTable the last register table. Execute resolves Dallas events and answers any other code with
 * ERR_WRONGKEY. ExecutePostEntry then moves to WAITSIGNON after a Dallas sign-on, or back to
 * CurTable in every other case.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MnyDecDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

public class MoneyDecTable extends TableDef
{
	/**
	 * CurTable stays 0 until PreExecute runs, so calling ExecutePostEntry before PreExecute
	 * selects table 0.
	 */
	private static int CurTable = 0;
	
	public MoneyDecTable()
	{
		super();
	}
	
	@Override
	public int PreExecute()
	{
		// The else-if chain sets at most one clerk message, in priority order: check, house,
		// customer number, then reference number.
		if(CurrentClerk.getInstance().IsCheckCompulsory())
		{
			Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHECK_COMPULSORY);
		}
		else if(CurrentClerk.getInstance().IsHouseCompulsory())
		{
			Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_HOUSE_COMPULSORY);
		}
		else if(CurrentClerk.getInstance().IsCustNoCompulsory())
		{
			Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CUSTUMER_ENTRY);
		}
		else if(CurrentClerk.getInstance().IsReverenceNoCompulsory())
		{
			Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_NUMBER_ENTRY);
		}
		
		// Entering change by setting
		if(GeneralSysPGM.getInstance().GetChangeEntryCompulsory())
		{
			FinancialDB.FinancialData FinData = new FinancialDB().GetFinRecData(32);
			if(FinData.Amount.IsZero())
			{
				Guidance.getInstance().SetCompulsoryMessage(Guidance.REC_CHANGE_COMPULSORY);
			}
		}
		
    	// CurTable is taken after the messages are set and does not depend on them.
    	CurTable = RegTable.getInstance().GetLastRegTbl();
    	LogCat.LogDebug("MoneyDecTable " + CurTable);
		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg)
	{
		int Rsp = 0;

		//Common Key sound
		ClerkKey clerkKey;
        KeyButton keySound = new KeyButton(MainActivity.getMainContext()); 
        keySound.DoKeyClick();
        
		
		switch(FunctionCode)
		{
			case FuncCode.FC_DALLAS :
		        // A non-empty Msg means the clerk is already signed on. FC_DALLAS is stored so
		        // that an empty event following it leaves Rsp at 0 and returns to CurTable.
		        if(Msg.trim().length() > 0)
		        {
		        	//Barcode check
					Rsp = ErrorNo.ERR_ALLREADYSIGNED;
			        TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
		        }
		        else if(TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
		        {
		        	//Dallas Key Sign Out handling
		        	TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
			        clerkKey = new ClerkKey();
			        Rsp = clerkKey.SignWithDallasKey(Msg);
		        }
				break;
			default	:
				Rsp = ErrorNo.ERR_WRONGKEY;
		}
		
		ExecutePostEntry(Rsp);

		return Rsp;
	}
	
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY)
		{
			//Display Clear
			MnyDecDisplay.getInstance().ClearMnyDecDisplay();
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
		}   
		else
		{
			// Only ERR_MNYDC_ENTRY_MISSING is displayed. Example: ERR_WRONGKEY shows no error, but
			// the register still returns to CurTable and the ten-key data is cleared.
			if(ErrNo == ErrorNo.ERR_MNYDC_ENTRY_MISSING)
			{
				MainActivity.ErrorGuide.CreateError(ErrNo);
			}
			RegTable.SetNextRegStatus(CurTable);
			MainActivity.KeyPad.ClearTenkeyData(true);
		}	
		
	}

}
