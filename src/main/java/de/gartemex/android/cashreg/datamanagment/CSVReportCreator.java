/*
 * Builds CSV exports of report data in the PDF folder under the SD card path and device model.
 * CreateFinAccountCSVFile walks each day of the current report month, scans that day's saved
 * report files for the financial section and maps each line's position to an account number from
 * the financial report, producing one month file. CreateCSFReportFromFile converts one saved
 * report file, and CreateFinFromReporter and CreateDepartmentFromReporter convert in-memory data
 * for report 1 and report 5. Each of these recreates its file, writes a header via
 * WriteLinesDescription and then appends rows one at a time through WriteRecordData.
 * DeleteCSVFiles removes the two per-report files.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;

import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Scanner;

public class CSVReportCreator
{

	public CSVReportCreator()
	{
		super();
	}

	/**
	 * Returns the written month file, or null when no line yields a row with a nonzero account or
	 * the write fails.
	 */
	public File CreateFinAccountCSVFile ()
	{
		SDCardLib NewCard = new SDCardLib();
		String FileName= NewCard.GetSDCardPath();

		List<String> AccountArray = new ArrayList<String>();
		List<String> ListData = new  ArrayList<String>();
		
		ClockLib ClLib = new ClockLib();
		// The range is the whole month containing the reporter date, from its first to its last
		// day.
		String StartDate = ClLib.GetFirstOfReportMonth(ClLib.GetReporterDate());	
		String EndDate = ClLib.GetLastOfReportMonth(ClLib.GetReporterDate());
		
		LogCat.LogDebug("CreateAccountCSVFile " + StartDate + " - " + EndDate);
		
		long StartTime = ClLib.GetCurrentDateInMilliSecond(StartDate);
		long EndTime = ClLib.GetCurrentDateInMilliSecond(EndDate);
		
		// The names of reports 1 and 999, with '/' turned into '-', are the prefixes of the saved
		// file names that get scanned.
		final String FinTypeText = new ReportDB().GetReportName(1).trim().replace('/', '-');
		final String DailyTypeText = new ReportDB().GetReportName(999).trim().replace('/', '-');
		
		// Lese Daten aus den Berichten
		List<FinancialDB.FinancialData> FinCharData = new	 	FinancialDB().GetFinReport();
		// The header goes into the list once, just before the first data row, so without matches
		// the list stays empty and no file is written.
		boolean IsHeaderPrint = false;
		
		// Steps one calendar day at a time, including both the start and the end day. Each
		// day's directory name is the formatted date with its dots removed.
		Calendar DayCal = Calendar.getInstance();
		DayCal.setTimeInMillis(StartTime);
		for (long count = StartTime; 
				count <= EndTime; DayCal.add(Calendar.DAY_OF_MONTH, 1), count = DayCal.getTimeInMillis())
			{
				String CurDate = ClLib.getFormattedDateFromTimestamp(count);	
				File RepDirectory =new File(FileName + "//KlarCash//" + Build.MODEL.trim() + "//Report//" + CurDate.replace(".", ""));
				
				if (RepDirectory.exists())
				{
					LogCat.LogDebug("CreateAccountCSVFile " + CurDate);
					
					// listFiles returns null when the path cannot be listed, hence the check.
					File[] filenames = RepDirectory.listFiles();	
					
					if (filenames != null)
					{
						for (File tmpf : filenames)
						{		
							if (tmpf.isFile())
							{
								try
								{
								if (tmpf.getName().startsWith(DailyTypeText)
									|| tmpf.getName().startsWith(FinTypeText))
								{
									String ReadString = " ";		
									// The section flag resets for each file, so data lines before
									// any marker contribute nothing.
									boolean isFinReport = false;
									
									InputStreamReader LogStream = new InputStreamReader(new FileInputStream(tmpf));
									BufferedReader buffreader = new BufferedReader(LogStream);

									while (ReadString != null)
									{ 
										ReadString = buffreader.readLine();
										
										if (ReadString != null)
										{
											if (ReadString.startsWith("-<#"))
											{
												// Only "-<#900..." section markers switch the financial section on or off
												if (ReadString.startsWith("-<#900"))
												{
													// Only the 9000001 marker starts the section; any
													// other -<#900 marker ends it, and other markers
													// leave it unchanged.
													if (ReadString.startsWith("-<#9000001>"))
														isFinReport = true;
													else
														isFinReport = false;
												}
											}
											else
											{
												if (isFinReport)
												{
													// Field 2 is a 1-based position into FinCharData,
													// field 3 the description, 4 the quantity and 5 the
													// amount; for example position 3 reads
													// FinCharData.get(2), and a position past the list
													// end is skipped.
													String[] FinString = ReadString.split(";");							
												
													int num =Integer.parseInt(FinString[2]);
													
													if (FinCharData.size() >= num)
													{
														int AccountNo = FinCharData.get(num - 1).AccountNo;
														
														// Positions whose account number is 0 are left out
														// of the export.
														if (AccountNo != 0)
														{
															if (!IsHeaderPrint)
															{
																ListData.add(
																		"Datum;Konto;Bezeichnung;Menge;Betrag\r\n");
																IsHeaderPrint = true;
															}
															
															// Each row holds the date, the account right-aligned
															// in four characters, the description, then quantity
															// and amount with points turned into commas, so
															// 12.50 becomes 12,50.
															ListData.add(
																CurDate + ";" +
																String.format(Locale.GERMANY,  "%4d", AccountNo) + ";" +
																FinString[3] + ";" +
																FinString[4].replace(".", ",") + ";" +
																FinString[5].replace(".", ",") + "\r\n"
															);
														}
													}
												}
											}			
										}
									}
							 }
						 }
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}
					 }
				 }	
			 }
	    }
	    }
			
		if (ListData.size() > 0)
		{
			File LogDirectory = new File((new SDCardLib()).GetSDCardPath() 
					+  "/KlarCash/" +	Build.MODEL.trim()  + "/PDF");
			
			if (!LogDirectory.exists())
					LogDirectory.mkdirs();
			
			// The name is report 1's name plus StartDate from its fourth character on without
			// dots; for a dd.mm.yyyy start that leaves month and year.
			String CSVName = (new ReportDB().GetReportName(1)).trim() + StartDate.substring(3).replace(".", "") + ".csv";
			File CSVFile = new File(LogDirectory , CSVName.replace('/', '-'));
			
			try
			{
				if (CSVFile.exists())					// delete if exists
					CSVFile.delete();
						
				CSVFile.createNewFile();
				
				// The file was just recreated empty, so append mode writes only this run's rows.
				BufferedOutputStream WriteStream = new BufferedOutputStream
							(new FileOutputStream(CSVFile, true));
					
					for (String Data : ListData)
					{
						WriteStream.write(Data.getBytes());
					}
						
					WriteStream.close();
					
					return CSVFile;
			}
			catch (IOException e)
			{
				return null;
			}
		 }
		
		return null;
		
	}

	/**
	 * Converts only report codes 1 and 5; any other code does nothing. After the header, each
	 * non-marker line becomes a row until a -<#9000800> or -<#end> line, matched ignoring case, or
	 * the end of the file.
	 */
	public void CreateCSFReportFromFile(File ReportFile, int RepCode)
	{
		if ((RepCode == 1)  || ( RepCode == 5))
		{
			String CSVName = (new ReportDB().GetReportName(RepCode)).trim() + ".csv";
				
			File LogDirectory = new File((new SDCardLib()).GetSDCardPath() 
				+  "/KlarCash/" +	Build.MODEL.trim()  + "/PDF");
			
			if (!LogDirectory.exists())
					LogDirectory.mkdirs();
			
			File CSVFile = new File(LogDirectory , CSVName.replace('/', '-'));
			
			try
			{
				if (CSVFile.exists())					// delete if exists
					CSVFile.delete();
						
				CSVFile.createNewFile();
			 }
			catch (IOException e)
			{
				return;
			}
			
			// The first line is the description of the data
			
			if (!WriteLinesDescription(CSVFile, RepCode))
				return;

			try
			{
				InputStreamReader LogStream = new InputStreamReader(new FileInputStream(ReportFile));
				BufferedReader buffreader = new BufferedReader(LogStream);

				String ReadString = " ";
	
				LogCat.LogTime("Start CreateCSFReport " + ReportFile.getName());
				
				while (ReadString != null)
				{ 
					ReadString = buffreader.readLine();
					
					if (ReadString != null)
					{
						if ((ReadString.compareToIgnoreCase("-<#9000800>") == 0)
							|| (ReadString.compareToIgnoreCase("-<#end>") == 0))
							break;		
						
						if (!ReadString.startsWith("-<#"))
						{
							// Splits on ';' or newline: four fields are copied as they are, then a
							// quantity, an amount and, for report 5, one more field. A line with
							// fewer fields makes next() throw NoSuchElementException out of this
							// method.
							Scanner KeyScanner = new Scanner(ReadString);
							KeyScanner.useDelimiter("[;\n]");
							StringBuffer BackupString = new StringBuffer();
							
							BackupString.append(KeyScanner.next() + ";");
							BackupString.append(KeyScanner.next() + ";");
							BackupString.append(KeyScanner.next() + ";");
							BackupString.append(KeyScanner.next() + ";");
							
							EBCD Quantity = new EBCD();
							
							// Decimal count is set to 0 and the value divided by 10 before
							// printing with three decimals, the same quantity handling as the
							// reporter methods.
							Quantity.fromFormatedString(KeyScanner.next().getBytes());
							Quantity.SetDpCt(0);
							Quantity.Div(10);
							
							// The quantity is right-aligned in 20 characters.
							BackupString.append(String.format("%20s;", Quantity.toFormatedDpString(3, false)));
							BackupString.append(KeyScanner.next());
							
							if (RepCode == 5)
							{
								BackupString.append(";" + KeyScanner.next());
							}
							
							WriteRecordData(BackupString.toString() + "\r\n", CSVFile);
						}
					}
				}		
						
				LogStream.close();
				
		}
		catch (IOException ioe)
		{
			 ioe.printStackTrace();
		}
	}
	}
	
	/**
	 * Removes only the report 1 and report 5 files; the month file of CreateFinAccountCSVFile has
	 * a date suffix in its name and is kept.
	 */
	public static void DeleteCSVFiles ()
	{
		File LogDirectory = new File( (new SDCardLib()).GetSDCardPath() 
				+  "/KlarCash/" +	Build.MODEL.trim()  + "/PDF");
		
		if (!LogDirectory.exists()) LogDirectory.mkdirs();
		
		String FinName = (new ReportDB().GetReportName(1)).trim() + ".csv";
		File FinFile = new File(LogDirectory , FinName.replace('/', '-'));
		
		if (FinFile.exists())
		{
			FinFile.delete();
		}
		
		String DeptName = (new ReportDB().GetReportName(5)).trim() + ".csv";
		File DeptFile = new File(LogDirectory , DeptName.replace('/', '-'));
	
		if (DeptFile.exists())
		{
			DeptFile.delete();	
		}
	}


	/**
	 * Writes report 1 from the given list: header first, then one row per entry. Every row repeats
	 * the same X and Z counters of report 1, fetched once before the loop.
	 */
	public void CreateFinFromReporter(List<FinancialDB.FinancialData> FinData)
	{
		File LogDirectory = new File((new SDCardLib()).GetSDCardPath() 
				+  "/KlarCash/" +	Build.MODEL.trim()  + "/PDF");
		
		if (!LogDirectory.exists()) LogDirectory.mkdirs();
		
		String CSVName = (new ReportDB().GetReportName(1)).trim() + ".csv";
		File CSVFile = new File(LogDirectory , CSVName.replace('/', '-'));
		
		try
		{
			if (CSVFile.exists())					// delete if exists
				CSVFile.delete();				
			CSVFile.createNewFile();
		 }
		catch (IOException e)
		{
			return;
		}
		
		LogCat.LogTime("Start CreateFinFromReporter "  + CSVFile.getAbsolutePath());
		
		// The first line is the description of the data
		
		if (!WriteLinesDescription(CSVFile, 1))
			return;
		
		RepCounterDB Counter = new RepCounterDB();
		
		EBCD XCounter = Counter.GetXCounter(1, false);
		EBCD ZCounter = Counter.GetZCounter(1, false);
	
	 	ListIterator<FinancialDB.FinancialData>	list	= FinData.listIterator();
		while (list.hasNext())
		{	
			FinancialDB.FinancialData Data = list.next();
			
			StringBuffer BackupString = new StringBuffer();
			
			// Counters are rendered by toString(6) and padded to width 6; the description is
			// left-aligned in 24 characters.
			BackupString.append (String.format("%6s;",XCounter.toString(6)));
			BackupString.append (String.format("%6s;",ZCounter.toString(6)));
			
			BackupString.append (String.format("%03d;", Data.Type));							// POSITION
			BackupString.append (String.format(Locale.GERMAN, "%-24s;", Data.RecName.trim()));	// DESCRIPTOR
			
			EBCD Quantity = new EBCD(Data.Quantity);
			Quantity.SetDpCt(0);
			Quantity.Div(10);
			BackupString.append (String.format("%20s;", Quantity.toFormatedDpString(3,false)));	// QUANTITY
			
			// The amount uses the decimal count from EBCD.GetAmtDpCt and, as the last field, ends
			// the row with CRLF.
			BackupString.append (String.format("%20s\r\n", Data.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false))); // AMOUNT
			
			WriteRecordData(BackupString.toString() , CSVFile);
		}
	}

	/**
	 * Same layout as CreateFinFromReporter for report 5, with the item code in 14 characters
	 * instead of a position and a discount column at the end.
	 */
	public void CreateDepartmentFromReporter(List<ItemSalesDB.ItemSalesData> FinData)
	{
		File LogDirectory = new File((new SDCardLib()).GetSDCardPath() 
				+  "/KlarCash/" +	Build.MODEL.trim()  + "/PDF");
		
		if (!LogDirectory.exists()) LogDirectory.mkdirs();
		
		String CSVName = (new ReportDB().GetReportName(5)).trim() + ".csv";
		File CSVFile = new File(LogDirectory , CSVName.replace('/', '-'));
		
		try
		{
			if (CSVFile.exists())					// delete if exists
				CSVFile.delete();				
			CSVFile.createNewFile();
		 }
		catch (IOException e)
		{
			return;
		}
		
		LogCat.LogTime("Start CreateDepartmentFromReporter "  + CSVFile.getAbsolutePath());
		
		// The first line is the description of the data
		
		if (!WriteLinesDescription(CSVFile, 5))
			return;
		
		RepCounterDB Counter = new RepCounterDB();
		
		EBCD XCounter = Counter.GetXCounter(5, false);
		EBCD ZCounter = Counter.GetZCounter(5, false);
	
	 	ListIterator<ItemSalesDB.ItemSalesData>	list	= FinData.listIterator();
		while (list.hasNext())
		{	
			ItemSalesDB.ItemSalesData Data = list.next();
			
			StringBuffer BackupString = new StringBuffer();
			
			BackupString.append (String.format("%6s;",XCounter.toString(6)));
			BackupString.append (String.format("%6s;",ZCounter.toString(6)));
			
			BackupString.append (String.format("%14s;", Data.RandomCode));						// NUMBER
			BackupString.append (String.format(Locale.GERMAN, "%-24s;", Data.ItemText.trim()));	// DESCRIPTOR
			
			EBCD Quantity = new EBCD(Data.Quantity);
			Quantity.SetDpCt(0);
			Quantity.Div(10);

			BackupString.append (String.format("%20s;", Quantity.toFormatedDpString(3,false)));	// QUANTITY
			
			BackupString.append (String.format("%20s;", Data.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false))); // AMOUNT
			BackupString.append (String.format("%20s\r\n", Data.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false))); // DISCOUNT
			
			WriteRecordData(BackupString.toString() , CSVFile);
		}
	}

	/**
	 * Builds the header from message texts for report 1 or 5; any other number gives a header that
	 * is only CRLF. A false result means the append failed, and callers then stop without writing
	 * rows.
	 */
	private boolean WriteLinesDescription(File CSVFile, int ReportNo)
	{
		
		StringBuffer FirstLine = new StringBuffer();
		
		if (ReportNo == 1)
		{
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_XCOUNTER) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_ZCOUNTER) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_POSITION) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_DESRCIPTOR) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_QUANTITY) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_AMOUNT));
		}
		
		if (ReportNo == 5)
		{
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_XCOUNTER) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_ZCOUNTER) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_NUMBER) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_DESRCIPTOR) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_QUANTITY) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_AMOUNT) + ";");
			FirstLine.append(SysMsg.GetPGMText(SysMsg.CSV_DISCOUNT));			
		}

		FirstLine.append("\r\n");
		
		return WriteRecordData(FirstLine.toString() , CSVFile);
		
	}
	
	/**
	 * Opens the file in append mode for each call and closes it after one write, so rows pile up
	 * in call order; getBytes uses the platform default charset. Returns false on IOException.
	 */
	private boolean WriteRecordData(String WriteString, File JMemFile)
	{
		try
		{
			BufferedOutputStream JMemStream 
				= new BufferedOutputStream(new FileOutputStream(JMemFile, true));
			
			JMemStream.write(WriteString.getBytes());
			
			JMemStream.close();
			
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	

	}
