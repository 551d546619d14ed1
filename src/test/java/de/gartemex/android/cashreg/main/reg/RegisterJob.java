/*
 * Base for the register tests: gives each test its own devices folder and the V-R200 model before
 * the test starts.
 */
package de.gartemex.android.cashreg.main.reg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A register job on Casio V-R200 hardware, its devices logging into a folder of the test's own (one test a class, each on a fresh install). */
@RunWith(RobolectricTestRunner.class)
public abstract class RegisterJob {

    /**
     * A new folder for every test; subclasses read printed output from devices.getRoot().
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Before
    public void devices() {
        // The rule creates the folder before @Before runs, so the path exists; the property is
        // process-wide and is set again for every test so it points at the current folder.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }
}
