/*
 * Maps receipt detail lines between register records and rows of the receipt content provider
 * table. Three builders turn live register data (EIndexReg plus EDetailReg, once with a customer)
 * or a stored JMemo record into ContentValues keyed by the column names below. GetDetailFromCursor
 * reverses this, reading by fixed column positions rather than by name. UpgradeDB probes for newer
 * columns and asks the in-process ReceiptProvider to create them when a probe query fails. Names
 * and positions must match the table layout the provider builds.
 */
package de.gartemex.android.cashreg.database.buffer;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.contentprovider.ReceiptProvider;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;

public class ReceiptDB extends MyDBHelper
{
    /**
     * Provider authority plus the "receipt" path; UpgradeDB acquires its client by the same
     * authority string.
     */
    final Uri RECEIPT_URI = Uri.withAppendedPath( Uri.parse("content://de.gartemex.android.cashreg.receiptprovider"), "receipt");
    
	final public String KEY_ROWID			= "_id";
	
	private final String KEY_JMEMOID		= "jmemo_id";
    
	public final String KEY_INDEXID 			= "index_id";
    
	public final String KEY_CHECKID 			= "check_id";

	private final String KEY_CHECKTYPE		= "check_type";
    
	public final String KEY_CHECKNO   	= "check_no";
    
	private final String KEY_MCID   		= "mc_id";
	
	public final String KEY_CONSEQNO  		= "conseqno";
	
	public final String KEY_WEEKDAY 			= "weekday";
	
	public final String KEY_DATE 				= "date";

	public final String KEY_TIME        		= "time"; 
	
	public final String KEY_CURCLERK 			= "cur_clerk";
	
	private final String KEY_FUNCCODE 		= "funccode";
	
	public final String KEY_DTLTYPE			= "dtltype";
	
	private final String KEY_RNDCODE			= "randomcode";
	
	public final String KEY_ITEMNAME			= "itemname";
	
	private final String KEY_PGM				= "pgm";
	
	public final String KEY_STATUS 			= "status";
	
	private final String KEY_ENTRY 			= "entry";
	
	private final String KEY_QUANTITY			= "quantity";

	public final String KEY_AMOUNT 			= "amount";
	
	private final String KEY_PRICE  		= "price";
	
	private final String KEY_PRCSFT  			= "prcsft";
	
	private final String KEY_DISCOUNT			= "discount";
	
	private final String KEY_RATE 			= "rate";
	
	private final String KEY_LINKFUNC 		= "linkfunc";
	
	private final String KEY_LINKRANDOM  		= "linkrandom";
	
	private final String KEY_TRAINING 		= "training";

	private final String KEY_RCTCOUNTER 		= "rctcounter";
	
	public final String KEY_RCTNUMBER 		= "rctnumber";
	
    private final String KEY_ITEMLEVEL       = "itemlvl";
    
    private final String KEY_DEPTLINK        = "deptlink";

    private final String KEY_RCTPGM           = "receiptpgm";

    private final String KEY_CUSTNUMBER	   = "custnumber";
    
    /**
     * The order-change link is kept in the column named future_1, and read back at position
     * ORDER_CHG_ID.
     */
    public final String KEY_ORDER_CHG			= "future_1";
    
    // Transaction Number
    public final String KEY_FUTURE_2	       = "future_2";
    
    // Transaction Time
    public final String KEY_SIGNATUR         = "signatur";

    public final String KEY_BONPOS			 = "bonpos";

    /**
     * Positions in a full-row cursor, where position 0 is _id and is read directly; position 2 has
     * no constant and is not read back.
     */
    private final int JMEMO_ID     	 	= 1;
    
    private final int CHECKID_ID	  			= 3;

    private final int CHECKTYPE_ID     		= 4;
    
    private final int CHECKNO_ID   	 			= 5;
    
    private final int MCID_ID    	 			= 6;
    
    private final int CONSEQNO_ID    			= 7;
       
    private final int DAYOFWEEK_ID    			= 8;
    
    private final int DATE_ID    	 			= 9;

    private final int TIME_ID    	 			= 10;

    private final int CURCLERK_ID      		= 11;
    
    private final int FUNCCODE_ID      		= 12;
    
    private final int DTLTYPE_ID    	 		= 13;
    
    private final int RNDCODE_ID     	 		= 14;
    
    private final int ITEMNAME_ID    	 		= 15;
    
    private final int PGM_ID     	 			= 16;
    
    private final int STATUS_ID    			= 17;
    
