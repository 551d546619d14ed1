package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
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
* Report of all multi EAN code definitions
 * <p>
* The class MultiEANPGMReport print the data buffer content to printer
*/
public class MultiEANPGMReport {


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
        // A DBRecNo of 0 means no report printer is stored. Leaving here takes no job number and
        // queues nothing.
        if (PrinterTypeData.DBRecNo == 0) return; //Drucker gibts nicht

        //Werte holen
        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();

        CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()) ,MyIndex);

        int PrinterID = PrintQueue.GetNextJobNo();

        //PrintLibrary für den entsprechenden Drucker anmelden und Gerätebeschreibung holen
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        //Rechnungskopf mit Daten
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        //Titel des Reports
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_MULTI_EANTABLE),true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        //Hole alle Header
        List<MultiEANDB.MultiEANCode> AllData = new MultiEANDB().GetAllEANCodes();

        //Draufschmeissen
        for (MultiEANDB.MultiEANCode MsgData: AllData)
        {
            // One group is printed per entry from GetAllEANCodes. Each group makes two more
            // database lookups inside PrintItemData.
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));                      //den EAN Code an sich
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

        //Datum + Uhrzeit und Kasse aktuelle Tag
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        PrintBuffer ObjPrintBuffer = new PrintBuffer();
        //Daten in die Datenbank packen
        ObjPrintBuffer.PutDetailData(PrintDetail);

        //Drucker JOB anmelden
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
        // The detail rows are buffered under PrinterID before AddJob registers that number.
        return;
    }


    /**
     * Generate the detail data for a multi EAN code
     *
     * @param MsgData Data of the multi EAN code
     * @param PrinterID Job Number of this print job
     * @param PrintFormat Format information for print
     * @param IsShortReport Flag for type/range of report (not used)
     *
     * @return List of data stored in a PrintData Record
     */
    private List<PrintBufferDB.PrintData> PrintItemData (MultiEANDB.MultiEANCode MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport){
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();

        //Hole alle Gefundenen Positionen
        List<MultiEANDB.MultiEANCode> AllData = new MultiEANDB().GetAllDepenceEAN(MsgData.MainEAN);

        // This empty record is replaced by the result of GetItemByRandomCode, which looks up the
        // main EAN as a random code.
        ItemDB.ItemPGMData ItemData = new ItemDB.ItemPGMData();

        //Hole mir die Daten zum Artikel
        ItemData= new ItemDB().GetItemByRandomCode(MsgData.MainEAN);
        // The group opens with the item text and the main EAN prefixed by "#". For example, a main
        // EAN of 4000001 prints as "#4000001".
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(ItemData.ItemText, "#"+MsgData.MainEAN), true, false));

        // Dependent codes print with a null label under the main line. If MainEAN has no
        // dependents, the group is only the main line and the line feed.
        for (MultiEANDB .MultiEANCode EANData : AllData)
        {
            //dannach die Abhängigkeiten
            PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(null, "#"+EANData.DepenceEAN), true, false));
        }
        // This line feed separates groups. Like every row here, it uses training flag false, since
        // this method does not receive MyIndex.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));

        return PrintData;
    }


}
