/*
 * Renders cash-register reports and receipts as A4 PDF files with the com.lowagie PDF API, drawing
 * every item at absolute coordinates on the page's direct content. createPDF_Report and
 * createPDF_Receipt each load the shared static fonts first. Each then opens a Document whose
 * TableHeader event stamps a page-number footer, and calls the private draw helpers for the
 * company header, the info block, the column headings and the content rows. Both track a row
 * counter LineNo, turn it into a y position (540 minus 15 points per row) and start a new page
 * with all headings redrawn once it passes a limit. Receipts are built from journal records in two
 * passes, with CreateJMemIndex and CreateJMemDetail converting each record into register
 * structures.
 */
package de.gartemex.android.cashreg.print;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode;
import com.lowagie.text.pdf.BarcodeEAN;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.gartemex.android.cashreg.EKaBS.eReceipt;
import de.gartemex.android.cashreg.EKaBS.ekabs;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.TempCustomerDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.StringUtils;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.JournalViewDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so there is no instance state; the only state shared between calls is
 * the three font fields.
 */
public class GeneratePDF {
	
	/**
	 * Fonts used by every draw helper; initializeFonts reassigns them at the start of each public
	 * create call, so a helper run before the first such call would find them null.
	 */
	private static BaseFont ArialBold;
	private static BaseFont Arial;
	private static BaseFont ArialMono;

	/**
	 * Calculated Result for PDF Printing
	 *
	 */
	public static class PDF_ReportData {

		/**
		 * RepCode selects the report name from ReportDB and the column-heading layout in
		 * createReportHead; Mode and RepMode pick the mode line in createReportInfo.
		 */
		public int RepCode = 0;
		public int Mode = 0;
		/**
		 * FromDate and ToDate go into the report title; when they are equal, the single-date
		 * message format is used instead of the range format.
		 */
		public String FromDate =  new String();
		public String ToDate = new String();
		public EBCD ReportNo = new EBCD();
		public int RepMode = 0;
		/**
		 * Preformatted print lines for this report; a report whose list is empty is skipped
		 * entirely and produces no page.
		 */
		public List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
	}

	/**
	 * PDF Printing of Sheet Head
	 * @param RepData
	 * @throws Exception
	 */
	public static void createPDF_Report(List<PDF_ReportData> RepData) throws Exception {
		
	    Document doc = new Document();
	    PdfWriter docWriter = null;
		
	    // Fonts must be loaded before any draw helper runs, since each helper sets one of the
	    // static fonts on the content byte.
	    initializeFonts();

	    char[] Sign = new char[3];
	    SpecialChar pgmSPChar = new SpecialChar();
	    Sign = pgmSPChar.GetCurrencySign(Sign);
	    
	    // Every exception is printed and swallowed, and the finally block closes document and
	    // writer, so the caller gets no error even when the file is incomplete.
	    try {
	    	
	        // The folder is the SD-card root plus KlarCash and the trimmed device model, created
	        // with its parents when missing; the report always goes to Bericht.pdf there,
	        // replacing the previous file.
	        File LogDirectory  = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF");
	        if(! LogDirectory.exists() ) {
	        	LogDirectory.mkdirs();
	        }

	        String path = LogDirectory.toString()+"/Bericht.pdf";

	        // create a writer that listens to the document
	        // and directs a PDF-stream to a file
	        docWriter = PdfWriter.getInstance(doc, new FileOutputStream(path));
	        doc.addCreationDate();
	        doc.addCreator("KlaRCash Reporter");

	        // The page size must be set before open(), because at open it applies to the first
	        // page.
	        doc.setPageSize(PageSize.A4);
	        // Footer
	        TableHeader event = new TableHeader();
        	// The event must be registered before open() so that onOpenDocument creates its
        	// page-total template before the first onEndPage uses it.
        	docWriter.setPageEvent(event);
	        
	        // open 
 	        doc.open();
 	        // Direct content is the layer the helpers draw on; its origin is bottom-left, and A4
 	        // measures 595 by 842 points.
 	        PdfContentByte cb = docWriter.getDirectContent();

    		for (PDF_ReportData Data : RepData) {
    		
    			if(Data.PrintDetail.isEmpty()) {
	    			continue;  	    				
	    		}

    			// Shop data is read once per report and reused for every page break inside that
    			// report.
    			CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
	 	        createHeader(doc, cb, MsgData);
	 	        // The branch block is drawn only when a branch name is set; it fills the left
	 	        // column at the same heights as the report info on the right.
	 	        if(! MsgData.Branch.trim().isEmpty()) {
	 	        	createBranchHeader(cb, MsgData);
	 	        }

 	        	createReportInfo(cb, Data);
 	        	
 	        	createReportHead(cb, Data);

 	        	// LineNo counts rows below the column headings; row n has its baseline at y = 540
 	        	// - 15n.
 	        	int LineNo = 0;
	 	        for(PrintBufferDB.PrintData pData : Data.PrintDetail) {
	 	        	
		    		LineNo = createPrintContent(doc, cb, LineNo, pData);
		    		
	    			// Rows 0 to 31 fit, the last at y 75; once the counter reaches 32 the next row
	    			// would land at y 60 on the footer rule, so a new page with all headings is
	    			// started first.
	    			if(LineNo > 31 ) {
	    				
	    					doc.newPage();
	    			        createHeader(doc, cb, MsgData);
	    			        if(! MsgData.Branch.trim().isEmpty()) {
	    			        	createBranchHeader(cb, MsgData);
	    			        }
	    			        createReportInfo(cb, Data);
		    				createReportHead(cb, Data);
		    				LineNo = 0;
	    				
	    			}
	    		
	    		}
    		
    			// Ending the page after each report makes the next report in the list start on a
    			// fresh sheet.
    			doc.newPage();
    		
    	   	}		

	    }
	    catch (DocumentException dex)
	    {
	      dex.printStackTrace();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      // Closing the document writes the last page and triggers TableHeader.onCloseDocument,
	      // which fills in the total page count on every page.
	      if (doc != null)
	      {
	        //close the document
	        doc.close();
	      }
	      if (docWriter != null)
	      {
	        //close the writer
	        docWriter.close();
	      }
	    }

	}
	
