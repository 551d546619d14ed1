/*
 * Turns an image, given as a file path or an Android Bitmap, into one ESC/POS GS v 0 raster
 * bit-image command kept in an instance byte buffer. The public printBitmap and printImageFile
 * entries pick a size mode and rescale with Android's Bitmap tools when needed. They then pass the
 * pixels to ImageLoader for a pixel array and to MobileImageConverter for packed bits and size
 * bytes. Each successful conversion overwrites the buffer from index 0 and records its length in
 * imgLength, so getImage or getImageSize should be read after a print call and before the next
 * one.
 */
package com.dravalor.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;

import java.io.IOException;

public class ESCPOSImage {

	private final String TAG = "ESC/POS_IMAGE";

	/**
	 * Holds the last built command, an 8-byte header followed by the converted raster; bytes past
	 * imgLength are not part of it.
	 */
	private byte[] MyImageBuffer;
	/**
	 * Static, so a constructor given a size also changes what later no-argument constructors
	 * allocate.
	 */
	private static int iBufferSize = 65536;
	@SuppressWarnings("unused")
	private static final String defaultCharset = "ISO-8859-1";

	/**
	 * Length of the last built command; it stays 0 until a conversion succeeds.
	 */
	private int imgLength = 0;

	public ESCPOSImage() {
		this(iBufferSize);
	}

	public ESCPOSImage(int bufferSize) {
		imgLength = 0;
		iBufferSize = bufferSize;
		MyImageBuffer = new byte[iBufferSize];
	}

	/**
	 * Copies imgLength bytes into the caller's array, which must be at least that long or
	 * System.arraycopy throws IndexOutOfBoundsException; returns the count copied.
	 */
	public int getImage(byte[] bytesBuffer) {
		System.arraycopy(MyImageBuffer, 0, bytesBuffer, 0, imgLength);
		return imgLength;
	}

	public int getImageSize() {
		return imgLength;
	}

	public int getImageBufferSize() {
		return iBufferSize;
	}

	public int printBitmap(String filename) throws IOException {
		return printBitmap(filename, 0, 0);
	}

	public int printBitmap(String filename, int print_mode) throws IOException {
		return printBitmap(filename, print_mode, 0);
	}

	/**
	 * Reads the file as grayscale at its own size; a larger brightness lowers the threshold, and
	 * reverseColor 1 selects the reversed conversion.
	 */
	public int printImageFile(String filename, int brightness, int reverseColor)
			throws IOException {
		return printBitmapBrightness(filename, 0, brightness, reverseColor);
	}

	public int printBitmap(Bitmap bitmap) throws IOException {
		return printBitmap(bitmap, 0);
	}

	public int printBitmap(Bitmap bitmap, int brightness, int reverseColor)
			throws IOException {
		return printBitmapBrightness(bitmap, 0, brightness, reverseColor);
	}

