/*
 * Enters a seven-digit number after sign-on and presses the programmed Journal key with it; no
 * sale precedes it, and the printed screen must show Error 12.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** The journal viewer with a 7-digit entry shows error 12. */
public class JournalViewerEntryTest extends RegisterJob {

    @Test
    public void journalViewerWithASevenDigitEntryShowsError12() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "2", "3", "4", "5", "6", "7");
        pressProgrammed(register, 129, "Journal");
        assertTrue(ScreenPrinter.print(register).contains("Error 12"));
    }
}
