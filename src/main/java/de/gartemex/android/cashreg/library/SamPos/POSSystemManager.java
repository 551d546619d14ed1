/*
 * Wraps a system service fetched under the name "pos" and calls its setDeviceOwner and
 * clearDeviceOwner methods by reflection, because the service is held only as a plain Object. The
 * constructor looks the service up once, and both methods reuse it. Both methods log and swallow
 * any exception, so callers get no signal of failure.
 */
package de.gartemex.android.cashreg.library.SamPos;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class POSSystemManager {

	private final static String TAG = "POSSystemManager";

	private Context mContext;
	private Object mPOSSystemService;

	public POSSystemManager(Context context) {
		mContext = context;
		// If no such service exists this stays null, and later calls then fail inside their try
		// blocks, where the failure is only logged.
		mPOSSystemService = context.getSystemService("pos");

		if (mPOSSystemService == null) {
			Log.e(TAG, "Null POS Service");
		}
	}

    /**
     * Sets device owner
     * @param appPackageName package name of the owner app
     * @param adminReceiverClass class containing admin receiver
     */
    public void setDeviceOwner(String appPackageName, Class adminReceiverClass) {
        try {
        	// retrieve full app name
        	String owner = appPackageName + "/" + adminReceiverClass.getCanonicalName();
        	Log.d(TAG, "Adding device owner: " + owner);

        	// get method and call it
            Method setDeviceOwnerMethod = mPOSSystemService.getClass()
                .getMethod("setDeviceOwner", new Class[]{String.class});
            setDeviceOwnerMethod.invoke(mPOSSystemService, new Object[]{owner});

        } catch (Exception e) {
            Log.e(TAG, "Failed to set device owner");
            // String.valueOf turns a null exception message into the text "null" so the log call
            // itself does not fail.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Removes device owner (disables admin privileges)
     */
    public void removeDeviceOwner() {
        try {
        	Log.d(TAG, "Removing device owner");

        	Method clearDeviceOwnerMethod = mPOSSystemService.getClass()
					.getMethod("clearDeviceOwner");
        	clearDeviceOwnerMethod.invoke(mPOSSystemService);

        } catch (Exception e) {
            Log.e(TAG, "Failed to clear device owner");
            e.printStackTrace();
        }
    }
}
