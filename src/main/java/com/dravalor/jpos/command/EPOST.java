/*
 * Builds the text of label-printer commands in a StringBuffer: each public method appends one
 * command as tokens joined by spaces and ended with CRLF, and callers read the text with getBuffer
 * and reset it with clearBuffer. setForm writes the label header and stores the label width,
 * height, rotation and margin. When that rotation is 1, every later position is mirrored against
 * width and height, left and right justification swap, and the concatenation, multi-line and PCX
 * commands write nothing. Text and pictures are drawn into Android bitmaps and reduced to one bit
 * per dot through ImageLoader and MobileImageConverter. They are then appended as hex, or sent as
 * raw bytes through requestQueue after the buffered text is encoded with charSet; printForm closes
 * a label.
 */
package com.dravalor.jpos.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Layout state (iRotate, iLabelWidth, iLabelHeight, iLeftMargin) lives across calls and is not
 * touched by clearBuffer. A buffer cleared between labels therefore keeps mirroring with the last
 * setForm values until another setForm or setPageWidth replaces them.
 */
public class EPOST {
    /**
     * Separator written after every token except the last one of a command.
     */
    private final static String SPACE  = " ";
    private final static String EXCL  = "!";
    /**
     * Ends each command line; printGraphicC with a bitmap also sends it on its own, encoded with
     * the platform default charset, after the raw image bytes.
     */
    private final static String CRLF   = "\r\n";
    /**
     * The command text under construction. clearBuffer replaces the object rather than emptying
     * it, so a reference taken earlier from getBuffer keeps the old text.
     */
    private StringBuffer stringBuffer;

    /**
     * Only 0 and 1 are handled: 0 leaves positions as given, and 1 flips the page by 180 degrees
     * through coordinate mirroring and turned bitmaps. With any other value the position switches
     * emit no coordinates, and rotateTEXT and the DravalorDrawText methods return null.
     */
    private int iRotate = 0;
    /**
     * Width in dots, used to mirror x under rotation 1 and to clip printAndroidFont output; it is
     * 384 until setForm with a width or setPageWidth changes it.
     */
    private int iLabelWidth = 384;
    /**
     * Height used to mirror y under rotation 1. It stays 0 until a setForm call, and with 0 a
     * mirrored y of 0 becomes 0 - (0 + 1) = -1.
     */
    private int iLabelHeight = 0;
    /**
     * Horizontal offset that the rotating setForm moves out of the header; it is subtracted only
     * in the rotation-1 x formulas.
     */
    private int iLeftMargin = 0;

    /**
     * Defaults to false; while false, printForm writes FORM before PRINT.
     */
    private boolean contPaper;

    /**
     * Receives raw byte requests from setDataCharSet and the bitmap-taking printGraphicC, so it
     * must be assigned before either is called.
     */
    protected RequestQueue requestQueue;
    /**
     * Encoding name used to turn the buffered text into bytes; String.getBytes throws
     * NullPointerException on a null name, so it must be set before any flush.
     */
    protected String charSet;

    public EPOST() {
        clearBuffer();
    }

    /**
     * Replaces the buffer without sending what was built, so call it only after the text has been
     * taken through getBuffer or flushed.
     */
    public void clearBuffer() {
        stringBuffer = new StringBuffer();
    }

    /**
     * Returns the live buffer, not a copy, so later appends show in the returned object.
     */
    public StringBuffer getBuffer() {
        return stringBuffer;
    }

    /**
     * Appends the last token of a command and ends the line with CRLF.
     */
    private void addTokenLast(String token) {
        stringBuffer.append(token);
        stringBuffer.append(CRLF);
    }

    private void addTokenLast(int token) {
        stringBuffer.append(token);
        stringBuffer.append(CRLF);
    }

    /**
     * Appends a token followed by a space; a command built only from these calls is left open on
     * the same line.
     */
    private void addTokenSpace(String token) {
        stringBuffer.append(token);
        stringBuffer.append(SPACE);
    }

    private void addTokenSpace(int token) {
        stringBuffer.append(token);
        stringBuffer.append(SPACE);
    }

    /**
     * Appends the token with no separator and no line end.
     */
    private void addTokenString(String token){
        stringBuffer.append(token);
    }

    /**
     * Picks the text command name for a rotation code 0 to 3 (T, T90, T180, T270). When iRotate is
     * 1 it adds 180 degrees so text follows the flipped page: rotation 1 gives T270 and rotation 3
     * gives T90. An unknown rotation code falls to the default branch, and an iRotate other than 0
     * or 1 leaves the result null.
     */
    private String rotateTEXT(int rotation) {
        String retVal = null;
        switch (iRotate) {
            case 0:
                switch (rotation) {
                    case 0:
                        retVal = "T";
                        break;
                    case 1:
                        retVal = "T90";
                        break;
                    case 2:
                        retVal = "T180";
                        break;
                    case 3:
                        retVal = "T270";
                        break;
                    default:
                        retVal = "T";
                        break;
                }
                break;
            case 1:
                switch (rotation) {
                    case 0:
                        retVal = "T180";
                        break;
                    case 1:
                        retVal = "T270";
                        break;
                    case 2:
                        retVal = "T";
                        break;
                    case 3:
                        retVal = "T90";
                        break;
                    default:
                        retVal = "T";
                        break;
                }
                break;
        }
        return retVal;
    }

