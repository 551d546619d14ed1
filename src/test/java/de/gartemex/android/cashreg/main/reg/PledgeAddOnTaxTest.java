/*
 * Sets up a pledge item, switches tax record 1 to add-on calculation, runs one pledge return and
 * reads the pledge end amount from the screen. The bottle is a copy of item 2002's record inserted
 * under the new code 9001, so every field not set here keeps item 2002's value.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.key.pgm.PledgeKeyPGM;

import org.junit.Test;

/** Pledge end under an add-on tax adds the tax to the total once: a 0.25 bottle at 19% ends at -0.30. */
public class PledgeAddOnTaxTest extends RegisterJob {

    @Test
    public void pledgeEndAddsTheAddOnTaxOnce() throws Exception {
        Activity register = ProgramStart.toRegister();
        ItemDB.ItemPGMData bottle = new ItemDB().GetItemByRandomCode("2002");    // as the item setting stores pledge items
        bottle.RandomCode = "9001";
        bottle.ItemText = "Bottle deposit";
        bottle.Price.fromFormatedString("0.25".getBytes());
        bottle.ItemType = 4;
        new ItemDB().InsertData(bottle);
        TaxCalc.TaxData vat = new TaxPgmDB().GetDBTaxData(1);                      // the tax setting's calculation: add-on
        vat.CalType = TaxCalc.ADDONTAX;
        new TaxPgmDB().UpdateData(vat);
        press(register, "1", "OK");
        PledgeKeyPGM untilEnd = new PledgeKeyPGM();
        untilEnd.SetUntilFin(true);
        pressProgrammed(register, 42, "Pledge", untilEnd.GetPGMData());
        press(register, "9", "0", "0", "1");
        pressProgrammed(register, 12, "Item no.");
        pressProgrammed(register, 43, "Pledge end");
        // The screen lines are joined into one text, so the check below matches part of a line,
        // and a failure prints the whole screen.
        String shown = String.join("\n", ScreenPrinter.print(register));
        // With 19% added once, 0.25 + 0.0475 = 0.2975, shown as 0.30; adding the tax twice would
        // give 0.345 and would not match.
        assertTrue(shown, shown.contains("Pledge end       -EUR0.30"));
    }
}
