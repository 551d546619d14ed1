/*
 * Builds a key table that maps function codes to the key classes that handle them, accepts only
 * the Dallas key in Execute and turns the result into an error message or the next registration
 * status in ExecutePostEntry. Execute always passes its own result to ExecutePostEntry before
 * returning it. State is shared through the TableDef singleton's pressed key code, which Execute
 * sets and ExecutePostEntry reads back together with this table's own code.
 */
package de.gartemex.android.cashreg.main.reg.table;

import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.CustEntryDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.FunctionKey;
import de.gartemex.android.cashreg.main.key.NFCKey;
import de.gartemex.android.cashreg.main.key.OKKey;
import de.gartemex.android.cashreg.main.key.PaymentChgKey;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class PaymentChangeTable extends TableDef {

	public PaymentChangeTable() {
		
		// The five payment change codes share one handler class, as do the function key codes
		// below; only the clerk, Dallas and NFC entries use 1 as the last argument.
		FuncTable.put(4, new KeyTbl(2, PaymentChgKey.class, 0	));
		FuncTable.put(2, new KeyTbl(2, PaymentChgKey.class, 0	));
		FuncTable.put(3, new KeyTbl(2, PaymentChgKey.class, 0	));		
		FuncTable.put(1, new KeyTbl(2, PaymentChgKey.class, 0	));
		FuncTable.put(5, new KeyTbl(2, PaymentChgKey.class, 0	));

		FuncTable.put(103, new KeyTbl(2, OKKey.class, 0	));

		FuncTable.put(130, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(131, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(132, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(133, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(134, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(135, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(136, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(137, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(138, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(139, new KeyTbl(2, FunctionKey.class, 0	));
		
		FuncTable.put(141, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(142, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(143, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(144, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(145, new KeyTbl(2, FunctionKey.class, 0	));
		FuncTable.put(146, new KeyTbl(2, FunctionKey.class, 0	));
		
		// Clerk keys
		FuncTable.put(20, new KeyTbl(2, ClerkKey.class, 1	));
		FuncTable.put(528, new KeyTbl(2, ClerkKey.class, 1	));
		
		FuncTable.put(1002, new KeyTbl(2, DallasKey.class, 1	));
		
		FuncTable.put(1004, new KeyTbl(2, NFCKey.class, 1	));				
	}

	@Override
	public int PreExecute() {

		return (0);
	}
	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {

		// Rsp stays 0 when a blank Dallas event arrives while the shared pressed key code is
		// already FC_DALLAS, so nothing is signed and ExecutePostEntry takes a no-error path.
		int Rsp = 0;
		
		new KeyButton( MainActivity.getMainContext()).DoKeyClick();

		// only the Dallas key is accepted here
		if ( FunctionCode != FuncCode.FC_DALLAS) {
			Rsp = ErrorNo.ERR_WRONGKEY;
		}
		// Clerk Id
		else if ( Msg.trim().length() > 0) {
			Rsp = ErrorNo.ERR_ALLREADYSIGNED;
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLAS);	// gedrueckte Taste für Bediener vorbereiten
		} 
		else if ( TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLAS) {

			//Erst und Schlussstatus-Anzeige loeschen
			RegStatus.getInstance().ClearFinalStatus();

			// The registration status and the current check's index entry are purged before
			// signing, so the Dallas sign-on starts without the old check.
			RegMode.ClearRegistrationStatus();
			CurrentReg.getInstance().PurgeIndex(CurrentReg.getInstance().GetCurrentIndex().CheckNo);
			// ExecutePostEntry looks for FC_DALLASKEY to clear the customer display and move to
			// WAITSIGNON after this sign-on.
			TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_DALLASKEY);	// gedrueckte Taste für Bediener vorbereiten

			ClerkKey clerk = new ClerkKey();

			// Msg is blank on this path; the sign-on result becomes this call's return code.
			Rsp = clerk.SignWithDallasKey( Msg);
		}

		ExecutePostEntry( Rsp);

		return (Rsp);
	}
	@Override
	public void ExecutePostEntry(int ErrNo) {

		// Errors are shown and the status is left as it is; ERR_FINCHANGE is tested only after the
		// positive check, so it is reached only for zero or negative numbers.
		if ( ErrNo == ErrorNo.ERR_WRONGKEY) {
			MainActivity.ErrorGuide.CreateError( ErrorNo.ERR_WRONGKEY);
		} else if ( ErrNo > 0) {
			MainActivity.ErrorGuide.CreateError( ErrNo);
		} else if ( ErrNo == ErrorNo.ERR_FINCHANGE) {

			// ERR_FINCHANGE restarts registration at REGSTART instead of waiting for a new
			// sign-on.
			RegMode.ClearRegistrationStatus();
			RegTable.SetNextRegStatus( RegTable.REGSTART);
    		
			//Erst und Schlussstatus-Anzeige loeschen
			RegStatus.getInstance().ClearFinalStatus();
		} else if ((TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_DALLASKEY)
				&& ( GetPressedKeyCode() != FuncCode.FC_DALLASKEY)) {
		
			// With neither instance holding FC_DALLASKEY, only OK on the shared instance, or info
			// bar or clerk on this table, resets the check and waits for sign-on; any other key
			// leaves the status untouched.
			if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_OK)
				|| (GetPressedKeyCode() == FuncCode.FC_INFOBAR)
				|| (GetPressedKeyCode() == FuncCode.FC_CLERK)) {
				
		    	//Erst und Schlussstatus-Anzeige loeschen
				RegStatus.getInstance().ClearFinalStatus();

				//Status zuruecksetzen, Kunde, Clerk 
	        	RegMode.ClearRegistrationStatus();
	        	CurrentReg.getInstance().PurgeIndex(CurrentReg.getInstance().GetCurrentIndex().CheckNo);
						
				CustEntryDisplay.getInstance().ClearCustDisplay();
    	
		    	RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
			}			
		}		

		else {
			
			// Reached when either instance holds FC_DALLASKEY, as after the sign-on in Execute.
			CustEntryDisplay.getInstance().ClearCustDisplay();
			
	    	RegTable.SetNextRegStatus(RegTable.WAITSIGNON);
		}
	}
}
