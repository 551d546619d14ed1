package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.MailAddressDB;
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
* Report of all mail address
 * <p>
* The class MailAdressReport print the data buffer content to printer
*/
public class MailAdressReport {


    /**
     * Start print the report
     *
     * @param IsShortReport Flag for type/range of report (not used by this report)
     */
    public void StartReportPrinting(boolean IsShortReport)
    {
        //Klassen initialisieren
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A DBRecNo of 0 means no printer is stored under the report printer name. The report then
        // ends before a job number is taken, so nothing is buffered or queued.
        if (PrinterTypeData.DBRecNo == 0) return; //Drucker gibts nicht

        //Werte holen
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        // Fills MyIndex for the clerk from GetClerkInterruptNo. The IsTrainingClerk flag and the
        // date and clerk lines at the end all come from this index.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()) ,MyIndex);

        // Every row of this report and the queued job must carry this same number. Fetching it
        // again between building and queuing would split them.
        int PrinterID = PrintQueue.GetNextJobNo();

        //PrintLibrary für den entsprechenden Drucker anmelden und Gerätebeschreibung holen
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        //Rechnungskopf mit Daten
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        //Titel des Reports
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_MAIL_ADRESS),true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

        //Hole alle Mail header
        List<MailAddressDB.EMAILData> MailMsgData = new MailAddressDB().GetAllMailData();

        //Draufschmeissen
        for (MailAddressDB.EMAILData MailData: MailMsgData)
        {
            //alle Adressen in der Liste für den Drucker
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(MailData.MailName, MailData.MailAdress), true, false));
        }

        // With no stored addresses, the report still prints header, title, this dash line and the
        // footer. The address rows above pass false where header and footer pass IsTrainingClerk.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

        //Datum + Uhrzeit und Kasse aktuelle Tag
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // All rows are stored under PrinterID before AddJob registers that number, so the job is
        // queued only after its data is in the buffer.
        PrintBuffer ObjPrintBuffer = new PrintBuffer();
        //Daten in die Datenbank packen
        ObjPrintBuffer.PutDetailData(PrintDetail);

        //Drucker JOB anmelden
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
        return;
    }



}
