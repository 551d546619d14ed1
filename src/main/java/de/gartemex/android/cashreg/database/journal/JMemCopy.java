/*
 * Keeps copies of cash-register journal rows in one of eleven tables behind a content provider and
 * reads them back for reports and lookups. Each instance fixes its table in CONTENT_URI at
 * construction, and every method except CheckAndCreateDB works on that table. Writes turn
 * JMemo.JMemoData entries into ContentValues through getContentData and store them with
 * BulkInsert. Reads select on check id, sequence number, detail type, department, clerk or a date
 * and time window, and rebuild entries with JMemo.getInstance().GetJDataFromCursor. Every read
 * that builds its own where clause requires training == 0, and date arguments have their dots
 * replaced by dashes before they are compared.
 */
package de.gartemex.android.cashreg.database.journal;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.contentprovider.JMemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each instance is bound to one journal-copy table for its whole life. DBContext, inherited from
 * MyDBHelper, supplies the content resolver for the setup and clearing methods, while most queries
 * go through the main activity's context instead.
 */
public class JMemCopy extends MyDBHelper
{
    /**
     * Eleven table URIs share one provider authority. The int constructors map an id of 2 to 11 to
     * the matching jcopyN path, and any other id, including 0, 1 or a negative number, to the
     * plain jcopy path.
     */
    final Uri JMEMCOPY_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy");
    final Uri JMEMCOPY2_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy2");
    final Uri JMEMCOPY3_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy3");
    final Uri JMEMCOPY4_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy4");
    final Uri JMEMCOPY5_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy5");
    final Uri JMEMCOPY6_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy6");
    final Uri JMEMCOPY7_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy7");
    final Uri JMEMCOPY8_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy8");
    final Uri JMEMCOPY9_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy9");
    final Uri JMEMCOPY10_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy10");
    final Uri JMEMCOPY11_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.jmemprovider"), "jcopy11");

    /**
     * Column names of the journal-copy rows. getContentData writes every one of these keys into
     * each row, and the public ones are also usable by other classes when they build selections.
     */
    public final String KEY_JMEMOID = "jmemo_id";
    public final String KEY_CHECKID = "check_id";
    public final String KEY_CHECKTYPE = "check_type";
    private final String KEY_CHECKNO = "check_no";
    private final String KEY_MCID = "mc_id";
    private final String KEY_CONSEQNO = "conseqno";
    private final String KEY_WEEKDAY = "weekday";
    public final String KEY_DATE = "date";
    public final String KEY_TIME = "time";
    private final String KEY_CURCLERK = "cur_clerk";
    public final String KEY_FUNCCODE = "funccode";
    public final String KEY_DTLTYPE = "dtltype";
    public final String KEY_RNDCODE = "randomcode";
    private final String KEY_ITEMNAME = "itemname";
    private final String KEY_PGM = "pgm";
    private final String KEY_STATUS = "status";
    private final String KEY_ENTRY = "entry";
    private final String KEY_QUANTITY = "quantity";
    private final String KEY_AMOUNT = "amount";
    private final String KEY_PRICE = "price";
    private final String KEY_PRCSFT = "prcsft";
    private final String KEY_DISCOUNT = "discount";
    private final String KEY_RATE = "rate";
    private final String KEY_LINKFUNC = "linkfunc";
    private final String KEY_LINKRANDOM = "linkrandom";
    private final String KEY_TRAINING = "training";
    private final String KEY_RCTCOUNTER = "rctcounter";
    private final String KEY_RCTNUMBER = "rctnumber";
    private final String KEY_ITEMLEVEL = "itemlvl";
    public final String KEY_DEPTLINK = "deptlink";
    private final String KEY_GROUPLINK = "grouplink";
    private final String KEY_SUBLINK = "sublink";
    private final String KEY_BONPOS = "bonpos";
    /**
     * This is a column position, not a name; GetJMemoDataFromSeqNoDtlType compares the int at this
     * position against a detail type. It must therefore stay the index of the dtltype column in a
     * full-row cursor, and any change to the column order must be matched here.
     */
    private final int DTLTYPE_ID = 12;
    /**
     * The table for every read, write and delete of this instance, except CheckAndCreateDB, which
     * always probes jcopy2. Whichever constructor ran sets it once.
     */
    Uri CONTENT_URI;

    /**
     * Uses the main activity's context and the default jcopy table.
     */
    public JMemCopy()
    {
        DBContext = MainActivity.getMainContext();
        CONTENT_URI = JMEMCOPY_URI;
    }


    /**
     * Picks the table from JMemID and uses the main activity's context. For example, 7 selects
     * jcopy7, while 1 or 12 fall through to the default jcopy.
     */
    public JMemCopy(int JMemID)
    {
        DBContext = MainActivity.getMainContext();
        switch(JMemID)
        {
            case 2: CONTENT_URI = JMEMCOPY2_URI;
                break;
            case 3: CONTENT_URI = JMEMCOPY3_URI;
                break;
            case 4: CONTENT_URI = JMEMCOPY4_URI;
                break;
            case 5: CONTENT_URI = JMEMCOPY5_URI;
                break;
            case 6: CONTENT_URI = JMEMCOPY6_URI;
                break;
            case 7: CONTENT_URI = JMEMCOPY7_URI;
                break;
            case 8: CONTENT_URI = JMEMCOPY8_URI;
                break;
            case 9: CONTENT_URI = JMEMCOPY9_URI;
                break;
            case 10: CONTENT_URI = JMEMCOPY10_URI;
                break;
            case 11: CONTENT_URI = JMEMCOPY11_URI;
                break;
            default: CONTENT_URI = JMEMCOPY_URI;
                break;
        }
    }


