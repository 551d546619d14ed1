/*
 * Turns printer requests into byte commands written through a POSInterfaceAPI and reports each
 * outcome as one of the int codes declared below. Most public methods check their arguments first
 * and return ERR_PARAM before any I/O, then build a byte array, send it with WriteBuffer and treat
 * any count other than the expected length as a failure with an operation-specific code. Image
 * methods reduce each pixel with _getGreyLevel, set a bit for levels under 127 and pack the bits
 * into rows or columns, and compressed raster output passes 24-row bands through QuickLZ.
 * Multi-step sequences hold m_Lock from first write to last, while WriteBuffer and ReadBuffer
 * synchronize only per call. Query methods write a request and then read the reply through
 * ReadBuffer.
 */
package JALDAZA;

import POSAPI.POSInterfaceAPI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class POSCommand {

	private static final String LOG_TAG = "";
	private static final String unusedPrefix = "";
	private static final String unusedSuffix = "";
	
	/****Error Code******/
	public static final int POS_SUCCESS = 1000;
	/**
	 * ERR_PARAM marks arguments rejected before anything is sent. ERR_PROCESSING is shared by
	 * several unrelated paths (QR type checks, horizontal position range, retried image writes, a
	 * zero-count cut, reset), and most other codes name the operation whose write or read fell
	 * short.
	 */
	public static final int ERR_PROCESSING = 1001;
	public static final int ERR_PARAM = 1002;
	
	public static final int ERR_SYSTEM_SELECT_PRINT_MODE = 1003;
	public static final int ERR_SYSTEM_SELECT_PAPER_TYPE = 1004;
	public static final int ERR_SYSTEM_SET_MOTION_UNIT = 1005;
	public static final int ERR_SYSTEM_QUERY_STATUS = 1006;
	public static final int ERR_SYSTEM_FEED_LINE = 1007;
	public static final int ERR_SYSTEM_CUT_PAPER = 1008;
	public static final int ERR_CASH_DRAWER_OPEN = 1009;
	
	public static final int ERR_TEXT_SELECT_CHAR_SET = 1010;
	public static final int ERR_TEXT_SELECT_CODE_PAGE = 1011;
	public static final int ERR_TEXT_SET_LINE_HEIGHT = 1012;
	public static final int ERR_TEXT_SET_CHARACTER_SPACE = 1013;
	public static final int ERR_TEXT_STANDARD_MODE_ALIGNMENT = 1014;
	public static final int ERR_TEXT_SELECT_FONT_TYPE = 1015;
	public static final int ERR_TEXT_SET_FONT_STYLE_REVERSE = 1016;	
	public static final int ERR_TEXT_SET_FONT_STYLE_SMOOTH = 1017;
	public static final int ERR_TEXT_SET_FONT_STYLE_BOLD = 1018;
	public static final int ERR_TEXT_SET_FONT_STYLE_UNDERLINE = 1019;
	public static final int ERR_TEXT_STANDARD_MODE_UPSIDEDOWN = 1020;	
	public static final int ERR_TEXT_SELECT_MAGNIFY_TIMES = 1021;
	public static final int ERR_TEXT_STANDARD_MODE_ROTATE = 1022;

	public static final int ERR_TEXT_ENTER_QUIT_COLOR_PRINT = 1023;	
	public static final int ERR_TEXT_SET_COLOR_PRINT = 1024;
	public static final int ERR_TEXT_FONT_USER_DEFINED_ENABLE = 1025;	
	public static final int ERR_TEXT_FONT_USER_DEFINED = 1026;	
	public static final int ERR_TEXT_FONT_USER_DEFINED_CANCEL = 1027;	
	
	
	public static final int ERR_IMAGE_DOWNLOAD_AND_PRINT = 1028;
	public static final int ERR_IMAGE_DOWNLOAD_RAM = 1029;
	public static final int ERR_IMAGE_RAM_PRINT = 1030;
	public static final int ERR_IMAGE_DOWNLOAD_FLASH = 1031;
	public static final int ERR_IMAGE_FLASH_PRINT = 1032;
	public static final int ERR_IMAGE_STANDARD_MODE_RASTER_PRINT = 1033;
	public static final int ERR_STANDARD_MODE_SET_PRINTAREA_WIDTH = 1034;
	public static final int ERR_STANDARD_MODE_SET_LEFT_MARGIN = 1035;
	public static final int ERR_STANDARD_MODE_SET_HORIZONTAL_STARTING_POSITION = 1036;
	public static final int ERR_PAGE_MODE_SET_VERTICAL_STARTING_POSITION = 1037;
	public static final int ERR_PAGE_MODE_SET_PRINT_AREA = 1038;
	public static final int ERR_PAGE_MODE_SET_PRINT_DIRECTION = 1039;
	public static final int ERR_PAGE_MODE_PRINT = 1040;
	public static final int ERR_PAGE_MODE_CLEAR_BUFFER = 1041;
	public static final int ERR_BARCODE_PRINT_1D = 1042;		
	public static final int ERR_BARCODE_PRINT_2D = 1043;		
	public static final int ERR_BARCODE_SELECT_MODULE_WIDTH = 1044;
	public static final int ERR_BARCODE_SELECT_BARCODE_HEIGHT = 1045;
	public static final int ERR_BARCODE_SELECT_HRI_FONT_TYPE = 1046;
	public static final int ERR_BARCODE_SELECT_HRI_FONT_POSITION = 1047;
	public static final int ERR_BARCODE_QR_SET_PARAM = 1048;
	public static final int ERR_BARCODE_PDF417_SELECT_CORRECTION_GRADE = 1049;
	public static final int ERR_BARCODE_PDF417_SET_SIZE = 1050;
	public static final int ERR_BARCODE_GS1DATABAR_SET_PARAM = 1051;
	public static final int ERR_COMMUNICATE = 1052;
	public static final int ERR_IMAGE_STANDARD_MODE_GRAY_PRINT = 1053;

	/**
	 * Only RECORD_LOG makes LogTrace initialise LogManager; NO_RECODE_LOG or any other level
	 * leaves it untouched.
	 */
	public static final int RECORD_LOG = 0x01;
	public static final int NO_RECODE_LOG = 0x00;

	/**
	 * FIRSTPORT is the only port value tested by name, in _getPrinterName, where it selects a
	 * direct port-specific read; any other value falls back to the plain four-argument read.
	 */
	public static final int FIRSTPORT = 1;
	public static final int SECONDPORT = 2;
	/**
	 * Passed as the timeout on every write and read in this class except _systemDownloadFile,
	 * which uses its caller's iMillis; the interface alone interprets the unit.
	 */
	public static final int WRITETIMEOUT = 90000;

	/**
	 * Every byte sent or received goes through this interface; it is set once in the constructor
	 * and never replaced.
	 */
	private POSInterfaceAPI self_intface = null;
	/**
	 * Held across multi-write image, character-definition and file-download sequences so two such
	 * sequences cannot interleave. Because it is a ReentrantLock, a holder may call another
	 * locking method, such as a format conversion, without deadlocking. Single-command methods do
	 * not take it, so their writes can still land between the steps of a locked sequence.
	 */
	private Lock m_Lock;
	private QuickLZ quickLZ = null;
	
	/**
	 * Stores the interface and creates the lock; no bytes are sent until a command method runs.
	 */
	public POSCommand(POSInterfaceAPI hiPrinter) {
		this.m_Lock = new ReentrantLock();
    	self_intface = hiPrinter;	
    	this.quickLZ = null;
    	

	}
	/**
	 * Hex-encodes bytes as lowercase pairs, padding single digits with a leading 0, so {0x0A,
	 * 0xFF} gives "0aff". Null or empty input returns null.
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder(unusedPrefix);
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Uppercase hex of at most iLen bytes, with iLen clamped to the array length, so {0x0A, 0xFF}
	 * with iLen 5 gives "0AFF". A null src throws because its length is read first.
	 */
	private static String bytesToHexString(byte[] src, int iLen){ 
		if (src.length < iLen)
			iLen = src.length;
	    StringBuffer stringBuffer = new StringBuffer( iLen ); 
	    int i;
	    for(i=0; i<iLen;i++) {
	            int v = src[i] & 0xFF; 
	            String hv = Integer.toHexString(v); 
	            if (hv.length() < 2) { 
	                    stringBuffer.append(0); 
	            } 
	            stringBuffer.append(hv.toUpperCase()); 
	    } 
	    return stringBuffer.toString(); 
	}
	
	/**
	 * Maps one uppercase hex digit to 0..15 by its index in the digit string, so 'B' gives 11;
	 * lowercase letters and any other character give -1, which is why hexStringToBytes uppercases
	 * first.
	 */
	private static int charToByte(char c){
		return (byte)"0123456789ABCDEF".indexOf(c);
	}
	
	/**
	 * Decodes the bytes as UTF-8 and returns the char array that backs the decoded buffer.
	 */
	private char[] getChars (byte[] bytes) {
	    Charset cs = Charset.forName ("UTF-8");
	    ByteBuffer bb = ByteBuffer.allocate (bytes.length);
	    bb.put (bytes);
	    ((Buffer) bb).flip ();
	    CharBuffer cb = cs.decode (bb);

	    return cb.array();
	}	
  
	/**
	 * Parses pairs of hex digits into bytes after uppercasing, so case does not matter: "0aFF"
	 * gives {0x0A, (byte)0xFF}. The length is halved with integer division, so an odd trailing
	 * digit is dropped; null returns null.
	 */
	private static byte[] hexStringToBytes(String hexString){
		if (hexString == null || hexString.equals(unusedPrefix)) {
		        return null;
		}
		hexString = hexString.toUpperCase();
		int iLen = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] bytes = new byte[iLen];
		int i;
		for(i =0; i < iLen;i++ ){
			// The first digit fills the upper four bits and the second is OR-ed into the lower
			// four: 'F','F' gives 15<<4 | 15 = 255, stored as byte -1.
			bytes[i] = (byte)(charToByte(hexChars[i*2]) << 4 | charToByte(hexChars[i*2 + 1]));
		}
		return bytes;  		  
	}	

	
	/**
	 * @Description  写入通信日志
	 * @param        context   Android上下文
	 * @param        iLevel    通信日志级别
	 * @param        si        Android系统连接文件存储路径
	 * @return       POS_SUCCESS
	 */
	public int LogTrace(Context context, int iLevel, String si)
	{
		// Any level other than RECORD_LOG skips initialisation, yet both cases return POS_SUCCESS.
		if (iLevel == RECORD_LOG)
			LogManager.init(context, si);
		return POS_SUCCESS;
	}	
	
	/**
	 * @Description  接口从接收缓冲区读取指定长度的数据
	 * @param        msd		    存放读取到的数据的缓冲区
	 * @param        Offset     写入数据在缓冲区的起始位置
	 * @param        length     想要读取的数据字节长度
	 * @return       成功读取的字节长度，失败返回0
	 */
	public synchronized int ReadBuffer(byte msd[], int Offset, int length, int iTimeout) {
		// Invalid arguments return 0 without touching the interface, which callers read as nothing
		// received. Otherwise the interface's own count comes back unchanged, so a partial read
		// shows up as a smaller number rather than 0.
		if (msd == null  || length <= 0 || Offset < 0) {
			return 0;
		}
		return self_intface.ReadBuffer(msd, Offset, length, iTimeout);
	}
	
	/**
	 * Port-specific read that reports all or nothing: any count other than length, a partial read
	 * included, becomes 0.
	 */
	public int ReadBuffer(byte msd[], int Offset, int length, int iTimeout, int iPort) {
		int nReadSize;
		// Only the argument check and the read sit inside the monitor; the length comparison runs
		// after it is released.
		synchronized (this) {
			if (msd == null  || length <= 0 || Offset < 0) {
				return 0;
			}
			nReadSize = self_intface.ReadBuffer(msd, Offset, length, iTimeout, iPort);
		}
		if (nReadSize != length) {
			return 0;
		}
		return nReadSize;
	}
	

	
	/**
	 * @Description  接口发送一串Byte数据
	 * @param        msd		     数据缓冲区
	 * @param        Offset      数据缓冲区偏移量
	 * @param        length      数据长度
	 * @return       写入的字节长度
	 */
	public synchronized int WriteBuffer(byte msd[], int Offset, int length, int iTimeout) {
		// A null buffer, non-positive length or negative offset returns 0 without writing. Callers
		// compare the result with the length they asked for, so these cases surface as each
		// caller's own failure code, except where the expected size is also 0, which then counts
		// as success.
		if (msd == null  || length <= 0 || Offset < 0) {
			return 0;
		}

		return self_intface.WriteBuffer(msd, Offset, length, iTimeout);

	}
	
	/**
	 * The symbology byte must be 65 through 73 and nData non-negative; nData is cast to one byte,
	 * so values above 255 wrap, 300 becoming 44.
	 */
	public int _barcodePrint1Dimension(int nSystem, int nData) {

		if (nSystem < 65 || nSystem > 73 || nData < 0){
			return ERR_PARAM; 
		} 

		byte[] msd = {0x1D, 0x6B, (byte)nSystem, (byte)nData};

		// Success needs all four bytes written; a short or rejected write returns
		// ERR_BARCODE_PRINT_1D.
		if ((WriteBuffer(msd, 0, 4, WRITETIMEOUT)) != 4){
			return ERR_BARCODE_PRINT_1D; 
		}
		else{
			return POS_SUCCESS; 
		}
	}
	
	public int _barcodePrint2Dimension(int nSystem, int nData) {

		byte[] msd = {};

		// Accepted symbology values are 75 through 78, with a non-negative data length.
		if ((nSystem < 75 || nSystem > 78) || nData < 0){
			return ERR_PARAM; 
		} 
		
		if (nSystem == 76) {
			msd[2] = (byte)nSystem;
			msd[3] = (byte)(nData + 3);			
			if (WriteBuffer(msd, 0, 7, WRITETIMEOUT) != 7){
				return ERR_BARCODE_PRINT_2D; 
			}
			else{
				return POS_SUCCESS; 
			}			
		}
		else {
			msd[2] = (byte)nSystem;
			msd[3] = (byte)nData;		
			if (WriteBuffer(msd, 0, 4, WRITETIMEOUT) != 4){
				return ERR_BARCODE_PRINT_2D; 
			}
			else{
				return POS_SUCCESS; 
			}
		}


	}

    public int _barcodePrintGS1DataBar1Dimension(int nSystem, int nType, int nBarWidth,
                                                 int nHeigth,int nLimitedRowHeight,
                                                 int nAreaWidth, int nSegmentWidth, int nFontName) {

        byte[] msd = {};

        // The parameter summary is built before validation so both the entry log and the rejection
        // log carry the same text.
        String sParmaeter =  Integer.toString(nSystem) + "--" + Integer.toString(nType) + nBarWidth
                + "--" + Integer.toString(nHeigth) + "--" + Integer.toString(nLimitedRowHeight)
                + "--" + Integer.toString(nAreaWidth) + "--" + Integer.toString(nSegmentWidth)
                + "--" + Integer.toString(nFontName);
        LogManager.writeLog(unusedPrefix, "_barcodePrintGS1DataBar1Dimension---enter,parameter:" + sParmaeter);

        // The whole range check is negated, so the command is built only when every argument is in
        // range; any single out-of-range value falls to the else branch, which logs and returns
        // ERR_PARAM.
        if (!(nSystem < 1 || nSystem > 7
                || nType < 1 || nType > 6
                || nBarWidth < 2 || nBarWidth > 250
                || nHeigth < 1 || nHeigth > 10
                || nLimitedRowHeight < 1 || nLimitedRowHeight > 10
                || nAreaWidth < 2 || nAreaWidth > 20
                || nSegmentWidth < 1 || nSegmentWidth > 4
                || nFontName < 0  || nFontName > 1))
        {
            int nUnitSize = 10;
            msd = new byte[nUnitSize];
            Arrays.fill(msd, (byte)0);

            msd[0] = 0x1D;
            msd[1] = 0x73;

            // Bytes follow the command's field order rather than the parameter order: area width
            // comes before limited row height, which comes before height, so reordering these
            // assignments changes what is sent.
            msd[2] = (byte)nSystem;
            msd[3] = (byte)nType;
            msd[4] = (byte)nBarWidth;
            msd[5] = (byte)nAreaWidth;
            msd[6] = (byte)nLimitedRowHeight;
            msd[7] = (byte)nHeigth;
            msd[8] = (byte)nSegmentWidth;
            msd[9] = (byte)nFontName;
            int result = WriteBuffer(msd, 0, nUnitSize, WRITETIMEOUT);
            LogManager.writeLog(unusedPrefix, "_barcodePrintGS1DataBar1Dimension---out,nReturn = " + result);
            // Any write count other than the ten bytes returns ERR_BARCODE_GS1DATABAR_SET_PARAM.
            if (result != nUnitSize){
                return ERR_BARCODE_GS1DATABAR_SET_PARAM;
            }
            else{
                return POS_SUCCESS;
            }

        }
        else{
            LogManager.writeLog(unusedPrefix, "_barcodePrintGS1DataBar1Dimension---error,parameter:" + sParmaeter);
            return ERR_PARAM;
        }

    }

    public int _barcodePrintPDF417(int nMaxAllowed, int nMinAllowed,int nWidth, int nHeigth, int nHorizontalRatio, int nVerticalRatio){

        byte[] msd = {};
        // All six values must be in range together; the limits are not symmetric, with max allowed
        // capped at 10, min allowed at 100 and the vertical ratio starting at 2.
        if(nWidth >= 3 && nWidth <= 90
                && nHeigth >= 1 && nHeigth <= 30
                && nMaxAllowed >= 1 && nMaxAllowed <= 10
                && nMinAllowed >= 1 && nMinAllowed <= 100
                && nHorizontalRatio >= 1 && nHorizontalRatio <= 7
                && nVerticalRatio >= 2 && nVerticalRatio <= 25){

            int nUnitSize = 8;
            msd = new byte[nUnitSize];
            Arrays.fill(msd, (byte)0);

            msd[0] = 0x1D;
            msd[1] = 0x70;

            // Unlike the GS1 command, these six bytes follow the parameter order exactly.
            msd[2] = (byte)nMaxAllowed;
            msd[3] = (byte)nMinAllowed;
            msd[4] = (byte)nWidth;
            msd[5] = (byte)nHeigth;
            msd[6] = (byte)nHorizontalRatio;
            msd[7] = (byte)nVerticalRatio;

            int result = WriteBuffer(msd, 0, nUnitSize, WRITETIMEOUT);
            if (result != nUnitSize){
                return ERR_BARCODE_PDF417_SET_SIZE;
            }
            else{
                return POS_SUCCESS;
            }
        }
        else{
            return ERR_PARAM;
        }


    }

    public int _barcodePrintPDF417CorrectionGrade(int nGrade){
        // Grades 0 through 8 are accepted; anything else returns ERR_PARAM without writing.
        if (nGrade < 0 || nGrade > 8){
            return ERR_PARAM;
        }

        byte[] msd = {0x1D,0x71,(byte)nGrade};
        if ((WriteBuffer(msd, 0, 3, WRITETIMEOUT)) != 3){
            return ERR_BARCODE_PDF417_SELECT_CORRECTION_GRADE;
        }
        else{
            return POS_SUCCESS;
        }
    }

    public int _barcodePrintQR(int nCellSize, int nType, int nErrorType){
        // A cell size outside 1..10 returns ERR_PARAM, but an out-of-range type or error level
        // returns ERR_PROCESSING instead, so callers that check only ERR_PARAM will miss those
        // rejections.
        if (!(nCellSize >= 1
                && nCellSize <= 10)){
            return ERR_PARAM;
        }
        if (!(nType >= 1 && nType <= 2)
                || !(nErrorType >= 0 && nErrorType <= 1))
        {
            return ERR_PROCESSING;
        }

        int nUnitSize = 6;
        byte[] msd = new byte[nUnitSize];
        Arrays.fill(msd, (byte)0);

        msd[0] = 0x1D;
        msd[1] = 0x6F;

        // Byte 2 is fixed at zero, then cell size, error level and type follow; error level comes
        // before type, the reverse of the parameter order.
        msd[2] = 0x00;
        msd[3] = (byte)nCellSize;
        msd[4] = (byte)nErrorType;
        msd[5] = (byte)nType;

        if (WriteBuffer(msd, 0, nUnitSize, WRITETIMEOUT) != nUnitSize){
            return ERR_BARCODE_QR_SET_PARAM;
        }
        else {
            return POS_SUCCESS;
        }

    }

	public int _barcodeSelectBarcodeHeight(int nHeight){

        // The full unsigned byte range is accepted, so the cast to byte keeps every allowed value.
        if (nHeight < 0 || nHeight > 255){
            return ERR_PARAM;
        }
		
		byte[] msd = {0x1D, 0x68, (byte)nHeight};

		if ((WriteBuffer(msd, 0, 3, WRITETIMEOUT)) != 3){
			return ERR_BARCODE_SELECT_BARCODE_HEIGHT;
		}
		else{
			return POS_SUCCESS;
		}
	}

    public int _barcodeSelectHriFontType(int nFontType){

        // Only font types 0 and 1 pass; the value goes out unchanged as the third byte.
        if (!(nFontType == 0 || nFontType == 1)){
            return ERR_PARAM;
        }

        byte[] msd = {0x1D, 0x66,(byte)nFontType};

        if ((WriteBuffer(msd, 0, 3, WRITETIMEOUT)) != 3){
            return ERR_BARCODE_SELECT_HRI_FONT_TYPE;
        }
        else{
            return POS_SUCCESS;
        }
    }

    public int _barcodeSetHriFontPosition(int nPosition){

        // Positions 0 through 3 pass; anything else returns ERR_PARAM with no write.
        if (nPosition < 0 || nPosition > 3){
            return ERR_PARAM;
        }

        byte[] msd = {0x1D, 0x48,(byte)nPosition};

        if ((WriteBuffer(msd, 0, 3, WRITETIMEOUT)) != 3){
            return ERR_BARCODE_SELECT_HRI_FONT_POSITION;
        }
        else{
            return POS_SUCCESS;
        }
    }

    public int _barcodeSetModuleWidth(int nModuleWidth){
        // Module widths 2 through 6 pass; anything else returns ERR_PARAM with no write.
        if (nModuleWidth < 2 || nModuleWidth > 6){
            return ERR_PARAM;
        }
        byte[] msd = {0x1D, 0x77,(byte)nModuleWidth};

        if ((WriteBuffer(msd, 0, 3, WRITETIMEOUT)) != 3){
            return ERR_BARCODE_SELECT_MODULE_WIDTH;
        }
        else{
            return POS_SUCCESS;
        }
    }

    public int _cashdrawerOpen(int nID, int nPulseOnTimes,int nPulseOffTimes){
        // Only drawer IDs 0 and 1 are accepted, and each rejection is logged with its value before
        // ERR_PARAM is returned.
        if (!(nID == 0 || nID == 1))
        {
             JALDAZA_2.logError(LOG_TAG +"_cashdrawerOpen---parameter error,nID =" +nID);
             return ERR_PARAM;
        }
        // Each pulse time is limited to one unsigned byte so the casts below keep its value.
        if (!(nPulseOnTimes >= 0 && nPulseOnTimes <= 255)
                || !(nPulseOffTimes >= 0 && nPulseOffTimes <= 255))
        {
             JALDAZA_2.logError(LOG_TAG +"_cashdrawerOpen---parameter error,PulseOnTimes =" +nPulseOnTimes + "PulseOffTimes =" +nPulseOffTimes);
             return ERR_PARAM;
        }
        byte[] msd = {0x1B,0x70,(byte)nID,(byte)nPulseOnTimes,(byte)nPulseOffTimes};

        int nReturn = WriteBuffer(msd, 0, 5, WRITETIMEOUT);

        // A short write is logged with the returned count and mapped to ERR_CASH_DRAWER_OPEN.
        if (nReturn != 5){
            JALDAZA_2.logError(LOG_TAG +"_cashdrawerOpen- error,nReturn =" +nReturn);
            return ERR_CASH_DRAWER_OPEN;
        }
        else{
            return POS_SUCCESS;
        }
    }

    public Bitmap _createRasterBitmap(String lpszTextString, int nImageHeight, int nFontStyle){

	// An out-of-range style or height returns null before the lock is taken, so callers must test
	// for null rather than for an error code.
	if (nFontStyle < 1 || nFontStyle > 5
		|| nImageHeight < 1 || nImageHeight > 200){
		return null;
	}
	m_Lock.lock();

	Paint paint = new Paint();
	paint.setStyle(Paint.Style.FILL);  
	paint.setColor(Color.BLACK);  
	paint.setAntiAlias(true); 
	Typeface mFace = null;
	try {
		// If creating the serif face throws, the default family is used instead; either way
		// nFontStyle is passed through as the Typeface style.
		mFace = Typeface.create(Typeface.SERIF, nFontStyle);
	} catch (Exception e) {
		mFace = Typeface.create(Typeface.DEFAULT, nFontStyle);
	}
	paint.setTypeface(mFace);
	
	// Text size is twice nImageHeight in pixels, so a height of 30 draws 60-pixel text.
	paint.setTextSize(nImageHeight * 2);
	paint.setLinearText(true);
	TextPaint textPaint = new TextPaint(paint);
	textPaint.setLinearText(true);
	// The layout wraps text at a fixed 576 pixels with single line spacing and no extra spacing;
	// the bitmap takes the layout's width and whatever height the wrapped lines need, so longer
	// strings give taller images.
	StaticLayout layout = new StaticLayout(lpszTextString, textPaint, 
			576, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
	
	int iTextHeight = layout.getHeight();
	// RGB_565 stores no alpha, and the canvas is filled white before the layout draws, so every
	// area without text reads as white.
	Bitmap image = Bitmap.createBitmap(layout.getWidth(), iTextHeight,  
			Bitmap.Config.RGB_565);  
	Canvas canvas = new Canvas(image);  
	canvas.drawColor(Color.WHITE); 
	canvas.translate(0, 0);
	layout.draw(canvas);

	m_Lock.unlock();
	return image;
}
	
	/**
	 * Averages red, green and blue, scales by fGrade and truncates; results above 255 are clamped,
	 * but nothing clamps below 0. With fGrade 1.0, pixel (255,128,0) gives 383/3 = 127.67,
	 * truncated to 127, which the threshold callers treat as light because they mark only levels
	 * under 127.
	 */
	public int _getGreyLevel(int pix, float fGrade){
		float grey = Color.red(pix) + Color.green(pix) + Color.blue(pix);
		grey = grey / 3;
		grey = grey * fGrade;  
		int gray = (int) grey;
		if(gray > 255) {  
			gray = 255; 
		}
		return gray;		
		
	}
	
	public String _getPrinterName(int iPort)
	{

		// At most 20 reply bytes are kept; a longer reply is cut to 20.
		byte[] buffer = new byte[20];
		int k = 0;
		byte[] msd = {};
		WriteBuffer(msd, 0, 3, WRITETIMEOUT);
		try {  
			// Waits 200 ms between the request and the read so the reply has time to arrive.
			Thread.sleep(200);  
		} catch (InterruptedException e) {  
			e.printStackTrace();  
		}  		
		// FIRSTPORT reads straight from the interface with the port argument, outside this
		// object's monitor; any other value uses the synchronized four-argument ReadBuffer, which
		// takes no port.
		if (iPort == FIRSTPORT){
			k = self_intface.ReadBuffer(buffer, 0, 20, WRITETIMEOUT, FIRSTPORT);
		}
		else {
			k = ReadBuffer(buffer, 0, 20, WRITETIMEOUT);
		}
		String sPrinterName = unusedSuffix;
		// Only a positive count replaces the initial name; the copied bytes are decoded with the
		// platform default charset.
		if(k>0)
		{
			byte[] tempByte = new byte[k];
			System.arraycopy(buffer, 0, tempByte, 0, k);
			sPrinterName = new String(tempByte);
		}
		return sPrinterName;			
		
	}
	
	public int _imageCompressedRasterPrint(Bitmap bitmap) {
		
		int	i, j;
		int	iHeight = 0;
		int	iWidth = 0;
		byte[] byteCommand = new byte[8];
		byte[] byteMask = {};
		byte[] temp = {};	
		byte[] temp1 = {};	
		
		m_Lock.lock();
		
		iHeight = bitmap.getHeight();
		iWidth = bitmap.getWidth();

		if (iHeight > 2040 && iWidth > 2040) {
			m_Lock.unlock();
			return ERR_PARAM;
			
		}
		// Bytes per row round the width up to whole bytes, and iExtraBits counts the pixels in a
		// partial last byte: width 100 gives 13 bytes with 4 pixels in the last.
		int iValidBytes = (iWidth + 7)>>3;
		int iExtraBits = iWidth & 7;
		byte[] data = new byte[iValidBytes];
		Arrays.fill(data, (byte)0);
		int ioffset = 0;
    	// temp holds one band of 24 rows; temp1 gathers every compressed band with its 2-byte
    	// length prefix, sized for one band more than the whole bands in the height.
    	int len = iValidBytes * 24;
    	temp = new byte[ len ];		
		temp1 = new byte[ (len + 2) * (iHeight / 24 + 1)];		
		Arrays.fill(temp1, (byte)0);
		int ioffset1 = 0;

    	Arrays.fill(temp, (byte)0);
    	
    	Arrays.fill(byteCommand, (byte)0);
        // The 8-byte header carries width in bytes and height in rows as low/high pairs: 13 bytes
        // and 300 rows give 13, 0, 44, 1.
        byteCommand[0] = 0x1A;
        byteCommand[1] = 0x42;

        byteCommand[2] = 0x00;
        byteCommand[3] = 0x01;

        byteCommand[4] = (byte)(iValidBytes % 256);
        byteCommand[5] = (byte)(iValidBytes / 256);
        byteCommand[6] = (byte)(iHeight % 256);
        byteCommand[7] = (byte)(iHeight / 256);
        
        // The header goes out on its own before any pixel data; if it fails, nothing else is sent
        // and the lock is released.
        if (WriteBuffer(byteCommand, 0, 8, WRITETIMEOUT) != 8){
			m_Lock.unlock();
            return ERR_IMAGE_STANDARD_MODE_RASTER_PRINT; 
		}
        
        for(i = 0; i < iHeight; i++){
			Arrays.fill(data, (byte)0);
			for(j = 0; j < iValidBytes; j++){
				// Only the last byte of a row stops early, and only when the width is not a
				// multiple of 8.
				int limit = (j == (iValidBytes - 1) && (iExtraBits != 0))?iExtraBits:8;
				int base = j * 8;
				
				for(int k = 0; k < limit; k++){
					int p = base + k;
					int pixValue = bitmap.getPixel(p, i);        										
					float fGrade = (float)1.0;
					int iLevel = _getGreyLevel(pixValue, fGrade);

					if(iLevel < 127){
						data[j] |= byteMask[k];
					}
				}
			}

   			// Rows are appended to the band buffer in order; ioffset returns to 0 each time a band
   			// is flushed.
   			System.arraycopy(data, 0, temp, ioffset, iValidBytes);
   			ioffset += iValidBytes;

   			// A band is flushed after every 24th row: a height of 50 flushes after rows 23 and 47,
   			// and the final branch flushes rows 48 and 49 as a third packet.
   			int iTemp = (i + 1) % 24;
   			if( (iTemp == 0) && (i != 0) ){
   				// The full 24-row buffer is compressed at level 3; clearing temp afterwards means
   				// a later partial band carries zero rows after its real ones.
   				byte[] temp2 = QuickLZ.compress(temp, 3);
   				int dataSize = temp2.length;//压缩后的大小
   				
   				Arrays.fill(temp, (byte)0);
				byte[] packet = new byte[dataSize + 2];	
				
				// The length prefix is little-endian, low byte first: 300 compressed bytes give
				// 44, 1.
				packet[0] = (byte)(dataSize % 256);
				packet[1] = (byte)(dataSize / 256);
				
				System.arraycopy(temp2, 0, packet, 2, dataSize);   				

	   			System.arraycopy(packet, 0, temp1, ioffset1, dataSize + 2);
	   			ioffset1 += dataSize + 2;

				ioffset = 0;
   			}
   			else if ( (i == iHeight - 1) && iTemp != 0) {
   				// The last partial band is compressed without clearing, since no rows follow it.
   				byte[] temp2 = QuickLZ.compress(temp, 3);
   				int dataSize = temp2.length;//压缩后的大小
   				
				byte[] packet = new byte[dataSize + 2];	
				packet[0] = (byte)(dataSize % 256);
				packet[1] = (byte)(dataSize / 256);
				
				System.arraycopy(temp2, 0, packet, 2, dataSize);   				

	   			System.arraycopy(packet, 0, temp1, ioffset1, dataSize + 2);
	   			ioffset1 += dataSize + 2;
   			}
        }

		// Everything is sent in one write once all bands are built.
		int nWriteSize = ioffset1;
		int nReturn = WriteBuffer(temp1, 0, nWriteSize, WRITETIMEOUT);

		// On a short write the unsent tail is written once more, but ERR_PROCESSING is returned
		// whatever that second write achieves.
		if (nReturn != nWriteSize){
			WriteBuffer(temp1, nReturn, nWriteSize - nReturn, WRITETIMEOUT);
			m_Lock.unlock();			
			return ERR_PROCESSING; 
		}
		else{	
			m_Lock.unlock();			
			return POS_SUCCESS; 
		}
	
	}

public int _imageDownLoadAndPrint(Bitmap bitmap, int iAlignmentType, int iMaxWidth)
{
	int	i;
	byte[] byteMask = {};
	byte[] byteColumnCommand = {};
	byte[] byteLineSpace = {0x1B,0x32};
	byte[] byteCommand = {};
	byte[] byteNewLine = {0x0A};
	int	iHeight = 0;
	int	iWidth = 0;
	int	iBytesPerLine = 0;
	int	iImageBytes = 0;
	int	iColumnBits = 0;
	int	nReturn = 0;
	int	nWriteSize = 0;
	
	m_Lock.lock();

	iHeight = bitmap.getHeight();
	iWidth = bitmap.getWidth();	
	 
	switch (iAlignmentType) {
	case 0:
	    byteCommand[2] = 0x00;
	    iColumnBits = 8;
		break;
	case 1:
		byteCommand[2] = 0x01;
		iColumnBits = 8;
		break;
	case 32:
		byteCommand[2] = 0x20;
		iColumnBits = 24;
		break;
	case 33:
		byteCommand[2] = 0x21;
		iColumnBits = 24;
		break;
	default:
		iColumnBits = 0;
		break;
	}
	byteColumnCommand[2] = (byte)iColumnBits;
	
 	// Row width rounds up to a multiple of 32 dots, counted in bytes: width 100 gives 16 bytes, so
 	// iValidWidth is 128 dots.
 	iBytesPerLine = (iWidth + 31) / 32 * 4;
 	int iValidWidth = iBytesPerLine << 3;
 	int iMask = iColumnBits - 1;
	// Height rounds up to whole bands: with 24-dot bands a height of 50 gives 72, so bands start
	// at rows 0, 24 and 48.
	int len = (iHeight + iMask) / iColumnBits * iColumnBits;
    byteCommand[3] = (byte)(iValidWidth % 256);
    byteCommand[4] = (byte)(iValidWidth / 256);

	// One band buffer holds iColumnBits/8 bytes for each of iValidWidth columns: 24 × 16 = 384
	// bytes, that is 3 bytes per column across 128 columns.
	iImageBytes = iColumnBits * iBytesPerLine;
	byte[] data = new byte[iImageBytes];
	Arrays.fill(data, (byte)0);
	
	
	nWriteSize = 3;
	// The column depth goes out once, before the band loop; a failure here sends no band.
	nReturn = WriteBuffer(byteColumnCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn != nWriteSize){
		m_Lock.unlock();
		return ERR_IMAGE_DOWNLOAD_AND_PRINT; 
	}
	
	
	for(i = 0; i < len; i += iColumnBits)
	{
		// Each band is positioned absolutely at iMaxWidth before its header, and a failed position
		// write aborts the whole image.
		nReturn = _standardModeSetHorStartingPosition(0, iMaxWidth);
		if (nReturn != POS_SUCCESS){
			m_Lock.unlock();
			return ERR_IMAGE_DOWNLOAD_AND_PRINT; 
		}
		
		nWriteSize = 5;
		nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
		if (nReturn != nWriteSize){
			m_Lock.unlock();
			return ERR_IMAGE_DOWNLOAD_AND_PRINT; 
		}
		Arrays.fill(data, (byte)0);
		int p, q;
		int n;
		// n is the highest row offset present in this band: full bands use iMask, while the last
		// band of a 50-row image with 24-dot bands uses 50 % 24 - 1 = 1, reading only rows 48 and
		// 49.
		int end = i + iColumnBits;
		if (end <=iHeight)
		{
			n = iMask;
		}
		else {
			n = iHeight % iColumnBits - 1;
		}
		
		for(p = 0; p < iWidth; p++)
		{

			for(q = n; q >= 0; q--){
		        int pixValue = bitmap.getPixel(p, (i + q));		        
		        float fGrade = (float)1.0;
		        int iLevel = _getGreyLevel(pixValue, fGrade);

		        if(iLevel < 127){
		        	// Each column takes iColumnBits/8 consecutive bytes; row offset q picks byte
		        	// q/8 within the column and the bit is chosen by q modulo 8.
		        	data[p * (iColumnBits>>3) + (q >> 3)] |= byteMask[q & 7];
		        }

			}
		}

		// The whole band buffer is written, including zero bytes for columns past the bitmap's
		// width.
		nWriteSize = iColumnBits * iBytesPerLine;
		nReturn = WriteBuffer(data, 0, nWriteSize, WRITETIMEOUT);

		if (nReturn != nWriteSize){
			m_Lock.unlock();
			return ERR_IMAGE_DOWNLOAD_AND_PRINT; 
		}
		
		
        nWriteSize = byteNewLine.length;
        // The newline after each band is sent without checking its count.
        nReturn = WriteBuffer(byteNewLine, 0, nWriteSize, WRITETIMEOUT);
		
	}

    nWriteSize = byteLineSpace.length;
    nReturn = WriteBuffer(byteLineSpace, 0, nWriteSize, WRITETIMEOUT);
	
	m_Lock.unlock();

	
	// Only this final write decides between POS_SUCCESS and ERR_PROCESSING; the band writes before
	// it have already returned early on failure.
	if (nReturn == nWriteSize){
		return POS_SUCCESS; 
	}
	else{
		return ERR_PROCESSING; 
	}
	
	
}

public int _imageDownloadToPrinterFlash(int nByteCount, Bitmap[] mBitmapBuffer)
{
	int	i;
	byte[] byteCommand = {};
	byte[] byteCount = {0,0,0,0};
	int  nReturn = ERR_PARAM;
	int	iHeight = 0;
	int	iWidth = 0;
	
	// nByteCount is the number of bitmaps to send and must fit in one byte; mBitmapBuffer needs at
	// least that many entries.
	if ( (nByteCount < 0)  ||  (nByteCount > 255) )
		return nReturn;
	
	m_Lock.lock();
	
	byteCommand[2] = (byte)nByteCount;
	int nWriteSize = 3;	
	nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn != nWriteSize){
		m_Lock.unlock(); 
		return ERR_PROCESSING; 
	}
	
	// Bitmaps go out in array order, each as a 4-byte size header followed by its column data; a
	// failure part way leaves the earlier images already sent.
	for(i = 0; i < nByteCount; i++){
		iHeight = mBitmapBuffer[i].getHeight();
		iWidth = mBitmapBuffer[i].getWidth();	

		// Heights of 2040 or more abort with ERR_PARAM.
		if (iHeight < 2040 ) {
			
		}
		else {
			m_Lock.unlock();
			return ERR_PARAM;			
		}

		// Each column takes one byte per 8 rows, rounded up, so a height of 50 gives 7 bytes.
		int iBytePerLine = (iHeight + 7) >> 3;
		// width rounded up to a multiple of 32 dots
		int iValidWidth = (((iWidth + 31) >> 3) & (~3)) << 3;	
		
		// For width 100 and height 50 this is 128 columns × 7 bytes = 896 bytes; columns past the
		// real width stay zero because the conversion fills only iWidth columns.
		int iImageBytes = iValidWidth * iBytePerLine;		
		
		byte[] data = new byte[iImageBytes];
		Arrays.fill(data, (byte)0);		
	
		// The conversion locks m_Lock again, which the reentrant lock allows; its error code is
		// returned unchanged.
		nReturn = _imageFormatConvertForDownload(mBitmapBuffer[i],  data);
		if (nReturn != POS_SUCCESS){
			m_Lock.unlock(); 
			return nReturn;
		}

	    // Width goes out in bytes and height in 8-row groups, each little-endian: 128 dots give
	    // 16, 0 and 50 rows give 7, 0.
	    int byteWidthLow = (iValidWidth + 7) >> 3 & 0XFF;
	    int byteWidthHigh = ((iValidWidth + 7) >> 3 >> 8) & 0XFF;
	    int byteHeightLow = iBytePerLine & 0XFF;
	    int byteHeightHigh = (iBytePerLine >> 8) & 0XFF;
	    
	    byteCount[0] = (byte)byteWidthLow;
	    byteCount[1] = (byte)byteWidthHigh;
	    byteCount[2] = (byte)byteHeightLow;
	    byteCount[3] = (byte)byteHeightHigh;
	    
	    nWriteSize = byteCount.length;			
		nReturn = WriteBuffer(byteCount, 0, nWriteSize, WRITETIMEOUT);
		if (nReturn != nWriteSize){
			m_Lock.unlock();
			return ERR_IMAGE_DOWNLOAD_FLASH; 
		}
		
	    nWriteSize = data.length;
		nReturn = WriteBuffer(data, 0, nWriteSize, WRITETIMEOUT);
		// A short data write is retried once from where it stopped and still returns
		// ERR_IMAGE_DOWNLOAD_FLASH.
		if (nReturn != nWriteSize){
			WriteBuffer(data, nReturn, nWriteSize - nReturn, WRITETIMEOUT);
			m_Lock.unlock();			
			return ERR_IMAGE_DOWNLOAD_FLASH; 
		}

	}

	m_Lock.unlock();
	LogManager.writeLog(LOG_TAG, "_imagePrinterRAM---out");
	return POS_SUCCESS;
}

