/*
 * Runs the customer bonus inquiry step of a sale. Execute handles only the Dallas key.
 * ExecutePostEntry handles cancel or escape either by returning to register start or, after a 500
 * ms delay, by setting NoBonusInquiry and running CustomerGroupUpdate. On OK it looks up the
 * card's bonus group, picks an eligible single item of the group's linked department on the main
 * display, marks it for the bonus card, recalculates totals, refreshes the display and saves a
 * journal memo, then starts BonusInquiryCustomerCard. If no item matches, it opens a pull-down for
 * that department instead, and a later FC_PDITEM runs the card task on the last detail line.
 * InquiryTable.CustCard and InquiryTable.InquiryKey supply the shared card and key data.
 */
package de.gartemex.android.cashreg.main.reg.table;

import android.os.Handler;

import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.customer.BonusInquiryCustomerCard;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.DallasKey;
import de.gartemex.android.cashreg.main.key.HouseBonKey;
import de.gartemex.android.cashreg.main.key.ItemKey;

import java.util.ArrayList;
import java.util.List;
import de.gartemex.android.cashreg.main.define.ErrorNo;

public class BonusInquiryTable extends TableDef {

    /**
     * Static, so other code can read it. Within this class it is only ever set to true, in the
     * delayed cancel step.
     */
    public static boolean    NoBonusInquiry=false;

    //===============================================================================================================================================================================================================
    //
    //      Constructor
    //
    //===============================================================================================================================================================================================================

    public BonusInquiryTable() {
        // Code 14 is bound to CustInquiryKey and 1002 to DallasKey. The error dialog's OK (1005)
        // and cancel (1006) have no handler class.
        FuncTable.put(14,new KeyTbl(2, CustInquiryKey.class,0));
        FuncTable.put(1006,new KeyTbl(2, null,0));
        FuncTable.put(1005,new KeyTbl(2, null,0));
        FuncTable.put(1002,   new KeyTbl(2, DallasKey.class,0));
    }

    //===============================================================================================================================================================================================================
    //
    //      PreExecute
    //
    //===============================================================================================================================================================================================================

    @Override
    public int PreExecute() {
        return 0;
    }

    //===============================================================================================================================================================================================================
    //
    //      Execute all Keys
    //
    //===============================================================================================================================================================================================================

    @Override
    public int Execute(int FunctionCode,String Msg,String AddMsg){
        int Rsp=0;
        // NextTable is cleared on every call before the function code is handled.
        NextTable=0;
        KeyButton Key=new KeyButton(MainActivity.getMainContext());

        Key.DoKeyClick();

        switch (FunctionCode){
            case FuncCode.FC_DALLAS:
                // A non-blank Msg is refused as already signed. A blank Msg only sets
                // WaitingTable.DallasKeyRemove when the clerk program shows a Dallas sign-on, and
                // ExecutePostEntry is not called from here.
                if ( Msg.trim().length() > 0){
                    Rsp=ErrorNo.ERR_ALLREADYSIGNED;
                } else {
                    if ( ClerkKey.getClerkPGM().SignedByDalles)
                        WaitingTable.DallasKeyRemove=true;
                }
                break;
            default:
                Rsp=ErrorNo.ERR_WRONGKEY;
                break;
        }
        return Rsp;
    }

    //===============================================================================================================================================================================================================
    //
    //      Execute Post Entry
    //
    //===============================================================================================================================================================================================================

