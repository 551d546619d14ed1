package com.dravalor.jpos.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.printer.SpeedJNI;
import com.dravalor.jpos.request.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Builds CPCL command text in a StringBuffer, one command per CRLF-terminated line. Image,
 * compressed-image and charset calls push the buffer into requestQueue themselves. Other commands
 * stay buffered until the caller takes getBuffer(). Form rotation is 0 or 180 degrees (iRotate 0
 * or 1), and every positioned command mirrors its coordinates when it is 1.
 */
public class CPCL {
	// maximum width or height in pixels of a rendered PDF page
	private final static int BITMAP_MAX = 8200;
	private StringBuffer stringBuffer;
	private int iRotate = 0;
	/**
	 * Width in dots used for mirroring and clipping until setForm with a width, or setPageWidth,
	 * replaces it.
	 */
	private int iLabelWidth = 384;
	private int iLabelHeight = 0;
	private int iLeftMargin = 0;
	private int iDither = 0;
	private ParcelFileDescriptor pdf;
	private static final String CRLF = "\r\n";
	private static final String SPACE = " ";
	private static final String EXCL = "!";
	private SpeedJNI speedjni;
	private PdfRenderer renderer = null;
	private Bitmap bitmap_resized;
	/**
	 * Saved header values for printPDFFile to replay: offset, two resolutions, height, width and
	 * rotation, with -1 where the overload had none.
	 */
	private int[] arr_Form = new int[6];
	
	protected RequestQueue requestQueue;
	protected String charSet;
	
	private int mediaType; //0:gap 1:Black mark 2:Continuous

	private boolean contPaper;
	
	public CPCL(){
		clearBuffer();
	}
	public void clearBuffer() {
		stringBuffer = new StringBuffer();
	}

	public StringBuffer getBuffer() {
		return stringBuffer;
	}
	
	/**
	 * A command line is built from addTokenSpace calls and finished by one addTokenLast, which
	 * adds the CRLF.
	 */
	private void addTokenLast(String token) {
		stringBuffer.append(token);
		stringBuffer.append(CRLF);
	}
	private void addTokenLast(int token) {
		stringBuffer.append(token);
		stringBuffer.append(CRLF);
	}
	private void addTokenSpace(String token) {
		stringBuffer.append(token);
		stringBuffer.append(SPACE);
	}
	
	private void addTokenSpace(int token) {
		stringBuffer.append(token);
		stringBuffer.append(SPACE);
	}

	private void addTokenString(String token) {
		stringBuffer.append(token);
	}
	
