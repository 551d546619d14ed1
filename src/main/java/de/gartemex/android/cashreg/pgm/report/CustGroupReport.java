/*
 * Builds a customer group programming report and queues it as one print job on the printer
 * registered under the report printer name. StartReportPrinting looks up that printer and takes a
 * job number. It builds a header from the receipt message block and a title line, then calls
 * PrintItemData once for each record number from CustomerGroupDB().GetBackupItems. It closes with
 * a blank line, a date line and a clerk line. PrintItemData reads one group record, decodes its
 * program data into CustGroupPGM, and returns that group's label/value lines for the caller to
 * append.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every object a report needs is created inside the call, so nothing carries over
 * from one report to the next.
 */
public class CustGroupReport {

	/**
	 * Prints the whole report, or nothing if no report printer is set up. IsShortReport is only
	 * passed through to PrintItemData. When it is true, each group prints its name, card type,
	 * card reader and memory lines and a dash line. When it is false, the type-specific settings
	 * are printed between the memory line and the dash line.
	 */
	public void StartReportPrinting (boolean IsShortReport) {
		RctMessage RctMesg = new RctMessage();
		EIndexReg MyIndex = new EIndexReg();
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		// GetPrinterByName both receives and returns a PrinterData, and the returned object
		// replaces the one created above, so later checks read the result of the lookup.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);	
		// A record number of 0 means no printer was found under the report printer name. The
		// method then returns before a job number is taken, so nothing is buffered or queued.
		if (PrinterTypeData.DBRecNo == 0) {
			//TODO: No printer available, show error?
			return;
		}
		//Print the data in a queue
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		// Fills MyIndex for the current clerk interrupt number. Its IsTrainingClerk flag is passed
		// to the header and footer lines, and the whole index feeds CreateDateLine and
		// PrintClerkLine, so this call must stay ahead of those uses.
		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// The same job number is passed to every Put2PrintData call, to the receipt message data
		// and to AddJob, so the buffered lines and the queue entry belong to one job.
		int PrinterID = PrintQueue.GetNextJobNo();
		// The formatter is built from the report printer's type, so every line shaped through
		// PrintFormat, in both methods, follows that printer's format.
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
		// The opening block comes from the receipt message data named by the report logo string,
		// for the report printer's type.
		PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO), PrinterTypeData.PrinterType));	
		// The title line is the customer group programming text. The header and footer lines pass
		// the clerk's training flag as the last argument to Put2PrintData, while every line built
		// in PrintItemData passes false there.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_GROUP), true, true, 0, true), true, MyIndex.IsTrainingClerk));		
		//Now get the data for every customer group
		List<Integer> RctData = new CustomerGroupDB().GetBackupItems();
		for (Integer DBRecNo : RctData) {		
			// Each group contributes a self-contained block that already ends in a dash line, so
			// blocks are appended back to back with no separator added here.
			PrintDetail.addAll(PrintItemData(DBRecNo, PrinterID, PrintFormat, IsShortReport));			
		}		
		// One line feed separates the last group's dash line (or the title, when there are no
		// groups) from the date line.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));		
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));		
		// All collected lines go to the print buffer in a single call, before AddJob queues the
		// job number on the report printer. Lines added after this call would not be part of the
		// buffered job.
		new PrintBuffer().PutDetailData(PrintDetail);
		//Queue the job on the report printer
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);		
		
		return;
	}



	/**
	 * Returns a new list of print lines for the customer group stored at DBRecNo, formatted with
	 * the caller's PrintFormat under job PrinterID. The name, card type, card reader and memory
	 * lines always come first. The long report adds detail lines chosen by the group type. Every
	 * block ends with a dash line.
	 */
	private List<PrintBufferDB.PrintData> PrintItemData (int DBRecNo, int PrinterID, PrintFMT PrintFormat, boolean IsShortReport) {
		
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		
		CustomerGroupDB.CustGroupData CurData = new CustomerGroupDB.CustGroupData();
		CustGroupPGM CustPGM = new CustGroupPGM();
		// The record read by number replaces the empty CustGroupData created above, and both TYPE
		// and the program data are taken from it.
		CurData = new CustomerGroupDB().GetGroupByRecNo(DBRecNo);
			
		// Decodes the group's program data into CustPGM. Every CustPGM getter used below reads the
		// values decoded here, so this call must come before them.
		CustPGM.ReadPGM(CurData.PGM);
		// Prints the group name as the first line of the block, under the item name label.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), CurData.Name), true, false));
		
		
		// Maps TYPE to a card type text: 0 account, 1 discount, 2 points, 3 price shift, 4
		// prepaid, 5 bonus card. Any other value prints no card type line. For example, TYPE 2
		// gives the card type label followed by the points text.
		switch (CurData.TYPE.GetInt()) {
			case 0:
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACCOUNT)), true, false));
				break;
			case 1:
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT)), true, false));
				break;
			case 2:
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS)), true, false));
				break;
			case 3:
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRICE_SHIFT)), true, false));
				break;
			case 4:
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID)), true, false));
				break;
			case 5:
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD_TYPE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUSCARD)), true, false));
				break;
		} //endswitch
	
		// Maps the card reader type: 0 no link, 1 the TWN3 Mifare text, 2 Legic, 3 internal
		// reader. Other values print no card reader line.
		switch (CustPGM.GetCardReaderType()) {
			case 0: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)), true, false));
				break;
			case 1: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_TWN3_MIFARE)), true, false));
				break;
			case 2: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_LEGIC)), true, false));
				break;
			case 3: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_INTERNAL_READER)), true, false));
				break;
		}
		
		// Maps the memory type: 0 no link, 1 the customer card text, 2 internal database, 3
		// external database. Other values print no database line.
		switch (CustPGM.GetMemoryType()) {
			case 0: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATABASE), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)), true, false));
				break;
			case 1: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATABASE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_CARD)), true, false));
				break;
			case 2: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATABASE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_INTERNAL_DB)), true, false));
				break;
			case 3: 
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DATABASE), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_EXTERNAL_DB)), true, false));
				break;
		}

		// Detail lines are printed only in the long report. The cases use the same TYPE numbering
		// as the card type switch above, so a TYPE outside 0 to 5 adds nothing here either.
		if (!IsShortReport) {
			
			switch (CurData.TYPE.GetInt()) {
				case 0:
					// Account groups print the record's Limit under the overdraft label and its
					// Discount under the charge label, followed by the price shift level decoded
					// from the program data.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_OVERDRAFT), CurData.Limit), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_CHARGE), CurData.Discount), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SHFTPRICE), CustPGM.GetPrcSftLvl()), true, false));
					// Lines that pass a single space as the value print a label with a blank
					// value. Here they serve as headings (additional programming, print option,
					// receipt printer, order printer) over the lines that follow them.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_PICTURE), CustPGM.IsShowCustomerPicture()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRINT_OPTION), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_TRANS_DATE), CustPGM.PrintSpendToday()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_USED_TODAY), CustPGM.PrintTimesUsedToday()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_RCT_PRINTER), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_DAILY_DISC), CustPGM.PrintTodayDiscount()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_ADDRESS), CustPGM.PrintCustomerAdress()), true, false));		
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_TELEPHONE), CustPGM.PrintCustomerTelephone()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NUMBER), CustPGM.PrintCustomerNumber()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ORDERPRINTER), " "), true, false));
					// Under the order printer heading, the address, name and telephone labels are
					// printed again, this time with values from the OnKP getters rather than the
					// receipt getters above.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_ADDRESS), CustPGM.PrintCustomerAdressOnKP()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_NAME), CustPGM.PrintCustomerNameOnKP()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ACC_TELEPHONE), CustPGM.PrintCustomerNumberOnKP()), true, false));
					break;
				case 1:
					// Discount groups print AllRate under the all-items label, then RATE_1 to
					// RATE_9, each under the label with the same number.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_ALL), CurData.AllRate), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_1), CurData.RATE_1), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_2), CurData.RATE_2), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_3), CurData.RATE_3), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_4), CurData.RATE_4), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_5), CurData.RATE_5), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_6), CurData.RATE_6), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_7), CurData.RATE_7), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_8), CurData.RATE_8), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_DISCOUNT_SIST_9), CurData.RATE_9), true, false));
					break;
				case 2:
					// Points groups start with the additional programming heading, then the new
					// points, total points and no tender amount settings from the program data.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NEW_POINTS), CustPGM.PrintNewPointValue()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ALL_POINTS), CustPGM.PrintTotalPointValue()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACCKEY_NO_TENDER_AMOUNT), CustPGM.IsNoTenderAmount()), true, false));
					// Maps point rounding: 0 no link, 1 the round up text, 2 the cut text. Any
					// other value prints no rounding line.
					switch (CustPGM.GetPointRounding()) {
						case 0:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_ROUND), SysMsg.GetPGMText(SysMsg.PGM_NOLINK)), true, false));
							break;
						case 1:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_ROUND), SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_UP)), true, false));
							break;
						case 2:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_ROUND), SysMsg.GetPGMText(SysMsg.PGM_TAX_ROUND_CUT)), true, false));
							break;
					}
					// Amount is printed under the value per 100 points label. AllRate and RATE_1
					// to RATE_9 are the same record fields the discount case prints, shown here
					// under the points labels.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_VALUE_100_POINTS), CurData.Amount), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_ALL_ITEMS), CurData.AllRate), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_1), CurData.RATE_1), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_2), CurData.RATE_2), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_3), CurData.RATE_3), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_4), CurData.RATE_4), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_5), CurData.RATE_5), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_6), CurData.RATE_6), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_7), CurData.RATE_7), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_8), CurData.RATE_8), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS_SIST_9), CurData.RATE_9), true, false));
					break;
				case 3:
					// For price shift groups, the value from GetPointRounding selects the price
					// level. A value of n from 0 to 8 prints the text for price n+1, so 3 prints
					// the price 4 text, and any other value prints no line.
					switch (CustPGM.GetPointRounding()) {
						case 0:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_1)), true, false));
							break;
						case 1:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_2)), true, false));
							break;
						case 2:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_3)), true, false));
							break;
						case 3:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_4)), true, false));
							break;
						case 4:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_5)), true, false));
							break;
						case 5:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_6)), true, false));
							break;
						case 6:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_7)), true, false));
							break;
						case 7:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_8)), true, false));
							break;
						case 8:
							PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PRCSFT_CHANGE), SysMsg.GetPGMText(SysMsg.PGM_PRICE_9)), true, false));
							break;
						default:
							break;
					}
					// Prints the only price shift items setting under the show all items label.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SCHOWALLITEMS), CustPGM.IsOnlyPriceSftItems()), true, false));
					break;
				case 4:
					// Prepaid groups print the additional programming heading and then two value
					// lines. These lines reuse IsOnlyPriceSftItems and PrintTotalPointValue, the
					// same getters the price shift and points cases call.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID_NEW_VALUE), CustPGM.IsOnlyPriceSftItems()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID_ALL_VALUE), CustPGM.PrintTotalPointValue()), true, false));
					// Card reader type 2 is the Legic reader
					if (CustPGM.GetCardReaderType() == 2)
						PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID_LEGIC), CustPGM.UseLegicPrcSft()), true, false));
					break;
				case 5:
					// Bonus card groups print the record's Amount as the bonus value, DeptLink as
					// the department and AllRate as the bonus points. A blank-valued heading
					// follows, then IsBounusItem for 1 to 9, each under the selective item label
					// with the same number.
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADDITIONALPGM), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_ALL_POINTS), CustPGM.PrintNewPointValue()), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUS_VALUE), CurData.Amount), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUS_DEPARTMENT), CurData.DeptLink), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BONUS_POINTS), CurData.AllRate), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_BOUNS_SIST), " "), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM1), CustPGM.IsBounusItem(1)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM2), CustPGM.IsBounusItem(2)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM3), CustPGM.IsBounusItem(3)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM4), CustPGM.IsBounusItem(4)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM5), CustPGM.IsBounusItem(5)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM6), CustPGM.IsBounusItem(6)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM7), CustPGM.IsBounusItem(7)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM8), CustPGM.IsBounusItem(8)), true, false));
					PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SELECTIVEITEM9), CustPGM.IsBounusItem(9)), true, false));
					break;
			} //endswitch
			
		}
		
		// The dash line is added in both short and long reports, and it is the only separator
		// between one group's block and the next.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, false));
			
		// The list is created fresh on each call and only appended to by the caller, so one
		// group's lines never mix with another's.
		return PrintDetail;
	}
}
