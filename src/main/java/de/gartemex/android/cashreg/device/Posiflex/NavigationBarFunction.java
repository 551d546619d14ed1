/*
 * Loads the PosNavigationBarSDK native library once, when the class initializes, and exposes four
 * static native calls that each take a file path string and return an int.
 */
package de.gartemex.android.cashreg.device.Posiflex;

public class NavigationBarFunction {

    static {
        try {
            System.loadLibrary("PosNavigationBarSDK");
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
        }

    }

    public static native int NavigationBarRecover(String psdifile);

    public static native int NavigationBarShow(String psdifile);

    public static native int NavigationBarHide(String psdifile);

    public static native int NavigationBarClose(String psdifile);

}
