package de.gartemex.android.cashreg.main.key;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.MixAndMatchDB;
import de.gartemex.android.cashreg.library.EBCD;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mix&Match matches every item rung, also those it reaches while a discount it found is still being booked. */
@RunWith(RobolectricTestRunner.class)
public class MixAndMatchQueueTest {

    @Test
    public void aComboRungTwiceIsDiscountedTwice() throws Exception {
        Activity register = ProgramStart.toRegister();
        MixAndMatchDB.MixAndMatchData combo = new MixAndMatchDB.MixAndMatchData(); // as the Mix&Match settings store it
        combo.Init();
        combo.Name = "Combo";
        combo.PGM.SetEBCD(new EBCD(20010));          // discount of target and item 1, an amount, twice
        combo.Rate.SetEBCD(new EBCD(100, 2));
        combo.TargetCode = "1001";
        combo.TargetName = "Sausage";
        combo.TargetQTY.SetEBCD(new EBCD(10000, 4));
        combo.CombiCode_1 = "1002";
        combo.CombiName_1 = "French fries";
        combo.CombiQTY_1.SetEBCD(new EBCD(10000, 4));
        new MixAndMatchDB().InsertData(combo);
        ProgramStart.press(register, "1", "OK", "Sausage", "French fries", "Sausage", "French fries");
        for (int i = 0; i < 50; i++) DefaultFunctionRecordsTest.idle();
        List<String> screen = ScreenPrinter.print(register);
        assertEquals(screen.toString(), 2, screen.stream().filter(t -> t.matches("Combo +-EUR1.00")).count());
    }
}
