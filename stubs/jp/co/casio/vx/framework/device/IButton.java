// Stand-in for the Casio VX device framework's Dallas key reader (jp.co.casio.vx.framework.device.IButton):
// a key is what standin.DeviceLog.feed("casio-ibutton", bytes) gave it.
package jp.co.casio.vx.framework.device;

import standin.DeviceLog;

public class IButton {

	public interface StatCallback {
		void onChangeIbutton(boolean present, byte[] data);
	}

	public int open(int mode, String host) {
		return 0;
	}

	public int close() {
		return 0;
	}

	public void setCallback(StatCallback callback) {
	}

	public int readData(byte[] data, boolean[] exist) {
		exist[0] = DeviceLog.take("casio-ibutton", data, 0, data.length) > 0;
		return 0;
	}
}
