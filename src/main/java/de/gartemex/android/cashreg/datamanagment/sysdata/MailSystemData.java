/*
 * Backs up and restores the mail name and address pairs in MailAddressDB as text lines whose
 * fields are separated by semicolons. BackupFile writes to USB memory or to an appending file: a
 * header and clear-all marker, one line per record id, then an end marker when asked. Restore
 * either queues rows after DoClearDatabase and inserts them in batches of 400, with EndOfRestore
 * finishing the job, or inserts each row as it is read.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class MailSystemData extends FileOperation 
{
	/**
	 * Rows waiting for a bulk insert; static, so shared by all instances.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>() ;
	protected static int Counter = 0 ;
	protected static boolean IsAllAdd = false ;
	/**
	 * GetFilePGMCommand leaves this flag alone, so BackupFile clears it itself after writing its
	 * own header.
	 */
	protected static boolean IsFirst = true ;

	MailAddressDB DataDB = new MailAddressDB() ;
	
	/**
	 * Returns the header: a fixed command line followed by the online time. It does not change
	 * IsFirst.
	 */
	@Override
	public String GetFilePGMCommand()
	{
		return "-<#8000088>\r\n" + new ClockLib().GetOnlineTime() ;
	}

	/**
	 * Returns the line for one address, or null when the id has no row.
	 */
	@Override
	public String GetPGMDataByRecNo( int RecNo )
	{
		MailAddressDB.EMAILData FuncData ;

		FuncData = DataDB.GetMailDataByRecNo( RecNo ) ;
		if( FuncData.DBRecNo > 0 )
		{
			return CreateBackupString( FuncData, RecNo ) ;
		}
		return null ;
    }

	/**
	 * Semicolons in both fields become spaces first, since the semicolon separates fields; the
	 * passed object is changed too.
	 */
	private String CreateBackupString (MailAddressDB.EMAILData FuncData, int RecNo)
    {
	   StringBuffer BackupString = new StringBuffer() ;
       FuncData.MailName = FuncData.MailName.replaceAll(";", " ") ;
       FuncData.MailAdress = FuncData.MailAdress.replaceAll(";", " ") ;
	   if( IsFirst )
	   {
		   IsFirst = false ;
		   BackupString.append(GetFilePGMCommand()) ;
		   BackupString.append("-<#clearAll>\r\n") ;
	   }
       BackupString.append("-u;") ;
       
       // Each field is trimmed and left-aligned in 40 characters; a name of 5 characters gets 35
       // spaces.
       BackupString.append(String.format(Locale.GERMAN, "%-40s;",FuncData.MailName.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-40s\r\n",FuncData.MailAdress.trim()) );

       return BackupString.toString() ;       
    }	

	@Override
	public void DoClearDatabase()
	{
		Counter = 0 ;
		IsAllAdd = true ;
		DataDB.DoClearDatabase() ;
	}

	/**
	 * Incremental mode inserts every row as it is read, and IsToDelete is not used.
	 */
	@Override
    public int RestoreFile( Scanner KeyScanner, boolean IsToDelete ) {
		if( IsAllAdd )
		{
			MultiValue.add( DataDB.getContentValues(KeyScanner)) ;
			Counter++ ;
	
			// Example: the 400th queued row triggers one DoBulkInsert of 400 rows, then the list
			// starts again from empty.
			if( Counter >= 400 )
			{
				Counter = 0 ;
				DataDB.DoBulkInsert(MultiValue) ;
				Counter = 0 ;
				MultiValue.clear() ;
			}
		}
		else
		{
			ContentValues Values ;
			Values = DataDB.getContentValues(KeyScanner) ;
			DataDB.InsertData(Values) ;
		}
		return 0;
    }

	/**
	 * Inserts the remaining queued rows and ends clear-all mode.
	 */
	@Override
	public void EndOfRestore()
	{
		Counter = 0 ;
		DataDB.DoBulkInsert(MultiValue) ;
		Counter = 0 ;
		IsAllAdd = false ;
		MultiValue.clear() ;
	}

	/**
	 * Sets IsFirst, so the next record line built starts with a header.
	 */
	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true ;
		return DataDB.GetBackupItems() ;
	}

	/**
	 * Returns 0, ERR_SD_CARD if opening fails or closing fails with no earlier error, or the first
	 * failing WriteBackup result.
	 */
	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
		MailAddressDB.EMAILData FuncData = new MailAddressDB.EMAILData() ;

		BufferedOutputStream LogStream = null ;
		boolean isInternal = true;
		try {
			// On API 33 and later with USB memory connected, output goes there; otherwise it is
			// appended to LogFile.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& new USBMemory().isConnected()
			) {
				LogStream = new USBMemory().BufferOutputStream(LogFile);
				isInternal = false;
			}
			if (isInternal) {
				LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
			}
		} catch( FileNotFoundException er)
        {
 	       return ErrorNo.ERR_SD_CARD ;
        }
		
		List<Integer> SortData = GetBackupItems() ;

		int ret=0 ;
		Iterator<Integer> ite = SortData.iterator() ;
		if( SortData.size() > 0 )
		{
			StringBuffer FileName = new StringBuffer() ;
			FileName.append(GetFilePGMCommand()) ;
			FileName.append("-<#clearAll>\r\n") ;
			WriteBackup( LogStream, FileName.toString() ) ;
			// Without this line the first record would repeat the header, since GetBackupItems set
			// IsFirst and GetFilePGMCommand does not clear it.
			IsFirst = false ;
			while( ite.hasNext() )
			{
				int i = ite.next() ;
	    	    FuncData = DataDB.GetMailDataByRecNo(i) ;
				ret = WriteBackup( LogStream, CreateBackupString( FuncData, 0 ) ) ;
				if( ret != 0 )
				{
					// no end marker after a failed write
					DoEnd = false ;
					break ;
				}
			}
		}
		// Closes on each path that opened the stream; a close error replaces only a success.
		try {
            if( DoEnd ) WriteBackup( LogStream, "-<#end>\r\n" ) ;
            LogStream.close();
		    if( !isInternal ) new USBMemory().close() ;
		} catch (IOException e) {
            e.printStackTrace();
            if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
        }

		return ret;
	}
}
