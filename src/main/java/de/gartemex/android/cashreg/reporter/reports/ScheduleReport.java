/*
 * Builds scheduled reports and sends report, CSV, journal, backup and export files as mail jobs.
 * StartReportStore runs a background task that writes the day's reports and posts up to ten stored
 * report paths to the Z-report handler. Each send method builds one string list with a subject,
 * four attachment slots and then recipients, and either broadcasts it or passes it to
 * CreateReports. All send methods choose recipients from the scheduler record named by
 * SchedulerDBRecNo. StartSendingReports collects A4 report data from the static lists of the
 * report classes and empties each list it uses.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.ReportDB;
import de.gartemex.android.cashreg.database.system.CompanyDataDB;
import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.database.system.SchedulerDB;
import de.gartemex.android.cashreg.datamanagment.CSVReportCreator;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.key.pgm.BatchRepPGM;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.reporter.analyze.CheckByAmount;
import de.gartemex.android.cashreg.reporter.analyze.CheckByTime;
import de.gartemex.android.cashreg.reporter.analyze.Hourly;
import de.gartemex.android.cashreg.reporter.analyze.ItemByDeptReport;
import de.gartemex.android.cashreg.reporter.analyze.ItemByGroupReport;
import de.gartemex.android.cashreg.reporter.analyze.ItemByTime;
import de.gartemex.android.cashreg.reporter.analyze.ItemTopAmount;
import de.gartemex.android.cashreg.reporter.analyze.ItemTopQuantity;
import de.gartemex.android.cashreg.reporter.analyze.TimeByItem;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScheduleReport
{
/**
 * Stored report paths read by StartStoreReport. Only the first ten entries are passed on, and
 * nothing in this class clears the list.
 */
public static List<String> ReportPath = new ArrayList<>();

/**
 * Connection entries that CreateConnectA4Report turns into an A4 print block and then empties.
 * StartSendingReports adds that block only while this list holds entries.
 */
public static List<NetworkReportKey.ReportContent> ConnectContent = new ArrayList<>();

/**
 * Record number of the scheduler entry whose MAIL_1 to MAIL_3 fields choose the recipients in
 * every send method; it defaults to 0 until a caller sets it.
 */
public static int SchedulerDBRecNo = 0;

/**
 * Non-static inner task, so it needs a ScheduleReport instance (StartReportStore supplies one),
 * and doInBackground runs off the UI thread.
 */
public class StartStoreReport extends AsyncTask<Void, Void, Void>
  {
  @Override
  protected Void doInBackground(Void... params) 
    {
    Message msg;

    LogCat.LogTime("StartStoreReport Start ");
    
    ClockLib TimeLib = new ClockLib();

    // The reporter date is passed through GetCorrectHospDate, and the result is used as both start
    // and end date, so every report covers that single day.
    String Date = TimeLib.GetCorrectHospDate(TimeLib.GetReporterDate());
    // Fixed at ten slots; any slot left unfilled by the copy loop below stays null in the message.
    String AllReportPath[] = new String[10];
    int count = 0;
    // One shared print list collects the output of every report creator; all of them get the same
    // 0 and true arguments.
    List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
    
    if (MainActivity.HasReporterLicence)
      {
      new Financial().CreateFinReport(Date, Date, PrintDetail, 0, true);
      new FreeFunc().CreateFreeReport(Date, Date, PrintDetail, 0, true);
      new SubDepartment().CreateSubDeptReport(Date, Date, PrintDetail, 0, true);
      new Item().CreateItemReport(Date, Date, PrintDetail, 0, true);
      new Department().CreateDeptReport(Date, Date, PrintDetail, 0, true);
      new Group().CreateGroupReport(Date, Date, PrintDetail, 0, true);
      new AllClerk().CreateAllClerkReport(Date, Date, PrintDetail, 0, true);
      new Currency().CreateCurrencyReport(Date, Date, PrintDetail, 0, true);
      new ItemByDeptReport().CreateReport(Date, Date, PrintDetail, 0, true);
      new ItemByGroupReport().CreateReport(Date, Date, PrintDetail, 0, true);
      new ItemByTime().CreateReport(Date, Date, PrintDetail, 0, true);
      new TimeByItem().CreateReport(Date, Date, PrintDetail, 0, true);
      new ItemTopAmount().CreateReport(Date, Date, PrintDetail, 0, true);
      new ItemTopQuantity().CreateReport(Date, Date, PrintDetail, 0, true);
      new CheckByTime().CreateReport(Date, Date, PrintDetail, 0, true);
      new CheckByAmount().CreateReport(Date, Date, PrintDetail, 0, true);
      new Hourly().CreateReport(Date, Date, PrintDetail, 0, true);
      }
    // With both licences, ItemByTime and Hourly are created once above and stored again here.
    if (MainActivity.HasBakeryAppLicence)
      {
      new ItemByTime().StoreReport(Date);
      new Hourly().StoreReport(Date);
      }
    // The count check comes before each store, so with twelve paths slots 0 to 9 take the first
    // ten and the last two are dropped.
    for (String Path: ReportPath)
      {
      if (count > 9) break;
      AllReportPath[count++] = Path;
      }
    // The handler receives a String array of length ten as msg.obj, which may contain trailing
    // nulls.
    msg = new Message();
    msg.obj = AllReportPath;
    MainActivity.ExecuteZReportBroadcast.sendMessage(msg);
    LogCat.LogTime("StartStoreReport End ");
    return null;
    } 
  } 

