/*
 * Pays the 12.50 sale on the connected SIX terminal: after Card and a one-second wait, the screen
 * shows the card payment and a zero balance. Receipt then prints the purchase slip, and the EFT
 * total line is booked as 1250 cents.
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

/** Card payment through the SIX terminal (EFT protocol 2), on the TIM terminal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SixPaymentTest extends CardSale {

    @Test
    public void cardSaleIsPaidOnTheTerminalAndPrintsItsReceipt() throws Exception {
        Activity register = saleWithSixTerminal();
        press(register, "Card");
        idle(1000); // the terminal answers on its own thread; the commit follows 500 ms later
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Card payment"));
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
        press(register, "Receipt");
        String receipt = printed("PURCHASE", "EUR 12.50", "APPROVED", "[cut]");
        // The approval text must come after the receipt number in the combined printer output.
        assertTrue(receipt, receipt.indexOf("APPROVED") > receipt.indexOf("Receipt no."));
        assertEquals("Stand-in card 10000 1250", eftLine());
    }
}
