/*
 * Sends one XML request to the card terminal over TCP and turns the terminal's XML reply into a
 * numeric result code. ExecuteOPIInterface opens a new socket to the address and port held by
 * GeneralSysPGM and writes the request behind a four-byte length header. It then reads one
 * length-prefixed reply and hands its text to ExecuteXMLResult, which scans the reply line by line
 * for OverallResult and, on success, for a TotalAmount. The socket and streams are static, so all
 * instances share them and calls must not overlap; ResultString keeps the last result text for
 * callers to read.
 */
package de.gartemex.android.cashreg.payment.CCV;

import android.util.Log;

import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class CCV_OPIInterface
{
  /**
   * Codes returned by ExecuteOPIInterface; every connection or I/O failure ends up as ERR_EFTCOM.
   */
  public static final int ERR_NONE = 0;
  public static final int ERR_TIMEOUT = 301; // Time out / device loss
  public static final int ERR_PROTOKOL = 190;
  public static final int ERR_EFTCOM = 198;
  public static final int ERR_USERBREAK = 403;     // return / break

  static Socket SendSocket      = null;
  static DataOutputStream MsgOut = null;
  static DataInputStream MsgIn   = null;

  /**
   * Text of the last OverallResult value found; it keeps its old value when a reply has none.
   */
  public String ResultString = "";
  int result = 0;

  public int ExecuteOPIInterface(String XMLRequest)
  {

    try
    {
      SendSocket = new Socket();
      // The connection attempt gives up after 2000 ms and throws, which is handled as ERR_EFTCOM.
      SendSocket.connect(new InetSocketAddress(GeneralSysPGM.getInstance().GetEFTIPAddress(),GeneralSysPGM.getInstance().GetEFTPort()),2000);
      Log.i("CCV_OPIInterface", "Send = " + XMLRequest );

      // Reads block for up to 5 * 60 * 1000 = 300000 ms; a longer wait throws
      // SocketTimeoutException, an IOException, so the call returns ERR_EFTCOM.
      SendSocket.setSoTimeout(5 * 60 * 1000);

      MsgOut = new DataOutputStream(SendSocket.getOutputStream());
      MsgIn  = new DataInputStream(SendSocket.getInputStream());

      // length prefix counts the encoded bytes, not the characters
      byte[] Data = XMLRequest.getBytes();
      int MsgSize = Data.length;
      // The header is two zero bytes, then the size's high byte, then its low byte; a 300-byte
      // request gives 00 00 01 2C.
      MsgOut.write(0x00);
      MsgOut.write(0x00);
      MsgOut.write(MsgSize / 256);
      MsgOut.write(MsgSize % 256);
      MsgOut.write(Data, 0, MsgSize);
      MsgOut.flush();

      // The four-byte reply header is read before the body, and the Length built from it sizes the
      // body buffer; an end of stream here throws EOFException, handled as ERR_EFTCOM.
      int Length = (MsgIn.readByte() & 0x000000FF) * 256;
      Length += (MsgIn.readByte() & 0x000000FF) * 256;
      Length += (MsgIn.readByte() & 0x000000FF) * 256;
      Length += (MsgIn.readByte() & 0x000000FF);


      // A zero length skips parsing, so this reply sets no result.
      if ( Length > 0 )
      {
        byte[] Buffer = new byte[Length];
        // readFully blocks until all Length bytes arrive or throws at end of stream, so the buffer
        // is full once this line returns.
        MsgIn.readFully(Buffer, 0, Length);
        int ReadBytes = Length;

        if ( ReadBytes > 0 )
        {
          // Decoded with the platform's default charset.
          String ReceivedXML = new String(Buffer);
          Log.i("CCV_OPIInterface", " Get Msg " + ReceivedXML);

          result = ExecuteXMLResult(ReceivedXML);
        } // Read Bytes
      } // Length

      Log.i("CCV_OPIInterface", "End");

    } catch (UnknownHostException e)
    {
      result = ERR_EFTCOM;
      e.printStackTrace();
    } catch (SocketException e)
    {
      result = ERR_EFTCOM;
      e.printStackTrace();
    } catch (IOException e)
    {
      // Also catches read timeouts and an early end of stream.
      result = ERR_EFTCOM;
      e.printStackTrace();
    }

    try
    {
      // Runs after success and after any caught failure; the streams are closed before the socket.
      if ( MsgOut != null ) MsgOut.close();
      if (MsgIn != null) MsgIn.close();
      if ( SendSocket != null) SendSocket.close();
    } catch (IOException e)
    {
      e.printStackTrace();
    }

    return result;
  }

  private int ExecuteXMLResult(String XMLString)
  {
    // Stays -1 when no response line carries OverallResult, and that -1 is then returned.
    int ReturnState = -1;

    int loop = 0;
    String XMLCmd[] = XMLString.split("\n");

    for(String xmlcmd: XMLCmd)
    {
      // Counts the lines already seen, so afterwards loop points at the line after the current
      // one; the TotalAmount search below starts there.
      loop++;

      // Matches both card service replies and plain service replies such as those for day close or
      // login.
      if ( xmlcmd.contains("CardServiceResponse") || xmlcmd.contains("ServiceResponse"))
      {

        String line[] =  xmlcmd.split(" ");
        for ( String cmd: line )
        {
          if ( cmd.contains("OverallResult") )
          {
             // Drops the =" and the last character, so OverallResult="Success" gives Success.
             ResultString = cmd.substring( cmd.indexOf("=") + 2,cmd.length() - 1 );

             //Aborted
             if ( ResultString.contains("Aborted") )
              ReturnState = ERR_USERBREAK;
             //Failure
             if ( ResultString.contains("Failure") )
               ReturnState = ERR_PROTOKOL;
             //DeviceUnavailable
             if ( ResultString.contains("DeviceUnavailable") )
               ReturnState = ERR_TIMEOUT;
            //TimedOut
            if ( ResultString.contains("TimedOut") )
              ReturnState = ERR_TIMEOUT;
            //FormatError
            if ( ResultString.contains("FormatError") )
              ReturnState = 304;
            //ParsingError
            if ( ResultString.contains("ParsingError") )
              ReturnState = 304;
            //ValidationError
            if ( ResultString.contains("ValidationError") )
              ReturnState = 304;
            //PrintLastTicket
            if ( ResultString.contains("PrintLastTicket") )
              ReturnState = 999;
             //MissingMandatoryData
            if ( ResultString.contains("MissingMandatoryData") )
              ReturnState = 304;
            //Success
            if ( ResultString.contains("Success") )
               ReturnState = ERR_NONE;

            // The checks run in order and a later match overrides an earlier one, so Success wins
            // over any other word; only the first OverallResult token on the line is used.
            break;
          } //has Overall State
        }  //  for ( String cmd: line )

        // Any result other than success ends parsing here, and no amount is read.
        if ( ReturnState != ERR_NONE ) return ReturnState;

        //Get Total Amount
        for(; loop < XMLCmd.length; loop++ )
        {
          if ( XMLCmd[loop].contains("TotalAmount") )
          {
            // Takes the text between the first > and the closing tag: <TotalAmount
            // Currency="EUR">12.50</TotalAmount> gives 12.50, which then overwrites
            // CCVPayment.TotalAmount.
            String TotalAMT = XMLCmd[loop].substring(XMLCmd[loop].indexOf(">") + 1, XMLCmd[loop].indexOf("/") - 1);
            (CCVPayment.TotalAmount).fromFormatedString(TotalAMT.getBytes());
            break;
          }
        } // for(; loop < XMLCmd.length; loop++ )
      }
    }
    // After a success the outer loop goes on, so a later response line can still change the
    // result.
    return ReturnState;
  }
}
