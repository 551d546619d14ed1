/*
 * Builds a printed listing of the register's general system programming and queues it on the
 * printer stored under the report-printer name. StartReportPrinting finds that printer and
 * reserves a job number, then collects print lines tagged with that number: a logo, a title, a
 * block for each general program record from 1 to 60, and a date and clerk footer. The short form
 * prints one raw stored value per record, read from GeneralDB. The long form sends each record
 * number to a section method, which reads its settings from the shared GeneralSysPGM instance and
 * turns them into labelled lines. The finished list is written to the print buffer, and only then
 * is the job added to the print queue.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.GeneralDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from its constant record numbers, it keeps no state between calls. Each call to
 * StartReportPrinting creates its own lists, formatter and database helpers, and passes the job
 * number and formatter down as parameters instead of storing them in fields.
 */
public class GeneralPGMReport {

	/**
	 * These are record numbers of the general program table, and PrintGPGMData switches on them in
	 * the long report. They are final fields with constant initialisers, so Java treats them as
	 * constant variables and accepts them as case labels even though they are instance fields.
	 * Renumbering one changes which stored record a section method renders. The short report
	 * ignores these constants and simply walks records 1 to 60 by number.
	 */
	private final int	GENERALPGM 			= 1;
	/**
	 * Record 2 is rendered by PrintClerkInterruptPGM. That section always prints its single line
	 * with the setting's value, even when the setting is off.
	 */
	private final int CLERKINTERRUPTPGM = 2;
	/**
	 * Record 4 is rendered by PrintWLanPGM. Its heading is the network text and its body is the
	 * minimum WLAN level.
	 */
	private final int GENERALLANPGM		 	= 4;
	/**
	 * Record 5 is rendered by PrintStockPGM. That section lists only the stock error and stock
	 * mode options that are switched on.
	 */
	private final int GENERALSTOCKPGM   = 5;
	/**
	 * Record 6 is rendered by PrintGENERALTIMEATTEND. That method emits lines only while
	 * MainActivity.HasReporterLicence is set.
	 */
	private final int GENERALTIMEATTEND 										= 6;
	private final int GENERALKEYPGM 		= 10;
	private final int GENERALCHECKPGM		= 15;
	private final int AUTOCHECKPGM	 	  = 16;
	/**
	 * Record 26 is rendered by PrintPriceEANPGM. Its heading is the EAN setting text.
	 */
	private final int PRICEEANPGM       = 26;
	/**
	 * Record 28 is rendered by PrintGENERALRCTPGM. Its heading is the tax-print text, not a
	 * receipt heading, so search for PGM_TAXPRINT when looking for this section on paper.
	 */
	private final int GENERALRCTPGM 		= 28;
	/**
	 * Record 29 is rendered by PrintGENERALPRINTERPGM. Its heading is the receipt-printer text.
	 */
	private final int GENERALPRINTERPGM = 29;
	private final int GENERALSEPCHKPGM	= 30;
	private final int GENERALORDERPGM		= 31;
	/**
	 * Record 32 is rendered by PrintGENERALTIMERPGM. Its heading is the drawer text, and it lists
	 * the two drawer timer values.
	 */
	private final int GENERALTIMERPGM		= 32;
	private final int GENERALSCREENPGM	= 33;
	/**
	 * Record 40 is rendered by PrintGENERALDRINKPGM. That method emits lines only while
	 * MainActivity.HasWMFLicence is set.
	 */
	private final int GENERALDRINKPGM		= 40;
	/**
	 * Record 41 is rendered by PrintGENERALEFTPGM. That method emits lines only while
	 * MainActivity.HasEFTLicence is set.
	 */
	private final int GENERALEFTPGM		  = 41;
	/**
	 * Record 42 is rendered by PrintGENERALFLOORPGM. That method emits lines only while
	 * MainActivity.HasFloorPlanLicence is set.
	 */
	private final int GENERALFLOORPGM		= 42;
	/**
	 * Record 43 is rendered by PrintGENERALREPORTER. That method emits lines only while
	 * MainActivity.HasReporterLicence is set.
	 */
	private final int GENERALREPORTER	  = 43;
	/**
	 * Record 44 is rendered by PrintGENERALBAKERY. It checks the same HasReporterLicence flag as
	 * records 6 and 43.
	 */
	private final int GENERALBAKERY	      = 44;
	private final int GENERALHOTEL	      = 45;
	private final int GENERALVMPPGM     = 50;
	private final int GENERALTAXNUMBER  = 51;
	private final int GENERALREPORT		  = 52;
	/**
	 * Record 53 is rendered by PrintGENERALFINANCIAL. That section takes its labels from
	 * FinancialDB and needs at least 50 financial descriptions.
	 */
	private final int GENERALFINANCIAL	= 53;
	private final int GENERALCHANGE     = 54;
	/**
	 * Record 55 is rendered by PrintGENERALMNYDEC. Its heading text is PGM_REPORT, the same as
	 * record 52, so the two sections carry identical headings on paper.
	 */
	private final int GENERALMNYDEC     = 55;
	private final int GENERALLANTSE     = 63;
	private final int GENERALCUSTOMER   = 65;

	/**
	 * Builds the whole listing and queues it. IsShortReport selects one raw line per record
	 * instead of the labelled sections. Lines are appended to PrintDetail in print order, so the
	 * sequence of addAll calls below is the layout of the paper. Only the logo, title, dash lines
	 * and footer pass the training-clerk flag from MyIndex. The record lines built by
	 * PrintGPGMData always pass false there. When no report printer is configured, nothing is
	 * printed and no job number is taken.
	 */
	public void StartReportPrinting(boolean IsShortReport) {       // Print all General System Programs

		// Produces the logo block that opens the printout, built for the printer's type and tagged
		// with the job number.
		RctMessage     RctMesg               = new RctMessage();
		// MakeIndex fills this in below. It is then read for the training-clerk flag and by the
		// date and clerk footer lines, so it must be populated before any of those lines are
		// built.
		EIndexReg      MyIndex               = new EIndexReg();
		// Looks up the printer record by name. Its PrinterType drives the formatter, and its
		// DBRecNo tells whether a printer was found.
		PrinterDB      CurPrinter            = new PrinterDB();
	  // GetPrinterByName receives this record and the variable is reassigned to whatever it
	  // returns. All later reads use the returned record.
	  PrinterDB.PrinterData  PrinterTypeData = new PrinterDB.PrinterData();
		
		// The lookup key is the report-printer name from the app's string resources. AddJob uses
		// the same resource string at the end, so both the lookup and the queue target depend on
		// that one name.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
  	// A DBRecNo of 0 means no matching printer record. The return comes before GetNextJobNo, so a
  	// missing printer leaves the job numbering untouched and nothing is written to the print
  	// buffer.
  	if ( PrinterTypeData.DBRecNo == 0 ) {return;}
			  	                           
		// Collects every line of this printout in order. The whole list is handed to the print
		// buffer in a single call at the end.
		List<PrintBufferDB.PrintData>   PrintDetail = new ArrayList<PrintBufferDB.PrintData>();	
		// Builds the register index for the clerk number held by the clerk interrupt program,
		// wrapped in an EBCD. That index supplies the training flag and the data for the date and
		// clerk lines.
		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex);

