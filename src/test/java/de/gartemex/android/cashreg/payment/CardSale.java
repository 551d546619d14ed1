/*
 * Builds the card sale that the payment tests share, and the helpers that drive it and watch it.
 * cardKeyPaysByEft starts the register for a model, licenses EFT, stores the EFT protocol and
 * rewrites the Card key's program to pay by EFT. sale then keys in the sale, and the Jaldevan and
 * SIX variants add an installed app or a connected terminal. press and idle advance the main
 * looper in real time, while eftLine and printed poll the database and the printer files until a
 * background worker has finished. The static HasEFTLicence is reset after each test.
 */
package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.sales.FreeFuncDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import pl.jaldevan.peer.JaldevanApp;

/** A signed-on sale paid by card through a payment terminal or app (each test class in a JVM of its own). */
public abstract class CardSale {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @After
    public void endLicence() {
        MainActivity.HasEFTLicence = false;
    }

    protected Activity saleWithJaldevanApp() throws Exception {
        Activity register = sale("V-R200", 3);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "pl.jaldevan";
        app.activityInfo.name = "pl.jaldevan.MainActivity";
        // Registering a launcher activity for the package makes the package manager report the app
        // as installed; without it the Card key ends in error 190.
        shadowOf(register.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("pl.jaldevan"), app);
        return register;
    }

    /** A signed-on clerk with 12.50 on Food, the payment app installed, the Card key paying by EFT. */
    protected Activity sale(String model, int protocol) throws Exception {
        Activity register = cardKeyPaysByEft(model, protocol);
        // After the first two keys, 1 2 5 0 and Food put 12.50 on Food, the 1250 cents the payment
        // tests later expect.
        for (String k : SALE) press(register, k);
        return register;
    }

    /** The same sale with protocol 2 set and its terminal connected. */
    protected Activity saleWithSixTerminal() throws Exception {
        Activity register = cardKeyPaysByEft("V-R200", 2);
        // Connecting before the sale is keyed, then idling 300 ms, lets the terminal link come up
        // before Card is pressed.
        SixPayment.getInstance().ConnectEftDevice(register.getApplicationContext()); // as MainActivity does for protocol 2
        idle(300);
        for (String k : SALE) press(register, k);
        return register;
    }

    private static final String[] SALE = {"1", "OK", "1", "2", "5", "0", "Food"};

    /** The register of a fresh install, licensed for EFT, with the protocol set and the Card key paying by EFT. */
    private Activity cardKeyPaysByEft(String model, int protocol) throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel(model);
        Activity register = ProgramStart.toRegister();
        MainActivity.HasEFTLicence = true; // a register licensed for EFT
        GeneralSysPGM.getInstance().SetEFTProtocoll(protocol); // as GeneralConnectionsPGM stores it
        GeneralSysPGM.getInstance().SaveSettings();
        // The Card key's function record is found through its button, its program is read into
        // FinalizeKeyPGM, use EFT is set, and the program is written back to the database.
        KeyButton card = (KeyButton) ProgramStart.findButton(register.getWindow().getDecorView(), "Card");
        FunctionDB.FuncPGMData key = new FunctionDB().GetFunctionKey(4, card.GetFuncRecordNo());
        FinalizeKeyPGM pgm = new FinalizeKeyPGM(); // as CardKeyActivity and FuncKeySet store "use EFT"
        pgm.ReadPGM(key.ItemPGM);
        pgm.SetUseEFT(true);
        key.ItemPGM.SetEBCD(pgm.GetPGMData());
        new FunctionDB().UpDateData(key);
        return register;
    }

    /** Runs the app the register started and hands its result back, as Android does: pause, result, resume. */
    static void answerFromApp(Activity register, long cents) throws Exception {
        Instrumentation android = new Instrumentation();
        android.callActivityOnPause(register);
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        assertNotNull("the register starts the payment app", started);
        assertEquals("pl.jaldevan", started.intent.getComponent().getPackageName());
        // The default of -1 makes a missing amount extra fail the check instead of matching it.
        assertEquals(cents, started.intent.getLongExtra("PURCHASE_AMOUNT", -1));
        // JaldevanApp computes the result code and data from the started intent, so the register
        // gets the answer to the request it actually sent.
        JaldevanApp answer = new JaldevanApp(started.intent);
        shadowOf(register).receiveResult(started.intent, answer.resultCode, answer.data);
        android.callActivityOnResume(register);
        idle(500);
    }

    static void press(Activity register, String text) throws Exception {
        ProgramStart.press(register, text);
        idle(50);
    }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so even a zero wait runs the looper once; each pass runs pending main-thread
        // work, then sleeps 10 ms for the worker threads.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The card's EFT total line (function code 80): text, quantity and amount, once a worker has booked the sale. */
    static String eftLine() throws Exception {
        String eft = "";
        // Polls up to 100 times, at least 50 ms apart, and returns an empty string if no row with
        // function code 80 appears; if several match, the last row wins.
        for (int i = 0; i < 100 && eft.isEmpty(); i++) {
            idle(50);
            for (FreeFuncDB.FreeFuncData row : new FreeFuncDB().GetFreeReport())
                if (row.FunctionCode == 80)
                    eft = row.ItemText.trim() + " " + row.Quantity.toFormatedString(21) + " " + row.Amount.toFormatedString(21);
        }
        return eft;
    }

    /** Waits until the printers have printed all the texts, and returns what it printed. */
    protected String printed(String... texts) throws Exception {
        String all = "";
        for (int i = 0; i < 100; i++) {
            idle(50);
            all = "";
            // All printer output files are reread on each pass, since they can still grow between
            // passes.
            for (File out : devices.getRoot().listFiles((dir, name) -> name.contains("printer") && name.endsWith(".txt")))
                all += new String(Files.readAllBytes(out.toPath()), "UTF-8");
            boolean done = true;
            // With no texts given, done stays true and the first pass returns.
            for (String t : texts) done &= all.contains(t);
            if (done) return all;
        }
        throw new AssertionError("printed:\n" + all);
    }
}
