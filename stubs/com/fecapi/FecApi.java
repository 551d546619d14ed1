// Stand-in for the FEC (Firich) system API (com.fecapi.FecApi): the drawer output opens a drawer
// through standin.DeviceLog ("fec-drawer"); the drawer input reads "open" while every drawer is shut
// (its switch circuit is open), otherwise "close"; status bar and reboot requests are logged
// ("fec-system").
package com.fecapi;

import android.content.Context;

import standin.DeviceLog;

public class FecApi {

	public FecApi(Context context) {
	}

	public void hideStatusBar() {
		DeviceLog.line("fec-system", "status bar hidden");
	}

	public void showStatusBar() {
		DeviceLog.line("fec-system", "status bar shown");
	}

	public void setBoxOutStatus(int drawerNo, String status) {
		if (status.equals("enable"))
			DeviceLog.drawer("fec-drawer", drawerNo);
	}

	public String getBoxInStatus() {
		for (int no = 1; no <= 4; no++)
			if (DeviceLog.drawerOpen("fec-drawer", no))
				return "close";
		return "open";
	}

	public void rebootSystem(boolean reboot) {
		DeviceLog.line("fec-system", reboot ? "reboot requested" : "shutdown requested");
	}
}
