/*
 * Plays a ZVT terminal on a loopback ServerSocket for the ZVT tests, and sets up the sale that
 * pays on it. saleOnZvtTerminal starts the listening thread first, then keys the card sale with
 * protocol 4 and stores the terminal's address and port. serve takes up to five connections with
 * one command each: it records the command, acknowledges it, may send a print block or a decline,
 * then sends a closing frame. After each frame it waits for the register's acknowledgement. The
 * decline and withReceiptType flags steer the answers.
 */
package de.gartemex.android.cashreg.payment;

import android.app.Activity;

import de.gartemex.android.cashreg.ProgramStart;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.key.pgm.EFTKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The ZVT terminal that the ZVT tests play on 127.0.0.1, and the sale that pays on it. */
abstract class ZvtTerminal extends CardSale {

    /**
     * Filled by the terminal thread with the first two header bytes of each command in hex; bytes
     * 0x06 and 0x01 become "06 01".
     */
    protected final List<String> commands = new ArrayList<>();
    /**
     * When set, a command whose second byte is 0x01 gets the abort frame only, with no print block
     * and no closing frame.
     */
    protected volatile boolean decline;
    protected volatile boolean withReceiptType = true;

    /** The sale of CardSale with protocol 4 and the terminal's address and port set as the connection settings store them. */
    protected Activity saleOnZvtTerminal() throws Exception {
        // Port 0 picks a free port, and the socket already listens before the sale starts, so the
        // register never finds it closed.
        ServerSocket terminal = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread peer = new Thread(() -> serve(terminal));
        peer.setDaemon(true);
        peer.start();
        Activity register = sale("V-R200", 4);
        GeneralSysPGM sys = GeneralSysPGM.getInstance();
        sys.SetEFTIPAddress_0(127);
        sys.SetEFTIPAddress_1(0);
        sys.SetEFTIPAddress_2(0);
        sys.SetEFTIPAddress_3(1);
        sys.SetEFTPort(terminal.getLocalPort());
        sys.SaveSettings();
        return register;
    }

    /** Presses an EFT key (fc 80) programmed with the terminal command, as a programmed key is run. */
    static void eftKey(Activity register, int command) throws Exception {
        EFTKeyPGM pgm = new EFTKeyPGM();
        pgm.SetKeyFunction(command);
        ProgramStart.pressProgrammed(register, FuncCode.FC_EFT, "EFT", pgm.GetPGMData());
        idle(1500);
    }

    /** The terminal: acknowledges each command, prints report or receipt blocks and ends or breaks the transaction. */
    private void serve(ServerSocket terminal) {
        try (ServerSocket server = terminal) {
            server.setSoTimeout(60_000);
            // Five connections at most; a 60 s wait for the next one, or a 10 s stall in a read,
            // throws and ends the terminal.
            for (int n = 0; n < 5; n++) {
                try (Socket ecr = server.accept()) {
                    ecr.setSoTimeout(10_000);
                    DataInputStream in = new DataInputStream(ecr.getInputStream());
                    OutputStream out = ecr.getOutputStream();
                    byte[] cmd = new byte[3];
                    in.readFully(cmd);
                    // The third header byte is the data length, read unsigned, so 0 to 255 data
                    // bytes follow.
                    byte[] data = new byte[cmd[2] & 0xFF];
                    in.readFully(data);
                    commands.add(String.format("%02X %02X", cmd[0], cmd[1]));
                    out.write(new byte[] {(byte) 0x80, 0, 0});
                    // A command with second byte 0x50 gets a report print block before the closing
                    // frame.
                    if (cmd[1] == 0x50) answer(in, out, print("Kassenschnitt", "Summe EUR 99,00"));
                    if (cmd[1] == 0x01 && decline) {
                        answer(in, out, new byte[] {0x06, 0x1E, 0x01, 0x6E}); // card on the blocked list
                        continue;
                    }
                    if (cmd[1] == 0x01) answer(in, out, print(String.format("Betrag %02X%02X%02X%02X%02X%02X", data[1], data[2], data[3], data[4], data[5], data[6])));
                    answer(in, out, new byte[] {0x06, 0x0F, 0x00});
                }
            }
        } catch (Exception e) {
            System.out.println("terminal: " + e);
        }
    }

    private static void answer(DataInputStream in, OutputStream out, byte[] frame) throws Exception {
        out.write(frame);
        out.flush();
        in.readFully(new byte[3]); // the register's acknowledgement
    }

    /** A print block (06 D3): TLV 06 with receipt type 1F07 (unless left out) and print texts 25 of lines 07. */
    private byte[] print(String... lines) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (String line : lines) {
            text.write(0x07);
            text.write(line.length());
            text.write(line.getBytes(), 0, line.length());
        }
        byte[] t = text.toByteArray();
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        tlv.write(0x06);
        // With k = 4, the first four of the six header bytes, 1F 07 01 01, are skipped, leaving
        // only the 25 text tag and its length.
        int k = withReceiptType ? 0 : 4; // without the receipt type 1F07
        // For the line "Betrag 000000001250", 19 characters make 21 text bytes, so this length is
        // 27 with the receipt type and 23 without. The frame's length byte holds t.length + 8 at
        // most, so the text may not exceed 247 bytes.
        tlv.write(t.length + 6 - k);
        tlv.write(new byte[] {0x1F, 0x07, 0x01, 0x01, 0x25, (byte) t.length}, k, 6 - k);
        tlv.write(t, 0, t.length);
        byte[] body = tlv.toByteArray();
        byte[] frame = new byte[body.length + 3];
        frame[0] = 0x06;
        frame[1] = (byte) 0xD3;
        frame[2] = (byte) body.length;
        System.arraycopy(body, 0, frame, 3, body.length);
        return frame;
    }
}
