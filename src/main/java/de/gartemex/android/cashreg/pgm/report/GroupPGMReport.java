/*
 * Prints the list of programmed groups to the printer configured under the report-printer name. It
 * looks up that printer, fills a register index from the current clerk, and takes one job number
 * that tags every line. It then collects a logo block, a title, dashed lines, two lines per group
 * and a date and clerk footer into one list. Only after the whole list is in the print buffer is
 * the job added to the print queue.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.GroupDB;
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

public class GroupPGMReport
{
	public void StartReportPrinting(boolean IsShortReport)
	{
		int PrinterID;
		RctMessage RctMesg = new RctMessage();
		EIndexReg MyIndex = new EIndexReg();
	    PrinterDB CurPrinter = new PrinterDB();
	    PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		
	    // The lookup fills the data object passed in. DBRecNo 0 means no matching printer record,
	    // so the method returns before a job number is taken or anything is buffered.
	    PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
	    if(PrinterTypeData.DBRecNo == 0)
	    {
	    	return;
	    }
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

		// MakeIndex fills MyIndex from the current clerk's interrupt number. Its training flag,
		// date and clerk data are read by the header and footer lines below, so this call must
		// come first.
		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// Every line below carries this number, and AddJob uses the same number at the end so the
		// queue can find the buffered lines.
		PrinterID = PrintQueue.GetNextJobNo();		
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_GROUPPGM), true, true, 0, true), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

		// The groups come back already sorted, so the loop prints them in that order. An empty
		// list still gives a report with only header and footer.
		List<GroupDB.GroupPGMData> AllGroups = new GroupDB().GetSortetGroups(true);
		
		for(GroupDB.GroupPGMData GroupData : AllGroups)
		{
			// Each group gives two lines: its code as a double-size number, then its text. These
			// lines pass false as the training flag, unlike the header and footer, which pass the
			// clerk's flag.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(GroupData.RandomCode), true, false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(GroupData.ItemText, false, false, 0, true), true, false));		
		}
		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
		// The detail lines must be stored before the job is queued.
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
	}
}
