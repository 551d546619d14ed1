package de.gartemex.android.cashreg.VRLibrary;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.key.ClerkKey;

import jp.co.casio.vx.framework.device.LineDisplay;
import jp.co.casio.vx.framework.device.lineprintertools.Encoding;

public class VR7CustDisplay {

	static final Encoding encoding = new Encoding("ISO-8859-1");

	public void Write(int ComPortNo, String Name, EBCD Amount) {

		MakeFMT CustDispFMT = new MakeFMT();
		String SecHalf = new String();
		if (Name.length() > 16) {
			SecHalf = Name.substring(16, Name.length());
		}
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(ComPortNo, 1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		// The amount line is turned into bytes with String.getBytes(), so it does not pass through
		// the PC858 Encoding used for the two name lines.
		lineDisplay.setText(encoding.getBytes(Name.toString()),
				encoding.getBytes(SecHalf.toString()), CustDispFMT.EntryAmount(
						Amount, 16).toString().getBytes(), 0, 0);
		lineDisplay.close();

	}

	public void WriteCE(int ComPortNo, String Name, EBCD Amount, String CESign) {

		MakeFMT CustDispFMT = new MakeFMT();
		String SecHalf = new String();
		if (Name.length() > 16) {
			SecHalf = Name.substring(16, Name.length());
		}
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(ComPortNo, 1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Name.toString()),
				encoding.getBytes(SecHalf.toString()), CustDispFMT.EntryAmount(
						Amount, 16).toString().getBytes(), 0, 0);
		lineDisplay.close();

	}

	public void WriteQTY(int ComPortNo, String Name, EBCD Quantity) {

		MakeFMT CustDispFMT = new MakeFMT();
		String SecHalf = new String();
		if (Name.length() > 16) {
			SecHalf = Name.substring(16, Name.length());
		}
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(ComPortNo, 1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Name.toString()), encoding
				.getBytes(SecHalf.toString()), CustDispFMT.EntryValue(Quantity,
				16, Quantity.GetDpCt()).toString().getBytes(), 0, 0);
		lineDisplay.close();

	}

	public void Write(int ComPortNo, String Line1, String Line2) {
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(ComPortNo, 1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		// Both lines are trimmed, and null is given as the third line.
		lineDisplay.setText(encoding.getBytes(Line1.trim().toString()),
				encoding.getBytes(Line2.trim().toString()), null, 0, 0);
		lineDisplay.close();

	}

	public void Write(int ComPortNo, String Line1) {
		String SecHalf = new String();
		if (Line1.length() > 16) {
			SecHalf = Line1.substring(16, Line1.length());
		}
		encoding.setPC858(true);
		LineDisplay lineDisplay = new LineDisplay();
		lineDisplay.open(ComPortNo, 1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Line1.trim().toString()),
				encoding.getBytes(SecHalf.trim().toString()), null, 0, 0);
		lineDisplay.close();

	}

	public void Write(int ComPortNo, OutString DispString) {
		encoding.setPC858(true);
		if (DispString.GetUsedLines() > 0) {
			LineDisplay lineDisplay = new LineDisplay();
			lineDisplay.open(ComPortNo, 1, "localhost");
			lineDisplay.clear();
			lineDisplay.setBacklight(2);
			lineDisplay.setText(
					encoding.getBytes(DispString.GetString(1).trim()), encoding
							.getBytes(DispString.GetString(2).trim()), null, 0,
					0);
			lineDisplay.close();
		}

	}

	public void WriteWithClerkNo(int ComPortNo, String Name, EBCD ClerkNo) {
		LineDisplay lineDisplay = new LineDisplay();
		EBCD ClerkNumber = new EBCD(ClerkNo);
		encoding.setPC858(true);
		// The sign is flipped on the EBCD made from ClerkNo before the clerk name is looked up.
		ClerkNumber.ChangeSign();
		lineDisplay.open(ComPortNo, 1, "localhost");
		lineDisplay.clear();
		lineDisplay.setBacklight(2);
		lineDisplay.setText(encoding.getBytes(Name.trim()), encoding
				.getBytes(new ClerkKey().GetClerkName(ClerkNumber).trim()),
				null, 0, 0);
		lineDisplay.close();

	}

	public void Clear(int ComPortNo) {
		// A port number of 0 or less does nothing here, as in Close and WriteDirect. The other
		// methods open whatever port they are given.
		if (ComPortNo > 0) {
			LineDisplay lineDisplay = new LineDisplay();
			lineDisplay.open(ComPortNo, 1, "localhost");
			lineDisplay.clear();
			lineDisplay.setBacklight(2);
			lineDisplay.close();
		}
	}

	public void Close(int ComPortNo) {
		if (ComPortNo > 0) {
			StringBuffer EmptyLine = new StringBuffer();
			for (int loop = 0; loop < 20; loop++) {
				EmptyLine.append(" ");
			}
			LineDisplay lineDisplay = new LineDisplay();
			lineDisplay.open(ComPortNo, 1, "localhost");
			lineDisplay.clear();
			lineDisplay.setBacklight(0);
			// All three lines get 20 spaces and the backlight is set to 0. The bytes come from
			// String.getBytes(), not from the shared Encoding.
			lineDisplay.setText(EmptyLine.toString().getBytes(), EmptyLine
					.toString().getBytes(), EmptyLine.toString().getBytes(), 0,
					0);
			lineDisplay.close();
		}
	}

	public void WriteDirect(int ComPortNo, String Line1, String Line2) {
		if (ComPortNo > 0) {
			encoding.setPC858(true);
			LineDisplay lineDisplay = new LineDisplay();
			lineDisplay.open(ComPortNo, 1, "localhost");
			lineDisplay.clear();
			lineDisplay.setBacklight(2);
			lineDisplay.setText(encoding.getBytes(Line1.trim()), encoding
					.getBytes(Line2.trim()), null, 0, 0);
			lineDisplay.close();
		}
	}

}
