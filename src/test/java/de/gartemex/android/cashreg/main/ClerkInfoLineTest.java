/*
 * Checks the register's info line, found as the first screen text containing EUR. It must name the
 * right clerk and show Balance exactly once after sign-on, after a clerk is added and two
 * programming screens are left, and across a clerk interrupt. openPGM() pauses the register and
 * starts a programming mode by its number, leave() closes that screen with a button and resumes
 * the register, and pressClerkKey() taps a Clerk key built in code. The second test repeats the
 * sign-on check with the model set to I22T01.
 */
package de.gartemex.android.cashreg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.Instrumentation;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.pgm.ItemSettingTest;
import de.gartemex.android.cashreg.pgm.PGMMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The info line keeps its width: clerk interrupt, returns from programming, sign-on on an iMin. */
@RunWith(RobolectricTestRunner.class)
public class ClerkInfoLineTest {

    /** The register's info line (the text that shows the balance). */
    static String infoLine(Activity register) {
        // Takes the first text containing EUR in ScreenPrinter's order, or an empty string if
        // there is none, so a missing info line fails the contains checks.
        for (String t : ScreenPrinter.texts(register)) if (t.contains("EUR")) return t;
        return "";
    }

    static int count(String text, String part) {
        // Counts occurrences by splitting with limit -1, which keeps trailing empty parts:
        // "Balance Balance" splits into three parts, giving 2. part is used as a regular
        // expression.
        return text.split(part, -1).length - 1;
    }

    private static void pressClerkKey(Activity register) {
        KeyButton clerk = new KeyButton(register);
        clerk.SetFunctionCode(FuncCode.FC_CLERK);
        clerk.SetKeyString("Clerk");
        clerk.SetLinkString("");
        new KeyClick().ManualClick(clerk);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openPGM(Activity register, int code) throws Exception {
        EBCD entry = new EBCD();
        entry.SetInt(code);
        // The register is paused before programming starts, as leaving it for another screen
        // would.
        new Instrumentation().callActivityOnPause(register);
        // StartPGMMode must return 0; the programming screen is then the activity the register
        // started, brought up through ScreenPrinter.open.
        assertEquals("program " + code + " is accepted", 0, new PGMMode().StartPGMMode(entry));
        return ScreenPrinter.open(shadowOf(register).getNextStartedActivity());
    }

    /** The programming screen is left by a button; the register comes back to the front. */
    private static void leave(Activity screen, String button, Activity register) {
        ProgramStart.findButton(screen.getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing() proves the button closed the screen; the register is then resumed by hand,
        // since nothing else brings it back.
        assertTrue(button + " closes " + screen.getClass().getSimpleName(), screen.isFinishing());
        new Instrumentation().callActivityOnResume(register);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Matches the end of the trimmed text, so a label with a prefix is still found; the search
        // is depth first and returns the first match, or null, which the callers would then click
        // and fail on.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().endsWith(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void clerkInterruptAndProgrammingKeepTheInfoLine() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        String line = infoLine(register);
        assertTrue(line, line.contains("Manager ") && count(line, "Balance") == 1);

        // the manager adds clerk 2 "Anna" on the clerk screen (8000007), then leaves General programming (8000122) by Cancel
        Activity table = openPGM(register, 8000007);
        find(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_NEWENTRY)).performClick();
        ProgramStart.findButton(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_EDIT)).performClick();
        Activity setting = ScreenPrinter.open(shadowOf(table).getNextStartedActivity());
        List<EditText> fields = new ArrayList<>();
        ItemSettingTest.edits(setting.getWindow().getDecorView(), fields);
        // The name goes into the first edit field and the clerk number 2 into the third, counted
        // in the order ItemSettingTest.edits collects them.
        ItemSettingTest.enter(fields.get(0), "Anna");
        ItemSettingTest.enter(fields.get(2), "2");
        fields.get(0).requestFocus();
        ProgramStart.findButton(setting.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        leave(table, SysMsg.GetPGMText(SysMsg.PGM_CANCEL), register);
        leave(openPGM(register, 8000122), SysMsg.GetPGMText(SysMsg.PGM_CANCEL), register);
        line = infoLine(register);
        assertTrue(line, line.contains("Manager ") && count(line, "Balance") == 1);

        // clerk 1 sells, clerk 2 takes over with the Clerk key, clerk 1 comes back to the parked sale
        ProgramStart.press(register, "1", "0", "0", "Food");
        // 2 and the Clerk key switch to clerk 2, whose info line must show the new name and a zero
        // balance while clerk 1's sale waits.
        ProgramStart.press(register, "2");
        pressClerkKey(register);
        line = infoLine(register);
        assertTrue(line, line.contains("Anna ") && line.endsWith("EUR0.00") && count(line, "Balance") == 1);
        // 1 and the Clerk key bring the manager back, whose info line and item list must show the
        // EUR1.00 sale again.
        ProgramStart.press(register, "1");
        pressClerkKey(register);
        ScreenPrinter.print(register);
        line = infoLine(register);
        assertTrue(line, line.contains("Manager ") && line.endsWith("EUR1.00") && count(line, "Balance") == 1);
        // The item line is compared as an exact string, spacing included.
        assertTrue(ScreenPrinter.texts(register).toString(), ScreenPrinter.texts(register).contains("1  Food              EUR1.00"));
    }

    /** On the iMin I22T01 the narrower info line takes the clerk's name at sign-on. */
    @Test
    public void signOnOnI22T01() throws Exception {
        // The model must be set before toRegister() starts the register.
        ShadowBuild.setModel("I22T01");
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        String line = infoLine(register);
        assertTrue(line, line.contains("Manager ") && count(line, "Balance") == 1);
    }
}
