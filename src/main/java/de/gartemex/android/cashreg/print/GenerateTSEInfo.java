/*
 * Prints a TSE info slip from a response Bundle and queues it on the current receipt printer. The
 * Bundle is then kept in a static field so that GenerateQRCode and GenerateQRString can build the
 * same JSON text from it later. DoPrintTSEInfoData therefore has to complete at least once before
 * either static method is called; until then PrintData is null and both throw a
 * NullPointerException. Print rows are first collected in a list, then written through
 * PrintBuffer, and only after that is the job added to PrintQueue.
 */
package de.gartemex.android.cashreg.print;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.google.zxing.WriterException;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.QRCodeLib;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GenerateTSEInfo 
{
	/**
	 * Response data from the most recent successful DoPrintTSEInfoData call, shared by both static
	 * methods. Each call replaces it; it stays null until the first call.
	 */
	private static Bundle PrintData;
	
	/*
	 * ============================================================
	 * DoPrintTSEInfoData
	 * ============================================================
	 */
	public void DoPrintTSEInfoData( Bundle RspData )
	{
		int PrinterID;
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

		// A DBRecNo of 0 means no printer record matches the current receipt printer's name. The
		// method then returns before taking a job number, so nothing is queued and PrintData keeps
		// its old value.
		PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
		if( PrinterTypeData.DBRecNo == 0 )
			return;
		
		// Every detail row below is tagged with this job number, which ties it to the queue job
		// added at the end.
		PrinterID = PrintQueue.GetNextJobNo();
		
		RctMessage RctMesg = new RctMessage();
		PrintFMT PrintFormat = new PrintFMT( PrinterTypeData.PrinterType );
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.GUESTRCTLOGO), PrinterTypeData.PrinterType));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,false));
		// The description is read from the key "decription" as it stands; the QR text reads the
		// same key.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RspData.getString("decription"), true,true,0,true),false,false));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false,false));
		
		// The formatter uses UTC so the printed time matches the fixed " +00:00" suffix appended
		// below.
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        f.setTimeZone(TimeZone.getTimeZone("UTC")); 

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Ablaufdatum:", true,true,0,false),false,false));
		// expiration_date is a string of seconds, multiplied by 1000 to get milliseconds. For
		// example, "86400" becomes 86,400,000 ms and prints as "02-01-1970 00:00:00 +00:00". A
		// missing or non-numeric value throws NumberFormatException.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(f.format(Long.valueOf(Long.valueOf(RspData.getString("expiration_date"))*1000))+" +00:00", true,false,0,true),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false,false));
		
		// serial_number arrives Base64-encoded (NO_WRAP) and is decoded to bytes, then turned into
		// text by ByteArray2String. The QR text repeats this same conversion.
		String TSE_SNR = new Library().ByteArray2String(Base64.decode(RspData.getString("serial_number"), Base64.NO_WRAP));
		
		// Splits the serial into full lines of MaxReceiptLen characters plus a remainder. For
		// length 70 and width 32: Max is 2 and Rest is 6, giving characters 0–31, 32–63 and then
		// 64–69. A width of 0 would throw ArithmeticException here.
		int Max = TSE_SNR.length() / PrintFormat.MaxReceiptLen;
		int Rest = TSE_SNR.length() % PrintFormat.MaxReceiptLen;
		
		int n,count=0;
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Seriennummer:", false,false,0,true),false,false));

		// Full lines first, then the remaining characters
		for( n=0; n<Max; n++ )
		{
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(TSE_SNR.substring(count, count+PrintFormat.MaxReceiptLen), false,false,0,true),false,false));
			count+=PrintFormat.MaxReceiptLen;
		}		
		
		// Skipping the remainder when Rest is 0 avoids printing an empty line when the length is
		// an exact multiple of the width. An empty serial prints only the label.
		if( Rest > 0 )
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(TSE_SNR.substring(count), false,false,0,true),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char("Zähler:", false,false,0,true),false,false));
		// The four counters print on one line, joined by " / ", in the order created, max,
		// started, max started.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RspData.getString("created_signature")+" / "+RspData.getString("max_signature_counter")+" / "+RspData.getString("started_signature")+" / "+RspData.getString("max_started_signature"), true,false,0,true),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),false,false));
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1),false,false));
		// Adds a QR code entry built with the fixed arguments 0L and "0".
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.PrintQRCodeFromTSE(0L,"0"),false,false));
		
		// The rows must be in the print buffer before AddJob queues the job that prints them.
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false, null);
		
		// The Bundle is stored only after the job is queued.
		PrintData = RspData;
	}

	/*
	 * ============================================================
	 * GenerateQRCode
	 * ============================================================
	 */
	public static Bitmap GenerateQRCode() throws WriterException
	{
		String QRText;
		
		// Builds a flat JSON object by concatenation, with every value as a quoted string and keys
		// in a fixed order; max_signature_counter appears twice. The text is rendered as a QR code
		// with size argument 248.
		QRText ="{\"description\":\""+PrintData.getString("decription")+"\",\"expiration_date\":\""+PrintData.getString("expiration_date")+"\",\"firmware_version\":\""+PrintData.getString("firmware_version")+"\",\"hardware_version\":\""+PrintData.getString("hardware_version")+"\",\"max_signature_counter\":\""+PrintData.getString("max_signature_counter")+"\",\"serial_number\":\""+new Library().ByteArray2String(Base64.decode(PrintData.getString("serial_number"), Base64.NO_WRAP))+"\",\"created_signature\":\""+PrintData.getString("created_signature")+"\",\"max_signature_counter\":\""+PrintData.getString("max_signature_counter")+"\",\"started_signature\":\""+PrintData.getString("started_signature")+"\",\"max_started_signature\":\""+PrintData.getString("max_started_signature")+"\"}";
	    return new QRCodeLib().CreateQRCode(QRText,248);
	}

	/*
	 * ============================================================
	 * GenerateQRString
	 * ============================================================
	 */
	public static String GenerateQRString()
	{
		String QRText;
		
		// Builds the same text as GenerateQRCode but returns it without rendering. The two
		// literals have to be changed together to stay identical.
		QRText ="{\"description\":\""+PrintData.getString("decription")+"\",\"expiration_date\":\""+PrintData.getString("expiration_date")+"\",\"firmware_version\":\""+PrintData.getString("firmware_version")+"\",\"hardware_version\":\""+PrintData.getString("hardware_version")+"\",\"max_signature_counter\":\""+PrintData.getString("max_signature_counter")+"\",\"serial_number\":\""+new Library().ByteArray2String(Base64.decode(PrintData.getString("serial_number"), Base64.NO_WRAP))+"\",\"created_signature\":\""+PrintData.getString("created_signature")+"\",\"max_signature_counter\":\""+PrintData.getString("max_signature_counter")+"\",\"started_signature\":\""+PrintData.getString("started_signature")+"\",\"max_started_signature\":\""+PrintData.getString("max_started_signature")+"\"}";
	    return QRText;
	}

};
