/*
 * Handles keys while the journal text entry screen is active, and only the FC_DALLAS code gets
 * real work. Execute plays the key click and turns a Dallas event into a response code, recording
 * the outcome in the pressed-key code on the shared TableDef instance. It then always calls
 * ExecutePostEntry. That method reads this pressed-key code back to choose the next register
 * state.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;

public class JournalTextTable extends TableDef
{

	public JournalTextTable()
	{
		super();
		FuncTable.put(100,new KeyTbl(2,null,2));						//Journal Text entry
	}

	@Override
	public int PreExecute()
	{
		return 0;
	}

	@Override
	public int Execute(int FunctionCode, String Msg,String AddMsg)
	{
		int Rsp = 0;

		//Common Key sound
		ClerkKey clerkKey;
		KeyButton keySound = new KeyButton(MainActivity.getMainContext());
		keySound.DoKeyClick();


        switch(FunctionCode)
        {
            case FuncCode.FC_DALLAS :
                // A non-empty Msg means a Dallas event arrived while a clerk is already signed on.
                // FC_DALLAS is stored so that an empty follow-up event is not treated as a new
                // sign-on.
                if(Msg.trim().length() > 0)
                {
                    //Barcode check
                    Rsp = ErrorNo.ERR_ALLREADYSIGNED;
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);
                }
                else if(TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS)
                {
                    //Dallas Key sign handling
                    TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);
                    // FC_DALLASKEY is set before signing so that ExecutePostEntry can route to
                    // WAITSIGNON. If Msg is empty and the last key was FC_DALLAS, neither branch
                    // runs, Rsp stays 0, and the state goes back to REGSTART.
                    clerkKey = new ClerkKey();
                    Rsp = clerkKey.SignWithDallasKey(Msg);
                }
                break;
            default :
                Rsp = ErrorNo.ERR_WRONGKEY;
		}

		ExecutePostEntry(Rsp);

		return Rsp;
	}

	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		//Clear Key Data
		MainActivity.KeyPad.ClearTenkeyData(false);

		// The pressed-key checks come before the ErrNo check, so ESC or a Dallas sign-on decides
		// the next state even when ErrNo is non-zero. ESC resets the pressed key to 0 so that it
		// does not affect the next entry.
		if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
		{
			TableDef.getInstance().SetPressedKeyCode(0);
			MainActivity.JournalViewDisp.ClearJournalViewWindow();
			RegTable.SetNextRegStatus(RegTable.REGSTART);
			MainActivity.KeyPad.ClearTenkeyData(true);
		}
		else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY)
		{
			MainActivity.JournalViewDisp.ClearJournalViewWindow();
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
		}
		else if(ErrNo == 0)
		{
			RegTable.SetNextRegStatus(RegTable.REGSTART);
		}

	}

}
