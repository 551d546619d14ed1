// Stand-in for the Casio VX device framework's serial port (jp.co.casio.vx.framework.device.SerialCom):
// writes go to standin.DeviceLog ("casio-com<N>"), reads take what DeviceLog.feed gave that port.
package jp.co.casio.vx.framework.device;

import standin.DeviceLog;

public class SerialCom {

	public interface StatCallback {
		void onChangeControl(byte[] data);
	}

	public static class Status {
	}

	private String name = "casio-com";
	private int control;

	public int open(int port, int mode, String host) {
		name = "casio-com" + port;
		return 0;
	}

	public int close() {
		return 0;
	}

	/**
	 * Line settings are ignored here, while the device sets up its serial line with them.
	 */
	public int connectCom(int baudRate, int bitLen, int parity, int stopBit, int flowControl) {
		return 0;
	}

	public int disconnectCom() {
		return 0;
	}

	public void setCallback(StatCallback callback) {
	}

	public int readData(byte[] data) {
		return DeviceLog.take(name, data, 0, data.length);
	}

	public int writeData(byte[] data, int length) {
		DeviceLog.raw(name, data, 0, length);
		return 0;
	}

	public int getEndStatus() {
		return 0;
	}

	public int getStatus(Status[] status) {
		status[0] = new Status();
		return 0;
	}

	public int setControl(int signal) {
		control = signal;
		return 0;
	}

	public int getControl(int[] signal) {
		signal[0] = control;
		return control;
	}
}
