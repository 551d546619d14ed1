/*
 * Prints the stored list of special-character strings as a numbered listing on the printer named
 * by the REPORTPRINTER resource. It uses the same frame as the other program reports: logo, title,
 * dash line, the entries, dash line, a line feed, then date and clerk lines. All lines share one
 * job number. They are written to the print buffer and then queued as one job. If no printer
 * record matches the name, nothing is built or queued.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SpecialCharDB;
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

public class SpecialCharPGMReport {
	public SpecialCharPGMReport() {

	}

	public void StartReportPrinting(boolean IsShortReport) {
		RctMessage RctMesg = new RctMessage();
		EIndexReg MyIndex = new EIndexReg();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string
				.REPORTPRINTER), PrinterTypeData);
		// DBRecNo 0 means the lookup found no printer, so the method leaves before taking a job
		// number.
		if (PrinterTypeData.DBRecNo == 0) {
			return;
		}

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// This job number tags every line and is passed again to AddJob. That link lets the queued
		// job find these lines in the buffer.
		int PrinterID = PrintQueue.GetNextJobNo();
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string
				.REPORTLOGO), PrinterTypeData.PrinterType));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg
				.GetPGMText(SysMsg.PGM_SPECIALCHAR), true, true, 0, true), true,
				MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),
				true, MyIndex.IsTrainingClerk));

		// Each list entry is one special-character string, printed in the order the database
		// returns them.
		List<String> SpecCharData = (new SpecialCharDB()).GetAllSpecialCharData();

		// Entries are numbered from 1 rather than from the list index. The entry at index 0 prints
		// as number 1, and the one at index 2 as number 3. An empty list leaves the two dash lines
		// directly one after the other.
		for (int loop = 0; loop < SpecCharData.size(); loop++) {
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat
							.PrintPGMString(loop + 1, SpecCharData.get(loop)),
					true, false));
		}

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(),
				true, MyIndex.IsTrainingClerk));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex
				.IsTrainingClerk));

		// Print date line and clerk line
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.CreateDateLine(MyIndex),
				true,
				MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,
				PrintFormat.PrintClerkLine(MyIndex),
				true,
				MyIndex.IsTrainingClerk));
		// The lines are buffered before the job is queued, so the job never starts without its
		// data.
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
	}
}
