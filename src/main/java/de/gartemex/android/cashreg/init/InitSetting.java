/*
 * Keeps the display orientation choice in a private SharedPreferences file, seeding it once from
 * ModelSupport the first time an instance is built.
 */
package de.gartemex.android.cashreg.init;

import android.content.Context;
import android.content.SharedPreferences;

import de.gartemex.android.cashreg.library.ModelSupport;

public class InitSetting {

	private SharedPreferences SharedPref;
	private final String PREF_FILENAME = "de.gartemex.android.cashreg.InitSetting";
	private final String PREF_INITFLAG = "INITFLAG";
	private final String DisplaySetting  ="Display";
	
	

	public InitSetting(Context context){			
	
	
		// Defaults are seeded before SharedPref is assigned, so the first IsDisplayVertical call
		// already sees the model-based value.
		SetDefaultConfiguration(context);
		SharedPref =context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);



	}

	/**
	 * Clears every key including INITFLAG, so the next SetDefaultConfiguration call writes the
	 * defaults again; SharedPref is re-fetched from the given context.
	 */
	public void DeleteFile(Context context){

		SharedPref =context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor EditPref = SharedPref.edit();			
		EditPref.clear();
		EditPref.commit();

	}	


	public boolean IsDisplayVertical(){
		// Returns false when the key is absent.
		return SharedPref.getBoolean(DisplaySetting, false);
	}



	// writes the defaults on first run; returns true if they were written
	public boolean SetDefaultConfiguration(Context context){

		SharedPreferences ConfigPref = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);

		// A missing flag reads as false, so a new or cleared file counts as empty.
		boolean IsEmpty =! ConfigPref.getBoolean(PREF_INITFLAG, false);

		if(IsEmpty){

			SharedPreferences.Editor EditPref =ConfigPref.edit();
			EditPref.putBoolean(PREF_INITFLAG,true);

			if(ModelSupport.getInstance().IsVerticalPGM())
				EditPref.putBoolean(DisplaySetting, true);
			else
				EditPref.putBoolean(DisplaySetting, false);
			
			// commit writes synchronously before returning, so the values are stored before the
			// constructor continues.
			EditPref.commit();

		}

		return IsEmpty;
	} 	

	public void SetDisplaySetting(boolean IsVertical){
		SharedPreferences.Editor EditPref = SharedPref.edit();
		EditPref.putBoolean(DisplaySetting, IsVertical);
		EditPref.commit();
	}

}
