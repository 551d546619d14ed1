/*
 * Maps rows of the preorder keys table, reached through a content URI on the order entry provider,
 * to and from FunctionDB.FuncPGMData objects that describe keyboard keys. Reads go through
 * inherited MyDBHelper helpers or direct ContentResolver queries, and each full-row cursor row is
 * decoded by GetCursorData using fixed column positions. Writes either encode a data object with
 * SetContentValues or pass raw ContentValues through. CheckAndCreateDB probes the table, and when
 * the probe throws SQLException it has the provider recreate the database and then seeds it from a
 * raw resource through CreateDataBase and getScannerValues.
 */
package de.gartemex.android.cashreg.database.OrderEntry;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.OrderEntryProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Each public method works on the single table behind PREKEY_URI; DBContext, inherited from
 * MyDBHelper and set by the constructors, supplies the content resolver and the resources.
 */
public class PreorderKeysDB extends MyDBHelper{

    // database Uris
    final Uri PREKEY_URI = Uri.withAppendedPath
            (Uri.parse("content://de.gartemex.android.cashreg.orderentryprovider"), "preorderkeys");



// keynames

    public final String KEY_FUNCID = "funcid";
    /**
     * These column names serve as ContentValues keys and inside selection strings, so they must
     * match the column names of the table the provider creates.
     */
    public final String KEY_FUNCCODE = "funccode";

    public final String KEY_STRING = "name";

    private final String KEY_PRICE = "price";

    private final String KEY_PGM = "pgm";
    private final String KEY_TEXTCOLOR = "textcolor";
    private final String KEY_BACKCOLOR = "backcolor";
    private final String KEY_BMPLINK = "bmplink";

    public final String KEY_KEYSIZE = "keysize";
    private final String KEY_KEYBOARDPOS = "keyboardpos";
    private final String KEY_KEYPOS = "keypos";
    private final String KEY_KEYNAME = "keyname";
    private final String KEY_KEYMAIN = "main";
    private final String KEY_KEYLINK = "link";
    public final String KEY_KEYHIGTH = "keyhigth";
    public final String KEY_KEYWIDTH = "keywidth";
    public final String KEY_KEYPGMLINK = "pgmlink";
    public final String KEY_MAINKEYHIGTH = "mainkeyhigh";
    /**
     * The pgm_2, pgm_3, name_2 and name_3 columns are filled from AddFuncPGM, FuturePGM_2,
     * FutureText_1 and FutureText_2 respectively.
     */
    private final String KEY_FUTURE_PGM1 = "pgm_2";
    private final String KEY_FUTURE_PGM2 = "pgm_3";

    private final String KEY_FUTURE_STRING1 = "name_2";
    private final String KEY_FUTURE_STRING2 = "name_3";



// column indexes of the keys
    private final int KEY_FUNCID_IDNO = 1;
    /**
     * GetCursorData reads by these positions, so they hold only for cursors that return every
     * column in table order with the row id at position 0; a narrower projection such as the one
     * in GetBackupItems shifts them.
     */
    private final int KEY_FUNCCODE_IDNO = 2;
    private final int KEY_STRING_IDNO = 3;
    private final int KEY_PRICE_IDNO = 4;
    private final int KEY_PGM_IDNO = 5;
    private final int KEY_TEXTCOLOR_IDNO = 6;
    private final int KEY_BACKCOLOR_IDNO = 7;
    private final int KEY_BMPLINK_IDNO = 8;
    private final int KEY_KEYSIZE_IDNO = 9;
    private final int KEY_KEYBOARDPOS_IDNO = 10;
    private final int KEY_KEYPOS_IDNO = 11;
    private final int KEY_KEYNAME_IDNO = 12;
    private final int KEY_KEYMAIN_IDNO = 13;
    private final int KEY_KEYLINK_IDNO = 14;
    private final int KEY_KEYHIGTH_IDNO = 15;
    private final int KEY_KEYWIDTH_IDNO = 16;
    private final int KEY_KEYPGMLINK_IDNO = 17;
    private final int KEY_MAINKEYHIGTH_IDNO = 18;
    private final int KEY_FUTURE_PGM1_IDNO = 19;
    private final int KEY_FUTURE_PGM2_IDNO = 20;
    private final int KEY_FUTURE_STRING1_IDNO = 21;
    private final int KEY_FUTURE_STRING2_IDNO = 22;


