// Stand-in for the Casio VX device framework's customer display (jp.co.casio.vx.framework.device.LineDisplay):
// what it shows goes as text lines to standin.DeviceLog ("casio-display" or "casio-display-com<N>").
package jp.co.casio.vx.framework.device;

import java.nio.charset.Charset;

import standin.DeviceLog;

public class LineDisplay {

	private String name = "casio-display";

	public int open(int mode, String host) {
		return 0;
	}

	public int open(int port, int mode, String host) {
		name = "casio-display-com" + port;
		return 0;
	}

	public int close() {
		return 0;
	}

	/**
	 * Does nothing here, while the device's clear blanks the screen; setBacklight is ignored too.
	 */
	public int clear() {
		return 0;
	}

	public int setBacklight(int level) {
		return 0;
	}

	public int setText(byte[] line1, byte[] line2, int x, int y) {
		return setText(line1, line2, null, x, y);
	}

	public int setText(byte[] line1, byte[] line2, byte[] line3, int x, int y) {
		StringBuilder shown = new StringBuilder();
		for (byte[] line : new byte[][] { line1, line2, line3 })
			if (line != null)
				shown.append(shown.length() > 0 ? " | " : "").append(new String(line, Charset.forName("IBM00858")));
		DeviceLog.line(name, shown.toString());
		return 0;
	}
}
