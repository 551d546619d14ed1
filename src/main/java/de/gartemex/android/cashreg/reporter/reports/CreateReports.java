/*
 * Builds the cash register's sales reports from a Setting array of section flags, either as a
 * shared list of print lines (PrintDetail) or as PDF section data for an A4 document.
 * StartCreateReports runs the background ReportCreator, which fills PrintDetail with the logo
 * header, a period line, each selected section, and a date line and clerk line, then renders those
 * lines as TextViews in the layout it was given. PrintCurrentReport queues the lines last built
 * for the report printer, and CreateReport4Print rebuilds them for that printer's type.
 * CreateReport4Print and CreateCurrentA4Report read the period that the background task stored in
 * static buffers, so they rely on a report run having happened first.
 */
package de.gartemex.android.cashreg.reporter.reports;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.datamanagment.CSVReportCreator;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.JournalViewDisplay;
import de.gartemex.android.cashreg.print.GeneratePDF;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.config.ReportCountNumber;
import de.gartemex.android.cashreg.reporter.gui.ReportView;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import static de.gartemex.android.cashreg.main.MainActivity.DontReact;
import static de.gartemex.android.cashreg.main.MainActivity.getMainContext;
import static de.gartemex.android.cashreg.main.MainActivity.getMainLayout;
import static de.gartemex.android.cashreg.main.key.ClerkKey.getClerkPGM;

/**
 * Every Setting array uses one index order: 0 Financial, 1 FreeFunc, 2 SubDepartment, 3 Item, 4
 * Department, 5 Group, 6 AllClerk, 7 Pledge, 8 Currency, 9 AllShopReport, 10 NotFoundPlu, 11
 * TimeAttendance, 12 RCPO. The A4 and background paths read index 12, so the array needs at least
 * 13 entries.
 */
public class CreateReports
{
	
  /**
   * Static list of print lines shared by every path. CreateReport4Print and ReportCreator clear
   * and refill it, and ShowReport and PrintCurrentReport read it.
   */
  public static List<PrintBufferDB.PrintData> PrintDetail 	= new ArrayList<PrintBufferDB.PrintData>();
  
  // Start / end date of all reports together, used for the printout header and the A4 reports
  private static StringBuffer PrintStartDate 				= new StringBuffer();
  private static StringBuffer PrintEndDate 					= new StringBuffer();

  /**
   * Target layout for on-screen output; StartCreateReports sets it and ReportCreator clears it
   * before the run and fills it afterwards.
   */
  @SuppressLint("StaticFieldLeak")
  private static LinearLayout mShowRepLayout;

