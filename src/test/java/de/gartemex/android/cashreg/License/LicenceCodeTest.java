/*
 * Brings a fresh install to the register and presses the licence function key, built in code. It
 * types a five-part code into the licence screen's fields and saves it, then checks the error the
 * screen shows and that the stored licence is unchanged.
 */
package de.gartemex.android.cashreg.License;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.pgm.ItemSettingTest;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence screen on a fresh install (a class of its own: a JVM shared with LicenceTest could show
 * this test's late licence request answer, error 127, on the next register). */
@RunWith(RobolectricTestRunner.class)
public class LicenceCodeTest {

    /** The licence key (fc 423) opens the licence screen: a wrong code is refused (127) and the stored licence stays. */
    @Test
    public void wrongCodeIsRefusedAndStoredLicenceStays() throws Exception {
        Activity register = ProgramStart.toRegister();
        // A snapshot of the stored licence, read before any input and compared with a second read
        // at the end.
        LicenseManager.ECRLicense before = new LicenseDataManagment(register).GetLicense(new LicenseManager.ECRLicense());
        ProgramStart.press(register, "1", "OK");
        // The key is built and clicked in code because the default keyboard has no licence key.
        KeyButton licenceKey = new KeyButton(register);
        licenceKey.SetFunctionCode(423);
        new KeyClick().ManualClick(licenceKey);
        Activity licence = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(register, 5000));
        String[] code = {"ABCDEF", "12345", "67890", "ABCDE", "FGHIJ"};
        List<EditText> fields = new ArrayList<>();
        // Fills the list from the screen's view tree; the loop then pairs code[i] with the i-th
        // field, and fewer than five fields would fail with an index error.
        ItemSettingTest.edits(licence.getWindow().getDecorView(), fields);
        for (int i = 0; i < code.length; i++) {
            // Focusing each field before setting its text makes the previous field lose focus,
            // which writes its part back.
            fields.get(i).requestFocus();
            fields.get(i).setText(code[i]);
        }
        fields.get(0).requestFocus();                  // a field writes its part back when it loses focus
        licence.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID)).performClick();
        // Runs the save click's posted work so the error line is on screen before the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> screen = ScreenPrinter.print(licence);
        assertTrue(screen.toString(), screen.contains("Error 127"));
        LicenseManager.ECRLicense after = new LicenseDataManagment(register).GetLicense(new LicenseManager.ECRLicense());
        // Joining the three fields into one string compares them in a single assertion.
        assertEquals(before.LicenseCode + before.ExpireDate + before.TempLicense, after.LicenseCode + after.ExpireDate + after.TempLicense);
    }
}
