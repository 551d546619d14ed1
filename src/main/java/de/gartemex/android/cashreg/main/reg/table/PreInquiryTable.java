/*
 * Builds a key table for a customer card inquiry on prepaid value: the constructor maps function
 * codes to handler classes, Execute checks Dallas key events and ExecutePostEntry runs, cancels or
 * retries the inquiry. On the error-confirm key ExecutePostEntry reloads the card, selects the
 * first prepaid inquiry key, marks this table's pressed key as an inquiry and calls itself again
 * after 500 ms, so the retry takes the inquiry path. Data passes through the static
 * InquiryTable.CustCard and InquiryTable.InquiryKey fields, which must be set before an inquiry
 * key reaches ExecutePostEntry.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Handler;

import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.customer.PreInquiryCustomerCard;
import de.gartemex.android.cashreg.customer.RemoveCustomerCard;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;

import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class PreInquiryTable extends TableDef {

	public PreInquiryTable() {
			
		FuncTable.put( 103, new KeyTbl(2, CustInquiryKey.class, 0	));
		FuncTable.put( 67, new KeyTbl( 2, CustInquiryKey.class,	0));
		
		// These two codes are registered with no handler class, unlike the others.
		FuncTable.put( 1006, new KeyTbl(2, null, 0	));				
		FuncTable.put( 1005, new KeyTbl(2, null, 0	));				

		FuncTable.put( 1002, new KeyTbl(2, DallasKey.class, 0	));
		
	}

	@Override
	public int PreExecute() {

		return (0);
	}
	@Override
	public int Execute(int FunctionCode, String Msg, String AddMsg) {

		int Rsp = 0;
		
		// NextTable is reset on every call before any check, so a rejected key also clears it.
		NextTable = 0;
		
		new KeyButton( MainActivity.getMainContext()).DoKeyClick();

		if ( FunctionCode != FuncCode.FC_DALLAS) {
			Rsp = ErrorNo.ERR_WRONGKEY;
		} else if ( Msg.trim().length() > 0) {
			Rsp = ErrorNo.ERR_ALLREADYSIGNED;
		} else if (ClerkKey.getClerkPGM().SignedByDalles) {
			WaitingTable.DallasKeyRemove=true;
		}
		
		return (Rsp);
	}
	@Override
	public void ExecutePostEntry(int ErrNo) {
		
		// Every positive error holds the register at REGBUSY, and the early return skips the
		// cancel and confirm checks below.
		if ( ErrNo > 0) {
			MainActivity.ErrorGuide.CreateError( ErrNo);
			RegTable.SetNextRegStatus( RegTable.REGBUSY);   	
			return;
		} else if ( (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_INQUIRY) || ( GetPressedKeyCode() == FuncCode.FC_INQUIRY)) {
						
			CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
			CustGroupPGM CustPGM = new CustGroupPGM();
			CustomerGroupDB DB = new CustomerGroupDB();
			
			KeyPGM.ReadPGM( InquiryTable.InquiryKey.GetFuncPGM());
			// A card whose prepaid value is zero is rejected before any group lookup.
			if (InquiryTable.CustCard.PrePaidValue.IsZero()) {
				MainActivity.ErrorGuide.CreateError( ErrorNo.ERR_CUSTCARD_LESS_AMOUNT);   	
				RegTable.SetNextRegStatus( RegTable.REGBUSY);   	
				return;
			}
			CustomerGroupDB.CustGroupData GroupData = DB.GetGroupByName( InquiryTable.CustCard.PrePaidGroup.trim());
			// DBRecNo 0 is how the lookup reports that no group has the card's prepaid group name.
			if ( GroupData.DBRecNo == 0) {
				MainActivity.ErrorGuide.CreateError( ErrorNo.ERR_CUSTGROUP_NOT_EXIST);   	
				RegTable.SetNextRegStatus( RegTable.REGBUSY);   	
				return;
			}
			
			if ( ! InquiryTable.CustCard.PrcSftGroup.trim().isEmpty()) {
				new CustomerGroupUpdate().AutoUpdatePrcSft( InquiryTable.CustCard);
			}
			CustPGM.ReadPGM( GroupData.PGM);
			
			// The total is TLAmount plus STAmount of the current check; for example 12.00 and
			// -12.00 give 0, which passes when the calc mode is 5 and is rejected otherwise, while
			// a negative total is rejected in both modes.
			EBCD TLAmount = new EBCD( CurrentReg.getInstance().GetCurrentIndex().TLAmount);
			TLAmount.Add( CurrentReg.getInstance().GetCurrentIndex().STAmount);
			if ( KeyPGM.GetCalcValueAs() == 5) {
				if ( TLAmount.IsMinus()) {
					MainActivity.ErrorGuide.CreateError( ErrorNo.ERR_COUPON_MINUS);   	
					RegTable.SetNextRegStatus( RegTable.REGBUSY);   	
					return;
				}				
			} else {
				if ( TLAmount.IsZero() || TLAmount.IsMinus()) {
					MainActivity.ErrorGuide.CreateError( ErrorNo.ERR_COUPON_MINUS);   	
					RegTable.SetNextRegStatus( RegTable.REGBUSY);   	
					return;
				}					
			}
			
			// The checked total is passed on with the card and key, and the tenkey buffer is
			// cleared afterwards.
			PreInquiryCustomerCard sale =new PreInquiryCustomerCard();
			sale.execute(TLAmount, InquiryTable.CustCard, InquiryTable.InquiryKey);
			
			MainActivity.KeyPad.ClearTenkeyData(false);
			
		}
		
		//Remove Card
		if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL )
			|| ( GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL)) {
			
	    	// Cancelling forces FINALIZE and removes the card 500 ms later; the no-argument
	    	// Handler uses the calling thread's Looper, so this must run on a thread that has one.
	    	RegTable.ForceSetNextRegStatus(RegTable.FINALIZE);
	    	
			MainActivity.ErrorGuide.ClearError();
			
	    	Handler handler=new Handler();
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {

					new RemoveCustomerCard().execute();					
				}
			}, 500L); 	    	
		}
		
        if ((TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ERROROK)
        		|| ( GetPressedKeyCode() == FuncCode.FC_ERROROK)) {
			FunctionDB FuncDB = new FunctionDB( MainActivity.getMainContext());
			
			MainActivity.ErrorGuide.ClearError();

			// Set on this table, not the shared instance, so the delayed ExecutePostEntry(0)
			// enters the inquiry branch through the second half of its condition.
			SetPressedKeyCode( FuncCode.FC_INQUIRY);	// handled as inquiry key on the delayed re-entry
			
			// The card is reread by its prepaid group before the retry, replacing the static card
			// object.
			InquiryTable.CustCard = new CustomerCard().GetAllCardInfo( null, InquiryTable.CustCard.PrePaidGroup, false);					
			
			// use the first prepaid inquiry key
			List<FunctionDB.FuncPGMData> FuncData = FuncDB.GetKeyBoardFuncCodes( 172);
			// Only the first function whose key PGM is prepaid is copied into InquiryKey; if none
			// matches, the previous key stays and is used by the retry.
			if ( FuncData.size() > 0) {			
				for ( FunctionDB.FuncPGMData Data:FuncData) {
					CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
					
					KeyPGM.ReadPGM( Data.ItemPGM);				
					if ( KeyPGM.KeyAsPrePaid()) {
						InquiryTable.InquiryKey.SetKeyString( Data.ItemText);
						InquiryTable.InquiryKey.SetFuncPGM( Data.ItemPGM);
						InquiryTable.InquiryKey.SetFunctionCode( FuncCode.FC_INQUIRY);
						InquiryTable.InquiryKey.SetFuncRecordNo( Data.FunctionID);
						break;
					}					
				}
			}			

			Handler handler=new Handler();
			// The retry runs 500 ms later with error 0, on the Looper of the posting thread.
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {							
					ExecutePostEntry(0);
				}
			}, 500L); 			

			return;
		}		
		
	}

}
