/*
 * Charges the open sale to the prepaid value on a customer card as a background task, capping the
 * charge at the card balance. doInBackground builds a card info detail and a prepaid detail,
 * writes the remaining balance to the card, removes the card when the final Status is 0 and
 * reports through publishProgress. In onProgressUpdate kind 0 shows or clears guidance, 1 shows an
 * error, and 2 journals both details, loads the charge into the tenkey and runs the finalize key
 * chosen by the detail's LinkFuncCode through the register table.
 */
package de.gartemex.android.cashreg.customer;

import android.os.AsyncTask;

import de.gartemex.android.cashreg.database.customer.CustomerGroupDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.MakeFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.RegMode;
import de.gartemex.android.cashreg.main.RegStatus;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.KeyButton;
import de.gartemex.android.cashreg.main.define.TableDef;
import de.gartemex.android.cashreg.main.gui.ErrorGuide;
import de.gartemex.android.cashreg.main.gui.Guidance;
import de.gartemex.android.cashreg.main.key.CustInquiryKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.key.SubTotalKey;
import de.gartemex.android.cashreg.main.key.pgm.CustInquiryKeyPGM;
import de.gartemex.android.cashreg.main.key.pgm.DepositKeyPGM;
import de.gartemex.android.cashreg.main.pgm.GeneralSysPGM;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.main.reg.table.RegTable;
import de.gartemex.android.cashreg.tools.LogCat;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.define.FuncCode;

