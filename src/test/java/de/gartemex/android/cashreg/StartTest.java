package de.gartemex.android.cashreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as the launcher runs it: table creation, setup screen, register.
 * Run alone (README) it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Activity launch(Intent intent) throws Exception {
        Activity launcher = intent == null
                ? Robolectric.buildActivity(CashnessActivity.class).setup().get()
                : Robolectric.buildActivity(CashnessActivity.class, intent).setup().get();
        System.out.println("=== CashnessActivity ===");
        Intent next = ScreenPrinter.waitForNextActivity(launcher, 300_000);
        assertNotNull("the launcher opens the next screen", next);
        return ScreenPrinter.open(next);
    }

    static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void firstStartGoesThroughSetupToRegisterAndSecondStartStraightToRegister() throws Exception {
        Activity init = launch(null);
        assertEquals("InitActivity", init.getClass().getSimpleName());

        Button ok = findButton(init.getWindow().getDecorView(), init.getString(R.string.init_ok));
        assertNotNull("setup screen has its OK button", ok);
        ok.performClick();
        Intent restart = ScreenPrinter.waitForNextActivity(init, 60_000);
        assertNotNull("OK leaves the setup screen", restart);
        Activity register = restart.getComponent().getClassName().endsWith("CashnessActivity")
                ? launch(restart) : ScreenPrinter.open(restart);
        assertEquals("MainActivity", register.getClass().getSimpleName());
        assertTrue(ScreenPrinter.texts(register).size() > 10);

        Activity again = launch(null);
        assertEquals("MainActivity", again.getClass().getSimpleName());
    }
}
