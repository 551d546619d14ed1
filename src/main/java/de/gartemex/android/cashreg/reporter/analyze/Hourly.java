/*
 * Builds a financial report broken down by time of day from the sales journal. Each calendar day
 * is split into fixed time slots starting at the hospitality day start, and every slot's journal
 * records are totalled per financial record. CreateReport covers a date range: for each day it
 * reads rows cached in a "DayByHour" file on the SD card or computes them and caches them. It then
 * sorts all rows into the static AllFinDataTbl and turns them into printer lines. CreateA4Report
 * reuses that static table, and StoreReport(String) writes a separate one-hour "Hourly.rep" file.
 */
package de.gartemex.android.cashreg.reporter.analyze;

import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.calculation.FinReport;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.library.FileLibrary;
import de.gartemex.android.cashreg.reporter.library.SortLibrary;
import de.gartemex.android.cashreg.reporter.reports.ScheduleReport;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

//========================================================================
public class Hourly
//========================================================================
{
//------------------------
   public static class FinDataTbl
//------------------------
     { public String RecName;
       /**
        * Accumulator for one financial record in the 60-entry table keyed by record number;
        * CalcFinReport adds into Amount and Quantity, so both are cleared before each time slot is
        * computed.
        */
       public EBCD   Amount;
       public EBCD   Quantity;
       
       public FinDataTbl()
          { RecName = new String();
            Amount   = new EBCD();
            Quantity = new EBCD();
          }
     }   
   
//------------------------
   public static class PeriFinDataTbl
//------------------------
     { public int RecNo;
       /**
        * One output row: a financial record's totals for the slot from StartHour to EndHour; rows
        * of this shape are written to and read back from DayByHour.rep.
        */
       public String StartHour;
       public String EndHour;
       public String RecName;
       public EBCD   Amount;
       public EBCD   Quantity;
       
       public PeriFinDataTbl()
          { RecNo     = 0;
            StartHour = new String();
            EndHour   = new String();
            RecName   = new String();
            Amount    = new EBCD();
            Quantity  = new EBCD();
          }
     }   
   /**
    * Shared across calls and instances: CreateReport clears and refills it, and CreateA4Report
    * prints whatever it holds, so CreateA4Report only matches a range after CreateReport ran for
    * that range.
    */
   public static List<PeriFinDataTbl> AllFinDataTbl = new  ArrayList<>();   
//--------------------------------------------------------------------
   public List<PrintBufferDB.PrintData> CreateReport(String StartDate,String EndDate,List<PrintBufferDB.PrintData> PrintDetail, int PrinterID,boolean Is2Store)
//--------------------------------------------------------------------
     { ReportFMT PrintFormat = new  ReportFMT(MainActivity.getMainContext().getString(R.string.TM_T88));
       ClockLib TimeLib = new ClockLib();
       // A space in the incoming dates becomes '0'; this padded form is what the file lookup,
       // millisecond conversion and loop end test receive.
       String StartDate1 = StartDate.replace(' ','0');
       String EndDate1   = EndDate.replace(' ','0');
       // Start of the current reporting day in milliseconds; only days whose start lies before it
       // are written to the cache file, unless Is2Store forces the first day.
       long CurTime = TimeLib.GetDateInMilliSecond(TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate()));

       AllFinDataTbl.clear();
       // For the first day a cached file is used only on a normal print run; with Is2Store the day
       // is always recomputed and rewritten.
       if (FileLibrary.IsFileExist(StartDate1,"DayByHour") && !Is2Store) AllFinDataTbl.addAll(GetDataFromCalcFile(StartDate1));
       else
          { AllFinDataTbl.addAll(GetHourlyReport(StartDate1));
            long StartTime = TimeLib.GetDateInMilliSecond(StartDate1);
            if (CurTime > StartTime || Is2Store) StoreReport(AllFinDataTbl,StartDate1);
          }

       // The loop stops only when the incremented day string equals EndDate1 exactly, so both
       // strings must come out in the same format.
       while (EndDate1.compareTo(StartDate1) != 0)
        {  List<PeriFinDataTbl> NewFinDataTbl = new  ArrayList<>();
           StartDate1 = new ClockLib().IncrementReportDay(StartDate1);
           boolean IsFileExist;
           // Later days use an existing file even when Is2Store is set, and they are stored only
           // when no file existed.
           if (IsFileExist = FileLibrary.IsFileExist(StartDate1,"DayByHour")) NewFinDataTbl.addAll(GetDataFromCalcFile(StartDate1));
           else NewFinDataTbl.addAll(GetHourlyReport(StartDate1));
           long StartTime = TimeLib.GetDateInMilliSecond(StartDate1);
           if (CurTime > StartTime && !IsFileExist) StoreReport(NewFinDataTbl,StartDate1);

           AllFinDataTbl.addAll(NewFinDataTbl);
           AllFinDataTbl = new SortLibrary().HourlySorting(AllFinDataTbl);
        }
      // This sort also runs when the range is a single day and the loop body never executed.
      AllFinDataTbl = new SortLibrary().HourlySorting(AllFinDataTbl);

      // With Is2Store the call only computes and caches; PrintDetail comes back unchanged.
      if (!Is2Store)
        { PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DblCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORTER_HOURLY)), false,false));
          PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, ReportFMT.LINEFEED(1), false,false));

          PrintDetail.addAll(PrintReport(AllFinDataTbl,PrinterID,PrintFormat));
        }
       return PrintDetail;
     }

