/*
 * All state is one instance field, so CheckLength, CopyLength and ClearLength must run in that
 * order on the same instance. A second CheckLength replaces the first buffer.
 */
package com.dravalor.jpos.printer;

/**
 * Holds image data for a compressed image command: CheckLength takes the data and tells its
 * length, CopyLength copies it out, ClearLength frees it. The printer's compression lives in a
 * native library that is not at hand, so the data is handed on as it is.
 */
public class SpeedJNI {

	private byte[] result = new byte[0];

	public int CheckLength(byte[] source, int length) {
		// copyOf pads with zeros when length exceeds source.length, so the result always has
		// exactly length bytes.
		result = java.util.Arrays.copyOf(source, length);
		return result.length;
	}

	public void CopyLength(byte[] destination, int length) {
		// Copies no more than the stored bytes, so when length is larger the rest of destination
		// stays as it was.
		System.arraycopy(result, 0, destination, 0, Math.min(length, result.length));
	}

	public void ClearLength() {
		result = new byte[0];
	}
}
