/*
 * Exposes application management as a lazily created singleton, with every method forwarding to
 * one native function in the osapi library. Plain arguments pass straight through, while a
 * ComponentName is first flattened to a byte array and sent with its length. Install and uninstall
 * results come back as bytes and are rebuilt into an OsPackageInstallerResult. Int returns are the
 * native results, unmodified.
 */
package com.android.common.telpo;

import android.content.ComponentName;

import com.android.common.osapi.entity.OsPackageInstallerResult;
import com.android.common.osapi.impl.IApplicationControl;
import com.android.common.telpo.utils.Util;

public class TelpoApplicationControl implements IApplicationControl {

    private static final String TAG = "TelpoApplicationControl";

    private TelpoApplicationControl() {
    }

    /**
     * Holder-class idiom: INSTANCE is built on the first call, and JVM class initialization makes
     * that thread-safe without locking.
     */
    public static TelpoApplicationControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private static final class ControlHolder {
        private static final TelpoApplicationControl INSTANCE = new TelpoApplicationControl();
    }

    static {
        // Loading at class initialization means every native method below is bound before any
        // instance exists.
        System.loadLibrary("osapi");
    }

    @Override
    public int setGoogleServiceEnable(int state) {
        return set_google_service_enable(state);
    }

    @Override
    public int getGoogleServiceEnable() {
        return get_google_service_enable();
    }

    @Override
    public int setAppEnable(String packageName, int enable) {
        return set_app_enable(packageName, enable);
    }

    @Override
    public int getAppEnable(String packageName) {
        return get_app_enable(packageName);
    }

    @Override
    public int setDeviceOwner(ComponentName admin) {
        // The component is serialized through its Parcelable form and passed as raw bytes plus
        // data.length. startAppKeepAlive and both device admin methods use the same pattern.
        byte[] data = Util.getByteArrayFromParcelable(admin);
        return set_device_owner(data, data.length);
    }

    @Override
    public int setKioskEnable(String packageName, int enable) {
        return set_kiosk_enable(packageName, enable);
    }

    @Override
    public int getKioskEnable(String packageName) {
        return get_kiosk_enable(packageName);
    }

    @Override
    public int startAppKeepAlive (ComponentName componentName) {
        byte[] data = Util.getByteArrayFromParcelable(componentName);
        return start_app_keep_alive(data, data.length);
    }

    @Override
    public int stopAppKeepAlive () {
        return stop_app_keep_alive();
    }

    @Override
    public int setLauncher(String packageName) {
        return set_launcher(packageName);
    }

    @Override
    public String getLauncher( ) {
        return get_launcher();
    }

    @Override
    public OsPackageInstallerResult installApk(String apkPath) {
        byte[] byteArray = install_apk(apkPath);
        // The cast assumes the decoded object is an OsPackageInstallerResult; any other type
        // throws ClassCastException here.
        return (OsPackageInstallerResult) Util.getInstanceFromByteArray(byteArray);
    }

    @Override
    public OsPackageInstallerResult unInstallApp(String path) {
        byte[] byteArray = uninstall_App(path);
        return (OsPackageInstallerResult) Util.getInstanceFromByteArray(byteArray);
    }

    @Override
    public int setAppInstallBlackList(String input) {
        // The install blacklist goes to the native set_app_install_able and is read back as a
        // String by get_app_install_able, so the Java and native names differ for this pair.
        return set_app_install_able(input);
    }

    @Override
    public String getAppInstallBlackList() {
        return get_app_install_able();
    }

    @Override
    public int setAppInstallWhiteList(String input) {
        return set_app_install_white_list(input);
    }

    @Override
    public String getAppInstallWhiteList(){
        return get_app_install_white_list();
    }

    @Override
    public int setAppUninstallable(String input) {
        return set_app_uninstall_able(input);
    }

    @Override
    public String getAppUninstallable(){
        return get_app_uninstall_able();
    }

    @Override
    public int setSystemAppDisable(String input) {
        return set_system_app_disable(input);
    }

    @Override
    public String getSystemAppDisable(){
        return get_system_app_disable();
    }

    @Override
    public int setDeviceAdminEnable(ComponentName admin , int enable){
        byte[] data = Util.getByteArrayFromParcelable(admin);
        return set_device_admin_enable(data, data.length, enable);
    }
    @Override
    public int getDeviceAdminEnable(ComponentName admin) {
        byte[] data = Util.getByteArrayFromParcelable(admin);
        return get_device_admin_enable(data, data.length);
    }

    @Override
    public int setAppUpperPermission(int permission, String input, int enable) {
        // The argument order changes here: the native function takes enable before the package
        // string.
        return set_app_upper_permission(permission, enable, input);
    }


    /**
     * These declarations are bound by JNI name and signature to symbols in osapi, so renaming one
     * or changing its parameters needs the matching native change.
     */
    private native int set_google_service_enable(int state);
    private native int get_google_service_enable();
    private native int set_app_enable(String packageName, int enable);
    private native int get_app_enable(String packageName);
    private native int set_device_owner(byte[] data, int len);
    private native int set_kiosk_enable(String path, int enable);
    private native int get_kiosk_enable(String packageName);
    private native int start_app_keep_alive(byte[] data, int len);
    private native int stop_app_keep_alive();
    private native int set_launcher(String packageName);
    private native String get_launcher();
    private native byte[] install_apk(String path);
    private native byte[] uninstall_App(String path);
    private native int set_app_install_able(String packageName);
    private native String get_app_install_able();
    private native int set_app_install_white_list(String packageName);
    private native String get_app_install_white_list();
    private native int set_app_uninstall_able(String packageName);
    private native String get_app_uninstall_able();
    private native int set_system_app_disable(String packageName);
    private native String get_system_app_disable();
    private native int set_device_admin_enable(byte[] data, int len, int enable);
    private native int get_device_admin_enable(byte[] data, int len);
    private native int set_app_upper_permission(int permission, int enable, String packageName);
}
