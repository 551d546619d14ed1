// Stand-in for the Jaldevan payment terminal (the device pl.jaldevan.integration.lib talks to over TCP),
// written from the frames the tree's LibProtocol and nvp commands build and parse.
package pl.jaldevan.peer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * A terminal listening on 127.0.0.1:port. Each request frame is checked (LRC) and answered from
 * its content with the request's token: T1 gets T2 (the device's identity), K1 (reconciliation)
 * gets K0 with the count and sum of sales and refunds since the last one, S1 (purchase "S",
 * refund "Z") gets an I1 state (waiting for the card) and, once acknowledged, the S2 end
 * response: approved with the amount asked for, or declined when that amount is zero. Anything
 * else, or a damaged frame, is answered with NAK. Every exchange is printed to System.out.
 */
public class JaldevanPeer implements AutoCloseable {
    private static final byte STX = 2, ETX = 3, ACK = 6, NAK = 21;
    private static final String TID = "JV000001";
    /** The AID of the card application a terminal sends with every approved transaction. */
    static final String AID = "A0000000041010";

    private final ServerSocket server;
    private int lastReference, batch = 1, sales, refunds;
    private long salesAmount, refundsAmount;

    public JaldevanPeer(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(socket), "Jaldevan peer session");
                    session.setDaemon(true);
                    session.start();
                }
            } catch (IOException closed) {
                // the server socket was closed
            }
        }, "Jaldevan peer");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        JaldevanPeer peer = new JaldevanPeer(Integer.parseInt(args[0]));
        System.out.println("Jaldevan peer listening on 127.0.0.1:" + peer.getPort());
        Thread.currentThread().join();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] frame;
            while ((frame = readMessage(in)) != null) {
                if (frame.length == 1) {
                    continue; // ACK or NAK of an answer already sent
                }
                try {
                    answer(frame, in, out);
                } catch (ProtocolException | RuntimeException e) {
                    System.out.println("Jaldevan peer: refused " + e);
                    out.write(NAK);
                }
            }
        } catch (IOException e) {
            System.out.println("Jaldevan peer: connection ended " + e);
        }
    }

    private void answer(byte[] frame, InputStream in, OutputStream out) throws ProtocolException, IOException {
        int lrc = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        if ((byte) lrc != frame[frame.length - 1]) {
            throw new ProtocolException("LRC mismatch");
        }
        String type = LibProtocol.getType(frame);
        System.out.println("Jaldevan peer: request " + type);
        switch (type) {
            case "T1":
                out.write(LibProtocol.toSend(LibProtocol.getToken(frame), "T2", "1", "Jaldevan", "stand-in", TID,
                        "[{\"INITIALIZATION_TID\":\"" + TID + "\"},{\"IS_INITIALIZED\":\"true\"}]"));
                break;
            case "K1":
                String totals;
                synchronized (this) {
                    totals = "[{\"RECONCILITAION_BACH\":\"" + batch++ + "\"},{\"RECONCILITAION_SALES\":\"" + sales
                            + "\"},{\"RECONCILITAION_SALES_AMT\":\"" + salesAmount + "\"},{\"RECONCILITAION_REFUND\":\""
                            + refunds + "\"},{\"RECONCILITAION_REFUND_AMT\":\"" + refundsAmount + "\"}]";
                    sales = refunds = 0;
                    salesAmount = refundsAmount = 0;
                }
                out.write(LibProtocol.toSend(LibProtocol.getToken(frame), "K0", "0", "EOD", totals));
                break;
            case "S1":
                transaction(frame, in, out);
                break;
            default:
                throw new ProtocolException("unknown request " + type);
        }
    }

    /** data: symbol, ecrId, transactionId, brutto, ...; the end response echoes data 1..8, extras at 9. */
    private void transaction(byte[] frame, InputStream in, OutputStream out) throws ProtocolException, IOException {
        String[] data = LibProtocol.getData(frame);
        String prefix;
        if ("S".equals(data[0])) {
            prefix = "PURCHASE_";
        } else if ("Z".equals(data[0])) {
            prefix = "REFUND_";
        } else {
            throw new ProtocolException("unknown transaction " + data[0]);
        }
        long amount = Long.parseLong(data[3]);
        out.write(LibProtocol.toSend(LibProtocol.getToken(frame), "I1", "20", "Waiting for card"));
        out.flush();
        if (readMessage(in) == null) {
            return;
        }
        boolean approved = amount > 0;
        String reference;
        synchronized (this) {
            reference = String.format("%06d", ++lastReference);
            if (approved && prefix.startsWith("P")) {
                sales++;
                salesAmount += amount;
            } else if (approved) {
                refunds++;
                refundsAmount += amount;
            }
        }
        String kind = (prefix.startsWith("P") ? "SALE_TRN" : "REFUND_TRN");
        String extras = "[{\"" + prefix + "REFERENCE_NUMBER\":\"" + reference + "\"},{\"" + prefix + "TIMESTAMP\":\""
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "\"},{\"" + prefix + "TID\":\"" + TID
                + "\"},{\"" + prefix + "CARD_BRAND\":\"Stand-in card\"},{\"" + prefix + "AID\":\"" + AID + "\"},{\"" + prefix + "SIGNATURE_NEEDED\":\"false\"},{\""
                + prefix + "TRANSACTION_TYPE\":\"" + (approved ? kind : "FAILED_" + kind) + "\"},{\"" + prefix
                + "AUTH_RESULT_TEXT\":\"" + (approved ? "APPROVED" : "DECLINED") + "\"}]";
        Object[] end = new Object[10];
        end[0] = approved ? 0 : 1;
        System.arraycopy(data, 1, end, 1, Math.min(8, data.length - 1));
        end[9] = extras;
        System.out.println("Jaldevan peer: " + prefix + amount + (approved ? " approved, ref " + reference : " declined"));
        out.write(LibProtocol.toSend(LibProtocol.getToken(frame), "S2", end));
    }

    /** One ACK/NAK byte, or a frame from STX to ETX plus its LRC byte; null at end of stream. */
    private static byte[] readMessage(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) != STX) {
            if (b == -1) {
                return null;
            }
            if (b == ACK || b == NAK) {
                return new byte[] {(byte) b};
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(STX);
        while ((b = in.read()) != ETX) {
            if (b == -1) {
                return null;
            }
            frame.write(b);
        }
        frame.write(ETX);
        frame.write(in.read());
        return frame.toByteArray();
    }
}
