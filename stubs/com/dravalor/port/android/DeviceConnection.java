// Stand-in for the Dravalor port SDK's connection (com.dravalor.port.android.DeviceConnection):
// the connection is the printer; the ESC/POS bytes written go as readable text to
// standin.DeviceLog ("dravalor-printer"). Nothing is contacted.
package com.dravalor.port.android;

import java.io.IOException;

import standin.DeviceLog;

public abstract class DeviceConnection {

	static final String DEVICE = "dravalor-printer";

	public void write(byte[] data) {
		DeviceLog.escpos(DEVICE, data, 0, data.length);
	}

	public void close() throws IOException, InterruptedException {
		DeviceLog.flush(DEVICE);
	}
}