/**
 * Starts the background task only when at least one of the two licences is present; otherwise
 * nothing is stored or posted.
 */
public void StartReportStore()
  {
  if (MainActivity.HasBakeryAppLicence ||
     MainActivity.HasReporterLicence) new StartStoreReport().execute();
  }


/**
 * Mails the financial CSV file built by CSVReportCreator to the recipients of the current
 * scheduler record.
 */
public void StartCSVSend()
  {
  LogCat.LogReporter("CSV Send Start");

  // Layout shared by all send methods: index 0 is the subject, indices 1 to 4 are attachment paths
  // or null, and recipients follow from index 5.
  ArrayList<String> AllMailAddresses = new ArrayList<>();
  Intent Mail;
  CompanyDataDB.ShopMsgData MsgData;

  MsgData = new CompanyDataDB().GetShopData();

  SchedulerDB.SchedulerData CurData;

  CurData = new SchedulerDB().GetSchedulerByRecNo(SchedulerDBRecNo);
  MailAddressDB  MailDB = new MailAddressDB();

  // A blank or whitespace-only company name falls back to the fixed default subject.
  if (MsgData.Company.trim().isEmpty()) AllMailAddresses.add("Monatsbericht vom KlaRCash Reporter");
  else                                  AllMailAddresses.add("Monatsbericht von " + MsgData.Company);

  // When no CSV file can be created the method returns before any mail job is built.
  File CSVFile = new CSVReportCreator().CreateFinAccountCSVFile();
  if (CSVFile == null)
    {
    LogCat.LogReporter("CSV no Files");
    return;
    }
  AllMailAddresses.add(CSVFile.toString());
  // Null entries keep the unused attachment slots so that recipients still begin at index 5.
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);
  
  // If MAIL_1 holds the send-to-all program text, every stored address is added and MAIL_2 and
  // MAIL_3 are ignored. Otherwise each of the three fields not set to the no-link text is looked
  // up by name.
  if (CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL)))
    {
    List<MailAddressDB.EMAILData> MailAddress = MailDB.GetAllMailData();
    for (MailAddressDB.EMAILData MailData: MailAddress)
      {
      AllMailAddresses.add(MailData.MailAdress);
      }
    }
  else
    {
    if (!CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_1.trim());
      // A lookup that finds no stored record is skipped here, so an unknown name adds no
      // recipient.
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }

    if (!CurData.MAIL_2.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_2.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }

    if (!CurData.MAIL_3.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_3.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }
    }
  // Sends the list as the "MailAddress" extra of a broadcast with the SendNewJobMail action.
  if (AllMailAddresses.size() > 3)
    {
    Mail = new Intent();
    Mail.setAction("de.gartemex.android.mail.SendNewJobMail");
    Mail.putStringArrayListExtra("MailAddress", AllMailAddresses);
    MainActivity.getMainContext().sendBroadcast(Mail);
    }
  }


/**
 * Mails the journal files for two dates, taken from the device's Journal folder on the SD card.
 */
