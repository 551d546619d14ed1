/*
 * Runs the first-start setup screen, chooses German and machine number 2, and confirms. The
 * register must then greet in German, and program 8000001 must open the same setup screen showing
 * the stored machine number, which shows that setup saved it.
 */
package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.init.InitScreenID;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setup screen: German and machine number 2 chosen, OK restarts in German; program 8000001 opens it again. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void germanAndMachineNumberRestartInGermanAndSetupReopens() throws Exception {
        // With no argument the launch lands on the setup screen.
        Activity init = ProgramStart.launch(null);
        ((Spinner) init.findViewById(InitScreenID.GetScreenID(InitScreenID.LanguageSpinner))).setSelection(0); // Deutsch
        // Entered with Done, so the screen takes the value.
        ItemSettingTest.enter((EditText) init.findViewById(InitScreenID.GetScreenID(InitScreenID.MachineNoEntry)), "2");
        // OK restarts, and the register that follows is returned.
        Activity register = ProgramStart.confirmSetup(init);
        assertEquals("MainActivity", register.getClass().getSimpleName());
        List<String> screen = ScreenPrinter.texts(register);
        // The sign-on prompt in German.
        assertTrue(screen.toString(), screen.contains("Bitte Bediener anmelden"));

        Activity setup = ItemSettingTest.openPGM(register, 8000001);
        assertEquals("InitActivity", setup.getClass().getSimpleName());
        // The stored machine number comes back on the setup screen.
        assertEquals("2", ((EditText) setup.findViewById(InitScreenID.GetScreenID(InitScreenID.MachineNoEntry))).getText().toString().trim());
    }
}
