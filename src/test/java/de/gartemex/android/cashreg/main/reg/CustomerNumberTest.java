/*
 * Sets the customer licence flag on MainActivity, stores one customer under the next free customer
 * number, and builds a customer key program that shows the customer. Clerk 1 then signs on and
 * chooses the customer by number before a sale. The screen must show the customer as soon as it is
 * chosen. The receipt read back from the printer output must carry the name as well as the sale
 * line.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.key.pgm.CustomerKeyPGM;

import org.junit.Test;

/** A customer chosen by number is printed on the receipt (behind the customer licence, set by the test). */
public class CustomerNumberTest extends RegisterJob {

    @Test
    public void chosenCustomerIsPrintedOnTheReceipt() throws Exception {
        Activity register = ProgramStart.toRegister();
        MainActivity.HasCustomerLicence = true;                                  // a register licensed for customers
        CustomerDB.CustomerData miller = new CustomerDB.CustomerData();           // as the customer setting stores one
        // The number is read before the insert, so on an empty customer table it is the 1 that is
        // entered before the Customer key below.
        miller.CustNumber = new CustomerDB().GetNextCustNo();
        miller.Name = "Miller Ltd";
        new CustomerDB().InsertData(miller);
        CustomerKeyPGM showCustomer = new CustomerKeyPGM();
        showCustomer.SetShowCustomer(true);
        press(register, "1", "OK", "1");
        pressProgrammed(register, 170, "Customer", showCustomer.GetPGMData());   // customer 1 chosen by number
        assertTrue(ScreenPrinter.print(register).contains("Miller Ltd"));
        // Cash closes the 1.00 Food sale and Receipt prints it; the receipt is the first printed
        // output that is read back.
        press(register, "1", "0", "0", "Food", "Cash", "Receipt");
        String receipt = printed(devices.getRoot(), 1);
        assertTrue(receipt, receipt.contains("\nMiller Ltd ") && receipt.contains("  1  Food                             EUR1.00"));
    }
}
