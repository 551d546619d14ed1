/*
 * Helpers and tests for the programming tables of items, departments, groups and sub-departments.
 * openPGM starts a program by number through PGMMode and opens the screen that the register
 * launched. find and edits walk the view tree to reach rows and input fields. enter types a value
 * and sends Done, as a user would. Other programming tests reuse these helpers, so changing how
 * they match or order views affects those tests too.
 */
package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.SysMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemSettingTest {

    /** Opens a programming screen by its program number, as PGMMode does from the register. */
    static Activity openPGM(Activity register, int code) throws Exception {
        EBCD entry = new EBCD();
        entry.SetInt(code);
        // StartPGMMode returns 0 when it accepts the number; the screen is then taken from the
        // activities started by the register.
        assertEquals("program " + code + " is accepted", 0, new PGMMode().StartPGMMode(entry));
        return ScreenPrinter.open(shadowOf(register).getNextStartedActivity());
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first TextView
     * whose trimmed text ends with the given text. Matching the end lets "77  Test8000004" match a
     * row that starts with the code. It returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().endsWith(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Collects every EditText in layout order. Callers rely on this order when they index fields,
     * so index 0 is the first field on the screen.
     */
    public static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), out);
    }

    public static void enter(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        // Sends Done so that the screen's editor-action handling takes the value, not just the
        // text change.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Items, departments, groups and sub-departments: a new entry saved in ItemSetting is listed when the table opens again. */
    @Test
    public void newEntryIsListedOnNextOpening() throws Exception {
        Activity register = ProgramStart.toRegister();
        // The same steps run for each of the four tables in turn.
        for (int code : new int[] {8000004, 8000005, 8000006, 8000003}) {
            Activity table = openPGM(register, code);
            View root = table.getWindow().getDecorView();
            // The "New entry" row is selected first; Edit then opens it.
            find(root, "New entry").performClick();
            ProgramStart.findButton(root, SysMsg.GetPGMText(SysMsg.PGM_EDIT)).performClick();
            Intent next = shadowOf(table).getNextStartedActivity();
            // Edit must open the ItemSetting screen.
            assertEquals(ItemSetting.class.getName(), next.getComponent().getClassName());
            Activity setting = ScreenPrinter.open(next);
            List<EditText> fields = new ArrayList<>();
            edits(setting.getWindow().getDecorView(), fields);
            enter(fields.get(0), "77");
            enter(fields.get(1), "Test" + code);
            // Focus goes back to the code field, so the name field is left before Save.
            fields.get(0).requestFocus();
            ProgramStart.findButton(setting.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
            // Work posted by Save runs on the main looper and must run before finishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("Save closes the screen", setting.isFinishing());
            // A table lists an entry as its code, two spaces, then its name.
            assertNotNull(code + " lists the saved entry", find(openPGM(register, code).getWindow().getDecorView(), "77  Test" + code));
        }
    }

    /** An existing item whose code field was entered and left unchanged is saved (the lookup finds the item itself). */
    @Test
    public void existingItemSavesAfterItsCodeFieldIsLeft() throws Exception {
        Activity register = ProgramStart.toRegister();
        Activity setting = ProgrammingTest.row(register, 8000004, "Sausage");
        List<EditText> fields = ProgrammingTest.fields(setting);
        String code = fields.get(0).getText().toString();
        // Entering and then leaving the code field triggers its lookup; the value must stay
        // unchanged and Save must still close the screen.
        fields.get(0).requestFocus();
        fields.get(1).requestFocus();
        assertEquals(code, fields.get(0).getText().toString());
        ProgrammingTest.save(setting);
    }
}
