/*
 * Keeps the key pad layout in the "keypad" table. Each row holds a function code, key text, text
 * and background colours, a bitmap link and a key size, and KeyPadData mirrors that row in memory.
 * CreateDataBase seeds the table from a raw resource of ';'- and newline-separated fields, which
 * getContentValues reads in column order. SetContentValues and GetCursorData convert between the
 * int colours in KeyPadData and their stored ASCII hex form through Library. UpgradeDB probes row
 * 1; on an SQLException it has SystemProvider build a new database, reseeds it, and rewrites the
 * OK key's text and size.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.contentprovider.SystemProvider;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class KeyPadDB extends MyDBHelper {
	
	final Uri KEYPAD_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"),"keypad");
	
	/**
	 * A fresh instance has DBRecNo 0. The lookup methods return such an instance when no row is
	 * found, and UpgradeDB treats a 0 as a failed lookup.
	 */
	public static final class KeyPadData {
        public int DBRecNo;
		public int FunctionCode;
		public String ItemText = new String();
		public int TextColor;
		public int BackColor;
		public String BMPLink = new String();
		public int KeySize;
	}

    private final String KEY_FUNCCODE = "funccode";       // Integer
	private final String KEY_STRING = "keytext";          // String
    private final String KEY_TEXTCOLOR = "textcolor";     // Array
    private final String KEY_BACKCOLOR = "backcolor";     // Array
    private final String KEY_BMPLINK = "bmplink";         // String
    private final String KEY_KEYSIZE = "keysize";         // int

    /**
     * Column positions assume the full-row order _id, funccode, keytext, textcolor, backcolor,
     * bmplink, keysize.
     */
    private final int KEY_FUNCCODE_IDNO = 1;
    private final int KEY_STRING_IDNO = 2;
    private final int KEY_TEXTCOLOR_IDNO = 3;
    private final int KEY_BACKCOLOR_IDNO = 4;
    private final int KEY_BMPLINK_IDNO = 5;
    private final int KEY_KEYSIZE_IDNO = 6;

	// Constructor
	public KeyPadDB(){
 		DBContext = MainActivity.getMainContext();
	}
	
	public KeyPadDB(Context context) {
		DBContext = context;
	}

   public synchronized boolean CreateDataBase() {
        InputStream Input = this.DBContext.getResources().openRawResource(R.raw.keypad);

        Scanner DeptScanner = new Scanner(Input);
        // Integer division gives 11, which is sent as the first progress message argument.
        int MaxItems = 100 / 9;

        CashnessActivity.ProgressBarUpdate.sendMessage(
                CashnessActivity.ProgressBarUpdate.obtainMessage(MaxItems,"KeyPad"));

        DeptScanner.useDelimiter("[;\n]");

        // Each pass consumes up to seven tokens through getContentValues, which means one resource
        // line per inserted row.
        while(DeptScanner.hasNext()){
            insertTitle(KEYPAD_URI, getContentValues(DeptScanner));
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }

        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return true;
    }

    public synchronized boolean UpgradeDB(){

        try {
            KeyPadData KeyData = GetKeyPadDataByRecNo(1);
            if(KeyData.DBRecNo == 0){  //Wrong Database
                CreateDataBase();
            }
        } catch (SQLException e) {
            // Gets the in-process provider instance, which must be a SystemProvider for the cast
            // to succeed. The client is released before reseeding.
            ContentProviderClient providerClient = this.DBContext.getContentResolver().acquireContentProviderClient("de.gartemex.android.cashreg.systemdatabase");
            SystemProvider sysprov = (SystemProvider)providerClient.getLocalContentProvider();
            sysprov.CreateNewDatabase(3601);
            providerClient.release();

            CreateDataBase();

            // The freshly seeded OK key gets its text from SpecialChar and its size from
            // GeneralSysPGM. A size of 0 is replaced by 25.
            KeyPadData KeyData = GetKeyPadDataByFuncCode(FuncCode.FC_OK);
            SpecialChar SpecialChar = new SpecialChar();
            KeyData.ItemText = SpecialChar.GetOKKeyString();
            KeyData.KeySize = GeneralSysPGM.getInstance().GetTextSizOfOKKey();
            if(KeyData.KeySize == 0) KeyData.KeySize = 25;

            UpDateData(KeyData);

        }


        GetBackupItems().size();

        return true;
    }

	// Get KeyPad Data
	public KeyPadData GetKeyPadDataByRecNo(int DBRecNo) {
		KeyPadData FuncData = new KeyPadData();
        Cursor DataCursor = getTitle(KEYPAD_URI, DBRecNo);
		
		if(DataCursor.moveToFirst()){
			FuncData = GetCursorData(DataCursor,FuncData);
		}

        if(DataCursor!= null || !DataCursor.isClosed()){
			DataCursor.close();
        }
		
		return FuncData;
	}
	
	public KeyPadData GetKeyPadDataByFuncCode(int FuncCode) {
		KeyPadData FuncData = new KeyPadData();
		
		// The loop stops at the first row whose code equals FuncCode; otherwise the data of the
		// last row read remains. For example, rows with codes 12 then 5, searched for 5, stop at
		// the second row. With no rows at all, an empty KeyPadData with DBRecNo 0 is returned.
		Cursor DataCursor = SearchLongTitle(KEYPAD_URI, FuncCode, KEY_FUNCCODE, null, false);

		if(DataCursor.moveToFirst()){
            do {
                FuncData = GetCursorData(DataCursor,FuncData);
            } while (FuncData.FunctionCode != FuncCode && DataCursor.moveToNext());
		}

        if(DataCursor!= null || !DataCursor.isClosed()){
            DataCursor.close();
        }
		
		return FuncData;
	}

	public List<KeyPadData> GetAllFunction() {
		List<KeyPadData> FuncData = new ArrayList<KeyPadData>();
		
		Cursor DataCursor = getAllTitles(KEYPAD_URI);
		if(DataCursor.moveToFirst()){
			do{
				KeyPadData NewData = new KeyPadData();
				NewData = GetCursorData(DataCursor,NewData);
				FuncData.add(NewData);
			}while(DataCursor.moveToNext());
		}
		
		if(DataCursor!= null || !DataCursor.isClosed())
			DataCursor.close();
		
		return FuncData;
	}

	/**
	 * Each entry is written to the row named by its own DBRecNo through the KeyPadData overload,
	 * which does not insert.
	 */
	public void UpdateKeyPadData(List<KeyPadData> AllData) {
		
		for(KeyPadData KeyData : AllData){
			UpDateData(KeyData);
		}
	}

	public void UpDateData(int DBRecNo, ContentValues ContentData){
		updateTitle(KEYPAD_URI, DBRecNo, ContentData);
	}

	// ContentData must have _id
	public void UpDateData(ContentValues ContentData){
		// The _id inside the values selects the row. When updateTitle reports no update, the same
		// values, including that _id, are inserted instead.
		boolean isUpdate = updateTitle(KEYPAD_URI, ContentData.getAsInteger(KEY_ROWID), ContentData);
        LogCat.LogDebug("KeyPad Update " + ContentData.getAsInteger(KEY_ROWID) + " " + isUpdate);
        if(!isUpdate){
            long n = InsertData(ContentData);
            LogCat.LogDebug("KeyPad Insert " + ContentData.getAsInteger(KEY_ROWID) + " " + n);
        }
	}

	/**
	 * Update only; unlike the ContentValues overload, there is no insert fallback.
	 */
	public void UpDateData(KeyPadData NewData){
		updateTitle(KEYPAD_URI, NewData.DBRecNo, SetContentValues(NewData));
	}

	// ContentData can have no _id
	public long InsertData(ContentValues ContentData){
		return insertTitle(KEYPAD_URI, ContentData);
	}
	
	// ContentData can have no _id
	public long InsertData(KeyPadData PGMData){
		return insertTitle(KEYPAD_URI, SetContentValues(PGMData));
	}
	
	public int DoBulkUpdate(UpdateContent[] ContentData){
		return BulkUpdate(KEYPAD_URI, ContentData);
	}

	public int DoBulkInsert(ContentValues[] ContentData){
		return BulkInsert(KEYPAD_URI, ContentData);
	}

	public int DoBulkInsert(List<ContentValues> ContentData){
		return BulkInsert(KEYPAD_URI, ContentData);
	}

	public void DoClearDatabase(){
		// Removes every row whose _id is not 0.
		deleteTitleNotEqual(KEYPAD_URI, 0, KEY_ROWID);
	}

    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();

        Cursor DataCursor = getAllTitles(KEYPAD_URI);
        if(DataCursor.moveToFirst()) {
            do {
                // Reads the row id from column 0 of the full-row cursor.
                AllData.add(DataCursor.getInt(0));
            } while(DataCursor.moveToNext());
        }

        if(DataCursor!= null || !DataCursor.isClosed())
            DataCursor.close();

        return AllData;
    }

	/**
	 * Fills the passed object in place and returns it. The colour columns are read as blobs and
	 * parsed from ASCII hex into ints.
	 */
	public KeyPadData GetCursorData(Cursor DBCursor, KeyPadData PGMData) {
        PGMData.DBRecNo = DBCursor.getInt(0);
        PGMData.FunctionCode = DBCursor.getInt(KEY_FUNCCODE_IDNO);
        PGMData.ItemText = DBCursor.getString(KEY_STRING_IDNO);
        PGMData.TextColor =  Library.Ascii2Hex(DBCursor.getBlob(KEY_TEXTCOLOR_IDNO));
        PGMData.BackColor =  Library.Ascii2Hex(DBCursor.getBlob(KEY_BACKCOLOR_IDNO));
        PGMData.BMPLink = DBCursor.getString(KEY_BMPLINK_IDNO);
        PGMData.KeySize = DBCursor.getInt(KEY_KEYSIZE_IDNO);

		return PGMData;
	}
	
	private ContentValues SetContentValues(KeyPadData FuncData) {
		ContentValues KeyValues = new ContentValues();
		// Hex2Ascii writes into this nine-char array, and the whole array is appended to the
		// buffer before it becomes the stored colour string.
		char CharBaseColor[] = new char[8+1];
        StringBuffer StringBaseColor = new StringBuffer(9+1);
		
		KeyValues.put(KEY_ROWID,FuncData.DBRecNo);
		KeyValues.put(KEY_FUNCCODE,FuncData.FunctionCode);
		KeyValues.put(KEY_STRING,FuncData.ItemText);

		Library.Hex2Ascii(FuncData.TextColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
		KeyValues.put(KEY_TEXTCOLOR,StringBaseColor.toString());
        // The buffer is cleared so that the background colour string does not carry the text
        // colour in front of it.
        StringBaseColor.delete(0,StringBaseColor.length());

		Library.Hex2Ascii(FuncData.BackColor, CharBaseColor);
        StringBaseColor.append(CharBaseColor);
		KeyValues.put(KEY_BACKCOLOR,StringBaseColor.toString());
		KeyValues.put(KEY_BMPLINK,FuncData.BMPLink);
		KeyValues.put(KEY_KEYSIZE,FuncData.KeySize);

		return KeyValues;
	}

    /**
     * Tokens are taken in the order _id, funccode, keytext, textcolor, backcolor, bmplink,
     * keysize. If input runs out early, an error is logged and the partly filled values are still
     * returned, and CreateDataBase inserts them.
     */
    public ContentValues getContentValues(Scanner s) {
        ContentValues DeptValues = new ContentValues();

        try {
            DeptValues.put(KEY_ROWID, s.next());
            DeptValues.put(KEY_FUNCCODE, s.next());
            DeptValues.put(KEY_STRING, s.next());
            DeptValues.put(KEY_TEXTCOLOR, s.next());
            DeptValues.put(KEY_BACKCOLOR, s.next());
            DeptValues.put(KEY_BMPLINK, s.next());
            DeptValues.put(KEY_KEYSIZE, s.next());
        } catch (NoSuchElementException ne){
            // Last Element in one Line no ;
            LogCat.LogError("Scanner KeyPadDB");
        }

        return DeptValues;
    }
}
