package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import de.gartemex.android.cashreg.OnlineServer.LanClientTask;
import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PC tool asks the LAN server (61055) for a program. */
@RunWith(RobolectricTestRunner.class)
public class LanServerTest extends OtherTerminal {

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
            // Reading stops at a zero length and after at most 100 packets, so a stream that never
            // ends does not hang the test.
            for (int len = in.readInt(), n = 0; len > 0 && n < 100; len = in.readInt(), n++) {
                in.readInt(); // packet number
                byte[] packet = new byte[len];
                // readFully blocks until all len bytes have arrived, because a packet can come in
                // over several reads.
                in.readFully(packet);
                program.write(packet);
            }
            String text = program.toString("UTF-8");
            // The packets are joined before decoding, so a UTF-8 character split across two
            // packets still decodes correctly.
            assertTrue(text, text.contains("Manager") && text.endsWith("-<#end>\r\n"));
        }
    }

    @Test
    public void theRegistersOwnLanClientFetchesTheReportFilesOfADate() throws Exception {
        ProgramStart.toRegister();
        // The same storage prefix is used for the source date folder and for the copy checked
        // below.
        String storage = new SDCardLib().GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim();
        File reports = new File(storage + "//Report//20240131");
        reports.mkdirs();
        Files.write(new File(reports, "Z1.TXT").toPath(), "Z report".getBytes("UTF-8"));
        // A successful connect shows that the LAN server is listening before the client task
        // starts.
        connect(61055).close(); // the LAN server listens
        assertEquals(0, new LanClientTask().GetDSFinFilesFromClient("127.0.0.1", "20240131", 25));
        assertEquals("Z report", new String(Files.readAllBytes(new File(storage + "//Verbund//Reports//Z1.TXT").toPath()), "UTF-8"));
    }

    /** Sends a LAN server request (command, file number) with the password parameter (15), as the PC tool does. */
    private static Socket lanServer(String request, String password) throws Exception {
        Socket pc = connect(61055);
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        msg.write(request.getBytes("UTF-8"));
        msg.write(15);
        // Only the low 8 bits of the length are written, and it counts characters, which equals
        // the byte count only for ASCII passwords.
        msg.write(password.length());
        msg.write(password.getBytes("UTF-8"));
        DataOutputStream out = new DataOutputStream(pc.getOutputStream());
        // Example: "R 0007", 15, 8 and "Password" make 6 + 1 + 1 + 8 = 16 bytes, so the int 16
        // goes first.
        out.writeInt(msg.size());
        out.write(msg.toByteArray());
        out.flush();
        // The socket is returned open, and the caller closes it with try-with-resources after
        // reading the answer.
        return pc;
    }
}
