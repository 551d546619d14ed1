/*
 * Implements a function key that either opens a linked function area or prints one
 * programming-settings report, chosen by a report number taken from the key's programming data.
 * ExecuteKey first tries CreateFunctionArea. If no area is opened and register status 8 is not
 * set, it shows the wait message box and posts StartPGMReport to a Handler with a 10 ms delay, so
 * the report runs after key handling has returned. StartPGMReport calls the inherited ReadPGM,
 * dispatches on GetReportNo to at most one report class and passes it the easy-report flag, then
 * clears the wait box and the keypad entry. GetFuncPGMReportData follows the same
 * ReadPGM-then-query order to build the print lines that describe this key's own settings. The
 * registration and calculation members required by FuncKey do nothing, or return null or a new
 * EBCD.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.Handler;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.guide.PgmCodeDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.PGMPrintKeyPGM;
import de.gartemex.android.cashreg.pgm.report.A4ReceiptMsgReport;
import de.gartemex.android.cashreg.pgm.report.ClerkPGMReport;
import de.gartemex.android.cashreg.pgm.report.ClerkReportPGMReport;
import de.gartemex.android.cashreg.pgm.report.CondimentPGMReport;
import de.gartemex.android.cashreg.pgm.report.ConnectSetPGMReport;
import de.gartemex.android.cashreg.pgm.report.CurrencyPGMReport;
import de.gartemex.android.cashreg.pgm.report.CustGroupReport;
import de.gartemex.android.cashreg.pgm.report.CustomerReport;
import de.gartemex.android.cashreg.pgm.report.DepartmentPGMReport;
import de.gartemex.android.cashreg.pgm.report.FinancialPGMReport;
import de.gartemex.android.cashreg.pgm.report.FunctionPGMReport;
import de.gartemex.android.cashreg.pgm.report.GeneralPGMReport;
import de.gartemex.android.cashreg.pgm.report.GroupPGMReport;
import de.gartemex.android.cashreg.pgm.report.ItemPGMReport;
import de.gartemex.android.cashreg.pgm.report.LocationPGMReport;
import de.gartemex.android.cashreg.pgm.report.LoginDataPGMReport;
import de.gartemex.android.cashreg.pgm.report.MailAdressReport;
import de.gartemex.android.cashreg.pgm.report.MnyDcPGMReport;
import de.gartemex.android.cashreg.pgm.report.MultiEANPGMReport;
import de.gartemex.android.cashreg.pgm.report.NonePLUPGMReport;
import de.gartemex.android.cashreg.pgm.report.OrderCharPGMReport;
import de.gartemex.android.cashreg.pgm.report.PreparationPGMReport;
import de.gartemex.android.cashreg.pgm.report.PrinterPGMReport;
import de.gartemex.android.cashreg.pgm.report.ProvisionPGMReport;
import de.gartemex.android.cashreg.pgm.report.PullDownPGMReport;
import de.gartemex.android.cashreg.pgm.report.ReceiptMsgPGMReport;
import de.gartemex.android.cashreg.pgm.report.SchedulerPGMReport;
import de.gartemex.android.cashreg.pgm.report.SerielSetPGMReport;
import de.gartemex.android.cashreg.pgm.report.SetMenuPGMReport;
import de.gartemex.android.cashreg.pgm.report.ShopReportPGMReport;
import de.gartemex.android.cashreg.pgm.report.SpecialCharPGMReport;
import de.gartemex.android.cashreg.pgm.report.SystemPGMReport;
import de.gartemex.android.cashreg.pgm.report.TaxTablePGMReport;
import de.gartemex.android.cashreg.pgm.report.TextRecallPGMReport;
import de.gartemex.android.cashreg.pgm.report.VoidReasonReport;

import java.util.ArrayList;
import java.util.List;

/**
 * PGM print key
 */
