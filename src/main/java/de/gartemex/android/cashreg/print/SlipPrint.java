/*
 * Turns guest-check data into slip-printer records and queues them as print jobs. StartSlipPrint
 * replays journal memo records (9000 opens a receipt, 9001 is a detail, 9002 closes it) and queues
 * one job per closed receipt. It then updates the stored receipt header and returns an index
 * holding the receipt's tax and number data. CreateQuestCheckThread instead copies a register
 * index and its details into a StartGuestCheckPrintJob and runs it on a new thread, where the
 * static IsBusy flag makes jobs wait for one another. Both paths take a job number from
 * PrintQueue, tag every buffer record with it, store the records through PrintBuffer and only then
 * call PrintQueue.AddJob, inserting a page line and form feed once the counted lines reach
 * MaxLine-2.
 */
package de.gartemex.android.cashreg.print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.pgm.SlipPrintPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Has no instance fields of its own, so every instance and every print thread shares the two
 * static flags below.
 */
public class SlipPrint {

	
	// statics Variable 
	protected  static boolean IsBusy =false;
	/**
	 * The threaded job sets this true when it starts building data and false when it finishes or
	 * returns early.
	 */
	protected  static boolean IsPrintCalc= true;
	
	/**
	 * Returns null when no printer is stored under the slip printer name. Otherwise it returns
	 * HeadIndex, which holds the opening data of the last 9000 record, the latest tax values and
	 * the receipt number. LineFeed adds feed lines at the top of each page, MaxLine sets the page
	 * length, and IsSignArea adds a signature block to each closed receipt.
	 */
	public EIndexReg StartSlipPrint(List<JMemo.JMemoData> JMemData,int LineFeed,int MaxLine, boolean IsSignArea){
		int     PrinterID;
		// Stays 0 when the memo has no 9000 record, and with several openings it holds the last
		// one. The header update at the end runs only if the lookup for this number returns a
		// record with DBRecNo above 0.
		int		HeadDBRecNo=0; // CurrentReceiptorder
		int		  LineNo, PageNo;
		RctMessage    	RctMesg= new RctMessage();
		List<PrintBufferDB.PrintData> PrintDetail= new ArrayList<PrintBufferDB.PrintData> ();
		OutString     PrintString; 
		EIndexReg	RecItem;
		EIndexReg	HeadIndex= new EIndexReg();
		EDetailReg	DetailData;
		FuncKey		JMemItem;
		FuncKeyTable.DtlKeyTbl	DtlKey;
		JMemoReport	JMemReport= new JMemoReport();	
		ListIterator<JMemo.JMemoData> iterator;
		JMemo.JMemoData JData;
		JMemo.JMemoData RctData;
		
		String CustomerNo= new String();
		CustomerDB.CustomerData 	CustData;
		
		PrinterDB		CurPrinter= new PrinterDB();
		PrinterDB.PrinterData		PrinterTypeData= new PrinterDB.PrinterData();
		PrinterTypeData=CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.SLIPPRINTER),PrinterTypeData);
		// A DBRecNo of 0 means the lookup found no printer, so the method returns before any job
		// number is taken or anything is queued.
		if (PrinterTypeData.DBRecNo==0){
		   return null;
		}	

		// The instance produces driver-specific formatting for this printer type, while LINEFEED
		// and the TSE QR call are used statically and do not depend on the type.
		PrintFMT    	PrintFormat= new PrintFMT(PrinterTypeData.PrinterType);

		// Every buffer record of a receipt is tagged with its job number, and AddJob later uses the
		// same number to find them.
		PrinterID=PrintQueue.GetNextJobNo(); // Generate PrinterID 

		// Walk through the memory and recall for Information
		LineNo=0; 
		PageNo=1;  
		// PageNo is not reset per receipt, so a second receipt in the same memo continues the page
		// numbering of the first.
		iterator=JMemData.listIterator();
		
		while (iterator.hasNext()){
			JData= iterator.next();
			RecItem= new  EIndexReg();
			DetailData= new EDetailReg();
			// The objects created on the two lines above are replaced here by those built from the
			// current journal record.
			RecItem=JMemReport.CreateJMemIndex(JData);
			DetailData=JMemoReport.CreateJMemDetail(JData);
			if ((JData.JMemoID==9000) ){ // receipt order opened
				
				// Print Header of Receipt order
				if (LineFeed>0){
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.LINEFEED(LineFeed),false,RecItem.IsTrainingClerk)); 
				}

				PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.SLIPLOGO),PrinterTypeData.PrinterType)); 
				// A counter below 1 means the receipt has not been printed before. For example,
				// counter 0 selects the guest receipt text, while 1 or more selects the copy text.
				if (RecItem.RctCounter<1){
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.GUESTRCTTEXT),PrinterTypeData.PrinterType)); 
				}else{
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.GUESTRCTCOPY),PrinterTypeData.PrinterType)); 
				}

				// Print Customer Data
				if (!JData.CustNo.trim().isEmpty()){
					// The permanent customer table is searched first, and the temporary table only
					// when that search finds nothing.
					CustData= new CustomerDB().GetCustomerByName(JData.CustNo.trim());
					if (CustData.DBRecNo==0){
						CustData=new TempCustomerDB().GetCustomerByName(JData.CustNo.trim());
					}

					// A record that is still not found gets one feed here, and each non-blank
					// field below then gets its own feed after it. A found customer's fields are
					// instead printed back to back with a single feed at the end.
					if (CustData.DBRecNo==0){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
					}

					if (!CustData.Name.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Name,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}

					if (!CustData.Address_1.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Address_1,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}
					if (!CustData.Address_2.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Address_2,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}
					if (!CustData.Address_3.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Address_3,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}
					if (!CustData.Address_4.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Address_4,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}
					if (!CustData.Address_5.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Address_5,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}
					if (!CustData.Address_6.trim().isEmpty()){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(CustData.Address_6,false,false,0,true),false,RecItem.IsTrainingClerk));
						if (CustData.DBRecNo==0){
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
						}
					}
					if (CustData.DBRecNo>0){
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
					}
				}
		    
				// The check name and dash line close the header for both the original and the copy
				// text.
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateCheckName(RecItem,true),false,RecItem.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,RecItem.IsTrainingClerk));
				HeadDBRecNo=JData.DBRecNo; // Save the RecNo
				CustomerNo=JData.CustNo;
				// This increments only the local RecItem, while the stored journal header is
				// incremented separately after the loop.
				RecItem.RctCounter++; // Set Counter for copy prints, print only activate current receipt number
				HeadIndex.RctOpenCopy(RecItem);  // Copy Clerk- / Table- / Custoner- Data
				// The line count starts at the number of buffer records of the current receipt.
				// The list is cleared after each close, so records from earlier receipts are not
				// counted. One is subtracted when a top feed record was added, so that feed is not
				// counted as a printed line.
				LineNo= PrintDetail.size();
				if (LineFeed>0){
					LineNo--;
				}	
			}
			if ((JData.JMemoID==9001)){ // receipt detail
				DtlKey = FuncKeyTable.getInstance().GetFunction(JData.DtlType);
				// A detail with an unknown type or key class is skipped completely, including the
				// tax update below.
				if (DtlKey!=null) {
					JMemItem= FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
			
					if (JMemItem!=null){

						// Check/ Adjust VAT Data only for Amount have to calculate new
						switch(JData.DtlType){
							case DTLTYPE.TAX1_TYPE: HeadIndex.Tax1.SetEBCD(JData.Entry);
											break;
							case DTLTYPE.TAX2_TYPE: HeadIndex.Tax2.SetEBCD(JData.Entry);
											break;
							case DTLTYPE.TAX3_TYPE: HeadIndex.Tax3.SetEBCD(JData.Entry);
											break;
							case DTLTYPE.TAX4_TYPE: HeadIndex.Tax4.SetEBCD(JData.Entry);
											break;
							case DTLTYPE.TAX5_TYPE: HeadIndex.Tax5.SetEBCD(JData.Entry);
											break;
							case DTLTYPE.TAX6_TYPE: HeadIndex.Tax6.SetEBCD(JData.Entry);
											break;
							case DTLTYPE.TAXFREE_TYPE: HeadIndex.TaxFree.SetEBCD(JData.Amount);
											break;

						}

						if (DtlKey.DoGstPrint) {
							// EAN code details are left out of this printout altogether.
							if (DetailData.DtlType==DTLTYPE.EANCODE_TYPE){ // EAN code
								continue;
							}	
							PrintString=new OutString();
							PrintString.SetOutStringBuffer(JMemItem.WriteReceipt(DetailData,PrinterTypeData.PrinterType));
							LineNo+=PrintString.GetUsedLines();
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintString,false,RecItem.IsTrainingClerk));
							// For example, with MaxLine 60 a break happens once 58 lines are
							// counted: a feed, the page line for the current page, a feed with a
							// form feed, then the top feed again on the new page. With MaxLine 0
							// the limit is -2, so every printed detail starts a new page.
							if (LineNo>=(MaxLine-2)){ //Check if Pageend reached ?
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateSlipPageLine(PageNo),false,RecItem.IsTrainingClerk));
								PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1)+"\f",false,RecItem.IsTrainingClerk));
								LineNo=0;
								PageNo++;
								if (LineFeed>0){
									PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(LineFeed),false,RecItem.IsTrainingClerk)); // Print LineFeed
								}									
							
							}
						} 
					}	
				}		
			}
			if ((JData.JMemoID==9002)){ // receipt order closed
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,RecItem.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateOpenDateLine(RecItem),false,RecItem.IsTrainingClerk));
				// A receipt whose number is still zero takes the network receipt number from the
				// register, and the header update after the loop stores that number.
				if (HeadIndex.RctNumber.IsZero()){
					HeadIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(HeadIndex));
				}	
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateRctNoLine(HeadIndex,false),false,RecItem.IsTrainingClerk));
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateServedClerkLine(RecItem),false,RecItem.IsTrainingClerk));	
			
				PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.SLIPBOTTOM),PrinterTypeData.PrinterType));

				// Four feeds leave writing space, followed by a dash line and the signature text.
				if (IsSignArea) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(4), false, RecItem.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, RecItem.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false), false, RecItem.IsTrainingClerk));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, RecItem.IsTrainingClerk));
				}

				if (GeneralSysPGM.getInstance().IsTSEConnected()){ //TSE installed / configured
					LogCat.LogInfo("StartGuestCheckPrintJob "+RecItem.CheckID);
					// TSE record 3 is read by default and record 2 when the signature is printed
					// as a QR code. The EndSignatur of that record goes into the QR output with
					// the check ID.
					int SerialNoRec=3;
					if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()){ // get QR Code information from TSE as QR Code
						SerialNoRec=2;
					}
					TSE_QRCodeDB.SignaturData SerialData=new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.PrintQRCodeFromTSE(RecItem.CheckID,SerialData.EndSignatur),false,RecItem.IsTrainingClerk)); 
				}

				// The final feed plus form feed ends the last page of this receipt.
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1)+"\f",false,RecItem.IsTrainingClerk));
				
				PrintBuffer Buf= new PrintBuffer();
				// The buffer records must be stored before AddJob, because the queue finds them by
				// the same job number. The list is then cleared and a fresh number taken, so any
				// following receipt in the memo becomes a separate job.
				Buf.PutDetailData(PrintDetail);
				PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.SLIPPRINTER),false,0,false,null);
				PrintDetail.clear();
				PrinterID=PrintQueue.GetNextJobNo();
				// Clears the guide message after three seconds.
				MainActivity.ClearMSGGuide.sendEmptyMessageDelayed(0, 3000L);
			}		
		}

		//Update the receipt Header
		RctData= new RctTrack().RctHeaderDataByRecNo(HeadDBRecNo); 
		if (RctData.DBRecNo>0){
			// The stored header gets its own counter increment, the receipt number that was
			// resolved and the customer number of the last opening record.
			RctData.RctCounter++;                    // Set Counter for copy prints, print only activate current receipt number
			RctData.RctNumber.SetEBCD(HeadIndex.RctNumber);
			RctData.CustNo=CustomerNo;
			new RctTrack().UpdateReceiptData(1,RctData);  //Update Header Data for Reprint if nessesary
		}
		// If the memo had no opening record, this index keeps its default data apart from any tax
		// values that were set.
		return HeadIndex;
	}
	/**
	 * 
	 * create a Guest Check Thread 
	 */

