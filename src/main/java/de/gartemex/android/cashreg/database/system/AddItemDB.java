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
 * Class for handling cursor data about Items
 * Class contain all database interaction for addItems
 * 
 */
public class AddItemDB extends MyDBHelper {
    /**
     * The authority must match the one acquired in CheckAndCreateDB.
     */
    final Uri ADDITEM_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase")
            , "additempgm");

    public final String KEY_RANDOMCODE = "randomcode";
    public final String KEY_STRING = "name";
    private final String KEY_PRICE = "price";
    public final String KEY_PRCSFT = "prcsft";
    private final String KEY_LOTSIZE = "lotsize";
    private final String KEY_WEIGTH = "weigth";
    private final String KEY_PGM = "pgm";
    private final String KEY_PGM_1 = "pgm1";
    private final String KEY_PGM_2 = "pgm2";
    private final String KEY_PGM_3 = "pgm3";
    private final String KEY_LINK = "link";
    private final String KEY_LINK_1 = "link1";
    private final String KEY_LINK_2 = "link2";
    private final String KEY_LINK_3 = "link3";
    private final String KEY_ID_1 = "id_1";
    private final String KEY_ID_2 = "id_2";
    private final String KEY_ID_3 = "id_3";
    private final String KEY_ID_4 = "id_4";
    private final String KEY_ID_5 = "id_5";
    // Column index
    private final int KEY_RANDOMCODE_IDNO = 1;
    private final int KEY_STRING_IDNO = 2;
    private final int KEY_PRICE_IDNO = 3;
    private final int KEY_PRCSFT_IDNO = 4;
    private final int KEY_LOTSIZE_IDNO = 5;
    private final int KEY_WEIGTH_IDNO = 6;
    private final int KEY_PGM_IDNO = 7;
    private final int KEY_PGM1_IDNO = 8;
    private final int KEY_PGM2_IDNO = 9;
    private final int KEY_PGM3_IDNO = 10;
    private final int KEY_LINK_IDNO = 11;
    private final int KEY_LINK1_IDNO = 12;
    private final int KEY_LINK2_IDNO = 13;
    private final int KEY_LINK3_IDNO = 14;
    private final int KEY_ID1_IDNO = 15;
    private final int KEY_ID2_IDNO = 16;
    private final int KEY_ID3_IDNO = 17;
    private final int KEY_ID4_IDNO = 18;
    private final int KEY_ID5_IDNO = 19;

    /**
     * Fill this Struct with Data from database to handle with it
     * 
     */
    public static final class AddItemData {
        /**
         * 0 means the struct was not filled from a database row.
         */
        public int DBRecNo = 0;
        // Random Code to identify the Product
        public String RandomCode = new String();
        public String OrderText = new String();
        public EBCD Price = new EBCD();
        public EBCD LotSize = new EBCD();
        public EBCD Weigth = new EBCD();
        /**
         * Stored in the prcsft column and read from column 4.
         */
        public int PriceLevel = 0;
        public EBCD ItemPGM = new EBCD();
        /**
         * Stored in the pgm1 column and read from column 8.
         */
        public EBCD MinEntry = new EBCD();
        public EBCD ItemPGM_2 = new EBCD();
        public EBCD ItemPGM_3 = new EBCD();
        public String SubdeptLink = new String();
        public String ItemLink_1 = new String();
        public String ItemLink_2 = new String();
        public String ItemLink_3 = new String();
        public int Item_ID_1 = 0;
        public int Item_ID_2 = 0;
        public int Item_ID_3 = 0;
        public int Item_ID_4 = 0;
        public int Item_ID_5 = 0;
    }

    // Constructors
    public AddItemDB() {
        this.DBContext= MainActivity.getMainContext();
    }

    public AddItemDB(Context CallingContext) {
        this.DBContext= CallingContext;
    }

    /**
     * Create new database for ecr itemdb
     * 
     * Copies random code, text and price level of every item in ItemDB
     * into this database
     */
    public synchronized boolean CreateDataBase() {
        ItemDB PluDB=new ItemDB(DBContext);
        // Get all records of ItemDB
        List<Integer> AllItems = PluDB.GetBackupItems();

        // Only random code, text and price level are copied. Every other field keeps its default
        // of an empty string, zero or a blank EBCD.
        for (Integer SinglePLU : AllItems) {
            AddItemData AddData=new AddItemData();
            ItemDB.ItemPGMData PGMData = PluDB.GetItemByRecNo(SinglePLU);
            AddData.RandomCode=PGMData.RandomCode;
            AddData.OrderText=PGMData.ItemText;
            AddData.PriceLevel=PGMData.PriceLevel;
            InsertData(AddData);
        }

        // Always returns true, whatever the inserts did.
        return true;
    }

    /**
     * Update data to newer version
     */
    public synchronized boolean UpdateDataBase() {
        return true;
    }


    /**
     * Check if Database is ok or update it
     * 
     */
    public void CheckAndCreateDB() {
        // Query the table; an SQLException means it does not exist yet
        String[] ONLY_PGM = { KEY_RANDOMCODE };
        Cursor DataCursor = null;
        // An SQLException from this query is taken to mean the table does not exist yet; any other
        // result leaves the database as it is.
        try {
            DataCursor = GetSortetString(ADDITEM_URI, ONLY_PGM
                    , KEY_RANDOMCODE, null, true);
        } catch (SQLException e) {
            ContentProviderClient client = DBContext
                    .getContentResolver()
                    .acquireContentProviderClient(
                            "de.gartemex.android.cashreg.systemdatabase");
            // The cast needs the provider instance living in this process, and the authority must
            // match the one in ADDITEM_URI.
            SystemProvider MyProvider = ((SystemProvider) client.getLocalContentProvider());
            MyProvider.CreateNewDatabase(1411);
            client.release();
            // The newly created table is filled with one row per ItemDB item.
            CreateDataBase();
        }
        if (DataCursor != null) {
            DataCursor.close();
        }
    }

    /**
     * Get List of all items per Subdept and Pricelevel by database
     * 
     * @param SubdeptLink The Link how to find item in database
     * @param PriceLevel Price level to filter by
     * @param SortLvl , the items will be sorted by this, 1 = name, 2 = randomcode, otherwise unsorted
     */
    public List<AddItemData> GetAllItemsPerSubDeptLink(String SubdeptLink
            , int PriceLevel, int SortLvl) {
        List<AddItemData> AddData = new ArrayList<AddItemData>();
        Cursor DataCursor;
        switch(SortLvl) {
            case 1:
                DataCursor = SearchStringIntTitle(ADDITEM_URI
                        , SubdeptLink.trim(), KEY_LINK, PriceLevel
                        , KEY_PRCSFT, KEY_STRING);
                break;
            case 2:
                DataCursor = SearchStringIntTitleSortByRandom(
                        ADDITEM_URI, SubdeptLink.trim(), KEY_LINK, PriceLevel
                        , KEY_PRCSFT , KEY_RANDOMCODE);
                break;
            default:
                DataCursor = SearchStringNumTitle(ADDITEM_URI
                        , SubdeptLink.trim(), KEY_LINK, PriceLevel, KEY_PRCSFT, null);
        }

        if (DataCursor.moveToFirst()) {
            do {
                // A row is kept only when its link (column 11) equals the argument, ignoring case
                // and surrounding spaces.
                if (SubdeptLink.trim().equalsIgnoreCase(DataCursor.getString(11).trim())) {
                    AddData.add(GetCursorData(DataCursor));
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return AddData;
    }
    
    /**
     * Get the Item data for Randomcode regarding all possibilities
     * 
     * @param RandomCode Random code to search
     */
    public AddItemData GetItemByRandomCode(String RandomCode) {
        AddItemData PGMData = new AddItemData();
        // A blank code, or the code "0", returns a blank struct with DBRecNo 0 and skips the
        // query.
        if (!(RandomCode.trim().length() > 0)) {
            return PGMData;
        } else if (RandomCode.trim().equalsIgnoreCase("0")) {
            return PGMData;
        }
        Cursor DataCursor = SearchRandom(ADDITEM_URI
                , RandomCode, KEY_RANDOMCODE, null, false);
        if (DataCursor.moveToFirst()) {
            do {
                // Stored codes are padded to 14 characters, so both sides are trimmed. The first
                // exact match wins and later duplicates are ignored.
                if (RandomCode.trim().equalsIgnoreCase(DataCursor.getString(1).trim())) {
                    PGMData = (GetCursorData(DataCursor));
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return PGMData;
    }
    
    /**
     * Get the Item data for a Randomcode by database only for PriceLevel
     * 
     *
     * @param RandomCode Random code to search
     *
     * @param PriceLevel The Pricelevel to search
     */
    public AddItemData GetItemByRandomCode(String RandomCode, int PriceLevel) {
        AddItemData PGMData = new AddItemData();
        Cursor DataCursor = SearchRandomPrcLvl(ADDITEM_URI
                , RandomCode.trim(), KEY_RANDOMCODE, PriceLevel, KEY_PRCSFT, null);
        if (DataCursor.moveToFirst()) {
            do {
                // This is the same exact check as above, but only rows with the given price level
                // are searched. Unlike the other overload, a blank code is still queried.
                if (RandomCode.trim()
                        .equalsIgnoreCase(DataCursor.getString(1).trim())) {
                    PGMData = (GetCursorData(DataCursor));
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return PGMData;
    }
    
    
    /**
     * Get the Item data for a Itemname
     * 
     * Returns the first match if item names repeat
     *
     * @param  ItemName String to get AddItemData for
     */
    public AddItemData GetItemByName(String ItemName) {
        AddItemData PGMData = new AddItemData();
        Cursor DataCursor = SearchString(ADDITEM_URI
                , ItemName.trim(), KEY_STRING, null, false);
        // The first row of the search is taken with no exact re-check, so for repeated names the
        // query order decides which one wins.
        if (DataCursor.moveToFirst()) {
            PGMData = (GetCursorData(DataCursor));
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return PGMData;
    }

    /**
     * Get the item data for a specific row in database
     * 
     * @param RecNo Row in database to get Data from
     */
    public AddItemData GetItemByRecNo(int RecNo) {
        AddItemData PGMData = new AddItemData();
        Cursor DataCursor =getTitle(ADDITEM_URI,RecNo);

        if (DataCursor.moveToFirst()) {
            PGMData = (GetCursorData(DataCursor));
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return PGMData;
    }

    /**
     * Get the item program of a specific row in database
     * 
     * @param RecNo Row in database to get Data from
     */
    public EBCD GetItemPGMByRecNo(int RecNo) {
        AddItemData PGMData = new AddItemData();
        Cursor DataCursor =getTitle(ADDITEM_URI,RecNo);
        if (DataCursor.moveToFirst()) {
            PGMData = (GetCursorData(DataCursor));
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        // A missing row yields the blank program of a new struct.
        return PGMData.ItemPGM;
    }


    
    /**
     * Get the record number of the item with this code, 0 if there is none
     * 
     * @param RandomCode Code to check if there is already an item with this code
     */
    public int IsItemCodeExists(String RandomCode) {
        AddItemData PGMData = new AddItemData();
        Cursor DataCursor = SearchRandom(ADDITEM_URI
                , RandomCode.trim(), KEY_RANDOMCODE, null, false);
        if (DataCursor.moveToFirst()) {
            do {
                if (RandomCode.trim()
                        .equalsIgnoreCase(DataCursor.getString(1).trim())) {
                    PGMData = (GetCursorData(DataCursor));
                    break;
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        // DBRecNo stays 0 when nothing matches, so 0 means no item uses this code.
        return PGMData.DBRecNo;
    }

    /**
     * Get List of AddItems
     *
     * @param KindOfItem Filter to get Items from NR
     */
    public List<AddItemData> GetAllOrderItems(int KindOfItem) {
        List<AddItemData> AllItems = new ArrayList<AddItemData>();
        // Items we already have
        String LastRndCode = new String();
        String SortID = new String();
        // KindOfItem 0 to 4 selects id_1 to id_5, and the query returns rows where that column is
        // above 0.
        switch (KindOfItem) {
        case 0:
            SortID = KEY_ID_1;
            break;
        case 1:
            SortID = KEY_ID_2;
            break;
        case 2:
            SortID = KEY_ID_3;
            break;
        case 3:
            SortID = KEY_ID_4;
            break;
        case 4:
            SortID = KEY_ID_5;
            break;
        }
        String selection = SortID + " > ? ";
        String[] SelArgs = {String.valueOf(0)};

        // No sort order is passed, so the duplicate check below only catches rows with the same
        // code when they arrive next to each other.
        Cursor DataCursor =DBContext.getContentResolver().query(ADDITEM_URI, null,selection,SelArgs,null);
        if (DataCursor.moveToFirst()) {
            do {
                // Skip consecutive rows with the same random code
                if (LastRndCode.compareTo(DataCursor.getString(1).trim()) != 0) {
                    // Add valid item to List
                    AllItems.add(GetCursorData(DataCursor));
                    // LastRndCode starts empty, so a first row whose trimmed code is empty is
                    // skipped.
                    LastRndCode=DataCursor.getString(1).trim();
                }
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return AllItems;
    }

    /**
     * Get Number of selected Items
     *
     * @param KindOfItem Filter to get Items from NR
     */
    public int GetSizeOfOrderItems(int KindOfItem) {
        new String();
        String SortID;
        LogCat.LogDebug("KindOfItem "+KindOfItem);
        switch (KindOfItem) {
            case 0:
                SortID = KEY_ID_1;
                break;
            case 1:
                SortID= KEY_ID_2;
                break;
            case 2:
                SortID = KEY_ID_3;
                break;
            case 3:
                SortID = KEY_ID_4;
                break;
            case 4:
                SortID = KEY_ID_5;
                break;
            // Any other kind counts as 0 without querying.
            default:
                return 0;
        }
        String[] SortTitle = {SortID};
        String selection = SortID + " > ? ";
        String[] SelArgs = {String.valueOf(0)};

        Cursor DataCursor = DBContext.getContentResolver().query(ADDITEM_URI,
                SortTitle, selection, SelArgs,null);
        if (DataCursor == null) {
            return 0;
        } else {
            // Read the count before the cursor is closed
            int Count = DataCursor.getCount();
            if ((DataCursor != null) || !DataCursor.isClosed()) {
                DataCursor.close();
            }
          return Count;
        }
    }

    /**
     * Delete DataSet by RecordNumber
     *
     * @param RecNo RecNo to delete
     */
    public void DeleteData(int RecNo) {
        deleteTitle(ADDITEM_URI, RecNo);
    }


    /**
     * Delete DataSet by AddItemData
     *
     * @param PGMData AddItemData to delete
     */
    public void DeleteData(AddItemData PGMData) {
    	// The row is chosen by DBRecNo, which is 0 for a struct that was never loaded from a row.
    	deleteTitle(ADDITEM_URI,PGMData.DBRecNo);
    }

    /**
     * Update DataSet by new content
     * 
     * @param RecNo Record number to update
     * @param ContentData ContentValues to update
     */
    public void UpDateData(int RecNo, ContentValues ContentData) {
        updateTitle(ADDITEM_URI, RecNo, ContentData);
    }
    /**
     * Update DataSet by new content
     * 
     * @param NewData AddItemData to update
     */
    public boolean UpDateData(AddItemData NewData) {
        // The row is chosen by NewData.DBRecNo, and a struct from a failed lookup carries 0.
        return updateTitle(ADDITEM_URI
                , NewData.DBRecNo, SetContentValues(NewData));
    }

    /**
     * Save new Data to database
     * 
     * @param ContentData ContentValues of Item to add
     */
    public void InsertData(ContentValues ContentData) {
        insertTitle(ADDITEM_URI, ContentData);
    }

    /**
     * Save new Data to database as AddItemData struct
     * 
     * @param PGMData AddItemData to insert
     */
    public void InsertData(AddItemData PGMData) {
        insertTitle(ADDITEM_URI, SetContentValues(PGMData));
    }
    
    /**
     * Save new Data to database as ItemPGMData struct
     * 
     * @param ItemData ItemPGMData to add to DataBase
     */
    public void InsertData(ItemDB.ItemPGMData ItemData) {
        // DBRecNo is copied, but SetContentValues does not write it, so the new row gets its own
        // id. Only code, text and price level come from ItemData.
        AddItemData PGMData = new AddItemData();
        // Copy Data from ECR DataStruct to AdditemDB DataStruct
        PGMData.DBRecNo = ItemData.DBRecNo;
        PGMData.OrderText = ItemData.ItemText;
        PGMData.RandomCode=ItemData.RandomCode;
        PGMData.PriceLevel=ItemData.PriceLevel;
        insertTitle(ADDITEM_URI, SetContentValues(PGMData));
    }

    /**
     * Save new Data to database combined from ItemPGMData and AddItemData
     * @param ItemData ItemPgmData to add
     * @param AddData AddItem Struct for second half data
     */
    public void InsertData(ItemDB.ItemPGMData ItemData, AddItemData AddData) {
        // Code, price level and record number come from ItemData; text and all remaining fields
        // come from AddData. EBCD values are set through SetEBCD on the new struct's own objects.
        AddItemData PGMData = new AddItemData();
        // Copy Data from ECR DataStruct to AdditemDB DataStruct
        PGMData.DBRecNo = ItemData.DBRecNo;
        PGMData.RandomCode=ItemData.RandomCode;
        PGMData.PriceLevel=ItemData.PriceLevel;
        PGMData.OrderText = AddData.OrderText;
        PGMData.MinEntry.SetEBCD(AddData.MinEntry);
        PGMData.SubdeptLink = AddData.SubdeptLink;
        PGMData.Price.SetEBCD(AddData.Price);
        PGMData.LotSize.SetEBCD(AddData.LotSize);
        PGMData.Weigth.SetEBCD(AddData.Weigth);
        PGMData.ItemPGM.SetEBCD(AddData.ItemPGM);
        PGMData.ItemPGM_2.SetEBCD(AddData.ItemPGM_2);
        PGMData.ItemPGM_3.SetEBCD(AddData.ItemPGM_3);
        PGMData.ItemLink_1 = AddData.ItemLink_1;
        PGMData.ItemLink_2 = AddData.ItemLink_2;
        PGMData.ItemLink_3 = AddData.ItemLink_3;
        PGMData.Item_ID_1 = AddData.Item_ID_1;
        PGMData.Item_ID_2 = AddData.Item_ID_2;
        PGMData.Item_ID_3 = AddData.Item_ID_3;
        PGMData.Item_ID_4 = AddData.Item_ID_4;
        PGMData.Item_ID_5 = AddData.Item_ID_5;
        insertTitle(ADDITEM_URI, SetContentValues(PGMData));
    }

    /**
     * Update several records at once
     * 
     * @param ContentData Content for Update
     * @return Records updated
     */
    public int DoBulkUpdate(UpdateContent[] ContentData) {
        return BulkUpdate(ADDITEM_URI, ContentData);
    }
    
    /**
     * Make a Bulk Insert for Contentproviders
     * 
     * @param ContentData ContentValues to insert
     */
    public int DoBulkInsert(ContentValues[] ContentData) {
        return BulkInsert(ADDITEM_URI, ContentData);
    }

    /**
     * Make a Bulk Insert for Contentproviders
     * 
     * @param ContentData List of ContentValues to insert
     */
    public int DoBulkInsert(List<ContentValues> ContentData) {
        return BulkInsert(ADDITEM_URI, ContentData);
    }

    /**
     * Remove all Data from Database.
     */
    public void ClearDataBase() {
        // A null selection matches every row.
        DBContext.getContentResolver().delete(ADDITEM_URI, null, null);
    }

    /**
     * Get the row ids of all records, sorted by random code and price level
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = { KEY_ROWID };
        // Rows are sorted by random code, then by price level, so the rows of one code are
        // adjacent.
        Cursor DataCursor = GetSortetTitle(ADDITEM_URI, SortTitle
                , KEY_RANDOMCODE, KEY_PRCSFT, true);

        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return AllData;
    }

    /**
     * Get the row ids of all records, unsorted
     */
    public List<Integer> GetUnsortedBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = { KEY_ROWID };
        Cursor DataCursor = getAllTitles(ADDITEM_URI, SortTitle);

        if (DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext());
        }
        if ((DataCursor != null) || !DataCursor.isClosed()) {
            DataCursor.close();
        }
        return AllData;
    }
    
    /**
     * Copy cursor data to a AddItem data struct
     * 
     * @param DBCursor Database cursor positioned on the row to read
     */
    public AddItemData GetCursorData(Cursor DBCursor) {
        AddItemData PGMData = new AddItemData();
        // Columns are read by position and must match the table's column order: 0 is the row id, 1
        // the random code, 4 the price level, 8 the min entry stored under pgm1, 11 to 14 the
        // links, 15 to 19 id_1 to id_5.
        try {
            // Assign values for each row.
            PGMData.DBRecNo = DBCursor.getInt(0);
            PGMData.RandomCode = DBCursor.getString(1);
            PGMData.OrderText = DBCursor.getString(2);
            PGMData.Price.fromFormatedString(DBCursor.getBlob(3));
            PGMData.PriceLevel = DBCursor.getInt(4);
            PGMData.LotSize.fromFormatedString(DBCursor.getBlob(5));
            PGMData.Weigth.fromFormatedString(DBCursor.getBlob(6));
            PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(7));
            PGMData.MinEntry.fromFormatedString(DBCursor.getBlob(8));
            PGMData.ItemPGM_2.fromFormatedString(DBCursor.getBlob(9));
            PGMData.ItemPGM_3.fromFormatedString(DBCursor.getBlob(10));
            PGMData.SubdeptLink = DBCursor.getString(11).trim();
            PGMData.ItemLink_1 = DBCursor.getString(12).trim();
            PGMData.ItemLink_2 = DBCursor.getString(13).trim();
            PGMData.ItemLink_3 = DBCursor.getString(14).trim();
            PGMData.Item_ID_1 = DBCursor.getInt(15);
            PGMData.Item_ID_2 = DBCursor.getInt(16);
            PGMData.Item_ID_3 = DBCursor.getInt(17);
            PGMData.Item_ID_4 = DBCursor.getInt(18);
            PGMData.Item_ID_5 = DBCursor.getInt(19);
        } catch (final Exception e) {
            // Any failure, such as a null link column reaching trim(), yields a blank struct with
            // DBRecNo 0, so callers see the same result as when no row matched.
            PGMData = new AddItemData();
        }
        return PGMData;
    }

    /**
     * Create Content Values for update and create new DataSets
     * 
     * @param PGMData AddItemData to insert in Content
     * @return ContentValues for Database Update
     */
    public ContentValues SetContentValues(AddItemData PGMData) {
        // The random code is right-aligned to 14 characters with leading spaces, so "123" is
        // stored as 11 spaces plus "123"; longer codes are kept whole. Lookups trim both sides
        // before comparing, so the padding does not stop matches.
        ContentValues ItemValues = new ContentValues();
        // RandomCode of Item
        ItemValues.put(KEY_RANDOMCODE, String.format("%14s", PGMData.RandomCode));
        // Text to print
        ItemValues.put(KEY_STRING, PGMData.OrderText);
        // Price
        ItemValues.put(KEY_PRICE, PGMData.Price.toFormatedString(9));
        // Pricelevel
        ItemValues.put(KEY_PRCSFT, PGMData.PriceLevel);
        // Lot Size
        ItemValues.put(KEY_LOTSIZE, PGMData.LotSize.toFormatedString(10));
        // Weight
        ItemValues.put(KEY_WEIGTH, PGMData.Weigth.toFormatedString(10));
        // ItemPGM
        ItemValues.put(KEY_PGM, PGMData.ItemPGM.toFormatedString(20));
        // MinEntry
        ItemValues.put(KEY_PGM_1, PGMData.MinEntry.toFormatedString(20));
        // ItemPGM 2
        ItemValues.put(KEY_PGM_2, PGMData.ItemPGM_2.toFormatedString(20));
        // ItemPGM_3
        ItemValues.put(KEY_PGM_3, PGMData.ItemPGM_3.toFormatedString(20));
        // ItemLink
        ItemValues.put(KEY_LINK, PGMData.SubdeptLink);
        // Item Links
        ItemValues.put(KEY_LINK_1, PGMData.ItemLink_1);
        ItemValues.put(KEY_LINK_2, PGMData.ItemLink_2);
        ItemValues.put(KEY_LINK_3, PGMData.ItemLink_3);
        // Item Numbers
        ItemValues.put(KEY_ID_1, PGMData.Item_ID_1);
        ItemValues.put(KEY_ID_2, PGMData.Item_ID_2);
        ItemValues.put(KEY_ID_3, PGMData.Item_ID_3);
        ItemValues.put(KEY_ID_4, PGMData.Item_ID_4);
        ItemValues.put(KEY_ID_5, PGMData.Item_ID_5);
        // The formatted widths are 9 for price, 10 for lot size and weight and 20 for the four
        // program fields. DBRecNo is never written, so an insert leaves the row id to the database
        // and an update picks the row by its separate record number.
        return ItemValues;
    }

    /**
     * Create Import-ContentValues and return them with scanner
     * 
     * @param scanner Scanner class with values to import to database
     * @return ContentValues for Database Update from Import by Scanner
     */
    public ContentValues getContentValues(Scanner scanner) {
        ContentValues ItemValues = new ContentValues();
        // Tokens are read in column order with the scanner's own delimiter, so the import must
        // list the 19 fields in exactly this order. A field that contains the delimiter would
        // shift every later field. Values go in as strings, and the random code gets the same
        // 14-character padding as in SetContentValues.
        try {
            // RandomCode of Item
            ItemValues.put(KEY_RANDOMCODE
                    , String.format("%14s", scanner.next()));
            // Text to print
            ItemValues.put(KEY_STRING, scanner.next());
            // Price
            ItemValues.put(KEY_PRICE, scanner.next());
            // Pricelevel
            ItemValues.put(KEY_PRCSFT, scanner.next());
            // Lot Size
            ItemValues.put(KEY_LOTSIZE, scanner.next());
            // Weight
            ItemValues.put(KEY_WEIGTH, scanner.next());
            // ItemPGM
            ItemValues.put(KEY_PGM, scanner.next());
            // MinEntry
            ItemValues.put(KEY_PGM_1, scanner.next());
            // ItemPGM 2
            ItemValues.put(KEY_PGM_2, scanner.next());
            // ItemPGM_3
            ItemValues.put(KEY_PGM_3, scanner.next());
            // ItemLink
            ItemValues.put(KEY_LINK, scanner.next());
            // Item Links
            ItemValues.put(KEY_LINK_1, scanner.next());
            ItemValues.put(KEY_LINK_2, scanner.next());
            ItemValues.put(KEY_LINK_3, scanner.next());
            // Item Numbers
            ItemValues.put(KEY_ID_1, scanner.next());
            ItemValues.put(KEY_ID_2, scanner.next());
            ItemValues.put(KEY_ID_3, scanner.next());
            ItemValues.put(KEY_ID_4, scanner.next());
            ItemValues.put(KEY_ID_5, scanner.next());
        } catch (NoSuchElementException e) {
            // When the tokens run out, the values read so far are still returned, so a short line
            // gives a partial row rather than none.
            LogCat
                    .LogError("Scanner AddItemDB");
        }
        return ItemValues;
    }

}
