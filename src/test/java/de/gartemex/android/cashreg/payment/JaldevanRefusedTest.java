/*
 * Checks that a payment the Jaldevan app refuses leaves the sale unpaid. A zero amount goes to the
 * app directly, and answerFromApp confirms the app was started with 0 cents before it hands back
 * the answer. The screen must then show error 190, with 12.50 still due.
 */
package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.library.EBCD;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A payment the Jaldevan app refuses shows the code's error. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanRefusedTest extends CardSale {

    @Test
    public void refusedPaymentShowsError190() throws Exception {
        Activity register = saleWithJaldevanApp();
        // FinalizeKey refuses a zero amount itself (error 11), so the zero goes to the app directly.
        EvalonPayment.getInstance().StartEFTPayment(new EBCD(), new EBCD());
        // The 0 is checked against the PURCHASE_AMOUNT extra that the register put in the intent.
        answerFromApp(register, 0);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 190"));
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance       EUR12.50")));
    }
}
