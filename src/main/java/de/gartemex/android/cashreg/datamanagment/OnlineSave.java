/*
 * Builds a backup file in the model's Backup folder on the SD card from batches of lines.
 * CreateFile sets the shared static OnlineFileName through CreateFileName and deletes any old file
 * with that name. SaveOnlineFile then appends each batch, first creating the file with a header if
 * it is new. It sets DoCloseFile when the end marker line arrives, and CheckFile4End deletes the
 * file if that marker never came. Because both statics carry state across instances,
 * CreateFileName must run before the first SaveOnlineFile.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OnlineSave {
	/**
	 * Name of the file currently being filled; shared by all instances.
	 */
	public static String OnlineFileName = new String();
	/**
	 * Set once the end marker has been written; CheckFile4End reads it.
	 */
	public static boolean DoCloseFile = false;

	public File CreateFileName(EBCD FileNumber){
		File LogFile;

		OnlineFileName=FileNumber.toFormatedString(10);

		SDCardLib SDCard = new SDCardLib();
		String SDCardPath = SDCard.GetSDCardPath();
		File LogDirectory=new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Backup" );
		if ( LogDirectory.exists() == false ){
			LogDirectory.mkdirs();
		}
		LogFile=new File(LogDirectory,OnlineFileName);
		if ( LogFile.exists() == true ){
			LogFile.delete();
		}
		// Reset so that a new file is not mistaken for a finished one.
		DoCloseFile=false;
		return LogFile;
	}

	public void CreateFile(String FileName){
		EBCD FileNo = new EBCD();

		// Parses the seven characters at index 3 to 9; a name shorter than 10 characters makes
		// substring throw.
		FileNo.fromFormatedString(FileName.substring(3,10).getBytes());
		LogCat.LogDebug("CreateFile "+FileName+" "+FileNo);
		CreateFileName(FileNo);
	}


	public File CreateFile(int SaveFileNo){
		EBCD FileNo=new EBCD(SaveFileNo);

		return CreateFileName(FileNo);
	}


	/** Write the NT Data to the File
	 * 
	 * @param Contents
	 * @return Error
	 */
	public int SaveOnlineFile(List<String> Contents){
		SDCardLib SDCard = new SDCardLib();
		int Error=0;
		File LogFile;
		OnlineOperation Online = new OnlineOperation();

		String SDCardPath = SDCard.GetSDCardPath();
		if ( SDCardPath == null ){
			return ErrorNo.ERR_SD_CARD;
		}

		SDCard = new SDCardLib();
		if ( SDCard.SDHasEnoughFreeMem(SDCardPath,10) == false ){		// check for enough free Memory
			return ErrorNo.ERR_BACKUP_SDMEM;
		}

		File LogDirectory=new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Backup");
		if ( LogDirectory.exists() == false ){
			LogDirectory.mkdirs();
		}
		LogFile=new File(LogDirectory,OnlineFileName);

		// The header is written only when the file is new, so later batches go straight after the
		// earlier data.
		if ( LogFile.exists() == false ){
			try {
				LogFile.createNewFile();
				OnlineOperation Header = new OnlineOperation();
				Header.CreateBackupHeader(LogFile,false);
			} catch (IOException e2) {
				return ErrorNo.ERR_SD_CARD;
			}
		}

		for ( String Data : Contents){
			// The match is exact, including the CR LF ending. Once set, the flag stays true, so
			// this write and every later one close their stream.
			if (Data.toString().compareTo("-<#end>\r\n") == 0){
				DoCloseFile = true;
			}
			Online.WriteRecordData(Data,LogFile,DoCloseFile);
		}
		// Error is still 0 here, meaning the card and free-memory checks passed.
		return Error;
	}

	
	/** Deletes the Backup File if it was not closed with the end tail
	 * 
	 */
	public void CheckFile4End() {
		LogCat.LogDebug("CheckFile4End"+DoCloseFile);
		// Nothing is deleted once the end marker has been seen.
		if (DoCloseFile == false ){
			
			SDCardLib SDCard = new SDCardLib();
			String SDCardPath = SDCard.GetSDCardPath();
			File LogDirectory=new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Backup");
			if (LogDirectory.exists() == false ){
				return;
			}
			
			File LogFile=new File(LogDirectory,OnlineFileName);
			if (LogFile.exists() == true ){
				LogFile.delete();
			}
		}

	}

}
