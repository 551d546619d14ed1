/*
 * Writes clerk sales reports as text lines appended to a log file, and supplies single report
 * lines by record number. Each export begins with a header command chosen by network mode and the
 * period flag, followed by the current time. It then writes one semicolon-separated line for each
 * sales record whose amount or quantity is not zero, and ends with an end marker only if every
 * data write succeeded. The sales source is the period table, the current table, or, when TypeOfDB
 * is above zero, a network table. Every line begins with the X and Z report counters, which each
 * method fetches once per call.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.sales.network.ClerkNetworkDB;
import de.gartemex.android.cashreg.database.sales.periode.PeriClerkSalesDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.ClerkRepDefDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FileOperation;
import de.gartemex.android.cashreg.networkreport.NetworkReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ClerkReportData extends FileOperation {

    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // When NetworkReport.isNetwork is set, it decides between the two network commands.
        // Otherwise IsPeriode chooses between the two local ones, so a non-network period report
        // gets the third string in this method.
        if (NetworkReport.isNetwork) {
            if (IsPeriode) {
                return "-<#9011007>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9010007>\r\n" + new ClockLib().GetOnlineTime();
            }
        }
        if (IsPeriode) {
            return "-<#9001007>\r\n" + new ClockLib().GetOnlineTime();
        } else {
            return "-<#9000007>\r\n" + new ClockLib().GetOnlineTime();
        }
    }

    /**
     * Makes the same four-way choice as GetFileCommand but from a separate set of commands. It
     * serves as the header of the all-clerk export.
     */
    public String GetAllFileCommand(boolean IsPeriode) {
        if (NetworkReport.isNetwork) {
            if (IsPeriode) {
                return "-<#9011017>\r\n" + new ClockLib().GetOnlineTime();
            } else {
                return "-<#9010017>\r\n" + new ClockLib().GetOnlineTime();
            }
        }
        if (IsPeriode) {
            return "-<#9001017>\r\n" + new ClockLib().GetOnlineTime();
        } else {
            return "-<#9000017>\r\n" + new ClockLib().GetOnlineTime();
        }
    }

    @Override
    public int SaveSumRegister(File LogFile, boolean IsPeriod) {
        // TypeOfDB 0 makes the export read from the local period or current tables.
        return SaveSumRegister(LogFile,IsPeriod,0);
    }
    /**
     * Walks through all clerk numbers. For each clerk it writes one line per report definition,
     * skipping report number 4, and then lines for the clerk's sales report entries. TypeOfDB 1
     * selects the network table with IsEURO true, and any other positive value selects it with
     * false; for example, TypeOfDB 2 reads network data with IsEURO false.
     */
    public int SaveSumRegister(File LogFile, boolean IsPeriod, int TypeOfDB) {
        int ErrNo = 0;
        BufferedOutputStream LogStream;
        StringBuffer BackupString;

        try {
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            // Returns before any header has been written.
            return ErrorNo.ERR_SD_CARD;
        }
        StringBuffer FileName = new StringBuffer();
        FileName.append(GetAllFileCommand(IsPeriod));
        // The result of the header write is not checked, so ErrNo stays 0 whatever happens here.
        WriteBackup(LogStream, FileName.toString());

        ClerkDB AllClerk = new ClerkDB();
        ClerkRepDefDB.ClerkRepData CurData;
        List<EBCD> AllClerkNo = new ArrayList<>();
        AllClerkNo = AllClerk.GetAllClerkNo();
        Iterator<EBCD> ite = AllClerkNo.iterator();

        RepCounterDB Counter = new RepCounterDB();
        EBCD ZCounter;
        EBCD XCounter;
        // The counters are fetched once with the period flag and reused on every line of this
        // export.
        XCounter = Counter.GetXCounter(17, IsPeriod);
        // This export uses counter number 17, while the single-clerk export uses 7.
        ZCounter = Counter.GetZCounter(17, IsPeriod);
        // The loop stops at the first failed write, because both inner loops also test ErrNo.
        while (ite.hasNext() && ErrNo == 0) {

            // Copies the clerk number into a fresh EBCD that is used for the lookups of this
            // clerk.
            EBCD ClerkNo= new EBCD();
            ClerkNo.SetEBCD(ite.next());

            // The report definitions are loaded again for every clerk.
            List<ClerkRepDefDB.ClerkRepData> RepData = new ClerkRepDefDB().GetAllClerkRepData();
            Iterator<ClerkRepDefDB.ClerkRepData> ite1 = RepData.iterator();
            while (ite1.hasNext() && ErrNo == 0) {
                CurData = ite1.next();
                if (CurData.ReportNo != 4) {
                    ClerkSalesDB.ClerkSalesData SalesData;
                    if (TypeOfDB>0){
                        boolean IsEURO = false;
                        if (TypeOfDB==1)IsEURO = true;
                        SalesData = (new ClerkNetworkDB(IsEURO)).GetSalesRecData(ClerkNo, CurData.Text.trim());
                    }
                    else{
                            if (IsPeriod) {
                                SalesData = new PeriClerkSalesDB().GetSalesRecData(ClerkNo,CurData.Text.trim());
                            } else {
                                SalesData = new ClerkSalesDB().GetSalesRecData(ClerkNo, CurData.Text.trim());
                            }
                    }
                    // A DBRecNo above zero means the record was found. Records where both the
                    // amount and the quantity are zero produce no line.
                    if (SalesData.DBRecNo>0){
                        if (!SalesData.Amount.IsZero() || !SalesData.Quantity.IsZero()) {
                            BackupString = new StringBuffer();
                            // Sets the decimal counts on the record itself before formatting: 4
                            // for the quantity and the global amount count for the amount.
                            SalesData.Quantity.SetDpCt(4);
                            SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

                            // Line layout: X counter, Z counter and clerk code, each 6 wide; text
                            // left-aligned to 24; quantity, amount and PGM, each 20 wide; link
                            // left-aligned to 24; discount 20 wide; then CRLF.
                            BackupString.append(String.format("%6s;", XCounter.toString(6)));
                            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
                            BackupString.append(String.format("%6s;", SalesData.ClerkCode.toFormatedString(6)));
                            BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
                            BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
                            BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
                            BackupString.append(String.format("%20s;", SalesData.PGM.toFormatedString(20)));
                            BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemLink.trim()));
                            BackupString.append(String.format("%20s\r\n", SalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
                            ErrNo = WriteBackup(LogStream, BackupString.toString());
                            // The break leaves only the inner loop. The outer loop condition then
                            // ends the walk over the clerks.
                            if (ErrNo != 0) {
                                break;
                            }
                        }
                    }
                }
            }
            // The per-item rows always come from the local period or current table, whatever
            // TypeOfDB is.
            List<ClerkSalesDB.ClerkSalesData> ItemSalesData = new ArrayList<>();

            if (IsPeriod) {
                ItemSalesData = new PeriClerkSalesDB().GetSalesReport(ClerkNo);
            } else {
                ItemSalesData = new ClerkSalesDB().GetSalesReport(ClerkNo);
            }

            // Once a write has failed, the ErrNo test skips this row and the break ends the loop.
            for (ClerkSalesDB.ClerkSalesData SalesData : ItemSalesData) {
                if (ErrNo == 0 && SalesData.PGM.GetDigitData(1, 3) == 4) {         //nur normale Warengruppen
                    if (!SalesData.Amount.IsZero() || !SalesData.Quantity.IsZero()) {
                        BackupString = new StringBuffer();
                        SalesData.Quantity.SetDpCt(4);
                        SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

                        BackupString.append(String.format("%6s;", XCounter.toString(6)));
                        BackupString.append(String.format("%6s;", ZCounter.toString(6)));
                        BackupString.append(String.format("%6s;", SalesData.ClerkCode.toFormatedString(6)));
                        BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
                        BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
                        BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
                        BackupString.append(String.format("%20s;", SalesData.PGM.toFormatedString(20)));
                        BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemLink.trim()));
                        BackupString.append(String.format("%20s\r\n", SalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));

                        ErrNo = WriteBackup(LogStream, BackupString.toString());
                        if (ErrNo != 0) {
                            break;
                        }
                    }
                }
            }
        }
        try {
            // The end marker is written only when no data write failed, so an export cut short has
            // no end marker.
            if (ErrNo == 0) {
                WriteBackup(LogStream, "-<#end>\r\n");
            }
            LogStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A close failure is reported only when nothing earlier had failed.
            if (ErrNo == 0) ErrNo = ErrorNo.ERR_SD_CARD;
        }
        return ErrNo;
    }


    @Override
    public int SaveSumRegister(File LogFile, EBCD SecretNo, boolean IsPeriod) {
        return   SaveSumRegister(LogFile, SecretNo, IsPeriod,0);
    }
    /**
     * Exports one clerk, identified by SecretNo, with one line per report definition. It uses
     * GetFileCommand for the header and counter number 7, and chooses the table from TypeOfDB in
     * the same way as the all-clerk export.
     */
    public int SaveSumRegister(File LogFile, EBCD SecretNo, boolean IsPeriod,int TypeOfDB) {
        int ErrNo = 0;
        BufferedOutputStream LogStream;
        StringBuffer BackupString;

        try {
            LogStream = new BufferedOutputStream(new FileOutputStream(LogFile, true));
        } catch (FileNotFoundException e) {
            return ErrorNo.ERR_SD_CARD;
        }
        StringBuffer FileName = new StringBuffer();
        FileName.append(GetFileCommand(IsPeriod));
        WriteBackup(LogStream, FileName.toString());

        List<ClerkRepDefDB.ClerkRepData> RepData = new ClerkRepDefDB().GetAllClerkRepData();
        Iterator<ClerkRepDefDB.ClerkRepData> ite = RepData.iterator();

        RepCounterDB Counter = new RepCounterDB();
        EBCD ZCounter;
        EBCD XCounter;
        XCounter = Counter.GetXCounter(7, IsPeriod);
        ZCounter = Counter.GetZCounter(7, IsPeriod);
        // The loop ends at the first failed write, and the inner break leaves it right away.
        while (ite.hasNext() && ErrNo == 0) {
            ClerkSalesDB.ClerkSalesData SalesData;
            ClerkRepDefDB.ClerkRepData CurData = ite.next();
            if (TypeOfDB>0){
                boolean IsEURO = false;
                if (TypeOfDB==1)IsEURO = true;
                SalesData = (new ClerkNetworkDB(IsEURO)).GetSalesRecData(SecretNo, CurData.Text.trim());
            }
            else{
                if (IsPeriod) {
                    SalesData = new PeriClerkSalesDB().GetSalesRecData(SecretNo, CurData.Text.trim());
                } else {
                    SalesData = new ClerkSalesDB().GetSalesRecData(SecretNo, CurData.Text.trim());
                }
            }

            // Records that were not found, or that have both a zero amount and a zero quantity,
            // are skipped.
            if (SalesData.DBRecNo > 0) {
                if (!SalesData.Amount.IsZero() || !SalesData.Quantity.IsZero()) {
                    BackupString = new StringBuffer();
                    SalesData.Quantity.SetDpCt(4);
                    SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

                    BackupString.append(String.format("%6s;", XCounter.toString(6)));
                    BackupString.append(String.format("%6s;", ZCounter.toString(6)));
                    BackupString.append(String.format("%6s;", SalesData.ClerkCode.toFormatedString(6)));
                    BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
                    BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
                    BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
                    BackupString.append(String.format("%20s;", SalesData.PGM.toFormatedString(20)));
                    BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemLink.trim()));
                    BackupString.append(String.format("%20s\r\n", SalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
                    ErrNo = WriteBackup(LogStream, BackupString.toString());
                    if (ErrNo != 0) {
                        break;
                    }
                }
            }
        }
        try {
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
    public String GetReportHeader(boolean IsPeriod) {
        // Uses the same header as the single-clerk export.
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        RepCounterDB Counter = new RepCounterDB();
        EBCD ZCounter;
        EBCD XCounter;
        // As in SaveSumRegister, the period flag is passed on to the counter lookup.
        XCounter = Counter.GetXCounter(17, IsPeriod);
        ZCounter = Counter.GetZCounter(17, IsPeriod);
        ClerkSalesDB.ClerkSalesData SalesData;
        if (IsPeriod) {
            SalesData = new PeriClerkSalesDB().GetRecData(RecNo);
        } else {
            SalesData = new ClerkSalesDB().GetRecData(RecNo);
        }
        if (SalesData.DBRecNo>0){
            StringBuffer BackupString = new StringBuffer();
            SalesData.Quantity.SetDpCt(4);
            SalesData.Amount.SetDpCt(EBCD.GetAmtDpCt());

            BackupString.append(String.format("%6s;", XCounter.toString(6)));
            BackupString.append(String.format("%6s;", ZCounter.toString(6)));
            BackupString.append(String.format("%6s;", SalesData.ClerkCode.toFormatedString(6)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemText.trim()));
            BackupString.append(String.format("%20s;", SalesData.Quantity.toFormatedDpString(4, false)));
            BackupString.append(String.format("%20s;", SalesData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            BackupString.append(String.format("%20s;", SalesData.PGM.toFormatedString(20)));
            BackupString.append(String.format(Locale.GERMAN, "%-24s;", SalesData.ItemLink.trim()));
            BackupString.append(String.format("%20s\r\n", SalesData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false)));
            return BackupString.toString();
        }
        return null;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // Returns the record numbers of the period or the current table. GetReportDataByRecNo
        // should be passed the same IsPeriod flag so that it reads from the same table.
        if (IsPeriod) {
            return new PeriClerkSalesDB().GetBackupItems();
        } else {
            return new ClerkSalesDB().GetBackupItems();
        }
    }
}
