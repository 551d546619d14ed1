// Stand-in for Firich's serial port SDK (ixnono.com.firichsdk.SerialPort): writes go to
// standin.DeviceLog under the port's path, what DeviceLog.feed gave that path is received.
package ixnono.com.firichsdk;

import java.util.Arrays;

import standin.DeviceLog;

public class SerialPort {

	private String name = "firich-serial";
	private byte[] received = new byte[0];

	/** Returns the handle, always 1: one port per instance. */
	public int open(String path, int baudrate) {
		// Unlike the SDK, opens no device and ignores the baud rate.
		name = "firich-serial" + path.replace('/', '-');
		return 1;
	}

	public void close(int handle) {
	}

	public int write(int handle, byte[] data) {
		DeviceLog.raw(name, data, 0, data.length);
		return data.length;
	}

	public int getDataReceivedLength() {
		byte[] buffer = new byte[4096];
		int n = DeviceLog.take(name, buffer, 0, buffer.length);
		int old = received.length;
		received = Arrays.copyOf(received, old + n);
		System.arraycopy(buffer, 0, received, old, n);
		return received.length;
	}

	public byte[] getBytDataReceived() {
		byte[] data = received;
		received = new byte[0];
		return data;
	}
}
