/*
 * Holds fixed text choices for serial port settings: parity names, baud rates written as decimal
 * strings, and flow-control names.
 */
package de.gartemex.android.cashreg.VRLibrary;

public class ComValues {

	public static final String PGM_PARITY_NONE = "None";
	public static final String PGM_PARITY_ODD = "Odd";
	public static final String PGM_PARITY_EVEN = "Even";

	public static final String PGM_1200 = "1200";
	public static final String PGM_2400 = "2400";
	public static final String PGM_4800 = "4800";
	public static final String PGM_9600 = "9600";
	public static final String PGM_19200 = "19200";
	public static final String PGM_38400 = "38400";
	public static final String PGM_57600 = "57600";
	public static final String PGM_115200 = "115200";

	/**
	 * This has the same text as PGM_PARITY_NONE, so a stored "None" alone does not tell which of
	 * the two settings it came from.
	 */
	public static final String PGM_FLOWCTRL_NONE = "None";
	public static final String PGM_FLOWCTRL_XON = "XON/XOFF";
	public static final String PGM_FLOWCTRL_RTS = "RTS/CTS";

}
