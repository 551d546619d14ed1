// Stand-in for the PartnerTech POS SDK's printer port (POSAPI.POSInterfaceAPI): the port is the
// printer; the ESC/POS bytes written go as readable text to standin.DeviceLog ("partnertech-printer"),
// reads take what DeviceLog.feed gave it. Nothing is contacted.
package POSAPI;

import standin.DeviceLog;

public abstract class POSInterfaceAPI {

	static final String DEVICE = "partnertech-printer";
	private static final int POS_SUCCESS = 1000;

	public int OpenDevice() {
		// Always reports success without opening anything, whereas the PartnerTech SDK's
		// OpenDevice opens the port and can fail.
		return POS_SUCCESS;
	}

	public int OpenDevice(String address, int port) {
		return POS_SUCCESS;
	}

	public int CloseDevice() {
		DeviceLog.flush(DEVICE);
		return POS_SUCCESS;
	}

	/** Writes the bytes the buffer holds of those asked for and returns how many. */
	public int WriteBuffer(byte[] data, int offset, int length, int timeout) {
		int n = Math.max(0, Math.min(length, data.length - offset));
		DeviceLog.escpos(DEVICE, data, offset, n);
		return n;
	}

	public int ReadBuffer(byte[] data, int offset, int length, int timeout) {
		return DeviceLog.take(DEVICE, data, offset, length);
	}

	public int ReadBuffer(byte[] data, int offset, int length, int timeout, int port) {
		return DeviceLog.take(DEVICE, data, offset, length);
	}
}
