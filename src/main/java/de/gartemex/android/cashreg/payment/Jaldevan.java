/*
 * Drives card payments and refunds on an external payment terminal through the Nvp command
 * library, and turns its replies into UI messages, journal memo lines, receipts and handler
 * messages for the register. StartAuthorize and StartRefound both check the link first
 * (testCommunication), send the transaction command, and handle each reply in a callback: interim
 * state codes become status text, while end results become a numeric code plus either
 * AddSalesInformation (success) or, for purchases, PrintPaymentAbort (failure). StartShortRptCmd
 * runs a reconciliation on a background task and formats its totals as print lines. The static
 * EFTAvailable flag is shared by all instances, so once one instance has reached the terminal,
 * later calls skip the link test.
 */
package de.gartemex.android.cashreg.payment;

import android.os.AsyncTask;
import android.os.Message;

import de.gartemex.android.cashreg.database.buffer.PrintBufferDB;
import de.gartemex.android.cashreg.database.journal.JMemo;
import de.gartemex.android.cashreg.database.system.PrinterDB;
import de.gartemex.android.cashreg.library.EBCD;
import de.gartemex.android.cashreg.library.PrintLibrary;
import de.gartemex.android.cashreg.library.ReportFMT;
import de.gartemex.android.cashreg.main.CurrentReg;
import de.gartemex.android.cashreg.main.MainActivity;
import de.gartemex.android.cashreg.main.define.DTLTYPE;
import de.gartemex.android.cashreg.main.define.DevDefine;
import de.gartemex.android.cashreg.main.define.EDetailReg;
import de.gartemex.android.cashreg.main.define.ErrorNo;
import de.gartemex.android.cashreg.main.key.EFTKey;
import de.gartemex.android.cashreg.main.key.FinalizeKey;
import de.gartemex.android.cashreg.main.pgm.SpecialChar;
import de.gartemex.android.cashreg.print.Receipt;
import de.gartemex.android.cashreg.tools.LogCat;

import java.util.ArrayList;
import java.util.List;

import pl.jaldevan.integration.lib.nvp.Nvp;
import pl.jaldevan.integration.lib.nvp.commands.ReconciliationCmd;
import pl.jaldevan.integration.lib.nvp.commands.TestCommunicationCmd;
import pl.jaldevan.integration.lib.nvp.commands.transactions.PurchaseCmd;
import pl.jaldevan.integration.lib.nvp.commands.transactions.RefundCmd;
import pl.jaldevan.integration.lib.nvp.commands.transactions.TransactionCmd;

public class Jaldevan {

	/**
	 * Static, so one successful link test counts for every instance; only testCommunication sets
	 * it, and that runs only while the flag is false.
	 */
	static boolean EFTAvailable = false;
	/**
	 * Lookup table from terminal interim state codes to German status text, filled once by the
	 * constructor and read by GetInterimInfo.
	 */
	List<STSINFO> InterimSTS = new ArrayList<STSINFO>();
	/**
	 * Written by StartShortRptTask on a background thread and read by StartShortRptCmd after it
	 * waits for that task.
	 */
	ReconciliationCmd.Response ReconResponse = null;

	public Jaldevan() {
		// Used only as a factory: each add call returns a fresh STSINFO, so the entries are
		// separate objects and mInterimSTS itself is never stored.
		STSINFO mInterimSTS = new STSINFO();
		InterimSTS.clear();
		InterimSTS.add(mInterimSTS.add(20, "Warte auf Zahlungskartendetails" ));
		InterimSTS.add(mInterimSTS.add(30, "Prüfe Kartennummer" )); 
		InterimSTS.add(mInterimSTS.add(60, "Warte auf Trinkgeldeingabe" )); 
		InterimSTS.add(mInterimSTS.add(90, "PIN Code eingeben" ));
		InterimSTS.add(mInterimSTS.add(100, "Stelle Verbindung zum Autorisierungshost her" )); 
		InterimSTS.add(mInterimSTS.add(180, "Stornierung der aktuellen Transaktion" )); 
		InterimSTS.add(mInterimSTS.add(1000, "Unbekannter Fehler" ));
		 
	}