    /**
     * Uses the same default table as the no-argument form, but takes DBContext from the caller.
     * The setup, ForceCreateDB and ClearDataBase paths use that context.
     */
    public JMemCopy(Context NewContext)
    {
        DBContext = NewContext;
        CONTENT_URI = JMEMCOPY_URI;
    }


    /**
     * Combines a caller-supplied context with the id-to-table mapping of the int constructor, so 2
     * to 11 pick jcopy2 to jcopy11 and anything else picks jcopy.
     */
    public JMemCopy(Context NewContext, int JMemID)
    {
        DBContext = NewContext;
        switch(JMemID)
        {
            case 2: CONTENT_URI = JMEMCOPY2_URI;
                break;
            case 3: CONTENT_URI = JMEMCOPY3_URI;
                break;
            case 4: CONTENT_URI = JMEMCOPY4_URI;
                break;
            case 5: CONTENT_URI = JMEMCOPY5_URI;
                break;
            case 6: CONTENT_URI = JMEMCOPY6_URI;
                break;
            case 7: CONTENT_URI = JMEMCOPY7_URI;
                break;
            case 8: CONTENT_URI = JMEMCOPY8_URI;
                break;
            case 9: CONTENT_URI = JMEMCOPY9_URI;
                break;
            case 10: CONTENT_URI = JMEMCOPY10_URI;
                break;
            case 11: CONTENT_URI = JMEMCOPY11_URI;
                break;
            default: CONTENT_URI = JMEMCOPY_URI;
                break;
        }
    }


    /**
     * Probes jcopy2 twice, first selecting the sublink column and then the bonpos column, each
     * ordered by jmemo_id. A probe that throws SQLException leads to CreateNewDatabase on the
     * local JMemProvider, with second argument 0 after the first probe and 1 after the second.
     * Because CONTENT_URI is not used, the check is the same whichever table this instance was
     * built for.
     */
    public void CheckAndCreateDB()
    {
        Cursor DataCursor = null;

        String[] ONLY_PGM = {KEY_SUBLINK};

        try
        {
            // Only whether this query throws matters; no rows are read from the returned cursor,
            // which is just closed below.
            DataCursor = GetSortetString(JMEMCOPY2_URI, ONLY_PGM, KEY_JMEMOID, null, true);
        }
        catch(SQLException e)
        {
            ContentResolver resolver = DBContext.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
            // getLocalContentProvider returns the provider object only when the provider runs in
            // this process, and the cast to JMemProvider depends on that. The client is released
            // once the call returns.
            JMemProvider SysProvider = (JMemProvider) client.getLocalContentProvider();
            SysProvider.CreateNewDatabase(201, 0);
            client.release();
        }

        // When the first probe threw, DataCursor is still the initial null, so the close is
        // skipped.
        if(DataCursor != null)
            DataCursor.close();

        String[] BonPos = {KEY_BONPOS};
        // The second probe runs whether or not the first one failed, so a database just recreated
        // with mode 0 is checked again for the bonpos column.
        try
        {
            DataCursor = GetSortetString(JMEMCOPY2_URI, BonPos, KEY_JMEMOID, null, true);
        }
        catch(SQLException e)
        {
            LogCat.LogError("JMemoCopy CheckAndCreateDB ");
            ContentResolver resolver = DBContext.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
            JMemProvider SysProvider = (JMemProvider) client.getLocalContentProvider();
            SysProvider.CreateNewDatabase(201, 1);
            client.release();
        }

        if(DataCursor != null)
            DataCursor.close();

    }



    /**
     * Asks the local JMemProvider for CreateNewDatabase with second argument 2 without probing any
     * column first. It logs at error level beforehand, so the forced path shows up in the log.
     */
    public void ForceCreateDB()
    {
        LogCat.LogError("JMemoCopy ForceCreateDB ");
        ContentResolver resolver = DBContext.getContentResolver();
        ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.jmemprovider");
        JMemProvider SysProvider = (JMemProvider) client.getLocalContentProvider();
        SysProvider.CreateNewDatabase(201, 2);
        client.release();

    }


    /**
     * Stores a batch received from a client unless the table already holds more than three rows
     * for the first entry's sequence number and check id, as judged by IsSeqNoExist. The list must
     * not be empty, because get(0) is read before anything else. Each entry becomes one row, in
     * list order, through a single BulkInsert.
     */
    public void SaveClientData(List<JMemo.JMemoData> JMemData)
    {
        if(IsSeqNoExist(JMemData.get(0).SeqNo, JMemData.get(0).CheckID))
            return;

        // Holds one ContentValues per entry. Unlike SaveData, no entries are filtered out here and
        // dates are not rewritten.
        ContentValues ContentData[] = new ContentValues[JMemData.size()];
        int Counter = 0;

        for(JMemo.JMemoData JData : JMemData)
        {
            ContentData[Counter++] = getContentData(JData);
        }

        BulkInsert(CONTENT_URI, ContentData);
    }


    /**
     * Does the same conversion and bulk insert as SaveClientData, but without the duplicate check
     * and without reading get(0). An empty list reaches BulkInsert as an empty array.
     */
    public void SaveConnectData(List<JMemo.JMemoData> JMemData)
    {
        ContentValues ContentData[] = new ContentValues[JMemData.size()];
        int Counter = 0;

        for(JMemo.JMemoData JData : JMemData)
        {
            ContentData[Counter++] = getContentData(JData);
        }

        BulkInsert(CONTENT_URI, ContentData);
    }


