/*
 * Compares each new special-character string with the stored one at the same position and journals
 * every differing pair under code 23 through one PGMJournalFunction. The journal data is closed
 * only if an entry was recorded, and the receipt is printed afterwards. Nothing happens when
 * DevDefine.UsePGMJournalSpec is off.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.system.SpecialCharDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

public class SpecCharJournal {
	
	public void StoreChanges(List<String> AllData) {
		SpecialCharDB DataBase = new SpecialCharDB();		
		boolean IsPGMChange = false;
		// 1 = change
		int ChangeFlag = 1;
		List<String> OldData = new ArrayList<String>();
			
		if (!DevDefine.UsePGMJournalSpec) {
			return;
		}			
		
		OldData.addAll(DataBase.GetAllCharDataDirect());
					
				
        PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SPECIALCHAR), ChangeFlag, MainActivity.getMainContext());
        int count = 0;
        // Entries pair by index, so AllData must not be longer than the stored list or get throws
        // IndexOutOfBoundsException, and extra stored entries are ignored.
        for (String NewData : AllData ) {        	
	    	String OldName = OldData.get(count++);
	    	
	    	StringBuffer OldStr = new StringBuffer();
	    	StringBuffer NewStr = new StringBuffer();
	    	
			if (OldName.trim().compareToIgnoreCase(NewData.trim()) != 0) {				
	    		
	    		// drop a trailing carriage return before journaling
	    		OldStr.append(OldName);
	    		// Only one trailing \r is cut, e.g. "Ab\r" is journaled as "Ab".
	    		if (OldName.endsWith("\r"))	OldStr.setLength(OldName.length()-1);
	    			    	    		
	    		NewStr.append(NewData);
	    		if (NewData.endsWith("\r"))	NewStr.setLength(NewData.length()-1);
	    		
	    		// 23 = journal code of the special character programming
	    		IsPGMChange = JMemFunc.StoreStringChange(OldStr.toString(), NewStr.toString(),	SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), IsPGMChange, 23);
	        }	
        }    		
        
		if (IsPGMChange) {										
			JMemFunc.ClosePGMJournalData(23);				
		}
		
		JMemFunc.PrintPGMReceipt();
	}	
}
