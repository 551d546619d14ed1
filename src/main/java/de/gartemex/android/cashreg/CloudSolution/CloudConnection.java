/*
 * All state is static. Each Add or Execute method inserts one row into CloudLostDataDB through its
 * default constructor, tagged with a kind constant. The columns that get a value depend on the
 * kind: check id and sequence for journal data, path for files, pgmno for commands and
 * programming, and future1 for JSON details. ExecuteCloudQueue only sets flags; CheckPGMStatus
 * calls it again after a user retry.
 */
package de.gartemex.android.cashreg.CloudSolution;

import com.google.gson.Gson;

import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

/**
 * Queue of sales reports, journal (IDC) data, fiscal exports, commands and programming for the
 * cloud back office, kept in CloudLostDataDB, and the connection state flags. The back office
 * itself is not part of this project: there is no transport, so entries stay queued and the
 * connection counts as temporarily down once the queue is started.
 */
public class CloudConnection {

    public static boolean IsRunning = false;        // queue started (ExecuteCloudQueue)
    public static boolean Disconnect = false;       // connection given up by the user (CloudRetryTable)
    public static boolean TempDisconnect = false;   // back office not reachable at the moment
    public static boolean ReStart = false;          // retry asked for by the user (CloudRetryTable)
    public static boolean SendStatus = false;       // status commands are queued

    // kinds of queue entries (CloudLostDataDB column future5)
    public static final int SALES_REPORT = 1;
    public static final int IDC_DATA = 2;
    public static final int IDC_DETAIL = 3;
    public static final int FISCAL_DATA = 4;
    public static final int COMMAND = 5;
    public static final int PGM_SEND = 6;
    public static final int PGM_REQUEST = 7;

    /**
     * One entry per report file.
     */
    public static void AddSalesSend2QueueDB(String[] ReportFiles) {
        // A row per file name; an empty array adds nothing, and a null array throws.
        for (String ReportFile : ReportFiles)
            new CloudLostDataDB().AddLostData(SALES_REPORT, 0, "", ReportFile, "", "");
    }

    /**
     * Journal rows of the sequence of Index; check id and sequence number identify them.
     */
    public static void AddIDCSend2QueueDB(EIndexReg Index) {
        // SeqNo is stored as the text its toString(6) returns; path, pgmno and data stay empty.
        new CloudLostDataDB().AddLostData(IDC_DATA, Index.CheckID, Index.SeqNo.toString(6), "", "", "");
    }

    /**
     * Details that are not in the journal (voided by a reopen), stored as JSON.
     */
    public static void AddIDCNoneJMemData2QueueDB(EIndexReg Index, List<EDetailReg> Detail) {
        // Gson serializes the whole list into one data column; an empty list is stored as [].
        new CloudLostDataDB().AddLostData(IDC_DETAIL, Index.CheckID, Index.SeqNo.toString(6), "", "", new Gson().toJson(Detail));
    }

    public static void AddFiscalData2QueueDB(String FileName) {
        new CloudLostDataDB().AddLostData(FISCAL_DATA, 0, "", FileName, "", "");
    }

    public static void AddCommand2QueueDB(int Command) {
        // The command number is stored as decimal text in the pgmno column, so 12 becomes "12".
        new CloudLostDataDB().AddLostData(COMMAND, 0, "", "", String.valueOf(Command), "");
    }

    /**
     * Programming file PGMFile (e.g. PGMMode.LastPGMFile) to be sent.
     */
    public static void ExecutePGMSend(int PGMFile) {
        new CloudLostDataDB().AddLostData(PGM_SEND, 0, "", "", String.valueOf(PGMFile), "");
    }

    /**
     * Programming PGMNo asked for from the back office.
     */
    public static void ExecutePGMRequest(int PGMNo) {
        new CloudLostDataDB().AddLostData(PGM_REQUEST, 0, "", "", String.valueOf(PGMNo), "");
    }

    /**
     * Starts the queue. Without a back office transport nothing can be sent, so the connection
     * is marked as temporarily down and the entries stay in CloudLostDataDB.
     */
    public static void ExecuteCloudQueue() {
        IsRunning = true;
        // Nothing is removed from CloudLostDataDB here, so queued rows stay until ClearDataBase
        // deletes them.
        TempDisconnect = true;
        LogCat.LogInfo("CloudConnection: no back office transport, queue kept");
    }

    /**
     * Called every second while a cloud connection is set: a retry asked for by the user clears
     * the disconnect flags and starts the queue again.
     */
    public static void CheckPGMStatus() {
        // Without a user retry nothing changes, so TempDisconnect stays set between retries.
        if (!ReStart)
            return;
        ReStart = false;
        // Only Disconnect stays cleared: ExecuteCloudQueue sets TempDisconnect to true again right
        // away.
        Disconnect = false;
        ExecuteCloudQueue();
    }

    public static void Close() {
        // Leaves the Disconnect flags and the queued rows as they are.
        IsRunning = false;
    }
}
