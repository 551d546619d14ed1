package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.sales.MoneyDecDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.MainActivity;

import org.junit.Test;

/** Money declaration: the counting window and what closes it. */
public class MoneyDeclarationTest extends RegisterJob {

    /** The clerk takes the Dallas key off the reader while the money declaration window is open: the window closes. */
    @Test
    public void dallasKeyRemovedClosesTheWindow() throws Exception {
        Activity register = ProgramStart.toRegister();
        MoneyDecDB.MynDecData note = new MoneyDecDB.MynDecData();   // as the money declaration setting stores a record
        note.Init();
        note.Name = "50 EUR";
        note.Price.SetEBCD(new EBCD(5000, 2));
        new MoneyDecDB().InsertData(note);
        press(register, "1", "OK");
        pressProgrammed(register, 415, "Money declaration");
        assertTrue(ScreenPrinter.texts(register).contains("50 EUR"));
        MainActivity.ReadDallasKey.obtainMessage(0, "      ").sendToTarget();   // the reader's message for a removed key
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenPrinter.texts(register).contains("50 EUR"));
    }
}