	/**
	 * Maps a direction 0..3 to a text command. In a 180-degree form each direction is turned two
	 * steps further, e.g. 0 gives T180 and 1 gives T270. An iRotate other than 0 or 1 returns
	 * null.
	 */
	private String rotateTEXT(int rotation) {
		String retVal = null;
		switch (iRotate) {
		case 0:
			switch(rotation){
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
			switch(rotation){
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
	 * Barcode counterpart of rotateTEXT, with the same two-step shift for a rotated form.
	 */
	private String rotabeBarcode(int rotation) {
		String retVal = null;
		switch (iRotate) {
		case 0:
			switch(rotation){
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
			switch(rotation){
			case 0:
				retVal = "B180";
				break;
			case 2:
				retVal = "B";
				break;
			case 1:
				retVal = "B270";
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
	 * Writes each byte as two uppercase hex digits, so the output is twice the input length.
	 * Negative bytes are lifted by 256 first, so -1 becomes FF and 10 becomes 0A.
	 */
	private String convertSTR(byte[] arr) {

		int num, len, i;
		StringBuffer sb = new StringBuffer();

		len = arr.length;
		
		for (i = 0; i < len; i++) {
			num = arr[i];
			
			if (num < 0)
				num += 256;

			if (0 <= num && num < 16) {

				sb.append("0");
				sb.append(AtoF(num % 16));
			} else {
				sb.append(AtoF(num / 16));
				sb.append(AtoF(num % 16));
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the hex digit for 0..15; larger values come back as plain decimal text.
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
		}

		return val;
		
	}
	/**config
	 * 
	 * set label size
	 * 
	 * @param horizonOffset Horizontal offset
	 * @param xResolution Horizontal resolution
	 * @param yResolution vertical resolution
	 * @param iLabelHeight : Maximum label length
	 * @param Quantity quantity
	 */
	public void setForm(int horizonOffset, int xResolution, int yResolution, int iLabelHeight, int Quantity) {
		// arr_Form records the header so printPDFFile can replay it for later pages. -1 in slots 4
		// and 5 marks that this overload carried no width or rotation.
		arr_Form[0] = horizonOffset;
		arr_Form[1] = xResolution;
		arr_Form[2] = yResolution;
		arr_Form[3] = iLabelHeight;
		arr_Form[4] = -1;
		arr_Form[5] = -1;
		
		addTokenSpace(EXCL);
		addTokenSpace(horizonOffset);
		addTokenSpace(xResolution);
		addTokenSpace(yResolution);
		addTokenSpace(iLabelHeight);
		addTokenLast(Quantity);
		
		this.iLabelHeight =iLabelHeight;
	}
	
	/**config
	 * 
	 * set label size
	 * @param horizonOffset Horizontal offset
	 * @param xResolution Horizontal resolution
	 * @param yResolution vertical resolution
	 * @param iLabelHeight : Maximum label length
	 * @param iLabelWidth Label width
	 * @param Quantity quantity
	 */

	public void setForm(int horizonOffset, int xResolution, int yResolution, int iLabelHeight, int iLabelWidth, int Quantity) {
		arr_Form[0] = horizonOffset;
		arr_Form[1] = xResolution;
		arr_Form[2] = yResolution;
		arr_Form[3] = iLabelHeight;
		arr_Form[4] = iLabelWidth;
		arr_Form[5] = -1;
		
		addTokenSpace(EXCL);
		addTokenSpace(horizonOffset);
		addTokenSpace(xResolution);
		addTokenSpace(yResolution);
		addTokenSpace(iLabelHeight);
		addTokenLast(Quantity);
		addTokenSpace("PAGE-WIDTH");
		addTokenLast(iLabelWidth);
		this.iLabelWidth = iLabelWidth;
		this.iLabelHeight =iLabelHeight; 
		
	}
	/**config
	 * 
	 * set label size
	 * @param horizonOffset Horizontal offset
	 * @param xResolution Horizontal resolution
	 * @param yResolution vertical resolution
	 * @param iLabelHeight : Maximum label length
	 * @param iLabelWidth Label width
	 * @param Rotate 0:0, 1:180
	 * @param Quantiity quantity
	 */
	
	public void setForm(int horizonOffset,int xResolution, int yResolution,int iLabelHeight, int iLabelWidth,int Rotate, int Quantiity) {
		arr_Form[0] = horizonOffset;
		arr_Form[1] = xResolution;
		arr_Form[2] = yResolution;
		arr_Form[3] = iLabelHeight;
		arr_Form[4] = iLabelWidth;
		arr_Form[5] = Rotate;
		// Rotate is expected to be 0 or 1. With 1 the offset is not sent in the header; it is kept
		// in iLeftMargin and subtracted in every mirrored x instead.
		iRotate = Rotate;
		
		addTokenSpace(EXCL);
		if(iRotate == 0){
			addTokenSpace(horizonOffset);
		}else{
			addTokenSpace(0);
		}
		addTokenSpace(xResolution);
		addTokenSpace(yResolution);
		addTokenSpace(iLabelHeight);
		addTokenLast(Quantiity);
		addTokenSpace("PAGE-WIDTH");
		addTokenLast(iLabelWidth);
		this.iLabelWidth = iLabelWidth;
		this.iLabelHeight =iLabelHeight; 
		
		if(iRotate == 1){
			iLeftMargin = horizonOffset;
		}
	}
	/**config
	 * 
	 * form print
	 * @throws UnsupportedEncodingException 
	 */
	public void printForm() throws UnsupportedEncodingException{
		// Continuous media (setMedia(2)) gets no FORM line, only PRINT.
		if(!contPaper){
			addTokenLast("FORM");
		}
		addTokenLast("PRINT");
	}
	
	/**config
	 * 
	 * set measurement unit
	 * 
	 * @param Measure 0:IN-INCHES, 1:IN-CENTIMETERS, 2:IN-MILLIMETERS, 3:IN-DOTS
	 */
	public void setMeasure(int Measure) {
		String val;
		
		switch (Measure) {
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
			val = "IN-DOTS";
			break;
		default:
			val = "IN-DOTS";
		}
		addTokenLast(val);
	}
	
	/**config
	 * 
	 * configure the base standard print position of all print data
	 * 
	 * @param align 0:left justify, 1:center justify, 2:right justify (mirrored when the form is rotated 180)
	 */
	public void setJustification(int align)
	{
		// Left and right are swapped in a rotated form so the alignment matches the page as read.
		// An align other than 0..2 writes nothing.
		switch (iRotate){
		case 0:
			switch(align){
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
			switch(align){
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

	/**Text
	 * 
	 * //다음방향으로 인쇄  ===> (0:T, 1:T90, 2:T180, 3:T270)
	 * @param rotation  0:left to right, 1:top to bottom, 2:right to left, 3:bottom to top
	 * @param fontNum font number
	 * @param size font size
	 * @param minusX x 
	 * @param y y
	 * @param data data
	 * @param count count
	 */
	public void printCPCLText(int rotation, int fontNum, int size, 
			int minusX, int y, String data, int count) {
		addTokenSpace(rotateTEXT(rotation));
		addTokenSpace(fontNum);
		addTokenSpace(size);
		switch (iRotate){
		case 0:
			addTokenSpace(minusX);
			addTokenSpace(y);
			break;
		case 1:
			// In a 180-degree form every point is mirrored across the label: x becomes
			// iLabelWidth-(iLeftMargin+x+1) and y becomes iLabelHeight-(y+1). With width 384,
			// margin 0 and height 300, the point (10,20) is sent as (373,279). The +1 puts x=0 on
			// the last dot column, not one past it.
			addTokenSpace((iLabelWidth-(iLeftMargin+minusX+1)));
			addTokenSpace((iLabelHeight-(y+1)));
			break;
		}
		addTokenLast(data);
		// A count of 1 or more adds a COUNT line after the text.
		if (count >= 1) {
			addTokenSpace("COUNT");
			addTokenLast(count);
		}
	}

	/**Text
	 * 
	 * Start concatenating text.
	 * 
	 * @param concatType 0:Horizontal, 1:Vertical
	 * @param minusX x 
	 * @param y y 
	 */
	public void setConcat(int concatType, int minusX, int y)
	{
		// Concatenation is only written for an unrotated form; in a rotated form these calls add
		// nothing.
		if (iRotate == 0)
		{
			String temp;
			switch (concatType)
			{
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
			addTokenSpace(minusX);
			addTokenLast(y);
		}
	}
	
	/**Text
	 * 
	 * @param fontNum font number
	 * @param size font size
	 * @param minus offset
	 * @param data data
	 */
	public void concatText(int fontNum, int size, int minus, String data)
	{
		if (iRotate == 0)
		{
			addTokenSpace(fontNum);
			addTokenSpace(size);
			addTokenSpace(minus);
			addTokenLast(data);
		}
	}

	/**Text
	 * 
	 * End concat
	 */
	public void resetConcat()
	{
		if (iRotate == 0)
			addTokenLast("ENDCONCAT");
	}

	/**
	 * 
	 * Set line spacing for multiline
	 * @param line_height dots
	 */

	public void setMultiLine(int line_height)
	{
		// Multi-line text is only written for an unrotated form.
		if (iRotate == 0)
		{
			addTokenSpace("ML");
			addTokenLast(line_height);
		}

	}

	/*
	 * @param rotation 0:left to right, 1:top to bottom, 2:right to left, 3:bottom to top
	 */
	public void multiLineText(int rotation, int fontnumber, int size, int minusX, int y)
	{
		if (iRotate == 0)
		{
			addTokenSpace(rotateTEXT(rotation));
			addTokenSpace(fontnumber);
			addTokenSpace(size);
			addTokenSpace(minusX);
			addTokenLast(y);
		}
	}
	public void multiLineData(String data)
	{
		if (iRotate == 0)
			addTokenLast(data);
	}
	public void resetMultiLine()
	{
		if (iRotate == 0)
			addTokenLast("ENDML");
	}      

	/**
	 * 
	 * Set size multiple
	 * @param width horizontal magnification, 0 is the default
	 * @param height vertical magnification, 0 is the default
	 */
	public void setMagnify(int width, int height)
	{
		addTokenSpace("SETMAG");
		addTokenSpace(width);
		addTokenLast(height);
	}

	/**
	 * 
	 * Set multiples of settings to basic reset
	 */
	public void resetMagnify() {
		// Magnification 0 by 0 restores the default size.
		addTokenSpace("SETMAG");
		addTokenSpace(0);
		addTokenLast(0);
	}
	public void setFormMode() {}
	public void setJournalMode() {}
	
	/**Barcode
	 * 
	 * @param rotation 0:left to right, 1:top to bottom, 2:right to left, 3:bottom to top
	 * @param barcodeType UPCA, UPCE, EAN13, EAN8, CODE128, CODE39, CODE93
	 * @param Narrow  Narrow Bar Width
     * @param Ratio Ratio of Wide to Narrow Bar Width
	 * @param Height Barcode height
	 * @param minusX x 
	 * @param y y
	 * @param Data Data
	 * @param quantity quantity
	 */
	public void printCPCLBarcode(int rotation, String barcodeType, int Narrow, int Ratio, 
			int Height, int minusX, int y, String Data, int quantity) {
		addTokenSpace(rotabeBarcode(rotation));
		addTokenSpace(barcodeType);
		addTokenSpace(Narrow);
		addTokenSpace(Ratio);
		addTokenSpace(Height);
		switch (iRotate){
		case 0:
			addTokenSpace(minusX);
			addTokenSpace(y);
			break;
		case 1:
			addTokenSpace((iLabelWidth-(iLeftMargin+minusX+1)));
			addTokenSpace((iLabelHeight-(y+1)));
			break;
		}
		addTokenLast(Data);
		// COUNT is sent only for a quantity above 1, unlike text, where a count of 1 is already
		// sent. Every barcode is followed by BARCODE-TEXT OFF, which cancels any earlier
		// setCPCLBarcode for the barcodes after it.
		if (quantity > 1) {
			addTokenSpace("COUNT");
			addTokenLast(quantity);
		}
		addTokenLast("BARCODE-TEXT OFF");
	}
	
	/**Primitives
	 * 
	 * @param xS Top-left x base 0 .
	 * @param yS Top-left y base 0 .
	 * @param xE Lower-right x base 0 .
	 * @param yE Lower-right y base 0 .
	 * @param nThickness Thickness of the line .
	 */
	public void printBox(int xS,  int yS, int xE, int yE, int nThickness) {
		addTokenSpace("BOX");
		switch (iRotate){
		case 0:
			addTokenSpace(xS);
			addTokenSpace(yS);
			addTokenSpace(xE);
			addTokenSpace(yE);
			break;
		case 1:
			addTokenSpace((iLabelWidth-(iLeftMargin+xS+1)));
			addTokenSpace((iLabelHeight-(yS+1)));
			addTokenSpace((iLabelWidth-(iLeftMargin+xE+1)));
			addTokenSpace((iLabelHeight-(yE+1)));
			break;
		}
		addTokenLast(nThickness);
	}

	/**
	 * Draw a line
	 * @param xS Start x base 0 .
	 * @param yS Start y base 0 .
	 * @param xE End x base 0 .
	 * @param yE End y base 0 .
	 * @param nThickness Thickness of the line .
	 */
	public void printLine(int xS,  int yS, int xE, int yE, int nThickness) {
		addTokenSpace("LINE");
		switch (iRotate){
		case 0:
			addTokenSpace(xS);
			addTokenSpace(yS);
			addTokenSpace(xE);
			addTokenSpace(yE);
			break;
		case 1:
			addTokenSpace((iLabelWidth-(iLeftMargin+xS+1)));
			addTokenSpace((iLabelHeight-(yS+1)));
			addTokenSpace((iLabelWidth-(iLeftMargin+xE+1)));
			addTokenSpace((iLabelHeight-(yE+1)));
			break;
		}
		addTokenLast(nThickness);
	}
	/**
	 * 
	 * @param xS x base 0 .
	 * @param yS y base 0 .
	 * @param xE Width of x axis 
	 * @param yE Height of y axis 
	 * @param nThickness Thickness of the Ellipse .
	 */
	public void printEllipse(int xS,  int yS, int xE, int yE, int nThickness) {
		addTokenSpace("ELLIPSE");
		switch (iRotate){
		case 0:
			addTokenSpace(xS);
			addTokenSpace(yS);
			addTokenSpace(xE);
			addTokenSpace(yE);
			break;
		case 1:
			addTokenSpace((iLabelWidth-(iLeftMargin+xS+1)));
			addTokenSpace((iLabelHeight-(yS+1)));
			addTokenSpace((iLabelWidth-(iLeftMargin+xE+1)));
			addTokenSpace((iLabelHeight-(yE+1)));
			break;
		}
		addTokenLast(nThickness);
	}
	
	/**Primitives
	 * 
	 * @param xS Start x base 0 .
	 * @param yS Start y base 0 .
	 * @param xE End x base 0 .
	 * @param yE End y base 0 .
	 * @param nThickness Thickness of the line .
	 */
	public void inverseLine(int xS,  int yS, int xE, int yE, int nThickness) {
		addTokenSpace("INVERSE-LINE");
		switch (iRotate){
		case 0:
			addTokenSpace(xS);
			addTokenSpace(yS);
			addTokenSpace(xE);
			addTokenSpace(yE);
			break;
		case 1:
			addTokenSpace((iLabelWidth-(iLeftMargin+xS+1)));
			addTokenSpace((iLabelHeight-(yS+1)));
			addTokenSpace((iLabelWidth-(iLeftMargin+xE+1)));
			addTokenSpace((iLabelHeight-(yE+1)));
			break;
		}
		addTokenLast(nThickness);
	}
	/**Primitives
	 * 
	 * @param nPattern Pattern number */
	public void setPattern(int nPattern) {
		addTokenSpace("PATTERN");
		addTokenLast(nPattern);
	}
	/**Primitives
	 * 
	 *  bitmap by CPCL Image Loader
	 * @param x_cuttedSize x cutted bytes size
	 * @param y_cuttedSize y cutted dots size
	 * @param x Bit image x position 
	 * @param y Bit image y position 
	 * @param bitmap byte array
	 */
	public void printGraphic(int x_cuttedSize, int y_cuttedSize, int x, int y, byte[] bitmap) {
		addTokenSpace("EG");
		addTokenSpace(x_cuttedSize);
		addTokenSpace(y_cuttedSize);
		switch (iRotate){
		case 0:
			addTokenSpace(x);
			addTokenSpace(y);
			break;
		case 1:
			// A mirrored image must be anchored at its opposite corner, so its own width (bytes*8)
			// and height are subtracted as well. Width 384, margin 0, 10 bytes (80 dots) at x=0
			// gives 384-80=304. Height 300 with 50 rows at y=0 gives 250.
			addTokenSpace((iLabelWidth-((x_cuttedSize*8)+x+iLeftMargin)));
			addTokenSpace((iLabelHeight-(y+y_cuttedSize)));
			break;
		}
		addTokenLast(convertSTR(bitmap));
	}

	protected void printGraphicC(int x_cuttedSize, int y_cuttedSize, int x, int y) {
		addTokenSpace("CG");
		addTokenSpace(x_cuttedSize);
		addTokenSpace(y_cuttedSize);
		switch (iRotate){
		case 0:
			addTokenSpace(x);
			addTokenSpace(y);
			break;
		case 1:
			addTokenSpace((iLabelWidth-((x_cuttedSize*8)+x+iLeftMargin)));
			addTokenSpace((iLabelHeight-(y+y_cuttedSize)));
			break;
		}
	}
	/**
	 * The header line ends with the length from CheckLength. The buffered text is then flushed
	 * before divideBitmapCompress queues the binary part, and a CRLF closes the command. If
	 * charSet is rejected, the CRLF and clearBuffer still run and the buffered text is not queued.
	 */
	protected void printGraphicZ(MobileImageConverter mConverter, int x_cuttedSize, int y_cuttedSize, int x, int y, byte[] bitmap) {
		addTokenSpace("ZCG");
		addTokenSpace(x_cuttedSize);
		addTokenSpace(y_cuttedSize);
		switch (iRotate){
		case 0:
			addTokenSpace(x);
			addTokenSpace(y);
			break;
		case 1:
			addTokenSpace((iLabelWidth-((x_cuttedSize*8)+x+iLeftMargin)));
			addTokenSpace((iLabelHeight-(y+y_cuttedSize)));
			break;
		}
		// The SpeedJNI instance is created on first use and kept for later calls.
		if(speedjni == null)
			speedjni = new SpeedJNI();
		try {
			int Size = speedjni.CheckLength(bitmap, bitmap.length);
			addTokenSpace(Size);
			
			
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			divideBitmapCompress(0, mConverter.getxL(), mConverter.getxH(), mConverter.getyL(), mConverter.getyH(), bitmap); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		requestQueue.addRequest(CRLF.getBytes());
		
		
		clearBuffer();
	}
	/**Primitives
	 * @param brightness print darkness
	 */
	public void setContrast(int brightness) {
		addTokenSpace("CONTRAST");
		addTokenLast(brightness);
	}
	
	/**Printer Identification
	 * 
	 * @param width label
	 */
	public void setPageWidth(int width){
		addTokenSpace("PAGE-WIDTH");
		addTokenLast(width);
		// This also changes the width used for mirroring and text clipping.
		iLabelWidth = width;
	}
	/**Graphics
	 * @param name filename
	 * @param xPos X Coordinate
	 * @param yPos Y Coordinate
	 */
	public void printCPCLImage(String name, int xPos, int yPos){
		// PCX images are only placed in an unrotated form. The file name follows "!<" on the
		// command line.
		if(iRotate == 0){
			addTokenSpace("PCX");
			addTokenSpace(xPos);
			addTokenSpace(yPos);
			addTokenLast("!<"+name);
		}
	}
	
	/**
	 * @param speed print speed
	 */
	public void setSpeed(int speed){
		addTokenSpace("SPEED");
		addTokenLast(speed);
	}
	
	
	/**
	 * @param tone tone
	 */
	public void setTone(int tone){
		addTokenSpace("TONE");
		addTokenLast(tone);
	}
	/**Text
	 * 
	 * 
	 * @param fontnumber font number
	 * @param size font size
	 * @param offset offset
	 * 
	 * BARCODE Text configuration
	 */
	public void setCPCLBarcode(int fontnumber, int size, int offset){
		addTokenSpace("BARCODE-TEXT");
		addTokenSpace(fontnumber);
		addTokenSpace(size);
		addTokenLast(offset);
	}
	/**Text
	 * 
	 * 
	 */
	public void resetCPCLBarcode(){
		addTokenLast("BARCODE-TEXT OFF");
	}
	/**2D Barcodes
	 * 
	 * @param rotation   0:left to right, 1:top to bottom, 2:right to left, 3:bottom to top
	 * @param barcodeType PDF-417, MAXICODE, DATAMATRIX, QRCODE
	 * @param x x position
	 * @param y y position
	 * @param param1 PDF-417: column width, QR code: module size, DATAMATRIX: cell size
	 * @param param2 PDF-417: row height, QR code: version
	 * @param param3 PDF-417: column number, QR code: error correction level, DATAMATRIX: ECC
	 * @param param4 PDF-417: security level, QR code: mask
	 * @param Data data
	 */
	public void printCPCL2DBarCode(int rotation, String barcodeType, int x, int y, int param1, int param2, int param3, int param4, String Data) {
		setCPCL2DBarcode(rotation, barcodeType, x, y, param1, param2, param3, param4);
		CPCL2DBarcodeData(Data);
		resetCPCL2DBarcode(barcodeType);
	}
	
	/**config
	 * @param media 0:gap, 1:BlackMark, 2:continuous
	 */
	public void setMedia(int media){
		// mediaType is kept so printPDFFile can repeat it for later pages. contPaper decides
		// whether printForm writes FORM.
		mediaType = media;
		switch(media){
		case 0:
			addTokenLast("LABEL");
			addTokenLast("GAP-SENSE");
			contPaper = false;
			break;
		case 1:
			addTokenLast("LABEL");
			addTokenLast("BAR-SENSE");
			contPaper = false;
			break;
		case 2:
			addTokenLast("JOURNAL");
			contPaper = true;
			break;
		default:
			addTokenLast("LABEL");
			contPaper = false;
			break;	
		}
	}
	
	/**Printer Identification
	 * @param country Country code name. USA is the default.
	 */
	public void setCountry(String country){
		addTokenSpace("COUNTRY");
		addTokenLast(country);
	}
	
	/**Printer Identification
	 * Reset country code to the default value.
	 */
	public void resetCountry(){
		this.setCountry("USA");
	}
	
	/**Printer Identification
	 * @param name character set name
	 */
	public void setCharSet(String name){
		addTokenSpace("CHAR-SET7");
		addTokenLast(name);
	}

	/** Set dataCharSet's name
	 * 
	 * @param name dataCharSet's name (Java charset names)
	 */
	public void setDataCharSet(String name){
		// Text buffered so far is flushed in the old charset before the switch, so each string is
		// encoded with the charset in force when it was added. If the old charset is not
		// supported, the exception is printed, nothing is flushed and charSet stays as it was.
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
			charSet = name;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param iCharSet code page number (e.g. 437, 949, 1252, 88591 for ISO-8859-1)
	 * @return 0 on success, -1 if the code page is not supported
	 */
	public int setCharacterSet(int iCharSet){
		// Maps a code page number to a Java charset name. ISO-8859 sets are given with the dashes
		// dropped, e.g. 88591 for ISO-8859-1. An unlisted number returns -1 without flushing or
		// changing the charset.
		switch (iCharSet){
		case 437:
			this.setDataCharSet("Cp437");
			break;
		case 850:
			this.setDataCharSet("Cp850");
			break;
		case 860:
			this.setDataCharSet("Cp860");
			break;
		case 863:
			this.setDataCharSet("Cp863");
			break;
		case 865:
			this.setDataCharSet("Cp865");
			break;
		case 866:
			this.setDataCharSet("Cp866");
			break;
		case 857:
			this.setDataCharSet("Cp857");
			break;
		case 1250:
			this.setDataCharSet("Cp1250");
			break;
		case 737:
			this.setDataCharSet("Cp737");
			break;
		case 852:
			this.setDataCharSet("Cp852");
			break;
		case 858:
			this.setDataCharSet("Cp858");
			break;
		case 932:
			this.setDataCharSet("Shift_JIS");
			break;
		case 88591:
			this.setDataCharSet("ISO-8859-1");
			break;
		case 88592:
			this.setDataCharSet("ISO-8859-2");
			break;
		case 88597:
			this.setDataCharSet("ISO-8859-7");
			break;
		case 88599:
			this.setDataCharSet("ISO-8859-9");
			break;
		case 1251:
			this.setDataCharSet("Cp1251");
			break;
		case 1252:
			this.setDataCharSet("Cp1252");
			break;
		case 1253:
			this.setDataCharSet("Cp1253");
			break;
		case 1254:
			this.setDataCharSet("Cp1254");
			break;
		case 936:
			this.setDataCharSet("GB2312");
			break;
		case 1256:
			this.setDataCharSet("Cp1256");
			break;
		case 1257:
			this.setDataCharSet("Cp1257");
			break;
		case 1258:
			this.setDataCharSet("Cp1258");
			break;
		case 949:
			this.setDataCharSet("EUC-KR");
			break;
		case 950:
			this.setDataCharSet("Big5");
			break;
		case 864:
			this.setDataCharSet("Cp864");
			break;
		default:
			return -1;
		}
		return 0;
	}
	
	
	private void setCPCL2DBarcode(int rotation, String barcode, int x, int y, int param1, int param2, int param3, int param4) {
		addTokenSpace(rotabeBarcode(rotation));
		addTokenSpace(barcode);
		switch (iRotate){
		case 0:
			addTokenSpace(x);
			break;
		case 1:
			addTokenSpace((iLabelWidth-(iLeftMargin+x+1)));
			break;
		}
		if (barcode.equals("PDF-417")) {
			switch (iRotate){
			case 0:
				addTokenSpace(y);
				break;
			case 1:
				addTokenSpace((iLabelHeight-(y+1)));
				break;
			}
			// Out-of-range PDF-417 settings fall back to fixed values. The valid ranges are column
			// width and row height 1..32, columns 1..30 and security level 0..8.
			if (param1 < 1 || param1 > 32) {
				param1 = 2;
			}
			if (param2 < 1 || param2 > 32) {
				param2 = 6;
			}
			if (param3 < 1 || param3 > 30) {
				param3 = 3;
			}
			if (param4 < 0 || param4 > 8) {
				param4 = 1;
			}
			addTokenSpace("XD");
			addTokenSpace(param1);
			addTokenSpace("YD");
			addTokenSpace(param2);
			addTokenSpace("C");
			addTokenSpace(param3);
			addTokenSpace("S");
			addTokenLast(param4);
		} else if (barcode.equals("MAXICODE")) {
			switch (iRotate){
			case 0:
				// MAXICODE takes no extra settings, so the line ends after y.
				addTokenLast(y);
				break;
			case 1:
				addTokenLast((iLabelHeight-(y+1)));
				break;
			}
		} else if (barcode.equals("QRCODE")) {
			switch (iRotate){
			case 0:
				addTokenSpace(y);
				break;
			case 1:
				addTokenSpace((iLabelHeight-(y+1)));
				break;
			}
			// Out-of-range QR settings are replaced: module size 1..24 else 4, version 1..40 else
			// 0, ECL 0..3 else 1, mask 0..7 else 8. The line order differs from the parameter
			// order: version, ECL, module size, mask.
			if (param1 < 1 || param1 > 24) {
				param1 = 4;
			}
			if (param2 < 1 || param2 > 40) {
				param2 = 0;
			}
			if (param3 < 0 || param3 > 3) {
				param3 = 1;
			}
			if (param4 < 0 || param4 > 7) {
				param4 = 8;
			}
			addTokenSpace("VER");
			addTokenSpace(param2);
			addTokenSpace("ECL");
			addTokenSpace(param3);
			addTokenSpace("MS");
			addTokenSpace(param1);
			addTokenSpace("MSK");
			addTokenLast(param4);
		} else if (barcode.equals("DATAMATRIX")) {
			switch (iRotate){
			case 0:
				addTokenSpace(y);
				break;
			case 1:
				addTokenSpace((iLabelHeight-(y+1)));
				break;
			}
			if (param1 < 1 || param1 > 24) {
				param1 = 4;
			}
			// DATAMATRIX ECC accepts only 0, 50, 80, 100, 140 or 200; anything else becomes 0.
			// param2 and param4 are not used for this type.
			if (param3 != 0 && param3 != 50 && param3 != 80 && param3 != 100 && param3 != 140 && param3 != 200) {
				param3 = 0;
			}
			addTokenSpace("ECC");
			addTokenSpace(param3);
			addTokenSpace("CS");
			addTokenLast(param1);
		}
	}

	private void CPCL2DBarcodeData(String Data) {
		addTokenLast(Data);
	}

	/**
	 * Emits the end token matching the type opened by setCPCL2DBarcode.
	 */
	private void resetCPCL2DBarcode(String barcode) {
		if (barcode.equals("PDF-417")) {
			addTokenLast("ENDPDF");
		} else if (barcode.equals("MAXICODE")) {
			addTokenLast("ENDMAXICODE");
		} else if (barcode.equals("DATAMATRIX")) {
			addTokenLast("ENDDATAMATRIX");
		} else if (barcode.equals("QRCODE")) {
			addTokenLast("ENDQRCODE");
		}
	}
	
	/**
	 * The text is written unchanged; bCRLF decides whether it also ends the line.
	 */
	public void userString(String _userstr, boolean bCRLF)
	{
		if(bCRLF){
			addTokenLast(_userstr);
		}else{
			addTokenString(_userstr);
		}
	}
	
	public void userString(String _userstr)
	{
		addTokenString(_userstr);
	}
	
	/**Graphics
	 * 
	 * @param imgpath		     image path
	 * @param x		             x
	 * @param y		             y
	 */
	public int printBitmap(String imgpath, int x, int y)
			throws IOException {
		return printBitmap(imgpath, x, y, 0);
	}
	
	/**Graphics
	 * 
	 * @param bmp		     image bitmap
	 * @param x		             x
	 * @param y		             y
	 */
	public void printBitmap(Bitmap bmp, int x, int y)
			throws IOException {
		printBitmap(bmp, x, y, 0);	
	}
	
	/**Graphics
	 * 
	 * @param imgpath		     image path
	 * @param x		             x
	 * @param y		             y
	 * @param isCompress	     0: uncompressed, otherwise compressed
	 */
	public int printBitmap(String imgpath, int x, int y, int isCompress)
			throws IOException {

		int[][] im_OriB;
		byte[] bim_dither;
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		// iDither 0 loads the image for plain thresholding. Any other mode loads it as grayscale
		// and passes the mode on to the converter.
		if(iDither == 0)
			im_OriB = imageLoader.imageLoad(imgpath);
		else
			im_OriB = imageLoader.imageLoadGrayscale(imgpath);
		
		// An image that could not be loaded returns -1 and emits nothing.
		if (im_OriB != null)
		{

			switch (iRotate){ 
			case 0:
				// For a rotated form the converter turns the image 180 degrees. Any other iRotate
				// leaves bim_dither null.
				bim_dither = mConverter.convertDitherBitImage(im_OriB, imageLoader.getThresHoldValue(), 0, iDither);
				break;
			case 1:
				bim_dither = mConverter.convertDitherBitImage(im_OriB, imageLoader.getThresHoldValue(), 180, iDither);
				break;
			default:
				bim_dither = null;
			break;
			}
			if(isCompress == 0){
				// The byte width comes from the first dimension (width in dots) and the row count
				// from the second.
				printGraphicC(mConverter.getByteWidth(im_OriB.length),im_OriB[0].length, x, y, bim_dither);
			}else{
				printGraphicZ(mConverter, mConverter.getByteWidth(im_OriB.length),im_OriB[0].length, x, y, bim_dither);
			}
		} else
			return -1;
		
		return 0;
	}	

	/**Graphics
	 * 
	 * @param bmp		     image bmp
	 * @param x		             x
	 * @param y		             y
	 * @param isCompress	     0: uncompressed, otherwise compressed
	 */
	public void printBitmap(Bitmap bmp, int x, int y, int isCompress)
			throws IOException {

		int[][] im_OriB;
		byte[] bim_dither;
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		if(iDither == 0)
			im_OriB =imageLoader.getByteArray(bmp);
		else
			im_OriB =imageLoader.getByteArrayGrayscale(bmp);
		
		switch (iRotate){
		case 0:
			bim_dither = mConverter.convertDitherBitImage(im_OriB, imageLoader.getThresHoldValue(), 0, iDither);
			break;
		case 1:
			bim_dither = mConverter.convertDitherBitImage(im_OriB, imageLoader.getThresHoldValue(), 180, iDither);
			break;
		default:
			bim_dither = null;
			break;
		}
		if(isCompress == 0){
			printGraphicC(mConverter.getByteWidth(im_OriB.length),im_OriB[0].length, x, y, bim_dither);
		}else{
			printGraphicZ(mConverter, mConverter.getByteWidth(im_OriB.length),im_OriB[0].length, x, y, bim_dither);
		}
	}	
	
	
	
	
	
	private int divideBitmapCompress(int m, int xL, int xH, int yL, int yH, byte[] buf) {	
		int lengthCompress;
			// The binary part is a 4-byte size followed by dstCompress. dstCompress is sized by
			// CheckLength and filled by CopyLength, and ClearLength runs once the data has been
			// copied out.
			lengthCompress = speedjni.CheckLength(buf, buf.length);
			byte[] dstCompress = new byte[lengthCompress];
			speedjni.CopyLength(dstCompress, lengthCompress);
			speedjni.ClearLength();

			// uncompressed size, little endian
			long var_temp = 0;
			var_temp  = buf.length;
			// Shifting left and then arithmetic-right by 32 keeps only the low 32 bits,
			// sign-extended, so an int length passes through unchanged. A length of 1000 (0x3E8)
			// is written as E8 03 00 00.
			var_temp <<= 32;
			var_temp  = var_temp >> 32;
			byte varbyte1 = (byte)(var_temp     );
			byte varbyte2 = (byte)(var_temp >> 8 );
			byte varbyte3 = (byte)(var_temp >> 16);
			byte varbyte4 = (byte)(var_temp >> 24);
			byte[] me_size = new byte[4];
			me_size[0] = varbyte1;
			me_size[1] = varbyte2;
			me_size[2] = varbyte3;
			me_size[3] = varbyte4;

			
			requestQueue.addRequest(me_size);
			requestQueue.addRequest(dstCompress);

		return 0;
	} 

	/**
	 * Renders text into a white RGB_565 bitmap exactly pnWidth wide, with the height the layout
	 * needs, wrapping at pnWidth. Alignment 0, 1 and 2 mean left, centre and right.
	 */
	private Bitmap DravalorDrawText(String pstText, final int pnWidth, final int pnFontSize
			, int alignment) {
		
		StaticLayout mTextLayout = null;
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);		
		
		// draw style
		textPaint.setStyle( Paint.Style.FILL );
		textPaint.setColor( Color.BLACK );
		textPaint.setTextSize(pnFontSize);
		
		switch(alignment){
		case 1:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false );
			break;
		case 0:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
			break;
		case 2:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false );
			break;
			
		}
		
		int nActualLineWidth = pnWidth;
		// create bitmap and draw
		Bitmap b = Bitmap.createBitmap( nActualLineWidth, mTextLayout.getHeight() , Bitmap.Config.RGB_565 );
		
		Canvas c = new Canvas( b );
		
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG );
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.WHITE );
		c.drawPaint(paint);
		
		c.save();
		c.translate( 0, 0 );
		mTextLayout.draw(c);
		c.restore();
		
		
		// For a 180-degree form the rendered text is turned here. Callers therefore pass it to
		// convertBitImage without a rotation, and printGraphicC mirrors only the position.
		switch (iRotate){
		case 0:
			return b;
		case 1:
			Matrix matrix = new Matrix();
    		matrix.postRotate(180);
    		return Bitmap.createBitmap(b,0,0, nActualLineWidth, mTextLayout.getHeight(),matrix,true);
		default:
			return null;
		}

	}
	
	private Bitmap DravalorDrawText(Typeface typeface, String pstText, final int pnWidth, final int pnFontSize
			, int alignment) {
		
		StaticLayout mTextLayout = null;
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
		
		
		// draw style
		textPaint.setStyle( Paint.Style.FILL );
		textPaint.setColor( Color.BLACK );
		if (typeface != null)
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(pnFontSize);
		
		switch(alignment){
		case 1:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false );
			break;
		case 0:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
			break;
		case 2:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false );
			break;
			
		}
		
		int nActualLineWidth = pnWidth;
		
		// create bitmap and draw
		Bitmap b = Bitmap.createBitmap( nActualLineWidth, mTextLayout.getHeight() , Bitmap.Config.RGB_565 );
		
		Canvas c = new Canvas( b );
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.WHITE );
		c.drawPaint(paint);
		
		c.save();
		c.translate( 0, 0 );
		mTextLayout.draw(c);
		c.restore();
		
		
		switch (iRotate){
		case 0:
			return b;
		case 1:
			Matrix matrix = new Matrix();
    		matrix.postRotate(180);
    		return Bitmap.createBitmap(b,0,0, nActualLineWidth, mTextLayout.getHeight(),matrix,true);
		default:
			return null;
		}

	}
	
	private Bitmap DravalorDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String pstText, final int pnWidth, final int pnFontSize
			, int alignment) {
		
		StaticLayout mTextLayout = null;
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
		
		
		// draw style
		textPaint.setStyle( Paint.Style.FILL );
		textPaint.setColor( Color.BLACK );
		if (typeface != null)
			textPaint.setTypeface(typeface);
		textPaint.setFakeBoldText(isBold);
		if (isItalic) {
			// Italic is simulated by skewing the glyphs; -0.25 slants them to the right.
			textPaint.setTextSkewX(-0.25f);
        } else {
			textPaint.setTextSkewX(0.0f);
        }

		
		textPaint.setUnderlineText(isUnderline);
		textPaint.setTextSize(pnFontSize);
		
		switch(alignment){
		case 1:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false );
			break;
		case 0:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
			break;
		case 2:
			mTextLayout = new StaticLayout( pstText, textPaint, pnWidth, Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false );
			break;
			
		}
		
		int nActualLineWidth = pnWidth;
		
		// create bitmap and draw
		Bitmap b = Bitmap.createBitmap( nActualLineWidth, mTextLayout.getHeight() , Bitmap.Config.RGB_565 );
		
		Canvas c = new Canvas( b );
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG);
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.WHITE );
		c.drawPaint(paint);
		
		c.save();
		c.translate( 0, 0 );
		mTextLayout.draw(c);
		c.restore();
		
		
		switch (iRotate){
		case 0:
			return b;
		case 1:
			Matrix matrix = new Matrix();
    		matrix.postRotate(180);
    		return Bitmap.createBitmap(b,0,0, nActualLineWidth, mTextLayout.getHeight(),matrix,true);
		default:
			return null;
		}

	}

	
	/**Text
	 * 
	 * @param sPrintData		 String you want to print
	 * @param nWidth		     width of the text area in dots
	 * @param nFontSize		             font Size
	 * @param y		             y position
	 * @param alignment		             text Alignment (0:left, 1:center, 2:right)
	 */
	public void printAndroidFont(String sPrintData, int nWidth, int nFontSize, int y, int alignment) throws IOException {
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		// The bitmap is always placed at x 0; the alignment inside nWidth positions the text.
		croppedBmp = DravalorDrawText(sPrintData, nWidth, nFontSize, alignment);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);

		bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());

		printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, 0, y, bim_dither);
	}
	
	/**Text
	 * 
	 * @param typeface      typeface
	 * @param sPrintData		 String you want to print
	 * @param nWidth		     width of the text area in dots
	 * @param nFontSize		             font Size
	 * @param y		             y position
	 * @param alignment		             text Alignment (0:left, 1:center, 2:right)
	 */
	public void printAndroidFont(Typeface typeface, String sPrintData, int nWidth, int nFontSize, int y, int alignment) throws IOException {
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, sPrintData, nWidth, nFontSize, alignment);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);

		bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());

		printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, 0, y, bim_dither);
	}

	/**Text
	 * 
	 * @param typeface      typeface
	 * @param isBold      typeface isBold
	 * @param sPrintData		 String you want to print
	 * @param nWidth		     width of the text area in dots
	 * @param nFontSize		             font Size
	 * @param y		             y position
	 * @param alignment		             text Alignment (0:left, 1:center, 2:right)
	 */
	public void printAndroidFont(Typeface typeface, boolean isBold, String sPrintData, int nWidth, int nFontSize, int y, int alignment) throws IOException {
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, isBold, false, false, sPrintData, nWidth, nFontSize, alignment);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);

		bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());

		printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, 0, y, bim_dither);
	}

	/**Text
	 * 
	 * @param typeface      typeface
	 * @param isBold      typeface isBold
	 * @param isItalic      typeface isItalic
	 * @param sPrintData		 String you want to print
	 * @param nWidth		     width of the text area in dots
	 * @param nFontSize		             font Size
	 * @param y		             y position
	 * @param alignment		             text Alignment (0:left, 1:center, 2:right)
	 */
	public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, String sPrintData, int nWidth, int nFontSize, int y, int alignment) throws IOException {
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, isBold, isItalic, false, sPrintData, nWidth, nFontSize, alignment);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);

		bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());

		printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, 0, y, bim_dither);
	}

	/**Text
	 * 
	 * @param typeface      typeface
	 * @param isBold      typeface isBold
	 * @param isItalic      typeface isItalic
	 * @param isUnderline      typeface isUnderline
	 * @param sPrintData		 String you want to print
	 * @param nWidth		     width of the text area in dots
	 * @param nFontSize		             font Size
	 * @param y		             y position
	 * @param alignment		             text Alignment (0:left, 1:center, 2:right)
	 */
	public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String sPrintData, int nWidth, int nFontSize, int y, int alignment) throws IOException {
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, isBold, isItalic, isUnderline, sPrintData, nWidth, nFontSize, alignment);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);

		bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());

		printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, 0, y, bim_dither);
	}

	/**
	 * Sends everything buffered so far (header included, encoded with charSet), then the raw
	 * bitmap bytes and a CRLF, and clears the buffer. Flushing first keeps earlier text commands
	 * ahead of the image and stops the header being sent twice.
	 */
	protected void printGraphicC(int x_cuttedSize, int y_cuttedSize, int x, int y, byte[] bitmap)  throws UnsupportedEncodingException {
		printGraphicC(x_cuttedSize, y_cuttedSize, x, y);
		requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
		requestQueue.addRequest(bitmap);
		requestQueue.addRequest(CRLF.getBytes());
		clearBuffer();		
	}

	/**
	 * Unlike the aligned overloads, the bitmap is sized to the measured text rather than to
	 * pnWidth.
	 */
	private Bitmap DravalorDrawText(String pstText, final int pnWidth, final int pnFontSize) {
		
		StaticLayout mTextLayout = null;
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		// draw style
		textPaint.setStyle( Paint.Style.FILL );
		textPaint.setColor( Color.BLACK );
		textPaint.setTextSize(pnFontSize);
		
		float myWidth;
		myWidth = textPaint.measureText(pstText);
		
		int intPart;
		float floatPart;
		
		// Rounds the measured width up to whole bytes: 101.3 dots gives 12 full bytes and a
		// remainder of 5.3, so 13*8 = 104. Any fractional remainder also rounds up, so 96.4
		// gives 104.
		intPart = (int)(myWidth/8f);
		floatPart = myWidth%8f;
		
		// round the text width up to a multiple of 8 dots
		int realwidth;
		realwidth = intPart;
		
		if (floatPart > 0)
			realwidth++;
		
		realwidth = realwidth * 8;

		mTextLayout = new StaticLayout( pstText, textPaint, realwidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
		
		// create bitmap and draw
		Bitmap b = Bitmap.createBitmap( realwidth, mTextLayout.getHeight() , Bitmap.Config.RGB_565 );
		
		Canvas c = new Canvas( b );
		
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG );
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.WHITE );
		c.drawPaint(paint);
		
		c.save();
		c.translate( 0, 0 );
		mTextLayout.draw(c);
		c.restore();
		
		switch (iRotate){
		case 0:
			return b;
		case 1:
			Matrix matrix = new Matrix();
    		matrix.postRotate(180);
    		return Bitmap.createBitmap(b,0,0, realwidth, mTextLayout.getHeight(),matrix,true);
		default:
			return null;
		}

	}

	private Bitmap DravalorDrawText(Typeface typeface,  String pstText, final int pnWidth, final int pnFontSize) {
		
		StaticLayout mTextLayout = null;
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		// draw style
		textPaint.setStyle( Paint.Style.FILL );
		textPaint.setColor( Color.BLACK );
		if (typeface != null)
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(pnFontSize);
		
		float myWidth;
		myWidth = textPaint.measureText(pstText);
		
		int intPart;
		float floatPart;
		
		// Same rounding up to a multiple of 8 dots as the String-only overload.
		intPart = (int)(myWidth/8f);
		floatPart = myWidth%8f;
		
		// round the text width up to a multiple of 8 dots
		int realwidth;
		realwidth = intPart;
		
		if (floatPart > 0)
			realwidth++;
		
		realwidth = realwidth * 8;

		mTextLayout = new StaticLayout( pstText, textPaint, realwidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
		
		// create bitmap and draw
		Bitmap b = Bitmap.createBitmap( realwidth, mTextLayout.getHeight() , Bitmap.Config.RGB_565 );
		
		Canvas c = new Canvas( b );
		
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG );
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.WHITE );
		c.drawPaint(paint);
		
		c.save();
		c.translate( 0, 0 );
		mTextLayout.draw(c);
		c.restore();
		
		switch (iRotate){
		case 0:
			return b;
		case 1:
			Matrix matrix = new Matrix();
    		matrix.postRotate(180);
      		return Bitmap.createBitmap(b,0,0, realwidth, mTextLayout.getHeight(),matrix,true);
		default:
			return null;
		}

	}

	private Bitmap DravalorDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String pstText, final int pnWidth, final int pnFontSize) {
		
		StaticLayout mTextLayout = null;
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		// draw style
		textPaint.setStyle( Paint.Style.FILL );
		textPaint.setColor( Color.BLACK );

		if (typeface != null)
			textPaint.setTypeface(typeface);
		textPaint.setFakeBoldText(isBold);
		if (isItalic) {
			textPaint.setTextSkewX(-0.25f);
        } else {
			textPaint.setTextSkewX(0.0f);
        }

		
		
		textPaint.setUnderlineText(isUnderline);
		textPaint.setTextSize(pnFontSize);
		
		float myWidth;
		myWidth = textPaint.measureText(pstText);
		
		int intPart;
		float floatPart;
		
		// Same rounding up to a multiple of 8 dots as the String-only overload.
		intPart = (int)(myWidth/8f);
		floatPart = myWidth%8f;
		
		// round the text width up to a multiple of 8 dots
		int realwidth;
		realwidth = intPart;
		
		if (floatPart > 0)
			realwidth++;
		
		realwidth = realwidth * 8;

		mTextLayout = new StaticLayout( pstText, textPaint, realwidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
		
		// create bitmap and draw
		Bitmap b = Bitmap.createBitmap( realwidth, mTextLayout.getHeight() , Bitmap.Config.RGB_565 );
		
		Canvas c = new Canvas( b );
		
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG| Paint.LINEAR_TEXT_FLAG );
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.WHITE );
		c.drawPaint(paint);
		
		c.save();
		c.translate( 0, 0 );
		mTextLayout.draw(c);
		c.restore();
		
		switch (iRotate){
		case 0:
			return b;
		case 1:
			Matrix matrix = new Matrix();
    		matrix.postRotate(180);
    		return Bitmap.createBitmap(b,0,0, realwidth, mTextLayout.getHeight(),matrix,true);
		default:
			return null;
		}

	}
	
	
	/**Text
	 * 
	 * @param x		             x
	 * @param y		             y position
	 * @param sPrintData		 text you want to print
	 * @param nWidth		     width in dots
	 * @param nFontSize		             font Size
	 */
	public int printAndroidFont(int x, int y, String sPrintData, int nWidth, int nFontSize) throws IOException {		
		// CHAR_WIDTH_CHINESE is 8 dots, one byte of image width.
		final byte CHAR_WIDTH_CHINESE = 8;
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(sPrintData, nWidth, nFontSize);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);
		
		int x_real, x_cuttedSize;
		int lableRealSize;
				
		lableRealSize = iLabelWidth;
		
		// cut the image at the right edge of the label
		if ( im_OriB.length > iLabelWidth - x){
			x_cuttedSize = ((lableRealSize-x)/CHAR_WIDTH_CHINESE);	
		    x_real = x;		
			bim_dither = mConverter.convertBitImageWidth(im_OriB, imageLoader.getThresHoldValue(), im_OriB.length, x_cuttedSize*8, iRotate);
			printGraphicC(x_cuttedSize,im_OriB[0].length, x_real, y, bim_dither);	    
		}else{	
			bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());
		    printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, x, y, bim_dither);			
		}
		return 0;
	}
	
	
	/**Text
	 * 
	 * @param x		             x
	 * @param y		             y position
	 * @param typeface      typeface
	 * @param sPrintData		 text you want to print
	 * @param nWidth		     width in dots
	 * @param nFontSize		             font Size
	 */
	public int printAndroidFont(int x, int y, Typeface typeface, String sPrintData, int nWidth, int nFontSize) throws IOException {		
		final byte CHAR_WIDTH_CHINESE = 8;

		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, sPrintData, nWidth, nFontSize);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);
		
		int x_real, x_cuttedSize;
		int lableRealSize;
				
		lableRealSize = iLabelWidth;
		
		// Clipped to whole bytes at the label's right edge, as in the plain-text overload.
		if ( im_OriB.length > iLabelWidth - x){
			x_cuttedSize = ((lableRealSize-x)/CHAR_WIDTH_CHINESE);	
		    x_real = x;		
			bim_dither = mConverter.convertBitImageWidth(im_OriB, imageLoader.getThresHoldValue(), im_OriB.length, x_cuttedSize*8, iRotate);
			printGraphicC(x_cuttedSize,im_OriB[0].length, x_real, y, bim_dither);	    
		}else{	
			bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());
		    printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, x, y, bim_dither);			
		}
		return 0;
	}
	

	
	/**Text
	 * 
	 * @param x		             x
	 * @param y		             y position
	 * @param typeface      typeface
	 * @param isBold      typeface isBold
	 * @param sPrintData		 text you want to print
	 * @param nWidth		     width in dots
	 * @param nFontSize		             font Size
	 */
	public int printAndroidFont(int x, int y, Typeface typeface, boolean isBold, String sPrintData, int nWidth, int nFontSize) throws IOException {		
		final byte CHAR_WIDTH_CHINESE = 8;
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, isBold, false, false, sPrintData, nWidth, nFontSize);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);
		
		int x_real, x_cuttedSize;
		int lableRealSize;
				
		lableRealSize = iLabelWidth;
		
		// Clipped to whole bytes at the label's right edge, as in the plain-text overload.
		if ( im_OriB.length > iLabelWidth - x){
			x_cuttedSize = ((lableRealSize-x)/CHAR_WIDTH_CHINESE);	
		    x_real = x;		
			bim_dither = mConverter.convertBitImageWidth(im_OriB, imageLoader.getThresHoldValue(), im_OriB.length, x_cuttedSize*8, iRotate);
			printGraphicC(x_cuttedSize,im_OriB[0].length, x_real, y, bim_dither);	    
		}else{	
			bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());
		    printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, x, y, bim_dither);			
		}
		return 0;
	}
	

	/**Text
	 * 
	 * @param x		             x
	 * @param y		             y position
	 * @param typeface      typeface
	 * @param isBold      typeface isBold
	 * @param isItalic      typeface isItalic
	 * @param sPrintData		 text you want to print
	 * @param nWidth		     width in dots
	 * @param nFontSize		             font Size
	 */
	public int printAndroidFont(int x, int y, Typeface typeface, boolean isBold, boolean isItalic, String sPrintData, int nWidth, int nFontSize) throws IOException {		
		final byte CHAR_WIDTH_CHINESE = 8;
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, isBold, isItalic, false, sPrintData, nWidth, nFontSize);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);
		
		int x_real, x_cuttedSize;
		int lableRealSize;
				
		lableRealSize = iLabelWidth;
		
		// Clipped to whole bytes at the label's right edge, as in the plain-text overload.
		if ( im_OriB.length > iLabelWidth - x){
			x_cuttedSize = ((lableRealSize-x)/CHAR_WIDTH_CHINESE);	
		    x_real = x;		
			bim_dither = mConverter.convertBitImageWidth(im_OriB, imageLoader.getThresHoldValue(), im_OriB.length, x_cuttedSize*8, iRotate);
			printGraphicC(x_cuttedSize,im_OriB[0].length, x_real, y, bim_dither);	    
		}else{	
			bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());
		    printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, x, y, bim_dither);		
		}
		return 0;
	}
	

	/**Text
	 * 
	 * @param x		             x
	 * @param y		             y position
	 * @param typeface      typeface
	 * @param isBold      typeface isBold
	 * @param isItalic      typeface isItalic
	 * @param isUnderline      typeface isUnderline
	 * @param sPrintData		 text you want to print
	 * @param nWidth		     width in dots
	 * @param nFontSize		             font Size
	 */
	public int printAndroidFont(int x, int y, Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String sPrintData, int nWidth, int nFontSize) throws IOException {		
		final byte CHAR_WIDTH_CHINESE = 8;
		
		Bitmap croppedBmp;
		int[][] im_OriB;
		byte[] bim_dither;
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		
		croppedBmp = DravalorDrawText(typeface, isBold, isItalic, isUnderline, sPrintData, nWidth, nFontSize);
		
		im_OriB =imageLoader.getByteArray(croppedBmp);
		
		int x_real, x_cuttedSize;
		int lableRealSize;
				
		lableRealSize = iLabelWidth;
		
		// Clipped to whole bytes at the label's right edge, as in the plain-text overload.
		if ( im_OriB.length > iLabelWidth - x){
			x_cuttedSize = ((lableRealSize-x)/CHAR_WIDTH_CHINESE);	
		    x_real = x;		
			bim_dither = mConverter.convertBitImageWidth(im_OriB, imageLoader.getThresHoldValue(), im_OriB.length, x_cuttedSize*8, iRotate);
			printGraphicC(x_cuttedSize,im_OriB[0].length, x_real, y, bim_dither);	    
		}else{	
			bim_dither = mConverter.convertBitImage(im_OriB, imageLoader.getThresHoldValue());
		    printGraphicC(mConverter.getByteWidth(im_OriB.length), im_OriB[0].length, x, y, bim_dither);		
		}
		return 0;
	}
	
	/**
	 * Set image's Dithering
	 *
	 * @param mode 0: threshold, other values: grayscale loading with the given dithering mode
	 */
	public void setDithering(int mode){
		iDither = mode;
	}
	
	public void printPDFFile(String filename, final int x, final int y, int print_width, final int isCompress)
			throws IOException {
		File f = new File(filename);
		int nPaperCount, i;
		Bitmap bitmap = null;
		
		// A path that does not exist prints nothing.
		if(f.exists()){
			pdf = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(pdf);
			nPaperCount = renderer.getPageCount();
			
			for (i = 0; i < nPaperCount; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// Pages are rasterised at six times their reported size, then capped at BITMAP_MAX
				// on each side with the aspect ratio kept. A 1000x2000 page gives 6000x12000,
				// which becomes 4100x8200. A 595x842 page stays at 3570x5052.
				int bitmap_width = page.getWidth() * 6;
				int bitmap_height = page.getHeight() * 6;
				
				if (bitmap_height > BITMAP_MAX) {
					bitmap_width = (int) ((double) BITMAP_MAX / bitmap_height * bitmap_width);
					bitmap_height = BITMAP_MAX;
				}
			
				if (bitmap_width > BITMAP_MAX) {
					bitmap_height = (int) ((double) BITMAP_MAX / bitmap_width * bitmap_height);
					bitmap_width = BITMAP_MAX;
				}
			
				// The previous page's bitmaps are recycled before new ones are made, so at most
				// one full render and one scaled copy are held at a time. Those from the last page
				// are recycled after the loop.
				if (bitmap != null){
			        bitmap.recycle();
				}	
			
			  	if (bitmap_resized != null){
			  		bitmap_resized.recycle();
			  	}		
			
				// The white fill makes areas the page leaves unpainted come out as paper, not as
				// transparent pixels.
				bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);

			    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			
			    // print_width is reassigned here, so when it starts at 0 every later page is
			    // scaled to the first page's width, not its own.
			    if(print_width==0){
			    	print_width = page.getWidth();
			    	ResizeImage(bitmap, print_width);
			    }else{
					ResizeImage(bitmap, print_width);
			    }	
			    		    
			    // Several pages are handled in three ways. The first page uses the header the
			    // caller already wrote and closes it with printForm. Each middle page re-emits the
			    // saved header with quantity 1 and the saved media. The last page, like a lone
			    // page, is left open, so the caller's own printForm ends the job.
			    if(nPaperCount > 1){
			    	if (i == 0) {
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    	printForm();
				    } else if (i == nPaperCount - 1) {
				    	// arr_Form[4] and arr_Form[5] are -1 when a shorter setForm overload was
				    	// used, and this picks the overload that reproduces that header. Replaying
				    	// the 7-argument form also resets iRotate and iLeftMargin from the stored
				    	// values.
				    	if(arr_Form[4] == -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], 1);
				    	}else if(arr_Form[4] != -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], 1);
				    	}else{
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], arr_Form[5], 1);
				    	}
				    				    	
				    	setMedia(mediaType);
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    }else {
				    	if(arr_Form[4] == -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], 1);
				    	}else if(arr_Form[4] != -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], 1);
				    	}else{
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], arr_Form[5], 1);
				    	}
			    	
				    	setMedia(mediaType);
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    	printForm();
				    }
			    }else{
			    	printBitmap(bitmap_resized, x, y, isCompress);
			    }	
			    // PdfRenderer allows only one open page at a time, so each page is closed before
			    // the next openPage.
			    page.close();
			}
			renderer.close();

			if (bitmap != null){
		        bitmap.recycle();
			}	
			
		  	if (bitmap_resized != null){
		  		bitmap_resized.recycle();
		  	}	
		}
	}
	
	public void printPDFFile(File file, final int x, final int y, int print_width, final int isCompress)
			throws IOException {
		
		int nPaperCount, i;
		Bitmap bitmap = null;
		
		if(file.exists()){
			pdf = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(pdf);
			nPaperCount = renderer.getPageCount();
			
			for (i = 0; i < nPaperCount; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				int bitmap_width = page.getWidth() * 6;
				int bitmap_height = page.getHeight() * 6;
				
				if (bitmap_height > BITMAP_MAX) {
					bitmap_width = (int) ((double) BITMAP_MAX / bitmap_height * bitmap_width);
					bitmap_height = BITMAP_MAX;
				}
			
				if (bitmap_width > BITMAP_MAX) {
					bitmap_height = (int) ((double) BITMAP_MAX / bitmap_width * bitmap_height);
					bitmap_width = BITMAP_MAX;
				}
			
				if (bitmap != null){
			        bitmap.recycle();
				}	
			
			  	if (bitmap_resized != null){
			  		bitmap_resized.recycle();
			  	}		
			
				bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);

			    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			
			    if(print_width==0){
			    	print_width = page.getWidth();
			    	ResizeImage(bitmap, print_width);
			    }else{
					ResizeImage(bitmap, print_width);
			    }	
			    		    
			    if(nPaperCount > 1){
			    	if (i == 0) {
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    	printForm();
				    } else if (i == nPaperCount - 1) {
				    	if(arr_Form[4] == -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], 1);
				    	}else if(arr_Form[4] != -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], 1);
				    	}else{
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], arr_Form[5], 1);
				    	}
				    				    	
				    	setMedia(mediaType);
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    }else {
				    	if(arr_Form[4] == -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], 1);
				    	}else if(arr_Form[4] != -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], 1);
				    	}else{
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], arr_Form[5], 1);
				    	}
			    	
				    	setMedia(mediaType);
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    	printForm();
				    }
			    }else{
			    	printBitmap(bitmap_resized, x, y, isCompress);
			    }	
			    page.close();
			}
			renderer.close();

			if (bitmap != null){
		        bitmap.recycle();
			}	
			
		  	if (bitmap_resized != null){
		  		bitmap_resized.recycle();
		  	}	
		}
	}
	
	/**
	 * Scales to printVolume dots wide with the aspect ratio kept: 3570x5052 at 576 gives 576x815.
	 * The result replaces bitmap_resized and the source bitmap is left as it is.
	 */
	public void ResizeImage(Bitmap bitmap, int printVolume){
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();
		double bitmap_size_d = (double) printVolume;
		double bitmap_width_d = (double) bitmap_width;
		double bitmap_height_d = (double) bitmap_height;
		bitmap_size_d = bitmap_size_d / bitmap_width_d;
		bitmap_size_d = bitmap_size_d * bitmap_height_d;
		bitmap_height = (int) bitmap_size_d; 

		bitmap_resized = Bitmap.createScaledBitmap(bitmap, printVolume, bitmap_height, true);
	}

	public void printPDFFile(ParcelFileDescriptor pdf, final int x, final int y, int print_width, final int isCompress)
			throws IOException {
		
		int nPaperCount, i;
		Bitmap bitmap = null;
		
		// A null descriptor prints nothing.
		if(pdf != null){
			// PdfRenderer takes over the descriptor and closes it when renderer.close() runs.
			renderer = new PdfRenderer(pdf);
			nPaperCount = renderer.getPageCount();
			
			for (i = 0; i < nPaperCount; i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				int bitmap_width = page.getWidth() * 6;
				int bitmap_height = page.getHeight() * 6;
				
				if (bitmap_height > BITMAP_MAX) {
					bitmap_width = (int) ((double) BITMAP_MAX / bitmap_height * bitmap_width);
					bitmap_height = BITMAP_MAX;
				}
			
				if (bitmap_width > BITMAP_MAX) {
					bitmap_height = (int) ((double) BITMAP_MAX / bitmap_width * bitmap_height);
					bitmap_width = BITMAP_MAX;
				}
			
				if (bitmap != null){
			        bitmap.recycle();
				}	
			
			  	if (bitmap_resized != null){
			  		bitmap_resized.recycle();
			  	}		
			
				bitmap = Bitmap.createBitmap(bitmap_width, bitmap_height, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);

			    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			
			    if(print_width==0){
			    	print_width = page.getWidth();
			    	ResizeImage(bitmap, print_width);
			    }else{
					ResizeImage(bitmap, print_width);
			    }	
			    		    
			    if(nPaperCount > 1){
			    	if (i == 0) {
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    	printForm();
				    } else if (i == nPaperCount - 1) {
				    	if(arr_Form[4] == -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], 1);
				    	}else if(arr_Form[4] != -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], 1);
				    	}else{
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], arr_Form[5], 1);
				    	}
				    				    	
				    	setMedia(mediaType);
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    }else {
				    	if(arr_Form[4] == -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], 1);
				    	}else if(arr_Form[4] != -1 && arr_Form[5] == -1){
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], 1);
				    	}else{
				    		setForm(arr_Form[0],arr_Form[1],arr_Form[2],arr_Form[3], arr_Form[4], arr_Form[5], 1);
				    	}
			    	
				    	setMedia(mediaType);
				    	printBitmap(bitmap_resized, x, y, isCompress);
				    	printForm();
				    }
			    }else{
			    	printBitmap(bitmap_resized, x, y, isCompress);
			    }	
			    page.close();
			}
			renderer.close();

			if (bitmap != null){
		        bitmap.recycle();
			}	
			
		  	if (bitmap_resized != null){
		  		bitmap_resized.recycle();
		  	}	
		}
	}
}
