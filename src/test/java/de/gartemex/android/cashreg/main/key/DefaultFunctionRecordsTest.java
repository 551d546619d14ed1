package de.gartemex.android.cashreg.main.key;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs that run through a default function record the code fetches by function code and record number. */
@RunWith(RobolectricTestRunner.class)
public class DefaultFunctionRecordsTest {

    @Test
    public void okKeySellsItemNumberAsPLU() throws Exception {
        Activity register = ProgramStart.toRegister();
        GeneralSysPGM.getInstance().SetOKKeyAsPLU(true); // as the key settings store "OK as PLU"
        GeneralSysPGM.getInstance().SaveSettings();
        ProgramStart.press(register, "1", "OK", "1", "0", "0", "1", "OK");
        idle();
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.matches("1 +Sausage +EUR3.50")));
    }

    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
