/*
 * Prints a pre-order check on the clerk's current receipt printer. CreatePreOrderReceipt runs a
 * StartPreOrderReceiptJob on a new thread and waits for it to finish. The job works on its own
 * list of detail entries and builds print rows in this order: header message, pre-order note,
 * pickup name, item lines, date and clerk, bottom message, an optional EAN line and an optional
 * TSE QR code. It then stores the rows in PrintBuffer and queues the job.
 */
package de.gartemex.android.cashreg.print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class PreOrderReceipt {

/**
 * join() makes the caller wait until the rows are stored and the job is queued. If the wait is
 * interrupted, the method returns while the thread may still be running.
 */
public void CreatePreOrderReceipt(EIndexReg PrintIndex, List<EDetailReg> Detail, boolean IsSigned){

	  StartPreOrderReceiptJob runnableJob = new StartPreOrderReceiptJob(PrintIndex, Detail, IsSigned);
	  Thread JobThread = new Thread(runnableJob);
	  JobThread.start();
	  try
	    {
	      JobThread.join();
	    }
	    catch (InterruptedException e)
	    {
	      e.printStackTrace();
	    }
			  

}

/**
 * An inner (non-static) class, so instances are created through a PreOrderReceipt object.
 */
public class StartPreOrderReceiptJob implements Runnable {
					
	EIndexReg					  Index 	 = new EIndexReg();
	List<EDetailReg>  Detail 	 = new ArrayList<EDetailReg>();
	boolean 	IsSigned = false;
		
	/**
	 * A new detail list of fresh EDetailReg objects is built, so later changes to the caller's
	 * list don't reach the running thread.
	 */
	StartPreOrderReceiptJob(EIndexReg PrintIndex, List<EDetailReg> NewDetail, boolean IsSigned){
		Index.Copy(PrintIndex);
		for (EDetailReg Dtl : NewDetail)
		{
			EDetailReg NewDtl = new EDetailReg ();
			NewDtl.CopySrcDetail(Dtl);
			Detail.add(NewDtl);
		}
		this.IsSigned	= IsSigned;
	}

	/**
	 * Returns without storing or queuing anything when the current receipt printer name matches no
	 * printer record. Every row passes Index.IsTrainingClerk, so training sales are marked on each
	 * line.
	 */
	public void run() {
      //create the detail list
	     RctMessage 	RctMesg 		 	 = new RctMessage();
		   EDetailReg	  EANDetail		 = null;
		
		   int PrinterID 			= PrintQueue.GetNextJobNo();
	     PrinterDB CurPrinter    = new PrinterDB();
	     PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
	     PrinterDB.PrinterData PrinterFound = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
	     if (PrinterFound.DBRecNo == 0)
	        return ;  // error to search the Printer

	        PrintFMT PrintFormat = new PrintFMT(PrinterFound.PrinterType);
		      List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		      PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterFound.PrinterType));		      
		      
		      //Pre Order- Print a Check
		      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetPreOrderNoteString(),true, true, 0, true), false, Index.IsTrainingClerk));
		      // write the Name to pickup
		      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, Index.IsTrainingClerk));
		      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreatePickUpName(Index, true), false, Index.IsTrainingClerk));
		      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));
		      
			    // Details without a function key or key class instance produce no output. Of the
			    // rest, only those whose key has DoPostPrint set are printed here.
			    for (EDetailReg  DetailData : Detail)
			     	{
			    	    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);
			    	    // Item data is read for main detail types before printing, whether or not
			    	    // the detail is printed afterwards.
			    	    if (DTLTYPE.IsMainDtlType(DetailData.DtlType))
			    	    {
			    	    	ItemDataPGM ItemPGM = new ItemDataPGM();
			    	    	    ItemPGM.ReadPGM(DetailData);
			    	    }

			              if (DtlKey != null){
			            	  FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
							      if (PostPrintItem != null)
							         {
							    	   // The EAN detail is held back and printed after the bottom
							    	   // message. Each EAN detail overwrites the one before, so
							    	   // only the last one is printed.
							    	   if (DetailData.DtlType == DTLTYPE.EANCODE_TYPE) // EAN marker
							    	   { //special Case- EAN from Item must printed on the Bottom
							    		   EANDetail = new EDetailReg();
							    		   DetailData.CopyDetail(EANDetail); 			    		   
							    		   continue;
							    	   }
							    	   
							    	   if (DtlKey.DoPostPrint)
							    	   {
								    	    OutString PrintString = new OutString(); 
								    	    PrintString.SetOutStringBuffer(PostPrintItem.WriteReceipt(DetailData, PrinterFound.PrinterType));
								    	    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintString,false, Index.IsTrainingClerk));
								      }
							    }
			              }
			           }//for			      
			    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, Index.IsTrainingClerk));  
		      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(Index), false, Index.IsTrainingClerk));
		      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index), false, Index.IsTrainingClerk));					      					
	     
		      PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTBOTTOM), PrinterFound.PrinterType));
		      
		   // The held EAN detail is written with the same key lookup as the loop, but without the
		   // DoPostPrint check.
		   if (EANDetail != null)
		   {
			    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(EANDetail.DtlType);
			    FuncKey PostPrintItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
				  if (PostPrintItem != null)
				  {
				  	 PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PostPrintItem.WriteReceipt(EANDetail, PrinterFound.PrinterType), false, Index.IsTrainingClerk));
				  }
		   	}  

		   // The QR code is printed only when a TSE is connected and the caller asked for a signed
		   // receipt.
		   if (GeneralSysPGM.getInstance().IsTSEConnected() && IsSigned)
		   {
		     LogCat.LogInfo("StartPreOrderPrintJob "+Index.CheckID);
		   	// TSE data record 3 is used by default, or record 2 when signatures are printed as QR
		   	// codes. Its EndSignatur is combined with the check ID.
		   	int SerialNoRec = 3;
		     if (GeneralSysPGM.getInstance().PrintSignatureAsQRCode())
		    	SerialNoRec = 2;
		   	  TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);
		   	  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, 
		   	    PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur),false, Index.IsTrainingClerk));		     
		    }

				// The rows are stored before the job is added, so the queue can find them under
				// PrinterID.
				new PrintBuffer().PutDetailData(PrintDetail);
				PrintQueue.AddJob(PrinterID,ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
		}
	}
}
