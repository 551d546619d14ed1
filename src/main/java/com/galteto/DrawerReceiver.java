/*
 * Tracks the cash drawer from broadcasts: an open action sets the public mDrawerStatus to 1, a
 * close action sets it to 0, and it starts at 0 before any broadcast arrives. GalteTo registers it
 * in setReceiver and reports the field through get.
 */
package com.galteto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DrawerReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SAM4S";

    private static String DRAWER_OPEN_ACTION = "android.intent.action.CASH_BOX_OPEN";
    private static String DRAWER_CLOSE_ACTION = "android.intent.action.CASH_BOX_CLOSE";

    public static Integer DRAWER_STATUS_OPENED = 1;
    public static Integer DRAWER_STATUS_CLOSED = 0;

    public Integer mDrawerStatus = DRAWER_STATUS_CLOSED;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DRAWER_OPEN_ACTION)) {
            mDrawerStatus = DRAWER_STATUS_OPENED;
        }
        if (intent.getAction().equals(DRAWER_CLOSE_ACTION)) {
            mDrawerStatus = DRAWER_STATUS_CLOSED;
        }
    }
}
