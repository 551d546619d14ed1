/*
 * Connects a payment terminal over TCP/IP and exchanges framed messages with it, each frame being
 * a six-byte channel header, a two-byte big-endian length and the payload. connect starts a
 * HandlerClient thread, which first opens the link and then reads frames and passes their payloads
 * to the CommListener. The link is opened in one of three ways: a direct outgoing connect, a UDP
 * broadcast that finds the terminal's address first, or a listening socket that waits for the
 * terminal, optionally after broadcasting a connect request. sendMessage frames outgoing data and
 * writes it on a single-thread scheduler. The socket, the reader thread, the keepThreadRunning
 * flag and the scheduler are shared across these threads, and disconnect/dispose tear all of them
 * down.
 */
package com.velneria.timapi.comm;

import com.velneria.timapi.Terminal;
import com.velneria.timapi.TerminalSettingsImmutable;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketCommEndpoint implements CommEndpoint
{
    public static final String COMM_DRIVER_TCPIP = "tcpip";
    
    /**
     * Used as the source class name when the cleanup task in cancelThread logs entering and
     * exiting.
     */
    public final static String CLASS_NAME = SocketCommEndpoint.class.getCanonicalName();
    
    // Single-byte charset used for the broadcast text messages
    private final static Charset charsetByteToString = Charset.forName("ISO-8859-1");
    
    /**
     * Every frame in both directions starts with these six bytes, followed by two length bytes.
     * The reader uses them to resynchronise one byte at a time.
     */
    private final static byte[] SIXML_CHANNEL_HEADER = new byte[]{'S', 'I', 'X', 'm', 'l', 0x02};
    
    /**
     * Gets connected, connectionFailed, disconnected and messageReceived callbacks, all of them
     * called from the reader thread.
     */
    private final CommListener listener;
    private final TerminalSettingsImmutable terminalSettings;
    /**
     * Fixed target for direct connections. It is null in broadcast mode, where the reader thread
     * discovers the target at connect time.
     */
    private final InetSocketAddress address;
    
    /**
     * Created unconnected in connect, connected by the reader thread or replaced by the accepted
     * socket in listen mode, and closed and nulled on failure or disconnect.
     */
    private Socket socket = null;
    private Thread threadComm = null;
    /**
     * Cleared by cancelThread to stop every loop in HandlerClient. The reader thread reads it
     * through the synchronized accessor.
     */
    private boolean keepThreadRunning = false;
    
    /**
     * Created lazily by getScheduler. It has a single thread, so queued sends are written in the
     * order they were submitted.
     */
    private ScheduledExecutorService scheduler = null;
    
    /**
     * Class logger
     */
    protected Logger logger;

    
    public SocketCommEndpoint(Terminal terminal, TerminalSettingsImmutable terminalSettings, CommListener listener)
    {
        // The logger name is the terminal's logger name followed by this package name with its
        // first Terminal.LOGGER_NAME.length() characters removed, so each terminal gets its own
        // logger subtree.
        this.logger = Logger.getLogger(terminal.getLoggerName() + this.getClass().getPackage().getName().substring(Terminal.LOGGER_NAME.length()));
        
        // The reader thread calls the listener without null checks, so a missing listener is
        // rejected here.
        if(listener == null)
        	throw new IllegalArgumentException("terminal is null");
        
        this.listener = listener;
        this.terminalSettings = terminalSettings;
        if(terminalSettings.getConnectionMode() == com.velneria.timapi.constants.ConnectionMode.BROADCAST)
        {
            address = null;
        }
        else
        {
            // The host string is resolved now. A host that can't be resolved leaves the address
            // unresolved, and the later connect then fails with an IOException, which is reported
            // as connectionFailed.
            address = new InetSocketAddress(this.terminalSettings.getConnectionIPString(), this.terminalSettings.getConnectionIPPort());
        }
    }

    /**
     * Stops the reader thread and closes the socket even when an endpoint is only
     * garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable
    {
        dispose();
        super.finalize();
    }

    @Override
    public void dispose()
    {
        disconnect();
    }
    
    /**
     * Returns at once and works asynchronously: the outcome arrives later as listener.connected or
     * listener.connectionFailed. While a reader thread exists or a socket is held, further calls
     * do nothing.
     */
    @Override
    public void connect(boolean isReconnect) throws IOException
    {
        Thread needConnect = null;
        synchronized(this)
        {
            needConnect = threadComm; 
        }
        if(needConnect == null && socket == null)
        {
            socket = new Socket();
            // Turns linger off, so close returns immediately and does not wait for unsent data.
            socket.setSoLinger(false, 0);
            
            // Set before the thread starts, so the reader's first check of the flag already sees
            // true.
            keepThreadRunning = true;
            
            threadComm = new Thread(new HandlerClient());
            threadComm.start();
        }
    }
    
    @Override
    public void disconnect()
    {
        // cancelThread already closes the socket when a reader thread exists. The close below
        // covers a socket held without a thread, and closing an already closed Socket has no
        // effect.
        cancelThread();
        if(socket == null)
        {
            return;
        }
        try
        {
            socket.close();
        }
        catch(IOException e)
        {
            // intentionally empty
        }
        socket = null;
    }
    
    /**
     * Example: a 300-byte message gives a 308-byte buffer with the header, then 0x01 and 0x2C in
     * bytes 6 and 7 (0x012C = 300), then the payload. The 0x7FFF cap, which is 32767 bytes, keeps
     * the high length byte below 0x80.
     */
    @Override
    public void sendMessage(int layer, byte[] message)
    {
        if(message.length>0x7FFF)
        {
            throw new IllegalArgumentException("SixmlMessage length too long");
        }
        final byte[] buffer = new byte[8+message.length];
        System.arraycopy(SIXML_CHANNEL_HEADER, 0, buffer, 0, 6);
        buffer[6] = (byte)(message.length>>8);
        buffer[7] = (byte)(message.length);
        System.arraycopy(message, 0, buffer, 8, message.length);
        
        // The write runs on the scheduler thread, so the caller never blocks on the network. A
        // failed write closes the socket, which makes the reader's blocked read throw and leads to
        // listener.disconnected.
        ScheduledExecutorService safeScheduler = getScheduler();
        safeScheduler.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    OutputStream out = null;
                    synchronized(this)
                    {
                        if(socket!=null)
                        {
                            out = socket.getOutputStream();
                        }
                    }
                    
                    // Throwing here sends the unconnected case into the same catch block as write
                    // errors, so it is logged as a failed send.
                    if(out==null)
                    {
                        throw new IOException("Not connected");
                    }
                    out.write(buffer);
                }
                catch(IOException e)
                {
                    logger.log(Level.WARNING, "Send failed with exception: ", e);
                    Socket s = null;
                    synchronized(this)
                    {
                        s = socket;
                    }
                    
                    if(s != null)
                    {
                        try
                        {
                            socket.close();
                        }
                        catch(IOException e1)
                        {
                            // intentionally empty
                        }
                    }
                }
            }
        });
    }
    
    
    /**
     * Synchronized so the reader thread sees the change that cancelThread makes under the same
     * lock.
     */
    private synchronized boolean keepThreadRunning()
    {
        return keepThreadRunning;
    }

    /**
     * Stops the reader thread without blocking the caller. It clears the flag under the lock and
     * closes the socket so a blocked read, connect or accept throws. It then hands the old
     * scheduler to a task that joins the reader thread and shuts that scheduler down. With no
     * reader thread it returns at once and leaves the socket to disconnect.
     */
    private void cancelThread()
    {
        final Thread finalSafeThread;
        final Socket safeSocket;
        
        synchronized(this)
        {
            finalSafeThread = threadComm;
            safeSocket = socket;
            
            keepThreadRunning = false;
        }
        
        if(finalSafeThread == null)
        {
            return;
        }
        
        if(safeSocket != null)
        {
            try
            {
                safeSocket.close();
            }
            catch(IOException e)
            {
                // intentionally empty
            }
        }
        
        synchronized(this)
        {
            threadComm = null;
        }
        final ScheduledExecutorService safeScheduler = getScheduler();
        // Nulling the field makes the next getScheduler create a fresh executor for the next
        // connection, while sends already queued still run before the cleanup task on the old
        // single thread.
        scheduler = null;
        safeScheduler.execute(new Runnable()
        {
            @Override
            public void run()
            {
                logger.entering(CLASS_NAME, "<cleanup>.run");
                
                try
                {
                    // The join runs on the scheduler thread, so the scheduler is shut down only
                    // after the reader thread has finished its last callback.
                    finalSafeThread.join();
                }
                catch(InterruptedException e1)
                {
                    // intentionally empty
                }
                
                safeScheduler.shutdown();
                
                logger.exiting(CLASS_NAME, "<cleanup>.run");
            }
        });
    }


    /**
     * Synchronized so concurrent sendMessage and cancelThread calls can't create two executors.
     */
    private synchronized ScheduledExecutorService getScheduler()
    {
        if(scheduler == null)
        {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        return scheduler;
    }


    /**
     * Runs on the reader thread. It first opens the connection and reports the result, then loops
     * reading frames until cancelThread clears the flag or the stream fails.
     */
    private class HandlerClient implements Runnable
    {
        @Override
        public void run()
        {
            logger.entering(HandlerClient.class.getCanonicalName(), "run");
            
            try
            {
                // Starts as the configured address and is replaced by the discovery result in
                // broadcast mode.
                InetSocketAddress targetAddress = address;
                // Listen mode is checked first. connectListen itself handles broadcast mode by
                // announcing the listening address instead of searching for the terminal.
                if(terminalSettings.isConnectionListen())
                {
                    connectListen();
                }
                else
                {
                    if(terminalSettings.getConnectionMode() == com.velneria.timapi.constants.ConnectionMode.BROADCAST)
                    {
                        logger.info("Broadcast for connection parameters to connect to " + terminalSettings.getTerminalId());
                        
                        targetAddress = broadcastForConnParam();
                        if(targetAddress == null)
                        {
                            // A null result means cancelThread stopped discovery. That is a
                            // requested stop, so neither connected nor connectionFailed is
                            // reported.
                            return; 
                        }
                    }
                    
                    logger.info("Begin connecting to "+targetAddress+" TID " + terminalSettings.getTerminalId());
                    
                    Socket safeSocket = null;
                    synchronized(SocketCommEndpoint.this)
                    {
                        safeSocket = socket;
                    }
                    
                    // The timeout setting is in seconds and converted to milliseconds, so 10
                    // becomes 10000. A value of 0 makes Socket.connect wait without limit.
                    safeSocket.connect(targetAddress, terminalSettings.getConnectTimeout()*1000);
                }
                
                listener.connected();
            }
            catch(IOException e)
            {
                // Discovery and listen timeouts also end up here, because both throw
                // IOException("Timeout"). The socket is closed and nulled, so later sends fail
                // with "Not connected".
                logger.log(Level.WARNING, "Failed to connect", e);

                synchronized(SocketCommEndpoint.this)
                {
                    if(socket != null)
                    {
                        try
                        {
                            socket.close();
                        }
                        catch(IOException e1)
                        {
                            // intentionally empty
                        }
                        socket = null;
                    }
                }
                
                listener.connectionFailed(com.velneria.timapi.constants.ResultCode.API_CONNECT_FAIL_TERMINAL);
                return;
            }
            
            

            try
            {
                // Holds the six header bytes and the two length bytes of the frame being read, and
                // is reused for every frame.
                byte[] header = new byte[8]; 
            	// wait for message
                while(keepThreadRunning())
                {
                    readData(header, 0);

                    // If pattern does not match, drop a byte and retry
                    while(keepThreadRunning() && !Arrays.equals(Arrays.copyOfRange(header, 0, 6), SIXML_CHANNEL_HEADER))
                    {
                    	// Shifts the window left by one byte. readData with offset 7 on this
                    	// 8-byte array then reads exactly one new byte into the last slot. A
                    	// single stray byte in front of a frame is skipped after one shift.
                    	for (int i = 0; i < 7; i++)
                    	{
                    		header[i] = header[i + 1];
                    	}
                        
                        readData(header, 7);
                    }
                    
                    // readData returns early with partial data once a stop is requested, so the
                    // flag is checked before the buffer contents are used.
                    if(!keepThreadRunning())
                    {
                        break;
                    }
                    
                    // Masking with 0xFF stops negative bytes from sign-extending. For example,
                    // 0x01 and 0x2C give 300, and 0xFF 0xFF gives 65535. A length of 0 reads
                    // nothing and delivers an empty payload.
                    int length = (header[6]&0xFF)<<8  |  header[7]&0xFF; 
                    byte[] message = new byte[length];
                    readData(message, 0);
                    
                    if(!keepThreadRunning())
                    {
                        break;
                    }
                    
                    // Runs on the reader thread, so a slow listener holds up reading the next
                    // frame.
                    listener.messageReceived(message);
                }
            }
            catch(IOException e)
            {
                // After cancelThread, the exception comes from the deliberately closed socket, so
                // it is neither logged nor reported. disconnected is sent only when the link is
                // lost unexpectedly, including when the peer closes it (EOFException).
                if(keepThreadRunning)
                {
                    logger.log(Level.WARNING, "Failed to read from terminal", e);
                }
                if(keepThreadRunning)
                {
                    listener.disconnected();
                }
            }
            logger.exiting(HandlerClient.class.getCanonicalName(), "run");
        }

        /**
         * Fills data from offset up to its end and loops because one read may return fewer bytes.
         * It returns early, with the array only partly filled, when a stop is requested. End of
         * stream (-1) becomes an EOFException.
         */
        private void readData(byte[] data, int offset) throws IOException
        {
            InputStream socketIn;
        	synchronized(SocketCommEndpoint.this)
            {
        		socketIn = socket.getInputStream();
            }

        	int bytesRead;
        	int bytesToRead = data.length;
            while(offset < bytesToRead)
            {
                bytesRead = socketIn.read(data, offset, bytesToRead - offset);
                if(!keepThreadRunning())
                {
                    break;
                }
                else if(bytesRead < 0)
                {
                    throw new EOFException();
                }
                
                offset += bytesRead;
            }
        }
        
        /**
         * Sends a TerminalRequest with Connect: false from local UDP port 33335 to port 33334 on
         * every broadcast address. It then listens for TerminalInfo replies and resends the
         * request every 5 seconds until one matches this terminal ID. It returns the reported
         * address and port, returns null when stopped, and throws IOException on the overall
         * timeout.
         */
        private InetSocketAddress broadcastForConnParam() throws IOException
        {
            List<InetAddress> supportedBroadcast = getBroadcastAddressList();
            if(logger.isLoggable(Level.INFO))
            {
                StringBuilder sb = new StringBuilder();
                for(InetAddress address : supportedBroadcast)
                {
                    if(sb.length() > 0)
                    {
                        sb.append(", ");
                    }
                    sb.append(address.toString());
                }
                logger.info("Broadcast address: " + sb.toString());
            }
            
            String broadcastMsgString = "SIXml\r\nTerminalRequest\r\nTID: "+ terminalSettings.getTerminalId() + "\r\nConnect: false\r\n";
            byte[] broadcastMsg = broadcastMsgString.getBytes(charsetByteToString);
            
            // A reply longer than 256 bytes is cut off at the buffer size, so lines past that
            // point are lost.
            byte[] rxBuffer = new byte[256];
            DatagramPacket rxdp = new DatagramPacket(rxBuffer, rxBuffer.length);

            InetSocketAddress result = null;
            final DatagramSocket sendSocket = new DatagramSocket(33335);
            try
            {
            sendSocket.setReuseAddress(true);
            sendSocket.setBroadcast(true);
            sendSocket.setSoTimeout(1000);
            
            long startTime = System.nanoTime();
            // Holds the total timeout as a duration in nanoseconds, measured from startTime. For
            // example, 30 seconds gives 30,000,000,000. A setting of 0 times out on the first
            // check.
            long endTimeWatchdog = terminalSettings.getConnectTimeout() * 1000000000L;
            
            while(result == null && keepThreadRunning())
            {
                boolean timeout = (System.nanoTime()-startTime >= endTimeWatchdog);
                if(timeout)
                {
                    sendSocket.close();
                    throw new IOException("Timeout");
                }
                
                logger.info("Send broadcast terminal request:\n" + new String(broadcastMsg, charsetByteToString).replace("\r", ""));
                
                for(InetAddress address : supportedBroadcast)
                {
                    DatagramPacket dp = new DatagramPacket(broadcastMsg, broadcastMsg.length, address, 33334);
                    sendSocket.send(dp);
                }
                
                long beginReceiveTime = System.nanoTime(); 
                // Each receive blocks for at most 1 second because of setSoTimeout, so the stop
                // flag and the 5-second window are checked at least once a second.
                while(System.nanoTime() - beginReceiveTime < 5*1000000000L && keepThreadRunning())
                {
                    try
                    {
                        sendSocket.receive(rxdp);
                        
                        logger.info("Received broadcast response:\n" + new String(rxBuffer, 0, rxdp.getLength(), charsetByteToString).replace("\r", ""));
                        
                        String[] response = new String(rxBuffer, 0, rxdp.getLength(), charsetByteToString).split("\r\n");
                        // A reply needs at least three CRLF-separated lines, with "SIXml" and
                        // "TerminalInfo" first. Anything else, including replies to other kinds of
                        // requests, is skipped.
                        if(response.length < 3 || !response[0].equals("SIXml") || !response[1].equals("TerminalInfo"))
                        {
                            continue;
                        }
                        
                        String tid = null;
                        String ip = null;
                        Integer port = null;
                        // true as long as no "key: value" line has been seen
                        boolean oldVersion = true;
                        response = Arrays.copyOfRange(response, 2, response.length);
                        for(String line : response)
                        {
                            // Only lines that split into exactly two parts count as key and value,
                            // so a value that itself contains ": " makes its line be ignored.
                            String[] s = line.split(": ");
                            if(s.length != 2)
                            {
                                // A line with no ": " seen before any key-value line is taken as
                                // the whole TID. The sender's address and the fixed port 7784 are
                                // used with it, and the remaining lines are not parsed.
                                if(oldVersion && s.length == 1)
                                {
                                    tid = s[0];
                                    ip = rxdp.getAddress().getHostAddress();
                                    port = 7784;
                                    
                                    logger.warning("HACK USED: Assuming old version broadcast response. Using sender IP '" +  ip + "' instead.");
                                    break;
                                }
                                continue;
                            }
                            
                            oldVersion = false;
                            final String key = s[0];
                            switch(key)
                            {
                                case "TID":
                                    tid = s[1];
                                    break;
                                case "IP":
                                    ip = s[1];
                                    break;
                                case "Port":
                                    // A Port value that isn't a number throws
                                    // NumberFormatException, which is not caught by the
                                    // SocketTimeoutException handler here.
                                    port = Integer.parseInt(s[1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                        
                        // A missing or empty IP falls back to the address the datagram came from.
                        if(ip == null || ip.isEmpty())
                        {
                            ip = rxdp.getAddress().getHostAddress();
                            logger.warning("HACK USED: Verifone sends empty IP in broadcast. Using sender IP '" +  ip + "' instead.");
                        }
                        
                        // Replies from other terminals, and replies without a TID, are ignored and
                        // receiving continues.
                        if(!terminalSettings.getTerminalId().equals(tid))
                        {
                            continue;
                        }
                        if(ip == null || port == null)
                        {
                            continue;
                        }
                        
                        // Leaves the receive loop. The outer loop then ends because result is set.
                        result = new InetSocketAddress(ip, port);
                        break;
                    }
                    catch(SocketTimeoutException e)
                    {
                        // intentionally empty
                    }
                }
            }
            }
            finally
            {
                sendSocket.close();
            }
            return result;
        }
        
        /**
         * Binds a server socket with a backlog of 1 to the configured listen address and waits for
         * the terminal to connect. In broadcast mode it also sends a TerminalRequest carrying this
         * address, port and Connect: true on each pass. The accepted socket becomes the shared
         * socket, and the server socket is closed afterwards, so only one connection is ever
         * accepted.
         */
        private void connectListen() throws IOException
        {
            final ServerSocket serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(terminalSettings.getConnectionListenIPString(), terminalSettings.getConnectionListenIPPort()), 1);
            
            DatagramSocket sendSocket = null;
            try
            {
                long startTime = System.nanoTime();
                long endTimeWatchdog = terminalSettings.getConnectTimeout() * 1000000000L;
                
                byte[] broadcastMsg = null;
                List<InetAddress> supportedBroadcast = null;
                if(terminalSettings.getConnectionMode() == com.velneria.timapi.constants.ConnectionMode.BROADCAST)
                {
                    String broadcastMsgString =
                            "SIXml\r\nTerminalRequest\r\nTID: " + terminalSettings.getTerminalId()
                            + "\r\nIP: " + terminalSettings.getConnectionListenIPString()
                            + "\r\nPort: " + terminalSettings.getConnectionListenIPPort()
                            + "\r\nSSL: " + "Off"
                            + "\r\nConnect: " + "true"
                            + "\r\n";
                    broadcastMsg = broadcastMsgString.getBytes(charsetByteToString);
                    supportedBroadcast = getBroadcastAddressList();
                    
                    sendSocket = new DatagramSocket(33335);
                    sendSocket.setReuseAddress(true);
                    sendSocket.setBroadcast(true);
                    sendSocket.setSoTimeout(1000);
                }
                
                // Each pass resends the broadcast if there is one, then waits in accept for at
                // most 5 seconds or the remaining time.
                boolean timeout = false;
                while(keepThreadRunning() && !timeout)
                {
                    long elapsed = System.nanoTime()-startTime;
                    timeout = (elapsed >= endTimeWatchdog);
                    if(timeout)
                    {
                        throw new IOException("Timeout");
                    }
                    
                    if(sendSocket != null)
                    {
                        logger.info("Send broadcast terminal request:\n" + new String(broadcastMsg, charsetByteToString).replace("\r", ""));
                        
                        for(InetAddress address : supportedBroadcast)
                        {
                            DatagramPacket dp = new DatagramPacket(broadcastMsg, broadcastMsg.length, address, 33334);
                            sendSocket.send(dp);
                        }
                        
                    }
                    
                    try
                    {
                        // The remaining time in milliseconds caps the accept wait. For example,
                        // with 30 seconds allowed and 27.5 seconds gone, the wait is 2500 ms.
                        // Earlier passes are capped at 5000 ms.
                        long remaining = (endTimeWatchdog - elapsed) / 1000000L;
                        serverSocket.setSoTimeout(Math.min((int)remaining, 5000));
                        Socket s = serverSocket.accept();
                        Socket oldSocket = null;
                        synchronized(SocketCommEndpoint.this)
                        {
                            oldSocket = socket;
                            // Swapped under the lock so the send and read paths switch to the
                            // accepted socket together. The unconnected socket made in connect is
                            // then closed.
                            socket = s;
                        }
                        if(oldSocket != null)
                        {
                            oldSocket.close();
                        }
                        return;
                    }
                    catch(SocketTimeoutException e)
                    {
                        // intentionally empty
                    }
                }
            }
            finally
            {
                serverSocket.close();
                if(sendSocket != null)
                {
                    sendSocket.close();
                }
            }
        }
        
        
        /**
         * Returns the IPv4 broadcast addresses of the configured interface. If no interface is
         * configured, the name is unknown, or the interface has no broadcast address, it returns
         * only 255.255.255.255. The INFO block only logs which interfaces support broadcast and
         * does not affect the result.
         */
        private List<InetAddress> getBroadcastAddressList() throws SocketException, UnknownHostException
        {
            if(logger.isLoggable(Level.INFO))
            {
                StringBuilder sb = new StringBuilder();
                List<InetAddress> broadcasts = new ArrayList<>();
                
                Enumeration<NetworkInterface> issList = NetworkInterface.getNetworkInterfaces();
                while(issList.hasMoreElements())
                {
                    NetworkInterface iss = issList.nextElement();
                    for(InterfaceAddress ifAddress : iss.getInterfaceAddresses())
                    {
                        // getBroadcast is null for IPv6 addresses and for interfaces without
                        // broadcast, so those are skipped.
                        if(ifAddress.getBroadcast()==null)
                        {
                            continue;
                        }
                        
                        broadcasts.add(ifAddress.getBroadcast());
                        
                        if(sb.length() > 0)
                        {
                            sb.append(", ");
                        }
                        sb.append(iss.getName());
                        // Logs each interface name once, even when it has several broadcast
                        // addresses.
                        break;
                    }
                }
                
                logger.info("Supported broadcast interfaces: " + sb.toString());
            }
            
            final String broadcastInterface = terminalSettings.getBroadcastInterface();
            List<InetAddress> result = new ArrayList<>();
            
            if(!broadcastInterface.isEmpty())
            {
                NetworkInterface ni = NetworkInterface.getByName(broadcastInterface);
                if(ni != null)
                {
                    for(InterfaceAddress ifAddress : ni.getInterfaceAddresses())
                    {
                        if(ifAddress.getBroadcast()==null)
                        {
                            continue;
                        }
                        result.add(ifAddress.getBroadcast());
                    }
                }
            }
            
            if(result.isEmpty())
            {
                // The limited broadcast address is the fallback, so a request is always sent
                // somewhere.
                result.add(InetAddress.getByName("255.255.255.255"));
            }
            
            return result;
        }
    }
}
