package de.gartemex.android.cashreg.datamanagment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.define.KeyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JMemoBackupTest {
    static void dump(View v) {
        if (v instanceof KeyButton) {
            KeyButton k = (KeyButton) v;
            System.out.println("KEY fc=" + k.GetFunctionCode() + " text=" + k.getText() + " rec=" + k.GetFuncRecordNo() + " link=" + k.GetLinkString() + " vis=" + k.getVisibility());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void probe() throws Exception {
        Activity register = ProgramStart.toRegister();
        for (String k : new String[]{"1", "OK", "1", "0", "0", "Food", "Cash"}) {
            press(register, k);
            System.out.println("AFTER " + k + ": " + de.gartemex.android.cashreg.ScreenPrinter.texts(register));
        }
        de.gartemex.android.cashreg.database.journal.JMemo.JMemoData d = new de.gartemex.android.cashreg.database.journal.JMemo.JMemoData();
        for (int i = 1; i < 30; i++) {
            d = de.gartemex.android.cashreg.database.journal.JMemo.getInstance().GetJMemoDataRec(i, d);
            if (d.DBRecNo == 0) break;
            System.out.println("JM " + i + " id=" + d.JMemoID + " dtl=" + d.DtlType + " fc=" + d.FunctionCode + " name=" + d.ItemName + " amt=" + d.Amount + " date=" + d.Date + " " + d.Time);
        }
    }
    static KeyButton find(View v, String t) {
        if (v instanceof KeyButton && t.contentEquals(((KeyButton) v).getText())) return (KeyButton) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { KeyButton k = find(((ViewGroup) v).getChildAt(i), t); if (k != null) return k; }
        return null;
    }
    static void press(Activity a, String t) {
        find(a.getWindow().getDecorView(), t).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
