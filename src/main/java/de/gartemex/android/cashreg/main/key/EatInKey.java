/*
 * Handles an eat-in or take-out function key: it checks the key against the current table and
 * registration state, shows and journals a marker line, and moves item lines from one programmed
 * tax rate to another. ExecuteKey takes one of three paths. It re-taxes one touched line and its
 * linked lines, or re-taxes every line when a subtotal was pressed or the key is programmed for
 * subtotal use, or otherwise only sets registration and tax-change status. Both ChangeTaxStatus
 * overloads reload the key programming from the static LastKeyPGM, so ExecuteKey must store it
 * before calling them. The three-argument overload also moves amounts between the index's per-rate
 * tax totals and the subtotal, and journals each changed line. The other FuncKey methods format
 * the marker for display, receipt and journal, and list the key's programming for reports.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.TaxPgmDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ColorAdapter;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.FuncKeyTable;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.EatInKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Flags and rates come from the inherited ReadPGM and Is/Get accessors, which answer for whatever
 * programming was loaded last, so each entry point reloads before asking.
 */
public class EatInKey extends EatInKeyPGM implements FuncKey {
    /**
     * Set through SetFuncCode; only FC_EATIN makes ExecuteKey build an eat-in line, and any other
     * value builds a take-out line.
     */
    private int FunctionCode;
    /**
     * Shared by all instances: the programming of the last eat-in or take-out key executed, which
     * ChangeTaxStatus and IsOnlyOneTimeStatus reload.
     */
    public static EBCD LastKeyPGM = new EBCD();
    /**
     * Function code and record number of the last key executed; each re-taxed line copies them
     * into its link fields.
     */
    public static int LinkFuncCode = 0;
    public static String LinkRndCode = new String();


