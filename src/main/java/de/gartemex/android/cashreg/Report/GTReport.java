/*
 * Formats financial rows into report body lines, one text, quantity and amount line per row,
 * followed by one linefeed. In mode 1 these lines are flagged for the journal memo. When a header
 * is requested, the system sequence number is incremented first.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GTReport {
		
	public GTReport()
	{
	}
	
	public List<PrintBufferDB.PrintData> CreateReport(int Mode,int PrinterID, PrinterDB.PrinterData PrinterTypeData,List<FinancialDB.FinancialData> AllFinData,boolean wHeader, boolean IsPeriod)
	{
		boolean IsTrainClerk = CurrentClerk.getInstance().IsClerkTraining();
		ReportFMT PrintFormat = new ReportFMT(PrinterTypeData.PrinterType);
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<PrintBufferDB.PrintData>();
		CurrentReg.getInstance().MakeTblTrsIndex(ClerkKey.getClerkPGM().SecretNo, CurrentReg.GlobalIndex); //new Index for Report

		// Only mode 1 passes true for the item lines.
		boolean Put2JMemo = (Mode == 1);

		Iterator<FinancialDB.FinancialData> GTDtlData = AllFinData.iterator();

		// The sequence number is incremented once per call, and only when a header is requested.
		if(wHeader)
		{
			SysPGM PgmDB = new SysPGM();
			PgmDB.IncSeqNo();		//Sequence Number
		}

		while(GTDtlData.hasNext())
		{
			FinancialDB.FinancialData CurFinData = GTDtlData.next();
			// The row whose DBRecNo is 6 is printed only when IsLoxBoxConnected returns true. All
			// other rows always print.
			if(GeneralSysPGM.getInstance().IsLoxBoxConnected() || CurFinData.DBRecNo != 6)
			{
				PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFormat.ReportCharQuantityAmount(CurFinData.RecName.trim(),CurFinData.Quantity,CurFinData.Amount),Put2JMemo,IsTrainClerk));
			}
		}

		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,PrintFMT.LINEFEED(1),false,IsTrainClerk));

		return PrintDetail;			
	}
}
