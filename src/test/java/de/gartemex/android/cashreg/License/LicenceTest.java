package de.gartemex.android.cashreg.License;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The licence gate at the register's start (job 4) and the licence screen (job 5), on the temporary licence of a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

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
        new LicenseDataManagment(register).PutLicense(LicenseManager.ecrLicense);
        Activity main = ProgramStart.launch(null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LicenseActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(55, request.requestCode);
        screen = ScreenPrinter.texts(ScreenPrinter.open(request.intent));
        assertTrue(screen.toString(), screen.contains("Error 128"));
    }

    /** The licence key (fc 423) opens the licence screen: a wrong code is refused (127) and the stored licence stays. */
    @Test
    public void wrongCodeIsRefusedAndStoredLicenceStays() throws Exception {
        Activity register = ProgramStart.toRegister();
        LicenseManager.ECRLicense before = new LicenseDataManagment(register).GetLicense(new LicenseManager.ECRLicense());
        ProgramStart.press(register, "1", "OK");
        KeyButton licenceKey = new KeyButton(register);
        licenceKey.SetFunctionCode(423);
        new KeyClick().ManualClick(licenceKey);
        Activity licence = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(register, 5000));
        String[] code = {"ABCDEF", "12345", "67890", "ABCDE", "FGHIJ"};
        List<EditText> fields = new ArrayList<>();
        edits(licence.getWindow().getDecorView(), fields);
        for (int i = 0; i < code.length; i++) {
            fields.get(i).requestFocus();
            fields.get(i).setText(code[i]);
        }
        fields.get(0).requestFocus();                  // a field writes its part back when it loses focus
        licence.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_SAVE_ID)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> screen = ScreenPrinter.print(licence);
        assertTrue(screen.toString(), screen.contains("Error 127"));
        LicenseManager.ECRLicense after = new LicenseDataManagment(register).GetLicense(new LicenseManager.ECRLicense());
        assertEquals(before.LicenseCode + before.ExpireDate + before.TempLicense, after.LicenseCode + after.ExpireDate + after.TempLicense);
    }

    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), out);
    }
}
