/*
 * Manages the open-check index and its detail lines for the register. For each call it decides
 * whether this terminal acts as master and works on the local CheckTrack store, or passes the
 * request to the server through NetCheckTrack. The static GlobalIndex holds the check being worked
 * on; the Get*Index methods fetch it, run IndexAccessCheck on an already open check and then
 * refresh it with an Update* method or build a new one with a Make* method. On non-master
 * terminals the static RspContainer caches the server's full reply, so GetClerkIndex and
 * GetDetailList can reuse it instead of asking again. A check is taken with a Get*Index call,
 * changed, then stored and freed with PutAllRelease or ReleaseIndex.
 */
package de.gartemex.android.cashreg.main;

import android.content.Context;

import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.NetCheckTrack;
import de.gartemex.android.cashreg.NetCheckTrack.ResponceContainer;
import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.library.CheckTrack;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.PreOrderKey;
import de.gartemex.android.cashreg.main.pgm.ClerkDataPGM;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CurrentReg {
    /**
     * Check index shared by all callers. The Get*Index methods either fill it in place or replace
     * the reference with the object their lookup returns, so a reference kept from an earlier call
     * may no longer be the current one.
     */
    public static EIndexReg GlobalIndex = new EIndexReg();               //Global Index
    /**
     * Number of the last check made, updated or logged on to. Every Make* and Update* method sets
     * it except MakeClientIndex and MakePGMIndex; the non-master branches of GetIndex and
     * GetClerkIndex set it too.
     */
    public static EBCD LastCheckNo = new EBCD();                //Last Open Index No
    /**
     * Last full server reply for a check. IsClerkIndexExist, GetIndex and GetClerkIndex fill it on
     * non-master terminals; GetClerkIndex and GetDetailList read it; ClearRspContainer and
     * GetAllSepCheckData set it to null. While it is non-null, GetDetailList returns its details
     * instead of asking the server.
     */
    private static ResponceContainer RspContainer;
    private static CurrentReg CurRegInstance = null;
    public static int LostCheckID = 999999;
    public final int TYPE_CHECK = 0;
    public final int TYPE_CUSTOMER= 1;

    /**
     * Local store that GetClerkIndex, GetSepIndex and GetExternalIndex use to write a newly made
     * index, even where the lookup before it went through NetCheckTrack.
     */
    CheckTrack CurCheckTrack = new CheckTrack();

    public CurrentReg() {
    }

    /**
     * Creates the shared instance on first use, under the class lock. The constructor is public as
     * well, so other instances can exist, but all of them share the static index, last check
     * number and reply cache.
     */
    public synchronized static CurrentReg getInstance() {
            if (CurRegInstance == null) {
                CurRegInstance = new CurrentReg();
            }
        return CurRegInstance;
    }

    /**
     * Returns the static index itself, not a copy. Changes made through it, such as the tax sums
     * in WritePreOrderDetailToScreen, act on GlobalIndex directly.
     */
    public EIndexReg GetCurrentIndex() {
        return(GlobalIndex);
    }

    /**
     * After this call GetDetailList asks the server again, and GetClerkIndex fetches fresh data on
     * its next call.
     */
    public void ClearRspContainer() {
        RspContainer = null;
    }

    /**
     * Gets a new check id from a bon counter: the master increments its own counter in SysPGM, and
     * any other terminal asks the server for one.
     */
    public int GetNetworkBonID(EIndexReg Index) {
        boolean IsMaster;
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        // A negative check number is settled by the clerk-master flag, any other number by the
        // check-master flag; the same split recurs in the network methods below.
        if (IsClerkInterrupt(Index.CheckNo))
            IsMaster = DoNetCheckTrack.IamClerkMaster;
        else
            IsMaster = DoNetCheckTrack.IamCheckMaster;
        if (IsMaster) {
            return (new SysPGM().IncBonID().GetInt());
        } else {
            return (MyCheckTrack.GetServerBonID());
        }
    }

    /**
     * Same as the overload above, but it decides only by the check-master flag, so a negative
     * check number is not treated differently; MakeNetWorkIndex uses this form.
     */
    public int GetNetworkBonID() {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        if (DoNetCheckTrack.IamCheckMaster)
            return (new SysPGM().IncBonID().GetInt());
        else
            return (MyCheckTrack.GetServerBonID());
    }

    /**
     * Receipt-number counterpart of GetNetworkBonID(EIndexReg), with the same master choice: the
     * master increments the local receipt counter, any other terminal fetches the server's number.
     */
    public EBCD GetNetworkRctNo(EIndexReg Index) {
        boolean IsMaster;
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        if (IsClerkInterrupt(Index.CheckNo))
            IsMaster = DoNetCheckTrack.IamClerkMaster;
        else
            IsMaster = DoNetCheckTrack.IamCheckMaster;
        if (IsMaster)
            return (new SysPGM().IncRctNo());
        else
            return (MyCheckTrack.GetServerRctNo());
    }

    /**
     * Asks the server directly, whatever role this terminal has.
     */
    public boolean IsCheckServerRunning() {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.IsServerRunning());
    }

    /**
     * A master counts as its own server and answers true without a network call; other terminals
     * ask the server.
     */
    public boolean IsServerRunning(EIndexReg Index) {
        boolean IsMaster;
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        if (IsClerkInterrupt(Index.CheckNo))
            IsMaster = DoNetCheckTrack.IamClerkMaster;
        else
            IsMaster = DoNetCheckTrack.IamCheckMaster;
        if (IsMaster)
            return (true);
        else
            return (MyCheckTrack.IsServerRunning());
    }


    /**
     * Returns true when the logged-in clerk is a manager or may open other checks. Otherwise it
     * compares ClerkNo with the check's current clerk as reported by the server. The server lookup
     * at the top runs before these permission tests, so it happens even when its result is not
     * used.
     */
    public boolean IsClerkOwner(EBCD ClerkNo, EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        EBCD CurClerkNo = new EBCD();

        CurClerkNo.SetEBCD(MyCheckTrack.GetCurrentClerk(CheckNo));
        if (CurrentClerk.getInstance().IsClerkManager())
            return(true);
        if (CurrentClerk.getInstance().IsCanOpenOtherCheck())
            return(true);
        return(CurClerkNo.Compare(ClerkNo));
    }

    public boolean IsCheckIndexExist(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return (MyCheckTrack.IsCheckNoExist(CheckNo));
    }

    /**
     * On the clerk master the answer comes straight from the server track. Elsewhere the full
     * clerk data is fetched and kept in RspContainer, so a following GetClerkIndex for the same
     * check can use it without a second request.
     */
    public boolean IsClerkIndexExist(EBCD CheckNo, EBCD ClerkNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        if (DoNetCheckTrack.IamClerkMaster)
            return (MyCheckTrack.IsClerkNoExist(CheckNo));
        else {
            RspContainer = MyCheckTrack.GetAllClerkData(CheckNo, ClerkNo);
            LogCat.LogTracking("Get RspContainer 1 " + RspContainer.RspIndex.CheckNo + " " + RspContainer.ErrNo);
            if (RspContainer.ErrNo == 0) {
                // The reply's index is copied into GlobalIndex before the result is judged, so
                // even a false answer leaves GlobalIndex holding the server's data, with its total
                // cleared.
                GlobalIndex.Copy(RspContainer.RspIndex);
                // Both sides of the non-short-circuit | are evaluated. A false Answer or a zero
                // check number in the reply means no clerk index exists.
                if (!RspContainer.Answer | RspContainer.RspIndex.CheckNo.IsZero()) {
                    GlobalIndex.TLAmount.Clear();
                    return (false);
                }
                RspContainer.Command = 122;
                return (true);
            } else {
                // On a server error the code is recorded in ErrorNo, and Answer is set false so
                // GetClerkIndex fetches again instead of reusing this reply.
                ErrorNo.getInstance().SetError(RspContainer.ErrNo);
                RspContainer.Answer = false;
                return(false);
            }
        }
    }

    public boolean IsCheckBusy(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.IsCheckkNoBusy(CheckNo));
    }

    /**
     * True only when the server reports at least one detail line for the check; a count of zero or
     * less gives false.
     */
    public boolean CheckHasDetail(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        if (MyCheckTrack.GetDetailCount(CheckNo) > 0)
            return(true);
        else
            return(false);
    }

    // *****************************************************************
    // Log on to specified table
    // *****************************************************************
    public EIndexReg GetIndex(EBCD CheckNo) {
        // Logs the logged-in clerk on to a check and returns it through GlobalIndex. On the check
        // master, an open check (CheckSTS 1) is access-checked and refreshed with UpdateIndex. A
        // free check gets a new index from MakeIndex, its old lines are deleted and the index is
        // stored. On other terminals the server supplies the index and only local fields are
        // filled in. Errors are reported through ErrorNo, not through the return value.
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int CheckError;

        if (DoNetCheckTrack.IamCheckMaster) {
            // Init clears the object before the lookup fills it, so fields from the previous check
            // do not carry over.
            GlobalIndex.Init();
            GlobalIndex = new CheckTrack().GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
            if (GlobalIndex.CheckSTS == 1) {
                int BusyError = ErrorNo.getInstance().GetError();
                // When ErrorNo holds a single-busy error, the check is returned as found, with no
                // access check, update or release, so the caller must test ErrorNo.
                if (BusyError == ErrorNo.ERR_CHECKSINGLEBUSY | BusyError == ErrorNo.ERR_CLERKSINGLEBUSY)
                    return (GlobalIndex);
                if ((CheckError = IndexAccessCheck(GlobalIndex, ClerkKey.getClerkPGM().SecretNo)) == 0)
                    GlobalIndex = UpdateIndex(GlobalIndex);
                else {
                    // After a failed access check the check is released, and the returned
                    // GlobalIndex still holds the looked-up data.
                    ErrorNo.getInstance().SetError(CheckError);
                    ReleaseIndex(CheckNo);
                }
            } else {
                // A new index is made only when the lookup set no ErrorFlag; otherwise GlobalIndex
                // is returned as the lookup left it.
                if (GlobalIndex.ErrorFlag == 0) {
                    GlobalIndex = MakeIndex(CheckNo, GlobalIndex);
                    // Detail lines still stored under this number are deleted before the new index
                    // is written, so the new check starts with no lines.
                    MyCheckTrack.DeleteDetailData(CheckNo);
                    MyCheckTrack.PutIndexByCheckNo(CheckNo, GlobalIndex);
                }
            }
        } else {
            // The server's reply is kept in RspContainer, and GetDetailList then returns that
            // reply's lines instead of asking again.
            RspContainer = MyCheckTrack.GetAllCheckData(CheckNo, ClerkKey.getClerkPGM().SecretNo);
            if (RspContainer.ErrNo > 0)
                ErrorNo.getInstance().SetError(RspContainer.ErrNo);
            else {
                GlobalIndex.Copy(RspContainer.RspIndex);
                // The sequence number comes from this terminal's own counter, even though the rest
                // of the index comes from the server.
                GlobalIndex.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
                GlobalIndex.MCID = MainActivity.SysPGMData.EcrName;
                // CheckSTS 0 in the reply means the check was not open yet, so this terminal
                // becomes its opener: OpenMCID, OpenSeqNo and both clerk numbers are set here.
                if (GlobalIndex.CheckSTS == 0) {
                    GlobalIndex.OpenMCID = MainActivity.SysPGMData.EcrName;
                    GlobalIndex.OpenSeqNo.SetEBCD(GlobalIndex.SeqNo);
                    GlobalIndex.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
                    GlobalIndex.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
                }
            }
            LogCat.LogTracking("Get RspContainer 2 " + RspContainer.RspIndex.CheckNo + " " + RspContainer.ErrNo);
            // These lines run whether or not the server reported an error, so even on an error
            // GlobalIndex gets the current clerk and LastCheckNo moves to CheckNo.
            GlobalIndex.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
            GlobalIndex.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
            LastCheckNo.SetEBCD(CheckNo);
        }
        return (GlobalIndex);
    }


    /**
     * Only tests whether the logged-in clerk could take the check: it looks the index up into a
     * local object and runs IndexAccessCheck only for an open check without a single-busy error.
     * The check is then released in every case. It returns 0 for a free, busy or passing check,
     * otherwise the IndexAccessCheck error code, and it leaves GlobalIndex untouched.
     */
    public int CanClerkGetIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int ret = 0;

        EIndexReg CheckIndex = new EIndexReg();

        CheckIndex = MyCheckTrack.GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, CheckIndex);
        if (CheckIndex.CheckSTS == 1) {
            int BusyError = ErrorNo.getInstance().GetError();
            if (BusyError != ErrorNo.ERR_CHECKSINGLEBUSY & BusyError != ErrorNo.ERR_CLERKSINGLEBUSY)
                ret = IndexAccessCheck(CheckIndex, ClerkKey.getClerkPGM().SecretNo);
        }
        ReleaseIndex(CheckNo);
        return (ret);
    }


    /**
     * Same flow as the check-master branch of GetIndex, but it goes through NetCheckTrack on any
     * terminal and has no ErrorFlag test, so any check not open is turned into a new stored index.
     */
    public EIndexReg GetOnlyIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int CheckError;

        GlobalIndex.Init();
        GlobalIndex = MyCheckTrack.GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
        if (GlobalIndex.CheckSTS == 1) {
            int BusyError = ErrorNo.getInstance().GetError();
            if (BusyError == ErrorNo.ERR_CHECKSINGLEBUSY | BusyError == ErrorNo.ERR_CLERKSINGLEBUSY)
                return (GlobalIndex);
            CheckError = IndexAccessCheck(GlobalIndex, ClerkKey.getClerkPGM().SecretNo);
            if (CheckError == 0)
                GlobalIndex = UpdateIndex(GlobalIndex);
            else {
                ErrorNo.getInstance().SetError(CheckError);
                ReleaseIndex(CheckNo);
            }
        } else {
            GlobalIndex = MakeIndex(CheckNo, GlobalIndex);
            MyCheckTrack.DeleteDetailData(CheckNo);
            MyCheckTrack.PutIndexByCheckNo(CheckNo, GlobalIndex);
        }
        return (GlobalIndex);
    }

    // *****************************************************************
    // Acesss Control during all the condition
    // **** DIFFERENT VERSION FOR Master and Clerk
    // *****************************************************************
    public EIndexReg GetClerkIndex(EBCD CheckNo) {
        // Clerk-side counterpart of GetIndex. On the clerk master a check counts as taken when
        // CheckSTS is 1 or BusyFlag is set, and a clerk self-master terminal then takes it anyway.
        // Other terminals get the index from the server, reusing RspContainer when it already
        // holds a good answer for this check.
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int CheckError;
        boolean IsAlreadyDone;


        if (DoNetCheckTrack.IamClerkMaster) {
            // Records whether UpdateIndex already ran, so the self-master step below does not
            // raise OpenCt and the sequence number a second time.
            IsAlreadyDone = false;
            GlobalIndex.Init();
            GlobalIndex = new CheckTrack().GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
            if (GlobalIndex.CheckSTS == 1 | GlobalIndex.BusyFlag > 0) {
                int BusyError = ErrorNo.getInstance().GetError();
                // When ErrorNo holds a single-busy error, the access check is skipped rather than
                // failed, and nothing is updated in this block.
                if (BusyError != ErrorNo.ERR_CHECKSINGLEBUSY & BusyError != ErrorNo.ERR_CLERKSINGLEBUSY) {
                    if ((CheckError = IndexAccessCheck(GlobalIndex, ClerkKey.getClerkPGM().SecretNo)) == 0) {
                        GlobalIndex = UpdateIndex(GlobalIndex);
                        IsAlreadyDone = true;
                    } else {
                        ErrorNo.getInstance().SetError(CheckError);
                        ReleaseIndex(CheckNo);
                    }
                }
                // A self-master terminal takes the check over even after a busy or access error:
                // the index is refreshed if that was not done yet, and ErrorNo is cleared so the
                // caller sees success.
                if (new SysPGM().IsClerkSelfMaster()) {
                    if (!IsAlreadyDone)
                        GlobalIndex = UpdateIndex(GlobalIndex);
                    ErrorNo.getInstance().ClearError();
                }
            }  else {
                // Free check: the old lines are deleted and the new index is written, both through
                // the local CheckTrack.
                GlobalIndex = MakeIndex(CheckNo, GlobalIndex);
                new CheckTrack().DeleteDetailData(CheckNo);
                CurCheckTrack.PutIndexByCheckNo(CheckNo, GlobalIndex);
            }
        } else  {
            // The cached reply is used only if it exists, has Answer set, is for the same check
            // number and carries no error; if any test fails, fresh data is fetched. Example:
            // IsClerkIndexExist(12) returns true, then GetClerkIndex(12) uses that reply without a
            // request, and a second GetClerkIndex(12) finds Answer false and asks the server
            // again.
            if (RspContainer == null) {
                RspContainer = MyCheckTrack.GetAllCheckData(CheckNo, ClerkKey.getClerkPGM().SecretNo);
            }
            else if (!RspContainer.Answer)
                RspContainer = MyCheckTrack.GetAllCheckData(CheckNo, ClerkKey.getClerkPGM().SecretNo);
            else if (!RspContainer.RspIndex.CheckNo.Compare(CheckNo))
                RspContainer = MyCheckTrack.GetAllCheckData(CheckNo, ClerkKey.getClerkPGM().SecretNo);
            else if (RspContainer.ErrNo > 0)
                RspContainer = MyCheckTrack.GetAllCheckData(CheckNo, ClerkKey.getClerkPGM().SecretNo);

            if (RspContainer.ErrNo > 0)
                ErrorNo.getInstance().SetError(RspContainer.ErrNo);
            else {
                GlobalIndex.Copy(RspContainer.RspIndex);
                GlobalIndex.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
                GlobalIndex.MCID = MainActivity.SysPGMData.EcrName;
                if (GlobalIndex.CheckSTS == 0) {
                    GlobalIndex.OpenMCID = MainActivity.SysPGMData.EcrName;
                    GlobalIndex.OpenSeqNo.SetEBCD(GlobalIndex.SeqNo);
                    GlobalIndex.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
                    GlobalIndex.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
                }
            }
            GlobalIndex.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
            GlobalIndex.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
            // LastCheckNo takes the number from GlobalIndex, not from the CheckNo argument; after
            // a server error GlobalIndex was not copied, so this is the number it held before.
            LastCheckNo.SetEBCD(GlobalIndex.CheckNo);
            LogCat.LogTracking("GetClerkIndex " + RspContainer.RspIndex.CheckNo + " " + RspContainer.ErrNo);
            // Answer is cleared so the reply serves GetClerkIndex at most once; GetDetailList
            // still reads its details while the container is non-null.
            RspContainer.Answer = false;
        }
        return (GlobalIndex);
    }

    /**
     * Like GetOnlyIndex, except for a free check. MakeSepIndex gives it neither a new check id nor
     * a sequence number. The new index is stored through the local CheckTrack, while the lookup
     * and the detail delete go through NetCheckTrack.
     */
    public EIndexReg GetSepIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int CheckError;

        GlobalIndex.Init();
        GlobalIndex = MyCheckTrack.GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
        if (GlobalIndex.CheckSTS == 1) {
            int BusyError = ErrorNo.getInstance().GetError();
            if (BusyError == ErrorNo.ERR_CHECKSINGLEBUSY | BusyError == ErrorNo.ERR_CLERKSINGLEBUSY)
                return (GlobalIndex);
            CheckError = IndexAccessCheck(GlobalIndex, ClerkKey.getClerkPGM().SecretNo);
            if (CheckError == 0)
                GlobalIndex = UpdateIndex(GlobalIndex);
            else {
                ErrorNo.getInstance().SetError(CheckError);
                ReleaseIndex(CheckNo);
            }
        } else {
            GlobalIndex = MakeSepIndex(CheckNo, GlobalIndex);
            MyCheckTrack.DeleteDetailData(CheckNo);
            CurCheckTrack.PutIndexByCheckNo(CheckNo, GlobalIndex);
        }
        return (GlobalIndex);
    }

    /**
     * For an open check only the access check runs: a pass returns the index unchanged, and a
     * failure records the error and releases the check. A free check has its old lines deleted but
     * is neither rebuilt nor stored, so the caller gets the index as the lookup returned it.
     */
    public EIndexReg GetReOpenIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int CheckError;

        GlobalIndex.Init();
        GlobalIndex = MyCheckTrack.GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
        if (GlobalIndex.CheckSTS == 1) {
            int BusyError = ErrorNo.getInstance().GetError();
            if (BusyError == ErrorNo.ERR_CHECKSINGLEBUSY | BusyError == ErrorNo.ERR_CLERKSINGLEBUSY)
                return (GlobalIndex);
            CheckError = IndexAccessCheck(GlobalIndex, ClerkKey.getClerkPGM().SecretNo);
            if (CheckError > 0) {
                ErrorNo.getInstance().SetError(CheckError);
                ReleaseIndex(CheckNo);
            }
        }
        else
            MyCheckTrack.DeleteDetailData(CheckNo);
        return (GlobalIndex);
    }

    /**
     * Works on its own EIndexReg for a clerk given by number instead of the logged-in one, so
     * GlobalIndex is left alone. A failed access check releases the check and returns null without
     * setting ErrorNo; a busy check comes back as found.
     */
    public EIndexReg GetExternalIndex(EBCD CheckNo, EBCD ClerkNo) {
        EIndexReg Index = new EIndexReg();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        Index.Init();
        Index = MyCheckTrack.GetIndexByCheckNo(CheckNo, ClerkNo, Index);
        if (Index.CheckSTS == 1) {
            int BusyError = ErrorNo.getInstance().GetError();
            if (BusyError == ErrorNo.ERR_CHECKSINGLEBUSY | BusyError == ErrorNo.ERR_CLERKSINGLEBUSY)
                return (Index);
            if (ExternalIndexAccessCheck(Index, ClerkNo) == 0)
                Index = UpdateExternalIndex(Index, ClerkNo);
            else {
                ReleaseIndex(CheckNo);
                return (null);
            }
        } else {  // free and available
            Index = MakeExternalIndex(CheckNo, Index, ClerkNo);
            MyCheckTrack.DeleteDetailData(CheckNo);
            CurCheckTrack.PutIndexByCheckNo(CheckNo, Index);
        }
        return (Index);
    }

    /**
     * Differs from GetOnlyIndex through its helpers: UpdateTblTrsIndex and MakeTblTrsIndex read
     * the sequence number without incrementing it. A newly made index is only returned, not
     * stored; just its old detail lines are deleted.
     */
    public EIndexReg GetTblTrsIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        int CheckError;

        GlobalIndex.Init();
        GlobalIndex = MyCheckTrack.GetIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
        if (GlobalIndex.CheckSTS == 1) {
            int BusyError = ErrorNo.getInstance().GetError();
            if (BusyError == ErrorNo.ERR_CHECKSINGLEBUSY | BusyError == ErrorNo.ERR_CLERKSINGLEBUSY)
                return (GlobalIndex);
            CheckError = IndexAccessCheck(GlobalIndex, ClerkKey.getClerkPGM().SecretNo);
            if (CheckError == 0)
                GlobalIndex = UpdateTblTrsIndex(GlobalIndex);
            else {
                ErrorNo.getInstance().SetError(CheckError);
                ReleaseIndex(CheckNo);
            }
        } else {
            GlobalIndex = MakeTblTrsIndex(CheckNo, GlobalIndex);
            MyCheckTrack.DeleteDetailData(CheckNo);
        }
        return (GlobalIndex);
    }


    /**
     * Hands GlobalIndex to the server lookup and keeps whatever object comes back, with no access
     * check and no update.
     */
    public EIndexReg GetGuestIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        GlobalIndex = MyCheckTrack.GetGuestIndexByCheckNo(CheckNo, ClerkKey.getClerkPGM().SecretNo, GlobalIndex);
        return (GlobalIndex);
    }

    /**
     * Returns 0 on success; on failure it records ERR_PUT_INDEX in ErrorNo and returns the same
     * code.
     */
    public int PutIndex(EBCD CheckNo, EIndexReg Index) {
          NetCheckTrack MyCheckTrack = new NetCheckTrack();

          if (!MyCheckTrack.PutIndexByCheckNo(CheckNo, Index)) {
              ErrorNo.getInstance().SetError(ErrorNo.ERR_PUT_INDEX);
              return(ErrorNo.ERR_PUT_INDEX);
          }
          return(0);
    }

    public void SetIndexBusy(EIndexReg Index) {
          NetCheckTrack MyCheckTrack = new NetCheckTrack();
          MyCheckTrack.SetIndexBusy(Index);
    }



    // ****************************************************
    // release a check at the table
    // ****************************************************
    public void ReleaseIndex(EBCD CheckNo) {
        // Frees the check through NetCheckTrack whatever role this terminal has; the Get*Index
        // methods call it after a failed access check.
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        MyCheckTrack.ReleaseIndexByCheckNo(CheckNo);
    }

    public void PurgeIndex(EBCD CheckNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        MyCheckTrack.PurgeIndexByCheckNo(CheckNo);
    }

    /**
     * Takes the lines now on the main display, merges them with ConsolidateDisplay and stores the
     * result under CheckNo through the server track. The empty list made first is replaced.
     */
    public void PutDetail(EBCD CheckNo)  {
        List<EDetailReg> Detail = new ArrayList<>();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        Detail = PrintLibrary.getInstance().ConsolidateDisplay(MainActivity.MainDisp.GetDetailData());
        MyCheckTrack.PutDetailData(Detail, CheckNo);
    }

    /**
     * Same as PutDetail, but for the lines the display returns from GetOldDetailData.
     */
    public void PutOldDetail(EBCD CheckNo)  {
        List<EDetailReg> Detail = new ArrayList<>();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        Detail = PrintLibrary.getInstance().ConsolidateDisplay(MainActivity.MainDisp.GetOldDetailData());
        MyCheckTrack.PutDetailData(Detail, CheckNo);
    }

    /**
     * Loads the check's lines with GetDetailList, so a non-master terminal may use the cached
     * reply and write the LostDetailDB copy. Each line goes back on the main display through the
     * FuncKey class registered for its type.
     */
    public void WriteDetailToScreen(EBCD CheckNo) {
        FuncKeyTable.DtlKeyTbl DtlKey;
        FuncKey ScreenItem;
        int LastDtlType = 0;


        List<EDetailReg> MyDetail = GetDetailList(CheckNo, true);
        LogCat.LogTracking("WriteDetailToScreen ");
        for (EDetailReg ScreenDetail : MyDetail) {
            DtlKey = FuncKeyTable.getInstance().GetFunction(ScreenDetail.DtlType);
            // consecutive details of type 5 are shown only once
            if (LastDtlType != DTLTYPE.NB_TYPE | ScreenDetail.DtlType != DTLTYPE.NB_TYPE) {
               // LastDtlType changes only for lines that pass the test, so a run of NB lines shows
               // just its first; example: types NB, NB, 3, NB display as NB, 3, NB.
               LastDtlType = ScreenDetail.DtlType;
               // Pre-order tax lines go straight to the display's TSE list and skip the FuncKey
               // lookup.
               if (ScreenDetail.DtlType == DTLTYPE.PREORDERTAXCALC_TYPE) {
                   MainActivity.MainDisp.AddTSEItem(ScreenDetail);
               } else {
                   if (DtlKey != null) {
                       ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                       // Lines whose type has no key or no FuncKey instance, or whose key has
                       // DoDispData false, are skipped without any message.
                       if (ScreenItem != null)
                           if (DtlKey.DoDispData) {
                               // The house-change status is reset on the stored line itself before
                               // it is written to the display.
                               ScreenDetail.Status.ResetHouseChangeSTS();
                               ScreenItem.WriteDisplay(ScreenDetail, true);
                           }
                   }
               }
            }
        }
    }

    /**
     * Shows a pre-order's lines on the main display and saves the plainly shown ones to the
     * journal memo. Its tax lines are summed into the current index and into one pre-order tax
     * line, added at the end as both a TSE item and an end item. Returns true when a line of type
     * 4 was found; such lines are written by PreOrderKey.
     */
    public boolean WritePreOrderDetailToScreen(List<EDetailReg> MyDetail) {

        FuncKeyTable.DtlKeyTbl DtlKey;
        FuncKey ScreenItem;
        EDetailReg ScreenDetail;
        int LastDtlType = 0;
        // Collects the tax sums, with one field per tax group as the switch below assigns them:
        // Entry, Price, Amount, Quantity, Rate, Discount and PGM.
        EDetailReg PreOrderTax = new EDetailReg();
        boolean HasDeposit = false;

        PreOrderTax.DtlType = DTLTYPE.PREORDERTAXCALC_TYPE;
        for (Iterator<EDetailReg> iterator = MyDetail.iterator(); iterator.hasNext();) {
            ScreenDetail = iterator.next();
            DtlKey = FuncKeyTable.getInstance().GetFunction(ScreenDetail.DtlType);
            if (LastDtlType != DTLTYPE.NB_TYPE | ScreenDetail.DtlType != DTLTYPE.NB_TYPE) {
                LastDtlType = ScreenDetail.DtlType;
                    if (DtlKey != null) {
                        ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                        if (ScreenItem != null) {
                            // LastDtlType was just set to this line's type, so this tests the
                            // current line for type 4.
                            if (LastDtlType == 4) {
                                new PreOrderKey().WriteDisplay(ScreenDetail, true);
                                HasDeposit = true;
                            } else {
                                // Deposit lines are marked old and written with true as the second
                                // WriteDisplay argument; they are neither saved to JMemo nor
                                // summed.
                                if (ScreenDetail.DtlType == DTLTYPE.DEPOSIT_TYPE) {
                                    ScreenDetail.Status.SetOldDtlSTS();
                                    ScreenItem.WriteDisplay(ScreenDetail,true);
                                } else {
                                    // Other lines are written with a cleared status and false as
                                    // the argument, and each one shown is saved to JMemo under
                                    // GlobalIndex.
                                    if (DtlKey.DoDispData) {
                                       ScreenDetail.Status.Clear();
                                       ScreenItem.WriteDisplay(ScreenDetail, false);
                                       JMemo.getInstance().SaveJMemoData(GlobalIndex, ScreenDetail);
                                    }
                                    // sum the tax entries into the index and the tax line
                                    if (DTLTYPE.IsTaxType(ScreenDetail.DtlType)) {
                                        // Example: TAX1 lines of 1.90 and 0.70 add 2.60 to the
                                        // index's Tax1 and to PreOrderTax.Entry. Tax lines are
                                        // summed whether or not DoDispData shows them, but only if
                                        // their type has a key and a FuncKey instance.
                                        switch (ScreenDetail.DtlType) {
                                            case DTLTYPE.TAX1_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().Tax1.Add(ScreenDetail.Entry);
                                                PreOrderTax.Entry.Add(ScreenDetail.Entry);
                                                break;
                                            case DTLTYPE.TAX2_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().Tax2.Add(ScreenDetail.Entry);
                                                PreOrderTax.Price.Add(ScreenDetail.Entry);
                                                break;
                                            case DTLTYPE.TAX3_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().Tax3.Add(ScreenDetail.Entry);
                                                PreOrderTax.Amount.Add(ScreenDetail.Entry);
                                                break;
                                            case DTLTYPE.TAX4_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().Tax4.Add(ScreenDetail.Entry);
                                                PreOrderTax.Quantity.Add(ScreenDetail.Entry);
                                                break;
                                            case DTLTYPE.TAX5_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().Tax5.Add(ScreenDetail.Entry);
                                                PreOrderTax.Rate.Add(ScreenDetail.Entry);
                                                break;
                                            case DTLTYPE.TAX6_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().Tax6.Add(ScreenDetail.Entry);
                                                PreOrderTax.Discount.Add(ScreenDetail.Entry);
                                                break;
                                            case DTLTYPE.TAXFREE_TYPE:
                                                CurrentReg.getInstance().GetCurrentIndex().TaxFree.Add(ScreenDetail.Entry);
                                                PreOrderTax.PGM.Add(ScreenDetail.Entry);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        // Added even when no tax line was found, in which case its sums keep the values of a new
        // EDetailReg.
        MainActivity.MainDisp.AddTSEItem(PreOrderTax);
        MainActivity.MainDisp.AddEndItem(PreOrderTax);
        return(HasDeposit);
    }

    // *****************************************************************
    // Collect all details in the Local Host
    // *****************************************************************
    public List<EDetailReg> GetDetailList(EBCD CheckNo, boolean DoDetailData)  {
        // Picks the source of a check's lines. A master (clerk master for a negative check number,
        // else check master) reads its local CheckTrack. Another terminal asks the server only
        // when no reply is cached; otherwise it returns the cached lines and saves a copy in
        // LostDetailDB, which PutAllRelease clears after a successful server write. The cached
        // lines are not compared with CheckNo.
        List<EDetailReg> Details = new ArrayList<>();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        boolean IsNetworkAccess;

        if (IsClerkInterrupt(CheckNo))
            IsNetworkAccess = DoNetCheckTrack.IamClerkMaster;
        else
            IsNetworkAccess = DoNetCheckTrack.IamCheckMaster;
        if (IsNetworkAccess) {
            Details = new CheckTrack().GetDetailData(CheckNo, DoDetailData);
        } else {
            if (RspContainer == null) {
                Details = MyCheckTrack.GetDetailData(CheckNo, DoDetailData);
            } else {
                Details.addAll(RspContainer.RspDetails);
                new LostDetailDB().SaveDetailData(Details);
            }
        }
        return (Details);
    }

    /**
     * Asks the server with DoDetailData false, bypassing both the master choice and the cached
     * reply.
     */
    public List<EDetailReg> GetTempDetailList(EBCD CheckNo)  {
        List<EDetailReg> Details = new ArrayList<>();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        Details = MyCheckTrack.GetDetailData(CheckNo, false);
        return (Details);
    }

    /**
     * Writes CheckNo into each of the caller's detail objects, so the caller's list is changed,
     * then writes the lines one at a time rather than as one batch.
     */
    public void PutDetailList(EBCD CheckNo, List<EDetailReg> Detail) {
        EDetailReg DetailData = new EDetailReg();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();

        for (Iterator<EDetailReg> iterator = Detail.iterator(); iterator.hasNext();) {
            DetailData = iterator.next();
            DetailData.CheckNo.SetEBCD(CheckNo);
            MyCheckTrack.PutDetailData(DetailData);
        }
    }

    /**
     * Returns 0 when the clerk with this secret number may use the index, else ERR_WRONGCLERK. The
     * tests run in order: a training check needs a training clerk; the clerk's own interrupt check
     * number, a manager and a clerk allowed to open other checks all pass; anyone else must be the
     * clerk who opened the check. Example: a non-training manager on a training check gets
     * ERR_WRONGCLERK, because the training test comes first.
     */
    public int IndexAccessCheck(EIndexReg Index, EBCD ClerkNo) {
        ClerkDB.ClerkPGMData CurClerkData = new ClerkDB.ClerkPGMData();
        ClerkDataPGM CurClerkPGM = new ClerkDataPGM();

        CurClerkData = new ClerkDB().GetClerkBySecretNo(ClerkNo, CurClerkData);
        CurClerkPGM.ReadPGM(CurClerkData.ClerkPGM);
        if (Index.IsTrainingClerk & !CurClerkPGM.IsClerkTraining())
            return(ErrorNo.ERR_WRONGCLERK);
        if (Index.CheckNo.Compare(CurClerkData.GetClerkInterruptNo()))  // Always allowed
            return(0);
        if (CurClerkPGM.IsClerkManager())
            return(0);
        if (CurClerkPGM.IsCanOpenOtherCheck())
            return(0);
        if (!Index.OpenClerkNo.Compare(ClerkNo))
            return(ErrorNo.ERR_WRONGCLERK);
        return(0);
    }

    /**
     * Applies the same rules in the same order as IndexAccessCheck; GetExternalIndex uses it for a
     * clerk given by number.
     */
    public int ExternalIndexAccessCheck(EIndexReg Index, EBCD ClerkNo) {
        ClerkDB.ClerkPGMData CurClerkData = new ClerkDB.ClerkPGMData();
        ClerkDataPGM CurClerkPGM = new ClerkDataPGM();

        CurClerkData = new ClerkDB().GetClerkBySecretNo(ClerkNo, CurClerkData);
        CurClerkPGM.ReadPGM(CurClerkData.ClerkPGM);
        if (Index.IsTrainingClerk & !CurClerkPGM.IsClerkTraining())
            return(ErrorNo.ERR_WRONGCLERK);
        if (Index.CheckNo.Compare(CurClerkData.GetClerkInterruptNo()))  // Always allowed
            return(0);
        if (CurClerkPGM.IsClerkManager())
            return(0);
        if (CurClerkPGM.IsCanOpenOtherCheck())
            return(0);
        if (!Index.OpenClerkNo.Compare(ClerkNo))
            return(ErrorNo.ERR_WRONGCLERK);
        return(0);
    }

    /**
     * Fills Index as a new check opened now on this terminal by the logged-in clerk. It gets a new
     * check id from the local bon counter and a new sequence number that is also its open sequence
     * number. OpenCt and BonPosCt start at 1, the open and last-change times are equal, and
     * LastCheckNo moves to CheckNo.
     */
    public EIndexReg MakeIndex(EBCD CheckNo, EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckID = SysPGM.IncBonID().GetInt();
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());
        // The chained assignments give the open date and the last-change date the same value; the
        // next two lines do the same for time and weekday.
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        LastCheckNo.SetEBCD(CheckNo);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.BonPosCt = 1;
        return(Index);
    }

    /**
     * Like MakeIndex, except that the check id comes from GetNetworkBonID, so a terminal that is
     * not check master gets it from the server.
     */
    public EIndexReg MakeNetWorkIndex(EBCD CheckNo, EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckID = GetNetworkBonID();
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        LastCheckNo.SetEBCD(CheckNo);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.BonPosCt = 1;
        return(Index);
    }

    /**
     * Like MakeIndex, but it sets check id 0 and so takes no number from the bon counter.
     */
    public EIndexReg MakeRestoreIndex(EBCD CheckNo, EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckID = 0;
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        LastCheckNo.SetEBCD(CheckNo);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.BonPosCt = 1;
        return(Index);
    }

    /**
     * Like MakeIndex, but the opening, last and current clerk are ClerkNo. The training flag still
     * comes from the logged-in clerk, whereas UpdateExternalIndex reads it from ClerkNo's own
     * data.
     */
    public EIndexReg MakeExternalIndex(EBCD CheckNo, EIndexReg Index, EBCD ClerkNo) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckID = SysPGM.IncBonID().GetInt();
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkNo);
        Index.LastClerkNo.SetEBCD(ClerkNo);
        Index.CurrentClerkNo.SetEBCD(ClerkNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        LastCheckNo.SetEBCD(CheckNo);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.BonPosCt = 1;
        return(Index);
    }

    /**
     * Like MakeIndex, but it assigns neither check id nor sequence number, so OpenSeqNo copies
     * whatever SeqNo holds after Init(CheckNo).
     */
    public EIndexReg MakeSepIndex(EBCD CheckNo, EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        LastCheckNo.SetEBCD(CheckNo);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.BonPosCt = 1;
        return(Index);
    }

    /**
     * Like MakeIndex without a check id; the sequence number is read with GetSeqNo, so the counter
     * does not advance.
     */
    public EIndexReg MakeTblTrsIndex(EBCD CheckNo, EIndexReg Index) {

        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetEBCD(SysPGM.GetSeqNo());
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        LastCheckNo.SetEBCD(CheckNo);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.BonPosCt = 1;
        return(Index);
    }


    /**
     * Refreshes an existing check for this terminal with the current time, a new sequence number,
     * this terminal's name and the logged-in clerk as last clerk. It raises OpenCt by one and
     * copies TLAmount into PrevAmount, the total as it stands at this opening.
     */
    public EIndexReg UpdateIndex(EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        // The current clerk is replaced by the logged-in one for an interrupt check, otherwise
        // only when RegStatus does not report status 1048576. With that status the stored current
        // clerk stays, unless it is zero.
        if (Index.IsClerkInterrupt()) {
            Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        } else {
            if (!RegStatus.getInstance().IsStatus(1048576))
                Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        }
        if (Index.CurrentClerkNo.IsZero())
            Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.Date = ClockLibrary.GetCurrentDate();
        Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());

        Index.OpenCt++;
        LastCheckNo.SetEBCD(Index.CheckNo);

        Index.PrevAmount.SetEBCD(Index.TLAmount);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.MCID = MainActivity.SysPGMData.EcrName;
        return(Index);
    }

    /**
     * Reopen variant: the current clerk becomes the check's previous last clerk, or the logged-in
     * clerk if that is zero, and MCID goes back to the terminal that opened the check instead of
     * this one.
     */
    public EIndexReg UpdateReOpenIndex(EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        Index.CurrentClerkNo.SetEBCD(Index.LastClerkNo);
        if (Index.CurrentClerkNo.IsZero())
            Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.Date = ClockLibrary.GetCurrentDate();
        Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());

        Index.OpenCt++;
        LastCheckNo.SetEBCD(Index.CheckNo);

        Index.PrevAmount.SetEBCD(Index.TLAmount);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.MCID = Index.OpenMCID;
        return(Index);
    }

    /**
     * Same clerk rules as UpdateIndex, but the sequence number is read without incrementing, and
     * MCID is set to the opening terminal.
     */
    public EIndexReg UpdateTblTrsIndex(EIndexReg Index) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();

        if (Index.IsClerkInterrupt()) {
            Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        } else {
            if (!RegStatus.getInstance().IsStatus(1048576))
                Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        }
        if (Index.CurrentClerkNo.IsZero())
            Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.Date = ClockLibrary.GetCurrentDate();
        Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.SeqNo.SetEBCD(SysPGM.GetSeqNo());

        Index.OpenCt++;
        LastCheckNo.SetEBCD(Index.CheckNo);

        Index.PrevAmount.SetEBCD(Index.TLAmount);
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        Index.MCID = Index.OpenMCID;
        return(Index);
    }

    /**
     * Sets both the current and the last clerk to CLerkNo and takes the training flag from that
     * clerk's programmed data, which is read through ClerkDB before anything else.
     */
    public EIndexReg UpdateExternalIndex(EIndexReg Index, EBCD CLerkNo) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();
        ClerkDataPGM ClerkData = new ClerkDataPGM();
        ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();

        ClerkData.ReadPGM(new ClerkDB().GetClerkBySecretNo(CLerkNo, ClerkPGM).ClerkPGM);
        Index.CurrentClerkNo.SetEBCD(CLerkNo);
        Index.LastClerkNo.SetEBCD(CLerkNo);
        Index.Date = ClockLibrary.GetCurrentDate();
        Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());

        Index.OpenCt++;
        LastCheckNo.SetEBCD(Index.CheckNo);

        Index.PrevAmount.SetEBCD(Index.TLAmount);
        Index.IsTrainingClerk = ClerkData.IsClerkTraining();
        Index.MCID = Index.OpenMCID;
        return (Index);
    }

    /**
     * Builds a new index for a given clerk with sequence number 0, so OpenSeqNo is 0 too. It takes
     * a check id from the local bon counter and uses the clerk's own training flag. Unlike
     * MakeIndex, it leaves LastCheckNo unchanged.
     */
    public EIndexReg MakeClientIndex(EBCD CheckNo, EIndexReg Index, EBCD ClerkNo) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM();
        ClerkDataPGM ClerkData = new ClerkDataPGM();
        ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();

        ClerkData.ReadPGM(new ClerkDB().GetClerkBySecretNo(ClerkNo, ClerkPGM).ClerkPGM);
        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckID = SysPGM.IncBonID().GetInt();
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetInt(0);
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkNo);
        Index.LastClerkNo.SetEBCD(ClerkNo);
        Index.CurrentClerkNo.SetEBCD(ClerkNo);
        Index.OpenCt = 1;
        Index.OpenMCID = MainActivity.SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = MainActivity.SysPGMData.EcrName;
        Index.IsTrainingClerk = ClerkData.IsClerkTraining();
        LogCat.LogDebug("##MakeClientIndex "+ClerkNo.toFormatedString(10)+" "+Index.CurrentClerkNo.toFormatedString(10)+" "+Index.CheckNo.toFormatedString(6));
        Index.BonPosCt = 1;
        return(Index);
    }

    /**
     * Client refresh: the clerk fields come from ClerkNo, and the sequence number is reset to 0
     * instead of being taken from the counter. OpenCt is raised, PrevAmount is saved and MCID is
     * set to the opening terminal.
     */
    public EIndexReg UpdateClientIndex(EIndexReg Index, EBCD ClerkNo) {
        ClockLib ClockLibrary = new ClockLib();
        ClerkDataPGM ClerkData = new ClerkDataPGM();
        ClerkDB.ClerkPGMData ClerkPGM = new ClerkDB.ClerkPGMData();

        ClerkData.ReadPGM(new ClerkDB().GetClerkBySecretNo(ClerkNo, ClerkPGM).ClerkPGM);
        Index.CurrentClerkNo.SetEBCD(ClerkNo);
        Index.LastClerkNo.SetEBCD(ClerkNo);
        Index.Date = ClockLibrary.GetCurrentDate();
        Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.SeqNo.SetInt(0);

        Index.OpenCt++;

        Index.PrevAmount.SetEBCD(Index.TLAmount);
        Index.IsTrainingClerk = ClerkData.IsClerkTraining();
        LastCheckNo.SetEBCD(Index.CheckNo);

        LogCat.LogDebug("##UpdateClientIndex "+ClerkNo.toFormatedString(10)+" "+Index.CurrentClerkNo.toFormatedString(10)+" "+Index.CheckNo.toFormatedString(6));
        Index.MCID = Index.OpenMCID;
        return(Index);
    }


    /**
     * Builds an index with a newly constructed EBCD as check number, using SysPGM objects made
     * with the given Context; the terminal name comes from that data rather than from
     * MainActivity. It sets no check id or BonPosCt and leaves LastCheckNo unchanged, but it still
     * advances the sequence counter.
     */
    public EIndexReg MakePGMIndex(EIndexReg Index, Context MyContext) {
        ClockLib ClockLibrary = new ClockLib();
        SysPGM SysPGM = new SysPGM(MyContext);
        EBCD CheckNo = new EBCD();
        SysPGM.SystemPGMData SysPGMData;

        SysPGMData = new SysPGM(MyContext).GetSysPGMData();

        Index.Init(CheckNo);
        Index.CheckNo.SetDpCt(CheckNo.GetDpCt());
        Index.CheckSTS = 0;
        Index.CheckType = 0;
        Index.SeqNo.SetEBCD(SysPGM.IncSeqNo());
        Index.OpenDate = Index.Date = ClockLibrary.GetCurrentDate();
        Index.OpenTime = Index.Time = ClockLibrary.GetCurrentTime();
        Index.DayOfWeek = Index.OpenDayOfWeek = ClockLibrary.GetDayOfTheWeek();
        Index.OpenClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.LastClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);
        Index.OpenCt = 1;
        Index.OpenMCID = SysPGMData.EcrName;
        Index.OpenSeqNo.SetEBCD(Index.SeqNo);
        Index.MCID = SysPGMData.EcrName;
        Index.IsTrainingClerk = CurrentClerk.getInstance().IsClerkTraining();
        return(Index);
    }


    /**
     * Stores the index and detail and releases the check in one call. The master writes locally
     * and returns 0. Other terminals pass everything to the server, clear the LostDetailDB copy
     * once it returns 0, and return its result.
     */
    public int PutAllRelease(EIndexReg MyIndex, List<EDetailReg> Details)  {
        // The master choice follows the same rule as GetNetworkBonID: a negative check number goes
        // by the clerk-master flag.
        boolean IsMaster;

        LogCat.LogTracking("PutAllRelease "+MyIndex.CheckNo);
        if (IsClerkInterrupt(MyIndex.CheckNo))
            IsMaster = DoNetCheckTrack.IamClerkMaster;
        else
            IsMaster = DoNetCheckTrack.IamCheckMaster;
        LogCat.LogTracking("PutAllRelease "+IsMaster);
        if (IsMaster) {
            // Index first, then details, then release, so the check is freed only after both
            // writes.
            new CheckTrack().PutIndexByCheckNo(MyIndex.CheckNo, MyIndex);
            new CheckTrack().PutDetailData(Details, MyIndex. CheckNo);
            new CheckTrack().ReleaseIndexByCheckNo(MyIndex.CheckNo);
            return(0);
        } else {
            NetCheckTrack MyCheckTrack = new NetCheckTrack();
            // The local copy is cleared only after the server call returns 0.
            int Result = MyCheckTrack.PutAllRelease(MyIndex, Details);
            if (Result == 0)
                new LostDetailDB().ClearDetailData(MyIndex.CheckNo);
            return(Result);
        }
    }

    /**
     * Wider than the EBCD form below: a zero check number, or the register status REGSTART, also
     * counts. Example: check number 0 gives true here but false from IsClerkInterrupt(EBCD).
     */
    public boolean IsClerkInterrupt(EIndexReg Index) {

        if (Index.CheckNo.IsMinus() | Index.CheckNo.IsZero())
            return(true);
        return(RegMode.GetRegStatus() == RegMode.REGSTART);
    }

    /**
     * Only a negative check number counts; the network methods above use this form to choose the
     * master flag.
     */
    public boolean IsClerkInterrupt(EBCD CheckNo) {
        return(CheckNo.IsMinus());
    }

    /**
     * Drops the cached reply first, so GetDetailList and GetClerkIndex do not reuse data from an
     * earlier check. It then returns the server's reply for the source and destination checks
     * without caching it.
     */
    public ResponceContainer GetAllSepCheckData(EBCD SourceCheckNo, EBCD DestCheckNo, EBCD ClerkNo) {
        ResponceContainer mRspContainer;
        ClearRspContainer();
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        mRspContainer = MyCheckTrack.GetAllSepCheckData(SourceCheckNo, DestCheckNo, ClerkNo);
        return(mRspContainer);
    }

    public boolean PutAllSepCheckData(ResponceContainer mRspContainer) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.PutAllSepCheckData(mRspContainer));
    }

    public boolean SendOwnJMemData(EBCD SeqNo) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.SendOwnJMemData(SeqNo));
    }

    /**
     * Without the report client licence nothing is sent and true is returned, the same value a
     * successful send gives.
     */
    public boolean SendOwnSingleData(EIndexReg Index, EDetailReg DtlData) {
        if (MainActivity.HasReportClientLicence) {
            LogCat.LogInfo("SendOwnSingleData ");
            NetCheckTrack MyCheckTrack = new NetCheckTrack();
            return (MyCheckTrack.SendOwnSingleData(Index, DtlData));
        } else
            return(true);
    }

    /**
     * Passes the data to the server on every terminal, with no master choice and no LostDetailDB
     * handling, unlike PutAllRelease.
     */
    public int PutCustomerData(EIndexReg MyIndex, List<EDetailReg> Details)  {
        LogCat.LogTracking("PutCustInvoice "+MyIndex.CheckNo);
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.PutCustomerData(MyIndex, Details));
    }

    public boolean IsPreOrderExist() {
        LogCat.LogTracking("IsPreOrderExist ");
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.IsPreOrderExist());
    }

    /**
     * The customer-data methods from here on pass their arguments unchanged to NetCheckTrack,
     * whatever the master role; DoDelete is handed on as given.
     */
    public List<EIndexReg> GetAllCustIndex(int CustIndexID, boolean isFromToday, boolean isTodayOrder) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.GetAllCustIndex(CustIndexID, isFromToday, isTodayOrder));
    }

    public EIndexReg GetCustIndexData(String CheckNo, int CustIndexID, boolean DoDelete) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.GetCustIndex(CheckNo, CustIndexID, DoDelete));
    }

    public List<EDetailReg> GetCustDetailData(String CheckNo, int CustIndexID, boolean DoDelete) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.GetCustDetailData(CheckNo, CustIndexID, DoDelete));
    }

    public List<EIndexReg> GetCustIndexByDate(int CustIndexID, String CustNo, long StartDate, long EndDate) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.GetCustIndexByDate(CustIndexID, CustNo, StartDate, EndDate));
    }

    public List<EDetailReg> GetCustDetailDataBySeqNo(EBCD SeqNo, int CustIndexID, boolean DoDelete) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.GetCustDetailDataBySeqNo(SeqNo, CustIndexID, DoDelete));
    }

    public boolean DeleteCustDataBySeqNo(EBCD SeqNo, int CustIndexID) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.DeleteCustDataBySeqNo(SeqNo, CustIndexID));
    }

    public boolean PurgeCustIndexData(String CheckNo, int CustIndexID) {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return(MyCheckTrack.PurgeCustIndexData(CheckNo, CustIndexID));
    }


    /**
     * Asks the server whatever role this terminal has, unlike the bon and receipt numbers, which a
     * master takes from its own counter.
     */
    public int GetPickUpNo() {
        NetCheckTrack MyCheckTrack = new NetCheckTrack();
        return (MyCheckTrack.GetPickUpNo());
    }

    /**
     * Returns the server's reply container as is; it is not stored in RspContainer.
     */
    public ResponceContainer GetNextAutoCheckNo() {
        NetCheckTrack  MyCheckTrack = new NetCheckTrack();
        return (MyCheckTrack.GetNextAutoCheckNo());
    }

    public ResponceContainer ResetAutoCheckNo(EBCD CheckNo) {
        NetCheckTrack  MyCheckTrack = new NetCheckTrack();
        return (MyCheckTrack.ResetAutoCheckNo(CheckNo));
    }


    /**
     * Receipt header list comes from the server on every terminal, filtered by clerk and reopen
     * state and optionally sorted by time.
     */
    public List<RctTrack.RctDispData> AllRctHeaderDataDuringHospDay(EBCD ClerkNo, boolean IsReOpenCheck, boolean IsSortbyTime) {
        NetCheckTrack mCheckTrack = new NetCheckTrack();
        return(mCheckTrack.AllRctHeaderDataDuringHospDay(ClerkNo, IsReOpenCheck, IsSortbyTime));
    }

    public List<JMemo.JMemoData> GetAllReceiptData(int CheckID) {
        NetCheckTrack mCheckTrack = new NetCheckTrack();
        return(mCheckTrack.GetAllReceiptData(CheckID));
    }
}