    /**
     * Returns 0 on success or an ErrorNo code. The key text is shown on every path that passes the
     * check-compulsory test, and from the touched-line checks on the marker is already journaled,
     * so those error returns leave it recorded.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        // Loads the pressed key's programming, which every Is/Get call below reads.
        ReadPGM(ClickedKey.GetFuncPGM());

        // With in-house check compulsory, the key is refused while the check-compulsory table is
        // current; otherwise, in that table, the key text is journaled as memo text.
        if (GeneralSysPGM.getInstance().IsInHouseWithChkCompulsory() && RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL)
            return ErrorNo.ERR_CHECK_COMPULSORY;

        if (RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL)
            JMemo.getInstance().SaveJMemoTextData(ClickedKey.GetKeyString());

        // Echoes the key text on the keypad entry area, the customer display and the internal
        // terminal display before the sale state is checked.
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringForKeyPad(ClickedKey.GetKeyString()));
        new CustomerDisplay().Write(ClickedKey.GetKeyString());
        new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex());


        // Marker line for the sale: it carries the key text, record number and programming, so
        // WriteReceipt can later read the print flag from the line itself.
        EDetailReg EatInDtl = new EDetailReg();
        if (FunctionCode == FuncCode.FC_EATIN)
            EatInDtl.DtlType = DTLTYPE.EATIN_TYPE;
        else
            EatInDtl.DtlType = DTLTYPE.TAKEOUT_TYPE;
        EatInDtl.RndCode = ClickedKey.GetFuncRecordNo();
        EatInDtl.FunctionCode = FunctionCode;
        EatInDtl.ItemName = ClickedKey.GetKeyString();
        EatInDtl.PGM.SetEBCD(ClickedKey.GetFuncPGM());

        // A colour index of 0 or less keeps the default text colour.
        if (GetWinColor() > 0) {
            EatInDtl.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetWinColor());
        }

        // Must run before any ChangeTaxStatus call below, because both overloads reload their
        // settings from these statics and not from ClickedKey.
        LastKeyPGM.SetEBCD(KeyPGM);
        LinkFuncCode = ClickedKey.GetFunctionCode();
        LinkRndCode = ClickedKey.GetFuncRecordNo();

        //For Status of Key
        if (IsSubTotalEatIn() && !RegMode.SetRegistrationStatus())
            return ErrorNo.getInstance().GetError();

        // The marker is journaled before the path is chosen, so in the journal it comes ahead of
        // the changed lines that ChangeTaxStatus saves.
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), EatInDtl);

        // A touched line means only that line and the lines linked to it are re-taxed.
        if (MainActivity.MainDisp.GetTouchDetail() != null) {
            List<RegView> DetailData = MainActivity.MainDisp.GetRegViewData();

            // A discount line anywhere in the sale blocks the change, even when only one line is
            // touched.
            for (RegView AllData : DetailData)
                if (DTLTYPE.IsDtlTypeDiscount(AllData.DetailItem.DtlType))
                    return ErrorNo.ERR_EATIN_DISCOUNT;

            RegView ChangeItem = MainActivity.MainDisp.GetTouchDetail();
            // Only a main line can be picked. A key programmed for subtotal use cannot be applied
            // to a single line, and with tax recalculation a line from an earlier stage or one
            // already recalculated is refused.
            if (!DTLTYPE.IsMainDtlType(ChangeItem.GetDtlType()))
                return ErrorNo.ERR_SPLITTNOMAINITEM;
            else {
                if (IsSubTotalEatIn())
                    return ErrorNo.ERR_CLOSEDFUNCTION;
                if (IsReCalcTax())
                    if (ChangeItem.IsOldDtl || ChangeItem.DetailItem.Status.IsTaxReCalcSts())
                        return ErrorNo.ERR_CLOSEDFUNCTION;
                // Passing true sets the new-tax-change flag and posts the amount from the old
                // rate's total to the new rate's total in the current index.
                ChangeItem.DetailItem = ChangeTaxStatus(ChangeItem.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), true);

                // Linked lines sit directly after the main line in display order, so rows
                // DispDtl+1 to DispDtl+LinkItemCt are re-taxed too; with DispDtl 5 and LinkItemCt
                // 2, rows 6 and 7 change.
                if (ChangeItem.DetailItem.LinkItemCt > 0) {
                    RegView DepenceItem;
                    for (int i = 1; i <= ChangeItem.DetailItem.LinkItemCt; i++) {
                        DepenceItem = MainDisplay.GetRegViewAtPos(ChangeItem.DispDtl + i);
                        DepenceItem.DetailItem = ChangeTaxStatus(DepenceItem.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), true);
                        MainDisplay.UpdateMainDisplay(DepenceItem, DepenceItem.DetailItem.KeyTextColor);
                    }
                }

                // The selection is cleared before the refresh. When tax is recalculated, the line
                // is redrawn through its detail type's key class, and the balance shows the
                // subtotal that ChangeTaxStatus adjusted.
                MainActivity.MainDisp.ClearTouchedItem();
                if (IsReCalcTax()) {
                    FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ChangeItem.DetailItem.DtlType);
                    if (DtlKey != null) {
                        FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                        if (ScreenItem != null && DTLTYPE.IsItemDtlType(ChangeItem.DetailItem.DtlType))
                            ChangeItem.setText(ScreenItem.DisplayWrite(ChangeItem.DetailItem).GetAllString());
                        MainDisplay.UpdateMainDisplay(ChangeItem, ChangeItem.DetailItem.KeyTextColor);
                        MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                    }
                }

                // The marker row is added to the display only when the key is programmed to print
                // it.
                if (IsPrintEatIn())
                    WriteDisplay(EatInDtl, false);
            }
        } else {
            // After a subtotal press, or for a key programmed for subtotal use, every line of the
            // sale is re-taxed.
            if (TableDef.getInstance().GetPressedKeyCode() == FuncCode.FC_ST || IsSubTotalEatIn()) {
                List<RegView> DetailData = MainActivity.MainDisp.GetRegViewData();
                for (RegView AllData : DetailData)
                    if (DTLTYPE.IsDtlTypeDiscount(AllData.DetailItem.DtlType))
                        return ErrorNo.ERR_EATIN_DISCOUNT;

                // IsSetMenuItem carries forward from the most recent main line, so the dependent
                // lines after a set-menu item take the set-item path.
                Iterator<RegView> ite = DetailData.iterator();
                boolean IsSetMenuItem = false;
                while (ite.hasNext()) {
                    RegView ChangeItem = ite.next();
                    if (DTLTYPE.IsMainDtlType(ChangeItem.DetailItem.DtlType)) {
                        IsSetMenuItem = false;
                        // A set-menu text starting with the dashed placeholder counts as none;
                        // only non-blank text marks the main item as a set menu.
                        ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(ChangeItem.DetailItem.RndCode, ChangeItem.DetailItem.PriceSft);
                        if (ItemData.SetMenu.startsWith("-----"))
                            ItemData.SetMenu = "";

                        if (!ItemData.SetMenu.trim().isEmpty())
                            IsSetMenuItem = true;
                    }

                    // A dependent line under a set-menu item is re-taxed only when it is flagged
                    // as a set item; other dependent lines under it are left as they are.
                    if (DTLTYPE.IsDepenceDtlType(ChangeItem.DetailItem.DtlType) && IsSetMenuItem) {
                        if (ChangeItem.DetailItem.Status.IsDepenceSetItem()) {
                            // The line's own amount is saved here and written back after the call,
                            // so the line keeps its amount while the tax totals change.
                            EBCD ChangeAmount = new EBCD(ChangeItem.DetailItem.Amount);
                            // The temporary amount is the item's stored price at two decimals,
                            // shifted left one place, multiplied by the quantity, given 5, shifted
                            // back and set to the amount decimal count.
                            ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(ChangeItem.DetailItem.RndCode, ChangeItem.DetailItem.PriceSft);
                            ChangeItem.DetailItem.Amount.SetEBCD(ItemData.Price);
                            ChangeItem.DetailItem.Amount.SetDpCt(2);
                            ChangeItem.DetailItem.Amount.ShiftLeft(1);
                            ChangeItem.DetailItem.Amount.Mul(ChangeItem.DetailItem.Quantity);
                            ChangeItem.DetailItem.Amount.Add(5);
                            ChangeItem.DetailItem.Amount.ShiftRigth(1);
                            ChangeItem.DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
                            ChangeItem.DetailItem = ChangeTaxStatus(ChangeItem.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), true);
                            ChangeItem.DetailItem.Amount.SetEBCD(ChangeAmount);
                        }
                    } else {
                        // Main lines and other lines are passed straight in; ChangeTaxStatus
                        // returns non-item lines unchanged.
                        ChangeItem.DetailItem = ChangeTaxStatus(ChangeItem.DetailItem, CurrentReg.getInstance().GetCurrentIndex(), true);
                    }

                    // With recalculation on, each line is redrawn at once, because its amount may
                    // have changed.
                    if (IsReCalcTax()) {
                        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ChangeItem.DetailItem.DtlType);
                        if (DtlKey != null) {
                            FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                            if (ScreenItem != null && DTLTYPE.IsItemDtlType(ChangeItem.DetailItem.DtlType))
                                ChangeItem.setText(ScreenItem.DisplayWrite(ChangeItem.DetailItem).GetAllString());
                            MainDisplay.UpdateMainDisplay(ChangeItem, ChangeItem.DetailItem.KeyTextColor);
                            MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                        }
                    }
                }

                // The whole list is pushed back to the display once, after every line has been
                // processed.
                MainActivity.MainDisp.UpdateRegView(DetailData);
                if (IsPrintEatIn())
                    WriteDisplay(EatInDtl, false);
                // Clearing the pressed-key code means the next press of this key is not taken as
                // coming after a subtotal.
                TableDef.getInstance().SetPressedKeyCode(0);
            } else {
                // With no touched line and no subtotal, no line is re-taxed. The marker is
                // displayed whatever its print flag, and registration status 1 and the index's
                // tax-change flag are set.
                if (RegMode.SetRegistrationStatus()) {
                    WriteDisplay(EatInDtl, false);
                    RegStatus.getInstance().SetStatus(1);
                    CurrentReg.getInstance().GetCurrentIndex().Status.SetTaxChangeSTS();
                } else
                    return ErrorNo.getInstance().GetError();
            }
        }

        // For Status
        CurrentReg.getInstance().GetCurrentIndex().Status.SetEatInEntry();
        // Only the success paths get here, each after the index is marked as having an eat-in
        // entry.
        return 0;
    }

    /**
     * Changes a line's tax rate without touching any totals. With recalculation and a move to rate
     * 0, it replaces amount and price with the computed tax, and when DoJournal is true it
     * journals a flagged copy. Unlike the three-argument form, it does not skip recalculated
     * lines, and it resets registration status 1 for a one-time key when no set-menu item is open,
     * even if nothing changed.
     */
    public EDetailReg ChangeTaxStatus(EDetailReg DetailItem, boolean DoJournal) {
        ReadPGM(LastKeyPGM);
        if (DTLTYPE.IsItemDtlType(DetailItem.DtlType)) {
            ItemDataPGM ItemPGM = new ItemDataPGM();
            boolean DoTaxChange = false;

            ItemPGM.ReadPGM(DetailItem);
            // A line already flagged as tax-changed is matched on GetItemTaxStatus instead of
            // GetTaxStatus.
            int TaxStatus = ItemPGM.GetTaxStatus();
            if (DetailItem.Status.IsTaxChangeSTS())
                TaxStatus = ItemPGM.GetItemTaxStatus();

            // 7 = all tax links
            if (TaxStatus == GetOldTaxRate() || (GetOldTaxRate() == 7 && TaxStatus > 0))
                DoTaxChange = true;

            // With old rate 7, an item at rate 3 matches but one at rate 0 does not; with old rate
            // 2, only rate-2 items match. Items with no eat-in/take-out, full-hash items and
            // customer-account lines are never moved, whatever the match.
            if (ItemPGM.IsNoEatInTakeOutItem())
                DoTaxChange = false;

            if (ItemPGM.IsFullHashItem())
                DoTaxChange = false;

            if (DetailItem.Status.IsCustAccountSTS())
                DoTaxChange = false;

            if (DoTaxChange) {
                if (IsReCalcTax()) {
                    TaxCalc TaxCalculation = new TaxCalc();
                    TaxCalc.TaxCalData TaxData = new TaxCalc.TaxCalData();
                    EBCD CalcTax = new EBCD(DetailItem.Amount);
                    TaxData = TaxCalculation.DoTaxCalculation(TaxStatus, CalcTax);
                    // Only calculation type 1 together with new rate 0 changes amount and price;
                    // any other type leaves them as they are.
                    if (TaxData.CalType == 0 || TaxData.CalType == 1) {
                        if (TaxData.CalType == 1) {
                            if (GetNewTaxRate() == 0) {
                                DetailItem.Amount.SetEBCD(TaxData.Tax);
                                DetailItem.Price.SetEBCD(TaxData.Tax);
                                DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
                                DetailItem.Price.SetDpCt(EBCD.GetAmtDpCt());
                            }
                        }
                    }
                }

                // The new rate is written into the programming stored on the line, along with the
                // tax-changed flag and the link to the key that caused it.
                ItemPGM.SetTaxStatus(GetNewTaxRate());
                if (GetChangeColor() > 0) {
                    DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetChangeColor());
                }
                DetailItem.PGM.SetEBCD(ItemPGM.GetPGMData());
                DetailItem.Status.SetTaxChangeSTS();
                DetailItem.LinkFuncCode = LinkFuncCode;
                DetailItem.LinkRndCode = LinkRndCode;

                // The journal gets a copy, so the new-tax-change flag set on the copy is not set
                // on the returned line.
                EDetailReg JMemData = new EDetailReg();
                if (DoJournal) {
                    //Detail nach Journalabspeichernändern
                    DetailItem.CopyDetail(JMemData);
                    JMemData.Status.SetTaxChangeSTS();
                    JMemData.Status.SetNewTaxChangeSTS();
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), JMemData);
                }
            }
        }

        //Einmalig ?
        if (IsOnlyOneTime() && !MainActivity.SetDisp.IsSetMenuItem())
            RegStatus.getInstance().ResetStatus(1);

        return DetailItem;
    }

    /**
     * Answers for the last executed key's programming, not this object's, and leaves that
     * programming loaded.
     */
    public boolean IsOnlyOneTimeStatus() {
        ReadPGM(LastKeyPGM);
        return IsOnlyOneTime();
    }


    /**
     * Re-taxes one line against Index. When the line matches the key's old rate and is not
     * excluded, it records the new rate in the line. When IsTaxRecalc is also true, it moves the
     * amount from the old rate's total to the new one, may replace the amount with a recalculated
     * value while STAmount follows, and journals the line. With IsTaxRecalc false, only
     * programming, colour and flags change; non-item lines come back untouched.
     */
    public EDetailReg ChangeTaxStatus(EDetailReg DetailItem, EIndexReg Index, boolean IsTaxRecalc) {
        ReadPGM(LastKeyPGM);
        if (DTLTYPE.IsItemDtlType(DetailItem.DtlType)) {
            ItemDataPGM ItemPGM = new ItemDataPGM();
            boolean DoTaxChange = false;

            ItemPGM.ReadPGM(DetailItem);
            int TaxStatus = ItemPGM.GetTaxStatus();
            if (DetailItem.Status.IsTaxChangeSTS())
                TaxStatus = ItemPGM.GetItemTaxStatus();

            // 7 = all tax links
            if (TaxStatus == GetOldTaxRate() || (GetOldTaxRate() == 7 && TaxStatus > 0))
                DoTaxChange = true;

            if (ItemPGM.IsNoEatInTakeOutItem())
                DoTaxChange = false;

            // Lines already recalculated are skipped, so pressing the key again cannot recalculate
            // a line twice.
            if (DetailItem.Status.IsTaxReCalcSts())
                DoTaxChange = false;

            if (ItemPGM.IsFullHashItem())
                DoTaxChange = false;

            if (DetailItem.Status.IsCustAccountSTS())
                DoTaxChange = false;

            if (DoTaxChange) {
                // The old rate is kept because the amount is taken off that rate's total below,
                // after the programming already holds the new rate.
                int LastTaxNo = TaxStatus;
                ItemPGM.SetTaxStatus(GetNewTaxRate());
                if (GetChangeColor() > 0) {
                    DetailItem.KeyTextColor = new ColorAdapter(MainActivity.getMainContext()).GetColor(GetChangeColor());
                }
                DetailItem.PGM.SetEBCD(ItemPGM.GetPGMData());
                DetailItem.Status.SetTaxChangeSTS();
                if (IsTaxRecalc)
                    DetailItem.Status.SetNewTaxChangeSTS();
                DetailItem.LinkFuncCode = LinkFuncCode;
                DetailItem.LinkRndCode = LinkRndCode;

                // A dependent set item gets Rate times Quantity as its amount, negated for a
                // refund, only for posting; it is cleared again after the totals are posted.
                if (DetailItem.Status.IsDepenceSetItem()) {
                    EBCD Amount = new EBCD(DetailItem.Rate);
                    Amount.Mul(DetailItem.Quantity);
                    DetailItem.Amount.SetEBCD(Amount);
                    if (DetailItem.Status.IsRefundSTS())
                        DetailItem.Amount.ChangeSign();
                }

                if (IsTaxRecalc) {
                    // A minus-price item that is not a refund, or a refund of a normal-price item,
                    // has its amount flipped before the old total is adjusted.
                    if (ItemPGM.IsMinusPrice() && !DetailItem.Status.IsRefundSTS())      //Preis ist Minus und Rgnr pos.
                        DetailItem.Amount.ChangeSign();
                    else if (DetailItem.Status.IsRefundSTS() && !ItemPGM.IsMinusPrice())
                        DetailItem.Amount.ChangeSign();

                    // Remove the amount from the old tax total
                    if (ItemPGM.IsMinusPrice() && !DetailItem.Status.IsRefundSTS()) {
                        // For a minus-price sale the flipped amount is added to the old rate's
                        // total. A rate outside 0 to 6 matches no case, so no old total changes.
                        switch (LastTaxNo) {
                            case 0:
                                Index.TaxFree.Add(DetailItem.Amount);
                                break;
                            case 1:
                                Index.Tax1.Add(DetailItem.Amount);
                                break;
                            case 2:
                                Index.Tax2.Add(DetailItem.Amount);
                                break;
                            case 3:
                                Index.Tax3.Add(DetailItem.Amount);
                                break;
                            case 4:
                                Index.Tax4.Add(DetailItem.Amount);
                                break;
                            case 5:
                                Index.Tax5.Add(DetailItem.Amount);
                                break;
                            case 6:
                                Index.Tax6.Add(DetailItem.Amount);
                                break;
                        }
                    } else {
                        // Otherwise the amount is added to a negative total and subtracted from
                        // any other; with Tax1 at 10.00 and an amount of 10.00 at old rate 1, Tax1
                        // becomes 0.
                        switch (LastTaxNo) {
                            case 0:
                                if (Index.TaxFree.IsMinus())
                                    Index.TaxFree.Add(DetailItem.Amount);
                                else
                                    Index.TaxFree.Sub(DetailItem.Amount);
                                break;
                            case 1:
                                if (Index.Tax1.IsMinus())
                                    Index.Tax1.Add(DetailItem.Amount);
                                else
                                    Index.Tax1.Sub(DetailItem.Amount);
                                break;
                            case 2:
                                if (Index.Tax2.IsMinus())
                                    Index.Tax2.Add(DetailItem.Amount);
                                else
                                    Index.Tax2.Sub(DetailItem.Amount);
                                break;
                            case 3:
                                if (Index.Tax3.IsMinus())
                                    Index.Tax3.Add(DetailItem.Amount);
                                else
                                    Index.Tax3.Sub(DetailItem.Amount);
                                break;
                            case 4:
                                if (Index.Tax4.IsMinus())
                                    Index.Tax4.Add(DetailItem.Amount);
                                else
                                    Index.Tax4.Sub(DetailItem.Amount);
                                break;
                            case 5:
                                if (Index.Tax5.IsMinus())
                                    Index.Tax5.Add(DetailItem.Amount);
                                else
                                    Index.Tax5.Sub(DetailItem.Amount);
                                break;
                            case 6:
                                if (Index.Tax6.IsMinus())
                                    Index.Tax6.Add(DetailItem.Amount);
                                else
                                    Index.Tax6.Sub(DetailItem.Amount);
                                break;
                        }
                    }

                    // Minus-price and refund lines are flipped again before the amount is
                    // recalculated and posted to the new rate.
                    if (ItemPGM.IsMinusPrice() || DetailItem.Status.IsRefundSTS())
                        DetailItem.Amount.ChangeSign();

                    // STAmount loses the old amount and gains the recalculated one, so the
                    // subtotal follows the changed line. The recalculated flag set here makes
                    // later calls skip this line.
                    if (IsReCalcTax()) {
                        TaxCalc TaxCalculation = new TaxCalc();
                        TaxCalc.TaxCalData TaxData = new TaxCalc.TaxCalData();
                        EBCD CalcTax = new EBCD(DetailItem.Amount);
                        TaxData = TaxCalculation.DoTaxCalculation(TaxStatus, CalcTax);
                        if (TaxData.CalType == 0 || TaxData.CalType == 1) {
                            if (TaxData.CalType == 1) {
                                if (GetNewTaxRate() == 0) {
                                    Index.STAmount.Sub(DetailItem.Amount);

                                    DetailItem.Amount.SetEBCD(TaxData.Tax);
                                    DetailItem.Price.SetEBCD(TaxData.Tax);
                                    DetailItem.Amount.SetDpCt(EBCD.GetAmtDpCt());
                                    DetailItem.Price.SetDpCt(EBCD.GetAmtDpCt());

                                    Index.STAmount.Add(DetailItem.Amount);
                                    DetailItem.Status.SetTaxReCalcSts();
                                }
                            }
                        }
                    }

                    // Rückgabe
                    if (ItemPGM.IsMinusPrice() && DetailItem.Status.IsRefundSTS() && DetailItem.Status.IsNewTaxChangeSTS())
                        DetailItem.Amount.ChangeSign();

                    // Add the amount to the new tax total
                    switch (GetNewTaxRate()) {
                        // Continuing the example, a move to rate 2 adds 10.00 to Tax2. A new rate
                        // outside 0 to 6 matches no case, so the amount is left out of every
                        // total.
                        case 0:
                            Index.TaxFree.Add(DetailItem.Amount);
                            break;
                        case 1:
                            Index.Tax1.Add(DetailItem.Amount);
                            break;
                        case 2:
                            Index.Tax2.Add(DetailItem.Amount);
                            break;
                        case 3:
                            Index.Tax3.Add(DetailItem.Amount);
                            break;
                        case 4:
                            Index.Tax4.Add(DetailItem.Amount);
                            break;
                        case 5:
                            Index.Tax5.Add(DetailItem.Amount);
                            break;
                        case 6:
                            Index.Tax6.Add(DetailItem.Amount);
                            break;
                    }

                    if (DetailItem.Status.IsDepenceSetItem())
                        DetailItem.Amount.Clear();

                    // The line itself is journaled after the totals, with its final amount, which
                    // is zero for a dependent set item.
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DetailItem);
                }
            }
        }
        return DetailItem;
    }

    @Override
    public void SetFuncCode(int Function) {
        // Must be called before ExecuteKey, because it decides between an eat-in and a take-out
        // line.
        FunctionCode = Function;
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        // The marker adds nothing to index calculation.
        return null;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        // Builds a new display row for the marker, with the item name formatted through MakeFMT,
        // and appends it to the main display.
        RegView EatInView = new RegView(MainActivity.getMainContext(), true);
        EatInView.DetailItem = DtlData;
        EatInView.IsOldDtl = IsOldDtl;
        EatInView.SetDispData(MakeFMT.getInstance().Char(EatInView.DetailItem.ItemName, true, true, 0, false));
        MainActivity.MainDisp.AddMainDisplay(EatInView);
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        // The print flag is read from the programming stored on the line, not from the current
        // key; null is returned when the marker is not to be printed.
        ReadPGM(DtlData.PGM);
        if (IsPrintEatIn()) {
            PrintFMT WriteFMT = new PrintFMT(PrinterType);
            OutString PrintString = new OutString();
            PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));
            return PrintString;
        } else
            return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal always gets the marker text, whatever the print flag.
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(WriteFMT.Char(DtlData.ItemName, true, true, 0, true));
        return PrintString;
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        // Uses the same MakeFMT call as WriteDisplay except for the last argument.
        OutString PrintString = new OutString();
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName, true, true, 0, true));
        return PrintString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        // There is nothing to recalculate, so a new empty EBCD is returned instead of null.
        return new EBCD();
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // Lists the key's programming for a report: one line for each flag that is set, then the
        // from and to tax rates named from the tax link list.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        ReadPGM(FuncData.ItemPGM);

        List<String> Layout = new TaxPgmDB().GetAllTaxLink();

        if (IsPrintEatIn())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYPRINTEATIN), true), true, MyIndex.IsTrainingClerk));

        if (IsSubTotalEatIn())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_DISC_SUBTOTAL), true), true, MyIndex.IsTrainingClerk));

        if (IsOnlyOneTime())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTONETIME), true), true, MyIndex.IsTrainingClerk));

        if (IsReCalcTax())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_TAX_RECALC),true),true,MyIndex.IsTrainingClerk));

        // Rates index the list from 1, so rate 2 prints Layout entry 1, and rate 0 prints nothing.
        if (GetOldTaxRate() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYFROMTAX), Layout.get(GetOldTaxRate() - 1)), true, MyIndex.IsTrainingClerk));

        if (GetNewTaxRate() > 0)
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_KEYTOTAX), Layout.get(GetNewTaxRate() - 1)), true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }
}
