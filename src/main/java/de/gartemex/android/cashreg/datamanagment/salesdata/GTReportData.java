/*
 * Builds the grand-total backup output. GetFileCommand supplies a fixed command line followed by
 * the text from ClockLib.GetOnlineTime, and GetReportHeader returns it unchanged.
 * GetRepBackupItems returns the record numbers held by GrandTotalDB, and GetReportDataByRecNo
 * turns one of those records into a semicolon-separated line. IsPeriod changes neither the command
 * nor the item list; it only reaches the two counter lookups.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;
import java.util.Locale;

public class GTReportData extends FileOperation {
	/************************************************//**
	 * Gibt den Kommandostring für das Repordfile aus. <BR>
	 ****************************************************/
	@Override
	public String GetFileCommand(boolean IsPeriod) {
	//"-<#9000800>087          1-1-10  5:36:10"
		StringBuffer FileCmd  = new StringBuffer();		
		FileCmd.append("-<#9000800>\r\n");
		FileCmd.append(new ClockLib().GetOnlineTime());
		return FileCmd.toString();
	}
	/************************************************//**
	 * Gibt den Dateikopf aus. <BR>
	 ****************************************************/
	@Override
	public String GetReportHeader(boolean IsPeriod) {
		return GetFileCommand(IsPeriod);
	}
	
	//------------------------------------------------------------------------
	// Name		: GetReportDataByRecNo(int RecNo, boolean IsPeriod)
	// Aufgabe	: Gibt die Sicherungsinformationen für die übergebene
	// 		  	  Satznummer zurück.
	//------------------------------------------------------------------------
	@Override
	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod)	{
		RepCounterDB Counter  = new RepCounterDB();
		//Die Counter holen
		EBCD XCounter = Counter.GetXCounter(1, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(1, IsPeriod);
		
		FinancialDB.FinancialData FinData  = new GrandTotalDB().GetRecData(RecNo);
	    // A DBRecNo of zero or less means no record matched RecNo, and the method returns null
	    // instead of a line.
	    if (FinData.DBRecNo > 0) { 
			FinData.Quantity.SetDpCt(4);
			// Amount gets EBCD.GetAmtDpCt() as its DpCt so that it agrees with the digit count
			// passed to toFormatedDpString below.
			FinData.Amount.SetDpCt(EBCD.GetAmtDpCt());

			StringBuffer BackupString = new StringBuffer();
			BackupString.append(String.format("%6s;", XCounter.toString(6)));
			BackupString.append(String.format("%6s;", ZCounter.toString(6)));
			// Type is zero-padded to three digits, so 7 becomes 007. The name is trimmed and then
			// left-justified to 24 characters; %-24s pads shorter names but does not cut longer
			// ones.
			BackupString.append(String.format("%03d;", FinData.Type));
			BackupString.append(String.format(Locale.GERMAN,"%-24s;", FinData.RecName.trim()));
			BackupString.append(String.format("%20s\r\n", FinData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
			LogCat.LogDebug("##GetReportDataByRecNo " + BackupString.toString());
		
			return  BackupString.toString();
		}
		return null;		
	}
	/********************************************************************//**
	 * Gibt die Liste der Sicherungselemten zurück
	 ***********************************************************************/
	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		return new GrandTotalDB().GetBackupItems();
	}

}
