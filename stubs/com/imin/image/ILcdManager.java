// Stand-in for the iMin customer display (com.imin.image.ILcdManager): what it would show goes as
// a text line to standin.DeviceLog ("imin-display").
package com.imin.image;

import android.content.Context;

import standin.DeviceLog;

public class ILcdManager {

	private static final ILcdManager instance = new ILcdManager();

	public static ILcdManager getInstance(Context context) {
		return instance;
	}

	public void sendLCDMultiString(String[] texts, int[] align) {
		StringBuilder shown = new StringBuilder();
		for (String text : texts)
			if (!text.trim().isEmpty())
				shown.append(shown.length() > 0 ? " | " : "").append(text.trim());
		DeviceLog.line("imin-display", shown.toString());
	}

	public void sendLCDCommand(int command) {
		DeviceLog.mark("imin-display", "command " + command);
	}

	public void setTextSize(int size) {
	}
}
