/*
 * Receives the system's device admin enable and disable callbacks, shows a toast for each, and
 * copies the new state into a boolean in the default shared preferences. isDeviceAdmin reads that
 * stored copy back, so its answer changes only when these callbacks or storeDeviceAdminStatus run.
 */
package de.gartemex.android.cashreg.library.SamPos;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class AdminReceiver extends DeviceAdminReceiver{

	/**
	 * Preference key written by storeDeviceAdminStatus and read by isDeviceAdmin.
	 */
	private static final String PREF_KEY_OWNER_GRANTED = "admin_granted";

	@Override
    public void onEnabled(Context context, Intent intent) {
        Toast.makeText(context, "Admin status granted", Toast.LENGTH_LONG).show();
        storeDeviceAdminStatus(context, true);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user when disabling the admin is requested.
        return "Some features will not work without admin status";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Toast.makeText(context, "Admin status revoked", Toast.LENGTH_LONG).show();
        storeDeviceAdminStatus(context, false);
    }

	/**
	 * Stores device admin status in preferences -- to be examined later
	 *
	 * @param context application context
	 * @param status true if admin status is granted
	 */
	public static void storeDeviceAdminStatus(Context context, boolean status) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the flag is stored before the callback returns.
		prefs.edit().putBoolean(PREF_KEY_OWNER_GRANTED, status).commit();
	}


	public static boolean isDeviceAdmin(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false when the key was never written, such as before onEnabled has ever run.
		return prefs.getBoolean(PREF_KEY_OWNER_GRANTED, false);
	}
}