  /**
   * Rebuilds PrintDetail for the printer named by REPORTPRINTER, formatting with that printer's
   * type, and returns true only when the list ends up empty. Indexes 9 and 10 are not read here,
   * so the shop and not-found-PLU sections never reach this printout.
   */
  public static boolean CreateReport4Print(boolean[] Setting)
  {
    RctMessage 						RctMesg          = new RctMessage();
    PrinterDB.PrinterData 			PrinterTypeData  = new PrinterDB.PrinterData();
	PrinterDB 						ConvDB           = new PrinterDB();
	ReportFMT 						PrintFormat      = null;
 
   	// The lookup fills PrinterTypeData by name, and its returned object replaces the local one
   	// before the type is read.
   	PrinterTypeData = ConvDB.GetPrinterByName(getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
    PrintFormat  = new ReportFMT(PrinterTypeData.PrinterType);

    // Clearing first stops a repeated call from appending a second copy of every line.
    PrintDetail.clear();

    // The offset stays 0 and is passed unchanged to every section.
    int	LineOffset = 0;
    // Report header
    PrintDetail.addAll(RctMesg.CreateRctMessageData(LineOffset, getMainContext().getString(R.string.REPORTLOGO), getMainContext().getString(R.string.TM_T88)));

    // Print all other Parts
    if(PrintStartDate.toString().compareTo(PrintEndDate.toString()) == 0 )
    {
      // Equal dates give one centred line with the from-text and the start date; different dates
      // add the upto-text and the end date on the same line.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT_FROM) + " " + PrintStartDate), false, false));
    }
    else
    {
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset,
    		  PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT_FROM) + " " + PrintStartDate + " " +
    		  					   SysMsg.GetPGMText(SysMsg.PGM_REPORT_UPTO) + " " + PrintEndDate), false, false));
    }
    // One blank line separates the period line from the first section.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, ReportFMT.LINEFEED(1), false, false));

    // Sections are appended in this fixed order, each adding its lines to the end of the shared
    // list.
    if(Setting[0])		{new Financial().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[1])		{new FreeFunc().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[2])		{new SubDepartment().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[3])		{new Item().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[4])		{new Department().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[5])		{new Group().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[6])		{new AllClerk().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[7])		{new Pledge().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[8])		{new Currency().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[11])		{new TimeAttendance().CreateReport4Print(PrintDetail, LineOffset);}
    if(Setting[12])		{new RCPO().CreateReport4Print(PrintDetail, LineOffset);}

    // Add Date/Time and Clerk
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, PrintFormat.CreateReportDateLine(), false, false));
    // The closing line carries the current clerk's SecretNo.
    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, PrintFormat.CreateReportClerkLine(getClerkPGM().SecretNo), false, false));

    return(PrintDetail.isEmpty());
  }

  /**
   * Returns at once; the report is built on a background task. Setting, StartDate and EndDate are
   * passed as params 0, 1 and 2, and doInBackground casts them by that position.
   */
  public void StartCreateReports(boolean[] Setting, String StartDate, String EndDate, LinearLayout  ShowRepLayout)
  {
    // Remove old CSV report files
	CSVReportCreator.DeleteCSVFiles();

	// Must be stored before execute, because onPreExecute clears this layout.
	mShowRepLayout = ShowRepLayout;

    new ReportCreator().execute(Setting, StartDate, EndDate);
  }

  /**
   * Collects one PDF data block per selected section, over the stored trimmed period, and writes
   * them as one PDF. Returns true only when a PDF was created without an exception.
   */
  public boolean CreateCurrentA4Report(boolean[] Setting)
  {
	List<GeneratePDF.PDF_ReportData> RepData = new ArrayList<>();
	boolean							 IncCounter = false;
	boolean							 ret 		= false;

    // Show ProgressBar
    Guidance.getInstance().ClearGuidanceMSGBox();
	// The progress box is shown before the data is gathered and is removed one second after the
	// method ends, whatever the result.
	Guidance.getInstance().CreateGuidanceMSGBox(2, getMainContext(), getMainLayout());

    ReportCountNumber 				RepNumber        =  new ReportCountNumber(getMainContext());
    // The counter value is read before any section runs, and IncRepCounter later gets this same
    // value.
    int CurRepCounter  				= RepNumber.GetRepCounter();

    // Gather all Data for PDF
	if(Setting[0])	{GeneratePDF.PDF_ReportData FinData = new Financial().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(FinData); if(FinData.Mode == 4) IncCounter = true; }
	// When any section reports Mode 4, IncCounter is set, and the counter is then raised once
	// however many sections set it.
	if(Setting[1])	{GeneratePDF.PDF_ReportData FreeData = new FreeFunc().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(FreeData); if(FreeData.Mode == 4) IncCounter = true; }
	
	if(Setting[2])	
	{
		// Clear GrossAMT if Financial was not selected
		if(!Setting[0])
		{
		  // GrossAMT is static on Financial, so when Financial is not part of this run it still
		  // holds what an earlier use left. Clearing it gives this section empty totals.
		  Financial.GrossAMT.Clear();            // Clear all GrossAMT
		}

		GeneratePDF.PDF_ReportData SubDeptDate = new SubDepartment().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); 
		RepData.add(SubDeptDate); if(SubDeptDate.Mode == 4) IncCounter = true;
	}
	if(Setting[3])	
	{
		if(!Setting[0])
		{
		  Financial.GrossAMT.Clear();            // Clear all GrossAMT
		}

		GeneratePDF.PDF_ReportData ItemData = new Item().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); 
		RepData.add(ItemData); if(ItemData.Mode == 4) IncCounter = true;
	}
	if(Setting[4])	
	{
		if(!Setting[0])
		{
		  Financial.GrossAMT.Clear();            // Clear all GrossAMT
		}
		GeneratePDF.PDF_ReportData DeptData = new Department().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());
		RepData.add(DeptData); if(DeptData.Mode == 4) IncCounter = true;
	}
	
	if(Setting[5])	{GeneratePDF.PDF_ReportData GroupData = new Group().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim());   RepData.add(GroupData); if(GroupData.Mode == 4) IncCounter = true; }
	if(Setting[6])	{GeneratePDF.PDF_ReportData ClerkData = new AllClerk().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(ClerkData); if(ClerkData.Mode == 4) IncCounter = true; }
	if(Setting[7])	{GeneratePDF.PDF_ReportData PledgeData = new Pledge().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(PledgeData); if(PledgeData.Mode == 4) IncCounter = true; }
	if(Setting[8])	{GeneratePDF.PDF_ReportData CurrencyData = new Currency().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(CurrencyData); if(CurrencyData.Mode == 4) IncCounter = true; }
	if(Setting[9])	{GeneratePDF.PDF_ReportData ShopData = new AllShopReport().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(ShopData); if(ShopData.Mode == 4) IncCounter = true; }
	if(Setting[10])	{GeneratePDF.PDF_ReportData NFPData = new NotFoundPlu().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(NFPData); if(NFPData.Mode == 4) IncCounter = true; }
	if(Setting[11])	{GeneratePDF.PDF_ReportData FinData = new TimeAttendance().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(FinData); if(FinData.Mode == 4) IncCounter = true; }
	if(Setting[12])	{GeneratePDF.PDF_ReportData FinData = new RCPO().CreateA4Report(PrintStartDate.toString().trim(), PrintEndDate.toString().trim()); RepData.add(FinData); if(FinData.Mode == 4) IncCounter = true; }

    // When no flag is set the list is empty, no PDF is written and false is returned.
    if(!RepData.isEmpty())
    {
      try
      {
        GeneratePDF.createPDF_Report(RepData);
        // The counter advances only after createPDF_Report returns normally; an exception skips
        // both this step and setting ret.
        if(IncCounter) RepNumber.IncRepCounter(CurRepCounter);
        ret	= true;
      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
    }

    // The no-argument Handler binds to the calling thread's Looper, so this method has to run on a
    // thread that has one, such as the UI thread.
    Handler handler = new Handler();
	handler.postDelayed(() ->
	{
		// Remove Progressbar
	    Guidance.getInstance().ClearGuidanceMSGBox();
	}, 1000);

    return(ret);
  }

  
  /**
   * Sends the lines last built in PrintDetail to the report printer as one queued job, showing the
   * progress box for about one second.
   */
  public void PrintCurrentReport()
  {
	// Show ProgressBar
    Guidance.getInstance().ClearGuidanceMSGBox();
    Guidance.getInstance().CreateGuidanceMSGBox(2, getMainContext(), getMainLayout());

    int	LineOffset = 0;
    // Get the next free Print ID
    int PrinterID = PrintQueue.GetNextJobNo();
    // Save in PrinterData the correct ID
    for (PrintBufferDB.PrintData Detail : PrintDetail)
    {
      // Every line gets the same job number before the buffer is stored, so the buffered rows
      // match the job that AddJob queues under that number.
      Detail.PrintID = PrinterID;
    }
    // Store the filled Buffer to Buffer DB
    new PrintBuffer().PutDetailData(PrintDetail);
    // Start Print Service
    PrintQueue.AddJob(PrinterID, getMainContext().getString(R.string.REPORTPRINTER), true, LineOffset, false, ReportMode.PrintReportResult);

	Handler handler = new Handler();
	handler.postDelayed(() ->
	{
		// Remove Progressbar
	    Guidance.getInstance().ClearGuidanceMSGBox();
	}, 1000);
  }

  /**
   * Broadcasts an intent with the report-mail action and the address list under the extra
   * "MailAddress". Nothing here waits for or checks a result.
   */
  public void SendCurrentReport(ArrayList<String> AllMailAddresses)
  {
    Intent Mail = new Intent();

    // Send a Mail for transmission
    Mail.setAction("de.gartemex.android.mail.SendNewReportMail");
    // Store the Addresses
    Mail.putStringArrayListExtra("MailAddress", AllMailAddresses);
    getMainContext().sendBroadcast(Mail);
  }

  // Show the report lines in the given layout
  public static void ShowReport(LinearLayout  ShowRepLayout, List<PrintBufferDB.PrintData> AllPrintDetail)
  {
	  // Each stored line is converted back into display text plus flags such as double size and no
	  // line feed.
	  JournalViewDisplay              ConvDisp = new JournalViewDisplay();

	  JournalViewDisplay.StringData   ConvData;

	  for(PrintBufferDB.PrintData PrintDetail: AllPrintDetail)
	  {
        ConvData = ConvDisp.ConvertDataString(PrintDetail.Data2Print);

        // Lines flagged NoLineFeed add no view, so they take no row on screen.
        if(!ConvData.NoLineFeed)
        {
    	  TextView 						 FileKey;

          FileKey = CreateTextViewEntry(ConvData);
      
          // Every row gets the report window's width and is appended in list order.
          ShowRepLayout.addView(FileKey, new RelativeLayout.LayoutParams(ReportView.MainWinWeidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
	  }
  }

  /**
   * Builds one monospace bold black row. Double-size lines use the larger size and one leading
   * space instead of three, so they line up with normal rows at their wider characters.
   */
  private static TextView CreateTextViewEntry(JournalViewDisplay.StringData ConvData) 
  {
	  // MainTextSize
	  int 							 TextSize   = ReportView.MainTextSize;
	  TextView 						 FileKey;
  
	  // For example, a double-size line gets MainDblTextSize; any other line keeps MainTextSize.
	  if(ConvData.IsDouble)
	  {
	    TextSize   = ReportView.MainDblTextSize;
	  }

	  FileKey = new TextView(getMainContext());
	  FileKey.setIncludeFontPadding(false);
	  FileKey.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
	  FileKey.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	  if(ConvData.IsDouble)
	  {
        FileKey.setText(MakeFMT.getInstance().ExpandString(" " + ConvData.PrintString));
	  }
	  else
	  {
        FileKey.setText(MakeFMT.getInstance().ExpandString("   " + ConvData.PrintString));
	  }
	  FileKey.setTextColor(Color.BLACK);
	  FileKey.setTextSize(TextSize);

	  return(FileKey);
  }

  /**
   * AsyncTask that builds PrintDetail off the UI thread and then shows it. Params are Setting, the
   * start date and the end date, in that order.
   */
  @SuppressLint("StaticFieldLeak")
  private static class ReportCreator extends AsyncTask<Object, Object, Void>
  {
	  /**
	   * Runs on the UI thread before the background work: it shows the progress box and empties
	   * both the shared list and the target layout.
	   */
	  @Override
	  protected void onPreExecute()
	  {
		  super.onPreExecute();

		  // Show ProgressBar
		  Guidance.getInstance().ClearGuidanceMSGBox();
		  Guidance.getInstance().CreateGuidanceMSGBox(2, getMainContext(), getMainLayout());

		  PrintDetail.clear();

		  mShowRepLayout.removeAllViews();
	  }

	  /**
	   * Builds the full report with formatting for the TM_T88 type, whatever printer is later
	   * used.
	   */
	  @Override
	  protected Void doInBackground(Object... params)
	  {
		LogCat.LogTime("ReportCreator Start ");
		boolean[] 						   Setting;
		RctMessage 						   RctMesg = new RctMessage();
		ReportFMT 						   PrintFormat = new ReportFMT(getMainContext().getString(R.string.TM_T88));

        // DontReact is set for the length of the build and reset just before returning.
        DontReact = true;	

        int	LineOffset = 0;

		// Store the real Start / End Date independent from OpDate
		PrintStartDate = new StringBuffer();
	    // New buffers replace the old ones, so a run never appends to the previous period.
	    PrintEndDate   = new StringBuffer();

	    // Correct the dates to the hospitality day
	    params[1] = new ClockLib().GetCorrectHospDate((String)params[1]);
		// The corrected dates are written back into params, so every later read of params 1 and 2
		// sees the corrected values.
		params[2] = new ClockLib().GetCorrectHospDate((String)params[2]);

        // Store the real Start / End Date independent from OpDate
        PrintStartDate.append((String)params[1]);
        PrintEndDate.append((String)params[2]);

        // Convert Date
        String	StartDate = ClockLib.ConvDate((String)params[1]);
	    // Standard sections get these converted dates, while the free-calc variants and RCPO get
	    // the corrected unconverted strings from params.
	    String	EndDate   = ClockLib.ConvDate((String)params[2]);

		Setting = (boolean[]) params[0];

	    // Report header
        PrintDetail.addAll(RctMesg.CreateRctMessageData(LineOffset, getMainContext().getString(R.string.REPORTLOGO), getMainContext().getString(R.string.TM_T88)));

        // Print the report period
        if(PrintStartDate.toString().compareTo(PrintEndDate.toString()) == 0 )
        {
          PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT_FROM) + " " + PrintStartDate), false, false));
        }
        else
        {
          PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset,
        		                  PrintFormat.CenterCharLine(SysMsg.GetPGMText(SysMsg.PGM_REPORT_FROM) + " " + PrintStartDate + " " +
        		                						     SysMsg.GetPGMText(SysMsg.PGM_REPORT_UPTO) + " " + PrintEndDate), false, false));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, ReportFMT.LINEFEED(1), false, false));

		// Check Free Selection
		if(Setting[0])
		{
		  // In free selection the section is built from the raw period with a final false
		  // argument; otherwise the standard report is built from the converted dates.
		  if(ReportView.InFreeCalcSelection)
		  {
		    new Financial().CreateFinReport((String) params[1], (String) params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new Financial().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator Financial ");
		}

		if(Setting[1])
		{
		  if(ReportView.InFreeCalcSelection)
		  {
		    new FreeFunc().CreateFreeReport((String) params[1], (String) params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new FreeFunc().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator FreeFunc ");
		}

		if(Setting[2])
		{
  		  // Clear GrossAMT if Financial was not selected
		  if(!Setting[0])
		  {
        	Financial.GrossAMT.Clear();            // Clear all GrossAMT
		  }

		  if(ReportView.InFreeCalcSelection)
		  {
		    new SubDepartment().CreateSubDeptReport((String) params[1], (String) params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new SubDepartment().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator SubDepartment ");
		}

		if(Setting[3])
		{
		  if(!Setting[0])
		  {
			Financial.GrossAMT.Clear();            // Clear all GrossAMT
		  }

		  if(ReportView.InFreeCalcSelection)
		  {
		    new Item().CreateItemReport((String)params[1], (String)params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new Item().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator Item ");
		}

		if(Setting[4])
		{
		  if(!Setting[0])
		  {
			Financial.GrossAMT.Clear();            // Clear all GrossAMT
		  }

		  if(ReportView.InFreeCalcSelection)
		  {
		    new Department().CreateDeptReport((String)params[1], (String)params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new Department().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator Department ");
		}

		if(Setting[5])
		{
		  if(ReportView.InFreeCalcSelection)
		  {
		    new Group().CreateGroupReport((String)params[1], (String)params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new Group().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator Group ");
		}
		
		if(Setting[6])
		{
		  if(ReportView.InFreeCalcSelection)
		  {
		    new AllClerk().CreateAllClerkReport((String)params[1], (String)params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new AllClerk().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator AllClerk ");
		}
		
		if(Setting[7])
		{
		  // Pledge has no free calc report
		  new Pledge().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		}

		if(Setting[8])
		{
		  if(ReportView.InFreeCalcSelection)
		  {
		    new Currency().CreateCurrencyReport((String)params[1], (String)params[2], PrintDetail, LineOffset, false);
		  }
		  else
		  {
		    new Currency().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		  }
			LogCat.LogTime("ReportCreator Currency ");
		}

		if(Setting[9])
		{
		  // ShopReport has no free calc report
		  new AllShopReport().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		}

		if(Setting[10])
		{
		  // NotFoundPlu has no free calc report
		  new NotFoundPlu().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		}
		
		if(Setting[11])
		{
		  // Clerk Timer has no free calc report
		  new TimeAttendance().CreateReport(StartDate, EndDate, PrintDetail, LineOffset);
		}

		if(Setting[12])
		{
		  new RCPO().CreateReport((String)params[1], (String)params[2], PrintDetail, LineOffset, false);
		}
		// Add Date/Time and Clerk
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, PrintFormat.CreateReportDateLine(), false, false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(LineOffset, PrintFormat.CreateReportClerkLine(getClerkPGM().SecretNo), false, false));

        // Reached only after every selected section has appended its lines.
        DontReact = false;
		return(null);
	  }

	  @Override
	  protected void onPostExecute(Void result)
	  {
	    // Runs on the UI thread after doInBackground: it removes the progress box and renders the
	    // finished PrintDetail into the stored layout.
	    super.onPostExecute(result);

	    // Remove ProgressBar
        Guidance.getInstance().ClearGuidanceMSGBox();
        
        // Add Report Data
		ShowReport(mShowRepLayout, CreateReports.PrintDetail);
      }
    }
}
