/*
 * Prints the shop report definition as a program listing on the printer named by the REPORTPRINTER
 * resource. It looks that printer up and stops if none is found. Otherwise it takes one job number
 * and tags every line with it: logo, title, one section per stored record, then date and clerk
 * lines. Each section comes from a helper picked by the record's report number. The lines go into
 * the print buffer first, and only then is the job queued.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.guide.DtlTypeDB;
import de.gartemex.android.cashreg.database.guide.FuncKeysDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.ShopRepDefDB;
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

public class ShopReportPGMReport {
	public ShopReportPGMReport() {

	}

	public void StartReportPrinting(boolean IsShortReport) {
		RctMessage RctMesg = new RctMessage();
		EIndexReg MyIndex = new EIndexReg();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

		// GetPrinterByName fills and returns the PrinterData record. A DBRecNo of 0 means no
		// printer matched the name, so the method returns before a job number is taken or any line
		// is built.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
		if (PrinterTypeData.DBRecNo == 0) {
			return;
		}

		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

		// MyIndex is filled from the current clerk's interrupt number. Its IsTrainingClerk flag
		// goes to the header and footer lines, and it also feeds the date and clerk lines.
		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// This one job number tags every print line below. The same number is later passed to
		// AddJob, so the queued job can pick up exactly these lines.
		int PrinterID = PrintQueue.GetNextJobNo();
		// The formatter is built for this printer's type, and every helper uses it, so all lines
		// are laid out for the same printer.
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_SHOPREPORT), true, true, 0, true), true,
				MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

		// The shop records arrive in the same ClerkRepData shape that the clerk report uses. They
		// are printed in the order the list returns them.
		List<ClerkRepDefDB.ClerkRepData> AllClerkRepData = (new ShopRepDefDB()).GetAllShopRepData();

		// A record whose ReportNo matches no case adds no lines at all. For example, a record with
		// ReportNo 3 leaves no trace on the printout.
		for (ClerkRepDefDB.ClerkRepData RepData : AllClerkRepData) {
			// Report numbers: 1 financial, 2 free function, 4 item, 5 department
			switch (RepData.ReportNo) {
				case 1:
					PrintDetail.addAll(PrintFinancial(RepData, PrinterID, PrintFormat, IsShortReport));
					break;
				case 2:
					PrintDetail.addAll(PrintFreeFunction(RepData, PrinterID, PrintFormat, IsShortReport));
					break;
				case 4:
					PrintDetail.addAll(PrintItem(RepData, PrinterID, PrintFormat, IsShortReport));
					break;
				case 5:
					PrintDetail.addAll(PrintDepartment(RepData, PrinterID, PrintFormat, IsShortReport));
					break;
			}
		}
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));

		// Print date line and clerk line
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
		// The detail lines are stored before AddJob is called, so when the job runs its lines are
		// already in the buffer.
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
	}

	/**
	 * A financial section has three lines: a fixed heading, the record number paired with its
	 * text, and a closing dash line.
	 */
	private List<PrintBufferDB.PrintData> PrintFinancial(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
		List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FIX), false, false, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(RepData.RecordNo, RepData.Text), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
		return PrintData;
	}

	/**
	 * A free-function section has a heading, up to three optional lines (ID, key, detail type),
	 * the record's free text, and a dash line.
	 */
	private List<PrintBufferDB.PrintData> PrintFreeFunction(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
		List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_FUNCTION), false, false, 0, true), true, false));
		// An ID that trims to "0" counts as no ID and prints no line. For example, " 0 " is
		// skipped, while "12" prints the ID label followed by 12.
		if (!RepData.FunctionID.trim().equalsIgnoreCase("0")) {
			PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ID), RepData.FunctionID.trim()), true,
					false));
		}
		// Only a positive FunctionCode leads to a key lookup, whose ItemText becomes the key line.
		// A code of 0 or below prints no key line.
		if (RepData.FunctionCode > 0) {
			FuncKeysDB.FuncKeyData MyKeyData = new FuncKeysDB().GetKeyBoardFuncCode(RepData.FunctionCode);
			PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_KEY), MyKeyData.ItemText), true, false));
		}

		// The detail-type lookup also returns a FuncKeyData, and its ItemText is printed under the
		// detail-type label. A DtlType of 0 or below skips this line.
		if (RepData.DtlType > 0) {
			FuncKeysDB.FuncKeyData MyKeyData = new DtlTypeDB().GetDtlTypeData(RepData.DtlType);
			PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DTLTYPE), MyKeyData.ItemText), true, false));
		}

		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RepData.Text, false, false, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
		return PrintData;
	}

	/**
	 * An item section prints a heading, the record's RandomCode formatted as a number, its text,
	 * and a dash line.
	 */
	private List<PrintBufferDB.PrintData> PrintItem(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
		List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_ITEM), false, false, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(RepData.RandomCode), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RepData.Text, false, false, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
		return PrintData;
	}

	/**
	 * A department section uses the same four-line layout as an item section and differs only in
	 * its heading text.
	 */
	private List<PrintBufferDB.PrintData> PrintDepartment(ClerkRepDefDB.ClerkRepData RepData, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
		List<PrintBufferDB.PrintData> PrintData = new ArrayList<PrintBufferDB.PrintData>();
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CLERK_DEPARTMENT), false, false, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDoubleNumber(RepData.RandomCode), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(RepData.Text, false, false, 0, true), true, false));
		PrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
		return PrintData;
	}
}
