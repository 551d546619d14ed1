/*
 * Enters personal number 1234 with a trailing 5 and presses the time attendance key; the error
 * line must appear.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** A personal number with a wrong check digit shows error 377. */
public class TimeAttendanceCheckDigitTest extends RegisterJob {

    @Test
    public void personalNumberWithAWrongCheckDigitShowsError377() throws Exception {
        Activity register = ProgramStart.toRegister();
        // TimeAttendanceTest uses 8 as the check digit of 1234, so 12345 fails the check.
        press(register, "1", "OK", "1", "2", "3", "4", "5");
        pressProgrammed(register, 237, "Time attendance");
        assertTrue(ScreenPrinter.print(register).contains("Error 377"));
    }
}
