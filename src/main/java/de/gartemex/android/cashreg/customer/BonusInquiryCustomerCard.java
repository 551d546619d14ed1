/*
 * Books a card's bonus off the UI thread. It subtracts the bonus group's AllRate from the card's
 * bonus value, writes the new value to the card and reports the result to the UI thread. params[0]
 * is the card info, params[1] the inquiry key and params[2] the last registered item, whose
 * discount becomes the line's price. Progress uses tagged arrays: 0 shows or clears guidance, 1
 * shows an error and 2 carries the bonus detail and the card-info detail for journal and display.
 * On success a CustomerGroupUpdate task is started for the bonus group.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.RegView;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.main.reg.table.BonusInquiryTable;
import de.gartemex.android.cashreg.main.reg.table.InquiryTable;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;

//Asynchronous task: books the bonus of a customer card and writes the new value to the card
public class BonusInquiryCustomerCard extends AsyncTask<Object, Object, Void> {
    @Override
    protected Void doInBackground(Object... params) {
        int ProgressInfo = 0;               //0=GuidanceStringNo;
        int ProgressError = 1;              //1=ErrorNo;
        int ProgressJournal = 2;
        CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();

        CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
        // The task works on its own CardInfo filled by Copy, and the bonus subtraction below is
        // applied to that object.
        CustCard.Copy((CustomerElatecCard.CardInfo) params[0]);
        EDetailReg CustDetail = new EDetailReg();
        EDetailReg CustCardDtl = new EDetailReg();

        CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
        RegView LastItem = (RegView) params[2];

        // Blocks main-activity reactions until the single return at the end.
        MainActivity.DontReact = true;
        ////////////////////////////////////
        //KeyPGM einlesen Button Data
        KeyButton InquiryKey = (KeyButton) params[1];
        KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());

        ////////////////////////////////////
        //Progress Journal CardLine
        CustCardDtl.DtlType = DTLTYPE.CUSTCARDINFO_TYPE;
        CustCardDtl.ItemName = CustCard.CustName.trim();
        CustCardDtl.FunctionCode = FuncCode.FC_INQUIRY;
        CustCardDtl.RndCode = CustCard.CustomerNo;
        CustCardDtl.LinkRndCode = CustCard.CardSerialNo;

        //Star Warten auf Karte

        publishProgress(ProgressInfo, Guidance.REC_CARD_WRITE);
        //Read Group
        GroupData = new CustomerGroupDB().GetGroupByName(CustCard.BonusGroup.trim());

        /////////////////////////////////////////////////
        //Detailzeile darstellen und Schreiben vorbereiten
        CustDetail.DtlType = DTLTYPE.CUSTINQUIRYBONUS_TYPE;
        // The bonus detail takes its name, record number and program from the inquiry key.
        CustDetail.ItemName = InquiryKey.GetKeyString();
        CustDetail.FunctionCode = FuncCode.FC_INQUIRY;
        CustDetail.RndCode = InquiryKey.GetFuncRecordNo();
        CustDetail.PGM.SetEBCD(InquiryKey.GetFuncPGM());
        // The group program goes into the detail's Status, because PGM already holds the key
        // program.
        CustDetail.Status.SetStatus(GroupData.PGM);
        ////////////////////////////////////////////
        /// Rabattverbucht und ausgerechnet

        //////////////////////////////////
        //Prepare Print Line
        CustCard.BonusValue.Sub(GroupData.AllRate);
        // Entry shows the deducted AllRate and Quantity the remaining bonus, both with zero
        // decimals; a bonus of 120 and an AllRate of 100 give Entry 100 and Quantity 20.
        CustDetail.Entry.SetEBCD(GroupData.AllRate);
        CustDetail.Entry.SetDpCt(0);
        CustDetail.Quantity.SetEBCD(CustCard.BonusValue);
        CustDetail.Quantity.SetDpCt(0);
        CustDetail.Price.SetEBCD(LastItem.DetailItem.Discount);
        // Price is the last item's discount with its sign flipped.
        CustDetail.Price.ChangeSign();
        LogCat.LogCust("Quantity " + CustDetail.Quantity.toFormatedAmountString(null)
                + CustDetail.Entry.toFormatedAmountString(null));
        //Write to Card
        CustCard.Status = new CustomerCard().WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, CustCard.BonusValue);
        if (CustCard.Status != 0) {
            publishProgress(ProgressError, CustCard.Status); //Error
        } else {
            publishProgress(ProgressJournal, CustDetail, CustCardDtl);     //Journal Print
        }
        ///////////////
        //Karte wieder freigeben nach Schreiben
        if (CustCard.Status != 0) {
            publishProgress(ProgressError, CustCard.Status); //Error
        } else {
            //Verbindet Karte automatisch wenn Kartengruppe definiert ist
            BonusInquiryTable.NoBonusInquiry = true;
            // NoBonusInquiry is set just before this, then CustomerGroupUpdate runs as its own
            // task with the bonus group name taken from InquiryTable.CustCard.
            new CustomerGroupUpdate().execute(null, InquiryTable.CustCard.BonusGroup);
            // Tag 0 with number 0 only clears the guidance box.
            publishProgress(ProgressInfo, ProgressInfo);
        }

        MainActivity.DontReact = false;
        return null;
    }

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
            Guidance.getInstance().ClearGuidanceMSGBox();
            ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(), MainActivity.getMainLayout());
            ErrGuide.ClearError();
            ErrGuide.CreateError((Integer) values[1]);
            // Error and journal branches both force next status 3, so the register moves on the
            // same way after success or failure.
            RegTable.ForceSetNextRegStatus(3);
        }
//*********************************************************************
        //Progress Journal
        if ((Integer) values[0] == 2) {
            EDetailReg Detail = (EDetailReg) values[1];
            // The card-info line is journaled before the bonus line under the current index; only
            // the bonus line is written to the display.
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), (EDetailReg) values[2]);
            JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), Detail);
            CustInquiryKey Analyse = new CustInquiryKey(); //als Function verwenden
            Analyse.WriteDisplay(Detail, false);
            RegTable.ForceSetNextRegStatus(3);
        }
    }
}
