/*
 * Saves one entry in each of three programs and confirms it by opening that program again. The
 * mail address and the connection are edited on the screen that openPGM or row returns, while the
 * scheduler's New opens a second screen for the job. The check on the connection goes through the
 * Master radio button of this terminal's own row.
 */
package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.SysMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mail, scheduler and connection programming, in a class of its own: a terminal set as check-tracking master
 * keeps working after the test, and a JVM shared with the next test could hand that fresh install its state.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSchedulerConnectionTest {

    /** A mail address (8000088), a scheduler entry (8000062) and a connection (8000098) are saved and shown again on the next opening. */
    @Test
    public void connectionMailAndSchedulerEntriesAreSavedAndListed() throws Exception {
        Activity register = ProgrammingTest.signedOnRegister();
        Activity mail = ItemSettingTest.openPGM(register, 8000088);
        // Insert adds an entry on the mail screen itself, so its fields are read from that same
        // activity.
        ProgramStart.findButton(mail.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_INSERT)).performClick();
        ItemSettingTest.enter(ProgrammingTest.fields(mail).get(0), "Office");
        ItemSettingTest.enter(ProgrammingTest.fields(mail).get(1), "office@example.org");
        ProgrammingTest.save(mail);
        // The stored address shows in the second field when the program opens again.
        assertEquals("office@example.org", ProgrammingTest.fields(ItemSettingTest.openPGM(register, 8000088)).get(1).getText().toString().trim());

        Activity scheduler = ItemSettingTest.openPGM(register, 8000062);
        ProgramStart.findButton(scheduler.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_NEW)).performClick();
        // New on the scheduler starts a separate job screen, which the test waits up to 1000 for.
        Activity job = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(scheduler, 1000));
        ItemSettingTest.enter(ProgrammingTest.fields(job).get(0), "Night");
        ItemSettingTest.enter(ProgrammingTest.fields(job).get(1), "23:30");
        // Focus goes back to the first field, so the time field is left before Save.
        ProgrammingTest.fields(job).get(0).requestFocus();
        ProgrammingTest.save(job);
        assertTrue(ItemSettingTest.find(ItemSettingTest.openPGM(register, 8000062).getWindow().getDecorView(), "Night") != null);

        String terminal = MainActivity.SysPGMData.EcrName.trim();   // the connection of this terminal, as setup named it
        Activity connection = ProgrammingTest.row(register, 8000098, terminal);
        // The Master radio button is found by its label on this terminal's connection row.
        ProgramStart.findButton(connection.getWindow().getDecorView(), "Master").performClick();   // check connection: master
        ProgrammingTest.save(connection);
        // The reopened row must show Master still selected.
        assertTrue(((RadioButton) ProgramStart.findButton(ProgrammingTest.row(register, 8000098, terminal).getWindow().getDecorView(), "Master")).isChecked());
    }
}