    /**
     * Same mapping as rotateTEXT for the barcode command names B, B90, B180 and B270; under
     * iRotate 1, rotation 0 gives B180 and rotation 2 gives B.
     */
    private String rotabeBarcode(int rotation) {
        String retVal = null;
        switch (iRotate) {
            case 0:
                switch (rotation) {
                    case 0:
                        retVal = "B";
                        break;
                    case 1:
                        retVal = "B90";
                        break;
                    case 2:
                        retVal = "B180";
                        break;
                    case 3:
                        retVal = "B270";
                        break;
                    default:
                        retVal = "B";
                        break;
                }
                break;
            case 1:
                switch (rotation) {
                    case 0:
                        retVal = "B180";
                        break;
                    case 1:
                        retVal = "B270";
                        break;
                    case 2:
                        retVal = "B";
                        break;
                    case 3:
                        retVal = "B90";
                        break;
                    default:
                        retVal = "T";
                        break;
                }
                break;
        }
        return retVal;
    }

    /**
     * Turns bytes into uppercase hex text, two characters per byte, for the EG command. Example:
     * byte -1 becomes 255, and 255 / 16 = 15 and 255 % 16 = 15 give FF; byte 10 gives 0 and 10,
     * written as 0A. An empty array gives an empty string.
     */
    private String convertSTR(byte[] arr) {
        StringBuffer sb = new StringBuffer();
        int temp = 0;
        int temp1 = 0;

        int len = arr.length;
        for(int index=0; index<len; index++){
            temp = arr[index];
            // Java bytes are signed, so -128 to -1 are shifted to 128 to 255 before being split
            // into two nibbles.
            if(temp < 0){
                temp = 256 + temp;
            }

            temp1 = temp % 16;
            temp = temp / 16;
            // A high nibble of 0 is still written as one character, so the text length is always
            // exactly twice the byte count.
            if(temp > 0)
                sb.append(AtoF(temp));
            else
                sb.append("0");

            sb.append(AtoF(temp1));
        }
        return sb.toString();
    }

    /**
     * Returns one hex digit for 0 to 15: 10 to 15 become A to F, and 0 to 9 go through
     * String.valueOf. convertSTR passes only nibbles, so nothing above 15 reaches it.
     */
    private String AtoF(int num) {
        String val;
        switch (num) {
            case 10:
                val = "A";
                break;
            case 11:
                val = "B";
                break;
            case 12:
                val = "C";
                break;
            case 13:
                val = "D";
                break;
            case 14:
                val = "E";
                break;
            case 15:
                val = "F";
                break;
            default:
                val = String.valueOf(num);
                break;
        }
        return val;
    }

    /**
     * Writes the header line "! offset resolX resolY height quantity" and stores the height for
     * mirroring. It writes no page width and leaves iLabelWidth and iRotate as they were, so a
     * rotation set by an earlier seven-argument call still applies.
     */
    public void setForm(int horizonOffset, int resolX, int resolY, int labelHeight, int quantity) {
        addTokenSpace(EXCL);
        addTokenSpace(horizonOffset);
        addTokenSpace(resolX);
        addTokenSpace(resolY);
        addTokenSpace(labelHeight);
        addTokenLast(quantity);

        iLabelHeight = labelHeight;
    }

    /**
     * Adds a PAGE-WIDTH line after the header and stores both width and height; the rotation is
     * left unchanged.
     */
    public void setForm(int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int quantity) {
        addTokenSpace(EXCL);
        addTokenSpace(horizonOffset);
        addTokenSpace(resolX);
        addTokenSpace(resolY);
        addTokenSpace(labelHeight);
        addTokenLast(quantity);
        addTokenSpace("PAGE-WIDTH");
        addTokenLast(labelWidth);
        iLabelWidth = labelWidth;
        iLabelHeight = labelHeight;
    }

    /**
     * Sets the rotation before writing anything, so this header and every later call use it. When
     * rotate is not 0, the header offset is written as 0; for rotate 1 the offset is kept in
     * iLeftMargin and subtracted from each mirrored x instead. Example: width 384, offset 16 and x
     * 10 give 384 - (16 + 10 + 1) = 357.
     */
    public void setForm(int horizonOffset, int resolX, int resolY, int labelHeight, int labelWidth, int rotate, int quantity) {
        iRotate = rotate;
        addTokenSpace(EXCL);
        if(iRotate == 0){
            addTokenSpace(horizonOffset);
        } else{
            addTokenSpace(0);
        }
        addTokenSpace(resolX);
        addTokenSpace(resolY);
        addTokenSpace(labelHeight);
        addTokenLast(quantity);
        addTokenSpace("PAGE-WIDTH");
        addTokenLast(labelWidth);

        iLabelWidth = labelWidth;
        iLabelHeight = labelHeight;

        // Only rotation 1 updates iLeftMargin; with rotation 0 an older margin remains, but no
        // rotation-0 branch reads it.
        switch (iRotate){
            case 1:
                iLeftMargin = horizonOffset;
                break;
        }
    }

    /**
     * Closes the label: FORM first while contPaper is false, then PRINT, always in that order.
     */
    public void printForm() throws UnsupportedEncodingException {
        if (!contPaper) {
            addTokenLast("FORM");
        }
        addTokenLast("PRINT");
    }

    /**
     * Unit codes: 0 inches, 1 centimetres, 2 millimetres; 3 and any other value fall to dots.
     */
    public void setMeasure(int measure) {
        String val;
        switch (measure) {
            case 0:
                val = "IN-INCHES";
                break;
            case 1:
                val = "IN-CENTIMETERS";
                break;
            case 2:
                val = "IN-MILLIMETERS";
                break;
            case 3:
            default:
                val = "IN-DOTS";
                break;
        }
        addTokenLast(val);
    }

