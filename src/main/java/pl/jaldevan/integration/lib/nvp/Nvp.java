package pl.jaldevan.integration.lib.nvp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;

import pl.jaldevan.integration.lib.connection.LibConnection;
import pl.jaldevan.integration.lib.connection.sockets.LibSocketChannel;
import pl.jaldevan.integration.lib.connection.sockets.SocketsImpl;
import pl.jaldevan.integration.lib.nvp.commands.base.BaseResponse;
import pl.jaldevan.integration.lib.nvp.commands.base.Cmd;
import pl.jaldevan.integration.lib.nvp.commands.base.CmdWithResponse;
import pl.jaldevan.integration.lib.nvp.commands.media.MediaCmd;
import pl.jaldevan.integration.lib.nvp.commands.media.SetIdleImageCmd;
import pl.jaldevan.integration.lib.nvp.commands.media.UploadMediaCmd;
import pl.jaldevan.integration.lib.nvp.commands.media.UploadableMediaCmd;
import pl.jaldevan.integration.lib.nvp.commands.transactions.TransactionCmd;
import pl.jaldevan.integration.lib.other.Consumer;
import pl.jaldevan.integration.lib.protocol.LibProtocol;
import pl.jaldevan.integration.lib.protocol.ProtocolException;

/**
 * Main class of JaldeVan lib.
 *
 * A lightweight ambassador to your JaldeVan module and its facilities.
 *
 * Is implemented as Singleton, obtained with {@link #get()}; the operations
 * on the device are done by the {@link Nvp#sendCommand} methods.
 *
 * It's able to configure library's behaviour by using its setters and getters.
 *
 * Please read carefully {@link #sendCommand} method javadocs to have
 * wider understanding about it.
 *
 * The send methods are synchronized and block the calling thread.
 */
public final class Nvp {
    /**
     * volatile is needed for the double-checked locking in get().
     */
    private static volatile Nvp instance;
    private LibConnection connection;
    private InetSocketAddress address;

    Nvp(final LibConnection connection,
        final InetSocketAddress address) {
        this.connection = connection;
        this.address = address;
    }

    private Nvp() {
        // By default, both timeouts use the sockets' default and a single shared socket is used.
        // The system properties jaldevan.host and jaldevan.port replace the device's address
        // (runs and tests point them at this machine).
        this(new LibConnection(new SocketsImpl()),
                new InetSocketAddress(System.getProperty("jaldevan.host", "192.168.44.10"),
                        Integer.getInteger("jaldevan.port", 17777)));
    }

    public static Nvp get() {
        if (instance == null) {
            synchronized(Nvp.class) {
                if (instance == null) {
                    instance = new Nvp();
                }
            }
        }

        return instance;
    }

    /** set the hook to view written data with no interpretation
     * check declaration for more info about it
     *
     * @param writeProxy the function to be called with the data before writing
     * @return itself, to chain the calls
     */
    public Nvp setWriteBytesProxy(final Consumer<byte[]> writeProxy) {
        connection.setWriteProxy(writeProxy);
        return this;
    }

    /** set the hook to view read data with no interpretation
     * check declaration for more info about it
     *
     * @param readProxy the function to be called with the data after reading
     * @return itself, to chain the calls
     */
    public Nvp setReadBytesProxy(final Consumer<byte[]> readProxy) {
        connection.setReadProxy(readProxy);
        return this;
    }

    /** Sets the way of connections
     *
     * True - reuse a single shared socket connection,
     * false - open a new socket connection every time
     *
     * @param isSingleConnection whether a single shared socket connection is used
     * @return itself, to chain the calls
     */
    public Nvp setSingleConnection(final boolean isSingleConnection) {
        connection.configureAsSingleInstance(isSingleConnection);
        return this;
    }

    /** get the currently used address over the module network interface
     *
     * @return currently set InetSocketAddress to communicate with device
     */
    public InetSocketAddress getAddress() {
        return address;
    }

    /**
     * set address (the address should be compatible with the IP of the JaldeVan)
     *
     * @param address the address to set (the device should be accessible over this socketAddress)
     * @return itself, to chain the calls
     */
    public Nvp setAddress(final InetSocketAddress address) {
        this.address = address;
        return this;
    }

