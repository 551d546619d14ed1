/*
 * Decodes images with Android's BitmapFactory and reduces each pixel to one brightness value in an
 * array indexed image[x][y], column first. The Grayscale variants only delegate to the plain
 * methods and return the same result. Callers pass getThresHoldValue to the raster converter as
 * its black and white cut.
 */
package com.dravalor.jpos.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

/**
 * Reads an image into an int[x][y] array of brightness values, 0 black to 255 white; transparent
 * pixels count as white paper.
 */
public class ImageLoader {

	/**
	 * Midpoint of the 0..255 range.
	 */
	private static final int THRESHOLD = 128;

	/** Returns null when the file cannot be decoded. */
	public int[][] imageLoad(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : getByteArray(bitmap);
	}

	public int[][] imageLoadGrayscale(String path) {
		return imageLoad(path);
	}

	public int[][] getByteArray(Bitmap bitmap) {
		// Column-major layout: image.length is the width and image[x].length is the height.
		int[][] image = new int[bitmap.getWidth()][bitmap.getHeight()];
		for (int x = 0; x < image.length; x++)
			for (int y = 0; y < image[x].length; y++) {
				int c = bitmap.getPixel(x, y);
				int a = Color.alpha(c);
				// Integer luma weights 0.299, 0.587 and 0.114; pure red gives 255*299/1000 = 76.
				int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				// Blends toward white by alpha. A half-transparent black pixel (a = 128) gives (0
				// + 255*127)/255 = 127, and a fully transparent pixel gives 255.
				image[x][y] = (gray * a + 255 * (255 - a)) / 255;
			}
		return image;
	}

	public int[][] getByteArrayGrayscale(Bitmap bitmap) {
		return getByteArray(bitmap);
	}

	/** Brightness below this prints black. */
	public int getThresHoldValue() {
		return THRESHOLD;
	}
}
