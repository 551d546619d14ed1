/*
 * Handles the bakery pre-order key: it opens the pick-up entry, reopens stored pre-orders, closes
 * an open sale as a pre-order, books card payments for it, and prints daily pre-order receipts.
 * ExecuteKey picks a branch from the licence, the keypad entry, the registration state, status
 * flag 134217728 and the key's function code. StartPreOrder and Change2PreOrder set that flag, and
 * the next ExecuteKey call with the flag set closes the pre-order and resets it. The static fields
 * PreOrderDTL, CardKey, EFTAmount and LastPickUpDate carry data between these calls.
 * ExecuteEFTPayment depends on the card branch of ExecuteKey having filled CardKey and EFTAmount
 * first. The FuncKey overrides render pick-up, closing and card detail lines for the display,
 * receipt and journal.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.bakery.orderentry.PreOrderEntry;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.DepartmentDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.ItemDB;
import de.gartemex.android.cashreg.database.system.SysPGM;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.library.ScanCodeLib;
import de.gartemex.android.cashreg.library.WormAPI;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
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
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.FinalizeKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.PreOrderKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.ItemDataPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.PreOrderSelectTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.PreOrderReceipt;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.sepcheck.SepFinalize;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Key handler for pre-order functions; inherits the PGM reader (ReadPGM and getters such as
 * IsOrderPrint, GetRctCopy, GetEANFlagCode) whose settings depend on which ReadPGM call ran last.
 */
public class PreOrderKey extends PreOrderKeyPGM implements FuncKey {

    /**
     * Detail template shared by all calls. It is filled from the clicked key or from
     * GetPreOrderDtl, copied into the pick-up line by StartPreOrder and Change2PreOrder, reused as
     * the closing PREORDERFIN line, and cleared with Init after each closing.
     */
    private static EDetailReg PreOrderDTL = new EDetailReg();
    /**
     * Card key saved by the FC_CARD branch; ExecuteEFTPayment reads its PGM, name and record
     * number and then rewrites it into an FC_OK key, so it must be set before that method runs.
     */
    private static KeyButton CardKey = null;
    private static KeyButton PreOrderKey = null;
    /**
     * Amount to charge by card: total plus subtotal, or a smaller integer keypad entry, optionally
     * Swiss-rounded; written before StartEFTPayment and read back by ExecuteEFTPayment.
     */
    private static EBCD EFTAmount;
    /**
     * Pick-up date in BCD, taken from the last StartPreOrder call or rebuilt from the current
     * index when a stored pre-order is taken over again.
     */
    private static EBCD LastPickUpDate = new EBCD();

