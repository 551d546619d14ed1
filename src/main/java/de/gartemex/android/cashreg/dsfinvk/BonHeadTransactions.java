/*
 * Appends one row per call to the DSFinV-K transactions export file transactions.tmp in the
 * DSFinVK store directory, creating the file with its header row on first use.
 * Create_BonHead_Transactions takes check data from EIndexReg and the detail entry from
 * EDetailReg. It combines them with the shared DSFinVK flags (training, reopen, current cancel and
 * the cancel ID map) and with the clerk name from ClerkDB. It then passes the finished 23-field
 * line to DSFinVK.WriteRecordData.
 */
package de.gartemex.android.cashreg.dsfinvk;

import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BonHeadTransactions {
    /**
     * Names written into the BON_TYP column. Each public int field below holds the position of its
     * own name here, so the constructor's values 0 to 8 must stay in this array order.
     */
    private final String[] TransactionType = {"Beleg", "AVRechnung", "AVTransfer", "AVBestellung", "AVTraining", "AVBelegstorno", "AVBelegabbruch", "AVSachbezug", "AVSonstige"};

    public final int Beleg;
    public final int AVRechnung;
    public final int AVTransfer;
    public final int AVBestellung;
    public final int AVTraining;
    public final int AVBelegstorno;
    public final int AVBelegabbruch;
    public final int AVSachbezug;
    public final int AVSonstige;

    /**
     * Konstruktor
     */
    public BonHeadTransactions(){
        super();
        Beleg = 0;
        AVRechnung = 1;
        AVTransfer = 2;
        AVBestellung = 3;
        AVTraining = 4;
        AVBelegstorno = 5;
        AVBelegabbruch = 6;
        AVSachbezug = 7;
        AVSonstige = 8;
    }

    /**
     * Returns 0 on success or skip, ErrorNo.ERR_SD_CARD when the directory is missing or the file
     * can't be created, and 87 when the write fails. StartTime is a UTC millisecond time that
     * becomes BON_START, while BON_ENDE is derived from the check's stored date and time.
     */
    public int Create_BonHead_Transactions(EIndexReg MyIndex, EDetailReg DtlItem, long StartTime) {
        File DSFinFile;

        // Without the DSFinV-K spec enabled on the device the method writes nothing and reports
        // success.
        if (!DevDefine.HasDSFinVKSpec()) {
            return 0;
        }

        File StoreDirectory = DSFinVK.GetStoreDirectory();

        if (StoreDirectory == null) {
            return ErrorNo.ERR_SD_CARD;
        }

        DSFinFile = new File(StoreDirectory, "transactions.tmp");

        if (!DSFinFile.exists()) {
            try {
                // The header row is written only when this call actually created the file, so an
                // existing file keeps its single header and just receives another data row.
                if (DSFinFile.createNewFile()) {
                    WriteLinesDescription(DSFinFile);
                }
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //  Keine Werte anzeigbar
        if (DtlItem.DtlType == DTLTYPE.NOTENDERAMT_TYPE) {
            // The skip comes after the file check, so the file and its header exist even when this
            // detail type adds no row.
            return 0;
        }

        StringBuilder WriteString = new StringBuilder();
        ClockLib CLib = new ClockLib();

        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));
        WriteString.append(String.format("%s;", "0"));

        // For BON_ID a reopen detail takes precedence over the shared cancel and reopen flags.
        // Check 1234 gives "1234-R", a current cancel with cancel ID 3 gives "1234-3", and
        // otherwise the result is plain "1234".
        if (DtlItem.DtlType == DTLTYPE.REOPEN_TYPE) {
            WriteString.append(String.format(Locale.GERMAN,"%d-R;", MyIndex.CheckID));
        }else
        if (DSFinVK.isCancelCurrent) {
            int CancelID = DSFinVK.CancelID.get(MyIndex.CheckID, 2);
            WriteString.append(String.format(Locale.GERMAN,"%d-%d;", MyIndex.CheckID, CancelID));
        }else
        if (DSFinVK.IsReOpen) {
            WriteString.append(String.format(Locale.GERMAN,"%d-R;", MyIndex.CheckID));
        }else {
            WriteString.append(String.format(Locale.GERMAN,"%d;", MyIndex.CheckID));
        }

        //  Beleg Nr.
        WriteString.append(String.format("%s;", MyIndex.SeqNo.toFormatedString(6)));

        //  Belegtyp
        if (DSFinVK.IsTraining) {
            // Training mode overrides every other type. A cancel detail becomes AVBelegstorno when
            // its status marks an old detail, and AVBelegabbruch otherwise.
            WriteString.append(String.format("%s;", TransactionType[AVTraining]));
        }else
        if (DtlItem.DtlType == DTLTYPE.CANCEL_TYPE) {
            if (DtlItem.Status.IsOldDtlSTS()) {
                WriteString.append(String.format("%s;", TransactionType[AVBelegstorno]));
            }else {
                WriteString.append(String.format("%s;", TransactionType[AVBelegabbruch]));
            }
        }else {
            WriteString.append(String.format("%s;", TransactionType[Beleg]));
        }

        //  Bon Name
        WriteString.append(String.format("%s;", MyIndex.CheckName));

        //  Terminal ID
        WriteString.append(";");

        //  Storno-Kennzeichen
        WriteString.append(String.format(Locale.GERMAN,"%d;", DtlItem.DtlType == DTLTYPE.CANCEL_TYPE ? 1 : 0));

        //  Bonstart
        WriteString.append(String.format("%s;", CLib.GetDsFinLocalFromUTCTime(StartTime)));

        //  Bon ende
        WriteString.append(String.format("%s;", CLib.GetDsFinLocalFromUTCTime(CLib.GetRctDateInMilliSecond(MyIndex.Date, MyIndex.Time))));

        //  Kassierer Nr.
        WriteString.append(String.format("%s;", MyIndex.CurrentClerkNo.toFormatedString(6)));

        //  Bediener Name
        ClerkDB Clerk = new ClerkDB();

        // The clerk name is trimmed, so surrounding whitespace in the stored name does not reach
        // the export.
        WriteString.append(String.format("%s;", Clerk.GetClerkNameBySecretNo(MyIndex.CurrentClerkNo).trim()));

        //  Gesamtbetrag Transaktion
        if (DtlItem.DtlType == DTLTYPE.REOPEN_TYPE) {
            // Reopen totals are written with the opposite sign, and the flip is applied to the
            // caller's DtlItem.Amount itself.
            DtlItem.Amount.ChangeSign();
        }
        WriteString.append(String.format("%s;", DtlItem.Amount.toFormatedAmountString(',', false)));

        //  Zusatzfelder
        if (MyIndex.CustNumber.isEmpty()) {
            // Both branches write the same eight empty fields, KUNDE_NAME through KUNDE_USTID, so
            // the row stays aligned with the header whether or not a customer number is set.
            WriteString.append(String.format("%s;", ""));           //Kunde Name
            WriteString.append(String.format("%s;", ""));           //Kunde ID
            WriteString.append(String.format("%s;", ""));           //Kunde Type
            WriteString.append(String.format("%s;", ""));           //Kunde Strasse
            WriteString.append(String.format("%s;", ""));           //Kunde PLZ
            WriteString.append(String.format("%s;", ""));           //Kunde Ort
            WriteString.append(String.format("%s;", ""));           //Kunde Land
            WriteString.append(String.format("%s;", ""));           //Kunde UstId
        }else {
            WriteString.append(String.format("%s;", ""));           //Kunde Name
            WriteString.append(String.format("%s;", ""));           //Kunde ID
            WriteString.append(String.format("%s;", ""));           //Kunde Type
            WriteString.append(String.format("%s;", ""));           //Kunde Strasse
            WriteString.append(String.format("%s;", ""));           //Kunde PLZ
            WriteString.append(String.format("%s;", ""));           //Kunde Ort
            WriteString.append(String.format("%s;", ""));           //Kunde Land
            WriteString.append(String.format("%s;", ""));           //Kunde UstId
        }

        //  Notiz zum Bon
        WriteString.append(String.format("%s", ""));

        // BON_NOTIZ ended the row without a trailing semicolon, giving 23 fields to match the
        // header.
        boolean RetOK = DSFinVK.WriteRecordData(WriteString.toString(), DSFinFile);

        // The boolean result of WriteRecordData maps to 0 on success and to error code 87 on
        // failure.
        return RetOK ? 0 : 87;
    }

    /**
     * Erste Zeile der Datei TRANSACTIONS
     * @param DSFinFile Name der Datei
     */
    private void WriteLinesDescription(File DSFinFile){
        String FirstLine = "Z_KASSE_ID;Z_ERSTELLUNG;Z_NR;BON_ID;BON_NR;BON_TYP;BON_NAME;TERMINAL_ID;BON_STORNO;BON_START;BON_ENDE;BEDIENER_ID;BEDIENER_NAME;UMS_BRUTTO;KUNDE_NAME;KUNDE_ID;KUNDE_TYP;KUNDE_STRASSE;KUNDE_PLZ;KUNDE_ORT;KUNDE_LAND;KUNDE_USTID;BON_NOTIZ";
        DSFinVK.WriteRecordData(FirstLine, DSFinFile);
    }
}
