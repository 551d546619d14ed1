/*
 * Exposes device and system settings through the system control interface by forwarding each call
 * to native methods in the osapi library, which is loaded once when the class is initialized.
 * Simple toggles and getters pass int, long or String arguments straight to their native
 * counterparts and return the native result unchanged. Structured settings (Wi-Fi, APN, Ethernet
 * and key/value settings) are first flattened to a byte array with Util.getDataArrayFromInstance
 * and sent with their length. An empty result stops the call before it reaches native code. The
 * class has no fields beyond its constant tag, so calls need no order.
 */
package com.android.common.telpo;

import android.util.Log;

import com.android.common.osapi.entity.OsApnConfiguration;
import com.android.common.osapi.entity.OsEthernetConfiguration;
import com.android.common.osapi.entity.OsSettingsConfiguration;
import com.android.common.osapi.entity.OsWifiConfiguration;
import com.android.common.osapi.impl.ISystemControl;
import com.android.common.telpo.utils.Util;

public final class TelpoSystemControl implements ISystemControl {

    private static final String TAG = "TelpoSystemControl";

    static {
        // Runs once when the class is initialized. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and class initialization fails, so
        // getInstance can never return an instance.
        System.loadLibrary("osapi");
    }

    /**
     * The holder is initialized by the JVM on the first getInstance call, giving one lazily
     * created instance shared by all callers without locking.
     */
    private static final class ControlHolder {
        private static final TelpoSystemControl INSTANCE = new TelpoSystemControl();
    }

    private TelpoSystemControl() {}

    public static TelpoSystemControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    @Override
    public int setWifiEnable(int enable) {
        // Like most wrappers here, this passes the native return code straight through; the class
        // adds no range check on enable or any other argument.
        return set_wifi_enable(enable);
    }

    @Override
    public int getWifiEnable() {
        return get_wifi_enable();
    }

    @Override
    public int setSystemStreamVolumeConfigure(int type, int vol) {
        return set_stream_system_volume_configure(type, vol);
    }

    @Override
    public int getSystemStreamVolumeConfigure(int type) {
        return get_stream_system_volume_configure(type);
    }

    @Override
    public int setWifiConfiguration(OsWifiConfiguration configuration) {
        // The configuration object is serialized to bytes and handed to native code with its
        // length. A null or empty serialization returns -2 without calling native code.
        byte[] data = Util.getDataArrayFromInstance(configuration);
        if (data == null || data.length == 0) {
            Log.w(TAG, "setWifiConfiguration null");
            return -2;
        }
        return set_wifi_configuration(data, data.length);
    }


    @Override
    public int setApnConfiguration(OsApnConfiguration configuration) {
        byte[] data = Util.getDataArrayFromInstance(configuration);
        if (data == null || data.length == 0) {
            Log.w(TAG, "setApnConfiguration null");
            return -2;
        }
        return set_apn_configuration(data, data.length);
    }

    @Override
    public int setAppRootEnable(int enable) {
        return set_app_root_enable(enable);
    }

    @Override
    public int getAppRootEnable() {
        return get_app_root_enable();
    }

    @Override
    public int setAdbModeEnable(int enable) {
        return set_adb_mode_enable(enable);
    }

    @Override
    public int getAdbModeEnable() {
        return get_adb_mode_enable();
    }

    @Override
    public int setBluetoothEnable(int enable) {
        return set_bluetooth_enable(enable);
    }

    @Override
    public int getBluetoothEnable() {
        return get_bluetooth_enable();
    }

    @Override
    public int setLocationEnable(int enable) {
        return set_location_enable(enable);
    }

    @Override
    public int getLocationEnable() {
        return get_location_enable();
    }

    @Override
    public int setEthernetEnable(int enable) {
        return set_ethernet_enable(enable);
    }

    @Override
    public int getEthernetEnable() {
        return get_ethernet_enable();
    }

    @Override
    public int setMobileDataEnable(int enable) {
        return set_mobile_data_enable(enable);
    }

    @Override
    public int getMobileDataEnable() {
        return get_mobile_data_enable();
    }

    @Override
    public int setWifiApEnable(int enable) {
        return set_wifi_ap_enable(enable);
    }

    /**
     * ssid and password go to native code as given; no null or length check happens in Java.
     */
    @Override
    public int setWifiApConfiguration(String ssid, String password) {
        return set_wifi_ap_configuration(ssid, password);
    }

