/*
 * Stores and reads the shop's company record (names, addresses, contacts, tax number, account,
 * IBAN and an EBCD PGM value) under the shopmsg content URI, using the inherited MyDBHelper calls.
 * GetShopData takes the first row of the table and maps it through GetCursorData, which reads
 * fixed column positions. SetContentValues and the Scanner-based getContentValues build
 * ContentValues in the other direction. CheckExistingDB probes for the account column and, when
 * that query throws SQLException, keeps the old row, has the SystemProvider rebuild the database
 * and reinserts the row.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Database for company (shop) data storage
 * Functions will only define here specific for DB access
 */
public class CompanyDataDB extends MyDBHelper {

    /**
     * Database implementation
     *
     */
    final Uri SHOPMSG_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "shopmsg");

    public final String KEY_NAME = "shopname";
    public final String KEY_STREET = "street";
    public final String KEY_TOWN = "town";
    public final String KEY_PHONE = "phone";
    public final String KEY_MAIL = "email";
    public final String KEY_TAXNO = "taxno";
    public final String KEY_BRANCHNAME = "branchname";
    public final String KEY_BRANCHSTREET = "branchstreet";
    public final String KEY_BRANCHTOWN = "branchtown";
    public final String KEY_ACCOUNT = "account";
    public final String KEY_IBAN = "iban";
    public final String KEY_PGM = "pgm";
    /**
     * Cursor positions used by GetCursorData; position 0 is the row id. PGM sits at 10, before
     * account at 11 and IBAN at 12, so this order differs from the order of the KEY_ strings above
     * and must match the table's column order.
     */
    private final int KEY_NAME_IDNO = 1;
    private final int KEY_STREET_IDNO = KEY_NAME_IDNO + 1;
    private final int KEY_TOWN_IDNO = KEY_STREET_IDNO + 1;
    private final int KEY_PHONE_IDNO = KEY_TOWN_IDNO + 1;
    private final int KEY_MAIL_IDNO = KEY_PHONE_IDNO + 1;
    private final int KEY_TAXNO_IDNO = KEY_MAIL_IDNO + 1;
    private final int KEY_BRANCH_IDNO = KEY_TAXNO_IDNO + 1;
    private final int KEY_BR_STREET_IDNO = KEY_BRANCH_IDNO + 1;
    private final int KEY_BR_TOWN_IDNO = KEY_BR_STREET_IDNO + 1;
    private final int KEY_PGM_IDNO = KEY_BR_TOWN_IDNO + 1;
    private final int KEY_ACC_IDNO = KEY_PGM_IDNO + 1;
    private final int KEY_IBAN_IDNO = KEY_ACC_IDNO + 1;

	public CompanyDataDB()
	{
	    /** Use Main Screen Context **/
	    DBContext = MainActivity.getMainContext();		
	}
	
	public CompanyDataDB(Context Provider)
	{
	    /** Use Provider Context **/
	    DBContext = Provider;
	}

    /**
     * Runs a query that selects only the account column. A SQLException from it is treated as the
     * older table layout without that column.
     */
    public void CheckExistingDB(){
        String[] ONLY_PGM = {KEY_ACCOUNT};
        Cursor DataCursor=null;

        try {
            DataCursor = GetSortetString(SHOPMSG_URI, ONLY_PGM, KEY_ACCOUNT,null,true);
        }  catch (SQLException e) {
            /** If this fails, the account column is missing (old structure) **/
            /** Keep the old data                                            **/
            ShopMsgData OldData;
            // Reading the old row works without the account and IBAN columns because GetCursorData
            // falls back to single spaces for them.
            OldData=GetShopData();
            /** Change the DB to new version               **/
            /** Reinsert the data back to the new structure**/
            ContentProviderClient Client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
            // The cast relies on the provider running in this process, so that
            // getLocalContentProvider hands back the SystemProvider object itself.
            SystemProvider Data=(SystemProvider)Client.getLocalContentProvider();
            Data.CreateNewDatabase(2511);
            Client.release();
            // GetShopData leaves DBRecNo at 0 when the table had no row, so nothing is reinserted
            // in that case. The stored row id is not part of the inserted values.
            if (OldData.DBRecNo>0) InsertData(OldData);
        }

        // The cursor is non-null only when the probe query succeeded.
        if (DataCursor!=null) DataCursor.close();



    }

    /**
     * Returns the first row of the table, or an initialised record with DBRecNo 0 when the table
     * is empty.
     */
    public ShopMsgData GetShopData() {
        ShopMsgData AllItems = new ShopMsgData();

        Cursor DataCursor = getAllTitles(SHOPMSG_URI);
        if (DataCursor.moveToFirst()) {
            AllItems = GetCursorData(DataCursor);
        }

        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        // DBRecNo stays 0 after Init, which callers such as CheckExistingDB use as the "no row"
        // marker.
        if (AllItems.DBRecNo == 0) AllItems.Init();

        return AllItems;
    }


    /**
     * In-memory copy of one company row. DBRecNo 0 means the record was not loaded from the table.
     */
    public static final class ShopMsgData
    {
        public int DBRecNo=0;
        public String Company=new String();
        public String Street=new String();
        public String Town=new String();
        public String Phone=new String();
        public String Mail=new String();
        public String TaxNo=new String();
        public String Branch=new String();
        public String BranchStreet=new String();
        public String BranchTown=new String();
        public String Account=new String();
        public String IBAN=new String();
        public EBCD PGM=new EBCD();
        /**
         * Text fields are set to a single space rather than an empty string, the same value used
         * for missing account and IBAN columns. DBRecNo is left unchanged.
         */
        public void Init()
        {
            Company=" ";
            Street=" ";
            Town=" ";
            Phone=" ";
            Mail=" ";
            TaxNo=" ";
            Branch=" ";
            BranchStreet=" ";
            BranchTown=" ";
            Account=" ";
            IBAN=" ";
            PGM.Clear();
        }
    }

    public void DeleteData(int DBRecNo) 
    {
    	deleteTitle(SHOPMSG_URI,DBRecNo);
    }
    
    public void DeleteData(ShopMsgData PGMData) 
    {
    	deleteTitle(SHOPMSG_URI,PGMData.DBRecNo);
    }

    /**
     * Writes only the columns present in ContentData to the row with this id.
     */
    public void UpDateData(int DBRecNo, ContentValues ContentData) 
    {
    	updateTitle(SHOPMSG_URI,DBRecNo,ContentData);
    }

    public void InsertData(ContentValues ContentData) 
    {
    	insertTitle(SHOPMSG_URI,ContentData);
    }

    /**
     * DBRecNo is not written; SetContentValues leaves the row id out of the values.
     */
    public void InsertData(ShopMsgData PGMData) 
    {
    	insertTitle(SHOPMSG_URI,SetContentValues(PGMData));
    }

    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
    	return BulkUpdate(SHOPMSG_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData)
    {
    	return BulkInsert(SHOPMSG_URI, ContentData);
    }
    
    public int DoBulkInsert(List<ContentValues> ContentData)
    {
    	return BulkInsert(SHOPMSG_URI, ContentData);
    }

    public void DoClearDatabase() 
    {
    	deleteTitleNotEqual(SHOPMSG_URI, 0,KEY_ROWID);
    }

    /**
     * Collects the row id of every stored row from a cursor projected on the row id column alone,
     * hence column 0. Returns an empty list when there are no rows.
     */
    public  List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();

        String[] SortTitle = { KEY_ROWID };

        Cursor DataCursor = getAllTitles(SHOPMSG_URI,SortTitle);

        if (DataCursor.moveToFirst())
        {
            do
            {
                AllData.add(DataCursor.getInt(0));
            }
            while(DataCursor.moveToNext());
        }

        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return AllData;
    }

    /**
     * Reads twelve tokens in the same order as the cursor positions, with PGM before account and
     * IBAN. If the scanner runs out early, the error is logged and the values read so far are
     * returned.
     */
    public ContentValues getContentValues(Scanner s) {
        ContentValues Values = new ContentValues();

        try
        {

            Values.put(KEY_NAME, s.next());
            Values.put(KEY_STREET, s.next());
            Values.put(KEY_TOWN, s.next());
            Values.put(KEY_PHONE, s.next());
            Values.put(KEY_MAIL, s.next());
            Values.put(KEY_TAXNO, s.next());
            Values.put(KEY_BRANCHNAME, s.next());
            Values.put(KEY_BRANCHSTREET, s.next());
            Values.put(KEY_BRANCHTOWN, s.next());
            Values.put(KEY_PGM, s.next());
            Values.put(KEY_ACCOUNT, s.next());
            Values.put(KEY_IBAN, s.next());

        }
        catch (NoSuchElementException e)
        {
        	LogCat.LogError("Scanner CompanyDB");
        }

        return Values;
    }

    /*
     * Prepare data for DB Insert or update, using all fields
     */
    public ContentValues SetContentValues(ShopMsgData PGMData) {
        ContentValues FileValues = new ContentValues();

        FileValues.put(KEY_NAME, PGMData.Company);
        FileValues.put(KEY_STREET, PGMData.Street);
        FileValues.put(KEY_TOWN, PGMData.Town);
        FileValues.put(KEY_PHONE, PGMData.Phone);
        FileValues.put(KEY_MAIL, PGMData.Mail);
        FileValues.put(KEY_TAXNO, PGMData.TaxNo);
        FileValues.put(KEY_BRANCHNAME, PGMData.Branch);
        FileValues.put(KEY_BRANCHSTREET, PGMData.BranchStreet);
        FileValues.put(KEY_BRANCHTOWN, PGMData.BranchTown);
        // PGM is stored as EBCD's formatted string with width 20 and read back in GetCursorData
        // through getBlob and fromFormatedString.
        FileValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
        FileValues.put(KEY_ACCOUNT, PGMData.Account);	
        FileValues.put(KEY_IBAN, PGMData.IBAN);

        return FileValues;
    }

    /**
     * Builds a new record from the cursor's current row, trimming each text column. The caller
     * must have moved the cursor onto a row first.
     */
    private ShopMsgData GetCursorData(Cursor DBCursor) 
    {
        ShopMsgData PGMData = new ShopMsgData();

        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.Company = DBCursor.getString(KEY_NAME_IDNO).trim();
        PGMData.Street = DBCursor.getString(KEY_STREET_IDNO).trim();
        PGMData.Town = DBCursor.getString(KEY_TOWN_IDNO).trim();
        PGMData.Phone = DBCursor.getString(KEY_PHONE_IDNO).trim();
        PGMData.Mail = DBCursor.getString(KEY_MAIL_IDNO).trim();
        PGMData.TaxNo = DBCursor.getString(KEY_TAXNO_IDNO).trim();
        PGMData.Branch = DBCursor.getString(KEY_BRANCH_IDNO).trim();
        PGMData.BranchStreet = DBCursor.getString(KEY_BR_STREET_IDNO).trim();
        PGMData.BranchTown = DBCursor.getString(KEY_BR_TOWN_IDNO).trim();
        PGMData.PGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));

        // Account and IBAN are read last and separately, so that a row from the older layout still
        // loads. Any RuntimeException from these two reads sets both fields to a single space,
        // even if one of them was read.
        try {
            PGMData.Account = DBCursor.getString(KEY_ACC_IDNO).trim();
            PGMData.IBAN = DBCursor.getString(KEY_IBAN_IDNO).trim();
        }  catch (RuntimeException e) {
            /** Old structure without account and IBAN columns **/
            PGMData.Account = " ";
            PGMData.IBAN = " ";
        }

        
        return PGMData;
    }
	
	
}
