/*
 * Formats TSE signature records from one TSE_QRCodeDB instance into semicolon-separated lines for
 * a report backup. GetReportHeader supplies a single fixed header code with the current time, and
 * GetRepBackupItems lists the record numbers. GetReportDataByRecNo turns each record into a line
 * prefixed by the X and Z counters of slot 22. The period flag is accepted everywhere but never
 * changes the header, the counters or the data read.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.util.List;
import java.util.Locale;


public class TSESalesData extends FileOperation {

    /**
     * One store instance serves both the record-number list and the per-record lookups for the
     * lifetime of this object.
     */
    private TSE_QRCodeDB TSESales = new TSE_QRCodeDB();

    @Override
    public String GetFileCommand(boolean IsPeriode) {
        return "-<#9000022>\r\n" + new ClockLib().GetOnlineTime();
    }

    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPeriod) {
        TSE_QRCodeDB.SignaturData SignData = TSESales.GetTSEDataRec(RecNo);
        RepCounterDB Counter = new RepCounterDB();
        ClockLib ClLib = new ClockLib();
        // The period argument is passed as false regardless of IsPeriod, so daily counters are
        // always used.
        EBCD XCounter = Counter.GetXCounter(22, false);
        EBCD ZCounter = Counter.GetZCounter(22, false);

        // A DBRecNo of zero or less means no record and yields null.
        if (SignData.DBRecNo > 0) {
            StringBuffer WriteString = new StringBuffer();
            WriteString.append(String.format("%6s;", XCounter.toString(6)));
            WriteString.append(String.format("%6s;", ZCounter.toString(6)));
            WriteString.append(String.format(Locale.GERMAN, "%10d;", SignData.CheckID));
            // Zero-pads to two digits; for example, an OpenCt of 3 is written as 03.
            WriteString.append(String.format(Locale.GERMAN, "%02d;", SignData.OpenCt));
            WriteString.append(String.format(Locale.GERMAN, "%6d;", SignData.ConSeqNo));
            WriteString.append(String.format(Locale.GERMAN, "%-14s;", SignData.ECR_SerialNo));

            WriteString.append(String.format(Locale.GERMAN, "%10d;", SignData.TransNum));
            WriteString.append(String.format(Locale.GERMAN, "%10d;", SignData.StartSignNum));
            WriteString.append(String.format(Locale.GERMAN, "%10d;", SignData.EndSignNum));
            // Start and end time appear twice in the line: here as text from GetTSEUTCFormat
            // padded to 24 characters, and at the end as the raw numbers.
            WriteString.append(String.format("%24s;", ClLib.GetTSEUTCFormat(SignData.StartTime)));
            WriteString.append(String.format("%24s;", ClLib.GetTSEUTCFormat(SignData.EndTime)));
            // These four fields have no fixed width, so the line length varies with the signature
            // data.
            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.TSE_Type.trim()));
            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.TSE_Data.trim()));
            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.StartSignatur));
            WriteString.append(String.format(Locale.GERMAN, "%s;", SignData.EndSignatur));

            WriteString.append(String.format(Locale.GERMAN, "%d;", SignData.StartTime));
            // The last field has no semicolon; the line ends with the CRLF appended next.
            WriteString.append(String.format(Locale.GERMAN, "%d", SignData.EndTime));
            WriteString.append("\r\n");

            return WriteString.toString();
        }
        return null;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        return TSESales.GetBackupItems();
    }
}
