/*
 * Programs two manager keys at code 210, one for stock entry and one for sell-out entry, and uses
 * each around an entry for Sausage. The stock inquiry must show 5; then one Sausage can still be
 * sold and the next sale is refused.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.key.pgm.ManagerPGM;

import java.util.List;

import org.junit.Test;

/** Stock entry and sell-out entry from manager keys; selling the sold-out item shows error 173. */
public class StockTest extends RegisterJob {

    @Test
    public void stockEntryAndSellOutThenTheSoldOutItemShowsError173() throws Exception {
        Activity register = ProgramStart.toRegister();
        ManagerPGM stockInput = new ManagerPGM();                                // manager keys for stock entry and sell-out entry
        stockInput.SetItemStockInput(true);
        ManagerPGM sellOut = new ManagerPGM();
        sellOut.SetSellOutInput(true);
        press(register, "1", "OK");
        // The same key, with the stock entry data, is pressed before and after the entry "5
        // Sausage".
        pressProgrammed(register, 210, "Stock entry", stockInput.GetPGMData());
        press(register, "5", "Sausage");
        pressProgrammed(register, 210, "Stock entry", stockInput.GetPGMData());
        pressProgrammed(register, 127, "Stock inquiry");
        press(register, "Sausage");
        // Stock shows with four decimals, 5 as 5.0000, and the line is matched whole.
        assertTrue(ScreenPrinter.print(register).contains("Sausage                    5.0000"));
        // C clears the inquiry before the sell-out key.
        press(register, "C");
        pressProgrammed(register, 210, "Sell-out", sellOut.GetPGMData());
        press(register, "1", "Sausage");                                          // one Sausage left, then sold out
        pressProgrammed(register, 210, "Sell-out", sellOut.GetPGMData());
        press(register, "Sausage");
        List<String> screen = ScreenPrinter.print(register);
        // The sale line shows Sausage at its stored price of 3.50, with no error yet.
        assertTrue(screen.toString(), screen.contains("1  Sausage           EUR3.50") && !screen.contains("Error 173"));
        press(register, "Sausage");
        // The second Sausage goes past the sell-out count of 1 and gets the error line.
        assertTrue(ScreenPrinter.print(register).contains("Error 173"));
    }
}
