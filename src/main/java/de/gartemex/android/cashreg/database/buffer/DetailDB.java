/*
 * Maps one check-detail record (EDetailReg) to and from rows of the detail table that the
 * checktracking content provider serves at DETAIL_URI. CreateContentDetailData turns a record into
 * ContentValues keyed by the KEY_ column names. GetDetailFromCursor reads a row back through the
 * positional _ID constants, so both sets must agree with the table's column order. UpgradeDetailDB
 * ties the two together: it probes for the newest column, and if the table predates it, reads
 * every row, has both providers recreate their databases and bulk-inserts the saved rows again.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.CheckTracking;
import de.gartemex.android.cashreg.contentprovider.ExtCheckTracking;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * @category The DetailDB is a Wrapper Class for resultsets with Detail Data
 */
public class DetailDB {

    /**
     * _id is never put by CreateContentDetailData, so the table's integer primary key assigns it
     * on insert.
     */
    public final String KEY_ROWID           = "_id";
    public final String KEY_CHECKID         = "check_id";
    public final String KEY_CHECKNO         = "check_no";

    public final String KEY_FUNCCODE        = "funccode";
    public final String KEY_DTLTYPE         = "dtltype";
    public final String KEY_RNDCODE         = "randomcode";
    public final String KEY_ITEMNAME        = "itemname";
    public final String KEY_DEPTLINK        = "deptlink";
    public final String KEY_GROUPLINK       = "grouplink";
    public final String KEY_PGM             = "pgm";

    public final String KEY_STATUS          = "status";
    public final String KEY_ENTRY           = "entry";
    public final String KEY_QUANTITY        = "quantity";
    public final String KEY_AMOUNT          = "amount";
    public final String KEY_PRICE           = "price";
    public final String KEY_RATE            = "rate";
    public final String KEY_DISCOUNT        = "discount";

    public final String KEY_LINKITEM        = "linkitem";
    public final String KEY_ITEMLEVEL       = "itemlevel";
    public final String KEY_PRICELEVEL      = "pricelevel";
    public final String KEY_LINKFUNC        = "linkfunc";
    public final String KEY_LINKRANDOM      = "linkrandom";
    public final String KEY_TEXTCOLOR       = "textcolor";
    public final String KEY_BACKCOLOR       = "backcolor";

    public final String KEY_ORDERLINK       = "orderlink";

    public final String KEY_PRCLVLLINK       = "prclvllink";

    public final String KEY_FUTURE1       = "future1";

    public final String KEY_FUTURE2       = "future2";

    /**
     * Several keys map to generic columns, so the key name and the stored column differ:
     * sub-department link goes to future3, mix-match id to future6, bon position to future7 and
     * sequence number to cur_clerk.
     */
    public final String KEY_SUBDEPTLINK       = "future3";

    public final String KEY_MIXMATCHID        = "future6";

    public final String KEY_BONPOS       = "future7";

    public final String KEY_SEQNO       = "cur_clerk";

    /**
     * Cursor column positions for a full-row query, with index 0 being _id. They match the detail
     * table order in ExtCheckTrackDB, from check_id at 1 to cur_clerk at 33, so adding or
     * reordering columns there shifts every later index.
     */
    public final int REGID_ID           = 1;
    public final int CHECKNO_ID         = 2;

    public final int FUNCCODE_ID        = 3;
    public final int DTLTYPE_ID         = 4;
    public final int RNDCODE_ID         = 5;
    public final int ITEMNAME_ID        = 6;
    public final int DEPTLINK_ID        = 7;
    public final int GROUPLINK_ID       = 8;
    public final int PGM_ID             = 9;

    public final int STATUS_ID          = 10;
    public final int ENTRY_ID           = 11;
    public final int QUANTITY_ID        = 12;
    public final int AMOUNT_ID          = 13;
    public final int PRICE_ID           = 14;
    public final int RATE_ID            = 15;
    public final int DISCOUNT_ID        = 16;

    public final int LINKITEM_ID        = 17;
    public final int LEVEL_ID           = 18;
    public final int PRICELEVEL_ID      = 19;
    public final int LINKFUNC_ID        = 20;
    public final int LINKRANDOM_ID      = 21;
    public final int TEXTCOLOR_ID       = 22;
    public final int BACKCOLOR_ID       = 23;