public void StartJMemoSend()
  {
  LogCat.LogReporter("JMemo Send Start");

  ArrayList<String> AllMailAddresses = new ArrayList<>();
  Intent Mail;
  CompanyDataDB.ShopMsgData MsgData;

  MsgData = new CompanyDataDB().GetShopData();

  SchedulerDB.SchedulerData CurData;

  CurData = new SchedulerDB().GetSchedulerByRecNo(SchedulerDBRecNo);
  MailAddressDB  MailDB = new MailAddressDB();

  if (MsgData.Company.trim().isEmpty()) AllMailAddresses.add("Journaldateien vom KlaRCash Reporter");
  else                                  AllMailAddresses.add("Journaldateien von " + MsgData.Company);
  
  String SDCardPath = new SDCardLib().GetSDCardPath();
  // The folder path combines the SD card path, a fixed folder, and the trimmed device model name.
  File JMemDirectory = new File(SDCardPath + "//KlarCash//" + android.os.Build.MODEL.trim() + "//Journal");
  // listFiles returns null when the folder does not exist or cannot be read, and then no mail is
  // built.
  File[] filenames = JMemDirectory.listFiles();
  if (filenames == null)
    {
    LogCat.LogReporter("JMemo no Files");
    return;
    }

  // File names are matched by prefix against the backup date and against the date produced by
  // DeccrementDate from it.
  String StartDate = new ClockLib().GetBackupDate();
  String PrevDate = new ClockLib().DeccrementDate(StartDate);

  // These placeholders stay in place when no file name matches. The attachment slot is then filled
  // only if that placeholder path exists.
  File JournalFile = new File("Test");
  File NextJournalFile = new File("Test");

  // Only regular files are checked, and if several names share a prefix, the last one in listing
  // order is used.
  for (File tmpf : filenames) 
    {
    if (tmpf.isFile())
      {
      if (tmpf.getName().startsWith(StartDate)) JournalFile = tmpf;
      if (tmpf.getName().startsWith(PrevDate)) NextJournalFile = tmpf;
      }
    } 
  // Each journal slot takes the file path or null, and two more nulls fill the remaining
  // attachment slots.
  if (JournalFile.exists()) AllMailAddresses.add(JournalFile.toString());
  else                      AllMailAddresses.add(null);
  if (NextJournalFile.exists()) AllMailAddresses.add(NextJournalFile.toString());
  else                          AllMailAddresses.add(null);
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);

  // Logs both chosen paths and whether each exists, which shows why a journal attachment is
  // missing.
  LogCat.LogReporter("JMemeo Send " + JournalFile.toString() + " " + JournalFile.exists());
  LogCat.LogReporter("JMemeo Send1 " + NextJournalFile.toString() + " " + NextJournalFile.exists());
  
  // Recipients are chosen by the same scheduler rules as in the other send methods.
  if (CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL)))
  {
    List<MailAddressDB.EMAILData> MailAddress = MailDB.GetAllMailData();
    for (MailAddressDB.EMAILData MailData: MailAddress)
    {
      AllMailAddresses.add(MailData.MailAdress);
    }
  }
  else
  {
    if (!CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
    {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_1.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
    }

    if (!CurData.MAIL_2.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
    {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_2.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
    }

    if (!CurData.MAIL_3.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
    {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_3.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
    }
  }
  if (AllMailAddresses.size() > 3)
  {
    Mail = new Intent();
    Mail.setAction("de.gartemex.android.mail.SendNewJobMail");
    Mail.putStringArrayListExtra("MailAddress", AllMailAddresses);
    MainActivity.getMainContext().sendBroadcast(Mail);
  }
}


/**
 * Mails the given backup file as the only attachment, using the same subject and recipient rules
 * as the CSV send.
 */
public void StartSendingBackup(File FileName)
  {

  LogCat.LogReporter("AutoBackup " + FileName.toString());

  ArrayList<String> AllMailAddresses;
  Intent Mail;
  CompanyDataDB.ShopMsgData MsgData;

  AllMailAddresses = new ArrayList<>();

  MsgData = new CompanyDataDB().GetShopData();

  SchedulerDB.SchedulerData CurData;

  CurData = new SchedulerDB().GetSchedulerByRecNo(SchedulerDBRecNo);
  MailAddressDB  MailDB = new MailAddressDB();

  if (MsgData.Company.trim().isEmpty()) AllMailAddresses.add("Backup vom KlaRCash Reporter");
  else                                  AllMailAddresses.add("Backup von " + MsgData.Company);

  AllMailAddresses.add(FileName.toString());
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);

  if (CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL)))
    {
    List<MailAddressDB.EMAILData> MailAddress = MailDB.GetAllMailData();
    for (MailAddressDB.EMAILData MailData: MailAddress)
      {
      AllMailAddresses.add(MailData.MailAdress);
      }
    }
  else
    {
    if (!CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_1.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }

    if (!CurData.MAIL_2.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_2.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }

    if (!CurData.MAIL_3.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_3.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }
    }
  if (AllMailAddresses.size() > 3)
    {
    Mail = new Intent();
    Mail.setAction("de.gartemex.android.mail.SendNewJobMail");
    Mail.putStringArrayListExtra("MailAddress", AllMailAddresses);
    MainActivity.getMainContext().sendBroadcast(Mail);
    }
  }

