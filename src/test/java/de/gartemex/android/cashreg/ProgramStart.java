/*
 * Test helper that drives the program the way a user does. launch runs the launcher and opens
 * whatever screen it starts; confirmSetup presses OK on the setup screen and follows on to the
 * register; press, pressProgrammed and backToRegister act on the open register. Each step idles
 * Robolectric's main looper so that posted work runs before the next step. The wait helpers poll
 * files or the print queue in short steps, both moving the looper clock and sleeping in real time
 * so worker threads can progress. Providers are rebound to the current application before every
 * launch.
 */
package de.gartemex.android.cashreg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CalcDisplayFile;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.print.PrintQueue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;

/** Test helper: starts the program from its launcher, as a user does, and follows its screens. */
public final class ProgramStart {

    private ProgramStart() {}

    /** Runs the launcher (with the given intent, or none) and opens the screen it starts. */
    public static Activity launch(Intent intent) throws Exception {
        // Must come before the launcher is built, so that its first table access already goes to
        // this test's files.
        ownProviders();
        System.out.println("=== CashnessActivity ===");
        // confirmSetup passes the intent the setup screen sent back to the launcher; a first start
        // passes null.
        Activity launcher = intent == null
                ? Robolectric.buildActivity(CashnessActivity.class).setup().get()
                : Robolectric.buildActivity(CashnessActivity.class, intent).setup().get();
        // Up to five minutes, which leaves room for the table creation of a first start.
        Intent next = ScreenPrinter.waitForNextActivity(launcher, 300_000);
        assertNotNull("the launcher opens the next screen", next);
        return ScreenPrinter.open(next);
    }

