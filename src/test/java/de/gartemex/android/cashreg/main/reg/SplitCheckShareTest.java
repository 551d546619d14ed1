/*
 * Opens check 5 with a single 4.00 line, opens the split screen and splits that line by 4 starting
 * from sub-check 8, using tap and find from SplitCheckTest.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.main.reg.SplitCheckTest.find;
import static de.gartemex.android.cashreg.main.reg.SplitCheckTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;

/** A check split into shares from its next-to-last sub-check: the share past the last sub-check goes to the first. */
public class SplitCheckShareTest extends RegisterJob {

    @Test
    public void splitSharesPastLastCheckGoToFirstCheck() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        // 4 X 100 Food rings up four Food at 1.00, the one line of 4.00 that is split.
        press(register, "4", "X", "1", "0", "0", "Food");
        pressProgrammed(register, 6, "Service");
        press(register, "5");
        pressProgrammed(register, 64, "Split");
        tap(register, "Check no. 5.8");
        tap(register, "Keyboard");
        // The keypad is taken as the parent of the "Split" view so that the "4" pressed is the one
        // on that pad; a plain find returns the first "4" anywhere in the window.
        View keyPad = (View) find(register.getWindow().getDecorView(), "Split").getParent();
        find(keyPad, "4").performClick();
        tap(register, "Split");
        tap(register, "  4  Food              EUR4.00");            // split by 4 from sub-check 8
        List<String> screen = ScreenPrinter.print(register);
        // 4.00 / 4 = 1.00 per share; only sub-checks 8, 9 and 1 are checked, 1 being the one after
        // the last.
        assertTrue(screen.toString(), screen.contains("Check no. 5.8    EUR1.00") && screen.contains("Check no. 5.9    EUR1.00")
                && screen.contains("Check no. 5.1    EUR1.00"));
    }
}
