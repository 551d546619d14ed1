/*
 * Builds and queues a start-up slip on the printer named by the POSTPRINTER string. The slip holds
 * three header lines, an optional temporary-licence or debug warning, fixed version banners, the
 * app version and build, a date line with the register name and number, and the device's IP and
 * MAC address. Unlike the TSE slip, each line goes straight into the print buffer through
 * Put2PrintBuffer under one job number, and the job is queued only after the last line. After
 * queuing, LoxBox.IsStatusRequested is set.
 */
package de.gartemex.android.cashreg.print;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EIndexReg;

public class InitPrint
{
	/*
	 * ===============================================================================
	 * StartInitPrint
	 * ===============================================================================
	 */
	public void StartInitPrint()
	{
		int PrinterID;
		PrinterDB CurPrinter = new PrinterDB();
		PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();

		// If no printer record matches (DBRecNo 0), the method returns early: no job number is
		// taken, nothing is printed and the status flag is not set.
		PrinterTypeData = CurPrinter.GetPrinterByName(MainActivity.getMainContext().getString(R.string.POSTPRINTER), PrinterTypeData);
		if( PrinterTypeData.DBRecNo == 0 )
			return;
		
		PrintFMT PrintFormat = new PrintFMT( PrinterTypeData.PrinterType );
		// One job number groups every buffered line of this slip.
		PrinterID = PrintQueue.GetNextJobNo();

		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFMT.LINEFEED(1),false,false);
		
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine( MainActivity.getMainContext().getString(R.string.init_name1)),false,false);
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine( MainActivity.getMainContext().getString(R.string.init_name2)),false,false);
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine( MainActivity.getMainContext().getString(R.string.init_name3)),false,false);

		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFMT.LINEFEED(1),false,false);
		// The temporary-licence block takes precedence over the debug block, so at most one
		// warning block is printed.
		if( MainActivity.HasTempLicence == true )
		{
			// Double-size centred text is used only when the receipt is wider than 32 characters
			// and the hardware is not mini-POS. A 48-character printer gets the double line; a
			// 32-character one gets a normal line.
			if( PrintFormat.MaxReceiptLen > 32 && !ModelSupport.getInstance().IsMiniPosHardware() )
				PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.DblCenterCharLine("Temporäre Lizenz" ),false,false);
			else
				PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Temporäre Lizenz" ),false,false);

			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Diese Version enthält"),false,false);
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("eingeschränkte Funktionen"),false,false);
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Kein Einsatz beim Kunden!"),false,false);
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFMT.LINEFEED(1),false,false);
		}
		else if( DevDefine.IsInDebugMode == true )
		{
			if( PrintFormat.MaxReceiptLen > 32 && !ModelSupport.getInstance().IsMiniPosHardware() )
				PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.DblCenterCharLine("Debug Version" ),false,false);
			else
				PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Debug Version" ),false,false);
			
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Kein Einsatz beim Kunden!"),false,false);
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFMT.LINEFEED(1),false,false);
		}
		
		// Both version banners are always printed, using the same width test as the warning
		// titles.
		if( PrintFormat.MaxReceiptLen > 32 && !ModelSupport.getInstance().IsMiniPosHardware() )
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.DblCenterCharLine("Fiskalbox Version" ),false,false);
		else
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Fiskalbox Version" ),false,false);
		
		if( PrintFormat.MaxReceiptLen > 32 && !ModelSupport.getInstance().IsMiniPosHardware() )
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.DblCenterCharLine("TSE Version" ),false,false);
		else
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("TSE Version" ),false,false);
		
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFMT.LINEFEED(1),false,false);
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.PrintDashLine(),false,false);
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("App Started" ),false,false);
		
		// Small printer then 2 lines
		if( ModelSupport.getInstance().IsSunmiSmallPrinterHardware() )
		{
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Version: "+MainActivity.VersionNo),false,false);
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine(" Build: "+MainActivity.BuildNo),false,false);
		}
		else
		{
			// Wider printers get version and build together on one centred line.
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("Version: "+MainActivity.VersionNo+" Build: "+MainActivity.BuildNo),false,false);
		}

		if( DevDefine.HasBakerySpec() == true )
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CenterCharLine("incl. Bakery Functions"),false,false);
		
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.PrintDashLine(),false,false);
		
		// This register index is filled only to format the date line: the opening and current
		// fields both receive the same current date, time and weekday.
		EIndexReg Index = new EIndexReg();
		ClockLib ClockLibrary = new ClockLib();
		SysPGM.SystemPGMData SysPGMData = new SysPGM.SystemPGMData();
		
		SysPGM SystemSysPGM = new SysPGM(MainActivity.getMainContext());
		SysPGMData = SystemSysPGM.GetSysPGMData();
		
		Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
		Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
		Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
		// The register name goes into MCID, while the register number is passed to
		// CreateInitDateLine separately.
		Index.MCID = SysPGMData.EcrName;
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, PrintFormat.CreateInitDateLine(Index,SysPGMData.EcrNumber),false,false);

		StringBuffer AddInfoString = new StringBuffer();
		
		// On this hardware, IP and MAC go on separate lines. The IP line is printed here, the
		// buffer is cleared with setLength(0), and the MAC line is printed by the shared call
		// below. Other hardware gets both on one line, separated by two spaces.
		if(ModelSupport.getInstance().IsPaxHardware() )
		{
			AddInfoString.append("IP:"+new NetworkLib().getLocalIpAddress(MainActivity.getMainContext()));
			PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, AddInfoString,false,false);
			AddInfoString.setLength(0);
			AddInfoString.append("MAC:"+new NetworkLib().getLocalMacAdress(MainActivity.getMainContext()));
		}
		else
			AddInfoString.append("IP:"+new NetworkLib().getLocalIpAddress(MainActivity.getMainContext())+"  MAC:"+new NetworkLib().getLocalMacAdress(MainActivity.getMainContext()));
		
		PrintLibrary.getInstance().Put2PrintBuffer(PrinterID, AddInfoString,false,false);
		// The job is queued to the same printer name that was used for the lookup.
		PrintQueue.AddJob(PrinterID, MainActivity.getMainContext().getString(R.string.POSTPRINTER), false, 0, false, null);
		
		// The flag is set only after the slip has been queued.
		LoxBox.IsStatusRequested = true;
	}
}