    private final int ENTRY_ID       			= 18;
    
    private final int QUANTITY_ID      		= 19;
    
    private final int AMOUNT_ID      			= 20;
    
    private final int PRICE_ID    	 			= 21;
    
    private final int PRCSFT_ID     	 		= 22;

    private final int DISCOUNT_ID          	= 23;
 
    private final int RATE_ID 					= 24;

    private final int LINKFUNC_ID 	 			= 25;
    
    private final int LINKRANDOM_ID   	 		= 26;

    private final int TRAINCLK_ID   	 		= 27;
    
    private final int RCTCOUNTER_ID   	 		= 28;
 
    private final int RCTNUMBER_ID   	 		= 29;

    private final int LEVEL_ID     			= 30;

    private final int DEPTLINK_ID          	= 31;
 
    private final int RCTPGM_ID          		= 32;
    
    private final int CUSTNO_ID         		= 33;

    private final int ORDER_CHG_ID         	= 34;
    
    private final int FUTURE_2_ID	   	        = 35; 
    
    private final int SIGNATUR_ID          	= 36; 

    /**
     * Highest position read, so cursors passed to GetDetailFromCursor must carry at least 38
     * columns.
     */
    private final int BONPOS_ID          		= 37; 

	/**
	 * Sets the inherited DBContext, then runs two probe queries in turn; each probe that throws
	 * SQLException makes the provider run CreateNewDatabase with that step's mode.
	 */
	public void UpgradeDB(Context MyContext)
	{
		String[] ONLY_PGM = new String[]		
		{
			KEY_SIGNATUR	
		};	 
		
		Cursor DataCursor = null;
		
		DBContext = MyContext;
		
		try
		{ 
			// Selecting the signatur column fails when the table or column is missing, which leads
			// to mode 0 below.
			DataCursor = GetSortetString(RECEIPT_URI, ONLY_PGM, KEY_SIGNATUR, null, true);
		} 
		catch (SQLException e) 
		{
	    	 // Check if table not found, then create new table
    		ContentResolver resolver = MyContext.getContentResolver();

    		// getLocalContentProvider returns the provider object only when it runs in this
    		// process, which the cast to ReceiptProvider needs.
    		ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.receiptprovider");

    		ReceiptProvider RctProvider = (ReceiptProvider) client.getLocalContentProvider();

    		RctProvider.CreateNewDatabase(0);
    		// Releases the client acquired above once the create call returns.
    		client.release();
		}	
	     
		if (DataCursor != null )
		{
			 // Closes the first probe's cursor before the variable is reused for the second probe.
			 DataCursor.close();
		}

		String[] BONPOS_PGM = new String[]		
		{
				KEY_BONPOS	
		};	 
		
		try
		{
			// Test if table existes
			DataCursor = GetSortetString(RECEIPT_URI, BONPOS_PGM, KEY_SIGNATUR, null, true);
		} 
		catch (SQLException e) 
		{
	    	 // Check if table not found, then create new table
    		ContentResolver resolver = MyContext.getContentResolver();

    		ContentProviderClient client = resolver.acquireContentProviderClient("de.gartemex.android.cashreg.receiptprovider");

    		ReceiptProvider RctProvider = (ReceiptProvider) client.getLocalContentProvider();

    		// Mode 1 is used when the bonpos column cannot be selected.
    		RctProvider.CreateNewDatabase(1);
    		client.release();
		}	
	     
		if (DataCursor != null )
		{
			 DataCursor.close();
		}
	}
	    
