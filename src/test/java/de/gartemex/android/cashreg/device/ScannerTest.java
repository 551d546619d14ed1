package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Codes read by a scanner sell the item of that code; an unknown code shows error 46 (job 50). */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Test
    public void keyboardWedgeScannerSellsByCodeAndRefusesAnUnknownOne() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        wedge(register, "4000000000006");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 46"));
        ProgramStart.findButton(register.findViewById(R.id.PGM_ERROR_WINDOW_BUTTON), "Cancel").performClick(); // no new item
        shadowOf(Looper.getMainLooper()).idle();
        wedge(register, "1001"); // the code of Sausage
        screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.matches("1 +Sausage +EUR3\\.50")));
    }

    /** A USB scanner in keyboard mode: key presses of the digits, then Enter. */
    private static void wedge(Activity register, String code) throws Exception {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
