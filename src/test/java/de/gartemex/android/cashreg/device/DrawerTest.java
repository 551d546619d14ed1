/*
 * Sends device output to a temporary folder and makes Robolectric report a V-R200. It ticks drawer
 * 1 at setup. Then it reads the No-sale key's function record, sets that key's open drawer 1 flag
 * and writes it back. A restarted register signs on and presses No sale, and the drawer log must
 * record drawer 1 opening.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.init.InitScreenID;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.pgm.RCPOKeyPGM;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** On Casio hardware with drawer 1 set up, the No-sale key opens drawer 1. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void noSaleKeyOpensCasioDrawer() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity init = ProgramStart.launch(null);
        CheckBox drawer1 = init.findViewById(InitScreenID.GetScreenID(InitScreenID.DrawerSelectID1));
        drawer1.setChecked(true);
        ProgramStart.confirmSetup(init);
        // The No-sale key programmed to open drawer 1, saved as the key settings screen saves it.
        FunctionDB keys = new FunctionDB();
        FunctionDB.FuncPGMData noSale = keys.GetKeyBoardFuncCode(FuncCode.FC_NOSALE);
        RCPOKeyPGM pgm = new RCPOKeyPGM();
        // ReadPGM decodes the stored EBCD into the key's flags, and GetPGMData encodes them again.
        // The other flags of the key are kept unchanged.
        pgm.ReadPGM(noSale.ItemPGM);
        pgm.SetOpenDrawer_1(true);
        noSale.ItemPGM.SetEBCD(pgm.GetPGMData());
        keys.UpDateData(noSale);
        // A new launch makes the register read the changed key settings. The register from setup
        // would still hold the old ones.
        Activity register = ProgramStart.launch(null);

        ProgramStart.press(register, "1", "OK", "No sale");
        // The drawer log is read from the same temporary folder set in cashreg.devices.
        String log = InternalPrinterTest.read(new File(devices.getRoot(), "casio-drawer.txt"));
        assertTrue(log, log.contains("[drawer 1 opened]"));
    }
}
