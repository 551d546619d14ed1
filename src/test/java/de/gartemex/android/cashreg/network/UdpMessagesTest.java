/*
 * Checks that the register takes in two UDP messages from another terminal: a serialized
 * connection record on port 61550, and on port 61580 a one-byte prefix followed by a serialized
 * item. Each message is resent while the register's database still lacks the matching row, because
 * nothing tells the sender when the listener is ready. The stored fields are then compared with
 * what was sent.
 */
package de.gartemex.android.cashreg.network;

import static org.junit.Assert.assertEquals;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.ItemDB;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another terminal announces itself (UDP 61550) and sends an item made in the shop (UDP 61580). */
@RunWith(RobolectricTestRunner.class)
public class UdpMessagesTest extends OtherTerminal {

    @Test
    public void udpConnectionDataAndInShopItemAreTakenIn() throws Exception {
        ProgramStart.toRegister();
        ConnectionTblDB.ConnectData till2 = till2();
        // The loop treats DBRecNo 0 as not yet stored; it polls up to 100 times and resends on
        // every tenth pass (i = 0, 10, …, 90), so at most 10 datagrams go out.
        for (int i = 0; i < 100 && new ConnectionTblDB().GetConnectDataByMACAdress(MAC).DBRecNo == 0; i++) {
            if (i % 10 == 0) udp(61550, out -> out.writeObject(till2)); // as UPDService announces a terminal, until the register listens
            idle();
        }
        assertEquals("Till 2", new ConnectionTblDB().GetConnectDataByMACAdress(MAC).ECRName);
        ItemDB.ItemSendData apple = new ItemDB.ItemSendData(); // as MessageService sends an item made in the shop
        apple.RandomCode = "2900001000007";
        apple.ItemText = "Apple";
        apple.DeptLink = "Food";
        apple.Price.SetInt(150);
        for (int i = 0; i < 100 && new ItemDB().GetItemByRandomCode(apple.RandomCode).DBRecNo == 0; i++) {
            if (i % 10 == 0) udp(61580, out -> {
                out.writeByte(18);
                out.writeObject(apple);
            });
            idle();
        }
        ItemDB.ItemPGMData item = new ItemDB().GetItemByRandomCode(apple.RandomCode);
        // Text fields are trimmed before joining, and the price set with SetInt(150) must come
        // back from GetInt as 150.
        assertEquals("Apple|Food|150", item.ItemText.trim() + "|" + item.DeptLink.trim() + "|" + item.Price.GetInt());
    }

    /**
     * Lets the message lambdas throw the checked exceptions of ObjectOutputStream.
     */
    interface Writer {
        void write(ObjectOutputStream out) throws Exception;
    }

    private static void udp(int port, Writer message) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffer into bytes; reading bytes before the close would
        // send a short datagram.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(bytes))) {
            message.write(out);
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getByName("127.0.0.1"), port));
        }
    }
}
