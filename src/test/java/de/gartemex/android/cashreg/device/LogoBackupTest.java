/*
 * Uses LogoTest.chooseShopLogo to store shop.png as the V-R200's top logo and signs on. It backs
 * up the logo table as LOGOS1 and sums the sizes of the files in Backup/Images. After a restart it
 * backs up again as LOGOS2. The total must be the same, so the second backup must rewrite the
 * image rather than add to it.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The backup of the printer logos (8000081) writes each logo image beside the backup file. */
@RunWith(RobolectricTestRunner.class)
public class LogoBackupTest {

    @Test
    public void aSecondLogoBackupLeavesTheImageAsItIs() throws Exception {
        Activity register = LogoTest.chooseShopLogo();
        ProgramStart.press(register, "1", "OK");
        // Registered after chooseShopLogo, since the backup's free-space check is what needs it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // The folder hard-codes V-R200, the model chooseShopLogo sets.
        File images = new File(Environment.getExternalStorageDirectory(), "KlarCash/V-R200/Backup/Images");
        long first = backup(register, "LOGOS1", images);
        assertTrue("the logo image is backed up", first > 0);
        register = ProgramStart.launch(null);       // a later start of the register backs up again
        ProgramStart.press(register, "1", "OK");
        // Equal sums compare every file in Images together, not one file alone.
        assertEquals("the second backup writes the same image", first, backup(register, "LOGOS2", images));
    }

    /** Backup key for the logo table, then the name; the size of the backed-up images once the job is done. */
    private static long backup(Activity register, String name, File images) throws Exception {
        // The EBCD 8000081 is passed as the Backup key's data and chooses the printer logo table.
        ProgramStart.pressProgrammed(register, FuncCode.FC_BACKUP, "Backup", new EBCD(8000081));
        ProgramStart.pressProgrammed(register, FuncCode.FC_BACKUP_START, name);
        // Polls every 100 ms for up to 30 s, running the main looper, until the register's table
        // is back at REGSTART.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();          // until the backup job has answered the register
            if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGSTART) break;
        }
        // The .KBF file is written beside the Images folder, in Backup.
        assertTrue(name + " is written", new File(images.getParentFile(), name + ".KBF").exists());
        long size = 0;
        File[] all = images.listFiles();
        // listFiles returns null when the folder does not exist, and that counts as size 0. The
        // first backup then fails the check that its size is above 0.
        for (File f : all == null ? new File[0] : all) size += f.length();
        return size;
    }
}
