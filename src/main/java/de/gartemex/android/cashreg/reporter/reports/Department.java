/*
 * Builds the department sales report for one day or a range of days, summed per department, and
 * hands it to DeptReport as a receipt printout or an A4 PDF. The totals go into the static
 * ItemData list, and GetDataFromFile puts the Z number from stored files into the static Z_Number.
 * CreateReport4Print and both CreateA4Report methods therefore print whatever the last
 * CreateDeptReport or CreateReport call left there. CreateDeptReport works day by day, reading
 * cached report files of code 5 or rebuilding the day from CreateAnalyze item sales, and it caches
 * past days it rebuilds. CreateReport reads stored report files from the SD card instead, and adds
 * live department sales from the database when the range touches today.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.DeptReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.datamanagment.CSVReportCreator;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze;
import de.gartemex.android.cashreg.reporter.analyze.CreateAnalyze.ItemByDeptClass;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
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

public class Department {
	/**
	 * Z number of the last data line read by GetDataFromFile; CreateReport clears it, and
	 * CreateA4Report uses it only when it is nonzero.
	 */
	public static EBCD 							Z_Number                  = new EBCD();
	/**
	 * Department totals shared by every report method; each entry's RandomCode is the key when
	 * several days are merged.
	 */
	public static List<ItemSalesData> 		    ItemData = new ArrayList<ItemSalesData>();
	/**
	 * Copied into the scheduler PDF data; no method in this class changes it.
	 */
	public static int							RepMode = 0;

	/**
	 * Prints the totals already in ItemData with the printer type found under the report-printer
	 * name; an empty ItemData adds nothing and returns PrintDetail unchanged.
	 */
	public List<PrintData> CreateReport4Print(List<PrintData> PrintDetail, int PrinterID) {
		if (!
				ItemData.isEmpty()) {
			PrinterData PrinterTypeData = new PrinterData();
			PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);

			PrintDetail.addAll(new DeptReport().
					CreateReport(2, PrinterID, PrinterTypeData, ItemData, false,false, Financial.GrossAMT));
		}
		return PrintDetail;
    }

	/**
	 * Create the department report for an interval
	 * @param StartDate     Start of the interval
	 * @param EndDate       End of the interval
	 * @param PrintDetail   List for storing the detail to print
	 * @param PrinterID     Printer for the report
	 * @param Is2Store      true=Store the report only
	 *                      false=Store and print
	 * @return              print buffer data
	 */
	public List<PrintData> CreateDeptReport(String StartDate, String EndDate, List<PrintData> PrintDetail, int PrinterID,boolean Is2Store) {
		List<ItemSalesData> 	NewData;
		ClockLib					TimeLib = new ClockLib();
		PrinterData			 		PrinterTypeData = new PrinterData();

		CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
		String Today = TimeLib.GetReporterDate();
		// CurTime is the current hospitality-corrected day in milliseconds; days before it may be
		// written to file, while the running day is written only when Is2Store asks for it.
		String CurDate = TimeLib.GetCorrectHospDate(Today);
		long  CurTime = TimeLib.GetDateInMilliSecond(CurDate);
		CreateAnalyze.HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		// MaxTerminals comes from the connection table size, capped at 11; it and
		// HospitalityDayTime are static CreateAnalyze settings and are set before
		// CreateDeptReport(String) calls CreateAnalyze.
		CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
		if (CreateAnalyze.MaxTerminals > 11) {
			CreateAnalyze.MaxTerminals = 11;
		}
		// Cleared first because ItemData is static and may still hold an earlier report.
		ItemData.clear();

		/* Read the data from an existing report file, unless the report has to be stored */
		if (FileLibrary.IsFileExist(StartDate,5) && (!Is2Store)) {
			ItemData.addAll(Item.GetDataFromCalcFile(StartDate, 5));
		} else {
			// With Is2Store set, the first day is always rebuilt from sales and stored, even when
			// its file exists.
			ItemData.addAll(CreateDeptReport(StartDate));
			long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
			if ((CurTime > StartTime) || (Is2Store)) {
				Item.StoreItemReport(StartDate, ItemData, "-<#9010005>\r\n", 5);
			}
		}

		ItemData = new SortIndex().GetItemDataSort(ItemData);
		// Steps one report day at a time until StartDate's text equals EndDate, so both must use
		// the format IncrementReportDay produces and EndDate must not lie before StartDate. Unlike
		// the first day, later days use an existing file even when Is2Store is set.
		while (EndDate.compareTo(StartDate) != 0) {
			NewData = new ArrayList<ItemSalesData>();
			StartDate = new ClockLib().IncrementReportDay(StartDate);
			boolean IsFileExist = FileLibrary.IsFileExist(StartDate, 5);
			if (IsFileExist) {
				NewData.addAll(Item.GetDataFromCalcFile(StartDate, 5));
			}else{
				NewData.addAll(CreateDeptReport(StartDate));
			}

			/* Add the data to the total sum report */
			for (ItemSalesData NewDeptData: NewData ) {
				boolean ItsFound = false;
				for (ItemSalesData SingleItemData : ItemData) {
					// Days are merged by trimmed RandomCode; Amount, Quantity, Discount,
					// Housebon and HousebonQty are summed here.
					if (SingleItemData.RandomCode.trim().compareTo(NewDeptData.RandomCode.trim()) == 0) {
						SingleItemData.Amount.Add(NewDeptData.Amount);
						SingleItemData.Quantity.Add(NewDeptData.Quantity);
						SingleItemData.Discount.Add(NewDeptData.Discount);
						SingleItemData.Housebon.Add(NewDeptData.Housebon);
						SingleItemData.HousebonQty.Add(NewDeptData.HousebonQty);
						ItsFound = true;
						break;
					}
				}
				// Example: ItemData holds code A with Amount 100 and this day brings A with 50,
				// giving 150; an unseen code B is appended as its own entry.
				if (!ItsFound) {
					ItemData.add(NewDeptData);
				}
			}

			// Only days rebuilt from sales and lying before the current day are cached; a day read
			// from its file is not rewritten.
			if ((CurTime>TimeLib.GetDateInMilliSecond(StartDate))&&(!IsFileExist)){
				Item.StoreItemReport(StartDate,NewData,"-<#9010005>\r\n",5);
			}
			/* Sort the data */
			ItemData = new SortIndex().GetItemDataSort(ItemData);
		}
		if (!Is2Store) {
			// The printer type is fixed to the TM_T88 string here, while CreateReport4Print looks
			// it up by printer name.
			PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
			PrintDetail.addAll(new DeptReport().
					CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false, Financial.GrossAMT));
		}
		return PrintDetail;
	}
	/**
	 * Builds one day's department totals from CreateAnalyze item sales: rows are sorted, rows
	 * whose five values are all zero are skipped, and the rest are summed per department in a
	 * SparseArray keyed by the hash of the trimmed department name.
	 */
	public List<ItemSalesData> CreateDeptReport(String StartDate){
		int 						Size;
		List<ItemSalesData> 		NewItemData = new ArrayList<ItemSalesData>();

		List<ItemByDeptClass> AllItems = new CreateAnalyze().GetItemsByDept(StartDate,null,false);
		AllItems  = new SortLibrary().StartItemByDeptSorting(AllItems,false);
		AllItems  = new SortLibrary().FinalItemByDeptSorting(AllItems);
		Size = AllItems.size();
		SparseArray<ItemSalesData> SaleDataArray = new SparseArray<ItemSalesData>();
		ItemSalesData SalesData;
		ItemByDeptClass DeptSales;
		DepartmentDB DeptDB = new DepartmentDB();
		int Number=0;
		for(int count = 0; count < Size; count++) {
			SalesData   = new ItemSalesData();
			DeptSales = AllItems.get(count);
			if (DeptSales != null) {
				if (
						   (!DeptSales.Quantity.IsZero())
						|| (!DeptSales.Amount.IsZero())
						|| (!DeptSales.HouseAmt.IsZero())
						|| (!DeptSales.Discount.IsZero())
						|| (!DeptSales.HouseQty.IsZero())) {
					Number = DeptSales.DeptName.trim().hashCode();
					// Returns the stored entry when this key was seen before, otherwise the fresh
					// SalesData; the DBRecNo test below tells them apart, because a stored entry
					// carries its key there.
					SalesData = SaleDataArray.get(Number,SalesData);
					SalesData.Quantity.Add(DeptSales.Quantity);
					SalesData.Amount.Add(DeptSales.Amount);
					SalesData.Discount.Add(DeptSales.Discount);
					SalesData.Housebon.Add(DeptSales.HouseAmt);
					SalesData.HousebonQty.Add(DeptSales.HouseQty);
					// Discount is added to Amount as well as to Discount, so a row with Amount 20
					// and Discount 2 leaves Amount 22 and Discount 2.
					SalesData.Amount.Add(DeptSales.Discount);
					/* If it is a new department add it to the list */
					if (SalesData.DBRecNo == 0) {
						SalesData.ItemText      = DeptSales.DeptName;
						// The RandomCode comes from the department table by name and is the key
						// later used to merge days.
						SalesData.RandomCode    = DeptDB.GetDeptRandomByName(SalesData.ItemText);
						SalesData.DBRecNo       = Number;
						SaleDataArray.append(Number,SalesData);
					}else{
						SaleDataArray.put(Number,SalesData);
					}
				}
			}
		}
		Size = SaleDataArray.size();
		for(int count = 0; count < Size; count++) {
			int Key = SaleDataArray.keyAt(count);
			// Entries under key 0 are left out. Housebon's sign is flipped once per department
			// after all rows are summed, so a summed 5 becomes -5.
			if (Key != 0) {
				SaleDataArray.get(Key).Housebon.ChangeSign();
				NewItemData.add(SaleDataArray.get(Key));
			}
		}
		return  new SortIndex().GetItemDataSort(NewItemData);
	}

	/**
	 * Builds the report for StartDate through EndDate from stored files, and starts with live
	 * sales from DeptSalesDB when today's backup date equals either end of the range.
	 */
	public List<PrintData> CreateReport(String StartDate, String EndDate, List<PrintData> PrintDetail, int PrinterID) {
		ItemData.clear();
		Z_Number.Clear();
		PrinterData PrinterTypeData  = new PrinterData();
		String TodayDate             = new ClockLib().GetBackupDate();

		if ((TodayDate.compareTo(StartDate) == 0) || (TodayDate.compareTo(EndDate) == 0))
			ItemData.addAll(new DeptSalesDB().GetSalesReport());

		GetDataFromFile(StartDate,ItemData);

		// Each later day up to and including EndDate is read by advancing StartDate with
		// IncrementDate, so both ends must use that date format.
		while (EndDate.compareTo(StartDate) != 0){
			StartDate = new ClockLib().IncrementDate(StartDate);
			GetDataFromFile(StartDate,ItemData);
		}
		ItemData = new SortIndex().GetItemDataSort(ItemData);
		PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
	    PrintDetail.addAll(new DeptReport().
	    		    CreateReport(2, PrinterID, PrinterTypeData, ItemData, false,false, Financial.GrossAMT));
		return PrintDetail;		
	}

	/**
	 * Reads each report file of code 5 in the day's folder, skipping names containing _X, _NET or
	 * _ZZ, and merges every data line into the passed list, which is also returned. Without an SD
	 * card path, a folder or a file listing, the list comes back unchanged.
	 */
	private List<ItemSalesData> GetDataFromFile(String Date, List<ItemSalesData> ItemData){
		ItemSalesData 	NewData;

	    String SDCardPath   = new SDCardLib().GetSDCardPath();
	    String FinName      = new ReportDB().GetReportName(5).trim();
	    if (SDCardPath == null ) return ItemData;
	    
		File LogDirectory   = new File(SDCardPath+"//KlarCash//"+ Build.MODEL.trim()+"//Report//"+Date);
		if (!LogDirectory.exists()) return ItemData;
	    
	    File[] filenames    = LogDirectory.listFiles();
		if (filenames == null) return ItemData;
		for (File tmpf : filenames){
			if ( (tmpf.isFile() ) && (tmpf.getName().startsWith(FinName))
					&& (!tmpf.getName().contains("_X"))
					&& (!tmpf.getName().contains("_NET"))
					&& (!tmpf.getName().contains("_ZZ"))){
		    	LogCat.LogDebug("ReadDatei "+tmpf.toString());
	    		
				try {
					InputStreamReader LogStream = new InputStreamReader( new FileInputStream(tmpf));
					BufferedReader buffreader = new BufferedReader(LogStream);
					String ReadString = new String();
					ReadString = " ";
					
					// ReadString starts non-null so the loop runs until readLine returns null at
					// the end of the file.
					while ( ReadString != null) {
						ReadString = buffreader.readLine();
						if ((ReadString != null) && (ReadString.length()!=0)) {
							Scanner KeyScanner = new Scanner(ReadString);		
							// A line missing any field throws NoSuchElementException, which skips
							// only that line; fields read before the failure, such as Z_Number,
							// keep their new values.
							KeyScanner.useDelimiter("[;\n]");
							
							try {
							String	DBString = KeyScanner.next().trim();
							// This marker stops reading the current file; any other line starting
							// with -<# is skipped.
							if (DBString.startsWith("-<#9000800>")){
								break;
							}
							if (!DBString.startsWith("-<#")){
								// Every data line overwrites the static Z_Number, so the last line
								// read wins.
								NewData = new ItemSalesData();
								// Read Z_Number
								Z_Number.fromFormatedString (KeyScanner.next().getBytes());
								// Read Random code
								NewData.RandomCode =  KeyScanner.next().trim();
								NewData.PriceLevel = 0;
								// Read item text
								NewData.ItemText = KeyScanner.next().trim();
								// Read quantity
								NewData.Quantity.fromFormatedString (KeyScanner.next().getBytes());
								// Read amount
								NewData.Amount.fromFormatedString (KeyScanner.next().getBytes());
								//Read Discount
								NewData.Discount.fromFormatedString (KeyScanner.next().getBytes());

								KeyScanner.close();
								boolean ItsFound = false;
								for (ItemSalesData SingleItemData: ItemData){
									// Every line read sets PriceLevel 0, so it can merge only with
									// entries at level 0.
									if (SingleItemData.PriceLevel != NewData.PriceLevel) continue;
									if (SingleItemData.RandomCode.trim().compareTo(NewData.RandomCode) == 0 ){
										SingleItemData.Amount.Add(NewData.Amount);
										SingleItemData.Quantity.Add(NewData.Quantity);
										SingleItemData.Discount.Add(NewData.Discount);
										SingleItemData.Housebon.Add(NewData.Housebon);
										ItsFound = true;
										break;
									}
								}
								if (!ItsFound) ItemData.add(NewData);
					}
							} catch (NoSuchElementException e) {
								KeyScanner.close();
								e.printStackTrace();
							}
				}
			}
			buffreader.close();

		} catch (IOException  ioe) {
	          ioe.printStackTrace();
	    } catch (NoSuchElementException ioe) {
	          ioe.printStackTrace();
	    } 
			}
		}
		return ItemData;
	}

    /**
     * Fills PDF data from the ItemData and Z_Number left by the last report run, and also writes
     * the same totals as a CSV file.
     */
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate){
        GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
        ReportCountNumber           RepNumber = new ReportCountNumber(MainActivity.getMainContext());
        int CurRepCounter = RepNumber.GetRepCounter();

        RepFinData.RepCode      	= 5;
        RepFinData.FromDate     	= PrintStartDate;
        RepFinData.ToDate       	= PrintEndDate;
        StringBuffer ToDay = new StringBuffer();
        ToDay.append(new ClockLib().GetReporterDate());
        // A leading zero in today's date becomes a space before the comparison below.
        if (ToDay.charAt(0) == '0' ) ToDay.setCharAt(0,' ');

        // A single past day uses Mode 3 with the Z number read from its file when that number is
        // nonzero; any range, today, or a zero Z number uses Mode 4 with the current report
        // counter.
        if (RepFinData.FromDate.equals(RepFinData.ToDate) && (!RepFinData.FromDate.equals(ToDay.toString()))){

            if ( !Z_Number.IsZero()) {
                RepFinData.Mode = 3;
                RepFinData.ReportNo.SetEBCD(Z_Number);
            }else{
                RepFinData.Mode = 4;
                RepFinData.ReportNo.SetInt(CurRepCounter);
            }
        }else{
            RepFinData.Mode = 4;
            RepFinData.ReportNo.SetInt(CurRepCounter);
        }

        RepFinData.PrintDetail.addAll(new DeptReport().
                CreateA4Report(ItemData, Financial.GrossAMT));

        new CSVReportCreator().CreateDepartmentFromReporter(ItemData);
        return RepFinData;
    }

    /**
     * Builds PDF data for today with Mode 5, the stored Z_Number and RepMode, from whatever
     * ItemData holds; unlike CreateA4Report it writes no CSV.
     */
    public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler() {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();

		RepFinData.FromDate = new ClockLib().GetReporterDate();
		RepFinData.ToDate       	= RepFinData.FromDate;
		RepFinData.RepCode      	= 5;
		RepFinData.Mode             = 5;
		RepFinData.ReportNo.SetEBCD(Z_Number);
		RepFinData.RepMode			= RepMode;

		RepFinData.PrintDetail.addAll(new DeptReport().
				CreateA4Report(ItemData, Financial.GrossAMT));
		return RepFinData;
	}
}
