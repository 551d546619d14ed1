/*
 * Presses the split key right after "1" and "OK", with no check number entered, and expects the
 * error line on the screen.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** The split-check key without a check number shows error 11. */
public class SplitCheckNoEntryTest extends RegisterJob {

    @Test
    public void splitWithoutEntryShowsError11() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        pressProgrammed(register, 64, "Split");
        // The screen lines are matched whole, so one line must read exactly "Error 11".
        assertTrue(ScreenPrinter.print(register).contains("Error 11"));
    }
}
