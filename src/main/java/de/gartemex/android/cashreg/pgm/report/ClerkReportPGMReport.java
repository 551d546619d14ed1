/*
 * Prints a listing of all clerk report definitions read from ClerkRepDefDB and queues it on the
 * printer registered under the REPORTPRINTER string name. The frame matches the company report: a
 * printer lookup with an early return, a register index from the clerk's interrupt number and a
 * reserved job number. Next come the logo message, heading and dash line, and at the end a line
 * feed, date line and clerk line, followed by buffering and queueing. Between them each definition
 * is handed by its ReportNo to one of four private builders. Each builder returns its own list of
 * lines ending with a dash line, which is appended to the report.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.DtlTypeDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * generates  / prints a report for the complete set of clerk reportdata.
 */
public class ClerkReportPGMReport {

    public void StartReportPrinting(boolean IsShortReport)
    {
        RctMessage          RctMesg = new RctMessage();
        EIndexReg           MyIndex = new EIndexReg();
        PrinterDB           CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // A DBRecNo of 0 means no printer of that name; the method returns before reserving a job
        // number or reading any definitions.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        //And if we have not found a printer. Stop immediatly.
        if (PrinterTypeData.DBRecNo == 0) return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        // MyIndex supplies IsTrainingClerk for the frame lines only; the builders always pass
        // false for their lines.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // This job number tags every line, including those the builders create, and is the number
        // AddJob queues at the end.
        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        //Heading should always be printed with D_FONT (if possible)
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_REPORT), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,MyIndex.IsTrainingClerk));

        // An empty list leaves only the logo, heading, dash line and footer on the printout.
        List<ClerkRepDefDB.ClerkRepData> AllClerkRepData = new ClerkRepDefDB().GetAllClerkRepData();

        for (ClerkRepDefDB.ClerkRepData RepData : AllClerkRepData)
        {
            // Only ReportNo 1, 2, 4 and 5 produce output; any other value, such as 3, adds nothing
            // for that definition. Each case ends with break, so placing case 5 before case 4 in
            // the source has no effect.
            switch (RepData.ReportNo)
            {
                // financial
                case 1:
                {
                    // Each builder returns a new list, so its block is appended whole to
                    // PrintDetail in the order the definitions were read.
                    PrintDetail.addAll(PrintFinancial(RepData, PrinterID, PrintFormat, IsShortReport));
                    break;
                }

                // free function
                case 2:
                {
                    PrintDetail.addAll(PrintFreeFunction(RepData, PrinterID, PrintFormat, IsShortReport));
                    break;
                }

                // department
                case 5:
                {
                    PrintDetail.addAll(PrintDepartment(RepData, PrinterID, PrintFormat, IsShortReport));
                    break;
                }

                // item
                case 4:
                {
                    PrintDetail.addAll(PrintItem(RepData, PrinterID, PrintFormat, IsShortReport));
                    break;
                }
            }
        }

        // A blank line separates the last block from the date and clerk footer.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.CreateDateLine(MyIndex),true,MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // The collected lines go into the print buffer before the job is queued under the same
        // number.
        PrintBuffer                 PrintDatabase = new PrintBuffer();
        PrintDatabase.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    //##########################################################################################
    // returns the data for a financial clerk report
    //##########################################################################################
    private List<PrintBufferDB.PrintData> PrintFinancial(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport)
    {
        // Prints the fixed financial label, then RecordNo as the label for the definition's Text,
        // then a dash line.
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX), false, false, 0, true), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(RepData.RecordNo, RepData.Text), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,false));

        return PrintData;
    }

    //##########################################################################################
    // returns the data for a freefunction clerk report
    //##########################################################################################
    private List<PrintBufferDB.PrintData> PrintFreeFunction(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport)
    {
        // Prints the free function label, then up to three optional lines, then the Text and a
        // dash line.
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FUNCTION), false, false, 0, true), true, false));
        // A FunctionID of "0" after trimming means no ID and the line is left out; " 0 " is
        // skipped but "00" is printed.
        if (!RepData.FunctionID.trim().equalsIgnoreCase("0"))
        {
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), RepData.FunctionID.trim()), true, false));
        }
        // A FunctionCode above 0 is looked up through FuncKeysDB and the key's ItemText is
        // printed; 0 or a negative code prints no key line.
        if (RepData.FunctionCode > 0)
        {
            FuncKeysDB.FuncKeyData MyKeyData = new FuncKeysDB().GetKeyBoardFuncCode(RepData.FunctionCode);
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY), MyKeyData.ItemText), true, false));
        }
        // A DtlType above 0 is looked up through DtlTypeDB, which also returns FuncKeyData, and
        // its ItemText is printed under the detail type label.
        if (RepData.DtlType > 0)
        {
            FuncKeysDB.FuncKeyData MyKeyData = new DtlTypeDB().GetDtlTypeData(RepData.DtlType);
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE), MyKeyData.ItemText), true, false));
        }
        // The Text line is printed in every case, even when none of the optional lines were.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RepData.Text, false, false, 0, true), true, false));

        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,false));
        return PrintData;
    }

    //##########################################################################################
    // returns the data for a item clerk report
    //##########################################################################################
    private List<PrintBufferDB.PrintData> PrintItem(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport)
    {
        // Prints the item label, RandomCode formatted by PrintDoubleNumber, the Text and a dash
        // line.
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM), false, false, 0, true), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(RepData.RandomCode), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RepData.Text, false, false, 0, true), true, false));

        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,false));
        return PrintData;
    }

    //##########################################################################################
    // returns the data for a department clerk report
    //##########################################################################################
    private List<PrintBufferDB.PrintData> PrintDepartment(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport)
    {
        // Same layout as the item block; only the heading label differs.
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT), false, false, 0, true), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(RepData.RandomCode), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RepData.Text, false, false, 0, true), true, false));

        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(),true,false));
        return PrintData;
    }
}
