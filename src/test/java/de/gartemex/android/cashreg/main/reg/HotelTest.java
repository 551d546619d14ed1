/*
 * Plays a hotel server on the loopback address in a background thread and points the register's
 * general settings at it. Three room lookups then run through the programmed Room key. Each
 * request arrives as a length-prefixed byte block whose first byte selects the reply, and each
 * reply goes back as a length-prefixed text. Posted room charges are collected in a list that the
 * test polls. The socket is closed in finally, which makes accept fail and lets the server thread
 * return.
 */
package de.gartemex.android.cashreg.main.reg;

import static de.gartemex.android.cashreg.ProgramStart.press;
import static de.gartemex.android.cashreg.ProgramStart.pressProgrammed;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.ScreenPrinter;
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

/** Hotel: room list and room charge posted to a hotel server the test plays on 127.0.0.1; an unoccupied room shows error 240. */
public class HotelTest extends RegisterJob {

    @Test
    public void hotelRoomListAndRoomChargePostedThenAnUnoccupiedRoomShowsError240() throws Exception {
        // A copy-on-write list, because the server thread adds to it while the test thread reads
        // its size and entries.
        List<String> posted = new CopyOnWriteArrayList<>();
        ServerSocket hotel = new ServerSocket(61750, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {                                       // the hotel server: one request a connection
            // Serves at most 20 connections, one request each. Any IOException, including the one
            // accept throws once the socket is closed, ends the thread.
            for (int n = 0; n < 20 && !hotel.isClosed(); n++) {
                try (Socket client = hotel.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    // After the length int, the first four request bytes form a header whose first
                    // byte picks the answer; the text after them is the body.
                    byte[] request = new byte[in.readInt()];
                    in.readFully(request);
                    String body = new String(request, 4, request.length - 4, "UTF-8");
                    String answer = "";
                    // The list answer has one occupied room per line, with fields separated by
                    // semicolons; an unmatched request gets an empty answer.
                    if (request[0] == 13) answer = "7;12;Smith;2026-12-13 14:00;2026-12-16 10:00\n8;14;Jones;2026-12-12 15:00;2026-12-15 10:00\n";
                    if (request[0] == 12 && body.equals("12|")) answer = "7;12;Smith;2026-12-13 14:00;2026-12-16 10:00";
                    if (request[0] == 20) posted.add(body);
                    DataOutputStream out = new DataOutputStream(client.getOutputStream());
                    // The char count is sent as the length; it equals the UTF-8 byte count only
                    // because the answers are plain ASCII.
                    out.writeInt(answer.length());
                    out.write(answer.getBytes("UTF-8"));
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        });
        server.start();
        try {
            Activity register = ProgramStart.toRegister();
            // The software choice and the four address parts must match the ServerSocket above.
            // SaveSettings stores them before the first Room key is pressed.
            GeneralSysPGM.getInstance().SetHotelSoftware(1);                    // as the connection settings store the hotel server
            GeneralSysPGM.getInstance().SetHotelIPAddress_0(127);
            GeneralSysPGM.getInstance().SetHotelIPAddress_1(0);
            GeneralSysPGM.getInstance().SetHotelIPAddress_2(0);
            GeneralSysPGM.getInstance().SetHotelIPAddress_3(1);
            GeneralSysPGM.getInstance().SaveSettings();
            press(register, "1", "OK", "1", "0", "0", "Food");
            pressProgrammed(register, 90, "Room");                               // no room number: the list of occupied rooms
            List<String> screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("12  Smith") && screen.contains("14  Jones"));
            // C clears the room list. 12 entered before Room asks for a single room, which the
            // server answers only for request code 12 with body 12|.
            press(register, "C", "1", "2");
            pressProgrammed(register, 90, "Room");
            screen = ScreenPrinter.print(register);
            assertTrue(screen.toString(), screen.contains("Room 12") && screen.stream().anyMatch(t -> t.startsWith("Smith Arrival   13-12-2026 14:00")));
            press(register, "Finalize");                                         // the room charge books through the shipped charge key (fc 3, record 1)
            assertTrue(ScreenPrinter.print(register).contains("Credit            EUR1.00"));
            // The posting can reach the server after Finalize returns, so the test waits up to 100
            // rounds of 50 ms for it.
            for (int i = 0; i < 100 && posted.isEmpty(); i++) Thread.sleep(50);
            assertTrue(posted.toString(), posted.size() == 1 && posted.get(0).startsWith("7|") && posted.get(0).contains(";Food;") && posted.get(0).contains(";1.00;1.00;"));
            // The server returns an empty answer for room 15, and the register shows Error 240 for
            // it.
            press(register, "2", "0", "0", "Drinks", "1", "5");
            pressProgrammed(register, 90, "Room");
            assertTrue(ScreenPrinter.print(register).contains("Error 240"));
        } finally {
            hotel.close();
        }
    }
}