public class PGMPrintKey extends PGMPrintKeyPGM implements FuncKey {
    /**
     * Report numbers matched against GetReportNo() in StartPGMReport. They are not declared in
     * numeric order, and each value must stay unique, because two equal constants used as case
     * labels in the same switch will not compile.
     */
    public static final int PGM_NONE = 0;
    public static final int PGM_INIT = 1;
    public static final int PGM_FUNCKEY = 2;
    public static final int PGM_ITEM = 4;
    public static final int PGM_DEPARTMENT = 5;
    public static final int PGM_GROUP = 6;
    public static final int PGM_CLERK = 7;
    public static final int PGM_FINANCIAL = 11;
    /**
     * PGM_LOCATIONS (9) sits between 11 and 17 here; only the value matters to the switch, not the
     * declaration order.
     */
    public static final int PGM_LOCATIONS = 9;
    public static final int PGM_CLERK_REPORT = 17;
    public static final int PGM_SHOP_REPORT = 18;
    public static final int PGM_GPGM = 22;
    public static final int PGM_PRINTER = 24;
    public static final int PGM_SPEC_CHAR = 23;
    public static final int PGM_COMPANYMSG = 31;
    public static final int PGM_TEXTRECALL = 33;
    public static final int PGM_RCTMSG = 32;
    public static final int PGM_MNYDECLARATION = 34;
    public static final int PGM_TAXTABLE = 40;
    public static final int PGM_CUSTGROUP = 42;
    public static final int PGM_CUSTOMER = 37;
    public static final int PGM_PULLDOWN = 51;
    public static final int PGM_CONDIMENT = 52;
    public static final int PGM_PREPARATION = 53;
    public static final int PGM_SETMENU = 50;
    /**
     * These two are the only three-digit report numbers in the list; all the others are below 100.
     */
    public static final int PGM_VOIDREASON = 822;
    public static final int PGM_ORDERCHAR = 867;
    public static final int PGM_PROVISION = 60;
    public static final int PGM_CURRENCY = 61;
    public static final int PGM_SCHEDULER = 62;
    /**
     * PGM_FLOORPLAN, PGM_KEYLOGO and PGM_PRINTLOGO have case labels in StartPGMReport that print
     * nothing.
     */
    public static final int PGM_FLOORPLAN = 85;
    public static final int PGM_KEYLOGO = 80;
    public static final int PGM_PRINTLOGO = 81;
    /**
     * Login data (89) and mail address (88) are handled by LoginDataPGMReport and
     * MailAdressReport.
     */
    public static final int PGM_LOGIN_DATEN =89;
    public static final int PGM_MAIL_ADRESS =88;

    // Non-PLU registration
    public static final int PGM_NONEPLU = 77;
    /**
     * Handled by MultiEANPGMReport, next to the non-PLU report numbered 77.
     */
    public static final int PGM_MULTIEAN = 78;

    /**
     * The connection (98) and serial (99) settings reports are the first cases tested in
     * StartPGMReport.
     */
    public static final int PGM_CONNECTION =98;
    public static final int PGM_SERIEL =99;

    /* ================================================================================ */
    /* FUNCTION Name    : SetFuncCode                                                   */
    /* Descriptions		: Set the function code per function                            */
    /* Arguments		: FuncCode             Function code                            */
    /* Return values	: None                                                          */
    /* ================================================================================ */
    @Override
    public void SetFuncCode(int FuncCode){}

    /* ================================================================================ */
    /* FUNCTION Name    : ExecuteKey                                                    */
    /* Descriptions		: create a function area or start the PGM report               */
    /* Arguments		: ClickedKey           Clicked key                              */
    /* Return values	: -1  : function area created                                   */
    /*                  : 180 : not allowed in the current status                       */
    /*                  : -3  : waiting for                                             */
    /* ================================================================================ */
    @Override
    public int ExecuteKey(final KeyButton ClickedKey){
        // CreateFunctionArea returns -1 only when it has opened a linked function area. Its 0
        // result covers two cases, an entry already on the keypad or a blank link string, and both
        // fall through to the report path.
        final int ret=CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo());
        // Returning -1 ends key handling here: no status check, no wait box and no report.
        if (ret==-1) return -1;
        //PGM print

        if(RegStatus.getInstance().IsStatus(8)){
            // With register status 8 set, the report is refused before anything is posted or
            // shown, so no wait box needs clearing.
            return  ErrorNo.ERR_RF_OPERATION;
        }

