/*
 * Builds QR code bitmaps with zxing and turns any bitmap into packed 1-bit rows for printing.
 * CreateQRCode copies zxing's BitMatrix module by module into an RGB_565 bitmap.
 * ConvertBMP2Monochrome reads each pixel, thresholds it and sets one bit per dark pixel in
 * BMP-style rows, so the first method's result can be passed straight to the second.
 */
package de.gartemex.android.cashreg.library;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR codes as bitmaps (zxing) and bitmaps as 1-bit printer rasters.
 */
public class QRCodeLib {

    /**
     * Size x Size bitmap of the QR code for Text, black modules on white; null if zxing fails.
     */
    public Bitmap CreateQRCode(String Text, int Size) {
        try {
            // The loops below use the matrix's own width and height rather than Size, so the pixel
            // array always fits the bitmap made from it.
            BitMatrix Matrix = new QRCodeWriter().encode(Text, BarcodeFormat.QR_CODE, Size, Size);
            int[] Pixels = new int[Matrix.getWidth() * Matrix.getHeight()];
            for (int y = 0; y < Matrix.getHeight(); y++)
                for (int x = 0; x < Matrix.getWidth(); x++)
                    Pixels[y * Matrix.getWidth() + x] = Matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(Pixels, Matrix.getWidth(), Matrix.getHeight(), Bitmap.Config.RGB_565);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 1-bit pixel data as in a monochrome BMP: rows bottom-up, each row padded to a multiple of 4
     * bytes, leftmost pixel in the highest bit, bit set for a dark pixel (a printed dot). A 61x61
     * bitmap gives 61 rows of 8 bytes.
     */
    public byte[] ConvertBMP2Monochrome(Bitmap Image) {
        int Width = Image.getWidth();
        int Height = Image.getHeight();
        // Bits per row are rounded up to 32 and then turned into bytes: width 61 gives (61+31)/32
        // = 2 words, that is 8 bytes.
        int RowBytes = ((Width + 31) / 32) * 4;
        byte[] Raster = new byte[RowBytes * Height];
        for (int y = 0; y < Height; y++) {
            // Source row y goes to raster row Height-1-y, so the top line of the image is stored
            // last.
            int Row = (Height - 1 - y) * RowBytes;
            for (int x = 0; x < Width; x++) {
                int Pixel = Image.getPixel(x, y);
                // A channel sum under 384, that is an average below 128, counts as dark; alpha is
                // not looked at.
                if (Color.red(Pixel) + Color.green(Pixel) + Color.blue(Pixel) < 384)
                    Raster[Row + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return Raster;
    }
}
