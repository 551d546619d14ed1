/*
 * Records item programming in a programming journal, but only when DevDefine.UsePGMJournalSpec is
 * true, and then prints the journal receipt. StoreItemDelete logs one entry built from the item
 * being removed. StoreItemChanges compares the incoming ItemDB.ItemPGMData with the stored record
 * field by field and logs only the fields that differ. Strings are compared trimmed and
 * case-insensitively, values sent to StoreBCDChange through their Compare method, and integers and
 * colors with !=. Each store call's returned flag feeds the next call, and ClosePGMJournalData
 * runs only when the last returned flag is true. MyContext and ChangeFlag are rewritten by every
 * call before use.
 */
package de.gartemex.android.cashreg.pgm.journal;

import android.content.Context;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;

public class ItemJournal 
{
	/**
	 * Context of the latest call; it is handed to PGMJournalFunction and to ColorAdapter for color
	 * names.
	 */
	Context MyContext;
	// 0 = new item, 1 = changed item, 2 = deleted item
	int	ChangeFlag = 1;
	int	LastEntryRecNo = 0;
	EIndexReg	MyIndex = new EIndexReg();	
	
	/**
	 * Logs the deletion of NewItemPGM as a single individual entry under the item-setting title,
	 * closes the entry if it was stored, and prints the receipt.
	 */
	public void StoreItemDelete(ItemDB.ItemPGMData NewItemPGM,Context NewContext)
	{
		boolean IsPGMChange = false;		
		// The context is stored before the feature check, so it is updated even when journaling is
		// off and nothing else happens.
		MyContext = NewContext;
		if (DevDefine.UsePGMJournalSpec == false) return;			
		
		
		// Flag 2 marks the journal record as a deletion; the value is passed to the
		// PGMJournalFunction constructor on the next line.
		ChangeFlag = 2;			
		final PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_ITEMSETTING),ChangeFlag,MyContext);					
		PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
		PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
		PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);				
		
		// The deleted item is identified by its own random code, text and price level, because
		// there is no stored "old" record to read.
		PGMChangeData.Old_Future_String = NewItemPGM.RandomCode;
		PGMChangeData.Old_String = NewItemPGM.ItemText;		
		PGMChangeData.Old_Integer = NewItemPGM.PriceLevel;				
		// IsPGMChange is always false here; the flag returned by StoreIndividualChange alone
		// decides whether the entry is closed.
		if (JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange,4) == true)
		{
			JMemFunc.ClosePGMJournalData(4);	
		}
		// The receipt is printed whether or not the entry was stored or closed.
		JMemFunc.PrintPGMReceipt();		
	}
	
	/**
	 * DBRecNo 0 means a new item. Any other value is the record number of the stored item, and
	 * that record is loaded as the "old" side of every comparison. Every string field compared
	 * below is trimmed, so a null in either object would throw a NullPointerException.
	 */
	public void StoreItemChanges(int DBRecNo,ItemDB.ItemPGMData NewItemPGM,Context NewContext)
	{
		ItemDB ItemDataBase = new ItemDB();
		ItemDB.ItemPGMData OldItemPGM = new ItemDB.ItemPGMData();
		boolean IsChanged;
		boolean IsPGMChange = false;
		MyContext = NewContext;
		
		if (DevDefine.UsePGMJournalSpec == false) return;	
		
		// For a new item OldItemPGM stays a freshly constructed ItemPGMData, so the per-field
		// checks below compare the new values against that object's initial values.
		if (DBRecNo == 0)
		{
			ChangeFlag = 0;			
		}else
		{
			ChangeFlag = 1;
			// The stored record replaces the default object, so all later comparisons run against
			// what is currently saved.
			OldItemPGM = ItemDataBase.GetItemByRecNo(DBRecNo);
		}

		// Every Store call and ClosePGMJournalData use this one PGMJournalFunction, so all entries
		// of this edit end up in the same journal data and receipt.
		final PGMJournalFunction JMemFunc = new PGMJournalFunction(SysMsg.GetPGMText(SysMsg.PGM_ITEMSETTING),ChangeFlag,MyContext);
		// Identity check: random code, item text and price level all match. Text is trimmed and
		// case is ignored, so an old code " A12" and a new code "a12" count as equal. On a match,
		// one individual entry carrying the old identity values is written.
		if ((OldItemPGM.RandomCode.trim().compareToIgnoreCase(NewItemPGM.RandomCode.trim()) == 0) &&				
			(OldItemPGM.ItemText.trim().compareToIgnoreCase(NewItemPGM.ItemText.trim()) == 0) &&
			(OldItemPGM.PriceLevel == NewItemPGM.PriceLevel))
		{
			PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
			PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
			PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);			
			
			PGMChangeData.Old_Future_String = OldItemPGM.RandomCode;
			PGMChangeData.Old_String = OldItemPGM.ItemText;
			PGMChangeData.Old_Integer = OldItemPGM.PriceLevel;				
			// IsChanged is assigned in every branch of this if/else, so it is always set before
			// the per-field checks below read it.
			IsChanged = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange,4);
		}else
		{
			// A new item has no meaningful old identity, so its own new values form the individual
			// entry instead of an old-versus-new comparison.
			if (ChangeFlag == 0)
			{
				PGMJournal.PGMJMemoData PGMChangeData = new PGMJournal.PGMJMemoData();
				PGMChangeData.ChangeText = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);
				PGMChangeData.ChangeName = SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE);							
				
				PGMChangeData.Old_Future_String = NewItemPGM.RandomCode;
				PGMChangeData.Old_String = NewItemPGM.ItemText;
				PGMChangeData.Old_Integer = NewItemPGM.PriceLevel;				
				IsChanged = JMemFunc.StoreIndividualChange(PGMChangeData,IsPGMChange,4);									
			}else
			{
				// This first call starts from IsPGMChange (false); the next two calls receive the
				// value it returns, chaining the flag through them.
				IsChanged = JMemFunc.StoreStringChange(OldItemPGM.RandomCode,NewItemPGM.RandomCode,SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE), SysMsg.GetPGMText(SysMsg.PGM_RANDOMCODE),IsPGMChange,4);
				// The item name is logged even if only the random code differed, since these three
				// calls run unconditionally once the identity check fails.
				IsChanged = JMemFunc.StoreStringChange(OldItemPGM.ItemText,NewItemPGM.ItemText,SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),IsChanged,4);
				IsChanged = JMemFunc.StoreIntegerChange(OldItemPGM.PriceLevel,NewItemPGM.PriceLevel,SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE),IsChanged,4);				
			}	
		}
		
		// From here each field is logged only when it differs. For example, an old KeyName " Cola"
		// and a new "cola" produce no entry, because both sides are trimmed and compared without
		// case.
		if(NewItemPGM.KeyName.trim().compareToIgnoreCase(OldItemPGM.KeyName.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.KeyName,NewItemPGM.KeyName,SysMsg.GetPGMText(SysMsg.PGM_KEYPGM), SysMsg.GetPGMText(SysMsg.PGM_KEYPGM),IsChanged,4);
		}
		// A Compare result of false is treated as a difference; the old and new values are then
		// passed unchanged to StoreBCDChange.
		if (NewItemPGM.Price.Compare(OldItemPGM.Price) == false)
		{
			IsChanged = JMemFunc.StoreBCDChange(OldItemPGM.Price,NewItemPGM.Price,SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE), SysMsg.GetPGMText(SysMsg.PGM_ITEMPRICE),IsChanged,4);			
		}
		if (NewItemPGM.ItemPGM.Compare(OldItemPGM.ItemPGM) == false)
		{
			IsChanged = JMemFunc.StoreBCDChange(OldItemPGM.ItemPGM,NewItemPGM.ItemPGM,SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM), SysMsg.GetPGMText(SysMsg.PGM_ITEMPGM),IsChanged,4);			
		}
		// Integer fields such as the item type are compared with != and logged through
		// StoreIntegerChange.
		if (NewItemPGM.ItemType != OldItemPGM.ItemType)
		{
			IsChanged = JMemFunc.StoreIntegerChange(OldItemPGM.ItemType,NewItemPGM.ItemType,SysMsg.GetPGMText(SysMsg.PGM_KINDOFITEM), SysMsg.GetPGMText(SysMsg.PGM_KINDOFITEM),IsChanged,4);						
		}		
		if(NewItemPGM.DeptLink.trim().compareToIgnoreCase(OldItemPGM.DeptLink.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.DeptLink,NewItemPGM.DeptLink,SysMsg.GetPGMText(SysMsg.PGM_DEPTLINK), SysMsg.GetPGMText(SysMsg.PGM_DEPTLINK),IsChanged,4);
		}			
		if(NewItemPGM.GroupLink.trim().compareToIgnoreCase(OldItemPGM.GroupLink.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.GroupLink,NewItemPGM.GroupLink,SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK), SysMsg.GetPGMText(SysMsg.PGM_GROUPLINK),IsChanged,4);
		}			
		if (NewItemPGM.UnitStock.Compare(OldItemPGM.UnitStock) == false)
		{
			IsChanged = JMemFunc.StoreBCDChange(OldItemPGM.UnitStock,NewItemPGM.UnitStock,SysMsg.GetPGMText(SysMsg.PGM_UNITSTOCK), SysMsg.GetPGMText(SysMsg.PGM_UNITSTOCK),IsChanged,4);
		}				
		if (NewItemPGM.MinStock.Compare(OldItemPGM.MinStock) == false)
		{
			IsChanged = JMemFunc.StoreBCDChange(OldItemPGM.MinStock,NewItemPGM.MinStock,SysMsg.GetPGMText(SysMsg.PGM_MINSTOCK), SysMsg.GetPGMText(SysMsg.PGM_MINSTOCK),IsChanged,4);
		}				
		if(NewItemPGM.SetMenu.trim().compareToIgnoreCase(OldItemPGM.SetMenu.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.SetMenu,NewItemPGM.SetMenu,SysMsg.GetPGMText(SysMsg.PGM_SETMENULINK), SysMsg.GetPGMText(SysMsg.PGM_SETMENULINK),IsChanged,4);
		}					
		// The four pull-down links share one PGM_PULLDOWNLINK title, and each gets its own
		// numbered name text, so entries can be told apart.
		if(NewItemPGM.PullDownLink1.trim().compareToIgnoreCase(OldItemPGM.PullDownLink1.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.PullDownLink1,NewItemPGM.PullDownLink1,SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_1),IsChanged,4);
		}		
		if(NewItemPGM.PullDownLink2.trim().compareToIgnoreCase(OldItemPGM.PullDownLink2.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.PullDownLink2,NewItemPGM.PullDownLink2,SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_2),IsChanged,4);
		}		
		if(NewItemPGM.PullDownLink3.trim().compareToIgnoreCase(OldItemPGM.PullDownLink3.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.PullDownLink3,NewItemPGM.PullDownLink3,SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_3),IsChanged,4);
		}		
		if(NewItemPGM.PullDownLink4.trim().compareToIgnoreCase(OldItemPGM.PullDownLink4.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.PullDownLink4,NewItemPGM.PullDownLink4,SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK), SysMsg.GetPGMText(SysMsg.PGM_PULLDOWNLINK_4),IsChanged,4);
		}		
		if (NewItemPGM.MaxEntry.Compare(OldItemPGM.MaxEntry) == false)
		{
			IsChanged = JMemFunc.StoreBCDChange(OldItemPGM.MaxEntry,NewItemPGM.MaxEntry,SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY), SysMsg.GetPGMText(SysMsg.PGM_MAXENTRY),IsChanged,4);
		}		
		if ( NewItemPGM.NumOfSingleBon.Compare(OldItemPGM.NumOfSingleBon) == false)
		{
			IsChanged = JMemFunc.StoreBCDChange(OldItemPGM.NumOfSingleBon,NewItemPGM.NumOfSingleBon,SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER), SysMsg.GetPGMText(SysMsg.PGM_ITEM_SINGLEORDER),IsChanged,4);
		}				
		if(NewItemPGM.OrderGroup.trim().compareToIgnoreCase(OldItemPGM.OrderGroup.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderGroup,NewItemPGM.OrderGroup,SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK), SysMsg.GetPGMText(SysMsg.PGM_ORDERGRPLINK),IsChanged,4);
		}		
		// The sixteen order printer links follow the same pattern as the pull-down links: one
		// shared title and a numbered name text per slot.
		if(NewItemPGM.OrderPrinter1.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter1.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter1,NewItemPGM.OrderPrinter1,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_1),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter2.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter2.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter2,NewItemPGM.OrderPrinter2,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_2),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter3.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter3.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter3,NewItemPGM.OrderPrinter3,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_3),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter4.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter4.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter4,NewItemPGM.OrderPrinter4,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_4),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter5.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter5.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter5,NewItemPGM.OrderPrinter5,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_5),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter6.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter6.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter6,NewItemPGM.OrderPrinter6,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_6),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter7.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter7.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter7,NewItemPGM.OrderPrinter7,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_7),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter8.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter8.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter8,NewItemPGM.OrderPrinter8,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_8),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter9.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter9.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter9,NewItemPGM.OrderPrinter9,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_9),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter10.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter10.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter10,NewItemPGM.OrderPrinter10,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_10),IsChanged,4);
		}	
		if(NewItemPGM.OrderPrinter11.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter11.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter11,NewItemPGM.OrderPrinter11,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_11),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter12.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter12.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter12,NewItemPGM.OrderPrinter12,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_12),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter13.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter13.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter13,NewItemPGM.OrderPrinter13,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_13),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter14.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter14.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter14,NewItemPGM.OrderPrinter14,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_14),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter15.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter15.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter15,NewItemPGM.OrderPrinter15,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_15),IsChanged,4);
		}		
		if(NewItemPGM.OrderPrinter16.trim().compareToIgnoreCase(OldItemPGM.OrderPrinter16.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.OrderPrinter16,NewItemPGM.OrderPrinter16,SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER_16),IsChanged,4);
		}	
		if(NewItemPGM.PrepItemLink.trim().compareToIgnoreCase(OldItemPGM.PrepItemLink.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.PrepItemLink,NewItemPGM.PrepItemLink,SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONLINK), SysMsg.GetPGMText(SysMsg.PGM_PREPARATIONLINK),IsChanged,4);
		}		
		if(NewItemPGM.CondimentLink.trim().compareToIgnoreCase(OldItemPGM.CondimentLink.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.CondimentLink,NewItemPGM.CondimentLink,SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTLINK), SysMsg.GetPGMText(SysMsg.PGM_CONDIMENTLINK),IsChanged,4);
		}			
		if(NewItemPGM.BottleLink.trim().compareToIgnoreCase(OldItemPGM.BottleLink.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.BottleLink,NewItemPGM.BottleLink,SysMsg.GetPGMText(SysMsg.PGM_BOTTLELINK), SysMsg.GetPGMText(SysMsg.PGM_BOTTLELINK),IsChanged,4);
		}
		// Colors are compared as integers, but the journal receives color names looked up through
		// a new ColorAdapter for each side.
		if(NewItemPGM.TextColor != OldItemPGM.TextColor)
		{
			IsChanged = JMemFunc.StoreStringChange(new ColorAdapter(this.MyContext).GetColorNamebyColor(OldItemPGM.TextColor), 
												   new ColorAdapter(this.MyContext).GetColorNamebyColor(NewItemPGM.TextColor),
												   SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR),IsChanged,4);			
		}
		if(NewItemPGM.BackColor != OldItemPGM.BackColor)
		{
			IsChanged = JMemFunc.StoreStringChange(new ColorAdapter(this.MyContext).GetColorNamebyColor(OldItemPGM.BackColor), 
					   new ColorAdapter(this.MyContext).GetColorNamebyColor(NewItemPGM.BackColor),
					   SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR), SysMsg.GetPGMText(SysMsg.PGM_TEXTCOLOR),IsChanged,4);			
		}
		if(NewItemPGM.BMPLink.trim().compareToIgnoreCase(OldItemPGM.BMPLink.trim()) != 0)
		{
			IsChanged = JMemFunc.StoreStringChange(OldItemPGM.BMPLink,NewItemPGM.BMPLink,SysMsg.GetPGMText(SysMsg.PGM_BMPLINK), SysMsg.GetPGMText(SysMsg.PGM_BMPLINK),IsChanged,4);			
		}
		// Key size and key position are plain integers, so a change is logged only when the
		// numeric values differ.
		if(NewItemPGM.KeySize != OldItemPGM.KeySize)
		{
			IsChanged = JMemFunc.StoreIntegerChange(OldItemPGM.KeySize,NewItemPGM.KeySize,SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE), SysMsg.GetPGMText(SysMsg.PGM_TEXTSIZE),IsChanged,4);			
		}
		if(NewItemPGM.KeyPos != OldItemPGM.KeyPos)
		{
			IsChanged = JMemFunc.StoreIntegerChange(OldItemPGM.KeyPos,NewItemPGM.KeyPos,SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION), SysMsg.GetPGMText(SysMsg.PGM_KEYPOSITION),IsChanged,4);			
		}
		
		// The journal data is closed only when the flag returned by the last store call that ran
		// is true. If no field changed, that is the flag from the identity block above.
		if (IsChanged == true) 
		{			
			JMemFunc.ClosePGMJournalData(4);
		}	
		// The receipt is printed on every path past the feature check, including edits where no
		// entry was closed.
		JMemFunc.PrintPGMReceipt();
	}
}
