/*
 * Stores named PNG images as blobs in the "keylogo" table of the system content provider and reads
 * them back, using query, insert, update and delete helpers inherited from MyDBHelper.
 * CreateDataBase seeds the table from drawable resources and posts progress messages to
 * CashnessActivity.ProgressBarUpdate. Both AddImage overloads first look up the row number for the
 * name through GetImageDBRecNo, then update that row or insert a new one, so a name behaves as a
 * key. Lookups return a decoded Bitmap, raw PNG bytes, a name, or lists of names or row ids. The
 * cursor index constants assume rows laid out as _id, name, image.
 */
package de.gartemex.android.cashreg.database.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import de.gartemex.android.cashreg.CashnessActivity;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.library.MyDBHelper;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class KeyLogoDB extends MyDBHelper {
	
	/**
	 * Every method addresses the table through this URI, the provider authority with the path
	 * segment "keylogo".
	 */
	final Uri KEYLOGO_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"),"keylogo");

	public final String KEY_STRING = "name";              // String
    private final String KEY_IMAGE = "image";            // png

    /**
     * Column positions in full-row cursors; position 0 is the row id read by GetImageDBRecNo and
     * GetBackupItems.
     */
    private final int KEY_STRING_IDNO = 1;
    private final int KEY_IMAGE_IDNO = 2;

	// Constructor
	public KeyLogoDB(){
 		DBContext = MainActivity.getMainContext();
	}
	
	public KeyLogoDB(Context context) {
		DBContext = context;
	}

   /**
    * names and logos are parallel arrays, and the loop runs until it reaches a logo id of 0. With
    * the current arrays, only the first entry is inserted. The handler receives 20 with a label
    * first, then 1 for each inserted row, then 0 at the end.
    */
   public synchronized boolean CreateDataBase() {
        String[] names = {"klarcash",null};
        Integer[]  logos = {R.drawable.klarcash,0};

        CashnessActivity.ProgressBarUpdate.sendMessage(
                CashnessActivity.ProgressBarUpdate.obtainMessage(20,"Key Images"));

        for(int loop=0;logos[loop]>0;loop++) {
            Bitmap b = BitmapFactory.decodeResource(this.DBContext.getResources(), logos[loop]);
            byte[] data = getBitmapAsByteArray(b);

            ContentValues ImageValues = new ContentValues();
            ImageValues.put(KEY_STRING,names[loop]);
            ImageValues.put(KEY_IMAGE,data);

            insertTitle(KEYLOGO_URI, ImageValues);
            CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }

        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
        return true;
    }

	// Bitmap Data from table
	public Bitmap GetBitmapImage(String ImageName) {
		
		// The name is trimmed before searching, and only the first matching row is decoded. When
		// no row matches, the method returns null.
		Cursor DataCursor = SearchStringTitle(KEYLOGO_URI, ImageName.trim(), KEY_STRING, null, false);
		if(DataCursor.moveToFirst()){
			byte[] img = DataCursor.getBlob(KEY_IMAGE_IDNO);
			DataCursor.close();
			return BitmapFactory.decodeByteArray(img, 0, img.length);
		} else {
			if(DataCursor!= null && !DataCursor.isClosed())
				DataCursor.close();
		}
		return null;
	}

	// Read all image names
	public List<String> GetImageList() {
		List<String> BMPNames = new ArrayList<String>();
		String OnlyName[] = { KEY_STRING };

		// Only the name column is projected, so each name is read from index 0.
		Cursor DataCursor = GetSortetString(KEYLOGO_URI, OnlyName, KEY_STRING, null, true);
		if(DataCursor.moveToFirst()){
			do{
				BMPNames.add(DataCursor.getString(0));
			}while(DataCursor.moveToNext());
		}
			
		if(DataCursor!= null && !DataCursor.isClosed())
			DataCursor.close();
		
		return BMPNames;
	}

    // read file and insert
    public void AddImage(String PathName,String LogoName){
        // The row number is looked up before decoding. A name that already exists is overwritten
        // rather than duplicated, and 0 means no such row.
        int DBRecNo = GetImageDBRecNo(LogoName);

        // If the file is missing or is not a decodable image, decodeFile gives null and nothing is
        // stored.
        Bitmap b = BitmapFactory.decodeFile(PathName+"//"+LogoName);
        if(b == null){
            return;
        }
        // The image is re-encoded, so the blob is PNG whatever the source file format was.
        byte[] data = getBitmapAsByteArray(b);

        ContentValues ImageValues = new ContentValues();
        ImageValues.put(KEY_STRING, LogoName);
        ImageValues.put(KEY_IMAGE, data);

        if(DBRecNo > 0) {
            updateTitle(KEYLOGO_URI, DBRecNo, ImageValues);
        } else {
            insertTitle(KEYLOGO_URI, ImageValues);
        }
    }

    // read bytearry and insert
    public void AddImage(String LogoName,byte[] BitmapData){
        // Unlike the file overload, these bytes are stored exactly as given, without decoding. A
        // null or empty array stores nothing.
        int DBRecNo = GetImageDBRecNo(LogoName);

        if(BitmapData == null){
            return;
        }

        if(BitmapData.length == 0){
            return;
        }

        ContentValues ImageValues = new ContentValues();
        ImageValues.put(KEY_STRING, LogoName);
        ImageValues.put(KEY_IMAGE, BitmapData);

        if(DBRecNo > 0) {
            updateTitle(KEYLOGO_URI, DBRecNo, ImageValues);
        } else {
            insertTitle(KEYLOGO_URI, ImageValues);
        }
    }

    /**
     * A name with no matching row is ignored.
     */
    public void DeleteImage(String LogoName) {
        int DBRecNo = GetImageDBRecNo(LogoName);
        if(DBRecNo > 0){
            deleteTitle(KEYLOGO_URI,DBRecNo);
        }
    }

    /**
     * Makes two queries: one to resolve the name to a row id, and one to fetch that row's blob.
     * Returns null when the name is unknown.
     */
    public byte[] GetImageByName(String Name){
        int RecNo = GetImageDBRecNo(Name);

        if(RecNo>0){
            return GetImageByRecNo(RecNo);
        } else {
            return null;
        }
    }

    private int GetImageDBRecNo(String LogoName){
        String[] projection = { KEY_ROWID , KEY_STRING };
        // quotes in the name are doubled for the SQL literal
        String selection = String.format("%s = '%s'", KEY_STRING ,
                LogoName == null ? null : LogoName.replace("'", "''"));

        Cursor DataCursor = getSelectedTitle(KEYLOGO_URI, projection, selection);
        int DBRecNo = 0;

        if(DataCursor.moveToFirst()){
            // If several rows share the name, the first row of the cursor wins.
            DBRecNo = DataCursor.getInt(0);
        }

        if(DataCursor!= null && !DataCursor.isClosed())
            DataCursor.close();

        return DBRecNo;
    }

    public String GetImageNameByRecNo(int DBRecNo) {
        // Starts as an empty string, so a missing row yields "" rather than null.
        String ImageName = new String();

        Cursor DataCursor = getTitle(KEYLOGO_URI, DBRecNo);
        if(DataCursor.moveToFirst()){
            ImageName = DataCursor.getString(KEY_STRING_IDNO);
        }

        if(DataCursor!= null && !DataCursor.isClosed())
            DataCursor.close();

        return ImageName;
    }

    public byte[] GetImageByRecNo(int DBRecNo) {
        byte[] ImageData = null;

        Cursor DataCursor = getTitle(KEYLOGO_URI, DBRecNo);
        if(DataCursor.moveToFirst()){
            ImageData = DataCursor.getBlob(KEY_IMAGE_IDNO);
        }

        if(DataCursor!= null || !DataCursor.isClosed())
            DataCursor.close();

        return ImageData;
    }

    /**
     * Collects row ids from a cursor that is sorted on and projects only _id.
     */
    public List<Integer> GetBackupItems() {
        List<Integer> AllData = new ArrayList<Integer>();
        String[] SortTitle = { KEY_ROWID };

        Cursor DataCursor = GetSortetTitle(KEYLOGO_URI,SortTitle,KEY_ROWID,null,true);
        if(DataCursor.moveToFirst()) {
            do {
                AllData.add(DataCursor.getInt(0));
            } while(DataCursor.moveToNext());
        }

        if(DataCursor!= null || !DataCursor.isClosed())
            DataCursor.close();

        return AllData;
    }

	private byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    // PNG is lossless, so Android ignores the quality argument of 0 for this format.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		return outputStream.toByteArray();
	}

    /**
     * Reads a single token into the name column only; no image is set. An exhausted scanner leaves
     * the returned values empty.
     */
    public ContentValues getContentValues(Scanner s) {
        ContentValues Values = new ContentValues();

        try {
            Values.put(KEY_STRING, s.next());

        } catch (NoSuchElementException ne){
            // Last Element in one Line no ;
        }

        return Values;
    }
}