    /**
     * Copies one finished transaction from the live JMemo journal into this table. It returns at
     * once if more than three rows already exist here for SeqNo and CheckID. Otherwise it polls
     * JMemo for the rows of SeqNo, gives every row the first kept row's date and time, skips
     * receipt-type rows, and inserts only when more than two rows remain.
     */
    public void SaveData(EBCD SeqNo, int CheckID)
    {
        if(IsSeqNoExist(SeqNo, CheckID))
            return;

        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();
        // With a 10 ms sleep per try and 100 tries, the wait lasts about one second at most. If
        // JMemo still has nothing, the loop ends with an empty list and nothing is inserted. An
        // interrupt is only printed, and that pass does not lower the counter, because the
        // decrement follows the sleep.
        int counter = 100;
        // wait for the journal entries of this sequence number, at most 100 polls
        while(JMemData.isEmpty())
        {
            // addAll runs only while the list is still empty, so the first non-empty answer from
            // JMemo is the one kept.
            JMemData.addAll(JMemo.getInstance().GetJMemoDataFromSeqNo(SeqNo));
            try
            {
                Thread.sleep(10);
                if(--counter == 0) break;
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        String Time = new String();
        String Date = new String();

        // The array is sized for all entries, but skipped receipt rows leave trailing slots null.
        // Arrays.copyOf below trims it to the Counter rows actually filled.
        ContentValues ContentData[] = new ContentValues[JMemData.size()];
        int Counter = 0;

        for(JMemo.JMemoData JData : JMemData)
        {
            // The reference date and time come from the first non-receipt row. A receipt row does
            // not raise Counter, so the next row enters this branch again and overwrites Time and
            // Date.
            if(Counter == 0)
            {
                Time = JData.Time;
                Date = JData.Date;
            }
            // Rows of one transaction that were journaled with differing times all end up with the
            // first kept row's values, so the time-window queries return them together.
            JData.Time = Time;
            JData.Date = Date;
            if(JData.DtlType == DTLTYPE.RECEIPT_TYPE)
                continue;


            ContentData[Counter++] = getContentData(JData);
        }

        // Fewer than three kept rows are never stored. For example, one receipt row plus two other
        // rows gives Counter 2 and no insert, while three non-receipt rows give Counter 3 and a
        // three-row insert.
        if(Counter > 2)
        {
            BulkInsert(CONTENT_URI, Arrays.copyOf(ContentData, Counter));
        }
    }


    /**
     * Reads the journal rows of Index.SeqNo from JMemo, applies the same date and time rewrite as
     * SaveData, logs the row count and queues Index through CloudConnection. Nothing is written to
     * this instance's table.
     */
    public void SaveCloudData(EIndexReg Index)
    {
        // The new ArrayList holds the same element objects that GetJMemoDataFromSeqNo returned, so
        // the date and time assignments below act on those objects, not on copies.
        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>(JMemo.getInstance().GetJMemoDataFromSeqNo(Index.SeqNo));

        String Time = "";
        String Date = "";
        int Counter = 0;
        for(JMemo.JMemoData JData : JMemData)
        {
            if(Counter == 0)
            {
                Time = JData.Time;
                Date = JData.Date;
            }
            JData.Time = Time;
            JData.Date = Date;
            if(JData.DtlType == DTLTYPE.RECEIPT_TYPE)
                continue;

            Counter++;
        }
        LogCat.LogDebug("SaveCloudData: " + Index.SeqNo + " " + JMemData.size());
        CloudConnection.AddIDCSend2QueueDB(Index);
    }


    /**
     * Writes one standalone entry as three rows built by JMemo.getContentData with first argument
     * 9000, 9001 and 9002. Only the middle row carries DtlData; the outer two use an empty
     * EDetailReg. The entry is then forwarded to the report client when that licence flag is set.
     */
    public void SaveSingleData(EIndexReg Index, EDetailReg DtlData)
    {
        EDetailReg DetailData = new EDetailReg();
        ContentValues ContentData[] = new ContentValues[3];

        ContentData[0] = JMemo.getInstance().getContentData(9000, Index, DetailData);
        ContentData[1] = JMemo.getInstance().getContentData(9001, Index, DtlData);
        ContentData[2] = JMemo.getInstance().getContentData(9002, Index, DetailData);

        BulkInsert(CONTENT_URI, ContentData);

        if(MainActivity.HasReportClientLicence)
            CurrentReg.getInstance().SendOwnSingleData(Index, DtlData);


        // The new JMemCopy always writes to the default jcopy table, whatever table this instance
        // uses. Its SaveData reads the transaction from JMemo and skips the copy when more than
        // three rows of that sequence number and check already exist there.
        if(MainActivity.HasReporterLicence || MainActivity.HasBakeryAppLicence)
        {
            JMemCopy MyJMemCopy = new JMemCopy();
            MyJMemCopy.SaveData(Index.SeqNo, Index.CheckID);

        }
    }



    /**
     * Treats getTitle with record 1 as a probe: the table counts as empty when that cursor has no
     * first row.
     */
    public boolean IsEmpty()
    {
        boolean IsEmpty = true;
        Cursor DataCursor = getTitle(CONTENT_URI, 1);
        if(DataCursor.moveToFirst())
            IsEmpty = false;
        if(!DataCursor.isClosed())
            DataCursor.close();
        return IsEmpty;
    }





    /**
     * Tells whether the clerk has any non-training row in a business day that starts at Time on
     * Date and runs until just before Time on NextDate. Two queries are needed because the day
     * spans two calendar dates. Dots in both dates become dashes, so only rows whose date text
     * uses dashes can match.
     */
    public boolean IsClerkExist(String Date, String NextDate, String Time, EBCD ClerkNo)
    {
        boolean ret = false;

        String NewDate = Date.replace('.', '-');
        String NewNextDate = NextDate.replace('.', '-');

        // The clerk is matched as a substring of its 8-character text inside cur_clerk and is
        // written straight into the SQL text. The date and time are bound as string arguments.
        String where = KEY_CURCLERK + " like '%" + ClerkNo.toString(8) + "%'" + "AND " + KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {NewDate, Time};

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);
        if(DataCursor.moveToFirst())
            ret = true;

        if(!DataCursor.isClosed())
            DataCursor.close();


        // A hit on the first date already answers the question, so the next-date query runs only
        // when the first found nothing.
        if(ret)
            return ret;


        where = KEY_CURCLERK + " like '%" + ClerkNo.toString(8) + "%'" + "AND " + KEY_DATE + " =? AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        String whereArgs2[] = {NewNextDate, Time};

        DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs2, null);

        if(DataCursor.moveToFirst())
            ret = true;

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ret;
    }


