/*
 * Every public method delegates to convert. convert thresholds a copy of the columns, optionally
 * with dithering, packs the set bits row by row, and stores byteWidth and height in fields as a
 * side effect. getxL through getyH read those fields, so they describe only the most recent
 * conversion and must be called after it.
 */
package com.dravalor.jpos.image;

/**
 * Turns an int[x][y] brightness array from ImageLoader into raster bytes: rows top to bottom,
 * 8 dots per byte, most significant bit leftmost, a set bit prints black. The size of the last
 * result is kept for the raster command header (x in bytes, y in dots).
 */
public class MobileImageConverter {

	/**
	 * Bytes per raster row in the last result, (width + 7) / 8.
	 */
	private int byteWidth;
	/**
	 * Rows in the last result, taken from the length of image[0].
	 */
	private int height;

	public byte[] convertBitImage(int[][] image, int threshold) {
		return convert(image, threshold, image.length, false, false, 0);
	}

	public byte[] convertBitImageReverse(int[][] image, int threshold) {
		return convert(image, threshold, image.length, false, true, 0);
	}

	/** rotate 180 turns the image upside down. */
	public byte[] convertBitImageRotate(int[][] image, int threshold, int rotate) {
		return convert(image, threshold, image.length, rotate == 180, false, 0);
	}

	/** Only the first cutWidth dots of each row; rotate 1 turns the image upside down. */
	public byte[] convertBitImageWidth(int[][] image, int threshold, int width, int cutWidth, int rotate) {
		// Keeps the leftmost min(width, cutWidth) columns and drops the rest; convert caps a width
		// larger than the image again.
		return convert(image, threshold, Math.min(width, cutWidth), rotate == 1, false, 0);
	}

	/** dither 0 thresholds; any other value spreads the error (Floyd-Steinberg). */
	public byte[] convertDitherBitImage(int[][] image, int threshold, int rotate, int dither) {
		return convert(image, threshold, image.length, rotate == 180, false, dither);
	}

	public int getByteWidth(int width) {
		// Rounds up: 9 dots need 2 bytes, and the last byte carries 7 zero bits of padding.
		return (width + 7) / 8;
	}

	public int getxL() {
		// Low byte of the width in bytes; 300 bytes gives xL 44 and xH 1.
		return byteWidth % 256;
	}

	public int getxH() {
		return byteWidth / 256;
	}

	public int getyL() {
		return height % 256;
	}

	public int getyH() {
		return height / 256;
	}

	private byte[] convert(int[][] image, int threshold, int width, boolean upsideDown, boolean reverse, int dither) {
		// Caps the requested width at the real column count, so a large width or cutWidth cannot
		// index past the array.
		width = Math.min(width, image.length);
		// The height comes from the first column alone; any shorter column makes the loop below
		// throw ArrayIndexOutOfBoundsException.
		height = width == 0 ? 0 : image[0].length;
		byteWidth = getByteWidth(width);
		int[][] level = new int[width][];
		for (int x = 0; x < width; x++)
			level[x] = image[x].clone();
		byte[] out = new byte[byteWidth * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// When dithering, this compares the level after earlier pixels have added their
				// error into it.
				boolean black = level[x][y] < threshold;
				if (dither != 0) {
					// The error is the distance from the printed value. Level 100 printed white at
					// threshold 64 gives -155, and 7/16 of that, -67 after integer division, goes
					// to the right neighbour.
					int error = level[x][y] - (black ? 0 : 255);
					spread(level, x + 1, y, error * 7 / 16);
					spread(level, x - 1, y + 1, error * 3 / 16);
					spread(level, x, y + 1, error * 5 / 16);
					spread(level, x + 1, y + 1, error / 16);
				}
				// reverse swaps which dots get ink: a bit is set when black differs from reverse.
				if (black != reverse) {
					// Mirroring both axes is the same as turning the image 180 degrees.
					int tx = upsideDown ? width - 1 - x : x;
					int ty = upsideDown ? height - 1 - y : y;
					// Bit 7 is the leftmost dot of each byte; tx 10 falls in byte 1 as 0x20.
					out[ty * byteWidth + tx / 8] |= (byte) (0x80 >> (tx % 8));
				}
			}
		return out;
	}

	private static void spread(int[][] level, int x, int y, int error) {
		// Neighbours outside the image are skipped; y is never negative because error only moves
		// to the same row or the row below.
		if (x >= 0 && x < level.length && y < level[x].length)
			level[x][y] += error;
	}
}
