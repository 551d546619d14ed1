/*
 * Exports the electronic journal to files on the SD card. ExecuteJMemBackup creates a new .JRN
 * file named from the clock, writes a header to it synchronously, and then starts a background
 * thread that appends one fixed-format record per journal entry, either encrypted or as plain
 * text. When that save loop succeeds, the thread also writes a readable .TXT journal. It then
 * exports satellite journal copies if MainActivity.HasReporterLicence is set, runs a protocol
 * backup, hands control back to the main looper through ResponceFromJMemThread, and broadcasts the
 * file path. The static fields IsRunning, LastFilePath and LastJMemTime carry state between the
 * entry call, the worker thread and the satellite export.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.library.AES;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.DataECRHeader;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ShutDownKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.JMemSaveTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.network.NetServer;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class JMemoBackup {

    /**
     * Length of one journal record: 32*12 = 384 characters. Encrypted records are padded or cut to
     * exactly this size, and plain lines are capped at 382 characters plus CRLF.
     * WriteRecordData(char[]) writes a byte buffer of this length for every record.
     */
    private final int MAXBUFFERLEN = 32*12;
    /**
     * Set by the worker thread for the length of a run. While it is true, a new ExecuteJMemBackup
     * call only shows the guidance box.
     */
    private static boolean IsRunning = false;
    /**
     * Path of the last file written by either save loop. After a satellite export it names the
     * last satellite file, not this terminal's own .JRN file.
     */
    public static String LastFilePath = "";
    /**
     * Clock value read at the start of ExecuteJMemBackup. It names this terminal's .JRN file and
     * every satellite file of the same run, each in its own directory.
     */
    public static String LastJMemTime = "";

    /**
     * Returns 0 when the export thread was started, or when a run is already going. Otherwise it
     * returns an ErrorNo code. The data is written later on the thread, so 0 does not mean the
     * file is complete.
     */
    public int ExecuteJMemBackup()
    {
        if(IsRunning)
        {
            Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_SAVE, MainActivity.getMainContext(), MainActivity.getMainLayout());
            return 0;
        }

        // The timestamp becomes the file name. An existing file makes the call return
        // ERR_BACKUP_FILEEXIST, so two calls that read the same clock value cannot both export.
        LastJMemTime = new ClockLib().GetVMPDate();
        String SDPath = new SDCardLib().GetSDCardPath();
        if (SDPath == null)
            return ErrorNo.ERR_SD_CARD;

        // SDHasEnoughFreeMem is called with 10 as its limit. A card that fails it gives
        // ERR_JOURNAL_SDMEM before any directory or file is touched.
        if (!new SDCardLib().SDHasEnoughFreeMem(SDPath, 10))
            return ErrorNo.ERR_JOURNAL_SDMEM;
        //get path
        File JournalDir = new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//Journal");

        // mkdirs also creates missing parent directories. If it fails, the result is reported as
        // an SD card error.
        if (!(JournalDir.exists())) {
            if (! JournalDir.mkdirs()) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //create / open journal file
        File JournalFile = new File(JournalDir,
                LastJMemTime + ".JRN");

        // The file must be new. createNewFile makes an empty file, and the header and records are
        // then appended to it.
        if (!JournalFile.exists()) {
            try {
                JournalFile.createNewFile();
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }
        else
        {
            return ErrorNo.ERR_BACKUP_FILEEXIST;
        }

        // The guidance box is shown before the header write, so it is visible while the background
        // thread runs.
        Guidance.getInstance().CreateGuidanceMSGBox(Guidance.REC_JOURNAL_SAVE, MainActivity.getMainContext(), MainActivity.getMainLayout());

        //create header
        if (CreateJMemHeader( JournalFile)) {
            //fill data
            CreateJMemDataThread(JournalFile);
            // Returned as soon as the thread starts. Failures of the data loop show up only
            // through ErrorNo inside the thread.
            return 0;
        }
        // Reached when the header append fails. The empty file created above stays on the card and
        // no thread is started.
        return ErrorNo.ERR_SD_CARD;
    }

    /**
     * Header for this terminal, built from GetHeader(0) and appended as text before any record.
     */
    private boolean CreateJMemHeader(File JournalFile){

        return WriteRecordData(new DataECRHeader().GetHeader(0).toString() , JournalFile );
    }

    /**
     * Header built from a satellite's connection data. It is used as the first entry of each
     * satellite file.
     */
    private boolean CreateJMemHeader(File JournalFile, ConnectionTblDB.ConnectData ECRData){

        return WriteRecordData(new DataECRHeader().GetHeader(ECRData).toString() , JournalFile );
    }

    /**
     * Runs the whole export off the UI thread. The thread saves the records, writes the text
     * journal, satellite copies and protocol backup, then posts the saved register table to
     * ResponceFromJMemThread and the file path to ExecuteZReportBroadcast.
     */
    private void CreateJMemDataThread(final File JournalFile) {
        Thread Tx = new Thread(new Runnable() {
            @Override
            public void run() {
                int ErrorStat = 0;
                LogCat.LogInfo("CreateJMemDataThread Start");
                // These three flags are raised for the length of the run and lowered at its end.
                // IsRunning is cleared before the broadcast, while the other two stay set until
                // after it.
                IsRunning = true;
                NetServer.IsBusy = true;
                MainActivity.DontReact = true;
                int OldRegTable = 0;

                // The register table active now is remembered so the handler can return to it. If
                // it is 606 or 555, RegTable.SaveRegTable is used instead; for example, a current
                // table of 606 sends SaveRegTable as msg.what.
                OldRegTable = RegTable.getInstance().GetCurrentRegTbl();
                if ((OldRegTable == 606) || (OldRegTable == 555))
                    OldRegTable = RegTable.SaveRegTable;
                // Unless the current table is 611, the register is moved to status 605 for the
                // run.
                if (RegTable.getInstance().GetCurrentRegTbl() != 611){
                    RegTable.SetNextRegStatus(605);
                }
                // Clearing first means that only this run's failure is left in ErrorNo afterwards.
                ErrorNo.getInstance().ClearError();
                ErrorStat = StartSaveData(JournalFile);
                // Any failure from the save loop is reported as ERR_JOURNAL_SDMEM. The text
                // journal is written only when every record was saved.
                if (ErrorStat != 0) {
                    ErrorNo.getInstance().SetError(ErrorNo.ERR_JOURNAL_SDMEM);
                }
                else
                {
                    StoreJMemoAsPrintOut(true);
                }

                // The satellite export runs whatever the outcome of the save loop was, as does the
                // protocol backup that follows it.
                if (MainActivity.HasReporterLicence) {
                    StoreSateliteJMem();
                }
                new PGMProtocolBackup().ExecuteBackup();
                // OldRegTable travels as msg.what, so the main-thread handler receives the table
                // that was active before the run.
                ResponceFromJMemThread.sendEmptyMessage(OldRegTable);

                IsRunning = false;
                // The broadcast message carries the array of paths in msg.obj.
                Message msg = new Message();
                String[] Module = new String[9];
                // Only the first entry is set and the other eight stay null. It holds this
                // terminal's own journal file.
                Module[0] = JournalFile.getPath();
                msg.obj = Module;
                MainActivity.ExecuteZReportBroadcast.sendMessage(msg);

                // These two flags are lowered only after the broadcast has been sent.
                NetServer.IsBusy = false;
                MainActivity.DontReact = false;
                LogCat.LogInfo("CreateJMemDataThread End");
            }
        });
        Tx.start();
    }
    /**
     * Runs on the main looper. If the register is not at 605 (the thread skips that step when the
     * table is 611), the current table is stored in JMemSaveTable and 605 is forced. Then
     * FC_JOURNAL_END is set as the pressed key and passed to ExecuteCurPostEntry together with the
     * saved table in msg.what.
     */
    public static final Handler ResponceFromJMemThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (RegTable.getInstance().GetCurrentRegTbl() != 605){
                new JMemSaveTable().SetCurTable(RegTable.getInstance().GetCurrentRegTbl());
                RegTable.ForceSetNextRegStatus(605);}
            LogCat.LogInfo("ResponceFromJMemThread "+RegTable.getInstance().GetCurrentRegTbl());
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_JOURNAL_END);
            RegTable.ExecuteCurPostEntry(msg.what, FuncCode.FC_JOURNAL_END);
        }
    };

    /**
     * Waits for a running journal clear before shutting down. While
     * JMemoReport.IsDuringJournalClear is true, the handler reposts itself after 5000 ms and
     * returns, so it checks again every 5 seconds. Once the flag is false, it forces the shutdown.
     */
    public static final Handler ShutDownFromJMemThread = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogCat.LogInfo("ECR should shut down "+ JMemoReport.IsDuringJournalClear);
            if(JMemoReport.IsDuringJournalClear){
                ShutDownFromJMemThread.sendEmptyMessageDelayed(0, 5000);
                   return;
            }
            new ShutDownKey().ForceShutdDownSystem();

        }
    };

    /**
     * Reads journal records from number 1 upward until one comes back with DBRecNo 0, and writes
     * one record for each. It returns 0, or ERR_JOURNAL_SDMEM after the first failed write;
     * records written before the failure stay in the file.
     */
    private int StartSaveData(final File JournalFile){
        int RecNo = 1;
        int ErrorStat = 0;
        JMemo.JMemoData JMemData = new JMemo.JMemoData();
        StringBuilder TmpString = new StringBuilder();
        AES TmpAes = new AES();
        char[] Buffer;
        char[] VtBuffer;

        JMemo EJMemo = JMemo.getInstance();
        // The same JMemData object is passed in and the filled record is returned. RecNo++ passes
        // 1 first and then advances the counter.
        JMemData = EJMemo.GetJMemoDataRec(RecNo++, JMemData);
        RepCounterDB RepCounter = new RepCounterDB();
        // The counters are read once, so every record in the file carries the same X and Z numbers
        // in its first two 6-wide fields.
        EBCD XDayNo = RepCounter.GetXCounter(20, false);
        EBCD ZDayNo = RepCounter.GetZCounter(20, false);
        // The encryption context is set once before the loop, and VtBuffer is reused for every
        // record.
        TmpAes.SetEncryptContext();
        VtBuffer = new char[MAXBUFFERLEN];

        while (JMemData.DBRecNo != 0)
        {
            TmpString.setLength(0);
            TmpString.append(String.format("%6s;", XDayNo.toString(6)));
            TmpString.append(String.format("%6s;", ZDayNo.toString(6)));
            TmpString.append(CreateJMemString(JMemData));
            // Records are encrypted unless debug mode is on, or HasGuradoLicence is set and
            // GetCloudConnection returns 1. In those cases plain text lines ending in CRLF are
            // written instead.
            if(!DevDefine.IsInDebugMode &&
                    (!MainActivity.HasGuradoLicence || GeneralSysPGM.getInstance().GetCloudConnection() != 1))
            {
                // The line gets 27 spaces, then setLength(384). A shorter line is filled past the
                // spaces with NUL characters and a longer one is cut, so each encryption input is
                // exactly 384 characters.
                TmpString.append("                           " );
                TmpString.setLength(MAXBUFFERLEN);
                Buffer = TmpString.toString().toCharArray();

                // The encrypted buffer is appended through the char[] overload of WriteRecordData.
                VtBuffer = TmpAes.Encrypt(Buffer, VtBuffer, 24);
                if (!WriteRecordData(VtBuffer, JournalFile)) {
                    ErrorStat = ErrorNo.ERR_JOURNAL_SDMEM;
                    break;
                }
            }
            else
            {
                // Plain line example: 400 characters after padding are cut to 382 and CRLF is
                // added, giving 384. A 300-character line stays at 300 plus CRLF.
                TmpString.append("                           " );
                if(TmpString.length() > (MAXBUFFERLEN - 2))
                    TmpString.setLength(MAXBUFFERLEN - 2);
                TmpString.append("\r\n");
                Buffer = TmpString.toString().toCharArray();
                // The char[] overload writes 384 bytes, so a plain line shorter than that is
                // followed by zero bytes in the file.
                if (!WriteRecordData(Buffer, JournalFile)) {
                    ErrorStat = ErrorNo.ERR_JOURNAL_SDMEM;
                    break;
                }
            }

            JMemData = EJMemo.GetJMemoDataRec(RecNo++, JMemData);
        }
        // Set even when the loop stopped on an error.
        LastFilePath = JournalFile.getPath();
        return ErrorStat;
    }

    // stores the journal copies of the satellite terminals (check master only)
    private int StoreSateliteJMem()
    {
        // Returns 0 when this terminal is not the check master. It returns an error code as soon
        // as any satellite's SD, directory, file or data step fails.
        int ErrorStat =0;
        int MaxRecno = new ConnectionTblDB().getMaxSize();
        String Date = "";
        String Time = "";
        if(!DoNetCheckTrack.IamCheckMaster)
            return  ErrorStat;
        // At most 11 connection records are looked at. For example, a table size of 15 is capped
        // at 11, and with idx starting at 2 that gives satellites 2 to 11.
        if(MaxRecno > 11)
            MaxRecno = 11;
        // A non-empty report time must be at least 11 characters long. The date is its first 10
        // characters and the time starts at index 11, so the character at index 10 is skipped.
        String LastDate = new RepCounterDB().GetLastReportTime(120, true);
        if (!LastDate.trim().isEmpty()) {
            Date = LastDate.substring(0, 10);
            Time = LastDate.substring(11);
        }
        for(int idx =2; idx <= MaxRecno;idx++)
        {
            ConnectionTblDB.ConnectData ECRData = new ConnectionTblDB().GetConnectDataByRecNo(idx);
            int StartRecord;
            // With no stored report time, the export starts at GetStartItem. Otherwise it starts
            // at the satellite's first record from that date and time.
            if(Date.trim().isEmpty()){
                StartRecord = new JMemCopy().GetStartItem();
            }
            else{
                StartRecord = new JMemCopy(idx).GetRecordNoFromDate(Date, Time);
            }
            LogCat.LogInfo(ECRData.ECRName + " StoreSateliteJMem from " + Date + " "+Time+ " " + StartRecord  );
            // Satellites with no start record, or with a connection record of DBRecNo 0 or below,
            // are skipped without error.
            if(StartRecord == 0  || ECRData.DBRecNo <= 0)
                continue;
            //get path
            String SDPath = new SDCardLib().GetSDCardPath();
            // The SD checks are repeated for each satellite. Any failure returns at once, so later
            // satellites and the report time update are skipped.
            if (SDPath == null)
                return ErrorNo.ERR_SD_CARD;

            if (!new SDCardLib().SDHasEnoughFreeMem(SDPath, 10))
                return ErrorNo.ERR_JOURNAL_SDMEM;
            //get path
            File JournalDir = new File(SDPath + "//KlarCash//" + ECRData.ECRName.trim() + "//Journal");

            // Each satellite gets its own directory named after its trimmed ECRName.
            if (!(JournalDir.exists())) {
                if (! JournalDir.mkdirs()) {
                    return ErrorNo.ERR_SD_CARD;
                }
            }

            //create / open journal file
            File JournalFile = new File(JournalDir,
                    LastJMemTime + ".JRN");

            // An existing file stops the whole satellite export with ERR_BACKUP_FILEEXIST.
            if (!JournalFile.exists()) {
                try {
                    JournalFile.createNewFile();
                } catch (IOException e) {
                    return ErrorNo.ERR_SD_CARD;
                }
            }
            else
            {
                return ErrorNo.ERR_BACKUP_FILEEXIST;
            }

            // A write error of a satellite copy ends the run with its error code.
            if (CreateJMemHeader( JournalFile, ECRData)) {
                //fill data
                ErrorStat = StartSaveJCopyData(JournalFile, idx, StartRecord);
                if (ErrorStat != 0)
                    return ErrorStat;
            }

        }
        // Reached only after every satellite passed. It stores report time 120, so the next run
        // starts from this moment.
        new RepCounterDB().SetLastReportTime(120,true);
        return ErrorStat;
    }

    /**
     * Same record format and encryption rule as StartSaveData, but it reads the satellite's
     * JMemCopy table from StartRecNo up to the first record with DBRecNo 0. A StartRecNo of 0
     * returns 0 with nothing written.
     */
    private int StartSaveJCopyData(final File JournalFile, int ID, int StartRecNo){
        int ErrorStat = 0;
        JMemo.JMemoData JCopyData = new JMemo.JMemoData();
        StringBuilder TmpString = new StringBuilder();
        AES TmpAes = new AES();
        char[] Buffer;
        char[] VtBuffer;

        JMemCopy EJMemo = new JMemCopy(ID);
        if(StartRecNo == 0)
            return ErrorStat;
        JCopyData = EJMemo.GetJMemoDataRec(StartRecNo++, JCopyData);

        RepCounterDB RepCounter = new RepCounterDB();
        // The counters come from this terminal's RepCounterDB, read the same way as in
        // StartSaveData, so satellite records carry them too.
        EBCD XDayNo = RepCounter.GetXCounter(20, false);
        EBCD ZDayNo = RepCounter.GetZCounter(20, false);

        TmpAes.SetEncryptContext();
        VtBuffer = new char[MAXBUFFERLEN];


        while (JCopyData.DBRecNo != 0)
        {
            TmpString.setLength(0);
            TmpString.append(String.format("%6s;", XDayNo.toString(6)));
            TmpString.append(String.format("%6s;", ZDayNo.toString(6)));
            TmpString.append(CreateJMemString(JCopyData));
            // Records are encrypted under the same condition as in StartSaveData.
            if(!DevDefine.IsInDebugMode &&
                    (!MainActivity.HasGuradoLicence || GeneralSysPGM.getInstance().GetCloudConnection() != 1))
            {
                TmpString.append("                           " );
                // Padded with spaces and NUL characters, or cut, to exactly 384 characters before
                // encryption.
                TmpString.setLength(MAXBUFFERLEN);
                Buffer = TmpString.toString().toCharArray();

                VtBuffer = TmpAes.Encrypt(Buffer, VtBuffer, 24);
                if (!WriteRecordData(VtBuffer, JournalFile)) {
                    ErrorStat = ErrorNo.ERR_JOURNAL_SDMEM;
                    break;
                }

            }
            else
            {
                TmpString.append("                           " );
                // Plain lines are capped at 382 characters before CRLF is added.
                if(TmpString.length() > (MAXBUFFERLEN - 2))
                    TmpString.setLength(MAXBUFFERLEN - 2);
                TmpString.append("\r\n");
                Buffer = TmpString.toString().toCharArray();
                if (!WriteRecordData(Buffer, JournalFile)) {
                    ErrorStat = ErrorNo.ERR_JOURNAL_SDMEM;
                    break;
                }
            }
            JCopyData = EJMemo.GetJMemoDataRec(StartRecNo++, JCopyData);
        }
        // Overwrites LastFilePath with this satellite file, even after an error.
        LastFilePath = JournalFile.getPath();
        return ErrorStat;

    }

    /**
     * Builds the semicolon-separated field list of one record. ItemName is left-justified to 24
     * characters and DeptLink to 23; longer values are not cut here. Time must have at least 5
     * characters. The method also changes the decimal counts of the record's own EBCD fields.
     */
    private StringBuffer CreateJMemString(JMemo.JMemoData JMemData)
    {
        StringBuffer TmpString = new StringBuffer();
        TmpString.append(String.format(Locale.GERMANY,"%10d;", JMemData.CheckID));
        TmpString.append(String.format(Locale.GERMANY,"%01d;", JMemData.CheckType));
        // The check number width comes from EIndexReg.CheckNoLen().
        TmpString.append(JMemData.CheckNo.toString(EIndexReg.CheckNoLen()));
        TmpString.append(";");
        TmpString.append(String.format("%6s;", JMemData.SeqNo.toString(6)));
        TmpString.append(String.format("%16s;", JMemData.MCID));
        TmpString.append(String.format(Locale.GERMANY,"%02d;", JMemData.DayOfWeek));
        TmpString.append(String.format("%10s;", JMemData.Date));
        // Only hours and minutes are kept: the first 5 characters of Time.
        TmpString.append(String.format("%5s;",JMemData.Time.substring(0,5)));
        TmpString.append(JMemData.CurrentClerkNo.toString(8));
        TmpString.append(";");
        TmpString.append(String.format(Locale.GERMANY,"%03d;", JMemData.FunctionCode));
        TmpString.append(String.format(Locale.GERMANY,"%03d;", JMemData.DtlType));
        TmpString.append(String.format("%16s;", JMemData.RndCode));
        TmpString.append(String.format(Locale.GERMAN,"%-24s;", JMemData.ItemName));
        TmpString.append(JMemData.PGM.toString(20));
        TmpString.append(";");
        TmpString.append(JMemData.Status.toString(20));
        TmpString.append(";");
        // Decimal places of Entry: TBLTRS and SEPCHECK keep the record's own count, the tax and
        // prepaid types use the amount count, and all other types use 4.
        switch (JMemData.DtlType)
        {
            case DTLTYPE.TBLTRS_TYPE:
            case DTLTYPE.SEPCHECK_TYPE:
                TmpString.append(JMemData.Entry.toString(20));
                TmpString.append(";");
                break;
            case DTLTYPE.CUSTADJUSTPREPAID_TYPE:
            case DTLTYPE.TAX1_TYPE:
            case DTLTYPE.TA1_TYPE:
            case DTLTYPE.TAX2_TYPE:
            case DTLTYPE.TA2_TYPE:
            case DTLTYPE.TAX3_TYPE:
            case DTLTYPE.TA3_TYPE:
            case DTLTYPE.TAX4_TYPE:
            case DTLTYPE.TA4_TYPE:
            case DTLTYPE.TAX5_TYPE:
            case DTLTYPE.TA5_TYPE:
            case DTLTYPE.TAX6_TYPE:
            case DTLTYPE.TA6_TYPE:
            case DTLTYPE.TAXFREE_TYPE:
                JMemData.Entry.SetDpCt(EBCD.GetAmtDpCt());
                TmpString.append(JMemData.Entry.toString(20));
                TmpString.append(";");
                break;
            default:
                JMemData.Entry.SetDpCt(4);
                TmpString.append(JMemData.Entry.toString(20));
                TmpString.append(";");
            break;
        }
        // QTY
        JMemData.Quantity.SetDpCt(4);
        // Quantity is always printed with 4 decimal places.
        TmpString.append(JMemData.Quantity.toString(20));
        TmpString.append(";");
        // Amount, Price and Discount all use the amount decimal count from EBCD.GetAmtDpCt.
        JMemData.Amount.SetDpCt(EBCD.GetAmtDpCt());
        TmpString.append(JMemData.Amount.toString(20));
        TmpString.append(";");
        JMemData.Price.SetDpCt(EBCD.GetAmtDpCt());
        TmpString.append(JMemData.Price.toString(20));
        TmpString.append(";");
        TmpString.append(String.format(Locale.GERMANY,"%01d;", JMemData.PrcSft));
        JMemData.Discount.SetDpCt(EBCD.GetAmtDpCt());
        TmpString.append(JMemData.Discount.toString(20));
        TmpString.append(";");
        // Rate is set to 4 decimal places only for tax types. Other types keep whatever count the
        // record holds.
        switch (JMemData.DtlType){
            case DTLTYPE.TAX1_TYPE:
            case DTLTYPE.TA1_TYPE:
            case DTLTYPE.TAX2_TYPE:
            case DTLTYPE.TA2_TYPE:
            case DTLTYPE.TAX3_TYPE:
            case DTLTYPE.TA3_TYPE:
            case DTLTYPE.TAX4_TYPE:
            case DTLTYPE.TA4_TYPE:
            case DTLTYPE.TAX5_TYPE:
            case DTLTYPE.TA5_TYPE:
            case DTLTYPE.TAX6_TYPE:
            case DTLTYPE.TA6_TYPE:
            case DTLTYPE.TAXFREE_TYPE:
                JMemData.Rate.SetDpCt(4);
                break;
        }
        TmpString.append(JMemData.Rate.toString(20));
        TmpString.append(";");

        TmpString.append(String.format(Locale.GERMANY,"%03d;", JMemData.LinkCode));
        TmpString.append(String.format(Locale.GERMANY, "%14s;", JMemData.LinkRandom ));
        // The training flag is written as 1 or 0.
        int IsTrainnig = JMemData.IsTraining ? 1 : 0;
        TmpString.append(String.format(Locale.GERMANY,"%01d;", IsTrainnig ));

        TmpString.append(String.format(Locale.GERMANY,"%01d;", JMemData.ItemLevel ));
        TmpString.append(String.format(Locale.GERMAN,"%-23s;", JMemData.DeptLink));
        // The last field has no trailing separator. The save loops then append the padding spaces
        // after it.
        TmpString.append(String.format(Locale.GERMANY,"%01d", JMemData.BonPos ));
        return TmpString;
    }

    /**
     * Opens the file in append mode and closes it on each call, so records follow in call order.
     * The bytes use the platform default charset. It returns false on any open or write error.
     */
    public boolean WriteRecordData(String Data, File FileObject){
        try {
            BufferedOutputStream JournalStream =
                    new BufferedOutputStream(new FileOutputStream(FileObject, true));
            try {
                JournalStream.write(Data.getBytes());
                JournalStream.close();
                return true;
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    /**
     * Each char is cast to a byte, keeping only its low 8 bits.
     */
    public boolean WriteRecordData(char[] Data, File FileObject){
        try {
            BufferedOutputStream JournalStream =
                    new BufferedOutputStream(new FileOutputStream(FileObject, true));
            try {
                // The buffer is always MAXBUFFERLEN bytes long, and bytes past the end of Data
                // stay zero.
                byte[] Buffer = new byte[MAXBUFFERLEN];
                for(int idx = 0; idx < Data.length;idx++)
                    Buffer[idx] = (byte)Data[idx];
                JournalStream.write(Buffer);
                JournalStream.close();
                return true;
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    /**
     * Appends the string followed by CRLF, with the same open, append and close pattern as
     * WriteRecordData.
     */
    private boolean WriteRecordTextData(String StringData, File FileObject){
        try {
            BufferedOutputStream JournalStream =
                    new BufferedOutputStream(new FileOutputStream(FileObject, true));
            try {
                final String EndString = "\r\n";
                JournalStream.write(StringData.getBytes());
                JournalStream.write(EndString.getBytes());
                JournalStream.close();
                return true;
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    /**
     * Writes the readable journal. The clock is read again here, so the .TXT name can differ from
     * LastJMemTime. The file gets the same header as the .JRN file, and the lines are written
     * synchronously in the caller's thread. Returns 0, or an SD or file-exists error code.
     */
    public int StoreJMemoAsPrintOut(boolean CalledFromTable)
    {
        //get path
        String SDPath = new SDCardLib().GetSDCardPath();
        if (SDPath == null)
            return ErrorNo.ERR_SD_CARD;

        if (!new SDCardLib().SDHasEnoughFreeMem(SDPath, 10))
            return ErrorNo.ERR_JOURNAL_SDMEM;
        //get path
        File JournalDir = new File(SDPath + "//KlarCash//" + Build.MODEL.trim() + "//TextJournal");

        if (!(JournalDir.exists())) {
            if(!JournalDir.mkdirs()) {
                return ErrorNo.ERR_SD_CARD;
            }
        }

        //create / open journal file
        File TextJournalFile = new File(JournalDir,
                new ClockLib().GetVMPDate() + ".TXT");

        // An existing text file with this name returns ERR_BACKUP_FILEEXIST without writing
        // anything.
        if (!TextJournalFile.exists()) {
            try {
                TextJournalFile.createNewFile();
            } catch (IOException e) {
                return ErrorNo.ERR_SD_CARD;
            }
        }
        else
        {
            return ErrorNo.ERR_BACKUP_FILEEXIST;
        }

        //create header
        if (CreateJMemHeader(TextJournalFile)) {
            //fill data
            CreateJMemPrintData(TextJournalFile, CalledFromTable);
            return 0;
        }
        return ErrorNo.ERR_SD_CARD;
    }

    /**
     * Renders every journal record with the report formatters: check name lines at JMemoID 9000,
     * key output at 9001 and 9003, and date, receipt and clerk lines at 9002. Records with other
     * IDs produce no output.
     */
    private void CreateJMemPrintData(final File JounalFile, boolean CalledFromTable)
    {
        int RecNo = 1;
        JMemo.JMemoData JMemData = new JMemo.JMemoData();
        EIndexReg Index;
        EDetailReg Detail;
        OutString  OutStringObj;
        JMemo EJMemo = JMemo.getInstance();
        JMemoReport JMemRep = new JMemoReport();
        int OldRegTable = 0;

        OldRegTable = RegTable.getInstance().GetCurrentRegTbl();
        // Only when not called from a table is the register status changed, as the worker thread
        // does. The thread passes true, so its call leaves the register alone.
        if (!CalledFromTable) {
            if ((OldRegTable == 606) || (OldRegTable == 555))
                OldRegTable = RegTable.SaveRegTable;
            if (RegTable.getInstance().GetCurrentRegTbl() != 611) {
                RegTable.SetNextRegStatus(605);
            }
        }
        ErrorNo.getInstance().ClearError();
        // Records are read from number 1 until DBRecNo is 0, the same way as in StartSaveData.
        JMemData = EJMemo.GetJMemoDataRec(RecNo++, JMemData);

        while (JMemData.DBRecNo != 0)
        {
            Index =  new EIndexReg();
            Detail = new EDetailReg();
            Index = JMemRep.CreateJMemIndex(JMemData);
            Detail = JMemoReport.CreateJMemDetail(JMemData);
            // check start record
            if(JMemData.JMemoID == 9000){
                // A blank check name is filled with the ItemName of the end record found by SeqNo,
                // if one is found.
                if(Index.CheckName.trim().isEmpty())
                {
                    JMemo.JMemoData EndrecData = new JMemo.JMemoData();
                    EndrecData = EJMemo.GetJMemoEndRec(Index.SeqNo);
                    if(EndrecData.DBRecNo > 0){
                        Index.CheckName = EndrecData.ItemName;
                    }
                }
                // A blank line separates consecutive checks in the text file.
                WriteRecordTextData(" ",JounalFile);
                WriteRecordTextData(MakeFMT.getInstance().CreateJMemoCheckName(Index, false),JounalFile);
                WriteRecordTextData(MakeFMT.getInstance().PrintDashLine(),JounalFile);
            }
            // detail records
            if((JMemData.JMemoID == 9001) ||
                    (JMemData.JMemoID == 9003))
            {
                // Detail lines are written only when DtlType maps to a function whose key class
                // yields an instance and whose DoJounal flag is set. OutString lines are numbered
                // from 1.
                FuncKeyTable.DtlKeyTbl function = FuncKeyTable.getInstance().GetFunction(JMemData.DtlType);
                if(function != null) {
                    FuncKey xKey = FuncKeyTable.getInstance().GetFuncInstance(function.KeyClass);
                     if ((xKey != null) && (function.DoJounal)){
                        OutStringObj = xKey.DisplayWrite(Detail);
                        if (OutStringObj != null) {

                            for (int line = 1; line <= OutStringObj.GetUsedLines(); line++) {
                                WriteRecordTextData(OutStringObj.GetString(line),JounalFile);
                            }
                        }
                        else {
                            // When DisplayWrite returns null, nothing is written and the item is
                            // only logged.
                            LogCat.LogDebug("JournalView " + Detail.ItemName + " " + Detail.DtlType);
                        }
                    }
                }
            }
            // end of check record
            if(JMemData.JMemoID == 9002)
            {
                // Closes a check with the date line, the receipt number line only when it is
                // non-zero, and the clerk line.
                CreateViewEntry(MakeFMT.getInstance().CreateJMemoDateLine(Index),JounalFile);
                if (!Index.RctNumber.IsZero()) {
                    WriteRecordTextData(MakeFMT.getInstance().CreateRctNoLine(Index, false).toString(), JounalFile);
                }
                WriteRecordTextData(MakeFMT.getInstance().CreateReportClerkLine(JMemData.CurrentClerkNo).toString(), JounalFile);
            }
            JMemData = EJMemo.GetJMemoDataRec(RecNo++, JMemData);
        }

    }
    /**
     * Writes every used line of the OutString as a CRLF-terminated text line, counting from 1.
     */
    private void CreateViewEntry(OutString OutStringObj, File JounalFile){
        for (int line = 1; line <= OutStringObj.GetUsedLines(); line++) {
            WriteRecordTextData(OutStringObj.GetString(line), JounalFile);
        }
    }
}