public int _imageDownloadToPrinterRAM(Bitmap bitmap, int nID)
{
	byte[] byteCommand = {};
	byte[] byteCount = {};
	int nReturn = ERR_PARAM;
	int	iHeight = 0;
	int	iWidth = 0;

	// IDs 0 through 7 are accepted; out-of-range IDs and heights of 2040 or more both return
	// ERR_PARAM through nReturn's initial value.
	if ( (nID < 0)  ||  (nID > 7) )
		return nReturn;
	
	m_Lock.lock();
	
	iHeight = bitmap.getHeight();
	iWidth = bitmap.getWidth();	

	if (iHeight < 2040) {
		
	}
	else {
		m_Lock.unlock();
		return nReturn;
		
	}
	
	// Same column layout as the flash download: height rounded up to whole bytes per column,
	// across a width rounded up to 32 dots.
	int iBytePerLine = (iHeight + 7) >> 3;
	// width rounded up to a multiple of 32 dots
	int iValidWidth = (((iWidth + 31) >> 3) & (~3)) << 3;
	
	int iImageBytes = iValidWidth * iBytePerLine;		
	
	byte[] data = new byte[iImageBytes];
	Arrays.fill(data, (byte)0);

	// Pixel data is prepared before any command goes out, so a conversion failure sends nothing.
	nReturn = _imageFormatConvertForDownload(bitmap, data);
	if (nReturn != POS_SUCCESS){
		m_Lock.unlock(); 
		return ERR_IMAGE_DOWNLOAD_RAM; 
	}
	
	byteCommand[2] = (byte)nID;
	int nWriteSize = 3;
	nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn != nWriteSize){
		m_Lock.unlock();
		return ERR_IMAGE_DOWNLOAD_RAM; 
	}
	
	try {  
		// Pauses 500 ms after the opening command before the size bytes are sent.
		Thread.sleep(500);  
	} catch (InterruptedException e) {  
		e.printStackTrace();  
	}  
		
    int byteWidthLow = (iValidWidth + 7) >> 3 & 0XFF;
    int byteHeightLow = iBytePerLine & 0XFF;
    
    byteCount[2] = (byte)byteWidthLow;
    byteCount[3] = (byte)byteHeightLow;
    
    nWriteSize = 4;			
	nReturn = WriteBuffer(byteCount, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn != nWriteSize){
		m_Lock.unlock(); 
		return ERR_IMAGE_DOWNLOAD_RAM; 
	}
	
    nWriteSize = data.length;		
	nReturn = WriteBuffer(data, 0, nWriteSize, WRITETIMEOUT);
	LogManager.writeLog(LOG_TAG, "_imageDownloadToPrinterRAM---out, nReturn="+nReturn);
	// As in the flash path, a short data write gets one retry and still reports
	// ERR_IMAGE_DOWNLOAD_RAM.
	if (nReturn != nWriteSize){
		WriteBuffer(data, nReturn, nWriteSize - nReturn, WRITETIMEOUT);
		m_Lock.unlock();
		return ERR_IMAGE_DOWNLOAD_RAM;
	}

	m_Lock.unlock();
	
	return POS_SUCCESS;
}

