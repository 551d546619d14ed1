/*
 * Builds a shop sales report for a date range by merging today's live sales from the database with
 * per-day report files on the SD card, and summing lines that share the same item text.
 * CreateReport clears and refills the static ItemData list and Z_Number, then hands them to
 * ShopReport for receipt output. CreateA4Report and CreateA4Report4Scheduler read that same static
 * state to build PDF report data, so they reflect whichever CreateReport run came last. Dates are
 * compared as strings and stepped one day at a time until the start equals the end.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.ShopReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.ShopSalesDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class AllShopReport {
    /**
     * Overwritten by every parsed data line, so after a run it holds the Z number of the last data
     * line read in the last file processed.
     */
    public static EBCD Z_Number = new EBCD();
    /**
     * Static, so all instances share it; cleared at the start of CreateReport and then only
     * appended to or summed into.
     */
    public static List<ShopSalesDB.ShopSalesData> ItemData = new ArrayList<ShopSalesDB.ShopSalesData>(); // list of all elements
    /**
     * Not set here; it is only copied into the scheduler report data.
     */
    public static int RepMode = 0;

    public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID){
        ItemData.clear();
        Z_Number.Clear();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData(); // create PrinType from PrinterStammDaten
        String CurDate = new ClockLib().GetBackupDate();
        //first Step: if the range touches today, take the current sales from the DB
        if( (CurDate.compareTo(StartDate)==0) || (CurDate.compareTo(EndDate) == 0) ) {
            ItemData.addAll(new ShopSalesDB().GetSalesReport());
        }
        // The start day's files are read even when today's database sales were already added, so
        // both sources can contribute for today.
        GetDataFromFile(StartDate, ItemData);


        //for the rest of the range read the following days and append them
        while(EndDate.compareTo(StartDate)!=0)
        {
            // StartDate was already read above, so each pass advances first and then reads; a
            // three-day range reads the start day plus two more.
            StartDate = new ClockLib().IncrementDate(StartDate);
            GetDataFromFile(StartDate, ItemData);
        }

        // The printer type is always the TM_T88 string resource; PrinterID is only passed on to
        // ShopReport.
        PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
        // The report lines are appended to the caller's PrintDetail list, and that same list is
        // returned.
        PrintDetail.addAll(new ShopReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false));
        return PrintDetail;
    }

    /**
     * Mutates ItemData in place and also returns it; it returns the list unchanged when there is
     * no SD card path, no folder for the date, or no readable listing.
     */
    private List<ShopSalesDB.ShopSalesData> GetDataFromFile(String Date, List<ShopSalesDB.ShopSalesData> ItemData) {

        File LogDirectory ;

        String SDCardPath = new SDCardLib().GetSDCardPath();
        // The name of report code 18 is the file-name prefix; the same code 18 is used as RepCode
        // in the A4 reports.
        String FinName = new ReportDB().GetReportName(18).trim();

        if (SDCardPath ==null) return ItemData;
        // Folder layout is SD card path / KlarCash / device model / Report / date.
        LogDirectory = new File(SDCardPath + "//" + "KlarCash" + "//" + Build.MODEL.trim() + "//" +
                "Report" + "//" + Date);

        if ( !LogDirectory.exists() ) {
            return (ItemData);
        }
        File[] filenames = LogDirectory.listFiles(); // Liste Dateien

        if (filenames == null) return ItemData;

        // Only files whose name starts with the prefix and contains none of _X, _NET or _ZZ are
        // read; listFiles gives no guaranteed order.
        for (File tmpf : filenames)
        {
            // wenn Datei passt zum Namen
            if (( tmpf.isFile() )&&
                    ( (tmpf.getName().startsWith(FinName)&&
                      !(tmpf.getName().contains("_X"))&&
                      !(tmpf.getName().contains("_NET")) &&
                      !(tmpf.getName().contains("_ZZ")))
                    )
               )
            {
                //Read File!
                LogCat.LogDebug("ReadDatei " + tmpf.toString());
                try {
                    InputStreamReader  LogStream = new InputStreamReader(new FileInputStream(tmpf));
                    BufferedReader buffreader = new BufferedReader(LogStream);
                    String DBString = new String();
                    // Seeded non-null so the loop is entered; it ends when readLine returns null
                    // at end of file.
                    String ReadString = " ";

                    while ( (ReadString != null) )
                    {
                        ReadString = buffreader.readLine();
                        if( (ReadString != null)&&(ReadString.length()!=0) )
                        {
                            // parse Zeile
                            Scanner KeyScanner = new Scanner(ReadString);
                            // A data line needs seven fields in this order: an unused first field,
                            // Z number, item text, quantity, amount, PGM and item link.
                            KeyScanner.useDelimiter("[;\n]"); // Separate = ; oder Zeilenende
                            try {
                            DBString = KeyScanner.next().trim();
                            // end marker: stop reading this file
                            if (DBString.startsWith("-<#9000800>")) {
                                // Leaves the line loop for this file only; the reader is still
                                // closed and the next file is processed.
                                break;
                            }
                            // Other lines beginning with -<# are skipped as markers.
                            if (DBString.startsWith("-<#") == false) {
                                ShopSalesDB.ShopSalesData NewData = new ShopSalesDB.ShopSalesData();
                                Z_Number.fromFormatedString(KeyScanner.next().getBytes());
                                NewData.ItemText = KeyScanner.next().trim();
                                NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                                NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                                NewData.PGM.fromFormatedString(KeyScanner.next().getBytes());
                                NewData.ItemLink = KeyScanner.next();
                                KeyScanner.close();

                                //check gleicher ArtikelName, Zusammenfassen aktuell im Array

                                boolean ItsFound = false;
                                // Linear search by trimmed item text. For example, two lines for
                                // the same item with quantities 1 and 2 end up as one entry with
                                // quantity 3. The PGM and link of the first entry are kept.
                                for (ShopSalesDB.ShopSalesData SingleData : ItemData)
                                {
                                    if( SingleData.ItemText.trim().compareTo(NewData.ItemText.trim()) != 0 ) {
                                        continue;
                                    }

                                    SingleData.Quantity.Add(NewData.Quantity);
                                    SingleData.Amount.Add(NewData.Amount);
                                    SingleData.Discount.Add(NewData.Discount);

                                    ItsFound = true;
                                    break;

                                }
                                if( !ItsFound )
                                {
                                    ItemData.add(NewData);  //Add to List
                                }
                            }
                            }
                            catch (NoSuchElementException e) {
                                // A line with too few fields is dropped, but Z_Number may already
                                // have been updated from it.
                                KeyScanner.close();
                                e.printStackTrace();
                            }
                        }
                    }
                    buffreader.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                catch (NoSuchElementException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return ( ItemData );
    }

    /**
     * Uses the ItemData from the last CreateReport run; the two dates are only stored and compared
     * here.
     */
    public GeneratePDF.PDF_ReportData CreateA4Report( String PrintStartDate, String PrintEndDate)
    {
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode = 18;
        RepFinData.FromDate = PrintStartDate;
        RepFinData.ToDate = PrintEndDate;

        StringBuffer ToDay = new StringBuffer();
        ToDay.append(new ClockLib().GetReporterDate());
        // A leading '0' in today's date becomes a space before the comparison below, so only dates
        // written the same way match.
        if( ToDay.charAt(0) == '0') ToDay.setCharAt(0,' ');

        // Mode 3 with the Z number is chosen only for a single past day whose files gave a nonzero
        // Z number. For example, yesterday alone with Z 0 falls back to mode 4 with the current
        // report counter.
        if ( (RepFinData.FromDate.equals(RepFinData.ToDate))&&
                (!RepFinData.FromDate.equals(ToDay.toString()))
           )
        {
            if( !Z_Number.IsZero()) {
                RepFinData.Mode = 3;
                RepFinData.ReportNo.SetEBCD(Z_Number);
            }
            else {
                RepFinData.Mode = 4;
                RepFinData.ReportNo.SetInt(CurRepCounter);
            }
        }
        else {
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }
        RepFinData.PrintDetail.addAll(new ShopReport().CreateA4Report(ItemData));

        return (RepFinData);
    }
    /**
     * Report for the scheduler, dated today with mode 5; it takes Z_Number as it stands, even when
     * it is zero.
     */
    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler( )
    {
       GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

       RepFinData.FromDate = new ClockLib().GetReporterDate();
       RepFinData.ToDate = RepFinData.FromDate;
       RepFinData.RepCode = 18;
       RepFinData.Mode = 5; // scheduler
       RepFinData.ReportNo.SetEBCD(Z_Number);
       RepFinData.RepMode = RepMode;

       RepFinData.PrintDetail.addAll(new ShopReport().CreateA4Report(ItemData));

       return( RepFinData );

    }

}
