/*
 * Drives a two-line, 20-column customer display over a serial port. Each public write method sets
 * the shared encoding to PC858, opens the port, clears the screen, sends two byte lines through
 * setText and closes the port again. The port-open flag belongs to each instance, but the
 * display-initialised flag is static and so is shared by all instances. Clear and setText send
 * nothing unless the port is open.
 */
package de.gartemex.android.cashreg.device;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.ClerkKey;

import java.util.Arrays;

import jp.co.casio.vx.framework.device.lineprintertools.Encoding;

public class EpsonDisplay {

	/**
	 * Static and shared by all instances, so each setPC858 call changes the encoding for every
	 * instance.
	 */
	static final Encoding encoding = new Encoding("ISO-8859-1");

	/**
	 * Static, so the initialisation sequence in open is sent once per process, not once per port
	 * opening.
	 */
	private static boolean		IsDispInit = false;
	private SeriellPort			Seriell = new SeriellPort();
	private boolean				IsPortOpen = false;


	/**
	 * The amount is formatted by MakeFMT to a width of 20 so that it fits the second display line.
	 */
	public void Write(String Name, EBCD Amount) {
		MakeFMT CustDispFMT = new MakeFMT();
		encoding.setPC858(true);
		open();
		Clear();

		setText(
				encoding.getBytes(Name.toString())
				, encoding.getBytes(CustDispFMT.EntryAmount(Amount, 20).toString())
				);
		close();
	}

	public void WriteCE(String Name, EBCD Amount, String CESign) {
		MakeFMT CustDispFMT = new MakeFMT();
		encoding.setPC858(true);
		open();
		Clear();

		setText(
				encoding.getBytes(Name.toString())
				, encoding.getBytes(CustDispFMT.EntryCEAmount(Amount, CESign, 20).toString())
				);
		close();
	}


	public void WriteQTY(String Name, EBCD Quantity) {
		MakeFMT CustDispFMT = new MakeFMT();
		encoding.setPC858(true);
		open();
		Clear();

		setText(
				encoding.getBytes(Name.toString())
				, encoding.getBytes(CustDispFMT.EntryValue(Quantity, 20, Quantity.GetDpCt()).toString())
				);
		close();
	}

	public void Write(String Line1, String Line2) {
		encoding.setPC858(true);
		open();
		Clear();
		setText(encoding.getBytes(Line1.toString())
				, encoding.getBytes(Line2.toString())
				);
		close();
	}

	/**
	 * Line two is encoded from an empty string, so only line one's bytes and the layout bytes are
	 * sent.
	 */
	public void Write(String Line1) {
		String EmptyString = new String();
		encoding.setPC858(true);
		open();
		Clear();
		setText(encoding.getBytes(Line1.toString())
				, encoding.getBytes(EmptyString.toString())
				);
		close();
	}

	public void Write(OutString DispString) {
		// Nothing is sent, and the port is not opened, when the OutString reports no used lines.
		if (DispString.GetUsedLines()>0) {
			encoding.setPC858(true);
			open();
			Clear();
			setText(encoding.getBytes(DispString.GetString(1))
					, encoding.getBytes(DispString.GetString(2))
					);
			close();
		}
	}

	public void WriteWithClerkNo(String Name, EBCD ClerkNo) {
		encoding.setPC858(true);
		// The sign is changed on a new EBCD built from ClerkNo, not on the caller's object, before
		// the clerk name is looked up.
		EBCD ClerkNumber = new EBCD(ClerkNo);
		ClerkNumber.ChangeSign();
		open();
		Clear();

		setText(
				encoding.getBytes(Name.toString())
				, encoding.getBytes(new ClerkKey().GetClerkName(ClerkNumber).trim())
				);
		close();
	}

	/**
	 * Blanks both lines with 20 spaces each; these use String.getBytes rather than the shared
	 * encoding.
	 */
	public void Close() {
		StringBuffer EmptyLine = new StringBuffer();
		for (int loop=0; loop<20; loop++)
			EmptyLine.append(" ");
		open();
		Clear();
		setText(EmptyLine.toString().getBytes()
				, EmptyLine.toString().getBytes()
				);
		close();
	}

	public void WriteDirect(String Line1, String Line2) {
		encoding.setPC858(true);
		open();
		Clear();
		setText(encoding.getBytes(Line1.toString())
				, encoding.getBytes(Line2.toString())
				);
		close();
	}

