/*
 * Journals shop-report programming edits under journal code 17. Each public method reads the
 * stored record from ClerkRepDefDB and passes old and new values to one PGMJournalFunction, field
 * by field. It closes the journal data if any entry was recorded, then prints the programming
 * receipt. Both methods return at once when DevDefine.UsePGMJournalSpec is off, before any
 * database access. GetReportName turns report numbers into display texts, so report changes are
 * journaled as names.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class ShopRepJournal {
	
	/**
	 * Replaced by the caller's context on each public call and handed to the journal helper.
	 */
	Context MyContext;
	// 0 = new record, 1 = change, 2 = deletion
	int ChangeFlag = 1;
	
	/**
	 * Journals the record DBRecNo as one entry with its record number and text, read from the
	 * database, so the record must still be stored when this runs.
	 */
	public void StoreClerkRepDelete(int DBRecNo, Context NewContext) {
		ClerkRepDefDB.ClerkRepData PGMData = new ClerkRepDefDB.ClerkRepData();
		ClerkRepDefDB DataBase = new ClerkRepDefDB();
		MyContext = NewContext;
		
		if (!DevDefine.UsePGMJournalSpec) {
			return;
		}			
		PGMData = DataBase.GetClerkRepData(DBRecNo);
		
		ChangeFlag = 2;				
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SHOPREPORT), ChangeFlag, MyContext);
		
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		
		PGMChangeData.ChangeText =  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
		PGMChangeData.ChangeName =  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
		PGMChangeData.Old_PGM.SetInt(PGMData.DBRecNo);
		PGMChangeData.Old_String = PGMData.Text;

		// 17 = journal code of the shop report programming
		boolean IsPGMChange = false;
		// The helper takes the current flag and returns the updated one, and that result decides
		// whether the journal data is closed.
		IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 17);
		
		if (IsPGMChange) {										
			JMemFunc.ClosePGMJournalData(17);				
		}
		
		// Printed whenever journaling is enabled, even when no entry was recorded.
		JMemFunc.PrintPGMReceipt();
	}
	
	public void StoreClerkRepChanges(int DBRecNo, ClerkRepDefDB.ClerkRepData NewData, Context NewContext) {
		ClerkRepDefDB.ClerkRepData OldData = new ClerkRepDefDB.ClerkRepData();
		ClerkRepDefDB DataBase = new ClerkRepDefDB();
		MyContext = NewContext;
		
		if (!DevDefine.UsePGMJournalSpec) {
			return;
		}			
		// For a new record OldData stays a default-constructed object, so every comparison below
		// runs against its default values.
		if (DBRecNo == 0) {
			ChangeFlag = 0;
		} else {
			ChangeFlag = 1;
			OldData = DataBase.GetClerkRepData(DBRecNo);
		}						          		

        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SHOPREPORT), ChangeFlag, MyContext);
        
        boolean IsPGMChange = false;
        
        // Same record number and equal text, ignoring case and outer spaces (e.g. " Shop" and
        // "shop"), store one entry with the old number and text instead of an old/new pair.
        if (OldData.DBRecNo == NewData.DBRecNo && OldData.Text.trim().compareToIgnoreCase(NewData.Text.trim()) == 0) {
        	PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        	
        	PGMChangeData.ChangeText =  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        	PGMChangeData.ChangeName =  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        	PGMChangeData.Old_PGM.SetInt(OldData.DBRecNo);
        	PGMChangeData.Old_String = OldData.Text;
        	
        	IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 17);
        } else if (ChangeFlag == 0) {
        	PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
        	
        	PGMChangeData.ChangeText =  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        	PGMChangeData.ChangeName =  SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
        	PGMChangeData.Old_PGM.SetInt(NewData.DBRecNo);
        	PGMChangeData.Old_String = NewData.Text;
        	
        	IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 17);
        } else {
        	// Reached for an existing record whenever the number or text differs, so old and new
        	// texts go in as a pair.
        	IsPGMChange = JMemFunc.StoreStringChange(OldData.Text, NewData.Text, SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), IsPGMChange, 17);
        }
        
	    // Journaled as names from GetReportName: 1 and 5 become the PGM_CLERK_FIX and
	    // PGM_CLERK_DEPARTMENT texts, and an unmapped number such as 3 becomes an empty name.
	    if (OldData.ReportNo != NewData.ReportNo) {
    		String OldName = new String();
    		String NewName = new String();
    		
    		NewName = GetReportName(NewData.ReportNo);  
	    	OldName = GetReportName(OldData.ReportNo);
	    	    		
    		IsPGMChange = JMemFunc.StoreStringChange(OldName, NewName,	SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPNO), SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPNO), IsPGMChange, 17);
	    }					   	    
	    // Compared trimmed and case-insensitively, so "ab " against "AB" records nothing, while a
	    // real change is journaled with the untrimmed values.
	    if (NewData.FunctionID.trim().compareToIgnoreCase(OldData.FunctionID.trim()) != 0) {
	    	IsPGMChange = JMemFunc.StoreStringChange(OldData.FunctionID, NewData.FunctionID, SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), IsPGMChange, 17);
	    }   
	    if (NewData.FunctionCode != OldData.FunctionCode) { 	    	
	    	IsPGMChange = JMemFunc.StoreIntegerChange(OldData.FunctionCode, NewData.FunctionCode, SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY), SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY), IsPGMChange, 17);
	    }    
	    if (NewData.DtlType != OldData.DtlType) {
	    	IsPGMChange = JMemFunc.StoreIntegerChange(OldData.DtlType, NewData.DtlType, SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE), SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE), IsPGMChange, 17);			     	
	    }
	    if (NewData.RecordNo != OldData.RecordNo) {
	    	IsPGMChange = JMemFunc.StoreIntegerChange(OldData.RecordNo, NewData.RecordNo, SysMsg.GetPGMText(SysMsg.PGM_CLERK_DBRECORD), SysMsg.GetPGMText(SysMsg.PGM_CLERK_DBRECORD), IsPGMChange, 17);
	    }
	    if (NewData.RandomCode.trim().compareToIgnoreCase(OldData.RandomCode.trim()) != 0) {
	    	IsPGMChange = JMemFunc.StoreStringChange(OldData.RandomCode, NewData.RandomCode, SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), IsPGMChange, 17);
	    }	 
		 
		if (IsPGMChange) {										
			JMemFunc.ClosePGMJournalData(17);				
		}
		
		JMemFunc.PrintPGMReceipt();
	}
	
	//---------------------------------------------------------------------
	// Maps a report number to its display name; unknown numbers give an empty name
	private String GetReportName(int ReportNo) {
		String NewName = new String();
		
		switch (ReportNo) {
			case 1:			
				NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX);			
				break;
		
			case 2:
				NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_FUNCTION);			
				break;
		
			case 4:
				NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM);
				break;
		
			case 5:
				NewName = SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT);
				break;
		
			case 6:
				NewName = SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM);
				break;
		
			case 49:
				NewName = SysMsg.GetPGMText(SysMsg.PGM_CURRENCY);
				break;
		}			
		
		return NewName;
	}	
}
