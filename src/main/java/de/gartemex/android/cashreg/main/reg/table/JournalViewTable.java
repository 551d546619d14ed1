/*
 * Handles keys while the journal viewer is open. Paging, OK, receipt copy and customer account
 * keys are registered in FuncTable, and Execute itself only resolves Dallas events. PreExecute
 * must run first because it records in CurTable which table ESC returns to. ExecutePostEntry turns
 * the response code and the shared pressed-key code into the next register state. Two response
 * codes are treated as requests to switch to another table, not as errors.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustAccountKey;
import de.gartemex.android.cashreg.main.key.JournalViewKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.ReceiptCopyKey;

public class JournalViewTable extends TableDef
{
	/**
	 * CurTable is the table ESC leads back to. It is REGSTART when the viewer was entered as the
	 * current table, otherwise it is the last register table.
	 */
	public static int CurTable;
	/**
	 * When DispID is 1, an error is shown over the open viewer, which stays open. Any other value
	 * closes the viewer and sends the register back to REGSTART. SetCurTable resets it to 0.
	 */
	public static int DispID = 0;
	
	public JournalViewTable()
	{
		super();
		FuncTable.put(1006,new KeyTbl(2,null,0));
		FuncTable.put(1005,new KeyTbl(2,null,0));
		FuncTable.put(100,new KeyTbl(2, OKKey.class,0));						// OK Key
		FuncTable.put(1017,new KeyTbl(2,JournalViewKey.class,0));		//Page Up
		FuncTable.put(1018,new KeyTbl(2,JournalViewKey.class,0));		//Page Down
		FuncTable.put(1022,new KeyTbl(2,JournalViewKey.class,0));	//Viewer line check
		FuncTable.put(1023,new KeyTbl(2,ReceiptCopyKey.class,0));	// Receipt Copy
		FuncTable.put(1024,new KeyTbl(2,CustAccountKey.class,0));			//// Customer Account Check Customer Account Check.
		FuncTable.put(1025,new KeyTbl(2, CustAccountKey.class,0));						//// Customer Account Check Receipt No.
	}
	
	public void SetCurTable()
	{
		CurTable = RegTable.REGSTART;
		DispID = 0;
	}
	
	@Override
	public int PreExecute()
	{
		// When the viewer is already the current table there is no earlier table to return to, so
		// REGSTART is used.
		if(RegTable.getInstance().GetCurrentRegTbl() == RegTable.JOURNALVIEWTBL)
    	{
			SetCurTable();
    	}
    	else
    	{
    		CurTable = RegTable.getInstance().GetLastRegTbl();
    	}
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
        	case FuncCode.FC_DALLAS:
		        // A non-empty Msg means the clerk is already signed on. FC_DALLAS is stored so
		        // that an empty event following it is ignored: Rsp stays 0, and ExecutePostEntry
		        // then selects REGSTART.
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
    		default:
    			Rsp = ErrorNo.ERR_WRONGKEY;
	        	break;
        }

		
		ExecutePostEntry(Rsp);

		return Rsp;
	}
	
	@Override
	public void ExecutePostEntry(int ErrNo)
	{
		MainActivity.KeyPad.ClearTenkeyData(false);
		
		// ERR_CUSTOMERSEARCH and ERR_INVOICECOPY close the viewer, switch tables and return at
		// once, so the ESC and Dallas checks below never run for them.
		if(ErrNo == ErrorNo.ERR_CUSTOMERSEARCH)
		{
			MainActivity.JournalViewDisp.ClearJournalViewWindow();
			MainActivity.KeyPad.ClearTenkeyData(true);
			new FileListDisplay().CreateCustomerListDisp(true, false, null);
			RegTable.SetNextRegStatus(RegTable.CUSTSEARCHTBL);
			return;
		}
		else if (ErrNo == ErrorNo.ERR_INVOICECOPY)
		{
                MainActivity.JournalViewDisp.ClearJournalViewWindow();
                MainActivity.KeyPad.ClearTenkeyData(true);
                RegTable.SetNextRegStatus(RegTable.INVOICECOPYTBL);
                return;
		}
		else if(ErrNo > 0)
		{
			// Example: ERR_ALLREADYSIGNED with DispID 0 clears the viewer, shows the error and
			// selects REGSTART. With DispID 1 only the error is shown.
			if(DispID == 1)
			{
				MainActivity.ErrorGuide.CreateError(ErrNo);
			}
			else
			{
				//Display Clear
				MainActivity.JournalViewDisp.ClearJournalViewWindow();
				MainActivity.ErrorGuide.CreateError(ErrNo);
				RegTable.SetNextRegStatus(RegTable.REGSTART);
			}
			MainActivity.KeyPad.ClearTenkeyData(true);
		}
		
		// This check still runs after an error was handled above. ESC then replaces the REGSTART
		// chosen there with CurTable.
		if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC)
		{
			TableDef.getInstance().SetPressedKeyCode(0);
			//Display Clear
			MainActivity.JournalViewDisp.ClearJournalViewWindow();
			RegTable.SetNextRegStatus(CurTable);
			MainActivity.KeyPad.ClearTenkeyData(true);
		}
		else if(TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_DALLASKEY)
		{
			//Display Clear
			MainActivity.JournalViewDisp.ClearJournalViewWindow();
			RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
		}
		else if(ErrNo == 0)
		{
			RegTable.SetNextRegStatus(RegTable.REGSTART);
		}
		
	}

}
