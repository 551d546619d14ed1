package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.key.CLerkTransKey;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class ClerkTransferTable extends TableDef
{
	public ClerkTransferTable()
	{
		super();
	  // Codes 60, 100 and 103 are routed to CLerkTransKey with the same entry; 20 differs only in
	  // its last argument.
	  FuncTable.put(60                   ,new KeyTbl(2,CLerkTransKey.class,2));
	  FuncTable.put(20                   ,new KeyTbl(2,CLerkTransKey.class,0));
	  FuncTable.put(100                  ,new KeyTbl(2,CLerkTransKey.class,2));
	  FuncTable.put(103                  ,new KeyTbl(2,CLerkTransKey.class,2));
	}	

	@Override
	public int PreExecute()
	{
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
		  	// Unhandled function codes give 6, which takes the error path in ExecutePostEntry.
		  	Rsp = ErrorNo.ERR_WRONGKEY;
		}

		// Does handle the window when this window has been reset
		ExecutePostEntry(Rsp);

		// Return resault to caller for handle problem
		return(Rsp);
	}
	
	/** On an error the error message is shown and the transfer window is cleared,
	*  otherwise the next table is set when one is given.
	*/
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		// print error message when the error has been happen and return errcode > 0
		if((ErrNo > 0) || (ErrorNo.getInstance().GetError() > 0)) 
		{
			// reset the error ID to zero
			getInstance().SetPressedKeyCode(0);
			// On any error the table returns to status 2 and clears the transfer window, whatever
			// NextTable holds.
			RegTable.SetNextRegStatus(RegTable.REGSTART);

			ClerkTransDisplay.getInstance().ClearClerkTransWindow();
			MainActivity.ErrorGuide.CreateError(ErrNo);
		}
		// return to next table status id is not zero
	  else if(NextTable != 0)
		{
			// reset the error ID to zero
			getInstance().SetPressedKeyCode(0);

		  // A NextTable of 0 leaves the status unchanged and keeps the window open.
		  RegTable.SetNextRegStatus(NextTable);
			ClerkTransDisplay.getInstance().ClearClerkTransWindow();
		}
	}	
}
