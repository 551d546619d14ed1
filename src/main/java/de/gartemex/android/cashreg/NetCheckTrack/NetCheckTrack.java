/*
 * Wraps the callback-based calls of DoNetCheckTrack so that callers get plain return values. Each
 * public method creates a new DoNetCheckTrack, passes it an anonymous CheckTrackCallBack, and then
 * returns a field of the one ResponceContainer held by this object; GetStockData instead returns a
 * local StockData. Some callbacks replace responseContainer with the object they receive, while
 * others write single fields into it, such as Success, Answer, ErrNo, DtlCounter, CheckNo,
 * RspIndex, RspDetails or RspAllIndex. Because every method shares that container, a field set by
 * one call stays visible to later calls until a callback overwrites it. The static LastError is
 * shared across instances and is written only by GetAllCheckData and GetOpenChecks.
 */
package de.gartemex.android.cashreg.NetCheckTrack;

import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.ItemStockDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.List;

public class NetCheckTrack {
    /**
     * The single container that every method reads and writes. When a callback receives a whole
     * ResponceContainer, this reference is replaced, so lists handed out earlier, such as
     * RspAllIndex or RspDetails, then belong to the old object. Until that happens, the lists
     * returned to callers are the container's own lists, so a later clear() on the same container
     * empties a list a caller still holds.
     */
    ResponceContainer responseContainer = new ResponceContainer();


