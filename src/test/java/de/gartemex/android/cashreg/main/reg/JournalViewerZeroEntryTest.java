/*
 * Books one cash sale so a receipt exists, then enters 0 on the Journal key; the screen must show
 * Error 6 instead of the journal.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** The journal viewer with the entry 0, a number no receipt has, shows error 6. */
public class JournalViewerZeroEntryTest extends RegisterJob {

    @Test
    public void journalViewerWithEntryZeroShowsError6() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "0", "0", "Food", "Cash", "0");
        pressProgrammed(register, 129, "Journal");
        assertTrue(ScreenPrinter.print(register).contains("Error 6"));
    }
}
