package com.dravalor.jpos.printer.lkp31;

import com.dravalor.jpos.command.ESCPOS;
import com.dravalor.request.android.ARIAEngine;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

/**
 * Sends commands through FormPrinter. While bAriaEnable is set, drawing commands go out encrypted
 * by ariaEngine behind a 7-byte header.
 */
public class LKP31Printer {
	
	private FormPrinter formPrinter;
	private final byte[] drawImageFormCmd = { 0x1C, 0x4F, 0x4D };
	
	private ARIAEngine ariaEngine;
	
	protected ESCPOS escpos = null;
	protected CompressJNI compJNI = null;

	public LKP31Printer() {
		formPrinter = new FormPrinter();
		ariaEngine = ARIAEngine.getInstance();
		escpos = new ESCPOS();
		compJNI = new CompressJNI();
	}
	
	/**
	 * Only 1 and 192 change state; any other value sends the command with its last byte left at
	 * 0x03 and leaves the engine and flag as they were.
	 */
	public int SetARIA(int enable) throws InvalidKeyException, InterruptedException {
		byte[] cmd = {0x1C, 0x44, 0x41, 0x03};
        byte[] key1 = "@ABCDEFGHIJKLMNOPQRSTUVW".getBytes();
        
        switch (enable) {
		case 1:
		 cmd[3] = 0x01;
		 bAriaEnable = false;
			break;

		case 192:
		  cmd[3] = (byte)0x03;
		  // Runs before the flag is set and before anything is sent, so if enable_ARIA throws,
		  // nothing reaches the printer and the flag stays unchanged.
		  ariaEngine.enable_ARIA(key1, enable);
		  bAriaEnable = true;
			break;
		}
        
        formPrinter.sendCommand(cmd);
        
        return 0;
	}
	
	public int LoadForm(String formName) {
		formPrinter.loadForm(formName);
		return 0;
	}

	public int FormPrint()  {
		formPrinter.printForm();
		return 0;
	}

	/**
	 * False by default, so commands go out unencrypted until SetARIA(192) succeeds.
	 */
	private boolean bAriaEnable;
	
	public int PrintTextXY(int x1, int y1, String imgInitName) throws UnsupportedEncodingException, InvalidKeyException {
		byte[] sendBuffer;
		byte[] textBuffer = null;
		
		textBuffer = formPrinter.printTextCommand(x1, y1, imgInitName);
		
		if(bAriaEnable == true){
			sendBuffer = new byte[7];
			sendBuffer[0] = 0x1C;
			sendBuffer[1] = 0x44;
			sendBuffer[2] = 0x49;
			
			  byte[] key_en = ariaEngine.encode_ARIA(textBuffer);
			  
			  // Header order is three command bytes, the encrypted length low and high, then the
			  // plain length low and high. Example: 300 bytes gives 44 and 1. The byte cast keeps
			  // only the low 8 bits, so lengths over 65535 do not fit.
			  sendBuffer[3] = (byte) (key_en.length % 256);
			  sendBuffer[4] = (byte) (key_en.length / 256);
			  sendBuffer[5] = (byte) (textBuffer.length % 256);
			  sendBuffer[6] = (byte) (textBuffer.length / 256);
			  
			  // The header must reach the printer before the encrypted bytes it describes.
			  formPrinter.sendCommand(sendBuffer);
			  formPrinter.sendCommand(key_en);
			  return 0;
		}else{			
			formPrinter.sendCommand(textBuffer);
			return 0;
		}
	}