public int _imageFlashPrint(int nNo, int nMode)
{
	byte[] byteCommand = {};
	
	// Image numbers 0 through 255 pass; nMode is sent without a range check.
	if (nNo < 0 || nNo > 255) {
		return ERR_PARAM;
	}
	
	byteCommand[2] = (byte)nNo;
	byteCommand[3] = (byte)nMode;
	
	
	int nWriteSize = 4;	
	
	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_IMAGE_FLASH_PRINT; 
	}
	else{
		return POS_SUCCESS; 
	}
}

public int _imageFormatConvertForDownload(Bitmap bitmap, byte[] data)
{
	int	iBitCount;
	int	iPlace;

	byte[] byteShift = {};
	// A null bitmap returns ERR_PARAM before the lock is taken.
	if (bitmap == null)
		return ERR_PARAM;
	
	m_Lock.lock();
	
	int	iHeight = bitmap.getHeight();
	int	iWidth = bitmap.getWidth();
	// data must hold at least width × ceil(height/8) bytes, one group per column, because the
	// index below is x * iBytePerLine plus the row's byte.
	int iBytePerLine = (iHeight + 7) >> 3;
	iBitCount = iHeight - 1;
	iPlace = iBitCount;
	    	
	// Rows are walked from bottom to top with iPlace tracking y, so row y lands in byte y/8 of its
	// column; in a 50-row image row 49 goes to byte 6.
	for(int y = iBitCount; y >= 0; y--, iPlace--)	
	{
		int shift = byteShift[iPlace & 7];
		
		for(int x = 0; x < iWidth; x++)	
		{
			int pixValue = bitmap.getPixel(x, y);
			float fGrade = (float)1.0;
			int iLevel = _getGreyLevel(pixValue, fGrade);

			// Only dark pixels set a bit and nothing clears bits, so the buffer must arrive
			// zeroed.
			if(iLevel < 127)
				data[x * iBytePerLine + (iPlace >> 3)] |= shift;
		}
	}
	
	m_Lock.unlock();
	
	return POS_SUCCESS;
}

