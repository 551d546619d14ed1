package de.gartemex.android.cashreg.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SixPaymentTest {
    @Rule public TemporaryFolder devices = new TemporaryFolder();

    static void press(Activity a, String text) throws Exception {
        ProgramStart.findButton(a.getWindow().getDecorView(), text).performClick();
        idle(50);
    }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void explore() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = ProgramStart.toRegister();
        MainActivity.HasEFTLicence = true;
        GeneralSysPGM.getInstance().SetEFTProtocoll(2);
        GeneralSysPGM.getInstance().SaveSettings();
        KeyButton card = (KeyButton) ProgramStart.findButton(register.getWindow().getDecorView(), "Card");
        FinalizeKeyPGM pgm = new FinalizeKeyPGM();
        pgm.ReadPGM(card.GetFuncPGM());
        pgm.SetUseEFT(true);
        card.SetFuncPGM(pgm.GetPGMData());
        SixPayment.getInstance().ConnectEftDevice(register.getApplicationContext());
        idle(300);
        press(register, "1");
        press(register, "OK");
        ScreenPrinter.print(register);
        press(register, "1");
        press(register, "2");
        press(register, "5");
        press(register, "0");
        press(register, "Food");
        ScreenPrinter.print(register);
        FinalizeKeyPGM chk = new FinalizeKeyPGM(); chk.ReadPGM(card.GetFuncPGM());
        System.out.println("DBG lic=" + MainActivity.HasEFTLicence + " proto=" + GeneralSysPGM.getInstance().GetEFTProtocoll() + " eft=" + chk.IsUseEFT() + " fc=" + card.GetFunctionCode() + " same=" + (card == ProgramStart.findButton(register.getWindow().getDecorView(), "Card")));
        press(register, "Card");
        idle(1500);
        ScreenPrinter.print(register);
        for (File f : devices.getRoot().listFiles()) {
            System.out.println("FILE " + f.getName());
            if (f.getName().endsWith(".txt")) System.out.println(new String(Files.readAllBytes(f.toPath())));
        }
    }
}
