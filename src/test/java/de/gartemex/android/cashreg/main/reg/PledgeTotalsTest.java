/*
 * Creates two pledge items whose codes overlap, 9001 being the tail of 19001, and books three
 * pledge receipts, waiting after each until the pledge totals grow. It then reads the pledge sales
 * report and expects one row per code with the summed quantity. pledgeReturn uses quantity as its
 * wait condition, so the number passed as booked must be the running total of all returns so far.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.sales.PledgeSalesDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.key.pgm.PledgeKeyPGM;

import org.junit.Test;

/** Pledge returns of two bottles whose codes contain one another (9001, 19001) book on one total per bottle. */
public class PledgeTotalsTest extends RegisterJob {

    @Test
    public void pledgeReturnsAddUpOnOneRowPerCode() throws Exception {
        Activity register = ProgramStart.toRegister();
        bottle("9001", "Bottle deposit", "0.25");                                 // as the item setting stores pledge items
        bottle("19001", "Crate deposit", "1.50");
        press(register, "1", "OK");
        // The booked counts 1, 2 and 3 are running totals over all rows, not per code.
        pledgeReturn(register, "9001", 1);
        pledgeReturn(register, "19001", 2);
        pledgeReturn(register, "9001", 3);                                        // the same bottle in a later receipt
        // trim drops any padding around the stored code, so the expected text holds the bare
        // codes.
        String totals = "";
        for (PledgeSalesDB.PledgeSalesData row : new PledgeSalesDB().GetSalesReport())
            totals += row.RandomCode.trim() + " " + row.QTY_IN.toFormatedString(21) + "\n";
        // 9001 was returned twice, 2 × 10000 = 20000, and 19001 once, 10000; the two rows must
        // stay apart although 9001 is contained in 19001.
        assertEquals("9001 20000\n19001 10000\n", totals);                         // quantities in 1/10000
    }

    /**
     * Copies item 2002's record, sets code, text, price and item type 4, and inserts it as a new
     * item; 2002 stays as it was.
     */
    private static void bottle(String code, String text, String price) {
        ItemDB.ItemPGMData bottle = new ItemDB().GetItemByRandomCode("2002");
        bottle.RandomCode = code;
        bottle.ItemText = text;
        bottle.Price.fromFormatedString(price.getBytes());
        bottle.ItemType = 4;
        new ItemDB().InsertData(bottle);
    }

    /** One receipt: the pledge key, the bottle's number, pledge end; waits until its totals are booked. */
    private static void pledgeReturn(Activity register, String code, int booked) throws Exception {
        PledgeKeyPGM untilEnd = new PledgeKeyPGM();
        untilEnd.SetUntilFin(true);
        pressProgrammed(register, 42, "Pledge", untilEnd.GetPGMData());
        // The digits are pressed one at a time, so "19001" is 1, 9, 0, 0, 1 before the item number
        // key.
        for (char digit : code.toCharArray()) press(register, String.valueOf(digit));
        pressProgrammed(register, 12, "Item no.");
        pressProgrammed(register, 43, "Pledge end");
        // Waits at most 100 rounds of 50; if the count is still short the loop just ends, and the
        // final assertion shows what was booked.
        for (int i = 0; i < 100 && quantity() < booked; i++) ProgramStart.idle(50);   // booked by a worker
    }

    private static int quantity() {
        int all = 0;
        // Each row counts in whole units: abs ignores the sign, and / 10000 turns 20000 into 2.
        for (PledgeSalesDB.PledgeSalesData row : new PledgeSalesDB().GetSalesReport()) all += Math.abs(row.QTY_IN.GetInt()) / 10000;
        return all;
    }
}