	/**
	 * Records with JMemoID 9000 open the receipt and draw its headings, 9001 records are detail
	 * lines, and a 9002 record triggers the net and tax summary, the header-record update and the
	 * TSE block. With FileName null the PDF goes to Receipt.pdf in the per-device PDF folder.
	 * AddAttachment then hands the finished file to eReceipt.
	 */
	public static void createPDF_Receipt(List<JMemo.JMemoData> RctData, String CustomerNo, boolean IsDirectPrinting, String FileName, boolean AddAttachment) throws Exception  {
		
	    Document doc = new Document();
	    PdfWriter docWriter = null;
		// LineNo is shared by both passes, so the summary continues directly below the last item
		// row.
		int LineNo = 0;
		
	    initializeFonts();

	    char[] Sign = new char[3];
	    SpecialChar pgmSPChar = new SpecialChar();
	    Sign = pgmSPChar.GetCurrencySign(Sign);

	    // Net sums the Amount of every tax and tax-free record, Tax1 to Tax6 sum the Price of
	    // their own tax records, and TaxFree sums tax-free Amounts. Example: a TA1 record with
	    // Amount 10.00 and Price 1.90 plus a tax-free record with Amount 5.00 give Net 15.00, Tax1
	    // 1.90 and TaxFree 5.00.
	    EBCD Net = new EBCD();	    

	    EBCD Tax1 = new EBCD();
	    EBCD Tax2 = new EBCD();
	    EBCD Tax3 = new EBCD();
	    EBCD Tax4 = new EBCD();
	    EBCD Tax5 = new EBCD();
	    EBCD Tax6 = new EBCD();
	    EBCD TaxFree = new EBCD();
	    
	    EIndexReg HeadIndex = new EIndexReg();
	    
	    // TaxName[0] to TaxName[5] hold the labels for Tax1 to Tax6 and TaxName[6] the tax-free
	    // label; the last record of each type wins.
	    String[] TaxName = new String[7];
	    
	    // Database record number of the 9000 record, used after the summary to reload and update
	    // that header record; it stays 0 when no 9000 record is present.
	    int HeadDBRecNo = 0;
		// The detail register of every record is collected here, header and end records included,
		// and is passed to startEKaBS when the PDF is attached.
		List<EDetailReg> EKaBSDtl = new ArrayList<EDetailReg>();

	    String path = "";

	    
	    try {
	    	
			if (FileName == null) {

		        File LogDirectory  = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF");
		        if(! LogDirectory.exists() ) {
		        	LogDirectory.mkdirs();
		        }

		         path = LogDirectory.toString()+"/Receipt.pdf";

			} else {
				path = FileName;
			}

	        // create a writer that listens to the document
	        // and directs a PDF-stream to a file
	        docWriter = PdfWriter.getInstance(doc, new FileOutputStream(path));
	        doc.addCreationDate();
	        doc.addCreator("KlaRCash Reporter");

	        doc.setPageSize(PageSize.A4);
	        // Footer
	        TableHeader event = new TableHeader();
        	docWriter.setPageEvent(event);
	        
	        // open 
 	        doc.open();
 	        PdfContentByte cb = docWriter.getDirectContent();
 	        
 	        // first pass: receipt head and item lines
    		for (JMemo.JMemoData Data : RctData) {

    			EDetailReg DetailData = new EDetailReg();
    			    			
    			EIndexReg Index = new EIndexReg();
    			// CreateJMemIndex fills the passed Index and returns that same object.
    			Index = CreateJMemIndex(Data, Index);

   				DetailData = CreateJMemDetail(Data, DetailData);
    			EKaBSDtl.add(DetailData);
    			
	    		// Header record: its index is copied into HeadIndex, which supplies the receipt
	    		// number and check details for the headings and for the final header-record
	    		// update.
	    		if(Data.JMemoID == 9000) {

	    			// When not printing directly, the counter is raised before the copy, so
	    			// HeadIndex carries one more than the journal value.
	    			if(! IsDirectPrinting) {
	    				Index.RctCounter++; 
	    			}
	    			
	    			HeadIndex.RctOpenCopy(Index);
		          	// A zero receipt number is replaced by one from GetNetworkRctNo; this same
		          	// number is later written back to the header record, so the PDF and the stored
		          	// record agree.
		          	if(HeadIndex.RctNumber.IsZero()) {
		          		HeadIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(HeadIndex));
		          	}
		          	HeadDBRecNo = Data.DBRecNo;
	    			
	    			CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
		 	        createHeader(doc, cb, MsgData);
		 	        // A null CustomerNo skips the customer block. A non-blank one also clears
		 	        // CheckName, so createReceiptInfo shows the check number or clerk instead of
		 	        // the check's own name.
		 	        if(CustomerNo != null) {
		 	        	createCustomerHeader(cb, CustomerNo.trim());
		 	        	if(!CustomerNo.trim().isEmpty()) {
		 	        		HeadIndex.CheckName = "";
		 	        	}
		 	        }
		 	        createReceiptInfo(cb, HeadIndex);
		 	        createReceiptHead(cb);
		 	        // The header record draws nothing in the item area and must not fall through
		 	        // to the detail handling below.
		 	        continue;
	    		}
	    		
	    		if(Data.JMemoID == 9001) {
	    			
	    			// The limit of 27 leaves room under the items for totals and taxes. Rows 0 to
	    			// 27 fit, the last at y 135; after that a new page gets all headings again
	    			// plus the rule at y 60 above the footer.
	    			if(LineNo > 27 ) {
	    					doc.newPage();
		    				CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
		    				createHeader(doc, cb, MsgData);
		    				if(CustomerNo != null) {
			 	        		createCustomerHeader(cb, CustomerNo.trim());
			 	        	}
		    				createReceiptInfo(cb, HeadIndex);
		    				createReceiptHead(cb);
		    				LineNo = 0;
						    cb.setLineWidth(1f);
						    cb.moveTo(43f, 60f);
						    cb.lineTo(552f, 60f);
						    cb.stroke();
	    			}
	    			
		    		// Detail types up to 22 print nothing in this pass unless
		    		// DTLTYPE.IsOnlyFinalizeType accepts them.
		    		if (Data.DtlType <= 22 && ! DTLTYPE.IsOnlyFinalizeType(Data.DtlType)) {
		    			continue;
		    		}
		    						    		
	    			// The detail type selects a function-key entry whose KeyClass gives the
	    			// FuncKey that formats the line; records with no entry or no instance are left
	    			// out silently.
	    			FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(Data.DtlType);
	    			
	    			if(DtlKey == null) {
	    				continue;
	    			}
	    			    		        			
		    		FuncKey JMemItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
		    		
		    		if(JMemItem == null) {
		    			continue;
		    		}
		    		
		    		OutString PrintString = new OutString();
	    			
		    		// WriteReceipt renders the detail register in the A4Printer layout, giving one
		    		// or more text lines.
		    		PrintString.SetOutStringBuffer(JMemItem.WriteReceipt(DetailData, "A4Printer"));
	    			
		    		// For a training clerk, each line passes through SetTrainingSign before it is
		    		// drawn.
		    		if(CurrentClerk.getInstance().IsClerkTraining()) { 
		    			OutString nPrintString = new OutString();
		 	        	for(int n = 1; n <= PrintString.GetUsedLines(); n++) {
		 	        		nPrintString.SetString(PrintLibrary.getInstance().SetTrainingSign(PrintString.GetString(n),true));
		 	        	}
		 	        	LineNo = createReceiptContent(cb, LineNo, nPrintString);
		 	        } else {
		 	        	LineNo = createReceiptContent(cb, LineNo, PrintString);
		 	        }
	    		}
	    		
	    	}

    		// second pass: totals, tenders, tax summary and TSE data
    		for (JMemo.JMemoData Data : RctData) {

    			// The second pass rebuilds the index for each record; here it feeds
    			// createReceiptInfo only on page breaks.
    			EIndexReg Index = new EIndexReg();
    			Index = CreateJMemIndex(Data, Index);

    			// The same 27-row limit as in the first pass, checked before each record.
    			if(LineNo > 27 ) {
    					doc.newPage();
	    				CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
	    				createHeader(doc, cb, MsgData);
	    				if(CustomerNo != null) {
		 	        		createCustomerHeader(cb, CustomerNo.trim());
		 	        	}
	    				createReceiptInfo(cb, Index);
	    				createReceiptHead(cb);
	    				LineNo = 0;
					    cb.setLineWidth(1f);
					    cb.moveTo(43f, 60f);
					    cb.lineTo(552f, 60f);
					    cb.stroke();
    			}

	    		if(Data.JMemoID == 9001) { 

	    			if(Data.DtlType == DTLTYPE.TOTAL_TYPE) {
		    			ItemSTS TotalSTS = new ItemSTS();
		    			TotalSTS.SetStatus(Data.Status);
		    			// Pre-order totals produce no total row.
		    			if(! TotalSTS.IsPreOrderItemSTS()) {	    				
		    				// A rule separates the total from the rows above and uses up one row;
		    				// it sits 5 points above that row's text line. Example: LineNo 10 puts
		    				// the rule at y 390, and the total then prints on row 11 at 535 - 165
		    				// = 370.
		    				if(LineNo > 0) {
								    cb.setLineWidth(1f);
								    cb.moveTo(43f, 540-(LineNo*15));
								    cb.lineTo(552f, 540-(LineNo*15));
								    LineNo++;
								    cb.stroke();
						    }
			    			// Label and amount share one row: the decrement undoes the label's
			    			// advance before the amount is drawn right-aligned.
			    			LineNo = createRightSideContentBold(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_TOTEL_AMOUNT), 14);
				    		LineNo--;
							LineNo = createLeftSideContentBold(cb, LineNo, Data.Amount.toFormatedAmountString(Sign), 14);
		    			}
	    			}
	    			// The currency-converted total gets a row of its own, right-aligned at x 525.
	    			if(Data.DtlType == DTLTYPE.TOTAL_CE_TYPE) {
		    			LineNo = createLeftSideContentBold(cb, LineNo, Data.Amount.toFormatedCurrencyAmountString(Sign), 14);	    				
	    			}
	    			if(Data.DtlType == DTLTYPE.TA1_TYPE) {
	    				Net.Add(Data.Amount);
	    				Tax1.Add(Data.Price);
	    				TaxName[0] = Data.ItemName;
	    			}
	    			if(Data.DtlType == DTLTYPE.TA2_TYPE) {
	    				Net.Add(Data.Amount);
	    				Tax2.Add(Data.Price);
	    				TaxName[1] = Data.ItemName;
	    			}
	    			if(Data.DtlType == DTLTYPE.TA3_TYPE) {
	    				Net.Add(Data.Amount);
	    				Tax3.Add(Data.Price);
	    				TaxName[2] = Data.ItemName;
	    			}
	    			if(Data.DtlType == DTLTYPE.TA4_TYPE) {
	    				Net.Add(Data.Amount);
	    				Tax4.Add(Data.Price);
	    				TaxName[3] = Data.ItemName;
	    			}
	    			if(Data.DtlType == DTLTYPE.TA5_TYPE) {
	    				Net.Add(Data.Amount);
	    				Tax5.Add(Data.Price);
	    				TaxName[4] = Data.ItemName;
	    			}
	    			if(Data.DtlType == DTLTYPE.TA6_TYPE) {
	    				Net.Add(Data.Amount);
	    				Tax6.Add(Data.Price);
	    				TaxName[5] = Data.ItemName;
	    			}
	    			if(Data.DtlType == DTLTYPE.TAXFREE_TYPE) {
	    				Net.Add(Data.Amount);
	    				TaxFree.Add(Data.Amount);
	    				TaxName[6] = Data.ItemName;
	    			}
	    		}
	    		
	    		// End record: prints the summary, writes back the header record, then draws the
	    		// TSE block.
	    		if(Data.JMemoID == 9002) { 

					// The net line is always printed, even at zero; each tax line appears only
					// when its sum is non-zero.
					LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_NET_AMOUNT),  12);
					LineNo--;
					LineNo = createLeftSideContent(cb, LineNo, Net.toFormatedAmountString(Sign),  12);