	private boolean open() {
		if (IsPortOpen)
			return true;

		IOParameterDB.SerielValues ComValues = new IOParameterDB().GetComPortByDevice( MainActivity.getMainContext().getString(R.string.init_custdiplay) );
		// If the first open fails, the port is closed and opened once more; the second result
		// becomes the open state.
		if (!(IsPortOpen = Seriell.OpenComport(ComValues))) {
			Seriell.CloseComPort();
			IsPortOpen = Seriell.OpenComport(ComValues);
		}

		if (!IsDispInit) {
			SeriellPort.SerialData SendData = new SeriellPort.SerialData();
			SendData.Buffer[SendData.Length++] = 27;			// ESC Initialisierung
			SendData.Buffer[SendData.Length++] = 0x40;
			SendData.Buffer[SendData.Length++] = 0x1f;
			SendData.Buffer[SendData.Length++] = 0x74;
			SendData.Buffer[SendData.Length++] = 25;
			SendData.Buffer[SendData.Length++] = 0x1f;      	// US Cursor Mode
			SendData.Buffer[SendData.Length++] = 0x43;
			SendData.Buffer[SendData.Length++] = 0;
			Seriell.SendBytes(SendData);
			IsDispInit = true;
		}
		return IsPortOpen;
	}

	/**
	 * Always returns true, whether or not a port was open.
	 */
	private boolean close() {
		if (IsPortOpen) {
			Seriell.CloseComPort();
			IsPortOpen = false;
		}
		return true;
	}

	public void Clear() {
		SeriellPort.SerialData SendData = new SeriellPort.SerialData();
		if (IsPortOpen) {
			SendData.Buffer[SendData.Length++] = 12;
			SendData.Buffer[SendData.Length++] = 0x1f;      	// US Cursor Mode
			SendData.Buffer[SendData.Length++] = 0x43;
			SendData.Buffer[SendData.Length++] = 0;
			Seriell.SendBytes(SendData);
		}
	}

	private boolean setText(byte [] line1, byte [] line2) {
		SeriellPort.SerialData SendData = new SeriellPort.SerialData();
		int Len1 = line1.length;
		int Len2 = line2.length;
		if (IsPortOpen) {
			// Each line is cut to at most 20 bytes; bytes past that are never sent.
			if (Len1>20)
				Len1=20;
			if (Len2>20)
				Len2=20;

			// patch for EURO Sign
			for (int n=0;n<Len2; n++) {
				if (line2[n]== (byte)0xD5)
					line2[n] = (byte)0xF9;
			}

			// Two layouts are used. Outside FEC hardware, each line is framed by control bytes;
			// for example line1 "ABC" gives 11,'A','B','C',11,0x1f,10 followed by line two.
			if (!ModelSupport.getInstance().IsFECPosHardware()) {
				SendData.Buffer[SendData.Length++] = 11;
				// Line one is copied at offset 1 because Length is 1 at this point, just after the
				// leading control byte.
				System.arraycopy(line1, 0, SendData.Buffer, 1, Len1);
				SendData.Length += Len1;
				SendData.Buffer[SendData.Length++] = 11;
				SendData.Buffer[SendData.Length++] = 0x1f;
				SendData.Buffer[SendData.Length++] = 10;
				System.arraycopy(line2, 0, SendData.Buffer, SendData.Length, Len2);
				SendData.Length += Len2;
			}
			else {
				// On FEC hardware, line one is padded with spaces to 20 bytes so line two always
				// starts at offset 20; for example "ABC" gets 17 spaces.
				System.arraycopy(line1, 0, SendData.Buffer, 0, Len1);
				SendData.Length += Len1;
				if (Len1 < 20) {
					char[] array = new char[20 - Len1];
					Arrays.fill(array, ' ');
					new Library().CopyChar2Byte(array, 0, SendData.Buffer, SendData.Length, 20 - Len1);
					SendData.Length += (20 - Len1);
				}
				System.arraycopy(line2, 0, SendData.Buffer, SendData.Length, Len2);
				SendData.Length += Len2;
			}
			Seriell.SendBytes(SendData);
		}
		// Returns true even when the port was closed and nothing was sent.
		return true;
	}


}