public synchronized void CreateQuestCheckThread(EIndexReg Index, List<EDetailReg> Detail,boolean IncludeAddOn,boolean IsSignArea){
	LogCat.LogTime("CreateGuestCheckThread ");
	Runnable runnableJob = new StartGuestCheckPrintJob(Index,Detail,IncludeAddOn,IsSignArea);    
	(new Thread(runnableJob)).start();	
}


/**
 * 
 * create Print Job Thread 
 */
    
public class StartGuestCheckPrintJob implements Runnable{
	 /**
	  * Job-owned data, filled in the constructor from the caller's index and details.
	  */
	 EIndexReg        Index= new EIndexReg(); 
	 List<EDetailReg> Detail=new ArrayList<EDetailReg>();
	 boolean IncludeAddOn;
	 boolean IsPrintSignArea;


	 /**
	  * Fills the job's own index through Index.Copy and a new EDetailReg for each incoming detail
	  * through CopyDetail, keeping the order of the detail list.
	  */
	 StartGuestCheckPrintJob(EIndexReg NewIndex,List<EDetailReg> NewDetail,boolean IsAddOn,boolean PrintSignArea	){
		 	Index.Copy(NewIndex);
		 	EDetailReg	RctDtl;
		 	EDetailReg	CpyDetail;
		 	Iterator <EDetailReg> iterator = NewDetail.iterator();
		 	while (iterator.hasNext()){
		 		RctDtl=iterator.next();
		 		CpyDetail= new EDetailReg();
	 			RctDtl.CopyDetail(CpyDetail);
	 			Detail.add(CpyDetail);
		 	}	
		 	IncludeAddOn=IsAddOn;
		    IsPrintSignArea=PrintSignArea;
	 } 		

