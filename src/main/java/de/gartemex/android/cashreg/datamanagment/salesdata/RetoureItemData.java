/*
 * Exports entries of RetoureEntrySalesDB as semicolon lines. Each line holds the slot-53 counters,
 * level, random code, item text, quantity and info value. The header is one fixed marker line plus
 * the online time, whatever the period flag says. GetReportDataByRecNo formats one record by
 * number. SaveSumRegister appends the header, a line for every entry with a non-blank random code,
 * and an end marker to the file, stopping at the first write error. Counters are always read from
 * the current set.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.RetoureEntrySalesDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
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

public class RetoureItemData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // The marker is fixed, and IsPeriode is not consulted.
        return("-<#9000053>\r\n" + (new ClockLib()).GetOnlineTime());
    }

    @Override
    public String GetReportHeader(boolean IsPeriod) {
        // Passing false makes no difference, since GetFileCommand ignores its flag.
        return GetFileCommand(false);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPerideData) {
        String Value;
        OrderEntrySalesDB.OrderEntryData CurSalesData;
        EBCD XCounter, ZCounter;
        RepCounterDB Counter = new RepCounterDB();
        RetoureEntrySalesDB PSalesDB = new RetoureEntrySalesDB();

        // Records are OrderEntryData read from RetoureEntrySalesDB by record number.
        CurSalesData = PSalesDB.GetRecData(RecNo);
        // Counters come from slot 53 of the current set, whatever IsPerideData says.
        XCounter = Counter.GetXCounter(53, false);
        ZCounter = Counter.GetZCounter(53, false);

        // A non-positive DBRecNo means no record, and null is returned.
        if (CurSalesData.DBRecNo > 0) {
            CurSalesData.Quantity.SetDpCt(4);

            Value  = String.format("%6s;", XCounter.toString(6));
            Value += String.format("%6s;", ZCounter.toString(6));
            // The level is padded to width 2, so 3 prints as " 3".
            Value += String.format(Locale.GERMANY, "%2d;", CurSalesData.Level);
            Value += String.format("%14s;", CurSalesData.RandomCode);
            Value += String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim());
            // Setting 3 here overwrites the earlier count of 4, so the quantity prints with 3
            // decimals.
            CurSalesData.Quantity.SetDpCt(3);
            Value += String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(3, true));
            // The info value is written with a minimum width of one and closes the line with CRLF.
            Value += String.format(Locale.GERMANY, "%1d\r\n", CurSalesData.Info);

            return Value;
        } else
            return null;
    }

    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        int												ErrNo = 0;
        List<OrderEntrySalesDB.OrderEntryData> 				StockData;
        Iterator<OrderEntrySalesDB.OrderEntryData>		ite;
        OrderEntrySalesDB.OrderEntryData 					CurSalesData;
        EBCD                            							XCounter;
        EBCD                            							ZCounter;
        RepCounterDB												Counter;
        RetoureEntrySalesDB PSalesDB = new RetoureEntrySalesDB();
        BufferedOutputStream        	LogStream;
        StringBuilder BackupString;

        // The whole report is loaded into memory before the file is opened.
        StockData = PSalesDB.GetReport();
        ite = StockData.iterator();

        try {
            // Append mode adds this block after any existing content; an open failure returns
            // ERR_SD_CARD with nothing written.
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return (ErrorNo.ERR_SD_CARD);
        }

        // The header goes out even when the report is empty or every entry is skipped.
        WriteBackup(LogStream, GetFileCommand(IsPeriod));

        Counter = new RepCounterDB();
        XCounter = Counter.GetXCounter(53, false);
        ZCounter = Counter.GetZCounter(53, false);

        while (ite.hasNext()) {
            CurSalesData = ite.next();
            BackupString = new StringBuilder();
            // Trimming makes a code of only blanks count as empty, so "   " is skipped just like
            // "". Skipped entries do not change ErrNo.
            if (CurSalesData.RandomCode.trim().length() <= 0)
                continue;           // skip entries without a random code

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format(Locale.GERMANY, "%2d;", CurSalesData.Level));
            BackupString.append(String.format("%14s;", CurSalesData.RandomCode));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", CurSalesData.ItemText.trim()));
            CurSalesData.Quantity.SetDpCt(3);
            BackupString.append(String.format("%20s;", CurSalesData.Quantity.toFormatedDpString(3, true)));
            BackupString.append(String.format(Locale.GERMANY, "%1d\r\n", CurSalesData.Info));

            // The first nonzero write result ends the loop and becomes the return value.
            ErrNo = WriteBackup(LogStream, BackupString.toString());
            if (ErrNo != 0)
                break;
        }

        try {
            // The end marker is written only after all rows succeed, but the stream is closed in
            // every case.
            if (ErrNo == 0) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }

        return ErrNo;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // The period flag is ignored; the items always come from RetoureEntrySalesDB.
        RetoureEntrySalesDB PSalesDB = new RetoureEntrySalesDB();

        return PSalesDB.GetBackupItems();
    }

}
