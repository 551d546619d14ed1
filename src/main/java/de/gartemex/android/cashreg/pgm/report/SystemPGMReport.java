/*
 * Builds a printout of the register's system settings and hands it to the print queue for the
 * report printer. StartReportPrinting first looks up the report printer by its resource name and
 * stops if none is found. It then takes a job number that tags every print record and later names
 * the queued job. Each setting becomes a label/value row formatted by PrintFMT for that printer's
 * type, turned into print records by PrintLibrary, and appended in report order to one list. The
 * list is stored through PrintBuffer before the job is added to PrintQueue, so the data exists
 * when the job is queued.
 */
package de.gartemex.android.cashreg.pgm.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

//
// SystemPGMReport --- Creates the System-Program data report
// -----------------------------------------------------------
public class SystemPGMReport
{
  /**
   * Gathers every report row into one list and queues it as a single job; returns without printing
   * when no report printer record exists.
   */
  @SuppressWarnings("UnnecessaryLocalVariable")
  public void StartReportPrinting(boolean IsShortReport)
  {
    Context                      MyContext;
    RctMessage                   RctMesg                  = new RctMessage();
    EIndexReg                    MyIndex                  = new EIndexReg();
    PrinterDB                    CurPrinter               = new PrinterDB();
    PrinterDB.PrinterData        PrinterTypeData          = new PrinterDB.PrinterData();
    List<PrintBufferDB.PrintData> PrintDetail;

    // The printer record is looked up by the name in the REPORTPRINTER string resource; the same
    // name is passed to PrintQueue.AddJob at the end, so both must refer to the same printer.
    PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
    // A record number of zero is treated as no configured report printer; returning here happens
    // before GetNextJobNo, so no job number is used up.
    if (PrinterTypeData.DBRecNo == 0)
    {
      //-- Missing Printer ID for Report Printing --
      return;
    }
    
    PrintDetail    = new ArrayList<>();
    MyContext = MainActivity.getMainContext();
    
    // MakeIndex fills MyIndex for the clerk interrupt number of the current clerk; its
    // IsTrainingClerk flag goes with most rows, and the date and clerk footer lines are built from
    // it.
    CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
    
    // -- BufferID --
    int PrinterID = PrintQueue.GetNextJobNo();   // get next PrinterID / BufferID

    String              LogoName   =  new String();

    // -- Receipt data --
    PrintFMT              PrintFormat  =  new PrintFMT(PrinterTypeData.PrinterType);

    // -- SysPGM Data --
    SysPGM.SystemPGMData  SysPGMData   =  new SysPGM.SystemPGMData();
    // The settings are read once into SysPGMData, and every later row prints from that snapshot.
    SysPGM                ECRSysPGM    = new SysPGM(MainActivity.getMainContext());

    // -- Print Data --
    SysPGMData =  ECRSysPGM.GetSysPGMData();

    //  0.) Print logo if available
    PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

    //  1.) Print Header
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(MyContext.getString(R.string.init_head), true, true, 0, true),true,MyIndex.IsTrainingClerk));
    // A dash line separates the heading from the setting rows; the same call closes the list
    // before the footer.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));

    //  2.) Local IP
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_ip), new NetworkLib().getLocalIpAddress(MyContext)),true,MyIndex.IsTrainingClerk));

    //  3.) App-Version / Build-Number
    String BuildNo;
    try 
    {
      // Flags 0 ask the package manager for basic package info only, which is enough to read
      // versionName.
      PackageInfo pInfo = MyContext.getPackageManager().getPackageInfo(MyContext.getPackageName(), 0);
      BuildNo = pInfo.versionName;
    } 
    catch (PackageManager.NameNotFoundException e)
    {
      // A fixed fallback keeps the version row printable when the package lookup throws.
      BuildNo = "0.0.0";
      e.printStackTrace();
    }
    // The row joins the trimmed MainActivity.VersionNo, the localized build label and the package
    // version name with single spaces; with VersionNo " 2.1 " and versionName "2.1.7" the value
    // reads "2.1 <build label> 2.1.7".
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.version), MainActivity.VersionNo.trim() + " " + MyContext.getString(R.string.build) + " " + BuildNo),true,MyIndex.IsTrainingClerk));

    //  4.) Add Debug Version
    if (DevDefine.IsInDebugMode)
    {
      // A null label is passed, so this row carries only the fixed text, and it appears only in
      // debug builds.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(null, "Debug Version "),true,MyIndex.IsTrainingClerk));
    }

    //  5.) Hardware-Model
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_hardware), Build.MODEL.trim()),true,MyIndex.IsTrainingClerk));

    //  6.) Set Language
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_lang), SysPGMData.Language),true,MyIndex.IsTrainingClerk));

    //  7.) BaseColor Description
    String BaseColor = new String();
    // The stored color value is matched against six fixed constants to pick a localized name; any
    // other value leaves BaseColor empty and the row prints with a blank value.
    switch (SysPGMData.BaseColor) 
    {
      case 0xFFFF0000:
        BaseColor = MyContext.getString(R.string.init_red);
        break;
      case 0xFFFFA500:
        BaseColor = MyContext.getString(R.string.init_yellow);
        break;
      case 0xFF32CD32:
        BaseColor = MyContext.getString(R.string.init_green);
        break;
      case 0xFF6495ED:
        BaseColor = MyContext.getString(R.string.init_blue);
        break;
      case 0xFFDA70D6:
        BaseColor = MyContext.getString(R.string.init_purple);
        break;
      case 0xFF8A8A8A:
        BaseColor = MyContext.getString(R.string.init_black);
        break;
    }
    // Printed after the switch so the row always appears, even when no color name matched.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_basecolor),BaseColor),true,MyIndex.IsTrainingClerk));

    //  9.) Cash-Register-Id
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_mcid), SysPGMData.EcrName),true,MyIndex.IsTrainingClerk));

    //  10.) Cash-Register-Number
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_mcno), SysPGMData.EcrNumber.toFormatedString(2)),true,MyIndex.IsTrainingClerk));

    //  12.) Show Check Tracking 
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_checktrack), SysPGMData.CheckTracking),true,MyIndex.IsTrainingClerk));

    //  13.) Active Clerk Interrupt
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_clerkinterrup), SysPGMData.ClerkInterrupt),true,MyIndex.IsTrainingClerk));

    //  14.) COM-Port 1
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_comport1), SysPGMData.ComPort_1),true,MyIndex.IsTrainingClerk));

    //  15.) COM-Port 2
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_comport2), SysPGMData.ComPort_2),true,MyIndex.IsTrainingClerk));

    //  16.) COM-Port 3
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_comport3), SysPGMData.ComPort_3),true,MyIndex.IsTrainingClerk));

    //  17.) Use Customer Display
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_custdiplay), SysPGMData.UseCustDisplay),true,MyIndex.IsTrainingClerk));

    //  18.) Drawer 1
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_drawer1), SysPGMData.DrawerNo.IsDigitData(1,1)),true,MyIndex.IsTrainingClerk));

    //  19.) Drawer 2
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_drawer2), SysPGMData.DrawerNo.IsDigitData(2,1)),true,MyIndex.IsTrainingClerk));

    //  20.) Active Departments after SignOn
    String EmptyString = new String();
    // This dash placeholder stands in for any empty list or empty LoxBox ID below, so those rows
    // never print a blank value.
    EmptyString = "-----------";
    // Trimming first means a list of only spaces counts as empty and prints the placeholder.
    if (SysPGMData.StartDeptList.trim().isEmpty()) 
    {
       // The label comes from SysMsg program texts rather than Android string resources, unlike
       // most rows above.
       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_AFTER_SIGNOFF), EmptyString),true,MyIndex.IsTrainingClerk));
    } 
    else 
    {
       // The trimmed list is printed as stored, without parsing individual department entries.
       PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENT_AFTER_SIGNOFF), SysPGMData.StartDeptList.trim()),true,MyIndex.IsTrainingClerk));
    }

    //  21.) Active Functions after SignOn
    if (SysPGMData.StartFuncList.trim().isEmpty()) 
    {
      // Same empty check and placeholder as the department list, applied to the function list.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FUNCTION_AFTER_SIGNOFF), EmptyString),true,MyIndex.IsTrainingClerk));
    } 
    else 
    {
      // The function list is printed trimmed, as one value.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FUNCTION_AFTER_SIGNOFF), SysPGMData.StartFuncList.trim()),true,MyIndex.IsTrainingClerk));
    }

    //  22.) Add LoxBox stuff
    if (DevDefine.UseLoxBoxSpec) 
    {
      // LoxBox rows are added only when DevDefine.UseLoxBoxSpec is set; an empty or blank ID
      // prints the placeholder.
      if (SysPGMData.LoxBoxID.trim().isEmpty())
      {
        // The placeholder row is used when the trimmed LoxBox ID is empty.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_loxbox), EmptyString),true,MyIndex.IsTrainingClerk));
      }  
      else
      {
        // The trimmed LoxBox ID is printed when one is stored.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(MyContext.getString(R.string.init_loxbox), SysPGMData.LoxBoxID.trim()),true,MyIndex.IsTrainingClerk));
      }  
      // Connection status is read live from GeneralSysPGM when the report is built, not from the
      // stored settings snapshot.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_CONNECT), GeneralSysPGM.getInstance().IsLoxBoxConnected()),true,false));
      // Whether the start receipt has run is also taken live from GeneralSysPGM at print time.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOXBOX_STARTRECT_EXECUTE), GeneralSysPGM.getInstance().IsStartbelegExecuted()),true,false));
    }

    //  23.) Print ending
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));
    // LINEFEED is a static PrintFMT helper, and this record is added with the second flag false,
    // unlike the text rows around it.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1), false,MyIndex.IsTrainingClerk));
    // Date and clerk lines are built from MyIndex, so they match the register index taken at the
    // start.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintClerkLine(MyIndex),true,MyIndex.IsTrainingClerk));

    //-- Put print data into global print buffer --
    PrintBuffer BufData = new PrintBuffer();
    // The collected records are stored in the print buffer before the job is queued, so the queue
    // finds the data under PrinterID.
    BufData.PutDetailData(PrintDetail);
    
    //------------------------------------
    // -- Add JOB to Printer Queue --
    //------------------------------------
    PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);

  } // end of StartReportPrinting()

}
