/*
 * Drives cash drawer outputs by sending broadcast intents and reports drawer state two ways. set
 * picks by an OS version parsed from the build fingerprint: 1.3 or above, or unparsable, sends one
 * high broadcast; lower versions start a thread that sends high, sleeps ellapseMs, then sends low.
 * get returns the value DrawerReceiver last recorded, which needs setReceiver first, while
 * getDrawerStatus reads a system setting. Every send, registration and setting read needs a
 * Context, from the constructor or setContext; without one they silently do nothing or return -1.
 */
package com.galteto;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

public class GalteTo {
    private static final String LOG_TAG = "SAM4S";

    private static final String VERSION_STRING = "SAM4S Drawer SDK AAR Ver.1.0";

    public static int DRAWER_PORT_OPENED = 1;
    public static int DRAWER_PORT_CLOSED = 0;

    private static String DRAWER1_HIGH_ACTION = "android.intent.action.SET_BOX_OUTPUT1_HIGH";

    private static String DRAWER1_LOW_ACTION = "android.intent.action.SET_BOX_OUTPUT1_LOW";

    private static String DRAWER2_HIGH_ACTION = "android.intent.action.SET_BOX_OUTPUT2_HIGH";

    private static String DRAWER2_LOW_ACTION = "android.intent.action.SET_BOX_OUTPUT2_LOW";

    public  enum PIN {
        DRAWER_1_OPEN,
        DRAWER_2_OPEN,
        CHECK_VDRAWER_1_OPEN,
        CHECK_VDRAWER_2_OPEN
    }

    private static String DRAWER_SETTING_NAME = "cash_status";

    private Context mContext = null;

    /**
     * Holds only the most recent pulse thread; each older-OS set call replaces it, and earlier
     * threads keep running until done.
     */
    public ExampleThread thread;

    //Broadcast Drawer Receiver
    public DrawerReceiver drwReceiver;

    //waste time interval between sending High and sending Low
    public static final int DEFAULT_ELLAPSE_MS = 80;

    /**
     * Copied into each thread when set creates it, so a change affects only later pulses.
     */
    public int ellapseMs = DEFAULT_ELLAPSE_MS;

    /**
     * Leaves mContext null, so setContext must be called before anything is sent.
     */
    public GalteTo(){
        ellapseMs = DEFAULT_ELLAPSE_MS;
        drwReceiver = new DrawerReceiver();
    }

    public GalteTo(Context context) {
        mContext = context;
        ellapseMs = DEFAULT_ELLAPSE_MS;
        drwReceiver = new DrawerReceiver();
    }

    public void setContext(Context context) {
        if(context == null){
            return;
        }

        mContext = context;
    }

    /**
     * Call once per resetReceiver; the filter matches the actions DrawerReceiver checks.
     */
    public void setReceiver() {
        if(mContext == null){
            return;
        }

        if(drwReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.CASH_BOX_OPEN");
            filter.addAction("android.intent.action.CASH_BOX_CLOSE");

            mContext.registerReceiver(drwReceiver, filter);
        }
    }

    /**
     * Android throws IllegalArgumentException if the receiver was not registered, so call this
     * only after setReceiver.
     */
    public void resetReceiver() {
        if(mContext == null){
            return;
        }

        if(drwReceiver != null) {
            mContext.unregisterReceiver(drwReceiver);
        }
    }

    /**
     * Accepts 1 to 499 ms; 0, negative or 500 and up fall back to 80.
     */
    public void setEllapseMs(int ms){
        if(ms > 0 && ms < 500) {
            ellapseMs = ms;
        }else{
            ellapseMs = DEFAULT_ELLAPSE_MS;
        }
    }

    public void set(PIN pin) {
        // E.g. a fingerprint containing "/GMS-V1.25/" parses to 1.25, which takes the pulse path
        // below.
        double version = getOSBuildNumber();
        // 0 means no "GMS-V" marker or a failed parse, so unknown builds use the high-only path.
        if(version >= 1.3 || version == 0){
            // newer or unknown OS: only the high signal is sent
            if(pin.equals(PIN.DRAWER_1_OPEN)){
                SendDrawer1High();
            }else if(pin.equals(PIN.DRAWER_2_OPEN)){
                SendDrawer2High();
            }else{
                // The CHECK pins send nothing on either path.
                return;
            }
        }else{
            if(pin.equals(PIN.DRAWER_1_OPEN)){
                thread = new ExampleThread(PIN.DRAWER_1_OPEN, ellapseMs);
                thread.start();
            }else if(pin.equals(PIN.DRAWER_2_OPEN)){
                thread = new ExampleThread(PIN.DRAWER_2_OPEN, ellapseMs);
                thread.start();
            }else{
                return;
            }
        }
    }

