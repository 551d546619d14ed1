/*
 * Writes customer deletions, inserts and edits to the programming journal and prints a journal
 * receipt for each call. Both methods do nothing when DevDefine.UsePGMJournalSpec is false.
 * Otherwise they build a PGMJournalFunction headed with the customer-data text and the action code
 * in ChangeFlag, and store one or more entries. They close the journal data only when the store
 * calls report true, then print. StoreCustomerChanges compares the stored record with the new one
 * field by field, trimming and ignoring case, and passes each store call's result into the next.
 * The instance keeps ChangeFlag and MyContext between calls.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

//******************************************************************************
//
//	PGM Journal Customer Data
// 
//******************************************************************************

public class CustomerJournal {

	/**
	 * Starts at 1 and is kept across calls on the same instance. Only the delete path and a record
	 * number of 0 overwrite it.
	 */
	int ChangeFlag			= 1;
    int LastEntryRecNo 		= 0;
    EIndexReg MyIndex 		= new EIndexReg();
	Context MyContext; 

	//***********************************************************************************************
	// 0 = Insert
	// 1 = Change
	// 2 = Delete
	//***********************************************************************************************
	public void StoreCustomerDelete(CustomerDB.CustomerData NewPGM, Context NewContext) {
    	
		// Passed to the store call as the incoming changed flag. It stays false throughout.
		boolean IsPGMChange = false;
		
		MyContext = NewContext;
		
		// The check comes after the context assignment, so MyContext is updated even when
		// journaling is switched off.
		if(DevDefine.UsePGMJournalSpec == false)
			return;

    	ChangeFlag = 2;
    	
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA), ChangeFlag, MyContext);
             
        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        
        // A delete writes a single entry labelled with the account-number text, carrying the
        // customer number and name of the removed record.
        PGMChangeData.ChangeText		= SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER);
        PGMChangeData.ChangeName		= SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER);
        PGMChangeData.Old_Future_String	= NewPGM.CustNumber;	        
        PGMChangeData.Old_String 		= NewPGM.Name;	        
       		
    	// The journal data is closed only when the store reports true. The receipt below is
    	// printed either way.
    	if(JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 37) == true) {

            JMemFunc.ClosePGMJournalData(37);
       	}    		
        
		JMemFunc.PrintPGMReceipt();       
	}
	
	//***********************************************************************************************
	// 0 = Insert
	// 1 = Change
	// 2 = Delete
	//***********************************************************************************************
	public void StoreCustomerChanges(int DBRecNo, CustomerDB.CustomerData NewPGM, Context NewContext) {
    	
		CustomerDB.CustomerData OldPGM = new CustomerDB.CustomerData();
		boolean IsChanged;
		boolean IsPGMChange = false;
		
		MyContext = NewContext;
		
		if(DevDefine.UsePGMJournalSpec == false)
			return;

    	// Record number 0 means a new customer: the flag becomes insert and OldPGM stays a freshly
    	// constructed record. Any other number loads the stored record, and the flag keeps its
    	// value from earlier calls, which is 1 on a new instance.
    	if(DBRecNo == 0) {

    		ChangeFlag		= 0;
    	} else {
    		
    		OldPGM = new CustomerDB().GetCustomerByRecNo(DBRecNo);  		
    	}
        
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATA), ChangeFlag, MyContext);
             
		// Number and name both match after trim, ignoring case, so ' 1001 ' equals '1001'. Only an
		// identifying entry with the old values is written here, and the per-field checks below
		// record what actually changed.
		if((OldPGM.CustNumber.trim().compareToIgnoreCase(NewPGM.CustNumber.trim()) == 0)
				&& (OldPGM.Name.trim().compareToIgnoreCase(NewPGM.Name.trim()) == 0)){
			
	        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
	        
	        PGMChangeData.ChangeText		= SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER);
	        PGMChangeData.ChangeName		= SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER);
	        PGMChangeData.Old_Future_String	= OldPGM.CustNumber;	        
	        PGMChangeData.Old_String 		= OldPGM.Name;	        
	       		
			IsChanged = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 37);
		} else if(ChangeFlag == 0){
						
	        PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
	        
	        PGMChangeData.ChangeText		= SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER);
	        PGMChangeData.ChangeName		= SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER);
	        PGMChangeData.Old_Future_String	= NewPGM.CustNumber;	        
	        PGMChangeData.Old_String 		= NewPGM.Name;	        
	       		
			IsChanged = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 37);			
		} else {
			
			// Number or name changed on an existing record, so each is logged as an old/new pair.
			// The name call takes IsChanged from the number call, not IsPGMChange.
			IsChanged = JMemFunc.StoreStringChange(OldPGM.CustNumber, NewPGM.CustNumber,
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER),
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER), IsPGMChange, 37);
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Name, NewPGM.Name,
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME),
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NAME), IsChanged, 37);
		}
		
		// Each remaining field is logged only when it differs after trim and case folding. The
		// previous IsChanged is passed in and the returned value replaces it, so the final flag
		// depends on the whole chain of calls.
		if(NewPGM.Title.trim().compareToIgnoreCase(OldPGM.Title.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Title, NewPGM.Title,
					SysMsg.GetPGMText(SysMsg.PGM_TITLE),
					SysMsg.GetPGMText(SysMsg.PGM_TITLE), IsChanged, 37);
		}
		
		if(NewPGM.Address_1.trim().compareToIgnoreCase(OldPGM.Address_1.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Address_1, NewPGM.Address_1,
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_1),
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_1), IsChanged, 37);
		}
		
		if(NewPGM.Address_2.trim().compareToIgnoreCase(OldPGM.Address_2.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Address_2, NewPGM.Address_2,
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_2),
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_2), IsChanged, 37);
		}
		
		if(NewPGM.Address_3.trim().compareToIgnoreCase(OldPGM.Address_3.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Address_3, NewPGM.Address_3,
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_3),
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_3), IsChanged, 37);
		}
		
		if(NewPGM.Address_4.trim().compareToIgnoreCase(OldPGM.Address_4.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Address_4, NewPGM.Address_4,
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_4),
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_4), IsChanged, 37);
		}
		
		if(NewPGM.Address_5.trim().compareToIgnoreCase(OldPGM.Address_5.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Address_5, NewPGM.Address_5,
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_5),
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_5), IsChanged, 37);
		}
		
		if(NewPGM.Address_6.trim().compareToIgnoreCase(OldPGM.Address_6.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Address_6, NewPGM.Address_6,
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_6),
					SysMsg.GetPGMText(SysMsg.PGM_CUST_ADDRESS_6), IsChanged, 37);
		}
		
		if(NewPGM.Telephon.trim().compareToIgnoreCase(OldPGM.Telephon.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.Telephon, NewPGM.Telephon,
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_TELEPHONE),
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_TELEPHONE), IsChanged, 37);
		}
		
		// The PGM setting is compared with its own Compare method and logged as a BCD change
		// instead of a string change.
		if(NewPGM.PGM.Compare(OldPGM.PGM) == false) {
			
			IsChanged = JMemFunc.StoreBCDChange(OldPGM.PGM, NewPGM.PGM,
					SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM),
					SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), IsChanged, 37);
		}
		
		if(NewPGM.GroupLink.trim().compareToIgnoreCase(OldPGM.GroupLink.trim()) != 0) {
			
			IsChanged = JMemFunc.StoreStringChange(OldPGM.GroupLink, NewPGM.GroupLink,
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP),
					SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP), IsChanged, 37);
		}
		
		// Closes only if the last store call in the chain returned true.
		if(IsChanged == true) {
			
            JMemFunc.ClosePGMJournalData(37);
		}
		 
		// The receipt is printed whether or not the journal data was closed.
		JMemFunc.PrintPGMReceipt();       
	}
}
