/*
 * Reprints stored financial and daily reports for one chosen date from text files on the SD card.
 * StartPrint finds the date's folder, parses each matching report file into financial lines and
 * group lines, and turns each file into its own print job on the report printer. CurReportDate is
 * static and shared with CreateReportRange: StartPrint sets it, and date markers inside the files
 * overwrite it while reading. So the header line shows the date from the latest file parsed.
 */
package de.gartemex.android.cashreg.print;

import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.FinReport;
import de.gartemex.android.cashreg.Report.GTReport;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class LostReportPrint {
	/**
	 * Holds the Z number from field 1 of the last financial line parsed. It is public and static,
	 * so it keeps the value across calls and across instances.
	 */
	public static int	 ZNum		 = 0;
	/**
	 * Date shown by CreateReportRange. It starts as the selected date and is replaced by any
	 * "-<#D" marker found in a file.
	 */
	private static String CurReportDate = new String();

/**
 * Returns ErrorNo.ERR_SD_CARD or ERR_NO_FINANCIALREPORT when no folder can be read, and 0
 * otherwise. It also returns 0 when files were found but none matched. Only IOException is caught,
 * so a data line with too few fields or a non-numeric number field throws out of this method.
 */
public int StartPrint(String SelectDate)
{
	CurReportDate = SelectDate;
	// The dots are removed from the selected date to form the folder name, so "AA.BB.CCCC" becomes
	// "AABBCCCC".
	String				    SelectDate1		   = SelectDate.replace(".", "");
	List<FinancialDB.FinancialData> FinData		   = new ArrayList<FinancialDB.FinancialData>();
	List<FinancialDB.FinancialData> GTData		   = new ArrayList<FinancialDB.FinancialData>();
	SDCardLib				 CardLib 			 = new SDCardLib();
	String BasePath 							 = CardLib.GetSDCardPath();
	if (BasePath == null)
	     return ErrorNo.ERR_SD_CARD; // no SD card
	// The reports sit in a folder per device model under the SD card base path, with one subfolder
	// per date.
	File LogDirectory = new File (BasePath+"//KlarCash//"+Build.MODEL.trim()+"//Report//"+SelectDate1);
	if (!LogDirectory.exists())
		{
		  // Unlike the missing SD card case, a missing folder is also reported through ErrorGuide
		  // before returning.
		  MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_FINANCIALREPORT);
		  return ErrorNo.ERR_NO_FINANCIALREPORT; // no report for this date
		}
	File[] filenames = LogDirectory.listFiles();
	if (filenames == null) 
	{
		MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_FINANCIALREPORT);
		return ErrorNo.ERR_NO_FINANCIALREPORT;			
	}
	boolean hasReport = false;
	// Only files named after the financial (1) or daily (999) report, as ReportBackup names them,
	// are read; all other entries are skipped.
	String FinName = new ReportDB().GetReportName(1).trim().replace('/', '-'), DailyName = new ReportDB().GetReportName(999).trim().replace('/', '-');
	
			// Subfolders and files whose names don't match are skipped. Each matching file is
			// parsed and printed on its own, with its own job number.
			for (File tmpf : filenames){
				if (tmpf.isFile()){
					if (tmpf.getName().toString().startsWith(FinName) || tmpf.getName().toString().startsWith(DailyName))
						LogCat.LogDebug ("ReportFile: "+tmpf.toString());
					else
						continue;				
					
					// The lists are cleared per file so lines from one file never reach the next
					// file's print job.
					FinData.clear();
					GTData.clear();
					try {
						InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
						BufferedReader buffreader = new BufferedReader(LogStream);
						
						String RepString = new String();
						String ReadString = " ";
						LogCat.LogTime ("Start Restore ");
						boolean IsGroupReportTime = false;
						boolean IsFinanzReport = false;
										
						// Each line is either a marker starting with "-<#" or a data line. Data
						// lines are kept only while a marker has switched on the financial or
						// group section.
						while (ReadString != null) {
							 ReadString = buffreader.readLine();
							 if (ReadString == null)
                                 break;
                             if (ReadString.length() == 0)
                                     continue; // empty line at the end
                         Scanner KeyScanner = new Scanner(ReadString);
                         KeyScanner.useDelimiter("[;\n]");
                         RepString = KeyScanner.next().trim(); //line key - can be empty
							          if (RepString.startsWith("-<#"))
							           {
						
							     	       if (RepString.startsWith("-<#D"))
							     	        {
							     	    	  
							     				// The date is the ten characters after the marker,
							     				// the length of the "00-00-0000" pattern, so it is
							     				// substring(4, 14).
							     				int Start = "-<#D".length();
							     				int Position = Start + "00-00-0000".length();							     			
							     				CurReportDate = RepString.substring(Start,Position);
						
							     	        }
							     	       
							            // Any "-<#900" header first switches off both sections, so
							            // a header other than the three listed stops data
							            // collection until a matching header appears. Markers not
							            // starting with "-<#900", such as the date marker, leave
							            // the flags unchanged.
							            if (RepString.startsWith("-<#900"))
							            {
							                IsGroupReportTime = false;
							                IsFinanzReport = false;
        							                
							     	    	  if (RepString.startsWith("-<#9000001>"))
							                     IsFinanzReport = true;
        							                     
							     		    if (RepString.startsWith("-<#9001001>"))
							                     IsFinanzReport = true;
        							                   							                     
							                 if (RepString.startsWith("-<#9000800>"))
							                 	IsGroupReportTime = true;                      	      
							              }
							          // Marker lines are never parsed as data, even when a section
							          // is active.
							          continue;
							        }
							      // Financial lines are split on ';' into Z number (field 1), type
							      // (2), name (3), quantity (4) and amount (5). For example,
							      // "k;7;3;Name;q;a" yields ZNum 7 and Type 3.
							      if (IsFinanzReport)
							        {
								      String[] FinString = ReadString.split(";");					    		
							          int num = Integer.parseInt(FinString[2]);					
                                      ZNum = Integer.parseInt(FinString[1]);

							          FinancialDB.FinancialData finData = new FinancialDB.FinancialData();
                                      finData.Type = num;
                                      finData.RecName = FinString[3];
                                      finData.Quantity.fromFormatedString(FinString[4].getBytes());
                                      finData.Amount.fromFormatedString(FinString[5].getBytes());
                                      FinData.add(finData);
                                    
                                  }
							      //if it is a Group Report
							      if (IsGroupReportTime)
							      {
							    	  // Group lines carry no quantity, so the amount is read from
							    	  // field 4 instead of field 5.
							    	  String[] FinString = ReadString.split(";");					    		
							          int num = Integer.parseInt(FinString[2]);					
	
							          FinancialDB.FinancialData finData = new FinancialDB.FinancialData();
	                                  finData.Type = num;
	                                  finData.RecName = FinString[3];
	                                  finData.Amount.fromFormatedString(FinString[4].getBytes());
	                                  GTData.add(finData);
						        
							      }
							}
						
					} catch (IOException e) {
						// A read failure skips only this file and moves on to the next one.
						e.printStackTrace();
						continue;
					}
					RctMessage RctMesg = new RctMessage();
					PrinterDB CurPrinter       = new PrinterDB();
					PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();	
					// If no printer with the report printer name is found, the method returns 0 at
					// once, and no further files are read.
					PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
					if (PrinterTypeData.DBRecNo == 0)
					   return 0;  // error to search the Printer
					  
					// The job number ties all rows stored for this file together, so every row is
					// added with the same PrinterID.
					int PrinterID = PrintQueue.GetNextJobNo();
					List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
					PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
					
					ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
					if (!GeneralSysPGM.getInstance().IsPrintGT())
					   GTData.clear(); // not print Group Report
					
					// FinReport is told whether group data follows, and after the IsPrintGT check
					// that is false whenever group printing is off.
					if (!FinData.isEmpty())
						    	{
						    	  FinReport FReport = new FinReport();
							      PrintDetail.addAll(FReport.CreateReport(99, PrinterID, PrinterTypeData, FinData, !GTData.isEmpty(), false, false));
						        }
					if (!GTData.isEmpty())
						        {
							      GTReport GReport = new GTReport();
						          PrintDetail.addAll(GReport.CreateReport(99, PrinterID, PrinterTypeData, GTData, !GTData.isEmpty(), false));
					            }
					    // The date and clerk lines close every reprint, even when both report
					    // lists were empty.
					    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportDateLine(), false, false));
					    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateReportClerkLine(ClerkKey.getClerkPGM().SecretNo), false, false));
							
						// The rows are written to the print buffer before the job is queued, so
						// the queue finds the data under this job number.
						new PrintBuffer().PutDetailData(PrintDetail);
						PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false, 0, false, null);
						hasReport = true;
				    }
			     }
				// The error is raised only when not a single matching file reached the print
				// queue. The return value stays 0 either way.
				if (!hasReport)
				  MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_FINANCIALREPORT);
					
         return 0;	
   }


	/**
	 * MaxReceiptLen only sets the buffer's starting capacity, so the text is not cut to that
	 * length. The date is whatever StartPrint left in CurReportDate.
	 */
	static public String CreateReportRange(int MaxReceiptLen){
		StringBuffer HeadString = new StringBuffer(MaxReceiptLen);
		HeadString.append(SysMsg.GetPGMText(SysMsg.PGM_LOST_REPORT_DATE)+" "+CurReportDate);		
		return HeadString.toString().trim();
	}
}