public int _imageFormatConvertToUserDefinedData(Bitmap bitmap, byte[] data)
{
	int	x, y;

	byte[] byteShift = {};
	
	m_Lock.lock();
	
	int	iWidth = bitmap.getWidth();
	int	iHeight = bitmap.getHeight();
	// Rounds height up to a multiple of 8; shifting back by 3 below gives bytes per column, so a
	// 24-row glyph uses 3 bytes per column.
	int	iBytePerLine = (iHeight + 7) >> 3 << 3;
	
	for(x = 0; x < iWidth; x++)
	{
		for(y = 0; y < iHeight; y++)
		{
			int pixValue = bitmap.getPixel(x, y);
			float fGrade = (float)1.0;
			int iLevel = _getGreyLevel(pixValue, fGrade);

			// Same column-major packing as the download conversion, but rows are walked top to
			// bottom and the caller sizes data as width × bytes per column.
			if(iLevel < 127)
				data[x * (iBytePerLine >> 3) + (y >> 3)] |= byteShift[y & 7];		
		}
	}
	
	m_Lock.unlock();
	return POS_SUCCESS;
}


public Bitmap _imageInitWithUIImage(Bitmap bitmap, int iWidth)
{
	int	iHeight;
	int	iUIImageWidth;

	Bitmap m_ShowBitmap;
	m_Lock.lock();
	
	iHeight = bitmap.getHeight();
	iUIImageWidth = bitmap.getWidth();
	// Only shrinks: a wider image is scaled to iWidth with its height kept in proportion, and
	// iWidth 0 turns scaling off. An 800×600 image with iWidth 576 becomes 576×432.
	if (iUIImageWidth > iWidth && iWidth != 0)
	{
		double temp = (double) iHeight * iWidth / iUIImageWidth;
		m_ShowBitmap = Bitmap.createScaledBitmap(bitmap, iWidth, (int)temp, false);
	}
	else
	{
		// Narrower images, and any image when iWidth is 0, are recreated at their own size.
		m_ShowBitmap = Bitmap.createScaledBitmap(bitmap, iUIImageWidth, iHeight, false);
	}

	m_Lock.unlock();
	return m_ShowBitmap;
}

public int _imagePrinterRAM(int nID, int iLeftMargin, int iAlignmentType)
{
	int	nReturn;	

	// The left margin may be any 16-bit value and the alignment mode 0 through 3; a rejection logs
	// the values and returns ERR_PARAM.
	if ( (nID < 0)  ||  (nID > 7) ||
	     (iLeftMargin < 0) ||  (iLeftMargin > 65535) ||
	     (iAlignmentType < 0)  ||  (iAlignmentType > 3) ){
		String s = "_imagePrinterRAM---parameter error,nID =" +nID +"" + iLeftMargin + ",nMode" +iAlignmentType;
		LogManager.writeLog(LOG_TAG, s);
		return ERR_PARAM;
	}
	
	m_Lock.lock();

	// The margin is set as an absolute horizontal start; only ERR_PROCESSING stops here, so a
	// failed position write, which returns a different code, still lets the image print.
	nReturn =_standardModeSetHorStartingPosition(0, iLeftMargin);
	if (nReturn == ERR_PROCESSING){
		m_Lock.unlock();
		return nReturn;
	}
	
	// The RAM print result becomes this method's result.
	nReturn = _imageRAMPrint(nID, iAlignmentType);
	
	m_Lock.unlock();
	return nReturn;
}

public int _imageRAMPrint(int nID, int nMode)
{
	byte[] byteCommand = {};

	// IDs 0 through 7 and modes 0 through 3 pass.
	if ( (nID < 0)  ||  (nID > 7) ||
		 (nMode < 0)  ||  (nMode > 3) )
		return ERR_PARAM;
	
	byteCommand[2] = (byte)nID;
	byteCommand[5] = (byte)nMode;
	
	int nWriteSize = 6;

	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_IMAGE_RAM_PRINT; 
	}
	else{
		return POS_SUCCESS; 
	}

}

