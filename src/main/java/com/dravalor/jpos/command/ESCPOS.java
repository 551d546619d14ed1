/*
 * Each method builds a new ESC/POS page mode command and returns it as a fresh byte array; nothing
 * is sent or stored, so the caller queues the arrays in the order the printer needs.
 */
package com.dravalor.jpos.command;

/**
 * ESC/POS page mode commands, as byte arrays ready to send.
 */
public class ESCPOS {

	private static final byte ESC = 0x1B;

	/** ESC L: select page mode. */
	public byte[] ESC_L() {
		return new byte[] { ESC, 'L' };
	}

	/** ESC FF: print the page mode buffer. */
	public byte[] ESC_FF() {
		return new byte[] { ESC, 0x0C };
	}

	/** ESC T n: print direction in page mode (0 to 3). */
	public byte[] ESC_T(int direction) {
		// The cast keeps only the low 8 bits, so values outside 0..255 wrap without an error.
		return new byte[] { ESC, 'T', (byte) direction };
	}

	/** ESC W: print area in page mode, origin and size in dots, low byte first. */
	public byte[] ESC_W(int xL, int xH, int yL, int yH, int dxL, int dxH, int dyL, int dyH) {
		// Each argument becomes one byte, so the caller splits 16-bit values: a print area width
		// of 512 dots is passed as dxL 0 and dxH 2.
		return new byte[] { ESC, 'W', (byte) xL, (byte) xH, (byte) yL, (byte) yH, (byte) dxL, (byte) dxH, (byte) dyL, (byte) dyH };
	}
}
