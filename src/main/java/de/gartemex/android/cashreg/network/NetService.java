/*
 * Routes network jobs to NetClient on the Android main thread. A caller posts a Message to
 * ExecuteNetworkService with one of the command codes below in arg1, the destination IP as a
 * String in obj, and an index in arg2. The handler builds the payload for that code and hands it
 * to NetClient.StartClient or StartRequestClient. UPDService uses this pattern to answer a
 * broadcast with SEND_OWN_CONNECT_DATA.
 */
package de.gartemex.android.cashreg.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.datamanagment.OnlinePGM;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.tools.LogCat;

public class NetService {

    public static String MasterIPAdress = "";

    /**
     * Command codes carried in Message.arg1. The handler passes the code itself on to NetClient,
     * so a code only causes work if it has a case in the switch below.
     */
    public static final int SEND_STRING_DATA     = 1;

    public static final int SEND_OWN_CONNECT_DATA = 10;
    public static final int SEND_REPORT_DATA = 11;
    public static final int SEND_PGM_DATA = 12;

    public static final int RECIEVE_PGM_DATA = 15;
    public static final int SEND_BITMAP_DATA = 16;
    public static final int RECIEVE_BITMAP_DATA = 17;
    public static final int SEND_NFP_DATA = 18;
    public static final int SEND_WMF_DATA = 19;
    public static final int SEND_KEYBOARD_UPDATE = 20;
    public static final int SEND_PRINTSEVER_ERROR = 21;
    public static final int REQUEST_MASTER_IP = 22;
    public static final int SEND_MASTER_IP = 23;
    public static final int SEND_SIGN_OFF_MSG = 24;
    public static final int SEND_SELL_OUT_ITEM = 25;
    public static final int SEND_CLEAR_SHOP_MSG = 26;
    public static final int SEND_CLERKKEY_UPDATE = 27;
    public static final int SEND_CHANGEDITEM_DATA = 28;
    public static final int SEND_DATA_END = 99;

    public static final int REQUEST_REPORT_DATA = 51;
    public static final int REQUEST_ZCLEAR = 52;
    public static final int REQUEST_PGM_DATA = 53;
    public static final int REQUEST_SEND_PGM_DATA = 54;
    public static final int REQUEST_ZCLEAR_ALL = 55;
    public static final int REQUEST_REPORT_SINGLE = 56;

    public static final int REQUEST_ZMODE = 65;
    public static final int REQUEST_EXT_ZMODE = 66;

    public static final int REQUEST_SEND_BITMAP = 91;
    public static final int REQUEST_RCV_BITMAP = 92;
    public static final int REQUEST_KOMUNICATION = 85;

    /**
     * Port numbers. UPDService both binds and broadcasts on BROADCAST_PORT, so registers see each
     * other's announcements only if they use the same value.
     */
    public static final int CHK_TCPIP_PORT = 61570;
    public static final int PRINTSERVER_PORT = 61590;
    public static final int CUSTDISPLAY_PORT = 61042;

    public static final int BROADCAST_PORT = 61550;
    public static final int STD_TCPIP_PORT = 61560;
    public static final int MESSAGE_PORT = 61580;
    public static final int REQUEST_PORT = 61660;

    public static final int LOXBOX_PORT = 1632;

    public static final String TCPIP_OK = "OK";
    public static final String TCPIP_NG = "NG";
    public static final String TCPIP_START = "Start";
    public static final String TCPIP_END = "End";
    public static final String TCPIP_BREAK = "Break";