    /**
     * Stores the context returned by MainActivity.getMainContext() at construction time and uses
     * it for every later call.
     */
    public PreorderKeysDB(){
        // database class for main thread!!!
        DBContext = MainActivity.getMainContext();
    }

    /**
     * Uses the caller's context for all resolver and resource access of this instance.
     */
    public PreorderKeysDB (Context DBContext){
        this.DBContext = DBContext;

    }



    // fill the database with the default keys from the raw resource
    public synchronized boolean  CreateDataBase (){

        // The method is synchronized on this instance, so two seeding calls on the same object do
        // not interleave their inserts.
        Scanner DBScanner = new Scanner(DBContext.getResources().openRawResource
                (R.raw.preorderkeys));
        // Both ';' and newline separate tokens, so a record is simply the next 19 tokens, whatever
        // line breaks fall between them.
        DBScanner.useDelimiter("[;\n]");

        // One record is converted and inserted per pass until the resource has no token left.
        while(DBScanner.hasNext()){
            ContentValues Departement = getScannerValues(DBScanner);
            insertTitle(PREKEY_URI, Departement);
        }

        // Returns true whatever the inserts did; a short or malformed record is logged inside
        // getScannerValues and its partial values are still inserted.
        return true;
    }

    
    /**
     * Probes the table with a query for the funccode column only, sorted on that column; the
     * cursor is just closed, and an SQLException from the probe is taken as the sign that the
     * database must be created.
     */
    public void CheckAndCreateDB(){

        // check if the main database for this context exist if not create it

        Cursor DataCursor = null;

        String[] ONLY_PGM={ KEY_FUNCCODE };

        try{
            DataCursor = GetSortetString(PREKEY_URI, ONLY_PGM, KEY_FUNCCODE, null, true);

        }catch (SQLException dberror){
            // getLocalContentProvider yields the provider object only when it runs in this
            // process, which the cast to OrderEntryProvider relies on; the client is released
            // before the defaults are inserted through the resolver.
            ContentProviderClient TmpClient = DBContext.getContentResolver().
                    acquireContentProviderClient("de.gartemex.android.cashreg.orderentryprovider");
            OrderEntryProvider ContentProvider = (OrderEntryProvider) TmpClient.getLocalContentProvider();
            ContentProvider.CreateNewDatabase(1401);
            TmpClient.release();
            // Seeding runs only on the exception path, so a table that exists but is empty stays
            // empty.
            CreateDataBase ();
        }
        if (DataCursor != null){
            DataCursor.close();
        }

    }



    // get the key data for the given key name
    public FunctionDB.FuncPGMData GetFunctionByName(String FuncName){

        Cursor DataCursor;
        // One object is reused for every row, so each GetCursorData call overwrites the previous
        // row's fields in place.
        FunctionDB.FuncPGMData FuncData =  new FunctionDB.FuncPGMData();

        DataCursor = SearchStringTitle(PREKEY_URI,FuncName, KEY_KEYNAME,null,false);
        if (DataCursor != null) {
            if (DataCursor.moveToFirst()){
                 // Stops at the first row whose key name equals FuncName after trimming and
                 // ignoring case, e.g. for FuncName 'TAX' and rows 'Tax 2' then ' tax' it stops on
                 // the second; if no row is equal the last row read is returned, and with no rows
                 // the empty default object.
                 do{
                     FuncData = GetCursorData(DataCursor, FuncData);
                 }while(!FuncData.KeyName.trim().equalsIgnoreCase(FuncName.trim()) &&
                                                                    DataCursor.moveToNext());
           }
            if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        }
        return (FuncData);
    }


    // get function code from the DBRecord number
    public FunctionDB.FuncPGMData GetFuncCodeByRecNo(int DBRecNo){

        Cursor DataCursor;
        FunctionDB.FuncPGMData FuncData =  new FunctionDB.FuncPGMData();

        // Looks up a single record by its number, the row id read at position 0; only the first
        // row is copied, and an empty object is returned when none is found.
        DataCursor = getTitle (PREKEY_URI,(DBRecNo));
          
        if (DataCursor.moveToFirst()){
             FuncData = GetCursorData(DataCursor, FuncData);
        }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();

        return (FuncData);
    }