    @Override
    public int getWifiApEnable() {
        return get_wifi_ap_enable();
    }

    @Override
    public int setLockScreenEnable(int enable) {
        return set_lock_screen_enable(enable);
    }

    @Override
    public int getLockScreenEnable() {
        return get_lock_screen_enable();
    }

    @Override
    public int setAutoTimeEnable(int enable) {
        return set_auto_time_enable(enable);
    }

    @Override
    public int getAutoTimeEnable() {
        return get_auto_time_enable();
    }

    @Override
    public int setAutoTimeZoneEnable(int enable) {
        return set_auto_time_zone_enable(enable);
    }

    @Override
    public int getAutoTimeZoneEnable() {
        return get_auto_time_zone_enable();
    }

    @Override
    public int setScreenRecordEnable(int enable) {
        return set_screen_record_enable(enable);
    }

    @Override
    public int getScreenRecordEnable() {
        return get_screen_record_enable();
    }

    @Override
    public int setKeyEnable(String keyCodes, int enable) {
        // keyCodes is handed over as one string, and no splitting of several codes happens in this
        // class.
        return set_key_enable(keyCodes, enable);
    }

    @Override
    public int getKeyEnable(String keyCode) {
        return get_key_enable(keyCode);
    }

    @Override
    public int setSettings(String category, String key, String value) {
        // Category, key and value are packed into one OsSettingsConfiguration so that a single
        // byte array carries all three to native code.
        OsSettingsConfiguration configuration
                = new OsSettingsConfiguration(category, key, value);
        byte[] data = Util.getDataArrayFromInstance(configuration);
        if (data == null || data.length == 0) {
            Log.w(TAG, "setSettings: null");
            // This path returns -8 for empty serialized data, while the configuration setters
            // return -2, so callers cannot test for one fixed failure value.
            return -8;
        }
        return set_settings(data, data.length);
    }

    @Override
    public String getSettings(String category, String key) {
        // The read reuses the settings layout with an empty value, so native code receives the
        // same shape as in setSettings. A failed serialization returns null.
        OsSettingsConfiguration configuration
                = new OsSettingsConfiguration(category, key, "");
        byte[] data = Util.getDataArrayFromInstance(configuration);
        if (data == null || data.length == 0) {
            Log.w(TAG, "setSettings: null");
            return null;
        }
        return get_settings(data, data.length);
    }

    @Override
    public int setScreenOffTimeoutConfiguration(long time) {
        // The long timeout is passed unconverted; any unit is whatever the native side interprets.
        return set_screen_off_time_configuration(time);
    }

    @Override
    public long getScreenOffTimeoutConfiguration() {
        return get_screen_off_time_configuration();
    }

    @Override
    public int setLanguageConfiguration(String language) {
        return set_language_configuration(language);
    }

    @Override
    public String getLanguageConfiguration() {
        return get_language_configuration();
    }

    @Override
    public int setTimeZoneConfiguration(String timeZone){
        return set_time_zone_configuration(timeZone);
    }

    @Override
    public String getTimeZoneConfiguration() {
        return get_time_zone_configuration();
    }

    @Override
    public int setExternalModelConfiguration(String model){
        return set_extern_model_configuration(model);
    }

    @Override
    public String getExternalModelConfiguration() {
        return get_extern_model_configuration();
    }

    @Override
    public int setManufacturerConfiguration(String model){
        return set_manufacturer_configuration(model);
    }

    @Override
    public String getManufacturerConfiguration() {
        return get_manufacturer_configuration();
    }

    @Override
    public int setTime(long timeStamp) {
        return set_time(timeStamp);
    }

    /**
     * shutdown, reboot and wipeData call straight into native code with no confirmation step in
     * Java, so any holder of the singleton can trigger them.
     */
    @Override
    public int shutdown() {
        return native_shutdown();
    }

    @Override
    public int reboot() {
        return native_reboot();
    }

    @Override
    public int wipeData() {
        return native_wipe_data();
    }

    @Override
    public int wakeup() {
        return device_wakeup();
    }

    @Override
    public int sleep() {
        return device_sleep();
    }

    @Override
    public int setNfcEnable(int enable) {
        return set_nfc_enable(enable);
    }

    @Override
    public int getNfcEnable() {
        return get_nfc_enable();
    }