    public final int ORDERLINK_ID       = 24;
    public final int PRCLVLLINK_ID      = 25;

    public final int FUTURE1_ID         = 26;
    public final int FUTURE2_ID         = 27;
    public final int SUBDEPTLINK_ID     = 28;
    /**
     * FUTURE4_ID and FUTURE5_ID are not read by GetDetailFromCursor, and future4 and future5 are
     * not put on insert.
     */
    public final int FUTURE4_ID         = 29;
    public final int FUTURE5_ID         = 30;

    public final int MIXMATCHID_ID      = 31;
    public final int BONPOS_ID      = 32;
    public final int SEQNO_ID      = 33;


    /**
     * Detail table of the checktracking provider, used by UpgradeDetailDB for the probe query, the
     * full read and the bulk insert.
     */
    final Uri DETAIL_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.checktracking"), "detail");


    /**
     * @param Detail    The Detail-Data to insert into the Database
     * @return          Content to Insert
     * @category        Creates the Content to Insert into the SQLite-Database
     */
    public ContentValues CreateContentDetailData (EDetailReg Detail)
    {
        ContentValues ContentData = new ContentValues ();
        // Scratch buffers for the two colors: Hex2Ascii fills the nine-character array, and the
        // whole array is appended to the StringBuffer before conversion to String.
        char[] CharBaseColor = new char[9];
        StringBuffer StringBaseColor = new StringBuffer (10);

        ContentData.put (KEY_CHECKID, Detail.RegID);
        // Check number is formatted to 12 characters, matching check_no varchar(12);
        // GetDetailFromCursor reads it back as a blob through fromFormatedString.
        ContentData.put (KEY_CHECKNO, Detail.CheckNo.toString(12));

        ContentData.put (KEY_FUNCCODE, Detail.FunctionCode);
        ContentData.put (KEY_DTLTYPE, Detail.DtlType);
        ContentData.put (KEY_RNDCODE, Detail.RndCode.toString());
        ContentData.put (KEY_ITEMNAME, Detail.ItemName.toString());
        ContentData.put (KEY_DEPTLINK, Detail.DepartmenLink.toString());
        ContentData.put (KEY_GROUPLINK, Detail.GroupLink.toString());
        // Numeric fields are stored as fixed-width formatted strings, 20 wide for pgm and status
        // and 21 for entry through discount, matching their varchar sizes in the detail table.
        ContentData.put (KEY_PGM, Detail.PGM.toFormatedString(20));

        // Status is written in its EBCD form from GetStatus; the read side fills a fresh EBCD and
        // hands it to SetStatus.
        ContentData.put (KEY_STATUS, Detail.Status.GetStatus().toFormatedString(20));
        ContentData.put (KEY_ENTRY, Detail.Entry.toFormatedString(21));
        ContentData.put (KEY_QUANTITY, Detail.Quantity.toFormatedString(21));
        ContentData.put (KEY_AMOUNT, Detail.Amount.toFormatedString(21));
        ContentData.put (KEY_PRICE, Detail.Price.toFormatedString(21));
        ContentData.put (KEY_RATE, Detail.Rate.toFormatedString(21));
        ContentData.put (KEY_DISCOUNT, Detail.Discount.toFormatedString(21));

        ContentData.put (KEY_LINKITEM, Detail.LinkItemCt);
        ContentData.put (KEY_PRICELEVEL, Detail.PriceSft);
        ContentData.put (KEY_ITEMLEVEL, Detail.ItemLevel);
        ContentData.put (KEY_LINKFUNC, Detail.LinkFuncCode);
        ContentData.put (KEY_LINKRANDOM, Detail.LinkRndCode);

        ContentData.put (KEY_ORDERLINK, Detail.OrderChgLink);
        ContentData.put (KEY_PRCLVLLINK, Detail.PrcLvlLink);

        ContentData.put (KEY_FUTURE1, Detail.DiscCounter);
        ContentData.put (KEY_FUTURE2, Detail.Future2);

        ContentData.put (KEY_SUBDEPTLINK, Detail.SubdeptLink);

        ContentData.put (KEY_BONPOS, Detail.BonPos);

        // SeqNo is stored in the cur_clerk column, formatted six characters wide.
        ContentData.put (KEY_SEQNO, Detail.SeqNo.toFormatedString(6));

        ContentData.put (KEY_MIXMATCHID, Detail.MixMatchID);

        Library.Hex2Ascii (Detail.KeyTextColor, CharBaseColor);
        StringBaseColor.append (CharBaseColor);
        ContentData.put (KEY_TEXTCOLOR, StringBaseColor.toString());
        // Clearing the buffer keeps the text color out of the background string; CharBaseColor
        // itself is reused as it stands for the second conversion.
        StringBaseColor.delete (0, StringBaseColor.length());

        Library.Hex2Ascii (Detail.KeyBackGround, CharBaseColor);
        StringBaseColor.append (CharBaseColor);
        ContentData.put (KEY_BACKCOLOR, StringBaseColor.toString());

        return ContentData;
    }


