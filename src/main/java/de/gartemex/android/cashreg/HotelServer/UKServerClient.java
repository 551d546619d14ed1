/*
 * Runs one hotel-server exchange per execute call on a background thread. It connects to the
 * address from GeneralSysPGM at a base port plus Message.arg1, with the base chosen by the
 * command. It then sends the payload: raw bytes for CMD_PutIDC, or a serialized RoomRequest
 * otherwise. Only CMD_ReqRoom reads a length-prefixed reply into a Bundle. The delegate receives a
 * Message with the same what on the worker thread. Any exception before that point skips the
 * delegate, and the socket is closed in every case.
 */
package de.gartemex.android.cashreg.HotelServer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**************************************************
 *
 * This class communicates with the hotel server for room requests, room charges and IDC data
 *
 *************************************************/

public class UKServerClient extends AsyncTask<Message,Void,Void>
{
    /**
     * Base ports. arg1 (register number minus one) is added, so each register uses its own port.
     */
    private final int Room_Port=61051; // 0xEE7B
    private final int IDC_Port=61001; // 0xEE49

    /**
     * Static, so every instance shares it; each run assigns a fresh socket to it.
     */
    static  Socket requestSocket=null; //socket connect to the server
    DataOutputStream MsgOutStream;
    DataInputStream MsgInStream;
    /**
     * processFinish is called from doInBackground, on the worker thread, not the UI thread.
     */
    public AsyncResponse delegate=null;//Call back interface

    public UKServerClient(AsyncResponse asyncResponse)
    {
        delegate=asyncResponse;
    }

    public interface AsyncResponse
    {
        void processFinish(Message Msg) throws IOException;

    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected Void doInBackground(Message... data)
    {
        // The server address is read fresh for every exchange.
        String ServerIPAdress = GeneralSysPGM.getInstance().GetHotelIPAddress();

        try
        {
            ByteArrayOutputStream OutStream=new ByteArrayOutputStream();

            Message CmdMsg=data[0];

            requestSocket=new Socket();
            // Connect timeout is 1000 ms. For any other command no connect happens, and
            // getOutputStream then throws SocketException, which is caught below.
            if (CmdMsg.what==UKServer.CMD_ReqRoom)
                requestSocket.connect(new InetSocketAddress(ServerIPAdress, CmdMsg.arg1 + Room_Port), 1000);
            if (CmdMsg.what == UKServer.CMD_PutCharge)
                requestSocket.connect(new InetSocketAddress(ServerIPAdress, CmdMsg.arg1 + Room_Port), 1000);
            if (CmdMsg.what == UKServer.CMD_PutIDC)
                requestSocket.connect(new InetSocketAddress(ServerIPAdress, CmdMsg.arg1 + IDC_Port), 1000);

            Message RespMsg=new Message();
            RespMsg.what=CmdMsg.what;

            //set timeout
            requestSocket.setSoTimeout(5000);

            //get Output stream and Input stream
            MsgOutStream=new DataOutputStream(new BufferedOutputStream(requestSocket.getOutputStream()));
            // The IDC payload is copied in 1460-byte chunks, one log line each. For example, 3000
            // bytes gives 2 full chunks plus 80. The whole buffer is still written with one write
            // call.
            if (CmdMsg.what==UKServer.CMD_PutIDC)
            {
                byte[] Txt=(byte[])CmdMsg.obj;
                int TotalSegCount=Txt.length/1460;
                int lastSegSize=Txt.length%1460;
                for(int SegCount=0;SegCount<TotalSegCount;SegCount++)
                {
                    OutStream.write(Txt,SegCount*1460,1460);
                    LogCat.LogDebug("UKServerClient Send: "+Library.GetStringOfPacket(Txt,SegCount*1460,1460));
                }
                if (lastSegSize>0) {
                    OutStream.write(Txt, TotalSegCount * 1460, lastSegSize);
                    LogCat.LogDebug("UKServerClient Send: "+Library.GetStringOfPacket(OutStream.toByteArray(),TotalSegCount*1460,lastSegSize));
                }
            }
            else {
                // Charge packets use the charge serialization; all other non-IDC commands use the
                // request layout.
                UKServerPacket.RoomRequest RoomPacket=(UKServerPacket.RoomRequest)CmdMsg.obj;
                if (CmdMsg.what==UKServer.CMD_PutCharge)
                    OutStream.write(RoomPacket.GetChargeBuffer());
                else
                    OutStream.write(RoomPacket.GetBuffer());
                LogCat.LogDebug("UKServerClient Send: "+Library.GetStringOfPacket(OutStream.toByteArray(),OutStream.toByteArray().length));

            }
            MsgOutStream.write(OutStream.toByteArray());
            MsgOutStream.flush();
            // Reply format: a 2-byte little-endian packet size, a 2-byte little-endian data
            // length, then that many data bytes. For example, length bytes 0x34 0x01 give 308.
            // Only the data bytes go into the Bundle.
            if (CmdMsg.what==UKServer.CMD_ReqRoom)
            {
                int len;
                int PacketSize;
                byte[] Data;

                MsgInStream=new DataInputStream(new BufferedInputStream(requestSocket.getInputStream()));

                PacketSize=MsgInStream.readByte()&0xFF;
                PacketSize+=(MsgInStream.readByte()&0xFF)*0x100;

                len=MsgInStream.readByte()&0xFF;
                len+=(MsgInStream.readByte()&0xFF)*0x100;

                Data=new byte[len];
                // Each read waits up to 5000 ms. A timeout or early end of stream throws an
                // IOException, so the delegate is not called.
                MsgInStream.readFully(Data,0,Data.length);
                Bundle Responce=new Bundle();
                Responce.putByteArray("Responce",Data);
                RespMsg.setData(Responce);
                LogCat.LogDebug("UKServerClient Rcv: "+Library.GetStringOfPacket(Data,Data.length));
            }
            else
                Thread.sleep(500);
            // An IOException thrown by the callback is caught by the same handler as network
            // errors.
            delegate.processFinish(RespMsg);

        }
        catch(SocketException SEx)
        {
            SEx.printStackTrace();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        catch(IOException ioException)
        {
            ioException.printStackTrace();
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        finally
        {
            //Close connections
            try
            {
                // Runs whatever the outcome, so the socket is released even after a failed connect
                // or read.
                if (MsgInStream!=null)
                    MsgInStream.close();
                if (MsgInStream!=null)
                    MsgInStream.close();
                if (requestSocket!=null)
                    requestSocket.close();

            }
            catch(IOException ioException)
            {
                ioException.printStackTrace();
            }
            catch (NullPointerException nip)
            {
                nip.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {

    }
}
