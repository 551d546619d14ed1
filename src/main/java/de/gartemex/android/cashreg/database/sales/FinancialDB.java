/*
 * Keeps the financial totals table (type, name, quantity, amount, period quantity, period amount,
 * account) behind the sales content provider at FINSALE_URI, reading and writing it only through
 * the ContentResolver and MyDBHelper's query helpers. Rows are seeded from a language-specific raw
 * resource whose fields are split by ';' or newline, and later language changes rewrite only name
 * and account, matched by type. Readers turn rows into FinancialData through GetCursorData, which
 * depends on the fixed column positions in the *_IDNO constants. ClearSumRegister zeroes daily or
 * period totals, first passing cash, credit, cheque and card amounts to MainClosing and, with auto
 * loan on, carrying a change amount into the loan row and the static LoanDetail.
 */
package de.gartemex.android.cashreg.database.sales;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.EKaBS.EKaBSSaver;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.backoffice.Signum.Orgasoft;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.contentprovider.SalesDataProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.dsfinvk.MainClosing;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class FinancialDB extends MyDBHelper {

	/**
	 * Built by ClearSumRegister when an auto loan carries over and a loan key exists; this class
	 * only assigns it there and never sets it back to null.
	 */
	public static EDetailReg LoanDetail = null;
	
	/**
	 * Same authority that UpgradeSalesDB acquires and casts to SalesDataProvider, with the finsale
	 * path appended.
	 */
	final Uri FINSALE_URI = Uri.withAppendedPath ( Uri.parse ( "content://de.gartemex.android.cashreg.salesdataprovider" ), "finsale");
	
	
	private final String KEY_TYPE		="type";
	public final String KEY_NAME		="name";
	private final String KEY_QTY			="qty";
	private final String KEY_AMT			="amt";
	private final String KEY_PERI_QTY	="peri_qty";
	private final String KEY_PERI_AMT	="peri_amt";
	public final String KEY_ACCOUNT		="accounts";
    
	/**
	 * Cursor positions used by GetCursorData: the row id at 0, then the columns in the order of
	 * the names above, with accounts last at 7.
	 */
	private final int KEY_TYPE_IDNO			=1;
	private final int KEY_NAME_IDNO			=2;
	private final int KEY_QTY_IDNO			=3;
	private final int KEY_AMT_IDNO			=4;
	private final int KEY_PERI_QTY_ID		=5;
	private final int KEY_PERI_AMT_ID		=6;
	private final int KEY_ACCOUNT_ID		=7;

	/**
	 * Sent as the what value of the first progress message, before the per-record messages with
	 * what 1 and the final one with what 0.
	 */
	private int MaxValues = 60;
	
	// Record numbers that are always selectable; 0 ends the list
	int[] Force2Select = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,0 };
	/**
	 * Takes the context from MainActivity; the other constructor stores the given Context instead.
	 */
	public FinancialDB()
	{
		super();
		DBContext = MainActivity.getMainContext();
	}
    public FinancialDB(Context NewContext)
	{
		super();
		DBContext = NewContext;
	}
    
    /**
     * Picks the raw file by exact comparison of Language with the localized English, French,
     * Spanish and Italian selection strings, falling back to de_financial when none matches. The
     * Scanner splits on ';' and newline alike, so getContentValues consumes tokens by count, not
     * by line, and each record must keep its field count or every later record shifts. Each record
     * is inserted as a new row, and nothing is deleted first.
     */
    @Override
    synchronized public boolean CreateDataBase(String Language)
    {
 		InputStream Input=DBContext.getResources().openRawResource(R.raw.de_financial);
 		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.en_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.fr_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.sp_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.it_financial);
 		}
 		
		Scanner DeptScanner = new Scanner( Input );
		
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxValues,"Financial Sales" ));

		DeptScanner.useDelimiter("[;\n]");
		while ( DeptScanner.hasNext() )
		{
			DBContext.getContentResolver().insert(FINSALE_URI, getContentValues(DeptScanner) );
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		
		return true;
    }
    
    /**
     * Probes for the accounts column with a query limited to it; only a SQLException from that
     * query recreates the sales database through the local SalesDataProvider. On that path
     * DataCursor stays null, so the close below is skipped.
     */
    public void UpgradeSalesDB()
    {
    	String []ONLY_PGM = { KEY_ACCOUNT };
    	Cursor DataCursor = null;
    	try {
			DataCursor = GetSortetString(FINSALE_URI,ONLY_PGM,KEY_ACCOUNT,null,true);
		} catch( SQLException e ) {
			// Accounts column missing: recreate the sales database
			ContentProviderClient client = DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.salesdataprovider");
			// getLocalContentProvider returns the provider object only when it runs in this
			// process, which the cast depends on; release follows so the client is not held.
			SalesDataProvider provider = (SalesDataProvider)client.getLocalContentProvider();
			provider.CreateNewDatabase(301);
			client.release();
		} 
    	if( DataCursor != null )
    		DataCursor.close();
    }
    
    /**
     * Rewrites names from the language file and re-stores current account numbers, leaving totals
     * alone. MsgNo selects one type, and 0 selects every record. Example: MsgNo 5 still parses the
     * whole file but queues only the record of type 5, and UpdateFinRecMsg then updates every row
     * of type 5.
     */
    public void UpdateTotalizerString(String Language, boolean ShowProgressBar, int MsgNo)
    {
    	InputStream Input=DBContext.getResources().openRawResource(R.raw.de_financial);
 		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.en_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.fr_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.sp_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.it_financial);
 		}
 		
		Scanner KeyScanner = new Scanner( Input );
		List<FinancialData> MsgData= new ArrayList<>();

		if( ShowProgressBar == true )
			CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxValues,"Financial Sales" ));

		
		KeyScanner.useDelimiter("[;\n]");
		while ( KeyScanner.hasNext() )
		{
			FinancialData RecData = new FinancialData();
			// Each record is seven tokens: type and name, then quantity, amount, period quantity,
			// period amount and account, which the five next() calls below skip. Integer.valueOf
			// throws NumberFormatException when the type token is not a plain number.
			RecData.Type	=Integer.valueOf( KeyScanner.next() );
			RecData.RecName	=KeyScanner.next();
			if( RecData.Type == MsgNo || MsgNo == 0 )
			{
				// GetFinRecData looks up by the type column; a type with no row yields an
				// initialized record, so AccountNo becomes 0.
				RecData.AccountNo = GetFinRecData(RecData.Type).AccountNo;
				MsgData.add(RecData);
			}
			KeyScanner.next();
			KeyScanner.next();
			KeyScanner.next();
			KeyScanner.next();
			KeyScanner.next();
			if( ShowProgressBar == true )
				CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		// Each record carries the account number already stored for its type, so the update keeps
		// it.
		UpdateFinRecMsg(MsgData);
		
		if( ShowProgressBar == true )			
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		
		KeyScanner.close();
    }
    
    /**
     * Same pass as UpdateTotalizerString with MsgNo 0 and the progress bar always shown, but
     * synchronized and returning true.
     */
    synchronized public boolean UpdateDataBase(String Language)
    {
 		InputStream Input=DBContext.getResources().openRawResource(R.raw.de_financial);
 		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.en_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.fr_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.sp_financial);
 		}
 		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0 )
 		{
 			Input = DBContext.getResources().openRawResource(R.raw.it_financial);
 		}
 		
		Scanner KeyScanner = new Scanner( Input );
		List<FinancialData> MsgData= new ArrayList<>();

		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxValues,"Financial Sales" ));

		
		KeyScanner.useDelimiter("[;\n]");
		while ( KeyScanner.hasNext() )
		{
			FinancialData RecData = new FinancialData();
			RecData.Type	=Integer.valueOf( KeyScanner.next() );
			RecData.RecName	=KeyScanner.next();
			RecData.AccountNo = GetFinRecData(RecData.Type).AccountNo;
			MsgData.add(RecData);
			KeyScanner.next();
			KeyScanner.next();
			KeyScanner.next();
			KeyScanner.next();
			KeyScanner.next();
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		UpdateFinRecMsg(MsgData);
		
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		
		KeyScanner.close();
		
		return true;
    }
    
    /**
     * One FinancialData per row, in the order getAllTitles yields them, and an empty list for an
     * empty table. A fresh object is needed per row because GetCursorData fills and returns the
     * object it is given.
     */
    public List<FinancialData> GetFinReport()
    {
    	List<FinancialData> FinReportData= new ArrayList<>();
    	Cursor DataCursor = getAllTitles(FINSALE_URI);
		if( DataCursor.moveToFirst() )
		{
			do
			{
				FinancialData ReportData = new FinancialData();
				ReportData = GetCursorData(DataCursor,ReportData);
				FinReportData.add(ReportData);
				
			}while (DataCursor.moveToNext());
		}
    	if( DataCursor != null || !DataCursor.isClosed() )
    		DataCursor.close();
    	return FinReportData;
    }
    
    /**
     * Scans Force2Select up to its first 0, so entries after that terminator are never consulted.
     * Example: RecNo 35 runs through the whole list to the 0 and returns false, since 34 to 37 are
     * not listed.
     */
    private boolean ForceSelect( int RecNo )
    {
    	for( int i=0; i < Force2Select.length; i++ )
    	{
    		if( Force2Select[i] == 0 )
    			break;
    		if( Force2Select[i] == RecNo )
    		{
    			return true;
    		}
    			
    	}
    	return false;
    }
    
    /**
     * Adds, for each row whose row id passes ForceSelect, the trimmed name, a space and the
     * PGM_DONT_PRINT text. Skipped rows leave no gap, so list positions stop matching row ids:
     * with rows in id order, row 38 lands at position 33 right after row 33.
     */
    public List<String> GetAllFinDescription()
    {
    	List<String> FinString=new ArrayList<>();
    	
    	String AddString = SysMsg.GetPGMText(SysMsg.PGM_DONT_PRINT);
    	Cursor DataCursor = getAllTitles(FINSALE_URI);
		if( DataCursor.moveToFirst() )
		{
			do
			{
				FinancialData ReportData = new FinancialData();
				ReportData = GetCursorData(DataCursor,ReportData);
				if( ForceSelect( ReportData.DBRecNo ) == true )
				FinString.add(ReportData.RecName.trim()+" " + AddString);
				
			}while (DataCursor.moveToNext());
		}
    	if( DataCursor != null || !DataCursor.isClosed() )
    		DataCursor.close();
    	return FinString;
    }

    /**
     * Mutable value object for one row; DBRecNo is the row id, and 0 marks a record not yet
     * stored, which UpdateFinRecData inserts instead of updating.
     */
    public static class FinancialData
    {
    	public int DBRecNo;
    	public int Type;
    	public String RecName = new String();
    	public EBCD Quantity = new EBCD();
    	public EBCD Amount = new EBCD();
    	public EBCD Peri_Quantity = new EBCD();
    	public EBCD Peri_Amount = new EBCD();
    	public int AccountNo;
    	
    	/**
    	 * Clears the existing EBCD objects in place rather than replacing them.
    	 */
    	public void Init()
    	{
    		DBRecNo = 0;
    		Type = 0;
    		RecName = "";
    		Quantity.Clear();
    		Amount.Clear();
    		Peri_Quantity.Clear();
    		Peri_Amount.Clear();
    		AccountNo=0;
    	}
    }
    
    /**
     * RecordNo is matched against the type column, not the row id. Without a cursor or a matching
     * row the initialized record is returned, and with several rows of that type the first one the
     * cursor returns wins.
     */
    public FinancialData GetFinRecData(int RecordNo)
    {
    	FinancialData FinData = new FinancialData();
    	Cursor DataCursor = getTitleByRecID(FINSALE_URI,RecordNo,KEY_TYPE);
    	FinData.Init();
    	if( DataCursor == null )
    		return FinData;
    	if( DataCursor.moveToFirst() )
    	{
    		FinData = GetCursorData(DataCursor,FinData);
    	}
    	
    	if( DataCursor != null || !DataCursor.isClosed() )
    		DataCursor.close();
    	
    	return FinData;
    }
    
    /**
     * Fetches only the name column of the row whose type equals RecordNo, or an empty string when
     * none matches.
     */
    public String GetStringRecData(int RecordNo)
    {
    	String StringData=new String();
		String[]SortTitle = { KEY_NAME };
    	Cursor DataCursor = getTitleByRecID(FINSALE_URI,RecordNo,KEY_TYPE,SortTitle);
    	if( DataCursor.moveToFirst() )
    	{
    		StringData = DataCursor.getString(0);
    	}

    	if( DataCursor != null || !DataCursor.isClosed() )
    		DataCursor.close();
    	
    	return StringData;
    }
    
    
    
    /**
     * Unlike GetFinRecData this looks up by row id through getTitle; a missing row yields the Init
     * state, so callers such as ClearSumRegister get cleared amounts rather than null.
     */
    public FinancialData GetFinRecByRecNo(int RecordNo)
    {
    	FinancialData FinData = new FinancialData();
    	Cursor DataCursor = getTitle(FINSALE_URI,RecordNo);
    	if( DataCursor.moveToFirst() )
    	{
    		FinData = GetCursorData(DataCursor,FinData);
    	}
    	else
    	{
    		FinData.Init();
    	}
    	
    	if( DataCursor != null || !DataCursor.isClosed() )
    		DataCursor.close();
    	
    	return FinData;
    }
    
    /**
     * Searches the name column through SearchStringTitle and takes the first row returned; no
     * match gives an initialized record with DBRecNo 0.
     */
    public FinancialData GetFixRecByName(String RecName)
    {
    	FinancialData FinData = new FinancialData();
    	Cursor DataCursor = SearchStringTitle(FINSALE_URI,RecName,KEY_NAME,null,false);
    	if( DataCursor.moveToFirst() )
    	{
    		FinData = GetCursorData(DataCursor,FinData);
    	}
    	else
    	{
    		FinData.Init();
    	}
    	
    	if( DataCursor != null || !DataCursor.isClosed() )
    		DataCursor.close();
    	
    	return FinData;
    }
    
    /**
     * getContentData leaves out the row id, so the provider assigns it.
     */
    public void AddFinRecData(FinancialData FinData)
    {
    	DBContext.getContentResolver().insert(FINSALE_URI, getContentData(FinData) );
    }

    public void InsertFinRecData(ContentValues Values)
    {
    	DBContext.getContentResolver().insert(FINSALE_URI, Values);
    }
    
    
    /**
     * DBRecNo 0 means the record is not stored yet, so it is inserted; otherwise every column of
     * the row with that id is overwritten.
     */
    public void UpdateFinRecData(FinancialData FinData)
    {
    	if( FinData.DBRecNo == 0 )
    	{
    		AddFinRecData(FinData);
    		return;
    	}
    	DBContext.getContentResolver().update(FINSALE_URI, getContentData(FinData), KEY_ROWID + "=" + FinData.DBRecNo, null);
    }
    
    /**
     * Writes only name and account, selected by type, so totals stay untouched; a type with no row
     * changes nothing, and a type with several rows changes them all.
     */
    public void UpdateFinRecMsg(List<FinancialData> MsgData )
    {
		Iterator<FinancialData> ite = MsgData.iterator();
		while(ite.hasNext())
		{
			ContentValues NewValue = new ContentValues();
			FinancialData NewData = ite.next();
			NewValue.put( KEY_NAME, NewData.RecName );
			NewValue.put( KEY_ACCOUNT, NewData.AccountNo );
	    	DBContext.getContentResolver().update(FINSALE_URI, NewValue, KEY_TYPE + "=" + NewData.Type , null);
		}
    }
    
    public void UpdateFinRecData(int DBRecNo, ContentValues Values )
    {
    	DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=" + DBRecNo, null);
    }
    
    public void DeleteFinRecMsg(int DBRecNo)
    {
    	
    	DBContext.getContentResolver().delete(FINSALE_URI,KEY_ROWID + "=" + DBRecNo,null);
    }

    /**
     * Zeroes the period columns when IsPeriod is true, otherwise clears the EKaBS data and zeroes
     * daily quantity and amount, for row ids 1 to 72 one at a time. Before a cash, credit, cheque
     * or card row is cleared, its daily amount goes to a new MainClosing, even on a period clear.
     * With auto loan on, a daily clear gives the loan row the carried amount instead of zeros.
     */
    public void ClearSumRegister(boolean IsPeriod)
    {
    	ContentValues Values = new ContentValues();
    	EBCD Zero = new EBCD();
    	EBCD LoanAMT = new EBCD();

    	if( IsPeriod == true )
    	{
    		// 21 is the argument getContentData also uses, so zeroed columns are written in the
    		// same form as stored totals.
    		Values.put(KEY_PERI_QTY, Zero.toFormatedString(21));
    		Values.put(KEY_PERI_AMT, Zero.toFormatedString(21));
    	}
    	else
    	{
    		EKaBSSaver.ClearEKaBSData();
    		
    		Values.put(KEY_QTY, Zero.toFormatedString(21));
    		Values.put(KEY_AMT, Zero.toFormatedString(21));
    	}
    	// A row is read and updated in the same iteration, so amounts read here are still the
    	// values from before its own update at the end of the iteration.
    	for( int DBRecNo=1; DBRecNo <= 72; DBRecNo++ )
    	{
    		if( DBRecNo == CalFileData.CASH_REC || DBRecNo == CalFileData.CREDIT_REC || DBRecNo == CalFileData.CHEQUE_REC || DBRecNo == CalFileData.CARD_REC)
    		{
    			MainClosing Closing = new MainClosing();
    			FinancialData Data = GetFinRecByRecNo(DBRecNo);

    			Closing.AddValues(DBRecNo, Data.Amount);
			}

    		// Auto loan: carry the change value (limited to the cash amount) into the next day
    		if( DBRecNo == CalFileData.CASH_REC && IsPeriod == false && GeneralSysPGM.getInstance().IsAutoLoanSetting() )
    		{
    	    	// Example: a change value of 100.00 with 80.00 in cash gives LoanAMT 80.00, 50.00
    	    	// stays 50.00, and a zero change value takes the whole cash amount. With money
    	    	// declaration in use, the declared cash amount is the cap unless it is zero.
    	    	LoanAMT.SetEBCD(GeneralSysPGM.getInstance().GetChangeValue());
    	    	if( LoanAMT.IsZero() )
    	    	{
    	    		LoanAMT.SetEBCD(GetFinRecByRecNo(CalFileData.CASH_REC).Amount);
    	    	}
    	    	else
    	    	{
    	    		EBCD AmtValue = new EBCD();
    	    		if( GeneralSysPGM.getInstance().UseMnyDecCashEntry() == true )
    	    		{
    	    			AmtValue.SetEBCD(GetFinRecByRecNo(CalFileData.CASH_DECLA_REC).Amount);
    	    			if( AmtValue.IsZero() )
    	    				AmtValue.SetEBCD(GetFinRecByRecNo(CalFileData.CASH_REC).Amount);
    	    		}
    	    		else
    	    		{
    	    			AmtValue.SetEBCD(GetFinRecByRecNo(CalFileData.CASH_REC).Amount);
    	    		}
    	    		if( LoanAMT.IsGreaterAs(AmtValue) == true )
    	    			LoanAMT.SetEBCD(AmtValue);
    	    	}
    		}
    		// LoanAMT is filled only in the CASH_REC pass, so the carry-over reaches this row only
    		// when CASH_REC is numbered below LOAN_REC.
    		if( DBRecNo == CalFileData.LOAN_REC && IsPeriod == false && GeneralSysPGM.getInstance().IsAutoLoanSetting() )
    		{
    			// A negative or zero carry-over goes to the else branch, which zeroes the loan
    			// row's amount and quantity.
    			if( LoanAMT.IsMinus() == false && LoanAMT.IsZero() == false )
    			{
    				EBCD QTY = new EBCD();

    				ContentValues Loan = new ContentValues();
    				Loan.put(KEY_AMT, LoanAMT.toFormatedString(21));
    				// Row id 3 gets only the amount; the quantity is added to the same
    				// ContentValues afterwards, so the loan row receives both.
    				DBContext.getContentResolver().update(FINSALE_URI, Loan, KEY_ROWID + "=3", null);
    				
    				QTY.SetInt(10000);
    				Loan.put(KEY_QTY, QTY.toFormatedString(21));
    				DBContext.getContentResolver().update(FINSALE_URI, Loan, KEY_ROWID + "=" + DBRecNo, null);
    				
   					FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_LOAN);
    				// LoanDetail is built only when a keyboard function key for FC_LOAN exists;
    				// its amount and price both equal LoanAMT.
    				if( FuncData.DBRecNo > 0 )
    				{
    					LoanDetail = new EDetailReg();
    					new EIndexReg();
    					
    					LoanDetail.DtlType = DTLTYPE.LOAN_TYPE;
    					LoanDetail.Amount.SetEBCD( LoanAMT );
    					LoanDetail.Price.SetEBCD( LoanDetail.Amount );
    					LoanDetail.ItemName = FuncData.ItemText;
    					LoanDetail.RndCode = FuncData.FunctionID;
    					LoanDetail.FunctionCode = FuncData.FunctionCode;
    				}
    			}
    			else
    			{
    				ContentValues Loan = new ContentValues();
    				LoanAMT.Clear();
    				Loan.put(KEY_AMT, LoanAMT.toFormatedString(21));
    				Loan.put(KEY_QTY, LoanAMT.toFormatedString(21));
    				DBContext.getContentResolver().update(FINSALE_URI, Loan, KEY_ROWID + "=" + DBRecNo, null);
    			}
    		}
    		else    			
    			DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=" + DBRecNo, null);
    	}
		// Runs after every clear, daily or period, but only on API level 24 or higher.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
			Orgasoft.DailyRequestDone=false;
        
    }
    
    /**
     * Zeroes the chosen columns without the closing, EKaBS and loan handling of ClearSumRegister.
     * It counts the rows and updates ids 1 to that count, so every row is reached only while ids
     * run from 1 without gaps: with ids 1, 2 and 5, row 5 is left unchanged.
     */
    public void ResetSumRegister(boolean IsPeriod)
    {
    	ContentValues Values = new ContentValues();
    	EBCD Zero = new EBCD();

    	if( IsPeriod == true )
    	{
    		Values.put(KEY_PERI_QTY, Zero.toFormatedString(21));
    		Values.put(KEY_PERI_AMT, Zero.toFormatedString(21));
    	}
    	else
    	{
    		Values.put(KEY_QTY, Zero.toFormatedString(21));
    		Values.put(KEY_AMT, Zero.toFormatedString(21));
    	}
    	int max = GetBackupItems().size();
    	for( int DBRecNo=1; DBRecNo <= max; DBRecNo++ )
    	{
    		DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=" + DBRecNo, null);
    	}
    }

    /**
     * Zeroes daily and period amounts, but not quantities, on rows 4, 6, 8 and 10 only.
     */
    public void ClearMnyDcSumRegister()
    {
    	ContentValues Values = new ContentValues();
    	EBCD Zero = new EBCD();
    	
    	Values.put(KEY_AMT, Zero.toFormatedString(21));
    	Values.put(KEY_PERI_AMT, Zero.toFormatedString(21));
    	
    	DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=4", null);
    	DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=6", null);
    	DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=8", null);
    	DBContext.getContentResolver().update(FINSALE_URI, Values, KEY_ROWID + "=10", null);
    }
    
    /**
     * Returns every row id, queried on the row id column alone and sorted by it; ResetSumRegister
     * uses only the size of this list.
     */
    public List<Integer> GetBackupItems()
    {
    	List<Integer>AllData = new ArrayList<>();
		String[] SortTitle = { KEY_ROWID };
		Cursor DataCursor = GetSortetTitle(FINSALE_URI,SortTitle,KEY_ROWID,null,true);

    	if( DataCursor.moveToFirst() )
		{
			do
			{
				AllData.add(DataCursor.getInt(0));
			}while (DataCursor.moveToNext());
		}
		if( DataCursor != null || !DataCursor.isClosed() )
			DataCursor.close();
    	return AllData;
    }
    
    /**
     * Both delegate to MyDBHelper with this table's URI and return its result.
     */
    public int DoBulkUpdate(MyDBHelper.UpdateContent[] ContentData)
    {
    	return super.BulkUpdate(FINSALE_URI, ContentData);
    }
    public int DoBulkInsert(ContentValues[] ContentData)
    {
    	return super.BulkInsert(FINSALE_URI, ContentData);
    }

    /**
     * Consumes six tokens (type, name, quantity, amount, period quantity, period amount), and a
     * seventh for the account if input remains; the empty catch lets a final record without an
     * account be stored without one. Type and name are kept as raw strings, while each number is
     * parsed by EBCD and reformatted: quantities by toFormatedQuantityString, amounts with 2
     * decimal places.
     */
    private ContentValues getContentValues( Scanner s)
    {
    	ContentValues Values = new ContentValues();
    	EBCD QTY = new EBCD();
    	EBCD AMT = new EBCD();

    	Values.put(KEY_TYPE	, s.next());
    	Values.put(KEY_NAME	, s.next());

    	QTY.fromFormatedString(s.next().getBytes());
		Values.put(KEY_QTY	, QTY.toFormatedQuantityString( false ) );
		AMT.fromFormatedString(s.next().getBytes());
		Values.put(KEY_AMT	, AMT.toFormatedDpString( 2, false ));
		QTY.fromFormatedString(s.next().getBytes());
		Values.put(KEY_PERI_QTY	, QTY.toFormatedQuantityString( false ) );
		AMT.fromFormatedString(s.next().getBytes());
		Values.put(KEY_PERI_AMT	, AMT.toFormatedDpString( 2, false ) );
		
		try
		{
			Values.put(KEY_ACCOUNT, s.next() );
		} catch (Exception e) { }
		return Values;
    }
    
    /**
     * Unlike getContentValues, writes type as an int and the four totals with
     * toFormatedString(21); GetCursorData reads these columns back as bytes and parses them with
     * fromFormatedString.
     */
    public ContentValues getContentData(FinancialData FinData)
    {
    	ContentValues Values = new ContentValues();

    	Values.put(KEY_TYPE	, FinData.Type);
    	Values.put(KEY_NAME	, FinData.RecName);

		Values.put(KEY_QTY	, FinData.Quantity.toFormatedString( 21 ) );
		Values.put(KEY_AMT	, FinData.Amount.toFormatedString( 21 ) );
		Values.put(KEY_PERI_QTY	, FinData.Peri_Quantity.toFormatedString( 21 ) );
		Values.put(KEY_PERI_AMT	, FinData.Peri_Amount.toFormatedString( 21 ) );
		try
		{
			Values.put(KEY_ACCOUNT, FinData.AccountNo );
		} catch (Exception e) { }
		return Values;
    }
    
    /**
     * Fills and returns the given object from the cursor's current row by position, so the query
     * must return the row id first and the columns in the *_IDNO order. The account is read only
     * when the cursor has more than 7 columns; otherwise AccountNo keeps whatever the object held,
     * and a failed read sets it to 0.
     */
    public FinancialData GetCursorData( Cursor DBCursor, FinancialData ReportData )
    {
        ReportData.DBRecNo =DBCursor.getInt(0);
        ReportData.Type =DBCursor.getInt(KEY_TYPE_IDNO);
        ReportData.RecName  =DBCursor.getString(KEY_NAME_IDNO);
        ReportData.Quantity.fromFormatedString(DBCursor.getBlob(KEY_QTY_IDNO));
        ReportData.Amount.fromFormatedString(DBCursor.getBlob(KEY_AMT_IDNO));
        ReportData.Peri_Quantity.fromFormatedString(DBCursor.getBlob(KEY_PERI_QTY_ID));
        ReportData.Peri_Amount.fromFormatedString(DBCursor.getBlob(KEY_PERI_AMT_ID));
        if(DBCursor.getColumnCount()>KEY_ACCOUNT_ID )
        {
        	try {
	        	ReportData.AccountNo = DBCursor.getInt(KEY_ACCOUNT_ID);
        	} catch ( Exception e) { ReportData.AccountNo = 0; }
        }
    	return ReportData;
    }
}
