/*
 * Contract for display settings: the boot logo, boot animation and wallpaper are passed as
 * strings, and paired set and get methods cover brightness, font size, quick settings tiles,
 * battery percentage, the status bar, its pull-down and the navigation bar. Every method except
 * getQsTiles returns an int.
 */
package com.android.common.osapi.impl;

/*
 * display control interface
 */

public interface IDisplayControl {

    public int setBootLogo(String inputPicture);

    public int setBootAnimation(String inputXml);

    public int setWallPaper(String inputPicture);

    public int setBrightness(int brightness);

    public int getBrightness();

    public int setFontSize(int font_size);

    public int getFontSize();

    public int setQsTiles(String inputXml);

    public String getQsTiles();

    public int setBatteryPercentEnable(int enable);

    public int getBatteryPercentEnable();

    public int setStatusbarEnable(int enable);

    public int getStatusbarEnable();

    public int setStatusbarDropEnable(int enable);

    public int getStatusbarDrop();

    public int setNavigationBarEnable(int enable);

    public int getNavigationBarEnable();

}
