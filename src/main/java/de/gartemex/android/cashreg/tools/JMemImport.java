/*
 * Imports cash-register journal records and TSE signature records from files into database-backed
 * copy tables. StartReporterImoprt scans the folders Journal/0 to Journal/10 on the mounted medium
 * and passes each .JRN file to the private plain-text ImportJMemCopy. The public ImportJMemCopy
 * reads one header line, checks its version and optionally its MAC field, then reads fixed-size
 * blocks, decrypting each with AES unless it starts with digits. ImportTSECopy parses plain text
 * lines into signature rows. All parsers split on ';' or newline, collect ContentValues lists for
 * InsertImportData, and update static counters in DSFinVK that persist between calls.
 */
package de.gartemex.android.cashreg.tools;

import android.content.ContentValues;

import de.gartemex.android.cashreg.License.LicenseDataManagment;
import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.dsfinvk.DSFinVK;
import de.gartemex.android.cashreg.library.AES;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.codec.binary.StringUtils;

/**
 * Declares no fields. Each call creates its own readers, scanners and database helpers. Shared
 * state lives only in the static fields of OnMediaMountedReceiver and DSFinVK.
 */
public class JMemImport
{

    /**
     * Returns without importing when no mount path is set or when SDHasEnoughFreeMem, called with
     * 10, reports too little space. Otherwise it walks the journal folders in a fixed order.
     */
    public void StartReporterImoprt()
    {
        if (OnMediaMountedReceiver.MountedPath == null  ||  OnMediaMountedReceiver.MountedPath.trim().isEmpty())
        {
            return;
        }
        
        if (new SDCardLib().SDHasEnoughFreeMem(OnMediaMountedReceiver.MountedPath, 10) == false) /* min. freier Speicher nötig */
        {
            return;
        }

        if (ModelSupport.getInstance().IsPaxHardware())
        {
            /* Ggf fehlt die interne DATA Static Pfade anhängen */
            if(OnMediaMountedReceiver.MountedPath.contains("de.gartemex.android.cashreg")== false)
            {
                // The suffix is written back into the shared static MountedPath, so later readers
                // see the extended path. The contains check keeps repeated calls from appending it
                // twice.
                OnMediaMountedReceiver.MountedPath +=   "/Android/data/de.gartemex.android.cashreg/files"; ;
            }
        }

        // TillNo runs from 1 to 11, but the folder name is TillNo - 1, so folders "0" to "10" are
        // scanned. For example, a file in Journal/0 is imported with DBId 1.
        for (int TillNo = 1; TillNo <= 11; TillNo++)
        {
      File LogDirectory = new File(OnMediaMountedReceiver.MountedPath + "//Journal//" + Integer.toString(TillNo - 1));

       if( LogDirectory.exists())
       {
           // listFiles returns null when the path is not a directory or cannot be read, so that
           // case is skipped instead of throwing.
           File[] filenames = LogDirectory.listFiles();
           if(filenames != null)
           {
        for (File tmpf : filenames)
             {
            // Only regular files ending in exactly ".JRN" or ".jrn" are taken. A mixed-case ending
            // such as ".Jrn" is ignored.
            if(tmpf.isFile() && (tmpf.toString().endsWith(".JRN") || tmpf.toString().endsWith(".jrn")) )
                    {
                        // ImportJMemCopy catches its own exceptions, so a broken file does not
                        // stop the remaining files from being imported. The debug log line is
                        // written after the import.
                        ImportJMemCopy(TillNo, new File(LogDirectory, tmpf.getName()));
                        LogCat.LogDebug("ImportFile " + tmpf.getName());
                    }
             }
          }
       }
    }
    }

    
    /**
     * Reads the file as ISO-8859-1 lines, each one a semicolon-separated record with a fixed field
     * order, and fills one JMemoData per line. All rows are collected and inserted once, after the
     * last line. Any exception, such as a missing field or a non-numeric value, jumps to the
     * catch, so nothing from that file is inserted, and the offending line is logged.
     */
    private void ImportJMemCopy(int DBId, File RestoreFile)
    {
        String ReadString = "";
        try
            {
            InputStreamReader LogStream = new InputStreamReader(new FileInputStream(RestoreFile), "ISO-8859-1");
                BufferedReader buffreader = new BufferedReader(LogStream);
            // A non-null start value lets the while loop run. This variable is also what the catch
            // block logs, so it holds the last line read.
            ReadString = " ";
            
            LogCat.LogTime("Start Restore ");

            JMemCopy   JCopy = new JMemCopy(DBId);
                List<ContentValues> ContentData =  new ArrayList<ContentValues>();
            
            // The loop ends when readLine returns null. Each continue re-tests this condition, so
            // skipped lines do not end the loop early.
            while (ReadString != null)
                {
                ReadString = buffreader.readLine();
                if(ReadString == null  ||  ReadString.length() == 0)
                    continue;
                
                // The line is encoded to UTF-8 bytes and decoded again before tokenizing.
                ReadString =  convertStringToUTF8(ReadString);
                Scanner KeyScanner = new Scanner(ReadString);
                // The delimiter is a character class, so each single ';' or newline ends a token.
                // ";;" therefore yields an empty token, which fails Integer.parseInt after trim.
                KeyScanner.useDelimiter("[;\n]");
    
                // Lines whose first field starts with "-<#" are skipped before any numeric
                // parsing.
                String DBString = KeyScanner.next().trim();
                if(DBString.startsWith("-<#"))
                     {
                        continue;
                 }
                
                // After the ignored second field, tokens are consumed strictly in this order:
                // CheckID, CheckType, CheckNo, SeqNo, MCID, DayOfWeek, Date, Time, clerk,
                // FunctionCode, DtlType, RndCode, ItemName, PGM, Status, Entry, Quantity, Amount,
                // Price, PrcSft, Discount, Rate, LinkCode, LinkRandom, IsTraining, ItemLevel,
                // DeptLink. Running out of tokens throws NoSuchElementException from next().
                JMemo.JMemoData JMemData = new JMemo.JMemoData();
               
                // The second field is read only to move past it. Its value is not used.
                KeyScanner.next();
                JMemData.CheckID = Integer.parseInt(KeyScanner.next().trim());
                   JMemData.CheckType = Integer.parseInt(KeyScanner.next().trim());
                   JMemData.CheckNo.fromFormatedString(KeyScanner.next().trim().getBytes());
                   
                    JMemData.SeqNo.fromFormatedString(KeyScanner.next().trim().getBytes()); 
                JMemData.MCID = KeyScanner.next().trim();    
                    JMemData.DayOfWeek = Integer.parseInt(KeyScanner.next().trim());
                JMemData.Date = KeyScanner.next().trim();
                JMemData.Time = KeyScanner.next().trim();
                    JMemData.CurrentClerkNo.fromFormatedString(KeyScanner.next().trim().getBytes());
                    JMemData.FunctionCode = Integer.parseInt(KeyScanner.next().trim());    
                    JMemData.DtlType = Integer.parseInt(KeyScanner.next().trim());
                    // A record with DtlType of 200 or more is dropped once DtlType is known. Its
                    // later fields are never parsed, so they need not be valid.
                    if (JMemData.DtlType >= 200)  // DtlType ab 200 wird nicht importiert
                    {
                        continue;
                    }
                    
                    JMemData.RndCode = KeyScanner.next().trim();
                JMemData.ItemName = KeyScanner.next().trim();
                    JMemData.PGM.fromFormatedString(KeyScanner.next().trim().getBytes());
                    JMemData.Status.fromFormatedString(KeyScanner.next().trim().getBytes());
                    JMemData.Entry.fromFormatedString(KeyScanner.next().trim().getBytes());
                     
                JMemData.Quantity.fromFormatedString(KeyScanner.next().trim().getBytes());
                JMemData.Amount.fromFormatedString(KeyScanner.next().trim().getBytes());
                     JMemData.Price.fromFormatedString(KeyScanner.next().trim().getBytes());
                    JMemData.PrcSft = Integer.parseInt(KeyScanner.next().trim());
                    JMemData.Discount.fromFormatedString(KeyScanner.next().trim().getBytes());
                JMemData.Rate.fromFormatedString(KeyScanner.next().trim().getBytes()); 
                    JMemData.LinkCode = Integer.parseInt(KeyScanner.next().trim());
                    JMemData.LinkRandom = KeyScanner.next().trim();
                    // Only the value 1 sets IsTraining. Any other integer gives false, and a
                    // non-integer throws.
                    JMemData.IsTraining = Integer.parseInt(KeyScanner.next().trim()) == 1 ? true : false;
                    JMemData.ItemLevel = Integer.parseInt(KeyScanner.next().trim());
                    JMemData.DeptLink = KeyScanner.next().trim();

                     /* GGf sind die Laufenden Datenfelder nicht enthalten*/
                    try
                    {
                        if(KeyScanner.hasNext() == true)
                        {
                            JMemData.RctNumber.fromFormatedString(KeyScanner.next().trim().getBytes());
                        }
                        else
                            JMemData.RctNumber.SetInt(0);

                        if(KeyScanner.hasNext() == true)
                        {
                            JMemData.GroupLink = KeyScanner.next().trim();
                        }
                        else if(DTLTYPE.IsItemDtlType(JMemData.DtlType) == true)
                        {
                            ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(JMemData.DeptLink);
                            JMemData.GroupLink = DeptData.GroupLink;
                        }


                        if(KeyScanner.hasNext() == true)
                        {
                            JMemData.SubLink = KeyScanner.next().trim();
                        }
                        else if(DTLTYPE.IsItemDtlType(JMemData.DtlType) == true)
                        {
                            AddItemDB.AddItemData ItemData = new AddItemDB().GetItemByName(JMemData.ItemName);
                            JMemData.SubLink = ItemData.SubdeptLink;
                        }
                    }
                    catch (Exception ex)
                    {
                        //nothing, optionale Felder fehlen
                    }

                    // Every record from this plain-text path gets 9001. The encrypted path chooses
                    // between 9000 and 9001 by DtlType.
                    JMemData.JMemoID = 9001;

                    ContentData.add( JCopy.getContentData(JMemData));
                }
                
                // A single insert per file means ContentData grows with the file size. The other
                // two importers flush in batches instead.
                JCopy.InsertImportData(ContentData);
            }
        catch (Exception e)
            {
            LogCat.LogDebug("ImportJMemCopy " +  ReadString);
            }
    }    
    

