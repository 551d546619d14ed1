/*
 * Each broadcast overwrites one static path: a mount broadcast that carries a data URI stores that
 * URI's path, and anything else clears the path.
 */
package de.gartemex.android.cashreg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.gartemex.android.cashreg.tools.LogCat;

/**
 * Keeps the path of the last mounted medium (USB stick, SD card) for backup, DSFinV-K, RKSV and
 * journal import. Registered in the manifest for the media mount and unmount broadcasts.
 */
public class OnMediaMountedReceiver extends BroadcastReceiver {

    /**
     * Path of the mounted medium, "" while none is mounted. Users may also set it themselves.
     */
    public static String MountedPath = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than a mount, or a mount without data, resets the path to "", so
        // unmounting one medium clears it even when another one is still mounted.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) && intent.getData() != null)
            MountedPath = intent.getData().getPath();
        else
            MountedPath = "";
        LogCat.LogInfo("OnMediaMountedReceiver " + intent.getAction() + " " + MountedPath);
    }
}
