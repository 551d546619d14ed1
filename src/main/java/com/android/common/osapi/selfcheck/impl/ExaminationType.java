/*
 * Fixed lowercase string keys, one per hardware feature, kept as public static final constants so
 * callers share one spelling and can use them as switch labels.
 */
package com.android.common.osapi.selfcheck.impl;

public class ExaminationType {
    public static final String BLUETOOTH = "bluetooth";
    public static final String CAMERA = "camera";
    public static final String HARD_READER = "hardreader";
    public static final String IC_CARD = "iccard";
    public static final String MAGNETICCARD = "magneticcard";
    public static final String MODEM = "modem";
    /**
     * The second modem has its own key, "modem2", separate from MODEM's "modem".
     */
    public static final String MODEMSECOND = "modem2";
    public static final String NFC = "nfc";
    public static final String PRINTER = "printer";
    public static final String PSAM = "psam";
    public static final String RS23 = "rs232";
    public static final String RTC = "rtc";
    public static final String SCREEN = "screen";
    public static final String SP = "seccpu";
    public static final String SUB_SCREEN = "subscreen";
    /**
     * SYSTEM_NFC uses "tpnfc", a key distinct from NFC's "nfc".
     */
    public static final String SYSTEM_NFC = "tpnfc";
    public static final String TAX = "tax";
    public static final String TTL = "ttl";
    public static final String WIFI = "wifi";
}
