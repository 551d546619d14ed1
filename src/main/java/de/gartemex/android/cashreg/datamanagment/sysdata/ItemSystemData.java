/*
 * Writes the item table to a semicolon-separated text backup and reads it back one line at a time
 * from a Scanner. BackupFile picks a USB stick on API 33 and above when one is connected, and
 * otherwise appends to the file. It writes a header made of the command line, the timestamp and a
 * clear-all marker, then one "-u;" line per record that GetBackupItems returns, then an end
 * marker. Restore has two modes: after DoClearDatabase, rows are collected in the static
 * MultiValue and bulk-inserted in batches of 400, with EndOfRestore flushing the remainder.
 * Otherwise each row is matched by "randomcode" and "prcsft" and is then updated, deleted or
 * inserted. The static IsFirst lets CreateBackupString put the header in front of only the first
 * record after GetBackupItems.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ItemDB.ItemPGMData;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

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

public class ItemSystemData extends FileOperation
{
  /**
   * Rows waiting for a bulk insert. It is static, so it is shared by every instance and keeps its
   * contents across RestoreFile calls until a full batch or EndOfRestore flushes it.
   */
  protected static List<ContentValues> MultiValue=new ArrayList<ContentValues>();
  /**
   * Number of rows added to MultiValue since the last flush. It returns to zero at 400.
   */
  protected static int Counter=0;
  /**
   * Set by DoClearDatabase and cleared by EndOfRestore. While it is true, RestoreFile buffers rows
   * without looking up existing ones.
   */
  protected static boolean IsAllAdd=false;

  /**
   * True while the next CreateBackupString call should put the header first. GetBackupItems sets
   * it; GetFilePGMCommand and CreateBackupString clear it.
   */
  protected static boolean IsFirst=true;
  
  ItemDB DataDB=new ItemDB();
  
  @Override
  public String GetFilePGMCommand()
  {
    // Clearing the flag here means any path that has already written the command line stops
    // CreateBackupString from writing it a second time.
    IsFirst=false;
   
    // The ClockLib timestamp follows the command line and its line break directly.
    return("-<#8000004>\r\n"+(new ClockLib().GetOnlineTime()));
  }
  
  /**
   * Returns the same header BackupFile writes (command line, timestamp, clear-all marker), for
   * callers that assemble the file themselves.
   */
  public String GetHeader()
  {
    IsFirst=false;
    
    StringBuffer BackupString=new StringBuffer();
    BackupString.append(GetFilePGMCommand());
    BackupString.append("-<#clearAll>\r\n");
  
    return(BackupString.toString());
  }
  
  
  @Override
  public String GetPGMDataByRecNo(int RecNo)
  {
    ItemPGMData FuncData=DataDB.GetItemByRecNo(RecNo);
    // A DBRecNo of zero or below counts as no record, and the caller gets null.
    if (FuncData.DBRecNo>0) return(CreateBackupString(FuncData,RecNo));
    return(null);
  }
  

  @Override
  public List<Integer> GetBackupItems()
  {
    // Resetting the flag here makes the first record of the following pass carry the header.
    IsFirst=true;
    
    return(DataDB.GetBackupItems());
  }
  
  @Override
  public int BackupFile(File LogFile, boolean DoEnd)
  {
    ItemPGMData FuncData=new ItemPGMData();
    BufferedOutputStream LogStream=null;
    int ret=0;
    boolean isInternal=true;
    
    try
    {
      // On API 33 and above a connected USB stick takes priority. Otherwise the file is opened in
      // append mode, so whatever it already holds is kept.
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
      // Only a failure to open returns this early, before anything has been written.
      return(ErrorNo.ERR_SD_CARD); // allg Daten Fehler  
    }

    // GetBackupItems sets IsFirst again, but the header written below goes through
    // GetFilePGMCommand, which clears it. This keeps CreateBackupString from adding a second
    // header.
    List<Integer> SortData=GetBackupItems();
    Iterator<Integer> ite=SortData.iterator();
    
    // With no items no header is written, but the end marker is still written when DoEnd is true.
    if(SortData.size()>0)
    {
      StringBuffer FileName=new StringBuffer();
      FileName.append(GetFilePGMCommand());
      FileName.append("-<#clearAll>\r\n"); 
      WriteBackup(LogStream,FileName.toString());
    }
    
    while(ite.hasNext())
    {
      FuncData=DataDB.GetItemByRecNo(ite.next());
      // The loop stops at the first nonzero WriteBackup result and keeps that code. It also clears
      // DoEnd, so the file gets no end marker.
      ret=WriteBackup(LogStream,CreateBackupString(FuncData,0));
      if(ret!=0)
      {
        DoEnd=false;
        break;
      }
    }
    
    try
    {
      if(DoEnd) WriteBackup(LogStream,"-<#end>\r\n");
      // When the USB stick was used, the stick session is closed after the stream.
      LogStream.close();
      
      if(!isInternal) (new USBMemory()).close();
    }
    catch (IOException e) 
    {
      e.printStackTrace();
      // A close failure becomes ERR_SD_CARD only if no write error was recorded earlier.
      if (ret == 0) ret = ErrorNo.ERR_SD_CARD;
    }

    return(ret);
  }
  
  @Override
  public void DoClearDatabase()
  {
    // Starts a full reload. The counter is reset, and IsAllAdd makes the following RestoreFile
    // calls buffer rows for bulk insert.
    Counter=0;
    IsAllAdd=true;
    
    DataDB.DoClearDatabase();
  }

  @Override
  public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
  {
    
    
    if(IsAllAdd)
    {
      ContentValues Values=new ContentValues();
  
      Values=DataDB.getContentValues(KeyScanner);
      // If the parsed row has a keysize column, it is replaced by the current system text key size
      // when that size is positive. Otherwise the file's value is kept.
      if(Values.containsKey("keysize"))
      {
        int KeySize=GeneralSysPGM.getInstance().GetTextKeySize();
        if(KeySize>0) Values.put("keysize",KeySize);
      }
  
      MultiValue.add(Values);
      Counter++;
      // Example: 1000 restored rows are flushed at rows 400 and 800, which leaves 200 in
      // MultiValue for EndOfRestore.
      if(Counter>=400)
      {
        Counter=0;
        DataDB.DoBulkInsert(MultiValue);
        Counter=0;
        MultiValue.clear();
      }
    }
    else
    {
      ContentValues Values=new ContentValues();
    
      Values=DataDB.getContentValues(KeyScanner);
      String RndCode=Values.getAsString("randomcode");
      // Each row must carry "prcsft", because unboxing a missing Integer would throw. A DBRecNo of
      // 0 from the lookup means no existing row matched.
      int PrcSft=Values.getAsInteger("prcsft");
      ItemPGMData PGMData=DataDB.GetItemByRandomCode(RndCode,PrcSft);
      if(PGMData.DBRecNo!=0)
      {
        // In delete mode only matched rows are removed, and rows with no match are skipped.
        if(IsToDelete) DataDB.DeleteData(PGMData.DBRecNo);
        else
        {
          // Updates keep the stored key size by dropping keysize from the values. Only newly
          // inserted rows take the system setting.
          if(Values.containsKey("keysize")) Values.remove("keysize");
          DataDB.UpDateData(PGMData.DBRecNo,Values);
        }
      }
      else if(!IsToDelete)
      {
        if(Values.containsKey("keysize"))
        {
          int KeySize=GeneralSysPGM.getInstance().GetTextKeySize();
          if(KeySize>0) Values.put("keysize",KeySize);
        }  
        DataDB.InsertData(Values);
      }
    }
    // Always returns 0, in both modes.
    return(0);  // alles gueltig
  }

  @Override
  public void EndOfRestore()
  {
    // Flushes the rows left over from the last 400-row batch, then switches RestoreFile back to
    // matching each row.
    Counter=0;
    DataDB.DoBulkInsert(MultiValue);
    Counter=0;
    IsAllAdd=false;
    MultiValue.clear();
  }


  /**
   * Builds one record line: "-u;", then the fields in a fixed order, each padded to a minimum
   * width and ended by ';', then two literal zeros and CRLF. Restoring relies on the same order.
   */
  public String CreateBackupString(ItemPGMData FuncData, int RecNo)
  {
    StringBuffer BackupString=new StringBuffer();
    // Filled with eight characters by Hex2Ascii for each colour value.
    char[] CharBaseColor = new char[8];
    
    // The header is added only for the first record produced after GetBackupItems.
    if(IsFirst)
    {
      BackupString.append(GetFilePGMCommand());
      BackupString.append("-<#clearAll>\r\n");
      IsFirst=false;
    }
    
    // ';' is the field separator, so it is replaced by a space in these three text fields, and
    // apostrophes are as well. The passed FuncData object itself is changed.
    FuncData.ItemText=FuncData.ItemText.replaceAll(";"," ");
    FuncData.ItemText=FuncData.ItemText.replaceAll("'"," ");

    FuncData.KeyName=FuncData.KeyName.replaceAll(";"," ");
    FuncData.KeyName=FuncData.KeyName.replaceAll("'"," ");

    FuncData.OrderGroup=FuncData.OrderGroup.replaceAll(";"," ");
    FuncData.OrderGroup=FuncData.OrderGroup.replaceAll("'"," ");

    
    // Text fields are left-justified and padded on the right: "Cola" in a %-24s field becomes
    // "Cola" followed by 20 spaces. Longer values are not cut. Numbers are right-justified, and
    // field 3 uses the petrol decimal count when ItemType is 6.
    BackupString.append("-u;");
    // 1
    BackupString.append(String.format("%16s;",FuncData.RandomCode));
    
    // 2
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.ItemText.trim()));
    
    // 3
    if(FuncData.ItemType==6) BackupString.append(String.format("%10s;",FuncData.Price.toFormatedDpString(EBCD.GetPetrolDpCt(),false)));
    else BackupString.append(String.format("%10s;",FuncData.Price.toFormatedDpString(EBCD.GetAmtDpCt(),false)));
    
    // 4
    BackupString.append(String.format("%1d;",FuncData.PriceLevel));
    
    // 5
    BackupString.append(String.format("%1d;",FuncData.ItemType));
    
    // 6
    BackupString.append(String.format("%20s;",FuncData.ItemPGM.toString(20)));
    
    // 7
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.DeptLink.trim()));
    
    // 8
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.GroupLink.trim()));
    
    // 9
    BackupString.append(String.format("%8s;",FuncData.UnitStock.toFormatedQuantityString()));
    
    // 10
    BackupString.append(String.format("%8s;",FuncData.MinStock.toFormatedQuantityString()));
    
    // 11
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.SetMenu.trim()));
  
    // 12
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.PullDownLink1.trim()));
  
    // 13
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.PullDownLink2.trim()));
  
    // 14
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.PullDownLink3.trim()));
  
    // 15
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.PullDownLink4.trim()));

    // 16
    BackupString.append(String.format("%10s;",FuncData.MaxEntry.toFormatedAmountString(null)));

    /////////// Bondruckdaten
    // 17
    BackupString.append(String.format("%2s;",FuncData.NumOfSingleBon.toFormatedString(2)));
    
    // 18
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderGroup.trim()));
    
    // 19
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter1.trim()));

    // 20
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter2.trim()));

    // 21
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter3.trim()));

    // 22
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter4.trim()));

    // 23
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter5.trim()));

    // 24
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter6.trim()));

    // 25
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter7.trim()));

    // 26
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter8.trim()));
    
    // 27
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter9.trim()));

    // 28
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter10.trim()));

    // 29
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter11.trim()));

    // 30
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter12.trim()));

    // 31
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter13.trim()));

    // 32
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter14.trim()));
    
    // 33
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter15.trim()));

    // 34
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.OrderPrinter16.trim()));

    // 35
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.PrepItemLink.trim()));
    
    // 36
    BackupString.append(String.format(Locale.GERMAN,"%-16s;",FuncData.CondimentLink.trim()));
    
    // 37
    BackupString.append(String.format("%1d;",FuncData.CondimentLevel));
    
    // 38
    BackupString.append(String.format("%16s;",FuncData.BottleLink));

    // 39
    BackupString.append(String.format("%8s;",FuncData.ItemTara.toFormatedDpString(4,false)));

    // 40
    Library.Hex2Ascii(FuncData.TextColor,CharBaseColor);
    // Hex2Ascii has written TextColor into the eight-character array, which is padded to a field
    // of at least 8.
    StringBuffer StringBaseColor = new StringBuffer(10); 
    StringBaseColor.append(CharBaseColor);
    BackupString.append(String.format("%8s;",StringBaseColor.toString()));

    // 41
    StringBaseColor.delete(0, StringBaseColor.length()); 
    // The buffer is emptied and CharBaseColor is overwritten with BackColor before the second
    // colour field is built.
    Library.Hex2Ascii(FuncData.BackColor,CharBaseColor);
    StringBaseColor.append(CharBaseColor);
    BackupString.append(String.format("%8s;",StringBaseColor.toString()));
  
    // 42
    BackupString.append(String.format(Locale.GERMAN,"%-12s;",FuncData.BMPLink.trim()));
  
    // 43
    BackupString.append(String.format("%1d;",FuncData.KeySize));

    // 44
    BackupString.append(String.format(Locale.GERMAN,"%-24s;",FuncData.KeyName.trim()));

    // 45
    BackupString.append(String.format("%1d;",FuncData.KeyBoardPos));

    // 46
    BackupString.append(String.format("%2d;",FuncData.KeyPos));

    // 47
    BackupString.append(String.format("%1d;",FuncData.KeyHigth));

    // 48
    BackupString.append(String.format("%1d;",FuncData.KeyWidth));

    // 49
    BackupString.append("0;0\r\n");
  
    // Contains a header only when IsFirst was set on entry.
    return(BackupString.toString());
  }
}