    /**
     * On a page flipped by rotation 1, left and right trade places, so 0 writes RIGHT and 2 writes
     * LEFT, while 1 stays CENTER. A justify outside 0 to 2, or an iRotate other than 0 or 1,
     * writes nothing.
     */
    public void setJustification(int justify) {
        switch (iRotate) {
            case 0:
                switch (justify) {
                    case 0:
                        addTokenLast("LEFT");
                        break;
                    case 1:
                        addTokenLast("CENTER");
                        break;
                    case 2:
                        addTokenLast("RIGHT");
                        break;
                }
                break;
            case 1:
                switch (justify) {
                    case 0:
                        addTokenLast("RIGHT");
                        break;
                    case 1:
                        addTokenLast("CENTER");
                        break;
                    case 2:
                        addTokenLast("LEFT");
                        break;
                }
                break;
        }
    }

    /**
     * Writes one text command on one line: rotated command name, font, size, position and data.
     * Under rotation 1 the point is mirrored: width 384, margin 0, height 200, x 10 and y 20
     * become 384 - 11 = 373 and 200 - 21 = 179. A COUNT line follows only when count is above 1,
     * so 0 and 1 both give no COUNT.
     */
    public void printCPCLText(int rotation, int fontType, int fontSize, int printX, int printY, String data, int count) {
        addTokenSpace(rotateTEXT(rotation));
        addTokenSpace(fontType);
        addTokenSpace(fontSize);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                // The +1 maps dot index 0 to the last dot, width - 1, so mirrored positions stay
                // within 0 to width - 1 for inputs in that range.
                addTokenSpace(iLabelWidth-(iLeftMargin+printX+1));
                addTokenSpace(iLabelHeight-(printY+1));
                break;
        }
        addTokenLast(data);
        if (count > 1) {
            addTokenSpace("COUNT");
            addTokenLast(count);
        }
    }

    /**
     * Opens a concatenation block; mode 1 gives VCONCAT and any other value gives CONCAT. Under
     * rotation 1 this method, concatText and resetConcat all write nothing, so a block is either
     * written whole or left out whole.
     */
    public void setConcat(int contcatMode, int printX, int printY) {
        String temp;
        if(iRotate == 0){
            switch (contcatMode) {
                case 0:
                    temp = "CONCAT";
                    break;
                case 1:
                    temp = "VCONCAT";
                    break;
                default:
                    temp = "CONCAT";
                    break;
            }
            addTokenSpace(temp);
            addTokenSpace(printX);
            addTokenLast(printY);
        }
    }

    /**
     * One segment of the open block. Offset and data are written as given, with no mirroring,
     * because the segment is only written while iRotate is 0.
     */
    public void concatText(int fontType, int fontSize, int offset, String data) {
        if(iRotate == 0) {
            addTokenSpace(fontType);
            addTokenSpace(fontSize);
            addTokenSpace(offset);
            addTokenLast(data);
        }
    }

    public void resetConcat() {
        if(iRotate == 0) {
            addTokenLast("ENDCONCAT");
        }
    }

    /**
     * Opens a multi-line block whose lines come out in call order: this ML line, then
     * multiLineText, then one multiLineData per line, then resetMultiLine. All four write nothing
     * under rotation 1.
     */
    public void setMultiLine(int lineHeight) {
        if(iRotate == 0) {
            addTokenSpace("ML");
            addTokenLast(lineHeight);
        }
    }

    /**
     * Header for the block's lines; rotateTEXT runs here only while iRotate is 0, so the rotation
     * code maps straight to T, T90, T180 or T270.
     */
    public void multiLineText(int rotation, int fontType, int fontSize, int printX, int printY) {
        if(iRotate == 0) {
            addTokenSpace(rotateTEXT(rotation));
            addTokenSpace(fontType);
            addTokenSpace(fontSize);
            addTokenSpace(printX);
            addTokenLast(printY);
        }
    }

    public void multiLineData(String data) {
        if(iRotate == 0) {
            addTokenLast(data);
        }
    }

    public void resetMultiLine() {
        if(iRotate == 0) {
            addTokenLast("ENDML");
        }
    }

    public void setMagnify(int width, int height) {
        addTokenSpace("SETMAG");
        addTokenSpace(width);
        addTokenLast(height);
    }

    /**
     * Sends SETMAG with both factors 0, the same command setMagnify writes.
     */
    public void resetMagnify() {
        addTokenSpace("SETMAG");
        addTokenSpace(0);
        addTokenLast(0);
    }

    public void setFormMode() {
    }

    public void setJournalMode() {
    }

    /**
     * Writes a one-line barcode command, then always BARCODE-TEXT OFF, so a readable-text setting
     * from setCPCLBarcode lasts only until the next barcode. The position is mirrored under
     * rotation 1 as in printCPCLText; NB, ratio and bar height pass through unchanged.
     */
    public void printCPCLBarcode(int rotation, String barcodeType, int NB, int ratio, int barHeight, int printX, int printY, String data, int count) {
        addTokenSpace(rotabeBarcode(rotation));
        addTokenSpace(barcodeType);
        addTokenSpace(NB);
        addTokenSpace(ratio);
        addTokenSpace(barHeight);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                addTokenSpace(iLabelWidth-(iLeftMargin+printX+1));
                addTokenSpace(iLabelHeight-(printY+1));
                break;
        }
        addTokenLast(data);
        if (count > 1) {
            addTokenSpace("COUNT");
            addTokenLast(count);
        }
        addTokenLast("BARCODE-TEXT OFF");
    }

    /**
     * Writes a box from two corner points. Under rotation 1 both corners are mirrored, so the
     * first corner becomes the bottom-right one: width 384, height 200, margin 0 and corners 0,0
     * and 100,50 give 383,199 and 283,149.
     */
    public void printBox(int xs, int ys, int xx, int yx, int thickness) {
        addTokenSpace("BOX");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(xx);
                addTokenSpace(yx);
                break;
            case 1:
                addTokenSpace(iLabelWidth-(iLeftMargin+xs+1));
                addTokenSpace(iLabelHeight-(ys+1));
                addTokenSpace(iLabelWidth-(iLeftMargin+xx+1));
                addTokenSpace(iLabelHeight-(yx+1));
                break;
        }
        addTokenLast(thickness);
    }

    /**
     * Same corner mirroring as printBox, for a straight line; the thickness is not changed.
     */
    public void printLine(int xs, int ys, int xx, int yx, int thickness) {
        addTokenSpace("LINE");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(xx);
                addTokenSpace(yx);
                break;
            case 1:
                addTokenSpace(iLabelWidth-(iLeftMargin+xs+1));
                addTokenSpace(iLabelHeight-(ys+1));
                addTokenSpace(iLabelWidth-(iLeftMargin+xx+1));
                addTokenSpace(iLabelHeight-(yx+1));
                break;
        }
        addTokenLast(thickness);
    }

    /**
     * Only the start point is mirrored; the two radii are sizes, not positions, so they pass
     * through unchanged.
     */
    public void printEllipse(int xs, int ys, int radiusW, int radiusH, int thickness) {
        addTokenSpace("ELLIPSE");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(radiusW);
                addTokenSpace(radiusH);
                break;
            case 1:
                addTokenSpace(iLabelWidth-(iLeftMargin+xs+1));
                addTokenSpace(iLabelHeight-(ys+1));
                addTokenSpace(radiusW);
                addTokenSpace(radiusH);
                break;
        }
        addTokenLast(thickness);
    }

    /**
     * Same mapping as printLine, for the INVERSE-LINE command.
     */
    public void inverseLine(int xs, int ys, int xx, int yx, int thickness) {
        addTokenSpace("INVERSE-LINE");
        switch (iRotate) {
            case 0:
                addTokenSpace(xs);
                addTokenSpace(ys);
                addTokenSpace(xx);
                addTokenSpace(yx);
                break;
            case 1:
                addTokenSpace(iLabelWidth-(iLeftMargin+xs+1));
                addTokenSpace(iLabelHeight-(ys+1));
                addTokenSpace(iLabelWidth-(iLeftMargin+xx+1));
                addTokenSpace(iLabelHeight-(yx+1));
                break;
        }
        addTokenLast(thickness);
    }

    public void setPattern(int patternNum) {
        addTokenSpace("PATTERN");
        addTokenLast(patternNum);
    }

    /**
     * Writes an EG graphic command with the image bytes as hex on the same line, 2 * bitmap.length
     * characters long. bytesWidth counts 8-dot bytes per row, so the image covers bytesWidth * 8
     * dots across.
     */
    public void printGraphic(int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) {
        addTokenSpace("EG");
        addTokenSpace(bytesWidth);
        addTokenSpace(dotHeight);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                // A graphic is mirrored by its far corner, not its origin, so its width in dots
                // and its height are subtracted as well. With width 384, margin 0, 10 bytes (80
                // dots) and x 0, the sent x is 384 - (80 + 0 + 0) = 304. With height 200, 50
                // dots high and y 20, the sent y is 200 - (20 + 50) = 130.
                addTokenSpace(iLabelWidth-((bytesWidth*8)+printX+iLeftMargin));
                addTokenSpace(iLabelHeight-(printY+dotHeight));
                break;
        }
        addTokenLast(convertSTR(bitmap));
    }

    /**
     * Writes only the CG header and leaves the line open with a trailing space. The bitmap-taking
     * overload below follows it with the image as raw binary and then CRLF, instead of hex.
     */
    protected void printGraphicC(int bytesWidth, int dotHeight, int printX, int printY) {
        addTokenSpace("CG");
        addTokenSpace(bytesWidth);
        addTokenSpace(dotHeight);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                addTokenSpace(iLabelWidth-((bytesWidth*8)+printX+iLeftMargin));
                addTokenSpace(iLabelHeight-(printY+dotHeight));
                break;
        }
    }

    /**
     * Writes the ZCG header with dstSize and a trailing space but no CRLF, so the caller must send
     * the data and the line end after it. Position mirroring matches printGraphic.
     */
    protected void printGraphicZ(int bytesWidth, int dotHeight, int printX, int printY, int dstSize) {
        addTokenSpace("ZCG");
        addTokenSpace(bytesWidth);
        addTokenSpace(dotHeight);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                addTokenSpace(printY);
                break;
            case 1:
                addTokenSpace(iLabelWidth-((bytesWidth*8)+printX+iLeftMargin));
                addTokenSpace(iLabelHeight-(printY+dotHeight));
                break;
        }
        addTokenSpace(dstSize);
    }

    public void setContrast(int darkness) {
        addTokenSpace("CONTRAST");
        addTokenLast(darkness);
    }

    /**
     * Besides writing PAGE-WIDTH, it updates the width used for mirroring and for clipping in
     * printAndroidFont. Commands added later use the new width; those already in the buffer keep
     * the numbers they were given.
     */
    public void setPageWidth(int pageWidth) {
        addTokenSpace("PAGE-WIDTH");
        addTokenLast(pageWidth);
        iLabelWidth = pageWidth;
    }

    /**
     * Writes a PCX command naming the image with a "!<" prefix at the given point, without
     * mirroring; nothing is written under rotation 1.
     */
    public void printCPCLImage(String imageName, int printX, int printY) {
        if(iRotate == 0) {
            addTokenSpace("PCX");
            addTokenSpace(printX);
            addTokenSpace(printY);
            addTokenLast("!<" + imageName);
        }
    }

    public void setSpeed(int speed) {
        addTokenSpace("SPEED");
        addTokenLast(speed);
    }

    public void setTone(int tone) {
        addTokenSpace("TONE");
        addTokenLast(tone);
    }

    /**
     * Sets the readable text printed with later barcodes; printCPCLBarcode and resetCPCLBarcode
     * both write BARCODE-TEXT OFF, which ends it.
     */
    public void setCPCLBarcode(int fontNum, int fontSize, int offset) {
        addTokenSpace("BARCODE-TEXT");
        addTokenSpace(fontNum);
        addTokenSpace(fontSize);
        addTokenLast(offset);
    }

    public void resetCPCLBarcode() {
        addTokenLast("BARCODE-TEXT OFF");
    }

    /**
     * Writes a two-dimensional barcode in three parts, in fixed order: header line, data line, end
     * marker. Header parameters and the end marker exist only for PDF-417, MAXICODE, QRCODE and
     * DATAMATRIX, matched with exact, case-sensitive equals.
     */
    public void printCPCL2DBarCode(int rotation, String barcodeType, int printX, int printY, int unitWidth, int unitHeight, int column, int securityLevel, String data) {
        setCPCL2DBarcode(rotation, barcodeType, printX, printY, unitWidth, unitHeight, column, securityLevel);
        CPCL2DBarcodeData(data);
        resetCPCL2DBarcode(barcodeType);
    }

    public void setCountry(String country) {
        addTokenSpace("COUNTRY");
        addTokenLast(country);
    }

    /**
     * Writes COUNTRY USA through setCountry.
     */
    public void resetCountry() {
        setCountry("USA");
    }

    /**
     * Writes a CHAR-SET7 command into the text; it does not change the charSet field used to
     * encode the buffer.
     */
    public void setCharSet(String charset) {
        addTokenSpace("CHAR-SET7");
        addTokenLast(charset);
    }

    /**
     * Flushes everything built so far, encoded with the old charSet, and only then switches. Text
     * written before the call keeps the encoding it was built for, and later text uses the new
     * one. If the old name is unsupported, the stack trace is printed and neither the buffer nor
     * charSet changes.
     */
    public void setDataCharSet(String charset) {
        try {
            requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
            clearBuffer();
            charSet = charset;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the header for a 2D barcode. x is written for every type, but y and the size fields
     * only for the four known types, so any other type leaves the line open after x. Out-of-range
     * sizes are replaced by fixed values rather than rejected.
     */
    private void setCPCL2DBarcode(int rotation, String barcodeType, int printX, int printY, int unitWidth, int unitHeight, int column, int securityLevel) {
        addTokenSpace(rotabeBarcode(rotation));
        addTokenSpace(barcodeType);
        switch (iRotate) {
            case 0:
                addTokenSpace(printX);
                break;
            case 1:
                addTokenSpace(iLabelWidth-(iLeftMargin+printX+1));
                break;
        }
        if (barcodeType.equals("PDF-417")) {
            switch (iRotate) {
                case 0:
                    addTokenSpace(printY);
                    break;
                case 1:
                    addTokenSpace(iLabelHeight-(printY+1));
                    break;
            }
            // PDF-417 limits: unitWidth and unitHeight 1 to 32 (else 2 and 6), column 1 to 30
            // (else 3), securityLevel 0 to 8 (else 1). For example, unitWidth 0 is sent as XD 2.
            if (unitWidth < 1 || unitWidth > 32) {
                unitWidth = 2;
            }
            if (unitHeight < 1 || unitHeight > 32) {
                unitHeight = 6;
            }
            if (column < 1 || column > 30) {
                column = 3;
            }
            if (securityLevel < 0 || securityLevel > 8) {
                securityLevel = 1;
            }
            addTokenSpace("XD");
            addTokenSpace(unitWidth);
            addTokenSpace("YD");
            addTokenSpace(unitHeight);
            addTokenSpace("C");
            addTokenSpace(column);
            addTokenSpace("S");
            addTokenLast(securityLevel);
        } else if (barcodeType.equals("MAXICODE")) {
            switch (iRotate) {
                case 0:
                    addTokenLast(printY);
                    break;
                case 1:
                    addTokenLast(iLabelHeight-(printY+1));
                    break;
            }
        } else if (barcodeType.equals("QRCODE")) {
            switch (iRotate) {
                case 0:
                    addTokenSpace(printY);
                    break;
                case 1:
                    addTokenSpace(iLabelHeight-(printY+1));
                    break;
            }
            // QRCODE writes the arguments under other labels: unitHeight after VER, column after
            // ECL, unitWidth after MS and securityLevel after MSK. Out-of-range values become 4
            // for unitWidth (1 to 24), 0 for unitHeight (1 to 40), 1 for column (0 to 3) and 8 for
            // securityLevel (0 to 7).
            if (unitWidth < 1 || unitWidth > 24)
                unitWidth = 4;
            if (unitHeight < 1 || unitHeight > 40)
                unitHeight = 0;
            if (column < 0 || column > 3)
                column = 1;
            if (securityLevel < 0 || securityLevel > 7)
                securityLevel = 8;
            addTokenSpace("VER");
            addTokenSpace(unitHeight);
            addTokenSpace("ECL");
            addTokenSpace(column);
            addTokenSpace("MS");
            addTokenSpace(unitWidth);
            addTokenSpace("MSK");
            addTokenLast(securityLevel);
        } else if (barcodeType.equals("DATAMATRIX")) {
            switch (iRotate) {
                case 0:
                    addTokenSpace(printY);
                    break;
                case 1:
                    addTokenSpace(iLabelHeight-(printY+1));
                    break;
            }
            // DATAMATRIX sends unitWidth, kept in 1 to 24 (else 4), after CS. It sends column
            // after ECC, and only 0, 50, 80, 100, 140 or 200 pass, with anything else becoming 0;
            // unitHeight and securityLevel are not written.
            if (unitWidth < 1 || unitWidth > 24)
                unitWidth = 4;
            if (column != 0   && column != 50  && column != 80 && column != 100
                    && column != 140 && column != 200)
                column = 0;
            addTokenSpace("ECC");
            addTokenSpace(column);
            addTokenSpace("CS");
            addTokenLast(unitWidth);
        }
    }

    private void CPCL2DBarcodeData(String data) {
        addTokenLast(data);
    }

    /**
     * Writes the end marker matching the header's type; an unknown type writes none.
     */
    private void resetCPCL2DBarcode(String barcodeType) {
        if (barcodeType.equals("PDF-417")) {
            addTokenLast("ENDPDF");
        } else if (barcodeType.equals("MAXICODE")) {
            addTokenLast("ENDMAXICODE");
        } else if (barcodeType.equals("DATAMATRIX")) {
            addTokenLast("ENDDATAMATRIX");
        } else if (barcodeType.equals("QRCODE")) {
            addTokenLast("ENDQRCODE");
        }
    }

    /**
     * Appends caller text as it is; with withCRLF false the next token continues on the same line,
     * so a command can be built piece by piece.
     */
    public void userString(String userstr, boolean withCRLF) {
        if(withCRLF) {
            addTokenLast(userstr);
        } else{
            addTokenString(userstr);
        }
    }

    /**
     * Same as userString(userstr, false): no line end is added.
     */
    public void userString(String userstr) {
        addTokenString(userstr);
    }

    /**
     * @return  0 : SUCCESS, -1 : the image could not be loaded
     * @exception IOException
     */
    public int printBitmap(String filePath, int printX, int printY) throws IOException {
        // Loads the file into a pixel array and returns -1, writing nothing, when the loader gives
        // null. The first array dimension goes through getByteWidth as the width, and
        // img[0].length is the dot height. Under rotation 1 the pixels are turned 180 degrees and
        // printGraphic also mirrors the position, so picture and position flip together; 0 is
        // returned after appending.
        byte[] bimg = null;
        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.imageLoad(filePath);
        if(img !=null){
            switch (iRotate) {
                case 0:
                    bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
                    break;
                case 1:
                    bimg = mConverter.convertBitImageRotate(img, imageLoader.getThresHoldValue(), 180);
                    break;
            }
            printGraphic(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
    
            return 0;
        } else{
            return -1;
        } 
    }

    /**
     * Convert bitmap to image data and print.<br>
     * @param  bmp image to print
     * @param  printX the start point of Graphic Data
     * @param  printY the printing position
     */
    public void printBitmap(Bitmap bmp, int printX, int printY) throws IOException {
        // Same conversion as the file-path overload, starting from an Android Bitmap; it returns
        // nothing.
        byte[] bimg = null;
        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(bmp);
        switch (iRotate) {
            case 0:
                bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
                break;
            case 1:
                bimg = mConverter.convertBitImageRotate(img, imageLoader.getThresHoldValue(), 180);
                break;
        }
    
        printGraphic(mConverter.getByteWidth(img.length),img[0].length, printX, printY, bimg);
    }

    /**
     * Draws text into a bitmap textWidth dots wide, wrapping lines at that width through
     * StaticLayout, with the height taken from the laid-out lines. Alignment 0, 1 and 2 map to
     * normal, centre and opposite; any other value leaves mTextLayout null, so getHeight throws
     * NullPointerException. Under rotation 1 a copy turned 180 degrees is returned, and any other
     * iRotate returns null.
     */
    private Bitmap DravalorDrawText(String text, int textWidth, int textSize, int alignment) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        StaticLayout mTextLayout = null;

        switch (alignment){
            case 0:
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                break;
            case 1:   //중간정렬
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                break;
            case 2:   //오른쪽 정렬
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
                break;
        }

        //Create bitmap
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // The white fill covers the whole bitmap before the black text is drawn, so only text
        // pixels end up dark after thresholding.
        c.drawPaint(paint);// Draw background

        // Draw text
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(180);
                // A 180-degree turn keeps width and height, so the copy has the same size as b and
                // the byte width computed later is unchanged.
                return Bitmap.createBitmap(b, 0, 0, textWidth, mTextLayout.getHeight(), matrix, true);
            default:
                break;
        }
        return null;
    }

    /**
     * Same as the overload above, with the typeface applied only when it is not null; null keeps
     * the paint's default font.
     */
    private Bitmap DravalorDrawText(Typeface typeface, String text, int textWidth, int textSize, int alignment) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }
        textPaint.setTextSize(textSize);

        StaticLayout mTextLayout = null;

        switch (alignment){
            case 0:
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                break;
            case 1:   //중간정렬
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                break;
            case 2:   //오른쪽 정렬
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
                break;
        }

        //Create bitmap
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        c.drawPaint(paint);// Draw background

        // Draw text
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(180);
                return Bitmap.createBitmap(b, 0, 0, textWidth, mTextLayout.getHeight(), matrix, true);
            default:
                break;
        }
        return null;
    }

    /**
     * Adds style flags: fake bold, a -0.25 skew for italic (reset to 0 otherwise) and underline.
     * All are set on the paint before the layout is built, so the layout wraps the styled text.
     */
    private Bitmap DravalorDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int textWidth, int textSize, int alignment) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }
        textPaint.setFakeBoldText(isBold);

        if (isItalic) {
            textPaint.setTextSkewX(-0.25f);
        } else {
            textPaint.setTextSkewX(0);
        }
        textPaint.setUnderlineText(isUnderline);
        textPaint.setTextSize(textSize);

        StaticLayout mTextLayout = null;

        switch (alignment){
            case 0:
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                break;
            case 1:   //중간정렬
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                break;
            case 2:   //오른쪽 정렬
                mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
                break;
        }

        //Create bitmap
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        c.drawPaint(paint);// Draw background

        // Draw text
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(180);
                return Bitmap.createBitmap(b, 0, 0, textWidth, mTextLayout.getHeight(), matrix, true);
            default:
                break;
        }
        return null;
    }

    /**
     * Convert text to image data and print.<br>
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     * @param  printY the printing position
     * @param  alignment Text Alignment
     * @exception IOException
     */
    public void printAndroidFont(String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        // Renders the text across the full widthDots and prints it at x 0, so alignment within
        // widthDots decides where it sits horizontally. The bitmap is already turned for rotation
        // 1, so the plain convertBitImage is used and printGraphic mirrors the position.
        Bitmap croppedBmp = DravalorDrawText(textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
        byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
        printGraphic(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    /**
     * Convert text to image data and print.<br>
     * @param  typeface Typeface of font
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     * @param  printY the printing position
     * @param  alignment Text Alignment
     * @exception IOException
     */
    public void printAndroidFont(Typeface typeface, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        // Same path as the overload above, with a typeface; a null typeface keeps the default
        // font.
        Bitmap croppedBmp = DravalorDrawText(typeface, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
        byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
        printGraphic(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    /**
     * Convert text to image data and print.<br>
     * @param  typeface Typeface of font
     * @param  isBold Text Style
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     * @param  printY the printing position
     * @param  alignment Text Alignment
     * @exception IOException
     */
    public void printAndroidFont(Typeface typeface, boolean isBold, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        // Passes false for italic and underline, so only bold and the typeface differ from the
        // plain overload.
        Bitmap croppedBmp = DravalorDrawText(typeface, isBold, false, false, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
        byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
        printGraphic(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    /**
     * Convert text to image data and print.<br>
     * @param  typeface Typeface of font
     * @param  isBold Text Style
     * @param  isItalic Text Style
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     * @param  printY the printing position
     * @param  alignment Text Alignment
     * @exception IOException
     */
    public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        // Passes false for underline only; layout, conversion and placement as in the plain
        // overload.
        Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
        byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
        printGraphic(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    /**
     * Convert text to image data and print.<br>
     * @param  typeface Typeface of font
     * @param  isBold Text Style
     * @param  isItalic Text Style
     * @param  isUnderline Text Style
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     * @param  printY the printing position
     * @param  alignment Text Alignment
     * @exception IOException
     */
    public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException {
        // All style flags are passed through; layout, conversion and placement as in the plain
        // overload.
        Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize, alignment);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);
        byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
        printGraphic(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
    }

    /**
     * Sends a CG graphic as raw bytes. It appends the header, encodes the whole buffer with
     * charSet and queues it, then queues the bitmap and CRLF, and clears the buffer. Anything
     * built before this call goes out in the same first request, so commands keep their order;
     * requestQueue and charSet must both be set.
     */
    protected void printGraphicC(int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) throws UnsupportedEncodingException {
        printGraphicC(bytesWidth, dotHeight, printX, printY);
        requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
        requestQueue.addRequest(bitmap);
        requestQueue.addRequest(CRLF.getBytes());
        clearBuffer();
    }

    /**
     * Sizes the bitmap to the measured text, rounded up to whole bytes, and left-aligns it; other
     * steps match the width-based overloads.
     */
    private Bitmap DravalorDrawText(String text, int textWidth, int textSize) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);

        float width = textPaint.measureText(text);
        // This rounds the measured text width up to whole bytes, because the image is sent in
        // 8-dot columns. For example, 61.3 gives 7 bytes with remainder 5.3, which becomes 8 bytes
        // or 64 dots. An exact 64.0 stays 8 bytes, and 64.5 becomes 9 bytes or 72 dots. Empty
        // text measures 0, and Bitmap.createBitmap rejects a width of 0.
        int widthBytes = (int)(width / 8);
        float remain = width % 8;
        if(remain > 0)
            widthBytes++;

        int totalWidthBytes = widthBytes * 8;

        // The layout is as wide as the rounded width, which is at least the measured width, so
        // single-line text is not wrapped. Text with line breaks still gives several lines and a
        // taller bitmap.
        StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        //Create bitmap
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        c.drawPaint(paint);// Draw background

        // Draw text
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(180);
                // The turned copy for rotation 1 keeps the rounded width, so it still divides into
                // whole bytes.
                return Bitmap.createBitmap(b, 0, 0, totalWidthBytes, mTextLayout.getHeight(), matrix, true);
            default:
                break;
        }
        return null;
    }

    /**
     * Same as the measuring overload above, with the typeface set before measureText so the width
     * fits that font.
     */
    private Bitmap DravalorDrawText(Typeface typeface, String text, int textWidth, int textSize) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }
        textPaint.setTextSize(textSize);

        float width = textPaint.measureText(text);
        int widthBytes = (int)(width / 8);
        float remain = width % 8;
        if(remain > 0)
            widthBytes++;

        int totalWidthBytes = widthBytes * 8;

        StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        //Create bitmap
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        c.drawPaint(paint);// Draw background

        // Draw text
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(180);
                return Bitmap.createBitmap(b, 0, 0, totalWidthBytes, mTextLayout.getHeight(), matrix, true);
            default:
                break;
        }
        return null;
    }

    /**
     * All style flags are set before measureText, so the width is measured with the same paint
     * that draws the text.
     */
    private Bitmap DravalorDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int textWidth, int textSize) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        if(typeface != null){
            textPaint.setTypeface(typeface);
        }
        textPaint.setFakeBoldText(isBold);
        if (isItalic) {
            textPaint.setTextSkewX(-0.25f);
        } else {
            textPaint.setTextSkewX(0);
        }
        textPaint.setUnderlineText(isUnderline);
        textPaint.setTextSize(textSize);

        float width = textPaint.measureText(text);
        int widthBytes = (int)(width / 8);
        float remain = width % 8;
        if(remain > 0)
            widthBytes++;

        int totalWidthBytes = widthBytes * 8;

        StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        //Create bitmap
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        c.drawPaint(paint);// Draw background

        // Draw text
        c.save();
        c.translate(0, 0);
        mTextLayout.draw(c);
        c.restore();

        switch (iRotate) {
            case 0:
                return b;
            case 1:
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.postRotate(180);
                return Bitmap.createBitmap(b, 0, 0, totalWidthBytes, mTextLayout.getHeight(), matrix, true);
            default:
                break;
        }
        return null;
    }

    /**
     * Convert text to image data and print.<br>
     * Text wider than the page width from printX is cut.<br>
     * @param  printX x coordinate of printing position
     * @param  printY y coordinate of printing position
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     */
    public int printAndroidFont(int printX, int printY, String textString, int widthDots, int textSize) throws IOException {
        // Renders the text at its own width and cuts it when it runs past the page edge. If the
        // bitmap is wider than iLabelWidth - printX, the remaining room is cut down to whole
        // bytes: width 384, printX 300 and a 120-dot image give 84 dots, 84 / 8 = 10 bytes, so 80
        // dots are printed. Both branches append hex through printGraphic, and the result is
        // always 0.
        Bitmap croppedBmp = DravalorDrawText(textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > iLabelWidth - printX) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;
            byte[] bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, cutBytesSize * 8, iRotate);
            printGraphic(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphic(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }
        return 0;
    }

    /**
     * Convert text to image data and print.<br>
     * Text wider than the page width from printX is cut.<br>
     * @param  printX x coordinate of printing position
     * @param  printY y coordinate of printing position
     * @param  typeface Typeface of font
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, String textString, int widthDots, int textSize) throws IOException {
        // Same cutting as the overload above, but the uncut branch uses printGraphicC. That
        // flushes the buffer and sends the image as raw bytes through requestQueue at once, while
        // the cut branch appends hex to the buffer, so requestQueue and charSet must be set.
        Bitmap croppedBmp = DravalorDrawText(typeface, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > iLabelWidth - printX) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;
            byte[] bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, cutBytesSize * 8, iRotate);
            printGraphic(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }
        return 0;
    }

    /**
     * Convert text to image data and print.<br>
     * Text wider than the page width from printX is cut.<br>
     * @param  printX x coordinate of printing position
     * @param  printY y coordinate of printing position
     * @param  typeface Typeface of font
     * @param  isBold Text Style
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, String textString, int widthDots, int textSize) throws IOException {
        // Bold variant with italic and underline off; the same two output paths as the typeface
        // overload.
        Bitmap croppedBmp = DravalorDrawText(typeface, isBold, false, false, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > iLabelWidth - printX) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;
            byte[] bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, cutBytesSize * 8, iRotate);
            printGraphic(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }
        return 0;
    }

    /**
     * Convert text to image data and print.<br>
     * Text wider than the page width from printX is cut.<br>
     * @param  printX x coordinate of printing position
     * @param  printY y coordinate of printing position
     * @param  typeface Typeface of font
     * @param  isBold Text Style
     * @param  isItalic Text Style
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize) throws IOException {
        // Bold and italic variant with underline off; cutting and output as in the typeface
        // overload.
        Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > iLabelWidth - printX) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;
            byte[] bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, cutBytesSize * 8, iRotate);
            printGraphic(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }
        return 0;
    }

    /**
     * Convert text to image data and print.<br>
     * Text wider than the page width from printX is cut.<br>
     * @param  printX x coordinate of printing position
     * @param  printY y coordinate of printing position
     * @param  typeface Typeface of font
     * @param  isBold Text Style
     * @param  isItalic Text Style
     * @param  isUnderline Text Style
     * @param  textString String data input by user
     * @param  widthDots value of text printing area input by user
     * @param  textSize value of text size input by user
     */
    public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize) throws IOException {
        // All style flags are passed through; cutting and output as in the typeface overload, and
        // the result is always 0.
        Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize);

        ImageLoader imageLoader = new ImageLoader();
        MobileImageConverter mConverter = new MobileImageConverter();
        int[][] img = imageLoader.getByteArray(croppedBmp);

        if (img.length > iLabelWidth - printX) {
            int cutsize = iLabelWidth - printX;
            int cutBytesSize = cutsize / 8;
            byte[] bimg = mConverter.convertBitImageWidth(img, imageLoader.getThresHoldValue(), img.length, cutBytesSize * 8, iRotate);
            printGraphic(cutBytesSize, img[0].length, printX, printY, bimg);
        } else {
            byte[] bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());
            printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
        }
        return 0;
    }
}
