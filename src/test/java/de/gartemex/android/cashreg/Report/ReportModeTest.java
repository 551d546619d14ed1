/*
 * Sells one item, then presses a report key that is set up as a Z financial report, and checks
 * that the register prints an X report and leaves every total unchanged. financialTotals takes a
 * snapshot of the non-zero financial and department totals before and after the key, so the final
 * comparison covers both tables. The built-in printer writes to a file in a temporary folder. That
 * folder's path goes into a system property before the register starts.
 */
package de.gartemex.android.cashreg.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.database.sales.DeptSalesDB;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A fresh install runs on the temporary licence: a financial Z report key prints an X report and clears nothing. */
@RunWith(RobolectricTestRunner.class)
public class ReportModeTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void zReportRunsAsXReportOnTemporaryLicence() throws Exception {
        // Set before the register starts, so its device files, the printer file read below among
        // them, are created in the temporary folder.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = CashSale.sellOneItemForCash();
        String totals = financialTotals();
        // The snapshot must already hold the sale, or an unchanged total would prove nothing.
        assertTrue(totals, totals.contains("Gross sales 10000 1.00\n"));

        KeyButton zFinancial = new KeyButton(register);   // report key "Financial report", Z (digit 6) set
        zFinancial.SetFunctionCode(FuncCode.FC_REPORT);
        zFinancial.SetKeyString("Financial report");
        zFinancial.SetLinkString("");
        zFinancial.SetFuncPGM(9100001);
        // Runs the key as if it were pressed on screen.
        new KeyClick().ManualClick(zFinancial);
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        // Polls for at most 300 rounds of about 100 ms each, roughly 30 seconds, and stops as soon
        // as the printout ends with a cut.
        for (int i = 0; i < 300 && !InternalPrinterTest.read(printer).contains("[cut]"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the report starts 10 ms after the key
            Thread.sleep(50);
        }
        Thread.sleep(500);                                 // a Z report's clear would follow its printout
        // Runs anything posted to the main looper, so a clear posted after the printout would take
        // effect before the totals are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String report = InternalPrinterTest.read(printer);
        // "\nX report " must start a line, and "Z report" must appear nowhere in the printout.
        assertTrue(report, report.contains("\nX report ") && !report.contains("Z report") && report.contains("[cut]"));
        assertEquals(totals, financialTotals());
    }

    /** The financial and department totals that are not zero, one "name quantity amount" a line. */
    private static String financialTotals() {
        StringBuilder lines = new StringBuilder();
        // Rows whose quantity and amount are both zero are skipped, so the comparison only sees
        // totals that a clear would change.
        for (FinancialDB.FinancialData row : new FinancialDB().GetFinReport())
            if (!row.Quantity.IsZero() || !row.Amount.IsZero())
                lines.append(row.RecName.trim()).append(' ').append(row.Quantity.toFormatedString(21)).append(' ').append(row.Amount.toFormatedString(21)).append('\n');
        for (ItemSalesDB.ItemSalesData row : new DeptSalesDB().GetSalesReport())
            if (!row.Quantity.IsZero() || !row.Amount.IsZero())
                lines.append(row.ItemText.trim()).append(' ').append(row.Quantity.toFormatedString(21)).append(' ').append(row.Amount.toFormatedString(21)).append('\n');
        // Empty when every total is zero.
        return lines.toString();
    }
}
