/*
 * Writes and reads the order-character text table as a line-based backup file. Each record becomes
 * a line "-u;" plus a three-wide record number and 34 characters of text. For a full backup the
 * lines sit between a header command carrying the current time and an end marker. BackupFile walks
 * all rows in list order and numbers them from 1. GetPGMDataByRecNo builds one line per record and
 * adds the header only on record 1, and RestoreFile writes a number and its text back into the
 * matching row.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.OrderCharDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class OrderCharSystemData extends FileOperation
{
	OrderCharDB DataDB = new OrderCharDB();
	
	public OrderCharSystemData()
	{

	}
	
	@Override
	public String GetFilePGMCommand()
	{
		return "-<#8000867>\r\n" +  
                new ClockLib().GetOnlineTime();
	}
	
	@Override
	public List<Integer> GetBackupItems()
	{
		return DataDB.GetBackupItems();
	}
	
	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
        StringBuffer BackupString = new StringBuffer();
        
        // Record 1 opens the file, so only that record carries the header and time line.
        if (RecNo == 1)
        {
        	BackupString.append( GetFilePGMCommand());
        }
        

        BackupString.append("-u;");
        // %3d right-aligns the number in three columns, e.g. 7 gives "  7;"; numbers above 999
        // widen the field.
        BackupString.append(String.format("%3d;", RecNo));
    	// The text is padded to at least 34 characters here but is neither cut nor cleaned of
    	// semicolons, unlike GetOrderChar in the full backup.
    	BackupString.append(String.format("%-34s\r\n",DataDB.GetCharDataDirect( RecNo )));

        return BackupString.toString();
	}
		
	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{
		// A delete request changes nothing and reads no tokens. Restoring only overwrites rows by
		// number and never adds or removes any.
		if( !IsToDelete )
    	{
			EBCD DBRecNo = new EBCD();
			ContentValues Values = new ContentValues();
			
			// The first token is the record number; a value of 0 or below skips the line without
			// reading its text.
			DBRecNo.fromFormatedString( KeyScanner.next().getBytes() );
			
			if( DBRecNo.GetInt() > 0 )
			{
				// If no text token follows the number, the catch logs it and the row stays
				// unchanged.
				try
				{
					Values.put("string", KeyScanner.next());

					DataDB.UpdateData( DBRecNo.GetInt(), Values );
				}
				catch( NoSuchElementException Err)
				{
					LogCat.LogError("Scanner OrderCharDB Restore"); 	
				}
			}
    	}

    	return 0;
	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
        // 0 means success; otherwise this holds the first failing WriteBackup code or ERR_SD_CARD.
        int ret = 0;
        BufferedOutputStream		LogStream 		= null;
        boolean	IsInternal = true; 

    	  try
        {
    		// From Android 13 (TIRAMISU) on, a connected USB memory receives the file. Otherwise
    		// the file is opened for appending, so its existing content is kept.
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
			return ErrorNo.ERR_SD_CARD;
		}
    	
    	List<String> SortData = DataDB.GetAllOrderCharData();
    	
    	ListIterator<String> ite = SortData.listIterator();
    	
    	// An empty table writes no header, only the end marker when DoEnd is set.
    	if( SortData.size() > 0)
    	{
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            WriteBackup(LogStream, FileName.toString());
    		
    		
    		while( ite.hasNext() )
    		{
	            StringBuffer BackupString = new StringBuffer();
    			String Text = ite.next();
	            BackupString.append("-u;");
	            // After next() the iterator already points past the element, so the first row is
	            // numbered 1, the second 2, and so on.
	            BackupString.append(String.format("%3d;", ite.nextIndex() ));
	        	BackupString.append(String.format("%-34s\r\n",GetOrderChar(Text))); 
	        	ret = WriteBackup( LogStream, BackupString.toString() );
	        	// On the first failed write the loop stops and DoEnd is cleared, so no end marker
	        	// follows a partial list.
	        	if( ret != 0)
	        	{
	        		DoEnd = false;
	        		break;
	        	}
    		}
    	}
    	try
    	{
    		if( DoEnd )
    		{
    		   WriteBackup( LogStream, "-<#end>\r\n" );
    		 }
    	    LogStream.close();
    	    if(!IsInternal )
    	    {
    	    	new USBMemory().close();
    	    }
		} 
    	catch (IOException e)
    	{
			e.printStackTrace();
			// A close error becomes the result only when no write error came before it.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}	    	
 
        return ret;		
	}	
	/**
	 * Fits text to exactly 34 characters. Short text is padded (the loop reaches 35, setLength
	 * cuts back to 34), long text is cut, and semicolons become spaces. E.g. "Tea;Hot" becomes
	 * "Tea Hot" plus 27 spaces.
	 */
	private String GetOrderChar(String OldSpecChar)
	{
		StringBuffer SpecChar = new StringBuffer();
		
		SpecChar.append(OldSpecChar);
		
		for(int i = SpecChar.length(); i <= 34; i++)
		{
			SpecChar.append(" ");
		}
		
		SpecChar.setLength(34);
		return SpecChar.toString().replaceAll(";", " ").toString();
	}
}
