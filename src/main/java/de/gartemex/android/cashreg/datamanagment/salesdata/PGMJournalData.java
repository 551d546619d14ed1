/*
 * Turns program-change journal records into single semicolon-separated text lines for backup
 * export. Each line starts with the X and Z counters of slot 21. GetFileCommand builds the block
 * header from a fixed marker line followed by the clock's online time, and GetReportHeader returns
 * the same text. GetReportDataByRecNo reads one memo record from the PGMJournal singleton and
 * returns null when the record's DBRecNo is not positive. GetRepBackupItems passes on the
 * journal's own backup item list.
 */
package de.gartemex.android.cashreg.datamanagment.salesdata;

import de.gartemex.android.cashreg.database.journal.PGMJournal;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.define.FileOperation;

import java.util.List;
import java.util.Locale;

public class PGMJournalData extends FileOperation {
    @Override
    public String GetFileCommand(boolean IsPeriode) {
        // The marker line ends in CRLF and the period flag is never consulted, so period and
        // current exports share one header.
        String  	longComment = "-<#9000021>\r\n";
        ClockLib ClkLib = new ClockLib();

        longComment += ClkLib.GetOnlineTime();
        return longComment;
    }

    @Override
    public String GetReportHeader(boolean IsPeriod) {
        return GetFileCommand(IsPeriod);
    }

    @Override
    public String GetReportDataByRecNo(int RecNo, boolean IsPerideData) {
        PGMJournal.PGMJMemoData			PGMJMemData = new PGMJournal.PGMJMemoData();
        Library                     	LibClass	= new Library();
        RepCounterDB					Counter 	= new RepCounterDB();
        EBCD                            XCounter;
        EBCD                            ZCounter;

        // The record comes from the shared PGMJournal instance, and the object created above is
        // simply replaced by this result.
        PGMJMemData = PGMJournal.getInstance().GetMemoDataRec(RecNo);
        // Counters come from slot 21 of the current set, passing false regardless of IsPerideData.
        XCounter = Counter.GetXCounter(21, false);
        ZCounter = Counter.GetZCounter(21, false);

        // A DBRecNo of zero or less means no record was found, and the caller gets null instead of
        // a line.
        if (PGMJMemData.DBRecNo > 0) {
            StringBuffer		WriteString = new StringBuffer();

            // The index comments give each field's position in the line, so inserting or
            // reordering a field shifts every later position.
            WriteString.append(String.format("%6s;", XCounter       .toString(6)));     //  0: X counter
            WriteString.append(String.format("%6s;", ZCounter       .toString(6)));     //  1: Z counter
            // %4d pads but never truncates: 12 becomes "  12", while 12345 stays five characters
            // wide.
            WriteString.append(String.format("%4d;", PGMJMemData.JMemoID        ));         //  2: Memo ID
            WriteString.append(String.format("%6s;", PGMJMemData.SeqNo.toString(6)));      //  3: 6 bytes  - Sequence Number
            WriteString.append(String.format("%-16s;", PGMJMemData.MCID        ));          //  4: 16 bytes - MCID
            WriteString.append(String.format("%02d;", PGMJMemData.DayOfWeek     ));          //  5: Day of week
            WriteString.append(String.format("%10s;", PGMJMemData.Date          ));          //  6: 10 bytes - Date
            WriteString.append(String.format("%5s;" , PGMJMemData.Time          ));          //  7: 5  bytes - Time
            // This is the only field without a format width, so its length is whatever
            // ClerkNo.toString(8) returns.
            WriteString.append(PGMJMemData.ClerkNo.toString(8) + ";"       );       //  8: Up to 8 bytes - Clerk number
            WriteString.append(String.format("%03d;", PGMJMemData.PGMNumber     ));          //  9: PGM Number
            // The name is first passed through FillStringToLength with 32, then %-32s
            // left-justifies it to at least 32 characters.
            WriteString.append(String.format(Locale.GERMAN, "%-32s;", LibClass.FillStringToLength(32, PGMJMemData.PGMName       )));        // 10: PGM name
            // %01d sets a minimum width of one, so a value of 12 would still print two digits and
            // widen the line.
            WriteString.append(String.format("%01d;", PGMJMemData.ChangeType    ));          // 11: 1 bytes - Change Type
            WriteString.append(String.format("%01d;", PGMJMemData.ChangeID      ));          // 12: 1 bytes - Change ID
            WriteString.append(String.format(Locale.GERMAN, "%-30s;", LibClass.FillStringToLength(30, PGMJMemData.ChangeName     )));		// 13: Change name
            WriteString.append(String.format(Locale.GERMAN, "%-30s;", LibClass.FillStringToLength(30, PGMJMemData.ChangeText     )));		// 14: Change text
            WriteString.append(String.format("%20s;", PGMJMemData.Old_PGM       .toString(20)));    // 15: 20 bytes - Old Number
            WriteString.append(String.format("%20s;", PGMJMemData.New_PGM       .toString(20)));    // 16: 20 bytes - New Number
            WriteString.append(String.format(Locale.GERMAN, "%-24s;", LibClass.FillStringToLength(24, PGMJMemData.Old_String     )));        // 17: 24 bytes - Old String
            WriteString.append(String.format(Locale.GERMAN, "%-24s;", LibClass.FillStringToLength(24, PGMJMemData.New_String     )));        // 18: 24 bytes - New String
            WriteString.append(String.format(Locale.GERMAN, "%-24s;", LibClass.FillStringToLength(24, PGMJMemData.Old_Future_String     )));        // 19: 24 bytes - Old Future String
            // Zero padding to three digits turns 7 into "007", and -5 into "-05".
            WriteString.append(String.format("%03d;", PGMJMemData.Old_Integer	));  		// 20: 3  bytes - Old integer field
            WriteString.append(String.format("%03d;", PGMJMemData.New_Integer	));  		// 21: 3  bytes - New integer field
            // Booleans are written as the digits 1 and 0 rather than as words.
            WriteString.append(String.format("%01d;", PGMJMemData.Old_Boolean	?1:0));  	// 22: 1  bytes - Old boolean field
            // The last field ends with CRLF instead of ';', which closes the record line.
            WriteString.append(String.format("%01d\r\n",PGMJMemData.New_Boolean	?1:0));  	// 23: 1  bytes - New boolean field as 0 or 1

            return WriteString.toString();
        }
        return null;
    }

    @Override
    public List<Integer> GetRepBackupItems(boolean IsPeriod) {
        // The period flag is ignored; the list always comes from the journal singleton.
        return PGMJournal.getInstance().GetBackupItems();
    }

}
