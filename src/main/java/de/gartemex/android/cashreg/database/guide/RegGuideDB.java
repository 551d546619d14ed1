/*
 * Loads guidance messages from a language-specific raw resource into the regguide table and reads
 * them back as GuidText objects. Each record holds five fields, separated by ';' or a newline:
 * msgid, string, text color, back color and border color. CreateDataBase inserts every record. The
 * two UpdateDataBase overloads overwrite rows by their position and insert when nothing was
 * updated; one of them can limit the work to a single record. Readers look rows up by msgid and
 * turn the stored color text into ints with Library.Ascii2Hex. Progress goes to
 * CashnessActivity.ProgressBarUpdate with message code 100.
 */
package de.gartemex.android.cashreg.database.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.InputStream;
import java.util.Scanner;

public class RegGuideDB extends MyDBHelper {
    private final String KEY_GUIDEID = "msgid";
    private final String KEY_STRING = "string";
    private final String KEY_TEXTCOLOR = "textcolor";
    private final String KEY_BACKCOLOR = "backcolor";
    private final String KEY_BORDERCOLOR = "bordercolor";
    /**
     * Cursor column positions. Column 0 is the row id; column 1 (msgid) is not read back by
     * position here.
     */
    private final int KEY_STRING_ID = 2;
    private final int KEY_TEXT_ID = 3;
    private final int KEY_BACK_ID = 4;
    private final int KEY_BORDER_ID = 5;

    /**
     * Holds one message for display: its row id, its text and three colors that Ascii2Hex has
     * already converted to ints.
     */
    public static class GuidText
    {

    	public int DBRecNo;
	    public OutString Text = new OutString();
	    public int TextColor;
	    public int BackColor;
	    public int BorderColor;
    	
		/**
		 * This is an ordinary method, because its name differs from the class, so it resets a
		 * GuidText only when called explicitly. A new instance gets zero colors from Java
		 * defaults.
		 */
		public void GuideText() {
			DBRecNo = 0;
			Text.Init();
	        TextColor = 0;
	        BackColor = 0;
	        BorderColor = 0;
		}
    }

    final Uri REGGUIDE_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.giudedatabase"), "regguide");


    public RegGuideDB(){
		DBContext = MainActivity.getMainContext();
	}
	