	/**
	 * Builds a row from the live index and detail registers, taking JMemoID and IndexID from the
	 * caller; multi-digit values are written as fixed-width formatted strings that
	 * GetDetailFromCursor parses back.
	 */
	public ContentValues CreateContentDetailData(int JMemoID, int IndexID, EIndexReg IndexData, EDetailReg DetailData)
	{
	    ContentValues ContentData = new ContentValues();
	    
	    ContentData.put(KEY_JMEMOID, JMemoID);
	    
	    ContentData.put(KEY_CHECKID, IndexData.CheckID);
	    
	    ContentData.put(KEY_INDEXID, IndexID);
	    
	    ContentData.put(KEY_CHECKTYPE, IndexData.CheckType);
	    
	    ContentData.put(KEY_CHECKNO, IndexData.CheckNo.toString(12));
	    
	    ContentData.put(KEY_MCID, IndexData.MCID.toString());
	    
	    ContentData.put(KEY_CONSEQNO, IndexData.SeqNo.toString(6));
	    
	    ContentData.put(KEY_WEEKDAY, IndexData.DayOfWeek);
	    
	    ContentData.put(KEY_DATE, IndexData.Date.toString());
	    
        ClockLib MyClockLib = new ClockLib();
        
	    // The row time is the clock time at the moment of building, with seconds, not
	    // IndexData.Time.
	    ContentData.put(KEY_TIME, MyClockLib.GetCurrentTimewWithSecond());
                
	    ContentData.put(KEY_CURCLERK, IndexData.CurrentClerkNo.toString(8));
	    
	    ContentData.put(KEY_TRAINING, IndexData.IsTrainingClerk);
	    
	    ContentData.put(KEY_RCTCOUNTER, IndexData.RctCounter);	   
	    
	    ContentData.put(KEY_RCTNUMBER, IndexData.RctNumber.toFormatedString(8));
	    
	    ContentData.put(KEY_FUNCCODE, DetailData.FunctionCode);
	    
	    ContentData.put(KEY_DTLTYPE, DetailData.DtlType);
	    
	    ContentData.put(KEY_RNDCODE, DetailData.RndCode.toString());	 
	    	    
	    ContentData.put(KEY_ITEMNAME, DetailData.ItemName.toString());
	    
	    ContentData.put(KEY_PGM, DetailData.PGM.toFormatedString(20));
	    
	    // Status goes through GetStatus() before formatting, unlike the JMemo builder, which
	    // formats Status directly.
	    ContentData.put(KEY_STATUS, DetailData.Status.GetStatus().toFormatedString(20));
	    
	    ContentData.put(KEY_ENTRY, DetailData.Entry.toFormatedString(21));
	    
	    ContentData.put(KEY_QUANTITY, DetailData.Quantity.toFormatedString(21));
	    
	    ContentData.put(KEY_AMOUNT, DetailData.Amount.toFormatedString(21));

	    ContentData.put(KEY_PRICE, DetailData.Price.toFormatedString(21));
	    
	    ContentData.put(KEY_PRCSFT, DetailData.PriceSft);
	    
	    ContentData.put(KEY_DISCOUNT, DetailData.Discount.toFormatedString(21));
	    
	    ContentData.put(KEY_LINKFUNC, DetailData.LinkFuncCode);
	    
	    ContentData.put(KEY_LINKRANDOM, DetailData.LinkRndCode);	    
	    
	    ContentData.put(KEY_RATE, DetailData.Rate.toFormatedString(21));

	    ContentData.put(KEY_ITEMLEVEL, DetailData.ItemLevel);
	    
	    // Detail type 105: store the group link unless the item is the department itself
	    if (DetailData.DtlType == DTLTYPE.DEPARTMENT_TYPE)
	    {
           // Example: ItemName "Drinks " and DepartmenLink "Drinks" match after trim, so
           // DepartmenLink is stored; with DepartmenLink "Bar", GroupLink is stored instead.
           if (DetailData.DepartmenLink.trim().equals(DetailData.ItemName.trim()) == true)
        	   ContentData.put( KEY_DEPTLINK, DetailData.DepartmenLink );
           else    	   
               ContentData.put( KEY_DEPTLINK, DetailData.GroupLink );	   
	    }
	    else
	    {
	      ContentData.put( KEY_DEPTLINK, DetailData.DepartmenLink );	    	
	    }
	      
	    // A freshly constructed EBCD fills the receipt-program column; no caller value reaches it.
	    EBCD ZeroData = new EBCD();
	    
	    ContentData.put(KEY_CUSTNUMBER, IndexData.CustNumber);
	   
	    ContentData.put( KEY_RCTPGM, ZeroData.toFormatedString(21) );	
	    
	    ContentData.put(KEY_ORDER_CHG, DetailData.OrderChgLink);
	    
	    EBCD TSEData = new EBCD();
	    
	    // The long transaction number is packed into an EBCD and stored as a width-21 formatted
	    // string; GetDetailFromCursor undoes this with fromFormatedString and GetLong.
	    TSEData.SetLong( IndexData.TransActionNumber );
	    
	    ContentData.put(KEY_FUTURE_2, TSEData.toFormatedString(21));
	    
        // The transaction time is stored as decimal text, which GetDetailFromCursor parses back
        // with Long.valueOf.
        ContentData.put( KEY_SIGNATUR, Long.toString(IndexData.TransActionTime) );
	    
	    ContentData.put(KEY_BONPOS, DetailData.BonPos);
		    
	    return(ContentData);
	}
	