					if(!Tax1.IsZero()) {
						LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_INCLUDE_TAX) + " " + TaxName[0], 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, Tax1.toFormatedAmountString(Sign), 12);
					}
					if(!Tax2.IsZero()) {
						LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_INCLUDE_TAX) + " " + TaxName[1], 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, Tax2.toFormatedAmountString(Sign), 12);
					}
					if(!Tax3.IsZero()) {
						LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_INCLUDE_TAX) + " " + TaxName[2], 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, Tax3.toFormatedAmountString(Sign), 12);
					}
					if(!Tax4.IsZero()) {
						LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_INCLUDE_TAX) + " " + TaxName[3], 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, Tax4.toFormatedAmountString(Sign), 12);
					}
					if(!Tax5.IsZero()) {
						LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_INCLUDE_TAX) + " " + TaxName[4], 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, Tax5.toFormatedAmountString(Sign), 12);
					}
					if(!Tax6.IsZero()) {
						LineNo = createRightSideContent(cb, LineNo, SysMsg.GetPGMText(SysMsg.REP_INCLUDE_TAX) + " " + TaxName[5], 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, Tax6.toFormatedAmountString(Sign), 12);
					}
					if(!TaxFree.IsZero()) {
						// The tax-free row uses the record's own name as its label, without the
						// included-tax prefix.
						LineNo = createRightSideContent(cb, LineNo, TaxName[6] 							, 12);
						LineNo--;
						LineNo = createLeftSideContent(cb, LineNo, TaxFree.toFormatedAmountString(Sign), 12);
					}

					// The header record is reloaded by its database number, and DBRecNo 0 means it
					// was not found, so nothing is written. Otherwise its counter rises by one,
					// and the receipt number and customer number used for this PDF are stored.
					JMemo.JMemoData HeadData = new RctTrack().RctHeaderDataByRecNo(HeadDBRecNo);
					if(HeadData.DBRecNo > 0) {
				        HeadData.RctCounter++;
				        HeadData.RctNumber.SetEBCD(HeadIndex.RctNumber);
				        HeadData.CustNo = CustomerNo;
				        
						new RctTrack().UpdateReceiptData(1, HeadData);
					}

		          	// With a TSE connected, more room is kept for the signature block: once the
		          	// counter passes 17 (the next row would be at 540 - 18*15 = 270), the block
		          	// goes on a new page.
		          	if(GeneralSysPGM.getInstance().IsTSEConnected()) {

						if(LineNo > 17) {
							doc.newPage();
			    				CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
			    				createHeader(doc, cb, MsgData);
							createCustomerHeader(cb, Data.CustNo.trim());
			    				createReceiptInfo(cb, Index);
			    				createReceiptHead(cb);
			    				LineNo = 0;
							    cb.setLineWidth(1f);
							    cb.moveTo(43f, 60f);
							    cb.lineTo(552f, 60f);
							    cb.stroke();
						}

		          		// EndSignatur from the stored TSE data is passed in the TransTime argument
		          		// of createReceiptTSEInfo.
		          		TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(3);
		          		createReceiptTSEInfo(doc, cb, LineNo, HeadIndex.CheckID, SerialData.EndSignatur);
		          	} else {
						// Without a TSE, a summary that ran past row 31 is followed by a fresh
						// page with headings.
						if(LineNo > 31) {
							doc.newPage();
			    				CompanyDataDB.ShopMsgData MsgData = new CompanyDataDB().GetShopData();
			    				createHeader(doc, cb, MsgData);
							createCustomerHeader(cb, Data.CustNo.trim());
			    				createReceiptInfo(cb, Index);
			    				createReceiptHead(cb);
			    				LineNo = 0;
							    cb.setLineWidth(1f);
							    cb.moveTo(43f, 60f);
							    cb.lineTo(552f, 60f);
							    cb.stroke();
						}
		          	}

	    		}
	    		
	    	}
    		
    		doc.newPage();
    		
	    }
	    catch (DocumentException dex)
	    {
	      dex.printStackTrace();
	      path = "";
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      path = "";
	    }
	    finally
	    {
	      if (doc != null)
	      {
	        //close the document
	        doc.close();
	      }
	      if (docWriter != null)
	      {
	        //close the writer
	        docWriter.close();
	      }
	    }

	    // Exceptions were only logged, but a failure clears path, so an incomplete PDF is not
	    // attached.
	    if(AddAttachment && ! StringUtils.isNullOrEmpty(path)) {
	    	
   			// The finished PDF is renamed to a sibling with a .SIK suffix; when the file is
   			// missing, to still names that path.
   			File from = new File(path);
	   		File to = new File(path + ".SIK");
		    if(from.exists()) {
		    	from.renameTo(to);
		    }	    
	    	
	    	// addPDFAttachment gets the .SIK file, the original path and the result of startEKaBS
	    	// over HeadIndex and all collected details; the .SIK file is removed afterwards if it
	    	// still exists.
	    	eReceipt.addPDFAttachment(to.toString(), path, new ekabs().startEKaBS(HeadIndex, EKaBSDtl));
	    	
	        if(to.exists()) {
	        	to.delete();
	        }
	    	
	    }
   		
	}
	
	/**
	  * Log Information for Current Receipt
	  * @param cb
	  * @param MyIndex
	  */
	  private static void createReceiptInfo(PdfContentByte cb, EIndexReg MyIndex) {
		  
		  // Right-aligned block ending at x 552: the check or clerk line at y 695, the receipt
		  // line at y 680, and weekday plus date at y 665.
		  SpecialChar CharPGM = new SpecialChar();
		  StringBuffer RctString = new StringBuffer();

		  EBCD RctID = new EBCD(MyIndex.CheckID);

		  cb.beginText();
		  cb.setFontAndSize(Arial, 12.0f);

			  // The name line shows the check's own name if set. Otherwise it shows the clerk name
			  // for a negative check number, or else the check-number label with the number
			  // formatted to EIndexReg.CheckNoLen().
			  if(MyIndex.CheckName.trim().isEmpty()) {
				  if(MyIndex.CheckNo.IsMinus()) {
					     cb.showTextAligned(Element.ALIGN_RIGHT, 
						 		ClerkKey.getClerkPGM().ClerkName.trim(), 
						 		552, 695, 0);
				  } else {
					     cb.showTextAligned(Element.ALIGN_RIGHT, 
						 		CharPGM.GetCheckNoString() + " " +
						 		MyIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen())
						 		, 552, 695, 0);
				  }
			  } else {
			     cb.showTextAligned(Element.ALIGN_RIGHT, 
								 		MyIndex.CheckName.trim(), 
								 		552, 695, 0);
			  }
		    cb.setFontAndSize(ArialBold, 12.0f);

		    // The receipt title comes from the first guest-receipt message, cut to at most 16
		    // characters.
		    List<RctMsgDB.RctMSGData> list = new RctMsgDB().GetMsgByRctType(MainActivity.getMainContext().getString(R.string.GUESTRCTTEXT));
	   		
	   		// Any failure here, such as an empty message list, leaves the title empty, and the
	   		// receipt line then starts with the space.
	   		try {
	   			String RctTXT = list.get(0).PrintString;
	   			RctTXT = RctTXT.trim();
	   			RctString.append(RctTXT);
	   			if(RctString.length() > 16 ) {
	   				RctString.setLength(16);
	   			}
	   		} catch (Exception e) {};
	   		
	   		RctString.append(" ");
		  
		     // The receipt number and the CheckID are each formatted to six places and joined by a
		     // slash after the title.
		     cb.showTextAligned(Element.ALIGN_RIGHT, 
		    		 					 RctString +
								 		 MyIndex.RctNumber.toFormatedString(6) + "/" +
								 		 RctID.toFormatedString(6)
								 		 , 552, 680, 0);
		    cb.setFontAndSize(Arial, 12.0f);

		     // The stored date's hyphens are shown as dots.
		     cb.showTextAligned(Element.ALIGN_RIGHT, 
		    		 					CharPGM.GetDayOfWeekString(MyIndex.DayOfWeek) + " " +
		    		 					MyIndex.Date.replace('-', '.'), 
								 		 552, 665, 0);
	     
	      cb.endText();

	  }

	  
	/**
	  * Create Customer Header
	  * @param cb
	  * @param CustName
	  */
	  private static void createCustomerHeader(PdfContentByte cb, String CustName) {
		  
		  // The lookup tries the name, then the same string as a customer number when it is not
		  // blank, then temporary customers by name. DBRecNo 0 means not found, and with no match
		  // nothing is drawn.
		  CustomerDB.CustomerData CustData = new CustomerDB().GetCustomerByName(CustName);
		  if(CustData.DBRecNo == 0) {
			if(! CustName.trim().isEmpty()) {
				CustData = new CustomerDB().GetCustomerByNumber(CustName);
				}
		  }
		  if(CustData.DBRecNo == 0) {
			  CustData = new TempCustomerDB().GetCustomerByName(CustName);
		  }
		  if(CustData.DBRecNo == 0) {
			 return; 
		  }
		  		  
		  // The block starts at y 695 on the left, 15 points per line. With title, name and all
		  // six addresses, the last line lands at 695 - 7*15 = 590, still above the column
		  // headings at 570.
		  int Pos = 695;
		  
		  cb.beginText();
		  cb.setFontAndSize(ArialBold, 12.0f);
		  if(! CustData.Title.trim().isEmpty()) {
			  cb.showTextAligned(Element.ALIGN_LEFT,
					  CustData.Title, 
					  43, Pos, 0);
			  Pos = Pos - 15;
		  }
		  // The name line is always drawn; the title and each address line appear only when
		  // non-blank.
		  cb.showTextAligned(Element.ALIGN_LEFT, 
		 		CustData.Name, 
		 		  43, Pos, 0);
		   if(! CustData.Address_1.trim().isEmpty()) {
			     Pos = Pos - 15;
			     cb.showTextAligned(Element.ALIGN_LEFT, 
				 		CustData.Address_1, 
				 		  43, Pos, 0);
			   }
		   if(! CustData.Address_2.trim().isEmpty()) {
			     Pos = Pos - 15;
			     cb.showTextAligned(Element.ALIGN_LEFT, 
				 		CustData.Address_2, 
				 		  43, Pos, 0);
			   }
		   if(! CustData.Address_3.trim().isEmpty()) {
			     Pos = Pos - 15;
			     cb.showTextAligned(Element.ALIGN_LEFT, 
				 		CustData.Address_3, 
				 		  43, Pos, 0);
			   }
		   if(! CustData.Address_4.trim().isEmpty()) {
			     Pos = Pos - 15;
			     cb.showTextAligned(Element.ALIGN_LEFT, 
				 		CustData.Address_4, 
				 		  43, Pos, 0);
			   }
		   if(! CustData.Address_5.trim().isEmpty()) {
			     Pos = Pos - 15;
			     cb.showTextAligned(Element.ALIGN_LEFT, 
				 		CustData.Address_5, 
				 		  43, Pos, 0);
			   }
		   if(! CustData.Address_6.trim().isEmpty()) {
			     Pos = Pos - 15;
			     cb.showTextAligned(Element.ALIGN_LEFT, 
				 		CustData.Address_6, 
				 		  43, Pos, 0);
			   }
		  
		  cb.endText();
		
	}

	/**
	 * Print TSE Signature Information on A4
	 * @param doc
	 * @param cb
	 * @param LineNo
	 * @param CheckID
	 * @param TransTime
	 * @throws DocumentException 
	 */
	private static void createReceiptTSEInfo(Document doc, PdfContentByte cb, int LineNo, int CheckID, String TransTime) throws DocumentException {
		// When QR output is configured, the signature is drawn as an image plus small text; a null
		// bitmap from GenerateQRCode falls back to the text-only overload.
		if(GeneralSysPGM.getInstance().PrintSignatureAsQRCode()) {
			Image nQRCode;
			try {
				Bitmap QRBitMap = WormAPI.GenerateQRCode(CheckID, TransTime);
				if(QRBitMap == null) {
					createReceiptTSEInfo(cb, LineNo, CheckID, TransTime);
				} else {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument 0 does not change the output.
					QRBitMap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
					byte[] ImageArray = outputStream.toByteArray();
					nQRCode = Image.getInstance(ImageArray);
					LogCat.LogDebug("TSEQRCode " + (540-LineNo*15));
					// StartLine uses the same row-to-y mapping as the item rows.
					int StartLine = 540-LineNo*15;
					// Example: LineNo 10 gives StartLine 390; a 200-pixel bitmap shown at 50% is
					// 100 points tall and placed with its bottom at 390 - 100 = 290, so its top
					// meets StartLine.
					nQRCode.scalePercent(50);
					float y = nQRCode.getDpiY();
					LogCat.LogDebug("TSEQRCode " + (QRBitMap.getHeight() / 2) + " " + StartLine);
					nQRCode.setAbsolutePosition(30, StartLine-(QRBitMap.getHeight() / 2));
					doc.add(nQRCode);

					OutString TSEString = WormAPI.GenerateTSEValueString(CheckID, TransTime, "A4Printer");
	        	
					cb.beginText();
					cb.setFontAndSize(Arial, 8.0f);
					// The TSE text starts 20 points below StartLine and steps down 8 points per
					// line at x 150, right of the image. Example: StartLine 390 puts the first
					// line at 362 and the second at 354.
					StartLine  = StartLine - 20;
					for (int n = 1; n <= TSEString.GetUsedLines(); n++) {
						cb.showTextAligned(Element.ALIGN_LEFT,
								TSEString.GetString(n), 
								150, StartLine - (n * 8), 0);
					}
					cb.endText();
				}
			} catch (WriterException | BadElementException | IOException e) {
				e.printStackTrace();
			}
 	    } else {
			createReceiptTSEInfo(cb, LineNo, CheckID, TransTime);
 	    }
	}

	/**
	 * Text-only variant: a rule 5 points above row LineNo, then one 12-point line per TSE string
	 * row at x 43. LineNo advances only locally; the caller's counter is not updated.
	 */
	private static void createReceiptTSEInfo(PdfContentByte cb, int LineNo, int CheckID, String TransTime) throws DocumentException {

    	OutString TSEString = WormAPI.GenerateTSEValueString(CheckID, TransTime, "A4Printer");
	        	
	    // The rule is stroked before beginText because PDF path operators are not allowed inside a
	    // text object.
	    cb.setLineWidth(1f);
	    cb.moveTo(43f, 535-LineNo*15);
	    cb.lineTo(552f, 535-LineNo*15);
	    LineNo++;
	    cb.stroke();

	    cb.beginText();
	    cb.setFontAndSize(Arial, 12.0f);
		    
	    for (int n = 1; n <= TSEString.GetUsedLines(); n++) {
	    	String PrintLine = TSEString.GetString(n);
		    cb.showTextAligned(Element.ALIGN_LEFT,
		    		  PrintLine, 
		    		  43, 535-(LineNo*15), 0);
		    LineNo++;
	    }
		    
	    cb.endText();

	}  

