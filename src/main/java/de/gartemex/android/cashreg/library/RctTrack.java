/*
 * Reads and writes receipt-print records through the content provider at RECEIPT_URI, with
 * ReceiptDB turning register data into ContentValues and cursor rows back into JMemoData. Writing
 * happens in two ways: the Start/Save/EndRctData methods insert one row right away, while the
 * *RctTrackData builders only assemble RctTrackData objects that the list overload of
 * PutReceiptData later bulk-inserts in a single call. The readers build selection strings over
 * columns such as check_id, index_id, date, time, conseqno and cur_clerk. They copy each cursor
 * row into RctDispData, EIndexReg or JMemoData and often filter rows again in Java after the
 * query. Several queries take their date window from the hospitality start time and the clock
 * through ClockLib, and the delete methods remove rows by check, by every non-zero check, or by
 * runs of single days.
 */
package de.gartemex.android.cashreg.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.database.buffer.ReceiptDB;
import de.gartemex.android.cashreg.database.journal.JMemo.JMemoData;
import de.gartemex.android.cashreg.database.sales.RepCounterDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RctTrack {
	
	/**
	 * Provider authority plus the "receipt" path; every query, insert, update and delete in this
	 * class targets this one URI.
	 */
	final Uri RECEIPT_URI = Uri.withAppendedPath(Uri.parse("content://" + "de.gartemex.android.cashreg.receiptprovider"), "receipt");
	/**
	 * Shared conversion helper, used both to build ContentValues for inserts and updates and to
	 * fill JMemoData from full cursor rows.
	 */
	ReceiptDB RctData = new ReceiptDB();
	
    /**
     * One pending row for PutReceiptData(List): JMemoID and IndexID go unchanged into
     * CreateContentDetailData together with both registers.
     */
    public static class RctTrackData {
	
    	public int JMemoID;
    	public int IndexID;
    	public EIndexReg IndexData = new EIndexReg();
    	public EDetailReg DetailData = new EDetailReg();
    }

    /**
     * Header row as used in receipt lists, filled column by column from the provider by the header
     * readers below.
     */
    public static class RctDispData implements Serializable {
		private static final long serialVersionUID = 1L;
		
    	/**
    	 * Holds the provider's _id column, index 0 in every header projection.
    	 */
    	public int	DBRecNo;
    	public EBCD CheckNo = new EBCD(); // Bon-Rechnungsnummer des Primary Check (primäre Tischnummer)
    	public EBCD SeqNo = new EBCD(); // Fortlaufende Bonnumemrn ins DB mit RctNo
    	public int DayOfWeek; // Wochentag
    	public String Date = new String();
    	public String Time = new String();
    	public EBCD CurrentClerkNo = new EBCD(); // Kellner/Kassierer Nummer
    	public EBCD Amount = new EBCD(); // Summe je primäre Rechnungsnummer
    	/**
    	 * check_id column; most list readers drop entries whose value is not above zero.
    	 */
    	public int CheckID;
    	public String CheckName = new String();
    	public EBCD RctNo = new EBCD(); // Rechnungsnummer für jeden Abrechnungsschritt 
    	public EBCD TLAmount = new EBCD();
    	public ItemSTS Status = new ItemSTS();
    	
    	/**
    	 * Resets each EBCD and the status and blanks the strings; Time, DBRecNo and CheckID keep
    	 * their field defaults of "" and 0.
    	 */
    	public RctDispData() {
        	CheckNo.Clear();
        	SeqNo.Clear();
        	DayOfWeek = 0;
        	Date ="";
        	CurrentClerkNo.Clear();
        	Amount.Clear();
        	CheckName = "";
        	RctNo.Clear();
        	TLAmount.Clear();
        	Status.Clear();
    	}
    }

/*
 * New Data Toolbox with database
 */
 
 // Simply save starter and end of bill printing in the database
    public void StartRctData(EIndexReg IndexData) {

    	// A fresh detail register whose only set value is the amount, so the start row carries the
    	// receipt total and nothing else in its detail part.
    	EDetailReg DetailData = new EDetailReg();
    	
    	// The amount comes from TLALLAmount of the index register.
    	DetailData.Amount.SetEBCD(IndexData.TLALLAmount);
    	// Inserted at once with IndexID 1, the same index_id value that the header readers select
    	// on.
    	PutReceiptData(9000, 1, IndexData, DetailData);
    	
    }
    
    public void SaveRctData(EIndexReg IndexData, EDetailReg DetailData) {

    	// Detail rows use IndexID 0, so the header queries that ask for index_id 1 never return
    	// them.
    	PutReceiptData(9001, 0, IndexData, DetailData);
    	
    }
    
    // Simply save starter and end of bill printing in the database
    public void EndRctData(EIndexReg IndexData) {

    	EDetailReg DetailData = new EDetailReg();
    	
    	// The end row has an empty detail register and is inserted at once, like the start row.
    	PutReceiptData(9002, 0, IndexData, DetailData);
    	
    }
    
    /*
     * New version of receipt printing in database
     * Save receipt detail data in database
     */

    public RctTrackData StartRctTrackData(EIndexReg IndexData) {
        	
    	// Nothing is written here; the object is only returned and reaches the provider when
    	// passed in a list to PutReceiptData(List).
    	RctTrackData  TrackData = new RctTrackData() ;
    	
    	TrackData.DetailData.Amount.SetEBCD(IndexData.TLALLAmount);
    	TrackData.JMemoID =  9000;
    	TrackData.IndexID = 1;
    	// The whole index register is copied first, then SeqNo is set explicitly from the source.
    	TrackData.IndexData.Copy(IndexData);
    	TrackData.IndexData.SeqNo.SetEBCD(IndexData.SeqNo);
    	// When the system program asks for it, the clerk stored on the start row is the clerk who
    	// opened the check rather than the current clerk.
    	if ( GeneralSysPGM.getInstance().IsPrintClerkNameChange()) {
        	TrackData.IndexData.CurrentClerkNo.SetEBCD(IndexData.OpenClerkNo);
    	} // end if 
		// The check name travels in the detail's ItemName; the header readers below read the
		// itemname column back into CheckName.
		TrackData.DetailData.ItemName = IndexData.CheckName;
		// PGM is only touched for a non-zero occupation id, so a zero id leaves the detail's PGM
		// in its default state.
		if ( !IndexData.OccupationID.IsZero()) {
			TrackData.DetailData.PGM.SetEBCD(IndexData.OccupationID);
			TrackData.DetailData.PGM.SetDigitData(20, 1, 1);			
		} // end if         
		// A zero status is not copied, so the detail keeps its freshly created status in that
		// case.
		if ( !IndexData.Status.GetStatus().IsZero()) {
			TrackData.DetailData.Status.SetStatus(IndexData.Status.GetStatus());
		} // end of if		
    	
    	return (TrackData);
    	
    }

    public RctTrackData SaveRctTrackData(EIndexReg IndexData, EDetailReg DetailData) {
        	
    	// Detail row builder: JMemoID 9001 and IndexID 0, matching what SaveRctData inserts
    	// directly.
    	RctTrackData  TrackData = new RctTrackData() ;

    	TrackData.JMemoID =  9001;
    	TrackData.IndexID = 0;
    	TrackData.IndexData.Copy(IndexData);
    	// CopyDetail is called on the caller's register with the track's own EDetailReg as its
    	// argument, so the track holds a separate detail object.
    	DetailData.CopyDetail(TrackData.DetailData);
    	
    	return (TrackData);
    	
    }
    
    public RctTrackData EndRctTrackData(EIndexReg IndexData) {
        	
    	RctTrackData  TrackData = new RctTrackData() ;

    	TrackData.JMemoID =  9002;
    	TrackData.IndexID = 0;
    	TrackData.IndexData.Copy(IndexData);
    	// Unlike the start builder, the status is copied even when it is zero.
    	TrackData.DetailData.Status.SetStatus(IndexData.Status.GetStatus());
    	
    	return (TrackData);
    	
    }
    
    /**
     * Command adapter: DtlCounter is cast to int and used as the check id, and Answer is set to
     * true even when the returned list is empty.
     */
    public ResponceContainer GetAllReceiptData(ResponceContainer CommandContainer) {
    	
    	CommandContainer.JMemData = GetAllReceiptData((int)CommandContainer.DtlCounter);
    	CommandContainer.Answer = true;
		return (CommandContainer);
    	
    }

    /*
     * Get receipt print detail list
     */
    
    public List<JMemoData> GetAllReceiptData(int CheckID) {

    	// Selects every row of one check; the id is bound as an argument instead of being put into
    	// the text.
    	String where = new String(); 
    	String[] whereArgs = null;
    	
		where = "check_id =? ";
		whereArgs = new String[]{String.valueOf(CheckID)};    	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		 	
		
	    List<JMemoData> PrintData = new ArrayList<JMemoData>();
	    // A null projection returns all columns, which GetDetailFromCursor needs in order to fill
	    // a complete JMemoData.
	    Cursor DataCursor = cr.query(RECEIPT_URI, null, where, whereArgs, null);  
	    // moveToFirst is false for an empty result, so the method then returns an empty list
	    // rather than null.
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		// A new JMemoData per row, so the list entries never share one object.
	    		JMemoData PGMData = new JMemoData();
	    		PGMData = RctData.GetDetailFromCursor(PGMData,DataCursor);
	    		PrintData.add(PGMData);	    		
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	    return (PrintData);	    
	    		
    }

    /**
     * Matches rows whose conseqno contains SeqNo as rendered by toString(6); because of the
     * surrounding % signs, any stored value that contains that text matches, not only an exact
     * one.
     */
    public List<JMemoData> GetAllReceiptDataBySeqNo(EBCD SeqNo) {

    	String where = new String(); 
    	String[] whereArgs = null;
    	
		where =  "conseqno like '%" + SeqNo.toString(6)+"%'";  	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		 	
		
	    List<JMemoData> PrintData = new ArrayList<JMemoData>();
	    Cursor DataCursor = cr.query(RECEIPT_URI, null, where, whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		JMemoData PGMData = new JMemoData();
	    		PGMData = RctData.GetDetailFromCursor(PGMData,DataCursor);
	    		PrintData.add(PGMData);	    		
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	    return (PrintData);	    
	    		
    }

    /**
     * Same substring lookup as the SeqNo variant, but on rctnumber with RctNo rendered by
     * toString(10).
     */
    public List<JMemoData> GetAllReceiptDataByRctNo(EBCD RctNo) {

    	String where = new String(); 
    	String[] whereArgs = null;
    	
		where =  "rctnumber like '%" + RctNo.toString(10)+"%'";  	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		 	
		
	    List<JMemoData> PrintData = new ArrayList<JMemoData>();
	    Cursor DataCursor = cr.query(RECEIPT_URI, null, where, whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		JMemoData PGMData = new JMemoData();
	    		PGMData = RctData.GetDetailFromCursor(PGMData,DataCursor);
	    		PrintData.add(PGMData);	    		
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	    return (PrintData);	    
	    		
    }
    
	/**
	 * Returns the number of rows stored for the check, or 0 when there are none; all columns are
	 * fetched only to be counted.
	 */
	public int CheckHasDetailData(int CheckID) {

		int CheckData = 0;
		
    	String where = new String(); 
    	String[] whereArgs = null;
    	
		where = "check_id =? ";
		whereArgs = new String[]{String.valueOf(CheckID)};    	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		 	
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, null, where, whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	// getCount is read only after moveToFirst succeeds, so an empty cursor leaves the
	    	// result at its initial 0.
	    	CheckData = DataCursor.getCount();
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if		
			
		return (CheckData);		
	}

	/**
	 * Returns dtltype from the first row of the check whose dtltype lies between 1 and 5
	 * inclusive, or 0 when no such row exists.
	 */
	public int GetFinTypeByCheckID(int CheckID) {

		int FinType = 0;
		String[] projection = new String[] { "dtltype" }; 		
    	String where = new String(); 
    	String[] whereArgs = null;
    	
		where = "check_id =? AND dtltype>=? And dtltype<=?";
		// No sort order is given, so when several rows fall into the range, the provider's default
		// order decides which value comes back.
		whereArgs = new String[]{String.valueOf(CheckID), "1", "5"};    	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		 	
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	FinType = DataCursor.getInt(0);
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	    return (FinType);	    
	    		
    }

	/**
	 * Reads only the first row with this check_id, whatever its index_id; with no match it returns
	 * a default RctDispData whose CheckID is 0.
	 */
	public RctDispData RctHeaderDataByCheckID(int CheckID) {
		
		RctDispData HeadData = new RctDispData();
		// The order of this projection fixes the getter indexes 0 to 11 used below; adding or
		// moving a column means shifting those indexes too.
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
											 "conseqno", "cur_clerk", "amount", "check_id",
											 "itemname", "rctnumber", "status"};  
    	String where = new String(); 
    	String[] whereArgs = null;
		where = "check_id =? ";
		whereArgs = new String[]{String.valueOf(CheckID)};    	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();	 	
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	HeadData.DBRecNo = DataCursor.getInt(0);
	    	// Number-like columns are stored as blobs and parsed back into EBCD with
	    	// fromFormatedString.
	    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
	    	HeadData.DayOfWeek = DataCursor.getInt(2);
	    	HeadData.Date = DataCursor.getString(3);
	    	HeadData.Time = DataCursor.getString(4);
	    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
	    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
	    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
	    	HeadData.CheckID = DataCursor.getInt(8);
	    	HeadData.CheckName = DataCursor.getString(9);
	    	HeadData.RctNo.fromFormatedString(DataCursor.getBlob(10));
	    	// The status blob is parsed into a temporary EBCD and then handed to the ItemSTS
	    	// field.
	    	EBCD Status = new EBCD();
	    	Status.fromFormatedString(DataCursor.getBlob(11));
	    	HeadData.Status.SetStatus(Status);
	    } // end if
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if

	    return (HeadData);
	    
	}
    
	/*
	 * Get all receipt header data in where table index_id = 1
	 */
	public List<RctDispData> AllRctHeaderDataByDate(String Date) {

		// Only header rows (index_id 1) whose date column contains the given date are returned.
		List<RctDispData> AllHeadData = new ArrayList<RctDispData>();
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "rctnumber", "status"};  
		String where = "index_id =? ";
		String[] whereArgs = new String[]{String.valueOf(1)};  
		// Dots become dashes, so a value written as dd.mm.yyyy is looked up as dd-mm-yyyy.
		String NewDate = Date.replace('.','-');
		StringBuffer addstring = new StringBuffer();
		addstring.append(where);
		// The base selection ends in a space ("index_id =? "), which keeps the appended AND clause
		// separated.
		addstring.append("AND date like ?");
		where = addstring.toString();
		// The argument array is rebuilt so its two entries line up with the two placeholders.
		whereArgs = new String[]{String.valueOf(1), "%"+NewDate+"%"};
		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, 
	    		                     whereArgs, "check_id ASC");  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		RctDispData HeadData = new RctDispData();
	    		HeadData.DBRecNo = DataCursor.getInt(0);
		    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    	HeadData.DayOfWeek = DataCursor.getInt(2);
		    	HeadData.Date = DataCursor.getString(3);
		    	HeadData.Time = DataCursor.getString(4);
		    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
		    	HeadData.CheckID = DataCursor.getInt(8);
		    	HeadData.CheckName = DataCursor.getString(9);
		    	HeadData.RctNo.fromFormatedString(DataCursor.getBlob(10));
		    	EBCD Status = new EBCD();
		    	Status.fromFormatedString(DataCursor.getBlob(11));
		    	HeadData.Status.SetStatus(Status);
	    		// Header rows with a check_id of zero or below are left out of the list.
	    		if ( HeadData.CheckID > 0 ) {
	    			AllHeadData.add(HeadData);
	    		} // end if	    			
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if

	    return (AllHeadData);	    	
	} 	
	
    /**
     * Command adapter: Extend_1 is passed as IsReOpenCheck and Extend_2 as IsSortbyTime, and
     * Answer is always set to true.
     */
    public ResponceContainer GetRctHeads(ResponceContainer CommandContainer) {
    	
    	CommandContainer.RctHeads = AllRctHeaderDataDuringHospDay(CommandContainer.ClerkNo, CommandContainer.Extend_1, CommandContainer.Extend_2); 
    			
		CommandContainer.Answer = true;
		return (CommandContainer);
    	
    } // end of GetRctHeads
		
	/**
	 * Lists header rows of the current hospitality day, which can begin on the previous calendar
	 * date when the start time is after midnight.
	 */
	public List<RctDispData> AllRctHeaderDataDuringHospDay(EBCD ClerkNo, boolean IsReOpenCheck, boolean IsSortbyTime) {

		String NextDate, NowDate, Time, HospitalityDayTime;
		
		ClockLib ClLib = new ClockLib();
		
		List<RctDispData> AllHeadData = new ArrayList<RctDispData>();
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "rctnumber", "status"};
		
		NextDate = new ClockLib().GetCurrentDate();
		NowDate = new ClockLib().GetCurrentDate();
		HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		String where = "";
		String[] whereArgs = null;

		// Start hour 0 means the day equals today's date. Otherwise only hours are compared: with
		// a start at 06:00 and the clock at 02:xx, 2-6 < 0, so the window is yesterday from 06:00
		// on plus all of today; at 08:xx it is today after 06:00.
		if ( ClLib.getIntHour(HospitalityDayTime) != 0) {
	    	Time = ClLib.GetCurrentTime();
	    	// Minutes are ignored here, so at 06:30 with a 06:45 start the hour difference is 0
	    	// and the same-day branch is used.
	    	if ( ClLib.getIntHour(Time)-ClLib.getIntHour(HospitalityDayTime) < 0) {
	    		NextDate = ClLib.DeccrementDay(NextDate);
		    	where = "index_id =? AND (( date =? AND time >= ? ) OR date =? )";
		    	whereArgs = new String[]{String.valueOf(1), NextDate, HospitalityDayTime, NowDate};
	    	} else {
		    	where = "index_id =? AND date =? AND time > ?";
		    	whereArgs = new String[]{String.valueOf(1), NowDate, HospitalityDayTime};
	    	} // end if	    		    		
		} else {
	    	where = "index_id =? AND date =? ";
	    	whereArgs = new String[]{String.valueOf(1), NowDate};
		} // end if		

		LogCat.LogDebug("AllRctHeaderDataDuringHospDay "+NextDate+" "+HospitalityDayTime);
		// The clerk filter is applied twice: as a LIKE substring test in SQL and again with an
		// exact Compare in the loop, which drops rows whose clerk number only contains the wanted
		// one.
		if ( !ClerkNo.IsZero()) {
			StringBuffer addstring = new StringBuffer();
			addstring.append(where);
			addstring.append(" AND cur_clerk like '%"+ClerkNo.toFormatedString(ClerkNo.GetIntDigit())+"%'");
			where = addstring.toString();
		} // end if
		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
		Cursor DataCursor;
		
		// Newest first, either by time column or by consecutive number.
		if ( IsSortbyTime ) {
		    DataCursor = cr.query(RECEIPT_URI, projection, where, 
		    		              whereArgs, "time DESC");
		} else {
		    DataCursor = cr.query(RECEIPT_URI, projection, where, 
		    		              whereArgs, "conseqno DESC");
		} // end if
		
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		RctDispData HeadData = new RctDispData();
	    		HeadData.DBRecNo = DataCursor.getInt(0);
		    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    	HeadData.DayOfWeek = DataCursor.getInt(2);
		    	HeadData.Date = DataCursor.getString(3);
		    	HeadData.Time = DataCursor.getString(4);
		    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
		    	HeadData.CheckID = DataCursor.getInt(8);
		    	HeadData.CheckName = DataCursor.getString(9);
		    	HeadData.RctNo.fromFormatedString(DataCursor.getBlob(10));
		    	EBCD Status = new EBCD();
		    	Status.fromFormatedString(DataCursor.getBlob(11));
		    	HeadData.Status.SetStatus(Status);
		    		// With IsReOpenCheck set, rows with a negative check number are skipped;
		    		// without it, every row passes this test.
		    		if ( (!HeadData.CheckNo.IsMinus()) || (!IsReOpenCheck)) {
		    			if ( HeadData.CheckID > 0 ) {
		    				if ( !ClerkNo.IsZero() ) {
		    					if ( HeadData.CurrentClerkNo.Compare(ClerkNo)) {
				    				AllHeadData.add(HeadData);
		    					} // end if
		    				} else {
			    				AllHeadData.add(HeadData);		    					
		    				} // end if
		    			} // end if		    			
		    		} // end if
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if

	    return (AllHeadData);
	    
	} // end of AllRctHeaderDataDuringHospDay
    
	/**
	 * Returns the receipts of one date whose time lies in the half-open slot [StartTime, EndTime),
	 * ordered by conseqno ascending.
	 */
	public List<EIndexReg> GetRctHeaderDuringTimeFrame(String Date, String StartTime, String EndTime) {

		List<EIndexReg> TimeRctData = new ArrayList<EIndexReg>();
		String NewDate = Date.replace('.','-');
		String where = "index_id =? AND date =? AND time >= ? AND time < ? ";
    	// An end of "00:00" becomes "24:00", so a slot such as 23:00 to 00:00 still matches
    	// "23:15" by string comparison; "< 00:00" would match nothing.
    	String[] whereArgs = new String[]{String.valueOf(1), NewDate, StartTime, EndTime.equals("00:00") ? "24:00" : EndTime};

		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "rctnumber", "status"};
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();
		StringBuffer OrderBy = new StringBuffer();
		OrderBy.append("conseqno");
		OrderBy.append(" ASC ");
    	
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, 
	    		                     whereArgs, OrderBy.toString());  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		EIndexReg HeadData = new EIndexReg();
	    		// check_id is tested before any parsing, and rows with a negative check number are
	    		// then skipped as well, so only positive checks reach the list.
	    		if ( DataCursor.getInt(8) > 0 ) {
		    		HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    		if (!HeadData.CheckNo.IsMinus() ) {
		    			HeadData.DayOfWeek = DataCursor.getInt(2);
		        		HeadData.Date = DataCursor.getString(3);
		    			HeadData.Time = DataCursor.getString(4);
		    			HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    			HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    			HeadData.TLAmount.fromFormatedString(DataCursor.getBlob(7));
		    			HeadData.CheckID = DataCursor.getInt(8);
		    			HeadData.CheckName = DataCursor.getString(9);
		    			HeadData.RctNumber.fromFormatedString(DataCursor.getBlob(10));
			    		// CustNumber carries the slot label, for example "10:00 --> 11:00" for
			    		// that slot.
			    		HeadData.CustNumber = StartTime+" --> "+EndTime;
			    		// Every entry gets a quantity of one, so the sum of TLQuantity over the
			    		// list equals the number of receipts in it.
			    		HeadData.TLQuantity.fromFormatedString("1.0000".getBytes());
		    			EBCD Status = new EBCD();
		    			Status.fromFormatedString(DataCursor.getBlob(11));
		    			HeadData.Status.SetStatus(Status);
			    		TimeRctData.add(HeadData);		    			
		    		} // end if
	    		} // end if
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	   return (TimeRctData);	    		
		
	}
	
	/**
	 * Lists header rows written since the last report returned by RepCounterDB, or from today on
	 * when no report time exists.
	 */
	public List<RctDispData> AllRctHeaderData(EBCD ClerkNo, boolean SortByTime, boolean IsReOpenCheck, EBCD CheckNo) {

		String where = new String(); 
		String[] whereArgs = null;

		String Date = new String();
		String Time = new String();
		
		List<RctDispData> AllHeadData = new ArrayList<RctDispData>();
		
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "rctnumber", "status", "dtltype"};

		where = "index_id =? ";
		whereArgs = new String[]{String.valueOf(1)};

		// A non-zero CheckNo swaps in a selection of positive check numbers that contain it, and
		// the argument array is replaced to match its two placeholders.
		if ( CheckNo.GetInt() != 0) {
			where = "index_id =? AND check_no >? AND check_no like '%"+CheckNo.toFormatedString(CheckNo.GetIntDigit())+"%'";
			whereArgs = new String[]{"1", "0"};
		} // end if
		
		StringBuffer DateString = new StringBuffer();
		DateString.append(where);
    	
    	RepCounterDB Reps = new RepCounterDB();
    	// The layout comment below shows positions 0-9 as the date and 11-15 as HH:MM, which the
    	// substrings rely on.
    	String LastDate = Reps.GetLastReportTime(1, false);
    	// 01234567890123456789
    	// 'YYYY/MM/DD HH:MM:SS'
    	if ( !LastDate.trim().isEmpty()) {
	    	Date = LastDate.substring(0, 10);
	    	
	    	String     NextDate = LastDate.substring(0, 10);
	    	
	    	StringBuffer SearchData = new StringBuffer();
	    	ClockLib CLib = new ClockLib();

	    	List<String> Args = new ArrayList<String>();
	    	
	    	// The base arguments are kept first, so they still match the placeholders that come
	    	// before the date conditions.
	    	for (String wArg : whereArgs) { Args.add(wArg); }
	    	SearchData.append(where + " and ( ");
	    	
	    	// one date condition per day from the last report up to today
	    	while (true) {
	    		SearchData.append("date = ? ");
	    		Args.add(NextDate);
				NextDate = CLib.IncrementDay(NextDate);
  	
				// RctTime only feeds the debug log; the exit test recomputes the same value.
				long RctTime = CLib.GetRctDateInMilliSecond(CLib.GetCurrentDate(), "00:00:00");
				
				LogCat.LogDebug("RctTime "+RctTime + " " + CLib.GetRctDateInMilliSecond(NextDate, "00:00:00"));
								
				if ( CLib.GetRctDateInMilliSecond(CLib.GetCurrentDate(), "00:00:00") < CLib.GetRctDateInMilliSecond(NextDate, "00:00:00")) {
		    		SearchData.append(" ) ");
		    		
					where = SearchData.toString();
					int i = 0;					

					whereArgs = new String[Args.size()];
					for (String wArgs : Args) {
						whereArgs[i++] = wArgs;
					} // end for
		    		
					// 01234567890123456789
					// 'YYYY/MM/DD HH:MM:SS'				
					LogCat.LogDebug("AllRctHeaderData "+LastDate.substring(0, 10)+" "+LastDate.substring(11, 16));
					// The report time (HH:MM) is used later to drop rows on the report date that
					// are not later than it.
					Time = LastDate.substring(11, 16);
					break;
				} // end if
				
				SearchData.append(" OR ");	    		

			} // end while
    	} else {
			// With no report time the selection keeps rows whose date compares as today or later.
			DateString.append(" AND date >= '"+new ClockLib().GetCurrentDate()+"'");
			
			where = DateString.toString();
			LogCat.LogDebug("AllRctHeaderData "+new ClockLib().GetCurrentDate());
    	} // end if	
    	
		if ( !ClerkNo.IsZero()) {
			StringBuffer addstring = new StringBuffer();
			addstring.append(where);
			addstring.append(" AND cur_clerk like '%"+ClerkNo.toFormatedString(ClerkNo.GetIntDigit())+"%'");
			where = addstring.toString();
		} // end if

		ContentResolver cr = MainActivity.getMainContext().getContentResolver();
		
		Cursor DataCursor;
		
		if ( SortByTime) {
			// Sorted by date and time here and then sorted again by SortIndex after filtering.
			DataCursor = cr.query(RECEIPT_URI, projection, where, whereArgs, "date DESC, " + "time" + " DESC");			
		} else {
		    DataCursor = cr.query(RECEIPT_URI, projection, where, whereArgs, "conseqno" + " DESC");
		} // end if
		    
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		RctDispData HeadData = new RctDispData();
	    		HeadData.DBRecNo = DataCursor.getInt(0);
		    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    	HeadData.DayOfWeek = DataCursor.getInt(2);
		    	HeadData.Date = DataCursor.getString(3);
		    	HeadData.Time = DataCursor.getString(4);
		    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
		    	HeadData.CheckID = DataCursor.getInt(8);
		    	HeadData.CheckName = DataCursor.getString(9);
		    	HeadData.RctNo.fromFormatedString(DataCursor.getBlob(10));
		    	EBCD Status = new EBCD();
		    	Status.fromFormatedString(DataCursor.getBlob(11));
		    	HeadData.Status.SetStatus(Status);
		    	
		    	// Column 12 (dtltype) is only logged, never stored in the header.
		    	LogCat.LogDebug("RctDtl = "+DataCursor.getInt(12));
		    	
	    		// A row is kept when it passes the re-open test, has a blank name or a non-zero
	    		// amount, and is not on the report date at or before the report time; e.g. with a
	    		// report at 14:30, a row at "14:30" gives compareTo 0 and is dropped.
	    		if ( (!HeadData.CheckNo.IsMinus() ) || (!IsReOpenCheck)) {
	    			if ((HeadData.CheckName.trim().isEmpty()) || (HeadData.Amount.IsZero() != true) ) {
		    			if (Date.isEmpty() || (HeadData.Date.compareTo(Date) != 0) || (HeadData.Time.compareTo(Time) > 0)) { // unsell since last z-report
		    				if ( HeadData.CheckID > 0 ) {
		    					if ( !ClerkNo.IsZero() ) {
		    						if ( HeadData.CurrentClerkNo.Compare(ClerkNo)) {
		    		    				AllHeadData.add(HeadData);		    				
		    						} // end if
		    					} else {
		    	    				AllHeadData.add(HeadData);		    						
		    					} // end if
		    				} // end if
		    			} // end if
	    			} // end if		    			
	    		} // end if
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
    	// Only the time-sorted list is re-sorted, and the result replaces the list; the conseqno
    	// order is left as the provider returned it.
    	SortIndex Sort = new SortIndex();
	    if ( SortByTime) {	    	
	    	AllHeadData = Sort.StartReceiptDateSorting(AllHeadData);
	    } // end if  

	    return (AllHeadData);
	    
	}  // end AllRctHeaderData

	/**
	 * Header rows whose conseqno contains SeqNo, newest first, optionally limited to one clerk by
	 * LIKE and then an exact Compare.
	 */
	public List<RctDispData> SelectedRctHeaderData(EBCD SeqNo, EBCD ClerkNo) {

		List<RctDispData> AllHeadData = new ArrayList<RctDispData>();
		
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "rctnumber", "status"};  
		String where = "index_id =? AND conseqno like '%"+SeqNo.toFormatedString(SeqNo.GetIntDigit())+"%'";
		String[] whereArgs = new String[]{String.valueOf(1)};		
		
		if ( !ClerkNo.IsZero()) {
			StringBuffer addstring = new StringBuffer();
			addstring.append(where);
			addstring.append("AND cur_clerk like '%"+ClerkNo.toFormatedString(ClerkNo.GetIntDigit())+"%'");
			where = addstring.toString();
		} // end if
		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, 
	    		                     whereArgs, "conseqno DESC");  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		RctDispData HeadData = new RctDispData();
	    		HeadData.DBRecNo = DataCursor.getInt(0);
		    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    	HeadData.DayOfWeek = DataCursor.getInt(2);
		    	HeadData.Date = DataCursor.getString(3);
		    	HeadData.Time = DataCursor.getString(4);
		    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
		    	HeadData.CheckID = DataCursor.getInt(8);
		    	HeadData.CheckName = DataCursor.getString(9);
		    	HeadData.RctNo.fromFormatedString(DataCursor.getBlob(10));
		    	EBCD Status = new EBCD();
		    	Status.fromFormatedString(DataCursor.getBlob(11));
		    	HeadData.Status.SetStatus(Status);
	    		if ( HeadData.CheckID > 0 ) {
	    			if ( !ClerkNo.IsZero() ) {
	    				if ( HeadData.CurrentClerkNo.Compare(ClerkNo)) {
	    		    		AllHeadData.add(HeadData);	    						
	    				} // end if
	    		    } else {
	    				AllHeadData.add(HeadData);		    					
	    		    } // end if 
	    		} // end if
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if 
	    
	    return (AllHeadData);
	    
	}  // end of SelectedRctHeaderData
	
	/**
	 * Same hospitality-day window as AllRctHeaderDataDuringHospDay, but restricted to positive
	 * check numbers; the clerk is matched only by the SQL LIKE, with no Compare in the loop.
	 */
	public List<RctDispData> AllReOpenHeaderDataDuringHospDay(EBCD ClerkNo) {

		String NextDate, NowDate, Time, HospitalityDayTime;
		
		ClockLib ClLib = new ClockLib();
		
		List<RctDispData> AllHeadData = new ArrayList<RctDispData>();
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "rctnumber", "status"};
		
		NextDate = new ClockLib().GetCurrentDate();
		NowDate = new ClockLib().GetCurrentDate();
		HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		String where = "";
		String[] whereArgs = null;

		// Start hour 0 selects today only; a current hour before the start hour adds yesterday
		// from the start time on; otherwise today after the start time.
		if ( ClLib.getIntHour(HospitalityDayTime) != 0) {
	    	Time = ClLib.GetCurrentTime();
	    	if ( ClLib.getIntHour(Time)-ClLib.getIntHour(HospitalityDayTime) < 0) {
	    		NextDate = ClLib.DeccrementDay(NextDate);
		    	where = "index_id =? AND check_no >? AND (( date =? AND time >= ? ) OR date =? )";
		    	whereArgs = new String[]{"1", "0", NextDate, HospitalityDayTime, NowDate};
	    	} else {
		    	where = "index_id =? AND check_no >? AND date =? AND time > ?";
		    	whereArgs = new String[]{"1", "0", NowDate, HospitalityDayTime};
	    	} // end if
		} else {
	    	where = "index_id =? AND check_no >? AND date =? ";
	    	whereArgs = new String[]{"1", "0", NowDate}; // Re-Open
		} // end if

		if ( !ClerkNo.IsZero()) {
			StringBuffer addstring = new StringBuffer();
			addstring.append(where);
			addstring.append("AND cur_clerk like '%"+ClerkNo.toFormatedString(ClerkNo.GetIntDigit())+"%'");
			where = addstring.toString();
		} // end if
		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, 
	    		                     whereArgs, "conseqno DESC");  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		RctDispData HeadData = new RctDispData();
	    		HeadData.DBRecNo = DataCursor.getInt(0);
		    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    	HeadData.DayOfWeek = DataCursor.getInt(2);
		    	HeadData.Date = DataCursor.getString(3);
		    	HeadData.Time = DataCursor.getString(4);
		    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
		    	HeadData.CheckID = DataCursor.getInt(8);
		    	HeadData.CheckName = DataCursor.getString(9);
		    	HeadData.RctNo.fromFormatedString(DataCursor.getBlob(10));
		    	EBCD Status = new EBCD();
		    	Status.fromFormatedString(DataCursor.getBlob(11));
		    	HeadData.Status.SetStatus(Status);
	    		if ( HeadData.CheckID > 0 ) {
	    			AllHeadData.add(HeadData);		    			
	    		} // end if
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	   return (AllHeadData);
	    
	} // end of AllReOpenHeaderDataDuringHospDay
	
	/**
	 * Positive check numbers containing SeqNo, optionally filtered by clerk with LIKE, then
	 * ordered by SortIndex.StartRctSorting.
	 */
	public List<RctDispData> SelectedReOpenHeaderData(EBCD SeqNo, EBCD ClerkNo) {

		List<RctDispData> AllHeadData = new ArrayList<RctDispData>();
		// rctnumber is not in this projection, so status sits at index 10 and RctNo keeps its
		// cleared value.
		String[] projection = new String[] { "_id", "check_no", "weekday", "date", "time",
				 							 "conseqno", "cur_clerk", "amount", "check_id",
				 							 "itemname", "status"};  

		String where = "index_id =? AND check_no >? AND check_no like '%"+SeqNo.toFormatedString(SeqNo.GetIntDigit())+"%'";  
		String[] whereArgs = new String[]{"1", "0"};		
		
		if ( !ClerkNo.IsZero()) {
			StringBuffer addstring = new StringBuffer();
			addstring.append(where);
			addstring.append("AND cur_clerk like '%"+ClerkNo.toFormatedString(ClerkNo.GetIntDigit())+"%'");
			where = addstring.toString();
		} // end if
		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, 
	    		                     whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	    		RctDispData HeadData = new RctDispData();
	    		HeadData.DBRecNo = DataCursor.getInt(0);
		    	HeadData.CheckNo.fromFormatedString(DataCursor.getBlob(1));
		    	HeadData.DayOfWeek = DataCursor.getInt(2);
		    	HeadData.Date = DataCursor.getString(3);
		    	HeadData.Time = DataCursor.getString(4);
		    	HeadData.SeqNo.fromFormatedString(DataCursor.getBlob(5));
		    	HeadData.CurrentClerkNo.fromFormatedString(DataCursor.getBlob(6)); // Kellner/Kassierer Nummer
		    	HeadData.Amount.fromFormatedString(DataCursor.getBlob(7));
		    	HeadData.CheckID = DataCursor.getInt(8);
		    	HeadData.CheckName = DataCursor.getString(9);
		    	EBCD Status = new EBCD();
		    	Status.fromFormatedString(DataCursor.getBlob(10));
		    	HeadData.Status.SetStatus(Status);
	    		if ( HeadData.CheckID > 0 ) {
	    			AllHeadData.add(HeadData);		    			
	    		} // end if
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if 
	    
    	SortIndex Sort = new SortIndex();    	
    	// The return value of StartRctSorting is not used; the method returns AllHeadData itself.
    	Sort.StartRctSorting(AllHeadData);
    	
	    return (AllHeadData);
	    
	}  // end of SelectedReOpenHeaderData
		
	/**
	 * Reads the row with this _id into a full JMemoData; with no match an empty JMemoData is
	 * returned.
	 */
	public JMemoData RctHeaderDataByRecNo(int RecNo) {
		
		JMemoData HeadData = new JMemoData();

		String where = "_id =? ";
		String[] whereArgs = new String[]{String.valueOf(RecNo)};   	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();	 	
		
	    Cursor DataCursor = cr.query(RECEIPT_URI, null, where, whereArgs, null);  
	    if (DataCursor.moveToFirst()) { 
	    	HeadData = RctData.GetDetailFromCursor(HeadData,DataCursor);
	    } // end if
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if
	    
	    return (HeadData);
	    
	}
	
	/**
	 * Removes every row of the check and returns the count the provider reports.
	 */
	public long DeleteReceiptData(int CheckID) {
		
    	String where = new String(); 
    	String[] whereArgs = null;
		where = "check_id =? ";
		whereArgs = new String[]{String.valueOf(CheckID)};   	
    	
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();	 	
		
		long delCount = cr.delete(RECEIPT_URI, where, whereArgs);
		
	    return (delCount);
	    
	}
    
	/**
	 * Converts and inserts a single row; the Uri returned by insert is ignored and the method
	 * returns true in every case.
	 */
	public boolean PutReceiptData(int JMemoID, int IndexID, EIndexReg IndexData, EDetailReg DetailData) {

		boolean Success      = true;

		ContentResolver cr = MainActivity.getMainContext().getContentResolver();	 	
		
		   ContentValues ContentData = RctData.CreateContentDetailData(JMemoID, IndexID, IndexData, DetailData);
	       cr.insert(RECEIPT_URI, ContentData);
		
		return (Success);
	}
	
	/**
	 * Builds an array sized to the list and sends it in one bulkInsert; an empty list becomes a
	 * zero-length array, and the result is always true.
	 */
	public boolean PutReceiptData(List<RctTrackData> Detail) {

		ContentValues[] ContentData;
		
		   Iterator<RctTrackData> itDetail = Detail.iterator(); 		   
		   ContentData = new ContentValues[Detail.size()];
		   int i = 0;
		   
		   while(itDetail.hasNext()){      
			   RctTrackData DetailData = itDetail.next();		
			   ContentData[i++] = RctData.CreateContentDetailData(DetailData.JMemoID, DetailData.IndexID, DetailData.IndexData, DetailData.DetailData);
		   } // end while
	
	       ContentResolver cr = MainActivity.getMainContext().getContentResolver();
	       cr.bulkInsert(RECEIPT_URI, ContentData);
		
		return (true);
	}
	
	/**
	 * Rewrites the row whose _id equals Data.DBRecNo and returns the number of rows updated, which
	 * is 0 when that id does not exist.
	 */
	public int UpdateReceiptData(int IndexID, JMemoData Data) {

		int Count = 0;
		
		String where = "_id =? ";
		String[] whereArgs = new String[]{String.valueOf(Data.DBRecNo)};   	
		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();

		ContentValues ContentData = RctData.CreateContentDetailData(IndexID, Data);
		
		Count = cr.update(RECEIPT_URI, ContentData, where, whereArgs);
			
		return (Count);
	}
 
    /**
     * Deletes every row whose check_id is not 0; rows with check_id 0 remain.
     */
    public long ClearReceiptData() {
    	
		String where = "check_id !=? ";
		String[] whereArgs = new String[]{String.valueOf(0)};   			

		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
		long delCount = cr.delete(RECEIPT_URI, where, whereArgs);
		
	    return (delCount);		

    }
   
    /**
     * Starting one month before today, deletes one date per pass going backwards, for at most 100
     * passes.
     */
    public boolean DeleteLastMonth() {
    	
        ClockLib MyClockLib = new ClockLib();
    	String Date = MyClockLib.DeccrementMonth(MyClockLib.GetCurrentDate());
    	int n =0;
    	for (n=0; n<100; n++) {
    		String where = "date =?";
    		String[] whereArgs = new String[]{Date};

    		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
    		cr.delete(RECEIPT_URI, where, whereArgs);
    		
    		Date = MyClockLib.DeccrementDay(Date);
    		// The test runs after the decrement, so the date whose text starts with "01" is
    		// reached but not deleted.
    		if ( Date.startsWith("01")) { break; }
    	} // end for    	
		return (true);
		
    } // end of DeleteLastMonth
    
    /**
     * Deletes 31 single dates, from three days before today back to 33 days before today.
     */
    public boolean DeleteLastWeek() {
    	
        ClockLib MyClockLib = new ClockLib();
    	String Date = MyClockLib.DeccrementDay(MyClockLib.GetCurrentDate(),3);
    	int n =0;
    	for (n=0; n<31; n++) {
    		String where = "date =?";
    		String[] whereArgs = new String[]{Date};

    		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
    		cr.delete(RECEIPT_URI, where, whereArgs);
    		
    		Date = MyClockLib.DeccrementDay(Date);
    	} // end for    	
		return (true);
		
    } // end of DeleteLastWeek    
   
	/*
	 * Get the database record ids of the current hospitality day
	 */
	public List<Integer> GetBackupItems() {

		ClockLib ClLib = new ClockLib();
		
		List<Integer> AllDBRecs = new ArrayList<Integer>();
		String[] projection = new String[] { "_id" };
		
		String NextDate, NowDate, Time, HospitalityDayTime;
		
		NextDate = new ClockLib().GetCurrentDate();
		NowDate = new ClockLib().GetCurrentDate();
		HospitalityDayTime = GeneralSysPGM.getInstance().GetHospitalityStartTime();
		String where = "";
		String[] whereArgs = null;
		
		if ( ClLib.getIntHour(HospitalityDayTime) != 0) {
	    	Time = ClLib.GetCurrentTime();
	    	if ( ClLib.getIntHour(Time)-ClLib.getIntHour(HospitalityDayTime) < 0) {
	    		NextDate = ClLib.DeccrementDay(NextDate);
		    	where = "(( date =? AND time >= ? ) OR date =? )";
		    	whereArgs = new String[]{ NextDate, HospitalityDayTime, NowDate};
	    	} else {
		    	where = "date =? AND time > ?";
		    	whereArgs = new String[]{ NowDate, HospitalityDayTime};
	    	} // end if	    		    		
		} else {
	    	where = "date =? ";
	    	whereArgs = new String[]{ NowDate};
		} // end if		
		ContentResolver cr = MainActivity.getMainContext().getContentResolver();		
		
		// Sorting by time alone means that in the two-date window a previous-day row at 22:00
		// comes after a same-day row at 01:00.
		Cursor DataCursor = cr.query(RECEIPT_URI, projection, where, 
		    		              		 whereArgs, "time ASC");
		    
	    if (DataCursor.moveToFirst()) { 
	    	do { 
	        	AllDBRecs.add(Integer.valueOf(DataCursor.getInt(0)));		    			
	    	} while (DataCursor.moveToNext()); 
	    } // end if            
		
	    if ( (DataCursor != null) || DataCursor.isClosed()) {
	    	DataCursor.close();
	    } // end if

	    return (AllDBRecs);
	    
	} // end of GetBackupItems	
}
