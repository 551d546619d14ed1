// Stand-in for the Dravalor port SDK's network connection (com.dravalor.port.android.WiFiPortConnection); see DeviceConnection.
package com.dravalor.port.android;

public class WiFiPortConnection extends DeviceConnection {

	public boolean isConnected() {
		return true;
	}
}
