/*
 * Moves the open check that is currently in the register onto another check number, either typed
 * on the keypad or drawn automatically. ExecuteKey validates the target, fetches the target index
 * and adds the source index into it. It then records a TBLTRS_TYPE detail carrying both check
 * numbers and the transferred total, updates the displays, and updates the TSE when TSE is in use
 * and the target already existed. Finally it saves the detail under the target and purges the
 * source. The print and display methods share one rule: a negative Entry gets clerk-style
 * formatting, and any other Entry gets a number-and-text line.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.List;

public class TblTransKey implements FuncKey {

    public TblTransKey() {
    }

    public int ExecuteKey(KeyButton ClickedKey) {

        EBCD DstCheckNo = new EBCD();
        EIndexReg DstIndex;
        EIndexReg SourceIndex;
        EDetailReg TblTrans;

        // Set when the destination number came from the automatic check number; it later triggers
        // the NB auto key and a return to the register start state.
        boolean IsParkFunction = false;
        // Set when the destination index is new; it keeps the TSE transfer update from running.
        boolean IsFirst = false;

        // check for reg modus
        if ( RegStatus.getInstance().IsStatus(1073741824) )
            return ErrorNo.ERR_WRONGMODE;

        // No function in KlaR Lite version
        if (MainActivity.IsKlaRCashLiteApp)
            return 851;

        // Get Destination Check No
        DstCheckNo.SetEBCD(MainActivity.KeyPad.MoveEntry());
        // MoveEntry takes the keypad entry, and zero means no number was typed. A number is then
        // drawn automatically, but only when a start auto check number is configured; otherwise
        // the zero entry is an error.
        if (DstCheckNo.IsZero()) {
            if (GeneralSysPGM.getInstance().GetStartAutoCheckNo().IsZero())
                return ErrorNo.ERR_ENTRY_ZERO;
            else {
                int ErrNo;
                // Get New AutoCheckNo
                if ((ErrNo = new CheckKey().GetAutoCheckNo()) > 0)
                    return ErrNo;
                else {
                    // GetAutoCheckNo leaves the drawn number in the static CheckKey.CheckNoEntry,
                    // which is read here right after a call that returned 0 or less.
                    DstCheckNo.SetEBCD(CheckKey.CheckNoEntry);
                    IsParkFunction = true;
                }
            }
        }
        if (!new CheckKey().IsCheckEntryCorrect(DstCheckNo))
            return ErrorNo.ERR_WRONG_CHECKNO;

        // Find open Check
        DstIndex = new EIndexReg();
        // Copy Current Slave Index
        SourceIndex = new EIndexReg();
        // A copy is taken so that the source values survive the later lookup and purge, and can be
        // written back if the lookup fails.
        SourceIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());
        // A zero check number means no check is open, so there is nothing to transfer.
        if (SourceIndex.CheckNo.IsZero())
            return ErrorNo.ERR_TBLSTRANS;

        // Transferring a check onto itself is refused; the numbers count as equal only when both
        // the value and the GetDpCt decimal count match.
        if ((SourceIndex.CheckNo.Compare(DstCheckNo) &&
                (SourceIndex.CheckNo.GetDpCt() == DstCheckNo.GetDpCt())))
            return ErrorNo.ERR_TBLSTRANS;

        DstIndex = CurrentReg.getInstance().GetTblTrsIndex(DstCheckNo);
        // Errors from GetTblTrsIndex arrive through the shared ErrorNo state, not through its
        // return value. On an error the saved copy is written back, so the current index is as it
        // was before the lookup.
        if (ErrorNo.getInstance().GetError() > 0) {
            CurrentReg.getInstance().GetCurrentIndex().Copy(SourceIndex);
            return ErrorNo.getInstance().GetError();
        }

        // Complete Slave Index with Source Data
        TblTrans = new EDetailReg();
        // Price keeps the destination total from before the source is added, so the detail holds
        // both the old destination total in Price and the moved amount in Amount.
        TblTrans.Price.SetEBCD(DstIndex.TLAmount);
        // Add Source no matter if Destination is new or not
        DstIndex.Add(SourceIndex);

        // Take over Seq No
        DstIndex.SeqNo.SetEBCD(SourceIndex.SeqNo);

        // Take over Chek ID
        if (DstIndex.CheckID == 0)
            DstIndex.CheckID = SourceIndex.CheckID;

        // An OpenCt of 1 is taken as a freshly opened destination. It then inherits the source's
        // opening time, transaction number, transaction time and open count, so the merged check
        // keeps the source's history.
        if (DstIndex.OpenCt == 1) {
            // New Check
            IsFirst = true;

            DstIndex.OpenTransActionTime = SourceIndex.OpenTransActionTime;
            DstIndex.TransActionNumber = SourceIndex.TransActionNumber;
            DstIndex.TransActionTime = SourceIndex.TransActionTime;
            DstIndex.OpenCt = SourceIndex.OpenCt;
        }

        TblTrans.FunctionCode = ClickedKey.GetFunctionCode();
        TblTrans.RndCode = ClickedKey.GetFuncRecordNo();
        TblTrans.DtlType = DTLTYPE.TBLTRS_TYPE;
        // Detail fields serve as carriers here: Amount is the moved total, Entry the source check
        // number, Discount the destination check number, and the status integer the source check
        // ID.
        TblTrans.Amount.SetEBCD(SourceIndex.TLAmount);
        TblTrans.ItemName = ClickedKey.GetKeyString();
        TblTrans.Entry.SetEBCD(SourceIndex.CheckNo);
        TblTrans.Discount.SetEBCD(DstIndex.CheckNo);

        TblTrans.Status.GetStatus().SetInt(SourceIndex.CheckID);

        // Set Transfer status in Destination check
        DstIndex.Status.GetStatus().SetDigitData(20, 1, 8);

        // Write ItemName and amount to display
        WriteDisplay(TblTrans,false);

        // Show status on display
        if (TblTrans.Entry.IsMinus()) {
            // Both branches show the destination check number in the head area; they differ only
            // in how the transfer line is formatted for the keypad and customer displays.
            MainActivity.MainDisp.DisplayHeadArea(new SpecialChar().GetCheckNoString() + " " + DstIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().CharClerkForKeyPad(TblTrans.ItemName,TblTrans.Entry));

            new CustomerDisplay().WriteWithClerkNo(TblTrans.ItemName,TblTrans.Entry);
            new PaxInternalDisplay().WriteWithClerkNo(TblTrans.ItemName,TblTrans.Entry);
        }
        else {
            MainActivity.MainDisp.DisplayHeadArea(new SpecialChar().GetCheckNoString() + " " + DstIndex.CheckNo.toFormatedString(EIndexReg.CheckNoLen()));
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(TblTrans.ItemName,TblTrans.Entry));

            new CustomerDisplay().WriteQTY(TblTrans.ItemName,SourceIndex.CheckNo);
            new PaxInternalDisplay().WriteQTY(TblTrans.ItemName,SourceIndex.CheckNo,CurrentReg.getInstance().GetCurrentIndex());
        }

        // Write transfer to TSE if the destination check is not new
        if (DevDefine.UseTSESpec() && !IsFirst) {
            // Passes the main display's old and current detail data as they stand at this point,
            // before WriteDetailToScreen below rewrites the screen for the destination check.
            WormAPI.getInstance().UpdateTSETransferTransaction(SourceIndex ,DstIndex ,
                    MainActivity.MainDisp.GetOldDetailData(),MainActivity.MainDisp.GetDetailData());
        }
        // Write Detail to Table
        JMemo.getInstance().SaveJMemoData(DstIndex, TblTrans);

        // Clear RspTrans
        CurrentReg.getInstance().ClearRspContainer();

        // Write current Detail from transfer table to Display
        CurrentReg.getInstance().WriteDetailToScreen(DstCheckNo);
        // The balance shown is the merged destination's subtotal.
        MainActivity.InfoDisp.UpdateBalance(DstIndex.STAmount);

        // Purge source Table Index
        CurrentReg.getInstance().PurgeIndex(SourceIndex.CheckNo);

        // After execution dont forget to write new data to external display
        ExternalCustDisplay.getInstance().SendExternalDisplay();

        // Send Table Transaction data for the kitchen
        ExternalCustDisplay.getInstance().SendTblTransKitchenItemData(SourceIndex.CheckNo,DstIndex);

        // Execute NBAutokey key if the check no was taken automatically
        if (IsParkFunction) {
            // With an automatically drawn number, the NB auto key runs and the register is sent
            // back to its start state.
            new NBKey().ExecuteNBAutoKey();
            RegTable.SetNextRegTable(RegTable.REGSTART);
        }

        // Success; every failure leaves earlier through an error number.
        return 0;
    }

    // Default Key Implementation
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {

        // WriteReceipt and WriteJournal build the same line: a negative Entry goes through
        // CharClerkForReceipt, and any other Entry goes through NumberChar with the number placed
        // before the name.
        OutString PrintString;
        PrintFMT PrintFormat;

        PrintFormat = new PrintFMT(PrinterType);

        // if plus or minus
        if (DtlData.Entry.IsMinus())
            PrintString = PrintFormat.CharClerkForReceipt(DtlData.ItemName,DtlData.Entry);
        else {

            PrintString = PrintFormat.NumberChar(DtlData.Entry, DtlData.ItemName, 0);
        }

        return PrintString;
    }

    // Default Key Implementation
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {

        OutString PrintString;
        PrintFMT PrintFormat;

        PrintFormat = new PrintFMT(PrinterType);

        // if plus or minus
        if (DtlData.Entry.IsMinus())
            PrintString = PrintFormat.CharClerkForReceipt(DtlData.ItemName,DtlData.Entry);
        else
            PrintString = PrintFormat.NumberChar(DtlData.Entry, DtlData.ItemName, 0);

        // Same output as WriteReceipt, built independently rather than by calling it.
        return PrintString;
    }

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index,CalFileContext.CalContext Context) {

        // Nothing to do here!
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData,boolean IsOldDtl) {

        RegView ItemView = new RegView(MainActivity.getMainContext(),true);

        // if plus or minus
        if (DtlData.Entry.IsMinus())
            ItemView.SetDispData(MakeFMT.getInstance().CharClerkNo(DtlData.ItemName, DtlData.Entry));
        else
            ItemView.SetDispData(MakeFMT.getInstance().NumberChar(DtlData.Entry, DtlData.ItemName, 0));


        // The view keeps a reference to DtlData itself, not a copy, so later changes to the detail
        // are seen through the view.
        ItemView.DetailItem = DtlData;
        ItemView.IsOldDtl = IsOldDtl;

        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * The transferred amount is released from the receipt totals through CalFreeAmount in the
     * current calculation context.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {

        // Free Amount from receipt
        CalFileData.getInstance().CalFreeAmount(DtlData, CalFileContext.getInstance().GetCurrentContext());
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {

        // The formatting matches WriteDisplay, so the line looks the same whichever path builds
        // it.
        if (DtlData.Entry.IsMinus())
            return MakeFMT.getInstance().CharClerkNo(DtlData.ItemName, DtlData.Entry);
        else
            return MakeFMT.getInstance().NumberChar(DtlData.Entry,DtlData.ItemName,0);

    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // Returns a newly constructed EBCD rather than null.
        EBCD Amount = new EBCD();

        return Amount;
    }

    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID,
                                                              PrintFMT PrintFormat, EIndexReg MyIndex) {

        // An empty list, not null, so callers can iterate without a null check.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        return (FuncPrintData);

    }

}
