/*
 * Sends device output to a temporary folder through the cashreg.devices property, and makes
 * Robolectric report a V-R200. It ticks the customer display on the first-start setup screen and
 * confirms it. Then it sells Food, subtotals, pays in cash and reads what was written to
 * casio-display.txt.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.init.InitScreenID;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The built-in customer display of a V-R200 shows the items, the subtotal and the change. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDisplayTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void showsItemsSubtotalAndChange() throws Exception {
        // The property must be set before launch so the device output files are created in the
        // temporary folder.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity init = ProgramStart.launch(null);
        CheckBox display = init.findViewById(InitScreenID.GetScreenID(InitScreenID.CusDispSelectID));
        display.setChecked(true); // the customer display ticked on the setup screen
        Activity register = ProgramStart.confirmSetup(init);
        // The digits 2, 5, 0 enter a price of 2.50. Then 1, 0, 0, 0 tender 10.00 in cash, leaving
        // 7.50 change.
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Subtotal", "1", "0", "0", "0", "Cash");
        String shown = InternalPrinterTest.read(new File(devices.getRoot(), "casio-display.txt"));
        // endsWith requires these three lines to be the last ones written, in this order, each
        // label padded before the amount.
        assertTrue(shown, shown.endsWith("Food |              EUR2.50\nSubtotal |              EUR2.50\nChange |              EUR7.50\n"));
    }
}
