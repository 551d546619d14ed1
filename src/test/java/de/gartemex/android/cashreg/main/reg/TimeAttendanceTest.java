/*
 * Gives the manager clerk personal number 1234, then presses the time attendance key twice with
 * 1234 and check digit 8. The first printout must be a sign-in for Manager, the second, read after
 * the first one's text, a sign-out.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.EBCD;

import org.junit.Test;

/** Time attendance: sign in and out by personal number with its check digit. */
public class TimeAttendanceTest extends RegisterJob {

    @Test
    public void timeAttendanceSignInAndOut() throws Exception {
        Activity register = ProgramStart.toRegister();
        ClerkDB.ClerkPGMData manager = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        manager.PersonalNo.SetInt(1234);                                        // as the clerk setting stores a personal number
        new ClerkDB().SaveClerkData(manager);
        press(register, "1", "OK", "1", "2", "3", "4", "8");                    // 1234 and its check digit 8
        pressProgrammed(register, 237, "Time attendance");
        String in = printed(devices.getRoot(), 1);
        assertTrue(in, in.contains("\nManager ") && in.contains("\nAnmeldung:  "));        // the code's own sign-in text
        // The same number again: the clerk is now signed in, so this press signs out.
        press(register, "1", "2", "3", "4", "8");
        pressProgrammed(register, 237, "Time attendance");
        // printed with 2 returns both printouts; cutting off the first one's length leaves only
        // the sign-out.
        String out = printed(devices.getRoot(), 2).substring(in.length());
        assertTrue(out, out.contains("\nManager ") && out.contains("\nAbmeldung:  "));
    }
}
