/*
 * Marks PLUs 3001 and 3002 for orders and builds an order key from an OrderEntryKeyPGM. Between
 * two presses of that key it enters 10 Pretzels and 5 Bread rolls. After the printout's cut mark,
 * it reads the order sales table and expects each item with the quantity typed before its key.
 */
package de.gartemex.android.cashreg.bakery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.sales.OrderEntrySalesDB;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.OrderEntryKeyPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Free order entry books the quantities entered, and the order sales table reads them back as entered. */
@RunWith(RobolectricTestRunner.class)
public class FreeOrderEntryTest extends BakeryRegister {

    @Test
    public void freeOrderEntryReadsBackItsQuantities() throws Exception {
        Activity register = start();
        for (String plu : new String[] {"3001", "3002"}) {  // both items offered for orders, as the item settings store it
            AddItemDB.AddItemData item = new AddItemDB().GetItemByRandomCode(plu);
            item.Item_ID_1 = 1;
            new AddItemDB().UpDateData(item);
        }
        OrderEntryKeyPGM pgm = new OrderEntryKeyPGM();     // a free order entry key for level 1 that prints and saves by itself
        pgm.SetLevelNo(1);
        pgm.SetFreeEntry(true);
        pgm.SetAutoPrint(true);
        pgm.SetAutoSave(true);
        KeyButton order = new KeyButton(register);
        order.SetFunctionCode(238);
        order.SetFuncRecordNo("1");
        order.SetKeyString("Order");
        order.setText("Order");
        order.SetLinkString("");
        order.SetFuncPGM(pgm.GetPGMData());

        ProgramStart.press(register, "1", "OK");
        new KeyClick().ManualClick(order);
        // The digits 1 and 0 typed before the Pretzel key make its quantity 10, which reads back
        // as 10.000.
        ProgramStart.press(register, "1", "0");
        new KeyClick().ManualClick(item(register, "3001", "Pretzel"));
        ProgramStart.press(register, "5");
        new KeyClick().ManualClick(item(register, "3002", "Bread roll"));
        // The second press of the same key ends the entry; with auto print and auto save set, that
        // prints the order and books it.
        new KeyClick().ManualClick(order);
        // The table is read only after the cut mark shows the printout finished, after at most
        // about 10 seconds of polling.
        printed("[cut]");
        String booked = "";
        for (OrderEntrySalesDB.OrderEntryData row : new OrderEntrySalesDB().GetReport())
            booked += row.ItemText.trim() + " " + row.Quantity.toFormatedString(21) + "\n";
        assertEquals("Pretzel 10.000\nBread roll 5.000\n", booked);
    }

    /** The item key of a PLU, as the item keyboard shows it. */
    private static KeyButton item(Activity register, String plu, String name) {
        // A new key is built for each press, with the PLU as its record number and the name as its
        // key string.
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(10);
        key.SetFuncRecordNo(plu);
        key.SetKeyString(name);
        key.SetLinkString("");
        return key;
    }
}
