/*
 * Handles the journal-view function keys of the register. FC_JOURNAL opens a view window on one
 * journal receipt, FC_JOURNAL_UP and FC_JOURNAL_DOWN step to the next or previous stored sequence
 * number, and FC_JOURNAL_PRT reprints the shown receipt as a copy. The displayed sequence number
 * lives in a static field shared by all instances, so FC_JOURNAL must run first before stepping or
 * printing shows a real receipt. Journal records come from the JMemo singleton. The copy print
 * rebuilds the header, detail and footer lines through PrintFMT and each detail type's own
 * FuncKey, then queues one print job.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.datamanagment.JournalView;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.JournalViewPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class JournalViewKey extends JournalViewPGM implements FuncKey
{

	/**
	 * Sequence number currently on screen. It is static, so it survives between key presses and is
	 * shared by every instance. FC_JOURNAL sets it, UP and DOWN move it, and the copy print reads
	 * it.
	 */
	private static EBCD LastSeqNo = new EBCD();
	/**
	 * Copy of LastSeqNo taken before a step, used to put it back when no further receipt exists in
	 * that direction.
	 */
	private static EBCD CurSeqNo = new EBCD();
	

	@Override
	public void SetFuncCode(int FuncCode)
	{
	}

	@Override
	public int ExecuteKey(KeyButton ClickedKey)
	{

		// When no number was typed and the key carries a link, the function area is opened instead
		// and the key does nothing else.
		if ( CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1 )
		{
			return -1;
		}

		// Refused with ERR_RF_OPERATION while register status 8 is set, before any journal access.
		if (RegStatus.getInstance().IsStatus(8)) return ErrorNo.ERR_RF_OPERATION;
		
	    JMemo EJMemo = JMemo.getInstance();
        // Created fresh on each call, so every branch starts with an empty list.
        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();

		// open the journal view
		if ( ClickedKey.GetFunctionCode() == FuncCode.FC_JOURNAL )
		{

		    // Loads the key's program data before IsShowOldTextJournal is asked, the same order
		    // GetFuncPGMReportData uses.
		    ReadPGM(ClickedKey.GetFuncPGM());
		    
		    if (IsShowOldTextJournal())
		    {
		    	return new JournalView().ListOldJournals();
		    }

			MainActivity.KeyPad.DisplayEntryArea( MakeFMT.getInstance().StringForKeyPad( ClickedKey.GetKeyString() ) );
			if ( MainActivity.KeyPad.GetTenKeyData().KeyCount > 0 )
            {     //A Seqence No was Entered. View This No
            	// At most six digits are accepted.
            	if ( MainActivity.KeyPad.GetTenKeyData().KeyCount > 6 ) return ErrorNo.ERR_ENTRY_GREAT;
                EBCD Entry = new EBCD( MainActivity.KeyPad.GetTenKeyData().TenKey );
            	// Walks down from the typed number to the nearest existing one. Typing 120 when
            	// 120 and 119 are missing but 118 exists shows 118. Reaching zero or below returns
            	// ERR_WRONGKEY and leaves LastSeqNo unchanged.
            	while (!EJMemo.IsSeqNoExist( Entry ))
                {
                	Entry.Dec();
                	if (Entry.IsZero() || Entry.IsMinus()) return ErrorNo.ERR_WRONGKEY; 
                }
                LastSeqNo.SetEBCD( Entry );
            }
            else
            {  //No additiionl Seq No. View the last
            	// Without a typed number, the search starts at the current sequence number from
            	// SysPGM and walks down the same way. Here only zero ends the search.
            	EBCD Entry = new EBCD( new SysPGM().GetSeqNo() );
            	while (!EJMemo.IsSeqNoExist( Entry ))
                {
                	Entry.Dec();
                	if (Entry.IsZero()) return ErrorNo.ERR_WRONGKEY; 
                }
                LastSeqNo.SetEBCD( Entry );
            }
            // The ten-key data is cleared only after a successful lookup. The error returns above
            // leave it in place.
            MainActivity.JournalViewDisp.CreateJournalViewWindow(ClickedKey.GetKeyString(), true, true, false, false);
            JMemData.clear();
            JMemData.addAll( EJMemo.GetJMemoDataFromSeqNo(LastSeqNo));
            MainActivity.JournalViewDisp.DisplayJournalEntry(JMemData);
            MainActivity.KeyPad.ClearTenkeyData(false);
		}

		// next journal entry
		if ( ClickedKey.GetFunctionCode() == FuncCode.FC_JOURNAL_UP )
		{	
			CurSeqNo.SetEBCD( LastSeqNo );
			// Steps forward past missing numbers, and the stop test runs only after a miss. With
			// 41 shown, system number 43 and 42 missing, 43 is shown. If 43 is missing too,
			// reaching 44 exceeds 43 and 41 is restored.
			while ( ! EJMemo.IsSeqNoExist( LastSeqNo.Inc() ) )
			{
				if ( LastSeqNo.GetCompareResult(new SysPGM().GetSeqNo()) > 0 )
				{
					LastSeqNo.SetEBCD( CurSeqNo );
					return -1;
				}
			}
			
            JMemData.addAll( EJMemo.GetJMemoDataFromSeqNo(LastSeqNo));
			MainActivity.JournalViewDisp.ClearViewEntry();
			MainActivity.JournalViewDisp.DisplayJournalEntry( JMemData );
			return -1;
		}

		// previous journal entry
		if ( ClickedKey.GetFunctionCode() == FuncCode.FC_JOURNAL_DOWN )
		{	
			CurSeqNo.SetEBCD( LastSeqNo );
			// Steps backward past missing numbers. Falling to zero or below restores the saved
			// number, so the view stays on the current receipt.
			while ( ! EJMemo.IsSeqNoExist( LastSeqNo.Dec() ) )
			{
				if ( LastSeqNo.IsZero() || LastSeqNo.IsMinus() )
				{
					LastSeqNo.SetEBCD( CurSeqNo );
					return -1;
				}
			}
			JMemData.addAll( EJMemo.GetJMemoDataFromSeqNo(LastSeqNo));
			MainActivity.JournalViewDisp.ClearViewEntry();
			MainActivity.JournalViewDisp.DisplayJournalEntry( JMemData );
			return -1;
		}

		// print a copy of the shown receipt
		if (ClickedKey.GetFunctionCode() == FuncCode.FC_JOURNAL_PRT)
		{
			LogCat.LogDebug("JournalviewKey ");
	           	// Reads the records of LastSeqNo again rather than what is on screen. Before any
	           	// FC_JOURNAL, LastSeqNo still holds its initial value.
	           	JMemData.addAll( EJMemo.GetJMemoDataFromSeqNo(LastSeqNo));
	           	StartJournalCopyPrint(JMemData);
			return -1;
		}
		
		// Any other function code, and a completed FC_JOURNAL, end here with 0, while the UP, DOWN
		// and print branches return -1.
		return 0;
	}

	@Override
	public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,
			CalFileContext.CalContext Context)
	{
		return null;
	}

	@Override
	public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
	{		
	}

	@Override
	public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
	{
		return null;
	}

	@Override
	public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
	{
		return null;
	}

	@Override
	public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
	{
	    // Delegates to WriteReceipt, which returns null in this class.
	    return WriteReceipt(DtlData, PrinterType);
	}

	@Override
	public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
	{
	}

	@Override
	public OutString DisplayWrite(EDetailReg DtlData)
	{
		OutString WriteString = new OutString();
		// Shows only the detail's item name.
		WriteString.SetString( DtlData.ItemName );
		return WriteString;
	}

	@Override
	public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
	{
		return new EBCD();
	}

	@Override
	public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
	{
		return null;
	}

	@Override
	public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
	{
		return null;
	}

	/**
	 * Returns 0 when digits are already in the entry or the link is blank, letting ExecuteKey
	 * continue. Otherwise it opens the function area for this link and returns -1, which makes
	 * ExecuteKey stop.
	 */
	public int  CreateFunctionArea(String Link, String KeyName, String RndCode)
	{	
		//Is Func Key ?
		if ( MainActivity.KeyPad.GetEntry().IsZero() == false ) return 0;
		if ( Link.trim().length() == 0 ) return 0;
		MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
		return -1;
	}

	@Override
	public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) 
	{
	    List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
		// Adds the PGM_SHOW_OLD_JOURNAL text as a report line only when that setting is on.
		// Otherwise the list comes back empty.
		ReadPGM(FuncData.ItemPGM);
		
	    if (IsShowOldTextJournal())
	    {
			FuncPrintData.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SHOW_OLD_JOURNAL),true), true, false  ) );
	    }
		
		return FuncPrintData;
	}
	
    public void StartJournalCopyPrint(List<JMemo.JMemoData> JMemData  ) 
    {
    	
    	JMemoReport JMemReport = new JMemoReport();
    	PrinterDB CurPrinter = new PrinterDB();
    	PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
    	
        PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData );
        // When the lookup by the clerk's current receipt-printer name returns DBRecNo 0, the copy
        // is dropped silently and no job is queued.
        if ( PrinterTypeData.DBRecNo == 0 ) return;
        
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType); 
        // One job number is used for every line of this copy and for the queued job.
        int    PrinterID = PrintQueue.GetNextJobNo();

        ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

        EBCD CheckNo = new EBCD();
        // First pass takes the check number from footer records, and the last one wins. This is
        // needed because the header is printed before the footer is reached in the second pass.
        for( JMemo.JMemoData JData : JMemData)
	    {
        	if (JData.JMemoID == 9002)
        		CheckNo.SetEBCD( JData.CheckNo );	
	    }
      
	    while (RctIte.hasNext())
	    { 
	       JMemo.JMemoData  JData = RctIte.next(); 	       
	       EDetailReg DetailData = new EDetailReg();
	       EIndexReg Index = new EIndexReg();
	       Index = JMemReport.CreateJMemIndex(JData);
	       DetailData = JMemoReport.CreateJMemDetail(JData);
		   // receipt header
		   if (JData.JMemoID == 9000)
		   {
			   // A zero check number keeps the one CreateJMemIndex produced.
			   if ( ! CheckNo.IsZero() ) 
			   { 
				   Index.CheckNo.SetEBCD( CheckNo );	
			   }
		       PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.Char( SysMsg.GetPGMText(SysMsg.PGM_JOURNALCOPY), true, true, 0, true), false, Index.IsTrainingClerk ) );
	           PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.CreateCheckName( Index, true ), false, Index.IsTrainingClerk ) );
		       PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk ) );
		       Index.RctCounter++;
		   }
		   // receipt detail line
		   if (JData.JMemoID == 9001)
		   {		     	   
			   // Each detail line is rendered by the FuncKey class registered for its detail type.
			   // Types with no table entry, no instance or no DoPostPrint flag print nothing.
			   FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(JData.DtlType);
			   if (DtlKey != null)
			   {
				   FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				   if (JMemItem != null && DtlKey.DoPostPrint) 
				   {
					   // EAN code details and tax details are skipped.
					   if (DetailData.DtlType == DTLTYPE.EANCODE_TYPE) continue; 
					   if (DTLTYPE.IsTaxType(DetailData.DtlType) )  continue;
					   OutString PrintString = new OutString();
					   PrintString.SetOutStringBuffer( JMemItem.WriteReceipt(DetailData, PrinterTypeData.PrinterType) );
					   PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintString, false, Index.IsTrainingClerk ) );
				   }
			   }
		   }
		   // receipt footer, send the job to the printer
		   if (JData.JMemoID == 9002)
		   {
	           PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk ) );
	           PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.CreateDateLine(Index), false, Index.IsTrainingClerk ) );
	           PrintDetail.addAll( PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.CreateClerkLine(Index), false, Index.IsTrainingClerk ) );
	           // The collected lines are stored in the print buffer before the job is queued for
	           // the current receipt printer, so the job exists only once its data is written.
	           new PrintBuffer().PutDetailData( PrintDetail );
	           PrintQueue.AddJob( PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false,null);
		   }
	    }
    }

}
