/*
 * Writes a 64x64 PNG named food.png into the model's KeyLogos folder. It then opens the key logo
 * program, inserts a logo, picks food.png from the file spinner and checks that KeyLogoDB now
 * holds its bytes. Next it restarts the register twice, and each time signs on and runs the
 * programmed Backup and start keys, with the names LOGO1 and then LOGO2. It waits for each .KBF
 * file to end with its end marker. Finally it requires Images/food.png to equal the stored logo
 * byte for byte, so the second backup must leave the image as the first one wrote it.
 */
package de.gartemex.android.cashreg.datamanagment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.PGMMode;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** A key logo chosen in the key logo program (8000080) is backed up twice; its image file holds the logo once. */
@RunWith(RobolectricTestRunner.class)
public class KeyLogoBackupTest {

    @Test
    public void secondKeyLogoBackupKeepsTheImageFileWhole() throws Exception {
        // Robolectric's StatFs reports no free space until told, and the backup checks free space
        // before writing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // The folder path holds the trimmed model name, matching what the program builds from
        // Build.MODEL.
        File logos = new File(Environment.getExternalStorageDirectory(), "KlarCash/" + Build.MODEL.trim() + "/KeyLogos");
        logos.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(logos, "food.png"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Activity register = ProgramStart.toRegister();
        EBCD entry = new EBCD();
        entry.SetInt(8000080);
        // A return of 0 means the program code was accepted. The program screen is started as a
        // new activity, which is taken from the register's shadow on the next line.
        assertEquals(0, new PGMMode().StartPGMMode(entry));
        Activity program = ScreenPrinter.open(shadowOf(register).getNextStartedActivity());
        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
        // The file spinner's id is the scroll area's screen id plus 1001.
        Spinner files = program.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1001);
        files.setSelection(1); // food.png
        // A simulated second of main-looper time lets the selection handler store the image in
        // KeyLogoDB before it is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        byte[] logo = new KeyLogoDB().GetImageByName("food.png");
        assertTrue("the logo is stored", logo != null && logo.length > 0);
        // Cancel leaves the program. The logo is already stored by the selection.
        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CANCEL)).performClick();

        File backups = new File(Environment.getExternalStorageDirectory(), "KlarCash/" + Build.MODEL.trim() + "/Backup");
        for (String name : new String[] {"LOGO1", "LOGO2"}) {
            register = ProgramStart.launch(null); // the next start of the register
            ProgramStart.press(register, "1", "OK");
            // The Backup key receives entry (8000080) as its programmed data, which chooses the
            // key logo table for the backup.
            ProgramStart.pressProgrammed(register, FuncCode.FC_BACKUP, "Backup", entry);
            ProgramStart.pressProgrammed(register, FuncCode.FC_BACKUP_START, name);
            File backup = new File(backups, name + ".KBF");
            String text = "";
            // Polls every 100 ms for up to 30 s. Each round rereads the whole file, until the text
            // contains the end marker.
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !text.contains("-<#end>"); Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (backup.exists()) text = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
            }
            Thread.sleep(300);                     // the backup job's answer to the register
            // Runs the job's answer so the register is idle before the next launch.
            shadowOf(Looper.getMainLooper()).idle();
            // The file must list food.png and end exactly with the end marker and CRLF, so nothing
            // was written after the marker. On failure the whole file text is the message.
            assertTrue(text, text.contains("-u;food.png") && text.endsWith("-<#end>\r\n"));
        }
        // Both byte arrays must match exactly. A second write that appended to, or cut short, the
        // first image would fail here.
        assertArrayEquals(logo, Files.readAllBytes(new File(backups, "Images/food.png").toPath()));
    }
}