    /**
     * Sends a test command and treats any exception as an unreachable terminal; the reply content
     * is not checked, only whether the call returned.
     */
    private void testCommunication() {
    	EFTAvailable = false;
        try {
			MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, "Prüfe Verbindung"));
			TestCommunicationCmd.Response response = Nvp.get().sendCommand(new TestCommunicationCmd());
			EFTAvailable = true;
        } catch (Exception e) {
        	EFTAvailable = false;  
        }
    }

	/**
	 * The caller's Amount is changed in place: a negative value has its sign flipped and its
	 * decimal places cleared before GetLong. Returns 0 on success, ErrorNo.ERR_EFT_TIMEOUT when
	 * the terminal cannot be reached, 117 or 412 from the end result, or 301 when sending throws.
	 */
	public int StartRefound( EBCD Amount) {
        // A one-element array, because the reply lambda cannot assign a local variable, but it can
        // write into an array element.
        int[] Myresult = {0};
		if(Amount.IsMinus())  Amount.ChangeSign();
		Amount.SetDpCt(0);
		final long amount = Amount.GetLong();
        try {
        	if(!EFTAvailable) {
        		testCommunication();
	            // Still false after a fresh test means the terminal did not answer, so the error
	            // is shown and no refund is sent.
	            if(!EFTAvailable) {
	            	MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_EFT_TIMEOUT, ""));
	                return ErrorNo.ERR_EFT_TIMEOUT;
	            	
	            }
        	}
			MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, "Starte EFT Payment"));
			Nvp.get().sendCommand(new RefundCmd(amount), response -> {
				if(response.isEndResponse()) {
					TransactionCmd.EndResponse<RefundCmd.Extra> result = response.toEndResponse();
					LogCat.LogDebug("EndPayment "+ result.result.toString()+" "+TransactionCmd.EndResponse.Result.ABORTED.toString());
					// Voice authorisation only shows a message: no result code is set and no error
					// is sent.
					if (result.result == TransactionCmd.EndResponse.Result.VOICE_AUTH_NEEDED) {
						LogCat.LogDebug("VOICE_AUTH_NEEDED  ");
						MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, "Authorisierung erforderlich"));
					}
					else  {
						// Nur zurück weil abgebrochen und alles vorbei nix neues mehr
						if (result.result == TransactionCmd.EndResponse.Result.ABORTED) {
							Myresult[0] = 117;
						}
						else if (result.result == TransactionCmd.EndResponse.Result.DECLINED)  {
							Myresult[0] = 412;
						}
						else if(result.result == TransactionCmd.EndResponse.Result.WRONG_DATA) {
							Myresult[0] = 412;
						}
						else if(result.result == TransactionCmd.EndResponse.Result.OTHER_ERROR) {
							Myresult[0] = 412;
						}
						else {
							// Every result not matched above, including success, is treated as a
							// completed refund and passed on to the shared sales handler.
							Myresult[0] = 0;
							// Verkauf ist abgeschlossen und erfolgreich, Trinkgeld zum vorigen Betrag addieren
							AddSalesInformation(result.extra);
						}
						// Only non-zero codes reach the error handler, so a completed refund
						// produces no error message.
						if(Myresult[0] > 0 ) MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(Myresult[0], ""));
					}
				}
				else {
					LogCat.LogDebug("Inter Msg  ");
					// Non-end replies carry a state code such as 90, which GetInterimInfo turns
					// into "PIN Code eingeben".
					MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, GetInterimInfo(response.toStateResponse().code.value) ));
				}
			});
        } catch (Exception e) {
			// With the debug payment switch on, a failed send counts as success and an empty Extra
			// goes through the normal sales path, so the sale can finish without a terminal.
			if(DevDefine.UseDebugPayment) {
				Myresult[0] = 0;
				PurchaseCmd.Extra payment = new PurchaseCmd.Extra();
				AddSalesInformation(payment);
			}
			else {
				e.printStackTrace();
				Myresult[0] = 301;
			}
        }
        LogCat.LogDebug("End of Payment "+Myresult[0]);
        return Myresult[0];
	}


    /**
     * Works like StartRefound, but the amount keeps its sign. Decimal places are cleared before
     * GetLong. The cashback sent to the terminal is always zero, whatever CashBack holds.
     */
    public int StartAuthorize( EBCD Amount, EBCD CashBack) {
        int[] Myresult = {0};
        Amount.SetDpCt(0);
        final long amount = Amount.GetLong();
        final long cashback = 0;
        
        try {
        	
        	if(!EFTAvailable) {
        		testCommunication();
	            if(!EFTAvailable) {
	            	MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(ErrorNo.ERR_EFT_TIMEOUT, ""));
	                return ErrorNo.ERR_EFT_TIMEOUT;
	            	
	            }
        	}
        	
			MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, "Starte EFT Payment"));
			Nvp.get().sendCommand(new PurchaseCmd(amount, cashback), response -> {
				if(response.isEndResponse()) {
					TransactionCmd.EndResponse<PurchaseCmd.Extra> result = response.toEndResponse();
					LogCat.LogDebug("EndPayment "+ result.result.toString()+" "+TransactionCmd.EndResponse.Result.ABORTED.toString());
					if (result.result == TransactionCmd.EndResponse.Result.VOICE_AUTH_NEEDED) {
						LogCat.LogDebug("VOICE_AUTH_NEEDED  ");
						MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, "Authorisierung erforderlich"));
					}
					else  {
						// Nur zurück weil abgebrochen und alles vorbei nix neues mehr
						if (result.result == TransactionCmd.EndResponse.Result.ABORTED) {
								Myresult[0] = 117;
						}
						else if (result.result == TransactionCmd.EndResponse.Result.DECLINED)  {
							// Unlike a refund, a failed purchase (DECLINED, WRONG_DATA or
							// OTHER_ERROR) still prints its card details through PrintPaymentAbort
							// before returning 412.
							Myresult[0] = 412;
							// Keine Papierrechnung, nur ein PostReceipt
							PrintPaymentAbort(result.extra);
						}
						else if(result.result == TransactionCmd.EndResponse.Result.WRONG_DATA) {
							Myresult[0] = 412;
							// Keine Papierrechnung, nur ein PostReceipt
							PrintPaymentAbort(result.extra);
						}
						else if(result.result == TransactionCmd.EndResponse.Result.OTHER_ERROR) {
							Myresult[0] = 412;
							// Keine Papierrechnung, nur ein PostReceipt
							PrintPaymentAbort(result.extra);
						}
						else {
							Myresult[0] = 0;
							// Verkauf ist abgeschlossen und erfolgreich, Trinkgeld zum vorigen Betrag addieren
							AddSalesInformation(result.extra);
						}
						if( Myresult[0] > 0 ) MainActivity.CreateExternalErrorGuide.sendMessage(MainActivity.CreateExternalErrorGuide.obtainMessage(Myresult[0], ""));
					}
				}
				else {
					LogCat.LogDebug("Inter Msg  ");
					MainActivity.CreateExternalMSGGuide.sendMessage(MainActivity.CreateExternalMSGGuide.obtainMessage(0, GetInterimInfo(response.toStateResponse().code.value) ));
				}
			});
        } catch (Exception e) {
			if(DevDefine.UseDebugPayment) {
				Myresult[0] = 0;
				PurchaseCmd.Extra payment = new PurchaseCmd.Extra();
				AddSalesInformation(payment);
			}
			else {
				e.printStackTrace();
				Myresult[0] = 301;
			}
        }
        LogCat.LogDebug("End of Payment "+Myresult[0]);
        return Myresult[0];
    }


	/**
	 * Builds one detail line for each card field the terminal returned and saves each line to the
	 * journal memo under the current register index. It then prints them together as a post
	 * receipt. The order of the blocks sets the order on the receipt, and a null field just drops
	 * its line.
	 */
	private void PrintPaymentAbort(PurchaseCmd.Extra CardInfo) {
		List<EDetailReg> Detail = new ArrayList<>();
		EDetailReg PayTime = new EDetailReg();
		PayTime.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		PayTime.ItemName = "TIME";
		// The status is set before the null check, but the line is only used when a timestamp
		// exists.
		PayTime.Status.SetStatus(110);
		if(CardInfo.purchaseTimestamp!=null) {
			PayTime.RndCode = CardInfo.purchaseTimestamp;
			Detail.add(PayTime);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PayTime);
		}

		EDetailReg TraceNum = new EDetailReg();
		TraceNum.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		TraceNum.ItemName = "Trace-Nr.";
		if(CardInfo.purchaseReferenceNumber!=null) {
			TraceNum.RndCode = CardInfo.purchaseReferenceNumber;
			Detail.add(TraceNum);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TraceNum);
		}

		EDetailReg Brand = new EDetailReg();
		Brand.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		if(CardInfo.purchasePem!=null) {
			// Kartenkontakt unterscheiden
			if(CardInfo.purchasePem.startsWith("04") || CardInfo.purchasePem.startsWith("06") ) {
				Brand.ItemName = "contactless";
			}
			else Brand.ItemName = " ";
			Brand.RndCode = CardInfo.purchaseCardBrand;
			Brand.Status.SetStatus(1000);
			Detail.add(Brand);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), Brand);
		}

		EDetailReg PAN = new EDetailReg();
		PAN.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		PAN.ItemName = "Nr. ";
		if(CardInfo.purchasePan!=null) {
			PAN.RndCode = CardInfo.purchasePan;
			Detail.add(PAN);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PAN);
		}

		EDetailReg MID = new EDetailReg();
		MID.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		MID.ItemName = "VU-Nr. ";
		if(CardInfo.purchaseMid!=null) {
			MID.RndCode = CardInfo.purchaseMid;
			Detail.add(MID);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), MID);
		}

		EDetailReg TID = new EDetailReg();
		TID.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		TID.ItemName = "Terminal-ID";
		if(CardInfo.purchaseTid!=null) {
			TID.RndCode = CardInfo.purchaseTid;
			Detail.add(TID);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), TID);
		}

		EDetailReg PosInfo = new EDetailReg();
		PosInfo.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		PosInfo.ItemName = "Pos-Info";
		if(CardInfo.purchasePem!=null) {
			PosInfo.RndCode = CardInfo.purchasePem;
			Detail.add(PosInfo);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), PosInfo);
		}
		
		EDetailReg AID = new EDetailReg();
		AID.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		AID.ItemName = "EMV data";
		if(CardInfo.purchaseAid!=null) {
			AID.RndCode = CardInfo.purchaseAid;
			Detail.add(AID);
			// Status 10000 goes on the last EMV line written: the AID line only when no AAC
			// follows, otherwise the AAC line below takes it.
			if(CardInfo.purchaseAac==null) AID.Status.SetStatus(10000);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), AID);
		}
		
		EDetailReg AAC = new EDetailReg();
		AAC.DtlType = DTLTYPE.EFTPAYMENT_TYPE;
		AAC.ItemName = "AAC data";
		if(CardInfo.purchaseAac!=null) {
			AAC.RndCode = CardInfo.purchaseAac;
			AAC.Status.SetStatus(10000);
			Detail.add(AAC);
			JMemo.getInstance().SaveJMemoData(CurrentReg.getInstance().GetCurrentIndex(), AAC);
		}
		
		// The list holds only the lines whose field was present, so an Extra with all fields null
		// yields an empty post receipt.
		Receipt.getInstance().CreatePostReceipt(CurrentReg.getInstance().GetCurrentIndex(), Detail, true, false); 
	}

	/**
	 * Returns the print lines for the terminal's short report: a dash line and title, then sales
	 * and refund counts with totals, batch number and a success line. Only when a reconciliation
	 * response is stored does it go past the header.
	 */
	public List<PrintBufferDB.PrintData> StartShortRptCmd(int PrinterID, PrinterDB.PrinterData PrinterTypeData) {
		ReportFMT PrintFormat = new ReportFMT( PrinterTypeData.PrinterType);
		List<PrintBufferDB.PrintData> PrintDetail = new ArrayList<>();
		SpecialChar SpcChar = new SpecialChar();
		EBCD	Amount = new EBCD(); 
		EBCD	Quantity = new EBCD();
									
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.PrintDashLine(), false, false) ) ;
		PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.Char(SpcChar.GetEFTTRANSACTIONString(), true, true, 0, false), true, false )) ;

		// Reconciliation runs in the background; wait for its result
		try {
			// get() blocks this thread until doInBackground returns. Any exception from waiting is
			// only logged, and the method goes on with whatever ReconResponse holds.
			new StartShortRptTask().execute().get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(ReconResponse != null) {
			Amount.SetLong(ReconResponse.reconciliationSalesAmt);
			Amount.SetDpCt(EBCD.GetAmtDpCt());
			Quantity.SetInt(ReconResponse.reconciliationSales);
			// Counts are shifted by four and given four decimal places to fit the quantity format;
			// the batch number below is given four decimal places without the shift.
			Quantity.ShiftLeft(4);
			Quantity.SetDpCt(4);
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetEFTTOTALAMOUNTString(),Quantity, Amount), true, false));

			Amount.SetLong(ReconResponse.reconciliationRefundAmt);
			Amount.SetDpCt(EBCD.GetAmtDpCt());
			Quantity.SetInt(ReconResponse.reconciliationRefund);
			Quantity.ShiftLeft(4);
			Quantity.SetDpCt(4);
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData( PrinterID, PrintFormat.ReportCharQuantityAmount(SpcChar.GetEFTTOTALREFOUNDString(),Quantity, Amount), true, false));

			Quantity.SetLong( ReconResponse.reconciliationBach);
			Quantity.SetDpCt(4);
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,	PrintFormat.ReportCharQuantity(SpcChar.GetEFTBATCHNUMBERString(), Quantity), true, false));

			if(ReconResponse.isSuccessful) PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,	PrintFormat.Char("Abrechnung erfolgreich", false, false, 0, false), true, false));
			else PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID,	PrintFormat.Char("Abrechnung fehlgeschlagen", false, false, 0, false), true, false));
			PrintDetail.addAll(PrintLibrary.getInstance().Put2PrintData(PrinterID, PrintFormat.PrintDashLine(), false, false));
		}
		 
		return PrintDetail;
	}

	
	
	
	/**
	 * Copies the refund fields into a PurchaseCmd.Extra so that refunds and purchases share one
	 * sales handler; the signature flag is always false for refunds.
	 */
	public void AddSalesInformation(RefundCmd.Extra CardInfo) {
		PurchaseCmd.Extra myCardInfo = new PurchaseCmd.Extra();
		myCardInfo.purchaseTimestamp = CardInfo.refundTimestamp;
		myCardInfo.purchaseReferenceNumber = CardInfo.refundReferenceNumber;
		myCardInfo.purchaseAid = CardInfo.refundAid;
		myCardInfo.purchasePan = CardInfo.refundPan;
		myCardInfo.purchaseMid = CardInfo.refundMid;
		myCardInfo.purchaseTid = CardInfo.refundTid;
		myCardInfo.purchasePem = CardInfo.refundPem;
		myCardInfo.purchaseCardBrand = CardInfo.refundCardBrand;
		myCardInfo.purchaseSignatureNeeded = false;
		AddSalesInformation(myCardInfo);
	}

	/**
	 * A tip is added only when purchaseTip parses to a positive number. For example, "150" gives
	 * 150: it is sent as message 34 and added to FinalizeKey.EFTAmount, while "0", null or
	 * non-numeric text adds nothing. The card data always follows as message 1082.
	 */
	public void AddSalesInformation(PurchaseCmd.Extra CardInfo) {
		if(CardInfo.purchaseTip  != null ) {
			long tip = parseLong(CardInfo.purchaseTip);
			if (tip > 0) {
				EBCD TipAmount = new EBCD();
				TipAmount.SetLong(tip);
				Message msg = new Message();
				msg.what = 34;
				msg.obj = TipAmount;
				EFTKey.ResponceFromZVTThread.sendMessage(msg);
				FinalizeKey.EFTAmount.Add(TipAmount);
			}
		}
		
		Message msg = new Message();
		msg.what = 1082;
		msg.obj = CardInfo;
		EFTKey.ResponceFromZVTThread.sendMessage(msg);
	}

	
	
	  /**
	   * Runs the reconciliation command off the calling thread. Only doInBackground has a body; a
	   * failed command is logged, and ReconResponse is left unchanged.
	   */
	  private class StartShortRptTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				 try {
							ReconciliationCmd.Response responce = Nvp.get().sendCommand(new ReconciliationCmd());
							ReconResponse = responce;
						 } catch (Exception e) {
				         e.printStackTrace();
				     }
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				
			}
		}	  
	  
	    /**
	     * Linear search over InterimSTS that stops at the first matching ID. A code not in the
	     * table, such as 50, returns an empty String, so the UI message is blank.
	     */
	    private String GetInterimInfo(int ID) {
			String Status = new String();
			for(int count=0; count < InterimSTS.size(); count++) {
				if((InterimSTS.get(count).ID) == ID) {
					Status = InterimSTS.get(count).Info;
					break;
				}
			}
			
			return Status;
		}


		/**
		 * Returns 0 for null or non-numeric text, because Long.parseLong throws
		 * NumberFormatException for both and the exception is swallowed.
		 */
		public static long parseLong(String txt){
	        long v = 0;
	        try { 
	        	v = Long.parseLong(txt); 
	        } catch(Exception ex){}
	        return v;
	    }
	    /**
	     * One entry of the interim state table; add builds a new entry and leaves the receiver
	     * unchanged.
	     */
	    private final class STSINFO {
	    	int ID;
	    	String Info = new String();
			 
			 public STSINFO add(int NewID, String NewString) {
				 STSINFO Data = new STSINFO();
				 Data.ID = NewID;
				 Data.Info = NewString;
				 return Data;
			 }
		}    	   


	  
	  
	  
}
