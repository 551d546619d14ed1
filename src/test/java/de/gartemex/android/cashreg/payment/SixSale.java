package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A signed-on sale paid by card through the SIX terminal (each test class in a JVM of its own). */
public abstract class SixSale {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @After
    public void endLicence() {
        MainActivity.HasEFTLicence = false;
    }

    /** A signed-on clerk with 12.50 on Food, protocol 2 set and its terminal connected, the Card key paying by EFT. */
    protected Activity saleWithSixTerminal() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        MainActivity.HasEFTLicence = true; // a register licensed for EFT
        GeneralSysPGM.getInstance().SetEFTProtocoll(2); // as GeneralConnectionsPGM stores it
        GeneralSysPGM.getInstance().SaveSettings();
        KeyButton card = (KeyButton) ProgramStart.findButton(register.getWindow().getDecorView(), "Card");
        FunctionDB.FuncPGMData key = new FunctionDB().GetFunctionKey(4, card.GetFuncRecordNo());
        FinalizeKeyPGM pgm = new FinalizeKeyPGM(); // as CardKeyActivity and FuncKeySet store "use EFT"
        pgm.ReadPGM(key.ItemPGM);
        pgm.SetUseEFT(true);
        key.ItemPGM.SetEBCD(pgm.GetPGMData());
        new FunctionDB().UpDateData(key);
        SixPayment.getInstance().ConnectEftDevice(register.getApplicationContext()); // as MainActivity does for protocol 2
        idle(300);
        for (String k : new String[] {"1", "OK", "1", "2", "5", "0", "Food"}) press(register, k);
        return register;
    }

    static void press(Activity register, String text) throws Exception {
        ProgramStart.findButton(register.getWindow().getDecorView(), text).performClick();
        idle(50);
    }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the built-in printer has printed all the texts, and returns what it printed. */
    protected String printed(String... texts) throws Exception {
        File out = new File(devices.getRoot(), "casio-printer-builtin.txt");
        String all = "";
        for (int i = 0; i < 100; i++) {
            idle(50);
            all = out.exists() ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : "";
            boolean done = true;
            for (String t : texts) done &= all.contains(t);
            if (done) return all;
        }
        throw new AssertionError("printed:\n" + all);
    }
}
