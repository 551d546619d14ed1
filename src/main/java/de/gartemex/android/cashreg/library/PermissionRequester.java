package de.gartemex.android.cashreg.library;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionRequester {
    
    /**
     * Returns true only when storage writing is already allowed. After a request it returns false,
     * and the user's answer arrives later through the activity's permission callback with
     * requestId. Any exception also gives false.
     */
    public static boolean getStoragePermission(Activity TheActivity, int requestId) {

        try {
            // Runtime checks exist from Android M on; older versions grant at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkPermission(TheActivity , requestId) ;
            }
            else {
                //Wenn wir hier hinkommen, ist die Version kleiner als M -> Dann müssen wir keine Erlaubnis prüfen
                return true;
            }
        } catch (Exception error) {
            error.printStackTrace();
            return false ;
        }
    }

    // Funktion checkt die Erlaubnis und bittet darum oder liefert zurück, ob bereits erlaubt
    private static boolean checkPermission(Activity TheActivity, int requestId){
        if(ContextCompat.checkSelfPermission(TheActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(TheActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestId);
            return false;
        }
        else {
            return true ;
        }
    }
}