    // get the first record with the specified function code
    public FunctionDB.FuncPGMData GetKeyBoardFuncCode(int FuncCode){

        Cursor DataCursor;
        FunctionDB.FuncPGMData FuncData =  new FunctionDB.FuncPGMData();

        // Same scan as GetFunctionByName but on funccode: it stops at the first row whose
        // FunctionCode equals FuncCode and otherwise keeps the last row read.
        DataCursor = SearchLongTitle(PREKEY_URI,FuncCode,
                KEY_FUNCCODE,null,false);
        if (DataCursor.moveToFirst()){
            do{
                FuncData = GetCursorData(DataCursor, FuncData);
            }while((FuncData.FunctionCode != FuncCode) && DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        return (FuncData);
    }



    // get function keys
    public FunctionDB.FuncPGMData GetFunctionKey(int FuncCode, String RandomCode){

        Cursor DataCursor;
        FunctionDB.FuncPGMData FuncData =  new FunctionDB.FuncPGMData();
        // Searches with RandomCode against funcid and FuncCode against funccode; the loop then
        // needs both to match, comparing the ID trimmed and case-insensitively, else the last row
        // read is returned.
        DataCursor = SearchStringIntTitle(PREKEY_URI,RandomCode,
                KEY_FUNCID, FuncCode, KEY_FUNCCODE,null);

        if (DataCursor.moveToFirst()){
            do{
                FuncData = GetCursorData(DataCursor, FuncData);
            }while((FuncData.FunctionCode != FuncCode || !FuncData.FunctionID.trim().equalsIgnoreCase(RandomCode.trim()))
                    && DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        return (FuncData);

    }

    /**
     * Matches funccode exactly but funcid and keyname as substrings with LIKE, the trimmed inputs
     * wrapped in %, e.g. FuncCode 5, RandomCode ' A1 ' and FuncName 'Cola' give the arguments '5',
     * '%A1%' and '%Cola%'. The loop copies every row into the same object, so the result is the
     * last row the cursor returns, or the empty default object when nothing matches.
     */
    public FunctionDB.FuncPGMData GetFunctionKey(int FuncCode, String RandomCode, String FuncName){

        Cursor DataCursor;
        FunctionDB.FuncPGMData FuncData =  new FunctionDB.FuncPGMData();
        String Selection = KEY_FUNCCODE + " =? and " + KEY_FUNCID + " like ? and "
                + KEY_KEYNAME + " like ?";

        String[] SelArgs = new String[]{String.valueOf(FuncCode),
                '%' + RandomCode.trim()+ '%',
                '%' + FuncName.trim() + '%'};
           // Make order by statement
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_FUNCCODE);
        OrderBy.append(" ASC ");
        DataCursor = DBContext.getContentResolver().query(PREKEY_URI,
                null,Selection,SelArgs, OrderBy.toString() );
        if (DataCursor.moveToFirst()){
            do{
                FuncData = GetCursorData(DataCursor, FuncData);
            }while(DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        return (FuncData);

    }

    /**
     * Works like the three-argument GetFunctionKey except that the third pattern is matched
     * against the name column, which holds ItemText, instead of keyname.
     */
    public FunctionDB.FuncPGMData GetFunctionKeyByName(String RandomCode, int FuncCode, String ItemName){

        Cursor DataCursor;
        FunctionDB.FuncPGMData FuncData =  new FunctionDB.FuncPGMData();
        String Selection = KEY_FUNCCODE + " =? and " + KEY_FUNCID + " like ? and "
                + KEY_STRING + " like ?";

        String[] SelArgs = new String[]{String.valueOf(FuncCode),
                '%' + RandomCode.trim()+ '%',
                '%' + ItemName.trim() + '%'};
        // Make order by statement
        StringBuffer OrderBy = new StringBuffer();
        OrderBy.append(KEY_FUNCCODE);
        OrderBy.append(" ASC ");
        DataCursor = DBContext.getContentResolver().query(PREKEY_URI,
                null,Selection,SelArgs, OrderBy.toString() );
        if (DataCursor.moveToFirst()){
            do{
                FuncData = GetCursorData(DataCursor, FuncData);
            }while(DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        return (FuncData);
    }




    // get all keys for creating the main keyboard
    public List<FunctionDB.FuncPGMData> GetAllFunction(){
                
        Cursor DataCursor;
        List<FunctionDB.FuncPGMData> FuncData = new ArrayList<>();
        FunctionDB.FuncPGMData NewData;

            // The list follows the helper's sort on keyboardpos and then keypos, and an empty
            // table gives an empty list.
            DataCursor = GetSortetString (PREKEY_URI,KEY_KEYBOARDPOS,
                    KEY_KEYPOS,true);
            if (DataCursor.moveToFirst()){
                do{
                    // Each row gets its own new object, unlike the single-record lookups, so the
                    // list entries share no fields.
                    NewData = new FunctionDB.FuncPGMData();
                    NewData = GetCursorData(DataCursor, NewData);
                    FuncData.add(NewData);
                }while(DataCursor.moveToNext());
            }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        return (FuncData);
    }
    


    // delete a record with the DBRecNo
    public void DeleteData(int DBRecNo){
        
        deleteTitle (PREKEY_URI,DBRecNo);
    }

    public void DeleteData(FunctionDB.FuncPGMData PGMData){

        // Only DBRecNo is taken from the object; its other fields play no part in the delete.
        deleteTitle (PREKEY_URI,PGMData.DBRecNo);
    }



    // update the actual database with ContentValues for the given DBRecNo
    public void UpDateData(int DBRecNo, ContentValues ContentData){
        
       updateTitle  (PREKEY_URI,(DBRecNo), ContentData);
    }

    public void UpDateData(FunctionDB.FuncPGMData NewData){

        // Rewrites every column except the row id from NewData, for the record with
        // NewData.DBRecNo.
        updateTitle  (PREKEY_URI,(NewData.DBRecNo), SetContentValues(NewData));

    }

    
    // Insert a new record to the actual database
    public void InsertData(ContentValues ContentData){

        insertTitle(PREKEY_URI, ContentData);
    }

    // insert data structur
    public void InsertData(FunctionDB.FuncPGMData PGMData){

        // SetContentValues writes no row id, so the DBRecNo in PGMData is not stored with the new
        // row.
        insertTitle(PREKEY_URI, SetContentValues(PGMData));
    }



    // bulk update of the table
    public int DoBulkUpdate (UpdateContent[] ContentData){
        
        // Returns the count reported by the inherited BulkUpdate for this table.
        return (BulkUpdate(PREKEY_URI, ContentData));
    }

    // bulk update all with a list
    public int DoBulkUpdate (List<UpdateContent> ContentData){

        return (BulkUpdate(PREKEY_URI, ContentData));
    }

    // bulk insert into the table
    public int DoBulkInsert (ContentValues[] ContentData){
        
        // Returns the count reported by the inherited BulkInsert for this table.
        return (BulkInsert(PREKEY_URI, ContentData));
    }

    // bulk insert all with the list
    public int DoBulkInsert (List<ContentValues> ContentData){

        return (BulkInsert(PREKEY_URI, ContentData));
    }


    // clear the database manual for a import
    public void DoClearDatabase (){

        // A null selection deletes every row, leaving the table empty but existing, so a later
        // CheckAndCreateDB does not reseed it.
        DBContext.getContentResolver().delete(PREKEY_URI,null,null);
    }

    // get all records Nr for the database backup function
    public List<Integer> GetBackupItems(){

        List<Integer> AllData = new ArrayList<>();

        // Only the row id column is fetched, so getInt(0) below reads it, and the rows are sorted
        // on keyboardpos and keypos as in GetAllFunction.
        String[] SortTitle = {KEY_ROWID};

        Cursor DataCursor = GetSortetTitle (PREKEY_URI,SortTitle,KEY_KEYBOARDPOS,
                KEY_KEYPOS, true);

        if (DataCursor.moveToFirst()){
            do{
                AllData.add(DataCursor.getInt(0));
            }while(DataCursor.moveToNext());
        }
        if (DataCursor != null || !DataCursor.isClosed())DataCursor.close();
        return (AllData);
    }


    // transfer the cursor data to the function data structure
    public FunctionDB.FuncPGMData GetCursorData(Cursor DBCursor, FunctionDB.FuncPGMData PGMData){


        // extract all Cursor data
        PGMData.DBRecNo = DBCursor.getInt(0);
        // Fills the given object in place and returns that same object.
        PGMData.FunctionID = DBCursor.getString(KEY_FUNCID_IDNO);
        PGMData.FunctionCode = DBCursor.getInt(KEY_FUNCCODE_IDNO);
        PGMData.ItemText = DBCursor.getString(KEY_STRING_IDNO);
        // Price and the three program fields are stored as blobs and decoded with
        // fromFormatedString into the objects already held by PGMData.
        PGMData.Price.fromFormatedString(DBCursor.getBlob(KEY_PRICE_IDNO));
        PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
        // Colors are stored as character blobs and turned back into values with Library.Ascii2Hex,
        // the inverse direction of the Hex2Ascii step in SetContentValues.
        PGMData.TextColor = Library.Ascii2Hex(DBCursor.getBlob(KEY_TEXTCOLOR_IDNO));
        PGMData.BackColor = Library.Ascii2Hex(DBCursor.getBlob(KEY_BACKCOLOR_IDNO));
        PGMData.BMPLink = DBCursor.getString(KEY_BMPLINK_IDNO);
        PGMData.KeySize = DBCursor.getInt(KEY_KEYSIZE_IDNO);
        PGMData.KeyBoardPos = DBCursor.getInt(KEY_KEYBOARDPOS_IDNO);
        PGMData.KeyPos = DBCursor.getInt(KEY_KEYPOS_IDNO);
        PGMData.KeyName = DBCursor.getString(KEY_KEYNAME_IDNO);
        PGMData.KeyMain = DBCursor.getString(KEY_KEYMAIN_IDNO);
        PGMData.KeyLink = DBCursor.getString(KEY_KEYLINK_IDNO);
        PGMData.KeyHigth = DBCursor.getInt(KEY_KEYHIGTH_IDNO);
        PGMData.KeyWidth = DBCursor.getInt(KEY_KEYWIDTH_IDNO);
        PGMData.PGMLink = DBCursor.getString(KEY_KEYPGMLINK_IDNO);
        PGMData.MainKeyHigth = DBCursor.getInt(KEY_MAINKEYHIGTH_IDNO);
        PGMData.AddFuncPGM.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_PGM1_IDNO));
        PGMData.FuturePGM_2.fromFormatedString(DBCursor.getBlob(KEY_FUTURE_PGM2_IDNO));
        PGMData.FutureText_1 = DBCursor.getString(KEY_FUTURE_STRING1_IDNO);
        PGMData.FutureText_2 = DBCursor.getString(KEY_FUTURE_STRING2_IDNO);


           return (PGMData);
    }



    // convert the function data structure to ContentValues
    private ContentValues SetContentValues(FunctionDB.FuncPGMData FuncData){

        ContentValues KeyValues = new ContentValues();

        // Hex2Ascii fills this 9-char array and append adds all 9 chars, so each stored color
        // string is 9 characters long.
        char [] CharBaseColor = new char[9];
        StringBuffer StringBaseColor = new StringBuffer(10);

        // Every column except the row id is written, so the result can serve both inserts and
        // full-row updates.
        KeyValues.put(KEY_FUNCID,FuncData.FunctionID);
        KeyValues.put(KEY_FUNCCODE, FuncData.FunctionCode);
        KeyValues.put(KEY_STRING, FuncData.ItemText);
        // Price is formatted with width argument 9 and each program field with width argument 20
        // before it is stored.
        KeyValues.put(KEY_PRICE, FuncData.Price.toFormatedString(9));
        KeyValues.put(KEY_PGM, FuncData.ItemPGM.toFormatedString(20));
        Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        KeyValues.put(KEY_TEXTCOLOR, StringBaseColor.toString());
        // The buffer is emptied between the two colors; without this the back color would be
        // appended after the text color in one string.
        StringBaseColor.delete(0, StringBaseColor.length() );
        Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
        KeyValues.put(KEY_BACKCOLOR, StringBaseColor.toString());
        KeyValues.put(KEY_BMPLINK, FuncData.BMPLink);
        KeyValues.put(KEY_KEYSIZE, FuncData.KeySize);
        KeyValues.put(KEY_KEYNAME, FuncData.KeyName);
        KeyValues.put(KEY_KEYBOARDPOS, FuncData.KeyBoardPos);
        KeyValues.put(KEY_KEYPOS, FuncData.KeyPos);
        KeyValues.put(KEY_KEYMAIN, FuncData.KeyMain);
        KeyValues.put(KEY_KEYLINK, FuncData.KeyLink);
        KeyValues.put(KEY_KEYHIGTH, FuncData.KeyHigth);
        KeyValues.put(KEY_KEYWIDTH, FuncData.KeyWidth);
        KeyValues.put(KEY_KEYPGMLINK, FuncData.PGMLink);
        KeyValues.put(KEY_MAINKEYHIGTH, FuncData.MainKeyHigth);
        KeyValues.put(KEY_FUTURE_PGM1, FuncData.AddFuncPGM.toFormatedString(20));
        KeyValues.put(KEY_FUTURE_PGM2, FuncData.FuturePGM_2.toFormatedString(20));
        KeyValues.put(KEY_FUTURE_STRING1, FuncData.FutureText_1);
        KeyValues.put(KEY_FUTURE_STRING2, FuncData.FutureText_2);

        return (KeyValues);

    }



    // speacial implementation for the scanner import function
    public ContentValues getContentValues(Scanner scanner){

        // Reads one record of 19 tokens in the same field order as the seed resource; pgm_3,
        // name_2 and name_3 are not read and are absent from the returned values.
        ContentValues DeptValues = new ContentValues();

        try {

            DeptValues.put(KEY_FUNCID, scanner.next());
            DeptValues.put(KEY_FUNCCODE, scanner.next());
            DeptValues.put(KEY_STRING, scanner.next());
            DeptValues.put(KEY_PRICE, scanner.next());
            DeptValues.put(KEY_PGM, scanner.next());
            DeptValues.put(KEY_TEXTCOLOR, scanner.next());
            DeptValues.put(KEY_BACKCOLOR, scanner.next());
            DeptValues.put(KEY_BMPLINK, scanner.next());
            DeptValues.put(KEY_KEYSIZE, scanner.next());
            // Only keyboardpos and keypos are parsed as integers; all other fields are put as the
            // raw token strings.
            DeptValues.put(KEY_KEYBOARDPOS, scanner.nextInt());
            DeptValues.put(KEY_KEYPOS, scanner.nextInt());
            DeptValues.put(KEY_KEYNAME, scanner.next());
            DeptValues.put(KEY_KEYMAIN, scanner.next());
            DeptValues.put(KEY_KEYLINK, scanner.next());
            DeptValues.put(KEY_KEYHIGTH, scanner.next());
            DeptValues.put(KEY_KEYWIDTH, scanner.next());
            DeptValues.put(KEY_KEYPGMLINK, scanner.next());
            DeptValues.put(KEY_MAINKEYHIGTH, scanner.next());
            DeptValues.put(KEY_FUTURE_PGM1, scanner.next());


        } catch (NoSuchElementException e) {
            // InputMismatchException from nextInt is also a NoSuchElementException, so a short or
            // malformed record is logged and the values put so far are returned.
            LogCat.LogError("Scanner FunctionDB");

        }

        return (DeptValues);

    }

    /**
     * Same field order and error handling as getContentValues, differing only in the logged text;
     * CreateDataBase uses this one to read the seed resource.
     */
    public ContentValues getScannerValues(Scanner scanner){

        ContentValues DeptValues = new ContentValues();

        try {

            DeptValues.put(KEY_FUNCID, scanner.next());
            DeptValues.put(KEY_FUNCCODE, scanner.next());
            DeptValues.put(KEY_STRING, scanner.next());
            DeptValues.put(KEY_PRICE, scanner.next());
            DeptValues.put(KEY_PGM, scanner.next());
            DeptValues.put(KEY_TEXTCOLOR, scanner.next());
            DeptValues.put(KEY_BACKCOLOR, scanner.next());
            DeptValues.put(KEY_BMPLINK, scanner.next());
            DeptValues.put(KEY_KEYSIZE, scanner.next());
            DeptValues.put(KEY_KEYBOARDPOS, scanner.nextInt());
            DeptValues.put(KEY_KEYPOS, scanner.nextInt());
            DeptValues.put(KEY_KEYNAME, scanner.next());
            DeptValues.put(KEY_KEYMAIN, scanner.next());
            DeptValues.put(KEY_KEYLINK, scanner.next());
            DeptValues.put(KEY_KEYHIGTH, scanner.next());
            DeptValues.put(KEY_KEYWIDTH, scanner.next());
            DeptValues.put(KEY_KEYPGMLINK, scanner.next());
            DeptValues.put(KEY_MAINKEYHIGTH, scanner.next());
            DeptValues.put(KEY_FUTURE_PGM1, scanner.next());


        } catch (NoSuchElementException e) {
            // The catch keeps the seeding loop going; a partial record is still returned and
            // inserted by CreateDataBase.
            LogCat.LogError("Scanner FunctionDB2");

        }

        return (DeptValues);

    }





}
