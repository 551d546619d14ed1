/*
 * Lazily created singleton that forwards control management, server version and client version
 * queries to the osapi native library. interfacesControlManage sends a byte array and an XML
 * string together in one native call and returns its int result.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.ICommonControl;

public class TelpoCommonControl implements ICommonControl {

    private static final String TAG = "TelpoCommonControl";

    private TelpoCommonControl() {
    }

    public static TelpoCommonControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private static final class ControlHolder {
        private static final TelpoCommonControl INSTANCE = new TelpoCommonControl();
    }

    @Override
    public int interfacesControlManage(byte[] data, String inputXml) {
        return interfaces_control_manage(data, inputXml);
    }

    @Override
    public String getServerVersion() {
        return get_server_version();
    }

    @Override
    public String getClientVersion() {
        return get_client_version();
    }

    static {
        System.loadLibrary("osapi");
    }

    private native int interfaces_control_manage(byte[] data, String inputXml);

    private native String get_server_version();

    private native String get_client_version();

}
