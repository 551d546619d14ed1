/*
 * Pays out the whole prepaid value of a customer card as a background task: it reads the card,
 * sets its prepaid balance to zero, writes it back and journals the payout. doInBackground reports
 * through publishProgress to onProgressUpdate, where kind 0 shows or clears guidance, 1 shows an
 * error, and 2 starts a journal for the current index, records both details and runs the prepaid
 * payout through RCPOKey. The card is removed when the final Status is 0, and DontReact stays
 * raised for the whole task.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.RCPOKey;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.tools.LogCat;

public class PayOutInquiryCustCard extends AsyncTask<Object, Object, Void>
{
	@Override
	protected Void doInBackground(Object... params)
	{
		CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
		Integer p1 = 1;
		// DontReact is raised before the card is read, while the charge tasks raise it only when
		// there is something to write.
		MainActivity.DontReact = true;
		CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();
		Integer pos = 0;
		KeyButton InquiryKey =(KeyButton) params[0];
		EDetailReg CustDetail = new EDetailReg();
		EDetailReg CustCardDtl = new EDetailReg();
		CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
	    publishProgress(pos, Guidance.REC_CARD_READ);
        // params[0] is the inquiry key and params[1] the string passed to GetAllCardInfo; here the
        // card is read by the task instead of being handed in.
        CustCard = new CustomerCard().GetAllCardInfo(null, (String)params[1], false);
        EBCD Amount = new EBCD(CustCard.PrePaidValue);
        // A card with zero prepaid value is neither written nor journaled; it is still removed
        // when Status is 0.
        if (!Amount.IsZero())
        {
           KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());
		   CustCardDtl.DtlType = DTLTYPE.CUSTCARDINFO_TYPE;
		   CustCardDtl.ItemName  = CustCard.CustName.trim();
	       CustCardDtl.FunctionCode = FuncCode.FC_INQUIRY;
	       CustCardDtl.RndCode = CustCard.CustomerNo;
	       CustCardDtl.LinkRndCode = CustCard.CardSerialNo;
	       publishProgress(pos, Guidance.REC_CARD_WRITE);
	       CustomerGroupDB GroupDB = new CustomerGroupDB();
	       GroupData = GroupDB.GetGroupByName(CustCard.PrePaidGroup.trim());
	       CustDetail.DtlType =  DTLTYPE.CUSTINQUIRYPREPAID_TYPE;
		   CustDetail.ItemName  = InquiryKey.GetKeyString().trim();
	       CustDetail.FunctionCode = FuncCode.FC_INQUIRY;
	       CustDetail.RndCode =  InquiryKey.GetFuncRecordNo();
	       CustDetail.PGM.SetEBCD(InquiryKey.GetFuncPGM());
	   	   CustDetail.Status.SetStatus(GroupData.PGM);
	   	   // LinkFuncCode is fixed at 0 here, while PreInquiryCustomerCard derives it from the
	   	   // key's calc setting.
	   	   CustDetail.LinkFuncCode =  0;
	   	   
	   	   CustDetail.Quantity.SetInt(10000);
	       CustDetail.Entry.SetEBCD(CustCard.PrePaidValue);   // Current Ammount Value
	       CustDetail.Entry.SetDpCt(2);
	       
	       // Entry holds the balance before payout, Amount the amount paid out and Price the value
	       // left on the card: a balance of 25.00 gives Entry 25.00, Amount 25.00 and Price 0.00.
	       CustDetail.Amount.SetEBCD(Amount);
	       CustDetail.Amount.SetDpCt(2);
   	   
	       CustDetail.Price.Clear();
	       CustDetail.Price.SetDpCt(2);
	       LogCat.LogCust("Pay Out Amount "+CustDetail.Entry.toFormatedAmountString(null)+" "+CustDetail.Amount.toFormatedAmountString(null)+" "+CustDetail.Price.toFormatedAmountString(null));
	         
	       // Whole prepaid value is paid out
	       CustCard.PrePaidValue.Clear();
	       CustomerCard CustCardData = new CustomerCard();
	       // The zeroed value is written with the type and ID of the group named by PrePaidGroup.
	       CustCard.Status = CustCardData.WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, CustCard.PrePaidValue);
	       if (CustCard.Status != 0)
	       {
		        publishProgress(p1, CustCard.Status);
	       }
	       else
	       {
		       publishProgress(pos+2, CustDetail, CustCardDtl);
	       }
	    }
        // Clears the guidance box; a non-zero Status is then shown as an error, otherwise the
        // removal prompt is shown and the card removed.
        publishProgress(pos, pos);
        if (CustCard.Status != 0)
        {
            publishProgress(p1, CustCard.Status);
        }
        else
        {
           publishProgress(pos, Guidance.REC_CARD_REMOVE);
           new CustomerCard().RemoveCard();
           publishProgress(pos, pos);
        }
		MainActivity.DontReact = false;
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
        Integer kind = (Integer)values[0];
        if (kind==0)
        {
            Guidance.getInstance().ClearGuidanceMSGBox();
            if ((Integer)(values[1]) > 0)
            {
                Guidance.getInstance().CreateGuidanceMSGBox((Integer)(values[1]),MainActivity.getMainContext(),MainActivity.getMainLayout());
            }
        }
        if (kind==1)
        {
            if ((Integer)(values[1]) > 0)
            {
                ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(),MainActivity.getMainLayout());
                ErrGuide.ClearError();
                ErrGuide.CreateError((Integer)(values[1]));
            }
        }
        if (kind==2)
        {
            // A network index is built from the clerk interrupt number and a journal started on it
            // before either detail is saved.
            MainActivity.MainDisp.ClearMainDisplay();
            EIndexReg Index = CurrentReg.getInstance().GetCurrentIndex();
            CurrentReg.getInstance().MakeNetWorkIndex(new EBCD(ClerkKey.getClerkPGM().GetClerkInterruptNo()),Index);
            JMemo.getInstance().StartJMemo(Index);

            EDetailReg Detail = (EDetailReg)values[1];
           // Print, Pais Display, Execute Event
           JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),(EDetailReg)values[2] );
           JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),Detail );
           new CustInquiryKey().WriteDisplay((EDetailReg)values[2], false);   		      
           new CustInquiryKey().WriteDisplay(Detail, false);
           // The decimal count of Amount is set to 0 after the detail has been journaled and
           // displayed, and the result goes into the tenkey.
           Detail.Amount.SetDpCt(0);
           MainActivity.KeyPad.SetTenkey(Detail.Amount, false);
           // The register status and tenkey amount are set, and the voucher tax calculated, before
           // AutoExecutePrePaidCard runs.
           RegStatus.getInstance().SetStatus(67108864);
           CustInquiryKey.CalcTaxOnePurposeVoucher(Detail, Index);
           new RCPOKey().AutoExecutePrePaidCard();
        }
    }

}
