/*
 * Lets a cash register key work with a customer's open account receipts, which are the saved index
 * records of that customer. It can list them in the journal view window for selection, post them
 * into the current registration as account lines, or print a temporary receipt of them. ExecuteKey
 * is the entry point. FC_ACCOUNTADD and FC_ACCOUNTPRINT read the buttons the user marked in the
 * window that CreatePaymentDisplay and CreateAccountEntry built earlier. The other key codes look
 * up a customer first and then display or post that customer's records. The static fields carry
 * the key's program flags and the chosen customer record from ExecuteKey to the later
 * SetStartEndDate call made after a date range is picked. CustAccountDeleteExecute removes posted
 * account lines in the background and takes their totals back out of the customer, sales and group
 * records.
 */
package de.gartemex.android.cashreg.main.key;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.customer.CustomerGroupUpdate;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustIndexDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.sales.CustGroupSalesDB;
import de.gartemex.android.cashreg.database.sales.CustomerSalesDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.main.ClerkLocation;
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
import de.gartemex.android.cashreg.main.define.ScreenPos;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.pgm.CustAccountKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.CustCardWaitTable;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.JournalViewTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.PrintBuffer;
import de.gartemex.android.cashreg.print.PrintQueue;
import de.gartemex.android.cashreg.print.RctMessage;
import de.gartemex.android.cashreg.reporter.gui.DateSelectView;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

public class CustAccountKey  extends CustAccountKeyPGM implements FuncKey
{
    /**
     * Database record number of the customer, stored only when daily selection is on, so that
     * SetStartEndDate can reload the customer once the dates are chosen.
     */
    static int CustDBRecNo = 0;
    /**
     * Set from IsOnlyHeader in ExecuteKey and passed on negated as wDetails. Because it is static,
     * FC_ACCOUNTADD, FC_ACCOUNTPRINT and FC_CUSTPAYMENT reuse the value left by the last run that
     * read the key program.
     */
    static boolean IsWoDetails = false;
    /**
     * When true, ExecuteKey opens a date calendar instead of listing the records at once.
     */
    static boolean IsDailySelect = false;
    /**
     * Chooses between showing the records for selection (CreatePaymentDisplay) and posting them
     * directly (CreatePayment).
     */
    static boolean IsOnlyDisplay = false;
    /**
     * Register table that was active before CreatePaymentDisplay switched to the journal view; it
     * is also copied into JournalViewTable.CurTable.
     */
    static int LastRegStatus = 0;

    /**
     * Does nothing; this key does not use a function code set from outside.
     */
    @Override
    public void SetFuncCode(int FuncCode) {

    }


    /**
     * Returns 851 in the lite app, 128 without a customer licence, -1 while a function area is
     * shown, ERR_CUSTOMER_ACCOUNT when the customer has no index records, and otherwise the result
     * of the display or posting method. A zero return can also mean that control moved to the
     * customer list, the card reader wait table or the calendar.
     */
    @Override
    public int ExecuteKey(KeyButton ClickedKey)
    {
        int ret = 0;
        if (MainActivity.IsKlaRCashLiteApp)
            return 851;

        if (!MainActivity.HasCustomerLicence)
            return 128;

        // Posts only the receipts the user marked in the journal view. The customer is taken from
        // the first selected record, so all selections are assumed to belong to one customer.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_ACCOUNTADD) {
            CustomerDB CustDB = new CustomerDB();
            List<EIndexReg> AllIndexData = CreateAccountIndexFromDisplay();
            // The window is cleared only after its buttons have been read; clearing it first would
            // leave nothing selected to post.
            MainActivity.JournalViewDisp.ClearJournalViewWindow();
            if (!AllIndexData.isEmpty()) {
                CustomerDB.CustomerData CustData = CustDB.GetCustomerByNumber(AllIndexData.get(0).CustNumber);
                LogCat.LogDebug("CustNo = " + CustData.Name);
                ret = CreatePayment(AllIndexData, !IsWoDetails, CustData);
                // Makes the journal view return to the busy registration table, because
                // CreatePayment has just started a registration.
                JournalViewTable.CurTable = RegTable.REGBUSY;
            }
            // FC_ESC is recorded as the pressed key whether or not anything was selected.
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            return ret;
        }
        else if (ClickedKey.GetFunctionCode() == FuncCode.FC_ACCOUNTPRINT) {
            CustomerDB CustDB = new CustomerDB();
            List<EIndexReg> AllIndexData = CreateAccountIndexFromDisplay();
            MainActivity.JournalViewDisp.ClearJournalViewWindow();
            if (!AllIndexData.isEmpty()) {
                CustomerDB.CustomerData CustData = CustDB.GetCustomerByNumber(AllIndexData.get(0).CustNumber);
                LogCat.LogDebug("CustNo = " + CustData.Name);
                ret = CreatePaymentTempReceipt(AllIndexData, !IsWoDetails, CustData);
            }
            TableDef.getInstance().SetPressedKeyCode(FuncCode.FC_ESC);
            return ret;
        }
        EBCD CustNoEntry = new EBCD();

