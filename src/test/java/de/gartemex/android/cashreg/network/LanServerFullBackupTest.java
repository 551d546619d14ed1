/*
 * Sends one framed request for the full backup with the password and reads the answer packets
 * until a zero length. The joined text must hold clerk data and end with the end tag.
 */
package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertTrue;

import de.gartemex.android.cashreg.ProgramStart;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PC tool asks the LAN server (61055) for the full program backup, every table. */
@RunWith(RobolectricTestRunner.class)
public class LanServerFullBackupTest extends OtherTerminal {

    @Test
    public void lanServerSendsTheFullBackupToItsEnd() throws Exception {
        ProgramStart.toRegister();
        try (Socket pc = connect(61055)) {
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            msg.write("R 0900".getBytes("UTF-8"));      // 8000900: all tables
            // After the request: byte 15, one byte for the password length, then its bytes;
            // write(int) sends only the low 8 bits.
            msg.write(15);
            msg.write("Password".length());
            msg.write("Password".getBytes("UTF-8"));    // the shipped password of the special characters
            DataOutputStream out = new DataOutputStream(pc.getOutputStream());
            // The body goes out behind its 4-byte length.
            out.writeInt(msg.size());
            out.write(msg.toByteArray());
            out.flush();
            DataInputStream in = new DataInputStream(pc.getInputStream());
            // The first int of the answer is not checked here.
            in.readInt();
            ByteArrayOutputStream program = new ByteArrayOutputStream();
            // Each packet is a length, a packet number and the data; a length of 0 ends the
            // transfer, and 10,000 packets cap the loop.
            for (int len = in.readInt(), n = 0; len > 0 && n < 10_000; len = in.readInt(), n++) {
                in.readInt(); // packet number
                byte[] packet = new byte[len];
                in.readFully(packet);
                program.write(packet);
            }
            String text = program.toString("UTF-8");
            // The message gives only the length, the full text being large.
            assertTrue(text.length() + " chars", text.contains("Manager") && text.endsWith("-<#end>\r\n"));
        }
    }
}