//--------------------------------------------------------------------
   private List<PeriFinDataTbl> GetHourlyReport(String StartDate)
//--------------------------------------------------------------------
     { SparseArray<FinDataTbl> FinTable = new  SparseArray<>();

       List<PeriFinDataTbl> DailyFinDataTbl = new  ArrayList<>();// Ergebnistabelle
       FinancialDB FinDB = new FinancialDB();// Datenbank Finanz Berichte 
       ClockLib TimeLib = new ClockLib();
       CreateAnalyze JMemAnalyze = new CreateAnalyze();
       FinDataTbl   FinData = null;
       PeriFinDataTbl PeriFinData = null;

       List<JMemo.JMemoData> AllHourlyData;
       int n;
       // Slot length in minutes; 1440 / 30 gives 48 slots covering 24 hours.
       int TimeFrame = 30;

       // Record numbers 1 to 60 are keys, each primed with its name from the financial records
       // database; every later get(n) relies on these entries existing.
       for (n=1;n<=60;n++)
         { FinData = new FinDataTbl();  
           FinData.RecName = FinDB.GetFinRecData(n).RecName;
           FinTable.put(n,FinData);
         }      
   
       String NewDate = StartDate.replace('.','-');
       // The hospitality start time is read here but not set; it holds whatever was last stored in
       // CreateAnalyze, for example by StoreReport(String).
       String SearchTime = CreateAnalyze.HospitalityDayTime;
       // Element 0 of the result is fed back as the date for the next step and element 1 is the
       // slot's end time, so a slot crossing midnight carries its new date forward.
       String NewNextDateTime[] = TimeLib.IncrementTime(NewDate,SearchTime,TimeFrame);  

       for (int count=0; count < (1440 / TimeFrame); count++)
          { AllHourlyData = JMemAnalyze.GetDetailsByTime(NewNextDateTime,SearchTime);
            // Totals are cleared only for slots that have journal data; empty slots emit no rows,
            // so stale values from an earlier slot never reach the output.
            if (AllHourlyData.size() > 0)
              { for (n=1;n<=60;n++)
                  { FinTable.get(n).Amount.Clear();
                    FinTable.get(n).Quantity.Clear();
                  }
                FinTable = CalcFinReport(FinTable,AllHourlyData);
              
                for (n=1;n<=32;n++)// Nur Haupttabelle
                   { if (!FinTable.get(n).Amount.IsZero() || !FinTable.get(n).Quantity.IsZero())
                       { PeriFinData = new PeriFinDataTbl();
                         PeriFinData.RecNo     = n;
                         PeriFinData.StartHour = SearchTime;
                         PeriFinData.EndHour   = NewNextDateTime[1];
                         PeriFinData.RecName   = FinTable.get(n).RecName;
                         PeriFinData.Amount.SetEBCD(FinTable.get(n).Amount);
                         PeriFinData.Quantity.SetEBCD(FinTable.get(n).Quantity);
                         DailyFinDataTbl.add(PeriFinData);
                       }
                  }
              }  
            // The end of this slot becomes the start of the next one.
            SearchTime = NewNextDateTime[1];
            NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime,TimeFrame);
          }
      return DailyFinDataTbl;
    }

