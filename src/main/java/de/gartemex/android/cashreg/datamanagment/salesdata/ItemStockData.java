/*
 * Exports item stock records as semicolon-separated text lines: the X and Z counters fetched with
 * 64, then the random code, the item text and the quantity with four decimals. SaveSumRegister
 * appends a header, one line for each stock record that has a random code, and an end marker to a
 * log file. GetReportDataByRecNo builds the same kind of line for a single record number, such as
 * one of those from GetRepBackupItems. Both paths take their header from GetFileCommand, which
 * picks its tag from the static NetworkReport.isNetwork flag and adds the current time from
 * ClockLib.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.networkreport.NetworkReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ItemStockData extends FileOperation
{
	/**
	 * The IsPeriode flag is never read; only the network flag chooses between the two tags, so
	 * period and non-period calls get the same header.
	 */
	public String GetFileCommand(boolean IsPeriode)
	{
		if(NetworkReport.isNetwork == true)
		{
			return "-<#9010064>\r\n" + new ClockLib().GetOnlineTime();
		}
		else
		{
			return "-<#9000064>\r\n" + new ClockLib().GetOnlineTime();
		}
	}
	
	public String GetReportHeader(boolean IsPeriod)
	{
		return GetFileCommand(IsPeriod);
	}

	public String GetReportDataByRecNo(int RecNo, boolean IsPeriod)
	{
		RepCounterDB Counter = new RepCounterDB();
		ItemStockDB itemStockDB = new ItemStockDB();
		ItemStockDB.StockData CurStockData = itemStockDB.GetRecData(RecNo);
		EBCD XCounter = Counter.GetXCounter(64, false);
		EBCD ZCounter = Counter.GetZCounter(64, false);
		
		// A DBRecNo of zero or less counts as no record, and the caller then gets null instead of
		// a line.
		if(CurStockData.DBRecNo > 0)
		{
			StringBuffer BackupString = new StringBuffer();
			// SetDpCt changes the record's own quantity object, so the stored decimal count and
			// the four places passed to toFormatedDpString agree.
			CurStockData.Quantity.SetDpCt(4);

		    BackupString.append(String.format("%6s;", XCounter.toString(6)));
		    BackupString.append(String.format("%6s;", ZCounter.toString(6)));
		    BackupString.append(String.format("%16s;",CurStockData.RandomCode));
		    // %-24s pads the trimmed text to at least 24 characters but does not cut longer text,
		    // so this column can be wider than 24.
		    BackupString.append(String.format(Locale.GERMAN,"%-24s;",CurStockData.ItemText.trim()));
		    BackupString.append(String.format("%20s\r\n",CurStockData.Quantity.toFormatedDpString(4,false)));
		    return BackupString.toString();
		}
		else
		{
			return null;
		}
	}
	
	public int SaveSumRegister(File LogFile, boolean IsPeriod)
	{
		ItemStockDB StockDB = new ItemStockDB();
		return SaveSumRegister(StockDB.GetStockReport(),LogFile, IsPeriod);
	}
	
	/**
	 * Opens LogFile in append mode, so earlier content is kept. Returns 0 on success, the first
	 * non-zero WriteBackup result, or ERR_SD_CARD when the file cannot be opened, or when it
	 * cannot be closed after all writes succeeded.
	 */
	public int SaveSumRegister(List<ItemStockDB.StockData> stockData , File LogFile, boolean IsPeriod)
	{
	   	int ErrNo = 0;
		Iterator<ItemStockDB.StockData> ite = stockData.iterator();
		BufferedOutputStream LogStream;
		
		try
		{
			LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
		}	
		catch (FileNotFoundException e1)
		{
			return ErrorNo.ERR_SD_CARD;
		}
	    StringBuffer FileName = new StringBuffer();
	    FileName.append(GetFileCommand(IsPeriod));
		WriteBackup(LogStream,FileName.toString());

		RepCounterDB Counter = new RepCounterDB();
		// The counters are read once before the loop, so every line of one export carries the same
		// X and Z values.
		EBCD XCounter = Counter.GetXCounter(64, false);
		EBCD ZCounter = Counter.GetZCounter(64, false);
		
		while(ite.hasNext())
		{
			ItemStockDB.StockData CurSalesData = ite.next();
		    StringBuffer BackupString = new StringBuffer();
		    CurSalesData.Quantity.SetDpCt(4);
		    // A random code that is empty or only blanks excludes the record; GetReportDataByRecNo
		    // has no such check and still returns a line for it.
		    if(CurSalesData.RandomCode.trim().length() <= 0)
		    {
		    	//Item has no RndCode, it will not export
		    	continue;
		    }
		    BackupString.append(String.format("%6s;", XCounter.toString(6)));
		    BackupString.append(String.format("%6s;", ZCounter.toString(6)));
		    BackupString.append(String.format("%16s;",CurSalesData.RandomCode));
		    BackupString.append(String.format(Locale.GERMAN,"%-24s;",CurSalesData.ItemText.trim()));
		    BackupString.append(String.format("%20s\r\n",CurSalesData.Quantity.toFormatedDpString(4,false)));
			ErrNo = WriteBackup(LogStream,BackupString.toString());
			// The first failed write stops the loop, and the end marker below is then not written.
			if(ErrNo != 0)
				break;
		}

	    try
	    {
	    if(ErrNo == 0)
			WriteBackup(LogStream,"-<#end>\r\n");
		LogStream.close();
		} catch (IOException e)
		{
			// A close failure after good writes is returned as 87.
			e.printStackTrace();
			if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
		}
	    return ErrNo;
	}
	
	public List<Integer> GetRepBackupItems(boolean IsPeriod)
	{
		ItemStockDB itemStockDB = new ItemStockDB();
		return itemStockDB.GetBackupItems();
	}

}
