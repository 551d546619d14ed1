/*
 * Display and system-bar settings exposed as a lazily created singleton, with each setter and
 * getter calling one native function from the osapi library and returning its result unchanged.
 * Setters take a string (a picture or XML input) or an int and return an int. Getters read the
 * current value back from native code, with no caching in Java.
 */
package com.android.common.telpo;

import com.android.common.osapi.impl.IDisplayControl;

public class TelpoDisplayControl implements IDisplayControl {

    private TelpoDisplayControl() {
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization makes that
     * thread-safe.
     */
    public static TelpoDisplayControl getInstance() {
        return ControlHolder.INSTANCE;
    }

    private static final class ControlHolder {
        private static final TelpoDisplayControl INSTANCE = new TelpoDisplayControl();
    }

    static {
        // Loaded at class initialization, before any native setter or getter can run.
        System.loadLibrary("osapi");
    }

    @Override
    public int setBootLogo(String inputPicture){
        return set_boot_logo(inputPicture);
    }

    @Override
    public int setBootAnimation(String inputXml){
        return set_boot_animation(inputXml);
    }

    @Override
    public int setWallPaper(String inputPicture){
        return set_wallPaper(inputPicture);
    }

    @Override
    public int setBrightness(int brightness){
        return set_brightness(brightness);
    }

    @Override
    public int getBrightness(){
        return get_brightness();
    }
    /**
     * font_size is forwarded as given, and no range check happens in Java.
     */
    @Override
    public int setFontSize(int font_size){
        return set_font_size(font_size);
    }
    @Override
    public int getFontSize(){
        return get_font_size();
    }
    @Override
    public int setQsTiles(String inputXml){
        return set_qs_tiles(inputXml);
    }
    @Override
    public String getQsTiles(){
        return get_qs_tiles();
    }
    /**
     * Enable flags are ints passed through unchanged, used the same way by the battery percent,
     * status bar, status bar drop and navigation bar setters.
     */
    @Override
    public int setBatteryPercentEnable(int enable){
        return set_battery_percent_enable(enable);
    }
    @Override
    public int getBatteryPercentEnable(){
        return get_battery_percent_enable();
    }
    @Override
    public int setStatusbarEnable(int enable){
        return set_statusbar_enable(enable);
    }
    @Override
    public int getStatusbarEnable(){
        return get_statusbar_enable();
    }
    @Override
    public int setStatusbarDropEnable(int enable){
        return set_statusbar_drop_enable(enable);
    }
    /**
     * This is the read side of setStatusbarDropEnable; the names differ, but they form a pair.
     */
    @Override
    public int getStatusbarDrop(){
        return get_statusbar_drop();
    }
    @Override
    public int setNavigationBarEnable(int enable){
        return set_navigation_barEnable(enable);
    }
    @Override
    public int getNavigationBarEnable(){
        return get_navigation_barEnable();
    }
    private native int set_boot_logo(String path);
    private native int set_boot_animation(String inputXml);
    private native int set_wallPaper(String path);
    private native int set_brightness(int brightness);
    private native int get_brightness();
    private native int set_font_size(int size);
    private native int get_font_size();
    private native int set_qs_tiles(String inputXml);
    private native String get_qs_tiles();
    private native int set_battery_percent_enable(int enable);
    private native int get_battery_percent_enable();
    private native int set_statusbar_enable(int enable);
    private native int get_statusbar_enable();
    private native int set_statusbar_drop_enable(int enable);
    private native int get_statusbar_drop();
    private native int set_navigation_barEnable(int enable);
    private native int get_navigation_barEnable();
}
