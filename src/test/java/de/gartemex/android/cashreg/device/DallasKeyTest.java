/*
 * Stores key ID 0A1B2C3D4E5F on clerk record 1 through ClerkDB. It then feeds two 9-byte reads
 * into the casio-ibutton device stream. The first read is an ID no clerk holds and must show Error
 * 2. After C clears that error, the second read carries the stored ID and must show a screen text
 * starting with MANAGER.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.ClerkDB;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.DeviceLog;

/** On a V-R200 a Dallas key laid on the reader signs its clerk on; a key no clerk holds gives error 2. */
@RunWith(RobolectricTestRunner.class)
public class DallasKeyTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @Test
    public void storedKeySignsClerkOnAndUnknownKeyGivesError2() throws Exception {
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        Activity register = ProgramStart.toRegister();
        ContentValues key = new ContentValues();   // the manager's Dallas key, as the clerk settings store it
        key.put("dallesno", "0A1B2C3D4E5F");
        // Writes the dallesno column of record 1 only. Other columns of that record are left as
        // they are.
        new ClerkDB().UpDateData(1, key);

        List<String> screen = layKey(register, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
        assertTrue(screen.toString(), screen.contains("Error 2"));

        // C clears the error window so the next key is handled as a new sign-on.
        ProgramStart.press(register, "C");
        screen = layKey(register, 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F);
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.startsWith("MANAGER ")));
    }

    /** Lays a key with these 6 ID bytes on the reader (family code and CRC around them) and returns the screen. */
    private static List<String> layKey(Activity register, int... id) throws Exception {
        // Byte 0 holds family code 0x01 and bytes 2 to 7 hold the ID. Bytes 1 and 8 stay 0.
        byte[] data = new byte[9];
        data[0] = 0x01;
        // The ID bytes go in the order given, so the read 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F lines
        // up with the stored text 0A1B2C3D4E5F.
        for (int i = 0; i < 6; i++) data[2 + i] = (byte) id[i];
        DeviceLog.feed("casio-ibutton", data);
        // Forty rounds of 25 ms, about one second in all, give the reader thread time to deliver
        // the key and the main looper time to show the result.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ScreenPrinter.print(register);
    }
}
