package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A cash sale on a V-R200 prints its receipt on the built-in printer. */
@RunWith(RobolectricTestRunner.class)
public class InternalPrinterTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void cashSaleOnVR200PrintsReceiptOnBuiltinPrinter() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();

        for (String key : new String[] {"1", "OK", "2", "5", "0", "Food", "Cash"}) press(register, key);
        File out = new File(devices.getRoot(), "casio-printer-builtin.txt");
        String receipt = waitForCut(out);
        System.out.println(receipt);
        assertTrue(receipt, receipt.contains("Food"));
        assertTrue(receipt, receipt.endsWith("[cut]\n"));
    }

    static void press(Activity register, String text) {
        Button key = ProgramStart.findButton(register.getWindow().getDecorView(), text);
        key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("pressed " + text + ": " + ScreenPrinter.texts(register));
    }

    static String waitForCut(File out) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (out.exists() && new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("[cut]")) break;
            Thread.sleep(50);
        }
        return out.exists() ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : "";
    }
}