public int _imageStandardModeGrayPrint(Bitmap bitmap){

    int	i,j,k;
    int	iHeight = 0;
    int	iWidth  = 0;
    byte[] image_control = {0x16, 0x00};
    byte[] packet_control = {0x15,0x01};
    byte[] byteBuf_0= {};//起始标志
    byte[] byteBuf_1= {};//控制码结束标志

    m_Lock.lock();

    iHeight = bitmap.getHeight();
    iWidth = bitmap.getWidth();

    if(iHeight > 2040 && iWidth > 2040){
        m_Lock.unlock();
        return ERR_PARAM;
    }
    // Bytes per row as in the raster methods: width 100 gives 13, with 4 pixels in the last byte.
    int iValidBytes = (iWidth + 7) >> 3;
    int iExtraBits = iWidth & 7;

    image_control[1] = (byte)iValidBytes;

    if ((WriteBuffer(byteBuf_0, 0, 4, WRITETIMEOUT)) != 4){
        m_Lock.unlock();
        return ERR_IMAGE_STANDARD_MODE_GRAY_PRINT;
    }

    int base = 0;
    int ioffset = 0;
    // Each row becomes four bit planes of iValidBytes bytes each; temp is allocated at twice that
    // size per row to hold the framed output.
    int iSizeOfOneLine = iValidBytes *4;
    int ret =  iSizeOfOneLine * iHeight*2;

    byte[] temp1 = new byte[ iValidBytes * 4 ];
    byte[] temp = new byte[ret];
    byte[] archive = new byte[ 8 ];
    byte[] graydata = new byte[4];

    for(i = 0; i < iHeight; i++){

        //数据体
        for(j = 0; j < iValidBytes; j++){
            int limit = (j == (iValidBytes - 1) && (iExtraBits != 0))?iExtraBits:8;
            base = j * 8;

            for(k = 0; k < limit; k++){//一个字节的各个BIT做判断
                int p = base + k;
                int pixValue = bitmap.getPixel(p, i);

                int iLevel = _getGreyLevel(pixValue, 1.0f);

                // archive keeps the raw grey level of each pixel in the current 8-pixel group.
                archive[k] = (byte)iLevel;
            }
            // graydata[0] gathers bit 7 of the eight grey levels, first pixel in the top bit;
            // graydata[1], [2] and [3] gather bits 6, 5 and 4 the same way, so only the top four
            // bits of each level are used.
            graydata[0] = (byte)((((archive[0] & 0x80) >> 0)|((archive[1] & 0x80) >> 1)|((archive[2] & 0x80) >> 2) |
                    ((archive[3]&0x80) >> 3)|((archive[4]&0x80) >> 4) | ((archive[5]&0x80) >> 5) |
                    ((archive[6]&0x80)>>6) | ((archive[7]&0x80)>>7)));

            graydata[1] = (byte)(((archive[0] & 0x40) << 1)|(archive[1] & 0x40) |
                    ((archive[2] & 0x40) >> 1)|((archive[3]&0x40) >> 2)|((archive[4]&0x40) >> 3) |
                    ((archive[5]&0x40) >> 4) | ((archive[6]&0x40)>>5) | ((archive[7]&0x40)>>6));

            graydata[2] = (byte)(((archive[0] & 0x20) << 2)|((archive[1] & 0x20) << 1)|
                    (archive[2]&0x20) | (archive[3]&0x20)>>1|(archive[4]&0x20)>>2| (archive[5]&0x20)>>3|
                    (archive[6]&0x20)>>4|(archive[7]&0x20)>>5);

            graydata[3] = (byte)(((archive[0] & 0x10) << 3)|((archive[1] & 0x10) << 2)|
                    (archive[2]&0x10)<<1 | (archive[3]&0x10)|(archive[4]&0x10)>>1|(archive[5]&0x10)>>2|
                    (archive[6]&0x10)>>3|(archive[7]&0x10)>>4);

            // Planes are inverted so darker pixels give set bits: eight pixels at level 96 (binary
            // 0110 0000) give planes 00, FF, FF, 00, sent as FF, 00, 00, FF.
            graydata[0] = (byte)~graydata[0];
            graydata[1] = (byte)~graydata[1];
            graydata[2] = (byte)~graydata[2];
            graydata[3] = (byte)~graydata[3];

            // temp1 stores the four planes back to back, plane p starting at p × iValidBytes.
            temp1[j] = graydata[0];
            temp1[j+iValidBytes] = graydata[1];
            temp1[j+2*iValidBytes] = graydata[2];
            temp1[j+3*iValidBytes] = graydata[3];

        }

        // Each plane is framed as the 2-byte unit header (0x16 and the byte count), its data, then
        // the 2-byte packet marker, so one row costs 4 × (iValidBytes + 4) bytes, which is 68 for
        // 13-byte rows.
        System.arraycopy(image_control,   0, temp, ioffset, 2);//添加图像单元信息
        ioffset += 2;
        System.arraycopy(temp1, 0, temp, ioffset, iValidBytes);//添加数据单元
        ioffset += iValidBytes;
        System.arraycopy(packet_control,  0, temp, ioffset, 2);//添加图像分包标识
        ioffset += 2;

        System.arraycopy(image_control,   0, temp, ioffset, 2);//添加图像单元信息
        ioffset += 2;
        System.arraycopy(temp1, iValidBytes, temp, ioffset, iValidBytes);//添加数据单元
        ioffset += iValidBytes;

        System.arraycopy(packet_control,  0, temp, ioffset, 2);//添加图像分包标识
        ioffset += 2;

        System.arraycopy(image_control,   0, temp, ioffset, 2);//添加图像单元信息
        ioffset += 2;
        System.arraycopy(temp1, 2*iValidBytes, temp, ioffset, iValidBytes);//添加数据单元
        ioffset += iValidBytes;

        System.arraycopy(packet_control,  0, temp, ioffset, 2);//添加图像分包标识
        ioffset += 2;

        System.arraycopy(image_control,   0, temp, ioffset, 2);//添加图像单元信息
        ioffset += 2;

        System.arraycopy(temp1, 3*iValidBytes, temp, ioffset, iValidBytes);//添加数据单元
        ioffset += iValidBytes;

        System.arraycopy(packet_control,  0, temp, ioffset, 2);//添加图像分包标识
        ioffset += 2;
    }
    int len = ioffset;

    // All framed rows go out in one write between the start and end markers.
    int nReturn = WriteBuffer(temp, 0, len, WRITETIMEOUT);
    int nWriteSize = ioffset;
    // On a short write the remainder is retried and the end marker is still sent, then
    // ERR_IMAGE_STANDARD_MODE_GRAY_PRINT is returned.
    if (nReturn != nWriteSize){
        WriteBuffer(temp, nReturn, ret - nReturn, WRITETIMEOUT);
        WriteBuffer(byteBuf_1, 0, 4, WRITETIMEOUT);
        m_Lock.unlock();
        return ERR_IMAGE_STANDARD_MODE_GRAY_PRINT;
    }

    if ((WriteBuffer(byteBuf_1, 0, 4, WRITETIMEOUT)) != 4){
        m_Lock.unlock();
        return ERR_IMAGE_STANDARD_MODE_GRAY_PRINT;
    }

    m_Lock.unlock();
    return POS_SUCCESS;
}

public int _imageStandardModeRasterPrint(Bitmap bitmap, int iMode)
{
	int	i, j;
	int	nReturn;
	int	nWriteSize;
	byte[] byteTemp = {};
	byte[] byteCommand = {0x16,0x00};
	byte[] byteMask = {};	
	byte[] byteCommand1 = {0x15,0x01};
	byte[] byteEnd = {};
	byte[] temp = {};
	
	m_Lock.lock();
	
	int	iHeight = bitmap.getHeight();
	int	iWidth = bitmap.getWidth();
	if (iHeight > 2040 && iWidth > 2040) {
		m_Lock.unlock();
		return ERR_PARAM;
		
	}
	int iValidBytes = (iWidth + 7)>>3;
	int iExtraBits = iWidth & 7;
	// Each row frame counts iMode leading blank bytes plus the pixel bytes: 13 pixel bytes with
	// iMode 2 give 15.
	int iBytes = iValidBytes + iMode;
	
	byteCommand[1] = (byte)iBytes;	
	nWriteSize = 5;
	nReturn = WriteBuffer(byteTemp, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn != nWriteSize){
		m_Lock.unlock();
		return ERR_IMAGE_STANDARD_MODE_RASTER_PRINT; 
	}


	byte[] data = new byte[iValidBytes];
	Arrays.fill(data, (byte)0);
	// The buffer allows 4 framing bytes per row plus iMode bytes for the height rounded up to 8
	// rows: height 10, iMode 1 and 13 pixel bytes give 17 × 10 + 16 = 186 bytes, of which the rows
	// fill 180; the whole buffer is written.
	int ll = (iValidBytes + 2 + 2) * iHeight + (iHeight +7) / 8 * 8 * iMode;
	temp = new byte[ ll ];	
	int ioffset = 0;
	for(i = 0; i < iHeight; i++){
		// Row frame: 0x16 and the byte count, iMode zeros, the row's pixel bytes, then 0x15 0x01.
		System.arraycopy(byteCommand, 0, temp, ioffset, 2);
		ioffset += 2;

		// iMode blank bytes before each line
		for(j = 0; j < iMode; j++){
			temp[ioffset] = 0;
			ioffset++;
		}

		Arrays.fill(data, (byte)0);
		for(j = 0; j < iValidBytes; j++){
			
			int limit = (j == (iValidBytes - 1) && (iExtraBits != 0))?iExtraBits:8;
			int base = j * 8;
			
			for(int k = 0; k < limit; k++){
				int p = base + k;
				int pixValue = bitmap.getPixel(p, i);  		        										
				float fGrade = (float)1.0;
				int iLevel = _getGreyLevel(pixValue, fGrade);


				if(iLevel < 127){
					data[j] |= byteMask[k];
				}
			}
			
		}

		System.arraycopy(data, 0, temp, ioffset, iValidBytes);
		ioffset += iValidBytes;
		System.arraycopy(byteCommand1, 0, temp, ioffset, 2);
		ioffset += 2;
	 }
	

	nReturn = WriteBuffer(temp, 0, ll, WRITETIMEOUT);

	nWriteSize = ll;

	// A short write gets one retry of the remaining bytes and the end command is still attempted,
	// but the result is always ERR_IMAGE_STANDARD_MODE_RASTER_PRINT.
	if (nReturn != nWriteSize){
		int i_size = ll - nReturn;

		WriteBuffer(temp, nReturn, i_size, WRITETIMEOUT);
		nWriteSize = 3;

		WriteBuffer(byteEnd, 0, nWriteSize, WRITETIMEOUT);
		m_Lock.unlock();
		return ERR_IMAGE_STANDARD_MODE_RASTER_PRINT; 
	}
	else{	
		// After a complete write, success also needs the 3-byte end command to go out in full.
		nWriteSize = 3;
		nReturn = WriteBuffer(byteEnd, 0, nWriteSize, WRITETIMEOUT);

		if (nReturn != nWriteSize){
			m_Lock.unlock();
			return ERR_IMAGE_STANDARD_MODE_RASTER_PRINT; 
		}
		else{
			m_Lock.unlock();	
			return POS_SUCCESS; 			
		}
	}
	
}

public int _pageModeClearBuffer()
{
	int nReturn = 0;
	LogManager.writeLog(LOG_TAG, "_pageModeClearBuffer---enter");
		
	// Sends the fixed two bytes 0x1B 0x40 and maps a short write to ERR_PAGE_MODE_CLEAR_BUFFER.
	byte[] byteCommand = new byte[2];  
	byteCommand[0] = 0x1B;
	byteCommand[1] = 0x40;
	int nWriteSize = byteCommand.length;
	nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn != nWriteSize){
		return ERR_PAGE_MODE_CLEAR_BUFFER;
	}
	else{
		return POS_SUCCESS; 
	}
}

public int _pageModePrint()
{
	byte[] byteCommand = {}; 
	
	int nWriteSize = 1;	
	
	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_PAGE_MODE_PRINT; 
	}
	else{
		return POS_SUCCESS; 
	}
}

public int _pageModeSetPrintArea(int iStartingX, int iStartingY, int iWidth, int iHeight)
{
	// Each of the four values must fit in 16 bits because each goes out as a low/high byte pair.
	if ( (iStartingX < 0)  ||  (iStartingX > 65535) )
		return ERR_PARAM;
	if ( (iStartingY < 0)  ||  (iStartingY > 65535) )
		return ERR_PARAM;
	if ( (iWidth < 0)  ||  (iWidth > 65535) )
		return ERR_PARAM;
	if ( (iHeight < 0)  ||  (iHeight > 65535) )
		return ERR_PARAM;	
	
	byte[] byteCommand = new byte[10];
	
	// Low byte is the remainder by 256 and high byte the quotient: an X of 300 gives 44, 1.
	int iXL = iStartingX % 256;
	int iXH = iStartingX / 256;
	int iYL = iStartingY % 256;
	int iYH = iStartingY / 256;
	int iWSL = iWidth % 256;
	int iWSH = iWidth / 256;
	int iWEL = iHeight % 256;
	int iWEH = iHeight / 256;
	
    // Ten bytes in order: two command bytes, then X, Y, width and height, each low byte first.
    byteCommand[0] = 0x1B;
    byteCommand[1] = 0x57;
    byteCommand[2] = (byte)iXL;
    byteCommand[3] = (byte)iXH;
    byteCommand[4] = (byte)iYL;
    byteCommand[5] = (byte)iYH;
    byteCommand[6] = (byte)iWSL;
    byteCommand[7] = (byte)iWSH;
    byteCommand[8] = (byte)iWEL;
    byteCommand[9] = (byte)iWEH;
    
	int nWriteSize = byteCommand.length;

	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_PAGE_MODE_SET_PRINT_AREA; 
	}
	else{
		return POS_SUCCESS; 
	}
}

public int _pageModeSetPrintDirection(int iDirection)
{
	// Directions 0 through 3 pass; the value goes out as the third byte.
	if ( (iDirection < 0)  ||  (iDirection > 3) ){
		return ERR_PARAM; 
	}

	byte[] byteCommand = new byte[3]; 
	
	byteCommand[0] = 0x1B;
	byteCommand[1] = 0x54;
	byteCommand[2] = (byte)iDirection;  	
	int nWriteSize = byteCommand.length;	
	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_PAGE_MODE_SET_PRINT_DIRECTION; 
	}
	else{
		return POS_SUCCESS; 
	}
}

