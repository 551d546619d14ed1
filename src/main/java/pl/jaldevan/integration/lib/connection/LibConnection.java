package pl.jaldevan.integration.lib.connection;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;

import pl.jaldevan.integration.lib.connection.sockets.LibSocketChannel;
import pl.jaldevan.integration.lib.connection.sockets.Sockets;
import pl.jaldevan.integration.lib.nvp.commands.TestCommunicationCmd;
import pl.jaldevan.integration.lib.other.Consumer;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * handling data exchanges between the device and the client side
 *
 * this class is partially handling NVP protocol itself: opening connections,
 * retrying transmissions and passing raw data through the proxy hooks
 */
public class LibConnection {
    /**
     * Way of communication with the network interface
     */
    private final Sockets sockets;

    /**
     * Proxy hook called before data transmission.
     * Provides ability to directly intervene in the raw data
     * before it's actually sent to the device.
     *
     * The data provided could be undefined, so keep logic simple.
     */
    private Consumer<byte[]> writeProxy;
    /**
     * Proxy hook called after data transmission.
     * Provides ability to directly intervene in the raw data
     * before incoming data is processed by library.
     *
     * The data provided could be undefined, so keep logic simple.
     */
    private Consumer<byte[]> readProxy;

    /**
     * Values of the read and write time out in milliseconds.
     * It's the time the library will wait; -1 means the sockets' default
     */
    private final int writeTimeout;
    private final int readTimeout;

    /**
     * controls the way of connection; true - reuse existing connection from previous connection
     * if exists; false - always create new socket to establish connection with device
     */
    private boolean asSingleInstance = true;

    public LibConnection(final Sockets sockets,
                         final int writeTimeout,
                         final int readTimeout) {
        this.sockets = sockets;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
    }

    public LibConnection(final Sockets sockets) {
        // With -1 for both timeouts, every read and write uses the sockets' default.
        this(sockets, -1, -1);
    }

    public void configureAsSingleInstance(final boolean asSingleInstance) {
        this.asSingleInstance = asSingleInstance;
    }

    /** see {@link LibConnection#writeProxy} */
    public void setWriteProxy(final Consumer<byte[]> writeProxy) {
        this.writeProxy = writeProxy;
    }

    /** see {@link LibConnection#readProxy} */
    public void setReadProxy(final Consumer<byte[]> readProxy) {
        this.readProxy = readProxy;
    }

    public LibSocketChannel openConnection(final InetSocketAddress address)
            throws IOException, InterruptedException, ProtocolException {
        return openConnection(address, true);
    }

    /**
     * controls process of opening connection with device and checks status of whole lib
     *
     * @param address the address of device you want to open connection with
     * @param runTestCommunication is used to determinate if library should exchange
     *                             communication test (TestCommunicationCmd)
     * @return the opened connection with device
     */
    public LibSocketChannel openConnection(final InetSocketAddress address,
                                           final boolean runTestCommunication)
            throws IOException, InterruptedException, ProtocolException {

        Exception excep;
        LibSocketChannel connection = null;
        int tryN = 0;

        // Up to four attempts, because tryN counts 1 to 4 and the loop stops once it passes 3. A
        // ConnectException waits 500 ms before the next attempt. Other I/O errors and timeouts
        // retry at once, and an InterruptedException ends the loop.
        do {
            try {
                // The flag is inverted here: a single shared instance means no new socket is
                // requested.
                connection = sockets.open(address, !asSingleInstance);

                if (runTestCommunication) {
                    final TestCommunicationCmd command = new TestCommunicationCmd();
                    // The test exchange always uses 2000 ms write and read timeouts, whatever
                    // timeouts this object was built with.
                    final byte[] received = writeAndReadForced(connection, command.make(), 2000, 2000);

                    // A bare acknowledge means the actual answer follows, so that answer is read
                    // and dropped.
                    if (LibProtocol.isJustAcknowledge(received)) {
                        read(connection, 2000);
                    }
                }

                excep = null;
            } catch (final ConnectException e) {
                //create another socket to connect with device
                excep = e;
                e.printStackTrace();
                Thread.sleep(500);
            } catch (final IOException | TimeoutException e) {
                excep = e;
                e.printStackTrace();
            }

            ++tryN;
        }
        while ((excep != null || (runTestCommunication && !connection.isConnected())) && tryN <= 3);

        if (excep != null
                || (runTestCommunication && !connection.isConnected())) {
            // After the last attempt, the final error, if any, becomes the cause.
            throw new IOException("failed to initiate connection", excep);
        }

        return connection;
    }

