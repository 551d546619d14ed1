/*
 * Runs a customer-card adjustment off the UI thread. doInBackground reads the card linked to the
 * pressed key and may create a card in a prepaid or points group. It then adds or subtracts the
 * key's amount or points, writes the new balance back to the card and asks for the card to be
 * removed. Results go to the UI thread through publishProgress as a tagged Object array: tag 0
 * shows or clears a guidance box, tag 1 shows an error, and tag 2 carries the adjustment detail
 * and the card-info detail for display, journal and booking. MainActivity.DontReact is set while
 * doInBackground runs and is reset before each of its returns.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalDetailFile;
import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.buffer.CalcDetailDB;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.library.EBCD;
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
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustAdjustKey;
import de.gartemex.android.cashreg.main.key.pgm.CustAdjustKeyPGM;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

//Asynchronous task: adjusts the prepaid or points value of a customer card
public class AdjustCustomerCard extends AsyncTask<Object, Object, Void> {
    /**
     * Static, so one key program is shared by every instance; doInBackground loads it with
     * ReadPGM, and the prepaid journal step in onProgressUpdate later reads its KeyPGM.
     */
    private static CustAdjustKeyPGM AdjustPGM = new CustAdjustKeyPGM();

    @Override
    protected Void doInBackground(Object... params) {
        // These tags are the first element of every publishProgress call and select the branch in
        // onProgressUpdate; the second element is then a guidance number, an error number or the
        // adjustment detail.
        Integer ProgressInfo = 0;               //0=GuidanceStringNo;
        Integer ProgressError = 1;              //1=ErrorNo;
        Integer ProgressJournal = 2;
        CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();
        EDetailReg CustDetail = new EDetailReg();
        EDetailReg CustCardDtl = new EDetailReg();

        EBCD Amount;
        CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();

        // params[0] must be the pressed KeyButton; params[1] is read only in the prepaid case, as
        // an EBCD amount used when the key has no price.
        KeyButton AdjustKey = (KeyButton) params[0];
        CustomerCardPGM CardPGM = new CustomerCardPGM();

        // Blocks main-activity reactions while the card is handled; each early return below resets
        // it before leaving.
        MainActivity.DontReact = true;
        /////////////////////////////////////////////////////////
        //////Warten auf Karte
        publishProgress(ProgressInfo, Guidance.REC_CARD_WRITE);
        // The card is found through the key's link string; a nonzero Status afterwards means no
        // usable card was read.
        CustCard = new CustomerCard().GetAllCardInfo(null, AdjustKey.GetPGMLinkString(), false);
        AdjustPGM.ReadPGM(AdjustKey.GetFuncPGM());
        CardPGM.ReadPGM(CustCard.CardIDPGM);
        // A failed read only aborts when the card program has a nonzero card ID and the key may
        // not create cards; otherwise both branches reset Status to 0 and decide for themselves.
        if ((CustCard.Status != 0) && (CardPGM.GetCustCardID() != 0)) {
            if (!AdjustPGM.CreateCustCard()) {
                publishProgress(ProgressError, CustCard.Status);
                MainActivity.DontReact = false;
                return null;
            }
        }
        ////////////////////////////////////////////////////////////
        ////Set Detail to journalize and display to
        CustCardDtl.DtlType = DTLTYPE.CUSTCARDINFO_TYPE;
        // The card-info detail is built before branching, so both paths display and journal it
        // ahead of the adjustment line; RndCode carries the customer number and LinkRndCode the
        // card serial number.
        CustCardDtl.ItemName = CustCard.CustName.trim();
        CustCardDtl.FunctionCode = FuncCode.FC_ADJUST;
        CustCardDtl.RndCode = CustCard.CustomerNo;
        CustCardDtl.LinkRndCode = CustCard.CardSerialNo;
        /////////////////////////////////////////////////////
        ////Case PrePaid
        if (AdjustPGM.KeyAsPrePaid()) {
            GroupData = new CustomerGroupDB().GetGroupByName(CustCard.PrePaidGroup.trim());
            // The key's fixed price is the amount; a zero price falls back to the amount passed in
            // params[1].
            Amount = new EBCD(AdjustKey.GetPrice());
            CustCard.Status = 0;
            if (Amount.IsZero())
                Amount.SetEBCD((EBCD) params[1]);           //Parameter
            // A card is created only if the key allows creation and the card has no prepaid group
            // yet; a subtracting key is refused with ERR_COUPON_MINUS, since a new card has no
            // balance to take from.
            if (AdjustPGM.CreateCustCard() && (CustCard.PrePaidGroup.trim().isEmpty())) { //Create card in prepaid group
                if (!AdjustPGM.AddValue()) {
                    publishProgress(ProgressError, ErrorNo.ERR_COUPON_MINUS);
                    MainActivity.DontReact = false;
                    return null;
                }
                GroupData = new CustomerGroupDB().GetGroupByType(4);    //Prepaid group type
                // If no group of that type exists, Status stays 0 and the empty-group check below
                // reports ERR_CUSTGROUP_INVALID.
                if (GroupData.DBRecNo > 0) {    //Prepaid Group found
                    CustCard.Status = new CustomerCard().CreateDirektCustomerCard(null, GroupData.Name.trim());
                    if (CustCard.Status == 0) {
                        // Re-reading the card makes PrePaidGroup and the values reflect the newly
                        // created card.
                        CustCard = new CustomerCard().GetAllCardInfo(null, AdjustKey.GetPGMLinkString(), false);
                    }
                }
            }
            if (CustCard.Status == 0) {
                //Card found as prepaid or created
                if (CustCard.PrePaidGroup.trim().isEmpty()) {
                    //Error
                    CustCard.Status = ErrorNo.ERR_CUSTGROUP_INVALID;
                } else {
                    GroupData = new CustomerGroupDB().GetGroupByName(CustCard.PrePaidGroup.trim());
                    // Only an adding key receives the key's points as an extra value; it is added
                    // to Amount and also kept in the detail's Price, so the card is credited with
                    // amount plus this add-on.
                    if (AdjustPGM.GetPoints()>0) {
                        if (AdjustPGM.AddValue()) {
                            EBCD AddOnValue = new EBCD(AdjustPGM.GetPoints());
                            AddOnValue.SetDpCt(2);    //Only for Journal and Display
                            Amount.Add(AddOnValue);
                            CustDetail.Price.SetEBCD(AddOnValue);
                        }
                    }
                    LogCat.LogCust("AddOn " + Amount.toFormatedAmountString(null));

                    //Prepare Detail
                    CustDetail.DtlType = DTLTYPE.CUSTADJUSTPREPAID_TYPE;
                    CustDetail.ItemName = AdjustKey.GetKeyString();
                    CustDetail.FunctionCode = FuncCode.FC_ADJUST;
                    CustDetail.RndCode = AdjustKey.GetFuncRecordNo();
                    CustDetail.Discount.SetEBCD(AdjustKey.GetFuncPGM());
                    CustDetail.PGM.SetEBCD(GroupData.PGM);
                    CustDetail.Entry.SetEBCD(Amount);
                    // Rate records the balance before the change, because PrePaidValue is modified
                    // further down.
                    CustDetail.Rate.SetEBCD(CustCard.PrePaidValue);
                    CustDetail.Quantity.SetInt(10000);
                    // Warten auf Karte daher erst jetzt Schreiben
                    publishProgress(ProgressInfo, Guidance.REC_CARD_WRITE);
                    /////////////////////////////  Ende Vorbereiten Erstellen des Details
                    if (AdjustPGM.AddValue()) {
                        // A zero maximum means no limit. With balance 40, amount 20 and maximum
                        // 50, the sum 60 exceeds 50, so Status becomes ERR_ENTRY_GREAT; the value
                        // is still added in memory, but the card write is skipped and the error is
                        // shown at the end.
                        if (!CustCard.MaxPrePaidValue.IsZero()) {
                            EBCD CurValue = new EBCD(Amount);
                            CurValue.Add(CustCard.PrePaidValue);
                            if (CurValue.GetCompareResult(CustCard.MaxPrePaidValue) > 0) {
                                //Amount overflow
                                CustCard.Status = ErrorNo.ERR_ENTRY_GREAT;
                            }
                        }
                        CustCard.PrePaidValue.Add(Amount);
                    } else { //SubValue
                        // Subtracting also flips Entry's sign, so the journal shows a negative
                        // adjustment.
                        CustCard.PrePaidValue.Sub(Amount);
                        CustDetail.Entry.ChangeSign();
                    }
                    // A result below zero aborts before anything is written to the card, e.g.
                    // balance 5 minus 8 gives -3.
                    if (CustCard.PrePaidValue.IsMinus()) {           //Error Negative Amount
                        publishProgress(ProgressError, ErrorNo.ERR_COUPON_MINUS);
                        MainActivity.DontReact = false;
                        return null;
                    }
                    //Speichere Kartenstand auf Detail
                    CustDetail.Amount.SetEBCD(CustCard.PrePaidValue);
                    if (CustCard.Status == 0)
                        CustCard.Status = new CustomerCard().WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, CustCard.PrePaidValue);
                    if (CustCard.Status != 0) {
                        publishProgress(ProgressInfo, ProgressInfo);   //Delete Progress Display
                    } else {
                        // The adjustment detail goes first and the card-info detail second;
                        // onProgressUpdate reads them as values[1] and values[2].
                        publishProgress(ProgressJournal, CustDetail, CustCardDtl);
                    }
                }
            }
        } else {
            /////////////////////////
            //////Case PointsGroup
            EBCD Points = new EBCD(AdjustPGM.GetPoints());
            // Resetting Status lets a key that may create cards continue after a failed read.
            CustCard.Status = 0;
            if (AdjustPGM.CreateCustCard() && (CustCard.PointsGroup.trim().isEmpty())) { //Create card in points group
                if (!AdjustPGM.AddValue()) {
                    publishProgress(ProgressError, ErrorNo.ERR_COUPON_MINUS);
                    MainActivity.DontReact = false;
                    return null;
                }
                GroupData = new CustomerGroupDB().GetGroupByType(2);    //Points group type
                if (GroupData.DBRecNo > 0) {    //Points Group found
                    CustCard.Status = new CustomerCard().CreateDirektCustomerCard(null, GroupData.Name.trim());
                    if (CustCard.Status == 0) {
                        CustCard = new CustomerCard().GetAllCardInfo(null, AdjustKey.GetPGMLinkString(), false);
                    }
                }
            }
            // A card without a points group ends with ERR_CUSTGROUP_INVALID and nothing is
            // written.
            if (CustCard.Status == 0) {
                //Card found as point card or created
                if (CustCard.PointsGroup.trim().isEmpty()) {
                    //Error
                    CustCard.Status = ErrorNo.ERR_CUSTGROUP_INVALID;
                } else {
                    GroupData = new CustomerGroupDB().GetGroupByName(CustCard.PointsGroup.trim());
                    //Prepare Detail
                    CustDetail.DtlType = DTLTYPE.CUSTADJUSTPOINTS_TYPE;
                    CustDetail.ItemName = AdjustKey.GetKeyString();
                    CustDetail.FunctionCode = FuncCode.FC_ADJUST;
                    CustDetail.RndCode = AdjustKey.GetFuncRecordNo();
                    CustDetail.PGM.SetEBCD(GroupData.PGM);
                    CustDetail.Entry.SetEBCD(Points);
                    CustDetail.Quantity.SetEBCD(CustCard.PointsValue); //Speichern aktueller Punktebestand
                    //Add or Sub
                    if (AdjustPGM.AddValue()) {
                        CustCard.PointsValue.Add(Points);
                    } else { // Sub
                        // Subtraction flips Entry's sign; a result below zero is caught next, e.g.
                        // 30 points minus 50 gives -20 and ERR_COUPON_MINUS.
                        CustCard.PointsValue.Sub(Points);
                        CustDetail.Entry.ChangeSign();
                    }
                    if (CustCard.PointsValue.IsMinus()) {           //Error Negative Amount
                        publishProgress(ProgressError, ErrorNo.ERR_COUPON_MINUS);
                        MainActivity.DontReact = false;
                        return null;
                    }
                    //////////////////////////////////////////
                    //Speichere Kartenstand auf Detail
                    CustDetail.Amount.SetEBCD(CustCard.PointsValue);

                    //Warten auf Karte daher erst jetzt Schreiben
                    publishProgress(ProgressInfo, Guidance.REC_CARD_WRITE);

                    // Unlike the prepaid path there is no maximum check here; the write status
                    // alone decides between journaling and clearing the display.
                    CustCard.Status = new CustomerCard().WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, CustCard.PointsValue);
                    if (CustCard.Status != 0) {
                        publishProgress(ProgressInfo, ProgressInfo);   //Delete Progress Display
                    } else {
                        publishProgress(ProgressJournal, CustDetail, CustCardDtl);
                    }
                }
            }
        }
        // Sending tag 0 with number 0 clears the guidance box without opening a new one, because
        // onProgressUpdate only creates a box for numbers above zero.
        publishProgress(ProgressInfo, ProgressInfo);   //Delete Progress Display
        //Final test and Exit
        if (CustCard.Status != 0) {                //Errorfall
            // The error may come from the card read or creation, an invalid group, an exceeded
            // maximum or a failed write; the card is then not asked to be removed.
            publishProgress(ProgressError, CustCard.Status/*ErrorNo*/);
        } else {
            publishProgress(ProgressInfo, Guidance.REC_CARD_REMOVE);
            // The removal prompt stays visible while RemoveCard runs and is cleared afterwards.
            new CustomerCard().RemoveCard();
            publishProgress(ProgressInfo, ProgressInfo);    //Delete Progress Display
        }
        MainActivity.DontReact = false;
        return null;
    }

    /**
     * Runs on the UI thread for each publishProgress call; the tag in values[0] selects one of the
     * three blocks.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

//*********************************************************************
        //Progress Info
        if ((Integer) values[0] == 0) {
            Guidance.getInstance().ClearGuidanceMSGBox();
            if ((Integer) values[1] > 0)
                Guidance.getInstance().CreateGuidanceMSGBox((Integer) values[1], MainActivity.getMainContext(), MainActivity.getMainLayout());
        }
//*********************************************************************
        //Progress Error
        if (((Integer) values[0] == 1) && ((Integer) values[1] > 0)) {
            // An error tag with a number of zero or below is ignored.
            Guidance.getInstance().ClearGuidanceMSGBox();
            ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(), MainActivity.getMainLayout());
            ErrGuide.ClearError();
            ErrGuide.CreateError((Integer) values[1]);
        }
//*********************************************************************
        //Progress Journal
        if ((Integer) values[0] == 2) {
            // The current index is fetched first and then passed to MakeIndex together with the
            // clerk's interrupt number, so the same object is used for display, journal and
            // calculation.
            EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
            EDetailReg DtlData = (EDetailReg) values[1];
            CustAdjustKey MyTrans = new CustAdjustKey(); //PGM Info verwenden, für Darstellung etc.
            //////////////////////////////////////
            //Zeit setzen
            CurrentReg.getInstance().MakeIndex
                    (new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()), MyIndex);
            /////////////////////////////////////////////
            if (DtlData.DtlType == DTLTYPE.CUSTADJUSTPREPAID_TYPE) {            //PrePaid
                RegMode.SetCheckRegistrationStatus(false);
            }
            MainActivity.MainDisp.ClearMainDisplay();
            MainActivity.MainDisp.DisplayHeadArea(ClerkKey.getClerkPGM().ClerkName.trim());
            // The card-info line is displayed and journaled before the adjustment line, matching
            // the order in which both were sent.
            MyTrans.WriteDisplay((EDetailReg) values[2], false);
            MyTrans.WriteDisplay((EDetailReg) values[1], false);
            //Journal
            JMemo.getInstance().StartJMemo(MyIndex);
            JMemo.getInstance().SaveJMemoData(MyIndex, (EDetailReg) values[2]);
            JMemo.getInstance().SaveJMemoData(MyIndex, (EDetailReg) values[1]);

            //**********************************************************************
            //final Journal bei PrePaid da direkt gerechnet werden muss
            //**********************************************************************
            if (DtlData.DtlType == DTLTYPE.CUSTADJUSTPREPAID_TYPE) {
                // The key program replaces the group program in PGM before the index calculation;
                // this relies on doInBackground having loaded AdjustPGM.
                DtlData.PGM.SetEBCD(AdjustPGM.KeyPGM);             //Speichere PGM für Berechnung
                CalFileContext.CalContext FinContext = CalFileContext.getInstance().GetCopyOfContext();
                MyTrans.CalculateIndex(DtlData, MyIndex, FinContext);
                // After the calculation the balance display is refreshed from the index subtotal,
                // since a prepaid top-up is settled within the running transaction.
                MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().STAmount);
                //// Sprung zu Normale Zahlung / Kasse 4
                RegTable.ForceSetNextRegStatus(4);
                RegStatus.getInstance().SetStatus(67108864); //Receipt zu Drucken setzen
            }
            //**********************************************************************
            //final Journal PointCard Card
            //**********************************************************************
            if (DtlData.DtlType == DTLTYPE.CUSTADJUSTPOINTS_TYPE) {
                // A points adjustment finishes at once: the journal is closed, the new display
                // lines are saved, the final calculation starts, a post receipt is made and the
                // final status is cleared, with no payment step.
                JMemo.getInstance().EndJMemo(MyIndex);
                List<EDetailReg> Detail = new ArrayList<EDetailReg>();
                // GetNewDetailData(true) collects the lines just written to the main display,
                // which are both details shown above.
                Detail.addAll(MainActivity.MainDisp.GetNewDetailData(true));
                new CalcDetailDB().SaveDetailData(Detail);
                CalDetailFile.getInstance().StartDtlFinCalculation(MyIndex);
                Receipt.getInstance().CreatePostReceipt
                        (MyIndex, Detail, true, false);
                RegStatus.getInstance().ClearFinalStatus();
            }
        }
    }
}
