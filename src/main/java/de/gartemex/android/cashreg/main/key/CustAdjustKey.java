/*
 * Handles the customer-card adjust key. ExecuteKey checks the mode, licence and keypad entry, then
 * takes one of three paths: a gift-card load through the payment terminal when the EFT protocol is
 * 2, a deferred card clear, or handing the key and its value to an AdjustCustomerCard task. The
 * ClearCustomerCard task reads and clears the card in the background and sends numeric progress
 * codes back to the UI thread. Those codes drive guidance, errors and, on success, the journal,
 * display, detail save and post receipt. The remaining methods format, total and report the adjust
 * detail types this key produces.
 */
package de.gartemex.android.cashreg.main.key;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.calfiles.CalFileData;
import de.gartemex.android.cashreg.customer.AdjustCustomerCard;
import de.gartemex.android.cashreg.customer.CustCardInfo;
import de.gartemex.android.cashreg.customer.CustomerCard;
import de.gartemex.android.cashreg.customer.CustomerCardPGM;
import de.gartemex.android.cashreg.customer.CustomerElatecCard;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.FunctionDB;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.FuncKey;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.library.OutString;
import de.gartemex.android.cashreg.library.PrintFMT;
import de.gartemex.android.cashreg.library.PrintLibrary;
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
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.pgm.CustAdjustKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.CustGroupPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.CustCardWaitTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.payment.SixPayment;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

/**
 * ReadPGM, AddValue, ClearCard, KeyAsPrePaid, GetPoints and CreateCustCard are inherited from
 * CustAdjustKeyPGM and answer from the programming last loaded. Each caller in this class runs
 * ReadPGM before querying them.
 */
public class CustAdjustKey extends CustAdjustKeyPGM implements FuncKey {

    public void SetFuncCode(int FuncCode)
    {;

    }

