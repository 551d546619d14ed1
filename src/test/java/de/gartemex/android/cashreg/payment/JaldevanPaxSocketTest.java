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

/** Card payment on PAX hardware over the socket to the Jaldevan terminal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JaldevanPaxSocketTest extends JaldevanSale {

    @Test
    public void cardSaleOnPaxIsPaidOnTheTerminalOverTheSocket() throws Exception {
        try (JaldevanPeer terminal = new JaldevanPeer(0)) {
            System.setProperty("jaldevan.port", String.valueOf(terminal.getPort()));
            Activity register = sale("V-R200", 0);
            // The register is set up as a V-R200 and then runs on a PAX E600, whose Card key pays on
            // the terminal over the socket.
            ShadowBuild.setModel("E600");
            // Android creates every manifest provider at start, Robolectric only the ones asked for.
            Robolectric.setupContentProvider(NvpProvider.class, "de.gartemex.android.cashreg.nvpprovider");
            press(register, "Card");
            for (int i = 0; i < 100 && !ScreenPrinter.texts(register).contains("Terminal-ID      JV000001"); i++) idle(50);
            List<String> screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("Terminal-ID      JV000001"));
            assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
        }
    }
}