public int _pageModeSetVerStartingPosition(int iAbsoluteOrRelative, int iStartingPosition)
{
	// The position must fit in 16 bits and the mode must be 0 or 1.
	if ( (iStartingPosition < 0)  ||  (iStartingPosition > 65535)  ||
		 (iAbsoluteOrRelative < 0)  ||  (iAbsoluteOrRelative > 1) ){
		return ERR_PARAM; 
	}

	int iPL = iStartingPosition % 256;
	int iPH = iStartingPosition / 256;


    byte[] byteCommand = new byte[4];
    byteCommand[0] = 0x1D;
    byteCommand[1] = 0x00;
    byteCommand[2] = (byte)iPL;
    byteCommand[3] = (byte)iPH;
    
    // The placeholder second byte is always overwritten: mode 0 selects 0x24 and mode 1 selects
    // 0x5C, with the position bytes unchanged, so 500 goes out as F4, 01 either way.
    if(iAbsoluteOrRelative == 0){
        byteCommand[1] = 0x24;
    }
    else{
        byteCommand[1] = 0x5C;
    }
    int nWriteSize = byteCommand.length;
    
    if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_PAGE_MODE_SET_VERTICAL_STARTING_POSITION; 
	}
	else{
		return POS_SUCCESS; 
	}	
}


public Bitmap _scaleImage(Bitmap bitmap,int scale) { 

    int current_Height = bitmap.getHeight();
    int current_Width=bitmap.getWidth(); 
    
    // Width becomes scale and height follows in integer arithmetic: 800×600 with scale 384 gives
    // 384×288. The product is formed before dividing, so the fraction is truncated only once.
    return Bitmap.createScaledBitmap(bitmap, scale, current_Height*scale/current_Width, false);
}

public int _standardModeSeLeftMargin(int nMargin){

	// The 16-bit margin is sent low byte first after 0x1D 0x4C, so 520 gives 8, 2.
	if ( (nMargin < 0)  ||  (nMargin > 65535) ){
		return ERR_PARAM;
	}

	byte[] byteCommand = new byte[4];
	byteCommand[0] = 0x1D;
	byteCommand[1] = 0x4C;
	byteCommand[2] = (byte)(nMargin % 256);
	byteCommand[3] = (byte)(nMargin / 256);

	int nWriteSize = byteCommand.length;
	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_STANDARD_MODE_SET_LEFT_MARGIN;
	}
	else{
		return POS_SUCCESS;
	}
}

public int _standardModeSetHorStartingPosition(int iAbsoluteOrRelative, int iStartingPosition)
{
	// Out-of-range positions return ERR_PROCESSING rather than ERR_PARAM; _imagePrinterRAM relies
	// on exactly that code to abort.
	if ( (iStartingPosition < 0)  ||  (iStartingPosition > 65535) ){
		return ERR_PROCESSING; 
	}

	int iPL = iStartingPosition % 256;
	int iPH = iStartingPosition / 256;

    byte[] byteCommand = new byte[4];
    byteCommand[0] = 0x1B;
    byteCommand[1] = 0x00;
    byteCommand[2] = (byte)iPL;
    byteCommand[3] = (byte)iPH;

    // Zero selects 0x24; any other value, not just 1, selects 0x5C, since this argument is not
    // range-checked.
    if(iAbsoluteOrRelative == 0){
        byteCommand[1] = 0x24;
    }
    else{
        byteCommand[1] = 0x5C;
    }
    int nWriteSize = byteCommand.length;
  
    if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_STANDARD_MODE_SET_HORIZONTAL_STARTING_POSITION; 
	}
	else{
		return POS_SUCCESS; 
	}
}

public int _standardModeSetPrintAreaWidth(int iWidth)
{
	// The width must fit in 16 bits; 576 goes out as 64, 2.
	if ( (iWidth < 0)  ||  (iWidth > 65535) ){
		return ERR_PARAM; 
	}

	int iPL = iWidth % 256;
	int iPH = iWidth / 256;

    byte[] byteCommand = new byte[4];
    byteCommand[0] = 0x1D;
    byteCommand[1] = 0x57;
    byteCommand[2] = (byte)iPL;
    byteCommand[3] = (byte)iPH;

    int nWriteSize = byteCommand.length;

	if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_STANDARD_MODE_SET_PRINTAREA_WIDTH; 
	}
	else{
		return POS_SUCCESS; 
	}
}

/**
 * @Description  系统关闭查询返回
 * @return       POS_SUCCESS   成功
 */
public int _systemCloseQueryReturn()
{
    // _systemQueryStatus calls this after reading replies for query types 2 and 4 and ignores its
    // result; a short write is logged with the count and returned as ERR_SYSTEM_QUERY_STATUS.
    int nWriteSize = 3;
    int nReturn = 0;

    byte[] byteCommand = {};

    nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
    if (nReturn == nWriteSize){
        return POS_SUCCESS;
    }
    else{
		String s = "_systemCloseQueryReturn --out,nReturn=" + nReturn;
		JALDAZA_2.logError(s);
        return ERR_SYSTEM_QUERY_STATUS;
    }
}

/**
 * @Description  走纸并切纸
 * @param        iCutMode      切纸类型
 * @param        iFeedDistance 走纸距离
 * @return       POS_SUCCESS   成功
 */
public int _systemCutPaper(int iCutMode, int iFeedDistance)
{
	// && binds tighter than ||, so the test reads (mode is not 0, 1 or 66) or (distance outside
	// 0..255); the distance is therefore checked even for modes 0 and 1, which never send it.
	if ( (iCutMode != 0)  &&
		 (iCutMode != 1)  &&
		 (iCutMode != 66) ||
		 (iFeedDistance < 0)  ||
		 (iFeedDistance > 255) ){
		String s = "_systemCutPaper---parameter error,";
		JALDAZA_2.logError(s + "CutMode = " + iCutMode + "FeedDistance = " + iFeedDistance);
		return ERR_PARAM; 
	}
	int iRet = 0;
	// Modes 0 and 1 send three bytes; mode 66 appends the feed distance as a fourth.
	if (iCutMode == 0 || iCutMode == 1) {
		byte[] byteCommand = {0x1D,0x56,(byte)iCutMode};
		iRet = WriteBuffer(byteCommand, 0, 3,WRITETIMEOUT);
	}
	else {
	if (iCutMode == 66) {
		byte[] byteCommand = {0x1D,0x56,(byte)iCutMode,(byte)iFeedDistance};
		iRet = WriteBuffer(byteCommand, 0, 4, WRITETIMEOUT);
	}
	}
	// Only a zero count is treated as failure, so a partial write still returns POS_SUCCESS.
	if(iRet ==0)
	{
		JALDAZA_2.logError("_systemCutPaper error");
		return ERR_PROCESSING;
	}else
	return POS_SUCCESS;
}

/**
 * @Description  下载文件
 * @param        filePath	   要下载文件的路径
 * @param        iMillis 	   超时时长
 * @return       POS_SUCCESS   成功
 */
public int _systemDownloadFile(String filePath, int iMillis) {
	// The lock is held for the whole transfer and released in finally, which also covers every
	// early return inside the try.
	m_Lock.lock();
	int byteRead;
    FileInputStream inStream = null;
    try {
        inStream = new FileInputStream(filePath); //读入原文件  

        // available() is taken as the file size for both branches.
        byteRead = inStream.available();
        JALDAZA_2.logDebug("_systemDownloadFile---into,file_size =" + byteRead);

        // Files over 4096 bytes go in 4096-byte chunks followed by one remainder write: 10000
        // bytes gives two chunks and then 1808 bytes. A file of exactly 4096 bytes takes the
        // single-write branch.
        if (byteRead > 4096) {
            byte[] byteBuffer = new byte[4096];
            Arrays.fill(byteBuffer, (byte) 0);
            int iAllCount = byteRead / 4096;
            int iExtraBytes = byteRead % 4096;
            int i = 0;
            while (i < iAllCount) {

                // A 20 ms pause comes before each chunk is read and written.
                Thread.sleep(20);  

                byteRead = inStream.read(byteBuffer, 0, 4096);
                // A short read of a chunk returns ERR_COMMUNICATE, as does any short write.
                if (byteRead != 4096) {
                    JALDAZA_2.logError("_systemDownloadFile error 1 read_size:" + byteRead);
                    return ERR_COMMUNICATE;
                }
                int nReturn2 = WriteBuffer(byteBuffer, 0, 4096, iMillis);
                if (nReturn2 != 4096) {
                    JALDAZA_2.logError("_systemDownloadFile error 1 nReturn:" + nReturn2);
                    return ERR_COMMUNICATE;
                }
                i++;
            }
            if (iExtraBytes != 0)
            {
                // The remainder reuses the chunk buffer, and only its first iExtraBytes bytes are
                // written.
                byteRead = inStream.read(byteBuffer, 0, iExtraBytes);
                if (byteRead != iExtraBytes) {
                    JALDAZA_2.logError("_systemDownloadFile error 2 read_size:" + byteRead);
                    return ERR_COMMUNICATE;
                }

                int nReturn1 = WriteBuffer(byteBuffer, 0, byteRead, iMillis);
                if (nReturn1 != byteRead) {
                    JALDAZA_2.logError("_systemDownloadFile error 2 nReturn:" + nReturn1);
                    return ERR_COMMUNICATE;
                }
            }
        } else {
            // An empty file writes nothing: WriteBuffer returns 0 for length 0, which equals
            // data.length, so the method reports success.
            int size = inStream.available();
            byte[] data = new byte[size];
            inStream.read(data);
            int nReturn = WriteBuffer(data, 0, data.length, iMillis);
            if (nReturn != data.length) {
                JALDAZA_2.logError("_systemDownloadFile error 3 nReturn:" + nReturn);
                return ERR_COMMUNICATE;
            }
        }
    } catch (IOException e) {
        // I/O failures and an interrupted pause both return ERR_COMMUNICATE, and finally still
        // releases the lock.
        JALDAZA_2.logError("_systemDownloadFile error IOException");
        return ERR_COMMUNICATE;
    } catch (InterruptedException e) {
        JALDAZA_2.logError("_systemDownloadFile error InterruptedException");
        return ERR_COMMUNICATE;
    }
    finally {
        m_Lock.unlock();
    }
    return POS_SUCCESS;
}

/**
 * @Description  走纸
 * @return       POS_SUCCESS 成功
 */
public int _systemFeedLine()
{

	byte[] byteCommand = {};

	int nReturn = WriteBuffer(byteCommand, 0, 1, WRITETIMEOUT);
    if (nReturn == 1){
        return POS_SUCCESS;
    }
	else{
		JALDAZA_2.logError("_systemFeedLine error" + nReturn);
		return ERR_SYSTEM_FEED_LINE;
	}
}

/**
 * @Description  打印自检页
 * @return       POS_SUCCESS	成功
 */
public int _systemPrintSelfTest()
{
	byte[] byteCommand = {};
	
	int nWriteSize = 7; 
    if (WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT) != nWriteSize){
		return ERR_PROCESSING; 
	}
	else{
		return POS_SUCCESS; 
	}
}

/**
 * @Description  系统查询状态
 * @param        arrayData     查询到的状态数据
 * @param        iSize         查询到的状态数据长度
 * @param        iType         查询类型
 * @return       POS_SUCCESS   成功
 */
public int _systemQueryStatus(byte[] arrayData, int iSize, int iType)
{  
    int nWriteSize = 3;
    int nReturn;
    byte[] byteCommand = {};  
    String s;
    // A null buffer or a type outside 1..5 is rejected before anything is written; iSize itself is
    // not checked, and since ReadBuffer returns 0 for a length of 0, an iSize of 0 passes as
    // success.
    if (arrayData == null  || iType < 1  ||  iType > 5) {
		JALDAZA_2.logError("_systemQueryStatus error Port_type:" +iType + " ReadSize:" + iSize);
		return ERR_PARAM;
    }
    // Types 1 and 5 are a single request and a reply of iSize bytes; success needs exactly iSize
    // bytes back.
    if (iType == 1) {
        nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
        if (nReturn != nWriteSize) {
            JALDAZA_2.logError("_systemQueryStatus error data_size:" + nReturn);
            return ERR_SYSTEM_QUERY_STATUS;
        }else{
            nReturn = ReadBuffer(arrayData, 0, iSize, WRITETIMEOUT);
            if (nReturn == iSize){
                return POS_SUCCESS;
            }
            else{
                s = "_systemQueryStatus --error,nReturn=" + nReturn;
                JALDAZA_2.logError(s);
                return ERR_SYSTEM_QUERY_STATUS;
            }
        }
    }
	else if (iType == 2) {
		// Type 2 makes two exchanges: the first reply is read into the whole buffer and its count
		// ignored, the second is read as iSize bytes, and the query is closed afterwards whatever
		// the count.
		nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
		if (nReturn != nWriteSize) {
			// A failed request write also closes the query before returning.
			_systemCloseQueryReturn();
			JALDAZA_2.logError("_systemQueryStatus error 2data_size:" + nReturn);
			return ERR_SYSTEM_QUERY_STATUS;
		}
		else {
			ReadBuffer(arrayData, 0, arrayData.length, WRITETIMEOUT);
			nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
			if (nReturn != nWriteSize) {
				_systemCloseQueryReturn();
				JALDAZA_2.logError("_systemQueryStatus error 2 data_size:" + nReturn);
				return ERR_SYSTEM_QUERY_STATUS;
			}else{
				nReturn = ReadBuffer(arrayData, 0, iSize, WRITETIMEOUT);
				_systemCloseQueryReturn();
				if (nReturn == iSize) {
					return POS_SUCCESS;
				}
				else {
					s = "_systemQueryStatus --error,nReturn=" + nReturn;
					JALDAZA_2.logError(s);
					return ERR_SYSTEM_QUERY_STATUS;
				}
			}
		}
	}
	else if (iType == 4) {
		// Type 4 makes one exchange and then closes the query, however many bytes came back.
		nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);

        if (nReturn != nWriteSize){
            JALDAZA_2.logError("_systemQueryStatus error data_size:" + nReturn);
            return ERR_SYSTEM_QUERY_STATUS;
        }else{
			nReturn = ReadBuffer(arrayData, 0, iSize, WRITETIMEOUT);
			_systemCloseQueryReturn();
			if (nReturn == iSize) {
				return POS_SUCCESS;
			} else {
				s = "_systemQueryStatus --error,nReturn=" + nReturn;
				JALDAZA_2.logError(s);
				return ERR_SYSTEM_QUERY_STATUS;
			}
        }

	}
	else if (iType == 3) {
        nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
        if (nReturn != nWriteSize){
            JALDAZA_2.logError("_systemQueryStatus error 3 data_size:" + nReturn);
            return ERR_SYSTEM_QUERY_STATUS;
        }else {

            try {
                // Type 3 waits 500 ms after its request before reading.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            nReturn = ReadBuffer(arrayData, 0, iSize, WRITETIMEOUT);
            if (nReturn == iSize) {
                return POS_SUCCESS;
            } else {
                s = "_systemQueryStatus error  nReturn:" + nReturn;
                JALDAZA_2.logError(s);
                return ERR_SYSTEM_QUERY_STATUS;
            }
        }
    }
	else if (iType == 5) {
        nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
        if (nReturn != nWriteSize){
            JALDAZA_2.logError("_systemQueryStatus error 5 data_size:" + nReturn);
            return ERR_SYSTEM_QUERY_STATUS;
        }else {
			nReturn = ReadBuffer(arrayData, 0, iSize, WRITETIMEOUT);
			if (nReturn == iSize) {
				return POS_SUCCESS;
			} else {
				s = "_systemQueryStatus error 5 nReturn:" + nReturn;
				JALDAZA_2.logError(s);
				return ERR_SYSTEM_QUERY_STATUS;
			}
        }
    }
    return ERR_PARAM;
}

