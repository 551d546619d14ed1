/*
 * Builds a printed list of every money declaration definition and queues it as a job on the report
 * printer. It looks up the report printer by name, builds the clerk index and draws a job number
 * that tags every print record. It then assembles the receipt header, the title and one block per
 * definition, followed by the date and clerk lines. The rows go into the print buffer first, and
 * only then is the job added to the print queue.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.MnyDcPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
* Report of all money declaration definitions
 * <p>
* The class MnyDcPGMReport print the data buffer content to printer
*/
public class MnyDcPGMReport {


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
        // A record number of 0 means no printer with that name exists, so the method returns
        // before a job number is drawn and nothing is buffered or queued.
        if (PrinterTypeData.DBRecNo == 0) return; //Drucker gibts nicht

        //Werte holen
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        // Fills MyIndex for the clerk interrupt number. Its IsTrainingClerk flag goes with the
        // header, dash and footer lines, while the per-definition rows pass false.
        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()) ,MyIndex);

        // This one job number tags every buffered row and the queue entry, which ties the stored
        // rows to this job.
        int PrinterID = PrintQueue.GetNextJobNo();

        //PrintLibrary für den entsprechenden Drucker anmelden und Gerätebeschreibung holen
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        //Rechnungskopf mit Daten
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        //Titel des Reports
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_MONEY_DECLARATION),true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        //Details für die Scripitzeln
        MnyDcPGM DataPGM = new MnyDcPGM();

        // Each returned record prints one block. An empty list prints only the header, the title,
        // the dash line and the footer.
        List<MoneyDecDB.MynDecData> AllPGMData = new MoneyDecDB().GetMnyDecReport();

        // Text is reused for both the financial-record label and the entry-type label, and every
        // branch below assigns it, so no value carries over from the previous definition.
        String Text = new String();

        for (MoneyDecDB.MynDecData PGMData : AllPGMData)
        {
            // Loads this definition's program settings into the shared DataPGM, which the switch
            // and the entry-type test read. It must run before them because the same object is
            // reused on every pass.
            DataPGM.ReadPGM(PGMData. PGM);      //Daten zum Artikel holen

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), PGMData.Name), true, false));   //Name
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_VALUE), PGMData.Price.toFormatedAmountString(null)), true, false));   //Wert

            // Maps the link code to a label: 1 cash, 2 check, 3 credit, 4 card. Any other value,
            // for example 0, prints the no-link text.
            switch (DataPGM.GetFinRecLink())
            {
                case 1:     //Bar
                    Text = SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_FIN_CASH);
                    break;

                case 2:     //Checks
                    Text = SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_FIN_CHECK);
                    break;

                case 3:     //Kredit
                    Text = SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_FIN_CREDIT);
                    break;

                case 4:     //Karte
                    Text = SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_FIN_CARD);
                    break;

                default:    //nicht gesetzt
                    Text = SysMsg.GetPGMText(SysMsg.PGM_NOLINK);
                    break;
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_FIN_REC), Text), true, false));   //FinRec
            // Only entry type 0x01 prints the amount label. Any other value, for example 0 or 2,
            // prints the quantity label.
            if (DataPGM.GetTypeOfEntry() != 0x01)       //Menge
            {
                Text = SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_QUANTITY);
            } else Text = SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_AMOUNT);

            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_ENTRY), Text), true, false));
            // Closes each definition block, so the last block ends with a single dash line before
            // the line feed.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

        //Datum + Uhrzeit und Kasse aktuelle Tag
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // The rows are stored under the job number before AddJob registers the job for the report
        // printer name.
        PrintBuffer ObjPrintBuffer = new PrintBuffer();
        //Daten in die Datenbank packen
        ObjPrintBuffer.PutDetailData(PrintDetail);

        //Drucker JOB anmelden
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
        return;
    }



}
