/*
 * Converts an Android bitmap into a GS v 0 raster command. The constructor fixes the image once,
 * scaling it down to a maximum width. getImageEscPosDataForPrinting then writes an 8-byte header
 * and one packed row per image line. Each pixel is turned to grey and compared with either a fixed
 * threshold or a repeating 2x2 one.
 */
package de.gartemex.android.cashreg.library;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.starmicronics.stario.StarIOPortException;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into an ESC/POS raster image (GS v 0) for Star printers in ESC/POS mode.
 */
public class StarBitmap {

    private final Bitmap Image;
    private final boolean Dithering;

    /**
     * Bitmaps wider than MaxWidth dots are scaled down to it, keeping the aspect ratio. With
     * Dithering grey is spread by an ordered 2x2 pattern, otherwise a plain threshold is used.
     */
    public StarBitmap(Bitmap Source, boolean Dithering, int MaxWidth) {
        if (Source.getWidth() > MaxWidth)
            Source = Bitmap.createScaledBitmap(Source, MaxWidth, Source.getHeight() * MaxWidth / Source.getWidth(), true);
        Image = Source;
        this.Dithering = Dithering;
    }

    /**
     * GS v 0 command with the raster of the whole image. The raster is sent uncompressed and in
     * standard mode, whatever Compression and PageMode ask for.
     */
    public byte[] getImageEscPosDataForPrinting(boolean Compression, boolean PageMode) throws StarIOPortException {
        int Width = Image.getWidth();
        int Height = Image.getHeight();
        // One bit per dot, rounded up to whole bytes: width 576 gives 72 and width 100 gives 13.
        int RowBytes = (Width + 7) / 8;
        ByteArrayOutputStream Data = new ByteArrayOutputStream();
        // The header is GS v 0 with mode 0, then the width in bytes and the height in dots, each
        // as low byte followed by high byte.
        Data.write(new byte[] {0x1D, 0x76, 0x30, 0x00, (byte) RowBytes, (byte) (RowBytes >> 8), (byte) Height, (byte) (Height >> 8)}, 0, 8);
        int[] Pattern = {64, 160, 224, 96};
        for (int y = 0; y < Height; y++) {
            byte[] Row = new byte[RowBytes];
            for (int x = 0; x < Width; x++) {
                int Pixel = Image.getPixel(x, y);
                // Pixels with alpha below 128 count as white. The others get the weighted grey
                // 0.30 R + 0.59 G + 0.11 B, computed in integer hundredths.
                int Grey = Color.alpha(Pixel) < 128 ? 255 : (Color.red(Pixel) * 30 + Color.green(Pixel) * 59 + Color.blue(Pixel) * 11) / 100;
                // With dithering the threshold follows (x%2, y%2): 64 at (0,0), 160 at (1,0), 224
                // at (0,1) and 96 at (1,1). A grey of 150 therefore prints the dots at (1,0) and
                // (0,1), half of each block.
                if (Grey < (Dithering ? Pattern[(y % 2) * 2 + x % 2] : 128))
                    Row[x / 8] |= (byte) (0x80 >> (x % 8));
            }
            Data.write(Row, 0, RowBytes);
        }
        return Data.toByteArray();
    }
}
