// Stand-in for Prolific's PL2303G USB serial driver (tw.com.prolific.driver.pl2303g.PL2303GDriver):
// it is an attached adapter; writes go to standin.DeviceLog ("pl2303-serial"), reads take what
// DeviceLog.feed gave it.
package tw.com.prolific.driver.pl2303g;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import standin.DeviceLog;

public class PL2303GDriver {

	public enum BaudRate { B1200, B2400, B4800, B9600, B19200, B38400, B115200 }

	public enum DataBits { D7, D8 }

	public enum Parity { NONE, ODD, EVEN }

	public enum StopBits { S1, S2 }

	public enum FlowControl { OFF, RTSCTS, XONXOFF }

	private static final String DEVICE = "pl2303-serial";
	private boolean connected;

	public PL2303GDriver(UsbManager manager, Context context, String permissionAction) {
	}

	public boolean PL2303USBFeatureSupported() {
		return true;
	}

	public boolean enumerate() {
		return true;
	}

	public boolean InitByDefualtValue() {
		connected = true;
		return true;
	}

	public boolean PL2303Device_IsHasPermission() {
		return true;
	}

	public boolean PL2303Device_IsSupportChip() {
		return true;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Every setting is ignored and 0 is returned, while Prolific's driver applies the baud rate,
	 * framing and flow control to the adapter.
	 */
	public int setup(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) throws IOException {
		return 0;
	}

	public int write(byte[] data, int length) {
		DeviceLog.raw(DEVICE, data, 0, length);
		return length;
	}

	public int read(byte[] buffer) {
		return DeviceLog.take(DEVICE, buffer, 0, buffer.length);
	}

	public void end() {
		connected = false;
	}
}
