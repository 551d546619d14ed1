/*
 * Stores the receipt printer as the SM_S230I type on the internal connection, then prints two
 * receipts in a row and reads both from star-printer.txt. The printed helper counts finished
 * receipts by their closing visit line followed by three newlines. The second check looks only at
 * the text after the first receipt, so it fails unless the printer takes a second job after the
 * first.
 */
package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.PrinterDB;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A receipt printer set up as a Star SM-S230i prints the receipt, and the next job after it. */
@RunWith(RobolectricTestRunner.class)
public class StarPrinterTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void receiptAndTheNextJobPrintOnStarPrinter() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = ProgramStart.toRegister();
        PrinterDB printers = new PrinterDB();
        PrinterDB.PrinterData printer = printers.GetPrinterByName(register.getString(R.string.RECEIPTPRINTER), new PrinterDB.PrinterData());
        printer.PrinterType = register.getString(R.string.SM_S230I);
        printer.Connection = register.getString(R.string.INTERNAL);
        printers.UpdatePrinter(printer);

        File star = new File(devices.getRoot(), "star-printer.txt");
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash", "Receipt");
        String first = printed(star, 1);
        // Receipt no. 1/1 must appear; the number after the slash is fixed only for this first
        // receipt.
        assertTrue(first, first.matches("(?s).*\n +1 +Food +EUR2\\.50 *\n.*\n +Cash +EUR2\\.50 *\n.*Receipt no\\. 1/1\n.*visit *\n\n\n"));
        ProgramStart.press(register, "3", "0", "0", "Food", "Cash", "Receipt");  // the channel is free for the next job
        // Cutting off the first receipt's length works only because the file grows by appending,
        // so the first receipt stays its prefix.
        String second = printed(star, 2).substring(first.length());
        // After the slash only digits are required, so the second receipt's total count is not
        // pinned.
        assertTrue(second, second.matches("(?s).*\n +1 +Food +EUR3\\.00 *\n.*\n +Cash +EUR3\\.00 *\n.*Receipt no\\. 2/\\d+\n.*visit *\n\n\n"));
    }

    /** Waits until the printer has printed the given number of receipts; returns all it printed. */
    private static String printed(File printer, int receipts) throws Exception {
        String all = "";
        // Splitting with limit -1 keeps the trailing empty piece, so n finished receipts give n+1
        // parts. For example, one receipt gives 2 parts, and with receipts=1 the loop then stops
        // because 2 > 1. Each round drains the main looper, sleeps 50 ms and rereads the whole
        // file.
        for (int i = 0; i < 300 && all.split("visit *\n\n\n", -1).length <= receipts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            all = InternalPrinterTest.read(printer);
        }
        return all;
    }
}
