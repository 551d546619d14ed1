/*
 * Keeps the selectable background images in the background table of the system content provider.
 * CreateDataBase fills the table from sixteen drawable resources, each stored as a PNG blob under
 * its name. GetImageList lists those names, and GetBitmapImage turns a stored blob back into a
 * Bitmap. While filling the table, it reports progress through the handler held in
 * CashnessActivity.ProgressBarUpdate.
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

public class BackGroundDB extends MyDBHelper
{
	final Uri BACKGROUND_URI = Uri.withAppendedPath(Uri.parse("content://de.gartemex.android.cashreg.systemdatabase"), "background");
	  
	private final String KEY_STRING  = "name";
	private final String KEY_IMAGE   = "image";

	/**
	 * Position of the image blob in a full-row cursor, where 0 is the row id and 1 the name.
	 */
	private final int KEY_IMAGE_IDNO = 2;

    public BackGroundDB() { DBContext = MainActivity.getMainContext(); }
    public BackGroundDB(Context TheContext) { DBContext = TheContext; }
	  
    /**
     * The names and logos arrays pair up by index, and the loop stops at the 0 sentinel in logos,
     * so the trailing null in names is never read. A new image must be added to both arrays before
     * their last entry.
     */
    public synchronized boolean CreateDataBase()
    {
    	String[] names={"backaqua",
    					"backblack", 
    					"backblue",
    					"backfuchsia",
    					"backgray",
    					"backgreen",
    					"backlime",
    					"backmaroon",
    					"backnavy",
    					"backolive",
    					"backpurple",
    					"backred",
    					"backsilver",
    					"backwhite",
    					"backyellow",
    					"backteal",
    					null};
    	final Integer[] logos={R.drawable.backaqua, 
                         	   R.drawable.backblack,
                         	   R.drawable.backblue,
                         	   R.drawable.backfuchsia,
                         	   R.drawable.backgray,
                         	   R.drawable.backgreen,
                         	   R.drawable.backlime,
                         	   R.drawable.backmaroon,
                         	   R.drawable.backnavy,
                         	   R.drawable.backolive,
                         	   R.drawable.backpurple,
                         	   R.drawable.backred,
                         	   R.drawable.backsilver,
                         	   R.drawable.backwhite,
                         	   R.drawable.backyellow,
                         	   R.drawable.backteal,            
                         	   0};
    	// Sends message 20 with a label first, then message 1 after each stored image, and message
    	// 0 once all images are done.
    	CashnessActivity.ProgressBarUpdate.sendMessage(CashnessActivity.ProgressBarUpdate.obtainMessage(20, "Key Background"));                  
        for (int loop = 0; logos[loop] > 0; loop++)
        {
        	Bitmap b = BitmapFactory.decodeResource(DBContext.getResources(), logos[loop]); 
        	byte[] data = getBitmapAsByteArray(b);
        	// now insert the bmp to database  
			ContentValues ImageValues = new ContentValues(); 
			ImageValues.put(KEY_STRING, names[loop]);
			ImageValues.put(KEY_IMAGE, data);
			insertTitle(BACKGROUND_URI, ImageValues);
        	CashnessActivity.ProgressBarUpdate.sendEmptyMessage(1);
        }
        CashnessActivity.ProgressBarUpdate.sendEmptyMessage(0);
    	return true;
    }
  
    public Bitmap GetBitmapImage(String ImageName)
    {
		// Trims the requested name before searching and returns null when no row matches.
		Cursor DataCursor = SearchStringTitle(BACKGROUND_URI, ImageName.trim(), KEY_STRING, null, false);
		if (DataCursor.moveToFirst())
		{  
		  byte[] imgByte = DataCursor.getBlob(KEY_IMAGE_IDNO);
		  // The blob is already copied into imgByte, so closing the cursor before decoding is
		  // fine.
		  DataCursor.close();
		  return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
		}
		if ((DataCursor != null) && (DataCursor.isClosed() == false)) DataCursor.close(); 
		return null;
    }
  
    public List<String> GetImageList()
    {
		List<String> BMPNames = new ArrayList<String>();
		String[] OnlyName = {KEY_STRING};
		Cursor DataCursor = getAllTitles(BACKGROUND_URI, OnlyName);
		if (DataCursor.moveToFirst()) {
		  do {
		    // Column 0 is the name because the projection asks only for that column.
		    BMPNames.add(DataCursor.getString(0));
		  } while (DataCursor.moveToNext());
		}
		if ((DataCursor != null) && (DataCursor.isClosed() == false)) {
			DataCursor.close();
		}
		return BMPNames;	    
    }
  
    // convert from bitmap to byte array  
    private byte[] getBitmapAsByteArray(Bitmap bitmap) {  
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();   
        // PNG is lossless, so the quality argument 0 is ignored and the image is stored unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);  
        return outputStream.toByteArray();  
    }
}
