/*
 * Writes text to a two-line customer display through LineDisplay. Each method stands alone: it
 * opens device 1 on localhost, clears it, sets backlight level 2, writes both lines and closes.
 * Nothing stays open between calls, and every call replaces all that is shown. The only shared
 * state is the static Encoding, whose PC858 flag most methods set before turning strings into
 * bytes. Amounts and quantities on the second line are formatted by MakeFMT to width 20.
 */
package de.gartemex.android.cashreg.VRLibrary;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;

import jp.co.casio.vx.framework.device.LineDisplay;
import jp.co.casio.vx.framework.device.lineprintertools.Encoding;

public class VR2CustDisplay {

	/**
	 * This is static and shared by all instances, so a PC858 flag set in one call is still set for
	 * the next.
	 */
	static final Encoding encoding = new Encoding("ISO-8859-1");

	public void Write(String Name, EBCD Amount) {

		MakeFMT CustDispFMT = new MakeFMT();
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Name.toString()), encoding
				.getBytes(CustDispFMT.EntryAmount(Amount, 20).toString()), 0, 0);
		lineDisplay.close();
	}

	public void WriteCE(String Name, EBCD Amount, String CESign) {

		MakeFMT CustDispFMT = new MakeFMT();
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		// This matches Write(Name, Amount), except that the amount is formatted together with the
		// CE sign passed in.
		lineDisplay.setText(encoding.getBytes(Name.toString()), encoding
				.getBytes(CustDispFMT.EntryCEAmount(Amount, CESign, 20)
						.toString()), 0, 0);
		lineDisplay.close();
	}

	public void WriteQTY(String Name, EBCD Quantity) {

		MakeFMT CustDispFMT = new MakeFMT();
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		// EntryValue also receives Quantity.GetDpCt(), so the quantity is formatted with its own
		// setting at width 20.
		lineDisplay.setText(
				encoding.getBytes(Name.toString()),
				encoding.getBytes(CustDispFMT.EntryValue(Quantity, 20,
						Quantity.GetDpCt()).toString()), 0, 0);
		lineDisplay.close();
	}

	public void Write(String Line1, String Line2) {
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Line1.toString()),
				encoding.getBytes(Line2.toString()), 0, 0);
		lineDisplay.close();
	}

	public void Write(String Line1) {
		// The second line is an empty string, so the display shows only Line1.
		String EmptyString = new String();
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Line1.toString()), encoding
				.getBytes(EmptyString.toString()), 0, 0);
		lineDisplay.close();
	}

	public void Write(OutString DispString) {
		if (DispString.GetUsedLines() > 0) {
			encoding.setPC858(true);
			LineDisplay lineDisplay = new LineDisplay();
			lineDisplay.open(1, "localhost");
			lineDisplay.clear();
			lineDisplay.setBacklight(2);
			lineDisplay.setText(encoding.getBytes(DispString.GetString(1)),
					encoding.getBytes(DispString.GetString(2)), 0, 0);
			lineDisplay.close();
		}
	}

	public void WriteWithClerkNo(String Name, EBCD ClerkNo) {
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		EBCD ClerkNumber = new EBCD(ClerkNo);
		ClerkNumber.ChangeSign();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Name.toString()), encoding
				.getBytes(new ClerkKey().GetClerkName(ClerkNumber).trim()), 0, 0);
		lineDisplay.close();
	}

	/**
	 * Leaves the display blank with the backlight still on, unlike Close, which also sets
	 * backlight 0.
	 */
	public void Clear() {
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.close();
	}

	public void Close() {
		// Each line is filled with twenty spaces and the backlight is set to 0. These bytes come
		// from String.getBytes(), not from the shared Encoding.
		StringBuffer EmptyLine = new StringBuffer();
		for (int loop = 0; loop < 20; loop++) {
			EmptyLine.append(" ");
		}
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(0);
		lineDisplay.setText(EmptyLine.toString().getBytes(), EmptyLine
				.toString().getBytes(), 0, 0);
		lineDisplay.close();
	}

	/**
	 * Has the same effect as Write(Line1, Line2).
	 */
	public void WriteDirect(String Line1, String Line2) {
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Line1.toString()),
				encoding.getBytes(Line2.toString()), 0, 0);
		lineDisplay.close();
	}

	public void WriteAdvertisment() {
		if (MainActivity.SysPGMData.UseCustDisplay == true) {

		}
	}

}
