/*
 * Backs up and restores sub-department records as semicolon-separated text lines. For backup,
 * GetBackupItems must be called first: it sets the static IsFirst flag, so the first line built by
 * GetPGMDataByRecNo carries the header and a clear-all command. BackupFile writes that header
 * itself and then sends each record through CreateBackupString. For restore, DoClearDatabase puts
 * the shared static state into bulk mode, RestoreFile buffers the parsed rows and inserts them in
 * batches of 400, and EndOfRestore must be called to flush the rest and leave bulk mode. Outside
 * bulk mode each line is matched by random code and then updated, deleted or inserted.
 */
package de.gartemex.android.cashreg.datamanagment.sysdata;

import android.content.ContentValues;
import android.os.Build;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.USBMemory;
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

public class SubDeptSystemData extends FileOperation
{
    /**
     * These fields are static, so every instance shares the pending rows, the counter and the
     * flags; restore state set through one object affects all of them.
     */
    protected static List<ContentValues> MultiValue = new ArrayList<>();
    /**
     * Number of rows buffered since the last bulk insert.
     */
    protected static int Counter = 0;
    /**
     * True from DoClearDatabase until EndOfRestore; while it is set, RestoreFile buffers rows
     * instead of matching them against existing ones.
     */
    protected static boolean IsAllAdd = false;
    /**
     * True while the header still has to be put in front of the next line from CreateBackupString.
     */
    protected static boolean IsFirst = true;

    SubDepartmentDB DataDB = new SubDepartmentDB();

    public SubDeptSystemData()
    {
        super();
    }

    @Override
    public String GetFilePGMCommand()
    {
        // Clearing IsFirst here means any path that writes the header also keeps
        // CreateBackupString from adding it a second time.
        IsFirst = false;
        StringBuilder BackupString = new StringBuilder();
        BackupString.append("-<#8000003>\r\n");
        BackupString.append(new ClockLib().GetOnlineTime());
        return BackupString.toString();
    }

    /**
     * Returns the header followed by the clear-all line, the same pair that CreateBackupString and
     * BackupFile put at the top of a backup.
     */
    public String GetHeader()
    {
        IsFirst = false;
        StringBuilder BackupString = new StringBuilder();
        BackupString.append(GetFilePGMCommand());
        BackupString.append("-<#clearAll>\r\n");
        return BackupString.toString();
    }

    @Override
    public void DoClearDatabase()
    {
        // Bulk mode starts with an empty table, so restored rows cannot match existing ones and
        // RestoreFile skips the random-code lookup.
        Counter = 0;
        IsAllAdd = true;
        DataDB.DoClearDatabase();

    }

    @Override
    public String GetPGMDataByRecNo(int RecNo)
    {
        ItemDB.ItemPGMData FuncData = DataDB.GetDeptByRecNo(RecNo);

        // A DBRecNo of 0 or less means no record was found, and null tells the caller there is no
        // line for this number.
        if (FuncData.DBRecNo > 0)
        {
            return CreateBackupString(FuncData, RecNo);
        }
        return null;
    }

