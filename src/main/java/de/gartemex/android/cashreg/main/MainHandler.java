/*
 * Holds main-looper handlers that react to messages about network report printing, the cash drawer
 * and printer, the HDMI display, card conversion and display rebuilding, plus a Runnable that
 * delays the TSE backup. They share static state in MainActivity, NetworkReport, NetworkReportKey
 * and ReportBackup. The print result handler reads ClearContent and NetLastFilePath, rebuilds the
 * selected clients and hands control back to the register table. DrawerSts and IsResponce are
 * public flags written by the device handler.
 */
package de.gartemex.android.cashreg.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.gartemex.android.cashreg.Report.ReportMode;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.datamanagment.ReportBackup;
import de.gartemex.android.cashreg.datamanagment.TSEBackup;
import de.gartemex.android.cashreg.device.HDMIDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.key.NetworkReportKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.networkreport.NetworkReport;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.Iterator;
import java.util.List;

public class MainHandler
{
    /**
     * Only element 0 of ClearContent is read, so that list must hold at least one entry when a
     * message arrives.
     */
    private static class PrintReportResult extends Handler		// Handler wird aufgerufen wenn der Druck fertig ist
    {
        public PrintReportResult(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            int ReportNo;
            int EndReport = 9010;

            // Writing EndReport into slot 0 once a report is started makes any later message skip
            // this whole block.
            if (NetworkReport.ClearContent.get(0).ReportNo[0] != EndReport)                                // Flag das Drucker fertig war
            {
                // Up to ten numbers are scanned, and a zero ends the list; numbers above 9000 are
                // skipped, so {5, 9005, 7, 0} starts report mode for 5 and 7.
                for (int i = 0; i < 10; i++)
                {
                    ReportNo = NetworkReport.ClearContent.get(0).ReportNo[i];

                    if (ReportNo == 0)      // nicht weiter
                        break;

                    if (ReportNo <= 9000)   // Report wurde nicht gelöscht
                    {
                        LogCat.LogDebug("PrintReportResult Clear All Result " + ReportNo + " " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " ");

                        NetworkReport.ClearContent.get(0).ReportNo[0] = EndReport;

                        EBCD RepNo = new EBCD(ReportNo);

                        // For a nonzero number, SetDigitData(4, 1, …) stores 1 when IsPeriode is
                        // set and 0 otherwise.
                        if (!RepNo.IsZero())        // Periodenkennung setzen
                            RepNo.SetDigitData(4, 1, NetworkReport.ClearContent.get(0).IsPeriode ? 1 : 0);

                        new ReportMode().StartNetReportMode(RepNo);
                    }
                }

                // SelClients is rebuilt from scratch with the record numbers of clients that have
                // a positive DBRecNo and ReportOK set.
                MainActivity.SelClients.clear();                                    // Auswahl löschen

                for (NetworkReportKey.ReportContent Inhalt : NetworkReportKey.AllConnected)          // benötigte Clients wählen
                {
                    LogCat.LogDebug("ReportContent " + Inhalt.MachineNo + " " + Inhalt.DBRecNo);
                    if (Inhalt.DBRecNo > 0  && Inhalt.ReportOK)                     // Client erkannt
                        MainActivity.SelClients.add(Inhalt.DBRecNo);
                }

                // AllConnected takes over the ClearContent entries, and both record IDs return to
                // 0 before NETREPORTTBL is entered.
                NetworkReportKey.AllConnected.clear();
                NetworkReportKey.AllConnected.addAll(NetworkReport.ClearContent);
                NetworkReportKey.LastNetworkRecID = 0;
                NetworkReportKey.LastReportRecID = 0;
                RegTable.SetNextRegTable(RegTable.NETREPORTTBL);      // in Reg Table verzeigen -> Clear Report Abfrage am Server anzeigen
                // The key code is set to FC_ONLINE_ESC before the post entry runs, which receives
                // msg.what unchanged.
                TableDef.getInstance().SetPressedKeyCode (FuncCode.FC_ONLINE_ESC);
                RegTable.ExecuteCurPostEntry(msg.what, FuncCode.FC_ONLINE_ESC);

                // The backup paths go to ExecuteZReportBroadcast as a nine-slot array with unused
                // slots null. Clearing the list afterwards leaves it empty for the next print.
                String[] ReportPath = new String[9];

                int loop = 0;
                for (String Path : ReportBackup.NetLastFilePath)
                    ReportPath[loop++] = Path;

                Message cloundmsg = new Message();
                cloundmsg.obj = ReportPath;
                MainActivity.ExecuteZReportBroadcast.sendMessage(cloundmsg);

                ReportBackup.NetLastFilePath.clear();
            }
        }
    }

    public static Handler PrintReportResult = new PrintReportResult(Looper.getMainLooper());

