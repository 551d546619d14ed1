/*
 * Builds a printed report of the programmed settings of every clerk and queues it as one print job
 * on the printer named by the report printer string resource. StartReportPrinting looks up that
 * printer and stops at once if none is set up. It then takes a job number and collects print
 * records in order: a logo block, a title and a dash line, one block per clerk from
 * PrintClerkData, then a footer with date and clerk lines. The whole list goes into the print
 * buffer before the job is added to the queue, and every record carries the same job number. A
 * short report limits each clerk block to the number, name and ID lines.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkFuncPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so each call to StartReportPrinting builds its job from scratch and nothing
 * carries over from one call to the next.
 */
public class ClerkPGMReport
{
    /**
     * Empty constructor; with no state to set up, any instance can print the report.
     */
    public ClerkPGMReport()
    {
    }

    /**
     * Entry point of the report: IsShortReport is only passed on to PrintClerkData for each clerk,
     * while the header and footer come out the same either way.
     */
    public void StartReportPrinting (boolean IsShortReport)
    {

        // Supplies the logo block that opens the report.
        RctMessage RctMesg = new RctMessage();
        // Filled in by MakeIndex below; its IsTrainingClerk flag goes to every header and footer
        // record, and it also feeds the date and clerk footer lines.
        EIndexReg MyIndex = new EIndexReg();
        PrinterDB CurPrinter = new PrinterDB();
        // An empty record that GetPrinterByName fills; the result is assigned back, so later code
        // uses whatever record the lookup returns.
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // A DBRecNo of 0 after this lookup counts as a printer setup error, and the method returns
        // before a job number is taken or anything is buffered, so nothing at all is printed.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER),PrinterTypeData);
        /* error in Printer settings */
        if (PrinterTypeData.DBRecNo == 0)
            return;

        // Collects every record of the job in print order; it goes to the print buffer in one call
        // at the end.
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        // Builds the index from the interrupting clerk number held by the clerk programming state
        // in ClerkKey, wrapped in an EBCD; the header and footer take their training flag from it.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex);

        // The job number is taken only after the printer check passes. It is passed to every
        // Put2PrintData call, to each PrintClerkData call and to AddJob, which ties the buffered
        // records to the queued job.
        int PrinterID = PrintQueue.GetNextJobNo();
        // One format object built for the printer's type is shared by the header, every clerk
        // block and the footer, so all lines are formatted for the same printer type.
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        // The logo block comes first and is looked up by the name in the report logo string
        // resource for this printer type.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        // Title line holding the clerk programming caption from SysMsg, marked with the current
        // clerk's training flag.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERKPGM),true,true,0,true), true, MyIndex.IsTrainingClerk));
        // Dash line that separates the title from the first clerk block.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Loads all clerks at once. With an empty list the report still prints, with the closing
        // dash line right after the opening one.
        List<ClerkDB.ClerkPGMData> AllClerks = new ClerkDB().GetAllClerks();
        for (ClerkDB.ClerkPGMData ClerkData : AllClerks)
        {
            // Each clerk block is appended in the order the list returns, so the printed order
            // follows the database query.
            PrintDetail.addAll(PrintClerkData(ClerkData,PrinterID, PrintFormat, IsShortReport));
        }
        // Closing dash line after the last clerk block, mirroring the one under the title.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        // A single line feed leaves space between the dash line and the date line; this is the
        // only record in the method built with false as the third argument.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        // Date line and clerk line both come from MyIndex, so they show the values MakeIndex
        // worked out for the interrupting clerk.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
        // The full record list is buffered before the job is queued, so the records for this job
        // number are already stored when the queue receives the job.
        new PrintBuffer().PutDetailData(PrintDetail);
        // Queues the job on the printer named by the same string resource used for the lookup
        // above, with the remaining arguments fixed at false, 0, false and null.
        PrintQueue.AddJob(PrinterID,MainActivity.getMainContext().getString(R.string.REPORTPRINTER),false,0, false, null);
    }

