/*
 * Backs up and restores the provision rate table as "-u;" lines of item text and a rate with two
 * decimals. The static IsFirst flag is set by GetBackupItems and cleared by GetFilePGMCommand. So
 * only the first line built after arming gets the header and clear-all command. DoClearDatabase
 * empties the table and starts a batch restore. RestoreFile then gathers rows and inserts them 400
 * at a time, until EndOfRestore inserts the rest and returns to single inserts.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ProvisionDB;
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

public class ProvisionSystemData extends FileOperation
{

	/**
	 * Static buffer and count, shared by all instances, that hold rows until the next bulk insert.
	 */
	protected static  List<ContentValues> MultiValue = new ArrayList<>();
    protected static int Counter = 0;
	protected static boolean		IsAllAdd = false;  
    protected static boolean        IsFirst = true;
    
    
    ProvisionDB DataDB = new ProvisionDB();
	public ProvisionSystemData()
	{
		
	}	
	
	@Override
	public String GetFilePGMCommand()
	{
		IsFirst = false;
		return "-<#8000060>\r\n" + 
                new ClockLib().GetOnlineTime();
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

	@Override
	public String GetPGMDataByRecNo(int RecNo)
	{
        ProvisionDB.ProvRateData FuncData = DataDB.GetProvisionByRecNo(RecNo);
		// No row found, shown by a record number of 0 or below, gives null.
		if( FuncData.DBRecNo > 0 )
		{		
			return CreateBackupString(FuncData, RecNo);
		}		
        
        return null;
	}

	private String CreateBackupString(ProvisionDB.ProvRateData ProvisionData, int RecNo)
	{
        StringBuffer BackupString = new StringBuffer();
        
        // The header goes only before the first line built after GetBackupItems armed the flag.
        if(IsFirst )
        {
           IsFirst = false;
           BackupString.append( GetFilePGMCommand());
           BackupString.append( "-<#clearAll>\r\n" );
        }
        
        BackupString.append("-u;");

       // Semicolons separate fields, so they become spaces in the item text; this changes the
       // passed object too.
       ProvisionData.ItemText = ProvisionData.ItemText.replaceAll(";", " ");
 
    	BackupString.append( String.format ( Locale.GERMAN,    "%-24s;",ProvisionData.ItemText.trim() ) );
    	// The rate is printed with two decimal places and right-aligned in at least 6 columns.
    	BackupString.append( String.format                     ("%6s\r\n",ProvisionData.Rate.toFormatedDpString(2, false)));
    	
        return BackupString.toString();
	}

	@Override
	public int RestoreFile(Scanner KeyScanner,boolean IsToDelete)
	{
		// Batch mode takes every line, delete or not. E.g. 450 lines give one insert of 400 here
		// and one of 50 in EndOfRestore.
		if( IsAllAdd )
		{
			MultiValue.add(DataDB.getContentValues(KeyScanner));
			
			Counter++;
			if( Counter >= 400 )
			{
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;		
			    MultiValue.clear();
			}
		}
		// Rate n is row n and a line names no row, so a delete line is skipped, not added.
		else if( !IsToDelete )
		{
	
		   ContentValues Values = DataDB.getContentValues(KeyScanner);
	
		   DataDB.InsertData(Values);
		}
		return 0;
	}

	@Override
	public void EndOfRestore()
	{
		// Inserts the rows still buffered and leaves batch mode, so later restores insert row by
		// row.
		DataDB.DoBulkInsert(MultiValue);
		Counter = 0;		
		IsAllAdd = false;
	    MultiValue.clear();			  
   }	
	
	@Override
	public int BackupFile(File LogFile, boolean DoEnd)
	{
        ProvisionDB.ProvRateData ProvisionData = new ProvisionDB.ProvRateData();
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
			return ErrorNo.ERR_SD_CARD;
		}    	
    	
        // GetBackupItems sets IsFirst and the GetFilePGMCommand call below clears it, so lines
        // built in the loop carry no second header.
        List<Integer> SortData = GetBackupItems();
    	
    	Iterator<Integer> ite = SortData.iterator();
    	
    	if( SortData.size() > 0)
    	{
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            FileName.append( "-<#clearAll>\r\n" );
            WriteBackup(LogStream, FileName.toString());
    		
    		
    		while( ite.hasNext() )
    		{
    			Integer Data = ite.next();
    			
    			ProvisionData = DataDB.GetProvisionByRecNo(Data);

    			// The 0 passed here is not used by CreateBackupString; only IsFirst controls the
    			// header.
    			ret = WriteBackup(LogStream, CreateBackupString(ProvisionData, 0));
                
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
			// Any close error sets ERR_SD_CARD, replacing an earlier write error code as well.
			ret = ErrorNo.ERR_SD_CARD;
		}	    	

        return ret;
	}  
	
}