    /** Main handler of the communication
     * Pass objects representing commands which have to be sent to the device.
     * May throw TimeoutException if the connection timeout is exceeded;
     * Send method only for those commands which doesn't require any response
     *   - others are not going to work this way.
     *
     * @param command which should be send to the device.
     * @return true if the device answered with just an acknowledge
     */
    public synchronized boolean sendCommand(final Cmd command) throws ProtocolException,
                                                             TimeoutException,
                                                             IOException,
                                                             InterruptedException {
        final LibSocketChannel connection = this.connection.openConnection(address);
        Throwable failure = null;

        // Rethrowing the caught Throwable compiles because only the declared checked exceptions
        // can reach this point.
        try {
            final byte[] rawResponse = this.connection.writeAndReadForced(connection, command.make());
            // Anything other than a bare acknowledge gives false, including an answer that stayed
            // negative through all retries.
            return LibProtocol.isJustAcknowledge(rawResponse);
        } catch (final Throwable e) {
            failure = e;
            throw e;
        } finally {
            // On success, an error from close propagates. On failure it is dropped, so the
            // original exception is what the caller sees. Closing the shared channel does nothing.
            if (failure == null) {
                connection.close();
            } else {
                // a failure while closing must not hide the original exception
                try {
                    connection.close();
                } catch (final Throwable suppressed) {
                }
            }
        }
    }

    /** Send the command to the device and specify its fashion with coming responses
     * Send reading method for those commands which responses
     *   - send method is not going to work this way
     *
     * @param command pass instance which shall implement desired behaviour to the command
     * @param <R> Any object which implements response of the same type as cmd.response()
     * @return response from the device
     */
    public synchronized <R extends BaseResponse> R sendCommand(final CmdWithResponse<R> command) throws ProtocolException,
                                                                                                   TimeoutException,
                                                                                                   IOException,
                                                                                                   InterruptedException {
        final LibSocketChannel connection = this.connection.openConnection(address);
        Throwable failure = null;

        try {
            // With -1 the write uses the sockets' default timeout; only the read uses the
            // command's timeout.
            byte[] rawResponse = this.connection.writeAndReadForced(connection, command.make(), -1,
                    command.timeout());

            // A bare acknowledge precedes the actual response, which is read with the same
            // timeout.
            if (LibProtocol.isJustAcknowledge(rawResponse)) {
                rawResponse = this.connection.read(connection, command.timeout());
            }

            final R response;

            try {
                response = command.response(rawResponse);
            } catch (final ProtocolException e) {
                // A response that cannot be parsed is answered with NAK before the exception
                // propagates.
                this.connection.write(connection, LibProtocol.NAK);
                throw e;
            }

            // A response that parses but is invalid gets neither ACK nor NAK and is still returned
            // to the caller.
            if (response.isValid) {
                this.connection.write(connection, LibProtocol.ACK);
            }

            return response;
        } catch (final Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (failure == null) {
                connection.close();
            } else {
                // a failure while closing must not hide the original exception
                try {
                    connection.close();
                } catch (final Throwable suppressed) {
                }
            }
        }
    }

