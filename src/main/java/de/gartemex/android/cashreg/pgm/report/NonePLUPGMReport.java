package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.NonPluDB;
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
* Report of all NONE PLU code definitions
 * <p>
* The class NonePLUPGMReport print the data buffer content to printer
*/
public class NonePLUPGMReport {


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
        // A DBRecNo of 0 means no report printer is stored. The method returns before a job number
        // is taken, so no empty job is queued.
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
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_NONPLUTBL),true, true, 0, true), true, MyIndex.IsTrainingClerk));

        //Hole alle Header
        List<NonPluDB.NonPLUData> AllData = new NonPluDB().GetAllNonPluCodes();

        //Draufschmeissen
        for (NonPluDB.NonPLUData MsgData: AllData)
        {
            // No dash line follows the title. Each entry opens with its own dash line, so an empty
            // table leaves the title followed directly by the closing dash line.
            PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));                      //den NONE PLU Code an sich
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

        //Datum + Uhrzeit und Kasse aktuelle Tag
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        // Rows are stored before AddJob registers PrinterID. Both steps must use the same number
        // that every row was built with.
        PrintBuffer ObjPrintBuffer = new PrintBuffer();
        //Daten in die Datenbank packen
        ObjPrintBuffer.PutDetailData(PrintDetail);

        //Drucker JOB anmelden
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
        return;
    }


    /**
     * Generate the detail data for a NONE PLU code
     *
     * @param MsgData Data of the NONE PLU code
     * @param PrinterID Job Number of this print job
     * @param PrintFormat Format information for print
     * @param IsShortReport Flag for type/range of report (not used)
     *
     * @return List of data stored in a PrintData Record
     */
    private List<PrintBufferDB.PrintData> PrintItemData (NonPluDB.NonPLUData MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport)
    {
        // Every row returned here uses training flag false, whatever clerk is signed on.
        List<PrintBufferDB.PrintData> PrintData = new ArrayList<>();

        // The name is framed by dash lines above and below. The next entry's opening dash line
        // then separates it from this entry's last row.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(MsgData.Name, false, true, 0, true),true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));

        // Only EANTyp values 0 to 4 print a type row. Any other value prints no type row at all,
        // and the remaining rows still follow.
        switch (MsgData.EANTyp)
        {
            case 0:         //Preis EAN
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EANTYPE), SysMsg.GetPGMText(SysMsg.PGM_PRICEEAN)), true, false));
                break;

            case 1:         //Gewicht EAN
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EANTYPE), SysMsg.GetPGMText(SysMsg.PGM_WEIGHTEAN)), true, false));
                break;

            case 2:         //Bottlerecpt
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EANTYPE), SysMsg.GetPGMText(SysMsg.PGM_BOTTLERETURNRCT)), true, false));
                break;

            case 3:         //Kundenkarte
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EANTYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMERCARD)), true, false));
                break;

            case 4:         //Gutschein
                PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_EANTYPE), SysMsg.GetPGMText(SysMsg.PGM_COUPONEAN)), true, false));
                break;

        }    //Flag EAN
        // FlagCode, CodeDigits and PriceDigits are converted with String.valueOf, so a CodeDigits
        // of 5 prints as "5". The three rows after them pass their fields unconverted.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FLAGCODE), String.valueOf(MsgData.FlagCode)), true, false));   //EAN Code-Zeichen

        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PLUNO), String.valueOf(MsgData.CodeDigits)), true, false));   //Stellen PLU-Nummer
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DIGIT_PRICE), String.valueOf(MsgData.PriceDigits)), true, false));   //Stellen Preis
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INCL_CHECKDIGIT), MsgData.InclPriceDigit), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADD_ON_COMP), MsgData.AddOnComp), true, false));
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRICE_X_10), MsgData.ExtendPrice), true, false));

        return PrintData;
    }

}
