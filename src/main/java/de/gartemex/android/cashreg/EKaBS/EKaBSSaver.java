/*
 * Static helpers around one private SharedPreferences file, opened through MainActivity's context
 * on every call. Each check id is a key in its decimal string form, with the uploaded name as its
 * value.
 */
package de.gartemex.android.cashreg.EKaBS;

import android.content.Context;
import android.content.SharedPreferences;

import de.gartemex.android.cashreg.main.MainActivity;

/**
 * Remembers the uploaded e-receipt (EKaBS) name of each check, so its QR code can be printed
 * again later. Kept in shared preferences until the daily financial clear.
 */
public class EKaBSSaver {

    private static final String PREF_FILENAME = "EKaBSCodes";

    private static SharedPreferences GetStore() {
        return MainActivity.getMainContext().getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    }

    public static void SaveEKaBS(String FileName, int CheckID) {
        // apply writes in the background; saving the same CheckID again overwrites the earlier
        // name.
        GetStore().edit().putString(String.valueOf(CheckID), FileName).apply();
    }

    /**
     * The name saved for CheckID, or null if none was saved since the last clear.
     */
    public static String GetEKaBSCode(int CheckID) {
        return GetStore().getString(String.valueOf(CheckID), null);
    }

    public static void ClearEKaBSData() {
        // Removes every saved name at once, not just the name of one check.
        GetStore().edit().clear().apply();
    }
}
