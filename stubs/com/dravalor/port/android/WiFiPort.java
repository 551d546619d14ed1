// Stand-in for the Dravalor port SDK's network port (com.dravalor.port.android.WiFiPort): no
// address is contacted, the stand-in printer answers.
package com.dravalor.port.android;

import java.io.IOException;

public class WiFiPort {

	private static final WiFiPort instance = new WiFiPort();

	public static WiFiPort getInstance() {
		return instance;
	}

	public WiFiPortConnection open(String address) throws IOException {
		return new WiFiPortConnection();
	}
}
