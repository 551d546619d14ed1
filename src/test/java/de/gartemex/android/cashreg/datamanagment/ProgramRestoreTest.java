/*
 * Writes a restore file into the backup folder of a temporary stick, runs the restore on it, and
 * checks the selection keys and the provision rows it leaves. The file has no clearAll, so its
 * lines must change, rename or delete existing rows rather than add copies.
 */
package de.gartemex.android.cashreg.datamanagment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.SelectionDB;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A restore file without clearAll (as a PC program writes one) changes the rows it names. */
@RunWith(RobolectricTestRunner.class)
public class ProgramRestoreTest {

    @Rule
    public TemporaryFolder stick = new TemporaryFolder();

    @Test
    public void restoreWithoutClearUpdatesAndDeletesInsteadOfAdding() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        System.setProperty("cashreg.usbstick", stick.getRoot().getPath());
        // The restore looks for the file under this folder, built from the trimmed model name, so
        // the folder must exist before the file is written.
        File backups = new File(stick.getRoot(), "KlarCash/" + Build.MODEL.trim() + "/Backup");
        backups.mkdirs();
        String key1 = ";1;011;Food;1;011;Food;0;1;1;2;0;0;0; ; \r\n", key4 = ";4;011;Non-food;4;011;Non-food;0;1;2;2;0;0;0; ; \r\n";
        // Each section opens with a "-<#…>" line, and the file ends with "-<#end>"; every record
        // line ends in CR LF.
        Files.write(new File(backups, "PC.KBF").toPath(), ("-<#8000054>\r\n" + "-u" + key1.replace("Food", "Drinks")
                + "-u" + key1 + "-u" + key4 + "-c" + key4       // key 1 added, then renamed; key 4 added, then deleted
                + "-<#8000060>\r\n-c;Provision 9;0.00\r\n-<#end>\r\n").getBytes("UTF-8"));
        assertEquals(0, new Restore().ExecuteRestore("PC.KBF"));
        // Only key 1 is left, under the name its last update gave it, so the earlier "Drinks" row
        // was renamed rather than kept as a second key.
        assertEquals("[Food]", new SelectionDB().GetAllMainSelKeys().toString());
        // Nine provision rows: the "-c" line for Provision 9 changes a row and does not add one.
        assertEquals(9, new ProvisionDB().GetAllProvisionData().size());
    }
}
