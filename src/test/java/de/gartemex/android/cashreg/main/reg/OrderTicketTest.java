/*
 * Adds an internal Kitchen printer and makes it Food's first order printer. Check 5 is then served
 * twice: first with Food and Drinks, then reopened with three more Food. The second read of the
 * printer output still contains the first ticket, so the test cuts that ticket off by its length.
 * It then checks that the new ticket lists only the three added pieces.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;

import org.junit.Test;

/** Order tickets print a check's items on their department's order printer, only the added ones on the second. */
public class OrderTicketTest extends RegisterJob {

    @Test
    public void orderTicketsPrintTheAddedItemsOfTheirDepartment() throws Exception {
        Activity register = ProgramStart.toRegister();
        PrinterDB.PrinterData kitchen = new PrinterDB.PrinterData();   // as the printer table stores a new printer
        kitchen.PrinterName = "Kitchen";
        kitchen.PrinterType = "Internal";
        kitchen.Connection = "Internal";
        new PrinterDB().InsertData(kitchen);
        ItemDB.ItemPGMData food = new DepartmentDB().GetDeptByName("Food");   // as the department setting stores its printer
        food.OrderPrinter1 = "Kitchen";
        new DepartmentDB().UpDateData(food);
        press(register, "1", "OK", "5");
        pressProgrammed(register, 60, "Check");
        press(register, "1", "0", "0", "Food", "2", "0", "0", "Drinks");
        pressProgrammed(register, 6, "Service");
        String first = printed(devices.getRoot(), 1);
        // Drinks gets no order printer in this test, so it must not appear on the kitchen ticket.
        assertTrue(first, first.contains(" 1  Food ") && !first.contains("Drinks"));
        press(register, "5");
        pressProgrammed(register, 60, "Check");
        press(register, "3", "X", "1", "0", "0", "Food");
        pressProgrammed(register, 6, "Service");
        // The output read with count 2 starts with the first ticket, so dropping first.length()
        // characters leaves only the second ticket.
        String second = printed(devices.getRoot(), 2).substring(first.length());
        assertTrue(second, second.contains("Check no. 5") && second.contains(" 3  Food ") && !second.contains(" 1  Food "));
    }
}
