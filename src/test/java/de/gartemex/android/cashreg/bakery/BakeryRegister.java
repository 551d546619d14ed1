/*
 * Base for the bakery tests. start points the register's devices at a temporary folder, picks the
 * V-R200 model, brings up the register and grants the bakery licence. printed polls the built-in
 * printer's file for a given text.
 */
package de.gartemex.android.cashreg.bakery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowBuild;

/** A V-R200 register licensed for the bakery functions, printing on its built-in printer (each test class in a JVM of its own). */
public abstract class BakeryRegister {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    protected Activity start() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        // HasBakeryAppLicence is a static field of MainActivity, so it stays set for the rest of
        // the JVM.
        MainActivity.HasBakeryAppLicence = true;            // a register licensed for the bakery functions
        return register;
    }

    /** Waits until the built-in printer has printed the text, and returns what it printed. */
    protected String printed(String text) throws Exception {
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        // Up to 200 rounds of 50 ms, on the looper clock and in real time. On time-out the whole
        // printout is still returned, so the caller's assertion shows it.
        for (int i = 0; i < 200 && !InternalPrinterTest.read(printer).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return InternalPrinterTest.read(printer);
    }
}
