package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MultiSelectionSpinner;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

    private static CheckBox gestureBox(Activity settings) {
        return (CheckBox) ProgramStart.findButton(settings.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_DONT_USE_GESTURE));
    }

    /** General settings (8000022): a switched option is saved and shown switched on the next opening; a number typed in a still-focused field is saved too. */
    @Test
    public void changedOptionIsShownOnNextOpening() throws Exception {
        Activity register = ProgramStart.toRegister();
        Activity settings = ItemSettingTest.openPGM(register, 8000022);
        boolean before = gestureBox(settings).isChecked();
        gestureBox(settings).performClick();
        ProgrammingTest.typeInFocus(ProgrammingTest.fields(settings).get(3), "12");   // items per department
        ProgramStart.findButton(settings.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        assertTrue("Save closes the screen", settings.isFinishing());
        // reads the stored settings again, as Cancel does, so the next opening shows what Save stored
        GeneralSysPGM.getInstance().ReadPGM();
        assertEquals(!before, gestureBox(ItemSettingTest.openPGM(register, 8000022)).isChecked());
        assertEquals(12, GeneralSysPGM.getInstance().GetMaxItemsPerDepartment());
    }

    /** Opens a group of the additional general settings (8000122), shown over the register, and returns its page. */
    private static ViewGroup group(int text) {
        ViewGroup main = MainActivity.getMainLayout();
        View row = ItemSettingTest.find(main.getChildAt(main.getChildCount() - 1), SysMsg.GetPGMText(text).trim());
        row.performClick();                                // a tap selects the group, a tap on it opens it
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) main.getChildAt(main.getChildCount() - 1);
    }

    /** Types into a field of the page, which keeps the focus (neither Done nor another field). */
    private static void type(ViewGroup page, int field, String text) {
        List<EditText> fields = new ArrayList<>();
        ItemSettingTest.edits(page, fields);
        ProgrammingTest.typeInFocus(fields.get(field), text);
    }

    /** Save of the page; then the stored settings are read again, as Cancel does. */
    private static void save(ViewGroup page) {
        ProgramStart.findButton(page, SysMsg.GetPGMText(SysMsg.PGM_SAVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GeneralSysPGM.getInstance().ReadPGM();
    }

    /**
     * Pages of 8000122 saved while a typed field still has focus store the typed value: drawer timer (additional
     * features), remember time (floor plan), items per department (keys), change value (reports); a financial line
     * switched in the reports' print list is stored with them.
     */
    @Test
    public void pagesSavedWhileFieldHasFocusStoreTypedValues() throws Exception {
        ProgrammingTest.signedOnRegister();
        EBCD code = new EBCD();
        code.SetInt(8000122);
        assertEquals(0, new PGMMode().StartPGMMode(code));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup page = group(1394);
        type(page, 1, "15");
        save(page);
        assertEquals(15, GeneralSysPGM.getInstance().GetOpenDrawerTimer());

        page = group(648);
        type(page, 0, "7");
        save(page);
        assertEquals(7, GeneralSysPGM.getInstance().GetFloorPlanRememberTime());

        page = group(269);
        type(page, 0, "40");
        save(page);
        assertEquals(40, GeneralSysPGM.getInstance().GetMaxItemsPerDepartment());

        page = group(430);
        boolean gross = GeneralSysPGM.getInstance().PrintFinancialGross();
        MultiSelectionSpinner lines = null;
        for (View v : page.getTouchables()) if (v instanceof MultiSelectionSpinner) lines = (MultiSelectionSpinner) v;
        lines.performClick();
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list.getListView()).performItemClick(0);  // the first line, gross
        list.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        type(page, 0, "500");
        save(page);
        assertEquals(!gross, GeneralSysPGM.getInstance().PrintFinancialGross());
        assertEquals("5.00", GeneralSysPGM.getInstance().GetChangeValue().toFormatedString(10).trim());
    }
}
