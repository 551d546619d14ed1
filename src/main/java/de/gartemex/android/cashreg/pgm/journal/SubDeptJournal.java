/*
 * Records sub-department programming edits in the programming journal, either as a deletion or as
 * a field-by-field comparison of an old and a new department record. Each public method returns at
 * once unless DevDefine.UsePGMJournalSpec is set. Otherwise it builds one PGMJournalFunction
 * tagged with the sub-department text and a change flag, and hands it a header entry followed by
 * any changed fields. A boolean is threaded through every Store call. ClosePGMJournalData runs
 * only if that boolean ends true, and PrintPGMReceipt is called last in every case.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class SubDeptJournal 
{
	/**
	 * Overwritten at the start of each public call and later used to build ColorAdapter instances
	 * for color names, so it only holds the context of the most recent call.
	 */
	Context MyContext;
	// 0 = new record, 1 = change, 2 = delete
	int ChangeFlag = 1;
	
	/**
	 * Journals the removal of a sub-department as one entry carrying its code and text, with no
	 * per-field comparison.
	 */
	public void StoreItemDelete(ItemDB.ItemPGMData NewItemPGM, Context NewContext)
	{
		boolean IsPGMChange = false;
		MyContext = NewContext;
		
		// When the journal option is off nothing is written or printed, and MyContext has already
		// been updated.
		if (!DevDefine.UsePGMJournalSpec) return;
			
		// Set before the PGMJournalFunction is built, because the flag is passed to its
		// constructor and is not reapplied afterwards.
		ChangeFlag = 2;
		PGMJournalFunction JMemFunc = 
								new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT), 
												       ChangeFlag, 
												       MyContext);
		// The header entry uses the code label for both ChangeText and ChangeName and carries the
		// deleted record's own code and text, with Old_Integer fixed at 0.
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
		PGMChangeData.Old_Future_String = NewItemPGM.RandomCode;
		PGMChangeData.Old_String = NewItemPGM.ItemText;
		PGMChangeData.Old_Integer = 0;
		// The same value 5 is passed to every Store call and to ClosePGMJournalData in this class;
		// the returned boolean replaces IsPGMChange.
		IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 5);
		
		// Closing is skipped when the header call returned false, but the receipt print below
		// still runs.
		if (IsPGMChange){
			JMemFunc.ClosePGMJournalData(5);
		}
		JMemFunc.PrintPGMReceipt();				       	
	}
	
	/**
	 * A DBRecNo of 0 means a new record, compared against a default-constructed ItemPGMData. Any
	 * other number loads the current department from DepartmentDB as the old values. Every string
	 * field of both records is trimmed, so none of them may be null or a NullPointerException is
	 * thrown.
	 */
	public void StoreItemChanges(int DBRecNo, ItemDB.ItemPGMData NewItemPGM, Context NewContext)
	{
		DepartmentDB ItemDataBase = new DepartmentDB();
		ItemDB.ItemPGMData OldItemPGM = new ItemDB.ItemPGMData();
		boolean IsPGMChange = false;
		MyContext = NewContext;
		
		if (!DevDefine.UsePGMJournalSpec) return;
			
		// Reset on every call because the field keeps the value from the previous call, for
		// example 2 after a delete.
		ChangeFlag = 1;
		if (DBRecNo == 0)
			ChangeFlag = 0;
		else 
			OldItemPGM = ItemDataBase.GetDeptByRecNo(DBRecNo);
		
		// Must be created after ChangeFlag is final for this call, since the flag is fixed at
		// construction.
		PGMJournalFunction JMemFunc = 
								new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_SUB_DEPARTMENT), 
												       ChangeFlag, 
												       MyContext);
		// Code and text match when they are equal after trimming and ignoring case. For example,
		// "A1" and "a1 " with the same text take this branch, and only a header built from the old
		// values is written.
		if ((OldItemPGM.RandomCode.trim().compareToIgnoreCase(NewItemPGM.RandomCode.trim()) == 0) &&
		    (OldItemPGM.ItemText.trim().compareToIgnoreCase(NewItemPGM.ItemText.trim()) == 0))
		{
			PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
			PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
			PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
			PGMChangeData.Old_Future_String = OldItemPGM.RandomCode;
			PGMChangeData.Old_String = OldItemPGM.ItemText;
			PGMChangeData.Old_Integer = 0;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 5);
			// Price level is checked here only for existing records; for a new record (flag 0) it
			// is never compared in this branch.
			if ((ChangeFlag != 0) && (NewItemPGM.PriceLevel != OldItemPGM.PriceLevel))
			{
				IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.PriceLevel, 
												  NewItemPGM.PriceLevel, 
												  SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), 
												  SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), 
												  IsPGMChange, 
												  5);
			}
			
		}else if (ChangeFlag == 0)
		{
			// Reached only for a new record whose code or text differs from the
			// default-constructed record, so the header carries the new code and text.
			PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
			PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
			PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
			PGMChangeData.Old_Future_String = NewItemPGM.RandomCode;
			PGMChangeData.Old_String = NewItemPGM.ItemText;
			PGMChangeData.Old_Integer = 0;
			IsPGMChange = JMemFunc.StoreIndividualChange(PGMChangeData, IsPGMChange, 5);
					
				
		}else{
			// This is an existing record with a changed code or text. Code, name and price level
			// are each handed to the Store calls. None of the checks below cover PriceLevel.
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.RandomCode, 
											 NewItemPGM.RandomCode, 
											 SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), 
											 SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), 
											 IsPGMChange, 
											 5);
			
			// The old and new texts are stored under the item-name label, while the code above
			// uses the random-code label for both label arguments.
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.ItemText, 
											 NewItemPGM.ItemText, 
											 SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), 
											 SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), 
											 IsPGMChange, 
											 5);
			
			IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.PriceLevel, 
											  NewItemPGM.PriceLevel, 
											  SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), 
											  SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), 
											  IsPGMChange, 
											  5);		
		}
		
		// From here on, every field is compared and journaled the same way for new and existing
		// records. Each Store call gets the running IsPGMChange and returns the value passed to
		// the next call.
		if (NewItemPGM.KeyName.trim().compareToIgnoreCase(OldItemPGM.KeyName.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.KeyName, 
					 						 NewItemPGM.KeyName, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		// Price, item programming, max entry and single-order count are compared through their own
		// Compare method, and a false result counts as a change.
		if (!NewItemPGM.Price.Compare(OldItemPGM.Price))
		{
			IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.Price, 
					 						 NewItemPGM.Price, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		if (!NewItemPGM.ItemPGM.Compare(OldItemPGM.ItemPGM))
		{
			IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.ItemPGM, 
					 						 NewItemPGM.ItemPGM, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		// A boolean flip in the condiment setting is journaled through the boolean variant of the
		// Store call.
		if (NewItemPGM.IsCondimentDept != OldItemPGM.IsCondimentDept)
		{
			IsPGMChange = JMemFunc.StoreBooleanChange(OldItemPGM.IsCondimentDept, 
					 						 NewItemPGM.IsCondimentDept, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KINDOFDEPT), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		// String fields such as group link and order group follow the same rule as the header: a
		// difference only in case or surrounding spaces is not journaled.
		if (NewItemPGM.GroupLink.trim().compareToIgnoreCase(OldItemPGM.GroupLink.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.GroupLink, 
					 						 NewItemPGM.GroupLink, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		if (!NewItemPGM.MaxEntry.Compare(OldItemPGM.MaxEntry))
		{
			IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.MaxEntry, 
					 						 NewItemPGM.MaxEntry, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		if (!NewItemPGM.NumOfSingleBon.Compare(OldItemPGM.NumOfSingleBon))
		{
			IsPGMChange = JMemFunc.StoreBCDChange(OldItemPGM.NumOfSingleBon, 
					 						 NewItemPGM.NumOfSingleBon, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderGroup.trim().compareToIgnoreCase(OldItemPGM.OrderGroup.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderGroup, 
					 						 NewItemPGM.OrderGroup, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), 
					 						 IsPGMChange, 
					 						5);
		}
		
		// The sixteen order-printer slots share one label as the first text argument; the second
		// argument carries the slot number, so each slot appears separately.
		if (NewItemPGM.OrderPrinter1.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter1.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter1, 
					 						 NewItemPGM.OrderPrinter1, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter2.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter2.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter2, 
					 						 NewItemPGM.OrderPrinter2, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter3.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter3.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter3, 
					 						 NewItemPGM.OrderPrinter3, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter4.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter4.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter4, 
					 						 NewItemPGM.OrderPrinter4, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter5.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter5.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter5, 
					 						 NewItemPGM.OrderPrinter5, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter6.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter6.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter6, 
					 						 NewItemPGM.OrderPrinter6, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter7.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter7.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter7, 
					 						 NewItemPGM.OrderPrinter7, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter8.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter8.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter8, 
					 						 NewItemPGM.OrderPrinter8, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter9.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter9.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter9, 
					 						 NewItemPGM.OrderPrinter9, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter10.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter10.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter10, 
					 						 NewItemPGM.OrderPrinter10, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter11.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter11.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter11, 
					 						 NewItemPGM.OrderPrinter11, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter12.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter12.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter12, 
					 						 NewItemPGM.OrderPrinter12, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter13.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter13.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter13, 
					 						 NewItemPGM.OrderPrinter13, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter14.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter14.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter14, 
					 						 NewItemPGM.OrderPrinter14, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter15.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter15.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter15, 
					 						 NewItemPGM.OrderPrinter15, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15), 
					 						 IsPGMChange, 
					 						5);
		}
		
		if (NewItemPGM.OrderPrinter16.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter16.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter16, 
					 						 NewItemPGM.OrderPrinter16, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), 
					 						SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16), 
					 						 IsPGMChange, 
					 						5);
		}
		
		// Colors are compared as raw ints, but the journal receives names from ColorAdapter, which
		// is built from MyContext for both the old and the new value.
		if (NewItemPGM.TextColor != OldItemPGM.TextColor)
		{
			IsPGMChange = JMemFunc.StoreStringChange(new ColorAdapter(MyContext).GetColorNamebyColor(OldItemPGM.TextColor), 
					 						 		 new ColorAdapter(MyContext).GetColorNamebyColor(NewItemPGM.TextColor), 
					 						 		 SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), 
					 						 		 SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), 
					 						 		 IsPGMChange, 
					 						 		 5);
		}
		
		// The background color is journaled under the same label argument as the text color above.
		if (NewItemPGM.BackColor != OldItemPGM.BackColor)
		{
			IsPGMChange = JMemFunc.StoreStringChange(new ColorAdapter(MyContext).GetColorNamebyColor(OldItemPGM.BackColor), 
					 						 		 new ColorAdapter(MyContext).GetColorNamebyColor(NewItemPGM.BackColor), 
					 						 		 SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), 
					 						 		 SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), 
					 						 		 IsPGMChange, 
					 						 		 5);
		}
		
		// The bitmap link comparison also trims and ignores case, so a path that differs only in
		// letter case is not journaled.
		if (NewItemPGM.BMPLink.trim().compareToIgnoreCase(OldItemPGM.BMPLink.trim()) != 0)
		{
			IsPGMChange = JMemFunc.StoreStringChange(OldItemPGM.BMPLink, 
					 						 NewItemPGM.BMPLink, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), 
					 						 IsPGMChange, 
					 						 5);
		}
		
		
		// Key size, position, width, height and keyboard position are compared as plain ints and
		// journaled through the integer variant.
		if (NewItemPGM.KeySize != OldItemPGM.KeySize)
		{
			IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeySize, 
					 						 NewItemPGM.KeySize, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE), 
					 						 IsPGMChange, 
					 						 5);
			
		}
		
		if (NewItemPGM.KeyPos != OldItemPGM.KeyPos)
		{
			IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyPos, 
					 						 NewItemPGM.KeyPos, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), 
					 						 IsPGMChange, 
					 						 5);
			
		}
		
		if (NewItemPGM.KeyWidth != OldItemPGM.KeyWidth)
		{
			IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyWidth, 
					 						 NewItemPGM.KeyWidth, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYWIDTH), 
					 						 IsPGMChange, 
					 						 5);
			
		}
		
		if (NewItemPGM.KeyHigth != OldItemPGM.KeyHigth)
		{
			IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyHigth, 
					 						 NewItemPGM.KeyHigth, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_KEYHIGTH), 
					 						 IsPGMChange, 
					 						 5);
						
		}
		
		// Keyboard position is the last field checked, so its returned value is the one that
		// decides the close step below.
		if (NewItemPGM.KeyBoardPos != OldItemPGM.KeyBoardPos)
		{
			IsPGMChange = JMemFunc.StoreIntegerChange(OldItemPGM.KeyBoardPos, 
					 						 NewItemPGM.KeyBoardPos, 
					 						 SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN), 
					 						 SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN), 
					 						 IsPGMChange, 
					 						 5);
						
		}
		
		
		// Runs only if the final returned value is true, which depends on the whole chain of Store
		// calls above.
		if (IsPGMChange){
			JMemFunc.ClosePGMJournalData(5);
		}
		// Called even when no field changed, so the receipt print happens once per journaled call
		// whenever the journal option is on.
		JMemFunc.PrintPGMReceipt();		
	}

	
}
