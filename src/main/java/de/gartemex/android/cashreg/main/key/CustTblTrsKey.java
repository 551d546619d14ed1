/*
 * Moves the open check onto a customer or personnel account, either as a delivery note or as a
 * final invoice. ExecuteKey is the key entry point and is reached from the customer-card shortcut
 * (FC_CUSTOMER), the invoice key (FC_CREDIT) or this key itself; StoreScanInvoice is the scanner
 * entry point. Each path fills the static CustTrsData line and then calls StoreAsDelivery or
 * StoreAsInvoice. ReadPGM must run before IsCreateDeliveryNote, IsPersonalNo or GetSortType are
 * read, because those flags come from the key program it loads. StoreAsInvoice finalizes through
 * the first credit key, saves the customer data, and hands receipt, order and kitchen output to a
 * background task.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.CalcDiscountDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.ClerkDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.DrinkDisp;
import de.gartemex.android.cashreg.device.ExternalCustDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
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
import de.gartemex.android.cashreg.main.gui.MainDisplay;
import de.gartemex.android.cashreg.main.gui.NetworkIndikator;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustTblTrsKeyPGM;
import de.gartemex.android.cashreg.main.reg.table.CustTblTransTable;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.DeliveryNote;
import de.gartemex.android.cashreg.print.Order;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.sepcheck.SepFinalize;

import java.util.ArrayList;
import java.util.List;

public class CustTblTrsKey extends CustTblTrsKeyPGM implements FuncKey {
    /**
     * Shared by every instance and every call. ExecuteKey and StoreScanInvoice fill it before
     * StoreAsInvoice reads its Amount, Discount, Price and Entry. The FC_CUSTOMER shortcut also
     * reuses its PGM from the previous call.
     */
    private static EDetailReg CustTrsData = new EDetailReg();

    public void SetFuncCode(int FuncCode) {

    }


    /**
     * Returns 0 when the check was stored or a selection list was opened, -1 when a function area
     * was shown instead, and an ErrorNo code otherwise.
     */
    public int ExecuteKey(KeyButton ClickedKey) {
        int ret;
        EBCD CustNoEntry = new EBCD();

        if (MainActivity.IsKlaRCashLiteApp) {
            return 851;  //Fkt.nicht vorhanden
        }

        // Either licence is enough to get past here, but the invoice branch below also requires
        // the customer licence.
        if (!MainActivity.HasBakeryAppLicence && !MainActivity.HasCustomerLicence) {
            return 128; //No License
        }

        // The customer card supplies no key program, so ReadPGM reloads the PGM left in
        // CustTrsData by the last call. The customer number is parsed from the key's record-number
        // string.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_CUSTOMER) {
            //Key shortcut from Customer Card
            ReadPGM(CustTrsData.PGM);
            CustNoEntry.fromFormatedString(ClickedKey.GetFuncRecordNo().getBytes());
            CustTrsData.Entry.SetEBCD(CustNoEntry);
            // Order in the delivery branch: update the displays, show the entry, journal the
            // customer line, then store. The same order is used again further down.
            if (IsCreateDeliveryNote()) {
                new CustomerDisplay().Write(CustTrsData.ItemName, CustTrsData.Discount);
                new PaxInternalDisplay().Write(CustTrsData.ItemName, CustTrsData.Discount, CurrentReg.getInstance().GetCurrentIndex());
                WriteDisplay(CustTrsData, false);
                MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(CustTrsData.ItemName, CustTrsData.Entry));
                JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CustTrsData);
                new PaxInternalDisplay().Write(CustTrsData.ItemName, CustTrsData.Discount, CurrentReg.getInstance().GetCurrentIndex());

                // StoreAsDelivery always returns 0, so this branch then always moves on to the
                // FINALIZE status.
                ret = StoreAsDelivery(CustNoEntry, CustTrsData, IsPersonalNo());
                RegTable.SetNextRegStatus(RegTable.FINALIZE);
            } else {
                // A bakery licence without the customer licence can produce delivery notes but not
                // invoices.
                if (!MainActivity.HasCustomerLicence) {
                    return 128; //No License
                }
                ret = StoreAsInvoice(CustNoEntry, true);
            }
        } else {
            // The invoice key borrows the first FC_CUSTTABLETRANS key and overwrites the caller's
            // KeyButton with that key's program, link, name, record number and function code.
            // Everything below then behaves as if that key had been pressed.
            if (ClickedKey.GetFunctionCode() == FuncCode.FC_CREDIT) {
                //Shortcut from clicking the Invoice Key
                //Read Defined Cust Trs Key for Invoice creation
                FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
                FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
                FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CUSTTABLETRANS, "1");
                // A record number of zero or less means no matching key exists.
                if (FuncData.DBRecNo <= 0) {
                    return ErrorNo.ERR_WRONGKEY;  //Functionskey not available
                }
                ClickedKey.SetFuncPGM(FuncData.ItemPGM);
                ClickedKey.SetLinkString(FuncData.KeyLink);
                ClickedKey.SetKeyString(FuncData.KeyName);
                ClickedKey.SetFuncRecordNo(FuncData.FunctionID);
                ClickedKey.SetFunctionCode(FuncData.FunctionCode);
            }

            // Loads the flags from the key program (delivery note, personal number, sort type)
            // that every later check reads.
            ReadPGM(ClickedKey.GetFuncPGM());

            // A return of -1 means a linked function area was opened for the user to choose from,
            // so the key stops here and waits for that choice.
            if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) {
                return -1;
            }

            if (!NetworkIndikator.getInstance().IsCurrentWLanLevelOK()) {
                return ErrorNo.ERR_NETWORK_LEVEL;  //RP not in range
            }

            if (CurrentReg.getInstance().GetCurrentIndex().OpenCt > 1) {
                if (IsCreateDeliveryNote()) {
                    return ErrorNo.ERR_INVOICE2DELIVIERY; //Finalization only in external mode
                }
            }

            // The typed entry is the default customer number. While a registration is busy and the
            // check already carries a customer number, that stored number overrides the entry.
            CustNoEntry.SetEBCD(new EBCD(MainActivity.KeyPad.GetEntry()));
            if ((RegMode.GetRegStatus() == RegMode.REGBUSY) && !CurrentReg.getInstance().GetCurrentIndex().CustNumber.isEmpty())
                CustNoEntry.fromFormatedString(CurrentReg.getInstance().GetCurrentIndex().CustNumber.getBytes());

            // Builds the customer line. Amount and Price are subtotal plus total, so STAmount
            // 12.50 and TLAmount 7.50 give 20.00. Discount is cleared so that a group discount
            // from an earlier call is not carried over.
            CustTrsData.PGM.SetEBCD(ClickedKey.GetFuncPGM());
            CustTrsData.Amount.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
            CustTrsData.Amount.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
            CustTrsData.Price.SetEBCD(CustTrsData.Amount);
            CustTrsData.ItemName = ClickedKey.GetKeyString();
            CustTrsData.RndCode = ClickedKey.GetFuncRecordNo();
            CustTrsData.FunctionCode = ClickedKey.GetFunctionCode();
            CustTrsData.Entry.SetEBCD(CustNoEntry);
            CustTrsData.DtlType = DTLTYPE.CUSTTRS_TYPE;
            CustTrsData.Discount.Clear();
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(CustTrsData.ItemName, CustTrsData.Entry));

            // With no number entered, delivery-note keys and the customer app open a selection
            // list instead of storing. Any other setup rejects the key.
            if (CustNoEntry.IsZero()) {
                if (IsCreateDeliveryNote() || DevDefine.IsCustomerApp) {
                    RegTable.SetNextRegStatus(RegTable.CUSTTBLTRANSTBL);
                    // Only delivery-note keys refresh IsPersonalSelect. Otherwise the list uses
                    // the value left by an earlier selection.
                    if (IsCreateDeliveryNote())
                        CustTblTransTable.IsPersonalSelect = IsPersonalNo();
                    new FileListDisplay().CreateCustTransListDisp(CustTblTransTable.IsPersonalSelect, null, false, GetSortType());

                    return 0;
                } else {
                    return ErrorNo.ERR_WRONGMODE;  //Transaction not allowed
                }
            }

            // A number that is not found (a clerk personnel number or a customer number, depending
            // on the program) opens the selection list and returns 0 without storing anything.
            if (IsPersonalNo()) {
                if (!new ClerkDB().IsClerkByPersNoExist(CustNoEntry)) {
                    RegTable.SetNextRegStatus(RegTable.CUSTTBLTRANSTBL);
                    CustTblTransTable.IsPersonalSelect = IsPersonalNo();
                    new FileListDisplay().CreateCustTransListDisp(IsPersonalNo(), null, false, GetSortType());

                    return 0;
                }
            } else {
                if (!new CustomerDB().IsCustomerExist(CustNoEntry)) {
                    RegTable.SetNextRegStatus(RegTable.CUSTTBLTRANSTBL);
                    new FileListDisplay().CreateCustTransListDisp(IsPersonalNo(), null, false, GetSortType());

                    return 0;
                }
            }

            if (IsCreateDeliveryNote()) {  //Bring Delivery Note
                new CustomerDisplay().Write(CustTrsData.ItemName, CustTrsData.Discount);
                new PaxInternalDisplay().Write(CustTrsData.ItemName, CustTrsData.Discount, CurrentReg.getInstance().GetCurrentIndex());
                WriteDisplay(CustTrsData, false);
                JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CustTrsData);
                new PaxInternalDisplay().Write(CustTrsData.ItemName, CustTrsData.Discount, CurrentReg.getInstance().GetCurrentIndex());

                ret = StoreAsDelivery(CustNoEntry, CustTrsData, IsPersonalNo());
                RegTable.SetNextRegStatus(RegTable.FINALIZE);
            } else {  //Bring Final Invoice
                ret = StoreAsInvoice(CustNoEntry, true);
            }
        }

        return ret;
    }

    /**
     * Stores the registered items as a delivery note on the customer's account. Prices are written
     * only to the journal, not to the stored lines. Returns 0 on every path.
     */
    public int StoreAsDelivery(EBCD CustNo, EDetailReg TransData, boolean IsPersonalNo) {
        EIndexReg InvIndex = new EIndexReg();
        List<EDetailReg> AllDetails = new ArrayList<EDetailReg>();
        List<EDetailReg> DeliverItems = new ArrayList<EDetailReg>();

        // The stored index is a copy of the current check. The old check number moves into
        // LastClerkNo, CheckNo becomes the customer number, CustNumber is its 12-character form,
        // and the totals are cleared.
        InvIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());
        InvIndex.LastClerkNo.SetEBCD(InvIndex.CheckNo);
        InvIndex.CheckNo.SetEBCD(CustNo);
        InvIndex.CustNumber = CustNo.toFormatedString(12);
        InvIndex.ClearTotalizer();

        // Takes only the new detail lines from the main display, as selected by the false
        // argument.
        AllDetails.addAll(MainActivity.MainDisp.GetNewDetailData(false));

        for (EDetailReg ItemDtl : AllDetails) {
            // Only item lines are handled. Each one is marked as a delivery item that is not
            // printed, and it is journaled while its amounts are still set. After that, amount,
            // entry, price and discount are cleared, and the line is tied to the current check
            // number.
            if (DTLTYPE.IsItemDtlType(ItemDtl.DtlType)) {
                ItemDtl.Status.SetDeliveryItemSTS();
                ItemDtl.Status.SetDontPrintSTS();

                JMemo.getInstance().SaveJMemoData(InvIndex, ItemDtl);

                ItemDtl.Amount.Clear();
                ItemDtl.Entry.Clear();
                ItemDtl.Price.Clear();
                ItemDtl.Discount.Clear();
                ItemDtl.CheckNo.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().CheckNo);
                DeliverItems.add(ItemDtl);
            }
        }

        //Create and store VAT
        SepFinalize.getInstance().CreateTax(CurrentReg.getInstance().GetCurrentIndex(), true);

        // Closes the journal for the stored index after every item line and the tax have been
        // written.
        JMemo.getInstance().EndJMemo(InvIndex);

        // The list is replaced by what ConsolidateDisplay returns. The customer line is appended
        // afterwards, so it never takes part in consolidation.
        DeliverItems = PrintLibrary.getInstance().ConsolidateDisplay(DeliverItems);

        //Put Customer Data to Customer File
        DeliverItems.add(TransData);
        CurrentReg.getInstance().PutCustomerData(InvIndex, DeliverItems);
        // PurgeIndex reads the current index's check number before the registration status is
        // cleared below.
        CurrentReg.getInstance().PurgeIndex(CurrentReg.getInstance().GetCurrentIndex().CheckNo);
        RegMode.ClearRegistrationStatus();

        if (DevDefine.UseTSESpec())
            WormAPI.getInstance().TransferTransaction(CurrentReg.GlobalIndex, MainActivity.MainDisp.GetTSEDetailData(), IsPersonalNo);
        new CalcDetailDB().SaveDetailData(DeliverItems);
        CalDetailFile.getInstance().StartDtlFinCalculation(InvIndex);
        RegStatus.getInstance().ClearFinalStatus();
        MainDisplay.StartFinDelayDispClear();
        FinalizeKey.FinType = 0;
        // Two delivery notes are produced, with the third argument false and then true.
        new DeliveryNote().CreateDeliveryNote(InvIndex, DeliverItems, false, IsPersonalNo);
        new DeliveryNote().CreateDeliveryNote(InvIndex, DeliverItems, true, IsPersonalNo);

        return 0;
    }


    /**
     * Scanner entry point. It builds the customer line from the first FC_CUSTTABLETRANS key's
     * database record instead of a clicked key, using the record's ItemText as the line name, and
     * then runs the normal invoice path.
     */
    public int StoreScanInvoice(EBCD CustNo, boolean DoPrcSft) {
        //Shortcut from Scanner
        //Read Defined Cust Trs Key for Invoice creation
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = new FunctionDB.FuncPGMData();
        FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CUSTTABLETRANS, "1");
        if (FuncData.DBRecNo == 0) {
            return ErrorNo.ERR_WRONGKEY;  //Functionskey not available
        }

        CustTrsData.PGM.SetEBCD(FuncData.ItemPGM);
        CustTrsData.Amount.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
        CustTrsData.Amount.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
        CustTrsData.Price.SetEBCD(CustTrsData.Amount);
        CustTrsData.ItemName = FuncData.ItemText;
        CustTrsData.RndCode = FuncData.FunctionID;
        CustTrsData.FunctionCode = FuncData.FunctionCode;
        CustTrsData.Entry.SetEBCD(CustNo);
        CustTrsData.DtlType = DTLTYPE.CUSTTRS_TYPE;
        CustTrsData.Discount.Clear();

        return StoreAsInvoice(CustNo, DoPrcSft);

    }

    /**
     * Finalizes the check as an invoice on the customer's account. Steps: check the customer and
     * the mode, apply the customer group, refuse later-price items, finalize with the first credit
     * key, persist, then print in the background. Returns 0 or an ErrorNo code.
     */
    public int StoreAsInvoice(EBCD CustNo, boolean DoPrcSft) {
        EIndexReg InvIndex = new EIndexReg();
        List<EDetailReg> AllDetail = new ArrayList<EDetailReg>();
        List<EDetailReg> FinDetail = new ArrayList<EDetailReg>();
        CustCheckMemory MyCheck = new CustCheckMemory();

        //Read the current customer data from the CustomerDB
        CustomerDB.CustomerData CustData = new CustomerDB().GetCustomerByNumber(CustNo.toFormatedString(12));
        // The customer must exist under the 12-character formatted number.
        if (CustData.DBRecNo <= 0) {
            return ErrorNo.ERR_WRONGKEY;  //Customer not in DB
        }
        //Check, if we are in training mode
        if (RegStatus.getInstance().IsStatus(1073741824))
            return ErrorNo.ERR_WRONGMODE;  //No valid transaction

        // When the customer's group link matches no group, the whole group block is skipped.
        // CustTrsData then keeps the amount and discount its caller set.
        CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB().GetGroupByName(CustData.GroupLink);

        if (GroupData.DBRecNo > 0) {
            if (DoPrcSft) {
                //Update price shift of the customer group if necessary
                CustGroupPGM KeyPGM = new CustGroupPGM();
                KeyPGM.ReadPGM(GroupData.PGM);

                // Only price-shift levels above 1 record anything. Two journal lines are added
                // (customer card info, then the group's price shift) and the group's price-shift
                // value is updated.
                if (KeyPGM.GetPrcSftLvl() > 1) {
                    //Store customers drink detail and write display
                    //Create Price Sft PGM Detail
                    EDetailReg CustDetail = new EDetailReg();
                    CustDetail.DtlType = DTLTYPE.CUSTCARDPRCSFT_TYPE;
                    CustDetail.ItemName = GroupData.Name.trim();
                    CustDetail.FunctionCode = FuncCode.FC_CUSTOMER;
                    // The price-shift line takes its record number from the inquiry table's key,
                    // not from the customer.
                    CustDetail.RndCode = InquiryTable.InquiryKey.GetFuncRecordNo();
                    CustDetail.PGM.SetEBCD(GroupData.PGM);
                    CustDetail.PriceSft = KeyPGM.GetPrcSftLvl();

                    EDetailReg CustCardDtl = new EDetailReg();
                    CustCardDtl.DtlType = DTLTYPE.CUSTCARDINFO_TYPE;
                    CustCardDtl.ItemName = CustData.Name.trim();
                    CustCardDtl.FunctionCode = FuncCode.FC_CUSTOMER;
                    CustCardDtl.RndCode = CustData.CustNumber;

                    //Save Cust Card Detail to current JMEMO File
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CustCardDtl);
                    //Save Price Sft Detail to current JMEMO File
                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CustDetail);
                    //Save and update Group data
                    new CustomerGroupUpdate().UpdatePrcSftValue(GroupData);
                }
            }

            //Calculate and check if Max Value is exceeded
            if (!GroupData.Limit.IsZero()) {
                // The projected balance is the stored customer amount plus total plus subtotal.
                // With a balance of 80.00, TLAmount 15.00, STAmount 5.00 and a limit of 100.00,
                // the sum of 100.00 reaches the limit and is refused. A zero limit disables the
                // check.
                EBCD CurMaxValue = new EBCD();
                //Calculate next Amount in Customerfile
                CurMaxValue.Add(CustData.Amount);
                CurMaxValue.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
                CurMaxValue.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);

                if (CurMaxValue.IsGreaterOrSame(GroupData.Limit)) {
                    return ErrorNo.ERR_CUSTGROUP_MAXVALUE;  //Group Value exceeded
                }

            }

            if (!GroupData.Discount.IsZero()) {
                EBCD TLAmount = new EBCD(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
                TLAmount.Add(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                // The group discount is worked out by FinalizeKey.CreateAddCardPayment on the
                // total plus subtotal.
                CustTrsData.Discount.SetEBCD(new FinalizeKey().CreateAddCardPayment(TLAmount, GroupData.Discount));
            }
            // The invoice amount is net of the discount. A 20.00 check with a 2.00 discount stores
            // 18.00, and Price follows Amount.
            CustTrsData.Amount.SetEBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
            CustTrsData.Amount.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
            CustTrsData.Amount.Sub(CustTrsData.Discount);
            CustTrsData.Price.SetEBCD(CustTrsData.Amount);
        }

        //Make a Final for Onscreen Promotion
        FinalizeKey.FinType = 0;
        // Collects the customer final lines and the voided lines. Both lists are checked for
        // later-price items and later stored with the invoice.
        AllDetail.addAll(MainActivity.MainDisp.GetCustFinDetailData());
        AllDetail.addAll(MainActivity.MainDisp.GetFinVoidDetailData());

        //Look for later created promotions - Check for Later Price Item Status
        if (IsLaterPriceItem(AllDetail)) {
            return ErrorNo.ERR_LATER_PRICE_ENTRY;  //Late charges exit, no finalizing possible
        }

        InvIndex.Copy(CurrentReg.getInstance().GetCurrentIndex());
        InvIndex.CustNumber = CustNo.toFormatedString(12);
        // The CUSTOMER_INDEX check type marks the copied index as a customer-account check.
        InvIndex.CheckType = CustIndexDB.CUSTOMER_INDEX;
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        // The first credit function key is the payment function passed to the separate
        // finalization. Without it nothing is stored.
        FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CREDIT, "1");
        if (FuncData.DBRecNo == 0) {
            return ErrorNo.ERR_WRONGKEY;  //Functionskey not available
        }

        // The customer line's entry is re-read from the 12-character number, so the shown and
        // stored number has the same format as the index.
        CustTrsData.Entry.fromFormatedString(InvIndex.CustNumber.getBytes());
        CustTrsData.Status.SetReporterCalcSTS();
        AllDetail.add(CustTrsData);
        WriteDisplay(CustTrsData, false);
        new CustomerDisplay().Write(CustTrsData.ItemName, CustTrsData.Price);
        new PaxInternalDisplay().Write(CustTrsData.ItemName, CustTrsData.Price, InvIndex);
        MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(CustTrsData.ItemName, CustTrsData.Price));

        // The customer line is journaled under the live index before that index's subtotal is
        // cleared. InvIndex was copied earlier and still holds the subtotal.
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), CustTrsData);

        CurrentReg.getInstance().GetCurrentIndex().STAmount.Clear();

        //Make sepreate final for customer, no modifier is supported
        FinDetail.addAll(new SepFinalize().DoFinalize(InvIndex, FuncData, false));

        for (EDetailReg ScreenDetail : FinDetail) {
            //Write Line for Line to screen
            FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(ScreenDetail.DtlType);
            if (DtlKey != null) {
                FuncKey ScreenItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (ScreenItem != null)
                    ScreenItem.WriteDisplay(ScreenDetail, false);
            }
        }

        AllDetail.addAll(FinDetail);

        // addAll copies only references, so the CheckNo changes made below also reach the lines in
        // MyCheck. MyIndex is copied before CheckNo is reassigned, so it keeps the old check
        // number.
        MyCheck.Detail.addAll(AllDetail);

        // The receipt number comes from the network counter for this index, and the receipt
        // counter is incremented before the print copy is taken.
        InvIndex.RctNumber.SetEBCD(CurrentReg.getInstance().GetNetworkRctNo(InvIndex));
        InvIndex.RctCounter++;

        MyCheck.MyIndex.Copy(InvIndex);

        // Every stored line and the index are keyed by the customer number, so the account file
        // groups them under that customer.
        for (EDetailReg Dtls : AllDetail) {
            Dtls.CheckNo.fromFormatedString(InvIndex.CustNumber.getBytes());
        }

        InvIndex.CheckNo.fromFormatedString(InvIndex.CustNumber.getBytes());

        if (DevDefine.UseTSESpec())
            WormAPI.getInstance().FinnishTSETransaction(InvIndex, MainActivity.MainDisp.GetTSEDetailData(), AllDetail, 8);

        //Put Customer Data to Customer File
        CurrentReg.getInstance().PutCustomerData(InvIndex, AllDetail);
        // The live check is purged and the registration status reset only after the customer data
        // has been written.
        CurrentReg.getInstance().PurgeIndex(CurrentReg.getInstance().GetCurrentIndex().CheckNo);
        RegMode.ClearRegistrationStatus();

        JMemo.getInstance().EndJMemo(InvIndex);
        new CalcDetailDB().SaveDetailData(AllDetail);
        new CalcDiscountDB().SaveDetailData(AllDetail);

        CalDetailFile.getInstance().StartDtlFinCalculation(InvIndex);
        //Print now the registration data

        RctPrintExecute RctPrint = new RctPrintExecute();
        // Receipt and order output run on the shared thread pool, so the register can return to
        // REGSTART without waiting for the printers.
        RctPrint.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MyCheck);

        RegStatus.getInstance().ClearFinalStatus();
        MainDisplay.StartFinDelayDispClear();

        RegTable.SetNextRegStatus(RegTable.REGSTART);

        return 0;
    }

    /**
     * Returns true when any line has the later-price status. The loop always scans the full list,
     * because it also adds every tip and cash-back amount to TipKey.TipAmount and queues a
     * recalculated copy as a TSE item.
     */
    private boolean IsLaterPriceItem(List<EDetailReg> AllDtls) {
        boolean ret = false;

        for (EDetailReg LaterPriceItem : AllDtls) {
            if (LaterPriceItem.Status.IsLaterPriceItem())
                ret = true;

            if ((LaterPriceItem.DtlType == DTLTYPE.TIP_TYPE) || (LaterPriceItem.DtlType == DTLTYPE.CASH_BACK_TYPE)) {
                //Add Tip to total and set to recalculation
                TipKey.TipAmount.Add(LaterPriceItem.Amount);
                EDetailReg TipDtl = new EDetailReg();
                TipDtl.CopySrcDetail(LaterPriceItem);
                TipDtl.Status.SetReCalcSTS();
                MainDisplay.AddTSEItem(TipDtl);
            }

            //Reset deposit amount when it is deleted by deposit deletion
            if (LaterPriceItem.DtlType == DTLTYPE.DEPOSIT_TYPE) {
                if (!ret) {
                    DepositKey.DepositAmount.Sub(LaterPriceItem.Amount);
                    LaterPriceItem.Status.SetReCalcSTS();
                    LaterPriceItem.Status.SetDontPrintSTS();

                    JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), LaterPriceItem);
                }
            }

        }

        return ret;
    }


    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    /**
     * ReadPGM switches the flags to the program stored on the line. Customer sales are booked only
     * for invoice programs, while the fixed-amount slot 15 (count 1) and the free amount are
     * updated for every line.
     */
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        ReadPGM(DtlData.PGM);

        if (!IsCreateDeliveryNote())
            CalFileData.getInstance().CalFileCustSalesDB(DtlData, CalFileContext.getInstance().GetCurrentContext());

        CalFileData.getInstance().CalFixAmount(15, DtlData.Amount, 1, CalFileContext.getInstance().GetCopyOfContext());

        CalFileData.getInstance().CalFreeAmount(DtlData, CalFileContext.getInstance().GetCopyOfContext());
    }

    /**
     * Adds one line to the main display that carries a copy of the detail and the entry formatted
     * with the item name. This is the same text DisplayWrite returns.
     */
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView NewView = new RegView(MainActivity.getMainContext(), true);

        NewView.DetailItem.CopySrcDetail(DtlData);
        NewView.SetDispData(MakeFMT.getInstance().NumberChar(DtlData.Entry, DtlData.ItemName, 0));

        MainActivity.MainDisp.AddMainDisplay(NewView);
    }

    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    public OutString DisplayWrite(EDetailReg DtlData) {

        return MakeFMT.getInstance().NumberChar(DtlData.Entry, DtlData.ItemName, 0);
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return null;
    }

    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) {
        return null;
    }

    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) {
        return null;
    }

    /**
     * Lists the key program's settings for a report: the personal-number and delivery-note flags
     * when set, then the sort order, where sort type 0 prints alphabetical and any other value
     * prints customer number.
     */
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();

        ReadPGM(FuncData.ItemPGM);

        if (IsPersonalNo())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_RECRUITMENT), true), true, MyIndex.IsTrainingClerk));

        if (IsCreateDeliveryNote())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CREATE_DELIVERY_NOTE), true), true, MyIndex.IsTrainingClerk));

        if (GetSortType() == 0) {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SORT_BY_ALPHA), true), true, MyIndex.IsTrainingClerk));
        } else {
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_NUMBER), true), true, MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }

    /**
     * Returns 0 when a number has already been typed or the key has no link, so the key continues.
     * Otherwise it opens the linked function area and returns -1 so that ExecuteKey stops.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        //Create Function Area
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            return 0;

        if (Link.trim().length() == 0)
            return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);

        return -1;
    }

    /**
     * Snapshot of the finished invoice's index and lines that is handed to the background print
     * task.
     */
    public class CustCheckMemory {
        EIndexReg MyIndex = new EIndexReg();
        List<EDetailReg> Detail = new ArrayList<EDetailReg>();
    }

    private class RctPrintExecute extends AsyncTask<CustCheckMemory, Void, Void> {
        @Override
        protected Void doInBackground(CustCheckMemory... params) {
            EIndexReg MyIndex = new EIndexReg();
            List<EDetailReg> Detail = new ArrayList<EDetailReg>();
            List<EDetailReg> OrderDetail = new ArrayList<EDetailReg>();
            List<EDetailReg> RctDetail = new ArrayList<EDetailReg>();

            MyIndex.Copy(params[0].MyIndex);
            Detail.addAll(params[0].Detail);

            for (EDetailReg OrderDtl : Detail) {
                EDetailReg NewDetail = new EDetailReg();
                OrderDtl.CopyDetail(NewDetail);
                OrderDetail.add(NewDetail);
            }

            for (EDetailReg OrderDtl : Detail) {
                EDetailReg NewDetail = new EDetailReg();
                OrderDtl.CopyDetail(NewDetail);
                NewDetail.IsConsolidate = false;
                RctDetail.add(NewDetail);
            }

            //Create Receipt Data
            Receipt.getInstance().CreateGuestReceiptThread(MyIndex, RctDetail, false, false);
            Receipt.getInstance().CreateCopyGuestReceiptThread(MyIndex, Detail, false, true);
            Receipt.getInstance().SaveGuestReceipt(MyIndex, Detail);
            //Create Drink Dispenser Detail
            DrinkDisp.getInstance().CreateCloseCheck(MyIndex);
            DrinkDisp.getInstance().StartDrinkDispConnection(MyIndex, Detail);
            //Print Order
            Order.getInstance().CreateOrderPrint(MyIndex, OrderDetail);
            //Create data for external Kitchen display
            ExternalCustDisplay.getInstance().SendFinKitchenItemData(Detail, MyIndex);

            return null;
        }
    }


}