/**
 * Builds the A4 reports chosen in a batch report program, writes them to a PDF and mails that PDF
 * with two optional CSV files.
 */
public void StartSendingReports(String KeyName, EBCD _KeyPGM)
  {
  CreateReports CreateRep;
  List<GeneratePDF.PDF_ReportData> RepData = new ArrayList<>();
  GeneratePDF.PDF_ReportData FinData;
  BatchRepPGM KeyPGM = new BatchRepPGM();
  int RepNo;
  
  // Decodes the program data from the EBCD value so that the nine report numbers can be read.
  KeyPGM.ReadPGM(_KeyPGM);
  // Each of the nine slots yields a report number; 0 or any number without a case below adds
  // nothing.
  for (int count=1; count <= 9; count++)
    {
    RepNo = 0;
    switch (count)
      {
      case 1: RepNo = KeyPGM.GetReport1(); break;
      case 2: RepNo = KeyPGM.GetReport2(); break;
      case 3: RepNo = KeyPGM.GetReport3(); break;
      case 4: RepNo = KeyPGM.GetReport4(); break;
      case 5: RepNo = KeyPGM.GetReport5(); break;
      case 6: RepNo = KeyPGM.GetReport6(); break;
      case 7: RepNo = KeyPGM.GetReport7(); break;
      case 8: RepNo = KeyPGM.GetReport8(); break;
      case 9: RepNo = KeyPGM.GetReport9(); break;
      }
    // Report numbers map to report classes: 1, 2, 3, 4, 5, 6, 17, 18, 49 and 78 read their class's
    // static data, and 13 builds time attendance.
    switch (RepNo)
      {
      case 1:
        // The static list is cleared after use, so a slot repeating the same number finds it empty
        // and adds no second copy.
        if (!Financial.FinData.isEmpty())
          {
          FinData = new Financial().CreateA4Report4Scheduler(KeyPGM.IsPeriode());
          RepData.add(FinData);
          Financial.FinData.clear();
          }
        break; 
      case 2:
        if (!FreeFunc.FreeData.isEmpty())
          {
          FinData = new FreeFunc().CreateA4Report4Scheduler();
          RepData.add(FinData);
          FreeFunc.FreeData.clear();
          }
        break; 
      case 3:
        if (!SubDepartment.ItemData.isEmpty())
          {
          FinData = new SubDepartment().CreateA4Report4Scheduler();
          RepData.add(FinData);
          SubDepartment.ItemData.clear();
          }
        break; 
      case 4:
        if (!Item.ItemData.isEmpty())
          {
          FinData = new Item().CreateA4Report4Scheduler();
          RepData.add(FinData);
          Item.ItemData.clear();
          }
        break; 
      case 5:
        if (!Department.ItemData.isEmpty())
          {
          FinData = new Department().CreateA4Report4Scheduler();
          RepData.add(FinData);
          Department.ItemData.clear();
          }
        break; 
      case 6:
        if (!Group.ItemData.isEmpty())
          {
          FinData = new Group().CreateA4Report4Scheduler();
          RepData.add(FinData);
          Group.ItemData.clear();
          }
        break; 
      case 17:
        if (!AllClerk.ClerkData.isEmpty())
          {
          FinData = new AllClerk().CreateA4Report4Scheduler();
          RepData.add(FinData);
          AllClerk.ClerkData.clear();
          }
        break; 
      case 18:
        if (!AllShopReport.ItemData.isEmpty())
          {
          FinData = new AllShopReport().CreateA4Report4Scheduler();
          RepData.add(FinData);
          AllShopReport.ItemData.clear();
          }
        break;
      case 49:
        if (!Currency.ItemData.isEmpty())
          {
          FinData = new Currency().CreateA4Report4Scheduler();
          RepData.add(FinData);
          Currency.ItemData.clear();
          }
        break;
      case 78:
          if (!Pledge.ItemData.isEmpty())
          {
          FinData = new Pledge().CreateA4Report4Scheduler();
          RepData.add(FinData);
          Pledge.ItemData.clear();
          }
        break;
      // Time attendance has no emptiness check and is added every time a slot holds 13.
      case 13:
        {
        FinData = new TimeAttendance().CreateA4Report4Scheduler();
        RepData.add(FinData);
        }
        break;
      }
    // Prepends the connection block to the first collected report. For example, if that report has
    // lines A and B and the block has C and D, the result is C, D, A, B. CreateConnectA4Report
    // empties ConnectContent, so this happens once per filling.
    if (!ConnectContent.isEmpty() && !RepData.isEmpty())
      {
      List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
      FinData = CreateA4Report4Scheduler(RepData.get(0));
      PrintDetail.addAll(FinData.PrintDetail);
      PrintDetail.addAll(RepData.get(0).PrintDetail);
      
      RepData.get(0).PrintDetail.clear();
      RepData.get(0).PrintDetail.addAll(PrintDetail);
      }
    }
  // When no slot produced a report, nothing is generated or sent.
  if (!RepData.isEmpty())
    {
    try 
      {
      ArrayList<String> AllMailAddresses;
      CompanyDataDB.ShopMsgData MsgData;

      AllMailAddresses = new ArrayList<>();

      MsgData = new CompanyDataDB().GetShopData();

      SchedulerDB.SchedulerData CurData;

      CurData = new SchedulerDB().GetSchedulerByRecNo(SchedulerDBRecNo);
      MailAddressDB MailDB = new MailAddressDB();
      // The attachment path added below points to Bericht.pdf in the device's PDF folder, so the
      // mail carries whatever file is at that path.
      GeneratePDF.createPDF_Report(RepData);
      // The subject is English only when the program language string equals the English selection
      // text; any other value gives German.
      if (MainActivity.SysPGMData.Language.compareTo(MainActivity.GetActivity().getString(R.string.sel_english)) == 0)
        {
        if (MsgData.Company.trim().isEmpty()) AllMailAddresses.add("Report from KlaRCash Reporter");
        else AllMailAddresses.add("Report from " + MsgData.Company);

        }
      else
        {
        if (MsgData.Company.trim().isEmpty()) AllMailAddresses.add("Bericht vom KlaRCash Reporter");
        else                                  AllMailAddresses.add("Bericht von " + MsgData.Company);
        }
      AllMailAddresses.add(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF/Bericht.pdf");
      // The CSV attachments are named after report names 1 and 5, the same numbers as the
      // financial and department cases above. A missing file leaves its slot null.
      File FinCSVFile = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF/" + new ReportDB().GetReportName(1).trim() + ".csv");
      if (FinCSVFile.exists()) AllMailAddresses.add(FinCSVFile.getAbsolutePath());
      else                     AllMailAddresses.add(null);

      File DeptCSVFile = new File(new SDCardLib().GetSDCardPath() + "/KlarCash/" + android.os.Build.MODEL.trim() + "/PDF/" + new ReportDB().GetReportName(5).trim() + ".csv");
      if (DeptCSVFile.exists()) AllMailAddresses.add(DeptCSVFile.getAbsolutePath());
      else                      AllMailAddresses.add(null);
      // The fourth attachment slot is always null here.
      AllMailAddresses.add(null);
      if (CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL)))
        {
        List<MailAddressDB.EMAILData> MailAddress = MailDB.GetAllMailData();
        for (MailAddressDB.EMAILData MailData: MailAddress)
          {
          AllMailAddresses.add(MailData.MailAdress);
          }            
        }
      else
        {
        if (!CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
          {
          MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_1.trim());
          if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
          }

        if (!CurData.MAIL_2.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
          {
          MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_2.trim());
          if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
          }

        if (!CurData.MAIL_3.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
          {
          MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_3.trim());
          if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
          }
        }
      // Unlike the other send methods, this hands the list to CreateReports.SendCurrentReport
      // instead of broadcasting it directly.
      if (AllMailAddresses.size() > 3)
        {
        CreateRep = new CreateReports();
        CreateRep.SendCurrentReport(AllMailAddresses);
        }
      }
    catch (Exception e) 
      {
      // Any exception while building the PDF or the mail list is only printed, so the mail for
      // that run is dropped without any other notice.
      e.printStackTrace();
      }
    }
  }


