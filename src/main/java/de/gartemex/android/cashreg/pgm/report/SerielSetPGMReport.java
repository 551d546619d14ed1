/*
 * Prints the serial port settings as a report. It follows the same order as the other reports:
 * printer lookup with early exit, logo and IO control title, port lines, dash line, date and clerk
 * footer, then buffer and queue. Port lines are printed only on VR hardware. On the VR100 model
 * the list is cut at the first port numbered above 3. PrintItemData turns each IOParameterDB
 * record into one semicolon-separated line.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.ModelSupport;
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

public class SerielSetPGMReport {

    public void StartReportPrinting(boolean IsShortReport) {

        RctMessage RctMesg = new RctMessage();
        int PrinterID;
        EIndexReg MyIndex = new EIndexReg();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

        // DBRecNo 0 from the lookup ends the method before a job number is taken, so nothing is
        // buffered or queued.
        PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
        //No configured report printer was found -> no print
        if (PrinterTypeData.DBRecNo == 0)
            return;

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        CurrentReg MyReg = CurrentReg.getInstance();
        // MyIndex supplies the training flag for the title, dash and footer lines; port lines
        // always pass false.
        MyReg.MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
        PrinterID = PrintQueue.GetNextJobNo();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_IO_CONTROL), true, true, 0, true), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        IOParameterDB CurIOParameterDB = new IOParameterDB();
        List<IOParameterDB.SerielValues> IOData = CurIOParameterDB.GetAllIOParamter();

        // On hardware that is not VR, the report still prints its header, closing dash line and
        // footer, just with no port lines between them.
        if (ModelSupport.getInstance().IsVRHardware()) {
            for (IOParameterDB.SerielValues MsgData : IOData) {

                // This is a break, not a skip: the first record with ComPortNo above 3 ends the
                // loop. Any later record is dropped as well, whatever its port number.
                if (ModelSupport.getInstance().IsVR100ModelType())
                    if (MsgData.ComPortNo > 3)
                        break;
                PrintDetail.addAll(PrintItemData(MsgData, PrinterID, PrintFormat, IsShortReport));
            }
        }

        // The closing dash line is added in every case, even when no port lines were printed.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

        // Print clerk
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));

        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
    }

    /**
     * Joins one record's fields into a single line. For example ComPortNo 2, Name "SCALE", Speed
     * 9600, BitLen 8, Parity 0, StopBit 1 and FlowCtrl 0 give "2. SCALE;9600;8;0;1;0".
     * IsShortReport is passed in but not read, so short and full reports print the same line.
     */
    private List<PrintBufferDB.PrintData> PrintItemData(IOParameterDB.SerielValues MsgData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {

        List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
        StringBuffer ComPortData = new StringBuffer();

        ComPortData.append(String.valueOf(MsgData.ComPortNo));
        ComPortData.append(". ");
        ComPortData.append(MsgData.Name);
        ComPortData.append(";");
        ComPortData.append(MsgData.Speed);
        ComPortData.append(";");
        ComPortData.append(MsgData.BitLen);
        ComPortData.append(";");
        ComPortData.append(MsgData.Parity);
        ComPortData.append(";");
        ComPortData.append(MsgData.StopBit);
        ComPortData.append(";");
        ComPortData.append(MsgData.FlowCtrl);

        // Each port line passes false for the training flag, unlike the header and footer lines.
        PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(ComPortData.toString(), false, false, 0, true), true, false));

        return PrintData;
    }
}
