/*
 * Walks one check through its life, using pressProgrammed to click keys by function code. Check 5
 * is opened, gets an item and is closed by Service; it is then reopened and moved to table 7
 * before the open-check list is read. Every step is checked against ScreenPrinter's lines, so the
 * expected strings depend on the screen layout's column widths.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;

/** A check is opened, served, reopened, transferred to another table and listed among the open checks. */
public class CheckServiceTest extends RegisterJob {

    @Test
    public void checkIsServedReopenedTransferredAndListed() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        press(register, "1", "0", "0", "Food");
        pressProgrammed(register, 6, "Service");
        press(register, "5");
        pressProgrammed(register, 60, "Check");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Check no. 5") && screen.contains("1  Food              EUR1.00"));
        // The 7 entered before Table transfer is the target. The assertion then expects the check
        // under number 7, with the new Drinks line.
        press(register, "2", "0", "0", "Drinks", "7");
        pressProgrammed(register, 63, "Table transfer");
        screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Check no. 7") && screen.contains("1  Drinks            EUR2.00"));
        pressProgrammed(register, 6, "Service");
        pressProgrammed(register, 65, "Open checks");
        screen = ScreenPrinter.print(register);
        // Check 7 at 3.00 holds the earlier 1.00 Food and the 2.00 Drinks, and check 5 is no
        // longer listed, so the transfer moved the whole check.
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.startsWith("Check no. 7      EUR3.00")));
        assertFalse(screen.toString(), screen.stream().anyMatch(t -> t.startsWith("Check no. 5")));
    }
}
