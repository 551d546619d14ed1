package de.gartemex.android.cashreg.print;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.define.KeyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneratePDFTest {

    static void dump(View v) {
        if (v instanceof KeyButton) {
            KeyButton k = (KeyButton) v;
            System.out.println("KEY fc=" + k.GetFunctionCode() + " str=[" + k.GetKeyString() + "] pgm=" + k.GetFuncPGM() + " link=[" + k.GetLinkString() + "] rec=" + k.GetFuncRecordNo() + " vis=" + v.getVisibility());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void explore() throws Exception {
        Activity register = ProgramStart.toRegister();
        for (String k : new String[] {"1", "OK", "2", "5", "0", "Food", "Cash"}) {
            android.widget.Button b = ProgramStart.findButton(register.getWindow().getDecorView(), k);
            System.out.println("CLICK " + k + " " + b);
            b.performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            de.gartemex.android.cashreg.ScreenPrinter.print(register);
        }
        System.out.println("LASTCHECK " + de.gartemex.android.cashreg.main.CurrentReg.LastCheckNo);
    }
}
