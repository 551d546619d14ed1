/*
 * Robolectric tests of the setup screen. The first test picks German and machine number 2,
 * confirms, and checks the German sign-on text on the register screen it restarts into. It then
 * opens program 8000001 from the register and checks that the setup screen shows the stored
 * number. The second test books a sale, writes an account number and snapshots the grand totals.
 * It then switches the language through the same setup screen and checks that finance record 1 is
 * renamed while its account number and the grand totals stay the same.
 */
package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.GrandTotalDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.init.InitScreenID;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setup screen: German and machine number 2 chosen, OK restarts in German; program 8000001 opens it again. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void germanAndMachineNumberRestartInGermanAndSetupReopens() throws Exception {
        Activity init = ProgramStart.launch(null);
        ((Spinner) init.findViewById(InitScreenID.GetScreenID(InitScreenID.LanguageSpinner))).setSelection(0); // Deutsch
        // The number is typed into the field before confirmSetup, so the confirm step is what
        // stores it.
        ItemSettingTest.enter((EditText) init.findViewById(InitScreenID.GetScreenID(InitScreenID.MachineNoEntry)), "2");
        // confirmSetup hands back the activity that setup restarts into, which is the register
        // here.
        Activity register = ProgramStart.confirmSetup(init);
        assertEquals("MainActivity", register.getClass().getSimpleName());
        List<String> screen = ScreenPrinter.texts(register);
        assertTrue(screen.toString(), screen.contains("Bitte Bediener anmelden"));

        // The setup screen reached through program 8000001 reloads its fields, so the "2" checked
        // below proves the confirm persisted the number.
        Activity setup = ItemSettingTest.openPGM(register, 8000001);
        assertEquals("InitActivity", setup.getClass().getSimpleName());
        // The text is compared after trimming, so spaces around the number in the field do not
        // fail the test.
        assertEquals("2", ((EditText) setup.findViewById(InitScreenID.GetScreenID(InitScreenID.MachineNoEntry))).getText().toString().trim());
    }

    /** After a sale, changing the language to German renames the totals but keeps grand totals and account numbers. */
    @Test
    public void languageChangeKeepsGrandTotalsAndAccountNumbers() throws Exception {
        Activity register = CashSale.sellOneItemForCash();
        FinancialDB fin = new FinancialDB();                       // an account number, as the financial setting saves it
        // The list from GetFinReport is edited in place and written back whole through
        // UpdateFinRecMsg; index 0 is what the test later reads as record number 1.
        List<FinancialDB.FinancialData> records = fin.GetFinReport();
        records.get(0).AccountNo = 8400;                           // Gross sales
        fin.UpdateFinRecMsg(records);
        // A snapshot taken before the language change; the check at the end compares it string to
        // string.
        String grandTotals = grandTotals();
        // The snapshot is the failure message, so a failed check shows every total.
        assertFalse(grandTotals, new GrandTotalDB().GetRecData(1).Amount.IsZero()); // Grand total positive

        Activity setup = ItemSettingTest.openPGM(register, 8000001);
        ((Spinner) setup.findViewById(InitScreenID.GetScreenID(InitScreenID.LanguageSpinner))).setSelection(0); // Deutsch
        // The returned activity is not needed; the checks read the databases afresh.
        ProgramStart.confirmSetup(setup);
        assertEquals("Bruttoumsatz", new FinancialDB().GetFinRecByRecNo(1).RecName.trim());
        assertEquals(8400, new FinancialDB().GetFinRecByRecNo(1).AccountNo);
        assertEquals(grandTotals, grandTotals());
    }

    /**
     * Joins every grand-total row's amount, formatted at width 21 and followed by a space, so a
     * change in any amount or in the number of rows changes the string.
     */
    private static String grandTotals() {
        StringBuilder totals = new StringBuilder();
        for (FinancialDB.FinancialData row : new GrandTotalDB().GetReport()) totals.append(row.Amount.toFormatedString(21)).append(' ');
        return totals.toString();
    }
}