    /**
     * Fills JData from the row that getTitle returns for RecNo, or resets it with Init when there
     * is none. Callers should take the returned object, since that is whatever GetJDataFromCursor
     * hands back.
     */
    public JMemo.JMemoData GetJMemoDataRec(int RecNo, JMemo.JMemoData JData)
    {
        Cursor DataCursor = getTitle(CONTENT_URI, RecNo);

        if(DataCursor.moveToFirst())
        {
            JData = JMemo.getInstance().GetJDataFromCursor(JData, DataCursor);
        }
        else
        {
            JData.Init();
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return JData;
    }


    /**
     * Returns the int in the first column of the first non-training row of Date at or after Time,
     * or 0 when none matches. No sort order is passed, so "first" means first in the provider's
     * order.
     */
    public int GetRecordNoFromDate(String Date, String Time)
    {
        int RecNo = 0;
        String NewDate = Date.replace('.', '-');


        String where = KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {NewDate, Time};
        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

        if(DataCursor.moveToFirst())
        {
            RecNo = DataCursor.getInt(0);
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return RecNo;
    }


    /**
     * Collects the check id of every non-training row whose funccode equals FcCode and whose date
     * text contains Date, with dots turned into dashes. A check id is added once per matching row,
     * so the same id can appear several times. FcCode 0 returns an empty list without querying.
     */
    public List<Integer> AllFunctionDataByDate(int FcCode, String Date)
    {
        List<Integer> AllFuncData = new ArrayList<Integer>();

        if(FcCode == 0)
            return AllFuncData;

        // The loop below reads index 1 of this projection, which is the check_id column.
        String[] projection = {KEY_ROWID, KEY_CHECKID};
        String where = KEY_FUNCCODE + " =? ";

        String NewDate = Date.replace('.', '-');
        // Wrapping the date in % for the LIKE below also matches rows whose date text only
        // contains the given date.
        String whereArgs[] = {String.valueOf(FcCode), "%" + NewDate + "%"};
        StringBuffer addstring = new StringBuffer();
        addstring.append(where);
        addstring.append("AND " + KEY_DATE + " like ? AND " + KEY_TRAINING + " == 0 ");
        where = addstring.toString();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, projection, where, whereArgs, null);


        if(DataCursor.moveToFirst())
        {
            do
            {
                AllFuncData.add(DataCursor.getInt(1));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return AllFuncData;
    }


    /**
     * Looks up rows through SearchStringIntTitle, using SeqNo's 6-character text for conseqno and
     * CheckID for check_id. Only a count above three counts as present: with exactly 3 matching
     * rows, such as one SaveSingleData group, the result is false, and with 4 it is true. SaveData
     * and SaveClientData rely on this threshold to avoid storing a transaction twice.
     */
    public boolean IsSeqNoExist(EBCD SeqNo, int CheckID)
    {
        Cursor DataCursor = SearchStringIntTitle(CONTENT_URI, SeqNo.toString(6), KEY_CONSEQNO, CheckID, KEY_CHECKID, null);
        boolean SeqNoExist = false;

        if(DataCursor.moveToFirst())
        {
            if(DataCursor.getCount() > 3)
                SeqNoExist = true;
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return SeqNoExist;
    }



    /**
     * Lists the KEY_ROWID value of every row, read through GetSortetTitle sorted on that column.
     * An empty table yields an empty list.
     */
    public List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();

        String[] SortTitle = {KEY_ROWID};

        Cursor DataCursor = GetSortetTitle(CONTENT_URI, SortTitle, KEY_ROWID, null, true);

        if(DataCursor.moveToFirst())
        {
            do
            {
                AllData.add(DataCursor.getInt(0));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return AllData;
    }



    /**
     * Returns the KEY_ROWID value of the first row in the same sorted cursor that GetBackupItems
     * walks, so it equals that list's first element, or 0 when the table is empty.
     */
    public int GetStartItem()
    {
        int StartData = 0;

        String[] SortTitle = {KEY_ROWID};

        Cursor DataCursor = GetSortetTitle(CONTENT_URI, SortTitle, KEY_ROWID, null, true);

        if(DataCursor.moveToFirst())
        {
            StartData = DataCursor.getInt(0);
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return StartData;
    }



    /**
     * Returns every non-training row for CheckID in provider order, each converted into a fresh
     * JMemoData.
     */
    public List<JMemo.JMemoData> GetAllJMemoData(int CheckID)
    {
        String where = KEY_CHECKID + " =?  AND " + KEY_TRAINING + " == 0 ";
        String[] whereArgs = {String.valueOf(CheckID)};
        List<JMemo.JMemoData> PrintData = new ArrayList<JMemo.JMemoData>();

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                PrintData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return PrintData;
    }


    /**
     * Returns the rows of CheckID ordered by check_type ascending. When SeqNo is above 0, every
     * returned row's sequence number is overwritten with it, so rows from several transactions of
     * one check come back under one number. SeqNo 0 or below keeps the stored numbers.
     */
    public List<JMemo.JMemoData> GetAllJMemoDataByOpenCT(int CheckID, int SeqNo)
    {
        String where = KEY_CHECKID + " =?  AND " + KEY_TRAINING + " == 0 ";
        String[] whereArgs = {String.valueOf(CheckID)};
        List<JMemo.JMemoData> PrintData = new ArrayList<JMemo.JMemoData>();
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_CHECKTYPE);
        OrderBy.append(" ASC ");

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                PGMData = JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor);
                if(SeqNo > 0)
                    PGMData.SeqNo.SetInt(SeqNo);

                PrintData.add(PGMData);
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return PrintData;
    }


    /**
     * Returns all non-training rows of one detail type in KEY_ROWID order. With SeqNo above 0, the
     * rows are renumbered from SeqNo, one number per run of equal stored numbers: stored 40, 40,
     * 57, 61, 61 with SeqNo 5 become 5, 5, 6, 7, 7. A first row whose stored number is 0 equals
     * the initial LastSeqNo, so it keeps SeqNo minus one.
     */
    public List<JMemo.JMemoData> GetJMemoDataByDTLType(int dtltype, int SeqNo)
    {
        String where = KEY_DTLTYPE + " =?  AND " + KEY_TRAINING + " == 0 ";
        String[] whereArgs = {String.valueOf(dtltype)};
        List<JMemo.JMemoData> PrintData = new ArrayList<JMemo.JMemoData>();
        int LastSeqNo = 0;
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_ROWID);
        OrderBy.append(" ASC ");

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());

        // The value is lowered by one so that the first group's increment lands on SeqNo itself.
        boolean Renumber = SeqNo > 0;
        if(SeqNo > 0)
            SeqNo--;

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                PGMData = JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor);

                if(Renumber)
                {
                    // Only a change from the previous row's stored number starts a new number, so
                    // a value that comes back later still counts as new: stored 40, 57, 40 with
                    // SeqNo 5 become 5, 6, 7.
                    if(PGMData.SeqNo.GetInt() != LastSeqNo)
                    {
                        LastSeqNo = PGMData.SeqNo.GetInt();
                        SeqNo++;
                    }
                    PGMData.SeqNo.SetInt(SeqNo);
                }
                PrintData.add(PGMData);
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return PrintData;
    }



    /**
     * Returns non-training rows of Date with a time at or after StartTime and before EndTime,
     * sorted by time and then by sequence number.
     */
    public List<JMemo.JMemoData> GetJMemoDataDuringTimeFrame(String Date, String StartTime, String EndTime)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_TIME);
        OrderBy.append(" ASC ");
        OrderBy.append(", ");
        OrderBy.append(KEY_CONSEQNO);
        OrderBy.append(" ASC ");