    /**
     * @param NewDetail The Detail-Class in where to place the Detail-data
     * @param DetailData The Cursor Detail-data to Insert into the Detail-Class
     * @return The Detail-Class fill with Detail-Data
     * @category Fill a Detail-Class with Cursor-Data
     */
    public EDetailReg GetDetailFromCursor (EDetailReg NewDetail, Cursor DetailData)
    {
        // Reads by position, so the cursor must carry all table columns in table order, as a query
        // with a null projection does; a narrower projection such as the cur_clerk probe in
        // UpgradeDetailDB would put values into the wrong fields.
        NewDetail.RegID = DetailData.getInt (REGID_ID);
        NewDetail.CheckNo.fromFormatedString(DetailData.getBlob (CHECKNO_ID));

        NewDetail.FunctionCode = DetailData.getInt (FUNCCODE_ID);
        NewDetail.DtlType = DetailData.getInt (DTLTYPE_ID);
        NewDetail.RndCode = DetailData.getString (RNDCODE_ID);
        NewDetail.ItemName = DetailData.getString (ITEMNAME_ID);
        NewDetail.DepartmenLink = DetailData.getString (DEPTLINK_ID);
        NewDetail.GroupLink = DetailData.getString (GROUPLINK_ID);
        NewDetail.PGM.fromFormatedString(DetailData.getBlob (PGM_ID));

        EBCD Status = new EBCD ();

        Status.fromFormatedString(DetailData.getBlob (STATUS_ID));
        NewDetail.Status.SetStatus(Status);
        NewDetail.Entry.fromFormatedString(DetailData.getBlob (ENTRY_ID));
        NewDetail.Quantity.fromFormatedString(DetailData.getBlob (QUANTITY_ID));
        NewDetail.Amount.fromFormatedString(DetailData.getBlob (AMOUNT_ID));
        NewDetail.Price.fromFormatedString(DetailData.getBlob (PRICE_ID));
        NewDetail.Rate.fromFormatedString(DetailData.getBlob (RATE_ID));
        NewDetail.Discount.fromFormatedString(DetailData.getBlob (DISCOUNT_ID));

        NewDetail.LinkItemCt = DetailData.getInt (LINKITEM_ID);
        NewDetail.ItemLevel = DetailData.getInt (LEVEL_ID);
        NewDetail.PriceSft = DetailData.getInt (PRICELEVEL_ID);
        NewDetail.LinkFuncCode = DetailData.getInt (LINKFUNC_ID);
        NewDetail.LinkRndCode = DetailData.getString (LINKRANDOM_ID);

        // Columns from orderlink onward may be absent in the older table layout; reading past the
        // cursor's columns throws IllegalStateException. They are read in column order over
        // defaults, so the columns present keep their values. BonPos and SeqNo have no default
        // and keep whatever the passed object held.
        NewDetail.OrderChgLink = " ";
        NewDetail.PrcLvlLink = " ";
        NewDetail.DiscCounter = " ";
        NewDetail.Future2 = " ";
        NewDetail.SubdeptLink = " ";
        NewDetail.MixMatchID = 0;
        try
        {
            NewDetail.OrderChgLink = DetailData.getString (ORDERLINK_ID);
            NewDetail.PrcLvlLink = DetailData.getString (PRCLVLLINK_ID);

            NewDetail.DiscCounter = DetailData.getString (FUTURE1_ID);
            NewDetail.Future2= DetailData.getString (FUTURE2_ID);
            NewDetail.SubdeptLink= DetailData.getString (SUBDEPTLINK_ID);

            NewDetail.MixMatchID = DetailData.getInt (MIXMATCHID_ID);
            NewDetail.BonPos = DetailData.getInt (BONPOS_ID);

            NewDetail.SeqNo.fromFormatedString(DetailData.getBlob (SEQNO_ID));
        }
        catch (IllegalStateException e)
        {
            // The failure is only logged and the record is still returned, so an upgrade continues
            // with defaults for the missing trailing fields.
            LogCat.LogError ("GetDetailFromCursor failed ");
        }

        // The colors are read after the try because textcolor and backcolor sit at 22 and 23,
        // before orderlink, so they exist in the older layout as well.
        NewDetail.KeyTextColor = Library.Ascii2Hex(DetailData.getBlob ((TEXTCOLOR_ID)));
        NewDetail.KeyBackGround= Library.Ascii2Hex(DetailData.getBlob((BACKCOLOR_ID)));

        return NewDetail;
    }