//--------------------------------------------------------------------
    private List<PrintBufferDB.PrintData> PrintReport(List<PeriFinDataTbl> AllFinData,int PrinterID,ReportFMT PrintFormat)
//--------------------------------------------------------------------
     { List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

       PeriFinDataTbl Data;
       // A blank sentinel, so the first row always gets a time header.
       String LastTime = " ";
       Data = new PeriFinDataTbl();
       // On an empty list the loop does not run and only the closing dash line is produced.
       if (AllFinData.size() > 0) Data = AllFinData.get(0);

       for (int n=1; n <= AllFinData.size() ;n++)
         {
           if (!LastTime.equals(Data.StartHour))
             { PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CenterCharLine(Data.StartHour + " --> " + Data.EndHour), false,false));
               LastTime = Data.StartHour;
             }
           if (!Data.Amount.IsZero() || !Data.Quantity.IsZero())
             { if (Data.Amount.IsZero())
                       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantity(Data.RecName.trim(),Data.Quantity), false,false));
               else
                       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount(Data.RecName.trim(),Data.Quantity,Data.Amount), false,false));
             }
           // Look-ahead: Data moves to the next row so the dash test compares with the coming
           // slot. For rows A and B at one StartHour and C at a later one, no dash follows A, a
           // dash follows B, and C opens a new header. On the last row Data stays put, so the dash
           // after the loop closes the report.
           if (n < AllFinData.size()) Data = AllFinData.get(n);
           if (!LastTime.equals(Data.StartHour))
             PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false,false));
         }
       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false,false));
       return PrintDetail;       
     }

//--------------------------------------------------------------------
   private List<PeriFinDataTbl> GetDataFromCalcFile(String Date)
