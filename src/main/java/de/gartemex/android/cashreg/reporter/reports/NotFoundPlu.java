/*
 * Builds a report of scanned codes that matched no item over a date range, either as printer lines
 * or as A4 PDF data. CreateReport fills the static ItemData list in two stages. First it reads the
 * live not-found table, but only when the range touches today's backup date. Then it reads saved
 * report files from one folder per day, keeping only the first record per code, and leaves in
 * Z_Number the last Z number read. CreateA4Report and CreateA4Report4Scheduler read both statics
 * without reloading, so they show whatever the most recent CreateReport gathered.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.NFPReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.NFPSalesDB;
import de.gartemex.android.cashreg.database.sales.network.NFPNetworkDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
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

public class NotFoundPlu {
	
	/**
	 * Shared by every instance and cleared at the start of CreateReport; each data line parsed
	 * from a file overwrites it, so it ends with the Z number of the last line read.
	 */
	static public EBCD Z_Number = new EBCD();
	/**
	 * Shared by every instance and cleared at the start of each CreateReport; it holds one entry
	 * per distinct code.
	 */
	static public List <NFPNetworkDB.NFPRecordData> ItemData = new ArrayList <NFPNetworkDB.NFPRecordData>();
	
	/**
	 * Copied unchanged into the scheduler PDF data; nothing in this class sets it.
	 */
	static public int RepMode = 0;
	
	public NotFoundPlu() {
		super();
	}

	/**
	 * Returns the same PrintDetail list the caller passed, with the report's print lines appended.
	 */
	public List<PrintBufferDB.PrintData> CreateReport(String StartDate, String EndDate, List<PrintBufferDB.PrintData> PrintDetail, int PrinterID) {
		// Clearing both statics first keeps records from an earlier range out of this report.
		ItemData.clear();
		Z_Number.Clear();

		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

		String CurDate = new ClockLib().GetBackupDate();
		
		// Today's data is only in the database, not yet in a day folder, so it is added when
		// either end of the range equals the current backup date.
		if (CurDate.compareTo(StartDate) == 0 || CurDate.compareTo(EndDate) == 0 ) {
			List <String> AllNFP = new NFPSalesDB().GetAllNFP();
			
			ItemDB PLUDB = new ItemDB();
			
			ItemDB.ItemPGMData ItemPGM = new ItemDB.ItemPGMData();
			
			NFPNetworkDB.NFPRecordData NewData;
			
			for (String NFPString : AllNFP) {
				
				NewData = new NFPNetworkDB.NFPRecordData();
				
				// The not-found table supplies only the code strings; the name and price come from
				// the item looked up by that code.
				ItemPGM = PLUDB.GetItemByRandomCode(NFPString);
				NewData.EANCode = NFPString;
				NewData.ItemName = ItemPGM.ItemText;
				NewData.ItemPrice.SetEBCD(ItemPGM.Price);
				
				ItemData.add(NewData);
				
			}
		}
		
		
		// Reads the start day, then steps one day at a time until the incremented date equals
		// EndDate, so StartDate must not be after EndDate in the format IncrementDate produces; a
		// range from day 1 to day 3 reads days 1, 2 and 3.
		GetDataFromFile(StartDate, ItemData);
		
		while (EndDate.compareTo(StartDate) != 0) {
			StartDate = new ClockLib().IncrementDate(StartDate);
			GetDataFromFile(StartDate, ItemData);
		}
		
		
		// The printer type is fixed to the TM_T88 string resource, whatever PrinterID is.
		PrinterTypeData.PrinterType = MainActivity.getMainContext().getString(R.string.TM_T88);
		
		PrintDetail.addAll(new NFPReport().CreateNFPReport(2, PrinterID, PrinterTypeData, ItemData , false, false));
		
		
		
		return PrintDetail;
	}

	
	
	/**
	 * Adds records from one day's folder to the given list in place and returns that same list; a
	 * missing card path, folder or file listing leaves the list unchanged.
	 */
	private List <NFPNetworkDB.NFPRecordData> GetDataFromFile(String Date, List <NFPNetworkDB.NFPRecordData> ItemData ) {
		SDCardLib SDLib = new SDCardLib();
		
		String SDCardPath = SDLib.GetSDCardPath();
		
		ReportDB RepDB = new ReportDB();
		// Only files whose names begin with the name stored for report code 76 are read.
		String FinName = RepDB.GetReportName(76).trim();
		
		if (SDCardPath == null) return ItemData;
		
		File LogDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Report//"+Date);
		if(!LogDirectory.exists()) return ItemData;
		
		File[] filenames = LogDirectory.listFiles();
		if (filenames == null) return ItemData;
		
		for (File tmpf : filenames) {
			if (tmpf.isFile()) {
				if (tmpf.getName().startsWith(FinName)) {
					// File names containing _X, _NET or _ZZ are skipped.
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
											// Each line is split on semicolons into a marker
											// field, then the Z number, code, name and price.
											KeyScanner.useDelimiter("[;\n]");
											
											try {
											String DBString = KeyScanner.next().trim();
											// This marker stops reading the rest of the file,
											// while any other line starting with -<# is skipped.
											if (DBString.startsWith("-<#9000800>")) {
												break;
											}
											if (DBString.startsWith("-<#")) {
												continue;
											}
											
											NFPNetworkDB.NFPRecordData NewData = new NFPNetworkDB.NFPRecordData();
											Z_Number.fromFormatedString(KeyScanner.next().getBytes());
											NewData.EANCode = KeyScanner.next().trim();
											NewData.ItemName = KeyScanner.next().trim();
											NewData.ItemPrice.fromFormatedString(KeyScanner.next().getBytes());
											
											KeyScanner.close();
											
											boolean ItsFound = false;
											
											// If the code is already listed, from the database or
											// an earlier file, the first entry is kept and the new
											// record is dropped.
											for (NFPNetworkDB.NFPRecordData SingleData : ItemData) {
												if (SingleData.EANCode.trim().compareTo(NewData.EANCode) == 0) {
													ItsFound = true;
													break;
												}
											}
											
											if (!ItsFound) {
												ItemData.add(NewData);
											}
											} catch (NoSuchElementException e) {
												// A line with too few fields throws here, and only
												// that line is skipped, though Z_Number may already
												// hold its value.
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
		
		RepFinData.RepCode = 76;
		RepFinData.FromDate = PrintStartDate;
		RepFinData.ToDate = PrintEndDate;

		StringBuffer ToDay = new StringBuffer();
		ToDay.append(new ClockLib().GetReporterDate());
		
		// Today's reporter date is compared with any leading zero turned into a space, so "05"
		// becomes " 5".
		if (ToDay.charAt(0) == '0') { 
			ToDay.setCharAt(0, ' ');
		}
		
		// A single past day for which a Z number was read uses mode 3 with that number; every
		// other case uses mode 4 with the current report counter.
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
		
		
		RepFinData.PrintDetail.addAll(new NFPReport().CreateA4NFPReport(ItemData));
		
		return RepFinData;
	}
	
	
	/**
	 * Marks the data as mode 5 with the Z number and RepMode held now, sets only FromDate (to the
	 * current date), and uses ItemData as last loaded.
	 */
	public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler() {
		GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
		RepFinData.FromDate = new ClockLib().GetCurrentDate();
		
		RepFinData.RepCode = 76;
		
		RepFinData.Mode = 5;
		RepFinData.ReportNo.SetEBCD(Z_Number);
		RepFinData.RepMode = RepMode;
		
		RepFinData.PrintDetail.addAll(new NFPReport().CreateA4NFPReport(ItemData));
		
		return RepFinData;
	}
	


}
