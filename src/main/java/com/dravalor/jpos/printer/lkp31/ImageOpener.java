/*
 * Decodes with BitmapFactory, converts the bitmap to brightness values through ImageLoader, and
 * thresholds them at ImageLoader's cut with the shared converter, with no dithering or rotation.
 * The getters forward to that converter, so they give the size of the last successful load; a load
 * that returns null leaves the earlier size in place.
 */
package com.dravalor.jpos.printer.lkp31;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;

/**
 * Loads an image (file or encoded bytes) as raster bytes; the size of the last one is given as
 * width in bytes (dx) and height in dots (dy), low and high byte.
 */
public class ImageOpener {

	/**
	 * One converter per opener, so its size fields persist from a load to the getters.
	 */
	private final MobileImageConverter converter = new MobileImageConverter();

	/** Returns null when the bytes cannot be decoded. */
	public byte[] load(byte[] encoded) {
		return raster(BitmapFactory.decodeByteArray(encoded, 0, encoded.length));
	}

	/** Returns null when the file cannot be decoded. */
	public byte[] load(String path) {
		return raster(BitmapFactory.decodeFile(path));
	}

	private byte[] raster(Bitmap bitmap) {
		// A bitmap that could not be decoded stops here, before the converter's size fields
		// change.
		if (bitmap == null)
			return null;
		ImageLoader loader = new ImageLoader();
		return converter.convertBitImage(loader.getByteArray(bitmap), loader.getThresHoldValue());
	}

	public int getDxL() {
		return converter.getxL();
	}

	public int getDxH() {
		return converter.getxH();
	}

	public int getDyL() {
		return converter.getyL();
	}

	public int getDyH() {
		return converter.getyH();
	}
}
