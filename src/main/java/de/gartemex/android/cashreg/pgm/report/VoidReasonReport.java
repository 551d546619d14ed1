/*
 * Prints the list of void reasons on the report printer. It follows the same path as the other
 * reports: look up the printer, build the clerk index, take a job number, and collect the logo,
 * title and dash line. Next come two lines per stored reason, then a line feed with date and clerk
 * lines. The rows are written to the print buffer before the job with the same number is queued.
 * Every reason is printed the same way whatever IsShortReport is set to.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.VoidReasonDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class VoidReasonReport
{
  public void StartReportPrinting(boolean IsShortReport)
   {
      RctMessage RctMesg = new RctMessage();
      EIndexReg MyIndex;
      PrinterDB CurPrinter;
      PrinterDB.PrinterData PrinterTypename=new PrinterDB.PrinterData();
      
      MyIndex = new EIndexReg();
      CurPrinter = new PrinterDB();
      // When no report printer record exists (DBRecNo 0), the method returns before any job number
      // is taken.
      PrinterTypename = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypename);
      if (PrinterTypename.DBRecNo == 0)
         return; // In diesem Fall noch anmaulen ?
      
      List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
      CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex); // Sicherstellen, daß nicht der Abgestempelte Bediener verwendet wird.
      // The job number ties the buffered rows to the queued job, so one number is used for both.
      int PrinterID = PrintQueue.GetNextJobNo();
      PrintFMT PrintFormat = new PrintFMT(PrinterTypename.PrinterType);
      PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypename.PrinterType));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_VOID_REASONS),true,true,0,true),true,MyIndex.IsTrainingClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
      // Each reason gives a name line and a stock-change line; an empty reason list leaves only
      // the header and footer.
      List<VoidReasonDB.VoidReasonData> AllPGMData = new VoidReasonDB().GetAllReasonData();
      for (VoidReasonDB.VoidReasonData PGMData : AllPGMData)
       {
          PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME),PGMData.Reason),true,false));
          // Unlike the name line above, this row passes the clerk's IsTrainingClerk flag.
          PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_STOCK_IN_RF),PGMData.IsStockChange()),true,MyIndex.IsTrainingClerk));
       }
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,MyIndex.IsTrainingClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintClerkLine(MyIndex),true,MyIndex.IsTrainingClerk));
      // The rows are buffered first, because AddJob only refers to them by the job number.
      new PrintBuffer().PutDetailData(PrintDetail);
      PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,false,null);
   }
}
