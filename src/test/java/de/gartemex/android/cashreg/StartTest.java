package de.gartemex.android.cashreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.main.define.ScreenPos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as the launcher runs it: table creation, setup screen, register.
 * Run alone (README) it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartGoesThroughSetupToRegisterAndSecondStartStraightToRegister() throws Exception {
        Activity init = ProgramStart.launch(null);
        assertEquals("InitActivity", init.getClass().getSimpleName());
        int headTextSize = ScreenPos.MAINHEAD_TEXTSIZE;   // as the process's first layout sized it

        Activity register = ProgramStart.confirmSetup(init);
        assertEquals("MainActivity", register.getClass().getSimpleName());
        assertTrue(ScreenPrinter.texts(register).size() > 10);
        assertEquals("the first layout sizes the head text as the next one", headTextSize, ScreenPos.MAINHEAD_TEXTSIZE);

        Activity again = ProgramStart.launch(null);
        assertEquals("MainActivity", again.getClass().getSimpleName());
    }
}
