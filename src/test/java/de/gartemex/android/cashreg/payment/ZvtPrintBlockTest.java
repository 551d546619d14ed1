/*
 * Runs a card payment on the ZVT terminal with the receipt type left out of its print blocks, then
 * waits for the amount's print line.
 */
package de.gartemex.android.cashreg.payment;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ZVT print block without the receipt type 1F07 (a class of its own: its print may still be running when it ends). */
@RunWith(RobolectricTestRunner.class)
public class ZvtPrintBlockTest extends ZvtTerminal {

    @Test
    public void printBlockWithoutReceiptTypeIsPrinted() throws Exception {
        withReceiptType = false;
        Activity register = saleOnZvtTerminal();
        press(register, "Card");
        // The terminal prints data bytes 1 to 6 in hex, so the 12.50 sale must arrive as the bytes
        // 00 00 00 00 12 50.
        printed("Betrag 000000001250");
    }
}
