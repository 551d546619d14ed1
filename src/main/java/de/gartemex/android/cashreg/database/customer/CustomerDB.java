/*
 * Maps customer rows behind a content-provider URI to and from CustomerData and ShortCustData
 * objects, on top of the query, insert, update, delete and bulk helpers inherited from MyDBHelper.
 * Reads go through one helper query, then GetCursorData copies each row by column position. Writes
 * go through SetContentValues, or through getContentValues when rows are imported from a Scanner.
 * Both writers and the reader must agree on column order, including the swapped telephone and
 * future_3 columns. Every read method closes its cursor before returning.
 */
package de.gartemex.android.cashreg.database.customer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Every helper call passes CUSTOMER_URI, so all customer storage and queries go through this one
 * provider path.
 */
public class CustomerDB extends MyDBHelper {

    /**
     * Built from the customer provider authority with the "customer" table path appended.
     */
    final Uri CUSTOMER_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.customerprovider"), "customer");
    public final String KEY_NUMBER = "cust_no";
    private final String KEY_TITLE = "title";
    private final String KEY_NAME = "name";
    private final String KEY_ADRESS_1 = "adress1";
    private final String KEY_ADRESS_2 = "adress2";
    private final String KEY_ADRESS_3 = "adress3";
    private final String KEY_ADRESS_4 = "adress4";
    private final String KEY_ADRESS_5 = "adress5";
    private final String KEY_ADRESS_6 = "adress6";
    private final String KEY_TELNO = "future_3";                   //Spalten future_3 und tel_no sind vertauscht belegt
    private final String KEY_LINK = "grouplink";
    private final String KEY_PGM = "pgm";
    private final String KEY_AMOUNT = "amount";
    private final String KEY_DISCOUNT = "discount";
    private final String KEY_QUANTITY = "quantity";
    private final String KEY_FUTURE_1 = "future_1";
    private final String KEY_FUTURE_2 = "future_2";
    private final String KEY_FUTURE_3 = "tel_no";
    private final String KEY_FUTURE_4 = "future_4";
    private final String KEY_FUTURE_5 = "future_5";

    /**
     * These positions match the column indexes GetCursorData reads, including 10 for the future_3
     * EBCD and 18 for the telephone string.
     */
    private final int KEY_NUMBER_ID = 1;
    private final int KEY_TITLE_ID = 2;
    private final int KEY_NAME_ID = 3;
    private final int KEY_ADRESS_1_ID = 4;
    private final int KEY_ADRESS_2_ID = 5;
    private final int KEY_ADRESS_3_ID = 6;
    private final int KEY_ADRESS_4_ID = 7;
    private final int KEY_ADRESS_5_ID = 8;
    private final int KEY_ADRESS_6_ID = 9;
    private final int KEY_FUTURE_3_ID = 10;
    private final int KEY_LINK_ID = 11;
    private final int KEY_PGM_ID = 12;
    private final int KEY_AMOUNT_ID = 13;
    private final int KEY_DISCOUNT_ID = 14;
    private final int KEY_QUANTITY_ID = 15;
    private final int KEY_FUTURE_1_ID = 16;
    private final int KEY_FUTURE_2_ID = 17;
    private final int KEY_TELNO_ID = 18;
    private final int KEY_FUTURE_4_ID = 19;
    private final int KEY_FUTURE_5_ID = 20;


    /**
     * Takes its context from MainActivity. DBContext must be set before any method here, because
     * GetCustData calls DBContext.getContentResolver() directly.
     */
    public CustomerDB(){
        super();
        DBContext = MainActivity.getMainContext();
    }

    /**
     * Use this constructor when a specific context should supply the ContentResolver instead of
     * the main activity's.
     */
    public CustomerDB(Context con){
        super();
        DBContext = con;
    }


