/*
 * Answers two yes/no questions from programmed data, reading that data fresh on every call.
 */
package de.gartemex.android.cashreg.reporter.config;

import de.gartemex.android.cashreg.database.system.MailAddressDB;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

/**
 * What the reporter may offer besides the receipt printer: an A4 LAN printer (its IP address is
 * programmed in the general reporter settings) and mailing (at least one programmed mail address).
 */
public class Settings {

	/** A first IP byte above 0 means an A4 printer is programmed, as in Receipt's copy print. */
	public static boolean HasA4Printer() {
		return GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0() > 0;
	}

	public static boolean HasEMailAdress() {
		// True as soon as at least one mail record exists; the addresses themselves are not
		// checked.
		return !new MailAddressDB().GetAllMailData().isEmpty();
	}
}
