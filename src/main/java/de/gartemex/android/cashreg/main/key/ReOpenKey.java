/*
 * Reopens a finished check so it can be edited again at the register. ExecuteKey handles two
 * function codes. FC_REOPEN shows a list of receipts and stores the key's function code, record
 * number and name in static fields. FC_REOPEN_START reads those fields, loads one receipt's
 * journal records and passes them to StartReOpenCheck, which rebuilds the check in order. The 9000
 * record restores the header, 9001 records become display lines or voided detail rows, and the
 * 9002 record copies the header into the current index, adds the subtotal and discounts, and saves
 * the details. ExecuteKey then writes journal blocks that record the reopening and opens a new
 * journal for the current index.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.CloudSolution.CloudConnection;
import de.gartemex.android.cashreg.HotelServer.HotelCom;
import de.gartemex.android.cashreg.NetCheckTrack.DoNetCheckTrack;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.buffer.LostDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemCopy;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.AddItemDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.DiscCalcLibrary;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.ReOpenKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Settings such as sort by time, clerk interrupt and only finalize are loaded with ReadPGM and
 * queried through the inherited Is… methods. Both ExecuteKey and GetFuncPGMReportData reload them
 * before reading.
 */
public class ReOpenKey extends ReOpenKeyPGM implements FuncKey
{
    /**
     * Set by the FC_REOPEN branch when the receipt list is shown, and read by FC_REOPEN_START to
     * look up the function record for the reopen detail. It is static, so a start without an
     * earlier list step uses the initial 0.
     */
    public  static int          LinkFuncCode = 0;
    /**
     * Record number that goes with LinkFuncCode in FunctionDB.GetFunctionKey. It is set at the
     * same time as LinkFuncCode and starts as an empty string.
     */
    public  static String       LinkRndCode = "";
    /**
     * Key text saved at list time. It becomes the ItemName of the reopen journal record written
     * under RctIndex.
     */
    public  static String       KeyItemName = "";
    /**
     * Holds a copy of the clicked key's program data, set together with the other link fields once
     * the receipt list is shown.
     */
    public  static EBCD         KeyPGM = new EBCD();

    /**
     * The function code is ignored here. ExecuteKey reads it from the clicked key on each call.
     */
    @Override
    public void SetFuncCode(int FuncCode)
    {
        
    }

