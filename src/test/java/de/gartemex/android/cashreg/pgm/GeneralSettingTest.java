/*
 * Checks that general settings program 8000022 keeps a toggled checkbox. The test reads the
 * option's state, flips it, saves, reloads the stored settings and opens the screen again to see
 * the flipped state.
 */
package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

    /**
     * Finds the checkbox by its label in the current SysMsg language. The lookup is made afresh on
     * each call because every opening builds a new screen.
     */
    private static CheckBox gestureBox(Activity settings) {
        return (CheckBox) ProgramStart.findButton(settings.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_GESTURE));
    }

    /** General settings (8000022): a switched option is saved and shown switched on the next opening. */
    @Test
    public void changedOptionIsShownOnNextOpening() throws Exception {
        Activity register = ProgramStart.toRegister();
        Activity settings = ItemSettingTest.openPGM(register, 8000022);
        // Recorded before the click, so the test holds whichever way the default starts.
        boolean before = gestureBox(settings).isChecked();
        gestureBox(settings).performClick();
        ProgramStart.findButton(settings.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        // Save must finish the settings activity, not just store the values.
        assertTrue("Save closes the screen", settings.isFinishing());
        // reads the stored settings again, as Cancel does, so the next opening shows what Save stored
        GeneralSysPGM.getInstance().ReadPGM();
        // The new screen must show the opposite of the state first read.
        assertEquals(!before, gestureBox(ItemSettingTest.openPGM(register, 8000022)).isChecked());
    }
}