    /**
     * The manifest's providers run on this test's application. Robolectric keeps one provider an authority for the
     * whole process and makes it on first use with the caller's context, so a thread of the test before that reads a
     * table after that test's end leaves a provider on that test's files (its tables already made) behind.
     */
    private static void ownProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // The provider Robolectric currently holds for this authority, if there is one.
            ContentProvider provider = ShadowContentResolver.getProvider(Uri.parse("content://" + info.authority));
            // Compared by identity: a provider made with an earlier test's application is replaced
            // by a new one on this application.
            if (provider == null || provider.getContext().getApplicationContext() != app)
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
    }

    /** The first button under a view that shows the text. */
    public static Button findButton(View view, String text) {
        // contentEquals compares the button's CharSequence text, so styled text matches too. The
        // search is depth-first in child order, and the first match wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Taps the register keys showing these texts, one after the other, as a user does. */
    public static void press(Activity register, String... keys) {
        for (String key : keys) {
            // Searched again for each key, since an earlier key may have changed what the register
            // shows.
            Button button = findButton(register.getWindow().getDecorView(), key);
            assertNotNull("key " + key, button);
            button.performClick();
            // Runs the click's posted work before the next key is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses OK on the setup screen and opens the screens that follow, up to the register. */
    public static Activity confirmSetup(Activity init) throws Exception {
        // Found by its string resource rather than a literal, so the lookup follows the app's
        // language.
        Button ok = findButton(init.getWindow().getDecorView(), init.getString(R.string.init_ok));
        assertNotNull("setup screen has its OK button", ok);
        ok.performClick();
        Intent next = ScreenPrinter.waitForNextActivity(init, 60_000);
        assertNotNull("OK leaves the setup screen", next);
        // If OK sends the user back to the launcher, that start is followed with launch, which
        // also rebinds the providers; any other screen is simply opened.
        return next.getComponent().getClassName().endsWith("CashnessActivity") ? launch(next) : ScreenPrinter.open(next);
    }

    /** First start of a fresh install: table creation, setup screen, OK, register. */
    public static Activity toRegister() throws Exception {
        return confirmSetup(launch(null));
    }

    /**
     * First start as {@link #toRegister()}, on a device that measured its screen at an earlier start: the register's
     * text sizes are kept in its display settings (slots 0 info, 1 main, 2/3/5 keypad, 4 head, 6 guidance; the sizes
     * native graphics measures on Robolectric's default screen, guidance one of ScreenPos' sizes), so the register
     * skips its start-up measuring, which text without native graphics never settles. Its start-up pass over the
     * sizes (100 ms after the start, clearing the entry) is waited out, as it runs before a user's first key.
     */
    public static Activity toMeasuredRegister() throws Exception {
        CalcDisplayFile sizes = new CalcDisplayFile(RuntimeEnvironment.getApplication());
        float[] measured = {2f, 12.5f, 14.5f, 29f, 17f, 17f, 16f};
        // Stored before toRegister so that the register finds the sizes when it starts.
        for (int slot = 0; slot < measured.length; slot++) sizes.SetTextSizeValue(slot, measured[slot]);
        Activity register = toRegister();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return register;
    }

    /** Presses a key the default keyboard lacks, as the program runs a programmed key with this function code and text. */
    public static KeyButton pressProgrammed(Activity register, int functionCode, String text) {
        return pressProgrammed(register, functionCode, text, new EBCD());
    }

    /** The same with the key's programming (its PGM number, as the key's programming screen stores it). */
    public static KeyButton pressProgrammed(Activity register, int functionCode, String text, EBCD pgm) {
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(functionCode);
        key.SetFuncPGM(pgm);
        key.SetKeyString(text);
        key.SetLinkString("");
        new KeyClick().ManualClick(key);
        shadowOf(Looper.getMainLooper()).idle();
        return key;
    }

    /** The register comes to the front again after a programming screen has closed (paused and stopped under it). */
    public static void backToRegister(Activity register) {
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        // The calls go in Android's lifecycle order of pause, stop, restart, start and resume, so
        // the register runs its restart and resume code as it would on a device.
        system.callActivityOnPause(register);
        system.callActivityOnStop(register);
        system.callActivityOnRestart(register);
        system.callActivityOnStart(register);
        system.callActivityOnResume(register);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for this many milliseconds, its clock moving on with them (for the program's delayed steps). */
    public static void idle(long ms) throws Exception {
        // The end time is wall-clock time. The do-while makes at least one 10 ms step even for
        // zero or negative ms; idle(50) makes about five steps, moving the looper clock on by
        // about 50 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep gives worker threads time to post their results.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the print queue finish its jobs before the next test (its state lives as long as the process). */
    public static void printQueueDone() throws Exception {
        // At most 200 steps of 50 ms, about 10 s; a job still pending after that is left as it is,
        // with no failure.
        for (int i = 0; i < 200 && PrintQueue.IsPrintJobPending(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** What a device stand-in printed into its log file once the printout is cut (waits while the program prints). */
    public static String printedUntilCut(File printer) throws Exception {
        // Rereads the whole file at each step until it holds [cut], for at most 300 steps, about
        // 15 s.
        for (int i = 0; i < 300 && !(printer.exists() && new String(Files.readAllBytes(printer.toPath()), StandardCharsets.UTF_8).contains("[cut]")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Returns the whole file, earlier output included, or an empty string if the file never
        // appeared; the caller's assertions judge the result.
        return printer.exists() ? new String(Files.readAllBytes(printer.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Waits until the built-in printer (in the device folder) has cut this many times, and returns what it printed. */
    public static String printed(File devices, int cuts) throws Exception {
        File printer = new File(devices, "casio-printer-builtin.txt");
        String all = "";
        // split with limit -1 keeps the trailing empty part, so the text has cuts+1 parts once it
        // holds that many markers. For cuts 2, "a[cut]b[cut]" splits into three parts and ends the
        // wait.
        for (int i = 0; i < 200 && all.split("\\[cut\\]", -1).length <= cuts; i++) {
            Thread.sleep(50);
            // idle() runs only work that is already due; unlike the other waits, it does not move
            // the looper clock on.
            shadowOf(Looper.getMainLooper()).idle();
            all = printer.exists() ? new String(Files.readAllBytes(printer.toPath()), "UTF-8") : "";
        }
        return all;
    }
}