    /**
     * Returns -1 when a function area was shown instead, an ErrorNo code when the action is
     * refused, and ERR_FINCHANGE after any FC_REOPEN_START call that passes its checks. Returns 0
     * after a receipt list is shown, or for any other function code.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        int                         KeyCode = 0;
        EBCD                        ClerkNo = null;
        List<RctTrack.RctDispData>  RctHeads;
        List<RctTrack.RctDispData>  AllRctHeads = new ArrayList<RctTrack.RctDispData>();
        EIndexReg                   GuestIndex = null;
        boolean                     SortByTime;
        boolean                     IsReOpenCheck;
        FunctionDB.FuncPGMData      KeyData;
        EDetailReg                  ReOpenData;
        EBCD                        Entry;

        // A blank entry with a non-empty link string opens the linked function area, and the key
        // stops here with -1.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
        {
            return -1;
        }

        if (MainActivity.IsKlaRCashLiteApp) return 851;

        if (GeneralSysPGM.getInstance().IsLoxBoxConnected())
        {
            if (GeneralSysPGM.getInstance().IsAustrianLoxBox()) return ErrorNo.ERR_LOXBOX_CLOSED_FUNCTION;      //NOT Valid for Austria
        }

        // Only the register flagged as check master may reopen. Every other register gets
        // ERR_NO_SATELITE_FUNCTION before any data is read.
        if (!DoNetCheckTrack.IamCheckMaster)
        {
            return ErrorNo.ERR_NO_SATELITE_FUNCTION;
        }

        if (ClickedKey.GetFunctionCode() == FuncCode.FC_REOPEN)
        {
            // The receipt search is filtered by the clerk's secret number. A manager passes zero
            // instead.
            ClerkNo = new EBCD(ClerkKey.getClerkPGM().SecretNo);

            if (CurrentClerk.getInstance().IsClerkManager())  ClerkNo.SetInt(0);

            AllRctHeads = new ArrayList<RctTrack.RctDispData>();
            RctHeads    = new ArrayList<RctTrack.RctDispData> ();

            // Loads this key's settings so the two queries below read the current key and not a
            // key used earlier.
            ReadPGM(ClickedKey.GetFuncPGM());

            SortByTime      = IsSortByTime();
            // The reopen-check flag passed to AllRctHeaderData is the inverse of the
            // include-clerk-interrupt setting.
            IsReOpenCheck   = !IncludeClerkinterrupt();
            Entry           = new EBCD();

            // Digits typed before the key become the search entry. Up to six digits are accepted
            // and seven or more give ERR_ENTRY_GREAT. With no digits, both calls receive the same
            // empty EBCD.
            if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0)
            {
                if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 6) return ErrorNo.ERR_ENTRY_GREAT;

                Entry.SetEBCD(MainActivity.KeyPad.GetTenKeyData().TenKey);
                RctHeads = new RctTrack().AllRctHeaderData(ClerkNo, SortByTime, IsReOpenCheck, Entry);
            }
            else
            {
                RctHeads = new RctTrack().AllRctHeaderData(ClerkNo, SortByTime, IsReOpenCheck, Entry);
            }

            // Receipts with customer-account status or a zero amount are dropped. For example,
            // with four headers where one is zero and one is on account, two are listed.
            for (RctTrack.RctDispData RctData : RctHeads)
            {
                if ((RctData.Status.IsCustAccountSTS()) || (RctData.Amount.IsZero())) continue;

                AllRctHeads.add(RctData);
            }

            // When nothing remains after filtering, the link fields keep their earlier values.
            if (AllRctHeads.size() <= 0)
            {
                return ErrorNo.ERR_BACKUP_NOFILE;
            }
            else
            {
                // The link data is stored after the list is shown, so a later FC_REOPEN_START can
                // build the reopen detail from this key.
                MainActivity.FileListDisp.CreateRctCopyListDisp(AllRctHeads, 1015, ClickedKey.GetKeyString());

                LinkFuncCode = ClickedKey.GetFunctionCode();
                LinkRndCode = ClickedKey.GetFuncRecordNo();
                KeyItemName = ClickedKey.GetKeyString();
                KeyPGM.SetEBCD(ClickedKey.GetFuncPGM());
            }
        }

        // This is the second step. The key's status value selects which receipt's journal records
        // are loaded.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_REOPEN_START)
        {
            GuestIndex = new EIndexReg();
            List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(ClickedKey.GetStatus());

            if (JMemData.size() > 0)
            {
                ListIterator<JMemo.JMemoData>   RctIte = JMemData.listIterator();
                JMemoReport                     JMemReport = new JMemoReport();

                // A first full pass rejects the whole receipt before anything is changed. If any
                // record is a subtotal discount amount or a voucher sale, an error is returned at
                // once.
                for (JMemo.JMemoData SingleData : JMemData)
                {
                    if (SingleData.DtlType == DTLTYPE.DISC_ST_AMTPLUS_TYPE || SingleData.DtlType == DTLTYPE.DISC_ST_AMTMINUS_TYPE)
                    {
                        return ErrorNo.ERR_STDISC_IN_REOPEN;
                    }

                    if (SingleData.DtlType == DTLTYPE.COUPONSALE_TYPE)
                    {
                        return ErrorNo.ERR_VOUCHER_IN_REOPEN;
                    }
                }

                // Only the first record with JMemoID 9000 is handled, because the break after its
                // block ends the loop. If no such record exists, nothing changes and ERR_FINCHANGE
                // is still returned.
                while (RctIte.hasNext())
                {
                    JMemo.JMemoData JData = RctIte.next();

                    if (JData.JMemoID == 9000)
                    {
                        GuestIndex = JMemReport.CreateJMemIndex(JData);

                        // The receipt's check number is already open on this register. With a zero
                        // ReOpenCheck setting, the reopen is refused; a negative check number
                        // gives the clerk error instead of the check error.
                        if (CurrentReg.getInstance().IsCheckIndexExist(GuestIndex.CheckNo))
                        {
                            if (GeneralSysPGM.getInstance().GetReOpenCheck().IsZero())
                            {
                                if (GuestIndex.CheckNo.IsMinus())
                                {
                                    return ErrorNo.ERR_CLERKSINGLEBUSY;
                                }

                                return ErrorNo.ERR_CHECKSINGLEBUSY;
                            }
                            else
                            {
                                // Otherwise, the search for a free number starts at the configured
                                // number. For example, with a setting of 500 while 500 and 501 are
                                // open, the check is reopened as 502.
                                EBCD        CheckNo = new EBCD(GeneralSysPGM.getInstance().GetReOpenCheck());

                                while (CurrentReg.getInstance().IsCheckIndexExist(CheckNo)) CheckNo.Inc();

                                GuestIndex.CheckNo.SetEBCD(CheckNo);
                            }
                        }

                        // A positive result from the access check means the current clerk may not
                        // use this index, and the code is returned as the error.
                        KeyCode = CurrentReg.getInstance().IndexAccessCheck(GuestIndex, ClerkKey.getClerkPGM().SecretNo);

                        if (KeyCode > 0) return KeyCode;

                        ReOpenData = new EDetailReg();

                        // Relies on the link fields stored by the FC_REOPEN step. The function
                        // record's text and ID name the reopen detail handed to StartReOpenCheck.
                        KeyData = new FunctionDB().GetFunctionKey(LinkFuncCode, LinkRndCode);

                        ReOpenData.DtlType      = DTLTYPE.REOPEN_TYPE;
                        ReOpenData.FunctionCode = FuncCode.FC_REOPEN;
                        ReOpenData.ItemName     = KeyData.ItemText;
                        ReOpenData.RndCode      = KeyData.FunctionID;

                        // Rebuilds the check and returns its detail list. ReOpenData is filled in
                        // during the rebuild and, when the list is not empty, appended to it.
                        List<EDetailReg> Detail = StartReOpenCheck(JMemData, ReOpenData, GuestIndex.CheckNo);

                        if (GuestIndex != null)
                        {
                            SysPGM 			    SysPGM1 = new SysPGM(MainActivity.getMainContext());
                            EIndexReg 		    RctIndex = new EIndexReg();
                            EDetailReg 			RctData  = new EDetailReg();

                            // Taken after StartReOpenCheck, which copies the restored header into
                            // the current index when it reaches the 9002 record. RctIndex
                            // therefore holds the reopened check with the new clerk.
                            RctIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());

                            RctData.FunctionCode    = FuncCode.FC_REOPEN;
                            RctData.DtlType         = DTLTYPE.REOPEN_TYPE;
                            RctData.ItemName        = KeyItemName;
                            RctData.RndCode         = KeyData.FunctionID;
                            RctData.PGM.SetEBCD(KeyData.ItemPGM);
                            // The reopen record carries the old receipt number as its entry, the
                            // global total as its amount and the receipt counter as its quantity.
                            // GuestIndex is separate from the header StartReOpenCheck resets, so
                            // these values are the original ones.
                            RctData.Entry.SetEBCD(GuestIndex.RctNumber);
                            RctData.Amount.SetEBCD(CurrentReg.GlobalIndex.TLAmount);
                            RctData.Quantity.SetInt(GuestIndex.RctCounter);

                            // One journal block holds the reopen record and then every returned
                            // detail except REOPEN_TYPE entries. This skips ReOpenData, which
                            // StartReOpenCheck appended to the list, so it is not written twice.
                            JMemo.getInstance().StartJMemo(RctIndex);

                            JMemo.getInstance().SaveJMemoData(RctIndex, RctData);

                            for (EDetailReg SingleDetail : Detail)
                            {
                                if (SingleDetail.DtlType != DTLTYPE.REOPEN_TYPE)
                                {
                                    JMemo.getInstance().SaveJMemoData(RctIndex, SingleDetail);
                                }
                            }

                            JMemo.getInstance().EndJMemo(RctIndex);

                            //Check was last handled by another clerk: book it to that clerk and correct it for the current one
                            if (!GuestIndex.LastClerkNo.IsSame(RctIndex.LastClerkNo))
                            {
                                // Same header as RctIndex but booked to the clerk who last handled
                                // the check.
                                EIndexReg             NewIndex = new EIndexReg();

                                NewIndex.Copy(RctIndex);
                                NewIndex.LastClerkNo.SetEBCD(GuestIndex.LastClerkNo);

                                JMemo.getInstance().StartJMemo(NewIndex);

                                // These flags are set on the same RctData object that was already
                                // saved, so they also carry into the correction block below.
                                RctData.Status.SetDontPrintSTS();
                                RctData.Status.SetReporterCalcSTS();
                                RctData.Status.SetNoCalcSTS();

                                JMemo.getInstance().SaveJMemoData(NewIndex, RctData);

                                for (EDetailReg SingleDetail : Detail)
                                {
                                    // Only non-item details are copied into the previous clerk's
                                    // block. Tip and cash-back rows lose their void status here.
                                    if (!DTLTYPE.IsItemDtlType(SingleDetail.DtlType))
                                    {
                                        SingleDetail.Status.SetDontPrintSTS();
                                        SingleDetail.Status.SetReporterCalcSTS();
                                        SingleDetail.Status.SetNoCalcSTS();

                                        if (SingleDetail.DtlType == DTLTYPE.TIP_TYPE || SingleDetail.DtlType == DTLTYPE.CASH_BACK_TYPE) SingleDetail.Status.ResetVoidSTS();

                                        if (SingleDetail.DtlType != DTLTYPE.REOPEN_TYPE) JMemo.getInstance().SaveJMemoData(NewIndex, SingleDetail);
                                    }
                                }

                                JMemo.getInstance().EndJMemo(NewIndex);

                                //Correction Journal

                                JMemo.getInstance().StartJMemo(RctIndex);

                                // The correction block under the current clerk repeats the records
                                // with quantity, entry and amount negated, so its reopen record
                                // has the opposite sign to the first one.
                                RctData.Status.SetDontPrintSTS();
                                RctData.Status.SetReporterCalcSTS();
                                RctData.Status.SetNoCalcSTS();
                                RctData.Quantity.ChangeSign();
                                RctData.Entry.ChangeSign();
                                RctData.Amount.ChangeSign();

                                JMemo.getInstance().SaveJMemoData(RctIndex, RctData);

                                for (EDetailReg SingleDetail : Detail)
                                {
                                    if (!DTLTYPE.IsItemDtlType(SingleDetail.DtlType))
                                    {
                                        SingleDetail.Status.SetDontPrintSTS();
                                        SingleDetail.Status.SetReporterCalcSTS();
                                        SingleDetail.Status.SetNoCalcSTS();

                                        // The same detail objects are reused, so these flags
                                        // replace those set for the previous clerk's block. Here
                                        // tips and cash back are voided and every other non-item
                                        // detail is not.
                                        if ( (SingleDetail.DtlType == DTLTYPE.TIP_TYPE) || (SingleDetail.DtlType == DTLTYPE.CASH_BACK_TYPE)) SingleDetail.Status.SetVoidSTS();
                                        else SingleDetail.Status.ResetVoidSTS();

                                        if (SingleDetail.DtlType != DTLTYPE.REOPEN_TYPE) JMemo.getInstance().SaveJMemoData(RctIndex, SingleDetail);
                                    }
                                }

                                JMemo.getInstance().EndJMemo(RctIndex);
                            }

                            // The journal of RctIndex is copied or sent by sequence number only
                            // when the matching licence is present.
                            if (MainActivity.HasReporterLicence || MainActivity.HasBakeryAppLicence)
                            {
                                new JMemCopy().SaveData(RctIndex.SeqNo, RctIndex.CheckID);
                            }

                            if (MainActivity.HasReportClientLicence)
                            {
                                CurrentReg.getInstance().SendOwnJMemData(RctIndex.SeqNo);
                            }

                            // The current index gets the next sequence number first. This order
                            // matters because GetNetworkBonID is computed from the index that
                            // already carries it.
                            CurrentReg.getInstance().GetCurrentIndex().SeqNo.SetEBCD(SysPGM1.IncSeqNo());

                            CurrentReg.getInstance().GetCurrentIndex().CheckID = CurrentReg.getInstance().GetNetworkBonID(CurrentReg.getInstance().GetCurrentIndex());

                            // The index is marked as opened once with reopen status. A new journal
                            // is then started for further registration, and no EndJMemo follows in
                            // this method.
                            CurrentReg.getInstance().GetCurrentIndex().OpenCt = 1;
                            CurrentReg.getInstance().GetCurrentIndex().Status.SetReOpenSTS();

                            JMemo.getInstance().StartJMemo(CurrentReg.getInstance().GetCurrentIndex());

                            // Passes the old header, the new current index and the original
                            // journal records to WormAPI, then clears those entries from the main
                            // display.
                            if (DevDefine.UseTSESpec())
                            {
                                WormAPI.getInstance().UpdateTSEReOpenTransaction(GuestIndex, CurrentReg.getInstance().GetCurrentIndex(), JMemData);

                                MainActivity.MainDisp.ClearTSEDetailData();                     //clear in Display
                            }

                            // Everything from the first TOTAL_TYPE detail to the end of the list
                            // is queued. For example, [voided item, TOTAL, cash, reopen, discount]
                            // sends TOTAL, cash and discount voided and keeps the reopen record as
                            // it is.
                            if (GeneralSysPGM.getInstance().GetCloudConnection() == 1 && GeneralSysPGM.getInstance().GetCloudConnection() != 4)
                            {
                                List<EDetailReg>      AllData = new ArrayList<EDetailReg>();
                                boolean               Add = false;

                                for (EDetailReg SingleDetail : Detail)
                                {
                                    if (SingleDetail.DtlType == DTLTYPE.TOTAL_TYPE) Add = true;

                                    if (Add)
                                    {
                                        if (SingleDetail.DtlType != DTLTYPE.REOPEN_TYPE) SingleDetail.Status.SetVoidSTS();

                                        AllData.add(SingleDetail);
                                    }
                                }

                                CloudConnection.AddIDCNoneJMemData2QueueDB(CurrentReg.GlobalIndex, AllData);
                            }
                        }

                        break;
                    }
                }
            }

            // Every start attempt that is not refused earlier ends with ERR_FINCHANGE, whether a
            // check was rebuilt or no header record was found.
            return ErrorNo.ERR_FINCHANGE;
        }

        return 0;
    }

    /**
     * The index calculation is given no value for this detail.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType)
    {
        return null;
    }

    /**
     * The journal line is the detail's ItemName formatted by MakeFMT.Char. Amounts are not
     * printed.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType)
    {
        OutString           PrintString = new OutString();

        PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));

        return PrintString;
    }

    /**
     * Books the detail amount with a count of 1 into fixed total 28 and passes the detail to
     * CalFreeAmount, both using the context from GetCopyOfContext.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
        CalFileContext.CalContext  FinContext = CalFileContext.getInstance().GetCopyOfContext();

        CalFileData.getInstance().CalFixAmount(28, DtlData.Amount, 1, FinContext);
        CalFileData.getInstance().CalFreeAmount(DtlData, FinContext);
    }

    /**
     * Uses the same ItemName formatting as WriteJournal.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString           PrintString = new OutString();

        PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));

        return PrintString;
    }

    /**
     * Always returns a new, empty EBCD, whatever KindOfReCalc is.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        EBCD        Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    /**
     * Returns -1 only when no number was typed and the link string is not blank, after showing the
     * linked function area. For example, a link of "A" with a zero entry gives -1, while a typed
     * 12 gives 0 and the key runs normally.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode)
    {
        if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        if (Link.trim().length() == 0) return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);

        return -1;
    }

    /**
     * Walks the journal records in order and rebuilds the check on screen and in the current
     * index. It returns the voided, kept and reopen details followed by the discount details.
     * Those last parts are filled only when the 9002 record is reached and the detail list is not
     * empty. The amount found in the records is written into ReOpenData.
     */
    public List<EDetailReg> StartReOpenCheck(List<JMemo.JMemoData> JMemData, EDetailReg ReOpenData, EBCD CheckNo)
    {
        EIndexReg                       HeadIndex = new EIndexReg();
        EDetailReg                      DetailData;
        FuncKey                         ScreenItem;
        FuncKeyTable.DtlKeyTbl          DtlKey;
        JMemoReport                     JMemReport = new JMemoReport();
        FunctionDB.FuncPGMData          FuncData;
        // Holds the type of the previous detail record, so a run of NB records shows only the
        // first one.
        int 			                LastDtlType = DTLTYPE.NULL_TYPE;
        // IsMainItemPrice carries a main item's zero-price state to the dependent items that
        // follow it. Once a coupon EAN record has been seen, IsCouponTax stays true and no further
        // tax or total values are taken.
        boolean                         IsMainItemPrice = false,IsCouponTax = false;
        // Adds up type 34 amounts and the prices of taxes whose tax program has CalType 2. The sum
        // is subtracted from the total at the 9002 record.
        EBCD                            SwissRndTotal = new EBCD();

        List<EDetailReg> Detail     = new ArrayList<EDetailReg>();
        List<EDetailReg> DiscDetail = new ArrayList<EDetailReg>();

        for (JMemo.JMemoData JData : JMemData)
        {
            DetailData = new EDetailReg();
            DetailData = JMemReport.CreateJMemDetail(JData);

            if (JData.JMemoID == 9000)
            {
                // The header takes the chosen check number, which may differ from the stored one
                // after a conflict, before it is registered as the reopen index and shown.
                HeadIndex = JMemReport.CreateJMemIndex(JData);
                SpecialChar		             CharPGM = new SpecialChar();

                HeadIndex.CheckNo.SetEBCD(CheckNo);

                CurrentReg.getInstance().UpdateReOpenIndex(HeadIndex);

                RegMode.SetCheckRegistrationStatus(true);

                if (!HeadIndex.CheckName.trim().isEmpty())
                    MainActivity.MainDisp.DisplayHeadArea(HeadIndex.CheckName.trim());
                else
                    MainActivity.MainDisp.DisplayHeadArea(CharPGM.GetCheckNoString() + " " + HeadIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));

                // Only HeadIndex is reset here. The caller's GuestIndex still holds the original
                // counter and receipt number.
                HeadIndex.CheckSTS = 1;
                HeadIndex.RctCounter = 0;
                HeadIndex.RctNumber.Clear();

                new CustomerDisplay().Write(CharPGM.GetCheckNoString() + " " + HeadIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
                new PaxInternalDisplay().Write(CharPGM.GetCheckNoString() + " " + HeadIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()), CurrentReg.getInstance().GetCurrentIndex());

                MainActivity.ItemDisp.PriceLevelItemArea();

                DrinkDisp.getInstance().CreateOpenCheck(HeadIndex);

                // The occupation ID is cleared on the header. The hotel receipt task then runs on
                // the thread pool with all records, alongside the rest of this loop.
                if (!HeadIndex.OccupationID.IsZero())
                {
                    HeadIndex.OccupationID.Clear();

                    new HotelCom.ReOpenRoomReceipt().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, JMemData);      //asynch thread write receipt to Hotel
                }
            }

