/*
 * Builds the item-sales report, which lists every sold item with quantity, amount, discounts,
 * Housebon and optional percentage lines. StartReport does the whole job for the receipt printer:
 * it looks up the report printer by name, reads current or period sales, formats each row, buffers
 * the lines and queues one or two print jobs. The first CreateReport overload loads the same data
 * and returns the formatted lines, adding a logo and footer when asked, and delegates the body to
 * the second overload, which formats a list it is given. CreateA4Report formats a given list for
 * the A4 layout without header, footer, printer job or journal flag, and Write2JMemo writes only a
 * header to the journal memo.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB.FinancialData;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriItemSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.reports.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no fields, so each call builds its totals and line lists from fresh locals; state that
 * outlives a call is the static fields of Item and the PrintQueue/PrintBuffer entries.
 */
public class PLUReport {
	
	/**
	 * Writes only the head line, header and date line to the journal memo, with no item rows; it
	 * uses the format from string resource UP_370 rather than a printer type.
	 */
	public void Write2JMemo(final EBCD Parameter) {
		ReportFMT	PrintFormat;
		
		// A zero parameter means nothing is written at all.
		if (Parameter.IsZero()) {
			return;
		}
		
		PrintFormat = new ReportFMT( MainActivity.getMainContext().getString( R.string.UP_370));
		JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(4, true));
		// The header always uses mode 1 here, and its third argument comes from
		// Parameter.IsDigitData(4, 1), in the slot where the other calls pass IsPeriod.
		JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(4, 1, Parameter.IsDigitData(4, 1)));
		JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());
	}

	/**
	 * Loads the sales rows and the gross amount itself, lets the second overload format them, then
	 * wraps the result with an optional logo and an optional date and clerk footer; the caller
	 * gets the list back and nothing is queued or buffered here.
	 */
	public List<PrintData>  CreateReport(final int           Mode
			                            ,final int           PrinterID
	                                   ,final PrinterData   PrinterTypeData
	                                   ,boolean             wHeader
	                                   ,boolean             wFooter
	                                   ,boolean             IsPeriod) {
		RctMessage                      RctMesg;
		List<PrintData>                 PrintDetail;
		ReportFMT						PrintFormat;
		final boolean                   IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		GeneralSysPGM	           SysPgmData;
		EBCD							GrossAMT;
		
		RctMesg = new RctMessage();
		PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		PrintDetail = new ArrayList<>();
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
		GrossAMT = new EBCD();
		
		// The logo lines come first so they precede the report head line built by the inner
		// overload.
		if (wHeader) {
			PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
		}
		
		{
			ItemSalesDB		SalesDB;
			PeriItemSalesDB P_SalesDB;
			List<ItemSalesDB.ItemSalesData> SalesReportData;
			
			SalesDB = new ItemSalesDB();
			P_SalesDB = new PeriItemSalesDB();
			
			SalesReportData = new ArrayList<>();

			// IsPeriod selects the period sales table instead of the current one; the empty list
			// created above is always replaced by the query result.
			if (IsPeriod) {
				SalesReportData = P_SalesDB.GetSalesReport();
			} 
			else {
				SalesReportData = SalesDB.GetSalesReport();	
			}
			
			// Only when both static flags are set, the shared Item fields are overwritten:
			// ItemData is cleared and refilled with this call's rows, so an earlier run's rows do
			// not linger. The inner overload then sets Z_Number again from the same counter and
			// increments it, so it ends at the stored counter plus one.
			if(MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
				Item.ItemData.clear();
				Item.ItemData.addAll(SalesReportData);
				Item.Z_Number.SetEBCD(new RepCounterDB().GetCounter(4, (Mode != 0), IsPeriod));
				Item.RepMode = Mode;
			}	
		    
		    SysPgmData = GeneralSysPGM.getInstance();
		    // GrossAMT stays zero unless percentage printing is on, and a zero gross makes every
		    // percentage line below be skipped. The value is taken from financial record 1, using
		    // its period amount when IsPeriod is set.
		    if (SysPgmData.IsPercentagePrint()) {
		    	FinancialDB FinancialDB;
		    	FinancialData	FinData;
		    	
		    	FinancialDB = new FinancialDB();
		    	FinData = FinancialDB.GetFinRecByRecNo(1);
		    	if (IsPeriod){
		    		GrossAMT.SetEBCD(FinData.Peri_Amount);
		    	}
		    	else {
		    		GrossAMT.SetEBCD(FinData.Amount);
		    	}
		    }
		    
		    // wHeader is passed on and becomes the second argument of CreateReportHeadLine in the
		    // inner overload.
		    PrintDetail.addAll(CreateReport(Mode
            						       ,PrinterID
            						       ,PrinterTypeData
            						       ,SalesReportData
            						       ,wHeader
            						       ,IsPeriod
            						       ,GrossAMT));
		}

		// Footer lines pass true as the third argument of Put2PrintData, the same slot that
		// carries Put2JMemo for item rows.
		if (wFooter) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
		}
		
		return PrintDetail;
	}

	/**
	 * Prints the report straight to the printer named by REPORTPRINTER. It builds all lines,
	 * stores them in a PrintBuffer and then queues the job. Mode 1 also writes item lines with the
	 * journal flag and queues a copy job first when ReportMode.IsReportCopy is set and DontCut is
	 * false.
	 */
	public void StartReport (final int    Mode
			              ,final boolean DontCut
			              ,boolean PrintHeader
			              ,boolean wFooter
			              ,boolean       IsPeriod) {
		RctMessage                      RctMesg;
		List<PrintData>                 PrintDetail;		
		EBCD                            TotalAMT;
		EBCD                            TotalQTY;
		EBCD                            TotalDiscAMT;
		EBCD                            TotalDiscQTY;
		EBCD                            TotalHousebon;
		ItemSalesData   				CurSalesData;
		boolean                         Put2JMemo = false;
		String							LastRndCode;
		String							LastItemName;
		final boolean                   IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		EBCD							GrossAMT;
		GeneralSysPGM	SysPgmData;
		
		RctMesg = new RctMessage();
		TotalAMT = new EBCD();
		TotalQTY = new EBCD();
		TotalDiscAMT = new EBCD();
		TotalDiscQTY = new EBCD();
		TotalHousebon = new EBCD();
		GrossAMT = new EBCD();
	
		// Put2JMemo is the third argument for every item, discount, percentage and total line, so
		// only mode 1 sends those lines with that flag set.
		if (Mode == 1){
			Put2JMemo = true;
		}

	    PrinterDB	CurPrinter;
	    ReportFMT	PrintFormat;
	    PrinterData PrinterTypeData;
		
		CurPrinter = new PrinterDB();
		PrinterTypeData = new PrinterData();
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
		// DBRecNo 0 means no printer of that name was found, and the method returns before a job
		// number is taken or anything is buffered.
		if(PrinterTypeData.DBRecNo == 0) {return;}
			
		PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
	    // Every line built below carries this job number until the copy branch may replace it.
	    int        PrinterID = PrintQueue.GetNextJobNo();
	    
	    SpecialChar 		SpcChar;
	    SpcChar = new SpecialChar();
	    
		PrintDetail = new ArrayList<PrintData>();
		
	    if (PrintHeader) {
	    	PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
	    }

    	// The head line, header and optional range line pass true to Put2PrintData in every mode,
    	// while the line feeds between them pass false.
    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(4, PrintHeader), true, IsTrainClerk));	    
    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
	    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(4, Mode, IsPeriod), true, IsTrainClerk));
    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
	   	
    	// The range line is only printed for mode 1 and only when the last-report-date option is
    	// on.
    	if (Mode == 1 && GeneralSysPGM.getInstance().IsPrintLastReportDate()){
    		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(4, IsPeriod), true, IsTrainClerk));
	    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
    	}
   	
	    {
	    	ItemSalesDB		SalesDB;
	    	PeriItemSalesDB P_SalesDB;
	    	List<ItemSalesDB.ItemSalesData> SalesReportData;
	    	
	    	SalesDB = new ItemSalesDB();
	    	P_SalesDB = new PeriItemSalesDB();
	    	
	    	SalesReportData = new ArrayList<ItemSalesDB.ItemSalesData>();
	    
		    if (IsPeriod) {
		    	SalesReportData = P_SalesDB.GetSalesReport();
		    } 
		    else {
		    	SalesReportData = SalesDB.GetSalesReport();	
		    }
		    
		    SysPgmData = GeneralSysPGM.getInstance();
		    if (SysPgmData.IsPercentagePrint()) {
		    	FinancialDB FinancialDB;
		    	FinancialData	FinData;
		    	
		    	FinancialDB = new FinancialDB();
		    	FinData = FinancialDB.GetFinRecByRecNo(1);
		    	if (IsPeriod){
		    		GrossAMT.SetEBCD(FinData.Peri_Amount);
		    	}
		    	else {
		    		GrossAMT.SetEBCD(FinData.Amount);
		    	}
		    }
		    
			// The rows are formatted in query order, and each row is compared with the one just
			// before it, so grouping depends on the order the sales query returns.
			Iterator<ItemSalesDB.ItemSalesData> ite2  = SalesReportData.iterator();
			LastRndCode = new String();
			LastItemName = new String();
			
			while(ite2.hasNext()){
			 	CurSalesData = ite2.next();
			 	// Rows whose amount and quantity are both zero produce no lines and add nothing to
			 	// the totals, but they still update LastRndCode and LastItemName at the end of the
			 	// loop.
			 	if (!CurSalesData.Amount.IsZero() || !CurSalesData.Quantity.IsZero())  {
			 	
			 	// The item number is printed once per run of rows sharing the same trimmed code,
			 	// compared without regard to case; for example, rows with codes A, A, B give two
			 	// number lines.
			 	if (SysPgmData.IsItemNumberPrint()) {
			 		if (LastRndCode.equalsIgnoreCase(CurSalesData.RandomCode.trim())){
			 			
			 		}
			 		else {
			 			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintStringNumber(CurSalesData.RandomCode.trim()),Put2JMemo, IsTrainClerk));
			 		}	
			 	}
			 	
			 	// For a price-level row, a repeat of the previous row's code and name prints only
			 	// the price-level name, indented by one space. Otherwise the name is followed by
			 	// the item text; rows without a price level print just the item text.
			 	if (CurSalesData.PriceLevel > 0){
			 		String PriceLvlName;
			 		
			 		PriceLvlName = new String();
			 		SpecialChar SpecialChar;
			 		SpecialChar = new SpecialChar();
			 		PriceLvlName = SpecialChar.GetPrcLevelString(CurSalesData.PriceLevel);
			 		if (LastRndCode.equalsIgnoreCase(CurSalesData.RandomCode.trim())){
			 			if (LastItemName.equalsIgnoreCase(CurSalesData.ItemText.trim())){
			 				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(" " + PriceLvlName,CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
			 			}
			 			else {
			 				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(" " + PriceLvlName + " " + CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
			 			}
			 		}
			 		else {
			 			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(" " + PriceLvlName + " " + CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
			 		}
			 	}
			 	else {
				    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
			 	}
			    
			    // The quantity column of each discount line is TotalDiscQTY, which nothing in this
			    // method adds to, while the amounts are summed into TotalDiscAMT for the total
			    // line.
			    if (!CurSalesData.Discount.IsZero()){
             	    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetDiscountString(),TotalDiscQTY,CurSalesData.Discount), Put2JMemo, IsTrainClerk));
             	    TotalDiscAMT.Add(CurSalesData.Discount);
	     	    }
			    
	     	   // Housebon lines also use TotalDiscQTY as quantity and sum only the amount.
	     	   if (!CurSalesData.Housebon.IsZero()){
        	    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  "+SpcChar.GetHouseBonString(),TotalDiscQTY,CurSalesData.Housebon), Put2JMemo, IsTrainClerk));
        	    	TotalHousebon.Add(CurSalesData.Housebon); 
			    }
		
		    	
		    	// The share is row amount times 100 divided by the gross amount; for example, 50
		    	// against a gross of 200 gives 25. It is skipped when either value is zero, which
		    	// also avoids dividing by zero.
		    	if (SysPgmData.IsPercentagePrint() && !CurSalesData.Amount.IsZero() && !GrossAMT.IsZero()) {
		    		EBCD	PercAMT = new EBCD(CurSalesData.Amount);
		    		PercAMT.Mul(100);
		    		PercAMT.Div(GrossAMT);
		    		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT), Put2JMemo, IsTrainClerk));
		    	}
													
			    TotalAMT.Add(CurSalesData.Amount);
				TotalQTY.Add(CurSalesData.Quantity);
			 	}
				// Updated for every row, skipped or not, so a zero row still counts as the
				// previous row for the next comparison.
				LastRndCode = CurSalesData.RandomCode.trim();
				LastItemName = CurSalesData.ItemText.trim();
			}	    
	   }
	    
	   // After the dash line comes the total of all non-zero rows, then its share of the gross
	   // under the same zero checks as the row percentages.
	   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
	    
	   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY,TotalAMT), Put2JMemo, IsTrainClerk));
	   if (SysPgmData.IsPercentagePrint() && !TotalAMT.IsZero() && !GrossAMT.IsZero()) {
		   EBCD	PercAMT = new EBCD(TotalAMT);
		   PercAMT.Mul(100);
		   PercAMT.Div(GrossAMT);
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT), Put2JMemo, IsTrainClerk));
	   }
	    
	   // Discount and Housebon totals only appear when their sums are non-zero.
	   if (!TotalDiscAMT.IsZero()){
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalDiscountString(), TotalDiscQTY,TotalDiscAMT), Put2JMemo, IsTrainClerk));
	   }
	   if (!TotalHousebon.IsZero()){
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetHouseBonString(), TotalDiscQTY,TotalHousebon), Put2JMemo, IsTrainClerk));
	   }
	   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));		    
	    
	   if (wFooter) {
	      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
	      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));
	   }
	       
	   // The lines are stored in the buffer before any job is queued for them.
	   PrintBuffer	PrintBuffer;
	   PrintBuffer = new PrintBuffer();
	   PrintBuffer.PutDetailData(PrintDetail);
	       
	   // Only mode 1 passes a report mode to the queue: 4, or 1004 when IsPeriod is set.
	   if (Mode == 1) {	    
		    int RepMode;
		   
		    RepMode = 4;
		    if (IsPeriod){
		    	RepMode = RepMode + 1000;
		    }
		    
			// With a copy requested and cutting allowed, the lines are queued first under the
			// current job number, using false for the third and fifth AddJob arguments and no
			// result callback.
			if (ReportMode.IsReportCopy && !DontCut) {
				 // queue the copy, then store the same lines again under a new job number
		   	 	Iterator<PrintData> ite=null;
			   	 
			   	 PrintQueue.AddJob(PrinterID
			   			          ,MainActivity.getMainContext().getString(R.string.REPORTPRINTER)
			                      ,false
			                      ,RepMode
			                      ,false
			                      ,null);
			   	 // A new job number is taken, written into every PrintData in the list and stored
			   	 // again, so the final job below refers to its own buffer entries.
			   	 PrinterID = PrintQueue.GetNextJobNo();
			   	 ite = PrintDetail.iterator(); 
			   	 while (ite.hasNext()){
			   		 ite.next().PrintID = PrinterID;
			   	 }
				 PrintBuffer = new PrintBuffer();
				 PrintBuffer.PutDetailData(PrintDetail);
			 }			   
			 // The final mode-1 job passes true, the report mode, DontCut and
			 // ReportMode.PrintReportResult.
			 PrintQueue.AddJob(PrinterID
			                  ,MainActivity.getMainContext().getString(R.string.REPORTPRINTER)
	                          ,true
	                          ,RepMode
	                          ,DontCut
	                          ,ReportMode.PrintReportResult);
		  }
		  else {
			  // Other modes queue a single job with report mode 0 and no result callback.
			  PrintQueue.AddJob(PrinterID
			                   ,MainActivity.getMainContext().getString(R.string.REPORTPRINTER)
			                   ,false
			                   ,0
			                   ,DontCut
			                   ,null);
		  }
	  }

	/**
	 * Formats a given list of sales rows into report lines without reading sales or the printer
	 * table itself. It follows the same row rules as StartReport, but the header is only added for
	 * modes below 2, Housebon lines carry each row's HousebonQty, and the Housebon total uses the
	 * summed quantity. A repeated price-level row has no leading space.
	 */
	public List<PrintData> CreateReport(final int           Mode
                                       ,final int           PrinterID
                                       ,final PrinterData   PrinterTypeData
                                       ,List<ItemSalesData> ItemReportData
                                       ,boolean             wHeader
                                       ,boolean             IsPeriod
                                       ,EBCD                GrossAMT) {
		final boolean                   IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		ReportFMT						PrintFormat;
		List<PrintData>                 PrintDetail;		
		EBCD                            TotalAMT;
		EBCD                            TotalQTY;
		EBCD                            TotalDiscAMT;
		EBCD                            TotalDiscQTY;
		EBCD                            TotalHousebon;
		EBCD                            TotalHouseQTY;
		ItemSalesData   				CurSalesData;
		boolean							Put2JMemo;
		String							LastRndCode;
		String							LastItemName;
		SpecialChar 		SpcChar;
		
		PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		Put2JMemo = false;
		
		PrintDetail = new ArrayList<PrintData>();
		
		TotalAMT = new EBCD();
		TotalQTY = new EBCD();
		TotalDiscAMT = new EBCD();
		TotalDiscQTY = new EBCD();
		TotalHousebon = new EBCD();
		TotalHouseQTY = new EBCD();
		SpcChar = new SpecialChar();
		
		// The outer overload also makes this call before delegating, so that path runs it twice.
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
		
		if (Mode == 1){
			Put2JMemo = true;
		}
		
		// When both flags are set, Z_Number is loaded from report counter 4 and incremented. The
		// second counter argument is true for any mode other than 0, so a stored counter of 7
		// leaves Z_Number at 8.
		if(MainActivity.HasReporterLicence && MainActivity.IsFromScheduler) {
			Item.Z_Number.SetEBCD(new RepCounterDB().GetCounter(4, (Mode != 0), IsPeriod));
			Item.RepMode = Mode;
			Item.Z_Number.Inc();
		}
		
		// wHeader only decides the second argument of the head line; no logo is added here.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeadLine(4, wHeader), true, IsTrainClerk));
	    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
	    // Modes 0 and 1 get the report header; any higher mode starts straight with the item rows
	    // after the head line.
	    if (Mode < 2){		
		    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportHeader(4, Mode, IsPeriod), true, IsTrainClerk));
	    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
	    }
	    
	    if (Mode == 1){
	    	if (GeneralSysPGM.getInstance().IsPrintLastReportDate()){
	    		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportRange(4, IsPeriod), true, IsTrainClerk));
		    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
	    	}
	    }

		Iterator<ItemSalesData>  SalesDtlData = ItemReportData.iterator();
		LastRndCode = new String();
		LastItemName = new String();
		 while (SalesDtlData.hasNext()){
			CurSalesData = SalesDtlData.next();
		 	
			// Zero rows are skipped as in StartReport, and LastRndCode and LastItemName are still
			// updated for them at the end of the loop.
			if (!CurSalesData.Amount.IsZero() || !CurSalesData.Quantity.IsZero())  {
							 	
				 	if (GeneralSysPGM.getInstance().IsItemNumberPrint()) {
				 		if (LastRndCode.equalsIgnoreCase(CurSalesData.RandomCode.trim())){
				 			 	
				 		}
				 		else {
				 			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintStringNumber(CurSalesData.RandomCode.trim()),Put2JMemo, IsTrainClerk));
				 		}	
				 	}
				 	
				 	if (CurSalesData.PriceLevel > 0){
				 		String PriceLvlName;
				 		
				 		PriceLvlName = new String();
				 		SpecialChar SpecialChar;
				 		SpecialChar = new SpecialChar();
				 		PriceLvlName = SpecialChar.GetPrcLevelString(CurSalesData.PriceLevel);
				 		// When code and name both match the previous row, only the price-level
				 		// name is printed, with no leading space. When only the code matches, the
				 		// name and item text are printed with the same layout as a new code.
				 		if (LastRndCode.equalsIgnoreCase(CurSalesData.RandomCode.trim())){
				 			if (LastItemName.equalsIgnoreCase(CurSalesData.ItemText.trim())){
				 				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(PriceLvlName,CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
				 			}
				 			else {
				 				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(" " + PriceLvlName + " " + CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
				 			}
				 		}
				 		else {
				 			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(" " + PriceLvlName + " " + CurSalesData.ItemText.trim(),CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
				 		}
				 	}
				 	else {
					    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(CurSalesData.ItemText.trim(), CurSalesData.Quantity,CurSalesData.Amount), Put2JMemo, IsTrainClerk));
				 	}
				    
				    if (!CurSalesData.Discount.IsZero()){
	             	    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetDiscountString(),TotalDiscQTY,CurSalesData.Discount), Put2JMemo, IsTrainClerk));
	             	    TotalDiscAMT.Add(CurSalesData.Discount);
		     	    }
				    
		     	    // Both the row's Housebon amount and its HousebonQty are summed, so the
		     	    // Housebon total line shows a real quantity.
		     	    if (!CurSalesData.Housebon.IsZero()){
	        	    	PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount("  " + SpcChar.GetHouseBonString(), CurSalesData.HousebonQty,CurSalesData.Housebon), Put2JMemo, IsTrainClerk));
	        	    	TotalHousebon.Add(CurSalesData.Housebon);
	        	    	TotalHouseQTY.Add(CurSalesData.HousebonQty);
				    }
		     	   	    
			    	// The percentage is taken against the GrossAMT passed in; a zero gross
			    	// disables every percentage line in this method.
			    	if (GeneralSysPGM.getInstance().IsPercentagePrint() && !CurSalesData.Amount.IsZero() && !GrossAMT.IsZero()) {
			    		EBCD	PercAMT = new EBCD(CurSalesData.Amount);
			    		PercAMT.Mul(100);
			    		PercAMT.Div(GrossAMT);
			    		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT), Put2JMemo, IsTrainClerk));
			    	}							
			    	
				    TotalAMT.Add(CurSalesData.Amount);
				    TotalQTY.Add(CurSalesData.Quantity);
			 }	
			 
			 LastRndCode = CurSalesData.RandomCode.trim();
			 LastItemName = CurSalesData.ItemText.trim();	
		}
	    
	   // The dash line, total and optional percentage close the body; no footer is added here,
	   // which the outer overload adds when asked.
	   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), Put2JMemo, IsTrainClerk));
	    
	   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalString(), TotalQTY,TotalAMT), Put2JMemo, IsTrainClerk));
	   if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero() && !GrossAMT.IsZero()) {
		   EBCD	PercAMT = new EBCD(TotalAMT);
		   PercAMT.Mul(100);
		   PercAMT.Div(GrossAMT);
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportPercentAmount(PercAMT), Put2JMemo, IsTrainClerk));
	   }
	   if (!TotalDiscAMT.IsZero()){
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetTotalDiscountString(), TotalDiscQTY,TotalDiscAMT), Put2JMemo, IsTrainClerk));
	   }
	   if (!TotalHousebon.IsZero()){
		   // For example, Housebon rows with quantities 2 and 3 give a total line with quantity 5.
		   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetHouseBonString(), TotalHouseQTY,TotalHousebon), Put2JMemo, IsTrainClerk));
	   }
	   // The closing line feed always passes false.
	   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, IsTrainClerk));
		
       return PrintDetail;
	}
	
	/**
	 * Builds A4 layout lines from a given list with the same skip and price-level rules as the
	 * other methods. Every line uses job number 0 and false for both Put2PrintData flags, so
	 * nothing is tied to a print job or marked for the journal. There is no head line, header,
	 * footer or closing line feed.
	 */
	public List<PrintData> CreateA4Report(List<ItemSalesData> ItemReportData
			                             ,EBCD GrossAMT) {
		// The format is chosen by the fixed printer type "A4Printer", not by a printer record.
		final ReportFMT	PrintFormat = new ReportFMT("A4Printer");
		List<PrintData> PrintDetail;		
		EBCD            TotalAMT;
		EBCD            TotalQTY;
		EBCD            TotalDiscAMT;
		EBCD            TotalDiscQTY;
		EBCD            TotalHousebon;
		SpecialChar 	SpcChar;
		
		SpcChar = new SpecialChar();
		PrintDetail     = new ArrayList<>();
		TotalAMT        = new EBCD();
		TotalQTY        = new EBCD();
		TotalDiscAMT    = new EBCD();
		TotalDiscQTY    = new EBCD();
		TotalHousebon   = new EBCD();
		
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex);
		
		String lastRndCode = new String();
		String lastItemName = new String();
		// Rows are compared with the previous row as elsewhere; instead of a separate item-number
		// line, the code is passed as the fourth argument of ReportA4CharQuantityAmount.
		for (ItemSalesData itemSalesData : ItemReportData) {
			ItemSalesData curSalesData = itemSalesData;

			if (!curSalesData.Amount.IsZero() || !curSalesData.Quantity.IsZero()) {
				if (curSalesData.PriceLevel > 0) {
					String priceLvlName;

					priceLvlName = new String();
					priceLvlName = new SpecialChar().GetPrcLevelString(curSalesData.PriceLevel);
					if (lastRndCode.equalsIgnoreCase(curSalesData.RandomCode.trim())) {
						if (lastItemName.equalsIgnoreCase(curSalesData.ItemText.trim())) {
							// A price-level row that repeats the previous code passes null for the
							// code, whether or not the item text also repeats.
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(priceLvlName, curSalesData.Quantity, curSalesData.Amount, null), false, false));
						}
						else {
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(" " + priceLvlName + " " + curSalesData.ItemText.trim(), curSalesData.Quantity, curSalesData.Amount, null), false, false));
						}
					}
					else {
						// A new code, or any row without a price level, passes its untrimmed
						// RandomCode with the line.
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(" " + priceLvlName + " " + curSalesData.ItemText.trim(), curSalesData.Quantity, curSalesData.Amount, curSalesData.RandomCode), false, false));
					}
				}
				else {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(curSalesData.ItemText.trim(), curSalesData.Quantity, curSalesData.Amount, curSalesData.RandomCode), false, false));
				}

				// Discount and Housebon lines pass TotalDiscQTY as quantity and null as code, and
				// only their amounts are summed.
				if (!curSalesData.Discount.IsZero()) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount("  " + SpcChar.GetDiscountString(), TotalDiscQTY, curSalesData.Discount, null), false, false));
					TotalDiscAMT.Add(curSalesData.Discount);
				}

				if (!curSalesData.Housebon.IsZero()) {
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount("  " + SpcChar.GetHouseBonString(), TotalDiscQTY, curSalesData.Housebon, null), false, false));
					TotalHousebon.Add(curSalesData.Housebon);
				}

				// For example, an amount of 30 against a gross of 120 gives 25; the line is
				// skipped when either value is zero.
				if (GeneralSysPGM.getInstance().IsPercentagePrint() && !curSalesData.Amount.IsZero() && !GrossAMT.IsZero()) {
					EBCD PercAMT = new EBCD(curSalesData.Amount);
					PercAMT.Mul(100);
					PercAMT.Div(GrossAMT);
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportPercentAmount(PercAMT), false, false));
				}

				TotalAMT.Add(curSalesData.Amount);
				TotalQTY.Add(curSalesData.Quantity);
			}
			// Set for every row, including the skipped zero rows.
			lastRndCode = curSalesData.RandomCode.trim();
			lastItemName = curSalesData.ItemText.trim();
		}

		// The A4 dash line separates the rows from the totals, and the total and Discount lines
		// pass null for the code.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.PrintA4DashLine(), false, false));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalString(), TotalQTY, TotalAMT, null), false, false));
		if (GeneralSysPGM.getInstance().IsPercentagePrint() && !TotalAMT.IsZero() && !GrossAMT.IsZero()) {
			EBCD	PercAMT = new EBCD(TotalAMT);
			PercAMT.Mul(100);
			PercAMT.Div(GrossAMT);
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportPercentAmount(PercAMT), false, false));
		}
	    
		if (!TotalDiscAMT.IsZero()){
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetTotalDiscountString(), TotalDiscQTY, TotalDiscAMT, null), false, false));
		}

		// The Housebon total line also uses TotalDiscQTY as its quantity.
		if (!TotalHousebon.IsZero()){
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.ReportA4CharQuantityAmount(SpcChar.GetHouseBonString(), TotalDiscQTY, TotalHousebon, null), false, false));
		}


        // The caller gets only the body lines and places them on the page.
        return PrintDetail;
	}
	
}
