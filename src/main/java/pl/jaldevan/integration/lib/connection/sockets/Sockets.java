/*
 * Declares the transport that opens a LibSocketChannel to an address and moves raw bytes over it.
 */
package pl.jaldevan.integration.lib.connection.sockets;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;

/**
 * Way of communication with the network interface: opens the socket channel to the device and
 * writes or reads raw bytes, the forms without timeout using the implementation's default.
 */
public interface Sockets {
    LibSocketChannel open(InetSocketAddress af, boolean newInstance) throws IOException;

    /**
     * Each write and read returns an int from the implementation. It may fail with
     * TimeoutException when the wait runs out, with IOException, or with InterruptedException when
     * the waiting thread is interrupted.
     */
    int write(LibSocketChannel sc, byte[] data) throws TimeoutException, IOException, InterruptedException;

    int write(LibSocketChannel sc, byte[] data, int timeout) throws TimeoutException, IOException, InterruptedException;

    /**
     * The caller supplies the buffer that the read fills.
     */
    int read(LibSocketChannel sc, byte[] data) throws TimeoutException, IOException, InterruptedException;

    int read(LibSocketChannel sc, byte[] data, int timeout) throws TimeoutException, IOException, InterruptedException;
}
