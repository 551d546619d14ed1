/*
 * Tests sales that the register runs through records stored in its databases: the OK key selling
 * an item number, a Mix&Match record inserted through MixAndMatchDB, and the customer transaction
 * key built from the record FunctionDB returns for its function code and record number 1. Each
 * test starts a fresh register, waits with idle, and checks the screen or the printer file.
 * insertCombo and idle are shared with MixAndMatchQueueTest.
 */
package de.gartemex.android.cashreg.main.key;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Jobs that run through a default function record the code fetches by function code and record number. */
@RunWith(RobolectricTestRunner.class)
public class DefaultFunctionRecordsTest {

    /**
     * Used in saleIsBookedOnCustomerAccount as the devices folder, so that test's printer file
     * lands in a new, empty folder.
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void okKeySellsItemNumberAsPLU() throws Exception {
        Activity register = ProgramStart.toRegister();
        GeneralSysPGM.getInstance().SetOKKeyAsPLU(true); // as the key settings store "OK as PLU"
        GeneralSysPGM.getInstance().SaveSettings();
        // With OK as PLU on, the digits 1001 keyed before the second OK are sold as item 1001,
        // Sausage at 3.50.
        ProgramStart.press(register, "1", "OK", "1", "0", "0", "1", "OK");
        idle();
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.matches("1 +Sausage +EUR3.50")));
    }

    /** A Mix&Match record "Combo" as the Mix&Match settings store it: Sausage with French fries, 1.00 off, by the given program. */
    static void insertCombo(int pgm) {
        MixAndMatchDB.MixAndMatchData combo = new MixAndMatchDB.MixAndMatchData();
        // Init runs first, so the fields not set below keep their initial values.
        combo.Init();
        combo.Name = "Combo";
        combo.PGM.SetEBCD(new EBCD(pgm));
        // An EBCD with 2 decimal places: 100 reads as 1.00, the amount taken off.
        combo.Rate.SetEBCD(new EBCD(100, 2));
        combo.TargetCode = "1001";
        combo.TargetName = "Sausage";
        // Quantities use 4 decimal places, so 10000 is one item, matching the totals, where one
        // sale shows quantity 10000.
        combo.TargetQTY.SetEBCD(new EBCD(10000, 4));
        combo.CombiCode_1 = "1002";
        combo.CombiName_1 = "French fries";
        combo.CombiQTY_1.SetEBCD(new EBCD(10000, 4));
        new MixAndMatchDB().InsertData(combo);
    }

    @Test
    public void mixAndMatchBooksItsDiscount() throws Exception {
        Activity register = ProgramStart.toRegister();
        insertCombo(10010);                          // discount of target and item 1, an amount, once
        ProgramStart.press(register, "1", "OK", "Sausage", "French fries");
        // Fifty calls of idle, up to about 10 seconds of real sleep, give the Mix&Match check time
        // to book after the last item.
        for (int i = 0; i < 50; i++) idle();
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.matches("Combo +-EUR1.00")));
    }

    @Test
    public void saleIsBookedOnCustomerAccount() throws Exception {
        // With the devices folder and the V-R200 model set before startup, the built-in printer
        // writes to casio-printer-builtin.txt in the temporary folder, which is read below.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        // Set on the started register, before the customer key is pressed.
        MainActivity.HasCustomerLicence = true;      // a register licensed for customers
        CustomerDB.CustomerData customer = new CustomerDB.CustomerData(); // as the customer settings store one
        customer.Init();
        customer.CustNumber = new CustomerDB().GetNextCustNo();
        customer.Name = "Miller";
        new CustomerDB().InsertData(customer);

        // Rings 8.20 on Food, then keys 1 before the customer key.
        ProgramStart.press(register, "1", "OK", "8", "2", "0", "Food", "1");
        // The stored record for this function code and record number 1 supplies the key's record
        // id, text and program, so the key acts like a programmed one.
        FunctionDB.FuncPGMData record = new FunctionDB().GetFunctionKey(FuncCode.FC_CUSTTABLETRANS, "1");
        KeyButton onAccount = new KeyButton(register);  // the customer transaction key as a programmed key
        onAccount.SetFunctionCode(FuncCode.FC_CUSTTABLETRANS);
        onAccount.SetFuncRecordNo(record.FunctionID);
        onAccount.SetKeyString(record.KeyName);
        onAccount.SetLinkString("");
        onAccount.SetFuncPGM(record.ItemPGM);
        new KeyClick().ManualClick(onAccount);
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        // The printer file is polled until it holds the cut mark, for at most 100 calls of idle.
        for (int i = 0; i < 100 && !InternalPrinterTest.read(printer).contains("[cut]"); i++) idle();
        String invoice = InternalPrinterTest.read(printer);
        // The invoice must name the customer and show the 8.20 as credit.
        assertTrue(invoice, invoice.contains("Miller") && invoice.matches("(?s).*Credit +EUR8\\.20.*"));
    }

    static void idle() throws Exception {
        // Each round advances the main looper by 20 ms and sleeps 20 ms of real time, so work on
        // other threads also runs; one call takes about 200 ms.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
