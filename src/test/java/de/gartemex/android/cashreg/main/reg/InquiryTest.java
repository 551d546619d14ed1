/*
 * Signs on, then presses the programmed Price inquiry key and the Stock inquiry key, each before
 * an item key, and reads the result line from the printed screen. C between the two clears the
 * price inquiry before the stock inquiry starts.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** Price and stock inquiry of an item key. */
public class InquiryTest extends RegisterJob {

    @Test
    public void priceAndStockInquiry() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        pressProgrammed(register, 128, "Price inquiry");
        press(register, "Sausage");
        assertTrue(ScreenPrinter.print(register).contains("Sausage                   EUR3.50"));
        press(register, "C");
        pressProgrammed(register, 127, "Stock inquiry");
        press(register, "Sausage");
        assertTrue(ScreenPrinter.print(register).contains("Sausage                         0"));
    }
}
