// Stand-in for the PartnerTech printer SDK's command class (JALDAZA.JALDAZA_2): hands each call on
// to the in-tree JALDAZA/POSCommand, which writes the ESC/POS bytes to the POSInterfaceAPI port.
package JALDAZA;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.charset.Charset;

import POSAPI.POSInterfaceAPI;

public class JALDAZA_2 extends POSCommand {

	public JALDAZA_2(POSInterfaceAPI port) {
		super(port);
	}

	public static void logError(String text) {
		Log.e("JALDAZA", text);
	}

	public static void logDebug(String text) {
		Log.d("JALDAZA", text);
	}

	public int systemSelectPrintMode(int mode) {
		return _systemSelectPrintMode(mode);
	}

	public int systemSetMotionUnit(int horizontal, int vertical) {
		return _systemSetMotionUnit(horizontal, vertical);
	}

	public int systemFeedLine(int lines) {
		int result = POS_SUCCESS;
		for (int i = 0; i < lines && result == POS_SUCCESS; i++)
			result = _systemFeedLine();
		return result;
	}

	public int systemCutPaper(int mode, int feed) {
		return _systemCutPaper(mode, feed);
	}

	public int textStandardModeAlignment(int alignment) {
		return _textStandardModeAlignment(alignment);
	}

	public int textSelectCharSetAndCodePage(int charSet, int codePage) {
		int result = _textSelectCharSet(charSet);
		return result != POS_SUCCESS ? result : _textSelectCodePage(codePage);
	}

	/** style: 8 bold, 128 underline, 1024 reverse, as PartnerTech sets them. */
	public int textSelectFont(int fontType, int style) {
		int result = _textSelectFontType(fontType);
		if (result == POS_SUCCESS)
			result = _textStyleBold((style & 8) != 0 ? 1 : 0);
		if (result == POS_SUCCESS)
			result = _textStyleUnderline((style & 128) != 0 ? 1 : 0, fontType);
		if (result == POS_SUCCESS)
			result = _textStyleReverse((style & 1024) != 0 ? 1 : 0);
		return result;
	}

	public int textPrint(byte[] text, int length) {
		return WriteBuffer(text, 0, length, WRITETIMEOUT) == length ? POS_SUCCESS : ERR_COMMUNICATE;
	}

	public int textSetLineHeight(int height) {
		return _textSetLineHeight(height);
	}

	public int textSelectFontMagnifyTimes(int horizontal, int vertical) {
		return _textSelectFontMagnifyTimes(horizontal, vertical);
	}

	public int imageDownloadToPrinterRAM(int id, Bitmap bitmap, int unused) {
		return _imageDownloadToPrinterRAM(bitmap, id);
	}

	public int imageRAMPrint(int id, int mode) {
		return _imageRAMPrint(id, mode);
	}

	public int barcodePrint1Dimension(String data, int length, int type, int width, int height, int hriFont, int hriPosition) {
		int result = _barcodeSetModuleWidth(width);
		if (result == POS_SUCCESS)
			result = _barcodeSelectBarcodeHeight(height);
		if (result == POS_SUCCESS)
			result = _barcodeSelectHriFontType(hriFont);
		if (result == POS_SUCCESS)
			result = _barcodeSetHriFontPosition(hriPosition);
		if (result == POS_SUCCESS)
			result = _barcodePrint1Dimension(type, length);
		return result == POS_SUCCESS ? textPrint(data.getBytes(Charset.forName("ISO-8859-1")), length) : result;
	}

	public int cashdrawerOpen(int id, int pulseOn, int pulseOff) {
		return _cashdrawerOpen(id, pulseOn, pulseOff);
	}

	public int standardModeSetStartingPosition(int position) {
		return _standardModeSetHorStartingPosition(0, position);
	}
}