    public static boolean DrawerSts = false;
    public static boolean IsResponce = false;

    public static Handler DeviceResponce = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            LogCat.LogDebug("DeviceResponce Result " + msg.what);
            // Any message, whatever its code, sets IsResponce; nothing here resets it.
            IsResponce = true;

            if (msg.what == 2)
            {
                DrawerSts = msg.getData().getBoolean("DrawerSts");
                LogCat.LogInfo ("Get DrawerSts " + DrawerSts);
            }

            if (msg.what == 1)
            {
                // Code 1 forwards the printer status to PrintQueueResult as arg1, using -1 when
                // the key is absent, and reuses arg2 as the message code.
                int Result = msg.getData().getInt("PrinterSts", -1);

                PrintQueue.PrintQueueResult.sendMessage(PrintQueue.PrintQueueResult.obtainMessage(msg.arg2, Result, 0));
            }
        }
    };

    public static final int DoClerkSignOFF = 0;
    public static final int DoShopMessageClear = 1;

    public static final Handler UpdateHDMIDsiplay = new Handler(Looper.getMainLooper ())
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // The HDMI display is cleared and refilled with every RegView of the main display
            // before the amount area is updated.
            HDMIDisplay.Clear(false);

            RegView SingleData;
            List<RegView> AllData = MainActivity.MainDisp.GetRegViewData ();

            for (Iterator<RegView> iterator = AllData.iterator(); iterator.hasNext();)
            {
                SingleData = iterator.next();
                HDMIDisplay.AddMainView(SingleData);
            }

            OutString DispString = (OutString) msg.obj;

            if (DispString.GetUsedLines() >= 2)            // Summenfeld ?
            {
                EBCD Amount = new EBCD();
                EBCD Qty = new EBCD();

                Qty.fromFormatedString(DispString.GetString(2).subSequence(1,12).toString().getBytes());       // own format
                Amount.fromFormatedString(DispString.GetString(2).substring(13).getBytes());                   // normal formated

                // Scales the quantity to four decimal places; a value parsed with one decimal
                // place is shifted by three.
                Qty.ShiftLeft(4 - Qty.GetDpCt());

                // When arg1 is 40 the quantity is reparsed from characters 0 to 11, scaled to two
                // decimal places, and the subtotal area is updated instead.
                if (msg.arg1 == 40)
                {
                    Qty.fromFormatedString(DispString.GetString(2).subSequence (0,12).toString().getBytes());
                    Qty.ShiftLeft(2 - Qty.GetDpCt());
                    HDMIDisplay.UpdateSTAmountArea(DispString.GetString(1), Amount, Qty);
                }
                else
                    HDMIDisplay.UpdateAmountArea(DispString.GetString(1), Amount, Qty);
            }



        }
    };

    public static Handler CardConverter = new Handler(Looper.getMainLooper ())
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // Any message runs the card conversion with argument false.
            new CustomerElatecCard().Change2KlaRCashCard(false);
        }
    };

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates
     * MainHandler.
     */
    public Handler ExecuteTSEHandler = new Handler();

    public void StartTSEHandler ()
    {
        // The first check runs 500 ms after the call.
        ExecuteTSEHandler.postDelayed(ExecuteTSEReport, 500);        // so kann man dann ein TSE_Backup drucken
    }

    private Runnable ExecuteTSEReport = new Runnable()
    {
        public void run()
        {
            if (WormAPI.IsRunning)       // TSE wird noch verwendet 0 warten
            {
                LogCat.LogTSE ("ExecuteTSEReport WormAPI.IsRunning");
                // The check repeats every 250 ms, so SaveTSEReport only starts once WormAPI is
                // idle.
                ExecuteTSEHandler.postDelayed(ExecuteTSEReport, 250);
            }
            else
            {
                LogCat.LogTSE("ExecuteTSEReport SaveTSEReport");
                int Err = new TSEBackup().SaveTSEReport (false);
                LogCat.LogInfo ("TSE_Backup Result = " + Err);
            }
        }
    };

    public static Handler ReCreateDisplay = new Handler(Looper.getMainLooper ())
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            // The maximum item count is refreshed before any area is rebuilt.
            new ItemDB().GetMaxItemsValue();       // Max Itemanzahl setzen

            // The new item window is cleared only with layout 3 and the display without
            // departments; the function, department and item areas are then rebuilt in that order.
            if (GeneralSysPGM.getInstance ().Use_Layout_3() && GeneralSysPGM.getInstance ().IsShownWODeptDisplay())
                MainActivity.ItemDisp.ClearNewItemWindow();

            MainActivity.FuncDisp.ReCreateFunctionArea();
            MainActivity.DeptDisp.ReCreateDepartmentArea();
            MainActivity.ItemDisp.PriceLevelItemArea();
        }
    };

}
