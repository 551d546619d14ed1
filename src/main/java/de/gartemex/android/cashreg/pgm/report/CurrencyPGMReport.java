/*
 * Prints the currency table on the printer registered under the report-printer name.
 * StartReportPrinting writes the title and a dash line. For each currency record it then writes a
 * rate line, a smallest-coin line, an optional round-up line and a closing dash line. It ends with
 * a blank line, the date line and the clerk line. All lines carry one job number from PrintQueue;
 * they are buffered and then queued as a single job.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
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

public class CurrencyPGMReport {

    public void StartReportPrinting(boolean IsShortReport){
        RctMessage RctMesg = new RctMessage();
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        // A record number of 0 means no printer with the report-printer name was found, so nothing
        // is printed.
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        // Fills MyIndex from the current clerk; the date and clerk lines and the training flag on
        // header and footer come from it.
        CurrentReg.getInstance().MakeIndex(new EBCD( ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);     // clerk related data

        int PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CURRENCY), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        List<CurrencyDB.CurrencyData> AllData = new CurrencyDB().GetAllCurrencyData();
        for (CurrencyDB.CurrencyData MsgData: AllData) {
            // Each currency's own Sign characters are handed to the rate and amount formatters, so
            // its values print with its own sign.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(MsgData.ItemText, MsgData.Rate.toFormatedRateString(MsgData.Sign.toCharArray())), true, false));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SMALLEST_COIN), MsgData.COIN.toFormatedAmountString(MsgData.Sign.toCharArray())), true, false));
            // The round-up line appears only when the bit that GetBitData(1,1) tests in the
            // currency's PGM value is set.
            if (MsgData.PGM.GetBitData(1,1)){
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ONLY_ROUNDUP), true), true, false));
            }
            // Each currency ends with its own dash line, so the footer needs no closing dash line;
            // with no currencies, the dash line under the title stands alone.
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
        }

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk)); // current date and time
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk)); // clerk line

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

}
