/*
 * loadForm and printForm queue their commands directly. The text, line and box builders only
 * return bytes, and the caller passes them to sendCommand. Positions and sizes are in dots, each
 * split into a low byte and a high byte. Lines and boxes are drawn into a boolean[x][y] grid the
 * size of their bounding box, and raster packs that grid behind a position prefix.
 */
package com.dravalor.jpos.printer.lkp31;

import com.dravalor.jpos.request.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Builds the form commands of the LK-P31 as ESC/POS page mode bytes and queues what is sent. The
 * form is the page mode page: loading one starts an empty page, printing it prints the page.
 * Text is placed with ESC $ and GS $; lines and boxes go as GS v 0 raster images.
 */
public class FormPrinter {

	/**
	 * Every command sent by this instance goes into this queue in call order.
	 */
	private final RequestQueue requestQueue = new RequestQueue();

	public void sendCommand(byte[] command) {
		sendCommand(command, command.length);
	}

	public void sendCommand(byte[] command, int length) {
		// copyOf queues a separate array of length bytes, so later changes to command do not reach
		// the queue; a length above command.length pads with zeros.
		requestQueue.addRequest(Arrays.copyOf(command, length));
	}

	/** ESC/POS has no named forms: starts page mode with an empty page (ESC L, CAN). */
	public void loadForm(String formName) {
		sendCommand(new byte[] { 0x1B, 'L', 0x18 });
	}

	/** ESC FF: prints the page. */
	public void printForm() {
		sendCommand(new byte[] { 0x1B, 0x0C });
	}

	public byte[] printTextCommand(int x, int y, String text) throws UnsupportedEncodingException {
		// Characters the code page cannot map are replaced by String.getBytes; an unsupported
		// charset name throws.
		byte[] data = text.getBytes("windows-1252");
		// Grows the 8-byte position prefix so the text bytes fit right after it.
		byte[] command = Arrays.copyOf(position(x, y), 8 + data.length);
		System.arraycopy(data, 0, command, 8, data.length);
		return command;
	}

	/** A straight line (Bresenham) drawn with a square pen of the given thickness. */
	public byte[] PrintLineCommand(int x1, int y1, int x2, int y2, int thickness) {
		int left = Math.min(x1, x2), top = Math.min(y1, y2);
		// The grid covers the bounding box plus the pen size on each axis, because the pen reaches
		// right and down from every point.
		boolean[][] dots = new boolean[Math.abs(x2 - x1) + thickness][Math.abs(y2 - y1) + thickness];
		// dy is negative so one error term can track steps on both axes in every direction.
		int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1), sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
		int x = x1, y = y1, error = dx + dy;
		while (true) {
			// Stamps a square of thickness dots at the current point; thickness 0 stamps nothing.
			for (int i = 0; i < thickness; i++)
				for (int j = 0; j < thickness; j++)
					dots[x - left + i][y - top + j] = true;
			if (x == x2 && y == y2)
				break;
			// From (0,0) to (2,1): dx 2, dy -1, error 1. The first e2 of 2 steps both axes to
			// (1,1) with error 2, and the next e2 of 4 steps only x, to (2,1).
			int e2 = 2 * error;
			if (e2 >= dy) {
				error += dy;
				x += sx;
			}
			if (e2 <= dx) {
				error += dx;
				y += sy;
			}
		}
		return raster(left, top, dots);
	}

	public byte[] PrintBoxCommand(int x1, int y1, int x2, int y2, int thickness) {
		int left = Math.min(x1, x2), top = Math.min(y1, y2);
		boolean[][] dots = new boolean[Math.abs(x2 - x1) + thickness][Math.abs(y2 - y1) + thickness];
		for (int x = 0; x < dots.length; x++)
			for (int y = 0; y < dots[x].length; y++)
				dots[x][y] = x < thickness || y < thickness || x >= dots.length - thickness || y >= dots[x].length - thickness;
		return raster(left, top, dots);
	}

	/** ESC $ and GS $: absolute position in page mode. */
	private static byte[] position(int x, int y) {
		// Each coordinate is split low byte then high byte, so x = 300 becomes 44, 1.
		return new byte[] { 0x1B, '$', (byte) (x % 256), (byte) (x / 256), 0x1D, '$', (byte) (y % 256), (byte) (y / 256) };
	}

	private static byte[] raster(int x, int y, boolean[][] dots) {
		// The width is rounded up to whole bytes; an empty grid gives height 0, and the command is
		// then only the two headers.
		int bytes = (dots.length + 7) / 8, height = dots.length == 0 ? 0 : dots[0].length;
		// Layout: 8 bytes of position, 8 bytes of GS v 0 header, then bytes*height raster bytes,
		// which copyOf fills with zeros.
		byte[] command = Arrays.copyOf(position(x, y), 16 + bytes * height);
		// Mode byte 0 selects normal size; the width in bytes and the height in dots follow, each
		// low byte first.
		byte[] header = { 0x1D, 'v', '0', 0, (byte) (bytes % 256), (byte) (bytes / 256), (byte) (height % 256), (byte) (height / 256) };
		System.arraycopy(header, 0, command, 8, 8);
		for (int i = 0; i < dots.length; i++)
			for (int j = 0; j < height; j++)
				if (dots[i][j])
					command[16 + j * bytes + i / 8] |= (byte) (0x80 >> (i % 8));
		return command;
	}
}
