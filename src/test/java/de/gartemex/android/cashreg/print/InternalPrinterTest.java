/*
 * Drives a cash sale through the register screen of a simulated V-R200 and checks the text that
 * the built-in printer writes to a file in a temporary folder. sellAndPrint and read are public
 * and static so that the other printer tests reuse the same key sequence and polling loop.
 */
package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** On a V-R200 the receipt of a cash sale comes out of the built-in printer. */
@RunWith(RobolectricTestRunner.class)
public class InternalPrinterTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void receiptOfCashSalePrintsOnBuiltinPrinter() throws Exception {
        // Set before the register starts, so that the device output files are created in the
        // rule's folder, where the test then reads them.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();

        String receipt = sellAndPrint(register, new File(devices.getRoot(), "casio-printer-builtin.txt"));
        // (?s) lets .* cross line breaks. The receipt must hold an item line with quantity 1, Food
        // and EUR2.50, later a TOTAL line with the same amount, and it must end with the cut mark
        // and a newline.
        assertTrue(receipt, receipt.matches("(?s).*\n +1 +Food +EUR2\\.50 *\n.*\n +TOTAL +EUR2\\.50 *\n.*\\[cut]\n"));
    }

    /** Signs on clerk 1, sells 2.50 on Food for cash, presses Receipt; returns the printer's output. */
    public static String sellAndPrint(Activity register, File printer) throws Exception {
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash", "Receipt");
        // Polls at most 300 rounds, each one draining the main looper and then sleeping 50 ms, so
        // about 15 s in all, until the cut mark shows. On timeout it returns whatever was written,
        // and the caller's assertion then fails with that text.
        for (int i = 0; i < 300 && !read(printer).contains("[cut]"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return read(printer);
    }

    public static String read(File file) throws Exception {
        // A file that is not there yet reads as the empty string, so polling before the first byte
        // arrives does not throw.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