/**
 * Wraps the connection print block in a report header that copies the report code, mode and report
 * number from the given report. Its print detail holds only the connection lines.
 */
public GeneratePDF.PDF_ReportData CreateA4Report4Scheduler(GeneratePDF.PDF_ReportData RepData)
  {
  GeneratePDF.PDF_ReportData RepFinData = new GeneratePDF.PDF_ReportData();
  
  RepFinData.FromDate = RepData.FromDate;
  RepFinData.ToDate = RepFinData.FromDate;
  RepFinData.RepCode = RepData.RepCode;

  RepFinData.Mode = RepData.Mode;
  RepFinData.ReportNo.SetEBCD(RepData.ReportNo);

  RepFinData.PrintDetail.addAll(CreateConnectA4Report());
  return RepFinData;
  }

/**
 * Formats each ConnectContent entry with the A4 format and the arguments 3 and true, then adds one
 * line feed. It empties ConnectContent, so a second call without new entries returns just the line
 * feed.
 */
private List<PrintBufferDB.PrintData> CreateConnectA4Report()
  {
  ReportFMT PrintFormat = new ReportFMT("A4Printer");
  List<PrintBufferDB.PrintData> PrintDetail;

  PrintDetail = new ArrayList<>();
  
  
  for (NetworkReportKey.ReportContent Connected: ConnectContent)
    {
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, PrintFormat.CreateConnectA4Data(Connected,3,true), true, false));
    }
  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(0, ReportFMT.LINEFEED(1), true, false));
  ConnectContent.clear();
  return PrintDetail;
  }

