/*
 * Persists which of thirteen report types are selected, one boolean key per type, in a private
 * preferences file. The constructor seeds every key with false on first use and then keeps a
 * handle to the file. GetReportSelection and SetReportSelection map array slots 0 to 12 onto the
 * same fixed key order, so the two methods and the seeding block must keep identical key spellings
 * and positions. DeleteFile empties the file, and the next seeding turns every report off again.
 */
package de.gartemex.android.cashreg.reporter.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportSelection {

	private final String PREF_FILENAME = "de.gartemex.android.cashreg.ReportSelection";
	private final String PREF_INITFLAG = "INITFLAG";
	
	/**
	 * Opened in the constructor after seeding, so reads see the defaults; also reassigned by
	 * DeleteFile.
	 */
	private SharedPreferences SharedPref;

	public ReportSelection(Context context) {
		SetDefaultConfiguration(context);
		SharedPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
	}
	   	   		
	public void DeleteFile(Context context) {
		// Clearing removes INITFLAG too, which lets SetDefaultConfiguration rewrite all defaults
		// on its next call.
		SharedPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor EditPref = SharedPref.edit();
        EditPref.clear();
		EditPref.commit();
    }

	
	public boolean SetDefaultConfiguration(Context context) {
    	SharedPreferences ConfigPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    	// A missing flag reads as false, so only a fresh or cleared file counts as empty.
    	boolean IsEmpty = !ConfigPref.getBoolean(PREF_INITFLAG, false);
    	
    	if (IsEmpty) {
            SharedPreferences.Editor EditPref = ConfigPref.edit();
            
            EditPref.putBoolean(PREF_INITFLAG, true);
            
            // Every key starts off; this list must match the keys read in GetReportSelection,
            // including the mixed-case AllCLERKSALES.
            EditPref.putBoolean("FINANCIAL",    false);
            EditPref.putBoolean("FREEFUNCTION", false);
            EditPref.putBoolean("SUBDEPTSALES", false);
            EditPref.putBoolean("ITEMSALES",    false);
            EditPref.putBoolean("DEPTSALES",    false);
            EditPref.putBoolean("GROUPSALES",   false);
            EditPref.putBoolean("AllCLERKSALES",false);
            EditPref.putBoolean("PLEDGESALES",  false);
            EditPref.putBoolean("CURRENCY",     false);
            EditPref.putBoolean("SHOPREPORT",   false);
            EditPref.putBoolean("NOT_FOUND_PLU",false);
            EditPref.putBoolean("ITEMSTOCK",    false);
            EditPref.putBoolean("EATIN",        false);
            
        	EditPref.commit();
    	}
    	
    	return IsEmpty;
	}

	/**
	 * Fills the caller's array in place and returns that same array; it must have at least 13
	 * slots or an ArrayIndexOutOfBoundsException is thrown. Absent keys read as false.
	 */
	public boolean[] GetReportSelection(boolean[] Setting) {
		
		 Setting[0]  = SharedPref.getBoolean("FINANCIAL",     false);
		 Setting[1]  = SharedPref.getBoolean("FREEFUNCTION",  false);
		 Setting[2]  = SharedPref.getBoolean("SUBDEPTSALES",  false);
		 Setting[3]  = SharedPref.getBoolean("ITEMSALES",     false);
		 Setting[4]  = SharedPref.getBoolean("DEPTSALES",     false);
		 Setting[5]  = SharedPref.getBoolean("GROUPSALES",    false);
		 Setting[6]  = SharedPref.getBoolean("AllCLERKSALES", false);
		 Setting[7]  = SharedPref.getBoolean("PLEDGESALES",   false);
		 Setting[8]  = SharedPref.getBoolean("CURRENCY",      false);
		 Setting[9]  = SharedPref.getBoolean("SHOPREPORT",    false);		
		 Setting[10] = SharedPref.getBoolean("NOT_FOUND_PLU", false); 		
		 Setting[11] = SharedPref.getBoolean("ITEMSTOCK",     false);
		 Setting[12] = SharedPref.getBoolean("EATIN",         false);

		 return Setting;
		
	}

	public void SetReportSelection(boolean[] Setting) {
		 // Uses the handle from the constructor, so it writes to the same file that
		 // GetReportSelection reads.
		 SharedPreferences.Editor EditPref = SharedPref.edit();
		        
         // Setting the flag here means a later SetDefaultConfiguration call will not reset the
         // stored choices to false.
         EditPref.putBoolean(PREF_INITFLAG,     true);

         // Slot order must match GetReportSelection: slot 3 goes to ITEMSALES in both directions.
         EditPref.putBoolean("FINANCIAL",     Setting[0]);
         EditPref.putBoolean("FREEFUNCTION",  Setting[1]);
         EditPref.putBoolean("SUBDEPTSALES",  Setting[2]);
         EditPref.putBoolean("ITEMSALES",     Setting[3]);
         EditPref.putBoolean("DEPTSALES",     Setting[4]);
         EditPref.putBoolean("GROUPSALES",    Setting[5]);
         EditPref.putBoolean("AllCLERKSALES", Setting[6]);
         EditPref.putBoolean("PLEDGESALES",   Setting[7]);
         EditPref.putBoolean("CURRENCY",      Setting[8]);
         EditPref.putBoolean("SHOPREPORT",    Setting[9]);
         EditPref.putBoolean("NOT_FOUND_PLU", Setting[10]);
         EditPref.putBoolean("ITEMSTOCK",     Setting[11]);
         EditPref.putBoolean("EATIN",         Setting[12]);
         
	     EditPref.commit();
	   }
  	 
}
