package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register's servers answer peers on 127.0.0.1, as other terminals and the PC tool reach them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServersTest {

    @Test
    public void lanServerSendsTheClerkProgramOnTheRightPasswordAndRefusesAWrongOne() throws Exception {
        ProgramStart.toRegister();
        try (Socket pc = lanServer("R 0007", "wrong")) {
            DataInputStream in = new DataInputStream(pc.getInputStream());
            assertEquals(1, in.readInt());
            assertEquals(11, in.readByte()); // wrong password
            assertEquals(0, in.readInt());
        }
        try (Socket pc = lanServer("R 0007", "Password")) { // the shipped password of the special characters
            DataInputStream in = new DataInputStream(pc.getInputStream());
            assertEquals(0, in.readInt());
            ByteArrayOutputStream program = new ByteArrayOutputStream();
            for (int len = in.readInt(), n = 0; len > 0 && n < 100; len = in.readInt(), n++) {
                in.readInt(); // packet number
                byte[] packet = new byte[len];
                in.readFully(packet);
                program.write(packet);
            }
            String text = program.toString("UTF-8");
            assertTrue(text, text.contains("Manager") && text.endsWith("-<#end>\r\n"));
        }
    }

    /** Sends a LAN server request (command, file number) with the password parameter (15), as the PC tool does. */
    private static Socket lanServer(String request, String password) throws Exception {
        Socket pc = null;
        for (int i = 0; i < 100 && pc == null; i++) {
            try {
                pc = new Socket("127.0.0.1", 61055);
            } catch (java.net.ConnectException notYet) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        pc.setSoTimeout(20_000);
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        msg.write(request.getBytes("UTF-8"));
        msg.write(15);
        msg.write(password.length());
        msg.write(password.getBytes("UTF-8"));
        DataOutputStream out = new DataOutputStream(pc.getOutputStream());
        out.writeInt(msg.size());
        out.write(msg.toByteArray());
        out.flush();
        return pc;
    }
}
