package de.gartemex.android.cashreg.main.floorplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.pgm.OpenChkKeyPGM;
import de.gartemex.android.cashreg.pgm.ItemSettingTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

    @Test
    public void explore() throws Exception {
        Activity register = ProgramStart.toRegister();
        System.out.println("CLERK type=" + CurrentClerk.getInstance().GetClerkType() + " start=" + CurrentClerk.getInstance().GetStartFloorPlan() + " own=" + ClerkKey.getClerkPGM().FloorPlan);
        OpenChkKeyPGM pgm = new OpenChkKeyPGM();
        pgm.SetDisplayFloorPlan(true);
        KeyButton key = new KeyButton(register);
        key.SetFunctionCode(65);
        key.SetFuncPGM(pgm.GetPGMData());
        key.SetFuncRecordNo("1");
        new KeyClick().ManualClick(key);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ACTIVE " + FloorPlan.DoFloorPlanActive + " " + ScreenPrinter.texts(register));
    }
}
