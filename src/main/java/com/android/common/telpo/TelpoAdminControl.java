/*
 * Lazily created singleton that forwards a blacklist control request, given as an XML string, to a
 * native osapi function and returns its int result unchanged.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.IAdminControl;

public class TelpoAdminControl implements IAdminControl {

    private static final String TAG = "TelpoAdminControl";

    private TelpoAdminControl() {
    }

    public static TelpoAdminControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private static final class ControlHolder {
        private static final TelpoAdminControl INSTANCE = new TelpoAdminControl();
    }

    static {
        // Runs at class initialization, before any native call can be made.
        System.loadLibrary("osapi");
    }

    @Override
    public int setBlackListControl (String inputXml) {
        return set_black_list_control(inputXml);
    }

    private native int set_black_list_control(String inputXml);
}
