/*
 * Handles the drink-dispenser error state: SaveCurTable stores the registration table to return to
 * in the static CurTable and switches to DRINKDISPTBL, and PreExecute shows ERR_DRINKDISPENSER.
 * Both Execute overloads end in ExecutePostEntry, which sets the next status back to CurTable
 * whatever the result was. SaveCurTable must therefore run before this table is entered, or the
 * return target is stale.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class WMFErrorTbl extends TableDef{

	/**
	 * Static, so the return target is shared by all instances; it is set in SaveCurTable and
	 * replaced by WAITSIGNON after a successful Dallas sign-on.
	 */
	public static int CurTable;
	public WMFErrorTbl()
	{
		FuncTable.put(1006	 			, new KeyTbl(2, null,0));
		FuncTable.put(1005 			, new KeyTbl(2, null,0));
	}
	// Remembers the table to return to once the error has been handled
	public void SaveCurTable()
	{
		CurTable = RegTable.getInstance().GetCurrentRegTbl();
		// Entered from DEVICEPGMTBL, the return target becomes REGSTART instead.
		if (CurTable == RegTable.DEVICEPGMTBL) CurTable = RegTable.REGSTART;
		RegTable.SetNextRegStatus(RegTable.DRINKDISPTBL);		
	}


	public int PreExecute()
	{
		MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_DRINKDISPENSER);
		return 0;
	}
	public int Execute(KeyButton ClickedKey)
	{
		int Rsp = 0;
		int FuncKeyCode = ClickedKey.GetFunctionCode();
		switch(FuncKeyCode)
		{
            case FuncCode.FC_ERROROK:
                DrinkDisp.getInstance().StartConnection();
                Rsp = 0;
                break;
            case FuncCode.FC_ERRORCANCEL:
                ErrorNo.getInstance().ClearError();
                Rsp = 0;
                break;
            default:
                Rsp = ErrorNo.ERR_WRONGKEY;
                break;
		}
		// Runs for every key, including the ERR_WRONGKEY case, so any key press leaves the error
		// table for CurTable.
		ExecutePostEntry(Rsp);
		return Rsp;
	}
	public int Execute(int FunctionCode,String Msg,String AddMag)
	{	
		int Rsp = 0;
		NextTable = 0;
		KeyButton Key = new KeyButton(MainActivity.getMainContext());
		Key.DoKeyClick();
		switch(FunctionCode)
		{

           case FuncCode.FC_DALLAS:
                // A non-empty ID reports ERR_ALLREADYSIGNED and marks FC_DALLAS as pressed; the
                // next empty Dallas event then only clears that mark and returns 0.
                if (Msg.trim().length() > 0) {
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                }
                else
                {
                    if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLAS)
                    {
                        Rsp = 0;
                        TableDef.getInstance().SetPressedKeyCode(0);
                    }
                    else
                    {
                        ClerkKey ClerkEntry = new ClerkKey();
                        // Without that mark the ID is used to sign on; the error is cleared and
                        // the connection restarted whatever Rsp is.
                        Rsp = ClerkEntry.SignWithDallasKey(Msg);
                        if (Rsp == 0) CurTable = RegTable.WAITSIGNON;
                        ErrorNo.getInstance().ClearError();
                        DrinkDisp.getInstance().StartConnection();
                    }

                }
            break;
           default:
               Rsp = 1;
               break;
		}
		ExecutePostEntry(Rsp);
		return Rsp;
	}
	
	public void ExecutePostEntry(int ErrNo)
	{
		RegTable.SetNextRegStatus(CurTable);				
	}
	
}
