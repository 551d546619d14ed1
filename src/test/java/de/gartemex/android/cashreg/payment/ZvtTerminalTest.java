/*
 * Drives a register through card sales against a simulated ZVT terminal; the sale setup, the key
 * helpers, the decline switch and the recorded command list all come from the inherited
 * ZvtTerminal. An approved sale must clear the balance and let sign on and a short report follow.
 * A declined sale must show the terminal's reason and leave the amount due.
 */
package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EFT over ZVT TCP (protocol 4): the test plays the terminal on 127.0.0.1 at the address set in the system settings. */
@RunWith(RobolectricTestRunner.class)
public class ZvtTerminalTest extends ZvtTerminal {

    @Test
    public void approvedSaleThenSignOnAndShortReport() throws Exception {
        Activity register = saleOnZvtTerminal();
        press(register, "Card");
        // The amount goes out as twelve digits of cents: 000000001250 is 1250 cents, the EUR 12.50
        // that was due.
        printed("Betrag 000000001250");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
        eftKey(register, 0); // sign on
        eftKey(register, 5); // short report
        printed("Kassenschnitt", "Summe EUR 99,00");
        // The last three recorded commands must come in the order the steps ran: sale, sign on,
        // short report.
        assertTrue(commands.toString(), commands.toString().endsWith("06 01, 06 00, 06 50]"));
    }

    @Test
    public void declinedSaleShowsTheTerminalsReasonAndStaysDue() throws Exception {
        Activity register = saleOnZvtTerminal();
        // Set before Card is pressed, so the simulated terminal refuses this very sale.
        decline = true;
        press(register, "Card");
        // The refusal arrives asynchronously, so the screen is polled up to 100 times at 50 ms,
        // about five seconds.
        for (int i = 0; i < 100 && !ScreenPrinter.print(register).contains("Error 304"); i++) idle(50);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 304") && screen.contains("Karte in Sperrliste EFT error"));
        // Nothing was paid, so the full 12.50 is still due.
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance       EUR12.50")));
    }
}
