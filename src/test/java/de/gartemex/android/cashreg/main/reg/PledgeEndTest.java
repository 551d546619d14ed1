/*
 * Rings up a line and then presses the pledge end key with no pledge key pressed before it, then
 * looks for the error on the screen.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** The pledge end key outside pledge mode shows error 6. */
public class PledgeEndTest extends RegisterJob {

    @Test
    public void pledgeEndOutsidePledgeModeShowsError6() throws Exception {
        Activity register = ProgramStart.toRegister();
        // After "1" and "OK", 100 and Food ring up a 1.00 Food line, so a receipt is open but not
        // in pledge mode.
        press(register, "1", "OK", "1", "0", "0", "Food");
        pressProgrammed(register, 43, "Pledge end");
        // print returns the screen's lines, so contains needs one line that reads exactly "Error
        // 6".
        assertTrue(ScreenPrinter.print(register).contains("Error 6"));
    }
}