            if (JData.JMemoID == 9001)
            {
                DtlKey = FuncKeyTable.getInstance().GetFunction(DetailData.DtlType);

                //Void Item rang Up, in detail List for void and rang Up

                if (DetailData.Status.IsFullHashItemSTS())
                {
                    // The copy is added as a voided, negated, non-printing row. The original
                    // record then goes through the normal handling below.
                    EDetailReg          CopyDtl = new EDetailReg();

                    CopyDtl.CopySrcDetail(DetailData);

                    CopyDtl.Status.SetDontPrintSTS();
                    CopyDtl.Status.SetNoCalcSTS();
                    CopyDtl.Status.SetReporterCalcSTS();
                    CopyDtl.Status.SetVoidSTS();
                    CopyDtl.Amount.ChangeSign();

                    Detail.add(CopyDtl);
                }

                // Placed after the hash copy, so a skipped NB record can still add its copy.
                // LastDtlType is not updated on a skip, so every further NB in a row is skipped
                // too.
                if (LastDtlType == DTLTYPE.NB_TYPE && DetailData.DtlType == DTLTYPE.NB_TYPE) continue;

                LastDtlType = DetailData.DtlType;

                // A record whose type has no table entry or class instance is neither shown nor
                // kept, apart from the hash copy above.
                if (DtlKey != null)
                {
                    ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

                    if (ScreenItem != null)
                    {
                        if (DetailData.DtlType == DTLTYPE.COUPON_EAN_TYPE) IsCouponTax = true;

                        // Deposit, tip and cash-back records are kept in the list with reopen
                        // status and are not voided.
                        if (DetailData.DtlType == DTLTYPE.DEPOSIT_TYPE)
                        {
                            DetailData.Status.SetReOpenSTS();
                            Detail.add(DetailData);
                        }

                        if (DetailData.DtlType == DTLTYPE.TIP_TYPE || DetailData.DtlType == DTLTYPE.CASH_BACK_TYPE)
                        {
                            DetailData.Status.SetReOpenSTS();
                            Detail.add(DetailData);
                        }

                        // A finalize record is kept only when its table entry asks for file
                        // calculation; it is then always voided. A finalize record without file
                        // calculation is neither kept nor shown, because the display branch is an
                        // else-if.
                        if (DTLTYPE.IsFinalizeType(DetailData.DtlType))
                        {
                            if (DtlKey.DoFileCalc)
                            {
                                if(!IsCouponTax)
                                {
                                    // Types 10 to 20 set Tax1 to Tax6 from Entry, 22 sets TaxFree
                                    // from Amount, 8 sets the reopen amount and price unless the
                                    // record has no-calc status, and 34 adds to the rounding sum.
                                    switch (DetailData.DtlType)
                                    {
                                        case 10:
                                            HeadIndex.Tax1.SetEBCD(DetailData.Entry);
                                            break;
                                        case 12:
                                            HeadIndex.Tax2.SetEBCD(DetailData.Entry);
                                            break;
                                        case 14:
                                            HeadIndex.Tax3.SetEBCD(DetailData.Entry);
                                            break;
                                        case 16:
                                            HeadIndex.Tax4.SetEBCD(DetailData.Entry);
                                            break;
                                        case 18:
                                            HeadIndex.Tax5.SetEBCD(DetailData.Entry);
                                            break;
                                        case 20:
                                            HeadIndex.Tax6.SetEBCD(DetailData.Entry);
                                            break;

                                        case 22:
                                            HeadIndex.TaxFree.SetEBCD(DetailData.Amount);
                                            break;
                                        case 8:
                                            if (!DetailData.Status.IsNoCalcSTS()) {
                                                ReOpenData.Amount.SetEBCD(DetailData.Amount);
                                                ReOpenData.Price.SetEBCD(DetailData.Amount);
                                            }
                                            break;
                                        case 34:
                                            SwissRndTotal.Add(DetailData.Amount);
                                            break;
                                    }

                                    if (DTLTYPE.IsTaType(DetailData.DtlType))
                                    {
                                        TaxPgmDB    TaxPGM = new TaxPgmDB();

                                        // The tax program is chosen from a digit of the record's
                                        // PGM. With CalType 2, the tax price is removed from that
                                        // tax field and added to the rounding sum. For example,
                                        // Tax1 19.00 and price 0.50 give Tax1 18.50 and a sum 0.50
                                        // higher.
                                        if (TaxPGM.GetDBTaxData(DetailData.PGM.GetDigitData(1, 1)).CalType == 2)
                                        {
                                            switch (DetailData.DtlType)
                                            {
                                                case 11:
                                                    HeadIndex.Tax1.Sub(DetailData.Price);
                                                    SwissRndTotal.Add(DetailData.Price);
                                                    break;
                                                case 13:
                                                    HeadIndex.Tax2.Sub(DetailData.Price);
                                                    SwissRndTotal.Add(DetailData.Price);
                                                    break;
                                                case 15:
                                                    HeadIndex.Tax3.Sub(DetailData.Price);
                                                    SwissRndTotal.Add(DetailData.Price);
                                                    break;
                                                case 17:
                                                    HeadIndex.Tax4.Sub(DetailData.Price);
                                                    SwissRndTotal.Add(DetailData.Price);
                                                    break;
                                                case 19:
                                                    HeadIndex.Tax5.Sub(DetailData.Price);
                                                    SwissRndTotal.Add(DetailData.Price);
                                                    break;
                                                case 21:
                                                    HeadIndex.Tax6.Sub(DetailData.Price);
                                                    SwissRndTotal.Add(DetailData.Price);
                                                    break;
                                            }
                                        }
                                    }
                                }

                                DetailData.Status.SetVoidSTS();
                                Detail.add(DetailData);
                            }
                        }
                        else if (DtlKey.DoDispData)         //Item in List shown for reOpen
                        {
                            DetailData.Status.SetReOpenSTS();
                            DetailData.Status.ResetDontPrintSTS();

                            // With the main-item-price setting, a zero-price main item clears its
                            // own amount and price. Each following dependent item then uses its
                            // price as its amount. For example, a zero-price main item followed by
                            // an extra priced 2.00 shows the extra at 2.00.
                            if ( GeneralSysPGM.getInstance().IsMainItemPrice())
                            {
                                if ( DTLTYPE.IsMainDtlType(DetailData.DtlType))
                                {
                                    ItemDataPGM             ItemPGM = new ItemDataPGM();

                                    ItemPGM.ReadPGM(DetailData);

                                    if (ItemPGM.IsZeroPrice())
                                    {
                                        DetailData.Amount.Clear();
                                        DetailData.Price.Clear();
                                        IsMainItemPrice = true;
                                    }
                                    else IsMainItemPrice = false;
                                }

                                if ( DTLTYPE.IsDepenceDtlType(DetailData.DtlType) && (IsMainItemPrice))
                                {
                                    DetailData.Amount.SetEBCD(DetailData.Price);
                                }
                            }

                            // Item records get their SubdeptLink from the item file, looked up by
                            // random code and price shift.
                            if (DTLTYPE.IsItemDtlType(DetailData.DtlType))
                            {
                                AddItemDB.AddItemData		AddData = new AddItemDB.AddItemData();

                                AddData         = new AddItemDB().GetItemByRandomCode(DetailData.RndCode, DetailData.PriceSft);
                                DetailData.SubdeptLink = AddData.SubdeptLink;
                            }

                            ScreenItem.WriteDisplay(DetailData, true);

                            // A dependent item or item discount raises the link count of the main
                            // detail currently on the display. If no main detail is shown, nothing
                            // is counted.
                            if (DTLTYPE.IsDepenceDtlType(DetailData.DtlType) || DTLTYPE.IsDtlTypeItemDiscount(DetailData.DtlType))
                            {
                                RegView         MainItemView = MainActivity.MainDisp.GetCurrentMainDetail();

                                if (MainItemView != null)
                                {
                                    MainItemView.DetailItem.LinkItemCt++;
                                }
                            }
                        }
                    }
                }
            }

