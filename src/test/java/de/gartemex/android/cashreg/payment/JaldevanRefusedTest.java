package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import pl.jaldevan.integration.lib.nvp.NvpProvider;
import pl.jaldevan.peer.JaldevanApp;
import pl.jaldevan.peer.JaldevanPeer;

/** A payment the Jaldevan app refuses shows the code's error. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanRefusedTest extends JaldevanSale {

    @Test
    public void refusedPaymentShowsError190() throws Exception {
        Activity register = saleWithJaldevanApp();
        // FinalizeKey refuses a zero amount itself (error 11), so the zero goes to the app directly.
        EvalonPayment.getInstance().StartEFTPayment(new EBCD(), new EBCD());
        answerFromApp(register, 0);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 190"));
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance       EUR12.50")));
    }
}
