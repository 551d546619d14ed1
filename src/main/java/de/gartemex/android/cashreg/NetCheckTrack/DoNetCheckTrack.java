/*
 * Routes check, clerk, stock, customer and receipt operations either to the local databases or,
 * over TCP, to a master register. Each public method stores the caller's listener and checks the
 * static IamCheckMaster or IamClerkMaster role. In the local case it calls CheckTrack, CustTrack,
 * CustIndexDB or similar helpers and fills the shared responseContainer. Otherwise it fills the
 * shared commandContainer with a command code and its parameters and hands it to
 * StartNetCheckOperation. That method waits for the static IsBusyNetCheck flag to clear, then runs
 * a NetTreckClass AsyncTask and blocks on it; the task sends the request to the master on port
 * 61570 and stores the reply in responseContainer. SetCheckTrackMaster and
 * SetCLerkInterruptkMaster set the roles and the master address from the connection table; until
 * they run, both roles stay true and every call is handled locally.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.database.customer.CustDetailDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.journal.TSE_QRCodeDB;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.database.system.ConnectionTblDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.CustTrack;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.NetworkLib;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.CheckKey;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.network.NetService;
import de.gartemex.android.cashreg.tools.LogCat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DoNetCheckTrack {

    /**
     * Command codes travel as the first byte of every frame. They are written with writeByte and
     * read back with readByte, which returns a signed value, so a code must stay within 0 to 127
     * to arrive unchanged. For example, 127 (PutSepChecksCMD) arrives as 127, while a code of 200
     * would be read back as -56. A reply whose code is 1 is parsed as a text message rather than a
     * container.
     */
    public static final int PutJMemDataCMD              = 100;

    public static final int ServerRunningCMD            = 99;
    public static final int ClientFailedCMD             = 98;

    /**
     * Codes 60 to 73 all appear in the background task's callback list, so their replies reach the
     * listener from the worker thread rather than from the method that sent them.
     */
    public static final int PutCustomerDataCMD          = 60;
    public static final int GetPreOrderExistCMD         = 61;
    public static final int GetAllCustIndexCMD          = 62;
    public static final int GetCustIndexCMD             = 63;
    public static final int GetCustDetailsCMD           = 64;
    public static final int PurgeCustomerCMD            = 65;
    public static final int GetPreOrderNoCMD            = 66;
    public static final int GetIndexDateCMD             = 67;
    public static final int GetDtlSeqNoCMD              = 68;
    public static final int DelCustDataSeqNoCMD         = 69;
    public static final int GetAutoCheckNoCMD           = 70;
    public static final int GetRctHeadsCMD              = 71;
    public static final int GetRctCopyCMD               = 72;
    public static final int ResetAutoCheckNoCMD         = 73;

    /**
     * Apart from PrintServerData, the codes in this group are also in the background task's
     * callback list.
     */
    public static final int GetBonIDCMD                 = 80;
    public static final int GetRctNoCMD			        = 81;
    public static final int GetStockData		        = 82;
    public static final int PutStockData		        = 83;
    public static final int CalcStockData		        = 84;
    public static final int PrintServerData		        = 86;
    public static final int GetAllStockData		        = 87;

    /**
     * GetBusyClerkCMD is not in the task's callback list, so GetALlBusyClerks delivers its reply
     * itself.
     */
    public static final int GetBusyClerkCMD		        = 90;

    /**
     * Of the codes 101 to 127, only PutAllReleaseCMD, GetIndexDetailCMD, GetClerkDataCMD,
     * SaveGuestRctCMD and GetSepIndexCMD are answered from the background task. The rest are
     * delivered by the public method that sent them, after StartNetCheckOperation returns.
     */
    public static final int GetIndexCMD			        =101;
    public static final int PutIndexCMD                 =102;
    public static final int GetDetailCMD                =103;
    public static final int PutDetailCMD                =104;
    public static final int PutAllDetailCMD             =105;
    public static final int CheckNoExistCMD             =106;
    public static final int ClerkNoExistCMD             =107;
    public static final int DetailCountCMD              =108;
    public static final int DeleteDataCMD               =109;
    public static final int ReleaseIndexCMD             =110;
    public static final int PurgeIndexCMD               =111;
    public static final int CheckBusyCMD                =112;
    public static final int GetClerkCMD                 =113;
    public static final int GetOpenCheckCMD             =114;
    public static final int GetBusyCheckCMD             =115;
    public static final int GetOpenClerkCMD             =116;
    public static final int ClearCheckCMD               =117;
    public static final int SetLongBusyCMD              =118;
    public static final int SetIndexBusyCMD             =119;
    public static final int PutAllReleaseCMD            =120;
    public static final int GetIndexDetailCMD           =121;
    public static final int GetClerkDataCMD             =122;
    public static final int SaveGuestRctCMD             =123;
    public static final int GetSepIndexCMD              =124;
    public static final int GetGuestIndexCMD            =125;
    public static final int GetSepChecksCMD             =126;
    public static final int PutSepChecksCMD             =127;

    /**
     * Static, so it is shared by every instance. onPreExecute sets it, and it is cleared at the
     * end of doInBackground or after a failed wait in StartNetCheckOperation.
     * StartNetCheckOperation polls it so that only one network exchange runs at a time.
     */
    public static boolean IsBusyNetCheck = false;
    /**
     * Result of the last operation on this instance, local or remote. Fields accumulate across
     * calls: lists are filled with addAll and flags keep earlier values. The whole object is
     * replaced when the master's container is read, and also by GetAllSepCheckData,
     * GetNextAutoCheckNo and ResetAutoCheckNo on the local path.
     */
    ResponceContainer responseContainer = new ResponceContainer();
    /**
     * Request payload, serialized as a whole. Any field set by an earlier call on the same
     * instance is therefore sent again along with the new command.
     */
    ResponceContainer commandContainer = new ResponceContainer();
    /**
     * Both streams are created anew for every exchange in doInBackground and end with the socket
     * that is closed there.
     */
    ObjectOutputStream MsgOutStream;
    ObjectInputStream  MsgInStream;
    /**
     * Last text message read from the master, or "End" after a container reply.
     */
    String message = new String();
    static boolean IsSocketOpen = false;
    /**
     * Static socket of the exchange in progress; the finally block in doInBackground closes it.
     */
    static Socket requestSocket = null;
    /**
     * Overwritten by every public call. The background task reads it when the exchange ends, so
     * its callback goes to the listener of the latest call on this instance.
     */
    private CheckTrackCallBack onCheckTrackCallBack;


    /**
     * Static roles, true by default. While true, operations decided by the matching role run
     * against the local databases and no socket is opened.
     */
    public static boolean IamCheckMaster = true;
    public static boolean IamClerkMaster = true;

    /**
     * This stock query only has a remote path; as master it just sets Success in the shared
     * container. As client, the random code selects the data on the master and the reply reaches
     * the listener from the background task. StartNetCheckOperation waits only 500 ms for this
     * command.
     */
    public void GetAllStockData(String RndCode,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;

        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetAllStockData;
            commandContainer.ItemStock.RandomCode = RndCode;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Sends the random code in the container's ItemStock. The answer reaches the listener from the
     * background task, because GetStockData is in its callback list.
     */
    public void GetStockData(String RandomCode,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;

        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetStockData;
            commandContainer.ItemStock.RandomCode = RandomCode;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Puts the given record into the container's ItemStock through Copy and sends it under the
     * PutStockData code. The outcome is reported from the background task.
     */
    public void PutStockData(ItemStockDB.StockData Item,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;

        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutStockData;
            commandContainer.ItemStock.Copy(Item);
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Same payload as PutStockData, but sent under the CalcStockData code. As with the other stock
     * calls, the local path only sets Success.
     */
    public void CalcNewItemStock(ItemStockDB.StockData Item,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = CalcStockData;
            commandContainer.ItemStock.Copy(Item);
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Stores a check's index and detail lines and then releases the check. On the local path the
     * three CheckTrack calls run in that order, so the release comes only after the index and
     * details are written; this path makes no listener call. On the remote path everything travels
     * in one PutAllReleaseCMD request and the background task reports the result.
     */
    public void PutAllRelease(EIndexReg Index,List<EDetailReg> ItemList,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        // Check numbers that CurrentReg reports as clerk interrupts follow the clerk-master role;
        // all others follow the check-master role. For example, with IamCheckMaster false and
        // IamClerkMaster true, a clerk-interrupt number is handled locally while any other number
        // goes to the master.
        if(CurrentReg.getInstance().IsClerkInterrupt(Index.CheckNo))  IsMaster = IamClerkMaster;
        else                                                          IsMaster = IamCheckMaster;


        LogCat.LogTracking("PutAllRelease "+IsMaster);
        if(IsMaster) {
            new CheckTrack().PutIndexByCheckNo(Index.CheckNo,Index);
            new CheckTrack().PutDetailData(ItemList,Index.CheckNo);
            new CheckTrack().ReleaseIndexByCheckNo(Index.CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutAllReleaseCMD;
            commandContainer.CheckNo.SetEBCD(Index.CheckNo);
            commandContainer.RspIndex = Index;
            commandContainer.RspDetails = ItemList;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Fetches a check's index and details from the master in one GetIndexDetailCMD request, and
     * the background task passes the master's container to the listener. On the master itself no
     * lookup is made and only Success is set to false.
     */
    public void GetAllCheckData(EBCD CheckNo, EBCD ClerkNo,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Success = false;
        } else {
            commandContainer.Command = GetIndexDetailCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.ClerkNo.SetEBCD(ClerkNo);
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Same shape as GetAllCheckData, but the request is sent as GetClerkDataCMD with both the
     * check and the clerk number.
     */
    public void GetAllClerkData(EBCD CheckNo, EBCD ClerkNo,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Success = false;
        } else {
            commandContainer.Command = GetClerkDataCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.ClerkNo.SetEBCD(ClerkNo);
            StartNetCheckOperation(commandContainer);
        }
    }

    public void SetAllRctData(EIndexReg Index, List<EDetailReg> RctDetail,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(Index.CheckNo))  IsMaster = IamClerkMaster;
        else                                                          IsMaster = IamCheckMaster;

        // A report-client licence overrides the clerk-interrupt choice and makes the check-master
        // role decide.
        if(MainActivity.HasReportClientLicence) IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Success = false;
        } else {
            commandContainer.Command = SaveGuestRctCMD;
            // The index is copied with Copy and the details are appended with addAll. Entries
            // already in commandContainer's list from an earlier call on this instance are
            // therefore sent as well.
            commandContainer.RspIndex.Copy(Index);
            commandContainer.RspDetails.addAll(RctDetail);
            // TSE end data is attached only while a TSE is connected, and it is looked up by the
            // receipt's CheckID.
            if(GeneralSysPGM.getInstance().IsTSEConnected()){
                commandContainer.TSEData = new TSE_QRCodeDB().GetTSEEndDataByID(Index.CheckID);
            }
            LogCat.LogTracking("++++SetAllRctData Start "+RctDetail.size()+" "+commandContainer.RspDetails.size());
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Requests split-check data, with the Answer flag carrying IsOldDtl to the master. Only the
     * check-master role decides here; the clerk-interrupt test is not applied.
     */
    public void GetSepCheckData(EBCD CheckNo, EBCD ClerkNo, boolean IsOldDtl, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Success = false;
        } else {
            commandContainer.Command = GetSepIndexCMD;
            commandContainer.Answer = IsOldDtl;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.ClerkNo.SetEBCD(ClerkNo);
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Only the client path does any work. It sends the bare command and gets its reply from the
     * background task.
     */
    public void GetServerBonID(CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetBonIDCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Same pattern as GetServerBonID, using GetRctNoCMD.
     */
    public void GetServerRctNo(CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if (IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetRctNoCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Sends only the ServerRunningCMD code. Success or failure reaches the listener from the
     * background task, including connection failures caught there.
     */
    public void IsServerRunning(CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if (IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = ServerRunningCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Reads a check's index. Locally CheckTrack fills it using DataPtr; remotely DataPtr is sent
     * as RspIndex and the master's RspIndex is handed on. GetIndexCMD is not in the task's
     * callback list, so this method calls the listener itself once StartNetCheckOperation has
     * blocked until the reply arrived.
     */
    public void GetIndexByCheckNo(EBCD CheckNo, EBCD ClerkNo, EIndexReg DataPtr, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.RspIndex = new CheckTrack().GetIndexByCheckNo(CheckNo, ClerkNo, DataPtr);
            // ErrorNo is a shared singleton. Any error it reports after the local lookup is turned
            // into ERR_CHECKSINGLEBUSY, whatever the original error was.
            if(ErrorNo.getInstance().IsError()) {
                responseContainer.Success = false;
                responseContainer.ErrNo = ErrorNo.ERR_CHECKSINGLEBUSY;
            }
        } else {
            commandContainer.Command = GetIndexCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.ClerkNo.SetEBCD(ClerkNo);
            commandContainer.RspIndex = DataPtr;
            StartNetCheckOperation(commandContainer);
        }
        // This success/failure dispatch, repeated in the methods below, reads responseContainer
        // after StartNetCheckOperation; on the remote path that is the container read from the
        // master.
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspIndex);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Same routing as GetIndexByCheckNo, using the guest lookup and GetGuestIndexCMD. The local
     * path sets only RspIndex, so which listener method fires depends on the Success value the
     * container already holds.
     */
    public void GetGuestIndexByCheckNo(EBCD CheckNo, EBCD ClerkNo, EIndexReg DataPtr, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.RspIndex = new CheckTrack().GetGuestIndexByCheckNo(CheckNo, ClerkNo, DataPtr);
        } else {
            commandContainer.Command = GetGuestIndexCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.ClerkNo.SetEBCD(ClerkNo);
            commandContainer.RspIndex = DataPtr;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspIndex);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Writes a check index. Locally the boolean from CheckTrack is returned in Answer; remotely
     * the master's Answer is passed on.
     */
    public void PutIndexByCheckNo(EBCD CheckNo, EIndexReg DataPtr, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Answer =  new CheckTrack().PutIndexByCheckNo(CheckNo, DataPtr);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutIndexCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.RspIndex = DataPtr;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Reads a check's detail lines into RspDetails. On the remote path the DoDelData flag travels
     * to the master in Answer.
     */
    public void GetDetailData(EBCD CheckNo, boolean DoDelData, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.RspDetails = new CheckTrack().GetDetailData(CheckNo, DoDelData);
        } else {
            commandContainer.Command = GetDetailCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.Answer = DoDelData;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspDetails);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Writes a single detail line, decided only by the check-master role. The boolean result is
     * returned in Answer.
     */
    public void PutDetailData(EDetailReg DetailData, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Answer = new CheckTrack().PutDetailData(DetailData);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutDetailCMD;
            commandContainer.RspDetail = DetailData;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Writes a whole list of detail lines for CheckNo in one PutAllDetailCMD request. The role
     * follows the clerk-interrupt test and the result comes back in Answer.
     */
    public void PutDetailData(List<EDetailReg> DetailData, EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Answer = new CheckTrack().PutDetailData(DetailData, CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutAllDetailCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.RspDetails = DetailData;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Existence test for a check number; the boolean answer comes back in Answer on both paths.
     */
    public void IsCheckNoExist(EBCD CheckNo,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Answer = new CheckTrack().IsCheckNoExist(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = CheckNoExistCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * The clerk number is the value tested with IsClerkInterrupt and is also the payload. It
     * travels in the container's CheckNo field.
     */
    public void IsClerkNoExist(EBCD ClerkNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(ClerkNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Answer = new CheckTrack().IsClerkNoExist(ClerkNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = ClerkNoExistCMD;
            commandContainer.CheckNo.SetEBCD(ClerkNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Busy test for a check, sent as CheckBusyCMD, with the boolean in Answer.
     */
    public void IsCheckkNoBusy(EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Answer = new CheckTrack().IsCheckNoBusy(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = CheckBusyCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Counts a check's detail lines; the count is carried in DtlCounter on both paths.
     */
    public void GetDetailCount(EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.DtlCounter = new CheckTrack().GetDetailCount(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = DetailCountCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.DtlCounter);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Deletes a check's detail lines. The local path reports CheckTrack's return value in
     * DtlCounter.
     */
    public void DeleteDetailData(EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.DtlCounter = new CheckTrack().DeleteDetailData(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = DeleteDataCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.DtlCounter);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Releases a check's index, reporting the local return value in DtlCounter as above.
     */
    public void ReleaseIndexByCheckNo(EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.DtlCounter = new CheckTrack().ReleaseIndexByCheckNo(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = ReleaseIndexCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.DtlCounter);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Purges a check's index under PurgeIndexCMD, with the result in DtlCounter.
     */
    public void PurgeIndexByCheckNo(EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.DtlCounter = new CheckTrack().PurgeIndexByCheckNo(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PurgeIndexCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.DtlCounter);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Finds the clerk of a check. The resulting EBCD is placed in the container's CheckNo field,
     * both locally and as read from the master's reply.
     */
    public void GetCurrentClerk(EBCD CheckNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(CheckNo))  IsMaster = IamClerkMaster;
        else                                                    IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.CheckNo = new CheckTrack().GetCurrentClerk(CheckNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetClerkCMD;
            commandContainer.CheckNo.SetEBCD(CheckNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.CheckNo);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Lists open checks in RspAllIndex, decided only by the check-master role.
     */
    public void GetOpenChecks(CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspAllIndex = new CheckTrack().GetOpenChecks();
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetOpenCheckCMD;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspAllIndex);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Lists busy checks, following the same pattern with GetBusyCheckCMD.
     */
    public void GetALlBusyChecks(CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if (IamCheckMaster) {
            responseContainer.RspAllIndex = new CheckTrack().GetALlBusyChecks();
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetBusyCheckCMD;
            StartNetCheckOperation(commandContainer);
        }
        if (responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspAllIndex);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Decided by the clerk-master role rather than the check-master role. Remote requests use
     * GetBusyClerkCMD (90).
     */
    public void GetALlBusyClerks(CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if (IamClerkMaster) {
            responseContainer.RspAllIndex = new CheckTrack().GetALlBusyChecks();
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetBusyClerkCMD;
            StartNetCheckOperation(commandContainer);
        }
        if (responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspAllIndex);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * The clerk number travels in the CheckNo field, and that clerk's open checks come back in
     * RspAllIndex.
     */
    public void GetClerkOpenChecks(EBCD ClerkNo, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspAllIndex = new CheckTrack().GetClerkOpenChecks(ClerkNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetOpenClerkCMD;
            commandContainer.CheckNo.SetEBCD(ClerkNo);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.RspAllIndex);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Clears open checks. CheckTrack's return value is reported in DtlCounter.
     */
    public void ClearOpenChecks(CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if (IamCheckMaster) {
            responseContainer.DtlCounter = new CheckTrack().ClearOpenChecks();
            responseContainer.Success = true;
        } else {
            commandContainer.Command = ClearCheckCMD;
            StartNetCheckOperation(commandContainer);
        }
        if (responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.DtlCounter);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * This overload takes a raw long, which is sent in DtlCounter under SetLongBusyCMD. Only the
     * check-master role decides, unlike the EIndexReg overload below.
     */
    public void SetIndexBusy(long DataPtr, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.DtlCounter = new CheckTrack().SetIndexBusy(DataPtr);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = SetLongBusyCMD;
            commandContainer.DtlCounter = DataPtr;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.DtlCounter);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Marks the given index busy. The role follows the clerk-interrupt test on its check number,
     * and the boolean result is in Answer.
     */
    public void SetIndexBusy(EIndexReg EIndex, CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        boolean IsMaster;
        if(CurrentReg.getInstance().IsClerkInterrupt(EIndex.CheckNo))  IsMaster = IamClerkMaster;
        else                                                           IsMaster = IamCheckMaster;

        if(IsMaster) {
            responseContainer.Answer = new CheckTrack().SetIndexBusy(EIndex);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = SetIndexBusyCMD;
            commandContainer.RspIndex = EIndex;
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Answer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.ErrNo);
        }
    }

    /**
     * Gathers split-check data for a source and a destination check. Locally the whole
     * responseContainer is replaced by the one CheckTrack returns, and both listener methods
     * receive the complete container rather than a single field. Remotely the source goes in
     * CheckNo, the destination in DestCheckNo and the clerk in ClerkNo.
     */
    public void GetAllSepCheckData(EBCD Source, EBCD Dest, EBCD ClerkNo,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer = new CheckTrack().GetAllSepCheckData(Source, Dest, ClerkNo);
            responseContainer.Success = true;
        } else {
            commandContainer.Command = GetSepChecksCMD;
            commandContainer.CheckNo.SetEBCD(Source);
            commandContainer.ClerkNo.SetEBCD(ClerkNo);
            commandContainer.DestCheckNo.SetEBCD(Dest);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer);
        }
    }

    /**
     * Stores split-check data. Locally Success is CheckTrack's result; remotely the given
     * container's detail and index lists are appended to commandContainer and sent. In both cases
     * the listener receives only the Success boolean.
     */
    public void PutAllSepCheckData(ResponceContainer mRspContainer,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Success = new CheckTrack().PutAllSepCheckData(mRspContainer);
        } else {
            commandContainer.Command = PutSepChecksCMD;
            commandContainer.RspAllDetail.addAll(mRspContainer.RspAllDetail);
            commandContainer.RspAllIndex.addAll(mRspContainer.RspAllIndex);
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Success);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.Success);
        }
    }

    /**
     * Sends this register's journal entries that JMemo returns for SeqNo to the master. On the
     * master nothing is sent and success is reported at once.
     */
    public void SendOwnJMemData(EBCD SeqNo,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutJMemDataCMD;
            commandContainer.JMemData.addAll(JMemo.getInstance().GetJMemoDataFromSeqNo(SeqNo));
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Success);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.Success);
        }
    }

    /**
     * Builds three journal records from one index and detail with JMemCopy, using the codes 9000,
     * 9001 and 9002 in that order. All three go to the master in a single PutJMemDataCMD request.
     */
    public void SendOwnSingleData(EIndexReg Index,EDetailReg Detail,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Success = true;
        } else {
            commandContainer.Command = PutJMemDataCMD;
            commandContainer.JMemData.add(JMemCopy.CreateJMemData(9000,Index,Detail));
            commandContainer.JMemData.add(JMemCopy.CreateJMemData(9001,Index,Detail));
            commandContainer.JMemData.add(JMemCopy.CreateJMemData(9002,Index,Detail));
            StartNetCheckOperation(commandContainer);
        }
        if(responseContainer.Success) {
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Success);
        } else {
            onCheckTrackCallBack.onOperationFailed(responseContainer.Success);
        }
    }

    /**
     * Runs one request/reply exchange with the master on a worker thread. A frame is a command
     * byte, a packet-number byte and one serialized object. The reply is read through an
     * ObjectInputStream limited by isAcceptedClassName, and the result is written to the outer
     * responseContainer. For the commands in the final list, the listener is called from here.
     */
    private class NetTreckClass extends AsyncTask<ResponceContainer, Integer, Void> {
        @Override
        protected void onPreExecute() {
            // Runs before doInBackground starts, so the busy flag is already set while
            // StartNetCheckOperation waits on the task.
            IsBusyNetCheck = true;
            LogCat.LogTracking("NetTreckClass Start ");
        }

        @Override
        protected Void doInBackground(ResponceContainer... Params) {
            // Reset first so that every failure path below leaves Success false.
            responseContainer.Success = false;
            ResponceContainer CommandContainer = Params[0];

            // The command is recorded before any network step. The final callback list and
            // StartNetCheckOperation's error list can then tell which request this was, even when
            // no reply arrives.
            responseContainer.Command = CommandContainer.Command;
            int PacketNo = 0;
            try{
                LogCat.LogTracking("CheckTrack to "+NetService.MasterIPAdress+" on port 61570 "+CommandContainer.Command+" "+CommandContainer.RspDetails.size());
                // Connects to the address set by SetCheckTrackMaster or SetCLerkInterruptkMaster.
                // An unknown host or refused connection ends in the outer catches with
                // ERR_NETWORK_MASTER.
                requestSocket = new Socket(NetService.MasterIPAdress,61570);
                // Every later blocking read waits at most 4000 ms and then throws
                // SocketTimeoutException, which the inner catch maps to ERR_NETWORK_RESPONCE.
                requestSocket.setSoTimeout(4000);
                // The output stream is created and flushed before the input stream. Each
                // ObjectInputStream constructor blocks until it has read the other side's stream
                // header, and the flush sends this side's header at once.
                MsgOutStream = new ObjectOutputStream(new BufferedOutputStream(requestSocket.getOutputStream()));
                MsgOutStream.flush();
                // resolveClass and resolveProxyClass reject any class or proxy interface name that
                // isAcceptedClassName refuses by throwing InvalidClassException. That is an
                // IOException, so the inner catch turns it into ERR_NETWORK_RESPONCE.
                MsgInStream = new ObjectInputStream(new BufferedInputStream(requestSocket.getInputStream())) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isAcceptedClassName(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Class not accepted");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        for (String name : interfaces) {
                            if (!isAcceptedClassName(name)) {
                                throw new InvalidClassException(name, "Class not accepted");
                            }
                        }
                        return super.resolveProxyClass(interfaces);
                    }
                };
                // The request goes out as packet 0.
                sendObject(CommandContainer.Command,PacketNo++,CommandContainer,MsgOutStream);
                LogCat.LogTracking("CheckTrackClient Wait ");
                try{
                    // Only one reply header is read per exchange: the command byte, then the
                    // packet byte.
                    int ReqCommand = MsgInStream.readByte();
                    int PacketNo1 = MsgInStream.readByte();
                    LogCat.LogTracking("CheckTrackClient Get "+ReqCommand+" "+CommandContainer.Command);
                    // Command 1 carries a text message, anything else the response container
                    if(ReqCommand == 1) {
                        message = (String)MsgInStream.readObject();
                        LogCat.LogTracking("CheckTrackClient message "+message);
                        if (message.equals("Start")) {
                            // On "Start" the request container is sent again under the packet
                            // number the master used. No further reply is read after that in this
                            // exchange.
                            sendObject(CommandContainer.Command,PacketNo1++,CommandContainer,MsgOutStream);
                        } else if (message.equals("OK")) {
                        } else if (message.equals("NG")) {
                            // "NG" sets an error number, so the Success check below keeps Success
                            // false.
                            responseContainer.ErrNo = ErrorNo.ERR_NETWORK_RESPONCE;
                        } else if (message.equals("End")) {
                            LogCat.LogTracking("NetService.TCPIP_END");
                            // "End" is echoed back with the same packet number the master sent.
                            sendMessage("End",PacketNo1,MsgOutStream);
                        }
                    } else {
                        LogCat.LogTracking("CheckTrackClient Read message Start");
                        // The master's container replaces responseContainer outright. Every field
                        // the caller reads afterwards, including ErrNo and Success, therefore
                        // comes from the master.
                        responseContainer = (ResponceContainer)MsgInStream.readObject();
                        LogCat.LogTracking("CheckTrackClient Read message End "+responseContainer.Success);
                        message= "End";
                    }
                }
                catch (ClassNotFoundException classnot){
                    // Every read failure maps to ERR_NETWORK_RESPONCE: an unknown class, a read
                    // timeout, or any other exception such as a rejected class name.
                    LogCat.LogTracking("data received in unknown format");
                    responseContainer.Success = false;
                    responseContainer.ErrNo = ErrorNo.ERR_NETWORK_RESPONCE;
                } catch(SocketTimeoutException stoEx){
                    LogCat.LogTracking("Socket TimeOut ");
                    responseContainer.Success = false;
                    responseContainer.ErrNo = ErrorNo.ERR_NETWORK_RESPONCE;
                } catch (Exception e) {
                    LogCat.LogTracking("Socket Exception ");
                    responseContainer.Success = false;
                    responseContainer.ErrNo = ErrorNo.ERR_NETWORK_RESPONCE;
                }
                LogCat.LogTracking("End1");
                // Success becomes true only when ErrNo is 0 at this point. For example, an "OK"
                // text with ErrNo 0 yields true, and a reply container with ErrNo 0 is marked
                // successful even if the master sent Success false.
                if(responseContainer.ErrNo == 0)   responseContainer.Success = true;
            } catch (UnknownHostException unknownHost) {
                // Failing to resolve or reach the master maps to ERR_NETWORK_MASTER. Other I/O
                // errors, such as those raised while creating the streams, map to
                // ERR_NETWORK_RESPONCE.
                unknownHost.printStackTrace();
                LogCat.LogTracking("UnknownHostException ");
                responseContainer.Success = false;
                responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
            } catch(ConnectException connex) {
                connex.printStackTrace();
                LogCat.LogTracking("ConnectException ");
                responseContainer.Success = false;
                responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
            } catch(IOException ioException) {
                ioException.printStackTrace();
                LogCat.LogTracking("IOException ");
                responseContainer.Success = false;
                responseContainer.ErrNo = ErrorNo.ERR_NETWORK_RESPONCE;
            } finally {
                try {
                    // The static socket is closed however the exchange ended, so each exchange
                    // opens its own connection.
                    if(requestSocket != null) requestSocket.close();
                } catch(IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            LogCat.LogTracking("End");
            // For these commands the listener receives the whole container from this worker
            // thread, not from the UI thread. Every other command is reported by the public method
            // that sent it.
            if(responseContainer.Command == PutAllReleaseCMD ||
                    responseContainer.Command == PutCustomerDataCMD ||
                    responseContainer.Command == GetPreOrderExistCMD ||
                    responseContainer.Command == GetAllCustIndexCMD ||
                    responseContainer.Command == GetCustIndexCMD ||
                    responseContainer.Command == GetCustDetailsCMD ||
                    responseContainer.Command == PurgeCustomerCMD ||
                    responseContainer.Command == GetPreOrderNoCMD ||
                    responseContainer.Command == GetIndexDetailCMD ||
                    responseContainer.Command == GetClerkDataCMD ||
                    responseContainer.Command == SaveGuestRctCMD ||
                    responseContainer.Command == ServerRunningCMD ||
                    responseContainer.Command == GetSepIndexCMD ||
                    responseContainer.Command == GetBonIDCMD ||
                    responseContainer.Command == GetRctNoCMD ||
                    responseContainer.Command == CalcStockData ||
                    responseContainer.Command == GetStockData ||
                    responseContainer.Command == GetAllStockData ||
                    responseContainer.Command == GetIndexDateCMD ||
                    responseContainer.Command == GetDtlSeqNoCMD ||
                    responseContainer.Command == DelCustDataSeqNoCMD ||
                    responseContainer.Command == GetAutoCheckNoCMD ||
                    responseContainer.Command == ResetAutoCheckNoCMD ||
                    responseContainer.Command == GetRctCopyCMD ||
                    responseContainer.Command == GetRctHeadsCMD ||
                    responseContainer.Command == PutStockData) {
                LogCat.LogTracking("Set Responce "+responseContainer.Success);
                if(responseContainer.Success) onCheckTrackCallBack.onOperationSuccess(responseContainer);
                else                          onCheckTrackCallBack.onOperationFailed(responseContainer);
            }
            // Cleared only after the listener has returned. A listener that starts another remote
            // operation from inside the callback still finds the flag set and goes into the wait
            // loop.
            IsBusyNetCheck = false;
            return null;
        }
    }

    /**
     * Runs one remote request synchronously and returns the shared responseContainer. Requests are
     * serialized through IsBusyNetCheck, a NetTreckClass task is started and then awaited.
     * Failures of the network exchange are handled inside the task; here only failures of waiting
     * for it are handled.
     */
    private ResponceContainer StartNetCheckOperation(ResponceContainer CommandContainer) {
        boolean IsErrorNetwork = false;
        int TryCounter = 0;
        try {
            LogCat.LogTracking("StartNetCheckOperation "+CommandContainer.Command);
            // The local MAC address is attached to every request before it is sent.
            CommandContainer.MACAddress = new NetworkLib().getLocalMacAdress(MainActivity.getMainContext());
            // While another exchange holds the flag, this polls every 100 ms. TryCounter exceeds
            // 50 on the 51st pass, after about 5 seconds of sleeping, and the listener is then
            // told ERR_NETWORK_MASTER without the request being sent.
            while (IsBusyNetCheck) {
                TryCounter++;
                if(TryCounter > 50) {
                    responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
                    onCheckTrackCallBack.onOperationFailed(responseContainer);
                    return responseContainer;
                }
                LogCat.LogTracking("StartNetCheckOperation wait ");
                Thread.sleep(100);
            }
            if(CommandContainer.Command == GetAllStockData) {
                // GetAllStockData waits at most 500 ms, and on expiry get throws TimeoutException,
                // reported below as ERR_NETWORK_MASTER. A timed get does not cancel the task,
                // which keeps running.
                new NetTreckClass().execute(CommandContainer).get(500, TimeUnit.MILLISECONDS);
            } else {
                // get blocks this thread until doInBackground has returned. When it returns
                // normally, responseContainer already holds the reply or the network error.
                new NetTreckClass().execute(CommandContainer).get();
            }
            LogCat.LogTracking("EndNetCheckOperation");
        } catch (InterruptedException e) {
            e.printStackTrace();
            IsErrorNetwork = true;
            responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
        } catch (ExecutionException e) {
            e.printStackTrace();
            IsErrorNetwork = true;
            responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
        } catch (TimeoutException e) {
            LogCat.LogTracking("EndNetCheckOperation TimeoutException");
            IsErrorNetwork = true;
            responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
        }
        if(IsErrorNetwork) {
            // The test uses the Command stored in responseContainer, which doInBackground copies
            // at its start. Listed commands get onOperationFailed here; the rest rely on their
            // public method's own dispatch.
            if (responseContainer.Command == PutAllReleaseCMD ||
                    responseContainer.Command == PutCustomerDataCMD ||
                    responseContainer.Command == GetPreOrderExistCMD ||
                    responseContainer.Command == GetAllCustIndexCMD ||
                    responseContainer.Command == GetCustIndexCMD ||
                    responseContainer.Command == GetCustDetailsCMD ||
                    responseContainer.Command == PurgeCustomerCMD ||
                    responseContainer.Command == GetPreOrderNoCMD ||
                    responseContainer.Command == GetIndexDetailCMD ||
                    responseContainer.Command == GetClerkDataCMD ||
                    responseContainer.Command == SaveGuestRctCMD ||
                    responseContainer.Command == ServerRunningCMD ||
                    responseContainer.Command == GetSepIndexCMD ||
                    responseContainer.Command == CalcStockData ||
                    responseContainer.Command == GetStockData ||
                    responseContainer.Command == GetAllStockData ||
                    responseContainer.Command == GetIndexDateCMD ||
                    responseContainer.Command == GetDtlSeqNoCMD ||
                    responseContainer.Command == DelCustDataSeqNoCMD ||
                    responseContainer.Command == GetAutoCheckNoCMD ||
                    responseContainer.Command == ResetAutoCheckNoCMD ||
                    responseContainer.Command == GetRctHeadsCMD ||
                    responseContainer.Command == GetRctCopyCMD ||
                    responseContainer.Command == PutStockData) {
                LogCat.LogTracking("Set Failed Responce ");
                responseContainer.ErrNo = ErrorNo.ERR_NETWORK_MASTER;
                onCheckTrackCallBack.onOperationFailed(responseContainer);
            }
            // Released here as well, because a failed wait may leave the flag set.
            IsBusyNetCheck = false;
        }
        return responseContainer;
    }

    /**
     * Decides whether this register is the check master and, if not, which address to contact. The
     * address is cleared first, so it stays empty unless a remote master row is found.
     */
    public void SetCheckTrackMaster() {
        NetService.MasterIPAdress="";
        // Without a network licence, or when SysPGM reports this register as its own check master,
        // the role is master and no table lookup is made.
        if(MainActivity.HasNetworkLicence) {
            if(!new SysPGM().IsCheckSelfMaster()) {
                List<ConnectionTblDB.ConnectData> ListECRData = new ConnectionTblDB().GetAllConnectData();
                // MasterID comes from the first connection row, so the table must hold at least
                // one row here; with an empty list, get(0) throws.
                int MasterID = ListECRData.get(0).PGM.GetDigitData(1,1);
                for(ConnectionTblDB.ConnectData ECRData : ListECRData){
                    // Rows count only if their CheckMaster text, trimmed, equals the init_master
                    // string resource, ignoring case.
                    if(ECRData.CheckMaster.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.init_master))) {
                        // A matching row with DBRecNo 1 makes this register the master. Any other
                        // matching row counts only if its PGM digit equals MasterID, and its IP
                        // then becomes the target. If no row qualifies, IamCheckMaster keeps its
                        // earlier value and the address stays empty.
                        if(ECRData.DBRecNo == 1) {
                            IamCheckMaster = true;
                            break;
                        }
                        if(ECRData.PGM.GetDigitData(1,1) == MasterID) {
                            NetService.MasterIPAdress = ECRData.IPAdress;
                            IamCheckMaster = false;
                            break;
                        }
                    }
                }
            } else IamCheckMaster = true;
        } else IamCheckMaster = true;
            // A small mobile app always acts as client, even without a network licence. In that
            // case the address is whatever the table lookup left, possibly empty.
            if (MainActivity.IsSmallMobileApp) IamCheckMaster = false;

        LogCat.LogTracking("SetCheckTrackMaster = " + IamCheckMaster + " " + new SysPGM().IsCheckSelfMaster());
    }

    /**
     * Decides the clerk-master role from the same connection table, using ClerkMaster instead of
     * CheckMaster. There is no MasterID comparison: the first matching row decides.
     */
    public void SetCLerkInterruptkMaster() {
        if(MainActivity.HasNetworkLicence){
            if(!new SysPGM().IsClerkSelfMaster()) {
                List<ConnectionTblDB.ConnectData> ListECRData = new ConnectionTblDB().GetAllConnectData();
                for(ConnectionTblDB.ConnectData ECRData:ListECRData){
                    if(ECRData.ClerkMaster.trim().equalsIgnoreCase(MainActivity.getMainContext().getString(R.string.init_master))) {
                        if(ECRData.DBRecNo == 1) IamClerkMaster = true;
                        else {
                            // This overwrites the same static address that SetCheckTrackMaster
                            // sets. NetTreckClass always connects there, so whichever setter
                            // writes it last decides where both check and clerk requests go.
                            NetService.MasterIPAdress = ECRData.IPAdress;
                            IamClerkMaster = false;
                        }
                        break;
                    }
                }
            } else IamClerkMaster = true;
        } else IamClerkMaster = true;
        // As for the check role, a small mobile app is forced into the client role.
        if(MainActivity.IsSmallMobileApp) IamClerkMaster = false;
        LogCat.LogTracking("SetCLerkInterruptkMaster = "+IamClerkMaster +" "+new SysPGM().IsClerkSelfMaster());
    }

    /**
     * Allow-list for deserialized class names: java.lang, java.util, java.math and the app's own
     * package, but not java.lang.reflect or java.lang.invoke. For example, "java.util.ArrayList"
     * passes, "java.lang.reflect.Proxy" fails and "javax.net.Socket" fails.
     */
    public static boolean isAcceptedClassName(String name) {
        String n = name;
        boolean isArray = false;
        // Array names are unwrapped first, with each leading '[' marking one dimension. For
        // example, "[[B" becomes "B".
        while (n.startsWith("[")) {
            n = n.substring(1);
            isArray = true;
        }
        if (isArray) {
            // A one-letter remainder is a primitive element type, so arrays such as "[I" or "[[B"
            // are always accepted.
            if (n.length() == 1) return true;
            // Object arrays carry the element name between 'L' and ';'. For example,
            // "[Ljava.lang.String;" is reduced to "java.lang.String" and then checked by the
            // prefix rules.
            if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
        }
        if (n.startsWith("java.lang.reflect.") || n.startsWith("java.lang.invoke.")) return false;
        return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.math.")
                || n.startsWith("de.gartemex.android.cashreg.");
    }

    /**
     * Writes a text frame: code 1, the packet number, then the string. Write errors are only
     * printed, so the caller goes on to its read step.
     */
    void sendMessage(String msg,int PacketNo,ObjectOutputStream OutPut) {
        try{
            OutPut.writeByte(1);
            OutPut.writeByte(PacketNo);
            OutPut.writeObject(msg);
            OutPut.flush();
            LogCat.LogTracking("ChkClient >" + msg);
        }
        catch(IOException ioException){
            ioException.printStackTrace();
        }
    }

    /**
     * Writes a data frame: the command byte, the packet number and the object. Each byte keeps
     * only the low 8 bits of its int, so values above 127 are read back negative. Write errors are
     * only printed.
     */
    void sendObject(int id,int PacketNo, Object obj,ObjectOutputStream OutPut){
        try{
            OutPut.writeByte(id);
            OutPut.writeByte(PacketNo);
            OutPut.writeObject(obj);
            OutPut.flush();
            LogCat.LogTracking("ChkClient > " + id + " Object");
        }
        catch(IOException ioException){
            ioException.printStackTrace();
        }
    }

    /**
     * Stores a customer order with its details. The local path calls the listener itself with
     * Success; the remote reply reaches the listener from the background task.
     */
    public void PutCustomerData(EIndexReg Index, List<EDetailReg> DetailList,CheckTrackCallBack listener) {

        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            new CustTrack().PutCustomerData(Index,DetailList);
            responseContainer.Success = true;
            onCheckTrackCallBack.onOperationSuccess(responseContainer.Success);
        } else {
            commandContainer.Command = PutCustomerDataCMD;
            commandContainer.CheckNo.SetEBCD(Index.CheckNo);
            commandContainer.RspIndex = Index;
            commandContainer.RspDetails = DetailList;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Tests whether any pre-order exists. Locally the answer is put in Answer and the whole
     * container goes to the listener; Success is not changed on that path.
     */
    public void IsPreOrderExist(CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.Answer = new CustIndexDB().IsPreOrderExist();
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.Command = GetPreOrderExistCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Lists customer indexes. The two flags travel in Extend_1 and Extend_2 and the index ID in
     * DtlCounter. Locally the results are appended to any entries already in RspAllIndex.
     */
    public void GetAllCustIndex(int CustIndexID, boolean IsFromToday, boolean IsTodayOrder,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspAllIndex.addAll(new CustIndexDB().GetAllCustIndex(CustIndexID,IsFromToday,IsTodayOrder));
            responseContainer.Success = true;
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.Command = GetAllCustIndexCMD;
            commandContainer.Extend_1 = IsFromToday;
            commandContainer.Extend_2 = IsTodayOrder;
            commandContainer.DtlCounter = CustIndexID;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * The check number string is turned into an EBCD from its bytes with fromFormatedString.
     * Locally the existing RspIndex is passed in as the target, and DoDelete travels in Extend_1.
     */
    public void GetCustIndex(String CheckNo, int CustIndexID,boolean DoDelete, CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspIndex = new CustIndexDB().GetCustIndexData(CheckNo,CustIndexID,responseContainer.RspIndex,DoDelete);
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.CheckNo.fromFormatedString(CheckNo.getBytes());
            commandContainer.Command = GetCustIndexCMD;
            commandContainer.DtlCounter = CustIndexID;
            commandContainer.Extend_1 = DoDelete;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Fetches a customer check's detail lines, with the same encoding of the check number and
     * flags as GetCustIndex. Locally the lines are appended to RspDetails.
     */
    public void GetCustDetailData(String CheckNo, int CustIndexID, boolean DoDelete,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspDetails.addAll(new CustDetailDB().GetDetailsByCheckNo(CheckNo,CustIndexID,DoDelete));
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.CheckNo.fromFormatedString(CheckNo.getBytes());
            commandContainer.Command = GetCustDetailsCMD;
            commandContainer.DtlCounter = CustIndexID;
            commandContainer.Extend_1 = DoDelete;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * The date range travels in RspIndex: the start in OpenTransActionTime and the end in
     * TransActionTime, with the customer number in CustNumber.
     */
    public void GetCustIndexByDate(int CustIndexID, String CustNumber, long StartDate, long EndDate,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspAllIndex.addAll(new CustIndexDB().GetCustIndexByDate(CustIndexID,CustNumber,StartDate,EndDate));
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.RspIndex.CustNumber = CustNumber;
            commandContainer.Command = GetIndexDateCMD;
            commandContainer.DtlCounter = CustIndexID;
            commandContainer.RspIndex.OpenTransActionTime = StartDate;
            commandContainer.RspIndex.TransActionTime = EndDate;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * The sequence number travels in the CheckNo field, the index ID in DtlCounter and DoDelete in
     * Extend_1.
     */
    public void GetCustDetailDataBySeqNo(EBCD SeqNo, int CustIndexID, boolean DoDelete,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RspDetails.addAll(new CustDetailDB().GetDetailDataBySeqNo(SeqNo,CustIndexID,DoDelete));
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.CheckNo.SetEBCD(SeqNo);
            commandContainer.Command = GetDtlSeqNoCMD;
            commandContainer.DtlCounter = CustIndexID;
            commandContainer.Extend_1 = DoDelete;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Deletes customer data for a sequence number. The local path reports CustTrack's return value
     * in DtlCounter.
     */
    public void DeleteCustDataBySeqNo(EBCD SeqNo, int CustIndexID,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.DtlCounter = new CustTrack().DeleteCustDataBySeqNo(SeqNo,CustIndexID);
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.CheckNo.SetEBCD(SeqNo);
            commandContainer.Command = DelCustDataSeqNoCMD;
            commandContainer.DtlCounter = CustIndexID;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Purges a customer index by check number. The number is encoded as in GetCustIndex, and the
     * local result goes in DtlCounter.
     */
    public void PurgeCustIndexData(String CheckNo, int CustIndexID,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.DtlCounter = new CustTrack().PurgeIndexByCheckNo(CheckNo,CustIndexID);
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.CheckNo.fromFormatedString(CheckNo.getBytes());
            commandContainer.Command = PurgeCustomerCMD;
            commandContainer.DtlCounter = CustIndexID;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * The pick-up number comes back in DtlCounter. Locally PreOrderEntry supplies it.
     */
    public void GetPickUpNo(CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.DtlCounter = PreOrderEntry.GetPickUpNo();
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.Command = GetPreOrderNoCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Locally the whole responseContainer is replaced by the one CheckKey returns. Remotely the
     * reply reaches the listener from the background task.
     */
    public void GetNextAutoCheckNo(CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer = new CheckKey().GetNextAutoCheckNo();
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.Command = GetAutoCheckNoCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Resets an automatic check number. As in GetNextAutoCheckNo, the local path replaces the
     * whole container.
     */
    public void ResetAutoCheckNo(EBCD CheckNo,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if (IamCheckMaster) {
            responseContainer = new CheckKey().ResetThisAutoCheckNo(CheckNo);
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.CheckNo.SetEBCD(CheckNo);
            commandContainer.Command = ResetAutoCheckNoCMD;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Lists receipt headers into RctHeads. The remote request carries the two flags in Extend_1
     * and Extend_2.
     */
    public void AllRctHeaderDataDuringHospDay(EBCD ClerkNo,boolean ReOpenCheck, boolean IsSortbyTime,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.RctHeads = new RctTrack().AllRctHeaderDataDuringHospDay(ClerkNo,ReOpenCheck,IsSortbyTime);
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.Command = GetRctHeadsCMD;
            commandContainer.Extend_1 = ReOpenCheck;
            commandContainer.Extend_2 = IsSortbyTime;
            StartNetCheckOperation(commandContainer);
        }
    }

    /**
     * Fetches a receipt's journal data into JMemData. On the remote path the check ID travels in
     * DtlCounter.
     */
    public void GetAllReceiptData(int CheckID,CheckTrackCallBack listener) {
        onCheckTrackCallBack = listener;
        if(IamCheckMaster) {
            responseContainer.JMemData = new RctTrack().GetAllReceiptData(CheckID);
            onCheckTrackCallBack.onOperationSuccess(responseContainer);
        } else {
            commandContainer.Command = GetRctCopyCMD;
            commandContainer.DtlCounter = CheckID;
            StartNetCheckOperation(commandContainer);
        }
    }
}
