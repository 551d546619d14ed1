/*
 * Keeps a report counter in a private preferences file. The constructor seeds the file on first
 * use with the counter at 1 and then holds the handle that GetRepCounter and IncRepCounter read
 * and write. DeleteFile empties the file, so the next construction seeds it again.
 */
package de.gartemex.android.cashreg.reporter.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportCountNumber {

	private final String PREF_FILENAME = "de.gartemex.android.cashreg.DisplaySetting";
	private final String PREF_INITFLAG = "INITFLAG";
	private final String PREF_COUNTER = "COUNTER";
    
    /**
     * Handle opened by the constructor or DeleteFile; the counter methods need one of them to have
     * run first.
     */
    private SharedPreferences SharedPref;
	
	public ReportCountNumber(Context context) {
		SetDefaultConfiguration(context);
		SharedPref  = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
	}
	   	   		
	public void DeleteFile(Context context) {
		// Clearing also drops INITFLAG, so a later SetDefaultConfiguration writes the counter back
		// to 1.
		SharedPref  = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor EditPref = SharedPref.edit();
        EditPref.clear();
		EditPref.commit();
    }

	
	public boolean SetDefaultConfiguration(Context context) {
    	SharedPreferences ConfigPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    	// True only when the flag is absent, so existing values are never overwritten; the result
    	// tells the caller whether seeding happened.
    	boolean IsEmpty = !ConfigPref.getBoolean(PREF_INITFLAG, false);
    	
    	if (IsEmpty) {
            SharedPreferences.Editor EditPref = ConfigPref.edit();
            EditPref.putBoolean(PREF_INITFLAG, true);
            EditPref.putInt(PREF_COUNTER, 1);
        	EditPref.commit();
    	}
    	
    	return IsEmpty;
	}
	
	public int GetRepCounter() {
		 return SharedPref.getInt(PREF_COUNTER, 1);
	}

	public void IncRepCounter(int Counter) {
		 SharedPreferences.Editor EditPref = SharedPref.edit();
         // Stores the passed value plus one rather than the stored value plus one:
         // IncRepCounter(5) stores 6 whatever was there.
         EditPref.putInt(PREF_COUNTER, Counter+1);
         EditPref.commit();
	}
	   	 
}
