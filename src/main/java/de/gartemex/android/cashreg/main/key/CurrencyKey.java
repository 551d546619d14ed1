/*
 * Handles a foreign-currency key in two modes. With no transaction open, a keyed foreign amount is
 * exchanged into local cash: it is multiplied by the currency's rate and rounded, then journaled
 * as a currency line plus a negative cash line, followed by receipt, calculation and drawer
 * opening. Inside a transaction, the key converts the running total into the foreign currency and
 * shows it, then records the key in static fields and two status bits. CalculateEntry and
 * WriteToDisplay later read those to convert the tendered amount back and to add the currency and
 * rate lines. All state lives in static fields, so every instance shares it.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.CurrencyDB;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.ECRDrawer;
import de.gartemex.android.cashreg.device.LoxBox;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RoundLibrary;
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
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.key.pgm.CurrencyKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.print.Receipt;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CurrencyKey extends CurrencyKeyPGM implements FuncKey {
    // Attributes

    public static EBCD CurrencyST = new EBCD();
    /**
     * Difference between the foreign amount tendered and the previous foreign subtotal, set by
     * both CalculateEntry overloads before CurrencyST is overwritten.
     */
    public static EBCD CurrencyChg = new EBCD();
    /**
     * Exchange rate of the last currency used, forced to 5 decimal places so the multiplication
     * and division keep the rate's precision.
     */
    public static EBCD Rate = new EBCD();
    /**
     * Function code and record number of the last currency key pressed inside a transaction;
     * WriteToDisplay looks the key up again by this pair, and the repeated-key check compares
     * LinkRndCode.
     */
    public static int LinkFuncCode = 0;
    public static String LinkRndCode = "";
    /**
     * PGM link string of that same key, stored together with the pair above.
     */
    public static String LastPGMLink = "";
    public static String CurFuncName = "";
    /**
     * Drawer opened for the currency by OpenDrawer; reset to 0 whenever a new foreign subtotal is
     * shown, and read by IsCurrencyDrawerOpen.
     */
    public static int CeDrawerNo = 0;

    @Override
    public void SetFuncCode(int FuncCode) {
    }

    @Override
    public int ExecuteKey(KeyButton ClickedKey) {

        // A return of -1 means the key only opened its function selection area (no entry and a
        // link is set), so nothing else runs.
        if (this.CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1) {
            return -1;
        }
        // Loads this key's PGM settings; later checks such as IsNoCurruncyExchange and
        // IsForeignChange read them.
        this.ReadPGM(ClickedKey.GetFuncPGM());
        // With no transaction started, the key performs a stand-alone exchange of a keyed foreign
        // amount; otherwise it shows the transaction total in the foreign currency.
        if (RegMode.GetRegStatus() == RegMode.REGSTART) {
            EIndexReg MyIndex;
            EDetailReg DtlData;
            EDetailReg FinDetail;
            FunctionDB FuncDB;
            FunctionDB.FuncPGMData FuncData;

            if (IsNoCurruncyExchange()) {
                return ErrorNo.ERR_FIXENTRY;        // Currency Exchange not allowed;
            }
            MyIndex = new EIndexReg();
            DtlData = new EDetailReg();
            FinDetail = new EDetailReg();
            FuncDB = new FunctionDB(MainActivity.getMainContext());
            // The box must report the status asked for before any exchange; if it does not, its
            // own error number is passed on.
            if (!LoxBox.getInstance().AskForBoxStatus(2)) {
                ErrorNo.getInstance().SetError(LoxBox.getInstance().LastErrorNo);
                return ErrorNo.getInstance().GetError();
            }
            MainActivity.MainDisp.ClearMainDisplay();
            if (MainActivity.KeyPad.GetEntry().IsZero()) {
                return ErrorNo.ERR_ENTRY_ZERO;
            }
            // Only whole foreign amounts are accepted; a keyed decimal point is rejected.
            if (MainActivity.KeyPad.GetEntry().GetDecimalDigit() > 0) {
                return ErrorNo.ERR_WRONG_DOT_PLU;
            }
            // The local payout is booked on cash function key record 1, so that key must exist.
            FuncData = FuncDB.GetFunctionKey(FuncCode.FC_CASH, "1");
            if (FuncData.DBRecNo == 0) {
                return ErrorNo.ERR_WRONGKEY;    // function key not defined
            }
            // The currency record is found by the trimmed PGM link string of the key, not by its
            // label.
            CurrencyDB.CurrencyData CurData = new CurrencyDB().GetCurrencyByName(ClickedKey.GetPGMLinkString().trim());
            if (CurData.DBRecNo <= 0) {
                return ErrorNo.ERR_WRONGKEY;
            }
            CurrentReg.getInstance().MakeNetWorkIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
            MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());
            CurFuncName = ClickedKey.GetKeyString();
            // CurrencyST first holds the foreign amount as keyed; the currency line below records
            // it before the value is converted in place.
            this.CurrencyST.SetEBCD(MainActivity.KeyPad.GetEntry());
            Rate.SetEBCD(CurData.Rate);
            Rate.SetDpCt(5);
            DtlData.ItemName = CurData.ItemText;
            DtlData.Rate.SetEBCD(CurData.Rate);
            DtlData.FunctionCode = ClickedKey.GetFunctionCode();
            DtlData.RndCode = ClickedKey.GetFuncRecordNo();
            DtlData.DtlType = DTLTYPE.CURRENCYCHANGE_TYPE;    // foreign currency 2. line
            DtlData.Price.SetEBCD(this.CurrencyST);
            DtlData.Rate.SetEBCD(Rate);
            DtlData.Amount.SetEBCD(this.CurrencyST);
            DtlData.LinkRndCode = CurData.Sign.trim();
            DtlData.LinkFuncCode = 1;
            // Journal order matters: StartJMemo opens the memo, the currency line is saved first
            // and the cash line second, then EndJMemo closes it.
            JMemo.getInstance().StartJMemo(MyIndex);
            JMemo.getInstance().SaveJMemoData(MyIndex, DtlData);
            WriteDisplay(DtlData, false);
            // Conversion: the foreign amount gets the amount decimal count and is multiplied by
            // the 5-decimal rate. Then 5 is added to the lowest digit and that digit is shifted
            // off, so a dropped digit of 5 or more carries up, e.g. digits 12345 become 12350 and
            // then 1235.
            this.CurrencyST.SetDpCt(EBCD.GetAmtDpCt());
            this.CurrencyST.Mul(Rate);
            this.CurrencyST.Add(5);        // add 5 to round the last digit
            CurData.COIN.SetDpCt(0);
            // CoinValue is read from COIN's digits after its decimal count is set to 0; a zero
            // COIN skips coin rounding entirely.
            int CoinValue = CurData.COIN.GetDigitData(1, CurData.COIN.GetIntDigit());
            this.CurrencyST.ShiftRigth(1);            // Rounding back yet to 2 digits;
            if (!CurData.COIN.IsZero()) {
                this.CurrencyST.SetEBCD(new RoundLibrary().Do_CoinRounding(this.CurrencyST, CoinValue));
            }
            if (EBCD.GetAmtDpCt() == 0) {        // if Decimal point = 0 cut decimal digit now
                this.CurrencyST.ShiftRigth(4);
            }
            if (GeneralSysPGM.getInstance().IsPriceSwissRounding()) {
                this.CurrencyST.SetEBCD((new RoundLibrary().DoSwissRounding(this.CurrencyST)));
            }
            // The cash line carries the converted local amount; its price is negated while Amount
            // stays positive.
            FinDetail.DtlType = DTLTYPE.CASH_TYPE;    // final price 1.line
            FinDetail.FunctionCode = FuncCode.FC_CASH;
            FinDetail.RndCode = FuncData.FunctionID;
            FinDetail.ItemName = FuncData.ItemText;
            FinDetail.Amount.SetEBCD(this.CurrencyST);
            FinDetail.Price.SetEBCD(this.CurrencyST);
            FinDetail.Price.ChangeSign();
            WriteDisplay(FinDetail, false);
            JMemo.getInstance().SaveJMemoData(MyIndex, FinDetail);
            JMemo.getInstance().EndJMemo(MyIndex);
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(FinDetail.ItemName, FinDetail.Amount));
            (new CustomerDisplay()).Write(ClickedKey.GetKeyString(), FinDetail.Amount);
            (new PaxInternalDisplay()).Write(ClickedKey.GetKeyString(), FinDetail.Amount, MyIndex);
            RegStatus.getInstance().ClearFinalStatus();
            // The new detail lines are copied from the main display and passed, in this order, to
            // the receipt, the detail buffer and the final calculation.
            List<EDetailReg> Detail = new ArrayList<>(MainActivity.MainDisp.GetNewDetailData(true));
            Receipt.getInstance().CreatePostReceiptWithSignArea(MyIndex, Detail, false);
            new CalcDetailDB().SaveDetailData(Detail);
            CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
            // OpenDrawer may open a currency-specific drawer and set CeDrawerNo; the clerk's own
            // drawer opens unless IsCurrencyDrawerOpen(0) then reports a currency drawer.
            this.OpenDrawer(DtlData);
            if (!IsCurrencyDrawerOpen(0)) {
                new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
            }
            return 0;
        } else {
            RegStatus regStatus;
            EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            regStatus = RegStatus.getInstance();
            // Status bit 65536 is set by a previous currency key in this transaction; both
            // currency bits are cleared before the key is handled again.
            if (regStatus.IsStatus(65536)) {
                regStatus = RegStatus.getInstance();
                regStatus.ResetStatus(65536);
                regStatus = RegStatus.getInstance();
                regStatus.ResetStatus(131072);
                // Same currency key pressed again: subtotal
                Collator DeCollator = Collator.getInstance(Locale.GERMAN);
                DeCollator.setStrength(java.text.Collator.PRIMARY);
                if (DeCollator.compare(this.LinkRndCode, ClickedKey.GetFuncRecordNo()) == 0) {
                    return ((new SubTotalKey()).ExecuteAutoKey());
                }
            }
            CurFuncName = ClickedKey.GetKeyString();
            // The foreign subtotal starts from the index's TLAmount plus STAmount and is converted
            // with 2 decimals here, not with the amount decimal count used in the exchange path.
            this.CurrencyST.SetEBCD(MyIndex.TLAmount);
            this.CurrencyST.Add(MyIndex.STAmount);
            CurrencyDB.CurrencyData CurData = new CurrencyDB().GetCurrencyByName(ClickedKey.GetPGMLinkString().trim());
            if (CurData.DBRecNo <= 0) {
                return ErrorNo.ERR_WRONGKEY;
            }
            this.Rate.SetEBCD(CurData.Rate);
            this.Rate.SetDpCt(5);
            this.CurrencyST.SetDpCt(2);
            this.CurrencyST.Mul(this.Rate);
            CurData.COIN.SetDpCt(0);
            int CoinValue = CurData.COIN.GetDigitData(1, CurData.COIN.GetIntDigit());
            // PGM bit 1,1 selects the rounding. When set, the extra digit is simply dropped and
            // coin up-rounding applies only if the remaining lowest digit is not 0. Otherwise
            // rounding is half-up as in the exchange path, followed by normal coin rounding.
            if (CurData.PGM.GetBitData(1, 1)) {
                this.CurrencyST.ShiftRigth(1); // --- Rounding to 2 digits --------
                if ((this.CurrencyST.GetDigitData(1, 1)) != 0) {
                    if (!CurData.COIN.IsZero()) {
                        this.CurrencyST.SetEBCD(new RoundLibrary().Do_CoinUpRounding(this.CurrencyST, CoinValue));
                    }
                }
            } else {
                this.CurrencyST.Add(5);
                this.CurrencyST.ShiftRigth(1); // --- Rounding to 2 digits --------
                if (!CurData.COIN.IsZero()) {
                    this.CurrencyST.SetEBCD(new RoundLibrary().Do_CoinRounding(this.CurrencyST, CoinValue));
                }
            }
            // The foreign total is only shown on the keypad and customer displays; nothing is
            // saved to the journal in this branch.
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringCEAmtForKeyPad(ClickedKey.GetKeyString(), this.CurrencyST, CurData.Sign));
            (new CustomerDisplay()).WriteCE(ClickedKey.GetKeyString(), this.CurrencyST, CurData.Sign);
            (new PaxInternalDisplay()).WriteCE(ClickedKey.GetKeyString(), this.CurrencyST, CurData.Sign, MyIndex);
            // These statics and the status bits below tie the shown total to this key for
            // CalculateEntry, WriteToDisplay and the repeated-key check.
            LinkFuncCode = ClickedKey.GetFunctionCode();
            LinkRndCode = ClickedKey.GetFuncRecordNo();
            LastPGMLink = ClickedKey.GetPGMLinkString();
            regStatus = RegStatus.getInstance();
            regStatus.SetStatus(65536);
            // Bit 131072 additionally marks that this currency gives change, which
            // IsCurrencyDrawerOpen(1) requires.
            if (this.IsForeignChange()) {
                regStatus = RegStatus.getInstance();
                regStatus.SetStatus(131072);
            }
            // Any currency drawer from an earlier key is forgotten; OpenDrawer sets it again
            // later.
            this.CeDrawerNo = 0;
            return 0;
        }
    }


    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    /**
     * Converts the foreign amount from the ten-key back to local currency. CurrencyChg gets the
     * entry minus the previous CurrencyST, CurrencyST becomes the entry, and the returned value is
     * divided by the rate at 5 decimals. E.g. an entry of 50 against a subtotal of 45 leaves
     * CurrencyChg at 5. A zero rate returns a cleared value, but CurrencyST and CurrencyChg are
     * already updated.
     */
    public EBCD CalculateEntry() {
        EBCD Entry = new EBCD(MainActivity.KeyPad.GetTenKeyData().TenKey);
        CurrencyChg.SetEBCD(Entry);
        CurrencyChg.Sub(this.CurrencyST);
        this.CurrencyST.SetEBCD(Entry);
        Entry.SetDpCt(5);
        if (this.Rate.IsZero()) {
            Entry.Clear();
            return Entry;
        }
        Entry.Div(this.Rate);
        return Entry;
    }

    /**
     * Same as the ten-key version, but the given object itself is re-scaled, divided and returned.
     */
    public EBCD CalculateEntry(EBCD Entry) {
        CurrencyChg.SetEBCD(Entry);
        CurrencyChg.Sub(this.CurrencyST);
        this.CurrencyST.SetEBCD(Entry);
        Entry.SetDpCt(5);
        if (this.Rate.IsZero()) {
            Entry.Clear();
            return Entry;
        }
        Entry.Div(this.Rate);
        return Entry;
    }

    /**
     * Adds the currency lines for a finalization. The key is found again from LinkFuncCode and
     * LinkRndCode; if it no longer exists, the one-time status is cleared and nothing is written.
     */
    public void WriteToDisplay(EDetailReg FinData) {
        boolean DoAdd;
        EDetailReg DtlData = new EDetailReg();
        FunctionDB FuncDB = new FunctionDB();
        FunctionDB.FuncPGMData KeyData = FuncDB.GetFunctionKey(LinkFuncCode, LinkRndCode);
        if (KeyData.DBRecNo <= 0) {
            RegStatus.getInstance().ClearOneTimeStatus();
            return;
        }
        CurrencyDB.CurrencyData CurData = new CurrencyDB().GetCurrencyByName(KeyData.PGMLink.trim());
        // The clerk's drawer opens only when the last displayed detail has a type value of 4 or
        // less.
        if (MainActivity.MainDisp.GetLastDetail().DetailItem.DtlType <= 4) {
            new ECRDrawer().OpenDrawer(CurrentClerk.getInstance().GetDrawerNo());
        }
        DtlData.ItemName = CurData.ItemText;
        DtlData.Rate.SetEBCD(CurData.Rate);
        DtlData.FunctionCode = LinkFuncCode;
        DtlData.RndCode = LinkRndCode;
        // First line: the foreign amount in CurrencyST, with the finalizing key's function code
        // stored in LinkFuncCode.
        DtlData.DtlType = DTLTYPE.CURRENCY_TYPE;            // foreign currency 1. line
        DtlData.Price.SetEBCD(this.CurrencyST);
        DtlData.Rate.SetEBCD(Rate);
        DtlData.Amount.SetEBCD(this.CurrencyST);
        DtlData.LinkRndCode = CurData.Sign.trim();        // Info Sign of used currency
        DtlData.LinkFuncCode = FinData.FunctionCode;        // Info finalKey PreLink
        JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), DtlData);
        this.WriteDisplay(DtlData, false);
        // The same object is reused as the rate line and handed to OpenDrawer before the end-item
        // check.
        DtlData.DtlType = DTLTYPE.CURRATE_TYPE;    // foreign currency 2. line
        List<EDetailReg> CEItems = MainActivity.MainDisp.GetEndItems();
        Iterator<EDetailReg> CEite = CEItems.iterator();
        DoAdd = true;
        this.OpenDrawer(DtlData);
        // A rate line is added once per currency: an existing rate end item with the same trimmed
        // item text suppresses it.
        while (CEite.hasNext()) {
            EDetailReg CEItem = CEite.next();
            if (CEItem.DtlType == DTLTYPE.CURRATE_TYPE) {
                if (CEItem.ItemName.trim().equals(CurData.ItemText.trim())) {
                    DoAdd = false;
                    break;
                }
            }
        }
        if (DoAdd) {
            MainActivity.MainDisp.AddEndItem(DtlData);
        }
    }

    /**
     * ReadPGM here replaces the loaded PGM with that of the detail's key record, so GetDrawerNo
     * refers to that record. The drawer opens only when that number is set and differs from the
     * clerk's drawer.
     */
    private void OpenDrawer(EDetailReg DtlData) {
        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(DtlData.FunctionCode, DtlData.RndCode);
        this.ReadPGM(FuncData.ItemPGM);
        if (GetDrawerNo() > 0) {
            if (CurrentClerk.getInstance().GetDrawerNo() != GetDrawerNo()) {
                new ECRDrawer().OpenDrawer(GetDrawerNo());
                CeDrawerNo = GetDrawerNo();
            }
        }
    }

    /**
     * Reports a currency drawer only while bit 65536 is set. FinType 0 needs just a stored
     * CeDrawerNo, FinType 1 also needs bit 131072, and any other FinType yields false.
     */
    public boolean IsCurrencyDrawerOpen(int FinType) {
        boolean ret = false;
        RegStatus regStatus;
        regStatus = RegStatus.getInstance();
        if (regStatus.IsStatus(65536)) {
            if (FinType == 0) {
                ret = (CeDrawerNo > 0);
            }
            if (FinType == 1) {    // no payment only to change
                regStatus = RegStatus.getInstance();
                if (regStatus.IsStatus(131072)) {
                    ret = (CeDrawerNo > 0);
                }
            }
            return ret;
        }
        return ret;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {
        RegView ItemView = new RegView(MainActivity.getMainContext(), false);
        OutString PrintString = new OutString();
        // Cash lines show a plain amount; every other type is formatted with the currency sign
        // kept in LinkRndCode.
        if (DtlData.DtlType == DTLTYPE.CASH_TYPE) {                    // Ce payment
            DtlData.CopyDetail(ItemView.DetailItem);
            ItemView.SetDispData(MakeFMT.getInstance().CharAmount(DtlData.ItemName, DtlData.Amount, false));
        } else { // exchange
            DtlData.CopyDetail(ItemView.DetailItem);
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(DtlData.ItemName, DtlData.Amount, DtlData.LinkRndCode, false));
            ItemView.SetDispData(PrintString);
        }
        MainActivity.MainDisp.AddMainDisplay(ItemView);
    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();
        PrintFMT WriteFMT = new PrintFMT(PrinterType);
        // Rate lines print, after one line feed, only when printing the exchange rate is enabled;
        // otherwise an empty string is returned. Other types print name, amount and sign.
        if (DtlData.DtlType == DTLTYPE.CURRATE_TYPE) {
            if (GeneralSysPGM.getInstance().IsPrintExchangeRate()) {
                PrintString.SetString(PrintFMT.LINEFEED(1));
                PrintString.SetOutStringBuffer(WriteFMT.CurrencyRate(DtlData.Rate, DtlData.LinkRndCode));
            }
        } else {
            PrintString.SetOutStringBuffer(WriteFMT.CurrencyCharAmount(DtlData.ItemName, DtlData.Amount, DtlData.LinkRndCode, false));
        }
        return (PrintString);
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        // The journal uses exactly the receipt layout.
        return WriteReceipt(DtlData, PrinterType);
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // The shared context is copied, so setting CalReverse for a voided line affects only this
        // calculation.
        CalFileContext.CalContext CurContext = CalFileContext.getInstance().GetCopyOfContext();
        if (DtlData.Status.IsVoidSTS()) {
            CurContext.CalReverse = true;
        }
        // A quantity of 10000 at four decimals counts as 1 for the free-amount totals.
        DtlData.Quantity.SetInt(10000);        // 1,0000
        CalFileData.getInstance().CalFreeAmount(DtlData, CurContext);
        // The type of the passed detail is changed to the currency type before the currency file
        // update, and it stays changed for the caller.
        DtlData.DtlType = DTLTYPE.CURRENCY_TYPE;
        CalFileData.getInstance().CalCurrencyFile(DtlData, CurContext);
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString PrintString = new OutString();
        // Same choice as WriteReceipt, formatted for the display and without a line feed.
        if (DtlData.DtlType == DTLTYPE.CURRATE_TYPE) {
            if (GeneralSysPGM.getInstance().IsPrintExchangeRate()) {
                PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyRate(DtlData.Rate, DtlData.LinkRndCode));
            }
        } else {
            PrintString.SetOutStringBuffer(MakeFMT.getInstance().CurrencyCharAmount(DtlData.ItemName, DtlData.Amount, DtlData.LinkRndCode, false));
        }
        return (PrintString);
    }

    @Override
    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc) {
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

    /**
     * Returns 0 to let the key run when an entry is keyed or the link is blank; otherwise it opens
     * the function selection area for the link and returns -1.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if (!MainActivity.KeyPad.GetEntry().IsZero()) {
            return (0);
        }
        if (Link.trim().length() == 0) {
            return 0;
        }
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        OutString PrintString;
        String SelString;
        // ReadPGM runs first so that IsForeignChange reflects this function record.
        ReadPGM(FuncData.ItemPGM);
        // PGM Data
        // Currency selection
        List<String> Layout = new CurrencyDB().GetStringAllCurrency();
        Iterator<String> Itel = Layout.iterator();
        // Only the first currency matching the record's PGM link, ignoring case and surrounding
        // spaces, is printed; the change flag line follows when IsForeignChange holds.
        while (Itel.hasNext()) {
            SelString = Itel.next();
            if (SelString.trim().equalsIgnoreCase(FuncData.PGMLink.trim())) {
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SFTLEVEL), SelString.trim()), true, MyIndex.IsTrainingClerk));
                break;
            }
        }
        if (IsForeignChange()) {
            PrintString = PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CHANGE_IN_CE), true);
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintString, true, MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }

}
