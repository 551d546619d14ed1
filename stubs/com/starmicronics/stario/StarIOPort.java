// Stand-in for Star Micronics StarIO's port (com.starmicronics.stario.StarIOPort): the port is the
// printer; the ESC/POS bytes written to it go as readable text to standin.DeviceLog ("star-printer").
// A search finds no other printers.
package com.starmicronics.stario;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceLog;

public class StarIOPort {

	private static final String DEVICE = "star-printer";

	public static List<PortInfo> searchPrinter(String target, Context context) throws StarIOPortException {
		return new ArrayList<>();
	}

	/**
	 * Connects nothing here, unlike StarIO, which throws StarIOPortException when the port cannot
	 * be opened.
	 */
	public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarIOPortException {
		return new StarIOPort();
	}

	public static void releasePort(StarIOPort port) throws StarIOPortException {
		DeviceLog.flush(DEVICE);
	}

	public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
		return new StarPrinterStatus();
	}

	public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
		return new StarPrinterStatus();
	}

	public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
		DeviceLog.escpos(DEVICE, data, offset, size);
	}

	public void setEndCheckedBlockTimeoutMillis(int millis) {
	}
}