    /**
     * @param DBContext Aktuelle Applikation für Zugriff auf Content-Provider
     */
    public void UpgradeDetailDB (Context DBContext)
    {
        // Holds the probe cursor, or the full-read cursor when the probe fails, and is closed at
        // the end of the method.
        Cursor DataCursor = null;

        // Projection holding only cur_clerk, the last column of the newest layout; querying it
        // raises SQLException when the table lacks that column, which selects the upgrade path.
        final String [] ONLY_PGM = new String[] {
                KEY_SEQNO
        };

        try
        {
            DataCursor = DBContext.getContentResolver().query(DETAIL_URI, ONLY_PGM, null, null, null);
        }
        catch (SQLException e)
        {
            // Old table layout: read all rows, recreate the database and insert them again
            LogCat.LogError("UpgradeDetailDB ");

            // All rows are read into memory before CreateNewDatabase is called, so the reinsert
            // does not depend on the old table surviving.
            List<EDetailReg> AllData = new ArrayList<EDetailReg>();

            // A null projection returns every column in table order, which the positional indices
            // in GetDetailFromCursor require.
            DataCursor = DBContext.getContentResolver().query(DETAIL_URI, null, null, null, null);

            // On an empty table the loop is skipped and AllData stays empty.
            if (DataCursor.moveToFirst())
            {
                do
                {
                    // A new EDetailReg is made for each row, since GetDetailFromCursor fills and
                    // returns the very object it is given.
                    EDetailReg NewDetail = new EDetailReg ();
                    AllData.add (GetDetailFromCursor (NewDetail,DataCursor));
                }
                while (DataCursor.moveToNext());
            }

            // getLocalContentProvider returns the provider object only when it runs in this
            // process; the cast then gives access to CreateNewDatabase, and the client is released
            // right after the call.
            ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.checktracking");
            CheckTracking SysProvider = (CheckTracking) client.getLocalContentProvider();
            SysProvider.CreateNewDatabase(201, 0);
            client.release();

            // One ContentValues per saved row, built in read order.
            final ContentValues InsertData[] = new ContentValues[AllData.size()];

            int i = 0;
            for (EDetailReg Old: AllData)
            {
                InsertData[i] = new ContentValues();
                InsertData[i++] = CreateContentDetailData (Old);
            }

            int n_recnum = 0;

            // For an empty table bulkInsert is skipped, and n_recnum stays 0; the count is only
            // logged.
            if (InsertData.length > 0)
                n_recnum = DBContext.getContentResolver().bulkInsert(DETAIL_URI, InsertData);

            LogCat.LogDebug("BulkInsert = " + n_recnum);

            // After the reinsert into checktracking, the extchecktrack provider's database is
            // recreated as well.
            ContentProviderClient n_client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.extchecktrack");
            ExtCheckTracking n_SysProvider = (ExtCheckTracking) n_client.getLocalContentProvider();
            n_SysProvider.CreateNewDatabase(201);
            n_client.release();
        }

        // Closes the probe cursor on the normal path, or the full-read cursor after an upgrade.
        if (DataCursor != null)
            DataCursor.close();
    }
}
