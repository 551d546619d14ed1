/*
 * Pays the 12.50 sale with the Card key over a socket on the PAX model. A JaldevanPeer listens on
 * a free port, which the register finds through the jaldevan.port system property. The sale is
 * keyed with protocol 0, then the model is switched to E600 and the NVP provider is set up before
 * Card is pressed. The test waits for the terminal ID on screen, then checks for a zero balance
 * and the booked EFT line.
 */
package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ScreenPrinter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import pl.jaldevan.integration.lib.nvp.NvpProvider;
import pl.jaldevan.peer.JaldevanPeer;

/** Card payment on PAX hardware over the socket to the Jaldevan terminal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanPaxSocketTest extends CardSale {

    @Test
    public void cardSaleOnPaxIsPaidOnTheTerminalOverTheSocket() throws Exception {
        // Port 0 lets the system pick a free port; try-with-resources closes the peer when the
        // test ends.
        try (JaldevanPeer terminal = new JaldevanPeer(0)) {
            System.setProperty("jaldevan.port", String.valueOf(terminal.getPort()));
            Activity register = sale("V-R200", 0);
            // The register is set up as a V-R200 and then runs on a PAX E600, whose Card key pays on
            // the terminal over the socket.
            ShadowBuild.setModel("E600");
            // Android creates every manifest provider at start, Robolectric only the ones asked for.
            Robolectric.setupContentProvider(NvpProvider.class, "de.gartemex.android.cashreg.nvpprovider");
            press(register, "Card");
            // Polls up to 100 times, at least 50 ms apart, because the terminal answers over the
            // socket on its own time.
            for (int i = 0; i < 100 && !ScreenPrinter.texts(register).contains("Terminal-ID      JV000001"); i++) idle(50);
            List<String> screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("Terminal-ID      JV000001"));
            assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
            assertEquals("Stand-in card 10000 1250", eftLine()); // the EFT total line of the card
        }
    }
}
