// Stand-in for the Casio VX device framework's Dallas key reader (jp.co.casio.vx.framework.device.IButton):
// a key is what standin.DeviceLog.feed("casio-ibutton", bytes) gave it (9 bytes, the key's 6 ID bytes
// from offset 2). As the device does, a fed key goes to the registered callback from the reader's own
// thread, which runs while a callback is registered and the reader is open.
package jp.co.casio.vx.framework.device;

import standin.DeviceLog;

public class IButton {

	public interface StatCallback {
		void onChangeIbutton(boolean present, byte[] data);
	}

	private volatile StatCallback callback;

	public int open(int mode, String host) {
		return 0;
	}

	public int close() {
		callback = null;
		return 0;
	}

	public void setCallback(StatCallback callback) {
		boolean start = this.callback == null && callback != null;
		this.callback = callback;
		if (!start) return;
		Thread reader = new Thread(() -> {
			while (this.callback != null) {
				byte[] data = new byte[9];
				boolean[] exist = new boolean[1];
				readData(data, exist);
				StatCallback to = this.callback;
				if (exist[0] && to != null) to.onChangeIbutton(true, data);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "casio-ibutton");
		reader.setDaemon(true);
		reader.start();
	}

	public int readData(byte[] data, boolean[] exist) {
		exist[0] = DeviceLog.take("casio-ibutton", data, 0, data.length) > 0;
		return 0;
	}
}
