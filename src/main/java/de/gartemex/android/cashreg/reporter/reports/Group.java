/*
 * Builds the group sales report. Per-day item sales are rolled up into one entry per product
 * group, merged across a date range, and passed to GroupReport for receipt printing or A4/PDF
 * output. The static ItemData and Z_Number are shared between methods. CreateGroupReport(range) or
 * CreateReport fill them, and CreateReport4Print and the two A4 methods read whatever was left
 * there, so a fill method must run first. Day totals come from a cached calc file for report code
 * 6 when one exists; otherwise they are computed from the sales analysis and, for finished days,
 * written back to that cache.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.GroupReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB.PrintData;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.GroupSalesDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB.ItemSalesData;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB.PrinterData;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.SortIndex;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.GeneratePDF.PDF_ReportData;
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

public class Group
{
	/**
	 * Report number taken from the report files; GetDataFromFile overwrites it for every data
	 * line, so it ends up holding the last one read. CreateReport clears it, and the A4 methods
	 * use it to number the output.
	 */
	public static EBCD Z_Number = new EBCD();
	/**
	 * Result list shared by all methods. It is reassigned after each sort, not only mutated, so a
	 * reference taken earlier can point to a stale list.
	 */
	public static List<ItemSalesData > ItemData = new ArrayList<ItemSalesData>();
	/**
	 * Only copied into the scheduler PDF's RepMode; nothing in this class assigns it.
	 */
	public static int RepMode = 0;
	
	/**
	 * Prints the totals already in ItemData without recomputing them. With an empty list
	 * PrintDetail comes back unchanged. Here the printer type is looked up by the report printer's
	 * name, while the other print paths fix it to TM_T88.
	 */
	public List<PrintData> CreateReport4Print(List<PrintData> PrintDetail,int PrinterID)
	{
		if (!ItemData.isEmpty())
		{
			PrinterData PrinterTypeData = new PrinterData(); 
			PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
			PrintDetail.addAll(new GroupReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false,Financial.GrossAMT));
		}
		return PrintDetail;
	}
	
		
	
	/**
	 * Fills ItemData with group totals for StartDate through EndDate, inclusive, one day at a
	 * time. With Is2Store true it only refreshes the first day's calc file and prints nothing.
	 * EndDate must be reachable from StartDate through IncrementReportDay, because the loop stops
	 * only on exact string equality.
	 */
	public List<PrintData> CreateGroupReport(String StartDate,String EndDate,List<PrintData> PrintDetail,int PrinterID, boolean Is2Store)
	{
		PrinterData PrinterTypeData = new PrinterData(); 
		ClockLib TimeLib = new ClockLib();
		CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
		// Millisecond value of the current hospitality day; a day earlier than this counts as
		// finished and may be cached.
		long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));
		CreateAnalyze.HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
		// The terminal count used by CreateAnalyze is capped at 11.
		if (CreateAnalyze.MaxTerminals > 11)
		{
			CreateAnalyze.MaxTerminals = 11;
		}
		ItemData.clear();
		// In store mode the cache is never read, so the first day is always recomputed and
		// rewritten.
		if (FileLibrary.IsFileExist(StartDate, 6) && Is2Store == false)
		{
			ItemData.addAll(Item.GetDataFromCalcFile(StartDate,6));			
		}
		else
		{
			ItemData.addAll(CreateGroupReport(StartDate));
			long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
			// only finished days are stored as calc file
			if (CurTime > StartTime || Is2Store == true)
			{
				// Writes the day as calc file 6 so later runs take the cached branch at the
				// condition above.
				Item.StoreItemReport(StartDate, ItemData, "-<#9010006>\r\n",6);
			}			
		}
		ItemData = new SortIndex().GetItemDataSort(ItemData);
		
		while (EndDate.compareTo(StartDate) != 0)
		{
			List<ItemSalesData> NewFinData = new ArrayList<ItemSalesData>();
			StartDate  = new ClockLib().IncrementReportDay(StartDate);
			boolean IsFileExist;		
			// Remembered so that a day read from the cache is not written back at the store step
			// below.
			if (IsFileExist = FileLibrary.IsFileExist(StartDate, 6))
			{
				NewFinData.addAll(Item.GetDataFromCalcFile(StartDate,6));				
			}
			else
			{
				NewFinData.addAll(CreateGroupReport(StartDate));
			}
			// merge the day into the totals by group random code
			for (ItemSalesData NewData : NewFinData) 
			{
				// Matches the existing entry's trimmed random code against the new one. For
				// example, group A with quantity 3 on day one and 2 on day two gives quantity 5; a
				// group not yet present is appended as a new entry.
				boolean ItsFound = false;
				for (ItemSalesData SingleData : ItemData) 
				{
					if (SingleData.RandomCode.trim().compareTo(NewData.RandomCode) ==0)
					{						
						SingleData.Amount.Add(NewData.Amount);
						SingleData.Quantity.Add(NewData.Quantity);
						SingleData.Discount.Add(NewData.Discount);
						SingleData.Housebon.Add(NewData.Housebon);
						SingleData.HousebonQty.Add(NewData.HousebonQty);
						ItsFound  = true;
						break;
					}
				}
				if (ItsFound == false)
				{
					ItemData.add(NewData);
				}
			}
			long StartTime = TimeLib.GetDateInMilliSecond(StartDate);
			// Unlike the first day, Is2Store plays no part here: only finished days that came from
			// a fresh computation are stored.
			if (CurTime > StartTime && !IsFileExist)
			{
				Item.StoreItemReport(StartDate, NewFinData, "-<#9010006>\r\n",6);
			}
			ItemData = new SortIndex().GetItemDataSort(ItemData);
		}
		if (Is2Store == false)
		{
			// Printer type is fixed to TM_T88 for this path.
			PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);  
			PrintDetail.addAll(new GroupReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false,Financial.GrossAMT));
		}
		return PrintDetail;
	}

	
	/**
	 * Computes one day's group totals. The analysis returns item sales by department, these are
	 * sorted twice by SortLibrary, and then each item is folded into one ItemSalesData per group
	 * name.
	 */
	public List<ItemSalesData> CreateGroupReport(String StartDate)
	{
		List<ItemSalesData> NewItemData = new ArrayList<ItemSalesData>();
		List<ItemByDeptClass > AllItems = new CreateAnalyze().GetItemsByDept(StartDate,null,false);
		AllItems = new SortLibrary().StartItemByDeptSorting(AllItems,true);
		AllItems = new SortLibrary().FinalItemByDeptSorting(AllItems);       
		int Size = AllItems.size();
		
		// sales summed per group, keyed by the hash of the group name
		SparseArray<ItemSalesData> SaleDataArray = new SparseArray<ItemSalesData>();
		GroupDB DBGroup = new GroupDB(); 
		for (int count=0;count<Size;count++)
		{
			ItemSalesData SalesData = new ItemSalesData();
			ItemByDeptClass DeptSales = AllItems.get(count);
			if (DeptSales.GroupName.trim().isEmpty())
			{
				// Items with a blank group name share one fallback bucket.
				DeptSales.GroupName = "Ohne Anbindung";
			}
			// The SparseArray key is the name's hashCode, so names with equal hashes share one
			// accumulator.
			int Number = DeptSales.GroupName.hashCode();
			// Returns the stored accumulator for this key, or the fresh object when the key is
			// absent.
			SalesData  = SaleDataArray.get(Number, SalesData);	
			SalesData.Quantity.Add(DeptSales.Quantity);
			SalesData.Amount.Add(DeptSales.Amount);				
			SalesData.Discount.Add(DeptSales.Discount);	
			// The two ChangeSign calls bracket the HouseAmt addition, so the house amount is
			// applied with the opposite sign to the other fields and the stored sign is restored
			// afterwards.
			SalesData.Housebon.ChangeSign();
			SalesData.Housebon.Add(DeptSales.HouseAmt);	
			SalesData.HousebonQty.Add(DeptSales.HouseQty);
			// Discount is also folded into Amount, while being kept separately in Discount.
			SalesData.Amount.Add(DeptSales.Discount);
			SalesData.Housebon.ChangeSign();
			
			// DBRecNo 0 marks a fresh accumulator: its text, its random code from the group table
			// and its key are set once. append is efficient only for ascending keys and otherwise
			// acts like put.
			if (SalesData.DBRecNo == 0)
			{
				SalesData.ItemText =DeptSales.GroupName; 
				SalesData.RandomCode = DBGroup.GetGroupRandomByName(SalesData.ItemText);
				SalesData.DBRecNo = Number;
				SaleDataArray.append(Number, SalesData);	
			}
			else
			{
				SaleDataArray.put(Number, SalesData);
			}
		}
		// Walks the keys in SparseArray's ascending order and skips key 0, then reorders the
		// result with SortIndex.
		Size = SaleDataArray.size();
		for (int count=0;count<Size;count++)
		{
			int Key = SaleDataArray.keyAt(count);
			if (Key != 0)
			{
				NewItemData.add(SaleDataArray.get(Key));
			}
		} 
		return new SortIndex().GetItemDataSort(NewItemData);
	}
	
	
	/**
	 * Fills ItemData from stored report files over the range, stepping with IncrementDate. When
	 * the current backup date equals the start or end date, live sales from GroupSalesDB are added
	 * first. Each file is merged in by random code.
	 */
	public List<PrintData> CreateReport(String StartDate,String EndDate,List<PrintData> PrintDetail,int PrinterID)
	{
		ItemData.clear();
		Z_Number.Clear(); 
		PrinterData PrinterTypeData = new PrinterData(); 
		String CurDate = new ClockLib().GetBackupDate(); 
		if (CurDate.compareTo(StartDate) == 0 || CurDate.compareTo(EndDate) == 0)
		{
			ItemData.addAll(new GroupSalesDB().GetSalesReport());
		}
		// GetDataFromFile mutates the list in place; its return value is not needed.
		GetDataFromFile(StartDate, ItemData);
		while (EndDate.compareTo(StartDate) != 0)
		{
			StartDate  = new ClockLib().IncrementDate(StartDate);
			GetDataFromFile(StartDate, ItemData);
		}
		ItemData = new SortIndex().GetItemDataSort(ItemData);
		PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);  
		PrintDetail.addAll(new GroupReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData, false, false,Financial.GrossAMT));
		return PrintDetail;
	}
	
	
	/**
	 * Reads the report files under <sdcard>//KlarCash//<device model>//Report//<Date> and merges
	 * their lines into the given list. If the path is null, the folder is missing or the listing
	 * fails, the list is returned as it came in.
	 */
	private List<ItemSalesData> GetDataFromFile(String Date,List<ItemSalesData> ItemData)
	{
		String SDCardPath = new SDCardLib().GetSDCardPath();
		String FinName = new ReportDB().GetReportName(6).trim();
		if (SDCardPath  == null)	return ItemData;
		File LogDirectory = new File(SDCardPath + "//KlarCash//" + Build.MODEL.trim() + "//Report//" + Date);
		if(!LogDirectory.exists()) return ItemData;
		File[] filenames = LogDirectory.listFiles();
		if(filenames == null) return ItemData;
		for(File tmpf : filenames) 
		{
			if(tmpf.isFile())
			{
				// Only files named with the code 6 report name are read; variants whose names
				// contain _X, _NET or _ZZ are skipped.
				if(!tmpf.getName().startsWith(FinName)) continue;
				if(tmpf.getName().contains("_X")) continue;
				if(tmpf.getName().contains("_NET")) continue;
				if(tmpf.getName().contains("_ZZ")) continue;
				LogCat.LogDebug("ReadDatei "+tmpf.toString());
				try
				{							
					InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
					@SuppressWarnings("resource")
					BufferedReader buffreader = new BufferedReader(LogStream);
					@SuppressWarnings("unused")
					String DataBuffer = new String();
					String ReadString = " ";   
					while (ReadString != null  )
					{	 
						ReadString =buffreader.readLine();
						if (ReadString != null && ReadString.length() !=0 )
						{
							// line: key;Z number;random code;text;quantity;amount;discount
							Scanner KeyScanner = new Scanner(ReadString);
							KeyScanner.useDelimiter("[;\n]"); 
							try
							{
							String DBString = KeyScanner.next().trim(); 
							// This marker ends reading of the current file; any other key starting
							// with "-<#" is skipped as a marker line.
							if(DBString.startsWith("-<#9000800>")) break;
							if(DBString.startsWith("-<#")) continue;
							ItemSalesData NewData = new ItemSalesData(); 
							Z_Number.fromFormatedString(KeyScanner.next().getBytes());
							NewData.RandomCode = KeyScanner.next().trim();  
							NewData.PriceLevel = 0; 
							NewData.ItemText = KeyScanner.next().trim(); 
							NewData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
							NewData.Amount.fromFormatedString(KeyScanner.next().getBytes());
							NewData.Discount.fromFormatedString(KeyScanner.next().getBytes());
							KeyScanner.close(); 
							boolean ItsFound = false;
							for (ItemSalesData SingleData : ItemData) 
							{
								// PriceLevel is always 0 for parsed lines, so in practice the
								// match is by random code alone.
								if (SingleData.PriceLevel == NewData.PriceLevel)
								{
									if (SingleData.RandomCode.trim().compareTo(NewData.RandomCode) ==0)
									{							
										SingleData.Amount.Add(NewData.Amount);
										SingleData.Quantity.Add(NewData.Quantity);
										SingleData.Discount.Add(NewData.Discount);
										SingleData.Housebon.Add(NewData.Housebon);
										ItsFound  = true;
										break;
									}
								}
							}
							if (ItsFound == false)
							{
								ItemData.add(NewData);
							}
							}
							catch (NoSuchElementException e)
							{
								// A line with too few fields is logged and skipped, and reading
								// carries on with the next line.
								KeyScanner.close();
								e.printStackTrace();
							}
						}
					}
					buffreader.close(); 
				} 
				catch (IOException ioe) {ioe.printStackTrace();}
				catch(NoSuchElementException ioe){ioe.printStackTrace();}
			}
		}		 
		return ItemData;
	}
	
	
	
	/**
	 * Wraps ItemData, as left by an earlier fill, into PDF data for the range. A single past day
	 * with a non-zero Z_Number gets Mode 3, numbered by Z_Number; every other case gets Mode 4
	 * with the current report counter. For example, From and To both yesterday with Z_Number 42
	 * gives Mode 3 and report number 42.
	 */
	public PDF_ReportData CreateA4Report(String PrintStartDate,String PrintEndDate)
	{
		PDF_ReportData RepFinData = new PDF_ReportData(); 
		ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
		int CurRepCounter = RepNumber.GetRepCounter();
		RepFinData.RepCode = 6;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate = PrintEndDate;
		StringBuffer ToDay = new StringBuffer();
		ToDay.append(new ClockLib().GetReporterDate());
		if (ToDay.charAt(0) == '0')
		{
			// A leading '0' is replaced by a space so that today's date compares equal to From/To
			// dates written in that form.
			ToDay.setCharAt(0, ' ');
		}
		if (RepFinData.FromDate.equals(RepFinData.ToDate) && !RepFinData.FromDate.equals(ToDay.toString()))
		{
			if (!Z_Number.IsZero())
			{
				RepFinData.Mode = 3;
				RepFinData.ReportNo.SetEBCD(Z_Number);
			}
			else
			{
				RepFinData.Mode = 4;
				RepFinData.ReportNo.SetInt(CurRepCounter);
			}
		}
		else
		{
			RepFinData.Mode = 4;
			RepFinData.ReportNo.SetInt(CurRepCounter);
		}
		RepFinData.PrintDetail.addAll(new GroupReport().CreateA4Report(ItemData));
		return RepFinData;
	}
	
	
	
	/**
	 * Scheduler variant: covers today only, uses Mode 5, is numbered by Z_Number whatever its
	 * value, and carries RepMode into the PDF data.
	 */
	public PDF_ReportData CreateA4Report4Scheduler()
	{
		PDF_ReportData RepFinData = new PDF_ReportData();
		RepFinData.FromDate =new ClockLib().GetReporterDate();
		RepFinData.ToDate = RepFinData.FromDate;
		RepFinData.RepCode = 6;
		RepFinData.Mode = 5;
		RepFinData.ReportNo.SetEBCD(Z_Number);
		RepFinData.RepMode = RepMode;
		RepFinData.PrintDetail.addAll(new GroupReport().CreateA4Report(ItemData));
		return RepFinData;
	}
}
