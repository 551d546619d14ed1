/*
 * Sends one request frame to a local server over an abstract-namespace Unix socket and reads back
 * one response frame, opening a new socket for each call. transmit connects, writes through
 * sendRequest, parses the reply in receiveRespond, and tears the socket down in shutdownSocket on
 * every path. Integers on the wire are little-endian, and a response header is ten bytes of flag,
 * result and data length. Callers get null on an I/O error, a wrong flag or a negative length.
 */
package com.android.common.telpo;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.android.common.osapi.selfcheck.server.socket.DataProtocol;
import com.android.common.telpo.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.Locale;

public class LocalSocketClient {
    private static final String TAG = "LocalSocketClient";
    private static final String SOCKET_NAME = "os_api_self_check_local_socket";

    protected static DataProtocol.ProtocolRespond transmit (byte apiId, int dataLen, byte[] data) {
        DataProtocol.ProtocolRequest request = new DataProtocol.ProtocolRequest(apiId, dataLen, data);
        return LocalSocketClient.transmit(request);
    }

    protected static DataProtocol.ProtocolRespond transmit (DataProtocol.ProtocolRequest request) {
        LocalSocket       socket = new LocalSocket();
        LocalSocketAddress localSocketAddress = new LocalSocketAddress(SOCKET_NAME, LocalSocketAddress.Namespace.ABSTRACT);
        DataProtocol.ProtocolRespond respond = null;

        try {
            socket.connect(localSocketAddress);
            // Reads block for at most 30 seconds, so a silent server raises an IOException that is
            // logged and becomes a null result.
            socket.setSoTimeout(30000);
            OutputStream outputStream = socket.getOutputStream();
            sendRequest(request, outputStream);

            InputStream   inputStream = socket.getInputStream();
            respond = receiveRespond(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "transmit-IOException: ", e);
        } finally {
            shutdownSocket(socket);
        }

        return respond;
    }

    /**
     * Request layout is 2 flag bytes, 1 api id byte, a 4-byte length, then the payload. For
     * example, an api id with 3 data bytes makes 2 + 1 + 4 + 3 = 10 bytes, and with null data only
     * the 7-byte header is sent.
     */
    private static void sendRequest(DataProtocol.ProtocolRequest request, OutputStream outputStream) throws IOException{
        outputStream.write(DataProtocol.ProtocolRequest.FLAG, 0, 2);
        outputStream.write(request.getApiId());
        outputStream.write (Util.intToByteArray(request.getDataLen(), ByteOrder.LITTLE_ENDIAN), 0, 4);
        if (request.getData() != null) {
            outputStream.write(request.getData(), 0, request.getDataLen());
        }
        outputStream.flush();
    }

    private static DataProtocol.ProtocolRespond receiveRespond(InputStream inputStream) throws IOException {
        // wait for data from server
        byte[] RESPOND_FLAG = DataProtocol.ProtocolRespond.FLAG;
        byte[] head = new byte[10];

        //first, wait for the frame header
        int headReadLen = 0;
        int result;
        int dataLen;
        do {
            // read may return fewer bytes than asked, so the loop runs until all ten header bytes
            // arrive; -1 means the server closed early.
            int readLen = inputStream.read(head, headReadLen, 10 - headReadLen);
            if (readLen < 0) {
                throw new IOException("stream closed while reading frame header");
            }
            headReadLen += readLen;
        } while (headReadLen < 10);
        if (head[0] != RESPOND_FLAG[0] || head[1] != RESPOND_FLAG[1]) {
            Log.w(TAG, "transmit, incorrect frame flag format");
            return null;
        }

        // Bytes 2 to 5 hold the result code and bytes 6 to 9 the payload length; for example,
        // bytes FF FF FF FF at offset 6 decode to -1 and are rejected below.
        result  = Util.byteArrayToIntWithOffset(head, 2,  ByteOrder.LITTLE_ENDIAN);
        dataLen = Util.byteArrayToIntWithOffset(head, 6,  ByteOrder.LITTLE_ENDIAN);
        if (dataLen < 0) {
            Log.w(TAG, "transmit, incorrect frame data length");
            return null;
        }

        for (int i = 0; i < head.length; i++) {
            Log.w(TAG, "transmit: data[" + i + "]: " + Integer.toHexString(head[i] & 0xFF));
        }
        logi("transmit, frame header matching successful, total data length is %d(0x%02x)", dataLen, dataLen);

        //second, obtain all data
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream(Math.min(dataLen, 4096));
        byte[] buffer = new byte[4096];
        int dataReadLen = 0;
        Log.v(TAG, "transmit, start to read data");
        while (dataReadLen < dataLen) {
            // Never requests past the remaining length, so nothing beyond this frame is consumed;
            // a dataLen of 0 skips the loop and yields an empty array.
            int readLen = inputStream.read(buffer, 0, Math.min(buffer.length, dataLen - dataReadLen));
            if (readLen < 0) {
                throw new IOException("stream closed while reading frame data");
            }
            dataStream.write(buffer, 0, readLen);
            dataReadLen += readLen;
        }
        byte[] data = dataStream.toByteArray();

        Log.i(TAG, "transmit, successfully obtained request");
        return new DataProtocol.ProtocolRespond(result, dataLen, data);
    }

    /**
     * Each step has its own try, so a failed shutdown, as after a failed connect, still reaches
     * close.
     */
    private static void shutdownSocket(LocalSocket socket) {
        try {
            socket.shutdownInput();
            socket.shutdownOutput();
        } catch (IOException e) {
            Log.e(TAG, "transmit, socket.close_stream: ", e);
        }

        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "transmit, socket.close: ", e);
        }
    }

    private static void logi(String format, Object... args){
        String msg = String.format(Locale.getDefault(), format, args);
        Log.i(TAG, msg);
    }
}
