/*
 * Lazily created singleton that forwards PUK write and read, FSK download and device type
 * conversion to native osapi functions. Each takes one path or int and returns the native int
 * result unchanged.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.IFinanceControl;

public class TelpoFinanceControl implements IFinanceControl {

    private static final String TAG = "TelpoFinanceControl";

    public static TelpoFinanceControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private TelpoFinanceControl() {
    }

    private static final class ControlHolder {
        private static final TelpoFinanceControl INSTANCE = new TelpoFinanceControl();
    }

    static {
        System.loadLibrary("osapi");
    }

    @Override
    public int writePuk(String path) {
        return write_puk(path);
    }

    @Override
    public int readPuk(String path) {
        return read_puk(path);
    }

    @Override
    public int downloadFSK(String fskPackagePath) {
        return download_fsk(fskPackagePath);
    }

    /**
     * The int goes straight to convert_dev_type, and what each value selects is decided natively.
     */
    @Override
    public int convertDevType(int finacial) {
        return convert_dev_type(finacial);
    }

    private native int write_puk(String path);

    private native int read_puk(String path);

    private native int download_fsk(String path);

    private native int convert_dev_type(int finacial);

}