/**
 * Create Sheet Header for Receipt
 * @param cb
 */
private static void createReceiptHead(PdfContentByte cb) {
	    // Receipt column headings: a rule at y 560 with headings at y 570 in columns at x 60, 150,
	    // 370 and 490; item rows start at y 540 below it.
	    cb.setLineWidth(1f);
	    cb.moveTo(43f, 560f);
	    cb.lineTo(552f, 560f);
	    cb.stroke();
	    
	    cb.beginText();
	    cb.setFontAndSize(Arial, 12.0f);
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_NUMBER), 
	    		  60, 570, 0);
	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_DESCRIPTION), 
	    		  150, 570, 0);
	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		"\u00e1", 
	    		  370, 570, 0);
	    	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_TOTAL), 
	    		  490, 570, 0);
	    
	    cb.endText();

}


/**
 * Print String on left side
 * @param cb
 * @param LineNo
 * @param Name
 */
private static int createRightSideContentBold(PdfContentByte cb, int LineNo, String Name, int Size) {
	    
	    // Draws bold text left-aligned at x 43 on row LineNo and returns the next row; it is
	    // paired with createLeftSideContentBold after a decrement so both share one row.
	    cb.beginText();
	    cb.setFontAndSize(ArialBold, Size);
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		Name,
	    		43, 535-(LineNo*15), 0);
	    LineNo++;
	    cb.endText();
	
	return LineNo;
}

