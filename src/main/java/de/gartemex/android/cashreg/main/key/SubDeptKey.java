/*
 * Handles a sub-department key on the register. It checks the keyed price, quantity and program
 * limits, builds a sub-department detail and posts it to the open transaction. It then renders
 * that detail for the screen, receipt, journal and order printers, and books it into the
 * calculation files. ExecuteKey is the entry point: it loads the key's program and then the
 * sub-department record's program through ReadPGM, and every later flag query (IsFreePriceEntry,
 * GetTaxStatus, IsZeroPrice and the like) reads whichever program was loaded last. The other
 * methods take a stored detail, and several reload its program before reading tax or discount
 * flags. State is shared through MainActivity's keypad buffers, the RegStatus flags and the
 * ErrorNo singleton.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.ProvisionDB;
import de.gartemex.android.cashreg.database.system.SubDepartmentDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.AddOrderPGM;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.TaxCalc;
import de.gartemex.android.cashreg.main.ClerkLocation;
import de.gartemex.android.cashreg.main.CurrentClerk;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.pgm.DepartmentDataPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Amount, Quantity and Price are instance working values that ExecuteKey overwrites on each press
 * and that keep the last registration's values afterwards.
 */
public class SubDeptKey extends DepartmentDataPGM implements FuncKey
{

    /**
     * Pole display that receives the item name and amount once an item has been posted.
     */
    CustomerDisplay CustDisplay = new CustomerDisplay();

    /**
     * Working total for the current press; its sign is flipped together with the detail's in the
     * zero-price, minus-price and status-4 branches.
     */
    EBCD Amount   = new EBCD();
    EBCD Quantity = new EBCD();
    /**
     * Unit price chosen in ExecuteKey from the ten-key entry, the price-key entry or the record
     * price, depending on the key path.
     */
    EBCD Price    = new EBCD();

    int FunctionCode = 0;

    public SubDeptKey() {
    }

    /**
     * Rebuilds working state from a stored detail: amount and quantity are taken over and the
     * detail's program is loaded, so flag queries work without ExecuteKey; Price keeps its initial
     * value.
     */
    public SubDeptKey(EDetailReg ItemDtl) {
        Amount.SetEBCD(ItemDtl.Amount);
        Quantity.SetEBCD(ItemDtl.Quantity);
        ReadPGM(ItemDtl);
    }

    @Override
    public void SetFuncCode(int FuncCode) {
        FunctionCode = FuncCode;
    }

