/*
 * Starts the customer display on each start command by passing the real size of the activity's
 * default display to HDMIDisplay.StartCustDisplay. Binding is refused. START_NOT_STICKY keeps
 * Android from recreating the service after it has been killed.
 */
package de.gartemex.android.cashreg.main.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.os.IBinder;

import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Shows the customer display on the second (HDMI) screen. MainActivity.onResume starts it by name
 * when the model has an HDMI display and the HDMI customer display is set on.
 */
public class HDMIService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogCat.LogInfo("HDMIService start");
        Point size = new Point();
        // getRealSize includes the system bars, so the size covers the whole screen in pixels.
        MainActivity.GetActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
        new HDMIDisplay().StartCustDisplay(size);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service can only be started.
        return null;
    }
}
