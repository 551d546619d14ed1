/*
 * Routes drink-dispenser operations to one of two protocol handlers, WMF or Addimat, chosen on
 * each call by the protocol value in GeneralSysPGM. A single shared instance holds
 * IsDrinkDispConnect, which StartConnection sets from the selected handler's result and most other
 * calls check, doing nothing while it is false. SendNetDrinkDispItem packs a sale line and sends
 * it through MessageService, and RcvNetDrinkDispItem passes received data of the same type to the
 * active handler. Any message sent to CreateDrinkDispError saves the current WMF error table on
 * the main thread.
 */
package de.gartemex.android.cashreg.device;

import android.os.Handler;
import android.os.Looper;

import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.reg.table.WMFErrorTbl;
import de.gartemex.android.cashreg.network.MessageService;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

public class DrinkDisp {

    //Error Handler
    public final static Handler CreateDrinkDispError = new Handler(Looper.getMainLooper()) {
        // The message content is ignored; each message triggers one save of the table.
        public void handleMessage(android.os.Message Message) {

            WMFErrorTbl WMFError = new WMFErrorTbl();
            WMFError.SaveCurTable();
        }
    };

    private static DrinkDisp StatusInstance =null;
    /**
     * Starts true, so calls made before StartConnection still reach a handler; the protocol itself
     * is read fresh on every call.
     */
    private boolean IsDrinkDispConnect = true;
    /**
     * Protocol values compared with GetDrinkDispProtocol; any other value makes StartConnection
     * mark the dispenser as not connected and the other calls do nothing.
     */
    private final int WMF_TYPE = 0;
    private final int ADDIMAT_TYPE = 1;


    /**
     * Creates the instance lazily; synchronized so concurrent first calls cannot create two.
     */
    public  synchronized  static DrinkDisp getInstance()
    {
        if(StatusInstance==null)
        {
            StatusInstance = new DrinkDisp();
        }
        return StatusInstance;
    }

    public void StartConnection()
    {
        LogCat.LogDebug("StartDrinkConnection "+IsDrinkDispConnect+" "+ GeneralSysPGM.getInstance().GetDrinkDispProtocol()+
                " "+MainActivity.HasWMFLicence);
        // Without the licence it returns before touching the flag, which keeps its previous value
        // (true on a fresh instance).
        if(!MainActivity.HasWMFLicence) return;
        switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
        {
            case WMF_TYPE:
                IsDrinkDispConnect = WMF.getInstance().StartConnection();
                break;
            case ADDIMAT_TYPE:
                IsDrinkDispConnect = Addimat.getInstance().StartConnection();
                break;
            default:
                IsDrinkDispConnect = false;
                break;
        }
    }

    public void CloseConnection()
    {
        LogCat.LogDebug("CloseConnection "+IsDrinkDispConnect+" "+ GeneralSysPGM.getInstance().GetDrinkDispProtocol());
        // The close is sent only while the flag is true, that is after a successful
        // StartConnection or when none has run yet.
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().CloseConnection();
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().CloseConnection();
                    break;
                default:
                    break;
            }
        }
    }

    public void ClearAllCredit()
    {
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().ClearAllCredit();
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().ClearAllCredit();
                    break;
                default:
                    break;
            }
        }
    }

    public void CreateOpenCheck(EIndexReg Index)
    {
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().CreateOpenCheck(Index);
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().CreateOpenCheck(Index);
                    break;
                default:
                    break;
            }
        }
    }

    public  void CreateCloseCheck(EIndexReg Index)
    {
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().CreateCloseCheck(Index);
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().CreateCloseCheck(Index);
                    break;
                default:
                    break;
            }
        }
    }
    public void CreateOpenClerk(EBCD SecretNo)
    {
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().CreateOpenClerk(SecretNo);
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().CreateOpenClerk(SecretNo);
                    break;
                default:
                    break;
            }
        }
    }

    public void CreateCloseClerk(EBCD SecretNo)
    {
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().CreateCloseClerk(SecretNo);
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().CreateCloseClerk(SecretNo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does not check IsDrinkDispConnect, so items are sent over the network even when no local
     * dispenser is connected.
     */
    public void SendNetDrinkDispItem(EDetailReg Item,EIndexReg Index) {
        ItemDB.WMFSendData ItemData = new ItemDB.WMFSendData();

        // Void and refund lines are marked through Status; other lines leave it at its default.
        if (Item.Status.IsVoidSTS() || Item.Status.IsRefundSTS()) {
            ItemData.Status = true;
        }
        ItemData.RandomCode = Item.RndCode;
        ItemData.Quantity.SetEBCD(Item.Quantity);
        ItemData.ItemPGM.SetEBCD(Item.PGM);
        // A manager sends the clerk number held in the register index, while other clerks send the
        // secret number from their clerk key data.
        if (CurrentClerk.getInstance().GetClerkType() == ClerkDataPGM.CLERKTYPE_MANAGER) {
            ItemData.SecretNo = Index.CurrentClerkNo.GetInt();
        } else {
            ItemData.SecretNo = ClerkKey.getClerkPGM().SecretNo.GetInt();
        }
        MessageService Service = new MessageService();
        Service.SendWMFMessage(ItemData);
    }

    public  void RcvNetDrinkDispItem(ItemDB.WMFSendData WMFData)
    {
        if(IsDrinkDispConnect)
        {
            switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol())
            {
                case WMF_TYPE:
                    WMF.getInstance().RcvNetDrinkDispItem(WMFData);
                    break;
                case ADDIMAT_TYPE:
                    Addimat.getInstance().RcvNetDrinkDispItem(WMFData);
                    break;
                default:
                    break;
            }
        }
    }

    public synchronized void StartDrinkDispConnection(EIndexReg Index, final List<EDetailReg> Detail) {
        // Returns only when the dispenser is not connected and the network licence is also
        // missing, so either one is enough to proceed. Synchronized on the instance so two
        // transfers cannot interleave.
        if(!IsDrinkDispConnect && !MainActivity.HasWMFNetworkLicence)
            return;
        switch (GeneralSysPGM.getInstance().GetDrinkDispProtocol()) {
            case WMF_TYPE:
                WMF.getInstance().StartDrinkDispConnection( Index, Detail);
                break;
            case ADDIMAT_TYPE:
                Addimat.getInstance().StartDrinkDispConnection( Index, Detail);
                break;
            default:
                break;
        }
    }
}
