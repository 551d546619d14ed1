/*
 * Points the receipt printer entry at a network TM-T88 on the local machine, sells once through
 * InternalPrinterTest.sellAndPrint and checks the ESC/POS receipt captured in the device folder. A
 * second sale then checks that the first job was counted as done: its receipt follows in the same
 * file, and error 15 is not shown.
 */
package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.PrinterDB;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A receipt printer set up as a network TM-T88 gets the receipt as ESC/POS, and the next one after it. */
@RunWith(RobolectricTestRunner.class)
public class EscPosPrinterTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void receiptOfCashSalePrintsOnNetworkEscPosPrinter() throws Exception {
        // Set before the register starts, so printer output lands in this test's folder.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = ProgramStart.toRegister();
        PrinterDB printers = new PrinterDB();
        // Loads the receipt printer entry and changes its type, connection and address in place
        // before storing it.
        PrinterDB.PrinterData printer = printers.GetPrinterByName(register.getString(R.string.RECEIPTPRINTER), new PrinterDB.PrinterData());
        printer.PrinterType = register.getString(R.string.TM_T88);
        printer.Connection = register.getString(R.string.NETWORK);
        printer.IPAdress = "127.0.0.1";
        printers.UpdatePrinter(printer);

        File epson = new File(devices.getRoot(), "epson-printer.txt");
        String receipt = InternalPrinterTest.sellAndPrint(register, epson);
        // The item line, the total, and a cut at the very end.
        assertTrue(receipt, receipt.matches("(?s).*\n +1 +Food +EUR2\\.50 *\n.*\n +TOTAL +EUR2\\.50 *\n.*\\[cut]\n"));
        // The job counts as printed: the next sale is not stopped by error 15, and its receipt prints.
        ProgramStart.press(register, "3", "0", "0", "Food", "Cash", "Receipt");
        // split with limit -1 keeps the trailing empty part, so two receipts ("a[cut]b[cut]") give
        // three parts. The file is polled up to 300 times at 50 ms, idling the main looper each
        // time.
        for (int i = 0; i < 300 && InternalPrinterTest.read(epson).split("\\[cut]", -1).length < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Everything after the first receipt is the second one.
        String second = InternalPrinterTest.read(epson).substring(receipt.length());
        assertTrue(second, second.matches("(?s).*\n +1 +Food +EUR3\\.00 *\n.*\\[cut]\n"));
        assertFalse(ScreenPrinter.texts(register).toString(), ScreenPrinter.texts(register).contains("Error 15"));
    }
}