    @Override
    public int doScreenCapture(int screenType, String screenFile) {
        // screenType and screenFile pass through unchanged; this class does not check the path
        // before capture.
        return do_screen_capture(screenType, screenFile);
    }

    @Override
    public int setAirplaneModeEnable(int enable) {
        return set_airplane_mode_enable(enable);
    }

    @Override
    public int getAirplaneModeEnable() {
        return get_airplane_mode_enable();
    }

    @Override
    public String getUpTime() {
        return get_up_time();
    }

    @Override
    public int setEthernetConfiguration(OsEthernetConfiguration configuration) {
        // Ethernet settings follow the same serialize-then-send flow, returning -2 when the
        // serialized data is null or empty.
        byte[] data = Util.getDataArrayFromInstance(configuration);
        if (data == null || data.length == 0) {
            Log.w(TAG, "SetEthernetConfiguration null");
            return -2;
        }
        return set_ethernet_configuration(data, data.length);
    }

    /**
     * Each native declaration needs a matching implementation in the osapi library. JNI links them
     * on first call, so a missing one throws UnsatisfiedLinkError then, not at load time. Exported
     * symbol names encode the package, class and method name, with each underscore written as _1,
     * so renaming any of them breaks the link.
     */
    private native int set_stream_system_volume_configure(int type, int vol);

    private native int get_stream_system_volume_configure(int type);

    private native int set_wifi_ap_enable(int enable);

    private native int set_wifi_ap_configuration(String ssid, String password);

    private native int get_wifi_ap_enable();

    private native int set_key_enable(String keyCodes, int enable);

    private native int device_wakeup();

    private native int device_sleep();

    private native int native_wipe_data();

    private native int set_nfc_enable(int enable);

    private native int get_nfc_enable();

    private native String get_up_time();

    /**
     * Byte-array natives take the buffer and its length as separate arguments. Every wrapper
     * passes data.length, so the two always agree.
     */
    private native int set_ethernet_configuration(byte[] apn, int len);

    private native int set_apn_configuration(byte[] apn, int len);

    private native int set_bluetooth_enable(int enable);

    private native int get_bluetooth_enable();

    private native int set_location_enable(int enable);

    private native int get_location_enable();

    private native int set_wifi_enable(int enable);

    private native int set_ethernet_enable(int enable);

    private native int get_ethernet_enable();

    private native int set_mobile_data_enable(int enable);

    private native int get_mobile_data_enable();

    private native int set_wifi_configuration(byte[] conf, int len);

    private native int get_wifi_enable();

    private native int set_settings(byte[] settings, int len);

    /**
     * get_settings is the only byte-array native that returns a String, and getSettings returns it
     * unchanged.
     */
    private native String get_settings(byte[] settings, int len);

    private native int set_auto_time_enable(int enable);

    private native int get_auto_time_enable();

    private native int set_auto_time_zone_enable(int enable);

    private native int get_auto_time_zone_enable();

    /**
     * set_time and set_screen_off_time_configuration take a 64-bit long, so values beyond the int
     * range are not truncated on the Java side.
     */
    private native int set_time(long time);

    private native int set_airplane_mode_enable(int enable);

    private native int get_airplane_mode_enable();

    private native int set_screen_off_time_configuration(long time);

    /**
     * This is the only native getter returning long, matching the long taken by
     * set_screen_off_time_configuration.
     */
    private native long get_screen_off_time_configuration();

    private native int set_lock_screen_enable(int enable);

    private native int get_lock_screen_enable();

    private native int set_screen_record_enable(int enable);

    private native int get_screen_record_enable();

    /**
     * The String natives receive Java strings directly, with no encoding step in this class,
     * unlike the configuration setters, which serialize to bytes first.
     */
    private native int set_time_zone_configuration(String timeZone);

    private native String get_time_zone_configuration();

    private native int set_language_configuration(String language);

    private native String get_language_configuration();

    private native int set_extern_model_configuration(String model);

    private native String get_extern_model_configuration();

    private native int set_manufacturer_configuration(String model);

    private native String get_manufacturer_configuration();

    private native int set_app_root_enable(int enable);

    private native int get_app_root_enable();

    private native int set_adb_mode_enable(int enable);

    private native int get_adb_mode_enable();

    private native int native_shutdown();

    private native int native_reboot();

    private native int get_key_enable(String keyCode);

    private native int do_screen_capture(int screenType, String screenFile);
}