    /**
     * write the request and read the answer, repeating the exchange
     * while it fails or the device answers with just a negative acknowledge
     *
     * @param request the request to be sent
     * @return the data read from the device
     */
    public byte[] writeAndReadForced(final LibSocketChannel connection,
                                     final byte[] request) throws TimeoutException, IOException, InterruptedException {

        // Uses the timeouts given at construction; -1 selects the sockets' default.
        return writeAndReadForced(connection, request, writeTimeout, readTimeout);
    }

    public byte[] writeAndReadForced(final LibSocketChannel connection,
                                     final byte[] request,
                                     final int writeTimeout,
                                     final int readTimeout) throws TimeoutException, IOException, InterruptedException {
        IOException excep;
        byte[] read = new byte[0];
        int tryN = 0;

        // Up to four exchanges, each resending the whole request. A TimeoutException is not
        // caught, so it ends the retries at once. If the fourth answer is still just negative, it
        // is returned, not thrown.
        do {
            try {
                write(connection, request, writeTimeout);
                read = read(connection, readTimeout);
                excep = null;
            } catch (final IOException e) {
                excep = e;
                e.printStackTrace();
            }

            ++tryN;
        }
        while ((excep != null || LibProtocol.isJustNegative(read)) && tryN <= 3);

        if (excep != null) {
            throw excep;
        }

        return read;
    }

    public void write(final LibSocketChannel connection,
                      final byte[] request) throws TimeoutException, IOException, InterruptedException {
        write(connection, request, writeTimeout);
    }

    /** write the request
     *
     * @param timeout Write Timeout in milliseconds
     *                if timeout is -1 the sockets' default write timeout is used
     */
    public void write(final LibSocketChannel connection,
                      final byte[] request,
                      final int timeout) throws TimeoutException, IOException, InterruptedException {
        // Reading the field once keeps the null check and the call on the same hook even if it is
        // replaced concurrently.
        final Consumer<byte[]> proxy = writeProxy;

        if (proxy != null) {
            proxy.accept(request);
        }

        final int written;

        if (timeout != -1) {
            written = sockets.write(connection, request, timeout);
        } else {
            written = sockets.write(connection, request);
        }

        // A short write is reported as an IOException, which writeAndReadForced treats as a failed
        // attempt and retries.
        if (written != request.length) {
            throw new IOException("failed to write data to the socket");
        }
    }

    public byte[] read(final LibSocketChannel connection) throws TimeoutException, IOException, InterruptedException {
        return read(connection, readTimeout);
    }

    /** read response from the device
     *
     * @param timeout Read Timeout in milliseconds
     *                if timeout is -1 the sockets' default read timeout is used
     */
    public byte[] read(final LibSocketChannel connection,
                       final int timeout) throws TimeoutException, IOException, InterruptedException {
        // One call returns at most 1024 bytes. Anything longer stays in the channel for the next
        // read.
        final byte[] read = new byte[1024];
        final int length;

        if (timeout != -1) {
            length = sockets.read(connection, read, timeout);
        } else {
            length = sockets.read(connection, read);
        }

        // Only the bytes actually read are copied, so the proxy and the caller see, e.g., 7 bytes
        // rather than 1024. A read that hits end of stream before any data yields an empty array.
        final byte[] trimmedNewRead = new byte[length];
        System.arraycopy(read, 0, trimmedNewRead, 0, length);

        final Consumer<byte[]> proxy = readProxy;

        if (proxy != null) {
            proxy.accept(trimmedNewRead);
        }

        return trimmedNewRead;
    }
}
