/*
 * Backs up and restores the login records of LoginDataDB as text lines whose fields are separated
 * by semicolons, with the same header, clear-all and end markers as the location data. BackupFile
 * writes one line per id from GetBackupItems to USB memory or to an appending file; the record
 * lines have content only when DevDefine.IsInDebugMode is set. RestoreFile keeps only rows whose
 * row id is positive. After DoClearDatabase it batches them in a static list of up to 400, and
 * EndOfRestore inserts what is left; otherwise it inserts them one at a time.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.LoginDataDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.DevDefine;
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

public class LoginSystemData extends FileOperation 
{
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>() ;
	protected static int Counter = 0 ;
	protected static boolean IsAllAdd = false ;
	protected static boolean IsFirst = true ;

	LoginDataDB DataDB = new LoginDataDB() ;
	
	/**
	 * Clears IsFirst so that CreateBackupString does not add another header after one built here.
	 */
	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false ;
		return "-<#8000089>\r\n" + new ClockLib().GetOnlineTime() ;
	}

	/**
	 * Returns the line for one login record, or null if the id has no row.
	 */
	@Override
	public String GetPGMDataByRecNo( int RecNo )
	{
		LoginDataDB.LoginData FuncData ;

		FuncData = DataDB.GetLoginData( RecNo ) ;
		if( FuncData.DBRecNo > 0 )
		{
			return CreateBackupString( FuncData, RecNo ) ;
		}
		return null ;
    }
	
	/**
	 * Also sets IsFirst, so the first line built afterwards carries the header.
	 */
	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true ;
		return DataDB.GetBackupItems() ;
	}

	@Override
	public void DoClearDatabase()
	{
		Counter = 0 ;
		IsAllAdd = true ;
		DataDB.DoClearDatabase() ;
	}

	/**
	 * Outside debug mode the result is just the header if IsFirst was set, and an empty string
	 * otherwise.
	 */
	private String CreateBackupString (LoginDataDB.LoginData FuncData, int RecNo)
    {
	   StringBuffer BackupString = new StringBuffer() ;
	   if( IsFirst )
	   {
		   IsFirst = false ;
		   BackupString.append(GetFilePGMCommand()) ;
		   BackupString.append("-<#clearAll>\r\n") ;
	   }

	   // login records are only written in debug mode
	   if( DevDefine.IsInDebugMode )
	   {
		   BackupString.append("-u;") ;
		   // The record number is right-aligned in 3 characters; BackupFile passes 0, while
		   // GetPGMDataByRecNo passes the real id.
		   BackupString.append(String.format("%3d;",RecNo)) ;

		   BackupString.append(String.format(Locale.GERMAN, "%-50s;",FuncData.UserName.trim()) );
		   BackupString.append(String.format(Locale.GERMAN, "%-40s;",FuncData.Password.trim()) );
		   BackupString.append(String.format(Locale.GERMAN, "%-40s;",FuncData.ShopID.trim()) );
		   BackupString.append(String.format(Locale.GERMAN, "%-3s;",FuncData.Currency.trim()) );
		   // PGM is turned into text by its own toString(20), then right-aligned in 20 characters.
		   BackupString.append(String.format("%20s\r\n",FuncData.PGM.toString(20))) ;
	   }

       return BackupString.toString() ;       
    }
	
	/**
	 * Returns 0, ERR_SD_CARD if opening fails or closing fails with no earlier error, or the first
	 * failing WriteBackup result.
	 */
	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
        LoginDataDB.LoginData FuncData = new LoginDataDB.LoginData() ;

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
			while( ite.hasNext() )
			{
				int i = ite.next() ;
	    	    FuncData = DataDB.GetLoginData(i) ;
				ret = WriteBackup( LogStream, CreateBackupString( FuncData, 0 ) ) ;
				if( ret != 0 )
				{
					// no end marker after a failed write
					DoEnd = false ;
					break ;
				}
			}
		}
		// Closing runs on each path that opened the stream; a close error is reported only if no
		// write error came first.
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

	@Override
    public int RestoreFile( Scanner KeyScanner, boolean IsToDelete ) {

	    ContentValues Values ;
		String Val ;

	    // Integer.valueOf throws NumberFormatException if the trimmed row id is not a number, and
	    // rows with an id of 0 or less are skipped in both modes.
	    if( IsAllAdd )
		{
			Values = DataDB.getContentValues(KeyScanner) ;
			Val = Values.getAsString(DataDB.KEY_ROWID).trim() ;
				if( Integer.valueOf(Val) > 0 )
				{
					MultiValue.add( Values) ;
				}
			// Counter counts every record read, skipped ones included, so a batch can hold fewer
			// than 400 rows.
			Counter++ ;
	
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
			Values = DataDB.getContentValues(KeyScanner) ;
			Val = Values.getAsString(DataDB.KEY_ROWID).trim() ;

			// Incremental mode only inserts; IsToDelete is ignored and no existing row is looked
			// up.
			if( Integer.valueOf(Val) > 0 )
			{
				DataDB.InsertData(Values) ;
			}
		}
    		return 0;
    }

	/**
	 * Inserts the rows still queued and leaves clear-all mode, so later RestoreFile calls insert
	 * one row at a time.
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
}
