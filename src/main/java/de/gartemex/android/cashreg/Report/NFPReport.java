/*
 * Builds the printable lines of a report of item codes and sends them to the print buffer, the
 * print queue or the journal. StartReport finds the report printer and takes a job number. It
 * chains logo lines, the body from CreateReport, and date and clerk footer lines, then buffers and
 * queues the result. The list-returning CreateReport overload assembles the same lines without
 * printing. Each body entry gives a name-and-price line, a code line and, for some code lengths, a
 * barcode; every line is stamped with the job number it was built with.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.sales.network.NFPNetworkDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;


/**
 * Holds no state; each call makes its own database and format helpers and reads clerk, register
 * and program settings from shared singletons.
 */
public class NFPReport
{
  public NFPReport()
  {
  }

  
  /**
   * Writes only to the journal, using the UP_370 string as the report format. A non-zero Parameter
   * saves a head line, a header built with mode 1 and the IsDigitData(4,1) flag, and a date line;
   * a zero Parameter writes nothing.
   */
  public void Write2JMemo(EBCD Parameter)
  {
   if (!Parameter.IsZero())
    {
      ReportFMT PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.UP_370));    
      JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeadLine(76,true));      
      JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportHeader(76,1,Parameter.IsDigitData(4,1)));      
      JMemo.getInstance().SaveJMemoTextData(PrintFormat.CreateReportDateLine());      
    }
  }
  
  /**
   * Returns the whole report for a job number and printer the caller supplies, and neither buffers
   * nor queues it. It gives optional logo lines, the body from the overload below, and optional
   * date and clerk footer lines; IsPeriod only reaches the body's range line.
   */
  public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID, PrinterDB.PrinterData PrinterTypeData,  boolean wHeader, boolean wFooter, boolean IsPeriod)
 {
  RctMessage RctMesg = new RctMessage(); 
  boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();  
  CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);

  ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);    
  
  List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();  
  if (wHeader==true)
  {
    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));    
  }
  NFPSalesDB RepNFPTbl = new NFPSalesDB();
  List<String> NFPCodes = new ArrayList<String>();
  NFPCodes = RepNFPTbl.GetAllNFP();
  
  PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,NFPCodes,wHeader,IsPeriod));
  
  if (wFooter==true)
  {
   // Footer lines pass true as the third argument whatever the Mode, while item lines pass
   // Put2JMemo there.
   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));    
  }
  return PrintDetail;
 }

/**
 * Prints the report on the printer named by the REPORTPRINTER string, always with IsPeriod false
 * in the body. In Mode 1 the job gets the ReportMode.PrintReportResult callback and may get an
 * extra copy first; other modes queue a single job with no callback.
 */
public void StartReport(int Mode, boolean DontCut, boolean PrintHeader, boolean PrintFooter)
 {
  RctMessage RctMesg = new RctMessage(); 
  boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();  
  PrinterDB CurPrinter = new PrinterDB(); 
  PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
  
  PrinterTypeData=CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);  
  // A DBRecNo of 0 means no printer record was found for that name, so nothing is built, buffered
  // or queued.
  if (PrinterTypeData.DBRecNo==0) return;

  ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);    
  // The job number is taken before any line is built, because every PrintData entry is stamped
  // with it.
  int PrinterID = PrintQueue.GetNextJobNo();  
  List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>(); 

  if (PrintHeader==true)
   {    
    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));    
   }  

  
  NFPSalesDB RepNFPTbl = new NFPSalesDB();
  List<String> NFPCodes = new ArrayList<String>();
  NFPCodes = RepNFPTbl.GetAllNFP();
  PrintDetail.addAll(CreateReport(Mode,PrinterID,PrinterTypeData,NFPCodes,PrintHeader,false));
  if (PrintFooter==true)
   {
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportDateLine(), true, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), true, IsTrainClerk));    
   }
  new PrintBuffer().PutDetailData(PrintDetail);
  
  if (Mode==1)
   {
    // A copy is made only when report copies are enabled and cutting is allowed; with DontCut true
    // a single job is queued.
    if ((ReportMode.IsReportCopy==true)&&(DontCut==false))
     {
      // queue the first copy, then re-buffer the same lines under a new job number
      PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,76,false,null);      
      // Each entry's PrintID is overwritten in place with the new number before the second
      // PutDetailData call, so the second buffered set is filed under the new job.
      PrinterID = PrintQueue.GetNextJobNo();       
      for (PrintBufferDB.PrintData ite:PrintDetail)
      {
       ite.PrintID = PrinterID;       
      }      
      new PrintBuffer().PutDetailData(PrintDetail);
     }
    // Only this final job passes true, 76 and the callback; when a copy was made, it is the second
    // job.
    PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),true,76,DontCut,ReportMode.PrintReportResult);
   }
  else 
   {
    PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,DontCut,null);
   } 
  
 }

  

  /**
   * Builds the report body: a head line, a header for Mode, an optional range line, then one block
   * for each code that NFPSalesDB.GetAllNFP returns. Each code is looked up with
   * ItemDB.GetItemByRandomCode, and the code is skipped when the result's DBRecNo is not above
   * zero. A block holds the item text with its price, the code as text, an optional barcode and a
   * line feed, and a last line feed closes the body.
   */
  public List<PrintBufferDB.PrintData> CreateReport(int Mode, int PrinterID,PrinterDB.PrinterData PrinterTypeData, List<String> SalesReportData, boolean wHeader,boolean IsPeriod)
{
 boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();  
 CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
 ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);  
 
 List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();  
 boolean Put2JMemo = false;
 
 // Item text, price and code lines reach the journal only in Mode 1, while the head and header
 // lines always pass true.
 if (Mode==1) Put2JMemo = true;
 
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(76,wHeader), true, IsTrainClerk));  
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
  
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader(76,Mode,false), true, IsTrainClerk));  
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
  
 
 // The date-range line is printed only in Mode 1, and only when the system program enables
 // printing of the last report date.
 if ((Mode==1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate())) 
 { 
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportRange(76,IsPeriod), true, IsTrainClerk));
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
 }  
 NFPSalesDB RepNFPTbl = new NFPSalesDB();
 List<String> NFPCodes = new ArrayList<String>();
 NFPCodes = RepNFPTbl.GetAllNFP();
 for(String EANCodes:NFPCodes)  
   {     
     ItemDB PLUDB             = new ItemDB();
     ItemDB.ItemPGMData ItemData   = new ItemDB.ItemPGMData(); 
     ItemData = PLUDB.GetItemByRandomCode(EANCodes);
     if (ItemData.DBRecNo>0)
      {  
       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CharAmount(ItemData.ItemText,ItemData.Price), Put2JMemo, IsTrainClerk));
       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(ItemData.RandomCode, false, false,0,false), Put2JMemo, IsTrainClerk));
       // The barcode depends on the trimmed code length. Over 12 characters gives barcode type 104
       // on any printer. Exactly 8 gives type 103 only when the connection is not the SERIEL
       // string and the printer type is not the INTERNAL string. So a 13-character code gets type
       // 104, an 8-character code on a serial printer prints only as text, and a 10-character code
       // never gets a barcode.
       if (ItemData.RandomCode.trim().length()>12) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.PRINTBARCODE(104,ItemData.RandomCode), false, IsTrainClerk));
       if ((ItemData.RandomCode.trim().length()==8)&&(!PrinterTypeData.Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL))))
       {
        if (!PrinterTypeData.PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL)))
         {
          PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.PRINTBARCODE(103,ItemData.RandomCode), false, IsTrainClerk));          
         }
       }
       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
      }
   }
    
 PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));  
 return PrintDetail;
}
 