/**
 * Print String on right side
 * @param cb
 * @param LineNo
 * @param Name
 */
private static int createLeftSideContentBold(PdfContentByte cb, int LineNo, String Name, int Size) {
	    
	    // Draws bold text right-aligned so that it ends at x 525 on row LineNo, and returns the
	    // next row.
	    cb.beginText();
	    cb.setFontAndSize(ArialBold, Size);
	    cb.showTextAligned(Element.ALIGN_RIGHT,
	    		Name, 
	    		  525, 535-(LineNo*15), 0);
	    LineNo++;
	    cb.endText();
	
	return LineNo;
}


/**
 * Print String on left side
 * @param cb
 * @param LineNo
 * @param Name
 */
private static int createRightSideContent(PdfContentByte cb, int LineNo, String Name, int Size) {
	    
	    // Regular-weight label left-aligned at x 43; returns LineNo + 1.
	    cb.beginText();
	    cb.setFontAndSize(Arial, Size);
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		Name,
	    		43, 535-(LineNo*15), 0);
	    LineNo++;
	    cb.endText();
	
	return LineNo;
}

/**
 * Print String on right side
 * @param cb
 * @param LineNo
 * @param Name
 */
private static int createLeftSideContent(PdfContentByte cb, int LineNo, String Name, int Size) {
	    
	    // Regular-weight text right-aligned at x 525. Example: LineNo 5 puts it at y 535 - 75 =
	    // 460 and returns 6.
	    cb.beginText();
	    cb.setFontAndSize(Arial, Size);
	    cb.showTextAligned(Element.ALIGN_RIGHT,
	    		Name, 
	    		  525, 535-(LineNo*15), 0);
	    LineNo++;
	    cb.endText();
	
	return LineNo;
}



