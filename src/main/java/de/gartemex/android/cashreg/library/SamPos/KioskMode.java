package de.gartemex.android.cashreg.library.SamPos;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class KioskMode {

	private final static String TAG = "KioskMode";

	private static final String PREF_KEY_KIOSK_MODE = "kiosk_mode_on";


	/**
	 * Asks the system directly whether AdminReceiver is an active admin. isKioskModeEnabled only
	 * reads a stored preference.
	 */
	public static boolean isKioskModeSupported(Context context) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdmin = new ComponentName(context, AdminReceiver.class);
        return dpm.isAdminActive(deviceAdmin);
	}

	/**
	 * Checks whether Kiosk mode is enabled in the preferences.
	 *
	 * @param context application context
	 * @return true if kiosk mode is stored as enabled
	 */
	public static boolean isKioskModeEnabled(Context context) {

		// check if kiosk mode is enabled in settings
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(PREF_KEY_KIOSK_MODE, false);
	}

	/**
	 * Sets Kiosk mode state and saves to preferences
	 *
	 * @param activity calling activity
	 * @param status true for Kiosk mode
	 */
	public static void setKioskModeEnabled(Activity activity, boolean status) {
		// get admin component manager
		DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName deviceAdmin = new ComponentName(activity, AdminReceiver.class);

        // authorize application to start in lock task mode
        try {
        	// The package must be allowed before startLockTask below. setLockTaskPackages throws
        	// SecurityException unless this app is device owner, and the catch only logs it.
        	if (!dpm.isLockTaskPermitted(activity.getPackageName())) {
        		dpm.setLockTaskPackages(deviceAdmin, new String[]{activity.getPackageName()});
        	}
    	} catch (SecurityException e) {
    		Log.e(TAG, "Setting lock task packages not allowed. Probably not a device owner");
    		Log.e(TAG, "User will be able to exit kiosk mode");
    		e.printStackTrace();
    	}

        // enable or disable lock task mode from within the APP
        try {
	        // Any failure here is only logged. The preference below is written either way, so it
	        // records the requested state.
	        if (status) {
	            activity.startLockTask();
	        } else {
	        	activity.stopLockTask();
	        }
        } catch (Exception e) {
    		Log.e(TAG, "Failed to enable/disable kiosk mode");
    		e.printStackTrace();
        }

        // save kiosk mode state on preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit().putBoolean(PREF_KEY_KIOSK_MODE, status).commit();
	}

	/**
	 * Tries to set device owner if we are not already.
	 * @param activity calling activity
	 */
	public static void setDeviceOwnerIfNecessary(Activity activity) {

		// Gated on the stored admin flag from AdminReceiver, not on the real device-owner state.
		if (!AdminReceiver.isDeviceAdmin(activity)) {

			POSSystemManager pos = new POSSystemManager(activity);
			// The request goes to the "pos" system service, and any failure is only logged inside
			// setDeviceOwner.
			pos.setDeviceOwner(activity.getApplicationInfo().packageName, AdminReceiver.class);
		}
	}

}
