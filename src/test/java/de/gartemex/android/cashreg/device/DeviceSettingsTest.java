/*
 * Opens the port settings program 8000099 on a V-R200 and changes the first spinner's speed.
 * Cancel with an unsaved change must show Error 100 instead of leaving. Save must then store the
 * chosen text in the first IOParameterDB record, and a newly opened program screen must show it.
 * openPGM is also used by other tests in this package to start a numbered program and get its
 * screen.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.PGMMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Settings of the register's devices: serial ports. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Test
    public void changedPortSpeedIsStoredAndCancelWarnsFirst() throws Exception {
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        Activity ports = openPGM(register, 8000099);
        Spinner speed = firstSpinner(ports.getWindow().getDecorView());
        // Picks position 3, or 4 when 3 is already selected, so the selection always changes. For
        // example, a current 3 becomes 4 and a current 0 becomes 3.
        speed.setSelection(speed.getSelectedItemPosition() == 3 ? 4 : 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The item's text is the value expected in the database and on the reopened screen.
        String chosen = speed.getSelectedItem().toString();
        ProgramStart.findButton(ports.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CANCEL)).performClick();
        // The screen is printed twice: once as the failure message and once for the check.
        assertTrue(ScreenPrinter.print(ports).toString(), ScreenPrinter.print(ports).contains("Error 100"));
        ProgramStart.findButton(ports.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        // Entry 0 of GetAllIOParamter is taken as the port whose speed the first spinner shows.
        assertEquals(chosen, new IOParameterDB().GetAllIOParamter().get(0).Speed);
        // Opening the program again shows that the saved value is read back from storage, not just
        // kept on the old screen.
        assertEquals(chosen, firstSpinner(openPGM(register, 8000099).getWindow().getDecorView()).getSelectedItem().toString());
    }

    /**
     * Wraps the code in an EBCD and starts it through PGMMode, where 0 means accepted. The
     * program's screen is the next activity the register started, and it is opened through
     * ScreenPrinter.
     */
    static Activity openPGM(Activity register, int code) throws Exception {
        EBCD entry = new EBCD();
        entry.SetInt(code);
        assertEquals("program " + code + " is accepted", 0, new PGMMode().StartPGMMode(entry));
        return ScreenPrinter.open(shadowOf(register).getNextStartedActivity());
    }

    /**
     * Depth-first search, with children in index order. Returns the first Spinner found, or null
     * when the tree has none.
     */
    private static Spinner firstSpinner(View view) {
        if (view instanceof Spinner) return (Spinner) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner s = firstSpinner(((ViewGroup) view).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }
}
