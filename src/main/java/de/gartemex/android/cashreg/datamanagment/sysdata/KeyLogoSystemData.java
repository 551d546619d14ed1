/*
 * Backs up and restores key logo images. The text backup holds one "-u;" line per image name, and
 * the image bytes go to separate files. When the log is internal, each image is written at once to
 * an Images folder under the SD card path. When a USB stick is used, record numbers and names are
 * collected and the images are written to the stick after the log stream closes. On restore with a
 * stick, added names are only recorded in Restore.KeyFiles; LoadImageFiles reads named files from
 * the stick into KeyLogoDB. Without a stick, AddImage is given the SD card Images directory.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;
import android.util.SparseArray;

import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.datamanagment.Restore;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class KeyLogoSystemData extends FileOperation
{
  KeyLogoDB DataDB=new KeyLogoDB();
  
  @Override
  public String GetFilePGMCommand()
  {
    // No clear-all marker is added here; BackupFile adds it itself.
    return("-<#8000080>\r\n"+(new ClockLib().GetOnlineTime()));
  }
  
  @Override
  public List<Integer> GetBackupItems()
  {
    return(DataDB.GetBackupItems());
  }
  
  @Override
  public String GetPGMDataByRecNo(int RecNo)
  {
    String FuncData=DataDB.GetImageNameByRecNo(RecNo);
    StringBuilder BackupString=new StringBuilder();
    
    // Only record number 1 gets the header, and it has no clear-all marker.
    if(RecNo==1) BackupString.append(GetFilePGMCommand());
    BackupString.append("-u;");
    // The name is left-justified to at least 20 characters and ends the line with CRLF.
    BackupString.append(String.format("%-20s\r\n",FuncData));
    
    return(BackupString.toString());
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
  {
    ContentValues Values=DataDB.getContentValues(KeyScanner);
    // Each restored row must carry "name", which is trimmed before use.
    String FileName=Values.getAsString("name").trim();
    boolean isInternal=true;
    
    if(Build.VERSION.SDK_INT>=33)  
    {
      if(new USBMemory().isConnected())
      {
        isInternal=false;
        // With a stick, deletes happen at once. Added names are only appended to the shared
        // Restore.KeyFiles list, and no image is read here.
        if(IsToDelete) DataDB.DeleteImage(FileName);
        else Restore.KeyFiles.add(FileName);
      }
    }
    
    if(isInternal)
    {
      String SDCardPath=new SDCardLib().GetSDCardPath();
      // Without an SD card path the method fails before touching the database.
      if(SDCardPath==null) return(ErrorNo.ERR_SD_CARD); // allgemeiner Datenfehler
  
      String DirectoryString=SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Backup//Images";
      if(IsToDelete) DataDB.DeleteImage(FileName);
      else DataDB.AddImage(DirectoryString,FileName);
    }
      
    // Returns 0 whenever an SD card path was found or the stick was used.
    return(0);
  }
  

  @Override
  public int BackupFile(File LogFile, boolean DoEnd)
  {  
    BufferedOutputStream ImageStream;
    BufferedOutputStream LogStream=null;
    boolean isInternal=true;
    String SDCardPath;
    
    String ImageName = null;
    int ret=0;
  
    // Maps record numbers to image names for the USB case. Those images are written only after the
    // log stream and stick session are closed.
    SparseArray<String> Files=new SparseArray<String>();
    
    try
    {
      if(Build.VERSION.SDK_INT>=33)  
      {
        if(new USBMemory().isConnected())
        {
          LogStream=new USBMemory().BufferOutputStream(LogFile);
          isInternal=false;
        }
      }
      
      if(isInternal) LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
    }
    catch (FileNotFoundException e)
    {
      return(ErrorNo.ERR_SD_CARD); // allg Daten Fehler  
    }
  
    List<Integer> SortData=GetBackupItems();
    Iterator<Integer> ite=SortData.iterator();
    
    // An empty list writes no header, but the end marker still follows when DoEnd is true.
    if(SortData.size()>0)
    {
      String FileName=GetFilePGMCommand()+"-<#clearAll>\r\n"; 
      WriteBackup(LogStream,FileName);
      StringBuilder BackupString;
    
      while(ite.hasNext())
      {
        BackupString=new StringBuilder();
        
        int DBRrecNo=ite.next();
        ImageName=DataDB.GetImageNameByRecNo(DBRrecNo);
        
        BackupString.append("-u;");
        BackupString.append(ImageName);
        BackupString.append("\r\n");
        WriteBackup(LogStream,BackupString.toString());
      
        if(!isInternal) Files.put(DBRrecNo,ImageName);
        else
        {
          try
          {
            SDCardPath=(new SDCardLib()).GetSDCardPath();
            if(SDCardPath==null) return(ErrorNo.ERR_SD_CARD); // allgemeiner Datenfehler
            // The SD path and free space are checked again before each image, and either failure
            // returns its own error code at once.
            if(!(new SDCardLib()).SDHasEnoughFreeMem(SDCardPath,10)) return(ErrorNo.ERR_BACKUP_SDMEM); // CardMedium full
          
            File LogDirectory = new File(SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Backup//Images");
            if(!LogDirectory.exists()) LogDirectory.mkdirs();
            File ImageFile = new File(LogDirectory,ImageName);
            // Opened without append, so an existing file with the same name is replaced.
            ImageStream = new BufferedOutputStream(new FileOutputStream(ImageFile,false));
          }
          catch (FileNotFoundException e)
          {
            try
            {
              // If an image file cannot be opened, the log is finished and closed, and ERR_SD_CARD
              // is returned.
              if(DoEnd) WriteBackup(LogStream,"-<#end>\r\n");
              LogStream.close();
              if(!isInternal) (new USBMemory()).close();
            }
            catch (IOException e1) { e1.printStackTrace(); }
            return(ErrorNo.ERR_SD_CARD); // allg Daten Fehler  
          }
          
          int ImageRet=WriteBackup(ImageStream,DataDB.GetImageByRecNo(DBRrecNo));
          // A failed image write records its code and suppresses the end marker, but the loop
          // still goes on with the next images. ret keeps the latest error.
          if(ImageRet!=0) { ret=ImageRet; DoEnd=false; }
        
          try { ImageStream.close(); } catch (IOException e) { e.printStackTrace(); ret=ErrorNo.ERR_SD_CARD; DoEnd=false; }
        }
      }
    }
    
    try
    {
      if(DoEnd) WriteBackup(LogStream,"-<#end>\r\n");
      LogStream.close();
      if(!isInternal) (new USBMemory()).close();
    }
    catch (IOException e) { e.printStackTrace(); if(ret==0) ret=ErrorNo.ERR_SD_CARD; }

    
    if(!isInternal && Files.size()>0)
    {
      USBMemory USBStick=new USBMemory();
      int DBRecNo;
      
      // A path relative to the stick's root, matching the layout used on the SD card.
      File Directory = new File("//KlarCash//"+Build.MODEL.trim()+"//Backup//Images");

      for(int count=0; count<Files.size();count++)
      {
        DBRecNo=Files.keyAt(count);
        // The image bytes are read from the database a second time, one record at a time.
        USBStick.CreateImage(Directory,Files.get(DBRecNo),DataDB.GetImageByRecNo(DBRecNo));
      }
    }
    
    return(ret);
  }
  
  
  /**
   * Only has an effect on API 33 and above. Each named file is read whole from the stick's Images
   * directory and stored with AddImage(name, bytes). A file that fails only prints its exception,
   * and the next name is tried.
   */
  public void LoadImageFiles(List<String> LogoFiles)
  {
    File ImageFile;  
    InputStream stream;
  
    if(Build.VERSION.SDK_INT>=33)
    {
      if(LogoFiles.isEmpty()) return;
      String Directory="//KlarCash//"+Build.MODEL.trim()+"//Backup//Images";
  
      for(String ImageName: LogoFiles)
      {
        try
        {
          ImageFile=new File(Directory,ImageName);
          stream=new USBMemory().getFileInputStream(ImageFile);
          // A null stream means the file could not be opened, and it is skipped without an error.
          if(stream!=null)
          {
            BufferedInputStream ImageStream = new BufferedInputStream(stream);
            DataDB.AddImage(ImageName,ImageStream.readAllBytes());
            // The stick session is closed after each file that was read.
            ImageStream.close();
            (new USBMemory()).close();
          }
        }
        catch (Exception e) { e.printStackTrace(); }
      }
    }
  }
}
