/*
 * Charges loyalty points from a customer card against the open sale and writes the remaining
 * points back to the card, as a background task. doInBackground builds two journal details, one
 * for the card holder and one for the points charge, writes the new points value to the card and
 * reports through publishProgress. The first progress value picks what onProgressUpdate does: 0
 * shows or clears a guidance box, 1 shows an error, and 2 journals and displays both details.
 * MainActivity.DontReact is raised while the card is written and lowered before each return.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.calfiles.CalFileContext;
import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.device.CustomerDisplay;
import de.gartemex.android.cashreg.device.Pax.PaxInternalDisplay;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.EIndexReg;
import de.gartemex.android.cashreg.main.define.FuncCode;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.ClerkKey;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.tools.LogCat;

public class InquiryCustomerCard extends AsyncTask<Object, Object, Void>
{
	@Override
	protected Void doInBackground(Object... params)
	{
		CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();
		Integer pos = 0;
		// Expects params[0] as the points to charge, params[1] as the card info and params[2] as
		// the inquiry key.
		EBCD pointsAmount = (EBCD)params[0];
		EBCD Points = new EBCD(pointsAmount); 
		KeyButton InquiryKey =(KeyButton) params[2];
		CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
		Integer p1 = 1;
		CustCard.Copy((CustomerElatecCard.CardInfo)params[1]);
	
		EDetailReg CustDetail = new EDetailReg();
		EDetailReg CustCardDtl = new EDetailReg();
		
		EIndexReg MyIndex = CurrentReg.getInstance().GetCurrentIndex();
		EBCD stAmount = MyIndex.STAmount;
		EBCD Total = new EBCD(stAmount);
		CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
		// Total is subtotal plus total amount of the current index; when it is zero the card is
		// neither written nor journaled, and only the status check and card removal below run.
		Total.Add(MyIndex.TLAmount);	
        if (!Total.IsZero())
        {
           MainActivity.DontReact = true;
           KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());
		   CustCardDtl.DtlType = DTLTYPE.CUSTCARDINFO_TYPE;
		   CustCardDtl.ItemName  = CustCard.CustName.trim();
	       CustCardDtl.FunctionCode = FuncCode.FC_INQUIRY;
	       CustCardDtl.RndCode = CustCard.CustomerNo;
	       CustCardDtl.LinkRndCode = CustCard.CardSerialNo;
	       publishProgress(pos, Guidance.REC_CARD_WRITE);
	       CustomerGroupDB GroupDB = new CustomerGroupDB();
	       GroupData = GroupDB.GetGroupByName(CustCard.PointsGroup.trim());
	       // When new points are not ignored, points earned from the group are added before the
	       // charge, so Rate records the balance including them; otherwise they are added after
	       // the charge below. The card ends on the same value either way: card 100, earned 3 and
	       // charge 5 give 98 in both paths, but Rate is 103 here and 100 in the other path.
	       if (KeyPGM.IsIgnoreNewPoints()==false)
	       {
	    	   CustomerGroupUpdate GroupUpdate = new CustomerGroupUpdate();
	    	   CustDetail.Entry.SetEBCD(GroupUpdate.UpdatePointsValue(GroupData));
	    	   CustCard.PointsValue.Add(CustDetail.Entry);
	       }
	       CustDetail.DtlType =  DTLTYPE.CUSTINQUIRYPOINTS_TYPE;
		   CustDetail.ItemName  = InquiryKey.GetKeyString().trim();
	       CustDetail.FunctionCode = FuncCode.FC_INQUIRY;
	       CustDetail.RndCode =  InquiryKey.GetFuncRecordNo();
	       CustDetail.PGM.SetEBCD(InquiryKey.GetFuncPGM());
	   	   CustDetail.Status.SetStatus(GroupData.PGM);
	   	   // Count
	       CustDetail.Discount.SetEBCD(Points);  
	       CustDetail.Discount.SetDpCt(0);    
	       // Price
	       CustDetail.Rate.SetEBCD(CustCard.PointsValue);
	       // Amount 
	       CustDetail.Amount.SetEBCD(Points);
	       // Amount is the points count with two decimal places multiplied by the group's Amount,
	       // so the money value of the charge depends on the group record; Price carries the same
	       // value.
	       CustDetail.Amount.SetDpCt(2);
	       CustDetail.Amount.Mul(GroupData.Amount);
	       CustDetail.Price.SetEBCD(CustDetail.Amount);
	        // Remain Value on Card is count - point to charge
	       CustDetail.Quantity.SetEBCD(CustCard.PointsValue);
	       // With 103 points after earned points and 5 charged, Quantity is 98.
	       CustDetail.Quantity.Sub(CustDetail.Discount);
	       LogCat.LogCust("Amount "+CustDetail.Amount.toFormatedAmountString(null)+" "+CustDetail.Amount.toFormatedString(10));
	       // Set Remain Points Value after decreasing Point to Charge
	       CustCard.PointsValue.Sub(Points);
	       if (KeyPGM.IsIgnoreNewPoints())
	       {
	    	   CustomerGroupUpdate GroupUpdate = new CustomerGroupUpdate();
	    	   CustDetail.Entry.SetEBCD(GroupUpdate.UpdatePointsValue(GroupData));
	    	   CustCard.PointsValue.Add(CustDetail.Entry); 
	    	   // Quantity also gets the earned points, so it matches the card value that is
	    	   // written next.
	    	   CustDetail.Quantity.Add(CustDetail.Entry);
	       }
		   // Without a signed-on clerk the card is removed and the task ends without writing the
		   // new value or journaling anything; DontReact is reset here because the reset at the
		   // end is skipped.
		   if (!ClerkKey.getClerkPGM().IsSignedOn)
		   {
	          publishProgress(pos, Guidance.REC_CARD_REMOVE);
	          new CustomerCard().RemoveCard();
	          publishProgress(pos, pos);
	          MainActivity.DontReact = false;
	          return null;
		   }
	       CustomerCard CustCardData = new CustomerCard();
	       // The code treats a status of 0 as success; any other status is shown as an error and
	       // neither detail is journaled.
	       CustCard.Status = CustCardData.WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, CustCard.PointsValue);
	       if (CustCard.Status != 0)
	       {
	            publishProgress(p1, CustCard.Status);
	       }
	       else
	       {
		       publishProgress(pos+2, CustDetail, CustCardDtl);
	       }
	    }
        // Runs whether or not a charge happened; Status is then either the write result or the
        // status carried in the card info passed in.
        publishProgress(pos, pos);
        if (CustCard.Status != 0)
        {
            publishProgress(p1, CustCard.Status);
        	
        }
        else
        {
		   // Only a card whose PGM is not prepaid is removed here; a prepaid card is left in
		   // place.
		   CustomerCardPGM cPGM = new CustomerCardPGM();
		   cPGM.ReadPGM(CustCard.CardIDPGM);
		   if (cPGM.IsCustomerPrePaid()==false)
		   {
		        publishProgress(pos, Guidance.REC_CARD_REMOVE);
		        new CustomerCard().RemoveCard();
		        publishProgress(pos, pos);
		   }
        }
		MainActivity.DontReact = false;
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		// Kind 0 with a second value of 0 only clears the guidance box.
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
           EDetailReg Detail = (EDetailReg)values[1];
           // Print, Pais Display, Execute Event
           JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),(EDetailReg)values[2] );
           JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),Detail );
           MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringAmtForKeyPad(Detail.ItemName, Detail.Amount));
           new CustomerDisplay().Write(Detail.ItemName, Detail.Amount);
           new CustInquiryKey().CalculateIndex(Detail, CurrentReg.getInstance().GetCurrentIndex(), CalFileContext.getInstance().GetCurrentContext());
           new CustInquiryKey().WriteDisplay((EDetailReg)values[2], false);   		      
           new CustInquiryKey().WriteDisplay(Detail, false);
           // UpdateBalance reads TLAmount after CalculateIndex has run on the current index.
           MainActivity.InfoDisp.UpdateBalance(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
		   new PaxInternalDisplay().Write(Detail.ItemName, Detail.Amount, CurrentReg.getInstance().GetCurrentIndex());
		   // With auto subtotal on, the keypad entry area is overwritten with subtotal plus total
		   // amount of the current index, replacing the item amount shown above.
		   if (GeneralSysPGM.getInstance().DoAutoSubtotal())
		   {
			 EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
			 Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
			 MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total));
		   }
        }
    }
}
