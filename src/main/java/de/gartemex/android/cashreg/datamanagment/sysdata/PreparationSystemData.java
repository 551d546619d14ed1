/*
 * Backs up and restores the preparation link table as "-u;" lines, each with a name, a random
 * code, an item text, and key width and height. The static flags are shared by all instances.
 * GetBackupItems arms IsFirst so the next CreateBackupString puts the header and a clear-all
 * command before its line, and GetFilePGMCommand disarms it. Calling DoClearDatabase before a
 * restore switches to batch mode, where RestoreFile gathers rows and inserts them 400 at a time
 * until EndOfRestore writes the rest and switches back. Without it, each row is inserted on its
 * own.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.CondimentLinkDB;
import de.gartemex.android.cashreg.database.system.PreparationLinkDB;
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

public class PreparationSystemData extends FileOperation
{
	/**
	 * Rows waiting for the next bulk insert; static, so all instances share one buffer and one
	 * count.
	 */
	protected static  List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
	/**
	 * True only between DoClearDatabase and EndOfRestore; it selects batch inserts in RestoreFile.
	 */
	protected static boolean IsAllAdd = false;  
    /**
     * When true, the next line built by CreateBackupString is prefixed with the header and
     * clear-all command.
     */
    protected static boolean IsFirst = true; 
	PreparationLinkDB DataDB = new PreparationLinkDB();
	
	public PreparationSystemData()
	{
	}
	
	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false;
		return "-<#8000053>\r\n" + 
                new ClockLib().GetOnlineTime();
	}
	
	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
		CondimentLinkDB.CondiPrepLinkData FuncData = DataDB.GetPreparationsByRecNo(RecNo);
		// A record number of 0 or below means no row was found, and the caller then gets null
		// instead of a line.
		if( FuncData.DBRecNo > 0 )
		{		
			return CreateBackupString(FuncData, RecNo);
		}

        return null;
	}

	@Override
	public void DoClearDatabase()
	{
		Counter = 0;
		IsAllAdd = true;
		DataDB.DoClearDatabase();
	}

	@Override
	public List<Integer> GetBackupItems()
	{
		IsFirst = true;
		return DataDB.GetBackupItems();
	}
	
	private String CreateBackupString(CondimentLinkDB.CondiPrepLinkData PGMData, int RecNo)
	{
		StringBuffer BackupString = new StringBuffer();
        // GetBackupItems sets this flag, so in a record-by-record backup the first record built
        // carries the header.
        if(IsFirst )
        {
           IsFirst = false;
           BackupString.append( GetFilePGMCommand());
           BackupString.append( "-<#clearAll>\r\n" );
           // If that first record has a blank name, only the header is returned and the record
           // itself is left out.
           if( PGMData.Name.trim().length() <= 0)
           {
        	   return BackupString.toString();
           }
           
        }		
        
        // Semicolons separate fields, so they are replaced in the name and item text. This also
        // changes the object the caller passed in.
        PGMData.Name = PGMData.Name.replaceAll(";", " "); 
        PGMData.ItemText = PGMData.ItemText.replaceAll(";", " "); 

        BackupString.append("-u;");
        // Both branches write the same fields. The name is left-aligned in 16 and the code
        // right-aligned in 16. The item text is left-aligned in 24, padded but not cut, then width
        // and height follow with at least one digit each.
        if( RecNo > 0 )
        {
        	BackupString.append(String.format(Locale.GERMAN, "%-16s;", PGMData.Name.trim()));
        	BackupString.append(String.format("%16s;", PGMData.RandomCode));
        	BackupString.append(String.format(Locale.GERMAN, "%-24s;", PGMData.ItemText));
        	BackupString.append(String.format("%1d;", PGMData.KeyWidth));
        	BackupString.append(String.format("%1d\r\n", PGMData.KeyHigth));
        }
        else
        {
        	BackupString.append(String.format(Locale.GERMAN, "%-16s;", PGMData.Name.trim()));
        	BackupString.append(String.format("%16s;", PGMData.RandomCode));
        	BackupString.append(String.format(Locale.GERMAN, "%-24s;", PGMData.ItemText));
        	BackupString.append(String.format("%1d;", PGMData.KeyWidth));
        	BackupString.append(String.format("%1d\r\n", PGMData.KeyHigth));        	
        }
        
        return BackupString.toString();

	}

	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
        int ret = 0;
        BufferedOutputStream		LogStream 		= null;
        boolean	IsInternal = true; 

    	  try
        {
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
    	
        // GetBackupItems sets IsFirst and the GetFilePGMCommand call below clears it again, so
        // CreateBackupString adds no second header inside the loop.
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
    			
    			CondimentLinkDB.CondiPrepLinkData PGMData = DataDB.GetPreparationsByRecNo(Data);
    			// Rows with a blank name are left out of the file.
    			if( PGMData.Name.trim().length() <= 0 )
    			{
    				continue;
    			}
    			
    			ret = WriteBackup(LogStream, CreateBackupString(PGMData, 0));
                
    	        if( ret != 0)
	        	{
	        		// A failed write stops the loop and suppresses the end marker.
	        		DoEnd = false;
	        		break;
	        	}
    		}
    	}
    	
    	try
    	{
    		if(DoEnd)
    		{
    		     WriteBackup(LogStream,"-<#end>\r\n");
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
			// A close error replaces the result only if every write succeeded.
			if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
		}	    	
 
        return ret;
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{
		ContentValues ConDiPrepValue = new ContentValues();
		ConDiPrepValue = DataDB.getContentValues(KeyScanner);
		
		// In batch mode the buffer is flushed every 400 rows, e.g. 1000 rows give two inserts of
		// 400 here and one of 200 in EndOfRestore. IsToDelete is not looked at, so every line adds
		// a row.
		if( IsAllAdd )
		{
			MultiValue.add(ConDiPrepValue);
			Counter++;
			if( Counter >= 400 )
			{
			  DataDB.DoBulkInsert(MultiValue);
			  Counter = 0;		
		      MultiValue.clear();			  
			}
		}
		else
		{
		   DataDB.InsertData(ConDiPrepValue);
		}
		return 0;
	}
	
	@Override
	public void EndOfRestore()
	{
		// Inserts whatever is still buffered, then leaves batch mode so later restores insert row
		// by row.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;		
		IsAllAdd = false;
	    MultiValue.clear();			  
    }
}
