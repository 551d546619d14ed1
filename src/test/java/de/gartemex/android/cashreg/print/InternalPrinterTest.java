/*
 * Robolectric tests that a receipt reaches a printer. The first points the device folder at a
 * temporary directory, sets the device model, sells, and reads the file the built-in printer
 * writes until it ends with a cut. The second installs a fake driver package and binds a Messenger
 * as its service. It stores a logo and assigns graphic 1 to the receipt head, sells, and waits for
 * the job-end message, answering it with a printed status. sellAndPrint and read are public static
 * helpers; LostReportCsvTest calls read to poll the same printer file.
 */
package de.gartemex.android.cashreg.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.RctLogoDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** On a V-R200 the receipt of a cash sale comes out of the built-in printer. */
@RunWith(RobolectricTestRunner.class)
public class InternalPrinterTest {

    /**
     * A fresh folder for each test, deleted by JUnit after it.
     */
    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void receiptOfCashSalePrintsOnBuiltinPrinter() throws Exception {
        // Set before the register starts, so printer output lands in the temporary folder read
        // below.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();

        String receipt = sellAndPrint(register, new File(devices.getRoot(), "casio-printer-builtin.txt"));
        // (?s) lets .* span lines. The output must contain a line with quantity 1, Food and
        // EUR2.50, then a TOTAL line of EUR2.50, and must end with "[cut]" and a newline.
        assertTrue(receipt, receipt.matches("(?s).*\n +1 +Food +EUR2\\.50 *\n.*\n +TOTAL +EUR2\\.50 *\n.*\\[cut]\n"));
    }

    @Test
    public void receiptLogoGoesToTheSamposDriverAsGraphic() throws Exception {
        ShadowBuild.setModel("Pace 2 Lite");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo driverApp = new PackageInfo();                 // the Sampos driver app, installed
        driverApp.packageName = "de.gartemex.android.SamposDriver";
        driverApp.applicationInfo = new ApplicationInfo();
        driverApp.applicationInfo.packageName = driverApp.packageName;
        // Installing the package makes the driver app visible to the package manager.
        shadowOf(app.getPackageManager()).installPackage(driverApp);
        List<Message> got = new CopyOnWriteArrayList<>();
        Messenger driver = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            // A copy is stored because the handler's message is recycled after handling.
            got.add(Message.obtain(m));
            if (m.arg1 == 1) try {                                 // the job's end: the driver reports it printed
                // The reply has what 1, arg1 0 and the job's own arg2 echoed back, and it carries
                // a status of 0.
                Message done = Message.obtain(null, 1, 0, m.arg2);
                done.getData().putInt("PrinterSts", 0);
                m.replyTo.send(done);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }));
        // Binding to this component now returns the local Messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(driverApp.packageName, driverApp.packageName + ".SamposDriver"), driver.getBinder());
        Activity register = ProgramStart.toRegister();
        // Arbitrary bytes; the check at the end compares them byte for byte with what the driver
        // receives.
        byte[] logo = {(byte) 0x89, 'P', 'N', 'G'};
        new RctLogoDB().AddImage(register.getString(R.string.TOPLOGO), logo);  // as the logo program stores it
        RctMsgDB messages = new RctMsgDB();                        // receipt head line 1 prints logo 1
        // The first message of the logo receipt type gets graphic number 1.
        RctMsgDB.RctMSGData head = messages.GetMsgByRctType(register.getString(R.string.GUESTRCTLOGO)).get(0);
        head.GraphNo = 1;
        messages.UpdateData(head);

        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash", "Receipt");
        // Polls up to 300 times at 50 ms until a job-end message (arg1 1) has arrived.
        for (int i = 0; i < 300 && got.stream().noneMatch(m -> m.arg1 == 1); i++) {  // until the end of the job
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ProgramStart.printQueueDone();
        // Passes when any message has what 1, arg2 1 and PrintData equal to the stored logo.
        assertTrue(got.toString(), got.stream().anyMatch(m -> m.what == 1 && m.arg2 == 1
                && Arrays.equals(logo, m.getData().getByteArray("PrintData"))));
    }

    /** Signs on clerk 1, sells 2.50 on Food for cash, presses Receipt; returns the printer's output. */
    public static String sellAndPrint(Activity register, File printer) throws Exception {
        ProgramStart.press(register, "1", "OK", "2", "5", "0", "Food", "Cash", "Receipt");
        // Polls up to 300 times at 50 ms, stopping once the cut marker has been written.
        for (int i = 0; i < 300 && !read(printer).contains("[cut]"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return read(printer);
    }

    public static String read(File file) throws Exception {
        // A missing file reads as empty, so polling can start before the printer creates it.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
