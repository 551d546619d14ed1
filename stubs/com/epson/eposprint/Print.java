// Stand-in for Epson ePOS-Print's printer connection (com.epson.eposprint.Print): nothing is
// contacted; what a Builder holds is printed as readable text to standin.DeviceLog ("epson-printer").
package com.epson.eposprint;

import android.content.Context;

import standin.DeviceLog;

public class Print {

	static final String DEVICE = "epson-printer";

	public Print(Context context) {
	}

	/**
	 * Empty here, where the real call connects to the printer and throws EposException on failure.
	 */
	public void openPrinter(int deviceType, String deviceName, int enabled, int interval) throws EposException {
	}

	public void openPrinter(int deviceType, String deviceName, int enabled, int interval, int timeout) throws EposException {
	}

	public void sendData(Builder builder, int timeout, int[] status, int[] battery) throws EposException {
		byte[] data = builder.toByteArray();
		DeviceLog.escpos(DEVICE, data, 0, data.length);
		status[0] = 0x2; // print success, as a printer reports after a job it printed
		battery[0] = 0;
	}

	public void closePrinter() throws EposException {
		DeviceLog.flush(DEVICE);
	}
}