/**
 * Print Receipt Content
 * @param cb
 * @param LineNo
 * @param PrintDetail
 * @return
 */
private static int createReceiptContent(PdfContentByte cb, int LineNo, OutString PrintDetail) {

    // Each OutString line, numbered from 1, goes through ConvertDataString and is drawn in
    // 10-point mono at x 45. An OutString with no used lines draws nothing and returns LineNo
    // unchanged.
    JournalViewDisplay ConvDisp = new JournalViewDisplay();
	
	cb.beginText();
	for (int n = 1; n <= PrintDetail.GetUsedLines(); n++) {
		StringBuffer PrintString = new StringBuffer();
		PrintString.append(PrintDetail.GetString(n));
		JournalViewDisplay.StringData ConvData = ConvDisp.ConvertDataString(PrintString);
	    cb.setFontAndSize(ArialMono, 10.0f);
 	    cb.showTextAligned(Element.ALIGN_LEFT,
 	    		ConvData.PrintString,
			      45, 540-(LineNo*15), 0);
 	    LineNo++;
	}
	cb.endText();
	
	return LineNo;
	
}

/**
 * Print String on sheet
 * @param doc
 * @param cb
 * @param LineNo
 * @param PrintDetail
 */
private static int createPrintContent(Document doc, PdfContentByte cb, int LineNo, PrintBufferDB.PrintData PrintDetail) {

    // A report line starting with the escape marker becomes an EAN barcode image; any other line
    // is converted and drawn as one text row.
    JournalViewDisplay ConvDisp = new JournalViewDisplay();
	
    if(PrintDetail.Data2Print.toString().startsWith("\33"+"|34Rs")) {
    	
    	StringBuffer EANCode = new StringBuffer();
    	
    	// The code digits are the characters after each '3','d' pair, up to the next 'e'.
    	for(int i=0; i < PrintDetail.Data2Print.length(); i++) {
    		if(PrintDetail.Data2Print.charAt(i) == '3' && PrintDetail.Data2Print.charAt(i+1) == 'd') {
    			i = i + 2;
    			while(PrintDetail.Data2Print.charAt(i) != 'e') {
    				EANCode.append(PrintDetail.Data2Print.charAt(i++));
    				if(i > PrintDetail.Data2Print.length()) {
    					break;
    				}
    			}
    		}
    	}
    	
    	// A barcode takes three rows: two are skipped before it, its bottom edge sits at that
    	// row's y, and one more is added on return. Example: LineNo 4 places the image at x 180, y
    	// 540 - 90 = 450 and returns 7.
    	LineNo = LineNo + 2;
		BarcodeEAN codeEAN = new BarcodeEAN();
		// More than 12 digits selects EAN-13, otherwise EAN-8.
		if(EANCode.toString().length() > 12) {
			codeEAN.setCodeType(Barcode.EAN13);
		} else {
			codeEAN.setCodeType(Barcode.EAN8);
		}
    	codeEAN.setCode(EANCode.toString());
    	Image codeEANImage = codeEAN.createImageWithBarcode(cb, null, null);
    	codeEANImage.setAbsolutePosition(180, 540-(LineNo*15));
    	codeEANImage.scalePercent(100);
		// A failure to add the image is printed, and the rows are still consumed.
		try {
			doc.add(codeEANImage);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
    	
    	return LineNo+1;
    }
    
	JournalViewDisplay.StringData ConvData = ConvDisp.ConvertDataString(PrintDetail.Data2Print);
	
	cb.beginText();
	// Double-size lines use 11-point bold, all others 10-point mono.
	if(ConvData.IsDouble) {
	    cb.setFontAndSize(ArialBold, 11.0f);
	} else {
	    cb.setFontAndSize(ArialMono, 10.0f);
	}
	cb.showTextAligned(Element.ALIGN_LEFT,
			ConvData.PrintString,
		      45, 540-(LineNo*15), 0);
	cb.endText();

	return ++LineNo;
	
}

/**
 * Log Information for Current Report
 * @param cb
 * @param ReportData
 */
private static void createReportHead(PdfContentByte cb, PDF_ReportData ReportData) {
	  
	// The title is the report name plus the date text, centred at x 297, about half the A4 width
	// of 595, at y 600.
	ReportDB RepDB = new ReportDB();

    String ReportName;
    
    if(ReportData.FromDate.equals(ReportData.ToDate)) {
        ReportName = RepDB.GetReportName(ReportData.RepCode).trim() + " " +
   	               String.format(SysMsg.GetPGMText(SysMsg.REP_DATE_FROM), ReportData.FromDate);    	
    } else {
        ReportName = RepDB.GetReportName(ReportData.RepCode).trim() + " " +
   	               String.format(SysMsg.GetPGMText(SysMsg.REP_DATE_FROM_TO), ReportData.FromDate, ReportData.ToDate);
    	
    }

    cb.beginText();
    cb.setFontAndSize(ArialBold, 14.0f);
    cb.showTextAligned(Element.ALIGN_CENTER,
    		ReportName,
    		297, 600, 0);
    cb.endText();
    
    cb.setLineWidth(1f);
    cb.moveTo(43f, 560f);
    cb.lineTo(552f, 560f);
    cb.stroke();
    
    // Heading layout: codes 3 to 6 get item number, description, count and total; code 76 drops
    // the count column; all other codes start the description at x 60 and keep count and total.
    if((ReportData.RepCode) > 2 && ((ReportData.RepCode) < 7) ) {
	    cb.beginText();
	    cb.setFontAndSize(Arial, 12.0f);
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_ITEM_NUMBER), 
	    		  60, 570, 0);
	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_DESCRIPTION), 
	    		  150, 570, 0);
	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_NUMBER),
	    		  370, 570, 0);
	    	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_TOTAL), 
	    		  490, 570, 0);
	    
	    cb.endText();
	    
    } else if(ReportData.RepCode == 76) {
	    cb.beginText();
	    cb.setFontAndSize(Arial, 12.0f);
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_ITEM_NUMBER), 
	    		  60, 570, 0);
	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_DESCRIPTION), 
	    		  150, 570, 0);
	    	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_TOTAL), 
	    		  490, 570, 0);
	    
	    cb.endText();
	    
    } else {
	    cb.beginText();
	    cb.setFontAndSize(Arial, 12.0f);
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_DESCRIPTION), 
	    		  60, 570, 0);
	    	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_NUMBER),
	    		  370, 570, 0);
	    	    
	    cb.showTextAligned(Element.ALIGN_LEFT,
	    		SysMsg.GetPGMText(SysMsg.REP_TOTAL), 
	    		  490, 570, 0);
	    
	    cb.endText();
	   
    }

    // The rule at y 60 marks the bottom of the content area; the footer table is written from y 60
    // downward.
    cb.setLineWidth(1f);
    cb.moveTo(43f, 60f);
    cb.lineTo(552f, 60f);
    cb.stroke();

}


  /**
	  * Log Information for Current Report
	  * @param cb
	  * @param ReportData
	  */
	  private static void createReportInfo(PdfContentByte cb, PDF_ReportData ReportData) {
	      // Right column of the report info: clerk name at y 675, report number at y 660, mode at
	      // y 645, and current date and time at y 630.
	      cb.beginText();
	      cb.setFontAndSize(Arial, 12.0f);
	      cb.showTextAligned(Element.ALIGN_RIGHT,
	    		  ClerkKey.getClerkPGM().ClerkName.trim() , 
	      		  552, 675, 0);
	      
	      cb.showTextAligned(Element.ALIGN_RIGHT,
	    		 SysMsg.GetPGMText(SysMsg.REP_REPORT_NO) + " " +
	    		 ReportData.ReportNo.toFormatedString(6),
	      		  552, 660, 0);

	     String Mode = new String();
	     
	     // Mode 3 prints the copy label with Z when RepMode is 1 and X otherwise; Mode 5 prints Z-
	     // or X- before the daily label by the same test; any other Mode prints the
	     // calculated-report label.
	     if(ReportData.Mode == 3) {
	    	 if(ReportData.RepMode == 1) {
	    		 Mode = SysMsg.GetPGMText(SysMsg.REP_REPORTCOPY) + " Z";     		 
	    	 } else {
	    		 Mode = SysMsg.GetPGMText(SysMsg.REP_REPORTCOPY) + " X";
	    	 }
	     } else if(ReportData.Mode == 5) {
	    	 if(ReportData.RepMode == 1) {
	    		 Mode = "Z-" + SysMsg.GetPGMText(SysMsg.REP_DAILY);	    		 
	    	 } else {
	    		 Mode = "X-" + SysMsg.GetPGMText(SysMsg.REP_DAILY);
	    	 }
	     } else {
	    	 Mode = SysMsg.GetPGMText(SysMsg.REP_CALC_REPORT);
	     }
	     
	     cb.showTextAligned(Element.ALIGN_RIGHT,
	    		 			Mode,
	     		 		  	552, 645, 0);
	     
	      cb.showTextAligned(Element.ALIGN_RIGHT,
		    		 	  new ClockLib().GetReporterDate() + " " +
		    		 	  new ClockLib().GetCurrentTime(),
		      		 	  552, 630, 0);
	      
	      cb.endText();

	  }
  
