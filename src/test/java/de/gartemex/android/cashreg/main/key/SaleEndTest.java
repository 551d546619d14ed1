/*
 * Robolectric tests of sale endings on a register. Each test signs clerk 1 on, presses keys by
 * their text, builds any key the keyboard lacks with SaleEntryTest.key, and then checks the screen
 * text and the financial totals. In the totals, a quantity of 10000 stands for one entry. The
 * setup before each test points cashreg.devices at a temporary folder and sets the device model to
 * a Casio one. The receipts test polls that folder for the built-in printer's output file.
 * totals() waits until the booking worker has written the totals.
 */
package de.gartemex.android.cashreg.main.key;

import static de.gartemex.android.cashreg.main.key.SaleEntryTest.journal;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.key;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.press;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.screen;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.signedOn;
import static de.gartemex.android.cashreg.main.key.SaleEntryTest.totals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.CouponKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.ReceiptKeyPGM;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.InternalPrinterTest;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Corrections, finalizing, non-sale cash and receipts, each from a fresh start of a Casio register, clerk 1 signed on. */
@RunWith(RobolectricTestRunner.class)
public class SaleEndTest {

    /**
     * A new temporary folder is created for each test and deleted afterwards, so printer output
     * never carries over between tests.
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    /**
     * Runs before each test body, so the property and the model are already set when the test
     * starts the register.
     */
    @Before
    public void casio() {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
    }

    /** Taps the first line on the screen that starts with the text (a sale line, a list entry). */
    static boolean tap(View view, String text) {
        // Matches by prefix instead of equality, because sale lines go on past the item name. Only
        // the first match in depth-first order is clicked, and its posted work is run at once.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().startsWith(text)) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void corrections() throws Exception {
        Activity register = signedOn();
        // Void with no line selected is expected to give Error 18.
        ProgramStart.press(register, "Sausage", "Void");
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 18"));
        // Error corr. takes back the French fries just entered, and they are then entered again,
        // so the sale holds Sausage 3.50 and fries 2.50.
        ProgramStart.press(register, "French fries", "Error corr.", "French fries");
        assertTrue(tap(register.getWindow().getDecorView(), "1  Sausage"));
        // Void now applies to the Sausage line tapped above, which leaves EUR2.50 and removes the
        // Sausage line.
        ProgramStart.press(register, "Void");
        shown = screen(register);
        assertTrue(shown, shown.contains("Void correct        -1        -EUR3.50") && shown.contains("EUR2.50\n")
                && !shown.contains("1  Sausage"));
        // Cash ends the 2.50 sale. Sausage followed by Cancel books Cancel 3.50. The refund sale
        // then books -3.50, so Net sales is 2 entries at 2.50 - 3.50 = -1.00.
        ProgramStart.press(register, "Cash", "Sausage", "Cancel");
        press(key(register, 29, "Refund"));
        ProgramStart.press(register, "Sausage", "Cash");
        String booked = totals();
        assertTrue(booked, booked.contains("Net sales 20000 -1.00\nCash 20000 -1.00\n")
                && booked.contains("Refund 10000 3.50\nCancel 10000 3.50\n"));
    }

