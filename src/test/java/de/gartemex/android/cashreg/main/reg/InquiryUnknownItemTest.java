/*
 * Starts a price inquiry and then enters 999 through the programmed item number key; no item has
 * that number, and the screen must show Error 6.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import org.junit.Test;

/** An inquiry of an unknown item number shows error 6. */
public class InquiryUnknownItemTest extends RegisterJob {

    @Test
    public void inquiryOfAnUnknownItemShowsError6() throws Exception {
        Activity register = ProgramStart.toRegister();
        press(register, "1", "OK");
        // The inquiry key comes first, so the number entered afterwards is looked up for the
        // inquiry rather than sold.
        pressProgrammed(register, 128, "Price inquiry");
        press(register, "9", "9", "9");
        pressProgrammed(register, 12, "Item no.");
        assertTrue(ScreenPrinter.print(register).contains("Error 6"));
    }
}
