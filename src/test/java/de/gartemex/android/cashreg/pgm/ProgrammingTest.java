package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.main.ScreenID;
import de.gartemex.android.cashreg.main.define.SysMsg;

import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInstrumentation;


/** Programming screens whose saved entries the register uses (jobs 68-71, 76). */
@RunWith(RobolectricTestRunner.class)
public class ProgrammingTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    /** A fresh register, the default clerk signed on. */
    private static Activity signedOnRegister() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        return register;
    }

    /** Opens a row of a programming table: a tap selects it, a tap on the selected row opens it. */
    static Activity row(Activity register, int code, String row) throws Exception {
        Activity table = ItemSettingTest.openPGM(register, code);
        View view = ItemSettingTest.find(table.getWindow().getDecorView(), row);
        view.performClick();
        Intent next = ScreenPrinter.waitForNextActivity(table, 200);
        if (next == null) {
            view.performClick();
            next = ScreenPrinter.waitForNextActivity(table, 200);
        }
        return ScreenPrinter.open(next);
    }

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
        Activity register = signedOnRegister();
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

    /** A changed first line of the receipt header (program 8000032) prints on the next receipt (job 70). */
    @Test
    public void changedReceiptHeaderPrints() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");                    // its built-in printer
        Activity register = signedOnRegister();
        Activity setting = row(register, 8000032, "GUESTRCTLOGO");
        List<EditText> f = fields(setting);
        ItemSettingTest.enter(f.get(0), "Corner Shop");
        save(setting);
        backToRegister(register);
        String receipt = InternalPrinterTest.sellAndPrint(register, new File(devices.getRoot(), "casio-printer-builtin.txt"));
        assertTrue(receipt, receipt.contains("Corner Shop") && !receipt.contains("Sample Shop"));
    }

    /** A changed tax rate (program 8000040, Net 7% of Food to 10%) books the new tax of a sale (job 71). */
    @Test
    public void changedTaxRateGivesNewTaxLine() throws Exception {
        Activity register = signedOnRegister();
        Activity setting = row(register, 8000040, "Net 7%");
        ItemSettingTest.enter(fields(setting).get(2), "10.0000");
        save(setting);
        backToRegister(register);
        ProgramStart.press(register, "2", "5", "0", "Food", "Cash");
        String tax = "";
        for (int i = 0; i < 100 && !tax.endsWith("0.23"); i++, Thread.sleep(50))   // booked by a worker
            for (FinancialDB.FinancialData row : new FinancialDB().GetFinReport())
                if (row.RecName.trim().equals("Tax 2")) tax = row.Amount.toFormatedString(21);
        assertEquals("2.50 gross at 10%", "0.23", tax);
    }
}
