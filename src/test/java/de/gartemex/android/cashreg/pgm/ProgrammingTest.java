package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;


/** Programming screens whose saved entries the register uses (jobs 68-71, 76). */
@RunWith(RobolectricTestRunner.class)
public class ProgrammingTest {

    /** Opens the "New entry" row of a programming table and returns its setting screen. */
    static Activity newEntry(Activity register, int code) throws Exception {
        Activity table = ItemSettingTest.openPGM(register, code);
        ItemSettingTest.find(table.getWindow().getDecorView(), "New entry").performClick();
        ProgramStart.findButton(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_EDIT)).performClick();
        return ScreenPrinter.open(shadowOf(table).getNextStartedActivity());
    }

    static List<EditText> fields(Activity setting) {
        List<EditText> fields = new ArrayList<>();
        ItemSettingTest.edits(setting.getWindow().getDecorView(), fields);
        return fields;
    }

    static void save(Activity setting) {
        ProgramStart.findButton(setting.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Save closes the screen", setting.isFinishing());
    }

    /** The register comes to the front again after a programming screen has closed (paused and stopped under it). */
    static void backToRegister(Activity register) {
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(register);
        system.callActivityOnStop(register);
        system.callActivityOnRestart(register);
        system.callActivityOnStart(register);
        system.callActivityOnResume(register);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A clerk saved in program 8000007 signs on by its secret number; an unknown number shows error 2 (job 69). */
    @Test
    public void newClerkSignsOnAndUnknownClerkShowsError2() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        Activity setting = newEntry(register, 8000007);
        List<EditText> f = fields(setting);
        View clerkKey = register.findViewById(ScreenID.GetScreenID(ScreenID.InfoViewID));
        ItemSettingTest.enter(f.get(0), "Anna");
        ItemSettingTest.enter(f.get(2), "7");
        save(setting);
        backToRegister(register);
        ProgramStart.press(register, "9");                 // the info line is the clerk key (fc 528)
        clerkKey.performClick();
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 2"));
        ProgramStart.press(register, "C", "7");
        clerkKey.performClick();
        screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.get(0).contains(" Anna "));
    }
}