            // The closing record shows an NB line only when an NB function exists. Its price and
            // amount are the header's total and subtotal.
            if (JData.JMemoID == 9002)
            {
                EDetailReg		NB = new EDetailReg();
                FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_NB);

                if (FuncData.DBRecNo != 0)
                {
                    NB.ItemName = FuncData.ItemText;
                    NB.PGM = FuncData.ItemPGM;
                    NB.RndCode = FuncData.FunctionID.trim();
                    NB.DtlType = DTLTYPE.NB_TYPE;
                    NB.FunctionCode = FuncCode.FC_NB;
                    NB.Price.SetEBCD(HeadIndex.TLAmount);
                    NB.Amount.SetEBCD(HeadIndex.STAmount);
                    NB.Quantity.SetInt(10000);

                    new NBKey().WriteDisplay(NB, true);
                }
                //finalize Check Data

                CurrentReg.getInstance().GetReOpenIndex(HeadIndex.CheckNo);         //System File has Check
                CurrentReg.getInstance().GetCurrentIndex().Copy(HeadIndex);         //Copy Head Data
                CurrentReg.getInstance().GetCurrentIndex().CurrentClerkNo.SetEBCD(ClerkKey.getClerkPGM().SecretNo);     //Set new clerk Number

                // The total is the amount taken from the type 8 record minus the rounding sum. For
                // example, 25.00 minus 0.05 gives 24.95.
                CurrentReg.getInstance().GetCurrentIndex().TLAmount.SetEBCD(ReOpenData.Amount);
                CurrentReg.getInstance().GetCurrentIndex().TLAmount.Sub(SwissRndTotal);  //POS rounding Total balance

