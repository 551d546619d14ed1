// Stand-in for the Bixolon printer SDK (com.bixolon.printer.BixolonPrinter): it is the printer on
// every port. Connecting and status requests are answered to the caller's Handler (message 1 with
// arg1 2 = connected, message 2 with arg1 2 and the status 0 in arg2); what is printed goes as
// readable text to standin.DeviceLog ("bixolon-printer").
package com.bixolon.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import standin.DeviceLog;

public class BixolonPrinter {

	private static final String DEVICE = "bixolon-printer";
	private final Handler handler;

	public BixolonPrinter(Context context, Handler handler, Looper looper) {
		this.handler = handler;
	}

	private void connected() {
		handler.obtainMessage(1, 2, 0).sendToTarget();
	}

	public void findBluetoothPrinters() {
		// Reports connected at once without searching, unlike the Bixolon SDK, whose search
		// answers with the printers it found.
		connected();
	}

	public void findUsbPrinters() {
		connected();
	}

	public void connect(String address) {
		connected();
	}

	public void connect(String host, int port, int timeout) {
		connected();
	}

	public void connect(UsbDevice device) {
		connected();
	}

	public void disconnect() {
		DeviceLog.flush(DEVICE);
		handler.obtainMessage(1, 0, 0).sendToTarget();
	}

	public void getStatus() {
		handler.obtainMessage(2, 2, 0).sendToTarget();
	}

	/**
	 * Empty here, so no code page reaches the printer, unlike the Bixolon SDK, which sends the
	 * selection.
	 */
	public void setSingleByteFont(int codePage) {
	}

	public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
		DeviceLog.text(DEVICE, text);
	}

	public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean dithering, boolean compress, boolean getResponse) {
		DeviceLog.image(DEVICE, bitmap);
	}

	public void print1dBarcode(String data, int barCodeSystem, int alignment, int width, int height, int characterPosition, boolean getResponse) {
		DeviceLog.mark(DEVICE, "barcode " + data);
	}

	public void lineFeed(int lines, boolean getResponse) {
		for (int i = 0; i < lines; i++)
			DeviceLog.text(DEVICE, "\n");
	}

	public void cutPaper(boolean getResponse) {
		DeviceLog.mark(DEVICE, "cut");
	}

	public void kickOutDrawer(int connector) {
		DeviceLog.drawer(DEVICE, connector + 1);
	}
}