    /**
     * Walks the rows returned by SearchStringTitle for the trimmed name. It returns only a row
     * whose trimmed Name equals the trimmed argument, so for "Meier" a row named "Meier KG" is
     * skipped. With no match it returns a fresh CustomerData.
     */
    public CustomerData GetCustomerByName(final String Name){

        CustomerData FuncData = new CustomerData();

        Cursor DataCursor = SearchStringTitle(CUSTOMER_URI, Name.trim(), KEY_NAME, null, true);

        if(DataCursor.moveToFirst()){
            do{
                CustomerData CustData = GetCursorData(DataCursor);

                // The cursor is closed here because the early return skips the close at the end of
                // the method.
                if(CustData.Name.trim().equals(Name.trim())){
                    DataCursor.close();
                    return CustData;
                }
            }while(DataCursor.moveToNext());
        }

        if(DataCursor == null || DataCursor.isClosed())
            return FuncData;
        else{
            DataCursor.close();
            return FuncData;
        }

    }


    /**
     * Both arguments are trimmed and wrapped in % for a LIKE match on number and name. For
     * example, " 12 " and "Mei" become "%12%" and "%Mei%". Only the first matching row is
     * returned; otherwise an empty CustomerData comes back.
     */
    public CustomerData GetCustData(final String RandomCode, final String FuncName){
        CustomerData FuncData = new CustomerData();

        String q = KEY_NUMBER+" like ? and "+KEY_NAME+" like ?";
        String[] SelArgs = new String[2];
        SelArgs[0] = "%" + RandomCode.trim() + "%";
        SelArgs[1] = "%" + FuncName.trim() + "%";


        StringBuffer OrderBy = new StringBuffer();
        // An empty sort-order string is passed, so row order, and with it which match counts as
        // first, is left to the provider.
        Cursor DataCursor = DBContext.getContentResolver().query(CUSTOMER_URI, null, q, SelArgs, OrderBy.toString());

        if (DataCursor.moveToFirst()){
            FuncData = GetCursorData(DataCursor);
        }

        if(DataCursor == null || DataCursor.isClosed())
            return FuncData;
        else{
            DataCursor.close();
            return FuncData;
        }
    }


    /**
     * Like GetCustomerByName, but it compares the trimmed customer number exactly against each
     * returned row.
     */
    public CustomerData GetCustomerByNumber(final String Number){

        CustomerData FuncData = new CustomerData();

        Cursor DataCursor = SearchStringTitle(CUSTOMER_URI, Number.trim(), KEY_NUMBER, null, true);

        if(DataCursor.moveToFirst()){
            do{
                FuncData = GetCursorData(DataCursor);

                if(FuncData.CustNumber.trim().equals(Number.trim())){
                    if(DataCursor != null)
                        DataCursor.close();

                    return FuncData;
                }
            }while(DataCursor.moveToNext());
        }

        if(DataCursor != null)
            DataCursor.close();
        // FuncData may still hold the last row that was checked and did not match, so it is
        // cleared before it is returned as "not found".
        FuncData.Init();
        return FuncData;

    }

    /**
     * The number is formatted to 12 characters for the search. Each returned row's column 1 blob
     * is then parsed into an EBCD and compared with EBCD.Compare, so the result is true only when
     * the values match.
     */
    public boolean IsCustomerExist(final EBCD Number){

        Cursor DataCursor = SearchStringTitle(CUSTOMER_URI, Number.toFormatedString(12).trim(), KEY_NUMBER, null, true);
        boolean ret=false;


        //Suche in der DB nach der Nummer
        if(DataCursor.moveToFirst()){
            do{
                EBCD ClerkNo = new EBCD();

                // Column 1 holds cust_no, the first column after the row id in the positional
                // layout GetCursorData uses.
                ClerkNo.fromFormatedString(DataCursor.getBlob(1));
                if(ClerkNo.Compare(Number)){
                    ret =true;
                    break; //Kunde gefunden
                }
            }while(DataCursor.moveToNext());
        }

        if(DataCursor != null)
            if(!DataCursor.isClosed() )
              DataCursor.close();

        return ret;
    }