	public int PrintBitmapXY(int x, int y, byte[] imgBytes) {
		byte dxL, dxH, dyL, dyH;
		// Position in dots split into low and high bytes; 600 gives 88 and 2.
		dxL = (byte) (x % 256);
		dxH = (byte) (x / 256);
		dyL = (byte) (y % 256);
		dyH = (byte) (y / 256);

		ImageOpener imgOpener = new ImageOpener();
		byte[] resultBitMap = imgOpener.load(imgBytes);
		
		if (resultBitMap != null) {
			// 3 command bytes plus 13: position (4), mode (1), image size from ImageOpener (4) and
			// compressed length (4).
			byte[] boxCmd = new byte[drawImageFormCmd.length + 13];
			// FS O M xL xH yL yH c dxL dxH dyL dyH k1 k2 k3 k4 [data]
			System.arraycopy(drawImageFormCmd, 0, boxCmd, 0, drawImageFormCmd.length);
			boxCmd[3] = dxL;
			boxCmd[4] = dxH;
			boxCmd[5] = dyL;
			boxCmd[6] = dyH;
			boxCmd[7] = 0x43; // Compress mode
			boxCmd[8] = (byte) imgOpener.getDxL();
			boxCmd[9] = (byte) imgOpener.getDxH();
			boxCmd[10] = (byte) imgOpener.getDyL();
			boxCmd[11] = (byte) imgOpener.getDyH();

			// compress!!!!
			int _tobeCompressedSize = compJNI.CheckLength(resultBitMap, resultBitMap.length);
			byte[] resultBitMapTemp = new byte[_tobeCompressedSize];

			compJNI.CopyLength(resultBitMapTemp, _tobeCompressedSize);

			compJNI.ClearLength();

			// The 32-bit length is sent low byte first; 70000 gives 0x70, 0x11, 0x01, 0x00.
			boxCmd[12] = (byte) (resultBitMapTemp.length & 0xff);
			boxCmd[13] = (byte) (resultBitMapTemp.length >> 8 & 0xff);
			boxCmd[14] = (byte) (resultBitMapTemp.length >> 16 & 0xff);
			boxCmd[15] = (byte) (resultBitMapTemp.length >> 24 & 0xff);

			formPrinter.sendCommand(boxCmd);
			formPrinter.sendCommand(resultBitMapTemp);
		}

		// Returns 0 even when the image could not be loaded and nothing was sent.
		return 0;
	}

	/**
	 * Same framing as the byte-array overload, with the image loaded from a path.
	 */
	public int PrintBitmapXY(int x, int y, String strPath) {
		byte dxL, dxH, dyL, dyH;
		dxL = (byte) (x % 256);
		dxH = (byte) (x / 256);
		dyL = (byte) (y % 256);
		dyH = (byte) (y / 256);

		ImageOpener imgOpener = new ImageOpener();
		byte[] resultBitMap = imgOpener.load(strPath);
		
		if (resultBitMap != null) {
			byte[] boxCmd = new byte[drawImageFormCmd.length + 13];
			// FS O M xL xH yL yH c dxL dxH dyL dyH k1 k2 k3 k4 [data]
			System.arraycopy(drawImageFormCmd, 0, boxCmd, 0, drawImageFormCmd.length);
			boxCmd[3] = dxL;
			boxCmd[4] = dxH;
			boxCmd[5] = dyL;
			boxCmd[6] = dyH;
			boxCmd[7] = 0x43; // Compress mode
			boxCmd[8] = (byte) imgOpener.getDxL();
			boxCmd[9] = (byte) imgOpener.getDxH();
			boxCmd[10] = (byte) imgOpener.getDyL();
			boxCmd[11] = (byte) imgOpener.getDyH();

			// compress!!!!
			int _tobeCompressedSize = compJNI.CheckLength(resultBitMap, resultBitMap.length);
			byte[] resultBitMapTemp = new byte[_tobeCompressedSize];

			compJNI.CopyLength(resultBitMapTemp, _tobeCompressedSize);

			compJNI.ClearLength();

			boxCmd[12] = (byte) (resultBitMapTemp.length & 0xff);
			boxCmd[13] = (byte) (resultBitMapTemp.length >> 8 & 0xff);
			boxCmd[14] = (byte) (resultBitMapTemp.length >> 16 & 0xff);
			boxCmd[15] = (byte) (resultBitMapTemp.length >> 24 & 0xff);

			formPrinter.sendCommand(boxCmd);
			formPrinter.sendCommand(resultBitMapTemp);
		}

		return 0;
	}

	/**
	 * Only null is rejected; len is passed on without checking it against command.length.
	 */
	public int UserCommand(byte[] command, int len) {
		if(command == null){
			return -1;
		}
		
		formPrinter.sendCommand(command, len);
		
		return 0;
		
	}
	
	public int BlackMarkSearch(){
		byte [] cmd = {0x1D, 0x0C};
		formPrinter.sendCommand(cmd);
		return 0;
	}
	
	/**
	 * Function to Change the setting of the Page Mode.
	 * @param bPage : If true, printer to select page modem, or select line modem.
	 */
	public void setPageMode(boolean bPage)
	{
		byte[] cmd;
		if (bPage) {
			cmd = escpos.ESC_L();
			formPrinter.sendCommand(cmd);
		} else {
			cmd = escpos.ESC_FF();
			formPrinter.sendCommand(cmd);
		}
	}
	
