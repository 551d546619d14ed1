// Stand-in for Epson ePOS-Print's command builder (com.epson.eposprint.Builder): collects the
// calls as the ESC/POS bytes that Print.sendData hands to standin.DeviceLog.
package com.epson.eposprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class Builder {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public Builder(String printerModel, int lang, Context context) throws EposException {
	}

	byte[] toByteArray() {
		return buffer.toByteArray();
	}

	private void add(int... bytes) {
		for (int b : bytes)
			buffer.write(b);
	}

	public void addText(String data) throws EposException {
		byte[] text = data.getBytes(Charset.forName("windows-1252"));
		buffer.write(text, 0, text.length);
	}

	public void addTextFont(int font) throws EposException {
		add(0x1b, 'M', font);
	}

	public void addTextAlign(int align) throws EposException {
		add(0x1b, 'a', align);
	}

	/**
	 * Empty in this stub, so nothing is added, whereas ePOS-Print adds a language selection to the
	 * buffer.
	 */
	public void addTextLang(int lang) throws EposException {
	}

	public void addTextDouble(int dw, int dh) throws EposException {
		add(0x1d, '!', (dw == 1 ? 0x10 : 0) | (dh == 1 ? 0x01 : 0));
	}

	public void addTextStyle(int reverse, int ul, int em, int color) throws EposException {
		add(0x1d, 'B', reverse == 1 ? 1 : 0, 0x1b, '-', ul == 1 ? 1 : 0, 0x1b, 'E', em == 1 ? 1 : 0);
	}

	public void addTextLineSpace(int space) throws EposException {
		add(0x1b, '3', space);
	}

	public void addTextPosition(int x) throws EposException {
		add(0x1b, '$', x % 256, x / 256);
	}

	public void addFeedLine(int lines) throws EposException {
		for (int i = 0; i < lines; i++)
			add(0x0a);
	}

	public void addCommand(byte[] data) throws EposException {
		buffer.write(data, 0, data.length);
	}

	public void addCut(int type) throws EposException {
		// Always a feed-and-cut that ignores type, unlike ePOS-Print, which cuts with or without
		// feed as type asks.
		add(0x1d, 'V', 66, 0);
	}

	public void addPulse(int drawer, int time) throws EposException {
		// Ignores time and always uses 100 on and 100 off, unlike ePOS-Print, which sets the pulse
		// from time.
		add(0x1b, 'p', drawer, 100, 100);
	}

	public void addPagePosition(int x, int y) throws EposException {
	}

	public void addPageEnd() throws EposException {
	}

	/** Prints the bitmap's area as a GS v 0 raster image, dark pixels black. */
	public void addImage(Bitmap data, int x, int y, int width, int height, int color) throws EposException {
		int bytes = (width + 7) / 8;
		add(0x1d, 'v', '0', 0, bytes % 256, bytes / 256, height % 256, height / 256);
		for (int row = y; row < y + height; row++)
			for (int b = 0; b < bytes; b++) {
				int bits = 0;
				for (int bit = 0; bit < 8; bit++) {
					int px = x + b * 8 + bit;
					if (px < x + width && px < data.getWidth() && row < data.getHeight()) {
						int c = data.getPixel(px, row);
						if (Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 384)
							bits |= 0x80 >> bit;
					}
				}
				add(bits);
			}
	}

	/** Type is the app's barcode index; the data goes as GS k with its length. */
	public void addBarcode(String data, int type, int hri, int font, int width, int height) throws EposException {
		byte[] code = data.getBytes(Charset.forName("ISO-8859-1"));
		// Ignores hri, font, width and height, which ePOS-Print applies to the barcode.
		add(0x1d, 'k', 65 + type, code.length);
		buffer.write(code, 0, code.length);
	}

	public void clearCommandBuffer() {
		buffer.reset();
	}
}