    private String CreateBackupString(ItemDB.ItemPGMData FuncData, int RecNo)
    {
        StringBuffer BackupString = new StringBuffer();

        char[] CharBaseColor = new char[8];

        if (IsFirst)
        {
            IsFirst = false;
            BackupString.append(GetFilePGMCommand());
            BackupString.append("-<#clearAll>\r\n");
        }

        // Semicolons in these three text fields become spaces. The change is made on the object
        // passed in, not on a copy.
        FuncData.ItemText = FuncData.ItemText.replaceAll(";", " ");
        FuncData.KeyName = FuncData.KeyName.replaceAll(";", " ");
        FuncData.OrderGroup = FuncData.OrderGroup.replaceAll(";", " ");

        BackupString.append("-u;");
        BackupString.append(String.format("%14s;", FuncData.RandomCode));
        // A width such as %-24s pads to at least that many columns but never truncates, so longer
        // text makes the line wider.
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.ItemText.trim()));
        // The price uses the amount decimal places from EBCD.GetAmtDpCt, while the tare below uses
        // a fixed 4.
        BackupString.append(String.format("%10s;", FuncData.Price.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
        BackupString.append(String.format("%20s;", FuncData.ItemPGM.toString(20)));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.DeptLink.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.GroupLink.trim()));
        BackupString.append(String.format("%8s;", FuncData.UnitStock.toFormatedQuantityString()));
        BackupString.append(String.format("%8s;", FuncData.MinStock.toFormatedQuantityString()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.SetMenu.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.PullDownLink1.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.PullDownLink2.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.PullDownLink3.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.PullDownLink4.trim()));
        BackupString.append(String.format("%10s;", FuncData.MaxEntry.toFormatedAmountString(null)));
        BackupString.append(String.format("%2s;", FuncData.NumOfSingleBon.toFormatedString(2)));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderGroup.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter1.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter2.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter3.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter4.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter5.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter6.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter7.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter8.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter9.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter10.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter11.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter12.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter13.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter14.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter15.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.OrderPrinter16.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.PrepItemLink.trim()));
        BackupString.append(String.format(Locale.GERMAN,"%-16s;", FuncData.CondimentLink.trim()));
        BackupString.append(String.format("%1d;", FuncData.CondimentLevel));
        BackupString.append(String.format("%8s;", FuncData.ItemTara.toFormatedDpString(4, false)));
        StringBuffer StringBaseColor = new StringBuffer(10);
        // Both colors are converted by Library.Hex2Ascii into the same 8-char array.
        // StringBaseColor is emptied between them so the back color is not appended after the text
        // color.
        Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        StringBaseColor.delete(0,StringBaseColor.length());
        Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        BackupString.append(String.format("%8s;", StringBaseColor.toString()));
        BackupString.append(String.format(Locale.GERMAN,"%-12s;", FuncData.BMPLink.trim()));
        BackupString.append(String.format("%1d;", FuncData.KeySize));
        BackupString.append(String.format("%2d;", FuncData.KeyPos));
        BackupString.append(String.format(Locale.GERMAN,"%-24s;", FuncData.KeyName.trim()));
        BackupString.append(String.format("%1d;", FuncData.KeyHigth));
        // The last of the 44 fields after "-u;" ends the line with CRLF instead of a semicolon.
        BackupString.append(String.format("%1d\r\n", FuncData.KeyWidth));

        return BackupString.toString();

    }

    @Override
    public List<Integer> GetBackupItems()
    {
        // Sets IsFirst so that the next line from GetPGMDataByRecNo starts with the header. Call
        // it before walking the record numbers.
        IsFirst = true;
        return DataDB.GetBackupItems();
    }

    @Override
    public int BackupFile(File LogFile, boolean DoEnd)
	{
		List<Integer> SortData;

		ItemDB.ItemPGMData FuncData = new ItemDB.ItemPGMData();

        BufferedOutputStream LogStream = null;

        int ret = 0;
        boolean isInternal = true;

        try
        {
            // The USB stream is tried only on API 33 or later and only while a device is
            // connected; otherwise the file is opened for appending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                if (new USBMemory().isConnected())
                {
                    LogStream = new USBMemory().BufferOutputStream(LogFile);
                    isInternal = false;
                }
            }
            if (isInternal)
            {
                LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
            }
        }
        catch (FileNotFoundException FNE)
        {
            // 0x57 is returned when the output cannot be opened, and nothing is written.
            return 0x57;
        }

        // GetBackupItems sets IsFirst, but GetFilePGMCommand below clears it again, so this method
        // writes the header once and it is not repeated before a record.
        SortData = GetBackupItems();

        Iterator<Integer> ite = SortData.iterator();

        if (SortData.size() > 0)
        {
            StringBuffer FileName = new StringBuffer();

            FileName.append(GetFilePGMCommand());
            FileName.append("-<#clearAll>\r\n");
            WriteBackup(LogStream, FileName.toString());

            while (ite.hasNext())
            {
                FuncData = DataDB.GetDeptByRecNo(ite.next());

                // A failed write ends the loop and turns off the end marker.
                ret = WriteBackup(LogStream, CreateBackupString(FuncData, 0));
                if (ret != 0)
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
            if (!isInternal)
            {
                new USBMemory().close();
            }
        }
        catch (IOException IOE)
        {
            IOE.printStackTrace();
            // A failure on close turns success into 0x57 but keeps an earlier write error code.
            if (ret == 0) ret = 0x57;
        }

        return ret;
	}

	@Override
	public int RestoreFile(Scanner KeyScanner, boolean IsToDelete)
	{
		if (IsAllAdd)
		{
		    ContentValues Values = new ContentValues();
		    Values = DataDB.getContentValues(KeyScanner);
			// If the line carries a key size and GetTextKeySize returns more than 0, that setting
			// replaces the value from the file. A setting of 0 or less keeps the file's value.
			if (Values.containsKey("keysize"))
			{
				int KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
				if (KeySize > 0)
				{
					Values.put("keysize", KeySize);
				}
			}
			MultiValue.add(Values);
			Counter++;

			// Every 400 rows the buffer goes into one bulk insert and is emptied. Example: 950
			// lines give inserts at rows 400 and 800, and the last 150 wait for EndOfRestore.
			if (Counter >= 400)
			{
				Counter = 0;
				DataDB.DoBulkInsert(MultiValue);
				Counter = 0;
				MultiValue.clear();
			}
		}
		else
		{
			ContentValues Values = DataDB.getContentValues(KeyScanner);

			String RndCode = Values.getAsString("randomcode");

			// The record is found by its random code, and a DBRecNo of 0 means no match.
			ItemDB.ItemPGMData PGMData = DataDB.GetDeptByRandomCode(RndCode);
			if (PGMData.DBRecNo != 0)
            {
                if (IsToDelete)
                {
                    DataDB.DeleteData(PGMData.DBRecNo);
                }
                else
                {
                    // An update drops keysize, so the existing record keeps its own key size.
                    if (Values.containsKey("keysize"))
                    {
                        Values.remove("keysize");
                    }

                    DataDB.UpDateData(PGMData.DBRecNo, Values);
                }
            }
			else
			{
                // A delete request for an unknown code does nothing. An insert gets the same
                // key-size override as in bulk mode.
                if (!IsToDelete)
                {
                    if (Values.containsKey("keysize"))
                    {
                        int KeySize = GeneralSysPGM.getInstance().GetTextKeySize();
                        if (KeySize > 0)
                        {
                            Values.put("keysize", KeySize);
                        }
                    }
                    DataDB.InsertData(Values);
                }
			}
		}
		return 0;
	}

    @Override
    public void EndOfRestore()
    {
        Counter = 0;
        // Flushes the rows left below the 400 threshold and ends bulk mode. Without this call
        // those rows stay buffered, and later RestoreFile calls keep buffering.
        DataDB.DoBulkInsert(MultiValue);
        Counter = 0;
        IsAllAdd = false;
        MultiValue.clear();
    }
}
