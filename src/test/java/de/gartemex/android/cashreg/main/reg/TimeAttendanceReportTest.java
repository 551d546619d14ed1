/*
 * Gives the manager clerk personal number 1234, signs in with the time attendance key and waits
 * for the clerk's month list. A remark containing a percent sign is typed into the first edit
 * field and ended with the done action, then the print key prints the list.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static de.gartemex.android.cashreg.ProgramStart.printed;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.pgm.ItemSettingTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Time attendance: the month's list of a clerk, a remark written beside the sign-in, printed. */
public class TimeAttendanceReportTest extends RegisterJob {

    @Test
    public void remarkWithPercentIsPrinted() throws Exception {
        Activity register = ProgramStart.toRegister();
        // The clerk is read by secret number 1 and saved back with its new personal number.
        ClerkDB.ClerkPGMData manager = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        manager.PersonalNo.SetInt(1234);                                        // as the clerk setting stores a personal number
        new ClerkDB().SaveClerkData(manager);
        press(register, "1", "OK", "1", "2", "3", "4", "8");                    // 1234 and its check digit 8
        KeyButton attendance = pressProgrammed(register, 237, "Time attendance");
        // The sign-in printout; its length is cut off later so only the report is searched.
        String in = printed(devices.getRoot(), 1);
        assertTrue(new TimeAttendKey().ClerkHasTimeAttendance(attendance));      // what a long press of the key opens
        List<EditText> remarks = new ArrayList<>();
        // Polls up to 100 times, 50 ms each; edits adds the edit fields it finds under the decor
        // view to remarks.
        for (int i = 0; i < 100 && remarks.isEmpty(); i++) {                   // the month's lines load in the background
            ProgramStart.idle(50);
            ItemSettingTest.edits(register.getWindow().getDecorView(), remarks);
        }
        assertTrue("the remark box beside the sign-in", !remarks.isEmpty());
        EditText remark = remarks.get(0);
        remark.requestFocus();
        remark.setText("Doctor 50%");
        // The done action ends the edit as a user would, and the looper is idled next so its work
        // runs before printing.
        remark.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        // The print key is looked up by its screen id, not by its text.
        register.getWindow().getDecorView().findViewById(ScreenID.GetScreenID(ScreenID.PrintKey_ID)).performClick();
        String report = printed(devices.getRoot(), 2).substring(in.length());
        // The remark must come out unchanged, percent sign included, indented by two spaces.
        assertTrue(report, report.contains("  Doctor 50%"));
    }
}