    /**
     * Bound to the main Looper, so handleMessage always runs on the UI thread whichever thread
     * posted. The payload lookups in ConnectionTblDB, ReportBackup and OnlinePGM therefore also
     * run there before NetClient is called.
     */
    public static final Handler ExecuteNetworkService = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogCat.LogTracking("ExecuteNetworkService " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
            String DestIPAdress = "";
            // Dispatch is on arg1, not Message.what. For example, UPDService's obtainMessage(0,
            // SEND_OWN_CONNECT_DATA, 0, ip) lands in the SEND_OWN_CONNECT_DATA case. For every
            // handled code msg.obj must be a String, or the cast throws ClassCastException on the
            // main thread.
            switch (msg.arg1)
            {
                case REQUEST_KOMUNICATION:
                    NetClient.StartRequestClient((String) msg.obj, REQUEST_KOMUNICATION, "Ready to Start");
                    break;
                case REQUEST_REPORT_DATA:
                    DestIPAdress = (String) msg.obj;
                    // arg2 picks the report file. It is turned into the command by
                    // GetOnlineFileCommand and is also passed through as NetClient's last
                    // argument.
                    NetClient.StartClient(DestIPAdress, REQUEST_REPORT_DATA, new ReportBackup().GetOnlineFileCommand(msg.arg2), msg.arg2);
                    break;
                case  REQUEST_REPORT_SINGLE:
                    DestIPAdress = (String) msg.obj;
                    // The last argument here is msg.arg1, which in this branch is always 56, the
                    // value of REQUEST_REPORT_SINGLE.
                    NetClient.StartClient(DestIPAdress, REQUEST_REPORT_SINGLE, new ReportBackup().GetOnlineFileCommand(msg.arg2), msg.arg1);
                    break;
                case SEND_OWN_CONNECT_DATA:
                    DestIPAdress = (String) msg.obj;
                    // Always sends connection-table record number 1, whatever arg2 holds, and
                    // passes 0 as the last argument.
                    NetClient.StartClient(DestIPAdress, SEND_OWN_CONNECT_DATA, new ConnectionTblDB().GetConnectDataByRecNo(1), 0);
                    break;
                case REQUEST_ZCLEAR:
                    DestIPAdress = (String) msg.obj;
                    NetClient.StartClient(DestIPAdress, REQUEST_ZCLEAR, new OnlinePGM().GetOnlineFilePGMCommand(msg.arg2), msg.arg2);
                    break;
                case REQUEST_ZCLEAR_ALL:
                    DestIPAdress = (String) msg.obj;
                    // Sends the first entry of NetworkReportKey.AllConnected, so that list must
                    // hold at least one element or get(0) throws IndexOutOfBoundsException.
                    NetClient.StartClient(DestIPAdress, REQUEST_ZCLEAR_ALL, NetworkReportKey.AllConnected.get(0), msg.arg2);
                    break;
                case REQUEST_PGM_DATA:
                    DestIPAdress = (String) msg.obj;
                    NetClient.StartClient(DestIPAdress, REQUEST_PGM_DATA, new OnlinePGM().GetOnlineFilePGMCommand(msg.arg2), msg.arg2);
                    break;
                case REQUEST_SEND_PGM_DATA:
                    DestIPAdress = (String) msg.obj;
                    NetClient.StartClient(DestIPAdress, REQUEST_SEND_PGM_DATA, new OnlinePGM().GetOnlineFilePGMCommand(msg.arg2), msg.arg2);
                    break;
                case REQUEST_SEND_BITMAP:
                    DestIPAdress = (String) msg.obj;
                    NetClient.StartClient(DestIPAdress, REQUEST_SEND_BITMAP, new OnlinePGM().GetOnlineFilePGMCommand(msg.arg2), msg.arg2);
                    break;
                case REQUEST_RCV_BITMAP:
                    DestIPAdress = (String) msg.obj;
                    NetClient.StartClient(DestIPAdress, REQUEST_RCV_BITMAP, new OnlinePGM().GetOnlineFilePGMCommand(msg.arg2), msg.arg2);
                    break;
                case REQUEST_EXT_ZMODE:
                    DestIPAdress = (String) msg.obj;
                    // No command lookup happens here: arg2 itself is passed both as the payload
                    // and as the last argument.
                    NetClient.StartClient(DestIPAdress, REQUEST_EXT_ZMODE, msg.arg2, msg.arg2);
                    break;
                // These codes, and any unknown code, fall into default and send nothing.
                case REQUEST_ZMODE:
                case SEND_SELL_OUT_ITEM:
                case SEND_CLERKKEY_UPDATE:
                case SEND_CHANGEDITEM_DATA:
                case SEND_KEYBOARD_UPDATE:
                case SEND_REPORT_DATA:
                case SEND_PGM_DATA:
                default:
                    break;
          }
     }
    };
}
