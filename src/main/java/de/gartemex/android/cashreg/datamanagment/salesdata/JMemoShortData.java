/*
 * Builds backup text for receipt journal records one record at a time. The header is a fixed
 * command line stamped with the current clock time. Each record line starts with the X and Z
 * report counters, and the shared JMemoCopyData formatter completes it. The same RctTrack instance
 * both lists the record numbers to export and loads each record.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.util.List;

public class JMemoShortData extends FileOperation {

	/**
	 * Shared by GetReportDataByRecNo and GetRepBackupItems, so the listed backup numbers and the
	 * loaded records come from one source.
	 */
	RctTrack RctTrackDB = new RctTrack();
	JMemoCopyData JCopyDB = new JMemoCopyData();
	
	
	
	@Override
	public String GetFileCommand(boolean IsPeriode) {
		return "-<#9002020>\r\n" + new ClockLib().GetOnlineTime();		
	}

	/**
	 * Get report header
	 */
	@Override
	public String GetReportHeader(boolean IsPeriod) {
		return GetFileCommand(IsPeriod);
	}

	@Override
	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
		JMemo.JMemoData JMemData = RctTrackDB.RctHeaderDataByRecNo(RecNo);
		RepCounterDB Counter = new RepCounterDB();
		EBCD XCounter = Counter.GetXCounter(1, IsPeriod);
		EBCD ZCounter = Counter.GetZCounter(1, IsPeriod);
		// A DBRecNo above zero marks a found record; otherwise null is returned and the counters
		// read above go unused.
		if(JMemData.DBRecNo>0){
			StringBuffer WriteString = new StringBuffer();
			WriteString.append(String.format("%6s;", XCounter.toString(6)));
			WriteString.append(String.format("%6s;", ZCounter.toString(6)));
			return JCopyDB.CreateReportData(WriteString, JMemData, true);			
		}
		return null;
	}

	@Override
	public List<Integer> GetRepBackupItems(boolean IsPeriod) {
		return RctTrackDB.GetBackupItems();
	}


}
