package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Database for clerk report definitions
 * Functions will only define here specific for DB access
 */
public class ClerkRepDefDB extends MyDBHelper {

    /**
     * Database implementation
     *
     */
	final Uri CLERKREP_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "clerkrep");
    private final String KEY_FUNCID ="funcid";
    private final String KEY_FUNCCODE ="funccode";
    private final String KEY_DTLTYPE ="dtltype";
    private final String KEY_REPORTNO ="reportno";
    private final String KEY_RECNO ="recno";
    private final String KEY_STRING ="name";
    private final String KEY_RANDOMCODE ="randomcode";

    /**
     * Column indexes for the cursor rows. Column 0 is the row id, so the fields start at 1 and
     * must follow the table's column order exactly; adding a column in between shifts every index
     * after it.
     */
    private final int KEY_FUNCID_IDNO = 1;
    private final int KEY_FUNCCODE_IDNO = KEY_FUNCID_IDNO+1;
    private final int KEY_DTLTYPE_IDNO = KEY_FUNCCODE_IDNO+1;
    private final int KEY_REPORTNO_IDNO = KEY_DTLTYPE_IDNO+1;
    private final int KEY_RECNO_IDNO = KEY_REPORTNO_IDNO+1;
    private final int KEY_STRING_IDNO = KEY_RECNO_IDNO+1;
    private final int KEY_RANDOMCODE_IDNO = KEY_STRING_IDNO+1;


	public ClerkRepDefDB()
	{
	    /** Use Main Screen Context **/
	    DBContext = MainActivity.getMainContext();		
	}
	
	public ClerkRepDefDB(Context Provider)	{
	    /** Use given Context **/
	    DBContext = Provider;		
	}



    /** Define Clerk Report record */

    public static final class ClerkRepData
    {
        /** Database Record Number */
        public int DBRecNo;
        /** Function Name Identifier */
        public String FunctionID= new String();
        /** Function Code Number */
        public int FunctionCode;
        public int DtlType;
        public int ReportNo;
        public int RecordNo;
        /** Description text */
        public String Text=new String();
        public String RandomCode=new String();
        public void Init()
        {
            DBRecNo =0;
            FunctionID="";
            FunctionCode=0;
            DtlType=0;
            ReportNo=0;
            RecordNo=0;
            Text="";
            RandomCode="";
        }
    }
    /**
     * Create Data Base and return progress bar update
     */
    synchronized
    public boolean CreateDataBase(String Language)
    {
        // read the resource media
        InputStream Input;
        // German is the default. Any language not matched exactly by the checks below keeps this
        // stream, and a later match replaces it.
        Input= DBContext.getResources().openRawResource(R.raw.de_clerkreport);
        // compareTo equals 0 only on an exact match, so case and spaces must match the resource
        // string.
        if (Language.compareTo(DBContext.getString(R.string.sel_english))==0) Input= DBContext.getResources().openRawResource(R.raw.en_clerkreport);
        if (Language.compareTo(DBContext.getString(R.string.sel_french))==0) Input= DBContext.getResources().openRawResource(R.raw.fr_clerkreport);
        if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0) Input= DBContext.getResources().openRawResource(R.raw.sp_clerkreport);
        if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0) Input= DBContext.getResources().openRawResource(R.raw.it_clerkreport);

        Scanner DeptScanner = new Scanner(Input);
        // The handler first receives what code 10 with the title, then 1 after each inserted
        // record and 0 once the file is done.
        int MaxItems = 10;
        CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxItems, "Clerk Report"));

        // Semicolons and line ends both split tokens, so the file is read as one flat stream of
        // fields. Every record must have exactly seven fields, or all later records are shifted.
        DeptScanner .useDelimiter("[;\n]");
        while (DeptScanner.hasNext())
        {
            // A short last record is still inserted with only the fields read before the scanner
            // ran out.
            insertTitle(CLERKREP_URI, getContentValues(DeptScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);


        return (true);
    }

    /**
     * check if exist with report number
     * @param ReportNo report number to check
     * @return true when a record with this report number exists
     */
    public boolean IsFileNoExist(int ReportNo)
    {
        Cursor DataCursor;
        boolean ret=false;

        DataCursor= SearchLongTitle(CLERKREP_URI,ReportNo,KEY_REPORTNO, null,false);

        // True as soon as at least one row carries this report number.
        if (DataCursor.moveToFirst())
        {
            ret=true;

        }

        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();


        return ret;
    }

    /**
     * check if function exist
     *
     * @param FuncID Function id string
     * @param FuncCode Function code int
     * @param DtlType do detail to check
     * @param ReportNo Report number to check
     * @param RecNo Record number to check
     * @return ClerkRepData found, if Initialized than not found
     */
    public ClerkRepData IsFunctionExist(String FuncID, int FuncCode, int DtlType, int ReportNo, int RecNo)
    {
        Cursor DataCursor;
        ClerkRepData SalesData=new ClerkRepData();

        // Lookup order: with both report and record number positive, search by those two;
        // otherwise try the detail type, then function id plus code, then code alone.
        if ((ReportNo>0) && (RecNo>0))    DataCursor= SearchDoubleLongTitle(CLERKREP_URI,ReportNo,KEY_REPORTNO,RecNo,KEY_RECNO);
        else
        {
            if (DtlType>0)
            {
                DataCursor= getTitleByRecID(CLERKREP_URI, DtlType,KEY_DTLTYPE);
                if (DataCursor.moveToFirst())
                {
                    // A detail type match returns the first row as it is, without comparing FuncID
                    // or FuncCode.
                    SalesData=GetCursorData(DataCursor,SalesData);
                    if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();
                    return SalesData;
                }
                else DataCursor.close();
            }

            // Without a detail type match and with a code of zero or less, the caller gets an
            // empty record with DBRecNo 0.
            if (FuncCode<=0) return SalesData;

            DataCursor= SearchStringIntTitle(CLERKREP_URI, FuncID, KEY_FUNCID, FuncCode, KEY_FUNCCODE,null);
            if (!DataCursor.moveToFirst())
            {
                DataCursor.close();
                DataCursor= getTitleByRecID(CLERKREP_URI,FuncCode, KEY_FUNCCODE);
            }
        }
        // Whichever search ran, only a row whose FuncID and FuncCode both match is accepted. If
        // none matches, the result stays initialised with DBRecNo 0. FuncID must not be null here.
        if (DataCursor.moveToFirst())
        {
            SalesData.Init();
            do {
                ClerkRepData NewData=new ClerkRepData();
                NewData=GetCursorData(DataCursor,NewData);
                if ((FuncID.trim().equalsIgnoreCase(NewData.FunctionID.trim())) && (FuncCode==NewData.FunctionCode))
                {
                    // GetCursorData fills and returns NewData, so SalesData now refers to that
                    // object.
                    SalesData=GetCursorData(DataCursor,NewData);
                    break;
                }


            }
            while(DataCursor.moveToNext());
        }
        else  SalesData.Init();
        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return SalesData;
    }

    /**
     * check if item exists
     *
     * @param RandomCode random code of the item
     * @param RepCode the number of the report to check
     * @return ClerkRepData the record found, when empty nothing was found
     */
    public ClerkRepData IsItemExist(String RandomCode,int RepCode )
    {
        Cursor DataCursor;
        ClerkRepData SalesData=new ClerkRepData();

        DataCursor= SearchStringIntTitle(CLERKREP_URI, RandomCode.trim(), KEY_RANDOMCODE, RepCode, KEY_REPORTNO,null);
        SalesData.Init();
        if (DataCursor.moveToFirst())
        {
            do {
                // Rows from the search are checked again with trimmed, case-insensitive text, and
                // the first row that passes wins.
                if (RandomCode.trim().equalsIgnoreCase( DataCursor.getString(KEY_RANDOMCODE_IDNO).trim()))
                {
                    SalesData=GetCursorData(DataCursor,SalesData);
                    break;
                }
            }
            while(DataCursor.moveToNext());
        }


        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return SalesData;
    }

    /**
     * check if void reason exists
     *
     * @param Reason Reason/description of the void to find
     * @param RepCode the number of the report to check
     * @return ClerkRepData the record found, when empty nothing was found
     */
    public ClerkRepData IsVoidReasonExist(String Reason,int RepCode )
    {
        Cursor DataCursor;
        ClerkRepData SalesData=new ClerkRepData();

        DataCursor= SearchStringIntTitle(CLERKREP_URI, Reason.trim(), KEY_STRING, RepCode, KEY_REPORTNO,null);
        SalesData.Init();
        if (DataCursor.moveToFirst())
        {
            do {
                // Same check as for random codes, applied to the name column.
                if (Reason.trim().equalsIgnoreCase( DataCursor.getString(KEY_STRING_IDNO).trim()))
                {
                    SalesData=GetCursorData(DataCursor,SalesData);
                    break;
                }
            }
            while(DataCursor.moveToNext());
        }


        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return SalesData;
    }

    /**
     * check if currency exists, first match is returned
     *
     * @param CurrencyName currency name stored as random code
     * @param KeyCode function code to check
     * @return ClerkRepData the record found, when empty nothing was found
     */
    public ClerkRepData IsCurrencyExist(String CurrencyName,int KeyCode )
    {
        Cursor DataCursor;
        ClerkRepData SalesData=new ClerkRepData();

        DataCursor= SearchStringIntTitle(CLERKREP_URI, CurrencyName.trim(), KEY_RANDOMCODE, KeyCode, KEY_FUNCCODE,null);
        SalesData.Init();
        if (DataCursor.moveToFirst())
        {
            // Only the first row is taken, without checking it again.
            SalesData=GetCursorData(DataCursor,SalesData);
        }


        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return SalesData;
    }

    /**
     * Get database record
     * @param DBRecNo DB Record number
     * @return ClerkRepData found database record or empty record
     */
    public ClerkRepData GetClerkRepData(int DBRecNo)
    {
        ClerkRepData ClerkData=new ClerkRepData();


        Cursor DataCursor ;
        // This is the only lookup here that checks the cursor for null.
        DataCursor= getTitle(CLERKREP_URI, DBRecNo);
        if (DataCursor!=null)
        {
            if (DataCursor.moveToFirst())
            {
                ClerkData=GetCursorData(DataCursor, ClerkData);
            }
            if (!DataCursor.isClosed()) DataCursor.close();
        }		

        return (ClerkData);
    }

    /**
     * Get All database records
     * @return List<ClerkRepData>
     */
    public List<ClerkRepData> GetAllClerkRepData()
    {
        List<ClerkRepData> AllRepData = new ArrayList<ClerkRepData>();
        // Sorted by report number, then function code, then function id.
        Cursor DataCursor = GetSortetTitle(CLERKREP_URI, KEY_REPORTNO,KEY_FUNCCODE,KEY_FUNCID,true);

        if (DataCursor.moveToFirst())
        {
            do
            {
                ClerkRepData PGMData=new ClerkRepData();
                AllRepData.add(GetCursorData(DataCursor,PGMData));

            }
            while(DataCursor.moveToNext());
        }	
        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return AllRepData;
    }

    /**
     * Update Data Record
     * @param MsgData change on record
     */
    public void UpdateData(ClerkRepData MsgData)
    {
    	updateTitle(CLERKREP_URI, MsgData.DBRecNo, SetContentValues(MsgData));
    	
    }

    /**
     * Update data with content value
     * @param DBRecNo Database record number to change
     * @param ContentData Content data to update
     */    
    public void UpdateData(int DBRecNo,ContentValues ContentData)
    {
    	updateTitle(CLERKREP_URI, DBRecNo, ContentData);
    }

    /**
     * Insert Data record
     * @param MsgData to use for insert
     */
    public void InsertData(ClerkRepData MsgData)
    {
    	insertTitle(CLERKREP_URI, SetContentValues(MsgData));
    }		

    /**
     * Insert ContentValues form outside
     * @param ContentData data to use to create the new record
     */
    public void InsertData(ContentValues ContentData)
    {
    	insertTitle(CLERKREP_URI, ContentData);
    }		

    /**
     * Delete Record from Data Base
     * @param DBRecNo Database record number to delete
     */
    public void DeleteData(int DBRecNo)
    {
    	deleteTitle(CLERKREP_URI,DBRecNo);
    }


    /** 
     * For Bulk processing
     */
    public int DoBulkUpdate(UpdateContent[] ContentData)
    {
    	return BulkUpdate(CLERKREP_URI, ContentData);
    }

    public int DoBulkInsert(ContentValues[] ContentData)
    {
    	return BulkInsert(CLERKREP_URI, ContentData);
    }

    public int DoBulkInsert(List<ContentValues> ContentData)
    {
    	return BulkInsert(CLERKREP_URI, ContentData);
    }
    
    public void DoClearDatabase() 
    {
    	// Row id 0 is the value passed as the exception to the delete.
    	deleteTitleNotEqual(CLERKREP_URI, 0,KEY_ROWID);
    }


    /** return the key values for all items in the database */
    public  List<Integer> GetBackupItems()
    {
        List<Integer> AllData = new ArrayList<Integer>();

        String[] SortTitle = { KEY_ROWID };

        Cursor DataCursor = getAllTitles(CLERKREP_URI,SortTitle);

        if (DataCursor.moveToFirst())
        {
            do
            {
                // The projection holds only the row id, so it is column 0.
                AllData.add(DataCursor.getInt(0));
            }
            while(DataCursor.moveToNext());
        }

        if ((DataCursor != null) || (!DataCursor.isClosed())) DataCursor.close();

        return AllData;
    }

    /**
     * Get the data from cursor to ClerkRepData class
     * @param DBCursor select SQL
     * @param PGMData the class for result cursor data
     * @return ClerkRepData Record
     */
    public ClerkRepData GetCursorData(Cursor DBCursor, ClerkRepData PGMData)
    {
        // Fields are read by position, so the query must return all columns in table order, with
        // the row id first.
        PGMData.DBRecNo = DBCursor.getInt(0); // Get Unique ROW ID from DB
        PGMData.FunctionID= DBCursor.getString(KEY_FUNCID_IDNO);
        PGMData.FunctionCode= DBCursor.getInt(KEY_FUNCCODE_IDNO);
        PGMData.DtlType= DBCursor.getInt(KEY_DTLTYPE_IDNO);
        PGMData.ReportNo= DBCursor.getInt(KEY_REPORTNO_IDNO);
        PGMData.RecordNo= DBCursor.getInt(KEY_RECNO_IDNO);
        PGMData.Text= DBCursor.getString(KEY_STRING_IDNO);
        PGMData.RandomCode= DBCursor.getString(KEY_RANDOMCODE_IDNO);
        return PGMData;
    }

    /*
     * Prepare data from Scanner, separation like ;
     */
    public ContentValues getContentValues(Scanner s)
    {
        ContentValues Values = new ContentValues();
        try
        {
            // The reads follow the file's field order:
            // funcid;funccode;dtltype;reportno;recno;name;randomcode. On a short record the fields
            // read so far are kept, the rest are left out of the values, and an error is logged.
            Values.put(KEY_FUNCID, s.next());
            Values.put(KEY_FUNCCODE, s.next());
            Values.put(KEY_DTLTYPE, s.next());
            Values.put(KEY_REPORTNO, s.next());
            Values.put(KEY_RECNO, s.next());
            Values.put(KEY_STRING, s.next());
            Values.put(KEY_RANDOMCODE, s.next());
        }
        catch (NoSuchElementException e)
        {
        	LogCat.LogError("Scanner ClerkRepDB");
        }

        return Values;
    }

    /**
     * Prepare data for DB Insert or update, using all fields
     * @return ContentValues with all values from database
     */
    public ContentValues SetContentValues(ClerkRepData PGMData)
    {
        ContentValues Values = new ContentValues();

        Values.put(KEY_FUNCID, PGMData.FunctionID);
        Values.put(KEY_FUNCCODE, PGMData.FunctionCode);
        Values.put(KEY_DTLTYPE, PGMData.DtlType);
        Values.put(KEY_REPORTNO, PGMData.ReportNo);
        Values.put(KEY_RECNO, PGMData.RecordNo);
        Values.put(KEY_STRING, PGMData.Text);
        Values.put(KEY_RANDOMCODE, PGMData.RandomCode);

        return Values;
    }
	
	
}
