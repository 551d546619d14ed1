package de.gartemex.android.cashreg.print;

import android.os.AsyncTask;
import android.os.Build;

import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

public class LanA4Printer{

    /**
     * Returns 0 immediately; the actual transfer runs later on the task's background thread.
     */
    public int StartReportPrinting(){
        new StartReportPrinting().execute();
        return 0;
    }

    public int StartReceiptPrinting(){
        new StartReceiptPrinting().execute();
        return 0;
    }



    public class StartReportPrinting extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Socket sock = null;
            OutputStream os1 = null;
            try {
                String IPAdress = new String();
                // Joins the four configured octets with dots into a dotted IPv4 string.
                IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0()) +"."+String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_1())+"."+String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_2())+"."+String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_3());

                // If all four octets are zero, the task returns without opening a socket.
                if(IPAdress.equals("0.0.0.0"))
                    return null;

                SDCardLib sdCardLib = new SDCardLib();

                // The path is built from the SD card path, a fixed folder, the trimmed device
                // model name and a PDF subfolder. If Bericht.pdf is missing, the FileInputStream
                // constructor throws, the exception is caught, and nothing is sent.
                File LogDirectory = new File(sdCardLib.GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim() + "//PDF");
                File file = new File(LogDirectory.toString() + "/Bericht.pdf");

                SocketAddress socketAddress = new InetSocketAddress(IPAdress, 9100);
                sock = SocketFactory.getDefault().createSocket();
                // Connects to port 9100 with a 5000 ms timeout. A refused or timed-out connection
                // lands in the catch block.
                sock.connect(socketAddress, 5000);
                os1 = sock.getOutputStream();
                // The whole file is held in one array sized from file.length() cast to int, then
                // written in a single call.
                byte[] mybytearray = new byte[(int) file.length()];	// message to send to socket


                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                bis.read(mybytearray, 0, mybytearray.length);

                os1.write(mybytearray, 0, mybytearray.length);
                os1.flush();
                bis.close();
            } catch (Exception se) {
                se.printStackTrace();
            }
            finally
            {
                // The stream is closed before the socket, and any IOException raised while closing
                // is ignored.
                try {
                    if(os1!=null) {
                        os1.close();
                    }
                    if(sock!=null) {
                        sock.close();
                    }
                } catch (IOException e) {

                }
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            // No result is reported back on the UI thread.
            super.onPostExecute(result);

        }

    }

    public class StartReceiptPrinting extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Socket sock = null;
            OutputStream os1 = null;
            try {
                String IPAdress = new String();
                IPAdress = String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_0()) +"."+String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_1())+"."+String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_2())+"."+String.valueOf(GeneralSysPGM.getInstance().GetA4PrinterIPAddress_3());

                // Same check on the dotted address as for reports.
                if(IPAdress.equals("0.0.0.0"))
                    return null;

                SDCardLib sdCardLib = new SDCardLib();

                File LogDirectory = new File(sdCardLib.GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim() + "//PDF");

                // Same flow as the report task, but it sends Receipt.pdf from the same directory.
                File file = new File(LogDirectory.toString() + "/Receipt.pdf");

                SocketAddress socketAddress = new InetSocketAddress(IPAdress, 9100);
                sock = SocketFactory.getDefault().createSocket();
                // Uses the same port and 5000 ms connect timeout as the report task.
                sock.connect(socketAddress, 5000);
                os1 = sock.getOutputStream();
                byte[] mybytearray = new byte[(int) file.length()];	// message to send to socket


                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                bis.read(mybytearray, 0, mybytearray.length);

                os1.write(mybytearray, 0, mybytearray.length);
                os1.flush();
                bis.close();

            } catch (Exception se) {
                se.printStackTrace();
            }

            finally
            {
                try {
                    // Cleanup matches the report task: the stream is closed, then the socket, and
                    // close errors are ignored.
                    if(os1!=null) {
                        os1.close();
                    }
                    if(sock!=null) {
                        sock.close();
                    }
                } catch (IOException e) {

                }
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }


    }
}
