/*
 * Backs up and restores key pad entries from KeyPadDB as one "-u;" line per record. The output
 * stream is chosen the same way as for items: a connected USB stick on API 33 and above, otherwise
 * append mode on the file. The header has no clear-all marker, DoClearDatabase does nothing, and
 * restore only passes each row to UpDateData. The static IsFirst, separate from ItemSystemData's
 * flag, makes CreateBackupString add the header once per pass begun by GetBackupItems.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.KeyPadDB;
import de.gartemex.android.cashreg.database.system.KeyPadDB.KeyPadData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.Library;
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

public class KeyPadSystemData extends FileOperation
{
  KeyPadDB DataDB=new KeyPadDB();
  
  /**
   * Set by GetBackupItems and cleared once a header has been produced.
   */
  protected static boolean IsFirst=true;
  
  @Override
  public String GetFilePGMCommand()
  {
    IsFirst=false;
    return("-<#8000102>\r\n"+(new ClockLib().GetOnlineTime()));
  }
  
  
  @Override
  public String GetPGMDataByRecNo(int RecNo)
  {
    KeyPadData FuncData=DataDB.GetKeyPadDataByRecNo(RecNo);
    
    // Records with a DBRecNo of zero or below give null, so callers must check for it.
    if(FuncData.DBRecNo>0) return(CreateBackupString(FuncData,RecNo));
    return(null);
  }
  
  @Override
  public List<Integer> GetBackupItems()
  {
    // Arms the header for the first record of the new pass.
    IsFirst=true;
    return(DataDB.GetBackupItems());
  }

  /**
   * Empty body: restoring key pads never clears the table first.
   */
  @Override
  public void DoClearDatabase()
  {
  
  }
  @Override
  public int BackupFile(File LogFile, boolean DoEnd)
  {
    KeyPadData FuncData=new KeyPadData();
    BufferedOutputStream LogStream=null;
    int ret=0;
    boolean isInternal=true;
  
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
      
      // Append mode keeps whatever an earlier section wrote to the same file.
      if(isInternal) LogStream = new BufferedOutputStream(new FileOutputStream(LogFile,true));
    }
    catch (FileNotFoundException e)
    {
      return(ErrorNo.ERR_SD_CARD); // allg Daten Fehler  
    }

    List<Integer> SortData=GetBackupItems();
    
    Iterator<Integer> ite=SortData.iterator();
    
    if(SortData.size()>0)
    {
      StringBuffer FileName=new StringBuffer();
      FileName.append(GetFilePGMCommand());
      // Writing the header through GetFilePGMCommand clears IsFirst, so records written after it
      // carry no second header.
      WriteBackup(LogStream,FileName.toString());
    }
    
    while(ite.hasNext())
    {
      FuncData=DataDB.GetKeyPadDataByRecNo(ite.next());
      // The loop stops at the first write error, keeps its code and drops the end marker.
      ret=WriteBackup(LogStream,(CreateBackupString(FuncData,0)));
      if(ret!=0)
      {
        DoEnd=false;
        break;
      }
    }
  
    try
    {
      if(DoEnd) WriteBackup(LogStream,"-<#end>\r\n");
      LogStream.close();
  
      if(!isInternal) (new USBMemory()).close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // A close error is reported only when no write error came before it.
      if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
    }
    
    return(ret);
  }
  
  @Override
  public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
  {
    ContentValues Values=DataDB.getContentValues(KeyScanner);
    
    // Every parsed row is handed to UpDateData without a separate record number, and the result is
    // always 0.
    DataDB.UpDateData(Values);
    return(0);
  }
  
  @Override
  public void EndOfRestore()
  {
    // ignore
  }
  
  /**
   * Fields in order: record number, function code, text, text colour, background colour, bitmap
   * link, key size, then CRLF. Example: DBRecNo 5 gives "05;" and FunctionCode 7 gives "007;".
   * Values with more digits are not cut. Only semicolons are replaced in ItemText, and the passed
   * object is changed.
   */
  private String CreateBackupString(KeyPadData FuncData, int RecNo)
  {
    StringBuffer BackupString=new StringBuffer();
    
    if(IsFirst)
    {
      // Cleared before the call, which clears it again too.
      IsFirst=false;
      BackupString.append(GetFilePGMCommand());
    }
    
    FuncData.ItemText=FuncData.ItemText.replaceAll(";"," ");
    
    BackupString.append("-u;");
    
    // 1
    BackupString.append(String.format("%02d;",FuncData.DBRecNo));
  
    // 2
    BackupString.append(String.format("%03d;",FuncData.FunctionCode));
  
    // 3
    BackupString.append(String.format(Locale.GERMAN,"%-20s;",FuncData.ItemText.trim()));
  
    // 4,5
    char[] CharBaseColor = new char[8];
    // The same buffer and eight-character array are reused for both colours, and the buffer is
    // emptied between them.
    StringBuffer StringBaseColor = new StringBuffer(10); 
    Library.Hex2Ascii(FuncData.TextColor,CharBaseColor);
    StringBaseColor.append(CharBaseColor);
    BackupString.append(String.format("%8s;",StringBaseColor.toString()));

    StringBaseColor.delete(0,StringBaseColor.length()); 
    Library.Hex2Ascii(FuncData.BackColor,CharBaseColor);
    StringBaseColor.append(CharBaseColor);
    BackupString.append(String.format("%8s;",StringBaseColor.toString()));
  
    // 6
    BackupString.append(String.format(Locale.GERMAN,"%-30s;",FuncData.BMPLink.trim()));
  
    // 7
    BackupString.append(String.format("%1d\r\n",FuncData.KeySize));
  
    // The result starts with the header only for the first record after GetBackupItems.
    return(BackupString.toString());
  }
}
