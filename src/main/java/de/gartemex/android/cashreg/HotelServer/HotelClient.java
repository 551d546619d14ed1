/*
 * Sends one request to a hotel server over TCP on a background thread and passes any reply to a
 * callback supplied by the caller. doInBackground reads the server address from GeneralSysPGM and
 * connects. It writes one length-prefixed frame built from the Message's what, arg1, arg2 and
 * Bundle fields, then reads a length-prefixed reply through readResponse. The socket and the
 * address are static fields shared by every instance. The returned Message is the input one, with
 * what set to 1001 when any step fails.
 */
package de.gartemex.android.cashreg.HotelServer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HotelClient extends AsyncTask<Message, Void, Message> {

  /**
   * The callback runs inside doInBackground, so it runs on the worker thread; an exception it
   * throws also ends in the 1001 path.
   */
  public AsyncResponse delegate = null;

  public static String MasterIPAdress = "";
  public static final int LANSERVER_PORT = 61750;

  public interface AsyncResponse {
    void processFinish(Message Output) throws IOException;
  }

  public HotelClient(AsyncResponse delegate) {
    this.delegate = delegate;
  }

  static Socket requestSocket= null;

  DataOutputStream MsgOutStream;
  DataInputStream  MsgInStream;

  protected void onPreExecute() {}

  protected Message doInBackground(Message... msg) {

      Bundle TransData = msg[0].getData();

      // Empfänger Port : 61750

      MasterIPAdress = GeneralSysPGM.getInstance().GetHotelIPAddress();

      try {

          ByteArrayOutputStream output = new ByteArrayOutputStream( );

          // The connect waits up to 1000 ms, and each later read waits up to 500 ms; a timeout
          // lands in the catch below.
          int timeout = 1000;
          InetSocketAddress socketAddress = new InetSocketAddress(MasterIPAdress, LANSERVER_PORT);
          requestSocket = new Socket();

          requestSocket.connect(socketAddress, timeout);

          final int SocketTimeOut = 500;
          requestSocket.setSoTimeout(SocketTimeOut);

          MsgOutStream = new DataOutputStream(new BufferedOutputStream(requestSocket.getOutputStream()));

          // ByteArrayOutputStream.write(int) keeps only the low eight bits, so what, arg1 and arg2
          // take one byte each and values above 255 wrap. With what 10, arg1 0, arg2 0 and GuestNo
          // "123", the payload is 10, 0, 0, '|', '1', '2', '3', '|', which is eight bytes.
          output.write(msg[0].what);
          output.write(msg[0].arg1);
          output.write(msg[0].arg2);
          output.write('|');

          // Each code reads its own Bundle key, and a missing key gives null, so getBytes throws
          // and the result is 1001. Other codes send only the header, and code 20 appends RctData
          // raw with no closing separator.
          if (!TransData.isEmpty()) {

              if (msg[0].what==10){
                  String GastID = TransData.getString("GuestNo");
                  output.write(GastID.getBytes());
                  output.write('|');
              }

              if (msg[0].what==12) {
                  String RoomNo = TransData.getString("RoomNo");
                  output.write(RoomNo.getBytes());
                  output.write('|');
              }

              if (msg[0].what==14) {
                  String GastName = TransData.getString("Name");
                  output.write(GastName.getBytes());
                  output.write('|');
              }

              if (msg[0].what==20) {
                  String GastID = TransData.getString("GuestID");
                  output.write(GastID.getBytes());
                  output.write('|');
                  byte[] Bytes = TransData.getByteArray("RctData");
                  output.write(Bytes); // Append Rct Data
              }
          }

          // writeInt sends a four-byte big-endian length, which is 8 for the example above.
          MsgOutStream.writeInt(output.size()); // Länge senden
          MsgOutStream.write(output.toByteArray()); // Buchungsdaten senden
          MsgOutStream.flush();

          MsgInStream = new DataInputStream(
              new BufferedInputStream(requestSocket.getInputStream()));

          Log.i("LogClient", "LanTSE Wait for Responce "+msg[0].what+" "+msg[0].arg1);

          int RspLen = MsgInStream.readInt( );

          Log.i("LogClient", "LanTSE MsgInStream "+RspLen);

          // A reply length of zero or less returns without calling the delegate, and what keeps
          // its sent value.
          if (RspLen>0) {

              byte[] RspMessage = readResponse(MsgInStream, RspLen);

              Message Rspmsg = new Message();
              Bundle RspData = new Bundle( );
              RspData.putByteArray("Responce", RspMessage);
              Rspmsg.setData(RspData);

              delegate.processFinish(Rspmsg);

          }

      } catch (Exception e) {
          e.printStackTrace();
          msg[0].what = 1001;
      } finally {
          try {
              if (MsgInStream != null)
                  MsgInStream.close();
              if (MsgInStream != null)
                  MsgInStream.close();
              if (requestSocket != null)
                  requestSocket.close();
          } catch (final IOException exp1) {
              exp1.printStackTrace();
          } catch (final NullPointerException exp2) {
              exp2.printStackTrace();
          }
      }

      return msg[0];
  }

  protected void onPostExecute(Message result) {
  }

  /**
   * Reads exactly length bytes in chunks of at most 8192, so 10000 is read as 8192 then 1808.
   * readFully throws EOFException if the stream ends early, and the buffer's starting size is
   * capped at one chunk.
   */
  private static byte[] readResponse(DataInputStream in, int length) throws IOException {
      byte[] chunk = new byte[8192];
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, chunk.length));
      int remaining = length;
      while (remaining > 0) {
          int count = Math.min(remaining, chunk.length);
          in.readFully(chunk, 0, count);
          buffer.write(chunk, 0, count);
          remaining -= count;
      }
      return buffer.toByteArray();
  }

}