/**
 * @Description  系统复位
 * @return       POS_SUCCESS    成功
 */
public int _systemReset()
{
	byte[] byteCommand = {};
	
	int nWriteSize = 2;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);

    if (nReturn == nWriteSize){
       return POS_SUCCESS;
    }
	else{
		JALDAZA_2.logError("_systemReset error" + nReturn);
		return ERR_PROCESSING;
	}
}

/**
 * @Description  系统重置设备
 * @param        macStrValues     目标设备的MAC地址
 * @return       POS_SUCCESS     成功   macStrValues格式:"00 00 00 00 00 00"
 */
public int _systemResetDevice(String macStrValues)
{
   String macStr = unusedPrefix;
   macStr = macStrValues;
   // Spaces are removed before decoding, so "00 11 22 33 44 55" becomes twelve hex digits and then
   // six bytes; any other decoded length returns ERR_PARAM.
   macStr = macStr.replaceAll(" ", unusedPrefix);
   
   byte[] macValues; 
   macValues = hexStringToBytes(macStr);
   
   if (macValues.length != 6)
   {
       return ERR_PARAM;
   }
   DatagramSocket UDPSOCKET;
   try {
       // If the socket cannot be created the method returns ERR_PROCESSING; every later return
       // path closes it.
       UDPSOCKET = new DatagramSocket();
   } catch (SocketException e1) {
	   return ERR_PROCESSING; 
   }

   String mStr = unusedPrefix;      
   // The datagram goes to UDP port 3000.
   int nBroadcastPort = 3000;
   mStr =  unusedPrefix + "******" + unusedPrefix + unusedPrefix;

   byte[] byteStr = mStr.getBytes();     
   // The six MAC bytes overwrite the payload starting at index 2.
   System.arraycopy(macValues, 0, byteStr, 2, 6);
   
   InetAddress broadcastAddr;       
   try {   	
   	broadcastAddr = InetAddress.getByName(unusedPrefix);   	      
	} catch (UnknownHostException e) {
		UDPSOCKET.close();
		return ERR_PROCESSING; 
	}      
   DatagramPacket newDp = new DatagramPacket(byteStr, byteStr.length, broadcastAddr, nBroadcastPort);
   
   try {
		// A send failure prints the stack trace, closes the socket and returns ERR_PROCESSING.
		UDPSOCKET.send(newDp);
	} catch (IOException e) {
		e.printStackTrace();
		UDPSOCKET.close();
		return ERR_PROCESSING;
	}
   UDPSOCKET.close();
   return POS_SUCCESS;
}

public int _systemSelectPaperType(int paperType)
{
	// Types 0 through 2 go out as the fourth byte after the fixed 0x1B 0x63 0x30.
	if ((paperType >= 0) && (paperType <= 2)){
		byte[] byteCommand = new byte[4];
		
		byteCommand[0] = 0x1B;
		byteCommand[1] = 0x63;
		byteCommand[2] = 0x30;
		byteCommand[3] = (byte)paperType;
		
		int nWriteSize = byteCommand.length;

	    int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	    if (nReturn == nWriteSize){
	    	return POS_SUCCESS;
	    }
		else{
			JALDAZA_2.logError("_systemSelectPaperType error" + nReturn);
			return ERR_SYSTEM_SELECT_PAPER_TYPE;
		}
	}
	else{
		JALDAZA_2.logError("_systemSelectPaperType --parameter error,parameter:PaperType=" + paperType);
		return ERR_PARAM; 
	}
}

public int _systemSelectPrintMode(int iMode)
{
	if ((iMode >= 0) && (iMode <= 1)){
		byte[] byteCommand0 = {0x1B,0x53};
		byte[] byteCommand1 = {0x1B,0x4C};
		
		int nWriteSize = byteCommand0.length;
		int nReturn = 0;
		// Mode 0 sends 0x1B 0x53 and mode 1 sends 0x1B 0x4C; both are two bytes long, so one
		// length serves either.
		if (iMode == 0){
			nReturn = WriteBuffer(byteCommand0, 0, nWriteSize, WRITETIMEOUT);
		}
		else{
			nReturn = WriteBuffer(byteCommand1, 0, nWriteSize, WRITETIMEOUT);
		}
		if (nReturn == nWriteSize){
			return POS_SUCCESS;
		}
		else{
			JALDAZA_2.logError("_systemSelectPrintMode error" + nReturn);   
			return ERR_SYSTEM_SELECT_PRINT_MODE;  
		}
	}
	else{
		JALDAZA_2.logError("_systemSelectPrintMode --parameter error,parameter:Mode=" + iMode);
		return ERR_PARAM; 
	}
}

/**
 * @Description  系统设置移动单位
 * @param        iHorizontal   水平移动单位
 * @param        iVertical     垂直移动单位
 * @return       POS_SUCCESS   成功
 */
public int _systemSetMotionUnit(int iHorizontal, int iVertical)
{
	// Both units must fit in one unsigned byte.
	if ( (iHorizontal < 0)  ||
		 (iHorizontal > 255) ||
		 (iVertical < 0)  ||
		 (iVertical > 255) ){
		JALDAZA_2.logError("_systemSetMotionUnit --parameter error,parameter:HorizontalUnit=" + iHorizontal +
				"VerticalUnit=" + iVertical);
		return ERR_PARAM; 
	}

	byte[] byteCommand = {0x1D,0x50,(byte)iHorizontal,(byte)iVertical};
	
	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand,0,nWriteSize,WRITETIMEOUT);
    if (nReturn == nWriteSize){
    	return POS_SUCCESS;
	}
	else{   
		JALDAZA_2.logError("_systemSetMotionUnit error" + nReturn);
		return ERR_SYSTEM_SET_MOTION_UNIT;  
	}
}

public int _textEnterOrQuitColorPrint(int iEnEnterOrQuit)
{
	// Only 0 and 1 are accepted; the value goes out as the third byte.
	if ((iEnEnterOrQuit < 0)  ||  (iEnEnterOrQuit > 1)){
		JALDAZA_2.logError("_textEnterOrQuitColorPrint---parameter error,ColorPrint = " + iEnEnterOrQuit);
		return ERR_PARAM; 
	}
	
	byte[] byteCommand = {0x1B,0x72,(byte)iEnEnterOrQuit};

	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
    if (nReturn == nWriteSize){
    	return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textEnterOrQuitColorPrint error" + nReturn);   
		return ERR_TEXT_ENTER_QUIT_COLOR_PRINT;  
	}	
}

/**
 * @Description  文本选择字符集
 * @param        iCharSet   字符集
 * @return       POS_SUCCESS   成功
 */
public int _textSelectCharSet(int iCharSet)
{
	// Character sets 0 through 13 are accepted.
	if ((iCharSet < 0)  ||
		(iCharSet > 13)){
		JALDAZA_2.logError("_textSelectCharSet --parameter error,parameter:CharSet=" + iCharSet);
		return ERR_PARAM; 
	}
	
	byte[] byteCommand = {0x1B,0x52,(byte)iCharSet};
	
	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textSelectCharSet-- error,nReturn =" +nReturn);
		return ERR_TEXT_SELECT_CHAR_SET;  
	}
}

/**
 * @Description  文本选择代码页
 * @param        iCodePage  代码页
 * @return       POS_SUCCESS   成功
 */
public int _textSelectCodePage(int iCodePage)
{

	// Any code page that fits in one byte passes.
	if ( (iCodePage < 0)  ||  (iCodePage > 0xFF) ){
		JALDAZA_2.logError("_textSelectCodePage --parameter error,parameter:CodePage=" + iCodePage);
		return ERR_PARAM; 
	}
	
	byte[] byteCommand = {0x1B,0x74,(byte)iCodePage};
	
	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textSelectCodePage-- error,nReturn =" +nReturn);
		return ERR_TEXT_SELECT_CODE_PAGE;  
	}
}

public int _textSelectFontMagnifyTimes(int iHorizontalTimes, int iVerticalTimes)
{
	// Both magnifications must be 1 through 6.
	if ((iVerticalTimes < 1)  ||
		(iVerticalTimes > 6)	 ||
		(iHorizontalTimes < 1)  ||
		(iHorizontalTimes > 6)){
		String s = "_textSelectFontMagnifyTimes---parameter error,";
	    JALDAZA_2.logError(s + "VerticalTimes = " + iVerticalTimes
			+ "HorizontalTimes = " + iHorizontalTimes);
		return ERR_PARAM; 
	}
	byte[] byteCommand = {};

	int nWriteSize = 3;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textSelectFontMagnifyTimes error" + nReturn);
		return ERR_TEXT_SELECT_MAGNIFY_TIMES;  
	}
}
/**
 * @Description  文本选择字体类型
 * @param        iFontType 字体类型
 * @return       POS_SUCCESS   成功
 */
public int _textSelectFontType(int iFontType)
{
	// Font types 0 through 3 are accepted.
	if ( (iFontType < 0)  ||  (iFontType > 3) ){
		JALDAZA_2.logError("_textSelectFontType---parameter error,FontType =" +iFontType);
		return ERR_PARAM; 
	}
	
	byte[] byteCommand = {0x1B,0x4D,(byte)iFontType};
	
	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textSelectFontType error nReturn:" + nReturn);
		return ERR_TEXT_SELECT_FONT_TYPE; 
	}
}

/**
 * @Description  文本设置字符间距
 * @param        iType    类型
 * @param        iSpace   字符间距
 * @param        iMode    模式
 * @return       POS_SUCCESS   成功
 */
public int _textSetCharacterSpace(int iType, int iSpace, int iMode)
{
	// All three values are checked, even though mode 1 never sends iType.
	if ( (iType < 0)  ||  (iType > 255)
		 ||  (iSpace < 0)  ||  (iSpace > 255)
	     ||  (iMode < 0)  ||  (iMode > 1) ){
		String s = "_textSetCharacterSpace --enter,parameter:";
		JALDAZA_2.logError(s + iType + "--" + iSpace + "--" + iMode);
		return ERR_PARAM; 
	}
	
	int nWriteSize;
	int nReturn;
	// Mode 1 sends only the spacing as 0x1B 0x20 n; mode 0 sends 0x1C 0x53 followed by iType and
	// iSpace.
	if (iMode == 1){
		byte[] byteCommand = {0x1B,0x20,(byte)iSpace};
		nWriteSize = byteCommand.length;
		nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
		if (nReturn == nWriteSize){
			return POS_SUCCESS;
		}
		else{
			JALDAZA_2.logError("_textSetCharacterSpace 1 error nReturn:"+nReturn);
			return ERR_TEXT_SET_CHARACTER_SPACE;  
		}
	}
	else{
		byte[] byteCommand = {0x1C,0x53,(byte)iType,(byte)iSpace};
		nWriteSize = byteCommand.length;
		nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
		if (nReturn == nWriteSize){
			return POS_SUCCESS;
		}
		else{
			JALDAZA_2.logError("_textSetCharacterSpace 2 error nReturn:"+nReturn);
			return ERR_TEXT_SET_CHARACTER_SPACE;  
		}
	}
}

/**
 * @Description  文本设置打印颜色
 * @param        iColor    颜色
 * @return       POS_SUCCESS   成功
 */