	public RegGuideDB(Context NewContext){
		DBContext = NewContext;
	}
    
    
   
    
    public synchronized boolean CreateDataBase(String Language) {
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_regguide);
		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.en_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.fr_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.sp_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.it_regguide);
		}
		
    	Scanner DataScanner = new Scanner(Input);
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(100, "Reg Guidance"));
		// Every record uses five tokens, read in order by getContentValues.
		DataScanner.useDelimiter("[;\n]");

		while (DataScanner.hasNext()) {
			// Writes through the content resolver directly, with no update attempt, so running
			// this on a filled table adds rows instead of replacing them.
			DBContext.getContentResolver().insert(REGGUIDE_URI, getContentValues(DataScanner));
			CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
		return true;
	}
    
	public synchronized boolean UpdateDataBase(String Language, int MsgNo){
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_regguide);
		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.en_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.fr_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.sp_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.it_regguide);
		}
	    
		int DataRecNo = 1;
		ContentValues Values;
		Scanner KeyScanner = new Scanner(Input );
		
		 CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(100, "Reg Guidance"));
		 
		 KeyScanner.useDelimiter("[;\n]");
		    // DataRecNo counts every record, including skipped ones, so it keeps matching the
		    // resource line position. For example, MsgNo 3 rewrites only the row for the third
		    // line.
		    while(KeyScanner.hasNext()){
		    	Values = getContentValues(KeyScanner);
		    	// MsgNo 0 updates every record, otherwise only the matching one
		    	if ((MsgNo == DataRecNo) || (MsgNo == 0))
		    	{
			    	if (!updateTitle(REGGUIDE_URI, DataRecNo, Values))
			    	{	
				    	insertTitle(REGGUIDE_URI, Values);
			    	}
		    	}
		    	DataRecNo++;	    	
		    	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		    }
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    return true;
	}   

	public GuidText GetSingleGuideMsg(int DataBaseRec)
	{
		GuidText GuidString = new GuidText();
    	
		// The lookup is by the msgid column value, not by row id.
		Cursor DataCursor = getTitleByRecID(REGGUIDE_URI, DataBaseRec,KEY_GUIDEID);
		if (DataCursor.moveToFirst())
		{
			GuidString.DBRecNo = DataCursor.getInt(0);
			GuidString.Text.SetString(DataCursor.getString(KEY_STRING_ID));
			// The border color is not read here and stays 0, unlike in GetGuideMsg.
			GuidString.TextColor = Library.Ascii2Hex(DataCursor.getBlob(KEY_TEXT_ID));
			GuidString.BackColor = Library.Ascii2Hex(DataCursor.getBlob(KEY_BACK_ID));
		}
			
		if( DataCursor != null && !DataCursor.isClosed() ) {
			DataCursor.close();
		}
		return GuidString;
	}
	
	public GuidText GetGuideMsg(int GuidMsgID)
	{
		GuidText GuideMsg = new GuidText();
		byte[] CharBaseColor;

		Cursor DataCursor = getTitleByRecID( REGGUIDE_URI, GuidMsgID, KEY_GUIDEID);
		if (DataCursor.moveToFirst()) {
			GuideMsg.DBRecNo = DataCursor.getInt(0);
			GuideMsg.TextColor = Library.Ascii2Hex(DataCursor.getBlob(KEY_TEXT_ID));
			GuideMsg.BackColor = Library.Ascii2Hex(DataCursor.getBlob(KEY_BACK_ID));
			CharBaseColor = DataCursor.getBlob(KEY_BORDER_ID);
			GuideMsg.BorderColor = Library.Ascii2Hex(CharBaseColor);
			// Colors come from the first matching row, but the loop overwrites Text for each
			// match, so the text of the last matching row is kept.
			do{
				GuideMsg.Text.SetString(DataCursor.getString(KEY_STRING_ID));
			} while(DataCursor.moveToNext());
		}
			
		if( DataCursor != null && !DataCursor.isClosed() ) {
			DataCursor.close();
		}
		return GuideMsg;
	}

    
    private ContentValues getContentValues(Scanner s){
    	ContentValues Datas = new ContentValues();
    	Datas.put(KEY_GUIDEID, s.next());
    	Datas.put(KEY_STRING, s.next());
    	Datas.put(KEY_TEXTCOLOR, s.next());
    	Datas.put(KEY_BACKCOLOR, s.next());
    	Datas.put(KEY_BORDERCOLOR, s.next());
    	
    	return Datas;
}
    
	/**
	 * Has the same effect as the two-argument overload with MsgNo 0, but it updates through the
	 * content resolver with a row-id selection.
	 */
	public synchronized boolean UpdateDataBase(String Language){
		InputStream Input = DBContext.getResources().openRawResource(R.raw.de_regguide);
		if( Language.compareTo(DBContext.getString(R.string.sel_english)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.en_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_french)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.fr_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_spain)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.sp_regguide);
		}
		if( Language.compareTo(DBContext.getString(R.string.sel_italiano)) == 0){
			Input = DBContext.getResources().openRawResource(R.raw.it_regguide);
		}
		
		int DataRecNo = 1;
		ContentValues Values;
		Scanner KeyScanner = new Scanner(Input );
		
		CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(100, "Reg Guidance"));
		 
		KeyScanner.useDelimiter("[;\n]");
		while(KeyScanner.hasNext()){
			Values = getContentValues(KeyScanner);
		    // The post-increment makes the n-th record target row n. An update count of zero or
		    // less means no such row exists, so the record is inserted.
		    if ((DBContext.getContentResolver().update(REGGUIDE_URI, Values, KEY_ROWID + "=?", new String[] { String.valueOf(DataRecNo++) }) <= 0)) {
		    	DBContext.getContentResolver().insert(REGGUIDE_URI, Values);
		    }
		    CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
		}
		CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
	    return true;
	}
  
}
