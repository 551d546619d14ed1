/*
 * Checks two service functions on a register that has made a sale: codes keyed in and sent by
 * clicking the info line, and the key logger's recording and replay. grossSales and lastButton are
 * shared with FactoryResetTest. grossSales waits for booking by polling the financial report until
 * it stops changing, and lastButton finds the topmost of several buttons that show the same text.
 */
package de.gartemex.android.cashreg.main.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.datamanagment.CashSale;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.KeyLogger;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Service functions of the register (the factory reset is FactoryResetTest): service codes on the info line, key logger. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** The gross sales of the financial totals, "quantity amount", once the sale is booked. */
    static String grossSales() throws Exception {
        // Both values start empty, so the result is "" when no Gross sales row exists.
        String last = "", now = "";
        for (int i = 0; i < 100; i++) {
            // Each round advances the main looper by 100 ms and also sleeps 100 ms of real time,
            // so both posted work and background threads get to run before the report is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            now = "";
            for (FinancialDB.FinancialData row : new FinancialDB().GetFinReport())
                if (row.RecName.trim().equals("Gross sales")) now = row.Quantity.toFormatedString(21) + " " + row.Amount.toFormatedString(21);
            // Stops once two reads in a row agree, but never before the seventh round, so an early
            // unchanged value is not mistaken for the final one; after 100 rounds the last read is
            // returned as it stands.
            if (now.equals(last) && i > 5) break;
            last = now;
        }
        return now;
    }

    /** The last button under a view that shows the text. */
    static Button lastButton(View view, String text) {
        // Text is compared with contentEquals, so a button whose text is not a plain String still
        // matches.
        Button found = view instanceof Button && text.contentEquals(((Button) view).getText()) ? (Button) view : null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = lastButton(((ViewGroup) view).getChildAt(i), text);
                // Later matches in child order replace earlier ones, so the button drawn last,
                // above the others, wins; the result is null when no button has the text.
                if (b != null) found = b;
            }
        return found;
    }

    @Test
    public void serviceCodeClearsTotalsAndUnknownCodeShowsError2() throws Exception {
        Activity register = CashSale.sellOneItemForCash();
        assertEquals("10000 1.00", grossSales());
        // 1234 is not a code the register accepts, so clicking the info line with it shows Error
        // 2.
        ProgramStart.press(register, "1", "2", "3", "4");
        InfoDisplay.InfoMain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 2"));
        // C clears the rejected entry first; the code keyed after it clears the totals, which
        // grossSales then reads as "0 0".
        ProgramStart.press(register, "C", "1", "4", "1", "4", "8", "1", "4", "8", "1", "4");
        InfoDisplay.InfoMain.performClick();
        assertEquals("0 0", grossSales());
    }

    /** The key logger (switched on as the debug build's settings do) records a sale; code 5002 on the info line replays it. */
    @Test
    public void keyLoggerRecordsASaleAndReplaysIt() throws Exception {
        // Robolectric's file-system stats report 100000 blocks with 50000 free and available for
        // external storage, so a free-space check there finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        GeneralSysPGM.getInstance().SetKeyLogger(true);
        MainActivity.KeyLog.StartKeyLogging();            // the "Start KeyLogger" key
        ProgramStart.press(register, "1", "0", "0", "Food", "Cash");
        // Asserted while logging is still on, so the sale is fully booked before the log is
        // closed.
        assertEquals("10000 1.00", grossSales());
        MainActivity.KeyLog.StopKeyLogging();
        ProgramStart.press(register, "5", "0", "0", "2", "0", "0", "0");   // 5002 in digits 4-7
        InfoDisplay.InfoMain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> screen = ScreenPrinter.print(register);
        // The first screen line starting with LogFile names the log; its button shows that text
        // after two leading spaces.
        String file = screen.stream().filter(t -> t.startsWith("LogFile")).findFirst().orElse(null);
        assertTrue(screen.toString(), file != null);
        lastButton(register.getWindow().getDecorView(), "  " + file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 100 rounds of 200 ms looper time and 50 ms real time while the replay is
        // still running.
        for (int i = 0; i < 100 && KeyLogger.IsExecuting(); i++) {          // the replay runs key by key
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // The original sale plus its replay give quantity 20000 and 2.00, twice the "10000 1.00"
        // of one sale.
        assertEquals("the sale once more", "20000 2.00", grossSales());
    }
}
