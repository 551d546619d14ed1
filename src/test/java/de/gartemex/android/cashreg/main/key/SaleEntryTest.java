package de.gartemex.android.cashreg.main.key;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.FinancialDB;
import de.gartemex.android.cashreg.database.sales.ItemSalesDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.ItemSTS;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.key.pgm.DiscountKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.RedPriceKeyPGM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Items, departments, texts and discounts, each from a fresh start of the register (its screen measured at an
 * earlier start), clerk 1 signed on.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleEntryTest {

    /** A key the default keyboard lacks, with the function code and text the key settings give it. */
    static KeyButton key(Activity register, int fc, String text) {
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(fc);
        key.SetKeyString(text);
        return key;
    }

    /** Presses the key as the keyboard's click handler does. */
    static void press(KeyButton key) {
        new KeyClick().ManualClick(key);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the entry box the last key opened and confirms it with the soft keyboard's Done. */
    static void type(Activity register, String text) {
        EditText box = (EditText) register.getWindow().getDecorView().findFocus();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String screen(Activity register) {
        return String.join("\n", ScreenPrinter.print(register));
    }

    /** The financial totals that are not zero, one "name quantity amount" a line, once the booking worker is done. */
    static String totals() throws Exception {
        String last = null, now = "";
        for (int i = 0; i < 100 && (now.isEmpty() || !now.equals(last)); i++) {
            Thread.sleep(100);
            last = now;
            now = "";
            for (FinancialDB.FinancialData row : new FinancialDB().GetFinReport())
                if (!row.Quantity.IsZero() || !row.Amount.IsZero())
                    now += row.RecName.trim() + " " + row.Quantity.toFormatedString(21) + " " + row.Amount.toFormatedAmountString(null).trim() + "\n";
        }
        Thread.sleep(500);                                 // the worker's last writes (receipt number) follow the totals
        return now;
    }

    static Activity signedOn() throws Exception {
        Activity register = ProgramStart.toMeasuredRegister();
        ProgramStart.press(register, "1", "OK");
        return register;
    }

    @Test
    public void itemsByKeyQuantityAndNumber() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "Sausage", "3", "X", "French fries", "2", "0", "0", "1");
        press(key(register, 12, "Item number"));
        ProgramStart.press(register, "9", "9");
        press(key(register, 12, "Item number"));
        String shown = screen(register);
        assertTrue(shown, shown.contains("1  Sausage           EUR3.50\n3  French fries      EUR7.50")
                && shown.contains("1  Coffee            EUR2.20") && shown.contains("Error 46"));
        press(key(register, 1005, "OK"));                  // the OK of the error box
        ProgramStart.press(register, "2", "5", "0");       // the new item's price, its department and name
        ProgramStart.findButton(register.getWindow().getDecorView(), "Food").performClick();
        type(register, "Lemonade");                        // typed at once, while the name box has the focus
        shown = screen(register);
        assertTrue(shown, shown.contains("1  Lemonade          EUR2.50") && shown.contains("EUR15.70"));
    }

    @Test
    public void departments() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "2");
        press(key(register, 13, "Department number"));
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 92"));
        ProgramStart.press(register, "C", "1", "2", "0", "Drinks", "1", "5", "0", "Price", "Food");
        shown = screen(register);
        assertTrue(shown, shown.contains("1  Drinks            EUR1.20") && shown.contains("1  Food              EUR1.50"));
    }

    @Test
    public void texts() throws Exception {
        Activity register = signedOn();
        ProgramStart.press(register, "Sausage", "9");
        press(key(register, 123, "Text recall"));
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 73"));
        ProgramStart.press(register, "2");
        press(key(register, 123, "Text recall"));
        new KeyClick().ManualClick(key(register, 121, "Add text"));
        type(register, "No mustard");                      // typed at once, while the text box has the focus
        shown = screen(register);
        assertTrue(shown, shown.contains("1  Sausage           EUR3.50\nExtra hot\nNo mustard"));
    }

    @Test
    public void discountsAndSurcharges() throws Exception {
        Activity register = signedOn();
        DiscountKeyPGM afterItem = new DiscountKeyPGM(), afterSubtotal = new DiscountKeyPGM();
        afterItem.SetAfterItemProhibit(true);              // the key settings' "after item" and "after subtotal" boxes
        afterSubtotal.SetAfterSubtotalProhibit(true);
        KeyButton percentOff = key(register, 50, "Discount %"), amountOff = key(register, 52, "Discount amount");
        KeyButton percentOn = key(register, 51, "Surcharge %");
        percentOff.SetFuncPGM(afterItem.GetPGMData());
        amountOff.SetFuncPGM(afterItem.GetPGMData());
        percentOn.SetFuncPGM(afterSubtotal.GetPGMData());
        ProgramStart.press(register, "Sausage", "1", "0");
        press(percentOff);
        ProgramStart.press(register, "French fries", "5", "0");
        press(amountOff);
        ProgramStart.press(register, "Sausage", "Subtotal", "5");
        press(key(register, 50, "Discount %"));            // a key with neither box set is closed
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 68"));
        ProgramStart.press(register, "Subtotal", "1", "0");
        press(percentOn);
        ProgramStart.press(register, "Cash");
        String booked = totals();
        assertTrue(booked, booked.contains("Discount 20000 0.85\n") && booked.contains("Subtotal surcharge 10000 0.35\n")
                && booked.contains("Cash 10000 9.00\n"));
    }

    @Test
    public void newItemsOfOneBillBookedApart() throws Exception {
        Activity register = signedOn();
        for (String[] item : new String[][] {{"9", "8", "Tea 2"}, {"9", "9", "Tea 1"}}) {
            ProgramStart.press(register, item[0], item[1]);
            press(key(register, 12, "Item number"));
            press(key(register, 1005, "OK"));              // the OK of the error box (Error 46, unknown item)
            ProgramStart.press(register, "2", "5", "0");
            ProgramStart.findButton(register.getWindow().getDecorView(), "Food").performClick();
            type(register, item[2]);
        }
        ProgramStart.press(register, "Cash");
        String booked = "";
        for (int i = 0; i < 100 && !booked.contains("Tea 1"); i++) {
            Thread.sleep(100);                             // booked by a worker
            booked = "";
            for (ItemSalesDB.ItemSalesData row : new ItemSalesDB().GetSalesReport())
                booked += row.ItemText.trim() + " " + row.Quantity.toFormatedString(21) + " " + row.Amount.toFormatedString(21) + "\n";
        }
        assertTrue(booked, booked.contains("Tea 2 10000 250\n") && booked.contains("Tea 1 10000 250\n")); // 1.0000 at 2.50 each
    }

    @Test
    public void refusedReducedCondimentLeavesItemToAccumulate() throws Exception {
        Activity register = signedOn();
        ItemDB.ItemPGMData fries = new ItemDB().GetItemByRandomCode("1002");
        fries.ItemType = 3;                                // French fries as a condiment, as the item settings store it
        new ItemDB().UpDateData(fries);
        ProgramStart.press(register, "Sausage", "9", "0", "0");
        press(key(register, 17, "Reduced price"));
        ProgramStart.press(register, "French fries");      // reduced above its price: refused
        press(key(register, 1005, "OK"));                  // the OK of the error box
        ProgramStart.press(register, "Sausage");           // joins the first line, the refused one counted nothing to it
        String shown = screen(register);
        assertTrue(shown, shown.contains("2  Sausage           EUR7.00"));
    }

    @Test
    public void refusedReducedPriceOnTouchedItemLeavesNoJournalRecord() throws Exception {
        Activity register = signedOn();
        RedPriceKeyPGM advanced = new RedPriceKeyPGM();
        advanced.SetInAdvanced(true);                      // the key settings' "in advance" box: reprices a touched line
        KeyButton reduced = key(register, 17, "Reduced price");
        reduced.SetFuncPGM(advanced.GetPGMData());
        String before = journal();
        ProgramStart.press(register, "Sausage");
        assertTrue(SaleEndTest.tap(register.getWindow().getDecorView(), "1  Sausage"));
        ProgramStart.press(register, "9", "0", "0");
        press(reduced);                                    // above its price: refused
        String shown = screen(register);
        assertTrue(shown, shown.contains("Error 111"));
        press(key(register, 1005, "OK"));                  // the OK of the error box
        ProgramStart.press(register, "Cash");
        totals();
        String journal = journal().substring(before.length());
        assertTrue(journal, journal.contains("100 Sausage") && !journal.contains("price change"));
    }

    /** The journal's records, one "detail type and name" a line, a reduced price's record of the old line marked. */
    static String journal() {
        String journal = "";
        JMemo.JMemoData line;
        for (int n = 1; (line = JMemo.getInstance().GetJMemoDataRec(n, new JMemo.JMemoData())).DBRecNo != 0; n++)
            journal += line.DtlType + " " + line.ItemName.trim() + (new ItemSTS(line.Status).IsRedPriceChangeSTS() ? " price change" : "") + "\n";
        return journal;
    }
}
