/*
 * Builds a delivery note for the clerk location's current receipt printer and hands it to the
 * print queue. CreateDeliveryNote copies the index and details into a StartDeliveryNoteJob, runs
 * the job on a new thread and joins it, so the caller normally waits until the job is done. The
 * job tags every line it builds with one job number from PrintQueue. It writes the lines through
 * PrintBuffer and then adds the job to PrintQueue under that number. Originals get a signature
 * block; copies get a TSE signature QR code instead when a TSE is connected.
 */
package de.gartemex.android.cashreg.print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class DeliveryNote {

    /**
     * The job runs on its own thread but is joined right away, so this call blocks. If the wait is
     * interrupted, the stack trace is printed and the method returns while the job may still be
     * running.
     */
    public void CreateDeliveryNote(EIndexReg PrintIndex, List<EDetailReg> Detail, boolean IsCopy, boolean IsPersonalNo) {
        Thread JobThread;
        Runnable runnableJob;

        runnableJob = new StartDeliveryNoteJob(PrintIndex, Detail, IsCopy, IsPersonalNo);
        JobThread = new Thread(runnableJob);
        JobThread.start();
        try {
            JobThread.join();
        }catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    public class StartDeliveryNoteJob implements Runnable {
        boolean IsCopy;
        boolean IsPersonalNo;
        EIndexReg Index = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<>();

        /**
         * Copies the index and each detail into new objects held by the job, which run() reads
         * instead of the caller's instances. An empty detail list gives a note with only header
         * and footer lines.
         */
        StartDeliveryNoteJob(EIndexReg PrintIndex, List<EDetailReg> NewDetail, boolean IsCopy, boolean IsPersonalNo) {
            Index.Copy(PrintIndex);
            for(EDetailReg Dtl:NewDetail) {
                EDetailReg NewDtl = new EDetailReg();
                NewDtl.CopySrcDetail(Dtl);
                Detail.add(NewDtl);
            }
            this.IsCopy = IsCopy;
            this.IsPersonalNo = IsPersonalNo;
        }

        @Override
        public void run() {
            List<PrintBufferDB.PrintData> PrintDetail;
            RctMessage RctMesg = new RctMessage();
            // The job number is fetched once and passed to every line built below. That way all
            // buffered lines belong to the queue entry added at the end.
            int PrinterID = PrintQueue.GetNextJobNo();

            PrinterDB CurPrinter = new PrinterDB();
            PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

            PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
            // A DBRecNo of 0 means no printer record matched the current receipt printer's name,
            // so nothing is buffered or queued.
            if(PrinterTypeData.DBRecNo == 0)
                return;         //no data found, ignore step

            PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
            PrintDetail = new ArrayList<>();
            // The header order is logo message, delivery note title, customer name, then a dash
            // line.
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID,MainActivity.getMainContext().getString(R.string.DeliveryNote), PrinterTypeData.PrinterType));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCustomerName(Index, IsPersonalNo),false, Index.IsTrainingClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false, Index.IsTrainingClerk));
            // A detail is checked against both tests on its own. Delivery types add a name and
            // quantity line. The customer transfer type adds a dash line and the value of goods
            // amount. Item and amount lines pass false where framing lines pass
            // Index.IsTrainingClerk.
            for(EDetailReg DetailData : Detail) {
                if(DTLTYPE.IsDeliveryDtlType(DetailData.DtlType)) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.DeliveryItem(DetailData.ItemName, DetailData.Quantity),false, false));
                }
                if(DetailData.DtlType == DTLTYPE.CUSTTRS_TYPE) {
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false, Index.IsTrainingClerk));
                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount(new SpecialChar().GetValueOfGoodsString(), DetailData.Amount),false, false));
                }
            }
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false, Index.IsTrainingClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(Index),false, Index.IsTrainingClerk));
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateServedClerkLine(Index),false, Index.IsTrainingClerk));
            // Originals leave room for a handwritten signature: three line feeds, a dash line, the
            // signature caption and one more feed.
            if(!IsCopy) {
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(3),false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(new SpecialChar().GetSignatureString(), false, false, 5, false),false, Index.IsTrainingClerk));
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false, Index.IsTrainingClerk));
            }
            PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTBOTTOM), PrinterTypeData.PrinterType));
                /*
                  * On a copy with a connected TSE, read the stored signature record
                  * and add it as QR code to the print buffer data
                  */
            if(GeneralSysPGM.getInstance().IsTSEConnected() && IsCopy) {
                LogCat.LogInfo("StartDeliveryNoteJob " + Index.CheckID);
                // Record 3 is read by default and record 2 when signatures are set to print as QR
                // code. That record's end signature is printed as a QR code together with the
                // check ID.
                int SerialNoRec = 3;
                if(GeneralSysPGM.getInstance().PrintSignatureAsQRCode())
                    SerialNoRec = 2;
                TSE_QRCodeDB.SignaturData SerialData = new TSE_QRCodeDB().GetTSEDataRec(SerialNoRec);
                PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(Index.CheckID, SerialData.EndSignatur), false, Index.IsTrainingClerk));
            }
            // The lines go into the buffer before the job is queued, so the data is stored by the
            // time the queue entry exists.
            new PrintBuffer().PutDetailData(PrintDetail);
            PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
        }
    }
}
