/*
 * Turns a guest record from the hotel server into screen text and a printed receipt. Two methods
 * style the guest name, room number, folio count and message notice, or the eight message lines,
 * and pass them to the shared Guidance singleton. The third looks up the clerk's current receipt
 * printer and builds that printer's lines: a header logo, the name, the messages between dash
 * lines, and a footer. It stores those lines through PrintBuffer and queues them as one job under
 * a single job number.
 */
package de.gartemex.android.cashreg.HotelServer;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

public class UKServerGui {

    public void CreateGuestData(UKServer.GuestData Guest)
    {
        SpannableString W1 = new SpannableString(Guest.Guest);
        // The flag 33 equals Spanned.SPAN_EXCLUSIVE_INCLUSIVE, and the 1.3 scale covers the whole
        // name.
        W1.setSpan( new RelativeSizeSpan(1.3f), 0, Guest.Guest.length(), 33);
        String RoomNo = SysMsg.GetPGMText(SysMsg.PGM_ROOMNUMBER)+"     ";
        SpannableString W2 = new SpannableString(RoomNo+Guest.RoomNo.toString());
        // The span starts after the label and its five padding spaces, so only the room number is
        // enlarged; with an 8-character label it covers characters 13 onward.
        W2.setSpan( new RelativeSizeSpan(1.2f), RoomNo.length(), RoomNo.length()+Guest.RoomNo.toString().length(), 33);

        // The folio text is split around its character at index 10, which is dropped and replaced
        // by FolioNo plus a space, and MaxFolio follows after four spaces. The text must be at
        // least 11 characters long or substring throws.
        String Folio = SysMsg.GetPGMText(SysMsg.PGM_FOLIO_OF).substring(0,10)+Guest.FolioNo+" "+SysMsg.GetPGMText(SysMsg.PGM_FOLIO_OF).substring(11)+"    "+Guest.MaxFolio;

        // With no message the third line ends in a single space; with a message the notice starts
        // on its own line.
        String Msg = " ";
        if (Guest.HasMessage)
        {
            Msg = "\n"+SysMsg.GetPGMText(SysMsg.PGM_MESSAGE_EXIST);
        }
        // TextUtils.concat keeps the size span set on W2.
        CharSequence Line3 = TextUtils.concat(W2,"\n",Folio+Msg);
        Guidance.getInstance().CreateRoomResponceGuide(W1, Line3, 3, 0,0);
    }

    public void CreateGuestMsg(UKServer.GuestData Guest)
    {
        SpannableString W1 = new SpannableString(Guest.Guest);
        W1.setSpan( new RelativeSizeSpan(1.3f), 0, Guest.Guest.length(), 33);

        // Every message field gets a trailing newline, so empty fields still take a line, and a
        // null field shows as the text "null".
        CharSequence Line3 = TextUtils.concat(
                                                Guest.Msg1+"\n",
                                                Guest.Msg2+"\n",
                                                Guest.Msg3+"\n",
                                                Guest.Msg4+"\n",
                                                Guest.Msg5+"\n",
                                                Guest.Msg6+"\n",
                                                Guest.Msg7+"\n",
                                                Guest.Msg8+"\n");
        Guidance.getInstance().CreateRoomResponceGuide(W1, Line3, 2, 15,4);
    }

    public void PrintGuestMsg(UKServer.GuestData Guest)
    {
        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // The printer is found by the name of the clerk's current receipt printer; a record number
        // of zero is treated as no printer, and nothing is printed or queued.
        PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
        if (PrinterTypeData.DBRecNo == 0)
        {
            //TODO Ausgabegerät ist nicht definiert
            return;
        }

        // This one job number tags every print line below and the queued job, linking the buffered
        // lines to that job.
        int PrinterID = PrintQueue.GetNextJobNo();

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        RctMessage RctMesg = new RctMessage();
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));
        // The name is formatted with the two flags set that the message lines leave false.
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Guest,true,true,0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg1, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg2, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg3, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg4, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg5, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg6, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg7, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.Char(Guest.Msg8, false, false, 0, false), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTBOTTOM), PrinterTypeData.PrinterType));
        PrintBuffer Buffer = new PrintBuffer();
        // The lines are stored before AddJob, so the job's data is already in the buffer when it
        // is queued under PrinterID.
        Buffer.PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0 , false, null);
    }
}
