/*
 * Starts a fresh install up to the register and checks the remaining-days warning. It then writes
 * a past expiry date into the stored licence and restarts the launcher, expecting the launcher to
 * open the licence screen for a result showing error 128.
 */
package de.gartemex.android.cashreg.License;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.library.ClockLib;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The licence gate at the register's start, on the temporary licence of a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * Runs before each test, so a licence left in the static field by an earlier test in the same
     * JVM is not reused.
     */
    @Before
    public void freshProcess() {
        LicenseManager.ecrLicense = new LicenseManager.ECRLicense(); // a new install starts a new process with no licence read
    }

    /** Days left show a warning; once the temporary licence has ended, the start opens the licence screen with error 128. */
    @Test
    public void daysLeftWarnAndEndedTemporaryLicenceOpensLicenceScreen() throws Exception {
        Activity register = ProgramStart.toRegister();
        List<String> screen = ScreenPrinter.texts(register);
        assertTrue(screen.toString(), screen.contains("Error 809"));     // 14 days left

        LicenseManager.ecrLicense.ExpireDate = new ClockLib().IncrementLicenseDay(-1); // two weeks later
        // The changed date is written back so that the next start, which reads the stored licence,
        // sees it.
        new LicenseDataManagment(register).PutLicense(LicenseManager.ecrLicense);
        Activity main = ProgramStart.launch(null);
        // The licence screen must be started for a result, so that its request code can be
        // checked.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LicenseActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(55, request.requestCode);
        // Opens the recorded intent as its own activity to read the error it shows.
        screen = ScreenPrinter.texts(ScreenPrinter.open(request.intent));
        assertTrue(screen.toString(), screen.contains("Error 128"));
    }
}
