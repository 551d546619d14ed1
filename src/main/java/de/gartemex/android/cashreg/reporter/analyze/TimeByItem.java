/*
 * Builds a time-by-item sales report for a date range, either as receipt-printer lines or as A4
 * report data. The date-range CreateReport collects per-item records one day at a time. For each
 * day it reads a stored calculation file if one exists, or otherwise analyses the day with
 * GetItemsByTime, and it stores the results for past days. It then adds discount items, sorts
 * everything by item code and hands the list to the formatting overload. The result is kept in the
 * static AllItems, which CreateA4Report reuses, so the A4 report only has content after
 * CreateReport has filled it for the wanted range.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;

import java.util.ArrayList;
import java.util.List;

public class TimeByItem
{
   // One entry for every item
   public static List<CreateAnalyze.ItemByDeptClass> AllItems = new ArrayList<CreateAnalyze.ItemByDeptClass>();


   public TimeByItem()
   {
   }


   /**
    * Create a report item by item
    */
   public List<PrintBufferDB.PrintData> CreateReport( String StartDate,
                                                      String EndDate,
                                                      List<PrintBufferDB.PrintData> PrintDetail,
                                                      int    PrinterID,
                                                      boolean Is2Store )
   {
      CreateAnalyze        DeptAnalyze = new CreateAnalyze();
      ClockLib             TimeLib = new ClockLib();
      ItemByDeptReport     DeptReport = new ItemByDeptReport();
      ReportFMT            PrintFormat;

      long                 StartTime,CurTime;
      boolean              IsFileExist;  // Stored?


      // The receipt layout is chosen by a format name read from the app resources; CreateA4Report
      // uses an A4 layout instead.
      PrintFormat = new ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));

      // Replace blanks with zeros: ' 1.12' --> '01.12'
      EndDate = EndDate.replace(' ','0');
      // Both dates are padded the same way because file lookups and the loop's string comparison
      // with EndDate need an identical form.
      StartDate = StartDate.replace(' ','0');

      // Current time to block storage of todays report
      CurTime = TimeLib.GetDateInMilliSecond( TimeLib.GetCorrectHospDate( TimeLib.GetReporterDate( ) ) );

      // With a store request, neither this heading nor the report body further down is added, so
      // the call only computes and saves.
      if ( !Is2Store )     // No front text with store request
      {
         PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.DblCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_TIME_BY_ITEM)),false, false));
         PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,ReportFMT.LINEFEED(1),false, false));
      }

      // AllItems is static and still holds the previous call's data, so it must be emptied before
      // the first day is added.
      AllItems.clear();
      // A stored file is reused only for display; a store request always recomputes the first day
      // and overwrites its file.
      if (FileLibrary.IsFileExist(StartDate,"TimeByItem") && !Is2Store)
      {
         AllItems.addAll(DeptReport.GetDataFromCalcFile(StartDate, "TimeByItem"));
      }
      else
      {
         AllItems.addAll(DeptAnalyze.GetItemsByTime(StartDate,30));

         // Only history will be calculated and stored
         StartTime = TimeLib.GetDateInMilliSecond(StartDate);
         // Sorting happens before storing, so a stored file already holds its items in item-code
         // order.
         AllItems = new SortLibrary().StartItemByRndCodeSorting(AllItems);

         // Only days strictly before the current reporter date (as corrected by
         // GetCorrectHospDate) are cached, so today's changing figures are not frozen; a store
         // request saves the day regardless.
         if (CurTime > StartTime || Is2Store)
         {
            DeptReport.StoreReport(AllItems, StartDate, "TimeByItem");
         }
      }

      // The first day was handled above; each pass advances one day and handles it, so EndDate
      // itself is included. The loop ends only when the incremented date string equals EndDate
      // exactly.
      while ( EndDate.compareTo( StartDate ) != 0 )
      {
         List<CreateAnalyze.ItemByDeptClass> FoundItems = new ArrayList<CreateAnalyze.ItemByDeptClass>();

         // IncrementDay is given the dash-separated form; the dot form is restored at the
         // conversion below, before the date is stored or compared with EndDate.
         StartDate = StartDate.replace('.','-');
         StartDate = new ClockLib().IncrementDay( StartDate );

         // The assignment is kept so that a day read from a file is not written back again further
         // down.
         if ( IsFileExist = FileLibrary.IsFileExist(StartDate, "TimeByItem"))  // Next day
         {
            FoundItems.addAll(DeptReport.GetDataFromCalcFile(StartDate, "TimeByItem"));
         }
         else
         {
            FoundItems.addAll(DeptAnalyze.GetItemsByTime(StartDate, 30));
         }

         StartDate = StartDate.replace('-','.');
         // Sort by item code
         FoundItems = new SortLibrary().StartItemByRndCodeSorting(FoundItems);

         StartTime = TimeLib.GetDateInMilliSecond(StartDate);
         // Inside the loop a store request does not force saving; only past days that had no file
         // are stored.
         if (CurTime > StartTime && !IsFileExist)
         {
            DeptReport.StoreReport(FoundItems, StartDate, "TimeByItem");
         }

         // Each day is appended as its own sorted block, so the same item can occur once per day
         // until the list is re-sorted after the discount step.
         AllItems.addAll(new SortLibrary().StartItemByRndCodeSorting( FoundItems ));
      }

      // Sorting after the discount items are added puts every record of one item code next to each
      // other, which the grouping in the formatting overload relies on.
      AllItems = CreateAnalyze.CreateDiscountItems(AllItems);
      AllItems = new SortLibrary().StartItemByRndCodeSorting(AllItems);

      // On an empty result the caller gets back only the heading lines added above, or the list
      // unchanged after a store request.
      if (AllItems.isEmpty())
         return( PrintDetail ); // None found

      if ( !Is2Store )
      {
         PrintDetail.addAll( CreateReport( AllItems, PrinterID, PrintFormat ));
      }

      return ( PrintDetail );
   }


   /**
    * Displays items of the same item code and same price level as separate groups
    *
    * @param AllItems   everything that's sold per item, sorted by item code
    */
   public List<PrintBufferDB.PrintData> CreateReport( List<CreateAnalyze.ItemByDeptClass> AllItems,
                                                      int PrinterID,
                                                      ReportFMT  PrintFormat )
   {
      // TotalAMT and TotalQTY hold the running totals of the current item group; the AllTotal pair
      // accumulates over the whole report.
      EBCD                          TotalAMT = new EBCD();
      EBCD                          TotalQTY = new EBCD();
      EBCD                          AllTotalAMT = new EBCD();
      EBCD                          AllTotalQTY = new EBCD();
      String                        StartRndCode = new String();
      int                           LastPrcSft=0;
      SpecialChar                   SpcChar = new SpecialChar();
      List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();




      // An empty code marks that no group has started yet, so no subtotal is printed before the
      // first heading.
      StartRndCode=new String();

      for ( CreateAnalyze.ItemByDeptClass DeptItems : AllItems )
      {

         // Skip detail type 102
         if ( DeptItems.DtlType == DTLTYPE.PREPARATION_TYPE ||
              ( DeptItems.Quantity.IsZero() && DeptItems.Amount.IsZero()) )     // No report if everything is zero
         {
            continue;
         }

         // New item or new price level
         if ( !DeptItems.ItemRndCode.trim().equalsIgnoreCase( StartRndCode ) ||
               LastPrcSft != DeptItems.PrcLvl )
         {
            // Not the very first
            if ( !StartRndCode.trim().isEmpty() )
            {
               PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.ReportCharQuantityAmount( SpcChar.GetTotalString( ),
                       TotalQTY,
                       TotalAMT ),false, false));
               TotalQTY.Clear();
               TotalAMT.Clear();
            }

            if ( DeptItems.PrcLvl > 0 )
            {            // Price level in front of the item name
               PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportRndCodeChar(DeptItems.ItemRndCode.trim(),
                      SpcChar.GetPrcLevelString(DeptItems.PrcLvl) + " " +
                      DeptItems.ItemName.trim()),false, false));
            }
            else
            {
               PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.ReportRndCodeChar( DeptItems.ItemRndCode.trim(),
                                                                                                              DeptItems.ItemName ),false, false ));
            }
            // The code is stored untrimmed here, and the comparison above trims only the incoming
            // side.
            StartRndCode = DeptItems.ItemRndCode;
            LastPrcSft = DeptItems.PrcLvl;
         }

         if ( !DeptItems.Quantity.IsZero() || !DeptItems.Amount.IsZero() )
         {
            // When the amount is zero, the department name is printed with its quantity only.
            if ( DeptItems.Amount.IsZero() )    // Short form
            {
               PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantity( DeptItems.DeptName.trim(),
                       DeptItems.Quantity ),false, false));
            }
            else
            {
               PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount( DeptItems.DeptName.trim(),
                       DeptItems.Quantity,
                       DeptItems.Amount ),false, false));
            }
            // House shares should have a negative value, zero value must not be printed
            if ( !DeptItems.HouseQty.IsZero() || !DeptItems.HouseAmt.IsZero() )
            {
               // The house quantity is printed as it is; only the amount is negated. House values
               // are not added to any total.
               EBCD HouseAmt = new EBCD( DeptItems.HouseAmt );
               HouseAmt.ChangeSign(  );
               PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount( "  " + SpcChar.GetHouseBonString( ),
                       DeptItems.HouseQty,
                       HouseAmt),false, false));
            }
            // Add up totals
            TotalAMT.Add( DeptItems.Amount );
            TotalQTY.Add( DeptItems.Quantity );
            AllTotalAMT.Add( DeptItems.Amount );
            AllTotalQTY.Add( DeptItems.Quantity );
         }
      }
      // Last total
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount( SpcChar.GetTotalString( ),
                                                                                       TotalQTY,
                                                                                       TotalAMT ),false, false ));
      // Grand total of all items
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,PrintFormat.PrintDashLine( ),false, false));
      // The subtotal of the last group is printed before this line. If every record was skipped,
      // both total lines still print, showing zero.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount( SpcChar.GetTotalString( ),
                                                                                       AllTotalQTY,
                                                                                       AllTotalAMT ),false, false));
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0,ReportFMT.LINEFEED(1),false,false));
      return ( PrintDetail );
   }


   /**
    * Uses whatever CreateReport last left in the static AllItems; it does not collect any data
    * itself.
    */
   public GeneratePDF.PDF_ReportData CreateA4Report( String PrintStartDate,
                                                      String PrintEndDate )
   {
      GeneratePDF.PDF_ReportData    RepFinData = new GeneratePDF.PDF_ReportData();
      ReportCountNumber             RepNumber = new ReportCountNumber(MainActivity.getMainContext());
      ReportFMT                     PrintFormat;
      int                           CurRepCounter;
      StringBuffer                  ToDay = new StringBuffer();


      PrintFormat = new ReportFMT("A4Printer");

      // The current report counter is read here but is used only in the single-past-day case
      // below.
      CurRepCounter = RepNumber.GetRepCounter();

      RepFinData.RepCode = 2006;

      // Time interval of the report
      RepFinData.FromDate  = PrintStartDate;
      RepFinData.ToDate    = PrintEndDate;

      ToDay.append( new ClockLib().GetReporterDate() );
      // FromDate and ToDate arrive with a leading blank instead of a zero, so today's date is
      // brought into that form before comparing; for example 01.08.2015 becomes " 1.08.2015".
      if ( ToDay.charAt(0) == '0' )
         ToDay.setCharAt( 0, ' ');  // Convert 01.08.2015 into 1.08.2015

      // Only a range of exactly one day that is not today gets mode 4 and the report number; any
      // other range keeps the defaults of PDF_ReportData.
      if ( RepFinData.FromDate.equals( RepFinData.ToDate ) &&  // one day only?
           !RepFinData.FromDate.equals( ToDay.toString() ) )   // and not today?
      {
         RepFinData.Mode = 4;
         RepFinData.ReportNo.SetInt(CurRepCounter);
      }

      // Printer ID 0 is passed, and the lines are laid out with the A4 format instead of the
      // receipt format.
      RepFinData.PrintDetail.addAll( CreateReport( AllItems, 0, PrintFormat ) );


      return( RepFinData );
   }

}
