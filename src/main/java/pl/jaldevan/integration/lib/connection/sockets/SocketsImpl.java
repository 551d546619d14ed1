/*
 * Implements the socket operations by handing opening to LibSocketChannel and turning its
 * non-blocking reads and writes into blocking loops that poll every 5 ms. Each empty poll counts
 * as a wait, and any progress resets the count. Going past the timeout calls
 * throwTimeoutException, which marks the channel as not connected. A timeout of 0 turns the limit
 * off.
 */
package pl.jaldevan.integration.lib.connection.sockets;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public class SocketsImpl implements Sockets {
    @Override
    public LibSocketChannel open(final InetSocketAddress af, final boolean newInstance) throws IOException {
        return LibSocketChannel.open(af, newInstance);
    }

    @Override
    public int write(final LibSocketChannel sc, final byte[] data) throws TimeoutException,
                                                                          IOException,
                                                                          InterruptedException {
        // Without a timeout, 2000 ms is used.
        return write(sc, data, 2000);

    }

    @Override
    public int write(final LibSocketChannel sc, final byte[] data, final int timeout) throws TimeoutException,
            IOException,
            InterruptedException {
        final ByteBuffer buf = ByteBuffer.wrap(data);
        int numWaits = 0;

        // Loops until the whole buffer is written or the channel returns -1, and LibConnection
        // checks the returned position against the request length.
        while ((buf.position() != buf.limit())) {
            final int count = sc.write(buf);

            if (count < 0) {
                break;
            } else if (count == 0) {
                final int wait = 5;

                // With timeout 2000 this throws on the 402nd empty poll, when numWaits is 401 and
                // 401 * 5 = 2005 > 2000.
                if (timeout != 0 && numWaits * wait > timeout) {
                    sc.throwTimeoutException();
                }

                Thread.sleep(wait);
                ++numWaits;
            } else {
                numWaits = 0;
            }
        }

        return buf.position();
    }

    @Override
    public int read(final LibSocketChannel sc, final byte[] data) throws TimeoutException,
            IOException, InterruptedException {
        return read(sc, data, 2000);
    }

    @Override
    public int read(final LibSocketChannel sc, final byte[] data, final int timeout) throws TimeoutException,
            IOException,
            InterruptedException {
        final ByteBuffer buf = ByteBuffer.wrap(data);
        int numWaits = 0;

        // Before any data arrives, only the timeout or -1 ends the wait. After that, reading goes
        // on until four empty polls in a row (about 20 ms of silence), so an answer split across
        // packets is gathered.
        while (buf.position() == 0 || numWaits <= 3) {
            final int count = sc.read(buf);

            if (count < 0) {
                break;
            } else if (count == 0) {
                final int wait = 5;

                if (timeout != 0 && numWaits * wait > timeout) {
                    sc.throwTimeoutException();
                }

                Thread.sleep(wait);
                ++numWaits;
            } else {
                numWaits = 0;
            }
        }

        return buf.position();
    }
}
