/*
 * Handles file copy, startup app, lock-screen password and PIN, data transmission check, log
 * collection and attestation key through a lazily created singleton. Each operation forwards to
 * one native osapi function, and results come back unchanged: ints as returned, and
 * startLogCollect and getAttestationKey as strings.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.IMiscControl;

public class TelpoMiscControl implements IMiscControl {

    private static final String TAG = "TelpoMiscControl";

    public static TelpoMiscControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private TelpoMiscControl() {
    }

    private static final class ControlHolder {
        private static final TelpoMiscControl INSTANCE = new TelpoMiscControl();
    }

    static {
        System.loadLibrary("osapi");
    }

    @Override
    public int copyFile (String fromPath, String toPath) {
        return copy_file(fromPath, toPath);
    }

    @Override
    public int setStartupApp(String packageName) {
        return set_startup_app(packageName);
    }

    /**
     * The password is set from an XML string, while setLockScreenPin takes the PIN itself as a
     * string and clearLockScreenPassword takes no arguments.
     */
    @Override
    public int setLockScreenPassword(String inputxml){
        return set_lock_screen_password(inputxml);
    }

    @Override
    public int clearLockScreenPassword(){
        return clear_lock_screen_password();
    }

    @Override
    public int dataTransmissionCheck(){
        return data_transmission_check();
    }

    /**
     * minute is forwarded unchanged, and stopLogCollect calls the native counterpart
     * log_collect_stop.
     */
    @Override
    public String startLogCollect(int minute){
        return log_collect_start(minute);
    }

    @Override
    public int stopLogCollect(){
        return log_collect_stop();
    }

    @Override
    public String getAttestationKey(){
        return attestation_key_get();
    }

    /**
     * The path goes to native attestation_key_set, while the getter returns a String and takes no
     * path.
     */
    @Override
    public int setAttestationKey(String path){
        return attestation_key_set(path);
    }
    @Override
    public int setLockScreenPin(String pin){
        return set_lock_screen_pin(pin);
    }
    private native int copy_file(String fromPath, String toPath);
    private native int set_startup_app(String packageName);
    private native int set_lock_screen_password(String inputxml);
    private native int clear_lock_screen_password();
    private native int data_transmission_check();
    private native String log_collect_start(int minute);
    private native int log_collect_stop();
    private native String attestation_key_get();
    private native int attestation_key_set(String path);
    private native int set_lock_screen_pin(String pin);
}