    @Override
    public void ExecutePostEntry(int ErrNo) {

        // A positive error is shown and the register goes back to REGBUSY before any pressed key
        // code is looked at.
        if ( ErrNo > 0 ){
            MainActivity.ErrorGuide.CreateError(ErrNo);
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
            return;
        }

        if ( TableDef.getInstance().GetPressedKeyCode() != FuncCode.FC_INQUIRY )
            GetPressedKeyCode();

        // Each code is tested on both TableDef's shared instance and this instance, because either
        // one may hold the pressed code.
        if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL || GetPressedKeyCode() == FuncCode.FC_ERRORCANCEL || TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ESC || GetPressedKeyCode() == FuncCode.FC_ESC ) {
            if ( MainActivity.PullDownDisp.IsPullDownDisplay() )
                MainActivity.PullDownDisp.ForceClearPDWindow();

            // Leaving during REGSTART goes straight back to REGSTART, with no group update.
            if ( RegMode.GetRegStatus() == RegMode.REGSTART ) {
                RegTable.SetNextRegStatus(RegTable.REGSTART);
                return;
            }

            TableDef.getInstance().SetPressedKeyCode(0);
            SetPressedKeyCode(0);
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
            MainActivity.ErrorGuide.ClearError();
            // The register first goes to REGBUSY with both pressed codes cleared. After 500 ms the
            // Handler, bound to the calling thread's looper, sets NoBonusInquiry, forces
            // CUSTCARDWAITTABLE and runs CustomerGroupUpdate for the card's bonus group.
            final Handler HeaderHandler = new Handler();
            HeaderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NoBonusInquiry=true;
                    RegTable.ForceSetNextRegStatus(RegTable.CUSTCARDWAITTABLE);
                    new CustomerGroupUpdate().execute(null,InquiryTable.CustCard.BonusGroup);
                }
            }, 500);
        }

        if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ERROROK || GetPressedKeyCode() == FuncCode.FC_ERROROK ) {
            SetPressedKeyCode(0);
            // The group is looked up by its trimmed name. A blank DeptLink is treated as a group
            // that does not exist.
            CustomerGroupDB.CustGroupData    GroupData=new CustomerGroupDB().GetGroupByName(InquiryTable.CustCard.BonusGroup.trim());

            MainActivity.ErrorGuide.ClearError();
            if ( GroupData.DeptLink.trim().isEmpty() ) {
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTGROUP_NOT_EXIST);
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
                return;
            }

            // The scan runs over a copy of the display's RegView list.
            List<RegView> AllDetail=new ArrayList<>();
            int PosID=0;
            // An item passes when GetCompareResult against both the group amount and LastPrice is
            // under 1. PosID keeps DispDtl + 1 of the last passing item whose absolute quantity is
            // 1, and stays 0 when none passes. Example: passing items with DispDtl 2 and 7 give
            // PosID 8, which reads display position 7.
            EBCD    LastPrice=new EBCD(GroupData.Amount);
            AllDetail.addAll(MainActivity.MainDisp.GetRegViewData());
            // Last matching single item of the linked department within the group amount
            for ( RegView Single : AllDetail ) {
                if ( DTLTYPE.IsItemDtlType(Single.DetailItem.DtlType) && Single.DetailItem.DepartmenLink.trim().equalsIgnoreCase(GroupData.DeptLink.trim())) {
                    if ( Single.DetailItem.Price.GetCompareResult(GroupData.Amount) < 1 ) {
                        if ( Single.DetailItem.Price.GetCompareResult(LastPrice) < 1 ) {
                            if (Single.DetailItem.Quantity.GetAbsoluteInt() == 1) {
                                PosID = Single.DispDtl + 1;
                            }
                        }
                    }
                }
            }

            // The card-insert check comes after the scan, so a missing card stops the step before
            // any item is changed.
            if ( ! new CustomerCard().IsCardInsert() ) {
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_NO_CARD_INSERT);
                RegTable.SetNextRegStatus(RegTable.REGBUSY);
                return;
            }

            if ( PosID > 0 ) {
                RegView BonusItem=MainDisplay.GetRegViewAtPos(PosID-1);

                // The item's bonus card status is changed before its display text is rebuilt, so
                // DisplayWrite renders the new status.
                new HouseBonKey().ChangeItemBonusCardStatus(BonusItem.DetailItem);
                FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(BonusItem.DetailItem.DtlType);
                if (DtlKey != null) {
                    FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);

                    if (ScreenItem != null && DTLTYPE.IsItemDtlType(BonusItem.DetailItem.DtlType)) {
                        BonusItem.SetDispData(ScreenItem.DisplayWrite(BonusItem.DetailItem));
                        // For an old detail, an unchanged copy is appended through AddNewOldItem.
                        // The original line becomes a reversing entry: amount and price flip sign,
                        // quantity moves into Entry and is cleared, the pre-flip amount is kept in
                        // Discount, and the reopen status is reset.
                        if (BonusItem.IsOldDtl) {
                            EDetailReg CopyItem=new EDetailReg();
                            BonusItem.DetailItem.CopyDetail(CopyItem);
                            BonusItem.DetailItem.Amount.ChangeSign();
                            BonusItem.DetailItem.Price.ChangeSign();
                            BonusItem.DetailItem.Entry.SetEBCD(CopyItem.Quantity);
                            BonusItem.DetailItem.Quantity.Clear();
                            BonusItem.DetailItem.Discount.SetEBCD(CopyItem.Amount);
                            BonusItem.DetailItem.Status.ResetReOpenSTS();
                            MainActivity.MainDisp.AddNewOldItem(CopyItem);
                        }
                    }

                    // A copy whose Amount is taken from Discount is run through CalculateIndex on
                    // the current index. The balance, the display line and the journal memo are
                    // then updated from that index and item.
                    EDetailReg DtlData=new EDetailReg();
                    DtlData.CopySrcDetail(BonusItem.DetailItem);
                    DtlData.Amount.SetEBCD(DtlData.Discount);
                    new ItemKey().CalculateIndex(DtlData,CurrentReg.getInstance().GetCurrentIndex(),CalFileContext.getInstance().GetCopyOfContext());
                    MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                    MainDisplay.UpdateMainDisplay(BonusItem,BonusItem.DetailItem.KeyTextColor);
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),BonusItem.DetailItem);
                }
                // The card task starts with the chosen line even when no detail key function is
                // found for its type.
                RegTable.ForceSetNextRegStatus(RegTable.CUSTCARDWAITTABLE);
                new BonusInquiryCustomerCard().execute(InquiryTable.CustCard,InquiryTable.InquiryKey,BonusItem);
            } else {
                // With no matching item, a department pull-down in the department's own colours
                // lets the user choose the bonus item.
                ItemDB.ItemPGMData   DeptData=new DepartmentDB().GetDeptByName(GroupData.DeptLink.trim());

                MainActivity.PullDownDisp.CreateBonusPullDown(GroupData.DeptLink.trim(),DeptData.TextColor,DeptData.BackColor);
            }
        }

        if ( TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_PDITEM || GetPressedKeyCode() == FuncCode.FC_PDITEM ) {
            // The status reset happens at once. The card task runs 500 ms later with whichever
            // detail line is last on the main display at that moment.
            RegStatus.getInstance().ResetStatus(33554432);
            final Handler HeaderHandler = new Handler();
            HeaderHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RegView LastItem=MainActivity.MainDisp.GetLastDetailView();

                    RegTable.ForceSetNextRegStatus(RegTable.CUSTCARDWAITTABLE);
                    new BonusInquiryCustomerCard().execute(InquiryTable.CustCard,InquiryTable.InquiryKey,LastItem);
                }
            }, 500);
        }
    }
}
