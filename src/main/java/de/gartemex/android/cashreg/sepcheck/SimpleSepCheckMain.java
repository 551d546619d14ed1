/*
 * Keeps one shared check-screen builder, created on first request, that holds the activity
 * reported by MainActivity at creation and builds the screen on it.
 */
package de.gartemex.android.cashreg.sepcheck;

import android.app.Activity;

import de.gartemex.android.cashreg.main.MainActivity;

public class SimpleSepCheckMain extends SimpleSepCheckGui {
    private static SimpleSepCheckMain SepCheckMainInstance = null;
    private Activity MainContext = null;

    /**
     * Synchronized, so concurrent first calls through this method create only one instance.
     */
    public static synchronized SimpleSepCheckMain getInstance() {
        if (SepCheckMainInstance == null) {
            SepCheckMainInstance = new SimpleSepCheckMain();
        }
        return SepCheckMainInstance;
    }

    public SimpleSepCheckMain() {
        MainContext = MainActivity.GetActivity();
    }

    public void CreateMainScreen() {
        CreateSimpleSepCheckScreen(MainContext);
    }

}