	/**
	 * Writes a stored JMemo record back as a row, keeping the record's own JMemoID and Time
	 * instead of the clock.
	 */
	public ContentValues CreateContentDetailData(int IndexID, JMemo.JMemoData DetailData)
	{
	    ContentValues ContentData = new ContentValues();
	    
	    ContentData.put(KEY_JMEMOID, DetailData.JMemoID);
	    
	    ContentData.put(KEY_CHECKID, DetailData.CheckID);
	    
	    ContentData.put(KEY_INDEXID, IndexID);
	    
	    ContentData.put(KEY_CHECKTYPE, DetailData.CheckType);
	    
	    ContentData.put(KEY_CHECKNO, DetailData.CheckNo.toString(12));
	    
	    ContentData.put(KEY_MCID, DetailData.MCID.toString());
	    
	    ContentData.put(KEY_CONSEQNO, DetailData.SeqNo.toString(6));
	    
	    ContentData.put(KEY_WEEKDAY, DetailData.DayOfWeek);
	    
	    ContentData.put(KEY_DATE, DetailData.Date.toString());
	    
	    ContentData.put(KEY_TIME, DetailData.Time.toString());
	    
	    ContentData.put(KEY_CURCLERK, DetailData.CurrentClerkNo.toString(8));
	    
	    // The boolean flag becomes 0 or 1; GetDetailFromCursor treats any value above 0 as true.
	    if (DetailData.IsTraining == false)
	      ContentData.put(KEY_TRAINING, 0);
	    else 
	      ContentData.put(KEY_TRAINING, 1);

	    ContentData.put(KEY_RCTCOUNTER, DetailData.RctCounter);  
	    
	    ContentData.put(KEY_RCTNUMBER,DetailData.RctNumber.toFormatedString(8));
	    
	    ContentData.put(KEY_FUNCCODE, DetailData.FunctionCode);
	    
	    ContentData.put(KEY_DTLTYPE, DetailData.DtlType);
	    
	    ContentData.put(KEY_RNDCODE, DetailData.RndCode.toString());	 
	    	    
	    ContentData.put(KEY_ITEMNAME, DetailData.ItemName.toString());
	    
	    ContentData.put(KEY_PGM, DetailData.PGM.toFormatedString(20));
	    
	    ContentData.put(KEY_STATUS, DetailData.Status.toFormatedString(20));
	    
	    ContentData.put(KEY_ENTRY, DetailData.Entry.toFormatedString(21));
	    
	    ContentData.put(KEY_QUANTITY, DetailData.Quantity.toFormatedString(21));
	    
	    ContentData.put(KEY_AMOUNT, DetailData.Amount.toFormatedString(21));

	    ContentData.put(KEY_PRICE, DetailData.Price.toFormatedString(21));
	    
	    ContentData.put(KEY_PRCSFT, DetailData.PrcSft);
	    
	    ContentData.put(KEY_DISCOUNT, DetailData.Discount.toFormatedString(21));
	    
	    ContentData.put(KEY_LINKFUNC, DetailData.LinkCode);
	    
	    ContentData.put(KEY_LINKRANDOM, DetailData.LinkRandom);	    
	    
	    ContentData.put(KEY_RATE, DetailData.Rate.toFormatedString(21));
	    
	    ContentData.put(KEY_ITEMLEVEL, DetailData.ItemLevel);
	    
	    // The stored link is written as it is; there is no department or group choice here.
	    ContentData.put(KEY_DEPTLINK, DetailData.DeptLink);
	    
	    EBCD ZeroData = new EBCD();
	    
	    ContentData.put(KEY_CUSTNUMBER, DetailData.CustNo);
	   
	    ContentData.put( KEY_RCTPGM, ZeroData.toFormatedString(21) );	
	    
	    ContentData.put(KEY_ORDER_CHG, DetailData.OrderChg);
	    
	    EBCD TSEData = new EBCD();
	    
	    TSEData.SetLong( DetailData.TransNumber );
	    
	    ContentData.put(KEY_FUTURE_2, TSEData.toFormatedString(21));
	    
        ContentData.put( KEY_SIGNATUR, Long.toString(DetailData.TransTime) );
	    
	    ContentData.put(KEY_BONPOS, DetailData.BonPos);
	    
	    return(ContentData);
	}	
	
	
	/**
	 * Fills the caller's record from the cursor's current row and returns that same object.
	 */
	public JMemo.JMemoData GetDetailFromCursor(JMemo.JMemoData JData, Cursor JMemCursor)
    {
		// Position 0 is the table row id, kept so the record can be matched to its row.
		JData.DBRecNo  = JMemCursor.getInt(0);
		
		JData.JMemoID  = JMemCursor.getInt(JMEMO_ID);

	    JData.CheckID  = JMemCursor.getInt(CHECKID_ID);
	    
	    JData.CheckType = JMemCursor.getInt(CHECKTYPE_ID);
	    
	    // Values written through toString or toFormatedString are read as blobs and parsed back
	    // into the record's own objects.
	    JData.CheckNo.fromFormatedString(JMemCursor.getBlob(CHECKNO_ID));
	    
	    JData.MCID = JMemCursor.getString(MCID_ID);
	    
	    JData.SeqNo.fromFormatedString(JMemCursor.getBlob(CONSEQNO_ID));

	    JData.DayOfWeek = JMemCursor.getInt(DAYOFWEEK_ID);
	    
	    JData.Date = JMemCursor.getString(DATE_ID);
	    
	    JData.Time = JMemCursor.getString(TIME_ID);
	    
	    JData.CurrentClerkNo.fromFormatedString(JMemCursor.getBlob(CURCLERK_ID));
	    
	    int TrainClerk = JMemCursor.getInt(TRAINCLK_ID);

	    // Any value of 0 or below reads as not training, e.g. 0 gives false and 1 gives true.
	    if (TrainClerk <= 0)
	    	JData.IsTraining = false;
	    else
	    	JData.IsTraining = true;	 

	    JData.FunctionCode = JMemCursor.getInt(FUNCCODE_ID);
	    
	    JData.DtlType = JMemCursor.getInt(DTLTYPE_ID);
	    
	    JData.RndCode = JMemCursor.getString(RNDCODE_ID);	
	    
	    JData.ItemName = JMemCursor.getString(ITEMNAME_ID);
	    
	    JData.PGM.fromFormatedString( JMemCursor.getBlob(PGM_ID) );

	    JData.Status.fromFormatedString( JMemCursor.getBlob(STATUS_ID) );
	    
	    JData.Entry.fromFormatedString( JMemCursor.getBlob(ENTRY_ID) );

	    JData.Quantity.fromFormatedString( JMemCursor.getBlob(QUANTITY_ID) );

	    JData.Amount.fromFormatedString( JMemCursor.getBlob(AMOUNT_ID) );

	    JData.Price.fromFormatedString( JMemCursor.getBlob(PRICE_ID) );
	    
	    JData.PrcSft = JMemCursor.getInt(PRCSFT_ID);

	    JData.Discount.fromFormatedString( JMemCursor.getBlob(DISCOUNT_ID) );

	    JData.LinkCode = JMemCursor.getInt(LINKFUNC_ID);

	    JData.LinkRandom = JMemCursor.getString(LINKRANDOM_ID);	

	    JData.Rate.fromFormatedString( JMemCursor.getBlob(RATE_ID) );    


	    JData.RctCounter = JMemCursor.getInt(RCTCOUNTER_ID);
	    
	    JData.RctNumber.fromFormatedString( JMemCursor.getBlob(RCTNUMBER_ID) );    

	    JData.ItemLevel = JMemCursor.getInt(LEVEL_ID);

	    JData.DeptLink = JMemCursor.getString(DEPTLINK_ID);

	    JData.RctPGM.fromFormatedString( JMemCursor.getBlob(RCTPGM_ID) );    
	        
	    JData.CustNo = JMemCursor.getString(CUSTNO_ID);
	    
	    JData.OrderChg = JMemCursor.getString(ORDER_CHG_ID);
	    
	    EBCD TSEData = new EBCD();
        TSEData.fromFormatedString( JMemCursor.getBlob(FUTURE_2_ID) ); 
        JData.TransNumber =	TSEData.GetLong();
           
        // Signatur is reset to a single space, not read; the signatur column holds the transaction
        // time.
        JData.Signatur = " ";

        try
        {
        	// The signature column may not hold a number
        	String ReceiptString = JMemCursor.getString(SIGNATUR_ID);
	       
        	// A null or non-numeric value makes Long.valueOf throw, so TransTime becomes 0 and the
        	// BonPos read is skipped, leaving BonPos as it was. For example, "abc" gives TransTime
        	// 0, while "1700" gives TransTime 1700 and reads BonPos.
        	JData.TransTime = Long.valueOf(ReceiptString);       
	        JData.BonPos = JMemCursor.getInt(BONPOS_ID);
        }
	    catch (Exception e) 
	    {
	    	JData.TransTime = 0L;
		}
	        
	    return(JData);
    }	
	
