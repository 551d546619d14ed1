// Stand-in for the Dravalor printer SDK's ESC/POS printer (com.dravalor.jpos.printer.ESCPOSPrinter):
// each call goes as ESC/POS bytes to the DeviceConnection; images go through the in-tree
// ESCPOSImage. The stand-in printer reports no fault (status 0).
package com.dravalor.jpos.printer;

import android.graphics.Bitmap;

import com.dravalor.port.android.DeviceConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

import standin.DeviceLog;

public class ESCPOSPrinter {

	private final DeviceConnection connection;
	private Charset charset = Charset.forName("windows-1252");

	public ESCPOSPrinter(DeviceConnection connection) {
		this.connection = connection;
	}

	public int status() {
		return 0;
	}

	public void printNormal(String data) throws UnsupportedEncodingException {
		// The printer acts on the JavaPOS escape sequences (ESC|1C, ESC|N, ESC|rvC ...) and prints
		// none of them.
		connection.write(data.replaceAll("\u001b\\|[0-9#-]*[a-z]*[A-Z]", "").getBytes(charset));
	}

	public void setAlignment(int alignment) {
		connection.write(new byte[] { 0x1b, 'a', (byte) alignment });
	}

	public void setCodepage(int table) {
		charset = DeviceLog.charset(table, charset);
		connection.write(new byte[] { 0x1b, 't', (byte) table });
	}

	public void lineFeed(int lines) {
		connection.write(new byte[] { 0x1b, 'd', (byte) lines });
	}

	public void cutPaper() {
		connection.write(new byte[] { 0x1d, 'V', 66, 0 });
	}

	public void printBitmap(Bitmap bitmap, int mode) throws IOException {
		ESCPOSImage image = new ESCPOSImage();
		byte[] data = new byte[image.printBitmap(bitmap, mode)];
		image.getImage(data);
		connection.write(data);
	}

	/** The SDK's symbology numbers 101 on go as GS k 65 on, with the data's length. */
	public void printBarCode(String data, int symbology, int height, int width, int alignment, int textPosition) {
		byte[] code = data.getBytes(Charset.forName("ISO-8859-1"));
		byte[] head = { 0x1b, 'a', (byte) alignment, 0x1d, 'h', (byte) height, 0x1d, 'w', (byte) width, 0x1d, 'H', (byte) textPosition,
				0x1d, 'k', (byte) (symbology - 36), (byte) code.length };
		byte[] command = Arrays.copyOf(head, head.length + code.length);
		System.arraycopy(code, 0, command, head.length, code.length);
		connection.write(command);
	}

	public void openDrawer(int pin, int onTime, int offTime) {
		connection.write(new byte[] { 0x1b, 'p', (byte) pin, (byte) onTime, (byte) offTime });
	}
}