    /** Send the command to the device and specify its fashion with coming responses
     * Include ability for sending stream commands
     *
     * @param command pass instance which shall implement desired behaviour to the command
     * @return true if the command was handled successfully by the device
     */
    public synchronized boolean sendCommand(final MediaCmd command) throws ProtocolException,
            TimeoutException,
            IOException,
            InterruptedException {
        if (command instanceof UploadableMediaCmd) {
            final UploadableMediaCmd cmd = (UploadableMediaCmd) command;

            // The flag is cleared first, so when the upload later resends this command it takes
            // the normal path instead of uploading again.
            if (cmd.isForceUpload()) {
                cmd.setForceUpload(false);
                return sendCommand(cmd.toUploadMediaCmd());
            }
        }

        // This command decides whether the test exchange runs; the other sends always run it.
        final LibSocketChannel connection = this.connection.openConnection(
                address,
                command.shouldRunTestCommunication());
        Throwable failure = null;

        try {
            MediaCmd.Response response;
            byte[] rawResponse;

            // Request and response repeat while the device accepts each part and the command
            // reports more to send. make() is called anew each round.
            do {
                rawResponse = this.connection.writeAndReadForced(
                        connection, command.make(), -1, command.timeout());

                if (LibProtocol.isJustAcknowledge(rawResponse)) {
                    rawResponse = this.connection.read(connection, command.timeout());
                }

                try {
                    response = command.response(rawResponse);
                } catch (final ProtocolException e) {
                    this.connection.write(connection, LibProtocol.NAK);
                    throw e;
                }

                if (response.isValid) {
                    this.connection.write(connection, LibProtocol.ACK);
                }

                //first upload media and then execute the original command
                if (response.responseCode == 1) {
                    if (command instanceof UploadableMediaCmd) {
                        final UploadableMediaCmd cmd = (UploadableMediaCmd) command;
                        return sendCommand(cmd.toUploadMediaCmd());
                    }

                    return false;
                }
            } while(response.isValid && !command.isFinished());

            // Code 0 after an upload resends the original command. SetIdleImageCmd is the
            // exception: it is not resent after its upload.
            if (response.responseCode == 0) {
                if (command instanceof UploadMediaCmd) {
                    final UploadMediaCmd uploadMediaCmd = (UploadMediaCmd) command;

                    if (uploadMediaCmd.getOriginalCmd() instanceof SetIdleImageCmd) {
                        return true;
                    }

                    return sendCommand(uploadMediaCmd.getOriginalCmd());
                }

                return true;
            }

            // Any response code other than 0 or 1 gives false.
            return false;
        } catch (final Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (failure == null) {
                connection.close();
            } else {
                // a failure while closing must not hide the original exception
                try {
                    connection.close();
                } catch (final Throwable suppressed) {
                }
            }
        }
    }

    /** Extended method for sending commands and confirming every received response
     * with ACK or NAK byte. Of course it's done by the method, so leave this job for it.
     * This type of communication is introduced to those responses which consist of long series of data.
     * Note that this method includes blocking {@link Consumer#accept(Object)}
     * which declares the responsibility of library clients for handling responses
     * on their own side
     *
     * @param command pass instance which shall implement desired behaviour to the command
     * @param callback the Consumer functional interface which is responsible for handling raw response
     *                 from the device.
     * @param <E> the type of final response
     *           check {@link Consumer#accept(Object)} documentation for more info
     */
    public synchronized <E> void sendCommand(
            final TransactionCmd<E> command,
            final Consumer<TransactionCmd.Response<E>> callback) throws ProtocolException,
                                                                        TimeoutException,
                                                                        IOException,
                                                                        InterruptedException {
        final LibSocketChannel connection = this.connection.openConnection(address);
        Throwable failure = null;

        try {
            TransactionCmd.Response<E> response = null;
            byte[] rawResponse;

            do {
                // Only the first round sends the request. Later rounds read further responses from
                // the device without sending anything.
                if (response == null) {
                    rawResponse = this.connection.writeAndReadForced(
                            connection, command.make(), -1, command.timeout());
                } else {
                    rawResponse = this.connection.read(connection, command.timeout());
                }

                if (LibProtocol.isJustAcknowledge(rawResponse)) {
                    rawResponse = this.connection.read(connection, command.timeout());
                }

                try {
                    response = command.response(rawResponse);
                } catch (final ProtocolException e) {
                    this.connection.write(connection, LibProtocol.NAK);
                    throw e;
                }

                // The callback runs before the ACK is written, so the device is not acknowledged
                // until the callback returns. The callback also sees invalid responses, but a
                // response that fails to parse never reaches it.
                callback.accept(response);

                if (response.isValid) {
                    this.connection.write(connection, LibProtocol.ACK);
                }
            } while(response.isValid && !response.isEndResponse());
        } catch (final Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (failure == null) {
                connection.close();
            } else {
                // a failure while closing must not hide the original exception
                try {
                    connection.close();
                } catch (final Throwable suppressed) {
                }
            }
        }
    }
}
