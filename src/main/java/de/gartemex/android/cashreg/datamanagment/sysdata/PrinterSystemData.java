/*
 * Backs up and restores the printer table as "-u;" lines. Each line holds the name, type,
 * connection, port, IP address, backup printer, print server, USB path and order setting.
 * CreateBackupString adds the header and clear-all command only for record 1, and the full backup
 * writes them once itself and passes 0. Restore matches incoming rows by printer name to update,
 * insert or delete them. Both clearing and deleting spare record numbers 1 to 3.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class PrinterSystemData extends FileOperation
{
	PrinterDB DataDB = new PrinterDB();
	
	public PrinterSystemData()
	{
	}

	@Override
	public String GetFilePGMCommand()
	{
		return "-<#8000024>\r\n" + 
                new ClockLib().GetOnlineTime();
	}	
	
	@Override
	public void DoClearDatabase()
	{
		List<Integer> AllData = DataDB.GetBackupItems();
		
		for (Integer SingleData : AllData)
		{
			// Record numbers 1 to 3 survive a clear, so a later restore line with one of their
			// names updates that row instead of adding a copy.
			if( SingleData > 3 )
			{
				DataDB.DeleteData( SingleData );
			}
		}
		
    }
	
	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
		PrinterDB.PrinterData FuncData = DataDB.GetPrinterByRecNo(RecNo);
		// No row found, shown by a record number of 0 or below, gives null.
		if( FuncData.DBRecNo > 0 )
		{		
			return CreateBackupString(FuncData, RecNo);
		}
		
        return null;
	}

	private String CreateBackupString( PrinterDB.PrinterData FuncData, int RecNo)
	{
        StringBuffer BackupString = new StringBuffer();
        
        // Record 1 opens a record-by-record backup, so only it gets the header and clear-all
        // command.
        if (RecNo == 1)
        {
        	BackupString.append( GetFilePGMCommand());
        	BackupString.append("-<#clearAll>\r\n");
        }
        
        // Only the name is cleaned of semicolons; the other text fields are written as stored.
        FuncData.PrinterName = FuncData.PrinterName.replaceAll(";", " ");
         
        BackupString.append("-u;");
    	// Each field is trimmed and left-aligned to a minimum width (16, 10, 10, 8, 15, 16, 16,
    	// 40). Longer values widen the line rather than being cut.
    	BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.PrinterName.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-10s;",FuncData.PrinterType.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-10s;",FuncData.Connection.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-8s;"	,FuncData.Port.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-15s;",FuncData.IPAdress.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.BackupPrinter.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-16s;",FuncData.PrintServer.trim() ));
    	BackupString.append(String.format(Locale.GERMAN, "%-40s;",FuncData.USBPath.trim() ));
    	// The order setting is turned into text by its own toString(20) and right-aligned in 20
    	// columns.
    	BackupString.append(String.format(              "%20s\r\n", 
    	                    FuncData.OrderPGM.toString( 20 ) ) );

        return BackupString.toString();
	}

	@Override
	public List<Integer> GetBackupItems()
	{
		return DataDB.GetBackupItems();
	}
	
	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
        PrinterDB.PrinterData PGMData = new PrinterDB.PrinterData();
        int ret = 0;
        BufferedOutputStream		LogStream 		= null;
        boolean	IsInternal = true; 

    	  try
        {
    		// From Android 13 (TIRAMISU) on, a connected USB memory receives the file; otherwise
    		// the local file is appended to.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    		{
    			if(new USBMemory().isConnected())
    			{
    				LogStream = new USBMemory().BufferOutputStream(LogFile);
    				IsInternal = false;
    			}
				
			}
    		
    		if(IsInternal)
    		{
    			LogStream =new BufferedOutputStream( new FileOutputStream(LogFile,true));
    		}
		} 
        catch (FileNotFoundException e)
		{
			// 87 means the target file could not be opened or not be written completely.
			return ErrorNo.ERR_SD_CARD;
		}

    	List<Integer> SortData = GetBackupItems();
    	
    	Iterator<Integer> ite = SortData.iterator();
    	
    	if( SortData.size() > 0)
    	{
            StringBuffer FileName = new StringBuffer();

            FileName.append( GetFilePGMCommand());
            FileName.append( "-<#clearAll>\r\n" );
            WriteBackup(LogStream, FileName.toString());
    		
    		
    		while( ite.hasNext() )
    		{
    			Integer Data = ite.next();
    			
    			PGMData = DataDB.GetPrinterByRecNo(Data);

    			// Passing 0 keeps CreateBackupString from repeating the header that was already
    			// written above.
    			ret = WriteBackup(LogStream, CreateBackupString(PGMData, 0));
                
    	        if( ret != 0)
	        	{
	        		DoEnd = false;
	        		break;
	        	}
    		}
    	}
    	
    	try
    	{
    		if(DoEnd)
    		{
    		     WriteBackup(LogStream, "-<#end>\r\n");
    		}
    		LogStream.close();
    		if(!IsInternal)
    		{
    			new USBMemory().close();
    		}
		} 
    	catch (IOException e)
    	{
			e.printStackTrace();
			// A close error becomes the result only when every write succeeded.
			if( ret == 0 )
			{
				ret = ErrorNo.ERR_SD_CARD;
			}
		}	    	

        return ret;
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{
		ContentValues PrinterValue = new ContentValues();
		PrinterValue = DataDB.getContentValues(KeyScanner);

		// The printer name is the match key. An existing row with that name is updated or deleted,
		// and an unknown name is inserted.
		String Printer = PrinterValue.getAsString("name");
		PrinterDB.PrinterData PGMData = new PrinterDB.PrinterData();
		PGMData = DataDB.GetPrinterByName(Printer, PGMData);
		// A DBRecNo of 0 means no printer has that name.
		if( PGMData.DBRecNo != 0 )
		{
			if( IsToDelete )
			{
				// Record numbers 1 to 3 are never deleted, matching DoClearDatabase.
				if( PGMData.DBRecNo > 3 )
				{
				   DataDB.DeleteData(PGMData.DBRecNo);
				}
			}
			else
			{
				DataDB.UpDateData(PGMData.DBRecNo, PrinterValue);
			}
		}
		else
		{
			// A delete request for an unknown printer does nothing.
			if( !IsToDelete )
			{
		       DataDB.InsertData(PrinterValue);
			}
		}
		return 0;
	}
}
