/*
 * Listens for and sends UDP broadcasts that carry a serialized ConnectionTblDB.ConnectData record
 * describing a register. StartServer runs a background receive loop. For each packet from another
 * host, it deserializes the record, restricted to class names that DoNetCheckTrack accepts. It
 * then updates or inserts the matching connection row by MAC address, asks RspHandler to answer
 * the sender, and recomputes the master roles. SendMessage serializes a record and broadcasts it
 * from its own short-lived thread. StopServer ends the loop through the shared static flag and
 * socket.
 */
package de.gartemex.android.cashreg.network;

import android.os.Handler;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UPDService
{
    // Address of the register broadcasts; the system property cashreg.broadcast points them at
    // another address (runs and tests use 127.0.0.1).
    static final String BROADCAST_ADDRESS = System.getProperty("cashreg.broadcast", "255.255.255.255");
    /**
     * Shared between StopServer and the receive thread; StartServer sets it back to true, so the
     * server can be started again after a stop.
     */
    private static boolean DoRunning = true;
    /**
     * Held statically so StopServer can close it; closing it while receive blocks makes receive
     * throw SocketException, which ends the thread through the outer catch.
     */
    static DatagramSocket socket;

    public static void StopServer()
    {
        LogCat.LogDebug("UDPService StopServer ");
        DoRunning = false;
        if ((socket != null) && (!socket.isClosed())) {
            socket.close();
        }
    }

    public static void StartServer(final Handler RspHandler)
    {
        new Thread(new Runnable()
        {
            public void run() {
                DoRunning = true;

                try {
                    InetAddress inetAddress = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

                    // Binds to the broadcast address itself on the shared port, so only datagrams
                    // sent to that address and port arrive here.
                    socket = new DatagramSocket(NetService.BROADCAST_PORT, inetAddress);
                    socket.setBroadcast(true);

                    while (DoRunning)
                    {
                        // A fresh 1024-byte buffer per packet; a longer datagram is truncated, its
                        // deserialization then fails with an IOException that is logged, and the
                        // loop continues.
                        byte[] rcvBuf = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(rcvBuf, rcvBuf.length);

                        LogCat.LogDebug("UDPService StartServer");
                        socket.receive(packet);

                        String MyIPAdress = new NetworkLib().getLocalIpAddress(MainActivity.getMainContext());
                        String SourceIP = packet.getAddress().toString().substring(1);
                        LogCat.LogDebug("GetMessage from " + SourceIP + " " + MyIPAdress);

                        // Drops this device's own broadcasts, which also arrive on the bound
                        // address.
                        if (SourceIP.compareTo(MyIPAdress) != 0) {
                            ByteArrayInputStream MsgByte = new ByteArrayInputStream(rcvBuf);
                            try {
                                ObjectInputStream  MsgInStream = new ObjectInputStream(new BufferedInputStream(MsgByte)) {
                                    @Override
                                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                        // Each class named in the stream is checked before it is
                                        // loaded; a rejected name throws InvalidClassException, an
                                        // IOException caught below, so the packet is skipped.
                                        if (!DoNetCheckTrack.isAcceptedClassName(desc.getName())) {
                                            throw new InvalidClassException(desc.getName(), "class not allowed");
                                        }
                                        return super.resolveClass(desc);
                                    }
                                };
                                ConnectionTblDB.ConnectData NewECRData = (ConnectionTblDB.ConnectData) MsgInStream.readObject();
                                MsgInStream.close();

                                // The MAC address is the key that matches an incoming record to an
                                // existing row.
                                ConnectionTblDB.ConnectData OldECRData = new ConnectionTblDB().GetConnectDataByMACAdress(NewECRData.MacAdress);

                                LogCat.LogDebug("NewECRData " + NewECRData.ECRName + " " + NewECRData.ECRType + " " + SourceIP + " " + NewECRData.CheckMaster + " " + NewECRData.MacAdress);
                                LogCat.LogDebug("OldECRData " + OldECRData.ECRName + " " + OldECRData.ECRType + " " + OldECRData.MacAdress + " " + OldECRData.DBRecNo);
                                // Copying the stored record number turns the new data into an
                                // update of that row; a number of 0 or less means no row exists,
                                // for example 0 leads to the insert branch.
                                NewECRData.DBRecNo = OldECRData.DBRecNo;
                                if (NewECRData.DBRecNo > 0) new ConnectionTblDB().UpdateData(NewECRData);
                                else {
                                    // New registers are only added while check tracking is open;
                                    // known ones are still updated.
                                    if (!GeneralSysPGM.getInstance().IsCheckTrackClosed())
                                        new ConnectionTblDB().InsertData(NewECRData);
                                }

                                // Posts what=0, arg1=SEND_OWN_CONNECT_DATA and the sender IP as
                                // obj, so the handler's thread can send this register's data back.
                                if (!GeneralSysPGM.getInstance().IsCheckTrackClosed())
                                    RspHandler.sendMessage(RspHandler.obtainMessage(0, NetService.SEND_OWN_CONNECT_DATA, 0, SourceIP));

                                // When the matched row is record 1, its name is copied into the
                                // system program data, and on the full app so are the check and
                                // clerk master flags; MainActivity.SysPGMData is then reloaded so
                                // the change takes effect.
                                if (OldECRData.DBRecNo == 1) {
                                    SysPGM.SystemPGMData MySysPGM = new SysPGM.SystemPGMData();
                                    MySysPGM.DBRecNo = OldECRData.DBRecNo;
                                    MySysPGM.EcrName = NewECRData.ECRName;
                                    if (!MainActivity.IsSmallMobileApp) {
                                        MySysPGM.CheckTracking = NewECRData.CheckMaster;
                                        MySysPGM.ClerkInterrupt = NewECRData.ClerkMaster;
                                    }
                                    new SysPGM().SetConnectPGMData(MySysPGM);
                                    MainActivity.SysPGMData = new SysPGM().GetSysPGMData();
                                }

                                // Master roles are recomputed after every accepted record, whether
                                // it updated or inserted a row.
                                new DoNetCheckTrack().SetCheckTrackMaster();
                                new DoNetCheckTrack().SetCLerkInterruptkMaster();

                            } catch (ClassNotFoundException ex) {
                                ex.printStackTrace();
                                LogCat.LogDebug("UDPService ClassNotFoundException");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                LogCat.LogDebug("UPDService IOException");
                            }
                        }
                    }

                    // Reached only when DoRunning turned false without receive being interrupted.
                    if ((socket != null) && (!socket.isClosed())) {
                        socket.close();
                    }

                } catch (SocketException e) {
                    e.printStackTrace();
                    LogCat.LogDebug("UDPService SocketException");
                } catch (IOException ex) {
                    ex.printStackTrace();
                    LogCat.LogDebug("UPDService IOException");
                }
            }
        }).start();
    }

    /**
     * Returns at once; serialization and sending happen on a new thread, and failures are only
     * printed.
     */
    public void SendMessage(final ConnectionTblDB.ConnectData ECRData)
    {
        new Thread(() -> {
            LogCat.LogDebug("SendMessage " + ECRData.ECRName + " " + ECRData.ECRType + " ");

            // Nothing is broadcast while check tracking is closed.
            if (GeneralSysPGM.getInstance().IsCheckTrackClosed()) {
                LogCat.LogDebug("SendMessage is closed");
                return;
            }

            DatagramSocket socket;
            try
            {
                InetAddress inetAddress = InetAddress.getByName(UPDService.BROADCAST_ADDRESS);

                ByteArrayOutputStream MsgByte = new ByteArrayOutputStream(1024);
                ObjectOutputStream MsgOutStream = new ObjectOutputStream(new BufferedOutputStream(MsgByte));

                MsgOutStream.flush();
                MsgOutStream.writeObject(ECRData);
                // This flush pushes the object bytes out of the BufferedOutputStream; without it,
                // toByteArray would miss the buffered data.
                MsgOutStream.flush();

                byte[] sendBuf = MsgByte.toByteArray();

                //create a DatagramPacket for sending packets
                DatagramPacket packet = new DatagramPacket(sendBuf, sendBuf.length, inetAddress, NetService.BROADCAST_PORT);
                //create a socket for sending the packet
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                socket.send(packet);
                MsgOutStream.close();

                socket.close();
                LogCat.LogDebug("End SendMessage");

            } catch(SocketException t) {
                t.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }).start();
    }
}
