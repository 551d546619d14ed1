/*
 * Prints the clerk locations, with their check-number ranges and order-printer settings, to the
 * printer configured under the report-printer name. After the printer lookup and an index filled
 * from the current clerk, one job number tags every line of a single list. The list holds a logo
 * block, a title, a dashed line, a block for each location and a date and clerk footer. Within a
 * block, a line is added only when its setting is set, except for the name line. The list goes
 * into the print buffer first and is then queued as one job.
 */
package de.gartemex.android.cashreg.pgm.report;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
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

public class LocationPGMReport
{
	public void StartReportPrinting(boolean IsShortReport)
	{
		int PrinterID;
		RctMessage RctMesg = new RctMessage();
		EIndexReg MyIndex = new EIndexReg();
	    PrinterDB CurPrinter = new PrinterDB();
	    PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
		
	    // A DBRecNo of 0 means no printer record matched the name. The method then returns without
	    // taking a job number or buffering lines.
	    PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.REPORTPRINTER), PrinterTypeData);
	    if(PrinterTypeData.DBRecNo == 0)
	    {
	    	return;
	    }
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();

		// MyIndex must be filled here, because its training flag, date and clerk data are read by
		// the title and footer lines.
		CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);

		// This job number links all buffered lines to the AddJob call at the end.
		PrinterID = PrintQueue.GetNextJobNo();		
		PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTLOGO),PrinterTypeData.PrinterType));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.Char(SysMsg.GetPGMText(SysMsg.PGM_LOCATION), true, true, 0, true), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));

		// Locations are printed in the order GetAllLocation returns them. If the list is empty,
		// only the header and footer are printed.
		List<ClerkLocationDB.LocationData> AllLocations = new ClerkLocationDB().GetAllLocation();
		
		for(ClerkLocationDB.LocationData Locations : AllLocations)
		{
			// The name line is printed for every location. Detail lines pass false as the training
			// flag, while header and footer pass the clerk's flag.
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ITEMNAME), Locations.LocationName), true, false));
			// The range is shown when either end is non-zero, and then both ends are printed. For
			// example, From 0 and To 20 give two lines, the first showing 0 padded to CheckNoLen
			// digits. Both ends at 0 give no range lines.
			if(!Locations.FromCheckNo.IsZero() || !Locations.ToCheckNo.IsZero())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_TABLERANGE), Locations.FromCheckNo.toFormatedString(EIndexReg.CheckNoLen())), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(".... ", Locations.ToCheckNo.toFormatedString(EIndexReg.CheckNoLen())), true, false));			
			}

			// Only values above 1 are printed. A value of 0 or 1 adds no line.
			if(Locations.PcrSft > 1)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTLEVEL), Locations.PcrSft), true, false));			
			}
			
			// The sixteen order-printer fields are checked in eight fixed pairs: 1/2, 3/4 and so
			// on up to 15/16. If either field of a pair is non-blank after trimming, both lines
			// are printed. For example, OrderPrinter1 "K1" with OrderPrinter2 blank gives a
			// PGM_ORDERPRINTER line with K1 and a PGM_LOCATION_ORDER line with an empty value.
			if(!Locations.OrderPrinter1.trim().isEmpty() || !Locations.OrderPrinter2.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter1.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter2.trim()), true, false));			
			}

			if(!Locations.OrderPrinter3.trim().isEmpty() || !Locations.OrderPrinter4.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter3.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter4.trim()), true, false));			
			}

			if(!Locations.OrderPrinter5.trim().isEmpty() || !Locations.OrderPrinter6.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter5.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter6.trim()), true, false));			
			}

			if(!Locations.OrderPrinter7.trim().isEmpty() || !Locations.OrderPrinter8.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter7.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter8.trim()), true, false));			
			}

			if(!Locations.OrderPrinter9.trim().isEmpty() || !Locations.OrderPrinter10.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter9.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter10.trim()), true, false));			
			}

			if(!Locations.OrderPrinter11.trim().isEmpty() || !Locations.OrderPrinter12.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter11.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter12.trim()), true, false));			
			}

			if(!Locations.OrderPrinter13.trim().isEmpty() || !Locations.OrderPrinter14.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter13.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter14.trim()), true, false));			
			}

			if(!Locations.OrderPrinter15.trim().isEmpty() || !Locations.OrderPrinter16.trim().isEmpty())
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ORDERPRINTER), Locations.OrderPrinter15.trim()), true, false));			
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_LOCATION_ORDER), Locations.OrderPrinter16.trim()), true, false));			
			}
		}
		
		// The footer is the same for every location report: a dashed line, one line feed, then the
		// date and clerk lines built from MyIndex.
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateDateLine(MyIndex), true, MyIndex.IsTrainingClerk));
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintClerkLine(MyIndex), true, MyIndex.IsTrainingClerk));
		// The whole list is buffered before AddJob runs under the same job number and printer
		// name.
		new PrintBuffer().PutDetailData(PrintDetail);
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.REPORTPRINTER), false, 0, false, null);
	}
}