        String EndTimeFixed = EndTime;
        // Only the exact pair 23:00 to 00:00 has its end moved to 24:00. Any other window ending
        // at 00:00 keeps "00:00" as its upper bound, unlike GetEntryDuringTimeFrame, which widens
        // every such window.
        if(StartTime.equals("23:00") && EndTime.equals("00:00"))
            EndTimeFixed = "24:00";


        String NewDate = Date.replace('.', '-');
        String where = KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {NewDate, StartTime, EndTimeFixed};


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }



    /**
     * Converts, in cursor order, the rows that SearchStringIntTitle finds for SeqNo's 6-character
     * text in conseqno together with CheckID in check_id.
     */
    public List<JMemo.JMemoData> GetJMemoDataFromSeqNo(EBCD SeqNo, int CheckID)
    {
        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();

        Cursor DataCursor = SearchStringIntTitle(CONTENT_URI, SeqNo.toString(6), KEY_CONSEQNO, CheckID, KEY_CHECKID, null);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData JData = new JMemo.JMemoData();
                JMemData.add(JMemo.getInstance().GetJDataFromCursor(JData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return JMemData;
    }

    /**
     * Does the same as the two-argument form but matches the sequence number alone, so rows of
     * every check id with that number are returned.
     */
    public List<JMemo.JMemoData> GetJMemoDataFromSeqNo(EBCD SeqNo)
    {
        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();

        Cursor DataCursor = SearchStringTitle(CONTENT_URI, SeqNo.toString(6), KEY_CONSEQNO, null, false);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData JData = new JMemo.JMemoData();
                JMemData.add(JMemo.getInstance().GetJDataFromCursor(JData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return JMemData;
    }


    /**
     * Works like the one-argument GetJMemoDataFromSeqNo but drops rows whose value at position
     * DTLTYPE_ID equals Type. The test reads the cursor directly, so a dropped row is never
     * converted.
     */
    public List<JMemo.JMemoData> GetJMemoDataFromSeqNoDtlType(EBCD SeqNo, int Type)
    {
        List<JMemo.JMemoData> JMemData = new ArrayList<JMemo.JMemoData>();

        Cursor DataCursor = SearchStringTitle(CONTENT_URI, SeqNo.toString(6), KEY_CONSEQNO, null, false);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData JData = new JMemo.JMemoData();
                if(DataCursor.getInt(DTLTYPE_ID) != Type)
                    JMemData.add(JMemo.getInstance().GetJDataFromCursor(JData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || !DataCursor.isClosed())
            DataCursor.close();

        return JMemData;
    }


    /**
     * Returns non-training rows matching both CheckID and CheckType, ordered by randomcode with +0
     * so that the text sorts as a number. Codes 2, 10 and 9 come back as 2, 9, 10 rather than the
     * text order 10, 2, 9.
     */
    public List<JMemo.JMemoData> GetDataByIDandType(int CheckID, int CheckType)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();

        String where = KEY_CHECKID + " =? AND " + KEY_CHECKTYPE + " =?  AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {String.valueOf(CheckID), String.valueOf(CheckType)};
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_RNDCODE);
        OrderBy.append("+0");
        OrderBy.append(" ASC ");


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());


        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }


    /**
     * Returns the non-training rows of one check and sequence number, ordered by KEY_ROWID taken
     * as a number. The sequence number is compared as its 6-character text, as stored by
     * getContentData.
     */
    public List<JMemo.JMemoData> GetDataByIDandSeqNo(int CheckID, EBCD SeqNo)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();

        String where = KEY_CHECKID + " =? AND " + KEY_CONSEQNO + " =? AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {String.valueOf(CheckID), SeqNo.toString(6)};
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_ROWID);
        OrderBy.append("+0");
        OrderBy.append(" ASC ");


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());


        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }




    /**
     * Is the counterpart of GetDataByIDandSeqNo within one check: it returns the rows whose
     * conseqno text differs from SeqNo's 6-character text.
     */
    public List<JMemo.JMemoData> GetDataByIDandnoneSeqNo(int CheckID, EBCD SeqNo)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();

        String where = KEY_CHECKID + " =? AND " + KEY_CONSEQNO + " !=? AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {String.valueOf(CheckID), SeqNo.toString(6)};
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_ROWID);
        OrderBy.append("+0");
        OrderBy.append(" ASC ");


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());


        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }




    /**
     * Collects one department's non-training rows over a business day that spans two dates, the
     * same way IsClerkExist splits it: first Date at or after Time, then NextDate before Time. The
     * second set is appended after the first. DepName is trimmed because getContentData stores
     * deptlink trimmed.
     */
    public List<JMemo.JMemoData> GetItemByDepartmentDuringHospDay(String Date, String NextDate, String Time, String DepName, EBCD ClerkNo)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();
        String NewDate = Date.replace('.', '-');
        String NewNextDate = NextDate.replace('.', '-');

        String where = KEY_DEPTLINK + " =? AND " + KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TRAINING + " == 0 ";

        // A non-null ClerkNo narrows the first query to rows whose cur_clerk contains the clerk's
        // 8-character text, written inline; the second query binds the same pattern as an
        // argument.
        if(ClerkNo != null)
        {
            StringBuffer addstring = new StringBuffer();
            addstring.append(where);
            addstring.append("AND " + KEY_CURCLERK + " like '%" + ClerkNo.toString(8) + "%'");
            where = addstring.toString();

        }
        String whereArgs[] = {DepName.trim(), NewDate, Time};


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        where = KEY_DEPTLINK + " =? AND " + KEY_DATE + " =? AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        // The argument count must follow the where text: four values when the clerk LIKE
        // placeholder is present, three when it is not.
        if(ClerkNo != null)
            where += "AND " + KEY_CURCLERK + " like ?";
        String whereArgs2[] = (ClerkNo != null) ? new String[] {DepName.trim(), NewNextDate, Time, "%" + ClerkNo.toString(8) + "%"}
                                                : new String[] {DepName.trim(), NewNextDate, Time};

        Cursor DataCursor1 = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs2, null);


        if(DataCursor1.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor1));
            }
            while(DataCursor1.moveToNext());
        }

        if(DataCursor1 != null || DataCursor1.isClosed())
            DataCursor1.close();

        return ItemData;
    }


    /**
     * Is the detail-type counterpart of GetItemByDepartmentDuringHospDay, with both halves of the
     * day sorted by randomcode as a number. The result is the first-date rows in that order
     * followed by the next-date rows in that order, so the list as a whole is not sorted as one.
     */
    public List<JMemo.JMemoData> GetItemByDtlTypeDuringHospDay(String Date, String NextDate, String Time, int DtlType, EBCD ClerkNo)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();
        String NewDate = Date.replace('.', '-');
        String NewNextDate = NextDate.replace('.', '-');

        String where = KEY_DTLTYPE + " =? AND " + KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TRAINING + " == 0 ";

        // whereArgs is built before the clerk clause is added. That clause carries its value
        // inline, so the three arguments still match the three placeholders.
        String whereArgs[] = {String.valueOf(DtlType), NewDate, Time};

        if(ClerkNo != null)
        {
            StringBuffer addstring = new StringBuffer();
            addstring.append(where);
            addstring.append("AND " + KEY_CURCLERK + " like '%" + ClerkNo.toString(8) + "%'");
            where = addstring.toString();

        }

        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_RNDCODE);
        OrderBy.append("+0");
        OrderBy.append(" ASC ");


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        where = KEY_DTLTYPE + " =? AND " + KEY_DATE + " =? AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        if(ClerkNo != null)
            where += "AND " + KEY_CURCLERK + " like ?";
        String whereArgs2[] = (ClerkNo != null) ? new String[] {String.valueOf(DtlType), NewNextDate, Time, "%" + ClerkNo.toString(8) + "%"}
                                                : new String[] {String.valueOf(DtlType), NewNextDate, Time};

        Cursor DataCursor1 = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs2, OrderBy.toString());


        if(DataCursor1.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor1));
            }
            while(DataCursor1.moveToNext());
        }

        if(DataCursor1 != null || DataCursor1.isClosed())
            DataCursor1.close();

        return ItemData;
    }


    /**
     * Returns non-training rows of one detail type on Date whose time is at or after StartTime and
     * before EndTime, in provider order.
     */
    public List<JMemo.JMemoData> GetDtlTypeDuringTimeFrame(String Date, String StartTime, String EndTime, int DtlType)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();
        String NewDate = Date.replace('.', '-');

        String where = KEY_DTLTYPE + " =? AND " + KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        // A window ending at midnight ends at "24:00", after every "23:xx" time text.
        String whereArgs[] = {String.valueOf(DtlType), NewDate, StartTime, EndTime.equals("00:00") ? "24:00" : EndTime};


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }




    /**
     * Reads every non-training row of the window, ordered by randomcode as a number, and keeps
     * only the rows whose detail type DTLTYPE.IsItemDtlType accepts.
     */
    public List<JMemo.JMemoData> GetItemDuringTimeFrame(String Date, String StartTime, String EndTime)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();
        String NewDate = Date.replace('.', '-');

        String where = KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        // A window ending at midnight ends at "24:00", after every "23:xx" time text.
        String whereArgs[] = {NewDate, StartTime, EndTime.equals("00:00") ? "24:00" : EndTime};

        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_RNDCODE);
        OrderBy.append("+0");
        OrderBy.append(" ASC ");


        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, OrderBy.toString());

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                PGMData = JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor);
                // The row has to be converted first, because the filter works on the converted
                // DtlType rather than on a cursor column.
                if(DTLTYPE.IsItemDtlType(PGMData.DtlType))
                    ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }


    /**
     * Returns one clerk's entries in a window on Date, matching the clerk's 8-character text
     * inside cur_clerk, which is written inline into the SQL text. Unlike
     * GetJMemoDataDuringTimeFrame, every window ending at 00:00 is widened, not only the one
     * starting at 23:00.
     */
    public List<JMemo.JMemoData> GetEntryDuringTimeFrameByClerk(String Date, String StartTime, String EndTime, EBCD ClerkNo)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();

        String EndTimeFixed = EndTime;
        // A slot ending at 00:00 is widened to "24:00" because "00:00" sorts before every start
        // time.
        if(EndTime.equals("00:00"))
            EndTimeFixed = "24:00";


        String NewDate = Date.replace('.', '-');
        String where = KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TIME + " < ? AND " + KEY_CURCLERK + " like '%" + ClerkNo.toString(8) + "%' AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {NewDate, StartTime, EndTimeFixed};

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }




    /**
     * Uses the same window handling as GetEntryDuringTimeFrameByClerk, without the clerk filter
     * and without a sort order.
     */
    public List<JMemo.JMemoData> GetEntryDuringTimeFrame(String Date, String StartTime, String EndTime)
    {
        List<JMemo.JMemoData> ItemData = new ArrayList<JMemo.JMemoData>();

        String EndTimeFixed = EndTime;
        if(EndTime.equals("00:00"))
            EndTimeFixed = "24:00";


        String NewDate = Date.replace('.', '-');
        String where = KEY_DATE + " =? AND " + KEY_TIME + " >= ?  AND " + KEY_TIME + " < ?  AND " + KEY_TRAINING + " == 0 ";
        String whereArgs[] = {NewDate, StartTime, EndTimeFixed};

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(CONTENT_URI, null, where, whereArgs, null);

        if(DataCursor.moveToFirst())
        {
            do
            {
                JMemo.JMemoData PGMData = new JMemo.JMemoData();
                ItemData.add(JMemo.getInstance().GetJDataFromCursor(PGMData, DataCursor));
            }
            while(DataCursor.moveToNext());
        }

        if(DataCursor != null || DataCursor.isClosed())
            DataCursor.close();

        return ItemData;
    }




    /**
     * Inserts rows that are already in column form into this table unchanged and returns whatever
     * BulkInsert reports.
     */
    public int InsertImportData(List<ContentValues> Data)
    {
        return BulkInsert(CONTENT_URI, Data);
    }


    /**
     * Passes 0 and jmemo_id to deleteTitleNotEqual, so which rows go depends on that helper.
     * ClearDataBase below instead deletes with no selection at all.
     */
    public void ClearDB()
    {
        deleteTitleNotEqual(CONTENT_URI, 0, KEY_JMEMOID);
    }


    public void ClearDataBase()
    {
        // A null selection in a content resolver delete conventionally matches every row of the
        // table.
        DBContext.getContentResolver().delete(CONTENT_URI, null, null);
    }


    /**
     * Deletes rows one date at a time, starting one month before today and stepping backwards for
     * at most 30 dates. The stored date text must equal ClockLib's text exactly, because rows are
     * matched with = and no dot-to-dash conversion happens here. The result is always true.
     */
    public boolean DeleteLastMonth()
    {
        ClockLib MyClockLib = new ClockLib();

        String Date = MyClockLib.DeccrementMonth(MyClockLib.GetCurrentDate());

        for(int n = 0; n < 30; n++)
        {
            String where = KEY_DATE + " =?";
            String whereArgs[] = {Date};

            MainActivity.getMainContext().getContentResolver().delete(CONTENT_URI, where, whereArgs);

            Date = MyClockLib.DeccrementDay(Date);

            // The stop test runs after the decrement, so the date starting with 01 is not deleted.
            // If ClockLib's text begins with the day, starting on day 15 deletes 15 down to 02,
            // while starting on day 01 deletes it and then runs on into the previous month until
            // 30 dates are done.
            if(Date.startsWith("01"))
                break;
        }
        return true;
    }


    /**
     * Builds a journal entry from a transaction header and one detail: the header supplies ids,
     * numbers, date, time, clerk and the training flag, and the detail supplies the item values
     * and links. EBCD fields go through SetEBCD on the target's own fields, while the other fields
     * are assigned directly.
     */
    public static JMemo.JMemoData CreateJMemData(int JMemoID, EIndexReg Index, EDetailReg DtlData)
    {
        JMemo.JMemoData JData = new JMemo.JMemoData();
        JData.JMemoID = JMemoID;
        JData.CheckID = Index.CheckID;
        JData.CheckType = Index.OpenCt;
        JData.CheckNo.SetEBCD(Index.CheckNo);                     // EBCD
        JData.MCID = Index.MCID;
        JData.SeqNo.SetEBCD(Index.SeqNo);                         // EBCD
        JData.DayOfWeek = Index.DayOfWeek;                     // int
        JData.Date = Index.Date;                            // String
        JData.Time = Index.Time;                            // String
        JData.CurrentClerkNo.SetEBCD(Index.CurrentClerkNo);               //EBCD
        JData.IsTraining = Index.IsTrainingClerk;                    //boolean
        JData.RctCounter = Index.RctCounter;                     // int
        JData.RctNumber.SetEBCD(Index.RctNumber);                         // EBCD
        JData.FunctionCode = DtlData.FunctionCode;                  // int
        JData.DtlType = DtlData.DtlType;
        JData.RndCode = DtlData.RndCode;
        JData.ItemName = DtlData.ItemName;
        JData.PGM.SetEBCD(DtlData.PGM);                              // EBCD
        JData.Status.SetEBCD(DtlData.Status.GetStatus());          // EBCD
        JData.Entry.SetEBCD(DtlData.Entry);                        // EBCD
        JData.Quantity.SetEBCD(DtlData.Quantity);                     // EBCD
        JData.Amount.SetEBCD(DtlData.Amount);                       // EBCD
        JData.Price.SetEBCD(DtlData.Price);                        // EBCD
        JData.PrcSft = DtlData.PriceSft;                       // int
        JData.Discount.SetEBCD(DtlData.Discount);                     // EBCD
        JData.LinkCode = DtlData.LinkFuncCode;                    // int
        JData.LinkRandom = DtlData.LinkRndCode;
        JData.Rate.SetEBCD(DtlData.Rate);                         // EBCD
        JData.ItemLevel = DtlData.ItemLevel;                     // int
        // A department-type detail takes its department link from GroupLink, while all other types
        // use DepartmenLink. The department queries above match on the resulting deptlink.
        if(DtlData.DtlType == DTLTYPE.DEPARTMENT_TYPE)
            JData.DeptLink = DtlData.GroupLink;                     // String
        else
            JData.DeptLink = DtlData.DepartmenLink;
        JData.GroupLink = DtlData.GroupLink;                    // String
        JData.SubLink = DtlData.SubdeptLink;                      // String
        JData.BonPos = DtlData.BonPos;

        return JData;
    }




    /**
     * Converts one entry into a table row. EBCD values become text through toString or
     * toFormatedString with a count, for example 12 for the check number, 6 for the sequence
     * number and 8 for the clerk. The lookups above call toString(6) and toString(8) the same way,
     * so those counts must stay in step with the ones used here.
     */
    public ContentValues getContentData(JMemo.JMemoData JData)
    {
        ContentValues ContentData = new ContentValues();

        ContentData.put(KEY_JMEMOID, JData.JMemoID);
        ContentData.put(KEY_CHECKID, JData.CheckID);
        ContentData.put(KEY_CHECKTYPE, JData.CheckType);
        ContentData.put(KEY_CHECKNO, JData.CheckNo.toString(12));                     // EBCD
        ContentData.put(KEY_MCID, JData.MCID.toString());
        ContentData.put(KEY_CONSEQNO, JData.SeqNo.toString(6));                         // EBCD
        ContentData.put(KEY_WEEKDAY, JData.DayOfWeek);                     // int
        ContentData.put(KEY_DATE, JData.Date.toString());
        ContentData.put(KEY_TIME, JData.Time.toString());
        ContentData.put(KEY_CURCLERK, JData.CurrentClerkNo.toString(8));               //EBCD
        ContentData.put(KEY_TRAINING, JData.IsTraining);                    //boolean
        ContentData.put(KEY_RCTCOUNTER, JData.RctCounter);                     // int
        ContentData.put(KEY_RCTNUMBER, JData.RctNumber.toFormatedString(8));                         // EBCD
        ContentData.put(KEY_FUNCCODE, JData.FunctionCode);                  // int
        ContentData.put(KEY_DTLTYPE, JData.DtlType);
        ContentData.put(KEY_RNDCODE, JData.RndCode.toString());
        ContentData.put(KEY_ITEMNAME, JData.ItemName.toString());
        ContentData.put(KEY_PGM, JData.PGM.toFormatedString(20));
        ContentData.put(KEY_STATUS, JData.Status.toFormatedString(20));
        ContentData.put(KEY_ENTRY, JData.Entry.toFormatedString(21));
        ContentData.put(KEY_QUANTITY, JData.Quantity.toFormatedString(21));                     // EBCD
        ContentData.put(KEY_AMOUNT, JData.Amount.toFormatedString(21));                     // EBCD
        ContentData.put(KEY_PRICE, JData.Price.toFormatedString(21));
        ContentData.put(KEY_PRCSFT, JData.PrcSft);                       // int
        ContentData.put(KEY_DISCOUNT, JData.Discount.toFormatedString(21));
        ContentData.put(KEY_LINKFUNC, JData.LinkCode);                    // int
        ContentData.put(KEY_LINKRANDOM, JData.LinkRandom);

        // these detail types store the rate with four decimal places
        switch(JData.DtlType)
        {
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
            // SetDpCt is called on the entry's own Rate object before toFormatedString below, so
            // it changes the text stored for these types as well as the passed-in entry itself.
            case DTLTYPE.TAXFREE_TYPE:JData.Rate.SetDpCt(4);break;
            default: break;
        }
        ContentData.put(KEY_RATE, JData.Rate.toFormatedString(21));                         // EBCD
        ContentData.put(KEY_ITEMLEVEL, JData.ItemLevel);                     // int
        // The links are trimmed before they are stored, which is why
        // GetItemByDepartmentDuringHospDay trims DepName before comparing it with deptlink.
        ContentData.put(KEY_DEPTLINK, JData.DeptLink.trim());                     // String
        ContentData.put(KEY_GROUPLINK, JData.GroupLink.trim());                    // String
        ContentData.put(KEY_SUBLINK, JData.SubLink.trim());                      // String
        ContentData.put(KEY_BONPOS, JData.BonPos);

        return ContentData;
    }

}
