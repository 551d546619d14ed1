/*
 * Writes receipt-message lines to the programming journal and prints the result. StoreChanges does
 * not compare with stored data: it logs the receipt type of the first line as a header, then every
 * line in full, with its text and line number, print type, each attribute flag that is set and its
 * line-feed count. StoreDelete logs the text and line number of each removed line. GetPrintType
 * turns a graphic number into the display text that StoreChanges logs.
 */
package de.gartemex.android.cashreg.pgm.journal;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.RctMsgDB.RctMSGData;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.List;

public class RCTMSGJournal {
	//Store Changes
	public void StoreChanges(List<RctMSGData> NewData){
		boolean IsPGMChange = false;
		int ChangeFlag = 1;
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		//Check if we have data
		if(NewData.size() <=0)
			return;
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_RCT_MSG),ChangeFlag,MainActivity.getMainContext());
		// This one memo object is reused for every entry below, so each step resets ChangeText and
		// ChangeName and sets Old_String before storing.
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME);
		// Only the first element's RctType is logged as the header; the types of later elements
		// are not read.
		PGMChangeData.Old_String = NewData.get(0).RctType;
		//Add the Item Name
		IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
		//Now print one entry after the other
		for(RctMSGData NewPGM: NewData){
			String LineEntry = new String();
			//Line text with line number
			PGMChangeData.ChangeText = "";
			PGMChangeData.ChangeName = "";
			PGMChangeData.Old_String = NewPGM.PrintString;
			PGMChangeData.Old_Integer = NewPGM.LineNo;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			// Old_Integer is cleared after the line entry so the print-type and attribute entries
			// that reuse this object do not repeat the line number.
			PGMChangeData.Old_Integer = 0;
			//Get the Print Type
			String NewPrintType = GetPrintType(NewPGM.GraphNo);
			PGMChangeData.ChangeText = "";
			PGMChangeData.ChangeName = "";
			PGMChangeData.Old_String = NewPrintType;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			//format line attributs entries
			if(NewPGM.Center > 0){
				PGMChangeData.ChangeText = "";
				PGMChangeData.ChangeName = "";
				PGMChangeData.Old_String = SysMsg.GetPGMText(SysMsg.PGM_CENTER) + " = TRUE ";
				IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			}
			if(NewPGM.Heihth > 0){
				PGMChangeData.ChangeText = "";
				PGMChangeData.ChangeName = "";
				PGMChangeData.Old_String = SysMsg.GetPGMText(SysMsg.PGM_DBL_HEIGTH) + " = TRUE ";
				IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			}
			if(NewPGM.Width > 0){
				PGMChangeData.ChangeText = "";
				PGMChangeData.ChangeName = "";
				PGMChangeData.Old_String = SysMsg.GetPGMText(SysMsg.PGM_DBL_WIDTH) + " = TRUE ";
				IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			}
			if(NewPGM.Underline > 0){
				PGMChangeData.ChangeText = "";
				PGMChangeData.ChangeName = "";
				PGMChangeData.Old_String = SysMsg.GetPGMText(SysMsg.PGM_UNDERLINE) + " = TRUE ";
				IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			}
			if(NewPGM.Invers > 0){
				PGMChangeData.ChangeText = "";
				PGMChangeData.ChangeName = "";
				PGMChangeData.Old_String = SysMsg.GetPGMText(SysMsg.PGM_INVERS) + " = TRUE ";
				IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
			}
			//Lines
			PGMChangeData.ChangeText = "";
			PGMChangeData.ChangeName = "";
			// The line-feed count is always logged; for example, a LineFeed of 2 gives the label
			// followed by " = 2".
			PGMChangeData.Old_String = SysMsg.GetPGMText(SysMsg.PGM_LINEFEED) + " = " + String.valueOf(NewPGM.LineFeed);
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
		}
		if(IsPGMChange == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(24);
		}
		//Now print the new settings
		JMemFunc.PrintPGMReceipt();
	}
	//Store delete of a PGM entry
	public void StoreDelete(List<RctMSGData> DelData){
		boolean IsPGMChange = false;
		int ChangeFlag = 2;
		if(DevDefine.UsePGMJournalSpec == false)
			return;
		//Setup Journal Menu Item
		PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_RCT_MSG),ChangeFlag,MainActivity.getMainContext());
		// Each deleted line gets a new memo object, labelled as the old value, that carries its
		// text and LineNo.
		for(RctMSGData NewPGM: DelData){
			PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
			PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
			PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_OLD_VALUE);
			PGMChangeData.Old_String = NewPGM.PrintString;
			PGMChangeData.Old_Integer = NewPGM.LineNo;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange,32);
		}
		// Unlike StoreChanges, this method prints the receipt only when a change was stored, so an
		// empty DelData prints nothing.
		if(IsPGMChange == true){
			//Store the record in database
			JMemFunc.ClosePGMJournalData(24);
			//Now print the settings
			JMemFunc.PrintPGMReceipt();
		}
	}
	
	/**
	 * Maps graphic numbers 0 to 4 to their print-type texts; any other number returns null, which
	 * StoreChanges then stores as the Old_String of that line's print-type entry.
	 */
	private String GetPrintType(int PrtType){
		switch(PrtType){
		case 0:
			return(SysMsg.GetPGMText(SysMsg.PGM_AS_TEXT));
		case 1:
			return(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TOPLOGO));
		case 2:
			return(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BOTTOMLOGO));
		case 3:
			return(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGO_3));
		case 4:
			return(SysMsg.GetPGMText(SysMsg.PGM_PRINTERLOGO_4));
		}
		return(null);
	}
}
