// Stand-in for the handheld device SDK's serial port (device.common.SerialPort): writes go to
// standin.DeviceLog under the port's path, reads take what DeviceLog.feed gave that path.
package device.common;

import java.io.IOException;

import standin.DeviceLog;

public class SerialPort {

	private final String name;

	/**
	 * Unlike the SDK, opens no device and ignores baud rate and flags.
	 */
	public SerialPort(String path, int baudrate, int flags, boolean hwflow) throws IOException {
		name = "serial" + path.replace('/', '-');
	}

	public void write(byte[] data) throws IOException {
		write(data, 0, data.length);
	}

	public void write(byte[] data, int offset, int length) throws IOException {
		DeviceLog.raw(name, data, offset, length);
	}

	public int read(byte[] buffer) throws IOException {
		return DeviceLog.take(name, buffer, 0, buffer.length);
	}

	public void closePort() {
	}
}
