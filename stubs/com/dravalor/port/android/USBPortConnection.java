// Stand-in for the Dravalor port SDK's USB connection (com.dravalor.port.android.USBPortConnection); see DeviceConnection.
package com.dravalor.port.android;

public class USBPortConnection extends DeviceConnection {
}
