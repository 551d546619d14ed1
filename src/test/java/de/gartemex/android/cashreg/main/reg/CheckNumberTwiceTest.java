/*
 * Signs on clerk 1, opens check 5 with the programmed Check key, then enters 5 on the same key
 * again while that check is still open, and expects the error on the printed screen.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** An open check number entered again shows error 115. */
public class CheckNumberTwiceTest extends RegisterJob {

    @Test
    public void openCheckNumberAgainShowsError115() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        // No Service key is pressed in between, so check 5 is still open when its number is
        // entered again.
        press(register, "5");
        pressProgrammed(register, 60, "Check");
        assertTrue(ScreenPrinter.print(register).contains("Error 115"));
    }
}