    /**
     * Returns 0 when the key was accepted, -1 when a linked function area was opened instead, or
     * an error number. The checks run in order and the first failure wins.
     */
    public int ExecuteKey(KeyButton ClickedKey)
    {
        // When the key has a link and nothing is keyed, the function area is shown and the key
        // does no further work.
        if (CreateFunctionArea(ClickedKey.GetLinkString(),ClickedKey.GetKeyString(),ClickedKey.GetFuncRecordNo())==-1)
            return -1;
        // The lite app and a missing customer licence reject the key with fixed codes before any
        // key programming is read.
        if (MainActivity.IsKlaRCashLiteApp) return 851;
        if (!MainActivity.HasCustomerLicence) return 128;
        // The busy-register check is skipped only when the EFT protocol is 2, so a gift-card load
        // may start while a transaction is open.
        if (!((GeneralSysPGM.getInstance().GetEFTProtocoll()==2)) &&
                (RegMode.GetRegStatus()==RegMode.REGBUSY))
            return ErrorNo.ERR_WRONGMODE;
        // Loads this key's programming so that AddValue, GetPoints, ClearCard and KeyAsPrePaid
        // below describe the pressed key.
        ReadPGM(ClickedKey.GetFuncPGM());
        // Gift-card path: only add-value keys are allowed, and the value comes from either the
        // key's fixed price or the keyed entry.
        if (GeneralSysPGM.getInstance().GetEFTProtocoll()==2)
        {// load gift card
            if (!AddValue()) return ErrorNo.ERR_WRONGMODE;
            // The programmed points value is overwritten on the next lines, so it has no effect on
            // the amount loaded here.
            EBCD Points= new EBCD(GetPoints());
            // Exactly one source must be non-zero. Price 0 with entry 0 gives ERR_ENTRY_ZERO, and
            // price 20 with entry 50 gives ERR_FIXENTRY.
            if (ClickedKey.GetPrice().IsZero() && (MainActivity.KeyPad.GetEntry().IsZero()))
                return ErrorNo.ERR_ENTRY_ZERO;
            if ((!ClickedKey.GetPrice().IsZero()) && (!MainActivity.KeyPad.GetEntry().IsZero()))
                return ErrorNo.ERR_FIXENTRY;
            // A keyed entry with any decimal digits is rejected, so only whole values are
            // accepted.
            if (MainActivity.KeyPad.GetEntry().GetDecimalDigit()>0)
                return ErrorNo.ERR_WRONG_DOT_PLU;
            // A fixed price wins. Only when it is zero does the keyed entry take over. For
            // example, price 0 and entry 50 give Points 50.
            Points.SetEBCD(ClickedKey.GetPrice());
            if (Points.IsZero()) Points.SetEBCD(MainActivity.KeyPad.GetEntry());
            MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(),Points));
            new CustomerDisplay().Write(ClickedKey.GetKeyString());
            new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex());
            // The amount is also stored in the shared DepositKey.DepositAmount before the terminal
            // call is made.
            DepositKey.DepositAmount.SetEBCD(Points);
            // The key returns 0 right after this call. Any result of the load is not checked here.
            SixPayment.getInstance().LoadGiftCard(Points);
            return 0;
        }
        else
        {
            // A clear-card key does not clear the card right away. It remembers the current table,
            // shows and posts ERR_CUSTCARD_CLEAR, and forces the card-wait table as the next
            // register status.
            if (ClearCard())
            {
                CustCardWaitTable.LastTable=RegTable.getInstance().GetCurrentRegTbl();
                MainActivity.ErrorGuide.CreateError(ErrorNo.ERR_CUSTCARD_CLEAR);
                ErrorNo.getInstance().SetPostError(ErrorNo.ERR_CUSTCARD_CLEAR);
                RegTable.ForceSetNextRegStatus(RegTable.CUSTCARDWAITTABLE);
            }
            else
            {
                // Refused while the current clerk's check is busy.
                if (CurrentReg.getInstance().IsCheckBusy(ClerkKey.getClerkPGM().GetClerkInterruptNo()))
                {
                    return ErrorNo.ERR_CLERKSINGLEBUSY;
                }
                // Blocked when status 4 is set without status 8.
                if (RegStatus.getInstance().IsStatus(4) &&
                        (!RegStatus.getInstance().IsStatus(8)))
                    return ErrorNo.ERR_WRONGMODE;
                // The main display is cleared before the keypad echo and card task, so the adjust
                // lines start on an empty display.
                MainActivity.MainDisp.ClearMainDisplay();
                // Points starts as the programmed points value and is replaced below only in
                // prepaid mode.
                EBCD Points= new EBCD(GetPoints());
                if (KeyAsPrePaid())
                {
                    // In prepaid mode a zero price and zero entry are allowed if programmed points
                    // exist. For example, price 0, entry 0 and programmed 5 go on with Points 5.
                    if (ClickedKey.GetPrice().IsZero() && (MainActivity.KeyPad.GetEntry().IsZero()) && Points.IsZero())
                        return ErrorNo.ERR_ENTRY_ZERO;
                    if ((!ClickedKey.GetPrice().IsZero()) && (!MainActivity.KeyPad.GetEntry().IsZero()))
                        return ErrorNo.ERR_FIXENTRY;
                    if (MainActivity.KeyPad.GetEntry().GetDecimalDigit()>0)
                        return ErrorNo.ERR_WRONG_DOT_PLU;
                    // The value is chosen in this order: fixed price first, then keyed entry, then
                    // programmed points. For example, price 0 and entry 30 give 30, even if 5
                    // points are programmed.
                    if (!ClickedKey.GetPrice().IsZero()) Points.SetEBCD(ClickedKey.GetPrice());
                    else if (!MainActivity.KeyPad.GetEntry().IsZero()) Points.SetEBCD(MainActivity.KeyPad.GetEntry());
                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(ClickedKey.GetKeyString(),Points));
                }
                else
                {
                    // In non-prepaid mode the programmed points are shown as a quantity. Any keyed
                    // entry is neither checked nor used.
                    MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringQtyForKeyPad(ClickedKey.GetKeyString(),Points));
                }
                new CustomerDisplay().Write(ClickedKey.GetKeyString());
                new PaxInternalDisplay().Write(ClickedKey.GetKeyString(), CurrentReg.getInstance().GetCurrentIndex());
                // The card update itself runs in the AdjustCustomerCard task, which gets the
                // pressed key and the chosen value.
                new AdjustCustomerCard().execute(ClickedKey, Points);
            }
        }
        return 0;
    }
    /**
     * Progress values form a small protocol. Code 0 carries a guidance message id (0 only clears
     * the box), code 1 carries an error number, and code 2 carries the clear detail and card-info
     * detail to record.
     */
    private class ClearCustomerCard extends AsyncTask<String, Object, Void> {

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Every update first removes the guidance box, so publishProgress(0,0) just closes the
            // current prompt.
            Guidance.getInstance().ClearGuidanceMSGBox();
            if (((Integer)values[0]==0) && ((Integer)values[1]>0))
            {
                Guidance.getInstance().CreateGuidanceMSGBox((Integer)values[1],MainActivity.getMainContext(),MainActivity.getMainLayout());
            }
            if (((Integer)values[0]==1) && ((Integer)values[1]>0))
            {
                ErrorGuide ErrGuide= new ErrorGuide(MainActivity.getMainContext(), MainActivity.getMainLayout());
                ErrGuide.ClearError();
                ErrGuide.CreateError((Integer)values[1]);

            }
            // For code 2, values[1] is the clear detail and values[2] the card-info detail. The
            // card-info line is always written before the clear line, both on the display and in
            // the journal.
            if ((Integer)values[0]==2)
            {// Write to Journal and Display
                EIndexReg MyIndex=CurrentReg.getInstance().GetCurrentIndex();
                CustAdjustKey CustAdjust = new CustAdjustKey();
                MainActivity.MainDisp.ClearMainDisplay();
                MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());
                // Rebuilds MyIndex from the clerk interrupt number before it is used for the
                // journal, the financial calculation and the receipt.
                CurrentReg.getInstance().MakeIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),MyIndex);
                CustAdjust.WriteDisplay((EDetailReg)values[2], false);
                CustAdjust.WriteDisplay((EDetailReg)values[1],false);
                // The two journal records must sit between StartJMemo and EndJMemo for the same
                // index.
                JMemo.getInstance().StartJMemo(MyIndex);
                JMemo.getInstance().SaveJMemoData(MyIndex, (EDetailReg)values[2]);
                JMemo.getInstance().SaveJMemoData(MyIndex, (EDetailReg)values[1]);
                JMemo.getInstance().EndJMemo(MyIndex);
                List<EDetailReg> Detail=new ArrayList<EDetailReg>();
                // GetNewDetailData(true) collects the lines just added to the display. The same
                // list is saved, used for the financial calculation and printed as the post
                // receipt.
                Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
                new CalcDetailDB().SaveDetailData(Detail);
                CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
                Receipt.getInstance().CreatePostReceipt(MyIndex, Detail, true, false);
                // Clears the final status once the clear has been booked and printed.
                RegStatus.getInstance().ClearFinalStatus();
            }
        }

        /**
         * Runs off the UI thread. DontReact stays true from the first prompt until the card has
         * been read and cleared, and it is released before the result is reported.
         */
        @Override
        protected Void doInBackground(String... params) {
            EDetailReg CustDetail= new EDetailReg();
            EDetailReg CustCardDtl= new EDetailReg();
            CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
            MainActivity.DontReact=true;
            publishProgress(0, Guidance.REC_CARD_WRITE);
            // The card is read before it is cleared so that its name, numbers and balances can
            // still be recorded.
            CustCard=new CustomerCard().GetAllCardInfo(null,null,false);
            // The card-info detail carries the customer name, the customer number in RndCode and
            // the card serial number in LinkRndCode.
            CustCardDtl.DtlType=DTLTYPE.CUSTCARDINFO_TYPE;
            CustCardDtl.ItemName=CustCard.CustName.trim();
            CustCardDtl.FunctionCode=FuncCode.FC_ADJUST;
            CustCardDtl.RndCode=CustCard.CustomerNo;
            CustCardDtl.LinkRndCode=CustCard.CardSerialNo;
            // The clear detail keeps each balance next to its group label: bonus in Price with
            // RndCode, points in Entry with DepartmenLink, and prepaid in Amount with LinkRndCode.
            // The display and print methods read the fields in these same pairs.
            CustDetail.DtlType=DTLTYPE.CUSTADJUSTCLEAR_TYPE;
            CustDetail.ItemName=new SpecialChar().GetCardClearString();
            CustDetail.FunctionCode=FuncCode.FC_ADJUST;
            // PGM keeps the card's programming number, which CalculateIndex reads back to decide
            // on voucher tax.
            CustDetail.PGM.SetEBCD(CustCard.CardIDPGM);
            CustomerCardPGM CustPGM= new CustomerCardPGM();
            CustPGM.ReadPGM(CustCard.CardIDPGM);
            // A balance is recorded only when the card programming enables that kind and the card
            // value is non-zero. Otherwise the field stays at its initial value.
            if (CustPGM.IsCustomerBonusCard() && (!CustCard.BonusValue.IsZero()))
            {
                CustDetail.Price.SetEBCD(CustCard.BonusValue);
                CustDetail.RndCode=CustCard.BonusGroup;
            }
            if (CustPGM.IsCustomerPoints() && (!CustCard.PointsValue.IsZero()))
            {
                CustDetail.Entry.SetEBCD(CustCard.PointsValue);
                CustDetail.DepartmenLink=CustCard.PointsGroup;
            }
            if (CustPGM.IsCustomerPrePaid() && (!CustCard.PrePaidValue.IsZero()))
            {
                CustDetail.Amount.SetEBCD(CustCard.PrePaidValue);
                CustDetail.LinkRndCode=CustCard.PrePaidGroup;
            }
            // A non-zero status is treated as an error number and shown through code 1. In that
            // case no details are recorded.
            int Status= new CustomerCard().ClearCustomerCard();
            // Removes the card-writing prompt before the result is reported.
            publishProgress(0,0);
            MainActivity.DontReact=false;
            if (Status!=0)
            {
                publishProgress(1, Status);
            }
            else
            {
                // After a successful clear the details are booked first. The user is then asked to
                // remove the card, RemoveCard is called, and the prompt is cleared.
                publishProgress(2, CustDetail, CustCardDtl);
                publishProgress(0, Guidance.REC_CARD_REMOVE);
                new CustomerCard().RemoveCard();
                publishProgress(0,0);
            }
            return null;
        }
    }
    /**
     * Starts the clear task. As with any AsyncTask, execute must be called on the UI thread.
     */
    public void ClearCustomerCard()
    {
        new ClearCustomerCard().execute();
    }

    /**
     * Every detail type adds Entry minus Price to the subtotal, so Entry 100 and Price 20 add 80.
     * Only a clear detail can also add to a tax total. The method always returns null.
     */
    public EBCD CalculateIndex(EDetailReg Detail, EIndexReg Index, CalFileContext.CalContext Context)
    {
       Index.STAmount.Add(Detail.Entry);
       Index.STAmount.Sub(Detail.Price);
       if (Detail.DtlType==DTLTYPE.CUSTADJUSTCLEAR_TYPE)
       {
          // The detail's PGM is read as key programming to find out whether the card is a
          // one-purpose voucher.
          CustAdjustKeyPGM KeyPGM= new CustAdjustKeyPGM();
          KeyPGM.ReadPGM(Detail.PGM);
          if (KeyPGM.CardIsOnePurposeVoucher())
          {
              // Tax group 0 books Entry as tax-free, and groups 1 to 6 book it into Tax1 to Tax6.
              // Any other value books no tax.
              switch (KeyPGM.GetOnePurposeVoucherTax())
              {
                  case 0: Index.TaxFree.Add(Detail.Entry); break;
                  case 1: Index.Tax1.Add(Detail.Entry); break;
                  case 2: Index.Tax2.Add(Detail.Entry); break;
                  case 3: Index.Tax3.Add(Detail.Entry); break;
                  case 4: Index.Tax4.Add(Detail.Entry); break;
                  case 5: Index.Tax5.Add(Detail.Entry); break;
                  case 6: Index.Tax6.Add(Detail.Entry); break;
              }
            }
       }
        return null;
    }

    /**
     * Builds one RegView line from the detail and puts it in place of the last detail line on the
     * main display. Card-info details are passed to CustCardInfo instead.
     */
    public void WriteDisplay(EDetailReg DtlData, boolean IsOldDtl)
    {
        RegView DTLView=new RegView(MainActivity.getMainContext(),true);
        OutString WriteString= new OutString();
        CustGroupPGM KeyPGM= new CustGroupPGM();
        // The detail is copied into the view before the type check, so the view always holds the
        // full detail.
        DtlData.CopyDetail(DTLView.DetailItem);
        DTLView.IsOldDtl=IsOldDtl;
        KeyPGM.ReadPGM(DtlData.PGM);
        // Returns early, so for card-info details the last display line is left to CustCardInfo.
        if (DtlData.DtlType==DTLTYPE.CUSTCARDINFO_TYPE)
        {
            new CustCardInfo().WriteDisplay(DtlData,IsOldDtl);
            return;
        }
        // Points detail: the name, then, depending on the group programming, the added points and
        // a total of Quantity plus Entry. For example, Quantity 120 and Entry 30 print a total of
        // 150.
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPOINTS_TYPE)
        {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
            if (KeyPGM.PrintNewPointValue())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry,new SpecialChar().GetAcquiryString(),0));
            if (KeyPGM.PrintTotalPointValue()) {
                EBCD Total= new EBCD(DtlData.Quantity);
                Total.Add(DtlData.Entry);
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
            }
        }
        // Prepaid detail: the name, then, if enabled, the bonus (only when Price is non-zero) and
        // the loaded Entry, then a total of Rate plus Entry.
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPREPAID_TYPE)
        {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
            if (KeyPGM.PrintNewPointValue())
            {
                if (!DtlData.Price.IsZero())
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_BONUS),DtlData.Price,false));
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetAcquiry_AmountString(),DtlData.Entry,false));
            }
            if (KeyPGM.PrintTotalPointValue()) {
                EBCD Total= new EBCD(DtlData.Rate);
                Total.Add(DtlData.Entry);
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetTotalValueString(), Total, false));
            }
        }
        // Clear detail: each non-zero balance goes out with its group label from the paired field,
        // and the clear text comes last.
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTCLEAR_TYPE)
        {
            if (!DtlData.Price.IsZero())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Price, DtlData.RndCode, 0));
            if (!DtlData.Entry.IsZero())
              WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry,DtlData.DepartmenLink,0));
            if (!DtlData.Amount.IsZero())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.LinkRndCode,DtlData.Amount,false));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
        }
        DTLView.SetDispData(WriteString);
        // The last detail line is removed before the new view is added, so this replaces that line
        // rather than appending.
        MainActivity.MainDisp.RemoveLastDtlLine();
        MainActivity.MainDisp.AddMainDisplay(DTLView);
    }

    public OutString WriteOrder(EDetailReg DtlData,String PrinterType)
    {
        return null;
    }

    /**
     * Builds the same lines as WriteDisplay, formatted for the given printer type. The result is
     * returned instead of being shown.
     */
    public OutString WriteReceipt(EDetailReg DtlData,String PrinterType)
    {
        PrintFMT PrintFMT = new PrintFMT(PrinterType);
        OutString WriteString = new OutString();
        CustGroupPGM KeyPGM= new CustGroupPGM();
        KeyPGM.ReadPGM(DtlData.PGM);
        if (DtlData.DtlType==DTLTYPE.CUSTCARDINFO_TYPE)
        {
            // Card-info details are formatted entirely by CustCardInfo, so no separator is added
            // for them.
            return new CustCardInfo().WriteReceipt(DtlData,PrinterType);
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPOINTS_TYPE)
        {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
            if (KeyPGM.PrintNewPointValue())
                WriteString.SetOutStringBuffer(PrintFMT.NumberChar(DtlData.Entry, new SpecialChar().GetAcquiryString(), 0));
            if (KeyPGM.PrintTotalPointValue()) {
                EBCD Total= new EBCD(DtlData.Quantity);
                Total.Add(DtlData.Entry);
                WriteString.SetOutStringBuffer(PrintFMT.NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
            }
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPREPAID_TYPE)
        {
            WriteString.SetOutStringBuffer(PrintFMT.Char(DtlData.ItemName,false,false,0,false));
            if (KeyPGM.PrintNewPointValue())
            {
                if (!DtlData.Price.IsZero())
                    WriteString.SetOutStringBuffer(PrintFMT.CharAmount(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_BONUS),DtlData.Price));
                WriteString.SetOutStringBuffer(PrintFMT.CharAmount(new SpecialChar().GetAcquiry_AmountString(),DtlData.Entry));
            }
            if (KeyPGM.PrintTotalPointValue()) {
                EBCD Total= new EBCD(DtlData.Rate);
                Total.Add(DtlData.Entry);
                WriteString.SetOutStringBuffer(PrintFMT.CharAmount(new SpecialChar().GetTotalValueString(), Total));
            }
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTCLEAR_TYPE)
        {
            if (!DtlData.Price.IsZero())
                WriteString.SetOutStringBuffer(PrintFMT.NumberChar(DtlData.Price, DtlData.RndCode, 0));
            if (!DtlData.Entry.IsZero())
              WriteString.SetOutStringBuffer(PrintFMT.NumberChar(DtlData.Entry,DtlData.DepartmenLink,0));
            if (!DtlData.Amount.IsZero())
                WriteString.SetOutStringBuffer(PrintFMT.CharAmount(DtlData.LinkRndCode,DtlData.Amount));
            WriteString.SetOutStringBuffer(PrintFMT.Char(DtlData.ItemName,false,false,0,false));
        }
        // A dash line closes points and clear details only. Card-info and prepaid details get no
        // separator.
        if ((DtlData.DtlType!=DTLTYPE.CUSTCARDINFO_TYPE) &&
            (DtlData.DtlType!=DTLTYPE.CUSTADJUSTPREPAID_TYPE))
            WriteString.SetStringBuffer(PrintFMT.PrintDashLine());
        return WriteString;
    }

    /**
     * The journal gets exactly the receipt lines, dash line included.
     */
    public OutString WriteJournal(EDetailReg DtlData,String PrinterType)
    {
        return WriteReceipt(DtlData, PrinterType);
    }

    /**
     * Feeds the detail into the financial files using a copy of the calculation context. The
     * detail's Quantity and Price are overwritten in the process.
     */
    public void CalculateFile(EDetailReg DtlData, EIndexReg Index)
    {
        CalFileContext.CalContext FinContext= CalFileContext.getInstance().GetCopyOfContext();
        LogCat.LogCust("Adjust Calc " + DtlData.ItemName);
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPOINTS_TYPE)
        {
            // Quantity takes the entry and is shifted left by 4 minus its decimal-digit count. For
            // example, 0 decimals gives a shift of 4 and 2 decimals a shift of 2.
            DtlData.Quantity.SetEBCD(DtlData.Entry);
            DtlData.Quantity.ShiftLeft(4 - DtlData.Quantity.GetDpCt());
            CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPREPAID_TYPE)
        {
            // The bonus Price is booked as a fixed amount before Price is overwritten with Entry.
            // Swapping these two steps would book the loaded amount twice and lose the bonus.
            CalFileData.getInstance().CalFixAmount(35, DtlData.Price, 1, FinContext);
            DtlData.Price.SetEBCD(DtlData.Entry);
            CalFileData.getInstance().CalFreeAmount(DtlData, FinContext);
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTCLEAR_TYPE)
        {
            // A clear detail is always counted with a fixed quantity value of 10000, whatever its
            // balances.
            DtlData.Quantity.SetInt(10000);
            CalFileData.getInstance().CalFreeQuantity(DtlData, FinContext);
        }

    }

    /**
     * Returns the same lines WriteDisplay builds without touching the main display. Card-info
     * details are formatted by CustCardInfo.
     */
    public OutString DisplayWrite(EDetailReg DtlData)
    {
        OutString WriteString= new OutString();
        CustGroupPGM KeyPGM= new CustGroupPGM();
        KeyPGM.ReadPGM(DtlData.PGM);
        if (DtlData.DtlType==DTLTYPE.CUSTCARDINFO_TYPE)
        {
            return new CustCardInfo().DisplayWrite(DtlData);

        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPOINTS_TYPE)
        {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
            if (KeyPGM.PrintNewPointValue())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry,new SpecialChar().GetAcquiryString(),0));
            if (KeyPGM.PrintTotalPointValue()) {
                EBCD Total= new EBCD(DtlData.Quantity);
                Total.Add(DtlData.Entry);
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(Total, new SpecialChar().GetTotalPointsString(), 0));
            }
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTPREPAID_TYPE)
        {
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
            if (KeyPGM.PrintNewPointValue())
            {
                if (!DtlData.Price.IsZero())
                    WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_BONUS),DtlData.Price,false));
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetAcquiry_AmountString(),DtlData.Entry,false));
            }
            if (KeyPGM.PrintTotalPointValue()) {
                EBCD Total= new EBCD(DtlData.Rate);
                Total.Add(DtlData.Entry);
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(new SpecialChar().GetTotalValueString(), Total, false));
            }
        }
        if (DtlData.DtlType==DTLTYPE.CUSTADJUSTCLEAR_TYPE)
        {
            if (!DtlData.Price.IsZero())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Price, DtlData.RndCode, 0));
            if (!DtlData.Entry.IsZero())
              WriteString.SetOutStringBuffer(MakeFMT.getInstance().NumberChar(DtlData.Entry,DtlData.DepartmenLink,0));
            if (!DtlData.Amount.IsZero())
                WriteString.SetOutStringBuffer(MakeFMT.getInstance().CharAmount(DtlData.LinkRndCode,DtlData.Amount,false));
            WriteString.SetOutStringBuffer(MakeFMT.getInstance().Char(DtlData.ItemName,false,false,0,false));
        }
        return WriteString;
    }

    public EBCD ReCalcAmount(EDetailReg DtlData, int KindOfReCalc)
    {
        return new EBCD();
    }

    public EBCD CalcDiscount(EDetailReg DtlData, List<CalDetailFile.CalcDetail> Detail)
    {
        return null;
    }

    public EBCD CalcDiscountDetail(EDetailReg DtlData, List<EDetailReg> Detail)
    {
        return null;
    }

    /**
     * Lists this key's programming for a settings report. It prints the mode (prepaid or points),
     * then the add, clear and create flags, then the prepaid amount and any programmed bonus or
     * points. The programming is reloaded from FuncData.ItemPGM first.
     */
    public List<PrintBufferDB.PrintData> GetFuncPGMReportData(FunctionDB.FuncPGMData FuncData, int PrinterID, PrintFMT PrintFormat, EIndexReg MyIndex)
    {
        List<PrintBufferDB.PrintData> FuncPrintData = new ArrayList<PrintBufferDB.PrintData>();
        ReadPGM(FuncData.ItemPGM);
        if (KeyAsPrePaid())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_PREPAID)), true, MyIndex.IsTrainingClerk));
        else
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_USE_EFTKEY_AS), SysMsg.GetPGMText(SysMsg.PGM_CUSTOMER_POINTS)), true, MyIndex.IsTrainingClerk));
        // The add-value line is worded for an amount on prepaid keys and for points otherwise.
        if (AddValue())
        {
            if (KeyAsPrePaid())
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_ADD_AMOUNT), true), true, MyIndex.IsTrainingClerk));
            else
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_ADD_POINTS), true), true, MyIndex.IsTrainingClerk));
        }
        if (ClearCard())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_CLEAR_CARD), true), true, MyIndex.IsTrainingClerk));
        if (CreateCustCard())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_CREATE_CUSTCARD), true), true, MyIndex.IsTrainingClerk));
        // Prepaid keys always print FuncData.Price as the amount line, even when it is zero.
        if (KeyAsPrePaid())
            FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_MNYDEC_AMOUNT), FuncData.Price), true, MyIndex.IsTrainingClerk));
        // Programmed points print only when positive. They are labelled as bonus for prepaid keys
        // and as points otherwise.
        if (GetPoints()>0)
        {
            EBCD Points= new EBCD(GetPoints());
            if (KeyAsPrePaid())
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_BONUS), Points), true, MyIndex.IsTrainingClerk));
            else
                FuncPrintData.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintPGMString(SysMsg.GetPGMText(SysMsg.PGM_ADJUST_POINTS), Points), true, MyIndex.IsTrainingClerk));
        }
        return FuncPrintData;
    }

    // Opens the linked function area when no entry is pending; -1 means the area was shown
    public int CreateFunctionArea(String Link, String KeyName, String RndCode)
    {
        // A keyed entry always takes priority over the link, and returning 0 lets ExecuteKey go on
        // with its own checks.
        if (!MainActivity.KeyPad.GetEntry().IsZero()) return 0;
        // An empty or blank link also returns 0, so the key runs normally.
        if (Link.trim().length()==0) return 0;
        MainActivity.FuncDisp.CreateFunctionArea(Link, KeyName, RndCode);
        return -1;
    }


}