    //gleiche bedingung wie GetCustomerByNumber nur dass hier alle gefundene Kundendaten in einer Liste gespeichert werden
    public List<CustomerData> GetAllCustomerByNumber(final String Number){

        // Unlike GetCustomerByNumber, there is no exact-match check, so every row the search
        // returns is added.
        List<CustomerData> FuncData = new ArrayList<CustomerData>();

        Cursor DataCursor = SearchStringTitle(CUSTOMER_URI, Number.trim(), KEY_NUMBER, null, true);

        if(DataCursor.moveToFirst()){
            do{

                FuncData.add(GetCursorData(DataCursor));

            }while(DataCursor.moveToNext());
        }

        if(DataCursor == null || DataCursor.isClosed())
            return FuncData;
        else{
            DataCursor.close();
            return FuncData;
        }
    }

    //in einem Variablen vom Typ EBCD wird die grösste Kundennummer in der Datenbank gespeichert und um eins erhöht

        public String GetNextCustNo(){

            // If the cursor is empty, this EBCD is incremented from its default state, so the
            // result depends only on EBCD's initial value.
            EBCD NextNo = new EBCD();

            // Sorts on cust_no with false as the direction flag, and the first row is taken as the
            // current highest number.
            Cursor DataCursor = GetSortetTitle(CUSTOMER_URI, KEY_NUMBER, null, false);

            if(DataCursor.moveToFirst()){

                // The number is read as a string and converted to bytes here, while other readers
                // call getBlob on the same column.
                NextNo.fromFormatedString(DataCursor.getString(1).getBytes());
            }

            if(DataCursor != null)
                if(!DataCursor.isClosed())
                    DataCursor.close();

            NextNo.Inc();

            // The incremented number is formatted to 12 characters, the same width IsCustomerExist
            // uses for its search.
            return NextNo.toFormatedString(12);
        }


    public CustomerData GetCustomerByRecNo(long RecNo){

        CustomerData FuncData = new CustomerData();

        // getTitle looks up the single row with this record number; if no row comes back, an empty
        // CustomerData is returned.
        Cursor DataCursor = getTitle(CUSTOMER_URI, RecNo);

        if(DataCursor.moveToFirst()){
            FuncData = GetCursorData(DataCursor);
        }

        if(DataCursor == null || DataCursor.isClosed())
            return FuncData;
        else{
            DataCursor.close();
            return FuncData;
        }
    }


    /**
     * Requests only the row id, number and name columns, sorted by number. The indexes 0, 1 and 2
     * read below follow the order of SortTitle.
     */
    public List<ShortCustData> GetShortCustomer(final boolean DoDownwards){

        List<ShortCustData> AllDeptData = new ArrayList<ShortCustData>();

        String[] SortTitle = {KEY_ROWID, KEY_NUMBER, KEY_NAME};
        Cursor DataCursor = GetSortetTitle(CUSTOMER_URI, SortTitle, KEY_NUMBER, null, DoDownwards);

        if(DataCursor.moveToFirst()){
            do{
                ShortCustData NewData = new ShortCustData();

                NewData.DBRecNo = DataCursor.getInt(0);
                NewData.CustNumber = DataCursor.getString(1);
                NewData.Name = DataCursor.getString(2);

                AllDeptData.add(NewData);
            }while(DataCursor.moveToNext());
        }

        if(DataCursor == null || DataCursor.isClosed())
            return AllDeptData;
        else{
            DataCursor.close();
            return AllDeptData;
        }
    }

    public List<CustomerData> GetSortedCustomerByName(final boolean DoDownwards){

        List<CustomerData> AllDeptData = new ArrayList<CustomerData>();

        // Sorting uses GetSortetTextString on the name column, while GetSortedCustomerByNumber
        // uses GetSortetTitle on the number column.
        Cursor DataCursor = GetSortetTextString(CUSTOMER_URI, KEY_NAME, null, DoDownwards);

        if(DataCursor.moveToFirst()){
            do{
                CustomerData NewData = GetCursorData(DataCursor);


                AllDeptData.add(NewData);
            }while(DataCursor.moveToNext());
        }

        if(DataCursor == null || DataCursor.isClosed())
            return AllDeptData;
        else{
            DataCursor.close();
            return AllDeptData;
        }
    }


