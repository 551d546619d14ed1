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

/** Card payment through the SIX terminal (EFT protocol 2), on the TIM terminal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SixPaymentTest extends SixSale {

    @Test
    public void cardSaleIsPaidOnTheTerminalAndPrintsItsReceipt() throws Exception {
        Activity register = saleWithSixTerminal();
        press(register, "Card");
        idle(1000); // the terminal answers on its own thread; the commit follows 500 ms later
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Card payment"));
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR0.00")));
        press(register, "Receipt");
        String receipt = printed("PURCHASE", "EUR 12.50", "APPROVED", "[cut]");
        assertTrue(receipt, receipt.indexOf("APPROVED") > receipt.indexOf("Receipt no."));
    }
}
