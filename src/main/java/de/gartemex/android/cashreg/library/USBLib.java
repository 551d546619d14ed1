/*
 * Locates USB hardware and storage paths using the context held by MainActivity.
 * FindEPSONUSBPrinter scans the device list from the system UsbManager for a vendor ID. GetUSBPath
 * chooses the app-specific external files directory that lies under the mount path recorded by
 * OnMediaMountedReceiver.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import de.gartemex.android.cashreg.OnMediaMountedReceiver;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

public class USBLib {
	
	public static String FindEPSONUSBPrinter() {
		// Returned unchanged when no attached device matches.
		String NetAdress="00:00:00:00:";
		UsbManager usbManager = (UsbManager) MainActivity.getMainContext().getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
		Collection<UsbDevice> usbDeviceValues = usbDevices.values();
		UsbDevice[] usbs = usbDeviceValues.toArray(new UsbDevice[0]);
		
		for (UsbDevice usb : usbs) {
			// Only the first device with this vendor ID counts; its device name replaces the
			// default.
			if (usb.getVendorId()==0x4B8) {
				NetAdress = usb.getDeviceName();
				break;
			}
		}
		return NetAdress;
	}

	/**
	 * Starts from the recorded mount path. On API levels above JELLY_BEAN_MR2 it switches to the
	 * last secondary external files directory whose path contains that mount path.
	 */
	public File GetUSBPath() {
		File removalpath = new File(OnMediaMountedReceiver.MountedPath);
		if (MainActivity.getMainContext() != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				File[] ExtMounts = MainActivity.getMainContext().getExternalFilesDirs(null);
				// getExternalFilesDirs lists primary storage first, so fewer than two entries
				// means no secondary volume exists. The loop below starts at index 1, and entries
				// can be null when a volume is unavailable.
				if (ExtMounts.length < 2) return removalpath;
				for (int count =1; count < ExtMounts.length; count++) {
					if (ExtMounts[count] != null) {
						String Path = ExtMounts[count].getAbsoluteFile().toString();
						if(Path.contains(OnMediaMountedReceiver.MountedPath)) {
							removalpath = ExtMounts[count];
						}

					}
				}
			}
		}
		return removalpath;
	}
}