    /**
     * Reads the file line by line with the platform default charset and builds one SignaturData
     * per line, skipping the first two fields. It flushes rows in batches and tracks the overall
     * TransNum range in DSFinVK. FileNotFoundException and IOException are printed, and the method
     * returns 0 on every path that reaches its end.
     */
    public int ImportTSECopy(File RestoreFile)
    {
        TSE_QRCodeDB CodeDB = new TSE_QRCodeDB(true);

       List<ContentValues> ContentData =  new ArrayList<ContentValues>();
        
        InputStreamReader LogStream = null;
        try
            {
            // The file is reopened through its path string. No charset is given, so the platform
            // default decodes the bytes.
            LogStream = new InputStreamReader(new FileInputStream(new File(RestoreFile.toString())));
            BufferedReader buffreader = new BufferedReader(LogStream);
            String ReadString = "";
            
            LogCat.LogTime("Start Restore " + RestoreFile.getName());

            while (ReadString != null)
                {
                ReadString = buffreader.readLine();
                // Blank lines and lines starting with "-<#I" are skipped; continue re-tests the
                // loop condition, so null ends the loop.
                if(ReadString == null  ||  ReadString.length() == 0  ||  ReadString.startsWith("-<#I"))   //Steuerzeichen werden ignoriert
                    continue;
                
                TSE_QRCodeDB.SignaturData SignData = new TSE_QRCodeDB.SignaturData();
                final Scanner KeyScanner = new Scanner(ReadString);
                KeyScanner.useDelimiter("[;\n]");
    
                KeyScanner.next();
                KeyScanner.next();
                // A bad or missing field ends parsing at that point. The fields after it keep
                // their SignaturData defaults, and the partly filled record is still added below.
                try
                {
                SignData.CheckID = Integer.parseInt(KeyScanner.next().trim());
                SignData.OpenCt = Integer.parseInt(KeyScanner.next().trim());
                SignData.ConSeqNo = Integer.parseInt(KeyScanner.next().trim());
                SignData.ECR_SerialNo = KeyScanner.next().trim();

                SignData.TransNum =  Long.parseLong(KeyScanner.next().trim());
                // StartTransNum is set only while it is still 0. The first record seen after that
                // reset supplies it, whatever the order of later TransNums.
                if(DSFinVK.StartTransNum == 0)
                    DSFinVK.StartTransNum =  SignData.TransNum;

                // EndTransNum only increases, so it becomes the largest TransNum across all
                // imported records. Example: 5, 9, 7 leave it at 9.
                if  (DSFinVK.EndTransNum <  SignData.TransNum)
                {
                    DSFinVK.EndTransNum =  SignData.TransNum;
                }
                    
                    SignData.StartSignNum = Long.parseLong(KeyScanner.next().trim());
                    SignData.EndSignNum = Long.parseLong(KeyScanner.next().trim());

                    // Both time strings are kept so they can serve as a fallback if the numeric
                    // times at the end of the line are absent.
                    String StartTime = KeyScanner.next().trim();
                    String EndTime = KeyScanner.next().trim();
                    
                SignData.TSE_Type = KeyScanner.next().trim();
                SignData.TSE_Data = KeyScanner.next().trim();
                SignData.StartSignatur = KeyScanner.next().trim();
                SignData.EndSignatur =  KeyScanner.next().trim();

                    // When the two trailing numeric times exist, they are used directly. If the
                    // line ends earlier, next() throws NoSuchElementException, and the catch
                    // converts the StartTime and EndTime strings with GetDsFinLocalFromUTCTime
                    // instead.
                    try
                    {
                        SignData.StartTime = Long.parseLong(KeyScanner.next().trim());
                        SignData.EndTime = Long.parseLong(KeyScanner.next().trim());  
                    }
                    catch (java.lang.Exception ex)
                    { //Zeiten aus den UTC-Zeitstrings ermitteln
                        SignData.StartTime =  new ClockLib().GetDsFinLocalFromUTCTime(StartTime);
                        SignData.EndTime =   new ClockLib().GetDsFinLocalFromUTCTime(EndTime);              
                    }
                
                }
                catch (java.lang.Exception ex)
                { //Nichts Sonderfall
                }
                
                 // Each line yields one row, even a partly parsed one, because this add sits
                 // outside the inner try.
                 ContentData.add(CodeDB.SetContentValues(SignData));
    
                 // A batch is flushed once the list exceeds 200 entries, so each full batch holds
                 // 201 rows.
                 if( ContentData.size() > 200)
                 {
                     CodeDB.InsertImportData(ContentData);
                     ContentData.clear();
                 }

                }
             
             // This flushes the remaining rows after the loop, even when the list is empty.
             CodeDB.InsertImportData(ContentData);
            }
        catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        catch (IOException e)
            {
                e.printStackTrace();
            }

        // Closing here covers both the normal end and the two handled exception paths, because the
        // stream variable is declared outside the try.
        if (LogStream != null)
            try
                {
                    LogStream.close();
                }
            catch (IOException e)
                {
                    e.printStackTrace();
                }
        // The return value is 0 whether or not the file was found or read.
        return 0;
    }


