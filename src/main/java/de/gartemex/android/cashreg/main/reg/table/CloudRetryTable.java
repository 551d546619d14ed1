package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrTableDef;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class CloudRetryTable extends ErrTableDef
{
	public CloudRetryTable()
	{
		super();
	  FuncTable.put(1006          ,new TableDef.KeyTbl(2,null,0));
	  FuncTable.put(1005          ,new TableDef.KeyTbl(2,null,0));
	}

	/**
	 * Table active before the retry screen. Both 1005 and 1006 return to it, so SaveCurTable must
	 * run before status 617 is entered.
	 */
	public static int CurTable;

	@Override
	public void SaveCurTable()
	{
		CurTable = RegTable.getInstance().GetCurrentRegTbl();
		
		RegTable.SetNextRegStatus(RegTable.CLOUDRETRY);
	}

	@Override
	public int PreExecute()
	{
		return 0;
	}
	
	@Override
	public int Execute(int FunctionCode,String Msg,String AddMag)
	{
		int Rsp = 0;
		// Reset on every call so no earlier value carries over.
		NextTable = 0;

		// Create a key press sound
		new KeyButton(MainActivity.getMainContext()).DoKeyClick();

		switch(FunctionCode)
		{
		  case FuncCode.FC_DALLAS:

		  	// A 1002 with text gives 3 and no sign-on. An empty one right after a marked 1002 only
		  	// clears the mark. Otherwise the clerk signs on and the mark is set.
		  	if(Msg.trim().length() > 0)
		  	{
		  		Rsp = ErrorNo.ERR_ALLREADYSIGNED;

		  		TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
		  	}
		  	else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
		  	{
					TableDef.getInstance().SetPressedKeyCode(0);
		  	}
		  	else
		  	{
			  	Rsp = (new ClerkKey()).SignWithDallasKey(Msg);
					TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
		  	}

			break;

		  // Not a valid table for this function code
		  default:
		  	// Every code other than 1002 gives 1.
		  	Rsp = 1;
		}

		// Does handle the window when this window has been reset
		ExecutePostEntry(Rsp);

		// Return resault to caller for handle problem
		return(Rsp);
	}


	// Does handle the window when this window has been reset
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// Abort disconnects, retry restarts the cloud connection
		if (GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)
		{
			// Both branches return to the saved table and only raise a flag on CloudConnection.
			// The 1002 check below can still override this with status 1.
			RegTable.SetNextRegStatus(CurTable);
			CloudConnection.Disconnect = true;
		}
		else if (GetPressedKeyCode() == FuncCode.FC_ERROROK)
		{
			RegTable.SetNextRegStatus(CurTable);
			CloudConnection.ReStart = true;
		}

		// does return the automatic to main table for sale registration
		if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS || (GetPressedKeyCode() == FuncCode.FC_DALLAS)) 
		  RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
	}
}
