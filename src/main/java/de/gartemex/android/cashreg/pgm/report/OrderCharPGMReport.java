/*
 * Prints the list of special order texts on the report printer. StartReportPrinting looks up the
 * report printer by name and returns at once if none is found. Otherwise it takes one job number
 * and builds a single list of print records tagged with it: logo, heading, the numbered texts,
 * then the date and clerk lines. It hands that list to PrintBuffer and only then adds the job to
 * PrintQueue under the same printer name.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.OrderCharDB;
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
 * The special order character program report
 *
 */
public class OrderCharPGMReport {
    /**
     * General report function.
     * Every report function has the same parameter for the printing Function.
     * @param IsShortReport - A short or a long report.
     */
    public void StartReportPrinting(boolean IsShortReport) {
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();
        PrinterDB CurPrinter = new PrinterDB();

        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // The empty PrinterData is passed in and replaced by the lookup result. The printer name
        // comes from a string resource, so a printer must be stored under exactly that name.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A DBRecNo of 0 means no matching printer row. The method leaves before a job number is
        // taken, so nothing is buffered or queued.
        if (PrinterTypeData.DBRecNo == 0)   return; // printer not found

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // build the register index for the current clerk
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        // This job number links every record built below to the one queue entry added at the end.
        int PrinterID = PrintQueue.GetNextJobNo();

        // Logo and HeadLine
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        // Logo records are built for this printer's type, matching the PrintFMT created just
        // above.
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        // Print the report header
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_ORDERTEXTPGM), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Load all Special order text from database
        List<String> SpecCharData = new OrderCharDB().GetAllOrderCharData();
        // Each text gets its 1-based list position, so index 0 prints as 1 and index 2 prints as
        // 3. An empty list leaves the two dash lines directly one after the other.
        for (int loop = 0; loop < SpecCharData.size(); loop++) {
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(loop + 1, SpecCharData.get(loop)), true, false));
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Info line and trailing lines
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        // Date and clerk lines read from MyIndex, which MakeIndex filled for the current clerk
        // before anything was printed.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // now put the data to print buffer
        PrintBuffer SetPrintData = new PrintBuffer();
        // Records are stored first and the job is queued after, both under PrinterID and the same
        // report printer name.
        SetPrintData.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }
}
