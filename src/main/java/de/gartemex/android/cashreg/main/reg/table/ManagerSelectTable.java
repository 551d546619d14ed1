/*
 * Handles the manager selection screen. The manager mode, OK and training codes are all mapped to
 * ManagerKey, and Execute itself only resolves Dallas events. ExecutePostEntry decides the next
 * state from the response code, the global error in ErrorNo, the inherited NextTable and the
 * shared pressed-key code. Any failure sends the register back to REGSTART and shows the error.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ClerkTransDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.ManagerKey;

public class ManagerSelectTable extends TableDef
{

	public ManagerSelectTable()
	{
		super();

		FuncTable.put(20,new KeyTbl(2, ManagerKey.class,2));	//Manager Function Mode
		FuncTable.put(100,new KeyTbl(2, ManagerKey.class,2));	//OK key
        FuncTable.put(103, new KeyTbl(2, ManagerKey.class,2));       //Training
		}

	@Override
	public int PreExecute()
	{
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
		        // A non-empty Msg means the clerk is already signed on. FC_DALLAS is recorded so
		        // that an empty event following it leaves Rsp at 0.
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
		// Both the response and the global error must be clear. A pending global error therefore
		// takes the failure branch even when ErrNo is 0.
		if((ErrNo <= 0) && (ErrorNo.getInstance().GetError() == 0))
		{
			// NextTable is the inherited field, and this class never writes it, so a non-zero
			// value is set elsewhere. When it is 0 and no Dallas sign-on happened, the next state
			// is left unchanged.
			if(NextTable != 0)
			{
				TableDef.getInstance().SetPressedKeyCode(0);
				// A busy register overrides the requested table: REGBUSY is selected instead of
				// NextTable.
				if(RegMode.GetRegStatus() == RegMode.REGBUSY)
				{
					RegTable.SetNextRegStatus(RegTable.REGBUSY);
				}
				else
				{
					RegTable.SetNextRegStatus(NextTable);
				}
				//Display Clear
				ClerkTransDisplay.getInstance().ClearClerkTransWindow();
			}
			else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY)
			{
				ClerkTransDisplay.getInstance().ClearClerkTransWindow();
				RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			}
		}   
		else
		{
			// The pressed key is reset before the state changes, so a stored FC_DALLAS or
			// FC_DALLASKEY does not carry into REGSTART.
			TableDef.getInstance().SetPressedKeyCode(0);
			RegTable.SetNextRegStatus(RegTable.REGSTART);
			ClerkTransDisplay.getInstance().ClearClerkTransWindow();
			MainActivity.ErrorGuide.CreateError(ErrNo);
		}					
	}

}
