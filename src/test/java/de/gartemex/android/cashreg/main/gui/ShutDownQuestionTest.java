/*
 * Opens the shut-down question with ErrorGuideQuestionTest's key and answer helpers, answers
 * Cancel and checks that the register is back at its start table, then opens it again and answers
 * OK. The OK path calls System.exit; a temporary SecurityManager turns that call into an
 * exception, so the test can check the exit status and that the activity is finishing.
 */
package de.gartemex.android.cashreg.main.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Shut down key asks first (error 305 with OK/Cancel). A class of its own: OK ends the program,
 * which the test catches at System.exit, and nothing may run in this JVM after that.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutDownQuestionTest {

    @Test
    public void shutDownAsksCancelReturnsOkShutsDown() throws Exception {
        Activity register = ProgramStart.toRegister();
        ProgramStart.press(register, "1", "OK");

        ErrorGuideQuestionTest.press(register, 200, "Shut down", 0, "");
        List<String> question = ScreenPrinter.print(register);
        assertTrue(question.toString(), question.contains("Shut down the system?"));
        ErrorGuideQuestionTest.answer(register, "Cancel").performClick();
        ShadowLooper.idleMainLooper();
        // After Cancel the box's button area is gone, so no OK button is found.
        assertNull("Cancel closes the question", ErrorGuideQuestionTest.answer(register, "OK"));
        assertEquals(RegTable.REGSTART, RegTable.getInstance().GetCurrentRegTbl());

        ErrorGuideQuestionTest.press(register, 200, "Shut down", 0, "");
        Button ok = ErrorGuideQuestionTest.answer(register, "OK");
        assertNotNull("the question is asked again", ok);
        SecurityManager before = System.getSecurityManager();
        // An array is used because the anonymous class can only use an effectively final local; -1
        // stays when checkExit is never reached, and the check for 0 then fails.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so installing the manager blocks nothing but the
            // exit.
            @Override public void checkPermission(Permission perm) {}
            // The status is recorded before the throw, and the throw keeps System.exit from ending
            // the JVM.
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit " + status); }
        });
        try {
            ok.performClick();
        } catch (SecurityException expected) {
        } finally {
            // The earlier manager is restored even when the click throws something other than the
            // expected exception.
            System.setSecurityManager(before);
        }
        assertEquals("the program ends itself", 0, exit[0]);
        assertTrue("the register closes", register.isFinishing());
    }

}
