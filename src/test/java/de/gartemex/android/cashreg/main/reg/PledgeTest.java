/*
 * Stores a pledge item 9001 and makes it the bottle link of item 2002, then enters 2002 after a
 * pledge key set to last until pledge end. The receipt logged into the test's devices folder must
 * show the bottle's deposit refund and no line for the item itself.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.key.pgm.PledgeKeyPGM;

import org.junit.Test;

/** A pledge return of an item's bottle link, ended by the pledge end key. */
public class PledgeTest extends RegisterJob {

    @Test
    public void pledgeReturnOfABottleLink() throws Exception {
        Activity register = ProgramStart.toRegister();
        // The bottle is a copy of item 2002's record inserted under a new code, so fields not set
        // here keep 2002's values; 2002 itself changes only with UpDateData below.
        ItemDB.ItemPGMData bottle = new ItemDB().GetItemByRandomCode("2002");   // as the item setting stores a pledge item
        bottle.RandomCode = "9001";
        bottle.ItemText = "Bottle deposit";
        bottle.Price.fromFormatedString("0.25".getBytes());
        bottle.ItemType = 4;
        new ItemDB().InsertData(bottle);
        ItemDB.ItemPGMData water = new ItemDB().GetItemByRandomCode("2002");    // and the bottle link of an item
        water.BottleLink = "9001";
        new ItemDB().UpDateData(water);
        press(register, "1", "OK");
        PledgeKeyPGM untilEnd = new PledgeKeyPGM();                              // a pledge key programmed "until pledge end"
        untilEnd.SetUntilFin(true);
        pressProgrammed(register, 42, "Pledge", untilEnd.GetPGMData());
        press(register, "2", "0", "0", "2");
        pressProgrammed(register, 12, "Item no.");                               // Water 0.5l, booked as its bottle
        pressProgrammed(register, 43, "Pledge end");
        // printed reads what the devices logged into this test's own folder; 1 asks for the first
        // printout, the only one here.
        String receipt = printed(devices.getRoot(), 1);
        // The bottle line and the pledge end line both carry -0.25 for one bottle at 0.25, and
        // "Water" must not appear, since 2002 is booked only as its linked bottle.
        assertTrue(receipt, receipt.contains("Deposit refund") && receipt.contains("  1  Bottle deposit                  -EUR0.25")
                && receipt.contains("     Pledge end                      -EUR0.25") && !receipt.contains("Water"));
    }
}
