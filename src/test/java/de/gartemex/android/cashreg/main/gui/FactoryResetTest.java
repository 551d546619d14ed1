package de.gartemex.android.cashreg.main.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static de.gartemex.android.cashreg.main.gui.ServiceTest.grossSales;
import static de.gartemex.android.cashreg.main.gui.ServiceTest.lastButton;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The factory reset by the ReOrg key, in a class of its own: the reset's work could reach the
 * next fresh install in a shared JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest {

    /**
     * ReOrg key (fc 201) programmed for a factory reset asks first (997): Cancel keeps the totals, OK clears them and
     * the emptied journal holds the reset's entry.
     */
    @Test
    public void factoryResetCancelKeepsTotalsOkClearsThem() throws Exception {
        Activity register = CashSale.sellOneItemForCash();
        assertEquals("10000 1.00", grossSales());
        for (String answer : new String[] {"Cancel", "OK"}) {
            KeyButton reOrg = new KeyButton(register);
            EBCD program = new EBCD();
            program.ChangeBitData(true, 2, 1);
            reOrg.SetFunctionCode(201);
            reOrg.SetKeyString("ReOrg");
            reOrg.SetLinkString("");
            reOrg.SetFuncPGM(program);
            new KeyClick().ManualClick(reOrg);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("Reset to factory settings?"));
            lastButton(register.getWindow().getDecorView(), answer).performClick(); // the box's, drawn over the keys
            assertEquals(answer.equals("OK") ? "0 0" : "10000 1.00", grossSales());
        }
        List<String> journal = new ArrayList<>();
        for (int row : JMemo.getInstance().GetBackupItems()) journal.add(JMemo.getInstance().GetJMemoDataRec(row).ItemName);
        assertTrue(journal.toString(), journal.toString().replace(" ", "").contains("FactoryReset"));
    }
}
