/*
 * Sends requests to the LAN servers of other registers over TCP and stores what they send back.
 * SaveChangedItems turns changed item records into backup text and, on its own thread, sends it as
 * one command-65 packet to the tills in the connection table, logging OK or NG per till in the
 * journal memo. GetDSFinFilesFromClient runs StartLanClientTask on the thread pool and blocks
 * until it ends. The task writes a packet built by CreatePacket, waits for an int reply, then for
 * command 90 saves the incoming file packets through SaveDSFinFile. Every path assigns the same
 * socket and stream fields.
 */
package de.gartemex.android.cashreg.OnlineServer;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.datamanagment.SDCardLib;
import de.gartemex.android.cashreg.datamanagment.sysdata.ItemSystemData;
import de.gartemex.android.cashreg.library.Library;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.pgm.ItemTable;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class LanClientTask {
    /**
     * Overwritten by each new connection, both by the SaveChangedItems thread and by the async
     * task.
     */
    Socket requestSocket;
    DataOutputStream out;
    DataInputStream MsgInStream;

    /**
     * Tag bytes placed in a packet ahead of a length byte and the value bytes.
     */
    private final byte CMD_BATCHREPORT = 10;
    private final byte CMD_PATHNAME = 11;
    private final byte CMD_FILENAME = 12;
    private final byte CMD_REPORT_DATE = 13;
    private final byte CMD_PRINTOPTION = 14;
    private final byte CMD_PASSWORT = 15;

    /**
     * TCP port the other registers' LAN servers listen on.
     */
    private final int LANSERVER_PORT = 61055;

    public LanClientTask() {

    }

    public void SaveChangedItems(final List<ItemDB.ItemPGMData> ItemDatas) {

        // Only the check master distributes item changes, and an empty list has nothing to send.
        if (!DoNetCheckTrack.IamCheckMaster || ItemDatas.isEmpty()) {
            return;
        }

        ConnectionTblDB tblDataBase = new ConnectionTblDB();
        final List<ConnectionTblDB.ConnectData> AllTills = tblDataBase.GetAllConnectData();
        // A table with one entry ends the call; in the loop, the entry with record number 1 is
        // never sent to.
        if (AllTills.size() == 1) {
            return;
        }

        OutString JMemText = new OutString();
        StringBuilder StringBuilder = new StringBuilder();

        ItemSystemData ItemData = new ItemSystemData();
        ItemData.GetHeader();

        for (ItemDB.ItemPGMData pgmData : ItemDatas) {
            StringBuilder.append(ItemData.CreateBackupString(pgmData, 0));
        }
        // The shared change list is cleared on the calling thread before any till is reached, so
        // items stay cleared even if every send fails.
        ItemTable.ChangedItems.clear();
        final String AllData = StringBuilder.toString();

        // One request bundle is built and reused for every till.
        Thread SendChangedItemThread = new Thread(() -> {
            Bundle ReqBundle = new Bundle();

            ReqBundle.putByte("Command", (byte) 65);
            ReqBundle.putString("Option", AllData);
            ReqBundle.putInt("FileNo", 0);

            LogCat.LogDebug("SendChangedItemMessage ");

            for (ConnectionTblDB.ConnectData tills : AllTills) {
                if (tills.DBRecNo == 1) {continue;}

                String ToIPAdress = tills.IPAdress;
                // A null address returns from the whole thread, so the remaining tills are not
                // sent to and the memo is not saved.
                if (ToIPAdress == null) {
                    return;
                }
                try {
                    requestSocket = new Socket(ToIPAdress, LANSERVER_PORT);
                    // 15 seconds is the limit for the server's reply int; the limit is then raised
                    // to 25 seconds.
                    requestSocket.setSoTimeout(15000);
                    out = new DataOutputStream(requestSocket.getOutputStream());

                    CreatePacket(ReqBundle, out);

                    out.flush();

                    MsgInStream = new DataInputStream(requestSocket.getInputStream());
                    // The reply's value is discarded; reading it only waits until the server has
                    // answered.
                    MsgInStream.readInt();
                    requestSocket.setSoTimeout(25000);
                    MsgInStream = new DataInputStream(requestSocket.getInputStream());

                    JMemText.SetString(tills.ECRName + " " + tills.MacAdress + " ---> OK");
                } catch (IOException e) {
                    e.printStackTrace();
                    JMemText.SetString(tills.ECRName + " " + tills.MacAdress + " ---> NG");
                }
            }
            // Saved once after all tills, holding each till's OK or NG line.
            JMemo.getInstance().SaveJMemoTextData(JMemText);

            LogCat.LogDebug("End SendChangedItemMessage");
        });
        SendChangedItemThread.start();
    }

    /**
     * get() blocks until doInBackground returns; processFinish runs inside it on the worker thread
     * and stores the code in the one-element array. If the task fails with an IOException, the
     * result stays 0; a null address gives 100.
     */
    public int GetDSFinFilesFromClient(String IPAdress, String ReqDate, final int FileNo) {
        Bundle ReqBUndle = new Bundle();
        final int[] CallResult = {0};

        ReqBUndle.putByte("Command", (byte) 90);
        ReqBUndle.putString("ToIPAdress", IPAdress);
        ReqBUndle.putString("ReqDate", ReqDate);
        ReqBUndle.putInt("FileNo", FileNo);

        try {
            new StartLanClientTask(new AsyncResponse() {
                @Override
                public void processFinish(int Result, Bundle Rsponce) throws IOException {
                    CallResult[0] = Result;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ReqBUndle).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogCat.LogDebug("GetDSFinFilesFromClient: " + CallResult[0]);
        return CallResult[0];
    }

    /**
     * Reads packets each led by an int length. Length 0 ends with 0, length 1 returns the next
     * byte as a status, and anything else is followed by an int packet number. For example, length
     * 4 with packet 1 appends the 4 bytes that follow to the named file, and a later 0 returns 0.
     */
    private int SaveDSFinFile(DataInputStream InputStream, File ConnectDirectory) throws IOException {
        String FileName;
        byte[] message;
        int MsgLen;
        int PacketNo = 0;

        if (!ConnectDirectory.exists()) {
            ConnectDirectory.mkdirs();
        }
        File SaveFile = null;
        do {
            MsgLen = InputStream.readInt();
            if (MsgLen == 0) {
                LogCat.LogDebug("EndPacket: " + PacketNo + "; " + MsgLen);
                return 0;
            }
            if (MsgLen == 1) {
                // The signed byte widens to an int, so a status lies between -128 and 127.
                return InputStream.readByte();
            }
            PacketNo = InputStream.readInt();

            // packet 0 carries the file name, later packets carry the file content
            if (PacketNo == 0) {
                // Only a file-name tag sets the target file; its length is a single byte.
                if (MsgInStream.readByte()==CMD_FILENAME) {
                    byte len = MsgInStream.readByte();
                    message = new byte[len];
                    MsgInStream.readFully(message, 0, message.length);
                    FileName = new File(new String(message)).getName(); // the server sends bare file names
                    LogCat.LogDebug("FileName = "+FileName);
                    SaveFile = new File(ConnectDirectory, FileName);
                }
            } else {
                message = new byte[MsgLen];
                MsgInStream.readFully(message, 0, message.length);
                // Content that arrives before a file name has been set is read and dropped.
                if (SaveFile != null) {
                    // Opened in append mode for every packet, so content builds up across packets.
                    OutputStream outStream = new FileOutputStream(SaveFile, true);
                    outStream.write(message);
                    outStream.close();
                }
            }

            LogCat.LogDebug("PacktNo: "+PacketNo+"; "+MsgLen);
        } while (MsgLen != 0);

        return 0;
    }

    /**
     * Packet layout: the command byte, ':', then the payload; an int count and then count bytes
     * are written to the stream. For command 90 with FileNo 22 this gives 90 ':' "0022", the date
     * tag with 8 bytes, then the password tag, which makes 18 bytes plus the password length.
     */
    private DataOutputStream CreatePacket(Bundle Request, DataOutputStream respObject) throws IOException {
        byte Command = Request.getByte("Command");
        int FileNo = Request.getInt("FileNo");;
        int count = 0;
        byte[] Packet = new byte[80];

        if (Command == 65) {
            // The backup text must fit in 16384 bytes after the two header bytes.
            Packet = new byte[16384];
        }

        Packet[count++] = Command;
        Packet[count++] = ':';

        if (Command == 65) {
            String Option = Request.getString("Option");
            new Library().CopyByte2Byte(Option.getBytes(), 0, Packet, count, Option.getBytes().length);
            count += Option.getBytes().length;
        } else if (Command == 90) {
            // For FileNo under 100 these give four decimal digits, for example 22 becomes "0022".
            Packet[count++] = (byte) ((FileNo / 1000) + '0');
            Packet[count++] = (byte) ((FileNo / 100) + '0');
            Packet[count++] = (byte) ((FileNo / 10) + '0');
            Packet[count++] = (byte) ((FileNo % 10) + '0');
        }

        // report date: tag, fixed length of 8, then the date bytes
        if (FileNo == 20 || FileNo == 22 || FileNo == 25) {
            String ReqDate = Request.getString("ReqDate");
            Packet[count++] = CMD_REPORT_DATE;
            Packet[count++] = 8;
            // The length byte (8) sets the number of bytes copied, so the date string is expected
            // to hold eight bytes.
            new Library().CopyByte2Byte(ReqDate.getBytes(), 0, Packet, count, Packet[count - 1]);
            count += Packet[count - 1];
        }

        // the register's own password, as the other register's LAN server asks for it
        if (Command == 90) {
            byte[] PassWord = new SpecialChar().GetPassWordString().getBytes();
            Packet[count++] = CMD_PASSWORT;
            // The password length is stored in one byte.
            Packet[count++] = (byte) PassWord.length;
            new Library().CopyByte2Byte(PassWord, 0, Packet, count, PassWord.length);
            count += PassWord.length;
        }

        // DataOutputStream writes the count big-endian before the bytes.
        respObject.writeInt(count);
        respObject.write(Packet, 0, count);

        return respObject;
    }

    public interface AsyncResponse {
        void processFinish(int Result, Bundle Rsponce) throws IOException;
    }

    /**
     * Inner class, so it uses the outer socket and stream fields.
     */
    public class StartLanClientTask extends AsyncTask<Object, Object, Void> {

        public AsyncResponse delegate = null;

        public StartLanClientTask(AsyncResponse delegate) {
            this.delegate = delegate;
        }

        @Override
        protected Void doInBackground(Object... Data) {

            Bundle ReqBundle = (Bundle) Data[0];
            Bundle RespBundle = new Bundle();
            int ErrorCode = 0;

            String ToIPAdress = ReqBundle.getString("ToIPAdress", null);
            byte Command = ReqBundle.getByte("Command");
            int FileNo = ReqBundle.getInt("FileNo");;
            File ConnectDirectory = new File(new SDCardLib().GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim() + "//Verbund");

            try {
                if (ToIPAdress == null) {
                    // A missing address reports 100 with a null bundle and opens no connection.
                    delegate.processFinish(100, null);
                } else {
                    requestSocket = new Socket(ToIPAdress, LANSERVER_PORT);
                    requestSocket.setSoTimeout(15000);
                    out = new DataOutputStream(requestSocket.getOutputStream());

                    CreatePacket(ReqBundle, out);

                    out.flush();

                    MsgInStream = new DataInputStream(requestSocket.getInputStream());
                    MsgInStream.readInt();
                    requestSocket.setSoTimeout(25000);
                    MsgInStream = new DataInputStream(requestSocket.getInputStream());

                    if (Command == 90) {
                        // Files 20 and 22 go to the Verbund directory and file 25 to its Reports
                        // subdirectory; any other FileNo reads nothing and reports 0.
                        if (FileNo == 20 || FileNo == 22) {
                            ErrorCode = SaveDSFinFile(MsgInStream, ConnectDirectory);
                        } else if (FileNo == 25) {
                            ConnectDirectory = new File(new SDCardLib().GetSDCardPath() + "//KlarCash//" + Build.MODEL.trim() + "//Verbund//Reports");
                            ErrorCode = SaveDSFinFile(MsgInStream, ConnectDirectory);
                        }
                    }

                    // The response bundle is always empty; only the code carries the result.
                    delegate.processFinish(ErrorCode, RespBundle);
                }
            } catch (IOException e) {
                // After an IOException, processFinish is not called, so the waiting caller keeps
                // its default of 0.
                e.printStackTrace();
            }

            return null;
        }
    }
}
