/*
 * Takes effect only where a Robolectric configuration lists this class as a shadow; then every
 * static call to isExternalStorageManager returns true.
 */
package de.gartemex.android.cashreg;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's Environment throws on isExternalStorageManager(); this answers that the program
 * has all-files access, as a register set up for it has. Everything else stays Robolectric's.
 */
@Implements(Environment.class)
public class StorageManagerShadow extends ShadowEnvironment {
    @Implementation
    protected static boolean isExternalStorageManager() {
        return true;
    }
}
