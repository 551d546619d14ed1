/*
 * Opens cash drawers and reads their state, routing either through the current receipt printer
 * when the system uses an external drawer, or through the hardware reported by ModelSupport.
 * IsDrawerInSystem gates both public methods, so a drawer number that is not configured does
 * nothing and reads as closed. Opening a drawer can start an InternalScheduler timer keyed by the
 * drawer number. IsDrawerOpen clears that entry whenever it reports the drawer closed, so both
 * methods share that scheduler state.
 */
package de.gartemex.android.cashreg.device;

import android.content.Intent;
import android.os.Bundle;

import com.galteto.GalteTo;
import com.fecapi.FecApi;
import com.pax.dal.ICashDrawer;
import com.pax.neptunelite.api.NeptuneLiteUser;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.VRLibrary.VRDrawer;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.device.Service.DeviceDriverService;
import de.gartemex.android.cashreg.device.Sumni.SumniDeviceService;
import de.gartemex.android.cashreg.library.ModelSupport;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.BIXOLONPrinter;
import de.gartemex.android.cashreg.print.EPSONPrinter;
import de.gartemex.android.cashreg.print.PartnerTech;
import de.gartemex.android.cashreg.print.DravalorPrinter;
import de.gartemex.android.cashreg.tools.LogCat;

public class ECRDrawer {

