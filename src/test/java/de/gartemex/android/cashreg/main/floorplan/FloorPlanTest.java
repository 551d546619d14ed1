/*
 * Robolectric tests that sign the manager on, open the floor plan with a programmed key, rename a
 * table by long-pressing it, and check the label after the plan is closed and opened again. find
 * searches the view tree for a label. pressFloorPlanKey clicks the key and drains the main looper,
 * so the plan is drawn before the test looks for it. Both tests depend on shared singletons: the
 * signed-on clerk, the clerk program in ClerkKey, and the FloorPlan instance with its static
 * DoFloorPlanActive flag.
 */
package de.gartemex.android.cashreg.main.floorplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.OpenChkKeyPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

    /**
     * Searches depth-first and returns the first TextView in child order whose trimmed text equals
     * the string, or null. Buttons and EditTexts are TextViews, so "1", "OK" and the name field
     * are all found this way. When nothing matches, the chained performClick in the tests throws a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Presses an open check key (function 65) programmed to show the floor plan. */
    private static void pressFloorPlanKey(Activity register) {
        OpenChkKeyPGM pgm = new OpenChkKeyPGM();
        // With only this flag set, the key's program makes the open check key show the floor plan.
        pgm.SetDisplayFloorPlan(true);
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(65);
        key.SetFuncPGM(pgm.GetPGMData());
        key.SetFuncRecordNo("1");
        new KeyClick().ManualClick(key);
        // Runs the work the click posted to the main thread, so the plan's views exist before the
        // caller searches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manager opens the floor plan, renames a table by a long press, and the next opening shows the new name. */
    @Test
    public void renamedTableIsShownOnNextOpening() throws Exception {
        Activity register = ProgramStart.toRegister();
        View root = register.getWindow().getDecorView();
        find(root, "1").performClick();
        find(root, "OK").performClick();              // signs on the manager
        CurrentClerk clerk = CurrentClerk.getInstance();
        clerk.SetStartFloorPlan(1);                   // the manager's start floor, as the clerk settings store it
        // Writes the changed clerk data back into the clerk program ClerkKey returns, so the floor
        // plan key sees the start floor 1.
        ClerkKey.getClerkPGM().ClerkPGM.SetEBCD(clerk.GetPGMData());
        pressFloorPlanKey(register);
        assertTrue(FloorPlan.DoFloorPlanActive);

        // performLongClick returns true only when a listener handled the long press.
        assertTrue(find(root, "Tisch 1").performLongClick());
        // Robolectric records the activity started for a result instead of launching it, and the
        // test reads the intent from that record.
        Intent edit = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(FloorPlanPGM.class.getName(), edit.getComponent().getClassName());
        Activity pgm = ScreenPrinter.open(edit);
        EditText name = (EditText) find(pgm.getWindow().getDecorView(), "Tisch 1");
        name.requestFocus();
        name.setText("Terrasse");
        // Leaving the field is simulated by clearing focus. The second test saves without this
        // step.
        name.clearFocus();
        ProgramStart.findButton(pgm.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        assertTrue("Save closes the screen", pgm.isFinishing());
        // The editor's result code and intent are handed back by hand, so the register's result
        // handling can redraw the plan.
        shadowOf(register).receiveResult(edit, shadowOf(pgm).getResultCode(), shadowOf(pgm).getResultIntent());
        assertNotNull("the plan is redrawn with the saved name", find(root, "Terrasse"));

        // Closing the plan before the second press means the labels checked afterwards come from a
        // new opening.
        FloorPlan.getInstance().CloseFloorPlan();
        pressFloorPlanKey(register);
        assertNotNull(find(root, "Terrasse"));
        assertNull(find(root, "Tisch 1"));
    }

    /** A table name typed and saved at once, the field still focused, is shown on the next opening. */
    @Test
    public void nameSavedWhileFieldHasFocusIsShown() throws Exception {
        Activity register = ProgramStart.toRegister();
        View root = register.getWindow().getDecorView();
        find(root, "1").performClick();
        find(root, "OK").performClick();              // signs on the manager
        CurrentClerk clerk = CurrentClerk.getInstance();
        clerk.SetStartFloorPlan(1);
        ClerkKey.getClerkPGM().ClerkPGM.SetEBCD(clerk.GetPGMData());
        pressFloorPlanKey(register);
        assertTrue(find(root, "Tisch 1").performLongClick());
        Activity pgm = ScreenPrinter.open(shadowOf(register).getNextStartedActivityForResult().intent);
        EditText name = (EditText) find(pgm.getWindow().getDecorView(), "Tisch 1");
        name.requestFocus();
        name.setText("Garden");                       // typed, neither Done nor another field
        // Save is pressed while the field still has focus, with no clearFocus in between.
        ProgramStart.findButton(pgm.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        FloorPlan.getInstance().CloseFloorPlan();
        pressFloorPlanKey(register);
        assertNotNull(find(root, "Garden"));
    }
}
