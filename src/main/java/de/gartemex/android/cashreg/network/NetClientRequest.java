/*
 * Requests a report from another register over TCP port 61560 using Java object streams, on a
 * background AsyncTask thread. The client waits for the server's "Start" text, then for request 56
 * sends the two arguments and the password, reads the result string, acknowledges it with "OK" and
 * passes it to the delegate. Each frame starts with a command byte and a packet-number byte. Any
 * failure along the way leaves the result null.
 */
package de.gartemex.android.cashreg.network;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class NetClientRequest extends AsyncTask<Object, Void, String> {

    public interface AsyncResponse {
        void processFinish(String output);
    }

    /**
     * Must not be null: doInBackground calls processFinish unconditionally, on the background
     * thread.
     */
    public AsyncResponse delegate = null;


    public NetClientRequest(AsyncResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(Object... params) {
        Socket SendSocket;
        String message = new String();
        ObjectOutputStream out;
        ObjectInputStream MsgInStream;
        byte ReqCommand;
        byte LastPacketNo;
        int Request;
        int PacketNo;
        String Result = null;
        int Arg1, Arg2;
        String ToIPAdress;

        PacketNo = 1;
        Request = (int) params[0];
        ToIPAdress = (String) params[1];
        Arg1 = (int) params[2];
        Arg2 = (int) params[3];

        LogCat.LogDebug("NetClientRequest " + Request + " " + ToIPAdress + " " + Arg1 + " " + Arg2);
        try {
            SendSocket = new Socket(InetAddress.getByName(ToIPAdress), 61560);
            LogCat.LogDebug("Connected to " + ToIPAdress + " on port 61560");
            // Each read waits at most 500 ms; a timeout is caught inside the loop and ends it.
            SendSocket.setSoTimeout(500);

            // The output header is flushed before the ObjectInputStream is built, because that
            // constructor blocks until it has read the peer's header; if both sides waited to read
            // first, neither would proceed.
            out = new ObjectOutputStream(SendSocket.getOutputStream());
            out.flush();
            // Every class lookup is refused, while Strings are read without one, so readObject
            // yields only strings; any other object throws here and ends the loop.
            MsgInStream = new ObjectInputStream(SendSocket.getInputStream()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException(desc.getName(), "only strings are expected");
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "only strings are expected");
                }
            };
            do {
                LogCat.LogDebug("Client Wait ");
                try {
                    ReqCommand = MsgInStream.readByte();
                    LastPacketNo = MsgInStream.readByte();
                    LogCat.LogDebug("Client Get Responce " + Request + " " + ReqCommand + " " + LastPacketNo);
                    if (ReqCommand == 1) {
                        message = (String) MsgInStream.readObject();
                        LogCat.LogDebug("client > " + message);
                        if (message.equals("Start")) {
                            // No request is sent for any other code, so the loop just waits until
                            // a read times out.
                            if (Request == 56) {
                                // The request goes out as packet 1 and PacketNo becomes 2, which
                                // the later "OK" acknowledgement carries.
                                sendObject(56, PacketNo++, Arg1, Arg2, out);
                                LogCat.LogDebug("client > REQUEST_REPORT_SINGLE");
                            }
                        }
                    }
                    if (ReqCommand == 56) {
                        Result = (String) MsgInStream.readObject();
                        sendMessage("OK", PacketNo, out);
                        message = "End";
                    }
                }catch(Exception ioExe){
                    ioExe.printStackTrace();
                    message = "End";
                }
            } while (!message.equals("End"));
        } catch (Exception ioExe) {
            ioExe.printStackTrace();
        }
        LogCat.LogDebug("Result > " + Result);

        // onPostExecute is empty, so this is the only place the result is delivered.
        delegate.processFinish(Result);
        return Result;

    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String result) {
    }


    /**
     * writeByte keeps only the low 8 bits of each int; an Arg1 of 300 (0x12C) is sent as 44
     * (0x2C). The register's password follows the two bytes.
     */
    void sendObject(int id, int PacketNo, int Arg1, int Arg2, ObjectOutputStream OutPut){
        try {
            OutPut.writeByte(id);
            OutPut.writeByte(PacketNo);
            OutPut.writeByte(Arg1);
            OutPut.writeByte(Arg2);
            // the password follows, as the server checks it
            OutPut.writeObject("-<#0000056>" + new SpecialChar().GetPassWordString());
            OutPut.flush();
            LogCat.LogDebug("client> " + id + " " + Arg1 + " " + Arg2);
        }
        catch(IOException ioException){
            ioException.printStackTrace();
        }
    }

    //send a message to the output stream
    void sendMessage(String msg, int PacketNo, ObjectOutputStream OutPut)
    {
        try{
            OutPut.writeByte(1);
            OutPut.writeByte(PacketNo);
            OutPut.writeObject(msg);
            OutPut.flush();
            LogCat.LogDebug("client>" + msg);
        }
        catch(IOException ioException){
            ioException.printStackTrace();
        }
    }

}
