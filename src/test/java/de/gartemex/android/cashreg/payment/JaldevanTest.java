/*
 * Pays the 12.50 sale through the Jaldevan app: Card starts the app with 1250 cents, its answer is
 * handed back, and the balance must reach zero. Pressing Receipt must then print the card data,
 * the terminal ID, the department and a cut, and the EFT total line must be booked.
 */
package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Card payment through the Jaldevan payment app (EFT protocol 3), on the app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanTest extends CardSale {

    @Test
    public void cardSaleIsPaidInTheAppAndPrintsItsCardData() throws Exception {
        Activity register = saleWithJaldevanApp();
        press(register, "Card");
        answerFromApp(register, 1250);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
        press(register, "Receipt");
        printed("Stand-in card", "JV000001", "Food", "[cut]");
        assertEquals("Stand-in card 10000 1250", eftLine()); // the EFT total line of the card
    }
}