    /**
     * The pin argument is ignored; returns "1" or "0" from the last open or close broadcast, "0"
     * if none arrived.
     */
    public String get(PIN pin) {
        Integer status = drwReceiver.mDrawerStatus;
        String line = String.valueOf(status);

        return line;
    }

    /**
     * Only "open"/"OPEN" give 1 and "close"/"CLOSE" give 0; no context, a missing setting or other
     * text such as "Open" give -1.
     */
    public int getDrawerStatus() {
        if(mContext == null){
            return -1;
        }

        //Here we return CASH DRAWER Status
        String status = Settings.System.getString(mContext.getContentResolver(), DRAWER_SETTING_NAME);
        int retStatus = -1;
        if (status == null) {
            return retStatus;
        }

        if (status.equals("open") || status.equals("OPEN")) {
            retStatus = DRAWER_PORT_OPENED;
        }
        if (status.equals("close") || status.equals("CLOSE")){
            retStatus = DRAWER_PORT_CLOSED;
        }

        return retStatus;
    }

    private void SendDrawer1High() {
        if(mContext == null){
            return;
        }

        Intent intentMsg = new Intent();
        intentMsg.setAction(DRAWER1_HIGH_ACTION);
        mContext.sendBroadcast(intentMsg);
    }

    private void SendDrawer2High() {
        if(mContext == null){
            return;
        }

        Intent intentMsg = new Intent();
        intentMsg.setAction(DRAWER2_HIGH_ACTION);
        mContext.sendBroadcast(intentMsg);
    }

    /**
     * Sends one high-then-low pulse on one drawer line per instance, using its own copies of the
     * send methods.
     */
    private class ExampleThread extends Thread {
        public int ellapseTime;
        public PIN drawerPin;

        public ExampleThread(PIN pin, int ellapse_time) {
            ellapseTime = ellapse_time;
            drawerPin = pin;
        }

        @Override
        public void run() {
            if(drawerPin.equals(PIN.DRAWER_1_OPEN)){
                SendDrawer1High();
                try {
                    // An interrupt only prints the trace; the low signal is still sent, just
                    // sooner.
                    Thread.sleep(ellapseTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SendDrawer1Low();
            }else if(drawerPin.equals(PIN.DRAWER_2_OPEN)) {
                SendDrawer2High();
                try {
                    Thread.sleep(ellapseTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SendDrawer2Low();
            }

            //ExampleThread interrupt
            this.interrupt();
        }

        public void SendDrawer1High() {
            if(mContext == null){
                return;
            }

            Intent intentMsg = new Intent();
            intentMsg.setAction(DRAWER1_HIGH_ACTION);
            mContext.sendBroadcast(intentMsg);
        }

        public void SendDrawer1Low() {
            if(mContext == null){
                return;
            }

            Intent intentMsg = new Intent();
            intentMsg.setAction(DRAWER1_LOW_ACTION);
            mContext.sendBroadcast(intentMsg);
        }

        public void SendDrawer2High() {
            if(mContext == null){
                return;
            }

            Intent intentMsg = new Intent();
            intentMsg.setAction(DRAWER2_HIGH_ACTION);
            mContext.sendBroadcast(intentMsg);
        }

        public void SendDrawer2Low() {
            if(mContext == null){
                return;
            }

            Intent intentMsg = new Intent();
            intentMsg.setAction(DRAWER2_LOW_ACTION);
            mContext.sendBroadcast(intentMsg);
        }
    }

    /**
     * Takes the text from "GMS-V" to the next "/", drops the five marker characters and parses the
     * rest. With no "/" after the marker, substring throws, the catch prints it, and 0 is
     * returned.
     */
    public static double getOSBuildNumber()
    {
        String    osBuildNumber = Build.FINGERPRINT;
        double    ver_double=0;
        try
        {
            int index = osBuildNumber.indexOf("GMS-V");
            if(index >= 0){
                osBuildNumber = osBuildNumber.substring(index);
                osBuildNumber = osBuildNumber.substring(0, osBuildNumber.indexOf("/"));
                osBuildNumber = osBuildNumber.substring(5, osBuildNumber.length());
                ver_double = Double.parseDouble(osBuildNumber);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ver_double;
    }

    /**
     * Returns the fixed SDK label, not the OS version.
     */
    public String GetVersion() {
        return VERSION_STRING;
    }
}
