// Stand-in for the Dravalor port SDK's USB port (com.dravalor.port.android.USBPort): the stand-in
// printer is the device found.
package com.dravalor.port.android;

import android.content.Context;
import android.hardware.usb.UsbManager;

public class USBPort {

	public USBPort(UsbManager manager, Context context) {
	}

	public USBPortConnection connect_device(int index) {
		return new USBPortConnection();
	}
}