	  // Every print line is tagged with this job number, and AddJob is later called with the same
	  // number. This ties the buffered lines to the queued job, so the number must be taken before
	  // any line is built.
	  int PrinterID = PrintQueue.GetNextJobNo();
		
		// create Printer Format Class
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
		
		// add Message Logo
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTLOGO) ,PrinterTypeData.PrinterType));
	  // Report title from the general program text. It is formatted through Char with its first
	  // flag set to true, whereas the section headings pass false there.
	  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_GENERALPGM), true, true, 0, true), true, MyIndex.IsTrainingClerk));
    // In the short report, a single dash line separates the title from the raw record lines. In
    // the long report, each section brings its own dash lines, so the closing dash line is added
    // after the loop instead.
    if ( IsShortReport ) {
      // Uses the training-clerk flag from MyIndex like the title. The record lines that follow
      // pass false instead.
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
      }

    // Walks general program records 1 to 60 inclusive in ascending order, which fixes the order of
    // sections on paper. In the long report, a number with no matching case returns an empty list
    // and leaves no gap. In the short report, every number yields exactly one line, so the short
    // printout always has 60 record lines.
    for ( int loop = 1; loop <= 60; loop++ ) {
      // Each call returns a new list, which is appended in full. An empty list, such as one from
      // an unlicensed feature, adds nothing.
      PrintDetail.addAll(PrintGPGMData(loop, PrinterID, PrintFormat, IsShortReport));
      }
    // In the long report, this dash line closes the last section. The short report opened with a
    // dash line above its records and has none here.
    if ( !IsShortReport ) {
      PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
      }
                       
    // add date and clerk lines
	  PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
		// Date line built from MyIndex. It follows a single line feed and precedes the clerk line,
		// and both carry the training flag.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
		// This clerk line is the last one added. Next, PrintBuffer.PutDetailData stores the
		// complete list, and only after that is the job added to the queue. The lines are
		// therefore already in the buffer before a job with this number exists. The queue call
		// names the report printer with the same resource string used for the lookup.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
			
		// save print data to buffer
		(new PrintBuffer()).PutDetailData(PrintDetail);
		
		// Add and Start Job
	  PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0,false,null);
	  }

	/**
	 * Returns the lines for one general program record. It first reads the raw stored value of
	 * record RecNo through a new GeneralDB and wraps it in an EBCD. In the short report, that
	 * value is the whole output: one PrintPGMString line pairing the record number with the value
	 * formatted by toFormatedZeroString(20). For example, record 5 gives a single line for 5. In
	 * the long report, the record number selects a section method, which receives the same EBCD,
	 * the job number and the formatter.
	 */
	private List<PrintBufferDB.PrintData> PrintGPGMData(int RecNo, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {		
		
		// A fresh list per record, so an unmatched record number returns it empty rather than
		// null.
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		// A GeneralDB helper is created for each of the 60 calls and used only for this one read.
		GeneralDB GeneralPGM = new GeneralDB();
		// The raw value is read on both paths. The section methods receive it, but the values they
		// print come from GeneralSysPGM.getInstance().
		EBCD  GPGM =  new EBCD(GeneralPGM.GetGPgmByRecNo(RecNo));

		// The short path returns before the switch. No section heading or licence check runs, and
		// records without a section method still print their raw line.
		if ( IsShortReport  ) {
      // The training flag is passed as false here, so raw record lines ignore the clerk's training
      // mode.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(RecNo, GPGM.toFormatedZeroString(20)), true, false));
      return PrintData;
      }
		
		// Dispatches by record number, and each matching case appends one section. A record number
		// with no case, such as 3 or 60, runs past the switch and produces no lines. A new section
		// therefore needs both a constant above and a case here.
		switch ( RecNo ) {
      case GENERALPGM             : {PrintData.addAll(PrintGENERALPGM(GPGM,PrinterID,PrintFormat));break;}
      case CLERKINTERRUPTPGM      : {PrintData.addAll(PrintClerkInterruptPGM(GPGM,PrinterID,PrintFormat));break;}
  	  case GENERALLANPGM          : {PrintData.addAll(PrintWLanPGM(GPGM,PrinterID,PrintFormat));break;}
   	  case GENERALSTOCKPGM        : {PrintData.addAll(PrintStockPGM(GPGM,PrinterID,PrintFormat));break;}
   	  case GENERALTIMEATTEND      : {PrintData.addAll(PrintGENERALTIMEATTEND(GPGM,PrinterID,PrintFormat));break;}
	  	case GENERALKEYPGM          : {PrintData.addAll(PrintGENERALKEYPGM(GPGM,PrinterID,PrintFormat));break;}
	  	case GENERALCHECKPGM        : {PrintData.addAll(PrintGENERALCHECKPGM(GPGM,PrinterID,PrintFormat));break;}
	  	case AUTOCHECKPGM           : {PrintData.addAll(PrintAUTOCHECKPGM(GPGM,PrinterID,PrintFormat));break;}
      case PRICEEANPGM            : {PrintData.addAll(PrintPriceEANPGM(GPGM,PrinterID,PrintFormat));break;}
      case GENERALRCTPGM          : {PrintData.addAll(PrintGENERALRCTPGM(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALPRINTERPGM      : {PrintData.addAll(PrintGENERALPRINTERPGM(GPGM,PrinterID,PrintFormat));break;}
	   	case GENERALSEPCHKPGM       : {PrintData.addAll(PrintGENERALSEPCHKPGM(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALORDERPGM        : {PrintData.addAll(PrintGENERALORDERPGM(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALTIMERPGM        : {PrintData.addAll(PrintGENERALTIMERPGM(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALSCREENPGM       : {PrintData.addAll(PrintGENERALSCREENPGM(GPGM,PrinterID,PrintFormat));break;}
			case GENERALDRINKPGM	      : {PrintData.addAll(PrintGENERALDRINKPGM(GPGM,PrinterID,PrintFormat));break;}
			case GENERALEFTPGM          : {PrintData.addAll(PrintGENERALEFTPGM(GPGM,PrinterID,PrintFormat));break;}
			case GENERALFLOORPGM        : {PrintData.addAll(PrintGENERALFLOORPGM(GPGM,PrinterID,PrintFormat));break;}
			case GENERALREPORTER        : {PrintData.addAll(PrintGENERALREPORTER(GPGM,PrinterID,PrintFormat));break;}
			case GENERALBAKERY        	: {PrintData.addAll(PrintGENERALBAKERY(GPGM,PrinterID,PrintFormat));break;}
			case GENERALVMPPGM          : {PrintData.addAll(PrintGENERALVMPPGM(GPGM,PrinterID,PrintFormat));break;}
			case GENERALTAXNUMBER		  	: {PrintData.addAll(PrintGENERALTAXNUMBER(GPGM,PrinterID,PrintFormat));break;}
			case GENERALREPORT	        : {PrintData.addAll(PrintGENERALREPORT(GPGM,PrinterID,PrintFormat));break;}
	   	case GENERALFINANCIAL	      : {PrintData.addAll(PrintGENERALFINANCIAL(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALCHANGE	        : {PrintData.addAll(PrintGENERALCHANGE(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALMNYDEC	        : {PrintData.addAll(PrintGENERALMNYDEC(GPGM,PrinterID,PrintFormat));break;}
	    case GENERALCUSTOMER	      : {PrintData.addAll(PrintGENERALCUSTOMER(GPGM,PrinterID,PrintFormat));break;}
     }
		
		// The result may be empty, either because no case matched or because the section method
		// found its feature off or unlicensed.
		return PrintData;
	  }

  /**
   * Section for record 2. Unlike the sections that print only enabled options, it always prints
   * the auto sign-off line. It passes the boolean itself to PrintPGMString, so both the on and off
   * states appear on paper.
   */
  private List<PrintBufferDB.PrintData> PrintClerkInterruptPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    // Section heading: a dash line, the heading text through Char with its first flag false, and
    // another dash line. The same three-line pattern opens almost every section in this class.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_INTERRUPT), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The value comes from the shared GeneralSysPGM instance at print time, not from the GPGM
    // value read for this record.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_CLER_AUTO_SIGN_OFF), GeneralSysPGM.getInstance().IsClerkAutoSignOff()), true, false));

    return PrintData;
    }

  /**
   * Section for record 26, with a fixed three-line body. Each setting's value is passed directly
   * to PrintPGMString instead of being tested, so all three lines print whatever the settings
   * hold.
   */
  private List<PrintBufferDB.PrintData> PrintPriceEANPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_EAN_SETTING), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // Check digit inclusion, printed with its current boolean value.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INCL_CHECKDIGIT), GeneralSysPGM.getInstance().IsPriceProofDigit()), true, false));
    // The EAN flag code and item code are passed to PrintPGMString exactly as returned, with no
    // formatting applied in this method.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE), GeneralSysPGM.getInstance().GetEANFlagCode()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PLEDGE_ITEM), GeneralSysPGM.getInstance().GetEANItemCode()), true, false));

    return PrintData;
    }

  /**
   * Section for record 1. Each option line is added only when its setting is on, and it is always
   * printed with the value true. A disabled option therefore leaves no line, and the printout
   * shows only what is switched on. The storage line at the end is the exception: it always
   * prints, choosing between the internal and external texts.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_SYSTEM), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // Each if appends at most one line, and the order of these tests is the order on paper. When
    // every option is off, only the heading and the storage line remain.
    if ( GeneralSysPGM.getInstance().DoAutostart()               ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERFORM_AUTOSTART), true), true, false));}
    if ( GeneralSysPGM.getInstance().DoZeroPriceDigit()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ZEROPRICEDIGIT), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsDeptSearchInOneLine()     ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SINGLELINE), true), true, false));}
    // The label spans two consecutive message texts, PGM_NO_SIGNON and the entry after it, joined
    // with a space. This two-entry pattern recurs wherever a GetPGMText index has 1 added to it.
    if ( GeneralSysPGM.getInstance().IsNoSignOnAllowed()         ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_SIGNON) +  " " +
                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_NO_SIGNON+1), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsNoCheckOperation()        ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_CHECK_ENTRY), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsNoNewBalanceOperation()   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_NB_ON_MAINKEY), true), true, false));}
    // The negative checkout label joins PGM_NO_MINUS_CASH and the following message with a space,
    // like the sign-on label above.
    if ( GeneralSysPGM.getInstance().IsNoNegativCheckOut()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH) +  " " +
                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_NO_MINUS_CASH+1), true), true, false));}
    // Here the two message parts are concatenated directly, with no space between them, unlike
    // most two-part labels in this class.
    if ( GeneralSysPGM.getInstance().IsAutoCashClerkInterrupt()  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CLERK) +
                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CLERK+1), true), true, false));}
    // Also joins two parts without a space, PGM_DALLAS_CHECK and the entry after it.
    if ( GeneralSysPGM.getInstance().IsAutoCashCheck()           ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CHECK) +
                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CHECK+1), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsAutoCashZeroCheckAmount() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_ZERO_CHECK), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsAutoCashCheck()           ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CHECK) +
                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_DALLAS_CHECK+1), true), true, false));}
    // Check tracking options follow the automatic-cash options.
    if ( GeneralSysPGM.getInstance().IsCheckTrackMirroring()     ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACK_MIRRORING), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsCheckTrackClosed()        ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLOSE_CONNECTION_TBL), true), true, false));}
    if ( GeneralSysPGM.getInstance().UseKioskMode()              ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_KIOSK_MODE), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsOnlyManagerUseNFP()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NFP_ONLY_FOR_MANGER), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsInHouseWithChkCompulsory() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_CHK_COMP_INHOUSE), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsAutoSubDeptLinkForNFP()   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AUTO_SUBDEPT_LINK), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsExternalDrawer()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EXTERNAL_DRAWER), true), true, false));}
    if ( GeneralSysPGM.getInstance().UseAdditionalItemPGM()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ADDITEM_PGM), true), true, false));}
    if ( GeneralSysPGM.getInstance().UseNoQtyExtension()         ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_NO_QTYEXTENSION), true), true, false));}
    // From here to the storage line, each remaining flag adds one line when set.
    if ( GeneralSysPGM.getInstance().IsPrintNoPGMChange()        ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PGMCHANGE), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsNoAutoCalc()        			 ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_AUTO_PERSONS), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsNoLizenzWarning()        	 ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LIZENZ_ERROR), true), true, false));}

    // A storage location of 0 selects the internal text. Any other value, for example 1 or 2,
    // selects the external text, so only zero counts as internal.
    if ( GeneralSysPGM.getInstance().GetStorageLocation() == 0   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_STORAGE_INTERNAL), true), true, false));}
    else                                                           {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_STORAGE_EXTERNAL), true), true, false));}

    return PrintData;
    }

  /**
   * Section for record 5. It always prints its heading, then one line per enabled stock option.
   * With all three options off, the section consists of the heading and its dash lines only.
   */
  private List<PrintBufferDB.PrintData> PrintStockPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_ITEMSTOCK_ENTRY), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // Each stock label joins two consecutive message texts with a space, starting at the named
    // entry.
    if ( GeneralSysPGM.getInstance().IsErrorMsgStockMinus()   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINUS) +  " " +
                                                                                                                                SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINUS+1), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsErrorMsgStockMinimum() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINIMUM) +  " " +
                                                                                                                                SysMsg.GetPGMText(SysMsg.PGM_ERR_STOCK_MINIMUM+1), true), true, false));}
    // Stock increase mode is the last optional line in this section.
    if ( GeneralSysPGM.getInstance().IsIncreaseStockRFMode()  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INCREASE_STOCK_RF) +  " " +
                                                                                                                                SysMsg.GetPGMText(SysMsg.PGM_INCREASE_STOCK_RF+1), true), true, false));}

    return PrintData;
    }

  /**
   * Section for record 4: the heading, then one line that always shows the minimum WLAN level as
   * returned by GeneralSysPGM.
   */
  private List<PrintBufferDB.PrintData> PrintWLanPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    // The heading uses the network text.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_NETWORK), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The level is passed straight to PrintPGMString with no conversion in this method.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NECESSARY_WLAN_LEVEL), GeneralSysPGM.getInstance().GetMinimumWLanLevel()), true, false));

    return PrintData;
    }

  /**
   * Section for record 10, built in several parts: enabled key options, exactly one line for the
   * OK key, numeric key and layout values, an optional rounding subsection, more enabled flags,
   * and an optional key-logger subsection. Each subsection brings its own dash-line heading, so it
   * prints as a separate block.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALKEYPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    //HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_KEY_PGM), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The key tone and numeric keypad options print only when set, always with the value true.
    if ( GeneralSysPGM.getInstance().UseKeytone() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_KEYTONE), true), true, false));}
    if ( GeneralSysPGM.getInstance().ExtendNumKeyboard()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EXTEND_NUMPAD), true), true, false));}
    if ( GeneralSysPGM.getInstance().HoldNumKeyboard()   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_HOLD_NUMPAD), true), true, false));}

    // OK key mode: the tests run in this order and the first true one wins. If both IsOKKeyPLU and
    // IsOKGeneralNewBalance were true, only the PLU line would print. When none is true, the OK
    // key is reported as cash, so exactly one OK key line is always printed.
    if ( GeneralSysPGM.getInstance().IsOKKeyNewBalance()         ) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_NB_OnlyCheck)), true, false)); }
    else if ( GeneralSysPGM.getInstance().IsOKKeyPLU()           ) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_OK_IS_PLU)), true, false)); }
    else if ( GeneralSysPGM.getInstance().IsOKWithoutFunction()  ) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_WITHOUT_FUNCTION)), true, false)); }
    else if ( GeneralSysPGM.getInstance().IsOKGeneralNewBalance()){ PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_OK_IS_NB)), true, false)); }
    else                                                         { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_OKKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_OK_IS_CASH)), true, false)); }

    // This line and the four after it print unconditionally with their current values.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OK_TEXT_SIZE), GeneralSysPGM.getInstance().GetTextSizOfOKKey()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPTKEYS), GeneralSysPGM.getInstance().GetNumberOfDepartments()), true, false));
    // The maximum items per department label joins two message texts with a space.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT) +  " " +
                                                             SysMsg.GetPGMText(SysMsg.PGM_MAX_ITEMS_PER_DEPT+1), GeneralSysPGM.getInstance().GetMaxItemsPerDepartment()), true, false));
    // Decimal digit count, also under a two-part label.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X) + " " +
  	                                                           SysMsg.GetPGMText(SysMsg.PGM_MAX_DOTDIGIT_X+1), GeneralSysPGM.getInstance().GetNumberOf_X_DotDigit()), true, false));
    // Fixed key size value, the last of the unconditional value lines.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE) + " " +
                                                             SysMsg.GetPGMText(SysMsg.PGM_FIXED_KEYSIZE+1), GeneralSysPGM.getInstance().GetTextKeySize()), true, false));

    // The rounding subsection appears only when at least one of the two rounding modes is on.
    // Inside it, each mode is tested again, so the block lists the enabled one or both.
    if ( GeneralSysPGM.getInstance().IsSwissRounding() || GeneralSysPGM.getInstance().IsPriceSwissRounding() ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      // Rounding subheading, formatted like a section heading between its own dash lines.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_GENERALROUNDING), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      // General rounding line, present only when that mode is on.
      if ( GeneralSysPGM.getInstance().IsSwissRounding()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SWISSROUNDING), true), true, false)); }
      // Entry rounding line, present only when price rounding is on.
      if ( GeneralSysPGM.getInstance().IsPriceSwissRounding() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ENTRY_ROUNDING),  true), true, false)); }
    	}

    // This label joins its two parts without a space.
    if ( GeneralSysPGM.getInstance().IsMultiSignAfterQty()    ) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_X_AFTER_QTY) +
                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_X_AFTER_QTY+1), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsShownWODeptDisplay()   ) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WO_DEPTDISPLAY), true), true, false));}
    // Sub-department and selection key options print only when set.
    if ( GeneralSysPGM.getInstance().IsUseSubDeptKeys() 		  ) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SUBDEPT), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsUseSelectionKeys() 		) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SELECT_KEY), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsAutoKeyTextSize()  		) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYBOTTON_RESIZETEXT), true), true, false));}

    // The key-logger subsection appears only when the logger is in use. The inner UseKeyLogger
    // test repeats the outer one, so its line always prints once this block is entered.
    if ( GeneralSysPGM.getInstance().UseKeyLogger() ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      // Key debugger subheading between dash lines, like the rounding block.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_KEY_DEBUGGER), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      if ( GeneralSysPGM.getInstance().UseKeyLogger() ) {
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_DEBUGGER), true), true, false));
        }
      // Whether logging starts is reported only when that flag is set.
      if ( GeneralSysPGM.getInstance().StartKeyLogger() ) {
        // This label is a literal string passed directly, not looked up through SysMsg.GetPGMText
        // like every other label here.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString("Start Key Logging", true), true, false));
        }
      // The automatic log file line also depends on its own flag.
      if ( GeneralSysPGM.getInstance().StartAutoStoreLogCat() ) {
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WRITE_AUTO_LOGFILE), true), true, false));
        }
      }

    return PrintData;
	  }

  /**
   * Section for record 15. The whole section, heading included, is emitted only when item or
   * dependence consolidation is on. Otherwise it returns an empty list, and record 15 leaves
   * nothing in the long report. The reopen check number likewise prints only in that case.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALCHECKPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

     // An empty list is returned unchanged when neither consolidation flag is set.
     List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    if ( GeneralSysPGM.getInstance().IsCheckItemConsolidation() || GeneralSysPGM.getInstance().IsCheckDepenceConsolidation() ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CHECKTRACKING), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      // Both consolidation labels end with the shared PGM_CHECKCONOLIDATION text, joined with a
      // space.
      if ( GeneralSysPGM.getInstance().IsCheckItemConsolidation()    ) {
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHECKITEMCONS) +  " " +
                                                                                                         SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION), true), true, false));
        }
      if ( GeneralSysPGM.getInstance().IsCheckDepenceConsolidation() ) {
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHECKDEPENCECONS) + " " +
                                                                                                         SysMsg.GetPGMText(SysMsg.PGM_CHECKCONOLIDATION), true), true, false));
        }
      // The reopen check number is formatted with toFormatedString(4), a fixed width of 4. The
      // auto-check section instead formats its numbers to EIndexReg.CheckNoLen().
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REOPEN_CHECKNO), GeneralSysPGM.getInstance().GetReOpenCheck().toFormatedString(4)), true, false));
      }

    return PrintData;
    }

  /**
   * Section for record 16, emitted only when automatic check numbering is on. The first inner test
   * repeats the outer condition, so the use-auto-check line is always present. The start-from and
   * reset lines depend on their own flags. The start and end numbers always print once the section
   * appears.
   */
  private List<PrintBufferDB.PrintData> PrintAUTOCHECKPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

  	// Stays empty when automatic check numbering is off.
  	List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // HEADER
    if ( GeneralSysPGM.getInstance().UseAutoCheck() ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_PGM), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      if ( GeneralSysPGM.getInstance().UseAutoCheck()         ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTO_CHECKNO), true), true, false));}
      if ( GeneralSysPGM.getInstance().UseAutoCheckFromStart()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_START_AUTO_CHECKNO), true), true, false));}
      if ( GeneralSysPGM.getInstance().ResetAutoCheck()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RESET_AUTOCHECKNO), true), true, false));}

      // The start and end check numbers are formatted to the length reported by
      // EIndexReg.CheckNoLen(). Changing that length changes the width of both lines together.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_START), GeneralSysPGM.getInstance().GetStartAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen())), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AUTO_CHECK_END), GeneralSysPGM.getInstance().GetEndAutoCheckNo().toFormatedString(EIndexReg.CheckNoLen())), true, false));
      }

    return PrintData;
    }

  /**
   * Section for record 30. It lists the enabled separate-check options, then an automatic
   * separate-check subheading followed by two values that always print.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALSEPCHKPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		
		// HEADER
	  PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
	  PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_SEPCHK), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
	
	  // The manager and clerk separate-check labels each join two consecutive message texts with a
	  // space.
	  if (GeneralSysPGM.getInstance().IsManagerSepCheck()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP) + " " +
                                                                                                                                                            SysMsg.GetPGMText(SysMsg.PGM_MANAGERSEP+1), true), true, false)); }
	  if (GeneralSysPGM.getInstance().IsClerkSepCheck())   {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP) + " " +
                                                                                                                                                            SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP+1), true), true, false)); }
	  // The split-used-check and select-all-financial-keys options print only when set.
	  if (GeneralSysPGM.getInstance().DoSepUsedSubCheck()) { PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SPLITT_USED_CHECK), true), true, false)); }
	  if (GeneralSysPGM.getInstance().DoSelectAllFinKeys()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPCHECK_FINKEYS), true), true, false)); }

    // This subheading has no surrounding dash lines, and Char gets false for its second flag as
    // well. Both details differ from the section headings.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_AUTOSEPCHECK), false, false, 0, true), true, false));
    // Clerk interrupt number for automatic separate checks, formatted to width 4. The sub-check
    // count follows it as returned.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FORCLERKINTERRUPT), GeneralSysPGM.getInstance().GetClerkInterruptSepCheck().toFormatedString(4)), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEP_SUBCHECKS), GeneralSysPGM.getInstance().GetNumberOfSubChecks()), true, false));

		return PrintData;	
	  }

  /**
   * Section for record 29, under the receipt-printer heading. Every option line appears only when
   * enabled, so the body may be empty. Several labels here are reused by PrintGENERALORDERPGM for
   * the matching order-ticket flags.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALPRINTERPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		
		// HEADER
	  PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
	  PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_RCTPRINTER), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
	
	  // The item and dependence consolidation labels share the PGM_PRINTCONOLIDATION ending,
	  // joined with a space.
	  if ( GeneralSysPGM.getInstance().IsPrintItemConsolidation()     ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTITEMCONS) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION), true), true, false)); }
	  if ( GeneralSysPGM.getInstance().IsPrintDepenceConsolidation()  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTDEPENCECONS) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_PRINTCONOLIDATION), true), true, false)); }
	  // The condiment amount label pairs its own text with PGM_PRINTDOPRINT.
	  if ( GeneralSysPGM.getInstance().IsPrintAmountCondiment()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTAMTCONDIMENT) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_PRINTDOPRINT), true), true, false)); }
	  if ( GeneralSysPGM.getInstance().IsPrintItemNo()                ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO), true), true, false)); }
	  if ( GeneralSysPGM.getInstance().IsPrintInBigLetter()           ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER), true), true, false)); }
	  if ( GeneralSysPGM.getInstance().IsRctPrintTaxSign()            ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXSIGN), true), true, false)); }
		if ( GeneralSysPGM.getInstance().DontPrintClerkNameOnRCT()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_CLERK_ON_RCT), true), true, false)); }
	  if ( GeneralSysPGM.getInstance().PrintCheckNameOnRct()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME), true), true, false)); }
	  if ( GeneralSysPGM.getInstance().PrintIncludeCheckNameOnRct()   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME), true), true, false)); }
		if ( GeneralSysPGM.getInstance().IsPrintExchangeRate()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_EXCHANGE), true), true, false)); }

    // Sorting and pricing options follow the receipt text options, in the same enabled-only style.
    if ( GeneralSysPGM.getInstance().IsDepartmentSorting()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsOrderGroupSorting()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsPrintZeroPriceItem()         ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_ZERO_PRICE), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsSetMenuTotalPrice()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ONLY_SETMENU_PRICE), true), true, false)); }
    // The main item price and eat-in/take-out labels each span two consecutive message texts.
    if ( GeneralSysPGM.getInstance().IsMainItemPrice()              ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_USE_MAINITEMPRICE+1), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsEatInTakeOutConsolidation()  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_EATIN_TAKEOUT+1), true), true, false)); }
    // The clerk name change label also spans two texts, starting at PGM_CLERKPRINTBUFFER.
    if ( GeneralSysPGM.getInstance().IsPrintClerkNameChange()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_CLERKPRINTBUFFER+1), true), true, false)); }

    // Receipt time and date options come last, followed by the item counter and receipt-first
    // flags.
    if ( GeneralSysPGM.getInstance().IsPrintCurrentTimeOnRct()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE) + " " +
                                                                                                                                                                    SysMsg.GetPGMText(SysMsg.PGM_USE_END_DATE+1), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsPrintNoTimeOnReceipt()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_TIME_ON_RCT), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsPrintNoDateOnReceipt()       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NO_DATE_ON_RCT), true), true, false)); }
    if ( GeneralSysPGM.getInstance().PrintSoldItemCounterOnReceipt()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ITEMCOUNTER), true), true, false)); }
    if ( GeneralSysPGM.getInstance().DoReceiptPrintFirst()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RCT_FIRST), true), true, false)); }

		return PrintData;	
	  }

  /**
   * Section for record 28, headed by the tax-print text. It lists tax lines on the receipt
   * together with display, accumulation, layout and gesture options, each only when switched on.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALRCTPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		
		// HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_TAXPRINT), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The three tax amount options are tested separately, so any combination of them can appear.
    if ( GeneralSysPGM.getInstance().IsRctPrintTAN()     ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXN), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsRctPrintTAXN()    ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXNET), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsRctPrintTAGross() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXGROSS), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsRctPrintTAXOneLine()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_TAXINBLOCK), true), true, false)); }
    // The screen tax option sits in this section even though its label refers to the display.
    if ( GeneralSysPGM.getInstance().IsNoTaxOnScreen()   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TAX_ON_DISPLAY), true), true, false)); }
    if ( GeneralSysPGM.getInstance().DoAutoSubtotal()    ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AUTOSUBTOTAL), true), true, false)); }
    if ( GeneralSysPGM.getInstance().DoShowSinglePrice() ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY_SINGLEPRICE), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsDeleteClosedItems()) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DELETE_CLOSED_ITEM), true), true, false)); }
    if ( GeneralSysPGM.getInstance().DoNoItemAccumulation()){PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NOITEMACCUMULATION), true), true, false)); }
    // Each of the three layout flags is tested separately, so more than one layout line prints if
    // several are set.
    if ( GeneralSysPGM.getInstance().Use_Layout_1()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_1), true), true, false)); }
    if ( GeneralSysPGM.getInstance().Use_Layout_2()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_2), true), true, false)); }
    if ( GeneralSysPGM.getInstance().Use_Layout_3()      ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_LAYOUT_3), true), true, false)); }
    // The gesture line ends the section.
    if ( GeneralSysPGM.getInstance().NoGestureControl()  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_GESTURE), true), true, false)); }

		return PrintData;	
	  }



  /**
   * Section for record 31. It lists the enabled order-ticket options under the order heading,
   * reusing several receipt-printer labels such as the item number and big-letter texts.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALORDERPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		
		// HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_ORDERSYSPGM), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The single price and check name options print only when set.
    if ( GeneralSysPGM.getInstance().IsOrderSinglePrice()                  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERSINGLEPRICE), true), true, false)); }
    if ( GeneralSysPGM.getInstance().PrintCheckNameOnOrder()               ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTCHECKNAME), true), true, false)); }
    if ( GeneralSysPGM.getInstance().PrintIncludeCheckNameOnOrder()        ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADD_PRINTCHECKNAME), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsOrderDashLine()                     ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERSEPARATOR), true), true, false)); }
    // The item and dependence consolidation labels share the PGM_ORDERCONOLIDATION ending, joined
    // with a space.
    if ( GeneralSysPGM.getInstance().IsOrderItemConsolidation()            ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERITEMCONS) +  " " +
                                                                                                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsOrderDepenceConsolidation()         ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERDEPENCECONS) + " " +
                                                                                                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_ORDERCONOLIDATION), true), true, false));}
    if ( GeneralSysPGM.getInstance().IsOrderItemNo()                       ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNO), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsOrderInBigLetter()                  ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_BIGLETTER), true), true, false)); }
    // Order group sorting is listed before department sorting here, the reverse of the
    // receipt-printer section.
    if ( GeneralSysPGM.getInstance().IsOrderInOrderGroupSorting()          ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDER_SORTING), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsOrderDepartmentSort()               ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPT_SORTING), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsNewBalanceOnOrderticket()           ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_NB_ORDERBON), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsOrderCheckNoAtTheEnd()              ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_CHECKNO_END), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsPrinterNameOnOrder()                ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTKPNAME), true), true, false)); }
    if ( GeneralSysPGM.getInstance().IsSendOrderSignal()                   ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEND_ORDERSIGNAL), true), true, false)); }
    // The reverse feed label spans two consecutive message texts.
    if ( GeneralSysPGM.getInstance().IsNoReverseLineFeed()                 ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED) + " " +
                                                                                                                                                                                                                   SysMsg.GetPGMText(SysMsg.PGM_REVERSE_ORDER_FEED+1), true), true, false)); }

		return PrintData;	
	  }

  /**
   * Section for record 32, under the drawer heading. It prints the open-drawer timer and the clear
   * timer, each converted with String.valueOf and always shown, so a value of 0 appears as 0.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALTIMERPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		
		// HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_FINDRAWER), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The timer value becomes text before it reaches PrintPGMString, so the string form of
    // PrintPGMString formats it.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMER),String.valueOf(GeneralSysPGM.getInstance().GetOpenDrawerTimer())), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_OPENDW_TIMEREND),String.valueOf(GeneralSysPGM.getInstance().GetClearOpenDrawerTimer())), true, false));

		return PrintData;	
	  }

  /**
   * Section for record 33. It prints the display clear time, the clear flag and the sign-off logo
   * flag, all with their values, so the section always has three lines.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALSCREENPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_MAINDISPLAY), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The clear time is turned into text with String.valueOf, while the next two lines pass
    // booleans directly.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AFTER_X_SEC), String.valueOf(GeneralSysPGM.getInstance().GetDispTimeClear())), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_MAINDISP), GeneralSysPGM.getInstance().IsDispClear()), true, false));

    // The sign-off logo flag is printed whether it is on or off.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SIGN_OFF_LOGO), GeneralSysPGM.getInstance().IsScreenAfterSignOff()), true, false));

    return PrintData;
    }





  /**
   * Section for record 50. It prints a number converted with String.valueOf and a use flag, both
   * always.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALVMPPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_VMP), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The number is converted to text first, like the timer values in other sections.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EHNUMBER), String.valueOf(GeneralSysPGM.getInstance().GetVMP_EHNumber())), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_VMP), GeneralSysPGM.getInstance().IsUseVMP()), true, false));

    return PrintData;
    }

    /**
     * Section for record 51. The heading and the single value line both use the PGM_ECR_TAXNO
     * text, and the line carries the tax number converted with String.valueOf.
     */
    private List<PrintBufferDB.PrintData> PrintGENERALTAXNUMBER(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

        List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

        // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The tax number is always printed, with no check for an empty value.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ECR_TAXNO), String.valueOf(GeneralSysPGM.getInstance().GetTaxNumber())), true, false));

        return PrintData;
        }

  /**
   * Section for record 54. It prints the change takeover value, whether change entry is
   * compulsory, and whether money declaration is used for cash entry, all passed straight to
   * PrintPGMString.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALCHANGE(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    // The heading and the first line share the PGM_CHANGE_TAKEOVER_VALUE text.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_TAKEOVER_VALUE), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_TAKEOVER_VALUE), GeneralSysPGM.getInstance().GetChangeValue()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_COMPULSARY), GeneralSysPGM.getInstance().GetChangeEntryCompulsory()), true, false));
    // Money declaration cash entry, shown with its value.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CALC_MNYDEC_VALUE), GeneralSysPGM.getInstance().UseMnyDecCashEntry()), true, false));

    return PrintData;
  }

  /**
   * Section for record 55. It prints two money declaration compulsory flags, each with its value,
   * under the PGM_REPORT heading.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALMNYDEC(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_REPORT), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The general compulsory flag comes first, then the X-mode variant.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY), GeneralSysPGM.getInstance().IsMnyDecCompulsory()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_COMPULSORY_XMODE), GeneralSysPGM.getInstance().IsMnyDecCompulsoryXMode()), true, false));

    return PrintData;
    }

  /**
   * Section for record 65. It prints the customer card id at width 4, followed by eight customer
   * flags, each with its current value, so the body always has nine lines.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALCUSTOMER(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CONTROL),false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // The card id is formatted with toFormatedString(4), the same fixed width used for other ids
    // in this class.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CUSTOMERCARD_ID), GeneralSysPGM.getInstance().GetCustomerCardID().toFormatedString(4)), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_RECEIPT), GeneralSysPGM.getInstance().IsCustomerAutoRCT()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_NEW_CUST), GeneralSysPGM.getInstance().IsAllowedNewCustomer()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_AUTO_CUST), GeneralSysPGM.getInstance().IsAutoNewCustomer()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_CUSTGROUP), GeneralSysPGM.getInstance().IsSelectCustomerGroup()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_ADDRESS), GeneralSysPGM.getInstance().IsEntryCustomerAddress()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_TELEPHONE), GeneralSysPGM.getInstance().IsEntryCustomerTelephone()), true, false));
    // The warning label joins PGM_CUSTOMER_CTRL_WARNING and the following message with a space.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING) + " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_WARNING+1), GeneralSysPGM.getInstance().IsWarningUsingWrongFinalize()), true, false));
    // The alphanumeric entry flag is the last customer line.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CTRL_ALPHANUM), GeneralSysPGM.getInstance().IsAllowAlphaNumEntry()), true, false));

    return PrintData;
    }


  /**
   * Section for record 53. Its labels come from the financial descriptions in FinancialDB, not
   * from SysMsg. Each description is paired by position with one print flag from GeneralSysPGM:
   * index 0 with the gross flag, 13 with RCPO, 49 with the tax-free flag. The list must hold at
   * least 50 entries. Otherwise get throws IndexOutOfBoundsException, and StartReportPrinting
   * stops before the buffer write and AddJob.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALFINANCIAL(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

    // Collects this section's lines. Every flag line below is added unconditionally.
    List<PrintBufferDB.PrintData> PrintData     = new ArrayList<PrintBufferDB.PrintData>();
    // A new FinancialDB helper is used only to load the descriptions.
    FinancialDB                   FinKey        = new FinancialDB();
    // Read once per section. Indices 0 to 49 are used below, and the order of the stored
    // descriptions decides which label sits beside which flag.
    List<String>                  AllFinItems   = FinKey.GetAllFinDescription();


    // HEADER
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_PRINT), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // Every line prints regardless of its flag, showing the flag's value beside the description.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(0), GeneralSysPGM.getInstance().PrintFinancialGross()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(1), GeneralSysPGM.getInstance().PrintFinancialNet()), true, false));
    // Indices 2 to 9 alternate in-drawer and total flags for cash, credit, cheque and card.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(2), GeneralSysPGM.getInstance().PrintFinancialCashInDrw()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(3), GeneralSysPGM.getInstance().PrintFinancialCashTotal()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(4), GeneralSysPGM.getInstance().PrintFinancialCreditInDrw()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(5), GeneralSysPGM.getInstance().PrintFinancialCreditTotal()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(6), GeneralSysPGM.getInstance().PrintFinancialScheckInDrw()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(7), GeneralSysPGM.getInstance().PrintFinancialScheckTotal()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(8), GeneralSysPGM.getInstance().PrintFinancialCardInDrw()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(9), GeneralSysPGM.getInstance().PrintFinancialCardTotal()), true, false));
    // Indices 10 to 30 pair with the remaining financial lines, in the order of the getters
    // called.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(10), GeneralSysPGM.getInstance().PrintFinancialCoupon()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(11), GeneralSysPGM.getInstance().PrintFinancialCover()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(12), GeneralSysPGM.getInstance().PrintFinancialOpenChecks()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(13), GeneralSysPGM.getInstance().PrintFinancialRCPO()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(14), GeneralSysPGM.getInstance().PrintFinancialRefound()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(15), GeneralSysPGM.getInstance().PrintFinancialDiscount()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(16), GeneralSysPGM.getInstance().PrintFinancialSTDiscount()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(17), GeneralSysPGM.getInstance().PrintFinancialCancel()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(18), GeneralSysPGM.getInstance().PrintFinancialHousebon()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(19), GeneralSysPGM.getInstance().PrintFinancialCommission()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(20), GeneralSysPGM.getInstance().PrintFinancialRappenRnd()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(21), GeneralSysPGM.getInstance().PrintFinancialBottleReturn()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(22), GeneralSysPGM.getInstance().PrintFinancialExtraCharge()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(23), GeneralSysPGM.getInstance().PrintFinancialSTExtraCharge()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(24), GeneralSysPGM.getInstance().PrintFinancialVoid()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(25), GeneralSysPGM.getInstance().PrintFinancialReopenChecks()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(26), GeneralSysPGM.getInstance().PrintFinancialCouponSale()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(27), GeneralSysPGM.getInstance().PrintFinancialLine30()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(28), GeneralSysPGM.getInstance().PrintFinancialLine31()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(29), GeneralSysPGM.getInstance().PrintFinancialLine32()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(30), GeneralSysPGM.getInstance().PrintFinancialLine33()), true, false));

    // Indices 31 to 48 form six groups of three, one group per tax rate 1 to 6, in the order TA,
    // TAx, VAT. For example, rate 4 uses indices 40, 41 and 42.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(31), GeneralSysPGM.getInstance().PrintFinancialTA1()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(32), GeneralSysPGM.getInstance().PrintFinancialTAx1()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(33), GeneralSysPGM.getInstance().PrintFinancialVAT1()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(34), GeneralSysPGM.getInstance().PrintFinancialTA2()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(35), GeneralSysPGM.getInstance().PrintFinancialTAx2()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(36), GeneralSysPGM.getInstance().PrintFinancialVAT2()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(37), GeneralSysPGM.getInstance().PrintFinancialTA3()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(38), GeneralSysPGM.getInstance().PrintFinancialTAx3()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(39), GeneralSysPGM.getInstance().PrintFinancialVAT3()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(40), GeneralSysPGM.getInstance().PrintFinancialTA4()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(41), GeneralSysPGM.getInstance().PrintFinancialTAx4()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(42), GeneralSysPGM.getInstance().PrintFinancialVAT4()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(43), GeneralSysPGM.getInstance().PrintFinancialTA5()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(44), GeneralSysPGM.getInstance().PrintFinancialTAx5()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(45), GeneralSysPGM.getInstance().PrintFinancialVAT5()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(46), GeneralSysPGM.getInstance().PrintFinancialTA6()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(47), GeneralSysPGM.getInstance().PrintFinancialTAx6()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(48), GeneralSysPGM.getInstance().PrintFinancialVAT6()), true, false));

    // Index 49 is the highest description read, which sets the 50-entry minimum.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(AllFinItems.get(49), GeneralSysPGM.getInstance().PrintFinancialTaxFree()), true, false));

    return PrintData;
    }


  /**
   * Section for record 52. It covers report and end-of-day options, each always printed with its
   * boolean value, several under two-part labels, so every option appears whether on or off.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALREPORT(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();
		
		// HEADER
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_REPORT), false, true, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_GT), GeneralSysPGM.getInstance().IsPrintGT()), true, false));
    // The journal clear label spans PGM_JOURNAL_CLEAR and the entry after it.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR) + " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_JOURNAL_CLEAR+1), GeneralSysPGM.getInstance().IsFinJournalClear()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report) + " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_CLEAR_FIL_Report+1), GeneralSysPGM.getInstance().IsFinShopReportClear()), true, false));
    // The open-check options, both under two-part labels.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK) + " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_FIN_WO_OPEN_CHECK+1), GeneralSysPGM.getInstance().IsNoFinWithOpenChecks()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK) + " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_FINALIZE_OPEN_CHK+1), GeneralSysPGM.getInstance().IsAutoCheckFinalize()), true, false));
    // Tax recalculation, shutdown, last report date and the two number reset flags follow as
    // single-text labels.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADD_TAXCALC), GeneralSysPGM.getInstance().IsReCalcTax()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SHUTT_DOWN_REPORT), GeneralSysPGM.getInstance().IsShutDownSystemAfterZ()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_LASTREPORTDATE), GeneralSysPGM.getInstance().IsPrintLastReportDate()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RESET_CONSEQNO), GeneralSysPGM.getInstance().IsResetConsecutiveNumber()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RESET_RECEIPTNO), GeneralSysPGM.getInstance().IsResetReceiptNumber()), true, false));

    // The automatic loan label spans two consecutive message texts.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN) +  " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_AUTO_LOAN+1), GeneralSysPGM.getInstance().IsAutoLoanSetting()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUTFINANZIALBATCHREPORT), GeneralSysPGM.getInstance().IsFincialBatchReportCutting()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PERCENT_SALE), GeneralSysPGM.getInstance().IsPercentagePrint()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_PLUNUMBER), GeneralSysPGM.getInstance().IsItemNumberPrint()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINANCIAL_ZERO_SKIP), GeneralSysPGM.getInstance().IsNoFinancialZeroSkip()), true, false));
    // The cash minus label is two-part. The clerk report line after it ends the section.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS) + " " +
                                                                                                     SysMsg.GetPGMText(SysMsg.PGM_FIN_CASH_MINUS+1), GeneralSysPGM.getInstance().IsNoFinancialClearCashZero()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKREPORT_ALL_ITEMS), GeneralSysPGM.getInstance().IsCalcAllItemsInClerkReport()), true, false));

		return PrintData;	
	  }

  /**
   * Section for record 40, produced only when MainActivity.HasWMFLicence is set. Without that
   * licence the list stays empty. Inside, six settings print with their values, followed by one
   * protocol line.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALDRINKPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData     = new ArrayList<PrintBufferDB.PrintData>();

		if ( MainActivity.HasWMFLicence ) {
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_DRINKDISP_WMF), false, true, 0, true), true, false));
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WMF_USE_DEBIT), GeneralSysPGM.getInstance().UseDebitSystem()), true, false));
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WMF_CLERKCREDIT), GeneralSysPGM.getInstance().UseClerkCredit()), true, false));
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WMF_SEND_CLERK), GeneralSysPGM.getInstance().IsSendClerkInfo()), true, false));
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WMF_SEND_CHECK), GeneralSysPGM.getInstance().IsSendCheckInfo()), true, false));
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLEAR_ALL_CREDITS), GeneralSysPGM.getInstance().IsWMFClearAllCredits()), true, false));
    	// The break times value is converted with String.valueOf before printing.
    	PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_WMF_SEND_BREAK), String.valueOf(GeneralSysPGM.getInstance().GetWMFBreakTimes())), true, false));

    	// Protocol 0 prints the WMF type text. Any other value, for example 1, prints the Addimat
    	// type text, so exactly one protocol line appears.
    	if ( GeneralSysPGM.getInstance().GetDrinkDispProtocol() == 0 ) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PROTOCOL_TYPE), SysMsg.GetPGMText(SysMsg.PGM_WMF_TYPE)), true, false));}
    	else                                                           {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PROTOCOL_TYPE), SysMsg.GetPGMText(SysMsg.PGM_ADDIMAT_TYPE)), true, false));}
      }
    
    return PrintData;
    }

  /**
   * Section for record 41, produced only when MainActivity.HasEFTLicence is set. Protocol and
   * currency are each mapped by two separate tests, for 0 and 1. Any other value, such as 2,
   * prints no line for that setting. The password and the five function flags always print.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALEFTPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

  	List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();

  	if (MainActivity.HasEFTLicence) {
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_EFT_FUNCTION), false, true, 0, true), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

    // Protocol 0 shows the no-link text and protocol 1 shows the ZVT text. The tests are
    // independent ifs, not an if-else chain.
    if ( GeneralSysPGM.getInstance().GetEFTProtocoll() == 0) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_PROTOCOLL), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)), true, false));}
    if ( GeneralSysPGM.getInstance().GetEFTProtocoll() == 1) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_PROTOCOLL), SysMsg.GetPGMText(SysMsg.PGM_EFT_ZVT7)), true, false));}
    // The EFT password is printed as its String.valueOf text.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_PASSWORD),String.valueOf(GeneralSysPGM.getInstance().GetEFTPassword())), true, false));
    // Currency 0 prints the euro text and currency 1 the franc text. Other values print nothing.
    if ( GeneralSysPGM.getInstance().GetEFTCurrency() == 0) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_CURRENCY), SysMsg.GetPGMText(SysMsg.PGM_EFT_EURO)), true, false));}
    if ( GeneralSysPGM.getInstance().GetEFTCurrency() == 1) {PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_CURRENCY), SysMsg.GetPGMText(SysMsg.PGM_EFT_FRANKEN)), true, false));}
    // Payment, admin and sub-information flags, then the two ECR function flags, each printed with
    // its value.
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_PAY_FUNC), GeneralSysPGM.getInstance().UseEFTPaymentFunction()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_ADMIN_FUNC), GeneralSysPGM.getInstance().UseEFTAdminFunction()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_SUB_INFO), GeneralSysPGM.getInstance().UseEFTSubInformation()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_ECR_PAY), GeneralSysPGM.getInstance().UseEFT_ECRPaymentFunction()), true, false));
    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EFT_ECR_ADMIN), GeneralSysPGM.getInstance().UseEFT_ECRAdminFunction()), true, false));
  	  }
  	return PrintData;
    }

  /**
   * Section for record 42, produced only when MainActivity.HasFloorPlanLicence is set. It prints
   * four floor-plan key display flags and the remember time.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALFLOORPGM(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {

		List<PrintBufferDB.PrintData>  PrintData        = new ArrayList<PrintBufferDB.PrintData>();

    if ( MainActivity.HasFloorPlanLicence ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      // Each flag controls what the floor-plan key shows, and each prints with its value.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ST), GeneralSysPGM.getInstance().DoFloorPlanKeyWithSubTotal()), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_CLERK), GeneralSysPGM.getInstance().DoFloorPlanKeyWithClerk()), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_ORDER), GeneralSysPGM.getInstance().DoFloorPlanKeyWithOrderTime()), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FLOORPLAN_OPEN), GeneralSysPGM.getInstance().DoFloorPlanKeyWithOpenTime()), true, false));

      // The remember time is converted with String.valueOf.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REMEMBER_TIME), String.valueOf(GeneralSysPGM.getInstance().GetFloorPlanRememberTime())), true, false));
    	}

    return PrintData;
    }

  /**
   * Section for record 43, produced only when MainActivity.HasReporterLicence is set. It prints
   * the hospitality start time.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALREPORTER(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData    = new ArrayList<PrintBufferDB.PrintData>();

    if ( MainActivity.HasReporterLicence ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_REPORTER), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      // The start time is passed straight to PrintPGMString as returned.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_HOSPILTALITY_TIME), GeneralSysPGM.getInstance().GetHospitalityStartTime()), true, false));
      }
    
    return PrintData;
	  }

   /**
    * Section for record 44. It is gated by the same HasReporterLicence flag as the reporter
    * section and prints the clerk assignment flag with its value.
    */
   private List<PrintBufferDB.PrintData> PrintGENERALBAKERY(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
  		
		List<PrintBufferDB.PrintData>  PrintData    = new ArrayList<PrintBufferDB.PrintData>();

    if ( MainActivity.HasReporterLicence ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_BAKERY_FEATURES), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      // Clerk assignment, shown whether on or off.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_CLERK_ASSIGNMENT), GeneralSysPGM.getInstance().UseClerkAssignment()), true, false));
      }
    
    return PrintData;
    }

  /**
   * Section for record 6, also gated by HasReporterLicence. It prints the time attendance
   * compulsory flag and the note flag, each with its value.
   */
  private List<PrintBufferDB.PrintData> PrintGENERALTIMEATTEND(EBCD GPGM, int PrinterID, PrintFMT PrintFormat) {
		
		List<PrintBufferDB.PrintData>  PrintData    = new ArrayList<PrintBufferDB.PrintData>();

    if ( MainActivity.HasReporterLicence ) {
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE), false, true, 0, true), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

      // Both lines always appear once the licence check passes.
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTEND_COMPULSARY), GeneralSysPGM.getInstance().IsTimeAttendCompulsory()), true, false));
      PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TIMEATTENDANCE_NOTE), GeneralSysPGM.getInstance().IsTimeAttendNote()), true, false));
      }
    
    return PrintData;
    }

}
