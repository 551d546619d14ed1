/*
 * Checks that a declined SIX terminal payment prints a decline slip and leaves the sale due. The
 * connected terminal gets a zero amount directly, and the test waits for a slip with the amount,
 * DECLINED and a cut. It then expects error 190, with 12.50 still owed.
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

/** A payment the SIX terminal declines prints the decline and shows the code's error. */
@RunWith(RobolectricTestRunner.class)
public class SixPaymentRefusedTest extends CardSale {

    @Test
    public void refusedPaymentPrintsTheDeclineAndShowsError190() throws Exception {
        Activity register = saleWithSixTerminal();
        // FinalizeKey refuses a zero amount itself (error 11), so the zero goes to the terminal directly.
        SixPayment.getInstance().StartEFTPayment(new EBCD());
        // printed polls the printer files, so it also waits out the terminal's answer on its own
        // thread.
        printed("EUR 0.00", "DECLINED", "[cut]");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 190"));
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance       EUR12.50")));
    }
}
