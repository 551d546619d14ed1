/*
 * Backs up and restores the location records in ClerkLocationDB as text lines whose fields are
 * separated by semicolons. BackupFile opens an appending stream, on USB memory or on the given
 * file. It writes a header (a command line, the online time and a clear-all marker), then one
 * "-u;" line per record id from GetBackupItems, then an end marker if asked. Restore has two
 * modes: after DoClearDatabase, RestoreFile queues rows in a shared static list and inserts them
 * in batches of 400, and EndOfRestore inserts the rest; otherwise each row is matched by name and
 * updated, deleted or inserted. The static fields are shared by all instances of this class.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ClerkLocationDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.EIndexReg;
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

public class LocationSystemData extends FileOperation 
{
	/**
	 * Rows waiting for a bulk insert; it is static, so every instance adds to and flushes the same
	 * list.
	 */
	protected static List<ContentValues> MultiValue = new ArrayList<ContentValues>() ;
	/**
	 * Counts the rows queued since the last bulk insert; it is reset at 400 and in EndOfRestore.
	 */
	protected static int Counter = 0 ;
	/**
	 * True from DoClearDatabase until EndOfRestore; it sends RestoreFile down the batched insert
	 * path.
	 */
	protected static boolean IsAllAdd = false ;
	/**
	 * When true, the next CreateBackupString call puts the header and clear-all marker first;
	 * GetBackupItems sets it and GetFilePGMCommand clears it.
	 */
	protected static boolean IsFirst = true ;

	ClerkLocationDB DataDB = new ClerkLocationDB() ;
	
	/**
	 * Clearing IsFirst here stops CreateBackupString from writing a second header after BackupFile
	 * has already written one through this method.
	 */
	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false ;
		return "-<#8000009>\r\n" + new ClockLib().GetOnlineTime() ;
	}

	/**
	 * Empties the table and switches RestoreFile to batched inserts; EndOfRestore must follow, to
	 * insert the last batch and leave that mode.
	 */
	@Override
	public void DoClearDatabase()
	{
		Counter = 0 ;
		IsAllAdd = true ;
		DataDB.DoClearDatabase() ;
	}

	/**
	 * Returns the record ids to back up, and sets IsFirst again so the next line built through
	 * GetPGMDataByRecNo starts with a header.
	 */
	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true ;
		return DataDB.GetBackupItems() ;
	}

	/**
	 * Returns 0 on success; ERR_SD_CARD if the target cannot be opened, or if closing fails with
	 * no earlier error; otherwise the first nonzero WriteBackup result for a record line.
	 */
	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
		ClerkLocationDB.LocationData FuncData = new ClerkLocationDB.LocationData() ;

		BufferedOutputStream LogStream = null ;
		boolean isInternal = true;
		try {
			// On API 33 (TIRAMISU) and later, with USB memory connected, output goes to that
			// memory; in every other case it is appended to LogFile.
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
		
		// This call comes after the stream is open; it sets IsFirst, and the GetFilePGMCommand
		// call below clears it again.
		List<Integer> SortData = GetBackupItems() ;

		int ret=0 ;
		Iterator<Integer> ite = SortData.iterator() ;
		// With no records, neither header nor record lines are written, but the end marker still
		// is when DoEnd is true.
		if( SortData.size() > 0 )
		{
			StringBuffer FileName = new StringBuffer() ;
			FileName.append(GetFilePGMCommand()) ;
			FileName.append("-<#clearAll>\r\n") ;
			WriteBackup( LogStream, FileName.toString() ) ;
			while( ite.hasNext() )
			{
				int i = ite.next() ;
				FuncData = DataDB.GetLocationByRecNo(i) ;
				// RecNo 0 is passed because the location line format does not use it.
				ret = WriteBackup( LogStream, CreateBackupString( FuncData, 0 ) ) ;
				if( ret != 0 )
				{
					// no end marker after a failed write
					DoEnd = false ;
					break ;
				}
			}
		}
		// The stream is closed on each path that opened it; an IOException here turns a success
		// into ERR_SD_CARD but keeps an earlier write error.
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

	/**
	 * Reads one record from KeyScanner through getContentValues and returns 0 in every case.
	 */
	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete
	) {
		ClerkLocationDB.LocationData PGMData ;
		String Location ;

		if( IsAllAdd )
		{
			MultiValue.add( DataDB.getContentValues(KeyScanner)) ;	
			Counter++ ;
			
			// Example: rows 1 to 399 are only queued; the 400th triggers DoBulkInsert of all 400
			// and empties the list, so the list never holds more than 400 rows.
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
			// Incremental mode matches rows on the "name" value: a match is deleted if IsToDelete
			// is set and updated if not; an unknown name is inserted unless IsToDelete is set, in
			// which case the row is dropped.
			ContentValues Values = DataDB.getContentValues(KeyScanner);
			Location = Values.getAsString("name") ;
			PGMData = DataDB.GetLocationByName(Location);
			// A DBRecNo of 0 from GetLocationByName means no row has that name.
			if( PGMData.DBRecNo != 0 )
			{
				if( IsToDelete )
				{
					DataDB.DeleteData( PGMData.DBRecNo ) ;
				}
				else
				{
					DataDB.UpdateData(PGMData.DBRecNo, Values) ;
				}				
			}
			else
			{
				if( !IsToDelete )
				{
					DataDB.InsertData(Values) ;
				}				
			}
		}
		return 0;
	}

	/**
	 * Inserts whatever is still queued (fewer than 400 rows), then leaves clear-all mode and
	 * empties the list.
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
	 * Returns one record line, with a header first if IsFirst is set, or null when the id has no
	 * row (DBRecNo not positive).
	 */
	@Override
	public String GetPGMDataByRecNo( int RecNo )
	{
		ClerkLocationDB.LocationData FuncData ;

		FuncData = DataDB.GetLocationByRecNo( RecNo ) ;
		if( FuncData.DBRecNo > 0 )
		{
			return CreateBackupString( FuncData, RecNo ) ;
		}
		return null ;
    }
	
	/**
	 * Builds one line: "-u;", then each field followed by a semicolon, with the last field ended
	 * by CRLF instead.
	 */
	private String CreateBackupString (ClerkLocationDB.LocationData FuncData, int RecNo)
    {
	   StringBuffer BackupString = new StringBuffer() ;
	   if( IsFirst )
	   {
		   IsFirst = false ;
		   BackupString.append(GetFilePGMCommand()) ;
		   BackupString.append("-<#clearAll>\r\n") ;
	   }
	   BackupString.append("-u;") ;
	   
       // A semicolon would split the field, so each one becomes a space; the passed object is
       // changed as well.
       FuncData.LocationName = FuncData.LocationName.replaceAll(";", " ") ;
       // The name is left-aligned and padded to 24 characters, and %-24s never cuts it; "Bar"
       // becomes "Bar" followed by 21 spaces.
       BackupString.append(String.format(Locale.GERMAN, "%-24s;",FuncData.LocationName.trim()) );
       // Each check number is rendered with CheckNoLen digits, then right-aligned in 12
       // characters.
       BackupString.append(String.format("%12s;",FuncData.FromCheckNo.toString(EIndexReg.CheckNoLen()))) ;
       BackupString.append(String.format("%12s;",FuncData.ToCheckNo.toString(EIndexReg.CheckNoLen()))) ;
       BackupString.append(String.format("%1d;",FuncData.PcrSft)) ;
       // Each of the 16 order printer names is trimmed, then left-aligned and padded to 16
       // characters.
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter1.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter2.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter3.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter4.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter5.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter6.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter7.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter8.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter9.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter10.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter11.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter12.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter13.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter14.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter15.trim()) );
       BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.OrderPrinter16.trim()) );
       // %1d is only a minimum width, so floor plan 12 still prints as "12".
       BackupString.append(String.format("%1d\r\n",FuncData.FloorPlanNo)) ;

       return BackupString.toString() ;       
    }
}
