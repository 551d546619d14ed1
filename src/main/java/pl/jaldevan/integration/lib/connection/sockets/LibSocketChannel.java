package pl.jaldevan.integration.lib.connection.sockets;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeoutException;

/**
 * Class representing a network socket channel, either shared as a single instance
 * or opened separately for one connection
 */
public class LibSocketChannel implements Closeable {
    private final SocketChannel channel;
    private static volatile LibSocketChannel singleInstance;

    /**
     * This flag is static, so the latest read or write on any channel decides whether the shared
     * one is reused.
     */
    private static boolean lastConnectionHandled = false;
    private boolean isConnected;

    private LibSocketChannel(final SocketChannel channel) {
        this.channel = channel;
    }

    /**
     * @param af InetSocketAddress representing the destination for this socket.
     * @param newInstance True = open a separate socket and drop the shared one,
     *                    otherwise reuse {@link #singleInstance} if its last connection was handled
     * @return Opened socket by af
     * @throws IOException if the socket could not be opened
     */
    static synchronized LibSocketChannel open(final InetSocketAddress af,
                                              final boolean newInstance) throws IOException {

        if (newInstance) {
            if (singleInstance != null) {
                singleInstance.channel.close();
                singleInstance = null;
            }

            return new LibSocketChannel(openNewChannel(af));
        }

        // The shared channel is reused only if the last I/O succeeded. After an error or a timeout
        // it is closed and replaced.
        if (singleInstance == null
                || !lastConnectionHandled) {
            if (singleInstance != null) {
                singleInstance.channel.close();
            }

            singleInstance = new LibSocketChannel(openNewChannel(af));
        }

        return singleInstance;
    }

    @Override
    public synchronized void close() throws IOException {
        /** if this instance is shared don't close it */
        if (this != singleInstance) {
            channel.close();
        }
    }

    public boolean isSingleInstance() {
        return singleInstance != null;
    }

    public boolean isConnected() {
        return channel.isConnected()
                && isConnected;
    }

    int write(final ByteBuffer src) throws IOException {
        return handleConnection(src, false);
    }

    int read(final ByteBuffer dst) throws IOException {
        return handleConnection(dst, true);
    }

    /**
     * Both flags are cleared before throwing, so the next open replaces the shared channel.
     */
    void throwTimeoutException() throws TimeoutException {
        lastConnectionHandled = false;
        isConnected = false;
        throw new TimeoutException();
    }

    private int handleConnection(final ByteBuffer bb,
                                 final boolean readOrWrite) throws IOException {
        try {
            final int result;

            if (readOrWrite) {
                result = channel.read(bb);
            } else {
                result = channel.write(bb);
            }

            // Any successful read or write allows the shared channel to be reused, but only a read
            // marks this channel as connected.
            lastConnectionHandled = true;

            if (readOrWrite) {
                isConnected = true;
            }

            return result;
        } catch (final IOException e) {
            lastConnectionHandled = false;
            isConnected = false;
            throw e;
        }
    }

    private static SocketChannel openNewChannel(final InetSocketAddress af) throws IOException {
        final SocketChannel sc = SocketChannel.open();
        // Connecting with a timeout through socket() needs blocking mode. The connect gives up
        // after 2000 ms.
        sc.configureBlocking(true);
        sc.socket().connect(af, 2000);
        // The channel is non-blocking afterwards, so read and write return 0 instead of waiting,
        // and SocketsImpl polls with its own timeouts.
        sc.configureBlocking(false);

        return sc;
    }
}
