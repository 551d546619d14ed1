package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The split-check key without a check number shows error 11. */
@RunWith(RobolectricTestRunner.class)
public class SplitCheckNoEntryTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Before
    public void devices() {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    @Test
    public void splitWithoutEntryShowsError11() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        pressProgrammed(register, 64, "Split");
        assertTrue(ScreenPrinter.print(register).contains("Error 11"));
    }
}
