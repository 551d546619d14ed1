/*
 * Checks linked keys by building KeyButtons with a function code, a link and a programmed link,
 * and clicking them while clerk 1 is signed on. Started activities are read back from
 * Robolectric's shadow of the register. The function area key is checked by counting key captions
 * on the printed screen before and after it. The shared helper advances the main looper by 300 ms,
 * enough for the app key's delayed start to happen before the intent is read.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** App and browser keys start their intents; a function area key opens its keys. */
public class AppKeysTest extends RegisterJob {

    @Test
    public void appAndBrowserKeysStartTheirIntentsAndAFunctionAreaKeyOpensItsKeys() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        linkedKey(register, 422, "App", "", "com.example.shop/com.example.shop.Main");
        Intent app = shadowOf(register).getNextStartedActivity();                 // started 200 ms after the key
        assertEquals("com.example.shop", app.getComponent().getPackageName());
        assertEquals("com.example.shop.Main", app.getComponent().getClassName());
        linkedKey(register, 421, "Web", "", "https://shop.example/");
        Intent web = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/", web.getDataString());
        // Counts Cash captions before the area opens; the group's keys must add exactly one more
        // Cash key and bring the Receipt captions to two.
        long cashKeys = ScreenPrinter.print(register).stream().filter("Cash"::equals).count();
        linkedKey(register, 130, "More", "RigthMain", "");                       // a function area key for the keys of group RigthMain
        List<String> screen = ScreenPrinter.print(register);
        assertEquals(cashKeys + 1, screen.stream().filter("Cash"::equals).count());
        assertTrue(screen.toString(), screen.stream().filter("Receipt"::equals).count() == 2);
    }

    /** Presses a programmed key with a function area link and a programmed link (app class or web address). */
    private static void linkedKey(Activity register, int functionCode, String text, String link, String pgmLink) {
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(functionCode);
        key.SetKeyString(text);
        key.SetLinkString(link);
        key.SetPGMLinkString(pgmLink);
        new KeyClick().ManualClick(key);
        // idleFor advances the paused looper's clock, so tasks posted with delays of up to 300 ms
        // also run; a plain idle would leave a delayed start pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
