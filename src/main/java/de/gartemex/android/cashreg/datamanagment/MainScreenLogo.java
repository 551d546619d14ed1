/*
 * Loads and stores the picture shown on the start screen. _GetScreenLogo looks in the model's
 * Screenlogo folder on the SD card for Startlogo.jpg, then Startlogo.png, and decodes it at
 * reduced size. If no picture is found, it falls back to one of two built-in drawables, chosen by
 * device type and display orientation. GetScreenLogo wraps that lookup with one retry after an
 * OutOfMemoryError. SaveScreenLogo writes raw bytes as Startlogo.jpg in the same folder, so a
 * saved picture wins over an older PNG on the next load.
 */
package de.gartemex.android.cashreg.datamanagment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.init.InitSetting;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainScreenLogo {
	/**
	 * Used for the SD card lookup, the display settings and resource access.
	 */
	Context MyContext;
	
	public MainScreenLogo ( Context NewContext ) {
		MyContext = NewContext;
	}
	
	/**
	 * Takes the context from the main activity, so that activity must already have set it.
	 */
	public MainScreenLogo () {
		MyContext = MainActivity.getMainContext();
	}
	
	/** Get the Start/Logoscreen .JPG File as Drawable
	 * 
	 * @param MyScreenLogo
	 * @return Drawable
	 */
	public Drawable GetScreenLogo(Drawable MyScreenLogo){
		// System.gc only requests a collection; if the retry also runs out of memory, the error
		// goes to the caller.
		try {
			MyScreenLogo = _GetScreenLogo ( MyScreenLogo );
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			MyScreenLogo = _GetScreenLogo ( MyScreenLogo );
		}
		return MyScreenLogo;
	}
	
	/** Get the Start/Logoscreen .JPG File as Drawable
	 * 
	 * @param MyScreenLogo
	 * @return  Drawable
	 */
	public Drawable _GetScreenLogo(Drawable MyScreenLogo){
		// Read only in the fallback below, to check the display orientation.
		InitSetting DispSet=new InitSetting(MyContext);
		
		Drawable MyLogo = null;
		SDCardLib SDCard = new SDCardLib();
		
		String SDCardPath = SDCard.GetSDCardPath(MyContext);
		LogCat.LogDebug("GetScreenLogo "+SDCardPath);
		
		if ( SDCardPath != null ){
			File LogoDirectory = new File( SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Screenlogo" );
			if ( LogoDirectory.exists() == true ){
				
				File JPG_File = new File(LogoDirectory+"//Startlogo.jpg");
				
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inDither = false;
		       	bmOptions.inPurgeable = true;
		       	bmOptions.inInputShareable = true;
		       	bmOptions.inTempStorage = new byte[32 * 1024];
		       	// A sample size of 2 halves width and height, so a 1600x1200 picture decodes to
		       	// 800x600, a quarter of the pixels.
		       	bmOptions.inSampleSize = 2;
				
		       	// The PNG is tried only when no JPG file exists; a JPG that exists but fails to
		       	// decode falls through to the built-in logo.
		       	if ( JPG_File.exists() == true ){
					Bitmap b = BitmapFactory.decodeFile(LogoDirectory+"//Startlogo.jpg", bmOptions);
					// decodeFile returns null when the data cannot be decoded as an image.
					if (b != null) {
						MyLogo = new BitmapDrawable(MyContext.getResources(), b);
					}
		       	} else {					// Try old PNG format
		       		File PNG_File = new File(LogoDirectory+"//Startlogo.png");
		       		
		       		if ( PNG_File.exists() == true ){
		       			final Bitmap logo = BitmapFactory.decodeFile(LogoDirectory+"//Startlogo.png", bmOptions);
		       			
		       			if (logo != null) {
		       				MyLogo = new BitmapDrawable(MyContext.getResources(), logo);
		       			}
		       		}
		       	}
			}
		}
		
		// The mobile drawable is chosen if any of the three checks is true; otherwise the start
		// logo is used.
		if ( MyLogo == null ){		// no Logo set  > get Klar Cash Logo
			if (ModelSupport.getInstance().IsMobile()
					|| 	DispSet.IsDisplayVertical()
					|| 	ModelSupport.getInstance().IsVerticalPGM()
				){
				MyLogo = MyContext.getResources().getDrawable(R.drawable.mobile);
			} else {
				MyLogo = MyContext.getResources().getDrawable(R.drawable.startlogo);
			}
		}
		
		if ( MyLogo != null ){
			// Clearing the callback means the returned drawable keeps no link to a view it was
			// attached to before.
			MyLogo.setCallback(null);
		}
		
		return MyLogo;
	}
	
	/** Save the .JPG Logo/Startscreen File
	 * 
	 * @param BitmapData
	 */
	public void SaveScreenLogo(byte[] BitmapData){
		// The bytes are stored exactly as given; nothing checks that they are a JPEG.
		SDCardLib SDCard = new SDCardLib();
		
		String SDCardPath = SDCard.GetSDCardPath(MyContext);
		LogCat.LogDebug("SaveScreenlogo Start "+SDCardPath);
		
		if ( SDCardPath != null ){
			File LogoDirectory = new File( SDCardPath+"//KlarCash//"+Build.MODEL.trim()+"//Screenlogo" );
			if ( LogoDirectory.exists() == false ){
				LogoDirectory.mkdirs();
			}
			
			File ImageFile = new File(LogoDirectory,"Startlogo.jpg");
			if ( ImageFile.exists() == true ) {
				// The old file must be removed because the stream below opens in append mode;
				// otherwise the new bytes would follow the old picture.
				ImageFile.delete();
			}
			
			try{
				BufferedOutputStream ImageStream = null;
				ImageStream = new BufferedOutputStream(new FileOutputStream(ImageFile,true));
				ImageStream.write ( BitmapData );
				ImageStream.close();
				
			} catch (FileNotFoundException e) { e.printStackTrace();
			} catch (IOException e) { e.printStackTrace(); }
		}
	}
}
