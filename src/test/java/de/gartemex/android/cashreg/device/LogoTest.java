/*
 * Two tests of the logo key on a V-R200 that writes to a temporary device folder. chooseShopLogo
 * writes a 288x84 shop.png into RctLogos and opens the printer logo program 8000081. There, Insert
 * with no line chosen must show Error 103. It then picks a logo line, inserts, selects shop.png,
 * leaves and returns a newly launched register. The first test uses the top line. The second uses
 * the bottom line and then deletes the top one. Both sign on, press the logo key and wait for an
 * image of 576x168, which is twice the source's 288x84 in each side, in the built-in printer's
 * log.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.PGMScreenIds;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** A logo chosen in the printer logo program (8000081) is sent to the built-in printer by the logo key. */
@RunWith(RobolectricTestRunner.class)
public class LogoTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void logoChosenInProgramIsSentByTheLogoKey() throws Exception {
        // Must be set before chooseShopLogo launches the register, so the printer file is created
        // in the temporary folder.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = chooseShopLogo();
        ProgramStart.press(register, "1", "OK");
        ProgramStart.pressProgrammed(register, FuncCode.FC_LOGO_SEND, "Logo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the key sends the logo 2 s later
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        // Up to 100 rounds of 50 ms, about 5 s, give the printer output time to appear after the
        // looper has run.
        for (int i = 0; i < 100 && !InternalPrinterTest.read(printer).contains("image 576x168"); i++) Thread.sleep(50);
        assertTrue(InternalPrinterTest.read(printer), InternalPrinterTest.read(printer).contains("image 576x168"));
    }

    @Test
    public void bottomLogoWithoutTopLogoIsSentByTheLogoKey() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = chooseShopLogo(2); // shop.png on the bottom logo line
        Activity program = DeviceSettingsTest.openPGM(register, 8000081);
        // EndID plus 1 is the top logo line, and plus 2 the bottom one.
        program.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + 1).performClick(); // the top logo line
        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_DEL)).performClick();
        // Presses the OK key on the delete confirmation.
        program.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.KEY_OK_ID)).performClick(); // delete confirmed
        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CANCEL)).performClick();
        // The restarted register reads the logo table without its top line.
        register = ProgramStart.launch(null);
        ProgramStart.press(register, "1", "OK");
        ProgramStart.pressProgrammed(register, FuncCode.FC_LOGO_SEND, "Logo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File printer = new File(devices.getRoot(), "casio-printer-builtin.txt");
        for (int i = 0; i < 100 && !InternalPrinterTest.read(printer).contains("image 576x168"); i++) Thread.sleep(50);
        assertTrue(InternalPrinterTest.read(printer), InternalPrinterTest.read(printer).contains("image 576x168"));
    }

    /** A V-R200 with shop.png chosen as top logo in the printer logo program; returns the register started next. */
    static Activity chooseShopLogo() throws Exception {
        return chooseShopLogo(1);
    }

    /** As above, with shop.png chosen on the given logo line (1 top, 2 bottom). */
    static Activity chooseShopLogo(int line) throws Exception {
        ShadowBuild.setModel("V-R200");
        File logos = new File(Environment.getExternalStorageDirectory(), "KlarCash/V-R200/RctLogos");
        logos.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(logos, "shop.png"))) {
            // 288x84 is the source size. The printer checks expect 576x168.
            Bitmap.createBitmap(288, 84, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Activity register = ProgramStart.toRegister();
        Activity program = DeviceSettingsTest.openPGM(register, 8000081);
        // The first Insert comes before any line is chosen, so it must give Error 103.
        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
        assertTrue(ScreenPrinter.print(program).contains("Error 103")); // no logo line chosen
        program.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.EndID) + line).performClick(); // the chosen logo line
        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
        // The file spinner's id is the scroll area's screen id plus 1001, as in the key logo
        // program.
        Spinner files = program.findViewById(PGMScreenIds.GetScreenID(PGMScreenIds.ScrollAreaID) + 1001);
        files.setSelection(1); // shop.png
        // A simulated second of main-looper time lets the selection be stored before the program
        // is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ProgramStart.findButton(program.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CANCEL)).performClick();
        return ProgramStart.launch(null); // the next start of the register
    }
}