    /**
     * Returns AllItemStock of whichever container is held when the method reads it. On success
     * that is the container handed to the callback. On failure it is the existing container with
     * Success set to false and AllItemStock left unchanged.
     */
    public List<ItemStockDB.StockData> GetAllStockData(String DeptLink) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetAllStockData(DeptLink, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                // Replaces the whole shared container, so every field of the response is seen by
                // later calls, not only AllItemStock.
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetStockData Failed ");
                // Failure touches only Success, so AllItemStock still holds what an earlier call
                // left in the held container.
                responseContainer.Success = false;
            }
        });
        // The return reads the held container after the DoNetCheckTrack call, so it sees whatever
        // the callbacks had stored by that point.
        return responseContainer.AllItemStock;
    }

    /**
     * Unlike the other methods, this returns a newly built local StockData rather than a container
     * field. The success callback fills it with Quantity, ItemText, RandomCode and DBRecNo from
     * RspDetail, and also replaces the shared container. On failure nothing is filled in, so the
     * caller gets the object as the StockData constructor left it.
     */
    public ItemStockDB.StockData GetStockData(String RndCode) {
        // Declared final so the anonymous callback can write into it; the callback changes the
        // object's fields, never the reference.
        final ItemStockDB.StockData ItemStock = new ItemStockDB.StockData();
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetStockData(RndCode, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("GetStockData Success " + responseContainer.RspDetail.Quantity.toFormatedString(10));
                // Quantity is set through SetEBCD on the StockData's own Quantity object rather
                // than by assigning the response's EBCD reference.
                ItemStock.Quantity.SetEBCD(responseContainer.RspDetail.Quantity);
                ItemStock.ItemText = responseContainer.RspDetail.ItemName;
                ItemStock.RandomCode = responseContainer.RspDetail.RndCode;
                ItemStock.DBRecNo = responseContainer.RspDetail.DtlPos;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetStockData Failed ");
                responseContainer.Success = false;
            }
        });
        return ItemStock;

    }

    /**
     * The object passed to onOperationSuccess is ignored, so true only means that the success path
     * ran. The result is the shared Success flag, which either callback sets.
     */
    public boolean PutStockData(ItemStockDB.StockData ItemStock) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutStockData(ItemStock, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer.Success = true;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetStockData Failed ");
                responseContainer.Success = false;
            }
        });
        return responseContainer.Success;
    }

    /**
     * Returns ErrNo. After success it is the ErrNo carried by the new container, which is also
     * logged. After failure it is ErrorNo.ERR_INLINE_STOCKCONTROL, written into the existing
     * container.
     */
    public int CalcNewItemStock(ItemStockDB.StockData ItemStock) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.CalcNewItemStock(ItemStock, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("CalcNewItemStock Success " + responseContainer.ErrNo);
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("CalcNewItemStock Failed ");
                responseContainer.ErrNo = ErrorNo.ERR_INLINE_STOCKCONTROL;
            }
        });
        return responseContainer.ErrNo;
    }

    /**
     * Static, so one value is shared by every NetCheckTrack instance. GetAllCheckData sets it from
     * ErrNo on both outcomes. GetOpenChecks sets it from the held ErrNo on success and from the
     * int failure payload on failure.
     */
    public static int LastError = 0;

    /**
     * Returns RspIndex.CheckID of the held container. Failure sets Success to false but leaves
     * RspIndex alone, so the CheckID from the last stored container is returned.
     */
    public int GetServerBonID() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetServerBonID(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                // Success is forced to true after the swap, whatever value the response object
                // carried.
                responseContainer.Success = true;
                LogCat.LogTracking("GetServerBonID Success " + responseContainer.RspIndex.CheckID);
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetServerBonID Failed ");
                responseContainer.Success = false;
            }
        });
        return responseContainer.RspIndex.CheckID;
    }

    /**
     * Same pattern as GetServerBonID, but it returns the EBCD RctNumber from RspIndex. On failure
     * that is the RctNumber of whatever container was held before.
     */
    public EBCD GetServerRctNo() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetServerRctNo(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                responseContainer.Success = true;
                LogCat.LogTracking("GetServerRctNo Success " + responseContainer.RspIndex.RctNumber.toFormatedString(6));
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetServerRctNo Failed ");
                responseContainer.Success = false;

            }
        });
        return responseContainer.RspIndex.RctNumber;
    }

    /**
     * Connectivity probe. The response object is ignored, and only which callback runs decides the
     * returned Success flag.
     */
    public boolean IsServerRunning() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.IsServerRunning(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("IsServerRunning Success ");
                responseContainer.Success = true;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("IsServerRunning Failed ");
                responseContainer.Success = false;
            }
        });
        return responseContainer.Success;
    }

    /**
     * Returns ErrNo: 0 after success, or the ErrNo of the container passed to the failure
     * callback. The failure payload is cast to ResponceContainer, so it must be one.
     */
    public int PutAllRelease(EIndexReg Index, List<EDetailReg> Details) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutAllRelease(Index, Details, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("PutAllRelease Success ");
                responseContainer.ErrNo = 0;
                // On success the held container's details are emptied and its RspIndex is
                // re-initialised, so a later read of RspDetails or RspIndex does not see data left
                // by earlier calls. If RspIndex currently refers to a caller's object, Init()
                // resets that object.
                responseContainer.RspDetails.clear();
                responseContainer.RspIndex.Init();
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("PutAllRelease Failed " + responseContainer.ErrNo);
            }
        });
        return responseContainer.ErrNo;
    }

    /**
     * Returns the whole container. Both outcomes replace the held container with the object the
     * callback gets, so the failure payload is a ResponceContainer whose ErrNo carries the error.
     * LastError mirrors that ErrNo either way.
     */
    public ResponceContainer GetAllCheckData(EBCD CheckNo, EBCD ClerkNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetAllCheckData(CheckNo, ClerkNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("GetAllIndex Success " + responseContainer.ErrNo);
                // Copies ErrNo from the new container, so LastError reflects this call rather than
                // an earlier one.
                LastError = responseContainer.ErrNo;
            }

            @Override
            public void onOperationFailed(Object o) {
                // The failure payload is cast to ResponceContainer; a payload of any other type
                // would throw ClassCastException inside the callback.
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("GetAllIndex Failed " + responseContainer.ErrNo);
                LastError = responseContainer.ErrNo;
            }
        });
        return responseContainer;
    }

    /**
     * Same flow as GetAllCheckData but leaves LastError untouched. Callers read ErrNo on the
     * returned container to tell success from failure.
     */
    public ResponceContainer GetAllClerkData(EBCD CheckNo, EBCD ClerkNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetAllClerkData(CheckNo, ClerkNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("GetAllClerk Success " + responseContainer.ErrNo);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("GetAllClerk Failed " + responseContainer.ErrNo);
            }
        });
        return responseContainer;
    }

    /**
     * Sends the index and its detail list, then returns whichever container the callback received
     * on either outcome. ErrNo carries the result.
     */
    public ResponceContainer SetAllRctData(EIndexReg MyIndex, List<EDetailReg> RctDetail) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.SetAllRctData(MyIndex, RctDetail, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("SetAllRctData Success " + responseContainer.ErrNo);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("SetAllRctData Failed " + responseContainer.ErrNo);
            }
        });
        return responseContainer;
    }

    /**
     * IsOldDtl is passed to DoNetCheckTrack unchanged. The returned container is the one supplied
     * to the callback that ran, on success or on failure.
     */
    public ResponceContainer GetSepCheckData(EBCD CheckNo, EBCD ClerkNo, boolean IsOldDtl) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetSepCheckData(CheckNo, ClerkNo, IsOldDtl, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("GetSepCheckData Success " + responseContainer.ErrNo);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("GetSepCheckData Failed " + responseContainer.ErrNo);
            }
        });
        return responseContainer;
    }

    /**
     * On success the response is an EIndexReg stored into RspIndex. On failure the payload is an
     * Integer error code handed to ErrorNo.getInstance().SetError, and the caller's own Index is
     * stored and returned. In that case the caller gets back the very object it passed in.
     */
    public EIndexReg GetIndexByCheckNo(EBCD CheckNo, EBCD ClerkNo, EIndexReg Index) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetIndexByCheckNo(CheckNo, ClerkNo, Index, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("Get Index Success ");
                responseContainer.RspIndex = (EIndexReg) resp;
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Get Index Failed ");
                // (Integer) o requires the failure payload to be an Integer here, unlike the
                // methods that expect a ResponceContainer on failure.
                ErrorNo.getInstance().SetError((Integer) o);
                // After this, RspIndex refers to the caller's object. A later RspIndex.Init() on
                // the held container, as in PutAllRelease, PutCustomerData or a failed
                // GetCustIndex, would reset that caller-owned index.
                responseContainer.RspIndex = Index;
            }
        });
        return responseContainer.RspIndex;
    }

    /**
     * Same flow as GetIndexByCheckNo against GetGuestIndexByCheckNo. An EIndexReg arrives on
     * success; on failure an Integer goes to ErrorNo and the passed Index is returned.
     */
    public EIndexReg GetGuestIndexByCheckNo(EBCD CheckNo, EBCD ClerkNo, EIndexReg Index) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetGuestIndexByCheckNo(CheckNo, ClerkNo, Index, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("Get Index Success ");
                responseContainer.RspIndex = (EIndexReg) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("Get GuestIndex Failed ");
                ErrorNo.getInstance().SetError((Integer) o);
                responseContainer.RspIndex = Index;
            }
        });
        return responseContainer.RspIndex;
    }

    /**
     * Answer holds the Boolean given to the success callback, or false on failure. Answer is
     * shared, so the result of any earlier boolean query is overwritten.
     */
    public boolean PutIndexByCheckNo(EBCD CheckNo, EIndexReg Index) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutIndexByCheckNo(CheckNo, Index, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                // Casting resp to boolean unboxes it, so resp must be a non-null Boolean or this
                // callback throws.
                LogCat.LogTracking("Put Index Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Put Index Failed ");
                responseContainer.Answer = false;
            }
        });
        return responseContainer.Answer;
    }

    /**
     * Returns the container's own RspDetails list. On failure the list is not touched, so it still
     * holds whatever the last successful fill or an earlier container put there.
     */
    public List<EDetailReg> GetDetailData(EBCD CheckNo, boolean DoDelData) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetDetailData(CheckNo, DoDelData, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {

                LogCat.LogTracking("Get Details Success ");
                // The RspDetails list already held is emptied and then filled with this
                // response, so entries from an earlier call do not remain.
                responseContainer.RspDetails.clear();
                // resp is taken as a List of EDetailReg through an unchecked cast. addAll puts its
                // elements into the held list, so the EDetailReg objects themselves are shared
                // with the response.
                responseContainer.RspDetails.addAll((List<EDetailReg>) resp);
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Get Details Failed ");
            }
        });
        return responseContainer.RspDetails;
    }

    /**
     * Sends a single detail record. Answer is set from the Boolean response, or to false on
     * failure.
     */
    public boolean PutDetailData(EDetailReg DetailData) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutDetailData(DetailData, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("Put Detail Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("Put Detail Failed ");
                responseContainer.Answer = false;
            }
        });
        return responseContainer.Answer;
    }

    /**
     * Overload that sends a whole detail list for CheckNo in one call, with the same Answer
     * handling as the single-record form.
     */
    public boolean PutDetailData(List<EDetailReg> Detail, EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutDetailData(Detail, CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("Put All Detail Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("Put All Detail Failed ");
                responseContainer.Answer = false;
            }
        });
        return responseContainer.Answer;
    }

    /**
     * Existence query. Answer is set from the Boolean response, and a failure also yields false,
     * so false covers both "not found" and "call failed".
     */
    public boolean IsCheckNoExist(EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.IsCheckNoExist(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("CheckNoExist Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("CheckNoExist Failed ");
                responseContainer.Answer = false;
            }
        });
        return responseContainer.Answer;
    }

    /**
     * Like IsCheckNoExist, except that the failure path also passes the Integer payload to
     * ErrorNo.getInstance().SetError. Answer is set to false before that cast, so a false return
     * is already in place if the cast throws.
     */
    public boolean IsClerkNoExist(EBCD ClerkNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.IsClerkNoExist(ClerkNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("IsClerkNoExist Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("IsClerkNoExist Failed ");
                responseContainer.Answer = false;
                ErrorNo.getInstance().SetError((Integer) o);
            }
        });
        return responseContainer.Answer;
    }

    /**
     * Busy query for a check number; it uses the same Answer handling as the other boolean
     * queries.
     */
    public boolean IsCheckkNoBusy(EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.IsCheckkNoBusy(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("IsCheckkNoBusy Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("IsCheckkNoBusy Failed ");
                responseContainer.Answer = false;
            }
        });
        return responseContainer.Answer;
    }

    /**
     * The count arrives as a Long in DtlCounter and is narrowed to int on return. A count above
     * Integer.MAX_VALUE wraps: 2147483648 becomes -2147483648.
     */
    public int GetDetailCount(EBCD CheckNo) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetDetailCount(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("GetDetailCount Success " + (long) resp);
                responseContainer.DtlCounter = (long) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetDetailCount Failed ");
                // Failure also clears the shared Answer flag, which any following read of Answer
                // will see.
                responseContainer.Answer = false;
                responseContainer.DtlCounter = 0;
            }
        });
        return (int) responseContainer.DtlCounter;
    }

    /**
     * Returns the Long from the success callback, held in DtlCounter, or 0 on failure. A
     * successful call that reports 0 therefore returns the same value as a failure.
     */
    public long DeleteDetailData(EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.DeleteDetailData(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("DeleteDetailData Success " + (long) resp);
                responseContainer.DtlCounter = (long) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("DeleteDetailData Failed ");
                responseContainer.Answer = false;
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.DtlCounter;
    }

    /**
     * Same count handling as DeleteDetailData: the long from success, or 0 with Answer cleared on
     * failure.
     */
    public long ReleaseIndexByCheckNo(EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.ReleaseIndexByCheckNo(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("Release Index Success " + (long) resp);
                responseContainer.DtlCounter = (long) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("Release Index Failed ");
                responseContainer.Answer = false;
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.DtlCounter;
    }

    /**
     * Same count handling as ReleaseIndexByCheckNo, keyed by CheckNo.
     */
    public long PurgeIndexByCheckNo(EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PurgeIndexByCheckNo(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("Purge Index Success " + (long) resp);
                responseContainer.DtlCounter = (long) resp;
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Purge Index Failed ");
                responseContainer.Answer = false;
                responseContainer.DtlCounter = 0;
            }
        });

        return responseContainer.DtlCounter;
    }

    /**
     * The clerk number arrives as an EBCD and is stored in the container's CheckNo field, which is
     * what is returned. On failure only DtlCounter is zeroed, so CheckNo keeps whatever was stored
     * last.
     */
    public EBCD GetCurrentClerk(EBCD CheckNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetCurrentClerk(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("GetCurrentClerk Success " + (EBCD) resp);
                responseContainer.CheckNo = (EBCD) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("GetCurrentClerk Failed ");
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.CheckNo;
    }

    /**
     * Returns the RspAllIndex list of the held container. A failure adds nothing, so the list
     * keeps its previous entries.
     */
    public List<EIndexReg> GetOpenChecks() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetOpenChecks(new CheckTrackCallBack() {
            @Override
            public void onOperationSuccess(Object resp) {
                // Refills the shared RspAllIndex. GetOpenChecks, GetAllBusyChecks,
                // GetAllBusyClerks and GetClerkOpenChecks all use this same list, and each empties
                // it before adding its own results.
                responseContainer.RspAllIndex.clear();
                responseContainer.RspAllIndex.addAll((List<EIndexReg>) resp);
                // resp is a list here, so the ErrNo copied into LastError is the one already in
                // the held container, not one taken from this response.
                LastError = responseContainer.ErrNo;
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Get Open Checks Failed ");
                responseContainer.DtlCounter = 0;
                // The failure payload is unboxed as an int here, so it must be an Integer.
                LastError = (int) o;
            }
        });
        return responseContainer.RspAllIndex;
    }

    /**
     * Calls GetALlBusyChecks and returns the held RspAllIndex. This is the same list object that
     * GetOpenChecks, GetAllBusyClerks and GetClerkOpenChecks clear and refill, as long as the
     * container is not replaced in between.
     */
    public List<EIndexReg> GetAllBusyChecks() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetALlBusyChecks(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {

                LogCat.LogTracking("Get Busy Checks Success ");
                // Refills the shared RspAllIndex. Failure adds nothing and only zeroes
                // DtlCounter.
                responseContainer.RspAllIndex.clear();
                responseContainer.RspAllIndex.addAll((List<EIndexReg>) resp);
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Get Busy Checks Failed ");
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.RspAllIndex;
    }

    /**
     * Calls GetALlBusyClerks. The result is EIndexReg entries in the shared RspAllIndex, returned
     * as the list object itself.
     */
    public List<EIndexReg> GetAllBusyClerks() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetALlBusyClerks(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {

                LogCat.LogTracking("Get Busy Checks Success ");
                // Uses the same shared list as GetAllBusyChecks; it is emptied first so busy
                // clerks and busy checks do not mix.
                responseContainer.RspAllIndex.clear();
                responseContainer.RspAllIndex.addAll((List<EIndexReg>) resp);
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("Get Busy Checks Failed ");
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.RspAllIndex;
    }

    /**
     * Per-clerk variant of GetOpenChecks. It fills the shared RspAllIndex with the entries
     * returned for ClerkNo.
     */
    public List<EIndexReg> GetClerkOpenChecks(EBCD ClerkNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetClerkOpenChecks(ClerkNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {

                LogCat.LogTracking("Get Clerk Checks Success ");
                // Refills the shared RspAllIndex. Failure adds nothing.
                responseContainer.RspAllIndex.clear();
                responseContainer.RspAllIndex.addAll((List<EIndexReg>) resp);
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("Get Clerk Checks Failed ");
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.RspAllIndex;
    }

    /**
     * Returns the Long from success, or 0 on failure, narrowed to int. A value above
     * Integer.MAX_VALUE wraps to a negative number.
     */
    public int ClearOpenChecks() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.ClearOpenChecks(new CheckTrackCallBack() {
            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("ClearOpenChecks Success " + (long) resp);
                responseContainer.DtlCounter = (long) resp;
            }

            @Override
            public void onOperationFailed(Object o) {

                LogCat.LogTracking("ClearOpenChecks Failed ");
                responseContainer.Answer = false;
                responseContainer.DtlCounter = 0;
            }
        });
        return (int) responseContainer.DtlCounter;
    }

    /**
     * Overload keyed by a raw long. It returns the Long from the success callback through
     * DtlCounter, or 0 on failure.
     */
    public long SetIndexBusy(long IndexDBPtr) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.SetIndexBusy(IndexDBPtr, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("SetIndexBusy Success " + (long) resp);
                responseContainer.DtlCounter = (long) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("SetIndexBusy Failed ");
                responseContainer.Answer = false;
                responseContainer.DtlCounter = 0;
            }
        });
        return responseContainer.DtlCounter;
    }

    /**
     * Overload taking a whole EIndexReg. It reports a Boolean through Answer instead of a count.
     */
    public boolean SetIndexBusy(EIndexReg EIndex) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.SetIndexBusy(EIndex, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("SetIndexBusy Success " + (boolean) resp);
                responseContainer.Answer = (boolean) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                LogCat.LogTracking("SetIndexBusy Failed ");
                responseContainer.Answer = false;
            }
        });
        return responseContainer.Answer;
    }

    /**
     * Takes Source and Dest check numbers plus ClerkNo. It returns the container given to
     * whichever callback runs, and both payloads are cast to ResponceContainer.
     */
    public ResponceContainer GetAllSepCheckData(EBCD Source, EBCD Dest, EBCD ClerkNo) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetAllSepCheckData(Source, Dest, ClerkNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
                LogCat.LogTracking("GetSepCheckData Success " + responseContainer.ErrNo);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("GetSepCheckData Failed " + responseContainer.ErrNo);
            }
        });
        return responseContainer;


    }

    /**
     * Sends a caller-supplied container rather than the held one. The held container is not
     * replaced; only its Success field is set, from the Boolean response or to false.
     */
    public boolean PutAllSepCheckData(ResponceContainer mRspContainer) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutAllSepCheckData(mRspContainer, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer.Success = (boolean) resp;
                LogCat.LogTracking("GetSepCheckData Success " + responseContainer.Success);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.Success = false;
                LogCat.LogTracking("GetSepCheckData Failed " + responseContainer.Success);
            }
        });
        return responseContainer.Success;
    }

    /**
     * Success comes from the Boolean response, or is false on failure. The held container is not
     * replaced.
     */
    public boolean SendOwnJMemData(EBCD SeqNo) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.SendOwnJMemData(SeqNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer.Success = (boolean) resp;
                LogCat.LogTracking("SendOwnJMemData Success " + responseContainer.Success);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.Success = false;
                LogCat.LogTracking("SendOwnJMemData Failed " + responseContainer.Success);
            }
        });

        return responseContainer.Success;
    }

    /**
     * Sends one EIndexReg together with one EDetailReg. It uses the same Success handling as
     * SendOwnJMemData, including the same log text.
     */
    public boolean SendOwnSingleData(EIndexReg Index, EDetailReg DtlData) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.SendOwnSingleData(Index, DtlData, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer.Success = (boolean) resp;
                LogCat.LogTracking("SendOwnJMemData Success " + responseContainer.Success);
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.Success = false;
                LogCat.LogTracking("SendOwnJMemData Failed " + responseContainer.Success);
            }
        });

        return responseContainer.Success;
    }

    /**
     * Same shape as PutAllRelease. Success resets ErrNo, RspDetails and RspIndex in the held
     * container. Failure replaces the container with the payload and returns its ErrNo. Index and
     * Details are declared final but are not used inside the callbacks.
     */
    public int PutCustomerData(final EIndexReg Index, final List<EDetailReg> Details) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PutCustomerData(Index, Details, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                LogCat.LogTracking("PutCustomerData Success ");
                responseContainer.ErrNo = 0;
                responseContainer.RspDetails.clear();
                responseContainer.RspIndex.Init();
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
                LogCat.LogTracking("PutAllRelease Failed " + responseContainer.ErrNo);
            }
        });
        return responseContainer.ErrNo;
    }

    /**
     * Answer comes from the container passed on success, which replaces the held one. On failure
     * Answer is set to false in the existing container.
     */
    public boolean IsPreOrderExist() {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.IsPreOrderExist(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.Answer = false;

            }
        });

        return responseContainer.Answer;
    }

    /**
     * On success the container is replaced and its RspAllIndex is returned. On failure the held
     * RspAllIndex is emptied, so the caller gets an empty list rather than earlier entries.
     */
    public List<EIndexReg> GetAllCustIndex(int CustIndexID, boolean isFromToday, boolean isTodayOrder) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetAllCustIndex(CustIndexID, isFromToday, isTodayOrder, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.RspAllIndex.clear();

            }
        });

        return responseContainer.RspAllIndex;
    }


    /**
     * On success the new container's RspIndex is returned. On failure Init() is called on the held
     * RspIndex, and that also resets any caller's object that RspIndex currently refers to.
     */
    public EIndexReg GetCustIndex(String CheckNo, int CustIndexID, boolean DoDelete) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetCustIndex(CheckNo, CustIndexID, DoDelete, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.RspIndex.Init();


            }
        });

        return responseContainer.RspIndex;
    }


    /**
     * Same pattern as GetCustIndex, but for the detail list: the new container's RspDetails on
     * success, or the held list emptied on failure.
     */
    public List<EDetailReg> GetCustDetailData(String CheckNo, int CustIndexID, boolean DoDelete) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetCustDetailData(CheckNo, CustIndexID, DoDelete, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.RspDetails.clear();

            }
        });

        return responseContainer.RspDetails;
    }

    /**
     * Index list filtered by CustNo and the StartDate to EndDate range. It follows the
     * GetAllCustIndex pattern, with an emptied RspAllIndex on failure.
     */
    public List<EIndexReg> GetCustIndexByDate(int CustIndexID, String CustNo, long StartDate, long EndDate) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetCustIndexByDate(CustIndexID, CustNo, StartDate, EndDate, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.RspAllIndex.clear();

            }
        });

        return responseContainer.RspAllIndex;
    }

    /**
     * Detail lookup keyed by an EBCD SeqNo instead of a check number string. On failure the held
     * RspDetails is emptied.
     */
    public List<EDetailReg> GetCustDetailDataBySeqNo(EBCD SeqNo, int CustIndexID, boolean DoDelete) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetCustDetailDataBySeqNo(SeqNo, CustIndexID, DoDelete, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.RspDetails.clear();
            }
        });

        return responseContainer.RspDetails;
    }

    /**
     * A response DtlCounter above 0 forces Success to true. Otherwise the Success already carried
     * by the response container stands. For example, DtlCounter 3 gives true, while DtlCounter 0
     * returns whatever Success the response held.
     */
    public boolean DeleteCustDataBySeqNo(EBCD SeqNo, int CustIndexID) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.DeleteCustDataBySeqNo(SeqNo, CustIndexID, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                // This clears Success on the container that the next line replaces, not on the new
                // one.
                responseContainer.Success = false;
                responseContainer = (ResponceContainer) resp;
                if (responseContainer.DtlCounter > 0)
                    responseContainer.Success = true;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.Success = false;
            }
        });

        return responseContainer.Success;
    }

    /**
     * Same decision as DeleteCustDataBySeqNo: a positive DtlCounter in the response forces Success
     * to true, and failure sets false in the held container.
     */
    public boolean PurgeCustIndexData(String CheckNo, int CustIndexID) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.PurgeCustIndexData(CheckNo, CustIndexID, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer.Success = false;
                responseContainer = (ResponceContainer) resp;
                if (responseContainer.DtlCounter > 0)
                    responseContainer.Success = true;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.Success = false;
            }
        });

        return responseContainer.Success;
    }

    /**
     * The number travels in DtlCounter and is narrowed to int; failure returns 0.
     */
    public int GetPickUpNo() {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetPickUpNo(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer.DtlCounter = 0;
            }
        });

        return (int) responseContainer.DtlCounter;
    }

    /**
     * Returns the container from either callback, so ErrNo and the other fields of that container
     * tell the outcome.
     */
    public ResponceContainer GetNextAutoCheckNo() {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetNextAutoCheckNo(new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
            }
        });

        return responseContainer;
    }

    /**
     * Same pattern as GetNextAutoCheckNo, with CheckNo passed through. Both payloads are cast to
     * ResponceContainer.
     */
    public ResponceContainer ResetAutoCheckNo(EBCD CheckNo) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.ResetAutoCheckNo(CheckNo, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
            }
        });

        return responseContainer;
    }

    /**
     * Both outcomes replace the held container. RctHeads is read from whichever container arrived,
     * and ClerkNo, IsReOpenCheck and IsSortbyTime are passed through unchanged.
     */
    public List<RctTrack.RctDispData> AllRctHeaderDataDuringHospDay(EBCD ClerkNo, boolean IsReOpenCheck, boolean IsSortbyTime) {

        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.AllRctHeaderDataDuringHospDay(ClerkNo, IsReOpenCheck, IsSortbyTime, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
            }
        });
        return responseContainer.RctHeads;
    }

    /**
     * Both outcomes replace the held container. The JMemData list of that container is returned
     * for the given CheckID.
     */
    public List<JMemo.JMemoData> GetAllReceiptData(int CheckID) {
        DoNetCheckTrack doNetCheckTrack = new DoNetCheckTrack();
        doNetCheckTrack.GetAllReceiptData(CheckID, new CheckTrackCallBack() {

            @Override
            public void onOperationSuccess(Object resp) {
                responseContainer = (ResponceContainer) resp;
            }

            @Override
            public void onOperationFailed(Object o) {
                responseContainer = (ResponceContainer) o;
            }
        });
        return responseContainer.JMemData;
    }
}
