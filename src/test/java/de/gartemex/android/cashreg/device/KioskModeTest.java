/*
 * Starts the register, checks its task is not locked and opens the general settings program
 * 8000022. It presses the kiosk mode button and then Save. The lock is checked on a newly launched
 * register, since the setting is read at start. The register that changed the setting is never
 * checked for it.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.define.SysMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kiosk mode switched on in the general settings locks the register's task after a restart. */
@RunWith(RobolectricTestRunner.class)
public class KioskModeTest {

    @Test
    public void kioskModeLocksTheTaskAfterRestart() throws Exception {
        Activity register = ProgramStart.toRegister();
        assertFalse(shadowOf(register).isLockTask());
        Activity settings = DeviceSettingsTest.openPGM(register, 8000022);
        ProgramStart.findButton(settings.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_USE_KIOSK_MODE)).performClick();
        ProgramStart.findButton(settings.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        assertTrue(shadowOf(ProgramStart.launch(null)).isLockTask());
    }
}
