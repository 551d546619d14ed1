/*
 * Prints receipts from a register key. During an open transaction it prints a post receipt and
 * then hands over to the NB key. Otherwise it reprints a check with status 2 from its journal
 * records, or prints a post receipt from a check's temporary detail list. Every path first reads a
 * key program with ReadPGM, and its options (copy limit, A4, sign area, customer entry, customer
 * search, add-on receipt) steer the later decisions. Checks taken from CurrentReg end with
 * ReleaseIndex or PurgeIndex, and the ExecuteInvoiceRct overloads reprint the same journal receipt
 * for a given customer number, with an optional second copy.
 */
package de.gartemex.android.cashreg.main.key;

import de.gartemex.android.cashreg.NetCheckTrack.NetCheckOperation;
import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.Report.JMemoReport;
import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.customer.CustomerDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.database.system.RctMsgDB;
import de.gartemex.android.cashreg.library.ClockLib;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.RctTrack;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.library.RoundLibrary;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.SysMsg;
import de.gartemex.android.cashreg.main.gui.FileListDisplay;
import de.gartemex.android.cashreg.main.key.pgm.RecallKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.ReceiptKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.InvoiceEntryTable;
import de.gartemex.android.cashreg.main.reg.table.InvoiceValueTable;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ReceiptKey extends ReceiptKeyPGM implements FuncKey {

    /**
     * Returns 0 after printing, -1 when a linked function area was opened instead, or an ErrorNo
     * code. Some codes (ERR_INVOICEENTRY, ERR_CUSTOMERSEARCH, ERR_INVOICEAMOUNT) are returned only
     * after an invoice environment was prepared and the key's detail saved, so they are not plain
     * refusals.
     */
    @Override
    public int ExecuteKey(final KeyButton ClickedKey) {

        // CreateFunctionArea returns -1 only when nothing is keyed and the key has a non-blank
        // link; the key then opens that area and prints nothing.
        if (CreateFunctionArea(ClickedKey.GetLinkString(), ClickedKey.GetKeyString(), ClickedKey.GetFuncRecordNo()) == -1)
            return -1; // Set Link Function Area

        // The keypad entry is taken as a check number; zero selects the last closed check further
        // down.
        EBCD CheckNo = new EBCD(MainActivity.KeyPad.GetEntry());
        EIndexReg GuestIndex = new EIndexReg();
        CurrentReg CurReg = new CurrentReg();
        EBCD EntryCheck = new EBCD();

        // Loads this key's program; every IsA4Print, IsCustDataEntry, DoPrintSignArea,
        // IsSearchCustomer and GetRctCopyCounter query below reads from it, so it must come first.
        ReadPGM(ClickedKey.GetFuncPGM());

        /* Mulitiplikation vorhanden ? */
        if (MainActivity.KeyPad.MulKeyData.IsMul()) {
            // A multiplication entry later drives the split receipts of CreateDutchReceipt, so it
            // is refused when the A4, customer entry or receipt display option is set.
            if (IsA4Print())
                return ErrorNo.ERR_WRONGKEY;
            if (IsCustDataEntry())
                return ErrorNo.ERR_WRONGKEY;
            if (IsRctDisplay())
                return ErrorNo.ERR_WRONGKEY;
        }

        // Detail recorded for this key press; most paths save it with CalcDetailDB and then start
        // StartDtlFinCalculation on the check's index.
        EDetailReg DtlData = new EDetailReg();

        DtlData.ItemName = ClickedKey.GetKeyString();
        DtlData.RndCode = ClickedKey.GetFuncRecordNo();
        DtlData.FunctionCode = ClickedKey.GetFunctionCode();
        DtlData.Quantity.SetInt(10000);
        DtlData.DtlType = DTLTYPE.RECEIPT_TYPE;

        // While a transaction is being registered the key prints a post receipt for it; an
        // interrupted clerk transaction is refused.
        if (RegMode.GetRegStatus() == RegMode.REGBUSY) {
            // Im Buchungsmodus ist es ein Nachbeleg, wobei aber der Vorgang noch nicht beendet sein darf !!!!
            if (CurrentReg.GlobalIndex.IsClerkInterrupt())
                return ErrorNo.ERR_WRONGKEY; // Darf nicht in Unterbrochenem Vorgang gedruckt werden !!

            EDetailReg NB = new EDetailReg();
            // GuestIndex is filled from the global index by Copy, and only this object gets
            // PrevAmount cleared and CheckSTS set to 1 below.
            GuestIndex.Copy(CurrentReg.GlobalIndex);
            GuestIndex.PrevAmount.Clear(); // wird im Nachbeleg nicht ausgedruckt
            // The displayed detail list is copied into a new ArrayList, so appending the NB line
            // does not add it to the display's own list.
            List<EDetailReg> AllDetail = new ArrayList<EDetailReg>(MainActivity.MainDisp.GetDetailData());

            // Bezahlt in Bon eingtragen
            FunctionDB.FuncPGMData FuncData = new FunctionDB().GetKeyBoardFuncCode(FuncCode.FC_NB);
            NB.ItemName = FuncData.ItemText;
            NB.PGM = FuncData.ItemPGM;
            NB.RndCode = FuncData.FunctionID.trim();
            NB.DtlType = DTLTYPE.NB_TYPE; // Zahlart
            NB.FunctionCode = FuncCode.FC_NB;
            NB.Price.SetEBCD(CurrentReg.GlobalIndex.TLAmount);
            NB.Price.Add(CurrentReg.GlobalIndex.STAmount);
            NB.Amount.SetEBCD(NB.Price);
            NB.Quantity.SetInt(10000);
            NB.Status.SetPostPrtSTS();
            AllDetail.add(NB);
            GuestIndex.CheckSTS = 1;
            // After printing, the key's own detail is saved and the final calculation started on
            // GuestIndex; the NB key then runs without printing and its return value becomes this
            // key's result.
            Receipt.getInstance().CreatePostReceiptWithSignArea(GuestIndex, AllDetail, DoPrintSignArea());
            new CalcDetailDB().SaveDetailData(DtlData);
            CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);

            return new NBKey().ExecuteAutoKeyWOPrint();
        }

        // With no entry the last closed check is used; if no check has been closed yet the key
        // fails with ERR_ENTRY_ZERO.
        if (CheckNo.IsZero()) {
            if (CurrentReg.LastCheckNo.IsZero()) // Es wurde kein Vorgang geschlossen !!
                return ErrorNo.ERR_ENTRY_ZERO;
            EntryCheck.SetEBCD(CurrentReg.LastCheckNo);
        } else
            EntryCheck.SetEBCD(CheckNo);

        // From here every exit hands the check back through PurgeIndex or ReleaseIndex.
        GuestIndex = CurReg.GetGuestIndex(EntryCheck);

        if (GuestIndex.CheckSTS == 0) {
            CurReg.PurgeIndex(EntryCheck);
            return ErrorNo.ERR_CHECKEMPTY;
        }

        // A positive result of NetIndexAccessCheck for the current clerk's SecretNo refuses the
        // key with ERR_WRONGCLERK.
        if (new NetCheckOperation().NetIndexAccessCheck(GuestIndex, ClerkKey.getClerkPGM().SecretNo) > 0){
            CurReg.ReleaseIndex(EntryCheck);
            return ErrorNo.ERR_WRONGCLERK;
        }

        // Status 2 checks are reprinted from their journal records; any other non-zero status goes
        // to the post receipt branch at the end.
        if (GuestIndex.CheckSTS == 2) {

            // A copy limit of 0 turns this off; with a limit of 2, a check whose RctCounter is 3
            // is refused.
            if ((GetRctCopyCounter() > 0) && (GetRctCopyCounter() < GuestIndex.RctCounter)) {
                CurReg.PurgeIndex(EntryCheck);
                return ErrorNo.ERR_RCT_COPY;
            }

            // Wenn Kundendatenbeleg erzwungen ist und kein Kunde dem Beleg zugeordnet,
            // nach Eingabe Kundennummer Beleg drucken !!!
            if (IsCustDataEntry() && GuestIndex.CustNumber.trim().isEmpty()) {
                // When customer data is required and the check has no customer, nothing is
                // printed: the invoice entry environment is set up with the add-on and A4 options,
                // the check is released, and the customer search option decides between opening
                // the customer list and ERR_INVOICEENTRY.
                InvoiceEntryTable.SetInvoiceEnviroment(EntryCheck, DoAddOnRct(), false, IsA4Print());
                CurReg.ReleaseIndex(EntryCheck);
                new CalcDetailDB().SaveDetailData(DtlData);
                CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);
                if (IsSearchCustomer() && GuestIndex.CustNumber.trim().isEmpty()) {
                    new FileListDisplay().CreateCustomerListDisp(true, false, null);
                    return ErrorNo.ERR_CUSTOMERSEARCH;
                } else
                    return ErrorNo.ERR_INVOICEENTRY;
            }

            // If the check has no journal records, the list is fetched again every 200 ms. After
            // the third retry the guest receipt is printed straight from the index instead, and
            // the same copy-limit rule used further down decides between release and purge.
            int TryCounter = 0;
            List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
            while (JMemData.size() == 0) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
                TryCounter++;
                if (TryCounter > 2) {
                    Receipt.getInstance().CreateGuestReceipt(GuestIndex, false, DoPrintSignArea());
                    if ((GetRctCopyCounter() != 0) && (GetRctCopyCounter() > GuestIndex.RctCounter))
                        CurReg.ReleaseIndex(EntryCheck);
                    else
                        CurReg.PurgeIndex(EntryCheck);
                    new CalcDetailDB().SaveDetailData(DtlData);
                    CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);
                    return 0;
                }
            }

            // Warten auf Beendigung des Ausdrucks !!! sonst ist nicht garantiert, dass auch alles gedruckt wurde
            while (JMemData.get(JMemData.size() - 1).JMemoID != 9002) {
                // TryCounter carries on from the previous loop, so this wait ends once the retries
                // of both loops pass 10 together. On timeout the records fetched so far are used.
                // Each pass tests whether the last record has JMemoID 9002.
                JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
                TryCounter++;
                if (TryCounter > 10)
                    break;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Prüfe, ob die Bonnummer innerhalb der Freigebenen Kopiezahl liegt
            ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();
            // Only the first record with JMemoID 9000 is examined, turned into an index by
            // CreateJMemIndex. Here its RctCounter is tested with a greater-than against the
            // limit. If no such record exists, none of these checks run.
            JMemoReport JMemReport = new JMemoReport();
            while (RctIte.hasNext()) {
                JMemo.JMemoData JData = RctIte.next();
                if (JData.JMemoID != 9000)
                    continue;
                EIndexReg HeadIndex = JMemReport.CreateJMemIndex(JData);
                if ((GetRctCopyCounter() > 0) && (HeadIndex.RctCounter > GetRctCopyCounter())) {
                    CurReg.PurgeIndex(EntryCheck);
                    return ErrorNo.ERR_RCT_COPY;
                }
                // A record without a customer number but with a name gets the number looked up by
                // that name. JData is the element held in JMemData, so the change reaches the
                // printing call below.
                if (JData.CustNo.trim().isEmpty()) {
                    if (!JData.ItemName.trim().isEmpty()) {
                        CustomerDB.CustomerData CustData = new CustomerDB.CustomerData();
                        CustData.Copy(new CustomerDB().GetCustData(JData.CustNo, JData.ItemName.trim()));
                        JData.CustNo = CustData.CustNumber;
                    }
                }

                // Rechnungsdruck, wenn die eingestellte Summe > erreicht und keine Rechnung
                if (!GeneralSysPGM.getInstance().GetMaxReceiptValue().IsZero() &&
                        !GuestIndex.TLALLAmount.IsMinus() &&
                        (GuestIndex.TLALLAmount.GetCompareResult(GeneralSysPGM.getInstance().GetMaxReceiptValue()) >= 0) &&
                        (JData.CustNo.trim().isEmpty())) {
                    // With a maximum receipt value of 250.00 and a non-negative total of 300.00, a
                    // check without customer is not printed: the invoice value environment is
                    // prepared and ERR_INVOICEAMOUNT returned. A maximum of zero turns this off.
                    InvoiceValueTable.SetInvoiceEnviroment(EntryCheck, DoAddOnRct(), false, false);
                    CurReg.ReleaseIndex(EntryCheck);
                    new CalcDetailDB().SaveDetailData(DtlData);
                    CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);
                    return ErrorNo.ERR_INVOICEAMOUNT;
                }
                break;
            }

            // On A4 printing this fresh index is not replaced, so the release rule and the journal
            // entry below use its initial values.
            EIndexReg RctIndex = new EIndexReg();
            // Print a4 Receipt
            if (IsA4Print())
                Receipt.getInstance().PrintCurrentA4Receipt(JMemData);
            else {
                // Speichern, ob schon Kopie erstellt wurde - wegen Freigabe des Belegs
                RctIndex = new ReceiptCopyKey().StartReceiptCopyPrint(JMemData, DoAddOnRct(), null, false, DoPrintSignArea());
                // Bereitstellen der Bonnummer für Journal
            }

            // The check is released only when a limit is set and still above the printed
            // RctCounter: with limit 3, RctCounter 2 releases it, while RctCounter 3 or a limit of
            // 0 purges it.
            if ((GetRctCopyCounter() != 0) && (GetRctCopyCounter() > RctIndex.RctCounter))
                CurReg.ReleaseIndex(EntryCheck);
            else
                CurReg.PurgeIndex(EntryCheck);

            // Schreibe Ausdruck in Detail File
            EDetailReg RctData = new EDetailReg();
            // Records the reprint with the current date and time. Entry holds the receipt number
            // and Quantity holds RctCounter shifted left by 4, which WriteJournal and DisplayWrite
            // shift back. The line is saved to the journal and passed to SendOwnSingleData.
            ClockLib ClockLibrary = new ClockLib();
            if (RctIndex != null) {
                RctIndex.OpenDate = RctIndex.Date = ClockLibrary.GetCurrentDate();
                RctIndex.OpenTime = RctIndex.Time = ClockLibrary.GetCurrentTime();
                RctData.FunctionCode = FuncCode.FC_RECEIPT;
                RctData.DtlType = DTLTYPE.RECEIPT_TYPE;
                RctData.ItemName = ClickedKey.GetKeyString();
                RctData.RndCode = ClickedKey.GetFuncRecordNo();
                RctData.Entry.SetEBCD(RctIndex.RctNumber);
                RctData.PGM.SetEBCD(ClickedKey.GetFuncPGM());
                RctData.Quantity.SetInt(RctIndex.RctCounter);
                RctData.Quantity.ShiftLeft(4);
                JMemo.getInstance().SaveSingleJMemoData(RctIndex, RctData);
                CurrentReg.getInstance().SendOwnSingleData(RctIndex, RctData);

                // With a multiplication entry a copy of GuestIndex gets TLALLAmount as its
                // TLAmount, and that total is split into the entered number of receipts.
                if (MainActivity.KeyPad.MulKeyData.IsMul()) {
                    EIndexReg DutchIndex = new EIndexReg();
                    DutchIndex.Copy(GuestIndex);
                    DutchIndex.TLAmount.SetEBCD(DutchIndex.TLALLAmount);
                    CreateDutchReceipt(DutchIndex, MainActivity.KeyPad.MulKeyData.GetMulQuantity(1).GetInt());
                }
            }
            // The reprint detail is saved even when RctIndex is null, but the final calculation
            // needs an index.
            new CalcDetailDB().SaveDetailData(RctData);
            if (RctIndex != null)
                CalDetailFile.getInstance().StartDtlFinCalculation(RctIndex);
        } else {
            // Drucke Nachbeleg
            List<EDetailReg> Detail = CurrentReg.getInstance().GetTempDetailList(GuestIndex.CheckNo);

            // For other statuses a post receipt is printed from the temporary detail list found by
            // CheckNo, and the check is released rather than purged.
            Receipt.getInstance().CreatePostReceiptWithSignArea(GuestIndex, Detail, DoPrintSignArea());

            CurReg.ReleaseIndex(EntryCheck);
            new CalcDetailDB().SaveDetailData(DtlData);
            CalDetailFile.getInstance().StartDtlFinCalculation(GuestIndex);
        }
        // Only the status 2 reprint and the post receipt branch reach this clearing of the
        // automatic ten-key data.
        MainActivity.KeyPad.ClearAutoTenkeyData(true);
        return 0;
    }

    // Bondruck in mehrfach
    public void CreateDutchReceipt(EIndexReg RctIndex, int MulEntry) {

        // Splits RctIndex.TLAmount into equal guest receipts. Each receipt but the last gets
        // Amount = total / count and the last gets the remainder, so any rounding difference lands
        // on it. If the division gives 3.33 for 10.00 over 3, the receipts show 3.33, 3.33 and
        // 10.00 − 6.66 = 3.34.
        EBCD Quantity = new EBCD();                                  // Number of payed
        EBCD Amount = new EBCD();                                    // Calc Amount for one
        EBCD TLAmount = new EBCD();

        // MulEntry times 10000 is shifted right by its decimal-point count, and that count is set
        // to 0, before it serves as divisor and loop bound.
        Quantity.SetInt(MulEntry * 10000);
        LogCat.LogDebug("RctCopy " + Quantity.toFormatedQuantityString());

        EIndexReg CopyIndex = new EIndexReg();
        CopyIndex.Copy(RctIndex);
        TLAmount.SetEBCD(RctIndex.TLAmount);
        Quantity.ShiftRigth(Quantity.GetDpCt());
        Quantity.SetDpCt(0);
        Amount.Add(RctIndex.TLAmount);
        Amount.Div(Quantity);
        for (int n = 1; n <= Quantity.GetInt(); n++) {
            List<EDetailReg> MyDetails = new ArrayList<>();

            EBCD SwissRndAMT = new EBCD(Amount);
            if (n < Quantity.GetInt())
                TLAmount.Sub(Amount);
            else
                Amount.SetEBCD(TLAmount);

            // Swiss rounding applies only to the printed total; the running TLAmount is reduced by
            // the unrounded share.
            if (GeneralSysPGM.getInstance().IsSwissRounding())
                SwissRndAMT.SetEBCD(new RoundLibrary().DoSwissRounding(Amount));
            else
                SwissRndAMT.SetEBCD(Amount);

            EDetailReg RecallText = new EDetailReg();

            // Each receipt holds two lines: a text from the receipt message of the DutchRct type,
            // with centre, double and print-on-receipt flags set in its program, then a total line
            // carrying the share. It is printed through CreateGuestReceiptThread with the same
            // CopyIndex.
            RctMsgDB.RctMSGData RecallData = new RctMsgDB().GetRctDataByRctType(MainActivity.getMainContext().getText(R.string.DutchRct).toString());
            RecallKeyPGM RecallPGM = new RecallKeyPGM();
            RecallPGM.ReadPGM(RecallText.PGM);
            RecallPGM.SetDoCenterPrint(true);
            RecallPGM.SetDoDoublePrint(true);
            RecallPGM.SetPrintOnRct(true);
            RecallText.PGM.SetEBCD(RecallPGM.GetPGMData());
            RecallText.DtlType = DTLTYPE.TEXTENTRY_TYPE;
            RecallText.ItemName = RecallData.PrintString;
            RecallText.FunctionCode = FuncCode.FC_ADDTEXT;
            MyDetails.add(RecallText);

            EDetailReg TotalDtl = new EDetailReg();
            TotalDtl.ItemName = new SpecialChar().GetTotalString();
            TotalDtl.DtlType = DTLTYPE.TOTAL_TYPE;
            TotalDtl.Price.SetEBCD(SwissRndAMT);
            TotalDtl.Amount.SetEBCD(SwissRndAMT);
            MyDetails.add(TotalDtl);

            Receipt.getInstance().CreateGuestReceiptThread(CopyIndex, MyDetails, false, false);
            MainActivity.KeyPad.ClearTenkeyData(true);
        }
    }

    /**
     * Reprints the last closed check's journal receipt with CustNumber set on its first 9000
     * record, using the program of FC_RECEIPT function record "1" rather than a clicked key. A
     * true IsSignArea forces the sign area, and false falls back to that program. For a status
     * other than 0 or 2 nothing is done and 0 is returned.
     */
    public int ExecuteInvoiceRct(boolean IsAddonRct, String CustNumber, boolean WithCopy, boolean IsSignArea, boolean IsA4Printing) {
        int TryCounter;
        int RetValue = 0;
        EIndexReg RctIndex;
        CurrentReg CurReg = new CurrentReg();
        EBCD EntryCheck = new EBCD();
        EntryCheck.SetEBCD(CurrentReg.LastCheckNo);

        FunctionDB FuncDB = new FunctionDB(MainActivity.getMainContext());
        FunctionDB.FuncPGMData FuncData = FuncDB.GetFunctionKey(FuncCode.FC_RECEIPT, "1");
        ReadPGM(FuncData.ItemPGM);

        EIndexReg GuestIndex = CurReg.GetGuestIndex(EntryCheck);

        if (IsSignArea != true)
            IsSignArea = DoPrintSignArea();

        if (GuestIndex.CheckSTS == 0) {
            CurReg.PurgeIndex(EntryCheck);
            RetValue = ErrorNo.ERR_CHECKEMPTY;
        } else if (GuestIndex.CheckSTS == 2) {

            if ((GetRctCopyCounter() > 0) && (GetRctCopyCounter() < GuestIndex.RctCounter)) {
                CurReg.PurgeIndex(EntryCheck);
                return ErrorNo.ERR_RCT_COPY;
            }

            // A non-zero ReceiptCopyKey.CurCheckID replaces the check ID used to read the journal.
            if (ReceiptCopyKey.CurCheckID != 0)
                GuestIndex.CheckID = ReceiptCopyKey.CurCheckID;

            // Same wait as in ExecuteKey, but the fallback guest receipt comes after the fifth
            // retry and returns 0 without saving a detail.
            TryCounter = 0;
            List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
            while (JMemData.size() == 0) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
                TryCounter++;
                if (TryCounter > 5) {
                    Receipt.getInstance().CreateGuestReceipt(GuestIndex, false, IsSignArea);
                    if ((GetRctCopyCounter() != 0) && (GetRctCopyCounter() > GuestIndex.RctCounter))
                        CurReg.ReleaseIndex(EntryCheck);
                    else
                        CurReg.PurgeIndex(EntryCheck);
                    return 0;
                }
            }

            // Warten auf Beendigung des Ausdrucks !!! sonst ist nicht garantiert, dass auch alles gedruckt wurde
            while (JMemData.get(JMemData.size() - 1).JMemoID != 9002) {
                JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
                TryCounter++;
                if (TryCounter > 10)
                    break;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Prüfe, ob die Bonnummer innerhalb der Freigebenen Kopiezahl liegt
            ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();
            JMemoReport JMemReport = new JMemoReport();
            while (RctIte.hasNext()) {
                JMemo.JMemoData JData = RctIte.next();
                if (JData.JMemoID != 9000)
                    continue;
                EIndexReg HeadIndex = JMemReport.CreateJMemIndex(JData);
                if ((GetRctCopyCounter() > 0) && (HeadIndex.RctCounter > GetRctCopyCounter())) {
                    CurReg.PurgeIndex(EntryCheck);
                    return ErrorNo.ERR_RCT_COPY;
                }
                // CustNumber replaces the record's customer number even when it is empty.
                JData.CustNo = CustNumber;
                break;
            }

            RctIndex = new EIndexReg();
            // Print a4 Receipt
            if (IsA4Printing)
                Receipt.getInstance().PrintCurrentA4Receipt(JMemData);
            else {
                // HasReceiptCopyPrint stays true across both copy prints and is reset afterwards,
                // also after an A4 print where it was never set.
                Receipt.HasReceiptCopyPrint = true;
                // Speichern, ob schon Kopie erstellt wurde - wegen Freigabe des Belegs
                RctIndex = new ReceiptCopyKey().StartReceiptCopyPrint(JMemData, IsAddonRct, null, false, IsSignArea);
            }

            // Drucke mit Kopie ?
            if (WithCopy) {
                // With WithCopy, after a one-second pause the first print's receipt number goes
                // into ReceiptCopyKey.RctCopyNumber. The journal is then printed again with the
                // copy flag, and the index it returns decides release or purge.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ReceiptCopyKey.RctCopyNumber.SetEBCD(RctIndex.RctNumber);
                RctIndex = new ReceiptCopyKey().StartReceiptCopyPrint(JMemData, IsAddonRct, null, true, IsSignArea);
            }

            Receipt.HasReceiptCopyPrint = false;

            if ((GetRctCopyCounter() != 0) && (GetRctCopyCounter() > RctIndex.RctCounter))
                CurReg.ReleaseIndex(EntryCheck);
            else
                CurReg.PurgeIndex(EntryCheck);
        }
        return RetValue;
    }


    /**
     * Reprints a check by CheckID without taking it from CurrentReg: GetGuestIndex rebuilds the
     * index from the journal and nothing is released or purged. CopyCt is the copy limit, and
     * unlike the other paths 0 does not disable it, since any 9000 record with RctCounter above 0
     * is refused. Returns 0 after printing, after the fallback, and when the check is not status
     * 2.
     */
    public int ExecuteInvoiceRct(boolean IsAddonRct, String CustNumber, boolean WithCopy, int CopyCt, int CheckID, boolean IsA4Printing) {
        int TryCounter;
        EIndexReg RctIndex;

        EIndexReg GuestIndex = new EIndexReg();
        GuestIndex.Copy(GetGuestIndex(CheckID));

        if (GuestIndex.CheckSTS == 2) {

            if ((CopyCt > 0) && (CopyCt < GuestIndex.RctCounter))
                return ErrorNo.ERR_RCT_COPY;

            TryCounter = 0;
            List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
            while (JMemData.size() == 0) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
                TryCounter++;
                if (TryCounter > 5) {
                    Receipt.getInstance().CreateGuestReceipt(GuestIndex, false, DoPrintSignArea());
                    return 0;
                }
            }

            // Warten auf Beendigung des Ausdrucks !!! sonst ist nicht garantiert, dass auch alles gedruckt wurde
            while (JMemData.get(JMemData.size() - 1).JMemoID != 9002) {
                JMemData = new RctTrack().GetAllReceiptData(GuestIndex.CheckID);
                TryCounter++;
                if (TryCounter > 10)
                    break;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Prüfe, ob die Bonnummer innerhalb der Freigebenen Kopiezahl liegt
            ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();
            JMemoReport JMemReport = new JMemoReport();
            while (RctIte.hasNext()) {
                JMemo.JMemoData JData = RctIte.next();
                if (JData.JMemoID != 9000)
                    continue;
                EIndexReg HeadIndex = JMemReport.CreateJMemIndex(JData);
                if (HeadIndex.RctCounter > CopyCt) {
                    return ErrorNo.ERR_RCT_COPY;
                }
                JData.CustNo = CustNumber;
                break;
            }

            RctIndex = new EIndexReg();
            // Print a4 Receipt
            if (IsA4Printing)
                Receipt.getInstance().PrintCurrentA4Receipt(JMemData);
            else
                // Speichern, ob schon Kopie erstellt wurde - wegen Freigabe des Belegs
                RctIndex.Copy(new ReceiptCopyKey().StartReceiptCopyPrint(JMemData, IsAddonRct, CustNumber, false, DoPrintSignArea()));

            // Drucke mit Kopie ?
            if (WithCopy) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ReceiptCopyKey.RctCopyNumber.SetEBCD(RctIndex.RctNumber);
                RctIndex.Copy(new ReceiptCopyKey().StartReceiptCopyPrint(JMemData, IsAddonRct, CustNumber, true, DoPrintSignArea()));
            }
        }
        return 0;
    }


    @Override
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context) {
        return null;
    }

    @Override
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl) {

    }

    @Override
    public OutString WriteOrder(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index) {
        // Resets the detail quantity to 10000 and applies it as a free quantity against a copy of
        // the calculation context.
        CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
        DtlData.Quantity.SetInt(10000);
        CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);
    }

    @Override
    public OutString WriteReceipt(EDetailReg DtlData, String PrinterType) {
        return null;
    }

    @Override
    public OutString WriteJournal(EDetailReg DtlData, String PrinterType) {
        OutString PrintString = new OutString();

        // Undoes the ShiftLeft(4) made when the reprint was recorded, so the copy count prints
        // beside the receipt-copy label, followed by a line with the receipt number and key text.
        // The shift changes DtlData in place, so each call shifts again.
        DtlData.Quantity.ShiftRigth(4);
        // Erst Anzahl ausdrucken
        PrintString.SetOutStringBuffer(new ReportFMT(PrinterType).CharNumber(DtlData.Quantity, new SpecialChar().GetRctCopyString(), 0));
        PrintString.SetOutStringBuffer(new ReportFMT(PrinterType).CharNumber(DtlData.Entry, DtlData.ItemName, 0));
        return PrintString;
    }

    @Override
    public OutString DisplayWrite(EDetailReg DtlData) {
        OutString PrintString = new OutString();

        // Same two lines as WriteJournal, formatted with MakeFMT for the display and also shifting
        // DtlData in place.
        DtlData.Quantity.ShiftRigth(4);
        // Erst Anzahl ausdrucken
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharNumber(DtlData.Quantity, new SpecialChar().GetRctCopyString(), 0));
        PrintString.SetOutStringBuffer(MakeFMT.getInstance().CharNumber(DtlData.Entry, DtlData.ItemName, 0));
        return PrintString;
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

    @Override
    public void SetFuncCode(int FuncCode) {

    }

    /**
     * Returns -1 only when nothing is keyed and Link is non-blank, after showing the linked
     * function area; otherwise 0, letting ExecuteKey continue.
     */
    public int CreateFunctionArea(String Link, String KeyName, String RndCode) {
        if (!MainActivity.KeyPad.GetEntry().IsZero())
            return 0;

        if (Link.trim().length() == 0)
            return 0;

        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }

    @Override
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex) {
        // Lists the program settings of FuncData: one line for each enabled option in a fixed
        // order, then always the maximum copy count, e.g. "2" for a limit of 2.
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<>();
        ReadPGM(FuncData.ItemPGM);

        if (DoAddOnRct())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_FINADDONRCT), true), true, MyIndex.IsTrainingClerk));
        if (IsCustDataEntry())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CUST_ON_RCT_ENTRY), true), true, MyIndex.IsTrainingClerk));
        if (DoPrintSignArea())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_PRINTSIGNAREA), true), true, MyIndex.IsTrainingClerk));
        if (IsSearchCustomer())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_SEARCH_CUSTOMER), true), true, MyIndex.IsTrainingClerk));
        if (IsA4Print())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.REP_A4_PRINT), true), true, MyIndex.IsTrainingClerk));
        FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MAX_RCT_COPY), String.valueOf(GetRctCopyCounter())), true, MyIndex.IsTrainingClerk));

        return FuncPrintData;
    }

    private EIndexReg GetGuestIndex(int CheckID) {

        // Rebuilds an index from the first JMemoID 9000 record of the check's journal and marks it
        // status 2. With no records or no such record the EIndexReg is returned as constructed, so
        // the caller's status 2 branch depends on finding that record.
        EIndexReg GuestIndex = new EIndexReg();
        List<JMemo.JMemoData> JMemData = new RctTrack().GetAllReceiptData(CheckID);
        if (JMemData.size() > 0) {
            ListIterator<JMemo.JMemoData> RctIte = JMemData.listIterator();
            JMemoReport JMemReport = new JMemoReport();
            while (RctIte.hasNext()) {
                JMemo.JMemoData JData = RctIte.next();
                if (JData.JMemoID != 9000)
                    continue;
                GuestIndex = JMemReport.CreateJMemIndex(JData);
                GuestIndex.CheckSTS = 2;
                break;
            }
        }
        return GuestIndex;
    }
}
