// Stand-in for the Casio VX device framework's line printer (jp.co.casio.vx.framework.device.LinePrinter):
// printNormal's JavaPOS text goes as readable lines to standin.DeviceLog under the device's name.
package jp.co.casio.vx.framework.device;

import android.graphics.Bitmap;

import jp.co.casio.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import standin.DeviceLog;

public class LinePrinter {

	private String name = "casio-printer";

	public int open(LinePrinterDeviceBase device) {
		name = device.toString();
		return 0;
	}

	public int close() {
		DeviceLog.flush(name);
		return 0;
	}

	public int printNormal(String data) {
		DeviceLog.jpos(name, data);
		return 0;
	}

	/** Stores the logos the printer prints later. */
	public int setBitmap(Bitmap[] logos) {
		for (Bitmap logo : logos)
			DeviceLog.image(name, logo);
		return 0;
	}

	public int getStatus() {
		return 0;
	}
}