/**
 * Mails the given export file with a subject built from the caller's Msg text, using the same
 * recipient rules as the backup send.
 */
public void StartSendingDSFinV_K(File FileName, String Msg)
  {

  LogCat.LogReporter("StartSendingDSFinV_K " + FileName.toString());

  ArrayList<String> AllMailAddresses;
  Intent Mail;
  CompanyDataDB.ShopMsgData MsgData;

  AllMailAddresses = new ArrayList<>();

  MsgData = new CompanyDataDB().GetShopData();

  SchedulerDB.SchedulerData CurData;

  CurData = new SchedulerDB().GetSchedulerByRecNo(SchedulerDBRecNo);

  MailAddressDB  MailDB = new MailAddressDB();

  // Msg starts the subject in both branches, followed by either the default sender text or the
  // company name.
  if (MsgData.Company.trim().isEmpty()) AllMailAddresses.add(Msg + " vom KlaRCash Reporter ");
  else                                  AllMailAddresses.add(Msg + "von " + MsgData.Company);

  AllMailAddresses.add(FileName.toString());
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);
  AllMailAddresses.add(null);
  if (CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_SEND_MAIL_TO_ALL)))
    {
    List<MailAddressDB.EMAILData> MailAddress = MailDB.GetAllMailData();
    for (MailAddressDB.EMAILData MailData: MailAddress)
      {
      AllMailAddresses.add(MailData.MailAdress);
      }
    }
  else
    {
    if (!CurData.MAIL_1.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_1.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }

    if (!CurData.MAIL_2.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_2.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }

    if (!CurData.MAIL_3.trim().equals(SysMsg.GetPGMText(SysMsg.PGM_NOLINK)))
      {
      MailAddressDB.EMAILData MailData = MailDB.GetMailDataByName(CurData.MAIL_3.trim());
      if (MailData.DBRecNo > 0) AllMailAddresses.add(MailData.MailAdress);
      }
    }
  if (AllMailAddresses.size() > 3)
    {
    Mail = new Intent();
    Mail.setAction("de.gartemex.android.mail.SendNewJobMail");
    Mail.putStringArrayListExtra("MailAddress", AllMailAddresses);
    MainActivity.getMainContext().sendBroadcast(Mail);
    }
  }

}