/**
 * Follows the same layout as the body above, but takes the given network records and uses their
 * name, price and code directly, with no item lookup. The Mode header is printed only when Mode is
 * below 2, and the range line only in Mode 1.
 */
public List<PrintBufferDB.PrintData> CreateNFPReport(int Mode,int PrinterID, PrinterDB.PrinterData PrinterTypeData, List<NFPNetworkDB.NFPRecordData> SalesReportData, boolean wHeader,boolean IsPeriod)
{
  boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();  
  CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo,CurrentReg.GlobalIndex);
  ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);       
    
  List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();  
  boolean Put2JMemo = false;
 
  if (Mode==1) Put2JMemo = true;
 
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeadLine(76,wHeader), true, IsTrainClerk));  
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
  
  if (Mode<2)
  {  
   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportHeader(76,Mode,false), true, IsTrainClerk));  
   PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
  }
 
  if ((Mode==1) && (GeneralSysPGM.getInstance().IsPrintLastReportDate())) 
   { 
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateReportRange(76,IsPeriod), true, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
   }  
  // An empty list gives just the head line, the header lines where Mode allows them, and the
  // closing line feed.
  for(NFPNetworkDB.NFPRecordData EANCodes:SalesReportData)
   {
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CharAmount(EANCodes.ItemName,EANCodes.ItemPrice), Put2JMemo, IsTrainClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(EANCodes.EANCode, false, false, 0,false), Put2JMemo, IsTrainClerk));
    if (EANCodes.EANCode.trim().length()>12) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.PRINTBARCODE(104,EANCodes.EANCode), false, IsTrainClerk));
    // The same trimmed-length rules as in CreateReport choose between barcode types 104 and 103.
    if ((EANCodes.EANCode.trim().length()==8)&&(!PrinterTypeData.Connection.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SERIEL))))
     {
      if (!PrinterTypeData.PrinterType.equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.INTERNAL)))
       {
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.PRINTBARCODE(103,EANCodes.EANCode), false, IsTrainClerk));          
       }
     } 
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));
   }
    
 PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false, IsTrainClerk));  
 return PrintDetail;
}
 
 
 /**
  * Formats the given records for the A4Printer type under job number 0 and passes false for both
  * trailing flags, so no line goes to the journal. Each record gets one combined line of name,
  * quantity, price and code.
  */
 public List<PrintBufferDB.PrintData> CreateA4NFPReport(List<NFPNetworkDB.NFPRecordData> SalesReportData)
 {
   ReportFMT PrintFormat = new ReportFMT("A4Printer");
  
   List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();  
   EBCD Qty = new EBCD();    
   for(NFPNetworkDB.NFPRecordData EANCodes:SalesReportData)
   {    
     PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportA4CharQuantityAmount(EANCodes.ItemName,Qty,EANCodes.ItemPrice,EANCodes.EANCode), false, false));             
     // Unlike the receipt layouts, an 8-character code gets type 103 here with no check of
     // connection or printer type; codes over 12 characters get type 104, and other lengths get
     // none.
     if (EANCodes.EANCode.trim().length()>12) 
     {
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFMT.PRINTBARCODE(104,EANCodes.EANCode), false, false));      
     }
     else
     {
      if(EANCodes.EANCode.trim().length()==8)
      {
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFMT.PRINTBARCODE(103,EANCodes.EANCode), false, false));                       
      }
     }
   }
  
  return PrintDetail;
 } 
 
}