                //----------- calc Tips -----------

                if (Detail.size() > 0)
                {
                    // Tip records collected earlier have their taxable part recalculated before
                    // the balance is shown.
                    for (EDetailReg dtl : Detail)
                    {
                        if (dtl.DtlType == DTLTYPE.TIP_TYPE) TipKey.CalcReOpenTaxableTip(dtl);
                    }
                }

                MainActivity.InfoDisp.UpdateBalance(null);  //show Balance display

                // The subtotal is created only after the current index has its total, its clerk
                // and the balance shown.
                new SubTotalKey().ExecuteAutoKey();         //create Subtotal Detail

                // With an empty list, no discounts are rebuilt, nothing is saved, and ReOpenData
                // is not appended.
                if (Detail.size() > 0)
                {
                    List<EDetailReg>        DiscountDtl = new ArrayList<EDetailReg>();

                    DiscountDtl.addAll(new DiscCalcLibrary().GetReOpenDiscDetail(JMemData));
                    DiscountDtl.addAll(new DiscCalcLibrary().GetReOpenSubDiscDetail(JMemData));

                    if (DiscountDtl.size() > 0)
                    {
                        for (EDetailReg DiscDtl : DiscountDtl)
                        {
                            // Only discount-status records are used. The price is negated and,
                            // unless the record is a hash item, added to the current index's tax
                            // amount. A tax change selects the item's own tax status. For example,
                            // a 1.50 discount adds -1.50 to its tax bucket.
                            if (DiscDtl.Status.IsDiscountSTS())
                            {
                                ItemDataPGM             ItemPGM = new ItemDataPGM();

                                ItemPGM.ReadPGM(DiscDtl);

                                int     TaxSTS = ItemPGM.GetTaxStatus();

                                if (DiscDtl.Status.IsTaxChangeSTS()) TaxSTS = ItemPGM.GetItemTaxStatus();

                                DiscDtl.Price.ChangeSign();

                                if (!DiscDtl.Status.IsFullHashItemSTS())
                                {
                                    CurrentReg.getInstance().GetCurrentIndex().AddTaxAmount(TaxSTS, DiscDtl.Price);
                                }

                                DiscDtl.Status.SetDontPrintSTS();
                                DiscDtl.Status.SetCalcDiscSTS();
                                DiscDtl.Status.SetReporterCalcSTS();
                                DiscDtl.Status.SetHouseChangeSTS();
                                DiscDtl.Status.SetRedPriceChangeSTS();
                                DiscDtl.Discount.SetEBCD(DiscDtl.Price);

                                DiscDtl.Status.SetReporterCalcSTS();

                                DiscDetail.add(DiscDtl);
                            }
                        }
                    }

                    // Appended after the kept records, so the saved detail data ends with the
                    // reopen entry.
                    Detail.add(ReOpenData);

                    new CalcDetailDB().SaveDetailData(Detail);
                    new CalcDiscountDB().SaveDetailData(DiscDetail);

                    //finalize all Detail data, store Item and Food order, do not finalize Index

                    CalDetailFile.DoJMemStore = false;
                    // DoJMemStore is static and stays false after this method returns.
                    CalDetailFile.getInstance().StartDtlFinCalculation(HeadIndex);

                    // The receipt tracking data is deleted only after the details are saved, since
                    // the saved details replace it.
                    new RctTrack().DeleteReceiptData(HeadIndex.CheckID);      //receipt data not longer needed, detail data still exist
                }

