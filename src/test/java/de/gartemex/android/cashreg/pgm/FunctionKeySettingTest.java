package de.gartemex.android.cashreg.pgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.QRCodeKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.SftPrcKeyPGM;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings of one kind of function key, made on the key setting screen of program 8000002. */
@RunWith(RobolectricTestRunner.class)
public class FunctionKeySettingTest {

    @After
    public void printQueueDone() throws Exception {
        ProgramStart.printQueueDone();
    }

    /**
     * New keys: a QR code key set to TSE and a price shift key set to status each make Cancel warn and are saved;
     * a backup key shows "Back up all" until it is set to function keys, which is saved.
     */
    @Test
    public void newKeySettingsWarnOnCancelAndAreSaved() throws Exception {
        Activity register = ProgrammingTest.signedOnRegister();

        Activity qrCode = newKey(register, "#038");
        select(qrCode, SysMsg.GetPGMText(SysMsg.PGM_PRINT_TSE));
        cancelWarns(qrCode);
        ProgrammingTest.save(qrCode);
        QRCodeKeyPGM qrPGM = new QRCodeKeyPGM();
        qrPGM.ReadPGM(stored(FuncCode.FC_QRCODE));
        assertEquals(1, qrPGM.getTypeOfQRCodePrint());

        Activity priceShift = newKey(register, "#120");
        ItemSettingTest.find(priceShift.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_SFTSTATUS)).performClick();
        cancelWarns(priceShift);
        ProgrammingTest.save(priceShift);
        SftPrcKeyPGM shiftPGM = new SftPrcKeyPGM();
        shiftPGM.ReadPGM(stored(FuncCode.FC_PRICESIFT));
        assertTrue(shiftPGM.IsPriceSftStatus());

        Activity backup = newKey(register, "#405");            // its program 0 backs up all data
        assertTrue(ScreenPrinter.texts(backup).toString(), ScreenPrinter.texts(backup).contains(SysMsg.GetPGMText(SysMsg.PGM_BACKUP_ALL).trim()));
        select(backup, "Function keys");
        ProgrammingTest.save(backup);
        assertEquals(8000002, stored(FuncCode.FC_BACKUP).GetInt());
    }

    /** The setting screen of a new key, as "New" in program 8000002 opens it for the chosen function code. */
    private static Activity newKey(Activity register, String code) throws Exception {
        Activity table = ItemSettingTest.openPGM(register, 8000002);
        ProgramStart.findButton(table.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_NEW)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select(table, code);
        Activity setting = ScreenPrinter.open(ScreenPrinter.waitForNextActivity(table, 1000));
        table.finish();
        return setting;
    }

    /** Chooses the entry that starts with the text in the screen's spinners. */
    private static void select(Activity screen, String text) {
        List<Spinner> spinners = new ArrayList<>();
        spinners(screen.getWindow().getDecorView(), spinners);
        for (Spinner spinner : spinners)
            for (int i = 0; i < spinner.getCount(); i++)
                if (spinner.getItemAtPosition(i).toString().startsWith(text)) spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void spinners(View view, List<Spinner> out) {
        if (view instanceof Spinner) out.add((Spinner) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) spinners(((ViewGroup) view).getChildAt(i), out);
    }

    /** The first Cancel after a change shows warning 100 and keeps the screen. */
    private static void cancelWarns(Activity setting) {
        ProgramStart.findButton(setting.getWindow().getDecorView(), SysMsg.GetPGMText(SysMsg.PGM_CANCEL)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("Cancel warns and keeps the changed key", setting.isFinishing());
    }

    /** The program of the last key stored with the function code. */
    private static EBCD stored(int functionCode) {
        List<FunctionDB.FuncPGMData> keys = new FunctionDB().GetKeyBoardFuncCodes(functionCode);
        return keys.get(keys.size() - 1).ItemPGM;
    }
}
