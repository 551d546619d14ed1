/*
 * Books a cash sale of Food 1.00 and Drinks 2.00, then opens the journal viewer with no number
 * entered. The viewer's printer button is found by searching the view tree and clicked. The copy
 * read back from the printer output must be marked as a journal copy and carry the same sale line
 * and total.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.List;

import org.junit.Test;

/** The journal viewer shows the last receipt and prints it. */
public class JournalViewerTest extends RegisterJob {

    @Test
    public void journalViewerShowsAndPrintsTheLastReceipt() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "0", "0", "Food", "2", "0", "0", "Drinks", "Cash");
        pressProgrammed(register, 129, "Journal");
        List<String> screen = ScreenPrinter.print(register);
        // Differing first and last indices prove that the underscored total occurs at least twice.
        // If it is absent, both indices are -1 and the check fails.
        assertTrue(screen.toString(), screen.contains("Journal") && screen.indexOf("TOTAL    _ _E_U_R_3_._0_0") != screen.lastIndexOf("TOTAL    _ _E_U_R_3_._0_0"));
        printerButton(register.getWindow().getDecorView()).performClick();      // the viewer's printer button
        String copy = printed(devices.getRoot(), 1);
        assertTrue(copy, copy.contains("Journal copy") && copy.contains("  1  Drinks                           EUR2.00")
                && copy.contains("     TOTAL                EUR3.00"));
    }

    /**
     * Depth-first search for the KeyButton whose id is the screen id of the print-copy key. It
     * returns the first match, or null when there is none, in which case the performClick call
     * fails.
     */
    private static View printerButton(View view) {
        if (view instanceof KeyButton && view.getId() == ScreenID.GetScreenID(ScreenID.PrintCopyKey_ID)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = printerButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