	/**
	 * Same layout as the live-register builder. It differs in three columns: time from
	 * IndexData.Time, department link always DepartmenLink, and customer number from CustData.
	 */
	public ContentValues CreateContentCustomerData(int JMemoID, int IndexID, EIndexReg IndexData, EDetailReg DetailData, CustomerDB.CustomerData CustData)
	{
	    ContentValues ContentData = new ContentValues();
	    
	    ContentData.put(KEY_JMEMOID, JMemoID);
	    ContentData.put(KEY_CHECKID, IndexData.CheckID);
	    ContentData.put(KEY_INDEXID, IndexID);
	    ContentData.put(KEY_CHECKTYPE, IndexData.CheckType);
	    ContentData.put(KEY_CHECKNO, IndexData.CheckNo.toString(12));
	    ContentData.put(KEY_MCID, IndexData.MCID.toString());
	    ContentData.put(KEY_CONSEQNO, IndexData.SeqNo.toString(6));
	    ContentData.put(KEY_WEEKDAY, IndexData.DayOfWeek);
	    ContentData.put(KEY_DATE, IndexData.Date.toString());	    
	    // Uses the time recorded in the index register, not the clock.
	    ContentData.put(KEY_TIME, IndexData.Time.toString());	                
	    ContentData.put(KEY_CURCLERK, IndexData.CurrentClerkNo.toString(8));
	    ContentData.put(KEY_TRAINING, IndexData.IsTrainingClerk);
	    ContentData.put(KEY_RCTCOUNTER, IndexData.RctCounter);	   
	    ContentData.put(KEY_RCTNUMBER, IndexData.RctNumber.toFormatedString(8));
	    ContentData.put(KEY_FUNCCODE, DetailData.FunctionCode);
	    ContentData.put(KEY_DTLTYPE, DetailData.DtlType);
	    ContentData.put(KEY_RNDCODE, DetailData.RndCode.toString());	 	    	    
	    ContentData.put(KEY_ITEMNAME, DetailData.ItemName.toString());
	    ContentData.put(KEY_PGM, DetailData.PGM.toFormatedString(20));
	    ContentData.put(KEY_STATUS, DetailData.Status.GetStatus().toFormatedString(20));
	    ContentData.put(KEY_ENTRY, DetailData.Entry.toFormatedString(21));	    
	    ContentData.put(KEY_QUANTITY, DetailData.Quantity.toFormatedString(21));	    
	    ContentData.put(KEY_AMOUNT, DetailData.Amount.toFormatedString(21));
	    ContentData.put(KEY_PRICE, DetailData.Price.toFormatedString(21));	    
	    ContentData.put(KEY_PRCSFT, DetailData.PriceSft);	    
	    ContentData.put(KEY_DISCOUNT, DetailData.Discount.toFormatedString(21));	    
	    ContentData.put(KEY_LINKFUNC, DetailData.LinkFuncCode);	    
	    ContentData.put(KEY_LINKRANDOM, DetailData.LinkRndCode);	    	    
	    ContentData.put(KEY_RATE, DetailData.Rate.toFormatedString(21));	    
	    ContentData.put(KEY_ITEMLEVEL, DetailData.ItemLevel);
	    ContentData.put(KEY_DEPTLINK, DetailData.DepartmenLink);
	    EBCD ZeroData = new EBCD();	
	    // The customer number comes from the passed customer record, not from
	    // IndexData.CustNumber.
	    ContentData.put(KEY_CUSTNUMBER, CustData.CustNumber);
	    ContentData.put(KEY_ORDER_CHG, DetailData.OrderChgLink);	    
	    ContentData.put( KEY_RCTPGM, ZeroData.toFormatedString(20) );
	    // TSE Data
	    EBCD TSEData = new EBCD();
	    // Packed and stored like the other builders so GetDetailFromCursor can read it back.
	    TSEData.SetLong( IndexData.TransActionNumber );
	    ContentData.put(KEY_FUTURE_2, TSEData.toFormatedString(21));
	    ContentData.put(KEY_SIGNATUR,  Long.toString(IndexData.TransActionTime));
	    ContentData.put(KEY_BONPOS, DetailData.BonPos);	 
	    
	    return(ContentData);
	}
}
