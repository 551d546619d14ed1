/*
 * Drives the register screen under Robolectric to split a served check into sub-checks and pay
 * each one. The first test keys Food at 1.00 and Drinks at 2.00 onto check 5. It moves each line
 * to its own sub-check and pays both, then waits for the financial report's Cash row to reach 3.00
 * and for check 5 to leave the open-checks list. The second test moves a four-piece line through
 * the keypad's "1 x". tap and find locate a shown text view by its exact text, click it and run
 * the main looper's pending work before the next step.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.sales.FinancialDB;

import java.util.List;

import org.junit.Test;

/** A served check is split: each line moved to a sub-check of its own, each sub-check paid. */
public class SplitCheckTest extends RegisterJob {

    @Test
    public void splitCheckPaysEachSubCheck() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        // The keyed 100 and 200 show on the split screen as the EUR1.00 and EUR2.00 lines tapped
        // below.
        press(register, "1", "0", "0", "Food", "2", "0", "0", "Drinks");
        pressProgrammed(register, 6, "Service");
        press(register, "5");
        pressProgrammed(register, 64, "Split");
        tap(register, "Check no. 5.1");
        tap(register, "  1  Food              EUR1.00");
        tap(register, "Finalize");
        tap(register, "Check no. 5.2");
        tap(register, "  1  Drinks            EUR2.00");
        List<String> screen = ScreenPrinter.print(register);
        // Each sub-check's total equals only the line moved onto it, so neither line is counted
        // twice nor left behind.
        assertTrue(screen.toString(), screen.contains("Check no. 5.1    EUR1.00") && screen.contains("Check no. 5.2    EUR2.00"));
        tap(register, "Finalize");
        tap(register, "Finish");
        String cash = "";
        // The loop polls up to 100 times at 50 ms, about 5 s in all, until Cash shows 1.00 + 2.00
        // = 3.00. The assert after the loop reports the last value seen if that never happens.
        for (int i = 0; i < 100 && !cash.equals("3.00"); i++) {
            Thread.sleep(50);                                // booked by a worker
            // get() throws if the report has no Cash row, which fails the test instead of looping
            // on.
            cash = new FinancialDB().GetFinReport().stream().filter(r -> r.RecName.trim().equals("Cash"))
                    .findFirst().get().Amount.toFormatedString(21);
        }
        assertEquals("3.00", cash);
        pressProgrammed(register, 65, "Open checks");
        assertFalse(ScreenPrinter.print(register).stream().anyMatch(t -> t.startsWith("Check no.")));
    }

    /** A line moved by the keypad's x key: 1 x on 4 Food moves 4 x 1 = 4 to the sub-check. */
    @Test
    public void keypadMultiplyMovesWholeLine() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        press(register, "4", "X", "1", "0", "0", "Food");
        pressProgrammed(register, 6, "Service");
        press(register, "5");
        pressProgrammed(register, 64, "Split");
        tap(register, "Check no. 5.1");
        tap(register, "Keyboard");
        // The keypad is taken as the parent of the view labelled "Split", so its keys are searched
        // only inside that group.
        View keyPad = (View) find(register.getWindow().getDecorView(), "Split").getParent();
        // These keys are clicked without tap, so the looper is not idled between them. The tap on
        // the line that follows runs the pending work.
        for (String key : new String[] {"1", "x"}) find(keyPad, key).performClick();
        tap(register, "  4  Food              EUR4.00");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Check no. 5.1    EUR4.00"));
    }

    /** Taps the shown view with this text (window headers and lines of the split-check screen). */
    static void tap(Activity register, String text) {
        View view = find(register.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
        // Idling runs the tasks the click posted, so the next find sees the updated screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // isShown skips views that are hidden or have a hidden ancestor. contentEquals compares
        // the whole text exactly, including the padding spaces in the line texts.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        // The search is depth-first in child order and the first match wins. It returns null when
        // nothing matches, which tap turns into a failed assert.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