                // Detail lines held by the main display, including the reopened items, are saved
                // to LostDetailDB and sent to the external display together with the header.
                List<EDetailReg> Details = MainActivity.MainDisp.GetOldDetailData();

                new LostDetailDB().SaveDetailData(Details);

                ExternalCustDisplay.getInstance().SendReopenKitchenItemData(Details, HeadIndex);
            }
        }

        // The discounts come last, after the reopen entry, in the list the caller writes to the
        // journal.
        Detail.addAll(DiscDetail);

        return Detail;
    }

    /**
     * Each enabled setting becomes one printed line, in a fixed order: only finalize, clerk
     * interrupt, then sort by time. The only-finalize line joins two system message texts with a
     * space.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintBufferDB.PrintData>   FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        // ReadPGM replaces the settings that ExecuteKey loaded, so the report reflects FuncData
        // and not the last key pressed.
        ReadPGM(FuncData.ItemPGM);

        if (IsOnlyFinalize()) FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ONLY_PAYMENTCHG) + " " + SysMsg.GetPGMText(SysMsg.PGM_ONLY_PAYMENTCHG+1), true), true, MyIndex.IsTrainingClerk));
        if (IncludeClerkinterrupt()) FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_INCLUDE_CLERKINTERRUPT), true), true, MyIndex.IsTrainingClerk));
        if (IsSortByTime()) FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_TIME), true), true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }
}
