/*
 * Creates a second clerk by copying clerk 1's record and changing its record number, name and
 * secret number. Clerk 1 then signs on and uses a manager key programmed for work as another
 * clerk. After the second clerk's key is pressed, the status line must show that clerk as manager.
 * A sale's receipt must then name that clerk instead of the manager.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.pgm.ManagerPGM;

import org.junit.Test;

/** Working as another clerk, chosen from the manager key. */
public class OtherClerkTest extends RegisterJob {

    @Test
    public void workAsOtherClerkFromTheManagerKey() throws Exception {
        Activity register = ProgramStart.toRegister();
        ClerkDB.ClerkPGMData anna = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        // The record was read from clerk 1, so its record number is cleared and its secret number
        // changed to keep the two clerks apart.
        anna.DBRecNo = 0;                                                        // a second clerk, as the clerk setting adds one
        anna.ClerkName = "Anna";
        anna.SecretNo.SetInt(2);
        new ClerkDB().SaveClerkData(anna);
        ManagerPGM otherClerk = new ManagerPGM();
        otherClerk.SetWorkAsOtherClerk(true);
        press(register, "1", "OK");
        pressProgrammed(register, 210, "Other clerk", otherClerk.GetPGMData());
        ScreenPrinter.print(register);
        press(register, "Anna");
        assertTrue(ScreenPrinter.print(register).stream().anyMatch(t -> t.contains("MGR:Anna")));
        // The 1.00 Food sale is paid in cash and its receipt printed, and that receipt is the
        // first printed output read back.
        press(register, "1", "0", "0", "Food", "Cash", "Receipt");
        String receipt = printed(devices.getRoot(), 1);
        assertTrue(receipt, receipt.contains("\nAnna\n") && !receipt.contains("\nManager"));
    }
}
