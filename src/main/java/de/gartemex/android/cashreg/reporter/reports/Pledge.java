/*
 * Builds the pledge sales report over a date range, either as printer lines or as A4 PDF data,
 * from per-item quantities and amounts in and out. CreateReport fills the static ItemData list in
 * two stages. First it reads the live pledge sales table, but only when the range touches today's
 * backup date. Then it reads saved report files from one folder per day, summing the four totals
 * of records that share a code, and leaves in Z_Number the last Z number read. CreateReport4Print,
 * CreateA4Report and CreateA4Report4Scheduler use the statics as they stand and reload nothing.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.PledgeSalesReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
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

public class Pledge {
	
	/**
	 * Cleared at the start of CreateReport; each data line parsed from a file overwrites it, so it
	 * ends with the Z number of the last line read.
	 */
	static public EBCD Z_Number = new EBCD();
	/**
	 * Shared across instances; it holds one entry per distinct code, with totals summed over the
	 * whole range.
	 */
	static public List <PledgeSalesDB.PledgeSalesData> ItemData = new ArrayList <PledgeSalesDB.PledgeSalesData>();
	
	/**
	 * Passed unchanged into the scheduler PDF data.
	 */
	static public int RepMode = 0;
	
	public Pledge() {
		super();
	}

	/**
	 * Prints the data already loaded without reloading it; an empty list appends nothing and
	 * returns PrintDetail as given. Unlike CreateReport, this looks up the printer data by the
	 * report printer's name.
	 */
	public List<PrintBufferDB.PrintData> CreateReport4Print(List<PrintBufferDB.PrintData> PrintDetail, int PrinterID) {
		if (!ItemData.isEmpty()) {
			
			PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
			
			PrinterTypeData = new PrinterDB().GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
			PrintDetail.addAll(new PledgeSalesReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData , false, false));
		}

		return PrintDetail;
	}

	/**
	 * Returns the caller's PrintDetail with the report lines appended.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID) {
		
		// Clearing both statics first keeps an earlier range's totals out of this report.
		ItemData.clear();
		Z_Number.Clear();

		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		
		String CurDate = new ClockLib().GetBackupDate();
		
		// Today's sales exist only in the database, so they are added when either end of the range
		// equals the current backup date.
		if (CurDate.compareTo(StartDate) == 0 || CurDate.compareTo(EndDate) == 0 ) {
			ItemData.addAll(new PledgeSalesDB().GetSalesReport());
		}
		
		// Reads every day from StartDate to EndDate inclusive; the loop stops only when the
		// incremented date equals EndDate, so StartDate must not be after it.
		GetDataFromFile(StartDate, ItemData);
		
		while (EndDate.compareTo(StartDate) != 0) {
			StartDate = new ClockLib().IncrementDate(StartDate);
			GetDataFromFile(StartDate, ItemData);
		}
		

		// The printer type is fixed to the TM_T88 resource, whatever PrinterID is.
		PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
		
		PrintDetail.addAll(new PledgeSalesReport().CreateReport(2, PrinterID, PrinterTypeData, ItemData , false, false));
		
		return PrintDetail;
	}

	
	
	/**
	 * Merges one day's file records into the given list in place and returns that list; with no
	 * card path, no folder or no file listing it returns the list untouched.
	 */
	private List <PledgeSalesDB.PledgeSalesData> GetDataFromFile(String Date, List <PledgeSalesDB.PledgeSalesData> ItemData ) {
		SDCardLib SDLib = new SDCardLib();
		
		String SDCardPath = SDLib.GetSDCardPath();
		
		ReportDB RepDB = new ReportDB();
		// Only files whose names start with the name stored for report code 78, and that lack _X,
		// _NET and _ZZ, are read.
		String FinName = RepDB.GetReportName(78).trim();
		
		if (SDCardPath == null) return ItemData;
		
		File LogDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Report//"+Date);
		if(!LogDirectory.exists()) return ItemData;
		
		File[] filenames = LogDirectory.listFiles();
		if (filenames == null) return ItemData;
		
		for (File tmpf : filenames) {
			if (tmpf.isFile()) {
				if (tmpf.getName().startsWith(FinName)) {
					if (!tmpf.getName().contains("_X")) {
						if (!tmpf.getName().contains("_NET") && !tmpf.getName().contains("_ZZ")) {
							LogCat.LogDebug("ReadDatei "+tmpf.toString());
							try {
								InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
								BufferedReader buffreader = new BufferedReader(LogStream);
								
								String tmpstr = new String();
								
								String ReadString = " ";
								
								while (ReadString != null) {
									ReadString = buffreader.readLine();
									if (ReadString != null) {
										if (ReadString.length() != 0) {
											Scanner KeyScanner = new Scanner(ReadString);
											// After the marker, the semicolon-separated fields are
											// the Z number, code, text, quantity in, amount in,
											// quantity out and amount out.
											KeyScanner.useDelimiter("[;\n]");
											
											try {
											String DBString = KeyScanner.next().trim();
											// This marker stops reading the file, while any other
											// line starting with -<# is skipped.
											if (DBString.startsWith("-<#9000800>")) {
												break;
											}
											if (DBString.startsWith("-<#")) {
												continue;
											}
											
											PledgeSalesDB.PledgeSalesData NewData = new PledgeSalesDB.PledgeSalesData();
											Z_Number.fromFormatedString(KeyScanner.next().getBytes());
											NewData.RandomCode = KeyScanner.next().trim();
											NewData.ItemText = KeyScanner.next().trim();
											NewData.QTY_IN.fromFormatedString(KeyScanner.next().getBytes());
											NewData.AMT_IN.fromFormatedString(KeyScanner.next().getBytes());
											NewData.QTY_OUT.fromFormatedString(KeyScanner.next().getBytes());
											NewData.AMT_OUT.fromFormatedString(KeyScanner.next().getBytes());
											
											KeyScanner.close();
											
											boolean ItsFound = false;
											
											// If the code matches an entry (the stored code is
											// trimmed first), all four totals are added into that
											// entry; a stored QTY_IN of 2 plus a line's 3 gives 5.
											// Only unseen codes are appended, so database entries
											// also collect totals from the files.
											for (PledgeSalesDB.PledgeSalesData SingleData : ItemData) {
												if (SingleData.RandomCode.trim().compareTo(NewData.RandomCode) == 0) {
													SingleData.QTY_IN.Add(NewData.QTY_IN);
													SingleData.AMT_IN.Add(NewData.AMT_IN);
													SingleData.QTY_OUT.Add(NewData.QTY_OUT);
													SingleData.AMT_OUT.Add(NewData.AMT_OUT);
													ItsFound = true;
													break;
												}
											}
											
											if (!ItsFound) {
												ItemData.add(NewData);
											}
											} catch (NoSuchElementException e) {
												// A line with fewer than eight fields lands here,
												// and only that line is skipped, though Z_Number may
												// already hold its value.
												KeyScanner.close();
												e.printStackTrace();
											}
											
										}
									}
								}
								buffreader.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							} catch (NoSuchElementException ioe) {
								// A short line is skipped in the loop above.
								ioe.printStackTrace();
							}
						}
					}
				}
			}
		}
		return ItemData;
	}

	
	/**
	 * Uses ItemData and Z_Number as the last CreateReport left them.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate, String PrintEndDate) {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
		ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
		
		int CurRepCounter = RepNumber.GetRepCounter();
		
		RepFinData.RepCode = 78;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate = PrintEndDate;

		StringBuffer ToDay = new StringBuffer();
		ToDay.append(new ClockLib().GetReporterDate());
		
		// Today's reporter date is compared with any leading zero turned into a space, so "05"
		// becomes " 5".
		if (ToDay.charAt(0) == '0') { 
			ToDay.setCharAt(0, ' ');
		}

		
		// Mode 3 with the read Z number applies only to a single past day for which one was read;
		// otherwise the report uses mode 4 with the current report counter.
		if (RepFinData.FromDate.equals(RepFinData.ToDate) && !RepFinData.FromDate.equals(ToDay.toString())) {
			if (!Z_Number.IsZero()) {
				RepFinData.Mode = 3;
				RepFinData.ReportNo.SetEBCD(Z_Number);
			} else {
				RepFinData.Mode = 4;
				RepFinData.ReportNo.SetInt(CurRepCounter);
			}
		} else {
			RepFinData.Mode = 4;
			RepFinData.ReportNo.SetInt(CurRepCounter);
		}

		RepFinData.PrintDetail.addAll(new PledgeSalesReport().CreateA4Report(ItemData));
		return RepFinData;
	}
	

	/**
	 * Marks the data as mode 5 with the Z number and RepMode held now, sets both dates to today's
	 * reporter date, and uses ItemData as last loaded.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler() {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
		RepFinData.FromDate = new ClockLib().GetReporterDate();
		RepFinData.ToDate = RepFinData.FromDate;
		
		RepFinData.RepCode = 78;
		
		RepFinData.Mode = 5;
		RepFinData.ReportNo.SetEBCD(Z_Number);
		RepFinData.RepMode = RepMode;
		
		RepFinData.PrintDetail.addAll(new PledgeSalesReport().CreateA4Report(ItemData));
		
		return RepFinData;
	}
	

}