public class PreInquiryCustomerCard extends AsyncTask<Object, Object, Void>
{
    @Override
	protected Void doInBackground(Object... params)
	{
		CustomerGroupDB.CustGroupData GroupData = new CustomerGroupDB.CustGroupData();
		// params[1] holds the card info and params[2] the inquiry key.
		KeyButton InquiryKey =(KeyButton) params[2];
		CustomerElatecCard.CardInfo CustCard = new CustomerElatecCard.CardInfo();
		Integer p1 = 1;
		CustCard.Copy((CustomerElatecCard.CardInfo)params[1]);
	
		EDetailReg CustDetail = new EDetailReg();
		EDetailReg CustCardDtl = new EDetailReg();		
		// Total starts as the subtotal; with CalcValueAs of 5, a non-zero CustInquiryKey.SubAmount
		// replaces it and is cleared, so that amount is used for one charge only.
		EBCD Total = new EBCD(new SubTotalKey().GetSubTotalValue());
		EBCD Amount = new EBCD(CustCard.PrePaidValue);
		CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
		KeyPGM.ReadPGM(InquiryKey.GetFuncPGM());
		if (KeyPGM.GetCalcValueAs() == 5)
		{
		    if (!CustInquiryKey.SubAmount.IsZero())
		    {
			   Total.SetEBCD(CustInquiryKey.SubAmount);
			   CustInquiryKey.SubAmount.Clear();
		    }
		}
		// Caps the charge at the card balance: a subtotal of 30.00 with 20.00 on the card charges
		// 20.00 and leaves 0.00.
		if (CustCard.PrePaidValue.GetCompareResult(Total)< 0)
		{
			Total.SetEBCD(CustCard.PrePaidValue);
		}
        // With a zero charge nothing is written or journaled, but the card is still removed when
        // Status is 0.
        if (!Total.IsZero())
        {
           MainActivity.DontReact = true;
		   CustCardDtl.DtlType = DTLTYPE.CUSTCARDINFO_TYPE;
		   CustCardDtl.ItemName  = CustCard.CustName.trim();
	       CustCardDtl.FunctionCode = FuncCode.FC_INQUIRY;
	       CustCardDtl.RndCode = CustCard.CustomerNo;
	       CustCardDtl.LinkRndCode = CustCard.CardSerialNo;
	       publishProgress(0, Guidance.REC_CARD_WRITE);
	       CustomerGroupDB GroupDB = new CustomerGroupDB();
	       GroupData = GroupDB.GetGroupByName(CustCard.PrePaidGroup.trim());
	       CustDetail.DtlType =  DTLTYPE.CUSTINQUIRYPREPAID_TYPE;
		   CustDetail.ItemName  = InquiryKey.GetKeyString().trim();
	       CustDetail.FunctionCode = FuncCode.FC_INQUIRY;
	       CustDetail.RndCode =  InquiryKey.GetFuncRecordNo();
	       CustDetail.PGM.SetEBCD(InquiryKey.GetFuncPGM());
	   	   CustDetail.Status.SetStatus(GroupData.PGM);
	   	   // LinkFuncCode carries CalcValueAs plus one to onProgressUpdate, where it picks the
	   	   // finalize key; a CalcValueAs of 5 gives 6, which is mapped to FC_DEPOSIT there.
	   	   CustDetail.LinkFuncCode = (KeyPGM.GetCalcValueAs()) + 1;
	   	   
	   	   // Quantity is fixed at 10000, as in the payout task.
	   	   CustDetail.Quantity.SetInt(10000);
	       CustDetail.Entry.SetEBCD(CustCard.PrePaidValue);   // Current Ammount Value
 	       CustDetail.Entry.SetDpCt(2);
	       
	       CustDetail.Amount.SetEBCD(Total);
	       CustDetail.Amount.SetDpCt(2);
	       // Amount starts as the card balance and is reduced by the charge: a balance of 50.00
	       // and a charge of 30.00 leave 20.00, which becomes Price and is written to the card.
	       Amount.Sub(Total);

	       CustDetail.Price.SetEBCD(Amount);      // New Amount Value after charge
	       CustDetail.Price.SetDpCt(2);
	       LogCat.LogCust("Amount "+CustDetail.Entry.toFormatedAmountString(null)+" "+CustDetail.Amount.toFormatedAmountString(null)+" "+CustDetail.Price.toFormatedAmountString(null));
	         
	       // Set remaining prepaid value after charge
	       CustCard.PrePaidValue.SetEBCD(CustDetail.Price) ;
	       CustomerCard CustCardData = new CustomerCard();
	       CustCard.Status = CustCardData.WriteValue2CustCard(GroupData.TYPE.GetInt(), GroupData.ID, CustCard.PrePaidValue);
	       if (CustCard.Status != 0)
	       {
		        publishProgress(p1, CustCard.Status);
	       }
	       else
	       {
		       publishProgress(2, CustDetail, CustCardDtl);
	       }
        }
        // Clears the guidance box; a non-zero Status is then shown as an error, otherwise the
        // removal prompt is shown, the card removed and the box cleared.
        publishProgress(0, 0);
        if (CustCard.Status != 0)
        {
            publishProgress(p1, CustCard.Status);
        }
        else
        {
           publishProgress(0, Guidance.REC_CARD_REMOVE);
           new CustomerCard().RemoveCard();
           publishProgress(0, 0);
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
			RegMode.SetRegistrationStatus();
			EDetailReg Detail = (EDetailReg)values[1];
           // Print, Pais Display, Execute Event
			if (RegStatus.getInstance().IsStatus(16777216)) 
			{
	            RegStatus.getInstance().ResetStatus(16777216);
	            new FinalizeKey().CreateCustomerDiscount();
            }
           JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),(EDetailReg)values[2] );
           // SetReporterCalcSTS is applied to the prepaid detail only, before it is journaled.
           Detail.Status.SetReporterCalcSTS();
           JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(),Detail );
           new CustInquiryKey().WriteDisplay(Detail, false);
           // The next registration status and the tenkey amount, with 0 decimals, are set before
           // the finalize key runs below.
           RegTable.ForceSetNextRegStatus(3);
           Detail.Amount.SetDpCt(0);
           MainActivity.KeyPad.SetTenkey(Detail.Amount, false);
           if (Detail.LinkFuncCode ==  6)
           {
        	   Detail.LinkFuncCode = FuncCode.FC_DEPOSIT;
           }
           // GetFinalizeKey may return null; then the wrong-key error is shown instead of
           // finalizing, and the tenkey is still cleared afterwards.
           KeyButton ClickedKey =  new FinalizeKey().GetFinalizeKey(Detail.LinkFuncCode);
           CustInquiryKey.CalcTaxOnePurposeVoucher(Detail, CurrentReg.getInstance().GetCurrentIndex());
           // For a deposit key, its PGM is read, credit calculation and negative value are
           // switched on, and the result is stored back on the key with SetFuncPGM before
           // execution.
           if (ClickedKey != null && ClickedKey.GetFunctionCode() == FuncCode.FC_DEPOSIT)
           {
      		   DepositKeyPGM DepKeyPGM = new DepositKeyPGM();
      		   DepKeyPGM.ReadPGM(ClickedKey.GetFuncPGM());
      		   DepKeyPGM.SetKreditCalculation(true); 
      		   DepKeyPGM.SetNegativeValue(true);
      		   ClickedKey.SetFuncPGM(DepKeyPGM.GetPGMData());
           }
           if(ClickedKey != null)
		   {
    	      CustInquiryKeyPGM KeyPGM = new CustInquiryKeyPGM();
    	      KeyPGM.ReadPGM(ClickedKey .GetFuncPGM());
    	      // IsFromCustKey and the pressed key code are set before ExecuteCurRegTable runs the
    	      // key.
    	      FinalizeKey.IsFromCustKey = true;
    	      TableDef.getInstance().SetPressedKeyCode(Detail.LinkFuncCode);
              RegTable.ExecuteCurRegTable(ClickedKey);
		   }
           else 
			{
                ErrorGuide ErrGuide = new ErrorGuide(MainActivity.getMainContext(),MainActivity.getMainLayout());
                ErrGuide.ClearError();
                ErrGuide.CreateError(ErrorNo.ERR_WRONGKEY);
			}
            MainActivity.KeyPad.ClearTenkeyData(false);
    	 	// With auto subtotal on, the keypad entry area shows subtotal plus total amount of the
    	 	// current index after the finalize key has run.
    	 	if (GeneralSysPGM.getInstance().DoAutoSubtotal())
			{
				 EBCD Total = new EBCD(CurrentReg.getInstance().GetCurrentIndex().STAmount);
				 Total.Add(CurrentReg.getInstance().GetCurrentIndex().TLAmount);
				 MainActivity.KeyPad.DisplayEntryArea(MakeFMT.getInstance().StringSubTotalForKeyPad(new SpecialChar().GetSubTotalString(), Total, Total));
			}      
        }
    }

}