	/**
	 * Function to select orientation in page mode.
	 * @param direction : Printer Orientation.
	 */
	public void setPrintDirection(int direction)
	{	
		byte[] cmd = escpos.ESC_T(direction);
		formPrinter.sendCommand(cmd);
	}
	
	/**
	 * Function to define the Print area in page mode.
	 * @param position_x : X Position of the print area(unit: dot).
	 * @param position_y : Y Position of the print area(unit: dot).
	 * @param width : Width to the Page Mode(unit: dot).
	 * @param height : Height to the Page Mode area(unit: dot).
	 */
	public void setPrintingArea(int position_x, int position_y, int width, int height)
	{
		int area_xL, area_xH, area_yL, area_yH, area_dxL, area_dxH, area_dyL, area_dyH;
		
		// A high byte above 255 is clamped, but the low byte still comes from the full value:
		// 70000 gives low 112 and high 255.
		area_xL = (position_x % 256);
		area_xH = (position_x / 256);
		if(area_xH > 255)area_xH = 255;
        area_yL = (position_y % 256);
		area_yH = (position_y / 256);
		if(area_yH > 255)area_yH = 255;
        area_dxL = (width % 256);
		area_dxH = (width / 256);
		if(area_dxH > 255)area_dxH = 255;
        area_dyL = (height % 256);
		area_dyH = (height / 256);
		if(area_dyH > 255)area_dyH = 255;
		
		byte[] cmd = escpos.ESC_W(area_xL, area_xH, area_yL, 
				                  area_yH, area_dxL, area_dxH, 
				                  area_dyL, area_dyH); 
		
		formPrinter.sendCommand(cmd);
	}
	
	/**
	 * Function to define the Print area in page mode, starting at position (0, 0).
	 * @param width : Width to the Page Mode(unit: dot).
	 * @param height : Height to the Page Mode area(unit: dot).
	 */
	public void setPrintingArea(int width, int height)
	{
		setPrintingArea(0, 0, width, height);
	}
	
	/**
	 * Function to print a Line with Absolute Position in coordinate(x1,y1) to coordinate (x2,y2).
	 * @param x1 : Absolute x-axis coordines of start position. (unit: Dot)
	 * @param y1 : Absolute y-axis coordines of start position. (unit: Dot)
	 * @param x2 : Absolute x-axis coordines of end position. (unit: Dot)
	 * @param y2 : Absolute y-axis coordines of end position. (unit: Dot)
	 * @param thickness : Thickness of the line. (unit: Dot)
	 * @return : 
     *			0 : Success.
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 */
	public int PrintLineXY(int x1, int y1, int x2, int y2, int thickness) throws UnsupportedEncodingException, InvalidKeyException {
		byte[] sendBuffer;
		byte[] lineCmd = null;
		
		lineCmd = formPrinter.PrintLineCommand(x1, y1, x2, y2, thickness);
		
		// Same encrypted framing as PrintTextXY: a 7-byte header, then the encrypted command.
		if(bAriaEnable == true){
			sendBuffer = new byte[7];
			sendBuffer[0] = 0x1C;
			sendBuffer[1] = 0x44;
			sendBuffer[2] = 0x49;
			
			  byte[] key_en = ariaEngine.encode_ARIA(lineCmd);
			  
			  sendBuffer[3] = (byte) (key_en.length % 256);
			  sendBuffer[4] = (byte) (key_en.length / 256);
			  sendBuffer[5] = (byte) (lineCmd.length % 256);
			  sendBuffer[6] = (byte) (lineCmd.length / 256);
			  
			  formPrinter.sendCommand(sendBuffer);
			  formPrinter.sendCommand(key_en);
			  return 0;
		}else{			
			formPrinter.sendCommand(lineCmd);
			return 0;
		}
	}
	