    /**
     * Returns 0 when the item was posted, -1 when the press only put a prompt or subtotal on the
     * display, and a numeric error code otherwise.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        if (MainActivity.IsKlaRCashLiteApp) {
            // -- KlaR-Cash lite // KlaR-Edition --
            return 851;//  Funktion nicht in KlaR Version!
        }

        // IsEntry marks a plain FC_SUBDEPT press with neither a price-key entry nor a ten-key
        // entry; such a press is handled as a prompt below instead of a sale.
        boolean IsEntry = false;
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_SUBDEPT &&
            MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero() &&
            MainActivity.KeyPad.GetEntry().IsZero()) {
            IsEntry = true;
        }

        // The key's own program is loaded first, so IsFixedPrice and the entry check below use the
        // key's flags; the sub-department record's program replaces it further down.
        ReadPGM(ClickedKey.GetFuncPGM());
        // A fixed-price key allows free price entry and also carries a preset price; such a key
        // skips the prompt branch below even when nothing was typed.
        boolean IsFixedPrice = IsFreePriceEntry() && !ClickedKey.GetPrice().IsZero();

        // Rejects digits typed before a key that neither permits free price entry nor carries a
        // preset price; the key text is still put into the item area.
        if (!MainActivity.KeyPad.GetEntry().IsZero() && !IsFreePriceEntry() && ClickedKey.GetPrice().IsZero()) {
            // -- Fehler, Eingabe nicht erlaubt --
            MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString().toString(), 1);
            return ErrorNo.ERR_NOCLRENTRY;
        }

        // Prompt path: without a preset price, and when the clerk is not signed on, a table entry
        // is compulsory, or nothing was typed, nothing is registered; the display shows the
        // running subtotal or the key caption and -1 is returned.
        if (!IsFixedPrice &&
            (!ClerkKey.getClerkPGM().IsSignedOn ||
             RegTable.getInstance().IsTableCompulsory() ||
             IsEntry)) {

            // If digits were typed while one of the three compulsory table states is current, the
            // matching compulsory error is returned instead of the prompt.
            if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0 && RegTable.getInstance().GetCurrentRegTbl() == RegTable.CHECKCOMPULSARYTBL) {
                // -- Register Subtotal --
                return ErrorNo.ERR_CHECK_COMPULSORY;
            } else if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0 && RegTable.getInstance().GetCurrentRegTbl() == RegTable.EATINCOMPULSARYTBL) {
                // -- Registrier Eingabe in Gruppenberichte --
                return ErrorNo.ERR_HOUSE_COMPULSORY;
            } else if (MainActivity.KeyPad.GetTenKeyData().KeyCount > 0 && RegTable.getInstance().GetCurrentRegTbl() == RegTable.CUSTENTRYCOMPULSARYTBL) {
                return ErrorNo.ERR_CUSTOMER_COMPULSORY;
            }

            RegStatus.getInstance().ClearPrcSftCondimetStatus();

            // With auto-subtotal on and a busy table, the entry area shows STAmount plus TLAmount,
            // e.g. 12.50 and 3.00 show 15.50; otherwise the key caption is shown.
            if (GeneralSysPGM.getInstance().DoAutoSubtotal() && RegTable.getInstance().GetCurrentRegTbl() == RegTable.REGBUSY) {
                EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
                OutString AmountBuffer = MakeFMT.getInstance().StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total);
                MainActivity.KeyPad.DisplayEntryArea(AmountBuffer);
            } else {
                MainActivity.KeyPad.DisplayEntryArea(ClickedKey.getText().toString());
            }
            MainActivity.ItemDisp.ChangeItemArea(ClickedKey.GetKeyString().toString(), 1);
            return -1;
        }

        // Sale path: any highlighted row on the main display is deselected and the pressed-key
        // code reset before registering.
        if (MainActivity.MainDisp.IsCursorDisplayed()) {
            MainActivity.MainDisp.ClearTouchedItem();
        }
        TableDef.getInstance().SetPressedKeyCode(0);
        // Registration is refused while pledge mode is active; the error is also stored in ErrorNo
        // so it can be shown.
        if (RegStatus.getInstance().IsInPledgeMode()) {
            // -- Funktion Kasse tot --
            ErrorNo.getInstance().SetError(ErrorNo.ERR_PLEDGE_MODE);
            return ErrorNo.ERR_PLEDGE_MODE;
        }

        // The record is looked up by the trimmed random code held as the key's record number;
        // ReadPGM then replaces the key program, so every flag query from here on reflects the
        // sub-department record.
        EDetailReg DeptDetail = new EDetailReg();
        ItemDB.ItemPGMData DeptData = new SubDepartmentDB().GetDeptByRandomCode(ClickedKey.GetFuncRecordNo().trim());
        ReadPGM(DeptData);

        // FC_SUBDEPTNO path: the price comes from the price-key entry or the record and never from
        // the ten-key entry. A zero record price forces a price-key entry; a non-zero record price
        // may be overridden only when free price entry is allowed.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_SUBDEPTNO) {
            if (!IsFreePriceEntry() && !MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {
                // -- Fehler, Eingabe nicht erlaubt --
                return ErrorNo.ERR_FREE_PRICE_ENTRY;
            }
            if (DeptData.Price.IsZero()) {
                if (MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {
                    // -- Bitte Preis eingeben --
                    return ErrorNo.ERR_DEPT_NOPRICE;
                }
                Price.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
                // The price-key buffer is reset here as soon as it has been consumed; on the other
                // path it is reset only after all checks pass.
                MainActivity.KeyPad.PriceKeyData.Init();
            } else {
                if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {
                    if (!IsFreePriceEntry()) {
                        // -- Preis Eingabe nicht möglich --
                        return ErrorNo.ERR_FREE_PRICE_ENTRY;
                    }
                    Price.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
                } else {
                    Price.SetEBCD(DeptData.Price);
                }
            }
            // Price is set to the system amount decimal count before it is copied into Amount and
            // multiplied below.
            Price.SetDpCt(EBCD.GetAmtDpCt());
            Amount.SetEBCD(Price);
            // Quantity is given 1 as the default and then replaced with what GetMulQuantity
            // returns from the multiply-key buffer.
            Quantity.SetInt(1);
            Quantity.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity));

            // The product is formed with one extra digit: Amount is shifted one place left,
            // multiplied by Quantity, 5 is added to that extra digit and the digit is shifted off
            // again, so the result is rounded half up, e.g. 1.99 x 1.5 = 2.985 becomes 2.99.
            Amount.SetDpCt(2);
            Amount.ShiftLeft(1);
            Amount.Mul(Quantity);
            Amount.Add(5);
            Amount.ShiftRigth(1);
            Amount.SetDpCt(EBCD.GetAmtDpCt());

            // Swiss rounding is applied only on the FC_SUBDEPTNO path; the other path keeps the
            // half-up result.
            if (GeneralSysPGM.getInstance().IsPriceSwissRounding()) {
                Amount.SetEBCD(new RoundLibrary().DoSwissRounding(Amount));
            }
        } else {
            // Other key path: a price is accepted only if the record allows free price entry or
            // the multiply buffer is in KettenBon status; otherwise the press is rejected.
            if (!IsFreePriceEntry() && !MainActivity.KeyPad.MulKeyData.IsKettenBonSTS()) {
                // -- Preis Eingabe nicht möglich --
                return ErrorNo.ERR_FREE_PRICE_ENTRY;
            } else {
                // More than 7 integer digits, or a ten-key entry together with a price-key entry,
                // are both rejected with ERR_ENTRY_GREAT.
                if (MainActivity.KeyPad.GetEntry().GetIntDigit() > 7) {
                    // -- Eingabe zu groß --
                    return ErrorNo.ERR_ENTRY_GREAT;
                }
                if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero() && !MainActivity.KeyPad.GetEntry().IsZero()) {
                    // -- Preis schon eingeben --
                    return ErrorNo.ERR_ENTRY_GREAT;
                }

                // Price order here is ten-key entry, then price-key entry, then record price; a
                // ten-key entry with more decimals than the system amount precision is rejected,
                // and a price that ends up zero is refused.
                if (!MainActivity.KeyPad.GetEntry().IsZero()) {
                    if (MainActivity.KeyPad.GetEntry().GetDpCt() > EBCD.GetAmtDpCt()) {
                        // -- dpct of Price more than system value --
                        return ErrorNo.ERR_ENTRY_GREAT;
                    }
                    Price.SetEBCD(MainActivity.KeyPad.GetEntry());
                } else {
                    if (!MainActivity.KeyPad.PriceKeyData.GetPriceEntry().IsZero()) {
                        Price.SetEBCD(MainActivity.KeyPad.PriceKeyData.GetPriceEntry());
                    } else {
                        Price.SetEBCD(DeptData.Price);
                    }
                }
                if (Price.IsZero()) {
                    // ---- Preis Null ----
                    return ErrorNo.ERR_DEPT_NOPRICE;
                }
                Price.SetDpCt(EBCD.GetAmtDpCt());
                Amount.SetEBCD(Price);
            }
            // Same quantity lookup and half-up rounding of price times quantity as on the
            // FC_SUBDEPTNO path.
            Amount.SetDpCt(EBCD.GetAmtDpCt());
            Quantity.SetInt(1);
            Quantity.SetEBCD(MainActivity.KeyPad.MulKeyData.GetMulQuantity(Quantity));

            Amount.SetDpCt(2);
            Amount.ShiftLeft(1);
            Amount.Mul(Quantity);
            Amount.Add(5);
            Amount.ShiftRigth(1);
            Amount.SetDpCt(EBCD.GetAmtDpCt());
        }
        // Checks common to both paths: quantity decimals beyond the program's X-dot digit limit, a
        // quantity above the program maximum (0 means no limit, and the absolute value is
        // compared, so -5 against a limit of 3 fails), an amount above a non-zero MaxEntry, and a
        // record without a department link each stop the registration.
        if (Quantity.GetDecimalDigit() > GetNumberOf_X_DotDigit()) {
            // Q-Eingabe mit Dezimalstelle, nicht möglich.
            return ErrorNo.ERR_DIGIT_ENTRY;
        }
        if (GetMaxQtyEntry() > 0 && Quantity.GetAbsInt() > GetMaxQtyEntry()) {
            // -- Eingabe zu groß --
            return ErrorNo.ERR_ENTRY_GREAT;
        }
        if (!DeptData.MaxEntry.IsZero() && Amount.GetCompareResult(DeptData.MaxEntry) > 0) {
            // -- Der Oberschrittene Höchstbetrag. --
            return ErrorNo.ERR_MAXVALUE;
        }
        if (DeptData.DeptLink.trim().isEmpty()) {
            // -- Weder Dept/SubDept-Verbindung --
            return ErrorNo.ERR_DEPTLINK;
        }

        // Age control is read from the record program now but is only checked after the item has
        // been posted.
        int AgeControl = GetAgeControl();

        // KettenBon status is carried onto the detail as a single-order item before the multiply
        // buffer is reset.
        if (MainActivity.KeyPad.MulKeyData.IsKettenBonSTS()) {
            DeptDetail.IsSingleOrderItem = true;
        }

        // Both keypad buffers are reset once the entry has passed every check, so the next key
        // press starts from empty buffers.
        MainActivity.KeyPad.MulKeyData.Init();
        MainActivity.KeyPad.PriceKeyData.Init();

        DeptDetail.Amount.SetEBCD(Amount);
        DeptDetail.Quantity.SetEBCD(Quantity);
        // Entry is filled with the quantity, and later sign changes are applied to it together
        // with Amount and Price.
        DeptDetail.Entry.SetEBCD(Quantity);
        DeptDetail.Price.SetEBCD(Price);
        DeptDetail.DtlType = DTLTYPE.SUBDEPARTMENT_TYPE;
        DeptDetail.RndCode = DeptData.RandomCode.trim();
        // The record's program is stored on the detail so the rendering and file methods can
        // reload it later with ReadPGM(DtlData).
        DeptDetail.PGM.SetEBCD(DeptData.ItemPGM);
        DeptDetail.FunctionCode = ClickedKey.GetFunctionCode();
        DeptDetail.ItemName = DeptData.ItemText;
        DeptDetail.GroupLink = DeptData.GroupLink;
        DeptDetail.DepartmenLink = DeptData.DeptLink;
        DeptDetail.CopyOrder(DeptData);

        // A zero-price record is posted with zero amount, entry and price while the quantity
        // stays; a minus-price record negates them. The working Amount follows each change so the
        // display and subtotal code see the same sign.
        if (IsZeroPrice()) {
            DeptDetail.Amount.Clear();
            DeptDetail.Entry.Clear();
            Amount.Clear();
            DeptDetail.Price.Clear();
        }
        if (IsMinusPrice()) {
            DeptDetail.Amount.ChangeSign();
            DeptDetail.Entry.ChangeSign();
            Amount.ChangeSign();
            DeptDetail.Price.ChangeSign();
        }


        // The result of GetOrderPrinter replaces DeptDetail, so every later step works on whatever
        // object it returns.
        DeptDetail = ClerkLocation.getInstance().GetOrderPrinter(DeptDetail);

        // While status 262144 is set, the item gets a new order group from OrderChangeKey, linked
        // through LinkRndCode, flagged as order-changed and given that group's colour.
        if (RegStatus.getInstance().IsStatus(262144)) {
            DeptDetail.OrderGroup = new OrderChangeKey().GetNewOrderGroup();
            DeptDetail.LinkRndCode = DeptDetail.OrderGroup;
            DeptDetail.Status.SetOrderChgSTS();
            DeptDetail.KeyTextColor = new OrderChangeKey().GetNewOrderGroupColor();
        }


        // Under status 4 amount, entry and price are negated and the detail is flagged refund; a
        // minus-price item is thus flipped twice and ends positive, e.g. 2.00 becomes -2.00 and
        // then 2.00 again.
        if (RegStatus.getInstance().IsStatus(4)) {
            DeptDetail.Amount.ChangeSign();
            DeptDetail.Entry.ChangeSign();
            Amount.ChangeSign();
            DeptDetail.Price.ChangeSign();
            DeptDetail.Status.SetRefundSTS();
        }

        // RegMode.SetRegistrationStatus must succeed before the item is posted; on failure its
        // code is read back from ErrorNo.
        if (!RegMode.SetRegistrationStatus()) {
            return ErrorNo.getInstance().GetError();
        }

        // HouseBon Preis ändern.
        if (RegStatus.getInstance().IsStatus(4096) &&
            !RegStatus.getInstance().IsStatus(4)) {
            new HouseBonKey().ChangeItemHouseBonStatus(DeptDetail);
        }

        // ändern Preis in der Artikelbetrige
        if (RegStatus.getInstance().IsStatus(2)) {
            new RedPriceKey().ChangeRedPriceStatus(DeptDetail);
            if (ErrorNo.getInstance().GetError() > 0) {
                return ErrorNo.getInstance().GetError();
            }

        }

        if (RegStatus.getInstance().IsStatus(1)) {
            // --- Steuersatzumstellung --
            new EatInKey().ChangeTaxStatus(DeptDetail, false);
        }

        // Adds the finished detail to the current transaction index; the subtotal display below
        // reads the values this call has just updated.
        CalculateIndex(DeptDetail, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());

        // The entry area shows either the running subtotal, as in the prompt path, or the item
        // name with its quantity and amount.
        if (GeneralSysPGM.getInstance().DoAutoSubtotal()) {
            EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
            Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
            OutString AmountBuffer = MakeFMT.getInstance().StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total);
            MainActivity.KeyPad.DisplayEntryArea(AmountBuffer);
        } else {
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyAmtForKeyPad(DeptDetail.ItemName, DeptDetail.Quantity, DeptDetail.Amount));
        }


        CustDisplay.Write(DeptDetail.ItemName, DeptDetail.Amount);

        // The order copy is made before the immediate-order flag is set, so the copy sent to
        // StartSingleOrderPrint lacks that flag while the stored detail carries it.
        if (IsImmediateOrder()) {
            EDetailReg OrderItem = new EDetailReg();
            OrderItem.CopySrcDetail(DeptDetail);
            DeptDetail.Status.SetImmediateOrderSTS();
            Order.getInstance().StartSingleOrderPrint(OrderItem);
        }

        // -- Add to Display --
        WriteDisplay(DeptDetail, false);

        // The journal memo is saved after the display row, using the same current index that
        // CalculateIndex updated.
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DeptDetail);

        new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), DeptDetail.Amount, CurrentReg.getInstance().GetCurrentIndex());

        VoidKey.IsErrorItem = true;

        // The age check runs after posting and only when no error is pending: control 1 with
        // AgeCtrl_18 still 0 sets the 18 error, control 2 with AgeCtrl_16 still 0 sets the 16
        // error. The item stays posted and the method still returns 0, leaving the error in
        // ErrorNo.
        if (ErrorNo.getInstance().GetError() == 0 && AgeControl > 0) {
            if (AgeControl == 1 && CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_18 == 0) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_AGE_CONTROL_18);
            }
            if (AgeControl == 2 && CurrentReg.getInstance().GetCurrentIndex().AgeCtrl_16 == 0) {
                ErrorNo.getInstance().SetError(ErrorNo.ERR_AGE_CONTROL_16);
            }
        }

        // One-time status flags are cleared only on this success path; every early return above
        // leaves them set.
        RegStatus.getInstance().ClearOneTimeStatus();
        return 0;
    }

    /**
     * Adds the detail's amount and quantity to the index subtotal and to one tax bucket chosen by
     * the program's tax status: 0 goes to TaxFree, 1 to 6 go to Tax1 to Tax6, and any other value
     * reaches only the subtotal. With CalReverse both values are negated first, so an amount of
     * 3.00 is subtracted. TLAmount is returned without being changed here, and the balance display
     * is refreshed from the new subtotal.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        EBCD IndexAMT = new EBCD(Detail.Amount);
        EBCD IndexQTY = new EBCD(Detail.Quantity);

        ReadPGM(Detail);
        if (Context.CalReverse) {
            IndexAMT.ChangeSign();
            IndexQTY.ChangeSign();
        }
        Index.STAmount.Add(IndexAMT);
        Index.STQuantity.Add(IndexQTY);
        switch (GetTaxStatus()) {
            case 0:
                Index.TaxFree.Add(IndexAMT);
                break;
            case 1:
                Index.Tax1.Add(IndexAMT);
                break;
            case 2:
                Index.Tax2.Add(IndexAMT);
                break;
            case 3:
                Index.Tax3.Add(IndexAMT);
                break;
            case 4:
                Index.Tax4.Add(IndexAMT);
                break;
            case 5:
                Index.Tax5.Add(IndexAMT);
                break;
            case 6:
                Index.Tax6.Add(IndexAMT);
                break;
        }

        MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
        return Index.TLAmount;
    }

    /**
     * Builds one main-display row: the detail is copied into a new RegView, and optional refund
     * and red-price lines are put before the item line. Refund rows take RefoundKey's detail
     * colour when it is non-zero. With IsPrintPriceChg the old price (Rate) and the discount with
     * its sign flipped are shown, e.g. a discount of -1.00 shows as 1.00. House-bon rows show
     * quantity and name without an amount.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView DeptView = new RegView(MainActivity.getMainContext(), true);
        DtlData.CopyDetail(DeptView.DetailItem);
        DeptView.IsOldDtl = IsOldDtl;

        OutString WriteString = new OutString();

        if (DtlData.Status.IsRefundSTS()) {
            if (RefoundKey.RefoundDetail.KeyTextColor != 0 && DtlData.Status.IsRefundSTS()) {
                DeptView.DetailItem.KeyTextColor = RefoundKey.RefoundDetail.KeyTextColor;
            }
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(), true, true, 0, false));
        }

        if (DtlData.Status.IsRedPriceSTS()) {
            if (!RedPriceKey.IsPrintPriceChg) {
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(), true, true, 0, false));
            } else {
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate, false));
                EBCD Discount = new EBCD(DtlData.Discount);
                Discount.ChangeSign();
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(), Discount, false));
            }
        }

        if (DtlData.Status.IsHouseBonSTS()) {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharHouseBon(DeptView.DetailItem.Quantity,
                                                                                      DeptView.DetailItem.ItemName,
                                                                                      0));
        } else {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(DeptView.DetailItem.Quantity,
                                                                                    DeptView.DetailItem.ItemName,
                                                                                    DeptView.DetailItem.Amount,
                                                                                    DeptView.DetailItem.Price,
                                                                                    0));
        }
        DeptView.SetDispData(WriteString);
        MainActivity.MainDisp.AddMainDisplay(DeptView);

    }

    /**
     * A house-bon detail prints only quantity, name and item level. Otherwise the program is
     * reloaded so GetTaxStatus gives the detail's tax status, then the refund label, red-price
     * lines and the quantity, price and amount line are added.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString DisplayData = new OutString();

        if (DtlData.Status.IsHouseBonSTS()) {
            DisplayData.SetOutStringBuffer(PrintFormat.QuantityCharHouseBon(DtlData.Quantity,
                                                                            DtlData.ItemName,
                                                                            DtlData.ItemLevel));
        } else {
            ReadPGM(DtlData);

            if (DtlData.Status.IsRefundSTS()) {
                DisplayData.SetOutStringBuffer(PrintFormat.Char(new SpecialChar().GetRefoundString(), true, true, 0, true));
            }

            if (DtlData.Status.IsRedPriceSTS()) {
                if (!RedPriceKey.IsPrintPriceChg) {
                    DisplayData.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(), true, true, 0, false));
                } else {
                    DisplayData.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate, false));
                    EBCD Discount = new EBCD(DtlData.Discount);
                    Discount.ChangeSign();
                    DisplayData.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(), Discount, false));
                }
            }

            DisplayData.SetOutStringBuffer(PrintFormat.QuantityCharPriceAmount(DtlData.Quantity,
                                                                               DtlData.ItemName,
                                                                               DtlData.Price,
                                                                               DtlData.Amount,
                                                                               GetTaxStatus()));
        }
        return DisplayData;
    }

    /**
     * Same layout as WriteReceipt, plus a leading line for tax-change details carrying the text of
     * the function key found by LinkFuncCode and LinkRndCode.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString DisplayData = new OutString();

        if (DtlData.Status.IsTaxChangeSTS()) {
            FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
            DisplayData.SetOutStringBuffer(PrintFormat.Char(KeyData.ItemText,
                                                            true,
                                                            true,
                                                            0,
                                                            true));
        }

        if (DtlData.Status.IsHouseBonSTS()) {
            DisplayData.SetOutStringBuffer(PrintFormat.QuantityCharHouseBon(DtlData.Quantity,
                                                                            DtlData.ItemName,
                                                                            DtlData.ItemLevel));
        } else {
            ReadPGM(DtlData);

            if (DtlData.Status.IsRefundSTS()) {
                DisplayData.SetOutStringBuffer(PrintFormat.Char(new SpecialChar().GetRefoundString(), true, true, 0, true));
            }

            if (DtlData.Status.IsRedPriceSTS()) {
                if (!RedPriceKey.IsPrintPriceChg) {
                    DisplayData.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(), true, true, 0, false));
                } else {
                    DisplayData.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate, false));
                    EBCD Discount = new EBCD(DtlData.Discount);
                    Discount.ChangeSign();
                    DisplayData.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(), Discount, false));
                }
            }

            DisplayData.SetOutStringBuffer(PrintFormat.QuantityCharPriceAmount(DtlData.Quantity,
                                                                               DtlData.ItemName,
                                                                               DtlData.Price,
                                                                               DtlData.Amount,
                                                                               GetTaxStatus()));
        }
        return DisplayData;
    }

    /**
     * The text starts with one of three control strings: the first when IsInverseKPColor is set,
     * the second only when big-letter orders are on and the line width is 47, otherwise the third.
     * A voided detail gets a centred void header and its item line and returns without separator
     * or dash lines; other details get refund, cancel and house-bon headers as flagged, then the
     * item line and the optional separator and dash lines.
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        PrintFMT PrintFormat = new PrintFMT(PrinterType);
        OutString DisplayData = new OutString();
        boolean KPColor = IsInverseKPColor();

        if (IsInverseKPColor()) {
            DisplayData.SetString("\u001b|rvC");
        } else {
            if (AddOrderPGM.getInstance().IsOrderInBigLetter()) {
                if (PrintFormat.MaxReceiptLen == 47) {
                    DisplayData.SetString("\u001b|3C");
                } else {
                    DisplayData.SetString("\u001b|N");
                }
            } else {
                DisplayData.SetString("\u001b|N");
            }
        }

        if (DtlData.Status.IsTaxChangeSTS()) {
            FunctionDB.FuncPGMData KeyData = new FunctionDB().GetFunctionKey(DtlData.LinkFuncCode, DtlData.LinkRndCode);
            DisplayData.SetOutStringBuffer(PrintFormat.Char(KeyData.ItemText, true, true, 0, true));
        }

        if (DtlData.Status.IsVoidSTS()) {
            DisplayData.SetStringBuffer(PrintFormat.DblCenterCharLine(new SpecialChar().GetVoidString()));
            DisplayData.SetOutStringBuffer(PrintFormat.OrderQuantityCharAmount(DtlData.Quantity,
                                                                               DtlData.ItemName,
                                                                               DtlData.Price,
                                                                               DtlData.Amount,
                                                                               DtlData.ItemLevel,
                                                                               DtlData.RndCode,
                                                                               KPColor,
                                                                               false));
            return DisplayData;
        } else {
            if (DtlData.Status.IsRefundSTS()) {
                DisplayData.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetRefoundString()));
            }
            if (DtlData.Status.IsCancelSTS()) {
                DisplayData.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetCancelString()));
            }

            if (DtlData.Status.IsHouseBonSTS()) {
                DisplayData.SetOutStringBuffer(PrintFormat.PrintDBLCenterCharInvers(new SpecialChar().GetHouseBonString()));
            }
        }
        DisplayData.SetOutStringBuffer(PrintFormat.OrderQuantityCharAmount(DtlData.Quantity,
                                                                           DtlData.ItemName,
                                                                           DtlData.Price,
                                                                           DtlData.Amount,
                                                                           DtlData.ItemLevel,
                                                                           DtlData.RndCode,
                                                                           KPColor,
                                                                           false));
        if (DtlData.IsSeparatorPrint) {
            DisplayData.SetStringBuffer(PrintFormat.PrintAddLine());
        }

        if (DtlData.DashLinePrint) {
            DisplayData.SetStringBuffer(PrintFormat.PrintDashLine());
        }
        return DisplayData;
    }

    /**
     * Books a stored detail into the calculation files through a copy of the current context, with
     * CalReverse set for cancelled details. For a refund the detail's own Quantity is negated in
     * place, so a second call on the same detail flips it back. The financial gross and
     * sub-department files come first, then the grand total.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        ReadPGM(DtlData);
        CalFileContext.CalContext NBCalContext = CalFileContext.getInstance().GetCopyOfContext();

        NBCalContext.CalReverse = DtlData.Status.IsCancelSTS();
        if (DtlData.Status.IsRefundSTS()) {
            // --- Refound Quantity --
            DtlData.Quantity.ChangeSign();
        }

        // Calculate Financial gross file.
        CalFileData.getInstance().CalFinGross(DtlData.Quantity, DtlData.Amount, NBCalContext);

        // ---Calculate sub department file ---
        CalFileData.getInstance().CalSubDeptFile(DtlData, NBCalContext);

        // Calculate Grand Total
        EBCD NetAMT = new EBCD();
        TaxCalc TaxCalculation = new TaxCalc();
        int TaxStatus = GetTaxStatus();  // Get tax  information
        NetAMT.SetEBCD(TaxCalculation.GetGrossFromAmount(TaxStatus, DtlData.Amount));

        // NetAMT, taken from TaxCalc.GetGrossFromAmount, goes to grand total 2 when the amount is
        // negative or the detail is cancelled, and to grand total 1 otherwise.
        if (DtlData.Amount.IsMinus() || DtlData.Status.IsCancelSTS()) {
            CalFileData.getInstance().GrandTotal(2, NetAMT, NBCalContext);
        } else {
            CalFileData.getInstance().GrandTotal(1, NetAMT, NBCalContext);
        }
        // Provision records 1 to 9 are checked; one counts only if both this program and the
        // current clerk have it enabled. Its amount is the net of the detail amount times the
        // record's rate, shifted two digits right and booked with CalFixAmount.
        for (int loop = 1; loop < 10; loop++) {
            if (IsProvision(loop)) {
                if (CurrentClerk.getInstance().IsProvision(loop)) {
                    // Update Calculation file
                    ProvisionDB.ProvRateData ProvData = new ProvisionDB().GetProvisionByRecNo(loop);
                    EBCD Amount = new EBCD();
                    Amount.SetEBCD(TaxCalculation.GetNetFromAmount(GetTaxStatus(), DtlData.Amount));
                    Amount.SetDpCt(EBCD.GetAmtDpCt());
                    Amount.Mul(ProvData.Rate);
                    Amount.ShiftRigth(2);

                    CalFileData.getInstance().CalFixAmount(22, Amount, 1, NBCalContext);
                }
            }
        }
    }

    /**
     * Text-only form of a detail: red-price lines come first; a refund detail then gets only the
     * refund label and no item line, otherwise a house-bon or full quantity line using ItemLevel
     * as its last argument.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString DisplayString = new OutString();

        if (DtlData.Status.IsRedPriceSTS()) {
            if (!RedPriceKey.IsPrintPriceChg) {
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRedPriceString(), true, true, 0, false));
            } else {
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetOldPriceString(), DtlData.Rate, false));
                EBCD Discount = new EBCD(DtlData.Discount);
                Discount.ChangeSign();
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetRedPriceString(), Discount, false));
            }
        }


        if (DtlData.Status.IsRefundSTS()) {
            DisplayString.SetOutStringBuffer(MakeFMT.getInstance().Char(new SpecialChar().GetRefoundString(), true, true, 0, false));
        } else {
            if (DtlData.Status.IsHouseBonSTS()) {
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharHouseBon(DtlData.Quantity,
                                                                                            DtlData.ItemName,
                                                                                            DtlData.ItemLevel));
            } else {
                DisplayString.SetOutStringBuffer(MakeFMT.getInstance().QuantityCharAmount(DtlData.Quantity,
                                                                                          DtlData.ItemName,
                                                                                          DtlData.Amount,
                                                                                          DtlData.Price,
                                                                                          DtlData.ItemLevel));
            }
        }
        return DisplayString;
    }

    /**
     * Returns the amount a recalculation should include: kind 2 gives the detail amount only for
     * DEPARTMENT_TYPE details, kind 1 gives it unless the program marks the item discount-closed,
     * and any other case returns the new EBCD untouched.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        EBCD Amount = new EBCD();
        if (KindOfReCalc == 2) {
            if (DtlData.DtlType == DTLTYPE.DEPARTMENT_TYPE) {
                //Positionsrab fix
                Amount.SetEBCD(DtlData.Amount);
            }
        }
        if (KindOfReCalc == 1) {
            ReadPGM(DtlData);
            if (!IsDiscountClosedItem()) {
                Amount.SetEBCD(DtlData.Amount);
            }
        }
        return Amount;
    }


    /**
     * Neither discount hook computes anything for sub-department details; callers receive null
     * from both.
     */
    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    /**
     * No report lines are produced for this key's function program; a new empty ArrayList is
     * returned.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        return new ArrayList<PrintBufferDB.PrintData>();
    }
}
