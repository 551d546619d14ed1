/*
 * Prints the stored login data to the printer configured under the report-printer name. The
 * printer lookup, the index filled from the current clerk and one shared job number come first.
 * Then a logo block, a title and a dashed line are collected into a list. The user name, password
 * and shop number follow as label/value line pairs, but only when MainActivity.HasGuradoLicence is
 * set. A date and clerk footer ends the list, which is buffered and then queued as one job.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.LoginDataDB;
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

public class LoginDataPGMReport
{
	public void StartReportPrinting(boolean IsShortReport)
	{
		int PrinterID;
		RctMessage RctMesg = new RctMessage();
		EIndexReg MyIndex = new EIndexReg();
	    PrinterDB CurPrinter = new PrinterDB();
	    PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		
	    // The lookup writes into PrinterTypeData. A DBRecNo of 0 means no record for that name,
	    // and the method then returns before anything is buffered or queued.
	    PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
	    if(PrinterTypeData.DBRecNo == 0)
	    {
	    	return;
	    }
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

		// MyIndex is filled from the clerk's interrupt number before any line is built, because
		// the title and footer lines read its training flag, date and clerk data.
		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// This number tags each line and is passed to AddJob, so buffer and queue entry match.
		PrinterID = PrintQueue.GetNextJobNo();		
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_LOGIN_DATA), true, true, 0, true), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

		// Record 1 is read whether or not the licence flag is set. Its fields are used only inside
		// the branch below.
		LoginDataDB.LoginData LogData = new LoginDataDB().GetLoginData(1);
		// Without the flag, the printout holds only the logo, the title, two dashed lines and the
		// date/clerk footer.
		if(MainActivity.HasGuradoLicence)
		{
			// Each field takes two lines: its label from SysMsg, then the stored value. Label and
			// value differ only in the second and last Char arguments. These lines pass false as
			// the training flag.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_USERNAME), false, true, 0, true), true, false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LogData.UserName, false, false, 0, false), true, false));

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_PASSWORD), false, true, 0, true), true, false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LogData.Password, false, false, 0, false), true, false));

			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_SHOP_NO), false, true, 0, true), true, false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(LogData.ShopID, false, false, 0, false), true, false));
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
		// The list must be stored in the buffer before AddJob queues the job under the same
		// number.
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
	}
}
