/*
 * Drives the register through two question-style errors and the product-info error. Keys are built
 * in code and clicked through KeyClick, the screen is read with ScreenPrinter, and item prices are
 * read through ItemDB. The restore test follows a fixed order: note the sausage price, back up the
 * item table to a temporary stick folder, change the price, then answer the restore question first
 * with Cancel and then with OK, comparing the price each time. press and answer are package-wide
 * helpers that ShutDownQuestionTest reuses.
 */
package de.gartemex.android.cashreg.main.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Errors the register shows as a question (OK/Cancel of the error box), and the product-info text. */
@RunWith(RobolectricTestRunner.class)
public class ErrorGuideQuestionTest {

    /**
     * JUnit makes a new empty folder for each test and removes it afterwards; the backup test
     * points the stick property at it.
     */
    @Rule
    public TemporaryFolder stick = new TemporaryFolder();

    /** Presses a key the default keyboard lacks, as the program handles a programmed key. */
    static void press(Activity register, int funcCode, String keyString, int funcPGM, String recordNo) {
        // The key exists only in memory, with an empty link string, so any function code, program
        // and record number can be pressed without placing a key on the keyboard.
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(funcCode);
        key.SetKeyString(keyString);
        key.SetLinkString("");
        key.SetFuncPGM(funcPGM);
        key.SetFuncRecordNo(recordNo);
        new KeyClick().ManualClick(key);
        // Runs the work the click posted to the main looper, so the screen already shows the key's
        // effect when the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    /** The button of the shown question box, or null when no such box (or button) is shown. */
    static Button answer(Activity register, String text) {
        // Only the error box's button area is searched; without that area the method returns null
        // instead of searching the whole screen.
        View box = register.findViewById(R.id.PGM_ERROR_WINDOW_BUTTON);
        return box == null ? null : ProgramStart.findButton(box, text);
    }

    /** Idles until the register is back at the start table (the answer of a backup or restore thread). */
    private static void waitForRegister() throws InterruptedException {
        // Polls every 100 ms for at most 60 seconds and idles the main looper each round so posts
        // from the background thread run; on timeout it returns without failing and leaves the
        // check to the assertions that follow.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGSTART) return;
        }
    }

    private static String sausagePrice() {
        // Reads item 1001 fresh from the database each time and trims the padding of the formatted
        // price, giving for example "9.99" after changeSausagePrice.
        return new ItemDB().GetItemByRandomCode("1001").Price.toFormatedString(21).trim();
    }

    private static void changeSausagePrice() {
        ItemDB items = new ItemDB();
        ItemDB.ItemPGMData sausage = items.GetItemByRandomCode("1001");
        // The price is set from formatted text bytes and saved with UpDateData; reading it back
        // proves the later comparison starts from the changed value.
        sausage.Price.fromFormatedString("9.99".getBytes());
        items.UpDateData(sausage);
        assertEquals("9.99", sausagePrice());
    }

    /** Restore key, the backup file, then the answer to the question. */
    private static List<String> restore(Activity register, String answer) {
        press(register, 406, "Restore", 0, "");
        // Backup files are listed as buttons whose text is the file name after two leading spaces.
        Button file = ProgramStart.findButton(register.getWindow().getDecorView(), "  ITEMS1.KBF");
        assertNotNull("the file list shows the backup", file);
        file.performClick();
        ShadowLooper.idleMainLooper();
        // The screen is captured before the answer is clicked, so the returned lines hold the
        // question itself.
        List<String> screen = ScreenPrinter.print(register);
        Button button = answer(register, answer);
        assertNotNull("the restore question has " + answer, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void restoreAsksAndOkBringsTheBackedUpItemBack() throws Exception {
        Activity register = ProgramStart.toRegister();
        // Set after startup but before the Backup key, so the backup is written under the
        // temporary folder where the check below looks for it.
        System.setProperty("cashreg.usbstick", stick.getRoot().getPath());
        ProgramStart.press(register, "1", "OK");
        // Taken before the backup, so it is the value that OK must bring back.
        String price = sausagePrice();
        press(register, 405, "Backup", 8000004, "");   // the item table
        press(register, 1008, "ITEMS1", 0, "");       // backed up under this name
        waitForRegister();
        // The backup lies under KlarCash, the trimmed device model and Backup, with .KBF added to
        // the name keyed in.
        File backup = new File(stick.getRoot(), "KlarCash/" + android.os.Build.MODEL.trim() + "/Backup/ITEMS1.KBF");
        assertTrue(backup.exists());

        changeSausagePrice();
        // Cancel is answered first, while the price is still 9.99, so an unwanted restore would
        // show as a changed price.
        List<String> question = restore(register, "Cancel");
        assertTrue(question.toString(), question.contains("ITEMS1.KBF Restore this backup?"));
        assertNull("Cancel closes the question", answer(register, "OK"));
        assertEquals(RegTable.REGSTART, RegTable.getInstance().GetCurrentRegTbl());
        assertEquals("Cancel leaves the changed item", "9.99", sausagePrice());

        // restore returns as soon as OK is clicked; the restore's result arrives later, so
        // waitForRegister must run before the price is read.
        restore(register, "OK");
        waitForRegister();
        assertEquals("OK restores the item", price, sausagePrice());
    }

    @Test
    public void productInfoOfAnItemWithoutInfoSaysSo() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");
        // Product info is pressed before the item key, so the info is asked for Sausage, which has
        // none, and error 455 is shown.
        press(register, 239, "Product info", 0, "");
        press(register, 10, "Sausage", 0, "1001");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 455"));
        assertTrue(screen.toString(), screen.contains("No product info for this item"));
    }
}
