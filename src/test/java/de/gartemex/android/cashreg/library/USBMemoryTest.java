/*
 * Checks that a program backup started from keys ends up as a text file on the stick. press()
 * builds a key from a function code and a program value, runs it with ManualClick and drains the
 * main looper. The test first picks the department table, then names the backup DEPT. It polls the
 * file under KlarCash/<model>/Backup until the end marker appears, then checks the file's start, a
 * department line and the CRLF-terminated end.
 */
package de.gartemex.android.cashreg.library;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A backup key writes the program backup onto the USB stick (Backup.ExecuteBackup through USBMemory). */
@RunWith(RobolectricTestRunner.class)
public class USBMemoryTest {

    @Rule
    public TemporaryFolder stick = new TemporaryFolder();

    private static void press(Activity register, int funcCode, String keyString, int funcPGM) {
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(funcCode);
        key.SetKeyString(keyString);
        key.SetLinkString("");
        key.SetFuncPGM(funcPGM);
        new KeyClick().ManualClick(key);
        // Idling after each key lets the work the key posted to the main looper run before the
        // next key is built.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backupKeyWritesTheDepartmentsOntoTheStick() throws Exception {
        Activity register = ProgramStart.toRegister();
        // The stick path is set after the register has started but before any backup key is
        // pressed.
        System.setProperty("cashreg.usbstick", stick.getRoot().getPath());
        ProgramStart.press(register, "1", "OK");
        press(register, 405, "Backup", 8000005);   // choose the department table
        press(register, 1008, "DEPT", 0);          // back it up under this name

        File backup = new File(stick.getRoot(), "KlarCash/" + android.os.Build.MODEL.trim() + "/Backup/DEPT.KBF");
        String text = "";
        // Polls for up to 30 s, 100 ms apart, rereading the whole file each time until it holds
        // the end marker; a file that never appears leaves text empty and fails the assertion.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !text.contains("-<#end>"); Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            if (backup.exists()) text = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        }
        Thread.sleep(300);                         // the backup job's answer to the register
        ShadowLooper.idleMainLooper();
        System.out.println("BACKUP " + backup + ":\n" + text);
        assertTrue(text, text.startsWith("-<#I ") && text.contains(";Food ") && text.endsWith("-<#end>\r\n"));
    }
}
