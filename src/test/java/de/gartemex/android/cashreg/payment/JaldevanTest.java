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

/** Card payment through the Jaldevan payment app (EFT protocol 3), on the app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanTest extends JaldevanSale {

    @Test
    public void cardSaleIsPaidInTheAppAndPrintsItsCardData() throws Exception {
        Activity register = saleWithJaldevanApp();
        press(register, "Card");
        answerFromApp(register, 1250);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
        press(register, "Receipt");
        printed("Stand-in card", "JV000001", "Food", "[cut]");
    }
}
