/*
 * Maps a department table, reached through a content provider URI, to ItemDB.ItemPGMData records
 * and back, using the query helpers inherited from MyDBHelper. Rows come in either from a
 * per-language raw resource, parsed by getContentValues, or from an ItemPGMData through
 * SetContentValues. SetContentValues right-aligns the random code to 14 characters and stores
 * amounts, stock and program data as fixed-width formatted strings and colours as ASCII hex. Reads
 * go back through GetCursorData, which picks columns by fixed index, so any cursor handed to it
 * must carry every column in table order. Several lookups first narrow rows in SQL with LIKE and
 * then confirm a trimmed, case-insensitive exact match in Java, and the query methods close their
 * cursors before returning.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class DepartmentDB extends MyDBHelper {

    /**
     * Content URI passed to every inherited helper and resolver call below, so all reads and
     * writes of this class go to the same department table.
     */
    final Uri DEPARTMENT_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"),"department");

    /**
     * Column names used in SQL selections, sort clauses and ContentValues; they must match the
     * provider's table, and the string values, not the constant names, are what the database sees.
     */
    public final String   KEY_RANDOMCODE     = "randomcode";
    private final String   KEY_STRING         = "name";
    private final String   KEY_PRICE          = "price";
    private final String   KEY_PGM            = "pgm";
    private final String   KEY_GROUPLINK      = "grouplink";
    private final String   KEY_UNITSTOCK      = "unitstock";
    private final String   KEY_MINSTOCK       = "minstock";
    private final String   KEY_SETMENU        = "setmenu";
    private final String   KEY_PULLDOWN1      = "pulldown1";
    private final String   KEY_PULLDOWN2      = "pulldown2";
    private final String   KEY_PULLDOWN3      = "pulldown3";
    private final String   KEY_PULLDOWN4      = "pulldown4";
    private final String   KEY_MAXENTRY       = "maxentry";
    private final String   KEY_NUMOFKPBON     = "kpbonnum";
    private final String   KEY_ORDERGROUP     = "ordergroup";
    private final String   KEY_ORDERPRINT1    = "orderprint1";
    private final String   KEY_ORDERPRINT2    = "orderprint2";
    private final String   KEY_ORDERPRINT3    = "orderprint3";
    private final String   KEY_ORDERPRINT4    = "orderprint4";
    private final String   KEY_ORDERPRINT5    = "orderprint5";
    private final String   KEY_ORDERPRINT6    = "orderprint6";
    private final String   KEY_ORDERPRINT7    = "orderprint7";
    private final String   KEY_ORDERPRINT8    = "orderprint8";
    private final String   KEY_ORDERPRINT9    = "orderprint9";
    private final String   KEY_ORDERPRINT10   = "orderprint10";
    private final String   KEY_ORDERPRINT11   = "orderprint11";
    private final String   KEY_ORDERPRINT12   = "orderprint12";
    private final String   KEY_ORDERPRINT13   = "orderprint13";
    private final String   KEY_ORDERPRINT14   = "orderprint14";
    private final String   KEY_ORDERPRINT15   = "orderprint15";
    private final String   KEY_ORDERPRINT16   = "orderprint16";
    private final String   KEY_PREPLINK       = "preplink";
    private final String   KEY_CONDIMENT      = "condilink";
    private final String   KEY_TEXTCOLOR      = "textcolor";
    private final String   KEY_BACKCOLOR      = "backcolor";
    private final String   KEY_BMPLINK        = "bmplink";
    public final String   KEY_KEYSIZE        = "keysize";
    public final String   KEY_KEYBOARDPOS   = "keyboardpos";
    public final String   KEY_KEYPOS         = "keypos";
    private final String   KEY_KEYNAME        = "keyname";
    private final String   KEY_PREPDEPT       = "prepdept";
    private final String   KEY_CONDIDEPT      = "condidept";
    private final String   KEY_CONDPRICE      = "condiprice";
    private final String   KEY_TARA           = "tara";
    public final String   KEY_KEYWIDTH       = "keywidth";
    public final String   KEY_KEYHIGTH       = "keyhigth";
    

    /**
     * Cursor positions of each column in a full-row cursor, with the row id at position 0;
     * GetCursorData reads by these indexes, so they have to follow the table's column order
     * exactly.
     */
    private final int      KEY_RANDOMCODE_IDNO = 1; 
    private final int      KEY_STRING_IDNO =     2; 
    private final int      KEY_PRICE_IDNO=       3;
    private final int      KEY_PGM_IDNO =        4; 
    private final int      KEY_GROUPLINK_IDNO =  5; 
    private final int      KEY_UNITSTOCK_IDNO =  6; 
    private final int      KEY_MINSTOCK_IDNO  =  7; 
    private final int      KEY_SETMENU_IDNO   =  8; 
    private final int      KEY_PULLDOWN1_IDNO = 9;
    private final int      KEY_PULLDOWN2_IDNO = 10;
    private final int      KEY_PULLDOWN3_IDNO = 11;
    private final int      KEY_PULLDOWN4_IDNO = 12;
    private final int      KEY_MAXENTRY_IDNO  = 13;
    private final int      KEY_NUMOFKPBON_IDNO= 14;
    private final int      KEY_ORDERGROUP_IDNO= 15;
    private final int      KEY_ORDERPRINT1_IDNO=16;
    private final int      KEY_ORDERPRINT2_IDNO=17;
    private final int      KEY_ORDERPRINT3_IDNO=18;
    private final int      KEY_ORDERPRINT4_IDNO=19;
    private final int      KEY_ORDERPRINT5_IDNO=20;
    private final int      KEY_ORDERPRINT6_IDNO=21;
    private final int      KEY_ORDERPRINT7_IDNO=22;
    private final int      KEY_ORDERPRINT8_IDNO=23;
    private final int      KEY_ORDERPRINT9_IDNO=24;
    private final int      KEY_ORDERPRINT10_IDNO=25;
    private final int      KEY_ORDERPRINT11_IDNO=26;
    private final int      KEY_ORDERPRINT12_IDNO=27;
    private final int      KEY_ORDERPRINT13_IDNO=28;
    private final int      KEY_ORDERPRINT14_IDNO=29;
    private final int      KEY_ORDERPRINT15_IDNO=30;
    private final int      KEY_ORDERPRINT16_IDNO=31;
    private final int      KEY_PREPLINK_IDNO=32;
    private final int      KEY_CONDIMENT_IDNO=33;
    private final int      KEY_TEXTCOLOR_IDNO=34;
    private final int      KEY_BACKCOLOR_IDNO=35;
    private final int      KEY_BMPLINK_IDNO=36;
    private final int      KEY_KEYSIZE_IDNO =37;
    private final int      KEY_KEYBOARDPOS_IDNO =38;
    private final int      KEY_KEYPOS_IDNO =   39;
    private final int      KEY_KEYNAME_IDNO =  40;
    private final int      KEY_PREPDEPT_IDNO = 41;
    private final int      KEY_CONDIDEPT_IDNO= 42;
    private final int      KEY_CONDPRICE_IDNO= 43;
    private final int      KEY_TARA_IDNO= 44;
    /**
     * Height sits at position 45 and width at 46, the reverse of the order in which the KEY_
     * constants above are declared.
     */
    private final int      KEY_KEYHIGTH_IDNO =  45;
    private final int      KEY_KEYWIDTH_IDNO =  46;

    /**
     * Takes the context from MainActivity.getMainContext(), so this constructor only works once
     * that context is available.
     */
    public DepartmentDB() {
        DBContext  = MainActivity.getMainContext();
    }

    /**
     * Stores the given context in the inherited DBContext field, which the resource and query
     * calls below read.
     */
    public DepartmentDB(Context Context) {
        DBContext  = Context;
    }

    /**
     * Fills the table from a raw text resource chosen by the language name and always returns
     * true; a language that matches none of the compared names keeps the German resource opened on
     * the first line.
     */
    public synchronized boolean CreateDataBase(String Language) {
   InputStream Input = DBContext.getResources().openRawResource(R.raw.de_department);
   // The language is compared with the app's localized selection strings, so the caller must pass
   // exactly one of those strings for a match.
   if (Language.compareTo(DBContext.getString(R.string.sel_english))==0)
       Input = DBContext.getResources().openRawResource(R.raw.en_department);
   if (Language.compareTo(DBContext.getString(R.string.sel_french))==0)
       Input = DBContext.getResources().openRawResource(R.raw.fr_department);
   if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0)
       Input = DBContext.getResources().openRawResource(R.raw.sp_department);
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0)
            Input = DBContext.getResources().openRawResource(R.raw.it_department);

        // Each pass of the loop below consumes one record from the scanner and inserts it, so the
        // loop ends once the scanner has no tokens left.
        Scanner DeptScanner = new Scanner(Input);
        // Progress is reported by posting messages to the static handler in CashnessActivity, one
        // per inserted row and one after the loop.
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(
               30, "Deptartments"));
        // Semicolon and newline count as the same delimiter, so records are not split by line:
        // every getContentValues call just takes the next 46 tokens.
        DeptScanner.useDelimiter("[;\n]");
        while(DeptScanner.hasNext()) {
           // A record cut short by the end of the input still arrives here as partial
           // ContentValues and is inserted with the fields read so far.
           insertTitle(DEPARTMENT_URI, getContentValues(DeptScanner));
           CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return(true);
    }


    /**
     * Returns the stored key width and height of the department whose name equals DeptName; when
     * no row matches, the defaults of a fresh FuncKeyboard come back.
     */
    public FunctionDB.FuncKeyboard GetFuncKeyboard(String DeptName) {
        FunctionDB.FuncKeyboard Keyboard = new FunctionDB.FuncKeyboard();
        Cursor DataCursor;
        String[] projection = {KEY_KEYWIDTH,KEY_KEYHIGTH,KEY_STRING};
        // Prefix match built into the SQL text; quotes in the name are doubled so they stay inside
        // the literal, e.g. O'Neil becomes 'O''Neil%'.
        String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'";

        DataCursor = getSelectedTitle(DEPARTMENT_URI, projection, selection);
        if (DataCursor != null) {
            if (DataCursor.moveToFirst()) {
                do {
                    // The prefix query can match several rows, e.g. "Bar" finds both "Bar" and
                    // "Barista", so only a trimmed, case-insensitive exact name is accepted;
                    // column 2 is the name because of the projection order.
                    if (DeptName.trim().equalsIgnoreCase(DataCursor.getString(2).trim())) {
                        Keyboard.MaxKeyWidth  = DataCursor.getInt(0);
                        Keyboard.MaxKeyHigth = DataCursor.getInt(1);
                        break;
                    }
                } while (DataCursor.moveToNext());
            }
            if (DataCursor != null) {
                if (!DataCursor.isClosed()) {
                    DataCursor.close();
                }
            }
        }
        return Keyboard;
    }


    // oder die ItemDB Version
    public List<ItemDB.ItemSortData> GetSortetDepartments(boolean DoDownwards) {
        List<ItemDB.ItemSortData> AllDeptData = new ArrayList<>();
        ItemDB.ItemSortData NewData;

        String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE,KEY_STRING};
        Cursor DataCursor = GetSortetString(DEPARTMENT_URI,SortTitle,KEY_RANDOMCODE,null,DoDownwards);
        // An empty table gives an empty list, as moveToFirst returns false.
        if (DataCursor.moveToFirst() ) {
            do {
            NewData = new ItemDB.ItemSortData();
            NewData.DBRecNo = DataCursor.getInt(0);
            NewData.RandomCode = DataCursor.getString(1);
            NewData.ItemText     = DataCursor.getString(2);
            AllDeptData.add(NewData);
            } while (DataCursor.moveToNext() ) ;
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return AllDeptData;
    }

    // oder die ItemDB Version
    public List<String> GetSortetStringItems(boolean DoDownwards) {
        List<String> AllDeptData = new ArrayList<>();

        String[] SortTitle = {KEY_ROWID,KEY_RANDOMCODE,KEY_STRING};
        Cursor DataCursor = GetSortetTitle(DEPARTMENT_URI,SortTitle,KEY_STRING,null,DoDownwards);
        if (DataCursor.moveToFirst() ) {
            do {
                AllDeptData.add(DataCursor.getString(2) .trim());
            } while (DataCursor.moveToNext() ) ;
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return AllDeptData;
    }

    /**
     * Collects the full records found by SearchLongTitle for the given keyboard position, using
     * the key position as the sort column.
     */
    public List<ItemDB.ItemPGMData> GetKeyBoardDepartmentsArray(int KeyBoardPos) {
        ItemDB.ItemPGMData PGMData,NewData;
        List<ItemDB.ItemPGMData> DeptData = new ArrayList<>();

        Cursor DataCursor = SearchLongTitle(DEPARTMENT_URI,KeyBoardPos,KEY_KEYBOARDPOS,KEY_KEYPOS,true);
        if (DataCursor.moveToFirst() ) {
            do {
                PGMData = new ItemDB.ItemPGMData();
                NewData = GetCursorData(DataCursor);
                // Condiment and preparation departments are left out, so the list holds only
                // departments flagged as neither.
                if (!NewData.IsCondimentDept && !NewData.IsPreparationDept) {
                    DeptData.add(NewData);
                }
            } while (DataCursor.moveToNext() ) ;
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return DeptData;
    }

    /**
     * Finds a department by its random code and returns an empty ItemPGMData when none matches, so
     * the caller cannot tell a miss from a blank record by null.
     */
    public ItemDB.ItemPGMData GetDeptByRandomCode(String RandomCode)
    {
        Cursor DataCursor;
        ItemDB.ItemPGMData PGMData = new ItemDB.ItemPGMData();
        String RandomCode1;

        DataCursor = SearchRandom(DEPARTMENT_URI,RandomCode.trim(),KEY_RANDOMCODE,KEY_KEYPOS,true);
        if (DataCursor != null) {
            if (DataCursor.moveToFirst()) {
                RandomCode1 =  RandomCode.trim();
                do {
                    String RndString = DataCursor.getString(1);
                    // Stored codes are right-aligned to 14 characters with leading spaces, so both
                    // sides are trimmed before comparing, e.g. stored "            42" matches
                    // "42".
                    if (RndString.trim().compareToIgnoreCase(RandomCode1) == 0) {
                        PGMData = GetCursorData(DataCursor);
                        break;
                    }
                } while(DataCursor.moveToNext());
            }
            if (DataCursor != null) {
                if(!DataCursor.isClosed()) {
                    DataCursor.close();
                }
            }
        }
        return PGMData;
    }

    /**
     * Returns the non-condiment, non-preparation departments whose group link equals ItemName,
     * ordered by random code and then by key position.
     */
    public List<ItemDB.ItemPGMData> GetKeyBoardPosByGroup(String ItemName) {
        List<ItemDB.ItemPGMData> PGMData = new ArrayList<>();
        ItemDB.ItemPGMData NewData;
        Cursor DataCursor;
        String where,SortString;
        String[] SelArgs;

        SelArgs = new String[1];
        where = KEY_GROUPLINK + " LIKE ? ";
        // Bound as a parameter, so quotes in the name need no escaping; the surrounding % signs
        // make it a substring match that the loop narrows to exact matches.
        SelArgs[0] ="%" + ItemName + "%";
        StringBuffer SortingString = new StringBuffer();
        SortingString.append(KEY_RANDOMCODE);
        // Adding +0 makes SQLite order the random code as a number rather than as text, and ties
        // are broken by key position.
        SortingString.append(" +0 ASC,");
        SortingString.append(KEY_KEYPOS);
        SortingString.append(" ASC");
        SortString = SortingString.toString();

        // Passing null as the projection returns every column, which GetCursorData and the
        // group-link check at position 5 both depend on.
        DataCursor =  DBContext.getContentResolver().query(DEPARTMENT_URI,null,where, SelArgs,SortString);

        if (DataCursor.moveToFirst() ) {
             do {
                 // Column 5 is the group link in the full-row layout; the substring match would
                 // also return e.g. "Drinks Hot" for "Drinks", so only the trimmed,
                 // case-insensitive equal value is kept.
                 if (ItemName.trim().equalsIgnoreCase(DataCursor.getString(5).trim())) {
                     NewData = new ItemDB.ItemPGMData();
                     NewData = GetCursorData(DataCursor);
                     if (!NewData.IsCondimentDept && !NewData.IsPreparationDept) {
                         PGMData.add(NewData);
                     }
                 }

             } while(DataCursor.moveToNext());
        }

        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return PGMData;
    }


    /**
     * Returns the random code of the first row whose name starts with DeptName, or an empty string
     * if no row does; unlike the lookups around it, no exact-name check is made.
     */
    public String GetDeptRandomByName(String DeptName) {
        Cursor DataCursor;
        String RndCode = new String();
        String[] projection = {KEY_RANDOMCODE};
        String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'";

        DataCursor = getSelectedTitle(DEPARTMENT_URI, projection, selection);
        if (DataCursor.moveToFirst()) {
            RndCode = DataCursor.getString(0);
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return RndCode;
    }

    /**
     * Loads one department by its row id and returns an empty ItemPGMData when the id does not
     * exist.
     */
    public ItemDB.ItemPGMData GetDeptByRecNo(int RecNo) {
       ItemDB.ItemPGMData PGMData = new ItemDB.ItemPGMData();
       Cursor DataCursor = getTitle(DEPARTMENT_URI,RecNo);
       if (DataCursor.moveToFirst() ) {
           PGMData = GetCursorData(DataCursor);
       }
        if ((DataCursor != null) )
        {
         if (!DataCursor.isClosed())
           {
             DataCursor.close();
           }
        }
        return PGMData;
    }

    /**
     * Looks a department up by name through SearchWildCardString and returns the first row whose
     * trimmed name equals ItemName ignoring case, or an empty ItemPGMData.
     */
    public ItemDB.ItemPGMData GetDeptByName(String ItemName)
    {
        ItemDB.ItemPGMData PGMData = new ItemDB.ItemPGMData();
        Cursor DataCursor;

        ItemName.trim().getBytes();
        DataCursor = SearchWildCardString(DEPARTMENT_URI,ItemName.trim(),KEY_STRING,null,true);
        if (DataCursor.moveToFirst() ) {
                do {
                    if (ItemName.trim().equalsIgnoreCase(DataCursor.getString(2).trim())) {
                     PGMData = GetCursorData(DataCursor);
                     break;
                    }
                } while(DataCursor.moveToNext());
            }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
       return PGMData;
    }

    /**
     * Returns the trimmed name, position 2 of a full row, of every department in the order
     * getAllTitles delivers them.
     */
    public List<String> GetAllDepartment() {
                Cursor DataCursor = getAllTitles(DEPARTMENT_URI);
                List<String> ListString = new ArrayList<String>();
                if (DataCursor.moveToFirst()) {
                    do {
                        ListString.add(DataCursor.getString(2).trim());
                    } while (DataCursor.moveToNext());
                }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return ListString;
    }

    /**
     * Returns every department as a full ItemPGMData record, converted row by row through
     * GetCursorData.
     */
    public List<ItemDB.ItemPGMData> GetAllDepartments() {
        Cursor DataCursor = getAllTitles(DEPARTMENT_URI);
        List<ItemDB.ItemPGMData> PGMData = new ArrayList<ItemDB.ItemPGMData>();
         if (DataCursor.moveToFirst()) {
                    do {
                        PGMData.add(GetCursorData(DataCursor));
                    } while (DataCursor.moveToNext());
                }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
         return PGMData;
    }

    /**
     * Loads the program data of a department into an EBCD; with no matching row the freshly
     * constructed EBCD is returned unchanged.
     */
    public EBCD GetDeptPGM(String DeptName ) {

        EBCD  DeptPGM = new EBCD();
        Cursor DataCursor;
        String[] projection = {KEY_STRING, KEY_PGM };
        String selection = KEY_STRING + " like '" + DeptName.trim().replace("'", "''") + "%'";

        DataCursor = getSelectedTitle(DEPARTMENT_URI, projection,selection);
        if (DataCursor.moveToFirst()) {
            // With a single prefix match that row is taken without comparing names, so "Bar" would
            // return the program of "Barista" if that were the only row starting with "Bar"; with
            // several rows only an exact trimmed, case-insensitive name counts.
            if (DataCursor.getCount() > 1) {
                do {
                    if (DataCursor.getString(0).trim().compareToIgnoreCase(DeptName.trim()) == 0) {
                        DeptPGM.fromFormatedString(DataCursor.getBlob(1));
                        break;
                    }
                } while (DataCursor.moveToNext());
            }else {
                DeptPGM.fromFormatedString(DataCursor.getBlob(1));
            }
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return DeptPGM;
    }


    /**
     * Returns the distinct, trimmed order-group names, ordered numerically through the +0 sort.
     */
    public List<String> GetAllOrderGroups()  {
      List<String> OrderGroups = new ArrayList<>();
      String LastString = new String();
      String GroupString;
      String[] projection = {KEY_ORDERGROUP};
      // Rows whose order group is exactly one space are filtered out in SQL; other blank values
      // are dropped in the loop.
      String where = KEY_ORDERGROUP + " !=? ";
      String[] whereArgs = {" "};

        Cursor DataCursor = MainActivity.getMainContext().getContentResolver().query(DEPARTMENT_URI,projection,where,whereArgs,KEY_ORDERGROUP+"+0"+" ASC");
        if (DataCursor.moveToFirst() ) {
            do {
                GroupString = DataCursor.getString(0);
              // A value is skipped only when it equals the previous row's value ignoring case, so
              // the duplicates removed are those the sort places next to each other.
              if (!LastString.equalsIgnoreCase(GroupString)) {
                 // Whitespace-only groups are not listed, but they still become LastString, so a
                 // blank row between two equal names makes the second one count as new.
                 if (GroupString.trim().length() > 0)
                     OrderGroups.add(GroupString.trim());
                 LastString = GroupString;
               }
            }while(DataCursor.moveToNext());

        }
        if ((DataCursor != null) || DataCursor.isClosed() )
        {
                DataCursor.close();
        }
        return OrderGroups;
    }


    /**
     * Renames a group link in every department that points to OldName and logs how many rows the
     * update reported as changed.
     */
    public void UpdateGroupLink(String OldName ,String NewName) {
        Cursor DataCursor = SearchString(DEPARTMENT_URI,OldName.trim(),KEY_GROUPLINK,KEY_KEYPOS,true);
        long NumOfUpdatedRecords = 0;
        ItemDB.ItemPGMData NewData;

        if (DataCursor.moveToFirst() ) {
           do {
                NewData = new ItemDB.ItemPGMData();
                NewData = GetCursorData(DataCursor);
                // SearchString may return rows whose link only resembles OldName, so only a
                // trimmed, case-insensitive exact match is rewritten.
                if (OldName.trim().equalsIgnoreCase(NewData.GroupLink.trim()))  {
                    NewData.GroupLink = NewName;
                    // The whole record is written back through SetContentValues, so every column
                    // is re-encoded, not just the group link.
                    if (UpDateData(NewData))
                        NumOfUpdatedRecords++;
                }
           }while(DataCursor.moveToNext());
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        LogCat.LogCalc("UpdateDepartmentLink " + OldName + " " + NewName + " " + NumOfUpdatedRecords );

    }

    /**
     * Deletes a single department by its row id.
     */
    public void DeleteData(int DBRecNo) {
        deleteTitle(DEPARTMENT_URI,DBRecNo);
    }

    /**
     * Deletes the row whose id is stored in the record's DBRecNo.
     */
    public void DeleteData(ItemDB.ItemPGMData PGMData) {
        deleteTitle(DEPARTMENT_URI,PGMData.DBRecNo);
    }

    /**
     * Writes the given values to the row with this id, with no re-encoding of the values.
     */
    public void UpDateData(int DBRecNo, ContentValues ContentData) {
        updateTitle(DEPARTMENT_URI,DBRecNo,ContentData);
    }

    /**
     * Encodes the whole record with SetContentValues and writes it to the row given by DBRecNo,
     * passing on the helper's success flag.
     */
    public boolean UpDateData(ItemDB.ItemPGMData NewData) {
        return updateTitle(DEPARTMENT_URI,NewData.DBRecNo,SetContentValues(NewData));
    }

    /**
     * Inserts raw values as they are; callers have to supply the stored formats themselves, such
     * as the 14-character random code.
     */
    public void InsertData(ContentValues ContentData) {
        insertTitle(DEPARTMENT_URI,ContentData);
    }

    /**
     * Encodes the record with SetContentValues and inserts it as a new row.
     */
    public void InsertData(ItemDB.ItemPGMData PGMData) {
        insertTitle(DEPARTMENT_URI,SetContentValues(PGMData));
    }

    /**
     * Bulk variants simply forward to the inherited helpers with this table's URI and return their
     * count.
     */
    public int DoBulkUpdate(UpdateContent[] ContentData) {
        return  BulkUpdate(DEPARTMENT_URI, ContentData);
    }

    public int DoBulkUpdate(List<UpdateContent> ContentData) {
       return  BulkUpdate(DEPARTMENT_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData) {
        return  BulkInsert(DEPARTMENT_URI, ContentData);
    }

    public int DoBulkInsert(List< ContentValues > ContentData) {
        return  BulkInsert(DEPARTMENT_URI, ContentData);
    }

    /**
     * Deletes through deleteTitleNotEqual with 0 and the random-code column; which rows remain is
     * decided by that helper.
     */
    public void DoClearDatabase() {
        deleteTitleNotEqual(DEPARTMENT_URI,0, KEY_RANDOMCODE);
    }


    /**
     * Returns the row ids of all departments ordered by random code.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<>();

        String[] SortTitle = {KEY_ROWID};
        Cursor DataCursor = GetSortetTitle(DEPARTMENT_URI,SortTitle,KEY_RANDOMCODE,null,true);
        if (DataCursor.moveToFirst() ) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while (DataCursor.moveToNext() ) ;
        }
        if ((DataCursor != null) )
        {
            if (!DataCursor.isClosed())
            {
                DataCursor.close();
            }
        }
        return AllData;
    }

    /**
     * Turns a record into the stored column format that GetCursorData decodes; the two methods
     * must change together.
     */
    public ContentValues SetContentValues(ItemDB.ItemPGMData PGMData) {
        ContentValues ItemValues = new ContentValues();
        char[] CharBaseColor = new char[9];
        StringBuffer StringBaseColor = new StringBuffer(10);       // ein char mehr als color da scan erhöht

        // %14s right-aligns the code with leading spaces, e.g. "42" becomes twelve spaces followed
        // by "42", which is why the lookups trim before comparing.
        ItemValues.put(KEY_RANDOMCODE, String.format("%14s",PGMData.RandomCode));
        ItemValues.put(KEY_STRING,PGMData.ItemText);
        // The numbers passed to toFormatedString set each field's stored width, e.g. 9 for price
        // and 20 for the program data; a different width here means a different stored text.
        ItemValues.put(KEY_PRICE, PGMData.Price.toFormatedString(9));
        ItemValues.put(KEY_PGM, PGMData.ItemPGM.toFormatedString(20));
        ItemValues.put(KEY_GROUPLINK, PGMData.GroupLink);
        ItemValues.put(KEY_UNITSTOCK, PGMData.UnitStock.toFormatedString(7));
        ItemValues.put(KEY_MINSTOCK, PGMData.MinStock.toFormatedString(9));
        ItemValues.put(KEY_SETMENU, PGMData.SetMenu);
        ItemValues.put(KEY_PULLDOWN1, PGMData.PullDownLink1);
        ItemValues.put(KEY_PULLDOWN2, PGMData.PullDownLink2);
        ItemValues.put(KEY_PULLDOWN3, PGMData.PullDownLink3);
        ItemValues.put(KEY_PULLDOWN4, PGMData.PullDownLink4);
        ItemValues.put(KEY_MAXENTRY,PGMData.MaxEntry.toFormatedString(7));
        ItemValues.put(KEY_NUMOFKPBON,PGMData.NumOfSingleBon.toFormatedString(2));
        ItemValues.put(KEY_ORDERGROUP,PGMData.OrderGroup );
        ItemValues.put(KEY_ORDERPRINT1,PGMData.OrderPrinter1);
        ItemValues.put(KEY_ORDERPRINT2,PGMData.OrderPrinter2);
        ItemValues.put(KEY_ORDERPRINT3,PGMData.OrderPrinter3);
        ItemValues.put(KEY_ORDERPRINT4,PGMData.OrderPrinter4);
        ItemValues.put(KEY_ORDERPRINT5,PGMData.OrderPrinter5);
        ItemValues.put(KEY_ORDERPRINT6,PGMData.OrderPrinter6);
        ItemValues.put(KEY_ORDERPRINT7,PGMData.OrderPrinter7);
        ItemValues.put(KEY_ORDERPRINT8,PGMData.OrderPrinter8);
        ItemValues.put(KEY_ORDERPRINT9,PGMData.OrderPrinter9);
        ItemValues.put(KEY_ORDERPRINT10,PGMData.OrderPrinter10);
        ItemValues.put(KEY_ORDERPRINT11,PGMData.OrderPrinter11);
        ItemValues.put(KEY_ORDERPRINT12,PGMData.OrderPrinter12);
        ItemValues.put(KEY_ORDERPRINT13,PGMData.OrderPrinter13);
        ItemValues.put(KEY_ORDERPRINT14,PGMData.OrderPrinter14);
        ItemValues.put(KEY_ORDERPRINT15,PGMData.OrderPrinter15);
        ItemValues.put(KEY_ORDERPRINT16,PGMData.OrderPrinter16);
        ItemValues.put(KEY_PREPLINK,PGMData.PrepItemLink );
        ItemValues.put(KEY_CONDIMENT,PGMData.CondimentLink );
        // The colour is turned into ASCII hex characters in the 9-char array, and all nine chars
        // are appended to the buffer.
        Library.Hex2Ascii(PGMData.TextColor, CharBaseColor);           // in ASCII hex umwandeln
        StringBaseColor.append(CharBaseColor);
        ItemValues.put(KEY_TEXTCOLOR,StringBaseColor.toString() );                // in der db in ascii hex
        // The buffer is emptied before reuse so the background colour does not get appended to the
        // text colour.
        StringBaseColor.delete(0,StringBaseColor.length()) ;
        Library.Hex2Ascii(PGMData.BackColor, CharBaseColor);           // in ASCII hex umwandeln
        StringBaseColor.append(CharBaseColor);
        ItemValues.put(KEY_BACKCOLOR,StringBaseColor.toString() );                // in der db in ascii hex
        ItemValues.put(KEY_BMPLINK,PGMData.BMPLink );
        ItemValues.put(KEY_KEYSIZE,PGMData.KeySize );
        ItemValues.put(KEY_KEYNAME,PGMData.KeyName);
        ItemValues.put(KEY_KEYPOS,PGMData.KeyPos);
        ItemValues.put(KEY_KEYWIDTH,PGMData.KeyWidth);
        ItemValues.put(KEY_KEYHIGTH,PGMData.KeyHigth);
        ItemValues.put(KEY_KEYBOARDPOS,PGMData.KeyBoardPos);
        ItemValues.put(KEY_CONDPRICE,PGMData.CondimentLevel);
        ItemValues.put(KEY_TARA, PGMData.ItemTara.toFormatedString(7) );
        // The two department flags are stored as 1 or 0, and GetCursorData treats only 1 as true.
        if (PGMData.IsCondimentDept)
            ItemValues.put(KEY_CONDIDEPT,1);
        else
            ItemValues.put(KEY_CONDIDEPT,0);
        if (PGMData.IsPreparationDept)
            ItemValues.put(KEY_PREPDEPT,1);
         else
             ItemValues.put(KEY_PREPDEPT,0);
        return ItemValues;
    }

    /**
     * Reads one record of 46 tokens from the scanner in file order, which differs from the column
     * order: the condiment price and tara come before the colours, and height before width.
     */
    public ContentValues getContentValues(Scanner scanner){
        ContentValues Values = new ContentValues();
        try {
            // The random code gets the same 14-character right alignment as SetContentValues, so
            // imported and edited rows compare the same way.
            Values.put(KEY_RANDOMCODE,String.format("%14s",scanner.next()));
            Values.put(KEY_STRING,scanner.next());
            Values.put(KEY_PRICE,scanner.next());
            Values.put(KEY_PGM,scanner.next());
            Values.put(KEY_GROUPLINK,scanner.next());
            Values.put(KEY_UNITSTOCK,scanner.next());
            Values.put(KEY_MINSTOCK,scanner.next());
            Values.put(KEY_SETMENU,scanner.next());
            Values.put(KEY_PULLDOWN1,scanner.next());
            Values.put(KEY_PULLDOWN2,scanner.next());
            Values.put(KEY_PULLDOWN3,scanner.next());
            Values.put(KEY_PULLDOWN4,scanner.next());
            Values.put(KEY_MAXENTRY,scanner.next());
            Values.put(KEY_NUMOFKPBON,scanner.next());
            Values.put(KEY_ORDERGROUP,scanner.next());
            Values.put(KEY_ORDERPRINT1,scanner.next());
            Values.put(KEY_ORDERPRINT2,scanner.next());
            Values.put(KEY_ORDERPRINT3,scanner.next());
            Values.put(KEY_ORDERPRINT4,scanner.next());
            Values.put(KEY_ORDERPRINT5,scanner.next());
            Values.put(KEY_ORDERPRINT6,scanner.next());
            Values.put(KEY_ORDERPRINT7,scanner.next());
            Values.put(KEY_ORDERPRINT8,scanner.next());
            Values.put(KEY_ORDERPRINT9,scanner.next());
            Values.put(KEY_ORDERPRINT10,scanner.next());
            Values.put(KEY_ORDERPRINT11,scanner.next());
            Values.put(KEY_ORDERPRINT12,scanner.next());
            Values.put(KEY_ORDERPRINT13,scanner.next());
            Values.put(KEY_ORDERPRINT14,scanner.next());
            Values.put(KEY_ORDERPRINT15,scanner.next());
            Values.put(KEY_ORDERPRINT16,scanner.next());
            Values.put(KEY_PREPLINK,scanner.next());
            Values.put(KEY_CONDIMENT,scanner.next());
            Values.put(KEY_CONDPRICE,scanner.next());
            Values.put(KEY_TARA, scanner.next());
            Values.put(KEY_TEXTCOLOR,scanner.next());
            Values.put(KEY_BACKCOLOR,scanner.next());
            Values.put(KEY_BMPLINK,scanner.next());
            Values.put(KEY_KEYSIZE,scanner.next());
            Values.put(KEY_KEYBOARDPOS,scanner.next());
            Values.put(KEY_KEYPOS,scanner.next());
            Values.put(KEY_KEYNAME,scanner.next());
            Values.put(KEY_PREPDEPT, scanner.next());
            Values.put(KEY_CONDIDEPT, scanner.next());
            Values.put(KEY_KEYHIGTH, scanner.next());
            Values.put(KEY_KEYWIDTH, scanner.next());
        }catch ( NoSuchElementException NoException) {
            LogCat.LogError("Scanner DepartmentDB");
        }
        return Values;
    }

    /**
     * Builds a record from the cursor's current row by fixed column positions, so the cursor must
     * hold all columns in table order, with the row id at position 0.
     */
    public ItemDB.ItemPGMData GetCursorData(Cursor DBCursor)
    {
        ItemDB.ItemPGMData PGMData =   new ItemDB.ItemPGMData();
        byte[] CharBaseColor;

       PGMData.DBRecNo = DBCursor.getInt(0);
       PGMData.RandomCode = DBCursor.getString(KEY_RANDOMCODE_IDNO);
       PGMData.ItemText             = DBCursor.getString(KEY_STRING_IDNO);
       // Formatted amounts are read as raw bytes and parsed back by fromFormatedString, the
       // inverse of toFormatedString in SetContentValues.
       PGMData.Price.fromFormatedString(DBCursor.getBlob(KEY_PRICE_IDNO));
       PGMData.ItemPGM.fromFormatedString(DBCursor.getBlob(KEY_PGM_IDNO));
       PGMData.GroupLink            = DBCursor.getString(KEY_GROUPLINK_IDNO);
       PGMData.UnitStock.fromFormatedString(DBCursor.getBlob(KEY_UNITSTOCK_IDNO));
       PGMData.MinStock.fromFormatedString(DBCursor.getBlob(KEY_MINSTOCK_IDNO));
       PGMData.SetMenu              = DBCursor.getString(KEY_SETMENU_IDNO);
       PGMData.PullDownLink1        = DBCursor.getString(KEY_PULLDOWN1_IDNO);
       PGMData.PullDownLink2        = DBCursor.getString(KEY_PULLDOWN2_IDNO);
       PGMData.PullDownLink3        = DBCursor.getString(KEY_PULLDOWN3_IDNO);
       PGMData.PullDownLink4        = DBCursor.getString(KEY_PULLDOWN4_IDNO);
       PGMData.MaxEntry.fromFormatedString(DBCursor.getBlob(KEY_MAXENTRY_IDNO));
        PGMData.NumOfSingleBon.fromFormatedString(DBCursor.getBlob(KEY_NUMOFKPBON_IDNO));
       PGMData.OrderGroup           = DBCursor.getString(KEY_ORDERGROUP_IDNO);
       PGMData.OrderPrinter1        = DBCursor.getString(KEY_ORDERPRINT1_IDNO);
       PGMData.OrderPrinter2        = DBCursor.getString(KEY_ORDERPRINT2_IDNO);
       PGMData.OrderPrinter3        = DBCursor.getString(KEY_ORDERPRINT3_IDNO);
       PGMData.OrderPrinter4        = DBCursor.getString(KEY_ORDERPRINT4_IDNO);
       PGMData.OrderPrinter5        = DBCursor.getString(KEY_ORDERPRINT5_IDNO);
       PGMData.OrderPrinter6        = DBCursor.getString(KEY_ORDERPRINT6_IDNO);
       PGMData.OrderPrinter7        = DBCursor.getString(KEY_ORDERPRINT7_IDNO);
       PGMData.OrderPrinter8        = DBCursor.getString(KEY_ORDERPRINT8_IDNO);
       PGMData.OrderPrinter9        = DBCursor.getString(KEY_ORDERPRINT9_IDNO);
       PGMData.OrderPrinter10      = DBCursor.getString(KEY_ORDERPRINT10_IDNO);
       PGMData.OrderPrinter11      = DBCursor.getString(KEY_ORDERPRINT11_IDNO);
       PGMData.OrderPrinter12      = DBCursor.getString(KEY_ORDERPRINT12_IDNO);
       PGMData.OrderPrinter13      = DBCursor.getString(KEY_ORDERPRINT13_IDNO);
       PGMData.OrderPrinter14      = DBCursor.getString(KEY_ORDERPRINT14_IDNO);
       PGMData.OrderPrinter15      = DBCursor.getString(KEY_ORDERPRINT15_IDNO);
       PGMData.OrderPrinter16      = DBCursor.getString(KEY_ORDERPRINT16_IDNO);
       PGMData.PrepItemLink         = DBCursor.getString(KEY_PREPLINK_IDNO);
       PGMData.CondimentLink        = DBCursor.getString(KEY_CONDIMENT_IDNO);

       // Colours are stored as ASCII hex text and turned back into a number by Ascii2Hex, the
       // inverse of Hex2Ascii in SetContentValues.
       CharBaseColor = DBCursor.getBlob(KEY_TEXTCOLOR_IDNO);
       PGMData.TextColor =  Library.Ascii2Hex(CharBaseColor);            // hex umwandeln
       CharBaseColor =  DBCursor.getBlob(KEY_BACKCOLOR_IDNO);
       PGMData.BackColor =  Library.Ascii2Hex(CharBaseColor);            // hex umwandeln
       PGMData.BMPLink               = DBCursor.getString(KEY_BMPLINK_IDNO);
       PGMData.KeySize              = DBCursor.getInt(KEY_KEYSIZE_IDNO);
       PGMData.KeyBoardPos               = DBCursor.getInt(KEY_KEYBOARDPOS_IDNO);
       PGMData.KeyPos                = DBCursor.getInt(KEY_KEYPOS_IDNO);
       PGMData.KeyName                = DBCursor.getString(KEY_KEYNAME_IDNO);
       PGMData.KeyWidth         = DBCursor.getInt(KEY_KEYWIDTH_IDNO);
       PGMData.KeyHigth         = DBCursor.getInt(KEY_KEYHIGTH_IDNO);
       PGMData.CondimentLevel  = DBCursor.getInt(KEY_CONDPRICE_IDNO);
       PGMData.ItemTara.fromFormatedString(DBCursor.getBlob(KEY_TARA_IDNO));
       // Both flags start false, and only a stored value of exactly 1 sets them, so any other
       // value reads as false.
       PGMData.IsCondimentDept = false;
       PGMData.IsPreparationDept = false;
       if (DBCursor.getInt(KEY_PREPDEPT_IDNO) == 1)
          PGMData.IsPreparationDept = true;
       if (DBCursor.getInt(KEY_CONDIDEPT_IDNO) == 1)
           PGMData.IsCondimentDept = true;
       return PGMData;
    }

}
