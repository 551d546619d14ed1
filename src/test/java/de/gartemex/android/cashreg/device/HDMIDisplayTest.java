package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Presentation;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/** A D2mini with the HDMI customer display on shows the sale on its second screen. */
@RunWith(RobolectricTestRunner.class)
public class HDMIDisplayTest {

    @Test
    public void hdmiServiceShowsSaleOnSecondScreen() throws Exception {
        Dialog second = saleOnSecondScreen(false);
        String shown = texts(second.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Food") && shown.contains("1.00"));
    }

    @Test
    public void fullDisplayKeepsItsDefaultTextHeightApartFromItsTextSize() throws Exception {
        saleOnSecondScreen(true);                              // a first start: no HDMI text height or size stored
        int height = GeneralSysPGM.getInstance().GetHDMITextHigth(), size = GeneralSysPGM.getInstance().GetHDMITextSize();
        MainActivity.HasCustomerDisplayLicence = false;        // as the next start of the process finds them
        HDMIDisplay.IsHDMICustActive = false;
        assertTrue("text height " + height + ", text size " + size, height == 30 && size != height);
    }

    /** A D2mini whose HDMI customer display is switched on (the full one, licensed, or the small one), after 1.00 on Food; returns the second screen. */
    private static Dialog saleOnSecondScreen(boolean licensed) throws Exception {
        ShadowBuild.setModel("D2mini");
        ShadowDisplayManager.addDisplay("w960dp-h540dp", 2); // the HDMI screen (type external)
        ProgramStart.toRegister();
        GeneralSysPGM.getInstance().SetHDMIDCustDisplay(true); // as the display settings store it
        GeneralSysPGM.getInstance().SaveSettings();

        Activity register = ProgramStart.launch(null);      // the next start of the register
        MainActivity.HasCustomerDisplayLicence = licensed;  // the full display (sale rows) needs its licence
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent start = shadowOf(register.getApplication()).getNextStartedService();
        assertNotNull("the register starts the HDMI service", start);
        assertNotNull("the manifest declares it", register.getPackageManager().resolveService(start, 0));
        Class<? extends Service> service = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(service, start).create().startCommand(0, 1); // as Android runs a started service
        assertTrue(HDMIDisplay.IsHDMICustActive);

        ProgramStart.press(register, "1", "OK", "1", "0", "0", "Food");
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof Presentation && second.isShowing());
        return second;
    }

    private static String texts(View view) {
        String all = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }
}
