/*
 * Builds a short journal-memo report as a list of text lines: an ECR header line, the report
 * header lines from JMemoShortData, then one line per backed-up report record. When there are no
 * backup records it writes two identical lines built from the current X and Z counters, the ECR
 * name and a fixed tail of fields.
 */
package de.gartemex.android.cashreg.Report;

import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.datamanagment.salesdata.JMemoShortData;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class JMemoShortReport
{
    public List<String> GetReport()
    {
        EBCD                  XCounter;
        EBCD                  ZCounter;
        RepCounterDB          Counter;
        String              []head;
        StringBuffer          WriteString;

        JMemoShortData        JMemo;
        List<String>        content;
        List<Integer> DBRecNos;

        JMemo = new JMemoShortData();
        content = new ArrayList<>();

        // Line breaks are removed so the whole ECR header becomes a single list entry.
        content.add(new DataECRHeader().GetHeader(0).toString().replace("\r\n", ""));

        // The report header is split on CRLF, giving one list entry per header line.
        head = JMemo.GetReportHeader(false).split("\r\n");

        for (String hh : head)
        {
            content.add(hh);
        }
        DBRecNos = JMemo.GetRepBackupItems(false);

        if(DBRecNos.isEmpty() == true)
        {
            String              count;

            Counter = new RepCounterDB();
            XCounter = Counter.GetXCounter(1, false);
            ZCounter = Counter.GetZCounter(1, false);

            // %6s pads each counter string on the left to six characters and does not shorten
            // longer ones; each value is followed by a semicolon.
            count = String.format("%6s;", XCounter.toString(6)) + String.format("%6s;", ZCounter.toString(6));

            WriteString = new StringBuffer();
            WriteString.append(count);
            WriteString.append("0;0;0;0;");
            WriteString.append(MainActivity.SysPGMData.EcrName);
            WriteString.append(";00;00-00-0000;00:00:00;00000000;000;999;              ;                        ;00000000000000000000;00000000000000000000;000000000000000.0000;000000000000000.0000;00000000000000000.00;00000000000000000.00;0;00000000000000000.00;000000000000000.0000;000;              ;0;0;                        ;00000000;                        ;                        ;0");

            // The same record line is added twice.
            content.add(WriteString.toString());
            content.add(WriteString.toString());
        }
        else
        {
            for (Integer loop : DBRecNos)
            {
                // Each record has its CRLF removed so it fills exactly one entry, in the order of
                // DBRecNos.
                content.add(JMemo.GetReportDataByRecNo(loop.intValue(), false).replace("\r\n", ""));
            }
        }
        return content;
    }
}
