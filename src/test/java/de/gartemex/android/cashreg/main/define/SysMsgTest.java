/*
 * Starts the register under a German default locale, so that first start fills the guide table in
 * German. It then opens the system settings display as PGMMode would, taps its first row and
 * checks the German labels of the menu and of the feature screen it opens. Unlike the other screen
 * searches here, find() needs the whole text to be equal and does not trim it.
 */
package de.gartemex.android.cashreg.main.define;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.pgm.SystemSetting;

/**
 * The programming screens read their labels through SysMsg from the guide table that first start
 * fills in the device's language.
 */
@RunWith(RobolectricTestRunner.class)
public class SysMsgTest {

    @Test
    public void systemSettingShowsItsFeatureScreenWithGermanHeadlineAndTwoPartText() throws Exception {
        // The locale is set before toRegister(), because the table is filled at first start.
        Locale.setDefault(Locale.GERMAN);
        Activity register = ProgramStart.toRegister();

        new SystemSetting().StartDispSetting(); // as PGMMode opens it
        // Idling the main looper lets the setting screen's views be built before their texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> menu = ScreenPrinter.texts(register);
        assertTrue(menu.toString(), menu.contains("Systemfunktionen")); // id 449

        // the first row (449) is selected at start: one tap opens it
        find(register.getWindow().getDecorView(), "Systemfunktionen").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> features = ScreenPrinter.texts(register);
        assertTrue(features.toString(), features.contains("Kassenname Systemfunktionen")); // headline: PGM_ECRNAME + 449
        assertTrue(features.toString(), features.contains("Keine Buchung ohne Anmeldung")); // PGM_NO_SIGNON, +1
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of the view's CharSequence, so leading or trailing
        // spaces make a label not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