        CustomerDB CustDB = new CustomerDB();
        CustomerDB.CustomerData CustData;
        // The customer number comes from the key's record field, so ReadPGM is skipped and the
        // static flags keep their earlier values.
        if (ClickedKey.GetFunctionCode() == FuncCode.FC_CUSTPAYMENT) {
            CustData = CustDB.GetCustomerByNumber(ClickedKey.GetFuncRecordNo());
        }
        else {

            // A return of -1 means a function area was shown instead (no entry and a non-blank
            // link), and the key stops here.
            if (CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo())==-1)
                    return -1;
            // ReadPGM must run before the Is... queries, which read the program it loads.
            ReadPGM(ClickedKey.GetFuncPGM());
            IsDailySelect = IsDailySelection();
            IsWoDetails = IsOnlyHeader();
            IsOnlyDisplay = IsShowAccount();
            CustNoEntry.SetEBCD(new EBCD(MainActivity.KeyPad.GetEntry()));
            // With no number entered, the customer is found either by card or by picking from the
            // list.
            if (CustNoEntry.IsZero())
            {
                // Saves the current table so that the card wait table can return to it, then
                // forces that table and starts a CustomerGroupUpdate task with the key's record
                // number, its PGM link and the marker "OnlyPayment".
                if (IsUseCardReader()) {
                    CustCardWaitTable.LastTable = RegTable.getInstance().GetCurrentRegTbl();
                    RegTable.ForceSetNextRegStatus(RegTable.CUSTCARDWAITTABLE);
                    InquiryTable.InquiryKey = ClickedKey;
                    new CustomerGroupUpdate().execute(new String[] {ClickedKey.GetFuncRecordNo(),ClickedKey.GetPGMLinkString(),"OnlyPayment"});
                    return ret;
                }
                // Without a card reader, the customer transaction list is shown for picking.
                RegTable.SetNextRegStatus(RegTable.CUSTTBLTRANSTBL);
                new FileListDisplay().CreateCustTransListDisp(false,null,true,0);
                return ret;
            }
            // The entered number is formatted to 14 characters before the customer lookup.
            CustData = CustDB.GetCustomerByNumber(CustNoEntry.toFormatedString(14));
        }
        // A record number of zero or less means no customer was found; this falls back to the list
        // with a return of 0, not an error.
        if (CustData.DBRecNo <= 0) {
            RegTable.SetNextRegStatus(RegTable.CUSTTBLTRANSTBL);
            new FileListDisplay().CreateCustTransListDisp(false,null,true,0);
            return 0;
        }

        // The next table follows the current registration state: busy stays busy, otherwise the
        // start table is used.
        if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
            RegTable.SetNextRegStatus(RegTable.REGBUSY);
        }
        else {
            RegTable.SetNextRegStatus(RegTable.REGSTART);
        }

        // Only opens the calendar and saves the customer record. The records are fetched later in
        // SetStartEndDate with the chosen dates.
        if (IsDailySelect) {
            DateSelectView.getInstance(1400).CreateMultiCalendar(true);
            CustDBRecNo = CustData.DBRecNo;
            return ret;
        }
        List<EIndexReg> AllIndexData = new ArrayList<>();
        // Both date bounds are 0L here, whereas SetStartEndDate passes the chosen range.
        AllIndexData.addAll(CurrentReg.getInstance().GetCustIndexByDate(CustIndexDB.CUSTOMER_INDEX, CustData.CustNumber, 0L, 0L));

        if (AllIndexData.isEmpty())
            return ErrorNo.ERR_CUSTOMER_ACCOUNT;

        if (IsOnlyDisplay)
            ret = CreatePaymentDisplay(AllIndexData, !IsWoDetails, CustData);
        else
            ret = CreatePayment(AllIndexData,!IsWoDetails,CustData);
        return ret;
    }

    /**
     * Fills the journal view window, titled with the customer name, with one selectable button per
     * index record and a closing dash line and balance total. Before that it saves the current
     * register table and switches to JOURNALVIEWTBL. It always returns 0.
     */
    public int CreatePaymentDisplay(List<EIndexReg> IndexData, boolean wDetails, CustomerDB.CustomerData CustData) {

        int ret=0;
        LastRegStatus = RegTable.getInstance().GetCurrentRegTbl();
        RegTable.SetNextRegStatus(RegTable.JOURNALVIEWTBL);
        JournalViewTable.CurTable = LastRegStatus;
        JournalViewTable.DispID = 1;
        MainActivity.JournalViewDisp.CreateJournalViewWindow(CustData.Name,false,true,true,true);

        CurrentReg.getInstance().GetCurrentIndex();
        FunctionDB.FuncPGMData FuncData = new  FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_ACCOUNT);
        OutString DispString = new OutString();
        // A single ReValue object is refilled for every record instead of a new one per record.
        EDetailReg ReValue = new EDetailReg();
        EBCD TotalAmount = new EBCD();
        for (EIndexReg IData : IndexData) {
            List<EDetailReg> AllDetails = CurrentReg.getInstance().GetCustDetailDataBySeqNo(IData.SeqNo,CustIndexDB.CUSTOMER_INDEX,false);
            ReValue.DtlType = DTLTYPE.CUSTACCOUNT_TYPE;
            // The record value is TLAmount plus STAmount, for example 10.00 + 2.50 = 12.50.
            ReValue.Amount.SetEBCD(IData.TLAmount);
            ReValue.Amount.Add(IData.STAmount);
            ReValue.Price.Add(ReValue.Amount);
            // Entry holds the receipt number and Quantity holds the CheckID. The button keeps this
            // Quantity so that CreateAccountIndexFromDisplay can match a selection back to its
            // record.
            ReValue.Entry.SetEBCD(IData.RctNumber);
            ReValue.Quantity.SetInt(IData.CheckID);
            ReValue.LinkRndCode = IData.CheckName;
            ReValue.ItemName = FuncData.ItemText;
            // DepartmenLink carries the open date and time text, which later serves as the label
            // of the amount line.
            ReValue.DepartmenLink = IData.OpenDate + " " + IData.OpenTime;
            ReValue.FunctionCode = FuncCode.FC_ACCOUNT;
            ReValue.RndCode = FuncData.FunctionID;
            ReValue.SeqNo.SetEBCD(IData.SeqNo);
            ReValue.GroupLink = CustData.CustNumber;
            // Assumes at least one detail exists for the sequence number; an empty list makes
            // get(0) throw.
            ReValue.CheckNo.SetEBCD(AllDetails.get(0).ClerkNo);

            DispString.SetString(new SpecialChar().GetExtendNumberString(1) + "  " + ReValue.Entry.toString(ReValue.Entry.GetIntDigit()) + "/"
                    + ReValue.Quantity.toString(ReValue.Quantity.GetIntDigit()));
            DispString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(ReValue.CheckNo.toFormatedString(EIndexReg.CheckNoLen()),new SpecialChar().GetCheckNoString(),0));

            // Only details with the record's own sequence number count, and finalize lines are
            // skipped. A CARD_ADDITIONAL_TYPE discount is moved out of the amount: 12.50 with a
            // 0.50 discount becomes Amount 12.00 and Discount 0.50.
            for (EDetailReg Dtls : AllDetails) {
                if (Dtls.SeqNo.IsSame(IData.SeqNo)) {
                    if (DTLTYPE.IsFinalizeType(Dtls.DtlType))
                        continue;
                    if (Dtls.DtlType == DTLTYPE.CARD_ADDITIONAL_TYPE) {
                        ReValue.Discount.Add(Dtls.Discount);
                        ReValue.Amount.Sub(Dtls.Discount);
                        ReValue.Price.Sub(Dtls.Discount);
                    }
                    // With details on, each detail is rendered by its own key class through
                    // DisplayWrite, and only when the table entry asks for display data.
                    if (wDetails) {
                        if (DTLTYPE.IsFinalizeType(Dtls.DtlType))
                            continue;
                        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(Dtls.DtlType);
                        if (DtlKey != null) {
                            FuncKey DisplayItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                            if (DisplayItem != null) {
                                if (DtlKey.DoDispData)
                                    DispString.SetOutStringBuffer(DisplayItem.DisplayWrite(Dtls));
                            }
                        }
                    }
                }
            }
            // The balance total adds up the net amounts after card discounts.
            TotalAmount.Add(ReValue.Amount);
            CreateAccountEntry(DispString.GetAllString(),ReValue);
            // Init clears the buffer so that the next record's button starts with fresh text.
            DispString.Init();
        }
        // The line starts with dashes, so CreateAccountEntry does not indent it. Its empty detail
        // ties the balance button to no receipt record.
        DispString.SetString(MakeFMT.getInstance().PrintDashLine());
        DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetInfoBalanceString(), TotalAmount, false));
        CreateAccountEntry(DispString.GetAllString(),new EDetailReg());
        return ret;
    }

    /**
     * Adds each record to the current registration as a customer account line. It fails with
     * ERR_CUSTOMER_ACCOUNT when the main display already holds an account line for the same
     * customer. When details are on, the record's details are shown and saved to the journal memo
     * before the account line itself. At the end the registration becomes busy and the info
     * display balance is updated from the index subtotal.
     */
    public int CreatePayment(List<EIndexReg> IndexData, boolean wDetails, CustomerDB.CustomerData CustData) {
        int ret=0;
        RefoundKey.DontUseAutoCheck = true;
        // When the registration cannot be started, the stored error number is returned and nothing
        // is posted.
        if (!RegMode.SetRegistrationStatus())
            return ErrorNo.getInstance().GetError();

        for (EDetailReg Dtl : MainActivity.MainDisp.GetDetailData()) {
            LogCat.LogDebug("AccountDTl " + Dtl.DtlType + " " + Dtl.ItemName + " " + Dtl.GroupLink + " " + CustData.CustNumber);
            // Customer numbers are compared trimmed and without regard to case, so one customer's
            // account cannot be posted twice into the same registration.
            if (Dtl.DtlType == DTLTYPE.CUSTACCOUNT_TYPE && Dtl.GroupLink.trim().equalsIgnoreCase(CustData.CustNumber.trim()))
                return ErrorNo.ERR_CUSTOMER_ACCOUNT;
        }

        EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
        FunctionDB.FuncPGMData FuncData = new  FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_ACCOUNT);
        // Stores the customer number on the current index of the registration.
        MyIndex.CustNumber = CustData.CustNumber;
        for (EIndexReg IData : IndexData) {
            List<EDetailReg> AllDetails = CurrentReg.getInstance().GetCustDetailDataBySeqNo(IData.SeqNo,CustIndexDB.CUSTOMER_INDEX,false);
            EDetailReg ReValue = new EDetailReg();
            ReValue.DtlType = DTLTYPE.CUSTACCOUNT_TYPE;
            ReValue.Amount.SetEBCD(IData.TLAmount);
            ReValue.Amount.Add(IData.STAmount);
            ReValue.Price.Add(ReValue.Amount);
            ReValue.Entry.SetEBCD(IData.RctNumber);
            ReValue.Quantity.SetInt(IData.CheckID);
            ReValue.LinkRndCode = IData.CheckName;
            ReValue.ItemName = FuncData.ItemText;
            ReValue.DepartmenLink = IData.OpenDate + " " + IData.OpenTime;
            ReValue.FunctionCode = FuncCode.FC_ACCOUNT;
            ReValue.RndCode = FuncData.FunctionID;
            ReValue.SeqNo.SetEBCD(IData.SeqNo);
            ReValue.GroupLink = CustData.CustNumber;
            ReValue.CheckNo.SetEBCD(AllDetails.get(0).ClerkNo);

            String DispString = new SpecialChar().GetExtendNumberString(1) + "  " + ReValue.Entry.toString(ReValue.Entry.GetIntDigit()) + "/"
                    + ReValue.Quantity.toString(ReValue.Quantity.GetIntDigit());

            // Both customer displays get the gross price, because the card discounts are
            // subtracted only in the loop that follows.
            new CustomerDisplay().Write(DispString, ReValue.Price);
            new PaxInternalDisplay().Write(DispString,ReValue.Price,MyIndex);

            for (EDetailReg Dtls : AllDetails) {
                if (Dtls.SeqNo.IsSame(IData.SeqNo)) {
                    if (DTLTYPE.IsFinalizeType(Dtls.DtlType))
                        continue;
                    if (Dtls.DtlType == DTLTYPE.CARD_ADDITIONAL_TYPE) {
                        ReValue.Discount.Add(Dtls.Discount);
                        ReValue.Amount.Sub(Dtls.Discount);
                        ReValue.Price.Sub(Dtls.Discount);
                    }
                    if (wDetails) {
                        // Each detail's Status is flagged with the three setters here before it is
                        // displayed and written to the journal memo under MyIndex.
                        Dtls.Status.SetOldDtlSTS();
                        Dtls.Status.SetNoCalcSTS();
                        Dtls.Status.SetCustAccountSTS();
                        WriteDisplay(Dtls,true);
                        JMemo.getInstance().SaveJMemoData(MyIndex, Dtls);
                    }
                }
            }
            // The account line is shown and saved after its details, so it appears below them.
            WriteDisplay(ReValue,true);
            JMemo.getInstance().SaveJMemoData(MyIndex, ReValue);
            // Adding Amount plus Discount puts the gross value into the subtotal: 12.00 + 0.50 =
            // 12.50.
            MyIndex.STAmount.Add(ReValue.Amount);
            MyIndex.STAmount.Add(ReValue.Discount);
            MyIndex.Status.SetCustAccountSTS();
        }
        EDetailReg NBDtl = new EDetailReg();
        // Writes an empty NBKey detail to the display after all account lines.
        new NBKey().WriteDisplay(NBDtl,true);
        RegTable.SetNextRegStatus(RegTable.REGBUSY);
        MainActivity.InfoDisp.UpdateBalance(MyIndex.STAmount);
        RegStatus.getInstance().SetStatus(1073741824);
        return ret;
    }

    /**
     * Background task for the detail list in params[0], and only that first element is read. It
     * sums the amount, quantity and discount of every customer account line and deletes each
     * line's stored customer data by sequence number. It then subtracts the sums from the customer
     * record, the customer sales record and, when the customer has a group, the group sales
     * record. A sales or group record whose three totals all reach zero is deleted instead of
     * updated.
     */
    static public class CustAccountDeleteExecute extends AsyncTask<FinalizeKey.CheckMemory,Void,Void>
    {


        @Override
        protected Void doInBackground(FinalizeKey.CheckMemory... params) {
            EBCD Amount = new EBCD();
            EBCD Quantity = new EBCD();
            EBCD Discount = new EBCD();
            for (EDetailReg DTL : params[0].Detail) {
                if (DTL.DtlType == DTLTYPE.CUSTACCOUNT_TYPE) {
                    Amount.Add(DTL.Amount);
                    // A fixed 10000 is added to the quantity for each account line.
                    Quantity.Add(10000);
                    Discount.Add(DTL.Discount);
                    CurrentReg.getInstance().DeleteCustDataBySeqNo(DTL.SeqNo, CustIndexDB.CUSTOMER_INDEX);
                }
            }
            CustomerDB CustDB = new CustomerDB();
            CustomerDB.CustomerData CustData = CustDB.GetCustomerByNumber(params[0].MyIndex.CustNumber);
            // When the customer is not found, nothing is subtracted, but the index data deleted
            // above stays deleted.
            if (CustData.DBRecNo > 0) {
                CustData.Amount.Sub(Amount);
                CustData.Quantity.Sub(Quantity);
                CustData.Discount.Sub(Discount);
                CustDB.UpDateData(CustData);
                CustomerSalesDB SalesDB = new CustomerSalesDB();
                CustomerSalesDB.CustomerSaleData SalesData = SalesDB.GetCustomerData(CustData.CustNumber);
                if (SalesData.DBRecNo > 0) {
                    SalesData.Amount.Sub(Amount);
                    SalesData.Quantity.Sub(Quantity);
                    SalesData.Discount.Sub(Discount);
                    if (SalesData.Amount.IsZero() && SalesData.Quantity.IsZero() && SalesData.Discount.IsZero())
                        SalesDB.DeleteData(SalesData.DBRecNo);
                    else
                        SalesDB.UpdateData(SalesData);
                }
                // A blank group link means the customer has no group, so there is no group total
                // to correct.
                if (!CustData.GroupLink.trim().isEmpty()) {
                    CustGroupSalesDB CustGroupDB = new CustGroupSalesDB();
                    CustGroupSalesDB.CustGroupSaleData GroupData = CustGroupDB.GetCustGroupData(CustData.GroupLink);
                    if (GroupData.DBRecNo > 0) {
                        GroupData.Amount.Sub(Amount);
                        GroupData.Quantity.Sub(Quantity);
                        GroupData.Discount.Sub(Discount);
                        if (GroupData.Amount.IsZero() && GroupData.Quantity.IsZero() && GroupData.Discount.IsZero())
                            CustGroupDB.DeleteData(GroupData.DBRecNo);
                        else
                            CustGroupDB.UpdateData(GroupData);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Runs after the calendar from ExecuteKey returns a range. It reloads the customer by
     * CustDBRecNo, converts both dates to milliseconds and lists or posts the records in that
     * range. Because the method returns nothing, errors go to ErrorGuide. CreatePaymentDisplay
     * always returns 0, so only the CreatePayment branch can meet the 342 check.
     */
    public void SetStartEndDate(String StartDate, String EndDate) {
        ClockLib CLib = new ClockLib();
        CustomerDB.CustomerData CustData = new CustomerDB().GetCustomerByRecNo(CustDBRecNo);
        List<EIndexReg> AllIndexData = new ArrayList<>();
        AllIndexData.addAll(CurrentReg.getInstance().GetCustIndexByDate(CustIndexDB.CUSTOMER_INDEX, CustData.CustNumber,
                CLib.GetDateInMilliSecond(StartDate),
                CLib.GetDateInMilliSecond(EndDate)));
        if (AllIndexData.isEmpty())
            MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTOMER_ACCOUNT);
        else {
            if (IsOnlyDisplay) {
                if (CreatePaymentDisplay(AllIndexData, !IsWoDetails, CustData) == 342)
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTOMER_ACCOUNT);
            }
            else {
                if (CreatePayment(AllIndexData, !IsWoDetails, CustData) == 342)
                    MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTOMER_ACCOUNT);
            }
        }
    }

    /**
     * String overload with no behaviour.
     */
    public void ExecuteKey(String Msg)
    {
    }

    /**
     * Account lines add nothing to index calculation here.
     */
    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    /**
     * An account line is drawn as receipt/check, check number, the date and time label with the
     * gross amount (Amount plus Discount), and the check name when it is not blank. Any other type
     * is handed to its own key class, except finalize lines, which are not shown.
     */
    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        RegView NewView = new RegView(MainActivity.getMainContext(),true);
        NewView.DetailItem.CopySrcDetail(DtlData);
        if (DtlData.DtlType == DTLTYPE.CUSTACCOUNT_TYPE) {
            String ReceiptNo = new String();
            OutString DispString = new OutString();
            // Gross amount, for example net 12.00 + discount 0.50 = 12.50.
            EBCD Amount = new EBCD(NewView.DetailItem.Amount);
            Amount.Add(NewView.DetailItem.Discount);
            ReceiptNo += NewView.DetailItem.Entry.toString(NewView.DetailItem.Entry.GetIntDigit());
            ReceiptNo += "/";
            ReceiptNo += NewView.DetailItem.Quantity.toString(NewView.DetailItem.Quantity.GetIntDigit());
            DispString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(ReceiptNo, new SpecialChar().GetExtendNumberString(1),0));
            DispString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(DtlData.CheckNo.toFormatedString(EIndexReg.CheckNoLen()),new SpecialChar().GetCheckNoString(),0));
            DispString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(NewView.DetailItem.DepartmenLink, Amount, false));
            if (!NewView.DetailItem.LinkRndCode.trim().isEmpty())
                DispString.SetOutStringBuffer(MakeFMT.getInstance().Char(NewView.DetailItem.LinkRndCode, false, false,0,false));
            NewView.SetDispData(DispString);
            MainActivity.MainDisp.AddMainDisplay(NewView);
        } else {
            if (DTLTYPE.IsFinalizeType(NewView.DetailItem.DtlType))
                return;

            FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(NewView.DetailItem.DtlType);
            if (DtlKey != null) {
                FuncKey DisplayItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                if (DisplayItem != null) {
                    if (DtlKey.DoDispData)
                        DisplayItem.WriteDisplay(NewView.DetailItem, true);
                }
            }
        }
    }

    /**
     * Account lines produce no order text.
     */
    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    /**
     * Unlike WriteDisplay, this prints the net Amount and no check number line. Detail types other
     * than account lines give an empty OutString.
     */
    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        PrintFMT PrtFMT = new PrintFMT(PrinterType);
        if (DtlData.DtlType == DTLTYPE.CUSTACCOUNT_TYPE) {
            String ReceiptNo = new String();
            ReceiptNo += DtlData.Entry.toString(DtlData.Entry.GetIntDigit());
            ReceiptNo += "/";
            ReceiptNo += DtlData.Quantity.toString(DtlData.Quantity.GetIntDigit());
            PrintString.SetOutStringBuffer(PrtFMT.CharChar(ReceiptNo,new SpecialChar().GetExtendNumberString(1),0));
            PrintString.SetOutStringBuffer(PrtFMT.CharAmount(DtlData.DepartmenLink, DtlData.Amount));
            if (!DtlData.LinkRndCode.trim().isEmpty())
                PrintString.SetOutStringBuffer(PrtFMT.Char(DtlData.LinkRndCode, false, false,0,false));
        }
        return PrintString;
    }

    /**
     * The journal gets exactly the receipt text.
     */
    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        return WriteReceipt(DtlData,PrinterType);
    }

    /**
     * Works on a copy of the calculation context, first for the free amount and then passing 34,
     * the detail amount and 1 to CalFixAmount.
     */
    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        CalFileContext.CalContext MyCalContext = CalFileContext.getInstance().GetCopyOfContext();
        CalFileData.getInstance().CalFreeAmount(DtlData, MyCalContext);
        CalFileData.getInstance().CalFixAmount(34, DtlData.Amount, 1, MyCalContext);
    }

    /**
     * Screen counterpart of WriteReceipt with the same three parts and the net amount; other types
     * return an empty OutString.
     */
    @Override
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString WriteString = new OutString();
        if (DtlData.DtlType == DTLTYPE.CUSTACCOUNT_TYPE) {
            String ReceiptNo = new String();
            ReceiptNo += DtlData.Entry.toString(DtlData.Entry.GetIntDigit());
            ReceiptNo += "/";
            ReceiptNo += DtlData.Quantity.toString(DtlData.Quantity.GetIntDigit());
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharChar(ReceiptNo, new SpecialChar().GetExtendNumberString(1),0));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.DepartmenLink, DtlData.Amount,false));
            if (!DtlData.LinkRndCode.trim().isEmpty())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.LinkRndCode, false, false,0,false));
        }
        return WriteString;
    }

    /**
     * Returns a fresh EBCD instead of null, so callers get a value without any recalculation.
     */
    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
        return new EBCD();
    }

    /**
     * Account lines take part in no discount calculation.
     */
    @Override
    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail) { return null; }

    @Override
    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail) { return null; }

    /**
     * Reads the given function's program and adds one report block per enabled option, always in
     * the order shown. ReadPGM replaces the program state that the Is... queries read, which
     * ExecuteKey also relies on.
     */
    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);
        if (IsNoTenderAmount())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACCKEY_NO_TENDER_AMOUNT), true), true, MyIndex.IsTrainingClerk));
        if (IsDailySelection())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACCOUNT_DATE), true), true, MyIndex.IsTrainingClerk));
        if (IsOnlyHeader())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ACCOUNT_INDEX), true), true, MyIndex.IsTrainingClerk));
        if (IsShowAccount())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUSTKEY_SHOW_CUSTOMER), true), true, MyIndex.IsTrainingClerk));
        if (IsUseCardReader())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_CARDREADER), true), true, MyIndex.IsTrainingClerk));
        return FuncPrintData;
    }

    /**
     * Returns 0, with no effect, when a number is entered or the link is blank. Otherwise it shows
     * the linked function area and returns -1, which tells ExecuteKey to stop.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode )
    {
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            return 0;

        if (Link.trim().length() == 0) {
            return 0;
        }

        MainActivity.FuncDisp.CreateFunctionArea(Link,KeyName,RndCode);
        return -1;
    }

    /**
     * Builds one print job: logo and header text, the check name of the first record, a dash line,
     * one receipt line per record with optional details, then a dash line, the balance total, a
     * line feed, the clerk line of the first record and the bottom text. IndexData must not be
     * empty. Details are fetched only when wDetails is true, so with details off no card discount
     * is subtracted and the total stays gross.
     */
    private int CreatePaymentTempReceipt(List<EIndexReg> IndexData, boolean wDetails, CustomerDB.CustomerData CustData) {
        int ret = 0;
        RctMessage RctMesg = new RctMessage();

        // This one job number tags every print line and the queued job, which keeps them together.
        int PrinterID = PrintQueue.GetNextJobNo();

        PrinterDB CurPrinter = new PrinterDB();
        PrinterDB.PrinterData PrinterTypeData = new PrinterDB.PrinterData();
        // The receipt printer assigned to the current clerk location decides the print format.
        PrinterTypeData = CurPrinter.GetPrinterByName(ClerkLocation.getInstance().GetCurReceiptPrinter(), PrinterTypeData);
        PrintFMT PrintFormat = new PrintFMT(PrinterTypeData.PrinterType);

        List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTLOGO), PrinterTypeData.PrinterType));
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTTEXT), PrinterTypeData.PrinterType));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateCheckName(IndexData.get(0),true), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));

        FunctionDB.FuncPGMData FuncData = new  FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_ACCOUNT);
        OutString PrintString = new OutString();
        EBCD TotalAmount = new EBCD();
        for (EIndexReg IData : IndexData) {
            EDetailReg ReValue = new EDetailReg();
            ReValue.DtlType = DTLTYPE.CUSTACCOUNT_TYPE;
            ReValue.Amount.SetEBCD(IData.TLAmount);
            ReValue.Amount.Add(IData.STAmount);
            ReValue.Price.Add(ReValue.Amount);
            ReValue.Entry.SetEBCD(IData.RctNumber);
            ReValue.Quantity.SetInt(IData.CheckID);
            ReValue.LinkRndCode = IData.CheckName;
            ReValue.ItemName = FuncData.ItemText;
            ReValue.DepartmenLink = IData.OpenDate + " " + IData.OpenTime;
            ReValue.FunctionCode = FuncCode.FC_ACCOUNT;
            ReValue.RndCode = FuncData.FunctionID;
            ReValue.SeqNo.SetEBCD(IData.SeqNo);
            ReValue.GroupLink = CustData.CustNumber;
            PrintString = new OutString();
            // The receipt line is formatted before any card discount is subtracted, so it prints
            // the gross amount.
            PrintString.SetOutStringBuffer(WriteReceipt(ReValue, PrinterTypeData.PrinterType),GeneralSysPGM.getInstance().IsPrintInBigLetter());
            PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, false, false));
            List<EDetailReg> AllDetails = new ArrayList<>();
            if (wDetails)
                AllDetails = CurrentReg.getInstance().GetCustDetailDataBySeqNo(IData.SeqNo,CustIndexDB.CUSTOMER_INDEX,false);
            for (EDetailReg Dtls : AllDetails) {
                if (Dtls.SeqNo.IsSame(IData.SeqNo)) {
                    if (DTLTYPE.IsFinalizeType(Dtls.DtlType))
                        continue;
                    if (Dtls.DtlType == DTLTYPE.CARD_ADDITIONAL_TYPE) {
                        ReValue.Discount.Add(Dtls.Discount);
                        ReValue.Amount.Sub(Dtls.Discount);
                        ReValue.Price.Sub(Dtls.Discount);
                    }
                    if (wDetails) {
                        if (DTLTYPE.IsFinalizeType(Dtls.DtlType))
                            continue;
                        FuncKeyTable.DtlKeyTbl DtlKey = FuncKeyTable.getInstance().GetFunction(Dtls.DtlType);
                        if (DtlKey != null) {
                            FuncKey DisplayItem = FuncKeyTable.getInstance().GetFuncInstance(DtlKey.KeyClass);
                            if (DisplayItem != null ) {
                                if (DtlKey.DoDispData) {
                                    OutString PrintString1 = new OutString();
                                    PrintString1.SetOutStringBuffer(DisplayItem.WriteReceipt(Dtls, PrinterTypeData.PrinterType),false);
                                    PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString1, false, false));
                                }
                            }
                        }
                    }
                }
            }
            // Adds the net amount when card discounts were found, and the gross amount otherwise.
            TotalAmount.Add(ReValue.Amount);
        }
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CharAmount(new SpecialChar().GetInfoBalanceString(), TotalAmount), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFMT.LINEFEED(1), false, false));
        PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.CreateClerkLine(IndexData.get(0)), false, false));
        PrintDetail.addAll(RctMesg.CreateRctMessageData(PrinterID, MainActivity.getMainContext().getString(R.string.POSTRCTBOTTOM),PrinterTypeData.PrinterType));

        // The lines must be in the print buffer before the job that refers to them is queued.
        new PrintBuffer().PutDetailData(PrintDetail);
        PrintQueue.AddJob(PrinterID, ClerkLocation.getInstance().GetCurReceiptPrinter(), false, 0, false,null);
        return ret;
    }

    /**
     * The button width is the screen width divided by 1.828 minus DOT_20_SIZE; for example, 1280 /
     * 1.828 gives 700 before that subtraction. The text size fits MaxDisplayLen + 4 characters
     * into that width. Lines starting with six dashes stay flush, and the others are indented by
     * three spaces. The button stores the function code, the CheckID (as quantity), the SeqNo and
     * the customer number, which CreateAccountIndexFromDisplay reads back.
     */
    public void CreateAccountEntry(String Entry, EDetailReg AccountDtl) {
        int PDWinWidth = (int) (ScreenPos.MAXSCREEN_WIDTH / 1.828f);
        int TextSize = (int) ScreenPos.GetTextPixelSize((MakeFMT.getInstance().MaxDisplayLen + 4), PDWinWidth);
        final KeyButton FileKey = new KeyButton(MainActivity.getMainContext());
        FileKey.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        FileKey.setIncludeFontPadding(false);
        FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        if (Entry.startsWith("------"))
            FileKey.setText(MakeFMT.getInstance().ExpandString(Entry));
        else
            FileKey.setText(MakeFMT.getInstance().ExpandString("   " + Entry));

        FileKey.setTextColor(Color.BLACK);
        FileKey.setBackgroundColor(Color.WHITE);
        FileKey.setTextSize(TextSize);
        FileKey.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        FileKey.SetFunctionCode(AccountDtl.FunctionCode);
        FileKey.SetQuantity(AccountDtl.Quantity);
        FileKey.SetFuncPGM(AccountDtl.SeqNo);
        FileKey.SetFuncRecordNo(AccountDtl.GroupLink);

        // Clicking toggles the selection mark (green text = selected)
        FileKey.setOnClickListener(new View.OnClickListener() {
            // CreateAccountIndexFromDisplay treats any button whose text is not black as selected.
            @Override
            public void onClick(View v) {
                if (FileKey.getTextColors().getDefaultColor() == Color.BLACK)
                    FileKey.setTextColor(Color.GREEN);
                else FileKey.setTextColor(Color.BLACK);
            }
        });

        // The width leaves DOT_20_SIZE free.
        MainActivity.JournalViewDisp.GetViewWindow().addView(FileKey, new RelativeLayout.LayoutParams(PDWinWidth - ScreenPos.DOT_20_SIZE, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Walks the window's children in display order and casts each one to KeyButton. For every
     * selected FC_ACCOUNT button it adds the customer's index records whose CheckID equals the
     * button's quantity. An empty result means nothing was selected or nothing matched.
     */
    private List<EIndexReg> CreateAccountIndexFromDisplay() {
        LinearLayout AccountLayout = MainActivity.JournalViewDisp.GetViewWindow();
        List<EIndexReg> AllIndexData = new ArrayList<>();
        List<EIndexReg> CurIndexData = new ArrayList<>();
        for (int n=0;n < AccountLayout.getChildCount();n++) {
            KeyButton Buttom = (KeyButton) AccountLayout.getChildAt(n);
            if (Buttom.getTextColors().getDefaultColor() != Color.BLACK && Buttom.GetFunctionCode() == FuncCode.FC_ACCOUNT) {
                String CustNumber = Buttom.GetFuncRecordNo();
                int CheckID = Buttom.GetQuantity().GetInt();
                // The full index list is loaded once, using the customer of the first selected
                // button, and reused for all later selections.
                if (AllIndexData.isEmpty())
                    AllIndexData.addAll(CurrentReg.getInstance().GetCustIndexByDate(CustIndexDB.CUSTOMER_INDEX,CustNumber,0L,0L));
                for (EIndexReg CurData : AllIndexData) {
                    if (CurData.CheckID == CheckID) {
                        CurIndexData.add(CurData);
                    }
                }
            }
        }
        return CurIndexData;
    }
}
