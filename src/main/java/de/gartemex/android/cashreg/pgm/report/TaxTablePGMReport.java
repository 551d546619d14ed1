/*
 * Prints the tax table held in TaxPgmDB to the report printer as one queued job.
 * StartReportPrinting looks up the report printer and returns if none exists. It then builds a
 * heading, asks PrintItemData for one block of print records per tax record, adds a footer,
 * buffers the list and queues it under the job number used to tag every record. IsShortReport
 * decides the block layout. A short report prints only each tax name and closes with one dash
 * line. A long report adds the TA name, rate, rounding and calculation type, and ends each block
 * with its own dash line.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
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

//
//  --- Creates the Tax Table PGM report ---
// ------------------------------------------
public class TaxTablePGMReport
{

  // ======================================================================================
  // ------------------------------------------------------------------
  // Print Tax Table program report
  // ------------------------------------------------------------------
  //  IsShortReport:   true  = print short report
  //                   false = print long report
  // ------------------------------------------------------------------
  
  public void StartReportPrinting(boolean IsShortReport) 
  {
    // The logo message, index data and printer type are set up the same way as in the system
    // report.
    RctMessage            RctMesg      = new RctMessage();
    EIndexReg             MyIndex      = new EIndexReg();
    PrinterDB             CurPrinter   = new PrinterDB();
    PrinterDB.PrinterData PrinterTypeData  = new PrinterDB.PrinterData();
    // The printer record is looked up by the REPORTPRINTER resource name; that name is reused when
    // the job is queued.
    PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
    // Record number zero means no report printer is configured, so nothing is built and no job
    // number is taken.
    if (PrinterTypeData.DBRecNo == 0) 
    {
      //-- Missing Printer ID for Report Printing --
      return;
    }

    // Collects every print record of the report, in print order, for one buffer write.
    List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

    //-- Get current Register index data --
    CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);              // Get just current register indexes

    //-- BufferID --
    int  PrinterID        = PrintQueue.GetNextJobNo();   // get next PrinterID / BufferID

    // -- Receipt data --
    PrintFMT              PrintFormat  =  new PrintFMT(PrinterTypeData.PrinterType);

    // -- Print Data --
    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
    // Report Header
    // -------------
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_TAXTABLE), true, true, 0, true),true,MyIndex.IsTrainingClerk));
    // The dash line under the heading is printed in both short and long reports.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));

    // All tax records are fetched at once; an empty list yields a report with only the heading and
    // the footer.
    TaxPgmDB PGMTax	  = new TaxPgmDB();
    List<TaxCalc.TaxData> PGMTaxData   = PGMTax.GetAllTaxData();

    // Records print in the order GetAllTaxData returns them, with one PrintItemData block each.
    for (TaxCalc.TaxData PGMData : PGMTaxData) 
    {
      // The short/long flag is passed through, so every block uses the same layout.
      PrintDetail.addAll(PrintItemData(PGMData, PrinterID, PrintFormat, IsShortReport));
    }

    // End of report
    // -------------
    
    if (IsShortReport) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
    // A single line feed separates the table from the date and clerk footer.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,MyIndex.IsTrainingClerk));
    // Date and clerk lines come from MyIndex, filled before the job number was taken.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintClerkLine(MyIndex),true,MyIndex.IsTrainingClerk));

    // Buffering must come before AddJob so the queued job has data under PrinterID.
    PrintBuffer BufData = new PrintBuffer();
    BufData.PutDetailData(PrintDetail);
    
    //------------------------------------
    // -- Add JOB to Printer Queue --
    //------------------------------------
    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);


  } // end of StartReportPrinting()

  // ------------------------------------------------------------------
  //
  //  --  PrintItemData --- Print Item Data to Printer buffer
  // ------------------------------------------------------------------

  private  List<PrintBufferDB.PrintData> PrintItemData(TaxCalc.TaxData MsgData,int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) 
  {
    // Accumulates this record's rows; the caller appends the whole list to the report.
    List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();

    // Holds the records of one row at a time; each step replaces it before appending to PrintData.
    List<PrintBufferDB.PrintData> ItemData     = new ArrayList<>();

    // ----------------------
    // -- Print Tax Record --
    // ----------------------

    // 1.) Tax Name
    // ------------
    ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_NAME), MsgData.TAXString),true,false);
    // The tax name row is printed in both report modes.
    PrintData.addAll(ItemData);
    
    
    // Every row after the name is added only in the long report.
    if (!IsShortReport) 
    {
      // 2.) TA- Name
      // ------------
      ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TA_NAME), MsgData.TAString),true,false);
      PrintData.addAll(ItemData);
      
      // 3.) Tax Rate
      // ------------
      ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_RATE), MsgData.RATE),true,false);
      PrintData.addAll(ItemData);

      // 4.) Rounding
      // ------------
      switch (MsgData.Round) 
      {
        // Rounding codes 0, 1 and 2 map to fixed SysMsg texts; any other code adds no rounding row
        // for this record.
        case 0:
          ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)),true,false);
          PrintData.addAll(ItemData);
          break;
        case 1:
          ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND), SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_UP)),true,false);
          PrintData.addAll(ItemData);
          break;
        case 2:
          ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND), SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_CUT)),true,false);
          PrintData.addAll(ItemData);
          break;
      }

      // 5.) Calculation
      // ---------------
      switch (MsgData.CalType) {
        // Calculation codes 0, 1 and 2 are mapped the same way; an unknown code skips the
        // calculation row.
        case 0:
          ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_CALCULATION), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)),true,false);
          PrintData.addAll(ItemData);
          break;
        case 1:
          ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_CALCULATION), SysMsg.GetPGMText(SysMsg.PGM_TAX_EXLUSIVE)),true,false);
          PrintData.addAll(ItemData);
          break;
        case 2:
          ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_CALCULATION), SysMsg.GetPGMText(SysMsg.PGM_TAX_SALES)),true,false);
          PrintData.addAll(ItemData);
          break;
      }

      // In the long report each record closes with its own dash line, which is why the caller adds
      // the final dash line only for the short report.
      ItemData = PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,false);
      PrintData.addAll(ItemData);
    }

    // The returned list is appended by StartReportPrinting; for the short report it holds only the
    // name row.
    return (PrintData);
  } // end of PrintItemData()
  
} // end of TaxTablePGMReport
