/*
 * Turns on counting every item in the clerk report, rings two sausages each followed by a 10 %
 * discount key built in code, pays cash, and compares the net sales total with the clerk sales
 * rows. The setting stays on after the test.
 */
package de.gartemex.android.cashreg.main.key;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.sales.ClerkSalesDB;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clerk sales with every item counted (a report setting): two discounted items on one receipt (a class of its own, as the setting stays). */
@RunWith(RobolectricTestRunner.class)
public class ClerkSalesDiscountTest {

    @Test
    public void twoDiscountedItemsBookTheirNetAmountForTheClerk() throws Exception {
        Activity register = SaleEntryTest.signedOn();
        GeneralSysPGM.getInstance().SetCalcAllItemsInClerkReport(true);   // the report settings' "all items in clerk report"
        DiscountKeyPGM afterItem = new DiscountKeyPGM();
        afterItem.SetAfterItemProhibit(true);
        KeyButton percentOff = SaleEntryTest.key(register, 50, "Discount %");
        // The discount key takes the program of a DiscountKeyPGM with only SetAfterItemProhibit
        // changed; it is pressed after each item and its rate.
        percentOff.SetFuncPGM(afterItem.GetPGMData());
        ProgramStart.press(register, "Sausage", "1", "0");          // 3.50, 10 % off
        SaleEntryTest.press(percentOff);
        ProgramStart.press(register, "Sausage", "1", "0");
        SaleEntryTest.press(percentOff);
        ProgramStart.press(register, "Cash");
        String booked = SaleEntryTest.totals();
        // Two sausages at 3.50 make 7.00; 10 % off each is 0.35, leaving 2 × 3.15 = 6.30 net.
        assertTrue(booked, booked.contains("Net sales 10000 6.30\n"));
        String clerk = "";
        for (ClerkSalesDB.ClerkSalesData row : new ClerkSalesDB().GetSalesReport())
            clerk += row.ClerkCode.GetInt() + " " + row.ItemText.trim() + " " + row.Quantity.toFormatedString(21) + " " + row.Amount.toFormatedAmountString(null).trim() + "\n";
        // Clerk 1 gets both items in one Sausage row with quantity 20000 and the net 6.30, not the
        // gross 7.00.
        assertTrue(clerk, clerk.contains("1 Sausage 20000 6.30\n"));
    }
}
