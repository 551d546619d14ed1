package de.gartemex.android.cashreg.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EFT over CCV (protocol 6): the test plays the terminal on 127.0.0.1, which asks the register's device port (its own port + 2). */
@RunWith(RobolectricTestRunner.class)
public class CcvDeviceInterfaceTest extends CardSale {

    @Test
    public void signOnAnswersTheTerminalsDeviceRequestInFullAndClosesItsConnection() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        // The terminal socket is opened before the register starts, so the register's login finds
        // a listener.
        ServerSocket terminal = new ServerSocket(61840, 5, InetAddress.getByName("127.0.0.1"));
        Thread peer = new Thread(() -> {
            // try-with-resources closes both the listening socket and the register's connection
            // when the peer is done.
            try (ServerSocket server = terminal; Socket ecr = server.accept()) {
                DataInputStream login = new DataInputStream(ecr.getInputStream());
                // The login request is read by its length prefix and discarded.
                login.readFully(new byte[login.readInt()]);                      // the register's login request
                Thread.sleep(300);
                try (Socket device = new Socket("127.0.0.1", 61842)) {            // a display output on the register's device port
                    // A 5 s read timeout keeps a silent register from blocking the peer. The
                    // exception is then recorded in the list.
                    device.setSoTimeout(5000);
                    byte[] request = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DeviceRequest RequestType=\"Output\" RequestID=\"7\" WorkstationID=\"CCV\">\n"
                            + "<Output OutDeviceTarget=\"CashierDisplay\">\n</Output>\n</DeviceRequest>").getBytes("UTF-8");
                    DataOutputStream out = new DataOutputStream(device.getOutputStream());
                    out.writeInt(request.length);
                    out.write(request);
                    DataInputStream in = new DataInputStream(device.getInputStream());
                    byte[] answer = new byte[in.readInt()];
                    in.readFully(answer);
                    seen.add(new String(answer, "UTF-8"));
                    // read() returns -1 at end of stream. Any other value would mean the register
                    // sent more after the answer or kept the connection open.
                    seen.add("after the answer " + in.read());
                } catch (IOException e) {
                    // The error text takes the place of the answer and fails the first assertion
                    // below, with the list as its message.
                    seen.add(e.toString());
                }
                // The login is answered only after the device exchange, so the register's sign-on
                // stays waiting during it.
                byte[] reply = "<ServiceResponse RequestType=\"Login\" OverallResult=\"Success\">".getBytes("UTF-8");
                DataOutputStream out = new DataOutputStream(ecr.getOutputStream());
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            } catch (Exception e) {
                seen.add(e.toString());
            }
        });
        peer.setDaemon(true);
        peer.start();
        System.setProperty("cashreg.devices", devices.getRoot().getPath());
        Activity register = ProgramStart.toRegister();
        MainActivity.HasEFTLicence = true;                                      // a register licensed for EFT
        GeneralSysPGM sys = GeneralSysPGM.getInstance();                       // CCV and its terminal as the connection settings store them
        sys.SetEFTProtocoll(6);
        sys.SetEFTIPAddress_0(127);
        sys.SetEFTIPAddress_1(0);
        sys.SetEFTIPAddress_2(0);
        sys.SetEFTIPAddress_3(1);
        sys.SetEFTPort(61840);
        sys.SaveSettings();
        // The umlaut in the name checks that the WorkstationID is written in UTF-8.
        MainActivity.SysPGMData.EcrName = "Kasse Küche";                        // as setup stores the register's name
        press(register, "1");
        press(register, "OK");
        ZvtTerminal.eftKey(register, 0);                                         // the terminal's sign-on
        // Polls up to 200 times at 50 ms, about 10 s, for both entries.
        for (int i = 0; i < 200 && seen.size() < 2; i++) idle(50);
        assertTrue(seen.toString(), seen.get(0).contains("WorkstationID=\"Kasse Küche\"") && seen.get(0).endsWith("</DeviceResponse>"));
        assertEquals("after the answer -1", seen.get(1));                       // the register has closed the connection
        // The join is bounded, so a peer still blocked does not hold the test.
        peer.join(5000);
    }
}