/**
 * Print Branch Header on A4 printer
 * @param cb
 * @param MsgData
 */
private static void createBranchHeader(PdfContentByte cb, CompanyDataDB.ShopMsgData MsgData) {
    
    // Branch name, street and town go on the left at y 675, 660 and 645, sharing rows with the
    // right-aligned report info.
    cb.beginText();
    cb.setFontAndSize(ArialBold, 12.0f);
    cb.showTextAligned(Element.ALIGN_LEFT,
			MsgData.Branch,
		      43, 675, 0);
    cb.showTextAligned(Element.ALIGN_LEFT,
			MsgData.BranchStreet,
		      43, 660, 0);
		    cb.showTextAligned(Element.ALIGN_LEFT,
		    		 	  MsgData.BranchTown,
		      		 	  43, 645, 0);
    cb.endText();

}
	  
/**
  * Log Header to PDF
  */
private static void createHeader(Document doc, PdfContentByte cb, CompanyDataDB.ShopMsgData MsgData) {
 	
    // The company name is drawn in 20-point bold at the top left, baseline y 788.
    cb.beginText();
    cb.setFontAndSize(ArialBold, 20.0f);
    cb.showTextAligned(Element.ALIGN_LEFT,
    		MsgData.Company,
		      43, 788, 0);
    cb.endText();
    
    // An underline from x 43 to 300 at y 780 is drawn only when a company name exists; the name
    // text itself is always drawn.
    if(! MsgData.Company.trim().isEmpty()) {
        cb.setLineWidth(1f);
        cb.moveTo(43f, 780f);
        cb.lineTo(300f, 780f);
        cb.stroke();   	
    }

	    cb.beginText();
	    cb.setFontAndSize(Arial, 9.0f);
	    // Each contact line appears when either of its two tested fields is non-blank; the
	    // remaining fields are inserted as they are, so blanks show as empty text between the
	    // separators.
	    if(!MsgData.Street.trim().isEmpty() || !MsgData.Phone.trim().isEmpty()) {
	        cb.showTextAligned(Element.ALIGN_LEFT,
	        		MsgData.Street + " • " +
	        		MsgData.Town + " • " + 
	        		SysMsg.GetPGMText(SysMsg.REP_HEAD_TELNO) + " " +
	        		MsgData.Phone 
	        		, 
			      43, 767, 0);
	    }
	    if(!MsgData.Mail.trim().isEmpty() || !MsgData.TaxNo.trim().isEmpty()) {
	        cb.showTextAligned(Element.ALIGN_LEFT,
	        SysMsg.GetPGMText(SysMsg.REP_MAIL) + ": " +
    		MsgData.Mail + " • " + 
    		SysMsg.GetPGMText(SysMsg.REP_TAXNO) + ": " +
    		MsgData.TaxNo 
    		, 
		      43, 757, 0);
    
	    }
	    
	    // The bank line is centred at x 250, y 45, below the y 60 rule in the footer area.
	    if(!MsgData.Account.trim().isEmpty() || !MsgData.IBAN.trim().isEmpty()) {
	        cb.showTextAligned(Element.ALIGN_CENTER,
	        SysMsg.GetPGMText(SysMsg.REP_ACCOUNT) + ": " +
    		MsgData.Account + " • " +
    		SysMsg.GetPGMText(SysMsg.REP_IBAN) + ": " +
    		MsgData.IBAN
    		,250, 45, 0);
	    
	    }
	    cb.endText();
	    
    	// The logo comes from the store under the LOGO_5 name, placed at 368, 747 and scaled to
    	// fit 185 by 80 points, so it stays within x 553 and y 827. No image data means no logo,
    	// and errors are printed without stopping the page.
    	RctLogoDB LogoDB = new RctLogoDB();
    	byte[] ImageData;
		try {
			ImageData = LogoDB.GetImageByName(MainActivity.getMainContext().getString(R.string.LOGO_5));
			if( ImageData != null) {
	    		Image companyLogo = Image.getInstance(ImageData);
	    		if(companyLogo != null) {
	    			companyLogo.setAbsolutePosition(368, 747);
	    			companyLogo.scaleToFit(185, 80);
	    			doc.add(companyLogo);
	    		}
	    	}

		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
    	
}

/**
 * Footer on A4 PDF
 *
 */
public static class TableHeader extends PdfPageEventHelper {
    /**
     * Text for the footer's left cell; total is the template that later receives the page count.
     */
    String header;
    PdfTemplate total;
 
    /**
     * Allows us to change the content of the header.
     * @param header String
     */
    public void setHeader(String header) {
        this.header = header;
    }
 
    /**
     * Creates the PdfTemplate that will hold the total number of pages.
     * @see com.lowagie.text.pdf.PdfPageEventHelper#onOpenDocument(
     *      com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
     */
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        // A 30 by 16 point template is drawn into each page's footer but filled only at close, so
        // every page shows the final total.
        total = writer.getDirectContent().createTemplate(30, 16);
    }
 
    /**
     * Adds a header to every page
     * @see com.lowagie.text.pdf.PdfPageEventHelper#onEndPage(
     *      com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
     */
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // Three columns at widths 24:24:2 of 500 points give 240, 240 and 20 points: header text,
        // the right-aligned page label, and the total template in the narrow cell. The table's
        // top-left corner is at x 43, y 60.
        PdfPTable table = new PdfPTable(3);
        try {
            table.setWidths(new int[]{24, 24, 2});
            table.setTotalWidth(500);
            table.setLockedWidth(true);
            table.getDefaultCell().setFixedHeight(20);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(header);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(String.format(SysMsg.GetPGMText(SysMsg.REP_PAGENO), 
            		                    writer.getPageNumber()));
            PdfPCell cell = new PdfPCell(Image.getInstance(total));
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);
            table.writeSelectedRows(0, -1, 43, 60, writer.getDirectContent());
        }
        catch(DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }
 
    /**
     * Fills out the total number of pages before the document is closed.
     * @see com.lowagie.text.pdf.PdfPageEventHelper#onCloseDocument(
     *      com.lowagie.text.pdf.PdfWriter, com.lowagie.text.Document)
     */
    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // At close the writer's page number is one past the last page, hence the minus one.
        // Example: a 3-page document reports 4, and the template shows 3.
        ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
            new Phrase(String.valueOf(writer.getPageNumber() - 1)),
            2, 2, 0);
    }
}