	/**
	 * Builds one slip receipt from the copied index and details and queues it as a single job. It
	 * holds the static IsBusy flag for the whole build and releases it when done.
	 */
	@Override
	public void run(){
		// Check if any Print request in work, then wait
				while (IsBusy){
					 try {
						 Thread.sleep(100);
		             } catch (InterruptedException e) {}
				}
				IsBusy=true;
				IsPrintCalc=true; 
				RctMessage    	RctMesg= new RctMessage();
				List<EDetailReg> ConsDetail; // Detaillist consolidated 
				EDetailReg	DetailData;
				EDetailReg	EANDetail=null;
				FuncKeyTable.DtlKeyTbl	DtlKey;
				FuncKey		PostPrintItem; // Post Print Item for the saved EAN detail
				FuncKey		GuestPrintItem;
				OutString     PrintString; 
				boolean 	IsCopy=false;
				
				int		PrinterID; 			// PrinterID for PrintQueue
				int		LineFeed=0;  		// Additional LineFeed on Slipprint
				int     MaxLine=0;  		// Maximum lines on one print page 
				int		LineNo;     		// Lines counter 
				int		PageNo=1;   

				SlipPrintPGM 	SlipPGM;

				// The job number is taken before the printer check below.
				PrinterID=PrintQueue.GetNextJobNo();

				PrinterDB.PrinterData		SlipPrinterData; // Printing
				PrinterDB		CurPrinter= new PrinterDB();
				PrinterDB.PrinterData		PrinterTypeData= new PrinterDB.PrinterData();
				SlipPrinterData=CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.SLIPPRINTER),PrinterTypeData);

				// Nothing is printed when no slip printer is stored, or when its connection is
				// "INTERN" on VR7000 hardware. Both flags are cleared and the guide message
				// removed at once, so waiting jobs can continue.
				String NETWORKDRIVER="INTERN";
				if ((SlipPrinterData.DBRecNo==0) // Printer not configurated
						|| ((SlipPrinterData.Connection.equals(NETWORKDRIVER)) && (ModelSupport.getInstance().IsVR7000Hardware()))){
					IsBusy=false;
					IsPrintCalc=false;
					MainActivity.ClearMSGGuide.sendEmptyMessage(0); // Clear Guide Line Text
					return;
				}

				FunctionDB 		FuncDB= new FunctionDB(MainActivity.getMainContext());
				FunctionDB.FuncPGMData		FuncData=new FunctionDB.FuncPGMData() ;
				FuncData=FuncDB.GetFunctionKey(FuncCode.FC_SLIP,"1");  // slip print function key
				// LineFeed and MaxLine come from program record "1" of the slip function key and
				// stay 0 when that record does not exist.
				if (FuncData.DBRecNo>0){ // PGM activate then read Parameter
					SlipPGM= new SlipPrintPGM();
					SlipPGM.ReadPGM(FuncData.ItemPGM);
					LineFeed=SlipPGM.GetLineFeedCt();
					MaxLine=SlipPGM.GetMaxPageLine();
				}	

				List<PrintBufferDB.PrintData> PrintData= new ArrayList<PrintBufferDB.PrintData>();

				PrintFMT    	PrintFormat= new PrintFMT(SlipPrinterData.PrinterType); // Constructor Selection of correct Driver Type


					if (LineFeed>0){ // Print optional LineFeed
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(LineFeed),false,Index.IsTrainingClerk));
					}

					PrintData.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.SLIPLOGO),SlipPrinterData.PrinterType));

					// Under a temporary licence a demo marker line is printed under the logo.
					if (MainActivity.HasTempLicence){  // temporary licence: mark as demo receipt
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char("DEMORECHNUNG",true,true,0,true),false,Index.IsTrainingClerk));
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,Index.IsTrainingClerk));
					}

					// Status 2 selects the guest receipt texts, and any other status selects the
					// subtotal text. A counter of 1 or less gives the original text, while 2 or
					// more gives the copy text and sets IsCopy for the receipt number line.
					if (Index.CheckSTS !=2){
						PrintData.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.SUBTOTALRCT),SlipPrinterData.PrinterType));
					}else{
						if (Index.RctCounter<=1){
							PrintData.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.GUESTRCTTEXT),SlipPrinterData.PrinterType));
						}else{
							PrintData.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.GUESTRCTCOPY),SlipPrinterData.PrinterType));
							IsCopy=true;
						}
					}	
		 	
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateCheckName(Index,true),false,Index.IsTrainingClerk)); 
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),false,Index.IsTrainingClerk));

				//Consolidate Item List here
					ConsDetail= new ArrayList<EDetailReg>();
   				   	// The details are consolidated before printing, and the empty list created
   				   	// above is replaced by the result.
   				   	ConsDetail=PrintLibrary.getInstance().ConsolidatePrinter(Detail);

					// As in StartSlipPrint, the header records count as lines, minus the optional
					// top feed record.
					LineNo=PrintData.size();
					if (LineFeed>0){ // Adjust the beginn lin if choose linefeed
						LineNo--;
					}
			 	
					Iterator <EDetailReg> iterator = ConsDetail.iterator();
					while (iterator.hasNext()){
						DetailData= iterator.next();	
						DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);  // Check User Key Table 
						if (DtlKey!=null) {
							GuestPrintItem= FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
							if (GuestPrintItem!=null){
								
								if (DtlKey.DoGstPrint) { // Key function want to print on Guest print
									// An EAN detail is not printed in place. A copy is kept and
									// printed near the end, and only the last EAN detail in the
									// list survives.
									if (DetailData.DtlType==DTLTYPE.EANCODE_TYPE){ // EAN code
										EANDetail=new EDetailReg(); // Save the EAN Item here
										DetailData.CopyDetail(EANDetail);
										continue; // search the another detail
									}
								
									// NB_TYPE details are skipped when CheckSTS is 2, which is the
									// same status that selects the guest receipt texts above.
									if ((DetailData.DtlType==DTLTYPE.NB_TYPE) && (Index.CheckSTS==2)) {  // skip this detail type on a subtotal receipt
										continue;
									}	
									
									PrintString=new OutString();
									// The big-letter setting is passed in, so the counted used
									// lines follow the chosen print size.
									PrintString.SetOutStringBuffer(GuestPrintItem.WriteReceipt(DetailData,SlipPrinterData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
									LineNo+=PrintString.GetUsedLines(); // Add the used printlines to current printerline 

									PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintString,false,Index.IsTrainingClerk));

									// For example, with MaxLine 40 a break comes once 38 lines are
									// counted. If no slip program exists, MaxLine is 0 and every
									// detail that leaves LineNo above 0 ends a page.
									if (LineNo>0){
										if (LineNo>=(MaxLine-2)){ //Check if Pageend reached ?
											PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,Index.IsTrainingClerk));
											PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateSlipPageLine(PageNo),false,Index.IsTrainingClerk));
											PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1)+"\f",false,Index.IsTrainingClerk));
											LineNo=0;
											PageNo++;
											if (LineFeed>0){
												PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(LineFeed),false,Index.IsTrainingClerk)); // Print LineFeed
											}	
										}
									}
								}
							}
						}	
					} // last Detailrecord proceeded
			   	   	
				PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));

				// When big-letter printing is on, this control string is added before the date
				// line and around the receipt number and clerk lines below.
				if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,"\033|3C",false,Index.IsTrainingClerk));
				}

				PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateOpenDateLine(Index), false, Index.IsTrainingClerk));					
								
				// Status 1 gets a clerk line and a feed with no receipt number. Any other status
				// gets the receipt number line, which is marked as a copy when IsCopy is set,
				// followed by the served-clerk line.
				if (Index.CheckSTS !=1){
					if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,"\033|3C",false,Index.IsTrainingClerk));
					}
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateRctNoLine(Index,IsCopy),false,Index.IsTrainingClerk));
					if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,"\033|3C",false,Index.IsTrainingClerk));
					}

					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk)); 					
				}else{
					if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,"\033|3C",false,Index.IsTrainingClerk));
					}
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(Index), false, Index.IsTrainingClerk)); 
					if (GeneralSysPGM.getInstance().IsPrintInBigLetter()){
						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,"\033|3C",false,Index.IsTrainingClerk));
					}

					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk)); 					
				}

				PrintData.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.SLIPBOTTOM), SlipPrinterData.PrinterType));
				
				// The add-on message follows the bottom message after one feed.
				if (IncludeAddOn) {

					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
					PrintData.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.ADDONMSG), SlipPrinterData.PrinterType));

				}	
				
				// The saved EAN detail is printed here, after the bottom and add-on messages,
				// using its own key class.
				if (EANDetail!=null){

					DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
					PostPrintItem= FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
					if (PostPrintItem!=null){

						PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(EANDetail, SlipPrinterData.PrinterType), false, Index.IsTrainingClerk));

					}						
				}

				if (GeneralSysPGM.getInstance().IsTSEConnected()){ //TSE installed / configured
					LogCat.LogInfo("StartGuestCheckPrintJob "+Index.CheckID);
					// The TSE record is chosen in the same way as in StartSlipPrint: record 3 by
					// default, and record 2 for a QR code signature.
					int SerialNoRec=3;
					if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode()){ // get QR Code information from TSE as QR Code
						SerialNoRec=2;
					}
					TSE_QRCodeDB.SignaturData SerialData=new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.PrintQRCodeFromTSE(Index.CheckID,SerialData.EndSignatur),false,Index.IsTrainingClerk));

				}
				if (IsPrintSignArea) {
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(4), false, Index.IsTrainingClerk));
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false), false, Index.IsTrainingClerk));
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
				}
									
				// A multi-page receipt ends with the number of its last page. A single-page
				// receipt gets only the final feed and form feed.
				if (PageNo>1){ // Have more than one Pages, write here the lastpagenumber 
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,Index.IsTrainingClerk));
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateSlipPageLine(PageNo),false,Index.IsTrainingClerk));
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1)+"\f",false,Index.IsTrainingClerk));
				}else{
					PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1)+"\f",false,Index.IsTrainingClerk));					
				}

				PrintBuffer Buffer= new PrintBuffer();
				// Records are stored before AddJob, so the queue finds them by this job number.
				Buffer.PutDetailData(PrintData);		// First add the print data to the PrintBuffer database
				PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.SLIPPRINTER),false,0,false,null);
				MainActivity.ClearMSGGuide.sendEmptyMessageDelayed(0, 3000L);
		
			// Clearing IsBusy last lets the next waiting job start only after this one is fully
			// queued.
			IsPrintCalc=false;	
			IsBusy=false;
  	 }	
   }	

}
