/*
 * Holds the error guide: for each error id, a message text, a sound id, a clear-control value, a
 * text size and a key number, loaded from a language-specific raw resource into a content-provider
 * table. CreateDataBase inserts every parsed record. UpdateDataBase overwrites row n with record n
 * and inserts the record when no row was updated. The read methods query the table, copy cursor
 * columns 1 to 6 into ErrorMsg objects and close the cursor. GetBackupItems returns all rows,
 * GetErrorMsg every row for one error id, and GetErrorHeadMsg only the first row's text.
 */
package de.gartemex.android.cashreg.database.guide;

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

public class ErrorGuideDB extends MyDBHelper {
	
	final Uri ERRGUIDE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "errguide");
	
	/**
	 * The constant KEY_GUIDEID holds the column name errorid. The index constants assume the
	 * provider returns these six columns in this order after the row id at index 0.
	 */
	private final String KEY_GUIDEID = "errorid";
	private final int KEY_GUIDE_IDNO = 1;
	private final String KEY_STRING = "string";
	private final int KEY_STRING_IDNO = 2;
	private final String KEY_SOUNDID = "soundid";
	private final int KEY_SOUND_IDNO = 3;
	private final String KEY_CLRCTRL = "clrctrl";
	private final int KEY_CLRCTRL_IDNO = 4;
	private final String KEY_TEXTSIZE = "textsize";
	private final int KEY_TEXTSIZE_IDNO = 5;
	private final String KEY_KEYNO = "keyno";
	private final int KEY_KEYNO_IDNO = 6;
	
	   /**
	    * Holder filled from one table row; Text starts non-null so GetErrorHeadMsg can return it
	    * even when no row is read.
	    */
	   public static class ErrorMsg {
		   public int ErrorID;
		   public String Text = new String();
		   public int SoundID;
		   public int ClrCtrl;
		   public int MainTextSize;
		   public int KeyNo;
	   }
	   
	   public ErrorGuideDB(){
		   DBContext = MainActivity.getMainContext();
	   }
	   
	   public ErrorGuideDB(Context NewContext){
	 	   DBContext=NewContext;
	   }
	   
	   public synchronized boolean CreateDataBase(String Language) {
		  InputStream Input = DBContext.getResources().openRawResource(R.raw.de_errorguide);
		  // German is the default and stays when Language matches none of the selection strings; a
		  // null Language throws at the first compareTo.
		  if (Language.compareTo(DBContext.getString(R.string.sel_english))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.en_errorguide);
		  if (Language.compareTo(DBContext.getString(R.string.sel_french))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.fr_errorguide);
		  if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.sp_errorguide);
		  if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.it_errorguide);
	      Scanner DataScanner = new Scanner(Input);
	      int MaxErrorNo = 650;
	      // MaxErrorNo is sent as the message's what value together with the label. Each record
	      // then sends what 1, and the end sends what 0.
	      CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxErrorNo,"Error Guide") );
		  DataScanner.useDelimiter("[;\n]");
		  // With ";" and newline both as delimiters, each pass consumes exactly six tokens, so the
		  // file's token count decides where records begin.
		  while(DataScanner.hasNext()) {
			  DBContext.getContentResolver().insert(ERRGUIDE_URI, getContentValues(DataScanner));
			  CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		  }		
		  CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		  return true;
	   }   
	   
	   public List<ErrorMsg> GetBackupItems() {
		   String[] SelectionArgs = new String[1];
			SelectionArgs[0] = KEY_ROWID;
			Cursor DataCursor = null;
			List<ErrorMsg> ErrorNo = new ArrayList<ErrorMsg>();;
			// Every row yields a new ErrorMsg, so the list entries are distinct objects in cursor
			// order; an empty table gives an empty list.
			DataCursor = getAllTitles(ERRGUIDE_URI);
			if (DataCursor.moveToFirst()) {
				do {				
					ErrorMsg Error = new ErrorMsg();
					Error.ErrorID = DataCursor.getInt(KEY_GUIDE_IDNO);
					Error.SoundID = DataCursor.getInt(KEY_SOUND_IDNO);
					Error.ClrCtrl = DataCursor.getInt(KEY_CLRCTRL_IDNO);
					Error.MainTextSize = DataCursor.getInt(KEY_TEXTSIZE_IDNO);
					Error.Text = DataCursor.getString(KEY_STRING_IDNO);
					Error.KeyNo = DataCursor.getInt(KEY_KEYNO_IDNO);
					ErrorNo.add(Error);
				} while (DataCursor.moveToNext());
			}
			if (DataCursor != null)
				if (!DataCursor.isClosed())
					DataCursor.close();
		    return ErrorNo;
	   }
	   
	   public List<ErrorMsg> GetErrorMsg(int ErrorID)
	   {
		   Cursor DataCursor = null;
		   List<ErrorMsg> ErrorNo = new ArrayList<ErrorMsg>();;
		   // Every row returned for ErrorID under the errorid column becomes its own ErrorMsg; an
		   // empty list means no row matched.
		   DataCursor = getTitleByRecID(ERRGUIDE_URI, ErrorID, KEY_GUIDEID);
		   if (DataCursor.moveToFirst()) {
		      do {		    	  
		    	  ErrorMsg Error = new ErrorMsg();
		    	  Error.ErrorID = DataCursor.getInt(KEY_GUIDE_IDNO);
		    	  Error.SoundID = DataCursor.getInt(KEY_SOUND_IDNO);
		    	  Error.ClrCtrl = DataCursor.getInt(KEY_CLRCTRL_IDNO);
		    	  Error.MainTextSize = DataCursor.getInt(KEY_TEXTSIZE_IDNO);
		    	  Error.Text = DataCursor.getString(KEY_STRING_IDNO);
		    	  Error.KeyNo = DataCursor.getInt(KEY_KEYNO_IDNO);
		    	  ErrorNo.add(Error);
		      } while (DataCursor.moveToNext());
		   }					
		   if (DataCursor != null)
			   if (!DataCursor.isClosed())
				   DataCursor.close();
		   return ErrorNo;
	   }
	   public String GetErrorHeadMsg(int ErrorID)
	   {
		   Cursor DataCursor = null;
		   ErrorMsg ErrorNo = new ErrorMsg();
		   DataCursor = getTitleByRecID(ERRGUIDE_URI, ErrorID, KEY_GUIDEID);
		   // Only the first returned row is read and any later rows are ignored. With no row, the
		   // ErrorMsg's initial Text is returned.
		   if (DataCursor.moveToFirst()) {
		      ErrorNo.ErrorID = DataCursor.getInt(KEY_GUIDE_IDNO);
		      ErrorNo.SoundID = DataCursor.getInt(KEY_SOUND_IDNO);
		      ErrorNo.ClrCtrl = DataCursor.getInt(KEY_CLRCTRL_IDNO);
		      ErrorNo.MainTextSize = DataCursor.getInt(KEY_TEXTSIZE_IDNO);
		      ErrorNo.Text = DataCursor.getString(KEY_STRING_IDNO);
		      ErrorNo.KeyNo = DataCursor.getInt(KEY_KEYNO_IDNO);
		   }					
		   if (DataCursor != null)
			   if (!DataCursor.isClosed())
				   DataCursor.close();
		   return ErrorNo.Text;		   
	   }
	   private ContentValues getContentValues(Scanner s) {
		   ContentValues DataValues = new ContentValues();
		   // Tokens are taken in file order: "101;Paper out;3;1;20;0" gives errorid "101", string
		   // "Paper out", soundid "3", clrctrl "1", textsize "20" and keyno "0".
		   try{
			   DataValues.put(KEY_GUIDEID , s.next());
			   DataValues.put(KEY_STRING , s.next());
			   DataValues.put(KEY_SOUNDID , s.next());
			   DataValues.put(KEY_CLRCTRL , s.next());
			   DataValues.put(KEY_TEXTSIZE , s.next());
			   DataValues.put(KEY_KEYNO , s.next());
		   }
		   catch(NoSuchElementException e){
			   LogCat.LogError("Scanner ErrorDB");
		   }
		   return DataValues;
	   }
	   
	   public synchronized boolean UpdateDataBase(String Language) {
	       InputStream Input = DBContext.getResources().openRawResource(R.raw.de_errorguide);
		   if (Language.compareTo(DBContext.getString(R.string.sel_english))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.en_errorguide);
		   if (Language.compareTo(DBContext.getString(R.string.sel_french))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.fr_errorguide);
		   if (Language.compareTo(DBContext.getString(R.string.sel_spain))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.sp_errorguide);
		   if (Language.compareTo(DBContext.getString(R.string.sel_italiano))==0) 
			  Input = DBContext.getResources().openRawResource(R.raw.it_errorguide);
		   Scanner DataScanner = new Scanner(Input);
		   int MaxErrorNo = 400;
		   // Counts records from 1 so that record n is matched against row id n in the update
		   // below.
		   int DataRecNo = 1;
	       CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(MaxErrorNo,"Error Guide") );
		   DataScanner.useDelimiter("[;\n]");
		   while(DataScanner.hasNext()) {
			  ContentValues Values = getContentValues(DataScanner);   
		      // The row id is passed as a bound argument. When no row has that id, the update
		      // returns 0 and the same values are inserted as a new row.
		      if(DBContext.getContentResolver().update(ERRGUIDE_URI, Values, KEY_ROWID + "=?", new String [] {String.valueOf(DataRecNo++)}) <= 0)  
		    	 DBContext.getContentResolver().insert(ERRGUIDE_URI, Values);
		   	  CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		   }
		   CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		   return true;
	   }
	   


}