        // A Handler built without a Looper argument binds to the calling thread's Looper.
        // ExecuteKey must therefore run on a thread that has a Looper, or this constructor throws.
        Handler handler = new Handler();
        // The runnable is queued on the same thread and cannot run before ExecuteKey returns. That
        // is why the wait box, although it is created after posting, is already on screen when
        // StartPGMReport starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Run the report after a short delay so the wait message is shown first
                StartPGMReport(ClickedKey.GetFuncPGM());
            }
        }, 10);
        // StartPGMReport removes this box when it finishes, for every report number, including
        // those that print nothing.
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_WAITMESSAGE, MainActivity.getMainContext(),MainActivity.getMainLayout());

        // Returned before the report has run, so the caller never sees a result from the report
        // itself.
        return ErrorNo.ERR_NOCLRENTRY;                                                                      // waiting for

    }

    /* ================================================================================ */
    /* FUNCTION Name    : StartPGMReport                                                */
    /* Descriptions		: start PGM report                                              */
    /* Arguments		: KeyPGM               Key PGM data                             */
    /* Return values	: None                                                          */
    /* ================================================================================ */
    private void StartPGMReport( EBCD KeyPGM){

        // ReadPGM is given the clicked key's data before GetReportNo and PrintEasyReport are
        // queried, the same order GetFuncPGMReportData uses with function data.
        ReadPGM(KeyPGM);

        // Call each report control function
        switch (GetReportNo()){
            // Every printing case builds a new report object and passes PrintEasyReport() to
            // StartReportPrinting. For example, a key whose report number reads as 99 creates a
            // SerielSetPGMReport.
            case PGM_SERIEL:
                SerielSetPGMReport SerialReport= new SerielSetPGMReport();
                SerialReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CONNECTION:
                ConnectSetPGMReport ConnectReport= new ConnectSetPGMReport();
                ConnectReport.StartReportPrinting(PrintEasyReport());
                break;
            // Number 77 prints the non-PLU settings through NonePLUPGMReport.
            case PGM_NONEPLU:
                NonePLUPGMReport PLUReport= new NonePLUPGMReport();
                PLUReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_MULTIEAN:
                MultiEANPGMReport MEANReport= new MultiEANPGMReport();
                MEANReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_LOGIN_DATEN:
                LoginDataPGMReport LoginReport= new LoginDataPGMReport();
                LoginReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_MAIL_ADRESS:
                MailAdressReport MailReport= new MailAdressReport();
                MailReport.StartReportPrinting(PrintEasyReport());
                break;

            case PGM_ORDERCHAR:
                OrderCharPGMReport OrderCharReport= new OrderCharPGMReport();
                OrderCharReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_VOIDREASON:
                VoidReasonReport VoidReasonReport= new VoidReasonReport();
                VoidReasonReport.StartReportPrinting(PrintEasyReport());
                break;
            // Floor plan has a label but prints nothing, like the key logo, print logo, PGM_NONE
            // and unknown numbers further down.
            case PGM_FLOORPLAN:
                break;
            case PGM_SCHEDULER:
                SchedulerPGMReport SchedulerReport= new SchedulerPGMReport();
                SchedulerReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CURRENCY:
                CurrencyPGMReport ForeignCurrencyReport= new CurrencyPGMReport();
                ForeignCurrencyReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_PROVISION:
                ProvisionPGMReport ProvisionReport= new ProvisionPGMReport();
                ProvisionReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CUSTGROUP:
                CustGroupReport CustGroupReport= new CustGroupReport();
                CustGroupReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CUSTOMER:
                CustomerReport  CustomerReport= new CustomerReport();
                CustomerReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_TAXTABLE:
                TaxTablePGMReport TaxTableReport= new TaxTablePGMReport();
                TaxTableReport.StartReportPrinting(PrintEasyReport());
                break;
            // The money declaration report (34) is printed by MnyDcPGMReport.
            case PGM_MNYDECLARATION:
                MnyDcPGMReport MnyDcReport= new MnyDcPGMReport();
                MnyDcReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_TEXTRECALL:
                TextRecallPGMReport TextRecallReport= new TextRecallPGMReport();
                TextRecallReport.StartReportPrinting(PrintEasyReport());
                break;

            case PGM_RCTMSG:
                ReceiptMsgPGMReport ReceiptMsgReport= new ReceiptMsgPGMReport();
                ReceiptMsgReport.StartReportPrinting(PrintEasyReport());
                break;
            // Number 31 (PGM_COMPANYMSG) prints through A4ReceiptMsgReport, while 32 (PGM_RCTMSG)
            // above uses ReceiptMsgPGMReport.
            case PGM_COMPANYMSG:
                A4ReceiptMsgReport ReceiptMsgA4Report= new A4ReceiptMsgReport();
                ReceiptMsgA4Report.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_PRINTER:
                PrinterPGMReport PrinterPGMReport= new PrinterPGMReport();
                PrinterPGMReport.StartReportPrinting(PrintEasyReport());
                break;

            // Shop report (18) and clerk report (17) settings have their own report classes,
            // separate from the clerk data report under PGM_CLERK (7).
            case PGM_SHOP_REPORT:
                ShopReportPGMReport ShopReport= new ShopReportPGMReport();
                ShopReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CLERK_REPORT:
                ClerkReportPGMReport ClerkReport= new ClerkReportPGMReport();
                ClerkReport.StartReportPrinting(PrintEasyReport());
                break;
            // PGM_FUNCKEY (2) prints the function key settings through FunctionPGMReport.
            case PGM_FUNCKEY:
                FunctionPGMReport FunctionReport= new FunctionPGMReport();
                FunctionReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_SETMENU:
                SetMenuPGMReport SetMenuReport= new SetMenuPGMReport();
                SetMenuReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_PULLDOWN:
                PullDownPGMReport PullDownReport= new PullDownPGMReport();
                PullDownReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CONDIMENT:
                CondimentPGMReport CondimentReport= new CondimentPGMReport();
                CondimentReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_PREPARATION:
                PreparationPGMReport PreparationReport= new PreparationPGMReport();
                PreparationReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_FINANCIAL:
                FinancialPGMReport FinancialReport= new FinancialPGMReport();
                FinancialReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_LOCATIONS:
                LocationPGMReport LocationReport= new LocationPGMReport();
                LocationReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_DEPARTMENT:
                DepartmentPGMReport DepartmentReport= new DepartmentPGMReport();
                DepartmentReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_GROUP:
                GroupPGMReport GroupPGMReport= new GroupPGMReport();
                GroupPGMReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_ITEM:
                ItemPGMReport ItemReport= new ItemPGMReport();
                ItemReport.StartReportPrinting(PrintEasyReport());
                break;
            // PGM_INIT (1) maps to SystemPGMReport.
            case PGM_INIT:
                SystemPGMReport SystemPGMReport= new SystemPGMReport();
                SystemPGMReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_CLERK:
                ClerkPGMReport ClerkPGMReport= new ClerkPGMReport();
                ClerkPGMReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_SPEC_CHAR:
                SpecialCharPGMReport SpecialCharPGMReport= new SpecialCharPGMReport();
                SpecialCharPGMReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_GPGM:
                GeneralPGMReport GeneralPGMReport= new GeneralPGMReport();
                GeneralPGMReport.StartReportPrinting(PrintEasyReport());
                break;
            case PGM_KEYLOGO:
                break;
            case PGM_PRINTLOGO:
                break;
            case PGM_NONE:
                break;
            // Unknown report numbers are ignored, but the cleanup after the switch still runs.
            default:
                break;

        }
        // Runs after every case, removing the wait box that ExecuteKey opened.
        Guidance.getInstance().ClearGuidanceMSGBox();
        // Clears the ten-key entry once the switch is done, whether or not a report was started,
        // so the next key press does not reuse the old entry.
        MainActivity.KeyPad.ClearTenkeyData(true);

    }

    /**** stubs ***********************************************************************/
    /* ================================================================================ */
    /* FUNCTION Name    : CalculateFile                                                 */
    /* Descriptions		: CalculateFile                                                 */
    /* Arguments		: DtlData              Detail data                              */
    /*                  : Index                Index record                             */
    /* Return values	: None                                                          */
    /* ================================================================================ */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index){
    };

    /* ================================================================================ */
    /* FUNCTION Name    : CalculateIndex                                                */
    /* Descriptions		: CalculateIndex                                                */
    /* Arguments		: RegData              Detail data                              */
    /*                  : Index                Index record                             */
    /*                  : Dummy                Calculation context                      */
    /* Return values	: None ( null )                                                 */
    /* ================================================================================ */
    @Override
    public EBCD CalculateIndex(EDetailReg RegData,EIndexReg Index,CalFileContext.CalContext Dummy){
        // This key produces no index value; callers receive null.
        return null;
    }

    /* ================================================================================ */
    /* FUNCTION Name    : WriteDisplay                                                  */
    /* Descriptions		: WriteDisplay                                                  */
    /* Arguments		: RegData              Detail data                              */
    /*                  : UpdateFlg            Old detail flag                          */
    /* Return values	: None                                                          */
    /* ================================================================================ */
    @Override
    public void WriteDisplay(EDetailReg   RegData,boolean UpdateFlg){
    };

    /* ================================================================================ */
    /* FUNCTION Name    : WriteJournal                                                  */
    /* Descriptions		: WriteJournal                                                  */
    /* Arguments		: RegData              Detail data                              */
    /*                  : ForJournal           Printer type                             */
    /* Return values	: Journal output                                                */
    /* ================================================================================ */
    @Override
    public OutString  WriteJournal(EDetailReg   RegData,String ForJournal) {
        // Journal output is whatever WriteReceipt returns, which here is null, so this key writes
        // no journal lines.
        return WriteReceipt(RegData,ForJournal);
    };

    /* ================================================================================ */
    /* FUNCTION Name    : WriteReceipt                                                  */
    /* Descriptions		: WriteReceipt                                                  */
    /* Arguments		: RegData              Detail data                              */
    /*                  : ForJournal           Printer type                             */
    /* Return values	: None ( null )                                                 */
    /* ================================================================================ */
    @Override
    public OutString  WriteReceipt(EDetailReg   RegData,String ForJournal){
        // Returns null, so this key adds nothing to the receipt or, through WriteJournal, to the
        // journal.
        return null;
    };

    /* ================================================================================ */
    /* FUNCTION Name    : WriteOrder                                                    */
    /* Descriptions		: WriteOrder                                                    */
    /* Arguments		: RegData              Detail data                              */
    /*                  : ForJournal           Printer type                             */
    /* Return values	: None ( null )                                                 */
    /* ================================================================================ */
    @Override
    public OutString  WriteOrder(EDetailReg   RegData,String ForJournal){
        // No order printer output for this key; callers receive null.
        return null;
    };

    /* ================================================================================ */
    /* FUNCTION Name    : DisplayWrite                                                  */
    /* Descriptions		: DisplayWrite                                                  */
    /* Arguments		: DtlData              Detail data                              */
    /* Return values	: None ( null )                                                 */
    /* ================================================================================ */
    @Override
    public OutString  DisplayWrite( EDetailReg DtlData){
        // No display text for this key; callers receive null.
        return  null;
    }
    /* ================================================================================ */
    /* FUNCTION Name    : ReCalcAmount                                                  */
    /* Descriptions		: ReCalcAmount                                                  */
    /* Arguments		: RegData              Detail data                              */
    /*                  : KindOfReCal          Kind of recalculation                    */
    /* Return values	: Empty amount                                                  */
    /* ================================================================================ */
    @Override
    public EBCD  ReCalcAmount( EDetailReg RegData,int KindOfReCal){
        // Returns a new EBCD rather than null, so callers that use the result always get an
        // object. Its value is whatever the no-argument constructor sets.
        return new EBCD();
    };

    /* ================================================================================ */
    /* FUNCTION Name    : CalcDiscount                                                  */
    /* Descriptions		: CalcDiscount                                                  */
    /* Arguments		: RegData              Detail data                              */
    /*                  : MyCalDetail          Calculation details                      */
    /* Return values	: None ( null )                                                 */
    /* ================================================================================ */
    @Override
    public EBCD CalcDiscount(EDetailReg RegData,List<CalDetailFile.CalcDetail> MyCalDetail){
        // No discount is calculated; callers receive null.
        return null;
    }

    /* ================================================================================ */
    /* FUNCTION Name    : CalcDiscountDetail                                            */
    /* Descriptions		: CalcDiscountDetail                                            */
    /* Arguments		: RegData              Detail data                              */
    /*                  : MyCalDiv             Detail list                              */
    /* Return values	: None ( null )                                                 */
    /* ================================================================================ */
    @Override
    public EBCD CalcDiscountDetail(EDetailReg RegData,List<EDetailReg> MyCalDiv){
        // No discount detail is calculated; callers receive null.
        return null;
    }


    /**
     * Opens the function area linked to this key only when the keypad holds no entry and LinkedKey
     * is non-blank, then returns -1; otherwise it returns 0 and opens nothing. LinkedKey must not
     * be null, because trim() is called on it. For example, a link string of three spaces trims to
     * length 0, so the result is 0 and ExecuteKey goes on to the report.
     */
    public int CreateFunctionArea(String LinkedKey,String KeyName,String FuncCode){
        // A number already typed on the keypad is checked first. In that case no area opens and
        // the report path continues with the entry still present, until StartPGMReport clears it.
        if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        if (LinkedKey.trim().length()==0){
            return 0;
        }

         // FuncDisp builds the area from the link string, the key's label and its function record
         // number, in the order ExecuteKey passes them.
         MainActivity.FuncDisp.CreateFunctionArea(LinkedKey,KeyName,FuncCode);
         // -1 tells ExecuteKey to stop without printing.
         return -1;

    }

    /* ================================================================================ */
    /* FUNCTION Name    : GetFuncPGMReportData                                          */
    /* function		: Get PGM report data                                               */
    /* parameter		: FuncData function data			                                    */
    /*parameter		: PrinterID printer ID                                               */
    /*parameter       : PF String output class                                                  */
    /*parameter       : MyIndex index record                                                */
    /*return value	: PGM report print data                                              */
    /* ================================================================================ */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData (FunctionDB.FuncPGMData FuncData,int PrinterID,PrintFMT PF,EIndexReg MyIndex){
        // Starts empty. If no code entry matches and easy report is off, this empty list is what
        // the caller gets.
        List<PrintBufferDB.PrintData> PD=new ArrayList<>();

        // Loads FuncData.ItemPGM through the same ReadPGM call StartPGMReport uses, so the
        // GetReportNo and PrintEasyReport calls below are made after the function data's
        // programming, not a clicked key's.
        ReadPGM(FuncData.ItemPGM);

        // Get name of report
        PgmCodeDB PgmDB =new PgmCodeDB();

        // All detail type entries from PgmCodeDB. Each entry supplies the ItemPGM that is compared
        // and the ItemText that is printed as the report name.
        List<FuncKeysDB.FuncKeyData> FuncKeyDataList= PgmDB.GetAllDtlTypeData();

        for (FuncKeysDB.FuncKeyData  MyFDT :FuncKeyDataList){

            // Compares the report number with the value GetDigitData(1,2) reads from the entry's
            // ItemPGM.
            if (GetReportNo()==MyFDT.ItemPGM.GetDigitData(1,2)){

                        // Adds one line that pairs the PGM_KEYPGM_PGM system text with the
                        // matching entry's ItemText, and passes the index record's training-clerk
                        // flag to Put2PrintData.
                        PD.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PF.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPGM_PGM), MyFDT.ItemText), true,MyIndex.IsTrainingClerk));

                // Stops at the first match, so if several entries carry the same number, only the
                // first one's text is printed.
                break;
                }
            }

        // A second line, labelled with the PGM_PRINT_EASY_REPORT text, is added only when the
        // easy-report flag is set.
        if (PrintEasyReport()) {
            PD.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PF.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINT_EASY_REPORT), true), true,MyIndex.IsTrainingClerk));
        }

        // Holds the output of at most two Put2PrintData calls, the report name line first and then
        // the easy-report line.
        return PD;
    }

}