    /**
     * Ignored; every decision below reads the function code straight from the clicked key.
     */
    @Override
    public void SetFuncCode(int Code) {
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {
        /* check if registration licence is activated or system is in klaRCash lite mode*/
        if (MainActivity.HasBakeryAppLicence == false) {
            // Without the bakery licence the key is refused before any registration state is
            // touched.
            return 128;
        }
        if (MainActivity.IsKlaRCashLiteApp == true) {
            return 851;
        }

        /*no entry and a linked key -> show the function area*/
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) {
            // CreateFunctionArea returns -1 only for an empty entry on a key with a non-blank
            // link, so nothing else runs when the function area opens.
            return -1;
        }
        /* registration running and no pre-order registered yet -> open the pick-up entry */
        if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
            // The flag is set by StartPreOrder or Change2PreOrder and reset after closing, so this
            // takeover branch runs only for an open sale that is not yet a pre-order.
            if (RegStatus.getInstance().IsStatus(134217728) == false) {
                // Example: a list holding a pre-order item plus a deposit whose PGM is not
                // negative fails on the deposit with ERR_PREORDER_TAKEOVER; deposits must also
                // pass IsPreOrderItem first.
                List<EDetailReg> AllDetail = new ArrayList<>();
                AllDetail.addAll(MainActivity.MainDisp.GetFinDetailData());
                /*only pre-order items and negative deposits may be in the detail list*/
                for (EDetailReg Dtls : AllDetail) {
                    if (DTLTYPE.IsPreOrderItem(Dtls.DtlType) == false) {
                        return ErrorNo.ERR_PREORDER_TAKEOVER;
                    }
                    if (Dtls.DtlType == DTLTYPE.DEPOSIT_TYPE) {
                        DepositKeyPGM mKeyPGM = new DepositKeyPGM();
                        mKeyPGM.ReadPGM(Dtls.PGM);
                        if (mKeyPGM.IsNegativeValue() == false) {
                            return ErrorNo.ERR_PREORDER_TAKEOVER;
                        }
                    }
                }
                EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();

                /*existing pre-order -> open the pick-up entry with its data*/
                if (MyIndex.CheckType == CustIndexDB.PREORDER_INDEX) {
                    ClockLib TimeLib = new ClockLib();
                    // OpenDate and OpenTime of the stored pre-order are turned back into BCD so
                    // the pick-up entry opens with the old date, name and check number filled in.
                    LastPickUpDate.SetEBCD(TimeLib.GetDateInBCD(MyIndex.OpenDate, MyIndex.OpenTime));
                    PreOrderEntry.getInstance().CreatePreOrderDisplay(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP), MyIndex.CheckName, LastPickUpDate, MyIndex.CheckNo);
                    return 0;
                } else {
                    // A plain sale may become a pre-order only with a non-negative subtotal and
                    // OpenCt of at most 1; otherwise the key counts as wrong.
                    if (MyIndex.STAmount.IsMinus() == true) {
                        return ErrorNo.ERR_WRONGKEY;
                    }
                    if (MyIndex.OpenCt > 1) {
                        return ErrorNo.ERR_WRONGKEY;
                    }
                    PreOrderEntry.getInstance().CreatePreOrderDisplay(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP));
                    return 0;

                }
            }
        }
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_CARD) {        /*finalize key -> pay the pre-order by EFT*/
            FinalizeKeyPGM FinKeyPGM = new FinalizeKeyPGM();
            FinKeyPGM.ReadPGM(ClickedKey.GetFuncPGM());
            // The card key must have EFT enabled in its PGM, otherwise it is refused as the wrong
            // mode.
            if (FinKeyPGM.IsUseEFT() == false) {
                return ErrorNo.ERR_WRONGMODE;
            }
            CardKey = ClickedKey;                    /*save Card-Data*/
            // Example: TLAmount 5.00 and STAmount 3.50 give an EFT amount of 8.50.
            EFTAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);        /*get total amount*/
            EFTAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
            if (MainActivity.KeyPad.GetEntry().IsZero() == false) {                /*if Entrydata, then check*/
                // Only an entry without decimal digits is accepted; an entry above the EFT amount
                // is refused, and an equal or smaller one replaces it, so a partial card payment
                // is possible.
                if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0) {
                    return ErrorNo.ERR_WRONG_DOT_PLU;
                }
                EBCD Entry = new EBCD(MainActivity.KeyPad.MoveEntry());
                if (Entry.IsGreaterAs(EFTAmount)) {
                    return ErrorNo.ERR_ENTRY_ZERO;
                }
                EFTAmount.SetEBCD(Entry);
            }

            // Rounding runs after the entry check, so a keyed partial amount is rounded as well.
            if (GeneralSysPGM.getInstance().IsSwissRounding() == true) {
                EFTAmount.SetEBCD(new RoundLibrary().DoSwissRounding(EFTAmount));
            }
            // Only starts the payment; the card detail is booked by ExecuteEFTPayment, which
            // relies on CardKey and EFTAmount still holding the values set above.
            new EFTKey().StartEFTPayment(EFTAmount);
            return 0;
        }

        if (ClickedKey.GetFunctionCode() != FuncCode.FC_NEWPREORDER) {
            // Every key other than FC_NEWPREORDER overwrites the shared template, so the last such
            // key pressed decides what StartPreOrder later copies into the pick-up line; the card
            // branch has already returned and never reaches this.
            PreOrderDTL.FunctionCode = ClickedKey.GetFunctionCode();            /*save the function table data of the key*/
            PreOrderDTL.RndCode = ClickedKey.GetFuncRecordNo();
            PreOrderDTL.ItemName = ClickedKey.GetKeyString();
            PreOrderDTL.PGM.SetEBCD(ClickedKey.GetFuncPGM());
        }

        if (ClickedKey.GetFunctionCode() == FuncCode.FC_NEWPREORDER) {
            PreOrderEntry.getInstance().CreatePreOrderDisplay(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP));
        } else if (ClickedKey.GetFunctionCode() == FuncCode.FC_SELPREORDER) {
            EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            // FC_SELPREORDER uses the key's record number as the check number of the stored
            // pre-order to reopen.
            MyIndex.Copy(CurrentReg.getInstance().GetCustIndexData(ClickedKey.GetFuncRecordNo(), CustIndexDB.PREORDER_INDEX, true));
            StartRegPreOrder(MyIndex);
        } else if (RegStatus.getInstance().IsStatus(134217728) == true) {
            EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            // The subtotal is folded into the total; TLALLAmount takes that total only while it is
            // still zero, so a value set earlier by ExecuteEFTPayment is kept.
            MyIndex.TLAmount.Add(MyIndex.STAmount);
            MyIndex.STAmount.Clear();
            if (MyIndex.TLALLAmount.IsZero() == true) {
                MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);
            }
            ReadPGM(ClickedKey.GetFuncPGM());                   /*get the PGM-Data from the keyobject*/
            /*save keyname of the linked Item*/
            PreOrderDTL.LinkRndCode = ClickedKey.GetKeyString();
            // With the OK-as-PLU or OK-without-function setting, the press is handed to OKKey and
            // the closing steps below are skipped; otherwise the template is reloaded from
            // function record "1" of FC_PREORDER.
            if (ClickedKey.GetFunctionCode() == FuncCode.FC_OK) {
                if (GeneralSysPGM.getInstance().IsOKKeyPLU() == true || GeneralSysPGM.getInstance().IsOKWithoutFunction() == true) {
                    new OKKey().ExecuteKey(ClickedKey);
                    return 0;
                }
                GetPreOrderDtl();
            }
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(new SpecialChar().GetPreOrderAMTString(), MyIndex.TLAmount));
            CreateTotalView(MyIndex.TLAmount);
            // Closing line: Amount is the total, Price the overall total and Entry the subtotal
            // discount; WriteDisplay shows the change text instead of the amount text when Entry
            // is non-zero.
            PreOrderDTL.Amount.SetEBCD(MyIndex.TLAmount);
            PreOrderDTL.Price.SetEBCD(MyIndex.TLALLAmount);
            PreOrderDTL.Entry.SetEBCD(MyIndex.STDiscount);
            PreOrderDTL.DtlType = DTLTYPE.PREORDERFIN_TYPE;
            PreOrderDTL.ItemName = new SpecialChar().GetPreOrderAMTString();
            WriteDisplay(PreOrderDTL, false);                /*write data to display*/
            JMemo.getInstance().SaveJMemoData(MyIndex, PreOrderDTL);
            //if deposit -> calculate TAX
            boolean IsSigned = CalculateDepositTax();

            // The journal is closed only after the closing line and deposit tax have been saved,
            // because later SaveJMemoData calls would fall outside it.
            JMemo.getInstance().EndJMemo(MyIndex);            /*end the JournalMemo*/
            RegMode.ClearRegistrationStatus();
            // A positive EAN flag code builds a price barcode from the check number and total
            // (check number 42 gives "42") and runs it through EANCodeKey.
            if (GetEANFlagCode() > 0) {
                KeyButton EANCodeKey = new KeyButton(MainActivity.getMainContext());
                EANCodeKey.SetFuncPGM(new ScanCodeLib().GetPriceEAN(String.valueOf(MyIndex.CheckNo.GetInt()), GetEANFlagCode(), MyIndex.TLAmount, false));
                new EANCodeKey().ExecuteKey(EANCodeKey);
            }
            // CheckSTS 2 and PREORDER_INDEX mark the stored index, which PutCustomerData saves
            // together with the display detail so GetCustIndexData and GetCustDetailData can load
            // it again.
            MyIndex.CheckSTS = 2;
            MyIndex.CheckType = CustIndexDB.PREORDER_INDEX;
            CurrentReg.getInstance().PutCustomerData(MyIndex, MainActivity.MainDisp.GetDetailData());
            new CalcDetailDB().SaveDetailData(MainActivity.MainDisp.GetDetailData());
            CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);            /*calculate the details*/
            RegStatus.getInstance().ClearFinalStatus();
            MainDisplay.StartFinDelayDispClear();
            RegTable.SetNextRegStatus(RegTable.REGSTART);
            PreOrderDTL.Init();
            // Resetting the flag last sends the next press to the other branches again.
            RegStatus.getInstance().ResetStatus(134217728);
            if (IsOrderPrint() == true) {
                // The order print works on copies with the pre-order item status reset, so the
                // display list keeps its own statuses; CheckNo is raised by 1000000 after the
                // print, and the kitchen data and receipts below see the raised number.
                List<EDetailReg> OrderDetail = new ArrayList<>();
                for (EDetailReg OrderDtl : MainActivity.MainDisp.GetDetailData()) {
                    EDetailReg NewDetail = new EDetailReg();
                    OrderDtl.CopyDetail(NewDetail);
                    NewDetail.Status.ResetPreOrderItemSTS();
                    OrderDetail.add(NewDetail);
                }
                Order.getInstance().CreateOrderPrint(MyIndex, OrderDetail);
                MyIndex.CheckNo.Add(1000000);
                ExternalCustDisplay.getInstance().SendFinKitchenItemData(OrderDetail, MyIndex);
            }
            // GetRctCopy copies are printed; a value of 0 prints no receipt.
            for (int n = 1; n <= GetRctCopy(); n++) {
                new PreOrderReceipt().CreatePreOrderReceipt(MyIndex, MainActivity.MainDisp.GetDetailData(), IsSigned);
            }
        } else {
            // Flag not set: daily print, new entry, lookup by keyed number, or the selection list.
            ReadPGM(ClickedKey.GetFuncPGM());                   /*get the PGM-Data from the keyobject*/
            if (IsDailyOrderPrint() == true) {
                List<EIndexReg> AllOrder = CurrentReg.getInstance().GetAllCustIndex(CustIndexDB.PREORDER_INDEX, false, true);
                // No stored pre-orders gives ERR_NO_DAILYPREORDER before the wait message appears.
                if (AllOrder.isEmpty() == true) {
                    return ErrorNo.ERR_NO_DAILYPREORDER;
                }
                MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, Guidance.REC_WAITMESSAGE, 0));
                // DontReact is held true while receipts are printed and cleared afterwards; the
                // wait message is cleared 2000 ms later.
                MainActivity.DontReact = true;
                for (EIndexReg SingleOrder : AllOrder) {
                    // A stored pre-order with zero total is closed as a paid sale; one with an
                    // open amount gets a pre-order receipt from its stored details, always
                    // unsigned.
                    if (SingleOrder.TLAmount.IsZero() == true) {
                        CreatePayedPreOrderRct(SingleOrder);
                    } else {
                        List<EDetailReg> MyDetail = CurrentReg.getInstance().GetCustDetailData(SingleOrder.CheckNo.toString(EIndexReg.CheckNoLen()), CustIndexDB.PREORDER_INDEX, false);
                        new PreOrderReceipt().CreatePreOrderReceipt(SingleOrder, MyDetail, false);
                    }
                }
                MainActivity.DontReact = false;
                MainActivity.ClearMSGGuide.sendEmptyMessageDelayed(0, 2000);
            } else {
                if (IsOnlyNewPreOrder() == true || CurrentReg.getInstance().IsPreOrderExist() == false) {
                    PreOrderEntry.getInstance().CreatePreOrderDisplay(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP));
                } else {
                    // A non-zero keypad entry is read as a check number; when it is unknown or
                    // StartRegPreOrder fails, control falls through to the selection list.
                    EBCD CheckNoEntry = new EBCD(MainActivity.KeyPad.GetEntry());
                    if (CheckNoEntry.IsZero() == false) {
                        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
                        MyIndex.Copy(CurrentReg.getInstance().GetCustIndexData(CheckNoEntry.toString(EIndexReg.CheckNoLen()), CustIndexDB.PREORDER_INDEX, true));
                        if (MyIndex.CheckNo.IsZero() == false) {
                            if (StartRegPreOrder(MyIndex) == 0) {
                                return 0;
                            }
                        }
                    } else if (MainActivity.KeyPad.KeyPadData.KeyCount > 0) {
                        PreOrderEntry.getInstance().CreatePreOrderDisplay(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP));
                        return 0;
                    }
                    // The selection table reads its heading and index type from these statics, and
                    // the next registration state routes the list choice to it.
                    PreOrderSelectTable.HeadString = ClickedKey.GetKeyString();
                    PreOrderSelectTable.CustIndexID = CustIndexDB.PREORDER_INDEX;
                    new FileListDisplay().CreatePreOrderListDisp(ClickedKey.GetKeyString(), CustIndexDB.PREORDER_INDEX, null);
                    RegTable.SetNextRegStatus(RegTable.PREORDERSELECTTBL);
                }
            }
        }
        return 0;
    }

    /**
     * Deposit lines are summed with their sign flipped, and that sum is taken out of the tax
     * buckets in order Tax1..Tax6, then TaxFree. Example: deposits of -3.00 give 3.00; with Tax1
     * 2.00 and Tax2 5.00 the copy becomes Tax1 2.00, Tax2 1.00 and later buckets 0, and the index
     * keeps Tax1 0 and Tax2 4.00. Returns true only when the deposit sum is non-zero.
     */
    public boolean CalculateDepositTax() {
        EBCD Amount;
        EBCD AllAmount = new EBCD();
        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        EDetailReg DepoDtl = new EDetailReg();
        for (EDetailReg mOrderDtl : MainActivity.MainDisp.GetDetailData()) {
            if (mOrderDtl.DtlType == DTLTYPE.DEPOSIT_TYPE) {
                EBCD DepoAmount = new EBCD(mOrderDtl.Amount);
                DepoAmount.ChangeSign();
                AllAmount.Add(DepoAmount);
                // DepoDtl ends up holding the last deposit line; its amount is later replaced by
                // the sum of all deposits.
                DepoDtl.CopySrcDetail(mOrderDtl);
            }
        }
        if (AllAmount.IsZero() == false) {
            EIndexReg TaxIndex = new EIndexReg();
            EBCD DepoAmount = new EBCD(AllAmount);
            // Work is done on a copy of the index so the tax view and TSE call see only the
            // deposit share.
            TaxIndex.Copy(MyIndex);
            for (int TaxNo = 1; TaxNo <= 7; TaxNo++) {
                switch (TaxNo) {
                    case 1:
                        Amount = TaxIndex.Tax1;
                        break;

                    case 2:
                        Amount = TaxIndex.Tax2;
                        break;

                    case 3:
                        Amount = TaxIndex.Tax3;
                        break;

                    case 4:
                        Amount = TaxIndex.Tax4;
                        break;

                    case 5:
                        Amount = TaxIndex.Tax5;
                        break;

                    case 6:
                        Amount = TaxIndex.Tax6;
                        break;
                    default:
                        Amount = TaxIndex.TaxFree;
                        break;
                }
                // Once the deposit sum is used up, every later bucket in the copy is cleared so it
                // takes no share.
                if (DepoAmount.IsZero() == true) {
                    Amount.Clear();
                }
                if (Amount.IsZero() == false) {
                    // A bucket at least as large as the remainder takes the rest; a smaller one is
                    // taken whole and lowers the remainder.
                    if (Amount.IsGreaterOrSame(DepoAmount) == true) {
                        Amount.SetEBCD(DepoAmount);
                        DepoAmount.Clear();
                    } else {
                        DepoAmount.Sub(Amount);
                    }
                }
            }
            new FinalizeKey().CreateTaxView(TaxIndex);
            // Subtracting the copy leaves only the non-deposit tax in the current index.
            MyIndex.Tax1.Sub(TaxIndex.Tax1);
            MyIndex.Tax2.Sub(TaxIndex.Tax2);
            MyIndex.Tax3.Sub(TaxIndex.Tax3);
            MyIndex.Tax4.Sub(TaxIndex.Tax4);
            MyIndex.Tax5.Sub(TaxIndex.Tax5);
            MyIndex.Tax6.Sub(TaxIndex.Tax6);
            MyIndex.TaxFree.Sub(TaxIndex.TaxFree);
            if (DevDefine.UseTSESpec() == true) {
                DepoDtl.Status.SetReporterCalcSTS();
                DepoDtl.Status.SetPreOrderItemSTS();
                DepoDtl.Amount.SetEBCD(AllAmount);
                WormAPI.getInstance().FinnishTSESingleTransaction(TaxIndex, DepoDtl, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Books the card payment started by the FC_CARD branch and then closes the pre-order. Example:
     * TLAmount 8.50 and a card payment of 8.50; CalculateIndex sets STAmount to -8.50, and the
     * FC_OK re-entry of ExecuteKey folds it in, leaving a total of 0 and TLALLAmount 8.50. A
     * zero-total pre-order is later closed by CreatePayedPreOrderRct in the daily print.
     */
    public void ExecuteEFTPayment() {
        EDetailReg DepoDetail = new EDetailReg();
        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        MyIndex.TLAmount.Add(MyIndex.STAmount);
        MyIndex.STAmount.Clear();
        // Unlike the closing branch, TLALLAmount is overwritten here without a zero check.
        MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);
        DepoDetail.PGM.SetEBCD(CardKey.GetFuncPGM());
        DepoDetail.Amount.SetEBCD(EFTAmount);
        DepoDetail.Price.SetEBCD(EFTAmount);
        DepoDetail.ItemName = CardKey.GetKeyString();
        DepoDetail.RndCode = CardKey.GetFuncRecordNo();
        DepoDetail.FunctionCode = CardKey.GetFunctionCode();
        DepoDetail.DtlType = DTLTYPE.CARD_TYPE;
        // Marked as a pre-order item so the takeover check accepts the line.
        DepoDetail.Status.SetPreOrderItemSTS();
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(DepoDetail.ItemName, DepoDetail.Amount));
        new CustomerDisplay().Write(CardKey.GetKeyString(), DepoDetail.Amount);
        WriteDisplay(DepoDetail, false);
        // CalculateIndex flips the sign of the card amount and adds it to STAmount.
        CalculateIndex(DepoDetail, MyIndex, CalFileContext.getInstance().GetCurrentContext());
        JMemo.getInstance().SaveJMemoData(MyIndex, DepoDetail);
        // The saved card key is turned into an FC_OK key with PGM 0 and run again, so the normal
        // OK handling of ExecuteKey finishes the booking.
        CardKey.SetFunctionCode(FuncCode.FC_OK);
        CardKey.SetFuncPGM(0);
        ExecuteKey(CardKey);
    }

    /**
     * Loads function record "1" of FC_PREORDER into the PGM settings and the shared template,
     * independent of which key was pressed.
     */
    private void GetPreOrderDtl() {
        FunctionDB DB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = DB.GetFunctionKey(FuncCode.FC_PREORDER, "1");
        ReadPGM(FuncData.ItemPGM);
        PreOrderDTL.LinkRndCode = FuncData.ItemText;
        PreOrderDTL.FunctionCode = FuncData.FunctionCode;
        PreOrderDTL.RndCode = FuncData.FunctionID;
        PreOrderDTL.ItemName = FuncData.KeyName;
        PreOrderDTL.PGM.SetEBCD(FuncData.ItemPGM);
    }

    /**
     * Closes a fully paid stored pre-order as a normal sale under a new sequence number, check
     * number +1000000, current date and time, and a new receipt number. Takeover lines are
     * dropped, and tax lines go into the index and one PREORDERTAXCALC line. Deposits are
     * journaled and removed from DepositKey.DepositAmount. The stored pre-order is purged under
     * its old check number, kept in OldCheckNo before it was raised. Returns 0 in every case.
     */
    private int CreatePayedPreOrderRct(EIndexReg MyIndex) {
        ClockLib ClockLibrary = new ClockLib();
        EDetailReg PreOrderTax = new EDetailReg();
        int LastDtlType = DTLTYPE.NULL_TYPE;

        EBCD OldCheckNo = new EBCD(MyIndex.CheckNo);
        List<EDetailReg> MyDetail = CurrentReg.getInstance().GetCustDetailData(MyIndex.CheckNo.toString(EIndexReg.CheckNoLen()), CustIndexDB.PREORDER_INDEX, false);
        List<EDetailReg> NewDetail = new ArrayList<>();
        MyIndex.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
        MyIndex.CheckNo.Add(1000000);
        MyIndex.Date = ClockLibrary.GetCurrentDate();
        MyIndex.Time = ClockLibrary.GetCurrentTime();
        MyIndex.CheckSTS = 2;

        MyIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(MyIndex));
        MyIndex.RctCounter++;
        JMemo.getInstance().StartJMemo(MyIndex);
        PreOrderTax.DtlType = DTLTYPE.PREORDERTAXCALC_TYPE;

        for (EDetailReg ScreenDetail : MyDetail) {
            FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ScreenDetail.DtlType);
            // Only the first line of a run of NB_TYPE lines is kept.
            if (LastDtlType == DTLTYPE.NB_TYPE && ScreenDetail.DtlType == DTLTYPE.NB_TYPE) {
                continue;
            }
            LastDtlType = ScreenDetail.DtlType;
            // Lines with no function-table entry or no handler instance are dropped entirely.
            if (DtlKey != null) {
                FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (ScreenItem != null) {
                    if (ScreenDetail.DtlType == DTLTYPE.PREORDER_TYPE || ScreenDetail.DtlType == DTLTYPE.PREORDERFIN_TYPE || ScreenDetail.DtlType == DTLTYPE.TOTAL_TYPE || ScreenDetail.DtlType == DTLTYPE.EANCODE_TYPE) {
                        // these detail types are not taken over
                    } else if (DTLTYPE.IsTaxType(ScreenDetail.DtlType) == true) {
                        switch (ScreenDetail.DtlType) {

                            // Each tax type adds its Entry to one index bucket and to a separate
                            // field of PreOrderTax, covering Entry, Price, Amount, Quantity, Rate,
                            // Discount and PGM for the seven buckets; a tax type not listed adds
                            // nothing.
                            case 10:
                                MyIndex.Tax1.Add(ScreenDetail.Entry);
                                PreOrderTax.Entry.Add(ScreenDetail.Entry);
                                break;
                            case 12:
                                MyIndex.Tax2.Add(ScreenDetail.Entry);
                                PreOrderTax.Price.Add(ScreenDetail.Entry);
                                break;

                            case 14:
                                MyIndex.Tax3.Add(ScreenDetail.Entry);
                                PreOrderTax.Amount.Add(ScreenDetail.Entry);
                                break;

                            case 16:
                                MyIndex.Tax4.Add(ScreenDetail.Entry);
                                PreOrderTax.Quantity.Add(ScreenDetail.Entry);
                                break;

                            case 18:
                                MyIndex.Tax5.Add(ScreenDetail.Entry);
                                PreOrderTax.Rate.Add(ScreenDetail.Entry);
                                break;

                            case 20:
                                MyIndex.Tax6.Add(ScreenDetail.Entry);
                                PreOrderTax.Discount.Add(ScreenDetail.Entry);
                                break;

                            case 22:
                                MyIndex.TaxFree.Add(ScreenDetail.Entry);
                                PreOrderTax.PGM.Add(ScreenDetail.Entry);
                                break;
                        }

                    } else {
                        if (ScreenDetail.DtlType == DTLTYPE.DEPOSIT_TYPE) {
                            // Deposits are journaled with recalculation and final statuses, then
                            // stored with NoCalc and OldDtl statuses so the saved detail is not
                            // counted again.
                            ScreenDetail.Status.Clear();
                            ScreenDetail.Status.SetReCalcSTS();
                            ScreenDetail.Status.IsDontPrintSTS();
                            ScreenDetail.Status.SetFINCalcSTS();
                            JMemo.getInstance().SaveJMemoData(MyIndex, ScreenDetail);
                            ScreenDetail.Status.Clear();
                            ScreenDetail.Status.SetNoCalcSTS();
                            ScreenDetail.Status.SetOldDtlSTS();
                            NewDetail.add(ScreenDetail);
                            DepositKey.DepositAmount.Sub(ScreenDetail.Amount);
                        } else {
                            ScreenDetail.Status.Clear();
                            NewDetail.add(ScreenDetail);
                            // LastDtlType already equals this line's type here, so card lines are
                            // kept in the detail but not journaled; other lines are journaled only
                            // when their key shows display data.
                            if (LastDtlType != DTLTYPE.CARD_TYPE) {
                                if (DtlKey.DoDispData == true) {
                                    JMemo.getInstance().SaveJMemoData(MyIndex, ScreenDetail);
                                }
                            }
                        }
                    }
                }
            }
        }
        NewDetail.add(PreOrderTax);
        // External finalize lines are appended after the tax line and before the TSE call, so the
        // TSE sees them.
        NewDetail.addAll(new SepFinalize().DoExternFinalize(MyIndex));
        if (DevDefine.UseTSESpec() == true) {
            WormAPI.getInstance().FinnishTSESingleTransaction(MyIndex, NewDetail);
        }
        JMemo.getInstance().EndJMemo(MyIndex);
        new CalcDetailDB().SaveDetailData(NewDetail);
        CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
        Receipt.getInstance().CreateGuestReceiptThread(MyIndex, NewDetail, false, false);
        CurrentReg.getInstance().PurgeCustIndexData(OldCheckNo.toString(EIndexReg.CheckNoLen()), CustIndexDB.PREORDER_INDEX);
        return 0;
    }

    /**
     * Reopens a stored pre-order for registration: loads its details, takes a new sequence number,
     * check number +1000000 and the current date and time, fills the screen and runs an automatic
     * subtotal. When SetCheckRegistrationStatus fails, its error number is returned after the
     * index has already been changed but before the screen is touched.
     */
    private int StartRegPreOrder(EIndexReg MyIndex) {
        ClockLib ClockLibrary = new ClockLib();
        List<EDetailReg> MyDetail = CurrentReg.getInstance().GetCustDetailData(MyIndex.CheckNo.toString(EIndexReg.CheckNoLen()), CustIndexDB.PREORDER_INDEX, true);
        MyIndex.SeqNo.SetEBCD(new SysPGM().IncSeqNo());
        MyIndex.CheckNo.Add(1000000);
        MyIndex.Date = ClockLibrary.GetCurrentDate();
        MyIndex.Time = ClockLibrary.GetCurrentTime();
        if (RegMode.SetCheckRegistrationStatus(false) == false) {
            return ErrorNo.getInstance().GetError();
        }
        MainActivity.MainDisp.DisplayHeadArea(MyIndex.CheckName);
        MainActivity.InfoDisp.UpdateBalance(null);
        JMemo.getInstance().StartJMemo(MyIndex);
        CurrentReg.getInstance().WritePreOrderDetailToScreen(MyDetail);
        new SubTotalKey().ExecuteAutoKey();
        CurrentReg.LastCheckNo.SetEBCD(MyIndex.CheckNo);
        RegTable.SetNextRegStatus(RegTable.REGBUSY);
        return 0;
    }

    /**
     * Opens a new pre-order for the current sale. PickUpDate digits 10/4, 8/2, 6/2, 3/2 and 1/2
     * are read as year, month, day, hour and minute. The journal is started before the
     * registration check, and a failed check returns the error number. Otherwise the status flag
     * is set and a PREORDER_TYPE pick-up line, copied from the template, carries the number, name,
     * date, time and date digits as status. The line is shown and journaled, and the date is kept
     * for a later takeover.
     */
    public int StartPreOrder(EBCD PickUpNo, String PickUpName, EBCD PickUpDate) {
        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        EDetailReg OrderDTL = new EDetailReg();
        CurrentReg.getInstance().MakeIndex(PickUpNo, MyIndex);
        MyIndex.OpenDate = SetDateFromInt(PickUpDate.GetDigitData(10, 4), PickUpDate.GetDigitData(8, 2), PickUpDate.GetDigitData(6, 2));
        MyIndex.OpenTime = SetTimeFromInt(PickUpDate.GetDigitData(3, 2), PickUpDate.GetDigitData(1, 2));
        MyIndex.CheckType = CustIndexDB.PREORDER_INDEX;
        MyIndex.CheckName = PickUpName;
        JMemo.getInstance().StartJMemo(MyIndex);
        if (RegMode.SetCheckRegistrationStatus(true) == false) {
            return ErrorNo.getInstance().GetError();
        }
        RegStatus.getInstance().SetStatus(134217728);
        MainActivity.MainDisp.DisplayHeadArea(MyIndex.CheckName);
        OrderDTL.CopySrcDetail(PreOrderDTL);
        OrderDTL.DtlType = DTLTYPE.PREORDER_TYPE;
        OrderDTL.CheckNo.SetEBCD(PickUpNo);
        OrderDTL.Entry.SetEBCD(PickUpNo);
        OrderDTL.LinkRndCode = PickUpName;
        OrderDTL.Date = MyIndex.OpenDate;
        OrderDTL.Time = MyIndex.OpenTime;
        OrderDTL.Status.SetStatus(PickUpDate);
        // TransActionTime is derived from the "date time" string shown on the pick-up line.
        MyIndex.TransActionTime = new ClockLib().GetRctDateInMilliSecond(OrderDTL.Date + " " + OrderDTL.Time);
        WriteDisplay(OrderDTL, false);
        JMemo.getInstance().SaveJMemoData(MyIndex, OrderDTL);
        LastPickUpDate.SetEBCD(PickUpDate);
        return 0;
    }

    /**
     * Turns the open sale into a pre-order in one call. It cancels the TSE transaction and
     * journals a voided copy of every line. It releases the old check number and journals the
     * lines again as pre-order items under the pick-up number. It then closes the pre-order like
     * the flag branch of ExecuteKey, but its stored and printed detail starts with the closing
     * line and includes the added items.
     */
    public int Change2PreOrder(EBCD PickUpNo, String PickUpName, EBCD PickUpDate) {
        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        EDetailReg OrderDTL = new EDetailReg();

        MyIndex.OpenDate = SetDateFromInt(PickUpDate.GetDigitData(10, 4), PickUpDate.GetDigitData(8, 2), PickUpDate.GetDigitData(6, 2));
        MyIndex.OpenTime = SetTimeFromInt(PickUpDate.GetDigitData(3, 2), PickUpDate.GetDigitData(1, 2));
        GetPreOrderDtl();

        if (DevDefine.UseTSESpec() == true) {
            WormAPI.getInstance().CancelTSETransaction(MyIndex, MainActivity.MainDisp.GetDetailData(), MainActivity.MainDisp.GetDetailData(), false);
        }
        // Only when the current index is already a pre-order: a voided order print with negated
        // prices goes out against a copy of the old index.
        if (IsOrderPrint() == true && MyIndex.CheckType == CustIndexDB.PREORDER_INDEX) {
            List<EDetailReg> OrderDetail = new ArrayList<>();
            EIndexReg OldIndex = new EIndexReg();
            OldIndex.Copy(MyIndex);
            for (EDetailReg OrderDtl : MainActivity.MainDisp.GetDetailData()) {
                EDetailReg NewDetail = new EDetailReg();
                OrderDtl.CopyDetail(NewDetail);
                ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(NewDetail.RndCode);
                ItemDataPGM ItemPGM = new ItemDataPGM();
                ItemPGM.ReadPGM(ItemData);
                // Items that follow their department take order data and group link from the
                // department, but keep their own single-ticket count.
                if (ItemPGM.IsItemFollowsDepartment() == true) {
                    int Save = ItemData.NumOfSingleBon.GetInt();
                    ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
                    NewDetail.CopyOrder(DeptData);
                    NewDetail.GroupLink = DeptData.GroupLink;
                    NewDetail.NumOfSingleBon = Save;
                } else {
                    NewDetail.CopyOrder(ItemData);
                }
                NewDetail.Price.ChangeSign();
                NewDetail.Status.SetVoidSTS();
                NewDetail.Status.ResetPreOrderItemSTS();
                OrderDetail.add(NewDetail);
            }
            Order.getInstance().CreateOrderPrint(OldIndex, OrderDetail);
            MyIndex.CheckNo.Add(1000000);
            ExternalCustDisplay.getInstance().SendFinKitchenItemData(OrderDetail, OldIndex);
        }

        for (EDetailReg OrderDtl : MainActivity.MainDisp.GetDetailData()) {
            EDetailReg NewDetail = new EDetailReg();
            OrderDtl.CopyDetail(NewDetail);
            NewDetail.Status.SetVoidSTS();
            // Quantity, amount and price are negated so the void copy cancels each original line
            // in the journal.
            NewDetail.Quantity.ChangeSign();
            NewDetail.Amount.ChangeSign();
            NewDetail.Price.ChangeSign();
            JMemo.getInstance().SaveJMemoData(MyIndex, NewDetail);
        }

        CurrentReg.getInstance().ReleaseIndex(MyIndex.CheckNo);
        MyIndex.TLAmount.Add(MyIndex.STAmount);
        MyIndex.STAmount.Clear();
        if (MyIndex.TLALLAmount.IsZero() == true) {
            MyIndex.TLALLAmount.SetEBCD(MyIndex.TLAmount);
        }
        MyIndex.STDiscount.Clear();
        MyIndex.CheckNo.SetEBCD(PickUpNo);
        MyIndex.CheckType = CustIndexDB.PREORDER_INDEX;
        MyIndex.CheckName = PickUpName;
        RegStatus.getInstance().SetStatus(134217728);

        MainActivity.MainDisp.DisplayHeadArea(MyIndex.CheckName);
        OrderDTL.CopySrcDetail(PreOrderDTL);
        OrderDTL.DtlType = DTLTYPE.PREORDER_TYPE;
        OrderDTL.CheckNo.SetEBCD(PickUpNo);
        OrderDTL.Entry.SetEBCD(PickUpNo);
        OrderDTL.LinkRndCode = PickUpName;
        OrderDTL.Date = MyIndex.OpenDate;
        OrderDTL.Time = MyIndex.OpenTime;
        OrderDTL.Status.SetStatus(PickUpDate);
        MyIndex.TransActionTime = new ClockLib().GetRctDateInMilliSecond(OrderDTL.Date + " " + OrderDTL.Time);
        JMemo.getInstance().SaveJMemoData(MyIndex, OrderDTL);

        for (EDetailReg OrderDtl : MainActivity.MainDisp.GetDetailData()) {
            EDetailReg NewDetail = new EDetailReg();
            OrderDtl.CopyDetail(NewDetail);
            // Lines not yet marked as pre-order items are journaled with NoCalc so they are not
            // counted twice; every copy is then marked as a pre-order item.
            if (NewDetail.Status.IsPreOrderItemSTS() == false) {
                NewDetail.Status.SetNoCalcSTS();
            }
            NewDetail.Status.SetPreOrderItemSTS();
            JMemo.getInstance().SaveJMemoData(MyIndex, NewDetail);
        }
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(new SpecialChar().GetPreOrderAMTString(), MyIndex.TLAmount));
        CreateTotalView(MyIndex.TLAmount);
        PreOrderDTL.Amount.SetEBCD(MyIndex.TLAmount);
        PreOrderDTL.Price.SetEBCD(MyIndex.TLALLAmount);
        PreOrderDTL.Entry.SetEBCD(MyIndex.STDiscount);
        PreOrderDTL.DtlType = DTLTYPE.PREORDERFIN_TYPE;
        PreOrderDTL.ItemName = new SpecialChar().GetPreOrderAMTString();
        WriteDisplay(PreOrderDTL, false);
        JMemo.getInstance().SaveJMemoData(MyIndex, PreOrderDTL);

        //if deposit -> calculate TAX
        boolean IsSigned = CalculateDepositTax();

        JMemo.getInstance().EndJMemo(MyIndex);
        RegMode.ClearRegistrationStatus();
        if (GetEANFlagCode() > 0) {
            KeyButton EANCodeKey = new KeyButton(MainActivity.getMainContext());
            EANCodeKey.SetFuncPGM(new ScanCodeLib().GetPriceEAN(String.valueOf(MyIndex.CheckNo.GetInt()), GetEANFlagCode(), MyIndex.TLAmount, false));
            new EANCodeKey().ExecuteKey(EANCodeKey);
        }
        MyIndex.CheckSTS = 2;
        MyIndex.CheckType = CustIndexDB.PREORDER_INDEX;

        List<EDetailReg> RctDetail = new ArrayList<>();
        RctDetail.add(PreOrderDTL);
        for (EDetailReg mOrderDtl : MainActivity.MainDisp.GetDetailData()) {
            LogCat.LogDebug("PreOrderDTL " + mOrderDtl.DtlType + " " + mOrderDtl.Status.GetStatus().toString());
            if (mOrderDtl.DtlType == DTLTYPE.DEPOSIT_TYPE) {
                // Deposits keep their calculation unless they are old lines; all other lines get
                // NoCalc before storing.
                if (mOrderDtl.Status.IsOldDtlSTS() == true) {
                    mOrderDtl.Status.SetNoCalcSTS();
                }
            } else {
                mOrderDtl.Status.SetNoCalcSTS();
            }
            mOrderDtl.Status.SetPreOrderItemSTS();
            RctDetail.add(mOrderDtl);
        }
        // Added items are stored and printed with the pre-order but get none of the status changes
        // above.
        for (EDetailReg mOrderDtl : MainActivity.MainDisp.GetAddItems()) {
            LogCat.LogDebug("AddOrderDTL " + mOrderDtl.DtlType);
            RctDetail.add(mOrderDtl);
        }
        CurrentReg.getInstance().PutCustomerData(MyIndex, RctDetail);
        new CalcDetailDB().SaveDetailData(RctDetail);
        CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);            /*calculate the details*/
        RegStatus.getInstance().ClearFinalStatus();
        MainDisplay.StartFinDelayDispClear();
        RegTable.SetNextRegStatus(RegTable.REGSTART);
        PreOrderDTL.Init();
        RegStatus.getInstance().ResetStatus(134217728);
        if (IsOrderPrint() == true) {
            List<EDetailReg> OrderDetail = new ArrayList<>();
            for (EDetailReg OrderDtl : RctDetail) {
                EDetailReg NewDetail = new EDetailReg();
                OrderDtl.CopyDetail(NewDetail);
                ItemDB.ItemPGMData ItemData = new ItemDB().GetItemByRandomCode(NewDetail.RndCode);
                ItemDataPGM ItemPGM = new ItemDataPGM();
                ItemPGM.ReadPGM(ItemData);
                if (ItemPGM.IsItemFollowsDepartment() == true) {
                    int Save = ItemData.NumOfSingleBon.GetInt();
                    ItemDB.ItemPGMData DeptData = new DepartmentDB().GetDeptByName(ItemData.DeptLink);
                    NewDetail.CopyOrder(DeptData);
                    NewDetail.GroupLink = DeptData.GroupLink;
                    NewDetail.NumOfSingleBon = Save;
                } else {
                    NewDetail.CopyOrder(ItemData);
                }
                NewDetail.Status.ResetPreOrderItemSTS();
                OrderDetail.add(NewDetail);
            }
            Order.getInstance().CreateOrderPrint(MyIndex, OrderDetail);
            MyIndex.CheckNo.Add(1000000);
            ExternalCustDisplay.getInstance().SendFinKitchenItemData(OrderDetail, MyIndex);
        }

        for (int n = 1; n <= GetRctCopy(); n++) {
            new PreOrderReceipt().CreatePreOrderReceipt(MyIndex, RctDetail, IsSigned);
        }
        return 0;
    }

    /**
     * Characters 3 to 6 of the scanned code form the pre-order number ("2100042…" gives "0042"); a
     * code shorter than 7 characters throws StringIndexOutOfBoundsException. An unknown number or
     * a failed reopen both return ERR_WRONG_CHECKNO.
     */
    public int ExecuteScanOrder(String EANCode) {
        EBCD OrderNo = new EBCD();
        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        OrderNo.fromFormatedString(EANCode.substring(3, 7).getBytes());
        MyIndex.Copy(CurrentReg.getInstance().GetCustIndexData(OrderNo.toString(EIndexReg.CheckNoLen()), CustIndexDB.PREORDER_INDEX, true));
        if (MyIndex.CheckNo.IsZero() == false) {
            if (StartRegPreOrder(MyIndex) == 0) {
                return 0;
            }
        }
        return ErrorNo.ERR_WRONG_CHECKNO;
    }

    /**
     * Runs FinTotal with a temporary key whose price and amount both hold the total, so the usual
     * total view is shown.
     */
    public void CreateTotalView(EBCD Total) {
        KeyButton ClickedKey = new KeyButton(MainActivity.getMainContext());
        ClickedKey.SetPrice(Total);
        ClickedKey.SetAmount(Total);
        new FinTotal().ExecuteKey(ClickedKey);
    }

    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        EBCD IndexAMT = new EBCD(Detail.Amount);
        if (Detail.DtlType == DTLTYPE.CARD_TYPE) {
            IndexAMT.ChangeSign();
            Index.STAmount.Add(IndexAMT);
            MainActivity.InfoDisp.UpdateBalance(Index.STAmount);
        }
        return Index.TLAmount;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Books the line as quantity 1, shifted left four digits, under its linked key name, which
        // is the text saved in LinkRndCode.
        CalFileContext.CalContext CalcContext = CalFileContext.getInstance().GetCopyOfContext();
        DtlData.Quantity.SetInt(1);
        DtlData.Quantity.ShiftLeft(4);
        DtlData.ItemName = DtlData.LinkRndCode;
        CalFileData.getInstance().CalFreeQtyAmount(DtlData, CalcContext);
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        OutString DispString = new OutString();
        RegView PickUpView = new RegView(MainActivity.getMainContext(), true);
        PickUpView.DetailItem.CopySrcDetail(DtlData);
        PickUpView.IsOldDtl = IsOldDtl;
        if (DtlData.DtlType == DTLTYPE.PREORDERFIN_TYPE) {
            if (DtlData.Entry.IsZero() == true) {
                DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetPreOrderAMTString(), DtlData.Amount, false));
            } else {
                DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetChangeString(), DtlData.Entry, false));
            }
        } else if (DtlData.DtlType == DTLTYPE.CARD_TYPE) {
            DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
        } else {
            DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP) + ":", true, false, 0, true));
            DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.Date + " " + DtlData.Time, false, false, 0, false));
        }
        PickUpView.SetDispData(DispString);
        MainActivity.MainDisp.AddMainDisplay(PickUpView);
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        if (DtlData.DtlType == DTLTYPE.PREORDERFIN_TYPE) {
            if (DtlData.Entry.IsZero() == true) {
                PrintString.SetOutStringBuffer(WriteFMT.CharAmount(new SpecialChar().GetPreOrderAMTString(), DtlData.Amount));
            } else {
                PrintString.SetOutStringBuffer(WriteFMT.CharAmount(new SpecialChar().GetChangeString(), DtlData.Entry));
            }
        }
        return PrintString;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        OutString DispString = new OutString();
        if (DtlData.DtlType == DTLTYPE.PREORDERFIN_TYPE) {
            if (DtlData.Entry.IsZero() == true) {
                DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetPreOrderAMTString(), DtlData.Amount, false));
            } else {
                DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetChangeString(), DtlData.Entry, false));
            }
        } else {
            DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP) + ":", true, false, 0, true));
            DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.Date + " " + DtlData.Time, false, false, 0, false));
        }
        return DispString;
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString DispString = new OutString();
        RegView PickUpView = new RegView(MainActivity.getMainContext(), true);
        PickUpView.DetailItem.CopySrcDetail(DtlData);
        if (DtlData.DtlType == DTLTYPE.PREORDERFIN_TYPE) {
            if (DtlData.Entry.IsZero() == true) {
                DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetPreOrderAMTString(), DtlData.Amount, false));
            } else {
                DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetChangeString(), DtlData.Entry, false));
            }
        } else {
            DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(SysMsg.GetPGMText(SysMsg.PGM_PREORDER_PICKUP) + ":", false, false, 0, false));
            DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.Date + " " + DtlData.Time, true, false, 0, false));
        }
        PickUpView.SetDispData(DispString);
        return DispString;
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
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
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);
        if (GetRctCopy() > 0) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_COPY_OF_PRINTS), GetRctCopy()), true, MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }

    /**
     * Builds "dd.MM.yyyy", so day 5 and month 3 give "05.03." followed by the four-digit year; any
     * spaces are turned into zeros.
     */
    public String SetDateFromInt(int year, int month, int day) {
        String RetDate = new String();
        RetDate = String.format(Locale.getDefault(), "%02d.%02d.%04d", day, month, year);
        return RetDate.replace(' ', '0');
    }

    /**
     * Builds "HH:mm", for example hour 7 and minute 5 give "07:05".
     */
    public String SetTimeFromInt(int hour, int minute) {
        String RetDate = new String();
        RetDate = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        return RetDate.replace(' ', '0');
    }

    /**
     * Returns 0 when a keypad entry exists or the link is blank, so the key runs normally;
     * otherwise it opens the linked function area and returns -1. A null link throws
     * NullPointerException.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if (MainActivity.KeyPad.GetEntry().IsZero() == false) {
            return 0;
        }
        if (Link.trim().length() == 0) {
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }
}