    public List<CustomerData> GetSortedCustomerByNumber(final boolean DoDownwards){

        List<CustomerData> AllDeptData = new ArrayList<CustomerData>();


        Cursor DataCursor = GetSortetTitle(CUSTOMER_URI, KEY_NUMBER, null, DoDownwards);

        if(DataCursor.moveToFirst()){
            do{
                CustomerData NewData = GetCursorData(DataCursor);


                AllDeptData.add(NewData);
            }while(DataCursor.moveToNext());
        }

        if(DataCursor == null || DataCursor.isClosed())
            return AllDeptData;
        else{
            DataCursor.close();
            return AllDeptData;
        }
    }


    /**
     * Only the first row of the wildcard search is used; GetDataByWildCardName returns every row
     * of the same search.
     */
    public CustomerData GetCustomerByWildCardName(final String ItemName){

        CustomerData PGMData = new CustomerData();

        Cursor DataCursor = SearchWildCardString(CUSTOMER_URI, ItemName.trim(), KEY_NAME, null, false);

        if(DataCursor.moveToFirst()){
            PGMData = GetCursorData(DataCursor);
        }

        if(DataCursor == null || DataCursor.isClosed())
            return PGMData;
        else{
            DataCursor.close();
            return PGMData;
        }

    }

    public List<CustomerData> GetDataByWildCardName(final String ItemName){

        List<CustomerData> AllData = new ArrayList<CustomerData>();

        Cursor DataCursor = SearchWildCardString(CUSTOMER_URI, ItemName.trim(), KEY_NAME, null, false);

        if(DataCursor.moveToFirst()){
            do{
                AllData.add(GetCursorData(DataCursor));
            }while(DataCursor.moveToNext());
        }

        if(DataCursor != null)
            if(!DataCursor.isClosed())
                DataCursor.close();

        return AllData;
    }

    /**
     * Loads every customer row into full CustomerData objects, in whatever order getAllTitles
     * returns them.
     */
    public List<CustomerData> GetAllCustomerData(){

        List<CustomerData> AllData = new ArrayList<CustomerData>();

        Cursor DataCursor = getAllTitles(CUSTOMER_URI);

        if(DataCursor.moveToFirst()){
            do{
                AllData.add(GetCursorData(DataCursor));
            }while(DataCursor.moveToNext());
        }

        if(DataCursor != null)
            if(!DataCursor.isClosed())
                DataCursor.close();

        return AllData;
    }


    public List<String> GetStringAllCustomer(){

        List<String> AllPullDowns = new ArrayList<String>();
        String[] ONLY_NAME = {KEY_NAME};

        // The projection holds only the name column, so each row's value is at index 0.
        Cursor DataCursor = GetSortetString(CUSTOMER_URI, ONLY_NAME, KEY_NAME, null, true);

        if(DataCursor.moveToFirst()){
            do{
                AllPullDowns.add(DataCursor.getString(0));

            }while(DataCursor.moveToNext());
        }

        if(DataCursor != null)
            if(!DataCursor.isClosed())
                DataCursor.close();

        return AllPullDowns;
    }



    /**
     * Deletes by provider record number (DBRecNo), not by customer number.
     */
    public void DeleteData(int DBRecNo){

        deleteTitle(CUSTOMER_URI, DBRecNo);
    }

    public void DeleteData(CustomerData PGMData){

        deleteTitle(CUSTOMER_URI, PGMData.DBRecNo);
    }

    public void UpDateData(int DBRecNo, ContentValues ContentData){

        updateTitle(CUSTOMER_URI, DBRecNo, ContentData);
    }

    /**
     * Any SQLException from the update is caught and dropped, so the caller gets no sign that the
     * update failed.
     */
    public void UpDateData(CustomerData NewData){

        try{
            updateTitle(CUSTOMER_URI, NewData.DBRecNo, SetContentValues(NewData));
        }
        catch (SQLException ee) {
        }
    }