	/**
	 * print_mode doubles as the target width: 0 keeps the size, 1 doubles the width, 2 doubles the
	 * height, 3 doubles both, and 4 or more scales to that many pixels wide. A negative value, or
	 * a target equal to the current width, matches no case and returns the imgLength left by the
	 * previous call.
	 */
	public int printBitmap(Bitmap bitmap, int print_mode) throws IOException {
		int orgwidth, width;
		int orgheight;

		orgwidth = bitmap.getWidth();
		orgheight = bitmap.getHeight();
		width = print_mode;

		if ((orgwidth != width) && (width >= 4)) {
			int mDevder = orgwidth / width;
			int heightratio = orgheight;
			Bitmap orgbitmap;
			if (orgwidth > width) {
				// Integer division keeps the aspect ratio; an 800x400 bitmap at mode 384 gets
				// 400*384/800 = 192.
				heightratio = orgheight * width / orgwidth;
			} else {
				heightratio = orgheight * width / orgwidth;
			}

			orgbitmap = Bitmap.createScaledBitmap(bitmap, width, heightratio,
					false);
			// Brightness 0 here makes the threshold 60 plus the loader's value.
			imgLength = printBitmapBrightness(orgbitmap, 0, 0, 0);
		} else if ((orgwidth == width) && (width == 0)) {

			// Reached only when the bitmap's width is 0. This path uses the loader threshold
			// without the 60 offset and returns 0 without touching imgLength if the loader gives
			// null.
			ImageLoader mImageLoader = new ImageLoader();
			MobileImageConverter mConverter = new MobileImageConverter();

			int iRasyyData[][] = mImageLoader.getByteArray(bitmap);
			if (iRasyyData != null) {
				byte[] mOutputB = mConverter.convertBitImage(iRasyyData,
						mImageLoader.getThresHoldValue());

				// Bytes 3 to 7 are the mode byte, which is 0 on this path, then the width and
				// height low and high bytes. The converter only reports these after
				// convertBitImage has run.
				MyImageBuffer[0] = 0x1D;
				MyImageBuffer[1] = 0x76;
				MyImageBuffer[2] = 0x30;
				MyImageBuffer[3] = (byte) print_mode;
				MyImageBuffer[4] = (byte) mConverter.getxL();
				MyImageBuffer[5] = (byte) mConverter.getxH();
				MyImageBuffer[6] = (byte) mConverter.getyL();
				MyImageBuffer[7] = (byte) mConverter.getyH();
				// Throws IndexOutOfBoundsException when the raster plus 8 header bytes exceed the
				// buffer size.
				System.arraycopy(mOutputB, 0, MyImageBuffer, 8, mOutputB.length);

				imgLength = mOutputB.length + 8;
			} else {
				return 0;
			}
		} else {
			Bitmap orgbitmap;
			if (width == 0) // 1:1
			{
				orgbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth,
						orgheight, false);

				imgLength = printBitmapBrightness(orgbitmap, 0, 0, 0);
			} else {
				switch (width) {
				case 1: // 2:1
					orgbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth * 2,
							orgheight, false);
					imgLength = printBitmapBrightness(orgbitmap, 0, 0, 0);
					break;
				case 2: // 1:2
					orgbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth,
							orgheight * 2, false);
					imgLength = printBitmapBrightness(orgbitmap, 0, 0, 0);
					break;
				case 3: // 2:2
					orgbitmap = Bitmap.createScaledBitmap(bitmap, orgwidth * 2,
							orgheight * 2, false);
					imgLength = printBitmapBrightness(orgbitmap, 0, 0, 0);
					break;
				}

			}
		}
		return imgLength;
	}

	/**
	 * Follows the same modes as the Bitmap overload but decodes from disk; mode 0 loads through
	 * ImageLoader.imageLoad at the file's own size.
	 */
	private int printBitmap(String filename, int print_mode, int brightness)
			throws IOException {

		int orgwidth, width;
		int orgheight;

		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// scale can be chosen before the real decode.
		factoryOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filename, factoryOptions);

		orgwidth = factoryOptions.outWidth;
		orgheight = factoryOptions.outHeight;

		width = print_mode;

		if ((orgwidth != width) && (width >= 4)) {
			int heightratio = orgheight;
			Bitmap orgbitmap;

			if (orgwidth > width) {
				heightratio = orgheight * width / orgwidth;
			} else {
				heightratio = orgheight * width / orgwidth;
			}

			// Decodes at a reduced sample size, then scales exactly. For a 1600x800 file at mode
			// 384 the target height is 192 and the sample size is round(800/192) = 4. That gives a
			// 400x200 decode and a 384x192 result.
			factoryOptions.inSampleSize = calculateInSampleSize(factoryOptions,
					width, heightratio);
			factoryOptions.inJustDecodeBounds = false;
			orgbitmap = BitmapFactory.decodeFile(filename, factoryOptions);
			Bitmap orgbitmap1 = Bitmap.createScaledBitmap(orgbitmap, width,
					heightratio, false);
			imgLength = printBitmapBrightness(orgbitmap1, 0, 0, 0);
		}
		// 이미지 원본 크기출력
		else if (width == 0) {
			
			ImageLoader mImageLoader = new ImageLoader();
			int iRasyyData[][] = mImageLoader.imageLoad(filename);
			if (iRasyyData != null) {
				MobileImageConverter mConverter = new MobileImageConverter();
				byte[] mOutputB = mConverter.convertBitImage(iRasyyData,
						mImageLoader.getThresHoldValue());

				MyImageBuffer[0] = 0x1D;
				MyImageBuffer[1] = 0x76;
				MyImageBuffer[2] = 0x30;
				MyImageBuffer[3] = (byte) print_mode;
				MyImageBuffer[4] = (byte) mConverter.getxL();
				MyImageBuffer[5] = (byte) mConverter.getxH();
				MyImageBuffer[6] = (byte) mConverter.getyL();
				MyImageBuffer[7] = (byte) mConverter.getyH();
				System.arraycopy(mOutputB, 0, MyImageBuffer, 8, mOutputB.length);

				imgLength = mOutputB.length + 8;

			} else {
				return 0;
			}
		} else {

			// Decode bitmap with inSampleSize set
			factoryOptions.inSampleSize = calculateInSampleSize(factoryOptions, orgwidth, orgheight);
			// The request equals the file's own size, so the sample size is 1 and the full image
			// is decoded before any doubling.
			factoryOptions.inJustDecodeBounds = false;

			Bitmap orgbitmap = BitmapFactory.decodeFile(filename, factoryOptions);
			Bitmap orgbitmap1;

			// Any mode outside 1 to 3 that reaches here converts nothing and returns the earlier
			// imgLength.
			switch (width) {
			case 1: // 2:1
				orgbitmap1 = Bitmap.createScaledBitmap(orgbitmap,
						orgwidth * 2, orgheight, false);
				imgLength = printBitmapBrightness(orgbitmap1, 0, 0, 0);
				break;
			case 2: // 1:2
				orgbitmap1 = Bitmap.createScaledBitmap(orgbitmap, orgwidth,
						orgheight * 2, false);
				imgLength = printBitmapBrightness(orgbitmap1, 0, 0, 0);
				break;
			case 3: // 2:2
				orgbitmap1 = Bitmap.createScaledBitmap(orgbitmap,
						orgwidth * 2, orgheight * 2, false);
				imgLength = printBitmapBrightness(orgbitmap1, 0, 0, 0);
				break;
			}

		}
		return imgLength;
	}

	/**
	 * Returns 1 when the image already fits the request, otherwise the larger of the rounded
	 * height and width ratios.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// A 1000x300 image against 384x192 gives width round(2.6) = 3 and height round(1.56) =
			// 2, so 3.
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}

		return inSampleSize;
	}

	private int printBitmapBrightness(String filename, int print_mode,
			int brightness, int reverseColor) throws IOException {

		ImageLoader mImageLoader = new ImageLoader();
		int iRasyyData[][] = mImageLoader.imageLoadGrayscale(filename);
		if (iRasyyData != null) {
			MobileImageConverter mConverter = new MobileImageConverter();
			int imageBrightness = mImageLoader.getThresHoldValue();

			// if reverse color flag is set.
			byte[] mOutputB = null;
			// The threshold is 60 plus the loader's value minus brightness; a loader value of 100
			// and brightness 20 give 140. Any reverseColor other than 1 uses the normal
			// conversion.
			if (reverseColor == 1) {
				mOutputB = mConverter.convertBitImageReverse(iRasyyData,
						(60 + imageBrightness - brightness));
			} else {
				mOutputB = mConverter.convertBitImage(iRasyyData,
						(60 + imageBrightness - brightness));
			}

			MyImageBuffer[0] = 0x1D;
			MyImageBuffer[1] = 0x76;
			MyImageBuffer[2] = 0x30;
			// Every caller in this class passes 0, so byte 3 is always 0.
			MyImageBuffer[3] = (byte) print_mode;
			MyImageBuffer[4] = (byte) mConverter.getxL();
			MyImageBuffer[5] = (byte) mConverter.getxH();
			MyImageBuffer[6] = (byte) mConverter.getyL();
			MyImageBuffer[7] = (byte) mConverter.getyH();
			System.arraycopy(mOutputB, 0, MyImageBuffer, 8, mOutputB.length);

			imgLength = mOutputB.length + 8;
			return imgLength;
		}

		// A file that cannot be loaded returns 0 and leaves the buffer and imgLength as they were.
		return 0;
	}

	/**
	 * Shared end point of the Bitmap paths: it converts the pixels, writes header and raster, and
	 * records imgLength.
	 */
	private int printBitmapBrightness(Bitmap bitmap, int print_mode,
			int brightness, int reverseColor) throws IOException {

		ImageLoader mImageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int iRasyyData[][] = mImageLoader.getByteArray(bitmap);
		byte[] mOutputB = null;

		if (iRasyyData != null) {
			int imageBrightness = mImageLoader.getThresHoldValue();

			if (reverseColor == 1) {
				mOutputB = mConverter.convertBitImageReverse(iRasyyData,
						(60 + imageBrightness - brightness));
			} else {
				mOutputB = mConverter.convertBitImage(iRasyyData,
						(60 + imageBrightness - brightness));
			}

			MyImageBuffer[0] = 0x1D;
			MyImageBuffer[1] = 0x76;
			MyImageBuffer[2] = 0x30;
			MyImageBuffer[3] = (byte) print_mode;
			MyImageBuffer[4] = (byte) mConverter.getxL();
			MyImageBuffer[5] = (byte) mConverter.getxH();
			MyImageBuffer[6] = (byte) mConverter.getyL();
			MyImageBuffer[7] = (byte) mConverter.getyH();
			System.arraycopy(mOutputB, 0, MyImageBuffer, 8, mOutputB.length);

			imgLength = mOutputB.length + 8;
			return imgLength;
		}
		// Callers that assign this result store the 0 in imgLength.
		return 0;
	}

}
