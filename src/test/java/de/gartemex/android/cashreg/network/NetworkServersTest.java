package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.gartemex.android.cashreg.ProgramStart;

import android.app.Activity;

import de.gartemex.android.cashreg.NetCheckTrack.CheckTrackServer;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.main.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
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

    @Test
    public void udpConnectionDataAndInShopItemAreTakenIn() throws Exception {
        ProgramStart.toRegister();
        ConnectionTblDB.ConnectData till2 = till2();
        udp(61550, out -> out.writeObject(till2)); // as UPDService announces a terminal
        for (int i = 0; i < 100 && new ConnectionTblDB().GetConnectDataByMACAdress(MAC).DBRecNo == 0; i++) idle();
        assertEquals("Till 2", new ConnectionTblDB().GetConnectDataByMACAdress(MAC).ECRName);
        ItemDB.ItemSendData apple = new ItemDB.ItemSendData(); // as MessageService sends an item made in the shop
        apple.RandomCode = "2900001000007";
        apple.ItemText = "Apple";
        apple.DeptLink = "Food";
        apple.Price.SetInt(150);
        udp(61580, out -> {
            out.writeByte(18);
            out.writeObject(apple);
        });
        for (int i = 0; i < 100 && new ItemDB().GetItemByRandomCode(apple.RandomCode).DBRecNo == 0; i++) idle();
        ItemDB.ItemPGMData item = new ItemDB().GetItemByRandomCode(apple.RandomCode);
        assertEquals("Apple|Food|150", item.ItemText.trim() + "|" + item.DeptLink.trim() + "|" + item.Price.GetInt());
    }

    @Test
    public void checkTrackingServerAnswersAKnownSatelliteAndRefusesAnUnknownOne() throws Exception {
        Activity register = ProgramStart.toRegister();
        MainActivity.HasNetworkLicence = true; // a register licensed for the network
        CheckTrackServer.getInstance().StartServer(register); // as MainActivity.StartThreads does
        new ConnectionTblDB().InsertData(till2());
        ResponceContainer ask = new ResponceContainer();
        ask.MACAddress = "02:00:00:00:00:99";
        assertEquals(500, checkTrack(81, ask).ErrNo); // unknown terminal
        ask.MACAddress = MAC;
        long before = new SysPGM().GetRctNo().GetInt();
        ResponceContainer answer = checkTrack(81, ask); // next receipt number
        assertTrue(answer.Success);
        assertEquals(before + 1, answer.RspIndex.RctNumber.GetInt());
    }

    /** Sends a LAN server request (command, file number) with the password parameter (15), as the PC tool does. */
    private static Socket lanServer(String request, String password) throws Exception {
        Socket pc = connect(61055);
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

    /** Connects to a server of the register once it listens. */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket peer = new Socket("127.0.0.1", port);
                peer.setSoTimeout(20_000);
                return peer;
            } catch (java.net.ConnectException notYet) {
                if (i == 100) throw notYet;
                idle();
            }
        }
    }

    private static final String MAC = "02:00:00:00:00:02";

    private static ConnectionTblDB.ConnectData till2() {
        ConnectionTblDB.ConnectData till2 = new ConnectionTblDB.ConnectData();
        till2.ECRName = "Till 2";
        till2.IPAdress = "127.0.0.1";
        till2.MacAdress = MAC;
        return till2;
    }

    interface Writer {
        void write(ObjectOutputStream out) throws Exception;
    }

    private static void udp(int port, Writer message) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(bytes))) {
            message.write(out);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getByName("127.0.0.1"), port));
        }
    }

    /** One command to the check-tracking server (61570), as a satellite's NetCheckTrack sends it. */
    private static ResponceContainer checkTrack(int command, ResponceContainer data) throws Exception {
        try (Socket satellite = connect(61570)) {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(satellite.getOutputStream()));
            out.writeByte(command);
            out.writeByte(1);
            out.writeObject(data);
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(satellite.getInputStream()));
            in.readByte();
            in.readByte();
            return (ResponceContainer) in.readObject();
        }
    }

    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