    public void OpenDrawer(int DrawerNo)
    {
        if(IsDrawerInSystem(DrawerNo))
        {
            LogCat.LogDebug("OpenDrawer " + DrawerNo);
            if(GeneralSysPGM.getInstance().IsExternalDrawer()) {
                String PrinterName;
                PrinterDB CurPrinter = new PrinterDB();
                PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
                // The drawer is driven through the printer currently assigned as receipt printer,
                // looked up by its name.
                PrinterName = ClerkLocation.getInstance().GetCurReceiptPrinter();
                PrinterTypeData = CurPrinter.GetPrinterByName(PrinterName, PrinterTypeData);
                // A DBRecNo of 0 means no printer of that name was found, and nothing is opened.
                if (PrinterTypeData.DBRecNo != 0) {
                    // Printer types are matched trimmed and case-insensitively against string
                    // resources; a type that matches none of them opens nothing.
                    if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88))) {
                        new EPSONPrinter().OpenDrawer(DrawerNo);
                    } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600)) ||
                            PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100)) ||
                            PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880))) {
                        new PartnerTech().OpenDrawer(DrawerNo);
                    } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20))) {
                        new DravalorPrinter().OpenDrawer(DrawerNo);
                    } else if (PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS))) {
                        new BIXOLONPrinter().OpenDrawer(DrawerNo);
                    }
                }
            }
            else
            {
                // The hardware checks run in order and only the first match acts, so a device that
                // passes several checks uses the earliest branch.
                if(ModelSupport.getInstance().IsPaxHardware()) {
                    NeptuneLiteUser bu = NeptuneLiteUser.getInstance();
                    try {
                        // Opens the single drawer the device exposes, ignoring DrawerNo; any
                        // failure is only printed.
                        ICashDrawer cd = bu.getDal(MainActivity.getMainContext()).getCashDrawer();
                        cd.open();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if(ModelSupport.getInstance().IsFECPosHardware())
                {
                    FecApi fecApi = new FecApi(MainActivity.GetActivity());
                    // Pulses the drawer output: it is enabled, held for 200 ms by sleeping the
                    // calling thread, then disabled.
                    fecApi.setBoxOutStatus(DrawerNo, "enable");
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    fecApi.setBoxOutStatus(DrawerNo, "disable");
                }
                else if(ModelSupport.getInstance().IsSumniDrawerHardware())
                {
                    Bundle Request = new Bundle();
                    // Both service calls use message code 2, but the drawer number goes in a
                    // different argument position for each service.
                    SumniDeviceService.getInstance().sendMessage(2, 0,DrawerNo,Request);
                }
                else if(ModelSupport.getInstance().HasExternalDriverHardware() || ModelSupport.getInstance().isiMin_Hardware() )
                {
                    Bundle Request = new Bundle();
                    DeviceDriverService.getInstance().sendMessage(2, DrawerNo,0,Request);
                }
                else if(ModelSupport.getInstance().isSAM4S_Hardware()) {
                    if (ModelSupport.getInstance().isZinkPos_Hardware()) {
                        // The broadcast carries no drawer number, so every drawer number opens the
                        // same drawer.
                        Intent intent = new Intent("android.intent.action.CASHBOX");
                        intent.putExtra("cashbox_open", true);
                        MainActivity.getMainContext().sendBroadcast(intent);
                    } else {
                        //Drawer
                        GalteTo galteTo = new GalteTo(MainActivity.getMainContext());
                        // Drawer 1 uses its own pin; any other number uses the drawer 2 pin.
                        if (DrawerNo == 1) galteTo.set(GalteTo.PIN.DRAWER_1_OPEN);
                        else galteTo.set(GalteTo.PIN.DRAWER_2_OPEN);
                    }
                }
                else if(ModelSupport.getInstance().IsCasioHardware())
                {
                    new VRDrawer().OpenDrawer(DrawerNo);
                }
            }
            // A timer setting of 0 or less starts no scheduler; the clear timer is multiplied by 5
            // before being passed on.
            if (GeneralSysPGM.getInstance().GetOpenDrawerTimer() > 0) {
                MainActivity.InternalScheduler.StartScheduler(DrawerNo, GeneralSysPGM.getInstance().GetOpenDrawerTimer(), GeneralSysPGM.getInstance().GetClearOpenDrawerTimer() * 5, 63, DrawerNo, null, 0);
            }
        }
    }

    public boolean IsDrawerOpen(int DrawerNo)
    {
        boolean Rsp = false;
        if(IsDrawerInSystem(DrawerNo))
        {
            if(GeneralSysPGM.getInstance().IsExternalDrawer())
            {
                String PrinterName;
                PrinterDB CurPrinter = new PrinterDB();
                PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
                PrinterName = ClerkLocation.getInstance().GetCurReceiptPrinter();
                PrinterTypeData = CurPrinter.GetPrinterByName(PrinterName,PrinterTypeData);
                if(PrinterTypeData.DBRecNo!=0)
                {
                    if(PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TM_T88)))
                    {
                        Rsp = (new EPSONPrinter()).IsDrawerOpen(DrawerNo);
                    }
                    else if(PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.RP_600)) ||
                            PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.TP_100)) ||
                            PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.BTP_R880)))
                    {
                         Rsp = (new PartnerTech()).IsDrawerOpen(DrawerNo);
                    }
                    else if(PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SLK_T20)))
                    {
                        Rsp = (new DravalorPrinter()).IsDrawerOpen(DrawerNo);
                    }
                    else if(PrinterTypeData.PrinterType.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.SRP_350PLUS)))
                    {
                        Rsp = (new BIXOLONPrinter()).IsDrawerOpen(DrawerNo);
                    }
                }
            }
            else
            {
                // On this hardware it returns false at once, skipping the scheduler clear below,
                // so a timer started by OpenDrawer stays active.
                if(ModelSupport.getInstance().IsPaxHardware())
                {
                    //Not support yet
                    return Rsp;
                }
                else if(ModelSupport.getInstance().IsFECPosHardware())
                {
                    FecApi fecApi = new FecApi(MainActivity.GetActivity());
                    String  Status = fecApi.getBoxInStatus();
                    LogCat.LogInfo("DrawerStatus " + Status);
                    if(Status.compareTo("open")==0)
                    {
                        Rsp = false;
                    }
                    else
                    {
                        Rsp = true;
                    }
                }
                else if(ModelSupport.getInstance().IsSumniDrawerHardware()
                        || ModelSupport.getInstance().HasExternalDriverHardware()
                        || ModelSupport.getInstance().isZinkPos_Hardware()) {
                    //No status readout
                }
                else if(ModelSupport.getInstance().isSAM4S_Hardware())
                {
                    //Sam4s Drawer
                    GalteTo galteTo = new GalteTo(MainActivity.getMainContext());
                    // Only GalteTo.DRAWER_PORT_OPENED counts as open; any other status reads as
                    // closed.
                    int DrawStatus = galteTo.getDrawerStatus();
                    if(DrawStatus == GalteTo.DRAWER_PORT_OPENED) Rsp = true;
                    else Rsp = false;
                }
                else if(ModelSupport.getInstance().IsCasioHardware())
                {
                    //Casio Drawer
                    Rsp =  new VRDrawer().IsDrawerOpen(DrawerNo);
                }
            }
            // A closed result, including the default false on hardware with no status readout,
            // clears the scheduler entry OpenDrawer started for this number.
            if(!Rsp)
            {
                MainActivity.InternalScheduler.ClearScheduler(DrawerNo);
            }
        }
        return Rsp;
    }

    /**
     * Reports whether DrawerNo may be used, reading the drawer bits of MainActivity.SysPGMData
     * unless the system uses an external drawer.
     */
    private boolean IsDrawerInSystem(int DrawerNo)
    {
        // External drawers count as present for any number, including ones outside 1 to 4.
        if(GeneralSysPGM.getInstance().IsExternalDrawer())
        {
            return true;
        }
        else
        {
            boolean Rsp = false;
            // Falls through: checks the bit of this drawer and all higher ones
            switch (DrawerNo) {
                // For example, DrawerNo 3 is present if bit 3 or bit 4 is set, while a number
                // outside 1 to 4 matches no case and returns false.
                case 1:
                    if(MainActivity.SysPGMData.DrawerNo.GetBitData(1, 1)) Rsp = true;
                case 2:
                    if(MainActivity.SysPGMData.DrawerNo.GetBitData(2, 1)) Rsp = true;
                case 3:
                    if(MainActivity.SysPGMData.DrawerNo.GetBitData(3, 1)) Rsp = true;
                case 4:
                    if(MainActivity.SysPGMData.DrawerNo.GetBitData(4, 1)) Rsp = true;
            }
            return Rsp;
        }
    }
}