	/**
	 * Function to print a Horizontal Line with Absolute Position in coordinate(x1,y1) to coordinate (x2,y1).
	 * @param x1 : Absolute x-axis coordines of start position. (unit: Dot)
	 * @param y1 : Absolute y-axis coordines of start/end position. (unit: Dot)
	 * @param x2 : Absolute x-axis coordines of end position. (unit: Dot)
	 * @param thickness : Thickness of the line. (unit: Dot)
	 * @return : 
     *			0 : Success.
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 */
	public int PrintHorizontalLine(int x1, int y1, int x2, int thickness) throws UnsupportedEncodingException, InvalidKeyException {
		byte[] sendBuffer;
		byte[] lineCmd = null;
		
		// y1 is used for both ends, so the line is horizontal.
		lineCmd = formPrinter.PrintLineCommand(x1, y1, x2, y1, thickness);
		
		if(bAriaEnable == true){
			sendBuffer = new byte[7];
			sendBuffer[0] = 0x1C;
			sendBuffer[1] = 0x44;
			sendBuffer[2] = 0x49;
			
			  byte[] key_en = ariaEngine.encode_ARIA(lineCmd);
			  
			  sendBuffer[3] = (byte) (key_en.length % 256);
			  sendBuffer[4] = (byte) (key_en.length / 256);
			  sendBuffer[5] = (byte) (lineCmd.length % 256);
			  sendBuffer[6] = (byte) (lineCmd.length / 256);
			  
			  formPrinter.sendCommand(sendBuffer);
			  formPrinter.sendCommand(key_en);
			  return 0;
		}else{			
			formPrinter.sendCommand(lineCmd);
			return 0;
		}
	}
	
	/**
	 * Function to print a Vertical Line with Absolute Position in coordinate(x1,y1) to coordinate (x1,y2).
	 * @param x1 : Absolute x-axis coordines of start/end position. (unit: Dot)
	 * @param y1 : Absolute y-axis coordines of start position. (unit: Dot)
	 * @param y2 : Absolute y-axis coordines of end position. (unit: Dot)
	 * @param thickness : Thickness of the line. (unit: Dot)
	 * @return : 
     *			0 : Success.
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 */
	public int PrintVerticalLine(int x1, int y1, int y2, int thickness) throws UnsupportedEncodingException, InvalidKeyException {
		byte[] sendBuffer;
		byte[] lineCmd = null;
		
		// x1 is used for both ends, so the line is vertical.
		lineCmd = formPrinter.PrintLineCommand(x1, y1, x1, y2, thickness);
		
		if(bAriaEnable == true){
			sendBuffer = new byte[7];
			sendBuffer[0] = 0x1C;
			sendBuffer[1] = 0x44;
			sendBuffer[2] = 0x49;
			
			  byte[] key_en = ariaEngine.encode_ARIA(lineCmd);
			  
			  sendBuffer[3] = (byte) (key_en.length % 256);
			  sendBuffer[4] = (byte) (key_en.length / 256);
			  sendBuffer[5] = (byte) (lineCmd.length % 256);
			  sendBuffer[6] = (byte) (lineCmd.length / 256);
			  
			  formPrinter.sendCommand(sendBuffer);
			  formPrinter.sendCommand(key_en);
			  return 0;
		}else{			
			formPrinter.sendCommand(lineCmd);
			return 0;
		}
	}
	
	/**
	 * Function to print a Box with Absolute Position with top left in coordinate(x1,y1)
	 *  and bottom right in coordinate (x2,y2).
	 * @param x1 : Absolute x-axis coordines of top left position. (unit: Dot)
	 * @param y1 : Absolute y-axis coordines of top left position. (unit: Dot)
	 * @param x2 : Absolute x-axis coordines of bottom right position. (unit: Dot)
	 * @param y2 : Absolute y-axis coordines of bottom right position. (unit: Dot)
	 * @param thickness : Thickness of the line. (unit: Dot)
	 * @return : 
     *			0 : Success.
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 */
	public int PrintBoxXY(int x1, int y1, int x2, int y2, int thickness) throws UnsupportedEncodingException, InvalidKeyException {
		byte[] sendBuffer;
		byte[] boxCmd = null;
		
		boxCmd = formPrinter.PrintBoxCommand(x1, y1, x2, y2, thickness);
		
		if(bAriaEnable == true){
			sendBuffer = new byte[7];
			sendBuffer[0] = 0x1C;
			sendBuffer[1] = 0x44;
			sendBuffer[2] = 0x49;
			
			  byte[] key_en = ariaEngine.encode_ARIA(boxCmd);
			  
			  sendBuffer[3] = (byte) (key_en.length % 256);
			  sendBuffer[4] = (byte) (key_en.length / 256);
			  sendBuffer[5] = (byte) (boxCmd.length % 256);
			  sendBuffer[6] = (byte) (boxCmd.length / 256);
			  
			  formPrinter.sendCommand(sendBuffer);
			  formPrinter.sendCommand(key_en);
			  return 0;
		}else{			
			formPrinter.sendCommand(boxCmd);
			return 0;
		}
	}
}