    /**
     * The ContentValues are inserted as given, with no column mapping, so keys must already use
     * the table's column names.
     */
    public void InsertData(ContentValues ContentData){



        insertTitle(CUSTOMER_URI, ContentData);
    }

    /**
     * Goes through SetContentValues, so the telephone ends up in the future_3 column and the
     * e-mail in future_4.
     */
    public void InsertData(CustomerData PGMData){

        insertTitle(CUSTOMER_URI, SetContentValues(PGMData));
    }

    /**
     * Returns the count reported by the inherited BulkUpdate helper.
     */
    public int DoBulkUpdate(UpdateContent[] ContentData){

        return BulkUpdate(CUSTOMER_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData){

        return BulkInsert(CUSTOMER_URI, ContentData);
    }

    public int DoBulkInsert(List<ContentValues> ContentData){

        return BulkInsert(CUSTOMER_URI, ContentData);
    }

    /**
     * Calls deleteTitleNotEqual with row id 0 on the KEY_ROWID column.
     */
    public void DoClearDatabase(){
        deleteTitleNotEqual(CUSTOMER_URI, 0, KEY_ROWID);
    }

    /**
     * Returns only row ids, ordered by customer number.
     */
    public List<Integer> GetBackupItems(){

        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = {KEY_ROWID};

        Cursor DataCursor = GetSortetTitle(CUSTOMER_URI, SortTitle, KEY_NUMBER, null, true);

        if(DataCursor.moveToFirst()){
            do{
                AllData.add(DataCursor.getInt(0));

            }while(DataCursor.moveToNext());
        }

        if(DataCursor != null)
            if(!DataCursor.isClosed())
                DataCursor.close();

        return AllData;
    }


    /**
     * Builds the column values for insert and update. PGM and FutureUse_1 to _3 become
     * 20-character EBCD strings. Amount and Discount use the global decimal-place count from
     * EBCD.GetAmtDpCt(), and Quantity uses four decimal places.
     */
    private ContentValues SetContentValues(final CustomerData PGMData){

        ContentValues ItemValues = new ContentValues();

        ItemValues.put(KEY_NUMBER, PGMData.CustNumber);
        ItemValues.put(KEY_TITLE, PGMData.Title);
        ItemValues.put(KEY_NAME, PGMData.Name);
        ItemValues.put(KEY_ADRESS_1, PGMData.Address_1);
        ItemValues.put(KEY_ADRESS_2, PGMData.Address_2);
        ItemValues.put(KEY_ADRESS_3, PGMData.Address_3);
        ItemValues.put(KEY_ADRESS_4, PGMData.Address_4);
        ItemValues.put(KEY_ADRESS_5, PGMData.Address_5);
        ItemValues.put(KEY_ADRESS_6, PGMData.Address_6);
        // Telephon goes to the future_3 column and FutureUse_3 to tel_no, the reverse pairing that
        // GetCursorData relies on when reading.
        ItemValues.put(KEY_TELNO, PGMData.Telephon);
        ItemValues.put(KEY_LINK, PGMData.GroupLink);
        ItemValues.put(KEY_PGM, PGMData.PGM.toFormatedString(20));
        ItemValues.put(KEY_AMOUNT, PGMData.Amount.toFormatedDpString(EBCD.GetAmtDpCt(), false));
        ItemValues.put(KEY_DISCOUNT, PGMData.Discount.toFormatedDpString(EBCD.GetAmtDpCt(), false));
        ItemValues.put(KEY_QUANTITY, PGMData.Quantity.toFormatedDpString(4, false));
        ItemValues.put(KEY_FUTURE_1, PGMData.FutureUse_1.toFormatedString(20));
        ItemValues.put(KEY_FUTURE_2, PGMData.FutureUse_2.toFormatedString(20));
        ItemValues.put(KEY_FUTURE_3, PGMData.FutureUse_3.toFormatedString(20));
        // The e-mail is stored in the future_4 column and FutureUse_5 in future_5, both as plain
        // strings.
        ItemValues.put(KEY_FUTURE_4,PGMData.EMail);
        ItemValues.put(KEY_FUTURE_5,PGMData.FutureUse_5);



        return ItemValues;
    }


    /**
     * Reads whitespace-separated tokens in fixed column order, starting with the customer number
     * and ending with quantity, then e-mail when UseNewReporterApp is set. future_1 to future_3
     * and future_5 are never read. If tokens run out, the error is logged and the values read so
     * far are returned, so a short line yields a partial row.
     */
    public ContentValues getContentValues(Scanner s){

        ContentValues ItemValues = new ContentValues();

        try {

            ItemValues.put(KEY_NUMBER, s.next());
            ItemValues.put(KEY_TITLE, s.next());
            ItemValues.put(KEY_NAME, s.next());
            ItemValues.put(KEY_ADRESS_1, s.next());
            ItemValues.put(KEY_ADRESS_2, s.next());
            ItemValues.put(KEY_ADRESS_3, s.next());
            ItemValues.put(KEY_ADRESS_4, s.next());
            ItemValues.put(KEY_ADRESS_5, s.next());
            ItemValues.put(KEY_ADRESS_6, s.next());
            // The tenth token goes into the future_3 column, so import files must place the
            // telephone here to match SetContentValues.
            ItemValues.put(KEY_TELNO, s.next());
            ItemValues.put(KEY_LINK, s.next());
            ItemValues.put(KEY_PGM, s.next());
            ItemValues.put(KEY_AMOUNT, s.next());
            ItemValues.put(KEY_DISCOUNT, s.next());
            ItemValues.put(KEY_QUANTITY, s.next());
            // This adds a sixteenth token for the e-mail column only when the build flag is on;
            // otherwise the token stays unread in the Scanner.
            if (DevDefine.UseNewReporterApp)
                ItemValues.put(KEY_FUTURE_4, s.next());

        } catch (NoSuchElementException ne) {
            LogCat.LogError("Scanner CustomerDB");
        }


        return ItemValues;
    }

    /**
     * Reads every field by fixed column position, so the table's column order must match these
     * indexes. TelNumber is never filled from the cursor.
     */
    private CustomerData GetCursorData(Cursor DBCursor){

        CustomerData PGMData = new CustomerData();

        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.CustNumber = DBCursor.getString(1);
        PGMData.Title = DBCursor.getString(2);
        PGMData.Name = DBCursor.getString(3);
        PGMData.Address_1 = DBCursor.getString(4);
        PGMData.Address_2 = DBCursor.getString(5);
        PGMData.Address_3 = DBCursor.getString(6);
        PGMData.Address_4 = DBCursor.getString(7);
        PGMData.Address_5 = DBCursor.getString(8);
        PGMData.Address_6 = DBCursor.getString(9);
        // The telephone is read from position 18 and FutureUse_3 from position 10, mirroring the
        // swapped columns used on write.
        PGMData.Telephon = DBCursor.getString(18);
        PGMData.GroupLink = DBCursor.getString(11);
        PGMData.PGM.fromFormatedString(DBCursor.getBlob(12));
        PGMData.Amount.fromFormatedString(DBCursor.getBlob(13));
        PGMData.Discount.fromFormatedString(DBCursor.getBlob(14));
        PGMData.Quantity.fromFormatedString(DBCursor.getBlob(15));
        PGMData.FutureUse_1.fromFormatedString(DBCursor.getBlob(16));
        PGMData.FutureUse_2.fromFormatedString(DBCursor.getBlob(17));
        PGMData.FutureUse_3.fromFormatedString(DBCursor.getBlob(10));
        PGMData.EMail=DBCursor.getString(19);
        PGMData.FutureUse_5=DBCursor.getString(20);

        // A null e-mail from the database becomes a single space, not an empty string.
        if (PGMData.EMail == null) {
            PGMData.EMail = " ";
        }


        return PGMData;
    }

    /**
     * Lightweight row for lists; GetShortCustomer fills it with only the row id, number and name.
     */
    public static final class ShortCustData{
        public int DBRecNo;
        public String CustNumber;
        public String Name;


        public ShortCustData(){

            CustNumber = new String();
            Name = new String();

        }

    }

    /**
     * Holds one customer row. EBCD fields carry program, amount, discount, quantity and future-use
     * values. TelNumber is kept in memory only: SetContentValues and GetCursorData never touch it.
     */
    public static final class CustomerData{
        public int DBRecNo;
        public String CustNumber;
        public String Title;
        public String Name;
        public String Address_1;
        public String Address_2;
        public String Address_3;
        public String Address_4;
        public String Address_5;
        public String Address_6;
        public EBCD FutureUse_3;
        public String GroupLink;
        public EBCD PGM;
        public EBCD Amount;
        public EBCD Discount;
        public EBCD Quantity;
        public EBCD FutureUse_1;
        public EBCD FutureUse_2;
        public String Telephon;
        public String EMail;
        public String FutureUse_5;
        public EBCD TelNumber;

        /**
         * Every field starts non-null, so callers can trim or compare strings and call EBCD
         * methods without null checks.
         */
        public CustomerData(){
            CustNumber = new String();//string
            Title = new String();
            Name = new String();
            Address_1 = new String();
            Address_2 = new String();
            Address_3 = new String();
            Address_4 = new String();
            Address_5 = new String();
            Address_6 = new String();
            Telephon = new String();
            FutureUse_3 = new EBCD(); //EBCD
            GroupLink = new String();
            PGM = new EBCD();
            Amount = new EBCD();
            Discount = new EBCD();
            Quantity = new EBCD();
            FutureUse_1 = new EBCD();
            FutureUse_2 = new EBCD();
            EMail = new String();
            FutureUse_5=new String();
            TelNumber=new EBCD();

        }


        /**
         * Resets the object in place. EBCD fields are cleared instead of replaced, so references
         * other code holds to them stay valid.
         */
        public void Init(){

            DBRecNo = 0;
            CustNumber = "";
            Title = "";
            Name = "";
            Address_1 = "";
            Address_2 = "";
            Address_3 = "";
            Address_4 = "";
            Address_5 = "";
            Address_6 = "";
            Telephon = "";
            TelNumber.Clear();
            GroupLink = "";
            PGM.Clear();
            Amount.Clear();
            Discount.Clear();
            Quantity.Clear();
            FutureUse_1.Clear();
            FutureUse_2.Clear();
            FutureUse_3.Clear();
            EMail = "";
            FutureUse_5="";

        }


        /**
         * String fields are reassigned from NewData. EBCD fields are filled through SetEBCD on
         * this object's own instances, and DBRecNo is copied too, so a later UpDateData targets
         * the source's row.
         */
        public void Copy(final CustomerData NewData){

            DBRecNo = NewData.DBRecNo;
            CustNumber = NewData.CustNumber;
            Title = NewData.Title;
            Name = NewData.Name;
            Address_1 = NewData.Address_1;
            Address_2 = NewData.Address_2;
            Address_3 = NewData.Address_3;
            Address_4 = NewData.Address_4;
            Address_5 = NewData.Address_5;
            Address_6 = NewData.Address_6;
            Telephon = NewData.Telephon;
            GroupLink = NewData.GroupLink;
            PGM.SetEBCD(NewData.PGM);
            Amount.SetEBCD(NewData.Amount);
            Discount.SetEBCD(NewData.Discount);
            Quantity.SetEBCD(NewData.Quantity);
            FutureUse_1.SetEBCD(NewData.FutureUse_1);
            FutureUse_2.SetEBCD(NewData.FutureUse_2);
            FutureUse_3.SetEBCD(NewData.FutureUse_3);
            EMail=NewData.EMail;
            FutureUse_5=NewData.FutureUse_5;
            // TelNumber is copied even though it is not stored, so it travels with in-memory
            // copies.
            TelNumber.SetEBCD(NewData.TelNumber);
        }
    }
}
