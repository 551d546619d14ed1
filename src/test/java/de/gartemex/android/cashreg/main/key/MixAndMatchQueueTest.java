/*
 * Inserts the Combo of DefaultFunctionRecordsTest, rings Sausage and French fries twice in a row,
 * and checks that exactly two Combo lines of -1.00 appear. The second pair must be matched even
 * though it arrives while the first discount is still being booked.
 */
package de.gartemex.android.cashreg.main.key;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;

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
        DefaultFunctionRecordsTest.insertCombo(20010); // discount of target and item 1, an amount, twice
        ProgramStart.press(register, "1", "OK", "Sausage", "French fries", "Sausage", "French fries");
        for (int i = 0; i < 50; i++) DefaultFunctionRecordsTest.idle();
        List<String> screen = ScreenPrinter.print(register);
        // Counting instead of finding means both a missing line and a third line fail the test.
        assertEquals(screen.toString(), 2, screen.stream().filter(t -> t.matches("Combo +-EUR1.00")).count());
    }
}