public int _textSetColorPrint(int iColor)
{
    // Only colors 0 and 1 pass.
    if (iColor < 0 || iColor > 1){
        JALDAZA_2.logError("_textSetPrintColor---parameter error,Color = " + iColor);
        return ERR_PARAM;
    }

    byte[] byteCommand = {0x1B, 0x43, (byte)iColor};

    int nWriteSize = byteCommand.length;
    int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
    if (nReturn == nWriteSize){
        return POS_SUCCESS;
    }
    else{
        JALDAZA_2.logError("_textSetPrintColor error" + nReturn);
        return ERR_TEXT_SET_COLOR_PRINT;
    }
}

/**
 * @Description  文本设置行间距
 * @param        iHeight      行高
 * @return       POS_SUCCESS   成功
 */
public int _textSetLineHeight(int iHeight)
{
	if ((iHeight < 0)  ||  (iHeight > 255)){
		JALDAZA_2.logError("_textSetLineHeight --parameter error,parameter:Height=" + iHeight);
		return ERR_PARAM;
	}
	byte[] byteLineDefault = {};
	byte[] byteCommand = {0x1B,0x33,(byte)iHeight};

    int nWriteSize = 2;
    int nReturn;
    // A height of 0 sends the separate two-byte command held in byteLineDefault instead of 0 as a
    // value; heights 1 through 255 go out as the third byte of 0x1B 0x33.
    if (iHeight == 0) {
        nReturn = WriteBuffer(byteLineDefault, 0, nWriteSize, WRITETIMEOUT);
        if (nReturn == nWriteSize){
            return POS_SUCCESS;
        }
        else{
            JALDAZA_2.logError("_textSetLineHeight 0 error"+nReturn);
            return ERR_TEXT_SET_LINE_HEIGHT;  
        }
    }
	else{
        nWriteSize = 3;
        nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
        if (nReturn == nWriteSize){
        	return POS_SUCCESS;
		}
		else{
            JALDAZA_2.logError("_textSetLineHeight 1 error"+nReturn);
            return ERR_TEXT_SET_LINE_HEIGHT;
		}
    }
	
}

/**
 * @Description  文本标准模式设定对齐方式
 * @param        iAlignment   对齐方式
 * @return       POS_SUCCESS   成功
 */
public int _textStandardModeAlignment(int iAlignment)
{
	
	// Alignment values 0, 1 and 2 are accepted.
	if ( (iAlignment != 0)  &&  
		 (iAlignment != 1)  &&  
		 (iAlignment != 2) ){
		JALDAZA_2.logError("_textStandardModeAlignment---parameter error,Alignment =" + iAlignment);
		return ERR_PARAM; 
	}
	byte[] byteCommand = {0x1B,0x61,(byte)iAlignment};
	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStandardModeAlignment error" + nReturn);
		return ERR_TEXT_STANDARD_MODE_ALIGNMENT;
	}

	}

public int _textStandardModeRotate(int iRotate)
{
	int nWriteSize;
	int nReturn;
	
	// Rotations 0 through 3 are accepted.
	if ( (iRotate != 0)  &&
		 (iRotate != 1)  &&
		 (iRotate != 2)  &&
		 (iRotate != 3)  ){
		JALDAZA_2.logError("_textStandardModeRotate---parameter error,Rotate = " + iRotate);
		return ERR_PARAM; 
	}
	
    byte[] byteCommand;
    if(iRotate == 1) {
        byteCommand = new byte[]{};
    }
    else if(iRotate == 2) {
        byteCommand = new byte[]{};
    }
    else if(iRotate == 3) {
        byteCommand = new byte[]{};
    }
    else {
        byteCommand = new byte[]{};
    }
    
	nWriteSize = byteCommand.length;
	nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);

	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStandardModeRotate error" + nReturn);
		return ERR_TEXT_STANDARD_MODE_ROTATE;
	}
}


public int _textStandardModeUpsideDown(int iUpsideDown)
{
	// Only 0 and 1 pass.
	if (iUpsideDown != 0 && iUpsideDown != 1){
		JALDAZA_2.logError("_textStandardModeUpsideDown---parameter error,UpsideDown =" + iUpsideDown);
		return ERR_PARAM; 
	}

	byte[] byteCommand = {0x1B,0x7B,(byte)iUpsideDown};

	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStandardModeUpsideDown error" + nReturn);
		return ERR_TEXT_STANDARD_MODE_UPSIDEDOWN;
	}
}

public int _textStyleBold(int iBold)
{
	// Only 0 and 1 pass.
	if ( (iBold != 0)  &&
		 (iBold != 1) ){
		JALDAZA_2.logError("_textStyleBold---parameter error,Bold = " + iBold);
		return ERR_PARAM; 
	}
	byte[] byteCommand = {0x1B,0x45,(byte)iBold};

	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStyleBold error" + nReturn);
		return ERR_TEXT_SET_FONT_STYLE_BOLD;
	}
	
}


public int _textStyleReverse(int iReverse)
{
	// Only 0 and 1 pass.
	if (iReverse != 0  &&  iReverse != 1){
		JALDAZA_2.logError("_textStyleReverse---parameter error,Reverse = " + iReverse);
		return ERR_PARAM; 
	}

	byte[] byteCommand = {0x1D,0x42,(byte)iReverse};

	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStyleReverse error" + nReturn);
		return ERR_TEXT_SET_FONT_STYLE_REVERSE;
	}

}


public int _textStyleSmooth(int nSmooth)
{
	// Only 0 and 1 pass.
	if (nSmooth != 0 && nSmooth != 1){
		JALDAZA_2.logError("_textStyleSmooth---parameter error,Smooth =" + nSmooth);
		return ERR_PARAM; 
	}

	byte[] byteCommand = {0x1D,0x62,(byte)nSmooth};

	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStyleSmooth error" + nReturn);
		return ERR_TEXT_SET_FONT_STYLE_SMOOTH;
	}

}


public int _textStyleUnderline(int iUnderline, int nFontType)
{

	// Underline values 0 through 2, with a font type from 0 to 3 checked next.
	if ( (iUnderline != 0)  &&
		 (iUnderline != 1)  &&
		 (iUnderline != 2) ){
		JALDAZA_2.logError("_textStyleUnderline---parameter error,Underline = " + iUnderline);
		return ERR_PARAM; 
	}
	
	if (nFontType < 0 || nFontType > 3){
		JALDAZA_2.logError("_textStyleUnderline---parameter error,font_type = "+nFontType);
		return ERR_PARAM; 
	}
	int nWriteSize;
	int nReturn;
	// Font type 3 switches the prefix to 0x1C 0x2D, while types 0 through 2 share 0x1B 0x2D; both
	// commands are three bytes.
	if (nFontType != 3){
		byte[] byteCommand = {0x1B,0x2D,(byte)iUnderline};
		
		nWriteSize = byteCommand.length;

	    nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	}
	else{
		byte[] byteCommand = {0x1C,0x2D,(byte)iUnderline};
		
		nWriteSize = byteCommand.length;
		nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	}
	
    if (nReturn == nWriteSize){
    	return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textStyleUnderline error" + nReturn);
		return ERR_TEXT_SET_FONT_STYLE_UNDERLINE;  
	}
}

/**
 * @Description  取消一个或多个字符的自定义
 * @param        iCharCode   字符代码
 * @return       POS_SUCCESS   成功
 */
public int _textUserDefinedCharacterCancel(int iCharCode)
{
	// Character codes 0x20 through 0x7F are accepted.
	if (iCharCode < 0x20 || iCharCode > 0x7F){
		JALDAZA_2.logError("_textUserDefinedCharacterCancel---parameter error,CharCode = " + iCharCode);
		return ERR_PARAM;
	}

	byte[] byteCommand = {0x1B,0x3F,(byte)iCharCode};
	
	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);

	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textUserDefinedCharacterCancel--- error nReturn:"+nReturn);
		return ERR_TEXT_FONT_USER_DEFINED_CANCEL;
	}

}

/**
 * @Description  定义一个或多个字符
 * @param        iFontType      字体类型
 * @param        iWidth         字符可见部分宽度
 * @param        iStartingCode  起始字符代码
 * @param        iEndingCode    结束字符代码
 * @return       POS_SUCCESS    成功
 */
public int _textUserDefinedCharacterDefine(int iFontType, int iWidth, int iStartingCode, int iEndingCode, Bitmap[] Bitmap)
{
	// Font type 1 to 3, visible width 1 to 48, and codes 0x20 to 0x7F with the start not after the
	// end.
	if ( (iFontType < 1)  ||
		 (iFontType > 3)   ||
		 (iWidth < 1)  ||  (iWidth > 48)   ||
		 (iStartingCode < 0x20)  ||  (iStartingCode > 0x7F)  ||  (iEndingCode < 0x20)  ||  (iEndingCode > 0x7F)   ||
		 (iStartingCode > iEndingCode) ){
		JALDAZA_2.logError("_textUserDefinedCharacterDefine---parameter error");
		return ERR_PARAM;
	}

	int nReturn = 0;
	int i = 0;
	int nWriteSize;
	int iAllCount;
	// One bitmap is needed for each code in the range, so 0x41 to 0x43 needs three entries; inside
	// this method the name Bitmap refers to the array parameter, which shadows the class name.
	int iCount = iEndingCode - iStartingCode + 1;
    m_Lock.lock();

	// The header's last byte is iWidth, which the loop resends from offset 5.
	byte[] byteCommand = {0x1B,0x26,(byte)iFontType,(byte)iStartingCode,(byte)iEndingCode,(byte)iWidth};
	
	nWriteSize = byteCommand.length;
	nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);
	
	if (nReturn == nWriteSize){
	
		while (i < iCount){
			// Bytes per column are the height rounded up to 8 rows and divided by 8, so a 24-row
			// glyph gives 3 and so does a 20-row glyph; data takes that many bytes for each pixel
			// column of the bitmap.
			int iHeightBytes = (Bitmap[i].getHeight() + 7) >> 3 << 3 >> 3;
			int iValidBytes = Bitmap[i].getWidth();
			iAllCount = iValidBytes * iHeightBytes;
			byte[] data = new byte[iAllCount];
	        Arrays.fill(data, (byte)0);
	        
			// resend the width byte before each character
			nReturn = WriteBuffer(byteCommand, 5, 1, WRITETIMEOUT);
	
			if (nReturn != 1){
		        m_Lock.unlock();
		        JALDAZA_2.logError("_textUserDefinedCharacterDefine--- error 2 nReturn:"+nReturn);
		        return ERR_TEXT_FONT_USER_DEFINED;
			}
			else{
				// The conversion takes m_Lock again, which the reentrant lock allows; a failure
				// code from it is returned unchanged.
				nReturn = _imageFormatConvertToUserDefinedData(Bitmap[i], data);

				if (nReturn == POS_SUCCESS){
					nWriteSize = data.length;
					
					nReturn = WriteBuffer(data, 0, nWriteSize, WRITETIMEOUT);
					if (nReturn != nWriteSize){
				        m_Lock.unlock();
				        JALDAZA_2.logError("_textUserDefinedCharacterDefine--- error 4 nReturn:"+nReturn);
				        return ERR_TEXT_FONT_USER_DEFINED;
					}
					
					// i advances only after a character's data is fully written, and every failure
					// path releases the lock before returning.
					i++;
				}
				else{
			        m_Lock.unlock();
			        JALDAZA_2.logError("_textUserDefinedCharacterDefine--- error 3 nReturn:"+nReturn);
			        return nReturn;
					
				}
			}
		}
		
	}
	else{
		 m_Lock.unlock();
	     JALDAZA_2.logError("_textUserDefinedCharacterDefine--- error nReturn:"+nReturn);
	     return ERR_TEXT_FONT_USER_DEFINED;
	}
	
    m_Lock.unlock();
	return POS_SUCCESS;
}

/**
 * @Description  使能或取消自定义字符
 * @param        iEnable   使能
 * @return       POS_SUCCESS   成功
 */
public int _textUserDefinedCharacterEnable(int iEnable)
{
	// Only 0 and 1 pass.
	if (iEnable < 0 || iEnable > 1){
		JALDAZA_2.logError("_textUserDefinedCharacterEnable---parameter error,ColorPrint = " + iEnable);
		return ERR_PARAM; 
	}

	byte[] byteCommand = {0x1B,0x25,(byte)iEnable};

	int nWriteSize = byteCommand.length;
	int nReturn = WriteBuffer(byteCommand, 0, nWriteSize, WRITETIMEOUT);

	if (nReturn == nWriteSize){
		return POS_SUCCESS;
	}
	else{
		JALDAZA_2.logError("_textUserDefinedCharacterEnable error" + nReturn);
		return ERR_TEXT_FONT_USER_DEFINED_ENABLE;
	}
	
}



/**
 * Lowercase hex with a space before every byte, the first included: {0x0A, 0xFF} gives " 0a ff",
 * and an empty array gives an empty string.
 */
public String byte2hex(byte[] buffer) {
    String h = "";

    for (int i = 0; i < buffer.length; i++) {
        String temp = Integer.toHexString(buffer[i] & 0xFF);
        if (temp.length() == 1) {
            temp = "0" + temp;
        }
        h = h + " "+ temp;
    }
    return h;
}

public int recordCommunicationData(Context mContext, int nRecordLog, String sFileDir){

	// Ignores all its arguments and returns POS_SUCCESS.
	return POS_SUCCESS;
}

}
