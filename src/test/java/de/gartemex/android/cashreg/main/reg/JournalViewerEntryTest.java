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

/** The journal viewer with a 7-digit entry shows error 12. */
@RunWith(RobolectricTestRunner.class)
public class JournalViewerEntryTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Before
    public void devices() {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    @Test
    public void journalViewerWithASevenDigitEntryShowsError12() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK", "1", "2", "3", "4", "5", "6", "7");
        pressProgrammed(register, 129, "Journal");
        assertTrue(ScreenPrinter.print(register).contains("Error 12"));
    }
}
