package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.sales.TimeAttendanceDB;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.key.TimeAttendKey;
import de.gartemex.android.cashreg.pgm.ItemSettingTest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** Time attendance: the month list after stepping through the months. */
public class TimeAttendanceMonthTest extends RegisterJob {

    /** Back a month and forth again in quick succession: the list shows this month's one sign-in only. */
    @Test
    public void quickMonthStepsListOnlyTheShownMonth() throws Exception {
        Activity register = ProgramStart.toRegister();
        ClerkDB.ClerkPGMData manager = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        manager.PersonalNo.SetInt(1234);                                        // as the clerk setting stores a personal number
        new ClerkDB().SaveClerkData(manager);
        TimeAttendanceDB.TimeAttendData shift = new TimeAttendanceDB.TimeAttendData();   // last month's shift, as the key stores it
        shift.Init();
        shift.PersNo.SetInt(1234);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 10);
        shift.Time_In = day.getTimeInMillis() / 1000;
        shift.Time_Out = shift.Time_In + 8 * 3600;
        new TimeAttendanceDB().UpdateSalesRecData(shift);
        press(register, "1", "OK", "1", "2", "3", "4", "8");                    // 1234 and its check digit 8
        assertTrue(new TimeAttendKey().ClerkHasTimeAttendance(pressProgrammed(register, 237, "Time attendance")));
        View month = monthLabel(register.getWindow().getDecorView());
        ViewGroup row = (ViewGroup) month.getParent();
        ProgramStart.idle(500);                                                // this month's list has loaded
        row.getChildAt(row.indexOfChild(month) - 1).performClick();            // back a month
        row.getChildAt(row.indexOfChild(month) + 1).performClick();            // and forth again before that list has loaded
        ProgramStart.idle(1000);
        List<EditText> remarks = new ArrayList<>();                             // one remark box a listed entry
        ItemSettingTest.edits(register.getWindow().getDecorView(), remarks);
        assertEquals(1, remarks.size());
    }

    /** The month label between the arrows ("December '26"). */
    private static View monthLabel(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\S+ '\\d+")) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = monthLabel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
