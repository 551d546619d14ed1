// Stand-in for libaums' USB mass storage device (me.jahnen.libaums.core.UsbMassStorageDevice): the
// stick is a folder of this machine, named by the system property "cashreg.usbstick" (by default
// <java.io.tmpdir>/cashreg-usbstick); it is plugged in while that folder exists.
package me.jahnen.libaums.core;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import me.jahnen.libaums.core.partition.Partition;

public class UsbMassStorageDevice {

	private final File folder;

	private UsbMassStorageDevice(File folder) {
		this.folder = folder;
	}

	public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
		// Ignores the context: libaums lists the attached USB mass storage devices through
		// Android's USB manager, while this gives one device exactly when the folder exists.
		File folder = new File(System.getProperty("cashreg.usbstick",
				new File(System.getProperty("java.io.tmpdir"), "cashreg-usbstick").getPath()));
		return folder.isDirectory() ? new UsbMassStorageDevice[] { new UsbMassStorageDevice(folder) } : new UsbMassStorageDevice[0];
	}

	/** Made through the framework's hidden builder: UsbDevice has no public constructor. */
	public UsbDevice getUsbDevice() {
		return new UsbDevice.Builder("/dev/bus/usb/001/001", 0, 0, 8, 6, 80, "stand-in", folder.getPath(), "1.0",
				new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
	}

	public void init() throws IOException {
		if (!folder.isDirectory())
			throw new IOException("USB stick removed: " + folder);
	}

	public void close() {
	}

	public List<Partition> getPartitions() {
		return Collections.singletonList(new Partition(folder));
	}
}