    /**
     * Returns the print records for one clerk, each tagged with the given job number and built
     * with training flag false, whatever kind of clerk is printing. Identity lines always appear;
     * settings and function permissions are added only when IsShortReport is false.
     */
    private List<PrintBufferDB.PrintData> PrintClerkData(ClerkDB.ClerkPGMData ClerkData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport)
    {
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();
        // Decoder for the packed clerk setting field; its getters answer the setting checks
        // further down.
        ClerkDataPGM ClerkPGM = new ClerkDataPGM();
        // The secret number opens each clerk block. It is formatted with 6 passed to
        // toFormatedString and printed through PrintDoubleNumber.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(ClerkData.SecretNo.toFormatedString(6)), true, false));
        // Only a truly empty title is left out. For Title "Dr" and name "Meyer" the line reads "Dr
        // Meyer". A title of one blank is not empty, so it still adds a leading space pair: " "
        // plus " " plus "Meyer".
        if (ClerkData.Title.isEmpty())
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ClerkData.ClerkName,false,false,0,true), true, false));
        else
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ClerkData.Title + " " + ClerkData.ClerkName,false,false,0,true), true, false));

        // Decodes ClerkData.ClerkPGM into ClerkPGM; every getter used below reads from this
        // decoded state, so this call has to come before them. It also runs for short reports,
        // where none of those getters are called.
        ClerkPGM.ReadPGM(ClerkData.ClerkPGM);
        // Printed only when the Dallas ID is not blank after trimming; the untrimmed value is what
        // gets printed.
        if (!ClerkData.DallasID.trim().isEmpty())
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DALLASID),ClerkData.DallasID), true, false));
        // A key card number is left out when it is blank or trims to "0". For example " 0 " trims
        // to "0" and prints nothing, while "00" is printed.
        if (!ClerkData.KeyCardNo.trim().isEmpty() && !ClerkData.KeyCardNo.trim().equalsIgnoreCase("0"))
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CARDID),ClerkData.KeyCardNo), true, false));
        // Personal number line only when the value is not zero, formatted with 8 passed to
        // toFormatedString.
        if (!ClerkData.PersonalNo.IsZero())
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PERSONALNO),ClerkData.PersonalNo.toFormatedString(8)), true, false));
        
        // A short report ends the block here, after the secret number, the name and up to three ID
        // lines; everything below belongs to the full report only.
        if (!IsShortReport)
        {
            /* clerk type: 1 = manager, 2 = user, 3 = training clerk */
            switch (ClerkPGM.GetClerkType())
            {
                // Types 1, 2 and 3 each print their own caption; any other value falls through the
                // switch and prints no type line.
                case 1:
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MANAGERTYPE),true), true, false));
                    break;
                case 2:
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USERTYPE),true), true, false));
                    break;
                case 3:
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TRAININGSCLERK),true), true, false));
                    break;
            }

            // Buffer number, formatted with 4, is printed only when it is not zero.
            if (!ClerkData.BufferNo.IsZero())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKBUFFER),ClerkData.BufferNo.toFormatedString(4)), true, false));
            // Location, start department and key link follow one rule: a line appears only when
            // the trimmed text is not empty, and the untrimmed text is printed.
            if (!ClerkData.Location.trim().isEmpty())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION),ClerkData.Location), true, false));
            if (!ClerkData.StartDept.trim().isEmpty())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_STARTDEPT),ClerkData.StartDept), true, false));
            if (!ClerkData.KeyLink.trim().isEmpty())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DEPARTMENMAIN),ClerkData.KeyLink), true, false));

            /* drawer setting: 0 = none, 1 and 2 have their own texts */
            if (ClerkPGM.GetDrawerNo() > 0)
            {
                // Drawer 1 and drawer 2 each have a caption; a positive drawer number other than 1
                // or 2 passes the outer check but prints nothing.
                if (ClerkPGM.GetDrawerNo() == 1)
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_1),true), true, false));
                else if (ClerkPGM.GetDrawerNo() == 2)
                    PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DRAWER_2),true), true, false));
            }
            // The caption is built from two texts, the one at PGM_CLERK_OPENDW and the one at the
            // next index, joined by a space. The same two-part scheme is used for the separate
            // check, other-check and reference-number-at-end lines.
            if (ClerkPGM.IsOpenDrawerAllowed())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_OPENDW) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERK_OPENDW+1),true), true, false));
            // Each setting below prints a caption only when its flag is set. In this method every
            // setting line passes true to PrintPGMString, while every function permission line
            // further down passes false.
            if (ClerkPGM.IsSignOffAfterFinalize())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FIN_SIGN_OFF),true), true, false));
            if (ClerkPGM.IsCheckCompulsory())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHECKCOMPULSORY),true), true, false));
            if (ClerkPGM.IsHouseCompulsory())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_HOUSECOMPULSORY),true), true, false));
            if (ClerkPGM.IsCustNoCompulsory())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTENTRY_COMPULSORY),true), true, false));
            if (ClerkPGM.IsClerkSepCheck())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP) + " " + SysMsg.GetPGMText(SysMsg.PGM_CLERKSEP+1),true), true, false));
            if (ClerkPGM.IsCanOpenOtherCheck())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ALL_CHECK) + " "  + SysMsg.GetPGMText(SysMsg.PGM_CLERK_ALL_CHECK+1),true), true, false));
            if (ClerkPGM.IsCompleteCancel())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYCANCEL_ALL),true), true, false));
            // The shift level and head colour lines use the overload that takes the number itself,
            // and appear only when the value is above 0.
            if (ClerkPGM.GetClerkSftLevel() > 0)
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKPRCLVL),ClerkPGM.GetClerkSftLevel()), true, false));
            if (ClerkPGM.GetHeadColor() > 0)
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERKMAINCOLOR),ClerkPGM.GetHeadColor()), true, false));
            if (ClerkPGM.IsReverenceNoCompulsory())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REVERENCENO_COMPULSORY),true), true, false));
            // Last setting line of the block; the function permission lines follow.
            if (ClerkPGM.IsNumberCompulsoryAtEnd())
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_REVERENCENUMBER_AT_END)+ " " + SysMsg.GetPGMText(SysMsg.PGM_REVERENCENUMBER_AT_END+1),true), true, false));
            
            /* function numbers the clerk may use */
            ClerkFuncPGM  ClerkFuncData = new ClerkFuncPGM();
            // Loads both permission fields, Function and Function2, into one decoder, so each
            // IsFunctionAllowed check below can test any function code whichever field holds it.
            ClerkFuncData.ReadPGM(ClerkData.Function, ClerkData.Function2);
            // One caption per allowed function, in this fixed order. A function code with no check
            // here never appears on the report even when it is allowed, so a new function needs
            // its own check added to this list.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PGM))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USEPGMKEY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REPORT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USEREPORKEY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ERRCOR))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ERRCOR),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_VOID))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_VOIDCOR),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_VOIDCOR))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_VOID),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_SEPCHK))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SEPCHK),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_TBLTRS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_TBLTRANS),false), true, false));
            // Function table keys 0 through 9 each get a check and a caption of their own, in
            // ascending order.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_0))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_0),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_1))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_1),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_2))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_2),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_3))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_3),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_4))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_4),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_5))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_5),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_6))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_6),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_7))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_7),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_8))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_8),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_FUNCTBL_9))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FUNCTION_9),false), true, false));

            // Receipt, percent and amount discount and surcharge keys, each printed only when
            // allowed.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_RECEIPT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_RCT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PER_MINUS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PER_MINUS),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PER_PLUS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PER_PLUS),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_EURO_MINUS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AMT_MINUS),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_EURO_PLUS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_AMT_PLUS),false), true, false));

            // Text entry, eat-in and take-out, house receipt, logo sending and free check
            // permissions.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ADDTEXT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ADD_TEXT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_TEXTRECALL))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_TEXTRECALL),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_EATIN))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EAT_IN),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_TAKEOUT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_TAKE_OUT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_HOUSEBON))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_HOUSEBON),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_LOGO_SEND))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SENDGLOGO),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_CHECK_FREE))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_FREECHECK),false), true, false));

            // Refund, cancel, received-on-account, paid-out and clerk transfer permissions.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REFOUND))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_REFOUND),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_CANCEL))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_CANCEL),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_RC))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_RCV_ACCOUNT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PO))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PAID_OUT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_CLKTRANS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_CLKTRANS),false), true, false));

            // Price reduction and price shift permissions.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REDPRICE))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_REDPRICE),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PRICESIFT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PRCSFT),false), true, false));

            // Maintenance and check handling permissions, from restore and backup through the
            // network programming functions.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_RESTORE))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_RESTORE),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_BACKUP))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_BACKUP),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_DEPOSIT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_DEPOSIT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_TIP))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_TIP),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REOPEN))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_REOPENCHK),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_RECEIPTCOPY))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_RCTCOPY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_NOSALE))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_NOSALE),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ORDERCHANGE))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ORDERCHG),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PRICEINQUIRY))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PRICEINQUIRY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_JOURNAL))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_JOURNALVIEW),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PRICECHANGE))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PRICECHANGE),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_BATCHREPORT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_BATCHREPORT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_NET_REPORT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_NET_REPORT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_NET_BATCHREPORT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_NET_BATCH),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_NETWORK_PGM))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_NET_PGM),false), true, false));

            // Payment change, loan, absorption and the customer and card related permissions.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PAYMENTCHG))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PAYMENTKEY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_LOAN))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_LOAN),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ABSORPTION))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ABSORPTION),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_CUSTOMER))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PGM_USE_CUSTNO_KEY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ACCOUNT))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PGM_USE_CUSTACCOUNT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_INQUIRY))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PGM_USE_CARD_INQUIRY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ADJUST))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PGM_USE_CARD_ADJUST),false), true, false));

            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_NETBATCH_PGM))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_NET_BATCH_PGM),false), true, false));

            // Validation, slip printing, system maintenance, reporting tools and external
            // application permissions.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_VLD))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_VALIDATION),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_SLIP))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SLIP_PRINT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_OPEN_1))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_OPEN_1),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_SHUT_DOWN))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_SHUT_DOWN),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REORG))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_REORGINATION),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PRINT_PGM))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PRINT_PROGRAM),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_MEDIAPLAYER))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_MEDIA_PLAYER),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REPORTER))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_KLARCASH_REPORTER),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_REQUEST))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ONLINE_REPORT),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_WEBBROUSER))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EXTERNAL_BROWSER),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_EXTERNAL_APP))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EXTERNAL_APP),false), true, false));

            // Customer table transfer is printed under the invoice transfer caption.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_CUSTTABLETRANS))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_INVOICE_TRANSFER),false), true, false));

            // Order entry, order proposal and pre-order are the last permissions printed in each
            // full clerk block.
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ORDERENTRY))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ORDERENTRY),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_ORDERPROPOSAL))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_ORDER_PROPOSAL),false), true, false));
            if (ClerkFuncData.IsFunctionAllowed(FuncCode.FC_PREORDER))
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_PREORDERKEY),false), true, false));
        }
        // The caller appends this list as it stands, so the record order built here is the order
        // on paper.
        return PrintData;
    }
}