    /**
    * ImportJMemCopy - Import einer verschlüsselten Journal-Datei.
    *
    * @param DBId Datenbank ID
    * @param RestoreFile Datei die importiert wird
    * @param CheckMac MACAdresse im Header prüfen
    * @param TimeDiff Zeitversatz der von Datum/Uhrzeit abgezogen wird
    * @param TillNo Kassennummer
    * @return Returncode (0, 870 Version, 871 MACAdresse, 872 unverschlüsselt, 611 vor Startdatum)
     */
    public int ImportJMemCopy(int DBId, File RestoreFile, boolean CheckMac, long TimeDiff, int TillNo)
    {
        // Reads a header line up to '\n', then reads the rest of the file as fixed-size blocks,
        // one record per block. OldSeqNo and OldCheckID hold the previous record's keys, so Date
        // and Time are carried across records that share a SeqNo. SeqNo is renumbered from the
        // static DSFinVK.StartSeqNo.
        AES MyAES = new AES();
        
        JMemCopy JCopy = new JMemCopy(DBId);
        int OldSeqNo = 0;
        int OldCheckID = 0;
        // The AES context is prepared once, before the first Decrypt call, and reused for every
        // block.
        MyAES.SetEncryptContext();

        char[] OrgChar;
        char[] DecryptChar;

        List<ContentValues> ContentData =  new ArrayList<ContentValues>();

        FileInputStream fis = null;
        // The start-date check runs only until one record passes it. Debug mode marks it as passed
        // from the start.
        boolean isDateChecked = false;
        ClockLib ClLib = new ClockLib();
        try
        {
            fis = new FileInputStream(new File(RestoreFile.toString()));
            
            /* DSFinV-K Header prüfen */
                    System.out.println("Remaining bytes that can be read : " + fis.available());

                    // The header is read one byte at a time until '\n'. Only the first 1024 bytes
                    // are kept, but reading continues to the newline, so the stream always sits
                    // exactly at the first block afterwards. If the file has no newline, the whole
                    // file is consumed here.
                    byte[] Header = new byte[1024];
                    int pos = 0;
                    int content;
                    while ((content = fis.read()) != -1)
                    {
                        if (pos < Header.length)
                        {
                            Header[pos++] = (byte) content;
                        }
                        if (content == '\n')
                        {
                            break;
                        }
                    }
                    // Header bytes are decoded with the platform default charset and split on ';'.
                    // The last piece keeps the trailing '\n'.
                    String head = new String(Header, 0, pos);
                    String[] cont = head.split(";");
                    System.out.println("Header: " + head);
                    for (String mac : cont)
                    {
                        // substring counts from the start of the field, so the field must begin
                        // with "Version:  V". Example: "Version:  V1.60" gives "1.60", then "160",
                        // which passes. "V1.59" gives 159, which returns 870 outside debug mode.
                        if (mac.contains("Version:  "))
                        {
                            String Version = mac.substring("Version:  V".length(), "Version:  V".length() + 4).replace(".", "");
                            if (Integer.parseInt(Version) < 160)
                            {
                                LogCat.LogDebug("DSFinV-K Falsche Version: " + Version);
                                if (DevDefine.IsInDebugMode == false)
                                {
                                    return 870;
                                }
                            }
                        }
                        // Each field is handled only when CheckMac is true. The break then ends
                        // the header scan, so a Version field that comes after the MAC field is
                        // not checked.
                        if (mac.contains("MACAdress:"))
                        {
                            if (CheckMac == true)
                            {
                                if (mac.substring("MACAdress: ".length()).compareTo(new NetworkLib().getLocalMacAdress(MainActivity.getMainContext())) != 0)
                                {
                                    LogCat.LogDebug("DSFinV-K Falsche MACAdress: " + mac.substring("MACAdress: ".length()) + " = " + new NetworkLib().getLocalMacAdress(MainActivity.getMainContext()));
                                    if (DevDefine.IsInDebugMode == false)
                                    {
                                        return 871;
                                    }
                                }
                                // A MAC value containing "00:00:00" is rejected even when it
                                // equals the local MAC.
                                if (mac.contains("00:00:00"))
                                {
                                    LogCat.LogDebug("DSFinV-K Falsche MACAdress: " + "Contains 00:00:00" + mac.substring("MACAdress: ".length()));
                                    if (DevDefine.IsInDebugMode == false)
                                    {
                                        return 871;
                                    }
                                }
                                break;
                            }
                        }
                    }

            System.out.println("Remaining bytes that can be read : " + fis.available());

           // The default block size is 64 * 6 = 384 bytes. The char buffers stay at 384 even when
           // 385-byte blocks are chosen below.
           byte[] bytes = new byte[64 * 6];
           DecryptChar = new char[64 * 6];
           OrgChar = new char[64 * 6];
           String Date = "";
           String Time = "";

            if (DevDefine.IsInDebugMode)
            {
                isDateChecked = true;
            }

            // Picks 385-byte blocks only when the remaining length is not a multiple of 384 but is
            // a multiple of 385. Example: 3850 bytes gives 3850 % 384 = 10 and 3850 % 385 = 0, so
            // 385 is used. 3840 bytes stays at 384.
            if ((fis.available() % (64 * 6)) > 0)
            {
                if ((fis.available() % ((64 * 6) + 1)) == 0)
                {   //Datensätze mit einem Byte mehr
                    bytes = new byte[((64 * 6) + 1)];
                }
            }

            // Each block is one record. read fills the buffer and the loop ends at -1.
            while (fis.read(bytes) != -1)
            {
                new Library().CopyByte2Char(bytes, 0, OrgChar, 0, OrgChar.length);

                // If the first five characters parse as an int, for example "12345" or "-1234",
                // the block is treated as unencrypted. Outside debug mode this ends the import
                // with 872.
                if (tryParseInt(new String(OrgChar).substring(0, 5)) == true)
                {   //Unverschlüsselte Daten nur im DebugMode
                    if (DevDefine.IsInDebugMode == true)
                    {
                        System.arraycopy(OrgChar, 0, DecryptChar, 0, OrgChar.length);
                    }
                    else
                    {
                        // The finally block closes the stream again. A second close of a
                        // FileInputStream has no effect.
                        fis.close();
                        return 872;
                    }
                }
                else
                {   //Entschlüsseln
                    // DecryptChar is replaced by whatever Decrypt returns. Later steps read that
                    // array.
                    DecryptChar = MyAES.Decrypt(OrgChar, DecryptChar, 24);
                }

                String ReadString = new String(DecryptChar);
                Scanner KeyScanner = new Scanner(ReadString);
                KeyScanner.useDelimiter("[;\n]");
                // Blocks whose first field starts with "-<#" are skipped before any index-based
                // parsing.
                String DBString = KeyScanner.next().trim();

                if(DBString.startsWith("-<#"))
                {
                    continue;
                }

                // The same text is also split for indexed access. splittString[2] is the field
                // parsed below as CheckID, [8] and [9] are date and time, [12] is DtlType, and
                // [14] is ItemName. The skip therefore applies to CheckID 0, DtlType 200 and an
                // ItemName containing either word.
                String[] splittString = ReadString.split(";");
                int BookType = Integer.parseInt(splittString[2].trim());

                //Timeout- und WormException-Einträge werden übersprungen
                if (BookType == 0 && (Integer.parseInt(splittString[12].trim()) == 200))
                {
                    if (splittString[14].contains("Timeout"))
                    {
                        continue;
                    }
                    if (splittString[14].contains("WormException"))
                    {
                        continue;
                    }
                }

                try
                {
                     JMemo.JMemoData JMemData = new JMemo.JMemoData();    
                
                    // Field 1 goes into the static DSFinVK.JMemoZNum only for till 1, so the last
                    // record of that till decides its value. Other tills read and discard the
                    // field.
                    if(TillNo == 1)
                    DSFinVK.JMemoZNum.fromFormatedString(KeyScanner.next().getBytes());
                    else
                    KeyScanner.next();

                
                    JMemData.CheckID = Integer.parseInt(KeyScanner.next().trim());
               
               
                    // EndCheckID keeps the maximum. In the StartCheckID test, && binds tighter
                    // than ||, so a zero StartCheckID is always replaced, even by 0. Otherwise
                    // only a smaller positive CheckID replaces it. Example: 5, then 3, then 0
                    // leaves 3.
                    if(JMemData.CheckID > DSFinVK.EndCheckID)
                        DSFinVK.EndCheckID = JMemData.CheckID;
                    
                    if(DSFinVK.StartCheckID == 0  ||  JMemData.CheckID < DSFinVK.StartCheckID  &&  JMemData.CheckID > 0)
                        DSFinVK.StartCheckID = JMemData.CheckID ;
               
                
                    JMemData.CheckType = Integer.parseInt(KeyScanner.next().trim());
                    JMemData.CheckNo.fromFormatedString(KeyScanner.next().trim().getBytes());
                    JMemData.SeqNo.fromFormatedString(KeyScanner.next().trim().getBytes());


                    // DayOfWeek erhält die laufende SeqNo
                    JMemData.DayOfWeek = JMemData.SeqNo.GetInt();

                    //Receiptcounter, Datum und Uhrzeit nur bei neuer SeqNo übernehmen
                    if (JMemData.SeqNo.GetInt() != OldSeqNo
                            || JMemData.CheckID != OldCheckID
                            && OldCheckID == 0)
                    {
                        // Reached when SeqNo changes, or when no CheckID is stored yet and this
                        // one differs from 0. Each such record bumps DSFinVK.StartSeqNo, which
                        // then replaces SeqNo. Example: with StartSeqNo 0, SeqNos 7, 7, 8 become
                        // 1, 1, 2.
                        OldSeqNo = JMemData.SeqNo.GetInt();
                        DSFinVK.StartSeqNo++;
                        OldCheckID = JMemData.CheckID;
                        JMemData.CheckID = OldCheckID;

                        // Date keeps its previous value when field 8 is blank, but Time is always
                        // taken. Both are taken untrimmed from the split, unlike the Scanner
                        // fields.
                        if (splittString[8].trim().length() > 0)
                            Date = splittString[8];
                        Time = splittString[9];
                    }

                    JMemData.SeqNo.SetInt(DSFinVK.StartSeqNo);

                    JMemData.MCID = KeyScanner.next().trim();
              
                    // These skip fields 7 and 8. The Date stored is the carried value rather than
                    // field 8.
                    KeyScanner.next();
                    KeyScanner.next();
                    JMemData.Date = Date;

                    KeyScanner.next();
                    JMemData.Time = Time;

                    // The first record that reaches this check decides it. If that record is
                    // earlier than the licensed start date, 611 is returned. No row from this file
                    // has been added at that point, so nothing is inserted, and finally still
                    // closes the stream.
                    if (isDateChecked == false)
                    {
                        long StartDate = new LicenseDataManagment(MainActivity.GetActivity()).GetDSFinV_KStartDate();
                        LogCat.LogDebug("StartDate: " + new ClockLib().getFormattedDateFromTimestamp(StartDate * 1000) + " " + StartDate + " " +new ClockLib().GetRctDateInMilliSecond(JMemData.Date + " " + JMemData.Time) );

                        if ( new ClockLib().GetRctDateInMilliSecond(JMemData.Date + " " + JMemData.Time) < StartDate)
                        {
                            return 611;
                        }
                        else
                            isDateChecked = true;
                    }
                     JMemData.CurrentClerkNo.fromFormatedString(KeyScanner.next().trim().getBytes());
                     JMemData.FunctionCode = Integer.parseInt(KeyScanner.next().trim());
             
                    // The fields from DtlType on are each read only if a token remains. A short
                    // record keeps JMemoData's defaults for its missing tail, but an empty token
                    // that reaches parseInt throws and drops the record.
                    if(KeyScanner.hasNext() == true)
                    {
                    JMemData.DtlType = Integer.parseInt(KeyScanner.next().trim());
                      }
                                    
                      if(KeyScanner.hasNext() == true)
                      {
                         JMemData.RndCode = KeyScanner.next().trim();
                      }

                  if(KeyScanner.hasNext() == true)
                  {
                   JMemData.ItemName = KeyScanner.next().trim();
                  }

                    if (KeyScanner.hasNext() == true)
                    {
                      JMemData.PGM.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }
                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Status.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }
                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Entry.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Quantity.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }
                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Amount.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }
                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Price.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.PrcSft = Integer.parseInt(KeyScanner.next().trim());
                    }
                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Discount.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.Rate.fromFormatedString(KeyScanner.next().trim().getBytes());
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.LinkCode = Integer.parseInt(KeyScanner.next().trim());
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.LinkRandom = KeyScanner.next().trim();
                    }


                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.IsTraining = Integer.parseInt(KeyScanner.next().trim()) == 1 ? true : false;
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.ItemLevel = Integer.parseInt(KeyScanner.next().trim());
                    }

                    if (KeyScanner.hasNext() == true)
                    {
                        JMemData.DeptLink = KeyScanner.next().trim();
                    }
                    if (KeyScanner.hasNext() == true)
                    {
                        // An empty BonPos field is read as 0 instead of failing the parse.
                        String BonPos = KeyScanner.next().trim();
                        if(BonPos.isEmpty())
                            BonPos = "0";

                        JMemData.BonPos = Integer.parseInt(BonPos);
                    }

                    // DtlType keeps its JMemoData default when its field was absent, and that
                    // default decides between 9000 and 9001 here.
                    if (JMemData.DtlType == DTLTYPE.NULL_TYPE)
                    {
                        JMemData.JMemoID = 9000;
                    }
                    else
                        JMemData.JMemoID = 9001;

                    // Dashes and colons are stripped from Date and Time, and the joined string is
                    // converted to a timestamp. TimeDiff is subtracted and the result is formatted
                    // back. A positive TimeDiff moves the record earlier, and 0 leaves Date and
                    // Time untouched.
                    if (TimeDiff != 0)
                    {
                        String TillTimeString = JMemData.Date.replace("-", "") + JMemData.Time.replace(":","");

                        long TillTime = ClLib.GetJMemDateInMilliSecond(TillTimeString);
                        TillTime -= TimeDiff;
                        JMemData.Date = ClLib.getReceiptDateFromTimestamp(TillTime);
                        JMemData.Time = ClLib.getReceiptTimeFromTimestamp(TillTime);
                    }

                    // Only records that reach this line are kept. Any exception raised earlier in
                    // this try drops just that record.
                    ContentData.add(JCopy.getContentData(JMemData));
                }
                catch (Exception ex)
                {
                    //fehlerhafter Datensatz wird übersprungen
                }

                    // A batch is flushed when the list exceeds 200 rows, so each full batch holds
                    // 201.
                    if (ContentData.size() > 200)
                    {
                        System.out.println("Remaining bytes that can be read : " + fis.available());

                        JCopy.InsertImportData(ContentData);
                        ContentData.clear();
                    }
            }

            // This inserts the final partial batch, even when it is empty.
            JCopy.InsertImportData(ContentData);
            }
        catch(IOException ioe)
        {
           ioe.printStackTrace();
        }
        finally
        {
            try
            {
               if (fis != null)
               {
                  fis.close();
               }
            }
            catch (IOException ioe2)
            {
                ioe2.printStackTrace();
            }
        }

        // An IOException is printed, and the method still returns 0.
        return 0;
    }

    /**
     * Encodes the string with commons-codec StringUtils.getBytesUtf8 and decodes those bytes with
     * newStringUtf8.
     */
    public String convertStringToUTF8(String fromString)
    {
        byte[] bytes =     StringUtils.getBytesUtf8(fromString);
        String result   =  StringUtils.newStringUtf8(bytes);

        return result;
    }

    /**
     * Returns true exactly when Integer.parseInt accepts the string. Example: "12345" and "-1234"
     * give true, while "A1234" and "" give false.
     */
    public boolean tryParseInt(String value)
    {
        try
        {
            Integer.parseInt(value);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }

}
