/*
 * Drives the register against scripted serial devices and checks what it does with their answers.
 * start() points the device folder at a temporary directory and sets the model. device() runs a
 * thread that watches the register's writes in one port's log and feeds scripted answers back.
 * Each test then checks either the screen or the bytes on the wire. The scale tests rely on
 * scaleOnCom3() to store the port, the scale connection and the item type before any key is
 * pressed, and the terminal test stores COM1 and the EFT settings the same way.
 */
package de.gartemex.android.cashreg.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.ScreenPrinter;
import de.gartemex.android.cashreg.database.system.IOParameterDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.main.KeyClick;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.DeviceLog;

/** Devices on the serial ports of a V-R200 answer, and the register goes on with their answers. */
@RunWith(RobolectricTestRunner.class)
public class SerialDeviceTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    /**
     * Control bytes used to build the scripted frames; in the port logs non-printable bytes appear
     * as <XX> hex codes and printable ones as text, which is how the wait prefixes are spelled.
     */
    private static final byte STX = 2, ETX = 3, EOT = 4, ACK = 6, DLE = 0x10, ESC = 0x1b;

    @Test
    public void scaleItemIsSoldWithTheWeightTheScaleAnswers() throws Exception {
        Activity register = scaleOnCom3();
        // The scale waits for the price frame line and acknowledges it, then waits for a later
        // line starting <04><05> and answers with the weight frame; each wait is matched against
        // the start of whole lines in casio-com3.txt.
        Thread scale = device("casio-com3",
                "<04><02>05<1B>", new byte[] {ACK},                 // price frame taken
                "<04><05>", bytes(STX, "02", ESC, "0", ESC, "01250", ESC, "002500", ESC, "000313", ETX)); // 1.250 kg
        ProgramStart.press(register, "1", "OK", "Sausage");
        // If a prefix never appears, the thread keeps polling and the join gives up after 5 s, so
        // the screen is checked anyway.
        scale.join(5000);
        List<String> screen = ScreenPrinter.print(register);
        // The sale line must hold the weight, the item name and the amount, separated by runs of
        // spaces; the dots are escaped, so a comma-decimal 1,250 would not match.
        assertTrue(screen.toString(), screen.stream().anyMatch(t -> t.matches("1\\.250kg +Sausage +EUR3\\.13")));
    }

    @Test
    public void scaleSilentAfterThePriceAckSellsNothing() throws Exception {
        Activity register = scaleOnCom3();
        // Only the price step is scripted: after the ACK the thread ends, so the register never
        // receives a weight frame.
        Thread scale = device("casio-com3", "<04><02>05<1B>", new byte[] {ACK});   // price taken, no weight
        ProgramStart.press(register, "1", "OK", "Sausage");
        scale.join(5000);
        List<String> screen = ScreenPrinter.print(register);
        // Both the error text and the absence of any kg line for Sausage are required, so an error
        // shown after a sale was booked still fails.
        assertTrue(screen.toString(), screen.contains("Error 42") && screen.stream().noneMatch(t -> t.matches(".*kg +Sausage.*")));
    }

    @Test
    public void silentScaleShowsError42() throws Exception {
        Activity register = scaleOnCom3();
        // No device() thread is started here, so nothing ever answers the register's frames on
        // this port.
        ProgramStart.press(register, "1", "OK", "Sausage");       // nothing answers on COM3
        List<String> screen = ScreenPrinter.print(register);
        assertTrue(screen.toString(), screen.contains("Error 42") && screen.stream().noneMatch(t -> t.matches(".*kg +Sausage.*")));
    }

    /** The register with a Dialog 02 scale on COM3 and Sausage (2.50) programmed as a scale item. */
    private Activity scaleOnCom3() throws Exception {
        Activity register = start();
        IOParameterDB ports = new IOParameterDB();                  // as SerielSetting stores COM3 for the scale
        IOParameterDB.SerielValues com3 = ports.GetComPortData(3);
        com3.Name = register.getString(R.string.init_scale);
        ports.SetComPortData(com3);
        GeneralSysPGM.getInstance().SetScaleConnection(1);          // as GeneralConnectionsPGM stores "Dialog 02"
        GeneralSysPGM.getInstance().SaveSettings();
        ItemDB items = new ItemDB();
        // The item is looked up by name, so Sausage must exist in the first-start data; a null
        // result would fail at the next line with a NullPointerException.
        ItemDB.ItemPGMData sausage = items.GetItemByName("Sausage");
        sausage.ItemType = 5;
        items.UpDateData(sausage);
        return register;
    }

    @Test
    public void zvtSignOnGoesOnAfterTheTerminalsAck() throws Exception {
        Activity register = start();
        IOParameterDB ports = new IOParameterDB();                  // as SerielSetting stores COM1 for the terminal
        IOParameterDB.SerielValues com1 = ports.GetComPortData(1);
        com1.Name = register.getString(R.string.init_eft);
        ports.SetComPortData(com1);
        MainActivity.HasEFTLicence = true;                          // a register licensed for EFT
        GeneralSysPGM.getInstance().SetEFTProtocoll(1);             // ZVT over serial
        GeneralSysPGM.getInstance().SaveSettings();

        // Three steps: acknowledge the sign-on frame; after 300 ms send the frame built by
        // zvt(0x80, 0x00) without waiting for the register; then, on the first later line starting
        // <06>, send zvt(0x06, 0x0F). Because the thread's line counter only moves forward, the
        // <06> it reacts to must come after the sign-on line.
        Thread terminal = device("casio-com1",
                "<10><02><06><00>", new byte[] {ACK},               // sign-on frame taken ...
                "", zvt(0x80, 0x00),                                // ... and confirmed a moment later
                "<06>", zvt(0x06, 0x0F));                           // the register's ACK: completion
        ProgramStart.press(register, "1", "OK");
        KeyButton signOn = new KeyButton(register);                 // EFT key, command 0 (sign on)
        signOn.SetFunctionCode(FuncCode.FC_EFT);
        signOn.SetKeyString("EFT");
        signOn.SetLinkString("");
        signOn.SetFuncPGM(0);
        // ManualClick runs the key built above as a tap would, without the key needing a place on
        // the keyboard layout.
        new KeyClick().ManualClick(signOn);
        // Up to 10 s for the terminal thread; the wire is then polled separately because the
        // register's last ACK may be written after the thread has sent its final frame.
        terminal.join(10000);
        String done = "\n<06>\n<06>\n<10><02><80><00><00><10><03><F5><1F>\n";      // ACK, ACK of the completion, 80 00 00
        String wire = "";
        // At most 100 rounds of idling the main looper, so work queued on it can run, plus a 50 ms
        // sleep; the wire must end with the three expected lines, so anything written after them
        // fails the assertion.
        for (int i = 0; i < 100 && !wire.endsWith(done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            wire = read(new File(devices.getRoot(), "casio-com1.txt"));
        }
        assertTrue(wire, wire.endsWith(done));
        MainActivity.HasEFTLicence = false;
    }

    private Activity start() throws Exception {
        // Set before the register starts; device() reads the port logs from this same folder, and
        // read() below finds casio-com1.txt there.
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        ShadowBuild.setModel("V-R200");
        return ProgramStart.toRegister();
    }

    /**
     * The device on a serial port, on a thread of its own: for each pair, waits until the register
     * has written a line starting with the text ("" answers 300 ms after the last answer), then answers the bytes.
     */
    private Thread device(String port, Object... script) {
        File log = new File(devices.getRoot(), port + ".txt");
        // Runs the script pairs in order; any exception, including an interrupt during a sleep, is
        // printed and ends the thread, so later steps are never sent.
        Thread device = new Thread(() -> {
            try {
                // seen counts log lines already examined and is kept across steps, so each
                // register line can satisfy at most one wait and later waits only look at newer
                // lines.
                int seen = 0;
                for (int step = 0; step < script.length; step += 2) {
                    String wait = (String) script[step];
                    if (wait.isEmpty()) {
                        Thread.sleep(300);
                    } else {
                        // The update clause sleeps 20 ms after every pass, including the one that
                        // finds the line, so each answer follows its trigger by at least 20 ms.
                        for (boolean found = false; !found; Thread.sleep(20)) {
                            // Splitting with -1 keeps the element after the last newline, and the
                            // lines.length - 1 bound skips it because it is empty or a line still
                            // being written: a log holding the finished lines A and B splits into
                            // A, B and an empty string, and only A and B are checked.
                            String[] lines = read(log).split("\n", -1);
                            for (; seen < lines.length - 1 && !found; seen++)
                                found = lines[seen].startsWith(wait);
                        }
                    }
                    DeviceLog.feed(port, (byte[]) script[step + 1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon, a device thread stuck in a wait cannot keep the JVM alive.
        device.setDaemon(true);
        device.start();
        return device;
    }

    /**
     * Joins ASCII text and single control bytes; for example bytes(STX, "02", ETX) gives 0x02 0x30
     * 0x32 0x03. A part that is neither a String nor a Byte fails with a ClassCastException.
     */
    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts)
            out.writeBytes(p instanceof String ? ((String) p).getBytes(StandardCharsets.US_ASCII) : new byte[] {(Byte) p});
        return out.toByteArray();
    }

    /** A ZVT frame without data: DLE STX class command 00 DLE ETX and its CRC (CCITT, low byte first). */
    private static byte[] zvt(int cls, int cmd) {
        // Reflected CRC-16 with polynomial 0x8408 and start value 0 over class, command, the zero
        // length byte and ETX; the leading DLE STX and the DLE before ETX are left out. Each bit
        // step shifts right and XORs in the polynomial when the dropped bit was 1, so 0x0001
        // becomes 0x8408, and the value never exceeds 16 bits.
        int crc = 0;
        for (int b : new int[] {cls, cmd, 0, ETX}) {
            crc ^= b;
            for (int k = 0; k < 8; k++)
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
        }
        // Nine bytes in all; (byte) crc keeps the low 8 bits and (byte) (crc >> 8) the high 8
        // bits, sent in that order.
        return new byte[] {DLE, STX, (byte) cls, (byte) cmd, 0, DLE, ETX, (byte) crc, (byte) (crc >> 8)};
    }

    private static String read(File file) throws Exception {
        // A missing file reads as an empty string, so polling before the register first writes to
        // a port finds no lines instead of failing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