/**
 * Alternative page event that writes a caller-supplied table at x 36, y 64 each time a page ends.
 */
public static class FooterTable extends PdfPageEventHelper {
    protected PdfPTable footer;
    
    public FooterTable(PdfPTable footer) {
        this.footer = footer;
    }
    
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
    }
}


/**
  * Font Definition for PDF
  */
private static void initializeFonts() {
	       
    // Fonts are read from asset paths with Cp1252 encoding, and only the mono font is embedded in
    // the PDF. A failure is printed and leaves the remaining fields at their earlier values, which
    // are null on a first failure.
    try {

    	ArialBold = BaseFont.createFont("assets/fonts/arialbd.ttf", "Cp1252", BaseFont.NOT_EMBEDDED);
	    Arial = BaseFont.createFont("assets/fonts/arial.ttf", "Cp1252", BaseFont.NOT_EMBEDDED);
	    ArialMono = BaseFont.createFont("assets/fonts/arialmono.ttf", "Cp1252", BaseFont.EMBEDDED);

	} catch (IOException e) {
		e.printStackTrace();
	    } catch (DocumentException e) {
		e.printStackTrace();
	}
}


/**
 * Copies a journal record into the given index and returns that same object. Each Open field gets
 * the same value as its current counterpart, and the record's current clerk fills the last,
 * current and open clerk numbers. CheckName takes the record's ItemName.
 */
public static EIndexReg CreateJMemIndex(JMemo.JMemoData JmemData, EIndexReg MyIndex) {
	  
	  MyIndex.CheckType = JmemData.CheckType;
	  MyIndex.CheckID = JmemData.CheckID;
	  MyIndex.CheckNo.SetEBCD(JmemData.CheckNo);
	  MyIndex.MCID = JmemData.MCID;
	  MyIndex.OpenMCID = JmemData.MCID;
	  MyIndex.SeqNo.SetEBCD(JmemData.SeqNo);
	  MyIndex.OpenSeqNo.SetEBCD(MyIndex.SeqNo);
	  
	  MyIndex.OpenDayOfWeek = MyIndex.DayOfWeek = JmemData.DayOfWeek;
	  MyIndex.OpenDate = MyIndex.Date = JmemData.Date;
	  MyIndex.OpenTime = MyIndex.Time = JmemData.Time;
	  
	  MyIndex.LastClerkNo.SetEBCD(JmemData.CurrentClerkNo);
	  
	  MyIndex.CurrentClerkNo.SetEBCD(JmemData.CurrentClerkNo);
	  MyIndex.OpenClerkNo.SetEBCD(JmemData.CurrentClerkNo);
	  MyIndex.IsTrainingClerk = JmemData.IsTraining;
	  
	  MyIndex.RctCounter = JmemData.RctCounter;
	  MyIndex.RctNumber.SetEBCD(JmemData.RctNumber);
	  MyIndex.CheckName = JmemData.ItemName;
	  MyIndex.Status.SetStatus(JmemData.Status);

	  MyIndex.TransActionNumber = JmemData.TransNumber;
	  MyIndex.TransActionTime = JmemData.TransTime;
	  
	  return MyIndex;

}

/**
 * Generate Detailline (Request)
 * @param JmemData
 * @param Detail
 * @return
 */
	public static EDetailReg CreateJMemDetail(JMemo.JMemoData JmemData, EDetailReg Detail) {
	      // Copies the journal record into the given detail register and returns it. For item
	      // detail types, order data and group link come from the department when the item's
	      // program follows its department, and otherwise from the item found by random code.
	      Detail.CheckNo.SetEBCD(JmemData.CheckNo);

	      Detail.FunctionCode = JmemData.FunctionCode;
	      Detail.DtlType = JmemData.DtlType;

	      Detail.RndCode = JmemData.RndCode;
	  	  Detail.PGM.SetEBCD(JmemData.PGM);
	      Detail.Status.SetStatus(JmemData.Status);
	     
		  Detail.Entry.SetEBCD(JmemData.Entry);
		  Detail.Quantity.SetEBCD(JmemData.Quantity);
		  Detail.Amount.SetEBCD(JmemData.Amount);
		  Detail.Price.SetEBCD(JmemData.Price);
		  Detail.Discount.SetEBCD(JmemData.Discount);
		  Detail.Rate.SetEBCD(JmemData.Rate);
		  
		  Detail.ItemName = JmemData.ItemName;
		  Detail.ItemLevel = JmemData.ItemLevel;
		  Detail.LinkFuncCode = JmemData.LinkCode;
		  Detail.LinkRndCode = JmemData.LinkRandom;
		  Detail.DepartmenLink = JmemData.DeptLink;
		  Detail.PriceSft = JmemData.PrcSft;
		  Detail.OrderChgLink = JmemData.OrderChg;

		  if(DTLTYPE.IsItemDtlType(Detail.DtlType)) {
        	  ItemDataPGM ItemPGM = new ItemDataPGM();
        	    
        	  ItemPGM.ReadPGM(Detail.PGM);
        	  if(ItemPGM.IsItemFollowsDepartment()) {
        		  ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(Detail.DepartmenLink);
        		  Detail.CopyOrder(DeptData);
        		  Detail.GroupLink = DeptData.GroupLink;
        	  } else {
        		  ItemDB.ItemPGMData DeptData = new ItemDB().GetItemByRandomCode(Detail.RndCode);
        		  Detail.CopyOrder(DeptData);
        		  Detail.GroupLink = DeptData.GroupLink;
        	  }
          } 
		  
		  // For a department line, the department link moves into GroupLink and DepartmenLink is
		  // cleared.
		  if(Detail.DtlType == DTLTYPE.DEPARTMENT_TYPE) {
        	  Detail.GroupLink = Detail.DepartmenLink;
        	  Detail.DepartmenLink = new String();
          }

    	return Detail;

	}

}
