package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.MultiEANDB;
import de.gartemex.android.cashreg.init.InitScreenID;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.DeviceLog;

/** Codes read by a scanner on COM2 or a keyboard-wedge scanner sell the item of that code; an unknown code shows error 46. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Test
    public void serialAndKeyboardWedgeScannersSellByCodeAndRefuseAnUnknownOne() throws Exception {
        ShadowBuild.setModel("V-R200");
        Activity init = ProgramStart.launch(null);
        Spinner com2 = init.findViewById(InitScreenID.GetScreenID(InitScreenID.Com2SelectID));
        for (int i = 0; i < com2.getCount(); i++) if (init.getString(R.string.init_scanner).equals(com2.getItemAtPosition(i))) com2.setSelection(i);
        Activity register = ProgramStart.confirmSetup(init);
        ItemDB items = new ItemDB(); // Sausage programmed with an EAN as its code, as the item programming stores it
        ItemDB.ItemPGMData sausage = items.GetItemByRandomCode("1001");
        sausage.RandomCode = EAN;
        items.UpDateData(sausage);
        ProgramStart.press(register, "1", "OK");
        serial("4000000000006\r"); // the scanner on COM2
        assertTrue(ScreenPrinter.print(register).toString(), ScreenPrinter.print(register).contains("Error 46"));
        ProgramStart.findButton(register.findViewById(R.id.PGM_ERROR_WINDOW_BUTTON), "Cancel").performClick(); // no new item
        wedge(register, EAN);
        serial(EAN + "\r");
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR7.00")));
    }

    /** A 14-character code that is no dashed voucher, read right after sign-on, sells its item. */
    @Test
    public void fourteenCharacterCodeSellsItsItemAtTheStartOfASale() throws Exception {
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        ItemDB items = new ItemDB(); // Sausage programmed with a 14-character article code
        ItemDB.ItemPGMData sausage = items.GetItemByRandomCode("1001");
        sausage.RandomCode = ARTICLE;
        items.UpDateData(sausage);
        ProgramStart.press(register, "1", "OK");
        wedge(register, ARTICLE);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR3.50")));
    }

    /** A multi-EAN code that only ends in the scanned code lends it no unit quantity: one item is sold. */
    @Test
    public void codeEndingAnotherMultiEanCodeSellsOneItem() throws Exception {
        Activity register = ProgramStart.toRegister();
        ItemDB items = new ItemDB();
        ItemDB.ItemPGMData sausage = items.GetItemByRandomCode("1001");
        sausage.RandomCode = ARTICLE;
        items.UpDateData(sausage);
        MultiEANDB.MultiEANCode crate = new MultiEANDB.MultiEANCode(); // a crate of 6 under its own code
        crate.MainEAN = "1002";
        crate.DepenceEAN = "6" + ARTICLE;
        crate.UnitStock.SetInt(6);
        new MultiEANDB().InsertData(crate);
        ProgramStart.press(register, "1", "OK");
        wedge(register, ARTICLE);
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.endsWith("Balance        EUR3.50")));
    }

    private static final String EAN = "4006381333931";
    private static final String ARTICLE = "art00000001234";

    private static void serial(String scan) throws Exception {
        DeviceLog.feed("casio-com2", scan.getBytes("US-ASCII"));
        idle();
    }

    /** A USB scanner in keyboard mode: key presses of the digits and small letters, then Enter. */
    private static void wedge(Activity register, String code) throws Exception {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : Character.isDigit(c) ? KeyEvent.KEYCODE_0 + (c - '0') : KeyEvent.KEYCODE_A + (c - 'a');
            register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        idle();
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
