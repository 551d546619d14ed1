/*
 * Keys the 12.50 sale with the Jaldevan protocol but registers no app, unlike saleWithJaldevanApp.
 * It then presses Card and expects error 190 on screen, with the balance still at 12.50 because
 * nothing was paid.
 */
package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card payment by the Jaldevan app (EFT protocol 3) on a device without that app shows the code's error. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanAppMissingTest extends CardSale {

    @Test
    public void cardPaymentWithoutTheAppShowsError190() throws Exception {
        Activity register = sale("V-R200", 3); // the app is not installed
        press(register, "Card");
        // Half a second lets the Card key's work reach the screen before it is read.
        idle(500);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 190"));
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance       EUR12.50")));
    }
}