    @Test
    public void finalize() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "Sausage", "French fries");
        // Tip with no amount entered is expected to give Error 11.
        press(key(register, 34, "Tip"));
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 11"));
        ProgramStart.press(register, "5", "0");
        press(key(register, 34, "Tip"));
        // The sale of 6.00 plus the 0.50 tip is split into 2.00 cash and 4.50 card. The next sale
        // pays 5.00 for 3.50, so the change is 1.50. Cash adds up to 2.00 + 3.50 = 5.50 over 2
        // sales.
        ProgramStart.press(register, "2", "0", "0", "Cash", "Card", "Sausage", "5", "0", "0", "Cash");
        shown = screen(register);
        assertTrue(shown, shown.contains("Change                   EUR1.50"));
        String booked = totals();
        assertTrue(booked, booked.contains("Cash 20000 5.50\nCard 10000 4.50\n") && booked.contains("Tip 10000 0.50\n"));
    }

    @Test
    public void taxableTipAlone() throws Exception {
        Activity register = ProgramStart.toMeasuredRegister();
        ClerkDB.ClerkPGMData manager = new ClerkDB().GetClerkBySecretNo(new EBCD(1), new ClerkDB.ClerkPGMData());
        ClerkDataPGM pgm = new ClerkDataPGM();
        pgm.ReadPGM(manager.ClerkPGM);
        pgm.SetClerkTipTaxable(true);                      // the clerk setting's "tip taxable" box
        manager.ClerkPGM.SetEBCD(pgm.GetPGMData());
        // The tip setting is saved to the clerk database before clerk 1 signs on below.
        new ClerkDB().SaveClerkData(manager);
        ProgramStart.press(register, "1", "OK", "5", "0");
        press(key(register, 34, "Tip"));                   // a receipt holding only the tip
        ProgramStart.press(register, "Cash");
        String booked = totals();
        assertTrue(booked, booked.contains("Cash 10000 0.50\n") && booked.contains("Taxable tip 10000 0.50\n"));
    }

    @Test
    public void nonSale() throws Exception {
        Activity register = signedOn();
        // No sale opens the drawer. 10.00 is then received on account.
        ProgramStart.press(register, "No sale", "1", "0", "0", "0");
        press(key(register, 48, "Received on account"));
        ProgramStart.press(register, "3", "0", "0", "0");
        press(key(register, 47, "Paid out"));
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 12"));
        ProgramStart.press(register, "C", "3", "0", "0");
        // After C clears the refused 30.00, 3.00 is paid out. With the 20.00 loan, Cash is 10.00 -
        // 3.00 + 20.00 = 27.00, and received/paid out is 10.00 - 3.00 = 7.00.
        press(key(register, 47, "Paid out"));
        ProgramStart.press(register, "2", "0", "0", "0");
        press(key(register, 19, "Loan"));
        String booked = totals();
        assertTrue(booked, booked.contains("Cash 30000 27.00\nReceived/paid out 20000 7.00\nLoan 10000 20.00\n"));
    }

    @Test
    public void receipts() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "Sausage", "Cash", "Receipt");
        ReceiptKeyPGM once = new ReceiptKeyPGM();
        // With a copy counter of 1, the test expects the second copy of the same receipt to be
        // refused with Error 135.
        once.SetRctCopyCounter(1);                         // the key settings' number of copies
        KeyButton copy = key(register, 41, "Receipt copy");
        copy.SetFuncPGM(once.GetPGMData());
        press(copy);
        assertTrue(tap(register.getWindow().getDecorView(), "Manager "));   // the receipt in the list of receipts
        press(copy);
        assertTrue(tap(register.getWindow().getDecorView(), "Manager "));
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 135"));
        String paper = "";
        // Printing happens off the test thread, so the file is reread every 100 ms, for at most
        // about 10 seconds, until the copy's heading appears.
        for (int i = 0; i < 100 && !paper.contains("*** COPY ***"); i++) {
            Thread.sleep(100);
            paper = InternalPrinterTest.read(new File(devices.getRoot(), "casio-printer-builtin.txt"));
        }
        assertTrue(paper, paper.matches("(?s).*Receipt no\\. 1/1.*\\[cut].*\\*\\*\\* COPY \\*\\*\\*.*Sausage.*Receipt no\\.\\*1/1.*"));
        // Called only to wait for the booking worker before the test ends. Its result is not
        // checked.
        totals();
    }

    @Test
    public void swissRoundingToTwentyCents() throws Exception {
        Activity register = signedOn();
        GeneralSysPGM.getInstance().SetSwissRounding(true);        // the settings' Swiss rounding, on 20-cent coins
        GeneralSysPGM.getInstance().SetRoundingCoinsValue(2);
        GeneralSysPGM.getInstance().SaveSettings();
        // 1.30 on Drinks sits midway between 1.20 and 1.40 on 20-cent steps, and the subtotal is
        // expected to show 1.40.
        ProgramStart.press(register, "1", "3", "0", "Drinks", "Subtotal");
        String shown = screen(register);
        assertTrue(shown, shown.contains("EUR1.40"));
    }

    @Test
    public void absorptionAtPresetPriceNotAboveDrawer() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "Sausage", "Cash");             // 3.50 in the drawer
        KeyButton absorption = key(register, 22, "Absorption");
        // A preset price of 10.00 exceeds the 3.50 cash in the drawer, so the key is expected to
        // be refused and Cash stays at one entry of 3.50.
        absorption.SetPrice(new EBCD(1000));                         // the key settings' preset price 10.00
        press(absorption);
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 12"));
        String booked = totals();
        assertTrue(booked, booked.contains("Cash 10000 3.50\n"));
    }

    @Test
    public void couponTakesItsTaxOut() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "Sausage", "3", "5", "0");
        CouponKeyPGM taxed = new CouponKeyPGM();
        taxed.SetDiscountTaxCalc(true);                              // the key settings' discount tax calculation
        KeyButton coupon = key(register, 5, "Coupon");
        coupon.SetFuncPGM(taxed.GetPGMData());
        press(coupon);
        String shown = screen(register);
        // The 3.50 coupon is split at 7%: 3.50 / 1.07 = 3.27 net, and 3.50 - 3.27 = 0.23 VAT.
        assertTrue(shown, shown.contains("Net 7%           -EUR3.27") && shown.contains("VAT 7%           -EUR0.23"));
        String booked = totals();
        assertTrue(booked, booked.contains("Coupon 10000 3.50\n") && !booked.contains("Taxable"));
    }

    @Test
    public void refusedVoidOfItemLeavesItsDiscount() throws Exception {
        Activity register = signedOn();
        DiscountKeyPGM afterItem = new DiscountKeyPGM();
        afterItem.SetAfterItemProhibit(true);              // the key settings' "after item" box
        KeyButton percentOff = key(register, 50, "Discount %");
        percentOff.SetFuncPGM(afterItem.GetPGMData());
        String before = journal();
        ProgramStart.press(register, "Sausage", "1", "0");
        press(percentOff);
        assertTrue(tap(register.getWindow().getDecorView(), "1  Sausage"));
        // Sends the display handler its move-down message directly, then runs it on the main
        // looper.
        MainDisplay.UpdateDisplay.sendEmptyMessage(MainDisplay.MOVE_DOWN);   // swiped down: a void the key settings do not allow
        shadowOf(Looper.getMainLooper()).idle();
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 20"));
        press(key(register, 1005, "OK"));                  // the OK of the error box
        ProgramStart.press(register, "Cash");
        totals();
        String journal = journal().substring(before.length());
        // With limit -1, split keeps trailing empty parts, so n occurrences give n + 1 parts and a
        // length of 2 means exactly one discount record.
        assertTrue(journal, journal.split("Discount %", -1).length == 2);  // the discount once, not voided and booked again
    }
}