//--------------------------------------------------------------------
     { List<PeriFinDataTbl> FinTable = new  ArrayList<>();
       PeriFinDataTbl FinData;
       String SDCardPath = new SDCardLib().GetSDCardPath();

       if (SDCardPath == null) return FinTable;
       // Same directory layout that StoreReport writes to: SD card, device model, Reporter, then
       // the converted date.
       File LogDirectory = new File(SDCardPath + "//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ClockLib.ConvDate(Date));
       if (!LogDirectory.exists()) return FinTable;
       File[] filenames = LogDirectory.listFiles();
       if (filenames == null) return FinTable;

       // Every file whose name starts with DayByHour is read, and all their rows are appended into
       // one list.
       for (File tmpf : filenames)
          {  if (tmpf.isFile() && tmpf.getName().startsWith("DayByHour"))
               {  LogCat.LogDebug("ReadDatei "+tmpf.toString());
                  InputStreamReader LogStream;
                  BufferedReader buffreader;
                  try
                  {
                   LogStream = new InputStreamReader(new FileInputStream(tmpf));
                   buffreader = new BufferedReader(LogStream);
                   String tmpString = new String();
                   String ReadString = " "; Scanner KeyScanner; EBCD Num = new EBCD();                     
                   // A line with too few fields throws NoSuchElementException. That line is
                   // skipped, and the later lines of this file are still read.
                   while (ReadString != null)
                    {
                     ReadString = buffreader.readLine();
                     if (ReadString != null && ReadString.length() != 0)
                        { KeyScanner = new Scanner(ReadString);KeyScanner.useDelimiter("[;\n]");
                          try {
                          tmpString = KeyScanner.next().trim();
                          // Marker lines written by StoreReport, the opening header marker and the
                          // end marker, start with this prefix and are skipped.
                          if (tmpString.startsWith("-<#")) continue;
                          // The first field read was the X counter and this second one is the Z
                          // counter; both are discarded.
                          tmpString = KeyScanner.next().trim();

                          FinData = new PeriFinDataTbl();
                          // Hour fields and RecName are kept untrimmed, so RecName still carries
                          // the 24-character padding; PrintReport trims names before printing.
                          FinData.StartHour = KeyScanner.next();
                          FinData.EndHour = KeyScanner.next();
                          // One EBCD instance is reused to parse the record number on every line.
                          Num.fromFormatedString(KeyScanner.next().getBytes());
                          FinData.RecNo = Num.GetInt();
                          FinData.RecName = KeyScanner.next();
                          FinData.Quantity.fromFormatedString(KeyScanner.next().getBytes());
                          FinData.Amount.fromFormatedString(KeyScanner.next().getBytes());
                          FinTable.add(FinData);
                          } catch (NoSuchElementException e)
                          { KeyScanner.close(); e.printStackTrace(); }
                        }
                    }
                   buffreader.close();
                  }
                catch (IOException ioe)
                  { ioe.printStackTrace(); }
                catch (NoSuchElementException ioe)
                  { ioe.printStackTrace(); }
                catch (NullPointerException e)
               { e.printStackTrace(); }

               }
          }
       return FinTable;
     }
   
//--------------------------------------------------------------------
    private void StoreReport(List<PeriFinDataTbl> AllFinDataTbl,String StoreDate)
//--------------------------------------------------------------------
      { String Header = "-<#9010019>" + '\r' + '\n'+new ClockLib().GetOnlineTime();
        StringBuffer LogFileName = new  StringBuffer();  
        ReportBackup ReportData = new ReportBackup();
        EBCD XCounter = new EBCD();
        EBCD ZCounter = new EBCD();

  // Lege Datei an; gleichzeitig wird der endgueltig 24 Uhr Pfad erzeugt
        String SDCardPath = new SDCardLib().GetSDCardPath();

        if (SDCardPath == null) return;
        // Nothing is written when there is no SD card path or the free-space check fails; the
        // caller gets no signal.
        SDCardLib SDLib = new SDCardLib(); if (!SDLib.SDHasEnoughFreeMem(SDCardPath,10)) return;
        File LogDirectory = new File(SDCardPath + "//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ClockLib.ConvDate(StoreDate));
        if (!LogDirectory.exists())
          { if (!LogDirectory.mkdirs()) return;
          }
        LogFileName.append("DayByHour.rep");

        File LogFile = new File(LogDirectory, LogFileName.toString());
        // An existing file is deleted and recreated, so the file holds only this run's rows.
        if (LogFile.exists()) LogFile.delete();
        if (!LogFile.exists())
          { try { LogFile.createNewFile(); }
            catch (IOException ioe)       { return; }
          }
         // Header schreiben
        ReportBackup.WriteRecordData(new DataECRHeader().GetHeader(0).toString(),LogFile);
        ReportBackup.WriteRecordData(Header ,LogFile);
        
        // The file path is registered in ScheduleReport.ReportPath.
        ScheduleReport.ReportPath.add(LogDirectory.toString()+"/"+LogFileName.toString());// Merke Namen

       for (PeriFinDataTbl FinData : AllFinDataTbl)
         { StringBuffer BackupString = new StringBuffer();
           // XCounter and ZCounter are never changed here, so every row carries the same initial
           // counter values.
           BackupString.append(String.format("%6s;",XCounter.toString(6)));
           BackupString.append(String.format("%6s;",ZCounter.toString(6)));
           BackupString.append(String.format(Locale.GERMAN,"%-5s;",FinData.StartHour.trim()));
           BackupString.append(String.format(Locale.GERMAN,"%-5s;",FinData.EndHour.trim()));
           BackupString.append(String.format("%3d;",FinData.RecNo));
           BackupString.append(String.format(Locale.GERMAN,"%-24s;",FinData.RecName.trim()));
           BackupString.append(String.format("%20s;",FinData.Quantity.toFormatedDpString(4,false)));
           // Field order X;Z;start;end;record;name;quantity;amount matches what
           // GetDataFromCalcFile reads; the quantity uses 4 decimals and the amount uses the
           // configured amount decimals.
           BackupString.append(String.format("%20s\r\n",FinData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
           ReportBackup.WriteRecordData(BackupString.toString(),LogFile);
         }
       // Closing marker, skipped on read because of its prefix.
       ReportBackup.WriteRecordData("-<#end>\r\n",LogFile);
    }

//--------------------------------------------------------------------
    public GeneratePDF.PDF_ReportData CreateA4Report(String PrintStartDate,String PrintEndDate)
//--------------------------------------------------------------------
     { GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
       ReportCountNumber RepNumber = new ReportCountNumber(MainActivity.getMainContext());
       ReportFMT PrintFormat = new ReportFMT("A4Printer");
       int CurRepCounter  = RepNumber.GetRepCounter();

       RepFinData.RepCode = 2009;
       RepFinData.FromDate = PrintStartDate;
       RepFinData.ToDate = PrintEndDate;
       StringBuffer ToDay = new StringBuffer();
       ToDay.append(new ClockLib().GetReporterDate());
       // A leading '0' becomes a space so today's date can be compared with caller dates, which
       // keep the space-padded form.
       if (ToDay.charAt(0) == '0') ToDay.setCharAt(0,' ');

       // A single-day range that is not today gets mode 4 and the current report counter as report
       // number.
       if (RepFinData.FromDate.equals(RepFinData.ToDate ) && !RepFinData.FromDate.equals(ToDay.toString()))
         { RepFinData.Mode = 4;
           RepFinData.ReportNo.SetInt(CurRepCounter);
         }
       // Prints the shared table left by the last CreateReport, with printer id 0.
       RepFinData.PrintDetail.addAll(PrintReport(AllFinDataTbl,0,PrintFormat));

       return RepFinData;          
     }
   
//--------------------------------------------------------------------
     public SparseArray<FinDataTbl> CalcFinReport(SparseArray<FinDataTbl> FinTable,List<JMemo.JMemoData> AllHourlyData)
//--------------------------------------------------------------------
     { EDetailReg DetailData;
       JMemo.JMemoData JData;
       ListIterator<JMemo.JMemoData> HourlyData = AllHourlyData.listIterator();
       // The flag is sticky: it is changed only by the types listed below, and any other type
       // keeps the value left by the previous record.
       boolean DontCalc=false;

       FinReport FinCalc = new FinReport();
       while (HourlyData.hasNext())
         { JData = HourlyData.next();
           DetailData = CreateJMemDetail(JData);
// Bestimme, ob die Satzart fuer die Abschlussberichte zu beruecksichtigen ist         
           switch (DetailData.DtlType)
             {case DTLTYPE.NULL_TYPE:    continue;
              case DTLTYPE.CASH_TYPE:    DontCalc = false;break;
              case DTLTYPE.CHEQUE_TYPE:    DontCalc = false;break;
              case DTLTYPE.CREDIT_TYPE:    DontCalc = false;break;
              case DTLTYPE.CARD_TYPE:    DontCalc = false;break;
              case DTLTYPE.NB_TYPE:    DontCalc = false;break;
              case DTLTYPE.TOTAL_CE_TYPE:    DontCalc = false;break;
              case DTLTYPE.TOTAL_TYPE:    DontCalc = false;break;
              case DTLTYPE.TA1_TYPE:   continue;
              case DTLTYPE.TA2_TYPE:   continue;
              case DTLTYPE.TA3_TYPE:   continue;
              case DTLTYPE.TA4_TYPE:   continue;
              case DTLTYPE.TA5_TYPE:   continue;
              case DTLTYPE.TA6_TYPE:   continue;
              case DTLTYPE.SWISS_RND_TYPE:   DontCalc = false;break;
              case DTLTYPE.SUBTOTAL_TYPE:   continue;
              case DTLTYPE.ERRCOR_TYPE:   continue;
              case DTLTYPE.VOID_TYPE:   continue;
              case DTLTYPE.VOIDCOR_TYPE:   DontCalc = false;break;
              // After a separate-check record, default-type records are counted only if their
              // status has NoCalc, FullHashItem and ReporterCalc all set, until a payment or total
              // type resets the flag.
              case DTLTYPE.SEPCHECK_TYPE:   DontCalc = true;break;
              case DTLTYPE.RECALLTEXT_TYPE:  continue;
              case DTLTYPE.TEXTENTRY_TYPE:  continue;
              case DTLTYPE.TEXT_TYPE:  continue;
              default:   break;
             }

          // Berechne den Summensatz des Finanzberichtes
           if (!DontCalc) FinTable = FinCalc.CalcFinReport(DetailData, FinTable, JData.CheckID);
           else if (DetailData.Status.IsNoCalcSTS() && DetailData.Status.IsFullHashItemSTS() && DetailData.Status.IsReporterCalcSTS()) FinTable = FinCalc.CalcFinReport(DetailData, FinTable, JData.CheckID);
   // Verarbeitung wenn der Verkauf geloescht wird
           if (DetailData.DtlType == DTLTYPE.CANCEL_TYPE)
             {// Solange Details zurueckstornieren, bis Satzart 0 erreicht wird
               // The first previous() returns the cancel record itself, so the backward walk
               // starts with the record before it.
               HourlyData.previous();
               while (HourlyData.hasPrevious())
                 { DetailData = CreateJMemDetail(HourlyData.previous());
                   // Reaching a NULL_TYPE record ends the reversal; the iterator then moves
                   // forward past the cancel record and everything up to and including the next
                   // NULL_TYPE record, none of which is counted.
                   if (DetailData.DtlType == DTLTYPE.NULL_TYPE)
                     { 
                      while (HourlyData.hasNext())// Bis Cancel Sale gefunden wurde
                         { JData = HourlyData.next();
                           if (JData.DtlType == DTLTYPE.CANCEL_TYPE)
                            { if (HourlyData.hasNext()) HourlyData.next();// aktuellen EK ueberspringen
                              while (HourlyData.hasNext())// Bis zum naechsten EK weitermachen
                               { if ((JData = HourlyData.next()).DtlType == DTLTYPE.NULL_TYPE)
                                break; 
                              }
                             break;  
                            }
                         }
                       break;
                     }
                   if (DetailData.Status.IsCancelSTS()) continue;// Zweites Storno wieder aufheben
                   // For a house bon that is not a house change, the discount is also negated.
                   if (DetailData.Status.IsHouseBonSTS() && !DetailData.Status.IsHouseChangeSTS()) DetailData.Discount.ChangeSign();
                   
                   // Reversal by sign: an earlier line of Amount 12.50 and Quantity 2 is fed again
                   // as -12.50 and -2, which nets the record to zero in FinTable.
                   DetailData.Amount.ChangeSign();DetailData.Quantity.ChangeSign();DetailData.Status.SetRFCalcSTS();
                   if (DetailData.DtlType == DTLTYPE.TIP_TYPE) DetailData.Status.SetPointsCalc();// Dies begruendet die Subtraktion                  
                   LogCat.LogReporter("Cancel "+DetailData.ItemName+" "+DetailData.Status.GetStatus().toFormatedString(20)+" "+DetailData.Amount.toFormatedString(10)+" "+DontCalc);
                   // Reversed records are booked under the cancel record's CheckID, not their own.
                   FinTable = FinCalc.CalcFinReport(DetailData,FinTable,JData.CheckID);
                 }
               // The walk reached the list start: resume after the cancel record
               if (!HourlyData.hasPrevious())
                 while (HourlyData.next() != JData);
             }
         }
    
       return FinTable;
     }
      
//--------------------------------------------------------------------
   public  EDetailReg CreateJMemDetail(JMemo.JMemoData JmemData)
//--------------------------------------------------------------------
     { EDetailReg Detail = new EDetailReg();
       ItemDB.ItemPGMData DeptData;
       Detail.CheckNo.SetEBCD(JmemData.CheckNo);
       Detail.FunctionCode = JmemData.FunctionCode;
       Detail.DtlType = JmemData.DtlType;
       Detail.RndCode = JmemData.RndCode;
       Detail.PGM.SetEBCD(JmemData.PGM);
       Detail.Status.SetStatus(JmemData.Status);
       Detail.Entry.SetEBCD(JmemData.Entry);
       Detail.Quantity.SetEBCD(JmemData.Quantity);
       Detail.Amount.SetEBCD(JmemData.Amount);
       Detail.Price.SetEBCD(JmemData.Price);
       Detail.Discount.SetEBCD(JmemData.Discount);
       Detail.Rate.SetEBCD(JmemData.Rate);
       Detail.ItemName = JmemData.ItemName;
       Detail.ItemLevel = JmemData.ItemLevel;
       Detail.LinkFuncCode    = JmemData.LinkCode;
       Detail.LinkRndCode     = JmemData.LinkRandom;
       Detail.DepartmenLink   = JmemData.DeptLink;
       Detail.PriceSft        = JmemData.PrcSft;
       Detail.OrderChgLink    = JmemData.OrderChg;
       // For item types the item program decides where order data and group link come from: the
       // department named by DepartmenLink, or the item found by its random code.
       if (DTLTYPE.IsItemDtlType(Detail.DtlType))
        { ItemDataPGM ItemPGM = new ItemDataPGM();
          ItemPGM.ReadPGM(Detail.PGM);// Wichtig fuer folgende Bedingung
          if (ItemPGM.IsItemFollowsDepartment()) 
            { DeptData = new DepartmentDB().GetDeptByName(Detail.DepartmenLink);                   
              Detail.CopyOrder(DeptData);
              Detail.GroupLink       = DeptData.GroupLink;
            }
          else
            { DeptData = new ItemDB().GetItemByRandomCode(Detail.RndCode);
              Detail.CopyOrder(DeptData);
              Detail.GroupLink       = DeptData.GroupLink;
            }
        } 
     // For department records the link names the group, so it is moved to GroupLink and the
     // department link is emptied.
     if (Detail.DtlType == DTLTYPE.DEPARTMENT_TYPE) 
          { Detail.GroupLink = Detail.DepartmenLink;
            Detail.DepartmenLink = "";
          }
       Detail.ClerkNo.SetEBCD(JmemData.CurrentClerkNo);// Kellnernummer !
       return Detail;
     }

//--------------------------------------------------------------------
    public void StoreReport(String StoreDate)
//--------------------------------------------------------------------
      { ClockLib TimeLib = new ClockLib();
        CreateAnalyze JMemAnalyze = new CreateAnalyze();
        SparseArray<FinDataTbl> FinTable = new SparseArray<>();
        FinancialDB FinDB = new FinancialDB();// Datenbank Finanz Berichte
        FinDataTbl   FinData = null;

        List<JMemo.JMemoData> AllHourlyData;
        int n;
        // Sets the shared CreateAnalyze values that GetDetailsByTime and GetHourlyReport depend
        // on; the terminal count is capped at 11.
        CreateAnalyze.HospitalityDayTime =  GeneralSysPGM.getInstance().GetHospitalityStartTime();
        CreateAnalyze.MaxTerminals = new ConnectionTblDB().getMaxSize();
        if (CreateAnalyze.MaxTerminals > 11) CreateAnalyze.MaxTerminals = 11; 

        String StoreDate1 = StoreDate.replace(' ','0');

        for (n=1;n<=60;n++)
         { FinData = new FinDataTbl();  
           FinData.RecName = FinDB.GetFinRecData(n).RecName;
           FinTable.put(n,FinData);
         }
     
        // One-hour slots here, giving 1440 / 60 = 24 slots, in contrast to the 30-minute slots of
        // GetHourlyReport.
        int TimeFrame = 60;
        String NewDate = StoreDate1.replace('.','-');
        String SearchTime = CreateAnalyze.HospitalityDayTime;
        String NewNextDateTime[] = TimeLib.IncrementTime(NewDate,SearchTime,TimeFrame);          
        int MaxLoop = 1440 / TimeFrame;

        String Header = "-<#9010019>" + '\r' + '\n'+new ClockLib().GetOnlineTime();
        StringBuffer LogFileName = new  StringBuffer();
        ReportBackup ReportData = new ReportBackup();

  // Lege Datei an; gleichzeitig wird der endgueltig 24 Uhr Pfad erzeugt
        String SDCardPath = new SDCardLib().GetSDCardPath();

        if (SDCardPath == null) return;
        SDCardLib SDLib = new SDCardLib(); if (!SDLib.SDHasEnoughFreeMem(SDCardPath,10)) return;
        File LogDirectory = new File(SDCardPath + "//KlarCash//"+Build.MODEL.trim()+"//Reporter//"+ClockLib.ConvDate(StoreDate1));
        if (!LogDirectory.exists())
          { if (!LogDirectory.mkdirs()) return;
          }
        LogFileName.append("Hourly.rep");

        File LogFile = new File(LogDirectory, LogFileName.toString());
        // The file is rebuilt from scratch on each call, like DayByHour.rep.
        if (LogFile.exists()) LogFile.delete();
        if (!LogFile.exists())
          { try { LogFile.createNewFile(); }
            catch (IOException ioe)       { return; }
          }

        ScheduleReport.ReportPath.add(LogDirectory.toString()+"/"+LogFileName.toString());// Merke Namen
         // Header schreiben
        ReportBackup.WriteRecordData(new DataECRHeader().GetHeader(0).toString(),LogFile);
        ReportBackup.WriteRecordData(Header ,LogFile);

        for (int count=0; count < MaxLoop; count++)
          { AllHourlyData = JMemAnalyze.GetDetailsByTime(NewNextDateTime,SearchTime);
            if (AllHourlyData.size() > 0)
              { for (n=1;n<=60;n++)
                  { FinTable.get(n).Amount.Clear();
                    FinTable.get(n).Quantity.Clear();
                  }
                FinTable = CalcFinReport(FinTable,AllHourlyData);
              
                for (n=1;n<=32;n++)// Nur Haupttabelle
                   { if (!FinTable.get(n).Amount.IsZero() || !FinTable.get(n).Quantity.IsZero())
                       { StringBuffer BackupString = new StringBuffer();
 
                         // Rows hold date;slot start;record;name;quantity;amount with no end time;
                         // the record number is zero-padded, so record 7 becomes 007.
                         BackupString.append(String.format("%10s;",StoreDate1));
                         BackupString.append(String.format("%5s;",SearchTime));
                         BackupString.append(String.format("%03d;",n));
                         BackupString.append(String.format(Locale.GERMAN,"%-24s;",FinTable.get(n).RecName.trim()));
                         BackupString.append(String.format("%20s;",FinTable.get(n).Quantity.toFormatedDpString(4,false)));
                         BackupString.append(String.format("%20s\r\n",FinTable.get(n).Amount.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
                         ReportData.WriteRecordData(BackupString.toString(),LogFile);
                       }
                   }
              }
            SearchTime = NewNextDateTime[1];
            NewNextDateTime = TimeLib.IncrementTime(NewNextDateTime[0], SearchTime,TimeFrame);
          }
       // Closes the file with the same end marker used in DayByHour.rep.
       ReportData.WriteRecordData("-<#end>\r\n",LogFile);
    }
   
}
